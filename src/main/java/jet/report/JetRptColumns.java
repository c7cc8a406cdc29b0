package jet.report;

/**
 * The display attributes of a data set's columns: its children are JetRptColAttr objects.
 */
public class JetRptColumns extends JetRptContainer {

	/**
	 * Subclasses give their own prefix, as JetRptExdColumns does.
	 */
	public String getInstancePrefix() {
		return "Columns";
	}
}
