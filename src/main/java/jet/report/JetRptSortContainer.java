package jet.report;

/**
 * The sort a user sets on a data container while browsing a report: its children are the
 * JetRptSort items, the first one sorting first.
 */
public class JetRptSortContainer extends JetRptContainer {

	public String getInstancePrefix() {
		return "SortContainer";
	}

	/** How many sort items the container holds. */
	public int size() {
		return getChildren().size();
	}

	/** The sort item at index i. */
	public Object elementAt(int i) {
		// i runs from 0 to size() - 1; index 0 is the item that sorts first.
		return getChildren().elementAt(i);
	}
}
