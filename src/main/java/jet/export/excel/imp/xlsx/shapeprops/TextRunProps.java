/*
 * Collects character formatting for a DrawingML text run and writes it as one element whose name
 * the caller passes in. Setters only store values, most of them against an unset marker (-1, 0 or
 * null), and write emits an attribute or child only for what was set. Attributes come first (bold,
 * italic, size, underline, strike, baseline) because a StAX writer accepts attributes only before
 * any child content. The children follow: outline, fill, shadow and the two typefaces. The boolean
 * and colour setters such as setFontColor and setIsShadow fill the same fields as the direct
 * setters.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TextRunProps implements ExcelFont {
	/**
	 * Codes for setUnderline; write maps each one to a DrawingML u value, and any other code
	 * writes no u attribute.
	 */
	public static final byte UNDERLINE_DASH             = 0x01;
	public static final byte UNDERLINE_DASH_HEAVY       = 0x02;
	public static final byte UNDERLINE_DASH_LONG        = 0x03;
	public static final byte UNDERLINE_DASH_LONG_HEAVY  = 0x04;
	public static final byte UNDERLINE_DOUBLE           = 0x05;
	public static final byte UNDERLINE_DOT_DASH         = 0x06;
	public static final byte UNDERLINE_DOT_DASH_HEAVY   = 0x07;
	public static final byte UNDERLINE_DOT_DOT_DASH_HEAVY  = 0x09;
	public static final byte UNDERLINE_DOT_DOT_DASH     = 0x08;
	public static final byte UNDERLINE_DOTTED           = 0x0A;
	public static final byte UNDERLINE_DOTTED_HEAVY     = 0x0B;
	public static final byte UNDERLINE_HEAVY            = 0x0C;
	public static final byte UNDERLINE_NONE             = 0x0D;
	public static final byte UNDERLINE_SINGLE           = 0x0E;
	public static final byte UNDERLINE_WAVY             = 0x0F;
	public static final byte UNDERLINE_WAVY_DOUBLE      = 0x10;
	public static final byte UNDERLINE_WAVY_HEAVY       = 0x11;
	public static final byte UNDERLINE_WORDS            = 0x12;
	
	/**
	 * Codes for setStrike; a code outside these three is stored but produces no strike attribute.
	 */
	public static final byte STRIKE_DOUBLE = 0x01;
	public static final byte STRIKE_NO = 0x02;
	public static final byte STRIKE_SINGLE = 0x03;	
	
	
	private FillStyle fillStyle;
	private LineStyle outline;
	private Shadow shadow;
	
	private String latinTypeface;
	private String eastAsianTypeface;

    /**
     * Bit 0x01 is bold, 0x02 is italic, and 0x80 records that either setter has run; without 0x80,
     * no b or i attribute is written.
     */
    private byte fontFlags = 0;
    /**
     * 0 means unset; setFontSize stores only values from 1 to 4000.
     */
    private double fontSize = 0;
    /**
     * -1 means unset for both underline and strike.
     */
    private byte underline = -1;
    private byte strike = -1;
    //1 - superscript
    //2 - subscript
    private short superSubScript = 0;
	
	public TextRunProps(){
	}

	public void setTextFill(FillStyle fillStyle){
		this.fillStyle = fillStyle;
	}	
	
	public void setOutline(LineStyle outline){
		this.outline = outline;
	}	
	public void setShadow(Shadow shadow){
		this.shadow = shadow;
	}

	public void setLatinFontTypeface(String typeface){
		latinTypeface = typeface;
	}	
	public void setEastAsianFontTypeface(String typeface){
		eastAsianTypeface = typeface;
	}

    /**
     * Calling this, even with false, sets 0x80, so write then emits both b and i, and the one
     * never set is written as 0.
     */
    public void setIsBold(boolean bold)
    {
        if (bold)
            this.fontFlags |= 0x01;
        else
            this.fontFlags &= 0xFE;
        this.fontFlags |= 0x80;
    }

    public void setIsItalic(boolean italic)
    {
        if (italic)
            this.fontFlags |= 0x02;
        else
            this.fontFlags &= 0xFD;
        this.fontFlags |= 0x80;
    }
	
	public void setFontSize(double value){	
		// A size out of range is logged at trace level 6 and ignored, so the previous size is
		// kept.
		if (value < 1 || value > 4000)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (TextRunProps.setFontSize(double))");
			}
            return;
        }
		
        fontSize = value;
    }
	
	/**
	 * No check is made here; write drops unknown codes without writing anything.
	 */
	public void setUnderline(byte underlineCode){
		underline = underlineCode;	
	}
	public void setStrike(byte strikeCode){
		strike = strikeCode;	
	}
	
	/**
	 * The element name changes with the caller, but the namespace is always DrawingML main.
	 */
	void write(String runPropName, XMLStreamWriter writer, NoneRelsPart parent) throws XlsxDocumentException {
        try{
            writer.writeStartElement("a", runPropName, "http://schemas.openxmlformats.org/drawingml/2006/main");

            // The byte holding 0x80 is negative, but when promoted to int it keeps bit 0x80 set,
            // so this test passes once a setter has run.
            if ((fontFlags & 0x80) == 0x80){
	            if ((fontFlags & 0x1) == 0x01)
                   writer.writeAttribute("b", "1");
	            else
	                writer.writeAttribute("b","0");

                if ((fontFlags & 0x2) == 0x02)
                 writer.writeAttribute("i", "1");
                else
                    writer.writeAttribute("i","0");
			}	

	        if (fontSize != 0)
    		    writer.writeAttribute("sz", String.valueOf((int)(fontSize * 100)));

			if (underline != -1){
				switch (underline){
					case UNDERLINE_DASH :
						writer.writeAttribute("u","dash"); 
						break;
					case UNDERLINE_DASH_HEAVY :
						writer.writeAttribute("u","dashHeavy");
						break;
					case UNDERLINE_DASH_LONG :
						writer.writeAttribute("u","dashLong"); 
						break;
					case UNDERLINE_DASH_LONG_HEAVY :
						writer.writeAttribute("u","dashLongHeavy");
						break;
					case UNDERLINE_DOUBLE :
						writer.writeAttribute("u","dbl"); 
						break;
					case UNDERLINE_DOT_DASH :
						writer.writeAttribute("u","dotDash");
						break;
					case UNDERLINE_DOT_DASH_HEAVY :
						writer.writeAttribute("u","dotDashHeavy"); 
						break;
					case UNDERLINE_DOT_DOT_DASH :
						writer.writeAttribute("u","dotDotDash"); 
						break;
					case UNDERLINE_DOT_DOT_DASH_HEAVY :
						writer.writeAttribute("u","dotDotDashHeavy"); 
						break;
					case UNDERLINE_DOTTED :
						writer.writeAttribute("u","dotted"); 
						break;
					case UNDERLINE_DOTTED_HEAVY :
						writer.writeAttribute("u","dottedHeavy");
						break;
					case UNDERLINE_HEAVY :
						writer.writeAttribute("u","heavy"); 
						break;
					case UNDERLINE_NONE :
						writer.writeAttribute("u","none");
						break;
					case UNDERLINE_SINGLE :
						writer.writeAttribute("u","sng");
						break;
					case UNDERLINE_WAVY :
						writer.writeAttribute("u","wavy");
						break;
					case UNDERLINE_WAVY_DOUBLE :					
						writer.writeAttribute("u","wavyDbl");
						break;
					case UNDERLINE_WAVY_HEAVY :
						writer.writeAttribute("u","wavyHeavy");
						break;
					case UNDERLINE_WORDS :
						writer.writeAttribute("u","words");
						break;
				}
			}

        	if (strike != -1){
	        	switch (strike){
					case STRIKE_DOUBLE :
						writer.writeAttribute("strike","dblStrike"); 
						break;
					case STRIKE_NO :
						writer.writeAttribute("strike","noStrike");
						break;
					case STRIKE_SINGLE :
						writer.writeAttribute("strike","sngStrike"); 
						break;
				}
			}
				

            //superscript , subscript
            if (superSubScript != 0){
                // A value of 1 raises the text with baseline 30000, 2 lowers it with -30000, and
                // any other nonzero value writes nothing.
                if (superSubScript == 1)
                    writer.writeAttribute("baseline","30000");
                else if (superSubScript == 2)
                    writer.writeAttribute("baseline","-30000");
            }


			// Child elements follow all attributes in a fixed order: outline, fill, shadow, latin,
			// ea.
			if (outline != null){
				outline.write(writer, parent);
			}
			if (fillStyle != null){
				fillStyle.write(writer, parent);
			}
			if (shadow != null){
				shadow.write(writer, parent);
			}
			if (latinTypeface != null){
                writer.writeEmptyElement("a", "latin",  "http://schemas.openxmlformats.org/drawingml/2006/main");
                writer.writeAttribute("typeface", latinTypeface);
            }
			if (eastAsianTypeface != null){
				writer.writeEmptyElement("a", "ea",  "http://schemas.openxmlformats.org/drawingml/2006/main");			
				writer.writeAttribute("typeface", eastAsianTypeface);
            }

            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }		
	}
	
	public void setFontColor(Color color) {
		// getRGB includes an alpha byte, which SolidFill overrides and strips when writing, so
		// only RGB reaches the output.
		setTextFill(new SolidFill(color.getRGB()));
	}

	/**
	 * False stores an explicit noStrike instead of returning strike to unset.
	 */
	public void setIsStruckout(boolean struckout) {
		if (struckout){
			setStrike(STRIKE_SINGLE); 		
		} else setStrike(STRIKE_NO); 		
	}
	public void setSuperSubScript(short superSubScript) {
		this.superSubScript = superSubScript;
	}

	/**
	 * Shares its field with setOutline, so it replaces or clears any LineStyle passed there.
	 */
	public void setIsOutline(boolean outline) {
		if(outline){
			this.outline = new LineStyle();
		} else {
			this.outline = null;
		}
	}

	/**
	 * Shares its field with setShadow, so it replaces or clears any Shadow passed there.
	 */
	public void setIsShadow(boolean shadow) {
		if(shadow){
			this.shadow = Shadow.createDefaultShadow();
		} else {
			this.shadow = null;			
		}
	}		
}
