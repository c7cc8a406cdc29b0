package jet.universe.businesslogic.filter.tuple;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a logic operator on one operand (NOT).
 */
public class USingleLogicExpression extends UOperatorExpression {

	public USingleLogicExpression() {
		// This class and USingleConditionExpression differ only in this type code and the prefix.
		super(0x121001);
	}

	public String getInstancePrefix() {
		return "USingleLogicExpression";
	}
}
