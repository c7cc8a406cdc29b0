package jet.reportLogic.objectInfo;

/**
 * What a table is made from when another component is converted into it: the table's info and
 * the info of its title field, null for no title.
 */
public class TransferTableInfo {
	/**
	 * The table info is fixed at construction; the title stays null, meaning no title, until set.
	 */
	private TableInfo tableInfo;
	private DisplayFieldInfo titleObjInfo;

	public TransferTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public DisplayFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}

	public void setTitleObjInfo(DisplayFieldInfo titleObjInfo) {
		this.titleObjInfo = titleObjInfo;
	}
}
