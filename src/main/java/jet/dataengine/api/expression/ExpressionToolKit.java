package jet.dataengine.api.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * Tests on expression type codes (see ExpressionTypes for their bit layout) and walks over
 * expression trees: the constants, parameters, formulas and references an expression holds.
 * A walk visits a node and then its operands: the operand of ISingle, the two of IBinary, the
 * three of ITriple, all of IMulti and the variables of an IVariableList.
 */
public class ExpressionToolKit {

	// ------------------------------------------------------------------ type tests

	/**
	 * A variable: a reference, constant, formula, parameter or variable list. A relation model
	 * carries the variable bit too, but also the relation bit, and is no variable.
	 */
	public static boolean isVariableExp(int expType) {
		return (expType & 0xFFFF8000) == ExpressionTypes.VARIABLE;
	}

	/** A reference to a column, including a query info reference. */
	public static boolean isReference(int expType) {
		return expType == ExpressionTypes.REFERENCE || expType == ExpressionTypes.QUERYINFO_REFERENCE;
	}

	public static boolean isQueryInfoReference(int expType) {
		return expType == ExpressionTypes.QUERYINFO_REFERENCE;
	}

	public static boolean isConstant(int expType) {
		return expType == ExpressionTypes.CONSTANT;
	}

	/** A formula, including a query info formula. */
	public static boolean isFormula(int expType) {
		return expType == ExpressionTypes.FORMULA || expType == ExpressionTypes.QUERYINFO_FORMULA;
	}

	public static boolean isParameter(int expType) {
		return expType == ExpressionTypes.PARAMETER;
	}

	public static boolean isVariableList(int expType) {
		return expType == ExpressionTypes.VARIABLE_LIST;
	}

	public static boolean isDataContainerReference(int expType) {
		return expType == ExpressionTypes.DATACONTAINER_REFERENCE;
	}

	public static boolean isDataContainerFormula(int expType) {
		return expType == ExpressionTypes.DATACONTAINER_FORMULA;
	}

	public static boolean isCalculateExp(int expType) {
		return (expType & ExpressionTypes.CALCULATE) == ExpressionTypes.CALCULATE;
	}

	public static boolean isSingleCalculateExp(int expType) {
		return expType == ExpressionTypes.SINGLE_CALCULATE;
	}

	public static boolean isSetExp(int expType) {
		return (expType & ExpressionTypes.SET) == ExpressionTypes.SET;
	}

	public static boolean isTupleExp(int expType) {
		return (expType & ExpressionTypes.TUPLE) == ExpressionTypes.TUPLE;
	}

	/** A tuple expression that yields true or false; every tuple expression does. */
	public static boolean isBooleanExp(int expType) {
		return isTupleExp(expType);
	}

	public static boolean isLogicExp(int expType) {
		return isTupleExp(expType) && (expType & 0xFFF) == 1;
	}

	public static boolean isConditionExp(int expType) {
		return isTupleExp(expType) && (expType & 0xFFF) == 2;
	}

	public static boolean isSingleLogicExp(int expType) {
		return expType == ExpressionTypes.SINGLE_LOGIC;
	}

	public static boolean isBinaryLogicExp(int expType) {
		return expType == ExpressionTypes.BINARY_LOGIC;
	}

	public static boolean isMultiLogicExp(int expType) {
		return expType == ExpressionTypes.MULTI_LOGIC;
	}

	public static boolean isSingleConditionExp(int expType) {
		return expType == ExpressionTypes.SINGLE_CONDITION;
	}

	public static boolean isBinaryConditionExp(int expType) {
		return expType == ExpressionTypes.BINARY_CONDITION;
	}

	public static boolean isTripleConditonExp(int expType) {
		return expType == ExpressionTypes.TRIPLE_CONDITION;
	}

	public static boolean isSingleExp(int expType) {
		return (expType & ExpressionTypes.SINGLE) == ExpressionTypes.SINGLE;
	}

	public static boolean isBinaryExp(int expType) {
		return (expType & ExpressionTypes.BINARY) == ExpressionTypes.BINARY;
	}

	public static boolean isTripleExp(int expType) {
		return (expType & ExpressionTypes.TRIPLE) == ExpressionTypes.TRIPLE;
	}

	public static boolean isMultiExp(int expType) {
		return (expType & ExpressionTypes.MULTI) == ExpressionTypes.MULTI;
	}

	// ------------------------------------------------------------------ walks

