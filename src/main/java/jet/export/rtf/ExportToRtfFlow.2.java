package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool {
    private static final int[] C = new int[] { 20, 1, 2, 3, 19, 202, 75, 24 };
    public static final String[] NEWBORDERWIDTH = new String[] { "border-top-width", "border-left-width",
            "border-bottom-width", "border-right-width" };
    public static final String[] NEWBORDERCOLOR = new String[] { "border-top-color", "border-left-color",
            "border-bottom-color", "border-right-color" };
    public static final String PHONE = JResource.getMessage("SalePhone")
            + " / " + JResource.getMessage("homeURL");
    public static final Font FT = FontSets.getFont("*ArialNarrow",
            Font.PLAIN, 20);
    public static final Font FB = FontSets.getFont("*ArialNarrow",
            Font.PLAIN, 12);
    public static final FontMetrics FMT = getGraphics(FT);
    public static final FontMetrics FMB = getGraphics(FB);
    public static final int TH = FMT.getHeight() * 20;
    public static final int TW = FMT.stringWidth("JReport Evaluation Copy") * 20;
    private static final char[] FALSE = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final String[] FILL_COLOR = new String[] { "\\b", "\\i",
            "\\strike", "\\ul" };
    private static final int FILL_IMAGE = Unit.convertPixelToUnit(1, 1440);
    private static final Hashtable SEDU = new Hashtable();
    private String WHITE;
    private String _colSpan;
    private String _height;
    private Communicator[] _width;
    private PrintWriter add;
    private Hashtable charAt;
    private Vector checkStop;
    private int close;
    private int cyan;
    private int deIndent;
    private int dx;
    private int elementAt;
    private int elements;
    private BufferedOutputStream exists;
    private ImageEngine fillColor;

    private static String[][] fillRect;
    private Stack get;
    private Hashtable getAlignment = new Hashtable();
    private static Integer[] getBackgroundColor;

    // Routes an object to the writer for its object type.
    private void FALSE(JRObjectResult obj, int objType, int plus) throws IOException {
        // Container types are recognised by the 0x20 bit and then dispatched on the exact value,
        // so any type carrying that bit, such as 0x40025 or 0x2000021, lands in this switch. The
        // bit tests run in a fixed order, and a type matching several bits goes to the first
        // branch that matches.
        if ((objType & 0x20) == 32) {

            switch (objType) {
                case 0x21:
                case 0x25:
                case 0x2d:
                    elementAt((DSSubReport) obj, plus);
                    break;
                case 34:
                    getBooleanProperty((DSCrossTab) obj, plus);
                    break;
                case 0x24:
                case 0x40025:
                    getColor((DSContainer) obj, plus);
                    break;
                case 40:
                    NEWBORDERCOLOR((DSMap) obj, plus);
                    break;
                case 0x2e:
                    WHITE((DSTabular) obj, plus);
                    break;
                case 0x2f:
                    _height((DSTabularCell) obj, plus);
                    break;
                case 16385:
                    getColorPropertyByName((DSTable) obj, plus);
                    break;
                case 262178:
                    _width((DSParagraph) obj, plus);
                    break;
                case 0x40023:
                    getBounds((DSTableObject) obj, plus);
                    break;
                case 0x40027:
                    PHONE((DSMultiValueContainer) obj, plus);
                    break;
                case 0x40028:
                    FB((DSParameterForm) obj, plus);
                    break;
                case 0x2000021:
                    NEWBORDERWIDTH((DSGMap) obj, plus);
                    break;
                // A container type with no case of its own still has its children exported,
                // through FT.
                default:
                    FT((DSContainer) obj, plus);
            }

        } else if ((objType & 0x100) == 256) { // DSField group
            checkStop((DSField) obj, objType, plus);
        } else if ((objType & 0x200) == 512) {
            SEDU((DSSection) obj, plus);
        } else if ((objType & 0x80) == 128) { // picture group
            // Only types 128 and 129 are written. Any other value in the picture group produces no
            // output.
            if (objType == 128) {
                fillRect((DSPicture) obj, plus);
            } else if (objType == 129) {
                fillColor((DSPicture) obj, plus);
            }
        } else if (objType == 71) {
            getBlue((DSChartPlatform) obj, plus);
        } else if (objType == 524291) {
            charAt((DSParagraphText) obj, plus);
        } else if (objType == 4096) {
            exists((JRVisiableResult) obj, plus);
        } else if (objType == 65541) {
            FMB((DSNavigateButton) obj, plus);
        } else if (objType == 65542) {
            FILL_IMAGE((DSSlider) obj, plus);
        } else if (objType == 65540) {
            FILL_COLOR((DSFilterControl) obj, plus);
        } else if (obj instanceof DSShape) {
            getDefaultToolkit((DSShape) obj);
        } else if (JRLog.isTrace(3)) {
            JRLog.trace(3, 3403001, obj);
        }
    }

    /**
     * The title, when shown, is written before the form's children, which go through FT
     * afterwards.
     */
    private void FB(DSParameterForm obj, int baseY) throws IOException {
        if (getNewBoolean(obj, "IsShowTitle")) {
            // This offset is only used locally and is not pushed, so the stack that children see
            // is unchanged.
            Offset termOffset = new Offset((Offset) get.peek(), obj.getX(), getY(obj, baseY));

            Rectangle titleRec = obj.getTitleRec();

            int[] rect = new int[4];
            rect[0] = C(titleRec.x + termOffset.dx);
            rect[1] = C(titleRec.y + termOffset.dy);
            rect[2] = C(titleRec.width);
            rect[3] = C(titleRec.height);

            String titleText = getNewStringProperty(obj, "TitleText");

            // Slot 0 is bold, 1 is italic, 3 is underline and 4 is size. The other slots stay 0.
            int[] styleValues = new int[7];
            String fontName = getStringProperty(obj, "TitleFontFace");

            boolean bold = getBooleanProperty(obj, "TitleBold");
            boolean italic = getBooleanProperty(obj, "TitleItalic");
            int styleLevel = Font.PLAIN;
            if (bold) styleLevel |= Font.BOLD;
            if (italic) styleLevel |= Font.ITALIC;
            int fontSize = getNewIntProperty(obj, "TitleFontSize");
            Font titleFont = FontSets.getFont(fontName, styleLevel, Unit.convertUnitToPixel(fontSize));

            // Style is recomputed from the font the user actually gets. The bold and italic flags
            // therefore follow the real font rather than the requested properties.
            styleLevel = FontSets.getTrueFontStyleForUser(fontName, styleLevel);
            fontName = titleFont.getFamily();

            bold = (styleLevel & Font.BOLD) == Font.BOLD;
            italic = (styleLevel & Font.ITALIC) == Font.ITALIC;

            if (bold) {
                styleValues[0] = 1;
            }
            if (italic) {
                styleValues[1] = 1;
            }
            if (getNewBoolean(obj, "TitleUnderline")) {
                styleValues[3] = 1;
            }

            // Converting at 72 per inch gives points. Slot 4 holds twice that value, so a 12 pt
            // title stores 24.
            int fontPoint = Unit.convertUnitToPixel(fontSize, 72);
            int fontTwips = 2 * fontPoint;
            styleValues[4] = fontTwips;
            Color[] colors = new Color[4];

            int borderMode = 0;
            int selectColors = 0;
            int bgColorId = 3;

            // The switch runs on styleFlag, which is fixed at 0, so only the first case applies.
            // Alignment 0 maps to 3, 2 to 4, 1 to 5 and 3 to 10. Any other alignment leaves the
            // tag at 0.
            int styleFlag = 0;
            int align = CCUtil.getIntPropertyByName(obj, "TitleHorizontalAlignment");
            int alignTag = 0;
            switch (styleFlag) {
                case 0:
                    if (align == 0) {
                        alignTag = 3;
                    } else if (align == 2) {
                        alignTag = 4;
                    } else if (align == 1) {
                        alignTag = 5;
                    } else if (align == 3) {
                        alignTag = 10;
                    }
                    break;
                case 1:
                    if (align == 0) {
                        alignTag = 0;
                    } else if (align == 2) {
                        alignTag = 1;
                    } else if (align == 1) {
                        alignTag = 2;
                    } else if (align == 3) {
                        alignTag = 9;
                    }
                    break;
                case 2:
                    if (align == 0) {
                        alignTag = 6;
                    } else if (align == 2) {
                        alignTag = 7;
                    } else if (align == 1) {
                        alignTag = 8;
                    } else if (align == 3) {
                        alignTag = 11;
                    }
                    break;
                default:
                    break;
            }
            Color backcolor = getNewColorProperty(obj, "TitleBackground");

            cyan(false, rect, titleText, styleValues, colors, titleFont, borderMode, selectColors, alignTag, styleFlag, fontSize, bgColorId, fontName, getNewColorProperty(obj, "TitleForeground"), backcolor, null, false);
        }

        FT(obj, baseY);
    }

    private void FILL_COLOR(DSFilterControl filter, int baseY) throws IOException {
        FMT(filter.getRender(), filter, baseY);
        getFont(filter, baseY);
    }

    private void FILL_IMAGE(DSSlider slider, int baseY) throws IOException {
        FMT(slider.getRender(), slider, baseY);
        getFont(slider, baseY);
    }

    private void FMB(DSNavigateButton button, int baseY) throws IOException {
        FMT(button.getRender(), button, baseY);
        getFont(button, baseY);
    }

    /**
     * Nothing is written when the render has no image. The position is the object's offset plus
     * the current stack top, and the size is passed both raw and converted through C.
     */
    private void FMT(Render render, JRVisiableResult obj, int plus) throws IOException {
        Offset termOffset = (Offset) get.peek();
        Image img = render.getImage();
        // A missing image is not an error; the object is simply left out.
        if (img == null) {
            return;
        }
        int ox = obj.getX() + termOffset.dx;
        int oy = getY(obj, plus) + termOffset.dy;
        ox = C(ox);
        oy = C(oy);
        int w = obj.getWidth();
        int h = obj.getHeight();
        int maxX = ox + C(w);
        int maxY = oy + C(h);

        int hAlign = CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");

        Color bCol = CCUtil.getColorPropertyByName(obj, "Background");
        getBackgroundColor(img, false, ox, oy, w, h, maxX, maxY, hAlign, bCol);
    }

    /**
     * Children are visited from the end of the z-ordered list toward its start. The container's
     * own output is written before any child.
     */
    private void FT(DSContainer conatiner, int baseY) throws IOException {
        List children = zOrder(conatiner.getChildren());
        elements(conatiner, baseY);

        // The offset is pushed only when there are children, and it is popped right after the
        // loop, so pushes and pops stay paired.
        if (children.size() != 0) {
            Offset termOffset = (Offset) get.peek();
            get.push(new Offset(termOffset, conatiner.getX(), getY(conatiner, baseY)));
            int ystart = conatiner.getStartYPos();
            for (int i = children.size() - 1; i >= 0; i--) {
                JRObjectResult obj = (JRObjectResult) children.get(i);
                if (isExport(obj)) {
                    // Each child is positioned relative to the container's start Y, not to baseY.
                    FALSE(obj, obj.getObjectType(), ystart);
                }
            }
            get.pop();
        }
    }

    /**
     * Mode 1 or 2 places the image through getBackgroundColor, with the flag being the only
     * difference between them. Mode 3 writes the image inline with no paragraph marks.
     */
    private void NEWBORDERCOLOR(DSMap obj, int baseY) throws IOException {
        JReportMap mapObj = new JReportMap();
        Image img = mapObj.getMapImage(obj);
        if (img == null) {
            return;
        }

        Offset termOffset = (Offset) get.peek();
        int ox = obj.getX() + termOffset.dx;
        int oy = getY(obj, baseY);
        ox = C(ox);
        oy = C(oy);

        int w = obj.getWidth();
        int h = obj.getHeight();
        int maxX = ox + C(w);
        int maxY = oy + C(h);

        switch (getHeight(obj)) {
            case 1:
                getBackgroundColor(img, false, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 2:
                getBackgroundColor(img, true, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 3:
                getAlignment(img, w, h);
                return;

            default:
                // Inside a paragraph, a map that is not the first child gets a paragraph break
                // before it, so it does not run into the preceding content. In this mode a break
                // always follows the image.
                if ((JRVisiableResult) obj.getParent() instanceof DSParagraph
                        && !obj.equals(obj.getParent().getChildren().get(0))) {
                    add.write("{\\par}");
                }

                getAlignment(img, w, h);
                add.write("{\\par}");
                break;
        }

    }


    /**
     * This follows the same placement rules as NEWBORDERCOLOR, using the map image for a DSGMap.
     */
    private void NEWBORDERWIDTH(DSGMap obj, int baseY) throws IOException {
        JReportGoogleMap mapObj = new JReportGoogleMap();
        Image img = mapObj.getMapImage(obj);
        if (img == null) {
            return;
        }

        Offset termOffset = (Offset) get.peek();
        int ox = obj.getX() + termOffset.dx;
        int oy = getY(obj, baseY);
        ox = C(ox);
        oy = C(oy);

        int w = obj.getWidth();
        int h = obj.getHeight();
        int maxX = ox + C(w);
        int maxY = oy + C(h);

        switch (getHeight(obj)) {
            case 1:
                getBackgroundColor(img, false, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 2:
                getBackgroundColor(img, true, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 3:
                getAlignment(img, w, h);
                return;

            default:
                if ((JRVisiableResult) obj.getParent() instanceof DSParagraph
                        && !obj.equals(obj.getParent().getChildren().get(0))) {
                    add.write("{\\par}");
                }

                getAlignment(img, w, h);
                add.write("{\\par}");
                break;
        }

    }

    private void PHONE(DSMultiValueContainer container, int baseY) throws IOException {
        close(container.getRender(), container, baseY);
        getFont(container, baseY);
    }

    /**
     * In mode 1 the section is laid out with the dx counter raised around its children. In every
     * other mode it becomes a table row whose nesting depth is tracked by deIndent.
     */
    private void SEDU(DSSection obj, int baseY) throws IOException {
        Vector childs = obj.getChildren();
        int ystart = obj.getStartYPos();
        switch (getHeight(obj)) {
            case 1:
                dx++;
                elements(obj, baseY);
                getFloatPropertyByName(obj, baseY);

                Offset termOffset = (Offset) get.peek();
                get.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    // Each child is resolved through getRealObject before the export check, so the
                    // check applies to the resolved object.
                    child = getRealObject(child);
                    if (isExport(child)) {
                        FALSE(child, child.getObjectType(), ystart);
                    }
                }
                // dx and deIndent are restored after the children, so sibling sections see the
                // depth they started with.
                dx--;
                break;
            default:
                deIndent++;
                // TH must run before the children and TW after them, because the row markup wraps
                // the children's output.
                TH(obj);

                termOffset = (Offset) get.peek();
                get.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    child = getRealObject(child);
                    if (isExport(child)) {
                        FALSE(child, child.getObjectType(), ystart);
                    }
                }

                TW(obj);
                deIndent--;
                break;
        }
        // This single pop pairs with the push made in whichever branch ran.
        get.pop();
    }

    // Opens a table row for the section, or a nested cell paragraph when already nested.
    private void TH(DSContainer obj) {
        StringBuffer sb = new StringBuffer(256);
        // Converting at 1440 per inch gives twips, so a 1 inch section gives 1440.
        int w = Unit.convertUnitToPixel(obj.getWidth(), 1440);
        int h = Unit.convertUnitToPixel(obj.getHeight(), 1440);
        Color bg = CCUtil.getColorPropertyByName(obj, "Background");

        if (deIndent <= 1) {
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            // A negative \trrh value fixes the row height exactly instead of making it a minimum.
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getGradientEndColor(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w).append("\n");
        } else {
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto\\rin0\\lin0");
            sb.append("\\itap").append(deIndent);
            sb.append("\n");
        }

        add.write(sb.toString());
    }

    // Closes the row or nested row opened by TH.
    private void TW(DSContainer obj) {
        StringBuffer sb = new StringBuffer(256);
        int w = Unit.convertUnitToPixel(obj.getWidth(), 1440);
        int h = Unit.convertUnitToPixel(obj.getHeight(), 1440);
        Color bg = CCUtil.getColorPropertyByName(obj, "Background");

        if (deIndent <= 1) {
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getGradientEndColor(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w);
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto\\rin0\\lin0");
            sb.append("\\cgrid\\langnp1033\\langfenp2052 {\\cell}");
            sb.append("\n");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\nowrap\\aspalpha\\aspnum\\faauto\\rin0\\lin0 {");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getGradientEndColor(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w).append("\\row }");
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar");
            sb.append("\\aspalpha\\aspnum\\faauto");
            sb.append("\n");
        } else {
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto");
            sb.append("\\rin0\\lin0");
            // The \nonesttables groups give readers without nested-table support a plain paragraph
            // break instead.
            sb.append("\\itap").append(deIndent).append("{\\nestcell{\\nonesttables\\par}}");
            sb.append("\n");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto");
            sb.append("\\rin0\\lin0");
            sb.append("\\itap").append(deIndent);
            sb.append("{{\\*\\nesttableprops");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getGradientEndColor(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w).append("\\nestrow");
            sb.append("}{\\nonesttables\\par}}");
            sb.append("\n");
        }

        add.write(sb.toString());
    }

    /**
     * In both modes dx is raised while the children are exported. In the default mode the
     * tabular's size is first passed to _colSpan, converted through C.
     */
    private void WHITE(DSTabular obj, int baseY) throws IOException {
        Vector childs = obj.getChildren();
        int ystart = obj.getStartYPos();
        switch (getHeight(obj)) {
            case 1:
                dx++;
                elements(obj, baseY);

                Offset termOffset = (Offset) get.peek();
                get.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    if (isExport(child)) {
                        FALSE(child, child.getObjectType(), ystart);
                    }
                }
                dx--;
                break;
            default:
                dx++;
                _colSpan(C(obj.getWidth()), C(obj.getHeight()));
                elements(obj, baseY);

                termOffset = (Offset) get.peek();
                get.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    if (isExport(child)) {
                        FALSE(child, child.getObjectType(), ystart);
                    }
                }

                dx--;
                break;
        }
    }

}
