/*
 * Models a flat pie chart for xlsx output. Callers cannot set the first slice angle directly.
 * Instead, prepareSeries copies it from the first series that carries an in-range start angle, and
 * write2ndSpecificProps writes it as firstSliceAng. varyColors is written only when hasVaryColors
 * is set, and only PieSeries are accepted.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class PieChartType extends CommonChartType implements PieType
{
	public PieChartType()
	{
		super("pieChart");
	}
	
	/**
	 * -1 means unset, and firstSliceAng is then left out.
	 */
	private short firstSliceAngle = -1;//[0,360]
	
	private boolean varyColors = false;
	private boolean hasVaryColors = false;
	
	/**
	 * @param angle The angle of the first pie slice on the first pie, 0 - 360 degrees.
	 */
	private void setFirstSliceAngle(short angle)
	{
		// The bounds are inclusive, and a rejected angle leaves the field at its previous value.
		if ( angle < 0 || angle > 360 )
		{
			if ( JRLog.isTrace(6) ) JRLog.trace(6, "Xlsx API: Invalid parameter " + angle + " (PieChartType.setFirstSliceAngle(short))"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		firstSliceAngle = angle;
	}
	
	// takes the first slice angle from the series start angle if not set yet
	protected void prepareSeries(Series ser)
	{
		// The base class preparation runs before the angle is taken.
		super.prepareSeries(ser);

		// Once an angle has been accepted, later series cannot change it. For example, with series
		// start angles -1, 400 and 90, the 400 is rejected and 90 is written.
		if ( firstSliceAngle == -1 )
		{
			PieSeries serCasted = (PieSeries)ser;
			if ( serCasted.getStartAngle() != -1 ) setFirstSliceAngle(serCasted.getStartAngle());
		}

	}
	
	public boolean hasXCategoryAxis()
	{
		return false;
	}

	public boolean hasXValueAxis()
	{
		return false;
	}

	public boolean hasYAxis()
	{
		return false;
	}

	public boolean hasZAxis()
	{
		return false;
	}

	void write1stSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// varyColors
			if (hasVaryColors)
			{
				ctw.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", varyColors?"1":"0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	void write2ndSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// optional element
			if ( firstSliceAngle != -1 )
			{
				ctw.writeEmptyElement("c", "firstSliceAng", "http://schemas.openxmlformats.org/drawingml/2006/chart");//$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", String.valueOf(firstSliceAngle));// will be between 0 - 360//$NON-NLS-1$
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	public byte getType()
	{
		return 1;
	}
	
	void prepareWriting()
	{
		//nothing
	}

	public boolean is1VSeriesChartType()
	{
		return true;
	}
	
	public boolean is2VSeriesChartType()
	{
		return false;
	}
	
	public boolean is3VSeriesChartType()
	{
		return false;
	}
	
	public void addSeries(Series1VInfo ser)
	{
		// Series that are not PieSeries are ignored.
		if ( ser instanceof PieSeries )
			seriesContainer.add((PieSeries)ser);
	}

	public Series1VInfo getSeries(int index)
	{
		return (PieSeries)getSeriesByIndex(index);
	}

}
