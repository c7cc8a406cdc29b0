/*
 * Extends a Swing report viewer with two menu commands: opening a saved result file from disk, and
 * exporting the shown result to RST, HTML, PDF, text, Excel, PostScript, RTF and XML. Export runs
 * on a background thread that startExport creates. In run, a locally opened result is exported
 * through a JRResultViewer. Otherwise run calls the getExportList overload chain, which sends one
 * export request to the server and returns String[3] entries (local path, get URL, remove URL)
 * followed by a boolean[8] of failed formats. run pops those flags to build the error message,
 * passes the list on for download, then requests each remove URL. exit deletes the server's
 * temporary result first.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;

import jet.JCliResource;
import jet.JViewResource;
import jet.bean.ExcelParameter;
import jet.bean.JRResultViewer;
import jet.client.api.APIUtil;
import jet.client.api.BaseJRClient;
import jet.client.api.JRResponseException;
import jet.client.ui.JRFileFilter;
import jet.client.ui.UiKit;
import jet.cs.CSUtil;
import jet.ie.PJFCommunicator;
import jet.ie.RSTLoadControler;
import jet.net2.www.http.SSLClient;
import jet.swingviewer.JReportSwingRunner;
import jet.swingviewer.SwingExportDialog;

/**
 * The window is also the Runnable of the export thread, so exportDialog and exportingDlg are
 * written on the event thread before the thread starts and read again inside run.
 */
