/*
 * Holds a preset pattern code and optional foreground and background colors with transparencies,
 * and writes them as an a:pattFill element. The setters only store values, while sentinels and
 * has-flags record which parts were set, so write can omit the rest. Each color is written as six
 * hex digits in an srgbClr element, with an optional alpha child derived from the transparency
 * percentage.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * The PRESET_PATTERN constants are the codes that write maps: PatternFillInfo's codes, and 48 to 53
 * for the presets it lacks (cross, diagonal cross, down and up diagonal, horizontal, vertical).
 */
public class PatternFill extends FillStyle implements PatternFillInfo{
	/**
	 * write switches on literal numbers, not on these constants, so changing a value here would
	 * make the constant no longer select its preset.
	 */
	public static final byte PRESET_PATTERN_CROSS							= 48;
	public static final byte PRESET_PATTERN_DASHED_DOWNWARD_DIAGONAL		= 24;
	public static final byte PRESET_PATTERN_DASHED_HORIZONTAL				= 26;
	public static final byte PRESET_PATTERN_DASHED_UPWARD_DIAGONAL			= 25;
	public static final byte PRESET_PATTERN_DASHED_VERTICAL					= 27;
	public static final byte PRESET_PATTERN_DIAGONAL_BRICK					= 32;
	public static final byte PRESET_PATTERN_DIAGONAL_CROSS					= 49;
	public static final byte PRESET_PATTERN_DIVOT							= 36;
	public static final byte PRESET_PATTERN_DARK_DOWNWARD_DIAGONAL			= 14;
	public static final byte PRESET_PATTERN_DARK_HORIZONTAL					= 23;
	public static final byte PRESET_PATTERN_DARK_UPWARD_DIAGONAL				= 15;
	public static final byte PRESET_PATTERN_DARK_VERTICAL					= 22;
	public static final byte PRESET_PATTERN_DOWNWARD_DIAGONAL				= 50;
	public static final byte PRESET_PATTERN_DOTTED_DIAMOND					= 38;
	public static final byte PRESET_PATTERN_DOTTRF_GRID						= 37;
	public static final byte PRESET_PATTERN_HORIZONTAL						= 52;
	public static final byte PRESET_PATTERN_HORIZONTAL_BRICK				= 33;
	public static final byte PRESET_PATTERN_LARGE_CHECKER_BOARD				= 45;
	public static final byte PRESET_PATTERN_LARGE_CONFETTI					= 29;
	public static final byte PRESET_PATTERN_LARGE_GRID						= 43;
	public static final byte PRESET_PATTERN_LIGHT_DOWNWARD_DIAGONAL			= 12;
	public static final byte PRESET_PATTERN_LIGHT_HORIZONTAL				= 19;
	public static final byte PRESET_PATTERN_LIGHT_UPWARD_DIAGONAL			= 13;
	public static final byte PRESET_PATTERN_LIGHT_VERTICAL					= 18;
	public static final byte PRESET_PATTERN_NARROW_HORIZONTAL				= 21;
	public static final byte PRESET_PATTERN_NARROW_VERTICAL					= 20;
	public static final byte PRESET_PATTERN_OPEN_DIAMOND					= 46;
	public static final byte PRESET_PATTERN_PERCENT10						= 1;
	public static final byte PRESET_PATTERN_PERCENT20						= 2;
	public static final byte PRESET_PATTERN_PERCENT25						= 3;
	public static final byte PRESET_PATTERN_PERCENT30						= 4;
	public static final byte PRESET_PATTERN_PERCENT40						= 5;
	public static final byte PRESET_PATTERN_PERCENT5						= 0;
	public static final byte PRESET_PATTERN_PERCENT50						= 6;
	public static final byte PRESET_PATTERN_PERCENT60						= 7;
	public static final byte PRESET_PATTERN_PERCENT70						= 8;
	public static final byte PRESET_PATTERN_PERCENT75						= 9;
	public static final byte PRESET_PATTERN_PERCENT80						= 10;
	public static final byte PRESET_PATTERN_PERCENT90						= 11;
	public static final byte PRESET_PATTERN_PLAID							= 35;
	public static final byte PRESET_PATTERN_SHINGLE							= 39;
	public static final byte PRESET_PATTERN_SMALL_CHECHER_BOARD				= 44;
	public static final byte PRESET_PATTERN_SMALL_CONFETTI					= 28;
	public static final byte PRESET_PATTERN_SMALL_GRID						= 42;
	public static final byte PRESET_PATTERN_SOLID_DIAMOND					= 47;
	public static final byte PRESET_PATTERN_SPHERE							= 41;
	public static final byte PRESET_PATTERN_TRELLIS							= 40;
	public static final byte PRESET_PATTERN_UPWARD_DIAGONAL					= 51;
	public static final byte PRESET_PATTERN_VERTICAL						= 53;
	public static final byte PRESET_PATTERN_WAVE							= 31;
	public static final byte PRESET_PATTERN_WIDE_DOWNWARD_DIAGONAL			= 16;
	public static final byte PRESET_PATTERN_WIDE_UPWARD_DIAGONAL			= 17;
	public static final byte PRESET_PATTERN_WEAVE							= 34;
	public static final byte PRESET_PATTERN_ZIG_ZAG							= 30;
	
