package jet.rptservice.api.design;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The record a client clicked a link or detail component on: the component, the group tree and
 * the node of it the record lies in, and the record itself.
 */
public interface LinkRecordInfo {
	/**
	 * The name of the component the link or detail was clicked on.
	 */
	String getObjectName();

	int getGroupTreeIndex();

	/** The path of the group node in the tree, branch by branch. */
	int[][] getGroupNodeIndex();

	JRecord getRecord();
}
