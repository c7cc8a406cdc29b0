/*
 * Exports report pages to an Excel workbook in columned form, where each object goes into the grid
 * cell named by its RowIndex and ColumnIndex properties rather than by its drawn position. publish
 * makes two passes over every communicator's pages. The first registers formulas, colors, charts
 * and tables with the workbook. The second lays each page out and writes it, with page and sheet
 * numbering restarted so both passes line up. Layout builds Object[][] grids recursively: _commu
 * and layoutChildren place children by index and splice in the grids of nested containers,
 * subreports, tabulars, paragraphs and tables, while _commuList places children by x and y.
 * addRows writes a grid at rowOffset on the current sheet, then the pictures queued on imageStack,
 * so shared fields such as rowOffset, sheetCount, pageNum and columnWidths tie these calls
 * together.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Offset;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.ExportUtil;
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.List;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.util.Propertiable;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;
import jet.datastream.DSShape;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.LocInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSGroup;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.excel.reLayout.ExcelInfo;
import jet.util.Containable;
import java.awt.Image;
import jet.datastream.DSDBField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSSlider;
import jet.datastream.DSTextObj;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import guitools.Painter;
import jet.export.excel.api.HyperLink;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.exp.ExportLayoutFactory;

/*
入口: protected void publish(BufferedOutputStream out)
实现: 将excel文件数据写到输出流
*/
class ColumnedXls extends ExportToXls1 {

    /**
     * Only reported, together with isTable, in the trace output at the end of publish.
     */
    private long relayoutTableTime = 0;
    private boolean isTable = false;
    private boolean registeredFlag = false;
    private boolean headerReady;
    private boolean[][] sheetFlags = null;

    /** The sheet now written, from 1; formulas and links name it. */
    private int sheetCount = 1;
    /**
     * Communicator that produced the page being handled. It is read from the enumeration just
     * before nextElement and compared with the communicator on top of commuInfos to notice when
     * the pages switch to another communicator.
     */
    private Communicator curCommu;
    /**
     * Replaced by a new empty table for every page in both passes of publish.
     */
    private Hashtable pageMap;
    /**
     * Set by _commuList to the largest number of cells placed in any one row of the last container
     * it laid out.
     */
    private int maxColumnCount;
    /** The row each section of the page starts at. */
    private Hashtable objectIndex;
    private Vector pageList;
    private Hashtable nameTable;
    /**
     * Sheet row at which the page being laid out begins; shapeLocation uses it for shapes that
     * have no top anchor section.
     */
    private int startRow;
    /** The row the page now written ends at; a shape without a bottom anchor ends there. */
    private int pageRows;
    /** Whether the title of a parameter form is exported with its colors. */
    private boolean exportParamTitle = true;
    /** Passed to the table layouts, which take every table alike. */
    private boolean layoutOptions;
    /**
     * Widths from the first communicator's header; setColumnWidths applies them to every new
     * sheet, and only entries of 0 or more are used.
     */
    private int[] colWidths;
    private short[] chartIndexes;
    private Object[][] elementCache = null;
    private Object[][] objectCache = null;
    private Stack reportLinks;
    private Stack shapeStack;
    private Vector sheetList = new Vector(2);

    /**
     * 表示只输出部分页面
     */
    private int startIndex = -1;
    /**
     * Together with startIndex this bounds which pages are handled: pages numbered below
     * startIndex are skipped and the loop stops after the page numbered stopIndex. With the
     * defaults, -1 and Integer.MAX_VALUE, every page is handled.
     */
    private int stopIndex = Integer.MAX_VALUE;


    /**
     * 重新布局Table的那个对象
     */
    private ExcelTable relayoutTable;


    /**
     * Sets isColumned, which this class passes to every Column it builds and to the formula object
     * through setIsColumned.
     */
    public ColumnedXls(Communicator[] comms, ExcelParameter ep) {
        super(comms, ep);
        this.isColumned = true;
    }

    /**
     * Called from publish only after the factory for the chosen format exists, so the formula
     * object gets that workbook's factory rather than a null one.
     */
    @Override
    protected void createFormularObj(){
    	excelFormular = new ExcelFormularImp(_locale, imageEngine, excelCache, factory);
    }

    /**
     * Runs two passes over every communicator. The first registers each page's formulas, colors,
     * charts and tables; after registerFinished the second lays pages out onto sheets, records
     * bookmarks, writes formulas and links, and finally writes the workbook to out. free runs in
     * all cases.
     */
    @Override
    protected void publish(BufferedOutputStream out) throws java.io.IOException, JRStopEngineException, ExpException, DocumentException {
        initial("ColumnedXls");

        excelCache.setIsColumned(true);

        // Used only to read memory figures for the trace output.
        Runtime current = Runtime.getRuntime();

        //消息中心
        showingWaitMessage(false, "Before export to Columned excel");

        long l = 0;

        // Level-5 tracing turns on every timing and memory message below; l stays 0 when tracing
        // is off.
        boolean b = JRLog.isTrace(5);
        if (b) {

            long maxMemory = current.maxMemory();
            long totalMemory = current.totalMemory();
            long freeMemory = current.freeMemory();
            JRLog.trace(5, "Before export to Columned excel memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");

            l = System.currentTimeMillis();

            JRLog.indent("Export to JReport v7 Columned excel");

            JRLog.trace(5, 4402301, new Timestamp(l));

        }

        if (isErrorLog) {
            JRLog.indent("To JReport v7 excel Error information");
        }

        // Stack of offsets with one (0,0) entry; the first pass replaces the top entry after each
        // page using the page height.
        offsets = new Stack();//用以控制大报表的X,Y偏移
        offsets.push(new Offset(0, 0));
        pageList = new Vector();

        // Header settings such as buffer size, rows per sheet, column widths and sheet name are
        // all read from the first communicator only.
        _commu = _commuList[0];

        //等待通讯层准备好后，方可进行下一步操作
        waitCommunicator();

        tpls = new Hashtable();

        int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();  //获取excel的缓存方式

        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();      //获取每一Sheet上显示的行数

        colWidths = _commu.getHeaderInfo(0).getColWidths();

        sheetName = _commu.getHeaderInfo(0).getExcelSheetName();

        bookmarks = new Hashtable();  //书签以页号为键，书签的pos表示为{sheetIndex, startRow, endRow}

        links = new Hashtable();

        imageLinks = new Hashtable();

        try {
            long time1 = System.currentTimeMillis();
            // xls sheets get a smaller row cap and 256 columns, xlsx sheets the larger cap and
            // 16384 columns; a rowsPerSheet of 0 or less, or one above the cap, is replaced by the
            // cap. For example, an xlsx export with rowsPerSheet 0 uses 1048000.
            if (isXls) {
                if (rowsPerSheet <= 0 || rowsPerSheet > 0xfde8) {
                    rowsPerSheet = 0xfde8;
                }
                maxCols = 256;
                factory = ExcelFactory.createXlsFactory(excelCache.getTemporaryPath(), excelBufSize);   //创建xls格式
            } else {
                if (rowsPerSheet <= 0 || rowsPerSheet > 1048000) {
                    rowsPerSheet = 1048000;
                }
                maxCols = 16384;
                PerformanceConfig pc = new PerformanceConfig();
                factory = ExcelFactory.createXlsxFactory(excelCache.getTemporaryPath(), pc);    //创建对象的工厂
            }
            // The cache keeps the factory so later helpers built with excelCache can reach it.
            excelCache.setExcelFactory(factory);

            workBook = factory.getWorkBook();

            // Must follow factory creation, since createFormularObj passes the factory to the
            // formula object.
            createFormularObj();
            excelFormular.setIsColumned(true);

            cellTable = new Hashtable(5);
            nameTable = new Hashtable(2);

            // Stack of CommuInfo entries pushed by putCommunicatorInfo; the top entry tells which
            // communicator the current pages come from.
            commuInfos = new Stack();

            //注册颜色与表达式
            int k = 0;
            long time2 = System.currentTimeMillis();

            if (b) {
                JRLog.trace(5, "Columned excel initial times(" + (time2 - time1) + ")");
            }
            // First pass. The page counter k is declared outside this loop, so pages are counted
            // across all communicators here, and the first page is number 1.
            for (int i = 0; i < _commuList.length; i++) {

                // Resets the cache's per-communicator state before that communicator's pages are
                // read.
                excelCache.reset(i);

                _commu = _commuList[i];

                if (_commu != null) {

                    // Waits until this communicator is ready before its pages are enumerated.
                    waitCommunicator();

                    // Loads this communicator's settings into the base class before any of its
                    // pages are handled.
                    setBaseCommunicator(_commu);      //把通讯层的基本环境变量导入
                    excelFormular.resetCommunicator(_commu);        //重置表达式对象的通讯层

                    commEnum = new CommEnumeration(_commu);

                    //第一次进入，第一个通讯层，所以注册
                    putCommunicatorInfo(_commu, pageNum);

                    long time3 = System.currentTimeMillis();

                    long time4 = 0;
                    while (commEnum.hasMoreElements()) {
                        // k is increased before the test, so pages numbered below startIndex are
                        // taken from the enumeration and dropped without being registered.
                        k++;
                        if (k < startIndex) {
                            commEnum.nextElement();
                            continue;
                        }
                        // Stops the export here if the engine was asked to stop.
                        ExportUtil.checkStop(_commu);
                        curCommu = commEnum.getCurrentCommunicator();
                        long timea = System.currentTimeMillis();

                        DSPage page = (DSPage) commEnum.nextElement();

                        long time5 = System.currentTimeMillis();
                        layoutTime += (time5 - timea);

                        getPageSize(page);

                        // Tries to load the columned tool once; later calls do nothing and
                        // columnedTool stays null if loading failed.
                        loadColumnedTool();

                        // A page can come from a different communicator than the one on top of
                        // commuInfos; that communicator is registered with the page number where
                        // it starts.
                        if (!curCommu.equals(((CommuInfo) commuInfos.peek()).getCommu())) {
                            // The new communicator is pushed with the current page number, so each
                            // entry records the page where its pages begin.
                            putCommunicatorInfo(curCommu, pageNum);

                            if (columnedTool != null) {
                                columnedTool.setLinkRpCor(page);
                            }

                        }

                        if (pageMap != null && pageMap.size() != 0) {
                            pageMap.clear();
                        }
                        pageMap = new Hashtable();

                        long time6 = System.currentTimeMillis();

                        // The page number must be set before registerFormular so the formulas of
                        // this page are filed under it.
                        excelFormular.setCurrentPageNumber(pageNum);     //设置当前Workbook正在处理的页号

                        excelFormular.registerFormular(page);               //注册页中的表达式

                        time4 += System.currentTimeMillis() - time6;

                        // Registers colors and fields of the page's sections, bodies and shapes
                        // with the workbook.
                        registerPageObjects(page);                          //注册页中的对象

                        // Replaces the top offset by a new one built from it and the page height.
                        offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));

                        pageNum++;

                        // Stops this communicator's loop after the page numbered stopIndex; the
                        // next communicator is still handled.
                        if (k == stopIndex) {
                            break;
                        }
                    }

                    long time7 = System.currentTimeMillis();

                    if (b) {

                        long maxMemory = current.maxMemory();
                        long totalMemory = current.totalMemory();
                        long freeMemory = current.freeMemory();
                        JRLog.trace(5, "Columned excel register colors times(" + (time7 - time3) + ")");

                        JRLog.trace(5, "Columned excel register formular times(" + time4 + ")");

                        JRLog.trace(5, "Columned excel after register colors memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");

                    }

                    // Saves the formula state built for communicator i; the second pass brings it
                    // back with resumeInfo(i).
                    excelFormular.storeInfo(i);

                } else {
                    logCommunicatorNullInfo(i);
                }
            }

            // Tells the workbook that registration is complete; it comes after every
            // communicator's first pass and before any sheet is written.
            workBook.registerFinished();

            long time8 = System.currentTimeMillis();

            // The second pass numbers pages from 1 again and rebuilds commuInfos, so page numbers
            // and communicator entries line up with the ones registered in the first pass.
            int pi = 1;
            pageNum = pi;
            // Sheet and communicator tracking are reset so the second pass starts with a clean
            // stack.
            sheetIndex = -1;
            commuInfos = new Stack();

            for (int i = 0; i < _commuList.length; i++) {
                // Same reset of the cache per communicator as in the first pass.
                excelCache.reset(i);

                _commu = _commuList[i];

                if (_commu != null) {

                    setBaseCommunicator(_commu);

                    commEnum = new CommEnumeration(_commu);

                    //设定当前通讯层的起始页号, 从0开始
                    excelCache.setCurBeginPageNumber(pageNum - 1);

                    //第一次进入，第一个通讯层，所以注册
                    putCommunicatorInfo(_commu, pageNum);

                    // Restores the formula state saved for this communicator in the first pass,
                    // then binds it to the communicator again.
                    excelFormular.resumeInfo(i);
                    excelFormular.resetCommunicator(_commu);

                    // Read once per communicator; when true, layoutPage calls summarize on every
                    // top-level object of each page.
                    hasSummary = excelFormular.hasSummary();    //是否有summary表达式

                    // Unlike k in the first pass, k1 restarts at 0 for each communicator, so
                    // startIndex and stopIndex count pages within this communicator.
                    int k1 = 0;

                    long time9 = System.currentTimeMillis();

                    while (commEnum.hasMoreElements()) {
                        k1++;
                        if (k1 < startIndex) {
                            commEnum.nextElement();
                            continue;
                        }
                        ExportUtil.checkStop(_commu);


                        long time0 = System.currentTimeMillis();

                        curCommu = commEnum.getCurrentCommunicator();

                        DSPage page = (DSPage) commEnum.nextElement();

                        long timea = System.currentTimeMillis();

                        layoutTime += (timea - time0);

                        // Same communicator switch test as in the first pass, so commuInfos is
                        // rebuilt with the same entries.
                        if (!curCommu.equals(((CommuInfo) commuInfos.peek()).getCommu())) {
                            putCommunicatorInfo(curCommu, pageNum);
                        }


                        if (pageMap.size() != 0) {
                            pageMap.clear();
                        }
                        pageMap = new Hashtable();

                        // Start row and sheet number are captured before layoutPage, because
                        // layoutPage may close the sheet, reset rowOffset and increase sheetCount.
                        // A page starting at row 120 of sheet 2 and ending at row 180 gets the
                        // bookmark {2, 120, 180}.
                        int sheetNo1 = rowOffset;
                        int sheetNo = sheetCount;
                        startRow = rowOffset;
                        excelFormular.setCurrentPageNumber(pageNum);
                        // Returns the sheet row where the page's rows end.
                        int end_k = layoutPage(page);

                        bookmarks.put(new Integer(pageNum), new int[]{sheetNo, sheetNo1, end_k});
                        pageNum++;

                        if (k1 == stopIndex) {
                            break;
                        }
                    }

                    long timeb = System.currentTimeMillis();

                    if (b) {
                        JRLog.trace(5, "Columned excel get column info times(" + (timeb - time9) + ")");
                    }

                    // Writes the formulas collected for this communicator's pages.
                    writeFormulars();

                    if (!headerReady) {
                        finishSheet(sheet);
                    }
                    headerReady = false;

                    // Stores the row information of the open sheet.
                    setSheetRows(sheet);

                    // Adds the report links collected while writing this communicator's pages.
                    addReportLink();

                    long timec = System.currentTimeMillis();
                    if (b) {
                        JRLog.trace(5, "Columned excel another times(" + (timec - timeb) + ")");
                    }

                    // An open sheet is closed and added at the end of every communicator, so the
                    // next communicator starts on a new sheet at row 0 with the next sheet number.
                    if (sheet != null) {
                        if (!headerReady) {
                            finishSheet(sheet);
                            headerReady = true;
                        }
                        setSheetRows(sheet);
                        workBook.addSheet(sheet);
                        sheet = null;
                        rowOffset = 0;
                        sheetCount++;
                    }

                } else {
                    logCommunicatorNullInfo(i);
                }

            }

            long time10 = System.currentTimeMillis();

            // The workbook is written only after both passes over every communicator have
            // finished.
            workBook.output(out);

            long time11 = System.currentTimeMillis();

            if (b) {

                long maxMemory = current.maxMemory();
                long totalMemory = current.totalMemory();
                long freeMemory = current.freeMemory();
                JRLog.trace(5, "Columned excel write times(" + (time11 - time10) + ")");

                JRLog.trace(5, "Columned excel after write to file memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");

            }

