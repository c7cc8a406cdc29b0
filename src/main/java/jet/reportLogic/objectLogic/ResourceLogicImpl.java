/*
 * Implements ResourceLogic by handing every check to a new DataSetChangeValidation, so nothing is
 * kept between calls. Only the group and chart overloads do more than pass their arguments
 * straight through.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetChangeValidation;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.util.IntKeyHashtable;

class ResourceLogicImpl implements ResourceLogic
{
	public boolean isDataMatch(JetRptObject obj, DataSetInfo dsInfo )
	{
        return new DataSetChangeValidation().isDataMatch(obj,dsInfo);
	}
	
	public boolean isDataMatch(DisplayFieldInfo fieldInfo, DataSetInfo dsInfo)
	{
		return new DataSetChangeValidation().isDataMatch(fieldInfo,dsInfo);
	}

	public boolean isDataMatch(GroupInfo groupInfo, DataSetInfo dsInfo)
	{
    	// Only the group field info of the GroupInfo is validated; a null groupInfo throws
    	// NullPointerException here.
    	return new DataSetChangeValidation().isDataMatch(groupInfo.getGroupFieldInfo(), dsInfo) ;
	}

	public boolean isDataMatch(GMarkerInfo markerInfo, DataSetInfo dsInfo) {
		return new DataSetChangeValidation().isDataMatch(markerInfo, dsInfo);
	}
	
	public boolean isDataMatch(CTInfo ctInfo, DataSetInfo dsInfo) {
		return new DataSetChangeValidation().isDataMatch(ctInfo, dsInfo);
	}
	
	public IntKeyHashtable isDataMatch(JetRptChartPlatform chartplatform, ChartDefinition definition, boolean isFormulaChart, DataSetInfo dsInfo) {
		// The validator answers with a plain Hashtable; its entries are copied into an
		// IntKeyHashtable presized to the same count.
		Hashtable tmp = new DataSetChangeValidation().isDataMatch(chartplatform, definition, isFormulaChart, dsInfo);
		IntKeyHashtable ret = new IntKeyHashtable(tmp.size());
		for(Enumeration e = tmp.keys(); e.hasMoreElements(); ) {
			// Each key is cast to Integer, so a key of any other type would throw
			// ClassCastException.
			Integer key = (Integer)e.nextElement();
			ret.put(key, tmp.get(key));
		}
		return ret;
	}
}
