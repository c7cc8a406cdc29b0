package jet.export.excel;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;

import jet.datastream.DSContainer;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

/**
 * What the Excel writers look up over and over during one export: sheet names, cell
 * references, Excel fonts, number formats, border styles, colors and word wrap of the report
 * objects, beside the renders and temporary files of {@link ExportCache}.
 */
public class ExcelCache extends ExportCache {

    /** The border line properties, in the order top, left, bottom, right. */
    public static final String[] BORDERLINENAME = { "TopLine", "LeftLine", "BottomLine", "RightLine" };

    /** Excel border styles (the codes of BIFF and OOXML). */
    private static final short BORDER_NONE = 0;
    private static final short BORDER_THIN = 1;
    private static final short BORDER_MEDIUM = 2;
    private static final short BORDER_DASHED = 3;
    private static final short BORDER_DOTTED = 4;
    private static final short BORDER_THICK = 5;
    private static final short BORDER_DOUBLE = 6;
    private static final short BORDER_MEDIUM_DASHED = 8;
    private static final short BORDER_DASH_DOT = 9;
    private static final short BORDER_MEDIUM_DASH_DOT = 10;

    /** Border widths in twips: up to 1.5 pt a line is thin, up to 2.5 pt medium, then thick. */
    private static final int THIN_TWIPS = 30;
    private static final int MEDIUM_TWIPS = 50;

    /** Excel allows sheet names of at most 31 characters, without []:*?/\ */
    private static final int MAX_SHEET_NAME = 31;
    private static final String BAD_SHEET_CHARS = "[]:*?/\\";

    /** Report font faces and the Excel fonts they stand for. */
    private static final Hashtable fontAliases = new Hashtable();
    static {
        fontAliases.put("default", "Arial");
        fontAliases.put("dialog", "Arial");
        fontAliases.put("arialmt", "Arial");
        fontAliases.put("arialnarrow", "Arial Narrow");
        fontAliases.put("helvetica", "Microsoft Sans Serif");
        fontAliases.put("sansserif", "Microsoft Sans Serif");
        fontAliases.put("serif", "Times New Roman");
        fontAliases.put("timesroman", "Times New Roman");
        fontAliases.put("monospaced", "Courier New");
        fontAliases.put("dialoginput", "Courier New");
        fontAliases.put("courier", "Courier New");
        fontAliases.put("zapfdingbats", "Wingdings");
        fontAliases.put("comicsansms", "Comic Sans MS");
    }

    /** Aggregate functions of the report (upper case) and the Excel functions that compute them. */
    private static final Hashtable functions = new Hashtable();
    static {
        functions.put("COUNT", "COUNT");
        functions.put("SUM", "SUM");
        functions.put("SUMMARY", "SUM");
        functions.put("MIN", "MIN");
        functions.put("MINIMUM", "MIN");
        functions.put("MAX", "MAX");
        functions.put("MAXIMUM", "MAX");
        functions.put("AVG", "AVERAGE");
        functions.put("AVERAGE", "AVERAGE");
        // the formula writer spells the DEVSQ variants out from DEVSQ and COUNT
        functions.put("POPULATIONSTDDEV", "DEVSQ1");
        functions.put("STDDEV", "DEVSQ2");
        functions.put("POPULATIONVARIANCE", "DEVSQ3");
        functions.put("VARIANCE", "DEVSQ4");
    }

    private final boolean exportShape;

    /** 0: each object's WordWrap property, 1: never wrap, 2: always wrap. */
    private int wordWrapType;

    private int pjfVersion;

    /** A columned export leaves the background of a field's containers out. */
    private boolean columned;

    /** The factory of the workbook, which makes the fonts. */
    private ExcelFactory factory;

    private int commIndex;

    /** The first page of each communicator, counted over the whole export. */
    private final int[] beginPages;

    /** The highest page seen in the current communicator. */
    private int lastPage;

    private final Hashtable fontInfos = new Hashtable();

    private final Hashtable formats = new Hashtable();

    private final Hashtable sheetRefs = new Hashtable();

    private final Hashtable columnNames = new Hashtable();

