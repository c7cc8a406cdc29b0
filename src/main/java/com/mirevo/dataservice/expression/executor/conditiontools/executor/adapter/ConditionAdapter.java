/*
 * Turns an engine expression tree (IExpression) into the condition executor's filter tree
 * (IFilterExpression) by dispatching on expression-type and operator-type codes. The public
 * getFilterExpression methods log the input and the result around a call to buildFilter.
 * buildFilter recurses through variable, tuple and calculate expressions and calls toVarNode to
 * turn typed constants into value nodes. Each instance holds exe2Def, a map from built reference
 * nodes back to their source reference or formula; it is created on the first call that has a
 * context and is kept for later calls. Unsupported shapes raise SyntaxError or DSException
 * carrying a numeric code.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.SyntaxError;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.AndImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.BetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.CalRefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.EqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.InImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNotNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotBetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotInImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotLikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.OrImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.RefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarListImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;

/**
 * Each instance keeps the exe2Def map across calls, so one adapter used for several expressions
 * collects the entries of all of them in a single map.
 */
public final class ConditionAdapter {

	/**
	 * The logger is static, so every instance shares it, and each constructor call replaces it
	 * with a logger of the same name.
	 */
	private static DSLog log = null;
	

	/**
	 * Keys are the RefImpl nodes built for references and formulas; values are the IReference or
	 * IFormula they came from. It stays null until buildFilter first runs with a non-null context.
	 */
	private HashMap exe2Def = null;
	/**
	 * Returns the live map, not a copy, or null if no call with a context has happened yet.
	 */
	public HashMap getExe2Def() {
		return exe2Def;
	}
	/**
	 * The logger name is built from the runtime class name, and the class is final, so the name is
	 * always the same.
	 */
	public ConditionAdapter() {
		 log = DSLog.getDSLog("DSCN_CA: " + getClass().getName());
	}

	/**
	 * Passing a null context does not create exe2Def, but if an earlier call on this instance
	 * created it, this call still adds entries to it.
	 */
	public IFilterExpression getFilterExpression(IExpression exp)
			throws DSException {
		return getFilterExpression(exp, null);
	}

	/**
	 * Returns null when exp is null and also when the expression is one that buildFilter maps to
	 * nothing, such as a parameter.
	 */
	public IFilterExpression getFilterExpression(IExpression exp,
			IExpressionContext context) throws DSException {

		// check
		if (exp == null) {
			// A null input is logged and answered with null, not with an exception.
			log.debug("DSEX_CA: error, input IExpression is null");
			return null;
		}

		// Enable DebugLog
		try {
			// A failure to render the input as text is only logged. It never stops the build.
			log.debug("DSRC_CA: " + exp.toExpString());

		} catch (ConditionException e) {
			log.debug("DSEX_CA: DSE75001: input IExpression to string create error");
		}

		// Exceptions from buildFilter are not caught here, so SyntaxError and DSException reach
		// the caller.
		IFilterExpression filterExpression;

		// do build
		filterExpression = buildFilter(exp, context);

		// Enable DebugLog
		try {
			// When buildFilter returns null, as it does for a parameter, nothing is logged.
			if (filterExpression != null) {
				log.debug("Filter exp: " + filterExpression.toExpString());
			}
		} catch (ConditionException e) {
			log.debug("DSEX_CA: DSE75001: input IExpression to string create error");
		}

		// The result may be null. Callers must check before using it.
		return filterExpression;
	}