            // Reached only when no exception was thrown above.
            setIsSuccess(true);
        } finally {
            // Runs on success and on failure, so the cache, formula object and table layout are
            // released either way.
            free();
        }

        if (isErrorLog) {
            JRLog.deIndent("To JReport v7 excel Error information");
        }

        //消息中心
        if (b) {

            long l1 = System.currentTimeMillis();
            JRLog.trace(5, 4402302, new Timestamp(l1));

            // Traces the total time less the time spent fetching and laying out pages in the
            // enumeration.
            JRLog.trace(5, 4402303, new Long(l1 - l - layoutTime));
            JRLog.trace(5, "To String times(" + toString + ")");
            JRLog.trace(5, "get db value times(" + getDB + ")");
            JRLog.trace(5, "Columned excel relayout table times(" + relayoutTableTime + ")isTable(" + isTable + ")");

            JRLog.deIndent("Export to JReport v7 Columned excel");
        }

        if (JRLog.isAd()) {
            JRLog.print("Successed produce the JReport v7 Columned format excel");
        }

        //消息中心
        showingWaitMessage(false, "After export to Columned excel");
    }

    /**
     * 注册页中各对象的字段与颜色
     * @param page
     */
     private void registerPageObjects(DSPage page) {
         // Each object is replaced by its real object first; only exportable ones are registered.
         // The section bit is tested before the shape bit, so an object with both is handled as a
         // section, and objects matching none of the three tests are skipped.
         for (int i = 0; i < page.size(); i++) {
             JRObjectResult object = getRealObject(page.getObject(i));
             int objectType = object.getObjectType();
             if (isExport(object)) {
                 //根据类型分别处理
                 if ((objectType & 0x200) == 512) {
                     registerContainer((DSSection) object);
                 } else if ((objectType & 0x10) == 16) {
                     registerSharpColor(object);
                 } else if (objectType == 262177){
                     registerContainer((DSBody) object);
                 }
             }
         }
     }

    /**
     * 判断对象是否可见（不被隐藏，其宽度和高度均大于0）
     * @param obj
     * @return
     */
    private boolean visible(JRObjectResult obj) {
        // The object must be a JRVisiableResult; it counts as visible only when it is not marked
        // invisible and both width and height are above 0.
        boolean surfaceXIsVisibile = ((JRVisiableResult) obj).getWidth() > 0;
        boolean surfaceYIsVisibile = ((JRVisiableResult) obj).getHeight() > 0;
        return !getInvisible(obj) && surfaceXIsVisibile && surfaceYIsVisibile;
    }

    /**
     * @param page
     * @return 此页布局完成时的行号
     * @throws java.io.IOException
     */
    private int layoutPage(DSPage page) throws java.io.IOException, JRStopEngineException, DocumentException {

        // This local pageRows hides the field of the same name; it holds the end row returned to
        // publish.
        int pageRows;
        objectIndex = new Hashtable();

        // A sheet is opened lazily by the first page that needs one; headerReady becomes true when
        // at least one configured column width was applied to it.
        if (sheet == null) {
            initialNewSheet();
            headerReady = setColumnWidths(sheet, colWidths);
        }

        //按坐标对页中的可见对象排序: Y坐标升序，如果Y坐标相同，则x坐标升序
        int objSize = page.size();

        // Builds the list of visible objects by insertion, ordered by y and then x. An object goes
        // before the first entry with a larger y, or with the same y and a larger x, so ties keep
        // their page order. Objects at (10,50), (5,50) and (0,20) end up as (0,20), (5,50),
        // (10,50).
        Vector elementVector = new Vector(objSize);
        for (int i = 0; i < objSize; i++) {
            JRObjectResult curResult = getRealObject(page.getObject(i));    //得到真实对象

            if (curResult instanceof JRVisiableResult) { //只处理可视对象
                JRVisiableResult visibleCurResult = (JRVisiableResult) curResult;

                int x = visibleCurResult.getX();
                int y = visibleCurResult.getY();
                int j = 0;
                int size = elementVector.size();
                JRVisiableResult preResult;
                for (; j < size; j++) {
                    preResult = (JRVisiableResult) elementVector.get(j);
                    int px = preResult.getX();
                    int py = preResult.getY();
                    if (y < py) {
                        elementVector.insertElementAt(curResult, j);
                        break;
                    }

                    if (y == py) {
                        if (x < px) {
                            elementVector.insertElementAt(curResult, j);
                            break;
                        }
                    }

                }

                if (j == size) {
                    elementVector.add(curResult);
                }
            }
        }

        //依次布局section与body
        JRObjectResult base = null;
        // Walks the sorted objects. Each section's starting row is stored in objectIndex before it
        // is written, whether or not it is exported, so shapeLocation can anchor shapes to it;
        // bodies are written through exportBody.
        for (int i = 0; i < elementVector.size(); i++) {
            base = (JRObjectResult) elementVector.get(i);
            int objectType = base.getObjectType();
            // Group summaries are registered per object only when summary formulas exist.
            if (hasSummary) {
                // Called before the object is written, so summary formulas see the object's
                // position in page order.
                summarize(base);
            }
            if ((objectType & 0x200) == 512) {
                objectIndex.put(base, new Integer(rowOffset));
                if(isExport(base))
                    addSection((DSSection)base);
            } else if (objectType == 262177) {
                //布局body
            	exportBody((DSBody) base);
            }
        }

        // rowOffset now points just past the last row written for this page.
        pageRows = rowOffset;

        this.pageRows = rowOffset;          //此页行数

        // The check runs once after the whole page, so a page is never split across sheets; the
        // sheet that passes rowsPerSheet is closed and the next page starts on a new sheet at row
        // 0.
        if (rowOffset > rowsPerSheet) {
            //超过每个sheet的行数, 结束当前sheet
            if (!headerReady) {
                finishSheet(sheet);
                headerReady = true;
            }
            setSheetRows(sheet);
            workBook.addSheet(sheet);
            //清空数据，置sheet和rowOffset标记，累计sheet数
            sheet = null;
            rowOffset = 0;
            sheetCount++;
        }

        // pageRows is read before rowOffset may be reset to 0, so the caller still gets the end
        // row on the sheet that received this page.
        return pageRows;
    }

    private void finishSheet(ExcelWorkSheet tSheet) {
    }
	private ExportColumnedTool adjustString = null;

	/**
	 * Builds the grid of a container's exportable children from their RowIndex and ColumnIndex.
	 * Nested containers and sections are noted in infos, ordered by row and then column, and
	 * replaced afterwards by their own grids, which grows the result. Cells hit by several objects
	 * are first split into sub-grids by pixel position.
	 */
	private Object[][] _commu(DSContainer contain) throws JRStopEngineException,DocumentException {
		int vIndex = -1, hIndex = -1;
		int totalY = 0, totalX = 0;

		Vector intersectObjects = new Vector();

		List fields = contain.getChildren();

		Vector infos = new Vector(5);
		Hashtable posInfos = new Hashtable(5);

		for (int k = 0; k < fields.size(); k++) {
			boolean getIndex = true;
			JRObjectResult obj = (JRObjectResult) fields.get(k);
			obj = getRealObject(obj);

			int type = obj.getObjectType();

			// Children that are not exported take no cell and add nothing to the grid size.
			if (!isExport(obj)) continue;

			// These container types are placed by index and also queued in infos, ordered by row
			// and then column, for later expansion. A negative index is logged and the child gets
			// no cell.
			if ((type & 0x20) == 32) {
				switch (type) {
					case 33:
					case 34:
					case 37:
					case 45:
					case 46:
					case 262178:
					case 262179:
					case 262181:
					case 262183:
						vIndex = this.getRowIndex(obj);
						hIndex = this.getColumnIndex(obj);

						if (!(vIndex >= 0 && hIndex >= 0)) {
							if (JRLog.isError(2)) {
								JRLog.error(2, 2402309, type + "");
								JRLog.error(2, 2402310, (vIndex + 1) + " * " + (hIndex + 1));
							}

							getIndex = false;
						} 
						else{
							int i = 0;
							for (i = 0; i < infos.size(); i++) {
								JRObjectResult oo = (JRObjectResult) infos.elementAt(i);
								int yy = this.getRowIndex(oo);
								int xx = this.getColumnIndex(oo);

								if (vIndex < yy) {
									infos.insertElementAt(obj, i);
									break;
								} else if (yy == vIndex && hIndex < xx) {
									infos.insertElementAt(obj, i);
									break;
								}
							}

							if (i == infos.size()) infos.addElement(obj);
							posInfos.put(obj, new int[] { vIndex, hIndex });
						}
						break;

					// These types take a cell by index but are not queued for expansion.
					case 36:
					case 40:
					case 33554465:
						vIndex = this.getRowIndex(obj);
						hIndex = this.getColumnIndex(obj);
						break;
					default:
						if (JRLog.isAd())
							JRLog.print("Now can not export to this object to excel! object type is : " + type);
						break;
				}
			} 
			else if ((type & 0x200) == 512) {
				// Sections are placed and queued like containers, but an invalid position ends the
				// scan of the remaining children.
				vIndex = this.getRowIndex(obj);
				hIndex = this.getColumnIndex(obj);

				if (vIndex < 0 || hIndex < 0) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2402309, type + "");
						JRLog.error(2, 2402310, (vIndex + 1) + " * " + (hIndex + 1));
					}

					// a section without a valid position stops the scan of the remaining children
					break;
				}

				int i = 0;
				for (i = 0; i < infos.size(); i++) {
					JRObjectResult oo = (JRObjectResult) infos.elementAt(i);
					int yy = this.getRowIndex(oo);
					int xx = this.getColumnIndex(oo);

					if (vIndex < yy) {
						infos.insertElementAt(obj, i);
						break;
					} else if (yy == vIndex && hIndex < xx) {
						infos.insertElementAt(obj, i);
						break;
					}
				}

				if (i == infos.size()) infos.addElement(obj);
				posInfos.put(obj, new int[] { vIndex, hIndex });
			} else if ((type & 0x40) == 64) {
				// For a chart the extent, not the start, is used for sizing: hIndex becomes column
				// + ColumnNumber + 1 and vIndex becomes row + RowNumber - 1. A chart at column 2
				// with ColumnNumber 3 widens the grid to index 6.
				if (type == 71) {
					vIndex = getRowIndex(obj);
					hIndex = getColumnIndex(obj);

					int s = getCell(obj);
					hIndex = hIndex + ( s + 1);
					vIndex = vIndex + (getBottomAttachIndex(obj)-1);
				}
			} else if ((type & 0x80) == 128) {
				// Pictures reserve their area the same way: a picture at row 4 with RowNumber 2
				// makes the grid reach row 5, and its column reaches column + ColumnNumber.
				vIndex = getRowIndex(obj);
				hIndex = getColumnIndex(obj);

				hIndex = hIndex + getCell(obj);
				vIndex = vIndex + (getBottomAttachIndex(obj)-1);
			} else if ((type & 0x100) == 256) {
				DSField field = (DSField) obj;
				// Fields with start line -1 take no cell.
				if (field.getStartLine() != -1) {
					vIndex = this.getRowIndex(obj);
					hIndex = this.getColumnIndex(obj);
				} else
					getIndex = false;
			} else if(type == 4096){
				vIndex = this.getRowIndex(obj);
				hIndex = this.getColumnIndex(obj);
			}else {
				// Any other object is placed only when it has a RowIndex property.
				Propertiable prop =obj.getPropertyByName("RowIndex");
				if(prop != null){
					vIndex = this.getRowIndex(obj);
					hIndex = this.getColumnIndex(obj);
				}else
					getIndex = false;
			}

			if (getIndex) {
				// totalY and totalX hold the largest index or extent; placement below uses only
				// the start index, so the extra cells of charts and pictures stay empty.
				if (vIndex > totalY) totalY = vIndex;
				if (hIndex > totalX) totalX = hIndex;
				intersectObjects.addElement(obj);
			}
		}

		if ((totalY < 0) || (totalX < 0)) return  null;

		// Largest index to size: a largest row index of 3 gives 4 rows. With no placed child the
		// grid is still 1 by 1.
		totalY += 1;
		totalX += 1;
		Object[][] result = new Object[totalY][totalX];
		boolean isOver = false;

		// Each placed child goes to its start cell; a second child at the same cell turns the cell
		// into a Vector of all of them and sets isOver.
		for (int i = 0; i < intersectObjects.size(); i++) {
			JRObjectResult obj = (JRObjectResult) intersectObjects.elementAt(i);

			vIndex = this.getRowIndex(obj);
			hIndex = this.getColumnIndex(obj);

			if ((vIndex < 0) || (hIndex < 0)) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402309, obj.getObjectType() + "");
					JRLog.error(2, 2402310, (vIndex + 1) + " * " + (hIndex + 1));
				}

			} 
			else if (result[vIndex][hIndex] == null)
				result[vIndex][hIndex] = obj;
			else {
				isOver = true;
				if (result[vIndex][hIndex] instanceof Vector) {
					Vector vec = (Vector) result[vIndex][hIndex];
					vec.addElement(obj);
					result[vIndex][hIndex] = vec;
				} else {
					Vector vec = new Vector();
					vec.addElement(result[vIndex][hIndex]);
					vec.addElement(obj);
					result[vIndex][hIndex] = vec;
				}

			}
		}

		if (isOver) {
			// Positions in posInfos are refreshed during the split only when there are nested
			// containers to expand later.
			int ai = infos.size() > 0 ? 1 : 0;

			// newRV and newCV hold how many rows each grid row and how many columns each grid
			// column need after splitting; every one starts at 1.
			int[] newRV = new int[totalY];
			int[] newCV = new int[totalX];

			for (int i = 0; i < totalY; i++)
				newRV[i] = 1;

			for (int i = 0; i < totalX; i++)
				newCV[i] = 1;

			Object[][] newCell = new Object[totalY][totalX];

			for (int i = 0; i < totalY; i++) {
				int newRHeight = 0;
				int newCWidth = 0;

				for (int j = 0; j < totalX; j++) {
					if (result[i][j] == null) continue;

					// A shared cell is split into lines by pixel y: an object joins a line whose y
					// is within yyy (2) pixels of its own, otherwise it starts one. Objects at y
					// 100, 101 and 130 make two lines, {100, 101} and {130}.
					if (result[i][j] instanceof Vector) {
						Vector vec = (Vector) result[i][j];
						Hashtable contain1 = new Hashtable(vec.size());

						int yyy = 2;
						for (int k = 0; k < vec.size(); k++) {
							JRObjectResult newObj1 = (JRObjectResult) vec.get(k);
							int[] infoo = this.getPosition(newObj1);
							int pixelX = Unit.convertUnitToPixel(infoo[0]);
							int pixelY = Unit.convertUnitToPixel(infoo[1]);
							String objInfo = String.valueOf(pixelY);
							Vector tmp = null;
							// An exact y match reuses that line directly.
							if (contain1.containsKey(objInfo)){
								tmp = (Vector) contain1.get(objInfo);
							}
							else {
								boolean isGo = true;
								Enumeration eu = contain1.keys();
								while (eu.hasMoreElements()) {
									String objStr = (String) eu.nextElement();
									int y = Integer.parseInt(objStr);
									if (y >= pixelY - yyy && y <= pixelY + yyy) {
										objInfo = objStr;
										tmp = (Vector) contain1.get(objInfo);
										isGo = false;
										break;
									}
								}

								// The first object of a new line only starts it; the continue
								// skips the x ordering below.
								if (isGo) {
									tmp = new Vector();
									tmp.add(newObj1);
									contain1.put(objInfo, tmp);
									continue;
								}
							}

							boolean isOk = true;
							// Within a line the object goes before the first one whose x is not
							// smaller than its own, so the line runs left to right.
							for (int m = 0; m < tmp.size(); m++) {
								JRObjectResult objm = (JRObjectResult) tmp.get(m);
								int[] infom = this.getPosition(objm);
								int pixelM = Unit.convertUnitToPixel(infom[0]);

								if (pixelX <= pixelM) {
									tmp.insertElementAt(newObj1, m);
									isOk = false;
									break;
								}
							}
							if (isOk){
									tmp.add(newObj1);
							}
						}

						// The number of lines sets the height this grid row needs; the longest
						// line sets the width needed.
						int yLength = contain1.size();
						if (newRHeight < yLength) newRHeight = yLength;

						// Hashtable keys come in no fixed order, so lines are ordered by y here
						// through insertion into yLoc and contain2.
						Enumeration objLoc = contain1.keys();
						Vector yLoc = new Vector(yLength);
						Vector contain2 = new Vector(yLength);
						while (objLoc.hasMoreElements()) {
							String objInfo = (String) objLoc.nextElement();
							int ioo = Integer.parseInt(objInfo);
							Vector tmp = (Vector) contain1.get(objInfo);
							if (newCWidth < tmp.size()) {
								newCWidth = tmp.size();
							}

							boolean isOk = true;
							for (int s = 0; s < yLoc.size(); s++) {
								int iom = Integer.parseInt((String) yLoc.get(s));
								if (ioo < iom) {
									yLoc.insertElementAt(objInfo, s);
									contain2.insertElementAt(tmp, s);
									isOk = false;
									break;
								}
							}

							if (isOk) {
								yLoc.add(objInfo);
								contain2.add(tmp);
							}
						}

						contain1.clear();
						contain1 = null;
						yLoc.clear();
						yLoc = null;
						// Lines are packed top to bottom into a sub-grid; shorter lines leave
						// trailing nulls.
						Object[][] tmp = new Object[yLength][newCWidth];
						for (int k = 0; k < yLength; k++) {
							Vector vec1 = (Vector) contain2.get(k);
							for (int l = 0; l < vec1.size(); l++) {
								tmp[k][l] = vec1.get(l);
							}
						}
						newCell[i][j] = tmp;
						if (newCV[j] < newCWidth) {
							newCV[j] = newCWidth;
						}
					}

					else {
						// A single object becomes a 1 by 1 sub-grid so every non-empty cell of
						// newCell has the same shape.
						Object[][] tmp = new Object[1][1];
						tmp[0][0] = result[i][j];
						newCell[i][j] = tmp;
					}
				}

				if (newRV[i] < newRHeight)
					newRV[i] = newRHeight;
			}

			// The new size is the sum of the needs: row needs {1, 2, 1} give 4 rows.
			totalY = 0;
			for (int i = 0; i < newRV.length; i++) {
				totalY += newRV[i];
			}

			totalX = 0;
			for (int i = 0; i < newCV.length; i++) {
				totalX += newCV[i];
			}

			result = new Object[totalY][totalX];

			int yy = 0;

			// Each sub-grid is copied to the running offsets yy and xx, and queued containers get
			// their new position in posInfos.
			for (int i = 0; i < newRV.length; i++) {
				int xx = 0;

				for (int j = 0; j < newCV.length; j++) {
					if (newCell[i][j] != null) {
						Object[][] tmp = (Object[][]) newCell[i][j];

						int rHeight = tmp.length;
						int cWidth = tmp[0].length;
						for (int a = 0; a < rHeight; a++) {
							for (int b = 0; b < cWidth; b++) {
								result[a + yy][b + xx] = tmp[a][b];

								if (ai != 0) {
									if (result[a + yy][b + xx] != null && posInfos.containsKey(result[a + yy][b + xx])) {
										int[] info = { a + yy, b + xx };
										posInfos.put(result[a + yy][b + xx], info);
									}
								}
							}
						}
					}

					xx += newCV[j];
				}

				yy += newRV[i];
			}

			newRV = null;
			newCV = null;
			newCell = null;
		}

		int iobj = infos.size();

		// Expansion step. tmp holds each queued container at its position, and ic records the rows
		// that hold at least one.
		if (iobj != 0) {
			Object[][] tmp = new Object[result.length][result[0].length];

			IntegerContainer ic = new IntegerContainer(10);

			for (int i = 0; i < iobj; i++) {
				JRObjectResult ctobj = (JRObjectResult) infos.get(i);
				int[] info = (int[]) posInfos.get(ctobj);
				tmp[info[0]][info[1]] = ctobj;

				ic.add(info[0]);
			}

			JRObjectResult r = null;
			Object[][] re = null;
			int maxRowAddition = 0;
			int maxColAddition = 0;


			for (int row = 0; row < tmp.length; row++) {
				// When the previous container row grew by maxRowAddition rows, every queued
				// container in later rows is moved down by that many rows in posInfos; tmp keeps
				// the earlier coordinates and is only used to find them.
				if (maxRowAddition != 0) {
					for (int rr = row; rr < tmp.length; rr++) {
						if (ic.contains(rr)) {
							for (int cc = 0; cc < tmp[rr].length; cc++) {
								r = (JRObjectResult) tmp[rr][cc];
								if (r == null) continue;
								int[] arr = (int[]) posInfos.get(r);
								arr[0] += maxRowAddition;
								posInfos.put(r, arr);
							}
						}
					}
				}

				maxRowAddition = 0;
				int movedLength = 0;
				int colCount = 0;

				// Rows without a queued container need no expansion.
				if (!ic.contains(row)) continue;

				int co = 0;
				for (int col = 0; col < tmp[row].length; col++) {
					// When the previous container in this row grew by colCount columns, the
					// containers to its right are moved right by that amount.
					if (colCount != 0) {
						for (int cc = col; cc < tmp[row].length; cc++) {
							r = (JRObjectResult) tmp[row][cc];
							if (r != null && posInfos.containsKey(r)) {
								int[] arr = (int[]) posInfos.get(r);
								arr[1] += colCount;
								posInfos.put(r, arr);
							}
						}
					}

					colCount = 0;

					r = (JRObjectResult) tmp[row][col];
					if (r == null) continue;

					// rI and cI are the container's current place in result after the shifts so
					// far.
					int[] arr = (int[]) posInfos.get(r);
					int rI = arr[0]; int cI = arr[1];
					arr = null;                                        
					re = null;
					int type = r.getObjectType();

					// Builds the nested grid according to the container type.
					if ((type & 0x20) == 32) {
						switch (type) {
							case 33:
							case 37:
								// this.add is passed as the extra row base used for subtotal rows.
								re = collectVerticalSubReport((DSSubReport) r, rI, cI, this.add);
								break;
							case 34:
								re = collectCrossTabCells((DSCrossTab) r);
								break;
							case 45:
								// A missing Horizontal property counts as vertical.
								Propertiable prop = r.getPropertyByName("Horizontal");
								boolean horizontal = false;
								if (prop != null)
									horizontal = ((Boolean) prop.getObject()).booleanValue();

								if (!horizontal)
									re = exportSubReport((DSSubReport) r, rI, cI, this.add, false, true);
								else
									re = layoutHorizontalSubReport((DSSubReport) r, rI, cI, this.add, true);
								break;
							case 46:
								re = layoutTabular((DSTabular)r);
								break;
							case 512:
							case 262181:
								re = _commu((DSContainer) r);
								break;
							case 262178: 
								re = _locale((DSParagraph)r);
								break;
							case 262179:
								long start = System.currentTimeMillis();

								// The time spent laying out the table object is added to
								// booleanValue and the cell flag is set.
								re = tableObjectArray((DSTableObject) r, rI, cI, this.add);

								long end = System.currentTimeMillis();
								booleanValue += end - start;
								cell = true;
								break;
							case 262183:
								re = new Object[][]{{r}};
								break;
							default:
								if (JRLog.isAd())
									JRLog.print("now, can not treat the object, it is container:" + r + " in method getBodyFields");
								break;
						}
					}
					else if ((type & 0x200) == 512) {
						re = _commu((DSSection) r);
					}
					if (re != null) {
						// A 1 by 1 nested grid replaces the container in its cell, and the grid
						// keeps its size.
						if (re.length == 1 && re[0].length == 1) {
							result[rI][cI] = re[0][0];

							re = null;
							continue;
						}

						// A larger nested grid adds reRowCount rows and colCount columns. co
						// counts rows already added for this grid row, so only the excess is
						// added: a first container 3 rows high adds 2 rows, and a second one 2
						// rows high in the same row adds none.
						int reRowCount = re.length -1;
						colCount = re[0].length -1;

						int addRow = 0;
						int addCol = 0;

						if (co < reRowCount)
							 addRow = reRowCount - co;

						if(reRowCount > maxRowAddition){
							maxRowAddition = reRowCount;
						}

						// movedLength sums the extra columns of the containers in this row, while
						// maxColAddition, kept across rows, holds the widest such sum so far; the
						// grid widens only past it. Two 3-wide containers in one row widen it by 2
						// and then 2 more.
						movedLength += colCount;
						if (movedLength > maxColAddition) {
							addCol = movedLength - maxColAddition;
							maxColAddition = movedLength;

						}
						totalY += addRow;
						totalX += addCol;

						// Rows above the container are copied as they are, and rows below the
						// already grown block move down by addRow.
						Object[][] t = new Object[totalY][totalX];
						for (int i = 0; i < rI; i++) {
							System.arraycopy(result[i], 0, t[i], 0, result[i].length);
						}

						for (int i = rI + co + 1; i < result.length; i++) {
							System.arraycopy(result[i], 0, t[i + addRow], 0, result[i].length);
						}
						int a = 0;
						for (a = 0; a < re.length; a++) {
							// On the container's own row, cells left of cI stay and cells right of
							// it move right by the nested grid's width minus one.
							if (a == 0) {
								if (cI != 0)
									System.arraycopy(result[rI], 0, t[rI], 0, cI);
								int iiLen = result[rI + a].length - (cI) -1;
								if (iiLen > 0) {
									for (int i = 1; i <= iiLen; i++) {
										int yy = i + cI;
										if (result[rI][yy] != null) {
											t[rI][yy + re[0].length -1] = result[rI][yy];
										}
									}
								}
							} else if (a <= co) {
								if (result[a + rI].length < cI + 1) {
									int in = (cI + 1);
								}
								if (cI != 0)
									System.arraycopy(result[a + rI], 0, t[a + rI], 0, result[a + rI].length);
							}

							// Copies nested row a into place starting at column cI.
							System.arraycopy(re[a], 0, t[a + rI], cI, re[a].length);
						}

						// Rows of the earlier block that lie below the nested grid are copied
						// unchanged.
						for (int i = a + rI; i < rI + co + 1; i++) {
							System.arraycopy(result[i], 0, t[i], 0, result[i].length);
						}

						result = t;
						re = null;
						t = null;
						// The rows added now also count for later containers of this grid row.
						co += addRow;
					}
				}
			}
			ic = null;
		}

		return result;
	}

	/**
	 * Total time spent in tableObjectArray calls made from _commu.
	 */
	private long booleanValue = 0;
	private boolean cell = false;

	/**
	 * Extra row base passed to subreport layouts started from _commu.
	 */
	private int add;

	private short[] addChart;

	//<><>SubReport<><>
	private boolean addFlag = false;
	private boolean[][] addFlags = null;
    private int addCount;
	private int[] addCellIndexes;
    private Object[][] addElement = null;
    private Object[][] addObject = null;
	private Stack addReportLink;
	private Stack addShape;
	private Vector addSheet = new Vector(2);

	private boolean cellFlag = false;
	
	/**
	 * One cell of a paragraph grid: either a run of joined text owned by the paragraph, or a
	 * single object when hasObjectOnly is set. x is the start used to order cells left to right,
	 * and w and h feed column width and row height for picture cells.
	 */
	class PargarphValue
	{
		public PargarphValue(int line_idx,int paragraph_idx,int width,int height,String value,Object field)
		{
			set(line_idx,paragraph_idx,width,height);
			this.text = new StringBuffer(value);
			this.owner = field;	
		}
		
		/**
		 * Object-only cell; text stays null, so getValue returns null.
		 */
		public PargarphValue(int line_idx,int paragraph_idx,int width,int height,Object field)
		{
			set(line_idx,paragraph_idx,width,height);
			this.hasObjectOnly = true;
			this.owner = field;
		}
		
		private void set(int line_idx,int paragraph_idx,int width,int height)
		{
			this.x = line_idx;
			this.y = paragraph_idx;
			this.w = width;
			this.h = height;
		}
		
		/**
		 * Leaves w unchanged, so a joined text cell keeps the width of its first piece.
		 */
		public void addWidth(int dx){};
		public void addValue(String string){this.text.append(string);}
		public String getValue()
		{
			if(text!=null)
				return text.toString();
			else
				return null;
		}
		
		/**
		 * Widens the cell by val.
		 */
		public void add(int val)
		{
			w+=val;
		}
		
		int x;//the start position of line.
		int y;//the start position of paragraph.
		int w;//the width of the paragraph 
		int h;//the height pf the paragraph
		StringBuffer text;
		boolean hasObjectOnly;
		Object owner;//may be text(paragraph)/picture(paragraph)/chart;
	}
	/**
	 * Object in a paragraph whose position property is 2, kept with its row and column index; for
	 * pictures it also keeps RowNumber and ColumnNumber, otherwise those are -1.
	 */
	class PargarphValuePositionOb {
		int row;
		int column;
		int bottomIndex;
		int cellIndex;
		Object obj;
		boolean hasObject;
		PargarphValuePositionOb(int row, int column, int bottomIndex, int cellIndex, Object obj, boolean hasObject){
			this.row = row;
			this.column = column;
			this.bottomIndex = bottomIndex;
			this.cellIndex = cellIndex;
			this.obj = obj;
			this.hasObject = hasObject;
		}
	}

	/**
	 * Builds a grid from the children's x and y instead of their index properties. Every child is
	 * given the same fixed height rowH, so rows depend on y alone; rows come from getRecord and
	 * columns from extractColumn, and each cell is then put into the column that holds it.
	 */
	private Object[][] _commuList(DSContainer container){
		/*>>> Step 01.
		 * 			 container {
		 * 						title
		 * 						field
		 * 						paragraph{text,field }
		 * 						image 
		 * 			}*/
		int rowH = 13653;//row height
		List list = container.getChildren();
		int size = list.size();
		// A container without children gives no grid.
		if(size == 0){
			return null;
		}
		// The same cells go into both lists, one used to find rows and one used to find columns.
		CellRow cellList = new CellRow(1024);
        CellCol col = new CellCol(1024);
        
		/*>>> Step 02. Add the parameter form's title as a cell when it is shown. */
		Cell cell = null;
		// A parameter form with IsShowTitle gets its title as a ready-made text cell at the title
		// rectangle, added before the children.
		if(container instanceof DSParameterForm){
  		DSParameterForm tForm=(DSParameterForm)container;
        if(getNewBoolean(tForm,"IsShowTitle")){
	        Rectangle r = tForm.getTitleRec();
	        int x = r.x;
	        int w = r.width;   
	        
			Color bgColor = getNewColorProperty(tForm, "TitleBackground");
			Color charC = getNewColorProperty(tForm, "TitleForeground");
			
			int h=r.height;
			int y=r.y;
			
			Font font=tForm.getTitleFont();
	        String value=getNewStringProperty(tForm,"TitleText");  
	        boolean  untheline=getNewBoolean(tForm, "TitleUnderline");
	        int align=getNewIntProperty(tForm,"TitleHorizontalAlignment");
	        ReadyTextCell cellTitle=new ReadyTextCell(value,font,align,untheline,bgColor,charC);
	        cell=new Cell(5,x,y,w,h,cellTitle);
	        cellList.insert(cell);
	        col.insert(cell);
        	}
		}
  	//Add all elements of this layer to the cell containers
		for(int i=0;i<size;i++){
			JRObjectResult or = (JRObjectResult)list.get(i);
            if(or instanceof DSField){
                DSField df = (DSField)or;
                // Fields and non-empty paragraphs get a cell with their x, y and width and the
                // fixed row height.
                cell = new Cell(0,df.getX(),df.getY(),df.getWidth(),rowH,df);
                cellList.insert(cell);
                col.insert(cell);
            }else{
                JRVisiableResult of = (JRVisiableResult)or;
                // Paragraphs without children take no cell.
                if(!(of instanceof DSParagraph) || ((DSParagraph)of).getChildren().size()!=0){
                    cell = new Cell(0,of.getX(),of.getY(),of.getWidth(),rowH,of);
                    cellList.insert(cell);
                    col.insert(cell);
                }
            }
		}
		
		maxColumnCount = 0;
		TableRow rowTmp = new TableRow(1024);
		TableCol colTmp = new TableCol(16);
				
		/*>>> Step 03. Build the table: first find the rows, then the columns,
		 		 then place each cell of a row into its matching column.*/
		while(cellList.length>0){
			// Each pass takes the first remaining cell as the seed of a row and lets getRecord
			// build that row from the cells still in cellList; the loop runs until cellList is
			// empty.
			Cell st = cellList.getCell(0);
			cellList.delete(0);
			rowTmp.add(getRecord(cellList,st));
		}
		cellList.removeAll();
		Object table[][] = null;
		cellList = null;
		while(col.length>0){
			// Columns are found the same way, each seeded by the first remaining cell of col.
			Cell temp = col.col[0];
			col.delete(0);
			colTmp.add(extractColumn(col,temp));
		}
		col.removeAll();
		col = null;
		// One grid row per found row and one column per found column to start with.
		table = new Object[rowTmp.length][colTmp.length];
		for(int i=0;i< rowTmp.length;i++){
			CellRow listTmp = rowTmp.row[i];
			int count=0;
            for(int j=0;j<listTmp.length;j++){
            	// Each cell of the row is looked up in the columns in order. It goes to that
            	// column's index when that index is past the last filled slot; otherwise it goes
            	// to the next free slot, so cells of a row never overwrite each other. Cells found
            	// in columns 2 and then 1 go to slots 2 and 3.
            	Cell tempPoint = listTmp.getCell(j);
            	Cell preCell = emptyCell;
            	for(int k=0;k<colTmp.length;k++){
            		CellCol chkList = colTmp.cellcol[k];
            		Cell chkPoint = emptyCell;
            		for(int a=0;a<chkList.length;a++){
            			Cell cl = chkList.col[a];
            			if(tempPoint.equals(cl)){
                            int xx = k;
                            if(xx <= count){
                            	try{
			                        // A full row is doubled in length before the next cell is
			                        // stored.
			                        if(count == table[i].length){
			                            //grow the row to twice its length
			                            JRObjectResult[] content = new JRObjectResult[table[i].length+table[i].length];
			                            System.arraycopy(table[i], 0, content, 0, table[i].length);
			                            table[i] = content;
			                        }
			                        table[i][count] = cl.obj;
			                        count++;
                            	}catch(Exception e){
                                    if(JRLog.isError(2))
                                      {   JRLog.error(2,e);}
								if(listeners!=null){
									for(int m =0; m<listeners.length; m++)
										listeners[m].noteError(Thread.currentThread(),e,0,"");
								}
							}
			                    
                            }else{                                
			                    table[i][k] = cl.obj;
			                    count=k;
			                    count++;                               
			                }
			                chkPoint = cl;
			                // The matched cell is removed from its column so no later row can
			                // match it again.
			                colTmp.cellcol[k].delete(a);
			                break;
	            		}
	            	}
	            	// emptyCell marks that nothing was found; once a column matched, the search
	            	// for this cell ends.
	            	if(!chkPoint.equals(emptyCell)){
	            		break;
	            	}
            	}
            }
        	// Keeps the largest number of cells placed in one row.
        	maxColumnCount = maxColumnCount>count?maxColumnCount:count;
        }
        
	    //pad all rows to the same length
	    int _same=1;
		// Rows can differ in length after doubling, so all rows are padded to the longest one.
		int max = table[0].length;
		for(int m=1;m<table.length;m++){
			if(max != table[m].length){
				_same = 0;
				if(max < table[m].length)
					max = table[m].length;
			}
		}
		if(_same == 0){
			Object[][] content = new Object[table.length][max];
			for (int i = 0; i < table.length; i++)
				System.arraycopy(table[i], 0, content[i], 0, table[i].length);
			table = content;
		}
		return table;
	}
	/**
	 * Turns a paragraph into a grid. When asNotOneObject is false the paragraph itself fills a 1
	 * by 1 grid. A single child fills the grid alone, through _commuList if it is a container.
	 * Otherwise adjacent text is joined into cells of row 0, ordered by x, and objects with
	 * position 2 are placed by their row and column index.
	 */
	private Object[][] _locale(DSParagraph p) throws JRStopEngineException {
        
		PargarphValue pv;  
		List list;
		Object[][] table = null; 
        JRObjectResult or = null;
        
		if(asNotOneObject(p)){
			//Step 01. 
				list = p.getChildren();
				int size = list.size();
			//Step 02.	A single child fills the whole table.
			if(size == 1){
				or = (JRVisiableResult)list.get(0);
				if(or instanceof DSContainer){
					table = _commuList((DSContainer)or);
				}else{
					table = new Object[1][1];
					table[0][0] = list.get(0);
				}
			}else{
			//Step 03.	Otherwise join adjacent text into cells of one row, and collect the positioned objects separately.
				pv = null;
				List list1 = new ArrayList();
				List cellList = new ArrayList();
				for(int i=0;i<size;i++){
					// Children that are not exported are skipped and do not end the current text
					// run.
					if(isExport(or =(JRObjectResult)list.get(i))){
						if(or instanceof DSParagraphText){
							DSParagraphText pt = (DSParagraphText)or;
							String text1 = pt.getText();
							
							// Empty text is skipped without ending the current run.
							if(text1==null || text1.length()==0)
								continue;
							
							// The first piece of text opens a run owned by the paragraph; later
							// pieces are appended to it.
							if(pv ==null){
								pv = new PargarphValue(pt.getX(),pt.getY(),pt.getWidth(),pt.getHeight(),text1,p);
							}else{
								pv.addValue(text1);
								pv.addWidth(pt.getWidth());
							}
						}else if(or instanceof DSField){
                                                        int p1 = 0;
							DSField df = (DSField)or;
                            p1 = CCUtil.getIntPropertyByName(df,"position");
							// Position 2 fields leave the row and go to list1, with their
							// row and column index. They also end the current text run.
							if(p1 == 2){
								p1 = this.getRowIndex(df);
								int a = this.getColumnIndex(df);
								list1.add(new PargarphValuePositionOb(p1,a,-1,-1,df,false));
								if(pv !=null){
									cellList.add(pv);
									pv=null;
								}
							}else if(isTextField(df)){
								String text1 = df.toString();
								if(text1==null || text1.length()==0)
									continue;
								if(pv==null){
									pv = new PargarphValue(df.getX(),df.getY(),df.getWidth(),df.getHeight(),text1,p);
								}else{
									pv.addValue(text1);
									pv.addWidth(df.getWidth());
								}
							}else{
								// Any other field ends the run and takes a cell of its own as an
								// object-only cell.
								if(pv!=null){
									cellList.add(pv);
									pv=null;
								}
								pv=new PargarphValue(df.getX(),df.getY(),df.getWidth(),df.getHeight(),df);
								cellList.add(pv);
								pv =null;
							}
						}else{
							// Any non-text object ends the run. Of the position-2 objects only
							// pictures are kept, with their spans; others with position 2 are
							// dropped, and pictures without position 2 get an object-only cell in
							// row 0.
							if(pv !=null){
								cellList.add(pv);
								pv =null;
							}
							int objectType = or.getObjectType();
							if(CCUtil.getIntPropertyByName(or,"position") == 2){
								int tpNum=-1;
								int cellNum =-1;
								if(objectType == 128){
								    DSPicture pic=(DSPicture)or;
									int p1 = this.getRowIndex(pic);
									int a=this.getColumnIndex(pic);
									tpNum = this.getBottomAttachIndex(pic);
									cellNum = this.getCell(pic);
									list1.add(new PargarphValuePositionOb(p1,a,tpNum,cellNum,or,true));
								}
							}else if(objectType==128){
								DSPicture df = (DSPicture)or;
								cellList.add(new PargarphValue(df.getX(),df.getY(),df.getWidth(),df.getHeight(),df));
								pv = null;
							}
						}
					}
				}
				// Adds the run still open at the end of the children.
				if(pv!=null){
					cellList.add(pv);
					pv=null;
				}
				table = null;
				int cellListSize=cellList.size();
				if(cellListSize!=0){		
					table = new Object[1][cellListSize];
	               //sort the cells by x
	               final ArrayList<PargarphValue> cellList1=new ArrayList<PargarphValue>();
	               PargarphValue  pv1;
				   // Orders the cells by x through insertion before the first cell with a larger
				   // x, so equal x keeps child order: x values 40, 10, 40 become 10, 40, 40.
				   for(int i1=0;i1<cellListSize;i1++){
						 pv=(PargarphValue)cellList.get(i1);
						 int j1=0;
						 for( ;j1<cellList1.size();j1++){
						   pv1=(PargarphValue)cellList1.get(j1);
						   if(pv.x<pv1.x)
							  break;				  
						 }
						 cellList1.add(j1,pv);
	               	
				   }
				   for(int i1=0;i1<cellListSize;i1++){					      
					      table[0][i1]=cellList1.get(i1);
		     	 }
					  
				}
				cellListSize=list1.size();
				if(cellListSize!=0){
					int ro =1;
					// The grid is at least as wide as row 0.
					int co =table!=null?table[0].length:1;
					PargarphValuePositionOb pvp=null;
					//Step 04. Find the number of rows needed by the positioned objects.
					for(int i=0;i <cellListSize;i++){
						pvp = (PargarphValuePositionOb)list1.get(i);
						if(pvp.row>-1){
							// Rows needed by a positioned picture include its RowNumber; a plain
							// field needs its row plus one.
							if(pvp.bottomIndex>0){
								// An object with bottomIndex spans down to row + bottomIndex - 1,
								// e.g. row 2 with bottomIndex 3 needs 5 rows.
								if(pvp.row + pvp.bottomIndex > ro){
									ro = pvp.row + pvp.bottomIndex;
								}
							}else{
								if(pvp.row + 1 >ro){
									ro = pvp.row + 1;
								}
							}
						}
						// Widens the grid to the furthest positioned column.
						if(pvp.column >= co){
							co = pvp.column + 1;
						}
					}
					//Step 05. Place the positioned objects into the table.
					if(table!=null){
						// Row 0 is copied into the larger grid; the other rows hold only
						// positioned objects.
						Object[][] table1= new Object[ro][co];
						System.arraycopy(table[0], 0, table1[0], 0, table[0].length); 
						table = table1;
					}else{
						table = new Object[ro][co];				
					}
					for(int j=0;j<cellListSize;j++){
						pvp = (PargarphValuePositionOb)list1.get(j);
						if(pvp.row >-1 && pvp.column>-1){
							// A positioned object at row 0 replaces a text cell in the same
							// column.
							table[pvp.row][pvp.column] = pvp.obj;
						}
						
					}
				}

			}
		}else{
			//Step 01. the paragraph itself is the only element
			table = new Object[1][1];							
			table[0][0] = p;
		}	
		
		return table;
	}

	/**
	 * Switches the cached export state when the sub-report's cache key changes:
	 * the state of the previous key is saved, and the state of the new key is
	 * restored from the cache or freshly initialized.
	 */
	private  Object lastKey = null;
	private  Hashtable reportCache = null;
	private void add(DSSubReport sr) {
		ArrayList cell = null;
		// The key comes from the cache for this subreport and the current page number; when it
		// equals lastKey nothing is switched.
		Object key = excelCache.getKey(sr,pageNum);


		if(lastKey != null){
			if(!key.equals(lastKey)){
				//Save previous cache
				if(reportCache == null)
					reportCache = new Hashtable(2);
				// The saved state is a list of eight entries, read back by index in the same order
				// below.
				cell = new ArrayList(6);
				cell.add(addElement);
				cell.add(addObject);
				cell.add(addFlags);
				if(addFlag)
					cell.add(Boolean.TRUE);
				else
					cell.add(Boolean.FALSE);
				cell.add(addReportLink);
				cell.add(addShape);
				cell.add(addSheet);
				if(black)
					cell.add(Boolean.TRUE);
				else
					cell.add(Boolean.FALSE);

				reportCache.put(lastKey,cell);

				if(reportCache.containsKey(key)){
					cell = (ArrayList)reportCache.get(key);
					addElement = (Object[][])cell.get(0);
					addObject = (Object[][])cell.get(1);
					addFlags = (boolean[][])cell.get(2);
					addFlag = (Boolean)cell.get(3);
					addReportLink = (Stack)cell.get(4);
					addShape = (Stack)cell.get(5);
					addSheet = (Vector)cell.get(6);
					black = (Boolean)cell.get(7);
				}else{
					addCell();
				}
			}
		}else{
			// On the first call only the link and shape stacks are created; the other saved fields
			// keep their current values.
			addCell();
		}
		lastKey = key;
	}

	/**
	 * Starts a link stack with an empty grid and a shape stack with an empty vector and sets
	 * black; addElement, addObject, addFlags and addSheet keep their values.
	 */
	private void addCell(){
		this.addReportLink=new Stack();
		Object[][] temp = new Object[0][];
		this.addReportLink.push(temp);
		this.addShape = new Stack();
		this.addShape.push(new Vector());
		black = true;
	}

	private boolean black = true;


    /**
     * Set when a section of type 518 asked to merge into the next panel; mergedCells then holds
     * the grid waiting to be joined.
     */
    private boolean mergePending;
    private boolean[][] cellFlags;

    private int position;
    private short[] shortValues;
    /**
     * Grid of sections repeated in the detail panel; it is laid over sections of type 519, and
     * repeatedShapes holds their shapes.
     */
    private Object[][] repeatedCells;
    private Object[][] mergedCells;

    /**
     * Scope stack opened and closed by group markers; shapeStack is kept at the same depth by
     * popStacks.
     */
    private Stack cellStack;

    private Vector repeatedShapes = new Vector(2);

    private int limit = Integer.MAX_VALUE;

    private ExcelTable excelTable;

    private Object currentObject;
    private Hashtable lookup;

    /**
     * False after a section of type 518 has already closed the current scope, so the closing group
     * marker does not close it again.
     */
    private boolean popPending = true;

    private long longValue;

    /**
     * Lays out a subreport's sections and joins their grids: one below the other when row is
     * false, side by side when it is true. Group markers open and close scopes on cellStack and
     * shapeStack, sections repeated in the detail panel are merged into scopes or detail rows, and
     * MergeToNextPanel joins a section with the next one. Each section's start position is kept
     * for placing the collected shapes at the end.
     */
    private Object[][] exportSubReport(DSSubReport dataSection, int width, int length, int column, boolean row, boolean child) throws JRStopEngineException, DocumentException {
	Object[][] cells = null;
	// Children are resolved to real objects, with those of type 2564 reordered; no children gives
	// no grid.
	JRObjectResult[] children = this.resolveRealObjects(dataSection.getChildren());
	if (children == null)
	    return null;
	int count = children.length;

	Hashtable shapesByIndex = new Hashtable();
	Hashtable pendingShapes = new Hashtable();
	Vector shapes = new Vector();
	if (exportShape) {
	    // collect the shapes, grouping those attached to a single section by its index
	    for (int shapeIndex = 0; shapeIndex < count; ++shapeIndex) {
		// Every shape is kept in shapes; those whose top and bottom attach indexes are equal are
		// also grouped under that index, so they can be moved or dropped with their section.
		JRObjectResult candidate = children[shapeIndex];
		int candidateType = candidate.getObjectType();
		if ((candidateType & 16) == 16) {
		    DSShape shape = (DSShape)candidate;
		    int topAttachIndex = shape.getTopAttachIndex();
		    if (topAttachIndex == shape.getBottomAttachIndex()) {
			String key = "" + topAttachIndex;
			if (shapesByIndex.containsKey(key)) {
			    ((Vector)shapesByIndex.get(key)).add(shape);
			} else {
			    Vector group = new Vector(2);
			    group.add(shape);
			    shapesByIndex.put(key, group);
			}
		    }

		    shapes.add(shape);
		}
	    }
	}

	// Subtotal handling is used only for a child subreport that has sub summaries.
	boolean origin = false;
	if (subReportVectors == null)
	    subReportVectors = new Stack();
	// The scope stacks are created once and kept across calls; their base scope is an empty grid
	// and an empty shape list.
	if (cellStack == null) {
	    cellStack = new Stack();
	    cellStack.push(new Object[0][]);
	    shapeStack = new Stack();
	    shapeStack.push(new Vector());
	}
	int rowMark = 0;
	int columnMark = 0;
	Vector sectionVector = new Vector();
	subReportVectors.push(sectionVector);
	Hashtable positions = new Hashtable();
	if (child) {
	    origin = excelFormular.hasSubSummary(dataSection);
	}
	boolean groupPending = false;
	boolean detailPending = false;
	int mark = 0;
	// The first section starts at column plus width.
	int currentRow = column + width;
	int currentColumn = length;
	for (int index = 0; index < count; ++index) {
	    // Switches the cached subreport state for this subreport's key before each child.
	    add(dataSection);
	    excelFormular.hasSubSummary(dataSection);
	    JRObjectResult item = children[index];
	    int objectType = item.getObjectType();
	    boolean repeated = false;
	    boolean handled = false;
	    // A group opening marker pushes copies of the current scope's rows and shape list, so
	    // merging into the new scope leaves the outer one unchanged; the row arrays are new, the
	    // objects in them are shared.
	    if (this.hasPositiveGroupFlag(objectType, item)) {
		// open a new scope holding copies of the current cells and shapes
		Object[][] topCells = (Object[][])this.cellStack.peek();
		int rows = topCells.length;
		Object[][] copiedCells = new Object[rows][];
		for (int rowIndex = 0; rowIndex < rows; ++rowIndex) {
		    copiedCells[rowIndex] = new Object[topCells[rowIndex].length];
		    System.arraycopy(topCells[rowIndex], 0, copiedCells[rowIndex], 0, topCells[rowIndex].length);
		}
		this.cellStack.push(copiedCells);
		Vector topShapes = (Vector)this.shapeStack.peek();
		Vector copiedShapes = new Vector();
		for (int shapeIndex = 0; shapeIndex < topShapes.size(); ++shapeIndex) {
		    copiedShapes.add(topShapes.get(shapeIndex));
		}
		this.shapeStack.push(copiedShapes);
		handled = true;
	    }
	    // A group closing marker pops the scope unless a type 518 section already did.
	    if (this.hasNegativeGroupFlag(objectType, item)) {
		if (this.popPending)
		    this.popStacks();
		this.popPending = true;
		handled = true;
	    }

	    if (handled && origin)
		this.addSubSummary(item);
	    if (!handled && (objectType & 512) == 512) {
		// The section goes below the cells so far, or to their right when row is true. With 5 rows
		// collected, column 2 and width 10, the next section starts at row 17.
		if (cells != null) {
		    if (row) {
			currentColumn = cells[0].length + length;

		    } else {
			currentRow = cells.length + column + width;
		    }
		}
		// Positions are keyed by the child's index as a string, the same key used for shapes.
		positions.put(index + "", new int[]{currentRow, currentColumn});

		if (isExport(item)) {
		    Propertiable property = item.getPropertyByName("RepeatInDetailPanel");
		    boolean repeat;
		    if (property==null) {
		    	repeat = false;
		    } else{
		    	repeat = ((Boolean)property.getObject()).booleanValue();	
		    }
		    Object[][] sectionCells = null;
		    // A repeated section is laid out at row 0 since its cells are copied into other rows;
		    // any other section is laid out at its own start row.
		    if (repeat)
			sectionCells = this.layoutChildrenAtFirstColumn((DSSection)item, 0, false, true);
		    else {
			sectionCells = this.layoutChildrenAtFirstColumn((DSSection)item, currentRow, true, true);
		    }
		    // Called again after the nested layout, which may have switched the cached state to a
		    // nested subreport's key, so this subreport's state is current again.
		    add(dataSection);
		    // A type 518 section closes the current scope itself and marks it closed for the group
		    // marker that follows.
		    if (objectType == 518 && this.popPending) {
			this.popStacks();
			this.popPending = false;
		    }
		    if (sectionCells != null) {

			property = item.getPropertyByName("MergeToNextPanel");
			boolean mergeNext;
			if (property==null) {
				mergeNext = false;
		    } else{
		    	mergeNext = ((Boolean)property.getObject()).booleanValue();	
		    }

			boolean removeBlankRow = false;
			property = item.getPropertyByName("RemoveBlankRow");
			if (property!=null) {
				removeBlankRow = ((Boolean)property.getObject()).booleanValue();
		    }

			// Type 519 sections get the repeated grid laid over them, with fields combined, and
			// the repeated shapes are queued under this section's index.
			if (item.getObjectType() == 519) {
			    sectionCells = this.mergeGrids(sectionCells, this.repeatedCells, true);
				Vector pending;
				if (pendingShapes.containsKey(index + "")) {
				    pending = (Vector)pendingShapes.get(index + "");
				} else {
				    pending = new Vector(this.repeatedShapes.size());
				}
				pending = this.appendAll(pending, this.repeatedShapes);
				pendingShapes.put(index + "", pending);
			}
			// A repeated section of type 2563 is collected into the repeated grid instead of the
			// scope.
			if (repeat && item.getObjectType() == 2563) {
			    repeat = false;
			    repeated = true;
			}
			if (repeated) {
			    this.repeatedCells = this.mergeGrids(this.repeatedCells, sectionCells, false);
				if (shapesByIndex.containsKey(index + "")) {
					this.repeatedShapes = this.appendAll(this.repeatedShapes, (Vector)shapesByIndex.get(index + ""));
				}
			}
			// A repeated section is merged into the top scope, and its shapes are added to the
			// scope's shape list.
			if (repeat) {
			    Object[][] scopeCells = (Object[][])this.cellStack.pop();
			    scopeCells = this.mergeGrids(scopeCells, sectionCells, false);
			    this.cellStack.push(scopeCells);
			    Vector scopeShapes = (Vector)this.shapeStack.pop();
			    if (shapesByIndex.containsKey(index + "")) {
				scopeShapes = this.appendAll(scopeShapes, (Vector)shapesByIndex.get(index + ""));
			    }
			    this.shapeStack.push(scopeShapes);
			}
			// A previous section is waiting to merge into this one.
			if (mergePending) {

			    // A type 518 section that also merges onward keeps growing the pending grid;
			    // otherwise the pending grid and this section are appended together and the
			    // pending state is cleared.
			    if (item.getObjectType() == 518) {
				if (mergeNext) {

				    this.mergedCells = this.mergeGrids(this.mergedCells, sectionCells, false);

				    // The returned grid is dropped; only what appendRows does along the way, such
				    // as subtotal handling, remains.
				    this.fillListGrid(currentRow, currentColumn, this.mergedCells, removeBlankRow, origin, row, dataSection);

				    this.mergePending = true;
				} else {

				    cells = this.appendRows(currentRow, currentColumn, cells, this.mergeGrids(this.mergedCells, sectionCells, false), removeBlankRow, origin, row, dataSection);

				    this.mergedCells = (Object[][])null;
				    this.mergePending = false;
				}
				groupPending = false;
			    } else {

				// For other types the pending grid is appended on its own first, then this section
				// is handled.
				cells = this.appendRows(currentRow, currentColumn, cells, this.mergedCells, removeBlankRow, false, row, dataSection);

				this.mergedCells = (Object[][])null;
				this.mergePending = false;
				if (mergeNext) {

				    if (item.getObjectType() == 518) {

				    this.mergePending = true;
				    }

				    this.mergedCells = sectionCells;
				    if (item.getObjectType() == 2561) {
					groupPending = true;
				    } else {

					this.fillListGrid(currentRow, currentColumn, sectionCells, removeBlankRow, origin, row, dataSection);

					groupPending = false;
				    }
				} else {

				    if (item.getObjectType() == 2563) {

					cells = this.appendRows(currentRow, currentColumn, cells, sectionCells, removeBlankRow, false, row, dataSection);
				    } else {
						// Sections other than 2564, 2563 and 518 get the top scope's cells laid
						// under them, and the scope's shapes are queued under this section's
						// index.
						if (((sectionCells != null) && (sectionCells.length != 0))) {
							Object[][] scopeCells = null;
							int itemType = item.getObjectType();
							switch(itemType){
								case 2564:
								case 2563:
								case 518:
									break;
								default: {
									scopeCells = (Object[][])this.cellStack.peek();
										Vector pending;
										if(pendingShapes.containsKey(index+"")) {
											pending = (Vector)pendingShapes.get(index+"");
										}
										else {
											pending = new Vector(3);
										}
										pending = appendAll(pending, (Vector)shapeStack.peek());
										pendingShapes.put(index+"",pending);
									}
							}

							cells = this.appendRows(currentRow, currentColumn, cells, this.mergeGrids(sectionCells, scopeCells, false), removeBlankRow, origin, row, dataSection);
						}

						this.cellFlags = (boolean[][])null;
					}
					groupPending = false;
				}
			    }
			} else if (mergeNext) {
				if (item.getObjectType() == 518) {
					this.mergePending = true;
				}
				// Starts or extends the pending grid. For a repeated section the pending cells are
				// laid over the section's; otherwise the section's cells are laid over the pending
				// ones.
				if (this.mergedCells != null) {
					if (repeated)
						sectionCells = this.mergeGrids(sectionCells, this.mergedCells, false);
					else
						sectionCells = this.mergeGrids(this.mergedCells, sectionCells, false);
				}
			    this.mergedCells = sectionCells;
				// A type 2561 section waits as a pending group, a type 2563 as pending detail; any
				// other section is filled at once.
				if (item.getObjectType() == 2561) {
				    groupPending = true;
					detailPending = false;
				} else if (item.getObjectType() == 2563) {
				    groupPending = false;
					detailPending = true;
			    } else {
					this.fillListGrid(currentRow, currentColumn, this.mergedCells, removeBlankRow, origin, row, dataSection);
					groupPending = false;
					detailPending = false;
				}
			} else if (item.getObjectType() == 2563) {
				if (this.mergedCells != null) {
					// A detail section is joined to the pending grid only when a group or detail
					// section is waiting for it.
					if (detailPending || groupPending) {
						if (repeated)
							sectionCells = this.mergeGrids(sectionCells, this.mergedCells, true);
						else
							sectionCells = this.mergeGrids(this.mergedCells, sectionCells, true);
						this.mergedCells = (Object[][])null;
					}
				}
			    cells = this.appendRows(currentRow, currentColumn, cells, sectionCells, removeBlankRow, origin, row, dataSection);
			} else if (item.getObjectType() == 2562) {
				cells = this.appendRows(currentRow, currentColumn, cells, sectionCells, removeBlankRow, origin, row, dataSection);
			} else {
				// Any other section takes in the pending grid and the top scope before being
				// appended.
				if (this.mergedCells != null) {
				    sectionCells = this.mergeGrids(this.mergedCells, sectionCells, true);
				}
			    this.mergedCells = (Object[][])null;
				if (sectionCells != null && sectionCells.length != 0) {
				    Object[][] scopeCells = null;
				    switch(item.getObjectType()){
					case 2564:
					case 2563:
					case 518:
					    break;
					default:{
					    scopeCells = (Object[][])this.cellStack.peek();
						Vector pending;
						if(pendingShapes.containsKey(index+"")) {
							pending = (Vector)pendingShapes.get(index+"");
						}
						else {
							pending = new Vector(3);
						}
						pending = appendAll(pending, (Vector)shapeStack.peek());
						pendingShapes.put(index+"",pending);
					}
				    }

				    cells = this.appendRows(currentRow, currentColumn, cells, this.mergeGrids(sectionCells, scopeCells, true), removeBlankRow, origin, row, dataSection);
				}

			    this.cellFlags = (boolean[][])null;
			}


		    }
		} else {

		    // the section is not exported, so its shapes are dropped
		    if (shapesByIndex.containsKey(index + "")) {
			// A section that is not exported drops the shapes attached only to it.
			Vector sectionShapes = (Vector)shapesByIndex.get(index + "");
			for (int shapeIndex = 0; shapeIndex < sectionShapes.size(); ++shapeIndex) {
			    shapes.remove(sectionShapes.get(shapeIndex));
			}
		    }

		    // A hidden type 2563 section that is visible and repeats in the detail panel is still
		    // laid out and collected into the repeated grid.
		    if (item.getObjectType() == 2563 && this.visible(item)) {
		    	Propertiable repeatProperty = item.getPropertyByName("RepeatInDetailPanel");
		    	boolean repeat;

		    	if (repeatProperty==null) {
		    		repeat = false;
		    	} else{
		    		repeat = ((Boolean)repeatProperty.getObject()).booleanValue();
		    	}
			if (repeat) {

			    Object[][] sectionCells = this.exportRepeatedSection((DSSection)item, 0, false, true);
			    this.repeatedCells = this.mergeGrids(this.repeatedCells, sectionCells, false);
				if (shapesByIndex.containsKey(index + "")) {
					this.repeatedShapes = this.appendAll(this.repeatedShapes, (Vector)shapesByIndex.get(index + ""));
				}
			}
		    }
		}
	    }

	}
    	// Shapes are first placed by their own attach indexes, then the queued shapes at the
    	// section they were queued for.
    	this.addShapes(shapes, positions, -1);

    	Enumeration keys = pendingShapes.keys();

    	while(keys.hasMoreElements()) {
    		Object key = keys.nextElement();
    		int i = Integer.parseInt((String)key);
    		this.addShapes((Vector)pendingShapes.get(key), positions,i);
    	}

	return cells;
    }

    /**
     * Pops both stacks together so they always have the same depth.
     */
    private void popStacks() {
	this.cellStack.pop();
	this.shapeStack.pop();
    }

    /**
     * Adds to target in place and returns it.
     */
    private Vector appendAll(Vector target, Vector source) {

	int size = source.size();
	for (int index = 0; index < size; ++index) {
	    target.add(source.get(index));
	}
	return target;
    }

    private void addShapes(Vector shapes, Hashtable positions,int i) throws DocumentException {

	// locateShapes returns location and shape pairs, or skips shapes it cannot place.
	Vector located = this.locateShapes(shapes, positions,i);
	if (located == null)
	    return;

	// the located vector holds pairs of location and shape
	int pairs = located.size()/2;
	// next walks the pairs two entries at a time.
	for (int next=0, pair = 0; pair < pairs; ++pair) {
	    LocInfo info = (LocInfo)located.get(next++);
	    DSShape shape = (DSShape)located.get(next++);
	    ExcelShapeInfo shapeProp = this.getShapeProp(shape, info);
	    this.sheet.addShape(shapeProp, info);
	}
    }

    /**
     * Turns each shape's one-based attach cells into zero-based sheet cells, shifted by the
     * positions of its anchor sections. When i is -1 each shape uses its own attach indexes;
     * otherwise both anchors are section i. A shape with TopAttachRow 2 anchored to a section at
     * {17, 0} starts at row 18.
     */
    private Vector locateShapes(Vector shapes, Hashtable positions,int i) {

	int size = shapes.size();

	Vector located = new Vector(size);

	for (int index = 0; index < size; ++index) {
	    DSShape shape = (DSShape)shapes.get(index);
		int topCol, topRow, bottomCol, bottomRow;

		try {
	    	topCol = ((Integer)shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
	    	topRow = ((Integer)shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
	    	bottomCol = ((Integer)shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
			bottomRow = ((Integer)shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
		}catch(ArrayIndexOutOfBoundsException e) {
			topCol = topRow = bottomCol = bottomRow = 0;
		}

	    // Shapes with any negative cell are not placed.
	    if (topCol >= 0  && bottomCol >= 0 && topRow >= 0 && bottomRow>=0) {
		int topAttachIndex;
		int bottomAttachIndex;
	
		if(i==-1) {
		    topAttachIndex = shape.getTopAttachIndex();
		    bottomAttachIndex = shape.getBottomAttachIndex();
		}
		else 
		    topAttachIndex=bottomAttachIndex=i;
		

		// shift the attach cells by the position of the section they belong to
		int topOffset[] = ((topAttachIndex==-1))?null:(int[])positions.get(topAttachIndex + "");
		// An anchor index of -1 or one with no recorded position adds no offset.
		int bottomOffset[] = ((bottomAttachIndex==-1))?null:(int[])positions.get(bottomAttachIndex + "");
		if (topOffset != null) {
		    topCol += topOffset[1];
		    topRow += topOffset[0];
		}

		if (bottomOffset != null) {
		    bottomCol += bottomOffset[1];
		    bottomRow += bottomOffset[0];
		}

		LocInfo info = this.factory.createLocInfo(topCol, topRow, bottomCol, bottomRow);

		located.add(info);
		located.add(shape);
	    }
	}

	return located;
    }

    private Object[][] exportRepeatedSection(DSSection dataSection, int width, boolean length, boolean column) throws JRStopEngineException, DocumentException {

	return this.layoutChildrenAtFirstColumn(dataSection, width, length, column);
    }
	/**
	 * lastIndex, minimumValue and cachedObject start at their sentinels; columnedTool is loaded
	 * once by loadColumnedTool and stays null if loading failed.
	 */
	private int lastIndex = -1;
	private int minimumValue = Integer.MAX_VALUE;
	private ExportColumnedTool columnedTool = null;

	private Object cachedObject = null;

	/**
	 * Total time spent in tableObjectArray calls made from layoutChildren.
	 */
	private long _elapsedTime = 0L;
	private boolean _tableTest = false;

	/**
	 * Builds the grid of a container's children from their index properties, like _commu. Here
	 * temp_cols holds the row index and temp_rows the column index. Cells hit twice keep one
	 * object, or combine fields when multi is set, and queued containers are then replaced by
	 * their own grids, which grows the grid. row is passed on as the fill row of nested layouts
	 * and col is added to subreport column positions.
	 */
	private Object[][] layoutChildren(DSContainer container, int row, int col, boolean borderFilled, boolean multi) throws JRStopEngineException, DocumentException {
		int require_cols = -1;
		int require_rows = -1;
		int temp_cols = -1;
		int temp_rows = -1;
		Vector vector = new Vector();
		Object object = null;
		Object[][] grid = (Object[][]) null;
		List children = container.getChildren();
		Vector objectVector = new Vector(5);
		Hashtable table = new Hashtable(5);
		for (int i = 0; i < children.size(); i++) {
			object = getRealObject((JRObjectResult) children.get(i));
			int objectType = ((JRObjectResult) object).getObjectType();
			boolean realExport = true;
			boolean exportable = isExport((JRObjectResult) object);
			if (exportable) {
				if ((objectType & 0x20) == 32) {
					switch (objectType) {
						case 33:
						case 34:
						case 37:
						case 45:
						case 46:
						case 262183:
						case 262178:
						case 262179:
						case 262181:
						case 262184:
						case 262185:
							temp_cols = getRowIndex((JRObjectResult) object);
							temp_rows = getColumnIndex((JRObjectResult) object);
							// For these container types a negative column index is raised to 0, so
							// only a negative row index rejects them.
							if (temp_rows < 0) {
								temp_rows = 0;
							}
							if (temp_cols < 0 || temp_rows < 0) {
								realExport = false;
								if (JRLog.isError(2)) {
									JRLog.error(2, 2402309, "" + objectType);
									JRLog.error(2, 2402310, temp_cols + 1 + " * " + (temp_rows + 1));
								}
							} else {
								int k;
								for (k = 0; k < objectVector.size(); k++) {
									JRObjectResult jrobjectresult2 = (JRObjectResult) objectVector.elementAt(k);
									int tmp_cols = getRowIndex(jrobjectresult2);
									int tmp_rows = getColumnIndex(jrobjectresult2);
									if (temp_cols < tmp_cols) {
										objectVector.insertElementAt((JRObjectResult) object, k);
										break;
									}
									if (tmp_cols == temp_cols && temp_rows < tmp_rows) {
										objectVector.insertElementAt((JRObjectResult) object, k);
										break;
									}
								}

								if (k == objectVector.size()) {
									objectVector.addElement((JRObjectResult) object);
								}
								table.put((JRObjectResult) object, (new int[] { temp_cols, temp_rows }));
							}
							break;
						case 36:
						case 40:
						case 33554465:
							temp_cols = getRowIndex((JRObjectResult) object);
							temp_rows = getColumnIndex((JRObjectResult) object);
							break;
						default:
							if (JRLog.isAd()) {
								JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
							}
							break;
					}
				} else if ((objectType & 0x200) == 512) {
					temp_cols = getRowIndex((JRObjectResult) object);
					temp_rows = getColumnIndex((JRObjectResult) object);
					if (temp_cols < 0 || temp_rows < 0) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2402309, "" + objectType);
							JRLog.error(2, 2402310, temp_cols + 1 + " * " + (temp_rows + 1));
						}
						// a section without a valid position stops the scan of the remaining children
						break;
					}
					int k;
					for (k = 0; k < objectVector.size(); k++) {
						JRObjectResult jrobjectresult2 = (JRObjectResult) objectVector.elementAt(k);
						int tmp_cols = getRowIndex(jrobjectresult2);
						int tmp_rows = getColumnIndex(jrobjectresult2);
						if (temp_cols < tmp_cols) {
							objectVector.insertElementAt((JRObjectResult) object, k);
							break;
						}
						if (tmp_cols == temp_cols && temp_rows < tmp_rows) {
							objectVector.insertElementAt((JRObjectResult) object, k);
							break;
						}
					}

					if (k == objectVector.size()) {
						objectVector.addElement((JRObjectResult) object);
					}
					table.put((JRObjectResult) object, (new int[] { temp_cols, temp_rows }));
				} else if ((objectType & 0x40) == 64) {
					if (objectType == 71) {
						temp_rows = getColumnIndex((JRObjectResult) object);
						temp_cols = getRowIndex((JRObjectResult) object);
						// For charts the grid size uses the extent: column + ColumnNumber + 1 and
						// row + RowNumber - 1. A chart with no rows or columns is logged and left
						// out.
						short col_span = ((Number) ((DSChartPlatform) object).getPropertyByName("ColumnNumber").getObject()).shortValue();
						short row_span = ((Number) ((DSChartPlatform) object).getPropertyByName("RowNumber").getObject()).shortValue();
						if (col_span <= 0 || row_span <= 0) {
							realExport = false;
							if (JRLog.isError(2)) {
								JRLog.error(2,
										"The chart which rowNumber(" + row_span + ")columnNumber(" + col_span
										+ ") can not be exported");
							}
						}
						temp_rows += col_span + 1;
						temp_cols += row_span - 1;
					}
				} else if ((objectType & 0x80) == 128) {
					temp_rows = getColumnIndex((JRObjectResult) object);
					temp_cols = getRowIndex((JRObjectResult) object);
					// Pictures are sized by their extent like charts and left out when either span
					// is 0 or less.
					short col_span = ((Number) ((DSPicture) object).getPropertyByName("ColumnNumber").getObject()).shortValue();
					short row_span = ((Number) ((DSPicture) object).getPropertyByName("RowNumber").getObject()).shortValue();
					if (col_span <= 0 || row_span <= 0) {
						realExport = false;
						if (JRLog.isError(2)) {
							JRLog.error(2,
									"The picture which rowNumber(" + row_span + ")columnNumber(" + col_span
									+ ") can not be exported");
						}
					}
					temp_rows += col_span + 1;
					temp_cols += row_span - 1;
				} else if ((objectType & 0x100) == 256) {
					if (((DSField) object).getStartLine() != -1) {
						temp_cols = getRowIndex((JRObjectResult) object);
						temp_rows = getColumnIndex((JRObjectResult) object);

					} else {
						realExport = false;
					}
				} else if (objectType == 4096) {
					temp_cols = getRowIndex((JRObjectResult) object);
					temp_rows = getColumnIndex((JRObjectResult) object);
				} else if (((JRObjectResult) object).getPropertyByName("RowIndex") != null) {
					temp_cols = getRowIndex((JRObjectResult) object);
					temp_rows = getColumnIndex((JRObjectResult) object);

				} else {
					realExport = false;
				}
				if (realExport) {
					if (temp_cols > require_rows) {
						require_rows = temp_cols;
					}
					if (temp_rows > require_cols) {
						require_cols = temp_rows;
					}
					vector.addElement(object);
				}
			}
		}

		// No placed child gives no grid.
		if (require_rows < 0 || require_cols < 0) {
			return grid;
		}
		require_rows++;
		require_cols++;
		// The largest index plus one in each direction.
		grid = new Object[require_rows][require_cols];
		for (int count1 = 0; count1 < vector.size(); count1++) {
			JRObjectResult current = (JRObjectResult) vector.elementAt(count1);
			temp_cols = getRowIndex(current);
			temp_rows = getColumnIndex(current);
			if (temp_cols < 0 || temp_rows < 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402309, "" + current.getObjectType());
					JRLog.error(2, 2402310, temp_cols + 1 + " * " + (temp_rows + 1));
				}
				continue;
			}
			// The first object at a cell keeps it unless another object replaces it below.
			if (grid[temp_cols][temp_rows] == null) {
				grid[temp_cols][temp_rows] = current;
				continue;
			}
			object = grid[temp_cols][temp_rows];
			// With multi set, a field landing on a field or on a field group is combined into one
			// FieldContainer; any other object at the cell is replaced by the field and taken off
			// the expansion list.
			if (multi && (current instanceof DSField)) {
				if (object instanceof DSField) {
					grid[temp_cols][temp_rows] = new FieldContainer((DSField) object, (DSField) current);
					if (JRLog.isAd()) {
						JRLog.print("The object(" + current.toString() + ") has been merged to the object("
								+ object.toString() + ")");
					}
				} else if (object instanceof FieldContainer) {
					FieldContainer tmp = (FieldContainer) grid[temp_cols][temp_rows];
					if (JRLog.isAd()) {
						JRLog.print("The object(" + current.toString() + ") has been merged to the object("
								+ tmp.getString() + ")");
					}
					tmp.addObject((DSField) current);
					grid[temp_cols][temp_rows] = tmp;
				} else {
					JRObjectResult overwritten = (JRObjectResult) grid[temp_cols][temp_rows];
					if (JRLog.isAd()) {
						JRLog.print("The object(" + overwritten.toString()
								+ ")has been overwritten by the object(" + current.toString() + ")");
					}
					objectVector.remove(overwritten);
					grid[temp_cols][temp_rows] = current;
				}
			} else {
				// Without multi, the later object replaces the earlier one, the replacement is
				// logged, and a replaced object is taken off the expansion list.
				if (grid[temp_cols][temp_rows] instanceof JRObjectResult) {
					JRObjectResult overwritten = (JRObjectResult) grid[temp_cols][temp_rows];
					JRLog.error(2, 2405111, new Object[] { overwritten.toString(), current.toString() });
					objectVector.remove(overwritten);
				} else if (grid[temp_cols][temp_rows] instanceof FieldContainer) {
					FieldContainer fc = (FieldContainer) grid[temp_cols][temp_rows];
					JRLog.error(2, 2405111, new Object[] { fc.getString(), current.toString() });
				}

				grid[temp_cols][temp_rows] = current;
			}
		}

		// Nothing queued for expansion leaves the grid as it is.
		int tcols = objectVector.size();
		if (tcols == 0) {
			return grid;
		}
		// arrayTemp holds each queued container at its position; a second container at the same
		// position is only counted in ts0 and is not expanded.
		Object[][] arrayTemp = new Object[grid.length][grid[0].length];
		IntegerContainer rows =
				new IntegerContainer(10);
		int ts0 = 0;
		for (int i = 0; i < tcols; i++) {
			JRObjectResult jrobjectresult = (JRObjectResult) objectVector.get(i);
			int as[] =
					(int[]) (int[])table.get(jrobjectresult);
			int drawObjectRowIndex = as[0];
			int drawObjectColIndex = as[1];
			if (arrayTemp[drawObjectRowIndex][drawObjectColIndex] != null) {
				ts0++;
			} else {
				arrayTemp[as[0]][as[1]] = jrobjectresult;
			}
			rows.add(as[0]);
		}

		// This local rowOffset hides the sheet-level field; here it is the number of extra rows
		// the previous grid row gained.
		int rowOffset = 0;
		int subColStart = 0;
		for (int subRow = 0; subRow < arrayTemp.length; subRow++) {
			// Containers in later rows are moved down in table by the rows the previous grid row
			// gained.
			if (rowOffset != 0) {
				for (int preRow = subRow; preRow < arrayTemp.length; preRow++) {
					if (rows.contains(preRow)) {
						for (int preCol = 0; preCol < arrayTemp[preRow].length; preCol++) {
							JRObjectResult jrobjectresult1 = (JRObjectResult) arrayTemp[preRow][preCol];
							if (jrobjectresult1 != null) {
								int as2[] =
										(int[]) (int[])table.get(jrobjectresult1);
								as2[0] += rowOffset;
								table.put(jrobjectresult1, as2);
							}
						}

					}
				}

			}
			rowOffset = 0;
			int colOffset = 0;
			int subColFlag = 0;
			if (!rows.contains(subRow)) {
				continue;
			}
			int subRowFlag = 0;
			for (int subCol = 0; subCol < arrayTemp[subRow].length; subCol++) {
				JRObjectResult jrobjectresult2;
				// Containers to the right in this row are moved right by the extra columns of the
				// container just expanded.
				if (subColFlag != 0) {
					for (int preCol = subCol; preCol < arrayTemp[subRow].length; preCol++) {
						jrobjectresult2 = (JRObjectResult) arrayTemp[subRow][preCol];
						if (jrobjectresult2 == null || !table.containsKey(jrobjectresult2)) {
							continue;
						}
						int as3[] = (int[]) (int[])table.get(jrobjectresult2);
						as3[1] += subColFlag;
						table.put(jrobjectresult2, as3);
					}

				}
				subColFlag = 0;
				jrobjectresult2 = (JRObjectResult) arrayTemp[subRow][subCol];
				if (jrobjectresult2 == null) {
					continue;
				}
				int as1[] =
						(int[]) (int[])table.get(jrobjectresult2);
				int destRowIndex = as1[0];
				int destColIndex = as1[1];
				Object temp[][] = (Object[][]) null;
				int objectType = jrobjectresult2.getObjectType();
				if ((objectType & 0x20) == 32) {
					switch (objectType) {
						case 512:
						case 262181:
							// Sections and these containers are laid out by index through _commu;
							// any other container type not listed goes through _commuList by x and
							// y.
							temp = _commu((DSContainer) jrobjectresult2);
							break;

						default:
							temp = _commuList((DSContainer) jrobjectresult2);
							break;

						case 37:
						case 33:
							// Vertical subreports get this container's row as row base, the column
							// shifted by col, and the fill row as extra row base.
							temp = collectVerticalSubReport((DSSubReport) jrobjectresult2, destRowIndex, col + destColIndex, row);
							break;

						case 262179:
							long start = System.currentTimeMillis();
							temp = tableObjectArray((DSTableObject) jrobjectresult2, destRowIndex, destColIndex, row);
							long end = System.currentTimeMillis();
							_elapsedTime += end - start;
							_tableTest = true;
							break;

						case 262178:
							temp = _locale((DSParagraph) jrobjectresult2);
							break;

						case 262183:
							temp = (new Object[][] { { jrobjectresult2 } });
							break;

						case 46:
							temp = layoutTabular((DSTabular) jrobjectresult2);
							break;

						case 45:
							// Reads the Horizontal property directly to choose the horizontal or
							// vertical layout.
							if ((Boolean) jrobjectresult2.getPropertyByName("Horizontal").getObject()) {
								temp = layoutHorizontalSubReport((DSSubReport) jrobjectresult2, destRowIndex, destColIndex, row, borderFilled);
							} else {
								temp = exportSubReport((DSSubReport) jrobjectresult2, destRowIndex, col + destColIndex, row, false,
										borderFilled);
							}
							break;

						case 34:
							temp = collectCrossTabCells((DSCrossTab) jrobjectresult2);
							break;
					}
				} else if ((objectType & 0x200) == 512) {
					temp = _commu((DSSection) jrobjectresult2);
				}
				if (temp == null) {
					continue;
				}
				// A 1 by 1 grid replaces the container in its cell without growing the grid.
				if (temp.length == 1 && temp[0].length == 1) {
					grid[destRowIndex][destColIndex] = temp[0][0];
					continue;
				}
				// Grows the grid as in _commu: rows only beyond those already added in this grid
				// row, and columns only past subColStart, the widest total of extra columns so far
				// across rows.
				int row_count = temp.length - 1;
				int col_count = temp[0].length - 1;
				int addRow = 0;
				int addCol = 0;
				if (subRowFlag < row_count) {
					addRow = row_count - subRowFlag;
				}
				if (row_count > rowOffset) {
					rowOffset = row_count;
				}
				subColFlag += col_count;
				colOffset += col_count;
				if (colOffset > subColStart) {
					addCol = colOffset - subColStart;
					subColStart = colOffset;
				}
				int iRows = require_rows + addRow;
				int jCols = require_cols + addCol;
				Object arrayNew[][] = new Object[iRows][jCols];
				// Rows above the container are copied as they are and rows below the grown block
				// move down by addRow.
				for (int k = 0; k < destRowIndex; k++) {
					System.arraycopy(grid[k], 0, arrayNew[k], 0, grid[k].length);
				}

				int m;
				for (m = destRowIndex + subRowFlag + 1; m < grid.length; m++) {
					System.arraycopy(grid[m], 0, arrayNew[m + addRow], 0, grid[m].length);
				}

				for (m = 0; m < temp.length; m++) {
					// On the container's row, cells right of it move right by the nested width
					// minus one.
					if (m == 0) {
						if (destColIndex != 0) {
							System.arraycopy(grid[destRowIndex], 0, arrayNew[destRowIndex], 0, destColIndex);
						}
						int count = (grid[destRowIndex + m].length - destColIndex) - 1;
						if (count > 0) {
							for (int count1 = 1; count1 <= count; count1++) {
								int i3 = count1 + destColIndex;
								if (grid[destRowIndex][i3] != null) {
									arrayNew[destRowIndex][i3 + temp[0].length - 1] =
											grid[destRowIndex][i3];
								}
							}

						}
					} else if (m <= subRowFlag) {
						int k1;
						if (grid[destRowIndex + m].length < destColIndex + 1) {
							k1 = destColIndex + 1;
						}
						if (destColIndex != 0) {
							System.arraycopy(grid[destRowIndex + m], 0, arrayNew[destRowIndex + m], 0, grid[destRowIndex + m].length);
						}
					}
					// Copies nested row m into place starting at the container's column.
					System.arraycopy(temp[m], 0, arrayNew[destRowIndex + m], destColIndex, temp[m].length);
				}

				// Rows of the grown block below the nested grid are copied unchanged.
				for (int l = destRowIndex + m; l < destRowIndex + subRowFlag + 1; l++) {
					System.arraycopy(grid[l], 0, arrayNew[l], 0, grid[l].length);
				}

				grid = arrayNew;
				subRowFlag += addRow;
				require_rows += addRow;
				require_cols += addCol;
			}

		}

		return grid;
	}

	private Object[][] layoutChildrenAtFirstColumn(DSContainer container, int row, boolean borderFilled, boolean multi) throws JRStopEngineException, DocumentException {
		// Same layout with no column shift for nested subreports.
		return layoutChildren(container, row, 0, borderFilled, multi);
	}

	private Object[][] layoutHorizontalSubReport(DSSubReport dssubreport, int row, int plus, int col, boolean defaultFilled) throws JRStopEngineException, DocumentException {
		// Passes true for row, so the subreport's sections are joined side by side.
		return exportSubReport(dssubreport, row, plus, col, true, defaultFilled);
	}

	/**
	 * appendRows with no existing grid, so the list alone is filled.
	 */
	private Object[][] fillListGrid(int plus, int col, Object[][] list, boolean defaultFilled, boolean multi, boolean fillPane, JRObjectResult parentObj) throws JRStopEngineException {
		return appendRows(plus, col, (Object[][]) null, list, defaultFilled, multi, fillPane, parentObj);
	}
	/**
	 * Appends the rows of chart2 below chart1 and returns the new grid. dataMargin hands the work
	 * to appendColumnCells to append as columns, merge drops rows with no cell, and horizontal
	 * lets subtotals take cells, with arrayLevel and group as the sheet row and column of the
	 * first appended cell.
	 */
	private Object[][] appendRows(int arrayLevel, int group, Object[][] chart1, Object[][] chart2, boolean merge, boolean horizontal, boolean dataMargin, JRObjectResult parent)
    throws JRStopEngineException {
				// With subtotals on, the parent's sub summary state is consulted before the cells
				// are checked.
				if (horizontal && (parent!=null)) {
					excelFormular.hasSubSummary( parent );
				}

        if (dataMargin) {
            return appendColumnCells(arrayLevel, group, chart1, chart2, merge, horizontal);
        }

        Object[][] object = null;
        int i, j, l, m = 0;

        // Keeps only rows with at least one non-null cell, copying them; 4 rows with row 2 empty
        // become 3 rows.
        if (merge) {
            l = chart2.length;
            boolean[] b = new boolean[l];

            for (i = 0; i < l; i++) {
                for (j = 0; j < chart2[i].length; j++) {
                    if (chart2[i][j] != null) {
						b[i] = true;
                        m++;

                        break;
                    }
                }
            }

            if (m != l) {
                object = new Object[m][];

				for(i = 0, j = 0; i < b.length; i++) {
					if(b[i]) {
						int k = chart2[i].length;
						
						object[j] = new Object[k];
						System.arraycopy(chart2[i], 0, object[j], 0, k);
						j++;
					}
				}
            } else {
                object = chart2;
            }
        } else {
            object = chart2;
        }

        // widest row of the rows to append
        l = object.length;
        m = 0;

        for (j = 0; j < l;j++) {
            i = object[j].length;

            if (i > m) {
                m = i;
            }
        }

        Object[][] result;
        // The result is as wide as the wider of chart1's first row and the widest new row, and as
        // high as both together.
        if (chart1 == null) {     	
			result = new Object[l][m];
        } else {
            int k = chart1[0].length;

            if (k < m) {
                k = m;
            }

            result = new Object[chart1.length + l][k];
        }

		int n = chart1 == null ? 0 : chart1.length;
		
        for (j = 0; j < n; j++) {
            System.arraycopy(chart1[j], 0, result[j], 0, chart1[j].length);
        }

        for (j = 0; j < l; j++) {
			// A cell taken by a subtotal is left empty; the sheet row passed is arrayLevel plus
			// the index within the appended rows, so the second appended row at arrayLevel 10 is
			// checked as row 11.
			if (horizontal) {
				for(i = 0; i < m; i++){
					Object c = object[j][i];
					// cells consumed here are left empty in the result
					if(c instanceof JRObjectResult && treatSubSummary((JRObjectResult)c, arrayLevel + j, group + i)) {
						c = null;
					}
					result[j + n][i] = c;
				}
			} else {
            System.arraycopy(object[j], 0, result[j + n], 0, object[j].length);
			}
        }

        return result;
	}

	/**
	 * Lays to over a copy of from and returns a grid as large as the larger of the two in each
	 * direction; rows beyond from come from to alone. A null or empty grid returns the other one
	 * without copying. With visible false a non-null cell of to always wins; with visible true two
	 * fields with different text are combined into a FieldContainer, fields with equal text
	 * ignoring case keep from's field, and other objects of to do not replace an occupied cell.
	 */
	private Object[][] mergeGrids(Object[][] from, Object[][] to, boolean visible) {
        if (from == null || from.length == 0) {
            return to;
        }

        if (to == null || to.length == 0) {
            return from;
        }

		// A 2 by 3 from and a 3 by 2 to give a 3 by 3 grid whose last row holds only to's cells.
		int r = from.length;
		int r1 = r;
        int r2 = to.length;
        int c = from[0].length; 
        int c1 = c;
        int c2 = to[0].length;
        
		if (r < r2) {
            r = r2;
        }

        if (c < c2) {
            c = c2;
        }

        Object[][] tmp = new Object[r][c]; 
        
        for(int i = 0; i < r; i++){
        	if(i < r1){
                System.arraycopy(from[i], 0, tmp[i], 0, c1);
                if(i < r2){
                	for(int j = 0; j < c2; j++){
                		Object o = to[i][j];
                		if(o != null){
	                        if (visible) {	                        	
	                            Object to2 = tmp[i][j]; 
	                            if(to2 == null){
	                                tmp[i][j] = o;	                            
	                            }else if(o instanceof DSField){
	                            	DSField field = (DSField)o;	                            	
	                            	if(to2 instanceof DSField){	                            		
	                            		if (!field.toString().equalsIgnoreCase(to2.toString())) {
	                            			FieldContainer fc = new FieldContainer((DSField)to2, field.toString(), getIntPropertyByName(field, "Width"));
	                                        tmp[i][j] = fc;	                                            
	                                        if (JRLog.isAd()) {
	                                            JRLog.print("The object(" + field.toString() + ") has been merged to the object(" + to2.toString() + ")");
	                                        }
	                                    }
	                            	}else if(to2 instanceof FieldContainer){
	                            		FieldContainer fc = (FieldContainer)to2;
	                            		if (JRLog.isAd()) {
	                                    	JRLog.print("The object(" + field.toString() + ") has been merged to the object(" + fc.getString() + ")");
	                                    }
	                                    fc.addValue(field.toString(), getIntPropertyByName(field, "Width"));
	                                    tmp[i][j] = fc;
	                            	}else tmp[i][j] = field;
	                            }else if(o instanceof FieldContainer){
	                            	FieldContainer fc = (FieldContainer)o;
	                            	if(to2 instanceof DSField){
                                        FieldContainer fc2 = new FieldContainer((DSField)to2, fc.getString(), fc.getWidth());
                                        tmp[i][j] = fc2;	                                            
                                        if (JRLog.isAd()) {
                                            JRLog.print("The object(" + fc.getString() + ") has been merged to the object(" + to2.toString() + ")");
                                        }
	                            	}else if(to2 instanceof FieldContainer){
	                            		FieldContainer fc2 = (FieldContainer)to2;
	                            		fc2.addValue(fc.getString(), fc.getWidth());
	                            		tmp[i][j] = fc2;
	                            	}else tmp[i][j] = o;
	                            }
	                        } else {
	                            tmp[i][j] = o;
	                        }
                		}
                	}
                }                
            } else {
            	System.arraycopy(to[i], 0, tmp[i], 0, c2);
            }
        }        
        return tmp;

	}
    private boolean hasPositiveGroupFlag(int param, JRObjectResult jro) {
        // Group markers have all bits of 0x2c set; flag 1 opens a scope.
        if((param & 0x2c) == 0x2c && ((DSGroup) jro).getFlag() == 1) {
        	return true;         
        }
        return false;
    }
    private boolean hasNegativeGroupFlag(int param, JRObjectResult jro) {
        // Flag -1 closes a scope.
        if((param & 0x2c) == 0x2c && ((DSGroup)jro).getFlag() == -1) {
            return true;            
        }
        return false;
    }    
    /**
     * Resolves every child to its real object. Children of type 2564 are lifted out and written
     * back in reverse order starting at the slot of the first one, so A, X1, X2, B becomes A, X2,
     * X1, B. An empty list gives null.
     */
    private JRObjectResult[] resolveRealObjects(List l){
        int body = l.size();
        if(body == 0) return null;
        JRObjectResult[] re = new JRObjectResult[body];
        int j = -1;
        Vector v = null;
        
        if(false){        	
        	for(int i = 0; i < body; i++){
        		re[i] = getRealObject((JRObjectResult)l.get(i));
        	}        	
        	return re;	
        }        
        v = new Vector();
        for(int i = 0; i < body; i++){
        	JRObjectResult child = getRealObject((JRObjectResult)l.get(i));
        	if(child.getObjectType() == 2564){
        		if(j == -1) j = i;
        		v.add(child);
        	}else{
        		re[i] = child;
        	}
        }
        // place the collected objects in reverse order from the first one's slot
        for(int i = v.size() - 1; i >= 0; i--){
        	re[j] = (JRObjectResult)v.get(i);
        	j++;
        }
        return re;
    }
    private int[] getPosition(JRObjectResult o){
        int[] i = new int[] {0, 0};
        int t = o.getObjectType();
        if((t & 0x20) == 0x20) {
            DSContainer tc = (DSContainer)o;
            i[0] = tc.getX();
            i[1] = tc.getY();                    
        }else if((t & 0x200) == 0x200) {
            DSSection tc = (DSSection)o;
            i[0] = tc.getX();
            i[1] = tc.getY();
        }else if((t & 0x40) == 0x40) {
        	if(t == 71){
                DSChartPlatform tc = (DSChartPlatform)o;
                i[0] = tc.getX();
                i[1] = tc.getY();
        	}                    
        }else if((t & 0x80) == 0x80) {
            DSPicture tc = (DSPicture)o;
            i[0] = tc.getX();
            i[1] = tc.getY();
        }else if((t & 0x100) == 0x100) {
        	DSField tc = (DSField)o;
        	if(tc.getStartLine() == 0){
                i[0] = tc.getX();
                i[1] = tc.getY();
        	}
        }
        return i;
    }

	/**
	 * Lays out a tabular by its cells' index properties. Cells sharing a position are grouped by y
	 * and x with groupContainers and spliced in with mergeInto, with their positions in keyInt
	 * updated. Each cell's own content grid from widthOfCell is then spliced into the result the
	 * same way nested containers are in _commu.
	 */
	private Object[][] layoutTabular(DSTabular dstt) throws JRStopEngineException, DocumentException {

    	int startRow, startCol;

        //1.Check the objects that transferred to Excel should be placed in very orders.
        List child = dstt.getChildren();
        int size = child.size();

        //key : DSTabularCell
        //value : int[]{row, col}
        Hashtable keyInt = new Hashtable();

        int maxRow = 0;
        int maxCol = 0;
        Vector sortedKey = new Vector();
        for (int k = 0; k < size; k++) {
            DSTabularCell dstc = (DSTabularCell)child.get(k);
            if (isExport(dstc)) {
                // Cells with a negative index are logged and left out.
                int curRow = getRowIndex(dstc);
                int curCol = getColumnIndex(dstc);
                if (curRow < 0 || curCol < 0) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2402311, (curRow + 1) + " * " + (curCol + 1));
                    }
                    continue;
                }
                if (curRow > maxRow) {
                    maxRow = curRow;
                }
                if (curCol > maxCol) {
                    maxCol = curCol;
                }
                int skSize = sortedKey.size();
                int j = 0;
                // Cells are kept ordered by row; a cell goes before the first one with a larger
                // row, so cells of one row keep their child order.
                for (; j < skSize; j++) {
                    Object key = sortedKey.get(j);
                    int[] ks = (int[])keyInt.get(key);
                    if (curRow < ks[0]) {
                        sortedKey.add(j, dstc);
                        break;
                    }
                }
                if (j == skSize) {
                    sortedKey.add(dstc);
                }
                keyInt.put(dstc, new int[] {curRow, curCol});
            }
        }


        //loop and fill
        int rows = maxRow + 1;
        // rows and cols are the largest indexes plus one.
        int cols = maxCol + 1;
        int sks = sortedKey.size();

        //collect all tabularCells which should be placed in the same position.
        boolean hasLink = false;
        Object[][] merge = new Object[rows][cols];
        for (int k = 0; k < sks; k++) {
            DSTabularCell dhc = (DSTabularCell)sortedKey.get(k);
            int[] si = (int[])keyInt.get(dhc);
            int row = si[0];
            int col = si[1];
            // A second cell at the same position turns the slot into a Vector and marks that
            // grouping is needed.
            if (merge[row][col] == null) {
                merge[row][col] = dhc;
            } else {
                if (merge[row][col] instanceof Vector) {
                    Vector tmp = (Vector)merge[row][col];
                    tmp.add(dhc);
                    merge[row][col] = tmp;
                } else {
                    Vector v = new Vector(2);
                    v.add(merge[row][col]);
                    v.add(dhc);
                    merge[row][col] = v;
                }
                hasLink = true;
            }
        }

        //collect all increased rows and cols only if has the situation of link.
        int stepRow = 0, stepCol = 0, exCol = 0;
        if (hasLink) {
            int stepDown = 0;
            // The loop also skips the stepDown rows that the previous row's grouping added.
            for (int r = 0; r < merge.length; r += stepDown, r++) {
                if (stepDown != 0) {
                    for (int m = r; m < merge.length; m++) {
                        for (int o = 0; o < merge[m].length; o++) {
                            if (merge[m][o] != null) {
                                if (merge[m][o] instanceof Vector) {
                                    Vector objs = (Vector)merge[m][o];
                                    for (int p = 0; p < objs.size(); p++) {
                                        Object ds = objs.get(p);
                                        int[] i = (int[])keyInt.get(ds);
                                        i[0] += stepDown;
                                        keyInt.put(ds, i);
                                    }
                                } else {
                                    Object ds = merge[m][o];
                                    int[] i = (int[])keyInt.get(ds);
                                    i[0] += stepDown;
                                    keyInt.put(ds, i);
                                }
                            }
                        }
                    }
                }
                // exCol keeps the most extra columns any earlier row gained; it is passed to
                // mergeInto with stepCol, the extra columns gained so far in this row.
                if (stepCol > exCol) {
                	exCol = stepCol;
        		}
        		stepCol = 0;
                stepDown = 0;
                for (int k = 0; k < merge[r].length; k++) {
                    if (merge[r][k] instanceof Vector) {
                        Vector v = (Vector)merge[r][k];
                        // Groups the cells sharing this slot into rows by y and columns by x, and
                        // moves each one in keyInt by its place in the group.
                        Object[][] o = groupContainers(v);
                        for (int i = 0; i < o.length; i++) {
                            for (int l = 0; l < o[i].length; l++) {
                                if (o[i][l] != null) {
                                    Object ds = o[i][l];
                                    int[] is = (int[])keyInt.get(ds);
                                    is[0] += i;
                                    is[1] += l;
                                    keyInt.put(ds, is);
                                }
                            }
                        }
                        // mergeInto returns the grown grid and, at index 1, the added rows and the
                        // group's extra columns.
                        Object[] os = mergeInto(merge, r, k, o, stepDown, exCol, stepCol);
                        merge = (Object[][])os[0];
                        int[] stepSpan = (int[])os[1];
                        int expandCol = stepSpan[1];
                        // The column loop skips past the group, and cells further right in this
                        // row are moved right by the same amount.
                        k += expandCol;
                        if (expandCol != 0) {
                            for (int m = k + 1; m < merge[r].length; m++) {
                                if (merge[r][m] != null) {
                                    if (merge[r][m] instanceof Vector) {
                                        Vector objs = (Vector)merge[r][m];
                                        for (int n = 0; n < objs.size(); n++) {
                                            Object ds = objs.get(n);
                                            int[] i = (int[])keyInt.get(ds);
                                            i[1] += expandCol;
                                            keyInt.put(ds, i);
                                        }
                                    } else {
                                        Object ds = merge[r][m];
                                        int[] i = (int[])keyInt.get(ds);
                                        i[1] += expandCol;
                                        keyInt.put(ds, i);
                                    }
                                }
                            }
                            stepCol += expandCol;
                        }
                        // The rows added by every group in this row are summed, so later rows can
                        // be moved down.
                        stepDown += stepSpan[0];
                    }
                }
            }
        }


        //place cells in really position
        Object[][] cook = null;
        // cook2 is the grid being built; it grows each time a cell's content is larger than one
        // cell.
        Object[][] cook2 = new Object[merge.length][merge[0].length];
        stepRow = 0;
        int widestCol = 0, stopCol = 0, howManyCol = 0, howManyRow = 0;
        DSTabularCell dhc;
        for (int k = 0; k < merge.length; k++) {


            //to add all cooked object's key rows.
            if (stepRow != 0) {
                // Cells in later rows are moved down by the rows the previous row gained.
                for (int m = k; m < merge.length; m++) {
                    for (int n = 0; n < merge[m].length; n++) {
                        Object obj = merge[m][n];
                        if (obj == null) {
                            continue;
                        }
                        int[] is = (int[])keyInt.get(obj);
                        is[0] += stepRow;
                        keyInt.put(obj, is);
                    }
                }
            }


            //should reset those the _following_ temporary variables to be zero at the beginning of each row's loop.
            stepRow = 0;
            // These counters track the current row only and start over for each row.
            howManyCol = 0;
            stopCol = 0;
            howManyRow = 0;


            int m = 0;
            for (; m < merge[k].length; m++) {
                // Cells further right in this row are moved right by the extra columns of the
                // previous cell's content.
                if (stopCol != 0) {
                    for (int n = m; n < merge[k].length; n++) {
                        Object obj = merge[k][n];
                        if (obj == null) {
                            continue;
                        }
                        int[] is = (int[])keyInt.get(obj);
                        is[1] += stopCol;
                        keyInt.put(obj, is);
                    }
                }


                //should reset this temporary variable to be zero at the beginning of each col's loop.
                stopCol = 0;

                Object object = merge[k][m];

                if (object == null) {
                    continue;
                }

                dhc = (DSTabularCell)object;
                int[] si = (int[])keyInt.get(dhc);
                // startRow here is the local declared at the top of the method, not the page
                // field.
                startRow = si[0];
                startCol = si[1];

                Object[][] horizontalCook = null;
                // Lays the cell's children out by index, without field merging.
                horizontalCook = widthOfCell(dhc);


                if (horizontalCook != null) {
                    if (horizontalCook.length == 1 && horizontalCook[0].length == 1) {
                        // A 1 by 1 content grid is stored in place without growing the grid.
                        cook2[startRow][startCol] = horizontalCook[0][0];
                        continue;
                    }


                    // Grows the grid as elsewhere: rows only beyond those already added in this
                    // row, and columns only past widestCol, the widest total of extra columns so
                    // far.
                    int u = horizontalCook.length - 1;
                    stopCol = horizontalCook[0].length - 1;
                    int a = 0, b = 0;

                    if (howManyRow < u) {
                        a = u - howManyRow;
                    }
                    if (u > stepRow) {
                        stepRow = u;
                    }


                    howManyCol += stopCol;
                    if (howManyCol > widestCol) {
                        b = howManyCol - widestCol;
                        widestCol = howManyCol;
                    }


                    rows += a;
                    cols += b;


                    cook = new Object[rows][cols];


                    //it should add those lines already stepped before firstly whose display position is
                    //before it's bust.
                    for (int l = 0; l < startRow; l++) {
                        // Rows above the cell are copied first.
                        System.arraycopy(cook2[l], 0, cook[l], 0, cook2[l].length);
                    }


                    //it should add those lines already firmed position successively whose display 
                    //position is after it goes back line.
                    for (int l = startRow + howManyRow + 1; l < cook2.length; l++) {
                        // Rows below the grown block move down by a.
                        System.arraycopy(cook2[l], 0, cook[l + a], 0, cook2[l].length);
                    }


                    int l = 0;
                    for (; l < horizontalCook.length; l++) {
                        // On the cell's row, cells right of it move right so they follow the
                        // content.
                        if (l == 0) {
                            if (startCol != 0) {
                                System.arraycopy(cook2[startRow], 0, cook[startRow], 0, startCol);
                            }

                            int few = cook2[startRow + l].length - startCol - 1;

                            if (few > 0) {
                                for (int w = 1; w <= few; w++) {
                                    int fromCol = w + startCol;
                                    int layoutEnd = startCol + horizontalCook[0].length - 1;
                                    if (cook2[startRow][fromCol] != null) {
                                        cook[startRow][w + layoutEnd] = cook2[startRow][fromCol];
                                    }
                                }
                            }

                        } else {
                            if (l <= howManyRow) {

                                if (cook2[l + startRow].length < startCol + 1) {
                                    int neededLength = startCol + 1;
                                }
                                if (startCol != 0) {
                                    System.arraycopy(cook2[l + startRow], 0, cook[l + startRow], 0, cook2[l + startRow].length);
                                }

                            }

                        }

                        // Copies content row l into place starting at the cell's column.
                        System.arraycopy(horizontalCook[l], 0, cook[l + startRow], startCol, horizontalCook[l].length);
                    }


                    // Rows of the grown block below the content are copied unchanged.
                    for (int tyu = l + startRow; tyu < startRow + howManyRow + 1; tyu++) {
                        System.arraycopy(cook2[tyu], 0, cook[tyu], 0, cook2[tyu].length);
                    }


                    //renew the array.
                    cook2 = cook;
                    howManyRow += a;
                }
            }
        }

        cook = null;
        sortedKey.clear();
        sortedKey = null;
        keyInt = null;
        return cook2;
    }

    private boolean columnMode = true;
    private boolean cellMode = false;
    private boolean enabled = true;
    private Hashtable stopTable;
    private long counter = 0;

    private Hashtable cellTable;

    private Object lastObject = null;

    private Hashtable mergeTable = null;

    /**
     * Pair of ints compared by value, used as a key for a position together with a size, for
     * example x and width.
     */
    class PDI {

        int p;

        int d;

        public PDI(int p, int d) {
            this.p = p;
            this.d = d;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PDI) {
                PDI pdi = (PDI) o;
                if (pdi.p == p && pdi.d == d) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Returns the same value for every PDI, which stays consistent with equals.
            return 0;
        }
    }

	private Hashtable workTable;

	private Hashtable templateColumns;
	/**
	 * the calculated row.
	 */
	private int rowOffset;

	private int widthLimit = Integer.MAX_VALUE;

	/**
	 * Tracks positions for numbered places: byIndex lists the PDIs seen for each index, current is
	 * the list for the last index used, and items restarts whenever a larger index than maxIndex
	 * is seen. byIndex must be assigned before addIndexed is called.
	 */
	class CRInfor {
		ArrayList items;

		ArrayList current;

		int maxIndex;

		Hashtable byIndex;

		boolean active;

		void addIndexed(PDI pdi, int index) {
			// A new largest index restarts items with this PDI and makes addItem add to it again.
			if (index > maxIndex) {
				maxIndex = index;
				items = new ArrayList();
				items.add(pdi);
				active = true;
			}
			Integer ii = new Integer(index);
			current = (ArrayList) byIndex.get(ii);
			if (current == null) {
				current = new ArrayList(4);
				byIndex.put(ii, current);
			}
			// PDI equality keeps the same position and size from being listed twice.
			if (!current.contains(pdi))
				current.add(pdi);
		}

		void addItem(PDI pdi) {
			// After deactivate, addItem only updates the current list.
			if (active)
				items.add(pdi);
			if (!current.contains(pdi))
				current.add(pdi);
		}

		void deactivate() {
			active = false;
		}
	}

	// Places innerContainer into container at (rowindex, offset), growing the grid where needed.
	// Returns the grid and the size information {addedRows, innerCols, containerRows, containerColumns}.
	private Object[] mergeInto(Object[][] container, int rowindex, int offset, Object[][] innerContainer, int innerIndex,
			int containerRows, int containerColumns) {

		// sizes starts as {0, 0, containerRows, containerColumns}; the first two are filled below.
		int[] sizes = new int[] { 0, 0, containerRows, containerColumns };
		Object[] excelTable = new Object[2];
		excelTable[1] = sizes;
		// A null inner grid leaves the container unchanged.
		if (innerContainer == null) {
			excelTable[0] = container;
			return excelTable;
		}
		// A 1 by 1 inner grid is stored in place and the grid keeps its size.
		if (innerContainer.length == 1 && innerContainer[0].length == 1) {
			container[rowindex][offset] = innerContainer[0][0];
		}
		else {
			int innerRows = innerContainer.length - 1;
			int innerCols = innerContainer[0].length - 1;
			int rowWidth = container.length;
			int colWidth = container[0].length;
			int newcolWidth = 0;
			int newrowWidth = 0;
			// Rows are added only beyond the innerIndex rows already added for this row.
			if (innerIndex < innerRows) {
				newrowWidth = innerRows - innerIndex;
				sizes[0] = newrowWidth;
			}
			sizes[1] = innerCols;
			// The grid widens by the amount that containerRows plus the inner grid's extra columns
			// exceeds containerColumns.
			if ((containerRows + innerCols) > containerColumns) {
				newcolWidth = containerRows + innerCols - containerColumns;
			}
			colWidth = colWidth + newcolWidth;
			Object[][] newContainer = new Object[rowWidth + newrowWidth][colWidth];
			for (int i = 0; i < rowindex; i++) {
				System.arraycopy(container[i], 0, newContainer[i], 0, container[i].length);
			}
			for (int i = rowindex + innerIndex + 1; i < container.length; i++) {
				System.arraycopy(container[i], 0, newContainer[i + newrowWidth], 0, container[i].length);
			}
			int i = 0;
			for (i = 0; i < innerContainer.length; i++) {
				// On the first row, cells right of offset move right so they follow the inner
				// grid: with offset 1 and an inner width of 3, cells 2 to 4 move to 4 to 6.
				if (i == 0) {
					if (offset != 0) {
						System.arraycopy(container[rowindex], 0, newContainer[rowindex], 0, offset);
					}
					int rightIndex = container[rowindex + i].length - offset - 1;
					if (rightIndex > 0) {
						System.arraycopy(container[rowindex], offset + 1, newContainer[rowindex],
								offset + innerContainer[0].length, rightIndex);
					}
				}
				else if (i <= innerIndex) {
					int rightIndex = container[i + rowindex].length < offset + 1 ? offset + 1 : innerCols + offset + 1;
					if (offset != 0) {
						System.arraycopy(container[i + rowindex], 0, newContainer[i + rowindex], 0,
								container[i + rowindex].length);
					}
				}
				// Copies inner row i into place starting at offset.
				System.arraycopy(innerContainer[i], 0, newContainer[i + rowindex], offset, innerContainer[i].length);
			}
			// Rows of the block added earlier below the inner grid are copied unchanged.
			for (int m = i + rowindex; (m < rowindex + innerIndex + 1); m++) {
				System.arraycopy(container[m], 0, newContainer[m], 0, container[m].length);
			}
			container = newContainer;
			innerIndex = innerIndex + newrowWidth;
		}
		excelTable[0] = container;
		return excelTable;

	}

	// Groups the containers into rows by their Y position, ordered by X (then by area) within a row.
	private Object[][] groupContainers(List containerList) {
		Object[][] result = null;
		if (containerList == null || containerList.size() == 0) {
			return result;
		}
		// Groups containers by exact y. ordinateArray keeps the distinct y values sorted, with
		// Integer.MAX_VALUE in unused slots, and length is the size of the largest group.
		// Containers at (20,10), (0,10) and (5,40) give {{(0,10), (20,10)}, {(5,40), null}}.
		int sum = containerList.size();
		Hashtable groupByOrdinateContainer = new Hashtable(5);
		Vector vector = null;
		int length = 1;
		int[] ordinateArray = new int[sum];
		for (int i = 0; i < sum; i++) {
			ordinateArray[i] = Integer.MAX_VALUE;
		}
		for (int i = 0; i < sum; i++) {
			DSContainer temp = (DSContainer) containerList.get(i);
			int ordinate = ((DSContainer) temp).getY();
			String key = ordinate + "";
			if (!groupByOrdinateContainer.containsKey(key)) {
				groupByOrdinateContainer.put(key, temp);
				for (int j = 0; j < sum; j++) {
					// Inserts the new y before the first larger entry, shifting the rest right and
					// dropping the last slot.
					if (ordinate < ordinateArray[j]) {
						System.arraycopy(ordinateArray, j, ordinateArray, j + 1, sum - j - 1);
						ordinateArray[j] = ordinate;
						break;
					}
				}
			}
			else {
				Object obj = groupByOrdinateContainer.get(key);
				if (obj instanceof Vector) {
					vector = (Vector) obj;
					if (length < vector.size() + 1) {
						length = vector.size() + 1;
					}
					int m = 0;
					for (m = 0; m < vector.size(); m++) {
						DSContainer container = (DSContainer) vector.get(m);
						// Within a group containers are ordered by x; at equal x the one with the
						// smaller area goes first.
						if (container.getX() > temp.getX()) {
							vector.add(m, temp);
							break;
						}
						else if (container.getX() == temp.getX()) {
							if ((temp.getWidth() * temp.getHeight()) < (container.getHeight() * container.getWidth())) {
								vector.add(m, temp);
								break;
							}
						}
					}
					if (m == vector.size()) {
						vector.add(temp);
					}
					groupByOrdinateContainer.put(key, vector);
				}
				else {
					vector = new Vector(2);
					DSContainer container = (DSContainer) groupByOrdinateContainer.get(key);
					int x1 = container.getX();
					int x2 = temp.getX();
					if (x1 < x2) {
						vector.add(container);
						vector.add(temp);
					}
					else if (x1 > x2) {
						vector.add(temp);
						vector.add(container);
					}
					else {
						// At equal x the container with the larger area goes second.
						if ((temp.getWidth() * temp.getHeight()) > (container.getHeight() * container.getWidth())) {
							vector.add(container);
							vector.add(temp);
						}
						else {
							vector.add(temp);
							vector.add(container);
						}

					}
					length = 2;
					groupByOrdinateContainer.put(key, vector);
				}
			}

		}
		Object[][] resultByXY = new Object[groupByOrdinateContainer.size()][length];
		for (int itemIndex = 0; itemIndex < ordinateArray.length; itemIndex++) {
			int ordinate = ordinateArray[itemIndex];
			String key = ordinate + "";
			// Stops at the first unused slot of ordinateArray.
			if (!groupByOrdinateContainer.containsKey(key)) {
				break;
			}
			Object obj = groupByOrdinateContainer.get(key);
			if (obj instanceof Vector) {
				vector = (Vector) obj;
				for (int j = 0; j < vector.size(); j++) {
					resultByXY[itemIndex][j] = vector.get(j);
				}
			}
			else {
				resultByXY[itemIndex][0] = obj;
			}
		}
		return resultByXY;
	}

	private Object[][] widthOfCell(DSTabularCell parent) throws JRStopEngineException, DocumentException {
		// Lays out the tabular cell's children by index at row 0 without merging fields.
		return layoutChildrenAtFirstColumn(parent, 0, false, false);
	}

	private Object[][] tableObjectArray(DSTableObject obj, int startRow, int startCol, int fillRow)
			throws JRStopEngineException {
		if (true) {
			// The table object is laid out by the table layout helper, given the object's row and
			// column, the fill row and the current sheet's number and name.
			ExcelInfo excelInfo = new ExcelInfo();
			excelInfo.setOjectRowIndex(startRow);
			excelInfo.setObjectColIndex(startCol);
			excelInfo.setCurrentRow(fillRow);
			excelInfo.setCurSheet(this.sheetCount, this.getCurSheetName());
			return excelTable.getTableObject(obj, excelInfo);
		}

		List children = obj.getChildren();
		DSTemplatible template = obj.getTemplate();
		workTable.clear();
		Hashtable hash = (Hashtable) templateColumns.get(template);
		int row, col;
		row = fillRow;
		col = startCol;
		boolean isHorizontal = obj.isHorizontal();
		Object[][] result = null;
		int len = children.size();
		boolean rFlag = excelFormular.hasSubSummary(obj);
		row = row + startRow;
		for (int i = 0; i < len; i++) {
			JRObjectResult cc = (JRObjectResult) children.get(i);
			if (isGroup(cc)) {
				if (rFlag) {
					addSubSummary(cc);
				}
			} else {
				excelFormular.hasSubSummary(obj);
				Object[][] tmp = rowArray((DSTableRow) cc, hash);
				if (tmp != null) {
					result = appendRows(row, col, result, tmp, false, rFlag,
							isHorizontal, obj);
					row = row + (tmp.length);
				}
			}
		}
		return result;
	}

	private Object[][] rowArray(DSTableRow row, Hashtable hash) {
		List cells = row.getChildren();
		Object[][] temp = null;
		for (int i = 0; i < cells.size(); i++) {
			DSTableCell cell = (DSTableCell) cells.get(i);
			PDI pdi = new PDI(cell.getX(), cell
					.getWidth());
			Short colNo = (Short) hash.get(pdi);
			temp = this.mergeColumns(temp, this.cellGrid(cell), colNo
					.shortValue());
		}
		return temp;
	}

	/**
	 * Places from at column colNo to the right of into and returns a grid as high as the higher
	 * one. An into of 2 by 3 and a from of 1 by 2 at colNo 3 give 2 by 5; a null grid returns the
	 * other.
	 */
	private Object[][] mergeColumns(Object[][] into, Object[][] from, short colNo) {
		if (into == null) {
			return from;
		}

		if (from == null) {
			return into;
		}

		int maxColSize = 0;
		for (int i = 0; i < from.length; i++) {
			if (from[i].length > maxColSize) {
				maxColSize = from[i].length;
			}
		}
		Object[][] temp = new Object[(into.length > from.length) ? into.length
				: from.length][colNo + maxColSize];
		for (int i = 0; i < into.length; i++) {
			for (int j = 0; j < into[i].length; j++) {
				temp[i][j] = into[i][j];
			}
		}

		for (int i = 0; i < from.length; i++) {
			for (int j = 0; j < from[i].length; j++) {
				temp[i][j + colNo] = from[i][j];
			}
		}
		return temp;
	}

	/**
	 * Places a table cell's fields, pictures and charts by their indexes; pictures and charts
	 * extend the grid by their spans but are stored at their start cell. A cell without children
	 * gives null.
	 */
	private Object[][] cellGrid(DSTableCell cell) {
		List children = cell.getChildren();
		if (children.size() == 0) {
			return null;
		}

		int maxRowNo = -1;
		int maxColNo = -1;
		Hashtable objPosInfor = new Hashtable();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult res = (JRObjectResult) children.get(i);
			PDI pdi;
			int hashType = res.getObjectType();
			int rowNo = 0;
			int colNo = 0;
			if ((hashType & 0x100) == 256) {
				colNo = this.getColumnIndex(res);
				rowNo = this.getRowIndex(res);
				pdi = new PDI(rowNo, colNo);
				objPosInfor.put(res, pdi);
			} else if ((hashType & 0x80) == 128 || res.getObjectType() == 71) {
				colNo = this.getColumnIndex(res);
				rowNo = this.getRowIndex(res);
				pdi = new PDI(rowNo, colNo);
				objPosInfor.put(res, pdi);
				colNo = colNo + this.getColumnSpan(res);
				rowNo = rowNo + this.getRowSpan(res);
			}
			if (rowNo > maxRowNo) {
				maxRowNo = rowNo;
			}
			if (colNo > maxColNo) {
				maxColNo = colNo;
			}
		}
		if (maxRowNo == -1 || maxColNo == -1)
			return null;
		else {
			Object[][] result = new Object[maxRowNo + 1][maxColNo + 1];
			Enumeration objs = objPosInfor.keys();
			while (objs.hasMoreElements()) {
				Object child = objs.nextElement();
				PDI temp = (PDI) objPosInfor.get(child);
				result[temp.p][temp.d] = child;
			}
			return result;
		}
	}

	private Object[][] chartInfo(DSTableObject parent) throws JRStopEngineException {
		// Lays out the table object with row, column and fill row all 0.
		return tableObjectArray(parent, 0, 0, 0);
	}

	/**
	 * Records where a table cell's exportable children sit. A single child adds its x and width
	 * and its y and height under index 1. With several children the distinct bands are counted in
	 * each direction, the first child is added with those counts as its index, and later children
	 * are added only in a direction that has more than one band. Returns whether anything was
	 * recorded.
	 */
	private boolean collectFormulaObjects(DSTableCell cell, CRInfor colPos, CRInfor rowPos) {
		List children = cell.getChildren();
		colPos.deactivate();
		rowPos.deactivate();
		if (children != null) {
			int size = children.size();

			if (size == 0) {
				return false;
			}

			if (size == 1) {
				if (this.isExport((JRObjectResult) children.get(0))) {
					JRVisiableResult result = (JRVisiableResult) children.get(0);
					int x = result.getX();
					int y = result.getY();
					int width = result.getWidth();
					int height = result.getHeight();
					colPos.addIndexed(new PDI(x, width), 1);
					rowPos.addIndexed(new PDI(y, height), 1);
					return true;
				}
				return false;
			}

			Vector formulaObjects = new Vector(size);
			Hashtable xPosDims = new Hashtable(size);
			Hashtable yPosDims = new Hashtable(size);
			for (int i = 0; i < size; i++) {
				JRObjectResult childObj = (JRObjectResult) children.get(i);
				if (isExport(childObj)) {
					JRVisiableResult child = (JRVisiableResult) childObj;
					int x = child.getX();
					int y = child.getY();
					int width = child.getWidth();
					int height = child.getHeight();
					String yName = y + "*" + height;
					String xName = x + "*" + width;
					formulaObjects.add(child);

					if (xPosDims.get(yName) == null) {
						xPosDims.put(yName, new PDI(y, height));
					}
					if (yPosDims.get(xName) == null) {
						yPosDims.put(xName, new PDI(x, width));
					}
				}
			}
			// xPosDims holds vertical positions and yPosDims horizontal ones; countLocations
			// replaces each with band numbers and returns how many bands there are.
			int xPos = countLocations(xPosDims);
			int yPos = countLocations(yPosDims);
			xPosDims.clear();
			xPosDims = null;
			yPosDims.clear();
			yPosDims = null;
			for (int i = 0; i < formulaObjects.size(); i++) {
				JRVisiableResult child = (JRVisiableResult) formulaObjects.get(i);
				int x = child.getX();
				int y = child.getY();
				int width = child.getWidth();
				int height = child.getHeight();
				if (i == 0) {
					colPos.addIndexed(new PDI(x, width), yPos);
					rowPos.addIndexed(new PDI(y, height), xPos);
				} else {
					if (xPos > 1) {
						rowPos.addItem(new PDI(y, height));
					}
					if (yPos > 1) {
						colPos.addItem(new PDI(x, width));
					}
				}
			}
			return true;
		}
		return false;
	}

	// Sorts the entries and numbers them into bands, replacing the table's content with
	// key -> band number. Returns the number of bands.
	private int countLocations(Hashtable sequences) {
		// Orders the entries by p, with a larger d first on ties, then numbers them into bands: an
		// entry starts a new band when its p reaches the previous band start's p plus half its d.
		// Entries (0,20), (5,10) and (30,10) give bands 0, 0 and 1, so 2 is returned. The table is
		// refilled with positionKey to band number.
		if (sequences.size() == 0) {
			return 0;
		}

		PDI pdis[] = new PDI[sequences.size()];
		int index = 0;
		for (Enumeration en = sequences.elements(); en.hasMoreElements(); index++) {
			PDI pdi = (PDI) en.nextElement();
			int place = 0;
			for (place = 0; place < index; place++) {
				if (pdi.p < pdis[place].p) {
					break;
				} else if (pdi.p == pdis[place].p && pdi.d > pdis[place].d) {
					break;
				}
			}
			System.arraycopy(pdis, place, pdis, place + 1, index - place);
			pdis[place] = pdi;
		}

		int pos = pdis[0].p + pdis[0].d / 2;
		sequences.clear();
		int ordinal = 0;
		sequences.put(positionKey(pdis[0]), new Integer(ordinal));
		for (int i = 0; i < index; i++) {
			if (pdis[i].p < pos) {
				sequences.put(positionKey(pdis[i]), new Integer(ordinal));
			} else {
				sequences.put(positionKey(pdis[i]), new Integer(++ordinal));
				pos = pdis[i].p + pdis[i].d / 2;
			}
		}
		index = ordinal + 1;
		return index;
	}

	private String positionKey(PDI pdi) {
		// Same "p*d" form as the keys built in collectFormulaObjects.
		return pdi.p + "*" + pdi.d;
	}

	private void exportBody(DSBody body) throws IOException, JRStopEngineException,
			DocumentException {
		// addRows writes the body's grid at rowOffset and moves rowOffset past it.
		Object[][] result = _commu(body);
		addRows(result);
	}

	private void summarize(JRObjectResult hostObject) throws IOException {
		// Passes the current sheet number so summary formulas can refer to it.
		excelFormular.getSummary(hostObject, sheetCount);
	}

	private void addSubSummary(JRObjectResult child) {
		excelFormular.getSubRSum(child);
	}

	private void addShapeInfo(DSShape shape, int level) throws DocumentException {
		ExcelShapeInfo shapeInfo;
		LocInfo locInfo;
		// Shapes that cannot be placed give no location and are skipped.
		locInfo = shapeLocation(shape);
		if (locInfo != null) {
			shapeInfo = getShapeProp(shape, locInfo);
			this.sheet.addShape(shapeInfo, locInfo);
		}
	}

	/**
	 * Finds the sheet cells of a shape from its one-based attach cells. Inside a subreport layout,
	 * the anchors are entries of the position list on top of subReportVectors, plus rowOffset.
	 * Otherwise they are sections of the page, offset by the start row objectIndex recorded for
	 * them. A hidden anchor section gives null.
	 */
	private LocInfo shapeLocation(DSShape shape) {
		int startColumn;
		int startRow;
		int stopColumn;
		int stopRow;
		try {
			startColumn = ((Integer) shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
			startRow = ((Integer) shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
			stopColumn = ((Integer) shape.getPropertyByName("BottomAttachCol")
					.getObject()).intValue() - 1;
			stopRow = ((Integer) shape.getPropertyByName("BottomAttachRow")
					.getObject()).intValue() - 1;
		} catch (ArrayIndexOutOfBoundsException e) {
			stopRow = 0;
			stopColumn = 0;
			startRow = 0;
			startColumn = 0;
		}
		if (startColumn < 0 || stopColumn < 0 || startRow < 0 || stopRow < 0) {
			return null;
		}
		// convert attachRow using DataSection's heights and tablePart's
		// positions.
		JRVisiableResult topSect;
		JRVisiableResult bottomSect;
		int topAttachIndex;
		int bottomAttachIndex;
		topAttachIndex = shape.getTopAttachIndex();
		bottomAttachIndex = shape.getBottomAttachIndex();
		Vector vec = null;
		if (subReportVectors == null || subReportVectors.empty()) {
			vec = null;
		} else {
			vec = (Vector) subReportVectors.peek();
		}
		int[] loc = null;
		int[] loc2 = null;
		if (vec == null || vec.isEmpty()) {
			if (topAttachIndex == -1 && bottomAttachIndex == -1) {
				topSect = null;
				bottomSect = null;
			} else {
				Containable parent = shape.getParent();
				// Climbs the parents until the page, whose objects are indexed by the attach
				// indexes.
				while (!(parent instanceof DSPage)) {
					parent = ((JRObjectResult) parent).getParent();
				}
				topSect = topAttachIndex == -1 ? null
						: (JRVisiableResult) ((DSPage) parent)
								.getObject(topAttachIndex);
				bottomSect = bottomAttachIndex == -1 ? null
						: (JRVisiableResult) ((DSPage) parent)
								.getObject(bottomAttachIndex);
			}

		} else {
			// The attach indexes select entries of the position list; a shape with TopAttachRow 3
			// anchored to an entry at row 40, with rowOffset 0, starts at row 42.
			loc = topAttachIndex == -1 ? null : (int[]) vec
					.elementAt(topAttachIndex);
			loc2 = bottomAttachIndex == -1 ? null : (int[]) vec
					.elementAt(bottomAttachIndex);

			if (loc != null) {
				startColumn += loc[1];
				startRow += loc[0] + rowOffset;
			}
			if (loc2 != null) {
				stopColumn += loc2[1];
				stopRow += loc2[0] + rowOffset;
			}
			return factory.createLocInfo(startColumn, startRow, stopColumn, stopRow);
		}
		if (topSect != null) {
			if (getInvisible(topSect)) {
				return null;
			}
			if (topSect instanceof DSSection) {
				// Section start rows come from objectIndex, which must hold every DSSection used
				// as an anchor.
				startRow = startRow + ((Integer) this.objectIndex.get(topSect)).intValue();
			}
		} else {

			// Without a top anchor, the shape starts at the page's first row, not offset by it.
			startRow = this.startRow;
		}
		if (bottomSect != null) {
			if (getInvisible(bottomSect)) {
				return null;
			}
			if (bottomSect instanceof DSSection) {
				stopRow = stopRow + ((Integer) this.objectIndex.get(bottomSect)).intValue();
			}
		} else {

			// Without a bottom anchor the shape ends at the page's last row.
			stopRow = this.pageRows;
		}

		return factory.createLocInfo(startColumn, startRow, stopColumn, stopRow);
	}

	private void emptyWithWidth(int len, String charName, int width, int style) {
		// Turns the text and width into a column width and keeps the larger of it and the current
		// width.
		int l = getWidth(charName, width, style);
		setColumnWidth(len, (short) l);
	}

	private void emptyForResult(int len, String charName, JRObjectResult res) {
		int width;
		// Paragraphs use their own width, other results their Width property; the font size comes
		// from FontSize.
		if (res instanceof DSParagraph) {
			width = ((DSParagraph) res).getWidth();
		} else {
			width = getIntPropertyByName(res, "Width");
		}
		int fontSize = getIntPropertyByName(res, "FontSize");
		emptyWithWidth(len, charName, width, fontSize);

	}
	   
	private short[] columnWidths;
				
	private Hashtable lookupTable;		
	private void setColumnWidth(int colIndex, int width){
		// Converts the width to inches and scales by 3898.8, so 1 inch gives 3898; a result of 0
		// or less, or above Short.MAX_VALUE, becomes Short.MAX_VALUE.
		int widthinPoints = (int)(Unit.convertUnitToInch(width)*3898.8);
		if ((widthinPoints > Short.MAX_VALUE) || (widthinPoints <= 0))
			widthinPoints = Short.MAX_VALUE;
		keepMaxColumnWidth(colIndex, (short) widthinPoints);
	}

	private void keepMaxColumnWidth(int colIndex, short widthinPoints){
		// Widths only grow; colIndex must lie inside columnWidths, which addRows sizes to the row
		// being written.
		if (columnWidths != null) {
			if (columnWidths[colIndex] < widthinPoints)
				columnWidths[colIndex] = widthinPoints;
		}
	}
	
	/**
	 * Writes one grid object at sheet row _r + rowOffset and column _c, choosing the writer by
	 * object type. Pictures, charts, maps and image links are queued on imageStack and written by
	 * addRows after all cells.
	 */
	private void addResult(JRObjectResult result, int _r, int _c)
		throws IOException, JRStopEngineException, DocumentException
	{
		int type = result.getObjectType();
		if(type==4096){
			Color[] colors = new Color[3]; // foreColor, backColor
			// A hyperlink result without a display image takes its foreground and background
			// colors; the other entries stay null.
			if(result instanceof JHyperLinkRslt && getImagePropertyByName(result, "displayImage") == null){
				Color foreColor = getColorPropertyByName(result, "foreground");		
				Color backColor = getColorPropertyByName(result, "background");
				colors[0] = foreColor;
				colors[1] = backColor;
			}			
			Column column = new Column(_c, result.toString(), colors, result, _locale,
					imageEngine, isColumned, excelCache);
			// addLinkOrCell is given the grid row, since it adds rowOffset itself.
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, result, _r, _c);	
		}else if((type & 256)== 256){
				writeField((DSField)result,_r+rowOffset,_c);
				
		}else if (type == 262183){
			addMultiValue((DSMultiValueContainer)result ,_r+rowOffset,_c);
		}else if((type & 64)== 64){
			// The chart covers its ColumnNumber and RowNumber. If registration stored an error
			// image it is queued as an image; otherwise the chart information is added to the
			// sheet. Both are removed from their maps, so each chart is written once.
			String chartName = getChartInfoKey((DSChartPlatform)result);
			int firstRow = _r+rowOffset;
			int lastRow = firstRow + getBottomAttachIndex(result);
			int firstCol = _c;
			int lastCol = firstCol + getCell(result);
			LocInfo loc = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);
			Image image = (Image)chartImages.get(chartName);
			if(image!=null){
				if(imageStack==null)imageStack = new Stack<Object>();
				imageStack.push(new ImageCell(loc,(Image)chartImages.remove(chartName)));
			}else {
				ChartInfoStore cis = (ChartInfoStore)chartInfoStores.remove(chartName);
				if(cis!=null){
					this.sheet.addChart(cis.chartInfo, loc);
				}
			}
		}else if((type & 128) == 128){
				int firstRow = _r+rowOffset;	  
				short recordSize = (short)(getCell(result));
				int firstCol = _c ;		
				// A picture without a column span takes one column, widened to the picture: 1 inch
				// gives about 3686.
				if(recordSize <= 0){
					recordSize = 1;
					if(columnWidths!=null){
						int colWidth = (int)(Unit.convertUnitToInch(((DSPicture)result).getWidth())*72D*256D/5D);
						if(colWidth>Short.MAX_VALUE)colWidth = Short.MAX_VALUE;
						if(columnWidths[firstCol]<colWidth)columnWidths[firstCol] = (short)colWidth;
					}
				}
				int lastCol = firstCol + recordSize;
				
				int height = getBottomAttachIndex(result);
				// A picture without a row span takes one row set to its height: 1 inch gives 1440.
				if(height<=0){
					height = 1;
					int rowHeight = (int)(Unit.convertUnitToInch(((DSPicture)result).getHeight())*72D*20D);
					if(rowHeight>Short.MAX_VALUE)rowHeight = Short.MAX_VALUE;
					setRowHeight(firstRow,(short)rowHeight);				
				}
				int lastRow = firstRow + height;
				LocInfo location = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);				
				if(imageStack==null)imageStack = new Stack<Object>();
				PictureInfo picInfor = (PictureInfo)new Column(0, "", null, result, curBaseComm, linkedComm, imageEngine, isColumned, excelCache)
				.getField(0,factory);
				picInfor.setLoc(location);
				imageStack.push(picInfor);
		}else if (result instanceof DSTextObj){
				String objectValue = "";
				DSField lastField = null;
				Vector childResults = ((DSTextObj)result).getChildren();

				// Text of exported fields is joined into one cell styled by the first field that
				// is not a database field; exported pictures inside are queued at the same cell
				// with their own spans.
				for (int i = 0; i < childResults.size(); ++i) {
					JRObjectResult rslt = (JRObjectResult)childResults.elementAt(i);
					int rsltType = rslt.getObjectType();
					if(!isExport(rslt))continue;
					if((rsltType & 128)==128){
						int firstRow = _r+rowOffset;
						int firstCol = _c ;
						int lastRow = firstRow + getBottomAttachIndex(rslt);
						int lastCol = firstCol + getCell(rslt);
						LocInfo loc = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);
						if(imageStack==null)imageStack = new Stack<Object>();
						ImageCell tmp = new ImageCell(loc,(DSPicture)rslt);
						imageStack.push(tmp);
					}else if ((rsltType & 256) == 256) {
						objectValue += rslt.toString();
						if ((lastField == null) &&
						(!(rslt instanceof DSDBField)))
							lastField = (DSField)rslt;
					}
				}
				emptyForResult(_c, objectValue, result);
				writeCell(lastField, objectValue,_r+rowOffset,_c,false);
		}
		else if (type == 262178){
			DSParagraph field = (DSParagraph)result;
			// The paragraph's joined text goes into one cell, and the column widens to fit it.
			String value = getParagraphValue(field);
			emptyForResult(_c, value, field);
			addParagraph(field, value, _r+rowOffset, _c);
		}
		else if(type==40){						
			int firstRow = _r + rowOffset;
			int lastRow = firstRow + 1;
			int firstCol = _c;
			int lastCol = firstCol + 1;
			
			// The map takes one cell. Its height of 1 inch gives 1440 and its width of 1 inch
			// gives 3686 divided by 1.42, about 2595, each capped at Short.MAX_VALUE; the column
			// and row grow to fit, and nothing is queued when no image is produced.
			LocInfo location = factory.createLocInfo(firstCol, firstRow, lastCol, lastRow);
			if (imageStack == null) imageStack = new Stack<Object>();
			
			DSMap map = (DSMap) result;
			JReportMap chartGenerator = new JReportMap();
			Image image = chartGenerator.getMapImage(map);
			if(image!=null){
				int imageWidth = getIntPropertyByName(map, "Width");
				
				int imageHeight = getIntPropertyByName(map, "Height");
				int xlsImageHeight = (int)(Unit.convertUnitToInch(imageHeight)*72*100/5);
				int xlsImageWidth = (int)(Unit.convertUnitToInch(imageWidth)*72*256/5);
				xlsImageWidth = (int)(xlsImageWidth/1.42);
				if(xlsImageWidth>Short.MAX_VALUE)xlsImageWidth = Short.MAX_VALUE;
				if(xlsImageHeight>Short.MAX_VALUE)xlsImageHeight = Short.MAX_VALUE;
				
				short extraWidth = (short)xlsImageWidth;
				if(columnWidths!=null &&columnWidths[firstCol]<extraWidth)columnWidths[firstCol] = extraWidth;
				
				setRowHeight(firstRow,(short)xlsImageHeight);
				
				imageStack.push(new ImageCell(location, image));
			} 
		}
		else if(type == 33554465){						
			int firstRow = _r + rowOffset;
			int lastRow = firstRow + 1;
			int firstCol = _c;
			int lastCol = firstCol + 1;
			
			// Same placement and sizing as the map above.
			LocInfo location = factory.createLocInfo(firstCol, firstRow, lastCol, lastRow);
			if (imageStack == null) imageStack = new Stack<Object>();
			
			DSGMap map = (DSGMap) result;
			JReportGoogleMap chartGenerator = new JReportGoogleMap();
			Image image = chartGenerator.getMapImage(map);
			if(image!=null){
				int imageWidth = getIntPropertyByName(map, "Width");
				
				int imageHeight = getIntPropertyByName(map, "Height");
				int xlsImageHeight = (int)(Unit.convertUnitToInch(imageHeight)*72*100/5);
				int xlsImageWidth = (int)(Unit.convertUnitToInch(imageWidth)*72*256/5);
				xlsImageWidth = (int)(xlsImageWidth/1.42);
				if(xlsImageWidth>Short.MAX_VALUE)xlsImageWidth = Short.MAX_VALUE;
				if(xlsImageHeight>Short.MAX_VALUE)xlsImageHeight = Short.MAX_VALUE;
				
				short extraWidth = (short)xlsImageWidth;
				if(columnWidths!=null &&columnWidths[firstCol]<extraWidth)columnWidths[firstCol] = extraWidth;
				
				setRowHeight(firstRow,(short)xlsImageHeight);
				
				imageStack.push(new ImageCell(location, image));
			} 
		}
		else if (type == 65540) {
			DSFilterControl filterControl = (DSFilterControl) result;
			Render render = filterControl.getRender();
			// Filter controls, navigation buttons and sliders are written from their render
			// through Column.
			Column column = new Column(_c, null, null,
					render, _locale, imageEngine, isColumned, excelCache);
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, filterControl, _r, _c);	
		}else if (type == 65541){
			DSNavigateButton navButton = (DSNavigateButton) result;
			Render render = navButton.getRender();
			Column column = new Column(_c, null, null,
					render, _locale, imageEngine, isColumned, excelCache);
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, navButton, _r, _c);	
		}else if (type == 65542){
			DSSlider slider = (DSSlider) result;
			Render render = slider.getRender();
			Column column = new Column(_c, null, null,
					render, _locale, imageEngine, isColumned, excelCache);
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, slider, _r, _c);	
		}	
		else if (JRLog.isAd()) {/* new result add here*/
			JRLog.print(
					"now can not treat this object : " + result + " when exporting line 1730 ");
		}	
	}

	private void addLinkOrCell(Object fld, JRObjectResult result, int _r, int _c)
	throws DocumentException {
		// An image link with both RowNumber and ColumnNumber spans them, using 2 for a span below
		// 1; otherwise it takes one cell and the column widens to the image width. It is queued on
		// imageStack, while a plain cell is added at once.
		if (fld instanceof ImageLink) {
			int firstRow = _r + rowOffset;
			int lastRow = firstRow;
			int firstCol = _c;
			int lastCol = firstCol;
			if (result.getPropertyByName("ColumnNumber") != null
					&& result.getPropertyByName("RowNumber") != null) {
				int endCol = getCell(result);
				int endRow = getBottomAttachIndex(result);
				if (endCol < 1) {
					endCol = 2;
				}
				if (getBottomAttachIndex(result) < 1) {
					endRow = 2;
				}
				lastCol = firstCol + endCol;
				lastRow = firstRow + endRow;
			} else {
				int width = ((ImageLink) fld).width;
				int height = ((ImageLink) fld).height;
				setColumnWidth(_c, width);
				lastCol = _c + 1;
				lastRow = firstRow + 1;
			}
			LocInfo location = factory.createLocInfo(_c, firstRow, lastCol, lastRow);
			((ImageLink) fld).setLoc(location);
			if (imageStack == null)
				imageStack = new Stack<Object>();

			imageStack.push(fld);
		} else if (fld instanceof ExcelCell) {
			this.sheet.addCell((ExcelCell) fld);
		}
	}

	private void addParagraph(DSParagraph ds, String text, int _r,
			int _c) throws JRStopEngineException,DocumentException
	{
		Color[] colors = getParagraphColor(ds);
		// _r is already a sheet row here.
		Object fld = new Column(_c,text,colors,ds,curBaseComm,linkedComm,true,imageEngine,isColumned,excelCache)
		.getField(_r,factory);
		if (fld instanceof ExcelCell) {
			this.sheet.addCell((ExcelCell)fld);
		}
		else if (JRLog.isAd())
			JRLog.print("Produce the multivalue container value error");
	}
	
	private void addMultiValue(DSMultiValueContainer result, int _r, int _c)
	throws JRStopEngineException, DocumentException{
		Color[] colors = new Color[3];
		Render render = result.getRender();
		// Nothing is written when the render gives no value.
		String str = getRenderValue(render,null);
		if(str!=null){
			emptyForResult(_c, str, result);
			Color color = getColorPropertyByName(result, "Background");
			// Text is black on the result's Background color; a list render is passed to Column as
			// true.
			colors[0] = Color.black;
			colors[1] = color;
			Column column = null;
			boolean written1 = render instanceof RenderList;
			if (written1)
				column = new Column(_c, str, colors, result, curBaseComm, linkedComm, true, imageEngine, isColumned, excelCache);
			else
				column = new Column(_c, str, colors, result, curBaseComm, linkedComm, false, imageEngine, isColumned, excelCache);				
			Object xlsField = column.getField(_r, factory);
			if (xlsField instanceof ExcelCell) {
				this.sheet.addCell((ExcelCell)xlsField);
			}
			else if (JRLog.isAd()) {
				JRLog.print("Produce the multivalue container value error");
			}
		}
	}

	/**
	 * put the section line in one sheet.
	 * @param section
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void addSection(DSSection section) throws IOException, JRStopEngineException,DocumentException{
		// addRows moves rowOffset past the section's rows, so the next section starts below it.
		Object[][] tmpResult = _commu(section);
		addRows(tmpResult);
	}
	
	/**
	 * Writes the given rows of results to the sheet.
	 * @param tmpResult
	 * @throws IOException
	 * @throws JRStopEngineException
	 * @throws DocumentException
	 */
	private void addRows(Object[][] tmpResult)
	throws IOException, JRStopEngineException,DocumentException{
		// Writes a grid with its top at rowOffset. Each row is cut to maxCols columns, so cells
		// beyond the sheet's column limit are dropped, and columnWidths grows to the row's width
		// before any cell may widen it. A 3-row grid at rowOffset 10 fills rows 10 to 12 and
		// leaves rowOffset at 13.
		int totalRow = tmpResult.length;
		int totalCol = 0;
		for (int i = 0; i < totalRow; i++) {
			totalCol = tmpResult[i].length;	
			totalCol = (totalCol > maxCols)?maxCols:totalCol;			
			if(columnWidths==null){
				columnWidths = new short[totalCol];
			}else if(columnWidths.length<totalCol){
				short[] eleWidth = new short[totalCol];
				for(int __=0; __<columnWidths.length; __++){
					eleWidth[__] = columnWidths[__];
				}
				columnWidths = eleWidth;
			}
			for (int j = 0; j < totalCol; j++) {
				if (tmpResult[i][j] == null) continue;
				// Plain objects, merged fields, Vectors of objects, paragraph cells and ready text
				// cells each have their own writer; other values are skipped.
				if (tmpResult[i][j] instanceof JRObjectResult) {
					addResult((JRObjectResult)tmpResult[i][j], i, j);
				}else if (tmpResult[i][j] instanceof FieldContainer){
					addMergedField((FieldContainer)tmpResult[i][j],i,j);
				}
				else if (tmpResult[i][j] instanceof Vector) {
					Vector temp =  (Vector) tmpResult[i][j];
					for (int z = 0; z < temp.size(); z++) {
						JRObjectResult temp_ = (JRObjectResult) temp.get(z);
						addResult(temp_, i, j);
					}
				}
				else if (tmpResult[i][j] instanceof PargarphValue)
					addPargarph((PargarphValue)tmpResult[i][j],i,j);
				else if (tmpResult[i][j] instanceof ReadyTextCell)
					addReadyText((ReadyTextCell)tmpResult[i][j],i,j);
			}
		}
		//put the picture back
		if(imageStack!=null){
			// Pictures queued while writing the cells are taken off the stack until it is empty,
			// so they are drawn after the cells, in reverse order of queueing.
			int __ = imageStack.size();			
			while(--__>=0){ 
				Object obj = imageStack.pop();
				if(obj instanceof ImageCell){					
					ImageCell imgCell = (ImageCell)obj;
					LocInfo loc = imgCell.picLoc;
					if(imgCell.isImage)
						writeImage(imgCell.image, loc);
					else {
						DSPicture pic = imgCell.cell;						
						int type = pic.getObjectType();
						if (type == 128)
							writePicture(pic, loc);
						else if (type == 129)
							writeMediaField(pic, loc);
					}
				}else if(obj instanceof PictureInfo){
					PictureInfo pictureInfo = (PictureInfo)obj;				
					DSPicture pic = pictureInfo.getPicture();
					LocInfo loc = pictureInfo.getLoc();				
					int type = pic.getObjectType();
					if (type == 128)
						writePicture(pic, loc,pictureInfo.getLink());
					else if (type == 129)
						writeMediaField(pic, loc);
				}else if (obj instanceof ImageLink) {
					ImageLink temp0 = (ImageLink) obj;
					LocInfo loc = temp0.getLoc();
					Image img = temp0.img; 
					// An image link with a style gets its background drawn before the image.
					if (temp0.getStyle()!=null) {
						writeImageLinkBackgroud(loc, this.sheet, temp0.getStyle());	
					}
					writeImageToSheet(img, loc,temp0.getLink());
				}
			}
		}
		rowOffset += totalRow;
	}


	private void addReadyText(ReadyTextCell textCell, int _r,int _c)
	throws JRStopEngineException,DocumentException
	{
			// Writes the prepared title cell at the sheet row.
			Object fld = new Column(_c, 0,textCell,_locale,-1,imageEngine,isColumned,excelCache)
			.getField(_r + rowOffset, factory);			
			if (fld instanceof ExcelCell) {
				this.sheet.addCell((ExcelCell)fld);
			}

	}
	
	private void addPargarph(PargarphValue pValue, int _r,int _c) 
		throws JRStopEngineException,IOException,DocumentException
	{	
		// Turns the grid row into the sheet row once, for every branch below.
		_r += rowOffset;
		if(pValue.hasObjectOnly)
		{
			// A picture takes one cell; the column widens to the paragraph cell width and the row
			// height is set from its height, with the same scaling as pictures in addResult.
			if(pValue.owner instanceof DSPicture)
			{
				int firstRow = _r;
				int lastRow = firstRow + 1;
				int firstCol = _c;
				int lastCol = firstCol+1;
				LocInfo loc = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);
				PictureInfo fld = (PictureInfo)new Column(0, "", null, pValue.owner, curBaseComm, linkedComm, imageEngine, isColumned, excelCache)
				.getField(0,factory);
				fld.setLoc(loc);
				if(columnWidths!=null){
					int colWidth = (int)(Unit.convertUnitToInch(pValue.w)*72D*256D/5D);
					if(colWidth>Short.MAX_VALUE)colWidth = Short.MAX_VALUE;
					if(columnWidths[firstCol]<colWidth)columnWidths[firstCol] = (short)colWidth;
				}
				int rowHeight = (int)(Unit.convertUnitToInch(pValue.h)*72D*20D);
				if(rowHeight>Short.MAX_VALUE)rowHeight = Short.MAX_VALUE;
				setRowHeight(firstRow,(short)rowHeight);
				if(imageStack==null)imageStack = new Stack<Object>();
				imageStack.push(fld);
			}
			else if(pValue.owner instanceof DSField)
			{
				writeField((DSField)pValue.owner,_r,_c);
			}
			else if(pValue.owner instanceof DSChartPlatform)
			{
				// A chart covers its ColumnNumber and RowNumber, written from its error image if
				// one was stored, otherwise from its chart information.
				DSChartPlatform chartPlatform = (DSChartPlatform)pValue.owner;
				String chartName = getChartInfoKey(chartPlatform);
				int lastCol = _c + getCell(chartPlatform);
				int lastRow = _r + getBottomAttachIndex(chartPlatform);
				LocInfo loc = factory.createLocInfo(_c,_r,lastCol,lastRow);
				Image image = (Image)chartImages.get(chartName);
				if(image!=null){
					if(imageStack==null)imageStack = new Stack<Object>();
					imageStack.push(new ImageCell(loc,(Image)chartImages.remove(chartName)));
				}else
				{
					ChartInfoStore cis = (ChartInfoStore)chartInfoStores.remove(chartName);
					this.sheet.addChart(cis.chartInfo, loc);
				}
			}
			
			//another branch - with text	
		}else {
		  // Joined text is written with the paragraph as owner and no colors set.
		  Color[] colors = new Color[3];
		  Object fld = new Column(_c, pValue.getValue(),colors,pValue.owner,curBaseComm,linkedComm,true,imageEngine,isColumned,excelCache)
				.getField(_r,factory);
		  if (fld instanceof ExcelCell) {
			this.sheet.addCell((ExcelCell)fld);
		  }
		}
	}
	
	private void addMergedField(FieldContainer mfc,int _r,int _c) throws JRStopEngineException,DocumentException
	{
		// The merged info carries the first field and the summed width; column width uses the
		// joined text and the first field's font size, and colors come from the first field.
		MergeFieldInfor mf = mfc.getMergeInfor();
		emptyWithWidth(_c,mfc.getString(),mf.getWidth(),getIntPropertyByName(mf.getField(), "FontSize"));
		Color[] colors = excelCache.getFieldColor(mf.getField());
		ExcelCell fld = (ExcelCell)new Column(_c,mfc.getString(),colors,mf, curBaseComm, linkedComm, imageEngine,isColumned,excelCache)
		.getField(_r+rowOffset,factory);
		this.sheet.addCell(fld);
	}
	
	private int getBottomAttachIndex(JRObjectResult result){
		// RowNumber read as a short.
		return ((Number)result.getPropertyByName("RowNumber").getObject()).shortValue();
	}
	
	private int getCell(JRObjectResult result){
		// ColumnNumber read as a short.
		return ((Number)result.getPropertyByName("ColumnNumber").getObject()).shortValue();
	}
	
	private long stateValue = 0;
	private boolean stateFlag = false;
	private Hashtable entryTable;
	private int expandRow = -1;

	private long chartTime = 0L;// time spent collecting table object cells
	private boolean chartTimed = false;

	/**
	 * Collects the cells of a subreport whose children are laid out one
	 * below the other.
	 * 
	 * @param subreport
	 * @param row
	 * @param col
	 * @param add
	 * @return Object[][]
	 * @throws JRStopEngineException
	 */
	private Object[][] collectVerticalSubReport(DSSubReport subreport, int row,
			int col, int add) throws JRStopEngineException, DocumentException {

		Object[][] cells = null;
		int totalrow = 0;
		List childs = subreport.getChildren();
		// the position of current section to current row;
		int objCol = 0;

		// Created lazily and shared with the other subreport layouts.
		if (subReportVectors == null)
			subReportVectors = new Stack();

		// positions of the sections of this subreport
		Vector figure = new Vector();
		// Start cells of this subreport's sections and groups, as {row, column}; shapeLocation
		// reads them by attach index.
		subReportVectors.push(figure);

		Vector small = new Vector();
		boolean subsummary = excelFormular.hasSubSummary(subreport);
		for (int i = 0; i < childs.size(); i++) {
			JRObjectResult o = getRealObject((JRObjectResult) childs.get(i));

			int objectType = o.getObjectType();

			Object[][] _cell = null;
			// With sub summaries every child, exported or not, is passed to the subtotal logic.
			if (subsummary) {
				addSubSummary((JRObjectResult) o);
			}
			if (isExport(o)) {
				if ((objectType & 0x200) == 512) {
					if (cells == null) {
						// The first section's grid starts the result; later ones are copied below
						// it.
						cells = _commu((DSSection) o);
						totalrow = 0;
					} else {
						_cell = _commu((DSSection) o);
						if (_cell != null) {
							Object[][] orig = cells;
							totalrow = orig.length;
							int __addrow = _cell.length;

							cells = new Object[totalrow + __addrow][];
							for (int r = 0; r < totalrow; r++) {
								cells[r] = new Object[orig[r].length];
								System.arraycopy(orig[r], 0, cells[r], 0,
										orig[r].length);
							}

							for (int r = 0; r < __addrow; r++) {
								cells[totalrow + r] = new Object[_cell[r].length];
								System.arraycopy(_cell[r], 0, cells[totalrow
										+ r], 0, _cell[r].length);
							}
						}
					}// end cells==null

					if (subsummary) {
						// Only the rows just added are checked; a cell taken by a subtotal is
						// emptied, and its sheet row is row + add + the row within the result.
						for (int sl = totalrow; sl < cells.length; sl++) {
							for (int rsl = 0; rsl < cells[sl].length; rsl++) {
								if (cells[sl][rsl] instanceof JRObjectResult) {

									// cells taken by the subtotal are left empty
									if (treatSubSummary(
											(JRObjectResult) cells[sl][rsl],
											row + add + sl, col + rsl)) {
										cells[sl][rsl] = null;
									}
								}
							}
						}// end for sl
					} // end subsummary
				}// end DSSection
				else if ((objectType & 0x10) == 16) {
					// Shapes are kept and placed after the whole subreport is laid out.
					small.addElement(o);

				} else if (objectType == 262177) {
					if (cells == null) {
						cells = _commu((DSBody) o);
					} else {
						_cell = _commu((DSBody) o);
						Object[][] orig = cells;
						totalrow = orig.length;
						int __addrow = _cell.length;

						cells = new Object[totalrow + __addrow][];
						for (int r = 0; r < totalrow; r++) {
							cells[r] = new Object[orig[r].length];
							System.arraycopy(orig[r], 0, cells[r], 0,
									orig[r].length);
						}
						for (int r = 0; r < __addrow; r++) {
							cells[totalrow + r] = new Object[_cell[r].length];
							System.arraycopy(_cell[r], 0, cells[totalrow + r],
									0, _cell[r].length);
						}
					}
				} else if ((objectType & 0x20) == 32) {
					switch (objectType) {
					case 46:
						_cell = layoutTabular((DSTabular) o);
						break;
					case 33:
					case 37:
						_cell = collectVerticalSubReport((DSSubReport) o, row, col, add);
						break;
					case 34:
						_cell = collectCrossTabCells((DSCrossTab) o);
						break;
					case 512:
					case 262181:
						_cell = _commu((DSContainer) o);
						break;
					case 262179:
						long preTime = System.currentTimeMillis();
						// The table object's time is added to chartTime.
						_cell = chartInfo((DSTableObject) o);
						long endTime = System.currentTimeMillis();
						chartTimed = true;
						chartTime += (endTime - preTime);
						break;
					case 45:
						if (((Boolean) ((JRObjectResult) o)
								.getPropertyByName("Horizontal").getObject())
								.booleanValue()) {
							_cell = collectHorizontalSubReport((DSSubReport) o, row, col, add);
						} else {
							_cell = collectVerticalSubReport((DSSubReport) o, row, col,
									add);
						}
						break;
					case 262183:
						_cell = new Object[][] { { o } };
						break;
					default:
						// Other containers are laid out by index with row + add as fill row and
						// with borderFilled set.
						_cell = layoutChildren((DSContainer) o, row + add, col, true,
								false);

					}// end switch
					if (_cell != null) {
						if (cells == null) {
							cells = _cell;
						} else {
							Object[][] orig = cells;
							totalrow = orig.length;
							int __addrow = _cell.length;

							cells = new Object[totalrow + __addrow][];
							for (int r = 0; r < totalrow; r++) {
								cells[r] = new Object[orig[r].length];
								System.arraycopy(orig[r], 0, cells[r], 0,
										orig[r].length);
							}
							for (int r = 0; r < __addrow; r++) {
								cells[totalrow + r] = new Object[_cell[r].length];
								System.arraycopy(_cell[r], 0, cells[totalrow
										+ r], 0, _cell[r].length);
							}
						}
					}// end != null
				} else if (JRLog.isAd()) {
					JRLog
							.print("Now, can not treat this object : " + o
									+ " in subreport columned(write)!");
				}

			}// end export
			// objCol is the row where this child's cells start.
			objCol = row + totalrow;
			// A hidden section still gets an entry, so the list counts every section; groups get
			// one only when visible.
			if (getInvisible(o)) {

				if ((objectType & 0x200) == 512) {
					figure.addElement(new int[] { objCol, col });
				}

			} else {
				if ((objectType & 0x200) == 512
						|| o instanceof DSGroup) {
					figure.addElement(new int[] { objCol, col });
				}
			}
		}// the end of the subreport
		// Shapes are placed while this subreport's positions are still on top of the stack, then
		// the entry is popped.
		for (int s = 0; s < small.size(); s++) {
			addShapeInfo((DSShape) small.elementAt(s), add);
		}
		subReportVectors.pop();
		return cells;
	}

	/**
	 * Like collectVerticalSubReport, but the children's grids are joined side by side, and each
	 * section's entry holds the subreport row with the column where it starts.
	 */
	private Object[][] collectHorizontalSubReport(DSSubReport subreport, int row, int col,
			int add) throws JRStopEngineException, DocumentException {

		Object[][] cells = null;
		List childs = subreport.getChildren();
		int objCol = 0;
		int totalrow = 0;
		if (subReportVectors == null)
			subReportVectors = new Stack();
		Vector figure = new Vector();
		subReportVectors.push(figure);
		Vector small = new Vector();
		boolean subsummary = excelFormular.hasSubSummary(subreport);
		for (int i = 0; i < childs.size(); i++) {
			JRObjectResult o = getRealObject((JRObjectResult) childs.get(i));
			int objectType = o.getObjectType();

			if (subsummary) {
				addSubSummary((JRObjectResult) o);
			}

			// objCol is the number of columns collected before this child.
			objCol = 0;
			if (cells != null) {
				objCol = cells[0].length;
			}

			if (isExport(o)) {
				if ((objectType & 0x200) == 512) {
					cells = joinColumns(cells, _commu((DSSection) o));
					if (subsummary) {
						// Only the columns just added are checked for subtotals.
						for (int sl = 0; sl < cells.length; sl++) {
							for (int rsl = objCol; rsl < cells[sl].length; rsl++) {
								if (cells[sl][rsl] instanceof JRObjectResult) {

									// cells taken by the subtotal are left empty
									if (treatSubSummary(
											(JRObjectResult) cells[sl][rsl],
											row + add + sl, col + rsl)) {
										cells[sl][rsl] = null;
									}
								}
							}
						}

					}
				}
				else if ((objectType & 0x10) == 16) {
					small.addElement(o);
				} else if (objectType == 262177) {
					cells = joinColumns(cells, _commu((DSBody) o));
				} else if (o instanceof DSSubReport) {
					// Nested subreports of any type are laid out vertically here.
					cells = joinColumns(cells, collectVerticalSubReport((DSSubReport) o,
							row, col, add));

				} else if ((objectType & 0x20) == 32) {
					cells = joinColumns(cells, _commu((DSContainer)o));
				} else if (JRLog.isAd()) {

					JRLog
							.print("Now, can not treat this object : " + o
									+ " in subreport columned(write)!");
				}
			}
			// Turns the column count into a sheet column for the position entry.
			objCol = col + objCol;
			if (getInvisible(o)) {

				if ((objectType & 0x200) == 512) {
					figure.addElement(new int[] { row, objCol });
				}

			} else {
				if ((objectType & 0x200) == 512
						|| o instanceof DSGroup) {
					figure.addElement(new int[] { row, objCol });
				}
			}
		}// the end of the subreport
		for (int s = 0; s < small.size(); s++) {
			addShapeInfo((DSShape) small.elementAt(s), add);
		}
		subReportVectors.pop();
		return cells;
	}

	/**
	 * Description: appends the columns of add to the right of cells. When tag
	 * is set, columns that are empty in every row are dropped first; when s is
	 * set, cells taken by a subtotal are left empty.
	 * 
	 * @param currentLong
	 * @param longColumn
	 * @param cells
	 * @param add
	 * @param tag
	 * @param s
	 * @return Object[][]
	 */
	private Object[][] appendColumnCells(int currentLong, int longColumn,
			Object[][] cells, Object[][] add, boolean tag, boolean s)
			throws JRStopEngineException {
		// temp becomes the widest row of add.
		int temp = -1;
		int len = add.length;
		for (int j = 0; j < len; j++) {
			if (temp < add[j].length) {
				temp = add[j].length;
			}
		}

		Object[][] obj = null;
		if(tag){
		// keep only the columns that hold at least one cell
		boolean[] obs = new boolean[temp];
		// Counts the columns holding at least one cell; short rows count as empty where they end.
		// With tag set, 3 columns whose middle one is empty become 2.
		int putNum = 0;
		for (int i = 0; i < temp; i++) {
			for (int n = 0; n < len; n++) {
				try {
					if (add[n][i] != null) {
						obs[i] = true;
						putNum++;
						break;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
				}
			}
		}
		if (putNum != temp) {
			obj = new Object[len][putNum];
			int insert = 0;
			for (int i = 0; i < temp; i++) {
				if (obs[i]) {
					for (int n = 0; n < len; n++) {
						obj[n][insert] = add[n][i];
					}
					insert++;
				}
			}
		} else {
			obj = add;
		}
		}else{
			obj=add;
		}

		len = obj.length;
		temp = 0;
		for (int r = 0; r < len; r++) {
			int aobj = obj[r].length;
			if (aobj > temp)
				temp = aobj;
		}
		// The new grid starts right of cells, is as wide as cells' first row plus the added width,
		// and as high as the higher of the two.
		int _objCell = (cells == null ? 0 : cells[0].length);
		int preRow = (cells == null ? 0 : cells.length);
		Object[][] newCell = new Object[len > preRow ? len : preRow][_objCell
				+ temp];

		for (int ah = 0; ah < preRow; ah++) {
			System.arraycopy(cells[ah], 0, newCell[ah], 0, cells[ah].length);
		}

		for (int ar = 0; ar < len; ar++) {
			// With s set, each added cell taken by a subtotal is emptied; its sheet row and column
			// are currentLong and longColumn plus its place in the added block.
			if (s) {
				for (int addLong = 0; addLong < temp; addLong++) {
					boolean visble = true;
					if ((obj[ar][addLong] instanceof JRObjectResult)
							&& treatSubSummary(
									(JRObjectResult) obj[ar][addLong], currentLong
											+ ar, longColumn + addLong)) {
						visble = false;
					}
					if (visble) {
						newCell[ar][_objCell + addLong] = obj[ar][addLong];
					} else {
						newCell[ar][_objCell + addLong] = null;
					}
				}// end len
			} // end S
			else {
				System.arraycopy(obj[ar], 0, newCell[ar], _objCell,
						obj[ar].length);
			}
		}
		return newCell;
	}

	/**
	 * Adds end's columns to the right of orig, starting after orig's first row width; the result
	 * is as high as the higher of the two. A 2 by 3 orig and a 4 by 2 end give 4 by 5; an empty
	 * end returns orig.
	 */
	private Object[][] joinColumns(Object[][] orig, Object[][] end) {
		if (end == null || end.length == 0) {
			return orig;
		}
		Object[][] newCell = null;
		int temp = -1;
		int len = end.length;
		for (int j = 0; j < len; j++) {
			if (temp < end[j].length) {
				temp = end[j].length;
			}
		}
		if (orig == null) {
			newCell = new Object[len][temp];
			for (int r = 0; r < len; r++) {
				System.arraycopy(end[r], 0, newCell[r], 0, end[r].length);
			}

		} else {
			// the new block is as high as the higher of both
			Object[][] _orig = orig;
			int col = _orig[0].length;
			int row = (_orig.length > ((end.length > len) ? end.length : len)) ? _orig.length
					: ((end.length > len) ? end.length : len);

			newCell = new Object[row][col + temp];
			for (int r = 0; r < _orig.length; r++) {
				System.arraycopy(_orig[r], 0, newCell[r], 0, _orig[r].length);
			}

			for (int r = 0; r < end.length; r++) {
				System.arraycopy(end[r], 0, newCell[r], col, end[r].length);

			}
		}
		return newCell;
	}

	private boolean treatSubSummary(JRObjectResult o, int currentLong,
			int longColumn) throws JRStopEngineException {
		// Returns true when the formula object takes the cell for a subtotal; callers then leave
		// the cell empty.
		return excelFormular.treatSubSummary(o, currentLong, longColumn,
				sheetCount, getCurSheetName());
	}

	private Object[][] collectCrossTabCells(DSCrossTab jo) {

		// Crosstab cells are placed by their x and y.
		return _commuList(jo);
	}

	/*
	 * get the contents of the field ,all the element of the container send
	 * here;
	 */
	private void writeField(DSField field, int currentLong, int objCol)
			throws JRStopEngineException, DocumentException {

		String context = null;
		int objectType = field.getObjectType();
		if (objectType == 261) {
			Render render = field.getRender();
			Column column = new Column(objCol, null, null, render, _locale,
					imageEngine, isColumned, excelCache);
			// Render fields are placed at the given row, which already includes rowOffset.
			Object obj = column.getField(currentLong, factory);
			// addLinkOrCell adds rowOffset itself, so it is taken off here.
			addLinkOrCell(obj, field, currentLong - rowOffset, objCol);

		} else {
			boolean flags = isTextField(field);
			if (flags) {
				long preTime = System.currentTimeMillis();
				context = field.toString();
				long endTime = System.currentTimeMillis();
				toString += (endTime - preTime);

				int[][] rstnpos = field.getLineBreakPos();
				if (rstnpos != null) {
					context = Painter.adjustString(context);
					int linenumber = -1;
					if (objectType == 257) {

						int startLine = field.getStartLine();
						int endLine = field.getEndLine();
						if (endLine >= 0) {
							linenumber = Math.min(rstnpos.length - 1, endLine);
							if (linenumber < 0) {
								linenumber = 0;
							}
							context = context.substring(rstnpos[startLine][0],
									(rstnpos[linenumber][0] + rstnpos[linenumber][1]));
						}

					} else if (context.length() > 50) {
						// for large text fields
						int startLine = field.getStartLine();
						int endLine = field.getEndLine();

						// A long text field without an end line is logged and not written.
						if (endLine < 0) {
							JRLog.error(
									2,
									2405109,
									new Object[] { new Integer(
											context.length()),
											new Integer(endLine) });
							return;
						}
						linenumber = Math.min(rstnpos.length - 1, endLine);

						if (linenumber < 0) {
							linenumber = 0;
						}
						context = context.substring(rstnpos[startLine][0],
								(rstnpos[linenumber][0] + rstnpos[linenumber][1]));
					}// end text field
					else {
						// Short split text is written only for its first piece; later pieces are
						// skipped.
						if (field.getStartLine() > 0) {
							return;
						}
					}
				}// end rstnpous

				emptyForResult(objCol, context, field);
			} else {
				// Non-text fields get an empty value, and the column widens to the field width: 1
				// inch gives about 3686.
				context = "";
				if (columnWidths != null) {
					int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 72.0 * 256.0 / 5.0);
					if (width > Short.MAX_VALUE) {
						width = Short.MAX_VALUE;
					}
					if (columnWidths[objCol] < width) {
						columnWidths[objCol] = (short) width;
					}
				}
			}// end if flag
			// flags tells Column whether the value is text.
			writeCell(field, context, currentLong, objCol, flags);

		}//end else render

	}

	private void writeRenderedField(DSField field, int currentLong, int longColumn)
			throws JRStopEngineException, DocumentException {

		String content = null;
		boolean flag = false;
		// Text fields use their text; others use the render value, and a list render sets the flag
		// passed to Column.
		if (isTextField(field)) {

			content = field.toString();
		} else {

			Render render = field.getRender();
			content = getRenderValue(render, field);

			if (render instanceof RenderList) {
				flag = true;
			}
		}
		if (content != null) {
			emptyForResult(longColumn, content, field);
			Column column = null;
			// flag is true for a render list
			Color[] cos = excelCache.getFieldColor(field);
			if (flag) {
				column = new Column(longColumn, content, cos, field, curBaseComm, linkedComm, true, imageEngine,isColumned, excelCache);
			} else {
				column = new Column(longColumn, content, cos, field, curBaseComm, linkedComm, false, imageEngine,isColumned, excelCache);
			}
			Object obj = column.getField(currentLong, factory);
			if (obj instanceof ExcelCell) {
				sheet.addCell((ExcelCell) obj);
			} else {

				if (JRLog.isAd()) {
					JRLog.print("Produce the multivalue container value error");
				}
			}
		}
	}

	/*
	 * get the value of the column send to Xls, as a cell or an image link;
	 */
	private void writeCell(DSField field, String context,
			int currentLong, int longColumn, boolean flag)
			throws JRStopEngineException, DocumentException {

		// A null value writes nothing.
		if (context != null) {
			Color[] cos = excelCache.getFieldColor(field);
			Column column = null;

			column = new Column(longColumn, context, cos, field, this.curBaseComm,
					this.linkedComm, imageEngine,isColumned, excelCache);
			column.setIsTextField(flag);
			if (field != null) {
				Object obj = column.getField(currentLong, factory);
				getDBValue += column.getDbValue;
				if (obj instanceof ExcelCell) {
					ExcelCell xls1 = (ExcelCell) obj;
					// cells with a hyperlink of type 8 are kept aside
					HyperLink h = xls1.getHyperLink();
					// Type 8 hyperlink cells are held with the current sheetCount instead of
					// being added now.
					if (h != null && h.getType() == 8) {
						// Cells whose hyperlink has type 8 are held with the current sheet number
						// instead of being added now.
						links.put(xls1, new Integer(sheetCount));
					} else {

						sheet.addCell(xls1);
					}
				} else if (obj instanceof ImageLink) {
					// An image link takes one cell, and the row height is set to a third of the
					// image height.
					int c1 = longColumn;
					int c2 = longColumn + 1;
					int r1 = currentLong;
					int r2 = currentLong + 1;

					int wid2 = 0;
					int hig2 = 0;
					hig2 = ((ImageLink) obj).height;

					setRowHeight(currentLong, (short) (hig2 / 3));
					LocInfo loc = factory.createLocInfo(c1, r1, c2, r2);
					loc.setRightOffset(wid2);

					((ImageLink) obj).setLoc(loc);
					if (imageStack == null) {
						imageStack = new Stack();
					}
					imageStack.push(obj);
				}// end if LinkImage

			} else {

				// Without a field the cell is built from the value alone.
				sheet.addCell((ExcelCell) column.getField(currentLong, factory));
			}
		}
	}

	private ExcelCell treatDbSummary(DSField _field,
			ExcelCell xls, int currentLong, int longColumn) {

		// Only database fields go through summary handling; other fields return the cell
		// unchanged.
		if (_field instanceof DSDBField) {
			return excelFormular.treadSummary((DSDBField) _field, xls,
					currentLong, longColumn, sheetCount, getCurSheetName());

		}
		return xls;
	}

    private boolean cellExport = false;

    /**
     * First-pass dispatch by type bits, registering colors, charts, tables and nested containers
     * of one object. Unknown types are only logged.
     */
    private void registerResult(JRObjectResult objectResult) {
        int type = objectResult.getObjectType();
        if ((type & 0x20) == 0x20) {
            switch (type) {
                case 33:
                    // Type 33 also gives the subreport to the columned tool, when it loaded, then
                    // is registered like types 45 and 37.
                    loadColumnedTool();
                    if (columnedTool != null) {
                        columnedTool.setSubCor((DSSubReport) objectResult);
                    }
                    // falls through
                case 45:
                case 37:
                    registerSubReport((DSSubReport) objectResult);
                    break;
                case 262178:
                    registParagrphColor((DSParagraph) objectResult);
                    break;
                case 36:
                    // Text objects are registered as containers and then return like types 40 and
                    // 33554465, which register nothing.
                    registerContainer((DSTextObj) objectResult);
                    // falls through
                case 40:
                case 33554465:
                    return;
                case 262179:
                    registerTable((DSTableObject) objectResult);
                    break;
                default:
                    registerContainer((DSContainer) objectResult);
            }
            return;
        }

        if ((type & 0x40) == 0x40) {
            switch (type) {
                case 71:
                    registerChart((DSChartPlatform) objectResult);
                    break;
                default:
                    break;
            }
            return;
        }

        if ((type & 0x80) == 0x80) {
            switch (type) {
                case 129:
                    getMediaField((DSPicture) objectResult);
                    break;
                default:
                    break;
            }
            return;
        }

        if ((type & 0x100) == 0x100) {
            DSField field = (DSField) objectResult;
            // Fields with start line -1 are not registered here and go on to the checks below.
            if (field.getStartLine() != -1) {
                registerFieldColor(field);
                return;
            }
        }

        if ((type & 0x200) == 0x200) {
            registerContainer((DSSection) objectResult);
            return;
        }

        if (type == 4096) {
            registerUDO((JRVisiableResult) objectResult);
            return;
        }

        if (JRLog.isAd()) {
            JRLog.print(
                    "Now, Can not treat this object : " + objectResult + " type is : " + type +
                    " When export to excel");
        }
    }

    private void registerUDO(JRVisiableResult result) {
        registerUDOColor(result);
    }

    /**
     * Registers a subreport's children the way exportSubReport lays them out: exported sections,
     * plus hidden type 2563 sections that are visible and repeat in the detail panel, which
     * exportSubReport still lays out.
     */
    private void registerSubReport(DSSubReport report) {
        List temp = report.getChildren();
        for (int i = 0; i < temp.size(); i++) {
            JRObjectResult objectResult = getRealObject((JRObjectResult) temp.get(i));
            int type = objectResult.getObjectType();
            if ((type & 0x200) == 0x200) {
                if (isExport(objectResult)) {
                    registerContainer((DSSection) objectResult);
                } else if (objectResult.getObjectType() == 2563) {
                    if (visible(objectResult)) {
                        Propertiable propertiable =
                                objectResult.getPropertyByName("RepeatInDetailPanel");
                        boolean b = false;
                        if (propertiable != null) {
                            b = ((Boolean) propertiable.getObject()).booleanValue();
                        }
                        if (b) {
                            registerContainer((DSSection) objectResult);
                        }
                    }
                }
            } else if (isExport(objectResult)) {
                // Shapes register their border and background colors; type 22 registers only
                // LineColor.
                if ((type & 0x10) == 0x10) {
                    Object print = null;
                    Color border = null, background = null;
                    if (type != 22) {
                        border = getColorPropertyByName(objectResult, "BorderColor");
                        background = getColorPropertyByName(objectResult, "Background");
                    } else {
                        border = getColorPropertyByName(objectResult, "LineColor");
                    }
                    if (background != null) {
                        workBook.registerColor(background);
                    }
                    if (border != null) {
                        workBook.registerColor(border);
                    }
                } else if (type == 262177) {
                    registerContainer((DSBody) objectResult);
                } else {
                    registerResult(objectResult);
                }
            }
        }

    }

    private void registerTable(DSTableObject tableObj) {
        if (true) {
            // The table layout helper is created on first use and then told the current page,
            // communicator and chart maps before each table is registered.
            if (excelTable == null) {
                excelTable =
                ExportLayoutFactory.getInstance(excelFormular, workBook, factory.getChartFactory(), layoutOptions, excelCache);
            }
            this.excelTable.setCurrentInfo(pageNum, commuIndex, chartKeyCounts, chartImages, chartInfoStores);
            this.excelTable.register(tableObj);
            return;
        }
        List rows = tableObj.getChildren();
        DSTemplatible key = tableObj.getTemplate();
        if (cellMeasures == null) {
            cellMeasures = new Hashtable();
            rowTemplates = new Hashtable();
        }
        Hashtable cellMeasure;
        ArrayList key2;
        if (!cellMeasures.containsKey(key)) {
            cellMeasure = new Hashtable();
            key2 = new ArrayList();
        } else {
            cellMeasure = ((Hashtable) cellMeasures.get(key));
            key2 = ((ArrayList) rowTemplates.get(key));
        }
        int l = rows.size();
        for (int j = 0; j < l; j++) {
            JRObjectResult or = (JRObjectResult) rows.get(j);
            if (isGroup(or))
            ;
            else {
                DSTableRow row = (DSTableRow) or;
                DSTemplatible tp = row.getTemplate();
                List cells = row.getChildren();
                boolean bool = true;
                if (key2.contains(tp)) {
                    bool = false;
                } else {
                    key2.add(tp);
                }
                if (bool) {
                    if (cells.size() == 1) {
                        DSTableCell cell = (DSTableCell) cells.get(0);
                        cellMeasure.put(new PDI(cell.getX(), cell.getWidth()),
                                        new Short((short) 0));
                    } else {
                        int po = 0;
                        for (int i = 0; i < cells.size(); i++) {
                            DSTableCell cell = (DSTableCell) cells.get(i);
                            PDI pd = new PDI(cell.getX(),
                                    cell.getWidth());
                            if (cellMeasure.containsKey(pd)) {
                                short value = ((Short) cellMeasure.get(pd));
                                if (value > po) {
                                    po = value;
                                } else {
                                    cellMeasure.put(pd, new Short((short) po));
                                }
                            } else {
                                cellMeasure.put(pd, new Short((short) po));
                            }
                            po += getCellColumnSpan(cell);
                        }
                    }
                }

                for (int i = 0; i < cells.size(); i++) {
                    JRObjectResult tempPro = getRealObject((JRObjectResult) cells.get(i));
                    if (isExport(tempPro)) {
                        registerResult(tempPro);
                    }
                }
            }
        }
        cellMeasures.put(key, cellMeasure);
        rowTemplates.put(key, key2);
    }

    /**
     * Returns the widest extent of a table cell's fields, pictures and charts: a field's column
     * index plus one, or a picture's or chart's column index plus its span.
     */
    private short getCellColumnSpan(DSTableCell cell) {
        List contents = cell.getChildren();
        short n = 0;
        for (short t = 0; t < contents.size(); t++) {
            JRObjectResult o = (JRObjectResult) contents.get(t);
            int type = o.getObjectType();
            int value = 0;
            if ((type & 0x100) == 0x100) {
                value = getColumnIndex(o) + 1;
            } else if ((type & 0x80) == 0x80 || type == 71) {
                value = getColumnIndex(o) + getColumnSpan(o);
            } else {
                continue;
            }
            n = (short) (value > n ? value : n);
        }
        return n;
    }

    /**
     * Registers the container's exported children, in the order zOrder gives; a shown parameter
     * form title registers its background, when set, and its foreground color while
     * exportParamTitle is true.
     */
    private void registerContainer(DSContainer tabObj) {
        List field = tabObj.getChildren();
        field = zOrder(field);
        int nums = field.size();
        if (tabObj instanceof DSParameterForm) {
            DSParameterForm paras = (DSParameterForm) tabObj;
            boolean isTile = getNewBoolean(paras, "IsShowTitle");
            if (isTile) {
                Color tBackground = getNewColorProperty(paras, "TitleBackground");
                Color tForeground = getNewColorProperty(paras, "TitleForeground");
                if (exportParamTitle) {
                    Color titleColor = null;
                    if (tBackground != null) {
                        workBook.registerColor(tBackground);
                    }
                    workBook.registerColor(tForeground);
                }
            }
        }
        for (int i = 0; i < nums; i++) {

            JRObjectResult o = (JRObjectResult) field.get(i);
            o = getRealObject(o);

            if (isExport(o)) {
                registerResult(o);
            }

        }
    }

    private void registerChart(DSChartPlatform field) {
        // Each chart is built once here; a chart that fails leaves an error image, otherwise its
        // chart information is stored, both under the same key addResult looks up.
        ExcelChartWriter chart = new ExcelChartWriter(factory.getChartFactory(), excelCache);
        String key = getChartInfoKey(field);
        chart.createChartInfo(field);
        boolean isError = chart.isError();
        if (isError) {
            chartImages.put(key, chart.getErrorImage());
        } else {
            ChartInfoStore info = new ChartInfoStore();
            info.chartInfo = chart.getChartInfo();
            chartInfoStores.put(key, info);
        }
    }

    @Override
    protected void free() throws IOException, DocumentException {
        // The null checks let free run after a partial setup, for example when publish failed
        // before the formula object was created.
        super.free();
        columnWidths = null;
        columnIndexes = null;
        if (excelFormular != null) {
            excelFormular.free();
            excelFormular = null;
        }
        if (excelTable != null) {
            excelTable.free();
            excelTable = null;
        }
    }

    /**
     * Moves every cell of the column that starts within the left half of the given cell
     * into a new column, keeping the new column ordered by y.
     */
    private CellCol extractColumn(CellCol column, Cell cell) {
        // A cell at x 100 with width 40 gives a middle of 120, so cells starting from x 100 to 120
        // join its column. i is stepped back after each removal so no cell is passed over.
        int width = cell.width;
        int middle = cell.x + width / 2;
        CellCol newCol = new CellCol(1024);
        newCol.add(cell);
        for (int i = 0; i < column.length; i++) {
            Cell c = column.col[i];
            if (c.x >= cell.x && c.x <= middle) {
                column.delete(i--);
                int pos = 0;
                while (pos < newCol.length && newCol.col[pos].y <= c.y) {
                    pos++;
                }
                newCol.insert(c, pos);
                newCol.updateWidth(c.width);
            }
        }
        return newCol;
    }

    /**
     * Applies each width of 0 or more to its column and returns whether any was applied; null
     * widths change nothing.
     */
    private boolean setColumnWidths(ExcelWorkSheet sheet, int[] widths) {
        boolean changed = false;
        if (widths != null) {
            for (short s = 0; s < widths.length; s++) {
                if (widths[s] >= 0) {
                    changed = true;
                    sheet.setColWidth(s, toExcelWidth(widths[s]));
                }
            }
        }
        return changed;
    }

    private double toExcelWidth(int width) {
        // A width of 100 gives (25600 + 182) / 48.75, about 528.9.
        return (width * 256 + 182) / 48.75;
    }

    private int getColumnIndex(JRObjectResult result) {
        // The property is one-based; a value of 0 gives -1, which callers treat as no position.
        return ((Integer) result.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
    }

    private int getRowIndex(JRObjectResult result) {
        // One-based like ColumnIndex, so 0 gives -1.
        return ((Integer) result.getPropertyByName("RowIndex").getObject()).intValue() - 1;
    }

    /**
     * The count of rows a picture or chart covers, from its "RowNumber".
     */
    private int getRowSpan(JRObjectResult result) {
        return ((Number) result.getPropertyByName("RowNumber").getObject()).shortValue();
    }

    /**
     * The count of columns a picture or chart covers, from its "ColumnNumber".
     */
    private int getColumnSpan(JRObjectResult result) {
        return ((Number) result.getPropertyByName("ColumnNumber").getObject()).shortValue();
    }

    private int minWidth = Integer.MAX_VALUE;

    private int count;

    private short[] columnIndexes;

    private Hashtable cellMeasures;

    private Hashtable rowTemplates;

    /**
     * PDI with an index attached.
     */
    class ColExp extends PDI {

        int index;

        public ColExp(int w, int h, int index) {
            super(w, h);
            this.index = index;
        }
    }

    /**
     * Joins several fields that land in the same cell. Built from two fields, it keeps them and on
     * first use orders them into lines and builds the joined text and total width. Built from a
     * field and extra text, the text and width are fixed at once and addObject may not be called.
     */
    class FieldContainer {

        private Vector fields;

        private boolean unsorted = true;

        private boolean fixedWidth = false;

        private int width;

        private String text;

        private DSField first;

        private Vector columns;

        /**
         * first and text stay unset until sort runs on first use.
         */
        public FieldContainer(DSField object, DSField nextObject) {
            fields = new Vector(2);
            addObject(object);
            addObject(nextObject);
        }

        /**
         * Text is the field's text, a space and v; width is the field's Width plus towW.
         */
        public FieldContainer(DSField object, String v, int towW) {
            text = object.toString() + " " + v;
            first = object;
            width = getIntPropertyByName(object, "Width") + towW;
            unsorted = false;
            fixedWidth = true;
        }

        public int getWidth() {
            if (unsorted) {
                sort();
            }
            return width;
        }

        public void addObject(DSField field) {
            if (fixedWidth) {
                throw new RuntimeException("Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"");
            }
            fields.add(field);
        }

        /**
         * getString runs first, so for a field-list container the sorted text exists before v is
         * appended with a space.
         */
        public void addValue(String v, int towW) {
            this.text = this.getString() + " " + v;
            width += towW;
        }

        public MergeFieldInfor getMergeInfor() {
            if (unsorted) {
                sort();
            }
            MergeFieldInfor infor = new MergeFieldInfor(first);
            infor.setWidth(width);
            return infor;
        }

        public String getString() {
            if (unsorted) {
                sort();
            }
            return text;
        }

        /**
         * Groups the fields into lines by vertical overlap, orders each line by x and
         * builds the joined text and total width.
         */
        private void sort() {

            // Puts each field into the first line it overlaps: the same y, one span containing the
            // other, or an overlap above a threshold measured against the line's first field.
            // Lines are ordered by their first field's y and each line by x, then width; the text
            // is joined with spaces and Width values are summed.
            columns = new Vector();

            Vector temp = new Vector();
            // Starts with one empty line, so the first field always goes into it.
            columns.add(temp);

            for (int i = 0; i < fields.size(); i++) {

                boolean isNew = true;

                DSField field = (DSField) fields.get(i);
                int y = field.getY(), bottomy = y + field.getHeight();


                for (int j = 0; j < columns.size(); j++) {
                    temp = (Vector) columns.get(j);
                    if (temp.isEmpty()) {
                        isNew = false;
                        temp.add(field);
                        break;
                    } else {
                        DSField checkField = (DSField) temp.get(0);
                        int checkY = checkField.getY();
                        int checkBottom = checkField.getHeight() + checkY;

                        if (y == checkY) {
                            isNew = false;
                            temp.add(field);
                            break;
                        } else if (y < checkY && bottomy >= checkBottom || checkY < y && checkBottom >= bottomy) {
                            isNew = false;
                            temp.add(field);
                            break;
                        } else if (checkBottom > y && bottomy > checkY) {
                            if (y < checkY) {
                                int resultY1 = bottomy - checkY;
                                int resultY2 = checkBottom - y;
                                // The overlap must be more than 0.7 of the combined span: a field
                                // from 0 to 10 and a line from 1 to 12 overlap by 9 against 12, so
                                // they join.
                                if (resultY1 > resultY2 - resultY1 + resultY2 * 0.4) {
                                    isNew = false;
                                    temp.add(field);
                                    break;
                                }
                            } else {
                                int resultY1 = checkBottom - y;
                                int resultY2 = bottomy - checkY;
                                if (resultY1 > resultY2 - resultY1 + resultY2 * 0.4) {
                                    isNew = false;
                                    temp.add(field);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (isNew) {
                    temp = new Vector(1);
                    temp.add(field);

                    // A new line goes before the first line whose first field has a larger y.
                    int n = 0;
                    int l = columns.size();
                    for (; n < l; n++) {
                        Vector col = (Vector) columns.get(n);
                        DSField f = (DSField) col.get(0);
                        int intX = f.getY();
                        if (y < intX) {
                            columns.insertElementAt(temp, n);
                            break;
                        }
                    }
                    if (n == l) {
                        columns.add(temp);
                    }
                }
            }

            for (int i = 0; i < columns.size(); i++) {
                temp = (Vector) columns.get(i);
                Vector newTemp = new Vector(temp.size());
                main:
                for (int j = 0; j < temp.size(); j++) {
                    if (newTemp.isEmpty()) {
                        newTemp.add(temp.get(j));
                    } else {
                        DSField f = (DSField) temp.get(j);
                        for (int k = 0, l = newTemp.size(); k < l; k++) {
                            DSField nf = (DSField) newTemp.get(k);
                            if (f.getX() < nf.getX()) {
                                newTemp.insertElementAt(f, k);
                                continue main;
                            } else if (f.getX() == nf.getX() &&
                                       f.getWidth() < nf.getWidth()) {
                                newTemp.insertElementAt(f, k);
                                continue main;
                            }
                        }
                        newTemp.add(f);
                    }
                }
                columns.set(i, newTemp);
            }

            first = (DSField) ((Vector) columns.get(0)).get(0);
            text = "";
            width = 0;
            for (int i = 0; i < columns.size(); i++) {
                Vector v = (Vector) columns.get(i);
                for (int j = 0; j < v.size(); j++) {
                    if (i == 0 && j == 0) {
                        text = ((DSField) v.get(j)).toString();
                    } else {
                        text += " " + ((DSField) v.get(j)).toString();
                    }
                    width += getIntPropertyByName((JRObjectResult) v.get(j), "Width");
                }
            }

            // The field list is cleared once the text and width are built, so sort cannot run
            // twice on the same fields.
            fields.clear();
            columns.clear();
            unsorted = false;

        }

    }

    /**
     * Small set of ints stored in an array with linear search; duplicates are ignored, the array
     * doubles when full, and unused slots hold EMPTY.
     */
    class IntegerContainer {

        private static final int EMPTY = -2;

        private int[] values;

        private int size = 0;

        private IntegerContainer() {
        }

        public IntegerContainer(int len) {
            this();
            this.values = new int[len];
            this.values = fill(values, len);
        }

        /**
         * The copy has its own array.
         */
        IntegerContainer copy() {
            IntegerContainer ic = new IntegerContainer();
            ic.size = size;
            ic.values = (int[]) values.clone();
            return ic;
        }

        public void add(int value) {

            if (contains(value)) {
                return;
            }

            if (size < values.length) {
                values[size] = value;
            } else {
                int[] vs = new int[values.length * 2];
                vs = fill(vs, vs.length);
                System.arraycopy(values, 0, vs, 0, size);
                values = vs;
                values[size] = value;
            }
            size++;

        }

        public boolean contains(int item) {
            for (int i = 0; i < size; i++) {
                if (values[i] == item) {
                    return true;
                }
            }
            return false;
        }

        void clear() {
            // Only the used slots are reset.
            values = fill(values, size);
            size = 0;
        }

        private int[] fill(int[] a, int len) {
            for (int i = 0; i < len; i++) {
                a[i] = EMPTY;
            }
            return a;
        }
    }


    private class ClassLoad extends ClassLoader{
    /**
     * Loads and instantiates the tool class by name; on any failure it logs and returns null.
     */
    Object load(){
        Object out = null;
    try{
        out = this.loadClass("jet.export.excel.ColumnedRptTool").newInstance();
    } catch(Exception e){
        if(JRLog.isError(2)){
            JRLog.error(2,2402110);
        }
        }

        return out;
    }

    }

    private boolean columnedToolPending = true;

    /**
     * Loads at most once, even if loading fails; callers check columnedTool for null.
     */
    private void loadColumnedTool(){
        if (columnedToolPending) {
            columnedTool = (ExportColumnedTool)new ClassLoad().load();
            columnedToolPending = false;
        }
    }

}
