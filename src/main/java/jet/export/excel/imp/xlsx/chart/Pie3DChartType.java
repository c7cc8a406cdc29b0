/*
 * Models a 3D pie chart for xlsx output, building on the shared 3D chart base class and adding
 * only an optional varyColors element. It accepts only PieSeries, reports no axes, writes nothing
 * in its second property group and ignores gap settings.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Pie3DChartType extends Common3DChartType implements Pie3DType
{
	public Pie3DChartType()
	{
		super("pie3DChart");
	}
	
	private boolean varyColors = false;
	private boolean hasVaryColors = false;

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
				// Written only when hasVaryColors is true, with "1" or "0" taken from varyColors.
				ctw.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
				ctw.writeAttribute("val", varyColors?"1":"0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	/**
	 * Pie3D has no properties for this group, so nothing is written.
	 */
	void write2ndSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart)
	{
		//no such prop
	}

	public byte getType()
	{
		return 2;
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
		// Series other than PieSeries are ignored.
		if ( ser instanceof PieSeries )
			seriesContainer.add((PieSeries)ser);
	}

	public Series1VInfo getSeries(int index)
	{
		return (PieSeries)getSeriesByIndex(index);
	}
	
	/**
	 * The argument is discarded, so the gap has no effect on a 3D pie.
	 */
	public void setGap(short v)
	{
		//not applicable
	}

}
