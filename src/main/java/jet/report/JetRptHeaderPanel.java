package jet.report;

/**
 * A section printed before the records of the container it is in: the report, a page or a
 * group. A break container lists its headers first, in the order they are added.
 */
public abstract class JetRptHeaderPanel extends JetRptSection {

	public JetRptHeaderPanel() {
		super();
	}

	/**
	 * A header of the second variant, without the page flags (see JetRptSection(boolean)).
	 */
	public JetRptHeaderPanel(boolean compact) {
		// The flag goes to JetRptSection unchanged; this class adds no properties to either
		// variant.
		super(compact);
	}
}
