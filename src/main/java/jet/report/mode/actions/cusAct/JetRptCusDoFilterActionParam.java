/*
 * Describes one filter condition of a custom action: a field name, a relation operator and a
 * compare value held as child expressions, plus a logic operator number held in logicOp. Each
 * child's position is kept in its own JetNumber index and is resolved through the base class
 * getValueFromChildren, so a missing child reads as null. toString builds a readable line from
 * these pieces using getRelationOpName and getLogicOpName, which fall back to Unkown and END
 * instead of failing. Equality checks type code 1, then the logic operator, name, relation
 * operator and value.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/*
 *The implation of interface CusDoFilterActionParam.
 */

public class JetRptCusDoFilterActionParam extends JetRptCustomActionParam 
                                     implements CusDoFilterActionParam
{
    /** nameIndex 名称索引 **/
    protected JetNumber nameIndex=new JetNumber(this,PropertyNameConstant.getNameByID(689),0);
    
    /** valueIndex 值索引 **/
    protected JetNumber valueIndex=new JetNumber(this,PropertyNameConstant.getNameByID(692),1);
    
    /** relationIndex 过滤条件 ，例如 >、 <、=、!=、>= **/
    protected JetNumber relationIndex;
    
    /** logicOp 逻辑操作 **/
    protected JetNumber logicOp;
    
    /**
     * 将relationOp转为新的relationIndex
     */
    private JetNumber relationOp=new JetNumber(this,PropertyNameConstant.getNameByID(1442));
                                      
    /**
     * get the AtomicParamArgExp of param.
     *
     *
     * @return AtomicParamArgExp
     *
     */
    public AtomicParamArgExp getParamName()
    {
         // Reads the child at nameIndex, or null when that position is outside the children list.
         return (AtomicParamArgExp)getValueFromChildren(nameIndex.intValue());
    }

    /**
     * get the AtomicParamArgExp of value.
     *
     *
     * @return AtomicParamArgExp
     *
     */
    public AtomicParamArgExp getParamValue()
    {
         return (AtomicParamArgExp)getValueFromChildren(valueIndex.intValue());
    }

    /**
     * get the AtomicParamArgExp of relationOp.
     *
     *
     * @return AtomicParamArgExp
     *
     */
    public AtomicParamArgExp getParamRelationOp()
    {
         // relationIndex starts at -1, so this returns null until setParamRelationOp has added a
         // relation child.
         return (AtomicParamArgExp)getValueFromChildren(relationIndex.intValue());
    }
    
    public int getLogicOperator()
    {
        // This is read straight from logicOp, not from a child expression.
        return logicOp.intValue();
    }

    public int getCusActionParamType() {
        return 1;
    }
    
    public boolean isEqualCusActParam(CustomActionParam param) {
        if(param.getCusActionParamType() != getCusActionParamType())
            return false;
        else {
            CusDoFilterActionParam fParam = (CusDoFilterActionParam) param;
            
            // The plain int comparison runs before the expression comparisons.
            if (fParam.getLogicOperator() != this.getLogicOperator()) {
                return false;
            }
            if(! isEqualsValue(fParam.getParamName(), this.getParamName())) {
                return false;
            }
            
            if(! isEqualsValue(fParam.getParamRelationOp(), this.getParamRelationOp())) {
                return false;
            }
            
            return isEqualsValue(fParam.getParamValue(), this.getParamValue());
        }
    }
    
    public String toString() {
        // For example, with name, relation and value unset and logicOp at -1, this yields null
        // Unkown null END.
        return getParamName() + " "+ getRelationOpName() + " " + getParamValue() + " " + getLogicOpName();
    }
    
    public String getInstancePrefix() {
        return "ActParamFilter";
    }
    
    /**
     * get the name of the old or new relationOp
     * @return String
     */
    private String getRelationOpName()
    {
        int datatype;
        try{
            // Falls back to Unkown for a missing relation child, for an expression type other than
            // the two handled, and when OperatorTypes throws ConditionException.
            AtomicParamArgExp relationOp=getParamRelationOp();
            if(relationOp==null)
            {
                return "Unkown";
            }
            datatype=relationOp.getArgumentExpType();
            // 65537: single operator type id, 65538: multiple expression
            if(datatype==65537)
            {
                // A single operator keeps its operator number as the value; its text form is
                // parsed to an int and turned into a name by OperatorTypes.
                int n=Integer.parseInt(String.valueOf(((AtomicParamValueArgExp)relationOp).getValue()));
                return OperatorTypes.getOpTypeName(n);
            }
            else if(datatype==65538)
            {
                AtomicParamValueArgExp atomValue=(AtomicParamValueArgExp)(relationOp);
                // For a multiple expression, the value's text form is shown with an [M] prefix.
                return "[M]"+atomValue.valueToTexture();
            }
        }
        catch(ConditionException e)
        {
            return "Unkown";
        }
        return "Unkown";
    }
    
    
    /**
     * get the name of logicOp
     * @return String
     */
    private String getLogicOpName()
    {
        // A value of -1 means there is no following logic operator and prints as END.
        if(logicOp.intValue()==-1)
        {
            return "END";
        }
        try{
            String name=OperatorTypes.getOpTypeName(logicOp.intValue());
            // OperatorTypes answers UNKNOWN OP TYPE for numbers it does not know, and that case
            // prints END just as a ConditionException does.
            if(!name.equals("UNKNOWN OP TYPE"))
            {
                return name;
            }
        }
        catch(ConditionException e)
        {
            return "END";
        }
        return "END";
    }
    /**
     * set the AtomicParamArgExp of param.
     *
     * @param argExp
     */
    public void setParamName(AtomicParamArgExp argExp)
    {
        setParameter(nameIndex, argExp);
    }

    /**
     * set the AtomicParamArgExp of value
     *
     * @param argExp
     */
    public void setParamValue(AtomicParamArgExp argExp)
    {
        setParameter(valueIndex, argExp);
    }
    
    /**
     * set the AtomicParamArgExp of relationOp.
     *
     * @param relationExp
     */
    public void setParamRelationOp(AtomicParamArgExp relationExp)
    {
        // While relationIndex is still -1, the expression is appended and relationIndex is set to
        // the last child position; later calls replace that child in place.
        setParameter(relationIndex, relationExp);
    }
    
    public void setLogicOperator(int operator)
    {
        // Stores the operator number directly in logicOp rather than going through setParameter.
        logicOp.set(operator);
    }
    
    /*
     * get the index table
     */
    private static HashMap indexMap=null;
    public HashMap getIndecialMap()
    {
        if(indexMap==null)
        {
            synchronized(getClass())
            {
                if(indexMap==null)
                {
                    HashMap tempIndex=new HashMap();
                    HashMap superOne=super.getIndecialMap();
                    tempIndex.putAll(superOne);
                    // Five keys follow the inherited ones: with n inherited entries, LogicOperator
                    // gets n, FilterName n+1, RelationOperator n+2, FilterValue n+3 and
                    // NewRelationOp n+4.
                    int from=superOne.size();
                    tempIndex.put("LogicOperator",new Integer(from++));
                    tempIndex.put("FilterName",new Integer(from++));
                    tempIndex.put("RelationOperator",new Integer(from++));
                    tempIndex.put("FilterValue",new Integer(from++));
                    tempIndex.put("NewRelationOp",new Integer(from++));
                    indexMap=tempIndex;
                }
            }
        }
        return indexMap;
    }

	/**
	 * The field initializers have already created nameIndex, valueIndex and relationOp when this
	 * body runs. logicOp is created here with no initial value given. relationIndex is created
	 * under the name NewRelationOp with -1, which getValueFromChildren treats as out of range.
	 */
	public JetRptCusDoFilterActionParam()  {
		this.logicOp=new JetNumber(this,PropertyNameConstant.getNameByID(1251));
		relationIndex=new JetNumber(this,"NewRelationOp",-1);
	}


}