public class JReportClientRunner extends JReportSwingRunner
        implements Runnable {
    /**
     * Kept alongside the copy given to the superclass. It is handed to each SwingExportDialog.
     * When false, run consults the export-local viewer option.
     */
    private boolean localMode = false;

    /**
     * A new dialog is made for each Export command. run and openResultViewer read every export
     * choice from it, so it must be set before startExport launches the thread.
     */
    private SwingExportDialog exportDialog = null;
    /**
     * The progress dialog of the current export, created in startExport. Its cancelId is set when
     * starting or running the export throws, and run disposes it at the end.
     */
    private ExportingDlg exportingDlg = null;

    /**
     * The server address of the shown report result, given through setResult. run sends it to
     * getExportList as the base address, and deleteTempResult parses its query on exit. It stays
     * null when nothing was set.
     */
    private String result = null;
    /**
     * Holds the vector from the latest server export. By the time downloads run,
     * getExportFailedMsg has removed the trailing failure flags, so it holds only String[] file
     * entries.
     */
    private Vector exportList = null;
    /**
     * When true, run exports through openResultViewer and uses the window title as the file path,
     * without contacting the server. The Open command sets it after a file is shown.
     */
    private boolean resultLoaded = false; // a result file has been opened locally

    /**
     * Shortcut for the two-flag constructor with resultLoaded false, so export goes through the
     * server request path until a file is opened.
     */
    public JReportClientRunner(boolean b) {
        this(b, false);
    }

    /**
     * localMode is forwarded to the superclass constructor and also stored here for the export
     * dialog and for run.
     */
    public JReportClientRunner(boolean localMode, boolean resultLoaded) {
        super(localMode);
        this.localMode = localMode;
        this.resultLoaded = resultLoaded;
    }

    /**
     * Calls getJMenuBar only for its effect and discards the returned bar, as the Open handler
     * also does after loading a file.
     */
    protected void setEnableMenuBtn(boolean b) {
        super.setEnableMenuBtn(b);
        this.getJMenuBar();
    }

    /**
     * Handles only JMenuItem events whose command is Export or Open. Any other source or command
     * leaves handled false and falls through to the superclass handler at the end.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        String cmd = null;
        String fname = null;
        boolean handled = false;

        if ((src instanceof JMenuItem)) {
            cmd = e.getActionCommand();

            // Any earlier export dialog is replaced. The background export starts only when isOk
            // returns true right after construction; otherwise nothing else happens, but handled
            // is still set.
            if (cmd.equals("Export")) {
                this.exportDialog = new SwingExportDialog(this, localMode);

                if (exportDialog.isOk()) {
                    this.startExport();
                }

                handled = true;
            } else if (cmd.equals("Open")) {
                // The file filter receives "rst", because ".rst".substring(1) drops the leading
                // dot.
                JFileChooser fc = new JFileChooser("Open");
                JRFileFilter filter = new JRFileFilter();

                filter.addExtension(".rst".substring(1));
                fc.setFileFilter(filter);

                int returnVal = fc.showOpenDialog(this);

                // Only CANCEL_OPTION returns at once. Any other return value goes on to read the
                // selected file.
                if (returnVal == JFileChooser.CANCEL_OPTION) {
                    return;
                }

                // fname stays null unless both a selected file and its path exist. A null fname
                // skips the whole load, and handled is still set.
                if ((fc.getSelectedFile() != null)
                        && (fc.getSelectedFile().getPath() != null)) {
                    fname = fc.getSelectedFile().getPath();
                }

                if (fname != null) {
                    try {
                        // The file is opened into a new controller before the current one is
                        // touched. A failed open or a cancelled sheet choice therefore leaves the
                        // shown report in place.
                        RSTLoadControler rstControler = new RSTLoadControler(fname);
                        rstControler.openFile();

                        // reportInfos maps each sheet name to a Vector whose first element is a
                        // String[] holding a report name in slot 0. That name is read again below
                        // to build the communicator.
                        Map reportInfos = rstControler.getReportInfos();
                        String rptName = null;
                        String rptNameLan = null;
                        Iterator it = null;
                        Vector infos = null;
                        String[] info = null;
                        boolean fgCancel = false;

                        // older result files carry no report attach info
                        if (rstControler.readVersionNumber() <= 262145) {
                            if ((reportInfos != null) && !reportInfos.isEmpty()) {
                                it = reportInfos.keySet().iterator();

                                while ((it != null) && it.hasNext()) {
                                    this.rptsheet = (String) it.next();
                                }
                            }
                        } else {
                            // For newer files, each attach-info entry with a first String[] adds
                            // "sheet [name]" to rptVector. That list fills the chooser shown when
                            // it has more than one entry.
                            Vector rptVector = new Vector();
                            Map reportAttachInfo = rstControler.getReportAttachInfo();
                            infos = null;
                            info = null;

                            if ((reportAttachInfo != null)
                                    && !reportAttachInfo.isEmpty()) {
                                it = reportAttachInfo.keySet().iterator();
                                while ((it != null) && it.hasNext()) {
                                    rptName = (String) it.next();
                                    infos = (Vector) reportAttachInfo.get(rptName);
                                    info = null;

                                    // An entry whose Vector is null or empty is left out of the
                                    // list, but rptName has still advanced to its key.
                                    if ((infos != null) && !infos.isEmpty()) {
                                        info = (String[]) infos.elementAt(0);
                                    }

                                    if (info != null) {
                                        rptNameLan = info[0];
                                        rptVector.add(rptName + " [" + rptNameLan + "]");
                                    }
                                }

                                Object[] reports = null;
                                String selectReport = null;

                                // With two or more listed reports the user picks one. With one or
                                // none, no dialog appears and rptsheet becomes rptName, the last
                                // key iterated.
                                if (rptVector.size() > 1) {
                                    reports = rptVector.toArray();
                                    selectReport = (String) JOptionPane
                                            .showInputDialog(
                                                    this,
                                                    "Select a report from the report tab.",
                                                    "Report",
                                                    JOptionPane.PLAIN_MESSAGE,
                                                    null, reports, reports[0]);

                                    if (selectReport != null) {
                                        // Strips the " [name]" suffix, including the space before
                                        // the bracket. For "Sales [Quarterly]", indexOf('[') is 6,
                                        // so substring(0, 5) gives "Sales".
                                        this.rptsheet = selectReport
                                                .substring(
                                                        0,
                                                        selectReport
                                                                .indexOf('[') - 1);
                                    } else {
                                        // A null answer means the chooser was dismissed. The
                                        // current file stays open and the new controller is
                                        // cleared below.
                                        fgCancel = true;
                                    }
                                } else {
                                    this.rptsheet = rptName;
                                }
                            }
                        }

                        if (!fgCancel) {
                            // The current result file is closed only once a report is chosen;
                            // closing clears the sheet, so the chosen one is kept.
                            String sheet = this.rptsheet;
                            this.closeRSTFile();
                            this.rptsheet = sheet;
                            // The new controller becomes current only after the old file closed.
                            // clearMem runs before the communicator for the chosen sheet is built
                            // from it.
                            this.setRSTLoadControl(rstControler);
                            this.clearMem();

                            // rptName is reset so it only carries a value found for the chosen
                            // sheet. When reportInfos lacks that sheet, or its Vector is empty,
                            // null is passed to getCommunicator and getNLSManager.
                            rptName = null;
                            if (reportInfos.containsKey(this.rptsheet)) {
                                infos = (Vector) reportInfos.get(this.rptsheet);
                                info = null;

                                if ((infos != null) && !infos.isEmpty()) {
                                    info = (String[]) infos.elementAt(0);
                                }

                                if (info != null) {
                                    rptName = info[0];
                                }
                            }

                            // The communicator and its NLS manager are looked up with the same
                            // sheet and report-name pair. The manager is attached before
                            // setCommunicator hands the communicator to the viewer.
                            PJFCommunicator ic = (PJFCommunicator) rstControler
                                    .getCommunicator(this.rptsheet, rptName);
                            ic.setFieldNLSManager(rstControler
                                    .getNLSManager(this.rptsheet, rptName));
                            this.setCommunicator(ic);
                            boolean hasScroll = false;

                            // Scans only the direct child components. If any of them is a
                            // JScrollBar, the component-event mask and addNotify are skipped.
                            for (int i = 0; i < this.countComponents(); i++) {
                                if (this.getComponent(i) instanceof JScrollBar) {
                                    hasScroll = true;
                                }
                            }

                            if (!hasScroll) {
                                this.enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
                                this.addNotify();
                            }

                            // After the new sheet is viewed, drill-down cards from the earlier
                            // result are removed. The title is set to the file path because run
                            // reads getTitle as the file to export once resultLoaded is true.
                            this.viewIt();
                            this.removeAllDrillDownCard();
                            this.getJMenuBar();
                            this.setTitle(fname);
                            this.resultLoaded = true;
                        } else {
                            // Releases the newly opened controller. The old result and
                            // resultLoaded stay as they were.
                            rstControler.clear();
                        }
                    } catch (Exception ioe) {
                        JOptionPane.showMessageDialog(this, JViewResource
                                .getMessage("TV_OPENFILEERROR") + fname + "!",
                                JViewResource.getMessage("TV_ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }

                handled = true;
            }
        }

        // Commands not handled above go to JReportSwingRunner. An exception thrown there is shown
        // in an error box titled "Error1" whose text is the action event's string; it is not
        // propagated to the event thread.
        if (!handled) {
            try {
                super.actionPerformed(e);
            } catch (Exception ve) {
                JOptionPane.showMessageDialog(this, e.toString(), "Error1",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Stores the address that run sends to the server and that deleteTempResult inspects on exit.
     * No check is made; a null value simply makes deleteTempResult return.
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Synchronized on the window, so two calls cannot interleave creating the progress dialog and
     * the thread. The thread runs this object's run, which needs both exportDialog and
     * exportingDlg set. If starting the thread throws, cancelId is set, the error is logged, and
     * it is shown with the window title.
     */
    private synchronized void startExport() {
        exportingDlg = new ExportingDlg(this, this.getTitle() + "  -  "
                + JCliResource.getMessage("CS_MSG_116"));
        exportingDlg.show();

        try {
            (new Thread(this)).start();
        } catch (Exception ex) {
            exportingDlg.cancelId = true;
            JDebug.WARNING(ex);
            JOptionPane.showMessageDialog(this,
                    JCliResource.getMessage("CS_ERR_21") + " - " + getTitle(),
                    ex.toString(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Exports the report on the server or locally.
     */
    public void run() {
        // Does nothing unless both dialogs exist. errMsg collects one message that is shown at the
        // end. Any exception sets cancelId and is logged and shown, and the progress dialog is
        // disposed after either outcome.
        try {
            if ((this.exportDialog != null) && (this.exportingDlg != null)) {
                String errMsg = null;

                // report result opened, use report viewer to export without any
                // download.
                if (resultLoaded) {
                    // For a locally opened file, the title holds the path the Open command set. A
                    // null title yields the error message instead of an export.
                    String filename = this.getTitle();
                    if (filename != null)
                        this.openResultViewer(getTitle());
                    else
                        errMsg = "Can't export locally opened report result with null filename.";
                } else {
                    // A server result can still be exported locally when the viewer option
                    // OPT_PROP_EXPORT_LOCAL equals "true" in any letter case. In localMode the
                    // option is not read and isExportLocal stays false.
                    boolean isExportLocal = false;
                    if (!this.localMode) {
                        String explocal = UiKit.options
                                .getProperty(UiKit.OPT_PROP_EXPORT_LOCAL);
                        if (explocal != null && explocal.equalsIgnoreCase("true")) {
                            isExportLocal = true;
                        }
                    }

                    // Calls the widest getExportList overload with every dialog choice. Two values
                    // are inverted: multiHtm is !isSingleFile and relativeFontSize is
                    // !getAbsolute. The delimiter char becomes a String and hasTable is false.
                    // csv, tab and the text page, snapshot and data-only switches are false;
                    // pageRange, temppath and the four NLS values are null; inchBase, footHeight
                    // and gridLineSize are -1.
                    this.exportList = getExportList(this.result, this.rptsheet,
                            exportDialog.getRstFileName(),
                            exportDialog.getHtmlFileName(),
                            exportDialog.getPdfFileName(),
                            exportDialog.getTextFileName(),
                            exportDialog.getXlsFileName(),
                            exportDialog.getPsFileName(),
                            exportDialog.getRtfFileName(),
                            exportDialog.getXMLFileName(),
                            exportDialog.isNormalText(),
                            exportDialog.doRepeat(),
                            new String("" + exportDialog.getDelimiter()),
                            !exportDialog.isSingleFile(),
                            exportDialog.isChartApplet(),
                            exportDialog.isShowHyperlink(),
                            exportDialog.isShowPageNumber(), false,
                            !exportDialog.getAbsolute(), exportDialog.getBrowser(),
                            exportDialog.isDrilldown(),
                            exportDialog.isHtmlNoMargin(), exportDialog.isDhtml(),
                            exportDialog.getCharWidth(),
                            exportDialog.getCharHeight(),
                            exportDialog.isPdfNoMargin(),
                            exportDialog.isPsNoMargin(),
                            exportDialog.isRtfNoMargin(),
                            exportDialog.isPdfSimPrintMode(),
                            exportDialog.isPdfCompressImage(),
                            exportDialog.isDataOnly(), exportDialog.isQuoteMark(),
                            exportDialog.hasHeadFoot(),
                            exportDialog.isGifTrans(),
                            exportDialog.bTxtCompress(),
                            isExportLocal,
                            exportDialog.isXlsWordWrap(),
                            exportDialog.getXSFileName(),
                            exportDialog.isExcel2000(), exportDialog.isTocPdf(),
                            exportDialog.isDrilldownPdf(),
                            exportDialog.getHtmlResolution(),
                            exportDialog.forWindows(),
                            exportDialog.getOverflow(),
                            exportDialog.hasShapes(),
                            false, false, exportDialog.getPdfPassword(), false,
                            false, false, null, -1, -1, false, false, -1, null, null,
                            null, null, null, exportDialog.getHtmlChartFormat(),
                            exportDialog.isExcelLayout(),
                            exportDialog.isExcelAdvanced(),
                            exportDialog.printPageHeader(),
                            exportDialog.printPageFooter(),
                            exportDialog.printGridlines(),
                            exportDialog.getExcelVersion());

                    // Must run before the download and before the lastElement check below.
                    // getExportFailedMsg removes the trailing boolean[] from exportList and
                    // returns null when no requested format failed, leaving only String[] entries.
                    errMsg = getExportFailedMsg(exportList);

                    exportingDlg.download(exportList);
                    // After the dialog's download step, each entry's remove URL in slot 2 is
                    // requested by removeExportList. Failures there are logged per entry and do
                    // not stop the rest.
                    removeExportList(exportList);

                    // Applies only to a server result exported locally. The first entry's path,
                    // built by getExportList's local branch as the rst target or "/" plus the
                    // server file name, is passed to openResultViewer. That viewer then exports it
                    // in the chosen formats.
                    if (!this.localMode && isExportLocal
                            && (exportList != null && exportList.size() > 0)
                            && (exportList.lastElement() instanceof String[])) {
                        // open the first exported document
                        String[] exportResult = (String[]) exportList.firstElement();
                        if (exportResult[0] != null) {
                            openResultViewer(exportResult[0]);
                        }
                    }
                }

                // The error box appears after the downloads, so files from the formats that
                // succeeded are already written when some formats fail.
                if (errMsg != null) {
                    JOptionPane.showMessageDialog(this, JCliResource
                                    .getMessage("CS_ERR_21")
                                    + " - " + getTitle(), errMsg,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception ex) {
            // Exceptions from the export request, the download or the viewer all land here.
            // cancelId is set on the progress dialog before the error is logged and shown.
            exportingDlg.cancelId = true;
            JDebug.WARNING(ex);
            JOptionPane.showMessageDialog(this, JCliResource
                            .getMessage("CS_ERR_21")
                            + " - " + getTitle(), ex.toString(),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Runs after a normal finish and after the catch above, so the progress dialog closes in
        // both cases.
        exportingDlg.dispose();
    }

    /**
     * Exports the given result file locally through a result viewer.
     */
    private void openResultViewer(String report) {
        // The viewer exists only for this call and is exited in finally. Any exit error is
        // ignored, so the cursor is restored and refresh runs even when an export throws; that
        // exception still propagates to run.
        JRResultViewer rv = null;

        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            rv = new JRResultViewer();
            rv.setReportName(report);
            rv.setLoadReport("yes");

            // A format is exported only when the dialog holds a file name for it. Several formats
            // can come from one viewer in this fixed order: HTML, PDF, text, Excel, PostScript,
            // RTF, XML.
            if (exportDialog.getHtmlFileName() != null) {
                // DHTML and HTML receive the same options, but only exportToHtml also gets the
                // report path as its first argument. Multi-file output is !isSingleFile, and the
                // fixed false in fourth position is passed to both.
                if (exportDialog.isDhtml()) {
                    rv.exportToDhtml(exportDialog.getHtmlFileName(),
                            exportDialog.isChartApplet(),
                            !exportDialog.isSingleFile(), false,
                            exportDialog.isShowHyperlink(),
                            exportDialog.isShowPageNumber(),
                            exportDialog.getAbsolute(),
                            exportDialog.getBrowser(),
                            exportDialog.isDrilldown(),
                            exportDialog.isHtmlNoMargin(),
                            exportDialog.getHtmlResolution());
                } else {
                    rv.exportToHtml(report, exportDialog.getHtmlFileName(),
                            exportDialog.isChartApplet(),
                            !exportDialog.isSingleFile(), false,
                            exportDialog.isShowHyperlink(),
                            exportDialog.isShowPageNumber(),
                            exportDialog.getAbsolute(),
                            exportDialog.getBrowser(),
                            exportDialog.isDrilldown(),
                            exportDialog.isHtmlNoMargin(),
                            exportDialog.getHtmlResolution());
                }
            }

            if (exportDialog.getPdfFileName() != null) {
                // The PDF options match those the server path sends as jrs.no_margin_pdf, print
                // mode, image compression, GIF transparency, table of contents, drill-down and
                // password.
                rv.exportToPdf(exportDialog.getPdfFileName(),
                        exportDialog.isPdfNoMargin(),
                        exportDialog.isPdfSimPrintMode(),
                        exportDialog.isPdfCompressImage(),
                        exportDialog.isGifTrans(), exportDialog.isTocPdf(),
                        exportDialog.isDrilldownPdf(),
                        exportDialog.getPdfPassword());
            }

            if (exportDialog.getTextFileName() != null) {
                // The -1 between the compress flag and the quote-mark flag is a fixed value. The
                // other text options are the same dialog values getExportList would send to the
                // server.
                rv.exportToText(exportDialog.getTextFileName(),
                        exportDialog.isNormalText(), exportDialog.doRepeat(),
                        exportDialog.getDelimiter(),
                        exportDialog.getCharWidth(),
                        exportDialog.getCharHeight(),
                        exportDialog.bTxtCompress(), -1,
                        exportDialog.isQuoteMark(), exportDialog.hasHeadFoot(),
                        exportDialog.forWindows());
            }

            if (exportDialog.getXlsFileName() != null) {
                ExcelParameter para = new ExcelParameter();
                // The Excel version maps inversely to the file format: version 0 gives fmt 1, and
                // any other version gives fmt 0.
                int fmt = 0;
                if (exportDialog.getExcelVersion() == 0)
                    fmt = 1;
                para.setFileFormat(fmt);
                para.setWordWrapType(exportDialog.isXlsWordWrap());
                para.setBiff8(exportDialog.isExcel2000());
                para.setNewExcelLayout(exportDialog.isExcelLayout());
                // Shapes are passed as an int, 1 with shapes and 0 without. The header, footer and
                // gridline print settings are applied only when the advanced Excel option is on.
                para.setParam((exportDialog.hasShapes() ? 1 : 0));
                if (exportDialog.isExcelAdvanced()) {
                    para.setPrintPageHeaderAndFooter(exportDialog.printPageHeader(), exportDialog.printPageFooter());
                    para.setPrintGridlinesAble(exportDialog.printGridlines());
                }
                rv.exportToXls(exportDialog.getXlsFileName(), para);
            }

            if (exportDialog.getPsFileName() != null) {
                rv.exportToPS(exportDialog.getPsFileName(),
                        exportDialog.isPsNoMargin());
            }

            if (exportDialog.getRtfFileName() != null) {
                rv.exportToRtf(exportDialog.getRtfFileName(),
                        exportDialog.isRtfNoMargin());
            }

            if (exportDialog.getXMLFileName() != null) {
                // A blank XSD name, such as one made only of spaces, counts as absent and selects
                // the two-argument XML export.
                if ((exportDialog.getXSFileName() != null)
                        && (exportDialog.getXSFileName().trim().length() != 0)) {
                    rv.exportToXML(exportDialog.getXMLFileName(),
                            exportDialog.isDataOnly(),
                            exportDialog.getXSFileName());
                } else {
                    rv.exportToXML(exportDialog.getXMLFileName(),
                            exportDialog.isDataOnly());

                }
            }
        } finally {
            // Exit errors are swallowed so they cannot replace an export exception. The cursor
            // reset and refresh follow in every case.
            try {
                if (rv != null) {
                    rv.exit();
                }
            } catch (Exception e) {
                // ignored
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            refresh();
        }
    }

    /**
     * Requests the remove URL in slot 2 of each String[] entry by opening and immediately closing
     * a connection. Other elements, such as the failure flags, are skipped. Each error is logged
     * and the loop continues; a null list returns at once.
     */
    public static void removeExportList(Vector exportList) {
        if (exportList == null)
            return;

        String[] urlInfo = null;
        int size = exportList.size();

        for (int i = 0; i < size; i++) {
            if (exportList.elementAt(i) instanceof String[]) {
                urlInfo = (String[]) exportList.elementAt(i);

                try {
                    BaseJRClient.close(BaseJRClient.openConnection(null, urlInfo[2]));
                } catch (Throwable ex) {
                    JDebug.WARNING(ex);
                }
            }
        }
    }

    /**
     * Builds the export list from an analyzed report sheet.
     *
     * @param rstSvlt URL to call analyzed report sheet servlet.
     * @return List of exported file locations
     */
    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark)
            throws MalformedURLException, IOException, JRResponseException {
        // The shortest form, with an int image-compression value. headfoot defaults to true and
        // gifTransparent to false, and it forwards to the int form that takes those two.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, true, false);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       boolean compressImagePDF,
                                       boolean onlyData,
                                       boolean isQuoteMark)
            throws MalformedURLException, IOException, JRResponseException {
        // Maps the boolean compression flag to an int, true to 20 and false to -1. headfoot
        // defaults to true and gifTransparent to false, then it forwards to the int form.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, (compressImagePDF ? 20 : -1),
                onlyData, isQuoteMark, true, false);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       boolean compressImagePDF,
                                       boolean onlyData,
                                       boolean isQuoteMark,
                                       boolean headfoot,
                                       boolean gifTransparent)
            throws MalformedURLException, IOException, JRResponseException {
        // Same boolean-to-int mapping (true gives 20, false gives -1), but keeps the caller's
        // headfoot and gifTransparent values.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, (compressImagePDF ? 20 : -1),
                onlyData, isQuoteMark, headfoot, gifTransparent);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds txtCompress as false and forwards to the next wider form.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent, false);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds exportLocal as false, so callers of this form get the server-side export that reads
        // the reply body.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent, txtCompress, false);
    }

    /**
     * Adds exportLocal to the chain. When true, the final overload skips reading the server reply
     * and returns a single entry for the rst result.
     */
    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal)
            throws MalformedURLException, IOException, JRResponseException {
        // Word wrap defaults to 0.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent, txtCompress, exportLocal, 0);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds xsdFile as null and excel2000 as false, and forwards.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent, txtCompress, exportLocal, wordWrap, null, false);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds tocPdf and drilldownPdf as false and htmlResolution as -1, and forwards.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                false, false, -1);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds forWindows as true, textOverflow as 1, hasShapes as true, and csv and tab as false.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, true, 1, true, false, false);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds a null pdfPassword, so no password parameter reaches the request.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, null);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword)
            throws MalformedURLException, IOException, JRResponseException {
        // Inserts a null xml after rtf, so no XML export is requested through this path, and a
        // gridSize of -1. It forwards to the form that keeps the report name.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, null, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, pdfPassword, -1);
    }

    public static Vector getExportList(String rstSvlt, String rst,
                                       String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, String xml,
                                       boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword, int gridSize)
            throws MalformedURLException, IOException, JRResponseException {
        // Passes a null report name. The request then carries no jrs.report_sheet parameter, and
        // default file names are built from that null name.
        return getExportList(rstSvlt, null, rst, html, pdf, txt, xls, ps,
                rtf, xml, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, pdfPassword, gridSize);
    }

    /**
     * Same options as the form without a report name, but keeps rptName. It forwards to the form
     * that also takes the text, Excel-legacy and NLS options.
     */
    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, String xml,
                                       boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword, int gridSize)
            throws MalformedURLException, IOException, JRResponseException {
        // The text, Excel-legacy, NLS, path and HTML chart format options get their defaults; the
        // grid size goes on as the gridline size.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, xml, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, pdfPassword,
                false, false, false, null, -1, -1, false, false, gridSize,
                null, null, null, null, null, -1);
    }

    public static Vector getExportList(String rstSvlt, String rst,
                                       String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, String xml,
                                       boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword,
                                       boolean textPage1,
                                       boolean textSnapshot,
                                       boolean textDataOnly,
                                       String pageRange,
                                       int inchBase,
                                       int footHeight,
                                       boolean excelLegacyLayout,
                                       boolean excelLegacyAdvanced,
                                       int gridLineSize,
                                       String temppath,
                                       String nlsLevel,
                                       String nlsFile,
                                       String nlsZone,
                                       String nlsGroup,
                                       int htmlChartFormat)
            throws MalformedURLException, IOException, JRResponseException {
        // Passes a null report name to the form with the same option list that does take one.
        return getExportList(rstSvlt, null, rst, html, pdf, txt, xls, ps,
                rtf, xml, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, pdfPassword,
                textPage1, textSnapshot, textDataOnly, pageRange,
                inchBase, footHeight, excelLegacyLayout, excelLegacyAdvanced,
                gridLineSize, temppath, nlsLevel, nlsFile, nlsZone, nlsGroup,
                htmlChartFormat);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, String xml,
                                       boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword,
                                       boolean textPage1,
                                       boolean textSnapshot,
                                       boolean textDataOnly,
                                       String pageRange,
                                       int inchBase,
                                       int footHeight,
                                       boolean excelLegacyLayout,
                                       boolean excelLegacyAdvanced,
                                       int gridLineSize,
                                       String temppath,
                                       String nlsLevel,
                                       String nlsFile,
                                       String nlsZone,
                                       String nlsGroup,
                                       int htmlChartFormat)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds excelLayout as true and forwards.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, xml, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, pdfPassword,
                textPage1, textSnapshot, textDataOnly, pageRange,
                inchBase, footHeight, excelLegacyLayout, excelLegacyAdvanced,
                gridLineSize, temppath, nlsLevel, nlsFile, nlsZone, nlsGroup,
                htmlChartFormat, true);
    }

    public static Vector getExportList(String rstSvlt, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, String xml,
                                       boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword,
                                       boolean textPage1,
                                       boolean textSnapshot,
                                       boolean textDataOnly,
                                       String pageRange,
                                       int inchBase,
                                       int footHeight,
                                       boolean excelLegacyLayout,
                                       boolean excelLegacyAdvanced,
                                       int gridLineSize,
                                       String temppath,
                                       String nlsLevel,
                                       String nlsFile,
                                       String nlsZone,
                                       String nlsGroup,
                                       int htmlChartFormat,
                                       boolean excelLayout)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds excelAdvanced as false, null print header and footer, printGridlines as false and
        // excelFormat as 1, then calls the full implementation.
        return getExportList(rstSvlt, rptName, rst, html, pdf, txt, xls, ps,
                rtf, xml, isNormTxt, repeat, delimiter, multiHtm, isApplet,
                hasHyperlink, hasPageNumber, hasTable, relativeFontSize,
                webBrowser, drilldownFS, htmlNoMargin, is_dhtml, charWidth,
                charHeight, pdfNoMargin, psNoMargin, rtfNoMargin,
                pdfPrintMode, compressImagePDF,
                onlyData, isQuoteMark, headfoot, gifTransparent,
                txtCompress, exportLocal, wordWrap, xsdFile, excel2000,
                tocPdf, drilldownPdf, htmlResolution, forWindows, textOverflow, hasShapes,
                csv, tab, pdfPassword,
                textPage1, textSnapshot, textDataOnly, pageRange,
                inchBase, footHeight, excelLegacyLayout, excelLegacyAdvanced,
                gridLineSize, temppath, nlsLevel, nlsFile, nlsZone, nlsGroup,
                htmlChartFormat, excelLayout, false, null, null, false, 1);
    }

    /**
     * Sends the export request for a report result to the server and builds
     * the list of exported files. Each entry holds the local path, the URL to
     * get the file and the URL to remove it; the last entry holds the flags of
     * the failed exports.
     *
     * @param urlBase the report result URL, possibly with query.
     * @return List of exported file locations
     */
    public static Vector getExportList(String urlBase, String rptName,
                                       String rst, String html, String pdf,
                                       String txt, String xls, String ps,
                                       String rtf, String xml,
                                       boolean isNormTxt,
                                       boolean repeat, String delimiter,
                                       boolean multiHtm,
                                       boolean isApplet, boolean hasHyperlink,
                                       boolean hasPageNumber, boolean hasTable,
                                       boolean relativeFontSize,
                                       int webBrowser, boolean drilldownFS,
                                       boolean htmlNoMargin, boolean is_dhtml,
                                       int charWidth, int charHeight,
                                       boolean pdfNoMargin, boolean psNoMargin,
                                       boolean rtfNoMargin,
                                       boolean pdfPrintMode,
                                       int compressImagePDF, boolean onlyData,
                                       boolean isQuoteMark, boolean headfoot,
                                       boolean gifTransparent,
                                       boolean txtCompress,
                                       boolean exportLocal,
                                       int wordWrap,
                                       String xsdFile, boolean excel2000,
                                       boolean tocPdf, boolean drilldownPdf, int htmlResolution,
                                       boolean forWindows, int textOverflow, boolean hasShapes,
                                       boolean csv, boolean tab,
                                       String pdfPassword,
                                       boolean textPage1,
                                       boolean textSnapshot,
                                       boolean textDataOnly,
                                       String pageRange,
                                       int inchBase,
                                       int footHeight,
                                       boolean excelLegacyLayout,
                                       boolean excelLegacyAdvanced,
                                       int gridLineSize,
                                       String temppath,
                                       String nlsLevel,
                                       String nlsFile,
                                       String nlsZone,
                                       String nlsGroup,
                                       int htmlChartFormat,
                                       boolean excelLayout,
                                       boolean excelAdvanced,
                                       String printHeader,
                                       String printFooter,
                                       boolean printGridlines,
                                       int excelFormat)
            throws MalformedURLException, IOException, JRResponseException {
        // params stays null when urlBase has no query, or when the '?' is its first character.
        // Later steps check it before use, except the local-export branch, which reads jrs.file
        // from it.
        Hashtable params = null;
        URLConnection conn = null;

        // Each "%20" becomes a space before parsing. For example, "Sales%20Report.rpt?jrs.cmd=x"
        // becomes "Sales Report.rpt?jrs.cmd=x", and every derived URL starts from the form with
        // spaces.
        String rstSvlt = CSUtil.replaceSubstrings(urlBase, "%20", " ");
        String reportName = rstSvlt;

        // The first '?' splits the address. The part before it becomes reportName, the base of
        // every request, get and remove URL built below; the part after it is parsed into params.
        int seperatePoint = rstSvlt.indexOf("?");

        if (seperatePoint > 0) {
            reportName = rstSvlt.substring(0, seperatePoint);
            params = CSUtil
                    .parseQuery(rstSvlt.substring(seperatePoint + 1));
        }

        Vector exportList = new Vector();
        /*
         *  Build query strings
         */
        StringBuffer qry = new StringBuffer(reportName);
        // The export request is a new query on reportName with jrs.cmd set to jrs.exp_rst. Of the
        // original query, only the values picked out below are carried over.
        qry.append("?");
        // export request
        CSUtil.appendQry("jrs.cmd", "jrs.exp_rst", qry);

        // Get and remove prefixes for formats that come back as one file: RST, text, Excel and
        // PostScript. The escaped server file name is appended after "jrs.file=" once the reply
        // names it.
        String strExportRstRemoveUrlAddress = reportName + "?" + "jrs.cmd"
                + "=" + "jrs.remove_temp_result" + "&" + "jrs.file" + "=";
        // HTML, PDF, RTF and XML use a per-export temp directory parameter, so their prefixes are
        // finished below only when that format is requested. Until then the get prefix is just
        // reportName and the remove prefix is empty.
        String strExportHtmlRemoveUrlAddress = "";
        String strExportHtmlGetUrlAddress = reportName;
        String strExportPdfRemoveUrlAddress = "";
        String strExportPdfGetUrlAddress = reportName;
        String strExportRtfRemoveUrlAddress = "";
        String strExportRtfGetUrlAddress = reportName;
        String strExportXMLRemoveUrlAddress = "";
        String strExportXMLGetUrlAddress = reportName;
        String strExportRstGetUrlAddress = reportName + "?" + "jrs.cmd" + "="
                + "jrs.get_temp_result" + "&" + "jrs.file" + "=";

        // The temp directory name comes from the jrs.file parameter of the original address. With
        // no query or no jrs.file it stays null, and the temp_dir parameters below receive that
        // null.
        String exportTempName = params == null ? null : (String) params.get("jrs.file");

        int point = 0;

        if (exportTempName != null) {
            // The name is cut just before its last dot, starting at the last separator if there is
            // one. For "r1.rst", point becomes 0 and the result is "r1". A name without any dot is
            // replaced by the current time in milliseconds.
            point = exportTempName.lastIndexOf(File.separator);

            if (point == -1) {
                point = 0;
            }

            if ((exportTempName != null)
                    && (exportTempName.indexOf(".") != -1)) {
                exportTempName = exportTempName.substring(point,
                        exportTempName.lastIndexOf("."));
            } else {
                exportTempName = System.currentTimeMillis() + "";
            }

        }

        if (html != null) {
            // Order matters here. The remove prefix is built from strExportHtmlGetUrlAddress while
            // it still equals reportName, and only then is the get prefix extended; swapping the
            // two would put the get query inside the remove URL.
            CSUtil.appendQry("jrs.html_temp_dir", exportTempName, qry);
            strExportHtmlRemoveUrlAddress = strExportHtmlGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&"
                    + "jrs.html_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
            strExportHtmlGetUrlAddress = strExportHtmlGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&"
                    + "jrs.html_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
        }

        if (pdf != null) {
            // Same pattern as HTML, with jrs.pdf_temp_dir in the request and in both PDF prefixes.
            // The remove prefix is built before the get prefix changes.
            CSUtil.appendQry("jrs.pdf_temp_dir", exportTempName, qry);
            strExportPdfRemoveUrlAddress = strExportPdfGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&"
                    + "jrs.pdf_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
            strExportPdfGetUrlAddress = strExportPdfGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&"
                    + "jrs.pdf_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
        }

        if (rtf != null) {
            // Same pattern as HTML, with jrs.rtf_temp_dir in the request and in both RTF prefixes.
            CSUtil.appendQry("jrs.rtf_temp_dir", exportTempName, qry);
            strExportRtfRemoveUrlAddress = strExportRtfGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&"
                    + "jrs.rtf_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
            strExportRtfGetUrlAddress = strExportRtfGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&"
                    + "jrs.rtf_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
        }

        if (xml != null) {
            // Same pattern as HTML, with jrs.xml_temp_dir in the request and in both XML prefixes.
            CSUtil.appendQry("jrs.xml_temp_dir", exportTempName, qry);
            strExportXMLRemoveUrlAddress = strExportXMLGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&"
                    + "jrs.xml_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
            strExportXMLGetUrlAddress = strExportXMLGetUrlAddress + "?"
                    + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&"
                    + "jrs.xml_temp_dir" + "=" + exportTempName + "&"
                    + "jrs.file" + "=";
        }

        if (rptName != null) {
            // Selects the sheet through a parameter whose name contains it: sheet "Sales" adds
            // jrs.report_sheet$Sales=true. Without a sheet name, no sheet parameter is sent.
            CSUtil.appendQry("jrs.report_sheet$" + rptName, "true", qry);
        }

        if (params != null) {
            // If the original address was a wait or get temp-result command, its jrs.file is
            // forwarded as jrs.temp_file. For jrs.get_ver_rst it is sent as jrs.hist_file.
            // Commands compare case-insensitively, and other commands add nothing.
            String s = (String) params.get("jrs.cmd");
            if (s != null) {
                if (s.equalsIgnoreCase("jrs.wait_temp_result")
                        || s.equalsIgnoreCase("jrs.get_temp_result")) {
                    String s2 = (String) params.get("jrs.file");
                    if (s2 != null) {
                        CSUtil.appendQry("jrs.temp_file", s2, qry);
                    }
                } else if (s.equalsIgnoreCase("jrs.get_ver_rst")) {
                    String s2 = (String) params.get("jrs.file");
                    if (s2 != null) {
                        CSUtil.appendQry("jrs.hist_file", s2, qry);
                    }
                }
            }
        }

        // One flag per format, in this index order: 0 RST, 1 HTML, 2 PDF, 3 text, 4 Excel, 5
        // PostScript, 6 RTF, 7 XML, matching saFailExpMsg. A flag is raised when its format is
        // requested and lowered once the reply yields a file, so flags still raised mark failed
        // formats.
        boolean[] bFailedExpFiles = new boolean[8];

        for (int i = 0; i < 8; i++) {
            bFailedExpFiles[i] = false;
        }

        // export rst
        if (rst != null) {
            // Only the local target path is rewritten; the request itself just asks for RST with
            // jrs.rst=true. A bare ".rst" name becomes the sheet name plus ".rst", so "/out/.rst"
            // with sheet "Sales" gives "/out/Sales.rst". The name must contain ".rst", because
            // lastIndexOf otherwise returns -1 and substring(0, -1) throws.
            File f = new File(rst);
            String fn = f.getName();
            String np = rst.substring(0, rst.lastIndexOf(fn));

            if (fn.substring(0, fn.lastIndexOf(".rst")).length() == 0) {
                fn = rptName + ".rst";
            }

            rst = np + fn;

            CSUtil.appendQry("jrs.rst", "true", qry);
            bFailedExpFiles[0] = true;
        }

        // export html
        if (html != null) {
            // HTML sends only the bare file name, after the same bare ".html" replacement as RST,
            // and the name must contain ".html". The html path itself is left as given; later only
            // its directory is used to place the returned files.
            String fn = html;

            if (html != null) {
                File f = new File(fn);
                fn = f.getName();

                if (fn.substring(0, fn.lastIndexOf(".html")).length() == 0) {
                    fn = rptName + ".html";
                }

                if (fn.length() == 0) {
                    fn = null;
                }
            }

            CSUtil.appendQry("jrs.html", fn, qry);
            // Each HTML option is sent as the text of String.valueOf. For example, a true multiHtm
            // sends "true" and browser 2 sends "2".
            CSUtil.appendQry("jrs.is_multi_files", String
                    .valueOf(multiHtm), qry);
            CSUtil.appendQry("jrs.is_applet_chart", String
                    .valueOf(isApplet), qry);
            CSUtil.appendQry("jrs.has_hyperlink", String
                    .valueOf(hasHyperlink), qry);
            CSUtil.appendQry("jrs.has_page_number", String
                    .valueOf(hasPageNumber), qry);
            CSUtil.appendQry("jrs.drilldown", String
                    .valueOf(drilldownFS), qry);
            CSUtil
                    .appendQry("jrs.use_table", String.valueOf(hasTable), qry);
            CSUtil.appendQry("jrs.relative_font_size", String
                    .valueOf(relativeFontSize), qry);
            CSUtil.appendQry("jrs.web_browser", String
                    .valueOf(webBrowser), qry);
            CSUtil.appendQry("jrs.text_overflow", String
                    .valueOf(textOverflow), qry);
            CSUtil.appendQry("jrs.no_margin_html", String
                    .valueOf(htmlNoMargin), qry);
            CSUtil.appendQry("jrs.is_dhtml", String
                    .valueOf(is_dhtml), qry);
            CSUtil.appendQry("jrs.html_resolution",
                    String.valueOf(htmlResolution), qry);
            CSUtil.appendQry("jrs.format_chart", String.valueOf(htmlChartFormat), qry);

            bFailedExpFiles[1] = true;
        }

        // export pdf
        if (pdf != null) {
            // PDF follows the HTML rule: the bare name goes to the server, and a ".pdf"-only name
            // becomes the sheet name plus ".pdf".
            String fn = pdf;

            if (pdf != null) {
                File f = new File(fn);
                fn = f.getName();

                if (fn.substring(0, fn.lastIndexOf(".pdf")).length() == 0) {
                    fn = rptName + ".pdf";
                }

                if (fn.length() == 0) {
                    fn = null;
                }
            }

            CSUtil.appendQry("jrs.pdf", fn, qry);
            CSUtil.appendQry("jrs.no_margin_pdf", String
                    .valueOf(pdfNoMargin), qry);
            CSUtil.appendQry("jrs.print_mode_pdf", String
                    .valueOf(pdfPrintMode), qry);
            // The compression value is sent as given, for example 20 or -1 from the boolean
            // overloads.
            CSUtil.appendQry("jrs.compress_image_pdf",
                    String.valueOf(compressImagePDF), qry);
            CSUtil.appendQry("jrs.gif_transparent_pdf",
                    String.valueOf(gifTransparent), qry);
            CSUtil.appendQry("jrs.toc_pdf", String
                    .valueOf(tocPdf), qry);
            CSUtil.appendQry("jrs.drilldown_pdf", String
                    .valueOf(drilldownPdf), qry);
            // A null or empty password sends no password parameter.
            if (pdfPassword != null && pdfPassword.length() > 0) {
                CSUtil.appendQry("jrs.password_pdf", String
                        .valueOf(pdfPassword), qry);
            }

            bFailedExpFiles[2] = true;
        }

        // export txt
        if (txt != null) {
            // Text accepts names with or without an extension. Only a name that is exactly ".txt"
            // or ".csv", in any case, is replaced; ".CSV" with sheet "Sales" gives "Sales.csv". No
            // other name is changed or can throw here.
            File f = new File(txt);
            String fn = f.getName();
            String np = txt.substring(0, txt.lastIndexOf(fn));

            if (fn.equalsIgnoreCase(".txt")) {
                fn = rptName + ".txt";
            } else if (fn.equalsIgnoreCase(".csv")) {
                fn = rptName + ".csv";
            }

            txt = np + fn;

            // Text is requested with jrs.text=true and its file name is not sent. The local target
            // keeps its directory with the possibly replaced name.
            CSUtil.appendQry("jrs.text", "true", qry);
            CSUtil.appendQry("jrs.is_norm_txt", String
                    .valueOf(isNormTxt), qry);
            CSUtil.appendQry("jrs.is_repeat", String
                    .valueOf(repeat), qry);
            CSUtil.appendQry("jrs.delimiter", delimiter, qry);
            CSUtil.appendQry("jrs.is_quotemark", String
                    .valueOf(isQuoteMark), qry);
            CSUtil.appendQry("jrs.hasHeadFoot", String
                    .valueOf(headfoot), qry);

            CSUtil.appendQry("jrs.txt_compress", String
                    .valueOf(txtCompress), qry);

            CSUtil.appendQry("jrs.txt_windows", String
                    .valueOf(forWindows), qry);
            CSUtil.appendQry("jrs.is_csv", String
                    .valueOf(csv), qry);
            CSUtil.appendQry("jrs.is_tab", String
                    .valueOf(tab), qry);

            // Character width and height are sent only when positive; 0 or -1 sends no parameter.
            if (charWidth > 0) {
                CSUtil.appendQry("jrs.udchar_width", String
                        .valueOf(charWidth), qry);
            }

            if (charHeight > 0) {
                CSUtil.appendQry("jrs.udchar_height", String
                        .valueOf(charHeight), qry);
            }

            bFailedExpFiles[3] = true;
        }

        // export xls
        if (xls != null) {
            // Excel follows the RST rule for the local path, so the name must contain ".xls".
            // wordWrap is sent as an int, which is 0 from the shorter overloads.
            File f = new File(xls);
            String fn = f.getName();
            String np = xls.substring(0, xls.lastIndexOf(fn));

            if (fn.substring(0, fn.lastIndexOf(".xls")).length() == 0) {
                fn = rptName + ".xls";
            }

            xls = np + fn;

            CSUtil.appendQry("jrs.excel", "true", qry);
            CSUtil.appendQry("jrs.excel_format", String.valueOf(excelFormat), qry);
            CSUtil.appendQry("jrs.is_wordwrap", String
                    .valueOf(wordWrap), qry);
            CSUtil.appendQry("jrs.excel2000", String.valueOf(excel2000), qry);
            CSUtil.appendQry("jrs.has_shapes", String.valueOf(hasShapes), qry);
            CSUtil.appendQry("jrs.excel_layout", String.valueOf(excelLayout), qry);
            CSUtil.appendQry("jrs.excel_advanced", String.valueOf(excelAdvanced), qry);
            // printHeader and printFooter are passed as strings and are null when called through
            // the shorter overloads.
            CSUtil.appendQry("jrs.print_header", printHeader, qry);
            CSUtil.appendQry("jrs.print_footer", printFooter, qry);
            CSUtil.appendQry("jrs.print_gridlines", String.valueOf(printGridlines), qry);

            bFailedExpFiles[4] = true;
        }

        // export ps
        if (ps != null) {
            // PostScript follows the RST rule: the local path is rewritten, the name must contain
            // ".ps", and the request carries only the flag and the margin option.
            File f = new File(ps);
            String fn = f.getName();
            String np = ps.substring(0, ps.lastIndexOf(fn));

            if (fn.substring(0, fn.lastIndexOf(".ps")).length() == 0) {
                fn = rptName + ".ps";
            }

            ps = np + fn;

            CSUtil.appendQry("jrs.ps", "true", qry);
            CSUtil.appendQry("jrs.no_margin_ps", String
                    .valueOf(psNoMargin), qry);

            bFailedExpFiles[5] = true;
        }

        // export rtf
        if (rtf != null) {
            // RTF follows the HTML rule: the bare name is sent, and a ".rtf"-only name becomes the
            // sheet name plus ".rtf".
            String fn = rtf;

            if (rtf != null) {
                File f = new File(fn);
                fn = f.getName();

                if (fn.substring(0, fn.lastIndexOf(".rtf")).length() == 0) {
                    fn = rptName + ".rtf";
                }

                if (fn.length() == 0) {
                    fn = null;
                }
            }

            CSUtil.appendQry("jrs.rtf", fn, qry);
            CSUtil.appendQry("jrs.no_margin_rtf", String
                    .valueOf(rtfNoMargin), qry);

            bFailedExpFiles[6] = true;
        }

        // export xml
        if (xml != null) {
            // XML follows the HTML rule. xsdFile is passed as given and is null from the shorter
            // overloads.
            String fn = xml;

            if (xml != null) {
                File f = new File(fn);
                fn = f.getName();

                if (fn.substring(0, fn.lastIndexOf(".xml")).length() == 0) {
                    fn = rptName + ".xml";
                }

                if (fn.length() == 0) {
                    fn = null;
                }
            }

            CSUtil.appendQry("jrs.xml", fn, qry);
            CSUtil.appendQry("jrs.is_only_data", String
                    .valueOf(onlyData), qry);
            CSUtil.appendQry("jrs.xsdfile", xsdFile, qry);
            bFailedExpFiles[7] = true;
        }
        // export locally
        CSUtil.appendQry("jrs.viewer_export_local", String
                .valueOf(exportLocal), qry);

        BufferedReader in = null;

        try {

            // Open the connecting stream, retrying while the server answers "accepted"
            while (true) {
                // Each 202 reply's connection is closed and the same request is sent again at
                // once, with no pause or attempt limit. The first reply with any other status
                // leaves conn open for reading.
                conn = BaseJRClient.openConnection(null, qry.toString());

                int iRespondCode = APIUtil.getResponseCode(conn);
                if (iRespondCode == HttpURLConnection.HTTP_ACCEPTED) {
                    BaseJRClient.close(conn);
                } else {
                    break;
                }
            }

            // Which response check applies depends on SSLClient.isInApplet. In the applet case the
            // value returned by isResponseOK is not used.
            if (SSLClient.isInApplet)
                APIUtil.isResponseOK(conn);
            else
                APIUtil.checkResponseOK(conn);

            // Get the stream for reading the results
            in = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));

            // Server-side export: the reply body names the produced files, and local targets come
            // from the paths the caller gave.
            if (exportLocal == false) {
                /*
                 * build download path
                 */

                String htmlPath = null;

                // For HTML, PDF, RTF and XML only the directory is kept, because the reply may
                // list several files. For example, html "out/r.html" becomes its canonical
                // absolute path and then that path's parent folder, and each returned name is
                // placed under it.
                if (html != null) {
                    htmlPath = (new File(html)).getCanonicalPath();
                    htmlPath = (new File(htmlPath)).getParent();
                }

                String pdfPath = null;

                if (pdf != null) {
                    pdfPath = (new File(pdf)).getCanonicalPath();
                    pdfPath = (new File(pdfPath)).getParent();
                }

                String rtfPath = null;

                if (rtf != null) {
                    rtfPath = (new File(rtf)).getCanonicalPath();
                    rtfPath = (new File(rtfPath)).getParent();
                }

                String xmlPath = null;

                if (xml != null) {
                    xmlPath = (new File(xml)).getCanonicalPath();
                    xmlPath = (new File(xmlPath)).getParent();
                }

                Hashtable exportRes = null;
                // Reads until the declared length is used up or the stream ends, counting each
                // line as its length plus 2 for CR LF. With length 40 and a 38-character first
                // line, bytesRead reaches 40 and reading stops. A length of -1 reads to the end.
                // Only the first line is parsed; later lines are read and dropped.
                int contentLength = conn.getContentLength();
                int bytesRead = 0;

                while ((contentLength < 0)
                        || ((contentLength >= 0) && (bytesRead < contentLength))) {
                    String line = in.readLine();
                    if (null == line)
                        break;
                    bytesRead += line.length() + 2; // length plus \r\n

                    if (exportRes == null)
                        exportRes = CSUtil.parseQuery(line);
                }

                // If no first line was read, exportRes stays null. No entries are added, and every
                // requested format keeps its flag raised.
                if (exportRes != null) {
                    // rst
                    String exportRstRes = null;
                    // The RST reply is one server file name. It is escaped with replWithEsc and
                    // appended to both single-file prefixes, and the local target is the rewritten
                    // rst path.
                    exportRstRes = (String) exportRes.get("jrs.rst");

                    if (exportRstRes != null) {
                        String[] strInfo = new String[3];

                        strInfo[0] = rst;
                        strInfo[1] = strExportRstGetUrlAddress
                                + CSUtil.replWithEsc(exportRstRes);
                        strInfo[2] = strExportRstRemoveUrlAddress
                                + CSUtil.replWithEsc(exportRstRes);
                        exportList.addElement(strInfo);
                        bFailedExpFiles[0] = false;
                    }

                    // html
                    String exportHtmlRes = null;

                    // The HTML reply may list several files, which parseStringToVector splits.
                    // Each becomes an entry whose local path passes resolveExportPath and whose
                    // two URLs gain jrs.check_fullname=true. The flag is lowered only when at
                    // least one file is listed.
                    exportHtmlRes = (String) exportRes.get("jrs.html");
                    if (exportHtmlRes != null) {
                        Vector vHtmlGetUrl = CSUtil
                                .parseStringToVector(exportHtmlRes);
                        int iHtmlCnt = vHtmlGetUrl.size();

                        if (iHtmlCnt > 0) {
                            for (int i = 0; i < iHtmlCnt; i++) {
                                String strCurrExportItemUri = (String) vHtmlGetUrl
                                        .elementAt(i);
                                String[] strInfo = new String[3];

                                strInfo[0] = resolveExportPath(htmlPath,
                                        strCurrExportItemUri);
                                strInfo[1] = strExportHtmlGetUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[1] = strInfo[1] + "&" + "jrs.check_fullname" + "=true";

                                strInfo[2] = strExportHtmlRemoveUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[2] = strInfo[2] + "&" + "jrs.check_fullname" + "=true";

                                exportList.addElement(strInfo);
                            }
                            bFailedExpFiles[1] = false;
                        }
                    }

                    // pdf
                    String exportPdfRes = null;

                    // PDF replies are handled like HTML, with pdfPath as the local directory and
                    // the PDF temp-dir prefixes.
                    exportPdfRes = (String) exportRes.get("jrs.pdf");
                    if (exportPdfRes != null) {
                        Vector vPdfGetUrl = CSUtil
                                .parseStringToVector(exportPdfRes);
                        int iPdfCnt = vPdfGetUrl.size();

                        if (iPdfCnt > 0) {
                            for (int i = 0; i < iPdfCnt; i++) {
                                String strCurrExportItemUri = (String) vPdfGetUrl
                                        .elementAt(i);
                                String[] strInfo = new String[3];

                                strInfo[0] = resolveExportPath(pdfPath,
                                        strCurrExportItemUri);
                                strInfo[1] = strExportPdfGetUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[1] = strInfo[1] + "&" + "jrs.check_fullname" + "=true";

                                strInfo[2] = strExportPdfRemoveUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[2] = strInfo[2] + "&" + "jrs.check_fullname" + "=true";

                                exportList.addElement(strInfo);
                            }

                            bFailedExpFiles[2] = false;
                        }
                    }

                    // txt
                    String exportTxtRes = null;

                    // Text, Excel and PostScript reuse the RST get and remove prefixes, since they
                    // were requested without a temp directory. Each yields exactly one entry.
                    exportTxtRes = (String) exportRes.get("jrs.text");
                    if (exportTxtRes != null) {
                        String[] strInfo = new String[3];

                        strInfo[0] = txt;
                        strInfo[1] = strExportRstGetUrlAddress
                                + CSUtil.replWithEsc(exportTxtRes);
                        strInfo[2] = strExportRstRemoveUrlAddress
                                + CSUtil.replWithEsc(exportTxtRes);
                        exportList.addElement(strInfo);
                        bFailedExpFiles[3] = false;
                    }

                    // xls
                    String exportXlsRes = null;

                    exportXlsRes = (String) exportRes.get("jrs.excel");
                    if (exportXlsRes != null) {
                        String[] strInfo = new String[3];

                        strInfo[0] = xls;
                        strInfo[1] = strExportRstGetUrlAddress
                                + CSUtil.replWithEsc(exportXlsRes);
                        strInfo[2] = strExportRstRemoveUrlAddress
                                + CSUtil.replWithEsc(exportXlsRes);
                        exportList.addElement(strInfo);
                        bFailedExpFiles[4] = false;
                    }

                    // ps
                    String exportPsRes = null;

                    exportPsRes = (String) exportRes.get("jrs.ps");
                    if (exportPsRes != null) {
                        String[] strInfo = new String[3];

                        strInfo[0] = ps;
                        strInfo[1] = strExportRstGetUrlAddress
                                + CSUtil.replWithEsc(exportPsRes);
                        strInfo[2] = strExportRstRemoveUrlAddress
                                + CSUtil.replWithEsc(exportPsRes);
                        exportList.addElement(strInfo);
                        bFailedExpFiles[5] = false;
                    }

                    // rtf
                    String exportRtfRes = null;

                    // RTF replies are handled like HTML, with rtfPath and the RTF temp-dir
                    // prefixes.
                    exportRtfRes = (String) exportRes.get("jrs.rtf");
                    if (exportRtfRes != null) {
                        Vector vRtfGetUrl = CSUtil
                                .parseStringToVector(exportRtfRes);
                        int iRtfCnt = vRtfGetUrl.size();

                        if (iRtfCnt > 0) {
                            for (int i = 0; i < iRtfCnt; i++) {
                                String strCurrExportItemUri = (String) vRtfGetUrl
                                        .elementAt(i);
                                String[] strInfo = new String[3];

                                strInfo[0] = resolveExportPath(rtfPath,
                                        strCurrExportItemUri);
                                strInfo[1] = strExportRtfGetUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[1] = strInfo[1] + "&" + "jrs.check_fullname" + "=true";

                                strInfo[2] = strExportRtfRemoveUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[2] = strInfo[2] + "&" + "jrs.check_fullname" + "=true";

                                exportList.addElement(strInfo);
                            }

                            bFailedExpFiles[6] = false;
                        }
                    }
                    // xml
                    String exportXMLRes = null;

                    // XML replies are handled like HTML, with xmlPath and the XML temp-dir
                    // prefixes.
                    exportXMLRes = (String) exportRes.get("jrs.xml");
                    if (exportXMLRes != null) {
                        Vector vXMLGetUrl = CSUtil
                                .parseStringToVector(exportXMLRes);
                        int iXMLCnt = vXMLGetUrl.size();

                        if (iXMLCnt > 0) {
                            for (int i = 0; i < iXMLCnt; i++) {
                                String strCurrExportItemUri = (String) vXMLGetUrl
                                        .elementAt(i);
                                String[] strInfo = new String[3];

                                strInfo[0] = resolveExportPath(xmlPath,
                                        strCurrExportItemUri);
                                strInfo[1] = strExportXMLGetUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[1] = strInfo[1] + "&" + "jrs.check_fullname" + "=true";

                                strInfo[2] = strExportXMLRemoveUrlAddress
                                + CSUtil
                                .replWithEsc(strCurrExportItemUri);
                                strInfo[2] = strInfo[2] + "&" + "jrs.check_fullname" + "=true";

                                exportList.addElement(strInfo);
                            }

                            bFailedExpFiles[7] = false;
                        }
                    }

                }

                // Closing here and setting in to null lets the finally block skip a second close.
                if (in != null) {
                    in.close();
                    in = null;
                }
            } else // export to local
            {
                // Local export does not read the reply body and builds one entry. Slot 0 is the
                // rst target, or "/" plus the server's jrs.file name; slot 1 is the get URL for
                // that file; slot 2 stays null. params must be non-null, so urlBase needs a query.
                // All flags are cleared, so no failure is reported.
                String[] strInfo = new String[3];

                if (rst != null) {
                    strInfo[0] = rst;
                } else {
                    strInfo[0] = "/" + (String) params.get("jrs.file");
                }

                strInfo[1] = strExportRstGetUrlAddress
                        + CSUtil.replWithEsc((String) params.get("jrs.file"));
                exportList.addElement(strInfo);

                for (int i = 0; i < 8; i++) {
                    bFailedExpFiles[i] = false;
                }
            }
        } finally {
            /*
             * input stream should be close whenever not in use.
             */
            if (in != null) {
                // Close errors are only logged, so they cannot replace an exception from the try
                // block.
                try {
                    in.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        // 增加一个表示导出成功与否的数组
        exportList.addElement(bFailedExpFiles);

        // The vector holds the String[3] entries in format order (RST, HTML, PDF, text, Excel,
        // PostScript, RTF, XML), then the boolean[8] flags as its last element. getExportFailedIDs
        // pops those flags.
        return exportList;
    }

    /**
     * Builds the local path of an exported file inside the given directory.
     */
    private static String resolveExportPath(String dir, String name)
            throws IOException {
        // Both the directory and the joined path are made canonical, which resolves "..", and the
        // name is accepted only if it stays inside the directory. With dir "/out", "img/a.png"
        // passes, while "../a.png" resolves to "/a.png" and throws IOException.
        File base = new File(dir).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling such as "/outer/a.png" from matching the prefix
        // "/out".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String filePath = new File(base, name).getCanonicalPath();
        if (!filePath.startsWith(basePath)) {
            throw new IOException("Invalid export file name: " + name);
        }
        // The returned path joins the original, non-canonical dir and the name with
        // CSUtil.fileSep; the canonical form is used only for the check.
        return dir + CSUtil.fileSep + name;
    }

    /**
     * Download exported files.
     *
     * @param exportList List of exported files.
     */
    public static void download(Vector exportList)
            throws MalformedURLException, IOException, JRResponseException {
        // Downloads each String[] entry's get URL (slot 1) to its local path (slot 0), in list
        // order. Other elements are skipped. The first failure propagates and leaves later entries
        // undownloaded; a null list does nothing.
        if (exportList == null) {
            return;
        }

        String[] urlInfo = null;
        int size = exportList.size();

        for (int i = 0; i < size; i++) {
            if (exportList.elementAt(i) instanceof String[]) {
                urlInfo = (String[]) exportList.elementAt(i);

                download(urlInfo[0], urlInfo[1]);
            }
        }
    }

    /**
     * Save the contents pointed by the URL, downloading from the URL
     * if possible.
     *
     * @param target The local file location that the contents are save to.
     * @param url    The URL locates the contents.
     */
    public static void download(String target, String url)
            throws MalformedURLException, IOException, JRResponseException {
        // A missing path or URL returns silently, so an entry with a null slot is skipped rather
        // than failing.
        if ((target == null) || (url == null)) {
            return;
        }

        DataInputStream in = null;
        FileOutputStream out = null;

        try {
            URLConnection urlConn = null;

            // encode the url
            int pos = url.indexOf("?");
            // Only the part before the first '?' is escaped with replWithEsc, using the listed
            // characters; the query is kept as is. The URL must contain '?', because indexOf
            // otherwise returns -1 and substring(0, -1) throws.
            String svlt = CSUtil.replWithEsc(url.substring(0, pos), ".=_-|;&<>$/:?\"");
            String param = url.substring(pos);
            url = svlt + param;

            URL URLAddress = new URL(url);

            urlConn = BaseJRClient.openConnection(null, URLAddress);
            APIUtil.checkResponseOK(urlConn);

            in = new DataInputStream(urlConn.getInputStream());

            int len = 0;
            // Copies through a buffer of 10 * 1024 = 10240 bytes.
            int max = 10 * 1024;
            int numRead = 0;
            byte[] buf = new byte[max];

            // The target file is created or truncated only after the response check passes, so a
            // rejected request leaves an existing file untouched.
            out = new FileOutputStream(target);

            // Copying is bounded by the declared content length, or runs to end of stream when no
            // length is declared; the loop also stops on a read of zero or less.
            int contentLength = urlConn.getContentLength();
            int leftContent = contentLength - numRead;

            // For a declared length of 25000, the reads request 10240, 10240 and 4520 bytes, and
            // leftContent goes 14760, 4520, 0. After a short read, the next request is simply
            // limited to the smaller remainder.
            while ((contentLength < 0) || (leftContent > 0)) {
                len =
                        in.read(buf, 0, ((contentLength < 0) || (leftContent > max) ? max
                                : leftContent));

                if (len <= 0) {
                    break;
                }

                numRead = numRead + len;
                leftContent = contentLength - numRead;
                out.write(buf, 0, len);
            }
        } finally {
            // Output is closed before input, and both closes run even when the copy throws.
            if (out != null) {
                out.close();
            }

            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Get the list of result of each exporting type and remove it from the
     * exporting results.
     *
     * @param exportListWithResults Exporting results
     * @return a failed exporting ID's boolean values
     */
    public static boolean[] getExportFailedIDs(Vector exportListWithResults) {
        // This method changes its argument: a trailing boolean[] is removed from the vector and
        // returned. A null or empty vector, or one whose last element is not a boolean[], gives
        // null and is left as it is. A second call on the same list returns null.
        boolean[] asFailedExpFiles = null;

        if ((exportListWithResults != null)
                && (exportListWithResults.size() > 0)) {
            Object obj = exportListWithResults.lastElement();

            if (obj instanceof boolean[]) {
                asFailedExpFiles = (boolean[]) obj;
                exportListWithResults.removeElement(obj);
            }
        }

        return asFailedExpFiles;
    }

    /**
     * get failed exports message
     */
    public static String getExportFailedMsg(Vector exportListWithResults) {
        // Because it goes through getExportFailedIDs, this also strips the flags from the vector;
        // run relies on that before downloading.
        return getExportFailedMsg(getExportFailedIDs(exportListWithResults));
    }

    /**
     * Eight quoted messages, one per format index of the failure flags from getExportList (0 RST
     * through 7 XML). They are built once from JCliResource when the class loads.
     */
    private static String[] saFailExpMsg = new String[]{
            "\"" + JCliResource.getMessage("CS_MSG_118") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_119") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_120") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_121") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_122") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_123") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_129") + "\"",
            "\"" + JCliResource.getMessage("CS_MSG_146") + "\""
    };

    /**
     * get failed exports message according the pass failed exports message
     *
     * @param asFailedExpFiles a boolean value array to identify whether the export is success. true: failed
     * @return failed exports message, or null if none failed
     */
    public static String getExportFailedMsg(boolean[] asFailedExpFiles) {
        // Joins the quoted message of every raised flag with ", ", then appends a space, the
        // CS_ERR_58 text and "!". For example, flags raised at 1 and 3 give the HTML and text
        // messages separated by a comma. A null array or no raised flag returns null. The array
        // must not be longer than saFailExpMsg's 8 entries, or the indexing throws.
        if (asFailedExpFiles != null) {
            StringBuffer buff = new StringBuffer();
            boolean bFirst = true;
            boolean bFailed = false;

            for (int i = 0; i < asFailedExpFiles.length; i++) {
                if (asFailedExpFiles[i]) {
                    if (!bFirst) {
                        buff.append(", ");
                    } else {
                        bFirst = false;
                    }

                    buff.append(saFailExpMsg[i]);
                    bFailed = true;
                }
            }

            if (bFailed) {
                buff.append(" "
                        + JCliResource.getMessage("CS_ERR_58") + "!");
                return buff.toString();
            }
        }

        return null;
    }

    /**
     * Acts only when result is a temp-result address. Its query must have jrs.cmd equal to
     * jrs.wait_temp_result or jrs.get_temp_result, in any case, plus a jrs.file value. The server
     * is then asked to delete that file under the part before the '?'. Any other address, or one
     * without a '?' after its first character, does nothing.
     */
    private void deleteTempResult() {
        if (result == null) {
            return;
        }

        int pt = result.indexOf("?");

        if (pt > 0) {
            String report = result.substring(0, pt);
            Hashtable params = CSUtil
                    .parseQuery(result.substring(pt + 1));

            if (params != null) {
                String cmd = (String) params.get("jrs.cmd");

                if ((cmd != null)
                        && (cmd.equalsIgnoreCase("jrs.wait_temp_result") || cmd
                        .equalsIgnoreCase("jrs.get_temp_result"))) {
                    String tmpFile = (String) params.get("jrs.file");

                    if (tmpFile != null) {
                        BaseJRClient.deleteTempResult(null, report, tmpFile);
                    }
                }
            }
        }
    }

    /**
     * The server's temporary result is deleted while the result address is still held, before the
     * inherited exit runs.
     */
    protected void exit() {
        deleteTempResult();
        super.exit();
    }
}
