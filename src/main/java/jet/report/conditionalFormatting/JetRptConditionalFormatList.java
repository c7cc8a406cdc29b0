package jet.report.conditionalFormatting;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.reportset.JetRptDataSet;

/**
 * The conditional formats of one or more report objects, in the order they are tried: the
 * formats are its children, and the objects formatted are the objects that refer to it.
 */
public class JetRptConditionalFormatList extends JetRptContainer {

	public JetRptConditionalFormatList() {
	}

	public String getInstancePrefix() {
		return "ConditionalFormatList";
	}

	/**
	 * @return the data set of the first object formatted, which the conditions are evaluated on;
	 *         null while no object refers to the list
	 */
	public JetRptDataSet getDataSet() {
		// References that are not ConditionalFormatable are passed over. The first one that is
		// decides the data set, and a null reference vector gives null.
		Vector refs = getRefObjects();
		for (int i = 0; refs != null && i < refs.size(); i++) {
			if (refs.elementAt(i) instanceof ConditionalFormatable)
				return ((ConditionalFormatable) refs.elementAt(i)).getDataSet();
		}
		return null;
	}
}