	/**
	 * Gets the operands of an expression, in order; a leaf has none.
	 */
	private static IExpression[] children(IExpression exp) {
		if (exp instanceof IVariableList) {
			IVariableList list = (IVariableList) exp;
			IExpression[] result = new IExpression[list.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = list.getVariableExp(i);
			}
			return result;
		}
		if (exp instanceof IMulti) {
			IExpression[] exps = ((IMulti) exp).getExpressions();
			return exps == null ? new IExpression[0] : exps;
		}
		if (exp instanceof ITriple) {
			ITriple t = (ITriple) exp;
			return new IExpression[] { t.getExpression1(), t.getExpression2(), t.getExpression3() };
		}
		if (exp instanceof IBinary) {
			IBinary b = (IBinary) exp;
			return new IExpression[] { b.getExpression1(), b.getExpression2() };
		}
		if (exp instanceof ISingle) {
			return new IExpression[] { ((ISingle) exp).getExpression() };
		}
		return new IExpression[0];
	}

	/**
	 * Collects, in walk order, the nodes of a tree that are instances of a type.
	 */
	private static void collect(IExpression exp, Class type, List result) {
		if (exp == null) {
			return;
		}
		if (type.isInstance(exp)) {
			result.add(exp);
		}
		IExpression[] subs = children(exp);
		for (int i = 0; i < subs.length; i++) {
			collect(subs[i], type, result);
		}
	}

	private static String[] names(List nodes) {
		List names = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			String name = ((IExpression) nodes.get(i)).getName();
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Gets all the constants of an expression.
	 */
	public static IConstant[] getAllConstants(IExpression exp) {
		List result = new ArrayList();
		collect(exp, IConstant.class, result);
		return (IConstant[]) result.toArray(new IConstant[result.size()]);
	}

	/**
	 * Gets the names of the parameters an expression uses, each once.
	 */
	public static String[] getDependentParNames(IExpression exp) {
		List result = new ArrayList();
		collect(exp, IParameter.class, result);
		return names(result);
	}

	/**
	 * Gets the names of the formulas an expression uses, each once.
	 */
	public static String[] getDependentForNames(IExpression exp) {
		List result = new ArrayList();
		collect(exp, IFormula.class, result);
		return names(result);
	}

	/**
	 * Gets the references and formulas of a tuple expression: the variables that stand for
	 * columns of the tuple.
	 */
	public static Vector getALLRefForChildren(ITupleExpression exp) {
		List refs = new ArrayList();
		collect(exp, IExpression.class, refs);
		Vector result = new Vector();
		for (int i = 0; i < refs.size(); i++) {
			Object node = refs.get(i);
			if (node instanceof IReference || node instanceof IFormula) {
				result.addElement(node);
			}
		}
		return result;
	}

	/**
	 * Tells whether an expression is, or holds, a tuple expression.
	 */
	public static boolean containedTupleExp(IExpression exp) {
		List result = new ArrayList();
		collect(exp, ITupleExpression.class, result);
		return !result.isEmpty();
	}

	/**
	 * Gets the operands of an unchecked multi expression; the operands of nested unchecked multi
	 * expressions take their place.
	 */
	public static IUnCheckedExpression[] getSubExpsofMultiExp(IUnCheckedMultiExpression exp) {
		List result = new ArrayList();
		IUnCheckedExpression[] subs = exp.getExpressions();
		for (int i = 0; subs != null && i < subs.length; i++) {
			if (subs[i] instanceof IUnCheckedMultiExpression) {
				IUnCheckedExpression[] inner = getSubExpsofMultiExp((IUnCheckedMultiExpression) subs[i]);
				for (int j = 0; j < inner.length; j++) {
					result.add(inner[j]);
				}
			} else {
				result.add(subs[i]);
			}
		}
		return (IUnCheckedExpression[]) result.toArray(new IUnCheckedExpression[result.size()]);
	}

	/**
	 * Gets the unchecked variables of an unchecked expression.
	 */
	public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression exp) {
		List result = new ArrayList();
		collect(exp, IUnCheckedVariableExpression.class, result);
		return (IUnCheckedVariableExpression[]) result.toArray(new IUnCheckedVariableExpression[result.size()]);
	}

	/**
	 * Gets the query info references and query info formulas of an expression, in walk order.
	 */
	public static Vector getQueryInfoChildren(IExpression exp) {
		List nodes = new ArrayList();
		collect(exp, IVariableExpression.class, nodes);
		Vector result = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			int type = ((IExpression) nodes.get(i)).expressionType();
			if (type == ExpressionTypes.QUERYINFO_REFERENCE || type == ExpressionTypes.QUERYINFO_FORMULA) {
				result.addElement(nodes.get(i));
			}
		}
		return result;
	}

	/**
	 * Tells whether two expressions are equal; two missing expressions are equal.
	 */
	public static boolean equals(IExpression exp1, IExpression exp2) {
		return exp1 == null ? exp2 == null : exp1.equals(exp2);
	}
}
