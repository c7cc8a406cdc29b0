package jet.universe.businesslogic.filter.unchecked;

import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * The stored form of an unchecked expression: SQL text kept as it was written, without being
 * resolved against the catalog.
 */
public class UUnCheckedVariableExpression extends UFilterExpression {

	/**
	 * The text is kept exactly as given. Nothing in this class parses it or checks it.
	 */
	protected JetString value = new JetString(this, "value");

	public UUnCheckedVariableExpression() {
		super();
		setType(0x8200);
	}

	public String getValue() {
		return value.get();
	}

	public void setValue(String v) {
		value.set(v);
	}

	public String getInstancePrefix() {
		return "UUnCheckedVariableExpression";
	}
}
