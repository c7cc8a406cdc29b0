package jet.dataengine.api.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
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
import jet.dataengine.api.DSException;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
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
		// The low 15 bits are ignored, so every kind of variable passes. Any other set bit at or
		// above 0x8000, such as the relation bit, makes the values differ.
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
		// This is a mask test: every bit of CALCULATE must be set, so each kind of calculation
		// passes. The set, tuple and arity tests below work the same way.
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
		// Within the tuple family, the low 12 bits tell logic (1) from condition (2).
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
		// For a node of several of these types, order decides: the first test it passes gives its
		// operands. Only lists and the four arities have operands; every other node is a leaf.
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
			// A null operand array counts as no operands, so walks need not test for it.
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
		// A null operand, which ISingle, IBinary or ITriple may hand back, ends the branch here.
		if (exp == null) {
			return;
		}
		// The node is added before its operands, giving pre-order. For "a AND b" that is the and
		// node, then a, then b.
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
			String name;
			try {
				name = ((IExpression) nodes.get(i)).getName();
			} catch (ConditionException e) {
				// a node whose name can not be read names nothing
				continue;
			}
			// List.contains keeps the first-seen order and drops repeats. The test is
			// case-sensitive, so "A" and "a" both stay, and a null name is kept once.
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
	 * Whether an expression refers to a special field (the user name, the print date and the
	 * like) through one of its constants.
	 */
	public static boolean checkSPFieldInExp(IExpression exp) {
		if (exp == null)
			return false;
		IConstant[] constants = getAllConstants(exp);
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].isSpecialField())
				return true;
		}
		return false;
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
		// Collecting IExpression takes every node. The filter then keeps references and formulas
		// in walk order, repeats included.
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
			// Nested multi expressions are flattened whatever their operator. compressExpression,
			// by contrast, flattens only under the same operator.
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
			// Constants, lists and other nodes are not looked up, so they never fail this check.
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
		// Only exp2 is expanded. Each value of a list is checked against exp1 by recursion, so
		// nested lists are expanded too.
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
		// 0 means the type is unknown, and an unknown on either side passes. Two numeric types
		// pass even when isCompatible says no.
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
			// Both operands are checked in order. The first with a known type that is no string
			// raises the error.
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
				// When the query is known, the field is looked up in that query only. A null from
				// this lookup is returned as is, with no second lookup by name alone.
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
		// Without a universe or connection, and for constants, parameters and lists, the type the
		// variable itself holds is used.
		if (universe != null && connectionName != null && (isReference(type) || isFormula(type))) {
			JetUResourceEntity r = resource(universe, connectionName, exp);
			// A resource that is neither a field nor a formula, or no resource at all, falls
			// through to the type the variable holds.
			if (r instanceof JetUDBField) {
				return Types.sqlTypeToType(((JetUDBField) r).getSqlType());
			}
			if (r instanceof JetUFormula) {
				return Types.sqlTypeToType(((JetUFormula) r).getSqlType());
			}
		}
		return exp.getDataType();
	}

	// ------------------------------------------------------------------ copies

	/**
	 * Makes a deep copy of an expression through the expression factory: the copy shares only
	 * the operators, which do not change. Null gives null.
	 */
	public static IExpression cloneExpression(IExpression exp) throws ConditionException {
		return copy(exp, null, false, null);
	}

	/**
	 * Makes a deep copy of an expression in which the references to plain (mapping) names of a
	 * business logic or business view are references to its qualified names: type 0 takes the
	 * business logic of the query of the data source, type 1 its business view; blName names
	 * the business logic when the query has none. A name the business logic does not know stays
	 * as it is.
	 */
	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, int type, String blName, IExpression exp) throws ConditionException {
		return newExpWithQualifyNameExp(universe, report, dataSourceName, queryName, type, blName, exp, false);
	}

	/**
	 * As the other form; with checkName, a name the business logic does not know fails with
	 * error 8494.
	 */
	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, int type, String blName, IExpression exp, boolean checkName) throws ConditionException {
		JBusinessLogic bl = null;
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable != null) {
			bl = type == 1 ? queriable.getBV() : queriable.getBL();
		}
		if (bl == null && blName != null) {
			bl = universe.getBC(dataSourceName, blName);
		}
		if (bl == null) {
			throw new ConditionException(8494, new String[] { "Can not find the BusinussCube. " });
		}
		return copy(exp, bl, checkName, null);
	}

	/**
	 * Gets the qualified name of the node of a business logic tree that has the name, or null.
	 */
	private static String qualifyName(BLNode node, String name) {
		if (!(node instanceof BLContainer)) {
			return name.equalsIgnoreCase(node.getName()) ? node.getBLQualifyName() : null;
		}
		BLNode[] children = ((BLContainer) node).getBLChildren();
		for (int i = 0; children != null && i < children.length; i++) {
			String qualified = qualifyName(children[i], name);
			if (qualified != null) {
				return qualified;
			}
		}
		return null;
	}

	/**
	 * Copies an expression; with a business logic, its plain references become qualified ones.
	 */
	private static IExpression copy(IExpression exp, JBusinessLogic bl, boolean checkName, ParamDesc[] params)
			throws ConditionException {
		if (exp == null) {
			return null;
		}
		if (exp instanceof IUnCheckedExpression) {
			// The cast picks the unchecked overload. Without it the call would resolve to
			// cloneExpression(IExpression) and come back here without end.
			return cloneExpression((IUnCheckedExpression) exp);
		}
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		int type = exp.expressionType();
		switch (type) {
		case ExpressionTypes.REFERENCE:
		case ExpressionTypes.QUERYINFO_REFERENCE:
		case ExpressionTypes.DATACONTAINER_REFERENCE: {
			IReference r = (IReference) exp;
			IReference c;
			// Query info and data container references are copied under their own names. Only
			// plain references not yet qualified are looked up in the business logic.
			if (type == ExpressionTypes.QUERYINFO_REFERENCE) {
				c = f.createQueryInfoReference(r.getName(), r.isQualifyName(), ((IQueryInfoReference) r).getQueryInfo());
			} else if (type == ExpressionTypes.DATACONTAINER_REFERENCE) {
				c = f.createDataContainerReference(r.getName());
			} else if (bl != null && !r.isQualifyName()) {
				String qualified = qualifyName(bl, r.getName());
				if (qualified == null && checkName) {
					throw new ConditionException(8494, new String[] {
							"Can not find specified value name: " + r.getName() + " in BusinessCube" });
				}
				// Without checkName, an unknown name stays a plain, unqualified reference.
				c = qualified == null ? f.createReference(r.getName(), false) : f.createReference(qualified, true);
			} else {
				c = f.createReference(r.getName(), r.isQualifyName());
			}
			// The column attributes carry over to every kind of reference, so a qualified copy
			// keeps the type, length, precision and scale of the original.
			c.setDataType(r.getDataType());
			c.setCaseSensitive(r.isCaseSensitive());
			c.setCurrency(r.isCurrency());
			c.setLength(r.getLength());
			c.setNullable(r.isNullable());
			c.setPrecision(r.getPrecision());
			c.setScale(r.getScale());
			return c;
		}
		case ExpressionTypes.CONSTANT: {
			IConstant k = (IConstant) exp;
			// A special field is rebuilt from its name alone and takes no value. A plain constant
			// keeps its value unless that is null.
			IConstant c = k.isSpecialField() ? f.createConstant(k.getName(), true) : f.createConstant(k.getName());
			if (!k.isSpecialField() && k.getValue() != null) {
				c.setValue(k.getValue());
			}
			c.setDataType(k.getDataType());
			return c;
		}
		case ExpressionTypes.FORMULA:
		case ExpressionTypes.QUERYINFO_FORMULA: {
			IFormula formula = (IFormula) exp;
			IFormula c = type == ExpressionTypes.QUERYINFO_FORMULA
					? f.createQueryInfoFormula(formula.getName(), ((IQueryInfoFormula) formula).getQueryInfo())
					: f.createFormula(formula.getName());
			c.setDataType(formula.getDataType());
			return c;
		}
		case ExpressionTypes.PARAMETER: {
			IParameter p = (IParameter) exp;
			// Only changeParam2Constant passes params. Plain copies pass null, so their parameters
			// stay parameters.
			ParamDesc desc = find(params, p.getName());
			if (desc != null && desc.getStrValue() != null) {
				return toConstant(f, desc, p.getDataType());
			}
			IParameter c = f.createParameter(p.getName(), p.isConnectionPara());
			c.setDataType(p.getDataType());
			return c;
		}
		case ExpressionTypes.VARIABLE_LIST: {
			IVariableList list = (IVariableList) exp;
			IVariableList c = f.createVariableList(list.getName());
			for (int i = 0; i < list.size(); i++) {
				IExpression v = copy(list.getVariableExp(i), bl, checkName, params);
				// The list takes only constants, formulas and parameters, so a copy of any other
				// kind is not added. A parameter that became a list adds its constants one by one.
				if (v instanceof IConstant) {
					c.addConstant((IConstant) v);
				} else if (v instanceof IFormula) {
					c.addFormula((IFormula) v);
				} else if (v instanceof IParameter) {
					c.addParameter((IParameter) v);
				} else if (v instanceof IVariableList) {
					IVariableList values = (IVariableList) v;
					for (int j = 0; j < values.size(); j++) {
						if (values.getVariableExp(j) instanceof IConstant) {
							c.addConstant((IConstant) values.getVariableExp(j));
						}
					}
				}
			}
			return c;
		}
		case ExpressionTypes.SINGLE_CALCULATE: {
			ISingleCalculateExpression calc = (ISingleCalculateExpression) exp;
			return f.createSingleCalculateExp((ISingleCalculateOperator) calc.getOperator(),
					(IVariableExpression) copy(calc.getExpression(), bl, checkName, params));
		}
		case ExpressionTypes.SORT:
		case ExpressionTypes.TOPN: {
			ISetExpression set = (ISetExpression) exp;
			IExpression sub = copy(set.getExpression(), bl, checkName, params);
			if (type == ExpressionTypes.SORT) {
				ISortOperator op = (ISortOperator) set.getOperator();
				// A null operand gives the form with the operator alone. Otherwise the factory
				// overload is chosen by the copied operand's kind, tuple or set.
				return sub == null ? f.createSortExp(op)
						: sub instanceof ITupleExpression ? f.createSortExp((ITupleExpression) sub, op)
						: f.createSortExp((ISetExpression) sub, op);
			}
			ITopNOperator op = (ITopNOperator) set.getOperator();
			return sub == null ? f.createTopNExp(op)
					: sub instanceof ITupleExpression ? f.createTopNExp((ITupleExpression) sub, op)
					: f.createTopNExp((ISetExpression) sub, op);
		}
		case ExpressionTypes.SINGLE_LOGIC: {
			ISingleLogicExpression logic = (ISingleLogicExpression) exp;
			ISingleLogicOperator op = (ISingleLogicOperator) logic.getOperator();
			IExpression sub = copy(logic.getExpression(), bl, checkName, params);
			// The factory has an overload for each operand kind, so each cast follows the kind of
			// the copy.
			return sub instanceof IBooleanExpression ? f.createSingleLogicExp(op, (IBooleanExpression) sub)
					: f.createSingleLogicExp(op, (IVariableExpression) sub);
		}
		case ExpressionTypes.SINGLE_CONDITION: {
			ISingleConditionExpression condition = (ISingleConditionExpression) exp;
			ISingleConditionOperator op = (ISingleConditionOperator) condition.getOperator();
			IExpression sub = copy(condition.getExpression(), bl, checkName, params);
			return sub instanceof ICalculateExpression ? f.createSingleConditionExp(op, (ICalculateExpression) sub)
					: f.createSingleConditionExp(op, (IVariableExpression) sub);
		}
		case ExpressionTypes.BINARY_LOGIC: {
			IBinaryLogicExpression logic = (IBinaryLogicExpression) exp;
			IBinaryLogicOperator op = (IBinaryLogicOperator) logic.getOperator();
			IExpression a = copy(logic.getExpression1(), bl, checkName, params);
			IExpression b = copy(logic.getExpression2(), bl, checkName, params);
			// Four combinations of the two operand kinds. b is tested inside each branch of a, so
			// each pair reaches its own overload.
			if (a instanceof IBooleanExpression) {
				return b instanceof IBooleanExpression
						? f.createBinaryLogicExp(op, (IBooleanExpression) a, (IBooleanExpression) b)
						: f.createBinaryLogicExp(op, (IBooleanExpression) a, (IVariableExpression) b);
			}
			return b instanceof IBooleanExpression
					? f.createBinaryLogicExp(op, (IVariableExpression) a, (IBooleanExpression) b)
					: f.createBinaryLogicExp(op, (IVariableExpression) a, (IVariableExpression) b);
		}
		case ExpressionTypes.BINARY_CONDITION: {
			IBinaryConditionExpression condition = (IBinaryConditionExpression) exp;
			IBinaryConditionOperator op = (IBinaryConditionOperator) condition.getOperator();
			IExpression a = copy(condition.getExpression1(), bl, checkName, params);
			IExpression b = copy(condition.getExpression2(), bl, checkName, params);
			if (a instanceof ICalculateExpression) {
				return b instanceof ICalculateExpression
						? f.createBinaryConditionExp(op, (ICalculateExpression) a, (ICalculateExpression) b)
						: f.createBinaryConditionExp(op, (ICalculateExpression) a, (IVariableExpression) b);
			}
			return b instanceof ICalculateExpression
					? f.createBinaryConditionExp(op, (IVariableExpression) a, (ICalculateExpression) b)
					: f.createBinaryConditionExp(op, (IVariableExpression) a, (IVariableExpression) b);
		}
		case ExpressionTypes.TRIPLE_CONDITION: {
			ITripleConditionExpression condition = (ITripleConditionExpression) exp;
			return cloneTriple(f, (ITripleConditionOperator) condition.getOperator(),
					copy(condition.getExpression1(), bl, checkName, params), copy(condition.getExpression2(), bl, checkName, params),
					copy(condition.getExpression3(), bl, checkName, params));
		}
		case ExpressionTypes.MULTI_LOGIC: {
			IMultiLogicExpression logic = (IMultiLogicExpression) exp;
			IExpression[] subs = logic.getExpressions();
			IExpression[] copies = new IExpression[subs.length];
			for (int i = 0; i < subs.length; i++) {
				copies[i] = copy(subs[i], bl, checkName, params);
			}
			return f.createMultiLogicExp((IMultiLogicOperator) logic.getOperator(), copies);
		}
		default:
			// Every type without a case here fails with error 8265, rather than coming back
			// uncopied.
			throw new ConditionException(8265, new Object[] {
					"can not copy expression " + ExpressionTypes.getExpressionName(type) });
		}
	}

	/**
	 * Builds a triple condition through the factory method that takes its operands' kinds, a
	 * calculation or a variable each.
	 */
	private static IExpression cloneTriple(IExpressionFactory f, ITripleConditionOperator op, IExpression a,
			IExpression b, IExpression c) throws ConditionException {
		// Each operand that is a calculation sets one bit: a sets 4, b sets 2, c sets 1. For
		// example, a and c calculations with b a variable give 5.
		int kinds = (a instanceof ICalculateExpression ? 4 : 0) | (b instanceof ICalculateExpression ? 2 : 0)
				| (c instanceof ICalculateExpression ? 1 : 0);
		// The values run from 0 to 7, so default takes only 7, all three calculations.
		switch (kinds) {
		case 0:
			return f.createTripleConditionExp(op, (IVariableExpression) a, (IVariableExpression) b, (IVariableExpression) c);
		case 1:
			return f.createTripleConditionExp(op, (IVariableExpression) a, (IVariableExpression) b, (ICalculateExpression) c);
		case 2:
			return f.createTripleConditionExp(op, (IVariableExpression) a, (ICalculateExpression) b, (IVariableExpression) c);
		case 3:
			return f.createTripleConditionExp(op, (IVariableExpression) a, (ICalculateExpression) b, (ICalculateExpression) c);
		case 4:
			return f.createTripleConditionExp(op, (ICalculateExpression) a, (IVariableExpression) b, (IVariableExpression) c);
		case 5:
			return f.createTripleConditionExp(op, (ICalculateExpression) a, (IVariableExpression) b, (ICalculateExpression) c);
		case 6:
			return f.createTripleConditionExp(op, (ICalculateExpression) a, (ICalculateExpression) b, (IVariableExpression) c);
		default:
			return f.createTripleConditionExp(op, (ICalculateExpression) a, (ICalculateExpression) b, (ICalculateExpression) c);
		}
	}

	/**
	 * Makes a deep copy of an unchecked expression; the copy shares only the operators. Null gives
	 * null, and so does a null operand of a multi expression.
	 */
	public static IExpression cloneExpression(IUnCheckedExpression exp) throws ConditionException {
		if (exp == null) {
			return null;
		}
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		// For a node of several unchecked kinds, the first test it passes decides how it is
		// copied.
		if (exp instanceof IUnCheckedVariableExpression) {
			IUnCheckedVariableExpression c = f.createUnCheckedVariableExpression(((IUnCheckedVariableExpression) exp).getValue());
			c.setDataType(((IUnCheckedVariableExpression) exp).getDataType());
			return c;
		}
		if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] subs = multi.getExpressions();
			IUnCheckedExpression[] copies = new IUnCheckedExpression[subs == null ? 0 : subs.length];
			for (int i = 0; i < copies.length; i++) {
				// A null operand is copied as null, so the other operands keep their positions.
				copies[i] = (IUnCheckedExpression) cloneExpression(subs[i]);
			}
			return f.createUnCheckedMultiExpression((IUnCheckedOperator) multi.getOperator(), copies);
		}
		if (exp instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression binary = (IUnCheckedBinaryExpression) exp;
			return f.createUnCheckedBinaryExpression((IUnCheckedOperator) binary.getOperator(),
					(IUnCheckedExpression) cloneExpression(binary.getExpression1()),
					(IUnCheckedExpression) cloneExpression(binary.getExpression2()));
		}
		if (exp instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression triple = (IUnCheckedTripleExpression) exp;
			return f.createUnCheckedTripleExpression((IUnCheckedOperator) triple.getOperator(),
					(IUnCheckedExpression) cloneExpression((IUnCheckedExpression) triple.getExpression1()),
					(IUnCheckedExpression) cloneExpression((IUnCheckedExpression) triple.getExpression2()),
					(IUnCheckedExpression) cloneExpression((IUnCheckedExpression) triple.getExpression3()));
		}
		if (exp instanceof IUnCheckedSingleExpression) {
			IUnCheckedSingleExpression single = (IUnCheckedSingleExpression) exp;
			return f.createUnCheckedSingleExpression((IUnCheckedOperator) single.getOperator(),
					(IUnCheckedExpression) cloneExpression((IUnCheckedExpression) single.getExpression()));
		}
		throw new ConditionException(8265, new Object[] {
				"can not copy expression " + ExpressionTypes.getExpressionName(exp.expressionType()) });
	}

	/**
	 * Flattens an unchecked expression: the operands of a multi expression that joins with the
	 * same operator as its parent take its place, at every depth, so "(a AND (b AND c))" becomes
	 * "a AND b AND c". The expression is changed in place and returned.
	 */
	public static IExpression compressExpression(IUnCheckedExpression exp) throws ConditionException {
		if (!(exp instanceof IUnCheckedMultiExpression)) {
			return exp;
		}
		IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression) exp;
		IUnCheckedExpression[] subs = multi.getExpressions();
		if (subs == null) {
			return exp;
		}
		List flat = new ArrayList();
		for (int i = 0; i < subs.length; i++) {
			// Operands are compressed first, bottom up, so a chain nested at any depth ends flat.
			// For example, (a AND (b AND (c AND d))) gives a AND b AND c AND d.
			IUnCheckedExpression sub = (IUnCheckedExpression) compressExpression(subs[i]);
			if (sub instanceof IUnCheckedMultiExpression
					&& multi.getOperator().equals(((IUnCheckedMultiExpression) sub).getOperator())) {
				IUnCheckedExpression[] inner = ((IUnCheckedMultiExpression) sub).getExpressions();
				for (int j = 0; inner != null && j < inner.length; j++) {
					flat.add(inner[j]);
				}
			} else {
				flat.add(sub);
			}
		}
		multi.setExpressions((IUnCheckedExpression[]) flat.toArray(new IUnCheckedExpression[flat.size()]));
		return multi;
	}

	/**
	 * Flattens an expression as the unchecked form does; a multi logic expression whose operands
	 * join with its own operator is rebuilt with their operands in their place.
	 */
	public static IExpression compressExpression(IExpression exp) throws ConditionException {
		if (exp instanceof IUnCheckedExpression) {
			return compressExpression((IUnCheckedExpression) exp);
		}
		if (!(exp instanceof IMultiLogicExpression)) {
			return exp;
		}
		IMultiLogicExpression multi = (IMultiLogicExpression) exp;
		IExpression[] subs = multi.getExpressions();
		List flat = new ArrayList();
		// changed tells whether any operand was replaced or spliced in. When none was, the
		// original node comes back, so identity shows whether anything changed.
		boolean changed = false;
		for (int i = 0; i < subs.length; i++) {
			IExpression sub = compressExpression(subs[i]);
			// A compressed operand that is a new object counts as a change even when it is not
			// spliced.
			changed |= sub != subs[i];
			if (sub instanceof IMultiLogicExpression
					&& multi.getOperator().equals(((IMultiLogicExpression) sub).getOperator())) {
				IExpression[] inner = ((IMultiLogicExpression) sub).getExpressions();
				for (int j = 0; j < inner.length; j++) {
					flat.add(inner[j]);
				}
				changed = true;
			} else {
				flat.add(sub);
			}
		}
		if (!changed) {
			return exp;
		}
		// Unlike the unchecked form, a checked multi logic node is rebuilt through the factory,
		// not changed in place.
		return ExpressionFactoryCreator.getIExpressionFactory().createMultiLogicExp(
				(IMultiLogicOperator) multi.getOperator(), (IExpression[]) flat.toArray(new IExpression[flat.size()]));
	}

	/**
	 * Gets the description of the parameter of that name (ignoring case), or null.
	 */
	private static ParamDesc find(ParamDesc[] params, String name) {
		for (int i = 0; params != null && i < params.length; i++) {
			// Null entries are skipped, and the first name that matches wins.
			if (params[i] != null && params[i].getName().equalsIgnoreCase(name)) {
				return params[i];
			}
		}
		return null;
	}

	/**
	 * The value of a parameter as a constant of the parameter's data type, or, for a parameter
	 * of several values, as a list of them.
	 */
	private static IVariableExpression toConstant(IExpressionFactory f, ParamDesc desc, int dataType)
			throws ConditionException {
		if (!desc.isMultipleValue()) {
			// The constant holds the string value and takes the parameter's data type.
			IConstant c = f.createConstant(desc.getStrValue());
			c.setDataType(dataType);
			return c;
		}
		IVariableList list = f.createVariableList(desc.getName());
		String[] values = desc.getMultiStrValue();
		for (int i = 0; i < values.length; i++) {
			IConstant c = f.createConstant(values[i]);
			c.setDataType(dataType);
			list.addConstant(c);
		}
		return list;
	}

	/**
	 * Makes a copy of an expression in which the parameters that have a value in the list are
	 * constants of that value; the others stay parameters.
	 */
	public static IExpression changeParam2Constant(IExpression exp, ParamDesc[] params) throws DSException {
		try {
			return copy(exp, null, false, params);
		} catch (ConditionException e) {
			// The error key carries over, so callers of the DSException see the same key, with the
			// ConditionException kept as the cause.
			throw new DSException(e.getErrorKey(), e);
		}
	}

	/**
	 * Joins two conditions with and; a missing one gives the other. Two unchecked expressions give
	 * an unchecked one, and nested ands are flattened.
	 */
	public static IExpression buildAndExpression(IExpression exp1, IExpression exp2) throws ConditionException {
		return join(OperatorTypes.AND, "AND", exp1, exp2);
	}

	/**
	 * Joins two conditions with or, as buildAndExpression joins them with and.
	 */
	public static IExpression buildOrExpression(IExpression exp1, IExpression exp2) throws ConditionException {
		return join(OperatorTypes.OR, "OR", exp1, exp2);
	}

	private static IExpression join(int opType, String sql, IExpression exp1, IExpression exp2)
			throws ConditionException {
		if (exp1 == null) {
			return exp2;
		}
		if (exp2 == null) {
			return exp1;
		}
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		// Only two unchecked operands give an unchecked join. A mix of kinds goes into a multi
		// logic expression.
		if (exp1 instanceof IUnCheckedExpression && exp2 instanceof IUnCheckedExpression) {
			// Compressing at once keeps repeated calls flat. For example, ((a AND b) AND c)
			// becomes one AND of three operands.
			return compressExpression((IUnCheckedExpression) f.createUnCheckedMultiExpression(
					of.createUnCheckedOperator(sql),
					new IUnCheckedExpression[] { (IUnCheckedExpression) exp1, (IUnCheckedExpression) exp2 }));
		}
		return compressExpression(f.createMultiLogicExp(of.createMultiLogicOp(opType), new IExpression[] { exp1, exp2 }));
	}

	/**
	 * Gets the names of the references of an expression, each once; the catalog, data source and
	 * query name where they are looked up.
	 */
	public static String[] getDependentRefNames(IExpression exp, JetUUniverse catalog, String dataSourceName,
			String queryName) {
		List result = new ArrayList();
		collect(exp, IReference.class, result);
		return names(result);
	}

	/**
	 * Renames a column, formula or parameter in the text of the unchecked variables of an
	 * expression: each whole occurrence of the old name, ignoring case, becomes the new name.
	 */
	public static void replaceAllName(IUnCheckedExpression exp, String oldName, String newName) {
		// An empty old name is refused, since it would match at positions between characters and
		// insert the new name there.
		if (exp == null || oldName == null || oldName.length() == 0) {
			return;
		}
		IUnCheckedVariableExpression[] vars = getUnCheckedVariableExpressions(exp);
		// The lookbehind keeps a match from starting after a word character or a dot, and the
		// lookahead keeps it from ending before a word character. Pattern.quote treats the old
		// name literally. For example, renaming "Price" to "Cost" turns "Price*2 + UnitPrice +
		// t.Price" into "Cost*2 + UnitPrice + t.Price".
		String pattern = "(?i)(?<![\\w.])" + java.util.regex.Pattern.quote(oldName) + "(?![\\w])";
		for (int i = 0; i < vars.length; i++) {
			String value = vars[i].getValue();
			if (value != null) {
				// quoteReplacement keeps any $ or \ in the new name literal.
				vars[i].setValue(value.replaceAll(pattern, java.util.regex.Matcher.quoteReplacement(newName)));
			}
		}
	}

	/**
	 * Resolves the names of the unchecked variables of an expression against a catalog database:
	 * a name that names a resource of the database, in any case, becomes the resource's name.
	 */
	public static IExpression replaceAllName(JetUDatabase db, IExpression exp) {
		if (db == null || exp == null) {
			return exp;
		}
		List vars = new ArrayList();
		collect(exp, IUnCheckedVariableExpression.class, vars);
		for (int i = 0; i < vars.size(); i++) {
			IUnCheckedVariableExpression var = (IUnCheckedVariableExpression) vars.get(i);
			String value = var.getValue();
			// An empty or null value is not looked up, and a name the database does not know stays
			// as written.
			JetUResourceEntity resource = value == null || value.length() == 0 ? null : db.getResourceByName(value);
			if (resource != null) {
				var.setValue(resource.getResourceName());
			}
		}
		return exp;
	}

	/**
	 * Tells whether two expressions are equal; two missing expressions are equal.
	 */
	public static boolean equals(IExpression exp1, IExpression exp2) {
		// Two nulls are equal; a null and a non-null are not.
		return exp1 == null ? exp2 == null : exp1.equals(exp2);
	}
}
