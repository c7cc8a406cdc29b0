/*
 * Converts a tree of report filter expressions into data-engine expressions by recursive descent.
 * The three-argument cvExpression switches on each node's type code, converts the child nodes
 * through itself, builds the operator with toOperator or the sort and top-N helpers, and then
 * picks the factory overload that fits the kinds of the converted children. The expression,
 * operator and operator-info factories are fetched on first use and kept in fields, and the
 * helpers depend on them being set. An optional DataSet with the synchronize flag remaps qualified
 * references to their real names and turns formula-backed resources into formulas. A null input or
 * an unhandled type code yields null.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableListExpression;
import jet.reportset.DataSet;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;

/**
 * Its only state is the three cached factories, so one instance can convert many filters in turn
 * and fetches the factories just once.
 */
public class CvJetExpression {
	/**
	 * Stays null until the first call of the three-argument cvExpression, which fills this field
	 * and the two below.
	 */
	private IExpressionFactory expressionFactory = null;
	private IOperatorFactory   operatorFactory   = null;
	private IOperatorInforFactory operatorInfoFactory = null;
	
	/**
	 * Does no work; the factories are fetched on the first conversion, not at construction.
	 */
	public CvJetExpression()
	{	
		
	}
	
	/**
	 * Convert single JetRuntime filter to DataEngine filter ,other filter will be ignored
	 * @param exp the filter to convert
	 * @return the converted expression, or null for unsupported filters
	 * @throws ConditionException
	 */
	public IExpression cvExpression(JetFilterExpression exp) throws ConditionException
	{
		// Passes no data set and turns synchronization off, so references keep their own attribute
		// name and qualified flag and no remapping to formulas takes place.
		return cvExpression(null,exp,false);
	}
	
	/**
	 * Maps a filter operator code to a data-engine operator object; the callers cast the result to
	 * the operator interface that their node type needs.
	 */
	private IOperator toOperator(int op) throws ConditionException
	{
		switch(op)
		{
			// These codes become single-condition operators, which the SINGLE_CONDITION_EXP case
			// casts to ISingleConditionOperator.
			case OperatorTypes.COSTANT_EQUALS:
			case OperatorTypes.DATATYPE_EQUALS:
				return operatorFactory.createSingleConsitionOp(op);
			case OperatorTypes.NOT_EQUALS:
			case OperatorTypes.EQUALS:
			case OperatorTypes.GREATER_THAN:
			case OperatorTypes.GREATER_EQUALS:
			case OperatorTypes.LESS_THAN:
			case OperatorTypes.LESS_EQUALS:
			case OperatorTypes.LIKE:
			case OperatorTypes.REGEX:
				return operatorFactory.createBinaryConditionOp(op);
			// These two literal codes also map to triple-condition operators, which
			// TRIPLE_CONDITION_EXP nodes cast to ITripleConditionOperator.
			case 1093664769:
			case 1093664770:
				return operatorFactory.createTripleConditionOp(op);
			// NOT is built without its code; SINGLE_LOGIC_EXP casts this result to
			// ISingleLogicOperator.
			case OperatorTypes.NOT:
				return operatorFactory.createNotOp();
			// AND and OR reach this group from MULTI_LOGIC_EXP nodes and also from
			// BINARY_LOGIC_EXP nodes after convertOpType.
			case OperatorTypes.AND:
			case OperatorTypes.OR:
				return operatorFactory.createMultiLogicOp(op);
			// SINGLE_ADD is the only code that gives a single-calculate operator.
			case OperatorTypes.SINGLE_ADD:
				return operatorFactory.createSingleCalculateOp(op);
			case OperatorTypes.PLUS:
			case OperatorTypes.MINUS:
			case OperatorTypes.TIMES:
			case OperatorTypes.DIVIDES:
			case OperatorTypes.POWER:				
			case OperatorTypes.MOD:
			case OperatorTypes.STRING_CONCAT:
				return operatorFactory.createBinaryCalculateOp(op);
			// IN, NOT_IN and CARTESIAN each have their own factory method, which takes no operator
			// code.
			case OperatorTypes.IN:
				return operatorFactory.createInOp();
			case OperatorTypes.NOT_IN:
				return operatorFactory.createNotInOp();
			case OperatorTypes.CARTESIAN:
				return operatorFactory.createCartesianOp();
		}
		
		// Any other code gives null; the callers cast it and hand it to the expression factory
		// without checking it first.
		return null;
	}
	
