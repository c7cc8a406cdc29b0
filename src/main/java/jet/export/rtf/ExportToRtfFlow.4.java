package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool {

    /**
     * Constant table kept as given; its entries are not named here.
     */
    private static final int[] C = {20, 1, 2, 3, 19, 202, 75, 24};
    private PrintWriter add;
    private StringBuffer append;
    private Hashtable black;
    private Hashtable charAt;
    private Vector checkStop;
    private int close;
    private int contains;
    private int containsKey;
    private int convertInchToPixel;
    private int convertUnitToPixel;
    private int cyan;
    private int deIndent;
    private int dy;
    private ImageEngine fillColor;
    private Stack get;

    private void black(DSParagraphText pText, int offsetY) {
        int[] bounds = new int[4];
        // The top of the offset stack is the origin for the current container; it must not be
        // empty when this runs.
        Offset offset = (Offset) this.get.peek();
        bounds[0] = this.C(pText.getX() + offset.dx);
        bounds[1] = this.C(this.getY(pText, offsetY) + offset.dy);
        bounds[2] = this.C(pText.getWidth());
        bounds[3] = this.C(pText.getHeight());

        int dhal = this.getHGap(pText);
        // An alignment code of 2 is written as 3; the same mapping is used by the other field
        // writers in this class.
        if (dhal == 2) {
            dhal = 3;
        }

        int indentFirst = 0;

        Color backgroundColor = CCUtil.getColorPropertyByName(pText, "Background");

        int[] properties = new int[7];

        // The returned template is not used here.
        pText.getTemplate();
        String fontFace = this.getStringProperty(pText, "FontFace");
        boolean bold = this.getBooleanProperty(pText, "Bold");
        boolean italic = this.getBooleanProperty(pText, "Italic");
        boolean underline = this.getBooleanProperty(pText, "Underline");
        PropertyInfo pInfo = new PropertyInfo(fontFace, this.getFontRender(pText), bold, italic,
                this.getBooleanProperty(pText, "StrikeOut"));
        pInfo.Z = underline;
        FontInfo fi = pInfo.getFontInfo();
        String fontName = fi.getFontName();
        String content = pText.getText();

        fontName = this.getGradient(fontName);
        if (fi.isBold()) {
            properties[0] |= 1;
        }

        if (fi.isItalic()) {
            properties[1] |= 1;
        }

        if (pInfo.I) {
            properties[2] |= 1;
        }

        if (pInfo.Z) {
            properties[3] |= 1;
        }

        int fontSize = CCUtil.getIntPropertyByName(pText, "FontSize");
        properties[4] = getFontMetrics(fontSize);
        Font awtFont = pInfo.getFont();
        // Only the call is made; the result is not used.
        this.getHal(pText);
        Color foreColor = CCUtil.getColorPropertyByName(pText, "Foreground");
        // The decoration style colours are passed as an empty four-slot array, so no strike or
        // underline colour is set for this text.
        cyan(false, bounds, content, properties, new Color[4], awtFont, indentFirst, 0, 3, 0, fontSize, dhal, fontName,
                foreColor, backgroundColor, null, false);
    }

    private void charAt(DSParagraphText pText, int offsetY) {
        int[] properties = new int[7];
        int[] bounds = new int[4];

        Color[] styles = new Color[2];
        boolean isTab = pText.getIsTab();
        Offset offset = (Offset) this.get.peek();
        int y = this.getY(pText, offsetY) + offset.dy;
        int height = pText.getHeight();
        // When a clip bottom is set (close > 0), text starting below it is skipped and text
        // crossing it is cut to end at it; e.g. close 500, y 450, height 100 gives height 50.
        if (this.close > 0 && this.close < y + height) {
            // A value of 0 or less in close means no clipping is applied.
            if (this.close < y) {
                return;
            }

            height = this.close - y;
        }

        bounds[0] = this.C(pText.getX() + offset.dx);
        bounds[1] = this.C(y);
        bounds[2] = this.C(pText.getWidth());
        bounds[3] = this.C(height);
        String str = pText.getText();

        Color bg = CCUtil.getColorPropertyByName(pText, "Background");
        Color fg = CCUtil.getColorPropertyByName(pText, "Foreground");
        boolean isStrikeOut = CCUtil.getBooleanPropertyByName(pText, "StrikeOut");
        boolean isUnderline = CCUtil.getBooleanPropertyByName(pText, "Underline");

        String fontName = CCUtil.getStringPropertyByName(pText, "FontFace");
        int iSize = CCUtil.getIntPropertyByName(pText, "FontSize");
        boolean isBold = CCUtil.getBooleanPropertyByName(pText, "Bold");
        boolean isItalic = CCUtil.getBooleanPropertyByName(pText, "Italic");
        int style = 0;
        if(isBold) style |= Font.BOLD;
        if(isItalic) style |= Font.ITALIC;

        // The font is looked up at the pixel size so that the family and style it resolves to
        // match what is drawn; the family then replaces the requested face.
        Font font = FontSets.getFont(fontName, style,  Unit.convertUnitToPixel(iSize));

        int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);

        fontName = font.getFamily();
        // Bold and italic follow the style the font set really provides, not the flags asked for,
        // so a face without a bold variant is not written as bold.
        isBold = (trueStyle & Font.BOLD) == Font.BOLD;
        isItalic = (trueStyle & Font.ITALIC) == Font.ITALIC;

        fontName = this.getGradient(fontName);

        if (isStrikeOut) {
            properties[2] |= 1;
            properties[5] = CCUtil.getIntPropertyByName(pText, "StrikeoutStyle");
            styles[0] = CCUtil.getColorPropertyByName(pText, "StrikeoutlineColor");
        }

        if (isUnderline) {
            properties[3] |= 1;

            properties[6] = CCUtil.getIntPropertyByName(pText, "UnderlineStyle");
            styles[1] = CCUtil.getColorPropertyByName(pText, "UnderlineColor");
        }

        if (isBold) {
            properties[0] |= 1;
        }

        if (isItalic) {
            properties[1] |= 1;
        }
        properties[4] = this.getFontMetrics(iSize);
        int linePt = CCUtil.getIntPropertyByName(pText, "SupersubScript");
        // A tab piece writes only an RTF tab group, except when getHeight returns 1; then it falls
        // through to the per-word output below.
        if (isTab && this.getHeight(pText) != 1) {
            this.add.write("{\\tab}");
        } else {
            switch (this.getHeight(pText)) {
                case 1:
                    // super/subscript text is written at two thirds of the font size
                    if (linePt > 0) {
                        iSize = iSize * 2 / 3;
                    }

                    properties[4] = this.getFontMetrics(iSize);
                    Vector words = pText.getWords();
                    int[] positions = pText.getWordsPosition();
                    boolean fromImage = false;

                    int ori_x = bounds[0];
                    int ori_width = bounds[2];
                    // The height comes from the text height converted at 1440 per unit, not from
                    // the clipped box height computed above.
                    bounds[3] = Unit.convertUnitToPixel(pText.getTextHeight(), 1440);
                    int len = words.size();
                    // An empty word list writes the whole text as one piece at the unshifted
                    // bounds.
                    if(len == 0) {
                        this.cyan(false, bounds, str, properties, styles, font, 0, 0, 1, 1, iSize, 1, fontName, fg, bg, null, fromImage);
                    } else {
                        // Each word is placed at the run's x plus its own offset, and its width
                        // shrinks by the same amount, so the right edge stays fixed; e.g. x 100,
                        // width 400, shift 60 gives x 160, width 340.
                        for(int i = 0; i < len; i++) {
                            // The bounds are reset from the saved originals on every pass, so the
                            // shifts never add up across words.
                            bounds[0] = ori_x;
                            bounds[2] = ori_width;
                            String word = (String)words.get(i);
                            int shift = Unit.convertUnitToPixel(positions[i], 1440);
                            bounds[0] += shift;
                            bounds[2] -= shift;
                            this.cyan(false, bounds, word, properties, styles, font, 0, 0, 1, 1, iSize, 1, fontName, fg, bg, null, fromImage);
                        }
                    }

                    break;
                default:
                    this.dy(str, properties, linePt, fontName, styles, fg, bg);
            }
        }

    }

    /**
     * Tag 264 marks a barcode; any failure while writing it is logged and swallowed so the rest of
     * the export goes on.
     */
    private void checkStop(DSField field, int tagID, int offsetY)
            throws IOException {
        if (tagID == 264) {
            try {
                this.deIndent((DSBarcode) field, offsetY);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2403002, e);
                }
            }
        } else if (!(field.getParent() instanceof DSParagraph) && (!(field.getParent() instanceof DSTextBox) || this.getHeight(field) != 3)) {
            this.close(field.getRender(), field, offsetY);
        } else {
            this.append(field, offsetY);
        }

    }

    /**
     * Text renders, list or drop-down renders, and all other renders each take their own writer.
     */
    private void close(Render render, JRVisiableResult result, int offsetY) throws IOException {
        if (render instanceof RenderText) {
            this.convertInchToPixel((RenderText) render, result, offsetY);
        } else if (!(render instanceof RenderList) && !(render instanceof RenderDropDownList)) {
            this.containsKey(result, offsetY);
        } else {
            this.contains(render, result, offsetY);
        }

    }

    private void contains(Render render, JRVisiableResult result, int offsetY) throws IOException {
        Offset offset = (Offset) this.get.peek();
        int x = this.C(result.getX() + offset.dx);
        int y = this.C(this.getY(result, offsetY) + offset.dy);
        int width = result.getWidth();
        int height = result.getHeight();
        int right = x + this.C(width);
        int bottom = y + this.C(height);
        int dhal = this.getHGap(result);
        if (dhal == 2) {
            dhal = 3;
        }

        Image image = render.getImage();
        // Case 1 places the image at absolute bounds, case 2 does so only while dy is 0, case 3
        // writes it inline, and any other value writes it inline as a paragraph of its own.
        switch (this.getHeight(result)) {
            case 1:
                this.getBackgroundColor(image, false, x, y, width, height, right, bottom, 0, null);
                break;
            case 2:
                if (this.dy == 0) {
                    this.getBackgroundColor(image, true, x, y, width, height, right, bottom, 0, null);
                } else {
                    this.getAlignment(image, width, height);
                }
                break;
            case 3:
                this.getAlignment(image, width, height);
                break;
            default:
                JRVisiableResult parent = (JRVisiableResult) result.getParent();
                // A paragraph break is written before the image unless it is the first child of
                // its paragraph, so the first one is not preceded by an empty line.
                if (parent instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
                    this.add.write("{\\par}");
                }

                this.getAlignment(image, width, height);
                this.add.write("{\\par}");
        }

    }

    private void containsKey(JRObjectResult result, int offsetY) throws IOException {
        DSField dsResult = (DSField) result;
        Offset offset = (Offset) this.get.peek();
        int x = this.C(dsResult.getX() + offset.dx);
        int y = this.C(this.getY(dsResult, offsetY) + offset.dy);
        int width = dsResult.getWidth();
        int height = dsResult.getHeight();
        int right = x + this.C(width);
        int bottom = y + this.C(height);
        int dhal = this.getHGap(dsResult);
        if (dhal == 2) {
            dhal = 3;
        }

        int hal = CCUtil.getIntPropertyByName(dsResult, "HorizontalAlignment");
        Color bgColor = CCUtil.getColorPropertyByName(dsResult, "Background");
        FillInfo fillInfo = new FillInfo();
        fillInfo.setFillColor(bgColor);
        Render render = dsResult.getRender();
        Image image = this.fillColor.getImage(true, false, render).getImage();
        // With no image only the background is written: as a filled shape for case 1, otherwise as
        // a coloured block sized in 1440 units per unit; a null background writes nothing.
        if (image == null) {
            if (bgColor != null && this.getHeight(dsResult) == 1) {
                int fillWidth = Unit.convertUnitToPixel(width, 1440);
                int fillHeight = Unit.convertUnitToPixel(height, 1440);
                this.getFillProperty(x, y, fillWidth, fillHeight, fillInfo, false);
            }

            if (bgColor != null && this.getHeight(dsResult) != 1) {
                // Width and height are converted here the same way as for the filled shape above.
                this.convertUnitToPixel(Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), bgColor);
            }
        } else {
            switch (this.getHeight(dsResult)) {
                case 1:
                    this.getBackgroundColor(image, false, x, y, width, height, right, bottom, hal, bgColor);
                    break;
                case 2:
                    if (this.dy == 0) {
                        this.getBackgroundColor(image, true, x, y, width, height, right, bottom, hal, bgColor);
                    } else {
                        this.getAlignment(image, width, height);
                    }
                    break;
                case 3:
                    this.getAlignment(image, width, height);
                    break;
                default:
                    // As with list images, a break comes first only for a paragraph child that is
                    // not the first.
                    if (dsResult.getParent() instanceof DSParagraph && !dsResult.equals(dsResult.getParent().getChildren().get(0))) {
                        this.add.write("{\\par}");
                    }

                    this.getAlignment(image, width, height);
                    this.add.write("{\\par}");
            }

        }
    }

    /**
     * getAlignment and getAscent are created empty here and kept per instance.
     */
    private Hashtable getAlignment = new Hashtable();
    private Hashtable getAscent = new Hashtable();
    /**
     * SEDU maps Java and logical font names to names that word processors know; a name missing
     * from it is not in this table.
     */
    private static final Hashtable SEDU = new Hashtable();
