/*
 * Exports report pages to an Excel workbook, either xls or xlsx, in two passes over every non-null
 * communicator. The first pass enumerates pages to register formulars, and storeInfo saves the
 * formular state for each communicator index. After registerFinished, the second pass restores
 * that state with resumeInfo, rebuilds each page's cells, turns them into a table, writes its
 * records and stores a page bookmark. Pages and communicators share the offsets stack, whose top
 * holds the running vertical offset, plus pageNum, currentSheetRow and sheetIndex. The factory
 * must exist before the formular object is built, and free runs in finally on every outcome.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.util.ExportUtil;

class ExportToXls extends ExportToXls1
{
	// Page range to export; pages before startIndex are skipped, export stops at stopIndex.
	private int startIndex = -1;
	/**
	 * With the defaults -1 and Integer.MAX_VALUE, no page is skipped and neither page loop breaks
	 * early; the counters compared against them are 1-based and keep running across communicators.
	 */
	private int stopIndex = Integer.MAX_VALUE;
	/**
	 * Communicator that owns the page being enumerated, which can differ from _commu; when it
	 * changes, a new CommuInfo is pushed with the current page number.
	 */
	private Communicator currentCommu;
	private Hashtable pageCols;
	private Hashtable templateIds;
	private Hashtable cellTemplates;
	private int lastIndex;
    public ExportToXls(Communicator[] commuList, ExcelParameter excelParam)
	{
		super(commuList, excelParam);
	}

	protected void createFormularObj()
	{
		// Hook for subclasses; it reads factory, so publish calls it only after the xls or xlsx
		// factory has been created.
		excelFormular = new ExcelFormularImp(_locale, imageEngine, excelCache, factory);
	}

    protected void publish(BufferedOutputStream outStream) throws IOException, ExpException, JRStopEngineException, DocumentException
    {        
		showingWaitMessage(false, "Before export to normal excel");

        initial("NormalXls");
		long beginTrace = 0L;
		boolean info = JRLog.isTrace(5);
		if(info)
		{
			beginTrace = System.currentTimeMillis();
			JRLog.indent("Export to JReport v7 excel");
			JRLog.trace(5, 4402301, new Timestamp(beginTrace));
		}
		if (isErrorLog)
			JRLog.indent("To JReport v7 excel Error information");

        offsets = new Stack<>();
        records = new Vector<>();
        tpls = new Hashtable<>();
		imageTpls = new Hashtable<>();
		chartInfoStores = new Hashtable<>();
		chartImages = new Hashtable<>();
		chartKeyCounts = new Hashtable<>();

		_commu = _commuList[0];
		waitCommunicator();
		// The first page header of the first communicator configures the whole workbook: buffer
		// size, rows per sheet and sheet name.
		ReportHeaderInfo rhi = _commu.getHeaderInfo(0);
		int excelBufSize = rhi.getExcelBufSize();
		rowsPerSheet =  rhi.getRowsPerSheet();
        sheetName = rhi.getExcelSheetName();
        bookmarks = new Hashtable<>();
		links = new Hashtable<>();
		imageLinks = new Hashtable<>();
			
        try
		{
			if(isXls){
				// A missing or oversized limit falls back to the format maximum, so 0 or 70000
				// becomes 65000; maxCols later caps how many columns makeTable1 places side by
				// side.
				if(rowsPerSheet <= 0 || rowsPerSheet > 65000)
					rowsPerSheet = 65000;
				maxCols = 256;
				factory = ExcelFactory.createXlsFactory(excelCache.getTemporaryPath(), excelBufSize);
			}else{
				if(rowsPerSheet <= 0 || rowsPerSheet > 1048000)
					rowsPerSheet = 1048000; //xlsx row limit
				maxCols = 16384;
				PerformanceConfig cfg = new PerformanceConfig();
				factory = ExcelFactory.createXlsxFactory(excelCache.getTemporaryPath(), cfg);
			}
			excelCache.setExcelFactory(factory);
			workBook = factory.getWorkBook();
			
			createFormularObj();
			// This exporter handles reports without predefined columns; NormalXls sends the other
			// kind to ColumnedXls.
			excelFormular.setIsColumned(false);
			
			templateIds = new Hashtable<>(5);
			cellTemplates = new Hashtable<>(2);
			int pageCount = 0;
			commuInfos = new Stack<>();
			long t1 = System.currentTimeMillis();
			reSetBaseCommunicatorIdex();
			// First pass: register colors and formulars of all pages.
			for(int i = 0; i < _commuList.length; i++)
			{				
				_commu = _commuList[i];
				if(_commu != null)
				{
					excelCache.reset(i);
					
					waitCommunicator();
					setBaseCommunicator(_commu);
					excelFormular.resetCommunicator(_commu);
					commEnum = new CommEnumeration(_commu);
					putCommunicatorInfo(_commu, pageNum);
					// One offset per communicator; each page replaces it with one moved down by
					// pageHeight, so pages 800 high start at 0, 800 and 1600, and the offset is
					// popped once the communicator ends.
					offsets.push(new Offset(0,0));
					while(commEnum.hasMoreElements())
					{
						pageCount++;
						// Skipped pages are still pulled with nextElement so the enumeration
						// advances; pageCount is 1-based, so a startIndex of 3 skips the first two
						// pages.
						if(pageCount <startIndex){
							commEnum.nextElement();
							continue;
						}
						
						ExportUtil.checkStop(_commu);
						currentCommu = commEnum.getCurrentCommunicator();
						long t = System.currentTimeMillis();
						DSPage page = (DSPage)(commEnum.nextElement());
						long t2 = System.currentTimeMillis();
						layoutTime += t2 - t;
						getPageSize(page);
						// peek needs the entry pushed by putCommunicatorInfo above; an empty stack
						// would throw EmptyStackException.
						if(!currentCommu.equals(((CommuInfo)commuInfos.peek()).getCommu()))
							putCommunicatorInfo(currentCommu, pageNum);
						if(pageCols != null && pageCols.size() != 0) 
							pageCols.clear();
						pageCols = new Hashtable<>();
						excelFormular.setCurrentPageNumber(pageNum);
						excelFormular.registerFormular(page);
						getCells(page);
						
						offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));
						pageNum++;
						// Checked after the page is processed, so the stopIndex page is included;
						// break leaves only the page loop.
						if(pageCount == stopIndex)
							break;
					}
					offsets.pop();
					storeColTableInfo();
					// Saved under the communicator index i and restored by resumeInfo(i) in the
					// second pass.
					excelFormular.storeInfo(i);
				}else{
					logCommunicatorNullInfo(i);
				}
			}
			// Ends registration; it comes after every communicator's first pass and before any
			// record is written.
			workBook.registerFinished();
			
			// Pushed once for the whole second pass, so, unlike in the first pass, page offsets
			// keep growing across communicators.
			offsets.push(new Offset(0,0));
			long t2 = System.currentTimeMillis();
			if(info)
				JRLog.trace(5, "Normal excel registr color times("+(t2-t1)+")");
				
			// Page numbering, communicator tracking and the base index restart so that the second
			// pass sees the same numbers as the first.
			pageNum = 1;
			lastIndex = -1;
			commuInfos= new Stack<>();
			commuIndex = -1;
			reSetBaseCommunicatorIdex();
			int pageCount2 = 0;
			
			// Second pass: build the cell tables and write the records.
			for(int i = 0; i < _commuList.length; i++)
			{                
				excelCache.reset(i);
				
				_commu = _commuList[i];
				if(_commu != null)
				{
					// Zero-based number of this communicator's first page; the first communicator
					// starts at pageNum 1, which gives 0.
					excelCache.setCurBeginPageNumber(pageNum-1);
					setBaseCommunicator(_commu);
					reInitial();
					long cells = 0;
					long table2 = 0;
					long wr = 0;
					long begin = System.currentTimeMillis();
					 
					makeTpls();
					if(info)
					{
						t2 = System.currentTimeMillis();
						JRLog.trace(5, "Make tpls:"+(t2-begin));
					}
					commEnum = new CommEnumeration(_commu);
					putCommunicatorInfo(_commu, pageNum);
					excelFormular.resumeInfo(i);
					excelFormular.resetCommunicator(_commu);

					// whether the report has summaries
					hasSummary = excelFormular.hasSummary();

					while(commEnum.hasMoreElements())
					{
						pageCount2++;
						if(pageCount2 <startIndex){
							commEnum.nextElement();
							continue;
						}
						ExportUtil.checkStop(_commu);
						currentCommu = commEnum.getCurrentCommunicator();
						if(!currentCommu.equals(((CommuInfo)commuInfos.peek()).getCommu()))
							putCommunicatorInfo(currentCommu, pageNum);

						t1 = System.currentTimeMillis();
						DSPage page = (DSPage)(commEnum.nextElement());
						t2 = System.currentTimeMillis();
						layoutTime += t2 - t1;

						getLandScapeAndPageSize(page);
						
						if(pageCols.size()!= 0)
							pageCols.clear();
						pageCols = new Hashtable<>();
						// Row and column collections are created fresh for every page.
						cellRow = new CellRow(1024);
						cellCol = new CellCol(1024);
						if(info)
							t1 = System.currentTimeMillis();
						excelFormular.setCurrentPageNumber(pageNum);
						getCells(page);
						if(info)
						{
							t2 = System.currentTimeMillis();
							cells += (t2 - t1);
						}
						offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));						
						makeTable();
						if(info)
						{
							t1 = System.currentTimeMillis();
							table2 += (t1-t2);
						}
						int tmp = records.size();
                        
						int endRow = currentSheetRow + tmp;

                        // Maps the page number to its sheet index, first row and end row, the end
                        // being one past the last row; 40 records written from row 120 of sheet 0
                        // give {0, 120, 160}.
                        bookmarks.put(new Integer(pageNum), new int[]{sheetIndex, currentSheetRow, endRow});
						pageNum++;
						writeRecords();				
						if(info)
						{
							t2 = System.currentTimeMillis();
							wr += (t2 - t1);
						}
                        // The row counter advances by the number of records just written, and
                        // records is emptied before the next page.
                        currentSheetRow += tmp;
						records.removeAllElements();
						if(pageCount2 == stopIndex)
							break;
						// Checked only after a whole page is written, so a page is never split and
						// a sheet can exceed rowsPerSheet by up to one page; with a limit of
						// 65000, a 40-row page written at row 64990 ends at 65030 and closes the
						// sheet.
						if (currentSheetRow > rowsPerSheet)
						{
							setSheetColWidth(sheet, maxFW);
							setSheetRows(sheet);
							workBook.addSheet(sheet);
							sheet = null;
							currentSheetRow = 0;
							sheetIndex++;
						}
					}
					writeFormulars();
					t2 = System.currentTimeMillis();
					if(info)
					{
						JRLog.trace(5, "Normal excel layout times("+(t2-begin)+")");
						JRLog.trace(5, "get pages in two times("+cells+")");
						JRLog.trace(5, "make table in two times("+table2+")");
						JRLog.trace(5, "make table1 in two times("+makeTable1Millis+")");
						JRLog.trace(5, "tread formular in make table1 in two times("
							+((ExcelFormularImp)excelFormular).treadTimes+")");
						JRLog.trace(5, "count c1("+((ExcelFormularImp)excelFormular).countTablePasses
							+")c2("+((ExcelFormularImp)excelFormular).countGroupPasses
							+")c3("+((ExcelFormularImp)excelFormular).countErrorPasses
							+")c4("+((ExcelFormularImp)excelFormular).countElementPasses
							+")");
						JRLog.trace(5, "Trans times (" + ((ExcelFormularImp)excelFormular).transTimes
							+ ")t1(" + ((ExcelFormularImp)excelFormular).transTimes1
							+ ")t2(" + ((ExcelFormularImp)excelFormular).transTimes2
							+ ")");
						JRLog.trace(5, "write records in two times("+wr+")");
					}
					addReportLink();
					// The sheet left open at the end of a communicator is closed here, and the
					// next communicator starts at sheet row 0 with the next sheet index.
					if(sheet != null)
					{
						setSheetColWidth(sheet, maxFW);
						setSheetRows(sheet);
						workBook.addSheet(sheet);
						sheet = null;
						currentSheetRow = 0;
						sheetIndex++;
					}
				}else{
					logCommunicatorNullInfo(i);
				}
			}
			long t3 = System.currentTimeMillis();
			workBook.output(outStream);
			t2 = System.currentTimeMillis();
			if(info)
			{
				JRLog.trace(5, "Normal excel write times("+(t2-t3)+")");
			}
			// Reached only when no exception occurred; free still runs in finally either way.
			setIsSuccess(true);
        }finally{
        	free();
        }
		if (isErrorLog)
			JRLog.deIndent("To JReport v7 excel Error information");
		if(info)
		{
			long endTrace = System.currentTimeMillis();
			JRLog.trace(5, 4402302, new Timestamp(endTrace));
			JRLog.trace(5, 4402303, new Long(endTrace - beginTrace - layoutTime));
			JRLog.trace(5, "To String times("+toString+")");
			JRLog.trace(5, "get db value times("+getDB+")");
			JRLog.trace(5, "in get db value, make xf times("+makeXf+")"
				+ "make format("+makeFormat+")get dbvalue("+getDBValue+")");
			JRLog.deIndent("Export to JReport v7 excel");
		}
		if (JRLog.isAd())
		{
			JRLog.print("Successed produce the JReport v7 format excel");
		}
		showingWaitMessage(false, "Afeter export to normal excel");
    }

    private void addSummaryResult(JRObjectResult result) throws IOException
    {
		excelFormular.getSummary(result, sheetIndex);
    }

	private void addNotColumnedSubSummary(JRObjectResult result)
	{
		excelFormular.getNotColumnedSubSum(result);
	}

	protected void getCells(DSPage page) throws IOException
	{	
		JRObjectResult result;

		Vector vec = new Vector();
		// Outside collecting mode, the content bounds start at opposite extremes, bottom 0 and top
		// pageHeight, before the sections adjust them.
		if(!collecting)
		{
			contentBottom = 0;
			contentTop = pageHeight;
		}
		for(int i = 0; i < page.size();i++)
		{
			result = getRealObject(page.getObject(i));
			int type = result.getObjectType();
			// Summaries see every object, including those that isExport rejects below.
			if(hasSummary && !collecting)
				addSummaryResult(result);
			if(!isExport(result))
				continue;

			// section
			if((type & 0x200)==512)
			{
				getCells((DSSection)result,0, false, null);
				if(!collecting)
					treatContentTopAndBottom((DSSection)result);
			}
			else
			{
				// shape
				if((type & 0x10) ==16 )
				{
					// While collecting, a shape only registers its color; otherwise it is deferred
					// and handled after all other page objects by the loop at the end.
					if(collecting)
						registerSharpColor(result);
					else
						vec.addElement(result);
				}else{
					// body
					if(type ==262177 )
						getContainer((DSBody)result, 0, false, null);
				}
			}
		}
		for(int i = 0; i < vec.size(); i++)
			getShape((DSShape)vec.elementAt(i));
	}

	private void treatParagraphColor(DSParagraph parag, boolean register)
	{
		registParagrphColor(parag);
	}
	private void registerUdoColor(JRVisiableResult result)
	{
		registerUDOColor(result);
	}

	/**
	 * Walks a subreport's children in z-order with its own offset and section vector pushed, and
	 * pops both before returning, so the stacks stay balanced across nesting.
	 */
	protected void getCells(DSSubReport area, int diff, JRObjectResult parent)
	{
		if(subReportVectors == null)
			subReportVectors = new Stack<>();
		Vector sectionVector;

		sectionVector = new Vector();
		subReportVectors.push(sectionVector);
		JRObjectResult objectResult;
		boolean hasSubStaticalSection = excelFormular.hasSubSummary(area);
		// getY runs with the incoming diff before diff is replaced by the subreport's start
		// position for its children.
		offsets.push(new Offset((Offset)offsets.peek(), area.getX(), getY(area,diff)));
		diff = area.getStartYPos();
		Vector shapes = new Vector();
		List list = area.getChildren();
		list = zOrder(list);
		for (int i = 0, tmp = list.size(); i < tmp; i++)
		{
			objectResult = (JRObjectResult)list.get(i);
            objectResult  = getRealObject(objectResult);
			
			int type = objectResult.getObjectType();
			// hasSubStaticalSection is evaluated once per subreport; while not collecting, every
			// child, exported or not, is offered to the sub summary.
			if(hasSubStaticalSection && !collecting)
				addNotColumnedSubSummary(objectResult);
			if(isExport(objectResult))
			{
				// section
				if((type & 0x200)==512)
				{
					getCells((DSSection)objectResult, diff, true, area);
				}
				// body
				else if(type == 262177)
				{
					 getContainer((DSBody)objectResult, diff, true, area);
				}
				else if((objectResult instanceof DSContainer))
				{
					// table object
					if(type == 262179)
					{
            			getCells((DSTableObject)objectResult, diff, true, area);
					}else{
            			getContainer((DSContainer)objectResult, diff, true, area);
					}
				}
				// shape
				else if((type & 0x10) ==16 )
				{
					if(collecting)
						registerSharpColor(objectResult);
					else
  						shapes.add(objectResult);
				}else
					treatObject(objectResult, diff, true, area);
				excelFormular.hasSubSummary(area);
			}
			// Sections are kept in sectionVector whether visible or not, groups only when visible.
			if(!getInvisible(objectResult))
			{
				if((type & 0x200)==512) {
					sectionVector.addElement(objectResult);
				}
				else if(objectResult instanceof DSGroup) {
					sectionVector.addElement(objectResult);
				}
			}
			else {
				if((type & 0x200)==512) {
					sectionVector.addElement(objectResult);
				}
			}
		}
		for(int i = 0; i < shapes.size(); i++)
			getShape((DSShape)shapes.get(i));
		subReportVectors.pop();
		offsets.pop();
		excelFormular.hasSubSummary(parent);
	}
	protected void addSummary(DSDBField field, boolean hasSum, Cell obj )
	{
		excelFormular.addSummary(field, hasSum, obj);
	}
	private void treatFieldColor(DSField field, boolean register)
	{
		registerFieldColor(field);
	}

	private long makeTable1Millis  = 0;
	protected void makeTable1(Cell[][] table, int diff, int clen) throws IOException,JRStopEngineException
	{
		long time1 = System.currentTimeMillis();

		Cell[][] a = null;
		Cell[] b;
		// Splits wide tables: with maxCols 256, dif is 254 and each row keeps 255 cells, so a
		// 300-cell row keeps 255 and moves 45 into a, while narrower rows get empty arrays. The
		// recursion then writes a below this block at diff plus the row count, with clen reduced
		// by 255, and repeats until clen fits.
		int len = table == null ? 0 : table.length, dif = maxCols - 2;
		// Columns beyond the sheet's column limit are split off and exported below this table.
		if (len > 0 && clen > dif + 1)
		{
			int i;
			a = new Cell[table.length][];
			for (i = 0; i < len; i++)
			{
				if (table[i].length > dif + 1)
				{
					b = new Cell[dif + 1];
					int j = table[i].length - dif - 1;
					a[i] = new Cell[j];
					System.arraycopy(table[i], 0, b, 0, dif + 1);
					System.arraycopy(table[i], dif + 1, a[i], 0, table[i].length - dif - 1);
					table[i] = b;
				}
				else
					a[i] = new Cell[0];
			}
		}
		// Runs before super.makeTable1, so that call receives the table with the treated cells
		// already removed.
		if (hasSummary)
		{
			adjustColumnWidths(table, diff);
		}
		super.makeTable1(table, diff, clen);
		long time2 = System.currentTimeMillis();
		// The elapsed time is added before the recursive call, which adds its own share.
		makeTable1Millis += (time2 - time1);
		if (a != null)
			makeTable1(a, diff + table.length, clen - dif - 1);
	}
	

    /**
     * Lets the formular treat not-columned cells; a treated cell widens its
     * column if needed and is removed from the table.
     */
    private void adjustColumnWidths(Cell[][] list, int diff) throws JRStopEngineException
    {
        DSField obj;
        int h, tmp;
        Cell  item;

        for (h = 0, tmp = list.length; h < tmp; h++)
        {
            for (int j = 0; j < list[h].length; j++)
            {
                item = list[h][j];
                // h+diff gives the row within the whole table, so diff 10 and h 2 give row 12; a
                // treated cell is then cast to DSField.
                if(excelFormular.treatNotColumnedFormular(item, h+diff, j, sheetIndex, getCurSheetName()))
                {
                	obj = (DSField)item.obj;
					// Column widths only grow: maxFW[j] keeps the widest text width seen so far.
					short width = getWidth(obj.toString(), obj);
					if(width > maxFW[j])
						maxFW[j] = width;
					list[h][j] = null;
               }
            }
        }
    }

	protected void free() throws IOException, DocumentException
	{
		// The superclass is freed first; excelFormular is set to null after its free, so a
		// repeated call skips it.
		super.free();
		if(excelFormular != null)
		{
			excelFormular.free();
			excelFormular = null;
		}
	}

	class CRInfor{
	}
	
	/**
	 * equals compares p and d; the constant hashCode keeps equal instances hashing alike.
	 */
	class PDI
	{
		int p;
		int d;
		public boolean equals(Object o)
		{
			if(o instanceof PDI)
			{
				PDI pdi = (PDI)o;
				if(pdi.p == this.p && pdi.d == this.d)
					return true;				
				return false;
			}else
				return false;
		}
		public int hashCode()
		{
			return 0;
		}
	}
}
