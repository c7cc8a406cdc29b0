/*
 * Carries X and Y value data for a series and writes them as c:xVal, then c:yVal, through
 * Series.writeValues. setValue sets X and set2VValue sets Y. For each axis, a literal array and a
 * cell reference replace each other; getValue returns X, while get2DValue returns Y.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Series2V extends Series implements Series2VInfo {
	private double [] xValues;
	private double [] yValues;
	private String xValuesRef;
	private String yValuesRef;
	private boolean [] xValueFlags;
	private boolean [] yValueFlags;

	void writeSeriesData(XMLStreamWriter sw) throws XlsxDocumentException {
		// X is written before Y, and an axis with neither a reference nor values produces no
		// element.
		writeValues(sw, xValuesRef, xValues, xValueFlags, "xVal");
		writeValues(sw, yValuesRef, yValues, yValueFlags, "yVal");
	}
	public void setValue(double [] values) {
		setValue(values, null);
	}
	public void setValue(double [] xValues, boolean [] xValueFlags) {
		this.xValues = xValues;
		this.xValuesRef = null;
		this.xValueFlags = xValueFlags;
	}
	public void setValue(String xValuesRef, int type) {
		this.xValuesRef = xValuesRef;
		this.xValues = null;
		this.xValueFlags = null;
	}
	public void set2VValue(double [] yValues) {
		set2VValue(yValues, null);
	}
	public void set2VValue(double [] yValues, boolean [] yValueFlags) {
		this.yValues = yValues;
		this.yValuesRef = null;
		this.yValueFlags = yValueFlags;
	}
	public double [] get2DValue() {
		return yValues;
	}
	public void set2VValue(String yValuesRef, int type) {
		this.yValuesRef = yValuesRef;
		this.yValues = null;
		this.yValueFlags = null;
	}
	public double [] getValue() {
		return xValues;
	}
}
