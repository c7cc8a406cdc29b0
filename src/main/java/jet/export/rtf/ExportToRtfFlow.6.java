package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool {
    private static final int[] C = new int[]{0x00000014, 0x00000001, 0x00000002, 0x00000003, 0x00000013, 0x000000ca, 0x0000004b, 0x00000018};
    private static final String[] ConvertProperties = new String[]{"\\ql", "\\qc", "\\qr", "\\qj"};
    public static final int TH = (ExportToRtfFlow.FMT.getHeight() * 20);
    public static final int TW = (ExportToRtfFlow.FMT.stringWidth("JReport Evaluation Copy") * 20);
    private static final char[] FALSE = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'}; // 十六进制数字

    private static final String[] FILL_COLOR = new String[]{"\\b", "\\i", "\\strike", "\\ul"};

    private PrintWriter add;
    private Hashtable black;
    private Hashtable charAt;
    private int convertInchToPixel;
    private int convertPixelToUnit;
    private int currentTimeMillis;
    private int cyan;
    private int deIndent;
    private int delete;
    private int dispose;
    private int dx;
    private int dy;
    private int elementAt;
    private int elements;
    private int endsWith;
    private int equalsIgnoreCase = 0;
    private ImageEngine fillColor;
    private Stack get;
    private Hashtable getAlignment = new Hashtable();
    private static Integer[] getBackgroundColor;

    private void currentTimeMillis(boolean inCell, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle,
                             int lineWidth, int alignment, int lineSpacing, int lineCount, int horizontalPos, String fontName, Color foreground,
                             Color background, Color borderColor, boolean wrap, StringBuffer buffer) {
        // Alignments below 10 reduce modulo 3 to the left, center or right paragraph code; 10 and
        // above all map to index 3 (\qj). For example, 4 and 7 both give 1 (\qc), and 11 gives 3.
        int alignIndex = alignment < 10 ? alignment % 3 : 3;
        int filled = background == null ? 0 : 1;

        // The line width is turned into centimeters and then multiplied by 360000 EMU per
        // centimeter. For example, 0.05 cm gives 18000.
        int lineWidthEmu = (int) (Unit.convertUnitToCentimeter(lineWidth) * 360000); //设置线宽，将原来的厘米转成EMU单位

        buffer
                .append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        if (inCell) {
            // Inside a cell the shape is anchored at 0,0 relative to its paragraph, so only the
            // width and height from bounds[2] and bounds[3] are used.
            buffer.append("\\shpleft").append(0).append("\\shptop").append(0).append("\\shpright").append(bounds[2])
                    .append("\\shpbottom").append(bounds[3]);

            buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
            buffer.append("\\shpwr2\\shpwrk0");

        } else {
            // When dispose is 1 the shape is placed relative to the page and shifted down by
            // elementAt. Otherwise it is placed relative to the margin and shifted up by
            // equalsIgnoreCase. For example, bounds[1]=1000 with equalsIgnoreCase=400 gives shptop
            // 600.
            if (dispose == 1) {
                buffer.append("\\shpleft").append(bounds[0]).append("\\shptop")
                        .append(bounds[1] + elementAt).append("\\shpright").append(bounds[0] + bounds[2])
                        .append("\\shpbottom").append(bounds[1] + bounds[3] + elementAt);
                buffer.append("\\shpbxmargin\\shpbypage");
            } else {
                buffer.append("\\shpleft").append(bounds[0]).append("\\shptop")
                        .append(bounds[1] - equalsIgnoreCase).append("\\shpright").append(bounds[0] + bounds[2])
                        .append("\\shpbottom").append(bounds[1] + bounds[3] - equalsIgnoreCase);

                buffer.append("\\shpbxmargin\\shpbymargin");
            }
            // Out-of-cell shapes get a different wrap mode from in-cell ones, which keep shpwr2.
            buffer.append("\\shpwr3\\shpwrk2");
        }

        // Both counters are post-incremented, so every shape gets its own z-order and shape id.
        // convertInchToPixel is also consumed by the pictures written in delete, so shapes and
        // pictures share one id sequence.
        buffer.append("\\shpfblwtxt0").append("\\shpz").append(convertPixelToUnit++)
                .append("\\shplid").append(convertInchToPixel++);
        buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(C[5]).append("}}")
                .append("{\\sp{\\sn dxTextLeft}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dyTextTop}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dxTextRight}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dyTextBottom}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
                .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
        // Without a background, fFilled is written as 0 and no fillColor is emitted, so the shape
        // stays transparent.
        if (background != null) {
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getGradientStartColor(background)).append("}}")
                    .append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
        } else {
            buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
        }

        getFamily(buffer, lineStyle, lineWidthEmu, borderColor);

        if (inCell) {
            buffer.append("{\\sp{\\sn posh}{\\sv ").append(horizontalPos).append("}}");
            buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
            buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        }

        // posrelv has to agree with the \shpbypage or \shpbymargin choice made above for the same
        // dispose value.
        if (dispose == 1) {
            buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        } else {
            buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }

        // WrapText is overridden only for in-cell text that must not wrap; other shapes keep the
        // default.
        if (inCell && !wrap) {
            buffer.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        }

        if (inCell) {
            buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        }
        buffer.append("{\\shptxt\\pard\\plain").append(ConvertProperties[alignIndex]);

        // 按垂直对齐方式计算段前间距
        FontMetrics metrics = getGraphics(font);
        // This is the room left for spacing: the box height minus lineCount * lineSpacing,
        // converted at 1440 units per inch.
        int textHeight = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], 1440) - lineCount * lineSpacing, 1440);
        int spaceBefore = -1;
        // Alignments 3 to 5 and 10 center the text vertically, and 6 to 8 and 11 push it to the
        // bottom. Every other value leaves spaceBefore at -1.
        if (alignment > 2 && alignment <= 5 || alignment == 10) {
            spaceBefore = textHeight / 2 - metrics.getAscent() - metrics.getDescent();
        } else if (alignment > 5 && alignment <= 8 || alignment == 11) {
            spaceBefore = textHeight - metrics.getAscent() - metrics.getDescent();
        }

        // Zero or negative space means the text already fills the box, so no \sb is written and
        // the text stays at the top.
        if (spaceBefore > 0) {
            buffer.append("\\sb").append(spaceBefore).append("\\sl240\\slmult1");
        }
        buffer.append("\\li0\\ri0\\widctlpar");

        buffer.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");
        buffer.append("\\dntblnsbdb").append("\\fs").append(fontStyles[4]);

        // Underline is written through getImage using the style in fontStyles[6]. Only bold,
        // italic and strike come from FILL_COLOR below.
        if (fontStyles[3] == 1) {
            getImage(buffer, fontStyles[6]);
        }
        if (colors[1] != null) {
            buffer.append("\\ulc").append(getGradientEndColor(colors[1]));
        }

        if (foreground != null) {
            buffer.append("\\cf").append(getGradientEndColor(foreground));
        }

        if (fontName != null) {
            Integer fontIndex = (Integer) charAt.get(fontName);
            buffer.append("\\f").append(fontIndex == null ? 0 : fontIndex.intValue());
        }

        buffer.append(fontStyles[0] == 1 ? FILL_COLOR[0] : "")
                .append(fontStyles[1] == 1 ? FILL_COLOR[1] : "")
                .append(fontStyles[2] == 1 ? FILL_COLOR[2] : "");

        // The text is passed through prepareText before it goes into the RTF. The space ends the
        // preceding control word so it does not merge with the text.
        String prepared = prepareText(text);
        buffer.append(' ').append(prepared);
        buffer.append("\\par");
        // These braces close the shape text, the shape instance, the shape and the outer language
        // group opened at the start.
        buffer.append("}}}}").append("\n");
    }

    /**
     * This builds the shape in a local buffer and writes it to the output in one call.
     */
    private void cyan(boolean inCell, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle,
                            int lineWidth, int alignment, int lineSpacing, int lineCount, int horizontalPos, String fontName, Color foreground,
                            Color background, Color borderColor, boolean wrap) {
        StringBuffer buffer = new StringBuffer(256);
        currentTimeMillis(inCell, bounds, text, fontStyles, colors, font, lineStyle, lineWidth, alignment, lineSpacing, lineCount, horizontalPos, fontName, foreground, background, borderColor,
                wrap, buffer);
        add.write(buffer.toString());
        buffer = null;
    }

    private void deIndent(DSBarcode barcode, int startY) throws IOException {
        // Coordinates are relative to the offset on top of the stack, so the stack must not be
        // empty here.
        Offset offset = (Offset) get.peek();
        int left = C(barcode.getX() + offset.dx);
        int top = C(getY(barcode, startY) + offset.dy);
        int width = barcode.getWidth();
        int height = barcode.getHeight();
        int right = left + C(width);
        int bottom = top + C(height);
        int hGap = getHGap(barcode);
        // A gap value of 2 is treated as 3; all other values pass through.
        int gap = hGap == 2 ? 3 : hGap;
        Rectangle bounds = barcode.getBounds();
        JReportBarcode painter = new JReportBarcode();
        painter.setBounds(bounds);
        painter.setProperty(barcode);
        // The image type here is 1, TYPE_INT_RGB. It is painted white first so the areas the
        // barcode leaves unpainted are not black.
        Image image = new BufferedImage(bounds.width, bounds.height, 1);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        painter.paint(graphics);
        switch (getHeight(barcode)) {
            case 1:
                getBackgroundColor(image, false, left, top, width, height, right, bottom, 0, null);
                break;
            case 2:
                getBackgroundColor(image, true, left, top, width, height, right, bottom, 0, null);
                break;
            case 3:
                getAlignment(image, width, height);
                break;
            default:
                //避免在段落的第一个条形码前生成\par。
                if ((JRVisiableResult) barcode.getParent() instanceof DSParagraph && !barcode.equals(barcode.getParent().getChildren().get(0))) {
                    add.write("{\\par}");
                }
                getAlignment(image, width, height);
                add.write("{\\par}");
        }
    }

    private void delete(DSField field, Render render, StringBuffer buffer, int startY) throws IOException {
        Offset offset = (Offset) get.peek();
        int left = C(field.getX() + offset.dx);
        int top = C(getY(field, startY) + offset.dy);
        int width = render.getWidth();
        int height = render.getHeight();
        // Right and bottom are inclusive edges, hence the minus 1.
        int right = C(left + width - 1);
        int bottom = C(top + height - 1);
        Image image = fillColor.getImage(true, false, render).getImage();
        // When no image is rendered nothing is written and no shape id is consumed.
        if (image == null) {
            return;
        }
        buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(convertInchToPixel++)
                .append("{\\sp{\\sn shapeType}{\\sv ").append(C[6]).append("}}")
                .append("{\\sp{\\sn pibFlags}{\\sv 2}}").append("{\\sp{\\sn fLine}{\\sv 0}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
                .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
                .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picw").append(right + 216)
                .append("\\pich").append(bottom + 48).append("\\pngblip ");
        buffer.append(getImageHeight(new ImageEncoder().renderImageToPNG(image)));
        buffer.append("}}}").append("\n");
    }

    private void dispose(DSField field, int indent, int spaceBefore, StringBuffer buffer) {
        // Style slots are 0 bold, 1 italic, 2 strike, 3 underline and 4 font size.
        int[] styles = new int[7];

        String text = field.toString();
        String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
        Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");

        styles[4] = getFontMetrics(CCUtil.getIntPropertyByName(field, "FontSize"));
        boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");

        int fontStyle = bold ? Font.BOLD : Font.PLAIN;
        fontStyle = italic ? fontStyle | Font.ITALIC : fontStyle;

        // The font is resolved at size 10 only to learn its family and real style. The written
        // size comes from styles[4].
        Font font = FontSets.getFont(fontFace, fontStyle, 10);
        int trueStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
        String family = font.getFamily();
        // Bold and italic follow the style the font actually provides, not the requested flags.
        boolean isBold = (trueStyle & Font.BOLD) == Font.BOLD ? true : false;
        boolean isItalic = (trueStyle & Font.ITALIC) == Font.ITALIC ? true : false;
        family = getGradient(family);

        if (isBold) {
            styles[0] = 1;
        }

        if (isItalic) {
            styles[1] = 1;
        }

        if (CCUtil.getBooleanPropertyByName(field, "StrikeOut")) {
            styles[2] = 1;
        }


        if (CCUtil.getBooleanPropertyByName(field, "Underline")) {
            styles[3] = 1;
        }

        buffer.append("{\\li").append(indent).append("\\ri").append(indent)
                .append("\\sb").append(spaceBefore);
        buffer.append("\\fs").append(styles[4]);

        if (foreground != null) {
            // This call is made for its effect of registering the color in black. The color index
            // is then read from that table.
            getGradientEndColor(foreground);
            buffer.append("\\cf").append(black.get(foreground));
        }

        if (family != null) {
            Integer fontIndex = (Integer) charAt.get(family);

            buffer.append("\\f").append(fontIndex == null ? 0 : fontIndex.intValue());
        }

        buffer.append(styles[0] == 1 ? FILL_COLOR[0] : "")
                .append(styles[1] == 1 ? FILL_COLOR[1] : "")
                .append(styles[2] == 1 ? FILL_COLOR[2] : "")
                .append(styles[3] == 1 ? FILL_COLOR[3] : "");

        Color background = CCUtil.getColorPropertyByName(field, "Background");
        if (background != null) {
            getGradientEndColor(background);
            // The background is written as character shading with the registered color index.
            buffer.append("\\chshdng0").append("\\chcbpat").append(black.get(background));
        }

        String prepared = prepareText(text);
        buffer.append(' ').append(prepared);
        buffer.append("}");
    }

    private void dx(String text, int[] styles, int script, String fontName, Color[] colors, Color foreground,
                            Color background, StringBuffer buffer) {
        buffer.append("{\\fs").append(styles[4]);

        // Script 2 gives superscript and 3 gives subscript; any other value leaves the baseline
        // unchanged.
        switch (script) {
            case 2:
                buffer.append("\\super");
                break;
            case 3:
                buffer.append("\\sub");
                break;
            default:
                break;
        }

        if (styles[3] == 1) {
            getImage(buffer, styles[6]);
        }
        if (colors[1] != null) {
            buffer.append("\\ulc").append(getGradientEndColor(colors[1]));
        }

        if (foreground != null) {
            buffer.append("\\cf").append(getGradientEndColor(foreground));
        }
        if (fontName != null) {
            Integer fontIndex = (Integer) charAt.get(fontName);
            buffer.append("\\f").append(fontIndex == null ? 0 : fontIndex.intValue());
        }

        buffer.append(styles[0] == 1 ? FILL_COLOR[0] : "")
                .append(styles[1] == 1 ? FILL_COLOR[1] : "")
                .append(styles[2] == 1 ? FILL_COLOR[2] : "");


        if (background != null) {
            buffer.append("\\chshdng0").append("\\chcbpat").append(getGradientEndColor(background));
        }

        String prepared = prepareText(text);
        buffer.append(' ').append(prepared);
        buffer.append("}").append("\n");
    }

    private void dy(String text, int[] styles, int script, String fontName, Color[] colors, Color foreground, Color background) {
        StringBuffer buffer = new StringBuffer(256);
        dx(text, styles, script, fontName, colors, foreground, background, buffer);
        add.write(buffer.toString());
        buffer = null;
    }

    private void elementAt(DSSubReport report, int startY) throws IOException {
        Vector shapes = new Vector();
        Vector frames = new Vector();
        Vector children = report.getChildren();

        int startYPos = report.getStartYPos();
        // Case 1 draws the container's fill and border through elements; other cases go through TH
        // and TW around the children. Both branches push one offset, which the single pop below
        // removes.
        switch (getHeight(report)) {
            case 1:
                dx++;
                elements(report, startY);
                get.push(new Offset((Offset) get.peek(), report.getX(), getY(report, startY)));

                List tables = new ArrayList();
                List others = new ArrayList();
                // Children are split so that tables are written before all other children,
                // whatever their original order.
                for (int i = 0; i < children.size(); i++) {
                    JRObjectResult child = (JRObjectResult) children.get(i);
                    child = getRealObject(child);
                    if (!isExport(child)) {
                        continue;
                    }
                    int type = child.getObjectType();
                    if (child instanceof DSTable) {
                        tables.add(child);
                    } else if (type == 16) {
                        if (type == 22) {
                            frames.add(child);
                        } else {
                            shapes.add(child);
                        }
                    } else {
                        others.add(child);
                    }
                }
                for (int i = 0; i < tables.size(); i++) {
                    JRObjectResult child = (JRObjectResult) tables.get(i);
                    FALSE(child, child.getObjectType(), startYPos);
                }
                for (int i = 0; i < others.size(); i++) {
                    JRObjectResult child = (JRObjectResult) others.get(i);
                    FALSE(child, child.getObjectType(), startYPos);
                }

                // dx and deIndent track the nesting depth and must be restored on each path.
                dx--;
                break;
            default:
                deIndent++;
                TH(report);
                get.push(new Offset((Offset) get.peek(), report.getX(), getY(report, startY)));

                tables = new ArrayList();
                others = new ArrayList();
                for (int i = 0; i < children.size(); i++) {
                    JRObjectResult child = (JRObjectResult) children.get(i);
                    child = getRealObject(child);
                    if (!isExport(child)) {
                        continue;
                    }
                    int type = child.getObjectType();
                    if (child instanceof DSTable) {
                        tables.add(child);
                    } else if (type == 16) {
                        if (type == 22) {
                            frames.add(child);
                        } else {
                            shapes.add(child);
                        }
                    } else {
                        others.add(child);
                    }
                }
                for (int i = 0; i < tables.size(); i++) {
                    JRObjectResult child = (JRObjectResult) tables.get(i);
                    FALSE(child, child.getObjectType(), startYPos);
                }
                for (int i = 0; i < others.size(); i++) {
                    JRObjectResult child = (JRObjectResult) others.get(i);
                    FALSE(child, child.getObjectType(), startYPos);
                }

                TW(report);
                deIndent--;
                break;
        }

        // A single pop balances the push made in whichever branch ran.
        get.pop();

        // Shapes and frames are drawn after all children and after the offset is popped.
        for (int i = 0; i < shapes.size(); i++) {
            DSShape shape = (DSShape) shapes.get(i);
            getDefaultToolkit(shape);
        }
        for (int i = 0; i < frames.size(); i++) {
            DSShape frame = (DSShape) frames.get(i);
            getDefaultToolkit(frame);
        }

    }

    protected boolean BorderIsRound(JRVisiableResult result) {
        boolean round = false;
        // Border properties are read at 72 units per inch.
        BorderProperties properties = DrawBorderAdapter.ConvertBorderProperties(result, 72);
        int joint = properties.getBorderJoint();
        if (joint == BorderProperties.BORDERJOINT_ROUND) { //如果四个角属性选中为圆形
            round = true;
        }
        return round;
    }

    protected int getBorderFigureStyle(JRVisiableResult result) {
        BorderProperties properties = DrawBorderAdapter.ConvertBorderProperties(result, 72);
        return properties.getBorderJoint();
    }

    private void elements(DSContainer container, int startY) throws IOException {
        Offset offset = (Offset) get.peek();
        int left = C(container.getX() + offset.dx);
        int top = C(getY(container, startY) + offset.dy);
        int width = C(container.getWidth());
        int height = C(container.getHeight());
        FillInfo info = null;
        // Containers of this object type get no fill; only their border is drawn.
        if (container.getObjectType() == 262178) {
            info = null;
        } else {
            info = getFillProperty(container);
        }

        // With no fill information only the border part is emitted.
        if (info != null) {
            getFillProperty(left, top, width, height, info, false);
        }

        endsWith(left, top, width, height, container);
    }

    protected FillInfo getFillProperty(JRObjectResult result) throws IOException {
        FillPatternProperties properties = FillPatternAdapter.ConvertProperties(result);

        FillInfo info = new FillInfo();

        int patternType = properties.getFillPatternType();
        // A color fill without a color returns null, which callers treat as no fill.
        if ((patternType == FillPatternProperties.FILL_COLOR) && (properties.getBackgroundColor() == null)) {
            return null;
        }
        if (patternType == FillPatternProperties.FILL_COLOR) {
            Color backgroundColor = properties.getBackgroundColor();
            info.setFillColor(backgroundColor);
        } else if (patternType == FillPatternProperties.FILL_IMAGE) {
            Image image = properties.getImage();
            int imageWidth = properties.getImageWidth();
            int imageHeight = properties.getImageHeight();

            info.setImage(new ImageInfo(image, imageWidth, imageHeight));
        } else {
            Color startColor = properties.getGradientStartColor();

            Color endColor = properties.getGradientEndColor();

            int transparency = properties.getTransparency();
            info.setGradient(new GradientInfo(startColor, endColor, transparency));
        }
        return info;
    }

}
