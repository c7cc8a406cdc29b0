package jet.universe.businesslogic.filter.caculate;

import jet.universe.businesslogic.filter.UOperatorExpression;

/**
 * The stored form of a calculation on three operands.
 */
public class UTripleCalculateExpression extends UOperatorExpression {

	public UTripleCalculateExpression() {
		// Stored as the node's type, which Jet2IExpression switches on to rebuild the calculation.
		super(0x84000);
	}

	public String getInstancePrefix() {
		return "UTripleCalculateExpression";
	}
}
