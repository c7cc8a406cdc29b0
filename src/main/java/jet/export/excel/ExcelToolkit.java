package jet.export.excel;

import guitools.toolkit.Unit;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;

/**
 * ExcelToolkit, the helpers the Excel layout makers share: a pair of ints packed into one long
 * key (a start and a size, or a start and an end), the y of an object in its layer, and the
 * names of the font properties of an object.
 */
public class ExcelToolkit {

    /** The width a field in a paragraph grows by, so a larger font of the paragraph still fits. */
    public static final int PARAGRAPH_WIDTH_EXP = Unit.convertInchToUnit(2 / 96.0);

    /** The height a field in a paragraph grows by, so a larger font of the paragraph still fits. */
    public static final int PARAGRAPH_HEIGHT_EXP = Unit.convertInchToUnit(2 / 96.0);

    /**
     * No instances: the class holds only static helpers.
     */
    private ExcelToolkit() {
    }

    /**
     * Packs two ints into one key: factor1 in the high half, factor2 in the low half.
     */
    public static long createKey(int factor1, int factor2) {
        // The mask keeps a negative factor2 from filling the high half with ones; createKey(1, -1)
        // gives 0x00000001FFFFFFFF.
        return ((long) factor1 << 32) | (factor2 & 0xffffffffL);
    }

    public static int getFactor1FromKey(long key) {
        // The arithmetic shift gives factor1 back with its sign.
        return (int) (key >> 32);
    }

    public static int getFactor2FromKey(long key) {
        // The cast keeps the low 32 bits, so a negative factor2 comes back unchanged.
        return (int) key;
    }

    /**
     * The width and height of the cell an object without its own cells takes (a sub report's
     * place, or one slice of an object that repeats down the rows): Excel's default cell, 64 by
     * 20 pixels.
     */
    public static int[] getReplacableWH() {
        // At 96 pixels an inch, 64 by 20 pixels is 2/3 by 5/24 inch, turned into report units.
        return new int[] { Unit.convertInchToUnit(64 / 96.0), Unit.convertInchToUnit(20 / 96.0) };
    }

    /**
     * The y of an object in its layer. Objects on a page and tables keep their y; an object of a
     * section that starts the layer is moved up by offsetHeight; a section of a sub report takes
     * its y below the sub report's start; anything else starts at 0.
     */
    public static int getY(JRVisiableResult result, int offsetHeight) {
        // Order matters: a page's child or a table keeps its y even when its start is 0.
        if (result.getParent() instanceof DSPage) {
            return result.getY();
        }
        if (result instanceof DSTable) {
            return result.getY();
        }
        if (result.getStartYPos() == 0) {
            return result.getY() - offsetHeight;
        }
        // Only a section can be placed below a sub report's start; anything else gets 0.
        if (!(result instanceof DSSection)) {
            return 0;
        }
        int y = 0;
        JRObjectResult parent = (JRObjectResult) ((DSSection) result).getParent();
        // A parent of either type must be a DSSubReport, or the cast below throws.
        if (parent.getObjectType() == 45
                || parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(result, "Embedded")) {
            // Math.max keeps y at 0 for a section above the sub report's start; y 100 with start
            // 150 gives 0.
            y = Math.max(0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos());
        }
        return y;
    }

    /**
     * Drops the spaces at both ends of a value.
     */
    public static String trimSpace(String value) {
        // trim also drops tabs and other control characters, not only spaces; null stays null.
        return value == null ? null : value.trim();
    }

    /** A hyperlink names its font properties in lower camel case, the report objects do not. */
    public static String getFontFacePropertyNamebyObject(Object obj) {
        return obj instanceof JHyperLinkRslt ? "fontFace" : "FontFace";
    }

    public static String getFontBoldPropertyNamebyObject(Object obj) {
        return obj instanceof JHyperLinkRslt ? "fontBold" : "Bold";
    }

    public static String getFontItalicPropertyNamebyObject(Object obj) {
        return obj instanceof JHyperLinkRslt ? "fontItalic" : "Italic";
    }

    public static String getFontSizePropertyNamebyObject(Object obj) {
        return obj instanceof JHyperLinkRslt ? "fontSize" : "FontSize";
    }
}
