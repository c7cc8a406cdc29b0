/*
 * Holds optional fill and border styles for a chart floor and writes them as a c:floor element
 * that wraps c:spPr in the DrawingML chart namespace. The setters cast the API interfaces to the
 * xlsx implementations, so passing any other implementation throws ClassCastException. write hands
 * each style its own write call.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class FloorProps implements ChartFloorInfo {
    private FillStyle fillStyle;
    private LineStyle borderStyle;
    
    public void setAreaInfo(FillInfo fInfo) {
        fillStyle = (FillStyle) fInfo;
    }

    public void setBorderInfo(jet.export.excel.api.LineStyle lStyle) {
        borderStyle = (LineStyle) lStyle;
    }

    public void setIsShadow(boolean isShadow) {
    }
    void write(XMLStreamWriter writer, NoneRelsPart part)
            throws XlsxDocumentException
    {
        try {
            // With neither style set nothing is written, so an unstyled floor leaves no empty
            // c:floor element.
            if (fillStyle != null || borderStyle != null) {
                writer.writeStartElement("c", "floor", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if (fillStyle != null) {
                    // Fill is written before the border inside spPr.
                    fillStyle.write(writer, part);
                }
                if (borderStyle != null) {
                    borderStyle.write(writer, part);
                }
                writer.writeEndElement();
                writer.writeEndElement();
            }
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
}