	/**
	 * Called only from the TOPN_SORT_EXP case, after cvExpression has set both factories that this
	 * method uses.
	 */
	private IOperator createTopNOperator(int direction,int topN) throws ConditionException
	{
	    // The direction and the row count are first packed into a top-N info object, and the
	    // operator is then built around that object.
	    return operatorFactory.createTopNOp(operatorInfoFactory.createTopNInfo(direction, topN));
	}
	
	/**
	 * Called only from the SORT_EXP case, after the factories are set; each element of sortInfos
	 * must be a JetSortInfo, or the cast below throws ClassCastException.
	 */
	private IOperator createSortOperator(int method,Vector sortInfos) throws ConditionException
	{
	    ISortInformationCollector collector = operatorInfoFactory.createSortInfoCollector();
	    // Sort entries go into the collector in vector order; an empty vector gives a collector
	    // with no entries.
	    for(int i=0;i<sortInfos.size();i++)
	    {
	        JetSortInfo info = (JetSortInfo)sortInfos.elementAt(i);
	        // The sort reference is rebuilt from its name alone, so the qualified flag and the
	        // data attributes of the source reference do not carry over; the sort type and the
	        // ignore-case flag are copied.
	        collector.addSortInformation(
	                operatorInfoFactory.createSortInfo(expressionFactory.createReference(info.getReference().getName()),
	                        info.getSortType(),info.isIgnoreCase()));
	    }
	  
	    // One sort operator wraps all the collected entries.
	    return operatorFactory.createSortOp(collector);
	}
	
