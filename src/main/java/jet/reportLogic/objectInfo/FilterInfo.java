package jet.reportLogic.objectInfo;

/**
 * A filter on the groups of a group-by: optionally negated, it compares field 1, or the function
 * of it, by the operator with field 2 or the value; more holds the further condition text.
 */
public class FilterInfo {
	/**
	 * There are no setters: every value is fixed at construction.
	 */
	private boolean not;
	private String function;
	private String fieldName1;
	private String fieldName2;
	private String operator;
	private String value;
	private String more;

	/**
	 * Six of the seven parameters are Strings in a row, so arguments in the wrong order still
	 * compile.
	 */
	public FilterInfo(boolean not, String function, String fieldName1, String fieldName2,
			String operator, String value, String more) {
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = more;
	}

	public boolean isNot() {
		return not;
	}

	public String getFunction() {
		return function;
	}

	public String getFieldName1() {
		return fieldName1;
	}

	public String getFieldName2() {
		return fieldName2;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public String getMore() {
		return more;
	}
}
