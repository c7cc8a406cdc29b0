package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter {


    Map exportBodyToIR = new HashMap();

    HashMap exportDrillPages = new HashMap();
    int I = HtmlConstant.NavigatorBarHeight;

    /**
     * Set the BLACK color the default.
     */
    private final int BLACK = 0xffffffff;

    protected final int ONE_PIXEL = 1;

    /**
     * The string buffer for saving the cascade style.
     */
    protected StringBuffer _cssBuffer;

    /**
     * The file list of the export result.
     */
    protected List _rstFileList = new ArrayList();

    /**
     * The name of the HTML file
     */
    protected String _filename;

    protected String _exportFileNameHeader;

    /**
     * the destination director where the output files should be stored
     */
    protected String _exportPath;

    protected Map _idToStyleTable = new HashMap();

    protected Map _styleTable = new HashMap();


    protected Map _imgPool = new HashMap();

    protected HtmlParameter _params;

    protected int _resolution = 0xffffffff;
    protected String _encoding = "UTF-8";

    protected List _drillDownPagesOfCurrentPage = new ArrayList();

    protected int _currentProcessPageCount = 0;

    protected int _pageNum = 0;

    protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();

    private String BORDERJOINT_ROUND = "";

    private int C = 0;


    protected CommEnumeration _ce;

    protected Map pageNumToPipeIndexMap = new HashMap();

    HtmlDrillPageExporter CYAN = null;
    HashMap DEFAULT_SHADOW_WIDTH = new HashMap();

    @Override
    public void exportToStream(OutputStream outStream) {
    }

    private OutputStream HTMLEncode;

    File B;
    Map HtmlBorderName = new HashMap();
    BufferedWriter D;
    ImageEngine F;
    ExportCache J;
    String LINKTAGET = JResource.getMessage("HTML_FIRST");
    String NavigatorBarHeight = JResource.getMessage("HTML_PREV");
    String RelativePosition = JResource.getMessage("HTML_NEXT");
    String WHITE = JResource.getMessage("HTML_LAST");
    String S = JResource.getMessage("HTML_BACK");
    String A = JResource.getMessage("HTML_SKIP");
    String abs = JResource.getMessage("HTML_REFRESH");
    String add = JResource.getMessage("HTML_PAGENUMBERMSG");
    String addAll = JResource.getMessage("HTML_ReportFrameTitleHead");
    String addSectionAnchor = JResource.getMessage("HTML_TocFrameTitle");
    private int arraycopy = 0;
    private String background = ".html";
    protected boolean needChartJar = false;

    /**
     * Exports the HTML body to the first stream and the CSS to the second one.
     */
    public List exportHtmlBodyToStream(OutputStream headerStream,
                                       OutputStream outStream, String exportPath)
            throws ExpException, IOException,
            JRStopEngineException {

        JRLog.indent("HTML Exporter");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400001, "Export html body and CSS to streams");

        this.HTMLEncode = headerStream;
        this._exportPath = exportPath;
        _cssBuffer = getBounds();

        _params.setDhtml(false);
        _params.setIsExportToMultiFiles(false);
        _params.setIsIncludeDrillDownFile(false);
        _params.setUseExtenalCSSValue(true);
        init(true);

        D = new BufferedWriter(new OutputStreamWriter(headerStream));
        JRLog.indent("build html file.");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400011);
        JRLog.indent("building status:");

        int pipeIndex = 0;
        try {
            _ce = new CommEnumeration(_commu);
            for (; _ce.hasMoreElements();) {

                // Checked once per page, so a stop request ends the export between pages.
                ExportUtil.checkStop(_commu);

                DSPage page = (DSPage) _ce.nextElement();
                // The counter advances before the filter and the null check, so skipped and null
                // pages still use up a number.
                _currentProcessPageCount++;
                if (!getBackground(_currentProcessPageCount))
                    continue;
                if (page == null) {
                    if (JRLog.isTrace(4))
                        JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
                    continue;
                }

                pipeIndex = exportPage(page, pipeIndex);
            } // end of 'for' statement
        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "html JRInterruptedException", e);
            throw e;
        } catch (Exception ex) {
            if (JRLog.isError(1))
                JRLog.error(1, "HTML export fault:", ex);
        } finally {
            clear();
        }


        // The body text reaches headerStream only at this flush. Neither stream is closed here, so
        // the caller owns both.
        D.flush();
        // CSS is written only when a second stream is given.
        if (outStream != null)
            outStream.write(_cssBuffer.toString().getBytes());

        JRLog.deIndent("building status:");

        if (JRLog.isTrace(4)) {
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400002, _rstFileList);
            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
        }
        JRLog.deIndent("HTML Exporter");

        checkResultFileList();

        return _rstFileList;
    }

    /**
     * Size limit in bytes for one interim file, 2^31.
     */
    private long bgRect = 2147483648L;

    private RAFile booleanValue;

    private File borderStyle;

    private PJFDataOutput canBeDrillDown;

    /**
     * Export settings as strings, written with the trailing tables.
     */
    private Hashtable checkFilePathExist = new Hashtable();
    /**
     * Replaced by the page ACL's PLS table in exportBodyToIR.
     */
    private Hashtable checkResultFileList = new Hashtable();
    /**
     * Page width and height in pixels, keyed by the page's own number.
     */
    private Hashtable checkStop = new Hashtable();
    private static boolean clear = false;
    /**
     * Offsets keyed by "pg_<n>" (start of page n within its file), plus "total" and the "idx_*"
     * table offsets added by C.
     */
    private Hashtable clearCacheRender = new Hashtable();
    private long contains = 0l;
    /**
     * Number of interim files written so far, which is also the number of the file being written.
     * Files are numbered from 1.
     */
    private int containsKey = 1;
    private String convertInchToPixel = ".tmp";

    private void BLACK(int index) {
        // For example, index 2 gives <exportPath>/interimResult_2.tmp. Each opened file is added
        // to the result list.
        String fileName = _exportPath + File.separatorChar + "interimResult_" + index + convertInchToPixel;
        borderStyle = new File(fileName);
        try {
            booleanValue = new RAFile(borderStyle, "rw");
        } catch (IOException e) {
            JRLog.error(2, e);
        }
        canBeDrillDown = new PJFDataOutput(new FileBlockOutputStream(booleanValue));
        _rstFileList.add(fileName);
    }

    private void BORDERJOINT_ROUND() throws IOException {
        checkFilePathExist.put("encoding", _encoding);
        checkFilePathExist.put("isMultifile", new Boolean(_params
                .IsExportToMultiFiles()).toString());
        checkFilePathExist.put("isSection508", new Boolean(_params
                .isSect508Html()).toString());

        BLACK(containsKey);

        D = new BufferedWriter(new OutputStreamWriter(canBeDrillDown, _encoding));

        // header: format id, flag, file count and a placeholder for the index table offset
        canBeDrillDown.seek(0);
        canBeDrillDown.writeLong(0x20321l);
        canBeDrillDown.writeBoolean(clear);
        // Remembers where the file count sits, so C can seek back and overwrite the count and the
        // directory offset after all pages are written.
        contains = canBeDrillDown.getPosition();
        canBeDrillDown.writeInt(containsKey);
        canBeDrillDown.writeLong(1000l);
        JRLog.indent("begin pls prepare : ");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400111, new Long(0x20321l));
            JRLog.trace(6, 4400112, new Boolean(clear));
            JRLog.trace(6, 4400113, new Long(contains));
        }
    }

    private long convertPixelToUnit = 0l;


    public List exportToPlsReslut(String fileName) throws ExpException, IOException {
        JRLog.indent("HTML Exporter for Page level security");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400110, "Export to interim result");
        this._filename = fileName;
        init(true);
        BORDERJOINT_ROUND();
        convertPixelToUnit = canBeDrillDown.getPosition();
        if (_params.isIncludeDrillDownFile())
            _ce();

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400114, new Boolean(_params.getisPlsExporter()));

        try {
            exportBodyToIR();
        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "html JRInterruptedException", e);
            throw e;
        } catch (Exception ex) {
            if (JRLog.isError(1))
                JRLog.error(1, "HTML export fault:", ex);
        } finally {
            clear();
            booleanValue.close();
            canBeDrillDown.close();
        }

        checkResultFileList();
        return _rstFileList;
    }

    private boolean convertUnitToInch = false;
    private int convertUnitToPixel = 0;
    private int copySrc2Dex = 0;

    /**
     * "idx_0" holds the file count and "idx_<k>" the last page count stored in file k.
     */
    private Hashtable createChartDataSetModel = new Hashtable();
    /**
     * Length in bytes of the longest page written so far, used to predict whether the next page
     * fits.
     */
    private long createImage = 0l;
    private int createMapLink = 0;

    public List exportBodyToIR() throws IOException, ExpException, JRStopEngineException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400115);

        _cssBuffer = getBounds();

        _params.setIsExportToMultiFiles(false);
        _params.setDhtml(false);
        _params.setisPlsExporter(true);

        try {
            createChartDataSetModel.put("idx_0", new Integer(containsKey));
            _ce = new CommEnumeration(_commu, _params.getisPlsExporter());
            checkResultFileList = _commu.getPageACL().getPLSTable();

            if (JRLog.isTrace(6))
                JRLog.trace(6, 4400116, new Integer(checkResultFileList.size()));

            for (; _ce.hasMoreElements();) {

                ExportUtil.checkStop(_commu);

                DSPage page = (DSPage) _ce.nextElement();
                // The counter advances and the offset entry is stored before the null check, so a
                // null page still gets a number and an offset but no content.
                _currentProcessPageCount++;
                long startPos = canBeDrillDown.getPosition();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 4400117, new Integer(_currentProcessPageCount));
                    JRLog.trace(6, 4400118, new Long(startPos));
                }

                // A page stays in the current file only if it would still end within bgRect bytes
                // when it is as long as the longest page so far. For example, with a longest page
                // of 1,000,000 bytes, a page starting at 2,147,000,000 moves to a new file,
                // because 2,148,000,000 exceeds 2,147,483,648.
                if ((startPos + createImage) <= bgRect) {
                    clearCacheRender.put("pg_" + _currentProcessPageCount, new Long(startPos));
                } else { //means this one be stored in new file
                    booleanValue.close();
                    canBeDrillDown.close();
                    containsKey++;
                    BLACK(containsKey);
                    // The writer is rebuilt on the new stream, because the old stream was closed.
                    D = new BufferedWriter(new OutputStreamWriter(canBeDrillDown, _encoding));
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 4400119, new Integer(containsKey));
                    createChartDataSetModel.put("idx_0", new Integer(containsKey));
                    // Records the last page count held by the file just closed, so when file 2
                    // opens at page 7, idx_1 is 6. idx_0 always holds the current file count.
                    createChartDataSetModel.put("idx_" + (containsKey - 1), new Integer(_currentProcessPageCount - 1));
                    // A new interim file gets no header, so its first page starts at offset 0.
                    clearCacheRender.put("pg_" + _currentProcessPageCount, new Long(0l));
                }

                if (page == null) {
                    if (JRLog.isTrace(4))
                        JRLog.trace(4, 4400120, new Integer(_currentProcessPageCount));
                    continue;
                }

                ExportUtil.checkStop(_commu);
                // The size table is keyed by the page's own number, while offsets are keyed by
                // _currentProcessPageCount.
                _pageNum = page.getPageNum();

                Rectangle pageArea = page.getPageArea();
                Rectangle pageRect =
                        new Rectangle(
                                convertUnitToPixel((int) pageArea.getX()),
                                convertUnitToPixel((int) pageArea.getY()),
                                convertUnitToPixel((int) pageArea.getWidth()),
                                convertUnitToPixel((int) pageArea.getHeight())
                        );

                int width = (int) pageRect.getWidth();
                arraycopy = width;
                int height = (int) pageRect.getHeight();
                ExpRect dsRect = new ExpRect(0, I, width, height);
                dsRect.setBgColor(_commu.getHeaderInfo(0).background);
                D();
                _params("pageFrame", dsRect, "position:absolute;", null, null);

                String bookmarkName = "mainContent" + _currentProcessPageCount;
                // The bookmark anchor is emitted only for Section 508 output that has hyperlinks.
                if (_params.isSect508Html() && _params.hasHyperlink()) {
                    Z();
                    C("<a id=\"" + bookmarkName + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
                    B();
                }

                // The previous page's height and width are kept for comparison with the next page.
                // Page sizes are recorded only while the flag is false.
                if (convertUnitToPixel == height && copySrc2Dex == width)
                    convertUnitToInch = true;
                else {
                    convertUnitToPixel = height;
                    copySrc2Dex = width;
                }

                if (!convertUnitToInch) {
                    Integer pageNumKey = new Integer(_pageNum);
                    checkStop.put(pageNumKey, pageRect);
                    convertUnitToInch = false;
                }
                _pageNum(page);
                // Page length is the change in stream position, kept as a maximum for the size
                // check above.
                long endPos = canBeDrillDown.getPosition();
                long curPageLength = (endPos - startPos);
                if (createImage < curPageLength) {
                    createImage = curPageLength;
                }
                exportDrillPages();
                D.flush();
            } // end of 'for' statement
        } catch (IOException ex) {
            treatIOException(ex, _filename, true);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "html JRInterruptedException", e);
            throw e;
        } catch (Exception ex) {
            if (JRLog.isError(1))
                JRLog.error(1, "HTML export fault:", ex);
        } finally {
            clear();
        }

        // This sentinel entry sits one past the last page, so the length of page n in the last
        // file is pg_(n+1) minus pg_n.
        clearCacheRender.put("pg_" + (_currentProcessPageCount + 1), new Long(canBeDrillDown.getPosition()));
        clearCacheRender.put("total", new Long(_currentProcessPageCount));
        // Closes the file index: the last file ends at the total page count.
        createChartDataSetModel.put("idx_" + containsKey, new Integer(_currentProcessPageCount));

        getCategoryNames();
        D.flush();
        D.close();
        C();

        if (JRLog.isTrace(6)) {
            JRLog.indent("return result :");
            JRLog.trace(4, 4400130, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400131);
        }
        JRLog.deIndent("HTML Exporter");

        return _rstFileList;
    }

    /**
     * Appends the trailing tables to the current (last) interim file, then patches the header of
     * the first one. The captured positions are the starts of the PLS table, the settings, the
     * page sizes and the file index, in that order. Writing anything between these calls shifts
     * every offset the directory records.
     */
    private void C() throws IOException {
        long iStartPos = 0l, oEndPos = 0l;

        iStartPos = canBeDrillDown.getPosition();

        DEFAULT_SHADOW_WIDTH(canBeDrillDown, checkResultFileList);
        oEndPos = canBeDrillDown.getPosition();
        HTMLEncode(canBeDrillDown, checkFilePathExist);
        long ieStartPos = canBeDrillDown.getPosition();

        HtmlBorderName(canBeDrillDown, checkStop);
        long oeStartPos = canBeDrillDown.getPosition();

        CYAN(canBeDrillDown, createChartDataSetModel);
        long feStartPos = canBeDrillDown.getPosition();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400121, new Long(iStartPos));
            JRLog.trace(6, 4400122, new Long(oEndPos));
            JRLog.trace(6, 4400123, new Long(ieStartPos));
            JRLog.trace(6, 4400124, new Long(oeStartPos));
            JRLog.trace(6, 4400125, new Long(feStartPos));
        }

        clearCacheRender.put("idx_at", new Long(iStartPos));
        clearCacheRender.put("idx_hp", new Long(oEndPos));
        clearCacheRender.put("idx_pi", new Long(ieStartPos));
        clearCacheRender.put("idx_idx", new Long(oeStartPos));

        // The offset directory itself starts at feStartPos, which is the value patched into the
        // header below.
        Html_multiCommunicator(canBeDrillDown, clearCacheRender);
        // The tables above were written to the last file, while the header to patch is in file 1,
        // so file 1 is reopened when more than one file exists. The patched offset is then a
        // position in the last file.
        if (containsKey > 1)
            BLACK(1);
        // patch the header of the first file with the file count and the index table offset
        canBeDrillDown.seek(contains);
        canBeDrillDown.writeInt(containsKey);
        // Overwrites the 1000 placeholder written by BORDERJOINT_ROUND.
        canBeDrillDown.writeLong(feStartPos);
        canBeDrillDown.flush();
    }


    /**
     * Hashtable enumeration order is unspecified, so this and the other table writers emit a count
     * followed by key/value pairs. Readers must match entries by key, not by position.
     */
    private void CYAN(PJFDataOutput interimOutput,
                      Hashtable pageRects2) throws IOException {
        String blockName;
        int value;
        Enumeration enm = pageRects2.keys();
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400126, new Integer(pageRects2.size()));
        canBeDrillDown.writeInt(pageRects2.size());
        while (enm.hasMoreElements()) {
            blockName = (String) enm.nextElement();
            value = ((Integer) pageRects2.get(blockName)).intValue();

            canBeDrillDown.writeUTF(blockName);
            canBeDrillDown.writeInt(value);
        }
    }


    private void DEFAULT_SHADOW_WIDTH(PJFDataOutput interimOutput,
                                      Hashtable table) throws IOException {
        interimOutput.writeInt(table.size());

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400127, new Integer(checkFilePathExist.size()));

        Enumeration enm = table.keys();
        while (enm.hasMoreElements()) {
            String key = (String) enm.nextElement();
            interimOutput.writeUTF(key);

            // Every value in the PLS table must be an int array, and every key a String, or the
            // casts fail.
            int[] values = (int[]) table.get(key);
            interimOutput.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                interimOutput.writeInt(values[i]);
            }
        }
    }

    private void HTMLEncode(PJFDataOutput interimOutput,
                            Hashtable table) throws IOException {
        String blockName;
        String value;
        Enumeration enm = table.keys();
        interimOutput.writeInt(table.size());
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400128, new Integer(table.size()));

        while (enm.hasMoreElements()) {
            blockName = (String) enm.nextElement();
            value = (String) table.get(blockName);

            interimOutput.writeUTF(blockName);
            interimOutput.writeUTF(value);
        }
    }

    private void HtmlBorderName(PJFDataOutput interimOutput,
                                Hashtable table) throws IOException {
        interimOutput.writeInt(table.size());

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400129, new Integer(table.size()));
        Enumeration enm = table.keys();
        Integer pageNum;
        while (enm.hasMoreElements()) {
            pageNum = (Integer) enm.nextElement();
            interimOutput.writeInt(pageNum.intValue());
            Rectangle pageRect = (Rectangle) table.get(pageNum);
            interimOutput.writeInt(pageRect.width);
            interimOutput.writeInt(pageRect.height);
        }
    }

    private void Html_multiCommunicator(PJFDataOutput interimOutput,
                                        Hashtable table) throws IOException {
        Enumeration enm = table.keys();
        interimOutput.writeInt(table.size());

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400132, new Integer(table.size()));
        while (enm.hasMoreElements()) {
            String blockName = (String) enm.nextElement();
            long ieStartPos = ((Long) table.get(blockName)).longValue();
            interimOutput.writeUTF(blockName);
            interimOutput.writeLong(ieStartPos);
            if (JRLog.isTrace(6)) {
                JRLog.indent("\n blockName : " + blockName);
                JRLog.indent(" : " + ieStartPos);
            }
        }
    }

    /**
     * This field is static, so the multi-communicator constructor changes the type for every
     * instance.
     */
    public static int _HtmlType;
    public String _commid = "";
    public static int Html_oneCommunicator = 0;
    public static int Html_multiCommunicator = 1;
    private Communicator[] createTempFile = new JCommunicator[3];
    private static String[] createUserLink = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};


    public HtmlExporter(Communicator communicator, HtmlParameter params) {
        _commu = communicator;
        _params = params;
    }

    /**
     * The first communicator becomes the primary one, so an empty array fails here.
     */
    public HtmlExporter(Communicator[] communicators, HtmlParameter params) {
        this.createTempFile = communicators;
        _HtmlType = Html_multiCommunicator;
        _commu = communicators[0];
        _params = params;
    }
}
