/*
 * Configures a scatter chart: it reports an X value axis and a Y axis with no category or Z axis,
 * counts as a two-value chart type, and addSeries accepts only ScatterSeries. It writes a
 * c:scatterStyle element among the chart-type properties. Before writing, prepareSeries applies
 * the chosen sub type to each series as a default, leaving alone any smoothing or border the
 * series already has.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;

public class ScatterChartType extends CommonChartType implements ScatterType {
	public ScatterChartType() {
		super("scatterChart");
	}
	/**
	 * Chooses what prepareSeries applies: 1 defaults each series to smooth, 2 to not smooth, and
	 * any other value, including the initial 0, to a border with no fill.
	 */
	private byte subType = 0;

	private boolean varyColors = false;
	private boolean smoothedSet = false;

	public boolean hasXCategoryAxis() {
		return false;
	}
	public boolean hasXValueAxis() {
		return true;
	}
	public boolean hasYAxis() {
		return true;
	}
	public boolean hasZAxis() {
		return false;
	}


	/**
	 * The style value is fixed at lineMarker; lines and smoothing come instead from the per-series
	 * border and c:smooth values that prepareSeries defaults.
	 */
	void write1stSpecificProps(XMLStreamWriter sw, NoneRelsPart part) throws XlsxDocumentException {
		try {
			sw.writeEmptyElement("c", "scatterStyle", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //NON-NLS
			sw.writeAttribute("val", "lineMarker"); //NON-NLS

			if(smoothedSet) {
				sw.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //NON-NLS
				sw.writeAttribute("val", varyColors ? "1" : "0"); //NON-NLS
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
	void write2ndSpecificProps(XMLStreamWriter sw, NoneRelsPart part) {
	}

	/**
	 * Only series without an explicit smooth flag get the sub-type default, so a setIsSmoothed
	 * call on a series wins over the sub type; likewise the no-fill border is added only when the
	 * series has no border yet. The cast assumes the prepared series is a ScatterSeries.
	 */
	protected void prepareSeries(Series series) {
		super.prepareSeries(series);
		ScatterSeries ss = (ScatterSeries)series;
		switch (subType) {
		case 1:
			if(!ss.getIsSmoothedSet())
				ss.setSmooth(true);
			break;
		case 2:
			if(!ss.getIsSmoothedSet())
				ss.setSmooth(false);
			break;
		default: // plain - markers only, so hide the lines by default.
			if(ss.getBorder()==null) {
				LineStyle ls = new LineStyle();
				ls.setFill(new NoFill());
				ss.setBorder(ls);
			}
			break;
		}
	}

	public void setSubType(byte subType) {
		this.subType = subType;
	}
	public byte getType() {
		return 9;
	}
	public boolean is1VSeriesChartType() {
		return false;
	}
	public boolean is2VSeriesChartType() {
		return true;
	}
	public boolean is3VSeriesChartType() {
		return false;
	}
	/**
	 * Series of any other class are dropped without an error.
	 */
	public void addSeries(Series2VInfo series2VInfo) {
		if(series2VInfo instanceof ScatterSeries)
			seriesContainer.add((ScatterSeries)series2VInfo);
	}
	public Series2VInfo getSeries(int i) {
		return (ScatterSeries)getSeriesByIndex(i);
	}
	void prepareWriting() {
	}
	public byte getSubType() {
		return subType;
	}
}
