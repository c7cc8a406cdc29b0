package jet.universe.businesslogic.filter.variable;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * The stored form of an operand of a filter expression (a reference, constant, parameter,
 * formula or list): its name and data type.
 */
public abstract class UVariableExpression extends UFilterExpression {

	/**
	 * Operand subclasses such as UFormulaExpression keep their name and data type here, and add
	 * only a type code.
	 */
	protected JetString name = new JetString(this, "name");
	protected JetNumber datatype = new JetNumber(this, "datatype");

	protected UVariableExpression() {
		super();
	}

	public String getName() {
		return name.get();
	}

	public void setName(String n) {
		name.set(n);
	}

	/**
	 * The data type is stored as a number and read back through intValue.
	 */
	public int getDataType() {
		return datatype.intValue();
	}

	public void setDataType(int t) {
		datatype.set(t);
	}
}
