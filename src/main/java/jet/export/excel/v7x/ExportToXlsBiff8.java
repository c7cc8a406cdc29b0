/*
 * Exports report pages from one or more Communicators into a single BIFF8 .xls workbook through
 * Apache POI HSSF. publish walks every page twice. In the first pass (measuring true) the field,
 * text, paragraph, parameter and UDO methods record each object's x and width in columnTable, and
 * makeColumnTable then merges nearby positions into sheet columns. In the second pass the same
 * methods turn objects into TxtBlocks that carry text, an absolute position and an HSSFCellStyle,
 * and after each page writeRows groups those blocks into rows by y and height, writes them to the
 * current sheet and grows columnWidths. The offsets stack holds the absolute origin of the
 * container being walked, while styleCache, colorCache and templateFonts let blocks with equal
 * settings share fonts and styles; releaseResources drops all of this state once the stream is
 * written.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.JRInterruptedException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public class ExportToXlsBiff8 extends AbstractExporter {
    /**
     * getOutputStream appends this extension to the file name unless the name already ends with
     * it.
     */
    public static final String EXP = ".xls";
    public static final int ALIGNLEFT = 0;
    public static final int ALIGNCENTER = 1;
    public static final int ALIGNRIGHT = 2;
    public static final int ALIGNJUSTIFY = 3;

    private boolean concatText = true;

    /**
     * One piece of text bound for a cell. x and width choose the column through columnTable, y and
     * height choose the row through yTable, and fontSize (in points) feeds the width estimate in
     * writeRows. cellStyle is usually shared with other blocks through styleCache, so it must not
     * be changed for a single block.
     */
    class TxtBlock {
        int x, y, width, height;
        String text;
        short fontSize;
        HSSFCellStyle cellStyle;

        public TxtBlock(int xx, int yy, int w, int h, String s, HSSFCellStyle style, short fontS) {
            x = xx;
            y = yy;
            width = w;
            height = h;
            text = s;
            cellStyle = style;
            fontSize = fontS;
        }
    }

    /**
     * Stack of Offsets giving the absolute origin of the container being walked. publish seeds it
     * with (0, 0), and each push in addContainer, addParagraph and addTable is paired with a pop,
     * so children read their parent's origin through peek.
     */
    private Stack offsets;
    /**
     * Every block made for the current page, in insertion order and including blocks that share a
     * row key; writeRows spreads them into rows and then empties the vector.
     */
    private Vector textBlocks;
    /**
     * Maps a row key from blockKey to the first block seen with that key. writeRows then replaces
     * each value with the Integer row number of its group and clears the map after the page.
     */
    private Hashtable pendingBlocks;
    /**
     * Holds two kinds of keys: strings built from font and colour settings by the text methods,
     * and DSTemplatible templates stored by getFieldStyle.
     */
    private Hashtable styleCache;
    /**
     * Largest row count per sheet, read from the first header in publish and clamped there to
     * 1..65000.
     */
    private int rowsPerSheet;

    /**
     * Created in publish and dropped by releaseResources; every font and style is created on it,
     * so cached styles belong to one export only.
     */
    private HSSFWorkbook workbook;

    /**
     * Decided once in the constructor from JRLog error level 2; when true, publish brackets the
     * export in an indented error-log section.
     */
    private boolean logErrors;

    /**
     * Word-wrap type 0 keeps the caller's choice and 2 forces wrapping on; any other value leaves
     * both flags false, so wrapFlag returns false, as ExcelCache.getWordWrap does for type 1.
     */
    public ExportToXlsBiff8(Communicator[] commus, ExcelParameter excelParameter) {
        _commuList = commus;

        int type = excelParameter.getWordWrapType();
        if (type == 0) {
            word_wrap_off = true;
        } else if (type == 2) {
            word_wrap_on = true;
        }
        logErrors = JRLog.isError(2);
        // The cache is sized by the communicator count; publish points it at the current
        // communicator with cache.reset(m) before reading its pages.
        cache = new ExcelCache(false, null, "excel2000", _commuList.length);
        cache.setWordWrap(type);
    }

    /**
     * Writes the workbook to fileName and returns a one-element list holding the path actually
     * written, which may carry an added .xls.
     */
    @Override
    public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
        // The path is checked before getOutputStream opens it under a name that may gain the
        // extension.
        checkFilePathExist(fileName);
        OutputStream out = getOutputStream(fileName);
        // The stream is closed even when the export throws; a failure on close goes to
        // treatIOException together with the resolved outputPath.
        try {
            exportToStream(out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                treatIOException(e, outputPath, true);
            }
        }
        ArrayList list = new ArrayList(1);
        list.add(outputPath);
        return list;
    }

    private boolean xlsOutput = true;

    /**
     * Set by getOutputStream to the name actually opened, and returned by exportToFile.
     */
    private String outputPath;

    private OutputStream getOutputStream(String fileName) throws ExpException {
        if (xlsOutput) {
            // Example: "sales" becomes "sales.xls", while "sales.xls" is kept as it is.
            outputPath = fileName.endsWith(EXP) ? fileName : (fileName + EXP);
        } else {
            outputPath = fileName.endsWith(".zip") ? fileName : (fileName + ".zip");
        }
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(outputPath);
        } catch (FileNotFoundException e) {
            treatIOException(e, outputPath, true);
        }
        if (xlsOutput) {
            return fileStream;
        }

        String path = outputPath.substring(0, outputPath.lastIndexOf(".zip"));
        path = path.endsWith(EXP) ? path : (path + EXP);
        ZipOutputStream zip = new ZipOutputStream(fileStream);
        ZipEntry entry = new ZipEntry(path);
        try {
            zip.putNextEntry(entry);
        } catch (IOException e) {
            treatIOException(e, outputPath, true);
        }
        return zip;
    }

    /**
     * Runs publish on a buffer around the caller's stream and releases the export state whatever
     * the outcome; IO failures reach treatIOException without a path.
     */
    @Override
    public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
        checkOutputStream(out);
        // The buffer is flushed but not closed, so the caller keeps ownership of out and must
        // close it; without the flush the last bytes written by POI could stay in the buffer.
        BufferedOutputStream bos = new BufferedOutputStream(out);
        try {
            publish(bos);
            bos.flush();
        } catch (IOException e) {
            treatIOException(e, null, false);
        } finally {
            // return the resources
            releaseResources();
        }
    }

    /**
     * Clears and nulls the workbook, ExcelCache, palette, colour, column, style, font and row
     * tables. publish needs cache, palette and these tables, so each exporter instance serves a
     * single export.
     */
    private void releaseResources() {
        workbook = null;
        if (cache != null) {
            cache.clear();
            cache = null;
        }
        if (uncacheableTemplates != null) {
            uncacheableTemplates.clear();
            uncacheableTemplates = null;
        }
        palette = null;
        if (colorCache != null) {
            colorCache.clear();
            colorCache = null;
        }
        if (columnTable != null) {
            columnTable.clear();
            columnTable = null;
        }
        if (columnIndexes != null) {
            columnIndexes.clear();
            columnIndexes = null;
        }
        columnWidths = null;
        if (templateFonts != null) {
            templateFonts.clear();
            templateFonts = null;
        }
        if (textBlocks != null) {
            textBlocks.clear();
            textBlocks = null;
        }
        if (styleCache != null) {
            styleCache.clear();
            styleCache = null;
        }
        if (yTable != null) {
            yTable.clear();
            yTable = null;
        }
        if (pendingBlocks != null) {
            pendingBlocks.clear();
            pendingBlocks = null;
        }
    }

    private ExcelCache cache;

    private String excelSheetName;
    /**
     * Without a configured name, each sheet is named by its number ("1", "2", ...). Otherwise
     * cache.getSheetName supplies a name for this number, and its first and last characters are
     * dropped before use. newSheet calls this before incrementing sheetNumber.
     */
    private String sheetName() {
        if (excelSheetName == null || excelSheetName.length() == 0) {
            return (sheetNumber + "");
        }
        String sheetName = cache.getSheetName(excelSheetName, sheetNumber);
        sheetName = sheetName.substring(1);
        sheetName = sheetName.substring(0, sheetName.length() - 1);
        return sheetName;
    }

    /*
     * Walks all pages twice: first to measure the columns, then to write the rows.
     */
    private void publish(BufferedOutputStream out) throws java.io.IOException,
            ExpException, JRStopEngineException {
        // The palette must be filled before any style is built, because getNearestPaletteIndex
        // searches it and reads colorCache.
        initPalette();
        Communicator commu = _commuList[0];
        // The sheet row limit, sheet name and PJF version come from the first communicator's first
        // header and apply to every communicator.
        rowsPerSheet = commu.getHeaderInfo(0).getRowsPerSheet();
        excelSheetName = commu.getHeaderInfo(0).getExcelSheetName();
        cache.setPJFVersion(commu.getHeaderInfo(0).getPJFVersion());
        // Example: both 0 and 70000 become 65000, and 500 is kept.
        if (rowsPerSheet <= 0 || rowsPerSheet > 65000) {
            rowsPerSheet = 65000;
        }
        String enc = commu.getEncoding();
        // A missing or empty encoding counts as UTF-8 for the check below.
        String encoding = (enc == null || enc.length() == 0) ? "UTF-8" : enc;
        // Chinese double-byte encodings are marked; POI stores such text as UTF-16 by itself.
        if (encoding.startsWith("GB") || "MS950".equals(encoding) || "Big5".equals(encoding)) {
            doubleByte = true;
            cellEncoding = 1;
        }
        // pt1 sums the time spent fetching pages, so the final trace can report export time
        // without it.
        long t1 = 0, t2 = 0, pt1 = 0;
        boolean sign = JRLog.isTrace(5);
        if (sign) {
            JRLog.indent("Export to excel 2000");
            t1 = System.currentTimeMillis();
            JRLog.trace(5, 4402201, new Timestamp(t1));
        }
        if (logErrors) {
            JRLog.indent("Export to excel 2000 error element");
        }

        // Fresh tables for this export; releaseResources empties them again afterwards.
        textBlocks = new Vector();
        offsets = new Stack();
        pendingBlocks = new Hashtable();
        styleCache = new Hashtable();

        // create a new empty workbook
        workbook = new HSSFWorkbook();
        DSPage page = null;
        // Base origin for top-level page objects; it stays at the bottom of the stack for the
        // whole export.
        offsets.push(new Offset(0, 0));

        // First pass, with measuring still true: addField, addTextObj, addParagraph's joined path,
        // addParameterField, addValueBlock, addUdo and the form title put each object's x and
        // width into columnTable.
        for (int m = 0; m < _commuList.length; m++) {
            // Points the cache at communicator m before its pages are read; a null communicator is
            // logged and skipped in both passes.
            cache.reset(m);
            _commu = _commuList[m];
            if (_commu == null) {
                logCommunicatorNullInfo(m);
                continue;
            }
            // Only the first pass waits for the communicator; the second pass enumerates the same
            // pages again.
            waitCommunicator();
            CommEnumeration enum1 = new CommEnumeration(_commu);
            while (enum1.hasMoreElements()) {
                // Lets a stop request end the export between pages.
                ExportUtil.checkStop(_commu);
                long a1 = System.currentTimeMillis();
                page = (DSPage) enum1.nextElement();
                pt1 = pt1 + System.currentTimeMillis() - a1;
                addPageObjects(page);
            }
        }
        if (sign) {
            JRLog.trace(6, "After make the column table");
        }
        // Turns the recorded positions into sheet column numbers and sizes columnWidths. It must
        // run before measuring turns false, because writeRows looks blocks up in columnIndexes and
        // columnWidths.
        makeColumnTable();
        // From here on the add methods build TxtBlocks and styles instead of only recording
        // positions.
        measuring = false;
        for (int m = 0; m < _commuList.length; m++) {
            cache.reset(m);
            _commu = _commuList[m];
            if (_commu == null) {
                logCommunicatorNullInfo(m);
                continue;
            }
            CommEnumeration enum1 = new CommEnumeration(_commu);
            while (enum1.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                long a1 = System.currentTimeMillis();
                page = (DSPage) enum1.nextElement();
                pt1 = pt1 + System.currentTimeMillis() - a1;
                addPageObjects(page);
                // Each page is written as soon as its blocks exist, so textBlocks and
                // pendingBlocks hold a single page at a time.
                writeRows();
            }
        }

        // Sets the widths of the last sheet; earlier sheets got theirs in writeRows just before a
        // new sheet replaced them.
        applyColumnWidths();
        // The whole workbook reaches the stream only here, after every page has been placed.
        workbook.write(out);

        if (logErrors) {
            JRLog.deIndent("Export to excel 2000 error element");
        }

        if (sign) {
            t2 = System.currentTimeMillis();
            JRLog.trace(5, 4402202, new Timestamp(t2));
            JRLog.trace(5, 4402203, new Long(t2 - t1 - pt1));
            JRLog.deIndent("Export to excel 2000");
        }
        if (JRLog.isAd()) {
            JRLog.print("Successed produce the excel 2000");
        }
    }

    /**
     * Maps each PD from columnTable to the Short sheet column it was merged into; makeColumnTable
     * fills it and writeRows reads it.
     */
    private Hashtable columnIndexes = new Hashtable();

    /**
     * Sorts the measured (point, dimension) pairs by start, then by width, and walks them left to
     * right. A pair joins the current column while its start lies before the bound, which is the
     * narrowest member's start plus a third of its width; otherwise it opens the next column.
     * Example: (100,90), (110,30), (200,60) set the bound to 130. It drops to 120 when the
     * narrower 110 joins column 0, so 200 opens column 1 and columnWidths gets length 2. When
     * nothing was recorded, nothing is set up.
     */
    private void makeColumnTable() {
        int columnCount = columnTable.size();
        if (columnCount == 0) {
            return;
        }
        // sort the columnTable
        PD[] pdt = new PD[columnCount];
        int ptr = 0;
        short sheetColumnIndex = 0;
        // sort and place the entries
        for (int c = 0; c < columnCount; c++) {
            PD pd = (PD) columnTable.get(c);
            // find the insertion slot by starting point, then by width
            int bs = 0;
            // Insertion sort: entries with equal starts are ordered by width, and equal widths
            // keep their arrival order.
            while (bs < ptr &&
                    (pd.getPoint() > pdt[bs].getPoint()
                            || (pd.getPoint() == pdt[bs].getPoint() &&
                            pd.getDimension() >= pdt[bs].getDimension()))) {
                bs++;
            }
            // now stick it in this slot
            System.arraycopy(pdt, bs, pdt, bs + 1, ptr - bs);
            pdt[bs] = pd;
            ptr++;
        }

        int min_width = pdt[0].getPoint() + (pdt[0].getDimension() / 3);
        int minW2 = pdt[0].getDimension();
        columnIndexes.put(pdt[0], new Short(sheetColumnIndex));
        for (int m = 0; m < ptr; m++) {
            if (pdt[m].getPoint() < min_width) {
                columnIndexes.put(pdt[m], new Short(sheetColumnIndex));
                // Only a narrower member tightens the bound, so a wide entry cannot move the
                // column boundary to the right.
                if (pdt[m].getDimension() < minW2) {
                    min_width = pdt[m].getPoint() + (pdt[m].getDimension() / 3);
                    minW2 = pdt[m].getDimension();
                }
            } else {
                columnIndexes.put(pdt[m], new Short(++sheetColumnIndex));
                min_width = pdt[m].getPoint() + (pdt[m].getDimension() / 3);
                minW2 = pdt[m].getDimension();
            }
        }
        // One width slot per merged column; resetColumnWidths marks every slot -1 whenever a sheet
        // starts.
        columnWidths = new short[sheetColumnIndex + 1];
    }

    /**
     * Top-level objects get base y 0; getRelativeY returns their own y because their parent is the
     * page.
     */
    private void addPageObjects(DSPage page) {
        int size = page.size();
        for (int i = 0; i < size; i++) {
            addObject(page.getObject(i), 0);
        }
    }

    /**
     * Sections, subreports and crosstabs are walked as plain containers, each pushing its own
     * origin.
     */
    private void addSection(DSSection section, int baseY) {
        addContainer(section, baseY);
    }

    private void addSubReport(DSSubReport subrer, int baseY) {
        addContainer(subrer, baseY);
    }

    /**
     * Pushes the container's origin and records or writes a parameter form's title. It then
     * dispatches each child with the container's start y as the base for getRelativeY and pops the
     * origin again, so children are positioned relative to this container.
     */
    private void addContainer(DSContainer con, int baseY) {
        Offset offset = new Offset((Offset) offsets.peek(), con.getX(),
                getRelativeY(con, baseY));
        offsets.push(offset);

        if (con instanceof DSParameterForm) {
            DSParameterForm form = (DSParameterForm) con;
            Offset off = (Offset) offsets.peek();
            Rectangle titleRec = form.getTitleRec();
            // Title coordinates are relative to the form; adding the form's offset makes them
            // absolute.
            int tx = titleRec.x + off.dx;

            // add the column for title
            int width = titleRec.width;

            if (measuring) {
                columnTable.put(tx, width);
            } else {
                // add the title as cell value
                // apply the correct style to the cell
                String str = getFontFace(form, "TitleText");

                if (str != null) {
                    int height = titleRec.height;
                    int ty = titleRec.y + off.dy;
                    Font font = form.getTitleFont();
                    HSSFFont newFont = workbook.createFont();
                    String fontFace = font.getFamily();
                    // The font size is converted from pixels to inches and then to points at 72
                    // per inch; the cast drops any fraction.
                    newFont.setFontHeightInPoints((short)(72 * Unit.convertPixelToInch(font.getSize())));
                    newFont.setFontName(fontFace);

                    if (font.isBold()) {
                        newFont.setBold(true);
                    } else {
                        newFont.setBold(false);
                    }

                    newFont.setItalic(font.isItalic());

                    // A title style is built for each form and not cached. With a null background
                    // the fill colour is white's index, but no solid pattern is set, so the cell
                    // shows no fill.
                    Color bgColor = getColorValue(form, "TitleBackground");
                    newFont.setColor(getNearestPaletteIndex(getColorValue(form, "TitleForeground")));

                    HSSFCellStyle style = workbook.createCellStyle();
                    style.setFillForegroundColor(getNearestPaletteIndex(bgColor));
                    if (bgColor != null) {
                        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                    }
                    style.setWrapText(false);
                    setHorizontalAlign(style, getNumberProperty(form, "TitleHorizontalAlignment"));
                    style.setFont(newFont);

                    mapFlag(1111);
                    // The block spans the title rectangle and uses the title font's size for the
                    // column-width estimate.
                    TxtBlock block = new TxtBlock(tx, ty, width, height, str,
                            style, (short) font.getSize());
                    textBlocks.add(block);
                    // Only the first block with a given row key is kept in pendingBlocks; later
                    // blocks with the same key reach their row through textBlocks.
                    Object pt = blockKey(block);
                    if (pendingBlocks.get(pt) == null) {
                        pendingBlocks.put(pt, block);
                    }
                }
            }
        }
        // Children's y is measured from the container's start position, not from its top.
        int innerBaseY = con.getStartYPos();
        List list = childList(con.getChildren());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            addObject((JRObjectResult) list.get(i), innerBaseY);
        }
        offsets.pop();
    }

    private void addObject(JRObjectResult obj, int baseY) {
        obj = resolveReference(obj);
        if (!isExportable(obj)) {
            return;
        }

        int type = obj.getObjectType();
        if ((type & 0x20) != 0x20) {
            if (type == 261
                    && ((DSField) obj).getStartLine() == 0) {
                addParameterField((DSParameterField) obj);
            } else if ((type & 0x100) == 0x100
                    && ((DSField) obj).getStartLine() != -1) {
                // A field whose start line is -1 is not exported.
                addField((DSField) obj, baseY);
            } else if ((type & 0x200) == 0x200) {
                addSection((DSSection) obj, baseY);
            } else if (type == 4096) {
                addUdo((JRVisiableResult) obj, baseY);
            } else if (obj instanceof DSContainer) {
                addContainer((DSContainer) obj, baseY);
            } else {
                // Objects that match no branch and are not containers are only reported in the
                // advanced log.
                if (JRLog.isAd()) {
                    JRLog.print("Now, can not treat this DSObject, it is not a container! " + obj
                            + " type is : " + type);
                }
            }
        } else {
            switch (type) {
                case 34:
                    addCrossTab((DSCrossTab) obj, baseY);
                    break;
                case 36:
                    addTextObj((DSTextObj) obj, baseY);
                    break;
                case 262178:
                    addParagraph((DSParagraph) obj, baseY);
                    break;
                case 262179:
                    addTable((DSTableObject) obj, baseY);
                    break;
                case 262183:
                    addMultiValue((DSMultiValueContainer) obj);
                    break;
                case 33:
                case 37:
                case 45:
                    addSubReport((DSSubReport) obj, baseY);
                    break;
                // The default case casts to DSContainer, so any other bit-0x20 type that is not a
                // container needs a case of its own.
                default:
                    addContainer((DSContainer) obj, baseY);
            }
        }
    }

    private void addCrossTab(DSCrossTab crossTab, int baseY) {
        addContainer(crossTab, baseY);
    }

    /**
     * Instantiates the render class named by the UDORenderName property and hands it the object,
     * but only JHyperLinkRslt results go further. During measuring their x and width are recorded;
     * afterwards their displayValue becomes a block styled by createResultStyle. A
     * JRInterruptedException is rethrown so a stopped export ends; any other failure is logged at
     * level 2 and the object is left out.
     */
    private void addUdo(JRVisiableResult udo, int baseY) {
        try {
            JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass(
                    (String) udo.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render == null) {
                return;
            } else {
                render.setProperty(udo);
            }

            JHyperLinkRslt jlr = null;

            if (udo instanceof JHyperLinkRslt) {
                jlr = (JHyperLinkRslt) udo;
            } else {
                return;
            }

            if (measuring) {
                Offset off = (Offset) offsets.peek();
                int ox = udo.getX() + off.dx;
                columnTable.put(ox, udo.getWidth());

            } else {
                Offset off = (Offset) offsets.peek();
                int ox = udo.getX() + off.dx;
                int oy = getRelativeY(udo, baseY) + off.dy;
                int ow = udo.getWidth();
                int oh = udo.getHeight();

                String text = (String) jlr.getPropertyByName("displayValue").getObject();
                // A missing display value becomes an empty cell instead of dropping the block.
                if (text == null) {
                    text = "";
                }

                HSSFCellStyle style = createResultStyle((JRVisiableResult) udo);

                // The fontSize property is in report units; 72 times its inch value gives points
                // for the width estimate.
                short fontSize = (short) (72 * Unit.convertUnitToInch(((Integer) (jlr.getPropertyByName("fontSize").getObject())).intValue()));
                TxtBlock block = new TxtBlock(ox, oy, ow, oh, text, style,
                        fontSize);
                textBlocks.addElement(block);
                Object pt = blockKey(block);
                if (pendingBlocks.get(pt) == null) {
                    pendingBlocks.put(pt, block);
                }
            }
        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            JRLog.error(2, e);
        }
    }

    /**
     * Exports a multi-value container as one block. A list shows all chosen entries one per line
     * and asks for wrapping; a drop-down shows one entry and a text render shows its text. Only
     * null stops the list path, while the other two also skip empty text. The measuring check
     * happens inside addValueBlock.
     */
    private void addMultiValue(DSMultiValueContainer con) {
        Render render = con.getRender();
        if (render instanceof RenderList) {
            String firstText = listText((RenderList) render);
            if (firstText != null) {
                addValueBlock(firstText, con, true);
            }

        } else {
            String firstText = null;
            if (render instanceof RenderDropDownList) {
                firstText = dropDownText((RenderDropDownList) render);
            } else if (render instanceof RenderText) {
                firstText = render.getText();
            }
            if (firstText != null && firstText.length() != 0) {
                addValueBlock(firstText, con, false);
            }
        }
    }

    /**
     * Returns the selected text when the option list contains it, otherwise the first option.
     * Returns null when there is no selection or no options. Example: options A and B with
     * selection C give A.
     */
    private String dropDownText(RenderDropDownList render) {
        String result = null;
        String selectedText = render.getSelectedTexts();
        List texts = render.getTexts();
        if (selectedText == null || texts == null || texts.size() == 0) {
            return null;
        }
        if (texts.contains(selectedText)) {
            result = selectedText;
        } else {
            result = (String) texts.get(0);
        }
        return result;
    }

    /**
     * Keeps the chosen entries that appear in the option list, in their chosen order, and joins
     * them with newlines. It falls back to every option when nothing is chosen or none of the
     * choices match. Example: options A, B, C with choices C and X give "C"; the single choice X
     * gives A, B and C on three lines. Returns null when the resulting list is null or empty.
     */
    private String listText(RenderList render) {
        List chosenTexts = render.getSelectedText();
        List textList = render.getTexts();
        List renderedText = null;
        if (chosenTexts == null || chosenTexts.size() == 0) {
            renderedText = textList;
        } else {
            renderedText = new ArrayList(chosenTexts.size());
            boolean foundElement = false;
            for (int j = 0; j < chosenTexts.size(); j++) {
                if (textList.contains(chosenTexts.get(j))) {
                    foundElement = true;
                    renderedText.add(chosenTexts.get(j));
                }
            }
            if (!foundElement) {
                renderedText = textList;
            }
        }
        String firstText = null;
        if (renderedText != null && renderedText.size() != 0) {
            firstText = (String) renderedText.get(0);
            // join all values, one per line
            for (int j = 1; j < renderedText.size(); j++) {
                firstText += "\n" + renderedText.get(j);
            }
        }
        return firstText;
    }

    /**
     * Handles a parameter field with a list, drop-down or text render in both passes; any other
     * render, or none, adds nothing. When writing, a list joins its entries and asks for wrapping,
     * and a text render uses the field's own string value.
     */
    private void addParameterField(DSParameterField fd) {
        Render render = fd.getRender();
        if (render == null) {
            return;
        }
        if (measuring) {
            if (render instanceof RenderList || render instanceof RenderDropDownList
                    || render instanceof RenderText
            ) {
                Offset off = (Offset) offsets.peek();
                int ox = fd.getX() + off.dx;
                columnTable.put(ox, fd.getWidth());
            }
        } else {
            if (render instanceof RenderList) {
                String firstText = listText((RenderList) render);
                if (firstText != null) {
                    addParameterText(firstText, fd, true);
                }
            } else {
                String firstText = null;
                if (render instanceof RenderDropDownList) {
                    firstText = dropDownText((RenderDropDownList) render);
                } else if (render instanceof RenderText) {
                    firstText = fd.toString();
                }
                if (firstText != null && firstText.length() > 0) {
                    addParameterText(firstText, fd, false);
                }
            }
        }
    }

    /**
     * Builds or reuses a cell style keyed by font name, size, bold and italic flags and the
     * palette indexes of the text and background colours, then queues a block at the field's
     * position. The y comes from fd.getY() plus the offset, without getRelativeY. Example: Arial,
     * 10 pt, bold, not italic, black on white gives the key Arial*10*108*9.
     */
    private void addParameterText(String text, DSParameterField fd, boolean wrap) {
        Offset off = (Offset) offsets.peek();
        int ox = fd.getX() + off.dx;
        int oy = fd.getY() + off.dy;
        int ow = fd.getWidth();
        int oh = fd.getHeight();
        short fontSize = (short) (72 * Unit.convertUnitToInch(getNumberProperty(fd, "FontSize")));

        boolean bold = getBoolValue(fd, "Bold");
        boolean italic = getBoolValue(fd, "Italic");
            // The cache turns the requested face and flags into the family and flags written to
            // the workbook font, and these replace the requested bold and italic.
            ExcelFontInfo excelFontInfo = cache.getExcelFontInfo(
                    getFontFace(fd, "FontFace"), bold, italic);
            String fontName = excelFontInfo.getFontFamily();
            bold = excelFontInfo.isBold();
            italic = excelFontInfo.isItalic();

            Color fontColor = getColorValue(fd, "Foreground");
            Color bgColor = getFieldBackground(fd);
        StringBuffer sb = new StringBuffer();
        sb.append(fontName).append("*").append(fontSize).append("*");
        sb.append(bold ? "1" : "0").append(italic ? "1" : "0");
        sb.append(getPaletteIndex(fontColor, false)).append("*");
        sb.append(getPaletteIndex(bgColor, true));
        String styleKey = sb.toString();
        HSSFCellStyle cs;
        if (!styleCache.containsKey(styleKey)) {
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(italic);
            font.setBold(bold);
            font.setColor(getPaletteIndex(fontColor, false));
            cs = workbook.createCellStyle();
            cs.setFillForegroundColor(getPaletteIndex(bgColor, true));
            if (bgColor != null) {
                cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
            // Wrapping is not part of the key, so the call that first creates a key's style fixes
            // its wrap setting for every later block with that key.
            if (wrap) {
                cs.setWrapText(wrapFlag(true));
            }
            cs.setFont(font);
            styleCache.put(styleKey, cs);
        } else {
            cs = (HSSFCellStyle) styleCache.get(styleKey);
        }

        TxtBlock block = new TxtBlock(ox, oy, ow, oh, text, cs, fontSize);
        textBlocks.addElement(block);
        Object pt = blockKey(block);
        if (pendingBlocks.get(pt) == null) {
            pendingBlocks.put(pt, block);
        }
    }

    /**
     * Records the container's column while measuring; otherwise builds the block the same way as
     * addParameterText, except that the text colour is always black and the fill comes from the
     * container's Background property.
     */
    private void addValueBlock(String value, DSMultiValueContainer con, boolean wrap) {
        if (measuring) {
            Offset off = (Offset) offsets.peek();
            int ox = con.getX() + off.dx;
            columnTable.put(ox, con.getWidth());

        } else {
            Offset off = (Offset) offsets.peek();
            int ox = con.getX() + off.dx;
            int oy = con.getY() + off.dy;
            int ow = con.getWidth();
            int oh = con.getHeight();

            short fontSize = (short) (72 * Unit.convertUnitToInch(getNumberProperty(con, "FontSize")));
            boolean bold = getBoolValue(con, "Bold");
            boolean italic = getBoolValue(con, "Italic");
            ExcelFontInfo excelFontInfo = cache.getExcelFontInfo(getFontFace(con, "FontFace"),
                    bold, italic);
            String fontName = excelFontInfo.getFontFamily();
            bold = excelFontInfo.isBold();
            italic = excelFontInfo.isItalic();

            Color fontColor = Color.black;

            Color bgColor = getColorValue(con, "Background");
            StringBuffer sb = new StringBuffer();
            sb.append(fontName).append("*").append(fontSize).append("*");
            sb.append(bold ? "1" : "0").append(italic ? "1" : "0");
            sb.append(getPaletteIndex(fontColor, false)).append("*");
            sb.append(getPaletteIndex(bgColor, true));
            String styleKey = sb.toString();
            HSSFCellStyle cs;
            if (!styleCache.containsKey(styleKey)) {
                HSSFFont font = workbook.createFont();
                font.setFontHeightInPoints((short) (fontSize));
                font.setFontName(fontName);
                font.setItalic(italic);
                font.setBold(bold);
                font.setColor(getPaletteIndex(fontColor, false));
                cs = workbook.createCellStyle();
                cs.setFillForegroundColor(getPaletteIndex(bgColor, true));
                if (bgColor != null) {
                    cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                }
                if (wrap) {
                    cs.setWrapText(wrapFlag(true));
                }
                cs.setFont(font);
                styleCache.put(styleKey, cs);
            } else {
                cs = (HSSFCellStyle) styleCache.get(styleKey);
            }

            TxtBlock block = new TxtBlock(ox, oy, ow, oh, value, cs, fontSize);
            textBlocks.addElement(block);
            Object pt = blockKey(block);
            if (pendingBlocks.get(pt) == null) {
                pendingBlocks.put(pt, block);
            }
        }
    }

    /**
     * Returns true when the paragraph must be exported child by child. That is the case when the
     * cache lists it as a container, when its only child is a field, or when, among several
     * children, some exportable child is neither paragraph text nor a field, or is a field whose
     * position property is 2. A single non-field child, or only text and ordinary fields, gives
     * false and lets addParagraph join the text. The local named simple carries the true result.
     */
    protected boolean hasComplexContent(DSParagraph par) {
        boolean simple = false;
        if (cache.hasContainer(par)) {
            return true;
        }
        List list = childList(par.getChildren());
        int size = list.size();
        if (size > 0) {
            if (size == 1) {
                JRObjectResult obj = (JRObjectResult) list.get(0);
                if (obj instanceof DSField) {
                    return true;
                }
                simple = false;
            } else {
                for (int i = 0; i < size; i++) {
                    JRObjectResult obj = (JRObjectResult) list.get(i);
                    if (isExportable(obj)) {
                        if (!(obj instanceof DSParagraphText)) {
                            if (!(obj instanceof DSField)) {
                                simple = true;
                            } else {
                                if (CCUtil.getIntPropertyByName(((DSField) obj), "position") == 2) {
                                    simple = true;
                                }
                            }
                            if (simple) {
                                break;
                            }
                        }
                    } // end of inner if
                } // end of for loop
            }
        }
        return simple;
    }

    /**
     * With content that can be joined, merges the paragraph's text runs and the text of RenderText
     * fields into one block at the paragraph's position, counting each field template once. Fields
     * with position 3 are then exported on their own under the paragraph's origin. Otherwise the
     * paragraph's origin is pushed, each non-empty text run becomes its own block through
     * addTextRun, and every other child is dispatched as an object.
     */
    private void addParagraph(DSParagraph par, int baseY) {
        if (!hasComplexContent(par)) {
            List list = childList(par.getChildren());
            int size = list.size();
            JRObjectResult obj = null;
            String firstText = "";
            ArrayList onLineFields = new ArrayList(2);
            if (size > 0) {
                List texts = new ArrayList();
                for (int i = 0; i < size; i++) {
                    obj = (JRObjectResult) list.get(i);
                    if (!isExportable(obj)) {
                        continue;
                    } else if (obj instanceof DSParagraphText) {
                        String t = ((DSParagraphText) obj).getText();
                        if (t != null) {
                            firstText += t;
                        }
                    } else if (obj instanceof DSField) {
                        DSField field = (DSField) obj;

                        // Position-3 fields are kept out of the joined text and added as separate
                        // cells below.
                        if (getIntProperty(field, "position") == 3) {
                            onLineFields.add(field);
                        } else {
                            DSTemplatible temp = field.getTemplate();
                            // A later field from the same template is skipped, so repeated
                            // instances add their text once.
                            if (texts.contains(temp)) {
                                continue;
                            }
                            texts.add(temp);
                            if (((DSField) obj).getRender() instanceof RenderText) {
                                String t = obj.toString();
                                if (t != null) {
                                    firstText += t;
                                }
                            }
                        }
                    } // end of inner if
                } // end of for loop
            }
            // An empty joined text adds no block and, while measuring, records no column.
            if (firstText.length() != 0) {
                if (measuring) {
                    Offset off = (Offset) offsets.peek();
                    int ox = par.getX() + off.dx;
                    columnTable.put(ox, par.getWidth());

                } else {
                    Offset off = (Offset) offsets.peek();
                    addParagraphText(par.getX() + off.dx, getRelativeY(par, baseY) + off.dy,
                            par.getWidth(), par.getHeight(), firstText, par);
                }
            }
            if (onLineFields.size() != 0) {
                // Position-3 fields are placed relative to the paragraph, the same way children of
                // a container are.
                Offset ofst = new Offset((Offset) offsets.peek(), par.getX(), getRelativeY(par, baseY));
                offsets.push(ofst);
                int innerBaseY = par.getStartYPos();
                for (int i = 0; i < onLineFields.size(); i++) {
                    addObject((DSField) onLineFields.get(i), innerBaseY);
                }
                offsets.pop();
            }
        } else {
            Offset oft;
            oft = new Offset((Offset) offsets.peek(), par.getX(), getRelativeY(par, baseY));
            offsets.push(oft);

            List list = childList(par.getChildren());
            JRObjectResult obj = null;
            int innerBaseY = par.getStartYPos();
            for (int i = 0, size = list.size(); i < size; i++) {
                obj = (JRObjectResult) list.get(i);
                if (!isExportable(obj)) {
                    continue;
                } else if (obj instanceof DSParagraphText) {
                    DSParagraphText pt = (DSParagraphText) obj;
                    String t = pt.getText();
                    if (t == null || t.length() <= 0) {
                        continue;
                    }
                    Offset off = (Offset) offsets.peek();
                    // Each run keeps its own position, font and colours instead of being merged.
                    addTextRun(pt.getX() + off.dx, getRelativeY(pt, innerBaseY) + off.dy,
                            pt.getWidth(), pt.getHeight(), t, pt);
                } else {
                    addObject(obj, innerBaseY);
                }
            } // end of for loop

            offsets.pop();
        }
    }

    /**
     * Style for a joined paragraph: the font comes from the paragraph, the background is always
     * null (keyed as index 9, no fill pattern), and wrapping is requested through wrapFlag.
     */
    private void addParagraphText(int px, int py, int pWidth, int pHeight,
                                  String str, DSParagraph par) {
        short fontSize = (short) (72 * Unit.convertUnitToInch(getNumberProperty(par, "FontSize")));
        boolean bold = getBoolValue(par, "Bold");
        boolean italic = getBoolValue(par, "Italic");
        ExcelFontInfo excelFontInfo = cache.getExcelFontInfo(getFontFace(par, "FontFace"),
                bold, italic);
        String fontName = excelFontInfo.getFontFamily();
        bold = excelFontInfo.isBold();
        italic = excelFontInfo.isItalic();

        Color fontColor = getColorValue(par, "Foreground");
        Color bgColor = null;

        StringBuffer sb = new StringBuffer();
        sb.append(fontName).append("*").append(fontSize).append("*");
        sb.append(bold ? "1" : "0").append(italic ? "1" : "0");
        sb.append(getPaletteIndex(fontColor, false)).append("*");
        sb.append(getPaletteIndex(bgColor, true));
        String styleKey = sb.toString();
        HSSFCellStyle cs;
        if (!styleCache.containsKey(styleKey)) {
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(italic);
            font.setBold(bold);
            font.setColor(getPaletteIndex(fontColor, false));
            cs = workbook.createCellStyle();
            cs.setFillForegroundColor(getPaletteIndex(bgColor, true));
            if (bgColor != null) {
                cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
            cs.setWrapText(wrapFlag(true));
            cs.setFont(font);
            styleCache.put(styleKey, cs);
        } else {
            cs = (HSSFCellStyle) styleCache.get(styleKey);
        }

        TxtBlock block = new TxtBlock(px, py, pWidth, pHeight, str, cs, fontSize);
        textBlocks.addElement(block);
        Object pt = blockKey(block);
        if (pendingBlocks.get(pt) == null) {
            pendingBlocks.put(pt, block);
        }
    }

    /**
     * Walks the table through VisibleRowTable in mode 1, pushing the table, row and cell origins
     * in turn so each cell's children are positioned from their cell. Every child is dispatched
     * with the baseY the table itself received.
     */
    private void addTable(DSTableObject table, int baseY) {
        VisibleRowTable t = VisibleRowTable.getInstance(table, cache, (byte) 1);
        Offset offset = new Offset((Offset) offsets.peek(), table.getX(), getRelativeY(table, baseY));
        offsets.push(offset);
        while (t.hasMoreChild()) {
            LogicObj obj = t.nextChild();
            // Type 0 logic objects are rows; the children of their cells are the only content
            // added.
            if (obj.getType() == 0) {
                LogicRow row = (LogicRow) obj;
                offsets.push(new Offset((Offset) offsets.peek(), row.getX(), row.getY()));
                while (row.hasMoreChild()) {
                    TableCellWrap cell = row.nextChild();
                    offsets.push(new Offset((Offset) offsets.peek(), cell.getX(), cell.getY()));
                    List list = cell.getChildren();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        addObject((JRObjectResult) list.get(i), baseY);
                    }
                    offsets.pop();
                }
                offsets.pop();
            } else if (obj.getType() == 1) {
            }
        }
        offsets.pop();
    }

    /**
     * Joins the text of every visible field child into one cell at the text object's position,
     * styled after one chosen field. The chosen field starts as the first field and moves on while
     * it is a DSDBField, so it ends on the first field that is not a DSDBField, or on the last
     * field when all are. Example: DB1, DB2, F3, DB4 choose F3.
     */
    private void addTextObj(DSTextObj to, int baseY) {
        if (concatText) {
            DSField firstField = null;
            String firstText = "";
            List list = to.getChildren();
            int size = list.size();
            if (size > 0) {
                // Measuring needs only the text object's own column, not its children's.
                if (measuring) {
                    Offset off = (Offset) offsets.peek();
                    int ox = to.getX() + off.dx;
                    columnTable.put(ox, to.getWidth());
                } else {
                    for (int i = 0; i < size; i++) {
                        JRObjectResult obj = (JRObjectResult) list.get(i);
                        int type = obj.getObjectType();
                        // Only visible children with bit 0x100 in their type take part.
                        boolean visible = !getFlagProperty(obj, "Invisible");
                        if (visible && (type & 0x100) == 0x100) {
                            DSField field = (DSField) obj;
                            if (firstField == null || firstField instanceof DSDBField) {
                                firstField = field;
                            }
                            firstText += field.toString();
                        }
                    }
                    if (firstText.length() > 0) {
                        Offset off = (Offset) offsets.peek();
                        addTextCell(to.getX() + off.dx, getRelativeY(to, baseY) + off.dy,
                                to.getWidth(), to.getHeight(), firstText,
                                firstField);
                    }
                }
            }
        } else {
            addContainer(to, baseY);
        }
    }

    /**
     * Collects (x, width) pairs while measuring; makeColumnTable reads them by index, and
     * writeRows looks up a block's pair with getPD.
     */
    private PDTable columnTable = new PDTable(256);

    /**
     * Exports a text field, cut to the lines this fragment covers when the field has line-break
     * positions. Each entry of getLineBreakPos is read as a start offset and a length, so lines s
     * through e span poses[s][0] up to poses[e][0] + poses[e][1]. Measuring records only the
     * field's column.
     */
    private void addField(DSField field, int baseY) {
        if (cache.isTextField(field)) {
            if (measuring) {
                Offset off = (Offset) offsets.peek();
                int ox = field.getX() + off.dx;
                columnTable.put(ox, field.getWidth());
            } else {
                String value = field.toString();
                if (value != null) {
                    int[][] poses = field.getLineBreakPos();
                    if (poses != null) {
                        value = Painter.adjustString(value);
                        // For type 257, a start line outside the table skips the field. A negative
                        // end line keeps the whole text; otherwise the end is clamped to the last
                        // line. Example: poses {0,5}, {6,4}, {11,3} with start 1 and end 5 clamp
                        // to 2 and take characters 6 to 14.
                        if (field.getObjectType() == 257) {
                            int endPos, intialPos, finalPos;
                            endPos = field.getStartLine();
                            if (endPos < 0 || endPos >= poses.length) {
                                return;
                            }
                            intialPos = field.getEndLine();
                            if (intialPos >= 0) {
                                finalPos = Math.min(poses.length - 1, intialPos) < 0 ? 0 : Math.min(poses.length - 1, intialPos);
                                value = value.substring(poses[endPos][0], poses[finalPos][0] + poses[finalPos][1]);
                            }
                        } else if (value.length() > 50) {
                            int endPos, intialPos, finalPos;
                            endPos = field.getStartLine();
                            intialPos = field.getEndLine();
                            if (intialPos < 0) {
                                JRLog.error(2, 2405109, new Object[]{new Integer(value.length()), new Integer(intialPos)});
                                return;
                            }
                            finalPos = Math.min(poses.length - 1, intialPos) < 0 ? 0 : Math.min(poses.length - 1, intialPos);
                            value = value.substring(poses[endPos][0], poses[finalPos][0] + poses[finalPos][1]);
                        } else {
                            if(field.getStartLine()>0){
                               return;
                            }
                        }
                    }
                    Offset off = (Offset) offsets.peek();
                    addTextCell(field.getX() + off.dx, getRelativeY(field, baseY) + off.dy,
                            field.getWidth(), field.getHeight(), value, field);
                }
            }
        }
    }

    /**
     * Combines the cache's export check with a fixed list of object type codes that are never
     * exported.
     */
    private boolean isExportable(JRObjectResult detail) {
        boolean flag = cache.isExport(detail);
        if (flag) {
            switch (detail.getObjectType()) {
                case 18:
                case 19:
                case 20:
                case 22:
                case 23:
                case 71:
                case 128:
                case 129:
                case 65540:
                case 65541:
                case 65542:
                case 33554465:
                    flag = false;
                    break;
            }
        }
        return flag;
    }

    /**
     * True until the first writeRows call, which creates one extra cell style in the workbook
     * before writing any row.
     */
    private boolean needsDefaultStyle = true;

    /**
     * Builds the style for one paragraph text run, keyed like addParameterText, with colours from
     * the run's Foreground and Background. It sets no wrap.
     */
    private void addTextRun(int rx, int ry, int width, int height, String text,
                            DSParagraphText run) {
        short fontSize = (short) (72 * Unit.convertUnitToInch(getNumberProperty(run, "FontSize")));
        boolean bold = getBoolValue(run, "Bold");
        boolean italic = getBoolValue(run, "Italic");
        ExcelFontInfo excelFontInfo = cache.getExcelFontInfo(getFontFace(run, "FontFace"),
                bold, italic);
        String fontName = excelFontInfo.getFontFamily();
        bold = excelFontInfo.isBold();
        italic = excelFontInfo.isItalic();

        Color fontColor = getColorValue(run, "Foreground");
        Color bgColor = getColorValue(run, "Background");

        StringBuffer sb = new StringBuffer();
        sb.append(fontName).append("*").append(fontSize).append("*");
        sb.append(bold ? "1" : "0").append(italic ? "1" : "0");
        sb.append(getPaletteIndex(fontColor, false)).append("*");
        sb.append(getPaletteIndex(bgColor, true));
        String styleKey = sb.toString();
        HSSFCellStyle cs;
        if (!styleCache.containsKey(styleKey)) {
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(italic);
            font.setBold(bold);
            font.setColor(getPaletteIndex(fontColor, false));
            cs = workbook.createCellStyle();
            cs.setFillForegroundColor(getPaletteIndex(bgColor, true));
            if (bgColor != null) {
                cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
            cs.setFont(font);
            styleCache.put(styleKey, cs);
        } else {
            cs = (HSSFCellStyle) styleCache.get(styleKey);
        }

        TxtBlock block = new TxtBlock(rx, ry, width, height, text, cs, fontSize);
        textBlocks.addElement(block);
        Object pt = blockKey(block);
        if (pendingBlocks.get(pt) == null) {
            pendingBlocks.put(pt, block);
        }
    }

    /**
     * Templates whose font depends on a formula; getFieldStyle builds a new font and style for
     * every field of such a template.
     */
    private Hashtable uncacheableTemplates = new Hashtable();
    /**
     * Fonts shared by all fields of a template whose font face, bold, italic and foreground are
     * fixed.
     */
    private Hashtable templateFonts = new Hashtable();
    /**
     * Sheet being filled; null until the first page with blocks reaches writeRows.
     */
    private HSSFSheet currentSheet;

    /**
     * Returns a cell style for a field, reusing per-template results where the properties are
     * fixed. The flag named uncacheable stays true only while each checked property is fixed: font
     * face, bold, italic, foreground, background, word wrap and border colour. Only then is the
     * style stored under the template; the font alone is stored when its four properties are
     * fixed. A template in uncacheableTemplates starts with the flag false. A template whose font
     * is cached but whose style is not gets a fresh style around the cached font.
     */
    private HSSFCellStyle getFieldStyle(DSField obj) {
        DSTemplatible t = obj.getTemplate();
        HSSFCellStyle cs = (HSSFCellStyle) styleCache.get(t);
        if (cs != null) {
            return cs;
        }
        HSSFFont font = (HSSFFont) templateFonts.get(t);
        boolean uncacheable = true;
        if (font == null) {
            if (uncacheableTemplates.containsKey(t)) {
                uncacheable = false;
            }
            String fontName = getStringProperty(obj, "FontFace");
            boolean bold = getFlagProperty(obj, "Bold");
            boolean italic = getFlagProperty(obj, "Italic");
            if (uncacheable) {
                uncacheable = !CCUtil.isChangeByFormularProperty(obj, "FontFace");
                if (uncacheable) {
                    uncacheable = !CCUtil.isChangeByFormularProperty(obj, "Bold");
                    if (uncacheable) {
                        uncacheable = !CCUtil.isChangeByFormularProperty(obj, "Italic");
                    }
                }
            }
            ExcelFontInfo excelFontInfo = cache.getExcelFontInfo(fontName, bold, italic);
            fontName = excelFontInfo.getFontFamily();
            short fontSize = (short) (72 * Unit.convertUnitToInch(getIntProperty(obj, "FontSize")));
            font = workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(excelFontInfo.isItalic());
            font.setBold(excelFontInfo.isBold());
            font.setColor(getNearestPaletteIndex(getColorProperty(obj, "Foreground")));
            if (uncacheable) {
                uncacheable = !CCUtil.isChangeByFormularProperty(obj, "Foreground");
            }
            if (uncacheable) {
                templateFonts.put(t, font);
            } else {
                uncacheableTemplates.put(t, Boolean.TRUE);
            }
        } else {
            uncacheable = false;
        }

        Color bgColor = getFieldBackground(obj);
        if (uncacheable) {
            uncacheable = !CCUtil.isChangeByFormularProperty(obj, "Background");
        }

        // With a null background the fill colour is white's index and no solid pattern is set.
        cs = workbook.createCellStyle();
        cs.setFillForegroundColor(getNearestPaletteIndex(bgColor));
        if (bgColor != null) {
            cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }

        // Wrapping comes from the cache for this field, and canCacheWordWrap decides whether that
        // answer may be shared by the whole template.
        cs.setWrapText(cache.getWordWrap(obj));
        if (uncacheable) {
            uncacheable = cache.canCacheWordWrap(obj);
        }

        int hAlign = CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");
        int vAlign = CCUtil.getIntPropertyByName(obj, "VerticalAlignment");
        setHorizontalAlign(cs, hAlign);
        setVerticalAlign(cs, vAlign);

        Color borderColor = getColorProperty(obj, "BorderColor");
        cs.setTopBorderColor(getPaletteIndex(borderColor, false));
        cs.setBottomBorderColor(getPaletteIndex(borderColor, false));
        cs.setLeftBorderColor(getPaletteIndex(borderColor, false));
        cs.setRightBorderColor(getPaletteIndex(borderColor, false));
        if (uncacheable) {
            uncacheable = !CCUtil.isChangeByFormularProperty(obj, "BorderColor");
        }

        // The array is read as top, left, bottom, right, so index 1 goes to the left border and
        // index 2 to the bottom.
        short[] borderStyle = cache.getExcelBorderStyle(obj);
        cs.setBorderTop(BorderStyle.valueOf(borderStyle[0]));
        cs.setBorderBottom(BorderStyle.valueOf(borderStyle[2]));
        cs.setBorderLeft(BorderStyle.valueOf(borderStyle[1]));
        cs.setBorderRight(BorderStyle.valueOf(borderStyle[3]));
        cs.setFont(font);

        if (uncacheable) {
            styleCache.put(t, cs);
        }
        return cs;
    }

    /**
     * Builds a style for a UDO result from its lower-case properties, keyed by face, size, bold,
     * italic, wrap, both alignments and text colour. The background is read only when the key is
     * new, so results that share a key share the first result's fill.
     */
    private HSSFCellStyle createResultStyle(JRVisiableResult vr) {
        String fontName = (String) vr.getPropertyByName("fontFace").getObject();
        int hAlign = CCUtil.getIntPropertyByName(vr, "HorizontalAlignment");
        int vAlign = CCUtil.getIntPropertyByName(vr, "VerticalAlignment");
        Color fontColor = (Color) vr.getPropertyByName("foreground").getObject();
        boolean wordWrap = getFlagProperty(vr, "wordWrap");
        boolean bold = ((Boolean) vr.getPropertyByName("fontBold").getObject()).booleanValue();
        boolean italic = ((Boolean) vr.getPropertyByName("fontItalic").getObject()).booleanValue();
        short fontSize = (short) (72 * Unit.convertUnitToInch(((Integer) (vr.getPropertyByName("fontSize").getObject())).intValue()));

        StringBuffer sb = new StringBuffer();
        sb.append(fontName.trim()).append("*").append(fontSize).append("*");
        sb.append(bold ? "1" : "0").append(italic ? "1" : "0");
        sb.append(wordWrap ? "1" : "0").append(hAlign).append(" ").append(vAlign).append(getPaletteIndex(fontColor, false));
        String styleKey = sb.toString();

        HSSFCellStyle cs;
        if (!styleCache.containsKey(styleKey)) {
            Color bgColor = (Color) vr.getPropertyByName("background").getObject();
            HSSFFont font = workbook.createFont();
            font.setFontHeightInPoints(fontSize);
            font.setFontName(fontName);
            font.setItalic(italic);
            font.setBold(bold);
            font.setColor(getPaletteIndex(fontColor, false));
            cs = workbook.createCellStyle();
            cs.setFillForegroundColor(getPaletteIndex(bgColor, true));
            if (bgColor != null) {
                cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
            cs.setWrapText(wrapFlag(wordWrap));
            setHorizontalAlign(cs, hAlign);
            setVerticalAlign(cs, vAlign);
            cs.setFont(font);
            styleCache.put(styleKey, cs);
        } else {
            cs = (HSSFCellStyle) styleCache.get(styleKey);
        }
        return cs;
    }

    /**
     * Queues a block with the field's template style; the field's FontSize is converted to points
     * for the column-width estimate.
     */
    private void addTextCell(int fx, int fy, int fWidth, int fHeight, String fStr,
                             DSField obj) {
        HSSFCellStyle cs = getFieldStyle(obj);
        short fontSize = (short) (72 * Unit.convertUnitToInch(getIntProperty(obj, "FontSize")));
        mapFlag(1111);
        TxtBlock block = new TxtBlock(fx, fy, fWidth, fHeight, fStr, cs, fontSize);
        textBlocks.add(block);
        Object pt = blockKey(block);
        if (pendingBlocks.get(pt) == null) {
            pendingBlocks.put(pt, block);
        }
    }

    /**
     * Example: 1 gives TOP, and any value other than 0, 1 or 2 gives JUSTIFY.
     */
    private void setVerticalAlign(HSSFCellStyle style, int value) {
        switch (value) {
            case 0:
                style.setVerticalAlignment(VerticalAlignment.CENTER);
                break;
            case 1:
                style.setVerticalAlignment(VerticalAlignment.TOP);
                break;
            case 2:
                style.setVerticalAlignment(VerticalAlignment.BOTTOM);
                break;
            default:
                style.setVerticalAlignment(VerticalAlignment.JUSTIFY);
        }
    }

    /**
     * Report codes map 0 to LEFT, 1 to RIGHT and 2 to CENTER; anything else, 3 included, gives
     * JUSTIFY.
     */
    private void setHorizontalAlign(HSSFCellStyle style, int hAlign) {
        switch (hAlign) {
            case 0:
                style.setAlignment(HorizontalAlignment.LEFT);
                break;
            case 1:
                style.setAlignment(HorizontalAlignment.RIGHT);
                break;
            case 2:
                style.setAlignment(HorizontalAlignment.CENTER);
                break;
            default:
                style.setAlignment(HorizontalAlignment.JUSTIFY);
                break;
        }
    }

    /**
     * Uses the field's own Background first. For a field whose parent has type 34, it next uses
     * the fill of the crosstab grid cell containing the field's top-left point, and then the
     * parent's or grandparent's background. Returns null when none of these has a colour.
     */
    private Color getFieldBackground(DSField field) {
        Color color = getColorProperty(field, "Background");
        if (color == null) {
            if (((JRObjectResult) field.getParent()).getObjectType() == 34) {
                // inside a crosstab the grid cell covering the field supplies the fill
                List gridInfos = ((DSCrossTab) field.getParent()).getGridInfos();
                boolean found = false;
                for (int i = 0; i < gridInfos.size(); i++) {
                    List row = (List) gridInfos.get(i);
                    for (int j = 0; j < row.size(); j++) {
                        CTGridInfo info = (CTGridInfo) row.get(j);
                        // The first grid cell containing the point ends the search even when its
                        // fill is null, in which case the parent background is used.
                        if (info.bgRect.contains(field.getX(), field.getY())) {
                            if (info.fillColor != null) {
                                color = info.fillColor;
                            }
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (color == null) {
                    color = getParentBackground(field);
                }
                return color;
            }
            color = getParentBackground(field);
        }
        return color;
    }

    /**
     * Looks one level up for a Background colour and, if that is null, one level further. A parent
     * of type 262178 is passed over and its own parent is searched instead, recursively.
     */
    private Color getParentBackground(JRVisiableResult obj) {
        Color color = null;
        if (obj.getParent() != null) {
            Containable parent = obj.getParent();
            if (parent instanceof DSContainer) {
                DSContainer container = (DSContainer) parent;
                if (container.getObjectType() == 262178) {
                    // a paragraph takes the background of its own parent
                    color = getParentBackground(container);
                } else {
                    color = getColorProperty(container, "Background");
                    if (color == null && container.getParent() != null) {
                        Containable grandParent = container.getParent();
                        if (grandParent instanceof DSContainer) {
                            color = getColorProperty((JRObjectResult) grandParent, "Background");
                        }
                    }
                }
            }
        }
        return color;
    }

    /**
     * Maps a flag value onto a narrower set of values.
     */
    private int mapFlag(int flag) {
        switch (flag) {
            case -7:
                return 4;
            case -6:
            case -5:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 0;
        }
        return 1;
    }

    /**
     * Returns an object's y relative to the origin its container pushed. Page children and DSTable
     * objects keep their own y. Objects whose start position is 0 are shifted up by baseY. Other
     * objects with a nonzero start position get 0, except sections, which are handled below.
     */
    private int getRelativeY(JRVisiableResult obj, int baseY) {
        if (obj.getParent() instanceof DSPage) {
            return obj.getY();
        }
        if (obj instanceof DSTable) {
            return obj.getY();
        }
        if (obj.getStartYPos() == 0) {
            return obj.getY() - baseY;
        }
        if (!(obj instanceof DSSection)) {
            return 0;
        }
        // a continued section inside a subreport is placed relative to the subreport's start
        int y = 0;
        JRObjectResult parent = (JRObjectResult) ((DSSection) obj).getParent();
        // && binds tighter than ||, so the Embedded flag is checked only for a type-33 parent; a
        // type-45 parent always qualifies.
        if (parent.getObjectType() == 45
                || parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(obj, "Embedded")) {
            // Example: a section at y 500 in a subreport starting at 320 gives 180, and a negative
            // difference becomes 0.
            y = Math.max(0, ((DSSection) obj).getY() - ((DSSubReport) parent).getStartYPos());
        }
        return y;
    }

    /**
     * Maps a Color to its ColorIndex; initPalette seeds it with the fixed palette, and
     * getNearestPaletteIndex adds each new colour together with its nearest index.
     */
    private Hashtable colorCache = new Hashtable();
    /**
     * Next free slot in palette while initPalette fills it.
     */
    private int paletteCount = 0;

    /**
     * Fills all 46 slots of palette with fixed colours and their palette indexes and registers
     * each in colorCache, so exact matches resolve without a search. The order of entries matters
     * in getNearestPaletteIndex, where an earlier entry keeps a distance tie.
     */
    private void initPalette() {
        Color c = Color.black;
        ColorIndex ci = new ColorIndex((short) 8, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.white;
        ci = new ColorIndex((short) 9, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.red;
        ci = new ColorIndex((short) 10, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.green;
        ci = new ColorIndex((short) 11, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.blue;
        ci = new ColorIndex((short) 12, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.yellow;
        ci = new ColorIndex((short) 13, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.magenta;
        ci = new ColorIndex((short) 14, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = Color.cyan;
        ci = new ColorIndex((short) 15, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x80, 0x00, 0x00);
        ci = new ColorIndex((short) 16, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0x80, 0x00);
        ci = new ColorIndex((short) 17, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0x00, 0x80);
        ci = new ColorIndex((short) 18, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x80, 0x80, 0x00);
        ci = new ColorIndex((short) 19, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x80, 0x00, 0x80);
        ci = new ColorIndex((short) 20, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0x80, 0x80);
        ci = new ColorIndex((short) 21, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xc0, 0xc0, 0xc0);
        ci = new ColorIndex((short) 22, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x80, 0x80, 0x80);
        ci = new ColorIndex((short) 23, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x99, 0x99, 0xff);
        ci = new ColorIndex((short) 24, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x99, 0x33, 0x66);
        ci = new ColorIndex((short) 25, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0xff, 0xcc);
        ci = new ColorIndex((short) 26, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xcc, 0xff, 0xff);
        ci = new ColorIndex((short) 41, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x66, 0x00, 0x66);
        ci = new ColorIndex((short) 28, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0x80, 0x80);
        ci = new ColorIndex((short) 29, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0x66, 0xcc);
        ci = new ColorIndex((short) 30, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xcc, 0xcc, 0xff);
        ci = new ColorIndex((short) 31, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0xcc, 0xff);
        ci = new ColorIndex((short) 40, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xcc, 0xff, 0xcc);
        ci = new ColorIndex((short) 42, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0xff, 0x99);
        ci = new ColorIndex((short) 43, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x99, 0xcc, 0xff);
        ci = new ColorIndex((short) 44, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0x99, 0xcc);
        ci = new ColorIndex((short) 45, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xcc, 0x99, 0xff);
        ci = new ColorIndex((short) 46, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0xcc, 0x99);
        ci = new ColorIndex((short) 47, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x33, 0x66, 0xff);
        ci = new ColorIndex((short) 48, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x33, 0xcc, 0xcc);
        ci = new ColorIndex((short) 49, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x99, 0xcc, 0x00);
        ci = new ColorIndex((short) 50, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0xcc, 0x00);
        ci = new ColorIndex((short) 51, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0x99, 0x00);
        ci = new ColorIndex((short) 52, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0xff, 0x66, 0x00);
        ci = new ColorIndex((short) 53, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x66, 0x66, 0x99);
        ci = new ColorIndex((short) 54, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x96, 0x96, 0x96);
        ci = new ColorIndex((short) 55, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0x33, 0x66);
        ci = new ColorIndex((short) 56, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x33, 0x99, 0x66);
        ci = new ColorIndex((short) 57, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x00, 0x33, 0x00);
        ci = new ColorIndex((short) 58, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x33, 0x33, 0x00);
        ci = new ColorIndex((short) 59, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x99, 0x33, 0x00);
        ci = new ColorIndex((short) 60, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x33, 0x33, 0x99);
        ci = new ColorIndex((short) 62, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;
        c = new Color(0x33, 0x33, 0x33);
        ci = new ColorIndex((short) 63, c);
        colorCache.put(c, ci);
        this.palette[paletteCount++] = ci;

    }

    /**
     * Exact-match lookup through computePaletteIndex; unlike getNearestPaletteIndex, it neither
     * searches the palette nor caches.
     */
    private short getPaletteIndex(Color c, boolean background) {
        return computePaletteIndex(c, background, true);
    }

    /**
     * Returns the palette index for a colour. A colour not yet in colorCache is matched against
     * the palette by the closest hue, saturation and brightness, and the answer is cached. A null
     * colour is treated as white.
     */
    private short getNearestPaletteIndex(Color c) {
        if (c == null) {
            return getNearestPaletteIndex(Color.white);
        }
        ColorIndex ci = (ColorIndex) (colorCache.get(c));
        if (ci != null) {
            return ci.getIndex();
        }

        ci = new ColorIndex((short) 0, c);
        float mind = Float.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            ColorIndex c1 = palette[i];
            float ah = c1.getHue() - ci.getHue();
            ah = ah < 0.0f ? -ah : ah;
            // Hue differences above 0.4 are folded back as 0.8 minus the difference; for example,
            // 0.7 counts as 0.1.
            ah = ah > .4 ? (float) (.8 - ah) : ah;
            ah = ah * ah;
            float as = c1.getSaturation() - ci.getSaturation();
            as = as * as;
            float av = c1.getBrightness() - ci.getBrightness();
            av = av * av;
            float dis = (float) Math.sqrt(ah + as + av);
            // Only a strictly smaller distance replaces the current best, so on a tie the earlier
            // palette entry wins.
            if (dis < mind) {
                ci.setIndex(c1.getIndex());
                mind = dis;
            }
        }
        colorCache.put(c, ci);
        return ci.getIndex();
    }

    /**
     * Holds exactly as many slots as initPalette fills, so the nearest-colour loop meets no empty
     * entry.
     */
    private ColorIndex palette[] = new ColorIndex[46];

    /**
     * Maps a colour to a palette index only on an exact match, first against standard Java colours
     * and then against a fixed list of RGB components. A null colour gives 9; an unmatched colour
     * gives 22 for backgrounds and 0x7fff for text. Example: (0x33, 0x66, 0xff) passes all earlier
     * tests and returns 48, while (10, 20, 30) returns 22 or 0x7fff.
     */
    private short computePaletteIndex(Color c, boolean background, boolean isLowPalette) {
        // nearest-colour matching is switched off
        boolean matchNearest = false;
        if (c != null) {
            int rgb = c.getRGB();
            // getRGB includes the alpha byte, so these first comparisons need an opaque colour;
            // the component tests below look only at red, green and blue.
            if (rgb == Color.black.getRGB()) {
                return 8;
            } else if (rgb == Color.red.getRGB()) {
                return 10;
            } else if (rgb == Color.green.getRGB()) {
                return 11;
            } else if (rgb == Color.blue.getRGB()) {
                return 12;
            } else if (rgb == Color.yellow.getRGB()) {
                return 13;
            } else if (rgb == Color.white.getRGB()) {
                return 9;
            } else if (rgb == Color.magenta.getRGB()) {
                return 14;
            } else if (rgb == Color.cyan.getRGB()) {
                return 15;
            } else if (rgb == Color.lightGray.getRGB()) {
                return 22;
            } else if (rgb == Color.gray.getRGB()) {
                return 23;
            } else if (rgb == Color.orange.getRGB()) {
                // Color.orange is matched here, before the component tests, which give the same 51
                // for (0xff, 0xcc, 0x00).
                return 51;
            } else if (rgb == Color.darkGray.getRGB()) {
                return 63;
            }

            // Splits the packed RGB value into its three 8-bit components.
            int r = ((rgb >> 16) & 255);
            int g = ((rgb >> 8) & 255);
            int b = (rgb & 255);

            if (r == 0x00) {
                if (g == 0x00) {
                    if (b == 0x80) {
                        return 18;
                    }
                } else if (g == 0x80) {
                    if (b == 0x00) {
                        return 17;
                    } else if (b == 0x80) {
                        return 21;
                    }
                }

            } else if (r == 0x80) {
                if (g == 0x00) {
                    if (b == 0x00) {
                        return 16;
                    } else if (b == 0x80) {
                        return 20;
                    }
                } else if (g == 0x80) {
                    if (b == 0x00) {
                        return 19;
                    }
                }
            }

            if (r == 0x99) {
                if (g == 0x99) {
                    if (b == 0x99) {
                        return 24;
                    }
                }
            }

            if (r == 0x99) {
                if (g == 0x33) {
                    if (b == 0x66) {
                        return 25;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0xff) {
                    if (b == 0xcc) {
                        return 26;
                    }
                }
            }

            if (r == 0x66) {
                if (g == 0x00) {
                    if (b == 0x66) {
                        return 28;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0x80) {
                    if (b == 0x80) {
                        return 29;
                    }
                }
            }

            if (r == 0x00) {
                if (g == 0x66) {
                    if (b == 0xcc) {
                        return 30;
                    }
                }
            }

            if (r == 0xcc) {
                if (g == 0xcc) {
                    if (b == 0xff) {
                        return 31;
                    }
                }
            }

            if (r == 0x00) {
                if (g == 0xcc) {
                    if (b == 0xff) {
                        return 40;
                    }
                }
            }

            if (r == 0xcc) {
                if (g == 0xff) {
                    if (b == 0xff) {
                        return 41;
                    }
                }
            }

            if (r == 0xcc) {
                if (g == 0xff) {
                    if (b == 0xcc) {
                        return 42;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0xff) {
                    if (b == 0x99) {
                        return 43;
                    }
                }
            }

            if (r == 0x99) {
                if (g == 0xcc) {
                    if (b == 0xff) {
                        return 44;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0x99) {
                    if (b == 0xcc) {
                        return 45;
                    }
                }
            }

            if (r == 0xcc) {
                if (g == 0x99) {
                    if (b == 0xff) {
                        return 46;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0xcc) {
                    if (b == 0x99) {
                        return 47;
                    }
                }
            }

            if (r == 0x33) {
                if (g == 0x66) {
                    if (b == 0xff) {
                        return 48;
                    }
                }
            }

            if (r == 0x33) {
                if (g == 0xcc) {
                    if (b == 0xcc) {
                        return 49;
                    }
                }
            }

            if (r == 0x99) {
                if (g == 0xcc) {
                    if (b == 0x00) {
                        return 50;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0xcc) {
                    if (b == 0x00) {
                        return 51;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0x99) {
                    if (b == 0x00) {
                        return 52;
                    }
                }
            }

            if (r == 0xff) {
                if (g == 0x66) {
                    if (b == 0x00) {
                        return 53;
                    }
                }
            }

            if (r == 0x66) {
                if (g == 0x66) {
                    if (b == 0x99) {
                        return 54;
                    }
                }
            }

            if (r == 0x96) {
                if (g == 0x96) {
                    if (b == 0x96) {
                        return 55;
                    }
                }
            }

            if (r == 0x00) {
                if (g == 0x33) {
                    if (b == 0x66) {
                        return 56;
                    }
                }
            }

            if (r == 0x33) {
                if (g == 0x99) {
                    if (b == 0x66) {
                        return 57;
                    }
                }
            }

            if (r == 0x00) {
                if (g == 0x33) {
                    if (b == 0x00) {
                        return 58;
                    }
                }
            }

            if (r == 0x33) {
                if (g == 0x33) {
                    if (b == 0x00) {
                        return 59;
                    }
                }
            }

            if (r == 0x99) {
                if (g == 0x33) {
                    if (b == 0x00) {
                        return 60;
                    }
                }
            }

            if (r == 0x99) {
                if (g == 0x33) {
                    if (b == 0x66) {
                        return 61;
                    }
                }
            }

            if (r == 0x33) {
                if (g == 0x33) {
                    if (b == 0x99) {
                        return 62;
                    }
                }
            }

            if (r == 0x33) {
                if (g == 0x33) {
                    if (b == 0x33) {
                        return 63;
                    }
                }
            }

            if (matchNearest) {
                // return the nearest match based on rgb
                int avg = (r + g + b) / 3;
                double dr = Math.abs(avg - r) * 1.0 / avg;
                double dg = Math.abs(avg - g) * 1.0 / avg;
                double db = Math.abs(avg - b) * 1.0 / avg;
                if (dr <= 0.08 && dg <= 0.08 && db <= 0.08) {
                    if (avg >= 131 && avg < 151) {
                        c = new Color(150, 150, 150);
                    } else if (avg < 28) {
                        c = Color.black;
                    } else if (avg > 240) {
                        c = Color.white;
                    } else {
                        int d = snapGray(avg);
                        c = new Color(d, d, d);
                    }
                    return computePaletteIndex(c, background, false);
                } else {
                    Color color = new Color(snapGray(r), snapGray(g), snapGray(b));
                    return computePaletteIndex(color, background, false);
                }
            }
            // backgrounds fall back to light grey
            if (background) {
                return 22;
            }
            return 0x7fff;
        } else {
            return 9;
        }
    }

    private int snapGray(int i) {
        if (i >= 28 && i < 88) {
            return 51;
        } else if (i >= 89 && i < 130) {
            return 128;
        } else if (i >= 131 && i < 151) {
            return 150;
        } else if (i >= 152 && i < 175) {
            return 153;
        } else if (i >= 152 && i < 175) {
            return 153;
        } else if (i <= 240) {
            return 192;
        } else if (i > 241) {
            return 255;
        }
        return 0;
    }

    /**
     * Set once by the constructor from the word-wrap type and read only by wrapFlag.
     */
    private boolean word_wrap_off = false;
    private boolean word_wrap_on = false;

    /**
     * With type 0 the caller's choice is returned as is; otherwise the result is the forced-on
     * flag. For example, type 2 makes every call return true.
     */
    private boolean wrapFlag(boolean b) {
        return word_wrap_off ? b : word_wrap_on;
    }

    /**
     * Source of row keys: blockKey asks it for the PD of a block's y and height, and blocks that
     * get the same PD share one row.
     */
    private PDTable yTable = new PDTable(256);

    /**
     * Casts the property object to Number and truncates it to an int.
     */
    private int getNumberProperty(JRObjectResult obj, String name) {
        return ((Number) obj.getPropertyByName(name).getObject()).intValue();
    }

    private Color getColorProperty(JRObjectResult obj, String name) {
        return CCUtil.getColorPropertyByName(obj, name);
    }

    private Color getColorValue(JRObjectResult obj, String name) {
        return (Color) obj.getPropertyByName(name).getObject();
    }

    private boolean getFlagProperty(JRObjectResult obj, String name) {
        return CCUtil.getBooleanPropertyByName(obj, name);
    }

    private boolean getBoolValue(JRObjectResult obj, String name) {
        return ((Boolean) obj.getPropertyByName(name).getObject()).booleanValue();
    }

    private int getIntProperty(JRObjectResult obj, String name) {
        return CCUtil.getIntPropertyByName(obj, name);
    }

    private String getStringProperty(JRObjectResult obj, String name) {
        return CCUtil.getStringPropertyByName(obj, name);
    }

    /**
     * Trims the face name, so padded names produce the same style keys and font names.
     */
    private String getFontFace(JRObjectResult obj, String name) {
        return ((String) obj.getPropertyByName(name).getObject()).trim();
    }

    /**
     * True during publish's first pass; the add methods test it to record columns instead of
     * building blocks.
     */
    private boolean measuring = true;
    private short cellEncoding = 0;
    private boolean doubleByte = false;

    /**
     * The returned PD object itself serves as the hash key in pendingBlocks.
     */
    private Object blockKey(TxtBlock block) {
        PD key = yTable.getPD(block.y, block.height);
        return key;
    }

    private List childList(List target) {
        return target;
    }

    /**
     * Follows chains of type-8192 references until a non-reference object is reached.
     */
    private JRObjectResult resolveReference(JRObjectResult obj) {
        int type = obj.getObjectType();
        while (type == 8192) {
            obj = ((DSReference) obj).getRefData();
            type = obj.getObjectType();
        }

        return obj;
    }

    /**
     * Turns the current page's blocks into sheet rows. Blocks are sorted by y, then by height, and
     * grouped into rows. Each row is written with its styles to the current sheet starting at
     * rowOffset, and every cell's estimated width can raise its column's entry in columnWidths. A
     * new sheet is started first when the page would reach rowsPerSheet.
     */
    private void writeRows() {
        int size = pendingBlocks.size();
        if (size == 0) {
            return;
        }
        if (needsDefaultStyle) {
            workbook.createCellStyle();
            needsDefaultStyle = false;
        }
        TxtBlock[] sortArray = new TxtBlock[size];
        int ptr = 0;
        int rowNumber = 0;
        // sort and place the entries
        for (Enumeration e = pendingBlocks.elements(); e.hasMoreElements();) {
            TxtBlock block = (TxtBlock) e.nextElement();
            // find the insertion slot by y, then by height
            int bs = 0;
            // Insertion sort: equal y values are ordered by height, and equal heights keep their
            // arrival order.
            while (bs < ptr &&
                    (block.y > sortArray[bs].y
                            || (block.y == sortArray[bs].y &&
                            block.height >= sortArray[bs].height))) {
                bs++;
            }
            // now stick it in this slot
            System.arraycopy(sortArray, bs, sortArray, bs + 1, ptr - bs);
            sortArray[bs] = block;
            ptr++;
        }
        // build a list of block-lists (HSSFRows)
        int min_height = sortArray[0].y + sortArray[0].height / 2;
        int min_height2 = sortArray[0].height;
        pendingBlocks.put(blockKey(sortArray[0]), new Integer(rowNumber));
        for (int m = 0; m < ptr; m++) {
            if (sortArray[m].y < min_height) {
                // From here pendingBlocks maps each key to an Integer row number instead of a
                // block.
                pendingBlocks.put(blockKey(sortArray[m]), new Integer(rowNumber));
                if (sortArray[m].height < min_height2) {
                    min_height = sortArray[m].y + sortArray[m].height / 2;
                    min_height2 = sortArray[m].height;
                }
            } else {
                pendingBlocks.put(blockKey(sortArray[m]), new Integer(++rowNumber));
                min_height = sortArray[m].y + sortArray[m].height / 2;
                min_height2 = sortArray[m].height;
            }

        }

        // One vector per row number, filled from textBlocks, so blocks that share a key, which
        // pendingBlocks held only once, are still written.
        List rows = new ArrayList();
        for (int m = 0; m <= rowNumber; m++) {
            rows.add(new Vector());
        }
        Vector temp = null;
        for (int m = 0, size2 = textBlocks.size(); m < size2; m++) {
            TxtBlock block = (TxtBlock) textBlocks.get(m);
            temp = (Vector) rows.get((Integer) pendingBlocks.get(blockKey(block)));
            temp.add(block);
        }
        // Cleared so the next page starts without row keys.
        pendingBlocks.clear();

        // Example: with rowsPerSheet 100, rowOffset 90 and 9 rows, 90 + 9 + 1 reaches 100 and a
        // new sheet begins. A page's rows always go onto a single sheet.
        if (currentSheet == null) {
            newSheet();
        } else if (rowOffset + rows.size() + 1 >= rowsPerSheet) {
            // start a new sheet when the row limit would be reached
            applyColumnWidths();
            // newSheet resets columnWidths, so the finished sheet's widths were applied just
            // before it.
            newSheet();
        }

        for (int m = 0, size2 = rows.size(); m < size2; m++) {
            // get the blocks of each row
            List list = (List) (rows.get(m));
            if (list.isEmpty()) {
                continue;
            }
            // Rows are placed after those of earlier pages on the same sheet.
            HSSFRow row = currentSheet.createRow(m + rowOffset);
            List sortList = list;
            for (int n = 0; n < sortList.size(); n++) {
                // get each text block in the row
                TxtBlock block = (TxtBlock) sortList.get(n);
                // the column this block is to be stored in
                Object pd = columnTable.getPD(block.x, block.width);
                // The lookup relies on getPD returning a PD that makeColumnTable indexed; the
                // Short is the merged sheet column.
                int column = ((Short) columnIndexes.get(pd)).intValue();
                HSSFCell cell = row.createCell((short) (column));

                // POI writes a cell's text as UTF-16 by itself when it needs double bytes.
                setValue(cell, block);
                // The style is shared, not copied, so it must not be altered per cell.
                cell.setCellStyle(block.cellStyle);

                // The width estimate is in characters: the whole length for single-line text,
                // otherwise the longest segment that ends in a newline. Example: "ab\ncdef\n"
                // gives 4.
                int wid = 0;
                if (block.text.indexOf("\n") == -1) {
                    wid = block.text.length();
                } else {
                    String txt = block.text;
                    int total = 0;
                    int idx;
                    int start = 0;
                    while ((idx = (txt.indexOf("\n", start))) != -1) {
                        total = (idx - start) > total ? (idx - start) : total;
                        start = idx + 1;
                    }
                    wid = total;
                }

                // Texts of up to 3 characters count as 4.
                if (wid <= 3) {
                    wid = 4;
                }
                // Example: 12 characters at 10 pt give 12 × 10 × 1.38 × 21 = 3477.6, truncated to
                // 3477. A block 2000 units wide gives 2000 / 1.62 = 1234, so the cell asks for
                // 1234. The smaller value wins, and both are capped at Short.MAX_VALUE before the
                // cast.
                int val = (int) ((wid) * block.fontSize * 1.38 * 21);
                val = val > Short.MAX_VALUE ? Short.MAX_VALUE : val;

                short charsWidth = (short) (val);
                val = (int) (block.width / 1.62);
                val = val > Short.MAX_VALUE ? Short.MAX_VALUE : val;
                short defaultWidth = (short) val;
                // computed as 1/256th of a character width
                short colWidth = charsWidth > defaultWidth ? defaultWidth : charsWidth;
                // Each column keeps the widest request seen on the current sheet.
                if (colWidth > columnWidths[column]) {
                    columnWidths[column] = colWidth;
                }
            }
        }
        // rowOffset grows by every row slot of the page, including any skipped as empty.
        rowOffset += rows.size();
        textBlocks.removeAllElements();
    }

    /**
     * Starts at 1 and is incremented by newSheet after naming each sheet.
     */
    private int sheetNumber = 1;    // next sheet number
    /**
     * Rows already used on the current sheet; newSheet resets it to 0.
     */
    private int rowOffset = 0;
    /**
     * Holds -1 for columns that no cell on the current sheet has touched; applyColumnWidths leaves
     * those at the sheet default.
     */
    private short[] columnWidths;

    /**
     * Applies the collected column widths to the current sheet.
     */
    private void applyColumnWidths() {
        // Nothing is applied before the first sheet exists or when no column was measured.
        if (columnWidths == null || currentSheet == null) {
            return;
        }

        for (short c = 0; c < columnWidths.length; c++) {
            if (columnWidths[c] != -1) {
                currentSheet.setColumnWidth(c, columnWidths[c]);
            }
        }
    }

    /**
     * Names the sheet before incrementing sheetNumber, so the first sheet gets number 1, and
     * clears the widths and row offset inherited from the previous sheet.
     */
    private void newSheet() {
        currentSheet = (HSSFSheet) workbook.createSheet(sheetName());
        sheetNumber++;
        resetColumnWidths();
        rowOffset = 0;
    }

    private void resetColumnWidths() {
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = -1;
        }
    }

    /**
     * Every value is written as text, so numbers and dates from the report become string cells.
     */
    private void setValue(HSSFCell cell, TxtBlock block) {
        writeCell(cell, block);
    }


    private void writeCell(HSSFCell cell, TxtBlock block) {
        // The value is set before the type, so the cell already holds a string when its type is
        // fixed to STRING.
        cell.setCellValue(block.text);
        cell.setCellType(CellType.STRING);
    }

}
