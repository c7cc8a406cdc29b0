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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Writer;
import java.util.Properties;
import jet.ReportEnv;
import jet.datastream.DSTOC;
import jet.util.TempFile;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import java.awt.Color;
import java.util.Vector;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.RectCell;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import java.io.UnsupportedEncodingException;
import jet.Env;
import jet.datastream.render.RenderHidden;
import jet.export.util.ExpLine;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import chart.data.ChartDataSetModel;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import jet.datastream.CTGridInfo;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import guitools.PainterConstants;
import java.awt.Dimension;
import java.awt.Font;
import jet.datastream.DSCTField;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.rptengine.JDSCrossTab;
import jet.util.FontSets;
import guitools.toolkit.Unit;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageTool;
import jet.util.ImageLoader;
import jet.naming.PropertyNameConstant;
import jet.datastream.CommNode;
import jet.datastream.DSDBField;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import jet.datastream.render.RenderText;
import jet.export.util.FillPatternAdapter;

public class HtmlExporter extends AbstractExporter {

	/**
	 * Caches the full group value per drill-down key, built in openDrillDownLink as
	 * "<subIndex>_<page>_<record>_<template>", so a section instance's group path is encoded only
	 * once; entries stay for the whole export.
	 */
	Map groupValueCache = new HashMap();
	
	
	/**
	 * Maps a template to the two-part style array from getTextStyle(JRVisiableResult); an entry is
	 * stored only when no part of the text style depends on a formula, so later results of that
	 * template reuse it unchanged.
	 */
	HashMap textStyleCache = new HashMap();
    // height of the navigator bar
    int navBarHeight = HtmlConstant.NavigatorBarHeight;

    /**
     * Set the BLACK color the default.
     */
    private final int BLACK = 0xffffffff;

    /**
     * init sets navBarHeight to this when the parameters request neither hyperlinks nor page
     * numbers, so each page then starts one pixel below the previous one instead of a full bar
     * height lower.
     */
    protected final int ONE_PIXEL = 1;

	/**
	 * <code>_cssBuffer</code> collects the css style definitions.
	 */
	protected StringBuffer _cssBuffer;

	/**
	 * <code>_rstFileList</code> store every generated file list
	 */
	protected List _rstFileList = new ArrayList();

    /**
     * The name of the HTML file
     */
    protected String _filename;

    // file name prefix of the exported files
    protected String _exportFileNameHeader;

    /**
     * the destination director where the output files should be stored
     */
    protected String _exportPath;

	// _idToStyleTable maps a style id to its css string, so the same style is
	// not written twice.
	protected Map _idToStyleTable = new HashMap();

    // store all text used to declares style
    protected Map _styleTable = new HashMap();

	/**
	 * Shared by reference with the drill-down and table exporters, so an image key saved by any of
	 * them is written to disk once and later img tags reuse the stored file name.
	 */
	protected Map _imgPool = new HashMap(); // Map image key to its file name.

    // Parameters used to control the exporter.
    protected HtmlParameter _params;

    /**
     * Replaced in init by the parameter resolution or, when that is zero or negative, by the
     * communicator's own; convertUnitToPixel, getFontSizeCss and the image engine all read it.
     */
    protected int _resolution = 0xffffffff;
    /**
     * Only a default: init takes the communicator's encoding when it has one and rewrites "utf8"
     * in any letter case to "UTF-8"; result files, the interim writer and the meta tags use it.
     */
    protected String _encoding = "UTF-8";
  /**
   * Filled with DrillDownPage entries while a page is exported, from drill-down links and chart
   * categories; exportDrillPages hands each one to drillPageExporter and then clears the list, so
   * it holds the current page's entries only.
   */
  protected List _drillDownPagesOfCurrentPage = new ArrayList<>();

    /**
     * Counts every page the enumeration yields, including pages skipped by isPageExported and null
     * pages, so it stays equal to the page's position; it names page files, anchors, navigator
     * links and image file heads.
     */
    protected int _currentProcessPageCount = 0;
	
	// Current page Number
	protected int _pageNum = 0;

    /**
     * exportRender and getImageKey take the absolute value of this digest of an Image as the image
     * key, so equal images map to one saved file.
     */
    protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();

	// group path of the last exported group section, levels separated by the BEL character
	private String lastGroupPath = "";
	// group level of the last exported group section
	private int lastGroupLevel = 0;


    /**
     * Enumeration of the pages being exported; appendHref and openUserLink read its current
     * communicator for link targets and write no link while it is still null.
     */
    protected CommEnumeration _ce;

    protected Map pageNumToPipeIndexMap = new HashMap();

	//exporter of the drill down pages
	HtmlDrillPageExporter drillPageExporter = null;
  /**
   * Image-to-key cache for getImageKey; exportPage clears it after each page, so it only holds
   * images from the page in progress.
   */
  HashMap imageKeyCache = new HashMap<>();

    @Override
    public void exportToStream(OutputStream outStream) {
    }

    /**
     * Set only by exportHtmlBodyToStream; while it is non-null, init and initFromFirstCommunicator
     * skip deriving the export path, file extension and file name header from _filename.
     */
    private OutputStream headerOutput;
  // temporary file that collects the HTML body of the current page
  File bodyTempFile;
  /**
   * Maps each TOC node's anchor to the anchor name built by getTocAnchorName; writeTocNode and
   * collectTocNodeAnchors fill it.
   */
  Map tocAnchorNames = new HashMap<>();
	// writer of the current output file
	BufferedWriter currentWriter;
    /**
     * Recreated with the current resolution by init and prepareCommunicator and set to null by
     * clear, so picture export only works between those calls.
     */
    ImageEngine imageEngine;
    /**
     * Supplies the cached render of each field to exportField and exportCellField; clear empties
     * it at the end of each pass.
     */
    ExportCache exportCache;
  /**
   * Navigator labels come from resources, and setNavigatorLabels may replace them from properties.
   */
  String firstLinkLabel = JResource.getMessage("HTML_FIRST");

    String prevLinkLabel = JResource.getMessage("HTML_PREV");

    String nextLinkLabel = JResource.getMessage("HTML_NEXT");

    String lastLinkLabel = JResource.getMessage("HTML_LAST");
    String backLinkLabel = JResource.getMessage("HTML_BACK");
    String skipLinkLabel = JResource.getMessage("HTML_SKIP");
    String refreshLinkLabel = JResource.getMessage("HTML_REFRESH");
    String pageNumberMsg = JResource.getMessage("HTML_PAGENUMBERMSG");

    /**
     * writeFramesetFile uses it as the start of the content frame title, followed by the file name
     * header.
     */
    String reportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");

    String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
    /**
     * Pixel width of the page exported last; writeHtmlFile gives the wrapper div this width when
     * only the HTML body is exported.
     */
    private int currentPageWidth = 0;

    /**
     * init and initFromFirstCommunicator switch it to ".htm" when the target file name ends in
     * ".htm" in any case; page, TOC, frameset and drill-down file names all end with it.
     */
    private String fileExtension = ".html";
    /**
     * Set by copyChartJar and taken over from table exporters that needed it; addChartJarIfNeeded
     * then lists chart.jar among the result files.
     */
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

        // headerOutput has to be set before init runs, because a non-null value is what makes init
        // skip the file-name and path setup that would otherwise need _filename.
        this.headerOutput = headerStream;
        this._exportPath = exportPath;
        _cssBuffer = createNavigatorCss();

        // Forces one flat body: no frames, no per-page files, no drill-down files, and the
        // external-CSS child layout in exportChildren, so everything fits into the two streams.
        _params.setDhtml(false);
        _params.setIsExportToMultiFiles(false);
        _params.setIsIncludeDrillDownFile(false);
        _params.setUseExtenalCSSValue(true);
        // init runs after the flags are set because it logs them and reads hasHyperlink and
        // hasPageNumber to size the navigator bar; it also rebuilds _cssBuffer.
        init(true);

