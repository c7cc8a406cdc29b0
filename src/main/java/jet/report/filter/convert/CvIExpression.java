/*
 * Converts a DataEngine expression tree by recursion. cvIExpresstion switches on the node's type
 * code, builds the matching filter node, copies its operator code and attributes, and calls itself
 * on each operand. Each converted operand is passed to the setter overload that fits its runtime
 * kind. Sort and top N nodes also go through cvSortInfo and setSubExpression, which call back into
 * cvIExpresstion. The class has no fields, so one instance can convert any number of trees, and a
 * type code with no case ends in a ConditionException.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Converts a DataEngine expression into the report's filter expression, the reverse of
 * CvJetExpression: each node becomes the filter object of the same type code, with the same
 * operator code and the converted operands as its children.
 */
public class CvIExpression
{
	/**
	 * Nothing is stored, so calls on the same instance never affect one another.
	 */
	public CvIExpression()
	{
	}

	/**
	 * Converts an expression tree; null gives null.
	 * 
	 * @param exp the DataEngine expression
	 * @return the filter expression
	 * @throws ConditionException for an expression kind that has no filter form
	 */
	public JetFilterExpression cvIExpresstion(IExpression exp) throws ConditionException
	{
		// A missing operand comes back as null here; the callers' instanceof checks are false for
		// null, so it reaches the variable-typed setter as a null operand.
		if (exp == null)
			return null;

		// The type code alone picks the branch; the casts in each branch are valid only because
		// the code names that interface kind.
		int expType = exp.expressionType();
		switch (expType)
		{
			// The three reference kinds share one node class; setType below keeps which of them it
			// was, so the distinction survives the conversion.
			case ExpressionTypes.REFERENCE:
			case ExpressionTypes.QUERYINFO_REFERENCE:
			case ExpressionTypes.DATACONTAINER_REFERENCE:
				{
					IReference r = (IReference) exp;
					// The name and qualify flag go through the constructor; the remaining column
					// attributes are copied one by one after it.
					JetReferenceExpression ref = new JetReferenceExpression(r.getName(), r.isQualifyName());
					ref.setType(expType);
					ref.setAttributeName(r.getAttributeName());
					// Only a query-info reference carries query info, so the cast to
					// IQueryInfoReference is made in that case alone.
					if (expType == ExpressionTypes.QUERYINFO_REFERENCE)
						ref.getQueryInfoProperty().setFromQueryInfo(((IQueryInfoReference) r).getQueryInfo());
					ref.setCaseSensitive(r.isCaseSensitive());
					ref.setCurrency(r.isCurrency());
					ref.setDataType(r.getDataType());
					ref.setLength(r.getLength());
					ref.setNullable(r.isNullable());
					ref.setPrecision(r.getPrecision());
					ref.setScale(r.getScale());
					return ref;
				}
			case ExpressionTypes.CONSTANT:
				{
					IConstant c = (IConstant) exp;
					// The constant keeps its name and special-field flag, and its value is stored
					// as a string together with its data type.
					JetConstantExpression constant = new JetConstantExpression(c.getName(), c.isSpecialField());
					constant.setValueString(c.getValue());
					constant.setDataType(c.getDataType());
					return constant;
				}
			case ExpressionTypes.FORMULA:
			case ExpressionTypes.QUERYINFO_FORMULA:
				{
					IFormula f = (IFormula) exp;
					// Both kinds of formula share this node class; the type code set next tells
					// them apart.
					JetFormulaExpression formula = new JetFormulaExpression();
					formula.setType(expType);
					formula.setName(f.getName());
					// The source formula has one name, which fills both the node name and the
					// formula name.
					formula.setFormulaName(f.getName());
					// As with references, the query info is copied only for the query-info kind,
					// the one case where the cast holds.
					if (expType == ExpressionTypes.QUERYINFO_FORMULA)
						formula.getQueryInfoProperty().setFromQueryInfo(((IQueryInfoFormula) f).getQueryInfo());
					formula.setDataType(f.getDataType());
					return formula;
				}
			case ExpressionTypes.PARAMETER:
				{
					IParameter p = (IParameter) exp;
					JetParameterExpression para = new JetParameterExpression();
					para.setName(p.getName());
					// CvJetExpression takes the parameter's name from the first value.
					Vector value = new Vector();
					value.addElement(p.getName());
					para.setParaValue(value);
					// The connection-parameter flag of the source becomes the direct-reference
					// flag of the filter node.
					para.setDirectRef(p.isConnectionPara());
					para.setDataType(p.getDataType());
					return para;
				}
			case ExpressionTypes.VARIABLE_LIST:
				{
					IVariableList list = (IVariableList) exp;
					JetVariableListExpression varList = new JetVariableListExpression();
					varList.setName(list.getName());
					// Items are converted in list order and each result is cast to
					// JetVariableExpression, so an item that converts to any other node kind
					// throws a ClassCastException.
					for (int i = 0; i < list.size(); i++)
						varList.addVariableListItem((JetVariableExpression) cvIExpresstion(list.getVariableExp(i)));
					return varList;
				}
			case ExpressionTypes.SINGLE_CALCULATE:
				{
					ISingleCalculateExpression calc = (ISingleCalculateExpression) exp;
					JetSingleCaculateExpression jet = new JetSingleCaculateExpression();
					// The operator code is copied unchanged, so the two models must use the same
					// operator numbers.
					jet.setOperator(calc.getOperator().operatorType());
					JetFilterExpression sub = cvIExpresstion(calc.getExpression());
					// A calculation operand goes to the calculation setter; anything else, null
					// included, is cast to a variable expression.
					if (sub instanceof JetCaculateExpression)
						jet.setExpression((JetCaculateExpression) sub);
					else
						jet.setExpression((JetVariableExpression) sub);
					return jet;
				}
			case ExpressionTypes.BINARY_CALCULATE:
				{
					IBinaryCalculateExpression calc = (IBinaryCalculateExpression) exp;
					JetBinaryCaculateExpression jet = new JetBinaryCaculateExpression();
					jet.setOperator(calc.getOperator().operatorType());
					// Both operands are converted before either is set, and each one is routed on
					// its own kind.
					JetFilterExpression sub1 = cvIExpresstion(calc.getExpression1());
					JetFilterExpression sub2 = cvIExpresstion(calc.getExpression2());
					if (sub1 instanceof JetCaculateExpression)
						jet.setExpression1((JetCaculateExpression) sub1);
					else
						jet.setExpression1((JetVariableExpression) sub1);
					if (sub2 instanceof JetCaculateExpression)
						jet.setExpression2((JetCaculateExpression) sub2);
					else
						jet.setExpression2((JetVariableExpression) sub2);
					return jet;
				}
			case ExpressionTypes.TRIPLE_CALCULATE:
				{
					ITripleCalculateExpression calc = (ITripleCalculateExpression) exp;
					JetTripleCaculateExpression jet = new JetTripleCaculateExpression();
					jet.setOperator(calc.getOperator().operatorType());
					// All three operands, such as a value and the two bounds of a range, are
					// converted first and then routed independently.
					JetFilterExpression sub1 = cvIExpresstion(calc.getExpression1());
					JetFilterExpression sub2 = cvIExpresstion(calc.getExpression2());
					JetFilterExpression sub3 = cvIExpresstion(calc.getExpression3());
					if (sub1 instanceof JetCaculateExpression)
						jet.setExpression1((JetCaculateExpression) sub1);
					else
						jet.setExpression1((JetVariableExpression) sub1);
					if (sub2 instanceof JetCaculateExpression)
						jet.setExpression2((JetCaculateExpression) sub2);
					else
						jet.setExpression2((JetVariableExpression) sub2);
					if (sub3 instanceof JetCaculateExpression)
						jet.setExpression3((JetCaculateExpression) sub3);
					else
						jet.setExpression3((JetVariableExpression) sub3);
					return jet;
				}
			case ExpressionTypes.SINGLE_LOGIC:
				{
					ISingleLogicExpression logic = (ISingleLogicExpression) exp;
					JetSingleLogicExpression jet = new JetSingleLogicExpression();
					jet.setOperator(logic.getOperator().operatorType());
					JetFilterExpression sub = cvIExpresstion(logic.getExpression());
					// Logic operands are routed on JetBooleanExpression rather than on
					// calculation, because a logic node combines conditions or other logic nodes.
					if (sub instanceof JetBooleanExpression)
						jet.setExpression((JetBooleanExpression) sub);
					else
						jet.setExpression((JetVariableExpression) sub);
					return jet;
				}
			case ExpressionTypes.SINGLE_CONDITION:
				{
					ISingleConditionExpression condition = (ISingleConditionExpression) exp;
					JetSingleConditionExpression jet = new JetSingleConditionExpression();
					jet.setOperator(condition.getOperator().operatorType());
					JetFilterExpression sub = cvIExpresstion(condition.getExpression());
					// A condition's operand is routed like a calculation operand, not like a logic
					// operand, since a condition compares values.
					if (sub instanceof JetCaculateExpression)
						jet.setExpression((JetCaculateExpression) sub);
					else
						jet.setExpression((JetVariableExpression) sub);
					return jet;
				}
			case ExpressionTypes.BINARY_LOGIC:
				{
					IBinaryLogicExpression logic = (IBinaryLogicExpression) exp;
					JetBinaryLogicExpression jet = new JetBinaryLogicExpression();
					jet.setOperator(logic.getOperator().operatorType());
					JetFilterExpression sub1 = cvIExpresstion(logic.getExpression1());
					JetFilterExpression sub2 = cvIExpresstion(logic.getExpression2());
					// Each operand of a binary logic node is tested for the boolean kind
					// separately, so one side can be a condition and the other a variable.
					if (sub1 instanceof JetBooleanExpression)
						jet.setExpression1((JetBooleanExpression) sub1);
					else
						jet.setExpression1((JetVariableExpression) sub1);
					if (sub2 instanceof JetBooleanExpression)
						jet.setExpression2((JetBooleanExpression) sub2);
					else
						jet.setExpression2((JetVariableExpression) sub2);
					return jet;
				}
			case ExpressionTypes.BINARY_CONDITION:
				{
					IBinaryConditionExpression condition = (IBinaryConditionExpression) exp;
					JetBinaryConditionExpression jet = new JetBinaryConditionExpression();
					jet.setOperator(condition.getOperator().operatorType());
					JetFilterExpression sub1 = cvIExpresstion(condition.getExpression1());
					JetFilterExpression sub2 = cvIExpresstion(condition.getExpression2());
					// A comparison such as a column against a constant routes each side on its
					// own: calculations to one overload, everything else to the variable one.
					if (sub1 instanceof JetCaculateExpression)
						jet.setExpression1((JetCaculateExpression) sub1);
					else
						jet.setExpression1((JetVariableExpression) sub1);
					if (sub2 instanceof JetCaculateExpression)
						jet.setExpression2((JetCaculateExpression) sub2);
					else
						jet.setExpression2((JetVariableExpression) sub2);
					return jet;
				}
			case ExpressionTypes.TRIPLE_CONDITION:
				{
					ITripleConditionExpression condition = (ITripleConditionExpression) exp;
					JetTripleConditionExpression jet = new JetTripleConditionExpression();
					jet.setOperator(condition.getOperator().operatorType());
					JetFilterExpression sub1 = cvIExpresstion(condition.getExpression1());
					JetFilterExpression sub2 = cvIExpresstion(condition.getExpression2());
					JetFilterExpression sub3 = cvIExpresstion(condition.getExpression3());
					// The same routing is applied to all three operands of a triple condition,
					// each on its own kind.
					if (sub1 instanceof JetCaculateExpression)
						jet.setExpression1((JetCaculateExpression) sub1);
					else
						jet.setExpression1((JetVariableExpression) sub1);
					if (sub2 instanceof JetCaculateExpression)
						jet.setExpression2((JetCaculateExpression) sub2);
					else
						jet.setExpression2((JetVariableExpression) sub2);
					if (sub3 instanceof JetCaculateExpression)
						jet.setExpression3((JetCaculateExpression) sub3);
					else
						jet.setExpression3((JetVariableExpression) sub3);
					return jet;
				}
			case ExpressionTypes.MULTI_LOGIC:
				{
					IMultiLogicExpression logic = (IMultiLogicExpression) exp;
					JetMultiLogicExpression jet = new JetMultiLogicExpression();
					jet.setOperator(logic.getOperator().operatorType());
					// Operands are added in array order, and JetMultiLogicExpression keeps them in
					// the order they were added.
					IExpression[] subs = logic.getExpressions();
					for (int i = 0; i < subs.length; i++)
					{
						JetFilterExpression sub = cvIExpresstion(subs[i]);
						if (sub instanceof JetBooleanExpression)
							jet.addExpression((JetBooleanExpression) sub);
						else
							jet.addExpression((JetVariableExpression) sub);
					}
					return jet;
				}
			case ExpressionTypes.SORT:
				{
					ISetExpression set = (ISetExpression) exp;
					JetSortExpression jet = new JetSortExpression();
					// A sort operator holds either one sort column or a collector of several, and
					// the information type code decides which.
					IOperatorInformation info = ((ISortOperator) set.getOperator()).getOperatorInformation();
					if (OperatorInfoToolkit.isSortInformation(info.informationType()))
					{
						// A single sort column gives exactly one JetSortInfo child.
						jet.addSortInfo(cvSortInfo((ISortInformation) info));
					}
					else
					{
						ISortInformationCollector collector = (ISortInformationCollector) info;
						// Each column of the collector, in order, becomes one JetSortInfo, so the
						// sort priority is kept.
						for (int i = 0; i < collector.size(); i++)
							jet.addSortInfo(cvSortInfo(collector.getSortInformation(i)));
					}
					// The sort columns are added before the expression being sorted; a null
					// expression leaves the node with sort infos only.
					setSubExpression(jet, set.getExpression());
					return jet;
				}
			case ExpressionTypes.TOPN:
				{
					ISetExpression set = (ISetExpression) exp;
					JetTopNSortExpression jet = new JetTopNSortExpression();
					// CvJetExpression builds the top N information from the direction (as the end
					// index) and the count (as the percentage), so they are read back the same way.
					ITopNInformation info = ((ITopNOperator) set.getOperator()).getOperatorInformation();
					jet.setTopNInfo(info.getEndIndex());
					// The cast drops any fraction from the value it reads.
					jet.setValue((int) info.getEndPercentIndex());
					setSubExpression(jet, set.getExpression());
					return jet;
				}
		}
		// Every type code without a case ends here, for example set kinds other than sort and top
		// N. The exception carries code 8265 and a message built from the expression's type name.
		throw new ConditionException(8265, new Object[] {
				"no filter expression for " + ExpressionTypes.getExpressionName(expType) });
	}

