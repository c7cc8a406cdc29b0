package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FontInfo;
import jet.export.util.CCUtil;

class ExportToRtfFlow extends BaseTool {

    private static final int[] C = {20, 1, 2, 3, 19, 202, 75, 24};

    public static final String[] NEWBORDERWIDTH = new String[]{"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
    private static final String[] ConvertProperties = {"\\ql", "\\qc", "\\qr", "\\qj"};
    private static final String[] FILL_COLOR = {"\\b", "\\i", "\\strike", "\\ul"};

    private PrintWriter add;

    private Hashtable charAt;

    private int convertInchToPixel;
    private int convertPixelToUnit;
    private int convertUnitToCentimeter;
    private int convertUnitToPixel;
    private int createImage;
    private int cyan;
    private int equals;
    private int equalsIgnoreCase = 0;
    private int error = 0;

    private Stack get;

    private Hashtable getAlignment = new Hashtable<>();
    private Hashtable getAscent = new Hashtable<>();

    private void convertInchToPixel(RenderText render, JRObjectResult result, int flowY) {
        DSField field = (DSField)result;
        // A field rendered with no width produces no output at all, not even the paragraph marks.
        if (render.getWidth() <= 0) {
            return;
        }
        int[] coord = new int[4];
        // The top of the offset stack shifts the field into the current container's coordinates.
        // The stack must not be empty here.
        guitools.toolkit.Offset offset = (Offset) get.peek();
        coord[0] = C(field.getX() + offset.dx);         //left
        coord[1] = C(getY(field, flowY) + offset.dy);   //top
        coord[2] = C(field.getWidth());                 //right
        coord[3] = C(field.getHeight());                //bottom
        int hgap = getHGap(field);
        // An hgap of 2 is treated the same as 3.
        hgap = (hgap == 2 ? 3 : hgap);

        int borderType = 0;
        int left = CCUtil.getIntPropertyByName(field, "LeftLine");
        int right = CCUtil.getIntPropertyByName(field, "RightLine");
        int top = CCUtil.getIntPropertyByName(field, "TopLine");
        int bottom = CCUtil.getIntPropertyByName(field, "BottomLine");
        // Only one border type is used: the first nonzero of left, top, right, bottom, in that
        // order. Zero means no line type is set.
        if (left != 0) {
            borderType = left;
        } else if (top != 0) {
            borderType = top;
        } else if (right != 0) {
            borderType = right;
        } else if (bottom != 0) {
            borderType = bottom;
        }
        int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth");
        Color background = CCUtil.getColorPropertyByName(field, "Background");
        Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");

        int vgap = 1;
        int[] fontAttrs = new int[7];

        String text = null;
        PropertyInfo info = null;
        // font info is cached per template unless a formula may change its font properties
        DSTemplatible tb = field.getTemplate();
        boolean mayChange = false;
        if (getAlignment.containsKey(tb)) {
            info = (PropertyInfo) getAlignment.get(tb);
        } else {
            String familyName = getStringProperty(field, "FontFace");
            int wordSpace = 0;
            int charSpace = 0;
            boolean bold = getBooleanProperty(field, "Bold");
            boolean italic = getBooleanProperty(field, "Italic");
            boolean underline = getBooleanProperty(field, "Underline");
            boolean strike = getBooleanProperty(field, "StrikeOut");
            info = new PropertyInfo(familyName, getFontName(field),
                    bold, italic, strike);
            info.Z=underline;
            // Once a template is in getAscent it is never cached in getAlignment, so each later
            // field builds a fresh PropertyInfo.
            if (!getAscent.containsKey(tb)) {
                mayChange = convertPixelToUnit(field, "Bold") ||
                        convertPixelToUnit(field, "Italic") ||
                        convertPixelToUnit(field, "FontFace") ||
                        convertPixelToUnit(field, "FontSize") ||
                        convertPixelToUnit(field, "StrikeOut") ||
                        convertPixelToUnit(field, "Underline");
                if (mayChange) {
                    getAscent.put(tb, Boolean.FALSE);
                } else {
                    getAlignment.put(tb, info);
                }
            }
        }
        FontInfo fontInfo = info.getFontInfo();
        String fontName = fontInfo.getFontName();
        text = field.toString();

        String gradient = getGradient(fontName);
        if (fontInfo.isBold()) {
            fontAttrs[0] = 1;
        }

        if (fontInfo.isItalic()) {
            fontAttrs[1] = 1;
        }

        if (info.I) {
            fontAttrs[2] = 1;
        }

        if (info.Z) {
            fontAttrs[3] = 1;
        }
        int size = CCUtil.getIntPropertyByName(field, "FontSize");

        fontAttrs[4] = getFontMetrics(size);

        Font font = info.getFont();

        byte ch = getHal(field);

        // Paragraph children not at position 2 ignore their own alignment and get vgap 3.
        if ((field.getParent() instanceof DSParagraph) && CCUtil.getIntPropertyByName(field, "position") != 2) {
            vgap = 3;
        } else {
            int vA = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
            int hA = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");

            // The chosen vgap drives both the \q alignment and the vertical spacing in
            // createImage, so the two codes must stay consistent. An alignment pair not listed
            // leaves vgap at 1.
            switch (vA) {
                case 0:
                    if (hA == 0) {
                        vgap = 3;
                    } else if (hA == 2) {
                        vgap = 4;
                    } else if (hA == 1) {
                        vgap = 5;
                    } else if (hA == 3) {
                        vgap = 10;
                    }
                    break;
                case 1:
                    if (hA == 0) {
                        vgap = 0;
                    } else if (hA == 2) {
                        vgap = 1;
                    } else if (hA == 1) {
                        vgap = 2;
                    } else if (hA == 3) {
                        vgap = 9;
                    }
                    break;
                case 2:
                    if (hA == 0) {
                        vgap = 6;
                    } else if (hA == 2) {
                        vgap = 7;
                    } else if (hA == 1) {
                        vgap = 8;
                    } else if (hA == 3) {
                        vgap = 11;
                    }
                    break;
            }
        }

        Vector lines = render.getVLines();
        // A null line list counts as zero lines, which also removes the line term from realHeight.
        int lineCount = (lines == null) ? 0 : lines.size();
        if (lineCount > 0) {
            // Inside a paragraph only the first rendered line is written, replacing
            // field.toString().
            if (field.getParent() instanceof DSParagraph) {
                text = (String) lines.get(0);
            }
        }

        Color fontColor = CCUtil.getColorPropertyByName(field, "Foreground");
        boolean wordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");

        FontRenderContext context = info.getFontRender();
        // Without word wrap the text is passed through getImageWidth with the field's render width
        // converted at 72.
        if (!wordWrap) {
            text = getImageWidth(text, font, context, ch, convertUnitToCentimeter(field));
        }

        int[] fillBits = equals(field);

        boolean enableWidth = false;
        // Per-side widths are used only when the border-top-width property exists. The top
        // property alone decides this for all four sides.
        if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
            enableWidth = true;
        }

        int[] borderWidths = equalsIgnoreCase(field, enableWidth);
        Color[] colors = error(field, enableWidth);
        // shrink the shape by half of each drawn border width
        if (fillBits[0] != 0) {
            if (borderWidths[0] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[0], 1440) / 2;
                coord[1] += d;
                coord[3] -= d;
            }
        }

