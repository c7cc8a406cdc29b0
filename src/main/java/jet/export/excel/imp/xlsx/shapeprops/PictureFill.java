/*
 * Writes an image fill as an a:blipFill element. On each write the image is looked up as a picture
 * part of the package, and the blip refers to it by relationship id. After the blip comes either a
 * stretch element with an optional fill rectangle, or a tile element with an optional flip
 * attribute.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import java.awt.Image;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.PicturePart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class PictureFill extends FillStyle {
	
	public static final byte TYPE_STRETCH			= 1;
	
	public static final byte TYPE_TILE				= 2;
	
	public static final byte FLIP_NONE               = 1;
	public static final byte FLIP_X                  = 2;
	public static final byte FLIP_XY                 = 3;
	public static final byte FLIP_Y                  = 4;
	private Image image;
	private byte fillType;
	
	private double top;
	private double left;
	private double right;
	private double bottom;
	/**
	 * The fill rectangle is written only after setStretchRectangle has been called; the default
	 * zero offsets are never written.
	 */
	private boolean hasStretchRect = false;
	
	/**
	 * -1 means no flip attribute is written.
	 */
	private byte flipMode = -1;
	
	public PictureFill(Image image, byte fillType){
		this.image = image;
		// fillType is not checked: write treats TYPE_STRETCH as stretch and every other value,
		// TYPE_TILE included, as tile.
		this.fillType = fillType;
	}
	
	public void setStretchRectangle(double top, double left, double right, double bottom){
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.hasStretchRect = true;
	}
	
	public void setTileFlipMode(byte flipMode){
		this.flipMode = flipMode; 
	}
	
	@Override
	public void write(XMLStreamWriter xmlWriter, NoneRelsPart part) throws XlsxDocumentException {
		 try {
			 	xmlWriter.writeStartElement("a", "blipFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
			 	xmlWriter.writeEmptyElement("a", "blip", "http://schemas.openxmlformats.org/drawingml/2006/main");
			 	
			 	// blip is an empty element, so r:embed attaches to it. The id is fetched through
			 	// the package and relationships on every write call.
			 	xmlWriter.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed", getImageRelationId(image, part)); 
				
				if(fillType == TYPE_STRETCH){
					xmlWriter.writeStartElement("a", "stretch", "http://schemas.openxmlformats.org/drawingml/2006/main");
					if(this.hasStretchRect){
						xmlWriter.writeEmptyElement("a", "fillRect", "http://schemas.openxmlformats.org/drawingml/2006/main");
						// Offsets are multiplied by 1000 and truncated to DrawingML's thousandths
						// of a percent: 10 becomes 10000 and 2.5 becomes 2500.
						xmlWriter.writeAttribute("l", String.valueOf((int)(this.left * 1000)));
						xmlWriter.writeAttribute("t", String.valueOf((int)(this.top * 1000)));
						xmlWriter.writeAttribute("r", String.valueOf((int)(this.right * 1000)));
						xmlWriter.writeAttribute("b", String.valueOf((int)(this.bottom * 1000)));
					}
					xmlWriter.writeEndElement();
				}
				else{
					// tile is empty, so the optional flip attribute below attaches to it.
					xmlWriter.writeEmptyElement("a", "tile", "http://schemas.openxmlformats.org/drawingml/2006/main");
					if(this.flipMode != -1){
					  switch(this.flipMode){
						case FLIP_NONE: xmlWriter.writeAttribute("flip", "none");break;
						case FLIP_X: xmlWriter.writeAttribute("flip", "x");break;
						case FLIP_XY: xmlWriter.writeAttribute("flip", "xy");break;
						case FLIP_Y: xmlWriter.writeAttribute("flip", "y");break;
						// An unknown flip code is written as none.
						default:xmlWriter.writeAttribute("flip", "none");
					  }
					}
				}
				// Closes blipFill; stretch was closed above, and blip and tile are empty elements.
				xmlWriter.writeEndElement();
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
	
	   // Registers the image as a picture part and returns its relationship id.
	   private String getImageRelationId(Image image, NoneRelsPart part) throws XlsxDocumentException{
		   // The picture part comes from the package that owns part, and the relationship is added
		   // to part's own relationships, so the returned id refers to the picture only from
		   // within that part.
		   PicturePart picturePart = part.getPack().getPicturePart(image);
		   return part.getRelsPart(true).addNoneRelsPart(picturePart);
	   }

}
