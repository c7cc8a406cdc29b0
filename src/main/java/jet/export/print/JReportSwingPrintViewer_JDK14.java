/*
 * Prints a report held by a Communicator through the Java 2D PrinterJob and javax.print services.
 * print_JDK14 builds a request attribute set from the page shape, string attributes and custom
 * media beans, and picks a print service. runPrintAction then shows an optional dialog and starts
 * printing through printReport and doPrint. The PrinterJob calls print for each page index, which
 * maps one index to one report page (printSimple) or, when static pagination is on, cuts each
 * report page into a grid of sheet-sized tiles (printPage). Pages are laid out at 72 dots per
 * inch, so the communicator's resolution is switched during printing and restored in doPrint.
 */
package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomJobName;
import jet.bean.CustomJobPriority;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.CustomToFile;
import jet.bean.CustomUserName;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.util.JRInterruptedException;

/**
 * Acts as the Printable handed to the PrinterJob; one instance holds the tile grid and the current
 * report page for a single print run.
 */
public class JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer implements Printable {
	private static final long serialVersionUID = 20051212;

	/**
	 * Set by printReport before doPrint runs; doPrint prints through it and the page methods wrap
	 * each Graphics together with it.
	 */
	private PrinterJob printerJob;

	/**
	 * Java 2D page units are 72 points per inch, and the same value is used as the layout
	 * resolution while printing.
	 */
	private static final int POINTS_PER_INCH = 72;

	/** 跟踪级别设置 */
	private static boolean traceEnabled = JRLog.isTrace(5);

	// --------------------------- 打印属性相关 ---------------------------//

	private HashPrintRequestAttributeSet printAttributes;

	/**
	 * Static, so the choice between simple and tiled printing is shared by every instance and
	 * stays set between print runs; print reads it on each call.
	 */
	private static boolean paginate = false;

	// --------------------------- 图片分割打印 ---------------------------//

	private int currentPage;

	/**
	 * Tile grid size, filled once by countPages; both zero means not counted yet, and
	 * getPrintLocation divides by pageColumns, so the grid must be counted before tiles are
	 * placed.
	 */
	private int pageColumns;

	private int pageRows;

	/**
	 * Indices into the array built by getPageMetrics: the page area first, then the printable
	 * area, each as x, y, width and height in points.
	 */
	private static byte PAGE_X = 0;

	private static byte PAGE_Y = 1;

	private static byte PAGE_WIDTH = 2;

	private static byte PAGE_HEIGHT = 3;

	private static byte PRINTABLE_X = 4;

	private static byte PRINTABLE_Y = 5;

	private static byte PRINTABLE_WIDTH = 6;

	private static byte PRINTABLE_HEIGHT = 7;

	/**
	 * Private, so instances are built only by print_JDK14, each starting with no report page laid
	 * out and no tile grid counted.
	 */
	private JReportSwingPrintViewer_JDK14(Communicator comm, float factor) {
		super(comm, factor);
		this.currentPage = 0;
		this.pageColumns = 0;
		this.pageRows = 0;
		if (traceEnabled)
			JRLog.indent("Print in JDK1.4");
	}

	/**
	 * Only sets the static flag; it takes effect on the next print call of any instance.
	 */
	public static void setPagination(boolean paginate) {
		JReportSwingPrintViewer_JDK14.paginate = paginate;
	}

