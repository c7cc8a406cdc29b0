/*
 * Describes one font for the XLSX style sheet and writes it as a font element. Child elements
 * appear only for properties that differ from their unset state, and a color is written only once
 * a setter has supplied one. equals and hashCode cover the same nine fields, so two fonts built
 * with the same settings compare and hash equal and can share one entry in a hash-based
 * collection.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;

public class CellFont implements ExcelFont{

	public static final byte U_NONE=0;
	public static final byte U_SINGLE=1;
	public static final byte U_DOUBLE=2;
	
	double size =11f;
	String name="Arial";
	/**
	 * Packed ARGB; it is not written until setColor or setFontColor sets hasColor.
	 */
	int color=0xFF000000;
	boolean hasColor = false;
	boolean bold=false; 
	boolean italic =false;
	/**
	 * -1 means no u element is written; values outside the five cases in write also produce none.
	 */
	byte underline=-1;
	boolean strikeout = false;
	short superSubScript=0;
	
	public boolean equals(Object o){

		if(!(o instanceof CellFont)) return false;
		CellFont another = (CellFont)o;
		if(another.size!=size) return false;
		if(!another.name.equals(name)) return false;
		if(another.hasColor!=hasColor) return false;
		if(another.color!=color) return false;
		if(another.bold!=bold) return false; 
		if(another.italic!=italic) return false;
		if(another.underline!=underline) return false;
		if(another.strikeout!=strikeout) return false;
		if(another.superSubScript!=superSubScript) return false;
		return true;
	}
	
	public int hashCode(){
		// Sums the fields compared in equals, so equal fonts always give equal hashes, while
		// unequal ones may still collide.
		return (int)size+name.hashCode()+(hasColor?1:0)+color+(bold?1:0)+(italic?1:0)+underline+(strikeout?1:0)+superSubScript;
	}
	
	void write(XMLStreamWriter sw)throws XlsxDocumentException{
		try{
			sw.writeStartElement("font");
			sw.writeEmptyElement("sz");
			// size is a double, so the default 11 is written as "11.0".
			sw.writeAttribute("val",String.valueOf(size));
			if(name.length()>0){
				sw.writeEmptyElement("name");
				sw.writeAttribute("val",name);
			}
			if(this.hasColor){
				sw.writeEmptyElement("color");
				// Written as the hex of the full ARGB int: 0xFFFF0000 gives "ffff0000".
				sw.writeAttribute("rgb",Integer.toHexString(this.color));
			}
			if(bold){
				sw.writeEmptyElement("b");						
			}
			if(italic){
				sw.writeEmptyElement("i");
			}
			if(underline!=-1){
				switch(underline){
				case CellFont.U_NONE:
					sw.writeEmptyElement("u");
					sw.writeAttribute("val", "none");
					break;
				case CellFont.U_SINGLE:
					sw.writeEmptyElement("u");
					sw.writeAttribute("val","single");
					break;
				case CellFont.U_DOUBLE:
					sw.writeEmptyElement("u");
					sw.writeAttribute("val","double");
					break;
				// 33 and 34 map to the single and double accounting underline styles.
				case 33:
					sw.writeEmptyElement("u");
					sw.writeAttribute("val","singleAccounting");
					break;
				case 34:
					sw.writeEmptyElement("u");
					sw.writeAttribute("val","doubleAccounting");
					break;
				}
			}
			if(strikeout){
				sw.writeEmptyElement("strike");		
			}
			// 1 writes superscript and 2 subscript; any other nonzero value writes nothing.
			if(superSubScript!=0){
				switch(superSubScript){
				case 1:
					sw.writeEmptyElement("vertAlign");
					sw.writeAttribute("val","superscript");
					break;
				case 2:
					sw.writeEmptyElement("vertAlign");
					sw.writeAttribute("val","subscript");
					break;
				}
			}
			sw.writeEndElement();
		}catch(XMLStreamException e){
			throw new XlsxDocumentException(e);
		}
		
	}		

	public void setName(String name){
		// Null is rejected because equals, hashCode and write all call methods on name.
		if(name==null) throw new NullPointerException("The parameter name can not be null.");
		this.name=name;
	}

	public void setColor(int color){
		this.color=color;
		this.hasColor=true;
	}
	
	public void setSize(double size){
		this.size=size;
	}

	public void setIsBold(boolean bold) {
		this.bold=bold;
	}

	public void setIsItalic(boolean italic) {
		this.italic=italic;
	}

	public void setUnderline(byte underline) {
		this.underline=underline;
	}

	public void setIsStruckout(boolean struckout) {
		this.strikeout=struckout;
	}

	public void setFontColor(Color color) {
		// getRGB includes the alpha byte, so an opaque color is written as hex starting with ff.
		this.color=color.getRGB();
		this.hasColor=true;
	}

	public void setIsOutline(boolean outline) {
		// outline is not written to xlsx
		
	}

	public void setIsShadow(boolean shadow) {
		// shadow is not written to xlsx
		
	}

	public void setSuperSubScript(short superSubScript) {		
		this.superSubScript=superSubScript;
	}
	
}