	/**
	 * Integer.MAX_VALUE marks unset, because 0 is a real code (pct5) and must not be written for a
	 * fill whose pattern was never set.
	 */
	private int presetPattern = Integer.MAX_VALUE;
	/**
	 * Every int is a valid RGB value, 0 for black included, so no sentinel color exists and a
	 * separate flag records whether one was set.
	 */
	private int backgroundColor;
	private boolean hasBackgroundColor = false;
	private int foregroundColor;
	private boolean hasForegroundColor = false;
	/**
	 * -1.0 marks unset; the setters accept only 0 to 100, so a set transparency can never equal
	 * it.
	 */
	private double backgroundTransparency = -1.0;
	private double foregroundTransparency = -1.0;
	
	/**
       The background color (RGB) of the pattern fill.
    */
	public void setBackgroundColor(int backgroundColor){
		// Any int is accepted; write keeps only the low 24 bits and drops the alpha byte.
		this.backgroundColor = backgroundColor;
		this.hasBackgroundColor = true;
	}
	
	/**
       The foreground color (RGB) of the pattern fill.
    */
	public void setForegroundColor(int foregroundColor){
		// Setting a color is permanent: no method clears hasForegroundColor again.
		this.foregroundColor = foregroundColor;
		this.hasForegroundColor = true;
	}
	
