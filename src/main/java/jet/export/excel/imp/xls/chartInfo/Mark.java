/*
 * Holds a chart marker's type, colours and size, and builds the MarkerFormat record from them in
 * createMarkerFormat. Colours are registered with the worksheet palette as they are set, so the
 * palette already contains them when the format is created.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.MarkerFormat;

class Mark implements MarkInfo {


	private short markerType;


	private Color foreColor;


	private Color backColor;


	private int size;


	private GlobalWorksheet globalWorksheet;


	Mark(short type, GlobalWorksheet ws) {
		globalWorksheet = ws;
		markerType = type;
	}


	/**
	 * A null colour is stored without being registered. Both colour setters follow this rule.
	 */
	public void setBackColor(Color color) {
		if (color != null)
			globalWorksheet.addColor(color);
		this.backColor = color;
	}


	public void setForeColor(Color color) {
		if (color != null)
			globalWorksheet.addColor(color);
		this.foreColor = color;
	}


	/**
	 * The size is clamped to 2..72 and then multiplied by 20: 10 becomes 200, 1 becomes 40 and 100
	 * becomes 1440. If setSize is never called, size stays 0.
	 */
	public void setSize(int markerSize) {
		if (markerSize < 2)
			markerSize = 2;
		else if (markerSize > 72)
			markerSize = 72;
		this.size = markerSize * 20;
	}


	public short getType() {
		return markerType;
	}

	MarkerFormat createMarkerFormat() {
		return new MarkerFormat(markerType, foreColor, backColor, size,
				globalWorksheet);
	}
}
