/*
 * Converts a data engine expression tree into stored filter nodes by recursion. convert handles
 * null and the parenthesis flag, convertNode picks the stored class from the expression type, and
 * operands and sortInfo fill operator and sort nodes by calling convert again for each child.
 * Every nested operand therefore goes through the same entry point. The converter keeps no fields,
 * so one instance can convert any number of expressions. A type with no case ends in a
 * ConditionException.
 */
package jet.universe.businesslogic.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.UOperatorExpression;
import jet.universe.businesslogic.filter.caculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.caculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.caculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.UMultiTupleExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Converts a data engine expression into the stored form a business logic keeps it in: each node
 * becomes the UFilterExpression of its type, with its operator code and its converted operands
 * as children. An unchecked expression (SQL text the engine did not resolve) is kept as its
 * text. Jet2IExpression converts back.
 */
public class IExpression2Jet {

	public IExpression2Jet() {
	}

	/**
	 * @return the stored form of exp; null for null
	 * @throws ConditionException for a kind of expression that has no stored form
	 */
	public UFilterExpression convert(IExpression exp) throws ConditionException {
		if (exp == null)
			return null;
		UFilterExpression result = convertNode(exp);
		// The flag is set here rather than in convertNode so that each node gets it exactly once,
		// whether it is the root or an operand reached through operands, a list or a set
		// expression.
		result.setParenthesized(exp.isParenthesized());
		return result;
	}

