/*
 * Stand-in for the barcode library's linear barcode (outside code that no registry serves). It
 * keeps the settings a report barcode gives it and hands the encoding of the message to the ZXing
 * library (com.google.zxing), then draws the bars, the quiet zones and the human readable text
 * itself. Wide bars of Code 39 and Codabar are twice as wide as narrow ones whatever the ratio,
 * and the supplement of UPC and EAN codes is kept but not drawn. Used by jet.report.JetRptBarcode
 * and jet.datastream.render.RenderBarCode.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;

/**
 * A linear barcode: its message, symbology (0 UPC A, 1 UPC E, 2 EAN 13, 3 EAN 8, 4 Code 39,
 * 5 Code 128 with its set 0 A, 1 B, 2 C or 3 chosen from the message, 6 Codabar) and sizes. Sizes
 * are in the units of the scale mode (0 mils, 1 hundredths of a millimeter, 2 points); the unit
 * set by setUnit gives the pixels of an inch. paint draws it centred on the origin.
 */
public class BarcodeConstraints {

    private static final String CODE39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    private int symbology = 5;
    private int bar128Type = 3;
    private boolean checkEnable;
    private short narrowWidth;
    private String message = "";
    private short quietZone;
    private float ratio = 2;
    private int scaleMode = 2;
    private String supplement = "";
    private short barHeight = 50;
    private boolean hrDisplay = true;
    private int orientation;
    private Font hrFont = new Font("SansSerif", Font.PLAIN, 10);
    private Color foreground = Color.black;
    private Color background;
    private boolean exportToPDF;
    private float unit = 96;

    /** the modules of the message, true for a bar; null until calculateWidth */
    private boolean[] modules;

    public int getBarSymbology() { return symbology; }
    public void setBarSymbology(int symbology) { this.symbology = symbology; modules = null; }
    public int getBar128Type() { return bar128Type; }
    public void setBar128Type(int type) { this.bar128Type = type; modules = null; }
    public boolean getBarCheckEnable() { return checkEnable; }
    public void setBarCheckEnable(boolean checkEnable) { this.checkEnable = checkEnable; modules = null; }
    public short getBarNarrowWidth() { return narrowWidth; }
    public void setBarNarrowWidth(short narrowWidth) { this.narrowWidth = narrowWidth; }
    public String getBarMessage() { return message; }
    public void setBarMessage(String message) { this.message = message == null ? "" : message; modules = null; }
    public short getBarQuietZone() { return quietZone; }
    public void setBarQuietZone(short quietZone) { this.quietZone = quietZone; }
    public float getBarRatio() { return ratio; }
    public void setBarRatio(float ratio) { this.ratio = ratio; }
    public int getBarScaleMode() { return scaleMode; }
    public void setBarScaleMode(int scaleMode) { this.scaleMode = scaleMode; }
    public String getBarSupplement() { return supplement; }
    public void setBarSupplement(String supplement) { this.supplement = supplement == null ? "" : supplement; }
    public short getBarHeight() { return barHeight; }
    public void setBarHeight(short barHeight) { this.barHeight = barHeight; }
    public boolean getBarHRDisplay() { return hrDisplay; }
    public void setBarHRDisplay(boolean hrDisplay) { this.hrDisplay = hrDisplay; }
    public int getBarOrientation() { return orientation; }
    public void setBarOrientation(int orientation) { this.orientation = orientation; }
    public void setBarHRFont(Font font) { if (font != null) hrFont = font; }
    public void setForeground(Color c) { if (c != null) foreground = c; }
    public void setBackground(Color c) { background = c; }
    /** The bars are drawn the same way for PDF; the flag is kept for the caller. */
    public void setIsExportToPDF(boolean b) { exportToPDF = b; }

    /**
     * @param pixelsPerInch the pixels of an inch on the device drawn to
     */
    public void setUnit(float pixelsPerInch) { unit = pixelsPerInch; }

    /**
     * Encodes the message; a message the symbology cannot encode gives no bars.
     */
    public void calculateWidth() {
        modules = encode();
    }

    private boolean[] encode() {
        String text = message;
        Map hints = Collections.EMPTY_MAP;
        OneDimensionalCodeWriter writer;
        switch (symbology) {
        case 0:
            // UPC A is EAN 13 with a leading 0.
            writer = new EAN13Writer();
            text = "0" + text;
            break;
        case 1: writer = new UPCEWriter(); break;
        case 2: writer = new EAN13Writer(); break;
        case 3: writer = new EAN8Writer(); break;
        case 4:
            writer = new Code39Writer();
            text = text.toUpperCase();
            if (checkEnable)
                text = text + code39Check(text);
            break;
        case 6: writer = new CodaBarWriter(); break;
        default:
            writer = new Code128Writer();
            if (bar128Type >= 0 && bar128Type <= 2)
                hints = Collections.singletonMap(EncodeHintType.FORCE_CODE_SET, "ABC".substring(bar128Type, bar128Type + 1));
        }
        try {
            return text.length() == 0 ? new boolean[0] : writer.encode(text, hints);
        } catch (RuntimeException e) {
            return new boolean[0];
        }
    }

    /** the modulo 43 check character of Code 39 */
    private static char code39Check(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            int v = CODE39.indexOf(text.charAt(i));
            if (v >= 0)
                sum += v;
        }
        return CODE39.charAt(sum % 43);
    }

    /** pixels of one unit of the scale mode */
    private float pixels(int size) {
        float inch = scaleMode == 0 ? size / 1000f : scaleMode == 1 ? size / 2540f : size / 72f;
        return inch * unit;
    }

    private float moduleWidth() {
        return Math.max(1f, pixels(narrowWidth));
    }

    private int textHeight() {
        if (!hrDisplay)
            return 0;
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(hrFont);
        return fm.getHeight();
    }

    /**
     * @return the size in pixels: the bars with a quiet zone on each side, and the text under them
     */
    public Dimension getPreferredSize() {
        if (modules == null)
            calculateWidth();
        int width = Math.round(modules.length * moduleWidth() + 2 * pixels(quietZone));
        int height = Math.round(pixels(barHeight)) + textHeight();
        return new Dimension(Math.max(width, 1), Math.max(height, 1));
    }

    /**
     * Draws the barcode centred on the origin of g.
     */
    public void paint(Graphics g) {
        Dimension d = getPreferredSize();
        int left = -d.width / 2;
        int top = -d.height / 2;
        if (background != null) {
            g.setColor(background);
            g.fillRect(left, top, d.width, d.height);
        }
        g.setColor(foreground);
        float mw = moduleWidth();
        float x = left + pixels(quietZone);
        int barH = Math.round(pixels(barHeight));
        for (int i = 0; i < modules.length; i++) {
            if (modules[i])
                g.fillRect(Math.round(x + i * mw), top, Math.max(1, Math.round(x + (i + 1) * mw) - Math.round(x + i * mw)), barH);
        }
        if (hrDisplay) {
            g.setFont(hrFont);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(message, -fm.stringWidth(message) / 2, top + barH + fm.getAscent());
        }
    }
}
