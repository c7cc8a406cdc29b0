/*
 * Builds positioned RTF fields whose RTF text collects in a buffer, with an optional border and
 * drop shadow around a box given by x, y, w and h. Callers set the bounds, the border sides and
 * the shadow, and a subclass then calls drawingBorder while it builds its contents. When all four
 * sides match, drawingBorder passes the left side to the subclass's drawBoxBorder; otherwise it
 * appends one line shape for each visible side. It then appends two shadow lines. reset starts a
 * new buffer and clears the shadow, but keeps the bounds and the border settings.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;

abstract class RtfField extends WriteTool implements Field {
    protected GlobalDoc globalDoc;

    /**
     * Becomes true once any side carries a visible line; drawingBorder draws nothing for the
     * border while it is false.
     */
    private boolean bordered;

    /**
     * True only when WriteTool.equal reports all four sides alike; it is recomputed on every
     * setBorderInfo call.
     */
    private boolean sameStyle;

    private boolean hasShadow;

    protected LineInfo left, right, top, bottom;

    protected StringBuffer fieldBuf;

    protected int x, y, w, h;

    private Color shadowColor;

    /**
     * Shared by drawFourBorder and subclasses, created lazily and reset after each build so the
     * next line starts from an empty buffer.
     */
    protected RtfShape shape;

    RtfField(GlobalDoc globalDoc) {
        this.globalDoc = globalDoc;
        reset();
    }

    /** 判断是否有边框。 */
    protected boolean hasBorder() {
        return bordered;
    }

    /** 判断四面边框的样式是否一样。 */
    protected boolean isSameStyle() {
        return sameStyle;
    }

    /** 重置域内容和阴影设置。 */
    @Override
    public void reset() {
        fieldBuf = new StringBuffer();
        hasShadow = false;
        shadowColor = null;
    }

    /** 设置边框信息。 */
    @Override
    public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom) {
        if (equal(left, top) && equal(left, right) && equal(left, bottom)) {
            sameStyle = true;
        } else {
            sameStyle = false;
        }
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // A side counts only when it is non-null and is not a no-line style; the checks stop at
        // the first side that qualifies.
        if ((left != null) && (!left.isNoLine())) {
            bordered = true;
        }
        if ((!bordered) && (top != null) && (!top.isNoLine())) {
            bordered = true;
        }
        if ((!bordered) && (right != null) && (!right.isNoLine())) {
            bordered = true;
        }
        if ((!bordered) && (bottom != null) && (!bottom.isNoLine())) {
            bordered = true;
        }
    }

    /** 写边框和阴影。 */
    protected void drawingBorder() throws IOException {
        if (bordered) {
            if (isSameStyle()) {
                // With four equal sides, the left line stands for the whole box.
                drawBoxBorder(left);
            } else {
                drawFourBorder();
            }
            //释放保留对象
            if (left != null)
                left.reset();
            if (right != null)
                right.reset();
            if (top != null)
                top.reset();
            if (bottom != null)
                bottom.reset();
        }
        // The shadow is drawn whether or not a border exists, and always after it, so it lies
        // later in the buffer.
        if (hasShadow)
            drawShadow();
    }

    /** 写阴影。 */
    private void drawShadow() throws IOException {
        final int shadowOff = 50;
        RtfShape shape = new RtfShape(globalDoc);
        int j2 = y + h - shadowOff;
        shape.setGeometry(x, j2, x + w, j2);
        shape.setShapeType(0);
        LineInfo lInfo = new LineInfo();
        lInfo.setLineWidth(shadowOff * 2);
        lInfo.setColor(shadowColor);
        shape.setBorder(lInfo);
        fieldBuf.append(shape.build());
        // reset clears the border, so the same lInfo is set again for the second line.
        shape.reset();
        int i2 = x + w - shadowOff;
        shape.setGeometry(i2, y, i2, y + h);
        shape.setShapeType(0);
        shape.setBorder(lInfo);
        fieldBuf.append(shape.build());
        shape.reset();
    }

    /** 写四面边框。 */
    protected void drawFourBorder() throws IOException {
        if (shape == null) {
            shape = new RtfShape(globalDoc);
        }
        int auxOff;
        if ((left != null) && (!left.isNoLine())) {
            auxOff = left.getTwipLineWidth() / 2;
            shape.setGeometry(x + auxOff, y, x + auxOff, y + h);
            shape.setShapeType(0);
            shape.setBorder(left);
            fieldBuf.append(shape.build());
            shape.reset();
        }
        if ((top != null) && (!top.isNoLine())) {
            auxOff = top.getTwipLineWidth() / 2;
            shape.setGeometry(x, y + auxOff, x + w, y + auxOff);
            shape.setShapeType(0);
            shape.setBorder(top);
            fieldBuf.append(shape.build());
            shape.reset();
        }
        if ((right != null) && (!right.isNoLine())) {
            auxOff = right.getTwipLineWidth() / 2;
            shape.setGeometry(x + w - auxOff, y, x + w - auxOff, y + h);
            shape.setShapeType(0);
            shape.setBorder(right);
            fieldBuf.append(shape.build());
            shape.reset();
        }
        if ((bottom != null) && (!bottom.isNoLine())) {
            auxOff = bottom.getTwipLineWidth() / 2;
            shape.setGeometry(x, y + h - auxOff, x + w, y + h - auxOff);
            shape.setShapeType(0);
            shape.setBorder(bottom);
            fieldBuf.append(shape.build());
            shape.reset();
        }
    }

    /** 画箱型边框。 */
    abstract protected void drawBoxBorder(LineInfo left) throws IOException;

    /** 设置区域。 */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /** 设置阴影。 */
    @Override
    public void setHasShadow(boolean hasShadow, Color shadowColor) {
        this.hasShadow = hasShadow;
        this.shadowColor = shadowColor;
    }
}
