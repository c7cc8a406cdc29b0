/*
 * Holds a radar series' optional marker, which is written in the first series property group.
 * setLineMarkInfo sends a marker either to the whole series or to one data point.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class RadarSeries extends Series1V implements RadarTypeSeriesInfo
{
	private Marker marker;

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	void write2ndSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart)
	{
		//no such prop
	}
	void write1stSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		// With no marker set, nothing is written.
		if ( marker != null )
			marker.write(ctw, relspart);
	}
	void write3rdSpecificProps(XMLStreamWriter ctw)
	{
		//no such prop
	}

	public void setLineMarkInfo(int dataPointNum, MarkInfo markInfo)
	{
		// A negative index sets the series marker, otherwise that point's marker; markInfo must be
		// a Marker or the cast throws ClassCastException.
		if( dataPointNum < 0 )
			setMarker((Marker)markInfo);
		else
		{
			getDataPointProps(dataPointNum).setMarker((Marker)markInfo);
		}
	}
}
