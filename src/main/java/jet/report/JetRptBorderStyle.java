package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * The line style of one side of a border: a choice of EnumerationConstant's border style names,
 * solid when new.
 */
public class JetRptBorderStyle extends JetEnumeration {

	/**
	 * No owner, enumeration type or value is set; only the owned form starts as solid.
	 */
	public JetRptBorderStyle() {
	}

	public JetRptBorderStyle(JetObject p, String n) {
		super(p, n, EnumerationConstant.ENUMTYPE_BORDERSTYLE);
		setValue(EnumerationConstant.BORDERSTYLE_SOLD);
	}
}
