package jet.util;

/**
 * The engine of one component of a stream engine, and the data set and group query it works on.
 */
public class ComponentEngineInfo {
	String engineName;
	String datasetName;
	int groupQueryID;

	public void setEngineName(String engineName) {this.engineName = engineName;}
	public void setDatasetName(String datasetName) {this.datasetName = datasetName;}
	public void setGroupQueryID(int groupQueryID) {this.groupQueryID = groupQueryID;}

	@Override
	public String toString() {
		// Unset fields print as null and 0.
		return "ComponentEngine " + engineName + " dataset=" + datasetName + "; groupQueryID=" + groupQueryID;
	}
}
