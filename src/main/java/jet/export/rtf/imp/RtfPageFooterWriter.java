/*
 * Writes a page footer: it opens the RTF footer group in its constructor and places the background
 * rectangle at the bottom of the text area, leaving the side borders and the bottom line undrawn.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageFooterWriter;

public class RtfPageFooterWriter extends RtfHeadFoot implements PageFooterWriter {

    private RtfShape footerShape;

    public RtfPageFooterWriter(GlobalDoc globalDoc) {
        super(globalDoc);
        content.append("{\\footer\\pard\\plain ");
    }

    /** 设置填充的坐标。 */
    @Override
    protected void setPosition(RtfShape shape) {
        // Coordinates are relative to the text area; for page height 16838 with 1440 top and
        // bottom margins and h 500, j2 is 13958 and j1 is 13458.
        int j2 = page.getHeight() - page.getBottomMargin() - page.getTopMargin();
        int i1 = 0;
        int j1 = j2 - h;
        int i2 = page.getWidth() - page.getRightMargin() - page.getLeftMargin();
        shape.setGeometry(i1, j1, i2, j2);
    }

    /** 画四面边框。 */
    @Override
    protected void drawFourBorder() {
        // 不需要画四边。
    }

    /** 画底边。 */
    @Override
    protected void drawBottomLine() {
        // 不需要画底边。
    }
}