    /**
     * @param exportShape whether lines and boxes go to the sheet
     * @param outputDir the folder of temporary files, or null for the default one
     * @param prefix the prefix of the temporary files
     * @param commCount the number of reports exported together
     */
    public ExcelCache(boolean exportShape, File outputDir, String prefix, int commCount) {
        super(outputDir, prefix);
        this.exportShape = exportShape;
        this.beginPages = new int[Math.max(commCount, 1)];
    }

    public void setWordWrap(int type) {
        this.wordWrapType = type;
    }

    public void setPJFVersion(int version) {
        this.pjfVersion = version;
    }

    public void setIsColumned(boolean columned) {
        this.columned = columned;
    }

    public void setExcelFactory(ExcelFactory factory) {
        this.factory = factory;
    }

    /**
     * Moves to the communicator of the index. A later communicator begins after the pages seen
     * in the one before it.
     */
    public void reset(int index) {
        if (index > commIndex && index < beginPages.length)
            beginPages[index] = beginPages[commIndex] + lastPage + 1;
        if (index >= 0 && index < beginPages.length)
            commIndex = index;
        lastPage = 0;
    }

    public int getCurCommBeginPageNumber() {
        return beginPages[commIndex];
    }

    /**
     * Sets the page number the current communicator begins after, when the exporter counts the
     * pages itself.
     */
    public void setCurBeginPageNumber(int pageNumber) {
        beginPages[commIndex] = pageNumber;
    }

    /** Empties the caches and deletes the temporary files. */
    @Override
    public void clear() {
        super.clear();
        fontInfos.clear();
        formats.clear();
        sheetRefs.clear();
        columnNames.clear();
    }

    /**
     * Whether the object goes to the sheet: it is visible, has ExportToXLS set, is no subreport in
     * error, and is no shape unless shapes are exported.
     */
    public boolean isExport(JRObjectResult obj) {
        if (obj == null)
            return false;
        if (CCUtil.getBooleanPropertyByName(obj, "Invisible"))
            return false;
        if (obj.getPropertyByName("ExportToXLS") != null && !CCUtil.getBooleanPropertyByName(obj, "ExportToXLS"))
            return false;
        if (obj instanceof DSSubReport && ((DSSubReport) obj).isError())
            return false;
        if (obj instanceof DSShape && !exportShape)
            return false;
        return true;
    }

    /** Whether the container is a subreport that goes to a sheet of its own. */
    public boolean isSplit(JRObjectResult container) {
        return container instanceof DSSubReport && CCUtil.getBooleanPropertyByName(container, "OnNewSheet");
    }

    /** The width of a paragraph text, from its Width property or else its bounds. */
    public int getParagraphTextWidth(JRVisiableResult text) {
        int width = CCUtil.getIntPropertyByName(text, "Width");
        return width > 0 ? width : text.getWidth();
    }

    /**
     * The colors of a field: 0 font, 1 background (the nearest container's when the field has
     * none, but not for a crosstab field or in a columned export), 2 border, 3 pattern.
     */
    public Color[] getFieldColor(DSField field) {
        Color[] colors = new Color[4];
        Color fontColor = CCUtil.getColorPropertyByName(field, "Foreground");
        colors[0] = fontColor == null ? Color.black : fontColor;
        Color bgColor = CCUtil.getColorPropertyByName(field, "Background");
        if (bgColor == null && !(field instanceof DSCTField) && !columned) {
            Object parent = field.getParent();
            for (int depth = 0; bgColor == null && parent instanceof DSContainer && depth < 5; depth++) {
                bgColor = CCUtil.getColorPropertyByName((DSContainer) parent, "Background");
                parent = ((DSContainer) parent).getParent();
            }
        }
        colors[1] = bgColor;
        colors[2] = CCUtil.getColorPropertyByName(field, "BorderColor");
        colors[3] = getPatternColor(field);
        return colors;
    }

    public Color getPatternColor(JRVisiableResult obj) {
        return CCUtil.getColorPropertyByName(obj, "PatternColor");
    }

    public short getPatternStyle(JRVisiableResult obj) {
        return (short) CCUtil.getIntPropertyByName(obj, "PatternStyle");
    }

    /** Whether the object's cells wrap, by the word wrap type of the export. */
    public boolean getWordWrap(JRVisiableResult obj) {
        if (wordWrapType == 1)
            return false;
        if (wordWrapType == 2)
            return true;
        return CCUtil.getBooleanPropertyByName(obj, "WordWrap");
    }

