package jet.report;

/**
 * A section printed after the records of the container it is in: the report, a page or a
 * group. A break container lists its footers last, in the order they are added.
 */
public abstract class JetRptFooterPanel extends JetRptSection {

	/**
	 * The class is abstract, so only subclasses are built. This adds nothing to the section's own
	 * setup.
	 */
	public JetRptFooterPanel() {
		super();
	}
}
