package jet.rptservice.design;

/**
 * The structure result of one data set of an action: its name, the operation done on it and the
 * data level (action type) it touches.
 */
public class StructureDataSetRst {

	private String dataSetName;
	private int operation;
	private int dataLevel;

	/**
	 * Values are fixed at construction; dataLevel is the action type, as level is in
	 * StructureCompRst.
	 */
	public StructureDataSetRst(String dataSetName, int operation, int dataLevel) {
		this.dataSetName = dataSetName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public int getOperation() {
		return operation;
	}

	public int getDataLevel() {
		return dataLevel;
	}
}
