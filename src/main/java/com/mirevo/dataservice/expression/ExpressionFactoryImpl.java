/*
 * Builds the data engine's expression nodes (references, constants, formulas, parameters, sort and
 * top-N nodes, and condition, logic, relation and unchecked expressions) and, when given context,
 * validates names and operand types before returning them. The context is set only in the
 * constructors: a universe, a connection name, an optional business logic and an optional Scope.
 * Each checked creator consults whichever of these are non-null, so a factory built with the
 * no-argument constructor validates nothing. Validation goes through ExpressionToolKit and
 * business logic lookups, and failures surface as ConditionException. Boolean constants and
 * expressions are shared static instances built once at class load.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.expression.calculate.SingleCalculateExpressionImpl;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.SingleRelationExpressionImpl;
import com.mirevo.dataservice.expression.set.SortExpressionImpl;
import com.mirevo.dataservice.expression.set.TopNExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedMultiExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedTripleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedVariableExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.DataContainerReferenceImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.QueryInfoFormulaImpl;
import com.mirevo.dataservice.expression.variable.QueryInfoReferenceImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.QueryInfo;

/**
 * The fields are assigned only in constructors, so one factory can be reused for many creations
 * against the same universe and connection.
 */
public final class ExpressionFactoryImpl implements IExpressionFactory {
	/**
	 * Boolean constants shared by every factory instance. Both use data type -7, and each receives
	 * its literal text in the constructor and again through setValue.
	 */
	private static final IConstant TRUE_CONSTANT;
	private static final IConstant FALSE_CONSTANT;
	/**
	 * Shared boolean expressions built by negation: TRUE_EXPRESSION is NOT applied to
	 * FALSE_CONSTANT, and FALSE_EXPRESSION is NOT applied to TRUE_CONSTANT.
	 */
	private static final ISingleLogicExpression TRUE_EXPRESSION;
	private static final ISingleLogicExpression FALSE_EXPRESSION;
	static {
		// The constructors below can throw the checked ConditionException, which a static
		// initializer cannot declare. Rethrowing it as RuntimeException makes class loading fail,
		// and it also satisfies definite assignment of the static finals on every path.
		try {
			TRUE_CONSTANT = new ConstantImpl("true");
			TRUE_CONSTANT.setValue("true");
			TRUE_CONSTANT.setDataType(-7);
			FALSE_CONSTANT = new ConstantImpl("false");
			FALSE_CONSTANT.setValue("false");
			FALSE_CONSTANT.setDataType(-7);
			// The constants must be built before these lines, because each expression wraps the
			// opposite constant.
			TRUE_EXPRESSION = new SingleLogicExpressionImpl(new NotImpl(),
					FALSE_CONSTANT);
			FALSE_EXPRESSION = new SingleLogicExpressionImpl(new NotImpl(),
					TRUE_CONSTANT);
		} catch (ConditionException e) {
			throw new RuntimeException(
					"can't init constant true or false" + e.getMessage());
		}
	}
	/**
	 * When universe is null, every universe-based name and type check is skipped. Field
	 * initializers, including those for businessLogic and expressionType declared further down,
	 * run before any constructor body, so their position in the class does not matter.
	 */
	private JetUUniverse universe = null;
	/**
	 * createReference, createFormula and createParameter check names only when both this and
	 * universe are non-null. The condition checks pass it through even when it is null.
	 */
	private String connectionName = null;

	/**
	 * No context is stored, so every creator returns its node without name or type validation.
	 */
	public ExpressionFactoryImpl() {
	}

	/**
	 * Enables the universe-based checks. Business logic and Scope stay null, so business-cube
	 * references are accepted unchecked.
	 */
	public ExpressionFactoryImpl(JetUUniverse universe, String connectionName) {
		this.universe = universe;
		this.connectionName = connectionName;
	}

	/*
	 * Business logic used to verify that value names exist.
	 */
	private JBusinessLogic businessLogic = null;

