package jet.universe.businesslogic.filter.tuple;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a condition on two operands (a comparison, LIKE or IN).
 */
public class UBinaryConditionExpression extends UOperatorExpression {

	public UBinaryConditionExpression() {
		// This class and UBinaryLogicExpression differ only in this type code and the prefix.
		super(0x141002);
	}

	public String getInstancePrefix() {
		return "UBinaryConditionExpression";
	}
}
