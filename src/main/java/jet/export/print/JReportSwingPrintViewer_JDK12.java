/*
 * Prints a report through the java.awt.print API. The static print method settles on a page
 * format, which is kept in a static field shared by every call. It then builds a viewer and a
 * JReportPrintBook as the job's Pageable, optionally shows the printer dialog, and starts printing
 * either directly or behind a modal progress dialog. doPrint runs the whole job at 72 per inch.
 * The Printable callback print maps each sheet index to a report page, loads that page only when
 * it changes, and paints it. When the page dialog was used, a report page larger than the
 * printable area is split over several sheets.
 */
package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

/**
 * Instances come only from the static print method, since the constructor is private. The tile
 * counts and the loaded-page cache belong to each instance, while the page format is static.
 */
public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer implements Printable {

  /** Number of points or pixels per inch. */
  private static final int POINTS_PER_INCH = 72;

  /** Page info indicies. */
  private static byte pageX = 0, pageY = 1, pageWidth = 2, pageHeight = 3,
             printableX = 4, printableY = 5, printableWidth = 6,
             printableHeight = 7;

  /** Printer job settings. */
  private PrinterJob printerJob;

  /**
   * When false, print and both sheet-count methods force one report page per sheet. When true, the
   * tile counts start at 0, are computed on first use, and are then reused.
   */
  private boolean showPageDialog = false;
  
  /** Number of loaded page. */
  private int loadedPage = 0;
  /** Number pages across a single printing page. */
  private int pagesAcross = 0;
  /** Number pages down a single printing page. */
  private int pagesDown = 0;

  /**
   * Page format shared by every print call in the process. It is the starting point for the page
   * dialog, it is replaced when a PageFormat is passed in, and it goes back to its previous value
   * if the printer dialog is cancelled.
   */
  private static PageFormat savedPageFormat;
  
  /**
   * Constructor for JReportSwingPrintViewer.
   */
  private JReportSwingPrintViewer_JDK12(Communicator comm, float frameFactor) {
    super(comm, frameFactor);
  }

  /**
   * Prints the current page.
   */
  private int printPage(Graphics g, PageFormat pf, int pageIndex) {
    // Converts the zero-based Printable index to the viewer's one-based page number, so index 0 is
    // report page 1. Past the last page it returns NO_SUCH_PAGE, which the Printable contract
    // treats as the end of the document.
    int pageNumber = pageIndex + 1;
    if (pageNumber > getTotalPageNumber())
      return Printable.NO_SUCH_PAGE;
    // A value of -1 means the resolution was not changed, so nothing is restored after painting.
    int oldRes = -1;
    try {
      // The flag is cleared only while gotoPage runs and is set again right after it.
      doSaveUndoRedoInfo = false;
      loadedPage = pageIndex + 1;
      gotoPage(loadedPage, false);
      doSaveUndoRedoInfo = true;
      oldRes = curComm.getResolution();
      // At 72 per inch one layout unit equals one unit of the printer graphics, which Java 2D
      // prints at 72 user-space units per inch.
      curComm.setResolution(POINTS_PER_INCH);
      addChild();
    }
    catch (JRStopEngineException e) {
      return Printable.NO_SUCH_PAGE;
    }
    Graphics2D piGraphics2D = (Graphics2D) g;
    // Paints through a JPrinterGraphics wrapper that carries the printer job along with the
    // Graphics2D.
    paintAll(
        new JPrinterGraphics(piGraphics2D, printerJob));
    if (oldRes != -1)
      curComm.setResolution(oldRes);
    return PAGE_EXISTS;
  }

  /**
   * Print the report.
   */
  public Thread printReport(boolean showDialog, PrinterJob printerJob) {
    // doPrint prints through this field, so it is set before the base printReport starts.
    this.printerJob = printerJob;
    return super.printReport(showDialog);
  }

  /**
   * Returns the number of pages per a single printing page 
   */
  int getPagesPerSheet(Communicator comm, PageFormat pageFormat) {
    if (!this.showPageDialog) {
      this.pagesAcross = 1;
      this.pagesDown = 1;
    }
    // Counts of 0 mean the tiling has not been computed yet. Once the counts are set, later calls
    // return the cached product.
    if (this.pagesAcross == 0 && this.pagesDown == 0) {
      double sizes[] = getPageSizes(comm);
      Rectangle bounds = new Rectangle((int) sizes[pageX], (int) sizes[pageY],
                                       (int) sizes[pageWidth], (int) sizes[pageHeight]);
      int paperWidth = toPixels(pageFormat.getPaper().getWidth() );
      int paperHeight = toPixels(pageFormat.getPaper().getHeight() );

      final int CLIPPING_FACTOR = 4;
      // A report page within 4 units of the paper in both width and height counts as fitting, so
      // small rounding gaps don't split it. For example, a 612x792 page on 610x790 paper differs
      // by 2 and 2, which gives 1x1.
      if (Math.abs(bounds.width - paperWidth) < CLIPPING_FACTOR && Math.abs(bounds.height - paperHeight) < CLIPPING_FACTOR) {
          this.pagesAcross = 1;
          this.pagesDown = 1;
      } else {
          // Here bounds is the report page size from getPageSizes, not the viewer bounds that
          // print passes in.
          return computePagesPerSheet(pageFormat, bounds);
      }
    }
    return this.pagesAcross * this.pagesDown;
  }

  /**
   * Counts the sheets needed to cover bounds by stepping through the paper's printable width and
   * height. It changes the bounds it is given.
   */
  private int computePagesPerSheet(PageFormat pageFormat, Rectangle bounds) {
    if (!this.showPageDialog) {
      this.pagesAcross = 1;
      this.pagesDown = 1;
    }
    if (this.pagesAcross == 0 && this.pagesDown == 0) {
      if (JRLog.isTrace(5)) {
        JRLog.indent("Printing in JDK1.2");
        JRLog.error(5, 5402651, pageFormat);
        JRLog.error(5, 5402652, pageFormat.getPaper());
        JRLog.error(5, 5402653, "" + pageFormat.getOrientation());
        JRLog.error(5, 5402654, pageFormat.getPaper().getWidth() + "*" + pageFormat.getPaper().getHeight());
        JRLog.error(5, 5402655, pageFormat.getPaper().getImageableWidth() + "*" + pageFormat.getPaper().getImageableHeight());
        JRLog.error(5, 5402656, pageFormat.getPaper().getImageableX() + "*" + pageFormat.getPaper().getImageableY());
        JRLog.error(5, 5402657, bounds);
      }
      int imageableX = toPixels(pageFormat.getPaper().getImageableX() );
      int imageableY = toPixels(pageFormat.getPaper().getImageableY());
      int paperWidth = toPixels(pageFormat.getPaper().getWidth() );
      int paperHeight = toPixels(pageFormat.getPaper().getHeight() );

      // After the left margin is removed once, each sheet covers paperWidth - imageableX more.
      // Example: width 1200, imageableX 36, paperWidth 612 goes 1164, 588, 12, -564, which gives 3
      // across. The do-while makes each count at least 1, even when the width is zero or negative.
      bounds.width -= imageableX;
      do {
        this.pagesAcross++;
        bounds.width -= paperWidth - imageableX;
      } while (bounds.width > 0);
      // Height is stepped the same way, using the top margin and the paper height.
      bounds.height -= imageableY;
      do {
        this.pagesDown++;
        bounds.height -= paperHeight - imageableY;
      } while (bounds.height > 0);
      if (JRLog.isTrace(5)) {
        JRLog.error(5, 5402658, pagesAcross + "*" + pagesDown);
        JRLog.deIndent("Printing in JDK1.2");
      }
    }
    return this.pagesAcross * this.pagesDown;
  }

  /**
   *  Prints the report using the Java API.
   */
  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int page) {
    Rectangle bounds = getBounds();
      int pageWidth = toPixels(pageFormat.getWidth() );
      int pageHeight = toPixels(pageFormat.getHeight() );
    boolean doTrace = JRLog.isTrace(5);
    if (doTrace) {
      JRLog.indent("print method...");
    }
    // With one report page per sheet, the sheet index is the report page index.
    if ((pagesAcross == 1) && (pagesDown == 1)) {
      if (doTrace) {
        JRLog.error(5, 5402659);
      }
      return printPage(graphics, pageFormat, page);
    }
      // Gives the number of sheets one report page is tiled over, cached after the first call.
      // Sheets are grouped by report page. With 3 across and 2 down (6), sheet 7 is report page 2
      // (7/6+1), tile 1 (7%6).
      int pagesPerSheet = computePagesPerSheet(pageFormat, bounds);
    int curPrintPageNum = (page / pagesPerSheet) + 1;
    if (doTrace) {
      JRLog.error(5, 5402660, page + ", curPageNum:" + getCurrentPageNumber() + ", curPrintPageNum:" + curPrintPageNum);
    }
    int result = Printable.NO_SUCH_PAGE;
    if (curPrintPageNum <= getTotalPageNumber()) {
      int res = -1;
      // A report page is loaded and laid out only when it differs from the last one, so its later
      // tiles reuse it. The resolution is switched only in that case.
      if (curPrintPageNum != loadedPage) {
        try {
          loadedPage = curPrintPageNum;
            doSaveUndoRedoInfo = false;
            gotoPage(loadedPage, false);
            doSaveUndoRedoInfo = true;
            res = curComm.getResolution();
          curComm.setResolution(POINTS_PER_INCH);
            addChild();
        } catch (JRStopEngineException e) {
          return Printable.NO_SUCH_PAGE;
        }
      }
      // Moves the viewer client so that the chosen tile of the report page lands in the sheet's
      // printable area before painting.
      Point pageOffset = getPageOffset(page % pagesPerSheet, pageFormat, bounds);
      viewerClient.setLocation(pageOffset.x, pageOffset.y);
      if (doTrace)
        JRLog.error(5, 5402661, viewerClient.getBounds());
      Graphics2D piGraphics2D = (Graphics2D) graphics;
      JPrinterGraphics x = new JPrinterGraphics(piGraphics2D, printerJob);
      paintAll(x);
      result = Printable.PAGE_EXISTS;
      // The resolution is restored only if this call changed it.
      if (res != -1)
        curComm.setResolution(res);
    }
    if (doTrace)
      JRLog.deIndent("print method...");
    return result;
  }

  /**
   * Prints the report with the default job name.
   */
  public static void print(JFrame f, Communicator comm, PrinterJob printerJob,
                           boolean showPrinterDialog,
                         PageFormat pf, boolean printDirect,
                           JReportPrintListener printListener, boolean doLog,
                           boolean showPageDialog) {
    // Delegates with a null job name, which falls back to "JReport" when a new job is created.
    print(f, comm, printerJob, showPrinterDialog, pf, printDirect, printListener, doLog, showPageDialog, null);
  }
  
  public static void print(JFrame f, Communicator comm, PrinterJob printerJob,
    boolean showPrinterDialog,
  PageFormat pf, boolean printDirect,
    JReportPrintListener printListener, boolean doLog,
    boolean showPageDialog, String jobName) {
    PrinterJob printJob = null;
    PageFormat pageFormat = null;
    double[] pageSizes = getPageSizes(comm);
    // If there is no first report page, nothing is printed and the call returns silently.
    if(pageSizes == null) {
      return;
    }
    double pageWidth = pageSizes[JReportSwingPrintViewer_JDK12.pageWidth];
    double pageHeight = pageSizes[JReportSwingPrintViewer_JDK12.pageHeight];
    double pagePixelBorderX = pageSizes[printableX];
    double pagePixelBorderY = pageSizes[printableY];
    // Landscape only when the report page is wider than it is tall; square pages stay portrait.
    int orientation = PageFormat.PORTRAIT;
    if (pageWidth > pageHeight)
      orientation = PageFormat.LANDSCAPE;

    // A supplied job keeps its own name; jobName is applied only to a job created here.
    if (printerJob != null) {
      // use the printer job object as is
      printJob = printerJob;
    } else {
      printJob = PrinterJob.getPrinterJob();
      if (jobName == null || jobName.length() == 0) {
        jobName = "JReport";
      }
      printJob.setJobName(jobName);
    }

    // Kept so that a cancelled printer dialog can restore the previous shared format.
    PageFormat oldPF = savedPageFormat;
    // A caller's format is used as given, with no orientation or paper changes.
    if (pf != null) {
      savedPageFormat = pf;

    } else {

      boolean isOrientationSet = false;
      Paper paper;
      // The job's default page is taken only when no format has been saved yet in this process.
      if (savedPageFormat == null)
        savedPageFormat = printJob.defaultPage();

      paper = savedPageFormat.getPaper();

      if (showPageDialog) {

        if (orientation == PageFormat.LANDSCAPE)
            savedPageFormat.setOrientation(PageFormat.LANDSCAPE);
        else
          savedPageFormat.setOrientation(PageFormat.PORTRAIT);

        // pageDialog returns the format passed in if the user cancels, or a new one otherwise; its
        // paper is taken either way.
        pageFormat = printJob.pageDialog(savedPageFormat);
        paper = pageFormat.getPaper();
      } else {
          isOrientationSet = true;
        paper = savedPageFormat.getPaper();
      }

      // Without a print service the call logs an error and stops before any viewer or book is
      // built.
      PrintService ps = printJob.getPrintService();
      if (ps == null) {
        JRLog.error(2, 2402602);
        return;
      }

      // A new Paper starts with Java's default size and imageable area, and each is replaced below
      // only under the conditions shown.
      Paper printPaper = new Paper();

      if (isOrientationSet) {

        if (orientation == PageFormat.LANDSCAPE)
            savedPageFormat.setOrientation(PageFormat.LANDSCAPE);
        else
          savedPageFormat.setOrientation(PageFormat.PORTRAIT);
      }

      // With the page dialog, or on JDK 1.3 and later, the paper size is always set.
      if (showPageDialog || JReportSwingPrinter.isJdk13() || JReportSwingPrinter.isJdk14OrLater()) {
          printPaper.setSize(paper.getWidth(), paper.getHeight());
      }

        if (JReportSwingPrinter.isJdk12() || JReportSwingPrinter.isJdk13()
                || JReportSwingPrinter.isJdk14OrLater()) {
        // On these JDKs the imageable area always starts at the paper origin.
        printPaper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        } else {
          // On other runtimes the imageable area starts at the report's printable offsets, in
          // points from getPageSizes.
          printPaper.setImageableArea(pagePixelBorderX, pagePixelBorderY,
            paper.getWidth() - pagePixelBorderX,
            paper.getHeight() - pagePixelBorderY);
        }

      // With the page dialog, its result becomes the shared format; otherwise the shared format is
      // changed in place.
      if (showPageDialog) {
        pageFormat.setPaper(printPaper);
        savedPageFormat = pageFormat;
      } else {
        savedPageFormat.setPaper(printPaper);
      }
    }

    // Each call builds its own viewer at frame factor 1.0, and showPageDialog is copied to it
    // because it controls tiling.
    JReportSwingPrintViewer_JDK12 jrsppreview = 
        new JReportSwingPrintViewer_JDK12(comm, 1.0f);
    jrsppreview.showPageDialog = showPageDialog;
    JReportPrintBook printBook = 
        new JReportPrintBook(
            savedPageFormat, jrsppreview, comm);
    // As the job's Pageable, the book supplies the page format and painter for each page.
    printJob.setPageable(printBook);

    boolean doJobPrint = true;

    // printDialog returns false on cancel, which skips printing and restores oldPF.
    if (showPrinterDialog) {
      doJobPrint = printJob.printDialog();
    }

    //  if print job starts.
    if (doJobPrint) {

      if (printListener != null)
        jrsppreview.addPrintListener(printListener);

      // Direct printing returns at once while the print thread runs. Otherwise a modal progress
      // dialog is registered as a listener and shown, which blocks this call until the dialog
      // closes.
      if (printDirect) {
        // doLog is passed as printReport's showDialog argument.
        jrsppreview.printReport(doLog, printJob);
      } else {

        PrintSwingDialog dlgPrint = new PrintSwingDialog(f);
        jrsppreview.addPrintListener(dlgPrint);
        Thread printThread = jrsppreview.printReport(doLog, printJob);
        dlgPrint.setPrintThread(printThread);
        dlgPrint.show();
      }
    } else
      savedPageFormat = oldPF;
  }

  /**
   * To obtain a page's size and printable area's size.
   */
  private static double[] getPageSizes(Communicator comm) {
    // Eight slots, indexed by the static byte constants from pageX to printableHeight.
    double []pageSizes = new double[printableHeight + 1];

    waitCommunicator(comm);
    
    CommEnumeration pageEnum = new CommEnumeration(comm);

    DSPage page = null;
    if (pageEnum.hasMoreElements()) {
      page = (DSPage) pageEnum.nextElement();
    }

    // static print treats null as nothing to print.
    if (page == null) {
      if (JRLog.isError(2))
        JRLog.error(2, 2402601);
      return null;
    }

    Rectangle pageRect = page.getPageArea();
    Rectangle printableRect = page.getPrintableArea();
    
    // Each value is converted from report units to inches and then to points, so a width of 8.5
    // inches becomes 612.
    pageSizes[pageX] = Unit.convertUnitToInch(pageRect.x) * POINTS_PER_INCH;
    pageSizes[pageY] = Unit.convertUnitToInch(pageRect.y) * POINTS_PER_INCH;
    pageSizes[pageWidth] = Unit.convertUnitToInch(pageRect.width) * POINTS_PER_INCH * 1.0;
    pageSizes[pageHeight] = Unit.convertUnitToInch(pageRect.height) * POINTS_PER_INCH * 1.0;
    pageSizes[printableX] = Unit.convertUnitToInch(printableRect.x) * POINTS_PER_INCH * 1.0;
    pageSizes[printableY] = Unit.convertUnitToInch(printableRect.y) * POINTS_PER_INCH * 1.0;
    pageSizes[printableWidth] = Unit.convertUnitToInch(printableRect.width) * POINTS_PER_INCH * 1.0;
    pageSizes[printableHeight] = Unit.convertUnitToInch(printableRect.height) * POINTS_PER_INCH * 1.0;
    return pageSizes;
  }

  private Point getPageOffset(int page, PageFormat pageFormat, Rectangle bounds) {
    int marginX = toPixels(pageFormat.getPaper().getImageableX() );
    int marginY = toPixels(pageFormat.getPaper().getImageableY() );
    int pageWidth = toPixels(pageFormat.getImageableWidth());
    int pageHeight = toPixels(pageFormat.getImageableHeight() );
    int y = (page / pagesAcross) * pageHeight;
    int x = (page - (page / pagesAcross) * pagesAcross) * pageWidth;
    return new Point(marginX - x + 1, marginY - y + 1);
  }

  /** 
   * Actually sends the job to the printer.
   * @see JReportSwingPrintViewer#doPrint()
   */
  @Override
  public void doPrint() {
    // The whole job runs at 72 per inch, and the previous resolution is restored in finally even
    // when printing fails. res is the base viewer's field.
    int oldRes = curComm.getResolution();
    curComm.setResolution(POINTS_PER_INCH);
    // Print at the default resolution.
    res = POINTS_PER_INCH;
    try {
      printerJob.print();
    }
    catch (PrinterException e) {
      // Printer errors are logged, not rethrown.
      if (JRLog.isError(2))
        JRLog.error(2, e);
    }
    finally {
    curComm.setResolution(oldRes);
    }
  }
}