    /** The word wrap of a user defined object, which names its property wordWrap. */
    public boolean getWordUdoWrap(JRVisiableResult obj) {
        if (wordWrapType == 1)
            return false;
        if (wordWrapType == 2)
            return true;
        return CCUtil.getBooleanPropertyByName(obj, "wordWrap");
    }

    /** Whether the word wrap of the object is the same for every object of its template. */
    public boolean canCacheWordWrap(JRVisiableResult obj) {
        return wordWrapType != 0 || !CCUtil.isChangeByFormularProperty(obj, "WordWrap");
    }

    /**
     * The Excel font family of a report font face, with bold and italic. A face such as
     * "Arial Bold Italic" gives Arial, bold and italic.
     */
    public ExcelFontInfo getExcelFontInfo(String fontName, boolean bold, boolean italic) {
        String key = fontName + '|' + bold + '|' + italic;
        ExcelFontInfo info = (ExcelFontInfo) fontInfos.get(key);
        if (info != null)
            return info;
        String family = fontName == null ? "default" : fontName.trim();
        String lower = family.toLowerCase();
        boolean found = true;
        while (found) {
            found = false;
            if (lower.endsWith(" bold") || lower.endsWith(".bold") || lower.endsWith("-bold")) {
                bold = true;
                found = true;
                family = family.substring(0, family.length() - 5);
            } else if (lower.endsWith(" italic") || lower.endsWith(".italic") || lower.endsWith("-italic")) {
                italic = true;
                found = true;
                family = family.substring(0, family.length() - 7);
            }
            lower = family.toLowerCase();
        }
        if (family.length() == 0)
            lower = "default";
        String alias = (String) fontAliases.get(lower);
        info = new ExcelFontInfo(alias != null ? alias : family, bold, italic);
        fontInfos.put(key, info);
        return info;
    }

    /** The Excel font of a field, made by the workbook's factory: face, size in points, style, color. */
    public ExcelFont getExcelFont(JRVisiableResult field) {
        ExcelFontInfo info = getExcelFontInfo(CCUtil.getStringPropertyByName(field, "FontFace"),
                CCUtil.getBooleanPropertyByName(field, "Bold"), CCUtil.getBooleanPropertyByName(field, "Italic"));
        double points = Unit.convertUnitToInch(CCUtil.getIntPropertyByName(field, "FontSize")) * 72;
        ExcelFont font = factory.createFont(info.getFontFamily(), points);
        font.setIsBold(info.isBold());
        font.setIsItalic(info.isItalic());
        font.setIsStruckout(CCUtil.getBooleanPropertyByName(field, "StrikeOut"));
        if (CCUtil.getBooleanPropertyByName(field, "Underline"))
            font.setUnderline((byte) 1);
        Color color = CCUtil.getColorPropertyByName(field, "Foreground");
        font.setFontColor(color == null ? Color.black : color);
        return font;
    }