	/**
	 * Converts an expression tree into the matching filter expression tree.
	 * When a context is given, built references are mapped back to their source definitions.
	 */
	private IFilterExpression buildFilter(IExpression exp,
			IExpressionContext context) throws DSException {

		// The type code decides the branch: variable, tuple or calculate. Any other code raises
		// 5815 at the end of the dispatch.
		int expType = exp.expressionType();
		int dataType = -1;
		// The map is created once per instance. After that, the null check in the reference
		// branches keeps recording entries whether or not a context is passed.
		if(context!=null&&exe2Def==null){
			exe2Def = new HashMap();
		}
		// Build Filter Expressions
			if (ExpressionToolKit.isVariableExp(expType)) {
				// ************************************************************************
				// *** Variable Expression *****************************************
				// ************************************************************************
				if (ExpressionToolKit.isReference(expType)
						|| ExpressionToolKit.isDataContainerReference(expType)) {
					// Build reference
					IReference ref = (IReference) exp;
					try {
						// A reference becomes a RefImpl built only from its name. The original
						// IReference is kept only through exe2Def.
						RefImpl refImpl = new RefImpl(ref.getName());
						if(exe2Def!=null)
						{
							// Recording uses the new node as the key, so a maintainer can go from
							// a built filter node back to its source definition.
							exe2Def.put(refImpl,ref);
						}
						return refImpl;
						
					} catch (ConditionException e) {
						// A ConditionException raised while building the reference node is wrapped
						// with code 5800.
						throw new DSException(5800, e);
					}

				} else if (ExpressionToolKit.isParameter(expType)) {
					// Parameters produce no filter

				} else if (ExpressionToolKit.isFormula(expType)
						|| ExpressionToolKit.isDataContainerFormula(expType)) {
					// Build formula
					IFormula frm = (IFormula) exp;
					try {
						// A formula is represented the same way as a plain reference, a RefImpl
						// built from its name. Only the exe2Def value (an IFormula) tells the two
						// apart.
						RefImpl refImpl = new RefImpl(frm.getName());
						if(exe2Def!=null)
						{
							exe2Def.put(refImpl,frm);
						}
						return refImpl;
					} catch (ConditionException e) {
						throw new DSException(5801, e);
					}

				} else if (ExpressionToolKit.isConstant(expType)) {
					// Build constant
					IConstant constants = (IConstant) exp;
					// A fresh value node is made first so that a null constant can be marked with
					// putNull without going through the type conversion.
					IVarNode var = new VarNodeImpl();
					
					try {
						if (constants.isNull()) {
							var.putNull();
						} else {
							// For a constant that is not null, the node built by toVarNode
							// replaces the empty one. Its DSExceptions pass through unchanged.
							var = (IVarNode)toVarNode(constants);
						}
					} catch (NumberFormatException e) {
						// A NumberFormatException that escapes toVarNode is wrapped as 5802, and a
						// ConditionException as 5803.
						throw new DSException(5802, e);
					} catch (ConditionException e) {
						throw new DSException(5803, e);
					}

					return var;
				} else if (ExpressionToolKit.isVariableList(expType)) {
					// Build VariableList
					IVariableList vl = (IVariableList) exp;
					try {
						// The list node takes its name from the source expression. Its elements
						// are then appended in source order.
						IVarList var = new VarListImpl(exp.getName());

						for (int i = 0; i < vl.size(); i++) {
							IVar iv = null;
							// Each element is built recursively and cast to IVar. An element whose
							// filter node is not an IVar fails the cast here.
							iv = (IVar) buildFilter(vl.getVariableExp(i),
									context);
							var.addNode(iv);
						}

						return var;
					} catch (ConditionException e) {
						throw new DSException(5804, e);
					}
				}

			} else if (ExpressionToolKit.isTupleExp(expType)) {
				// ************************************************************************
				// *** Tuple Expression *********************************************
				// ************************************************************************
				if (ExpressionToolKit.isSingleExp(expType)) {

					// ************************************************************************
					// *** Single Tuple Expression **************************************
					// ************************************************************************

					ISingleBooleanExpression l = (ISingleBooleanExpression) exp;
					// The operator code decides the node. NOT is accepted under both the
					// logic-operator and the condition-operator checks, and both paths build the
					// same NotImpl.
					int opType = l.getOperator().operatorType();
					if (OperatorToolKit.isLogicOperator(opType)) {

						if (opType == 290455553) {
							// NOT
							NotImpl not = new NotImpl(buildFilter(l
									.getExpression(), context));
							return not;
						} else {
							throw new SyntaxError(
									5805, new String[]{"Unknow Operator Type !"});
						}
					} else if (OperatorToolKit.isConditionOperator(opType)) {
						// IS NULL, IS NOT NULL and NOT each wrap the one recursively built
						// operand.
						if (opType == 288358401) {
							// IS NULL
							IsNullImpl isNull = new IsNullImpl(buildFilter(l
									.getExpression(), context));
							return isNull;
						} else if (opType == 288358402) {
							// IS NOT NULL
							IsNotNullImpl isNotNull = new IsNotNullImpl(
									buildFilter(l.getExpression(), context));
							return isNotNull;
						} else if (opType == 290455553) {
							// NOT
							NotImpl not = new NotImpl(buildFilter(l
									.getExpression(), context));
							return not;
						} else {
							throw new SyntaxError(
									5806, new String[]{"Unknow Operator Type!"});
						}
					} else {
						// An operator that is neither a logic nor a condition operator raises
						// 5807.
						throw new SyntaxError(
								5807, new String[]{"Unknow Operator Type!"});
					}

				} else if (ExpressionToolKit.isBinaryExp(expType)) {

					// ************************************************************************
					// *** Binary Tuple Expression **************************************
					// ************************************************************************
					IBinaryBooleanExpression l = (IBinaryBooleanExpression) exp;
					// Binary expressions cover comparison operators, which get one node per
					// operator, and AND/OR, which are turned into two-element multi nodes.
					int opType = l.getOperator().operatorType();
					// Before the operator is matched, a variable-list operand is allowed only for
					// IN and NOT IN.
					if (OperatorToolKit.isBinaryConditionOperator(opType)) {

						// Only IN / NOT IN accept a variable list operand
						if (!(opType == 556793857
								|| opType == 556793858 || (!ExpressionToolKit
								.isVariableList(l.getExpression2()
										.expressionType()) && !ExpressionToolKit
								.isVariableList(l.getExpression1()
										.expressionType()))))
						{

							// Example: an Equals whose second operand is a variable list fails the
							// guard above and raises 5870. The same operand under IN passes, and
							// so does an Equals where neither side is a list.
							throw new SyntaxError(
									5870);
						}
						// For every comparison, Java evaluates constructor arguments left to
						// right, so expression1 is built, and recorded in exe2Def, before
						// expression2.
						if (opType == 556794112) {
							// Less than
							LessThanImpl lessThan = new LessThanImpl(
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context));
							return lessThan;
						} else if (opType == 556794368) {
							// less than or equals
							LessThanEqualsImpl lessThanEquals = new LessThanEqualsImpl(
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context));
							return lessThanEquals;
						} else if (opType == 556793872) {
							// Equals
							EqualsImpl equals = new EqualsImpl(buildFilter(l
									.getExpression1(), context), buildFilter(l
									.getExpression2(), context));
							return equals;
						} else if (opType == 556793888) {
							// Not Equals
							NotEqualsImpl notEquals = new NotEqualsImpl(
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context));
							return notEquals;
						} else if (opType == 556793984) {
							// more than or equals
							MoreThanEqualsImpl moreThanEquals = new MoreThanEqualsImpl(
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context));
							return moreThanEquals;
						} else if (opType == 556793920) {
							// more than
							MoreThanImpl moreThan = new MoreThanImpl(
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context));
							return moreThan;
						} else if (opType == 556793860) {
							// Like
							if (!ExpressionToolKit.isConstant(l.getExpression2()
									.expressionType()))
							{
								// A pattern that is not a constant, such as a reference, is built
								// recursively like any other operand.
								IFilterExpression var = buildFilter(
										l.getExpression2(), context);

								LikeImpl like = new LikeImpl(buildFilter(l
										.getExpression1(), context), var);
								return like;
							}

							// A constant pattern skips toVarNode. Its raw text from getValue is
							// stored as a string, whatever data type the constant declares.
							IVarNode var = new VarNodeImpl();
							try {
								// A ConditionException while reading the pattern text is wrapped
								// as 5808.
								String dataType1 = ((IConstant) l.getExpression2()).getValue();
								var.putValue(dataType1);
							} catch (ConditionException e) {
								throw new DSException(5808, e);
							}
							LikeImpl like = new LikeImpl(buildFilter(l
									.getExpression1(), context), var);
							return like;
						} else if (opType == 556793864) {
							// Not Like
							if (!ExpressionToolKit.isConstant(l.getExpression2()
									.expressionType()))
							{
								// NOT LIKE follows the same two paths as LIKE. A non-constant
								// pattern is built recursively; a constant pattern is kept as raw
								// text, and a read failure is wrapped as 5809.
								IFilterExpression var = buildFilter(
										l.getExpression2(), context);

								NotLikeImpl notLike = new NotLikeImpl(buildFilter(l
										.getExpression1(), context), var);
								return notLike;
							}

							IVarNode var = new VarNodeImpl();
							try {
								String dataType2 = ((IConstant) l.getExpression2()).getValue();
								var.putValue(dataType2);

							} catch (ConditionException e) {
								throw new DSException(5809, e);
							}

							NotLikeImpl notLike = new NotLikeImpl(buildFilter(l
									.getExpression1(), context), var);
							return notLike;

						} else if (opType == 556793857) {
							// In
							InImpl in = new InImpl(buildFilter(l
									.getExpression1(), context), buildFilter(l
									.getExpression2(), context));
							// IN and NOT IN are the only binary operators that can reach this
							// point with a variable-list operand, which is built into a
							// VarListImpl.
							return in;
						} else if (opType == 556793858) {
							// Not In
							NotInImpl notIn = new NotInImpl(buildFilter(l
									.getExpression1(), context), buildFilter(l
									.getExpression2(), context));
							return notIn;
						} else {
							
							// An operator that passes the binary-condition check but matches none
							// of the codes above raises 5810.
							throw new SyntaxError(
									5810, new String[]{"Unknow Operator Type!"});
						}

					} else if (OperatorToolKit.isMultiLogicOperator(opType)) {
						if (opType == -2125463550) {
							// AND
							AndImpl and = new AndImpl(
									new IFilterExpression[] {
											buildFilter(l.getExpression1(),
													context),
											buildFilter(l.getExpression2(),
													context) });
							// A binary AND becomes the same AndImpl used for n-ary AND, holding
							// exactly two children. A binary OR likewise becomes a two-element
							// OrImpl.
							return and;
						} else if (opType == -2125463548) {
							// Or
							OrImpl or = new OrImpl(new IFilterExpression[] {
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context) });
							return or;
						} else {
							// A multi-logic operator other than AND and OR raises 5811 here. A
							// binary operator in neither family raises 5812.
							throw new SyntaxError(
									5811, new String[]{"Unknow Operator Type!"});
						}
					} else {
						throw new SyntaxError(5812, new String[]{"Unknow Operator Type!"});
					}
				} else if (ExpressionToolKit.isTripleExp(expType)) {
					// ************************************************************************
					// *** Triple Tuple Expression **************************************
					// ************************************************************************
					ITripleTupleExpression l = (ITripleTupleExpression) exp;
					// Ternary expressions support only BETWEEN and NOT BETWEEN. Their three
					// operands are built in order: the tested value, then the two bounds.
					int opType = l.getOperator().operatorType();
					if (OperatorToolKit.isTernaryConditonOperator(opType)) {
						if (opType == 1093664769) {
							// Between
							BetweenImpl between = new BetweenImpl(buildFilter(l
									.getExpression1(), context), buildFilter(l
									.getExpression2(), context), buildFilter(l
									.getExpression3(), context));
							return between;
						} else if (opType == 1093664770) {
							// NOT BETWEEN mirrors BETWEEN with the same operand order.
							NotBetweenImpl notBetween = new NotBetweenImpl(
									buildFilter(l.getExpression1(), context),
									buildFilter(l.getExpression2(), context),
									buildFilter(l.getExpression3(), context));
							return notBetween;

						} else {
							throw new SyntaxError(
									5813, new String[]{"Unknow Operator Type!"});
						}
					} else {
						// A triple expression whose operator is not a ternary condition operator
						// raises 5814. An unmatched ternary code raises 5813.
						throw new SyntaxError(
								5814, new String[]{"Unknow Operator Type!"});
					}

				} else if (ExpressionToolKit.isMultiExp(expType)) {
					// ************************************************************************
					// *** Multi Tuple Expression ***************************************
					// ************************************************************************
					IMultiBooleanExpression l = (IMultiBooleanExpression) exp;
					int opType = l.getOperator().operatorType();
					if (OperatorToolKit.isMultiLogicOperator(opType)) {
						IExpression[] es = l.getExpressions();
						// The children are built before the operator is matched. With an unknown
						// operator, any exe2Def entries they add remain in the map even though
						// 5812 is thrown.
						IFilterExpression[] fs = new IFilterExpression[es.length];
						for (int i = 0; i < fs.length; i++) {

							fs[i] = buildFilter(es[i], context);
						}

						// The result array keeps the source order, so an n-ary AND of three
						// clauses becomes one AndImpl with three children, not nested pairs.
						if (opType == -2125463550) {
							// AND
							AndImpl and = new AndImpl(fs);
							return and;
						} else if (opType == -2125463548) {
							// Or
							OrImpl or = new OrImpl(fs);
							return or;
						} 
					}
					// ************************************************************************
					// *** Illegal Expression Encountered *************************************
					// ************************************************************************
					throw new SyntaxError(
							5812, new String[]{"Unknow Operator Type!"});
				}

			} else if (ExpressionToolKit.isCalculateExp(expType)) {
				// ************************************************************************
				// *** Single Cal Expression ****************************************
				// ************************************************************************
				if (ExpressionToolKit.isSingleExp(expType)) {

					// ************************************************************************
					// *** Single Cal Expression ****************************************
					// ************************************************************************
					ISingleCalculateExpression l = (ISingleCalculateExpression) exp;

					// Of all single calculate expressions, only this special-function operator
					// code is accepted. Any other code raises 5812.
					if (l.getOperator().operatorType() == 335544321) 
					{
						// The operator object is cast to the calculate-side SpecialFuncImpl so
						// that its special formula info can be read.
						SpecialFuncImpl sf = (SpecialFuncImpl) l.getOperator();
						sf.getSpecFmlInfo();
						IVar child = (IVar) buildFilter(l
								.getExpression(), context);
						// The function's operand must build to a reference node. Constants, lists
						// and nested expressions raise 5815.
						if(ExpTypes.isReferenceEXP(child.FilterType()))
						{
							
							// Only the reference name is reused. The RefImpl child stays in
							// exe2Def, but the CalRefImpl built from it is not added.
							String tmp = ((RefImpl) child).getReferenceName();
							
							CalRefImpl calRef =  new CalRefImpl(tmp);
							// The executor-side SpecialFuncImpl, written with its full name
							// because it shares a simple name with the calculate-side class, pairs
							// the new CalRefImpl with the function's formula info.
							com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl specFunc = new com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl(calRef,sf.getSpecFmlInfo());
							
							return specFunc;
						}
						else
						{
							throw new SyntaxError(
									5815, new String[]{"Unsupport Operator Type !"});
						}
						

					} else {
						throw new SyntaxError(
								5812, new String[]{"Unknow Operator Type!"});
					}
				}
				// ************************************************************************
				// *** Illegal Expression Encountered *************************************
				// ************************************************************************
				else {
					// Calculate expressions other than single ones are not supported and raise
					// 5812.
					throw new SyntaxError(
							5812,new String[]{"Unknow Operator Type!"});
				}

			} else {
				// Any expression-type code outside the variable, tuple and calculate families ends
				// here.
				throw new SyntaxError(
						5815, new String[]{"Unknow Expression Type!"});
			}

		// Reached only by branches that build nothing: a parameter, a variable kind no branch
		// matches, or a tuple kind that is not single, binary, triple or multi.
		return null;
	}

	/**
	 * Reads the constant's declared data type and parses its text, or for temporal types its
	 * object value, into the matching Java type. A parse failure becomes a DSException whose code
	 * and message name the type.
	 */
	private IFilterExpression toVarNode(IConstant constants) throws NumberFormatException, ConditionException,DSException {
		// A new node is made for each constant, so separate constants never share a value node.
		IVarNode var = new VarNodeImpl();
		switch (constants.getDataType()) {
		case -7:
			// bit
			String str = constants.getValue();
			// The bit comparison ignores case. For example, "YES" stores true and "No" stores
			// false, while "2" or "maybe" raises 5816 with the text as its argument.
			if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("no")
					|| str.equalsIgnoreCase("0")) {
				var.putValue(false);
			} else if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes")
					|| str.equalsIgnoreCase("1")) {
				var.putValue(true);
			} else {
				throw new DSException(5816,
						new String[]{"fault value -{value}", str});
			}
			break;
		case 12:
			// varchar
			var.putValue(constants.getValue());
			break;
		case 3:
			// decimal
			try{
			// BigDecimal keeps the exact decimal text, so "0.10" keeps its scale rather than
			// becoming a binary fraction.
			var.putValue(new BigDecimal(constants.getValue()));
			}catch(NumberFormatException e)
			{
				throw new DSException(5866, new String[]{"The type is decimal."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			
			break;
		case 8:
			// double
			try{
			// The double case is the only one that sets the node's data type explicitly before
			// storing the value.
			var.setDataType(constants.getDataType());
			var.putValue(Double.parseDouble(constants.getValue()));
			}catch(NumberFormatException e)
			{
				throw new DSException(5865, new String[]{"The type is double."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			break;
		case 6:
			// float
			try{
			// Float parsing accepts what Float.parseFloat accepts. For example, "1e3" gives
			// 1000.0, while text such as "abc" raises 5864.
			var.putValue(Float.parseFloat(constants.getValue()));
			}catch(NumberFormatException e)
			{
				throw new DSException(5864, new String[]{"The type is float."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			break;
		case -6:
			// tinyint
			try{
			// Byte range is -128 to 127. For example, "200" throws NumberFormatException and is
			// reported as 5860.
			var.putValue(Byte.parseByte(constants.getValue()));
			}catch(NumberFormatException e)
			{
				throw new DSException(5860, new String[]{"The type is byte."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			break;
		case -5:
			// bigint
			try{
			// Long parsing has no grouping support, so "1,000" raises 5863 here even though the
			// same text is accepted in the integer case.
			var.putValue(Long.parseLong(constants.getValue()));
			}catch(NumberFormatException e)
			{
				throw new DSException(5863, new String[]{"The type is long."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			break;
		case 4:
			// integer
			try{
				// Integer constants go through the default-locale integer NumberFormat, not
				// Integer.parseInt, so grouping separators are accepted. Text left after the
				// number, or a value beyond the int range, raises 5862.
				ParsePosition pos = new ParsePosition(0);
				// Parsing with a ParsePosition returns null on failure instead of throwing, and it
				// leaves the index where parsing stopped.
				Number iValue = NumberFormat.getIntegerInstance().parse(
					constants.getValue(), pos);
				// Three checks apply. For "12.5" the parse stops at index 2, which is less than
				// the length 4, so it fails. For "3000000000" the long value differs from the
				// truncated int, so it fails. For "1,234" under a comma-grouping locale, the
				// result is 1234.
				if (iValue == null || pos.getIndex() != constants.getValue().length()
						|| iValue.longValue() != iValue.intValue()) {
					throw new NumberFormatException("For input string: \"" + constants.getValue() + "\"");
				}
				// The catch below takes any Exception, including the NumberFormatException thrown
				// just above, and reports it as 5862.
				var.putValue(iValue.intValue());
			}catch(Exception e)
			{
				throw new DSException(5862, new String[]{"The type is integer."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			
			break;
		case 5:
			// smallint
			try{
			// Short range is -32768 to 32767. For example, "40000" raises 5861.
			var.putValue(Short.parseShort(constants.getValue()));
			}catch(NumberFormatException e)
			{
				throw new DSException(5861, new String[]{"The type is short."+"The value is "+constants.getValue()+". Ensure that the data types of filter columns and values are consistent."+
				"Detail:"+e.getMessage()});
			}
			break;
			case  92:
				// time
				try
				{
					// Time, date and timestamp constants are read through getObjectValue and cast
					// to java.util.Date. Only the epoch milliseconds are carried into the Mirevo
					// wrapper type.
					java.util.Date time =  (Date) constants.getObjectValue();
					// Only a ConditionException from reading the object value is caught, and it is
					// reported as 5857 with its message.
					var.putValue(new MirevoTime(time.getTime()));
				}
				catch(ConditionException e)
				{
					throw new DSException(5857, new String[]{e.getMessage()});
				}
				break;
			case  91:
				// date
				try
				{
					java.util.Date time =  (Date) constants.getObjectValue();
					// The date case follows the time case: the epoch milliseconds of the Date go
					// into a MirevoDate. A read failure is reported as 5858.
					var.putValue(new MirevoDate(time.getTime()));
				}
				catch(ConditionException e)
				{
					throw new DSException(5858, new String[]{e.getMessage()});
				}
				break;
			case  93:
				// timestamp
				try
				{
					java.util.Date time =  (Date) constants.getObjectValue();
					// The timestamp case builds a MirevoTimeStamp from the epoch milliseconds. A
					// read failure is reported as 5859.
					var.putValue(new MirevoTimeStamp(time.getTime()));
				}
				catch(ConditionException e)
				{
					throw new DSException(5859, new String[]{e.getMessage()});
				}
				break;
		default:
			// Any other data type code raises 5817, with the type's readable name from Types as
			// the message argument.
			throw new DSException(5817, new String[]{"UnSupport data type - {0}. ", Types.getDataTypeName(constants.getDataType())});
			
			
		}
		// The node returned holds the value converted for the constant's declared type.
		return var;
	}
}
