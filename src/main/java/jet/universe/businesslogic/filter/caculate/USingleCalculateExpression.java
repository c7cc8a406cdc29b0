package jet.universe.businesslogic.filter.caculate;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a calculation on one operand.
 */
public class USingleCalculateExpression extends UOperatorExpression {

	public USingleCalculateExpression() {
		// Stored as the node's type, which Jet2IExpression switches on to rebuild the calculation.
		super(0x24000);
	}

	public String getInstancePrefix() {
		return "USingleCalculateExpression";
	}
}
