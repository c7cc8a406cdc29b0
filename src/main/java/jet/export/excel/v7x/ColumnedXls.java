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

/*
入口: protected void publish(BufferedOutputStream out)
实现: 将excel文件数据写到输出流
*/
class ColumnedXls extends ExportToXls1 {

    private long relayoutTableTime = 0;
    private boolean isTable = false;
    private boolean registeredFlag = false;
    private boolean headerReady;
    private boolean[][] sheetFlags = null;

    private int currentRow;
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
    private int stopIndex = Integer.MAX_VALUE;

    private ExportColumnedTool linkAdjuster = null;

    /**
     * 重新布局Table的那个对象
     */
    private ExcelTable relayoutTable;


    public ColumnedXls(Communicator[] comms, ExcelParameter ep) {
        super(comms, ep);
        this.isColumned = true;
    }

    @Override
    protected void createFormularObj(){
    	excelFormular = new ExcelFormularImp(_locale, imageEngine, excelCache, factory);
    }

    @Override
    protected void publish(BufferedOutputStream out) throws java.io.IOException, JRStopEngineException, ExpException, DocumentException {
        initial("ColumnedXls");

        excelCache.setIsColumned(true);

        Runtime current = Runtime.getRuntime();

        //消息中心
        showingWaitMessage(false, "Before export to Columned excel");

        long l = 0;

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

        offsets = new Stack();//用以控制大报表的X,Y偏移
        offsets.push(new Offset(0, 0));
        pageList = new Vector();

        _commu = _commuList[0];

        //等待通讯层准备好后，方可进行下一步操作
        waitCommunicator();

        tpls = new Hashtable();

        // Buffer mode, rows per sheet, column widths and sheet name come from the first
        // communicator's header and apply to the whole workbook.
        int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();  //获取excel的缓存方式

        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();      //获取每一Sheet上显示的行数

        colWidths = _commu.getHeaderInfo(0).getColWidths();

        sheetName = _commu.getHeaderInfo(0).getExcelSheetName();

        bookmarks = new Hashtable();  //书签以页号为键，书签的pos表示为{sheetIndex, startRow, endRow}

        links = new Hashtable();

        imageLinks = new Hashtable();

        try {
            long time1 = System.currentTimeMillis();
            if (isXls) {
                // 0xfde8 is 65000 rows. A non-positive or larger setting falls back to that cap,
                // and xlsx below uses 1048000. The column caps 256 and 16384 are the xls and xlsx
                // column limits.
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
            excelCache.setExcelFactory(factory);

            workBook = factory.getWorkBook();

            createFormularObj();
            excelFormular.setIsColumned(true);

            cellTable = new Hashtable(5);
            nameTable = new Hashtable(2);

            commuStack = new Stack();

            //注册颜色与表达式
            int k = 0;
            long time2 = System.currentTimeMillis();

            if (b) {
                JRLog.trace(5, "Columned excel initial times(" + (time2 - time1) + ")");
            }
            for (int i = 0; i < _commuList.length; i++) {

                excelCache.reset(i);

                _commu = _commuList[i];

                if (_commu != null) {

                    waitCommunicator();

                    setBaseCommunicator(_commu);      //把通讯层的基本环境变量导入
                    excelFormular.resetCommunicator(_commu);        //重置表达式对象的通讯层

                    commEnum = new CommEnumeration(_commu);

                    //第一次进入，第一个通讯层，所以注册
                    putCommunicatorInfo(_commu, pageNumber);

                    long time3 = System.currentTimeMillis();

                    long time4 = 0;
                    while (commEnum.hasMoreElements()) {
                        k++;
                        // k is 1 for the first page. With the default startIndex -1 and stopIndex
                        // Integer.MAX_VALUE every page is processed; otherwise pages before
                        // startIndex are consumed without being handled, and the loop ends after
                        // page stopIndex.
                        if (k < startIndex) {
                            commEnum.nextElement();
                            continue;
                        }
                        // Can abort the export with JRStopEngineException.
                        ExportUtil.checkStop(_commu);
                        curCommu = commEnum.getCurrentCommunicator();
                        long timea = System.currentTimeMillis();

                        DSPage page = (DSPage) commEnum.nextElement();

                        long time5 = System.currentTimeMillis();
                        layoutTime += (time5 - timea);

                        getPageSize(page);

                        getInstance();

                        // A page can come from a different communicator than the one on top of
                        // commuStack; that communicator is registered with the page number where
                        // it starts.
                        if (!curCommu.equals(((CommuInfo) commuStack.peek()).getCommu())) {
                            putCommunicatorInfo(curCommu, pageNumber);

                            if (linkAdjuster != null) {
                                linkAdjuster.setLinkRpCor(page);
                            }

                        }

                        if (pageMap != null && pageMap.size() != 0) {
                            pageMap.clear();
                        }
                        pageMap = new Hashtable();

                        long time6 = System.currentTimeMillis();

                        excelFormular.setCurrentPageNumber(pageNumber);     //设置当前Workbook正在处理的页号

                        excelFormular.registerFormular(page);               //注册页中的表达式

                        time4 += System.currentTimeMillis() - time6;

                        registerPageObjects(page);                          //注册页中的对象

                        // Replaces the top offset with one built from it and pageHeight, so the
                        // following page is placed after this one.
                        offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));

                        pageNumber++;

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

                    // Saves the formula state of communicator i; resumeInfo(i) in the second pass
                    // restores it by the same index.
                    excelFormular.storeInfo(i);

                } else {
                    logCommunicatorNullInfo(i);
                }
            }

            // Everything registered in the first pass (formulas, colors, fields) must be complete
            // before any page is laid out in the second pass below.
            workBook.registerFinished();

            long time8 = System.currentTimeMillis();

            // The second pass numbers pages from 1 again and rebuilds commuStack, so page numbers
            // and communicator entries line up with the ones registered in the first pass.
            int pi = 1;
            pageNumber = pi;
            sheetIndex = -1;
            commuStack = new Stack();

            for (int i = 0; i < _commuList.length; i++) {
                excelCache.reset(i);

                _commu = _commuList[i];

                if (_commu != null) {

                    setBaseCommunicator(_commu);

                    commEnum = new CommEnumeration(_commu);

                    //设定当前通讯层的起始页号, 从0开始
                    excelCache.setCurBeginPageNumber(pageNumber - 1);

                    //第一次进入，第一个通讯层，所以注册
                    putCommunicatorInfo(_commu, pageNumber);

                    excelFormular.resumeInfo(i);
                    excelFormular.resetCommunicator(_commu);

                    hasSummary = excelFormular.hasSummary();    //是否有summary表达式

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

                        if (!curCommu.equals(((CommuInfo) commuStack.peek()).getCommu())) {
                            putCommunicatorInfo(curCommu, pageNumber);
                        }


                        if (pageMap.size() != 0) {
                            pageMap.clear();
                        }
                        pageMap = new Hashtable();

                        int sheetNo1 = currentRow;
                        int sheetNo = sheetCount;
                        startRow = currentRow;
                        excelFormular.setCurrentPageNumber(pageNumber);
                        int end_k = layoutPage(page);

                        // Following the key layout above: the sheet count when the page started,
                        // its first row, and the row count returned by layoutPage. If that call
                        // closed the sheet, the entry still refers to the sheet just added.
                        bookmarks.put(new Integer(pageNumber), new int[]{sheetNo, sheetNo1, end_k});
                        pageNumber++;

                        if (k1 == stopIndex) {
                            break;
                        }
                    }

                    long timeb = System.currentTimeMillis();

                    if (b) {
                        JRLog.trace(5, "Columned excel get column info times(" + (timeb - time9) + ")");
                    }

                    writeFormulars();

                    if (!headerReady) {
                        finishSheet(sheet);
                    }
                    headerReady = false;

                    setSheetRows(sheet);

                    addReportLink();

                    long timec = System.currentTimeMillis();
                    if (b) {
                        JRLog.trace(5, "Columned excel another times(" + (timec - timeb) + ")");
                    }

                    // Each communicator's last sheet is added to the workbook here, so the next
                    // communicator starts on a new sheet at row 0.
                    if (sheet != null) {
                        if (!headerReady) {
                            finishSheet(sheet);
                            headerReady = true;
                        }
                        setSheetRows(sheet);
                        workBook.addSheet(sheet);
                        sheet = null;
                        currentRow = 0;
                        sheetCount++;
                    }

                } else {
                    logCommunicatorNullInfo(i);
                }

            }

            long time10 = System.currentTimeMillis();

            workBook.output(out);

            long time11 = System.currentTimeMillis();

            if (b) {

                long maxMemory = current.maxMemory();
                long totalMemory = current.totalMemory();
                long freeMemory = current.freeMemory();
                JRLog.trace(5, "Columned excel write times(" + (time11 - time10) + ")");

                JRLog.trace(5, "Columned excel after write to file memory info: total(" + totalMemory + ")max(" + maxMemory + ")free(" + freeMemory + ")");

            }

            // Reached only when no exception was thrown; free() in the finally block runs either
            // way, including after a stop request from checkStop.
            setIsSuccess(true);
        } finally {
            free();
        }

