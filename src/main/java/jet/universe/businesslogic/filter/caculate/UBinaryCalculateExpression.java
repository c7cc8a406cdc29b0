package jet.universe.businesslogic.filter.caculate;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a calculation on two operands.
 */
public class UBinaryCalculateExpression extends UOperatorExpression {

	public UBinaryCalculateExpression() {
		// Stored as the node's type, which Jet2IExpression switches on to rebuild the calculation.
		super(0x44000);
	}

	public String getInstancePrefix() {
		return "UBinaryCalculateExpression";
	}
}
