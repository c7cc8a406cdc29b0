/*
 * Holds the scatter-specific parts of one series (marker, trendlines, error bars and a smooth
 * flag) and writes them at the three hooks Series.write calls. As a result the marker comes after
 * the shape properties, trendlines and error bars come after the data labels, and c:smooth comes
 * after the x/y values.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class ScatterSeries extends Series2V implements ScatterTypeSeriesInfo {
	private ErrorBarsProp errorBars;
	private Marker marker;
	private boolean smooth = false;
	/**
	 * Records that smooth was set explicitly, so ScatterChartType.prepareSeries keeps it instead
	 * of applying its sub-type default, and so that c:smooth is written at all.
	 */
	private boolean smoothSet = false;
	private Vector trendlines = new Vector(0);

	public void setErrorBars(ErrorBarsProp eb) {
		this.errorBars = eb;
	}

	public void setMarker(Marker m) {
		this.marker = m;
	}

	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
		smoothSet = true;
	}

	public void addTrendline(Trendline t) {
		trendlines.add(t);
	}

	void write1stSpecificProps(XMLStreamWriter sw, NoneRelsPart part) throws XlsxDocumentException {
		if(marker!=null)
			marker.write(sw, part);
	}
	void write2ndSpecificProps(XMLStreamWriter sw, NoneRelsPart part) throws XlsxDocumentException {
		// Trendlines are written in the order they were added, before any error bars.
		for(int i=0; i<trendlines.size(); i++)
			((Trendline)trendlines.get(i)).write(sw, part);

		if(errorBars!=null)
			errorBars.write(sw, part);
	}

	void write3rdSpecificProps(XMLStreamWriter sw) throws XlsxDocumentException {
		try {
			if (smoothSet) {
				sw.writeEmptyElement("c", "smooth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				sw.writeAttribute("val", smooth ? "1" : "0");
			}
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public void setIsSmoothed(boolean smoothLine) {
		setSmooth(smoothLine);
	}

	public void setLineMarkInfo(int seriesIndex, MarkInfo markInfo) {
		// A non-negative index gets a per-point marker, and that point's props are created on
		// first use.
		if(seriesIndex < 0) // Default series mark
			setMarker((Marker)markInfo);
		else
			getDataPointProps(seriesIndex).setMarker((Marker)markInfo);
	}

	public boolean getIsSmoothed() {
		return smooth;
	}

	public boolean getIsSmoothedSet() {
		return smoothSet;
	}

}
