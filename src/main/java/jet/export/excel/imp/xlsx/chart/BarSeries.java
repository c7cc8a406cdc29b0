/*
 * Holds the options specific to a bar or column series and writes them as chart elements in the
 * DrawingML chart namespace through three write hooks. The first hook writes invertIfNegative, the
 * second writes trendlines followed by error bars, and the third writes the 3D bar shape. The
 * setters only record state, and nothing is written until a hook is called with a stream writer.
 * The first and third hooks wrap any XMLStreamException in an XlsxDocumentException.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class BarSeries extends Series1V implements BarColumnTypeSeriesInfo, BarColumn3DTypeSeriesInfo {

    private ErrorBarsProp errorBars;

    private boolean invertIfNegative;
    /**
     * Records whether setInvertIfNegative was ever called, so an explicit false is still written
     * while an untouched series writes no element.
     */
    private boolean invertIfNegativeSet;
    
    private Vector trendlines;

    /**
     * -1 means no shape was chosen, and write3rdSpecificProps then writes nothing.
     */
    private byte shape;

    public BarSeries() {
    		this.invertIfNegative = false;
    		this.invertIfNegativeSet = false;
    		this.trendlines = new Vector(0);
    		this.shape = -1;
    }

    public void setErrorBars(ErrorBarsProp errorBars) {
    		this.errorBars = errorBars;
    }

    public void setInvertIfNegative(boolean invertIfNegative) {
    		this.invertIfNegative = invertIfNegative;
    		this.invertIfNegativeSet = true;
    }

    public void setShape(byte shape) {
    		this.shape = shape;
    }

    public void addTrendline(Trendline line) {
        trendlines.add(line);
    }

    /**
     * Trendlines are written in the order addTrendline added them, and error bars follow after all
     * trendlines, only when they are set.
     */
    void write2ndSpecificProps(XMLStreamWriter sw, NoneRelsPart relsPart) throws XlsxDocumentException {
        for ( int i=0; i < trendlines.size(); i++ ) {
            ((Trendline)trendlines.get(i)).write(sw, relsPart);
        }
        
        if ( errorBars != null ) {
            errorBars.write(sw, relsPart);
        }
    }

    void write1stSpecificProps(XMLStreamWriter sw, NoneRelsPart relsPart) throws XlsxDocumentException {
        try {
        		if (invertIfNegativeSet) {
	            sw.writeEmptyElement("c", "invertIfNegative", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	            // The boolean is written as "1" or "0", so setInvertIfNegative(true) yields
	            // val="1".
	            sw.writeAttribute("val", this.invertIfNegative ? "1" : "0");
	        }
        } catch ( XMLStreamException anXMLStreamException ) {
            throw new XlsxDocumentException( anXMLStreamException );
        }
    }

    void write3rdSpecificProps(XMLStreamWriter sw) throws XlsxDocumentException {
        try {
        		if ( this.shape != -1 ) {
	            // The empty element is opened before the switch so that each branch only has to
	            // add the val attribute to it.
	            sw.writeEmptyElement("c", "shape", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	            switch ( this.shape ) {
	              case 1:
	                  sw.writeAttribute("val", "box");
	                  break;
	              case 2:
	                  sw.writeAttribute("val", "pyramid");
	                  break;
	              case 3:
	                  sw.writeAttribute("val", "pyramidToMax");
	                  break;
	              case 4:
	                  sw.writeAttribute("val", "cylinder");
	                  break;
	              case 5:
	                  sw.writeAttribute("val", "cone");
	                  break;
	              case 6:
	                  sw.writeAttribute("val", "coneToMax");
	                  break;
	              // Any other code, such as 0 or 7, falls back to box, so a set shape always
	              // yields a val attribute.
	              default:
	                  sw.writeAttribute("val", "box");
	            }
	        }
        } catch ( XMLStreamException anXMLStreamException ) {
            throw new XlsxDocumentException( anXMLStreamException );
        }
    }
    
}