	/**
	 * Convert single JetRuntime filter to DataEngine filter ,other filter will be ignored
	 * @param resourceSet data set used to map qualified references, may be null
	 * @param exp the filter to convert
	 * @param bSynchronize whether qualified references are mapped through resourceSet
	 * @return the converted expression, or null for unsupported filters
	 * @throws ConditionException
	 */
	public IExpression cvExpression(DataSet  resourceSet,JetFilterExpression exp,boolean bSynchronize) throws ConditionException
	{
		// Since each child passes back through here, a missing child also converts to null; this
		// check runs before any factory is touched.
		if( exp == null)
			return null;
		
		// Each factory is fetched once per instance and then reused; toOperator,
		// createTopNOperator and createSortOperator have no null checks of their own, so they only
		// work once these lines have run.
		if(expressionFactory == null)
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		if(operatorFactory == null)
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		if(operatorInfoFactory == null)
			operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		
		// The type code alone selects the case, and each case casts exp to the matching concrete
		// filter class.
		int expType = exp.getType();
		
		switch(expType)
		{
			case JetFilterExpression.REFERENCE:
			case JetFilterExpression.QUERYINFOREFERENCE:
			case JetFilterExpression.DATA_CONTAINER_REFERENCE:
				{
					// The three reference types share one JetReferenceExpression cast; only a
					// plain REFERENCE ever looks at the data set.
					JetReferenceExpression r = (JetReferenceExpression)exp;
					IReference reference = null;
					// A plain reference is remapped only when three things hold together: the name
					// is qualified, a data set is given and bSynchronize is true; in every other
					// case it keeps its attribute name and qualified flag.
					if(expType == JetFilterExpression.REFERENCE)
					{
						if(r.isQualifyName() && (resourceSet!=null) && bSynchronize)
						{
						    //如果是Formula,则使用Formula代替
						    String refRealName =  resourceSet.getRefMappingName(r.getAtrributeName());
						    // The attribute name first goes through the data set's reference
						    // mapping, and the resource is then looked up by the mapped real name
						    // rather than by the original name.
						    JetUResourceEntity resourceEntity = (JetUResourceEntity)resourceSet.getResourceByName(refRealName);
						    // A resource that implements JetUFormulaInterface gives a formula,
						    // while any other resource gives a reference to the real name with the
						    // qualified flag set to false.
						    if(resourceEntity instanceof JetUFormulaInterface)
						    {
						        IFormula formula = expressionFactory.createFormula(refRealName);
						        // This early return sets only the SQL type taken from the
						        // resource's column descriptor, so the case, currency, length,
						        // nullability, precision and scale setters below never run for a
						        // remapped formula.
						        formula.setDataType(resourceEntity.getColDesc().getSqlType());
						        return formula;
						    }
						    else reference=expressionFactory.createReference(refRealName,false);
						}
						else
						    reference = expressionFactory.createReference(r.getAtrributeName(),r.isQualifyName());
					}
					else if (expType == JetFilterExpression.QUERYINFOREFERENCE)
					    reference =expressionFactory.createQueryInfoReference(r.getAtrributeName(),r.isQualifyName(),r.getQueryInfoProperty().convertToQueryInfo());
					else
					    reference =expressionFactory.createDataContainerReference(r.getAtrributeName());
					    // The last else covers only the statement above, so these seven setters
					    // run for every reference that reaches this point: plain, remapped,
					    // query-info and data-container ones, all copying the attributes of the
					    // source node.
					    reference.setCaseSensitive(r.isCaseSensitive());
					    reference.setCurrency(r.isCurrency());
						 reference.setDataType(r.getDataType());
						 reference.setLength(r.getLength());
						 reference.setNullable(r.isNullable());
						 reference.setPrecision(r.getPrecision());
						 reference.setScale(r.getScale());
					return reference;
				}
				
			case JetFilterExpression.CONSTANT:
				{
					JetConstantExpression constant = (JetConstantExpression)exp;
					IConstant cs = null;
					// A special-field constant is built from its name and flag, and any other
					// constant from its value string.
					if(constant.isSpecialField())
					{
						cs = expressionFactory.createConstant(constant.getName(),constant.isSpecialField());
					}
					else
					{
						cs = expressionFactory.createConstant(constant.getValueString());
					}
					
					// The value string is set again in both branches, so a special-field constant
					// ends up with both its name and the source's value string.
					cs.setValue(constant.getValueString());
					cs.setDataType(constant.getDataType());
					return cs;
				}
			case JetFilterExpression.PARAMETER:
				{
					JetParameterExpression para = (JetParameterExpression)exp;
					// The first entry of getParaValue(), cast to String, becomes the parameter's
					// string argument; that list must hold at least one entry or get(0) fails, and
					// only the data type is copied besides the direct-reference flag.
					IParameter jeaPara = expressionFactory.createParameter((String)para.getParaValue().get(0),para.isDirectRef());
					jeaPara.setDataType(para.getDataType());
					return jeaPara;
				}
			case JetFilterExpression.MULTI_LOGIC_EXP:
				{
					//Other logic op dealing
					JetMultiLogicExpression multiLogic = (JetMultiLogicExpression)exp;
					
					// The stored code is used as is, without convertOpType, and it is expected to
					// be AND or OR so that the cast to IMultiLogicOperator below holds.
					IOperator op = toOperator(multiLogic.getOperator());
					
					JetFilterExpression[] subExps = multiLogic.getExpressions();
					
					// The converted array keeps the same length and order as the source children,
					// and an empty child list gives an empty array.
					IExpression[] joSubExps = new IExpression[subExps.length];
					
					for(int i=0;i<subExps.length;i++)
					{
						// Each child is converted with the same data set and flag, so remapping
						// applies at every depth of the tree.
						joSubExps[i] = cvExpression(resourceSet,subExps[i],bSynchronize);
					}
					
					return expressionFactory.createMultiLogicExp((IMultiLogicOperator)op,joSubExps);	
				}

			//Unmatched operand types fall through to the next case, down to FORMULA
			case JetFilterExpression.BINARY_LOGIC_EXP:
				{
					JetBinaryLogicExpression binaryLogic = (JetBinaryLogicExpression)exp;
					// Binary logic nodes are the only nodes here whose operator code goes through
					// convertOpType, both before toOperator and before the AND/OR test below.
					int opType = OperatorTypes.convertOpType(binaryLogic.getOperator());
					
					IOperator op = toOperator(opType);
										
					// Both operands are converted before the shape of the result is chosen,
					// because the overload choice depends on the kinds of the converted results.
					IExpression subExp1 = cvExpression(resourceSet,binaryLogic.getExpression1(),bSynchronize);
					IExpression subExp2 = cvExpression(resourceSet,binaryLogic.getExpression2(),bSynchronize);
					
					//Special dealing for "And" and "OR"
					if( opType == OperatorTypes.AND ||
						opType == OperatorTypes.OR )
					{							
						// For example, A AND B becomes a multi-logic expression with exactly two
						// children [A, B], the same form that a two-child MULTI_LOGIC_EXP node
						// produces.
						IExpression[] subExps = new IExpression[2];
						subExps[0] = subExp1;
						subExps[1] = subExp2;
						return expressionFactory.createMultiLogicExp((IMultiLogicOperator)op,subExps);	
							
					}
					
					// For any other operator, each operand is tested as a variable first and then
					// as a boolean, which selects one of four createBinaryLogicExp overloads.
					if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op,(IVariableExpression)subExp1,(IVariableExpression)subExp2);
						}
						else if(ExpressionToolKit.isBooleanExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op,(IVariableExpression)subExp1,(IBooleanExpression)subExp2);
						}
					}
					else if(ExpressionToolKit.isBooleanExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op,(IBooleanExpression)subExp1,(IVariableExpression)subExp2);
						}
						else if(ExpressionToolKit.isBooleanExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator)op,(IBooleanExpression)subExp1,(IBooleanExpression)subExp2);
						}
						
					}
				
				}
			case JetFilterExpression.BINARY_CONDITION_EXP:
				{
					JetBinaryConditionExpression binaryCondition = (JetBinaryConditionExpression)exp;
					// Condition operands must be variable or calculate expressions; for example, a
					// variable on the left and a calculate on the right select the
					// (IVariableExpression, ICalculateExpression) overload.
					IExpression subExp1 = cvExpression(resourceSet,binaryCondition.getExpression1(),bSynchronize);
					IExpression subExp2 = cvExpression(resourceSet,binaryCondition.getExpression2(),bSynchronize);
					
					// The raw code goes straight to toOperator, and the result is cast to
					// IBinaryConditionOperator when the overload is called.
					IOperator op = toOperator(binaryCondition.getOperator());
					
					if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op,(IVariableExpression)subExp1,(IVariableExpression)subExp2);
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op,(IVariableExpression)subExp1,(ICalculateExpression)subExp2);
						}
					}
					else if(ExpressionToolKit.isCalculateExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op,(ICalculateExpression)subExp1,(IVariableExpression)subExp2);
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator)op,(ICalculateExpression)subExp1,(ICalculateExpression)subExp2);
						}
					}
				}
			case JetFilterExpression.SINGLE_LOGIC_EXP:
				{
					JetSingleLogicExpression oneLogic  = (JetSingleLogicExpression)exp;
					
					// The single child is converted first, and its kind then picks the overload.
					IExpression subExp1 = cvExpression(resourceSet,oneLogic.getExpression(),bSynchronize);
					IOperator op = toOperator(oneLogic.getOperator());
										
					// Boolean is tested before variable, so a child that passes both tests is
					// treated as a boolean operand.
					if(ExpressionToolKit.isBooleanExp(subExp1.expressionType()))
					{
						return expressionFactory.createSingleLogicExp((ISingleLogicOperator)op,(IBooleanExpression)subExp1);	
					}
					else if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						return expressionFactory.createSingleLogicExp((ISingleLogicOperator)op,(IVariableExpression)subExp1);	
					}					
				}
		
			case JetFilterExpression.SINGLE_CONDITION_EXP:
				{
					JetSingleConditionExpression oneCondition  = (JetSingleConditionExpression)exp;
					
					// The operator cast below needs a single-condition code such as COSTANT_EQUALS
					// or DATATYPE_EQUALS, as grouped in toOperator.
					IExpression subExp1 = cvExpression(resourceSet,oneCondition.getExpression(),bSynchronize);
					IOperator op = toOperator(oneCondition.getOperator());
										
					// Calculate is tested before variable here, the reverse of the order used for
					// single calculate nodes.
					if(ExpressionToolKit.isCalculateExp(subExp1.expressionType()))
					{
						return expressionFactory.createSingleConditionExp((ISingleConditionOperator)op,(ICalculateExpression)subExp1);	
					}
					else if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						return expressionFactory.createSingleConditionExp((ISingleConditionOperator)op,(IVariableExpression)subExp1);	
					}
					
				}
			case JetFilterExpression.TRIPLE_CONDITION_EXP:
				{
					JetTripleConditionExpression tripleCondition = (JetTripleConditionExpression)exp;
					// All three operands are converted before the operator is built.
					IExpression subExp1 = cvExpression(resourceSet,tripleCondition.getExpression1(),bSynchronize);
					IExpression subExp2 = cvExpression(resourceSet,tripleCondition.getExpression2(),bSynchronize);
					IExpression subExp3 = cvExpression(resourceSet,tripleCondition.getExpression3(),bSynchronize);
					IOperator op = toOperator(tripleCondition.getOperator());
					
					// The nested tests classify the first, second and third operand in turn as
					// variable or calculate, which selects one of eight overloads; for example,
					// calculate, variable, calculate selects the (ICalculateExpression,
					// IVariableExpression, ICalculateExpression) call.
					if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (IVariableExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (IVariableExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (IVariableExpression)subExp1,
																				  (ICalculateExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (IVariableExpression)subExp1,
																				  (ICalculateExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}						
					}
					else if(ExpressionToolKit.isCalculateExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (ICalculateExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleConditionExp((ITripleConditionOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (ICalculateExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}						
					}
				}
		    case JetFilterExpression.FORMULA:
		    case JetFilterExpression.QUERYINFOFORMULA:
		    case JetFilterExpression.DATA_CONTAINER_FORMULA:	
				{
					JetFormulaExpression formula = (JetFormulaExpression)exp;
					IFormula jeaFormula = null;
					// Only QUERYINFOFORMULA carries query info, converted from its property;
					// FORMULA and DATA_CONTAINER_FORMULA both become a plain formula built from
					// the formula name.
					if(exp.getType() == JetFilterExpression.QUERYINFOFORMULA)
					    jeaFormula = expressionFactory.createQueryInfoFormula(formula.getFormulaName(),formula.getQueryInfoProperty().convertToQueryInfo());					  
					else 
					    jeaFormula = expressionFactory.createFormula(formula.getFormulaName());
					// The data type is the only attribute copied onto the formula.
					jeaFormula.setDataType(formula.getDataType());
					return jeaFormula;
				}

			//Unmatched operand types fall through to the next case, down to VARIABLE_LIST
			case JetFilterExpression.SINGLE_CALUCATE_EXP:
				{
					JetSingleCaculateExpression oneCacuate  = (JetSingleCaculateExpression)exp;
					
					// The child is converted before the operator; SINGLE_ADD is the one code that
					// toOperator turns into a single-calculate operator.
					IExpression subExp1 = cvExpression(resourceSet,oneCacuate.getExpression(),bSynchronize);
					IOperator op = toOperator(oneCacuate.getOperator());
										
					// Variable is tested before calculate when choosing between the two
					// createSingleCalculateExp overloads.
					if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						return expressionFactory.createSingleCalculateExp((ISingleCalculateOperator)op,(IVariableExpression)subExp1);	
					}
					else if(ExpressionToolKit.isCalculateExp(subExp1.expressionType()))
					{
						return expressionFactory.createSingleCalculateExp((ISingleCalculateOperator)op,(ICalculateExpression)subExp1);	
					}
				}
			case JetFilterExpression.BINARY_CALCULATE_EXP:
				{
					JetBinaryCaculateExpression binaryCalculate = (JetBinaryCaculateExpression)exp;
					// Operator codes from the PLUS to STRING_CONCAT group in toOperator give the
					// IBinaryCalculateOperator that this case casts to.
					IExpression subExp1 = cvExpression(resourceSet,binaryCalculate.getExpression1(),bSynchronize);
					IExpression subExp2 = cvExpression(resourceSet,binaryCalculate.getExpression2(),bSynchronize);
					IOperator op = toOperator(binaryCalculate.getOperator());
										
					// The same four-way variable/calculate choice as for binary conditions decides
					// the createBinaryCalculateExp overload.
					if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op,(IVariableExpression)subExp1,(IVariableExpression)subExp2);
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op,(IVariableExpression)subExp1,(ICalculateExpression)subExp2);
						}
					}
					else if(ExpressionToolKit.isCalculateExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op,(ICalculateExpression)subExp1,(IVariableExpression)subExp2);
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator)op,(ICalculateExpression)subExp1,(ICalculateExpression)subExp2);
						}
					}
				}
			case JetFilterExpression.TRIPLE_CALCULATE_EXP:
				{
					JetTripleCaculateExpression tripleCalculate = (JetTripleCaculateExpression)exp;
					// All three operands are converted before the operator, which is cast to
					// ITripleCalculateOperator.
					IExpression subExp1 = cvExpression(resourceSet,tripleCalculate.getExpression1(),bSynchronize);
					IExpression subExp2 = cvExpression(resourceSet,tripleCalculate.getExpression2(),bSynchronize);
					IExpression subExp3 = cvExpression(resourceSet,tripleCalculate.getExpression3(),bSynchronize);
					IOperator op = toOperator(tripleCalculate.getOperator());
					
					// As with triple conditions, the nested tests on the three operands select one
					// of eight createTripleCalculateExp overloads.
					if(ExpressionToolKit.isVariableExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (IVariableExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (IVariableExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (IVariableExpression)subExp1,
																					(ICalculateExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (IVariableExpression)subExp1,
																					(ICalculateExpression)subExp2,
																					(ICalculateExpression)subExp3);
							}
						}						
					}
					else if(ExpressionToolKit.isCalculateExp(subExp1.expressionType()))
					{
						if(ExpressionToolKit.isVariableExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (IVariableExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}
						else if(ExpressionToolKit.isCalculateExp(subExp2.expressionType()))
						{
							if(ExpressionToolKit.isVariableExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (ICalculateExpression)subExp2,
																				  (IVariableExpression)subExp3);
							}
							else if(ExpressionToolKit.isCalculateExp(subExp3.expressionType()))
							{
								return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator)op,
																				  (ICalculateExpression)subExp1,
																				  (ICalculateExpression)subExp2,
																				  (ICalculateExpression)subExp3);
							}
						}						
					}					
				}
			case JetFilterExpression.TOPN_SORT_EXP:
			    {
			        JetTopNSortExpression topNSort = (JetTopNSortExpression)exp;
			        JetFilterExpression subExp = topNSort.getExpression();
			        // The operator is built before the child is converted; the direction comes
			        // from getTopNInfo() and the row count from getValue().
			        IOperator topNOp = createTopNOperator(topNSort.getTopNInfo(),topNSort.getValue());
			        // A node with no child gives a stand-alone top-N expression; otherwise the
			        // top-N is applied to the converted child.
			        if(subExp == null)
			            return expressionFactory.createTopNExp((ITopNOperator)topNOp);
			        else
			        {
			            IExpression iExp = cvExpression(resourceSet, subExp,bSynchronize);
			            // The converted child is tested as a tuple expression before it is tested
			            // as a set expression.
			            if(ExpressionToolKit.isTupleExp(iExp.expressionType()))
			            {
			                return expressionFactory.createTopNExp((ITupleExpression)iExp,(ITopNOperator)topNOp);
			            }
			            else if(ExpressionToolKit.isSetExp(iExp.expressionType()))
			            {
			                return expressionFactory.createTopNExp((ISetExpression)iExp,(ITopNOperator)topNOp);
			            }
			        }
			    }
			case JetFilterExpression.SORT_EXP:
			    {
			        JetSortExpression sort = (JetSortExpression)exp;
			        JetFilterExpression subExp = sort.getExpression();
			        // The sort operator is built from the node's list of JetSortInfo entries
			        // before the child is converted.
			        IOperator sortOp = createSortOperator(sort.getOperator(),sort.getSortInfoList());
			        // With no child the sort expression stands alone; otherwise it wraps the
			        // converted child, which is tested as a tuple before it is tested as a set.
			        if(subExp == null)
			            return expressionFactory.createSortExp((ISortOperator)sortOp);
			        else
			        {
			            IExpression iExp = cvExpression(resourceSet, subExp,bSynchronize);
			            if(ExpressionToolKit.isTupleExp(iExp.expressionType()))
			            {
			                return expressionFactory.createSortExp((ITupleExpression)iExp,(ISortOperator)sortOp);
			            }
			            else if(ExpressionToolKit.isSetExp(iExp.expressionType()))
			            {
			                return expressionFactory.createSortExp((ISetExpression)iExp,(ISortOperator)sortOp);
			            }
			        }
			    }
			case JetFilterExpression.VARIABLE_LIST:
				{
					JetVariableListExpression varList = (JetVariableListExpression)exp;
					
					IExpression subExp = null;
					IVariableList jeaList = null;
										
					int nSize =  varList.variableListSize();					
					// The list is created under the source node's name before any item is
					// converted, and items are then added in source order.
					jeaList = expressionFactory.createVariableList(varList.getName());
										
					for(int i=0;i<nSize;i++)
					{
						// Each item is converted recursively and then filed by the kind of its
						// converted result.
						subExp = cvExpression(resourceSet,varList.getVariableListItem(i),bSynchronize);
						
						int nType = subExp.expressionType();
						// Constants, formulas and parameters go into the matching part of the
						// list; a calculate result is skipped by continue, and a result of any
						// other kind is not added either.
						if(ExpressionToolKit.isConstant(nType))
							jeaList.addConstant((IConstant)subExp);
						else if(ExpressionToolKit.isFormula(nType))
							jeaList.addFormula((IFormula)subExp);						
						else if(ExpressionToolKit.isParameter(nType))
							jeaList.addParameter((IParameter)subExp);
						else if(ExpressionToolKit.isCalculateExp(nType))
							continue;						
					}
					// A source list with no items gives an empty list that still carries its name.
					return jeaList;
				}
		}
		
		// Type codes that no case handles end here and give null, the same as a null input.
		return null;
	}
	
}
