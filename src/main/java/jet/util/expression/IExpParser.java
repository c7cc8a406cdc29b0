/*
 * Converts an IExpression tree into a flat list of ElementFactory elements in reading order:
 * operands, operator codes and bracket markers. parser resets the shared elements list and calls
 * apply, which picks a helper by expressionType. Each helper calls apply on its sub-expressions
 * and appends to the same list, so element order follows the recursion. A parenthesized expression
 * gets bracket elements around whatever its helper appended, and an unknown type aborts the
 * conversion with ConditionException.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class IExpParser {
	    /**
	     * Output list shared by apply and all helpers; parser replaces it at the start of each
	     * call, so a list returned by an earlier call is not appended to.
	     */
	    private List elements = null;
        public List parser( IExpression ex )throws ConditionException{
        	elements = new ArrayList();
        	apply( ex );
        	return elements;
        }
        private void apply( IExpression exp )throws ConditionException {
        	int type = exp.expressionType();
            boolean parenthesize = exp.isParenthesized();
            // The opening element must come before any sub-expression output and the closing one
            // after it, so the pair encloses exactly what this expression produced.
            if( parenthesize){
            	// opening bracket
            	elements.add(ElementFactory.createElement( -2 ) );
            }
            switch( type ){
                case 1183746: // single condition
                    this.singleCondition( (ISingleConditionExpression) exp );
                    break;
                case 1576962: // triple condition
                    this.tripleCondition( (ITripleConditionExpression) exp);
                    break;
                case 1314818: // binary condition
                    this.binaryCondition( (IBinaryConditionExpression) exp);
                    break;
                case 1314817: // binary logic
                    this.binaryLogic( (IBinaryLogicExpression) exp);
                    break;
                case 3149825: // multi logic
                	this.multiLogic( (IMultiLogicExpression ) exp  );
                	break;
                case 32768: // variables and constants
                case 32769:
                case 32770:
                case 32772:
                case 32776:
                	this.variable( (IVariableExpression) exp );
                	break;
                case 32784: // variable list
                	this.variableList( (IVariableList )exp );
                	break;	
                default:
                    System.err.println( "unkown Expression Types=" + type );
                    throw new ConditionException( 0 );
            }
            if( parenthesize ){
            	// closing bracket
            	elements.add(ElementFactory.createElement( 3 ) );
            }
        }
        /**
         * Emits the sub-expressions joined by the single operator code, giving n operands with n-1
         * operators, e.g. A op B op C for three. exps needs at least two entries because exps[1]
         * is read before the loop. Any entry of type 1183745 is refused with ConditionException,
         * and for the second entry this happens before anything from the first is emitted.
         */
        private void multiLogic(IMultiLogicExpression exp) throws ConditionException {
           IExpression[] exps =  exp.getExpressions();
           if( exps[1].expressionType() == 1183745 )
           {
        	   throw new ConditionException( 0 );
           }
           int opra = exp.getOperator().operatorType() ; 
           for( int i=0; i<exps.length; i++ ){
        	   IExpression exp2 =  exps[i];
        	   if( exp2.expressionType() == 1183745 )
        	   {
        		   throw new ConditionException( 0 );
        	   }
        	   this.apply( exp2 );
        	   if( i != exps.length - 1 )
        		   elements.add(ElementFactory.createElement( opra ));
           }
		
	}
		/**
		 * Infix order, the same as binaryCondition: left operand elements, then the operator code,
		 * then right operand elements.
		 */
		void binaryLogic( IBinaryLogicExpression exp ) throws ConditionException{
            IExpression exp1 = exp.getExpression1();
            apply( exp1 );
            int opra = exp.getOperator().operatorType() ;
            elements.add(ElementFactory.createElement( opra ));
            IExpression exp2 =  exp.getExpression2();
            apply( exp2 );
        }
		/**
		 * Postfix order: the operand's elements come first, then the operator code.
		 */
		void singleCondition( ISingleConditionExpression exp )throws ConditionException{
            IExpression exp1 = exp.getExpression();
            apply( exp1 );
            int opra = exp.getOperator().operatorType() ;
            elements.add(ElementFactory.createElement( opra ));
        }
		void tripleCondition( ITripleConditionExpression exp )throws ConditionException{
			IExpression exp1 = exp.getExpression1();
            apply(  exp1 );
            int opra = exp.getOperator().operatorType() ;
            elements.add(ElementFactory.createElement( opra ));
            // Size after the operator, used below to see how much the two trailing operands added.
            int pre = elements.size();
            apply(exp.getExpression2() );
            apply(exp.getExpression3() );
            // two plain operands are combined into one list element
            if( elements.size() == pre + 2 ){
            	// Every apply appends at least one element, so growth of exactly two means each
            	// operand gave a single element. Example from an empty list: the first operand and
            	// the operator give size 2, and the two operands bring it to 4. Both removals take
            	// index 2, which keeps operand order, and the merged element, coded 32784 like a
            	// variable list, leaves size 3.
            	List tmp = new ArrayList();
            	tmp.add( elements.remove(elements.size() -2) );
            	tmp.add( elements.remove(elements.size() -1) );
            	elements.add(ElementFactory.createElement( 32784, exp.getName(),tmp ));
            }
        }
		void binaryCondition( IBinaryConditionExpression exp )throws ConditionException{
            IExpression exp1 = exp.getExpression1();
            apply( exp1 );
            int opra = exp.getOperator().operatorType() ;
            elements.add(ElementFactory.createElement( opra ));
            IExpression exp2 =  exp.getExpression2();
            apply( exp2 );
        }
		/**
		 * Constants of type 32770 whose isSpecialField is true get code -6; every other variable
		 * keeps its own expressionType, with getName as its text.
		 */
		void variable( IVariableExpression exp ) throws ConditionException{
			if( exp.expressionType() == 32770 && exp instanceof IConstant ){
				if(((IConstant)exp).isSpecialField()){
					// special field
					elements.add(ElementFactory.createElement( -6, exp.getName() ));
				}else
					elements.add(ElementFactory.createElement( exp.expressionType(), exp.getName() ));
			}else
			   elements.add(ElementFactory.createElement( exp.expressionType(), exp.getName() ));
		}
		/**
		 * Wraps all entries into one element coded with the list's own type and name, and each
		 * non-null entry becomes a child under the same -6 rule as variable. Null entries are
		 * skipped, and an empty list still yields one element with no children.
		 */
		void variableList( IVariableList expl ) throws ConditionException{
			List tmp = new ArrayList();
			if( expl != null && expl.size() > 0 )
			for( int i=0; i<expl.size();i++ ){
				IVariableExpression exp = expl.getVariableExp(i);
				if( exp != null ){
					int expressionType = exp.expressionType() ;
					if( expressionType == 32770 && exp instanceof IConstant ){
						if(((IConstant)exp).isSpecialField()){
							// special field
							expressionType = -6;
						}
					}
					tmp.add(ElementFactory.createElement( expressionType, exp.getName() ));
			    }
		    }
			elements.add(ElementFactory.createElement( expl.expressionType(), expl.getName(),tmp ));
		} 
}
