package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.ExcelFont;

/**
 * The font that the xls writer hands out through ExcelFont: the report package's FONT record
 * whose color is an RGB value, turned into a palette index of the workbook it belongs to.
 */
public class BFont extends jet.report.xls.BFont implements ExcelFont {
    private GlobalWorksheet gws;

    /** the RGB color, or null for the automatic color */
    private Color fontColor;

    private short height = 200;

    public BFont() {
    }

    public BFont(GlobalWorksheet gws) {
        this.gws = gws;
    }

    /**
     * A copy of the font, as the workbook keeps it among its FONT records.
     */
    public BFont(BFont font) {
        super(font);
        this.gws = font.gws;
        this.fontColor = font.fontColor;
        this.height = font.height;
    }

    public void setFontHeight(short fontHeight) {
        super.setFontHeight(fontHeight);
        this.height = fontHeight;
    }

    /**
     * The height in twentieths of a point.
     */
    public short getHeight() {
        return height;
    }

    /**
     * The RGB value of the color, 0 when the color is automatic.
     */
    public int getColor() {
        return fontColor == null ? 0 : Tool.getColorRGB(fontColor);
    }

    public void setFontColor(Color color) {
        fontColor = color;
        if (color != null && gws != null) {
            gws.addColor(color);
            setColor(gws.getColorIndex(color));
        }
    }

    /**
     * Takes the palette index of the color again, once the palette is complete.
     */
    public void readyWrite() {
        if (fontColor != null && gws != null) {
            setColor(gws.getColorIndex(fontColor));
        }
    }

    public void setIsBold(boolean bold) {
        setBoldStyle(bold);
    }

    public void setIsItalic(boolean italic) {
        setItalic(italic);
    }

    public void setIsOutline(boolean outline) {
        setOutline(outline);
    }

    public void setIsShadow(boolean shadow) {
        setShadow(shadow);
    }

    public void setIsStruckout(boolean struckout) {
        setStrickout(struckout);
    }
}
