/*
 * Gathers a shape's line type, style, weight, colors and corner value for export. The constructor
 * copies the line settings from a LineStyle that must be a BorderInfo, and setFill derives the
 * background color from a FillInfoImp.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

/**
 * 图形的线条和填充信息
 */
class ShapesInfo implements ExcelShapeInfo {
    int type;
    Color color;
    Color bgColor;
    double weight;
    short style;
    /**
     * Stays -1 until setRoundBoxCorner is called; getCorner returns it as is.
     */
    private double roundBoxCorner = -1d;

    ShapesInfo(int t, LineStyle ls) {
        type = t;
        // A LineStyle of any other class throws ClassCastException here.
        BorderInfo bi = (BorderInfo) ls;
        style = bi.getType();
        weight = bi.getWidth();
        color = bi.getColor();
    }

    public double getCorner() {
        return roundBoxCorner;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 类型
     */
    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public Color getColor() {
        return color;
    }

    public Color getBgColor() {
        return bgColor;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setFill(FillInfo fi) {
        // A null fill leaves bgColor unchanged.
        if (fi == null) {
            return;
        }
        FillInfoImp fillInfo = (FillInfoImp) fi;
        // Solid fills use the fill color, while gradient and pattern fills both use the pattern's
        // first color; any other kind leaves bgColor as it was.
        if (fillInfo.isColorFill()) {
            bgColor = fillInfo.getFillColor();
        } else if (fillInfo.isGradientFill()) {
            bgColor = fillInfo.getPattern().getColor1();
        } else if (fillInfo.isPatternFill()) {
            bgColor = fillInfo.getPattern().getColor1();
        }
    }

    public void setRoundBoxCorner(double corner) {
        this.roundBoxCorner = corner;
    }
}