	/**
       Transparency of the background color of the pattern fill, in percent (0 - 100).
    */
	public void setBackgroundTransparency(double backgroundTransparency){
		// A rejected value is logged at trace level 6 and leaves the earlier transparency in
		// place.
		if(backgroundTransparency < 0 || backgroundTransparency > 100){
			if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + backgroundTransparency + " (PatternFill.setBackgroundTransparency(double))");
			return;
		}
		this.backgroundTransparency = backgroundTransparency;
	}
	
	/**
       Transparency of the foreground color of the pattern fill, in percent (0 - 100).
    */
	public void setForegroundTransparency(double foregroundTransparency){
		// Same range rule as the background: 0 to 100 inclusive, otherwise the call is ignored.
		if(foregroundTransparency < 0 || foregroundTransparency > 100){
			if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + foregroundTransparency + " (PatternFill.setForegroundTransparency(double))");
			return;
		}
		this.foregroundTransparency = foregroundTransparency;
	}
	
	 /**
       Preset pattern id; values without a matching preset write no prst attribute.
    */
	public void setPresetPattern(int presetPattern){
		// Passing Integer.MAX_VALUE here returns the pattern to unset.
		this.presetPattern = presetPattern;
	}
	
	 public void write(XMLStreamWriter xmlWriter, NoneRelsPart part)throws XlsxDocumentException{
		 try {
			 	// pattFill is opened as a start element so that prst can still be added as an
			 	// attribute and fgClr and bgClr can nest inside it.
			 	xmlWriter.writeStartElement("a", "pattFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
				// Codes 0 to 47 are those of PatternFillInfo, 48 to 53 the presets it lacks; other
				// values, negative ones included, write no prst attribute.
				if(this.presetPattern != Integer.MAX_VALUE){
			      // For example PRESET_PATTERN_LIGHT_UPWARD_DIAGONAL (13) writes prst="ltUpDiag",
			      // and PRESET_PATTERN_CROSS (48) writes prst="cross".
			      switch(this.presetPattern){
			        case 0: xmlWriter.writeAttribute("prst", "pct5");break;
			        case 1: xmlWriter.writeAttribute("prst", "pct10");break;
			        case 2: xmlWriter.writeAttribute("prst", "pct20");break;
			        case 3: xmlWriter.writeAttribute("prst", "pct25");break;
			        case 4: xmlWriter.writeAttribute("prst", "pct30");break;
			        case 5: xmlWriter.writeAttribute("prst", "pct40");break;
			        case 6: xmlWriter.writeAttribute("prst", "pct50");break;
			        case 7: xmlWriter.writeAttribute("prst", "pct60");break;
			        case 8: xmlWriter.writeAttribute("prst", "pct70");break;
			        case 9: xmlWriter.writeAttribute("prst", "pct75");break;
			        case 10: xmlWriter.writeAttribute("prst", "pct80");break;
			        case 11: xmlWriter.writeAttribute("prst", "pct90");break;
			        case 12: xmlWriter.writeAttribute("prst", "ltDnDiag");break;
			        case 13: xmlWriter.writeAttribute("prst", "ltUpDiag");break;
			        case 14: xmlWriter.writeAttribute("prst", "dkDnDiag");break;
			        case 15: xmlWriter.writeAttribute("prst", "dkUpDiag");break;
			        case 16: xmlWriter.writeAttribute("prst", "wdDnDiag");break;
			        case 17: xmlWriter.writeAttribute("prst", "wdUpDiag");break;
			        case 18: xmlWriter.writeAttribute("prst", "ltVert");break;
			        case 19: xmlWriter.writeAttribute("prst", "ltHorz");break;
			        case 20: xmlWriter.writeAttribute("prst", "narVert");break;
			        case 21: xmlWriter.writeAttribute("prst", "narHorz");break;
			        case 22: xmlWriter.writeAttribute("prst", "dkVert");break;
			        case 23: xmlWriter.writeAttribute("prst", "dkHorz");break;
			        case 24: xmlWriter.writeAttribute("prst", "dashDnDiag");break;
			        case 25: xmlWriter.writeAttribute("prst", "dashUpDiag");break;
			        case 26: xmlWriter.writeAttribute("prst", "dashHorz");break;
			        case 27: xmlWriter.writeAttribute("prst", "dashVert");break;
			        case 28: xmlWriter.writeAttribute("prst", "smConfetti");break;
			        case 29: xmlWriter.writeAttribute("prst", "lgConfetti");break;
			        case 30: xmlWriter.writeAttribute("prst", "zigZag");break;
			        case 31: xmlWriter.writeAttribute("prst", "wave");break;
			        case 32: xmlWriter.writeAttribute("prst", "diagBrick");break;
			        case 33: xmlWriter.writeAttribute("prst", "horzBrick");break;
			        case 34: xmlWriter.writeAttribute("prst", "weave");break;
			        case 35: xmlWriter.writeAttribute("prst", "plaid");break;
			        case 36: xmlWriter.writeAttribute("prst", "divot");break;
			        case 37: xmlWriter.writeAttribute("prst", "dotGrid");break;
			        case 38: xmlWriter.writeAttribute("prst", "dotDmnd");break;
			        case 39: xmlWriter.writeAttribute("prst", "shingle");break;
			        case 40: xmlWriter.writeAttribute("prst", "trellis");break;
			        case 41: xmlWriter.writeAttribute("prst", "sphere");break;
			        case 42: xmlWriter.writeAttribute("prst", "smGrid");break;
			        case 43: xmlWriter.writeAttribute("prst", "lgGrid");break;
			        case 44: xmlWriter.writeAttribute("prst", "smCheck");break;
			        case 45: xmlWriter.writeAttribute("prst", "lgCheck");break;
			        case 46: xmlWriter.writeAttribute("prst", "openDmnd");break;
			        case 47: xmlWriter.writeAttribute("prst", "solidDmnd");break;
			        case 48: xmlWriter.writeAttribute("prst", "cross");break;
			        case 49: xmlWriter.writeAttribute("prst", "diagCross");break;
			        case 50: xmlWriter.writeAttribute("prst", "dnDiag");break;
			        case 51: xmlWriter.writeAttribute("prst", "upDiag");break;
			        case 52: xmlWriter.writeAttribute("prst", "horz");break;
			        case 53: xmlWriter.writeAttribute("prst", "vert");break;
			      }  
				}
				
				// The foreground is written before the background, which is the order the pattFill
				// content model requires.
				if(this.hasForegroundColor){
				  xmlWriter.writeStartElement("a", "fgClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
				  xmlWriter.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
				  // OR-ing in 0xff000000 makes toHexString always return eight digits, so
				  // substring(2) removes the alpha byte and keeps leading zeros: 0x0000ff gives
				  // ff0000ff, then 0000ff, then 0000FF.
				  xmlWriter.writeAttribute("val", Integer.toHexString(this.foregroundColor | 0xff000000).substring(2).toUpperCase());
				 
				  // alpha is a child of srgbClr, so it has to come before the two end calls below.
				  if(this.foregroundTransparency != -1.0D){
					  xmlWriter.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
					  // DrawingML alpha is opacity in thousandths of a percent: transparency 25
					  // gives 100000 - 25000 = 75000, and the fraction is truncated, so 12.3456
					  // gives 12345 and then 87655.
					  xmlWriter.writeAttribute("val",String.valueOf(100000 - (int)(this.foregroundTransparency * 1000)));
				  }
				  // The first end call closes srgbClr and the second closes fgClr; the empty alpha
				  // element needs none.
				  xmlWriter.writeEndElement();
				  xmlWriter.writeEndElement();
				}
				if(this.hasBackgroundColor){
					   xmlWriter.writeStartElement("a", "bgClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
					   xmlWriter.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
					  
				       // Same conversion as the foreground: a background color of 0 with its flag
				       // set is written as 000000.
				       xmlWriter.writeAttribute("val", Integer.toHexString(this.backgroundColor | 0xff000000).substring(2).toUpperCase());
				      
				       if(this.backgroundTransparency != -1.0D){
				    	    xmlWriter.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
						  	// The ends of the range: transparency 100 gives alpha 0, and
						  	// transparency 0 gives alpha 100000.
						  	xmlWriter.writeAttribute("val", String.valueOf(100000 - (int)(this.backgroundTransparency * 1000)));
				       }
				       xmlWriter.writeEndElement();
				 	   xmlWriter.writeEndElement();
				}
				// Closes pattFill; if nothing was set, the output is an empty pattFill with no
				// attributes.
				xmlWriter.writeEndElement();
		} catch (XMLStreamException e) {
			// Wraps the stream error so callers deal only with XlsxDocumentException.
			throw new XlsxDocumentException(e);
		}
	 }
	 
	 public void setBackColor(Color color)
	 {
		 // Unlike LineStyle.setColor, there is no null branch here: color.getRGB() on a null color
		 // throws NullPointerException. The alpha byte from getRGB is discarded by write.
		 this.setBackgroundColor(color.getRGB());
	 }
	 public  void setForeColor(Color color)
	 {
		 // Same conversion for the foreground color.
		 this.setForegroundColor(color.getRGB());
	 }
}
