/*
 * Describes a cell fill for the XLSX style sheet and writes it as a fill element wrapping one
 * patternFill. The pattern code becomes a patternType name. Foreground and background colors are
 * written only after their setters have been called. equals and hashCode use the same five fields,
 * so identical fills compare and hash equal.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.CellPattern;

public class CellPatternFill implements CellPattern{

	/**
	 * 0x7FFF marks an unset pattern, for which no patternType attribute is written.
	 */
	short pattern=0x7FFF;
	boolean hasForeground = false;
	boolean hasBackground = false;
	/**
	 * These defaults are not written until a setter sets the matching has flag, but they still
	 * take part in equals and hashCode.
	 */
	int foregroundColor = 0xFFFFFFFF;
	int backgroundColor = 0xFF000000;
	
	public void setPattern(short pattern){
		this.pattern=pattern;
	}
	
	public void setForegroundColor(int color){
		this.foregroundColor=color;
		this.hasForeground=true;
	}
	
	public void setBackgroundColor(int color){
		this.backgroundColor=color;
		this.hasBackground=true;
	}
	
	public boolean equals(Object o){
		if(!(o instanceof CellPatternFill)) return false;
		CellPatternFill another = (CellPatternFill)o;
		if(another.pattern!=pattern) return false;
		if(another.hasForeground!=hasForeground) return false;
		if(another.foregroundColor!=foregroundColor) return false;
		if(another.hasBackground!=hasBackground) return false;
		if(another.backgroundColor!=backgroundColor) return false;
		return true;
	}
	
	public int hashCode(){
		// Adds up the fields compared in equals, keeping equal fills on equal hashes.
		return pattern+(hasForeground?1:0)+foregroundColor+(hasBackground?1:0)+backgroundColor;
	}

	void write(XMLStreamWriter sw)throws XlsxDocumentException{
		try{
			sw.writeStartElement("fill");
			sw.writeStartElement("patternFill");
			
			if(pattern!=(short)0x7FFF){
				// Codes 0 to 18 each map to one name, for example 1 to solid and 17 to gray125;
				// any other value writes no attribute.
				switch(pattern){
				case 0:
					sw.writeAttribute("patternType","none");
					break;
				case 1:
					sw.writeAttribute("patternType","solid");
					break;
				case 2:
					sw.writeAttribute("patternType","mediumGray");
					break;
				case 3:
					sw.writeAttribute("patternType","darkGray");
					break;
				case 4:
					sw.writeAttribute("patternType","lightGray");
					break;
				case 5:
					sw.writeAttribute("patternType","darkHorizontal");
					break;
				case 6:
					sw.writeAttribute("patternType","darkVertical");
					break;
				case 7:
					sw.writeAttribute("patternType","darkDown");
					break;
				case 8:
					sw.writeAttribute("patternType","darkUp");
					break;
				case 9:
					sw.writeAttribute("patternType","darkGrid");
					break;
				case 10:
					sw.writeAttribute("patternType","darkTrellis");
					break;
				case 11:
					sw.writeAttribute("patternType","lightHorizontal");
					break;
				case 12:
					sw.writeAttribute("patternType","lightVertical");
					break;
				case 13:
					sw.writeAttribute("patternType","lightDown");
					break;
				case 14:
					sw.writeAttribute("patternType","lightUp");
					break;
				case 15:
					sw.writeAttribute("patternType","lightGrid");
					break;
				case 16:
					sw.writeAttribute("patternType","lightTrellis");
					break;
				case 17:
					sw.writeAttribute("patternType","gray125");
					break;
				case 18:
					sw.writeAttribute("patternType","gray0625");
					break;
				}
			}
			
			if(this.hasForeground){
				sw.writeEmptyElement("fgColor");
				// The color is the hex of the ARGB int, for example 0xFF00FF00 becomes "ff00ff00".
				sw.writeAttribute("rgb",Integer.toHexString(foregroundColor));				
			}
					
			if(this.hasBackground){
				sw.writeEmptyElement("bgColor");
				sw.writeAttribute("rgb",Integer.toHexString(backgroundColor));				
			}			
			
			// Two end calls close patternFill and then fill, matching the two start elements.
			sw.writeEndElement();
			sw.writeEndElement();
		}catch(XMLStreamException e){
			throw new XlsxDocumentException(e);
		}
	}
	
}
