/*
 * Builds one worksheet of a Biff workbook as three ordered record lists and writes them out.
 * records holds the fixed leading records made in the constructor plus ColInfo and Setup records.
 * cellRows and rows hold cell and Row records keyed by row number. tailRecords holds Window2, Scl,
 * Selection, merges, links, drawings, embedded chart substreams and the closing Eof. addCell and
 * the setters fill these lists; formulas are always parked, and charts, images and shapes are
 * parked when they carry references or offsets, until flushPending hands them to the
 * GlobalWorksheet and replayAll writes them. write emits records, then cells row by row, then Row
 * records, then the tail; save emits the same stream behind a small header, and load and
 * loadOffChart rebuild the lists from it and clear dirty.
 */
package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.Area;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.AttachedLabel;
import jet.export.excel.imp.xls.chart.Axcext;
import jet.export.excel.imp.xls.chart.AxesUsed;
import jet.export.excel.imp.xls.chart.Axis;
import jet.export.excel.imp.xls.chart.AxisLineFormat;
import jet.export.excel.imp.xls.chart.AxisParent;
import jet.export.excel.imp.xls.chart.Bar;
import jet.export.excel.imp.xls.chart.BoPPoP;
import jet.export.excel.imp.xls.chart.CaterRange;
import jet.export.excel.imp.xls.chart.Chart3D;
import jet.export.excel.imp.xls.chart.Chart;
import jet.export.excel.imp.xls.chart.ChartFormat;
import jet.export.excel.imp.xls.chart.ChartLine;
import jet.export.excel.imp.xls.chart.DataFormat1;
import jet.export.excel.imp.xls.chart.DefaultText;
import jet.export.excel.imp.xls.chart.DropBar;
import jet.export.excel.imp.xls.chart.Fbi;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Frame;
import jet.export.excel.imp.xls.chart.GelFrame;
import jet.export.excel.imp.xls.chart.Ifmt;
import jet.export.excel.imp.xls.chart.Legend;
import jet.export.excel.imp.xls.chart.Line;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.MarkerFormat;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.Text;
import jet.export.excel.imp.xls.chart.Tick;
import jet.export.excel.imp.xls.chart.Unknown1;
import jet.export.excel.imp.xls.chart.Unknown2;
import jet.export.excel.imp.xls.chart.Unknown3;
import jet.export.excel.imp.xls.chart.Unknown4;
import jet.export.excel.imp.xls.chart.Unknown5;
import jet.export.excel.imp.xls.chart.Unknown6;
import jet.export.excel.imp.xls.chart.Unknown7;
import jet.export.excel.imp.xls.chart.Unknown8;
import jet.export.excel.imp.xls.chart.Unknown9;
import jet.export.excel.imp.xls.chart.ValueRange;
import jet.export.excel.imp.xls.chartInfo.AreaInfo;
import jet.export.excel.imp.xls.chartInfo.BaseChartType;
import jet.export.excel.imp.xls.chartInfo.ChartInfoImp;
import jet.export.excel.imp.xls.chartInfo.SeriesInfoImp;
import jet.export.excel.imp.xls.objWrapper.BlankCellObj;
import jet.export.excel.imp.xls.objWrapper.BooleanCellObj;
import jet.export.excel.imp.xls.objWrapper.FormulaCellObj;
import jet.export.excel.imp.xls.objWrapper.LabelCellObj;
import jet.export.excel.imp.xls.objWrapper.NumberCellObj;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.Bof;
import jet.report.xls.BoolErr;
import jet.report.xls.CalcCount;
import jet.report.xls.CalcMode;
import jet.report.xls.ColInfo;
import jet.report.xls.DefColWidth;
import jet.report.xls.DefRowHeight;
import jet.report.xls.Delta;
import jet.report.xls.Dimensions;
import jet.report.xls.Eof;
import jet.report.xls.FtCf;
import jet.report.xls.FtCmo;
import jet.report.xls.FtEnd;
import jet.report.xls.FtPioGrbit;
import jet.report.xls.GridSet;
import jet.report.xls.Guts;
import jet.report.xls.Hcenter;
import jet.report.xls.MergeCells;
import jet.report.xls.MsoDrawingSelection;
import jet.report.xls.Obj;
import jet.report.xls.Pane;
import jet.report.xls.PicPath;
import jet.report.xls.PrintGridlines;
import jet.report.xls.PrintHeaders;
import jet.report.xls.Protect;
import jet.report.xls.RefMode;
import jet.report.xls.Region;
import jet.report.xls.Row;
import jet.report.xls.SaveRecalc;
import jet.report.xls.Scl;
import jet.report.xls.Script;
import jet.report.xls.Selection;
import jet.report.xls.Tip;
import jet.report.xls.Unknown;
import jet.report.xls.Vcenter;
import jet.report.xls.WsBool;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Pie;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.PlotArea;
import jet.report.xls.chart.PlotGrowth;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.Radar;
import jet.report.xls.chart.Scatter;
import jet.report.xls.chart.SerFormat;
import jet.report.xls.chart.Series;
import jet.report.xls.chart.SeriesText;
import jet.report.xls.chart.SertoCrt;
import jet.report.xls.chart.ShtProps;
import jet.report.xls.chart.SiIndex;
import jet.report.xls.chart.Surface;
import jet.report.xls.chart.Units;

import util.RandomAccessStream;

/**
 * Implements the ExcelWorkSheet API on top of a GlobalWorksheet, which supplies the string table,
 * font, color and image indexes, the drawing group and the pending lists keyed by sheetIndex.
 */
class Worksheet implements ExcelWorkSheet {

    /**
     * Shared workbook-level object; string, font, color, image and drawing-group indexes and the
     * parked replay lists are all reached through it, so every Worksheet is built with one.
     */
    private GlobalWorksheet globalSheet;

    /**
     * Leading records in output order; after the constructor, index 18 holds Setup and index 20
     * holds Dimensions, and ColInfo records are later inserted from index 20 so they sit just
     * before Dimensions.
     */
    private ArrayList records = new ArrayList(20);

    /**
     * Maps an Integer row number to an ArrayList of cell records (Blank or a subclass), kept in
     * ascending column order by putCell with at most one record per column.
     */
    private Hashtable cellRows = new Hashtable();
    /**
     * Records written after the Row records; Eof stays last because links and merges go in at
     * size() - 1 and drawings at tailIndex, which counts up from 0.
     */
    private ArrayList tailRecords = new ArrayList(8);
    /**
     * The same ColInfo objects that sit in records, in the same relative order; setColWidth and
     * colWidthPoints search this list by column range instead of scanning records.
     */
    private ArrayList colInfos = new ArrayList(4);

    /**
     * A repeated label text reuses the cached LabelSST's sstIndex, so addString is called once per
     * distinct text on this sheet.
     */
    private Hashtable sstCache = new Hashtable(); // <String, LabelSST>

    /**
     * Maps a BLabel cell to an Integer string-table index; converLabel reads it to swap those
     * cells for LabelSST records.
     */
    private Hashtable labelRefs = new Hashtable();

    /**
     * Drawing, OBJ and chart substream records are inserted here one after another, so from the
     * initial 0 the first drawing lands ahead of Window2; save and load carry the value across.
     */
    private int tailIndex = 0; // insert position for drawing records in the tail
    /**
     * Starts at 20, the index Dimensions gets in records, and grows by one with each ColInfo
     * added; setColWidth shows the index arithmetic.
     */
    private int colInfoBase = 0; // base index for inserting ColInfo records

    /**
     * Index in tailRecords at which the current MergeCells record was inserted; set by addRegion.
     */
    private int mergeIndex = 0;
    /**
     * Insertion index for the Fbi records of the chart being written; set by writeChart and
     * advanced by writeChartFont.
     */
    private int chartFontPos = 0;

    /**
     * Not changed by the methods here; save writes it and load reads it back, so it survives a
     * round trip.
     */
    private int elementCount = 0;
    /**
     * Key for this sheet's entries in the GlobalWorksheet pending lists and the number shown in
     * formula error messages; load sets it from its ssindex argument.
     */
    private int sheetIndex; // current sheet index
    private long lastModified; // last modify date
    private boolean dirty; // does this sheet Dirty
    /**
     * Number of drawings written so far; at 0 the next drawing carries the full group arrays and
     * becomes msoDrawing, above 0 it takes the short form and grows msoDrawing through
     * shiftDrawing. load recounts it from OBJ records.
     */
    private int drawingCount = 0;

    public static final byte X = 0;
    public static final byte Y = 1;

    /**
     * Maps an Integer row number to its Row record; putRow widens dimensions.firstRow and lastRow
     * to cover every key added.
     */
    private Hashtable rows = new Hashtable();

    /**
     * These fields keep the record objects placed in records by the constructor, so setters change
     * them in place and load refills the same objects from saved data.
     */
    private CalcMode calcMode;
    private CalcCount calcCount;
    private RefMode refMode;
    private Iteration iteration;
    private Delta delta;
    private SaveRecalc saveRecalc;
    private PrintHeaders printHeaders;
    private PrintGridlines printGridlines;
    private GridSet gridSet;
    private DefRowHeight defRowHeight;
    private WsBool wsBool;
    private Header header;
    private Footer footer;
    private Hcenter hcenter;
    private Vcenter vcenter;
    private DefColWidth defColWidth;
    private Dimensions dimensions;
    private MergeCells mergeCells;
    private Index indexRecord;

    /**
     * It is the first drawing of the sheet; shiftDrawing rewrites its shapeData slots 2 and 14,
     * and 3 and 15 for large values, whenever another drawing follows.
     */
    private MsoDrawing msoDrawing; // works for Image and Chart;
    /**
     * It is 18 after the constructor, and setPageInfo replaces the record at that index.
     */
    private int setupIndex; // indicates where Setup Record start;

    /**
     * setZoom rewrites its numerator and denominator; load replaces it with the Scl read from
     * saved data.
     */
    private Scl scl; // holds the zoom value

    /**
     * Formula records queued by addCell; they become cells only when replayFormulas compiles them.
     */
    private List formulas = new ArrayList();
    /**
     * ChartStore entries for charts that had references or offsets when added; written by
     * replayChartStores.
     */
    private List chartStores = new ArrayList();
    /**
     * ImageStore entries for images whose location had offsets; written by replayImageStores.
     */
    private List imageStores = new ArrayList();
    /**
     * ShapeStore entries for shapes whose location had offsets; written by replayShapeStores.
     */
    private List shapeStores = new ArrayList();

    /**
     * Reused BUnicode for the next label; putLabel sets it to null after passing it to addString,
     * so the next new string gets a fresh object instead of changing that one.
     */
    private BUnicode pendingString; //a reference string

