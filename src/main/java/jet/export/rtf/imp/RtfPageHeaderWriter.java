package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.PageHeader;

/**
 * A page header written as a header group; it draws no side borders, only its fill and a bottom
 * line.
 */
public class RtfPageHeaderWriter extends RtfHeadFoot implements PageHeader {

    private GlobalDoc globalDoc;

    public RtfPageHeaderWriter(GlobalDoc globalDoc) {
        super(globalDoc);
        this.globalDoc = globalDoc;
        // Opens the header group; RtfHeadFoot.getContents adds the closing brace.
        content.append("{\\header\\pard\\plain ");
    }

    /** 设置填充的坐标。 */
    @Override
    protected void setPosition(RtfShape shape) {
        // The coordinates are relative to the margins: the rectangle starts at the top of the
        // body area and is h high, as wide as the body.
        int i2 = page.getWidth() - page.getRightMargin() - page.getLeftMargin();
        // Example: a 12240-twip page with 1800-twip margins gives an 8640-twip wide rectangle.
        shape.setGeometry(0, 0, i2, h);
    }

    /** 画四面边框。 */
    @Override
    protected void drawFourBorder() {
        // 不需要画四边。
    }

    /** 画底边。 */
    @Override
    protected void drawBottomLine() {
        // The line under the header lies along its lower edge.
        if (bottomLine == null || bottomLine.isNoLine()) {
            // A missing or invisible bottom line adds nothing to the header.
            return;
        }
        RtfShape line = new RtfShape(globalDoc);
        int i2 = page.getWidth() - page.getRightMargin() - page.getLeftMargin();
        line.setGeometry(0, h, i2, h);
        // Kind 0 is a line, as listed in Constant.ShapeType.
        line.setShapeType(0);
        line.setBorder(bottomLine);
        line.setInHeader(true);
        try {
            content.append(line.build());
        } catch (IOException e) {
            // a line has no fill, so building it reads no picture
        }
    }
}
