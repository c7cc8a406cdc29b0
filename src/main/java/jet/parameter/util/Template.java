package jet.parameter.util;

/**
 * A named expression for parameter values, with the two data types it applies to.
 */
class Template {

	private String name;
	private String expression;
	private String type1;
	private String type2;

	Template(String name, String expression, String type1, String type2) {
		this.name = name;
		this.expression = expression;
		this.type1 = type1;
		this.type2 = type2;
	}

	/**
	 * Types are matched regardless of case.
	 */
	boolean canApplyTo(String targetType) {
		// A null target never matches, and a null type1 or type2 matches nothing, because
		// equalsIgnoreCase(null) is false.
		return targetType != null
				&& (targetType.equalsIgnoreCase(type1) || targetType.equalsIgnoreCase(type2));
	}

	String getExpressionName() {
		return name;
	}

	String getExpression() {
		return expression;
	}
}
