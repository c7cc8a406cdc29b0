package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.util.FontSets;

/**
 * Export layout result to RTF text flow
 */
class ExportToRtfFlow extends BaseTool {
    // RTF shape type ids, indexed by shape kind
    private static final int[] C = { 20, 1, 2, 3, 19, 202, 75, 24 };

    public static final String CONTACT = "to purchase contact "
            + JResource.getMessage("Sale");
    public static final String PHONE = JResource
            .getMessage("SalePhone")
            + " / " + JResource.getMessage("homeURL");
    public static final Font FT = FontSets.getFont("*ArialNarrow",
            Font.PLAIN, 20);
    public static final Font FB = FontSets.getFont("*ArialNarrow",
            Font.PLAIN, 12);
    /**
     * The watermark sizes are font metrics in pixels multiplied by 20, which treats one pixel as
     * one point (20 twips).
     */
    public static final int TH = ExportToRtfFlow.FMT.getHeight()*20;
    public static final int BH = ExportToRtfFlow.FMB.getHeight()*20;
    public static final int TW = ExportToRtfFlow.FMT.stringWidth("JReport Evaluation Copy")*20;
    public static final int BW1 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.CONTACT)*20;
    public static final int BW2 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE)*20;

    public static final Color DEF_COLOR = Color.cyan;

    private static final char[] FALSE = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * The border width is one pixel expressed in twips, since 1440 twips make an inch.
     */
    private static final int FILL_IMAGE = Unit.convertPixelToUnit(1, 1440);
    private boolean _rowSpan;

    private PrintWriter add;
    // bottom of the current line body, -1 outside of one
    private int close;
    // next shape id (\shplid)
    private int convertInchToPixel;
    // next shape z-order (\shpz)
    private int convertPixelToUnit;
    // shape header flag (\shpfhdr)
    private int convertUnitToCentimeter;
    // page extent used for the evaluation watermark
    private int convertUnitToPixel;
    private int createImage;
    private int cyan;
    private int deIndent;
    private int delete;
    // 1 when shapes are positioned relative to the page
    private int dispose;
    private int dx;
    private int dy;
    private int elementAt;
    private int equalsIgnoreCase = 0;
    private Stack get;

    private Hashtable getAlignment = new Hashtable();

    private void getChildren(DSChartPlatform dsChart, StringBuffer buffer,
            int sy) throws IOException {
        Offset off = (Offset) get.peek();
        int offx = C(dsChart.getX() + off.dx);
        int offy = C(getY(dsChart, sy) + off.dy);
        int w = dsChart.getWidth();
        int h = dsChart.getHeight();
        // These results are discarded, but the calls are kept in the same order as the other bound
        // calculations.
        C(offx + w - 1);
        C(offy + h - 1);

        Rectangle r = dsChart.getBounds();
        // Charts are rasterised onto a white background so areas that are not painted do not come
        // out black in the RGB image.
        Image image = new BufferedImage(r.width, r.height,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, r.width, r.height);
        dsChart.paint(g);
        getClass(w, h, image, buffer);
    }

    private void getClass(int w, int h, Image image, StringBuffer buffer)
            throws IOException {
        if (image == null)
            return;
        // The target pixel size is computed at 96 DPI. The image is rescaled only when its painted
        // size differs from this.
        int imageWidth = Unit.convertUnitToPixel(w, 96);
        int imageHeight = Unit.convertUnitToPixel(h, 96);
        if (image.getWidth(null) != imageWidth
                || image.getHeight(null) != imageHeight) {
            image = image.getScaledInstance(imageWidth, imageHeight,
                    Image.SCALE_SMOOTH);
        }
        getGreen(image);
        // the scaled image may not be ready yet, retry a bounded number of times
        if (imageWidth != 0 && imageHeight != 0 && image.getWidth(null) == 0
                && image.getHeight(null) == 0) {
            for (int i = 0; i < 200 && image.getWidth(null) == 0
                    && image.getHeight(null) == 0; i++)
                getGreen(image);
        }
        getAlignment(image, imageWidth, imageHeight);
    }

    private void getColNum(DSField field, int x, int y, StringBuffer buffer,
            int dy) throws IOException {
        Render render = field.getRender();
        // 264 is the barcode object type
        if (field.getObjectType() == 264) {
            try {
                deIndent((DSBarcode) field, dy);
            } catch (Exception ex) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2403002, ex);
            }
        }
        // Text renders become text, and any other render goes through the render-specific writer;
        // barcodes are excluded from both.
        if (field.getObjectType() != 264) {
            if (render instanceof RenderText)
                dispose(field, x, y, buffer);
            else
                delete(field, render, buffer, dy);
        }
    }

    private void getColor(DSContainer body, int sy) throws IOException {
        StringBuffer buffer = new StringBuffer(256);
        Offset off = (Offset) get.peek();
        int offy = getY(body, sy) + off.dy;
        int x = C(body.getX() + off.dx);
        int y = C(offy);
        int w = C(body.getWidth());
        int h = C(body.getHeight());
        Color back = getColorProperty(body, "Background");
        int type = getHeight(body);
        int style = 0;
        int left = getIntProperty(body, "LeftLine");
        int right = getIntProperty(body, "RightLine");
        int top = getIntProperty(body, "TopLine");
        int bottom = getIntProperty(body, "BottomLine");
        // The offset is pushed before the children are written so their positions become relative
        // to this body. Every case of the switch pops it again.
        get.push(new Offset((Offset) get.peek(), body.getX(),
                getY(body, sy)));
        int bwidth = getIntProperty(body, "BorderWidth");
        Color bcolor1 = getColorProperty(body, "BorderColor");
        // Only the first non-zero side, checked in the order left, top, right, bottom, sets the
        // style and width. The colour is always read from the top border.
        if (left != 0) {
            style = left;
            bwidth = CCUtil.getIntPropertyByName(body, "border-left-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        } else if (top != 0) {
            style = top;
            bwidth = CCUtil.getIntPropertyByName(body, "border-top-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        } else if (right != 0) {
            style = right;
            bwidth = CCUtil.getIntPropertyByName(body, "border-right-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        } else if (bottom != 0) {
            style = bottom;
            bwidth = CCUtil.getIntPropertyByName(body, "border-bottom-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        }
        Vector children = body.getChildren();
        int pageOffset = body.getStartYPos();
        switch (getHeight(body)) {
        // Type 1 is a line body. close marks its bottom while the children are written, and is
        // reset to -1 once they are done. The dx counter tracks nesting depth and must be
        // balanced.
        case 1:
            dx++;
            close = offy + body.getHeight();
            if (back != null) {
                FillInfo fillInfo = new FillInfo();
                fillInfo.setFillColor(back);
                getFillProperty(x, y, w, h, fillInfo, false);
            }
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult child = (JRObjectResult) children.elementAt(i);
                if (isExport(child))
                    FALSE(child, child.getObjectType(), pageOffset);
            }
            // The offset is popped before getFont so the trailing part is positioned in the
            // parent's coordinates.
            get.pop();
            getFont(body, sy);
            close = -1;
            dx--;
            break;
        default:
            // The dy counter tracks nesting of non-line bodies; the increment and decrement must
            // stay paired around the cell output.
            dy++;
            getCellColor(x, y, w, h, type, style, bwidth, back, bcolor1, buffer);
            add.write(buffer.toString());
            int value = CCUtil.getIntPropertyByName(body, "VerticalAlignment");
            for (int i = 0; i < children.size(); i++) {
                // Only the first child of a body that is not top-aligned is flagged, presumably to
                // take the vertical spacing; every other child clears the flag.
                if (i == 0 && value != 1)
                    _rowSpan = true;
                else
                    _rowSpan = false;
                JRObjectResult child = (JRObjectResult) children.get(i);
                if (isExport(child))
                    FALSE(child, child.getObjectType(), pageOffset);
            }
            StringBuffer stringbuffer1 = new StringBuffer(256);
            getCells(w, h, type, stringbuffer1);
            add.write(stringbuffer1.toString());
            dy--;
            get.pop();
            break;
        }
    }

    /**
     * Maps a border style code to the RTF border keyword suffix. Unknown codes fall back to a
     * single line.
     */
    private String getColorProperty(int style) {
        switch (style) {
        case 0:
            return "tbl";
        case 1:
            return "s";
        case 2:
            return "dash";
        case 3:
            return "dot";
        case 4:
            return "dashd";
        case 5:
            return "db";
        default:
            return "s";
        }
    }

    private void getColorPropertyByName(DSTable table, int sy)
            throws IOException {
        Offset off = (Offset) get.peek();
        int x = C(table.getX() + off.dx);
        int y = getY(table, sy);
        // The pushed offset uses the layout Y from getY, while y itself is then recomputed from
        // the raw table Y for the table's own bounds.
        get.push(new Offset((Offset) get.peek(), table.getX(), y));
        y = C(table.getY() + off.dy);
        int w = C(table.getWidth());
        int h = C(table.getHeight());
        FillInfo fr = getFillProperty(table);
        Rectangle region = new Rectangle(x, y, w, h);
        if (fr != null)
            getFillProperty(x, y, w, h, fr, false);
        Vector children = table.getChildren();
        if (children != null)
            getDataStream(children, region);

        if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
            ShapeInfo sh = new ShapeInfo(x, y, w, h, java.awt.Color.black,
                    null, 1, FILL_IMAGE, 1);
            getEncoding(sh);
        }

        get.pop();
    }

    private void getDataStream(Vector column, Rectangle region)
            throws IOException {
        StringBuffer buffer = new StringBuffer(256);
        FillInfo fi;
        int y = region.y;
        int h = region.height;
        Offset off = (Offset) get.peek();
        for (int i = 0; i < column.size(); i++) {
            DSColumn set = (DSColumn) column.elementAt(i);
            int x = C(set.getX() + off.dx) + region.x;
            int w = C(set.getWidth());
            CCUtil.getColorPropertyByName(set, "Background");
            fi = getFillProperty(set);
            if (fi != null)
                getFillProperty(x + 1, y + 1, w - 2, h - 1, fi, false);
            if (CCUtil.getBooleanPropertyByName(set, "ShowBorder")) {
                // Only the column's right edge is drawn, one unit inside its width. A border
                // shared by adjacent columns is therefore never drawn twice.
                x += w - 1;
                // only the right edge line of the column is drawn
                buffer.append(
                        getFillPatternType(x, y, x, y + h, Color.black, FILL_IMAGE, 1));
            }
        }
        add.write(buffer.toString());
    }

    private void getDefaultToolkit(DSShape dsShape) throws IOException {
        int i = dsShape.getObjectType();
        int line = 0, fs = 0;
        Color fore = null;
        // Shapes of type 18 produce no output.
        if (i != 18) {
            Rectangle r = new DSShapeRegion(dsShape, false).getShapeRegion();
            if (r == null)
                return;
            FillInfo fi = new FillInfo();
            int type = 0;
            int x = Unit.convertUnitToPixel(r.x, 1440);
            int y = Unit.convertUnitToPixel(r.y, 1440);
            int w = Unit.convertUnitToPixel(r.width, 1440);
            int h = Unit.convertUnitToPixel(r.height, 1440);
            // 22 is a line, everything else has a border and a fill
            if (i != 22) {
                fi
                        .setFillColor(CCUtil.getColorPropertyByName(dsShape,
                                "Background"));
                fore = CCUtil.getColorPropertyByName(dsShape, "BorderColor");
                fs = CCUtil.getIntPropertyByName(dsShape, "BorderStyle");
                line = CCUtil.getIntPropertyByName(dsShape, "BorderWidth");
                // A positive border width moves the box inward by half the width on each side, so
                // the stroke stays inside the bounds. With width 0 or no border colour the border
                // is dropped.
                if (line > 0) {
                    x += line >> 1;
                    y += line >> 1;
                    w -= line;
                    h -= line;
                } else
                    fs = 0;
                if (fore == null)
                    fs = 0;
                // A shape with neither a border nor a fill emits nothing.
                if (fs == 0 && fi.getColor() == null)
                    return;
            } else {
                fore = CCUtil.getColorPropertyByName(dsShape, "LineColor");
                line = CCUtil.getIntPropertyByName(dsShape, "LineWidth");
                fs = CCUtil.getIntPropertyByName(dsShape, "LineStyle");
            }
            switch (i) {
            case 19:
                type = 3;
                break;
            case 20:
                type = 2;
                break;
            case 22:
                add
                        .print(getFillPatternType(x, y, x + w, y + h, fore,
                                line, fs));
                break;
            case 23:
                type = 1;
                break;
            default:
                break;
            }
            if (type != 0) {
                add.print(getEndColor(x, y, w, h, fore, fi, fs, line, type));
            }
        }
    }

    private void getDescent() {
        StringBuffer stringbuffer = new StringBuffer(512);
        int w = Unit.convertInchToPixel(2.0, 1440);
        int h = Unit.convertInchToPixel(1.0, 1440);
        int wd = Unit.convertInchToPixel(3.0, 1440);
        int hd = Unit.convertInchToPixel(2.0, 1440);
        int s[] = new int[7];
        getGradient("Arial Narrow");
        // The watermark is repeated diagonally, moving 3 inches right and 2 inches down each time,
        // until it leaves the page extent in either direction.
        while (w < convertUnitToPixel && h < createImage) {
            int x1 = w - TW / 2;
            int x2 = w - BW1 / 2;
            int x3 = w - BW2 / 2;
            // The three lines are centred on (w, h): the title sits above and the phone line below
            // the contact line, with a gap of 280 twips.
            int y1 = h - BH / 2 - 280;
            int y2 = h;
            int y3 = h + BH / 2 + 280;
            s[0] = FT.isBold() ? 1 : 0;
            // The size is doubled because RTF font sizes are given in half-points.
            s[4] = FT.getSize() * 2;
            cyan(false, new int[] { x1, y1, TW, TH }, "JReport Evaluation Copy",
                    s, new Color[2], FT, 0, 0, 1, 1, 20, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            s[0] = FB.isBold() ? 1 : 0;
            s[4] = FB.getSize() * 2;
            cyan(false, new int[] { x2, y2, BW1, BH }, CONTACT, s,
                    new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            cyan(false, new int[] { x3, y3, BW2, BH }, PHONE, s,
                    new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            w += wd;
            h += hd;
        }
        add.write(stringbuffer.toString());
    }

    private String getEncoding(ShapeInfo shapeinfo) throws IOException {
        return getEndColor(shapeinfo.x, shapeinfo.y, shapeinfo.I,
                shapeinfo.Z, shapeinfo.F, shapeinfo.J, shapeinfo.C,
                shapeinfo.B, shapeinfo.D);
    }

    private String getEndColor(int x, int y, int w, int h, Color color,
                               FillInfo fillInfo, int fs, int lw, int type)
            throws IOException {
        // Type 0 means no closed shape, so the call is passed to the line writer with w and h as
        // the second endpoint rather than as a size.
        if (type == 0)
            return getFillPatternType(x, y, w, h, color,
                    lw, fs);
        StringBuffer stringbuffer = new StringBuffer(128);
        stringbuffer.append("{\\lang1024\\langfe1024\\noproof");
        stringbuffer.append("{\\shp{\\*\\shpinst");
        stringbuffer.append("\\shpfhdr" + convertUnitToCentimeter);
        // Page-relative shapes shift down by elementAt and anchor to the page; otherwise they
        // shift up by equalsIgnoreCase and anchor to the margin. The posrelv value further down
        // must agree with this choice.
        if (dispose == 1)
            stringbuffer.append(
                    "\\shpleft" + x + "\\shptop" + (y + elementAt)
                            + "\\shpbottom" + (y + h + elementAt) + "\\shpright"
                            + (x + w))
                    .append("\\shpbxmargin\\shpbypage");
        else
            stringbuffer.append(
                    "\\shpleft" + x + "\\shptop" + (y - equalsIgnoreCase) + "\\shpright"
                            + (x + w) + "\\shpbottom"
                            + (y + h - equalsIgnoreCase))
                    .append("\\shpbxmargin\\shpbymargin");
        stringbuffer.append("\\shpwr3\\shpwrk2");
        stringbuffer.append("\\shpfblwtxt0");
        // Both counters advance once per emitted shape, so every shape gets a distinct z-order and
        // a distinct shape id within this writer.
        stringbuffer.append("\\shpz" + convertPixelToUnit++)
                .append("\\shplid" + convertInchToPixel++);
        // The type indexes C directly, so it must stay within 0..7; type 0 never reaches here
        // because it returns early as a plain line.
        stringbuffer.append("{\\sp{\\sn shapeType}{\\sv " + C[type] + "}}");
        if (fillInfo != null)
            if (fillInfo.getColor() != null) {
                Color back = null;
                back = fillInfo.getColor();
                stringbuffer
                        .append("{\\sp{\\sn fillColor}{\\sv " + getGradientStartColor(back) + "}}")
                        .append("{\\sp{\\sn fFilled}{\\sv " + (back != null ? 1 : 0) + "}}")
                        .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
            } else if (fillInfo.getImage() != null) {
                ImageInfo ii = fillInfo.getImage();
                stringbuffer
                        .append("{\\sp{\\sn fillType}{\\sv 3}}")
                        .append("{\\sp{\\sn fillBlip}{\\sv")
                        .append(
                                "{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                        .append("\\picw" + ii.getImageWidth())
                        .append("\\pich" + ii.getImageHeight())
                        .append("\\jpegblip\\bliptag1189660870")
                        .append(
                                "{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}")
                        .append(new String(ii.getBytes())).append("}}}")
                        .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
            } else if (fillInfo.getGradient() != null) {
                GradientInfo gi = fillInfo.getGradient();
                Color endColor = gi.getEndColor();
                Color startColor = gi.getStartColor();
                // Transparency is a percentage, so opacity is its complement; transparency 30
                // gives opacity 70, written as 45875.
                int opacity = 100 - gi.getTransparency();
                stringbuffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append(
                        "{\\sp{\\sn fFlipV}{\\sv 0}}").append(
                        "{\\sp{\\sn fillType}{\\sv 7}}").append(
                        "{\\sp{\\sn fillColor}{\\sv "
                                + getGradientStartColor(endColor) + "}}").append(
                        "{\\sp{\\sn fillOpacity}{\\sv " + getTradient(opacity)
                                + "}}");
                stringbuffer.append("{\\sp{\\sn fillBackColor}{\\sv "
                        + getGradientStartColor(startColor) + "}}").append(
                        "{\\sp{\\sn fillBackOpacity}{\\sv " + getTradient(opacity)
                                + "}}");
                stringbuffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}")
                        .append("{\\sp{\\sn fFilled}{\\sv 1}}").append(
                        "{\\sp{\\sn fBehindDocument}{\\sv 1}}");
            } else
                stringbuffer.append("{\\sp{\\sn fFilled}{\\sv 0}}");
        if (dispose == 1)
            stringbuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}") // MARGIN
                    .append("{\\sp{\\sn posrelv}{\\sv 1}}"); // PAGE
        else
            stringbuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}") // MARGIN
                    .append("{\\sp{\\sn posrelv}{\\sv 0}}"); // MARGIN
        // The line width is converted to centimetres and then to EMU, at 360000 per centimetre;
        // 0.1 cm gives 36000.
        getFamily(stringbuffer, fs, (int) (Unit
                .convertUnitToCentimeter(lw) * 360000D), color);
        stringbuffer.append("}}}");
        return stringbuffer.toString();
    }

    protected int getTradient(int i) {
        // Converts a percentage to the 16.16 fixed-point fraction RTF shape properties use: 100
        // gives 65536 (1.0), 50 gives 32768.
        return (int) (i * 655.36D);
    }

}
