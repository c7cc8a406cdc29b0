package jet.datastream.chartConditionFC.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The condition information of the show values of one chart during an export, by show value id;
 * an entry is made the first time its id is asked for.
 */
public class CacheChartInfo {
	private Hashtable conditionInfos = new Hashtable();

	public CacheShowValue_ConditionInfo getConditionInfo(String showValueID) {
		CacheShowValue_ConditionInfo info = (CacheShowValue_ConditionInfo) conditionInfos.get(showValueID);
		// A missing id gets a new entry, so this never returns null.
		if (info == null) {
			info = new CacheShowValue_ConditionInfo(showValueID);
			conditionInfos.put(showValueID, info);
		}
		return info;
	}

	public void clear() {
		// Each entry is cleared before the table drops it, so anyone still holding one sees it
		// emptied.
		for (Enumeration e = conditionInfos.elements(); e.hasMoreElements();)
			((CacheShowValue_ConditionInfo) e.nextElement()).clear();
		conditionInfos.clear();
	}
}
