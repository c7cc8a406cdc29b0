package jet.util;

/**
 * The data set and group query that one component of a stream engine works on.
 */
public class ComponentEngineInfo {
	String datasetName;
	int groupQueryID;

	public void setDatasetName(String datasetName) {this.datasetName = datasetName;}
	public void setGroupQueryID(int groupQueryID) {this.groupQueryID = groupQueryID;}

	@Override
	public String toString() {
		return "ComponentEngine dataset=" + datasetName + "; groupQueryID=" + groupQueryID;
	}
}
