/*
 * Describes a line-chart series; its properties go into the inherited properties map, keyed by
 * Integer index. Key -1 holds whole-series settings such as smoothing, and other keys hold
 * per-index markers. Both setters read the existing PropertyStore before writing, so setting one
 * property keeps the others stored under the same key.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class LineSeries extends Series1V implements LineTypeSeriesInfo {


	LineSeries(String name, GlobalWorksheet ws) {
		super(name, ws);
	}


	public void setIsSmoothed(boolean isSmoothed) {
		// key -1 holds the property for the whole series
		Integer key = new Integer(-1);
		// Reusing an existing store keeps a marker already recorded under key -1.
		PropertyStore property = (PropertyStore) properties.get(key);
		if (property == null) {
			property = new PropertyStore(-1);
		}
		property.smoothedLine = isSmoothed;
		properties.put(key, property);
	}


	public void setLineMarkInfo(int seriesIndex, MarkInfo mark) {
		// The index is passed through modifyIndex before it is used as the map key. The cast below
		// requires a Mark made by createMarkInfo.
		seriesIndex = modifyIndex(seriesIndex);
		Integer key = new Integer(seriesIndex);
		PropertyStore property = (PropertyStore) properties.get(key);
		if (property == null) {
			property = new PropertyStore(seriesIndex);
		}
		property.mark = (Mark) mark;
		properties.put(key, property);
	}


}
