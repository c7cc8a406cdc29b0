package jet.universe.businesslogic.filter.tuple;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a logic operator (AND, OR) on any number of operands.
 */
public class UMultiTupleExpression extends UOperatorExpression {

	public UMultiTupleExpression() {
		// Any number of operands are stored under this single type code, whatever the count.
		super(0x301001);
	}

	public String getInstancePrefix() {
		return "UMultiTupleExpression";
	}
}
