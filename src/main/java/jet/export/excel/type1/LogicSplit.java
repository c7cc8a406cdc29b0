/*
 * Writes report content into spreadsheet sheets one row band at a time. Calls must come in order:
 * initSheetMaker, then addToColTemplate for every container, then calculateCol to fix column
 * widths and open the workbook. After that, each band goes through prepareCurrentRowTemplate,
 * searchCurrentFormular and addCurrentCells, and closeWorkSheet ends the run. startPos and
 * accumulated track where the next band starts on the current sheet, and newSheet resets them when
 * the sheet maker moves to a new sheet. Sheets made on the way are held back and added to the
 * workbook only when the sheet maker closes.
 */
package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.PageInfoSetup;
import jet.export.util.LongKeyHashtable;

public class LogicSplit
{
  private Communicator communicator;
  private CommEnumeration commEnumeration;
  private Locale locale;
  private int adjustYPositions;
  private float scale;
  private ExportToXlsType1  exporter;
  private ExcelRowTemplateMaker rowTemplateMaker;
  private ExcelSheetMaker sheetMaker;
  private ExcelFomular formular;
  private String currentSheetName;//the name of current sheet which is dealing.
  private int[] columnWidths;
  
  private LongKeyHashtable printableObjects;//添加到sheet里的空白cell和shape信息
  private LongKeyHashtable imageTemplate;
  private LongKeyHashtable rowImageTemplate;
  private LongKeyHashtable rowTemplate;
  private int[] rowHeights;
  private ArrayList printableObjectList;
  
  private ArrayList cells;
  private byte[][] cellGrid;
  /**
   * Row where the current band starts on the current sheet; accumulated is the running total from
   * calculate since the last new sheet.
   */
  private int startPos;
  private int accumulated;
  
  public final static int COLTEMPLATEMAKER = 1;
  public final static int ROWTEMPLATEMAKER = 2;
  public final static int FORMULARMAKER = 3;
  public final static int CELLADD = 4;
  public final static int CLOSESHEET = 5;

  private ExcelCache sheetCache;
  private ExcelColTemplateMaker colTemplateMaker;
  private Rectangle bounds;
  private ExcelWorkBook workBook;

  public LogicSplit(Communicator communicator, CommEnumeration commEnumeration, ExcelWorkBook workbook, Locale locale, 
      Rectangle bounds, int adjustYPositions, float scale, ExportToXlsType1 exporter,ExcelFomular formular,ExcelCache cache)
  {
    sheetCache = cache;
    this.communicator = communicator;
    this.commEnumeration = commEnumeration;
    this.locale = locale;
    this.adjustYPositions = adjustYPositions;
    this.scale = scale;
    startPos = 0;
    accumulated = 0;
    this.exporter = exporter;
    this.formular = formular;
    rowTemplateMaker = new ExcelRowTemplateMaker(this.scale, sheetCache);
    rowImageTemplate = new LongKeyHashtable();
    rowTemplate = new LongKeyHashtable();
    printableObjectList = new ArrayList();
    this.bounds = bounds;
    colTemplateMaker = new ExcelColTemplateMaker(scale, sheetCache);
    workBook = workbook;
  }
  
  /**
   * Builds a fresh SplitSheetMaker on each call and takes the sheet name from the cache for this
   * keyword and insert index; the column widths passed here are replaced once calculateCol runs.
   */
  public void initSheetMaker(String sheetNameKeyWords, ExcelFactory excelFactory,int insertIndex, int maxRow, PageInfoSetup pageInfo)
  {
    sheetMaker = new SplitSheetMaker(excelFactory, commEnumeration, communicator, exporter, sheetCache);
    sheetMaker.setPageSetup(pageInfo);
    sheetMaker.setMaxRow(maxRow);
    sheetMaker.setColumnWidths(columnWidths);
    sheetMaker.setLocale(locale);
    sheetMaker.wordWrap(adjustYPositions);
    sheetMaker.setExcelFormula(formular);
    sheetMaker.setSheetNameKeyWords(sheetNameKeyWords);
    currentSheetName = sheetCache.getSheetName(sheetNameKeyWords, insertIndex);
    sheetMaker.setCurrentSheetName(currentSheetName);
  }
  
  public void closeWorkSheet() throws DocumentException
  {
    sheetMaker.close();
  }
  
  public void addToColTemplate(DSContainer container) throws IOException
  {
    colTemplateMaker.processContainer(container, bounds);
  }
  
