package jet.bean;

import com.mirevo.util.JRLog;

import guitools.DefaultButton;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.ExportEngine;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrintViewer_JDK14;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.export.xml.ExportToXML;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

public class JRResultViewer extends JPanel implements AdjustmentListener, JReportPrintListener, Externalizable, ActionListener{
    private JPanel buttonPanel = null;

    public static final int vOff = 0;

    public static final int vDebug = 1;

    public static final int vError = 4;

    public static final int LANDSCAPE = 0;

    public static final int PORTRAIT = 1;

    public static final int IE = 0;

    public static final int NETSCAPE = 1;

    private String reportName = "";

    private String loadReport = "no";

    private boolean showButton = false;

    private boolean resetStatusFlag = false;

    private String status = "No report load";

    private boolean statusRead = false;

    private String printStatus = "No print job";

    private Thread loaderThread = null;

    private int imageType = 0;

    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    private JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);

    private DefaultButton firstButton;

    private DefaultButton prevButton;

    private DefaultButton nextButton;

    private DefaultButton lastButton;

    private JReportRunnerViewerHolder viewerHolder = null;
    
    private Communicator communicator = null;

    private Communicator nextCommunicator = null;

    private static JFrame printFrame = null;

    private Vector htmlFiles;

    private Vector xlsFiles;

    private Vector rtfFiles;

    private Vector xmlFiles;

    private Vector clickActionListeners = null;

    private RandomInputable randomInput = null;

    private RSTLoadControler loadControler = null;

    private int pageOrientation = -1;

    private InputStream inputStream;

    private boolean streamHtmlMode = false;

    private boolean scrollbarsEnabled = true;

    /**
     * <p>Returns true if there are scrollbars attached to ths container.
     *
     * @return   Value of property scrollbarsEnabled.
     *
     */
    public boolean hasScrollbars() {
        return scrollbarsEnabled;
    }

    /**
     * <p>Returns true if there are scrollbars attached to ths container.
     *
     * @return   Value of property scrollbarsEnabled.
     *
     */
    public boolean getScrollbars() {
        return scrollbarsEnabled;
    }

    /**
     * <p>Attach or detaches scrollbars from this container.
     *
     * @param show  Value of property scrollbarsEnabled.
     *
     */
    public void setScrollbars(boolean show) {
        scrollbarsEnabled = show;

        if (scrollbarsEnabled) {
            if (horizontalScrollBar.getParent() == null) {
                add(horizontalScrollBar, BorderLayout.SOUTH);
                add(verticalScrollBar, BorderLayout.EAST);
            }
        } else if (horizontalScrollBar.getParent() != null) {
            remove(horizontalScrollBar);
            remove(verticalScrollBar);
        }
    }

    /**
     * Detects if the stream is zip stream.
     * 
     * @param stream the stream to be test
     * @return true if the stream is a zipped stream, false otherwise
     */
    public boolean isZipStream(InputStream stream) {
        try {
            if (stream == null) {
                return false;
            }

            // Checks only the first two bytes, 0x50 then 0x4b ('P','K'), which open every zip
            // local file header. Those bytes are consumed, so the caller must reset or reopen the
            // stream before reading it again.
            if (stream.read() != 0x50) {
                return false;
            }

            if (stream.read() != 0x4b) {
                return false;
            }
        } catch (IOException e) {
            // A read failure counts as "not zip" rather than propagating, so callers cannot tell
            // an I/O error from a plain stream.
            return false;
        }

        return true;
    }

    /**
     * The <code>ButtonJPanel</code> is the JPanel which wraps
     * the page navigation buttons.
     */
    class ButtonJPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        /**
         * @see java.awt.Component#getPreferredSize()
         */
        @Override
		public Dimension getPreferredSize() {
            return new Dimension(0, 30);
        }
    }

    /**
     * Constructs a JRResultViewer with no buttons and
     * no data.
     *
     */
    public JRResultViewer() {
        super();
        setSize(100, 150);

        setLayout(new BorderLayout());
        add(horizontalScrollBar, BorderLayout.SOUTH);
        add(verticalScrollBar, BorderLayout.EAST);

        horizontalScrollBar.setMaximum(0);
        verticalScrollBar.setMaximum(0);

        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * constructor
     *
     * @param showButtons boolean
     */
    public JRResultViewer(boolean showButtons) {
        this();

        if (showButtons) {
            buttonPanel = createButtonPanel();
            add(buttonPanel, BorderLayout.NORTH);
        }
    }

    /**
     * constructor
     *
     * @param showButtons boolean
     * @param comm Communicator
     */
    JRResultViewer(boolean showButtons, Communicator comm) {
        this(showButtons);
        communicator = comm;
    }

    /**
     * Creates and initializes a JPanel for the
     * page navigation buttons.
     *
     * @return  JPanel with the page navigation buttons.
     */
    private JPanel createButtonPanel() {
        buttonPanel = new ButtonJPanel();
        buttonPanel.setSize(200, 40);
        buttonPanel.setLayout(null);

        firstButton = new DefaultButton("|<");
        firstButton.setBounds(10, 5, 30, 20);
        firstButton.setActionCommand("first page");
        firstButton.setLabelAlignment(1);
        firstButton.addActionListener(this);
        firstButton.setEnabled(false);
        buttonPanel.add(firstButton);

        prevButton = new DefaultButton("<<");
        prevButton.setBounds(45, 5, 30, 20);
        prevButton.setActionCommand("prev page");
        prevButton.addActionListener(this);
        prevButton.setEnabled(false);
        prevButton.setLabelAlignment(4);
        buttonPanel.add(prevButton);

        nextButton = new DefaultButton(">>");
        nextButton.setBounds(80, 5, 30, 20);
        nextButton.setActionCommand("next page");
        nextButton.addActionListener(this);
        nextButton.setEnabled(false);
        nextButton.setLabelAlignment(4);
        buttonPanel.add(nextButton);

        lastButton = new DefaultButton(">|");
        lastButton.setBounds(115, 5, 30, 20);
        lastButton.setActionCommand("last page");
        lastButton.addActionListener(this);
        lastButton.setEnabled(false);
        lastButton.setLabelAlignment(4);
        buttonPanel.add(lastButton);

        return buttonPanel;
    }

    /**
     * Sets the data soruce for the report.
     *
     * @param r   data soruce.
     */
    public void setRandomInput(RandomInputable r) {
        this.randomInput = r;
    }

    /**
     * Sets the InputStream from where we will read the report serialized data.
     *
     * @param in InputStream
     * @param htmlMode  mode flag passed on to the RST loader.
     */
    public void setInputStream(InputStream in, boolean htmlMode) {
        inputStream = in;
        streamHtmlMode = htmlMode;
    }

    /**
     * Adds a listener for click actions of hyperlinks.
     *
     * @param cal ClickActionListener
     */
    public void addClickActionListener(ClickActionListener cal) {
        if (clickActionListeners == null) {
            clickActionListeners = new Vector(3);
        }

        clickActionListeners.addElement(cal);
    }
    
    /**
     * Sets path for the system to create temporary files.
     *
     * @param tp path for Server in which the program creat temporary files
     */
    public void setTempPath(String tp) {
        ReportEnv.temporaryPath = tp;

        if (!ReportEnv.temporaryPath.endsWith(File.separator))
            ReportEnv.temporaryPath += File.separator;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402901, ReportEnv.temporaryPath);
        }
    }

    /**
     * Gets path for the system to create temp files.
     *
     * @return path for Server to create temp files
     */
    public String getTempPath() {
        return ReportEnv.temporaryPath;
    }

    /**
     * Returns the report file that is loaded in current.
     *
     * @return   Value of property reportName.
     *
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * <p>Sets the report file to be loaded in.
     *
     * @param reportName  Value of property reportName.
     *
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Get the report Page Orientation.
     *
     * @return page orientation
     */
    public int getPageOrientation() {
        // Without a communicator the last computed orientation is returned, which is -1 until a
        // report has been loaded.
        if (communicator != null) {
            try {
                DataStream ds = (DataStream) communicator.getDataStream(0);
                Rectangle rect = readPageArea(ds);

                // A square page counts as portrait.
                if (rect.width > rect.height) {
                    pageOrientation = JRResultViewer.LANDSCAPE;
                } else {
                    pageOrientation = JRResultViewer.PORTRAIT;
                }
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402901);
                }
            }
        }

        return pageOrientation;
    }

    /**
     * Reads the page area bounds.
     * 
     * @param ds DataStream
     * @return page area rectangle
     * @throws Exception if an error occur
     */
    private Rectangle readPageArea(DataStream ds) throws Exception {
        Rectangle r = null;

        // Page area is always taken from page 1, so a report whose pages differ in size is laid
        // out by its first page.
        Rectangle _r = ds.getPage(1).getPageArea();
        // Returns a copy so callers may change width and height (as showReport and zoom do)
        // without altering the page's own rectangle.
        r = new Rectangle(_r.x, _r.y, _r.width, _r.height);

        return r;
    }

    /**
     * Sets Communicator.
     *
     * @param c Communicator
     */
    public void setCommunicator(Communicator c) {
        // Only stores the pending communicator; it takes effect on the next runReport, which swaps
        // it in and releases the old one.
        this.nextCommunicator = c;
    }

    /**
     * See if we are showing the navigation buttons.
     *
     * @return true if we are, otherwise false.
     */
    public boolean isShowButton() {
        return showButton;
    }

    /**
     * Set to false if you don't want to show the
     * navigation buttons.
     *
     * @param showButton boolean
     */
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;

        if (showButton) {
            if (buttonPanel == null) {
                buttonPanel = createButtonPanel();
                add(buttonPanel, BorderLayout.NORTH);
            }
        } else {
            if (buttonPanel != null) {
                remove(buttonPanel);
            }
            buttonPanel = null;
        }

        doLayout();
    }

    /**
     * Determines whether the report is loaded after initialization.
     *
     * @return String   Value of property loadReport.
     */
    public String getLoadReport() {
        return loadReport;
    }

    /**
     * Sets whether the report is loaded after initialization.
     *
     * @param loadReport String   Value of property loadReport.
     */
    public void setLoadReport(String loadReport) {
        // Any value other than "no" (case-insensitive) triggers an immediate load; the value is
        // kept only if that load ended with status "OK", so a failed load leaves the previous
        // value.
        if (loadReport.equalsIgnoreCase("no")) {
            this.loadReport = loadReport;
        } else {
            runReport();

            if ((status != null) && status.equals("OK")) {
                this.loadReport = loadReport;
            }
        }
    }

    /**
     * Sets that the print Job started.
     */
    public void printStart() {
        setEnabled(false);
        printStatus = "Busy";
    }

    /**
     * Sets that the print Job is over.
     */
    public void printEnd() {
        setEnabled(true);
        printStatus = "Ok";
    }

    /**
     * Print the report.
     *
     */
    public void printReport() {
        printReport(null, null, true, false, false);
    }

    /**
     * Print the report.
     *
     * @param printSettings PrintSettings
     * @param pageRange PageRange
     * @param showInfo If show a print info dialog or a print setup dialog before print.
     * @param printAll If print all the report.
     * @param collateEnable If enable collate function in printing setup dialog.
     */
    public void printReport(Object printSettings, Object pageRange,
        boolean showInfo, boolean printAll, boolean collateEnable) {
        printReport(printSettings, pageRange, showInfo, printAll, collateEnable,
            false);
    }

    /**
     * Print the report.
     *
     * @param printSettings PrintSettings
     * @param pageRange PageRange
     * @param showInfo If show a print info dialog or a print setup dialog before print.
     * @param printAll If print all the report.
     * @param collateEnable If enable collate function in printing setup dialog.
     * @param enablePrintToFile If enable print to file in printing setup dialog.
     */
    public void printReport(Object printSettings, Object pageRange,
        boolean showInfo, boolean printAll, boolean collateEnable,
        boolean enablePrintToFile) {
        printReport(printSettings, pageRange, showInfo, printAll, collateEnable,
            enablePrintToFile, null);
    }

    /**
     * Print the report.
     *
     * @param printSettings PrintSettings
     * @param pageRange PageRange
     * @param showInfo If show a print info dialog or a print setup dialog before print.
     * @param printAll If print all the report.
     * @param collateEnable If enable collate function in printing setup dialog.
     * @param enablePrintToFile If enable print to file in printing setup dialog.
     * @param printJobName jobName
     */
    public void printReport(Object printSettings, Object pageRange,
        boolean showInfo, boolean printAll, boolean collateEnable,
        boolean enablePrintToFile, String printJobName) {
        printReport(printSettings, pageRange, showInfo, printAll, collateEnable,
            enablePrintToFile, printJobName, null);
    }

    /**
     * Print the report.
     *
     * @param printSettings PrintSettings
     * @param pageRange PageRange
     * @param showInfo If show a print info dialog or a print setup dialog before print.
     * @param printAll If print all the report.
     * @param collateEnable If enable collate function in printing setup dialog.
     * @param enablePrintToFile If enable print to file in printing setup dialog.
     * @param printJobName set print job's name
     * @param jobName the job name
     */
    public void printReport(Object printSettings, Object pageRange,
        boolean showInfo, boolean printAll, boolean collateEnable,
        boolean enablePrintToFile, String printJobName, String jobName) {
        // Printing needs a loaded report; without a communicator the call does nothing and no
        // status changes.
        if (communicator != null) {
            // One hidden frame is shared by all viewers as the owner of print dialogs.
            if (printFrame == null) {
                printFrame = new JFrame();
            }

            // Makes the next getPrintStatus call report the current state instead of resetting it.
            statusRead = false;

            try {
                JReportSwingPrinter.printInSameProcess(printFrame, communicator,
                    printSettings, showInfo, pageRange, printAll, this,
                    collateEnable, false, enablePrintToFile, printJobName, jobName);
            } catch (Exception e) {
            }

            if (printFrame == null) {
                printFrame.dispose();
                printFrame = null;
            }
        }
    }

    /**
     * Print report to the given printers.
     *
     * @param printSettings PrinterJob or PrintRequestAttributeSet
     * @param showInfo If show a print info dialog or a print setup dialog before print
     * @param pageRange PageRanges or string
     * @param printAll If print all the report
     * @param printListener JReportPrintListener
     * @param copies Copies
     * @param printJobName set print job's name
     * @param printers printServices
     * @param jobName job name
     * @exception NoSuchPrintAttributeException
     */
    public void printReport(Object printSettings, boolean showInfo,
        Object pageRange, boolean printAll, JReportPrintListener printListener,
        int copies, String printJobName, Vector printers, String jobName)
        throws NoSuchPrintAttributeException {
        if (communicator != null) {
            if (printFrame == null) {
                printFrame = new JFrame();
            }

            statusRead = false;

            // Only a full-report print sets "printing"; other prints leave the status to the print
            // listener.
            if (printAll) {
                setPrintStatus();
            }

            try {
                JReportSwingPrinter.printInSameProcess(printFrame, communicator,
                    printSettings, showInfo, pageRange, printAll, printListener,
                    copies, false, true, printJobName, printers, jobName);
            } catch (NoClassDefFoundError ex) {
                JReportSwingPrintViewer_JDK12.print(printFrame, communicator,
                    null, true, null, printAll, null, false, true, printJobName);
            } catch (JRStopEngineException ex) {
            }
        }
    }

    /**
     * Print report to printers on JDK14(Java 1.4)
     *
     * @param showInfo If show a print info dialog or a print setup dialog before print
     * @param printAll If print all the report
     * @param printListener JReportPrintListener
     * @param printJobName set print job's name
     * @param jobName set print job's name
     * @param printers printServices
     * @param attributes printerAttributes
     * @exception NoSuchPrintAttributeException
     */
    public void printReportJDK14(boolean showInfo, boolean printAll,
        JReportPrintListener printListener, String printJobName,
        Vector printers, Vector attributes, String jobName)
        throws NoSuchPrintAttributeException {
        if (communicator != null) {
            if (printFrame == null) {
                printFrame = new JFrame();
            }

            statusRead = false;

            if (printAll) {
                setPrintStatus();
            }

            try {
                JReportSwingPrinter.printJDK14(printFrame, communicator,
                    showInfo, printAll, printListener, false, printJobName,
                    printers, attributes, jobName);
            } catch (NoClassDefFoundError ex) {
                JReportSwingPrintViewer_JDK12.print(printFrame, communicator,
                    null, true, null, printAll, null, false, true, printJobName);
            }
        }
    }

    /**
     * get all installed printers.
     * @return printers
     */
    public static Vector getAllPrinters() {
        Vector printers = new Vector();

        // On runtimes older than 1.4 the list stays empty rather than failing.
        if (JRResultViewer.isJava14OrLater()) {
            String[] allprinters = JReportSwingPrintViewer_JDK14.getAvailablePrinter();

            for (int i = 0; i < allprinters.length; i++) {
                printers.add(allprinters[i]);
            }
        }

        return printers;
    }

    /**
     * Test the java.version to see if the current jdk is 1.4 or later.
     * @return true if 1.4 or later, otherwise false
     */
    private static boolean isJava14OrLater() {
        // Compares version strings lexically against "1.4.0"; any string starting "1.4" or higher,
        // or a digit above 1, passes.
        String version = System.getProperty("java.version");
        // A property containing the word "version" is cut to start at that word before the
        // compare.
        int index = version.indexOf("version");

        if (index != -1) {
            version = version.substring(index);
        }

        return (version.compareTo("1.4.0") >= 0);
    }

    /**
     * Checks the print status.
     *
     * @return the print status, such as "No print job", "printing", "Busy", "Ok" or, once read, "No report load".
     */
    public String getPrintStatus() {
        // The status is reported once: after a non-busy status has been read, the next call resets
        // it to "No report load".
        if (statusRead) {
            printStatus = "No report load";
            statusRead = false;
        }

        // "Busy" is never marked as read, so it is repeated until printEnd sets "Ok".
        if (!(printStatus.equals("Busy"))) {
            statusRead = true;
        }

        return printStatus;
    }

    /**
     *   Sets the printStatus to "printing"
     *
     */
    public void setPrintStatus() {
        printStatus = "printing";
    }

    /**
     * Sets the viewport so that the view is translated in the opposite
     * direction by exactly the size of the scrollbar change.
     *
     * @param event AdjustmentEvent
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        // Scrollbar values are negated because moving the scrollbar right or down shifts the
        // report view left or up by the same pixel count.
        viewerHolder.scrolls(-horizontalScrollBar.getValue(),
            -verticalScrollBar.getValue());
    }

    /**
     * Detect if the component has been resized and sets the scroll bars appropriately.
     *
     * @param event AWTEvent
     */
    protected void processEvent(AWTEvent event) {
        super.processEvent(event);

        // Only resize events are handled, and only once a report holder exists; other events just
        // reach the base class.
        if ((event.getID() != ComponentEvent.COMPONENT_RESIZED) ||
            (viewerHolder == null)) {
            return;
        }

        Dimension dim = getSize();

        horizontalScrollBar.setVisibleAmount(dim.width);
        // Setting the value to itself lets the scrollbar clamp it into the new range after the
        // visible amount changed.
        horizontalScrollBar.setValue(horizontalScrollBar.getValue());

        verticalScrollBar.setVisibleAmount(dim.height);
        verticalScrollBar.setValue(verticalScrollBar.getValue());

        // One arrow click scrolls a tenth of the panel, e.g. 50 pixels on a 500-pixel-wide panel;
        // a panel under 10 pixels gets an increment of 0.
        horizontalScrollBar.setUnitIncrement(dim.width / 10);
        verticalScrollBar.setUnitIncrement(dim.height / 10);

        viewerHolder.scrolls(-horizontalScrollBar.getValue(),
            -verticalScrollBar.getValue());
    }

    /**
     * getter method
     *
     * @return depension
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * getter method
     *
     * @return depension
     */
    public Dimension getPreferredSize() {
        // Preferred size follows the current size, so layouts keep whatever size was set (100x150
        // by default).
        return getSize();
    }

    /**
     * Writes out the size and the current report name. 
     * This method is called when serializing.
     *
     * @param oo ObjectOutput
     * @exception IOException  an exception by I/O
     */
    public void writeExternal(ObjectOutput oo) throws IOException {
        // Field order here is the serialized format; readExternal must read the same four values
        // in the same order.
        oo.writeInt(getSize().width);
        oo.writeInt(getSize().height);
        oo.writeObject(reportName);
        oo.writeObject(loadReport);
    }

    /**
     * Reads in the size and the report name. 
     * This method is called when deserializing.
     *
     * @param oi ObjectInput
     * @exception IOException  an exception by I/O
     * @exception ClassNotFoundException  an exception by I/O
     */
    public void readExternal(ObjectInput oi)
        throws IOException, ClassNotFoundException {
        // Width is read before height, matching the order writeExternal writes them.
        setSize(oi.readInt(), oi.readInt());

        reportName = (String) oi.readObject();
        // Goes through setLoadReport rather than the field, so deserializing a viewer whose flag
        // was not "no" runs the report at once; reportName must therefore be restored first.
        setLoadReport((String) oi.readObject());
    }

    /**
     * Runs the report.
     */
    public void runReport() {
        if (JRLog.isTrace(4)) {
            long time = System.currentTimeMillis();
            JRLog.trace(4, 4402901, new Timestamp(time));
        }

        resetStatusFlag = false;
        status = "Busy";

        // A communicator handed in through setCommunicator takes priority over every other source,
        // but only when it differs from the one already shown; calling runReport twice with the
        // same one falls through to the later branches.
        if ((nextCommunicator != null) && (nextCommunicator != communicator)) {
            // communicator
            exit();
            communicator = nextCommunicator;

            try {
                showReport(communicator);
                status = "OK";
                repaint();
            } catch (Exception ex) {
                status = ex.getMessage();

                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
        } else if (inputStream != null) {
            // stream
            try {
                loadFromStream(inputStream);
                status = "OK";
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }

                status = ex.getMessage();

                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5402902);
                }
            }
        } else if (randomInput != null) {
            // randomInput
            try {
                loadFromRandomInput(randomInput);
                status = "OK";
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }

                status = ex.getMessage();

                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5402903);
                }
            }
        } else if ((reportName != null) && (reportName.length() != 0)) {
            if (new File(reportName).exists()) {
                // rst file
                try {
                    exit();

                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, 5402904);
                    }

                    loadControler = new RSTLoadControler(reportName);
                    communicator = loadCommunicator(loadControler);

                    showReport(communicator);

                    status = "OK";
                } catch (Exception ex) {
                    status = ex.getMessage();

                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }

                repaint();
            } else {
                status = "Cannot open the report result file \"" +
                    reportName + "\"!";
            }
        } else if (communicator != null) {
            try {
                showReport(communicator);
                status = "OK";
            } catch (Exception ex) {
                status = ex.getMessage();

                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }

            repaint();
        } else {
            status = "Communicator is null";
        }
    }

    /** 
     * load from RandomInput
     *
     * @param random RandomInputable
     * @return boolean
     * @throws Exception 
     */
    private boolean loadFromRandomInput(RandomInputable random)
        throws Exception {
        status = "Busy";
        boolean isRst = false;
        resetStatusFlag = false;
        communicator = loadCommunicator(new RSTLoadControler(random));

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402905);
        }

        showReport(communicator);

        return isRst;
    }

    /**
     * Load Communicator
     *
     * @param control RSTLoadControler
     * @return Communicator
     */
    private Communicator loadCommunicator(RSTLoadControler control) {
        try {
            control.openFile();

            Map infos = control.getReportInfos();
            Iterator it = infos.keySet().iterator();

            String rptName = null;
            String pageName = null;

            // Only the first key of the report map is used; with an empty map both names stay
            // null.
            if (it.hasNext()) {
                rptName = (String) it.next();

                // The "noReportSet" key means there is no named report, so no page name is looked
                // up.
                if (rptName.equals("noReportSet")) {
                    pageName = null;
                } else {
                    Vector v = (Vector) infos.get(rptName);

                    if ((v != null) && (v.size() > 0)) {
                        String[] pageInfo = (String[]) v.get(0);
                        // The first entry of the page list names the page to open.
                        pageName = pageInfo[0];
                    }
                }
            }

            return control.getCommunicator(rptName, pageName);
        } catch (VersionException e) {
            if(JRLog.isError(2)) {
                JRLog.error(2, 2402902, e);
            }
            // On a version mismatch null is returned rather than thrown; the exports then return
            // false, and showReport fails on the null communicator.
            return null;
        }
    }

    /**
     * load from inputStream
     *
     * @param in InputStreams
     * @return boolean
     * @throws Exception 
     */
    private boolean loadFromStream(InputStream in) throws Exception {
        status = "Busy";
        boolean isRst = false;
        resetStatusFlag = false;
        communicator = loadCommunicator(new RSTLoadControler(in, streamHtmlMode));

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402905);
        }

        showReport(communicator);

        return isRst;
    }

    /**
     * show Report
     *
     * @param c Communicator
     * @throws Exception 
     */
    private void showReport(Communicator c) throws Exception {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402906);
        }

        // Only the first data stream of the communicator is displayed.
        DataStream ds = (DataStream) c.getDataStream(0);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402907);
        }

        JReportViewer v = new JReportViewer(ds);

        // Listeners registered before the load are copied onto each new viewer; ones added
        // afterwards reach only the next loaded report.
        if (clickActionListeners != null) {
            for (int i = 0; i < clickActionListeners.size(); i++) {
                v.addClickActionListener((ClickActionListener) clickActionListeners.elementAt(
                        i));
            }
        }

        Rectangle r = readPageArea(ds);

        Rectangle drawBounds = new Rectangle(r.x, r.y, r.width, r.height);
        // The page area is in report units; the scrollbar ranges and the holder bounds need
        // pixels.
        drawBounds.width = Unit.convertUnitToPixel(drawBounds.width);
        drawBounds.height = Unit.convertUnitToPixel(drawBounds.height);

        // A previously shown holder is removed so the CENTER slot holds only the new one.
        if (viewerHolder != null) {
            remove(viewerHolder);
        }

        viewerHolder = new JReportRunnerViewerHolder();
        viewerHolder.setBounds(0, 0, drawBounds.width, drawBounds.height);
        viewerHolder.addViewer(v);
        v.setUsingThread(false);

        add(viewerHolder, BorderLayout.CENTER);

        // Layout must run before getSize so the scrollbars below are sized for the current panel.
        doLayout();

        Dimension dim = getSize();

        horizontalScrollBar.setBlockIncrement(dim.width);
        verticalScrollBar.setBlockIncrement(dim.height);

        // Value 0, visible amount = panel size, range 0 to page size in pixels; a page smaller
        // than the panel gives no room to scroll.
        horizontalScrollBar.setValues(0, dim.width, 0, drawBounds.width);
        verticalScrollBar.setValues(0, dim.height, 0, drawBounds.height);

        horizontalScrollBar.setUnitIncrement(dim.width / 10);
        verticalScrollBar.setUnitIncrement(dim.height / 10);

        // Listeners are added on every load and never removed, so after several loads each scroll
        // event reaches this viewer more than once.
        horizontalScrollBar.addAdjustmentListener(this);
        verticalScrollBar.addAdjustmentListener(this);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402908);
        }

        v.firstViewReport(0, 0, drawBounds.width, drawBounds.height);

        // The buttons are set from the first page state, since the viewer just jumped to it.
        updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
        
        status = "OK";
    }

    /**
     * get default file name whick is equal to the rpt file without file ext.
     * 
     * @return new file
     */
    private String defaultBaseName() {
        File f = new File(reportName);
        String basename = f.getName();

        // Strips the extension only when the path ends with its own file name, e.g.
        // "dir/sales.rst" gives "sales"; a name without a dot is used as is.
        if (!basename.equals("") && reportName.endsWith(basename)) {
            int i = basename.lastIndexOf(".");

            if (i != -1) {
                basename = Env.delXMLExt(basename);
                // Cuts at the dot position found before delXMLExt ran, so the result depends on
                // that index still fitting the shortened name.
                basename = basename.substring(0, i);
            }
        }

        return basename;
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target HTML format file.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToHtml(String filename) {
        return exportToHtml(filename, false, true, false, true, true, true, 0);
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target HTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToHtml(String filename, boolean exportAppletChart,
        boolean exportToMultiFiles, boolean encodedFilename,
        boolean hasHyperlink, boolean hasPageNumber, boolean asbolutFont,
        int browserType) {
        return exportToHtml(filename, exportAppletChart, exportToMultiFiles,
            encodedFilename, hasHyperlink, hasPageNumber, asbolutFont,
            browserType, false);
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target HTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToHtml(String filename, boolean exportAppletChart,
        boolean exportToMultiFiles, boolean encodedFilename,
        boolean hasHyperlink, boolean hasPageNumber, boolean asbolutFont,
        int browserType, boolean exportToDrillFile) {
        if (communicator != null) {
            // An empty file name defaults to the report's base name plus ".html" in the working
            // directory.
            if (filename.equals("")) {
                filename = defaultBaseName();
                filename += ".html";
            }

            return exportHtmlWithParams(communicator, filename, exportAppletChart,
                exportToMultiFiles, encodedFilename, hasHyperlink,
                hasPageNumber, asbolutFont, browserType, exportToDrillFile, false, -1);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param rstfilename the RST file name.
     * @param htmlfilename Target HTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @param deleteMargin whether to delete the margin.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToHtml(String rstfilename, String htmlfilename,
        boolean exportAppletChart, boolean exportToMultiFiles,
        boolean encodedFilename, boolean hasHyperlink, boolean hasPageNumber,
        boolean asbolutFont, int browserType, boolean exportToDrillFile,
        boolean deleteMargin) {
        return exportToHtml(rstfilename, htmlfilename, exportAppletChart,
            exportToMultiFiles, encodedFilename, hasHyperlink, hasPageNumber,
            asbolutFont, browserType, exportToDrillFile, deleteMargin, -1);
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param rstfilename the RST file name.
     * @param htmlfilename Target HTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @param deleteMargin whether to delete the margin.
     * @param resolution the resolution value.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToHtml(String rstfilename, String htmlfilename,
        boolean exportAppletChart, boolean exportToMultiFiles,
        boolean encodedFilename, boolean hasHyperlink, boolean hasPageNumber,
        boolean asbolutFont, int browserType, boolean exportToDrillFile,
        boolean deleteMargin, int resolution) {
        try {
            // Exports from a separately loaded RST file without touching the report shown here;
            // its memory is released afterwards.
            Communicator c = loadCommunicator(new RSTLoadControler(rstfilename));

            if (c == null) {
                status = "can not get communicator from rst file";

                return false;
            }

            boolean isokay = exportHtmlWithParams(c, htmlfilename,
                    exportAppletChart, exportToMultiFiles, encodedFilename,
                    hasHyperlink, hasPageNumber, asbolutFont, browserType,
                    exportToDrillFile, deleteMargin, resolution);

            // Memory is only cleared on success; an IOException skips it.
            c.clearMem();
            status = "Export OK";

            return isokay;
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }

            status = "can not get communicator from rst file";

            return false;
        }
    }

    /**
     * Sets the image type to be exported.
     *
     * @param imageType JPEG,GIF
     */
    public void setHtmlImageType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param destFileName Target HTML format file.
     * @param param HTML parameter which is used to contain all of parameters that are needed in the 
     *        corresponding HTML export engine.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToHtml(String destFileName, HtmlParameter param) {
        if (communicator != null) {
            return exportHtml(communicator, destFileName, param);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * Export the current report to an HTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToHtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param c data stream set.
     * @param destFileName Target HTML format file.
     * @param param HTML parameter which is used to contain all of parameters that are needed in the 
     *        corresponding HTML export engine.
     * @return is Export to Htmlfile correctly.
     */
    private boolean exportHtml(Communicator c, String destFileName,
        HtmlParameter param) {
        boolean result = false;

        try {
            if (destFileName.equals("")) {
                destFileName = defaultBaseName();
                destFileName += ".html";
            }

            File f = new File(destFileName);
            String shortFilename = f.getName();
            String path = resolveParentPath(destFileName);

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402910, new Object[] { path, shortFilename });
            }

            // The list of written files is kept so getAllHtmlFile can return every page file from
            // a multi-file export.
            List urls = ExportEngine.exportToHtmlFile(c, destFileName, param, null);
            htmlFiles = new Vector(urls);
            status = "Export ok!";
            resetStatusFlag = false;
            result = true;
        } catch (Exception ex) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * Export the report to html.
     * <p/>
     * In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param c data stream set.
     * @param destFileName Target HTML format file.
     * @param exportAppletWithChart export to JAVA applet chart.
     * @param exportToMultipleFiles export to multiple HTML file.
     * @param exportFileNameWithDrillDownTarget whether to encode the file name or not.
     * @param exportHyperlink whether to export hyperlinks or not.
     * @param exportPageNumber whether to export page number or not.
     * @param exportFontSizeInAbsolute whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportPageAsDrillDownTarget whether to export the drill down to multiple HTML file.
     * @param removePageMargin whether to delete the margine.
     * @param resolution resolution value.
     * @return is Export to Htmlfile correctly.
     */
    private boolean exportHtmlWithParams(Communicator c,
        String destFileName, boolean exportAppletWithChart,
        boolean exportToMultipleFiles,
        boolean exportFileNameWithDrillDownTarget, boolean exportHyperlink,
        boolean exportPageNumber, boolean exportFontSizeInAbsolute,
        int browserType, boolean exportPageAsDrillDownTarget,
        boolean removePageMargin, int resolution) {
        HtmlParameter param = new HtmlParameter();
        param.setIsExportAppletChart(exportAppletWithChart);
        param.setIsExportToMultiFiles(exportToMultipleFiles);
        param.setIsIncludeDrillDownFile(exportPageAsDrillDownTarget);
        param.setIsNoMargin(removePageMargin);
        param.setExportImageType(imageType);
        param.setHasHyperlink(exportHyperlink);
        param.setHasPageNumber(exportPageNumber);
        param.setIsAbsoluteFontSize(exportFontSizeInAbsolute);
        param.setBrowserType(browserType);
        param.setResolution(resolution);

        return exportHtml(c, destFileName, param);
    }

    /**
     * get all exported HTML files.
     *
     * @return Vector all html file.
     */
    public Vector getAllHtmlFile() {
        return htmlFiles;
    }

    /**
     * Export the current report to a DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDHTMLFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param rstfilename the RST file name.
     * @param htmlfilename Target HTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @param deleteMargin whether to delete the margine.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToDhtml(String rstfilename, String htmlfilename,
        boolean exportAppletChart, boolean exportToMultiFiles,
        boolean encodedFilename, boolean hasHyperlink, boolean hasPageNumber,
        boolean asbolutFont, int browserType, boolean exportToDrillFile,
        boolean deleteMargin) {
        try {
            Communicator c = loadCommunicator(new RSTLoadControler(rstfilename));

            if (c == null) {
                return false;
            }

            boolean isokay = exportDhtmlFile(c, htmlfilename, exportAppletChart,
                    exportToMultiFiles, encodedFilename, hasHyperlink,
                    hasPageNumber, asbolutFont, browserType, exportToDrillFile,
                    deleteMargin, -1);

            c.clearMem();

            return isokay;
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }

            return false;
        }
    }

    /**
     * Export the current report to an DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDhtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target DHTML format file.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToDhtml(String filename) {
        return exportToDhtml(filename, false, true, false, true, true, true, 0);
    }

    /**
     * Export the current report to an DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDhtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target DHTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToDhtml(String filename, boolean exportAppletChart,
        boolean exportToMultiFiles, boolean encodedFilename,
        boolean hasHyperlink, boolean hasPageNumber, boolean asbolutFont,
        int browserType) {
        return exportToDhtml(filename, exportAppletChart, exportToMultiFiles,
            encodedFilename, hasHyperlink, hasPageNumber, asbolutFont,
            browserType, false);
    }

    /**
     * Export the current report to an DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDhtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target DHTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToDhtml(String filename, boolean exportAppletChart,
        boolean exportToMultiFiles, boolean encodedFilename,
        boolean hasHyperlink, boolean hasPageNumber, boolean asbolutFont,
        int browserType, boolean exportToDrillFile) {
        return exportToDhtml(filename, exportAppletChart, exportToMultiFiles,
            encodedFilename, hasHyperlink, hasPageNumber, asbolutFont,
            browserType, exportToDrillFile, false);
    }

    /**
     * Export the current report to an DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDhtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target DHTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @param deleteMargin whether to delete the margin.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToDhtml(String filename, boolean exportAppletChart,
        boolean exportToMultiFiles, boolean encodedFilename,
        boolean hasHyperlink, boolean hasPageNumber, boolean asbolutFont,
        int browserType, boolean exportToDrillFile, boolean deleteMargin) {
        return exportToDhtml(filename, exportAppletChart, exportToMultiFiles,
            encodedFilename, hasHyperlink, hasPageNumber, asbolutFont,
            browserType, exportToDrillFile, deleteMargin, -1);
    }

    /**
     * Export the current report to an DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDhtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target DHTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @param deleteMargine whether to delete the margine.
     * @param resolution resolution value.
     * @return is Export to Htmlfile correctly.
     */
    public boolean exportToDhtml(String filename, boolean exportAppletChart,
        boolean exportToMultiFiles, boolean encodedFilename,
        boolean hasHyperlink, boolean hasPageNumber, boolean asbolutFont,
        int browserType, boolean exportToDrillFile, boolean deleteMargine,
        int resolution) {
        boolean isokay = false;

        if (communicator != null) {
            isokay = exportDhtmlFile(communicator, filename, exportAppletChart,
                    exportToMultiFiles, encodedFilename, hasHyperlink,
                    hasPageNumber, asbolutFont, browserType, exportToDrillFile,
                    deleteMargine, resolution);
        } else {
            status = "communicator is null";
        }

        return isokay;
    }

    /**
     * Export the current report to an DHTML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToDhtmlFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param c data stream set.
     * @param htmlfilename Target DHTML format file.
     * @param exportAppletChart export to JAVA applet chart.
     * @param exportToMultiFiles export to multiple HTML file.
     * @param encodedFilename whether to encode the file name or not.
     * @param hasHyperlink whether to export hyperlinks or not.
     * @param hasPageNumber whether to export page number or not.
     * @param asbolutFont whether to use absolute font or not.
     * @param browserType the browser type will be the viewer.
     * @param exportToDrillFile whether to export the drill down to multiple HTML file.
     * @param deleteMargine whether to delete the margine.
     * @param resolution resolution value.
     * @return is Export to Htmlfile correctly.
     */
    private boolean exportDhtmlFile(Communicator c, String htmlfilename,
        boolean exportAppletChart, boolean exportToMultiFiles,
        boolean encodedFilename, boolean hasHyperlink, boolean hasPageNumber,
        boolean asbolutFont, int browserType, boolean exportToDrillFile,
        boolean deleteMargine, int resolution) {
        boolean result = false;

        try {
            // Unlike the HTML path, an empty name gets no extension added here.
            if (htmlfilename.equals("")) {
                htmlfilename = defaultBaseName();
            }

            resetStatusFlag = false;

            File f = new File(htmlfilename);
            String shortFilename = f.getName();
            String path = resolveParentPath(htmlfilename);

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402910, new Object[] { path, shortFilename });
            }

            HtmlParameter param = new HtmlParameter();
            param.setIsExportAppletChart(exportAppletChart);
            param.setIsExportToMultiFiles(exportToMultiFiles);
            param.setIsIncludeDrillDownFile(exportToDrillFile);
            param.setIsNoMargin(deleteMargine);
            param.setExportImageType(imageType);
            param.setHasHyperlink(hasHyperlink);
            param.setHasPageNumber(hasPageNumber);
            param.setIsAbsoluteFontSize(asbolutFont);
            param.setBrowserType(browserType);
            param.setResolution(resolution);

            // The page title is the report file name without a ".cls" or ".rpt" suffix, e.g.
            // "reports/sales.rpt" gives "sales".
            String title = new File(reportName).getName();

            if (title.lastIndexOf(".cls") != -1) {
                title = title.substring(0, title.lastIndexOf(".cls"));
            } else if (title.lastIndexOf(".rpt") != -1) {
                title = title.substring(0, title.lastIndexOf(".rpt"));
            }

            // Drops any directory part left in the title.
            title = (title.lastIndexOf(File.separatorChar) != -1)
                ? title.substring(title.lastIndexOf(File.separatorChar) + 1,
                    title.length()) : title;
            param.setTitle(title);

            List urls = ExportEngine.exportToHtmlFile(c, htmlfilename, param, null);
            htmlFiles = new Vector(urls);

            status = "OK";
            result = true;
        } catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * Resolve the parent path.
     * 
     * @param filename the file name
     * @return the parent path
     */
    private String resolveParentPath(String filename) {
        File f = new File(filename);
        String path = null;

        // When the name ends with its own file component the parent directory is used; if there is
        // none, the working directory is returned.
        if (filename.endsWith(f.getName())) {
            path = f.getParent();
        } else {
            path = f.getParent() + File.separator + f.getName();
        }

        if (path != null) {
            return path;
        } else {
            return System.getProperty("user.dir");
        }
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename) {
        return exportToPdf(filename, false);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param deleteMargin whether to delete the margine.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, boolean deleteMargin) {
        return exportToPdf(filename, deleteMargin, false);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param deleteMargin whether to delete the margine.
     * @param isSimPrintMode whether to simulate the print mode.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, boolean deleteMargin,
        boolean isSimPrintMode) {
        return exportToPdf(filename, deleteMargin, isSimPrintMode, true);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param deleteMargin whether to delete the margine.
     * @param isSimPrintMode whether to simulate the print mode.
     * @param enableCompresses whether to enable the compress or not.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, boolean deleteMargin,
        boolean isSimPrintMode, boolean enableCompresses) {
        // Compression on maps to ratio 20 and off to -1.
        return exportToPdf(filename, deleteMargin, isSimPrintMode,
            enableCompresses ? 20 : -1, false);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param deleteMargin whether to delete the margine.
     * @param isSimPrintMode whether to simulate the print mode.
     * @param imageCompressRatio the image compress ratio.
     * @param enableOptimize whether to enable the optimize option.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, boolean deleteMargin,
        boolean isSimPrintMode, int imageCompressRatio, boolean enableOptimize) {
        return exportToPdf(filename, deleteMargin, isSimPrintMode,
            imageCompressRatio, enableOptimize, false, false);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param deleteMargin whether to delete the margine.
     * @param isSimPrintMode whether to simulate the print mode.
     * @param imageCompressRatio the image compress ratio.
     * @param enableOptimize whether to enable the optimize options.
     * @param exportTOC whether to export the Table Of Content.
     * @param exportDrillLink whether to export drill down.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, boolean deleteMargin,
        boolean isSimPrintMode, int imageCompressRatio, boolean enableOptimize,
        boolean exportTOC, boolean exportDrillLink) {
        return exportToPdf(filename, deleteMargin, isSimPrintMode,
            imageCompressRatio, enableOptimize, exportTOC, exportDrillLink, null);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param deleteMargin whether to delete the margine.
     * @param isSimPrintMode whether to simulate the print mode.
     * @param imageCompressRatio the image compress ratio.
     * @param enableOptimize whether to enable the optimize options.
     * @param exportTOC whether to export the Table Of Content.
     * @param exportDrillLink whether to export drill down.
     * @param password the password for PDF.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, boolean deleteMargin,
        boolean isSimPrintMode, int imageCompressRatio, boolean enableOptimize,
        boolean exportTOC, boolean exportDrillLink, String password) {
        PDFParameter param = new PDFParameter();
        param.setNoMargin(deleteMargin);
        param.setIsSimPrintMode(isSimPrintMode);
        param.setImageCompressRatio(imageCompressRatio);
        param.setToc(exportTOC);
        param.setDrill(exportDrillLink);

        // The password is set only when one is given, so the parameter keeps its default
        // otherwise.
        if (password != null) {
            param.setPassword(password);
        }

        return exportToPdf(filename, param);
    }

    /**
     * Export the current report to an PDF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPdfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PDF format file.
     * @param param PDF parameter which is used to contain all of parameters that are needed in the 
     *        corresponding PDF export engine.
     * @return is Export to PDFfile correctly.
     */
    public boolean exportToPdf(String filename, PDFParameter param) {
        if (communicator != null) {
            return exportPdf(communicator, filename, param);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * exportPdf
     *
     * @param c Communicator
     * @param filename filename
     * @param param PDFParameter
     * @return result
     */
    private boolean exportPdf(Communicator c, String filename,
        PDFParameter param) {
        boolean result = false;

        try {
            if (filename.equals("")) {
                filename = defaultBaseName();
                filename += ".pdf";
            }

            ExportEngine.exportToPDFFile(c, filename, param, null);
            status = "Export ok!";
            resetStatusFlag = false;
            result = true;
        } catch (ExpException e) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (Exception ex) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param udchWidth charater width under Unicode.
     * @param udchHeight chareater height under Unicode.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        int udchWidth, int udchHeight) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setUDCHWidth(udchWidth);
        para.setUDCHHeight(udchHeight);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param udchWidth charater width under Unicode.
     * @param udchHeight chareater height under Unicode.
     * @param enableCompresses whether to enable the compress function.
     * @param resolution resolution value.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        int udchWidth, int udchHeight, boolean enableCompresses, int resolution) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setUDCHWidth(udchWidth);
        para.setUDCHHeight(udchHeight);
        para.setCompress(enableCompresses);
        para.setResolution(resolution);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param isRepeat whether the export file will only once for each output line.
     * @param delimiter delimiter.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        boolean isRepeat, char delimiter) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setRepeat(isRepeat);
        para.setDelimiter(delimiter);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param isRepeat whether the export file will only once for each output line.
     * @param delimiter delimiter.
     * @param enableCompresses whether to enable the compress function.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        boolean isRepeat, char delimiter, boolean enableCompresses) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setRepeat(isRepeat);
        para.setDelimiter(delimiter);
        para.setCompress(enableCompresses);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param isRepeat whether the export file will only once for each output line.
     * @param delimiter delimiter.
     * @param enableCompresses whether to enable the compress function.
     * @param isQuotedString whether to use the "" for all the string fiedld.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        boolean isRepeat, char delimiter, boolean enableCompresses,
        boolean isQuotedString) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setRepeat(isRepeat);
        para.setDelimiter(delimiter);
        para.setCompress(enableCompresses);
        para.setUseQuoteMark(isQuotedString);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param udchWidth charater width under Unicode.
     * @param udchHeight charater height under Unicode.
     * @param enableCompresses whethre to enable the compress function.
     * @param resolution resolution value.
     * @param isQuotedString whether to use the "" for all the string fiedld.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        int udchWidth, int udchHeight, boolean enableCompresses,
        int resolution, boolean isQuotedString) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setUDCHWidth(udchWidth);
        para.setUDCHHeight(udchHeight);
        para.setCompress(enableCompresses);
        para.setResolution(resolution);
        para.setUseQuoteMark(isQuotedString);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param isRepeat whether the export file will only once for each output line.
     * @param delimiter delimiter.
     * @param udchWidth charater width under Unicode.
     * @param udchHeight charater height under Unicode.
     * @param enableCompresses whethre to enable the compress function.
     * @param resolution resolution value.
     * @param isQuotedString whether to use the "" for all the string fiedld.
     * @param isExportHeaderFooter whether export the header and footer.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        boolean isRepeat, char delimiter, int udchWidth, int udchHeight,
        boolean enableCompresses, int resolution, boolean isQuotedString,
        boolean isExportHeaderFooter) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setRepeat(isRepeat);
        para.setDelimiter(delimiter);
        para.setUDCHWidth(udchWidth);
        para.setUDCHHeight(udchHeight);
        para.setCompress(enableCompresses);
        para.setResolution(resolution);
        para.setUseQuoteMark(isQuotedString);
        para.setHasHeadFoot(isExportHeaderFooter);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param isRepeat whether the export file will only once for each output line.
     * @param delimiter delimiter.
     * @param udchWidth charater width under Unicode.
     * @param udchHeight charater height under Unicode.
     * @param enableCompresses whethre to enable the compress function.
     * @param resolution resolution value.
     * @param isQuotedString whether to use the "" for all the string fiedld.
     * @param isExportHeaderFooter whether export the header and footer.
     * @param isForExcel  whether to generate the file that can be read by Excel 
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        boolean isRepeat, char delimiter, int udchWidth, int udchHeight,
        boolean enableCompresses, int resolution, boolean isQuotedString,
        boolean isExportHeaderFooter, boolean isForExcel) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setRepeat(isRepeat);
        para.setDelimiter(delimiter);
        para.setUDCHWidth(udchWidth);
        para.setUDCHHeight(udchHeight);
        para.setCompress(enableCompresses);
        para.setResolution(resolution);
        para.setUseQuoteMark(isQuotedString);
        para.setHasHeadFoot(isExportHeaderFooter);
        para.setForWinExport(isForExcel);

        return exportToText(filename, para);
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param isNormalText whether the export file will be the normal text format or the data text format.
     * @param isRepeat whether the export file will only once for each output line.
     * @param delimiter delimiter.
     * @param udchWidth charater width under Unicode.
     * @param udchHeight charater height under Unicode.
     * @param enableCompresses whethre to enable the compress function.
     * @param resolution resolution value.
     * @param isQuotedString whether to use the "" for all the string fiedld.
     * @param isExportHeaderFooter whether export the header and footer.
     * @param isForExcel  whether to generate the file that can be read by Excel 
     * @param noDelimiter whether using delimeter
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, boolean isNormalText,
        boolean isRepeat, char delimiter, int udchWidth, int udchHeight,
        boolean enableCompresses, int resolution, boolean isQuotedString,
        boolean isExportHeaderFooter, boolean isForExcel, boolean noDelimiter) {
        TextParameter para = new TextParameter();
        para.setNormalTextFile(isNormalText);
        para.setRepeat(isRepeat);

        // With noDelimiter the delimiter argument is ignored and the parameter's default is kept.
        if (!noDelimiter) {
            para.setDelimiter(delimiter);
        }

        para.setUDCHWidth(udchWidth);
        para.setUDCHHeight(udchHeight);
        para.setCompress(enableCompresses);
        para.setResolution(resolution);
        para.setUseQuoteMark(isQuotedString);
        para.setHasHeadFoot(isExportHeaderFooter);
        para.setForWinExport(isForExcel);

        return exportToText(filename, para);
    }

    /**
     * exportTextFile
     *
     * @param c Communicator
     * @param filename filename
     * @param para TextParameter
     * @return result
     */
    private boolean exportTextFile(Communicator c, String filename,
        TextParameter para) {
        boolean result = false;

        try {
            // An empty name defaults to the report's base name without an extension.
            if (filename.length() == 0) {
                filename = defaultBaseName();
            }

            ExportEngine.exportToTextFile(c, filename, para, null);
            status = "Export ok!";
            resetStatusFlag = false;
            result = true;
        } catch (ExpException e) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (Exception ex) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * Export the current report to an text format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToTextFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target text format file.
     * @param param The text parameter which is used to contain all of parameters that are needed in the 
     *        corresponding Text export engine.
     * @return is Export to Text file correctly.
     */
    public boolean exportToText(String filename, TextParameter param) {
        if (communicator != null) {
            return exportTextFile(communicator, filename, param);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * Export the current report to an PS format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPsFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PS format file.
     * @return is Export to PS file correctly.
     */
    public boolean exportToPS(String filename) {
        return exportToPS(filename, false);
    }

    /**
     * Export the current report to an PS format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPsFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PS format file.
     * @return is Export to PS file correctly.
     */
    public boolean exportToPS(String filename, boolean deleteMargin) {
        PSParameter param = new PSParameter();
        param.setNoMargin(deleteMargin);

        return exportToPS(filename, param);
    }

    /**
     * Export the current report to an PS format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToPsFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target PS format file.
     * @param param PS parameter which is used to contain all of parameters that are needed in the 
     *        corresponding PS export engine.
     * @return is Export to PS file correctly.
     */
    public boolean exportToPS(String filename, PSParameter param) {
        if (communicator != null) {
            return exportPsFile(communicator, filename, param);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * exportPsFile.
     *
     * @param c Communicator
     * @param filename filename
     * @param param PSParameter
     * @return result
     */
    private boolean exportPsFile(Communicator c, String filename, PSParameter param) {
        boolean result = false;

        try {
            // Only a null name gets the default here; an empty string is passed to the engine
            // unchanged.
            if (filename == null) {
                filename = defaultBaseName();
            }

            resetStatusFlag = false;

            ExportEngine.exportToPsFile(c, filename, param, null);
            result = true;
            status = "OK";
        } catch (ExpException ex) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        } catch (Exception ex) {
            status = "error";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * Export the current report to an RTF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToRtfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target RTF format file.
     * @return is Export to RTF file correctly.
     */
    public boolean exportToRtf(String filename) {
        return exportToRtf(filename, false);
    }

    /**
     * Export the current report to an RTF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToRtfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target RTF format file.
     * @param deleteMargin  whether to delete the margin.
     * @return is Export to RTF file correctly.
     */
    public boolean exportToRtf(String filename, boolean deleteMargin) {
        RtfParameter param = new RtfParameter();
        param.setNoMargin(deleteMargin);

        // This overload skips the null communicator check that exportToRtf(String, RtfParameter)
        // makes.
        return exportRtfFile(communicator, filename, param);
    }

    /**
     * Export the current report to an RTF format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToRtfFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target RTF format file.
     * @param param RTF parameter which is used to contain all of parameters that are needed in the 
     *        corresponding RTF export engine.
     * @return is Export to RTF file correctly.
     */
    public boolean exportToRtf(String filename, RtfParameter param) {
        if (communicator != null) {
            return exportRtfFile(communicator, filename, param);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * exportRtfFile
     *
     * @param c Communicator
     * @param filename filename
     * @param param RtfParameter
     * @return result
     */
    private boolean exportRtfFile(Communicator c, String filename,
        RtfParameter param) {
        boolean result = false;

        try {
            resetStatusFlag = false;

            if (filename == null) {
                filename = defaultBaseName();
            }

            File f = new File(filename);
            String shortFilename = f.getName();
            String path = resolveParentPath(filename);

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402909, new Object[] { path, shortFilename });
            }

            List urls = ExportEngine.exportToRtfFile(c, filename, param, null);
            rtfFiles = new Vector(urls);
            status = "OK";
            result = true;
        } catch (ExpException ex) {
            status = "Error!";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        } catch (Exception ex) {
            status = "Error!";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * get all exported RTF files.
     *
     * @return rtfFiles
     */
    public Vector getAllRtfFile() {
        return rtfFiles;
    }

    /**
     * Export the current report to an Execel format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToExcelFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target Excel format file.
     * @return is Export to Excel file correctly.
     */
    public boolean exportToXls(String filename) {
        return exportToXls(filename, 0);
    }

    /**
     * Export the current report to an Execel format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToExcelFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target Excel format file.
     * @param warp Warpping flag
     * @return is Export to Excel file correctly.
     */
    public boolean exportToXls(String filename, int warp) {
        return exportToXls(filename, warp, false);
    }

    /**
     * Export the current report to an Execel format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToExcelFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target Excel format file.
     * @param warp Warpping flag
     * @param isBiff8 Biff8
     * @return is Export to Excel file correctly.
     */
    public boolean exportToXls(String filename, int warp, boolean isBiff8) {
        return exportToXls(filename, warp, isBiff8, 0);
    }

    /**
     * Export the current report to an Execel format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToExcelFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target Excel format file.
     * @param warp Warpping flag
     * @param isBiff8 Biff8
     * @param param param
     * @return is Export to Excel file correctly.
     */
    public boolean exportToXls(String filename, int warp, boolean isBiff8,
        int param) {
        ExcelParameter excelParameter = new ExcelParameter();
        excelParameter.setBiff8(isBiff8);
        excelParameter.setParam(param);
        excelParameter.setWordWrapType(warp);

        return exportToXls(filename, excelParameter);
    }

    /**
     * Export the current report to an Execel format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToExcelFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target Excel format file.
     * @param excelParameter Excel parameter which is used to contain all of parameters that are needed
     *        in the corresponding Excel export engine.
     * @return is Export to Excel file correctly.
     */
    public boolean exportToXls(String filename,
        ExcelParameter excelParameter) {
        if (communicator != null) {
            return exportExcelFile(communicator, filename, excelParameter);
        }

        status = "communicator is null";

        return false;
    }

    /**
     * Export the current report to an Execel format file.
     *
     * @param c Communicator
     * @param filename filename
     * @param excelParameter ExcelParameter
     * @return result
     */
    private boolean exportExcelFile(Communicator c, String filename,
        ExcelParameter excelParameter) {
        boolean result = false;

        try {
            // An empty name defaults to the report's base name plus ".xls".
            if (filename.length() == 0) {
                filename = defaultBaseName();
                filename += ".xls";
            }

            resetStatusFlag = false;

            File f = new File(filename);
            String shortFilename = f.getName();
            String path = resolveParentPath(filename);

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402911, new Object[] { path, shortFilename });
            }

            List urls = ExportEngine.exportToExcelFile(c, filename,
                    excelParameter, null);
            xlsFiles = new Vector(urls);
            status = "OK";
            result = true;
        } catch (ExpException e) {
            status = "Error!";

            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (Exception ex) {
            status = "Error!";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * get all exported XLS files.
     *
     * @return xlsFiles
     */
    public Vector getAllXlsFile() {
        return xlsFiles;
    }

    /**
     * Export the current report to an XML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToXMLFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target XML format file.
     * @param isOnlyData whether to export the data only format.
     * @param datafison the schema file
     * @return if Export the XML file correctly.
     */
    public boolean exportToXML(String filename, boolean isOnlyData,
        String datafison) {
        if (communicator != null) {
            if (filename.equals("")) {
                filename = defaultBaseName();
                filename += ".xml";
            }

            return exportXmlFile(communicator, filename, isOnlyData, datafison);
        }

        return false;
    }

    /**
     * Export the current report to an XML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToXMLFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target XML format file.
     * @param isOnlyData whether to export the data only format.
     * @return if Export the XML file correctly.
     */
    public boolean exportToXML(String filename, boolean isOnlyData) {
        return exportToXML(filename, isOnlyData, null);
    }

    /**
     * Export the current report to an XML format file.
     * <p/>
     * The export method is one kind of common method, we suggest you get access to the actual export
     * method such as exportToXMLFile. In order to archieve these export method you must define a
     * certain export parameter which is used to contain all of parameters that are needed in the 
     * corresponding export engine.
     * 
     * @param filename Target XML format file.
     * @param unusedFlag ignored
     * @param isOnlyData whether to export the data only format.
     * @return if Export the XML file correctly.
     */
    public boolean exportToXML(String filename, boolean unusedFlag,
        boolean isOnlyData) {
        return exportToXML(filename, isOnlyData);
    }

    /**
     * exportXmlFile
     *
     * @param c Communicator
     * @param filename filename
     * @param isOnlyData is only data
     * @param datafison the schema file
     * @return result
     */
    private boolean exportXmlFile(Communicator c, String filename,
        boolean isOnlyData, String datafison) {
        boolean result = false;

        try {
            resetStatusFlag = false;

            XmlParameter param = new XmlParameter();
            param.setOnlyData(isOnlyData);
            param.setSchemaFile(datafison);
            param.setXmlFileName(filename);

            xmlFiles = ExportToXML.export(c, param);

            if (JRLog.isTrace(4)) {
                JRLog.trace(2, 5402912, xmlFiles);
            }

            // This value is overwritten on the next line, so success is reported even when no XML
            // file was written.
            result = xmlFiles.size() > 0;

            status = "OK";
            result = true;
        } catch (Exception ex) {
            status = "Error!";

            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }

        return result;
    }

    /**
     * get all exported XML files.
     *
     * @return xmlFiles
     */
    public Vector getAllXMLFile() {
        return xmlFiles;
    }

    /**
     * Releases the loaded report and its viewer.
     */
    public void exit() {
        try {
            if (communicator != null) {
                // Waits for a running loader thread to finish before its data is released.
                if (loaderThread != null) {
                    try {
                        loaderThread.join();
                    } catch (InterruptedException ex) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, ex);
                        }
                    }
                }

                // Fonts and communicator memory are freed first, then the holder's component tree,
                // so nothing still on screen points at released data.
                FontSets.unloadAllFonts();
                communicator.clearMem();
                communicator = null;

                AwtTreeIterater.clearAwtTree(viewerHolder);
                remove(viewerHolder);

                if (viewerHolder != null) {
                    viewerHolder.clearMem();
                }

                viewerHolder = null;
            }

            // The load controller is cleared even when no communicator was loaded.
            if (loadControler != null) {
                loadControler.clear();
            }
        } catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }
    }

    /**
     * get current status
     *
     * @return status
     */
    public String getStatus() {
        // Same read-once rule as getPrintStatus: a reported status turns into "No report load" on
        // the next call.
        if (resetStatusFlag) {
            status = "No report load";
            resetStatusFlag = false;
        }
        
        // A null status, such as an exception without a message, is reported as an empty string.
        if(status == null) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402913);
            }
            status = "";
            resetStatusFlag = true;
        } else if (!status.equals("No Report Load")) {
            resetStatusFlag = true;
        }

        return status;
    }

    /**
     * Gets the number of the current page.
     * 
     * @return the page number of the current page
     */
    public int getCurrentPageNumber() {
        if (viewerHolder != null) {
            return viewerHolder.getCurrentPageNumber();
        }

        return -1;
    }

    /**
     * Gets the total number of pages in the report.
     *
     * @return the maximum page number for the current viewer
     */
    public int getTotalPageNumber() {
        if (viewerHolder != null) {
            return viewerHolder.getTotalPageNumber();
        }

        return -1;
    }

    /**
     * Shows the specified page in this report to be displayed.
     *
     * @param page Page should be shown
     * @return The new activated page number
     */
    public int gotoPage(int page) {
        if (viewerHolder != null) {
            try {
                page = viewerHolder.toPage(page);
                // After every page move the buttons are reset from the new position.
                updateNavigation(getCurrentPageNumber(), getTotalPageNumber());

                return page;
            } catch (JRStopEngineException e) {
                // A stopped engine is reported as page -1, the same as having no report.
                return -1;
            }
        }

        return -1;
    }

    /**
     * Shows the first page in this report to be displayed.
     *
     * @return the new activated page number
     */
    public String firstPage() {
        if (viewerHolder != null) {
            try {
                String str = viewerHolder.firstPage();
                updateNavigation(getCurrentPageNumber(), getTotalPageNumber());

                return str;
            } catch (JRStopEngineException e) {
                return "Be stoped!";
            }
        }

        return "No report load";
    }

    /**
     * Shows the previous page in this report to be displayed.
     *
     * @return the new activated page number
     */
    public String prevPage() {
        if (viewerHolder != null) {
            try {
                String str = viewerHolder.prevPage();
                updateNavigation(getCurrentPageNumber(), getTotalPageNumber());

                return str;
            } catch (JRStopEngineException e) {
                return "Be stoped!";
            }
        }

        return "No report load";
    }

    /**
     * Shows the next page in this report to be displayed.
     *
     * @return the new activated page number
     */
    public String nextPage() {
        if (viewerHolder != null) {
            try {
                String str = viewerHolder.nextPage();
                updateNavigation(getCurrentPageNumber(), getTotalPageNumber());

                return str;
            } catch (JRStopEngineException e) {
                return "Be stoped!";
            }
        }

        return "No report load";
    }

    /**
     * Shows the last page in this report to be displayed.
     *
     * @return the new activated page number
     */
    public String lastPage() {
        if (viewerHolder != null) {
            try {
                String str = viewerHolder.lastPage();
                updateNavigation(getCurrentPageNumber(), getTotalPageNumber());

                return str;
            } catch (JRStopEngineException e) {
                return "Be stoped!";
            }
        }

        return "No report load";
    }

    /**
     * Does nothing.
     */
    public void closeLog() {
    }

    /**
     * Sets the path for store the report templet.
     * 
     * @param tp the path for the system to find the report templet
     */
    public void setHomePath(String tp) {
        ReportEnv.homePath = tp;
    }

    /**
     * setShowInfoLevel.
     *
     * @param level int
     */
    public void setShowInfoLevel(int level) {
        JRLogger.setDebugLevel(level);
    }

    /**
     * Configures the log from the given file.
     * 
     * @param filename  the file name.
     * @return  true if succeeded, or false if not.
     */
    public boolean setLogFile(String filename) {
        return JRLoggingUtil.configLog(filename);
    }

    ////////////////////////////////
    // Implements ActionListener
    ////////////////////////////////

    /**
     * ActionPerformed.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("first page")) {
            firstPage();
        } else if (command.equals("last page")) {
            lastPage();
        } else if (command.equals("next page")) {
            nextPage();
        } else if (command.equals("prev page")) {
            prevPage();
        }
    }

    /**
     * saveAs.
     *
     * @return status
     */
    public String saveAs() {
        String status = "No report load";
        Container nowC = getParent();

        // Walks up to the enclosing Frame, which the file dialog needs as owner; without one
        // nothing is saved and "No report load" is returned.
        while ((nowC != null) && !(nowC instanceof Frame)) {
            nowC = nowC.getParent();
        }

        if (nowC != null) {
            FileDialog fileDialog = new FileDialog((Frame) nowC, "Save As...",
                    FileDialog.SAVE);
            fileDialog.setFile("*.rst");
            fileDialog.setVisible(true);

            String fileName = fileDialog.getFile();
            String path = fileDialog.getDirectory();

            if (fileName == null) {
                return "Cancel";
            }

            try {
                // Copies the loaded result file, bytes unchanged, to the chosen location.
                FileInputStream reader = new FileInputStream(reportName);
                FileOutputStream writer = new FileOutputStream(path + fileName);

                reader.transferTo(writer);

                reader.close();
                writer.close();
                status = "OK";
            } catch (FileNotFoundException ex1) {
                status = "Error: can not open file " + reportName;

                if (JRLog.isError(2)) {
                    JRLog.error(2, ex1);
                }
            } catch (IOException ex2) {
                status = "Error: can not save file " + path + fileName;

                if (JRLog.isError(2)) {
                    JRLog.error(2, ex2);
                }
            }
        }

        return status;
    }

    /**
     * Updates the button enabled or disabled.
     * 
     * @param currentPage current page
     * @param totalPage total page
     */
    private void updateNavigation(int currentPage, int totalPage) {
        // Buttons exist only when the panel was created with them shown.
        if (firstButton == null)
            return;

        // A single page disables all buttons. A total of -1 (no report) is not treated this way.
        if (totalPage == 1) {
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);

            return;
        }

        // Checked after the single-page case, so page 1 of a longer report enables only forward
        // moves.
        if (currentPage == 1) {
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
            lastButton.setEnabled(true);

            return;
        }

        if (currentPage == totalPage) {
            firstButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);

            return;
        }

        firstButton.setEnabled(true);
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
        lastButton.setEnabled(true);
    }
    
    /**
     * Zoom the report.
     * 
     * @param s the scale
     */
    public void zoom(int s) {
        if (communicator != null) {
            // The scale is a percentage of the screen resolution, e.g. 150 at 96 dpi gives 144.
            int resolution = (int) ((double) Unit.getResolution() * ((double) s / 100.0D));
            communicator.setResolution(resolution);

            JReportViewer pv = viewerHolder.getViewer();
            pv.setUsingThread(false);
            // The data stream is detached and reloaded so the viewer renders at the new
            // resolution.
            pv.setDataStream(null);
            pv.reload();

            try {
                DataStream ds = (DataStream) communicator.getDataStream(0);

                Rectangle drawBounds = null;

                try {
                    drawBounds = readPageArea(ds);
                } catch (Exception ex) {
                    // If the page area cannot be read, a fixed 597 by 842 unit page is assumed.
                    drawBounds = new Rectangle(0, 0, 597, 842);
                }

                drawBounds.width = Unit.convertUnitToPixel(drawBounds.width,
                        resolution);
                drawBounds.height = Unit.convertUnitToPixel(drawBounds.height,
                        resolution);

                pv.setSize(drawBounds.width, drawBounds.height);
                int oldX = horizontalScrollBar.getValue();
                int oldWidth = horizontalScrollBar.getMaximum();
                int oldY = verticalScrollBar.getValue();
                int oldHeight = verticalScrollBar.getMaximum();
                horizontalScrollBar.setMaximum(drawBounds.width);
                // The old scroll position is scaled by the ratio of new to old page size, and the
                // scrollbar then clamps the result to its new maximum.
                horizontalScrollBar.setValue((oldWidth == 0) ? 0
                    : (int) ((long) oldX * drawBounds.width / oldWidth));
                verticalScrollBar.setMaximum(drawBounds.height);
                verticalScrollBar.setValue((oldHeight == 0) ? 0
                    : (int) ((long) oldY * drawBounds.height / oldHeight));
            } catch (JRStopEngineException ex) {
            }
        }
    }
}
