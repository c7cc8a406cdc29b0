/*
 * Abstract base that assembles and writes the XML document of an xlsx chart part. Callers attach a
 * title, legend, plot area, area properties and user shapes. write first calls prepareWriting,
 * which guarantees a plot area and optionally adds a data table to it. It then emits chartSpace
 * with the chart element (title, subclass 3D settings, plot area, legend) and finally the area's
 * shape properties and user shapes. User shapes are written to a separate drawing part that is
 * linked by a relationship id.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xlsx.ChartDrawingPart;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.OPCPackage;
import jet.export.excel.imp.xlsx.PictureShape;
import jet.export.excel.imp.xlsx.SimpleShape;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.RelativeSizeAnchor;

public abstract class ChartArea implements ChartInfo
{
	/**
	 * Protected because subclasses may read it; prepareWriting replaces null with an empty
	 * PlotArea before writing.
	 */
	protected PlotArea plotArea;
	private Legend legend;
	private Title title;

	private Vector shapes = new Vector(0); // element: Array{PictureShape, RelativeSizeAnchor} or Array{SimpleShape, RelativeSizeAnchor}

	private ChartAreaProps chartAreaProps;
	
	/**
	 * When true, prepareWriting gives the plot area a new DataTable on each write.
	 */
	private boolean showDataTable = false;

	public void setLegend( Legend legend )
	{
		this.legend = legend;
	}

	public void setTitle( Title title )
	{
		this.title = title;
	}

	public void setPlotArea( PlotArea plotArea )
	{
		this.plotArea = plotArea;
	}

	
	public void addPicture( PictureShape picture, RelativeSizeAnchor anchor )
	{
		this.shapes.add( new Object[]{picture, anchor} );
	}

	public void addSimpleShape( SimpleShape shape, RelativeSizeAnchor anchor )
	{
		this.shapes.add( new Object[]{shape, anchor} );
	}
	
	/**
	 * Runs at the start of write, so plotArea is never null when plotArea.write is reached.
	 */
	protected void prepareWriting()
	{
	    if( this.plotArea == null )
	        this.plotArea = new PlotArea();
	    if( this.showDataTable )
	        this.plotArea.setDataTable(new DataTable());
	}

	public void write( OPCPackage pack, XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
	{
		prepareWriting();
		try
		{
			// The prefixes are bound with setPrefix before any element is written, so later
			// prefixed writes resolve to them. writeNamespace then declares all three on the
			// chartSpace root.
			writer.writeStartDocument( pack.getEncoding(), "1.0" );
			writer.setPrefix( "c", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			writer.setPrefix( "a", "http://schemas.openxmlformats.org/drawingml/2006/main" );
			writer.setPrefix( "r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships" );
			writer.writeStartElement( "c", "chartSpace", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			writer.writeNamespace( "c", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			writer.writeNamespace( "a", "http://schemas.openxmlformats.org/drawingml/2006/main" );
			writer.writeNamespace( "r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships" );
			// roundedCorners is written only when set to true, and must precede the chart element
			// inside chartSpace.
			if( this.chartAreaProps != null )
			{
				if( this.chartAreaProps.getIsRoundCorner() )
				{
					writer.writeEmptyElement( "c", "roundedCorners", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
					writer.writeAttribute( "val", "1" );
				}
			}
			writer.writeStartElement( "c", "chart", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			if( this.title != null )
			{
				this.title.write( writer, part );
			}
			else
			{
				// When no title is set, a new Title with an empty value is written in its place.
				Title t = new Title();
				t.setValue( "" );
				t.write(writer, part);
			}
			// Subclass hook; it runs between the title and the plot area, so any 3D elements land
			// in that position within the chart element.
			write3DProps(writer, part);
			this.plotArea.write( writer, part );
			if( this.legend != null )
			{
				this.legend.write( writer, part );
			}

			writer.writeEndElement(); // end chart element

			// spPr and userShapes come after the closed chart element, matching the ordered
			// children of chartSpace.
			if( this.chartAreaProps != null )
			{
				this.chartAreaProps.writeSpPr( writer, part );
			}

			writeUserShapes( writer, part );

			writer.writeEndElement(); // end chartSpace element
			writer.writeEndDocument();
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}
	
	private void writeUserShapes( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
	{
		try
		{
			// With no shapes, no drawing part is created and the package drawing count is not
			// advanced.
			if( this.shapes.size() == 0 )
			{
				return;
			}
			OPCPackage pack = part.getPack();
			// Takes the next drawing number from the package; for example, a count of 3 makes this
			// drawing number 4 and stores 4 back.
			int index = pack.getDrawingCount() + 1;
			pack.setDrawingCount( index );
			ChartDrawingPart drawing = new ChartDrawingPart( pack, index );
			// Registers the drawing in this part's relationships (getRelsPart(true)); the returned
			// id is what the userShapes element points to.
			String relId = part.getRelsPart( true ).addNoneRelsPart( drawing );
			writer.writeEmptyElement( "c", "userShapes", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			writer.writeAttribute( "r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", relId );
			for( Iterator iter = this.shapes.iterator(); iter.hasNext(); )
			{
				Object[] shape = (Object[])iter.next();
				// Each entry's element 0 decides whether it is added as a picture or a simple
				// shape; entries of any other kind are skipped.
				if( shape[0] instanceof PictureShape )
				{
					drawing.addPicture( (PictureShape)shape[0], (RelativeSizeAnchor)shape[1] );
				}
				else if( shape[0] instanceof SimpleShape )
				{
					drawing.addSimpleShape( (SimpleShape)shape[0], (RelativeSizeAnchor)shape[1] );
				}
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	abstract void write3DProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException;

	@Override
	public void setChartAreaInfo( ChartAreaInfo chartAreaInfo )
	{
		// These setters cast to the concrete classes, so passing another implementation of the API
		// interface throws ClassCastException.
		this.chartAreaProps = (ChartAreaProps)chartAreaInfo;
	}

	@Override
	public void setChartLegend( LegendInfo legend )
	{
		this.legend = (Legend)legend;
	}

	@Override
	public void setChartPlotInfo( ChartPlotAreaInfo chartPlotArea )
	{
		plotArea = (PlotArea)chartPlotArea;
	}

	@Override
	public void setChartTitle( TitleInfo title )
	{
		setTitle( (Title)title );
	}
	
	@Override
	public void setIsShowDataTable(boolean showDataTable)
	{
	    this.showDataTable = showDataTable;
	}

    @Override
    public TitleInfo getChartTitle()
    {
        return this.title;
    }
}
