package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * The text properties (c:txPr) of a chart element: one empty paragraph whose default run
 * properties give the font, and the rotation of the text body.
 */
public class TextProps {
    private TextBody body;

    public TextProps(TextRunProps font) {
        // The paragraph holds no text; its default run properties carry the font to the chart
        // element's text.
        Paragraph p = new Paragraph();
        p.setDefaultRunProps(font);
        body = new TextBody(p);
    }

    /**
     * Angles outside -90..90 are ignored, as TextBody ignores them.
     */
    public void setRotation(double rotation) {
        body.setRotation(rotation);
    }

    public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
        // The body is written as c:txPr in the chart namespace.
        body.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "txPr", writer, part);
    }
}
