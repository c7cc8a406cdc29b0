/*
 * Chooses which print viewer drives a report print and provides the table of paper names used for
 * media selection. The boolean printInSameProcess either picks the JDK 1.1 viewer or goes through
 * the versioned overload with JDK12; if that fails it retries once with the JDK 1.2 viewer
 * directly. The versioned overload dispatches on JDK11, JDK12 or JDK14, falling back from JDK14 to
 * the JDK 1.2 viewer on older runtimes. The runtime version checks compare the java.version system
 * property as text.
 */
package jet.export.print;

import com.mirevo.util.JRLog;

import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.datastream.Communicator;
import jet.util.JRInterruptedException;

public class JReportSwingPrinter {
    /**
     * Version codes for the int overload; any other value matches no case and prints nothing.
     */
    public static final int JDK11 = 0;
    public static final int JDK12 = 1;
    public static final int JDK14 = 2;

    /**
     * Prints the report using the Java API
     * <BR>If useJDK11 equals true, then it calls {@link JReportSwingPrintViewer_JDK11
     * JReportSwingPrintViewer_JDK11.print} method;
     */
    public static void printInSameProcess(JFrame f, Communicator comm, Object printJob,
            boolean showPrinterDialog, Object pf, boolean printDirectly,
            JReportPrintListener printListener, boolean useJDK11,
            boolean doLog, boolean showPage, String jobName, String docName) throws JRStopEngineException {
        // printJob and pf are typed as Object so that one signature serves both APIs. They are
        // cast to the type each viewer needs, so a mismatched type fails at the cast.
        if (useJDK11)
            JReportSwingPrintViewer_JDK11.print(f, comm, (PrintJob) printJob,
                    printDirectly, showPrinterDialog, doLog, showPage, jobName, docName);
        else {
            try {
                // Passes an empty media list and null job and document names; the JDK12 branch
                // does not use the media list.
                Vector v = new Vector();
                printInSameProcess(f, comm, printJob, showPrinterDialog, pf,
                        printDirectly, printListener, JDK12, doLog, showPage,
                        null, v, null);
            } catch (JRInterruptedException e) {
                // Interruptions are logged and rethrown, never retried.
                if (JRLog.isError(2)) {
                    JRLog.error(2,
                            "JReportSwingPrinter JRInterruptedException", e);
                }
                throw e;
            } catch (Exception e) {
                // Any other failure triggers one more attempt with the JDK 1.2 viewer, this time
                // passing jobName. That includes a RuntimeException the overload wrapped as
                // NoSuchPrintAttributeException. A failure in this retry propagates.
                JReportSwingPrintViewer_JDK12.print(f, comm,
                        (PrinterJob) printJob, showPrinterDialog, (PageFormat) pf,
                        printDirectly, printListener, doLog, showPage, jobName);
                if (JRLog.isTrace(5))
                    JRLog.trace(5, e);
            }
        }
    }

    public static void printInSameProcess(JFrame f, Communicator comm, Object printJob,
            boolean showPrinterDialog, Object pf, boolean printDirectly, 
          JReportPrintListener printListener, int version,
          boolean doLog, boolean showPage, String jobName, Vector mediaList,
          String docName) throws NoSuchPrintAttributeException, JRStopEngineException {
        // A RuntimeException from any branch is wrapped in NoSuchPrintAttributeException; checked
        // exceptions pass through unchanged.
        try {
                switch (version) {
                case JDK11:
                    JReportSwingPrintViewer_JDK11.print(f, comm, (PrintJob) printJob,
                            printDirectly, showPrinterDialog, doLog, showPage, jobName, docName);
                    break;
                case JDK12:
                    JReportSwingPrintViewer_JDK12.print(f, comm, (PrinterJob) printJob, showPrinterDialog,
                            (PageFormat) pf, printDirectly, printListener, doLog, showPage, jobName);
                    break;
                case JDK14:
                    // use JDK14
                    if (isJdk14OrLater()) {
                        Vector defaultMargins = new Vector();

                        JReportSwingPrintViewer_JDK14.setPagination(showPage);

                        // One default margin entry is built on each call and handed to printJDK14
                        // with the caller's media list.
                        defaultMargins.add(new CustomMediaMargin(7f, 7f, 7f, 7f, 1000));

                        printJDK14(f, comm, showPrinterDialog, printDirectly,
                                printListener, doLog, jobName, mediaList,
                                defaultMargins, docName);
                    } else
                        // use JDK12
                        JReportSwingPrintViewer_JDK12.print(f, comm, (PrinterJob) printJob, showPrinterDialog,
                                (PageFormat) pf, printDirectly, printListener, doLog, showPage, jobName);
                    break;
                }
        } catch (RuntimeException e) {
            throw new NoSuchPrintAttributeException(e);
        }
    }

    public static void printJDK14(JFrame f, Communicator comm,
            boolean showPrinterDialog, boolean printDirectly,
            JReportPrintListener printListener, boolean doLog, String jobName, 
            Vector mediaList, Vector defaultMargins, String docName)
            throws NoSuchPrintAttributeException {
        // The closing trace is written only when print_JDK14 returns normally; runtime failures
        // are wrapped and thrown instead.
        JRLog.trace(4, "print_JDK14 begin");
        try {
            JReportSwingPrintViewer_JDK14.print_JDK14(f, comm, showPrinterDialog,
                    printDirectly, printListener, doLog, jobName, mediaList,
                    defaultMargins, docName);
        } catch (RuntimeException e) {
            throw new NoSuchPrintAttributeException(e);
        }
        JRLog.trace(4, "print_JDK14 return");
    }

