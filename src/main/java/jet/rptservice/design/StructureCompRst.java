package jet.rptservice.design;

/**
 * The structure result of one component of an action: its name, its parent's name, the operation
 * done on it, the data level (action type) it touches, and what kind of container it is.
 */
public class StructureCompRst {

	private String componentName;
	private String parentName;
	private int operation;
	private int level;
	private boolean dataContainer;
	private boolean datableDataContainer;
	private boolean body;

	/**
	 * All values are fixed at construction and the class has no setters, so a changed component
	 * needs a new result.
	 */
	public StructureCompRst(String componentName, String parentName, int operation, int level, boolean dataContainer,
			boolean datableDataContainer, boolean body) {
		this.componentName = componentName;
		this.parentName = parentName;
		this.operation = operation;
		this.level = level;
		this.dataContainer = dataContainer;
		this.datableDataContainer = datableDataContainer;
		this.body = body;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getParentName() {
		return parentName;
	}

	public int getOperation() {
		return operation;
	}

	/**
	 * The action type the component is touched at, like the dataLevel of StructureDataSetRst.
	 */
	public int getLevel() {
		return level;
	}

	public boolean isDataContainer() {
		return dataContainer;
	}

	public boolean isDatableDataContainer() {
		return datableDataContainer;
	}

	public boolean isBody() {
		return body;
	}
}
