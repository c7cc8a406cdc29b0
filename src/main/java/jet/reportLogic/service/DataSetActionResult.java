package jet.reportLogic.service;

/**
 * Result of an action on a data set. It records the data set name, the operation code and the data
 * level, plus a refresh flag that starts as false.
 */
public class DataSetActionResult extends ActionResult {
	/**
	 * The name of the data set
	 */
	private String dataSetName;
	/**
	 * Stays false unless setIsRefreshData is called.
	 */
	private boolean refreshData = false;

	/**
	 * Constructor
	 * 
	 * @param dataSetName  Name of the data set
	 * @param operation operation type
	 * @param dataLevel data level of the data affected
	 */
	public DataSetActionResult(String dataSetName, int operation, int dataLevel) {
		this.dataSetName = dataSetName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}
	
	/**
	 * Get the name of the data set 
	 * 
	 * @return dataSetName The name of the data set which is involved
	 */
	private String getDataSetName() { return dataSetName; }

	/**
	 * Get the object involved in this result
	 * 
	 * @return data set name
	 */
	@Override
	public String getObjectName() { return getDataSetName(); }

	/**
	 * @return operation type
	 */
	@Override
	public int getOperation() { return super.getOperation(); }

	/**
	 * Get data level of this result
	 * 
	 * @return data level
	 */
	@Override
	public int getDataLevel() { return super.getDataLevel(); }
	
	/**
	 * Set the refresh data flag
	 * 
	 * @param flag whether the data need to be refreshed
	 */
	public void setIsRefreshData(boolean flag) {
		this.refreshData = flag;
	}
	
	/**
	 * Check whether the data need to refreshed
	 * 
	 * @return the refresh data flag
	 */
	public boolean isRefreshData() {
		return this.refreshData;
	}

	/**
	 * Format the message of this data set Action Result
	 * 
	 * @return message
	 */
	@Override
	public String toString() {
		String sOperation = null;
		switch (operation) {
		case 1:
			sOperation = "add";
			break;
		case 2:
			sOperation = "delete";
			break;
		case 3:
			sOperation = "modify";
			break;
		case 4:
			sOperation = "keep";
			break;
		default:
			sOperation = "unknow op: " + operation;
		}
		String sDataLevel = null;
		// Data set results use their own level names, so codes 1 and 3 mean something different
		// here than they do for data container results.
		switch (dataLevel) {
		case 0:
			sDataLevel = "unconfirmed";
			break;
		case 1:
			sDataLevel = "cube_data";
			break;
		case 3:
			sDataLevel = "raw_data";
			break;
		default:
			sDataLevel = "unknow data level: " + dataLevel;
		}
		StringBuffer buffer = new StringBuffer("dataSetName: " + dataSetName);
		buffer.append(" op: " + sOperation);
		buffer.append(" dataLevel: " + sDataLevel);
		return buffer.toString();
	}
}
