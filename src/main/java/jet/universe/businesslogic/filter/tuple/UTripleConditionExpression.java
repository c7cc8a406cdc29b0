package jet.universe.businesslogic.filter.tuple;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a condition on three operands (as BETWEEN).
 */
public class UTripleConditionExpression extends UOperatorExpression {

	public UTripleConditionExpression() {
		// Like the other conditions, this class adds only its type code and prefix.
		super(0x181002);
	}

	public String getInstancePrefix() {
		return "UTripleConditionExpression";
	}
}
