/*
 * Accumulates what a grouped query needs from a cube: an ordered list of dimension descriptors and
 * a set of measure field names. Builders add DimInfo entries in level order and add aggregation
 * field names, where duplicates collapse, and readers take both back as arrays.
 */
package jet.dataengine8.olap.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.groupengine.GroupModel;
import jet.formula.Aggregation;

public class GroupInfo {
	private List dimensionInfos = new ArrayList();

	/**
	 * Used as a set: the keys are measure field names and every value is null, so a name added
	 * twice appears once.
	 */
	private Map measureBaseNames = new HashMap();

	private GroupModel groupModel = null;

	public void add(DimInfo dimInfo) {
		this.dimensionInfos.add(dimInfo);
	}

	public DimInfo[] getDimensionInfos() {
		DimInfo[] infos = new DimInfo[this.dimensionInfos.size()];

		this.dimensionInfos.toArray(infos);
		return infos;
	}

	public void addAggregationBaseName(String[] baseNames) {

		for (int i = 0, size = baseNames.length; i < size; i++) {
			this.measureBaseNames.put(baseNames[i], null);
		}
	}

	void addAggregationBases(Aggregation[] baseNames) {

		for (int i = 0, size = baseNames.length; i < size; i++) {
			this.measureBaseNames.put(baseNames[i].getAggDesc().fieldname, null);
		}
	}

	/**
	 * A null vector adds nothing; otherwise each Aggregation's field name is added.
	 */
	void addAggregations(Vector agggregations) {
		if (agggregations == null)
			return;
		Aggregation[] ag = new Aggregation[agggregations.size()];

		agggregations.toArray(ag);

		addAggregationBases(ag);
	}

	/**
	 * The order follows HashMap iteration and is unspecified.
	 */
	public String[] getMeasureBaseName() {
		int i = 0;
		String[] names = new String[measureBaseNames.size()];
		for (Iterator ii = measureBaseNames.keySet().iterator(); ii.hasNext();) {
			names[i++] = (String) ii.next();
		}

		return names;
	}

	public static class DimInfo {
		/**
		 * Taken from the group level's order-before-grouping setting.
		 */
		private int preOrder;

		private String dimensionName;

		private String mappingName;

		public DimInfo(String dimensionName, String mapingName, int preOrder) {
			this.dimensionName = dimensionName;
			this.mappingName = mapingName;
			this.preOrder = preOrder;
		}

		public int getPreOrder() {
			return preOrder;
		}

		public String getDimensionName() {
			return dimensionName;
		}

		public String getMapingName() {
			return mappingName;
		}
	}
}