	/**
	 * Waits on the communicator, reads the first page it yields and converts its page area and
	 * printable area from report units to points by way of inches, so a 2-inch width becomes 144.
	 * Returns null, after logging, when there is no page.
	 */
	private double[] getPageMetrics(final Communicator comm) {
		double[] values = new double[PRINTABLE_HEIGHT + 1];
		waitCommunicator(comm);
		CommEnumeration enumm = new CommEnumeration(comm);
		DSPage page = null;
		if (enumm.hasMoreElements())
			page = (DSPage) enumm.nextElement();
		if (page == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 2402601);

			return null; // 页面为空！
		}
		Rectangle pageRectangle = page.getPageArea();
		Rectangle pageBounds = page.getPrintableArea();
		values[PAGE_X] = Unit.convertUnitToInch(pageRectangle.x) * POINTS_PER_INCH;
		values[PAGE_Y] = Unit.convertUnitToInch(pageRectangle.y) * POINTS_PER_INCH;
		values[PAGE_WIDTH] = Unit.convertUnitToInch(pageRectangle.width) * POINTS_PER_INCH * 1;
		values[PAGE_HEIGHT] = Unit.convertUnitToInch(pageRectangle.height) * POINTS_PER_INCH * 1;
		values[PRINTABLE_X] = Unit.convertUnitToInch(pageBounds.x) * POINTS_PER_INCH * 1;
		values[PRINTABLE_Y] = Unit.convertUnitToInch(pageBounds.y) * POINTS_PER_INCH * 1;
		values[PRINTABLE_WIDTH] = Unit.convertUnitToInch(pageBounds.width) * POINTS_PER_INCH * 1;
		values[PRINTABLE_HEIGHT] = Unit.convertUnitToInch(pageBounds.height) * POINTS_PER_INCH * 1;
		return values;
	}

	/**
	 * Returns the number of tiles one report page needs, computing the grid only on the first call
	 * and reusing pageColumns and pageRows afterwards, even if a different PageFormat is passed
	 * later.
	 */
	private int countPages(final Rectangle pageRectangle, PageFormat mydefpf) {
		if (pageColumns == 0 && pageRows == 0) {
			int paperWidth = toInt((mydefpf.getPaper()).getWidth());
			int paperHeight = toInt((mydefpf.getPaper()).getHeight());
			// A report page within 4 points of the paper size in both directions prints as a
			// single tile; for example 612x792 against 610x790 paper gives 1.
			boolean isOnePageNeed = (Math.abs(pageRectangle.width - paperWidth) < 4) && (Math.abs(pageRectangle.height - paperHeight) < 4);
			if (isOnePageNeed) {
				pageColumns = 1;
				pageRows = 1;
				return 1;
			} else {
				if (JRLog.isTrace(5)) {
					JRLog.indent("Printing in JDK1.4");
					JRLog.error(5, 5402651, mydefpf);
					JRLog.error(5, 5402652, mydefpf.getPaper());
					JRLog.error(5, 5402653, "" + mydefpf.getOrientation());
					JRLog.error(5, 5402654, (mydefpf.getPaper()).getWidth() + "*" + (mydefpf.getPaper()).getHeight());
					JRLog.error(5, 5402655, (mydefpf.getPaper()).getImageableWidth() + "*"
							+ (mydefpf.getPaper()).getImageableHeight());
					JRLog.error(5, 5402656, (mydefpf.getPaper()).getImageableX() + "*"
							+ (mydefpf.getPaper()).getImageableY());
					JRLog.error(5, 5402657, pageRectangle);
				}
			}

			// Tiles are counted against the imageable size, the same size getPrintLocation steps by.
			int pageWidth = toInt(mydefpf.getImageableWidth());
			int pageHeight = toInt(mydefpf.getImageableHeight());
			int remainderWidth = pageRectangle.width;
			int remainderHeight = pageRectangle.height;

			// do-while gives at least one column and row even for a zero-width or zero-height
			// page; a 1300-point width on a 612-point imageable width gives 3 columns.
			do {
				pageColumns++;
				remainderWidth -= pageWidth;
			} while (remainderWidth > 0);

			do {
				pageRows++;
				remainderHeight -= pageHeight;
			} while (remainderHeight > 0);
			if (JRLog.isTrace(5)) {
				JRLog.error(5, 5402658, pageColumns + "*" + pageRows);
				JRLog.deIndent("Printing in JDK1.2");
			}
		}

		// For example 3 columns and 2 rows give 6 tiles per report page.
		return pageColumns * pageRows;
	}

	/**
	 * Places the viewer so that tile number page lands on the imageable area: the row is page /
	 * pageColumns, the column the remainder, and the viewer is moved left and up by that many
	 * imageable widths and heights. With 2 columns, tile 3, imageable origin 72,72 and size
	 * 468x648, row and column are both 1, giving (72-468+1, 72-648+1) = (-395, -575).
	 */
	private Point getPrintLocation(int page, PageFormat pf, Rectangle pageRectangle) {
		int pointerX, pointerY;
		int pageWidth, pageHeight;
		int offsetX, offsetY;

		pointerX = toInt((pf.getPaper()).getImageableX());
		pointerY = toInt((pf.getPaper()).getImageableY());
		pageWidth = toInt(pf.getImageableWidth());
		pageHeight = toInt(pf.getImageableHeight());

		offsetY = (page / pageColumns) * pageHeight;
		// Subtracting the row's first tile number leaves page modulo pageColumns, the column
		// index.
		offsetX = (page - (page / pageColumns) * pageColumns) * pageWidth;

		return new Point(pointerX - offsetX + 1, pointerY - offsetY + 1);
	}

	// ----------------------------------------------------------------------------------------------//
	/**
	 * 打印
	 */
	private int printSimple(Graphics g, PageFormat pf, int pageIndex) {

		// Maps print index n to report page n+1; indices at or beyond the total page count return
		// NO_SUCH_PAGE, which ends the job.
		int retVal = Printable.NO_SUCH_PAGE;

		if (pageIndex < getTotalPageNumber()) {

			doSaveUndoRedoInfo = false;

			int x, y;

			int oldRes = 96;

			try {
				doSaveUndoRedoInfo = false;
				this.currentPage = pageIndex + 1;// 从1开始
				gotoPage(currentPage, false);

				doSaveUndoRedoInfo = true;

				oldRes = curComm.getResolution();
				// Laying the page out at 72 dpi makes one layout unit equal one PageFormat point,
				// matching the imageable bounds set below.
				curComm.setResolution(72);
				addChild();

				x = (int) pf.getImageableX();
				y = (int) pf.getImageableY();
				// The viewer takes exactly the imageable rectangle of this sheet, in points.
				viewerClient.setBounds(new Rectangle(x, y, (int) pf.getImageableWidth(), (int) pf.getImageableHeight()));
			} catch (JRStopEngineException e) {
				// A stopped engine ends the job as if there were no more pages.
				return retVal;
			}

			// JPrinterGraphics wraps the printer's Graphics2D together with the job for painting.
			paintAll(new JPrinterGraphics((Graphics2D) g, printerJob));

			curComm.setResolution(oldRes);
			retVal = Printable.PAGE_EXISTS;
		}

		if (traceEnabled)
			JRLog.deIndent("Print in JDK1.4");

		return retVal;
	}

	// ------------------------------------------------------------------------------//
	// ----------------图片分割打印-------------------- --------------//
	// ------------------------------------------------------------------------------//
	private Rectangle getPageRectangle() {
		// Missing page metrics give an empty rectangle, which countPages turns into a 1 by 1 grid.
		double[] values = getPageMetrics(curComm);
		if (values == null)
			return new Rectangle();
		return new Rectangle((int) values[PAGE_X], (int) values[PAGE_Y], (int) values[PAGE_WIDTH], (int) values[PAGE_HEIGHT]);
	}

	/**
	 * Initialised while the instance is built, so the first page's metrics are read during
	 * construction; if the communicator has no page, an empty rectangle is used.
	 */
	private Rectangle pageRectangle = getPageRectangle();

	/**
	 * Delegates to countPages with the rectangle read while the instance was built.
	 */
	private int getPageCount(PageFormat pf) {

		int pagecount = countPages(pageRectangle, pf);

		return pagecount;
	}

	// 根据页码分块打印，并设置当前页码
	private int printPage(int pageNumber, Graphics g, PageFormat pf, int pageIndex) {
		// pageNumber is the tile count per report page, so print index / tiles picks the report
		// page and index % tiles the tile; with 6 tiles, index 13 is report page 3, tile 1.
		int pageCount = pageNumber;
		int nIndex = (pageIndex / pageCount) + 1; // 将页面以1开始（页面不可能为零）
		if (traceEnabled)
			JRLog.error(5, 5402660, pageIndex + ", " + "curPageNum:" + this.getCurrentPageNumber() + ", curPrintPageNum" + ":" + (pageIndex / pageCount + 1));
		int retVal = Printable.NO_SUCH_PAGE;

		// Report pages past the total end the job with NO_SUCH_PAGE.
		if (nIndex <= getTotalPageNumber()) {

			int oldRes = -1;

			// care not to re-construct the page
			if (nIndex != currentPage) {
				try {
					this.currentPage = nIndex; // 将页面以1开始（页面不可能为零）
					doSaveUndoRedoInfo = false;
					gotoPage(currentPage, false);

					doSaveUndoRedoInfo = true;

					oldRes = curComm.getResolution();
					curComm.setResolution(72);
					addChild();
				} catch (JRStopEngineException e) {
					return Printable.NO_SUCH_PAGE;
				}
			}

			Point newPoint = getPrintLocation(pageIndex % pageCount, pf, pageRectangle);

			// Shifting the viewer, rather than clipping, selects which part of the report page
			// falls on this sheet.
			viewerClient.setLocation(newPoint.x, newPoint.y);

			if (traceEnabled)
				JRLog.error(5, 5402661, viewerClient.getBounds());

			paintAll(new JPrinterGraphics((Graphics2D) g, printerJob));

			retVal = Printable.PAGE_EXISTS;

			// -1 marks that this call did not switch resolution, so there is nothing to restore.
			if (oldRes != -1)
				curComm.setResolution(oldRes);
		}
		if (traceEnabled)
			JRLog.deIndent("print method...");

		return retVal;

	}

	/**
	 * Package-private; print passes it to printPage as the divisor, so it must be non-zero, which
	 * the do-while loops in countPages give.
	 */
	int cachedPageCount = 0;// 每个报表页分割出的块数(首次打印时计算)

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) {

		// The new PageFormat is replaced at once by pf, so the job's own format is what reaches
		// the page methods.
		PageFormat mydefpf = new PageFormat();

		mydefpf = pf;

		// This local re-read of the trace level hides the static flag for the rest of the method.
		boolean traceEnabled = JRLog.isTrace(5);

		if (traceEnabled)
			JRLog.indent("print method JDK1.4...");

		if (paginate == false) {
			if (traceEnabled)
				JRLog.error(5, 5402659);
			return printSimple(g, mydefpf, pageIndex);
		} else {
			if (cachedPageCount == 0)
				cachedPageCount = getPageCount(mydefpf);
			return printPage(cachedPageCount, g, mydefpf, pageIndex);
		}
	}

	/**
	 * Stores the job first because doPrint and the page methods use printerJob; the returned
	 * thread comes from the superclass printReport.
	 */
	protected Thread printReport(boolean bWaitFor, PrinterJob pj) {
		this.printerJob = pj;
		return super.printReport(bWaitFor);
	}

	@Override
	protected void doPrint() {
		// The whole job runs at 72 dpi; the old resolution is restored in finally even when
		// printing fails, and a PrinterException is only logged.
		int oldRes = curComm.getResolution();
		curComm.setResolution(POINTS_PER_INCH);
		this.res = POINTS_PER_INCH;
		try {
			// PrinterJob.print calls back print for each page index until NO_SUCH_PAGE, using the
			// attributes set by runPrintAction.
			printerJob.print(printAttributes);
		} catch (PrinterException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
			return;
		} finally {
			curComm.setResolution(oldRes);
		}
	}

	/**
	 * Lists the names of all print services PrinterJob finds, or an empty array when
	 * JReportSwingPrinter.isJdk14OrLater is false.
	 */
	public static String[] getAvailablePrinter() {
		String[] prn = null;
		if (JReportSwingPrinter.isJdk14OrLater()) {
			PrintService[] printServices = PrinterJob.lookupPrintServices();
			prn = new String[printServices.length];
			for (int i = 0; i < printServices.length; i++) {
				prn[i] = printServices[i].getName();
			}
		} else {
			prn = new String[0];
		}
		return prn;
	}

	/**
	 * 查询指定打印机可用的出纸架
	 */
	public static Vector getAvailableMediaTray(String printerName) throws NoSuchPrintAttributeException {
		// Returns the service's supported Media values that are MediaTray instances, as strings;
		// an unknown, null or empty printer name throws, because findPrintService then gives null.
		checkJdk14Support();
		PrintService ps = findPrintService(printerName);
		if (ps == null) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5402703);

			throw new NoSuchPrintAttributeException(402701, printerName);
		}

		Vector v = getSupportedValues(ps, MediaTray.class);
		Vector retv = new Vector(v.size());
		for (int i = 0; i < v.size(); i++) {
			retv.add(v.get(i).toString());
		}
		return retv;
	}

	/**
	 * Builds the attribute set, viewer and job, chooses a print service and hands off to
	 * runPrintAction. The order matters: translateAttributes sets orientationCode before
	 * setCustomMedias uses it, and setCustomMedias reads the job's service, so setPrintService
	 * must come first.
	 */
	public static void print_JDK14(JFrame jFrame, Communicator comm, boolean bInteractive, boolean bInBackground, JReportPrintListener listener, boolean bWaitFor, String docName, Vector attrs, Vector customAttrs, String printer)
			throws NoSuchPrintAttributeException {

		if (traceEnabled) {
			JRLog.trace(4, "print_JDK14 method :");
			JRLog.trace(4, "JFrame : " + jFrame);
			JRLog.trace(4, "comm : " + comm);
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
			JRLog.trace(4, "jobName : " + docName);
			JRLog.trace(4, "printer : " + printer);
		}

		setPagination(paginate);

		HashPrintRequestAttributeSet printAttr = new HashPrintRequestAttributeSet();// 这个变量需要在后面给其设值
		// PORTRAIT is the fallback; the attribute set keeps one value per category, so a later
		// orientation add replaces it, and if reading the page fails it stays.
		printAttr.add(OrientationRequested.PORTRAIT);
		try {
			int pageOrientation = JReportSwingPrintViewer_JDK14.getPageOrientation(comm);
			if (pageOrientation == 0)
				printAttr.add(OrientationRequested.LANDSCAPE);
			else if (pageOrientation == 1)
				printAttr.add(OrientationRequested.PORTRAIT);
		} catch (JRStopEngineException e) {
			e.printStackTrace();
		}

		// Building the viewer reads the first page's metrics into pageRectangle.
		JReportSwingPrintViewer_JDK14 printView = new JReportSwingPrintViewer_JDK14(comm, 1f);

		// String attributes are added after the page-shape orientation, so an orientation string
		// overrides it.
		printView.translateAttributes(attrs, printAttr);

		// 此处创建printJob没有指定打印机
		PrinterJob pj = JReportSwingPrintViewer_JDK14.createJob(null, docName, printAttr);
		// Null when the name is null, empty, or does not match exactly one service.
		PrintService ps = findPrintService(printer);

		// Interactive runs fall back to the default service even for a named printer, and the
		// dialog can change it; non-interactive runs fail for a named but missing printer, use the
		// default only when none was named, and fail if there is no default.
		if (ps == null) {// 找不到指定的打印机时
			if (bInteractive) {// 交互式下
				ps = PrintServiceLookup.lookupDefaultPrintService();
			} else {// 非交互式下
				if (printer != null && printer.length() != 0) {// 指定打印机但未找到
					throw new NoSuchPrintAttributeException(402701, printer);
				} else {// 没指定打印机使用系统默认
					if (JRLog.isTrace(5))
						JRLog.trace(5, 5402702, printer);

					ps = PrintServiceLookup.lookupDefaultPrintService();

					if (traceEnabled)
						JRLog.trace(4, "get default print service,for printer not exist :" + ps);
					if (ps == null) {
						throw new NoSuchPrintAttributeException(402702);
					}
				}
			}
		}

		// Unsupported custom attributes are removed from the caller's vector before
		// setCustomMedias reads it.
		if (customAttrs != null && ps != null) {
			checkCustomAttributes(ps, customAttrs);
		}

		try {
			// A PrinterException here is rethrown as NoSuchPrintAttributeException carrying its
			// message.
			pj.setPrintService(ps);
		} catch (PrinterException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2402701, e);
			throw new NoSuchPrintAttributeException(402704, e.getMessage());
		}
		// 追加扩展属性
		printView.setCustomMedias(printAttr, customAttrs, pj);

		// 打印
		runPrintAction(jFrame, pj, printAttr, printView, listener, bInteractive, bInBackground, bWaitFor);
	}

	// 页面高大于宽时返回1（纵向），否则返回0（横向）
	private static int getPageOrientation(Communicator comm) throws JRStopEngineException {
		// Waits for the communicator before reading the page area of data stream 0; a square page
		// counts as landscape.
		waitCommunicator(comm);

		DataStream pds = (DataStream) comm.getDataStream(0);
		Rectangle pageRectangle = pds.getPageArea();
		int orientation = 0;
		if (pageRectangle.height > pageRectangle.width)
			orientation = 1;

		return orientation;
	}

	/**
	 * Orientation chosen by translateAttributes: 0 by default, 1 for landscape, 2 for reverse
	 * portrait, 3 for reverse landscape; setCustomMedias passes it to the margins.
	 */
	private byte orientationCode = 0;

	/**
	 * Each non-empty string is turned into an Attribute by PrintAttributeTranslate and added to
	 * printAttr, replacing any earlier value of the same category; the orientation strings,
	 * matched ignoring case, are also recorded in orientationCode.
	 */
	private void translateAttributes(Vector attrs, HashPrintRequestAttributeSet printAttr) {
		if (traceEnabled) {
			JRLog.trace(4, "Method : translatedAttrSet :");
		}

		if (attrs != null) {
			PrintAttributeTranslate transp = new PrintAttributeTranslate();

			for (int i = 0; i < attrs.size(); i++) {

				String str = (String) attrs.get(i);

				if (str == null || str.length() <= 0)
					continue;

				// 90,180，270转向解析
				if ("orientation_landscape".equalsIgnoreCase(str)) {
					orientationCode = 1;
				} else if ("orientation_reverse_landscape".equalsIgnoreCase(str)) {
					orientationCode = 3;
				} else if ("orientation_reverse_portrait".equalsIgnoreCase(str)) {
					orientationCode = 2;
				}

				transp.translate(str);
				Attribute attr = (Attribute) transp.getAttribute();
				printAttr.add(attr);
				if (traceEnabled) {
					JRLog.trace(4, "aset add : " + attr);
				}
			}

		}
	}

	/**
	 * Uses the given job or a new PrinterJob, and adds a JobName with no locale to printAttr, with
	 * a null or empty docName becoming JReport; no print service is chosen here.
	 */
	private static PrinterJob createJob(PrinterJob pj, String docName, HashPrintRequestAttributeSet printAttr) {
		if (traceEnabled) {
			JRLog.trace(4, "Method : createJob :");
		}
		Object obj = null;
		PrinterJob printJob = null;
		if (pj != null)
			printJob = pj;
		else
			printJob = PrinterJob.getPrinterJob();

		if (docName == null || docName.length() == 0)
			docName = "JReport";

		printAttr.add(new JobName(docName, null));

		if (traceEnabled) {
			JRLog.trace(4, "return job :" + printJob);
		}

		return printJob;
	}

	// 查找指定名称的打印机，找不到时返回null
	private static PrintService findPrintService(String printer) {
		PrintService ps = null;

		// Looks up services that can print a Pageable and carry this printer name; only a single
		// match is accepted, so zero or several matches give null.
		if (printer != null && printer.length() != 0) {
			HashPrintServiceAttributeSet attr = new HashPrintServiceAttributeSet(new PrinterName(printer, null));
			PrintService[] ps2 = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, attr);

			if (ps2 != null && ps2.length == 1) {
				ps = ps2[0];
			}
		}

		return ps;
	}

	/**
	 * Checks the custom attribute vector against the service: null entries are skipped, a
	 * non-CustomMedia entry throws, a repeated category is only traced, and entries whose category
	 * the service does not support are removed from the vector in place.
	 */
	private static void checkCustomAttributes(PrintService ps, Vector customAttrs) throws NoSuchPrintAttributeException {

		if (traceEnabled) {
			JRLog.trace(4, "Method: checkCustomAttributes");
		}

		Object obj = null;
		CustomMedia attr = null;
		ArrayList<String> al = new ArrayList<String>();

		ArrayList<Object> removes = new ArrayList<Object>(3);

		boolean canSupport = false, nullFind = false, cnFind = false;

		for (int i = 0, x = customAttrs.size(); i < x; i++) {

			try {
				obj = customAttrs.get(i);
				if (obj == null) {
					nullFind = true;
					continue;
				}
				attr = (CustomMedia) obj;

			} catch (ClassCastException e) {
				// The cast sits inside try so that a wrong element type becomes
				// NoSuchPrintAttributeException naming that element.
				throw new NoSuchPrintAttributeException(402703, customAttrs.get(i).toString());
			}

			String attrCate = attr.getAttributeCategory();
			if (al.contains(attrCate)) {
				if (traceEnabled) {
					JRLog.trace(5, 5402704, attrCate);
				}
			} else {
				al.add(attrCate);
			}

			// 检查支持的扩展属性class
			canSupport = false;

			Class[] cl = ps.getSupportedAttributeCategories();

			for (int j = 0; j < cl.length; j++) {
				String str = cl[j].getName();
				// Categories are matched by simple class name, ignoring case; for example
				// javax.print.attribute.standard.Copies compares as Copies.
				str = str.substring(str.lastIndexOf(".") + 1);
				canSupport = attrCate.equalsIgnoreCase(str);
				if (canSupport)
					break;
			}

			if (!canSupport) {
				if (JRLog.isError(2))
					JRLog.error(2, 2402704, attr.toString());

				// Removal waits until after the loop so the indices being walked do not shift.
				removes.add(attr);// 添加到待移除列表
			}
		}

		// 移除打印机不支持的扩展属性

		for (int i = 0; i < removes.size(); i++) {
			Object removeObj = removes.get(i);
			if (traceEnabled)
				JRLog.trace(4, "removed object: " + removeObj);

			// Vector.remove(Object) drops the first equal element.
			customAttrs.remove(removeObj);
		}

		al.clear();
		al = null;
		attr = null;
		removes.clear();
		removes = null;
	}

	/**
	 * Adds a javax.print attribute for each custom bean, then a MediaPrintableArea from the paper
	 * and margin beans. Margins and paper are only collected in the loop and applied afterwards,
	 * so their position in the vector does not matter, and if either appears twice the last one
	 * wins. The job's print service must already be set.
	 */
	private void setCustomMedias(HashPrintRequestAttributeSet printAttr, Vector customAttrs, PrinterJob pj) throws NoSuchPrintAttributeException {
		if (traceEnabled) {
			JRLog.trace(4, "Method: setCustomMedias : ");
		}

		Object obj = null;
		CustomMediaMargin margins = null;
		CustomMediaPaper paper = null;

		PrintService ps = pj.getPrintService();
		// 设置自定义属性
		int iSize = (customAttrs == null) ? 0 : customAttrs.size();
		for (int i = 0; i < iSize; i++) {

			obj = customAttrs.get(i);
			if (obj == null)
				continue;

			// 出纸架
			if (obj instanceof CustomMediaTray) {
				// The tray must match a supported Media by its string form, ignoring case, or the
				// whole call throws.
				Media mdTray = findMediaByName(ps, ((CustomMediaTray) obj).getName());
				if (mdTray == null)
					throw new NoSuchPrintAttributeException(402705, ps.getName());

				printAttr.add(mdTray);
				if (traceEnabled) {
					JRLog.trace(4, "aset add : " + mdTray);
				}

			} else if (obj instanceof CustomMediaCopies) {
				Copies copies = new Copies(((CustomMediaCopies) obj).getCopies());
				if (traceEnabled)
					JRLog.trace(4, "aset add copy : " + copies);

				printAttr.add(copies);
			} else if (obj instanceof CustomMediaMargin) {
				margins = (CustomMediaMargin) obj;
			} else if (obj instanceof CustomMediaPaper) {
				paper = (CustomMediaPaper) obj;
			} else if (obj instanceof CustomJobPriority) {// 打印优先级
				JobPriority jobPri = new JobPriority(((CustomJobPriority) obj).getPriority());
				printAttr.add(jobPri);
				if (traceEnabled)
					JRLog.trace(4, "aset add jobPriority : " + jobPri);
			} else if (obj instanceof CustomPageRanges) {
				PageRanges pageRanges = new PageRanges(((CustomPageRanges) obj).getPageRanges());
				printAttr.add(pageRanges);
				if (traceEnabled)
					JRLog.trace(4, "aset add PageRanges : " + pageRanges);
			} else if (obj instanceof CustomToFile) {
				// 打印到文件
				Destination dest = new Destination(((CustomToFile) obj).getFileURI());
				printAttr.add(dest);
				if (traceEnabled)
					JRLog.trace(4, "aset add Destination : " + dest);
			} else if (obj instanceof CustomUserName) {
				// 当前用户名称
				RequestingUserName userName = new RequestingUserName(((CustomUserName) obj).getuserName(), Locale.getDefault());
				printAttr.add(userName);
				if (traceEnabled)
					JRLog.trace(4, "aset add RequestingUserName : " + userName);
			} else if (obj instanceof CustomJobName) {
				// 打印名称
				JobName jobName = new JobName(((CustomJobName) obj).getJobName(), Locale.getDefault());
				printAttr.add(jobName);
				if (traceEnabled)
					JRLog.trace(4, "aset add JobName : " + jobName);
			}
		}

		if (paper != null) {

			// Without a margin bean, a CustomMediaMargin built from four 7.0 values and 1000 is
			// used.
			if (margins == null) {

				if (traceEnabled) {
					JRLog.trace(4, "margin = null : create a margin using default");
				}

				margins = new CustomMediaMargin(
						(float) 7.0,
						(float) 7.0,
						(float) 7.0,
						(float) 7.0,
						1000);
			}
			// The orientation is applied to the margins before the printable area is computed from
			// them.
			margins.setLandScape(this.orientationCode);

			// A well-formed paper with a size name sets both the printable area and the media
			// size; without a name the service's default size is used.
			if (paper.isWell()) {

				MediaSizeName msn = paper.getMediaSizeName();
				if (msn != null) {
					printAttr.add(margins.getPrintableArea(MediaSize.getMediaSizeForName(msn)));
					printAttr.add(msn);
					if (traceEnabled)
						JRLog.trace(4, "aset add mediaSizeName :" + msn);
				} else {
					// 按 系统默认的纸 大小进行处理
					MediaPrintableArea area = margins.getPrintableArea(getDefaultMediaSize(ps));
					printAttr.add(area);
					if (traceEnabled)
						JRLog.trace(4, "aset add mediaSizeName :" + area);
				}
			} else {

				// Otherwise only a CustomerPaper is handled: its name is looked up among the
				// service's supported size names, and a missing name or any failure building the
				// area falls back to the service's default size, while an interruption is logged
				// and rethrown.
				if (paper instanceof CustomerPaper) {
					CustomerPaper customerPaper = (CustomerPaper) paper;
					MediaSizeName mediaSizeName = findMediaSizeName(ps, customerPaper.getPaperName());
					if (mediaSizeName != null) {
						try {
							printAttr.add(margins.getPrintableArea(MediaSize.getMediaSizeForName(mediaSizeName)));
							printAttr.add(mediaSizeName);
							if (traceEnabled)
								JRLog.trace(4, "aset add mediaSizeName :" + mediaSizeName);
						} catch (JRInterruptedException e) {
							if (JRLog.isError(2))
								JRLog.error(2, "JRInterruptedException", e);
							throw e;
						} catch (Exception e) {
							JRLog.error(2, 2402705, customerPaper.getPaperName());
							printAttr.add(margins.getPrintableArea(getDefaultMediaSize(ps)));
						}
					} else {
						JRLog.error(2, 2402706, customerPaper.getPaperName());
						MediaPrintableArea area = margins.getPrintableArea(getDefaultMediaSize(ps));
						printAttr.add(area);
						if (traceEnabled)
							JRLog.trace(4, "CustomerPaper,aset add mediaSizeName :" + area);
					}
				}
			}
		} else {
			// With no paper bean, the printable area comes from the margins, or the same default
			// margins, applied to the service's default media size.
			if (margins == null)
				margins = new CustomMediaMargin(
						(float) 7.0,
						(float) 7.0,
						(float) 7.0,
						(float) 7.0,
						1000);
			margins.setLandScape(this.orientationCode);
			MediaPrintableArea area = margins.getPrintableArea(getDefaultMediaSize(ps));
			printAttr.add(area);
			if (traceEnabled) {
				JRLog.trace(4, "margin = null : create a margin using default");
				JRLog.trace(4, "aset add :" + area);
			}
		}
	}

	/**
	 * Returns the MediaSize of the service's default Media only when that default is a
	 * MediaSizeName; a tray, any other Media or a null service gives null.
	 */
	private static MediaSize getDefaultMediaSize(PrintService ps) {
		MediaSize mediaSize = null;
		if (ps != null) {
			Object obj = ps.getDefaultAttributeValue(Media.class);
			if (obj instanceof MediaSizeName)
				mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) obj);
			else {
				if (traceEnabled)
					JRLog.trace(5, 5402705);
			}
		}

		if (traceEnabled)
			JRLog.trace(4, "getSysDefMediaSize :" + (mediaSize == null ? null : mediaSize.getMediaSizeName()));

		return mediaSize;
	}

	// 按指定的名称返回打印服务（printService）支持的介质
	private static Media findMediaByName(PrintService ps, String mediaName) {
		// Returns the first supported Media whose string form equals mediaName ignoring case; a
		// null or empty name or a null service gives null.
		Media med = null;
		if (mediaName != null && mediaName.length() != 0 && ps != null) {
			Media[] meds = (Media[]) ps.getSupportedAttributeValues(Media.class, null, null);

			for (int i = 0; i < meds.length; i++) {
				String name = meds[i].toString();
				if (name.equalsIgnoreCase(mediaName)) {
					return meds[i];
				}
			}
		}
		return med;

	}

	/**
	 * Hands the attributes to the viewer for doPrint, registers it as the job's Printable and the
	 * listener on it, and shows the print dialog when interactive, which may edit those same
	 * attributes. Cancelling the dialog prints nothing; a headless environment turns the dialog
	 * into NoSuchPrintAttributeException.
	 */
	private static void runPrintAction(JFrame jFrame, PrinterJob printJob, HashPrintRequestAttributeSet printAttr, JReportSwingPrintViewer_JDK14 printView, JReportPrintListener listener, boolean bInteractive, boolean bInBackground,
			boolean bWaitFor) throws NoSuchPrintAttributeException {
		if (traceEnabled) {
			JRLog.trace(4, "printAction Mthod :");
			JRLog.trace(4, "JFrame : " + jFrame);
			JRLog.trace(4, "printView : " + printView);
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
		}
		if (printAttr != null)
			printView.printAttributes = printAttr;
		boolean doPrint = true;
		printJob.setPrintable(printView);
		if (listener != null)
			printView.addPrintListener(listener);

		if (bInteractive) {

			try {
				doPrint = printJob.printDialog(printView.printAttributes);
			} catch (HeadlessException hex) {
				if (JRLog.isError(2))
					JRLog.error(2, 2402703, hex);
				throw new NoSuchPrintAttributeException(402706, hex.getMessage());
			}
		}

		if (traceEnabled) {
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
			JRLog.trace(4, "frame : " + jFrame);
		}

		// Background printing honours bWaitFor; foreground printing without a frame always waits;
		// with a frame, a PrintSwingDialog listens to the viewer and is given the print thread
		// before it is shown.
		if (doPrint) {
			if (bInBackground) {
				printView.printReport(bWaitFor, printJob); // 隐藏式打印
			} else {
				if (jFrame == null) {
					printView.printReport(true, printJob);
				} else {
					PrintSwingDialog dlg = new PrintSwingDialog(jFrame);
					printView.addPrintListener(dlg);
					dlg.setPrintThread(printView.printReport(bWaitFor, printJob));
					dlg.setPrintViewer(printView);
					dlg.setVisible(true);
				}
			}
		}
	}

	/**
	 * 返回打印服务支持的、属于指定类型的介质属性值。
	 */
	private static Vector getSupportedValues(PrintService ps, Class c) {
		// Filters the service's supported Media values to instances of c, keeping their order.
		Vector retArr = new Vector();
		Media[] arr = (Media[]) ps.getSupportedAttributeValues(Media.class, null, null);
		for (int i = 0; i < arr.length; i++) {
			if (c.isInstance(arr[i])) {
				retArr.add(arr[i]);
			}
		}
		return retArr;
	}

	private MediaSizeName findMediaSizeName(PrintService ps, String msnName) {
		// A null or blank name gives null; otherwise the first supported MediaSizeName whose
		// string equals msnName ignoring case is returned.
		if (msnName != null && msnName.trim().length() != 0) {
			Vector msnList = getSupportedValues(ps, MediaSizeName.class);
			for (int i = 0; i < msnList.size(); i++) {
				Object obj = msnList.get(i);
				if (obj instanceof MediaSizeName) {
					MediaSizeName temp = (MediaSizeName) obj;
					if (msnName.equalsIgnoreCase(temp.toString())) {
						return temp;
					}
				}
			}
		}
		return null;
	}

	private static void checkJdk14Support() throws NoSuchPrintAttributeException {
		// Fails with the running java.version when JReportSwingPrinter.isJdk14OrLater is false.
		if (!JReportSwingPrinter.isJdk14OrLater()) {
			throw new NoSuchPrintAttributeException(402707, System.getProperty("java.version"));
		}
	}

}
