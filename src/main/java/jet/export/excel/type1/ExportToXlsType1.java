package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.util.EngineErrorListener;
import jet.util.Propertiable;

/**
 * Exporting reports as Microsoft Excel file (xls or xlsx).
 * In the exporter, charts and shapes are images and other objects are Excel objects
 * such as cell object, merged cell object... Excel formulas are supported.
 */
@SuppressWarnings("rawtypes")
public class ExportToXlsType1 extends AbstractExporter {

	/**The report locale.*/
	private final Locale locale;
	/**The word wrap property.*/
	private final int wordWrapType;
	/**The export shape property.*/
	private final boolean exportShape;
	/**The share label property. This property is only logged.*/
	private final boolean shareLabel;
	/**The scale factor for the templates.*/
	private final float scale;
	/**The printer page header property.*/
	private final String pageHeader;
	/**The printer page footer property.*/
	private final String pageFooter;
	/**The print gridlines property.*/
	private final boolean printGridlines;
	
	/**Store the hyperlink string from container which is the key*/
	private Hashtable linkStrings;
	/**Store the link name (sheetName_commuIndex) of the pending containers: key-container.*/
	private Hashtable linkNames;

	private CommEnumeration calculate;
	
	/**Store the SheetName and corresponding LogicSplit.*/
	private Hashtable logicSplits;
	/**The Excel object to change the formula string to Excel compute formula.*/
	private ExcelFomular formula;
	/**Store the template information of last page
	 * (key-template, value-last position  <position:= (rowKey<<32)|colKey;>). */
	private Hashtable lastTemplates;
	/**Store the count information of sheet name(key-sheet name, value-sheet number).*/
	private Hashtable sheetNameCounts;
	/**Memory cache of Excel structure.*/
	private ExcelCache cache;
	/**The page count of the all reports which belong to this exporter.*/
	private int pageCount;

	/**The maximum rows count of a xls file.*/
	public static int MAX_ROWNUMBER_XLS = 65000;
	/**The maximum rows count of a xlsx file.*/
	public static int MAX_ROWNUMBER_XLSX = 1048000;

	public static byte EMPTY_CELL = 0;
	public static byte HOLD_CELL = 1;
	public static byte PROCESSED_CELL = 2;
	
	/**A list of current sheet names.*/
	private ArrayList sheetNames;
	/**The rows count of per sheet in the Excel file.*/
	private int rowsPerSheet;

	/**
	 * The output file format is xls.
	 */
	public static final byte FILE_FORMAT_XLS = 0x01;
	/**
	 * The output file format is xlsx.
	 */
	public static final byte FILE_FORMAT_XLSX = 0x02;
	/**
	 * The output file format.
	 */
	private byte fileFormat = FILE_FORMAT_XLSX;
	
	/**Create the Excel workbook object.*/
	private ExcelFactory factory;
	/**The Excel workbook object operator.*/
	private ExcelWorkBook workBook;
	/**Store the report links list. (key-sheet name, value-the report link list).*/
	private Hashtable reportLinks;
	/**The tag of current communicator. */
	private int commIndex;
	
	/**
	 * ExportToXls constructor.
	 * @param commList Communicator array. Every communicator element corresponding to an report query.
	 * @param param Export to Excel parameter.
	 */
	public ExportToXlsType1(Communicator[] commList, ExcelParameter param) {
		this._commuList = commList;
		Locale localeGet = this._commuList[0].getLocale();
		if (localeGet == null) {
			this.locale = Locale.getDefault();
		} else {
			this.locale = localeGet;
		}
		this.wordWrapType = param.getWordWrapType();
		this.exportShape = param.isExportShape();
		this.cache = new ExcelCache(exportShape, null, "MatchLayout", _commuList.length);
		this.shareLabel = param.isShareLabel();
		this.scale = 1.0f;
		this.pageHeader = param.getPrintPageHeader();
		this.pageFooter = param.getPrintPageFooter();
		this.printGridlines = param.isPrintGridlines();
		this.linkStrings = new Hashtable();	
		this.linkNames = new Hashtable();	
		this.logicSplits = new Hashtable();	
		this.sheetNames = new ArrayList();		
		this.lastTemplates = new Hashtable();
		this.sheetNameCounts = new Hashtable();	
		this.reportLinks = new Hashtable();
		fileFormat = param.isXlsFormat() ? FILE_FORMAT_XLS : FILE_FORMAT_XLSX;
	}

	public EngineErrorListener[] getListeners(){
		return listeners;
	}

	/**
	 * Export Excel file and store in the output path of file.
	 * @param file The export Excel file path.
	 * @return Return the variable whose type is java.util.List(A list of output path string). 
	 * @throws ExpException 
	 * @throws JRStopEngineException
	 */
	@Override
	public List exportToFile(String file) throws ExpException, JRStopEngineException {
		if (fileFormat == FILE_FORMAT_XLS) {
			if (!file.endsWith(".xls")) {
				file = file + ".xls";
			}
		} else if (fileFormat == FILE_FORMAT_XLSX) {
			if (!file.endsWith(".xlsx")) {
				file = file + ".xlsx";
			}
		}
		// The extension is appended only when it is missing, and the check is case-sensitive, so a
		// name ending in ".XLS" still gets ".xls" appended.
		checkFilePathExist(file);
		try {
			FileOutputStream fileOut = null;
			fileOut = new FileOutputStream(file);
			try {
				BufferedOutputStream bufferedStream = new BufferedOutputStream(fileOut);
				writeWorkbook(bufferedStream);
				bufferedStream.flush();
			} finally {
				// Only the underlying file stream is closed. The buffer was flushed inside the try
				// block; if writing fails, any unflushed data is discarded.
				fileOut.close();
			}	    	
		} catch (IOException e) {
			treatIOException(e, file, true);
		} catch (DocumentException e) {
			throw new ExpException(e);
		} finally {
			// The cache is cleared and set to null after a single export, so each instance exports
			// only once.
			if(cache!=null){
				cache.clear();
				cache = null;
			}
		}
		// The result is a single-element list that holds the final file path, including the added
		// extension.
		Stack fileStack = new Stack();	
		fileStack.push(file);		

		return fileStack;
	}

