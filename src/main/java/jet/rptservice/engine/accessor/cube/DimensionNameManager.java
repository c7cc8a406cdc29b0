package jet.rptservice.engine.accessor.cube;

import java.util.Hashtable;

import jet.rptservice.engine.accessor.cube.subject.RptDimension;

/**
 * The names of the dimensions of a data set's cube and the mapping names of the columns they stand
 * on, looked up either way.
 */
public class DimensionNameManager {
	private final Hashtable mappingByDim = new Hashtable();
	private final Hashtable dimByMapping = new Hashtable();

	public DimensionNameManager(RptDimension[] dimensions) {
		// A null array gives an empty manager, in which both lookups return null.
		for (int i = 0; dimensions != null && i < dimensions.length; i++) {
			// Hashtable takes no null key or value, so a dimension with a null name or mapping
			// name throws NullPointerException. When two dimensions share a mapping name, the
			// later one wins in dimByMapping.
			mappingByDim.put(dimensions[i].getName(), dimensions[i].getmappingName());
			dimByMapping.put(dimensions[i].getmappingName(), dimensions[i].getName());
		}
	}

	/** @return the mapping name of the dimension, or null for a name that is no dimension */
	public String getMappingNameByDimName(String dimName) {
		return (String) mappingByDim.get(dimName);
	}

	/** @return the dimension standing on the mapping name, or null when none does */
	public String getDimNameByMappingName(String mappingName) {
		return (String) dimByMapping.get(mappingName);
	}
}