        // No charset is given to OutputStreamWriter here, so the body is written in the platform's
        // default charset rather than _encoding.
        currentWriter = new BufferedWriter(new OutputStreamWriter(headerStream));
        JRLog.indent("build html file.");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400011);
        JRLog.indent("building status:");

        // Carries the running vertical offset returned by exportPage; with multi-file output
        // switched off, each page is placed below the one before it.
        int pipeIndex = 0;
        try {
            _ce = new CommEnumeration(_commu);
            for (; _ce.hasMoreElements();) {

                ExportUtil.checkStop(_commu);

                DSPage page = (DSPage) _ce.nextElement();
                _currentProcessPageCount++;
                // Pages outside the requested list or range are skipped before the null check, yet
                // they have already advanced the count used for page numbering and links.
                if (!isPageExported(_currentProcessPageCount))
                    continue;
                if (page == null) {
                    if (JRLog.isTrace(4))
                        JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
                    continue;
                }

                pipeIndex = exportPage(page, pipeIndex);
            } // end of 'for' statement
        } catch (IOException ex) {
            // treatIOException decides whether an IO error propagates; other exceptions except
            // interrupts are only logged, the loop ends, and the CSS below is still written.
            treatIOException(ex, _filename, true);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "html JRInterruptedException", e);
            throw e;
        } catch (Exception ex) {
            if (JRLog.isError(1))
                JRLog.error(1, "HTML export fault:", ex);
        } finally {
            // clear restores the communicator's original resolution and empties the export cache
            // even when the page loop failed.
            clear();
        }


        // The body is flushed but the writer is not closed, so headerStream stays open for the
        // caller to finish.
        currentWriter.flush();
        // With a null outStream the collected CSS is dropped; otherwise it is written as bytes in
        // the platform's default charset.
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

        addChartJarIfNeeded();

        // The returned list names the image files and other files written during this export, plus
        // chart.jar when needed; the body and CSS themselves went to the streams.
        return _rstFileList;
    }

    /**
     * Upper bound in bytes (2^31) for one interim file; exportBodyToIR moves to a new file before
     * a page could run past it.
     */
    private long maxInterimFileSize = 2147483648L;

    private RAFile interimRAFile;

    private File interimFile;

    /**
     * Binary output over interimRAFile; page markup reaches it through currentWriter, while the
     * header and trailer tables are written on it directly.
     */
    private PJFDataOutput interimOut;
    /**
     * This and the following fields track per-export state; groupDepth is the group nesting
     * depth kept by exportElement.
     */
    private Hashtable plsSettings = new Hashtable<>();
    /**
     * Replaced in exportBodyToIR by the page ACL table of the communicator, whose values are int
     * arrays; it is the first table of the trailer.
     */
    private Hashtable plsTable = new Hashtable();
    /**
     * Page number to pixel rectangle, added only when a page's size differs from the page before
     * it; the trailer stores only width and height.
     */
    private Hashtable pageSizes = new Hashtable();
    private static boolean headerFlag = false;
    /**
     * Offsets keyed by "pg_<n>" (start of page n within its file), plus "total" and the "idx_*"
     * table offsets added by writeTrailerTables.
     */
    private Hashtable pageOffsets = new Hashtable();
    private long fileCountPosition = 0l;
    /**
     * Number of interim files opened so far; openInterimFile puts it into the file name
     * interimResult_<n>.tmp.
     */
    private int interimFileCount = 1;
    private String interimFileExtension = ".tmp";

    /**
     * Creates interimResult_<index>.tmp in the export path, opens it for random access, wraps it
     * in interimOut and lists it as a result file; a failure to open it is only logged.
     */
    private void openInterimFile(int index) {
        String fileName = _exportPath + File.separatorChar + "interimResult_" + index + interimFileExtension;
        interimFile = new File(fileName);
        try {
            interimRAFile = new RAFile(interimFile, "rw");
        } catch (IOException e) {
            JRLog.error(2, e);
        }
        interimOut = new PJFDataOutput(new FileBlockOutputStream(interimRAFile));
        _rstFileList.add(fileName);
    }

    /**
     * Records the encoding and the multi-file and Section 508 flags for the trailer's string
     * table, opens the first interim file and writes the fixed header at offset 0.
     */
    private void writePlsHeader() throws IOException {
        plsSettings.put("encoding", _encoding);
        plsSettings.put("isMultifile", new Boolean(_params
                .IsExportToMultiFiles()).toString());
        plsSettings.put("isSection508", new Boolean(_params
                .isSect508Html()).toString());

        openInterimFile(interimFileCount);

        // Text written to currentWriter lands in interimOut encoded with _encoding, so page markup
        // and the binary tables share one byte stream and one position counter.
        currentWriter = new BufferedWriter(new OutputStreamWriter(interimOut, _encoding));

        // header: format id, flag, file count and a placeholder for the index table offset
        interimOut.seek(0);
        interimOut.writeLong(0x20321l);
        interimOut.writeBoolean(headerFlag);
        // Remembers where the file count sits, so writeTrailerTables can seek back and overwrite the count and the
        // directory offset after all pages are written.
        fileCountPosition = interimOut.getPosition();
        interimOut.writeInt(interimFileCount);
        interimOut.writeLong(1000l);
        JRLog.indent("begin pls prepare : ");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400111, new Long(0x20321l));
            JRLog.trace(6, 4400112, new Boolean(headerFlag));
            JRLog.trace(6, 4400113, new Long(fileCountPosition));
        }
    }

    private long firstPagePosition = 0l;


    /**
     * Page-level-security entry point: init, header, optional drill-down exporter, then every page
     * through exportBodyToIR; the interim file and stream are closed in finally whatever happened.
     */
    public List exportToPlsReslut(String fileName) throws ExpException, IOException {
        JRLog.indent("HTML Exporter for Page level security");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4400110, "Export to interim result");
        this._filename = fileName;
        init(true);
        writePlsHeader();
        // Offset right after the header, where the first page's markup begins.
        firstPagePosition = interimOut.getPosition();
        // The drill-down exporter is created after init, so it shares the caches and buffers that
        // init set up.
        if (_params.isIncludeDrillDownFile())
            createDrillPageExporter();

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
            interimRAFile.close();
            interimOut.close();
        }

        addChartJarIfNeeded();
        return _rstFileList;
    }

    /**
     * True when the current page has the same pixel size as the previous one; such a page adds no
     * pageSizes entry.
     */
    private boolean samePageSize = false;
    private int lastPageHeight = 0;
    private int lastPageWidth = 0;

    /**
     * Holds "idx_0" with the number of interim files and "idx_<n>" with the last page number
     * stored in file n; written as the int table of the trailer.
     */
    private Hashtable fileIndexTable = new Hashtable();
    /**
     * Longest page in bytes so far, used to predict whether the next page still fits into the
     * current interim file.
     */
    private long maxPageLength = 0l;

	//total page count of all communicators
	private int totalPageCount = 0;

    public List exportBodyToIR() throws IOException, ExpException, JRStopEngineException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400115);

        // The CSS buffer restarts with the navigator rules; element styles are appended while
        // pages are exported and written to report.css at the end.
        _cssBuffer = createNavigatorCss();

        // Multi-file and DHTML output are forced off and the PLS flag on; the flag is passed to
        // the enumeration below and makes writeCssFile choose report.css.
        _params.setIsExportToMultiFiles(false);
        _params.setDhtml(false);
        _params.setisPlsExporter(true);

        try {
            // Starts with one file; each rollover below overwrites this entry with the new file
            // count.
            fileIndexTable.put("idx_0", new Integer(interimFileCount));
            _ce = new CommEnumeration(_commu, _params.getisPlsExporter());
            plsTable = _commu.getPageACL().getPLSTable();

            if (JRLog.isTrace(6))
                JRLog.trace(6, 4400116, new Integer(plsTable.size()));

            for (; _ce.hasMoreElements();) {

                ExportUtil.checkStop(_commu);

                DSPage page = (DSPage) _ce.nextElement();
                _currentProcessPageCount++;
                // Position where this page's markup starts in the current interim file;
                // currentWriter was flushed at the end of the previous page, so the buffered text
                // is already counted.
                long startPos = interimOut.getPosition();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 4400117, new Integer(_currentProcessPageCount));
                    JRLog.trace(6, 4400118, new Long(startPos));
                }

                // A page stays in the current file only if it would still end within maxInterimFileSize bytes
                // when it is as long as the longest page so far. For example, with a longest page
                // of 1,000,000 bytes, a page starting at 2,147,000,000 moves to a new file,
                // because 2,148,000,000 exceeds 2,147,483,648.
                if ((startPos + maxPageLength) <= maxInterimFileSize) {
                    pageOffsets.put("pg_" + _currentProcessPageCount, new Long(startPos));
                } else { //means this one be stored in new file
                    // Rollover: close the full file, open interimResult_<n+1>.tmp, rebind
                    // currentWriter and record the split. Example: if page 7 is the first page of
                    // file 2, then idx_0 = 2, idx_1 = 6 and pg_7 = 0.
                    interimRAFile.close();
                    interimOut.close();
                    interimFileCount++;
                    openInterimFile(interimFileCount);
                    currentWriter = new BufferedWriter(new OutputStreamWriter(interimOut, _encoding));
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 4400119, new Integer(interimFileCount));
                    fileIndexTable.put("idx_0", new Integer(interimFileCount));
                    fileIndexTable.put("idx_" + (interimFileCount - 1), new Integer(_currentProcessPageCount - 1));
                    pageOffsets.put("pg_" + _currentProcessPageCount, new Long(0l));
                }

                // A null page has already received a pg_ entry above; it writes nothing, so the
                // next page starts at the same offset.
                if (page == null) {
                    if (JRLog.isTrace(4))
                        JRLog.trace(4, 4400120, new Integer(_currentProcessPageCount));
                    continue;
                }

                ExportUtil.checkStop(_commu);
                // Here _pageNum is the communicator's own page number, without pageNumberOffset,
                // and it keys the pageSizes table.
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
                currentPageWidth = width;
                int height = (int) pageRect.getHeight();
                // The page frame starts navBarHeight below the top, although this path writes no
                // navigator bar of its own.
                ExpRect dsRect = new ExpRect(0, navBarHeight, width, height);
                dsRect.setBgColor(_commu.getHeaderInfo(0).background);
                newLine();
                writeDivStart("pageFrame", dsRect, "position:absolute;", null, null);

                String bookmarkName = "mainContent" + _currentProcessPageCount;
                if (_params.isSect508Html() && _params.hasHyperlink()) {
                    increaseIndent();
                    writeHtml("<a id=\"" + bookmarkName + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
                    decreaseIndent();
                }

                // Example: three pages of 816x1056 followed by one of 1056x816 add entries for
                // pages 1 and 4 only; page 1 always differs from the starting 0x0 size.
                if (lastPageHeight == height && lastPageWidth == width)
                    samePageSize = true;
                else {
                    lastPageHeight = height;
                    lastPageWidth = width;
                    samePageSize = false;
                }

                if (!samePageSize) {
                    Integer pageNumKey = new Integer(_pageNum);
                    pageSizes.put(pageNumKey, pageRect);
                    samePageSize = false;
                }
                exportPageContent(page);
                long endPos = interimOut.getPosition();
                // The length is the difference of the interimOut positions taken before and after
                // exportPageContent, measured before exportDrillPages runs; the largest one feeds
                // the next rollover check.
                long curPageLength = (endPos - startPos);
                if (maxPageLength < curPageLength) {
                    maxPageLength = curPageLength;
                }
                exportDrillPages();
                // Flushing pushes the buffered markup into interimOut, so the next page's startPos
                // includes this page.
                currentWriter.flush();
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

        // An extra pg_ entry one past the last page holds the end of the page data, so the bytes
        // of page n run from pg_n to pg_(n+1) when both lie in the same file.
        pageOffsets.put("pg_" + (_currentProcessPageCount + 1), new Long(interimOut.getPosition()));
        pageOffsets.put("total", new Long(_currentProcessPageCount));
        // The last file's entry holds the last page number, completing the idx_ entries written at
        // each rollover.
        fileIndexTable.put("idx_" + interimFileCount, new Integer(_currentProcessPageCount));

        // With the PLS flag set, writeCssFile writes report.css in the export path; the CSS does
        // not go into the interim file.
        writeCssFile();
        currentWriter.flush();
        // The trailer tables follow the page data in the last interim file.
        writeTrailerTables();
        currentWriter.close();

        if (JRLog.isTrace(6)) {
            JRLog.indent("return result :");
            JRLog.trace(4, 4400130, new Integer(_rstFileList.size()));
            JRLog.trace(4, 4400131);
        }
        JRLog.deIndent("HTML Exporter");

        return _rstFileList;
    }

    private void writeTrailerTables() throws IOException {
        long iStartPos = 0l, oEndPos = 0l;

        iStartPos = interimOut.getPosition();

        writeIntArrayTable(interimOut, plsTable);
        oEndPos = interimOut.getPosition();
        writeStringTable(interimOut, plsSettings);
        long ieStartPos = interimOut.getPosition();

        writePageSizeTable(interimOut, pageSizes);
        long oeStartPos = interimOut.getPosition();

        writeIntTable(interimOut, fileIndexTable);
        long feStartPos = interimOut.getPosition();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400121, new Long(iStartPos));
            JRLog.trace(6, 4400122, new Long(oEndPos));
            JRLog.trace(6, 4400123, new Long(ieStartPos));
            JRLog.trace(6, 4400124, new Long(oeStartPos));
            JRLog.trace(6, 4400125, new Long(feStartPos));
        }

        // idx_at is where the ACL table starts, idx_hp the settings table, idx_pi the page size
        // table and idx_idx the file index table; the offset table itself starts at feStartPos,
        // which goes into the header.
        pageOffsets.put("idx_at", new Long(iStartPos));
        pageOffsets.put("idx_hp", new Long(oEndPos));
        pageOffsets.put("idx_pi", new Long(ieStartPos));
        pageOffsets.put("idx_idx", new Long(oeStartPos));

        // The offset table comes last, so it already carries the idx_ entries added just above.
        writeOffsetTable(interimOut, pageOffsets);
        // With several files the header to patch sits in file 1, so that file is opened again;
        // with one file interimOut still points at it.
        if (interimFileCount > 1)
            openInterimFile(1);
        // patch the header of the first file with the file count and the index table offset
        interimOut.seek(fileCountPosition);
        interimOut.writeInt(interimFileCount);
        // Overwrites the 1000 placeholder written by writePlsHeader().
        interimOut.writeLong(feStartPos);
        interimOut.flush();
    }


    /**
     * Writes the entry count, then each key as UTF and its Integer value, in Hashtable enumeration
     * order; it writes to the field interimOut, which is the stream its only caller passes in.
     */
    private void writeIntTable(PJFDataOutput interimOutput,
                      Hashtable pageRects2) throws IOException {
        String blockName;
        int value;
        Enumeration enm = pageRects2.keys();
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400126, new Integer(pageRects2.size()));
        interimOut.writeInt(pageRects2.size());
        while (enm.hasMoreElements()) {
            blockName = (String) enm.nextElement();
            value = ((Integer) pageRects2.get(blockName)).intValue();

            interimOut.writeUTF(blockName);
            interimOut.writeInt(value);
        }
    }


    /**
     * Writes the entry count, then for each key the key as UTF, the array length and every int of
     * the array.
     */
    private void writeIntArrayTable(PJFDataOutput interimOutput,
                                      Hashtable table) throws IOException {
        interimOutput.writeInt(table.size());

        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400127, new Integer(plsSettings.size()));

        Enumeration enm = table.keys();
        while (enm.hasMoreElements()) {
            String key = (String) enm.nextElement();
            interimOutput.writeUTF(key);

            int[] values = (int[]) table.get(key);
            interimOutput.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                interimOutput.writeInt(values[i]);
            }
        }
    }

    /**
     * Writes the entry count, then each key and its value, both as UTF strings.
     */
    private void writeStringTable(PJFDataOutput interimOutput,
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

    /**
     * Writes the entry count, then page number, width and height for each entry; the rectangle's x
     * and y are not stored.
     */
    private void writePageSizeTable(PJFDataOutput interimOutput,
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

    /**
     * Writes the entry count, then each key as UTF followed by its offset as a long.
     */
    private void writeOffsetTable(PJFDataOutput interimOutput,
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
	 * HTML Exporter:eclipse,copmmunicator,jrc
	 * eclipse:means save html result 
	 * one file for one communicator
	 * one file for all communicator
	 * communicator:means save html  for one communicator
	 */
	public static int _HtmlType=0;
    /**
     * Suffix "_<index>" set by prepareCommunicator; openDrillDownLink appends it to drill-down
     * file names, so equal group paths in different communicators give different files.
     */
    public String _commid = "";
    public static int Html_oneCommunicator = 0;
    public static int Html_multiCommunicator = 1;

	/**
	 * Starts as three empty slots; only the array constructor fills it, and exportToFile,
	 * initFromFirstCommunicator and writeTocPage read it.
	 */
	private Communicator[]  combinedCommunicators = new JCommunicator[3] ;

	//prefixes of the generated style IDs, by communicator index
	private static String[] styleIdPrefixes = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
			"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};


    /**
     * Single-communicator form; the static _HtmlType keeps whatever value it already has.
     */
    public HtmlExporter(Communicator communicator, HtmlParameter params) {
        _commu = communicator;
        _params = params;
    }

    /**
     * Combined form: the first communicator becomes _commu, and the static _HtmlType switches to
     * multi-communicator mode for every instance, which makes init keep the summed page count.
     */
    public HtmlExporter(Communicator[] communicators, HtmlParameter params) {
        this.combinedCommunicators = communicators;
        _HtmlType = Html_multiCommunicator;
        _commu = communicators[0];
        _params = params;
    }

  // prefix of generated style IDs for template-based elements
  String styleIdPrefix = "c";

	//store the exported geometry container, used for link;
	HashMap styleIdCache=new HashMap();

	/**
	 * Current nesting depth of the markup; newLine writes one tab per level, and writeTocPage,
	 * writeTocFile and exportPage set it back to a fixed value.
	 */
	int indentLevel = 0;

	//resolution of the communicator before export, restored by clear()
	private int originalResolution;

	/**
	 * export all communicators into one result
	 * @param fileName
	 * @return
	 * @throws ExpException
	 */
	@Override
	public List exportToFile(String fileName) throws ExpException {
		if(JRLog.isTrace(4))
		{
			JRLog.trace(4, "Begin to export: ");
			JRLog.trace(4, "filename : "+fileName);
		}
		_filename = fileName;
		// Adds the physical page counts of the communicators the loop reaches to totalPageCount,
		// which the navigator, page number text and last-page link use; _commu ends as the last
		// communicator visited.
		for(int k=0;k<this.combinedCommunicators.length;k++)
			{
			if(this.combinedCommunicators[k] != null)
			{
			_commu = this.combinedCommunicators[k];	
			this.totalPageCount+=this._commu.getPhysicalTotalPageNum();
			}
			else{
			k++;
			}
			}
		// Takes resolution, encoding and file naming from combinedCommunicators[0] for the whole export,
		// so that slot must hold a communicator.
		initFromFirstCommunicator(true);
		// In DHTML mode the frameset and TOC pages are written before any body output; their links
		// depend only on file names and page offsets.
		if (_params.isDhtml())
			try {
				writeTocPage();
			} catch (IOException e) {
				throw new ExpException(e);
			}
		//export to tempFile
		try {
			// An IOException from the body export is only logged; ExpExceptions still propagate to
			// the caller.
			exportToTempFile();
		} catch (IOException e) {
			JRLog.error(2, e);
		}
		//check if need to contain chart.jar		
		addChartJarIfNeeded();
		if(JRLog.isTrace(4))
		{
			JRLog.trace(4, "End of export: ");
			JRLog.trace(4, "_rstFileList : "+_rstFileList.size());
		}
		return _rstFileList;
	}

	/**
	 * init the export parameters with the current communicator
	 * @param canStop
	 * @throws ExpException
	 */
	protected void init(boolean canStop) throws ExpException{
		JRLog.indent("Init parameters");
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400101);
		
		if (canStop)
			waitCommunicator();
		
		if (_params == null) {
			if(JRLog.isError(2)) JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		
		// how much page created link
		if(_HtmlType==Html_oneCommunicator || this.combinedCommunicators[0] == null)
		totalPageCount = this._commu.getPhysicalTotalPageNum();
		
		if (JRLog.isTrace(5))
			JRLog.trace(5, "get totalpagenumber " + totalPageCount);
		
		if (headerOutput == null) 
		{
			// Derives the export directory, extension and file name header from _filename.
			// Example: "/out/sales.HTM" gives export path "/out" and extension ".htm"; a name
			// without a dot compares the whole name with ".htm".
			checkFilePathExist(_filename);			
			File file = new File(_filename);
			_exportPath = file.getParent();
			int lastPointPos=_filename.lastIndexOf('.')==-1?0:_filename.lastIndexOf('.');
			String lastSuffix=_filename.substring(lastPointPos,_filename.length());
			if(lastSuffix.equalsIgnoreCase(".htm"))
				fileExtension = ".htm";
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}
		
		// The original resolution is saved for clear; the export resolution is then applied to the
		// communicator until clear puts the original back.
		originalResolution = _commu.getResolution();
		_resolution = _params.getResolution();
		if (_resolution <= 0) {
			_resolution = _commu.getResolution();
		}
		_commu.setResolution(_resolution);

		_encoding = _commu.getEncoding() == null ? "UTF-8" : _commu.getEncoding();
		if (_encoding.equalsIgnoreCase("utf8")) {
			_encoding = "UTF-8";
		}

		// Resets _cssBuffer to the navigator rules, so any styles appended before init are
		// dropped.
		_cssBuffer = createNavigatorCss();

		// change the resource bundle with nls properties
		Properties nlsProperties=_params.getNLSProperties();
		if(nlsProperties!=null)
			setNavigatorLabels(nlsProperties);

		if (!_params.hasHyperlink() && !_params.hasPageNumber())
				navBarHeight = ONE_PIXEL;

		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(_resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, _encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties="+nlsProperties);				
			JRLog.trace(5, 5400030,"isSect508Html="+_params.isSect508Html());	
		}

		JRLog.deIndent("Parameters list");
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400102);
		JRLog.deIndent("Init parameters");

		// A fresh render cache and image engine for this pass; clear later empties the cache and
		// drops the engine.
		exportCache = new ExportCache(null,"html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
		
	}

	/**
	 * init the export parameters with the first communicator, when all communicators build one result
	 * @param canStop
	 * @throws ExpException
	 */
	private void initFromFirstCommunicator(boolean canStop) throws ExpException{
		// Unlike init it leaves totalPageCount, _cssBuffer, exportCache and imageEngine alone;
		// prepareCommunicator creates the cache and engine for each communicator.
		JRLog.indent("Init parameters");
	
		if (canStop)
			waitCommunicator();
		
		if (_params == null) {
			if(JRLog.isError(2)) JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		
			if (headerOutput == null) 
			{
				checkFilePathExist(_filename);			
				File file = new File(_filename);
				_exportPath = file.getParent();
				int lastPointPos=_filename.lastIndexOf('.')==-1?0:_filename.lastIndexOf('.');
				String lastSuffix=_filename.substring(lastPointPos,_filename.length());
				if(lastSuffix.equalsIgnoreCase(".htm"))
					fileExtension = ".htm";
				_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
			}
			
			// The saved resolution, export resolution and encoding all come from slot 0, and only
			// that communicator gets the export resolution set.
			originalResolution = this.combinedCommunicators[0].getResolution();
			_resolution = _params.getResolution();
			if (_resolution <= 0) {
				_resolution = this.combinedCommunicators[0].getResolution();
			}
			this.combinedCommunicators[0].setResolution(_resolution);

			_encoding = this.combinedCommunicators[0].getEncoding() == null ? "UTF-8" : this.combinedCommunicators[0].getEncoding();
			if (_encoding.equalsIgnoreCase("utf8")) {
				_encoding = "UTF-8";
			}

			// change the resource bundle with nls properties
			Properties nlsProperties=_params.getNLSProperties();
			if(nlsProperties!=null)
				setNavigatorLabels(nlsProperties);

			if (!_params.hasHyperlink() && !_params.hasPageNumber())
				navBarHeight = ONE_PIXEL;

			JRLog.indent("Parameters list");
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5400001, _commu);
				JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
				JRLog.trace(5, 5400026, new Integer(_resolution));
				JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
				JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
				JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
				JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
				JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
				JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
				JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
				JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
				JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
				JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
				JRLog.trace(5, 5400019, _encoding);
				JRLog.trace(5, 5400014, _filename);
				JRLog.trace(5, 5400015, _exportPath);
				JRLog.trace(5, 5400016, _exportFileNameHeader);
				JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
				JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
				JRLog.trace(5, 5400021, _params.getURI());
				JRLog.trace(5, 5400022, _params.getUrl());
				JRLog.trace(5, 5400023, _params.getLastPageURL());
				JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
				JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
				JRLog.trace(5, 5400027, _params.getTitle());
				JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
				JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
				JRLog.trace(5, 5400030, "nls properties="+nlsProperties);				
				JRLog.trace(5, 5400030,"isSect508Html="+_params.isSect508Html());	
			}
	}
		

	/**
	 * Page count of the communicators whose TOC trees are already written; writeTocNode adds it to
	 * node page numbers, so links address the combined numbering.
	 */
	private int tocPageOffset = 0;

	//write the TOC tree page
	private void writeTocPage() throws IOException, ExpException {
		// The frameset file is written first; it names this TOC file and the first page file.
		writeFramesetFile();
		Writer writer = this.openResultWriter(getTocFilePath());
		indentLevel = 1;
		// Slot 0's TOC supplies the font and background for the whole TOC page.
		DSTOC toc = this.combinedCommunicators[0].getDSTOC();

		//text style of the toc nodes
		String[] divStyle = getTextStyle(toc);
		
		writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		writer.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		writer.write(getMetaTags());

		//write style sheet into html file
		writer.write("\n<style type=\"text/css\">");
		writer.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
		writer.write("\n\t.tocNode{" + divStyle[0] + "}\n");
		writer.write("</style>");
		
		//add a javascript to fold expand
		if(!_params.isSect508Html())
		{
			// The fold script is left out in Section 508 mode, along with the onclick handlers
			// that would call it.
			writer.write("\n<script type=\"text/javascript\">");
			writer.write("\n\tfunction fold(obj){");
			writer.write("\n\t\t if(obj.style.display==\"none\"){");
			writer.write("\n\t\t obj.style.display=\"block\";");
			writer.write("\n\t\t }else {");
			writer.write("\n\t\t obj.style.display=\"none\"");
			writer.write("\n\t\t }");
			writer.write("\n\t }");
			writer.write("\n</script>");
		}
		
		writer.write("\n<title>" + "JReport " + _exportFileNameHeader + " TOC tree</title>");
		writer.write("\n</head>");	
		writer.write("\n<body style=\"margin:0;\" ");
		//set body background
		String bgColorStyle = null;
		if (toc != null) {
			bgColorStyle = HtmlUtil.getColorString(getColorProperty(toc, "Background"));
		}
		if(bgColorStyle != null)
			 writer.write("bgcolor=\"#" + bgColorStyle + "\"");
		writer.write(">");
		//1.process toc navigator
		String[] styles = {"a", "b"};
			//write outer div
		writer.write("\n\t<div style=\"" + styles[0] + "\">");

		String linkLabel = HtmlUtil.HTMLEncode("ReportSet");
		// The root entry "ReportSet" links to page 1 at offset 0,0, using the same anchor naming
		// as getTocAnchorName.
		int offsetX = convertUnitToPixel(0);
		int offsetY = convertUnitToPixel(0);
		int foldZero = 1;

		//put down link
		int keyHash = 1;
	
		String ref = this.getTocNodeLink(keyHash, offsetX, offsetY);

		writer.write("\n\t<div class=\"tocNode\" " );
		writer.write("style=\"font-size:" + "12px" + "\"");
		writer.write(">");

		//add [+]
		String folderImgSrc = getTocIcon(4);
		String folder="t"+0;
		writer.write("<img src=\"" + folderImgSrc + "\"");
		if (foldZero > 0 && !_params.isSect508Html())
		{
			writer.write(" onclick=\"fold(" + folder + ");return false;\"");
		}
		writer.write(" alt="+"\""+linkLabel+"\""+" />");
		writer.write("<a href=\"" + ref + "\" target=\"content\" title=\"" + linkLabel + "\">" + linkLabel + "</a>");
		
		// write the toc of each communicator
		for(int i=0;i<this.combinedCommunicators.length;i++)
		{
			// Each communicator's tree gets the id prefix "t" + (i + 1) and nests inside the root
			// entry's div; tocPageOffset grows by its page count afterwards.
			_commu = this.combinedCommunicators[i];

			try {
				writeTocTree(writer,i+1);
				this.tocPageOffset = _commu.getPhysicalTotalPageNum() + tocPageOffset;
			} catch (IOException e) {
				JRLog.error(2, e);
			}
		}
		writer.write("\n</div>");//div class="tocNode"
		
		writer.write("\n\t</div>");//outer div
		writer.write("\n</body>\n</html>");
		writer.close();
	}

	/**
	 * export to tempFile
	 * @throws ExpException
	 * @throws IOException
	 */
	private void exportToTempFile() throws ExpException, IOException
	{
		// The temp file holds page bodies not yet copied into a result file; it lives in
		// ReportEnv.temporaryPath and is deleted in finally.
		String fileName = _exportFileNameHeader+"_html";
		TempFile tempFile2 = new TempFile(ReportEnv.temporaryPath, fileName);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "temp file created,fileName = : "+fileName);
			JRLog.trace(6, "ReportEnv.temporaryPath = : "+ReportEnv.temporaryPath);

		}
		bodyTempFile = tempFile2.createTempFile();
		if(JRLog.isTrace(6))
			JRLog.trace(6, "tempFile = : "+bodyTempFile.getPath());
		_cssBuffer = createNavigatorCss();		
		currentWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyTempFile),_encoding));
		
		// Pages of later communicators are numbered after all pages of earlier ones; exportPage
		// adds this offset.
		this.pageNumberOffset = 0;
		for(int i=0;i<this.combinedCommunicators.length;i++)
		{
			_commu = this.combinedCommunicators[i];
			// Resets the per-communicator state before export: style ID prefix letter, "_index" id, a fresh
			// cache, image engine and style tables. This keeps ids and styles of one communicator
			// from mixing with another's.
			prepareCommunicator(true,i);
			try {
				// nextPageIndex carries the page index from one communicator to the next, so page
				// numbering runs on across all communicators instead of restarting at each one.
				nextPageIndex = exportCommunicatorWithDrillPages();
			} catch (FileNotFoundException e) {
				throw new ExpException(e);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				throw e;
			} catch (Exception e) {
				throw new ExpException(e);
			}
			// Advanced by the physical page count, not the exported count, so filtered pages still
			// reserve their numbers.
			this.pageNumberOffset += this._commu.getPhysicalTotalPageNum();
		}
		try
		{
			//one file for all report
			if (!_params.IsExportToMultiFiles()) {
				// In single-file mode all communicators' pages go into one result file here, with
				// the final vertical offset as the wrapper height.
				writeHtmlFile (
						false,
						_currentProcessPageCount,
						nextPageIndex);
			}
			// In multi-file mode each page was already written by exportCommunicatorPages; only
			// the shared CSS file is left, unless CSS is embedded in each page.
			if(_params.IsExportToMultiFiles()&&!_params.isEmbededCSS())
			{
				writeCssFile();
			}

			currentWriter.close();
		}
		catch(IOException e){
			throw new ExpException(e);
		}
		finally{
			if(JRLog.isTrace(4))
				JRLog.trace(4, bodyTempFile + "is deleted");
			bodyTempFile.delete();
		}
	}
	
	//prepare the export of the communicator with the given index
	private void prepareCommunicator(boolean canStop,int index) throws ExpException{

			if (canStop)
				waitCommunicator();
			
			// The index is at most 2 because combinedCommunicators has three slots, well within the 29
			// prefixes.
			this.styleIdPrefix = styleIdPrefixes[index];
			_commid = "_"+index;
			// The cache, engine and style maps are replaced before
			// exportCommunicatorWithDrillPages calls createDrillPageExporter, so the drill
			// exporter shares these new maps.
			exportCache = new ExportCache(null,"html");
			imageEngine = new ImageEngine();
			imageEngine.setResolusion(_resolution);
			int fileCount = 0;
			// With styleIdCache emptied, the same template in another communicator gets a new id
			// under the new prefix.
			styleIdCache = new HashMap();
			//Div style table, <id, style>
			_idToStyleTable = new HashMap();//multi communicator for one id has many style
			_styleTable = new HashMap();
		  
	}
	
	//page index reached by the exported communicators
	private int nextPageIndex=0;
	
	/**
	 * export the pages of the current communicator
	 * @return the page index after export
	 * @throws ExpException
	 * @throws FileNotFoundException
	 */
	private int exportCommunicatorWithDrillPages()
	throws ExpException ,Exception,FileNotFoundException{

			JRLog.indent("build html with multi-comunicator file.");
			JRLog.indent("building status:");
			// initialize the drill page exporter
			if (_params.isIncludeDrillDownFile())
				createDrillPageExporter();

			// A drill exporter, when requested, was created just above for this communicator, so
			// drill pages found on its pages use its data.
			try {
				// Only a successful run updates nextPageIndex. Other exceptions are logged and
				// swallowed, so nextPageIndex keeps its value from before this communicator.
				nextPageIndex = exportCommunicatorPages();
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, "HTML export fault:", e);
			} finally {
				clear();
			}
			return nextPageIndex;
	}
	
	//total page count of the exported communicators
	private int pageNumberOffset = 0;
	private int exportCommunicatorPages() throws ExpException, JRStopEngineException, IOException {
		// Starts at the vertical offset reached by earlier communicators, so in single-file mode
		// their pages stack in one column.
		int pageIndex=nextPageIndex;
			try{
			_ce=new CommEnumeration(_commu);

			while(_ce.hasMoreElements())
			{
				DSPage page=(DSPage)_ce.nextElement();

				// Counted before the filter and the null check, so skipped pages also advance the
				// count. It is never reset between communicators.
				_currentProcessPageCount++;
				if (!isPageExported(_currentProcessPageCount))
					continue;
				if (page == null) {
					if(JRLog.isTrace(4))
					JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount) );
					continue;
				}
				ExportUtil.checkStop(_commu);
				pageIndex=exportPage(page,pageIndex);
				
				// export one page immediately
				if (_params.IsExportToMultiFiles()) {
					// In multi-file mode every page becomes its own file right away, before its
					// drill-down pages are exported.
					writeHtmlFile (true,_currentProcessPageCount, pageIndex);
				}
				exportDrillPages();
			}
			}catch (IOException e) {
				treatIOException(e, _filename, true);
			} catch (JRStopEngineException stopex) {
				// On a stop request the temp writer is closed and the temp file deleted before the
				// exception propagates.
				currentWriter.close();
				bodyTempFile.delete();
				throw stopex;
			}
		return pageIndex;
 	}

	private void writeTocTree(Writer writer,int keyHash) throws IOException {
		
		DSTOC dt = _commu.getDSTOC();

		if (dt != null) {
			writeTocNode(dt.getTOCNode(), writer,"t"+keyHash,dt);

		}
	}

	protected void clear(){
		// Requires exportCache to be set, by init or prepareCommunicator.
		_commu.setResolution(originalResolution);
		// The engine is dropped here, so a later pass must run init or prepareCommunicator before
		// exporting any image.
		imageEngine = null;
		exportCache.clear();
		
	}

	/**
	 * export the current communicator to files
	 * @return
	 * @throws ExpException
	 */
	public List exportToFile(String filename,int current) throws ExpException{
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400001, "Export to files");
		this._filename=filename;
		init(true);
		// Created after init, so it shares the tables and buffers that init set up.
		if (_params.isIncludeDrillDownFile())
			createDrillPageExporter();
		JRLog.indent("build html file.");
			if(JRLog.isTrace(4))
				JRLog.trace(4, 4400011);
			JRLog.indent("building status:");
		try {
			exportAllPages();//build one file
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException",e);
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, "HTML export fault:", e);
		} finally {
			clear();
		}
		JRLog.deIndent("building status:");
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400012);
		JRLog.deIndent("build html file.");
		if(JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML Exporter");
		addChartJarIfNeeded();
		return _rstFileList;
	}
	
	//if a chart.jar is needed, add it to the result files
	protected void addChartJarIfNeeded()
	{
		// A drill-down exporter that needed the applet jar also makes this result list it.
		if(this.drillPageExporter != null && this.drillPageExporter.isChartJarNeeded())
			needChartJar=true;
		if(needChartJar)
		{
			// Lists the path of chart.jar in the export path; copyChartJar is the method that
			// copies the jar there.
			_rstFileList.add(_exportPath+File.separatorChar+"chart.jar");
		}
	}
	
	boolean isChartJarNeeded()
	{
	  return this.needChartJar;	
	}

	//create the drill page exporter sharing the state of this exporter
	private void createDrillPageExporter() throws ExpException {
		// The drill exporter gets the same result list, image pool, CSS buffer and style maps by
		// reference, so its files, images and styles join this export; a field reassigned here
		// later, such as _cssBuffer by createNavigatorCss, is not seen by it.
		drillPageExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
		drillPageExporter._rstFileList = _rstFileList;
		drillPageExporter._imgPool = _imgPool;
		drillPageExporter._cssBuffer = _cssBuffer;
		drillPageExporter._styleTable = _styleTable;
		drillPageExporter.styleIdCache = styleIdCache;
		drillPageExporter._idToStyleTable = _idToStyleTable;
	}

  /**
   * Counter behind generated style ids such as "c0", "c1"; drill and table exporters receive it
   * and hand it back, so numbering continues instead of restarting.
   */
  protected int idIndex = 0;

	private int groupDepth = 0; // for sect508 html
	
	/**
	 * Holds the key from getPageTemplateKey, mapped to the Y start as a string.
	 */
	Map yStartCache = new HashMap( );
  private int drawNavigatorButton = 1;
  private int drawNextButton = 2;

  /**
   * Set once exportMap or exportGMap has collected the TOC anchor names; from then on exportPage
   * writes TOC anchors for every page even without DHTML.
   */
  boolean tocAnchorsCollected = false;

  /**
   * Template-to-index cache used by getZIndex.
   */
  Map zIndexCache = new HashMap<>();
  /**
   * True while exportTableObject runs; getZIndex then adds maxZIndex so table content stacks above
   * the elements seen before.
   */
  private boolean exportingTable = false;
  /**
   * Largest z-index computed so far; table content and crosstab headers are placed above it.
   */
  int maxZIndex = 0;
  /**
   * Render of the last DSField passed to getImageType, read by imageFitsUnrotated.
   */
  private Render imageRender;

	/**
	 * One drill-down target: the page to expand, its file name with extension, the page number it
	 * was found on, and the anchor name without extension.
	 */
	class DrillDownPage {
		DSPage dsPage;
		String url;
		int pageNumber;
		String anchorName;

		DrillDownPage(DSPage dsPage, String url, int pageNumber,
				String anchorName) {
			this.dsPage = dsPage;
			this.url = url;
			this.pageNumber = pageNumber;
			this.anchorName = anchorName;
		}

	}

  /**
   * Each label is replaced only when the properties contain its key; missing keys keep the text
   * taken from resources.
   */
  void setNavigatorLabels(Properties properties) {
    String firstLabel = (String) properties.get("4000101");
    if (firstLabel != null)
      firstLinkLabel = firstLabel;
    String prevLabel = (String) properties.get("4000102");
    if (prevLabel != null)
      prevLinkLabel = prevLabel;
    String nextLabel = (String) properties.get("4000103");
    if (nextLabel != null)
      nextLinkLabel = nextLabel;
    String lastLabel = (String) properties.get("4000104");
    if (lastLabel != null)
      lastLinkLabel = lastLabel;
    String backLabel = (String) properties.get("4000105");
    if (backLabel != null)
      backLinkLabel = backLabel;
    String refreshLabel = (String) properties.get("4000106");
    if (refreshLabel != null)
      refreshLinkLabel = refreshLabel;
    String pageNumberMessage = (String) properties.get("4000107");
    if (pageNumberMessage != null)
      pageNumberMsg = pageNumberMessage;
  }

  private void exportAllPages()
      throws ExpException, JRStopEngineException {

    // Running vertical offset, fed back into exportPage for the next page.
    int currentPageH = 0;
    try {
      // A failure to create the temp file is passed to treatIOException.
      bodyTempFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_html").createTempFile();
    } catch (IOException ex) {
      treatIOException(ex, _filename, true);
    }
    try {
      currentWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyTempFile), _encoding));
      // In DHTML mode the frameset and TOC files are written before any page.
      if (_params.isDhtml() == true)
        writeTocFile();
      _ce = new CommEnumeration(_commu);
      while (_ce.hasMoreElements()) {
        DSPage pg = (DSPage) _ce.nextElement();
        _currentProcessPageCount++;

        if (!isPageExported(_currentProcessPageCount))
          continue;

        if (pg == null) {
          if (JRLog.isTrace(4))
            JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
          continue;
        }
        ExportUtil.checkStop(_commu);
        // In single-file mode the returned offset keeps growing; in multi-file mode it is 0 after
        // every page.
        currentPageH = exportPage(pg, currentPageH);
        if (_params.IsExportToMultiFiles())
          writeHtmlFile(true, _currentProcessPageCount, currentPageH);
        exportDrillPages();
      }
      // Single-file output writes one result file after all pages, with the accumulated offset as
      // the wrapper height.
      if (!_params.IsExportToMultiFiles())
        writeHtmlFile(false, _currentProcessPageCount, currentPageH);
      if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
        writeCssFile();

      currentWriter.close();
    } catch (IOException ex) {
      treatIOException(ex, _filename, true);
    } finally {
      // The temp file is deleted whether or not the export succeeded.
      bodyTempFile.delete();
    }
  }

  /**
   * Writes the buffered HTML source of the current page to a result HTML file.
   */
  protected String writeHtmlFile(boolean hasCssFile, int pageIndex, int height)
      throws IOException {
    String htmlFileName = getHtmlFileName(pageIndex);
    String cssFileName = _exportFileNameHeader + ".css";
    // The page title is the report title, cut at its last underscore, plus the page number in
    // multi-file mode.
    String title = getPageTitle(pageIndex);

    // Without a separate CSS file, or with embedded CSS, the styles go inline into the head;
    // otherwise the head links to "<header>.css".
    if (!hasCssFile || _params.isEmbededCSS())
      writeHtmlFile(htmlFileName, null, _cssBuffer, title, height);
    else
      writeHtmlFile(htmlFileName, cssFileName, null, title, height);

    // With embedded CSS each file carries only the styles registered since the previous file, so
    // the buffer and id-to-style maps restart and the next file registers its styles again; the
    // ids in styleIdCache stay the same.
    if (_params.isEmbededCSS()) {
      _cssBuffer = createNavigatorCss();
      _styleTable = new HashMap();
      _idToStyleTable = new HashMap();
    }
    // The returned name is built by getPageFileName, the same way TOC links build it in getTocNodeLink.
    return getPageFileName(pageIndex);
  }

  /**
   * Writes the HTML source of a page to a real function HTML file
   */
  protected void writeHtmlFile(String htmlFileName, String cssFileName, StringBuffer cssBuffer, String title, int height)
      throws IOException {
    // Closing flushes the page body into the temp file before it is copied.
    currentWriter.close();
    // getOutputStream also lists the file as a result.
    BufferedOutputStream output = getOutputStream(htmlFileName);
    BufferedInputStream input = new BufferedInputStream(new FileInputStream(bodyTempFile));
    // Body-only output writes no doctype, head or closing html tags.
    if (!_params.isOnlyExportHtmlBody()) {
      StringBuffer cssContent = getHtmlHead(title, _encoding, cssFileName, cssBuffer);
      output.write(cssContent.toString().getBytes(_encoding));
      output.flush();
    }
    // The wrapper height is the offset passed in; in single-file mode that is the sum of all page
    // heights and navigator bars.
    StringBuffer startDiv = new StringBuffer("<div style=\"position:relative;top:0;left:0;height:");
    startDiv.append(height).append("px;");
    if (_params.isOnlyExportHtmlBody())
      startDiv.append("width:").append(currentPageWidth).append("px;");
    startDiv.append("\">\n");
    output.write(startDiv.toString().getBytes(_encoding));

    // Copies the temp file's body markup into the result file between the wrapper tags.
    HtmlUtil.copySrc2Dex(input, output);

    output.write(("</div>").getBytes(_encoding));
    if (!_params.isOnlyExportHtmlBody())
      output.write("\n</body>\n</html>".getBytes(_encoding));
    input.close();
    output.close();
    // A new FileOutputStream without append truncates the temp file, so the next page's body
    // starts empty.
    currentWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyTempFile), _encoding));
  }

  protected BufferedOutputStream getOutputStream(String s)
      throws IOException {
    // Every result file is listed before it is opened.
    _rstFileList.add(s);
    return new BufferedOutputStream(new FileOutputStream(s));
  }

  StringBuffer getHtmlHead(String titleBarName, String encoding, String cssFileName, StringBuffer cssBuffer) {
    StringBuffer str = new StringBuffer(256);

    str.append(
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
    str.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

    str.append(getMetaTags());
    str.append("\n\t<title>").append(titleBarName).append("</title>");
    // A CSS file link and inline CSS can both be written; the inline block is wrapped in comment
    // markers.
    if (cssFileName != null)
      str.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssFileName).append("\" />");
    if (cssBuffer != null) {
      str.append("\n<style type=\"text/css\">\n<!--\n");
      str.append(cssBuffer);
      str.append("-->\n</style>");
    }
    str.append("\n</head>\n<body>\n");

    return str;
  }

  /**
   * Generates the resulting HTML file on the specified page
   */

  protected int exportPage(DSPage page, int currentPageH)
      throws IOException, JRStopEngineException {
    // _pageNum is global across communicators; it keys chart y starts and drill-down lookups.
    _pageNum = pageNumberOffset + page.getPageNum();

    // The navigator and the bottom bar use _currentProcessPageCount as this page's index, not
    // _pageNum.
    int drillDownPagesOfCurrentPageCount = _currentProcessPageCount;
    Rectangle box = page.getPageArea();
    Rectangle rect = new Rectangle(convertUnitToPixel((int) box.getX()),
        convertUnitToPixel((int) box.getY()),
        convertUnitToPixel((int) box.getWidth()),
        convertUnitToPixel((int) box.getHeight()));
    int pageWidth = (int) rect.getWidth();
    currentPageWidth = pageWidth;
    int pageHeight = (int) rect.getHeight();
    indentLevel = 0;

    // The page's outer div starts at the incoming vertical offset.
    writePageStart(currentPageH, pageWidth, pageHeight);
    exportPageContent(page);

    // Content starts below the top navigator bar of height navBarHeight. For an incoming offset of 0, a page
    // height of 800 px and navBarHeight = 30, anchors are placed from top 30, and in single-file mode the
    // next page starts at 0 + 30 + 830 = 860.
    int totalPageH = currentPageH + navBarHeight;

    // The print area's x is handed to writePageEnd, which places the notice blocks from it.
    Rectangle validArea = getPagePrintArea(page);
    int pageShift = (int) validArea.getX();
    writePageEnd(pageShift, drillDownPagesOfCurrentPageCount, (int) rect.getX(), pageWidth, pageHeight);

    // Page height plus one navigator bar, added to the offset in single-file mode.
    currentPageH = pageHeight + navBarHeight;

    // TOC anchors are written for DHTML output, or once exportMap or exportGMap has collected TOC
    // anchor names.
    if (_params.isDhtml() || tocAnchorsCollected == true)
      writeTocAnchors(_currentProcessPageCount, totalPageH);

    // In multi-file mode each page file starts at 0, so the offset is reset.
    if (!_params.IsExportToMultiFiles())
      totalPageH += currentPageH;
    else
      totalPageH = 0;

    exportProcessMonitor(_currentProcessPageCount);
    // Image keys are only cached within one page.
    imageKeyCache.clear();

    return totalPageH;
  }

  /**
   * Obtains the drill-down pages of the current page and expands them.
   */
  protected void exportDrillPages()
      throws ExpException, IOException, JRStopEngineException {
    int size = _drillDownPagesOfCurrentPage.size();
    for (int index = 0; index < size; index++) {
      ExportUtil.checkStop(_commu);
      // idIndex goes to the drill exporter and comes back, so style ids continue across both
      // exporters.
      drillPageExporter.idIndex = idIndex;
      exportDrillPage(index);
      idIndex = drillPageExporter.idIndex;
    }
    _drillDownPagesOfCurrentPage.clear();
  }

  /**
   * Expands the specified drill-down page.
   */
  protected void exportDrillPage(int i)
      throws ExpException, IOException, JRStopEngineException {
    drillPageExporter.exportDrillPage((DrillDownPage) _drillDownPagesOfCurrentPage.get(i), _pageNum);
  }

  /**
   * Writes the page start, the top navigator bar and the page frame.
   */
  private void writePageStart(int y, int pageWidth, int pageHeight)
      throws IOException {
    increaseIndent();
    // Outer wrapper for one page, closed by writePageEnd; its top is the accumulated vertical
    // offset.
    writeHtml("<div style=\"position:absolute;overflow:visible;width:100%; top:" + y + "px; \">");
    // The top navigator bar sits at the wrapper's top; the page frame starts navBarHeight below
    // it.
    drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
    ExpRect drect = new ExpRect(0, navBarHeight, pageWidth, pageHeight);
    drect.setBgColor(_commu.getHeaderInfo(0).background);
    newLine();
    writeDivStart("pageFrame", drect, "position:absolute;", null, null);
    String name = "mainContent" + _currentProcessPageCount;
    // In Section 508 mode with hyperlinks, this anchor is the target of the skip link written by
    // drawPageNavigator.
    if (_params.isSect508Html() && _params.hasHyperlink()) {
      increaseIndent();
      writeHtml("<a id=\"" + name + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
      decreaseIndent();
    }
  }

  /**
   * Closes the page frame, writes the bottom navigator bar and closes the page.
   */
  private void writePageEnd(int printAreaShiftX, int pageIndex, int pageX, int pageWidth, int pageHeight)
      throws IOException, JRStopEngineException {
    newLine();

    decreaseIndent();
    newLine();
    // Closes the pageFrame div opened in writePageStart.
    drawContainerFooter();
    newLine();

    writeHtml("<br />");
    newLine();

    // In single-file output only the last page gets a bottom navigator bar. Every page gets a top
    // bar at line 333. totalPageCount is used as the total page count, as in line 417.
    if (_params.IsExportToMultiFiles() || pageIndex == totalPageCount) {
      newLine();
      // The bottom bar is placed below the page frame at pageHeight + navBarHeight.
      drawPageNavigator(pageWidth, pageIndex, pageHeight + navBarHeight);
    }

    // When the first data stream's ie() value is 1, getBorderProperties writes the notice blocks
    // into the page.
    int type = ((DataStream) _commu.getDataStream(0)).ie();
    if (type == 1)
      getBorderProperties(pageX, printAreaShiftX);

    decreaseIndent();
    newLine();
    // Closes the outer wrapper opened in writePageStart.
    writeHtml("</div>");
  }

  protected void drawPageNavigator(int pageWidth, int drillDownPagesOfCurrentPageCount, int top)
      throws IOException {
    int width = pageWidth;
    int barHeight = navBarHeight;
    increaseIndent();
    {
      writeHtml("<div style=\"position:absolute;width:" + width + "px;top:" + top + "px;height:" + barHeight + "px;\">");

      increaseIndent();
      // Anchor "page_<n>" is the target of the single-file navigator links and of links to linked
      // pages.
      writeHtml("<a name=\"" + getAnchorNameOfPage(drillDownPagesOfCurrentPageCount) + "\">&nbsp</a>");
      // skip link
      if (_params.hasHyperlink()) {
          newLine();
        writeHtml("<div class=\"" + HtmlConstant.hyperlinkID + " \" " + "style=\"z-index:1;text-align:center;"
            + "position:absolute;" + "top:0;width:" + width + "px;\"> ");
        increaseIndent();
        if (_params.isSect508Html()) {
          writeHtml("<a href=\"#mainContent" + drillDownPagesOfCurrentPageCount + "\" accesskey=\"s\" title=\"" + skipLinkLabel
              + "\">" + skipLinkLabel + "</a>"
              + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        // The navigation links sit inside the hyperlink bar, after the optional skip link.
        drawNavigatorButton(drillDownPagesOfCurrentPageCount, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        decreaseIndent();
          newLine();
        closeDiv();
      }

      // The page number block sits on the same line, aligned to the right.
      if (_params.hasPageNumber()) {
          newLine();
        drawPageNumber(drillDownPagesOfCurrentPageCount, width);
      }

      decreaseIndent();
        newLine();
      closeDiv();
    }
  }

  protected void drawPageNumber(int drillDownPagesOfCurrentPageCount, int width)
      throws IOException {
    writeHtml("<div class=\"pagenum\" style=\"text-align:right;position:absolute;" + "top:0;width:" + width + "px;\"> ");
    writeHtml(getPageNumberMessage(drillDownPagesOfCurrentPageCount, totalPageCount));
    closeDiv();
  }

  public String getPageNumberMessage(int pageNumber, int totalPages) {
    String message = this.pageNumberMsg;
    String currentTag = "@CurrentPageNumber;";
    String totalTag = "@TotalPageNumber;";
    // Only the first occurrence of each placeholder is replaced. Example: "Page
    // @CurrentPageNumber; of @TotalPageNumber;" with 3 and 10 gives "Page 3 of 10".
    if (message != null && !message.equals("")) {
      int currentIndex = message.indexOf(currentTag);
      if (currentIndex != -1)
        message = message.substring(0, currentIndex) + pageNumber + message.substring(currentIndex + currentTag.length());
      int totalIndex = message.indexOf(totalTag);
      if (totalIndex != -1)
        message = message.substring(0, totalIndex) + totalPages + message.substring(totalIndex + totalTag.length());
    } else {
      // Fallback text such as "&nbsp;3&nbsp;of&nbsp;10".
      message = "&nbsp;" + pageNumber + "&nbsp;of&nbsp;" + totalPages;
    }
    return message;
  }

  protected void drawNavigatorButton(int pageNumber, String separator)
      throws IOException {
    // A one-page report gets no buttons; page 1 gets Next and Last, the last page First and Prior,
    // any other page all four, joined by separator.
    if (totalPageCount != 1) {
      if (pageNumber == 1) {
        drawNextButton(pageNumber);
        writeHtml(separator);
        drawLastButton();
      } else if (pageNumber == totalPageCount) {
        drawFirstButton();
        writeHtml(separator);
        drawPriorButton(pageNumber);
      } else {
        drawFirstButton();
        writeHtml(separator);
        drawPriorButton(pageNumber);
        writeHtml(separator);
        drawNextButton(pageNumber);
        writeHtml(separator);
        drawLastButton();
      }
    }
  }

  /**
   * Writes an anchor for every TOC node that points into the given page.
   */
  private void writeTocAnchors(int pageIndex, int pageTop)
      throws IOException {
    DSTOC dstoc = _commu.getDSTOC();
    if (dstoc != null) {
      // Collects every TOC node whose page equals this page index.
      List nodes = getTocNodesOfPage(dstoc.getTOCNode(), pageIndex);
      int size = nodes.size();
      for (int index = 0; index < size; index++) {
        TOCNode node = (TOCNode) nodes.get(index);
        int x = convertUnitToPixel(node.getX());
        int y = convertUnitToPixel(node.getY());
        // The names match getTocNodeLink, so TOC links land on the node's position; the top adds
        // the page's offset in the file.
        String anchorName = getTocAnchorName(pageIndex, x, y);
        int top = y + pageTop;
        newLine();
        writeHtml("<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + top
            + "px;width:1px;height:1px;\"><a name=\"" + anchorName + "\">&nbsp</a></div>");
      }
    }
  }

  /**
   * Writes the HTML file holding the TOC tree.
   */
  private void writeTocFile()
      throws IOException {
    // The frameset file is written first; it names this TOC file and the first page file.
    writeFramesetFile();
    Writer writer = openResultWriter(getTocFilePath());
    indentLevel = 0;
    DSTOC dstoc = _commu.getDSTOC();
    String[] tocStyle = getTextStyle(dstoc);
    writer.write(
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
    writer.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
    writer.write(getMetaTags());
    writer.write("\n<style type=\"text/css\">");
    writer.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
    writer.write("\n\t.tocNode{" + tocStyle[0] + "}\n");
    writer.write("</style>");
    if (!_params.isSect508Html()) {
      writer.write("\n<script type=\"text/javascript\">");
      writer.write("\n\tfunction fold(obj){");
      writer.write("\n\t\t if(obj.style.display==\"none\"){");
      writer.write("\n\t\t obj.style.display=\"block\";");
      writer.write("\n\t\t }else {");
      writer.write("\n\t\t obj.style.display=\"none\"");
      writer.write("\n\t\t }");
      writer.write("\n\t }");
      writer.write("\n</script>");
    }
    writer.write("\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>");
    writer.write("\n</head>");
    writer.write("\n<body style=\"margin:0;\" ");
    String bgColor = null;
    if (dstoc != null)
      bgColor = HtmlUtil.getColorString(getColorProperty(dstoc, "Background"));
    if (bgColor != null)
      writer.write("bgcolor=\"#" + bgColor + "\"");
    writer.write(">");
    String[] styles = {"a", "b"};
    writer.write("\n\t<div style=\"" + styles[0] + "\">");
    // The root gets the id tocRootId, which selects the TOC's own font size in writeTocNode.
    if (dstoc != null)
      writeTocNode(dstoc.getTOCNode(), writer, tocRootId, dstoc);
    writer.write("\n\t</div>");
    writer.write("\n</body>\n</html>");
    writer.close();
  }

  private String tocRootId = "t0";

  /**
   * Writes a TOC node and its children.
   */
  private void writeTocNode(TOCNode node, Writer writer, String id, DSTOC dstoc)
      throws IOException {
    // A null node writes nothing.
    if (node != null) {
      String displayValue = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
      // Node page numbers are shifted by tocPageOffset, in the same way page numbers are shifted
      // by pageNumberOffset in exportPage.
      int pageIndex = tocPageOffset + node.getPage();
      int x = convertUnitToPixel(node.getX());
      int y = convertUnitToPixel(node.getY());
      int nodeCount = node.getNodeCount();
      // The link names the node's page file and an anchor built from the page and the node's pixel
      // position.
      String link = getTocNodeLink(pageIndex, x, y);
      tocAnchorNames.put(node.getAnchor(), getTocAnchorName(pageIndex, x, y));
      writer.write("\n\t<div class=\"tocNode\" ");
      // Only the root takes its font size from the TOC's FontSize; nested entries use 1em, so they
      // keep their parent's size.
      if (id.equalsIgnoreCase(tocRootId)) {
        String fontSize = getFontSizeCss(getIntProperty(dstoc, "FontSize"));
        writer.write("style=\"font-size:" + fontSize + "\"");
      } else {
        writer.write("style=\"font-size:1em;\"");
      }
      writer.write(">");
      String icon = getTocIcon(node.getObjType());
      writer.write("<img src=\"" + icon + "\"");
      // Only nodes with children get the fold handler, and none in Section 508 mode.
      if (nodeCount > 0 && !_params.isSect508Html())
        writer.write(" onclick=\"fold(" + id + ");return false;\"");
      writer.write(" alt=\"" + displayValue + "\" />");
      writer.write("<a href=\"" + link + "\" target=\"content\" title=\"" + displayValue + "\">" + displayValue + "</a>");
      if (nodeCount > 0) {
        // The child container uses the node's id, which fold() toggles; child ids append
        // "_<index>", as in t0, t0_0, t0_0_1.
        writer.write("<div id=\"" + id + "\">");
        for (int index = 0; index < nodeCount; index++)
          writeTocNode((TOCNode) node.getNode(index), writer, id + "_" + index, dstoc);
        writer.write("</div>");
      }
      writer.write("</div>");
    }
  }

  Map tocIconCache = new HashMap<>();

  /**
   * Returns the icon of a TOC node type and copies the icon to the export path the first time.
   */
  private String getTocIcon(int objType)
      throws IOException {
    String icon = (String) tocIconCache.get(new Integer(objType));
    if (icon == null) {
      // Unknown types fall back to label.gif and log the type.
      switch (objType) {
        case 33:
          icon = "subreport13.gif";
          break;
        case 34:
          icon = "crosstab13.gif";
          break;
        case 40:
          icon = "map_13.gif";
          break;
        case 44:
          icon = "group13.gif";
          break;
        case 45:
          icon = "sectionobject13.gif";
          break;
        case 46:
          icon = "tabular13.gif";
          break;
        case 47:
          icon = "tabularcell13.gif";
          break;
        case 128:
          icon = "image13.gif";
          break;
        case 257:
          icon = "textfiled13.gif";
          break;
        case 258:
          icon = "label.gif";
          break;
        case 260:
          icon = "specialfields13.gif";
          break;
        case 265:
        case 266:
        case 16777216:
          icon = "label.gif";
          break;
        case 512:
          icon = "section13.gif";
          break;
        case 16385:
        case 262179:
          icon = "table13.gif";
          break;
        case 262177:
          icon = "reportbody13.gif";
          break;
        case 262178:
          icon = "detailinfo13.gif";
          break;
        case 262181:
          icon = "textbox13.gif";
          break;
        default:
          icon = "label.gif";
          if (JRLog.isTrace(2))
            JRLog.error(2, 2400101, new Integer(objType));
          break;
      }
      // Cached per type, so an icon shared by several types, such as label.gif, is copied and
      // listed once for each type that uses it.
      tocIconCache.put(new Integer(objType), icon);
      String resource = "resource/images/" + icon;
      String target = _exportPath + File.separatorChar + icon;
      HtmlUtil.copyResourceToFile(resource, target);
      _rstFileList.add(target);
    }
    return icon;
  }

  private String getTocNodeLink(int pageIndex, int x, int y) {
    // Example: page 3 at (12,40) in multi-file mode with header "rep" gives "rep_3.html#a3_12x40"
    // before escaping.
    String fileName = getPageFileName(pageIndex);
    String anchorName = getTocAnchorName(pageIndex, x, y);
    return fileName + "#" + anchorName;
  }

  private String getTocAnchorName(int pageIndex, int x, int y) {
    return "a" + pageIndex + "_" + x + "x" + y;
  }

  void exportPageContent(DSPage page)
      throws IOException, JRStopEngineException {
    // The printable area, or the whole page area with no margins, converted to pixels.
    ExpRect rect = new ExpRect(getPagePrintArea(page));
    if (isInvisibleRectSize(rect))
      return;
    rect.setBgColor(_commu.getHeaderInfo(0).background);
    increaseIndent();
    // The page div's class is "page<height>x<width>", so pages of one size share one rule.
    writeDivStart(getStyleID(page), rect, null, null, null);
    // Children are sorted into lines, other shapes, remaining elements and tables before export.
    exportChildren(sortElements(page.getChildren()));
    newLine();
    drawContainerFooter();
    decreaseIndent();
  }

  protected boolean isInvisibleRectSize(ExpRect rect) {
    // A zero width or height counts as visible; only a negative size hides.
    if (rect.getHeight() >= 0 && rect.getWidth() >= 0)
      return false;
    return true;
  }

  public Rectangle getPagePrintArea(DSPage page) {
    int tmpX = 0;
    int tmpY = 0;
    int tmpWidth = 0;
    int tmpHeight = 0;
    // No-margin output uses the whole page area; otherwise the printable area.
    if (_params.isNoMargin()) {
      tmpX = (int) page.getPageArea().getX();
      tmpY = (int) page.getPageArea().getY();
      tmpWidth = (int) page.getPageArea().getWidth();
      tmpHeight = (int) page.getPageArea().getHeight();
    } else {
      tmpX = (int) page.getPrintableArea().getX();
      tmpY = (int) page.getPrintableArea().getY();
      tmpWidth = (int) page.getPrintableArea().getWidth();
      tmpHeight = (int) page.getPrintableArea().getHeight();
    }
    return new Rectangle(convertUnitToPixel(tmpX), convertUnitToPixel(tmpY), convertUnitToPixel(tmpWidth),
        convertUnitToPixel(tmpHeight));
  }

  protected String getStyleID(Object obj) {
    String styleID = "";
    if (obj instanceof DSPage) {
      DSPage page = (DSPage) obj;
      styleID = "page" + convertUnitToPixel((int) page.getPageArea().getHeight()) + "x"
          + convertUnitToPixel((int) page.getPageArea().getWidth());
    } else if (obj instanceof JRObjectResult) {
      // A non-empty ExternalCSSClassValue is used as the class directly and nothing is cached.
      String externalClassValue = getStringPropertyByName((JRObjectResult) obj, "ExternalCSSClassValue");
      if (externalClassValue != null && !externalClassValue.equals("")) {
        styleID = externalClassValue;
        return styleID;
      }
      DSTemplatible temp = ((JRObjectResult) obj).getTemplate();
      // Ids are cached per template, so results sharing a template share a class. Example: with
      // prefix "c" and idIndex 4, the next new template gets "c4" and idIndex becomes 5.
      styleID = (String) styleIdCache.get(temp);
      if (styleID == null) {
        styleID = styleIdPrefix + idIndex++;
        styleIdCache.put(temp, styleID);
      }
    } else if (obj instanceof RectCell) {
      JRObjectResult cell = ((RectCell) obj).getDSTableCell();
      String externalClassValue = getStringPropertyByName(cell, "ExternalCSSClassValue");
      if (externalClassValue != null && !externalClassValue.equals("")) {
        styleID = externalClassValue;
        return styleID;
      }
      DSTemplatible temp = cell.getTemplate();
      styleID = (String) styleIdCache.get(temp);
      if (styleID == null) {
        styleID = styleIdPrefix + idIndex++;
        styleIdCache.put(temp, styleID);
      }
    } else {
      // Any other object gets the fixed id "DefaultStyleID" and a logged error.
      styleID = "DefaultStyleID";
      if (JRLog.isTrace(2)) {
        JRLog.error(2, 2400102, obj);
      }
    }
    return styleID;
  }

  void writeDivStart(String idName, ExpRect rect, String style, String bgcorlor, String att) throws IOException {
    writeDivStart(idName, rect, style, bgcorlor, att, false);
  }

  void writeDivStart(String idName, ExpRect rect, String style, String bgcorlor, String att, boolean overflowVisible)
      throws IOException {
    writeHtml("<div ");
    String cssValue = "";

    // Registers the CSS rule for idName once; the class attribute then refers to it.
    if (idName != null) {
      cssValue = writeRectCSS(idName, rect, bgcorlor);
      writeHtml(" class=\"" + idName + "\"");
    }

    if (att != null) {
      writeHtml(att);
    }

    writeHtml(" style=\"position:absolute;");

    // overflow is visible when requested or when the div has no class; otherwise hidden.
    if (overflowVisible || idName == null) {
      writeHtml(" overflow:visible;");
    } else {
      writeHtml(" overflow:hidden;");
    }

    // the div size excludes the drawn borders
    int tmpWidth = rect.getWidth();
    int borderWidth = rect.getLeftBorder().getLineWidth();
    // Drawn borders are subtracted from the div size. Example: width 100 with 2-pixel left and
    // right borders gives 96; sides styled borderStyle[0] are not subtracted.
    if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpWidth -= borderWidth;
    }
    borderWidth = rect.getRightBorder().getLineWidth();
    if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpWidth -= borderWidth;
    }

    int tmpHeight = rect.getHeight();
    borderWidth = rect.getTopBorder().getLineWidth();
    if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpHeight -= borderWidth;
    }
    borderWidth = rect.getBottomBorder().getLineWidth();
    if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpHeight -= borderWidth;
    }

    // left and top come from the rectangle as given.
    writePosition(rect);

    // Negative sizes are clamped to 0.
    tmpWidth = (tmpWidth > 0) ? tmpWidth : 0;
    tmpHeight = (tmpHeight > 0) ? tmpHeight : 0;

    writeHtml("width:" + tmpWidth + "px;" + "height:" + tmpHeight + "px;");
    // With inline CSS the registered rule text goes into the style attribute and the style
    // argument is ignored.
    if (_params.isWriteCSSInline()) {
      writeHtml(cssValue);
    } else if (style != null) {
      writeHtml(style);
    }

    writeHtml("\" >");
  }

  protected String writeRectCSS(String idName, ExpRect rect, String _style) {
    String cssValue = "";
    // The first call for an id builds the prefix text, background and borders, appends a rule when
    // that text is non-empty and caches it even when empty; later calls return the cached text and
    // ignore rect, so the first rectangle defines the class.
    if (!_idToStyleTable.containsKey(idName)) {
      StringBuffer buff = new StringBuffer();
      if (_style != null) {
        buff.append(_style);
      }
      if (rect != null) {
        buff.append(HtmlUtil.getHtmlBgColorTags(rect.getBgColor()));
        buff.append(getBorderStyle(rect));
      }

      if (0 < buff.length()) {
        appendCss("\t." + idName + "{" + buff.toString() + "}\n");
      }
      cssValue = buff.toString();
      _idToStyleTable.put(idName, cssValue);
    } else {
      cssValue = (String) _idToStyleTable.get(idName);
    }
    return cssValue;
  }

  StringBuffer getBorderRule(String identifier, ExpLineStyle expLineStyle) {
    StringBuffer sb = new StringBuffer();
    // A rule is written only for a positive width, a colour and a style other than borderStyle[0].
    if (expLineStyle != null && expLineStyle.getLineWidth() > 0 && expLineStyle.getColor() != null
        && !expLineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      sb.append(identifier).append(":");
      sb.append(getBorderValue(expLineStyle));
    }
    return sb;
  }

  protected StringBuffer getBorderStyle(ExpRect rect) {

    StringBuffer buff = new StringBuffer();
    // Borders go into the class only when the change flags tested here are all false; otherwise
    // borders come from the inline CSS of getBorderCss.
    if (!rect.isChangeby_rightBorder() && !rect.isChangeby_bottomBorder() && !rect.isChangeby_leftBorder()
        && !rect.isChangeby_rightBorder()) {
      buff.append(getBorderRule("border-top", rect.getTopBorder())).append(
          getBorderRule("border-bottom", rect.getBottomBorder())).append(
          getBorderRule("border-left", rect.getLeftBorder())).append(
          getBorderRule("border-right", rect.getRightBorder()));
    }

    return buff;
  }

  // order: line shapes, other shapes, remaining elements reversed, tables
  protected List sortElements(List list) {

    List lines = new ArrayList();
    List shapes = new ArrayList();
    List others = new ArrayList();
    List tables = new ArrayList();
    Object obj;
    // Example: [A, line L, table T, B, rectangle R] gives [L, R, B, A, T]; type 22 is the line
    // shape, and the input list is left unchanged.
    for (int i = 0, size = list.size(); i < size; i++) {
      obj = list.get(i);
      if (obj instanceof DSShape) {
        if (((JRObjectResult) obj).getObjectType() == 22) {
          lines.add(obj);
        } else {
          shapes.add(obj);
        }
      } else if (obj instanceof DSTable) {
        tables.add(obj);
      } else {
        others.add(obj);
      }
    }

    List all = new ArrayList();
    all.addAll(lines);
    all.addAll(shapes);
    for (int i = others.size() - 1; i >= 0; i--) {
      all.add(others.get(i));
    }

    all.addAll(tables);
    return all;
  }

	/** whether suppress group value in header or footer. */
	boolean exportingSections = false;

  void exportChildren(List list) throws IOException, JRStopEngineException {
    // With external CSS values sections are drawn before shapes and other elements; otherwise the
    // layered pass order of exportChildrenInPasses applies.
    if (_params.isUseExtenalCSSValue()) {
      exportChildrenExternalCss(list);
    } else {
      exportChildrenInPasses(list);
    }
  }

  // when set, HTML comments describing each element are written
  boolean writeDebugComments = false;

  protected void writeDebugInfo(JRObjectResult obj) throws IOException {
    writeDebugComment(obj, "");
  }

  private void writeDebugComment(JRObjectResult obj, String type) throws IOException {
    if (writeDebugComments) {
      if (type != null && !type.equals("")) {
        type += "==";
      }
      try {
        writeHtml("<!--" + type + obj.getClass() + " templ name:" + obj.getTemplate().getInstName() + "  template id:"
            + obj.getTemplateIndex() + "-->");
      } catch (IOException ex1) {
        JRLog.error(2, ex1);
      }
      newLine();
    }
  }

  private void exportChildrenExternalCss(List list) throws IOException, JRStopEngineException {
    List sections = new ArrayList();
    List shapes = new ArrayList();
    DSTable t = null;
    // Unlike exportChildrenInPasses, tables stay in list here and are exported with the other elements; shapes are
    // still removed from the caller's list.
    for (int i = list.size(); --i >= 0;) {
      // Sections stay in list, so they are exported twice: first here as frames, then again in the
      // element loop below.
      Object obj = list.get(i);
      if (obj instanceof DSSection) {
        sections.add(obj);
      } else if (obj instanceof DSShape) {
        shapes.add(obj);
        list.remove(i);
      } else if (obj instanceof DSTable) {
        t = (DSTable) obj;
      }
    }

    // exportingSections is true only while section output is written, and false again before shapes and other
    // elements.
    exportingSections = true;

    // With exportingSections set, drawBorder writes each section's frame and anchor, but
    // exportContainerChildren returns before the section's children.
    for (int i = 0, size = sections.size(); i < size; i++) {
      if (!hasInvisibleProperty((DSSection) sections.get(i))) {
        writeDebugInfo((DSSection) sections.get(i));
        drawBorder((DSSection) sections.get(i));
      }
    }

    exportingSections = false;

    for (int i = 0, size = shapes.size(); i < size; i++) {
      if (!hasInvisibleProperty((DSShape) shapes.get(i))) {
        writeDebugInfo((DSShape) shapes.get(i));
        exportShape((DSShape) shapes.get(i));
      }
    }

    Object contentObj = null;
    // Runs from the end of the list; sections reach exportElement here with exportingSections
    // false, so their children are written now.
    for (int i = list.size(); --i >= 0;) {
      contentObj = resolveReference((JRObjectResult) list.get(i));

      exportElement((JRObjectResult) contentObj);
    }

    // When the list holds a table, the sections' border divs are written once more after all
    // elements.
    if (t != null) {
      exportingSections = true;
      for (int i = 0, size = sections.size(); i < size; i++) {
        if (!hasInvisibleProperty((JRObjectResult) sections.get(i))) {
          drawBorderDiv(resolveReference((JRObjectResult) sections.get(i)));
        }
      }
      exportingSections = false;
    }

  }

  boolean hasInvisibleProperty(JRObjectResult obj) {
    // Reads the Invisible property; hiding by size is done by isInvisibleObj.
    return getBooleanProperty(obj, "Invisible");
  }

  private void exportChildrenInPasses(List list) throws IOException, JRStopEngineException {
    List sections = new ArrayList();
    List shapes = new ArrayList();
    DSTable table = null;
    // Shapes and the table leave list; sections stay in it and are exported again as elements.
    for (int i = list.size(); --i >= 0;) {
      Object obj = list.get(i);
      if (obj instanceof DSSection) {
        sections.add(obj);
      } else if (obj instanceof DSShape) {
        shapes.add(obj);
        list.remove(i);
      } else if (obj instanceof DSTable) {
        table = (DSTable) obj;
        list.remove(i);
      }
    }

    // Layers are written in stacking order: table background, section backgrounds, table content,
    // rectangle backgrounds, elements, section borders, table border, rectangle borders and lines
    // last, so later layers draw over earlier ones.
    if (table != null) {
      increaseIndent();
      drawBackground(resolveReference((JRObjectResult) table));
      decreaseIndent();
    }

    exportingSections = true;

    JRObjectResult contentObj = null;
    int size = sections.size();
    for (int i = 0; i < size; i++) {
      contentObj = resolveReference((JRObjectResult) sections.get(i));
      drawBackground(contentObj);
    }
    if (table != null) {
      drawTableDiv(table);
    }
    for (int i = 0, size2 = shapes.size(); i < size2; i++) {
      int ot = ((DSShape) shapes.get(i)).getObjectType();
      // Only rectangles (type 23) get a background here; lines are exported in the last pass.
      if (ot == 23 && !hasInvisibleProperty((DSShape) shapes.get(i))) {
        contentObj = resolveReference((JRObjectResult) shapes.get(i));
        drawRectangleBackground((DSShape) contentObj);
      }
    }
    exportingSections = false;

    for (int i = list.size(); --i >= 0;) {
      contentObj = resolveReference((JRObjectResult) list.get(i));

      exportElement(contentObj);
    }

    // Section borders come after all content, so content does not cover them.
    for (int i = 0, size2 = sections.size(); i < size2; i++) {
      drawBorderDiv(resolveReference((JRObjectResult) sections.get(i)));
    }

    if (table != null) {
      drawBorderDiv(resolveReference((JRObjectResult) table));
    }

    for (int i = 0, size2 = shapes.size(); i < size2; i++) {
      int ot = ((DSShape) shapes.get(i)).getObjectType();
      if (ot == 23 && !hasInvisibleProperty((DSShape) shapes.get(i))) {
        contentObj = resolveReference((JRObjectResult) shapes.get(i));
        drawRectangleDiv((DSShape) contentObj);
      }
    }

    for (int i = 0, size2 = shapes.size(); i < size2; i++) {
      if (((DSShape) shapes.get(i)).getObjectType() == 22) {
        contentObj = resolveReference((JRObjectResult) shapes.get(i));

        exportElement(contentObj);
      }

    }
  }

  // writes the border div of a rectangle shape
  private void drawRectangleDiv(DSShape shape) throws IOException {
    int ot = shape.getObjectType();
    // Lines pass this guard, but only rectangles (type 23) write a div below.
    if (!(ot == 22 || ot == 23)) {
      return;
    }

    String fixedStyle = "";
    Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
    if (bounds == null)
      return;
    String lineStyleId = getStyleID(shape);
    int tmpX = convertUnitToPixel((int) bounds.getX());
    int tmpY = convertUnitToPixel((int) bounds.getY());
    int tmpWidth = convertUnitToPixel((int) bounds.getWidth());
    int tmpHeight = convertUnitToPixel((int) bounds.getHeight());

    // normalize negative sizes
    if (tmpWidth < 0) {
      // Example: x 50 with width -20 becomes x 30 with width 20.
      tmpX += tmpWidth;
      tmpWidth = Math.abs(tmpWidth);
    }
    if (tmpHeight < 0) {
      tmpY += tmpHeight;
      tmpHeight = Math.abs(tmpHeight);
    }
    ExpRect rect = new ExpRect(tmpX, tmpY, tmpWidth, tmpHeight);

    // For a new id the border goes into the class rule; for a known id only formula-changed border
    // values are written inline.
    boolean defaultOutput = !_idToStyleTable.containsKey(lineStyleId);

    if (ot == 23) {
      if (isInvisibleRectSize(rect)) {
        return;
      }
      if (defaultOutput) {
        Color c = getColorProperty(shape, "BorderColor");
        int lineStyle = getIntProperty(shape, "BorderStyle");
        int width = getIntProperty(shape, "BorderWidth");

        rect.setBorderStyle(convertUnitToPixel(width), c, lineStyle);
      } else {
        if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) {
          int width = getIntProperty(shape, "BorderWidth");
          fixedStyle += "border-width:" + convertUnitToPixel(width) + "px;";
        }

        if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) {
          Color c = getColorProperty(shape, "BorderColor");
          fixedStyle += "border-color:#" + HtmlUtil.getColorString(c) + ";";
        }

        if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) {
          int s = getIntProperty(shape, "BorderStyle");
          fixedStyle += "border-style:" + ExpLineStyle.borderStyle[s] + ";";
        }
      }
      increaseIndent();
      writeDebugInfo(shape);
      // The "sbd" suffix keeps the border rule apart from the "bg" fill rule of the same shape.
      writeDivStart(lineStyleId + "sbd", rect, fixedStyle, null, null, false);

      closeRectangle();
      decreaseIndent();
    }

  }

  // writes the background div of a rectangle shape
  private void drawRectangleBackground(DSShape shape) throws IOException {
    int ot = shape.getObjectType();
    if (!(ot == 22 || ot == 23)) {
      return;
    }

    String fixedStyle = "";
    Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
    if (bounds == null)
      return;
    String lineStyleId = getStyleID(shape);

    int tmpX = convertUnitToPixel((int) bounds.getX());
    int tmpY = convertUnitToPixel((int) bounds.getY());
    int tmpWidth = convertUnitToPixel((int) bounds.getWidth());
    int tmpHeight = convertUnitToPixel((int) bounds.getHeight());

    // normalize negative sizes
    if (tmpWidth < 0) {
      tmpX += tmpWidth;
      tmpWidth = Math.abs(tmpWidth);
    }
    if (tmpHeight < 0) {
      tmpY += tmpHeight;
      tmpHeight = Math.abs(tmpHeight);
    }
    ExpRect rect = new ExpRect(tmpX, tmpY, tmpWidth, tmpHeight);

    // As in drawRectangleDiv, a known ID gets only a formula-changed background as per-element style.
    boolean defaultOutput = !_idToStyleTable.containsKey(lineStyleId);

    if (ot == 23) {
      if (isInvisibleRectSize(rect)) {
        return;
      }
      if (defaultOutput) {
        Color c = getColorProperty(shape, "Background");
        rect.setBgColor(c);
      } else if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
        fixedStyle = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
      }
      increaseIndent();
      writeDebugComment(shape, "bd");
      // The "bg" suffix gives the fill its own class, separate from the border div.
      writeDivStart(lineStyleId + "bg", rect, fixedStyle, null, null, false);

      closeRectangle();
      decreaseIndent();
    }

  }

  private void drawTableDiv(DSTable table) throws IOException, JRStopEngineException {

    ExpRect rect = new ExpRect();
    // Position only, without background or border; the table's children go inside this div.
    String style = setRect((JRVisiableResult) table, rect, false, false);
    writeDivStart("table", rect, style, null, null, false);
    exportChildren(table.getChildren());
    closeDiv();

  }

  private void drawBorderDiv(JRObjectResult contentObj) throws IOException {
    if (hasInvisibleProperty(contentObj)) {
      return;
    }
    ExpRect rect = new ExpRect();
    // Only borders and inline border CSS are requested, no background.
    String style = setRect((JRVisiableResult) contentObj, rect, false, true);

    // Nothing is written when no side is drawn and no inline style exists.
    if (isInvisibleRectSize(rect) || hasNoBorder(rect) && (style == null || style.equals(""))) {
      return;
    }
    increaseIndent();
    writeDebugComment(contentObj, "bd");
    writeDivStart(getStyleID(contentObj) + "bd", rect, style, null, null, false);
    closeDiv();
    decreaseIndent();
  }

  void drawBackground(JRObjectResult obj) throws IOException {
    if (hasInvisibleProperty(obj)) {
      return;
    }
    ExpRect bd = new ExpRect();
    String bgcorlor;
    // Only the background is requested; the returned text is a formula-driven background, if any.
    bgcorlor = setRect((JRVisiableResult) obj, bd, true, false);

    // Nothing is written when there is neither a background colour nor an inline background.
    if (isInvisibleRectSize(bd) || (bd.getBgColor() == null && (bgcorlor == null || bgcorlor.equals("")))) {
      return;
    }
    increaseIndent();
    writeDebugComment(obj, "bg");
    writeDivStart(getStyleID(obj) + "bg", bd, bgcorlor, null, null, false);
    closeDiv();
    decreaseIndent();
  }

  // true if none of the four borders is drawn
  private boolean hasNoBorder(ExpRect bd) {
    if (isBorderNotDrawn(bd.getTopBorder()) && isBorderNotDrawn(bd.getRightBorder()) && isBorderNotDrawn(bd.getLeftBorder())
        && isBorderNotDrawn(bd.getBottomBorder())) {
      return true;
    }
    return false;
  }

  private boolean isBorderNotDrawn(ExpLineStyle style) {
    // A side is not drawn when it has style borderStyle[0], no colour, or zero width.
    if (style.getLineStyle() == ExpLineStyle.borderStyle[0]) {
      return true;
    }
    if (style.getColor() == null) {
      return true;
    }
    if (style.getLineWidth() == 0) {
      return true;
    }
    return false;
  }
	/**
	 * setRect sets it for every DSTable and then gives that width to each DSSection; it keeps its
	 * value across pages.
	 */
	int recordedTableWidth = -1; //记录的表格宽度, -1表示未记录
    /**
     * Result last passed to getImageType, read by imageFitsUnrotated.
     */
    private JRVisiableResult imageResult;

    /**
     * Template-to-attribute-string cache for getElementAttributes.
     */
    HashMap elementAttributeCache = new HashMap<>();

	// page offset of each already visited communicator
	Hashtable commPageOffsets = new Hashtable();

    private ArrayList exportMapAreaLabel = new ArrayList<>();
    private ArrayList exportNewTableCell = new ArrayList<>();

	/**
	 * Dispatch takes the first matching branch, so reordering the tests can change which handler
	 * an object gets. increaseIndent() and decreaseIndent() bracket each exported element, and an early return skips both.
	 */
	protected void exportElement(JRObjectResult o)  throws IOException, JRStopEngineException
	{
		// track the group nesting level
		if ( o instanceof DSGroup )
		{
			// A flag of -1 raises groupDepth and 1 lowers it; the group itself writes nothing.
			int flag = ( ( DSGroup )o ).getFlag( );
			if ( flag == -1 )
				groupDepth++;
			else if ( flag == 1 )
				groupDepth--;
			return;
		}
		
		// Invisible elements are skipped before the indent, so no newline is written for them.
		if ( hasInvisibleProperty( o ) )
			return;
		increaseIndent();
		writeDebugInfo( o );
		
		// Type 4096 is tested before the barcode, table cell and text checks, so such a result
		// goes to exportUdo whatever its class.
		if (o instanceof DSNavigateButton)
			exportNavigateButton((DSNavigateButton)o);
		else if (o instanceof DSFilterControl)
			exportFilterControl((DSFilterControl)o);
		else if (o instanceof DSField)
			exportField((DSField)o);
		else if (o instanceof DSParameterForm)
			exportContainer((DSContainer)o);
		else if (o instanceof DSNavigateControl)
			exportContainer((DSContainer)o);
		else if (o instanceof DSSection) {
			drawBorder((DSSection) o);
		}else if (o instanceof DSPicture)
		{
			// Pictures of type 128 go to exportPicture and 129 to exportDbPicture; other picture
			// types write nothing.
			int objectType = o.getObjectType();
			if (objectType == 128)
				exportPicture((DSPicture)o);
			else if (objectType == 129)
				exportDbPicture((DSPicture)o);
		}		else if (o instanceof DSColumn)
		{
			exportColumn((DSColumn)o);
		}
		else if (o.getObjectType() == 4096)
			exportUdo((JRVisiableResult)o);
		else if (o instanceof DSBarcode)
			exportBarcode((DSBarcode)o);
		else if (o instanceof DSTableCell)
			exportTableCell((DSTableCell)o);
		else if (o instanceof DSTableRow)
			exportTableRow((DSTableRow)o);
		else if (o instanceof DSTextBox)
			exportTextBox((DSTextBox)o);
		else if (o instanceof DSMultiValueContainer)
			exportMultiValueContainer((DSMultiValueContainer)o);
		else if (o instanceof DSChartPlatform)
			exportChartPlatform((DSChartPlatform)o);
		else if (o instanceof DSTabularCell)
			exportTabularCell((DSTabularCell)o);
		else if (o instanceof DSParagraphText) {
			exportParagraphText((DSParagraphText)o);
		}
		else if (o instanceof DSTextObj)
			exportTextObj((DSTextObj)o);
		else if (o instanceof DSCrossTab)
			exportCrossTab((DSCrossTab)o);
		else if (o instanceof DSTable)
			exportTable((DSTable)o);
		else if (o instanceof DSBody)
			exportBody((DSBody)o);
		else if (o instanceof DSTabular)
			exportTabular((DSTabular)o);
		else if (o instanceof DSParagraph)
			exportParagraph((DSParagraph)o);
		else if (o instanceof DSTableObject) {
			// Table export failures other than interrupts are logged, and the page continues.
			try{
				exportTableObject((DSTableObject)o);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				throw e;
			}catch(Exception e) {
				JRLog.error(2, e);
			}
		}else if (o instanceof DSSubReport){
			exportSubReport((DSSubReport) o);			
		}
		else if (o instanceof DSShape){
			exportShape((DSShape) o);
		}	else if ( o instanceof DSMap)
			exportMap((DSMap)o);

		
		// This check runs after the chain above whether or not a branch there matched.
		if ( o instanceof DSSlider )
		{
			exportSlider( ( DSSlider ) o);
		}
		else if ( o instanceof DSGMap)
			exportGMap( ( DSGMap ) o);
				
		decreaseIndent();
	}
	
	private void exportTableRow(DSTableRow resultRow) throws IOException, JRStopEngineException{
		exportContainer(resultRow);
	}

	// For the object who is reference reset the location
	JRObjectResult resolveReference( JRObjectResult obj )
	{
		JRObjectResult child = obj;
		
		// for chart, the exported chart should use the location of the reference
		boolean isAutoTitle = false;
		int y = 0;
		// For a reference (type 8192) the start y of the reference's parent is remembered before
		// the chain is followed.
		if ( child.getObjectType( ) == 8192 )
		{
			y = ( ( JRVisiableResult ) child.getParent( ) ).getStartYPos( );
			isAutoTitle = true;
		}
	
		// References may point to references; the loop follows them to the data result.
		while ( child.getObjectType( ) == 8192 )
		{
			child = ( ( DSReference ) child ).getRefData( );
		}
		
		if ( child instanceof DSChartPlatform && isAutoTitle ){
			
			// Example: on page 5 a chart of template 12 whose reference sits in a parent starting
			// at 300 stores "5-12" -> "300"; getY subtracts that start.
			String key = getPageTemplateKey( child );
	        String value = String.valueOf( y );
	        
	        yStartCache.put( key, value );
			
		}
	
		return child;
	}
	
	private String getPageTemplateKey( JRObjectResult child )
    {
        return _pageNum + "-" + child.getTemplateIndex( );
    }
	
	protected void drawContainerFooter() throws IOException {
		closeDiv();
	}


	void exportBarcode(DSBarcode barcode) throws IOException, JRStopEngineException {
        int bcW =  convertUnitToPixel(barcode.getWidth());
        int bcH = convertUnitToPixel(barcode.getHeight());
        // The barcode's pixel bounds place both the painting and the img.
        Rectangle rect = getPixelBounds(barcode);
        JReportBarcode bmpBC = new JReportBarcode();
        bmpBC.setBounds(rect);
        bmpBC.setProperty(barcode);
        // A barcode smaller than one pixel in either direction is skipped.
        if(bcW < 1 || bcH < 1) {
          return;
        }
        // Painted on a white RGB image and then drawn like a picture at the barcode's bounds.
        BufferedImage bmpBuffer = new BufferedImage(bcW,bcH,BufferedImage.TYPE_INT_RGB);
        Graphics g = bmpBuffer.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0,0,rect.width,rect.height);
        bmpBC.paint(g);
     
       ImageInfo info = new ImageInfo();
        info.setWidth(rect.width);
        info.setHeight(rect.height);
        info.setType(0); 
        drawImageAtBounds(barcode,bmpBuffer,info);
	}

    private void drawDbPicture(DSPicture picture, ExpRect rect ,String styleStr) throws IOException {
    	if (styleStr == null) styleStr = "";
        String imgStyle = "";
        if (isInvisibleRectSize(rect))
			return;
		drawObjectShadow(picture);
		boolean imageZoomFit = false;
		// Overflow type 0 lets the wrapper show content beyond its size.
		if (_params.getOverflowType() == 0)
			imageZoomFit = true;
		String desc = getCommonAttributes(picture);
		styleStr += nullToEmpty(CCUtil.getStringPropertyByName(picture, "Html_style")); //image style
		writeDivStart(this.getStyleID(picture), rect, styleStr, imgStyle, desc, imageZoomFit);
		increaseIndent();
		// The image bytes come from the record cell named by ColumnName.
		DbBinary binImg = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
		Image img = null;
		Toolkit kit = Toolkit.getDefaultToolkit();
		if (!binImg.isNull())
		{
			byte[] data = binImg.get();
			int mediaType = (Integer)picture.getPropertyByName("MediaType").getObject();
			// Empty data, or a type that is neither 0, 1 nor 4 after detection, leaves img null.
			if(data != null && data.length > 0)
			{
				if(mediaType == 2)
					// check format type if media type is auto
					mediaType = PictureFileFormatDetector.getPictureFileType(data);
				if(mediaType == 4 || mediaType == 0)
				{
					// image
					img = kit.createImage(data);

				}
				else if(mediaType == 1)
				{
					// bitmap
			    	BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
					if (bmpReader != null)
					{
						img = kit.createImage(bmpReader.getMemImgSrc());

						
					}
				}
			}
			if(_params.isSect508Html()){
                String alt_desc = getHtmlAttribute(picture,"Longdesc");
                desc += alt_desc;
            }
			
			String style = styleStr + nullToEmpty(CCUtil.getStringPropertyByName(picture, "Html_style")); //image style
			// When no image could be made, only the wrapper is written, and closeDiv() still closes it.
			if (img != null)
			{
				// The image fills the wrapper from 0,0 at the wrapper's size.
				exportRender(img, 0, 0, rect.getWidth(), rect.getHeight(), mediaType, null,style,null,desc);
				
			}
		}
		// Closes the wrapper whether or not an image was written.
		closeDiv();
    }
    
    private void exportDbPicture(DSPicture picture) throws IOException {
        ExpRect rect = new ExpRect();
        // Background and border CSS come from setRect and go inline on the wrapper.
        String reString = setRect(picture, rect, true, true);
        drawDbPicture(picture, rect, reString);
    }

    void exportTextBox(DSTextBox textBox) throws IOException, JRStopEngineException {
		exportContainer(textBox);
	}
	
	private void exportMultiValueContainer(DSMultiValueContainer multiValue) throws IOException, JRStopEngineException {
		exportContainer(multiValue);
	}
	
	private void exportBody(DSBody body) throws IOException, JRStopEngineException {
		exportContainer(body);
	}
	
	private void exportTabularCell(DSTabularCell tabularCell) throws IOException, JRStopEngineException {
		exportContainer(tabularCell);
	}
	
	private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException {
		exportContainer(tabular);
	}
		
	private void exportParagraphText(DSParagraphText paragraphText) throws IOException {
		ExpRect rect = new ExpRect();
		String reString = setRect(paragraphText, rect, true, true);
		writeParagraphText(paragraphText, rect, reString);
	}

	private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException {
		exportContainer(paragraph);
	}
	
	private void exportTableCell(DSTableCell tableCell) throws IOException, JRStopEngineException {
		exportContainer(tableCell);
	}
	
	private int drawNavigationHrefTag = -1;
	
    /**
     * Exports a table cell as an HTML th/td cell that wraps its children in a relatively positioned div.
     */
	public void exportDSTableCellWithHtmlTable(DSTableCell tableCell, boolean isHeader,String tableCellType, boolean isRowSpan) throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        String styleString = setRect(tableCell, rect, true, true);
        // The cell's rule is registered under its style id, with the tableCellType text as prefix.
        String tableCellStyleID = getStyleID(tableCell);
        // Cell CSS is written only when hasInvisibleProperty(tableCell) is false; the markup below is written either
        // way.
        if (!hasInvisibleProperty(tableCell))
        	writeRectCSS(tableCellStyleID, rect, tableCellType);
        
        increaseIndent();
        if(isHeader)
        	writeHtml("<th ");
    	else
            writeHtml("<td ");
        String span_type = "colspan";
        
        if(isRowSpan)
        	span_type = "rowspan";
        
        writeHtml(span_type + "=\"" + tableCell.getColSpan() + "\" ");
        
        writeHtml(" class=\"" + tableCellStyleID + "\"");
        
        // The quote left open here is closed by the writeHtml("\" ") below, after the optional extra style
        // text.
        writeSize(rect);
        if (styleString != null)
            writeHtml(styleString);
        writeHtml("\" ");
        
        writeTableCellAttributes(tableCell);
        
        writeHtml(">");

	    // The inner div is relatively positioned, so absolutely placed children are placed inside
	    // the cell.
	    increaseIndent();
		{
			writeHtml("<div ");
			writeSize(rect);
			writeHtml("position:relative;left:0px;top:0px; \" >");
		}
	     
	    exportChildren(tableCell.getChildren());
	    newLine();
	    decreaseIndent();
        writeHtml("</div>");
        newLine();
		if(isHeader)
	        writeHtml("</th>"); //close table cell
		else
	        writeHtml("</td>");
		decreaseIndent();
	}
	
	private void writeSizeAndPosition(ExpRect rect) throws IOException {
		writeSize(rect);
		writePosition(rect);
	}
	
	private void writeSize(ExpRect rect) throws IOException {
		// Opens a style attribute that the caller must close; drawn borders are subtracted as in
		// writeDivStart.
		writeHtml(" style=\"overflow:hidden;");
			//consider the border width
			int width = rect.getWidth();
			int pixelWidth = rect.getLeftBorder().getLineWidth();
			if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				width -= pixelWidth;
			
			pixelWidth = rect.getRightBorder().getLineWidth();
			if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				width -= pixelWidth;

			int height = rect.getHeight();

			pixelWidth = rect.getTopBorder().getLineWidth();
			if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				height -= pixelWidth;

			pixelWidth = rect.getBottomBorder().getLineWidth();
			if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				height -= pixelWidth;
			width = (width > 0 ? width : 0);
			height = (height > 0 ? height : 0);
			writeHtml( "width:" + width + "px;" + "height:" + height + "px;");
	}
	
	private void writePosition(ExpRect rect) throws IOException {
            int left = rect.getX();
            int top = rect.getY();
            
            writeHtml(" left:" + left + "px;" +
                    "top:" + top + "px;");
	}
	
	protected void exportMapAreaLabel(JRVisiableResult area, StringBuffer geoMapString, DSArea ele)
		throws JRStopEngineException, IOException {
		geoMapString.append("<area ");
		appendHref(ele, geoMapString);		
		String alt = toAttributeText(ele.getAlt());
		if(alt != null && !alt.equalsIgnoreCase("")){
			geoMapString.append(" title=\"" + alt + "\"");
			geoMapString.append(" alt=\"" + alt + "\"");
		}
		geoMapString.append(getLinkAttributes(area));
		String shape = "rect";
		geoMapString.append(" shape=\"" + shape);
		String style = "";
		// Labels are always rectangular areas; coords are left, top, right and bottom of the
		// label's bounds.
		Rectangle bounds = getPixelBounds(area);
		String coords = (bounds.x) + "," + (bounds.y) + "," 
			              + (bounds.x + bounds.width) + "," + (bounds.y + bounds.height);
		geoMapString.append("\" coords=\"" + coords + "\"/>");
	}


	/**
	 * Escapes the five characters that can end or break a quoted HTML attribute, so "a<b" becomes
	 * "a&lt;b"; null stays null.
	 */
	private static String toAttributeText(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Exports a geo map area as HTML area tags.
	 */
	protected void exportMapArea(DSArea ele, StringBuffer geoMapString)
		throws JRStopEngineException, IOException {
		final String[] shapes = new String[]{"default", "rect", "circle", "poly"};
		// Types 1, 2 and 3 give one area each; type 4 gives one polygon area per part; other types
		// write nothing.
		int typeIndex = ele.getShapeType();
		String alt = toAttributeText(ele.getAlt());
		String style = "";
		Rectangle bounds = getPixelBounds(ele);
		
		switch (typeIndex) {
			case 1:{//rect
				geoMapString.append("<area ");
				appendHref(ele, geoMapString);
				if(alt != null && !alt.equalsIgnoreCase("")){
					geoMapString.append(" title=\"" + alt + "\"");
					geoMapString.append(" alt=\"" + alt + "\"");
				}
				geoMapString.append(getLinkAttributes(ele));
				if (typeIndex == 4) {
					geoMapString.append(" shape=\"" + shapes[3]);
				} else {
					geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
				}
				String coords = (bounds.x) + "," + (bounds.y) + "," 
			              + (bounds.x + bounds.width) + "," + (bounds.y + bounds.height);
				geoMapString.append("\" coords=\"" + coords + "\"/>");
				break;
			}
			case 2: {//circle
				geoMapString.append("<area ");
				appendHref(ele, geoMapString);
				if(alt != null && !alt.equalsIgnoreCase("")){
					geoMapString.append(" title=\"" + alt + "\"");
					geoMapString.append(" alt=\"" + alt + "\"");
				}
				geoMapString.append(getLinkAttributes(ele));
				if (typeIndex == 4) {
					geoMapString.append(" shape=\"" + shapes[3]);
				} else {
					geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
				}
				
				// Example: bounds at 10,20 of 40x40 give coords "30,40,20", the centre followed by
				// half the width as radius.
				String coords = (bounds.x + bounds.width / 2) + ","
								+ (bounds.y + bounds.height / 2) + ","
								+ bounds.width / 2;
				geoMapString.append("\" coords=\"" + coords + "\"/>");
				break;
			}
			case 3: {//poly
				geoMapString.append("<area ");
				appendHref(ele, geoMapString);
				if(alt != null && !alt.equalsIgnoreCase("")){
					geoMapString.append(" title=\"" + alt + "\"");
					geoMapString.append(" alt=\"" + alt + "\"");
				}
				geoMapString.append(getLinkAttributes(ele));
				if (typeIndex == 4) {
					geoMapString.append(" shape=\"" + shapes[3]);
				} else {
					geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
				}
				// Points are offsets from the area's bounds, converted to pixels; the first point
				// is repeated to close the polygon.
				int[][] points = ele.getPolygon();
				for (int j = 0; j < points.length; j++) {
					style += (bounds.x + convertUnitToPixel(points[j][0])) + ","
							+ (bounds.y + convertUnitToPixel(points[j][1])) + ",";
				}
				//finally, add the first point to coords to create closed poly
				style += (bounds.x + convertUnitToPixel(points[0][0])) + ","
							+ (bounds.y + convertUnitToPixel(points[0][1]));
							
				geoMapString.append("\" coords=\"" + style + "\"/>");
				break;
			}
			// Group polygons split one point list into parts that share the same link and title.
			case 4:{//group poly
				int[][] points = ele.getPolygon();
				int len = points.length;
				int[] x = new int[len];
				int[] y = new int[len];
				for (int i = 0; i< len; i++) {
					x[i] = convertUnitToPixel(points[i][0]);
					y[i] = convertUnitToPixel(points[i][1]);
				}
				
				int[] xPoints = null;
				int[] yPoints = null;
				
				int groupIndex = 0;
				// Part i starts at coordParts[i] and has groupPoints[i] points. Example: six
				// points with coordParts {0,3} and groupPoints {3,3} give two areas of three
				// points each.
				int[] groupPoints = ele.getGroupPoints();
				int[] coordParts = ele.getCoordParts();
				
				int startIndex, len1;
				for (int i = 0; i < coordParts.length; i++) {
					startIndex = coordParts[i];
					len1 = groupPoints[i];
					xPoints = new int[len1];
					yPoints = new int[len1];
					System.arraycopy(x, startIndex, xPoints, 0, len1);
					System.arraycopy(y, startIndex, yPoints, 0, len1);
					
					geoMapString.append("<area ");
					appendHref(ele, geoMapString);
					if(alt != null && !alt.equalsIgnoreCase("")){
						geoMapString.append(" title=\"" + alt + "\"");
						geoMapString.append(" alt=\"" + alt + "\"");
					}
					geoMapString.append(getLinkAttributes(ele));
					if (typeIndex == 4) {
						geoMapString.append(" shape=\"" + shapes[3]);
					} else {
						geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
					}
					// each part gets its own coords
					style = "";
					for (int j = 0; j < xPoints.length; j++) {
						style += (bounds.x + xPoints[j]) + ","
							+ (bounds.y + yPoints[j]) + ",";
					}
					geoMapString.append("\" coords=\"" + style + "\"/>");
				}
				break;
			}
			default:
				break;
		}
	}

	protected boolean appendHref(JRVisiableResult vObj, StringBuffer buf)
			throws JRStopEngineException, IOException {
		boolean bRet = true;

		// A missing EnableHyperlinkOnHTML property means links are enabled.
		if (vObj.getPropertyByName("EnableHyperlinkOnHTML") != null)
			bRet = ((Boolean) vObj.getPropertyByName("EnableHyperlinkOnHTML")
					.getObject()).booleanValue();

		boolean hasUrl = false;

		if (bRet) {
			int anchorID = -1;
			if (_ce != null) // Communicator maybe null
				anchorID = getLinkedPageNumber(
						_ce.getCurrentCommunicator(), vObj);

			// A linked page gives an in-file anchor, or the page's file name in multi-file mode.
			if (anchorID != -1) {
				// anchor
				if (!_params.IsExportToMultiFiles())
					buf.append(" href=\"#"
							+ getAnchorNameOfPage(anchorID) + "\"");
				else
					buf.append(" href=\"" + getPageLink(anchorID)
							+ "\"");

				hasUrl = true;
			} else if (vObj.getLinkComm() == -1) {
				String linkURL = null;
				if (_ce != null)
					linkURL = _ce.getCurrentCommunicator().getLinkedInfo(
							vObj.getLinkCondition());

				if (linkURL != null) {
					try {
						linkURL = HtmlUtil.urlEncodeParts(linkURL);
					} catch (UnsupportedEncodingException uee) {
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								listeners[i].noteError(Thread
										.currentThread(), uee,
										1,
										"");
							}
						}
					}
					// The target frame name is looked up in HtmlConstant.LINKTAGET by the
					// LinkURLTargetFrame index.
					buf.append(" href=\""
							+ linkURL
							+ "\" target=\""
							+ HtmlConstant.LINKTAGET[CCUtil
									.getIntPropertyByName(vObj,
											"LinkURLTargetFrame")]
							+ "\"");
					hasUrl = true;
				}
			}
		}
		return hasUrl;
	}

	void exportGMap(DSGMap gMap) throws IOException,
			JRStopEngineException {
		Image mapImg = new JReportGoogleMap().getMapImage(gMap);
		if (mapImg != null) {
			// Without DHTML the TOC anchor names are collected once, and exportPage writes TOC
			// anchors from then on.
			if (!_params.isDhtml() && !tocAnchorsCollected) {
				collectTocAnchors();
				tocAnchorsCollected = true;
			}

			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setImage(mapImg);
			drawImageAtBounds(gMap, mapImg, imageInfo);
			StringBuffer tempHref = new StringBuffer();
			// The map element has no areas; it is named "map" followed by the object's hash code.
			tempHref.append("<map name=\"").append("map" + gMap.hashCode());
			tempHref.append("\" id=\"").append("map" + gMap.hashCode())
					.append("\">");

			tempHref.append("</map>");
			writeBuffer(tempHref);
		}
	}

	void exportMap(DSMap vObj) throws IOException, JRStopEngineException {
		Image objImg = new JReportMap().getMapImage(vObj);
		// Map areas and their labels are children of the map result.
		Vector mapAreaVector = vObj.getChildren();

		if (objImg != null) {
			if (!_params.isDhtml() && !tocAnchorsCollected) {
				collectTocAnchors();
				tocAnchorsCollected = true;
			}

			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setImage(objImg);
			drawImageAtBounds(vObj, objImg, imageInfo);
			StringBuffer tempHref = new StringBuffer();
			tempHref.append("<map name=\"").append("map" + vObj.hashCode());
			tempHref.append("\" id=\"").append("map" + vObj.hashCode())
					.append("\">");

			// Only children of type 41 are treated as areas; their labels become rectangle areas
			// too, each checked for its own Invisible flag.
			for (int i = 0; i < mapAreaVector.size(); ++i) {
				JRObjectResult dsObj = (JRObjectResult) mapAreaVector
						.elementAt(i);
				// map area objects
				if (dsObj.getObjectType() == 41) {
					DSArea area = (DSArea) dsObj;
					if (!getBooleanProperty(area, "Invisible"))
						exportMapArea(area, tempHref);

					List mapAreaLabelList = area.getChildren();
					for (int j = 0; j < mapAreaLabelList.size(); ++j) {
						JRVisiableResult mapAreaLabel = (JRVisiableResult) mapAreaLabelList
								.get(j);
						if (!getBooleanProperty(mapAreaLabel, "Invisible"))
							exportMapAreaLabel(mapAreaLabel, tempHref, area);
					}
				}
			}

			tempHref.append("</map>");
			writeBuffer(tempHref);
		}
	}

	private void collectTocAnchors() {
		collectTocNodeAnchors(_commu.getDSTOC().getTOCNode());
	}

	private void collectTocNodeAnchors(TOCNode node) {
		if (node == null)
			return;

		// Node pages are used as stored, without tocPageOffset.
		int pageNum = node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int count = node.getNodeCount();

		tocAnchorNames.put(node.getAnchor(), getTocAnchorName(pageNum, x, y));
		if (count > 0)
			for (int i = 0; i < count; i++) {
				TOCNode subNode = (TOCNode) node.getNode(i);
				collectTocNodeAnchors(subNode);
			}
	}

	void exportNavigateButton(DSNavigateButton dsNavigateButton) throws IOException,
			JRStopEngineException {
		Render render = dsNavigateButton.getRender();

		if (isInvisibleObj(dsNavigateButton))
			return;

		ExpRect rect = new ExpRect();
		String fileID = setRect(dsNavigateButton, rect, true, true);
		exportWithRender(dsNavigateButton, render, rect, fileID, 0, 0);
	}

	void exportFilterControl(DSFilterControl dsFilterControl) throws IOException,
			JRStopEngineException {
		Render render = dsFilterControl.getRender();

		if (isInvisibleObj(dsFilterControl))
			return;

		ExpRect rect = new ExpRect();
		String fileID = setRect(dsFilterControl, rect, true, true);
		exportWithRender(dsFilterControl, render, rect, fileID, 0, 0);
	}

	void exportField(DSField vObj) throws IOException, JRStopEngineException {
		// The render comes from exportCache rather than from the field.
		Render render = exportCache.getRender(vObj);

		if (isInvisibleObj(vObj))
			return;

		ExpRect rect = new ExpRect();
		String fileID = setRect(vObj, rect, true, true);
		exportWithRender(vObj, render, rect, fileID, 0, 0);
	}

	void exportWithRender(JRVisiableResult vObj, Render render, ExpRect rect,
			String fileID, int color, int lineWidth) throws IOException,
			JRStopEngineException {
		// Without a render, or with a hidden render, nothing is written.
		if (render == null)
			return;

		if (render instanceof RenderHidden)
			return;

		// The shadow is drawn before the size check below, so it can appear even when the
		// element's own div is skipped.
		drawObjectShadow(vObj);

		if (fileID == null)
			fileID = "";

		String fontCSS = "";
		// The element's z-index is added to the inline style.
		int visor = getZIndex(vObj);
		String shapeCSS = fileID + "z-index:" + visor + ";";
		if (isInvisibleRectSize(rect))
			return;

		boolean extendGraph = false;

		// Overflow type 0 makes the div's overflow visible.
		if (_params.getOverflowType() == 0)
			extendGraph = true;

		boolean TransWhileToHtml = CCUtil.getBooleanPropertyByName(vObj,
				"TransWhileToHtml");

		String styleName = getStyleID(vObj);
		// When text is not transformed to HTML, or in Section 508 mode, the text style goes into
		// the div: the template part into a class rule with suffix "withts", the formula part
		// inline.
		if (_params.isSect508Html() || !TransWhileToHtml) {
			String[] fontArray = getTextStyle(vObj);
			fontCSS += fontArray[0];
			shapeCSS += fontArray[1];
			if (TransWhileToHtml)
				shapeCSS += "white-space:nowrap;";
			styleName += "withts";
		}

		String handler = "";

		// dir, title, id and lang attributes, cached per template when none comes from a formula.
		handler = getElementAttributes(vObj, render);

		shapeCSS += nullToEmpty(CCUtil.getStringPropertyByName(
				vObj, "ExternalStyle"));

		writeDivStart(styleName, rect, shapeCSS, fontCSS, handler, extendGraph);
		increaseIndent();

		// The last two parameters go on as exportRender's x and y offsets; exportCellField passes
		// the content cell offset, the other callers 0.
		exportRender(render, vObj, color, lineWidth);
		render.clearCacheRender();

		render = null;

		decreaseIndent();

		newLine();

		closeRectangle();
	}

	private int getZIndex(JRVisiableResult vObj) {
		DSTemplatible dsTemplatible = vObj.getTemplate();
		Object idxCache = zIndexCache.get(dsTemplatible);
		if (idxCache == null) {
			int idx = 0;
			// The index comes from the element's position among its parent's children.
			List list = vObj.getParent().getChildren();

			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).equals(vObj)) {
					// Example: with five siblings and the element at position 1 the index is 4, so
					// earlier children get higher values.
					idx = size - i;
					zIndexCache.put(dsTemplatible, new Integer(idx));
					break;
				}
			}

			// maxZIndex keeps the largest index seen so far. It is added as an offset when
			// exportingTable is set.
			if (maxZIndex < idx)
				maxZIndex = idx;

			if (exportingTable)
				return (maxZIndex + idx);
			else
				return idx;
		} else {
			// Cached per template, so later results of the same template reuse the first index
			// even at another position.
			if (exportingTable)
				return (maxZIndex + ((Integer) idxCache).intValue());
			else
				return ((Integer) idxCache).intValue();
		}
	}

	protected int getY(JRVisiableResult vObj) {
		// The pixel y of the result's own bounds.
		int y = (int) (getPixelBounds(vObj).getY());
		// With a non-zero start y, only sections whose parent is of type 45, or an embedded type
		// 33 parent, get a computed y; every other result gets 0.
		if (vObj.getStartYPos() != 0) {
			int value = 0;
			DSSection section = null;

			if (vObj instanceof DSSection) {
				section = (DSSection) vObj;
				JRObjectResult parent = (JRObjectResult) section.getParent();

				// Example: section y 2000 units and subreport start y 500 give the pixel value of
				// 1500 units; a negative difference becomes 0.
				if (parent.getObjectType() == 45
						|| (parent.getObjectType() == 33 &&
						CCUtil.getBooleanPropertyByName(vObj, "Embedded")))
					value = Math.max(0, ((DSSection) vObj).getY()
							- ((DSSubReport) parent).getStartYPos());
			}

			value = convertUnitToPixel(value);

			if (value > 0)
				y = value;
			else
				y = 0;
		} else {
			// Tables are clamped at 0.
			if (vObj instanceof DSTable)
				y = (y > 0) ? y : 0;
			else if (vObj instanceof DSChartPlatform) {
				// Charts subtract the start y that resolveReference remembered for them, otherwise
				// their parent's start y.
				String borderStyle = getPageTemplateKey(vObj);
				String lastHeight = (String) yStartCache.get(borderStyle);
				if (lastHeight != null && !lastHeight.equals(""))
					y -= convertUnitToPixel(Integer.valueOf(lastHeight)
							.intValue());
				else {
					if (vObj.getParent() instanceof JRVisiableResult) {
						y -= convertUnitToPixel(((JRVisiableResult) vObj
								.getParent()).getStartYPos());
					}
				}
			} else {
				if (vObj.getParent() instanceof JRVisiableResult) {
					y -= convertUnitToPixel(((JRVisiableResult) vObj
							.getParent()).getStartYPos());
				}
			}
		}

		return y;
	}

	void drawBorder(DSSection vObj) throws IOException, JRStopEngineException {
		// In Section 508 output, type 519 sections are wrapped in a paragraph. Type 515 sections
		// are wrapped in a heading of level groupDepth, but only when that level is positive.
		if (_params.isSect508Html()) {
			if (vObj.getObjectType() == 519)
				writeHtml("\t<p>");
			else if (groupDepth > 0 && vObj.getObjectType() == 515)
				writeHtml("\t<h" + groupDepth + ">");
		}

		exportContainer(vObj);

		if (_params.isSect508Html()) {
			if (vObj.getObjectType() == 519)
				writeHtml("\t</p>");
			else if (groupDepth > 0 && vObj.getObjectType() == 515)
				writeHtml("\t</h" + groupDepth + ">");
		}

		// The result is discarded; the call keeps lastGroupPath and lastGroupLevel in step with
		// the sections being exported.
		if (!exportingSections)
			getFullGroupValue(vObj, _exportFileNameHeader + "_group");
	}

	void exportShape(DSShape dsShape) throws IOException {
		int objectType = dsShape.getObjectType();

		// line (22) or rectangle (23)
		if ((objectType == 22)
				|| (objectType == 23)) {
			String cmoption = "";
			DSShapeRegion ssRegion = new DSShapeRegion(dsShape,
					DSShapeRegion.RelativePosition);
			Rectangle bounds = ssRegion.getShapeRegion();
			if (bounds == null)
				return;

			// Lines and rectangles share the class cache, so a style id that exists already gets
			// only inline changes.
			String styleName = getStyleID(dsShape);

			int x = convertUnitToPixel((int) bounds.getX());
			int y = convertUnitToPixel((int) bounds.getY());
			int width = convertUnitToPixel((int) bounds.getWidth());
			int height = convertUnitToPixel((int) bounds.getHeight());
			if (width < 0) {
				x += width;
				width = Math.abs(width);
			}

			if (height < 0) {
				y += height;
				height = Math.abs(height);
			}

			String style = getCommonAttributes(dsShape);
			cmoption += nullToEmpty(CCUtil.getStringPropertyByName(
					dsShape, "ExternalStyle"));

			ExpRect rect = new ExpRect(x, y, width, height);
			boolean bExisted = _idToStyleTable.containsKey(styleName);
			boolean isCreate = !bExisted;

			// A line's div comes from drawLine, which only draws horizontal or vertical lines.
			if (objectType == 22) {
				ExpLine line = null;
				Color color = null;

				int lineWidth = convertUnitToPixel(getIntProperty(
						dsShape, "LineWidth"));
				color = getColorProperty(dsShape, "LineColor");
				int ls = getIntProperty(dsShape, "LineStyle");
				ExpLineStyle st = new ExpLineStyle(lineWidth, color, ls);

				if (CCUtil.isChangeByFormularProperty(dsShape,
						"LineWidth"))
					cmoption = "border-width:" + convertUnitToPixel(getIntProperty(dsShape, "LineWidth"))
							+ "px;";

				if (CCUtil.isChangeByFormularProperty(dsShape,
						"LineColor"))
					cmoption = "border-color:#" + HtmlUtil.getColorString(getColorProperty(dsShape, "LineColor")) + ";";

				if (CCUtil.isChangeByFormularProperty(dsShape,
						"LineStyle"))
					cmoption = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(dsShape, "LineStyle")] + ";";

				// The line runs from the top-left to the bottom-right corner of the normalized
				// bounds.
				line = new ExpLine(rect.getX(), rect.getY(), rect.getX()
						+ rect.getWidth(), rect.getY() + rect.getHeight());

				line.setLineStyle(st);
				drawLine(styleName, cmoption, null, style, line);
			} else if (objectType == 23) {
				Color borderColor, bgColor;

				if (isInvisibleRectSize(rect))
					return;

				// A new id puts border and fill into the class rule; a known id gets only
				// formula-changed values inline.
				if (isCreate) {
					borderColor = getColorProperty(dsShape,
							"BorderColor");
					bgColor = getColorProperty(dsShape, "Background");
					int bs = getIntProperty(dsShape, "BorderStyle");
					rect.setBorderStyle(convertUnitToPixel(getIntProperty(dsShape, "BorderWidth")), borderColor, bs);

					rect.setBgColor(bgColor);
				} else {
					if (CCUtil.isChangeByFormularProperty(dsShape,
							"BorderWidth"))
						cmoption = "border-width:" + convertUnitToPixel(getIntProperty(dsShape, "BorderWidth"))
								+ "px;";

					if (CCUtil.isChangeByFormularProperty(dsShape,
							"BorderColor"))
						cmoption = "border-color:#" + HtmlUtil.getColorString(getColorProperty(dsShape, "BorderColor")) + ";";

					if (CCUtil.isChangeByFormularProperty(dsShape,
							"BorderStyle"))
						cmoption = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(dsShape, "BorderStyle")] + ";";

					if (CCUtil.isChangeByFormularProperty(dsShape,
									"Background"))
						cmoption = HtmlUtil.getHtmlBgColorTags(getColorProperty(dsShape, "Background"));
				}

				writeDivStart(styleName, rect, cmoption, null, style, false);
				closeRectangle();
			}
		}
	}

	void copyChartJar() throws IOException {
		// Set before the copy, so chart.jar is listed even when no copy happens.
		needChartJar = true;

		// copy chart.jar from the library path into the export path
		String fn = Env.libPath + "chart.jar";
		File from = new File(fn);
		File to = new File(_exportPath, "chart.jar");
		// Copied only when the source exists and the target does not exist yet.
		if (from.exists() && !to.exists()) {
			FileInputStream in = new FileInputStream(from);
			FileOutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[100 * 1024];
				int size;
				while ((size = in.read(buf)) != -1)
					out.write(buf, 0, size);
			} catch (IOException e) {
				throw e;
			} finally {
				in.close();
				out.close();
			}
		}
	}

	DSPage findDrillDownPage(String objectName,
			String sectionName, DSSection curSec) throws JRStopEngineException {
		// A page number of -1 means no drill-down page can be looked up.
		if (_pageNum == -1)
			return null;

		return _commu.getDrillDownPage(curSec.getDataStream().getSubIndex(),
				_pageNum, curSec.getRecordIndex(),
				curSec.getTemplateIndex(),
				((Integer) curSec.getTemplate().getPropertyByName("BranchIdx")
						.getObject()).intValue(), curSec
						.getObjectType(), objectName, sectionName, curSec);
	}

	DrillDownPage createChartDrillDownPage(String subReportName, String sectionName,
			DSChartPlatform dsChart) throws JRStopEngineException {
		DSPage drillDownPage = findDrillDownPage(sectionName,
				subReportName, dsChart.getSection());
		if (drillDownPage == null)
			return null;

		// Example: with category "East", series "S1" and prefix "rep" the file is
		// "rep_S1_East.html" after escaping; a null series gives "rep_East.html".
		String fileName = null;
		if (sectionName == null)
			fileName = subReportName;
		else
			fileName = sectionName + "_" + subReportName;

		String dsChartName = getPlatformPrefix(dsChart);
		fileName = HtmlUtil.escapeFileName(dsChartName + "_" + fileName);
		return new DrillDownPage(drillDownPage,
				appendFileExtension(fileName), _pageNum, fileName);
	}

	void exportChartPlatform(DSChartPlatform platform) throws IOException,
			JRStopEngineException {
		// The chart is prepared and its data model built before sizes, categories and series are
		// read.
		platform.init();
		List page_name = new ArrayList();
		ChartDataSetModel dsm = platform.createChartDataSetModel();
		List cn = dsm.getCategoryNames();
		List sn = dsm.getSeriesNames();
		Rectangle rect = getPixelBounds(platform);
		// Drill pages are collected only with drill-down files enabled, a chart that can drill
		// down and GotoDetail set.
		if (_params.isIncludeDrillDownFile() && canBeDrillDown(platform)
				&& CCUtil.getBooleanPropertyByName(platform, "GotoDetail")) {
			// One-group charts get one drill page per category; others one per category and series
			// pair.
			if (dsm.isOneGroup()) {
				for (int j = 0, l = cn.size(); j < l; j++) {
					String category = cn.get(j).toString();
					DrillDownPage ch = createChartDrillDownPage(category, null, platform);
					if (ch != null) {
						_drillDownPagesOfCurrentPage.add(ch);
					} else {
						// Combinations without a drill page are remembered, so their map areas get
						// no link.
						page_name.add(category + "_null");
					}
				}
			} else {
				for (int i = 0, k = cn.size(); i < k; i++) {
					for (int j = 0, l = sn.size(); j < l; j++) {
						String s = sn.get(j) == null ? null : sn.get(j)
								.toString();
						String s1 = cn.get(i) == null ? null : cn.get(i)
								.toString();
						DrillDownPage ch = createChartDrillDownPage(s1, s, platform);
						if (ch != null) {
							_drillDownPagesOfCurrentPage.add(ch);
						} else {
							page_name.add(s1 + "_" + s);
						}
					}
				}
			}
		}
		// Applet mode writes the applet markup and copies chart.jar; otherwise the chart is
		// painted to an image with a client-side map.
		if (_params.isExportAppletChart()) {
			String prefix = null;
			if (_params.isIncludeDrillDownFile() && canBeDrillDown(platform)
					&& CCUtil.getBooleanPropertyByName(platform, "GotoDetail"))
				prefix = getPlatformPrefix(platform);

			StringBuffer tmpDiv = new StringBuffer();
			final String onclick = getCommonAttributes(platform);
			String styleString = ""
					+ nullToEmpty(CCUtil.getStringPropertyByName(platform,
							"ExternalStyle"));
			tmpDiv.append("<div" + onclick + " class=\""
					+ getStyleID(platform) + "\" style=\"" + styleString
					+ "position:absolute;left:" + (int) rect.getX()
					+ "px;top:" + getY(platform) + "px;width:"
					+ (int) rect.getWidth() + "px;height:"
					+ (int) rect.getHeight() + "px" + "\">");
			String title = getStringPropertyByName(platform, "alt");
			tmpDiv.append(HtmlUtil.getAppletChartHtmlCodes(platform
					.getAppletProperties(), 0, 0, (int) rect.getWidth(),
					(int) rect.getHeight(), prefix, title));
			tmpDiv.append("</div>");
			writeBuffer(tmpDiv);
			copyChartJar();
		} else {

			// A chart smaller than one pixel in either direction writes nothing.
			if (rect.width < 1 || rect.height < 1) {
				return;
			}
			Image img = new BufferedImage(rect.width, rect.height,
					BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, rect.width, rect.height);
			platform.paint(g);
			ImageInfo info = new ImageInfo();
			info.setImage(img);
			drawImageAtBounds(platform, img, info);
			increaseIndent();
			writeHtml("<map name=\"" + getChartMapName(img) + "\">");
			List l = platform.getHtmlDrilldownMap();
			for (int i = 0; i < l.size(); i++) {
				String href = "";
				HashMap map = (HashMap) l.get(i);
				String title = (String) map.get("title");
				String url = (String) map.get("hyperLink");

				if (title == null)
					title = "";

				// An explicit hyperlink wins; otherwise the drill link "<prefix>_<z>_<x>.html"
				// matches the file name built by createChartDrillDownPage.
				if ((url != null) && (url != "")) {
					href = url;
				} else if (_params.isIncludeDrillDownFile()
						&& canBeDrillDown(platform)
						&& CCUtil
								.getBooleanPropertyByName(platform, "GotoDetail")) {
					String value = (String) map.get("zValue");
					if ((value != null) && (value != "")) {
						href = "_" + value;
					}

					String name = (String) map.get("xValue");
					if ((name != null) && (name != "")) {
						href = href + "_" + name;
					}
					// A combination recorded without a drill page gets no href.
					if (page_name.contains(name + "_" + value)) {
						href = null;
					}

					String prefix = getPlatformPrefix(platform);
					if (href != null) {
						href = HtmlUtil.escapeFileName(prefix + href + ".html");
					}
				}

				increaseIndent();
				writeHtml("<area ");
				if ((href != null) && (href != ""))
					writeHtml(" href=\"" + escapeAttribute(href) + "\"");
				writeHtml(" title=\"" + escapeAttribute(title) + "\"");
				writeHtml(" alt=\"" + escapeAttribute(title) + "\"");
				writeHtml(" shape=\"" + escapeAttribute((String) map.get("shape")) + "\"");
				writeHtml(" coords=\"" + escapeAttribute((String) map.get("coords")) + "\"");
				writeHtml("/>");
				decreaseIndent();
			}
			decreaseIndent();
			increaseIndent();
			writeHtml("</map>");
			decreaseIndent();
		}
	}

	String getPlatformPrefix(DSChartPlatform platform) {
		// The listed section types use only the page file base name; other sections prefix it with
		// their full group value.
		int objType = platform.getSection().getObjectType();
		// these section types use the cell value alone, others prefix it with the full group value
		if (objType == 2561 || objType == 2562
				|| objType == 513
				|| objType == 516) {
			return getPageFileBaseName(0);
		} else {
			return getFullGroupValue(platform.getSection(), getPageFileBaseName(0));
		}
	}

	void exportCrossTab(DSCrossTab dsCrossTab) throws IOException,
			JRStopEngineException {
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {
			exportCrossTabAsTable(dsCrossTab);
		} else {
			exportCrossTabAsDivs(dsCrossTab);
		}
	}

	void exportCrossTabAsTable(DSCrossTab dsCrossTab) throws IOException,
			JRStopEngineException {
		if (hasInvisibleProperty(dsCrossTab))
			return;
		ExpRect rect = new ExpRect();
		String style = setRect(dsCrossTab, rect, true, true);
		String id = getStyleID(dsCrossTab);
		writeRectCSS(id, rect, null);
		writeHtml("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + id + "\"");
		writeSizeAndPosition(rect);
		if (style != null) {
			writeHtml(style);
		}
		writeHtml("position:absolute;\" ");
		writeHtml(getHtmlAttribute(dsCrossTab, "Summary"));
		writeHtml(getCommonAttributes(dsCrossTab));
		writeHtml(">");
		List gridInfos = dsCrossTab.getGridInfos();
		for (int i = 0; i < gridInfos.size(); i++) {
			increaseIndent();
			writeHtml("<tr>");
			List sub = (List) gridInfos.get(i);
			for (int j = 0; j < sub.size(); j++) {
				CTGridInfo gridInfo = (CTGridInfo) sub.get(j);
				// The top-left grid cell becomes an empty header cell spanning its rows and
				// columns.
				if (i == 0 && j == 0) {
					increaseIndent();
					writeHtml("<th colspan=\"" + gridInfo.getColSpan()
							+ "\" rowspan=\"" + gridInfo.getRowSpan()
							+ "\"></th>");
					decreaseIndent();
					continue;
				}
				ExpRect grect = new ExpRect(convertUnitToPixel(
						gridInfo.bgRect.x), convertUnitToPixel(gridInfo.bgRect.y),
						convertUnitToPixel(gridInfo.bgRect.width), convertUnitToPixel(
								gridInfo.bgRect.height));
				if (isInvisibleRectSize(grect)) {
					continue;
				}
				boolean hasborder = getBooleanProperty(dsCrossTab, "Hasborder");
				Color color = getColorProperty(dsCrossTab, "BorderColor");
				if (hasborder) {
					grect.setBorderStyle(1, color, 1);
				}
				if (gridInfo.fillColor != null) {
					grect.setBgColor(gridInfo.fillColor);
				}

				// Grid cell classes are named from size and colour, e.g. "c80X20" followed by the
				// colour string, so equal cells share one rule.
				String newClass = "c" + grect.getWidth() + "X"
						+ grect.getHeight()
						+ HtmlUtil.getColorString(grect.getBgColor());
				writeRectCSS(newClass, grect, null);
				increaseIndent();

				boolean isHeader = false;

				// Grid types 1 and 2 become th cells, others td.
				if (gridInfo.type == 1
						|| gridInfo.type == 2) {
					isHeader = true;
					writeHtml("<th ");
				} else {
					writeHtml("<td ");
				}
				if (gridInfo.getChildren().size() > 0)
					writeTableCellAttributes((JRObjectResult) gridInfo
							.getChildren().get(0));

				int colSpan = gridInfo.getColSpan();
				int rowSpan = gridInfo.getRowSpan();

				if (colSpan > 1) {
					writeHtml(" colspan=\"" + colSpan + "\" ");
				}
				if (rowSpan > 1) {
					writeHtml(" rowspan=\"" + rowSpan + "\" ");
				}
				writeHtml(" class=\"" + newClass + "\">");
				increaseIndent();
				writeHtml("<div ");
				writeSize(grect);
				writeHtml("position:relative;left:0px;top:0px;\" >");
				Vector children = gridInfo.getChildren();
				for (int k = 0; k < children.size(); k++) {
					// Fields inside a grid cell are placed relative to the cell by setRect.
					exportField((DSField) children.elementAt(k));
				}
				newLine();
				decreaseIndent();
				writeHtml("</div>");
				newLine();
				if (isHeader)
					writeHtml("</th>");
				else
					writeHtml("</td>");
				decreaseIndent();
			}
			newLine();
			writeHtml("</tr>");
			decreaseIndent();
		}
		newLine();
		writeHtml("</table>");
		decreaseIndent();
	}

	protected void writeTableCellAttributes(JRObjectResult result)
			throws IOException {
		writeHtml(getCommonAttributes(result));
		writeHtml(getHtmlAttribute(result, "Scope"));
		writeHtml(getHtmlAttribute(result, "Abbr"));
		writeHtml(getHtmlAttribute(result, "Axis"));
		writeHtml(getHtmlAttribute(result, "Headers"));
	}

	void exportCrossTabAsDivs(DSCrossTab dsCrossTab) throws IOException,
			JRStopEngineException {
		drawDSContainerHeader(dsCrossTab);
		boolean hasborder = getBooleanProperty(dsCrossTab, "Hasborder");
		Color borderColor = getColorProperty(dsCrossTab, "BorderColor");
		List gridInfos = dsCrossTab.getGridInfos();
		for (int i = 0; i < gridInfos.size(); i++) {
			increaseIndent();
			List sub = (List) gridInfos.get(i);
			for (int j = 0, l = sub.size(); j < l; j++) {
				CTGridInfo gridInfo = (CTGridInfo) sub.get(j);
				// The empty top-left cell, and cells with neither border nor fill, produce no div.
				if (i == 0 && j == 0 && gridInfo.getChildren().size() == 0) {
					continue;
				}
				if (!hasborder && gridInfo.fillColor == null) {
					continue;
				}
				ExpRect grect = new ExpRect(convertUnitToPixel(
						gridInfo.bgRect.x), convertUnitToPixel(gridInfo.bgRect.y),
						convertUnitToPixel(gridInfo.bgRect.width), convertUnitToPixel(
								gridInfo.bgRect.height));
				if (isInvisibleRectSize(grect)) {
					continue;
				}
				if (hasborder && borderColor != null) {
					grect.setBorderStyle(1, borderColor, 1);
				}
				if (gridInfo.fillColor != null) {
					grect.setBgColor(gridInfo.fillColor);
				}
				writeDivStart("c" + grect.getWidth() + "X" + grect.getHeight()
						+ HtmlUtil.getColorString(grect.getBgColor()), grect,
						null, null, null);
				drawContainerFooter();
			}
			decreaseIndent();
		}
		// The fields are written after the grid, so they lie above it.
		Vector children = dsCrossTab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			exportField((DSField) children.elementAt(i));
		}
		drawContainerFooter();
	}

	protected void drawCrosDSContainerHeader(DSContainer dsBand)
			throws IOException, JRStopEngineException {
		String styleString = "";
		ExpRect rect = new ExpRect();
		String style = setRect(dsBand, rect, true, true);
		String onclick = getCommonAttributes(dsBand);
		// The header is placed one z-index above the highest seen so far.
		styleString = "z-index:" + (maxZIndex + 1) + ";";
		writeDivStart(getStyleID(dsBand), rect, style + styleString, null, onclick);
	}

	public final static int IMAGETYPE_JPG = 0;

	public final static int IMAGETYPE_PNG = 3;

	public final static int IMAGETYPE_GIF = 4;

	public final static int IMAGETYPE_ERROR = -1;

	void exportTable(DSTable dsTable) throws IOException, JRStopEngineException {
		exportContainer(dsTable);
	}


	void exportTextObj(DSTextObj dsTextObj) throws IOException,
			JRStopEngineException {
		exportContainer(dsTextObj);
	}

	void exportSubReport(DSSubReport dsSubReport) throws IOException,
			JRStopEngineException {
		if (isInvisibleSubReport(dsSubReport))
			return;
		exportContainer(dsSubReport);
	}

	void exportPicture(DSPicture dsPic) throws IOException, JRStopEngineException {
		// The image engine decides the image, its size and position.
		ImageInfo info = imageEngine.getImage(true, true, dsPic);
		Image img = info.getImage();
		if (img != null) {
			drawImageAtBounds(dsPic, img, info);
		} else {
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400103, dsPic);
		}

	}

	private void exportColumn(DSColumn dsColumn) throws IOException {
		ExpRect rect = new ExpRect();
		String style = setRect(dsColumn, rect, true, true);
		if (isInvisibleRectSize(rect)) {
			return;
		}
		writeDivStart(getStyleID(dsColumn), rect, style, null, null, false);
		closeRectangle();
	}


	void exportUdo(JRVisiableResult result) throws IOException {
		boolean isHtm = result instanceof HtmlGeneratable;
		String htmlValue = null;
		if (isHtm) {
			htmlValue = ((HtmlGeneratable) result).toHTML();
		}
		Rectangle rect = getPixelBounds(result);
		ExpRect expRect = new ExpRect((int) rect.getX(), getY(result), (int) rect.getWidth(),
				(int) rect.getHeight());
		if (isInvisibleRectSize(expRect)) {
			return;
		}
		String toolTip = getStringPropertyByName(result, "toolTipText");
		String tt = "";
		if (toolTip != null && !toolTip.equals("")) {
			tt = " title=\"" + escapeAttribute(toolTip) + "\" ";
		}
		String style = null;
		// HTML-producing objects write their HTML inside the div, with a font size and their own
		// style.
		if (isHtm) {
			if (htmlValue != null) {
				int fontSize = getIntProperty(result, "fontSize");
				style = "font-size:" + getFontSizeCss(fontSize);
				style = style + ((HtmlGeneratable) result).getStyle();
				writeDivStart(getStyleID(result), expRect, style, null, tt);
				increaseIndent();
				writeHtml(htmlValue);
			} else {
				writeDivStart(getStyleID(result), expRect, null, null, tt);
				increaseIndent();
			}
		} else {
			String onclick = getCommonAttributes(result);
			style = "";
			style += nullToEmpty(CCUtil.getStringPropertyByName(result,
					"ExternalStyle"));
			writeDivStart(getStyleID(result), expRect, style, null, onclick);
			increaseIndent();
		}
		String[] hyperLinks = null;
		String[] hrefLangs = null;
		String[] accessKeys = null;
		Rectangle[] hyperLinkAreas = null;
		// Without HTML, the render class named by UDORenderName is created, painted on a
		// transparent image and written as an img with a usemap.
		if (htmlValue == null) {
			String alt = getHtmlAttribute(result, "Alt");
			try {
				JRObjectRender render = (JRObjectRender) DynamicClassManager
						.getInstance().getClass(
								(String) result.getPropertyByName("UDORenderName")
										.getObject()).newInstance();
				if (render != null) {
					render.setProperty(result);
					((Component) render).setBounds(rect);
					// Too small to paint: the method returns before the map is written.
					if (rect.width < 1 || rect.height < 1) {
						return;
					}
					Image img = new BufferedImage(rect.width, rect.height,
							BufferedImage.TYPE_INT_ARGB);
					Graphics g = img.getGraphics();
					((Component) render).paint(g);
					g.dispose();

					final String onclick = getCommonAttributes(result);

					String tooltip = onclick + " usemap=\"#" + getStyleID(result)
							+ "_" + result.hashCode() + "\"";

					String addition = "";

					addition = tooltip + alt;
					if (_params.isSect508Html())
						addition = addition + getHtmlAttribute(result, "Longdesc");

					String styString = "";
					styString += nullToEmpty(CCUtil
							.getStringPropertyByName(result, "ExternalStyle"));

					exportRender(img, 0, 0, rect.width, rect.height, IMAGETYPE_PNG,
							null, styString, null, addition);

					if (isHtm) {
						hyperLinkAreas = ((HtmlGeneratable) result)
								.getHyperLinkAreas();
						boolean enableHyperlink = true;
						if (result.getPropertyByName("EnableHyperlinkOnHTML") != null)
							enableHyperlink = ((Boolean) result.getPropertyByName(
									"EnableHyperlinkOnHTML").getObject())
									.booleanValue();
						if (enableHyperlink) {
							hyperLinks = ((HtmlGeneratable) result)
									.getHyperLinks();
							if (result instanceof JHyperLinkRslt) {
								hrefLangs = ((JHyperLinkRslt) result)
										.getHreflangs();
								accessKeys = ((JHyperLinkRslt) result)
										.getAccesskeys();
							}
						}
					}
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"html JRInterruptedException", e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2400104, result, e);
				if (listeners != null) {
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
					}
				}
			}
			StringBuffer usemapSb = new StringBuffer();
			// Hyperlink areas become rect areas. Example: an area at 10,5 of 20x8 gives coords
			// "10,5,29,12"; the target is "_" plus the target property.
			if (hyperLinkAreas != null && hyperLinks != null) {
				newLine();
				writeBuffer(usemapSb.append("<map name=\"").append(
						getStyleID(result) + "_" + result.hashCode()).append("\">"));
				// Areas beyond the shorter of the two arrays are dropped.
				for (int i = 0; i < hyperLinkAreas.length
						&& i < hyperLinks.length; i++) {
					StringBuffer linkSb = new StringBuffer();
					increaseIndent();
					linkSb.append("<area ");
					String temp = hyperLinks[i];
					if (temp != "" && temp.length() > 0) {
						linkSb.append("href=\"").append(escapeAttribute(hyperLinks[i])).append(
								"\"");
					}
					if (hrefLangs != null && hrefLangs.length > 0) {
						String lang = hrefLangs[i];
						if (lang != null && !lang.equals("")) {
							linkSb.append(" hreflang=\"").append(escapeAttribute(lang)).append(
									"\" ");
						}
					}

					if (accessKeys != null && accessKeys.length > 0) {
						String key = accessKeys[i];
						if (key != null && !key.equals("")) {
							linkSb.append(" accesskey=\"").append(escapeAttribute(key)).append(
									"\" ");
						}
					}

					linkSb.append(" title=\"").append(escapeAttribute(hyperLinks[i]));

					if (toolTip == "" || toolTip == null
							|| toolTip.length() == 0) {
						linkSb.append("\"" + alt + " ");
					} else {
						linkSb.append("\" alt=\"").append(escapeAttribute(toolTip) + "\" ");

					}
					linkSb.append(" shape=\"rect\" coords=\"").append(
							hyperLinkAreas[i].x).append(',').append(
							hyperLinkAreas[i].y).append(',').append(
							hyperLinkAreas[i].x + hyperLinkAreas[i].width - 1)
							.append(',').append(
									hyperLinkAreas[i].y
											+ hyperLinkAreas[i].height - 1).append(
									"\" target=\"_").append(
									result.getPropertyByName("target").getObject()).append(
									"\">");
					writeBuffer(linkSb);
					decreaseIndent();
					newLine();
				}
				writeHtml("</map>");
			}
		}
		decreaseIndent();
		newLine();
		drawContainerFooter();
	}

	public boolean isRotation(Object result) {
		// Any non-zero rotation counts; results of other classes count as not rotated.
		double rotation = 0;
		if (result instanceof DSPicture)
			rotation = CCUtil.getIntPropertyByName((DSPicture) result,
					"Rotation");
		else if (result instanceof RenderImage)
			rotation = ((RenderImage) result).getRotation();
		else if (result instanceof RenderRank)
			rotation = ((RenderRank) result).getRotation();

		if (rotation != 0)
			return true;
		else
			return false;
	}

	static String escapeAttribute(String value) {
		// A null value stays null.
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean indentOutput = true;

	private void drawImage(JRVisiableResult result, Image image,
	                          ImageInfo imginfo, Rectangle rect, int zIndex, int leftOffset, int topOffset) throws IOException, JRStopEngineException {
		//div的位置和大小
		int dx = (int) rect.getX(), dy = (int) rect.getY();
		int dw = (int) rect.getWidth(), dh = (int) rect.getHeight();
		int type = 0;
		String mapName = null, imgID = null;
		int mapID = 0;
		// Maps take their name, image type and hash code; charts use the image key as map name and
		// the export image type.
		if (result instanceof DSMap) {
			mapName = ((DSMap) result).getName();
			type = imginfo.getType();
			mapID = ((DSMap) result).hashCode();
		} else if (result instanceof DSChartPlatform) {
			mapName = getChartMapName(image);
			type = _params.getExportImageType();
		}

		String clsName = getStyleID(result);

		writeHtml("<div style=\"position:absolute;overflow:hidden;left:" + dx + "px;top:" + dy + "px;height:" + dh + "px;width:" + dw + "px;z-index:" + zIndex + ";\">");

		boolean isHyper = false;
		// A picture may be wrapped in a user link; the anchor closes after the image.
		if (result instanceof DSPicture) {
			isHyper = openUserLink(result);
		}
		int x;
		int y;
		// Pictures use position and size from imginfo; other results use the image position and,
		// except maps and charts, the imginfo size.
		if (result instanceof DSPicture) {
			image = imginfo.getImage();
			x = convertUnitToPixel(imginfo.getX());
			y = convertUnitToPixel(imginfo.getY());
			type = imginfo.getType();
			dw = convertUnitToPixel(imginfo.getWidth());
			dh = convertUnitToPixel(imginfo.getHeight());
			imgID = getDSPictureImgID(result, image);
		} else {
			Rectangle bounds = ExportUtil.getImagePos(result);
			x = convertUnitToPixel((int) bounds.getX());
			y = convertUnitToPixel((int) bounds.getY());

			/* 地图和数据图以外的图片按图像信息重新获取宽高*/
			if (!(result instanceof DSMap) && !(result instanceof DSChartPlatform) && !(result instanceof DSGMap)) {
				Dimension dimension = new Dimension(imginfo.getWidth(), imginfo.getHeight());

				dw = (int) dimension.getWidth();
				dh = (int) dimension.getHeight();
			}
		}

		String style = "class=\"" + clsName + "\"";
		// The usemap names the map written next to the image.
		if (mapName != null) {
			if (result instanceof DSChartPlatform) {
				style += " usemap=\"#" + mapName + "\"";
			} else {
				style += " usemap=\"#" + "Map" + mapID + "\"";
			}
		}

		String styleStr = "";
		style += getHtmlAttribute(result, "Alt");
		style += getCommonAttributes(result);
		if (_params.isSect508Html()) {
			style += getHtmlAttribute(result, "LongDesc");
		}

		styleStr += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));

		increaseIndent();
		// The offsets shift the image inside its div; drawCellImage uses them.
		exportRender(image, x + leftOffset, y + topOffset, dw, dh, type, imgID, styleStr, null, style);
		if (isHyper) {
			decreaseIndent();
			newLine();
			writeHtml("</a>");
		}
		decreaseIndent();
		newLine();
		writeHtml("</div>");
	}

	private void drawImageAtBounds(JRVisiableResult result, Image image, ImageInfo imgInfo
	) throws IOException, JRStopEngineException {
		Rectangle bounds = getPixelBounds(result);
		// The box is shifted by the values from getParentBorderShiftX and getParentBorderShiftY, each 0 when the parent
		// is not a JRVisiableResult.
		bounds.setBounds(
				(int) bounds.getX() - getParentBorderShiftX(result),
				getY(result) - getParentBorderShiftY(result),
				(int) bounds.getWidth(), (int) bounds.getHeight());
		int z = getZIndex(result);
		drawImage(result, image, imgInfo, bounds, z, 0, 0);
	}

	private int getParentBorderShiftY(JRVisiableResult result) {
		int res = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			res = getLeftBorderWidth((JRVisiableResult) result.getParent());
		}
		return res;
	}

	private int getParentBorderShiftX(JRVisiableResult result) {
		int res = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			res = getLeftBorderWidth((JRVisiableResult) result.getParent());
		}
		return res;
	}

	/**
	 * Template-to-image-key cache for pictures whose PictureName does not come from a formula.
	 */
	HashMap pictureIdCache = new HashMap();

	protected String getDSPictureImgID(JRVisiableResult result,
	                                   Image img) {
		DSTemplatible template = result.getTemplate();

		Object iid = pictureIdCache.get(template);

		if (iid != null) {
			return iid.toString();
		}

		// The id is passed to exportRender as the image key, so pictures of one template share one
		// saved file.
		String id = getImageKey(img);

		if (!CCUtil.isChangeByFormularProperty(result, "PictureName")) {
			pictureIdCache.put(template, id);
		}
		return id;
	}

	protected String getChartMapName(Image img) {
		return getImageKey(img);
	}

	void exportContainer(DSContainer result) throws IOException, JRStopEngineException {
		// Zero or negative sizes produce nothing.
		if (result.getWidth() <= 0 || result.getHeight() <= 0) return;

		// 是否为不可见的对象
		if ((!(result instanceof DSParagraph) && isInvisibleObj(result)))
			return;
		// 是否画阴影
		if (!(result instanceof DSSection) ||
				(result instanceof DSSection && exportingSections))
			drawObjectShadow(result);
		// Only the rounded-border path below sets this to true.
		boolean isDrillDown = false;

		{
			DrawBorderAdapter item = new DrawBorderAdapter(result, _resolution);
			// Type 45 with a round border joint takes the drill-down path. That path writes an
			// extra inner div in drawDrillDownContainer.
			if ((result.getObjectType() == 45)
					&& (item.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)) {
				isDrillDown = drawDrillDownContainer(result, item);
			} else {
				drawDSContainerHeader(result);
			}

			//章节等容器可能需要获得下钻页面
			if (result instanceof DSSection || result.getObjectType() == 262177) {
				// Sections and containers of type 262177 get a background pattern image when one
				// is set.
				drawBackgroundPattern(result);
			}
			// Children are written inside the container's div.
			exportContainerChildren(result);
			newLine();
			if (isDrillDown) {
				// This matches the inner div from drawDrillDownContainer, so drawContainerFooter runs
				// twice on the drill-down path, and drawContainerImage runs again with false.
				drawContainerFooter();
				drawContainerImage(result, item, false);
			}
		}
		drawContainerFooter();
	}

	void exportContainerChildren(DSContainer result) throws IOException, JRStopEngineException {
		if (result instanceof DSMultiValueContainer) {
			// Multi-value containers are drawn by their render, not through their children.
			exportRender(((DSMultiValueContainer) result).getRender(), result, 0, 0);
		} else if (result instanceof DSSubReport) {
			List list = result.getChildren();
			list = sortElements(list);
			exportChildren(list);
		} else if (result instanceof DSSection) {
			addSectionAnchor((DSSection) result);

			// When exportingSections is set, a section writes only its anchor and none of its children.
			if (exportingSections) {
				return;
			}

			List list = result.getChildren();
			int size = list.size();

			//子元素按倒序导出
			if (size > 1) {
				// Example: children [a, b, c] are exported as [c, b, a].
				List reverse = new ArrayList(size);
				for (int i = 0; i < size; i++) {
					reverse.add(list.get(size - i - 1));
				}
				exportChildren(reverse);
			} else {
				exportChildren(list);
			}
		} else {
			exportChildren(result.getChildren());
		}
	}

	private boolean drawDrillDownContainer(DSContainer result, DrawBorderAdapter item)
			throws IOException, JRStopEngineException {
		boolean isDrillDown = true;
		String bgColor = "";
		ExpRect rect = new ExpRect();
		String plusStyle = setRect(result, rect, false, false);
		String props = getCommonAttributes(result);
		plusStyle += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
		// The outer div has no class and visible overflow; the rounded image and the inner div go
		// inside it.
		writeDivStart(null, rect, plusStyle, null, props, isDrillDown);
		drawContainerImage(result, item, isDrillDown);
		int borderWidth = item.getBorderProperties().getBorderWidth();
		// Example: a 200x100 container with a 2-pixel border gets an inner div of 196x96 at 2,2.
		int dw = rect.getWidth() - 2 * borderWidth;
		int dh = rect.getHeight() - 2 * borderWidth;
		newLine();
		writeHtml("<div " +
				" style=\"position:absolute; overflow:hidden;" +
				"width:" + dw + "px;" +
				"height:" + dh + "px;" +
				"left:" + borderWidth + "px;" +
				"top:" + borderWidth + "px;" +
				"\" >"
		);
		return isDrillDown;
	}

	// 章节Table名锚点
	protected void addSectionAnchor(DSSection section) throws IOException {
		String value = getEncodedGroupValue(section);
		// An empty encoded group value writes no anchor, but newLine() still runs.
		if (value.length() != 0)
			writeHtml("\n<a name=\"" + value + "\" id=\"" + value + "_" + (int) (Math.random() * 100) + "\">&nbsp</a>");
		newLine();
	}

	private String getEncodedGroupValue(DSSection section) {
		// This call also advances the remembered group path.
		return HtmlUtil.HTMLEncode(getFullGroupValue(section, ""));
	}

	protected boolean isInvisibleObj(JRVisiableResult result) { //不可见对象不显示
		// Size-based only; hasInvisibleProperty checks the Invisible property.
		if (result.getWidth() <= 0 ||
				result.getHeight() <= 0)
			return true;
		else
			return false;
	}

	protected void drawObjectShadow(JRVisiableResult result) throws IOException { //给对象增加阴影
		if (hasShadow(result)) { //判断是否需要阴影
			int shadow = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
			Rectangle bounds = getPixelBounds(result);
			// Example: bounds at 10,20 of 100x50 with a 3-pixel shadow give a 97x47 div at 13,23,
			// whose right and bottom borders draw the shadow.
			ExpRect rect = new ExpRect((int) bounds.getX() + shadow, getY(result) + shadow, (int) bounds.getWidth() - shadow, (int) bounds.getHeight() - shadow);
			//矩形不可见时不绘制阴影
			if (isInvisibleRectSize(rect)) {
				return;
			}
			String borderadd = null;
			// 阴影颜色可由公式改变
			String pname = "ShadowColor";
			Color color = getColorProperty(result, pname);
			// A formula-driven shadow colour is written inline, since the class rule holds the
			// template's colour.
			if (CCUtil.isChangeByFormularProperty(result, pname)) {
				borderadd = "border-right-color:#" + HtmlUtil.getColorString(color) + ";" +
						"border-bottom-color:#" + HtmlUtil.getColorString(color) + ";";
			}
			rect.setRightBorder(shadow, color, 1);

			rect.setBottomBorder(shadow, color, 1);

			writeDivStart("s" + getStyleID(result), rect, borderadd, null, null, false);
			closeRectangle();
			newLine();
		}
	}

	//返回是否有阴影
	protected boolean hasShadow(JRVisiableResult result) {
		return CCUtil.getBooleanPropertyByName(result, "Shadow");
	}

	//导出element
	String getElementAttributes(JRVisiableResult result, Render render) {
		Object str = null;
		DSTemplatible template = result.getTemplate();
		str = elementAttributeCache.get(template);
		if (str != null) {
			return (String) str;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(getHtmlAttribute(result, "ExternalDir"));
		if (!(render instanceof RenderRank)) {
			buffer.append(getHtmlAttribute(result, "ExternalTitle"));
		}
		buffer.append(getHtmlAttribute(result, "ExternalID"));
		buffer.append(getHtmlAttribute(result, "Lang"));
		// Cached per template only when no attribute comes from a formula and the render is not a
		// rank render.
		if (!CCUtil.isChangeByFormularProperty(result, "ExternalDir")
				&& !CCUtil.isChangeByFormularProperty(result, "ExternalID")
				&& !CCUtil.isChangeByFormularProperty(result, "Lang")
				&& !(render instanceof RenderRank)
				) {
			if (!CCUtil.isChangeByFormularProperty(result, "ExternalTitle")) {
				elementAttributeCache.put(template, buffer.toString());
			}
		}

		return buffer.toString();
	}

	//画通用属性
	String getCommonAttributes(JRObjectResult result) {
		StringBuffer buffer = new StringBuffer();
		// Containers get only id and lang; pictures use Title; shapes skip dir; rank-rendered
		// fields skip the title; multi-value containers add the external title.
		if (!(result instanceof DSContainer)) {
			if (!(result instanceof DSPicture)) {
				if (!(result instanceof DSShape)) {
					buffer.append(getHtmlAttribute(result, "ExternalDir"));
				}
				if (!(result instanceof DSField) || (!(((DSField) result).getRender() instanceof RenderRank))) {
					buffer.append(getHtmlAttribute(result, "ExternalTitle"));
				}
			} else {
				buffer.append(getHtmlAttribute(result, "Title"));
			}
		}
		if (result instanceof DSMultiValueContainer) {
			buffer.append(getHtmlAttribute(result, "ExternalTitle"));
		}
		buffer.append(getHtmlAttribute(result, "ExternalID"));
		buffer.append(getHtmlAttribute(result, "Lang"));

		return buffer.toString();
	}

	protected void drawDSContainerHeader(DSContainer result) throws IOException, JRStopEngineException {
		String bgColor = "";
		ExpRect rect = new ExpRect();
		String plusStyle = setRect(result, rect, true, true);
		String props = getCommonAttributes(result);
		plusStyle += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
		// Paragraph divs keep overflow visible and get no background in their class.
		if (result instanceof DSParagraph) {
			plusStyle += "overflow:visible;";
			rect.setBgColor(null);
			writeDivStart(getStyleID(result), rect, plusStyle, null, props, false);
		} else if (result instanceof DSSection && !exportingSections) {

			// Sections outside the section pass get no class, so no rule is registered for them.
			writeDivStart(null, rect, plusStyle, null, props, false);
		} else if (result.getObjectType() == 262184) {
			// Containers of type 262184 are handled as parameter forms, which may show a title.
			boolean isShowTitle = getBooleanProperty(result, "IsShowTitle");
			writeDivStart(getStyleID(result), rect, plusStyle, null, props);
			if (isShowTitle) {
				this.drawParameterFormTitle((DSParameterForm) result);
			}
		} else {
			writeDivStart(getStyleID(result), rect, plusStyle, null, props);
		}
	}

	/**
	 * 画出参数表单的标题
	 */
	private void drawParameterFormTitle(DSParameterForm df) throws IOException, JRStopEngineException {
		// The title is placed at the form's own z-index.
		int zIndex = getZIndex(df);
		String plusStyle = "z-index:" + zIndex + ";";
		ExpRect rect = new ExpRect();
		plusStyle += setRect(df, rect, true, true);
		if (isInvisibleRectSize(rect)) { //标题矩形不可见时退出
			return;
		}
		boolean isOverflow = _params.getOverflowType() == 0 ? true : false;
		writeDivStart(getStyleID(df) + "title", rect, plusStyle, null, null, false);
		writeParameterFormTitleText(df);
		closeRectangle();
	}

	private void writeParameterFormTitleText(DSParameterForm df) throws IOException, JRStopEngineException {
		// 下面导出文本
		String[] strs = getTextStyle(df);
		//得到最终的style的字符串
		String name = getStyleID(df) + "titletext";

		// The template part of the title font becomes class "<id>titletext"; the formula part goes
		// inline.
		writeRectCSS(name, null, strs[0]);

		int x = convertUnitToPixel(df.getTitleXY()[0]);
		int y = convertUnitToPixel(df.getTitleXY()[1]);

		writeHtml("<span class=\"" + name + "\"" + " style=\"");
		writeHtml("position:absolute;");
		writeHtml(strs[1]);
		// Overflow type 0 lets the title text run past its box.
		if (_params.getOverflowType() == 0) { //如果有溢出,
			writeHtml("overflow:visible;left:" + x + "px;top:" + y + "px;\">");
		} else {
			writeHtml("overflow:hidden;left:" + x + "px;top:" + y + "px;\">");
		}
		writeHtml(getStringPropertyByName(df, "TitleText"));
		writeHtml("</span>");
	}

	protected String[] getTextStyle(DSParameterForm obj) {
		StringBuffer style = new StringBuffer();
		StringBuffer anotherStyle = new StringBuffer();
		boolean allIsChange = false;
		//得到字体家族名
		String fontName = getStringPropertyByName(obj, "TitleFontFace");
		// Once a title font property is formula-driven, allIsChange stays true and the family,
		// bold and italic move to the inline part.
		if (allIsChange || CCUtil.isChangeByFormularProperty(obj, "TitleFontFace")) {
			allIsChange = true;
		}

		int fontStyle = 0;
		if (getBooleanProperty(obj, "TitleBold")) {
			fontStyle = fontStyle | Font.BOLD;
		}
		if (allIsChange || CCUtil.isChangeByFormularProperty(obj, "TitleBold")) {
			allIsChange = true;
		}
		if (getBooleanProperty(obj, "TitleItalic")) {
			fontStyle = fontStyle | Font.ITALIC;
		}
		if (allIsChange || CCUtil.isChangeByFormularProperty(obj, "TitleItalic")) {
			allIsChange = true;
		}

		int fontSize = getIntProperty(obj, "TitleFontSize");
		String finallyName = HtmlUtil.getFontName(fontName, fontStyle, fontSize);
		boolean italic = allIsChange;
		String fontFamily = "font-family:" + finallyName + ";";
		if (italic) {
			anotherStyle.append(fontFamily);
		} else {
			style.append(fontFamily);
		}
		String objectName = "TitleForeground";
		Color thecolor = getColorProperty(obj, objectName);
		String color;
		if ((color = HtmlUtil.getColorString(thecolor)) != null) {
			appendStyleRule(obj, style, anotherStyle, "color:#" + color + ";", objectName);
		}
		objectName = "TitleUnderline";
		if (getBooleanProperty(obj, objectName)) {
			String underline = "text-decoration:underline;";
			if (CCUtil.isChangeByFormularProperty(obj, objectName)) {
				anotherStyle.append(underline);
			} else {
				style.append(underline);
			}
		}

		appendFontStyle(anotherStyle, style, FontSets.getTrueFontStyleForUser(fontName, fontStyle), italic);
		style.append("font-size:" + this.getFontSizeCss(fontSize));

		return new String[]{style.toString(), anotherStyle.toString()};
	}

	protected String setRect(DSParameterForm obj, ExpRect rect, boolean needBackGroundColor, boolean needStyle) {
		String bgColor = "";
		// Uses the title rectangle and title background; the returned style is always empty.
		Rectangle bounds = new Rectangle(convertUnitToPixel(obj.getTitleRec().x),
				convertUnitToPixel(obj.getTitleRec().y),
				convertUnitToPixel(obj.getTitleRec().width),
				convertUnitToPixel(obj.getTitleRec().height));
		rect.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
		rect.setBgColor(getColorProperty(obj, "TitleBackground"));
		return bgColor;
	}

	/**
	 * 得到对象的像素边界
	 *
	 * @param result
	 * @return
	 */
	protected Rectangle getPixelBounds(JRVisiableResult result) {
		return result.getBounds();
	}

	protected String setRect(JRVisiableResult result, ExpRect rect, boolean needBackGroundColor, boolean needStyle) {
		String bgColor = "";

		int leftBorderWidth = 0;
		int topBorderWidth = 0;

		// Positions are relative to the parent's content box, so the parent's left and top border
		// widths are subtracted, except for crosstab parents.
		if (result.getParent() instanceof JRVisiableResult) {
			JRVisiableResult parent = (JRVisiableResult) result.getParent();
			leftBorderWidth = getLeftBorderWidth(parent);
			topBorderWidth = getTopBorderWidth(parent);
		}

		int shaDelim = 0;
		if (hasShadow(result)) {
			shaDelim = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		}

		Rectangle bounds = getPixelBounds(result);

		int x = 0;
		int y = 0;
		if (result.getParent() instanceof JDSCrossTab) {
			x = (int) bounds.getX();
			y = getY(result);
		} else {
			x = (int) bounds.getX() - leftBorderWidth;
			y = getY(result) - topBorderWidth;
		}

		// In table output crosstab fields are placed relative to their grid cell.
		if ((result instanceof DSCTField) &&
				(_params.isUseHtmlTable() || _params.isSect508Html())) { //以表格输出时去掉交叉表网格的偏移量
			DSCTField field = (DSCTField) result;
			Rectangle offset = field.getParentGridInfo().bgRect.getBounds();
			x -= convertUnitToPixel((int) offset.getX());
			y -= convertUnitToPixel((int) offset.getY());
		}

		int width = 0;
		int height = 0;
		//rect的宽高都去掉了阴影宽度
		height = (int) bounds.getHeight() - shaDelim;
		// Example: bounds of 100x50 with a 3-pixel shadow give a 97x47 rectangle.
		int nativeWidth = (int) bounds.getWidth();
		//章节使用记录的表格宽度
		if (result instanceof DSSection && recordedTableWidth != -1) {
			width = recordedTableWidth;
		} else {
			width = nativeWidth - shaDelim;
		}

		// Rows and table objects take their height from their own height, converted to pixels.
		if ((result instanceof DSTableRow) || (result instanceof DSTableObject)) {
			height = convertUnitToPixel(result.getHeight());
		}

		rect.setRect(x, y, width, height);

		// The table width recorded here becomes the width of later sections.
		if (result instanceof DSTable) { //记录表格的宽度
			recordedTableWidth = (int) bounds.getWidth() - shaDelim;
		}

		// A formula-driven background is returned as inline style; otherwise it goes into the
		// rectangle and so into the class rule.
		if (needBackGroundColor) {
			Color bgcolor = getColorProperty(result, "Background");
			// 背景颜色由公式改变时输出到标签上，不输出到css里面
			if (CCUtil.isChangeByFormularProperty(result, "Background")) {
				bgColor = HtmlUtil.getHtmlBgColorTags(bgcolor);
			} else {
				rect.setBgColor(bgcolor);
			}
		}
		// Border CSS for formula-driven sides is appended to the returned style.
		if (needStyle) {
			if (!((Object) result instanceof JDSCrossTab)) {
				if (bgColor == null) {
					bgColor = getBorderCss(result, rect).toString();
				} else {
					bgColor += getBorderCss(result, rect);
				}
			}
		}
		return bgColor;
	}

	Map topBorderWidthCache = new HashMap();

	protected int getTopBorderWidth(JRVisiableResult result) {

		int res = 0;
		if (result != null) {
			DSTemplatible key = result.getTemplate();
			// Cached per template; 0 when the top border has style borderStyle[0].
			if (topBorderWidthCache.get(key) == null) {
				ExpRect rect = new ExpRect();
				getBorderCss(result, rect);
				if (!(rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])))
					res = rect.getTopBorder().getLineWidth();
				topBorderWidthCache.put(key, new Integer(res));
			} else {
				res = ((Integer) topBorderWidthCache.get(key)).intValue();
			}
		}
		return res;
	}

	Map leftBorderWidthCache = new HashMap();

	protected int getLeftBorderWidth(JRVisiableResult result) {

		int res = 0;
		if (result != null) {
			DSTemplatible key = result.getTemplate();
			// Cached per template; 0 when the left border has style borderStyle[0].
			if (leftBorderWidthCache.get(key) == null) {
				ExpRect rect = new ExpRect();
				getBorderCss(result, rect);
				if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])))
					res = rect.getLeftBorder().getLineWidth();

				leftBorderWidthCache.put(key, new Integer(res));
			} else {
				res = ((Integer) leftBorderWidthCache.get(key)).intValue();
			}
		}
		return res;
	}

	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;
	
    protected boolean openFieldLink(DSField field)
			throws JRStopEngineException, IOException {
		// A user link takes precedence over a drill-down link.
		if (openUserLink(field))
			return true;

		if (openDrillDownLink(field))
			return true;

		return false;
	}

	
	private boolean openDrillDownLink(DSField field)
			throws JRStopEngineException, IOException {
		DSSection body = field.getSection();

		// Drill links need drill-down files enabled, GotoDetail set and a section around the
		// field.
		if (this._params.isIncludeDrillDownFile()) {
			if (CCUtil.getBooleanPropertyByName(field, "GotoDetail")
					&& body != null) {
				DrillDownPage drillDownPage = null;

				int objectType = body.getObjectType();
				// Only these section types can carry a drill-down link.
				if ((objectType == 515 || objectType == 518) && canBeDrillDown(field)) {
					if (_pageNum != -1) {
						// The key identifies one section instance on one page.
						String key = body.getDataStream().getSubIndex()
								+ "_" + _pageNum + "_"
								+ body.getRecordIndex() + "_"
								+ body.getTemplateIndex();

						String fullValue = null;
						if (this.groupValueCache.get(key) == null) {
							fullValue = getFullGroupValue(body, getPageFileBaseName(0));
							this.groupValueCache.put(key, fullValue);

						} else {
							fullValue = this.groupValueCache.get(key)
									.toString();
						}

						// The file name is the escaped group path plus the communicator suffix;
						// appendFileExtension adds the extension.
						String to_page = HtmlUtil
								.escapeFileName(fullValue) + _commid;

						// The page index is shifted back by pageNumberOffset, the same offset that
						// openUserLink adds to its link targets.
						DSPage dsPage = _commu.getDrillDownPage(body
								.getDataStream().getSubIndex(),
								_currentProcessPageCount - pageNumberOffset, body
										.getRecordIndex(), body
										.getTemplateIndex(), ((Integer) body
										.getTemplate().getPropertyByName(
												"BranchIdx").getObject())
										.intValue(), body);
						drillDownPage = new DrillDownPage(dsPage,
								appendFileExtension(to_page), _pageNum,
								to_page);
						// Writes an anchor with the drill page's name, then opens the link; the
						// caller closes it.
						writeHtml("<a name=\"" + drillDownPage.anchorName
								+ "\">&nbsp</a>");

						writeHtml("<a href=\"" + getDrillDetailUrl(drillDownPage)
								+ "\" ");
						writeLinkAttributes(field);

						if (this._params.isOnlyExportHtmlBody())
							writeHtml(" target=\"_blank\"");

						writeHtml(">");
						// The page is queued and exported after the current page by
						// exportDrillPages.
						this._drillDownPagesOfCurrentPage
								.add(drillDownPage);
						return true;
					}
				}

			}
		}
		return false;
	}

	protected String getDrillDetailUrl(DrillDownPage drillDownPage) {
		String uri = this._params.getURI();
		String url;
		// Example: URI "reports/" and url "rep_x.html" give "reports/rep_x.html"; without a URI
		// the url is used as is.
		if (uri == null || uri.length() == 0) {
			url = drillDownPage.url;
		} else {
			url = uri + drillDownPage.url;
		}
		return url;
	}

	
	
	// use designer properties to control the href.
	protected boolean openUserLink(JRVisiableResult obj)
			throws JRStopEngineException, IOException {
		boolean isLinked = false;
		boolean enableHyperlinkOnHTML = true;
		// A missing EnableHyperlinkOnHTML property means links are enabled.
		if(obj.getPropertyByName("EnableHyperlinkOnHTML") != null){
			enableHyperlinkOnHTML = (Boolean) obj.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		}
		if (enableHyperlinkOnHTML) { 
			int linkPage;
			
			if(this._ce != null)
			     linkPage = this.getLinkedPageNumber(this._ce.getCurrentCommunicator(), obj);
			else
				 linkPage = -1;

			if (linkPage != -1) {
				// A single output file links to an in-page anchor, while multi-file output links
				// to another file. Both add pageNumberOffset to the page number.
				if (!this._params.IsExportToMultiFiles()) {
					writeHtml("<a href=\"#" + getAnchorNameOfPage(linkPage+pageNumberOffset) + "\"");
				} else {
					writeHtml("<a href=\""
							+ getPageLink(linkPage+pageNumberOffset)
							+ "\"");
				}
				isLinked = true;
			} else if (obj.getLinkComm() == -1) {

				String addStr = this._ce == null ? null : this._ce.getCurrentCommunicator().getLinkedInfo(
						obj.getLinkCondition());
				
				if (addStr != null) {
					try {
						addStr = HtmlUtil.urlEncodeParts(addStr);
					} catch (UnsupportedEncodingException e) {
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								listeners[i].noteError(Thread.currentThread(),
										e, 1,"");
							}
						}
					}
					writeHtml("<a href=\""
							+ addStr
							+ "\" target=\""
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(obj,
									"LinkURLTargetFrame")] + "\"");
					isLinked = true;
				}
			}
			
			// Link attributes and the closing ">" are written only when a link was opened; the
			// caller writes "</a>".
			if(isLinked){
				writeLinkAttributes(obj);
				writeHtml(">");
			}
			
		}
		return isLinked;
	}

	
	private void writeLinkAttributes(JRVisiableResult obj) throws IOException{
		String s = getLinkAttributes(obj);
		writeHtml(s);
	}
	
	private String getLinkAttributes(JRVisiableResult obj) {
		StringBuffer cellstyle = new StringBuffer(100);
		
		cellstyle.append(getHtmlAttribute(obj,"HrefLang"));
		
		// Fields, areas and pictures use the External* property names; other results use the plain
		// names.
		if((obj instanceof DSField) || (obj instanceof DSArea) || (obj instanceof DSPicture)){
			cellstyle.append(getHtmlAttribute(obj,"ExternalTitle"));
			cellstyle.append(getHtmlAttribute(obj,"ExternalAccessKey"));
			cellstyle.append(getHtmlAttribute(obj,"ExternalTabIndex"));
		}else{
			cellstyle.append(getHtmlAttribute(obj,"Title"));
			cellstyle.append(getHtmlAttribute(obj,"Accesskey"));
			cellstyle.append(getHtmlAttribute(obj,"TabIndex"));
		}
		return cellstyle.toString();
	}
	
	
	public Dimension getScalingSize(int W, int H, int imgW, int imgH,
			int curScalingMode, float curMaxScalingRatio) {
		// A zero target dimension returns the target unchanged.
		if (W == 0 || H == 0) {
			return new Dimension(W, H);
		}
		if (curScalingMode == SCALINGMODE_ORIGINALSIZE) {
			return new Dimension(imgW, imgH);
		}
		if (curScalingMode == SCALINGMODE_CUSTOMSIZE) {
			return new Dimension(W, H);
		}

		float w = imgW;
		float h = imgH;
		float ratio = w / h;
		// pick the side to fit by comparing the aspect ratios
		if (curScalingMode == 1) {
			// Example: target 200x100 and image 400x100 give ratio 4 against 2, so the width is
			// fitted.
			if (ratio >= (float) W / H)
				curScalingMode = 2;
			else
				curScalingMode = 3;
		}

		switch (curScalingMode) {
		case 2: {
			float ratioTemp = (float) W / w;
			if (curMaxScalingRatio > 0) {
				if (ratioTemp > curMaxScalingRatio) {
					ratioTemp = curMaxScalingRatio;
					W = (int) (w * ratioTemp);
				}
			}
			// Continuing the example, ratioTemp 0.5 gives 200x50; with a maximum ratio of 0.25 the
			// result is 100x25.
			H = (int) (imgW / ratio * ratioTemp);
			break;
		}
		case 3: {
			float ratioTemp = (float) H / h;
			if (curMaxScalingRatio > 0) {
				if (ratioTemp > curMaxScalingRatio) {
					ratioTemp = curMaxScalingRatio;
					H = (int) (h * ratioTemp);
				}
			}
			W = (int) (h * ratio * ratioTemp);
			break;
		}
		// Actual size and unknown modes keep the image size.
		default:
			W = (int) w;
			H = (int) h;
		}
		return new Dimension(W, H);
	}

	public Dimension getScaledSize(Dimension imgDim, int scalingMode,
			float maxScalingRatio, int W, int H, float resolutionRatio) {
		// The image's pixel size is scaled by the resolution ratio, then converted to units at
		// ratio × 96 dpi, e.g. 192 for ratio 2.
		if (resolutionRatio != 1 && resolutionRatio > 0) {
			imgDim.width = (int) (imgDim.width * resolutionRatio);
			imgDim.height = (int) (imgDim.height * resolutionRatio);
		}
		int res = (int) (resolutionRatio * 96.0F);
		return getScalingSize(W, H, Unit.convertPixelToUnit(imgDim.width, res),
				Unit.convertPixelToUnit(imgDim.height, res), scalingMode,
				maxScalingRatio);
	}

    /**
     * Reads imageResult and imageRender, so getImageType must set them first. Returns true
     * when there is no image, or when the scaled image fits the object unrotated.
     */
    private boolean imageFitsUnrotated() {
		Dimension imageSize = new Dimension();
		Dimension objectSize = new Dimension();
		double rotation = 0;
		if (this.imageResult instanceof DSPicture) {
			DSPicture pic = (DSPicture) this.imageResult;
			Image image = CCUtil.getImagePropertyByName(pic,
					"PictureName");
			if (image == null) {
				return true;
			}
			// A rotated picture is compared at the object size, and any rotation makes the test
			// fail.
			rotation = CCUtil.getIntPropertyByName(pic, "Rotation");
			int scalingMode = CCUtil.getIntPropertyByName(
					this.imageResult, "ScalingMode");
			float maxScalingRatio = CCUtil.getFloatPropertyByName(
					this.imageResult, "MaxScalingRatio");
			int w = this.imageResult.getWidth();
			int h = this.imageResult.getHeight();
			float resolutionRatio = ImageTool.getResolutionRatio(_resolution);

			imageSize = this.getScaledSize(new Dimension(image.getWidth(null),
					image.getHeight(null)), scalingMode, maxScalingRatio, w, h,
					resolutionRatio);
			int width, height;
			// Unrotated, the scaled size is capped at the object size.
			if (rotation == 0) {
				width = imageSize.width > w ? w : imageSize.width;
				height = imageSize.height > h ? h : imageSize.height;
			} else {
				width = w;
				height = h;
			}
			objectSize = new Dimension(width, height);
		} else if (this.imageResult instanceof DSField) {
			Image img = imageRender.getImage();
			if (img == null) {
				return true;
			}
			objectSize = new Dimension(imageRender.getWidth(),
					imageRender.getHeight());
			if (imageRender instanceof RenderImage) {
				imageSize = ((RenderImage) imageRender).getdrawSize();
				rotation = ((RenderImage) imageRender).getRotation();
			} else if (imageRender instanceof RenderImageButton) {
				imageSize = ((RenderImageButton) imageRender).getdrawSize();
			} else if (imageRender instanceof RenderRank) {
				imageSize = new Dimension(Unit.convertPixelToUnit(img.getWidth(null)), 
						Unit.convertPixelToUnit(img.getHeight(null)));
				rotation = ((RenderRank) imageRender).getRotation();
			}
		}

		// Fits only when both scaled dimensions are within the object and nothing is rotated.
		if (imageSize.width <= objectSize.width
				&& imageSize.height <= objectSize.height && rotation == 0)
			return true;
		else
			return false;
	}

	/**
	 * Stores result, and the render of a field, in fields that imageFitsUnrotated
	 * reads. With checkRenderImageOption, an image that does not fit the object unrotated is given
	 * type 3.
	 */
	public int getImageType(JRVisiableResult result, boolean checkRenderImageOption) {
		imageResult = result;
		imageResult.getTemplate();
		if (result instanceof DSPicture || result instanceof DSMap
				|| result instanceof DSField) {
			Image image = null;
			if (imageResult instanceof DSPicture) {
				image = CCUtil.getImagePropertyByName(
						(DSPicture) imageResult, "PictureName");
			} else if (imageResult instanceof DSField) {
				this.imageRender = ((DSField) imageResult).getRender(null);
				image = imageRender.getImage();
			}

			int type = -1;
			// With checkRenderImageOption, an image that does not fit unrotated gets type 3;
			// otherwise the original image type is used.
			if (checkRenderImageOption && !imageFitsUnrotated()) {
				type = 3;
			} else {
				if (imageResult instanceof DSPicture) {
					type = ImageLoader.getImageType(image);
				} else if (result instanceof DSMap) {
					type = this.getOriginalImageType(this.imageResult);
				} else if (imageResult instanceof DSField) {
					type = this.getOriginalImageType(this.imageRender);
				}
			}
			return type;
		}
		return -1;
	}

  	public int getOriginalImageType(Object render) {
		// -1 for objects of any other class.
		int imageType = -1;
		if (render instanceof RenderImage) {
			imageType = ((RenderImage) render).getImageType();
		} else if (render instanceof RenderImageButton) {
			imageType = ((RenderImageButton) render).getImageType();
		} else if (render instanceof RenderRank) {
			imageType = ((RenderRank) render).getImageType();
		} else if (render instanceof DSPicture) {
			Image image = CCUtil.getImagePropertyByName(
					(DSPicture) render, "PictureName");
			imageType = ImageLoader.getImageType(image);
		} else if (render instanceof DSMap) {
			imageType = ((DSMap) render).getImageType();
		}

		return imageType;
	}


	private void exportImageRender(Render render, JRVisiableResult result, int x, int y) throws IOException,
			JRStopEngineException {
		

		ImageInfo imageinfo = imageEngine.getImage(true, true, render);
		Image image = imageinfo.getImage();
		// Type -100 is replaced by 3 before the image is written.
		if (imageinfo.getType() == -100) {
			imageinfo.setType(3);
		}

		// A missing or empty image writes nothing, not even a link.
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			return;
		}
		String createHref = null;
		boolean isLinked = false;
		// Hyperlink
		if (result instanceof DSField) {
			// Fields may open a link here; "</a>" is written at the end.
			isLinked = this.openFieldLink((DSField) result);
		}

		if (image == null)
			return;

		createHref = "";

		// export the render to image html file.
		String attr = getCommonAttributes(result);
		
		// add alt and title attributes
		if (render instanceof RenderRank) {
			String alt = render.getAlt();
			if (alt != null && !alt.equalsIgnoreCase("")) {
				attr += " alt=\"" + encodeAttribute(alt) + "\"";
			}
			String title = ((RenderRank) render).getImageRankTitle();
			if (title != null && !title.equalsIgnoreCase("")) {
				attr += " title=\"" + encodeAttribute(title) + "\"";
			}
		} else {
			attr += getHtmlAttribute(result, "Alt");
		}
		if (this._params.isSect508Html()) {
			attr += getHtmlAttribute(result, "LongDesc");
		}
		String externalStyle = CCUtil.getStringPropertyByName(result, "ExternalStyle");
		createHref += nullToEmpty(externalStyle);

		// Image, image-button and rank renders get a positioned wrapper at z-index 2; other
		// renders are placed directly by their bounds.
		if (render instanceof RenderImage || render instanceof RenderImageButton || render instanceof RenderRank) {
			// Example: offset x 10, a render x converting to 5 and a parent left border of 1 give
			// left 14.
			int left = x + convertUnitToPixel(render.getX())
					- getLeftBorderWidth(render.getParent());
			int top = y + convertUnitToPixel(render.getY())
					- getTopBorderWidth(render.getParent());
			int width = convertUnitToPixel(render.getWidth());
			int height = convertUnitToPixel(render.getHeight());
			writeHtml("\n");
			writeHtml("<div style=\"position:absolute;overflow:hidden;top:"
					+ top + "px;left:" + left + "px;width:" + width
					+ "px;height:" + height + "px;z-index:2;\">");
			writeHtml("\n");
			exportRender(image,
					convertUnitToPixel(imageinfo.getX()),
					convertUnitToPixel(imageinfo.getY()),
					convertUnitToPixel(imageinfo.getWidth()),
					convertUnitToPixel(imageinfo.getHeight()),
					imageinfo.getType(), null, createHref, null, attr);
			writeHtml("\n</div>");
		} else {
			Rectangle bounds = render.getBounds();
			exportRender(image,
					x + (int) bounds.getX() - getLeftBorderWidth(render.getParent()), 
					y + (int) bounds.getY() - getTopBorderWidth(render.getParent()),
					 imageinfo.getWidth(), imageinfo.getHeight(),
					 imageinfo.getType(), null, createHref, null, attr);
		}
		if (isLinked) {
			writeHtml("</a>");
		}
	}


	/**
	 * Escapes the five characters that are special in a quoted attribute. Example: a<"b" becomes
	 * a&lt;&quot;b&quot;.
	 */
	private static String encodeAttribute(String value) {
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	// export image to a file and write its img tag.
	private void exportRender(Image image, int x, int y, int width,
			int height, int imageType, String style, String createHref,
			String onClickEvent, String attr) throws IOException {
		if (image == null)
			return;

		String imgkey = null;
		try {
			// Without a given key the absolute digest of the image is the key; a given key, such
			// as a picture id, is used as is.
			if (style == null) {
				imgkey = ""
						+ Math.abs((imgKeyMaker.generate(image)).intValue());

			} else {
				imgkey = style;
			}
		} catch (JRInterruptedException exception) {
		    if (JRLog.isError(2))
		       JRLog.error(2, "html JRInterruptedException", exception);
			throw exception;
		} catch (Exception e) {
			// A failure to build the key is reported to the listeners and nothing is written.
			if (JRLog.isTrace(2))
			      JRLog.error(2, 2400105, image);
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e, 1,"");
				}
			}
			return;
		}
		// Each key is saved once, named from the current page's file head plus "_" and the key;
		// the pool maps the key to the stored file name.
		if (!_imgPool.containsKey(imgkey)) {
			String filename = HtmlUtil
					.saveImageToFile(getFilenameHead(_currentProcessPageCount) + "_"
							+ imgkey, image, imageType);
			if (filename != null) {
				_rstFileList.add(filename);
				_imgPool.put(imgkey, HtmlUtil.getFilename(filename));
			}
		}

		writeHtml("<img border=\"0\" style=\"position:absolute;top:" + y
				+ "px;left:" + x + "px;");

		if (createHref != null) {
			writeHtml(createHref);
		}

		if (onClickEvent != null && _params.isWriteCSSInline()) {
			writeHtml(onClickEvent);
		}

		writeHtml("\" ");

		writeHtml("width=\"" + width + "px\" height=\"" + height + "px\" ");

		String filename = (String) _imgPool.get(imgkey);

		writeHtml(" src=\"");

		// For HTML mail the source is a content id built from the file name; otherwise the
		// optional URI is put in front.
		if (this._params.isForHtmlMail()) {
			writeHtml("cid:" + filename + ".mail@mailer.example\"");
		} else {
			String uri = this._params.getURI();
			if (uri != null && uri.length() != 0) {
				writeHtml(uri);
			}
			writeHtml(filename + "\" ");
		}

		if (attr != null) {
			writeHtml(attr);
		}
		writeHtml(" />");
	}

	/**
	 * Caches the digest key per Image instance in imageKeyCache, so each image is hashed
	 * only once.
	 */
	private String getImageKey(Image img) {
		Object imgRef = this.imageKeyCache.get(img);
		if (imgRef != null) {
			return "" + imgRef.toString();
		}

		if (img == null)
			return null;

		Integer md5 = imgKeyMaker.generate(img);
		String tmpd5 = "" + Math.abs(md5.intValue());
		this.imageKeyCache.put(img, new Integer(Math.abs(md5.intValue())));
		return tmpd5;
	}

	// --------------export line-------------------
	private void drawLine(String style, String createHref, String onClickEvent, String attr, ExpLine line) throws IOException {
		int ls_x = line.getStartX();
		int ls_y = line.getStartY();
		int le_x = line.getEndX();
		int le_y = line.getEndY();
		if (ls_x != le_x && ls_y != le_y) {
			// error.
			return;
		}

		ExpLineStyle lineStyle = line.getLineStyle();
		// Lines without a style, with zero width or styled "none" write nothing.
		if (lineStyle == null || lineStyle.getLineWidth() <= 0
				|| lineStyle.getLineStyle().equalsIgnoreCase("none")) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// The class rule is registered once per style id: a vertical line uses border-left, a
		// horizontal one border-top.
		if (!this._idToStyleTable.containsKey(style)) {
			appendCss("\t." + style + "{");
			if (onClickEvent != null) {
				appendCss(onClickEvent);
			}
			if (ls_x == le_x) {
				sb.append(" border-left:");
			} else if (ls_y == le_y) {
				sb.append(" border-top:");
			}
			sb.append(getBorderValue(lineStyle));
			appendCssBuffer(sb);
			appendCss("}\n");
			this._idToStyleTable.put(style, sb.toString());
		} else {
			sb.append((String) this._idToStyleTable.get(style));
		}
		writeHtml("<div" + attr + " class=\"" + style
				+ "\" style=\"position:absolute;overflow:hidden;left:"
				+ line.getStartX() + "px; top:" + line.getStartY() + "px;");

		if (createHref != null) {
			writeHtml(createHref);
		}
		if (this._params.isWriteCSSInline()) {
			writeBuffer(sb);
		}
		// Example: from 10,5 to 10,105 with width 2 gives a div at 10,5 of 2x100.
		if (ls_x == le_x) {
			writeHtml(" width:" + (lineStyle.getLineWidth()) + "px; height:"
					+ (line.getEndY() - line.getStartY()) + "px;\">");
		} else if (ls_y == le_y) {
			writeHtml(" width:" + (line.getEndX() - line.getStartX()) + "px; height:"
					+ (lineStyle.getLineWidth()) + "px;\">");
		}
		closeDiv();
	}

	// ---------export rectangle------------------

	private void closeRectangle() throws IOException {
		closeDiv();
	}
	/**
	 * The text style of the nodes of the table of contents, from the font and color of its
	 * template; {class style, ""}, as the TOC page writes one style class for all nodes. A result
	 * without a table of contents gives its nodes no style.
	 */
	protected String[] getTextStyle(DSTOC toc) {
		StringBuffer style = new StringBuffer();
		if (toc == null)
			return new String[] { "", "" };
		String fontFace = getStringPropertyByName(toc, "FontFace");
		int fontStyle = Font.PLAIN;
		if (getBooleanProperty(toc, "Bold"))
			fontStyle |= Font.BOLD;
		if (getBooleanProperty(toc, "Italic"))
			fontStyle |= Font.ITALIC;
		int fontSize = getIntProperty(toc, "FontSize");
		style.append("font-family:" + HtmlUtil.getFontName(fontFace, fontStyle, fontSize) + ";");
		String colorStr = HtmlUtil.getColorString(getColorProperty(toc, "Foreground"));
		if (colorStr != null)
			style.append("color:#" + colorStr + ";");
		appendFontStyle(style, style, fontStyle, true);
		style.append("font-size:" + getFontSizeCss(fontSize));
		return new String[] { style.toString(), "" };
	}

	protected String[] getTextStyle(JRVisiableResult result) {

		StringBuffer normalStyle = new StringBuffer();
		StringBuffer specialStyle = new StringBuffer();

		DSTemplatible template = result.getTemplate();

		Object styles = this.textStyleCache.get(template);

		// A cached result means no part of this template's style depends on a formula.
		if (styles != null)
			return (String[]) styles;

		boolean coreFont = false;
		int coreFontWeight = Font.PLAIN;

		String tmpStr = "FontFace";

		String fontFace = this.getStringPropertyByName(result, tmpStr);

		// coreFont becomes true once FontFace, Bold or Italic is formula-driven; the family and
		// weight then go to the inline part.
		coreFont = !coreFont && CCUtil.isChangeByFormularProperty(result, tmpStr) ? true : coreFont;
		tmpStr = "Bold";

		if (this.getBooleanProperty(result, tmpStr))
			coreFontWeight |= Font.BOLD;

		coreFont = !coreFont && CCUtil.isChangeByFormularProperty(result, tmpStr) ? true : coreFont;

		tmpStr = "Italic";

		if (this.getBooleanProperty(result, tmpStr))
			coreFontWeight |= Font.ITALIC;

		coreFont = !coreFont && CCUtil.isChangeByFormularProperty(result, tmpStr) ? true : coreFont;

		tmpStr = "FontSize";
		int fontSize = this.getIntProperty(result, tmpStr);

		String fontFamilyStyle = "font-family:"
				+ HtmlUtil.getFontName(fontFace, coreFontWeight, fontSize)
				+ ";";

		// Any formula-driven part stops caching, since the style can differ between results of one
		// template.
		boolean shouldCache = true;
		if (coreFont) {
			specialStyle.append(fontFamilyStyle);
			shouldCache = false;
		} else {
			normalStyle.append(fontFamilyStyle);
		}

		// font color
		tmpStr = "Foreground";

		Color fontColor = this.getColorProperty(result, tmpStr);
		String colorStr = HtmlUtil.getColorString(fontColor);
		if (colorStr != null
				&& this.appendStyleRule(result, normalStyle, specialStyle,
						"color:#" + colorStr + ";", tmpStr))
			shouldCache = false;

		if (this.appendTextDecoration(result, normalStyle, specialStyle))
			shouldCache = false;
		// Bold and italic go to the inline part when coreFont is set, otherwise to the class part.
		this.appendFontStyle(specialStyle, normalStyle, FontSets.getTrueFontStyleForUser(fontFace, coreFontWeight), coreFont);

		normalStyle.append("font-size:" + this.getFontSizeCss(fontSize));
		String[] styles_ = { normalStyle.toString(), specialStyle.toString() };
		// Only fully template-driven styles are cached.
		if (shouldCache) {
			this.textStyleCache.put(template, styles_);
		}
		return styles_;
	}

    private void appendFontStyle(StringBuffer style,
            StringBuffer brief, int fontStyle, boolean fromSubReport) {
        // fromSubReport true puts bold and italic into the first buffer, otherwise into the
        // second.
        if ((fontStyle & Font.BOLD) == Font.BOLD) {
            if (fromSubReport) {
                style.append("font-weight:bold;");
            } else {
                brief.append("font-weight:bold;");
            }
        }
        if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
            if (fromSubReport) {
                style.append("font-style:italic;");
            } else {
                brief.append("font-style:italic;");
            }
        }
    }

    private boolean appendTextDecoration(JRVisiableResult o,
            StringBuffer text,
            StringBuffer condition)
    {
        boolean isExpFormula = false;
        String newStrikeOut = "StrikeOut";
        String newUnderline = "Underline";

        if (CCUtil.isChangeByFormularProperty(o,newStrikeOut)
                ||CCUtil.isChangeByFormularProperty(o,newUnderline)) {
            isExpFormula = true;
        }

        boolean isStrike = getBooleanProperty(o,newStrikeOut);
        boolean isUnderline = getBooleanProperty(o,newUnderline);

        // Example: strike-out and underline give "text-decoration:line-through underline;"; the
        // return value says whether either is formula-driven, even when nothing is written.
        String str = "";
        if (isStrike) {
            str += "line-through";
        }
        if (isUnderline) {
            str += " underline";
        }
        if (str.equals("")) {
            return isExpFormula;
        }

        str = "text-decoration:" + str + ";";
        if (isExpFormula) {
            condition.append(str);
        } else {
            text.append(str);
        }
        return isExpFormula;
    }

    private int unitToPixel(int twip) {
        return Unit.convertUnitToPixel(twip, _resolution);
    }

    String getFontSizeCss(int fontSize) {
        if (_params.isAbsoluteFontSize()) {
            return unitToPixel(fontSize) + "px;";
        } else {
            // Example: a size converting to 0.25 inch is 18 pt, written "1.5em;" for browser types
            // 0, 1 and 2; other types get "12pt;".
            double pt = Unit.convertUnitToInch(fontSize) * 72;
            switch( _params.getBrowserType()) {
            case 0:
            case 2:
                return (pt / 12) + "em;";
            case 1:
                return (pt / 12) + "em;";
            default:
                return "12pt;";
            }
        }
    }

    protected boolean isInvisibleSubReport(DSSubReport o) {
        return CCUtil.getSubReportInvisible(o,"Invisible");
    }

    private boolean appendStyleRule(JRVisiableResult o,
            StringBuffer text,
            StringBuffer condition,
            String brief,
            String newExtension)
    {
        // Formula-driven rules go to the inline buffer, others to the class buffer.
        boolean isExpFormula = CCUtil.isChangeByFormularProperty(o,newExtension);
        if (isExpFormula) {
            condition.append(brief);
        } else {
            text.append(brief);
        }
        return isExpFormula;
    }

    StringBuffer getBorderValue(ExpLineStyle o) {
        StringBuffer str = new StringBuffer();
        // Example: width 2, style <s> and a colour give "2px <s> #<colour>;", or "2px <s>;"
        // without colour; borderStyle[0] gives null.
        if (o.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {
            return null;
        }
        str.append(o.getLineWidth() + "px" +
                " " + o.getLineStyle());
        String color = HtmlUtil.getColorString(o.getColor());
        if ((color !=null)) {
            return str.append(" #" + color + ";");
        }
        return str.append(";");
    }

    String getHtmlAttribute(JRObjectResult o, String newExtension) {
        String value = "";

        String temp1 = newExtension;

        // tab index properties are numeric
        if (newExtension.equals("ExternalTabIndex")
                || newExtension.equals("TabIndex")) {
            // Tab indexes are numeric, and only positive values are written.
            int tabIndex = CCUtil.getIntPropertyByName(o,newExtension);

            if (tabIndex > 0) {
                value += tabIndex;
            }
        }

        else {
            value = CCUtil.getStringPropertyByName(o,newExtension);
        }

        // Scope "none" drops the attribute and "column" becomes "col".
        if(temp1.equalsIgnoreCase("scope") && value!=null){
            if(value.equalsIgnoreCase("none")){
                value = "";
            }else if(value.equalsIgnoreCase("column")){
                value = "col";
            }
        }

        if (value == null || value.equals("")) {
            return "";
        }

        // Property names map to attribute names, e.g. ExternalID "h1" gives ` id="h1"`; the name
        // is lower-cased and the value HTML-encoded.
        if (newExtension.equalsIgnoreCase("ExternalID")) {
            temp1 = "id";
        } else if (newExtension.equalsIgnoreCase("rtitle")) {
            temp1 = "title";
        } else if (newExtension
                .equalsIgnoreCase("ExternalTabIndex")) {
            temp1 = "tabindex";
        } else if (newExtension.equalsIgnoreCase("ExternalDir")) {
            temp1 = "dir";
        } else if (newExtension.equalsIgnoreCase("ExternalAccessKey")) {
            temp1 = "accesskey";
        } else if (newExtension.equalsIgnoreCase("ExternalTitle")) {
            temp1 = "title";
        }

        temp1 = temp1.toLowerCase();
        return " " + temp1 + "=" + "\"" + HtmlUtil.HTMLEncode(value) + "\"";
    }

    String nullToEmpty(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    private void writeParagraphText(DSParagraphText dSParagraphText,
            ExpRect expRect, String isMap) throws IOException {
        if (isMap == null) {
            isMap = "";
        }

        String classNameOfHref = "";
        String name = getCommonAttributes(dSParagraphText);

        if (isInvisibleRectSize(expRect)) {
            return;
        }

        String classTemp = isMap
                + nullToEmpty(CCUtil.getStringPropertyByName(dSParagraphText,
                "ExternalStyle"));

        // The outer div carries the background and border style from setRect.
        writeDivStart(getStyleID(dSParagraphText), expRect, classTemp, classNameOfHref, name);

        String[] tmp = getTextStyle(dSParagraphText);
        String style = getStyleID(dSParagraphText) + "pt";
        // The paragraph's text style is registered as class "<id>pt".
        writeRectCSS(style, null, tmp[0]);
        String css = "";
        String paragraphText = dSParagraphText.getText();
        int textx = convertUnitToPixel(dSParagraphText.getTextX());
        int y = convertUnitToPixel(dSParagraphText.getTextY());
        int up = CCUtil.getIntPropertyByName(dSParagraphText,"SupersubScript");
        String retainedForReplace = tmp[1];
        // superscript or subscript text is drawn at two thirds of the font size
        if (up == 1
                || up == 2) {
            // Example: a font size of 300 units is halved to two thirds, 200, before conversion.
            retainedForReplace += "font-size:"
                    + (getFontSizeCss(getIntProperty(dSParagraphText,"FontSize") * 2 / 3));
        }

        int align = CCUtil.getIntPropertyByName((DSParagraph) dSParagraphText.getParent(),PropertyNameConstant
                .getNameByID(979));

        // Word positions come from getWordsPosition, relative to the text x.
        int size = dSParagraphText.getWords().size();
        // justified text places every word on its own
        if (align == 3 && size > 0) {
            for (int i = 0; i < size; i++) {
                String tempString = (String) dSParagraphText.getWords().elementAt(
                        i);
                float displayWordX = convertUnitToPixel(dSParagraphText
                        .getWordsPosition()[i]
                        + dSParagraphText.getTextX());
                float displayWordY = convertUnitToPixel(dSParagraphText.getTextY());
                writeHtml("<div class=\"" + style
                        + "\" style=\"white-space:nowrap;position:absolute;"
                        + "overflow:hidden;left:" + displayWordX + "px;top:"
                        + displayWordY + "px;" + retainedForReplace + "\""+"xy>");
                writeHtml(HtmlUtil.HTMLEncode(tempString));
                writeHtml("</div>");
            }

        } else {
            // A single no-wrap div holds the whole text at its own z-index.
            writeHtml("<div class=\"" + style +
                    "\" style=\"position:absolute;" +
                    "white-space:nowrap;z-index:" +
                    getZIndex(dSParagraphText) + ";overflow:hidden;left:" + textx +
                    "px;top:" + y + "px;" + retainedForReplace +
                    "\">");
            writeHtml(HtmlUtil.HTMLEncode(paragraphText));
            writeHtml("</div>");
        }
        writeHtml("</div>");
    }

    protected void drawPriorButton(int pageNumber)
    throws IOException {
        drawNavigationHrefTag(prevLinkLabel, getPageLink(pageNumber - 1),
                false);
    }

    /**
     * Links to the page number held in totalPageCount, which is used as the last page.
     */
    protected void drawLastButton()
    throws IOException {
        drawNavigationHrefTag(lastLinkLabel, getPageLink(totalPageCount), false);
    }

    protected void drawNextButton(int pageNumber) throws IOException {
        boolean b = false;
        // Page 1's Next link gets accesskey "n", as does the First link.
        if (pageNumber == 1) {
            b = true;
        }
        drawNavigationHrefTag(nextLinkLabel, getPageLink(pageNumber + 1),
                b);
    }

    protected void drawFirstButton()
    throws IOException {
        drawNavigationHrefTag(firstLinkLabel, getPageLink(1), true);
    }

    protected void drawNavigationHrefTag(String text, String link,
            boolean b)
    throws IOException
    {
        writeHtml("<a href=\"" + link + "\" title=\"" + text + "\"");
        // The access key is written only when b is true.
        if (Boolean.valueOf(b).booleanValue() == true) {
            writeHtml(" accesskey=\"n\" ");
        }
        writeHtml(">" + text + "</a>");
    }

    private String getMetaTags() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
        // Both meta tags declare _encoding.
        buffer.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; "
                + "charset=" + _encoding + "\" />");
        buffer.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; "
                + "charset=" + _encoding + "\" />");
        return buffer.toString();
    }

    private void writeFramesetFile()
    throws IOException
    {
        // The frameset file "<header>_1<ext>" shows the TOC on the left at 20% and the first page
        // in the content frame that TOC links target.
        Writer f = openResultWriter(_exportPath + "/" + _exportFileNameHeader +
                "_1" + fileExtension);

        f.write("<!DOCTYPE html ");
        f.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
        f.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
        f.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
        f.write(getMetaTags());
        f.write("\n<title>DHTML --- " + _exportFileNameHeader + "</title>\n</head>"); // title
        f.write("\n<frameset cols=\"20%,80%\">");
        f.write("\n<noframes>");
        f.write("\n<body>");
        f.write("\n<h2>Frame Alert</h2>");
        f.write("\n<p>");
        f
        .write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        f.write("<br />Link to <a href=\"" + getFirstPageFileName() + "\">Non-frame version.</a></p>");
        f.write("\n</body>");
        f.write("\n</noframes>");
        f.write("\n<frame src=\"" + getTocFileName() + "\" name=\"index\" " + "title=\"" +
                tocFrameTitle + "\" /> ");
        f.write("\n<frame src=\"" + getFirstPageFileName() + "\" " +
                "name=\"content\" " + "title=\"" + reportFrameTitleHead +
                _exportFileNameHeader + "\" /> \n");
        f.write("</frameset>");
        f.write("\n</html>");
        f.close();
    }

    /**
     * The "_11" table-of-contents name must stay the same here and in getTocFilePath, which
     * builds the full path to the same file.
     */
    private String getTocFileName() {
        return _exportFileNameHeader + "_11" + fileExtension;
    }

    private String getFirstPageFileName() {
        // Same file name as getPageFileName(1), the first page.
        return getPageFileBaseName(1) + fileExtension;
    }

    private String getTocFilePath() {
        return _exportPath + File.separator + _exportFileNameHeader + "_11" +
        fileExtension;
    }

    private boolean isPageExported(int pageNumber) {
        if (_params.getExportPageNumberList() == null
                && _params.getExportPageNumberRange() == null) {
            // export all pages.
            return true;
        }

        int listLength = 0;
        int rangeLength = 0;

        int pagex = 0;
        int pagey = 0;

        // A page matching the list, or any range, is exported.
        if (_params.getExportPageNumberList() != null) {
            listLength = _params.getExportPageNumberList().length;
        }
        for (int i = 0; i < listLength; i++) {
            if (pageNumber == _params.getExportPageNumberList()[i]) {
                return true;
            }
        }

        // export pages by range.
        if (_params.getExportPageNumberRange() != null) {
            rangeLength = _params.getExportPageNumberRange().length;
        }
        // Ranges are inclusive, e.g. {5, 8} exports pages 5 to 8.
        for (int i = 0; i < rangeLength; i++) {
            int ranges[] = _params.getExportPageNumberRange()[i];
            pagex = ranges[0];
            pagey = ranges[1];
            if (pageNumber >= pagex && pageNumber <= pagey) {
                return true;
            }
        }

        return false;
    }

    StringBuffer getBorderCss(JRVisiableResult o, ExpRect expRect) {
        StringBuffer css = new StringBuffer();

        // Paragraph text gets no border.
        if (o instanceof DSParagraphText) {
            return css;
        }

        // Tables and columns get a 1-pixel black border when ShowBorder is set, and no inline CSS.
        if (o instanceof DSTable || o instanceof DSColumn) {
            if (getBooleanProperty(o,"ShowBorder")) {
                expRect.setBorderStyle(1, Color.BLACK, 1);
            }
        }

        else if (o instanceof DSField) {
            // Fields share one width and colour for all sides, while each side has its own line
            // type.
            int borderWidth = convertUnitToPixel(getIntProperty(o,
                    "BorderWidth"));

            Color borderColor = getColorProperty(o,"BorderColor");

            boolean listed = false;
            boolean listedEffectStyle = false;
            // If width or colour is formula-driven, every side is written inline and flagged;
            // otherwise a side goes inline only when its own line type is formula-driven.
            if (CCUtil.isChangeByFormularProperty(o,"BorderWidth") ||
                    CCUtil.isChangeByFormularProperty(o,"BorderColor")) {
                listed = true;
            }

            // top line
            int lineType = getIntProperty(o,"TopLine");
            if (listed || CCUtil.isChangeByFormularProperty(o,"TopLine")) {

                StringBuffer borderStyle = getBorderValue(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-top").append(":").append(borderStyle);
                }
                expRect.setTopBorder(borderWidth, borderColor, lineType, true);
            } else {
                expRect.setTopBorder(borderWidth, borderColor, lineType, false);
            }
            // left line
            lineType = getIntProperty(o,"LeftLine");
            if (listed || CCUtil.isChangeByFormularProperty(o,"LeftLine")) {

                StringBuffer borderStyle = getBorderValue(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-left").append(":").append(borderStyle);
                }
                expRect.setLeftBorder(borderWidth, borderColor, lineType, true);
            }

            else {
                expRect.setLeftBorder(borderWidth, borderColor, lineType, false);
            }
            // bottom line

            lineType = getIntProperty(o,"BottomLine");
            if (listed ||
                    CCUtil.isChangeByFormularProperty(o,"BottomLine")) {

                StringBuffer borderStyle = getBorderValue(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-bottom").append(":").append(borderStyle);
                }
                expRect.setBottomBorder(borderWidth, borderColor, lineType, true);
            } else {
                expRect.setBottomBorder(borderWidth, borderColor, lineType, false);
            }
            // right line
            lineType = getIntProperty(o,"RightLine");
            if (listed ||
                    CCUtil.isChangeByFormularProperty(o,"RightLine")) {

                StringBuffer borderStyle = getBorderValue(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-right").append(":").append(borderStyle);
                }

                expRect.setRightBorder(borderWidth, borderColor, lineType, true);
            } else {
                expRect.setRightBorder(borderWidth, borderColor, lineType, false);
            }
        } else {
            // other results: each side has its own style, width and color
            boolean listed = false;
            // Other results read per-side style, width and colour; a side goes inline when any of
            // its three properties is formula-driven, and listed resets for each side.
            int[] borderStyle = new int[4];
            int[] borderWidth = new int[4];
            Color[] borderColor = new Color[4];
            int[] keys = {0, 1, 2, 3};

            // [0]:topLine, [1]:leftLine, [2]:bottomLine, [3]:rightLine
            String[] keysText = {
                    "TopLine",
                    "LeftLine",
                    "BottomLine",
                    "RightLine"};

            String[] borderWidthText = {
                    "border-top-width",
                    "border-left-width",
                    "border-bottom-width",
                    "border-right-width"};

            String[] borderColorText = {
                    "border-top-color",
                    "border-left-color",
                    "border-bottom-color",
                    "border-right-color"};

            // The loop runs from index 3 (right) down to 0 (top), so inline rules come out in that
            // order.
            for (int i = keys.length - 1; i >= 0; --i) {
                borderStyle[keys[i]] = getIntProperty(o,keysText[keys[i]]);
                borderWidth[keys[i]] = convertUnitToPixel(getIntProperty(o,
                        borderWidthText[keys[i]]));
                borderColor[keys[i]] = getColorProperty(o,borderColorText[keys[i]]);

                if (CCUtil
                        .isChangeByFormularProperty(o,keysText[keys[i]]) ||
                        CCUtil
                        .isChangeByFormularProperty(o,borderWidthText[keys[i]]) ||
                        CCUtil
                        .isChangeByFormularProperty(o,borderColorText[keys[i]])) {
                    listed = true;
                }

                if (listed) {
                    StringBuffer borderStyleTemp = getBorderValue(new ExpLineStyle(
                            borderWidth[keys[i]],
                            borderColor[keys[i]],
                            borderStyle[keys[i]]));
                    if (borderStyleTemp != null) {
                        css.append(HtmlConstant.HtmlBorderName[keys[i]]).append(":").append(
                                borderStyleTemp);
                    }
                }

                listed = false;
            }

            // top line
            expRect.setTopBorder(borderWidth[0], borderColor[0], borderStyle[0]);

            // left line
            expRect.setLeftBorder(borderWidth[1], borderColor[1],
                    borderStyle[1]);

            // right line

            expRect.setRightBorder(borderWidth[3], borderColor[3],
                    borderStyle[3]);

            // bottom line
            expRect.setBottomBorder(borderWidth[2], borderColor[2],
                    borderStyle[2]);
        }

        // A section without a drawn bottom border but with ShowBottomLine gets a 1-pixel black
        // bottom border.
        if (o instanceof DSSection){
            if((expRect.getBottomBorder().getLineWidth()<=0 ||expRect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                    && getBooleanProperty(o,"ShowBottomLine"))
                expRect.setBottomBorder(1, Color.BLACK, 1);
        }

        return css;
    }

    void appendCss(String cssString)
    {
        _cssBuffer.append(cssString);
    }

    void appendCssBuffer(StringBuffer bg) {
        appendCss(bg.toString());
    }

    void closeDiv() throws IOException {
        writeHtml("</div>");
    }

    private String getPageTitle(int pageNumber)
    {
        String title = "";
        String reportTitle = _params.getTitle();
        // Example: title "Sales_A" becomes "Sales"; in multi-file mode page 4 then gives
        // "Sales_4".
        if (reportTitle == null) {
            title = _exportFileNameHeader;
        } else if (reportTitle.lastIndexOf('_') != -1) {
            title = reportTitle.substring(0, reportTitle.lastIndexOf('_'));
        } else {
            title = reportTitle;
        }

        if (_params.IsExportToMultiFiles()) {
            title = title + "_" + pageNumber;
        }
        return title;
    }

    /**
     * Raises the indent and starts a new line. decreaseIndent() lowers it without writing anything.
     */
    void increaseIndent() throws IOException
    {
        indentLevel++;
        newLine();
    }

    void decreaseIndent() {
        indentLevel--;
    }

    /**
     * Writes a newline and one tab per level, only when indentOutput is set. A zero or negative
     * level writes no tabs.
     */
    void newLine() throws IOException {
        if (indentOutput) {
            writeHtml("\n");
            for (int i = 0; i < indentLevel; i++) {
                writeHtml("\t");
            }
        }
    }

    /**
     * All markup goes through currentWriter, so currentWriter must be open before any write.
     */
    void writeHtml(String text) throws IOException {
        currentWriter.write(text);
    }

    private String getPageLink(int pageNumber) {
        // Example: page 3 links to "rep_3.html" in multi-file mode and to "#page_3" otherwise.
        if (_params.IsExportToMultiFiles()) {
            return getPageFileName(pageNumber);
        }
        return "#" + getAnchorNameOfPage(pageNumber);
    }

    String getPageFileName(int pageNumber) {
        return getPageFileBaseName(pageNumber) + fileExtension;
    }

    protected String getAnchorNameOfPage(int pageNumber) {
        return "page_" + pageNumber;
    }

    void getBorderProperties(int x, int y)
    throws IOException
    {
        String styleName;
        StringBuffer modelCss;

        for (int i = 0; i < 3; i++) {
            int tempx = x + Unit.convertInchToPixel(0.5 + i * 3);
            styleName = "evaluation" + i;

            // The two rules per block, "<name>0" and "<name>1", are registered once, tracked in
            // _styleTable.
            if (_styleTable.get(styleName) == null) {
                // register style in css.
                modelCss = new StringBuffer(256);

                modelCss.append("\n.").append(styleName).append("0{\n\t" + "left:")
                .append(tempx)
                .append("px;\n\twidth:256px;\n\t" + "height:" +
                                Unit.convertInchToPixel(0.33) + "px;");
                modelCss.append("\n\tfont-family:").append("Arial Narrow")
                .append(";\n\ttext-align:center;\n\t" + "font-size:20pt;color:#" +
                                HtmlUtil.getColorString(Color.CYAN) + "\n}");

                modelCss.append("\n.").append(styleName).append("1{\n\t" + "left:")
                .append(tempx)
                .append("px;\n\twidth:256px;\n\t" + "height:" +
                                Unit.convertInchToPixel(0.6) + "px;");
                modelCss.append("\n\tfont-family:").append("Arial Narrow")
                .append(";\n\ttext-align:center;\n\t" + "font-size:12pt;color:#" +
                                HtmlUtil.getColorString(Color.CYAN) + "\n}");
                appendCss(modelCss.toString());
                this._styleTable.put(styleName, modelCss.toString());
            }
            int tempy = y + Unit.convertInchToPixel(i * 2);

            StringBuffer buf = new StringBuffer(512);
            buf.append("<div class=\"").append(styleName).append("0\" " +
            "style=\"position:absolute;overflow:hidden;" + "top:")
            .append(tempy).append("px;\">");
            buf.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
            buf.append("</div>");

            tempy += Unit.convertInchToPixel(0.4);
            buf.append("<div class=\"").append(styleName).append("1\" " +
            "style=\"position:absolute;overflow:hidden;" +
            "top:").append(tempy)
                    .append("px;\">");
            buf.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(
                    JResource.getMessage("Sale")).append("<br />");
            buf.append("\t" + JResource.getMessage("SalePhone"));
            buf.append("&nbsp;<a href = \"http://").append(
                    JResource.getMessage("homeURL")).append("\" title=\"").append(
                    JResource.getMessage("homeURL")).append("\">").append(
                            JResource.getMessage("homeURL")).append("</a>");
            buf.append("</div>");

            // Each block lowers the indent level before writing.
            decreaseIndent();
            newLine();
            writeHtml(buf.toString());

        }
    }

    private List getTocNodesOfPage(TOCNode tree, int pageNumber)
    {
        // Nodes are collected in pre-order: the node first, then each subtree.
        List v = new ArrayList();
        if (tree != null) {
            if (tree.getPage() == pageNumber) {
                v.add(tree);
            }

            int length = tree.getNodeCount();

            for (int i = 0; i < length; i++) {
                v.addAll(getTocNodesOfPage((TOCNode) tree.getNode(i), pageNumber));
            }

        }
        return v;
    }

    protected void writeMonitorLog(String strEntry)
    {
        if (JRLog.isTrace(5)){
            JRLog.trace(5,5400101,
            		strEntry);
        }
    }

	/**
	 * Writes the export progress to the monitor log.
	 */
	void exportProcessMonitor(int page) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Enter into method: exportProcessMonitor");
		}
		// The message has the form page/totalPageCount, e.g. "3/10".
		writeMonitorLog(new Integer(page) + "/" + totalPageCount);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "quit method: exportProcessMonitor");
		}
	}

	/**
	 * Builds the encoded value path of all enclosing groups of a group section,
	 * prefixed with the given string.
	 */
	public String getFullGroupValue(DSSection section, String prefix) {
		// Only group sections of type 515 and 518 have a path; other sections return null.
		if (section.getObjectType() != 515 && section.getObjectType() != 518) {
			return null;
		}
		// trim the remembered group path back to the parent level of this section
		if (section.groupLevel < lastGroupLevel) {
			// Example: levels 1 "East", 2 "NY", 2 "LA", 1 "West" give BEL East, BEL East BEL NY,
			// BEL East BEL LA and BEL West: a lower level trims back to its parent, an equal level
			// replaces the last segment.
			int index = -1;
			for (int level = 0; level < section.groupLevel; level++) {
				index = lastGroupPath.indexOf(7, index + 1);
			}
			lastGroupPath = index > 0 ? lastGroupPath.substring(0, index) : "";
		} else if (section.groupLevel == lastGroupLevel) {
			lastGroupPath = lastGroupPath.substring(0, lastGroupPath.lastIndexOf(7));
		}
		// A null group value is recorded as "NULL".
		String groupPath = section.groupValue == null
				? lastGroupPath + (char) 7 + "NULL"
				: lastGroupPath + (char) 7 + section.groupValue.toString().trim();
		lastGroupPath = groupPath;
		lastGroupLevel = section.groupLevel;
		// The path is encoded with CharBinaryFormat, then the prefix is added and any character 7
		// left becomes "_".
		String encoded = new CharBinaryFormat("XXXXXXXXX...").format(groupPath);
		return replaceChar(prefix + encoded, (char) 7, "_");
	}

	/**
	 * Replaces every occurrence of a character with a string.
	 */
	String replaceChar(String s, char c, String replacement) {
		if (s == null) {
			return "";
		}
		int index;
		// Example: "a", character 7 and "b" joined give "a_b"; a null string gives "".
		if ((index = s.indexOf(c)) != -1) {
			StringBuffer buffer = new StringBuffer(s.length() + replacement.length());
			int start = 0;
			do {
				buffer.append(s.substring(start, index++));
				buffer.append(replacement);
				start = index;
			} while ((index = s.indexOf(c, index)) != -1);
			buffer.append(s.substring(start));
			s = buffer.toString();
		}
		return s;
	}

	String getHtmlFileName(int page) {
		return getFilenameHead(page) + fileExtension;
	}

	/**
	 * Writes the collected style definitions to the css file.
	 */
	private void writeCssFile() throws IOException {
		Writer out;
		// PLS export writes report.css, other exports "<header>.css" in the export path; the file
		// is listed as a result.
		if (!_params.getisPlsExporter()) {
			out = openResultWriter(
					_exportPath + File.separatorChar + _exportFileNameHeader
							+ ".css");
		} else {
			out = openResultWriter(_exportPath + File.separatorChar + "report.css");
		}
		out.write(_cssBuffer.toString());
		out.close();
	}

	/**
	 * get file name header
	 */
	protected String getFilenameHead(int page) {
		String fileName = getPageFileBaseName(page);
		return _exportPath + File.separatorChar + fileName;
	}

	private String getPageFileBaseName(int page) {
		String fileName = _exportFileNameHeader;
		// Example: header "rep" with DHTML and multi-file gives "rep_12_3" for page 3 before
		// escaping, and "rep_12" for page 0 or single-file output.
		if (_params.isDhtml()) {
			fileName = fileName + "_12";
		}
		if (_params.IsExportToMultiFiles() && page != 0) {
			return HtmlUtil.escapeFileName(
					fileName + "_" + Integer.toString(page));
		} else {
			return fileName;
		}
	}

	/**
	 * @param obj
	 * @param propertyName
	 * @return String
	 */
	protected String getStringPropertyByName(JRObjectResult obj,
			String propertyName) {
		return CCUtil.getStringPropertyByName(obj, propertyName);
	}

	/**
	 * @param obj
	 * @param propertyName
	 * @return boolean
	 */
	boolean getBooleanProperty(JRObjectResult obj, String propertyName) {
		return CCUtil.getBooleanPropertyByName(obj, propertyName);
	}

	/**
	 * @param obj
	 * @param propertyName
	 * @return Color
	 */
	Color getColorProperty(JRObjectResult obj, String propertyName) {
		return CCUtil.getColorPropertyByName(obj, propertyName);
	}

	/**
	 * @param obj
	 * @param propertyName
	 * @return int
	 */
	int getIntProperty(JRObjectResult obj, String propertyName) {
		return CCUtil.getIntPropertyByName(obj, propertyName);
	}

	/**
	 * convert UnitToPixel by the _resolution
	 * @param unit - unit
	 * @return int the pixel to be converted
	 */
	protected int convertUnitToPixel(int unit) {
		return Unit.convertUnitToPixel(unit, _resolution);
	}

	/**
	 * @param str - string buf
	 * @exception IOException writing the str error
	 */
	void writeBuffer(StringBuffer str) throws IOException {
		writeHtml(str.toString());
	}

	public Image getImageFromBytes(DbBinary db) {
		// A null database value gives no image.
		if (db.isNull()) {
			return null;
		}
		byte[] temp = db.get();
		return Toolkit.getDefaultToolkit().createImage(temp);
	}

	private void exportTableObject(DSTableObject field) throws Exception {
		// While set, getZIndex adds maxZIndex, so table content stacks above earlier elements.
		exportingTable = true;
		// HTML table output, or Section 508, picks inline panel, horizontal or plain table export;
		// otherwise the table becomes absolute divs.
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {
			if (field.hasInlinePanel()) {
				exportInlinePanelTable(field);
			} else {
				if (field.isHorizontal()) {
					exportHorizontalTable(field);
				} else {
					exportHtmlTable(field);
				}
			}
		} else {
			exportDivTable(field);
		}
		exportingTable = false;
	}

	private void exportHorizontalTable(DSTableObject object){
		HtmlTableExporter exporter = new HtmlTableExporter(_commu, _params);
		// State goes to a separate exporter and comes back after it, also when a failure other
		// than an interrupt was logged.
		passStateTo(exporter);
		try {
			exporter.exportNewTableWith_2008horizontal(object);
		}catch (JRInterruptedException ex) {
			if (JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException", ex);
			throw ex;
		} catch (Exception ex) {
			JRLog.error(2, ex);
		}
		takeStateFrom(exporter);
		if (exporter.isChartJarNeeded()) {
			needChartJar = true;
		}
	}

	/**
	 * Takes the export state back from a table exporter.
	 */
	void takeStateFrom(HtmlTableExporter exporter){
		// Mirror of passStateTo. It must run after each table export, even when a non-interrupt
		// exception was logged, so later output goes to the same writer and keeps counting ids.
		currentWriter = exporter.currentWriter;
		_cssBuffer = exporter._cssBuffer;
		_rstFileList = exporter._rstFileList;
		_imgPool = exporter._imgPool;
		_cssBuffer = exporter._cssBuffer;
		_styleTable = exporter._styleTable;
		styleIdCache = exporter.styleIdCache;
		_idToStyleTable = exporter._idToStyleTable;
		exportCache = exporter.exportCache;
		_resolution = exporter._resolution;
		imageEngine = exporter.imageEngine;
		_exportPath = exporter._exportPath;
		_currentProcessPageCount = exporter._currentProcessPageCount;
		_exportFileNameHeader = exporter._exportFileNameHeader;
		idIndex = exporter.idIndex;
	}

	/**
	 * Hands the export state over to a table exporter.
	 */
	void passStateTo(HtmlTableExporter exporter){
		// Scalar fields such as idIndex and _currentProcessPageCount are copied as values. They
		// only come back through takeStateFrom, so any field added here must also be added there, or
		// its changes are lost.
		exporter.currentWriter = currentWriter;
		exporter._cssBuffer = _cssBuffer;
		exporter._rstFileList = _rstFileList;
		exporter._imgPool = _imgPool;
		exporter._cssBuffer = _cssBuffer;
		exporter._styleTable = _styleTable;
		exporter.styleIdCache = styleIdCache;
		exporter._idToStyleTable = _idToStyleTable;
		exporter.exportCache = exportCache;
		exporter._resolution = _resolution;
		exporter.imageEngine = imageEngine;
		exporter._exportPath = _exportPath;
		exporter._currentProcessPageCount = _currentProcessPageCount;
		exporter._exportFileNameHeader = _exportFileNameHeader;
		exporter.idIndex = idIndex;
	}

	void exportInlinePanelTable(DSTableObject field) throws IOException {
		if(hasInvisibleProperty(field)){
			return;
		}
		ExpRect rect = new ExpRect();
		String overflow = setRect(field, rect, true, true);
		String styleClass = getStyleID(field);
		writeRectCSS(styleClass, rect, null);
		writeHtml("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleClass + "\"");
		writeSizeAndPosition(rect);
		if (overflow != null) {
			writeHtml(overflow);
		}
		writeHtml("position:absolute;\" ");
		writeHtml(getCommonAttributes(field));
		if (_params.isSect508Html()) {
			writeHtml(getHtmlAttribute(field, "Summary"));
		}
		writeHtml(">");
		// The VGH table body is written by a separate exporter that shares this writer and these
		// caches through passStateTo.
		HtmlTableExporter exporter = new HtmlTableExporter(_commu, _params);
		int width = convertUnitToPixel(field.getWidth());
		int height = convertUnitToPixel(field.getHeight());
		passStateTo(exporter);
		try{
			newLine();
			exporter.writeVGHTable(field, width, height);
			decreaseIndent();
		} catch (InstantiationException ex) {
			JRLog.error(2, ex);
		} catch (IllegalAccessException ex) {
			JRLog.error(2, ex);
		} catch (ClassNotFoundException ex) {
			JRLog.error(2, ex);
		} catch (JRStopEngineException ex) {
			JRLog.error(2, ex);
		} catch (IOException ex) {
			JRLog.error(2, ex);
		} catch (JRInterruptedException ex) {
			if (JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException", ex);
			throw ex;
		} catch (Exception ex) {
			JRLog.error(2, ex);
		}
		takeStateFrom(exporter);
		if (exporter.isChartJarNeeded()) {
			needChartJar = true;
		}
		newLine();
		writeHtml("</table>");
		decreaseIndent();
	}

	private void exportHtmlTable(DSTableObject field) throws Exception {
		if(hasInvisibleProperty(field)){
			return;
		}
		ExpRect rect = new ExpRect();
		String overflow = setRect(field, rect, true, true);
		String styleClass = getStyleID(field);
		writeRectCSS(styleClass, rect, null);
		writeHtml("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleClass + "\"");
		writeSizeAndPosition(rect);
		if (overflow != null) {
			writeHtml(overflow);
		}
		writeHtml("position:absolute;\" ");
		writeHtml(getCommonAttributes(field));
		if (_params.isSect508Html()) {
			writeHtml(getHtmlAttribute(field, "Summary"));
		}
		writeHtml(">");
		drawBackgroundPattern(field);
		// Rows come from VisibleRowTable; members of type 0 are rows, and type 1 members are
		// skipped without writing a tr.
		VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(field, null,(byte) 5);
		LogicObj member;
		List childRow = new ArrayList();
		List childCell = new ArrayList();
		int rowX = field.getX();
		int rowY = field.getY();
		while(visibleRowTable.hasMoreChild()){
			member = visibleRowTable.nextChild();
			if (member.getType() == 0) {
				LogicRow logicRow = (LogicRow) member;
				DSTableRow row = (DSTableRow) logicRow.getRow();
				ExpRect rectRow = new ExpRect();
				String overflowRow = setRect(row, rectRow, true, true);
				String styleClassRow = getStyleID(row);
				writeRectCSS(styleClassRow, rectRow, null);
				increaseIndent();
				writeHtml("<tr class=\"" + styleClassRow + "\"");
				if (overflowRow != null) {
					writeHtml(" style=\"");
					writeHtml(overflowRow);
					writeHtml("\"");
				}
				writeHtml(getCommonAttributes(row));
				writeHtml(" >");
				// The row's background pattern image, if any, is written inside the tr.
				drawBackgroundPatternInRect(rectRow, row);
				row.isTableHeader();
				while(logicRow.hasMoreChild()){
					TableCellWrap cellWrap = (TableCellWrap) logicRow.nextChild();
					exportNewTableCell(cellWrap.getDSCell(),row.isTableHeader(),cellWrap);
				}
			} else if (member.getType() == 1) {
				continue;
			}
			newLine();
			writeHtml("</tr>");
			decreaseIndent();
		}
		newLine();
		writeHtml("</table>");
		decreaseIndent();
	}

	public void exportNewTableCell(DSTableCell cell, boolean isHead,TableCellWrap cellWrap) throws IOException, JRStopEngineException{
		ExpRect rect = new ExpRect();
		String styleID = setRect(cell, rect, true, true);
		String cellStyleName = getStyleID(cell);
		// The class name is always written, but its css only when hasInvisibleProperty(cell) is false.
		if(!hasInvisibleProperty(cell)){
			writeRectCSS(cellStyleName, rect, null);
		}

		increaseIndent();
		if (isHead) {
			writeHtml("<th ");
		} else {
			writeHtml("<td ");
		}
		// Both spans are written for every cell.
		writeHtml("colspan=\"" + cell.getColSpan() + "\" ");
		writeHtml("rowspan=\"" + cell.getRowSpan() + "\" ");
		writeHtml(" class=\"" + cellStyleName + "\"");
		writeSize(rect);
		if (styleID != null) {
			writeHtml(styleID);
		}
		writeHtml("\" ");

		writeTableCellAttributes(cell);

		writeHtml(">");
		increaseIndent();

		// The inner div is relatively positioned, so absolute children are placed inside the cell.
		writeHtml("<div ");
		writeSize(rect);
		writeHtml("position:relative;left:0px;top:0px; \" >");

		// write every object string
		List vec = cellWrap.getChildren();
		for(int m = 0;m < vec.size();m++){
			JRObjectResult object = (JRObjectResult)vec.get(m);
			exportElement(object);
		}

		newLine();
		// write </div>
		decreaseIndent();
		writeHtml("</div>");

		// write </td>
		newLine();
		if (isHead) {
			writeHtml("</th>");
		} else {
			writeHtml("</td>");
		}
		decreaseIndent();
	}

	protected void reSetBorderStyle(RectCell rect, ExpRect expRect){
		// Borders missing on the cell are cleared to width 0, no colour and style 0.
		if (!rect.hasBottomBorder()) {
			expRect.setBottomBorder(0, null, 0);
		} else {
			expRect.setBottomBorder(
					convertUnitToPixel(rect.getBottomBorderWidth()),
					rect.getBottomBorderColor(), rect.getBottomBorderStyle());
		}
		if (!rect.hasTopBorder()) {
			expRect.setTopBorder(0, null, 0);
		} else {
			expRect.setTopBorder(
					convertUnitToPixel(rect.getTopBorderWidth()),
					rect.getTopBorderColor(), rect.getTopBorderStyle());
		}
		if (!rect.hasLeftBorder()) {
			expRect.setLeftBorder(0, null, 0);
		} else {
			expRect.setLeftBorder(
					convertUnitToPixel(rect.getLeftBorderWidth()),
					rect.getLeftBorderColor(), rect.getLeftBorderStyle());
		}
		if (!rect.hasRightBorder()) {
			expRect.setRightBorder(0, null, 0);
		} else {
			expRect.setRightBorder(
					convertUnitToPixel(rect.getRightBorderWidth()),
					rect.getRightBorderColor(), rect.getRightBorderStyle());
		}
	}

	/**
	 * Exports a table as absolutely positioned div elements.
	 */
	private void exportDivTable(DSTableObject field)
			throws IOException, JRStopEngineException {
		if(hasInvisibleProperty(field)){
			return;
		}
		ExpRect expRect = new ExpRect();
		String overflow = setRect(field, expRect, true, true);
		String styleID = getStyleID(field);
		writeRectCSS(styleID, expRect, null);
		writeHtml("<div class=\"" + styleID + "\"");
		writeSizeAndPosition(expRect);
		if (overflow != null) {
			writeHtml(overflow);
		}
		writeHtml("position:absolute;z-index:1;\" ");
		writeHtml(getCommonAttributes(field));
		if (_params.isSect508Html()) {
			writeHtml(getHtmlAttribute(field, "Summary"));
		}
		writeHtml(">");

		// DrawingTable supplies rows with their cells and contents in units.
		DrawingTable drawingTable = DrawingTable.getInstance(field, null,(byte) 2);
		Row row;
		List listCell = new ArrayList();
		List listExpCell = new ArrayList();
		int parentX = 0;
		int parentY = 0;
		while(drawingTable.hasMoreChild()){
			row = drawingTable.nextChild();
			DSTableRow dsRow = (DSTableRow) row.getDSRow();
			// Row positions are offsets from the table; parentX and parentY stay 0.
			int rowX = row.getX() + parentX;
			int rowY = row.getY() + parentY;

			ExpRect expRowRect = new ExpRect();
			String expRowRectOverFlow = setRect(dsRow,expRowRect, true, true);
			expRowRect.setRect(convertUnitToPixel(rowX),
					convertUnitToPixel(rowY),
					convertUnitToPixel(row.getWidth()),
					convertUnitToPixel(row.getHeight()));
			String rectStyleID = getStyleID(dsRow);
			writeRectCSS(rectStyleID, expRowRect, null);
			writeHtml("<div class=\"" + rectStyleID + "\"");
			writeSizeAndPosition(expRowRect);
			if (expRowRectOverFlow != null) {
				writeHtml(expRowRectOverFlow);
			}
			writeHtml("position:absolute;z-index:2;\"");
			writeHtml(">\n");

			drawBackgroundPatternInRect(expRowRect, dsRow);
			while(row.hasMoreChild()){
				RectCell cell = row.nextChild();
				// Merged cells are exported after all rows and expanded contents after them, so
				// both are written later and stack above.
				if(cell.isMerged()){
					// merged cells are written after all rows
					listExpCell.add(cell);
				}else{
					Color bgColor = cell.getBackground();
					exportRectCell(cell,0,0,bgColor);
					while(cell.hasMoreChild()){
						ContentCell contentCell = (ContentCell) cell.nextChild();
						boolean isExpand = contentCell.isExpand();
						if(isExpand){
							// expanded contents are written after all rows
							listCell.add(contentCell);
						}else{
							exportContentCell(parentX, parentY, contentCell);
						}
					}
					// Closes the cell div opened by exportRectCell.
					writeHtml("</div>\n");
				}
			}
			writeHtml("</div>\n");
		}
		// A merged cell is placed relative to its own row.
		for(int i = 0;i < listExpCell.size();i++){
			RectCell expCell= (RectCell)listExpCell.get(i);
			Row parentRow = expCell.getParent();
			Color bgColor = expCell.getBackground();
			exportRectCell(expCell,parentRow.getX(),parentRow.getY(),bgColor);
			while(expCell.hasMoreChild()){
				ContentCell contentCell = (ContentCell) expCell.nextChild();
				exportContentCell(parentX, parentY, contentCell);
			}
			writeHtml("</div>\n");
		}

		// Expanded contents are placed from their row and cell origin.
		for(int j = 0;j < listCell.size();j++){
			ContentCell contentCell = (ContentCell) listCell.get(j);
			RectCell rectCell = contentCell.getParent();
			int rowParentX = rectCell.getParent().getX() + rectCell.getX();
			int rowParentY = rectCell.getParent().getY() + rectCell.getY();
			exportContentCell(rowParentX, rowParentY, contentCell);
		}
		writeHtml("</div>\n");
	}

	protected boolean canBeDrillDown(JRObjectResult field) {
		boolean needDrill = false;
		if (field instanceof DSField) {
			final DSField df = (DSField) field;
			// Only type 258 fields with a groupable column, and charts inside a section, can drill
			// down.
			if (df.getObjectType() == 258) {
				DSDBField dbField = (DSDBField) df;
				needDrill = dbField.getValue().getColDesc().isGroupable();
			}
		} else if (field instanceof DSChartPlatform) {
			needDrill = ((DSChartPlatform) field).getSection() != null;
		}
		return needDrill;
	}

	/**
	 * Returns the overall page number of the page a linked sub report result
	 * points to, or -1 if there is none.
	 */
	private int getLinkedPageNumber(Communicator comm, JRVisiableResult tag)
			throws JRStopEngineException {
		int commIndex = tag.getLinkComm();
		// Returns -1 when there is no linked communicator, none is found, or it has no matching
		// page.
		if (commIndex != -1) {// link for subbook
			Communicator curComm = comm.getLinkedComm(commIndex);
			if (curComm != null) {
				int page = curComm.getLinkedPage(tag.getLinkCondition());
				if (page >= 0) {
					page = getOverallPageNumber(comm, commIndex, page);
					return page;
				}
			}
		}
		return -1;
	}

	/**
	 * Adds the number of pages of all communicators before the linked one to
	 * the given page.
	 */
	private int getOverallPageNumber(Communicator comm, int commIndex,int page) {
		if (commIndex == -1 && page == -1) {
			return page;
		}
		// Walks the communicator tree from _commu in TreeIterater order, summing page counts up to
		// the linked one, and caches the sum in commPageOffsets. Example: with 10 and 5 pages
		// before it, page 2 of the linked communicator is 17.
		TreeIterater treeIterator = new TreeIterater(new CommNode(_commu), false);
		CommNode commNode;
		Communicator curComm = comm.getLinkedComm(commIndex);

		int pageCount = 0;
		while ((commNode = (CommNode) treeIterator.next()) != null) {
			Communicator preComm = commNode.getComm();

			if (commPageOffsets.get(curComm) != null) {

				int value = (Integer) commPageOffsets.get(curComm);
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"use time curComm : " + curComm);
				return value + page;
			}

			int curPageCount = preComm.getPageNum();

			if (preComm == curComm) {
				commPageOffsets.put(preComm, pageCount);
				return pageCount + page;
			}
			pageCount += curPageCount;
		}

		return page;
	}

	/**
	 * Appends the page file extension.
	 */
	private String appendFileExtension(String paraStr) {
		return paraStr + fileExtension;
	}

	/**
	 * Builds the css rules for the page number and hyperlink bars.
	 */
	private StringBuffer createNavigatorCss() {
		StringBuffer buffer = new StringBuffer(5120);
		// Rules for the page number bar and hyperlink bar, plus highlight and heading rules in
		// Section 508 mode.
		buffer.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		buffer.append("\t ." + HtmlConstant.hyperlinkID
				+ "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		if (_params.isSect508Html()) {
			buffer.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			buffer.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return buffer;
	}

	/**
	 * Opens a writer on a new result file and records the file.
	 */
	private Writer openResultWriter(String fileName) throws IOException {
		// Every file opened here is listed as a result and written in _encoding.
		_rstFileList.add(fileName);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), _encoding));
	}

	private void exportRectCell(RectCell cell, int xOrg, int yOrg, Color pageColor) throws IOException {
		ExpRect rect = new ExpRect();
		int x = 0, y = 0;
		JRVisiableResult obj = cell.getDSTableCell();
		int left = 0, top = 0;
		if (obj.getParent() instanceof JRVisiableResult) {
			JRVisiableResult parentObj = (JRVisiableResult) obj.getParent();
			left = getLeftBorderWidth(parentObj);
			top = getTopBorderWidth(parentObj);
		}

		x = cell.getX();
		y = cell.getY();
		// Width and height in units, minus each border that has a style, before conversion.
		int width = cell.getX() + cell.getWidth() - x;
		int height = cell.getY() + cell.getHeight() - y;
		x = xOrg + cell.getX();
		y = yOrg + cell.getY();
		if (cell.getLeftBorderStyle() != 0)
			width = width - cell.getLeftBorderWidth();
		if (cell.getRightBorderStyle() != 0)
			width = width - cell.getRightBorderWidth();
		if (cell.getTopBorderStyle() != 0)
			height = height - cell.getTopBorderWidth();
		if (cell.getBottomBorderStyle() != 0)
			height = height - cell.getBottomBorderWidth();
		// The parent's left and top border widths are subtracted from the converted position.
		rect.setRect(convertUnitToPixel(x) - left, convertUnitToPixel(y) - top, convertUnitToPixel(width), convertUnitToPixel(height));
		// Background and border CSS come from the table cell, then reSetBorderStyle replaces the
		// borders with the cell's own.
		String htmlStyle = setRect(cell.getDSTableCell(), rect);
		String cellID = getStyleID(cell);

		reSetBorderStyle(cell, rect);
		writeRectCSS(cellID, rect, null);
		writeHtml("<div class=\"" + cellID + "\"");
		writeSizeAndPosition(rect);
		if (htmlStyle != null)
			writeHtml(htmlStyle);
		writeHtml("position:absolute;" + "z-index:" + getCellZIndex(cell) + ";\"");
		// The div stays open for the content cells; the caller writes "</div>".
		writeHtml(">\n");
	}

	private int getCellZIndex(RectCell cell) {
		// Merged cells sit one level above unmerged cells of the same template.
		if (cell.isMerged()) {
			return getZIndex(cell.getDSTableCell()) + 1;
		} else
			return getZIndex(cell.getDSTableCell());
	}

	private void exportContentCell(int xOrg, int yOrg, ContentCell cell) throws JRStopEngineException, IOException {
		exportCellElement(cell.getSimpleObject(), xOrg, yOrg, cell);
	}

	void exportCellField(DSField field, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		ExpRect rect = new ExpRect();
		// The rectangle is the content cell's box in the table, converted to pixels.
		rect.setRect(convertUnitToPixel(xOrg + cell.getX()), convertUnitToPixel(yOrg + cell.getY()), convertUnitToPixel(cell.getWidth()), convertUnitToPixel(cell.getHeight()));
		String htmlStyle = setRect(field, rect);
		exportWithRender(field, exportCache.getRender(field), rect, htmlStyle, convertUnitToPixel(cell.getContentX()), convertUnitToPixel(cell.getContentY()));

	}

	private void exportSlider(DSSlider slider) throws JRStopEngineException, IOException {
		Render render = slider.getRender();

		if (isInvisibleObj(slider))
			return;
		ExpRect rect = new ExpRect();
		String htmlStyle = setRect(slider, rect, true, true);

		exportWithRender(slider, render, rect, htmlStyle, 0, 0);
	}

	protected void drawObjectShadow(JRVisiableResult obj, int x, int y, int w, int h) throws IOException {
		if (hasShadow(obj)) {
			int offsetSize = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
			Rectangle rect = getPixelBounds(obj);
			// Same as the bounds-based version but with explicit position and size; the shadow
			// colour is not written inline here.
			ExpRect bounds = new ExpRect(x + offsetSize, y + offsetSize, w - offsetSize, h - offsetSize);
			if (isInvisibleRectSize(bounds)) {
				return;
			}
			String extraStyle = null;

			Color color = getColorProperty(obj, "ShadowColor");
			bounds.setRightBorder(offsetSize, color, 1);
			bounds.setBottomBorder(offsetSize, color, 1);
			writeDivStart("s" + getStyleID(obj), bounds, extraStyle, null, null, false);
			closeRectangle();
			newLine();
		}
	}

	protected String setRect(JRVisiableResult obj, ExpRect rect) {
		String bgColor = new String();
		Color color = getColorProperty(obj, "Background");
		// A formula-driven background is returned as inline style together with the border CSS.
		if (CCUtil.isChangeByFormularProperty(obj, "Background"))
			bgColor = HtmlUtil.getHtmlBgColorTags(color);
		else
			rect.setBgColor(color);
		if (bgColor == null)
			return getBorderCss(obj, rect).toString();
		else
			return bgColor + getBorderCss(obj, rect);
	}

	protected void exportRender(Render render, JRVisiableResult obj, int offset_x, int offset_y) throws IOException, JRStopEngineException {
		// Text renders become spans; every other render becomes an image.
		if (render instanceof RenderText) {
			exportTextRender((RenderText) render, obj, offset_x, offset_y);
		} else
			exportImageRender(render, obj, offset_x, offset_y); 
	}

	
	private void exportTextRender(RenderText render, JRObjectResult obj, int offset_x, int offset_y) throws IOException, JRStopEngineException {
		boolean hasLink = false;
		if (obj instanceof DSField) {
			hasLink = openFieldLink((DSField) obj);
		}

		boolean bNowrap = CCUtil.getBooleanPropertyByName(obj, "TransWhileToHtml");

		// Without TransWhileToHtml the element's text is written escaped, and any open link is
		// closed.
		if (!bNowrap) {
			writeHtml(escapeAttribute(obj.toString()));
			// The closing anchor is written only when openFieldLink returned true.
			if (hasLink)
				writeHtml(" </a>");
			return;
		}
		StringBuffer sbSpan = new StringBuffer();

		String classID = null;

		// Outside Section 508 mode the template text style becomes class "<id>rt" and the formula
		// part goes inline.
		if (!_params.isSect508Html()) {
			if (bNowrap) {
				sbSpan.append("white-space:nowrap;");
			}

			if (obj instanceof JRVisiableResult) {
				String str[] = getTextStyle((JRVisiableResult) obj);
				classID = getStyleID(obj) + "rt";
				writeRectCSS(classID, null, str[0]);
				sbSpan.append(str[1]);
			}
		}

		Vector vLines = render.getVLines();
		int[][] everyLinePos = render.getEveryLinePos();
		if (vLines != null && everyLinePos != null) {
			// Each wrapped line gets its own absolute span at its line position, minus the
			// element's border widths.
			for (int linenum = 0; linenum < vLines.size(); linenum++) {
				String sLine = HtmlUtil.HTMLEncode((String) vLines.get(linenum));

				int x = offset_x + convertUnitToPixel(everyLinePos[linenum][0]) - getLeftBorderWidth((JRVisiableResult) obj);
				int y = offset_y + convertUnitToPixel(everyLinePos[linenum][1]) - getTopBorderWidth((JRVisiableResult) obj);

				if (!_params.isSect508Html()) {
					StringBuffer sb = new StringBuffer(100);
					sb.append("<span ");
					if (classID != null)
						sb.append("class=\"" + classID + "\" ");
					sb.append("style=\"");
					sb.append(sbSpan);
					if (hasLink)
						sb.append("cursor:hand;");

					sb.append("position:absolute;left:" + x + "px;top:" + y + "px;");

					if (_params.getOverflowType() == 0) {
						sb.append("overflow:visible;\">");
					} else {
						sb.append("overflow:hidden;\">");
					}
					sb.append(sLine);
					sb.append("</span>");

					writeBuffer(sb);
				} else {
					writeHtml(sLine);
					writeHtml("<br/>");
				}
			}
		} else {
			// Without line data an empty full-size span is written.
			if (hasLink) 
				writeHtml("<span style=\"cursor:hand;");
			else
				writeHtml("<span style=\"");
			writeHtml("width:100%;height:100%;\"></span>"); 
		}
		if(hasLink) 
			writeHtml(" </a>"); 
	}

	protected void exportCellElement(JRObjectResult obj, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		// Groups only adjust groupDepth, as in exportElement.
		if (obj instanceof DSGroup) {
			int group_flag = ((DSGroup) obj).getFlag();

			if (group_flag == -1) {
				groupDepth++;
			} else if (group_flag == 1) {
				groupDepth--;
			}
			return;
		}

		if (hasInvisibleProperty(obj))
			return;
		increaseIndent();
		writeDebugInfo(obj);

		// Only fields, pictures, charts, UDOs, paragraphs and paragraph text write output here.
		if (obj instanceof DSField) {

			exportCellField((DSField) obj, xOrg, yOrg, cell);
		} else if (obj instanceof DSSection) {

		} else if (obj instanceof DSPicture) {
			int type = obj.getObjectType();
			if (type == 128) {
				exportCellPicture((DSPicture) obj, xOrg, yOrg, cell);
			} else if (type == 129) {
				exportCellDbPicture((DSPicture) obj, xOrg, yOrg, cell);
			}
		} else if (obj instanceof DSColumn) {

		} else if (obj instanceof DSChartPlatform) {
			exportChartPlatform((DSChartPlatform) obj);

		} else if (obj.getObjectType() == 4096) { 
			exportUdo((JRVisiableResult) obj);

		} else if (obj instanceof DSBarcode) {
			exportCellBarcode((DSBarcode) obj, xOrg, yOrg, cell);

		} else if (obj instanceof DSParagraphText) {
			exportCellParagraphText((DSParagraphText) obj, xOrg, yOrg, cell);
		} else if (obj instanceof DSParagraph) {
			exportCellParagraph((DSParagraph) obj, xOrg, yOrg, cell);
		} else if (obj instanceof DSTableObject) {

		} else if (obj instanceof DSSubReport) {

		} else if (obj instanceof DSShape) {

		}
		decreaseIndent();

	}

	private void exportCellBarcode(DSBarcode barcode, int xOrg, int yOrg, ContentCell cell) {
	}

	private void exportCellParagraphText(DSParagraphText obj, int xOrg, int yOrg, ContentCell cell) throws IOException {
		ExpRect rect = new ExpRect();

		// The position adds the table origin, the cell, the content offset and the object's own
		// offset, all in units.
		rect.setRect(convertUnitToPixel(xOrg + cell.getContentX() + cell.getX() + obj.getX()), convertUnitToPixel(yOrg + cell.getContentY() + cell.getY() + obj.getY()),
				convertUnitToPixel(obj.getWidth()), convertUnitToPixel(obj.getHeight()));
		String style = setRect(obj, rect);

		int comm = getZIndex(obj);
		style += "z-index:" + comm + ";";
		writeParagraphText(obj, rect, style);
	}

	private void exportCellParagraph(DSParagraph obj, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		exportCellContainer(obj, xOrg, yOrg, cell);
	}

	void exportCellContainer(DSContainer obj, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		if (obj.getWidth() <= 0 || obj.getHeight() <= 0) {
			return;
		}

		if (!(obj instanceof DSParagraph) && isInvisibleObj(obj))
			return;

		// Sections get a shadow only when exportingSections is set; every other container always gets one.
		if (obj instanceof DSSection) {
			if (this.exportingSections) {
				drawObjectShadow(obj);
			}
		} else {
			drawObjectShadow(obj);
		}

		drawExpandableDSContainerHeader(obj, xOrg, yOrg, cell);

		exportContainerChildren(obj);

		newLine();

		drawContainerFooter();

		// The expanded-cell wrapper opened by drawExpandableDSContainerHeader is closed here.
		if (cell.isExpand()) {
			closeDiv();
		}
	}

	protected void drawExpandableDSContainerHeader(DSContainer obj, int xOrg, int yOrg, ContentCell cell) throws IOException {
		String style = "";
		ExpRect r = new ExpRect();
		// An expanded cell first gets a clipping div at the cell's position and size.
		if (cell.isExpand()) {
			// open cell
			int x = convertUnitToPixel(xOrg + cell.getX());
			int y = convertUnitToPixel(yOrg + cell.getY());
			int width = convertUnitToPixel(cell.getWidth());
			int height = convertUnitToPixel(cell.getHeight());
			r.setRect(x, y, width, height);

			// open div position:absolute
			writeHtml("<div style=\"position:absolute; overflow:hidden;");
			writeHtml("width:" + width + "px;" + "height:" + height + "px;");
			writePosition(r);
			writeHtml("\">\n");
		}

		// The container div is placed at the content offset inside the cell.
		r.setRect(convertUnitToPixel(cell.getContentX()), convertUnitToPixel(cell.getContentY()), convertUnitToPixel(obj.getWidth()), convertUnitToPixel(obj.getHeight()));

		String htmlStyle = setRect(obj, r);
		int comm = getZIndex(obj);
		htmlStyle += "z-index:" + comm + ";";
		String attachName = getCommonAttributes(obj);
		htmlStyle += nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
		if (obj instanceof DSParagraph) {
			writeDivStart(getStyleID(obj), r, htmlStyle, null, attachName, false);
		} else if (obj instanceof DSSection) {
			// When exportingSections is false a section is written without a style id.
			if (!this.exportingSections) {
				writeDivStart(null, r, htmlStyle, null, attachName, false);
			} else {
				writeDivStart(getStyleID(obj), r, htmlStyle, null, attachName);
			}
		} else {
			writeDivStart(getStyleID(obj), r, htmlStyle, null, attachName);
		}
	}

	void exportCellPicture(DSPicture dspicture, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		ImageInfo image = imageEngine.getImage(true, true, dspicture);
		Image awtImage = image.getImage();

		if (awtImage != null) {
			drawCellImage(dspicture, awtImage, image, xOrg, yOrg, cell);
		} else {
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400103, dspicture);
		}
	}

	private void drawCellImage(JRVisiableResult obj, Image image, ImageInfo imageSize, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {

		int x = convertUnitToPixel(xOrg + cell.getX() + cell.getContentX());
		int y = convertUnitToPixel(yOrg + cell.getY() + cell.getContentY());
		int width = convertUnitToPixel(cell.getWidth());
		int height = convertUnitToPixel(cell.getHeight());

		Rectangle rectangle = new Rectangle(x, y, width, height);

		int rectangleX = 0, rectangleY = 0;
		if (cell != null) {
			rectangleX = convertUnitToPixel(cell.getX() + cell.getContentX());
			rectangleY = convertUnitToPixel(cell.getY() + cell.getContentY());
		}

		// 3 is passed as the z-index; rectangleX and rectangleY shift the image inside its div.
		int renderType = 3;
		drawImage(obj, image, imageSize, rectangle, renderType, rectangleX, rectangleY);
	}

	private void exportCellDbPicture(DSPicture obj, int xOrg, int yOrg, ContentCell cell) throws IOException {
		ExpRect rect = new ExpRect();
		rect.setRect(xOrg + cell.getX() + cell.getContentX(), yOrg + cell.getY() + cell.getContentY(), cell.getWidth(), cell.getHeight());

		String style = setRect((JRVisiableResult) cell.getSimpleObject(), rect);
		drawDbPicture(obj, rect, style);
	}

	private void drawContainerImage(DSContainer container, DrawBorderAdapter adapter, boolean drawRect) throws IOException {

		Rectangle bounds = getPixelBounds(container);
		bounds.x = 0;
		bounds.y = 0;
		if (bounds.width < 1 || bounds.height < 1) {
			return;
		}

		// A transparent ARGB image of the container's pixel size.
		Image wrapImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = wrapImg.getGraphics();
		float arcw = adapter.getBorderProperties().getRoundJointRadius();
		float x = bounds.width;
		float y = bounds.height;
		RoundRectangle2D.Float filledRect = new RoundRectangle2D.Float(0, 0, x, y, arcw, arcw);

		// transparent unless the background is requested
		g.setColor(new Color(0, 0, 0, 0));

		// With drawRect the rounded shape is filled with the background; without it the fill stays
		// transparent and only the border shows.
		if (drawRect) {
			g.setColor(getColorProperty(container, "Background"));
		}
		((Graphics2D) g).fill(filledRect);

		adapter.drawBorder(g, filledRect);
		g.dispose();

		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setImage(wrapImg);
		writeContainerImage(container, imgInfo, "");
	}

	private void drawBackgroundPattern(JRVisiableResult container) throws JRStopEngineException, IOException {
		int type = CCUtil.getIntPropertyByName(container, "BackgroundType");
		// A BackgroundType of 0 writes no pattern image.
		if (type != 0) {
			Rectangle bounds = getPixelBounds(container);
			bounds.x = 0;
			bounds.y = 0;
			if (bounds.width < 1 || bounds.height < 1) {
				return;
			}

			Image wrapImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = wrapImg.getGraphics();
			DrawBorderAdapter adapter = new DrawBorderAdapter(container, _resolution);
			FillPatternAdapter fillAdapter = new FillPatternAdapter(container);
			fillAdapter.fillPattern(g, bounds);
			g.dispose();

			ImageInfo imgInfo = new ImageInfo();
			imgInfo.setImage(wrapImg);
			writeContainerImage(container, imgInfo, "");

		}

	}

	private void drawBackgroundPatternInRect(ExpRect rect2, JRVisiableResult container) throws JRStopEngineException, IOException {
		int type = CCUtil.getIntPropertyByName(container, "BackgroundType");
		if (type != 0) {
			// The size comes from the given rect rather than the container's pixel bounds, but the
			// image is still placed with the container's bounds in writeContainerImage.
			Rectangle bounds = new Rectangle(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
			bounds.x = 0;
			bounds.y = 0;
			if (bounds.width < 1 || bounds.height < 1) {
				return;
			}
			Image wrapImg = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = wrapImg.getGraphics();
			DrawBorderAdapter adapter = new DrawBorderAdapter(container, _resolution);

			FillPatternAdapter fillAdapter = new FillPatternAdapter(container);
			fillAdapter.fillPattern(g, bounds);
			g.dispose();

			ImageInfo imgInfo = new ImageInfo();
			imgInfo.setImage(wrapImg);
			writeContainerImage(container, imgInfo, "");
		}
	}

	private void writeContainerImage(JRVisiableResult container, ImageInfo imgInfo, String style) throws IOException {
		Rectangle bounds = getPixelBounds(container);
		int width = (int) bounds.getWidth();
		int height = (int) bounds.getHeight();
		int renderType = 3;
		String imgUrl = null;
		String desc = null;
		String id = getStyleID(container);
		int comm = getZIndex(container);
		// The image fills a div at 0,0 of the container's size and carries the container's class
		// and attributes.
		writeHtml("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:" + height + "px;width:" + width + "px;" + style + "\">");
		String strClass = "class=\"" + id + "\"";
		String url = strClass + getHtmlAttribute(container, "Alt");

		String attachName = getCommonAttributes(container);
		url = url + attachName;

		String extraStyle = "";
		extraStyle += nullToEmpty(CCUtil.getStringPropertyByName(container, "ExternalStyle"));

		increaseIndent();
		exportRender(imgInfo.getImage(), 0, 0, width, height, renderType, imgUrl, extraStyle, desc, url);
		decreaseIndent();

		newLine();
		writeHtml("</div>");
	}
}
