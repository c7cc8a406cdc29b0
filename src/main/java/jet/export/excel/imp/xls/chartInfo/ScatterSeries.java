package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * Scatter series that stores per-point markers and a series-wide smoothing flag in the inherited
 * properties map. It also records whether smoothing was ever set, so ScatterTypeImp applies its
 * default only to series that were left untouched.
 */
class ScatterSeries extends Series2V implements ScatterTypeSeriesInfo {

	private boolean smoothingSet;

	ScatterSeries(String title, GlobalWorksheet workbook) {
		super(title, workbook);
		this.smoothingSet = false;
	}

	public void setIsSmoothed(boolean isSmooth) {
		// Smoothing is stored under key -1 directly, without modifyIndex, apart from the entries
		// for single points.
		int index = -1;
		Integer i = new Integer(index);
		PropertyStore st = (PropertyStore) properties.get(i);
		if (st == null) {
			st = new PropertyStore(index);
		}
		st.smoothedLine = isSmooth;
		properties.put(i, st);
		// Set for both true and false, so an explicit false survives the default smoothing applied
		// in ScatterTypeImp.finishData.
		smoothingSet = true;
	}

	public void setLineMarkInfo(int index, MarkInfo mark) {
		index = modifyIndex(index);
		Integer key = new Integer(index);
		PropertyStore ps = (PropertyStore) properties.get(key);
		if (ps == null) {
			ps = new PropertyStore(index);
		}
		ps.mark = (Mark) mark;
		properties.put(key, ps);
	}

	boolean needsSmoothing() {
		return !smoothingSet;
	}
}
