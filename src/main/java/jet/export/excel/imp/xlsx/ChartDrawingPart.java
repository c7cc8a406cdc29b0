/*
 * Collects pictures and simple shapes, each placed by a relative-size anchor, and writes them as a
 * chart user-shapes XML part. addPicture and addSimpleShape save their data as Object arrays.
 * write reads those arrays back by position, so each layout must match the casts in write. write
 * puts all pictures first and then all shapes, each inside a cdr:relSizeAnchor element. One
 * running counter is passed for both kinds.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.RelativeSizeAnchor;

public class ChartDrawingPart extends DrawingPart
{
	/**
	 * Keyed by the relationship id of the picture part: anchor, link, tooltip, border, color
	 * style.
	 */
	private Hashtable pictures = new Hashtable(0);
	
	private Vector shapes = new Vector();
	
	public ChartDrawingPart(OPCPackage pack_, int idx_)
	{
		super(pack_, idx_);
	}

	public void addSimpleShape(SimpleShape shape, RelativeSizeAnchor anchor) throws XlsxDocumentException
	{
		try
		{
			Link link = shape.getLink();
			// Layout: anchor, link result, tooltip, preset type, fill, border, shadow, text body.
			// writeSimpleShape receives the whole array.
			this.shapes.add(new Object[]{ anchor, this.writeLink(link), (link == null ? null : link.getToolTip()),
					Integer.valueOf(shape.getPresetType()), shape.getFillStyle(), shape.getBorder(), shape.getShadow(),
					shape.getTextBody()});
		}
		catch(IOException e)
		{
			throw new XlsxDocumentException(e);
		}	
	}

	public void addPicture(PictureShape shape, RelativeSizeAnchor anchor) throws XlsxDocumentException
	{
		try
		{
			PicturePart part = this.pack.getPicturePart(shape.getPictureData());
			RelsPart relations = this.getRelsPart(true);
			// Registers the picture part in this part's relationships; the returned id is written
			// later as the picture reference.
			String rId = relations.addNoneRelsPart(part);
			Link link = shape.getLink();
			this.pictures.put(rId, new Object[]{anchor, this.writeLink(link), (link == null ? null : link.getToolTip()),
					shape.getBorder(), shape.getColorStyle()});
		}
		catch(IOException ex)
		{
			throw new XlsxDocumentException(ex);
		}

		
	}

	@Override
	void write()throws XlsxDocumentException
	{
		try
		{
			XMLStreamWriter xmlstream_ = this.pack.createXMLStreamWriter();
			try
			{
				xmlstream_.writeStartDocument(this.pack.getEncoding(), "1.0");
				xmlstream_.setPrefix("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlstream_.setPrefix("cdr", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
				xmlstream_.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlstream_.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				xmlstream_.writeStartElement("c", "userShapes", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlstream_.writeNamespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlstream_.writeNamespace("cdr", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
				xmlstream_.writeNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlstream_.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				//picture;
				Object[] objs;
				String namespace = "cdr";
				String uri = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
				// Shared by pictures and shapes, so numbering continues across them: two pictures
				// get 1 and 2, then the first shape gets 3.
				int count = 0;
				{
					String rId;
					// Hashtable enumeration order is not insertion order, so pictures may come out
					// in any order.
					Enumeration enu = this.pictures.keys();
					while(enu.hasMoreElements())
					{
						rId = (String)enu.nextElement();
						objs = (Object[])this.pictures.get(rId);
						count++;
						xmlstream_.writeStartElement(namespace, "relSizeAnchor", uri);
						((RelativeSizeAnchor)objs[0]).write(xmlstream_);
						// objs[4] must be a Short and objs[3] a LineStyle, or the casts fail.
						this.writePictureRef(xmlstream_, count, rId, (String)objs[1], (String)objs[2], (LineStyle)objs[3], (Short)objs[4],
								namespace, uri);
						//</cdr:relSizeAnchor>
						xmlstream_.writeEndElement();
					}
					//simple shape.
					for(int i = 0; i < this.shapes.size(); i++)
					{
						objs = (Object[])this.shapes.get(i);
						count++;
						xmlstream_.writeStartElement(namespace, "relSizeAnchor", uri);
						((RelativeSizeAnchor)objs[0]).write(xmlstream_);
						this.writeSimpleShape(xmlstream_, count, objs, namespace, uri);
						//</cdr:relSizeAnchor>
						xmlstream_.writeEndElement();
					}
				}
				// Closes c:userShapes.
				xmlstream_.writeEndElement();
				xmlstream_.writeEndDocument();
			}
			finally
			{
				xmlstream_.close();
			}
		}
		catch(XMLStreamException ex)
		{
			throw new XlsxDocumentException(ex);
		}
		catch(IOException ex)
		{
			throw new XlsxDocumentException(ex);
		}
	}

	@Override
	public String getTargetType()
	{
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
	}

	@Override
	String getContentType()
	{
		return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";
	}
}
