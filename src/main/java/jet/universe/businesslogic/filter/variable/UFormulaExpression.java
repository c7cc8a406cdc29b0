package jet.universe.businesslogic.filter.variable;

/**
 * Formula operand of a filter expression: the name of the catalog formula it computes.
 */
public class UFormulaExpression extends UVariableExpression {

	public UFormulaExpression() {
		super();
		// The formula's name is the inherited name property. This class adds only a type code.
		setType(0x8004);
	}

	public String getInstancePrefix() {
		return "UFormulaExpression";
	}
}