static {
    SEDU.put("Default", "Arial");
    SEDU.put("Dialog", "Arial");
    SEDU.put("ArialMT", "Arial");
    SEDU.put("ArialNarrow", "Arial Narrow");
    SEDU.put("Helvetica", "Microsoft Sans Serif");
    SEDU.put("SansSerif", "Microsoft Sans Serif");
    SEDU.put("Serif", "Times New Roman");
    SEDU.put("Monospaced", "Courier New");
    SEDU.put("TimesRoman", "Times New Roman");
    SEDU.put("DialogInput", "Courier New");
    SEDU.put("ZapfDingbats", "WingDings");
    SEDU.put("ComicSansMS", "Comic Sans MS");
}
    /**
     * Each pair maps a Java encoding name to an RTF code-page word; several encodings share one
     * code page, so the table is not one to one.
     */
    private static String[][] fillRect = new String[][]{{"Big5", "cpg950"}, {"Cp037", "cpg37"}, {"Cp1006", "cpg1006"}, {"Cp1025", "cpg1025"}, {"Cp1026", "cpg1026"}, {"Cp1046", "cpg1046"}, {"Cp1097", "cpg1097"}, {"Cp1098", "cpg1098"}, {"Cp1112", "cpg1112"}, {"Cp1122", "cpg1122"}, {"Cp1123", "cpg1123"}, {"Cp1124", "cpg1124"}, {"Cp1250", "cpg1250"}, {"Cp1251", "cpg1251"}, {"Cp1252", "cpg1252"}, {"Cp1253", "cpg1253"}, {"Cp1254", "cpg1254"}, {"Cp1255", "cpg1255"}, {"Cp1256", "cpg1256"}, {"Cp1257", "cpg1257"}, {"Cp1258", "cpg1258"}, {"Cp1381", "cpg1381"}, {"Cp1383", "cpg1383"}, {"Cp273", "cpg273"}, {"Cp277", "cpg277"}, {"Cp278", "cpg278"}, {"Cp280", "cpg280"}, {"Cp284", "cpg284"}, {"Cp285", "cpg285"}, {"Cp297", "cpg297"}, {"Cp33722", "cpg33722"}, {"Cp420", "cpg420"}, {"Cp424", "cpg424"}, {"Cp437", "cpg437"}, {"Cp500", "cpg500"}, {"Cp737", "cpg737"}, {"Cp775", "cpg775"}, {"Cp838", "cpg838"}, {"Cp850", "cpg850"}, {"Cp852", "cpg852"}, {"Cp855", "cpg855"}, {"Cp857", "cpg857"}, {"Cp860", "cpg860"}, {"Cp861", "cpg861"}, {"Cp862", "cpg862"}, {"Cp863", "cpg863"}, {"Cp864", "cpg864"}, {"Cp865", "cpg865"}, {"Cp866", "cpg866"}, {"Cp868", "cpg868"}, {"Cp869", "cpg869"}, {"Cp870", "cpg870"}, {"Cp871", "cpg871"}, {"Cp874", "cpg874"}, {"Cp875", "cpg875"}, {"Cp918", "cpg918"}, {"Cp921", "cpg921"}, {"Cp922", "cpg922"}, {"Cp930", "cpg930"}, {"Cp933", "cpg933"}, {"Cp935", "cpg935"}, {"Cp937", "cpg937"}, {"Cp939", "cpg939"}, {"Cp942", "cpg942"}, {"Cp948", "cpg948"}, {"Cp949", "cpg949"}, {"Cp950", "cpg950"}, {"Cp964", "cpg964"}, {"Cp970", "cpg970"}, {"EUC_CN", "cpg936"}, {"EUC_JP", "cpg932"}, {"EUC_KR", "cpg933"}, {"EUC_TW", "cpg950"}, {"GBK", "cpg936"}, {"GB2312", "cpg936"}, {"ISO2022CN", "cpg936"}, {"ISO2022CN_CNS", "cpg950"}, {"ISO2022CN_GB", "cpg936"}, {"ISO2022JP", "cpg932"}, {"ISO2022KR", "cpg933"}, {"JIS0201", "cpg932"}, {"JIS0208", "cpg932"}, {"JIS0212", "cpg932"}, {"KOI8_R", "cpg933"}, {"MS874", "cpg874"}, {"SJIS", "cpg932"}};
    /**
     * Boxed integers 0 through 20, one per index, built once and shared by all instances.
     */
    private static Integer[] getBackgroundColor = new Integer[]{
        new Integer(0), new Integer(1), new Integer(2), new Integer(3),
        new Integer(4), new Integer(5), new Integer(6), new Integer(7),
        new Integer(8), new Integer(9), new Integer(10), new Integer(11),
        new Integer(12), new Integer(13), new Integer(14), new Integer(15),
        new Integer(16), new Integer(17), new Integer(18), new Integer(19),
        new Integer(20)};

}
