/*
 * Collects line settings and writes them as one DrawingML a:ln element. The setters only record
 * values. The byte fields and width use -1 to mean unset, and write leaves out any unset attribute
 * or child. write puts the attributes first, then has the held FillStyle write its own element
 * inside a:ln, then adds the dash and join children.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class LineStyle implements jet.export.excel.api.LineStyle {
	public static final byte CAP_FLAT			= 1;
	public static final byte CAP_ROUND			= 2;
	public static final byte CAP_SQUARE			= 3;
	
	public static final byte JOIN_ROUND			= 1;
	public static final byte JOIN_BEVEL			= 2;
	public static final byte JOIN_MITER			= 3;
	
	/**
	 * -1.0 means unset, so no w attribute is written; setWidth can never store it, because it
	 * rejects negative values.
	 */
	private double width = -1.0;
	/**
	 * A new line is solid black until setFill or setColor replaces it.
	 */
	private FillStyle fill = new SolidFill(Color.black.getRGB());
	/**
	 * These four fields use -1 as unset, so a setter given -1 switches its attribute or child off
	 * again.
	 */
	private byte compoundType = -1;
	private byte dashType = -1;
	private byte capType = -1;
	private byte joinType = -1;
	
	/**
	 * Set weight of the line in PTS, 1/72 inch
	 */
	public void setWidth(double width){
		// A width outside 0 to 1584 points is dropped with a trace, and the previous width stays.
		if(width < 0 || width > 1584) {
			if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + width + " (LineStyle.setWidth(int))");
			return;
		}
		this.width = width;
	}
	 
	 /**
     	PictureFill is not supported
     */
    public void setFill(FillStyle fill){
    	// null is accepted here and removes the fill child from the output altogether.
    	if(fill instanceof PictureFill)
    		return;
    	this.fill = fill;
    }
    
    /**
       Compound line type; unknown values are written as single.
    */
    public void setCompoundType(byte compoundType){
    	this.compoundType = compoundType;
    }
    
    /**
       Dash type; unknown values are written as dash.
    */
    
    public void setDashType(byte dashType){
    	this.dashType = dashType;
    }
    
    /**
       One of CAP_FLAT, CAP_ROUND, CAP_SQUARE; unknown values are written as flat.
    */
    
    public void setCapType(byte capType){
    	this.capType = capType;
    }
    
    /**
       One of JOIN_ROUND, JOIN_BEVEL, JOIN_MITER; unknown values are written as miter.
    */
    
    public void setJoinType(byte joinType){
    	this.joinType = joinType;
    }
    
    public void write(XMLStreamWriter xmlWriter, NoneRelsPart part) throws XlsxDocumentException{
    
    	try {
    		// w, cmpd and cap must be written before fill.write adds a child, because
    		// XMLStreamWriter only accepts attributes directly after a start element.
    		xmlWriter.writeStartElement("a", "ln", "http://schemas.openxmlformats.org/drawingml/2006/main");
    		// Points become EMUs at 12700 per point, truncated: a width of 2.5 gives 31750.
    		if(this.width != -1.0) xmlWriter.writeAttribute("w", String.valueOf((int)(this.width * 12700.0)));
    		// For example setCompoundType(4) or setStyle(4) writes cmpd="thinThick".
    		if(this.compoundType != -1){
    			switch(this.compoundType){
    				case 1: xmlWriter.writeAttribute("cmpd", "dbl");break;
    				case 2: xmlWriter.writeAttribute("cmpd", "sng");break;
    				case 3: xmlWriter.writeAttribute("cmpd", "thickThin");break;
    				case 4: xmlWriter.writeAttribute("cmpd", "thinThick");break;
    				case 5: xmlWriter.writeAttribute("cmpd", "tri");break;
    				default:xmlWriter.writeAttribute("cmpd", "sng");
    			} 
    		}
    		if(this.capType != -1){
    			switch(this.capType){
		        	case CAP_FLAT: xmlWriter.writeAttribute("cap", "flat");break;
		        	case CAP_ROUND: xmlWriter.writeAttribute("cap", "rnd");break;
		        	case CAP_SQUARE: xmlWriter.writeAttribute("cap", "sq");break;	
		        	default:xmlWriter.writeAttribute("cap", "flat");
		      } 
    		}
    		
    		// The children follow the DrawingML order of fill, then dash, then join; reordering
    		// these blocks would write an a:ln whose content is out of schema order.
    		if(this.fill != null)
    			this.fill.write(xmlWriter, part);
    		
    		if(this.dashType != -1){
    			// prstDash is written as an empty element, so the val attribute from the switch
    			// below attaches to it.
    			xmlWriter.writeEmptyElement("a", "prstDash", "http://schemas.openxmlformats.org/drawingml/2006/main");
    			switch(this.dashType){
		        	case 6: xmlWriter.writeAttribute("val", "dash");break;
		        	case 8: xmlWriter.writeAttribute("val", "dashDot");break;
		        	case 10: xmlWriter.writeAttribute("val", "lgDashDotDot");break;
		        	case 9: xmlWriter.writeAttribute("val", "lgDashDot");break;
		        	case 2: xmlWriter.writeAttribute("val", "dot");break;
		        	case 7: xmlWriter.writeAttribute("val", "lgDash");break;
		        	case 0: xmlWriter.writeAttribute("val", "solid");break;		
		        	default:xmlWriter.writeAttribute("val", "dash");
		      } 
    		}
    		
    		// Each join kind is its own empty element rather than an attribute value.
    		if(this.joinType != -1){
	    		  switch(this.joinType){
		        	case JOIN_ROUND: xmlWriter.writeEmptyElement("a", "round", "http://schemas.openxmlformats.org/drawingml/2006/main");break;
		        	case JOIN_BEVEL: xmlWriter.writeEmptyElement("a", "bevel", "http://schemas.openxmlformats.org/drawingml/2006/main");break;
		        	case JOIN_MITER: xmlWriter.writeEmptyElement("a", "miter", "http://schemas.openxmlformats.org/drawingml/2006/main");break;		
		        	default: xmlWriter.writeEmptyElement("a", "miter", "http://schemas.openxmlformats.org/drawingml/2006/main");
		          } 
    		}
    		// Closes a:ln only; the empty prstDash and join elements need no end call.
    		xmlWriter.writeEndElement();
    	} catch (XMLStreamException e) {
			// Wraps the stream error so callers deal only with XlsxDocumentException.
			throw new XlsxDocumentException(e);
		}
    }
    
    public void setColor(Color color)
    {
    	// null selects NoFill, so the line is written with an explicit a:noFill rather than no
    	// fill child.
    	if(color != null)
    		this.setFill(new SolidFill(color.getRGB()));
    	else 
    		this.setFill(new NoFill());
    }
    
    public void setStyle(int style)
    {
    	// Keeps only the low byte of style, with no range check: 4 gives thinThick, and 260 also
    	// becomes 4 after the cast.
    	this.compoundType = (byte)style;
    }

	public FillStyle getFill() {
		// Returns the held fill object itself, so changes made to it show up in later writes.
		return fill;
	}
}
