package jet.universe.businesslogic.filter.tuple;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a logic operator on two operands.
 */
public class UBinaryLogicExpression extends UOperatorExpression {

	public UBinaryLogicExpression() {
		// This class and UBinaryConditionExpression differ only in this type code and the prefix.
		super(0x141001);
	}

	public String getInstancePrefix() {
		return "UBinaryLogicExpression";
	}
}
