/*
 * Holds the pie- and doughnut-specific settings of one series: explosion, start angle and hole
 * size. Negative point numbers act on the whole series, while others go to per-point data point or
 * data label properties. Only explosion is written by this class; the start angle is read by the
 * pie chart type.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class PieSeries extends Series1V implements DoughnutTypeSeriesInfo
{
	/**
	 * -1 means unset; setExplosion keeps it at 0 or above.
	 */
	private int explosion = -1;
	
	private short startAngle = -1;//[0,360]

	private short pcDonut = 9;//default 9%
	
	public void setExplosion(int explosion)
	{
		if ( explosion < 0 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + explosion + " (PieSeries.setExplosion(int))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		this.explosion = explosion;
	}
	
	void write2ndSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart)
	{
		//no such properties of series for Pie, Pie3D chart types respectively
	}
	
	void write1stSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// Written only after a valid setExplosion call.
			if ( explosion != -1 )
			{
				ctw.writeEmptyElement("c", "explosion", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(explosion));//$NON-NLS-1$
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	void write3rdSpecificProps(XMLStreamWriter ctw)
	{
		//no such properties of series for Pie, Pie3D chart types respectively
	}

	public void setExplodedPercent(int pointNum, short explosion)
	{
		// A negative pointNum explodes the whole series; otherwise only that data point is
		// exploded.
		if( pointNum < 0 )
			setExplosion(explosion);
		else
			getDataPointProps(pointNum).setExplosion(explosion);
	}

	public void setIsShowPercent(int pointNum, boolean dataLabel)
	{
		if( pointNum < 0 )
		{
			// Series-level label properties are created on first use, so an earlier label setting
			// is kept.
			if( seriesDataLabelProps == null )
				seriesDataLabelProps = new DataLabelGroupProps();
			seriesDataLabelProps.setShowPercent(dataLabel);
		}
		else
			getDataLabelProps(pointNum).setShowPercent(dataLabel);
	}

	public void setStartAngle(int angle)
	{
		// There is no range check here, and the int is narrowed to short; PieChartType later
		// accepts only values in 0 to 360.
		this.startAngle = (short)angle;
	}
	
	public short getStartAngle()
	{
		return startAngle;
	}

	public void setPcDonut(short val)
	{
		this.pcDonut = val;
	}

	public short getPcDonut()
	{
		return pcDonut;
	}
}