    /** The Excel border styles of the object, top, left, bottom and right. */
    public short[] getExcelBorderStyle(JRVisiableResult obj) {
        int twips = (int) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(obj, "BorderWidth")) * 1440);
        short[] styles = new short[BORDERLINENAME.length];
        for (int i = 0; i < styles.length; i++)
            styles[i] = getExcelBorderStyle(twips, CCUtil.getIntPropertyByName(obj, BORDERLINENAME[i]));
        return styles;
    }

    /**
     * The Excel border style of a report line: 0 none, 1 solid, 2 dotted, 3 dashed, 4 dash-dot,
     * 5 double, as wide as the width in twips.
     */
    public short getExcelBorderStyle(int twips, int lineStyle) {
        boolean thin = twips <= THIN_TWIPS;
        switch (lineStyle) {
        case 1:
            return thin ? BORDER_THIN : twips <= MEDIUM_TWIPS ? BORDER_MEDIUM : BORDER_THICK;
        case 2:
            return BORDER_DOTTED;
        case 3:
            return thin ? BORDER_DASHED : BORDER_MEDIUM_DASHED;
        case 4:
            return thin ? BORDER_DASH_DOT : BORDER_MEDIUM_DASH_DOT;
        case 5:
            return BORDER_DOUBLE;
        default:
            return BORDER_NONE;
        }
    }

    /**
     * The Excel number format of a report format. The positive part gets the prefix and suffix
     * that the locale's DecimalFormat gives it (as a currency sign), quoted where Excel would
     * read them as format codes.
     */
    public String checkFormat(String format, String prefix, String suffix) {
        String key = format + '\u0000' + prefix + '\u0000' + suffix;
        String result = (String) formats.get(key);
        if (result != null)
            return result;
        int split = format.indexOf(';');
        String positive = split < 0 ? format : format.substring(0, split);
        int first = -1;
        int last = -1;
        for (int i = 0; i < positive.length(); i++) {
            if ("#0.,".indexOf(positive.charAt(i)) >= 0) {
                if (first < 0)
                    first = i;
                last = i;
            }
        }
        if (first < 0) {
            result = format;
        } else {
            StringBuffer buf = new StringBuffer();
            buf.append(quote(prefix)).append(positive.substring(first, last + 1)).append(quote(suffix));
            if (split >= 0)
                buf.append(format.substring(split).replace('\u00a4', '$'));
            result = buf.toString();
        }
        formats.put(key, result);
        return result;
    }

    private static String quote(String text) {
        if (text == null || text.length() == 0)
            return "";
        StringBuffer buf = new StringBuffer();
        StringBuffer literal = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' || c == '-' || c == ' ' || c == '$' || c == '(' || c == ')') {
                if (literal.length() > 0) {
                    buf.append('"').append(literal).append('"');
                    literal.setLength(0);
                }
                buf.append(c);
            } else if (c != '"') {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
            buf.append('"').append(literal).append('"');
        return buf.toString();
    }

    /** The Excel function of a report aggregate function, or null when Excel has none. */
    public String getExcelFunction(String function) {
        return function == null ? null : (String) functions.get(function.trim().toUpperCase());
    }

    /**
     * The key that tells a formula's report object apart: its template in the current
     * communicator, or the object on its page when it has no template.
     */
    public Object getKey(JRObjectResult obj, int pageNumber) {
        if (pageNumber > lastPage)
            lastPage = pageNumber;
        Object template = obj.getTemplate();
        if (template == null)
            return commIndex + ":" + pageNumber + ":" + System.identityHashCode(obj);
        return commIndex + ":" + System.identityHashCode(template);
    }

    /** The letters of the column of the index, 0 giving A and 26 giving AA. */
    public String getExcelColumn(int col) {
        Integer key = new Integer(col);
        String name = (String) columnNames.get(key);
        if (name == null) {
            StringBuffer buf = new StringBuffer();
            for (int n = col + 1; n > 0; n = (n - 1) / 26)
                buf.insert(0, (char) ('A' + (n - 1) % 26));
            name = buf.toString();
            columnNames.put(key, name);
        }
        return name;
    }

    /** The sheet name quoted for a formula or a link, as 'It''s'. */
    public String readySheetNameForFormulaAndLink(String sheetName) {
        String ref = (String) sheetRefs.get(sheetName);
        if (ref == null) {
            StringBuffer buf = new StringBuffer("'");
            for (int i = 0; i < sheetName.length(); i++) {
                char c = sheetName.charAt(i);
                buf.append(c);
                if (c == '\'')
                    buf.append('\'');
            }
            ref = buf.append('\'').toString();
            sheetRefs.put(sheetName, ref);
        }
        return ref;
    }

    /** The link to the first cell of the row (counted from 0) of the sheet. */
    public String getLinkString(String sheetName, int row) {
        return getLinkString(sheetName, row, 0);
    }

    /** The link to the cell of the row and column (counted from 0) of the sheet. */
    public String getLinkString(String sheetName, int row, int col) {
        return readySheetNameForFormulaAndLink(sheetName) + "!" + getExcelColumn(col) + (row + 1);
    }

    /**
     * The name of the sheet of the index: the key words (or "Sheet") followed by the index,
     * without the characters Excel refuses and cut to 31 characters.
     */
    public String getSheetName(String keyWords, int index) {
        String base = keyWords == null || keyWords.trim().length() == 0 ? "Sheet" : keyWords.trim();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < base.length(); i++) {
            char c = base.charAt(i);
            buf.append(BAD_SHEET_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        String number = String.valueOf(index);
        if (buf.length() + number.length() > MAX_SHEET_NAME)
            buf.setLength(MAX_SHEET_NAME - number.length());
        return buf.append(number).toString();
    }
}