	/**
	 * Write the opened report to the specified OutputStream.
	 * @param out	The specified OutputStream which ExportToXls exports file to.
	 * @throws ExpException 
	 * @throws JRStopEngineException
 	 */
	@Override
	public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
		checkOutputStream(out);
		try {	
			BufferedOutputStream bufferedStream = new BufferedOutputStream(out);	    	
			
			writeWorkbook(bufferedStream);
			bufferedStream.flush();
		} catch (IOException e) {
  		// An IOException on a stream is passed on to treatIOException without a file name, and the
  		// method then returns normally.
  		treatIOException(e, "", false);
  		return;
		} catch (DocumentException e) {
			throw new ExpException(e);
		} finally {	    
			if(cache!=null){
				cache.clear();
				cache = null;
			}
		}	
	}
	
	/**
	 * Get the tag of current communicator of Excel cache.
	 * @return The tag of current communicator.
	 */
	public int getCurrentCommIndex() {
		return this.commIndex;
	}

	/**
	 * Export report to the Excel workbook and write it to the stream.
	 * @param out 	OutputStream
	 * @throws IOException
	 * @throws ExpException 
	 * @throws JRStopEngineException
	 * @throws DocumentException
	 */
	private void writeWorkbook(BufferedOutputStream out) throws IOException, ExpException, JRStopEngineException, DocumentException {			
		commIndex = 0;	   
		selectCommunicator();

		JRLog.indent("Export to Excel File.");
	
		logParameters();	

		long startTime = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			Time startTimeGet = new Time(startTime);
			JRLog.trace(5, 5405001, new Object[] {startTimeGet});
		}

		waitCommunicator();
		if (JRLog.isTrace(5)) {
			long nowTime = System.currentTimeMillis();
			Time now = new Time(nowTime);
			JRLog.trace(5, 5405002, now);
		}

		int maxRowNumber = 0;
		if(fileFormat == FILE_FORMAT_XLS) {
			int excelBufSize = this._commu.getHeaderInfo(0).getExcelBufSize();
			factory = ExcelFactory.createXlsFactory(cache.getTemporaryPath(), excelBufSize);
			workBook = factory.getWorkBook();
			maxRowNumber = MAX_ROWNUMBER_XLS;
		} else if (fileFormat == FILE_FORMAT_XLSX) {		
			factory = ExcelFactory.createXlsxFactory(cache.getTemporaryPath(), null);
			workBook = factory.getWorkBook();	    		
			maxRowNumber = MAX_ROWNUMBER_XLSX;
		}
		ExcelSheetMaker sheetMaker = null;
		long rowTemplateTime = 0;
		long rowCalcTime = 0;
		long rowFmlTime = 0;
		long fetchPageTime = 0; 
		long addCellsTime = 0;
		long writeLinksTime = 0;
		long formularRecordTime = 0;
		long writeToStreamTime = 0;
		try {
			ExcelColor color = new ExcelColor(factory);
			formula = new ExcelFomular(this, cache);
			formula.setCommunicator(this._commu);

			this.calculate = new CommEnumeration(this._commu);
			
			int rps = this._commu.getHeaderInfo(0).getRowsPerSheet();
			// Rows per sheet are clamped to the format limit. A negative value, or one above the
			// limit, falls back to the maximum; for example, a value of 70000 in xls becomes
			// 65000.
			this.rowsPerSheet = (rps>=0 && rps <= maxRowNumber) ? rps : maxRowNumber;

			// register the color of the objects.
			ExcelColorRegister cr = new ExcelColorRegister(this, color, formula, cache);
			
			ExcelChart[] charts = new ExcelChart[_commuList.length];
			for(int i=0; i<charts.length; i++) {
				if(_commuList[i] != null) { charts[i] = new ExcelChart(_commuList[i], factory.getChartFactory(), cache);}
			}

			// first pass: register colors and charts, build the column template
			ExcelColTemplateMaker ctm = new ExcelColTemplateMaker(scale, cache);	    

			long registerColorTime = 0;
			long colTemplateTime = 0;
			long colTemplateCalcTime = 0;

			long fetchStartTime = 0;
			long fetchEndTime = 0;

			long colorStartTime = 0;
			long colTemplateStartTime = 0;
			boolean isScreenView = false;
			
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405003);
			}
			
			long eTime11 = 0;
			
			long startColumnCalc = System.currentTimeMillis();
			pageCount = 0;
			
			// This is the first pass over every communicator. It registers colors and charts and
			// accumulates column templates; nothing is written to sheets here.
			while (true) {
				if (this._commu != null) {
					// In this pass, pageCount counts pages across all communicators. It is reset
					// to 0 before the second pass.
					while (this.calculate.hasMoreElements()) {
						try {
							ExportUtil.checkStop(this._commu);
						} catch (JRStopEngineException e) {
							cr = null;
							charts = null;
							ctm = null;
							formula = null;
							throw new ExpException(e);
						}
						pageCount++;

						fetchStartTime = System.currentTimeMillis();
						DSPage page = (DSPage) this.calculate.nextElement();
						fetchEndTime = System.currentTimeMillis();
						fetchPageTime += fetchEndTime - fetchStartTime;
						
						colorStartTime = fetchEndTime;
						cr.registerColorForPage(page);
						registerColorTime += (System.currentTimeMillis() - colorStartTime);
						
						charts[commIndex].register(page, pageCount);			
						
						colTemplateStartTime = System.currentTimeMillis();
						ctm.makeTemplate(page);
						colTemplateTime += (System.currentTimeMillis() - colTemplateStartTime);

						// The page setup is landscape if any page of any report is wider than it
						// is tall.
						isScreenView = isScreenView || isLandScape(page.getPageArea());						
					}
					// Clearing lastTemplates for each communicator makes isNewRegion treat the
					// first container of the next report as a new region.
					lastTemplates.clear();
					charts[commIndex].readyWrite();
				}
				// A null communicator in the list is skipped, but the index still advances, so the
				// per-index arrays stay aligned.
				if (commIndex + 1 >= this._commuList.length){
					break;
				}

				commIndex++;
				selectCommunicator();
				if (this._commu != null) { 
					waitCommunicator();
					this.calculate = new CommEnumeration(this._commu);
					cache.reset(commIndex);
					formula.setCommunicator(this._commu);
				}
			}	    
			// The sheet name counters are cleared at this point so that the second pass numbers
			// the sheets from scratch, the same way the first pass did.
			workBook.registerFinished();
			this.sheetNameCounts.clear();
			long endColumnCalc = System.currentTimeMillis();
			// The column widths must be computed before the logic-split sheets compute their
			// columns, because those sheets depend on the widths.
			ctm.calculate();	//should calculate the width first
			eTime11 = System.currentTimeMillis();
			calculateColumns();	//then calculate the column
			colTemplateCalcTime += (System.currentTimeMillis() - endColumnCalc);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "The color registing time is " + registerColorTime + " ms.");
				JRLog.trace(6, "The column template making time is " + colTemplateTime + " ms.");
				JRLog.trace(6, "The column template calculating time is " + colTemplateCalcTime + " ms.");
			}
			LongKeyHashtable template = ctm.getTemplate();
			LongKeyHashtable imageTemplate = ctm.getImageTemplate();
			int[] innerWidths = ctm.getColumnWidths();			
			int rowIndex = 0;
			commIndex = 0;
			selectCommunicator();
			this.calculate = new CommEnumeration(this._commu);
			sheetMaker = new ExcelSheetMaker(factory, this.calculate, this._commu, this, cache);
			sheetMaker.setColumnWidths(innerWidths);
			sheetMaker.setLocale(this.locale);
			PageInfoSetup pageInfo = createPageSetup(isScreenView);
			sheetMaker.setPageSetup(pageInfo);
			sheetMaker.wordWrap(wordWrapType);
			String sheetNameKeyValues = this._commu.getHeaderInfo(0).getExcelSheetName(); 
			sheetMaker.setSheetNameKeyWords(sheetNameKeyValues);
			// sheet number, increased whenever the sheet maker starts a new sheet
			short k = 1;
			sheetMaker.openWorkBook(cache.getSheetName(sheetNameKeyValues, k));
			sheetMaker.setMaxRow(rowsPerSheet);
			// second pass: build the row templates and write the cells
			ExcelRowTemplateMaker rtm = new ExcelRowTemplateMaker(scale, cache);		
			boolean newSheet= false;
			
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405010, new Object[] {new Long(eTime11 - startColumnCalc)});
				JRLog.trace(5, 5405004);
			}

			// Before the second pass, the cache, the page counter and the formula are re-pointed
			// at the first communicator, so the traversal matches the first pass.
			cache.reset(commIndex);
			pageCount = 0;
			formula.setCommunicator(this._commu);
			while (true) {
				if (this._commu != null) {
					int c = 0;
					// When the charts of a communicator are split, its chart entry is cleared. No
					// dynamic or trailing charts are then added for it.
					boolean hasSplit = charts[commIndex].beSplit();
					ExcelChartRegister cc = null;
					if (!hasSplit) {
						cc = new ExcelChartRegister(charts[commIndex], cache);
					} else {
						charts[commIndex] = null;
					}
					while (this.calculate.hasMoreElements()) {
						try {
							ExportUtil.checkStop(this._commu);
						} catch (JRStopEngineException e) {
							ctm = null;
							rtm = null;
							template = null;
							imageTemplate = null;
							formula = null;
							throw new ExpException(e);
						}
						pageCount++;
						
						fetchStartTime = System.currentTimeMillis();
						DSPage page = (DSPage) this.calculate.nextElement();
						fetchEndTime = System.currentTimeMillis();
						fetchPageTime += fetchEndTime - fetchStartTime;

						colTemplateStartTime = fetchEndTime;
						rtm.makeTemplate(page);
						long startTime1 = System.currentTimeMillis();
						rowTemplateTime += (startTime1 - colTemplateStartTime);

						int rowCount = rtm.calculate();
						long endTime1 = System.currentTimeMillis();
						rowCalcTime += (endTime1 - startTime1);
						
						int oldRowIndex = 0;
						// After addCells reports a full sheet, row numbering restarts at 0 and the
						// sheet number k advances. The page that caused the switch was already
						// written on the old sheet.
						if(newSheet) {
							rowIndex = 0;
							oldRowIndex = 0;
							k++;
						}
						else { oldRowIndex = rowIndex; }
						rowIndex += rowCount;								

						LongKeyHashtable rowTemplate = rtm.getRowTemplate();
						LongKeyHashtable rowImageTemplate = rtm.getRowImageTemplate();
						int[] rowHeights = rtm.getRowHeights();
						// The hold-cell matrix is rebuilt for every page, sized to this page's
						// rows and all template columns. Each entry starts as EMPTY_CELL (0).
						byte[][] isHoldCells = new byte[rowHeights.length][innerWidths.length];
						ArrayList itrRowImgTemplate = rtm.getPrintableObjects();
						long startTime2 = endTime1;
						formula.newSumsPerPg();
						
						// The formula's sheet name is swapped for the sheet maker's current sheet
						// only while the formula search runs, and then it is restored.
						String currentSheetName = formula.getWorkingSheetName();
						formula.setCurrentSheetName(sheetMaker.getCurrentSheetName());
						formula.searchFormula(page, template, rowTemplate, itrRowImgTemplate, oldRowIndex);
						formula.setCurrentSheetName(currentSheetName);
						
						long endTime2 = System.currentTimeMillis();
						rowFmlTime += (endTime2 - startTime2);
					
						
						ArrayList itrCells = createCell(template, rowTemplate, imageTemplate, rowImageTemplate, itrRowImgTemplate, oldRowIndex, isHoldCells);
						// Only a page that yields at least one cell records a position for report
						// hyperlinks. The position is the row of its first cell, and c counts the
						// pages of the current communicator.
						if(itrCells != null && itrCells.size() > 0) {
							int rowDD = ((ExcelCell)itrCells.get(0)).row; 
							recordReportPosition(commIndex, c, sheetMaker.getCurrentSheetName(), rowDD);
						}
						sheetMaker.setRowHeight(rowHeights,oldRowIndex);
				
						// Register the charts and images tag
						List curCharts = null;
						if(cc != null) {
							cc.registerDynamicChart(page, template, rowTemplate, imageTemplate, rowImageTemplate, itrRowImgTemplate, oldRowIndex, k, pageCount, sheetMaker);
							curCharts = cc.getCurChart();
						}
						sheetMaker.setExcelFormula(this.formula);
						sheetMaker.setCharts(curCharts);
						long startAddTime = System.currentTimeMillis();
						newSheet = sheetMaker.addCells(itrCells, oldRowIndex, isHoldCells, hasSplit);
						addCellsTime += ((System.currentTimeMillis()- startAddTime));
						c++;
					}	
					// The formula and sheet maker state is reset between reports, but the workbook
					// stays open so that all reports share one file.
					formula.reset();
					sheetMaker.reset();
					lastTemplates.clear();
					// Get the last charts and add to the sheets
					if(charts[commIndex] != null) {
						List lastCharts = charts[commIndex].getAllChartInfo();
						sheetMaker.setCharts(lastCharts);
						if(lastCharts != null)
							sheetMaker.flushCharts();
					}
				}
				if (commIndex + 1 >= this._commuList.length){
					break;
				}

				commIndex++;
				selectCommunicator();
				if (this._commu != null) { 
					this.calculate = new CommEnumeration(this._commu);
					cache.reset(commIndex);
					formula.setCommunicator(this._commu);
					sheetMaker.setCommunicator(this._commu);
					sheetMaker.setCommEnumeration(this.calculate);
				}
			}
			rtm.clear();
			
			template = null;
			
			// Sheets are closed before the links and formula records are written, and the workbook
			// is output last, since those steps add to sheets that already exist.
			sheetMaker.close();
			
			closeSheets();

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405005);
			}
			
			long startTime7 = System.currentTimeMillis();
			// Report links are resolved only now because a link can target a page of a report that
			// is written later.
			writeReportLinks();
			long endTime7 = System.currentTimeMillis();
			writeLinksTime = endTime7 - startTime7;

			long startTime8 = endTime7;
			formula.makeFormularRecord(sheetMaker, factory);
			long endTime8 = System.currentTimeMillis();
			formularRecordTime = endTime8 - startTime8;
			
			long startTime9 = endTime8;
			workBook.output(out);
			long endTime9 = System.currentTimeMillis();
			writeToStreamTime = endTime9 - startTime9;
		} finally {	    
			// The workbook is freed and the temporary files of the sheet maker are released even
			// when the export fails or is stopped.
			if (workBook != null) {
				workBook.free();
				workBook = null;
			}
			factory = null;
			if(sheetMaker != null){
				sheetMaker.clearCachFile();
				sheetMaker = null;
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "The row template making time is " + rowTemplateTime + " ms.");
			JRLog.trace(6, "The row template calculating time is " + rowCalcTime + " ms.");
			JRLog.trace(6, "The formula searching time is " + rowFmlTime + " ms.");
			JRLog.trace(6, "The writing report links time is " + writeLinksTime + " ms.");
			JRLog.trace(6, "The making formula records time is " + formularRecordTime + " ms.");
			JRLog.trace(6, "The outputing to stream time is " + writeToStreamTime + " ms.");
		}
		long endTime = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5405006, new Object[] {Long.toString(fetchPageTime)});

			long now = endTime;
			Time nowTime = new Time(now);

			JRLog.trace(5, 5405007, new Object[] {nowTime});

			JRLog.trace(5, 5405009, new Object[] {new Long(endTime - startTime)});
			JRLog.trace(5, 5405011, new Object[] {new Long(addCellsTime)});
		}
		JRLog.deIndent("Export to Excel File.");
	}

	/**
	 * Set the Excel page information.
	 * @param isScreenView True if the report is screen view(the width > height in the screen).
	 * @return The Excel page information.
	 */
	private PageInfoSetup createPageSetup(boolean isScreenView) {
		PageInfoSetup pageInfo = factory.creatPageInfoSetup();
		pageInfo.setIsPrintGridlines(printGridlines);	
		if(pageHeader != null && pageHeader.length()!=0)
			pageInfo.setPrinterHeader(pageHeader);
		if(pageFooter != null && pageFooter.length()!=0)
			pageInfo.setPrinterFooter(pageFooter);
		pageInfo.setIsLandscape(isScreenView);
		return pageInfo;
	}

	/**
	 * Select the current communicator based on the tag of communicator.<br>
	 * After searching each page template the value of the tag must plus one before calling this method(or will get the same communicator again). 
	 */
	private void selectCommunicator() {
		// Each listener set is taken by communicator index; if there is no set for this index, no
		// listeners are active.
		this._commu = this._commuList[commIndex];	
		if (listenerList != null && 
		    commIndex < listenerList.length) {
		  listeners = listenerList[commIndex];
		} else {
		  listeners = null;
		}
	}

	/**
	 * Record the report position for later hyperlink key searching.
	 * @param commIndex The report link index.
	 * @param pageIndex The report pageIndex.
	 * @param sheetName The report page sheet name. 
	 * @param rowIndex The report pageIndex row begin index.
	 */
	private void recordReportPosition(int commIndex, int pageIndex, String sheetName, int rowIndex) {
		// The key has the form "commIndex_pageIndex", for example "1_4". A later page with the
		// same key replaces the earlier entry.
		this.reportPositions.put(commIndex+ "_" + pageIndex, new Object[] { sheetName, new Integer(rowIndex)});
	}

	/**
	 * Get the linked report position object array for the cell link index.
	 * @param linkIndex The cell link index.
	 * @return The linked report position object array.
	 */
	public Object[] getLinkedReportPosition(String linkIndex) {
		return (Object[]) this.reportPositions.get(linkIndex);
	}

	/**
	 * Add the report link information for the specified sheet name.
	 * @param sheetName The specified sheet name.
	 * @param reportName The report name.
	 * @param cell The ExcelCell object.
	 */
	public void addReportLink(String sheetName, String reportName, jet.export.excel.api.ExcelCell cell) {
		Vector itrLink = getLinkList(sheetName);
		itrLink.add(new Object[] {reportName, cell});
	}
	/**
	 * Get the report link information for the specified sheet name.
	 * @param sheetName The specified sheet name.
	 * @return The report link information.
	 */
	private Vector getLinkList(String sheetName) {
		Vector itrLink = (Vector) this.reportLinks.get(sheetName);
		if(itrLink == null) {
			itrLink = new Vector();
			this.reportLinks.put(sheetName, itrLink);
		}
		return itrLink;
	}
	
	/**
	 * Add the report link information for the specified sheet name.
	 * @param sheetName The specified sheet name.
	 * @param reportName The report name.
	 * @param imgInfo The ExcelImageInfo object.
	 * @param loc   The LocInfo object.
	 */
	public void addReportLink(String sheetName, String reportName, ExcelImageInfo imgInfo, LocInfo loc) {
		Vector itrLink = getLinkList(sheetName);
		itrLink.add(new Object[] {reportName, imgInfo, loc});
	}
	
	/**
	 * Write cell hyperlink to a report(jumpLink-out at the container) in the Excel file. 
	 * @throws IOException
	 * @throws DocumentException
	 */
	private void writeReportLinks()  throws IOException, DocumentException {
		for(Enumeration itrKeys = this.reportLinks.keys(); itrKeys.hasMoreElements();) {
			String sheetName = (String) itrKeys.nextElement();

			Vector itrLinks = (Vector) this.reportLinks.get(sheetName);
			if(itrLinks == null || itrLinks.size() == 0) continue;

			ExcelWorkSheet workSheet = workBook.getSheet(sheetName);
			if(workSheet == null)	continue; 
			writeLinks(workSheet, itrLinks);
		}
		// Links are cleared once they are written, so calling this method again adds nothing
		// twice.
		this.reportLinks.clear();
	}
	
	/**
	 * Write cell hyperlink.
	 * @param workSheet The sheet to write the links to.
	 * @param itrLinks The report link information.
	 * @throws DocumentException
	 */
	private void writeLinks(ExcelWorkSheet workSheet, Vector itrLinks) throws DocumentException {
		int localSize = itrLinks.size();
		for(int i=0; i<localSize; i++) {
			String linkString = null ;
			Object[] itrObjs = (Object[]) itrLinks.get(i);
			// The first element is the report name, used here as the position key. If no position
			// was recorded, the cell or image is still added, just without a hyperlink.
			Object linkInfos[] = getLinkedReportPosition((String)itrObjs[0]);
			if(linkInfos != null) { 
				String itrSheetName = (String) linkInfos[0];
				int itrRow = ((Integer) linkInfos[1]).intValue();
				linkString = cache.getLinkString(itrSheetName, itrRow);
			} 
			if(itrObjs[1] instanceof ExcelImageInfo) {
				if(linkString != null) {
					HyperLink ddHyperLink = factory.createHyperLink(linkString, null, 8);
					((ExcelImageInfo)itrObjs[1]).setLink(ddHyperLink);
				}
				workSheet.addImage((ExcelImageInfo)itrObjs[1], (LocInfo)itrObjs[2]);
			}
			else if(itrObjs[1] instanceof jet.export.excel.api.ExcelCell) {
				if(linkString != null) {
					HyperLink ddHyperLink = factory.createHyperLink(linkString, null, 8);
					((jet.export.excel.api.ExcelCell)itrObjs[1]).setHyperLink(ddHyperLink);
				}
				workSheet.addCell((jet.export.excel.api.ExcelCell)itrObjs[1]);
			}
		}
	}

	/**
	 * Adjust columns width for every sheet.
	 * @throws DocumentException
	 */
	private void calculateColumns() throws DocumentException {
		for(int i=0, len = this.sheetNames.size(); i<len; i++)  {
			String itrSheetName = (String) this.sheetNames.get(i);
			LogicSplit ls = (LogicSplit) this.logicSplits.get(itrSheetName);
			// Every name in sheetNames was added together with its LogicSplit in addToSheet, so
			// the lookup finds a matching entry.
			ls.calculateCol();
		}
	}

	/**
	 * Close operation for each sheet.
	 * @throws DocumentException
	 */
	private void closeSheets() throws DocumentException {
		for(int i=0, len = this.sheetNames.size(); i<len; i++)  {
			String itrSheetName = (String) this.sheetNames.get(i);
			LogicSplit ls = (LogicSplit) this.logicSplits.get(itrSheetName);
				ls.closeWorkSheet();
		}
	}

	/**
	 * Create a list of cells based on template, charts and images for every row panel.
	 * @param template The key is the column template name, the value is (rowKey<<32)&colKey.
	 * @param rowTemplate The key is the row template name, the value is (rowKey<<32)&(0L).
	 * @param imgTemplate The key is the column template name, the value is (rowKey<<32)&colKey.
	 * @param rowImageTemplate The key is the row template name, the value is (rowKey<<32)&(0L).
	 * @param rImages The rImages, each image reserved a row.
	 * @param rowIndex The starting index of the rows.
	 * @param isHoldCells The multi-dimensional byte array of cells with the style of hold cells.
	 * @return The list of cells, charts and images for every row panel.
	 */
	public ArrayList createCell(LongKeyHashtable template, LongKeyHashtable rowTemplate, LongKeyHashtable imgTemplate, LongKeyHashtable rowImageTemplate, ArrayList rImages, int rowIndex, byte[][] isHoldCells){	
		ArrayList cells = new ArrayList();
		int rowloc = 0;
		int colloc = 0;
		int rgSize = rImages.size();
		for (int i = 0; i < rgSize; i++){
			Object img = ((Object[]) rImages.get(i))[0];
			rImages.indexOf(img);
			long level = ((long[]) ((Object[]) rImages.get(i))[1])[0];
			long imgLevel = ((long[]) ((Object[]) rImages.get(i))[1])[1];

			if (!(img instanceof DSPicture || img instanceof DSChartPlatform || img instanceof DSShape || img instanceof RenderImageButton || img instanceof RenderImage || img instanceof DSMap || img instanceof DSGMap || img instanceof	RenderRank || img instanceof RenderCheckBox )){
				long detailLevel = level;
				long colLevel = imgLevel;
				long key = 0;
				int col = 0;
				int dd = rowIndex;
				int rowCount = 0;
				boolean columnIsNull = false;
				boolean rowIsNull = false;
				if (template.get(colLevel) != null){
					columnIsNull = true;
					long colKey = ((Long) template.get(colLevel)).longValue();
					col = ExcelToolkit.getFactor1FromKey(colKey);
					colloc = ExcelToolkit.getFactor2FromKey(colKey);
				}

				if (rowTemplate.get(detailLevel) != null){
					rowIsNull = true;
					long rowKey = ((Long) rowTemplate.get(detailLevel)).longValue();
					rowCount = ((int) ExcelToolkit.getFactor1FromKey(rowKey));
					rowloc = ((int) ExcelToolkit.getFactor2FromKey(rowKey));
					dd = dd + rowCount;
				}
				// A text cell is emitted only when both its column key and its row key are found
				// in the templates. Any other object is dropped silently, with no log entry.
				if (columnIsNull == true && rowIsNull == true ){
					// The stored row is absolute: rowIndex plus the row offset taken from the row
					// template. For example, with rowIndex 120 and a row factor of 3, the cell
					// lands on row 123.
					ExcelCell itrCell = new ExcelCell(dd, col, rowloc, colloc, img);
					cells.add(itrCell);
					// This marks the cell's position relative to the page's first row, so the
					// array, sized to the page's row heights, is indexed from 0.
					isHoldCells[dd -rowIndex][col] = HOLD_CELL;
				}
			}
			else {
				long imgKey = ((long[]) ((Object[]) rImages.get(i))[1])[1];
				long rowKey = ((long[]) ((Object[]) rImages.get(i))[1])[0];
				ImageLocInfo colLoc = (ImageLocInfo) imgTemplate.get(imgKey);
				ImageLocInfo rowLoc = (ImageLocInfo) rowImageTemplate.get(rowKey);
				// An image or chart that is missing from either image template is logged and
				// skipped instead of aborting the export.
				if (colLoc == null || rowLoc == null){
					JRLog.error(2, 2405110, img.toString());
					continue;
				}
				// Image columns are absolute, but the image's rows are page-relative and are
				// shifted by rowIndex to the page's starting row.
				ExcelImageCell itrImageCell = new ExcelImageCell(
						colLoc.getStartCell(), colLoc.getStartOffset(),
						colLoc.getEndCell(), colLoc.getEndOffset(),
						rowLoc.getStartCell()+rowIndex, rowLoc.getStartOffset(),
						rowLoc.getEndCell()+rowIndex, rowLoc.getEndOffset(), img);
				cells.add(itrImageCell);
			}
		}
		return cells;
	}

	/**The current sheet index*/
	private int sheetIndex = 0;

	/**
	 * Create the a new LogicSplit instance and initialize it.
	 * @param sheetName The specified sheetName for the new LogicSplit object.
	 * @param envPos The env position.
	 * @return A new LogicSplit instance.
	 * @throws JRStopEngineException
	 */
	private LogicSplit newLogicSplit(String sheetName, int envPos) throws JRStopEngineException {
		PageInfoSetup pageInfo;
		// The printable area of page 1 of the current report decides the orientation of every
		// logic-split sheet it creates.
		Rectangle pageSize = this._commu.getPage(1).getPrintableArea();
		LogicSplit logicSplit =  new LogicSplit(this._commu, this.calculate, workBook, this.locale, pageSize, this.wordWrapType, this.scale, this, formula, cache);			    
		boolean isScreenViewAfterSplit = isLandScape(pageSize);
		pageInfo = createPageSetup(isScreenViewAfterSplit);
		logicSplit.initSheetMaker(sheetName, factory, envPos, this.rowsPerSheet, pageInfo);
		// Split sheets get increasing indexes across all reports, in the order they are created.
		logicSplit.setIndex(this.sheetIndex++);	
		return logicSplit;
	}
	
	/**
	 *The pending hyperlink container.
	 */
	private DSContainer pendingContainer;
	
	/**
	 * Sets the container which cell text implied its link string as its pending hyperlink container.
	 * @param pendingContainer The container which cell text implied its link string. 
	 */
	void setPendingContainer(DSContainer pendingContainer) {
		this.pendingContainer = pendingContainer;
	}	

	/**
	 * Get the container' cell link string.
	 * @param container Container with cell link string.
	 * @return cell link string.
	 */
	String takeLinkString(DSContainer container) {
		if (this.linkStrings.containsKey(container)) {
			// Take methods return the entry once and remove it, so a second call for the same
			// container returns null.
			return this.linkStrings.remove(container).toString();
		}
		return null;
	}
	
	/**If it is a logic split report. */
	private boolean isLogicSplit = false;
	
	protected boolean getIsLogicSplit(){
		return this.isLogicSplit;
	}
	protected void setIsLogicSplit(boolean isLogicSplit){
		this.isLogicSplit = isLogicSplit;
	}

	/**
	 * Get the container' cell link name.
	 * @param container Container with cell link name.
	 * @return cell link name.
	 */
	String takeLinkName(DSContainer container) {
		if (this.linkNames.containsKey(container)) {
			return this.linkNames.remove(container).toString();
		}
		return null;
	}


	protected Locale getLocale(){
		return this.locale;
	}
	
	/**
	 * Record cell hyperlink
	 * @param itrSheetName The SheetName
	 * @param col  The column number
	 * @param row  The row number
	 * @param commuIndex The report commuIndex
	 */
	void recordLink(String itrSheetName, int col, int row, int commuIndex) {
		// Only a container set through setPendingContainer gets a link. The pending slot is
		// cleared on every call, whether or not a container was pending.
		if (this.pendingContainer != null) {
			String itrLink = this.cache.getLinkString(itrSheetName, row, col);
			this.linkStrings.put(this.pendingContainer, itrLink);
			this.linkNames.put(this.pendingContainer, itrSheetName + "_" + commuIndex);
		}
		this.pendingContainer = null;
	}

	/**
	 * Add the container to sheet.
	 * @param container The container to be added to sheet.
	 * @throws JRStopEngineException
	 */
	void addToSheet(DSContainer container) throws JRStopEngineException, IOException {
		String sheetName = getSheetName(container);
		String sheetNameUpper = sheetName.toUpperCase();
		// For a new region, the counter for the sheet name (compared case-insensitively) is
		// incremented. The first occurrence starts at 1 when Postfix is non-zero and at 2
		// otherwise.
		if (isNewRegion(container)) {
			if(this.sheetNameCounts.containsKey(sheetNameUpper)) {
				int curPageNum = Integer.parseInt(this.sheetNameCounts.get(sheetNameUpper).toString());
				curPageNum = curPageNum + 1;
				this.sheetNameCounts.put(sheetNameUpper, new Integer(curPageNum));
			} else {	   
				Propertiable sheetNum = (Propertiable) container.getPropertyByName("Postfix");
				int itrPostfix = 0;
				if(sheetNum != null)
					itrPostfix  = ((Number)sheetNum.getObject()).intValue();
				boolean isPostfix = true;
				if(itrPostfix == 0) isPostfix = false;
				if(isPostfix)	
					this.sheetNameCounts.put(sheetNameUpper, new Integer(1));
				else 	
					this.sheetNameCounts.put(sheetNameUpper, new Integer(2));
			}
		}
		// This assumes the counter already exists. That holds after the first region of this name,
		// because a first region always creates it.
		int intValue = Integer.parseInt(this.sheetNameCounts.get(sheetNameUpper).toString());
		String itrSheetName = this.cache.getSheetName(sheetName, intValue);
		LogicSplit logicSplit = (LogicSplit) this.logicSplits.get(itrSheetName);
		// Containers that map to the same numbered sheet share one LogicSplit, and the sheets are
		// kept in the order they were created.
		if (logicSplit == null ) {
			logicSplit = newLogicSplit(sheetName, intValue);
			this.logicSplits.put(itrSheetName, logicSplit);
			this.sheetNames.add(itrSheetName);
		}
		logicSplit.addToColTemplate(container);
	}

	/**
	 * Get the container sheetName
	 * @param container The container for getting sheetName
	 * @return The sheetName for the container
	 */
	String getSheetName(DSContainer container) {
		String sheetName = container.getPropertyByName("SheetName").getObject().toString();
		// An empty SheetName falls back to the container's Name_ property.
		if (sheetName.equals("") || sheetName == null) {
			sheetName = container.getPropertyByName("Name_").getObject().toString();
		}
		return sheetName;
	}

	/**
	 * Return true if it is a new record container in the specified position. 
	 * Else return false if the container is in cell position with the same template.
	 * @param container The report containers. 
	 * @return True if it is a new record container in the specified position.
	 */
	boolean isNewRegion(DSContainer container) {
		int col = container.getStartXPos();
		int row = container.getStartYPos();
		if (container instanceof DSSubReport) {			
			DSSubReport sub = (DSSubReport) container;
			row = sub.getStartLocation();
		}
		// The position key combines the row (the start location for subreports) and the column.
		long curPos = ExcelToolkit.createKey(row, col);
		// A repeated template counts as a continuation unless its position key is 0. Either way,
		// the stored position is updated.
		if (this.lastTemplates.containsKey(container.getTemplate()) && curPos != 0){
			this.lastTemplates.put(container.getTemplate(), new Long(curPos));
			return false;
		}
		this.lastTemplates.put(container.getTemplate(), new Long(curPos));
		return true;
	}

	/**
	 * Log the export parameter.
	 */
	private void logParameters() {
		if (JRLog.isTrace(6)) {
			Object[] wordWrapTag = new Object[] { "wordWrapType", Integer.toString(wordWrapType)};
			Object[] exportShapeTag = new Object[] { "exportShape", Boolean.toString(exportShape)};
			Object[] shareLabelTag = new Object[] { "shareLabel", Boolean.toString(shareLabel) };
			Object[] dd = new Object[] { "isNewExcelLayout", "true" };
			Object[] isBiff8 = new Object[] { "isBiff8", "false" };
			JRLog.trace(6, 5405008, dd);
			JRLog.trace(6, 5405008, isBiff8);			
			JRLog.trace(6, 5405008, shareLabelTag);
			JRLog.trace(6, 5405008, exportShapeTag);
			JRLog.trace(6, 5405008, wordWrapTag);
		}
	}
	
	/**
	 * Return true if the specified rectangle is land scape.
	 * @param rectangle The rectangle object of the specified region.
	 * @return True if the specified rectangle is land scape.
	 */
	public boolean isLandScape(Rectangle rectangle) {
		if(rectangle.width > rectangle.height)
			return true;
		else 
			return false;
	}

	/**
	 * Prepare the current sheet for write, search template, add all images and hyperlink.
	 * @param container The DSContainer object.
	 * @param rowIndex The start row index.
	 * @param envPos	the logic split sheet number, start from 1(begin).
	 * @throws IOException
	 * @throws JRStopEngineException
	 * @throws DocumentException
	 */
	void prepareCurrentSheet(DSContainer container, int rowIndex, int envPos) throws IOException, JRStopEngineException, DocumentException {
		String sheetName = getSheetName(container);
		String itrSheetName = this.cache.getSheetName(sheetName, envPos);
		LogicSplit logicSplit = (LogicSplit) this.logicSplits.get(itrSheetName);
		if (logicSplit == null) {
			return;
		} else {
			// The order is fixed: the split gets the current enumeration first, then its row
			// template is built, formulas are searched against that template, and only then are
			// cells written.
			logicSplit.setSearchContainer(this.calculate);
			logicSplit.prepareCurrentRowTemplate(container, rowIndex);
			logicSplit.searchCurrentFormular(container, rowIndex);
			logicSplit.addCurrentCells();
		}
	}

	/**
	 * Return the postfix number of sheetName for the specified container.
	 * @param container The DSContainer object.
	 * @return The postfix number of sheetName for the specified container.
	 */
	int nextSheetNumber(DSContainer container) {
		String sheetName = getSheetName(container).toUpperCase();
		if (isNewRegion(container)) {
			if (this.sheetNameCounts.containsKey(sheetName)) {
				int curPageNum = Integer.parseInt(this.sheetNameCounts.get(sheetName).toString());
				curPageNum = curPageNum + 1;
				this.sheetNameCounts.put(sheetName, new Integer(curPageNum));
			} else {	   
				Propertiable sheetNum = (Propertiable) container.getPropertyByName("Postfix");
				int itrPostfix = 0;
				if(sheetNum != null)
					itrPostfix  = ((Number)sheetNum.getObject()).intValue();
				boolean isPostfix = true;
				if(itrPostfix == 0) isPostfix = false;
				if (isPostfix)
					this.sheetNameCounts.put(sheetName, new Integer(1));
				else
					this.sheetNameCounts.put(sheetName, new Integer(2));				
			}
		}
		// When the container is not a new region and no counter exists yet, numbering starts at 1.
		if (this.sheetNameCounts.containsKey(sheetName)) {
			return Integer.parseInt(this.sheetNameCounts.get(sheetName).toString());
		} else {
			this.sheetNameCounts.put(sheetName, new Integer(1));
			return 1;
		}
	}
	
	/**
	 * Delete temporary path.
	 * @param file The parent path which needs to delete.
	 */
	public static void deleteTemporaryPath(File file) {
		if (file != null) {
			File[] fileList = file.listFiles();
			if ( fileList != null) {
				// Only direct children are deleted; a non-empty subdirectory stays, and so does
				// its parent.
				for (File temp : fileList) {
					temp.delete();
				}
			}
			file.delete();
		}	
	}

	/**Store the report position for hyperlink searching("cIndex_pIndex", new Object[]{sheetName, row}).*/
	private Hashtable reportPositions;
	{
		this.reportPositions = new Hashtable();
	}
	
	public int getCurrentPageNum() {
		return pageCount;
	}

	@Override
	public void setListeners(EngineErrorListener[][] listenerList) {
		this.listenerList = listenerList;
	}
}
