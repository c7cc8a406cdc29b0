/*
 * Collects chart-area fill, border, shadow and rounded-corner settings. writeSpPr writes the first
 * three as a c:spPr element. The rounded-corner flag is only read through getIsRoundCorner and is
 * not written here.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;

public class ChartAreaProps implements ChartAreaInfo
{
	private FillStyle fill;
	private LineStyle border;
	/**
	 * Only a flag; writeSpPr builds a default Shadow from it at write time.
	 */
	private boolean shadow = false;
	private boolean roundCorner = false;

	@Override
	public void setIsRoundCorner( boolean isRoundCorner )
	{
		this.roundCorner = isRoundCorner;
	}

	public boolean getIsRoundCorner()
	{
		return this.roundCorner;
	}
	
	@Override
	public void setIsShadow( boolean shadow )
	{
		this.shadow = shadow;
	}

	@Override
	public void setAreaInfo( FillInfo fillInfo )
	{
		// Casts to the implementation classes, so other implementations of the API types throw
		// ClassCastException.
		this.fill = (FillStyle)fillInfo;
	}

	@Override
	public void setBorderInfo( jet.export.excel.api.LineStyle lineStyle )
	{
		this.border = (LineStyle)lineStyle;
	}

	void writeSpPr( XMLStreamWriter writer, NoneRelsPart part ) throws XMLStreamException, XlsxDocumentException
	{
		Shadow shadowObj = null;
		if( this.shadow )
		{
			shadowObj = Shadow.createDefaultShadow();
		}
		// The spPr element is omitted entirely when no fill, border or shadow is present.
		// Otherwise its children are written in the order fill, border, shadow.
		if( this.fill != null || this.border != null || shadowObj != null )
		{
			writer.writeStartElement( "c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			if( this.fill != null )
			{
				fill.write( writer, part );
			}
			if( this.border != null )
			{
				border.write( writer, part );
			}
			if( shadowObj != null )
			{
				shadowObj.write( writer, part );
			}
			writer.writeEndElement(); // end c:spPr element
		}
	}
}
