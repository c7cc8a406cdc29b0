package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * The data sets of a report set, in order, as one child of the set.
 */
public class JetRptDataSets extends JetRptContainer {

	public JetRptDataSets() {
	}

	public String getInstancePrefix() {
		return "DataSets";
	}

	/**
	 * Adds a data set.
	 *
	 * @return the data set as added (the component logic may add a copy)
	 */
	public JetRptDataSet addDataSet(JetRptDataSet dataSet) {
		// The component logic may add a copy, so callers should go on with the returned object,
		// not the argument.
		return (JetRptDataSet) ObjectLogicFactory.getBasicComponentLogic().add(this, dataSet);
	}

	/**
	 * @return the data set taken away, or null when it is not one of these
	 */
	public JetRptDataSet remomveDataSet(JetRptDataSet dataSet) {
		// Checked first so that a data set of another container is never handed to the component
		// logic for removal.
		if (!getChildren().contains(dataSet))
			return null;
		return (JetRptDataSet) ObjectLogicFactory.getBasicComponentLogic().remove(dataSet);
	}

	/**
	 * @return the data set of the given instance name, or null
	 */
	public JetRptDataSet getDataSet(String name) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptDataSet dataSet = (JetRptDataSet) children.elementAt(i);
			// The match is exact and case sensitive; with duplicate names the first one in order
			// wins.
			if (dataSet.getInstName().equals(name))
				return dataSet;
		}
		return null;
	}

	/** @return the instance names of the data sets, in order */
	public String[] getDataSetIds() {
		Vector children = getChildren();
		String[] ids = new String[children.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((JetRptDataSet) children.elementAt(i)).getInstName();
		return ids;
	}
}
