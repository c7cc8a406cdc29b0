/*
 * Prints report pages from a Communicator through the AWT PrintJob API. print reads the page range
 * and resolution from an optional settings dialog, then either takes a PrintJob from the caller or
 * creates one. It passes the settings to printReport, which stores them in fields and calls the
 * base printReport. doPrint walks the page range, lays out each page at the print resolution and
 * hands it to printTiled, which prints it on one sheet or in page-sized tiles. A PrintJob is ended
 * here only when print created it.
 */
package jet.export.print;

import com.mirevo.awt.JGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.JFrame;

import jet.JDesgResource;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

class JReportSwingPrintViewer_JDK11 
extends JReportSwingPrintViewer
implements JReportPrintListener
{
  /**
   * 定义未知页数
   */
  public static final int UNKNOWN_NUMBER_OF_PAGES = -1;

  /**
   * Positions of width and height in the two-element array returned by getPageSizeInches.
   */
  private static byte WIDTH_INDEX = 0;
  private static byte HEIGHT_INDEX = 1;

  /**
   * Set by printReport and then read by doPrint.
   */
  private PrintJob printJob;
  private boolean printAll;
  private int fromPage;
  private int toPage;
  private int dpi;
  private boolean ownsPrintJob;
  private boolean splitPages;
  
  /**
   * 是否trace
   */
  private boolean trace = JRLog.isTrace(5);


  /**
   * 打印处理器 作为浏览器的一个面板
   * @param comm DS通讯器
   * @param scale 放大比例
   */
  private JReportSwingPrintViewer_JDK11(Communicator comm, float scale)
  {
    // The constructor is private, so instances come only from print in this class.
    super(comm, scale);
  }

  // 在一页纸上打印整个页面
  private void printWhole(PrintJob printJob, Rectangle bounds) {
    // Each getGraphics call on an AWT PrintJob draws to the next sheet, so this call uses one
    // sheet for the page.
    Graphics g = JGraphics.createGraphics(printJob.getGraphics());

    try {
      g.setClip(0, 0, bounds.width, bounds.height);
      paintAll(g);
    } finally {
      g.dispose();
    }
  }

  /**
   * 打印处理
   */
  protected void doPrint() {
	// 保存原先配置，给curComm和super.res分别赋新值
    int oldRes = super.curComm.getResolution();
    // The resolution saved in oldRes is put back after the loop ends normally.
    super.curComm.setResolution(dpi);
    super.res = dpi;

    // With printAll the range fields are ignored and printing starts at page 1, for example
    // fromPage 3 is skipped.
    int numPage = printAll ? 1 : fromPage;
    for (;;) {
      // Make sure that the total page number is set.
      if (numPage > getTotalPageNumber()) {
        // While reportEnd() returns false the loop checks the total again, so it waits for pages
        // the engine has not produced yet. Once it returns true and the page is still past the
        // total, printing stops.
        if (!reportEnd()) {
          continue;
        }
        break;
      }

      // The flag is off only for the gotoPage call and turned on again after it.
      super.doSaveUndoRedoInfo = false;
      
      try {
        gotoPage(numPage, false);
      } catch (JRStopEngineException e) {
        // Only a job created in print() (ownsPrintJob true) is ended here. A job passed in by the caller
        // is left for the caller to end.
        if (ownsPrintJob) {
          printJob.end();
        }
        return;
      }
      
      super.doSaveUndoRedoInfo = true;
      
      // The resolution is read again and set to dpi before addChild, then restored after the page
      // is printed.
      int old = super.curComm.getResolution();
      super.curComm.setResolution(dpi);
      
      try {
        addChild();
      } catch (JRStopEngineException e) {
        if (ownsPrintJob) 
          printJob.end();
        return;
      }

      java.awt.Rectangle bounds = getBounds();

      if(trace) JRLog.indent("Print in JDK1.1");

      printTiled(printJob, bounds, splitPages);

      if(trace) JRLog.deIndent("Print in JDK1.1");
      
      // With printAll this break never applies, so the loop ends only through the total-page check
      // above; with fromPage 2 and toPage 4, pages 2, 3 and 4 print.
      if(!printAll && numPage >= toPage) {
        break;
      }

      numPage++;
      super.curComm.setResolution(old);
    }

    if (ownsPrintJob) {
      printJob.end();
    }

    // 还原分辨率设置
    curComm.setResolution(oldRes);
  }

  public Thread printReport(boolean isSync, PrintJob printJob, boolean printAll,
                int fromPage, int toPage, int dpi,
                boolean ownsPrintJob, boolean splitPages)
  {
    // The fields carry the settings to doPrint.
    this.printJob = printJob;
    this.printAll = printAll;
    this.fromPage = fromPage;
    this.toPage = toPage;
    this.dpi = dpi;
    this.ownsPrintJob = ownsPrintJob;
    this.splitPages = splitPages;

    // The returned thread is what print passes to the progress dialog.
    return super.printReport(isSync);
  }

  private void printTiled(PrintJob printJob, Rectangle bounds,
                          boolean splitPages) {
    Dimension pageSize = printJob.getPageDimension();

    if(trace) {
      JRLog.trace(5, 5402601, bounds +
                     ", print page:" + pageSize +
                     ", print resoluation:" + printJob.getPageResolution()
                     );
    }

    // A page within 3 units of the printer page on both axes prints on one sheet, e.g. 610x794
    // bounds on a 612x792 page. With splitPages false the page is never split.
    if (!splitPages ||
        (Math.abs(bounds.width - pageSize.width) < 4 &&
         Math.abs(bounds.height - pageSize.height) < 4)) {
      if(trace) {
        JRLog.trace(5, 5402602);
      }

      printWhole(printJob, bounds);

      return;
    }

    if (trace) {
      JRLog.trace(5, 5402603);
    }

    // 按纸张大小分块打印
    Graphics g = null;
    // x is declared outside the loops so the outer loop can test the last column offset.
    int x = 0;
    for (int y = 0;;) {
      for (x = 0;;) {
        g = printJob.getGraphics();
        try {
          if(trace) JRLog.trace(5, 5402604, (-x + "*" + -y));
          // Translating by (-x, -y) moves the tile at that offset to the sheet origin. The derived
          // context is as large as the whole page, so the sheet edge does the cropping.
          Graphics g1 = JGraphics.createGraphics(g.create(-x, -y, bounds.width, bounds.height));
          try {
            paintAll(g1);
          } finally {
            g1.dispose();
          }
        } finally {
          g.dispose();
        }

        // Columns advance by the sheet width until the page width is covered. With 1000x700 bounds
        // on a 612x792 sheet, tiles start at x 0 and 612, and the outer test ends after that one
        // row, so two sheets are used.
        if (x + pageSize.width >= bounds.width) break;

        x += pageSize.width;

        if (y == pageSize.height && x == pageSize.width) break;
      }

      if (y + pageSize.height >= bounds.height) break;

      if (x == pageSize.width && y == pageSize.height) break;

      y += pageSize.height;
    }
  }

  /**
   * @param parent JFrame
   * @param comm Communicator DS通讯器
   * @param jobAttrs PrintJob 为null时新建打印作业
   * @param modal boolean 是否直接打印，不显示打印进度框
   * @param showDialog boolean 是否弹出打印设置框
   * @param waitComm boolean
   * @param splitPages boolean 页面与纸张大小不符时是否分块打印
   * @param jobTitle String 打印作业名称
   * @param printer String 打印机名称
   * @throws JRStopEngineException 
   */
  public static void print(JFrame parent, Communicator comm,
                           PrintJob jobAttrs,
                           boolean modal,
                           boolean showDialog,
                           boolean waitComm,
                           boolean splitPages,
                           java.lang.String jobTitle,
                           java.lang.String printer) throws JRStopEngineException
  {
    // The total is only known once the engine has finished; otherwise the dialog is given -1.
    int totalPageNumber = UNKNOWN_NUMBER_OF_PAGES;

    if (comm.isEngineFinished()) {
      totalPageNumber = comm.getPhysicalTotalPageNum();
    }
    // Without the dialog the first listed resolution is used.
    int screenRes = PrintSwingSettingDialog.RESOLUTIONS[0];

    // Defaults
    boolean printAll = true;
    int fromPage = 0;
    // These defaults matter only if the dialog clears printAll.
    int toPage = 9999;

    //
    boolean okClick = true;

    if (showDialog) {
      PrintSwingSettingDialog dialog = new PrintSwingSettingDialog(parent, comm.getResolution(),
                                                             totalPageNumber);

      if (dialog.isOKClick()) {
        printAll = dialog.isPrintAll();
        fromPage = dialog.getFromPage();
        toPage = dialog.getToPage();
        screenRes = dialog.getDPI();
      } else {
        // A cancelled settings dialog skips printing entirely.
        okClick = false;
      }
    }

    if (okClick) {
      // Getting PrintJob
      PrintJob printJob = null;
      Properties jobProps = new Properties();
      boolean ownsPrintJob = false;

      if (jobAttrs != null) {
        // A job passed in is used as is, and ownsPrintJob stays false, so this class never ends it.
        printJob = jobAttrs;
      } else {
        //
        if (jobTitle == null || jobTitle.length() == 0) {
          jobTitle = JDesgResource.getLabel("JReport");
        }

        // Only on a runtime that is neither 1.3 nor 1.4 or later is the older property-based
        // getPrintJob used; orientation and printer choice are not set on that path.
        if(!JReportSwingPrinter.isJdk13() &&
           !JReportSwingPrinter.isJdk14OrLater()) {
          printJob = Toolkit.getDefaultToolkit().getPrintJob(parent,
                                                             jobTitle,
                                                             jobProps);
        } else {
          JobAttributes theJobAttributes = new JobAttributes();
          PageAttributes theAttributes = new PageAttributes();
          // The page picked by the dialog's settings sets the orientation, so a page wider than
          // tall prints landscape.
          double[] widthAndHeight = getPageSizeInches(comm, screenRes, fromPage, printAll);

          if (widthAndHeight[WIDTH_INDEX] > widthAndHeight[HEIGHT_INDEX]) {
            theAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
          } else {
            theAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
          }

          if (printer != null && printer.length() != 0) {
            // A named printer suppresses the native dialog, so the job goes straight to that
            // printer without a parent frame.
            theJobAttributes.setDialog(JobAttributes.DialogType.NONE);
            theJobAttributes.setPrinter(printer);
            printJob = Toolkit.getDefaultToolkit().getPrintJob((JFrame)null,
              jobTitle, theJobAttributes, theAttributes);
          } else {
          // For request with no printer dialog.
            if(parent == null)
              theJobAttributes.setDialog(JobAttributes.DialogType.NONE);

          //Creating the PrintJob instance
            printJob = Toolkit.getDefaultToolkit().getPrintJob(parent,
              jobTitle, theJobAttributes, theAttributes);
          }
        }

        // Any job created in this branch belongs to this class and is ended by doPrint.
        ownsPrintJob = true;
      }

      // Initiating the printing
      if (printJob != null) {
        JReportSwingPrintViewer_JDK11 pv = new JReportSwingPrintViewer_JDK11(comm, 1.0f);

        // Modal printing shows no progress dialog; waitComm is passed as the isSync flag.
        if (modal) {
          pv.printReport(waitComm, printJob,
                         printAll,
                         fromPage,
                         toPage,
                         screenRes,
                         ownsPrintJob,
                         splitPages);

        } else {
          PrintSwingDialog dialog = new PrintSwingDialog(parent);
          // The progress dialog listens to the viewer and holds the print thread.
          pv.addPrintListener(dialog);
          dialog.setPrintThread(
            pv.printReport(waitComm, printJob,
                           printAll,
                           fromPage,
                           toPage,
                           screenRes,
                           ownsPrintJob,
                           splitPages)
          );
          dialog.show();
        }
      }
    }
  }

  private static double[] getPageSizeInches(Communicator comm, int now_screenRes, int fromPage, boolean printAll)
                  throws JRStopEngineException {
    double[] widthAndHeight = new double[2];

    // The communicator is waited on first, so the page count and page read below can be used.
    waitCommunicator(comm);

    int pageNumber = printAll ? 1 : fromPage;

    int totalPages = comm.getPhysicalTotalPageNum();

    // A count of zero is treated as one page, so page 1 is still read.
    if (totalPages == 0) totalPages = 1;

    DSPage page = null;

    // A page outside 1 to the total, such as fromPage 0 with printAll off, falls back to page 1.
    if (pageNumber < 1 || pageNumber > totalPages)
      page = comm.getPage(1);
    else
      page = comm.getPage(pageNumber);
    Rectangle pageArea = page.getPageArea();
    // Both sides are multiplied by the same resolution, so the width-to-height comparison made by
    // print is the same as it would be in inches.
    widthAndHeight[WIDTH_INDEX] = Unit.convertUnitToInch(pageArea.width) * now_screenRes * 1.0;
    widthAndHeight[HEIGHT_INDEX] = Unit.convertUnitToInch(pageArea.height) * now_screenRes * 1.0;
    return widthAndHeight;
  }
}