  /**
   * Must run after initSheetMaker and after every addToColTemplate call. It pushes the final
   * widths to the sheet maker, opens the workbook, and then drops the column maker, so no more
   * containers can be added.
   */
  public void calculateCol() throws DocumentException
  {
    colTemplateMaker.calculate();
    columnWidths = colTemplateMaker.getColumnWidths();
    printableObjects = colTemplateMaker.getTemplate();
    imageTemplate = colTemplateMaker.getImageTemplate();
    
    sheetMaker.setColumnWidths(this.columnWidths);
    sheetMaker.openWorkBook(currentSheetName);

    colTemplateMaker = null;
  }
  
  
  public void prepareCurrentRowTemplate(DSContainer container, int upgreedDeltaY) throws DocumentException
  {
    clearRowHeights();
    rowTemplateMaker.clear();
    // On a new sheet the band starts at row 0; otherwise it continues from the total so far. For
    // example, if calculate returned 5 and then 3, the next band starts at 8.
    if(newSheet)
    {
      startPos = 0;
      accumulated = 0;
	}
	else
	{
	  startPos = accumulated;
	}
	exporter.recordLink(currentSheetName, 0, startPos, rowCounter);
	rowCounter++;
	rowTemplateMaker.SearchContainer(container, upgreedDeltaY, bounds, 0);
	rowTemplateMaker.adjustYPositions();
	rowTemplateMaker.splitDSShapes();
	// Adding calculate's result here is what lets the following band begin after this one.
	accumulated += rowTemplateMaker.calculate();
	rowImageTemplate = rowTemplateMaker.getRowTemplate();
	rowTemplate = rowTemplateMaker.getRowImageTemplate();
	printableObjectList = rowTemplateMaker.getPrintableObjects();
	rowHeights = rowTemplateMaker.getRowHeights();
	sheetMaker.setRowHeight(rowHeights, startPos);
	
	// One byte per row and column of this band, so columnWidths must already be set by
	// calculateCol.
	cellGrid = new byte[rowHeights.length][columnWidths.length];

    cells = exporter.createCell(printableObjects, rowImageTemplate,imageTemplate,rowTemplate,printableObjectList,startPos, cellGrid);
  }
  
  public void searchCurrentFormular(DSContainer container, int upgreedDeltaY) throws IOException, JRStopEngineException, DocumentException
  {
    // Stays -1 unless the container is a table or subreport, in which case that object's sub-index
    // is passed on.
    int columnSum = -1;
    if (container instanceof DSTableObject)
      columnSum = ((DSTableObject)container).getSubIdx();
    else if (container instanceof DSSubReport)
      columnSum = ((DSSubReport)container).getSubIdx();
    // The formula helper is pointed at this sheet only for the search and then given back its
    // former working sheet name.
    String oldsheetname = formular.getWorkingSheetName();
	formular.setCurrentSheetName(currentSheetName);
	formular.searchContainer(container,upgreedDeltaY, printableObjects, rowImageTemplate,printableObjectList,startPos,true,columnSum);
	formular.setCurrentSheetName(oldsheetname);
  }
  
  private boolean newSheet = true;
  private int rowCounter = 0;//current row index
  private int index;//current sheet
 
  public void addCurrentCells() throws IOException, JRStopEngineException, DocumentException
  {
    // addCells reports whether it moved on to a new sheet; if it did, the new name is taken here
    // and the next prepareCurrentRowTemplate restarts at row 0.
    newSheet = sheetMaker.addCells(cells, startPos, cellGrid, true);
    if(newSheet)
      currentSheetName = sheetMaker.getCurrentSheetName();
    
    cells = null;
    cellGrid = null;
    clearRowHeights();
    rowTemplateMaker.clear();
  }
    
  public void setIndex(int sheetIndex)
  {
    index = sheetIndex;
  }
  
  public int getIndex()
  {
    return index;
  }
  
  private void clearRowHeights()
  {
    rowHeights = null;
  }
  
  /**
   * Defers sheets: instead of adding each one to the book as it is made, it keeps them in order
   * and hands them to the outer workbook after the base close has run.
   */
  class SplitSheetMaker extends ExcelSheetMaker
  {
    private ArrayList sheets;
    public SplitSheetMaker(ExcelFactory excelFactory, CommEnumeration commEnumeration, Communicator communicator, ExportToXlsType1 exporter, ExcelCache sheetCache)
    {
      super(excelFactory, commEnumeration, communicator, exporter, sheetCache);
      sheets = new ArrayList();
    }

    @Override
    protected void addSheetToBook(ExcelWorkSheet sheet) throws DocumentException
    {
      sheets.add(sheet);
    }
    
    @Override
    public void close() throws DocumentException
    {
      super.close();
      for(int ii = 0; ii < sheets.size(); ii++)
      {
        workBook.addSheet((ExcelWorkSheet)sheets.get(ii));
      }
    }
  }

  /**
   * Keeps this object and its sheet maker on the same enumeration; initSheetMaker must have run
   * first.
   */
  void setSearchContainer(CommEnumeration container)
  {
    commEnumeration = container;
    sheetMaker.setCommEnumeration(container);
  }
}