	/**
	 * Converts one sort column.
	 */
	private JetSortInfo cvSortInfo(ISortInformation info) throws ConditionException
	{
		JetSortInfo jet = new JetSortInfo();
		// The sort column is converted by the main method and cast to JetReferenceExpression, so
		// it has to be one of the three reference kinds or the cast throws a ClassCastException.
		jet.setReference((JetReferenceExpression) cvIExpresstion(info.getReference()));
		// The sort type and the ignore-case flag are copied unchanged from the source.
		jet.setSortType(info.getSortType());
		jet.setIgnoreCase(info.isIgnoreCase());
		return jet;
	}

	/**
	 * Sets the tuple or set expression a set expression applies to, if it has one.
	 */
	private void setSubExpression(JetSetExpression jet, IExpression sub) throws ConditionException
	{
		// A set expression with no input keeps no sub-expression instead of receiving a null one.
		if (sub == null)
			return;
		JetFilterExpression subJet = cvIExpresstion(sub);
		// The setter is chosen from the source node's interface, not from the converted result as
		// in the other branches. A tuple source is set as a tuple expression, and any other source
		// as a set expression.
		if (sub instanceof ITupleExpression)
			jet.setExpression((JetTupleExpression) subJet);
		else
			jet.setExpression((JetSetExpression) subJet);
	}
}
