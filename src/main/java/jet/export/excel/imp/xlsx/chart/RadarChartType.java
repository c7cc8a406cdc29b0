/*
 * Models a radar chart for xlsx output, with a category axis and a Y axis. write1stSpecificProps
 * always writes radarStyle, and write2ndSpecificProps writes varyColors only when hasVaryColors is
 * set. Setters store flags that the write methods read later. Only RadarSeries are accepted, and
 * getSeries casts back to RadarSeries.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class RadarChartType extends CommonChartType implements RadarType
{
	public RadarChartType()
	{
		super("radarChart");
	}
	
	private boolean varyColors = false;
	private boolean hasVaryColors = false;
	
	private boolean filled = false;
	private boolean showCategoryLabel = false;
	
	public boolean hasXCategoryAxis()
	{
		return true;
	}

	public boolean hasXValueAxis()
	{
		return false;
	}

	public boolean hasYAxis()
	{
		return true;
	}

	public boolean hasZAxis()
	{
		return false;
	}

	void write1stSpecificProps(XMLStreamWriter ctw, NoneRelsPart relspart) throws XlsxDocumentException
	{
		try
		{
			// radarStyle is always present: "filled" when filled is true, otherwise "standard".
			ctw.writeEmptyElement("c", "radarStyle", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
			if ( filled )
			{
				ctw.writeAttribute("val", "filled"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else//not filled
			{
				ctw.writeAttribute("val", "standard"); //$NON-NLS-1$ //$NON-NLS-2$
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

	public byte getType()
	{
		return 12;
	}
	
	void prepareWriting()
	{
		//nothing at the moment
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
		// Series other than RadarSeries are dropped without notice.
		if ( ser instanceof RadarSeries )
			seriesContainer.add((RadarSeries)ser);
	}

	public Series1VInfo getSeries(int index)
	{
		return (RadarSeries)getSeriesByIndex(index);
	}

	
	public void setIsFilled(boolean isFilled)
	{
		this.filled = isFilled;
	}
	
	public boolean getIsFilled()
	{
		return this.filled;
	}
	
	public void setIsShowCategoryLabel(boolean isShowCategoryLabel)
	{
		this.showCategoryLabel = isShowCategoryLabel;
	}

	public boolean getIsShowCategoryLabel()
	{
		return this.showCategoryLabel;
	}
}
