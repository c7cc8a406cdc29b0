package jet.report;

/**
 * The filter a user set on a data container while browsing a report in a version 7 template: its
 * children are the JetRptFilter conditions, joined in order.
 */
public class JetRptFilterContainer extends JetRptContainer {

	/**
	 * Every filter container reports this same fixed prefix, whatever conditions it holds.
	 */
	public String getInstancePrefix() {
		return "FilterContainer";
	}
}
