/*
 * Turns report result pages into spreadsheet sheets through the ExcelFactory, ExcelWorkBook and
 * ExcelWorkSheet abstractions. The same object tree is walked twice, and the collecting flag tells
 * the passes apart. While collecting, each object registers its colours with the workbook and
 * records its horizontal span (left, width) in tpls, and makeTpls then merges those spans into
 * column indices. In the writing pass each object becomes a Cell inserted into cellRow and
 * cellCol; makeTable groups the cells into a row-by-column grid, widens it for charts and images,
 * and makeTable1 turns it into Record/Column entries that writeRecords sends to the current sheet.
 * Charts, pictures and shapes are placed only after the cells, once maxFW knows every column
 * width. Internal links and formulas are written by addReportLink and writeFormulars, and
 * exportToStream hands a buffered stream to the subclass's publish.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.connect.DbBinary;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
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
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ChartCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.Record;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;


abstract class ExportToXls1 extends AbstractExporter {
    
    /**
     * Caps the columns written per grid row in writeRecords and makeTable1, and sets the size of
     * maxFW; a cell whose column index is 256 or more is dropped.
     */
    protected int maxCols = 256;
    
    
    /**
     * Set by getLandScapeAndPageSize from the first page, and forced back to false once page sizes
     * stop matching.
     */
    protected boolean isLandscape;
    /**
     * While true, the next getLandScapeAndPageSize call treats its page as the first; writeRecords
     * sets it back to true.
     */
    private boolean firstPage = true;
    private boolean pageSizeConsistent;
    private int pageWidth;
    /**
     * Height of the last page measured by getPageSize; getCells(DSPage) uses it as the lower
     * content limit in the writing pass.
     */
    protected int pageHeight;

    private Toolkit toolkit;
    

    private Map cacheMap = new HashMap();

    protected boolean useBackGround = true;
                

    /**
     * Taken from ExcelParameter in the constructor and passed on to ExcelCache in initial.
     */
    boolean exportShape;
    boolean hasCharts;
   
    /**
     * True during the first pass, when objects only register colours and column spans; reInitial
     * switches it to false so the same walk creates Cells instead.
     */
    boolean collecting = true;

    /** The most rows a sheet takes before the next sheet starts. */
    protected int rowsPerSheet;
    /** Whether the report has summaries that are written as formulas. */
    protected boolean hasSummary;

    boolean chartFound;
    boolean shareLabel;
    /**
     * One-based sheet number; links and formulas store it, and workBook.getSheet is called with it
     * minus one.
     */
    int sheetIndex = 1;
    /**
     * Lower edge of the lowest type-514 section, raised by treatContentTopAndBottom; getShape uses
     * it as the top of a shape with no top attach object.
     */
    int contentTop;
    /**
     * Upper edge of the highest type-517 section, starting at pageHeight; getShape uses it as the
     * bottom of a shape with no bottom attach object.
     */
    int contentBottom;

    private int wordWrapType;

    /**
     * Width of the widest row in the grid built by makeTable, grown again when charts and images
     * widen the grid.
     */
    int tableWidth;
    /**
     * Number of rows in the grid; makeTable1 iterates this many rows of the array passed to it.
     */
    private int rowCount;
    /**
     * Number of distinct columns found by makeTpls; makeTable builds column indices 0 to tplCount.
     * reInitial resets it.
     */
    private int tplCount;
    
    /**
     * makeTable keeps currentSheetRow as the grid's first sheet row for shape snapping only while
     * it does not exceed this value.
     */
    int maxRow;
    
    /**
     * Page number written into chart keys by getChartInfoKey.
     */
    int pageNum = 1;
    /**
     * Index of the latest entry in commuInfos; putCommunicatorInfo increments it, and chart keys
     * and Columns carry it.
     */
    int commuIndex = -1;
    int step = 1;
    /**
     * Charts met by writeObj during one writeRecords call; they are placed only after all records
     * are written, when maxFW is final.
     */
    ArrayList chartCells;
    
    protected final Locale _locale;
    
  
    /**
     * During collecting, maps spanKey(left, width) to a TableSpan; after makeTpls the same keys
     * map to Integer column indices, which getColumnCells looks up.
     */
    protected Hashtable tpls;
    /**
     * Spans of image-like objects; makeTpls uses them to add extra columns where an image is wider
     * than the text in its column.
     */
    protected Hashtable imageTpls;
    
    /**
     * chartInfoStores maps a chart key to its ChartInfoStore, chartImages maps a key to an error
     * image or ImageLink, and chartKeyCounts counts repeats of one base key so repeated charts get
     * suffixes _0, _1 and so on.
     */
    Hashtable chartInfoStores;
    Hashtable chartImages;
    Hashtable chartKeyCounts;

    /**
     * Maps a bookmark number to an int array whose first element serves as a sheet index key and
     * whose second and third are used as the target column and row in addReportLink.
     */
    protected Hashtable bookmarks;
    /**
     * links holds cells whose hyperlink has type 8, and imageLinks holds PictureInfo entries with
     * such links; each maps to the sheet number where it belongs, and addReportLink resolves both.
     */
    protected Hashtable links;
    protected Hashtable imageLinks;

    
    Hashtable tableCache;
    /**
     * Maps each DSShape to its {top, left, bottom, right} position, first in report units from
     * getShape and then in grid rows and columns after makeTable.
     */
    Hashtable shapePositions;

    /**
     * One Record per grid row, filled by makeTable1 and drained by writeRecords; an entry is null
     * for a row with no cells, and that row still uses up one sheet row.
     */
    Vector records;
    Vector shapeInfos;
    
    /**
     * Stack of cumulative Offset values; every container walk pushes its own offset and pops it
     * afterwards, so peek always gives the position of the object being handled.
     */
    Stack offsets;
    /**
     * Holds one vector per open sub-report, listing its sections and groups; getShape resolves
     * attach indices against the top vector.
     */
    Stack subReportVectors;
    /**
     * CommuInfo per communicator, indexed by commuIndex, giving each communicator's page offset
     * for chart keys.
     */
    Stack commuInfos;
    /**
     * Pictures, image links and chart images waiting for final column widths; writeRecords pops
     * and writes them.
     */
    Stack imageStack;
    /**
     * Sentinel that makeTable uses for "no column matched this cell"; makeTable1 skips it.
     */
    Cell emptyCell = new Cell();
  
    /**
     * Cells of the writing pass, kept twice: cellRow is consumed row by row and cellCol column by
     * column in makeTable.
     */
    CellRow cellRow;
    CellCol cellCol;
    
    ChartInfo chartInfo;
    
    /**
     * Location of the chart being placed, shared between makeTable, writeObj and writeRecords.
     */
    private LocInfo curLoc;

    CommEnumeration commEnum; 
    ExcelWorkBook workBook;
    ExcelWorkSheet sheet;
    
    protected long layoutTime;
    protected long used;
    
    
    protected ExcelFormular excelFormular;
    protected boolean isErrorLog;
    
    
    protected ImageEngine imageEngine;

    /**
     * Row number as a String mapped to the tallest height requested for that row; setSheetRows
     * writes and clears it.
     */
    protected Hashtable sheetRowsHeight = new Hashtable(); 

    /**
     * Sheet row that receives the first Record of the next writeRecords call.
     */
    protected int currentSheetRow = 0 ;
    protected boolean isColumned = false;
    protected ExcelCache excelCache;
    /**
     * When false, createOutputStream wraps the file in a zip stream with one spreadsheet entry.
     */
    private boolean directFile = true;
    
    protected String sheetName;
    
    protected Communicator curBaseComm;
    /**
     * Index of the base communicator being handled; it is the key under which storeColTableInfo
     * saves, and reInitial restores, column data.
     */
    protected int curCommIdx = - 1 ;

    protected ExcelFactory factory;
    protected boolean isXls = true;
    
    protected ExcelParameter excelParameter;
    
    /**
     * While true, free deletes the output file; setIsSuccess(true) clears it.
     */
    private boolean deleteTempFile = true;

	/**
	 * Resolves a picture's link condition into a link string in writePicture, and is handed to
	 * every Column.
	 */
	Communicator linkedComm;

    /**
     * outputDir is the parent of the output file and is passed to ExcelCache by initial, so it is
     * set only when createOutputStream runs first.
     */
    private File outputDir;
    private String outputFileName;
    /**
     * Reads every export option from ExcelParameter; commuList must hold at least one communicator
     * because the first one supplies the locale and header info.
     */
    public ExportToXls1(Communicator[] commuList, ExcelParameter excelParameter) {
        
        
        this.excelParameter = excelParameter;
        
        this.exportShape = excelParameter.isExportShape() ;
         
        _commuList = commuList;
        // The debug flag only controls trace output; the settings are read the same way either
        // way.
        boolean isDebug = JRLog.isTrace(5);
        isErrorLog = JRLog.isError(2);
        if(isDebug)
            JRLog.indent("Export to JReport v7 excel parameter");
            
        
        isXls = excelParameter.isXlsFormat( );
        
        // _commuList and _commu are fields of the superclass; the first communicator decides the
        // locale.
        _commu = _commuList[0];
    
        // A communicator without a locale falls back to the platform default locale.
        if(_commu.getLocale() == null) {
            _locale = Locale.getDefault();
            if (isDebug)
                JRLog.trace(5, 5402301, _locale);
        }
        else
            _locale = _commu.getLocale();
        
        wordWrapType = excelParameter.getWordWrapType();
        shareLabel = excelParameter.isShareLabel();
        if (isDebug){
            JRLog.indent("Parameters");
            JRLog.trace(5, 5402303, String.valueOf(wordWrapType));
            JRLog.trace(5, 5402304, Boolean.valueOf(exportShape));
            JRLog.trace(5, 5402305, Boolean.valueOf(shareLabel));
            
            JRLog.deIndent("Parameters");
        }
        if(isDebug)
            JRLog.deIndent("Export to JReport v7 excel parameter");
    }
    
    
    protected void setIsSuccess( boolean isSuccess){
        // Success keeps the output file; any other outcome leaves deleteTempFile true so free
        // removes a partial file.
        this.deleteTempFile = ( ! isSuccess );
    }
    
    /**
     * Once a sheet exists its own name is used; before that ExcelCache builds the name from
     * sheetName and sheetIndex, so initial must have run.
     */
    protected String getCurSheetName(){
  
        if (sheet != null) {
            return sheet.getSheetName();
        }
        return excelCache.getSheetName(sheetName,sheetIndex);
    }
    
    
    /**
     * Keeps only the tallest height asked for a row: heights 300 then 250 for row 4 leave 300,
     * while 250 then 300 end at 300.
     */
    protected void setRowHeight(int row,short height){
        
        // Rows are keyed by their decimal string, which setSheetRows parses back with
        // Integer.parseInt.
        String srow = String.valueOf(row);
        if(sheetRowsHeight.containsKey(srow)){
            Integer ti=   (Integer)sheetRowsHeight.get( srow );
            if(ti.shortValue() < height){
                Integer t  = new Integer(height);
                sheetRowsHeight.put(srow,t);
            }
        }else{
            Integer t  = new Integer(height);
            sheetRowsHeight.put(srow,t);
        }
    }
    
    
    /**
     * Adds the extension only when it is missing: "report" becomes "report.xls" or "report.xlsx",
     * and in zip mode "report.zip" with an entry named "report.xls".
     */
    private OutputStream createOutputStream(String fileName ) throws ExpException{
        if( directFile ){
            if (isXls) {
            outputFileName = ( fileName.endsWith(".xls") ) ? fileName : fileName + ".xls";
            } else {
                outputFileName = ( fileName.endsWith(".xlsx") ) ? fileName : fileName + ".xlsx";
            }
        }else{
            outputFileName = ( fileName.endsWith(".zip") ) ? fileName : fileName + ".zip";
        }
        
        // Remembered so initial can give ExcelCache the output folder; it is null for a bare file
        // name.
        outputDir = new File(outputFileName).getParentFile();
        
        OutputStream out = null;
         try {
             out = new FileOutputStream(outputFileName);
         } catch ( FileNotFoundException e ) {
             treatIOException(e, outputFileName, true);
         }
         
         if ( directFile ) {
             return out;
         }
         
        // outputFileName ends in ".zip" here, so the entry name is the name without it: "out.zip"
        // gives "out", which then becomes "out.xls".
        String zipEntryName = outputFileName.substring(0 , outputFileName.lastIndexOf( ".zip" ));
        if (isXls) {
            zipEntryName = (zipEntryName.endsWith(".xls")  ? zipEntryName : zipEntryName + ".xls"); 
        } else {
            zipEntryName = (zipEntryName.endsWith(".xlsx")  ? zipEntryName : zipEntryName + ".xlsx");
        }
        
        // The zip stream wraps the file stream, so closing it in exportToFile also finishes the
        // entry and closes the file.
        ZipOutputStream zos = new ZipOutputStream(out);
                
        ZipEntry zipEntry = new ZipEntry(zipEntryName);
        
        try {
            zos.putNextEntry(zipEntry);
        } catch ( IOException e ) {
            treatIOException(e, this.outputFileName, true);
        }
        
        out = zos;
        
        return out;
    }
    
    
    /**
     * Checks the path, writes through exportToStream, and always closes the stream in the finally
     * block, even when export fails.
     */
    @Override
    public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
    
        checkFilePathExist(fileName);
        
        OutputStream out = createOutputStream( fileName );
        
    try {

            exportToStream(out);

        } finally {
         
            if (out != null) {
            try {
                 out.close();
            } catch (IOException e) {
                treatIOException(e, this.outputFileName, true);
                }
        }

        }
    
    
        // Result lists the one file written, with any extension added by createOutputStream.
        List l = new ArrayList(1);
        l.add(outputFileName);
        return l; 
    }

    /**
     * Buffers and flushes but does not close the caller's stream; IO errors go to treatIOException
     * and DocumentException is rethrown wrapped in ExpException.
     */
    @Override
    public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
    	
        checkOutputStream(out);
        BufferedOutputStream outR = new BufferedOutputStream(out);
        try {
            publish(outR);
            outR.flush();
        }
        catch(IOException ioe) {
            treatIOException(ioe, null, false);
        } catch (DocumentException e) {
        	throwExpException(e);
        }
    }
    
    
    private void throwExpException(DocumentException e) throws ExpException {
		throw new ExpException(e);
	}
    
    /**
     * Creates the image engine and the ExcelCache; the cache gets outputDir, so for file export
     * createOutputStream must run first.
     */
    protected void initial(String tempDir){ 

        imageEngine = new ImageEngine();
        imageEngine.setResolusion(Unit.getResolution());
        excelCache = new ExcelCache(exportShape, outputDir, tempDir , this._commuList.length );
        excelCache.setWordWrap( wordWrapType );
        // The PJF version is read from header 0 of the first communicator.
        excelCache.setPJFVersion( _commu.getHeaderInfo ( 0 ).getPJFVersion( ) );
    }

    /**
     * commuIndex always equals the index of the CommuInfo just pushed, which writeObj and
     * writeRecords use with commuInfos.get.
     */
    protected void putCommunicatorInfo(Communicator baseCommu, int startPage) {
        ++commuIndex;
        commuInfos.push(new CommuInfo(baseCommu, startPage));
    }
    
    /**
     * Installs the no-op formula handler, so no summaries become formulas and writeFormulars finds
     * an empty table.
     */
    protected void createFormularObj(){
        excelFormular = new ExcelFormularNull();
    }
    
    protected abstract void publish(BufferedOutputStream bos) 
                            throws IOException, ExpException, JRStopEngineException, DocumentException;
 
    private Hashtable tempStores = new Hashtable();
    protected short[] maxFW;
    
    /**
     * Saves the column spans, image spans and chart data collected for the current base
     * communicator under curCommIdx, then installs fresh empty tables for the next one. reInitial
     * later removes the saved set with the same index, so both passes must step curCommIdx the
     * same way.
     */
    protected void storeColTableInfo(){ 

        TempStore store = new TempStore();
        store.tpls = tpls;
        store.imageTpls = imageTpls;
        store.chartInfos = chartInfoStores;
        store.chartImages = chartImages;
        
        Integer key = new Integer(this.curCommIdx);
        tempStores.put(key,store);
        
        store = new TempStore();
        restoreTempStore( store );
    }
    
    /**
     * chartKeyCounts is always replaced with an empty table, so chart key suffixes start again at
     * _0 for each pass.
     */
    private void restoreTempStore(TempStore store ){
        this.tpls = store.tpls;
        this.imageTpls = store.imageTpls;
        this.chartInfoStores = store.chartInfos;
        this.chartImages = store.chartImages;
        this.chartKeyCounts = new Hashtable();
    }
    
    /**
     * Holder for the per-communicator tables that storeColTableInfo saves and reInitial restores.
     */
    class TempStore{
        Hashtable tpls = new Hashtable();
        Hashtable imageTpls = new Hashtable();
        Hashtable chartInfos = new Hashtable();
        Hashtable chartImages = new Hashtable();
    }
    /**
     * Switches to the writing pass: collecting turns false, column widths, column count and sheet
     * row restart at zero, and the tables saved for curCommIdx come back. A saved set is removed
     * as it is restored, so it can be restored only once.
     */
    protected void reInitial(){

        if(sheet != null)
            ;
        
        // Dropping the sheet makes writeRecords create a new one on its next call.
        sheet = null;
        collecting = false;

        maxFW = new short[maxCols];
        
        this.tplCount = 0;
        this.currentSheetRow = 0;
        
        Integer key = new Integer(this.curCommIdx);
        TempStore store = (TempStore)tempStores.remove(key);
        restoreTempStore( store );
    }
        
    /**
     * Each call moves curCommIdx one step forward, so reSetBaseCommunicatorIdex must set it back
     * to -1 before the same communicators are walked again.
     */
    protected void setBaseCommunicator(Communicator      curCom ){
        this.curBaseComm = curCom ;
        ++this.curCommIdx;
    }
    
    protected void reSetBaseCommunicatorIdex(){
        this.curCommIdx = -1;
    }
        
    /**
     * Only widths above zero are set, so unused columns keep the sheet's default width; a null
     * sheet or an empty array does nothing.
     */
    protected void setSheetColWidth(ExcelWorkSheet curSheet, short[] colWidth){
        
        if(curSheet == null)
            return ;
        
        if(colWidth == null || colWidth.length == 0)
            return;
            
        for (short i = 0; i < colWidth.length; i++) {
            short width = colWidth[i];
            if (width > 0){
                curSheet.setColWidth(i,width);
            }
        }
    }
     
    
    // non-text fields wider than this get a fixed column width
    private static int maxFieldWidth = 7600;

    /**
     * Running totals in milliseconds, added up across writeRecords calls for Column.getField,
     * format and value work.
     */
    public long getDB = 0;
    public long makeXf = 0;
    public long makeFormat = 0;
    public long getDBValue = 0;

    /**
     * Sheet index to sheet name, filled by initialNewSheet and read by addReportLink to build
     * cross-sheet targets.
     */
    private Hashtable sheetNames = new Hashtable();
    protected void storeSheetName(  int index ,String  curSheetName ){
        Integer key = new Integer(index);
        sheetNames.put(key,curSheetName);
    }
    
    /**
     * Creates the sheet named by getCurSheetName, applies print settings, and records the final
     * name, which the sheet itself may have changed, under sheetIndex.
     */
    protected void initialNewSheet() throws DocumentException{

        sheet = factory.createSheet(getCurSheetName( ));

        PageInfoSetup pageInfo = createPaperInfo( );

        sheet.setPageInfo(pageInfo);
        
        String sn  = sheet.getSheetName();
        this.storeSheetName(this.sheetIndex , sn);
    }

    
    /**
     * Writes the pending Records into the current sheet row by row, tracking the widest content of
     * every column in maxFW. Charts, pictures, image links and shapes are placed afterwards,
     * because their right edge depends on those widths.
     */
    protected void writeRecords() 
          throws IOException, JRStopEngineException, DocumentException {

        final int N = records.size();

        if (N == 0) {
            return;
        }
        
        // Holds the width worked out for one column; it is reset after each use so a field type
        // not listed below adds nothing.
        short w = 0;

        // Chart key counts restart here so the _n suffixes built by writeObj line up with those
        // made when the charts were collected.
        chartCells = new ArrayList();
        if(this.chartKeyCounts != null){
            if(this.chartKeyCounts.size() != 0)
                this.chartKeyCounts.clear();
        }
        
        // The sheet is created on first use after reInitial, together with a fresh width array.
        if (sheet == null){
            maxFW = new short[maxCols];
            initialNewSheet();
        }
        

        // Makes the next getLandScapeAndPageSize call measure its page as if it were the first.
        firstPage = true;
        for(int rc = 0; rc < N; rc++){            
            // Record rc goes to sheet row currentSheetRow + rc; a null record still takes up its
            // row.
            int rowIndex = this.currentSheetRow + rc;
            
            // Clears each slot while reading it, so a written record is no longer held by the
            // vector.
            Record r = (Record)records.set(rc, null);

            if(r == null)
                continue;
            final int M = r.columns.size();
            
            // Columns beyond maxCols are not written at all.
            int finalCols = (M > this.maxCols) ? this.maxCols : M;
            for(int cc = 0; cc < finalCols; cc++){
                Column col = (Column)r.columns.set(cc, null);
           
                // A column without a source object produces a ready ExcelCell, which is added as
                // is and does not count toward any column width.
                if( col.field == null ){
                	
                	ExcelCell cell = (ExcelCell) col.getField(rowIndex, factory);
                	this.sheet.addCell(cell);
                	
                	continue; 
                }
                
                Object field = col.field;

                
                if (field instanceof DSField) {
                    DSField f = (DSField)field;

                    // A non-text field is sized from its object width, and widths above
                    // maxFieldWidth (7600) are replaced by 3800 before conversion; a text field is
                    // estimated from its text and font size.
                    if (!isTextField(f)) {
                        int width_ = f.getWidth();
                        if( width_ > maxFieldWidth ){
                            width_ = 38 * 100;
                            w = (short)toPixels(width_);
                        }else{
                            w = (short)toPixels(width_);
                        }
                    }else{
                        w = getWidth((String)col.value, f);
                    }               
                }else if (field instanceof DSParagraph){
                    String v = (String)col.value;
                    // An empty paragraph takes its object width in pixels, capped at
                    // Short.MAX_VALUE; otherwise the width is estimated from its text.
                    if ( v == null || v.length() == 0) {
                        int pixels = toPixels( ( (DSParagraph)field ).getWidth());
                        w = pixels > Short.MAX_VALUE ? Short.MAX_VALUE : (short) pixels;
                    }
                    else
                        w = getParagraphWidth( v , (DSParagraph)field, true );
                }else if(field instanceof DSMultiValueContainer ){
                    int pixels = toPixels( ( (DSMultiValueContainer)field ).getWidth());
                    w = pixels > Short.MAX_VALUE ? Short.MAX_VALUE : (short) pixels;
                }else if(field instanceof DSParagraphText ){
                    int pixels = toPixels( ( (DSParagraphText)field ).getWidth());
                    w = pixels > Short.MAX_VALUE ? Short.MAX_VALUE : (short) pixels;
                }
                
                // maxFW[col.index] keeps the widest value seen in that column across all rows of
                // this sheet.
                if(w > maxFW[col.index] ){
                    maxFW[col.index] = w;
                }
                        
                w = 0;

                long time = System.currentTimeMillis();
                // getField is timed and its cost added to getDB; the column's own timers are
                // summed into the other totals.
                Object colField = col.getField(rowIndex, factory );
                long time1 = System.currentTimeMillis();
                 this.getDB += (time1 - time);
                
                this.makeXf += col.makeXf;
                this.makeFormat += col.makeFormat; 
                this.getDBValue += col.getDbValue;
                
                // A column that yields nothing still counted toward the width above.
                if(colField == null  ){
                   continue;
                }
                
                // A Vector value writes each of its elements at the same row through writeObj.
                if (colField instanceof Vector) {
                    final Vector fv = (Vector)colField;
                    final int S = fv.size();
                    for (int j = 0; j < S; j++) {
                        Object value = (Object)fv.elementAt(j);
                        this.writeObj(field , value, rowIndex, col);
                    }
                } else {
                    this.writeObj(field , colField, rowIndex, col);
                }
            }
        }
        this.records.clear();
        
        

        
        // Places the charts that writeObj collected. For each one the chart key is rebuilt the
        // same way writeObj built it, its ChartInfoStore is removed, and the right edge is
        // stretched over columns until the chart width is used up.
        final int CC = chartCells.size();
        for(int i = 0; i < CC; i++){
            DSChartPlatform chartObj = ((ChartCell)chartCells.get(i)).cell;
            int chartX = getIntPropertyByName (chartObj, "X");
            int chartY = getIntPropertyByName (chartObj, "Y");
            int chartWidth = getIntPropertyByName (chartObj, "Width");
            Containable obj = chartObj.getParent();
           
            
            // Climbs the parent chain to the page, so pageIndex is that page's number shifted by
            // its communicator's page offset.
            while(obj != null && !(obj instanceof jet.datastream.DSPage))
                obj = ((jet.datastream.JRObjectResult)obj).getParent();

            int comNum = ((ChartCell)chartCells.get(i)).comNum;
            CommuInfo ci = (CommuInfo)commuInfos.get(comNum);
            int pageOffset = ci.getOffset();
            int pageIndex = ((DSPage) obj).getPageNum() + pageOffset - 1;
                


                StringBuffer str = new StringBuffer();
                
                str.append(chartObj.getTemplateIndex()).append('*');
                str.append(pageIndex).append('*');
                str.append(chartX).append('*');
                str.append(chartY).append('$');
                str.append(comNum).append('_');
                str.append(((ChartCell)chartCells.get(i)).chartIndex);
                
                String cik = str.toString();
                // The store was put under this key by writeObj; removing it means each chart is
                // placed once.
                ChartInfoStore cis = (ChartInfoStore)chartInfoStores.remove(cik);

                this.chartInfo = cis.chartInfo;
                this.curLoc = cis.loc;
                
            
                // Walks columns from the left edge, taking off each column width while the rest is
                // larger. A zero-width column is passed over without moving the right edge. With
                // rest 300 and widths 100, 120, 150 from leftCol 2, the rest drops to 200 then 80,
                // and the right edge ends at column 4.
                int leftCol = this.curLoc.getLeft();
                int finalRight = leftCol;
                
                int finalCol = leftCol;
                int resetWidth = toPixels(chartWidth);
                while( finalCol < maxFW.length){
                    
                    if(resetWidth > maxFW[finalCol]){
                        if(maxFW[finalCol] > 0 ){
                            finalRight ++;
                        }
                        resetWidth -= maxFW[finalCol]; 
                        finalCol++;
                    }else{
                        break;
                    }
                }
                
               // Past the last known column, each further toPixels(3800) of width adds one more
               // column, and the remainder is what is left after that.
               int chartResetMaxWidth  =  toPixels(3800) ;
                // the chart reaches past the known columns
                if(finalCol >= maxFW.length && resetWidth > chartResetMaxWidth){
                        finalRight += (resetWidth / chartResetMaxWidth);
                        resetWidth %= chartResetMaxWidth;
                }  
              
                // A chart that fits in its first column still spans one whole column and gets no
                // right offset.
                this.curLoc.setRight((finalRight == leftCol)? (short)(finalRight + 1) : (short)finalRight);
                this.curLoc.setRightOffset((finalRight == leftCol)? 0 :
                        (short)(toPixels(resetWidth)));

                sheet.addChart(this.chartInfo, this.curLoc);

         }


        
    
   // The stack is emptied last in, first out, so images are written in reverse order of arrival;
   // each is first stretched over columns by fitLocToWidth.
   if(this.imageStack != null ) {
       int _l = this.imageStack.size();
      
           
         while( --_l >= 0 ){
        	

           Object _cObj = this.imageStack.pop();

           if ( _cObj instanceof ImageCell )
           {
               jet.datastream.DSPicture _image = ( ( ImageCell )_cObj ).cell;
               
               int chartWidth = getIntPropertyByName (_image, "Width");

               LocInfo pictLoc = ( ( ImageCell )_cObj ).picLoc;
               fitLocToWidth (  pictLoc, chartWidth, this.maxFW );

               // Object type 128 is written by writePicture and 129 by writeMediaField; other
               // types are dropped.
               switch ( _image.getObjectType() ) 
               {
                   case 128:
                       writePicture( _image , pictLoc );
                       break;
                   
                    case 129:
                        writeMediaField(_image , pictLoc );
                        break;
               }
           }
           else if ( _cObj instanceof PictureInfo )
           {
               PictureInfo _image = ( PictureInfo )_cObj;
               jet.datastream.DSPicture pict = _image.getPicture();
               
               
               int chartWidth = getIntPropertyByName (pict, "Width");

               LocInfo pictLoc = _image.getLoc();

               fitLocToWidth (  pictLoc, chartWidth, this.maxFW );
               
               switch ( pict.getObjectType() ) 
               {
	           case 128:
	               writePicture( pict , pictLoc , _image.getLink() );
	               break;
	           
	            case 129:
	                writeMediaField( pict , pictLoc );
	                break;
               }

           } else if ( _cObj instanceof ImageLink ) {
               ImageLink _il = ( ImageLink )_cObj;
               int chartWidth =  _il.width;
               LocInfo pictLoc = _il.getLoc();
               fitLocToWidth (  pictLoc, chartWidth, this.maxFW );

               Image _i = _il.img;
               // An image link with a cell style first fills the cells under it with styled blank
               // cells.
               if ( _il.getStyle( ) != null )
                   this.writeImageLinkBackgroud( pictLoc, sheet, _il.getStyle( ) );
               this.writeImageOrLink( _i, pictLoc, _il.getLink() );
           }
       }
   }
   
   // Shapes were turned into ShapeInfoStore entries by flushShapes in makeTable and are added once
   // their records are written.
   if(shapeInfos != null){
       int _len = shapeInfos.size();
    
       for( int i = 0; i < _len; i++ ){
           ShapeInfoStore _s = (ShapeInfoStore)shapeInfos.elementAt( i );
           sheet.addShape( _s.shapeInfo ,  _s.loc  );
       }
       shapeInfos.clear();
   }

    }
    
    /**
     * Print settings come straight from ExcelParameter for every new sheet.
     */
    protected PageInfoSetup createPaperInfo ( ){
        PageInfoSetup pageInfo = factory.creatPageInfoSetup();
        pageInfo.setIsPrintGridlines( excelParameter.isPrintGridlines() );
        pageInfo.setPrinterHeader( excelParameter.getPrintPageHeader() );
        pageInfo.setPrinterFooter( excelParameter.getPrintPageFooter() );
        
        return pageInfo;
    }
    
    /**
     * The first page decides orientation from its size (wider than tall means landscape). Later
     * pages keep that decision until one differs from the previous page in both height and width:
     * 8500x11000 followed by 11000x8500 sets pageSizeConsistent to false and isLandscape to false,
     * and from then on only the size is updated.
     */
    protected final void getLandScapeAndPageSize(DSPage page){

        if (firstPage) {
            getPageSize(page);
            if(pageWidth > pageHeight) {
                isLandscape = true;
            }
            else {
                isLandscape = false;
            }
            pageSizeConsistent = true;
            firstPage = false;
        }
        else if (pageSizeConsistent) {
            int preH = pageHeight;
            int preW = pageWidth;
            getPageSize(page);
            // The size counts as changed only when neither dimension matches the previous page.
            if (!(pageHeight == preH || pageWidth == preW)) {
                pageSizeConsistent = false;
                isLandscape = false;
            }
        }
        else {
            getPageSize(page);
        }
    }

    protected final void getPageSize(DSPage page) {
        pageHeight = page.getPageArea().height;
        pageWidth = page.getPageArea().width;
    }
   
    /**
     * Resolves links of type 8, saved by writeObj and writeImageOrLink, into sheet locations once
     * every bookmark is known. The link string must be a decimal bookmark number; the target's
     * sheet name, column and end row come from the bookmarks table.
     */
    protected final void addReportLink() 
                    throws IOException, DocumentException {
        if(this.links.size() != 0){
            Enumeration ks = links.keys();
            while(ks.hasMoreElements()){
                ExcelCell key =  (ExcelCell)ks.nextElement();
                int sheetNum = ( (Integer)links.get(key)).intValue();
                
                ExcelWorkSheet curSheet = null;
                // A cell on the sheet still being written goes to that sheet; cells of earlier
                // sheets are fetched by their zero-based index.
                if(sheetIndex == sheetNum){
                    curSheet = sheet;
                    }else{
                        curSheet = workBook.getSheet( sheetNum - 1 );
                }
                HyperLink curlink = key.getHyperLink();
                String ll = curlink.getLinkString();

                // Integer.valueOf throws NumberFormatException when the link text is not a number.
                Integer v = Integer.valueOf(ll);
                
                int[] rowcol = (int[]) bookmarks.get(v);
                int row = rowcol[0];
                int col = rowcol[1];
                int endrow = rowcol[2];
                Integer intRow = new Integer(row);
                String sheetName = (String) this.sheetNames.get (  intRow );

                // Column 0 is turned into 1 for cell links, while image links below keep their
                // column as is.
                if ( col == 0 ) {
                    col = 1;
                }
                
                // Built as sheet name, "!", column, ":", end row; with sheet "Sheet2", column 3
                // and end row 15 it reads "Sheet2!3:15".
                String linkInLocative = sheetName + "!" + col + ':' + endrow;
                HyperLink link = factory.createHyperLink ( linkInLocative , null , curlink.getType( ) );

                key.setHyperLink(link);
                
                    curSheet.addCell( key );

            }
            links.clear();
        }

        // Images with internal links are held back in the same way and written only here, with
        // their resolved link, on the sheet where they were found.
        if(this.imageLinks.size() != 0 ){
            Enumeration ks = imageLinks.keys();
            while(ks.hasMoreElements()){
                PictureInfo key =  (PictureInfo)ks.nextElement();
                
                HyperLink l = key.getLink();
 
                int sheetNum = ( (Integer)imageLinks.get(key)).intValue();
                Integer v = Integer.valueOf(l.getLinkString());
                int[] rowcol = (int[]) this.bookmarks.get(v);
                int row = rowcol[0];
                
                Integer intRow = new Integer(row);
                String sheetName = (String) this.sheetNames.get (  intRow );
                
                String linkInLocative = sheetName + "!" + rowcol[1]+ ':' + rowcol[2];
                HyperLink curLink= factory.createHyperLink ( linkInLocative , null , l.getType( ) );
                ExcelWorkSheet curSheet = null;
                if(sheetIndex == sheetNum){
                   curSheet = sheet;
                }else{
                    curSheet = workBook.getSheet(sheetNum - 1);
                }

                writeImageToSheet(key.getImage(), key.getLoc(), curLink, curSheet );
                
               }
              imageLinks.clear();
        }
        
    }
    
    
   /**
    * Writes the formula cells and image links gathered by the formula handler, keyed by sheet
    * number; each list may mix ExcelCell and ImageLink entries. With ExcelFormularNull the table
    * is empty and nothing is written.
    */
   protected void writeFormulars() 
      throws IOException, DocumentException {
    Hashtable allFormulars = this.excelFormular.getFormulars();
    Enumeration e = allFormulars.keys();

    ExcelWorkSheet _sheet = null;

    long st = System.currentTimeMillis();

    while(e.hasMoreElements() ){
        Integer _keyPageNumber = (Integer)e.nextElement();
        
        int sheetNum = _keyPageNumber.intValue();
        if(sheetIndex == sheetNum){
            _sheet = sheet;
        }else{
           _sheet = workBook.getSheet(sheetNum - 1);
        }
        
        List linkList = (List)allFormulars.get(_keyPageNumber) ;
        for( int i = 0; i < linkList.size(); i++ ){
            Object baseObject = linkList.get(i);
            if(baseObject instanceof ExcelCell){
                _sheet.addCell((ExcelCell)baseObject);
            }else{
                ImageLink imageLink = (ImageLink)baseObject;
                LocInfo l = imageLink.getLoc();
                    writeImageToSheet(imageLink.img, l, imageLink.getLink(), _sheet );
            }
        }
        
    }

    long et = System.currentTimeMillis();
    if(JRLog.isTrace(5))
        JRLog.trace(5, "Excel handle the formular times(" + (et - st ) +")");
        
      }
    
    /**
     * Works out a shape's corners in report units and saves them in shapePositions as {top, left,
     * bottom, right}. Each corner is an attach position relative to an attach object (inside the
     * open sub-report, or on the page) plus that object's absolute position; a missing attach
     * object falls back to contentTop or contentBottom. If either attach object is invisible, the
     * shape is dropped.
     */
    protected void getShape (DSShape s){
        
        int left;
        int right;
        int top;
        int bottom;
        int type = s.getObjectType();
        
        
        try{
            left = getIntPropertyByName (s , "TopAttachPosX");
            top = getIntPropertyByName (s , "TopAttachPosY");
            right = getIntPropertyByName (s , "BottomAttachPosX");
            bottom = getIntPropertyByName (s , "BottomAttachPosY");
           
        }catch(ArrayIndexOutOfBoundsException ae){
            left = top = right = bottom = 0;
        }
        int topAttachIndex = s.getTopAttachIndex();
        int bottomAttachIndex = s.getBottomAttachIndex();
            
        JRVisiableResult topObj = null, bottomObj = null;

        // Inside a sub-report, attach indices point into the vector of sections and groups that
        // getCells(DSSubReport) built; otherwise they index the page's objects.
        Vector sv = (this.subReportVectors == null || this.subReportVectors.empty( ))?
               null : (Vector)this.subReportVectors.peek();
        if(sv == null || sv.isEmpty( ) ){
            if(topAttachIndex != -1 || bottomAttachIndex != -1 ){

                Containable info = s.getParent();

                // The loop needs a DSPage among the shape's ancestors.
                while(!(info instanceof jet.datastream.DSPage)){
                    info = ((jet.datastream.JRObjectResult)info).getParent();
                }
                if(topAttachIndex != -1)
                    topObj = (JRVisiableResult)((jet.datastream.DSPage)info).getObject(topAttachIndex);
                if( bottomAttachIndex != -1)
                    bottomObj = (JRVisiableResult)((jet.datastream.DSPage)info).getObject(bottomAttachIndex);
            }
            
        }else{
            
            if(topAttachIndex != - 1)
                topObj = (JRVisiableResult)sv.elementAt(topAttachIndex);
            if(bottomAttachIndex != -1)
                bottomObj = (JRVisiableResult)sv.elementAt(bottomAttachIndex);
            }       
        
           if(topObj != null){
             if(getInvisible((jet.datastream.JRObjectResult)topObj))
                return;
             
             // A section already scrolled (startYPos above zero) moves the point up by that amount
             // so it lines up with the visible part.
             if(topObj instanceof DSSection && ( (DSSection)topObj ).getStartYPos() > 0 )
                 top -= ( (DSSection)topObj).getStartYPos();
              
            Point p = getShapePoint(topObj);
            left += p.x;
            top += p.y;
        }else{
            top = contentTop;
        }
        
        if(bottomObj != null){
            if(getInvisible((jet.datastream.JRObjectResult)bottomObj))
                return;
            
            if(bottomObj instanceof DSSection ){ 
                // For type 22, a bottom within 0.015 inch of the section's bottom edge is snapped
                // to that edge.
                if ( type == 22 && 
                        Unit.convertUnitToInch (bottomObj.getHeight ( )) - Unit.convertUnitToInch (bottom) <= 0.015){
                       bottom = bottomObj.getHeight ( );
                }
                

                if( ((DSSection)bottomObj).getStartYPos() > 0 )
                    bottom -= ( (DSSection)bottomObj).getStartYPos();
            }

            Point p = getShapePoint(bottomObj);

            right += p.x;
            bottom += p.y;
        }else{
            bottom = contentBottom;
        }
        
        if(this.shapePositions == null) this.shapePositions = new Hashtable();
        
        Color curLineColor = null;
        Color bkColor = null;
        // Type 22 has only a line colour; other shapes register border and background. Colours
        // must be registered with the workbook before cells use them.
        if(type != 22){
            curLineColor = getColorPropertyByName (s , "BorderColor");
            bkColor = getColorPropertyByName (s , "Background");
        }else{
            curLineColor = getColorPropertyByName (s , "LineColor");
        }
        
        if(bkColor != null)
            workBook.registerColor(bkColor);
        if(curLineColor != null)
            workBook.registerColor(curLineColor);

        // The offset at the bottom of the stack is added, not the current one, because the attach
        // points above are already absolute on the page.
        Offset offset = (Offset)offsets.elementAt(0);
        this.shapePositions.put(s , new int[] { top + offset.dy, left + offset.dx, 
                                                bottom + offset.dy, right + offset.dx  });
    
    }
    
    /**
     * Adds up the x and y of the target and every ancestor up to the page; each y comes from getY
     * with the startYPos of that object's parent.
     */
    private Point getShapePoint(JRVisiableResult target){
     Containable parent = target.getParent();
        JRVisiableResult tt = target;
        int left = tt.getX();
        int top = getY(tt , (parent instanceof JRVisiableResult) ? ( (JRVisiableResult)parent).getStartYPos() : 0);
        while(!(parent instanceof DSPage)){
            tt = (JRVisiableResult)parent;
            parent = ((jet.datastream.JRObjectResult)parent).getParent();
            left += tt.getX();
            top += getY(tt , (parent instanceof JRVisiableResult) ? ( (JRVisiableResult)parent).getStartYPos() : 0);
        }
        
        return new Point(left,top);
    }
    
    /**
     * Converts report units to points at 72 points per inch.
     */
    protected double unitToPoint(int v){
       return Unit.convertUnitToInch(v) * 72;
    
    }
    
    /**
     * Builds the drawing for a shape; only types with bit 0x10 get one, all others return null.
     * Types 18, 19, 20 and 23 choose their own shape style code (others keep 1), and the report
     * line style is mapped to the sheet's line style code.
     */
    protected ExcelShapeInfo getShapeProp(DSShape shape , jet.export.excel.api.LocInfo loc){
        ExcelShapeInfo _shapeInfo = null;
        int type = shape.getObjectType();
        
        int shapeStyle = 1;
        int sty = 0;
        
        if((type & 0x10) == 0x10){
            Color curLineColor = null;
            Color bkColor = null;
            double curLineWidth = 0.0;
            int curLineStyle = 0;
            
            if(type != 22 ){
                curLineColor = getColorPropertyByName (shape , "BorderColor");
                bkColor = getColorPropertyByName (shape , "Background");
                curLineWidth = unitToPoint(getIntPropertyByName (shape , "BorderWidth"));
                curLineStyle = getIntPropertyByName (shape , "BorderStyle");
            }else{
                curLineColor = getColorPropertyByName (shape , "LineColor");
                curLineWidth = unitToPoint(getIntPropertyByName (shape , "LineWidth"));
                curLineStyle = getIntPropertyByName (shape , "LineStyle");
            }
            
            switch(type){
                case 18: shapeStyle = 4; break;
                case 19: shapeStyle = 3; break;
                case 20: shapeStyle = 30; break;
                case 23: shapeStyle = 2; break;

            }
            
            
            // Line style 0 also drops the colour; styles 2, 3 and 4 map to 6, 2 and 8, and any
            // other value keeps code 0.
            switch(curLineStyle){
                case 0: sty = 0;
                        curLineColor = null; break;
                case 2: sty = 6; break;
                case 3: sty = 2; break;
                case 4: sty = 8; break;
            }
            
            
            // Except for type 22, a box whose corners meet in one row or column is widened by one,
            // so it still shows.
            if(type != 22){
                if(loc.getLeft() == loc.getRight()) 
                    loc.setRight((short)( loc.getRight() + 1 ));
                    
                if(loc.getTop() == loc.getBottom()) 
                    loc.setBottom((short)( loc.getBottom() + 1 ));
            }
           
            LineStyle lineStyle = factory.createLineStyle(sty);
            lineStyle.setColor(curLineColor);
            lineStyle.setWidth(curLineWidth);
            
            _shapeInfo = factory.createShapeInfo(shapeStyle , lineStyle);
            _shapeInfo.setFill(factory.createColorFill(bkColor));
            if(type == 20){
                // Type 20 takes its corner rounding from CornerFactor converted to inches.
                _shapeInfo.setRoundBoxCorner( Unit.convertUnitToInch ( getIntPropertyByName (shape , "CornerFactor") ));
            }else if(type == 18) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2405112);
                }
            }
            
        }
        
        return _shapeInfo;
    }
    
    /**
     * Skips pictures whose image is missing or has no height or width; the link given is used as
     * is.
     */
    protected void writePicture( jet.datastream.DSPicture picture, LocInfo pictLoc , HyperLink link )
     						   throws IOException, DocumentException{

    	Image _image= imageEngine.getImage(true, false,picture).getImage();

        if ( _image == null )
            return;
        
        int _ih = _image.getHeight( null );
        int _iw = _image.getWidth( null );
        if (_ih <= 0 || _iw <= 0 ) return ;

        writeImageOrLink( _image, pictLoc, link );
    
    }
    
    protected void writePicture( jet.datastream.DSPicture picture, LocInfo pictLoc) 
    	   throws IOException, DocumentException{
        Image _image= imageEngine.getImage(true, false,picture).getImage();

        if ( _image == null )
            return;
        
        int _ih = _image.getHeight( null );
        int _iw = _image.getWidth( null );
        if (_ih <= 0 || _iw <= 0 ) return ;

        // Without a linked communicator, or with an empty link string, the picture gets no link;
        // otherwise the link has type 3.
        String curLink = linkedComm == null? null :linkedComm.getLinkedInfo (  picture.getLinkCondition ( ) );
        HyperLink link = null;
        if(curLink != null && curLink.length() != 0){
            link= factory.createHyperLink( curLink , null , 3 );
        }else{
            link= null;
        }
        this.writeImageOrLink( _image, pictLoc, link );
    }

    protected void writeImage( Image _image, LocInfo pictLoc ) throws IOException, DocumentException{

        writeImageOrLink( _image, pictLoc, null);
    }
    
    protected void writeImageToSheet( Image _image, LocInfo pictLoc, HyperLink link ) 
    							throws DocumentException{

        writeImageToSheet( _image, pictLoc, link, sheet );
    }

    /**
     * A null image writes nothing; otherwise it is added at pictLoc with its link on the given
     * sheet.
     */
    private void writeImageToSheet( Image _image, LocInfo pictLoc, HyperLink link, ExcelWorkSheet toSheet ) 
    							throws DocumentException{

        if ( _image != null)
        {
            registerImage( _image );
            
            ExcelImageInfo _imageInfo = factory.createImageInfo(_image);
            _imageInfo.setLink( link );
            toSheet.addImage(_imageInfo , pictLoc);
        }
    }
   
    // links into the document are resolved later, once all bookmarks are known
    private void writeImageOrLink( Image _image, LocInfo pictLoc, HyperLink link ) 
    							throws DocumentException{
        // The PictureInfo is stored with the current sheetIndex so addReportLink later writes the
        // image on this sheet; every other link, and no link, is written at once.
        if ( link != null && link.getType() == 8 )
        {
            PictureInfo  _pi = new PictureInfo(_image);
            _pi.setLink( link );
            _pi.setLoc(pictLoc);
            imageLinks.put(_pi, new Integer(sheetIndex));
        }
        else
            writeImageToSheet( _image, pictLoc, link ) ;
    }
    
   /**
    * True only when the renderType property exists and equals 0x03.
    */
   protected boolean isRenderImage(DSField field) { 
      Propertiable p = field.getPropertyByName("renderType");
      if (p != null){
        if(((Integer)p.getObject()).intValue() == 0x03)
            return true;
        else
            return false;
      } else {
        return false;
      }       
    }

    /**
     * Pictures always take a fixed span 3800 wide at their left edge. In the writing pass they
     * become a type-2 cell of 3800 by 1000, and the real image size is kept as the cell's second
     * width and height; media fields (129) also register their border colour while collecting.
     */
    private void treatPicture(jet.datastream.DSPicture _p , int offsetHeight , int objectType ) {

        Offset offset = (Offset)offsets.peek();
        int left = _p.getX() + offset.dx;
  
        final int chartWidth = 76*50;
        if (this.collecting) {
            
            Long key = spanKey(left, chartWidth);
            if (this.tpls.get(key) == null) {
                TableSpan tplf = new TableSpan(left, chartWidth);
                this.tpls.put(key, tplf);
            } 
            
            if(objectType == 129 ){
                   
                   this.getMediaField( _p );
               }

        } else {      
            int top = getY(_p , offsetHeight)  + offset.dy;  

            ImageInfo ii = imageEngine.getImage(true, true,_p); 

            Cell cell = new Cell(2,
                left, top, chartWidth, 1000,
                ii.getWidth(), ii.getHeight() , _p);
            this.cellRow.insert(cell);
            this.cellCol.insert(cell);
            
        }   
    }
    
    
    protected void getMediaField(jet.datastream.DSPicture _p  )
{                   
    Color curLineColor = getColorPropertyByName (  _p, "BorderColor" );


    if(curLineColor != null)
        workBook.registerColor(curLineColor);
}

    /**
     * Decodes an image from the binary column named by ColumnName and adds it at pictLoc with a
     * border. Media type 0x02 is sniffed from the bytes, types 0x00 and 0x04 are decoded by the
     * AWT toolkit, 0x01 by the bitmap reader, and other types yield no image, so nothing is
     * written.
     */
    protected void writeMediaField( jet.datastream.DSPicture _p, LocInfo pictLoc ) 
								throws IOException, DocumentException{
        
    
    
    java.awt.Image _myImg = null;
    int curLineStyle = 0;
    // The border width is converted from report units to points.
    int curLineWidth = (int)( Unit.convertUnitToInch ( getIntPropertyByName (  _p, "BorderWidth" )) * 72);
    
    int[] borderSizes = new int[ExcelCache.BORDERLINENAME.length];
    int sumBorderWidth = 0;
    
    // Reads one value per name in ExcelCache.BORDERLINENAME; their sum decides whether a border
    // colour is used.
    for(int i = borderSizes.length - 1; i >= 0; --i){
        borderSizes[i] = getIntPropertyByName (  _p, ExcelCache.BORDERLINENAME[i] );
        sumBorderWidth += borderSizes[i];
    }
    
    DbBinary m = (DbBinary) _p.getRecord ( ).getCell (  getStringPropertyByName ( _p, "ColumnName") );
    if ( m.isNull() == false ){
        byte[] b = m.get();
        int type = ( ( Integer )_p.getPropertyByName ( "MediaType" ).getObject() ).intValue();

        if(b != null){

            ByteArrayInputStream bis = null;
            DataInputStream dis = null;
            BitmapReader byteMap = null;
            Image bmp;
            
            if (  type == 0x02 ) {
                type = PictureFileFormatDetector.getPictureFileType(b);
            }
            
            if(toolkit == null) toolkit = Toolkit.getDefaultToolkit();
            
            switch(type){
                case 0x04:
                case 0x00:
                    _myImg = toolkit.createImage(b);
                break;
                
                case 0x01: 
                    bis = new ByteArrayInputStream(b);
                    dis = new DataInputStream(bis);
                    byteMap = BitmapReader.loadFromBMP(dis);
                    if(byteMap != null){
                        bmp = toolkit.createImage(byteMap.getMemImgSrc());
                        _myImg = bmp;
                    }
                break;
            }
            
            
            if(_myImg != null){
                registerImage( _myImg );
            }
            
        }
    }
    
    if(_myImg != null){
        Color curLineColor = null;
        
        
        if(sumBorderWidth > 0)
            curLineColor = getColorPropertyByName (  _p, "BorderColor" );


        
        // The first non-zero value among entries 2, 1, 0 and 3 of borderSizes becomes the line
        // style code.
        if(borderSizes[2] != 0){
            curLineStyle = borderSizes[2];
        }else if(borderSizes[1] != 0){
            curLineStyle = borderSizes[1];
        }else if(borderSizes[0] != 0){
            curLineStyle = borderSizes[0];
        }else if(borderSizes[3] != 0){
            curLineStyle = borderSizes[3];
        }else{
            curLineStyle = 0;
        }
        
               int sty = 0;
               
               // Style 0 removes the colour; 1, 2, 3 and 4 map to 0, 7, 2 and 9.
               switch(curLineStyle){
                   case 0: curLineColor = null; break;
                   case 1: sty = 0; break;
                   case 2: sty = 7; break;
                   case 3: sty = 2; break;
                   case 4: sty = 9; break;
               }
               
               LineStyle lineStyle = factory.createLineStyle(sty);
               lineStyle.setColor(curLineColor);
               lineStyle.setWidth(curLineWidth);

               ExcelImageInfo _imageInfo = factory.createImageInfo(_myImg);
               _imageInfo.setBorderStyle( lineStyle );
            sheet.addImage(_imageInfo , pictLoc );        
    }
}
    
    private void registerImage(java.awt.Image _i){
    }

    /**
     * Clears and releases every cache, table and stack, then deletes the output file unless
     * setIsSuccess(true) was called. Each step checks for null first, so a second call only
     * repeats the file deletion.
     */
    protected void free() throws IOException, DocumentException {

    	if(excelCache != null){
            excelCache.clear();
            excelCache = null;
    	}

        if(workBook != null){
        	workBook.free();
        	workBook = null;
        }

        imageEngine = null;
        _commu = null;

        if(records != null){
            records.removeAllElements( );
            records = null;
        }
        
        if(offsets != null ){
            offsets.removeAllElements();
            offsets = null;
        }
        
        if(tpls != null ){
            tpls.clear();
            tpls = null;
        }
        
        if(imageTpls != null ){
            imageTpls.clear();
            imageTpls = null;
        }

        if(cellRow != null ){
            cellRow.removeAll();
            cellRow = null;
        }
        
        if(cellCol != null ){
            cellCol.removeAll();
            cellCol = null;
        }
        
        if(chartInfoStores != null){
            chartInfoStores.clear();
            chartInfoStores = null;
        }
        
        if(chartImages != null){
            chartImages.clear();
            chartImages = null;
        }
        
        if(chartCells != null ){
            chartCells.clear();
            chartCells = null;
        }
        
        if(commuInfos != null ){
            commuInfos.removeAllElements();
            commuInfos = null;
        }
        
        if(this.chartKeyCounts != null){
            chartKeyCounts.clear();
            chartKeyCounts = null;
        }
        
        if(shapeInfos != null){
            shapeInfos.clear();
            shapeInfos = null;
        }
        
        if(tableCache != null){
            tableCache.clear();
            tableCache = null;
        }
        
        if(shapePositions != null){
            shapePositions.clear();
            shapePositions = null;
        }
        
        if(this.bookmarks != null){
            bookmarks.clear();
            bookmarks = null;
        }
        
        if(this.links != null){
            links.clear();
            links = null;
        }
        
        if(imageLinks != null) {
            imageLinks.clear();
            imageLinks = null;
        }
        
        if ( imageStack != null ) {
        	imageStack.clear();
            imageStack = null;
        }
      
        if(subReportVectors != null){
           subReportVectors.clear();
           subReportVectors = null;
      }
        
        if ( cacheMap != null ) {
        	cacheMap.clear();
        	cacheMap = null;
        }
        
        if(backgroundCells != null ){
            backgroundCells.clear();
            backgroundCells = null;
        }
    
        if(  this.deleteTempFile && outputFileName != null ){
            new File( outputFileName ).delete( );
        }
    }
    
    /**
     * Walks one page's top-level objects. Sections and body containers are walked at once; shapes
     * only register colours while collecting, and in the writing pass they are handled after
     * everything else, when contentTop and contentBottom have been narrowed by all sections.
     */
    protected void getCells(DSPage page) throws IOException { 
    
        Vector allShape = new Vector();
        
        // In the writing pass the content area starts as the whole page height and is narrowed by
        // sections as they are met.
        if(!collecting){
            contentTop = 0;
            contentBottom = pageHeight;
        }
        
        for(int i = 0; i < page.size(); i++){
            JRObjectResult ref = page.getObject(i);
        
            // References are followed first so the type checks see the referenced object.
            ref = getRealObject(ref);
            
            int type = ref.getObjectType();

            if(!isExport(ref) )
                continue;
            
            // Objects with bit 0x200 are handled as sections.
            if( (type & 0x200) == 0x200){
                getCells((DSSection)ref, 0, false, null);

                if(!collecting) {
                    treatContentTopAndBottom((DSSection)ref);
                }
                
            } else {
                if((type & 0x10) == 0x10){
                    if(this.collecting ){
                        registerSharpColor( ref );
                    } else {
                        allShape.addElement(ref);
                    }
                }else if( type == 262177){
                    getContainer((jet.datastream.DSBody)ref, 0, false, null);
                }
            }
        }
            
        for(int i = 0, n = allShape.size(); i < n; i++)
        {
            final DSShape shape = (DSShape)allShape.elementAt(i);
            this.getShape( shape );
        }   
            
    }
    
    /**
     * Type 514 raises contentTop to its lower edge and type 517 lowers contentBottom to its upper
     * edge; a 514 section at y 0 with height 900 gives contentTop 900.
     */
    protected void treatContentTopAndBottom(DSSection section) {
        int type = section.getObjectType();
        if (type == 514) {
            int bottom = section.getY() + section.getHeight();
            if (bottom > this.contentTop)
                this.contentTop = bottom;
        } else if (type == 517) {
            int top = section.getY();
            if (top < this.contentBottom)
                this.contentBottom = top;
        }
    }

    /**
     * Type 22 registers only its line colour; all other shapes register border and, when set,
     * background.
     */
    protected final void registerSharpColor(JRObjectResult ref) {
        Color curLineColor = null;
        Color bkColor = null;
        if(ref.getObjectType() != 22 ){
            curLineColor = getColorPropertyByName (  ref,  "BorderColor"   );
            bkColor = getColorPropertyByName (  ref,  "Background"  );
        }else{
            curLineColor = getColorPropertyByName (  ref,  "LineColor"   );
        }
        
        if(bkColor != null)
            workBook.registerColor(bkColor);
        if(curLineColor != null)
            workBook.registerColor(curLineColor);
    }

    protected final void getCells(DSSection section, int offsetHeight, boolean isSubReport, JRObjectResult subRptObj){
        getContainer(section, offsetHeight, isSubReport , subRptObj);
    }
    
    /**
     * Pushes this container's absolute offset, walks its exported children with the container's
     * startYPos as their vertical shift, and pops the offset, so offsets is balanced on return.
     * The stack must not be empty, since the parent offset is read with peek.
     */
    protected final void getContainer(DSContainer container, int offsetHeight, boolean isSubReport,JRObjectResult subRptObj){
        offsets.push(new Offset((Offset)offsets.peek(), container.getX(), getY(container, offsetHeight)));
        
        int offset = container.getStartYPos();
        List list = zOrder(container.getChildren());
        int m = list.size() ;
        
        for (int j = 0; j < m; j++) {
            JRObjectResult info = getRealObject((JRObjectResult) list.get (j));

            if(!isExport(info) )
                continue;
    
            treatObject(info, offset, isSubReport, subRptObj);
    
        }

    offsets.pop();
    }
    
    /**
     * Turns a paragraph into cells. When asNotOneObject says it must be split, text runs are
     * joined until an object that cannot be inlined, and each joined chunk becomes a cell reaching
     * down to that object's top; the objects themselves are then handled one by one. Otherwise
     * each text run is placed at its own position and other children go through treatObject.
     */
    private void treatParagraph(DSParagraph element, int offsetHeight, boolean isSubReport){
        
        boolean needFragment = !asNotOneObject( element );
        
        if ( needFragment ) {
            
            List list = zOrder(((DSParagraph)element).getChildren());
            int m = list.size() ;
            
            String txtValue="";
            List cacheObj1 = new ArrayList(2);
            List cacheObj2 = new ArrayList(3);
            List cacheObj3 = new ArrayList(3);
            
            if ( m <= 0){
                return;
            }
                        
            ArrayList container = new ArrayList( );
                    
            for (int j = 0; j < m; j++) {
                JRObjectResult info = (JRObjectResult) list.get (j);

                if(!isExport(info) )
                    continue;
               // A field whose template was already seen in this paragraph is skipped, so repeated
               // fields count once.
               if(info instanceof DSParagraphText){
                   String context = ((DSParagraphText) info).getText();
                   if (context != null) {
                       txtValue += context;
                   }
                }else if (info instanceof DSField) {
                    DSField _fd = (DSField) info;
                    DSTemplatible pack = _fd.getTemplate();
                    if(container.contains(pack))
                        continue;
                     else
                        container.add(pack);
                        
                        // A field at position 2 or a non-text field ends the current chunk; it is
                        // saved with the text before it and its y as the chunk's bottom, while a
                        // text field is inlined as text.
                        if(CCUtil.getIntPropertyByName (  _fd, "position" ) == 2) {
                            cacheObj1.add(_fd);
                            cacheObj2.add(txtValue);
                            txtValue = "";
                            cacheObj3.add(new Integer(_fd.getY()));
                    }else if(isTextField(_fd)){
                            String context = info.toString();
                        
                            if (context != null) {
                            txtValue += context;
                        }
                    }else{
                            cacheObj3.add(new Integer(_fd.getY()));
                            cacheObj2.add(txtValue);
                            txtValue = "";
                            cacheObj1.add(_fd);
                    }
                } else {
                    // Other children end the chunk too, but their bottom is -1 and is looked up
                    // later with getObjectTop.
                    cacheObj3.add(new Integer(-1));
                    cacheObj2.add(txtValue);
                    txtValue = "";
                    cacheObj1.add(info);
                }
            }
                    
            // tt is the top of the next chunk within the paragraph. With a chunk "Total: " ending
            // at an object whose top is 400, the first cell covers 0 to 400; the trailing text
            // then starts at 400 and fills the rest of the paragraph height.
            int tt = 0;
            for (int k = 0; k < cacheObj2.size(); k++) {
                String s1 = (String) cacheObj2.get(k);
                // Empty chunks make no cell and leave tt where it was.
                if (s1.length() != 0) {
                    Offset offset = (Offset) offsets.peek();
                    int left = element.getX() + offset.dx;
                    int top = getY(element, offsetHeight) + offset.dy;
                    short width = getParagraphWidth(s1 , element, false);
                    Integer h1 = (Integer) cacheObj3.get(k);
                    int bottom = h1.intValue();
                    
                    if(bottom < 0)
                        bottom = this.getObjectTop((JRObjectResult) cacheObj1.get(k));
                    
                    int height =  bottom - tt ;
                    addParagraphCell(left, top + tt, width, height, s1 , element);
  
                    tt = bottom;
    
                }
            }
                
            if (txtValue.length() != 0) {
                Offset offset = (Offset) offsets.peek();
                int left = element.getX() + offset.dx;
                int top = getY(element, offsetHeight) + offset.dy;
                short width = this.getParagraphWidth(txtValue , element, false);
                addParagraphCell(left, top + tt, width, element.getHeight() - tt , txtValue , element);
            }
            // The saved break objects are walked with the paragraph's own offset pushed, then
            // popped again.
            if (cacheObj1.size() != 0) {
                offsets
                        .push(offsets.isEmpty()?new Offset(element
                                .getX(), getY(element, offsetHeight)):new Offset(
                                (Offset) offsets.peek(),
                                element.getX(), getY(element, offsetHeight)));
    
                final int offset = element.getStartYPos();
                for (int k = 0; k < cacheObj1.size(); k++) {
                    
                    treatObject(( JRObjectResult)cacheObj1.get(k), offset, isSubReport, null);    
                    
                }
                offsets.pop();
            }
            
        }else{
            // A new Offset based only on the paragraph is used when the stack is empty, so
            // paragraphs can be handled outside any container.
            offsets.push(offsets.isEmpty()?new Offset(element.getX(), getY(element, offsetHeight)):
                                            new Offset((Offset)offsets.peek(), element.getX(), 
                                                  getY(element, offsetHeight) ));                                                

            List list = zOrder(( element).getChildren());
            int m = list.size();
            int offset = (element).getStartYPos();
            for (int j = 0; j < m; j++) {
                JRObjectResult info = (JRObjectResult) list.get (j);

                if(!isExport(info) )
                    continue;

                if (info instanceof DSParagraphText) { 
                    final DSParagraphText par = (DSParagraphText) info;
                    final String text = par.getText();
                    if (text != null && text.length() > 0){
                        final Offset opp = (Offset) offsets.peek( );
                        // Text runs are placed by their own position plus their text inset, inside
                        // the paragraph's offset.
                        int x = par.getX() + par.getTextX() + opp.dx;
                        int y = par.getY() + par.getTextY() + opp.dy;
                        int w = par.getWidth();
                        int h = par.getHeight();
                        addParagraphTextCell( x, y, w, h, text , par );
                    }
                } else {
                     treatObject(info, offset, isSubReport, null);
                }
            }
            offsets.pop();
        }
    }
    
    
    /**
     * True when the paragraph has to be split: the cache marks it as a container, its only child
     * is a field, or among several children one exported child is neither a text run nor an inline
     * text field (a non-text field, a field at position 2, or any other object). A paragraph with
     * no children is never split.
     */
    protected boolean asNotOneObject(DSParagraph element){
    
        boolean needFragment = false;
        if (excelCache.hasContainer(element)) {
            needFragment = true;
        } else {
        List list = zOrder((element).getChildren());
            int m = list.size();
        if (m > 0) {
                if (m == 1) {
                    JRObjectResult info = (JRObjectResult) list.get (0);
                
                    if(info instanceof DSField )
                        needFragment = true;
                    else
                        needFragment = false;
                }else{
                    for (int j = 0; j < m; j++) {
                        JRObjectResult info = (JRObjectResult) list.get (j);
                    
                        if(!isExport(info) )
                            continue;
                        
                        if (info instanceof DSParagraphText) {
                            
                        } else if (!(info instanceof DSField)) {
                            needFragment = true;
                            break;
                        } else {
                            DSField _fd = (DSField) info; 
                            if(CCUtil.getIntPropertyByName (  _fd, "position" ) == 2){
                                needFragment = true;
                                break; 
                            }else if(!isTextField(_fd)){
                                needFragment = true;
                                break ;
                            }
                        }
                    }
                }
        }else{
                needFragment = false;
                }
            }

        return needFragment;    
        }
        
    

   /**
    * Top of an object used to end a paragraph chunk: containers, sections, pictures and type-71
    * charts report their y, and anything else returns 0.
    */
   private int getObjectTop(JRObjectResult info ) {
        
        int type = info.getObjectType();
        int top = 0;
        if ((type & 0x20) == 0x20) {
            top = (( DSContainer ) info ).getY();
        } else if ((type & 0x200) == 0x200) {
            top = ( ( jet.datastream.DSSection ) info ).getY();
        } else if ((type & 0x40) == 0x40) {
            if ( type == 71 )
                top = ( ( jet.datastream.DSChartPlatform ) info ).getY();
        } else if ((type & 0x80) == 0x80) {
            top = ( ( jet.datastream.DSPicture ) info ).getY();
        }
        
        return top;

    }
    
    /**
     * With needDO the width is estimated from text and FontSize; otherwise it is the object width
     * in pixels capped at Short.MAX_VALUE.
     */
    private short getParagraphWidth(String context, DSParagraph element, boolean needDO){

       short width =- 1;
       final int W = ( element ).getWidth();
       if(needDO){
           width = getWidth(context , W, getIntPropertyByName (  element, "FontSize" ));
       }else{
           int reW  = toPixels(W);
           width = (reW > Short.MAX_VALUE )? Short.MAX_VALUE: (short)reW ;
       }

        return width;
    }

    protected final void registParagrphColor(DSParagraph par){
        Color cc[] = getParagraphColor( par );
        for (int i = 0; i < 3; i++) {
            if (cc[i] != null)
                workBook.registerColor(cc[i]);
        }
    }
    
    /**
     * Default paragraph colours are black foreground with no background and no third colour;
     * registParagrphColor registers only the non-null ones.
     */
    protected Color[] getParagraphColor(DSParagraph par){
        Color cc[] = new Color[3];
        cc[0] = Color.black;
        cc[1] = null;
        cc[2] = null;
        return cc;
    }

    /**
     * Collecting only registers colours and the chunk's span; in the writing pass a type-0 cell
     * carries the chunk text.
     */
    private void addParagraphCell(int left, int top, int width, int height ,
            String context , DSParagraph element) {
        if (this.collecting) {
            this.registParagrphColor( element );
            Long key = spanKey(left, width);
            if (this.tpls.get(key) == null) {
                TableSpan tplf = new TableSpan(left, width);
                this.tpls.put(key, tplf);
            }

        } else {
            Cell cell = new Cell(0,
                         left, top, width, height , 
                                        element);
            cell.setValue(context);
            this.cellRow.insert(cell);
            this.cellCol.insert(cell);
        }
    }

    private void addParagraphTextCell(int left, int top, int width, int height,
            String context, DSParagraphText element) {
        // The foreground is registered even when null, the background only when present.
        if (this.collecting) {
        	Color color = getColorPropertyByName (element, "Foreground");
            Color cc = getColorPropertyByName (element, "Background");
            
        	workBook.registerColor(color);
            if(cc != null)
                workBook.registerColor(cc);
            
            Long key = spanKey(left, width);
            if (this.tpls.get(key) == null) {
                TableSpan tplf = new TableSpan(left, width);
                this.tpls.put(key, tplf);
            }
        } else {
            
            Cell cell = new Cell(0,
                         left, top, width, height , element);
            this.cellRow.insert(cell);
            this.cellCol.insert(cell);
        }
    }
    
    
    /**
     * Dispatches one object by its type bits. Bit 0x20 is tested first, so a type with that bit is
     * always handled as a container subtype even if other bits are set; then sections (0x200),
     * type-71 charts, pictures (0x80), fields (0x100) that have a start line, the three
     * render-based controls and type 4096. Anything else is only logged.
     */
    protected final void treatObject(JRObjectResult m, int offsetHeight, boolean isSubReport, JRObjectResult parentSuRpt){
        
        int type = m.getObjectType();
            if ((type & 0x20) == 0x20) {
                switch (type) {
                case 33:
                case 37:
                case 45:
                    this.getCells((DSSubReport) m, offsetHeight,  parentSuRpt );
                    break;
                case 36:
                    this.treatTextObj((DSTextObj) m, offsetHeight , isSubReport );
                    break;
                case 40:
                    this.treatMap((DSMap) m, offsetHeight , isSubReport);
                    break;
                case 262178:
                    this.treatParagraph((DSParagraph) m, offsetHeight , isSubReport );
                    break;
                case 262179:
                    this.getCells((DSTableObject) m, offsetHeight, isSubReport, parentSuRpt);
                    break;
                case 262183:
                    this.treatMultiValue((DSMultiValueContainer) m, offsetHeight, isSubReport );
                    break;    
                case 262184:
                	this.treatParameterForm( ( DSParameterForm )m, offsetHeight , isSubReport , parentSuRpt  );
                	break;
                case 33554465:
                	this.treatGMap( (DSGMap)m, offsetHeight , isSubReport );
                	break;
                default:
                    this.getContainer((jet.datastream.DSContainer) m, offsetHeight, isSubReport , parentSuRpt);
                    break;
                }
            } else if ((type & 0x200) == 0x200) {
                this.getCells((jet.datastream.DSSection) m, offsetHeight, isSubReport, parentSuRpt);
            } else if ((type & 0x40) == 0x40) {
                if ( type == 71 )
                          this.treatChartPlatform((jet.datastream.DSChartPlatform) m, offsetHeight);
            } else if ((type & 0x080) == 0x080) {
                    this.treatPicture((jet.datastream.DSPicture) m, offsetHeight, type );
            } else if ((type & 0x100) == 0x100 && ((jet.datastream.DSField)m).getStartLine() !=  -1) {
            this.addField((jet.datastream.DSField) m, offsetHeight, isSubReport);
            } else if(type == 65540 ){
                final DSFilterControl df = (DSFilterControl)m;
                final int y = getY(df, offsetHeight);
                // Render-based controls push their own offset so the render's coordinates become
                // absolute, and pop it right after.
                offsets.add(new Offset((Offset)offsets.peek(), df.getX(), y));
                this.treatRender(df.getRender());
                offsets.pop();
            }else if(type == 65541 ){
                final DSNavigateButton nb = (DSNavigateButton)m;
                final int y = getY(nb, offsetHeight);
                offsets.add(new Offset((Offset)offsets.peek(), nb.getX(), y));
                this.treatRender(nb.getRender());
                offsets.pop();
            }else if(type == 65542 ){
                final DSSlider ds = (DSSlider)m;
                final int y = getY(ds, offsetHeight);
                offsets.add(new Offset((Offset)offsets.peek(), ds.getX(), y));
                this.treatRender(ds.getRender());
                offsets.pop();
            }

else if(type == 4096){
                this.treatUDO((JRVisiableResult)m , offsetHeight);
            }else if (JRLog.isAd()){
                JRLog.print("Now, can not treat this object : " + m + 
                    " its type is : " + type + " its parent is : " + m.getParent( ) );
            }
    }
    
    /**
     * When the title is shown it gets its own type-5 cell holding a ready-made text cell, or only
     * colours and span while collecting; its offset is built here but never pushed. The form's
     * children are then walked as a plain container.
     */
    private void treatParameterForm(DSParameterForm m, int offsetHeight, boolean isSubReport,JRObjectResult parentSuRpt){
		if (getNewBoolean( m, "IsShowTitle" )) {
    		Offset offset = new Offset((Offset)offsets.peek(), m.getX(), getY(m, offsetHeight));
    		Rectangle area = m.getTitleRec();
    		int left = area.x + offset.dx;
    		int wid = area.width;
			Color bkColor = getNewColorProperty(m, "TitleBackground");
			Color foreColor = getNewColorProperty(m, "TitleForeground");
			
    		if (this.collecting) {
        		if(bkColor != null)
                	workBook.registerColor(bkColor);
				workBook.registerColor(foreColor);
                Long key = spanKey(left, wid);
                if (tpls.get(key) == null) {
                    TableSpan tplf = new TableSpan(left, wid);
                    tpls.put(key, tplf);
                }
            }
			
			else {
    			int ht = area.height;
    			int top = area.y + offset.dy;
    			Font font = m.getTitleFont();
    			String text = getNewStringProperty(m, "TitleText");
    			boolean isUnderline = getNewBoolean(m, "TitleUnderline");
    			int alignment = getNewIntProperty(m, "TitleHorizontalAlignment");
    			ReadyTextCell rtc = new ReadyTextCell(text, font, alignment, isUnderline, bkColor, foreColor);
    			Cell tape = new Cell(5, left, top, wid, ht, rtc);
    			cellRow.insert(tape);
                cellCol.insert(tape);
    		}
        }

        
        getContainer(( DSContainer )m, offsetHeight, isSubReport , parentSuRpt );
    }

    /**
     * These helpers cast the property object directly, so the property must exist and have the
     * expected type.
     */
    protected int getNewIntProperty (JRVisiableResult element, String propertyName) {
        return ( (Number )element.getPropertyByName (propertyName).getObject()  ).intValue();
    }
    
    protected boolean getNewBoolean(JRObjectResult ele , String s )
    {
        return (  (Boolean)ele.getPropertyByName (s).getObject() ).booleanValue();
    }
    
    protected Color getNewColorProperty(JRVisiableResult element , String name){
        return (Color)element.getPropertyByName (name).getObject() ;
    }
    
    protected String getNewStringProperty(JRVisiableResult ele , String s ){
        return (String)ele.getPropertyByName (s).getObject();
    }

    /**
     * Renders take the fixed 3800-wide span at their left edge; in the writing pass they become a
     * type-2 cell with the render's real size as second width and height.
     */
    private void treatRender(jet.datastream.render.Render m ){
        
        Offset offset = (Offset)offsets.peek();
        int left = m.getX() + offset.dx;
        
        final int chartWidth = 76*50;
        
        if (this.collecting) {
            Long key = spanKey(left, chartWidth);
            if (tpls.get(key) == null) {
                TableSpan tplf = new TableSpan(left, chartWidth);
                tpls.put(key, tplf);
            }
        } else {
            int top = m.getY() + offset.dy;
            Cell cell = new Cell(2,
                             left, top, chartWidth, 1000,
                                            m.getWidth(), m.getHeight() , m);
            cellRow.insert(cell);
            cellCol.insert(cell);
        }
    }
    
    /**
     * Maps are handled like pictures: a fixed 3800 span while collecting, then a type-2 cell 3800
     * by 1000 with the real map size.
     */
    private void treatMap( jet.datastream.DSMap map , int offset , boolean isSubReport){
        
        Offset offRes = (Offset) offsets.peek();
        int left = map.getX() + offRes.dx;
        
        final int chartWidth = 76*50;
        
        if ( collecting ) {
            Long key = spanKey(left, chartWidth);
            if (this.tpls.get(key) == null) {
                TableSpan tplf = new TableSpan(left, chartWidth);
                this.tpls.put(key, tplf);
            }
        } else {
            
            int top = getY(map, offset) + offRes.dy;
            int w = map.getWidth();
            int h = map.getHeight();
            
            Cell cell = new Cell(2,
                            left, top,  chartWidth, 1000,
                                          w, h , map);
            cellRow.insert(cell);
            cellCol.insert(cell);
        }
     
    
    }
    
    /**
     * Same handling as treatMap for DSGMap objects.
     */
    private void treatGMap ( DSGMap map, int offset, boolean isSubReport ){

	    Offset offRes = (Offset) offsets.peek();
	    int left = map.getX() + offRes.dx;
	    
	    final int chartWidth = 76*50;
	    
	    if ( collecting ) {
	        Long key = spanKey(left, chartWidth);
	        if (this.tpls.get(key) == null) {
	            TableSpan tplf = new TableSpan(left, chartWidth);
	            this.tpls.put(key, tplf);
	        }
	    } else {
	        
	        int top = getY(map, offset) + offRes.dy;
	        int w = map.getWidth();
	        int h = map.getHeight();
	        
	        Cell cell = new Cell(2,
	                        left, top,  chartWidth, 1000,
	                                      w, h , map);
	        cellRow.insert(cell);
	        cellCol.insert(cell);
	    }
	    
    
    }
    
    /**
     * Only list and drop-down renders with at least one value produce a cell; the position uses
     * the raw y plus the offset, without getY.
     */
    private void treatMultiValue(DSMultiValueContainer df , int offset, boolean isSubReport){
    
        jet.datastream.render.Render rd = df.getRender();
        Offset offRes = (Offset) offsets.peek();
        int left = df.getX() + offRes.dx;
        int top = df.getY() + offRes.dy;
          
        int w = df.getWidth();
        int h = df.getHeight();
        if (rd instanceof jet.datastream.render.RenderList) {
            jet.datastream.render.RenderList _mv = (jet.datastream.render.RenderList) rd;
            List vs = _mv.getValues();

            if (vs != null && vs.size() != 0) {
                addMultiValueCell(left, top, w, h, df);
            }
        } else if (rd instanceof jet.datastream.render.RenderDropDownList) {
            jet.datastream.render.RenderDropDownList _ddl = (jet.datastream.render.RenderDropDownList) rd;
            List vs = _ddl.getValues();

            if (vs != null && vs.size() != 0) {
                addMultiValueCell(left, top, w, h, df);
            }
                
        } else {
                if ( JRLog.isAd() )
                    JRLog.print("Now can not treat the render type : " + rd 
                            + " in multivalue when export to excel 2000");
            }
    }
     
     /**
      * The foreground is always black; the background is registered only when set.
      */
     private void addMultiValueCell(int left, int top, int w, int h,
     		DSMultiValueContainer df){
         if (this.collecting) {
        	 Color foreColor = Color.black;
        	 Color bkColor = getColorPropertyByName (  df, "Background" );
         		workBook.registerColor(foreColor);
             if(bkColor != null)
             	workBook.registerColor(bkColor);

            Long key = spanKey(left, w);
             if (tpls.get(key) == null) {
               TableSpan tplf = new TableSpan(left, w);
               tpls.put(key, tplf);
             }
         } 
         else {
	             Cell cell = new Cell(0,
	                             left, top, w, h ,  df);

	             cellRow.insert(cell);
	             cellCol.insert(cell);
         }
     }

    /**
     * True only when all three bits of 0x2C are set.
     */
    protected boolean isGroup(JRObjectResult ref ) {
  
      int type = ref.getObjectType();
      return ((type & 0x2C) == 0x2C) ? true : false;
    }

    /**
     * Walks a table through its visible-row view: each logic row and each cell wrap pushes an
     * offset, fields are sized against their cell wrap by addFieldCell, and any other content goes
     * to treatObject with the table cell as its parent. In the writing pass, group entries are
     * passed to the formula handler when the table has sub-summaries.
     */
    protected void getCells(jet.datastream.DSTableObject _m, int offsetHeight,
            boolean isSubReport, JRObjectResult subRptObj) {
        
        final VisibleRowTable vr = VisibleRowTable.getInstance(_m, this.excelCache, (byte) 1);

        offsets.push(new Offset((Offset)offsets.peek(), _m.getX(), getY(_m, offsetHeight)));
        
        int offset = _m.getStartYPos();
        final boolean hasSubSummary = this.excelFormular.hasSubSummary( _m );
        while (vr.hasMoreChild()) {
            LogicObj child = (LogicObj) vr.nextChild();
          
            // Type 0x00 marks a logic row and 0x01 a group.
            if (child.getType() == 0x00) {
                this.excelFormular.hasSubSummary( _m ); 
                LogicRow tr = (LogicRow) child;
                offsets.push(new Offset((Offset)offsets.peek(), tr.getX(), tr.getY()));
                while (tr.hasMoreChild()) {
                    TableCellWrap tcw = tr.nextChild();
          
                    offsets.push(new Offset((Offset)offsets.peek(), tcw.getX(), tcw.getY()));
          
                    final List lcs = tcw.getChildren();
                    final int M = lcs.size();
                    final int W = tcw.getWidth();
                    final int H = tcw.getHeight();
                    
                    for(int i = 0; i < M; i++){
                        JRObjectResult m = (JRObjectResult) lcs.get(i);
                        
                        m = getRealObject(m);
                        
                        int type = m.getObjectType();
      
                        if ((type & 0x100) == 0x100) {
                            DSField _fd = (DSField) m;
                        if(_fd.getStartLine() != -1)
                             addFieldCell((DSField) m, W ,H,  offset);
                        } else {
                            treatObject(m, offsetHeight, false, tcw.getDSCell() ); 
                            }
                    }
                    
                    offsets.pop();
                    
                }
                offsets.pop();
                
            }else {
                if(child.getType() == 0x01 && hasSubSummary && !this.collecting) {
                    DSGroup g = ((LogicGroup) child).getGroup();
                    this.excelFormular.getNotColumnedSubSum( g );
                }
            }
        }
        
        offsets.pop();
        
        this.excelFormular.hasSubSummary( subRptObj );

    }

    /**
     * Finds a table field's span and, in the writing pass, its cell. A field within 120 units of
     * the left edge is snapped to it, and a gap under 120 units on the right is absorbed: x 100,
     * width 2000 in a cell 2200 wide becomes x 0, width 2100, then 2200. The top is snapped the
     * same way.
     */
    private void addFieldCell(DSField _fd, int parentWidth , int parentHeight, int topOffset) {

        boolean isImageField = !isTextField(_fd);
        
        // For non-text fields the render is fetched into the cache before sizing.
        if( isImageField )
            this.excelCache.getRender( _fd );

        Offset offset = (Offset)offsets.peek();
        int w = getIntPropertyByName (  _fd, "Width" );
        // The Width property wins unless it is zero or below, or the field is an image, in which
        // case the object width is used.
        if ( w <= 0 || isImageField ) {
            w = _fd.getWidth();
        }
        
        if(w <= 0)
            	w = _fd.getWidth(); 
        int x = _fd.getX();
         // a field close to the cell's left edge is snapped to it
         if ( x <= 120 && x > 0 ){
            w = w + x;
            x = 0;
         }
         
         if ( x + w < parentWidth ) {
             int _W = parentWidth  - x - w ;
            if ( _W < 120 )
                 w = w + _W;
         }
         int left = x + offset.dx;

        if (this.collecting) {
            
            registerFieldColor(_fd);
            
        Long key = spanKey(left, w);
        if (tpls.get(key) == null) {
            TableSpan tplf = new TableSpan(left, w);
            tpls.put(key, tplf);
            
            
            
            // Image fields also go into imageTpls so makeTpls can add columns for images wider
            // than their column.
            if( isImageField ){
               imageTpls.put(key, tplf);
               }
            }
        
        } else {
            
               int H = getIntPropertyByName (  _fd, "Height" );
                if(H <= 0 || isImageField )
                H = _fd.getHeight();
               int top = getY(_fd, topOffset);
               if ( top > 0 && top <= 120 ){
                   H = H + top;
                   top = 0;
               }
               top += offset.dy;
               Cell cell;
            
            // Image fields become type-4 cells 1000 tall, with their real height capped at the
            // cell wrap height.
            if (isImageField) {
                if(H > parentHeight)
                    H = parentHeight;
                cell = new Cell(4,
                        left, top, w, 1000, 
                        w, H , _fd );
                    
        
        } else {
            cell = new Cell(0,
                    left, top, w, H , _fd);

            if ( _fd instanceof DSDBField )
                cell.isDBField = true;
        }
        cellRow.insert(cell);
        cellCol.insert(cell);
        // Database fields are passed on for summaries; the hook is empty unless a subclass fills
        // it.
        if ( cell.isDBField ) {
        	addSummary ( (DSDBField)_fd, true ,cell );
        }
        }

    }

    
    /**
     * A hyperlink result without a display image is treated as text with its own width and a
     * type-0 cell; any other user object takes the fixed 3800 span and a type-2 cell with its real
     * size.
     */
    private void treatUDO( JRVisiableResult bm, int offsetHeight ){
     
       Offset offset = (Offset)offsets.peek();
       int left = bm.getX() + offset.dx;

       final int chartWidth = 76*50;
       
       boolean isString = false;
       int w = chartWidth;
       
       if( (Object) bm instanceof JHyperLinkRslt && bm.getPropertyByName( "displayImage" ).getObject() == null ) {
           isString = true;
           w = bm.getWidth();
       }
       
       if ( this.collecting ) {
           
           this.registerUDOColor( bm );
           
           Long key = spanKey(left, w);
           if (this.tpls.get(key) == null) {
               TableSpan tplf = new TableSpan(left, w);
               this.tpls.put(key, tplf);
               if (!isString)
                   this.imageTpls.put(key, tplf);
           }
       } else {
           Cell cell ;
           if ( isString ) {
               cell = new Cell(0,
                       left, getY(bm, offsetHeight) + offset.dy, w, bm.getHeight(), bm );
           } else
               cell = new Cell(2,
            	left, getY(bm, offsetHeight) + offset.dy, w, 1000, 
               bm.getWidth(), bm.getHeight(),
               bm);
           cellRow.insert( cell );
           cellCol.insert( cell );
       }
  }

    /**
     * Only hyperlink results without an image register their own colours; all other user objects
     * register black.
     */
    protected final void registerUDOColor(JRVisiableResult vr)
    {
        if ( (Object) vr instanceof JHyperLinkRslt )
        {
            Image image = ( Image )vr.getPropertyByName( "displayImage" ).getObject();
            if ( image == null )
            {
                Color color = ( Color )vr.getPropertyByName( "foreground" ).getObject();
                Color bkcolor = ( Color )vr.getPropertyByName( "background" ).getObject();
                this.workBook.registerColor( color );
                if ( bkcolor != null )
                    this.workBook.registerColor( bkcolor );
            }
            else
                this.workBook.registerColor( Color.black );
        }
        else
            this.workBook.registerColor( Color.black );
    }

    /**
     * While collecting, the chart's span is registered and its ChartInfo built under its chart
     * key, or its error image saved under that key if building fails. In the writing pass a type-1
     * cell 3800 by 1000 is created, which makeTable later spreads over rows and columns.
     */
    private void treatChartPlatform(jet.datastream.DSChartPlatform chartPlatform, int offsetHeight){
        Offset offset = (Offset)offsets.peek();
        int left = this.getIntPropertyByName (  chartPlatform, "X" ) + offset.dx;
        
        final int chartWidth = 76*50;
        if (this.collecting) {
            Long key = spanKey(left, chartWidth);
            if (this.tpls.get(key) == null) {
                TableSpan tplf = new TableSpan(left, chartWidth);
                this.tpls.put(key, tplf);
            }
            
            ExcelChartWriter ecw = new ExcelChartWriter(this.factory.getChartFactory() ,this.excelCache);
            String cik = this.getChartInfoKey(chartPlatform);
            ecw.createChartInfo(chartPlatform);
            if (ecw.isError()) {
                this.chartImages.put(cik, ecw.getErrorImage());
            } else {
                ChartInfoStore cis = new ChartInfoStore();
                cis.chartInfo = ecw.getChartInfo();
                this.chartInfoStores.put(cik, cis);
            }
        } else {
            int top = getY(chartPlatform, offsetHeight) + offset.dy;
        Cell cell = new Cell(1,
                         left, top, chartWidth, 1000, 
                         chartPlatform);
        this.cellRow.insert(cell);
        this.cellCol.insert(cell);
        }

    }
    
    /**
     * Pairs a built chart with the location makeTable and writeObj give it.
     */
    class ChartInfoStore {
        ChartInfo chartInfo;
        LocInfo loc;
    }
    
    
    /**
     * Walks a sub-report's children with its offset pushed. Visible sections and groups, and also
     * invisible sections, are collected in order into a vector pushed on subReportVectors, so
     * shape attach indices inside this sub-report resolve against it; shapes are handled after all
     * other children.
     */
    protected void getCells(DSSubReport subReport, int offsetHeight, JRObjectResult subRptObj){
  
        Vector allShape = new Vector();
        List _chartCache = new ArrayList();
        
        if(this.subReportVectors == null) {
            this.subReportVectors = new Stack();
        }
        this.subReportVectors.push(allShape);
  
        offsets.push(new Offset((Offset)offsets.peek(),
                                    subReport.getX(), getY(subReport, offsetHeight)));
        int offset = subReport.getStartYPos(); 

        List list = zOrder((subReport).getChildren());
        int m = list.size();
      
        for (int j = 0; j < m; j++) {
            
            JRObjectResult info = getRealObject((JRObjectResult) list.get (j));
            
            int type = info.getObjectType();
      
            if(isExport(info) ) {
      
            if ((type & 0x200) == 0x200) {
                    this.getCells( (DSSection) info, offset , true, subReport);
            }else if(type == 262177){
              this.getContainer((jet.datastream.DSBody)info, offset, true, subReport);
            }else if (info instanceof DSContainer){
                if(type == 262179)
                    this.getCells( (DSTableObject) info, offset, true, subReport);
                else
                    this.getContainer((DSContainer) info, offset, true, subReport);
            } else if ((type & 0x10) == 0x10) {
                if(this.collecting ){
                    registerSharpColor( info );
                    }else{
                        _chartCache.add(info);
                    }
            }else{
            this.treatObject(info, offset, true, subReport);
            }
            }
                // Invisible groups are left out but invisible sections are kept, so section
                // indices stay in place.
                if(!this.getInvisible(info)){

                if ((type & 0x200) == 0x200 || info instanceof DSGroup )
                    allShape.addElement(info);
            }else{
                if ((type & 0x200) == 0x200 )
                    allShape.addElement(info);
            }
        }
        
        for(int i = 0, n = _chartCache.size(); i < n; i++){
            this.getShape( (DSShape)_chartCache.get(i) );
        }
        

          this.subReportVectors.pop();
        

        offsets.pop();
  }
  
    /**
     * Places a field that is not in a table. Width and height come from the Width and Height
     * properties, falling back to the object size when zero or below; image fields become type-4
     * cells 1000 tall with their real size kept.
     */
    private void addField(jet.datastream.DSField _fd, int offsetHeight, boolean isSubReport) {
        
        Offset offset = (Offset) offsets.peek();
    int w = getIntPropertyByName (  _fd, "Width" );
    if(w <= 0)
            w = _fd.getWidth();
    
    boolean isImageField = !isTextField(_fd);
    
       if ( w <= 0 )
              w = _fd.getWidth();
    
    int left = _fd.getX() + offset.dx;

    if(this.collecting) {
        
        registerFieldColor(_fd);
        
        Long key = spanKey(left, w);
        if (tpls.get(key) == null) {
            TableSpan tplf = new TableSpan(left, w);
            tpls.put(key, tplf);
            if (isImageField)
                    imageTpls.put(key, tplf);
        }
    } else {
        int top = getY(_fd, offsetHeight) + offset.dy;
        int H = getIntPropertyByName (  _fd, "Height" );
            if(H <= 0)
                H = _fd.getHeight();
        Cell cell;
        if (isImageField) {
            cell = new Cell(4,
                                left, top, w, 1000, w, H , _fd);
        }else{
                cell = new Cell(0,
                        left, top, w, H, _fd);
        }

        if ( _fd instanceof DSDBField ) {
            cell.isDBField = true;
        }
        
        cellRow.insert(cell);
        cellCol.insert(cell);
        
        // Database fields inside a cross tab are not passed on for summaries.
        if ( cell.isDBField && !(_fd.getParent() instanceof DSCrossTab) 
        	) {
        	addSummary ( (DSDBField)_fd, isSubReport ,cell );
        }
        
    }
   }

    // packs the left position and the width of a span into one key
    private Long spanKey(int left, int width){
      // The left position goes in the high 32 bits and the width in the low 32: left 1000, width
      // 2000 gives 1000 × 2^32 + 2000, and longToIndex gets 2000 back.
      return new Long(((long)left << 32) + width);
    }
    
    protected void addSummary(DSDBField m,boolean isSubReport, Cell cell ) {
    }

    /**
     * Entries 0 and 2 of the field colours are always registered, entry 1 and the pattern colour
     * only when present.
     */
    protected final void registerFieldColor(DSField _fd)
    {
        Color cc = null;
        Color ccColor[] = excelCache.getFieldColor( _fd );
        workBook.registerColor(ccColor[0]);
        if(ccColor[1] != null)
            workBook.registerColor(ccColor[1]);
        workBook.registerColor(ccColor[2]);

        cc = excelCache.getPatternColor( _fd );
        if ( cc != null )
            workBook.registerColor(cc);

    }

    private void treatTextObj(jet.datastream.DSTextObj text, int offsetHeight, boolean isSubReport) {
         getContainer(text, offsetHeight, isSubReport, null);
    }
    
    /**
     * Turns the collected spans into column indices. The spans are sorted by x, wider first when x
     * is equal; then the first span opens a column and takes in every span that does not both
     * start past its middle and end beyond its end by at least half its own width. Spans (0,2000),
     * (500,1000), (1500,3000) give column 0 for the first two and column 1 for the third.
     */
    protected void makeTpls(){
         
         final int N = tpls.size(), M = imageTpls.size();

         // With no spans tpls stays empty, and getColumnCells then puts every cell into column 0.
         if(N < 1 && M < 1){
             
             return;
         }
         
         TableSpan[] spans = new TableSpan[N];
         int k = 0;
  
         Enumeration elements = tpls.elements();
         
         // sort the spans by x, wider spans first for the same x
         while(elements.hasMoreElements()){
          TableSpan tps = (TableSpan)elements.nextElement();
      
          int i = 0;
          // Insertion sort: a span moves past every entry with a smaller x, or the same x and at
          // least its width.
          while(i < k && 
                (tps.x >= spans[i].x && (tps.x != spans[i].x || tps.width <= spans[i].width))){
           
           i++;
          }

          System.arraycopy(spans, i, spans, i + 1, k - i);
          spans[i] = tps;
          k++;
      
         }
  
         tpls.clear();
         
         // With a single span tpls is cleared and nothing is added back, so again every cell falls
         // into column 0.
         if(k > 1){
                TableSpan first = spans[0];
                while(first != null){
                    

                // The opening span counts as at most 3800 wide when finding its middle and end.
                int w = first.width > 76*50
                        ? (76*50) : first.width;
                    int mid = first.x + w / 2;
                    int endwidth = first.x + w ;
                TableSpan[] reset = new TableSpan[spans.length];               
                this.tpls.put(spanKey(first.x, first.width), new Integer(tplCount));

                for(int i = 0; i < k; i++){
                if(spans[i].x >= mid &&
                    spans[i].x + spans[i].width >= endwidth + spans[i].width / 2) {
                         continue;
                     }
                    this.tpls.put(spanKey(spans[i].x, spans[i].width), new Integer(tplCount));
                     // A taken span is removed by copying around it into a new array of the same
                     // length, so the last slot becomes null and spans[0] is null once every span
                     // is taken.
                     if (i != 0) {
                         System.arraycopy(spans, 0, reset, 0,i);
                     } 

          System.arraycopy(spans, i + 1, reset, i, spans.length - 1 - i);
                     spans = reset;
                     k--;
                     i--;
                    }
                first = spans[0];
                ++tplCount;
                }
           // Image spans are widened into extra columns. Per column the widest image and the
           // widest other span are found; any excess of the image over the other span gives one
           // extra column per 3800, and every later column index moves by that many.
           if(M > 0){
               int imageColumns = 0;
               
               int[] images = new int[ tplCount ];
               int[] totalWidth = new int[ tplCount ];
               ArrayList[] deleteImageByImportance = new ArrayList[ tplCount ];
               ArrayList[] deleteImageByImportanceAdd = new ArrayList[ tplCount ];
               
               Enumeration es = imageTpls.keys();
               while(es.hasMoreElements()){
                 Long key = (Long)es.nextElement();
                 int w = longToIndex( key ) ;
                 // Image spans are taken out of tpls for a moment, so the next loop sees only
                 // non-image spans, and then put back with their column.
                 int c = ((Integer)tpls.remove(key)).intValue();
                   
                   if( totalWidth[ c ] < w ) totalWidth[ c ] = w;
                   
                   ArrayList arr = null;
                   if ( deleteImageByImportanceAdd[ c ] == null ) {
                       arr = new ArrayList ();
                   } else {
                       arr = deleteImageByImportanceAdd[ c ];
                   }
                   arr.add( key );
                   deleteImageByImportanceAdd[ c ] = arr;
                   imageTpls.put( key, new Integer( c ) );
                
            }
               
            es = tpls.keys();
            while(es.hasMoreElements()){
              Long key = (Long)es.nextElement();
              int w = longToIndex( key );
              int c = ( (Integer)tpls.get(key) ).intValue();

                if( images[ c ] < w ) images[ c ] = w;
                  
                   ArrayList arr = null;
                   if ( deleteImageByImportance[ c ] == null ) {
                       arr = new ArrayList ();
                   } else {
                       arr = deleteImageByImportance[ c ];
                   }
                  
                   arr.add( key );
                   deleteImageByImportance[ c ] = arr;
              
             }

             es = imageTpls.keys();
             while(es.hasMoreElements()){
             
                 Object key = es.nextElement();
                Object val = imageTpls.remove(key);
                 this.tpls.put( key, val);
                 
             }
             
             // images wider than their column push the following columns to the right
             for ( int i =0; i < tplCount; i++ ) {
                 
                   // A column holding an image 9000 wide and text 2000 wide has an excess of 7000,
                   // which gives one extra column, so every column after it moves one to the right
                   // and tplCount grows by one.
                   int imageWidth = totalWidth[i];
                   
                   if ( imageWidth <= 0 ) {
                       continue;
                   }
                   int offsetColumn = 0;
                   if ( images[ i ] > 0 )
                       imageWidth -= images[ i ];
                   if ( imageWidth > 0 )
                       offsetColumn =  imageWidth / ( 76 * 50 );
                       
                       if ( offsetColumn > 0 ) {
                           imageColumns += offsetColumn;
                           
                           for ( int j = i + 1; j < tplCount; j++ ) {
                               
                               ArrayList ta = deleteImageByImportanceAdd[ j ];
                               if ( ta != null ) {
                                   for ( int n = 0; n < ta.size( ); n++ ) {
                                       Object key = ta.get( n );
                                       int t = ( ( Integer )tpls.get ( key ) ).intValue() + offsetColumn;
                                       tpls.put( key, new Integer( t ) );
                                      
                                   }
                               }
                               ta = deleteImageByImportance[ j ];
                               if ( ta != null ) {
                                   for ( int n = 0; n < ta.size( ); n++ ) {
                                       Object key = ta.get( n );
                                       int t = ( ( Integer )tpls.get ( key ) ).intValue() + offsetColumn;
                                       tpls.put( key, new Integer( t ) );
                                   }
                               }
                           }
                       }
             }
              
             tplCount += imageColumns;
           }
           
          
         }
         
     }
    
    /**
     * Returns the low 32 bits of a span key, which is the span's width.
     */
    private int longToIndex(Long key) {
        
        return (int) key.longValue();
    }
    
    /**
     * Builds the cell grid for one pass of collected cells. Rows come from getRecord and columns
     * from getColumnCells; then each row's cells are put in order into the grid, charts and images
     * open extra rows and columns, shape positions are snapped to the grid, and makeTable1 makes
     * the Records.
     */
    protected void makeTable() 
    		throws IOException, JRStopEngineException{
        
        int hasChartCount = 0;
        tableWidth = 0;
        
        TableRow tr = new TableRow(1024);
        TableCol tc = new TableCol(16);
        
        // Each round takes the first remaining cell as the seed of a row and removes every cell
        // close enough below it.
        while(cellRow.length > 0){
        
            Cell cell = cellRow.getCell(0);
            cellRow.delete(0);
            
          CellRow c = getRecord(cellRow, cell);
          tr.add(c);
        }

        // Builds columns 0 to tplCount; once cellCol is empty no more columns are added, so
        // trailing empty indices are not kept.
        for(int i = 0; i <= tplCount; i++){
            if(cellCol.length != 0){
                CellCol cellcol = getColumnCells(i);
                    tc.add(cellcol);
            }
            
        }
        final int C = tc.length;
        int chartCol[] = new int[C];
        for(int i = 0; i < C; i++ ){
            // The narrowest width of each column is used to measure how far charts and images
            // reach.
            chartCol[i] =tc.cellcol[i].minWidth;
        }
        

        final int N = tr.length;
        Cell[][] out = new Cell[N][C];

        Cell nullCell = this.emptyCell;

        // Each cell of a row is put at its column, unless that column is at or before the next
        // free slot, in which case it goes to that slot so order is kept. Cells in columns 2 then
        // 1 land at indices 2 and 3.
        for(int i = 0; i < N; i++){
            CellRow row = tr.row[i];
            int trWidth = 0;
                for(int rc = 0; rc < row.length; rc++){
                    Cell rcell = row.getCell(rc);
                        Cell colCell = nullCell;
                        for(int cc = 0; cc < C; cc++){
                        CellCol colRecord = tc.cellcol[cc];
                        
                        colCell = nullCell;

                        
                        for(int e = 0; e < colRecord.length; e++){

                            Cell cell = colRecord.col[e];

                            if (rcell.equals( cell ) ) {
                                if(cc <= trWidth) {
                                    try{
                                        // Types 1 to 4 are counted so the spreading step below can
                                        // stop once all of them are handled.
                                        if (cell.type == 1 || cell.type == 2 || cell.type == 3 ||
                                        		cell.type == 4)
                                            hasChartCount++;
                                        
                                        // The row array doubles when the slot would run past its
                                        // end.
                                        if( trWidth == out[i].length ) {
                                            Cell[] _ti = new Cell[trWidth * 2];
                                            System.arraycopy( out[ i ], 0, _ti, 0, out[ i ].length );
                                            out[ i ] = _ti;
                                        }
                                        
                                        out[i][trWidth++] = cell;
                            }catch(Exception e1){
                                        // A failed placement is logged and reported to the
                                        // listeners, and the other cells go on.
                                        if (JRLog.isError(2))
                                            JRLog.error(2,e1);
                                        
                                        if (listeners != null){
                                            for (int k = 0; k < listeners.length; k++)
                                                listeners[k].noteError(Thread.currentThread(), e1, 0, "" );
                                        }
                                    }
                                }else{
                                    if (cell.type == 1 || cell.type == 2
                                    		|| cell.type == 3 || cell.type == 4)
                                        hasChartCount++;
                                    out[i][cc] = cell;
                                    trWidth = cc;
                                    trWidth++;
                                }
                                colCell = cell;
                                // A placed cell is removed from its column, so each cell is used
                                // once.
                                tc.cellcol[cc].delete(e);
                                break;
                            }
                        }
                        if(!colCell.equals(nullCell) ){

                            break;
                        }

                    }
            }
          
            tableWidth = (tableWidth > trWidth) ? tableWidth : trWidth;
        
        }
        
        this.rowCount = tr.length;
        
        // make room in the grid for charts and images spanning several cells
        if(hasChartCount > 0){
               // Goes over the grid until every counted chart or image cell has been handled.
               rows:
               for(int i = 0; i < rowCount; i++ ){
                    int backMax = 0;
                    for(int j = 0; j < out[i].length; j++ ){
                        if ( hasChartCount <= 0 ){
                            break rows;
                        }
                        Cell curChartCell = out[i][j];
                        if(curChartCell == null )
                            continue;

                        // A chart uses up column widths from its own column while its width is
                        // larger, adds one column per 3800 beyond the known columns, and one row
                        // per 1000 of height. A chart 9000 wide at column 1 with widths 4000, 4000
                        // and then a wider one ends at column 3.
                        if( curChartCell.type == 1 ){
                            DSChartPlatform chart = (DSChartPlatform) curChartCell.obj;
                            chartFound = true;
                            int endCol = j;
                            int endRow = i;
                            int chartWidth = getIntPropertyByName(chart, "Width");
                            int chartHeight = getIntPropertyByName(chart, "Height");
                            for (; endCol < chartCol.length && chartWidth > chartCol[endCol]; chartWidth -= chartCol[endCol], endCol++) {
                            }
                            if (endCol >= chartCol.length) {
                                endCol += chartWidth / 3800;
                                chartWidth %= 3800;
                            }
                            if (chartHeight > 1000) {
                                endRow += chartHeight / 1000;
                                chartHeight %= 1000;
                            }
                            curLoc = factory.createLocInfo(j, i, endCol == j ? endCol + 1 : endCol, endRow);
                            curLoc.setLeftOffset(0);
                            curLoc.setTopOffset(0);
                            int rightOffset = toPixels(chartWidth);
                            int bottomOffset = toPixels(chartHeight);
                            curLoc.setRightOffset(endCol == j ? 0 : rightOffset);
                            curLoc.setBottomOffset(bottomOffset);
                            String cik = getChartInfoKey(chart);
                            // Charts that failed keep their error image, now wrapped in an
                            // ImageLink with the location, under the same key; good charts get the
                            // location in their store.
                            if (chartImages.containsKey(cik)) {
                                int imageWidth = getIntPropertyByName(chart, "Width");
                                int imageHeight = getIntPropertyByName(chart, "Height");
                                Image image = (Image) chartImages.get(cik);
                                ImageLink link = new ImageLink(image, imageWidth, imageHeight, null);
                                link.setLoc(curLoc);
                                chartImages.put(cik, link);
                            } else {
                                ChartInfoStore cis = (ChartInfoStore) chartInfoStores.get(cik);
                                cis.loc = curLoc;
                                chartInfoStores.put(cik, cis);
                            }
                            // Rows below move down by the rows the chart covers and cells right of
                            // it move past its last column, so the chart's area stays empty in the
                            // grid.
                            endCol++;
                            endRow++;
                            Cell[][] grown = new Cell[this.rowCount + endRow - i][tableWidth + endCol - j];
                            int r = this.rowCount;
                            while (--r > i) {
                                int n = out[r].length > tableWidth ? tableWidth : out[r].length;
                                System.arraycopy(out[r], 0, grown[r + endRow - i], 0, n);
                            }
                            int r2 = i;
                            while (--r2 >= 0) {
                                int n = out[r2].length > tableWidth ? tableWidth : out[r2].length;
                                System.arraycopy(out[r2], 0, grown[r2], 0, n);
                            }
                            System.arraycopy(out[i], 0, grown[i], 0, j + 1);
                            int rest;
                            if (tableWidth < out[i].length) {
                                rest = tableWidth - j - 1;
                            } else {
                                rest = out[i].length - j - 1;
                            }
                            if (rest > 0) {
                                System.arraycopy(out[i], j + 1, grown[i], endCol, rest);
                            }
                            out = grown;
                            this.rowCount = this.rowCount + endRow - i;
                            tableWidth = tableWidth + endCol - j;
                            hasChartCount--;
                        } else if( curChartCell.type == 4 ) {
                            int endCol = j;
                            int endRow = i;
                            int oWidth = curChartCell.oWidth;
                            int oHeight = curChartCell.oHeight;
                            boolean fits = false;
                            for (; endCol < chartCol.length; endCol++) {
                                if (oWidth <= chartCol[endCol]) {
                                    fits = true;
                                    break;
                                }
                                oWidth -= chartCol[endCol];
                            }
                            if (!fits && endCol >= chartCol.length) {
                                endCol += oWidth / 3800;
                            }
                            if (oHeight > 1000) {
                                endRow += oHeight / 1000;
                                oHeight %= 1000;
                            }
                            if (oHeight <= 0) {
                                endRow--;
                            }
                            tableWidth = tableWidth + endCol - j;
                            if (endRow - i <= backMax) {
                                endRow = i;
                            } else {
                                backMax = endRow - i;
                            }
                            Cell[][] grown = new Cell[this.rowCount + endRow - i][tableWidth];
                            // Rows from the first row below the image's bottom move down by the
                            // number of covered rows.
                            int nextRow = nextCoveredRow(out, i, endRow, curChartCell);
                            int r = this.rowCount;
                            while (--r >= nextRow) {
                                grown[r + endRow - nextRow + 1] = new Cell[out[r].length];
                                System.arraycopy(out[r], 0, grown[r + endRow - nextRow + 1], 0, out[r].length);
                            }
                            int r2 = i;
                            while (--r2 >= 0) {
                                grown[r2] = new Cell[out[r2].length];
                                System.arraycopy(out[r2], 0, grown[r2], 0, out[r2].length);
                            }
                            for (int r3 = i; r3 < (nextRow > out.length ? out.length : nextRow); r3++) {
                                grown[r3] = new Cell[out[r3].length];
                                System.arraycopy(out[r3], 0, grown[r3], 0, out[r3].length);
                            }
                            out = grown;
                            this.rowCount = this.rowCount + endRow - nextRow + 1;
                            hasChartCount--;
                        } else if( curChartCell.type == 2 || curChartCell.type == 3 ) {
                            int endCol = j;
                            int endRow = i;
                            int oWidth = curChartCell.oWidth;
                            int oHeight = curChartCell.oHeight;
                            boolean fits = false;
                            for (; endCol < chartCol.length; endCol++) {
                                int colWidth = chartCol[endCol];
                                if (colWidth <= 0) {
                                    colWidth = 3800;
                                }
                                if (oWidth <= colWidth) {
                                    fits = true;
                                    break;
                                }
                                oWidth -= colWidth;
                            }
                            if (!fits) {
                                endCol += oWidth / 3800;
                            }
                            if (oHeight > 1000) {
                                endRow += oHeight / 1000;
                                oHeight %= 1000;
                            }
                            if (oHeight <= 0) {
                                endRow--;
                            }
                            tableWidth = tableWidth + endCol - j;
                            if (endRow - i <= backMax) {
                                endRow = i;
                            } else {
                                backMax = endRow - i;
                            }
                            Cell[][] grown = new Cell[this.rowCount + endRow - i][tableWidth];
                            int nextRow = nextCoveredRow(out, i, endRow, curChartCell);
                            int r = this.rowCount;
                            while (--r >= nextRow) {
                                grown[r + endRow - nextRow + 1] = new Cell[out[r].length];
                                System.arraycopy(out[r], 0, grown[r + endRow - nextRow + 1], 0, out[r].length);
                            }
                            int r2 = i;
                            while (--r2 >= 0) {
                                grown[r2] = new Cell[out[r2].length];
                                System.arraycopy(out[r2], 0, grown[r2], 0, out[r2].length);
                            }
                            for (int r3 = i; r3 < (nextRow > out.length ? out.length : nextRow); r3++) {
                                int split;
                                // The split point is after the last cell whose middle does not
                                // reach past the image's right edge; cells after it move right.
                                for (split = j + 1; split < out[r3].length && (out[r3][split] == null
                                        || out[r3][split].x + out[r3][split].width / 2 <= curChartCell.x + curChartCell.oWidth); split++) {
                                }
                                grown[r3] = new Cell[out[r3].length + endCol - j];
                                tableWidth = tableWidth < grown[r3].length ? grown[r3].length : tableWidth;
                                if (split > out[r3].length) {
                                    split = out[r3].length;
                                }
                                System.arraycopy(out[r3], 0, grown[r3], 0, split);
                                if (out[r3].length - split > 0) {
                                    System.arraycopy(out[r3], split, grown[r3], split + endCol - j,
                                            out[r3].length - split);
                                }
                            }
                            out = grown;
                            this.rowCount = this.rowCount + endRow - nextRow + 1;
                            hasChartCount--;
                        }
                    }
               }
        
        }
        
       
    
        
        // The grid's first sheet row for shape snapping; it stays 0 once currentSheetRow passes
        // maxRow.
        int currentR = this.currentSheetRow; 
        if(this.currentSheetRow > maxRow)
            currentR = 0;
            
        if(this.shapePositions != null){
        
            Enumeration es = this.shapePositions.keys();
            while(es.hasMoreElements()){
                DSShape s = (DSShape)es.nextElement();
                int[] positions = (int[])shapePositions.get(s);
                int startY = positions[0], startX = positions[1], endY = positions[2], endX = positions[3];
                
                // Each shape corner snaps to the nearest cell edge in the grid; a horizontal gap
                // of 3800 or more counts as no match.
                int disX = 76*50, disY = Integer.MAX_VALUE, disEndX = 76*50, disEndY = Integer.MAX_VALUE;
                for(int i = 0; i < rowCount; i++){
                    Cell[] cc = out[i];
                    int len = cc.length;

                   for(int j = 0; j < len; j++){
                        Cell c = cc[j];
                        if(c == null )
                            continue;


                        int dis = Math.abs(c.y - startY);
                        if(dis < disY ){
                            disY = dis;
                            positions[0] = i+currentR;
                        }
                        dis = Math.abs((c.y + c.height) - startY);
                        if(dis < disY ){
                            disY = dis;
                            positions[0] = i + 1 + currentR;
                        }
                        dis= Math.abs(c.x - startX);
                        if(dis < disX ){
                            disX = dis;
                            positions[1] = j;
                        }
                        dis= Math.abs(c.x + c.width - startX);
                        if(dis < disX ){
                            disX = dis;
                            positions[1] = j + 1;
                        }
                        dis = Math.abs(c.y - endY);
                        if(dis < disEndY){
                            disEndY = dis;
                            positions[2] = i+currentR;
                        }
                        dis = Math.abs((c.y + c.height) - endY);
                        if(dis < disEndY){
                            disEndY = dis;
                            positions[2] = i + 1 + currentR;
                        }
                        dis= Math.abs(c.x - endX);
                        if(dis < disEndX ){
                            disEndX = dis;
                            positions[3] = j;
                        }
                        dis= Math.abs(c.x + c.width - endX);
                        if(dis < disEndX ){
                            disEndX = dis;
                            positions[3] = j + 1;
                        }
                    }
                }
                
               // Without a column match the column falls back to 0 or to a value made from how
               // many 3800 units lie left of the corner; rows likewise use 1000 units.
               if(disX >= 76*50 ){
                    if(startX < 76*50 ){
                        positions[1] = 0;
                    }else{
            positions[1] = toPixels( (int)( startX / ( 76 * 50 ) ) );
                    }
               }
               if(disEndX >= 76*50 ){
                    if(endX < (76*50) ){
                        positions[3] = 0;
                    }else{
            positions[3] = toPixels( (int)( endX / ( 76 * 50 ) ) );
                    }
               }
                if(disY == Integer.MAX_VALUE ){
                    if(startY < 1000){
                        positions[0] = 0;
                    }else{
                        positions[0] = toPixels( (int)( startY / 1000 ) );
                    }
                }
                if(disEndY == Integer.MAX_VALUE ){
                    if(endY < 1000 ){
                        positions[2] = 0;
                    }else{
            positions[2] = toPixels( (int)( endY / 1000 ) );
                    }
                }
                this.shapePositions.put(s, positions);
                
            }
            // Shapes are turned into drawing entries now and written in writeRecords after their
            // rows.
            if(this.shapePositions.size() != 0){
                if(shapeInfos == null) shapeInfos = new Vector(); 
                this.flushShapes(this.shapePositions);
            }
            this.shapePositions.clear();
            this.shapePositions = null;
        }
        
        makeTable1( out , currentR, tableWidth );
    }

    // finds the first row below the spanning cell that is not covered by it
    private int nextCoveredRow(Cell[][] out, int row, int endRow, Cell spanCell) {
        int nextRow = row + 1;
        if (nextRow < out.length) {
            Cell nextCell = out[nextRow][0];
            while (nextCell == null && nextRow < endRow && nextRow < out.length) {
                boolean emptyRow = true;
                for (int k = 0; k < out[nextRow].length; k++) {
                    if (out[nextRow][k] != null) {
                        nextCell = out[nextRow][k];
                        emptyRow = false;
                        break;
                    }
                }
                if (emptyRow) {
                    nextRow++;
                }
            }
            if (nextCell != null) {
                while (nextCell.y < spanCell.y + spanCell.oHeight && ++nextRow < endRow && nextRow < out.length) {
                    for (int k = 0; k < out[nextRow].length; k++) {
                        if (out[nextRow][k] != null) {
                            nextCell = out[nextRow][k];
                            break;
                        }
                    }
                }
            }
        }
        return nextRow;
    }
    
    /**
     * Makes one Record per grid row, or null for a row without cells, and appends it to records.
     * Chart, picture, render and title cells become Columns directly; text and image fields go
     * through addResultColumn.
     */
    protected void makeTable1(Cell[][] out, final int currentR, final int tableWidth) 
			throws IOException, JRStopEngineException{

        for(int i = 0; i < rowCount; i++){
            
            Record record = null;
            
            final int C = out[i].length > this.maxCols ? this.maxCols : out[i].length;
            
            for(int j = 0 ; j < C; j++ ){
                Cell cc = out[i][j];
                
                if( cc == null || cc.equals( emptyCell )  ) continue;
                
                // Types 0 and 4 are fields; type 4 also sets reCheckShort.
                if( cc.type != 0 && cc.type != 4 ) {
                    if( cc.type == 1 ) {
                        record = ensureRecord ( record );
                        record.addColumn(new Column(j, commuIndex, cc.obj, this._locale,
                                 cc.type, this.imageEngine, this.isColumned, excelCache));
                    } else if( cc.type == 2 ) {
                        record = ensureRecord ( record );
                        // Pictures in type-2 cells get their own Column form, with the base and
                        // linked communicators for links.
                        if ( cc.obj instanceof DSPicture ) {
                            record.addColumn(new Column(j, "", null, cc.obj,
                                    this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned, excelCache));
                        } else {
                            record.addColumn(new Column(j, commuIndex, cc.obj, this._locale,
                                    cc.type, this.imageEngine, this.isColumned, excelCache));
                        }
                    } else if( cc.type == 3 || cc.type == 5 ) {
                        record = ensureRecord ( record );
                        record.addColumn(new Column(j, commuIndex, cc.obj, this._locale,
                                cc.type, this.imageEngine, this.isColumned, excelCache));
                    }
                } else {

                    record = ensureRecord ( record );
                    boolean reCheckShort = false;
                    if ( cc.type == 4 )
                       reCheckShort = true;
                    
                    addResultColumn ((JRVisiableResult) cc.obj , record, j, cc , reCheckShort);
                }
                
            }
                 records.addElement(record);
    } 
   
}