    /**
     * Compares as text, not as numbers. "1.8.0_292" beats "1.4.0" at the third character ('8' >
     * '4'), and "11.0.2" beats it at the second ('1' > '.').
     */
    static boolean isJdk14OrLater() {
        String v = System.getProperty("java.version");
        
        // Compare from "version" onwards if the property contains it.
        int idx = v.indexOf("version"); 
        // If the value contains "version", only the text from that word onward is compared.
        if (idx != -1) {
            v = v.substring(idx);
        }
        
        return v.compareTo("1.4.0") >= 0;
    }

    static boolean isJdk13() {
        // Matches "1.3" anywhere in the version string, not only as a prefix; isJdk12 does the
        // same with "1.2".
        return System.getProperty("java.version").indexOf("1.3") != -1;
    }

    static boolean isJdk12() {
        return System.getProperty("java.version").indexOf("1.2") != -1;
    }
    
    /**
     * Pairs of display name and paper constant. getPaperList returns the names in this order, and
     * getCustomMediaPaper looks names up here.
     */
    private static final Object[][] DEFAULT = {
        {"default", CustomMediaPaper.DEFAULT},
        {"Letter", CustomMediaPaper.NA_LETTER},
        {"Legal", CustomMediaPaper.NA_LEGAL},
        {"Executive", CustomMediaPaper.EXECUTIVE},
        {"Ledger", CustomMediaPaper.LEDGER},
        {"ISO-A4", CustomMediaPaper.ISO_A4},
        {"ISO-A3", CustomMediaPaper.ISO_A3},
        {"ISO-A2", CustomMediaPaper.ISO_A2},
        {"ISO-A5", CustomMediaPaper.ISO_A5},
        {"ISO-A6", CustomMediaPaper.ISO_A6},
        {"ISO-A7", CustomMediaPaper.ISO_A7},
        {"ISO-A8", CustomMediaPaper.ISO_A8},
        {"ISO-A9", CustomMediaPaper.ISO_A9},
        {"ISO-A10", CustomMediaPaper.ISO_A10},
        {"ISO-A1", CustomMediaPaper.ISO_A1},
        {"ISO-A0", CustomMediaPaper.ISO_A0},
        {"B0(ISO/DIN)", CustomMediaPaper.ISO_B0},
        {"B1(ISO/DIN)", CustomMediaPaper.ISO_B1},
        {"B2(ISO/DIN)", CustomMediaPaper.ISO_B2},
        {"B3(ISO/DIN)", CustomMediaPaper.ISO_B3},
        {"B4(ISO/DIN)", CustomMediaPaper.ISO_B4},
        {"B5(ISO/DIN)", CustomMediaPaper.ISO_B5},
        {"B6(ISO/DIN)", CustomMediaPaper.ISO_B6},
        {"B7(ISO/DIN)", CustomMediaPaper.ISO_B7},
        {"B8(ISO/DIN)", CustomMediaPaper.ISO_B8},
        {"B9(ISO/DIN)", CustomMediaPaper.ISO_B9},
        {"B10(ISO/DIN)", CustomMediaPaper.ISO_B10},
        {"C0(ISO/DIN)", CustomMediaPaper.ISO_C0},
        {"C1(ISO/DIN)", CustomMediaPaper.ISO_C1},
        {"C2(ISO/DIN)", CustomMediaPaper.ISO_C2},
        {"C3(ISO/DIN)", CustomMediaPaper.ISO_C3},
        {"C4(ISO/DIN)", CustomMediaPaper.ISO_C4},
        {"C5(ISO/DIN)", CustomMediaPaper.ISO_C5},
        {"C6(ISO/DIN)", CustomMediaPaper.ISO_C6}
    };
    
    public static String[] getPaperList() {
        int len = DEFAULT.length;
        
        String[] ret = new String[len];
        for (int ix = 0; ix < len; ix++) {
            ret[ix] = (String) DEFAULT[ix][0];
        }
        
        return ret;
    }
    
    public static CustomMediaPaper getCustomMediaPaper(String paperName) {
        int pos = -1;
        for (int ix = 0; ix < DEFAULT.length; ix++) {
            // Exact, case-sensitive match where the first matching row wins. "ISO-A4" returns
            // CustomMediaPaper.ISO_A4.
            if (DEFAULT[ix][0].equals(paperName)) {
                pos = ix;
                break;
            }
        }
        
        CustomMediaPaper paper = null;
        if (pos != -1) {
            paper = (CustomMediaPaper)DEFAULT[pos][1];
        } else {
            // Any unmatched name, such as "iso-a4" or null, yields a new CustomerPaper carrying
            // that name, a fresh object on each call.
            CustomerPaper customerPaper = new CustomerPaper();
            customerPaper.setPaperName(paperName);
            paper = customerPaper;
        }
        
        return paper;
    }
}
