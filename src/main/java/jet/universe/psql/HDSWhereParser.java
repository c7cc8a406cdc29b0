package jet.universe.psql;

import jet.connect.RecordFilter;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Turns a security condition on a hierarchical data source into the text a RecordFilter tests
 * records by: comparisons of fields ("@name"), parameters and constants joined by "&amp;&amp;"
 * and "||". A part of the condition that a record filter cannot test (a LIKE, an IN, a
 * calculation, SQL text) makes that part hold for no record, so that the filter never lets
 * through more than the condition allows.
 */
public class HDSWhereParser {

	/** the text of a comparison that no record meets */
	private static final String NONE = "\"0\" == \"1\"";

	private final IExpression condition;
	private String formula = "";

	/**
	 * @param threadMode 0 when the report runs in a single thread; the text does not depend on
	 *            it
	 * @param condition the security condition, or null for none
	 */
	public HDSWhereParser(int threadMode, IExpression condition) {
		// threadMode is not kept.
		this.condition = condition;
	}

	/**
	 * Builds the filter text, the fields named as finder resolves them.
	 */
	public void parse(HDSNameFinder finder) {
		try {
			formula = condition == null ? "" : convert(condition, finder);
		} catch (ConditionException e) {
			// When the condition cannot be converted at all, the whole filter lets no record
			// through.
			formula = NONE;
		}
	}

	/**
	 * The filter text parse built; empty when there is no condition.
	 */
	public String getFormulaString() {
		return formula;
	}

	private String convert(IExpression exp, HDSNameFinder finder) throws ConditionException {
		switch (exp.expressionType()) {
		case ExpressionTypes.MULTI_LOGIC:
		case ExpressionTypes.BINARY_LOGIC: {
			int op = ((ITupleExpression) exp).getOperator().operatorType();
			// Any operator other than OR joins with AND.
			String join = op == OperatorTypes.OR ? " " + RecordFilter.orFlag + " " : " " + RecordFilter.andFlag + " ";
			IExpression[] subs = exp instanceof IMulti ? ((IMulti) exp).getExpressions()
					: new IExpression[] { ((IBinary) exp).getExpression1(), ((IBinary) exp).getExpression2() };
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < subs.length; i++) {
				if (i > 0)
					sb.append(join);
				// Every part is bracketed so mixed joins keep their grouping, as in (@a == 1) ||
				// ((@b > 2) && (@c < 3)).
				sb.append('(').append(convert(subs[i], finder)).append(')');
			}
			return sb.toString();
		}
		case ExpressionTypes.SINGLE_LOGIC: {
			IExpression sub = ((ISingle) exp).getExpression();
			// A NOT over a comparison becomes the comparison with the opposite operator; a NOT
			// over anything else matches nothing.
			if (sub.expressionType() == ExpressionTypes.BINARY_CONDITION)
				return comparison((IBinary) sub, negate(((ITupleExpression) sub).getOperator().operatorType()), finder);
			return NONE;
		}
		case ExpressionTypes.BINARY_CONDITION:
			return comparison((IBinary) exp, ((ITupleExpression) exp).getOperator().operatorType(), finder);
		default:
			return NONE;
		}
	}

	private String comparison(IBinary exp, int op, HDSNameFinder finder) throws ConditionException {
		String o = operator(op);
		String left = operand(exp.getExpression1(), finder);
		String right = operand(exp.getExpression2(), finder);
		// A side or operator the filter cannot express turns the whole comparison into one no
		// record meets.
		if (o == null || left == null || right == null)
			return NONE;
		return left + " " + o + " " + right;
	}

	private static String operator(int op) {
		if (op == OperatorTypes.EQUALS)
			return "==";
		if (op == OperatorTypes.NOT_EQUALS)
			return "!=";
		if (op == OperatorTypes.GREATER_THAN)
			return ">";
		if (op == OperatorTypes.GREATER_EQUALS)
			return ">=";
		if (op == OperatorTypes.LESS_THAN)
			return "<";
		if (op == OperatorTypes.LESS_EQUALS)
			return "<=";
		return null;
	}

	/**
	 * The comparison that holds where op does not; 0 when op has none.
	 */
	private static int negate(int op) {
		if (op == OperatorTypes.EQUALS)
			return OperatorTypes.NOT_EQUALS;
		if (op == OperatorTypes.NOT_EQUALS)
			return OperatorTypes.EQUALS;
		if (op == OperatorTypes.GREATER_THAN)
			return OperatorTypes.LESS_EQUALS;
		if (op == OperatorTypes.GREATER_EQUALS)
			return OperatorTypes.LESS_THAN;
		if (op == OperatorTypes.LESS_THAN)
			return OperatorTypes.GREATER_EQUALS;
		if (op == OperatorTypes.LESS_EQUALS)
			return OperatorTypes.GREATER_THAN;
		return 0;
	}

	private static String operand(IExpression exp, HDSNameFinder finder) throws ConditionException {
		if (exp instanceof IReference)
			return name(finder.getMappingName(((IReference) exp).getName()));
		// Parameters get the same field prefix as fields.
		if (exp instanceof IParameter)
			return name(((IParameter) exp).getName());
		if (exp instanceof IConstant) {
			IConstant c = (IConstant) exp;
			if (c.isSpecialField())
				return name(c.getName());
			String v = c.getValue();
			// A constant with no value makes its comparison match nothing.
			return v == null ? null : RecordFilter.quoteFlag + v + RecordFilter.quoteFlag;
		}
		return null;
	}

	private static String name(String n) {
		if (n == null)
			return null;
		for (int i = 0; i < n.length(); i++) {
			char c = n.charAt(i);
			// A name with any other character, such as a space or a dot, is quoted after the field
			// prefix.
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
				return "" + RecordFilter.dbFlag + RecordFilter.quoteFlag + n + RecordFilter.quoteFlag;
		}
		return RecordFilter.dbFlag + n;
	}
}