/**
 * Creates the row's Record only when the first cell is found, so empty rows stay null.
 */
private Record ensureRecord(Record r) {
	if (r == null)
		return new Record();
	return r;
}

/**
 * Running total in milliseconds spent in field.toString inside addResultColumn.
 */
public long toString = 0;
    
    /**
     * Adds one Column for a field-like cell, choosing its text and colours by object type. Text
     * fields are cut to the lines this cell shows; type 261 uses its text or render value;
     * paragraphs use the text kept on the cell; multi-value containers use their render text; user
     * objects and others use toString.
     */
    private void addResultColumn(JRVisiableResult ref , Record record, int j,final Cell cl, boolean reCheckShort ) {
       Color[] defaultColor = new Color[3] ;
       int sizeJRObjectType = ref.getObjectType();
       if((sizeJRObjectType & 0x100) == 0x100){
           
           DSField field = (DSField)ref;
        
        Color[]  ccColor = excelCache.getFieldColor( field );
           

        if (sizeJRObjectType == 261 )
        {
            boolean isAlign = false;
            java.lang.String text;

            if ( isTextField(field) ) 
            {
                    text = field.toString( );
               } else {
                 Render render = field.getRender () ;
                   text = getRenderValue ( render , field  );
                   // A list render sets the align flag in the Column.
                   isAlign = render instanceof RenderList;
           }

           if(text != null) 
           {

                 if ( isAlign) {
                       record.addColumn(new Column(j, text, ccColor, field,
                                 this.curBaseComm, this.linkedComm, true, this.imageEngine, this.isColumned, excelCache));
                 } else {
                         record.addColumn(new Column(j, text, ccColor, field,
                                 this.curBaseComm, this.linkedComm, false, this.imageEngine, this.isColumned, excelCache));
                 }
           }
           return;
        }

            boolean textField = isTextField(field);
            java.lang.String text;
            if(textField) {

                    	long __startTime = System.currentTimeMillis();
                    	text= field.toString();
                    	
                        long __endTime = System.currentTimeMillis();
                        
                        this.toString += (__endTime - __startTime);

                        if (text != null) {
                        int[][] lineBreakPos = field.getLineBreakPos();
                        if (lineBreakPos != null) {
                        	 text = Painter.adjustString(text);
                        	 if (sizeJRObjectType == 257) {
                        		 int startLine = field.getStartLine();                                
                        		 int endLine = field.getEndLine();   
						         if (endLine >= 0) {                                                                   
									 int _len = lineBreakPos.length - 1;                                
								     _len = Math.min(_len, endLine);
								     _len = (_len < 0 ? 0 : _len);                               
								     int len = lineBreakPos[_len][0] + lineBreakPos[_len][1];                             
								     int beginLen = lineBreakPos[startLine][0];                               							                                
								     text = text.substring(beginLen, len);                            
						         }
						    }
						    else if (text.length() > 50) {                                       				
							     int startLine = field.getStartLine();                                
						     	 int endLine = field.getEndLine();                              	
							     if (endLine >= 0) {                                                                 		
							    	 int _len = lineBreakPos.length - 1;     
								     _len = Math.min(_len, endLine);
								     _len = (_len < 0 ? 0 : _len);                              				
									 int len = lineBreakPos[_len][0] + lineBreakPos[_len][1];                              				
									 int beginLen = lineBreakPos[startLine][0];							                              					
									 text = text.substring(beginLen, len);                            
							     }
							     else {
							     	 JRLog.error(2, 2405109, new Object[]{new Integer(text.length()), new Integer(endLine) });							     
							     	 return;					 
							     }
						    } 
						    else if (field.getStartLine() > 0) {
							     return;
						    }		
                        }
                        }
                        
            } else {
                // Non-text fields write an empty text and pass their real width and height to the
                // Column.
                text = "";
            }
            Column myColumns;
                if(  ! textField ){
                    int[] temp = { cl.oWidth , cl.oHeight };
                    myColumns = new Column(j, text, ccColor, ref,
                         this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned, excelCache, temp);
                } else {
                    myColumns = new Column(j, text, ccColor, ref,
                         this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned, excelCache);
                }
                // Type-4 cells set this flag on their Column.
                myColumns.setNoBorderColor ( reCheckShort );
                record.addColumn(myColumns);
        
    } else if (  sizeJRObjectType == 524291 ) {
        
        DSParagraphText rtf = ( DSParagraphText )ref;
        Color foreground =  getColorPropertyByName( rtf, "Foreground" );
        
        Color background = getColorPropertyByName( rtf, "Background" );

        defaultColor[0] = foreground;
        defaultColor[1] = background;
             
        record.addColumn(new Column(j, rtf.getText(), defaultColor, rtf,
                  this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned, excelCache));
    } else if (sizeJRObjectType == 262178 ) {
            

           // The paragraph's text is the chunk stored on the cell by addParagraphCell.
           String _ddl  = cl.getValue();
            
            Color[] paragraphColor = getParagraphColor( ( DSParagraph ) ref );
        record.addColumn(new Column(j, _ddl , paragraphColor, ref,
                  this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned , excelCache));
           
        } else if ( sizeJRObjectType == 262183 ) {
            
           DSMultiValueContainer _ddl = ( DSMultiValueContainer )ref;
           
        Render _render = _ddl.getRender( );
            
           String _paint = getRenderValue ( _render , null );
            // Multi-value containers with no render text write nothing.
            if ( _paint != null ) {
                Color foreground =  Color.black;
                Color background =  getColorPropertyByName( _ddl, "Background" );
                defaultColor[0] = foreground;
                defaultColor[1] = background;
                
                if ( _render instanceof RenderList ) {
                    record.addColumn(new Column(j, _paint, defaultColor, _ddl,
                            this.curBaseComm, this.linkedComm, true, this.imageEngine, this.isColumned , excelCache));
                } else {
                    record.addColumn(new Column(j, _paint, defaultColor, _ddl,
                            this.curBaseComm, this.linkedComm, false, this.imageEngine, this.isColumned , excelCache));
                }
            }
        } else if ( sizeJRObjectType == 4096 ) {
            if ( ref.toString().length() >= 0 ) {
            	
            	// Hyperlink results without a display image bring their own foreground and
            	// background; others keep empty colours.
            	if((Object) ref instanceof JHyperLinkRslt && ( Image ) ref.getPropertyByName( "displayImage" ).getObject() == null){

                    Color foreground =  (Color) ref.getPropertyByName( "foreground" ).getObject( );
                    
                    Color background = (Color) ref.getPropertyByName( "background" ).getObject ( ); 
                    
                    defaultColor[0] = foreground;
                    defaultColor[1] = background;
                    
                    
                }
                record.addColumn(new Column(j, ref.toString() , defaultColor, ref,
                         this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned , excelCache));
            }
        } else {
           if ( ref.toString().length() >= 0 ) 
           record.addColumn(new Column(j, ref.toString() , defaultColor, ref,
                 this.curBaseComm, this.linkedComm, this.imageEngine, this.isColumned , excelCache));
        }
      
    }
    
    /**
     * Joins a paragraph's text runs and the first line of each text-rendered field, skipping
     * fields at position 2; with no children it returns "".
     */
    protected String getParagraphValue( DSParagraph ddl ){
        
        String text = "";
        List list = zOrder((ddl).getChildren());
        int m = list.size();
        if (m > 0) {

                        for (int j = 0; j < m; j++) {
                            JRObjectResult info = (JRObjectResult) list.get (j);

                            if(!isExport(info) )
                                continue;

                           if(info instanceof DSParagraphText){
                               String context = ((DSParagraphText) info).getText();
                               if (context != null) {
                                   text += ((DSParagraphText) info).getText();
                               }
                            }else if (info instanceof DSField) {
                                DSField _fd = (DSField) info;

                                if(CCUtil.getIntPropertyByName (  _fd, "position" ) == 2)
                                    continue; 
                                
                                if(isTextField(_fd)){
                                    Render _render = _fd.getRender () ;
                                    if(_render instanceof RenderText){
                                      RenderText _text = (RenderText)_render;
                                      List _texts = _text.getVLines();
                                       String aa = (String)_texts.get(0);
                                       if (aa != null) {
                                       text += aa;
                                   }
                                  
                                    }
                                } 
                            }
                        }


        }
        
        return text;
    }

   /**
    * Text shown by a render. For a list, the selected entries that are among its texts, or all
    * texts when none match or none are selected, are joined by newlines: selected B and X over
    * texts A, B, C give "B". A drop-down gives its selection if it is in the list, otherwise the
    * first text, and null when either is missing. A text render gives the field's toString.
    */
   protected String getRenderValue ( Render render , Object obf ) {

            String mm = null;
            if ( render instanceof RenderList) {
              RenderList list = ( RenderList )render;
            List selTexts = list.getSelectedText();
            List textLists = null;

            List remainTextLists = list.getTexts();

            if ((selTexts != null) && (selTexts.size() != 0)) {
                textLists = new ArrayList(selTexts.size());
                boolean hasMat = false;
                for (int i = 0; i < selTexts.size(); i++) {
                    if (remainTextLists.contains(selTexts.get(i))) {
                        textLists.add(selTexts.get(i));
                        hasMat = true;
                    }
                }
                if (!hasMat) {
                    textLists = remainTextLists;
                }
            } else {
                textLists = remainTextLists;
            }
            

                if ( textLists != null && textLists.size() != 0 ) {
                    mm = (String )textLists.get( 0 );
                      for (int i = 1; i < textLists.size(); i++)
                        mm += "\n"+ textLists.get(i);
            }
              

          } else if ( render instanceof RenderDropDownList) {

            mm = null;
            RenderDropDownList _m = ( RenderDropDownList )render;
            String ST = _m.getSelectedTexts();
            List TS = _m.getTexts();


            if ((ST != null) && (TS != null) && (TS.size() != 0)) {
                if (TS.contains(ST)) {
                    mm = ST;
                } else {
                    mm = (String )TS.get(0);
                }
            }
          
          } else if ( render instanceof RenderText ) {
              
              if ( obf != null && obf instanceof DSField ) 
                  return ((DSField)obf).toString();

              return null;
                
          } else {
              mm = null;
          }

         return mm;
          
   }
   
   
   /**
    * Builds a LocInfo of left column, top row, right column and bottom row from each stored
    * position and adds the drawing to shapeInfos.
    */
   private void flushShapes(Hashtable shapePositions){

      Enumeration e = shapePositions.keys();
      	while(e.hasMoreElements()){
      	    DSShape curShape = (DSShape)e.nextElement(); 
      	    int[] rect = (int[])shapePositions.get(curShape);
      	    LocInfo curLoc = this.factory.createLocInfo(rect[1], rect[0], rect[3], rect[2]);
      	    ExcelShapeInfo shapeInfo = getShapeProp( curShape, curLoc );
      	    ShapeInfoStore _ss = new ShapeInfoStore(shapeInfo,curLoc);
      	    shapeInfos.addElement( _ss );
      	}
    }
    
    /**
     * Pairs a shape drawing with its grid location until writeRecords adds it.
     */
    class ShapeInfoStore{
      ExcelShapeInfo shapeInfo;
      LocInfo loc;
    ShapeInfoStore(ExcelShapeInfo shapeInfo, LocInfo loc)
        {
        this.shapeInfo = shapeInfo;
         this.loc = loc;
    }
    }

    
    
    /**
     * Takes from row every cell starting between the seed's top and a limit: half the seed's
     * height, or 576 below its top when it is taller than 1200. A seed at y 1000, 400 high takes
     * cells at 1000 to 1200. Taken cells are kept sorted by x and the row height grows to fit
     * them.
     */
    protected CellRow getRecord(CellRow row, Cell cell) {

        int limitHeight;

        if(cell.height > 1200)
            limitHeight = cell.y + 576;
        else
            limitHeight = cell.y + cell.height / 2;

        CellRow record = new CellRow(16);
        record.add(cell);
        final int N = row.length;

        // Scans backwards so deleting a cell does not move the ones still to be checked.
        for(int i = N - 1; i >= 0; i--){
            Cell c = row.getCell(i);

            if(c.y >= cell.y && c.y <= limitHeight){
                row.delete(i);
                int k;
                for(k = record.length - 1; k >= 0; k--){
                    Cell rc = record.getCell(k);
                    if(rc == null)
                        continue;
            
                    if(rc.x < c.x){
                        break;
                    }
                }
                record.insert(c, k + 1);
                record.updateHeight(c.height);
            }
        }
        return record;
    }
    
    /**
     * Moves from cellCol every cell whose span maps to column tr, keeping them sorted by y. Each
     * cell's (x, width) must have been registered as a span while collecting, or the lookup finds
     * no column index.
     */
    private CellCol getColumnCells(int tr){
        
        CellCol colRecord = new CellCol(1024);
        for(int i = 0; i < cellCol.length; i++){
            Cell c = cellCol.col[i];
          
            int track ;
            if(tpls.size() == 0){
                track = tr;
            }else{
                track = ((Integer)tpls.get(spanKey(c.x, c.width))).intValue(); 
            }
            
            if(track == tr){
                // The index steps back after deleting, so the next cell, now at the same index, is
                // not skipped.
                cellCol.delete(i--);
                int k = 0;
                while(k < colRecord.length )
                {
                    Cell rc = colRecord.col[k];
                    if(rc.y > c.y)
                        break;
                    
                    k++;
                }
                colRecord.insert(c, k);
                colRecord.updateWidth( c.width);
            }
        }
        
    return colRecord;
    }
    
    private int toPixels(int twip) {
        
        // Converts report units to pixels with resolution argument 72.
        return Unit.convertUnitToPixel (twip, 72);
    }

    /**
     * Estimates a text's width in pixels from its longest line and the font size, capped by the
     * field width. "Hello world" (11 characters) at font size 200 gives 11 × 200 × 0.00868, about
     * 19. Empty text returns -1.
     */
    protected short getWidth(String value, int width,int fontSize)
    {
        if ( value == null || value.length() == 0 )
               return ( short )( -1 );
          
           int W = toPixels( width );
           int y = value.indexOf("\n");

           int _f = 0;
           if ( y == -1 ) {
               _f = value.length( );
           }
           else {
               int l = 0;

               // With newlines, each segment before a newline is measured and the longest one
               // counts.
               while ( ( y = value.indexOf( "\n" , l ) ) != -1 ) {
                   if( y - l > _f) {
                           _f = y - l;
                   }
                   l = y + 1;
               }
           }
           // Lines of three characters or fewer count as five.
           if ( _f <=3 ) _f = 5;
           
           int w = ( int )(  _f < 10 ?  ( _f * fontSize * 0.00888 ):( _f < 20 ? ( _f * fontSize * 0.00868 ):( _f * fontSize * 0.00808 ) ));
           w = w > Short.MAX_VALUE ? Short.MAX_VALUE : w;
           // A field width of zero or below leaves only the Short.MAX_VALUE cap.
           short sw = W > Short.MAX_VALUE || W <= 0 ? Short.MAX_VALUE :  (short)W;
           return (w > sw) ? sw : (short)w ;
      }  
    
    protected short getWidth(String value, DSField field){

           return getWidth( value , field.getWidth( ) , this.getFontSize( field ) );
          } 

    private int getFontSize(DSField field) {
       
       return getIntPropertyByName (  field, "FontSize" );
    }
    
    
    
    /**
     * Applies every stored row height to the sheet and clears them so the next sheet starts with
     * none; a null sheet keeps them.
     */
    protected void setSheetRows( ExcelWorkSheet validsheet ) 
    			throws DocumentException {

    	if ( validsheet == null )
    	    return;
    	    
    	Enumeration s = sheetRowsHeight.keys();
    	while(s.hasMoreElements()){

    	    Object i =  s.nextElement();
    	    
    		validsheet.setRowHeight( Integer.parseInt((String)i) ,( ( Integer ) sheetRowsHeight.get(i) ).shortValue());
    	}

    	sheetRowsHeight.clear();         	
    }

    // stretches the location over as many columns as the given width needs
    private void fitLocToWidth(LocInfo loc, int width, short[] colWidths) {
        // Takes off column widths from the left edge while the rest is at least one column,
        // counting a zero-width column as toPixels(3800). With rest 250 and columns 100, 120, 200
        // the right edge moves two columns and 30 is left as the right offset.
        int left = loc.getLeft();
        int right = left;
        int index = left;
        int remain = toPixels(width);
        int defaultWidth = toPixels(3800);
        boolean beyondColumns = true;
        while (index < colWidths.length) {
            int colWidth = colWidths[index];
            if (colWidth <= 0) {
                colWidth = defaultWidth;
            }
            if (remain >= colWidth) {
                remain -= colWidth;
                right++;
                index++;
                continue;
            }
            // A width smaller than its first column still covers that whole column, with no
            // offset.
            if (right == left) {
                right++;
                remain = 0;
            }
            beyondColumns = false;
            break;
        }
        // Past the known columns, every full default column width of the rest adds one column.
        if (beyondColumns) {
            while (remain >= defaultWidth) {
                remain -= defaultWidth;
                right++;
            }
        }
        loc.setRight(right == left ? (short) (right + 1) : (short) right);
        loc.setRightOffset((short) remain);
        // A location with no height gets one row.
        if (loc.getTop() == loc.getBottom()) {
            loc.setBottom((short) (loc.getBottom() + 1));
        }
    }

    /**
     * Per sheet name, the cell keys already given a background, so overlapping images do not add
     * the same blank cell twice.
     */
    private Hashtable backgroundCells = new Hashtable();

    /**
     * Fills every cell from top to bottom minus one and from left to right minus one with a styled
     * blank cell, once per sheet.
     */
    protected void writeImageLinkBackgroud(LocInfo loc, ExcelWorkSheet curSheet, CellStyle style) throws DocumentException {
        ArrayList written = (ArrayList) backgroundCells.get(curSheet.getSheetName());
        if (written == null) {
            written = new ArrayList();
            backgroundCells.put(curSheet.getSheetName(), written);
        }
        int left = loc.getLeft();
        int right = loc.getRight();
        int top = loc.getTop();
        int bottom = loc.getBottom();
        for (int row = top; row < bottom; row++) {
            for (int col = left; col < right; col++) {
                Long key = spanKey(row, col);
                if (!written.contains(key)) {
                    BlankCell cell = factory.createBlankCell(row, col);
                    cell.setCellStyle(style);
                    curSheet.addCell(cell);
                    written.add(key);
                }
            }
        }
    }

    /**
     * Handles a value from Column.getField that is not a plain cell. Charts get their location
     * moved to this row and are placed later; pictures, image links and maps are queued on
     * imageStack with a location that grows one row per 1000 of height; cells with links of type 8
     * wait for addReportLink, and other cells are added at once.
     */
    protected void writeObj(Object field, Object value, int row, Column column) throws IOException, DocumentException {
        if (value instanceof DSChartPlatform) {
            DSChartPlatform chart = (DSChartPlatform) value;
            int comNum = column.chartComNum;
            int chartX = getIntPropertyByName(chart, "X");
            int chartY = getIntPropertyByName(chart, "Y");
            Containable parent;
            for (parent = chart.getParent(); parent != null && !(parent instanceof DSPage); parent = ((JRObjectResult) parent)
                    .getParent()) {
            }
            int pageOffset = ((CommuInfo) commuInfos.get(comNum)).getOffset();
            int pageIndex = ((DSPage) parent).getPageNum() + pageOffset - 1;
            // Rebuilt from template index, page index, X, Y and communicator number; repeats of
            // one key get _0, _1 and so on, matching the keys made while collecting.
            String key = "" + chart.getTemplateIndex() + '*' + pageIndex + '*' + chartX + '*' + chartY + '$' + comNum;
            int chartIndex = 0;
            String cik;
            if (chartKeyCounts.get(key) != null) {
                chartIndex = ((Integer) chartKeyCounts.get(key)).intValue() + 1;
                chartKeyCounts.put(key, new Integer(chartIndex));
                cik = key + '_' + chartIndex;
            } else {
                chartKeyCounts.put(key, new Integer(chartIndex));
                cik = key + '_' + chartIndex;
            }
            // A chart that failed to build keeps its row span but moves to this row, and is
            // written as an image.
            if (chartImages.containsKey(cik)) {
                if (imageStack == null) {
                    imageStack = new Stack();
                }
                ImageLink link = (ImageLink) chartImages.get(cik);
                curLoc = link.getLoc();
                int rows = curLoc.getBottom() - curLoc.getTop();
                curLoc.setTop((short) row);
                curLoc.setBottom((short) (row + rows));
                imageStack.push(link);
            } else {
                ChartInfoStore cis = (ChartInfoStore) chartInfoStores.get(cik);
                curLoc = cis.loc;
                if (curLoc == null) {
                    curLoc = factory.createLocInfo(0, 0, 0, 0);
                }
                int rows = curLoc.getBottom() - curLoc.getTop();
                short bottomOffset = 0;
                // A chart with no rows yet gets one row per 1000 of height, and any remainder
                // becomes a bottom offset.
                if (rows == 0) {
                    int height = getIntPropertyByName(chart, "Height");
                    int rest = height % 1000;
                    rows = height / 1000;
                    if (rest > 0) {
                        bottomOffset = (short) (int) (Unit.convertUnitToInch((int) (rest / 2.5)) * 72.0 * 256.0 / 5.0);
                    }
                }
                curLoc.setTop((short) row);
                curLoc.setBottom((short) (row + rows));
                curLoc.setBottomOffset(bottomOffset);
                cis.loc = curLoc;
                chartInfoStores.put(cik, cis);
                chartCells.add(new ChartCell(comNum, chartIndex, chart));
            }
        } else if (value instanceof PictureInfo) {
            PictureInfo info = (PictureInfo) value;
            int endRow = row;
            int height = getIntPropertyByName(info.getPicture(), "Height");
            // A picture grows one row per 1000 of height, and the remainder is turned into a
            // bottom offset.
            if (height > 1000) {
                endRow += height / 1000;
                height %= 1000;
            }
            short bottomOffset = 0;
            if (height > 0) {
                bottomOffset = (short) (int) (Unit.convertUnitToInch((int) (height / 2.5)) * 72.0 * 256.0 / 5.0);
            }
            LocInfo loc = factory.createLocInfo(column.index, row, column.index, endRow);
            loc.setBottomOffset(bottomOffset);
            if (imageStack == null) {
                imageStack = new Stack();
            }
            info.setLoc(loc);
            imageStack.push(info);
        } else if (value instanceof ExcelCell) {
            ExcelCell cell = (ExcelCell) value;
            HyperLink hyperLink = cell.getHyperLink();
            // Links of type 8 point into the document, so the cell waits in links until every
            // bookmark's sheet and row are known.
            if (hyperLink != null && hyperLink.getType() == 8) {
                links.put(cell, new Integer(sheetIndex));
            } else {
                sheet.addCell(cell);
            }
        } else if (value instanceof ImageLink) {
            int endRow = row;
            int height = ((ImageLink) value).height;
            if (height > 1000) {
                endRow += height / 1000;
            }
            LocInfo loc = factory.createLocInfo(column.index, row, column.index, endRow);
            ((ImageLink) value).setLoc(loc);
            if (imageStack == null) {
                imageStack = new Stack();
            }
            imageStack.push(value);
        } else if (value instanceof DSMap) {
            DSMap map = (DSMap) value;
            // Map objects are drawn to an image by a new map renderer; when it returns null,
            // nothing is written.
            Image mapImage = new JReportMap().getMapImage(map);
            if (mapImage != null) {
                int endRow = row;
                int height = map.getHeight();
                if (height > 1000) {
                    endRow += height / 1000;
                }
                LocInfo loc = factory.createLocInfo(column.index, row, column.index, endRow);
                if (imageStack == null) {
                    imageStack = new Stack();
                }
                ImageLink link = new ImageLink(mapImage, map.getWidth(), mapImage.getHeight(null), null);
                link.setLoc(loc);
                imageStack.push(link);
            }
        } else if (value instanceof DSGMap) {
            DSGMap map = (DSGMap) value;
            Image mapImage = new JReportGoogleMap().getMapImage(map);
            if (mapImage != null) {
                int endRow = row;
                int height = map.getHeight();
                if (height > 1000) {
                    endRow += height / 1000;
                }
                LocInfo loc = factory.createLocInfo(column.index, row, column.index, endRow);
                if (imageStack == null) {
                    imageStack = new Stack();
                }
                ImageLink link = new ImageLink(mapImage, map.getWidth(), mapImage.getHeight(null), null);
                link.setLoc(loc);
                imageStack.push(link);
            }
        }
    }

    protected boolean isExport(JRObjectResult result) {
        return excelCache.isExport(result);
    }

    /**
     * Returns the list unchanged, in the order given.
     */
    protected final List zOrder(List list) {
        return list;
    }

    protected boolean isTextField(DSField field) {
        return excelCache.isTextField(field);
    }

    // follows references down to the referenced object, except for charts
    protected JRObjectResult getRealObject(JRObjectResult result) {
        // Follows chains of references (type 8192) to the object they point at, but stops at a
        // reference to a chart so the chart is handled through its reference.
        JRObjectResult real = result;
        int type = real.getObjectType();
        while (type == 8192 && !(((DSReference) real).getRefData() instanceof DSChartPlatform)) {
            real = ((DSReference) real).getRefData();
            type = real.getObjectType();
        }
        return real;
    }

    /**
     * The y to use inside the current offset: page children and tables use their own y, objects
     * not scrolled use y minus offsetHeight, and any other scrolled object gives 0. The exception
     * is a section in a type-45 sub-report or an embedded type-33 one, which gives its y minus the
     * sub-report's startYPos, never below 0.
     */
    protected int getY(JRVisiableResult result, int offsetHeight) {
        if (result.getParent() instanceof DSPage) {
            return result.getY();
        }
        if (result instanceof DSTable) {
            return result.getY();
        }
        if (result.getStartYPos() == 0) {
            return result.getY() - offsetHeight;
        }
        if (!(result instanceof DSSection)) {
            return 0;
        }
        int y = 0;
        JRObjectResult parent = (JRObjectResult) ((DSSection) result).getParent();
        if (parent.getObjectType() == 45
                || parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(result, "Embedded")) {
            y = Math.max(0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos());
        }
        return y;
    }

    /**
     * Builds a chart key from template index, pageNum, X, Y and commuIndex, with a suffix counting
     * repeats: the first call might give "3*1*1200*400$0_0" and a second with the same values
     * "3*1*1200*400$0_1".
     */
    protected String getChartInfoKey(DSChartPlatform platform) {
        int chartX = getIntPropertyByName(platform, "X");
        int chartY = getIntPropertyByName(platform, "Y");
        String key = "" + platform.getTemplateIndex() + '*' + pageNum + '*' + chartX + '*' + chartY + '$'
                + commuIndex;
        String cik;
        if (chartKeyCounts.get(key) != null) {
            int count = ((Integer) chartKeyCounts.get(key)).intValue() + 1;
            chartKeyCounts.put(key, new Integer(count));
            cik = key + '_' + count;
        } else {
            chartKeyCounts.put(key, new Integer(0));
            cik = key + '_' + 0;
        }
        return cik;
    }

    protected Color getColorPropertyByName(JRObjectResult result, String name) {
        return CCUtil.getColorPropertyByName(result, name);
    }

    protected boolean getInvisible(JRObjectResult result) {
        return CCUtil.getBooleanPropertyByName(result, "Invisible");
    }

    protected int getIntPropertyByName(JRObjectResult result, String name) {
        return CCUtil.getIntPropertyByName(result, name);
    }

    protected Image getImagePropertyByName(JRObjectResult result, String name) {
        return CCUtil.getImagePropertyByName(result, name);
    }

    protected String getStringPropertyByName(JRObjectResult result, String name) {
        return CCUtil.getStringPropertyByName(result, name);
    }

    /**
     * Drops the alpha byte: a colour of red 255, green 128, blue 0 gives 0xFF8000.
     */
    protected int calculateColor(Color color) {
        return color.getRGB() & 0xffffff;
    }

    /**
     * Formula handler that does nothing: no summaries and no sub-summaries, every treat method
     * returns false, and getFormulars returns a new empty table each time.
     */
    class ExcelFormularNull implements ExcelFormular {
        @Override
        public void registerFormular(DSPage page) {}

        @Override
        public void free() {}

        @Override
        public boolean hasSummary() {
            return false;
        }

        @Override
        public Hashtable getFormulars() {
            return new Hashtable();
        }

        @Override
        public void setIsColumned(boolean isColumned) {}

        @Override
        public void getSummary(JRObjectResult result, int index) throws IOException {}

        @Override
        public void getSubRSum(JRObjectResult result) {}

        @Override
        public boolean hasSubSummary(JRObjectResult result) {
            return false;
        }

        @Override
        public boolean treatSubSummary(JRObjectResult result, int row, int col, int index, String sheetName) {
            return false;
        }

        @Override
        public void addSummary(DSDBField field, boolean isSubReport, Cell cell) {}

        @Override
        public boolean treatNotColumnedFormular(Cell cell, int row, int col, int index, String sheetName) {
            return false;
        }

        @Override
        public void getNotColumnedSubSum(JRObjectResult result) {}

        @Override
        public void setCurrentPageNumber(int pageNumber) {}

        @Override
        public void resetCommunicator(Communicator communicator) {}

        @Override
        public void resumeInfo(int index) {}

        @Override
        public void storeInfo(int index) {}

        @Override
        public ExcelCell treadSummary(DSDBField field, ExcelCell cell, int row, int col, int index, String sheetName) {
            return null;
        }
    }

    /**
     * Horizontal extent of one object in report units, used as the value in tpls and imageTpls
     * while collecting.
     */
    class TableSpan {
        public int x;
        public int width;

        public TableSpan(int x, int width) {
            this.x = x;
            this.width = width;
        }

        @Override
        public String toString() {
            return x + "*" + width;
        }
    }

    class RepeatInfo {}
}
