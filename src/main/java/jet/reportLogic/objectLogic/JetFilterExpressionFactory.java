package jet.reportLogic.objectLogic;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;

/**
 * Builds the filter expressions of report objects: field references, constants, and the
 * conditions and logic that combine them under an operator code.
 */
public final class JetFilterExpressionFactory {
	/**
	 * Private, so the class is used only through its static builders.
	 */
	private JetFilterExpressionFactory() {
	}

	/**
	 * Converts a data engine expression into the report's filter expression.
	 */
	public static JetFilterExpression createFromIExression(IExpression expression)
			throws ConditionException {
		// A new converter is made for each call, and a ConditionException from the conversion
		// passes to the caller.
		return new CvIExpression().cvIExpresstion(expression);
	}

	/**
	 * @param name the name of the referenced field
	 * @param attributeName the name the field shows
	 */
	public static JetReferenceExpression createReferenceExpression(String name,
			String attributeName) {
		JetReferenceExpression expression = new JetReferenceExpression(name, false);
		expression.setAttributeName(attributeName);
		return expression;
	}

	/**
	 * @param name the constant as it is written
	 * @param value the string of its value
	 */
	public static JetConstantExpression createConstantExpression(String name, String value) {
		JetConstantExpression expression = new JetConstantExpression(name, false);
		expression.setValueString(value);
		return expression;
	}

	/**
	 * A condition that compares the field with one constant, such as equals.
	 */
	public static JetBinaryConditionExpression createBinaryConditionExpression(int operator,
			JetReferenceExpression field, JetConstantExpression constant) {
		JetBinaryConditionExpression expression = new JetBinaryConditionExpression();
		expression.setOperator(operator);
		// The field is always the first operand and the constant the second.
		expression.setExpression1(field);
		expression.setExpression2(constant);
		return expression;
	}

	/**
	 * A condition that compares the field with two constants, such as between.
	 */
	public static JetTripleConditionExpression createTripleConditionExpression(int operator,
			JetReferenceExpression field, JetConstantExpression constant1,
			JetConstantExpression constant2) {
		JetTripleConditionExpression expression = new JetTripleConditionExpression();
		expression.setOperator(operator);
		// The field is the first operand, constant1 the second and constant2 the third, in the
		// order given.
		expression.setExpression1(field);
		expression.setExpression2(constant1);
		expression.setExpression3(constant2);
		return expression;
	}

	/**
	 * Joins two conditions, such as with and.
	 */
	public static JetBinaryLogicExpression createBinaryLogicExpression(int operator,
			JetFilterExpression expression1, JetFilterExpression expression2) {
		JetBinaryLogicExpression expression = new JetBinaryLogicExpression();
		expression.setOperator(operator);
		// Both operands must be boolean expressions: any other non-null filter expression fails
		// here with a ClassCastException.
		expression.setExpression1((JetBooleanExpression) expression1);
		expression.setExpression2((JetBooleanExpression) expression2);
		return expression;
	}
}
