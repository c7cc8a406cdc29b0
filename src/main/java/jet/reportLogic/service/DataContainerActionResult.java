package jet.reportLogic.service;

/**
 * Result of an action on a data container. It records the container name, the operation code and
 * the data level affected, plus two flags set by the longer constructor.
 */
public class DataContainerActionResult extends ActionResult {
	/**
	 * The name of the data container
	 */
	private String dcName;
	/**
	 * Defaults to true when the three-argument constructor is used.
	 */
	private boolean datableDataContainer = true;
	private boolean append = false;

	/**
	 * Constructor
	 *
	 * @param dcName name of the data container
	 * @param operation operation type
	 * @param dataLevel data level of the data affected
	 */
	public DataContainerActionResult(String dcName, int operation,
			int dataLevel) {
		this.dcName = dcName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	/**
	 * Sets the same name, operation and level as the shorter constructor, then overrides both
	 * flags.
	 */
	public DataContainerActionResult(String sName, int operation,
			int dataLevel, boolean datableDC, boolean bAppend) {
		this(sName, operation, dataLevel);
		this.datableDataContainer = datableDC;
		this.append = bAppend;
	}
	/**
	 * Get the name of the data container
	 *
	 * @return dc name
	 */
	private String getDcName() { return dcName; }

	public boolean isDatableDataContainer() {
		return datableDataContainer;
	}
	
	/**
	 * Returns the append flag passed to the constructor; it is false unless set.
	 */
	public boolean isBody() {
		return append;
	}

	/**
	 * Get the object involved in this result
	 *
	 * @return dc name
	 */
	public String getObjectName() { return getDcName(); }

	/**
	 * Get operation type
	 *
	 * @return operation type
	 */
	public int getOperation() { return super.getOperation(); }

	/**
	 * Get data level of this result
	 *
	 * @return data level
	 */
	public int getDataLevel() {return super.getDataLevel(); }
	
	/**
	 * Add (1) and delete (2) operations always affect the whole data level (31);
	 * other operations report their own data level.
	 *  
	 * @return the actual data level
	 */
	public int getActualDataLevel() {
		// For operation codes 1 and 2 the level is reported as 31 whatever level was stored.
		if (this.operation == 1 || this.operation == 2) {
			return 31;
		}
		return getDataLevel();
	}

	/**
	 * Format the message of this data container Action Result
	 *
	 * @return result message of the data container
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
		// Only the codes listed here have names; any other value is printed as a number.
		switch (dataLevel) {
		case 0:
			sDataLevel = "unconfirmed";
			break;
		case 1:
			sDataLevel = "style";
			break;
		case 3:
			sDataLevel = "layout";
			break;
		case 7:
			sDataLevel = "goto";
			break;
		case 15:
			sDataLevel = "browse_data";
			break;
		case 31:
			sDataLevel = "whole_data";
			break;
		case 63:
			sDataLevel = "data_set";
			break;
		default:
			sDataLevel = "unknow data level: " + dataLevel;
		}
		StringBuffer buffer = new StringBuffer("dcName: " + dcName);
		buffer.append(" op: " + sOperation);
		buffer.append(" dataLevel: " + sDataLevel);
		return buffer.toString();
	}
}