    /**
     * Builds the default record set: 21 leading records in a fixed order and a four-record tail of
     * Window2, Scl, Selection and Eof, then marks the sheet dirty.
     */
    Worksheet(GlobalWorksheet globalSheet) { // every Worksheet need to have a Global.
        this.globalSheet = globalSheet;

        // create the general records;
        Bof bof = new Bof((short) 0x0010, (short) 0x0DBB, 0x00C1);
        // Bof goes first, since write and save emit records in list order.
        records.add(bof);

        indexRecord = new Index();
        records.add(indexRecord);

        calcMode = new CalcMode();
        records.add(calcMode);

        calcCount = new CalcCount();
        records.add(calcCount);

        refMode = new RefMode();
        records.add(refMode);

        iteration = new Iteration();
        records.add(iteration);

        delta = new Delta();
        delta.maxChange = 0.001;
        records.add(delta);

        saveRecalc = new SaveRecalc();
        saveRecalc.recalc = 1;
        records.add(saveRecalc);

        printHeaders = new PrintHeaders();
        records.add(printHeaders);

        printGridlines = new PrintGridlines();
        records.add(printGridlines);

        gridSet = new GridSet();
        gridSet.gridSet = 1;
        records.add(gridSet);

        Guts guts = new Guts((short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0);
        records.add(guts);

        defRowHeight = new DefRowHeight();
        defRowHeight.options = 0x0000;
        defRowHeight.height = 0x00FF;
        records.add(defRowHeight);

        wsBool = new WsBool();
        wsBool.flags = 0x04C1;
        records.add(wsBool);

        header = new Header("");
        records.add(header);

        footer = new Footer("");
        records.add(footer);

        hcenter = new Hcenter();
        records.add(hcenter);

        vcenter = new Vcenter();
        records.add(vcenter);

        // just store the index, and we will insert later;
        setupIndex = records.size();
        // setupIndex was taken before this add, so it is 18, the slot this Setup occupies and the
        // one setPageInfo overwrites.
        Setup setup = new Setup();
        records.add(setup);

        defColWidth = new DefColWidth();
        defColWidth.width = 0x8;
        records.add(defColWidth);

        dimensions = new Dimensions();
        // colInfoBase equals the index Dimensions is about to get (20), so ColInfo records
        // inserted later land in front of it.
        colInfoBase = 20;
        records.add(dimensions);

        // create the tail records; WINDOW2 holds
        // many options, eg. selected status
        Window2 window2 = new Window2();
        // Window2 is later found by its opcode (setSelected, setWindowsOption), because drawings
        // inserted at tailIndex push it further back.
        tailRecords.add(window2);

        // create the SCL record: to hold the zoom value
        scl = new Scl((short) 0x1, (short) 0x1);
        tailRecords.add(scl);

        // Selection
        Selection selection = new Selection((byte) 0x03, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x1);
        tailRecords.add(selection);

        // Eof.
        Eof eof = new Eof();
        // Eof is the last tail record; links, merges and drawings are all inserted before it.
        tailRecords.add(eof);

        // update the lastModified and set the dirty to true;
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    //----------------------------------------------------------------------------------------
    //
    // Element stuff: Cell, Row, Column, Handle
    //
    //----------------------------------------------------------------------------------------


    public void addCell(ExcelCell cell) {
        // Every ExcelCell handed in must be a BlankCellObj subclass; getCellType picks the record:
        // 1 number, 2 label, 0 blank, 4 boolean or error, anything else formula.
        BlankCellObj cellObj = (BlankCellObj) cell;
        short xfidx = cellObj.getXfIdx();
        switch (cellObj.getCellType()) {
            case 1:
                NumberCellObj ncelo = (NumberCellObj) cellObj;
                BNumber bnumber = new BNumber(cellObj.getRow(), cellObj.getCol(), xfidx, 0);
                bnumber.setValue(ncelo.getValue());
                putCell(bnumber);
                break;
            case 2:
                // Labels go through the shared string table instead of a direct cell record, see
                // putLabel.
                putLabel((LabelCellObj) cellObj, xfidx);
                break;
            case 0:
                Blank blank = new Blank(cellObj.getRow(), cellObj.getCol(), xfidx);
                putCell(blank);
                break;
            case 4:
                BooleanCellObj bcel = (BooleanCellObj) cellObj;
                BoolErr boolErr = new BoolErr(cellObj.getRow(), cellObj.getCol(), xfidx,
                        bcel.getBooleanValue(), bcel.getErrorValue());
                putCell(boolErr);
                break;
            default:
                // Formulas are only queued here; replayFormulas compiles and places them later, so
                // until then they add no cell and do not widen dimensions.
                FormulaCellObj fcel = (FormulaCellObj) cellObj;
                Formula formula = new Formula(cellObj.getRow(), cellObj.getCol(), xfidx);
                formula.setFormulaStr(fcel.getFormulaStr());
                formula.setValue(fcel.getValue());
                formulas.add(formula);
                break;
        }

        // here we add the info for objects like colspan,
        addCellExtras(cellObj, xfidx);
        // since the cell can be reuse
        cellObj.setCanBeReuse(true);
    }

    // here we just parse the origin formula before put into Blank list
    private void compileFormula(Formula cell) throws IOException {
        // splitFormulaRefs returns the formula to use; when its flag is set the cell is written as
        // a BNumber holding the formula's value and nothing is parsed.
        Formula newformula = globalSheet.splitFormulaRefs(cell);

        // the formula can be replaced by its plain value
        if (newformula.getFlag()) {
            BNumber formula = new BNumber(newformula.getRow(), newformula.getCol(), newformula.getIxfe(), 0);
            formula.setValue(newformula.getValue());
            putCell(formula);
        } else {
            // Three cases follow: tokens null with a formula string is compiled, tokens present
            // with no string was compiled earlier and is placed as is, and anything else, both
            // present or both missing, is an error. Each path places either the Formula or a
            // BNumber fallback carrying getValue().
            StringBuffer buffer = null;
            try {
                boolean flag = false;
                boolean succeed = false; // for JRLog
                if ((newformula.tokens == null) && (newformula.getFormulaStr() != null)) {
                    // doing the parse
                    Script script = new Script();
                    // compile fills tokens; its errors and warnings are gathered into one buffer
                    // for the log message.
                    newformula.tokens = script.compile(newformula.getFormulaStr(), newformula);
                    // get errors message
                    buffer = script.getErrors();
                    buffer.append(script.getWarnnings().toString());
                    // formulaLength is the compiled length, or 0 when compiling produced nothing.
                    newformula.formulaLength = (newformula.tokens != null)
                            ? (short) newformula.tokens.length : (short) 0x0;
                    // A nonzero script.errorCount or a null result counts as a failure, even if some bytes
                    // were produced.
                    if ((script.errorCount != 0) || (newformula.tokens == null)) {
                        flag = true;
                    } else {
                        succeed = true;
                    }
                // if the object already has been parsed, don't do it again
                } else if ((newformula.tokens != null) && (newformula.getFormulaStr() == null)) {
                    succeed = true;
                } else {
                    buffer = new StringBuffer("Please Input the formula expression");
                    flag = true;
                }
                if (succeed) { //if parse the formula successfully, add it;
                    // setMaxIndex is told this sheet's index only when the formula is placed as a
                    // Formula, never on the fallback paths.
                    globalSheet.setMaxIndex(sheetIndex);
                    putCell(newformula);
                }
                if (flag) {
                    // The message is built only when level 2 errors are enabled, but the fallback
                    // cell is written either way.
                    if (JRLog.isError(2)) {
                        JRLog.error(2, buildErrorMessage(buffer, newformula, null));
                    }
                    // after the tip output, we need to replace the value for this cell, anyway
                    BNumber formula = new BNumber(newformula.getRow(), newformula.getCol(), newformula.getIxfe(), 0);
                    formula.setValue(newformula.getValue());
                    putCell(formula);
                }
            // NoClassDefFoundError is passed on, other errors fall back to the plain value
            } catch (NoClassDefFoundError e) {
                throw e;
            } catch (Error e) {
                // buffer is still null if the Error was thrown before compile returned;
                // buildErrorMessage then leaves out the buffer part.
                if (JRLog.isError(2)) {
                    JRLog.error(2, buildErrorMessage(buffer, newformula, e));
                    JRLog.error(2, e);
                }
                BNumber formula = new BNumber(newformula.getRow(), newformula.getCol(), newformula.getIxfe(), 0);
                formula.setValue(newformula.getValue());
                putCell(formula);
            }
        }
    }

    // compose the error message, so later we can easily find it;
    private String buildErrorMessage(StringBuffer buffer, Formula cell, Error e) {
        // Example: an unnamed sheet with sheetIndex 2, a formula at row 4 column 2 and buffer "bad
        // token" gives "Parse the formular sheet3r(4)c(2) produce error :bad token"; a named sheet
        // shows its unquoted sheetName in place of sheet3.
        String temp = "Parse the formular ";
        if (sheetName != null) {
            temp += sheetName;
        } else {
            temp +=  "sheet" + (sheetIndex + 1);
        }
        temp += "r(" + cell.row + ")c(" + cell.col  + ") produce error ";
        if (buffer != null) {
            temp += ":" + buffer.toString();
        }
        if (e != null) {
            temp += e.getMessage();
        }
        return temp;
    }

    /**
     * A span of 1 or less in both directions adds no merge; otherwise the covered rectangle
     * becomes a Region, e.g. rowspan 2 and colspan 3 at row 5 column 1 cover rows 5 to 6 and
     * columns 1 to 3.
     */
    private void addCellExtras(BlankCellObj celo, short oxfidx) {
        int rowspan = celo.getRowSpan();
        int colspan = celo.getColSpan();
        if ((rowspan <= 1) && (colspan <= 1)) {
            // do nothing!
        } else {
            // add the merge cells
            int row = celo.getRow();
            int col = celo.getCol();
            Region region = new Region(row, (short) col, (row + rowspan - 1), (short) (col + colspan - 1));
            addRegion(region);

            // if the cell has xfIndex, add N-1
            if (oxfidx > 0) {
                // With a positive xf index, each covered cell except the top-left gets a Blank
                // with the same format; the 2 by 3 example adds 5 Blanks, each going through
                // putCell so it replaces any cell already there.
                for (int i = 0; i < rowspan; i++) {
                    for (int j = 0; j < colspan; j++) {
                        if ((i == 0) && (j == 0)) {
                            continue;
                        } else {
                            putCell(new Blank(row + i, col + j, oxfidx));
                        }
                    }
                }
            }
        }
        // add hyperlink objects
        HLink hlink = celo.getLink();
        // Links are attached whether or not the cell spans.
        if (hlink != null) {
            addHLink(hlink);
        }
        // update the lastModified and set the dirty to true;
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    // add a hyperlink Object to tail
    private void addHLink(HLink hlink) {
        // Inserting at size() - 1 keeps Eof last; the Tip, if any, goes right after its HLink.
        tailRecords.add(tailRecords.size() - 1, hlink);
        Tip tip = hlink.getTip();
        if (tip != null) {
            tailRecords.add(tailRecords.size() - 1, tip);
        }
    }

    // a new MergeCells record is started once the current one holds 1023 regions
    private int addRegion(Region region) {
        // The first region creates a MergeCells record just before Eof.
        if (mergeCells == null) {
            mergeCells = new MergeCells();
            mergeIndex = tailRecords.size() - 1;
            tailRecords.add(mergeIndex, mergeCells);
        }
        // Example: regions 1 to 1023 fill the first record; the 1024th creates a new MergeCells
        // before Eof and becomes its index 0, which is the value returned.
        if (mergeCount() == 1023) {
            mergeCells = new MergeCells();
            mergeIndex = tailRecords.size() - 1;
            tailRecords.add(mergeIndex, mergeCells);
        }
        mergeCells.regions.add(region);
        // update the last modified time
        lastModified = System.currentTimeMillis();
        dirty = true;
        // The returned value is the region's index inside the current MergeCells record, not a
        // sheet-wide count.
        return mergeCells.regions.size() - 1;
    }

    // number of regions in the current MergeCells record
    private int mergeCount() {
        return mergeCells.regions.size();
    }

    // put the cell into its row, sorted by column
    private void putCell(Blank blank) {
        // ensureRow first makes a default Row record if none exists, so every row holding cells is
        // also written as a Row and lies inside dimensions.
        Integer irow = new Integer(blank.getRow());
        ensureRow(irow);

        ArrayList cells = (ArrayList) cellRows.get(irow);
        if (cells == null) {
            cells = new ArrayList(28);
            cells.add(blank);
            cellRows.put(irow, cells);
        } else {
            // findInsertIndex returns either the slot of a cell with the same column or the slot
            // before which the new column belongs.
            int position = findInsertIndex(cells, blank);
            if (cells.size() == position) {
                // if the position is the same as the size of list,
                // we can simply add this blankCellObject to the tail
                cells.add(position, blank);
            } else {
                // Same column: the new record replaces the old one, so re-adding a cell overwrites
                // it rather than duplicating it.
                Blank object = (Blank) cells.get(position);
                if (object.getCol() != blank.getCol()) {
                    cells.add(position, blank);
                } else {
                    // keep at most one Blank Object;
                    cells.set(position, blank);
                }
            }
        }

        // Only ever lowered (firstColumn) or raised (lastColumn) here, so the column bounds never shrink as cells are
        // added.
        int col = blank.getCol();
        if (dimensions.firstColumn > col) {
            dimensions.firstColumn = (short) col;
        }
        if (dimensions.lastColumn < col) {
            dimensions.lastColumn = (short) col;
        }
    }

    // get the LabelSST according to LabelCell
    private void putLabel(LabelCellObj cell, short xfIdx) {
        // A null or empty string is written as a Blank with the same format, not as a string
        // entry.
        String str = cell.getValue();
        if ((str == null) || (str.length() == 0)) {
            Blank blank = new Blank(cell.getRow(), cell.getCol(), xfIdx);
            putCell(blank);
        } else {
            // setHighByte is called only when a new BUnicode is made; a kept one gets the new text
            // via setChars and keeps its earlier setting.
            if (pendingString == null) {
                pendingString = new BUnicode(str);
                pendingString.setHighByte(true);
            } else {
                pendingString.setChars(str);
            }

            int insertedIndex = 0;
            // length is read after setChars, so it belongs to this string.
            int length = pendingString.getLength();
            // to check whether the string already exist in list
            LabelSST labelSST = (LabelSST) sstCache.get(str);
            // if need to use the Continue Record
            int cutPoint = (((pendingString.flags & 1) == 1) ? 513 : 258);
            if (length <= cutPoint) {
                if (labelSST == null) {
                    // The stored index is one less than what addString returns. The new LabelSST
                    // is cached under its text, and pendingString is cleared after being handed to
                    // addString.
                    insertedIndex = globalSheet.addString(pendingString, true) - 1;
                    labelSST = new LabelSST(cell.getRow(), cell.getCol(), xfIdx, insertedIndex);
                    sstCache.put(str, labelSST);
                    putCell(labelSST);
                    pendingString = null;
                } else {
                    // Cache hit: only a new LabelSST with the cached index is made, addString is
                    // not called, and pendingString is kept for the next label.
                    insertedIndex = labelSST.sstIndex;
                    LabelSST preLabelSST = new LabelSST(cell.getRow(), cell.getCol(), xfIdx, insertedIndex);
                    putCell(preLabelSST);
                }
            } else { // Must use the Continue record
                if (labelSST == null) {
                    // For long strings the global sst is created first when it is still null.
                    if (globalSheet.sst == null) {
                        globalSheet.insertSST();
                    }
                    insertedIndex = globalSheet.addString(pendingString, true) - 1;
                    labelSST = new LabelSST(cell.getRow(), cell.getCol(), xfIdx, insertedIndex);
                    // reset pendingString
                    sstCache.put(str, labelSST);
                    putCell(labelSST);
                    pendingString = null;
                } else {
                    insertedIndex = labelSST.sstIndex;
                    LabelSST preLabelSST = new LabelSST(cell.getRow(), cell.getCol(), xfIdx, insertedIndex);
                    putCell(preLabelSST);
                }
            }
            // update the last modified time
            lastModified = System.currentTimeMillis();
            dirty = true;
        }
    }

    /*
     * two kinds of insert 1. BlankCellObject list is null, or list is empty
     * 2.the list is NOT empty
     */
    // here for the both case, we will return a position int,
    // and for case1, the position will be 0, case2, 0 <= position <= list.size();
    private int findInsertIndex(ArrayList list, Blank celo) {
        // A null list gives -1; putCell never passes null, since it makes the list before calling.
        if (list == null) {
            return -1;
        }
        int endRow = list.size();
        // Here row holds the column of the new cell, and endRow starts as the list size.
        int row = celo.getCol();
        int searchIndex = -1;

        // if list is or null, just insert in front.
        if (endRow == 0) {
            searchIndex = 0;
        } else {
            // if list is not null, then lets find the insert index with
            // a 2-way-binarySearch
            if (row <= ((Blank) list.get(0)).getCol()) {
                searchIndex = 0;
            } else if (row > ((Blank) list.get(endRow - 1)).getCol()) {
                searchIndex = endRow;
            } else {
                // use the Binary search
                int startRow = 1;
                Blank searchCell;
                Blank preSearchCell;
                int mid;
                endRow = endRow - 1;
                // Example with columns [1, 4, 9]: inserting 5 tests mid 1 (4 < 5, move right),
                // then mid 2 where 9 > 5 and 4 < 5, giving 2; inserting 4 stops at mid 1 on the
                // equal column, which putCell then replaces.
                while (startRow <= endRow) {
                    mid = (startRow + endRow) / 2;
                    searchCell = (Blank) list.get(mid);
                    preSearchCell = (Blank) list.get(mid - 1);
                    if ((searchCell.getCol() > row) & (preSearchCell.getCol() < row)) {
                        searchIndex = mid;
                        break;
                    } else if (searchCell.getCol() > row) {
                        endRow = mid - 1;
                    } else if (searchCell.getCol() < row) {
                        startRow = mid + 1;
                    } else {
                        searchIndex = mid;
                        break;
                    }
                }
            }
        }
        return searchIndex;
    }

    // ensure the row is there
    private void ensureRow(Integer irow) {
        // A new row gets a Row with the same default arguments setRowHeight uses, and putRow
        // widens dimensions to include it.
        if (!rows.containsKey(irow)) {
            Row row = new Row(irow.intValue(), (short) 0, (short) 0x1, (short) 0xff, (short) 0x0, (short) 0x0, (short) 0x0);
            putRow(irow, row);
        }
    }

    // ============================================================
    // Embed object Insertion
    // ============================================================
    // drawing records of the first chart in the sheet
    private short chartDrawingRecords[] = { 0x000F, (short) 0xF002, 0x00C0, 0x0000,
            0x0010, (short) 0xF008, 0x0008, 0x0000,
            0x0002, 0x0000, 0x0401, 0x0000,
            0x000F, (short) 0xF003, 0x00A8, 0x0000,
            0x000F, (short) 0xF004, 0x0028, 0x0000,
            0x0001, (short) 0xF009, 0x0010, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
            0x0002, (short) 0xF00A, 0x0008, 0x0000,
            0x0400, 0x0000, 0x0005, 0x0000,
            0x000F, (short) 0xF004, 0x0070, 0x0000,
            0x0C92, (short) 0xF00A, 0x0008, 0x0000,
            0x0401, 0x0000, 0x0A00, 0x0000, 0x0093
    };

    // this record only used when there are more than one drawing in the worksheet;
    private short secondDrawingRecords[] = { 0x000F, (short) 0xF004, 0x0070, 0x0000,
            0x0C92, (short) 0xF00A, 0x0008, 0x0000,
            0x0402, 0x0000, 0x0A00, 0x0000, 0x0093
    };

    // writes the drawing, OBJ and the chart substream into the tail records
    private void writeChart(ChartInfoImp chartInfo, LocInfoImp locInfo) throws IOException {

        // Cell offsets of the anchor are turned into scales first, from column widths and row
        // heights as they stand when the chart is written.
        applyOffsets(locInfo);

        TypeInfo[] typeList = chartInfo.getTypeList();
        // The first type always exists here; a combo chart also reads typeList[1], so a combo
        // needs at least two entries.
        TypeInfo firstTypeInfo = typeList[0];
        TypeInfo secondTypeInfo = null;
        boolean X2YAxisType = chartInfo.isComboChart();
        if (X2YAxisType) {
            secondTypeInfo = typeList[1];
        }
        short chartProperties[] = { 0x007F, 0x0104, 0x0104, 0x00BF, 0x0008, 0x0008,
                0x0181, 0x004E, 0x0800, 0x0183, 0x004D, 0x0800,
                0x01BF, 0x0010, 0x0011, 0x01C0, 0x004D, 0x0800,
                0x01FF, 0x0008, 0x0008, 0x023F, 0x0000, 0x0002,
                0x03BF, 0x0000, 0x0008 };
        // get plot area info
        AreaInfo plotAreaInfo = chartInfo.getAreaInfo();

        firstTypeInfo.getType();
        if (X2YAxisType) {
            secondTypeInfo.getType();
        }
        // locate the place where write Axis info, which same for sheet and
        // workbook
        globalSheet.ensureDrawingGroup(0, 0);

        // The first drawing of a sheet is built from chartDrawingRecords and kept as msoDrawing;
        // later ones use secondDrawingRecords and add 120 to the first drawing's counters through
        // shiftDrawing.
        if (drawingCount == 0) {
            PicPath path = new PicPath(chartProperties);
            msoDrawing = new MsoDrawing(chartDrawingRecords, pointerBytes, locInfo, path, 1);
            tailRecords.add(tailIndex++, msoDrawing); // add chart
        } else {
            tailRecords.add(tailIndex++, new MsoDrawing(
                    secondDrawingRecords, pointerBytes, locInfo, new PicPath(chartProperties), 1));
            shiftDrawing(120);

        }

        // write OBJ
        Obj obj = new Obj(new FtCmo((short) 5, (short) 0x1, (short) 0x6011), new FtEnd(), null, null);
        // The OBJ carries object type 5; load checks that type to know a chart substream follows
        // and reads it with loadOffChart.
        tailRecords.add(tailIndex++, obj);

        // ---- first substream ----
        Bof chartBof = new Bof((short) 0x0020, (short) 0x18AF, 0x40C9);

        // The chart substream runs from this Bof to the chart's own Eof below; each add uses
        // tailIndex++, so the records stay contiguous and in this order.
        tailRecords.add(tailIndex++, chartBof);
        tailRecords.add(tailIndex++, new Header(""));
        tailRecords.add(tailIndex++, new Footer(""));
        tailRecords.add(tailIndex++, new Hcenter());
        tailRecords.add(tailIndex++, new Vcenter());
        tailRecords.add(tailIndex++, new Setup((short) 0x0000, (short) 0x12, (short) 0x0001, (short) 0x0001, (short) 0x0001, (short) 0x0004, (short) 0x0000, (short) 0x08D8, 0.5, 0.5,
                (short) 0x000F));
        tailRecords.add(tailIndex++, new Unknown((short) 0x3));

        // get font indexs
        int[] fontIndexes = new int[2];
        ChartFont chartFont = new ChartFont();
        // writeChartFont inserts at chartFontPos and advances it, and this loop advances tailIndex
        // once per font, so both stay past the two Fbi records and the next add lands after them.
        chartFontPos = tailIndex;
        for (short i = 0; i < fontIndexes.length; i++) {

            // Both entries use the same default ChartFont with types 0 and 1; each returned font
            // index is reused for the Fontx of the matching DefaultText further down.
            fontIndexes[i] = writeChartFont(chartFont, globalSheet, i);
            tailIndex++;
        }

        tailRecords.add(tailIndex++, new Protect());
        tailRecords.add(tailIndex++, new Units());
        tailRecords.add(tailIndex++, new Chart(0f, 0f, 0f, 0f));

        tailRecords.add(tailIndex++, new Begin());

        // just put it there before we know exactly what it is
        List unknownBegin = chartInfo.getUnknownBegin();
        // Records the chart info prepared in advance are copied in unchanged at this point.
        for (int i = 0; i < unknownBegin.size(); i++) {
            tailRecords.add(tailIndex++, unknownBegin.get(i));
        }
        tailRecords.add(tailIndex++, new Scl((short) 0x1, (short) 0x1));
        tailRecords.add(tailIndex++, new PlotGrowth(0x00010000, 0x00010000));
        // writeChartRects returns the position after its last insert, which becomes the new
        // tailIndex.
        tailIndex = writeChartRects(tailIndex, plotAreaInfo, globalSheet);

        chartInfo.getSeriesTotalNumber();
        // k counts series across all chart types and selects getPatternRecords(k), while i, the
        // type index, goes into SertoCrt for every series of that type.
        int k = 0;
        // for combo chart, we need two serTocrt,
        for (short i = 0; i < typeList.length; i++) {
            BaseChartType type = (BaseChartType) typeList[i];
            for (int j = 0; j < type.getSeriesNum(); j++) {
                SeriesInfoImp joSeries = type.getSeriesImp(j);
                // Series of a 1V type get 0x0003 as the Series type argument, all others 0x0001;
                // the three lengths come from the X, Y and Y1 value sizes.
                short chartType = (type.is1VSeriesChartType() ? (short) 0x0003
                        : (short) 0x0001);
                short catLen = joSeries.getXValueSize();
                short valLen = joSeries.getYValueSize();
                short bubLen = joSeries.getY1ValueSize();
                Series series = new Series(chartType,
                        (short) 0x0001, catLen,
                        valLen,
                        (short) 0x0001, bubLen);
                tailRecords.add(tailIndex++, series);
                tailRecords.add(tailIndex++, new Begin());
                // Four Ai records follow for name, Y values, X values and Y1 values, with first
                // arguments 0 to 3; each uses second argument 2 with its reference when one
                // exists, and 1 with null otherwise.
                if (joSeries.getSeriesNameRef() == null) {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x0, (byte) 0x1, (short) 0x0, (short) 0x0, null));
                } else {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x0, (byte) 0x2, (short) 0x0, (short) 0x0, joSeries.getSeriesNameRef()));
                }
                // put name here
                if (joSeries.getSeriesName() != null) {
                    // SeriesText is written only when a name is set, between the name Ai and the
                    // Y-value Ai.
                    tailRecords.add(tailIndex++, new SeriesText((short) 0x0, joSeries.getSeriesName()));
                }
                if (joSeries.getYValueRef() != null) {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x1, (byte) 0x2, (short) 0x0, (short) 0x0, joSeries.getYValueRef()));
                } else {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x1, (byte) 0x1, (short) 0x0, (short) 0x0, null));
                }
                if (joSeries.getXValueRef() != null) {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x2, (byte) 0x2, (short) 0x0, (short) 0x0, joSeries.getXValueRef()));
                } else {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x2, (byte) 0x1, (short) 0x0, (short) 0x0, null));
                }

                if (joSeries.getY1ValueRef() != null) {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x3, (byte) 0x2, (short) 0x0, (short) 0x0, joSeries.getY1ValueRef()));
                } else {
                    tailRecords.add(tailIndex++, new Ai((byte) 0x3, (byte) 0x1, (short) 0x0, (short) 0x0, null));
                }

                List patternList = joSeries.getPatternRecords(k);
                for (int l = 0; l < patternList.size(); l++) {
                    tailRecords.add(tailIndex++, patternList.get(l));
                }

                // key seTocrt
                tailRecords.add(tailIndex++, new SertoCrt(i));
                tailRecords.add(tailIndex++, new End());

                // started from 0
                k++;
            }

        }

        // SHTPROPS
        if (X2YAxisType) {
            tailRecords.add(tailIndex++, new ShtProps((short) 0x000B, (short) 0x0000));
        } else {
            tailRecords.add(tailIndex++, new ShtProps((short) 0x000A, (short) 0x0000));
        }
        // two default texts, each with its own font
        for (int i = 0; i < 2; i++) {
            // DefaultText ids are 2 and 3; each is followed by a Text and a Begin/End block
            // holding Pos, Fontx and an empty Ai, with Fontx pointing at fontIndexes[i].
            tailRecords.add(tailIndex++, new DefaultText((short) (0x0002 + i)));
            Text text = new Text((byte) 0x2, (byte) 0x2, (short) 0x1, 0,
                    -161, 63, 0, 0,
                    (short) 177, (short) 77, (short) 8320, (short) 0);

            tailRecords.add(tailIndex++, text);
            tailRecords.add(tailIndex++, new Begin());
            tailRecords.add(tailIndex++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));
            // here we use the specified font data
            tailRecords.add(tailIndex++, new Fontx((short) fontIndexes[i]));
            tailRecords.add(tailIndex++, new Ai((byte) 0x0, (byte) 0x1, (short) 0x0000, (short) 0x0000, null));
            tailRecords.add(tailIndex++, new End());
        }
        if (X2YAxisType) {
            // Combo charts pass 2 to AxesUsed and get a second AxisParent block further down;
            // other charts pass 1.
            tailRecords.add(tailIndex++, new AxesUsed((short) 0x0002));
        } else {
            // AXESUSED
            tailRecords.add(tailIndex++, new AxesUsed((short) 0x001));
        }
        // The primary AxisParent block opens here and closes at the End after the axis, plot area,
        // first-chart and optional Unknown4 records.
        tailRecords.add(tailIndex++, new AxisParent((short) 0, 1069, 1084, 1853, 2263));
        tailRecords.add(tailIndex++, new Begin());
        tailRecords.add(tailIndex++, new Pos((short) 0x2, (short) 0x2, 603, 1084, 2793, 2263));

        // write axis records
        List axisList = chartInfo.getAxisRecords();
        // A null axis list writes nothing for that part.
        if (axisList != null) {
            for (int i = 0; i < axisList.size(); i++) {
                tailRecords.add(tailIndex++, axisList.get(i));
            }
        }

        AreaInfo plotArea = chartInfo.getPlotArea();
        if (plotArea != null) {
            // PlotArea is written only when plot-area info exists, followed by its rect records.
            tailRecords.add(tailIndex++, new PlotArea());
            List frameList = plotArea.getRectInfo();
            for (int i = 0; i < frameList.size(); i++) {
                tailRecords.add(tailIndex++, frameList.get(i));
            }

        }
        List firstChartList = chartInfo.getFirstChart();
        for (int i = 0; i < firstChartList.size(); i++) {
            tailRecords.add(tailIndex++, firstChartList.get(i));
        }

        // add unknown for axis
        if (chartInfo.hasAxisUnknown()) {
            // The same Unknown4 payload is written for the primary and, in combo charts, the
            // secondary axis block.
            byte[] axisUnknownData4 = { (byte) 0x53, 0x08, 0, 0, 0, 0 };
            tailRecords.add(tailIndex++, new Unknown4(axisUnknownData4));
        }
        tailRecords.add(tailIndex++, new End());
        if (X2YAxisType) {
            // The secondary block repeats the primary layout with its own AxisParent position and
            // axis list.
            tailRecords.add(tailIndex++, new AxisParent((short) 0x1, 724, 1585, 1578, 1159));
            tailRecords.add(tailIndex++, new Begin());
            tailRecords.add(tailIndex++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));
            List secondAxisList = chartInfo.getSecondAxisRecords();
            if (secondAxisList != null) {
                for (int i = 0; i < secondAxisList.size(); i++) {
                    tailRecords.add(tailIndex++, secondAxisList.get(i));
                }
            }

            if (chartInfo.hasAxisUnknown()) {
                byte[] axisUnknownData4 = { (byte) 0x53, 0x08, 0, 0, 0, 0 };
                tailRecords.add(tailIndex++, new Unknown4(axisUnknownData4));
            }
            tailRecords.add(tailIndex++, new End());
        }
        // put title records;
        List titleList = chartInfo.getTitleRecords();

        for (int i = 0; i < titleList.size(); i++) {
            tailRecords.add(tailIndex++, titleList.get(i));
        }

        // put axis format records here
        List axisFormatList = chartInfo.getFirstAxisFormatRecords();
        if (axisFormatList != null) {
            for (int i = 0; i < axisFormatList.size(); i++) {
                tailRecords.add(tailIndex++, axisFormatList.get(i));
            }
        }
        List axisFormatList1 = chartInfo.getSecondAxisFormatRecords();
        if (axisFormatList1 != null) {
            for (int i = 0; i < axisFormatList1.size(); i++) {
                tailRecords.add(tailIndex++, axisFormatList1.get(i));
            }
        }

        // put data label here
        List dataLabelList = chartInfo.getDataLabelRecords();
        for (int i = 0; i < dataLabelList.size(); i++) {
            tailRecords.add(tailIndex++, dataLabelList.get(i));
        }

        List unknownEndList = chartInfo.getUnknownEnd();
        for (int i = 0; i < unknownEndList.size(); i++) {
            tailRecords.add(tailIndex++, unknownEndList.get(i));
        }

        // chart end
        tailRecords.add(tailIndex++, new End());

        // ---- second substream ----
        List records2 = chartInfo.produceDataRecords();
        // The data substream's Dimensions spans rows 0 to rowNum - 1 and columns 0 to colNum, so 5
        // data rows give lastRow 4.
        int rowNum = chartInfo.getDataRowNumber();
        short colNum = chartInfo.getDataColumnNumber();

        tailRecords.add(tailIndex++, new Dimensions(0, // firstRow
                rowNum - 1, // lastRow
                (short) 0x0, // firstCol
                colNum // lastCol
                ));

        for (int i = 0; i < records2.size(); i++) {
            tailRecords.add(tailIndex++, records2.get(i));
        }
        // chart eof
        tailRecords.add(tailIndex++, new Eof());
        // drawingCount rises only after the whole chart is in place; later drawings then take the
        // short form.
        drawingCount++;

        // when modify content, the last modified time must be updated.
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * plotPending is set whether the chart is written now or stored, and replayAll then calls
     * markExternSheet for this sheet. readyWrite runs before the check, so both paths work on a
     * prepared ChartInfoImp.
     */
    public void addChart(ChartInfo chartInfo, LocInfo locInfo) throws DocumentException {

        plotPending = true;

        ChartInfoImp chartInfoImp = (ChartInfoImp) chartInfo;
        chartInfoImp.readyWrite();
        LocInfoImp locInfoImp = (LocInfoImp) locInfo;
        // if contains dynamic stuff, should store and replay
        if ((chartInfoImp.hasRef() || locInfoImp.hasOffsets())) {
            // A chart with references or offsets is kept with its location and written later by
            // replayChartStores; dirty is set now since the sheet has changed.
            ChartStore cs = new ChartStore(chartInfoImp, locInfoImp);
            chartStores.add(cs);
            // update the last modified time
            lastModified = System.currentTimeMillis();
            dirty = true;
        } else {
            // otherwise, write immediately
            try {
                // Otherwise it goes straight into the tail, with any IOException wrapped in
                // DocumentException.
                writeChart(chartInfoImp, locInfoImp);
            } catch (IOException ioex) {
                throw new DocumentException(ioex);
            }
        }

    }

    // write the chart font
    private int writeChartFont(BFont font, GlobalWorksheet sheet, short type) {
        // Gets the font's global index from getFontIndex and inserts an Fbi with the font height,
        // the type passed in (0 or 1 from writeChart) and that index; the caller keeps its own
        // tailIndex in step.
        int fontIndex = sheet.getFontIndex(font);
        tailRecords.add(chartFontPos++, new Fbi((short) 0x15AE, (short) 0x0C21, font.getHeight(),
                type, (short) fontIndex));
        // update info
        lastModified = System.currentTimeMillis();
        dirty = true;
        return fontIndex;
    }

    // write the plot area frame: the given rects, or a default frame
    private int writeChartRects(int pos, AreaInfo plotAreaInfo, GlobalWorksheet sheet) {
        // With plot area info, its rect records are copied; without it, a default Frame block with
        // LineFormat and AreaFormat is written. pos moves past each insert and is returned for the
        // caller's tailIndex.
        if (plotAreaInfo != null) {
            List list = plotAreaInfo.getRectInfo();
            for (int i = 0; i < list.size(); i++) {
                tailRecords.add(pos++, list.get(i));
            }
        } else {
            tailRecords.add(pos++, new Frame((short) 0, (short) 3));
            tailRecords.add(pos++, new Begin());
            tailRecords.add(pos++, new LineFormat(0x00000000, (short) 0x05, (short) 0xFFFF, (short) 0x08, (short) 0x4D));
            tailRecords.add(pos++, new AreaFormat(0x00FFFFFF, 0x00000000, (short) 1, (short) 1, (short) 9, (short) 8));
            tailRecords.add(pos++, new End());
        }
        // update the lastModified time
        lastModified = System.currentTimeMillis();
        dirty = true;
        return pos;
    }

    // writes the drawing and OBJ records of an image
    private void writeImage(ImgInfo imgInfo, LocInfoImp locInfo, int imgIndex) {
        // The drawing reference for imgIndex is registered with the global sheet before any record
        // is built.
        globalSheet.addDrawingOneRef(0, imgIndex);

        applyOffsets(locInfo);
        // smallRecs serves the first drawing of the sheet and smallRecs1 later ones; both are
        // locals, so the edits below touch only this image.
        short smallRecs[] = { 0x000F, (short) 0xF002, 0x00F2, 0x0000,
                0x0010, (short) 0xF008, 0x0008, 0x0000,
                0x0002, 0x0000, 0x0401, 0x0000,
                0x000F, (short) 0xF003, 0x00DA, 0x0000,
                0x000F, (short) 0xF004, 0x0028, 0x0000,
                0x0001, (short) 0xF009, 0x0010, 0x0000,
                0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
                0x0002, (short) 0xF00A, 0x0008, 0x0000,
                0x0400, 0x0000, 0x0005, 0x0000,
                0x000F, (short) 0xF004, 0x00A2, 0x0000,
                0x04B2, (short) 0xF00A, 0x0008, 0x0000,
                0x0401, 0x0000, 0x0A00, 0x0000, 0x0093 };

        short smallRecs1[] = { 0x000F, (short) 0xF004, 0x0098, 0x0000,
                0x04B2, (short) 0xF00A, 0x0008, 0x0000,
                0x0403, 0x0000, 0x0A00, 0x0000, 0x0093 };

        // The picture path name comes from imgIndex, e.g. image3.png for index 3.
        String axisStr = "image" + imgIndex + ".png";

        // create picture record set
        short picFormat = 0x4104;
        short shapeProperties[] = {
                picFormat, (short) imgIndex, 0, (short) 0xC105,
                0x0050, 0, 0x013F, 0, 0x0006,
                0x01BF, 0, 0x0011,
                0x01C0, 0x000A, 0x0800,
                0x01CB, 0x2535, 0,
                0x01CE, 0, 0,
                0x01FF, 0, 0x0008,
                0x03BF, 0, 0x0008 };
        HLink hlink = imgInfo.getLink();
        if (hlink != null) {
            // With a link, the last entry of each drawing array changes, and the property list
            // gains a triple holding hlink.length before a changed final triple.
            smallRecs[52] = (short) 0x00a3;
            smallRecs1[12] = (short) 0x00a3;

            shapeProperties = new short[] { picFormat, (short) imgIndex, 0, (short) 0xC105,
                    0x0050, 0, 0x013F, 0, 0x0006,
                    0x01BF, 0, 0x0011,
                    0x01C0, 0x000A, 0x0800,
                    0x01CB, 0x2535, 0,
                    0x01CE, 0, 0,
                    0x01FF, 0, 0x0008,
                    (short) 0xC382, (short) hlink.length, 0,
                    0x03BF, 0x0008, 0x0008 };

        }

        // here if color is set, we need to update shapeProperties
        if (imgInfo.getBColor() != null) {
            // Index 13 is the same slot in both property lists. Both lists also keep indexes 16,
            // 17 and 19 in the same place.
            shapeProperties[13] = globalSheet.getColorIndex(imgInfo.getBColor());

        }

        // support for border weight
        int pt = (int) imgInfo.getBWeight();
        // pt * 4 * 3175 is split into low and high 16-bit halves in slots 16 and 17: 2 gives 25400
        // with high 0, and 6 gives 76200, stored as 10664 and 1. getBWeight is truncated to an int
        // first, and 0 keeps the list defaults.
        if (pt != 0) {
            // line width in EMUs
            shapeProperties[16] = (short) ((pt * 4 * 3175) & 0x0000FFFF);
            shapeProperties[17] = (short) ((pt * 4 * 3175 & 0xFFFF0000) >> 16);

        }

        // Slots 19 and 7 are overwritten only for nonzero values; zero keeps the list defaults.
        short lineStyle = imgInfo.getBStyle();
        if (lineStyle != 0) {
            shapeProperties[19] = (short) lineStyle;
        }
        if (imgInfo.color != 0) {
            shapeProperties[7] = imgInfo.color;
        }
        // the first drawing carries the whole drawing group
        if (drawingCount == 0) {
            // First drawing: it becomes msoDrawing, and rightOffset and bottomOffset are reloaded
            // from its shapeData so later shiftDrawing calls start from this drawing's values.
            PicPath picPath = new PicPath(shapeProperties, axisStr);
            msoDrawing = new MsoDrawing(smallRecs, pointerBytes, locInfo, picPath, 3);

            if (hlink != null) {
                msoDrawing.setHLink(hlink);
            }

            rightOffset = msoDrawing.shapeData[2];
            bottomOffset = msoDrawing.shapeData[14];
            tailRecords.add(tailIndex++, msoDrawing);

        } else {
            // Later drawing: the first drawing's counters grow by this record's own length.
            MsoDrawing msoDrawing1 = new MsoDrawing(smallRecs1, pointerBytes, locInfo,
                    new PicPath(shapeProperties, axisStr), 3);
            if (hlink != null) {
                msoDrawing1.setHLink(hlink);
            }
            tailRecords.add(tailIndex++, msoDrawing1);
            shiftDrawing(msoDrawing1.length);
        }
        drawingCount++;
        // write OBJ
        Obj obj = new Obj(new FtCmo((short) 8, (short) 0x1, (short) 0x6011),
                new FtEnd(), new FtCf((short) 0xFFFF), new FtPioGrbit((short) 0x0001));
        // Image OBJ records carry object type 8 plus FtCf and FtPioGrbit parts, while charts and
        // shapes pass null for those two.
        tailRecords.add(tailIndex++, obj);
    }

    // apply the offsets of the location from the column widths and row heights
    private void applyOffsets(LocInfoImp locInfo) {

        // Each side with a positive offset gets a scale equal to the size in points of its anchor
        // column or row; sides with zero or negative offset are not touched.
        if (locInfo.getLeftOffset() > 0) {
            double t = colWidthPoints((short) locInfo.getLeft());
            locInfo.setLeftScale(t);
        }
        if (locInfo.getRightOffset() > 0) {
            double t = colWidthPoints((short) locInfo.getRight());
            locInfo.setRightScale(t);
        }
        if (locInfo.getTopOffset() > 0) {
            double t = rowHeightPoints(locInfo.getTop());
            locInfo.setTopScale(t);
        }
        if (locInfo.getBottomOffset() > 0) {
            double t = rowHeightPoints(locInfo.getBottom());
            locInfo.setBottomScale(t);
        }
    }

    // get the rowHeight in Points
    private double rowHeightPoints(int rowIndex) {
        // setRowHeight stores points times 20, so a Row with height 300 gives 15.0; a row with no
        // Row record gives 12.75.
        Integer irow = new Integer(rowIndex);
        Row row = (Row) rows.get(irow);
        if (row != null) {
            return row.getHeight() / 20.0;
        }
        return 12.75;
    }

    /**
     * The same array object is handed to every MsoDrawing this class builds.
     */
    private byte pointerBytes[] = { 0x0, 0x0, 0x11, (byte) 0xf0, 0x0, 0x0, 0x0, 0x0 };

    public void addImage(ExcelImageInfo imgInfo, LocInfo locInfo) throws DocumentException {
        // The image index is resolved right away, even for images that are stored, so it is fixed
        // at add time; an IOException there becomes a DocumentException.
        int imgIndex = 0;
        try {
            imgIndex = globalSheet.imageIndex(((ImgInfo) imgInfo).getImg());
        } catch (IOException ex) {
            throw new DocumentException(ex);
        }
        LocInfoImp locInfoImp = (LocInfoImp) locInfo;
        // Only offsets defer an image. The store keeps the result of copy(), not the caller's
        // object, which is then flagged reusable either way.
        if (locInfoImp.hasOffsets()) {
            ImageStore is = new ImageStore(((ImgInfo) imgInfo).copy(), locInfoImp, imgIndex);
            imageStores.add(is);
        } else {

            writeImage((ImgInfo) imgInfo, locInfoImp, imgIndex);
        }
        ((ImgInfo) imgInfo).setReusable(true);
    }

    // writes the drawing and OBJ records of a shape; the layout depends on the shape type
    private void writeShape(ShapesInfo shapeInfo, LocInfoImp locInfo) {
        // adjust the top and bottom
        applyOffsets(locInfo);

        // type is both the switch key for the record layout and the object type written into the
        // OBJ at the end.
        int type = shapeInfo.getType();
        short smallRecs[] = { 0x000F, (short) 0xF002, 0x00C0, 0x0000,
                0x0010, (short) 0xF008, 0x0008, 0x0000,
                0x0002, 0x0000, 0x0401, 0x0000,
                0x000F, (short) 0xF003, 0x00A8, 0x0000,
                0x000F, (short) 0xF004, 0x0028, 0x0000,
                0x0001, (short) 0xF009, 0x0010, 0x0000,
                0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
                0x0002, (short) 0xF00A, 0x0008, 0x0000,
                0x0400, 0x0000, 0x0005, 0x0000,
                0x000F, (short) 0xF004, 0x0070, 0x0000,
                0x0142, (short) 0xF00A, 0x0008, 0x0000,
                0x0401, 0x0000, 0x0A00, 0x0000, 0x0093 };
        short smallRecs1[] = { 0x000F, (short) 0xF004, 0x0070, 0x0000,
                0x0142, (short) 0xF00A, 0x0008, 0x0000,
                0x0402, 0x0000, 0x0A00, 0x0000, 0x0093 };

        short shapeProperties[] = { 0x00BF, 0x0008, 0x0008,
                0x0181, 0x0009, 0x0800,
                0x0182, (short) 0x8000, 0x0000,
                0x01BF, 0x0000, 0x0011,
                0x01C0, 0x0040, 0x0800,
                0x01CB, 0x2535, 0x0000,
                0x01CE, 0x0000, 0x0000,
                0x01FF, 0x0008, 0x0008,
                0x03BF, 0x0000, 0x0008 };

        // Types 2, 3 and 4 change only slot 44 of smallRecs and slot 4 of smallRecs1; type 1 swaps
        // in its own property list; type 30 changes several drawing slots and uses a list with an
        // extra leading triple; other types keep the defaults.
        switch (type) {
            case 1:
                shapeProperties = new short[] { 0x00BF, 0x0008, 0x0008,
                        0x0144, 0x0004, 0x0000,
                        0x017F, 0x0000, 0x0001,
                        0x01BF, 0x0000, 0x0011,
                        0x01C0, 0x0040, 0x0800,
                        0x01CB, 0x2535, 0x0000,
                        0x01CE, 0x0000, 0x0000,
                        0x01FF, 0x0010, 0x0010,
                        0x03BF, 0x0000, 0x0008 };
                break;
            case 2:
                smallRecs[44] = (short) 0x0012;
                smallRecs1[4] = (short) 0x0012;
                break;
            case 3:
                smallRecs[44] = (short) 0x0032;
                smallRecs1[4] = (short) 0x0032;
                break;
            case 4:
                smallRecs[44] = (short) 0x0132;
                smallRecs1[4] = (short) 0x0132;
                break;
            case 30:
                smallRecs[2] = (short) 0x00C6;
                smallRecs[14] = (short) 0x00AE;
                smallRecs[42] = (short) 0x0076;
                smallRecs[52] = (short) 0x00A3;
                smallRecs1[2] = (short) 0x0076;
                smallRecs1[12] = (short) 0x00A3;
                smallRecs[44] = (short) 0x0022;
                smallRecs1[4] = (short) 0x0022;
                // Because of that leading triple, every property slot used for type 30 below sits
                // three places later than for other types: 16 for 13, 7 for 4, 13 for 10, 19 and
                // 20 for 16 and 17, 22 for 19.
                shapeProperties = new short[] { 0x00BF, 0x0008, 0x0008,
                        0x0147, 0x2A30, 0x0000,
                        0x0181, 0x0009, 0x0800,
                        0x0182, (short) 0x8000, 0x0000,
                        0x01BF, 0x0000, 0x0011,
                        0x01C0, 0x0040, 0x0800,
                        0x01CB, 0x2535, 0x0000,
                        0x01CE, 0x0000, 0x0000,
                        0x01FF, 0x0008, 0x0008,
                        0x03BF, 0x0000, 0x0008 };
                break;
            default:
                break;
        }
        // line color
        if (shapeInfo.color != null) {
            if (type == 30) {
                shapeProperties[16] = (short) globalSheet.getColorIndex(shapeInfo.color);
            } else {
                shapeProperties[13] = (short) globalSheet.getColorIndex(shapeInfo.color);
            }
        }

        // fill color
        if (shapeInfo.bgColor != null && type != 1) {
            // Fill color is ignored for type 1. Setting it also writes 0x0010 into slot 13 for
            // type 30 or slot 10 otherwise.
            if (type == 30) {
                shapeProperties[7] = (short) globalSheet.getColorIndex(shapeInfo.bgColor);
                shapeProperties[13] = 0x0010;
            } else {
                shapeProperties[4] = (short) globalSheet.getColorIndex(shapeInfo.bgColor);
                shapeProperties[10] = 0x0010;
            }
        }

        // line width in EMUs
        if (shapeInfo.weight != 0.0) {
            // shapeInfo.weight * 12700 split into 16-bit halves. A width of 1.0 gives 12700, high 0.
            int t = (int) (shapeInfo.weight * 4.0 * 3175.0);
            if (type == 30) {
                shapeProperties[19] = (short) (t & 0x0000FFFF);
                shapeProperties[20] = (short) ((t & 0xFFFF0000) >> 16);
            } else {
                shapeProperties[16] = (short) (t & 0x0000FFFF);
                shapeProperties[17] = (short) ((t & 0xFFFF0000) >> 16);
            }
        }

        // line style
        if (type == 30) {
            // Style is written for every shape, 0 included, unlike images, where 0 keeps the
            // default.
            shapeProperties[22] = shapeInfo.style;
        } else {
            shapeProperties[19] = shapeInfo.style;
        }

        // Corner applies only to type 30, stored as corner times 150 truncated, so 0.5 gives 75; a
        // value of -1.0 skips it.
        if (shapeInfo.getCorner() != -1.0 && type == 30) {
            shapeProperties[4] = (short) (int) (shapeInfo.getCorner() * 150.0);
        }

        globalSheet.ensureDrawingGroupIdx(0, 0);
        // the first drawing carries the whole drawing group
        if (drawingCount == 0) {

            // Same first-drawing rule as charts and images: this one becomes msoDrawing and seeds
            // rightOffset and bottomOffset from its shapeData.
            msoDrawing = new MsoDrawing(smallRecs, pointerBytes, locInfo, new PicPath(shapeProperties), 2);
            tailRecords.add(tailIndex++, msoDrawing);

            rightOffset = msoDrawing.shapeData[2];
            bottomOffset = msoDrawing.shapeData[14];
        } else {
            // A type 30 shape grows the first drawing's counters by 126, other shapes by 120.
            if (type == 30) {
                shiftDrawing(126);
            } else {
                shiftDrawing(120);
            }

            tailRecords.add(tailIndex++, new MsoDrawing(smallRecs1, pointerBytes, locInfo, new PicPath(shapeProperties), 2));

        }
        // write OBJ
        Obj obj = new Obj(new FtCmo((short) type, (short) 0x1, (short) 0x6011), new FtEnd(), null, null);
        tailRecords.add(tailIndex++, obj);

        drawingCount++;
    }

    /**
     * A shape with offsets is stored as given, without a copy, for replayShapeStores; any other
     * shape is written now.
     */
    public void addShape(ExcelShapeInfo shapeInfo, LocInfo locInfo) {

        LocInfoImp locInfoImp = (LocInfoImp) locInfo;
        if (locInfoImp.hasOffsets()) {
            ShapeStore ss = new ShapeStore((ShapesInfo) shapeInfo, locInfoImp);
            shapeStores.add(ss);
        } else {

            writeShape((ShapesInfo) shapeInfo, locInfoImp);
        }
    }

    // lengths kept in the first drawing, grown by every further drawing
    private int rightOffset = 192;

    /**
     * Both start equal to entries 2 and 14 of chartDrawingRecords (0x00C0 and 0x00A8), and save
     * and load carry them with the sheet.
     */
    private int bottomOffset = 168;

    /**
     * Called only when drawingCount is above 0, so msoDrawing is set. Adds length to both counters
     * and writes them into slots 2 and 14, and above 0xFFFF the high half goes to slot 3 or 15: a
     * second chart moves 192 and 168 to 312 and 288, and 70000 would be stored as 4464 and 1.
     */
    private void shiftDrawing(int length) {

        rightOffset += length;
        bottomOffset += length;
        if (rightOffset <= 0xFFFF) {
            msoDrawing.shapeData[2] = (short) rightOffset;
        } else {
            msoDrawing.shapeData[2] = (short) (rightOffset & 0xFFFF);
            msoDrawing.shapeData[3] = (short) (rightOffset >>> 16 & 0xFFFF);
        }
        if (bottomOffset <= 0xFFFF) {
            msoDrawing.shapeData[14] = (short) bottomOffset;
        } else {
            msoDrawing.shapeData[14] = (short) (bottomOffset & 0xFFFF);
            msoDrawing.shapeData[15] = (short) (bottomOffset >>> 16 & 0xFFFF);
        }

        // when modify content, the last modified time must be updated.
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    //====================================================================

    // deal with the sheet sheetName and the raw name
    public String getSheetName() {
        // Returns the name without surrounding quotes, or null when none was set.
        return sheetName;
    }

    String getRawSheetName() {
        // Returns the name with its quotes as it was passed to setSheetName, or null if no quoted
        // name was given.
        return rawSheetName;
    }

    //We need to use colinfo to calculate the colwidth in points,
    private double colWidthPoints(short columnIndex) {
        // The first ColInfo whose range covers the column wins; width / 48.75 reverses
        // setColWidth, so a stored 487 gives about 9.99, and an uncovered column gives 48.
        ColInfo colbuf = null;
        for (int i = 0; i < colInfos.size(); i++) {
            colbuf = (ColInfo) colInfos.get(i);
            if ((colbuf.lastColumn >= columnIndex) && (colbuf.firstColumn <= columnIndex)) {
                break;
            }
            colbuf = null;
        }
        if (colbuf != null) {
            return (double) (colbuf.width / 48.75);
        } else {
            return (double) 48;
        }
    }

    public void setColWidth(short col, double width) {

        // Width is stored as width * 48.75 truncated to a short, so 10.0 becomes 487.
        short unit = (short) (width * 48.75);
        int pos = 0;
        ColInfo colbuf = null;
        // find the COLINFO that contain the parameter col
        for (pos = 0; pos < colInfos.size(); pos++) {
            // When no range covers col, the loop leaves pos at colInfos.size(), so the new ColInfo
            // is appended.
            colbuf = (ColInfo) colInfos.get(pos);
            if ((colbuf.lastColumn >= col) && (colbuf.firstColumn <= col)) {
                break;
            }
            colbuf = null;
        }
        // if found col, and if it is different, update, if same, do nothing
        if (colbuf != null) {
            if (colbuf.width != unit) { // need update
                // A one-column range is updated in place; when col is the first or last column of
                // a wider range, that range shrinks by one and a one-column ColInfo with the same
                // xfIndex and options is inserted in front of it.
                if ((colbuf.lastColumn == col) && (colbuf.firstColumn == col)) {
                    // set the new value
                    colbuf.width = unit;
                } else if ((colbuf.lastColumn == col) || (colbuf.firstColumn == col)) {
                    // if the col is the FIRST or LAST
                    if (colbuf.lastColumn == col) {
                        colbuf.lastColumn = (short) (col - 1);
                    } else {
                        colbuf.firstColumn = (short) (col + 1);
                    }
                    ColInfo newColinfo = new ColInfo((short) 0, (short) 0, (short) 8,
                            (short) 0xF, (short) 0x6);
                    newColinfo.lastColumn = col;
                    newColinfo.firstColumn = col;

                    newColinfo.xfIndex = colbuf.xfIndex;
                    newColinfo.options = colbuf.options;
                    newColinfo.width = unit;

                    colInfos.add(pos, newColinfo);
                    // The records index is pos + 1 + colInfoBase - colInfos.size() taken after the
                    // add, which always works out to 20 + pos: the ColInfo block starts at index
                    // 20 and Dimensions follows it. The first ColInfo goes to 20 and the next
                    // appended one to 21, while colInfoBase rises to 21 and then 22.
                    records.add(pos + (1 + colInfoBase - colInfos.size()), newColinfo);
                    colInfoBase++;
                }
            }
            // if the colbuff is null, then insert a new one
        } else {
            ColInfo newColinfo = new ColInfo((short) 0, (short) 0, (short) 8,
                    (short) 0xF, (short) 0x006);
            newColinfo.lastColumn = col;
            newColinfo.firstColumn = col;
            newColinfo.width = unit;

            colInfos.add(pos, newColinfo);
            // Same index arithmetic as the split case, so the appended ColInfo lands right before
            // Dimensions.
            records.add(pos + (1 + colInfoBase - colInfos.size()), newColinfo);
            // update the colInfoBase
            colInfoBase++;
        }

        // update the last modified time.
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    private void setFooterText(String footerText) {
        footer.setText(footerText);
        // update the last modified time.
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    private void setHeaderText(String headerText) {
        header.setText(headerText);
        // update the last modified time.
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    private void setGridlines(boolean hasGridlines) {
        printGridlines.print = (short) (hasGridlines ? 1 : 0);
        // update the last modified time.
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    public void setPageInfo(PageInfoSetup pageInfo) {
        // setup the fields of a Setup Object
        Setup setup = (Setup) pageInfo;
        // The PageInfoSetup must be a Setup; it replaces the record at setupIndex rather than
        // adding one, then its gridline flag and any non-null header and footer texts are copied
        // into the sheet's own records.
        records.set(setupIndex, setup);

        // get the setup value of printGridlines
        setGridlines(setup.isPrintGridlines());

        // process the header footer setup
        String headerText = setup.getPrinterHeader();
        if (headerText != null) {
            setHeaderText(headerText);
        }
        String footerText = setup.getPrintFooter();
        if (footerText != null) {
            setFooterText(footerText);
        }
    }

    public void setRowHeight(int row, double height) {
        Integer irow = new Integer(row);
        // A missing row gets a default Row through putRow, so dimensions include it even without
        // cells; height is stored as points times 20, e.g. 15.0 becomes 300, and setUnsynced(true)
        // is set on every call.
        if (!rows.containsKey(irow)) {
            Row prs = new Row((short) row, (short) 0, (short) 0x1, (short) 0xff, (short) 0x0, (short) 0x0, (short) 0x0);
            putRow(irow, prs);
        }

        Row pr = (Row) rows.get(irow);
        pr.setUnsynced(true);
        pr.setHeight((short) (height * 20));

        dirty = true;
    }

    //====================================================================
    //
    // Show presentation stuff
    //
    //====================================================================
    private boolean plotPending = false;
    /**
     * True when a name passed to setSheetName was wrapped in double quotes; save and load carry
     * it.
     */
    private boolean quotedName = false;
    // for raw sheet sheetName in case quoted properties
    private String rawSheetName;
    private String sheetName = null;

    // set the sheet name; a quoted name is kept raw and stored unquoted
    public void setSheetName(String sheetName) {
        // Example: "Q1" with its quotes gives sheetName Q1, rawSheetName with the quotes and
        // quotedName true; an unquoted name leaves rawSheetName and quotedName as they were.
        this.sheetName = sheetName;
        // update the last modified time.
        lastModified = System.currentTimeMillis();
        if (sheetName != null && sheetName.startsWith("\"") && sheetName.endsWith("\"")) {
            quotedName = true;
            rawSheetName = sheetName;
            this.sheetName = this.sheetName.substring(1, this.sheetName.length() - 1);
        }
        dirty = true;
    }

    /**
     * Zoom is a percentage clamped to 10..400 and stored as zoom/100 in lowest terms: 150 gives
     * 3/2, 400 gives 4/1, and 5 is raised to 10 and gives 1/10.
     */
    private void setZoom(int zoom) {
        // here we use percentage scale(10-400)
        // and create the rational number
        if (zoom <= 0) {
            return; // we don't set the zoom value.
        }
        if (zoom < 10) {
            zoom = 10;
        }
        if (zoom > 400) {
            zoom = 400;
        }
        // get the common divisor
        int den = 100;
        int mommon = gcd(zoom, den);
        // edit the Scl Object
        short dem = (short) (den / mommon); // denominator
        short mom = (short) (zoom / mommon);
        scl.numerator = mom;
        scl.denominator = dem;
    }

    /**
     * Subtraction form of Euclid's method: gcd(150, 100) goes through (100, 50), (50, 50) and (50,
     * 0) and returns 50; a zero argument returns the other one.
     */
    private int gcd(int s, int t) {
        int l, h;
        if (s >= t) {
            h = s;
            l = t;
        } else {
            h = t;
            l = s;
        }
        if (l == 0) {
            return h;
        } else {
            return gcd(l, h - l);
        }
    }

    //====================================================================
    //
    // IO stuff
    //
    //====================================================================

    void write(OutputStream os, RandomAccessStream writeBuffer) throws IOException {
        // records
        int len = records.size();
        // Each record is serialized into writeBuffer from position 0 and then copied to os by the
        // returned length.
        for (int i = 0; i < len; i++) {
            int buf = 0;
            writeBuffer.seek(0);
            buf = ((Biff) records.get(i)).output(writeBuffer);
            writeBuffer.write(buf, os);
        }
        // cells
        int count = rows.size();
        // rowList collects Row records in ascending row order while the cells are written, and the
        // Row block after the cells is written from it.
        List rowList = new ArrayList();
        // Only rows from dimensions.firstRow to dimensions.lastRow that have a Row record are written, in
        // ascending order, with their cells.
        for (int j = dimensions.firstRow; j <= dimensions.lastRow; j++) {
            Integer irow = new Integer(j);
            Object row = rows.get(irow);
            if (row != null) {
                rowList.add(row);
                ArrayList cells = (ArrayList) cellRows.get(irow);
                if (cells != null) {
                    for (int index = 0; index < cells.size(); index++) {
                        int buf = 0;
                        writeBuffer.seek(0);
                        Biff biff = (Biff) cells.get(index);
                        // A BLabel gets the output stream during output and may write to it
                        // directly; what it leaves in writeBuffer (pointer above 0) is flushed
                        // afterwards, and the stream reference is cleared again.
                        if (biff instanceof BLabel) {
                            ((BLabel) biff).outputStream = os;
                            biff.output(writeBuffer);
                            ((BLabel) biff).outputStream = null;
                            int pos = writeBuffer.getPointer();
                            if (pos > 0) {
                                writeBuffer.write(pos, os);
                            }
                            biff = null;
                        } else {
                            buf = biff.output(writeBuffer);
                            writeBuffer.write(buf, os);
                        }
                    }
                }
            }
        }
        // the Row records
        for (int i = 0; i < count; i++) {
            int buf = 0;
            writeBuffer.seek(0);
            buf = ((Biff) rowList.get(i)).output(writeBuffer);
            writeBuffer.write(buf, os);
        }
        count = tailRecords.size();
        for (int i = 0; i < count; i++) {
            int buf = 0;
            writeBuffer.seek(0);
            buf = ((Biff) tailRecords.get(i)).output(writeBuffer);
            writeBuffer.write(buf, os);
        }
        // colInfos and rows are emptied after writing, so a later colWidthPoints, rowHeightPoints
        // or sizeInBytes on this sheet finds no ColInfo or Row entries.
        colInfos.clear();
        rows.clear();
    }

    // cellRows : <Integer> [ArrayList] contains Blank Objects
    void save(RandomAccessFile saveBuf, RandomAccessStream writeBuffer) throws IOException {
        // Writes a header of name flag and UTF name, raw-name flag and UTF name, quotedName,
        // tailIndex, rightOffset, bottomOffset and elementCount, then the same record stream as
        // write; load reads these back in exactly this order.
        int buf = 0;
        // records
        int len = records.size();
        if (sheetName == null) {
            saveBuf.writeBoolean(false);
        } else {
            saveBuf.writeBoolean(true);
            saveBuf.writeUTF(sheetName);
        }
        if (rawSheetName == null) {
            saveBuf.writeBoolean(false);
        } else {
            saveBuf.writeBoolean(true);
            saveBuf.writeUTF(rawSheetName);
        }
        saveBuf.writeBoolean(quotedName);
        // then save the tailIndex
        saveBuf.writeInt(tailIndex);
        // then save rightOffset and bottomOffset
        saveBuf.writeInt(rightOffset);
        saveBuf.writeInt(bottomOffset);
        // then save elementCount
        saveBuf.writeInt(elementCount);
        for (int i = 0; i < len; i++) {
            buf = 0;
            writeBuffer.seek(0);
            buf = ((Biff) records.get(i)).output(writeBuffer);
            // write size
            writeBuffer.write(buf, saveBuf);
        }

        List rowList = new ArrayList();
        for (int j = dimensions.firstRow; j <= dimensions.lastRow; j++) {
            Integer irow = new Integer(j);
            Object row = rows.get(irow);
            if (row != null) {
                rowList.add(row);
                ArrayList cells = (ArrayList) cellRows.get(irow);
                if (cells != null) {
                    for (int index = 0; index < cells.size(); index++) {
                        buf = 0;
                        writeBuffer.seek(0);
                        Biff biff = (Biff) cells.get(index);
                        // A BLabel here writes through its file field instead of outputStream,
                        // with the same flush of whatever remains in writeBuffer.
                        if (biff instanceof BLabel) {
                            ((BLabel) biff).file = saveBuf;
                            biff.output(writeBuffer);
                            ((BLabel) biff).file = null;
                            int pos = writeBuffer.getPointer();
                            if (pos > 0) {
                                writeBuffer.write(pos, saveBuf);
                            }
                            biff = null;
                        } else {
                            buf = ((Biff) cells.get(index)).output(writeBuffer);
                            writeBuffer.write(buf, saveBuf);
                        }
                    }
                }
            }
        }

        // the Row records
        int count = rowList.size();
        for (int i = 0; i < count; i++) {
            buf = 0;
            writeBuffer.seek(0);
            buf = ((Biff) rowList.get(i)).output(writeBuffer);
            writeBuffer.write(buf, saveBuf);
        }

        count = tailRecords.size();
        for (int i = 0; i < count; i++) {
            buf = 0;
            writeBuffer.seek(0);
            buf = ((Biff) tailRecords.get(i)).output(writeBuffer);
            writeBuffer.write(buf, saveBuf);
        }
        // Like write, save empties colInfos and rows, and it also clears plotPending.
        colInfos.clear();
        rows.clear();

        plotPending = false;

    }

    /**
     * Rebuilds the sheet from data written by save: clears the lists, reads the header fields in
     * save's order, then reads records until the file ends.
     */
    void load(RandomAccessFile saveBuf, RandomAccessStream readBuf, int ssindex) throws IOException {
        int objCount = 0;
        sheetIndex = ssindex;
        plotPending = false;
        records.clear();
        cellRows.clear();
        rows.clear();
        tailRecords.clear();
        sstCache.clear();
        labelRefs.clear();
        colInfos.clear();
        sheetName = null;
        rawSheetName = null;

        if (saveBuf.readBoolean()) {
            // setSheetName may strip quotes and set the raw name; the values read next then
            // overwrite rawSheetName and quotedName with the saved ones.
            setSheetName(saveBuf.readUTF());
        }
        if (saveBuf.readBoolean()) {
            rawSheetName = saveBuf.readUTF();
        }
        quotedName = saveBuf.readBoolean();

        // then read the tailIndex
        tailIndex = saveBuf.readInt();
        // then read the rightOffset and bottomOffset
        rightOffset = saveBuf.readInt();
        bottomOffset = saveBuf.readInt();
        // then read the elementCount
        elementCount = saveBuf.readInt();

        // drawingCount restarts at 0 and is recounted from OBJ records below.
        drawingCount = 0;
        int read = saveBuf.read();
        while (read != -1) {
            // The opcode and the body length are each two bytes, low byte first; readBuf.read
            // pulls a body of that length into readBuf from position 0.
            int opcode = read + (saveBuf.read() << 8);
            readBuf.seek(0);
            Biff biff;

            // Cell records and OBJ are read inline, placed, and end with continue after fetching
            // the next byte, skipping the shared read at the bottom; every other listed opcode
            // picks its object and list and falls through to that shared read.
            switch (opcode) {
                case 0x0006:
                    biff = new Formula();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    read = saveBuf.read();
                    putCell((Formula) biff);
                    continue;
                case 0x000A:
                    biff = new Eof();
                    tailRecords.add(biff);
                    break;
                case 0x000C:
                    // Fixed leading records are read into the existing field objects and re-added
                    // to records in the order met, so setters keep working on the loaded data.
                    biff = calcCount;
                    records.add(biff);
                    break;
                case 0x000D:
                    biff = calcMode;
                    records.add(biff);
                    break;
                case 0x000F:
                    biff = refMode;
                    records.add(biff);
                    break;
                case 0x0010:
                    biff = delta;
                    records.add(biff);
                    break;
                case 0x0011:
                    biff = iteration;
                    records.add(biff);
                    break;
                case 0x0014:
                    biff = header;
                    records.add(biff);
                    break;
                case 0x0015:
                    biff = footer;
                    records.add(biff);
                    break;
                case 0x001D:
                    biff = new Selection();
                    tailRecords.add(biff);
                    break;
                case 0x002A:
                    biff = printHeaders;
                    records.add(biff);
                    break;
                case 0x002B:
                    biff = printGridlines;
                    records.add(biff);
                    break;
                case 0x0041:
                    biff = new Pane();
                    tailRecords.add(biff);
                    break;
                case 0x0055:
                    biff = defColWidth;
                    records.add(biff);
                    break;
                case 0x005D:
                    biff = new Obj();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    tailRecords.add(biff);
                    // an embedded chart substream follows its OBJ record
                    if (((Obj) biff).cmo.objectType == 5) {
                        loadOffChart(saveBuf, readBuf);
                    }
                    // objCount decides which MsoDrawing read next is taken as the first one;
                    // drawingCount gets the same count.
                    objCount++;
                    drawingCount++;
                    read = saveBuf.read();
                    continue;
                case 0x005F:
                    biff = saveRecalc;
                    records.add(biff);
                    break;
                case 0x007D:
                    biff = new ColInfo();
                    // Loaded ColInfo records go into both records and colInfos, the same pairing
                    // setColWidth keeps.
                    records.add(biff);
                    colInfos.add((ColInfo) biff);
                    break;
                case 0x0080:
                    biff = new Guts();
                    records.add(biff);
                    break;
                case 0x0081:
                    biff = wsBool;
                    records.add(biff);
                    break;
                case 0x0082:
                    biff = gridSet;
                    records.add(biff);
                    break;
                case 0x0083:
                    biff = hcenter;
                    records.add(biff);
                    break;
                case 0x0084:
                    biff = vcenter;
                    records.add(biff);
                    break;
                case 0x00A0:
                    // Scl, MergeCells and Dimensions replace their fields, so setZoom, addRegion
                    // and putCell or putRow act on the loaded records.
                    scl = new Scl();
                    biff = scl;
                    tailRecords.add(biff);
                    break;
                case 0x00A1:
                    biff = new Setup();
                    records.add(biff);
                    break;
                case 0x00E5:
                    mergeCells = new MergeCells();
                    biff = mergeCells;
                    tailRecords.add(biff);
                    break;
                case 0x00EC:
                    // the first drawing holds the whole drawing group
                    if (objCount == 0) {
                        // The two array lengths match chartDrawingRecords (53 shorts) for the
                        // first drawing and secondDrawingRecords (13 shorts) for later ones.
                        msoDrawing = new MsoDrawing(new short[53], new byte[8]);
                        biff = msoDrawing;
                    } else {
                        biff = new MsoDrawing(new short[13], new byte[8]);
                    }
                    tailRecords.add(biff);
                    break;
                case 0x00ED:
                    biff = new MsoDrawingSelection();
                    tailRecords.add(biff);
                    break;
                case 0x00FD:
                    biff = new LabelSST();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    read = saveBuf.read();
                    putCell((LabelSST) biff);
                    continue;
                case 0x01B8:
                    biff = new HLink();
                    tailRecords.add(biff);
                    break;
                case 0x0200:
                    dimensions = new Dimensions();
                    biff = dimensions;
                    records.add(biff);
                    break;
                case 0x0201:
                    biff = new Blank();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    read = saveBuf.read();
                    putCell((Blank) biff);
                    continue;
                case 0x0203:
                    biff = new BNumber();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    read = saveBuf.read();
                    putCell((BNumber) biff);
                    continue;
                case 0x0204:
                    biff = new BLabel();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    ((BLabel) biff).file = saveBuf;
                    biff.input(readBuf);
                    ((BLabel) biff).file = null;
                    read = saveBuf.read();
                    putCell((BLabel) biff);
                    continue;
                case 0x0205:
                    biff = new BoolErr();
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    read = saveBuf.read();
                    putCell((BoolErr) biff);
                    continue;
                case 0x0208:
                    // A Row is not added to a list here; after its body is read, addRow puts it
                    // into rows and widens dimensions.
                    biff = new Row();
                    break;
                case 0x020B:
                    biff = indexRecord;
                    records.add(biff);
                    break;
                case 0x0225:
                    biff = defRowHeight;
                    records.add(biff);
                    break;
                case 0x023E:
                    biff = new Window2();
                    tailRecords.add(biff);
                    break;
                case 0x0800:
                    biff = new Tip();
                    tailRecords.add(biff);
                    break;
                case 0x0809:
                    biff = new Bof();
                    records.add(biff);
                    break;
                default:
                    biff = null;
                    break;
            }

            // Shared read for records that did not continue: body length and input, then the first
            // byte of the next opcode.
            biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
            biff.input(readBuf);

            if (opcode == 0x0208) {
                addRow((Row) biff);
            }
            read = saveBuf.read();
        }

        lastModified = System.currentTimeMillis();
        dirty = false;
    }

    /**
     * Reads one chart substream, as written by writeChart after its OBJ, into tailRecords in file
     * order and returns right after its Eof, leaving the file at the next sheet record.
     */
    void loadOffChart(RandomAccessFile saveBuf, RandomAccessStream readBuf) throws IOException {
        for (int read = saveBuf.read(); read != -1; read = saveBuf.read()) {
            int opcode = read + (saveBuf.read() << 8);
            readBuf.seek(0);
            boolean readBody = true;
            Biff biff;

            // Each listed opcode maps to a fresh chart record object appended to the tail; 0x1040
            // reuses Radar with setIsFilled(true).
            switch (opcode) {
                case 0x000A:
                    biff = new Eof();
                    tailRecords.add(biff);
                    biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    biff.input(readBuf);
                    // return skips the lastModified and dirty update below, which runs only when
                    // the file ends before an Eof.
                    return;
                case 0x0012:
                    biff = new Protect();
                    tailRecords.add(biff);
                    break;
                case 0x0014:
                    biff = new Header("");
                    tailRecords.add(biff);
                    break;
                case 0x0015:
                    biff = new Footer("");
                    tailRecords.add(biff);
                    break;
                case 0x0033:
                    biff = new Unknown();
                    tailRecords.add(biff);
                    break;
                case 0x0083:
                    biff = new Hcenter();
                    tailRecords.add(biff);
                    break;
                case 0x0084:
                    biff = new Vcenter();
                    tailRecords.add(biff);
                    break;
                case 0x00A0:
                    biff = new Scl();
                    tailRecords.add(biff);
                    break;
                case 0x00A1:
                    biff = new Setup();
                    tailRecords.add(biff);
                    break;
                case 0x0200:
                    biff = new Dimensions();
                    tailRecords.add(biff);
                    break;
                case 0x0203:
                    biff = new BNumber();
                    tailRecords.add(biff);
                    break;
                case 0x0204:
                    biff = new BLabel();
                    tailRecords.add(biff);
                    break;
                case 0x0809:
                    biff = new Bof();
                    tailRecords.add(biff);
                    break;
                case 0x0850:
                    biff = new Unknown2();
                    tailRecords.add(biff);
                    break;
                case 0x0851:
                    biff = new Unknown6();
                    tailRecords.add(biff);
                    break;
                case 0x0852:
                    biff = new Unknown3();
                    tailRecords.add(biff);
                    break;
                case 0x0853:
                    biff = new Unknown4();
                    tailRecords.add(biff);
                    break;
                case 0x0854:
                    biff = new Unknown7();
                    tailRecords.add(biff);
                    break;
                case 0x0855:
                    biff = new Unknown8();
                    tailRecords.add(biff);
                    break;
                case 0x0856:
                    biff = new Unknown5();
                    tailRecords.add(biff);
                    break;
                case 0x0857:
                    biff = new Unknown9();
                    tailRecords.add(biff);
                    break;
                case 0x1001:
                    biff = new Units();
                    tailRecords.add(biff);
                    break;
                case 0x1002:
                    biff = new Chart();
                    tailRecords.add(biff);
                    break;
                case 0x1003:
                    biff = new Series();
                    tailRecords.add(biff);
                    break;
                case 0x1006:
                    biff = new DataFormat1();
                    tailRecords.add(biff);
                    break;
                case 0x1007:
                    biff = new LineFormat();
                    tailRecords.add(biff);
                    break;
                case 0x1009:
                    biff = new MarkerFormat();
                    tailRecords.add(biff);
                    break;
                case 0x100A:
                    biff = new AreaFormat();
                    tailRecords.add(biff);
                    break;
                case 0x100B:
                    biff = new PieFormat();
                    tailRecords.add(biff);
                    break;
                case 0x100C:
                    biff = new AttachedLabel();
                    tailRecords.add(biff);
                    break;
                case 0x100D:
                    biff = new SeriesText();
                    tailRecords.add(biff);
                    break;
                case 0x1014:
                    biff = new ChartFormat();
                    tailRecords.add(biff);
                    break;
                case 0x1015:
                    biff = new Legend();
                    tailRecords.add(biff);
                    break;
                case 0x1017:
                    biff = new Bar();
                    tailRecords.add(biff);
                    break;
                case 0x1018:
                    biff = new Line();
                    tailRecords.add(biff);
                    break;
                case 0x1019:
                    biff = new Pie();
                    tailRecords.add(biff);
                    break;
                case 0x101A:
                    biff = new Area();
                    tailRecords.add(biff);
                    break;
                case 0x101B:
                    biff = new Scatter();
                    tailRecords.add(biff);
                    break;
                case 0x101C:
                    biff = new ChartLine();
                    tailRecords.add(biff);
                    break;
                case 0x101D:
                    biff = new Axis();
                    tailRecords.add(biff);
                    break;
                case 0x101E:
                    biff = new Tick();
                    tailRecords.add(biff);
                    break;
                case 0x101F:
                    biff = new ValueRange();
                    tailRecords.add(biff);
                    break;
                case 0x1020:
                    biff = new CaterRange();
                    tailRecords.add(biff);
                    break;
                case 0x1021:
                    biff = new AxisLineFormat();
                    tailRecords.add(biff);
                    break;
                case 0x1024:
                    biff = new DefaultText();
                    tailRecords.add(biff);
                    break;
                case 0x1025:
                    biff = new Text();
                    tailRecords.add(biff);
                    break;
                case 0x1026:
                    biff = new Fontx();
                    tailRecords.add(biff);
                    break;
                case 0x1027:
                    biff = new ObjectLink();
                    tailRecords.add(biff);
                    break;
                case 0x1032:
                    biff = new Frame();
                    tailRecords.add(biff);
                    break;
                case 0x1033:
                    biff = new Begin();
                    tailRecords.add(biff);
                    break;
                case 0x1034:
                    biff = new End();
                    tailRecords.add(biff);
                    break;
                case 0x1035:
                    biff = new PlotArea();
                    tailRecords.add(biff);
                    break;
                case 0x103A:
                    biff = new Chart3D();
                    tailRecords.add(biff);
                    break;
                case 0x103D:
                    biff = new DropBar();
                    tailRecords.add(biff);
                    break;
                case 0x103E:
                    biff = new Radar();
                    tailRecords.add(biff);
                    break;
                case 0x103F:
                    biff = new Surface();
                    tailRecords.add(biff);
                    break;
                case 0x1040:
                    biff = new Radar();
                    ((Radar) biff).setIsFilled(true);
                    tailRecords.add(biff);
                    break;
                case 0x1041:
                    biff = new AxisParent();
                    tailRecords.add(biff);
                    break;
                case 0x1044:
                    biff = new ShtProps();
                    tailRecords.add(biff);
                    break;
                case 0x1045:
                    biff = new SertoCrt();
                    tailRecords.add(biff);
                    break;
                case 0x1046:
                    biff = new AxesUsed();
                    tailRecords.add(biff);
                    break;
                case 0x104E:
                    biff = new Ifmt();
                    tailRecords.add(biff);
                    break;
                case 0x104F:
                    biff = new Pos();
                    tailRecords.add(biff);
                    break;
                case 0x1051:
                    biff = new Ai();
                    tailRecords.add(biff);
                    break;
                case 0x105D:
                    biff = new SerFormat();
                    tailRecords.add(biff);
                    break;
                case 0x105F:
                    biff = new Unknown1();
                    tailRecords.add(biff);
                    break;
                case 0x1060:
                    biff = new Fbi();
                    tailRecords.add(biff);
                    break;
                case 0x1061:
                    biff = new BoPPoP();
                    tailRecords.add(biff);
                    break;
                case 0x1062:
                    biff = new Axcext();
                    tailRecords.add(biff);
                    break;
                case 0x1064:
                    biff = new PlotGrowth();
                    tailRecords.add(biff);
                    break;
                case 0x1065:
                    biff = new SiIndex();
                    tailRecords.add(biff);
                    break;
                case 0x1066:
                    // GelFrame is built from the already read body
                    int len = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                    // GelFrame reads its body before the object exists, so readBody is cleared to
                    // skip a second read of the body.
                    biff = GelFrame.getInstance(readBuf);
                    biff.length = len;
                    tailRecords.add(biff);
                    readBody = false;
                    break;
                default:
                    biff = null;
                    break;
            }

            if (readBody) {
                biff.length = readBuf.read(saveBuf.read() + (saveBuf.read() << 8), saveBuf);
                biff.input(readBuf);
            }
        }

        lastModified = System.currentTimeMillis();
        dirty = false;
    }

    void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    int getSheetIndex() {
        return this.sheetIndex;
    }

    long getLastModified() {
        return lastModified;
    }

    boolean isDirty() {
        return dirty;
    }

    boolean isQuotedName() {
        return quotedName;
    }

    /**
     * Sums getLength over records, cellRows and tailRecords; Row records are counted as
     * rows.size() times the length of a fresh Row, treating every Row as that size. After write or
     * save, rows is empty and adds nothing.
     */
    int sizeInBytes() {
        int size = 0;

        int len = records.size();
        for (int i = 0; i < len; i++) {
            size += ((Biff) records.get(i)).getLength();
        }
        Enumeration s = cellRows.elements();
        while (s.hasMoreElements()) {
            ArrayList cells = (ArrayList) s.nextElement();
            for (int index = 0; index < cells.size(); index++) {
                size += ((Biff) cells.get(index)).getLength();
            }
        }

        int count = rows.size();
        if (count != 0) {
            Row row = new Row();
            size += count * row.getLength();
        }

        count = tailRecords.size();
        for (int i = 0; i < count; i++) {
            size += ((Biff) tailRecords.get(i)).getLength();
        }
        return size;
    }
    //====================================================================
    //
    // helpers
    //
    //====================================================================

    private void putRow(Integer key, Row prs) {
        // dimensions.firstRow and lastRow are widened to cover num and never narrowed, so write
        // and save walk the whole range and skip rows without a record.
        rows.put(key, prs);
        int num = key.intValue();
        if (dimensions.firstRow > num) {
            dimensions.firstRow = num;
        }
        if (dimensions.lastRow < num) {
            dimensions.lastRow = num;
        }
    }

    // add row directly from loading;
    private void addRow(Row prs) {
        Integer key = new Integer(prs.getRowNumber());
        // Keys the Row by its own row number, so loaded rows land in rows and dimensions exactly
        // as putRow places new ones.
        putRow(key, prs);
    }

    void clearAll() {
        // Empties every list and nulls the cached record fields; the counters, drawing state and
        // the four store lists are left as they are.
        records.clear();
        cellRows.clear();
        rows.clear();
        tailRecords.clear();
        sstCache.clear();
        labelRefs.clear();
        colInfos.clear();

        calcMode = null;
        calcCount = null;
        refMode = null;
        iteration = null;
        delta = null;
        saveRecalc = null;
        printHeaders = null;
        printGridlines = null;
        gridSet = null;
        defRowHeight = null;
        wsBool = null;
        header = null;
        footer = null;
        hcenter = null;
        vcenter = null;
        defColWidth = null;
        dimensions = null;
        mergeCells = null;
        indexRecord = null;

    }

    //====================================================
    // Replay Section
    //====================================================

    private void replayFormulas() throws IOException {
        // Compiles the sheet's own formulas first and clears them, then those the global sheet
        // holds for this sheetIndex after an earlier flushPending; a null list is ignored.
        replayFormulaList(formulas);
        formulas.clear();
        replayFormulaList(globalSheet.takePendingFormulas(sheetIndex));

    }

    private void replayFormulaList(List formulas) throws IOException {
        if (formulas == null) {
            return;
        }
        for (int i = 0; i < formulas.size(); i++) {
            compileFormula((Formula) formulas.get(i));
        }
    }

    // here is for charts
    private void replayChartStores() throws IOException {
        // Local chart stores are written first and cleared, then those parked in the global sheet
        // for this sheetIndex.
        replayCharts(chartStores);
        chartStores.clear();
        replayCharts(globalSheet.takePendingCharts(sheetIndex));

    }

    // here is for images
    private void replayImageStores() {
        // Images replay with the index resolved in addImage, not a fresh lookup.
        replayImages(imageStores);
        imageStores.clear();
        replayImages(globalSheet.takePendingImages(sheetIndex));

    }

    private void replayShapeStores() {
        replayShapes(shapeStores);
        shapeStores.clear();
        replayShapes(globalSheet.takePendingShapes(sheetIndex));

    }

    /**
     * Each stored shape goes through writeShape with its stored location, so offsets are applied
     * against the column widths and row heights present at replay time.
     */
    private void replayShapes(List shapeStores) {
        if (shapeStores == null) {
            return;
        }
        for (int i = 0; i < shapeStores.size(); i++) {
            ShapeStore is = (ShapeStore) shapeStores.get(i);
            writeShape(is.getShape(), is.getLoc());
        }
    }

    private void replayImages(List imageStores) {
        if (imageStores == null) {
            return;
        }
        for (int i = 0; i < imageStores.size(); i++) {
            ImageStore is = (ImageStore) imageStores.get(i);
            writeImage(is.getImage(), is.getLoc(), is.getIndex());
        }
    }

    private void replayCharts(List chartStores) throws IOException {
        if (chartStores == null) {
            return;
        }
        for (int i = 0; i < chartStores.size(); i++) {
            ChartStore cs = (ChartStore) chartStores.get(i);
            writeChart(cs.getChart(), cs.getLoc());
        }
    }

    // replace the BLabel cells recorded in labelRefs by LabelSST cells with the recorded string index
    public void converLabel() {
        // For each BLabel key, its row's cells are scanned and any BLabel in the same column is
        // replaced by a LabelSST with the recorded index and the cell's xf index.
        for (Enumeration iter = labelRefs.keys(); iter.hasMoreElements();) {
            BLabel label = (BLabel) iter.nextElement();
            int row = label.row;
            ArrayList cellRow = (ArrayList) cellRows.get(new Integer(row));
            for (int i = 0; i < cellRow.size(); i++) {
                Blank blank = (Blank) cellRow.get(i);
                if ((blank instanceof BLabel) && (label.col == blank.col)) {
                    int index = ((Integer) labelRefs.get(label)).intValue();
                    cellRow.set(i, new LabelSST(blank.row, blank.col, (short) blank.getIxfe(), index));
                    cellRows.put(new Integer(row), cellRow);
                }
            }
        }
        lastModified = System.currentTimeMillis();
        dirty = true;
    }
    
    void setSelected(boolean selected) {
        // Window2 is found by its opcode rather than a stored index, since drawings inserted at
        // tailIndex shift its position.
        int index = indexOfOpcode(0x023E);
        ((Window2) tailRecords.get(index)).setSelected(selected);
    }
    
    public void setWindowsOption(WindowsOptions niiOption) {
        // The options object must be a Window2. It replaces the current one while keeping the old
        // selected flag; a Pane right after it is dropped and replaced by the new Window2's pane
        // when it has one; finally the zoom is applied.
        Window2 window2 = (Window2) niiOption;
        // index of the WINDOW2 record
        int index = indexOfOpcode(0x023E);
        // keep the selected status of the old record
        window2.setSelected(((Window2) tailRecords.remove(index)).getSelected());
        tailRecords.add(index, window2);
        // remove the old Pane, the new one comes from the options
        if (((Biff) tailRecords.get(index + 1)).opcode() == 0x0041) {
            tailRecords.remove(index + 1);
        }
        Pane pane = window2.getPane();
        if (pane != null) {
            tailRecords.add(index + 1, pane);
        }
        // set the zoom value
        setZoom(window2.getZoomValue());
    }

    /**
     * Finds the index of the first tail record with the given opcode.
     * @param opcode : the opcode to look for
     * @return int : the index found, or -1 if there is none
     */
    private int indexOfOpcode(int opcode) {
        int i = -1;
        for (int j = 0; j < tailRecords.size(); j++) {
            if (((Biff) tailRecords.get(j)).opcode() == opcode) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * Hands the list to the global sheet under this sheetIndex, then clears the local list;
     * returns whether it had entries.
     */
    private boolean flushFormulas() {
        boolean result = formulas.size() != 0;
        globalSheet.addPendingFormulas(sheetIndex, formulas);
        formulas.clear();
        return result;
    }

    private boolean flushChartStores() {

        boolean result = chartStores.size() != 0;
        globalSheet.addPendingCharts(sheetIndex, chartStores);
        chartStores.clear();
        return result;

    }

    private boolean flushImageStores() {

        boolean result = imageStores.size() != 0;
        globalSheet.addPendingImages(sheetIndex, imageStores);
        imageStores.clear();
        return result;

    }

    private boolean flushShapeStores() {

        boolean result = shapeStores.size() != 0;
        globalSheet.addPendingShapes(sheetIndex, shapeStores);
        shapeStores.clear();
        return result;

    }

    boolean flushPending() {

        // The non-short-circuit | makes all four flushes run even after one returns true; with ||
        // the later ones would be skipped.
        boolean result = flushChartStores() | flushFormulas();
        result = flushImageStores() | result;
        result = flushShapeStores() | result;
        return result;
    }

    void replayAll() throws IOException {
        // Order is charts, formulas, images, shapes; markExternSheet comes first when a chart was
        // added since the last save or load.
        if (plotPending) {
            globalSheet.markExternSheet(sheetIndex);
        }

        this.replayChartStores();
        this.replayFormulas();
        this.replayImageStores();
        this.replayShapeStores();
    }

    boolean hasPending() {
        // Only the local lists are checked; entries already flushed to the global sheet do not
        // count.
        return chartStores.size() != 0 || formulas.size() != 0 || imageStores.size() != 0 || shapeStores.size() != 0;
    }

    boolean isPlotPending() {
        return plotPending;
    }

    //====================================================================
    //
    // end Replay Section
    //
    //====================================================================
}
