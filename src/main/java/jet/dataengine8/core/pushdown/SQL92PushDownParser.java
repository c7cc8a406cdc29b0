/*
 * Turns pushed-down filter and sort expression trees into SQL-92 text fragments.
 * getSQLConditionString passes each filter expression to expressionToString, which picks a
 * variable, logic or condition renderer by expression type; those renderers recurse through
 * wrapExpression, and several top-level filters are joined with AND. Field, formula and parameter
 * names are resolved through the inherited resource container, and each lookup must match with
 * containsIgnoreCase before its other accessors are read. The condition and sort strings are
 * cached in filterString and sortString, so after a non-null result later calls return the same
 * text. Top-N rendering is not supported.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUSupportInfo;

class SQL92PushDownParser extends ExpPushDownParser {

	/**
	 * SQL tokens used to build the fragments; the renderers put exactly one SPACE between operands
	 * and keywords.
	 */
	private final static String LEFT_PAREN = "(";
	private final static String RIGHT_PAREN = ")";
	private final static String SPACE = " ";
	private final static String QUOTE = "'";
	private final static String COMMA = ",";
	private final static String IS_NULL = "IS NULL";
	private final static String IS_NOT_NULL = "IS NOT NULL";
	private final static String AND = "AND";
	private final static String OR = "OR";
	private final static String NOT = "NOT";
	private final static String EQ = "=";
	private final static String NE = "<>";
	private final static String LT = "<";
	private final static String LE = "<=";
	private final static String GE = ">=";
	private final static String GT = ">";
	private final static String IN = "IN";
	private final static String LIKE = "LIKE";
	private final static String BETWEEN = "BETWEEN";

	/**
	 * Passes the resource container, connection and support info straight to the superclass, which
	 * holds the state the renderers read.
	 */
	protected SQL92PushDownParser(
			ResourceContainer resource,
			JDSConnection jConnection,
			JetUSupportInfo feature
	) throws DSException {
		super(resource, jConnection, feature);
	}

	@Override
	public String getSQLConditionString() throws DSException {
		// A null filterString means no condition has been rendered yet; with no pushed filters the
		// method returns null and leaves the cache empty, so it checks again on the next call.
		if (filterString == null) {
			if (pushFilterExps.size() < 1) {
				return null;
			} else if (pushFilterExps.size() == 1) {
				// A single filter is used unwrapped, while several filters each get parentheses in
				// joinWithAnd so their own AND/OR keeps its precedence.
				filterString = expressionToString((IExpression) (pushFilterExps.get(0)));
			} else {
				String[] filterStrings = new String[pushFilterExps.size()];
				for (int i = 0; i < filterStrings.length; i++) {
					filterStrings[i] = expressionToString(((IExpression) (pushFilterExps
							.get(i))));
				}
				filterString = joinWithAnd(filterStrings);
			}
		}

		return filterString;
	}

	/**
	 * Wraps every fragment in parentheses and puts AND between neighbours, for example ["a = 1",
	 * "b > 2"] becomes "(a = 1) AND (b > 2)"; an empty array gives an empty string.
	 */
	private String joinWithAnd(String[] filterStrings) {

		StringBuffer joinedBuffer = new StringBuffer();
		for (int i = 0; i < filterStrings.length; i++) {
			joinedBuffer.append(LEFT_PAREN);
			joinedBuffer.append(filterStrings[i]);
			joinedBuffer.append(RIGHT_PAREN);
			if (i < filterStrings.length - 1) {
				joinedBuffer.append(SPACE);
				joinedBuffer.append(AND);
				joinedBuffer.append(SPACE);
			}
		}

		return joinedBuffer.toString().trim();
	}

	/**
	 * Central dispatcher that every renderer calls back into for sub-expressions; an expression
	 * that is not a variable, logic or condition expression raises DSException 2520.
	 */
	private String expressionToString(IExpression exp) throws DSException {
		if (ExpressionToolKit.isVariableExp(exp.expressionType()))
			return variableToString(exp);
		else if (ExpressionToolKit.isLogicExp(exp.expressionType()))
			return logicToString((ILogicExpression) exp);
		else if (ExpressionToolKit.isConditionExp(exp.expressionType()))
			return conditionToString((IConditionExpression) exp);
		else
			throw new DSException(
					2520,
					new Object[] { "local condition exp type error : " + exp.expressionType() });
	}

	/**
	 * Chooses a renderer by how many operands the condition has: one for IS [NOT] NULL, two for
	 * comparisons, IN and LIKE, three for BETWEEN.
	 */
	private String conditionToString(IConditionExpression exp) throws DSException {
		if (ExpressionToolKit.isSingleConditionExp(exp.expressionType()))
			return singleConditionToString((ISingleConditionExpression) exp);
		else if (ExpressionToolKit.isBinaryConditionExp(exp.expressionType()))
			return binaryConditionToString((IBinaryConditionExpression) exp);
		else if (ExpressionToolKit.isTripleConditonExp(exp.expressionType()))
			return tripleConditionToString((ITripleConditionExpression) exp);
		else
			throw new DSException(2521,
					new Object[] { "condition exp type error : " + exp.expressionType() });
	}

	/**
	 * Renders "x BETWEEN lo AND hi" or "x NOT BETWEEN lo AND hi"; any operand that is not a
	 * variable is wrapped in parentheses, for example "(a + b) BETWEEN 1 AND 5".
	 */
	private String tripleConditionToString(ITripleConditionExpression exp) throws DSException {
		IOperator op = exp.getOperator();
		StringBuffer conditionBuffer = new StringBuffer();
		conditionBuffer.append(wrapExpression(exp.getExpression1()));
		conditionBuffer.append(SPACE);
		if (OperatorToolKit.isBetween(op.operatorType())) {
			conditionBuffer.append(BETWEEN);
		} else if (OperatorToolKit.isNotBetween(op.operatorType())) {
			conditionBuffer.append(NOT);
			conditionBuffer.append(SPACE);
			conditionBuffer.append(BETWEEN);
		} else {
			throw new DSException(
					2522,
					new Object[] { "triple condition op type error : " + op.operatorType() });
		}

		conditionBuffer.append(SPACE);
		conditionBuffer.append(wrapExpression(exp.getExpression2()));
		conditionBuffer.append(SPACE);
		conditionBuffer.append(AND);
		conditionBuffer.append(SPACE);
		conditionBuffer.append(wrapExpression(exp.getExpression3()));
		return conditionBuffer.toString();
	}

	/**
	 * The operand is rendered without parentheses, giving text such as "col IS NULL"; any other
	 * operator raises DSException 2523.
	 */
	private String singleConditionToString(ISingleConditionExpression exp)
			throws DSException {
		IOperator op = exp.getOperator();
		if (OperatorToolKit.isNull(op.operatorType()))
			return expressionToString(exp.getExpression()) + SPACE + IS_NULL;
		else if (OperatorToolKit.isNotNull(op.operatorType()))
			return expressionToString(exp.getExpression()) + SPACE + IS_NOT_NULL;
		else
			throw new DSException(
					2523,
					new Object[] { "single condition op type error : " + op.operatorType() });
	}

	/**
	 * Maps each supported operator type code to its SQL symbol between the two operands; an
	 * unlisted code raises DSException 2524.
	 */
	private String binaryConditionToString(IBinaryConditionExpression exp)
			throws DSException {
		IOperator op = exp.getOperator();
		StringBuffer conditionBuffer = new StringBuffer();
		conditionBuffer.append(wrapExpression(exp.getExpression1()));
		conditionBuffer.append(SPACE);
		switch (op.operatorType()) {
		case 556793872:
			conditionBuffer.append(EQ);
			break;
		case 556793888:
			conditionBuffer.append(NE);
			break;
		case 556794112:
			conditionBuffer.append(LT);
			break;
		case 556793920:
			conditionBuffer.append(GT);
			break;
		case 556794368:
			conditionBuffer.append(LE);
			break;
		case 556793984:
			conditionBuffer.append(GE);
			break;
		// For IN and NOT IN the right operand is normally a variable list, which gets no extra
		// parentheses from wrapExpression because variableListToString adds its own, giving "a IN
		// (1, 2)".
		case 556793857:
			conditionBuffer.append(IN);
			break;
		case 556793858:
			conditionBuffer.append(NOT);
			conditionBuffer.append(SPACE);
			conditionBuffer.append(IN);
			break;
		case 556793860:
			conditionBuffer.append(LIKE);
			break;
		case 556793864:
			conditionBuffer.append(NOT);
			conditionBuffer.append(SPACE);
			conditionBuffer.append(LIKE);
			break;
		default:
			throw new DSException(
					2524,
					new Object[] { "binary condition op type error : " + op.operatorType() });
		}

		conditionBuffer.append(SPACE);
		conditionBuffer.append(wrapExpression(exp.getExpression2()));
		return conditionBuffer.toString();
	}

	/**
	 * Sends NOT to singleLogicToString and AND/OR to multiLogicToString, choosing by the operator
	 * type rather than the expression type.
	 */
	private String logicToString(ILogicExpression exp) throws DSException {
		if (OperatorToolKit.isSingleLogicOperator(exp.getOperator().operatorType()))
			return singleLogicToString((ISingleLogicExpression) exp);
		else if (OperatorToolKit.isMultiLogicOperator(exp.getOperator().operatorType()))
			return multiLogicToString((IMultiTupleExpression) exp);
		else
			throw new DSException(2525,
					new Object[] { "logic exp type error : " + exp.expressionType() });
	}

	/**
	 * Puts the keyword between wrapped operands, for example three conditions under OR give "(a =
	 * 1) OR (b = 2) OR (c IS NULL)"; at least one sub-expression is required, since the first is
	 * read by index without a check.
	 */
	private String multiLogicToString(IMultiTupleExpression exp) throws DSException {
		IExpression[] subExps = exp.getExpressions();

		StringBuffer logicBuffer = new StringBuffer();
		String opationStr = null;
		if (OperatorToolKit.isOr(exp.getOperator().operatorType()))
			opationStr = OR;
		else if (OperatorToolKit.isAnd(exp.getOperator().operatorType()))
			opationStr = AND;
		else
			throw new DSException(2526,
					new Object[] { "multiple logic exp type error : "
							+ exp.expressionType() });

		logicBuffer.append(wrapExpression(subExps[0]));
		for (int i = 1; i < subExps.length; i++) {
			logicBuffer.append(SPACE);
			logicBuffer.append(opationStr);
			logicBuffer.append(SPACE);
			logicBuffer.append(wrapExpression(subExps[i]));
		}

		return logicBuffer.toString();
	}

	/**
	 * NOT over a boolean constant is folded into an always-true or always-false condition.
	 */
	private String singleLogicToString(ISingleLogicExpression singleLogicExp)
			throws DSException {
		// The constant test ignores case, so "TRUE" and "true" both give " 1<>1 " and "False"
		// gives " 1=1 ", with surrounding spaces; any other operand is rendered as "NOT (...)".
		StringBuffer logicBuffer = new StringBuffer();
		IExpression subExp = singleLogicExp.getExpression();
		try {
			if (subExp instanceof IConstant
					&& (((IConstant) subExp).getValue().equalsIgnoreCase("true") || ((IConstant) subExp)
							.getValue().equalsIgnoreCase("false"))) {
				if (((IConstant) subExp).getValue().equalsIgnoreCase("true")) {
					logicBuffer.append(" 1<>1 ");
				} else {
					logicBuffer.append(" 1=1 ");
				}
			} else {
				logicBuffer.append(NOT);
				logicBuffer.append(SPACE);
				logicBuffer.append(wrapExpression(singleLogicExp.getExpression()));
			}
		} catch (ConditionException e) {
			throw new DSException(
					2527,
					new Object[] { "sub exp type error : " + subExp.expressionType() });
		}

		return logicBuffer.toString();
	}

	/**
	 * non-variable expressions are wrapped in parentheses
	 */
	private String wrapExpression(IExpression exp) throws DSException {
		StringBuffer buffer = new StringBuffer();
		if (!ExpressionToolKit.isVariableExp(exp.expressionType()))
			buffer.append(LEFT_PAREN);

		buffer.append(expressionToString(exp));

		if (!ExpressionToolKit.isVariableExp(exp.expressionType()))
			buffer.append(RIGHT_PAREN);

		return buffer.toString();
	}

	/**
	 * generate sql string for variable exp
	 * 
	 * @param exp
	 * @return
	 * @throws DSException
	 */
	private String variableToString(IExpression exp) throws DSException {
		// References, formulas and parameters all go through referenceToString, which tells them
		// apart again; constants and variable lists have their own renderers.
		if (ExpressionToolKit.isReference(exp.expressionType())
				|| ExpressionToolKit.isFormula(exp.expressionType())) {
			return referenceToString(exp);
		} else if (ExpressionToolKit.isConstant(exp.expressionType())) {
			return constantToString((IConstant) exp);
		} else if (ExpressionToolKit.isVariableList(exp.expressionType())) {
			return variableListToString((IVariableList) exp);
		} else if (ExpressionToolKit.isParameter(exp.expressionType())) {
			return referenceToString(exp);
		} else
			throw new DSException(
					2527,
					new Object[] { "sub exp type error : " + exp.expressionType() });
	}

	/**
	 * read expression and generate a string for constant value
	 * 
	 * @param constant
	 * @return
	 * @throws DSException
	 */
	private String constantToString(IConstant constant) throws DSException {
		try {
			// Time constants must have a non-null value; they are converted from the Date object
			// value by QueryTransform using the data type and the inherited support info.
			if (Types.isTimeType(constant.getDataType())) {
				if(constant.getValue() == null)
					throw new DSException(2528,
						new Object[]{"constant date value was null"});
				return QueryTransform.convertDateString((Date)constant.getObjectValue(), constant.getDataType(), supportInfo);
			} else if (Types.isStringType(constant.getDataType())) {
				// String constants are formatted by StringTools; all other types go to
				// literalToString, which adds quotes only when the value contains whitespace.
				return StringTools.getSQLString4pushdownParser(constant.getValue());
			} else {
				return literalToString(constant.getValue());
			}
		} catch (ConditionException e) {
			throw new DSException(2529,
					new Object[] { "ConditionException" }, e);
		}
	}

	/**
	 * cast variable list to string
	 * 
	 * @param varList
	 * @return
	 * @throws DSException
	 */
	private String variableListToString(IVariableList varList) throws DSException {
		// Renders the items comma-separated inside parentheses, for example three constants give
		// "(1, 2, 3)" and an empty list gives "()"; each item goes through expressionToString
		// without extra wrapping.
		StringBuffer listBuffer = new StringBuffer();
		listBuffer.append(LEFT_PAREN);
		for (int i = 0; i < varList.size(); i++) {
			listBuffer.append(expressionToString(varList.getVariableExp(i)));
			if (i < varList.size() - 1) {
				listBuffer.append(COMMA);
				listBuffer.append(SPACE);
			}
		}
		listBuffer.append(RIGHT_PAREN);
		return listBuffer.toString();
	}

	/**
	 * read an expression to generate dataset name or reference name.
	 * 
	 * @param exp
	 * @return
	 * @throws DSException
	 */
	private String referenceToString(IExpression exp) throws DSException {
		String returnString = null;
		try {
			// The name must be known to the resource container, matched without regard to case;
			// the accessors below are called only after that match.
			if (resource.containsIgnoreCase(exp.getName())) {
				if (ExpressionToolKit.isReference(exp.expressionType())) {
					resource.getStringValue();
					// A reference must resolve to a database field that is a JRdbDataField, and
					// its SQL name is built by NamingTools from the connection cast to
					// RdbConnection.
					if (!resource.wasField())
						throw new DSException(
								2531,
								new Object[] { returnString + " is not db field" });

					JAttribute jAtt = resource.getJAttribute();
					if (jAtt instanceof JRdbDataField) {
						returnString = 
							NamingTools.getDSName((RdbConnection) connection, (JRdbDataField) 
								jAtt);
					} else
						throw new DSException(
								2532,
								new Object[] { exp.getName() + " not rdb data field" });
				} else if (ExpressionToolKit.isFormula(exp.expressionType())) {
					// For formulas the push-down text is read first and only then checked with
					// wasFormula, so a non-formula entry still raises DSException 2533.
					returnString = resource.getFormulaPushDownString();
					if (!resource.wasFormula())
						throw new DSException(
								2533,
								new Object[] { returnString + " is not formula" });
				} else if (ExpressionToolKit.isParameter(exp.expressionType())) {
					// Parameters are rendered through ParameterImpl with true passed to
					// getStringValue; an expression of any other type that matched leaves
					// returnString null.
					returnString = ((ParameterImpl) exp).getStringValue(true);
				}
			} else {
				throw  new DSException(2534, new Object []{
						"internal error, can not found " + returnString + " in resource container"});
			}

		} catch (ConditionException e) {
			throw new DSException(2535,
					new Object[] { "ConditionException" }, e);
		}
		return returnString;
	}

	@Override
	public String getSQLSortString() throws DSException {
		// Rendered only once per parser; when no sort expression was pushed down the method
		// returns null and does not cache anything.
		if (sortString == null) {
			if (pushSortExp == null)
				return null;
			ISortInformation[] sortInformationArray = null;
			IOperatorInformation operationInfo =
				((ISortOperator) pushSortExp.getOperator()).getOperatorInformation();
			// The sort operator carries either one sort entry or a collector of them; both cases
			// are turned into a plain array in the collector's order.
			if (OperatorInfoToolkit.isSortInformation(operationInfo.informationType())) {
				ISortInformation sortInfo = (ISortInformation) operationInfo;
				sortInformationArray = new ISortInformation[]{sortInfo};
			} else if (OperatorInfoToolkit.isSortInformationCollector(operationInfo
					.informationType())) {
				ISortInformationCollector sortCollector =
					(ISortInformationCollector) operationInfo;
				sortInformationArray = new ISortInformation[sortCollector.size()];
				for (int i = 0; i < sortInformationArray.length; i++) {
					sortInformationArray[i] = sortCollector.getSortInformation(i);
				}
			}
			// The result may still be null when every entry has sort type 0, in which case the
			// next call renders it again.
			sortString = sortInformationsToString(sortInformationArray);
		}

		return sortString;
	}

	/**
	 * sort type 0 means unsorted and is skipped
	 */
	private String sortInformationsToString(ISortInformation[] sortInfos)
			throws DSException {
		// Entries are separated by ", " only once something has been written, so skipped entries
		// leave no stray commas; for example a ASC, b with type 0 and c DESC give "A ASC, C DESC"
		// with names from referenceToString.
		StringBuffer sortBuffer = new StringBuffer();
		for (int i = 0; i < sortInfos.length; i++) {
			if (sortInfos[i].getSortType() != 0) {
				if (sortBuffer.length() > 0) {
					sortBuffer.append(COMMA);
					sortBuffer.append(SPACE);
				}
				sortBuffer.append(referenceToString(sortInfos[i].getReference()));
				sortBuffer.append(SPACE);
				sortBuffer.append(sortTypeToString(sortInfos[i]));
			}
		}
		// A buffer with no entries returns null so that callers can leave out the ORDER BY clause
		// entirely.
		return sortBuffer.length() < 1 ? null : sortBuffer.toString().trim();
	}

	private String sortTypeToString(ISortInformation sortInfo) throws DSException {
		// Type 1 gives ASC and type 2 gives DESC; type 0 is filtered out before this call, and any
		// other value raises DSException 2536.
		if (sortInfo.getSortType() == 1)
			return "ASC";
		else if (sortInfo.getSortType() == 2)
			return "DESC";
		else
			throw new DSException(2536,
					new Object[] { "sort type error : " + sortInfo.getSortType() });
	}

	/**
	 * parse literal if it has white space then add ' in the begin and end
	 * 
	 * @param literal
	 * @return
	 */
	private String literalToString(String literal) {
		// Scans for any whitespace character; "12.5" is returned as is, while "New York" becomes
		// 'New York'.
		char[] chars = literal.toCharArray();
		boolean has_blank = false;
		for (int i = 0; i < chars.length; i++) {
			if (Character.isWhitespace(chars[i])) {
				has_blank = true;
				break;
			}
		}
		if (has_blank)
			return QUOTE + literal + QUOTE;
		else
			return literal;
	}

	/**
	 * Always throws UnsupportedOperationException, so callers of this parser must not ask for a
	 * top-N clause.
	 */
	@Override
	public String getSQLTopNString() throws DSException {
		throw new UnsupportedOperationException();
	}

}