	/**
	 * Adds business logic. createReference then rejects business-cube names it cannot resolve, and
	 * a non-cube name that fails the universe check is kept if the business logic knows it.
	 */
	public ExpressionFactoryImpl(JetUUniverse universe, String connectionName,
			JBusinessLogic blBlogic) {
		this.universe = universe;
		this.connectionName = connectionName;
		this.businessLogic = blBlogic;
	}

	/**
	 * Business-cube names are checked only against business logic and the Scope. Other names are
	 * checked against the universe connection, with business logic as the fallback. Example: with
	 * business logic set and no Scope, createReference("Region", true) throws error 8494 when
	 * businessLogic.get("Region") is null. With a Scope, it passes if
	 * getBLNodeByBLQualifyName("Region") finds a node.
	 */
	public IReference createReference(String name, boolean isBusinessCube)
			throws ConditionException {
		// The reference is built before validation because checkExpAllName inspects the expression
		// object, not the bare name.
		ReferenceImpl reference = new ReferenceImpl(name, isBusinessCube);
		if (isBusinessCube) {
			// All three conditions must hold to fail: business logic exists, it does not know the
			// name, and no Scope resolves it as a qualified name. expressionType is non-null only
			// after the six-argument constructor.
			if (businessLogic != null && businessLogic.get(name) == null
					&& (expressionType == null
							|| expressionType.getBLNodeByBLQualifyName(name) == null)) {
				throw new ConditionException(8494, new String[] {
						"Can not find specified value name: " + name + " in BusinessCube" });
			}
		} else {
			// Without both a universe and a connection name, non-cube names are not checked at
			// all.
			if (universe != null && connectionName != null) {
				try {
					ExpressionToolKit.checkExpAllName(universe, connectionName, reference);
				} catch (ConditionException ce) {
					// Only fail if the business logic does not know the name either.
					if (businessLogic != null && !ReportTools.isCrosstabQualifyName(name)
							&& businessLogic.get(name) == null) {
						// The caught exception is rethrown unchanged. When business logic is null,
						// the name is a crosstab qualified name, or business logic knows it, the
						// failure is swallowed and the reference is still returned.
						throw ce;
					}
				}
			}
		}
		
		return reference;

	}

	/**
	 * Built without any check, even when a universe is set.
	 */
	public IDataContainerReference createDataContainerReference(String name)
			throws ConditionException {
		DataContainerReferenceImpl dcRefer = new DataContainerReferenceImpl(name);
		return dcRefer;
	}

	/**
	 * Delegates with isBusinessCube false, so the name is checked against the query's own
	 * connection.
	 */
	public IQueryInfoReference createQueryInfoReference(String name, QueryInfo queryInfo)
			throws ConditionException {
		return createQueryInfoReference(name, false, queryInfo);
	}

