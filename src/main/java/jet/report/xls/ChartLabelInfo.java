/*
 * Holds one chart text label: integer bounds, the font, the area formatting behind the label and
 * the text itself. Every member is a plain getter or setter over these fields, with no validation
 * of sizes or text.
 */
package jet.report.xls;

public class ChartLabelInfo {
    int x;
    int y;
    int width;
    int height;
    FontInfo fontInfo;
    ChartAreaInfo labelAreaInfo;
    String text;

    public ChartLabelInfo() {
    }

    /**
     * Stores the arguments by reference, so later changes to the passed FontInfo or ChartAreaInfo
     * show through this label.
     */
    public ChartLabelInfo(int _x, int _y, int _w, int _h,
                          FontInfo fontInfo, ChartAreaInfo labelAreaInfo,
                          String text) {
        x = _x;
        y = _y;
        width = _w;
        height = _h;
        this.fontInfo = fontInfo;
        this.labelAreaInfo = labelAreaInfo;
        this.text = text;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setLabelAreaInfo(ChartAreaInfo labelAreaInfo) {
        this.labelAreaInfo = labelAreaInfo;
    }

    public ChartAreaInfo getLabelAreaInfo() {
        return labelAreaInfo;
    }

    public void setFontInfo(FontInfo fontInfo) {
        this.fontInfo = fontInfo;
    }

    public FontInfo getFontInfo() {
        return fontInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
