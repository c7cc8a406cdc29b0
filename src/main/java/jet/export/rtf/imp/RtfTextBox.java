/*
 * Writes one text-box shape group at the page margins with zero size, no fill and no line, holding
 * a single empty paragraph; its z-order and shape id come from the shared GlobalDoc.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.TextBoxWriter;

/**
 * A text box shape of the page with an empty paragraph, without fill or line.
 */
public class RtfTextBox implements TextBoxWriter {

    private GlobalDoc globalDoc;

    public RtfTextBox(GlobalDoc globalDoc) {
        this.globalDoc = globalDoc;
    }

    /** 获取文本框内容。 */
    @Override
    public String getContents() {
        StringBuffer buf = new StringBuffer(256);
        // The group is built anew on each call, reading the z-order and id from globalDoc at that
        // moment; \shpwr3 lets page text run past the shape without wrapping.
        buf.append("{\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0")
                .append("\\shpbxmargin\\shpbymargin\\shpwr3\\shpfblwtxt0\\shpz").append(globalDoc.getZorder())
                .append("\\shplid").append(globalDoc.getNewShapeId())
                .append("{\\sp{\\sn shapeType}{\\sv 202}}{\\sp{\\sn fFilled}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}")
                .append("{\\shptxt \\pard\\plain \\par}}}");
        return buf.toString();
    }
}
