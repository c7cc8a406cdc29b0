package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Where a master-detail search found the record: the index of the root group tree, the group's
 * path in it, and the group's record.
 */
public class MSInfo {

	private int grpIndex;
	/**
	 * The path within the root tree at grpIndex.
	 */
	private int[][] grpPath;
	private JRecord record;

	/**
	 * Keeps the path and the record as given, not copies.
	 */
	public MSInfo(int grpIndex, int[][] grpPath, JRecord record) {
		this.grpIndex = grpIndex;
		this.grpPath = grpPath;
		this.record = record;
	}

	public int getGrpIndex() {
		return grpIndex;
	}

	public int[][] getGrpPath() {
		return grpPath;
	}

	public JRecord getRecord() {
		return record;
	}
}
