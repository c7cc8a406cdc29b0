package jet.universe.businesslogic.filter.variable;

/**
 * List operand of a filter expression (the right side of IN): its items are its children,
 * constants, parameters or formulas, in order.
 */
public class UVariableListExpression extends UVariableExpression {

	public UVariableListExpression() {
		super();
		// The list items are the children, in order. The inherited name does not hold them.
		setType(0x8010);
	}

	public String getInstancePrefix() {
		return "UVariableListExpression";
	}
}
