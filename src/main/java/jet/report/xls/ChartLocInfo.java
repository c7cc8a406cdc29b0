/*
 * Records where a chart sits as four edges, each a position paired with an offset. Left and right
 * and all four offsets are shorts, while top and bottom are ints. The class only stores these
 * values and checks no range or ordering between them.
 */
package jet.report.xls;

public class ChartLocInfo {
    short left;
    short leftOffset;
    short right;
    short rightOffset;
    short topOffset;
    short bottomOffset;
    int top;
    int bottom;

    public ChartLocInfo() {
    }

    /**
     * Parameters come interleaved as left, left offset, top, top offset, right, right offset,
     * bottom, bottom offset, which differs from the field order, so callers must pass them in
     * exactly this order.
     */
    public ChartLocInfo(short _left,short _lo,
                        int _top,short _to,
                        short _r,short _ro,
                        int _b,short _bo) {
        left=_left;
        leftOffset=_lo;
        right=_r;
        rightOffset=_ro;
        top=_top;
        topOffset=_to;
        bottom=_b;
        bottomOffset=_bo;
    }

    public void setLeft(short left) {
        this.left = left;
    }

    public short getLeft() {
        return left;
    }

    public void setLeftOffset(short leftOffset) {
        this.leftOffset = leftOffset;
    }

    public short getLeftOffset() {
        return leftOffset;
    }

    public void setRight(short right) {
        this.right = right;
    }

    public short getRight() {
        return right;
    }

    public void setRightOffset(short rightOffset) {
        this.rightOffset = rightOffset;
    }

    public short getRightOffset() {
        return rightOffset;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return top;
    }

    public void setTopOffset(short topOffset) {
        this.topOffset = topOffset;
    }

    public short getTopOffset() {
        return topOffset;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottomOffset(short bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public short getBottomOffset() {
        return bottomOffset;
    }
}
