package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * The style of a drawn line: one of a table of line style names of EnumerationConstant, the
 * simple table unless another is named.
 */
public class JetRptLineStyle extends JetEnumeration {

	public JetRptLineStyle() {
	}

	public JetRptLineStyle(JetObject p, String n) {
		// With no table given, the simple line style table ENUMTYPE_LINESTYLE_SIM is used.
		this(p, n, EnumerationConstant.ENUMTYPE_LINESTYLE_SIM);
	}

	/**
	 * @param enumType an ENUMTYPE_LINESTYLE_ id of EnumerationConstant
	 */
	public JetRptLineStyle(JetObject p, String n, int enumType) {
		// enumType picks the table whose names the value may take.
		super(p, n, enumType);
	}
}
