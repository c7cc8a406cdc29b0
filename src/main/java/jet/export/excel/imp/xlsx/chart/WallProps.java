/*
 * Holds the fill and outline chosen for a chart's walls and writes them into chart XML as
 * DrawingML shape properties. Callers set the styles through the ChartWallInfo setters; writeXml
 * then emits the same properties twice, first as sideWall and then as backWall. When neither style
 * was set, writeXml writes nothing.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

/**
 * Representation of xlsx-native shape properties for the chart's side and back walls.
 */
public class WallProps implements ChartWallInfo{
   
    /**
     * Both styles stay null until set. Either one alone is enough to make the wall elements
     * appear.
     */
    private FillStyle fillStyle;
    private LineStyle lineStyle;
    
    /**
     * The cast means only FillStyle implementations are accepted; any other FillInfo throws
     * ClassCastException here rather than at write time.
     */
    public void setAreaInfo(FillInfo info) {
        fillStyle = (FillStyle)info;
    }
 
    /**
     * The API LineStyle is cast to the xlsx shapeprops LineStyle of the same simple name, so other
     * implementations fail here.
     */
    public void setBorderInfo(jet.export.excel.api.LineStyle linestyle) {
        lineStyle = (LineStyle)linestyle;
    }
    
    public void setIsShadow(boolean isShadow){
    }
    
    /**
     * Calls writeWall once per wall tag, side wall before back wall, and wraps any
     * XMLStreamException in XlsxDocumentException.
     */
    void writeXml( XMLStreamWriter w, NoneRelsPart part ) throws XlsxDocumentException{
        try {
            writeWall("sideWall", w, part);
            writeWall("backWall", w, part);
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
    
    private void writeWall(String tag, XMLStreamWriter w, NoneRelsPart part) throws XMLStreamException, XlsxDocumentException{
        // With both styles null, no empty wall or spPr element is written.
        if(fillStyle != null || lineStyle != null){
            w.writeStartElement("c", tag, "http://schemas.openxmlformats.org/drawingml/2006/chart");
            w.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            // The fill is written before the line so the children of spPr follow the DrawingML
            // order, with the fill choice ahead of ln.
            if(fillStyle != null){
                fillStyle.write(w, part);
            };
            if(lineStyle != null){
                lineStyle.write(w, part);
            };
            w.writeEndElement();
            w.writeEndElement();
        }
    }

}