        if (isErrorLog) {
            JRLog.deIndent("To JReport v7 excel Error information");
        }

        //消息中心
        if (b) {

            long l1 = System.currentTimeMillis();
            JRLog.trace(5, 4402302, new Timestamp(l1));

            // l is set only when tracing is on, which is the same condition guarding this block.
            // The logged time excludes layoutTime spent fetching pages.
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
         for (int i = 0; i < page.size(); i++) {
             JRObjectResult object = getRealObject(page.getObject(i));
             int objectType = object.getObjectType();
             if (isExport(object)) {
                 //根据类型分别处理
                 if ((objectType & 0x200) == 512) {
                     getField((DSSection) object);
                 } else if ((objectType & 0x10) == 16) {
                     registerSharpColor(object);
                 } else if (objectType == 262177){
                     getField((DSBody) object);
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

        int pageRows;
        objectIndex = new Hashtable();

        // A sheet is created lazily, on the first page and on the first page after the previous
        // sheet was closed.
        if (sheet == null) {
            initialNewSheet();
            headerReady = getHeaderInfo(sheet, colWidths);
        }

        //按坐标对页中的可见对象排序: Y坐标升序，如果Y坐标相同，则x坐标升序
        int objSize = page.size();

        Vector elementVector = new Vector(objSize);
        for (int i = 0; i < objSize; i++) {
            JRObjectResult curResult = getRealObject(page.getObject(i));    //得到真实对象

            // Results that are not JRVisiableResult are dropped here and never laid out.
            if (curResult instanceof JRVisiableResult) { //只处理可视对象
                JRVisiableResult visibleCurResult = (JRVisiableResult) curResult;

                int x = visibleCurResult.getX();
                int y = visibleCurResult.getY();
                int j = 0;
                int size = elementVector.size();
                JRVisiableResult preResult;
                // Insertion sort on (y, x). A new object goes in only before a strictly greater
                // key, so objects with equal coordinates keep their page order. Example: (y10,x5),
                // (y10,x2), (y3,x9) end up as (y3,x9), (y10,x2), (y10,x5).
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
        for (int i = 0; i < elementVector.size(); i++) {
            base = (JRObjectResult) elementVector.get(i);
            int objectType = base.getObjectType();
            // The base communicator is tracked per object only when summary formulas exist.
            if (hasSummary) {
                curBaseComm(base);
            }
            if ((objectType & 0x200) == 512) {
                // The start row is recorded for every section, including ones that isExport
                // rejects.
                objectIndex.put(base, new Integer(currentRow));
                if(isExport(base))
                    layoutSection((DSSection)base);
            } else if (objectType == 262177) {
                //布局body
            	layoutBody((DSBody) base);
            }
        }

        pageRows = currentRow;

        this.pageRows = currentRow;          //此页行数

        // The row limit is checked only after the whole page is laid out, so a page is never split
        // across sheets and a sheet can hold more than rowsPerSheet rows. The test is strict: a
        // page ending exactly at rowsPerSheet keeps the sheet open.
        if (currentRow > rowsPerSheet) {
            //超过每个sheet的行数, 结束当前sheet
            if (!headerReady) {
                finishSheet(sheet);
                headerReady = true;
            }
            setSheetRows(sheet);
            workBook.addSheet(sheet);
            //清空数据，置sheet和currentRow标记，累计sheet数
            sheet = null;
            currentRow = 0;
            sheetCount++;
        }

        // pageRows is read before currentRow may be reset to 0, so the caller still gets the end
        // row on the sheet that received this page.
        return pageRows;
    }

    private void finishSheet(ExcelWorkSheet tSheet) {
    }

}
