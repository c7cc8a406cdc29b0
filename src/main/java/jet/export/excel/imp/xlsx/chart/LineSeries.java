/*
 * Holds the series settings that only line and stock charts use: a marker, a smoothing flag,
 * trendlines and error bars. Setters store them, and three package-level write hooks emit them as
 * chart XML through the given StAX writer. The interface setters route to the same state, with
 * per-point markers passed to the data point properties.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class LineSeries extends Series1V implements LineTypeSeriesInfo, StockTypeSeriesInfo
{
	private ErrorBarsProp errorBars;
	private Marker marker;
	private boolean smooth = false;
	/**
	 * Tracks whether setSmooth was ever called, so an untouched series writes no smooth element.
	 */
	private boolean smoothSet = false;
	private Vector trendlines = new Vector(0);
	
	public LineSeries()
	{
	}
	
	public void setErrorBars(ErrorBarsProp errorBars)
	{
		this.errorBars = errorBars;
	}
	
	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}
	
	Marker getMarker()
	{
		return marker;
	}
	
	public void setSmooth(boolean isSmooth)
	{
		smooth = isSmooth;
		smoothSet = true;
	}
	
	public void addTrendline(Trendline line)
	{
		trendlines.add(line);
	}
	
	void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		// Trendlines are written in the order they were added, before any error bars.
		for(int i = 0; i < trendlines.size(); i++)
		{
			((Trendline)trendlines.get(i)).write(writer,part);
		}

		if(errorBars != null)errorBars.write(writer,part);
	}
	
	void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		if(marker != null)marker.write(writer,part);
	}

	void write3rdSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			if(smoothSet)
			{
				writer.writeEmptyElement("c","smooth","http://schemas.openxmlformats.org/drawingml/2006/chart");
				writer.writeAttribute("val",smooth ? "1":"0");
			}
		}
		catch(XMLStreamException xse)
		{
			// Wraps the StAX failure so callers handle a single exception type.
			throw new XlsxDocumentException(xse);
		}
	}

	@Override
	public void setIsSmoothed(boolean isSmoothed)
	{
		setSmooth(isSmoothed);
	}

	@Override
	public void setLineMarkInfo(int seriesIndex, MarkInfo markInfo)
	{
		// A negative index targets the whole series; for example, -1 sets the series marker, while
		// 2 sets the marker of data point 2 only. markInfo must be a Marker in both cases.
		if (seriesIndex < 0)
		{
			setMarker((Marker) markInfo);
		}
		else 
		{
			getDataPointProps(seriesIndex).setMarker((jet.export.excel.imp.xlsx.chart.Marker) markInfo);
		}
	}
}
