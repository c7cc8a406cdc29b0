package jet.datastream.chartConditionFC.cache;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSChartConditional;
import jet.datastream.DSTemplatible;
import jet.datastream.chartConditionFC.calculating.CalculatingManagerFactory;
import jet.ie.io.PJFDataInput;

/**
 * What a run keeps about the conditional formats of its charts while it is shown or exported: the
 * conditions of each chart (by chart id), the cached condition information of each chart template
 * and the calculating managers.
 */
public class ConditionalExportTimeInfo {
	private Hashtable conditionals = new Hashtable();
	private Hashtable cacheChartInfos = new Hashtable();
	private CalculatingManagerFactory calManagerFactory = new CalculatingManagerFactory();

	public void setDSChartConditionalInfo(String chartID, DSChartConditional conditional) {
		conditionals.put(chartID, conditional);
	}

	public DSChartConditional getDSChartConditionalInfo(String chartID) {
		return (DSChartConditional) conditionals.get(chartID);
	}

	public CacheChartInfo getCacheChartInfo(DSTemplatible chart) {
		// Keyed by the template object itself. A missing one is made, so this never returns null.
		CacheChartInfo info = (CacheChartInfo) cacheChartInfos.get(chart);
		if (info == null) {
			info = new CacheChartInfo();
			cacheChartInfos.put(chart, info);
		}
		return info;
	}

	public CalculatingManagerFactory getCalManagerFactory() {
		return calManagerFactory;
	}

	/**
	 * Reads the chart conditions kept in a result file: their count, then each chart id and its
	 * conditions.
	 */
	public void read(PJFDataInput in, int version) throws IOException, JRStopEngineException {
		int count = in.readInt();
		// Entries are added to those already held; an id read twice keeps the later conditions.
		for (int i = 0; i < count; i++) {
			String chartID = in.readUTF();
			DSChartConditional conditional = new DSChartConditional();
			conditional.readDS(in, null);
			conditionals.put(chartID, conditional);
		}
	}

	/**
	 * Writes the chart conditions as read reads them: their count, then each chart id and its
	 * conditions.
	 */
	public void write(DataOutput out) throws IOException {
		out.writeInt(conditionals.size());
		// Must match read: the count first, then for each chart its id by writeUTF and then its
		// conditions.
		for (Enumeration e = conditionals.keys(); e.hasMoreElements();) {
			String chartID = (String) e.nextElement();
			out.writeUTF(chartID);
			((DSChartConditional) conditionals.get(chartID)).writeDS(out);
		}
	}

	/** Drops all; the run makes a new one when it is shown or exported again. */
	public void clear() {
		conditionals.clear();
		// Each chart's cache is cleared before the table drops it.
		for (Enumeration e = cacheChartInfos.elements(); e.hasMoreElements();)
			((CacheChartInfo) e.nextElement()).clear();
		cacheChartInfos.clear();
		// The managers are cleared too, so nothing made for this run is used again.
		calManagerFactory.clear();
	}
}
