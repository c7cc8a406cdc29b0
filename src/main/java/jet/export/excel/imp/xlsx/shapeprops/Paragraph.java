/*
 * Builds one DrawingML text paragraph and serializes it as an a:p element. Callers set the
 * optional alignment codes and default run properties, and append text runs in display order.
 * writeXml then writes a:pPr, carrying the alignment attributes and defRPr, followed by one a:r
 * per stored run. Every XMLStreamException is rethrown as XlsxDocumentException.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 *  This class represents a text paragraph.</br>
 *  It contains default run properties and a collection of text runs.
 */
public class Paragraph {
    
    /**
     * Codes for the algn attribute; writeXml turns each into its DrawingML token, for example
     * ALIGN_RIGHT (6) becomes algn="r".
     */
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_DISTRIBUTED = 2;
    public static final byte ALIGN_JUSTIFIED = 3;
    public static final byte ALIGN_JUSTIFIED_LOW = 4;
    public static final byte ALIGN_LEFT = 5;
    public static final byte ALIGN_RIGHT = 6;
    public static final byte ALIGN_THAI_DISTRIBUTED = 7;

    /**
     * Codes for the fontAlgn attribute, mapped the same way; FONT_ALIGN_BASELINE (3) becomes
     * fontAlgn="base".
     */
    public static final byte FONT_ALIGN_AUTO = 1;
    public static final byte FONT_ALIGN_BOTTOM = 2;
    public static final byte FONT_ALIGN_BASELINE = 3;
    public static final byte FONT_ALIGN_CENTER = 4;
    public static final byte FONT_ALIGN_TOP = 5;

    /* Vector<Object[]> */
    private Vector runs = new Vector(0);
    /**
     * Optional; when null, pPr is written with no defRPr child.
     */
    private TextRunProps defaultRunProps;
    /**
     * -1 marks "not set" for both alignment fields; any byte outside the defined codes also writes
     * no attribute, because the switch default does nothing.
     */
    private byte align = -1;
    private byte fontAlign = -1;

    public Paragraph() {
        
    };

    public void setDefaultRunProps(TextRunProps defaultRunProps) {
        this.defaultRunProps = defaultRunProps;
    }

    /**
     * Either argument may be null: a null text gives an empty a:t, and null properties omit rPr.
     * Runs are written in the order they were added.
     */
    public void addTextRun(String text, TextRunProps textRunProps) {
        runs.add(new Object[]{text, textRunProps});
    }

    public void setAlign(byte align) {
        this.align = align;
    }

    public void setFontAlign(byte fontAlign) {
        this.fontAlign = fontAlign;
    }
    
    /**
     * Write the paragraph properties tag 'p.pPr' with its attributes and default run properties 'defRPr'.
     * Write paragraph runs.
     */
    void writeXml( XMLStreamWriter w, NoneRelsPart part ) throws XlsxDocumentException{
        // The p and pPr start tags are opened first, so the attributes below attach to pPr.
        try {
            w.writeStartElement("a", "p", "http://schemas.openxmlformats.org/drawingml/2006/main");
            w.writeStartElement("a", "pPr", "http://schemas.openxmlformats.org/drawingml/2006/main");
            
            // StAX only accepts attributes before any child content of the open element, so algn
            // and fontAlgn must be written ahead of defRPr.
            if (align != -1) {
;               switch (align) {
                case ALIGN_CENTER:
                    w.writeAttribute("algn", "ctr");
                    break;
                case ALIGN_DISTRIBUTED:
                    w.writeAttribute("algn", "dist");
                    break;
                case ALIGN_JUSTIFIED:
                    w.writeAttribute("algn", "just");
                    break;
                case ALIGN_JUSTIFIED_LOW:
                    w.writeAttribute("algn", "justLow");
                    break;
                case ALIGN_LEFT:
                    w.writeAttribute("algn", "l");
                    break;
                case ALIGN_RIGHT:
                    w.writeAttribute("algn", "r");
                    break;
                case ALIGN_THAI_DISTRIBUTED:
                    w.writeAttribute("algn", "thaiDist");
                    break;
                default:
                    break;
                }
            };
    
            if (fontAlign != -1) {
                switch (fontAlign) {
                    case FONT_ALIGN_AUTO:
                        w.writeAttribute("fontAlgn", "auto");
                        break;
                    case FONT_ALIGN_BASELINE:
                        w.writeAttribute("fontAlgn", "base");
                        break;
                    case FONT_ALIGN_BOTTOM:
                        w.writeAttribute("fontAlgn", "b");
                        break;
                    case FONT_ALIGN_CENTER:
                        w.writeAttribute("fontAlgn", "ctr");
                        break;
                    case FONT_ALIGN_TOP:
                        w.writeAttribute("fontAlgn", "t");
                        break;
                    default:
                        break;
                }
            };
    
            // TextRunProps.write receives the element name, so the same properties class produces
            // defRPr here and rPr for each run.
            if (defaultRunProps != null) {
                defaultRunProps.write("defRPr", w, part);
            };
            
            // Closes pPr before the runs, since runs are siblings of pPr inside a:p.
            w.writeEndElement();
            
            // Each stored entry is an Object[] holding the text at index 0 and its TextRunProps at
            // index 1, as built by addTextRun.
            for( Enumeration objs = runs.elements(); objs.hasMoreElements();){
                Object[] ao = (Object[]) objs.nextElement();
                w.writeStartElement("a", "r", "http://schemas.openxmlformats.org/drawingml/2006/main");
                if (ao[1] != null) {
                    ((TextRunProps) ao[1]).write("rPr", w, part);
                };
                
                // The a:t element is always written, even for null text, so every run holds a text
                // element.
                w.writeStartElement("a", "t", "http://schemas.openxmlformats.org/drawingml/2006/main");
                if (ao[0] != null) {
                    w.writeCharacters((String) ao[0]);
                };
                w.writeEndElement();
                w.writeEndElement();
            }
    
            // Closes the a:p element opened at the start.
            w.writeEndElement();
        } catch (XMLStreamException e) {
          throw new XlsxDocumentException(e);
        }
    }
}
