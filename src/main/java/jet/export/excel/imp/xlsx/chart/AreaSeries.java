/*
 * Holds one area-chart series and its optional extras: any number of trendlines and at most one
 * error-bars setting. Only the second write hook produces output; it writes the trendlines in the
 * order they were added, then the error bars.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.AreaTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class AreaSeries extends Series1V implements AreaTypeSeriesInfo
{
	/**
	 * Null until setErrorBars is called; a later call replaces the earlier value.
	 */
	private ErrorBarsProp errorBars;
	
	private Vector trendlines = new Vector(0);
	
	public AreaSeries() {
	}
	
	public void setErrorBars(ErrorBarsProp errBarsInfo) {
		this.errorBars = errBarsInfo;
	}
	
	public void addTrendline(Trendline trendline) {
		trendlines.add(trendline);
	}
	
	/**
	 * With no trendlines and no error bars nothing is written; each trendline is written before
	 * the error bars.
	 */
	void write2ndSpecificProps(XMLStreamWriter w, NoneRelsPart p) throws XlsxDocumentException {
		for(int i = 0; i < trendlines.size(); i++)
			((Trendline)trendlines.get(i)).write(w, p);
		if(errorBars != null)
			errorBars.write(w, p);
	}

	void write1stSpecificProps(XMLStreamWriter w, NoneRelsPart p) {
	}
	
	void write3rdSpecificProps(XMLStreamWriter w) {
	}
}