	/**
	 * Unlike createReference, the business logic is resolved per call from queryInfo rather than
	 * taken from the field, and failing to find one is itself an error. queryInfo must be non-null
	 * whenever universe is non-null, since both branches then call it.
	 */
	public IQueryInfoReference createQueryInfoReference(String name, boolean isBusinessCube,
			QueryInfo queryInfo) throws ConditionException {
		QueryInfoReferenceImpl reference = new QueryInfoReferenceImpl(name, isBusinessCube,
				queryInfo);
		if (isBusinessCube) {
			if (universe != null) {
				// This local variable shadows the businessLogic field inside this block only. The
				// non-cube branch below uses the field.
				JBusinessLogic businessLogic = null;
				// Query type 2 resolves a business cube by data source and cube name. Every other
				// type goes through the queriable found by data source and query name.
				if (queryInfo.getQueryType() == 2) {
					businessLogic = this.universe.getBC(queryInfo.getDSName(),
							queryInfo.getBCName());

				} else {
					JetUQueriable queriable = this.universe.getQueriableByResourceName(
							queryInfo.getDSName(), queryInfo.getQueryName());
					if (queriable != null) {
						// Type 4 passes false as the second argument of getBLofQuery; all other
						// types that reach here pass true.
						if (queryInfo.getQueryType() == 4) {
							businessLogic = UniverseToolkit.getBLofQuery(queriable, false);
						} else {
							businessLogic = UniverseToolkit.getBLofQuery(queriable, true);
						}
					}

				}

				// Also reached when no queriable is found, since businessLogic then stays null.
				if (businessLogic == null) {
					throw new ConditionException(8494, new String[] { "Can not find the BusinussCube. " });
				}

				// Same rule as in createReference: fails only if neither the resolved business
				// logic nor the Scope knows the name.
				if (businessLogic.get(name) == null
						&& (expressionType == null
								|| expressionType.getBLNodeByBLQualifyName(name) == null)) {
					throw new ConditionException(8494, new String[] {
							"Can not find specified value name: " + name + " in BusinessCube" });
				}
			}

		} else {

			// Uses the connection recorded in queryInfo, not the factory's connectionName, so a
			// null factory connection does not disable this check.
			if (universe != null && queryInfo.getConnectionName() != null) {
				try {
					ExpressionToolKit.checkExpAllName(universe, queryInfo.getConnectionName(),
							reference);
				} catch (ConditionException ce) {
					// The fallback here uses the factory's businessLogic field. Unlike
					// createReference there is no crosstab-name exemption, and a null field
					// swallows the failure.
					if (businessLogic != null && businessLogic.get(name) == null) {
						throw ce;
					}
				}
			}
		}
		return reference;
	}

	/**
	 * Plain references are never treated as business-cube names.
	 */
	public IReference createReference(String name) throws ConditionException {
		return createReference(name, false);
	}

	/**
	 * The same text goes to the constructor and to setValue, so createConstant("10") carries "10"
	 * in both places.
	 */
	public IConstant createConstant(String value) throws ConditionException {
		IConstant constant = new ConstantImpl(value);
		constant.setValue(value);
		return constant;
	}

	/**
	 * Unlike the one-argument form, setValue is not called; only the constructor receives the text
	 * and the null flag.
	 */
	public IConstant createConstant(String value, boolean isNull)
			throws ConditionException {
		return new ConstantImpl(value, isNull);
	}

	/**
	 * Returns the shared static instance, so every caller gets the same object. Changing it
	 * through setValue or setDataType would be seen by all factories.
	 */
	public IConstant getTrue() throws ConditionException {
		return TRUE_CONSTANT;
	}

	public IConstant getFalse() throws ConditionException {
		return FALSE_CONSTANT;
	}

	/**
	 * Formula names are checked only when universe and connection name are set. Unlike
	 * createReference, any ConditionException propagates, with no business logic fallback.
	 */
	public IFormula createFormula(String expressionStr)
			throws ConditionException {
		FormulaImpl formula = new FormulaImpl(expressionStr);
		if (universe != null && connectionName != null) {
			ExpressionToolKit.checkExpAllName(universe, connectionName,
					formula);
		}
		return formula;
	}

	/**
	 * Checked against the connection stored in queryInfo. queryInfo must be non-null when universe
	 * is set.
	 */
	public IQueryInfoFormula createQueryInfoFormula(String queryInfoName,
			QueryInfo queryInfo) throws ConditionException {
		QueryInfoFormulaImpl formula = new QueryInfoFormulaImpl(queryInfoName,
				queryInfo);

		if (universe != null && queryInfo.getConnectionName() != null) {
			ExpressionToolKit.checkExpAllName(universe,
					queryInfo.getConnectionName(), formula);
		}

		return formula;
	}

	/**
	 * The scope string is passed through unchecked.
	 */
	public IVariableList createVariableList(String scope)
			throws ConditionException {
		return new VariableListImpl(scope);
	}

