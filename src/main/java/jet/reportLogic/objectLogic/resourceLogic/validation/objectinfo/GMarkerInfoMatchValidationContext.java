package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

/**
 * What a map marker is checked against when its data set changes: the marker's info and the new
 * data set.
 */
public class GMarkerInfoMatchValidationContext implements ValidationContext {
	/**
	 * Both fields are set once in the constructor and never changed. Null is stored as given, so
	 * the getters can return null.
	 */
	private GMarkerInfo gMarkerInfo;
	private DataSetInfo dataSetInfo;

	public GMarkerInfoMatchValidationContext(GMarkerInfo gMarkerInfo, DataSetInfo dataSetInfo) {
		this.gMarkerInfo = gMarkerInfo;
		this.dataSetInfo = dataSetInfo;
	}

	public GMarkerInfo getGMarkerInfo() {
		return gMarkerInfo;
	}

	public DataSetInfo getDataSetInfo() {
		return dataSetInfo;
	}
}
