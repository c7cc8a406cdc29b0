/*
 * Turns a data-engine condition tree into formula text for conditional formatting by recursive
 * descent over variable, multi-logic, single, binary and triple expressions. The public entry
 * point dispatches on the expression kind. Leaves go through variableToString, operators through
 * operatorToString, and string literals through the quoting helper. Before a binary comparison
 * against a constant or list is rendered, the constant's data type is overwritten from the
 * referenced field, crosstab aggregate or special field, because variableToString picks date,
 * time, date-time or quoted output from that type; the constants in the tree are therefore changed
 * as a side effect of conversion.
 */
package jet.report.conditionalFormatting;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.Functions;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class IExpressionToFormulaTool {

    /**
     * Renders a leaf expression. The output depends on both the expression kind and, for
     * constants, the data type currently set on it.
     */
    private static String variableToString(IVariableExpression exp) throws ConditionException {
	if (ExpressionToolKit.isReference(exp.expressionType())
		|| ExpressionToolKit.isFormula(exp.expressionType())
		|| ExpressionToolKit.isParameter(exp.expressionType())) {
	    // References, formulas and parameters are all written the same way: @ followed by the name
	    // in double quotes.
	    return "@\"" + exp.getName() + "\"";
	} else if (ExpressionToolKit.isConstant(exp.expressionType())) {
	    if (((IConstant) exp).isSpecialField()) {
		// Special fields are emitted as their bare name, with no quoting.
		return ((IConstant) exp).getName();
	    } else {
		String value;
		// This data type may have been overwritten by the binary branch of the public method just
		// before this call.
		int datatype = exp.getDataType();
		Functions f = new Functions();
		long y = 0, m = 0, d = 0, hr = 0, min = 0, sec = 0;
		DbDate date = null;
		DbTime time = null;
		DbDateTime dateTime = null;
		
		switch (datatype) {
		case 93:
		    // The constant's string value is parsed into a date-time, then split into its six
		    // components and rebuilt as todatetime(y,m,d,hr,min,sec), so the formula no longer
		    // depends on the string's own format.
		    dateTime = f.ToDateTime(new DbChar(((IConstant) exp).getValue()));
		    dateTime.toString();
		    d = f.Day((DbTimestamp) dateTime).value;
		    y = f.Year((DbTimestamp) dateTime).value;
		    m = f.Month((DbTimestamp) dateTime).value;
		    hr = f.Hour((DbTimestamp) dateTime).value;
		    min = f.Minute((DbTimestamp) dateTime).value;
		    sec = f.Second((DbTimestamp) dateTime).value;
		    value = "todatetime(" + y + "," + m + "," + d + "," + hr + "," + min + "," + sec + ")";
		    return value;
		case 92:
		    // Same approach for times: the value is parsed, then rebuilt from hour, minute and
		    // second.
		    time = f.ToTime(new DbChar(((IConstant) exp).getValue()));
		    hr = f.Hour((DbTime) time).value;
		    min = f.Minute((DbTime) time).value;
		    sec = f.Second((DbTime) time).value;
		    value = "totime(" + hr + "," + min + "," + sec + ")";
		    return value;
		case 91:
		    // Dates are rebuilt in year, month, day order, even though the day is read first.
		    date = f.ToDate(new DbChar(((IConstant) exp).getValue()));
		    d = f.Day((DbDate) date).value;
		    y = f.Year((DbDate) date).value;
		    m = f.Month((DbDate) date).value;
		    value = "todate(" + y + "," + m + "," + d + ")";
		    return value;
		case 12:
		    // This type is treated as text and goes through the quoting helper.
		    return Expression2String(((IConstant) exp).getValue());
		default:
		    // Any other type, numbers for example, is written as the raw value text.
		    return ((IConstant) exp).getValue();
		}
	    }
	} else if (ExpressionToolKit.isVariableList(exp.expressionType())) {
	    IVariableList list = (IVariableList) exp;
	    String result = "";
	    for (int i = 0; i < list.size(); i++) {
		result += variableToString(list.getVariableExp(i)) + ",";
	    }
	    // Drops the trailing comma, so elements 1 and 2 give "1,2," and then "[1,2]".
	    result = result.substring(0, result.length() - 1);
	    return "[" + result + "]";
	} else {
	    return null;
	}
    }

    /**
     * Wraps text as a formula string literal, choosing quote characters so that embedded quotes
     * survive. For a'b"c, the result is "a'b" + '"' + "c".
     */
    private static String Expression2String(String str) {
	if (str == null) {
	    // A null value becomes an empty string literal.
	    return "\"\"";
	}

	int ret1 = str.indexOf("'");
	int ret2 = str.indexOf("\"");
	if (ret1 < 0 && ret2 < 0) {
	    return "\"" + str + "\"";
	} else if (ret1 < 0) {
	    // When the text contains only double quotes, it is wrapped in single quotes instead.
	    return "'" + str + "'";
	} else if (ret2 < 0) {
	    return "\"" + str + "\"";
	} else {
	    // When the text contains both kinds of quote, single quotes stay inside a double-quoted
	    // literal and each double quote is spliced in as a separate '"' literal joined with +.
	    String ret = "\"";
	    for (int i = 0; i < str.length(); i++) {
		char tmpC = str.charAt(i);
		if (tmpC == '"') {
		    ret += "\" + '\"' + \"";
		} else {
		    ret += tmpC;
		}
	    }
	    ret += "\"";
	    return ret;
	}

    }

    /**
     * Converts a condition expression to formula text. For comparisons against
     * constants, the data type of the constants is taken from the referenced field.
     */
    public static String Expression2String(IExpression exp, JetUUniverse dso, String universeName, String schema,
	    ConditionalFormatable cellOrReportHeaderFooter, int scopeLevel, String scopeName) throws ConditionException {
	// Stays empty unless a branch builds it; the multi-logic and binary branches return their own
	// text.
	String expS = "";
	if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
	    return variableToString((IVariableExpression) exp);
	} else if (ExpressionToolKit.isMultiLogicExp(exp.expressionType())) {
	    IMultiLogicExpression multiLogic = (IMultiLogicExpression) exp;
	    ITupleOperator tor = multiLogic.getOperator();
	    IExpression[] exps = multiLogic.getExpressions();
	    // Children are joined with the logic operator and the whole group is wrapped in
	    // parentheses, so nesting is preserved, e.g. ( a && b && c).
	    expS = "( " + Expression2String(exps[0], dso, universeName, schema, cellOrReportHeaderFooter, scopeLevel,
		    scopeName);
	    for (int i = 1; i < exps.length; i++) {
		String operatorStr = operatorToString(tor.operatorType());
		expS += operatorStr;
		// A child whose operator code is the negation code used by the single-expression switch is
		// unwrapped and written as !(inner). Every child is cast to a tuple expression here.
		if (((ITupleExpression) exps[i]).getOperator().operatorType() == 290455553) {
		    expS += " !(" + Expression2String(((ISingleLogicExpression) exps[i]).getExpression(), dso, universeName,
			    schema, cellOrReportHeaderFooter, scopeLevel, scopeName)+ ")";
		} else {
		    expS += Expression2String(exps[i], dso, universeName, schema, cellOrReportHeaderFooter, scopeLevel, scopeName);
		}
	    }
	    expS += ")";
	    return expS;
	} else if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
	    ISingleBooleanExpression singleExp = (ISingleBooleanExpression) exp;
	    String expStr = Expression2String(singleExp.getExpression(), dso, universeName, schema, cellOrReportHeaderFooter,
		    scopeLevel, scopeName);
	    switch (singleExp.getOperator().operatorType()) {
	    // isnull, notnull and negation are the only single operators handled; any other falls
	    // through to the unsupported log at the end.
	    case 288358401:
		return "isnull(" + expStr + ")";
	    case 288358402:
		return "notnull(" + expStr + ")";
	    case 290455553:
		return "!(" + expStr + ")";
	    default:
		break;
	    }
	} else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
	    String expS1 = "";
	    String expS2 = "";
	    IBinaryBooleanExpression binaryExp = (IBinaryBooleanExpression) exp;
	    int exp1Type = binaryExp.getExpression1().expressionType();
	    int exp2Type = binaryExp.getExpression2().expressionType();

	    // Set right Type for IConstant
	    if (ExpressionToolKit.isConstant(exp2Type) || ExpressionToolKit.isVariableList(exp2Type)) {
		// Only a reference, formula or parameter on the left gives a field whose type can be
		// copied onto the right-hand constant or list.
		if (ExpressionToolKit.isReference(exp1Type) || ExpressionToolKit.isFormula(exp1Type)
			|| ExpressionToolKit.isParameter(exp1Type)) {

		    IVariableExpression exp1 = (IVariableExpression) binaryExp.getExpression1();
		    IVariableExpression exp2 = (IVariableExpression) binaryExp.getExpression2();
		    String attrQualifyName = exp1.getName();
		    String currentFieldName = attrQualifyName;

		    boolean isFixed = false;
		    if (ReportTools.isCrosstabQualifyName(attrQualifyName)) {
			// resolve the field name from the crosstab qualified name
			JetRptObject object = (JetRptObject) cellOrReportHeaderFooter;
			JetRptCTCrossTab crosstab = (JetRptCTCrossTab) object.getParent(); 
			// Collects each bracketed segment in order: the first is taken as the table, the
			// second as the field and the third as the aggregation index. For example, [T.x][][ ]
			// gives table T.x, an empty field and a blank index.
			Pattern p = Pattern.compile("\\[(.*?)\\]");
			Matcher matcher = p.matcher(attrQualifyName);
			String relativeTableName = null;
			String relativeFieldName = null;
			String aggIndex = null;
			int k = 0;
			while (matcher.find()) {
			    if (k == 0) {
				relativeTableName = matcher.group(1);
			    } else if (k == 1) {
				relativeFieldName = matcher.group(1);
			    } else if (k == 2) {
				aggIndex = matcher.group(1);
			    }
			    k++;
			}
			// A blank index is treated as absent, which sends control to the plain field-name
			// branch.
			if (aggIndex.trim().length() == 0) {
			    aggIndex = null;
			}
			if (aggIndex != null) {
			    int aggIndexInt = Integer.parseInt(aggIndex);
			    Vector childs = crosstab.getChildren();
			    for (int i = 0; i < childs.size(); i++) {
				Object child = childs.get(i);
				if ((child instanceof JetRptCTAggInfo)) {
				    JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) child;
				    // Looks for the crosstab aggregation whose index matches. On a special
				    // aggregate field, or for aggregations other than Maximum and Minimum, the
				    // constant gets the fixed type 3 and the field lookup is skipped.
				    if (aggInfo.index.get() == aggIndexInt) {
					if (object instanceof JetRptCTAggSpecialField) {
					    isFixed = true;
					    ((IConstant) exp2).setDataType(3);
					} else {
					    String aggFunc = aggInfo.aggFunc.get();
					    // Maximum and Minimum yield values of the aggregated field itself, so that
					    // field's name is used for the type lookup instead.
					    if (aggFunc.equals("Maximum") || aggFunc.equals("Minimum")) {
						currentFieldName = aggInfo.getRelativeField();
						break;
					    } else {
						isFixed = true;
						((IConstant) exp2).setDataType(3);
					    }
					}
				    }
				}
			    }
			} else {
			    // Without an index, the last dot-separated part of the field is used, or of the
			    // table when the field is blank. In the [T.x][][ ] example, that gives x.
			    if (relativeFieldName.trim().length() == 0) {
				String[] tmps = relativeTableName.split("\\.");
				currentFieldName = tmps[tmps.length - 1];
			    } else {
				String[] tmps2 = relativeFieldName.split("\\.");
				currentFieldName = tmps2[tmps2.length - 1].trim();
			    }
			}
		    }
		    // Fixed types from the crosstab branch must not be overwritten by a field lookup.
		    if (!isFixed) {
			JetUResourceEntity resource = dso.getResourceByName(universeName, schema,
				currentFieldName);
			if (resource != null) {
			    // Stays 0 when the resource is of none of the listed kinds, and 0 is then
			    // converted like any other SQL type.
			    int sqlType = 0;
			    if (resource instanceof JetUFormula) {
				sqlType = ((JetUFormula) resource).getSqlType();
			    } else if (resource instanceof JetUField) {
				sqlType = ((JetUField) resource).getSqlType();
			    } else if (resource instanceof JetUCompColQueryField) {
				sqlType = ((JetUCompColQueryField) resource).getSqlType();
			    } else if (resource instanceof JetUFldQueryField) {
				sqlType = ((JetUFldQueryField) resource).getSqlType();
			    } else if (resource instanceof JetUFmlQueryField) {
				sqlType = ((JetUFmlQueryField) resource).getSqlType();
			    } else if (resource instanceof JetUFileQueryField) {
				sqlType = ((JetUFileQueryField) resource).getSqlType();
			    } else if (resource instanceof JetUHDSField) {
				sqlType = ((JetUHDSField) resource).getSqlType();
			    } else if (resource instanceof JetUParameter) {
				sqlType = ((JetUParameter) resource).getColDesc().getSqlType();
			    } else if (resource instanceof JetUProcField) {
				sqlType = ((JetUProcField) resource).getSqlType();
			    } else if (resource instanceof JetUUDSField) {
				sqlType = ((JetUUDSField) resource).getSqlType();
			    }
			    // A single constant gets the converted type. For an in-list, every element gets
			    // the same type.
			    if (ExpressionToolKit.isConstant(exp2Type)) {
                                ((IConstant) exp2).setDataType(Types.sqlTypeToType(sqlType));
                            } else if (ExpressionToolKit.isVariableList(exp2Type)) {
                                IVariableList list = (IVariableList)exp2;
                                for(int j = 0; j < list.size(); j++){
                                    IVariableExpression con = list.getVariableExp(j);
                                    con.setDataType(Types.sqlTypeToType(sqlType));
                                }
                            }
			} else if (resource == null && scopeLevel != 0) {// Field is in
			    // SubQuery
			    int sqlType = 0;
			    // When the name is not a universe resource and the condition sits in a nested
			    // scope, the field is resolved through a Scope built from the report and scope
			    // name. Only a DataElementInfo node yields a type; otherwise 0 is used.
			    Scope scope = new Scope(cellOrReportHeaderFooter.getRptReport(), dso, universeName, schema,
				    scopeName, scopeLevel);
			    BLNode field = scope.getBLNodeByBLQualifyName(currentFieldName);
			    if (field != null) {
				if (field instanceof DataElementInfo) {
				    sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dso, scope,
					    (DataElementInfo) field);
				}
			    }
			    if (ExpressionToolKit.isConstant(exp2Type)) {
                                ((IConstant) exp2).setDataType(Types.sqlTypeToType(sqlType));
                            } else if (ExpressionToolKit.isVariableList(exp2Type)) {
                                IVariableList list = (IVariableList)exp2;
                                for(int j = 0; j < list.size(); j++){
                                    IVariableExpression con = list.getVariableExp(j);
                                    con.setDataType(Types.sqlTypeToType(sqlType));
                                }
                            }
			}
		    }

		} else if (ExpressionToolKit.isVariableExp(binaryExp.getExpression1().expressionType())
			&& ExpressionToolKit.isVariableExp(binaryExp.getExpression2().expressionType())) {
		    // When both sides are variables and the left one is a special field, the right side's
		    // type is set from the field name, case-insensitively. In and notin are excluded, so
		    // their list elements keep their own types.
		    if (ExpressionToolKit.isConstant(binaryExp.getExpression1().expressionType())) {
			IConstant exp1 = (IConstant) binaryExp.getExpression1();
			// operatorType : OP_BINARY_IN =556793857,OP_BINARY_NOTIN
			// =556793858,
			if (exp1.isSpecialField()
				&& binaryExp.getOperator().operatorType() != 556793857
				&& binaryExp.getOperator().operatorType() != 556793858) {
			    if (exp1.getName().equalsIgnoreCase("pagenumber")) {
				IVariableExpression exp2 = (IVariableExpression) binaryExp.getExpression2();
				exp2.setDataType(4);
			    } else if (exp1.getName().equalsIgnoreCase("username")) {
				IVariableExpression exp2 = (IVariableExpression) binaryExp.getExpression2();
				exp2.setDataType(12);
			    }

			}
		    }
		} else {
		    // A constant or list on the right with any other kind of left expression cannot be
		    // rendered, so conversion stops with an unchecked exception.
		    throw new RuntimeException("Expression error : " + binaryExp.toExpString());
		}
	    }
	    // Both sides are rendered only after the type adjustments above, because variableToString
	    // reads the type the adjustments just set.
	    expS1 = Expression2String(binaryExp.getExpression1(), dso, universeName, schema, cellOrReportHeaderFooter,
		    scopeLevel, scopeName);
	    expS2 = Expression2String(binaryExp.getExpression2(), dso, universeName, schema, cellOrReportHeaderFooter,
		    scopeLevel, scopeName);
	    String operatorStr = operatorToString(binaryExp.getOperator().operatorType());
	    expS = expS1 + operatorStr + expS2;
	    return expS;
	} else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
	    ITripleTupleExpression tripleExp = (ITripleTupleExpression) exp;
	    String expS1 = Expression2String(tripleExp.getExpression1(), dso, universeName, schema, cellOrReportHeaderFooter,
		    scopeLevel, scopeName);
	    String expS2 = Expression2String(tripleExp.getExpression2(), dso, universeName, schema, cellOrReportHeaderFooter,
		    scopeLevel, scopeName);
	    String expS3 = Expression2String(tripleExp.getExpression3(), dso, universeName, schema, cellOrReportHeaderFooter,
		    scopeLevel, scopeName);
	    // Renders as a between(low,high) call on the tested expression. The second operator code
	    // is written as the negated form.
	    String betweenS = expS1 + " between(" + expS2 + "," + expS3 + ")";
	    switch (tripleExp.getOperator().operatorType()) {
	    case 1093664769:
		return betweenS;
	    case 1093664770:
		return "!(" + betweenS + ")";
	    default:
		// Unknown triple operators yield placeholder text instead of an exception, and that text
		// ends up inside the formula.
		return "<triple not implemented>";
	    }
	}

	// Reached for unknown expression kinds and for single expressions with an unlisted operator.
	// The error is logged and placeholder text is returned.
	JRLog.error(2, "[ConditionalFormatting] Find not supported IExpression :" + exp.expressionType());
	return "<unspported expression type>";

    }

    /**
     * Maps operator codes to formula tokens with surrounding spaces, so callers concatenate them
     * directly between operands. Comparison, membership, like and logic operators are covered.
     */
    private static String operatorToString(int operatorType) {
	switch (operatorType) {
	case 556794112:
	    return " < ";
	case 556794368:
	    return " <= ";
	case 556793872:
	    return " == ";
	case 556793888:
	    return " != ";
	case 556793920:
	    return " > ";
	case 556793984:
	    return " >= ";
	case 556793857:
	    return " in ";
	case 556793858:
	    return " notin ";
	case 556793860:
	    return " like ";
	case 556793864:
	    return " notlike ";
	case -2125463550:
	    return " && ";
	case -2125463548:
	    return " || ";
	default:
	    // An unknown code is logged and returns placeholder text, so conversion continues with
	    // invalid formula text instead of failing.
	    JRLog.error(2, "[ConditionalFormatting] Find not supported Operator :" + operatorType);
	    return "<unspported operator type>";

	}
    }

}