	private UFilterExpression convertNode(IExpression exp) throws ConditionException {
		// Several engine types share one stored class: the three reference types all become a
		// UReferenceExpression filled from the same getters. Which of them it was is not recorded
		// apart from what the stored node itself keeps.
		int type = exp.expressionType();
		switch (type) {
		case ExpressionTypes.REFERENCE:
		case ExpressionTypes.QUERYINFO_REFERENCE:
		case ExpressionTypes.DATACONTAINER_REFERENCE: {
			IReference r = (IReference) exp;
			UReferenceExpression ref = new UReferenceExpression();
			ref.setName(r.getName());
			ref.setAttributeName(r.getAttributeName());
			// This flag decides where the reference shows up later:
			// UFilterExpression.getReferencedQualifyNames lists only qualified references, and
			// getReferencedMappingNames lists only the others.
			ref.setIsQualifyName(r.isQualifyName());
			ref.setCaseSensitive(r.isCaseSensitive());
			ref.setCurrency(r.isCurrency());
			ref.setDataType(r.getDataType());
			ref.setLength(r.getLength());
			ref.setNullable(r.isNullable());
			ref.setPrecision(r.getPrecision());
			ref.setScale(r.getScale());
			return ref;
		}
		case ExpressionTypes.CONSTANT: {
			IConstant c = (IConstant) exp;
			UConstantExpression constant = new UConstantExpression();
			constant.setName(c.getName());
			constant.setValueString(c.getValue());
			constant.setIsSpecialField(c.isSpecialField());
			constant.setDataType(c.getDataType());
			return constant;
		}
		case ExpressionTypes.FORMULA:
		case ExpressionTypes.QUERYINFO_FORMULA:
		case ExpressionTypes.DATACONTAINER_FORMULA: {
			UFormulaExpression formula = new UFormulaExpression();
			formula.setName(exp.getName());
			// Only the formula's name and data type are stored; the cast to IVariableExpression is
			// needed because IExpression itself offers no getDataType.
			formula.setDataType(((jet.dataengine.api.expression.variable.IVariableExpression) exp).getDataType());
			return formula;
		}
		case ExpressionTypes.PARAMETER: {
			IParameter p = (IParameter) exp;
			UParameterExpression para = new UParameterExpression();
			para.setName(p.getName());
			// The parameter value starts as a one-element vector holding the parameter's own name,
			// so a parameter named pYear gets the value [pYear].
			Vector value = new Vector();
			value.addElement(p.getName());
			para.setParaValue(value);
			para.setDirectRef(p.isConnectionPara());
			para.setDataType(p.getDataType());
			return para;
		}
		case ExpressionTypes.VARIABLE_LIST: {
			IVariableList list = (IVariableList) exp;
			UVariableListExpression v = new UVariableListExpression();
			v.setName(list.getName());
			v.setDataType(list.getDataType());
			// Each element goes through convert, so nested lists and parenthesized elements
			// convert the same way as top-level nodes, and the order of the elements is kept.
			for (int i = 0; i < list.size(); i++)
				v.add(convert(list.getVariableExp(i)));
			return v;
		}
		case ExpressionTypes.UNCHECKED_VARIABLE:
		case ExpressionTypes.UNCHECKED_SINGLE:
		case ExpressionTypes.UNCHECKED_BINARY:
		case ExpressionTypes.UNCHECKED_TRIPLE:
		case ExpressionTypes.UNCHECKED_MULTI: {
			UUnCheckedVariableExpression u = new UUnCheckedVariableExpression();
			// All unchecked kinds keep only the text from getStringValue(false). Their operands
			// are not converted into child nodes, so references inside that text are not found by
			// the reference walks of UFilterExpression.
			u.setValue(exp.getStringValue(false));
			return u;
		}
		case ExpressionTypes.SINGLE_CALCULATE:
			// The operator code comes from the expression's operator. Calculations are read
			// through ICalculateExpression, and conditions and logic through ITupleExpression. The
			// stored class fixes its own type code in its constructor.
			return operands(new USingleCalculateExpression(), ((ICalculateExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.BINARY_CALCULATE:
			return operands(new UBinaryCalculateExpression(), ((ICalculateExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.TRIPLE_CALCULATE:
			return operands(new UTripleCalculateExpression(), ((ICalculateExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.SINGLE_CONDITION:
			return operands(new USingleConditionExpression(), ((ITupleExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.BINARY_CONDITION:
			return operands(new UBinaryConditionExpression(), ((ITupleExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.TRIPLE_CONDITION:
			return operands(new UTripleConditionExpression(), ((ITupleExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.SINGLE_LOGIC:
			return operands(new USingleLogicExpression(), ((ITupleExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.BINARY_LOGIC:
			return operands(new UBinaryLogicExpression(), ((ITupleExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.MULTI_LOGIC:
			return operands(new UMultiTupleExpression(), ((ITupleExpression) exp).getOperator().operatorType(), exp);
		case ExpressionTypes.SORT: {
			ISetExpression set = (ISetExpression) exp;
			USortExpression sort = new USortExpression();
			IOperatorInformation info = ((ISortOperator) set.getOperator()).getOperatorInformation();
			// A sort carries either one sort key or a collector of keys. Each key becomes a
			// USortInfo child ahead of the sorted expression, so a collector with two keys plus an
			// expression gives three children: key, key, expression.
			if (OperatorInfoToolkit.isSortInformation(info.informationType())) {
				sort.add(sortInfo((ISortInformation) info));
			} else {
				ISortInformationCollector collector = (ISortInformationCollector) info;
				for (int i = 0; i < collector.size(); i++)
					sort.add(sortInfo(collector.getSortInformation(i)));
			}
			if (set.getExpression() != null)
				sort.add(convert(set.getExpression()));
			return sort;
		}
		case ExpressionTypes.TOPN: {
			ISetExpression set = (ISetExpression) exp;
			UTopNSortExpression top = new UTopNSortExpression();
			ITopNInformation info = ((ITopNOperator) set.getOperator()).getOperatorInformation();
			// Only the end index and end percent of the top-N information are stored. The
			// expression, when present, becomes the node's only child.
			top.setEndIndex(info.getEndIndex());
			top.setEndPercent(info.getEndPercentIndex());
			if (set.getExpression() != null)
				top.add(convert(set.getExpression()));
			return top;
		}
		}
		// Reached for any type without a case above; the message names the type through
		// ExpressionTypes.getExpressionName.
		throw new ConditionException(8265, new Object[] {
				"no filter expression for " + ExpressionTypes.getExpressionName(type) });
	}

	/**
	 * Gives node the operator code and the converted operands of exp (single, binary, triple or
	 * multi).
	 */
	private UFilterExpression operands(UOperatorExpression node, int operator, IExpression exp)
			throws ConditionException {
		node.setOperator(operator);
		// The shapes are tested from the widest down, and the first match decides. A multi
		// expression with four sub-expressions gives four children in their order. An expression
		// that matches none of the four gets its operator code but no children.
		if (exp instanceof IMulti) {
			IExpression[] subs = ((IMulti) exp).getExpressions();
			for (int i = 0; i < subs.length; i++)
				node.add(convert(subs[i]));
		} else if (exp instanceof ITriple) {
			node.add(convert(((ITriple) exp).getExpression1()));
			node.add(convert(((ITriple) exp).getExpression2()));
			node.add(convert(((ITriple) exp).getExpression3()));
		} else if (exp instanceof IBinary) {
			node.add(convert(((IBinary) exp).getExpression1()));
			node.add(convert(((IBinary) exp).getExpression2()));
		} else if (exp instanceof ISingle) {
			node.add(convert(((ISingle) exp).getExpression()));
		}
		return node;
	}

	private USortInfo sortInfo(ISortInformation info) throws ConditionException {
		USortInfo s = new USortInfo();
		// Only the reference's name and qualify flag are kept, not its data type, length or scale
		// as a reference node keeps them.
		s.setRefName(info.getReference().getName());
		s.setQualifyName(info.getReference().isQualifyName());
		s.setSortType(info.getSortType());
		s.setIgnoreCase(info.isIgnoreCase());
		return s;
	}
}
