/*
 * Extends X/Y series data with bubble sizes, written as c:bubbleSize right after c:xVal and
 * c:yVal; set3VValue sets them as a literal array or a cell reference, each clearing the other.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Series3V extends Series2V implements Series3VInfo {
	private double [] bubbleSizes;
	private String bubbleSizesRef;
	private boolean [] bubbleSizeFlags;

	void writeSeriesData(XMLStreamWriter sw) throws XlsxDocumentException {
		super.writeSeriesData(sw);
		writeValues(sw, bubbleSizesRef, bubbleSizes, bubbleSizeFlags, "bubbleSize");
	}
	public void set3VValue(double[] values) {
		set3VValue(values, null);
	}
	/**
	 * The flags work as they do for X and Y: a true entry leaves that bubble size empty.
	 */
	public void set3VValue(double[] values, boolean[] valueFlags) {
		this.bubbleSizes = values;
		this.bubbleSizesRef = null;
		this.bubbleSizeFlags = valueFlags;
	}
	public void set3VValue(String valuesRef, int type) {
		this.bubbleSizesRef = valuesRef;
		this.bubbleSizes = null;
		this.bubbleSizeFlags = null;
	}
	public double [] get3VValue() {
		return bubbleSizes;
	}
}
