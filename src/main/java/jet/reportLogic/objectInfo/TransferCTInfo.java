package jet.reportLogic.objectInfo;

/**
 * What a crosstab is made from when it is created or another component is converted into it: the
 * crosstab's info and the info of its title field, null for no title, with a flag telling whether
 * the title was changed for the new crosstab.
 */
public class TransferCTInfo {
	private CrosstableInfo crosstableInfo;
	private DisplayFieldInfo titleObjInfo;
	/**
	 * The flag is true until set, so a title counts as changed unless
	 * setTitleObjInfoUpdated(false) is called.
	 */
	private boolean titleObjInfoUpdated = true;

	public TransferCTInfo(CrosstableInfo crosstableInfo) {
		this.crosstableInfo = crosstableInfo;
	}

	public CrosstableInfo getCrosstableInfo() {
		return crosstableInfo;
	}

	public DisplayFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}

	/**
	 * Setting the title leaves the updated flag as it is.
	 */
	public void setTitleObjInfo(DisplayFieldInfo titleObjInfo) {
		this.titleObjInfo = titleObjInfo;
	}

	public void setTitleObjInfoUpdated(boolean titleObjInfoUpdated) {
		this.titleObjInfoUpdated = titleObjInfoUpdated;
	}
}
