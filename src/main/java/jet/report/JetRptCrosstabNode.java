package jet.report;

import jet.JResource;
import jet.controls.JetObject;

/**
 * A node of a crosstab of the older form: a cell or header that holds its fields, laid out by
 * the node in a grid.
 */
public class JetRptCrosstabNode extends JetRptContainer {

	public JetRptCrosstabNode() {
	}

	/** the child at index i */
	public JetObject getChild(int i) {
		// An index outside 0..size-1 throws ArrayIndexOutOfBoundsException, and the cast fails for
		// a child that is not a JetObject.
		return (JetObject) children.elementAt(i);
	}

	public String getInstancePrefix() {
		return "CTNode";
	}

	public String getPrefix() {
		return JResource.getMessage("CTNode");
	}
}