	/**
	 * Parameters are checked like formulas: against universe and connectionName, with failures
	 * propagating to the caller.
	 */
	public IParameter createParameter(String paraName, boolean isConnectionPara)
			throws ConditionException {
		ParameterImpl impl = new ParameterImpl(paraName, isConnectionPara);
		if (universe != null && connectionName != null) {
			ExpressionToolKit.checkExpAllName(universe, connectionName, impl);
		}
		return impl;
	}

	/**
	 * Sort expressions come in three shapes: operator alone, operator over a tuple expression, or
	 * operator over a set expression. The constructor takes the operator first, the reverse of
	 * these methods' parameter order.
	 */
	public ISortExpression createSortExp(ISortOperator sortOP)
			throws ConditionException {
		return new SortExpressionImpl(sortOP);
	}

	public ISortExpression createSortExp(ITupleExpression tupleExp,
			ISortOperator sortOP) throws ConditionException {
		return new SortExpressionImpl(sortOP, tupleExp);
	}

	public ISortExpression createSortExp(ISetExpression setExp,
			ISortOperator sortOP) throws ConditionException {
		return new SortExpressionImpl(sortOP, setExp);
	}

	/**
	 * Mirrors createSortExp for top-N, with the same three shapes and no validation.
	 */
	public ITopNExpression createTopNExp(ITopNOperator topnOP)
			throws ConditionException {
		return new TopNExpressionImpl(topnOP);
	}

	public ITopNExpression createTopNExp(ITupleExpression tupleExp,
			ITopNOperator topnOP) throws ConditionException {
		return new TopNExpressionImpl(topnOP, tupleExp);
	}

	public ITopNExpression createTopNExp(ISetExpression setExp,
			ITopNOperator topnOP) throws ConditionException {
		return new TopNExpressionImpl(topnOP, setExp);
	}

