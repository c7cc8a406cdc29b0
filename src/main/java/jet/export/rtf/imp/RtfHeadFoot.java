/*
 * Provides the shared base for page header and footer writers, accumulating the RTF group that the
 * subclass constructor opens and closing it on the first getContents call. When a fill colour is
 * set, or all four border sides are equal with a non-null left side, a single rectangle marked as
 * in-header is placed through the subclass's setPosition; otherwise the subclass's drawFourBorder
 * runs. drawBottomLine follows in both cases. setPage must come before getContents wherever
 * setPosition reads page sizes, as the footer's does.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PHeadFooter;
import jet.export.rtf.api.PageInfo;

abstract class RtfHeadFoot extends WriteTool implements PHeadFooter {
    protected int position = 0;

    private GlobalDoc globalDoc;

    protected StringBuffer content;

    /**
     * Guards the one-time build, so the closing brace is appended once and later setter calls no
     * longer change the returned text.
     */
    private boolean pending = true;

    private boolean uniformBorder = false;

    private Color fillColor;

    private LineInfo left, top, right, bottom;

    protected int h;

    protected PageInfo page;

    protected LineInfo bottomLine;

    RtfHeadFoot(GlobalDoc doc) {
        globalDoc = doc;
        content = new StringBuffer(128);
    }

    /** 获取页眉页脚的放置位置。 */
    public int getPosition() {
        return position;
    }

    /** 获取页眉、页脚的内容。 */
    public String getContents() throws IOException {
        if (pending) {
            buildContent();
            content.append("}");
            pending = false;
        }
        return content.toString();
    }

    /** 构造页眉页脚的内容。 */
    private void buildContent() throws IOException {
        // A fill alone also takes this path, so separate side lines are not drawn when the sides
        // differ but a background is set.
        if ((fillColor != null) || (uniformBorder && left != null)) {
            //用矩形画
            RtfShape shape = new RtfShape(globalDoc);
            // 设置坐标
            setPosition(shape);
            // 设置填充色
            if (fillColor != null) {
                FillInfo fi = new FillInfo();
                fi.setFillColor(fillColor);
                shape.setFill(fi);
            }
            // 设置边框
            if (uniformBorder) {
                shape.setBorder(left);
            } else {
                // With a fill but unequal sides, the rectangle is drawn with no outline.
                shape.setBorder((LineInfo) null);
            }
            // 设置属性
            shape.setShapeType(1);
            shape.setInHeader(true);
            content.append(shape.build());
        } else {
            //画四边
            drawFourBorder();
        }
        //画底边
        drawBottomLine();
    }

    /** 设置填充的坐标。 */
    protected abstract void setPosition(RtfShape shape);

    /** 画四面边框。 */
    protected abstract void drawFourBorder();

    /** 画底边。 */
    protected abstract void drawBottomLine();

    /**
     * 设置页眉或页脚紧邻正文的位置。
     * 
     * @param pos
     *            值为靠近正文边距的距离。
     */
    public void setVerticalPosition(int pos) {
        position = pos;
    }

    /** 设置高度。 */
    @Override
    public void setHeight(int h) {
        this.h = h;
    }

    /**
     * 设置页眉或页脚的背景色。
     */
    @Override
    public void fill(Color bk) {
        fillColor = bk;
    }

    /** 设置边框。 */
    @Override
    public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom) {
        // Equality is judged by WriteTool.equal on all three pairs against the left side.
        if (equal(left, top) && equal(left, right) && equal(left, bottom)) {
            uniformBorder = true;
        }
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** 设置页面信息。 */
    void setPage(PageInfo page) {
        this.page = page;
    }

    /** 设置底边线。 */
    @Override
    public void setBottomLine(LineInfo line) {
        bottomLine = line;
    }
}
