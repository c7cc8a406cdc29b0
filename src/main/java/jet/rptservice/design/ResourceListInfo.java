/*
 * Groups ResourceNameInfo entries into five separate lists, one each for measures, dimensions,
 * detail infos, parameters and special fields, each filled and pruned through its own add and
 * remove pair.
 */
package jet.rptservice.design;

import java.util.Vector;

public class ResourceListInfo {
	/**
	 * The lists start empty and are never replaced, so the getters never return null.
	 */
	Vector measures = new Vector();
	Vector dimensions = new Vector();
	Vector detailInfos = new Vector();
	Vector parameters = new Vector();
	Vector specialFields = new Vector();

	/**
	 * Returns the held Vector itself, not a copy, so a caller that changes it changes this
	 * object's contents.
	 */
	public Vector getDetailInfos() {
		return detailInfos;
	}

	public void addDetailInfo(ResourceNameInfo detailInfo) {
		this.detailInfos.add(detailInfo);
	}

	/**
	 * Removal drops only the first matching entry; since ResourceNameInfo does not override
	 * equals, a match means the same instance.
	 */
	public void removeDetailInfo(ResourceNameInfo detailInfo) {
		this.detailInfos.remove(detailInfo);
	}

	public Vector getDimensions() {
		return dimensions;
	}

	public void addDimensions(ResourceNameInfo dimension) {
		this.dimensions.add(dimension);
	}

	public void removeDimensions(ResourceNameInfo dimension) {
		this.dimensions.remove(dimension);
	}

	public Vector getMeasures() {
		return measures;
	}

	public void addMeasures(ResourceNameInfo measure) {
		this.measures.add(measure);
	}

	public void removeMeasures(ResourceNameInfo measure) {
		this.measures.remove(measure);
	}

	public void addParameters(ResourceNameInfo parameter) {
		this.parameters.add(parameter);
	}
	
	
	public void removeParameters(ResourceNameInfo parameter) {
		this.parameters.remove(parameter);
	}
	
	public Vector getParameters() {
		return this.parameters;
	}

	public Vector getSpecialFiedls() {
		return specialFields;
	}

	public void addSpecialFiedls(ResourceNameInfo specialField) {
		this.specialFields.add(specialField);
	}
	
	public void removeSpecialFiedls(ResourceNameInfo specialField) {
		this.specialFields.remove(specialField);
	}

}
