package jet.dataengine.api.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.QueryInfo;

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

	private static String[] names(List nodes) throws ConditionException {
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
	public static String[] getDependentParNames(IExpression exp) throws ConditionException {
		List result = new ArrayList();
		collect(exp, IParameter.class, result);
		return names(result);
	}

	/**
	 * Gets the names of the formulas an expression uses, each once.
	 */
	public static String[] getDependentForNames(IExpression exp) throws ConditionException {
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

	// ------------------------------------------------------------------ checks against a catalog

	/**
	 * Checks that every reference, formula and parameter of an expression names a resource of
	 * the connection in the universe (catalog); a query info reference is looked up among the
	 * fields of its query. An unknown name fails with error 8494.
	 */
	public static void checkExpAllName(JetUUniverse universe, String connectionName, IExpression exp)
			throws ConditionException {
		List nodes = new ArrayList();
		collect(exp, IVariableExpression.class, nodes);
		for (int i = 0; i < nodes.size(); i++) {
			IVariableExpression node = (IVariableExpression) nodes.get(i);
			int type = node.expressionType();
			if ((isReference(type) || isFormula(type) || isParameter(type))
					&& resource(universe, connectionName, node) == null) {
				throw new ConditionException(8494, new String[] {
						"Can not find specified value name: " + node.getName() + " in catalog" });
			}
		}
	}

	/**
	 * Checks that two operands can be compared: when the data types of both are known, they must
	 * both be strings, numbers, booleans or dates and times. A variable list is checked value by
	 * value. Types that do not fit fail with error 8266.
	 */
	public static void checkIVarExpTypeCompatible(JetUUniverse universe, String connectionName,
			JBusinessLogic businessLogic, IVariableExpression exp1, IVariableExpression exp2, Scope scope)
			throws ConditionException {
		if (exp2 instanceof IVariableList) {
			IVariableList list = (IVariableList) exp2;
			for (int i = 0; i < list.size(); i++) {
				checkIVarExpTypeCompatible(universe, connectionName, businessLogic, exp1,
						list.getVariableExp(i), scope);
			}
			return;
		}
		int type1 = dataTypeOf(universe, connectionName, exp1);
		int type2 = dataTypeOf(universe, connectionName, exp2);
		if (type1 != 0 && type2 != 0 && !Types.isCompatible(type1, type2)
				&& !(Types.isNumeric(type1) && Types.isNumeric(type2))) {
			throw new ConditionException(8266, new String[] { "The data type of " + exp1.getName()
					+ " does not fit the data type of " + exp2.getName() });
		}
	}

	/**
	 * Checks that like and not like compare strings: an operand whose data type is known and is
	 * no string fails with error 8267. Other operators pass unchecked.
	 */
	public static void checkLikeOrNotLikeExp(JetUUniverse universe, String connectionName,
			JBusinessLogic businessLogic, IBinaryConditionOperator operator, IVariableExpression exp1,
			IVariableExpression exp2, Scope scope) throws ConditionException {
		int opType = operator.operatorType();
		if (opType != OperatorTypes.LIKE && opType != OperatorTypes.NOT_LIKE) {
			return;
		}
		IVariableExpression[] operands = { exp1, exp2 };
		for (int i = 0; i < operands.length; i++) {
			int type = dataTypeOf(universe, connectionName, operands[i]);
			if (type != 0 && !Types.isStringType(type)) {
				throw new ConditionException(8267, new String[] { "Like and not like take strings only, not "
						+ operands[i].getName() + " (" + Types.getDataTypeName(type) + ")" });
			}
		}
	}

	/**
	 * Gets the resource of the catalog that a variable names, or null.
	 */
	private static JetUResourceEntity resource(JetUUniverse universe, String connectionName,
			IVariableExpression exp) throws ConditionException {
		if (exp instanceof IQueryInfoReference) {
			QueryInfo queryInfo = ((IQueryInfoReference) exp).getQueryInfo();
			if (queryInfo != null && queryInfo.getQueryName() != null) {
				return universe.getResourceByName(connectionName, queryInfo.getQueryName(), exp.getName());
			}
		}
		return universe.getResourceByName(connectionName, exp.getName());
	}

	/**
	 * Gets the data type of a variable: of the field or formula of the catalog for a reference or
	 * formula, else the type it holds; 0 when it is not known.
	 */
	private static int dataTypeOf(JetUUniverse universe, String connectionName, IVariableExpression exp)
			throws ConditionException {
		int type = exp.expressionType();
		if (universe != null && connectionName != null && (isReference(type) || isFormula(type))) {
			JetUResourceEntity r = resource(universe, connectionName, exp);
			if (r instanceof JetUDBField) {
				return Types.sqlTypeToType(((JetUDBField) r).getSqlType());
			}
			if (r instanceof JetUFormula) {
				return Types.sqlTypeToType(((JetUFormula) r).getSqlType());
			}
		}
		return exp.getDataType();
	}

	/**
	 * Tells whether two expressions are equal; two missing expressions are equal.
	 */
	public static boolean equals(IExpression exp1, IExpression exp2) {
		return exp1 == null ? exp2 == null : exp1.equals(exp2);
	}
}