	/**
	 * Wraps the variable operand directly, with no name or type check.
	 */
	public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator sinCalOP,
			IVariableExpression variableExp) throws ConditionException {
		return new SingleCalculateExpressionImpl(sinCalOP, variableExp);
	}

	public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator sinCalOP,
			ICalculateExpression calculateExp) throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public IBinaryCalculateExpression createBinaryCalculateExp(
			IBinaryCalculateOperator binCalOP, IVariableExpression arg0,
			IVariableExpression arg1) throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public IBinaryCalculateExpression createBinaryCalculateExp(
			IBinaryCalculateOperator binCalOP, IVariableExpression arg0,
			ICalculateExpression arg1) throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public IBinaryCalculateExpression createBinaryCalculateExp(
			IBinaryCalculateOperator binCalOP, ICalculateExpression arg0,
			IVariableExpression arg1) throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public IBinaryCalculateExpression createBinaryCalculateExp(
			IBinaryCalculateOperator binCalOP, ICalculateExpression arg0,
			ICalculateExpression arg1) throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, IVariableExpression arg0,
			IVariableExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, IVariableExpression arg0,
			IVariableExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, IVariableExpression arg0,
			ICalculateExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, IVariableExpression arg0,
			ICalculateExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, ICalculateExpression arg0,
			IVariableExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, ICalculateExpression arg0,
			IVariableExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, ICalculateExpression arg0,
			ICalculateExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	public ITripleCalculateExpression createTripleCalculateExp(
			ITripleCalculateOperator tripleCalOP, ICalculateExpression arg0,
			ICalculateExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Single condition expressions are built without validation in both overloads.
	 */
	public ISingleConditionExpression createSingleConditionExp(
			ISingleConditionOperator sinConOP, IVariableExpression variableExp)
			throws ConditionException {
		return new SingleConditionExpressionImpl(sinConOP, variableExp);
	}

	public ISingleConditionExpression createSingleConditionExp(
			ISingleConditionOperator sinConOP,
			ICalculateExpression calculateExp) throws ConditionException {
		return new SingleConditionExpressionImpl(sinConOP, calculateExp);
	}

	/**
	 * With a universe set, the pair is first checked by checkLikeOrNotLikeExp with the operator
	 * and then for type compatibility. Either check can throw ConditionException before anything
	 * is built. Business logic and Scope are passed along and may be null.
	 */
	public IBinaryConditionExpression createBinaryConditionExp(
			IBinaryConditionOperator binConOP, IVariableExpression arg0,
			IVariableExpression arg1) throws ConditionException {

		if (universe != null) {
			ExpressionToolKit.checkLikeOrNotLikeExp(universe, connectionName, this.businessLogic,
					binConOP, arg0, arg1, expressionType);
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
		}

		return new BinaryConditionExpressionImpl(binConOP, arg0, arg1);
	}

	/**
	 * Accepts a calculate operand only when it is a single calculate expression wrapping a
	 * variable. That inner variable is what gets checked, but the node is built from arg1 as
	 * given. Example: if arg1 is a single calculate over reference B, arg0 is checked against B,
	 * and the returned condition's right side is still the calculate node. Any other calculate
	 * shape throws UnsupportedOperationException.
	 */
	public IBinaryConditionExpression createBinaryConditionExp(
			IBinaryConditionOperator binConOP, IVariableExpression arg0,
			ICalculateExpression arg1) throws ConditionException {
		if (ExpressionToolKit.isSingleCalculateExp(arg1.expressionType())) {
			IExpression e = ((ISingleCalculateExpression) arg1).getExpression();
			if (ExpressionToolKit.isVariableExp(e.expressionType())) {
				if (universe != null) {
					ExpressionToolKit.checkLikeOrNotLikeExp(universe, connectionName,
							this.businessLogic, binConOP, arg0, (IVariableExpression) e,
							expressionType);
					ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
							this.businessLogic, arg0, (IVariableExpression) e, expressionType);
				}
				return new BinaryConditionExpressionImpl(binConOP, arg0, arg1);
			} else {
				throw new UnsupportedOperationException(
						"The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "
								+ arg1);
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Mirror of the previous overload with the calculate operand on the left. The unwrapped
	 * variable is passed as the first check argument, keeping the operator's left and right order.
	 */
	public IBinaryConditionExpression createBinaryConditionExp(
			IBinaryConditionOperator binConOP, ICalculateExpression arg0,
			IVariableExpression arg1) throws ConditionException {
		if (ExpressionToolKit.isSingleCalculateExp(arg0.expressionType())) {
			IExpression e = ((ISingleCalculateExpression) arg0).getExpression();
			if (ExpressionToolKit.isVariableExp(e.expressionType())) {
				if (universe != null) {
					ExpressionToolKit.checkLikeOrNotLikeExp(universe, connectionName,
							this.businessLogic, binConOP, (IVariableExpression) e, arg1,
							expressionType);
					ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
							this.businessLogic, (IVariableExpression) e, arg1, expressionType);
				}
				return new BinaryConditionExpressionImpl(binConOP, arg0, arg1);
			} else {
				throw new UnsupportedOperationException(
						"The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "
								+ arg0);
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Both sides must be single calculate expressions wrapping variables. arg0's shape is tested
	 * before arg1 is examined, so a bad arg0 throws first even when arg1 is also bad.
	 */
	public IBinaryConditionExpression createBinaryConditionExp(
			IBinaryConditionOperator binConOP, ICalculateExpression arg0,
			ICalculateExpression arg1) throws ConditionException {
		IVariableExpression arg0Var = null;
		IVariableExpression arg1Var = null;
		if (ExpressionToolKit.isSingleCalculateExp(arg0.expressionType())) {
			IExpression arg0Exp = ((ISingleCalculateExpression) arg0).getExpression();
			if (ExpressionToolKit.isVariableExp(arg0Exp.expressionType())) {
				arg0Var = (IVariableExpression) arg0Exp;
				if (ExpressionToolKit.isSingleCalculateExp(arg1.expressionType())) {
					IExpression arg1Exp = ((ISingleCalculateExpression) arg1).getExpression();
					if (ExpressionToolKit.isVariableExp(arg1Exp.expressionType())) {
						arg1Var = (IVariableExpression) arg1Exp;
						// Type checks run only after both operands have been unwrapped and
						// shape-checked.
						if (universe != null) {
							ExpressionToolKit.checkLikeOrNotLikeExp(universe, connectionName,
									this.businessLogic, binConOP, arg0Var, arg1Var, expressionType);
							ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
									this.businessLogic, arg0Var, arg1Var, expressionType);
						}
						return new BinaryConditionExpressionImpl(binConOP, arg0, arg1);
					} else {
						throw new UnsupportedOperationException(
								"The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "
										+ arg1);
					}
				} else {
					throw new UnsupportedOperationException();
				}
			} else {
				throw new UnsupportedOperationException(
						"The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "
								+ arg0);
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * The node is built before the type check; if the check throws, the node is dropped. Every IIn
	 * and INotIn overload with a variable left operand follows this pattern.
	 */
	public IBinaryConditionExpression createBinaryInExp(IIn in,
			IVariableExpression arg0, IReference arg1)
			throws ConditionException {
		BinaryConditionExpressionImpl impl = new BinaryConditionExpressionImpl(in, arg0, arg1);
		if (universe != null) {
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
		}
		return impl;
	}

	/**
	 * With a calculate left operand no check is made, for either an IReference or an IVariableList
	 * right side, under IIn or INotIn.
	 */
	public IBinaryConditionExpression createBinaryInExp(IIn in,
			ICalculateExpression arg0, IReference arg1)
			throws ConditionException {
		return new BinaryConditionExpressionImpl(in, arg0, arg1);
	}

	public IBinaryConditionExpression createBinaryInExp(INotIn in,
			IVariableExpression arg0, IReference arg1)
			throws ConditionException {
		BinaryConditionExpressionImpl impl = new BinaryConditionExpressionImpl(in, arg0, arg1);
		if (universe != null) {
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
		}
		return impl;
	}

	public IBinaryConditionExpression createBinaryInExp(INotIn in,
			ICalculateExpression arg0, IReference arg1)
			throws ConditionException {
		return new BinaryConditionExpressionImpl(in, arg0, arg1);
	}

	/**
	 * Same as the reference form, but the right side is a variable list, which becomes the second
	 * operand of the type check.
	 */
	public IBinaryConditionExpression createBinaryInExp(IIn in,
			IVariableExpression arg0, IVariableList arg1)
			throws ConditionException {
		BinaryConditionExpressionImpl impl = new BinaryConditionExpressionImpl(in, arg0, arg1);
		if (universe != null) {
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
		}
		return impl;
	}

	public IBinaryConditionExpression createBinaryInExp(IIn in,
			ICalculateExpression arg0, IVariableList arg1)
			throws ConditionException {
		return new BinaryConditionExpressionImpl(in, arg0, arg1);
	}

	public IBinaryConditionExpression createBinaryInExp(INotIn in,
			IVariableExpression arg0, IVariableList arg1)
			throws ConditionException {
		BinaryConditionExpressionImpl impl = new BinaryConditionExpressionImpl(in, arg0, arg1);
		if (universe != null) {
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
		}
		return impl;
	}

	public IBinaryConditionExpression createBinaryInExp(INotIn in,
			ICalculateExpression arg0, IVariableList arg1)
			throws ConditionException {
		return new BinaryConditionExpressionImpl(in, arg0, arg1);
	}

	/**
	 * Triple conditions with any calculate operand are built without checks.
	 */
	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, ICalculateExpression arg0,
			IVariableExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, IVariableExpression arg0,
			ICalculateExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, IVariableExpression arg0,
			IVariableExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, ICalculateExpression arg0,
			ICalculateExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, IVariableExpression arg0,
			ICalculateExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, ICalculateExpression arg0,
			IVariableExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	/**
	 * Only the all-variable form is checked: arg0 is compared with arg1 and then with arg2, but
	 * arg1 and arg2 are never compared with each other. Example: for operands X, A and B, a type
	 * clash between X and B fails on the second call even when X and A agree.
	 */
	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, IVariableExpression arg0,
			IVariableExpression arg1, IVariableExpression arg2)
			throws ConditionException {
		TripleConditionExpressionImpl impl = new TripleConditionExpressionImpl(tripleConOP, arg0,
				arg1, arg2);
		if (universe != null) {
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg2, expressionType);
		}
		return impl;
	}

	public ITripleConditionExpression createTripleConditionExp(
			ITripleConditionOperator tripleConOP, ICalculateExpression arg0,
			ICalculateExpression arg1, ICalculateExpression arg2)
			throws ConditionException {
		return new TripleConditionExpressionImpl(tripleConOP, arg0, arg1, arg2);
	}

	/**
	 * Wraps a variable operand directly, without checks.
	 */
	public ISingleLogicExpression createSingleLogicExp(
			ISingleLogicOperator sinLogicOP, IVariableExpression expression)
			throws ConditionException {
		return new SingleLogicExpressionImpl(sinLogicOP, expression);
	}

	/**
	 * Returns IExpression rather than ISingleLogicExpression because a single logic argument is
	 * not wrapped again: its inner expression is returned and sinLogicOP is ignored. For example,
	 * passing getBooleanTrue(), built as NOT over FALSE_CONSTANT, returns what its getExpression
	 * reports instead of a new node. Any other boolean expression is wrapped with the operator.
	 */
	public IExpression createSingleLogicExp(ISingleLogicOperator sinLogicOP, IBooleanExpression expression)
			throws ConditionException {
		if (ExpressionToolKit.isSingleLogicExp(expression.expressionType())) {
			return ((ISingle) expression).getExpression();
		} else {
			return new SingleLogicExpressionImpl(sinLogicOP, expression);
		}

	}

	/**
	 * Shared static instance; every call returns the same object.
	 */
	public ISingleLogicExpression getBooleanTrue() throws ConditionException {
		return TRUE_EXPRESSION;
	}

	public ISingleLogicExpression getBooleanFalse() throws ConditionException {
		return FALSE_EXPRESSION;
	}

	/**
	 * Only the variable-variable overload checks type compatibility. The overloads with a boolean
	 * operand build the node as is.
	 */
	public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator binLogicOP,
			IVariableExpression arg0, IVariableExpression arg1) throws ConditionException {
		BinaryLogicExpressionImpl impl = new BinaryLogicExpressionImpl(binLogicOP, arg0, arg1);
		if (universe != null) {
			ExpressionToolKit.checkIVarExpTypeCompatible(universe, connectionName,
					this.businessLogic, arg0, arg1, expressionType);
		}
		return impl;
	}

	public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator binLogicOP,
			IBooleanExpression arg0, IVariableExpression arg1) throws ConditionException {
		return new BinaryLogicExpressionImpl(binLogicOP, arg0, arg1);
	}

	public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator binLogicOP,
			IVariableExpression arg0, IBooleanExpression arg1) throws ConditionException {
		return new BinaryLogicExpressionImpl(binLogicOP, arg0, arg1);
	}

	public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator binLogicOP, IBooleanExpression arg0,
			IBooleanExpression arg1) throws ConditionException {
		return new BinaryLogicExpressionImpl(binLogicOP, arg0, arg1);
	}

	/**
	 * The array goes to the constructor as given; nothing here checks its length or contents.
	 */
	public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator multiLogicOP,
			IExpression[] expressions) throws ConditionException {
		return new MultiLogicExpressionImpl(multiLogicOP, expressions);
	}

	/**
	 * A DSException from building the XML relation model is converted into a ConditionException
	 * carrying the same error key and the cause, so callers handle a single exception type.
	 */
	public IRelationModelExpression createRelationModelExp(String name, String display,
			JRelationalSchema schema, JRelationModel rm) throws ConditionException {
		IRelationModelExpression impl = null;
		try {
			impl = new XMLRelationModelExpressionImpl(name, display, schema, rm);
		} catch (DSException e) {
			throw new ConditionException(e.getErrorKey(), e);
		}
		return impl;
	}

	/**
	 * Relation expressions are built without validation against the universe.
	 */
	public ISingleRelationExpression createSingleRelationExp(String tableName,
			ISingleRelationOperator sinOP, IRelationExpression expression)
			throws ConditionException {
		return new SingleRelationExpressionImpl(tableName, sinOP, expression);
	}

	public IBinaryRelationExpression createBinaryRelationExp(String tableName,
			IBinaryRelationOperator binRelOP, IRelationExpression arg0,
			IRelationExpression arg1) throws ConditionException {
		return new BinaryRelationExpressionImpl(tableName, binRelOP, arg0, arg1);
	}

	/**
	 * Unchecked expressions are built as given and never validated, whatever context the factory
	 * holds.
	 */
	public IUnCheckedMultiExpression createUnCheckedMultiExpression(IUnCheckedOperator multiOP,
			IUnCheckedExpression[] expressions) throws ConditionException {
		return new UnCheckedMultiExpressionImpl(multiOP, expressions);
	}

	public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IUnCheckedOperator binaryOP,
			IUnCheckedExpression left, IUnCheckedExpression right) throws ConditionException {
		return new UnCheckedBinaryExpressionImpl(binaryOP, left, right);
	}

	public IUnCheckedSingleExpression createUnCheckedSingleExpression(IUnCheckedOperator singleOP,
			IUnCheckedExpression exp) throws ConditionException {
		return new UnCheckedSingleExpressionImpl(singleOP, exp);
	}

	public IUnCheckedTripleExpression createUnCheckedTripleExpression(
			IUnCheckedOperator tripleOP, IUnCheckedExpression exp0, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2) throws ConditionException {
		return new UnCheckedTripleExpressionImpl(tripleOP, exp0, exp1, exp2);
	}

	public IUnCheckedVariableExpression createUnCheckedVariableExpression(String expressionStr)
			throws ConditionException {
		return new UnCheckedVariableExpressionImpl(expressionStr);
	}

	public IUnCheckedVariableExpression createUnCheckedVariableExpression(String expressionStr,
			boolean isConstant) throws ConditionException {
		return new UnCheckedVariableExpressionImpl(expressionStr, isConstant);
	}

	/**
	 * Same as createUnCheckedVariableExpression(constantX, true).
	 */
	public IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String constantX)
			throws ConditionException {
		return new UnCheckedVariableExpressionImpl(constantX, true);
	}

	/**
	 * Scope used to look up business logic nodes by qualified name.
	 */
	Scope expressionType = null;

	/**
	 * Creates a factory whose checks are bound to the given resource.
	 * 
	 * @param universe
	 * @param report
	 * @param connectionName
	 * @param resourceName
	 * @param domain
	 * @param resourceNameType
	 * 
	 */
	public ExpressionFactoryImpl(JetUUniverse universe, IReport report, String connectionName,
			String resourceName, String domain, int resourceNameType) {

		this.universe = universe;
		this.connectionName = connectionName;

		// The Scope lets the business-cube and condition checks resolve qualified business logic
		// names. Only this constructor sets it.
		expressionType = new Scope(report, universe, connectionName, resourceName, domain,
				resourceNameType);
		// universe must be non-null here because it is dereferenced directly. If no queriable
		// matches the connection and resource name, businessLogic stays null while the Scope is
		// still set.
		JetUQueriable queriable = universe.getQueriableByResourceName(connectionName,
				resourceName);
		if (queriable != null) {
			// resourceNameType 1 takes the queriable's getBL result and 2 its getBV result. Any
			// other value leaves businessLogic null.
			if (resourceNameType == 1) {
				this.businessLogic = queriable.getBL();
			} else if (resourceNameType == 2) {
				this.businessLogic = queriable.getBV();
			}
		}

	}
}