        // Bottom and right only reduce height or width, because their origin does not move.
        if (fillBits[2] != 0) {
            if (borderWidths[2] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[2], 1440) / 2;
                coord[3] -= d;
            }
        }

        if (fillBits[1] != 0) {
            if (borderWidths[1] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[1], 1440) / 2;
                coord[0] += d;
                coord[2] -= d;
            }
        }

        if (fillBits[3] != 0) {
            if (borderWidths[3] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[3], 1440) / 2;
                coord[2] -= d;
            }
        }
        // Cases 1 and 2 go to cyan with false and true. Every other value emits a free shape
        // framed by paragraph marks.
        switch (getHeight(field)) {
            case 1:
                cyan(false, coord, text, fontAttrs, colors, font, borderType, borderWidth, vgap, lineCount, size, hgap, gradient, fontColor,
                        background, borderColor, wordWrap);
                break;
            case 2:
                cyan(true, coord, text, fontAttrs, colors, font, borderType, borderWidth, vgap, lineCount, size, hgap, gradient, fontColor,
                        background, borderColor, wordWrap);
                break;
            case 3:
                createImage(coord, text, fontAttrs, colors, borderType, borderWidth, vgap, gradient, font, size, lineCount, fontColor,
                        background, borderColor, wordWrap);
                break;
            default:
                // A leading \par is added only for non-first children of a paragraph, so the first
                // child starts on the current line and each later one starts on a new one.
                if (field.getParent() instanceof DSParagraph
                        && !field.equals(((DSParagraph) field.getParent()).getChildren().get(0))) {
                    add.write("{\\par}");
                }
                createImage(coord, text, fontAttrs, colors, borderType, borderWidth, vgap, gradient, font, size, lineCount, fontColor,
                        background, borderColor, wordWrap);
                add.write("{\\par}");
                break;
        }
    }

    /**
     * True when a formula may change the property, which makes font caching unsafe for that
     * template.
     */
    private boolean convertPixelToUnit(JRObjectResult jrObjectResult, String Prop) {
        return CCUtil.isChangeByFormularProperty(jrObjectResult, Prop);
    }

    private int convertUnitToCentimeter(DSField field) {
        return guitools.toolkit.Unit.convertUnitToPixel(field.getRender().getWidth(), 72);
    }

    /**
     * Writes a rectangle shape with no fill and no line, followed by a picture whose properties
     * carry the given fill color behind the text. It is sized width by height from the origin.
     */
    private void convertUnitToPixel(int width, int height, Color backGroudColor) {
        StringBuffer m = new StringBuffer(256);
        m.append("{\\field\\fldedit\\fldlock{\\*\\fldinst");
        m.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}");
        m.append("{\\fldrslt");                                                             //rectangle
        m.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        m.append("\\shpleft0\\shptop0\\shpright").append(width).append("\\shpbottom").append(height);
        m.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
        m.append("{\\sp{\\sn shapeType}{\\sv ").append(C[5]).append("}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        m.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}"); //nolines
        m.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        m.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}");
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
        m.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        m.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        m.append("{\\shptxt\\pard\\plain");
        m.append("\\li0\\ri0\\widctlpar");
        m.append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        m.append("{\\fs").append(24);
        m.append(' ').append("\\par");
        m.append("}}}}}");
        m.append("{{\\pict{\\*\\picprop\\defshp");
        m.append("{\\sp{\\sn shapeType}{\\sv 75}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
        m.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fillColor}{\\sv ").append(getGradientStartColor(backGroudColor)).append("}}");
        m.append("{\\sp{\\sn fFilled}{\\sv 1}}");
        m.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        m.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
        m.append("\\picwgoal").append(width).append("\\pichgoal").append(height);
        m.append("\\wmetafile8");
        m.append("}}}}").append("\n");
        m.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        add.write(m.toString());
    }

    private void createImage(int[] coord, String text, int[] fontAttrs, Color[] borderColors,
                             int borderType, int b, int vgap, String fontName, Font font, int size, int lineCount, Color fontColor, Color background, Color borderColor, boolean wordWrap) {
        StringBuffer m = new StringBuffer(256);
        // vgap packs both alignments. For 0..8 the row comes from VerticalAlignment and the column
        // from HorizontalAlignment, so vgap % 3 picks \ql, \qc or \qr (e.g. vgap 7 gives 1, \qc).
        // 9, 10 and 11 all map to index 3, \qj.
        int align = (vgap < 10) ? vgap % 3 : 3;
        // The shape is filled only when a background color exists. Otherwise fFilled is 0, though
        // fillColor is still written.
        int isFill = (background == null) ? 0 : 1;
        // Shape line widths are in EMUs. At 360000 EMU per centimetre, a 1 cm border becomes
        // 360000.
        int winBw = (int) (Unit.convertUnitToCentimeter(b) * 360000.0);
        //rectangle
        m.append("{\\field\\fldedit\\fldlock{\\*\\fldinst");
        m.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}");
        m.append("{\\fldrslt");
        m.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        m.append("\\shpleft0\\shptop0\\shpright").append(coord[2]).append("\\shpbottom").append(coord[3]);
        m.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
        m.append("{\\sp{\\sn shapeType}{\\sv ").append(C[5]).append("}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fillColor}{\\sv ").append(getGradientStartColor(background)).append("}}");
        m.append("{\\sp{\\sn fFilled}{\\sv ").append(isFill).append("}}");
        getFamily(m, borderType, winBw, borderColor);
        m.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
        m.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");      	//wrapdistRight
        m.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
        // WrapText 2 is set only when word wrap is off, matching the text truncation done earlier.
        if (!wordWrap) {
            m.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        }
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
        m.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        m.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        m.append("{\\shptxt\\pard\\plain").append(ConvertProperties[align]);
        FontMetrics fontDesc = getGraphics(font);
        // This is the box height left after subtracting size for each rendered line, converted at
        // 1440 and back. With lineCount 0 it is simply the box height.
        int realHeight = Unit.convertUnitToPixel(Unit.convertPixelToUnit(coord[3], 1440) - size * lineCount, 1440);
        // space before the paragraph to place the text in the vertical middle or bottom
        int spaceBefore = -1;
        // Rows 3..5 and 10 (VerticalAlignment 0) are pushed down by half the free height, and rows
        // 6..8 and 11 (VerticalAlignment 2) by all of it. Rows 0..2 and 9 keep spaceBefore at -1,
        // so no \sb is written.
        if (vgap > 2 && vgap <= 5 || vgap == 10) {
            spaceBefore = realHeight / 2 - fontDesc.getAscent() - fontDesc.getDescent();
        } else if (vgap > 5 && vgap <= 8 || vgap == 11) {
            spaceBefore = realHeight - fontDesc.getAscent() - fontDesc.getDescent();
        }
        // A zero or negative result, as when the text is taller than the box, writes no spacing
        // rather than a negative \sb.
        if (spaceBefore > 0) {
            m.append("\\sb").append(spaceBefore).append("\\sl240\\slmult1");
        }

        m.append("\\li0\\ri0\\widctlpar");
        m.append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        m.append("{\\fs").append(fontAttrs[4]);
        if (fontColor != null) {
            m.append("\\cf").append(getGradientEndColor(fontColor));
        }

        if (fontName != null) {
            Integer tmpId = (Integer) charAt.get(fontName);
            // A font missing from the font table falls back to index 0 instead of failing.
            int fontIndex = (tmpId == null) ? 0 : tmpId.intValue();
            m.append("\\f").append(fontIndex);
        }
        // fontAttrs 0..3 are on or off flags for bold, italic, strike and underline, in FILL_COLOR
        // order. Index 4 holds the \fs size.
        m.append((fontAttrs[0] == 1) ? FILL_COLOR[0] : "").append((fontAttrs[1] == 1) ? FILL_COLOR[1] : "").append((fontAttrs[2] == 1) ? FILL_COLOR[2] : "").append((fontAttrs[3] == 1) ? FILL_COLOR[3] : "");
        String textStr = prepareText(text);
        m.append(' ').append(textStr);
        m.append("\\par");
        m.append("}}}}}");
        //picture
        m.append("{{\\pict{\\*\\picprop\\defshp");
        m.append("{\\sp{\\sn shapeType}{\\sv 75}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
        m.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        m.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
        m.append("\\picwgoal").append(coord[2]).append("\\pichgoal").append(coord[3]);
        m.append("\\wmetafile8");
        m.append("}}}}").append("\n");

        // Each shape ends with a section reset, so following content starts with default section
        // settings.
        m.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        add.write(m.toString());
    }
}
