package jet.universe.businesslogic.filter.tuple;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a condition on one operand (as IS NULL).
 */
public class USingleConditionExpression extends UOperatorExpression {

	public USingleConditionExpression() {
		// This class and USingleLogicExpression differ only in this type code and the prefix.
		super(0x121002);
	}

	public String getInstancePrefix() {
		return "USingleConditionExpression";
	}
}
