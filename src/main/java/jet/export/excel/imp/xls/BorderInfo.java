package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.LineStyle;
import jet.export.excel.imp.xls.chart.LineFormat;

/**
 * A line style of the xls writer: the pattern of the line (the LineFormat pattern), its color and
 * its width in points. Charts write it as a LineFormat record; images and shapes read its parts.
 */
public class BorderInfo implements LineStyle {
    private byte style;
    private Color color = Color.black;
    private double width = 1;
    private GlobalWorksheet gws;

    public BorderInfo(byte style, GlobalWorksheet gws) {
        this.style = style;
        this.gws = gws;
        // The default black is added to the workbook's colors at construction, before any
        // setColor.
        gws.addColor(color);
    }

    public void setColor(Color color) {
        // A null color keeps the current one and adds nothing to the workbook's colors.
        if (color != null) {
            this.color = color;
            gws.addColor(color);
        }
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public Color getColor() {
        return color;
    }

    public short getType() {
        return style;
    }

    /**
     * The width in points.
     */
    public double getWidth() {
        return width;
    }

    /**
     * The LineFormat record of this line; LineFormat takes the width in twentieths of a point.
     */
    public LineFormat getFormat() {
        // The conversion to twentieths truncates: 1.5 points gives 30, and 0.04 points gives 0.
        return new LineFormat(color, style, (int) (width * 20), gws);
    }
}
