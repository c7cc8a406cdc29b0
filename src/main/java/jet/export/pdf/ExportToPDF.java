/*
 * Renders the pages of one or more Communicators into one PDF, written to a file by exportToFile
 * or to a caller's stream by exportToStream. Each Communicator is prepared by initCommunicator,
 * and its DSPages pass through writePage, exportChildren and exportObject into type-specific
 * drawing methods that share one PDFWriter. Containers push an Offset on offsetStack before
 * exporting their children and pop it afterwards; toBox turns unit positions plus that offset into
 * points plus margins. Shape, cell and row borders are queued and drawn after the content. File
 * export may then write drill-down files, sign the output and split it.
 */
package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.IntHashtable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.PDFParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.relayout.table.ContainerInfo;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

/**
 * State such as the writer, the offset stack, the deferred border lists and the caches lives in
 * fields shared by all the export methods, so the drawing methods below only work while an export
 * call has set that state up.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {
	// 输出的 PDF 文件路径
	private String outputPath = null;
	/**
	 * Buffered wrapper of the caller's stream in exportToStream. When a signature is requested,
	 * signStream writes the signed document to it.
	 */
	private OutputStream outputStream = null;
	// 分割文件命名
	public static final String FILENAME_SEPARATE = "_";
	public static final String FILENAME_OF = "of";
	/**
	 * Size limit taken from the parameters. -1 means no size split, and only then are files signed
	 * in exportToFile and the TOC outline added in finishDocument.
	 */
	public final int maxSizeofPDF;
	/**
	 * Page limit taken from the parameters. It is used for splitting only when maxSizeofPDF is -1.
	 */
	public final int maxPageofPDF;
	// 报表嵌入的字体
	private String embFonts;
	/**
	 * Walks the pages of the current Communicator. drawLink also uses it to reach the Communicator
	 * whose links are resolved.
	 */
	private CommEnumeration pageEnum;
	// 页面中最后才画的图形边框
	private Vector shapeBorders;
	// 抽屉穿透文件名对应的页
	private Hashtable drillPages;
	// 抽屉穿透文件名
	private Vector drillFiles;
	// 是否在导出主文件(而不是抽屉穿透文件)
	private boolean mainExport;
	// 父容器的位置偏移
	private Stack offsetStack;
	/**
	 * Deferred borders of the table object being exported. It holds ExportRectangle entries and
	 * Object[]{ExportRectFromV7, Box} pairs for cell fields, and drawCellBorders draws them after
	 * all cell content.
	 */
	private Vector cellBorders;
	/**
	 * Top and bottom borders of table rows. drawRowBorders draws them after the cells and before
	 * the merged and expanded cells.
	 */
	private Vector rowBorders;
	/**
	 * Printable area of the current page in report units, clamped to LIMITEDBOUND. writePage clips
	 * to its size.
	 */
	private Rectangle printableArea;
	/**
	 * Left margin in the same point space as toBox results. initCommunicator resets it to 0, and
	 * it stays 0 when initPageSize is told to use no margin.
	 */
	private int marginX;
	/**
	 * Top margin, handled like marginX and added to every computed y.
	 */
	private int marginY;
	/**
	 * Page size converted from units by initPageSize. It is also the lower bound for the
	 * Graphics2D areas requested for vector drawing.
	 */
	private int pageWidth;
	private int pageHeight;
	// 是否加评估版水印
	private boolean evaluation;
	/**
	 * Page number of the DSPage being written. It is passed to getDrillDownPage when a drill-down
	 * page is fetched.
	 */
	private int currentPageNum;
	// 抽屉穿透页中 section 的当前 Y 位置，-1 表示不使用
	private int drillOffsetY = -1;
	/**
	 * Width of the DSTable drawn by the current exportChildren call, or -1 when there is none.
	 * exportSection stretches a section's bottom line to this width.
	 */
	private float tableWidth = -1.0F;
	/**
	 * Set by isRightToLeft. When true, reorderBidi also applies ArabicShaping after reordering.
	 */
	private boolean arabic;
	/**
	 * True for Arabic or Hebrew locales. It turns on reorderBidi for every piece of text drawn.
	 */
	private boolean rightToLeft;
	/**
	 * Maps a code point to its mirrored partner and is built once by initMirrorChars. A get on an
	 * absent key yields 0, which reorderBidi reads as "no partner".
	 */
	private IntHashtable mirrorChars;
	private ArabicShaping arabicShaping;
	/**
	 * Current PDF output. createWriter replaces it for the main file and again for each drill-down
	 * file.
	 */
	private PDFWriter writer;
	/**
	 * Created together with each writer. drawText and drawFieldText ask it for the BaseFont used
	 * to draw and measure a string.
	 */
	private PdfExt pdfExt;
	/**
	 * Group level of the last section handled by drillFileName. The next section's level is
	 * compared with it to trim groupPath.
	 */
	private int lastGroupLevel;
	/**
	 * Accumulated group values of the current drill-down path. It is reset to empty for each
	 * Communicator.
	 */
	private String groupPath;
	/**
	 * Resolution of the Communicator before initCommunicator switched it. The finally blocks
	 * restore it, and it is also the source resolution for image button and rank sizes.
	 */
	private int originalResolution;
	/**
	 * Copied from isSimPrintMode. When true, charts, maps, generic renders, fill patterns and UDOs
	 * are painted through Graphics2D instead of being rasterised into images.
	 */
	private final boolean vectorMode;
	private int step = 1;
	private final PDFParameter param;
	/**
	 * Recreated for each Communicator and set to Unit.getResolution. It produces the images for
	 * pictures and renders.
	 */
	private ImageEngine imageEngine;
	/**
	 * True when the image compress ratio is -1. It is passed to every imageEngine.getImage call.
	 */
	private boolean noCompress = false;
	/**
	 * Maps a template to an image id, so pictures of one template reuse the id. Cleared for each
	 * Communicator.
	 */
	private HashMap imageIds = new HashMap();
	/**
	 * Maps a template to the ExportTextStyle of fields and UDOs. Entries whose properties change
	 * by formula are refreshed when reused.
	 */
	private HashMap textStyles = new HashMap();
	/**
	 * Maps a template to an ExportRectFromV7 holding a field's background, border and shadow
	 * settings. clearCaches does not clear it, so it lasts for the whole exporter.
	 */
	private HashMap fieldRects = new HashMap();
	/**
	 * Supplies field renders and table layouts. Cleared for each Communicator.
	 */
	private ExportCache exportCache = new ExportCache(null, "pdf");
	private ImageTool imageTool;
	/**
	 * Content cells marked as expanding, mapped to their Offset. They are exported after the
	 * merged cells, so they are painted over what the rows drew.
	 */
	private Hashtable expandedCells;
	/**
	 * Merged RectCells mapped to their row Offset. They are exported after all rows of the table
	 * object.
	 */
	private Hashtable mergedCells;
	// 之前各 Communicator 的页数之和
	private int pageOffset = 0;

	/**
	 * 构造函数
	 *
	 * @param commuList
	 *            Communicator[] 要导出到同一个 PDF 的各个 Communicator
	 * @param param
	 *            PDF 导出参数
	 */
	public ExportToPDF(Communicator[] commuList, PDFParameter param) {
		// The Communicators are exported in array order into one document. Options that stay fixed
		// for the whole export are read once here.
		this._commuList = commuList;
		this.param = param;
		// Simulated print mode selects vector drawing for the whole export.
		vectorMode = param.isSimPrintMode();
		this.maxSizeofPDF = param.getMaxSizeOfOneFile();
		this.maxPageofPDF = param.getMaxPageOfOneFile();
		this.imageTool = new ImageTool();
	}

	/**
	 * 导出到指定路径
	 *
	 * @return 生成的 PDF 文件路径列表
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	@Override
	public List exportToFile(String outPath) throws ExpException, JRStopEngineException {
		// Flow: validate the path, force a .pdf name, export every page of every Communicator
		// through one writer, finish the document, and write drill-down files. Signing and
		// splitting follow. The produced file paths are collected on a Stack, which is returned.
		JRLog.indent("PDF Exporter");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4401001);
		this.checkFilePathExist(outPath);

		// The name always ends in .pdf, which drillFileName callers rely on when they cut off the
		// last four characters.
		this.outputPath = this.appendPdfExtension(outPath);
		this.logParameters();

		// rightToLeft still holds its field value at this point. initCommunicator sets it for each
		// Communicator and builds the mirror table when needed.
		if (this.rightToLeft) {
			this.initMirrorChars();
		}

		Stack pdfFiles = new Stack();
		try {
			JRLog.indent("build PDF file.");
			if (JRLog.isTrace(4))
				JRLog.trace(4, 4401011);
			// Counts only pages actually written, so a value of 1 means the writer still has to be
			// created and opened.
			int pdfPageNumber = 1;
			int[] exportPages = param.getExportPages();
			// 导出页的范围
			int[][] exportPageRange = param.getExportPageRange();
			Color bgColor = null;
			// Page count of the previous Communicator, skipped pages included. It is added to
			// pageOffset so that local link numbers in later Communicators are shifted by the
			// pages before them.
			int currentPageCount = 0;
			for (int i = 0; i < _commuList.length; i++) {
				_commu = _commuList[i];
				// A null entry is skipped. The previous count is still added when the next
				// Communicator starts.
				if (_commu == null) {
					continue;
				}
				pageOffset += currentPageCount;
				currentPageCount = 0;
				if (JRLog.isTrace(4))
					JRLog.trace(4, "Start export communicator: " + _commu);
				// Sets up per-Communicator state and switches its resolution. The finally below
				// restores the resolution and clears the caches even if a page fails.
				initCommunicator();
				try {
					// The background of the first header info colours every page of this
					// Communicator. It is also reused for the drill-down pages.
					bgColor = _commu.getHeaderInfo(0).background;

					while (pageEnum.hasMoreElements()) {
						ExportUtil.checkStop(this._commu);
						// Counted before the skip test, so numbers follow the Communicator's own
						// pages. For example, with exportPages {2} the first page counts 1 and is
						// skipped, and the second counts 2 and is written.
						++currentPageCount;
						// 跳过不导出的页
						if ((exportPages != null || exportPageRange != null)
								&& this.isPageSkipped(exportPages, exportPageRange, currentPageCount)) {
							// A skipped page is still taken from the enumeration so the loop moves
							// on.
							pageEnum.nextElement();
							continue;
						}
						DSPage page = (DSPage) pageEnum.nextElement();

						// For page 1 this creates the writer for outputPath and opens it. Later
						// pages start a new page of the size set by initPageSize.
						startPage(page, pdfPageNumber, pdfFiles, bgColor);
						// The whole page is filled, including the margins that writePage later
						// clips away.
						if (bgColor != null) {
							this.writer.fillRect((float) 0, (float) 0, (float) this.pageWidth,
									(float) this.pageHeight, bgColor);
						}
						this.writePage(page);
						pdfPageNumber++;
					}
				} finally {
					this._commu.setResolution(this.originalResolution);
					clearCaches();
					if (JRLog.isTrace(4))
						JRLog.trace(4, "Finished export communicator: " + _commu);
				}
			}

			// Disposes the main writer, adding the TOC outline first when allowed.
			this.finishDocument();
			File pdfFile = new File(this.outputPath);
			// The path is listed only if the file exists on disk.
			if (pdfFile.exists() && pdfFile.isFile()) {
				pdfFiles.push(this.outputPath);
			}
			// Drill-down files are written after the main file, each with its own writer, and
			// pushed after it on the stack.
			this.exportDrillPages(pdfFiles, bgColor);
		} catch (IOException e) {
			// IO errors go to treatIOException with the file path. Interruptions are rethrown
			// unchanged; other failures are logged, checked for a stop request and wrapped as
			// ExpException.
			treatIOException(e, this.outputPath, true);
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401001, e);
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401001, e);
			// A pending stop request is reported before the failure is wrapped.
			ExportUtil.checkStop(this._commu);
			throw new ExpException(401001, e);
		} finally {
			// Disposes a writer left open by a failed export, but only one that still has a
			// document.
			if (writer != null && writer.document != null)
				writer.dispose();
			if (JRLog.isTrace(4))
				JRLog.trace(4, 4401012);
			JRLog.deIndent("build PDF file.");
		}

		// 检查是否停止
		ExportUtil.checkStop(this._commu);

		// 签名和加密处理
		if (maxSizeofPDF == -1)
			this.signFiles(pdfFiles);

		// 检查是否停止
		ExportUtil.checkStop(this._commu);

		JRLog.deIndent("PDF Exporter");

		// Files are signed above only when no size limit is set. Splitting by size takes
		// precedence over splitting by page count, and both work on the paths in pdfFiles.
		PDFSpliter spliter = new PDFSpliter(pdfFiles, param);
		if (maxSizeofPDF != -1) {
			if (pdfFiles.size() > 0)
				spliter.splitBySize();
		} else if (maxPageofPDF != -1 && pdfFiles.size() > 0) {
			spliter.splitByPage();
		}
		return pdfFiles;
	}

	/**
	 * Drops the per-Communicator caches keyed by template. fieldRects is left as it is.
	 */
	private void clearCaches() {
		textStyles.clear();
		imageIds.clear();
		exportCache.clear();
	}

	/**
	 * 给生成的文件签名和加密
	 *
	 * @param pdfFileList
	 */
	private void signFiles(Stack pdfFileList) throws ExpException {
		// Each listed file is moved to a random name in the temporary folder, read back, and
		// written under its original name with signature and encryption. The temporary copy is
		// deleted even if stamping fails. Any failure is logged and rethrown as ExpException.
		if (param == null || !param.hasSignature())
			return;
		try {
			KeyStore ks = getKeyStore(param.getDigitalIDFileStream(), param.getDigitalIDFilePassword());
			Enumeration it = pdfFileList.elements();
			while (it.hasMoreElements()) {
				String pdfFileName = (String) it.nextElement();
				// insertSuffix puts the random number before .pdf, for example "encrypt0.42.pdf".
				String newFileName = insertSuffix("encrypt.pdf", String.valueOf(Math.random()));// 生成随机临时文件名
				File pdfFile = new File(pdfFileName);
				File tmpFile = new File(ReportEnv.temporaryPath, newFileName);
				// Frees the original name so the stamper can write the signed output there.
				pdfFile.renameTo(tmpFile);
				try {
					PdfReader reader = new PdfReader(tmpFile.getPath());
					// The reader reads the temporary copy, and the stamper writes to the original
					// path.
					PdfStamper pdfStamper = PdfStamper.createSignature(reader, new FileOutputStream(pdfFileName),
							(char) 0);
					PDFWriter.signAndEncrypt(ks, pdfStamper, param);
					// Closing the stamper completes the signed file.
					pdfStamper.close();
				} finally {
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
			}
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401002, e);
			throw new ExpException(401002, e);
		}
	}

	/**
	 * Loads the PKCS#12 keystore of the digital ID.
	 *
	 * @param fis:
	 *            InputStream
	 * @param digitalIDFilePassword:
	 *            String
	 */
	protected KeyStore getKeyStore(InputStream fis, String digitalIDFilePassword)
			throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		// Returns null after logging an error when no password is given. Otherwise it loads a
		// PKCS#12 store from the stream using the password.
		KeyStore ks = null;
		// no password
		if (digitalIDFilePassword == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 131590);
		} else {
			ks = KeyStore.getInstance("pkcs12");
			ks.load(fis, digitalIDFilePassword.toCharArray());
		}
		return ks;
	}

	/**
	 * Prepares the writer for one page. It sets the page size and margins, creates the writer for
	 * the first page, and then opens the document or starts a new page. drillEnable is false here,
	 * so the first page opens the document and every other page calls newPage.
	 */
	private void startPage(DSPage page, int currentPageIndex, Stack pdfFileList, Color bgColor)
			throws IOException, DocumentException {
		this.initPageSize(page);
		boolean drillEnable = false;
		if (currentPageIndex == 1) {
			this.createWriter(outputPath);
		}

		if (currentPageIndex != 1 && !drillEnable) {
			writer.newPage(new Dimension(pageWidth, pageHeight), bgColor);
		} else {
			writer.open(new Dimension(pageWidth, pageHeight), bgColor);
		}
	}

	/**
	 * Returns false when the page number is listed in exportPages or falls in any inclusive
	 * [start, end] pair of exportPageRange, and true otherwise; a null array counts as empty. For
	 * example, with pages {3} and ranges {{5, 7}}, page 6 is kept and page 4 is skipped.
	 */
	private boolean isPageSkipped(int[] exportPages, int[][] exportPageRange, int pagePrinting) {
		int exPageSize = 0;
		if (exportPages != null)
			exPageSize = exportPages.length;

		for (int j = 0; j < exPageSize; j++) {
			if (pagePrinting == exportPages[j])
				return false;
		}

		int exRangeSize = 0;
		if (exportPageRange != null)
			exRangeSize = exportPageRange.length;
		int start = 0;
		int end = 0;
		for (int i = 0; i < exRangeSize; i++) {
			int[] range = exportPageRange[i];
			start = range[0];
			end = range[1];
			if (pagePrinting >= start && pagePrinting <= end)
				return false;
		}
		return true;
	}

	/**
	 * 导出到输出流
	 *
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	@Override
	public void exportToStream(OutputStream outputStream) throws ExpException, JRStopEngineException {
		// Same page loop as exportToFile, but one writer is created up front. It writes to the
		// buffered caller stream, or to an in-memory buffer when a signature is requested. No
		// drill-down files or splitting happen here.
		JRLog.indent("PDF Exporter");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4401001);
		this.checkOutputStream(outputStream);
		// The caller's stream is wrapped, and signStream later writes to this wrapper.
		this.outputStream = new BufferedOutputStream(outputStream);
		OutputStream os = this.outputStream;
		ByteArrayOutputStream bos = null;
		// With a signature, the PDF is first built in memory so that it can be read again and
		// stamped into the real stream.
		if (param != null && param.hasSignature()) {
			bos = new ByteArrayOutputStream();
			os = bos;
		}

		this.logParameters();

		if (this.rightToLeft) {
			this.initMirrorChars();
		}

		try {
			JRLog.indent("build PDF file.");
			if (JRLog.isTrace(4))
				JRLog.trace(4, 4401011);
			int pdfPageNumber = 1;
			int[] exportPages = param.getExportPages();
			// 导出页的范围
			int[][] exportPageRange = param.getExportPageRange();
			// A new PdfExt is paired with the writer, as createWriter does for files.
			this.pdfExt = new PdfExt();
			writer = new PDFWriter(pdfExt, os, param);
			// The encoding of the first Communicator applies to the whole document.
			writer.setEncoding(_commuList[0].getEncoding());
			int currentPageCount = 0;
			for (int i = 0; i < _commuList.length; i++) {
				_commu = _commuList[i];

				pageOffset += currentPageCount;
				currentPageCount = 0;

				if (JRLog.isTrace(4))
					JRLog.trace(4, "Start export communicator: " + _commu);
				initCommunicator();
				try {
					Color bgColor = _commu.getHeaderInfo(0).background;

					while (pageEnum.hasMoreElements()) {
						ExportUtil.checkStop(this._commu);
						++currentPageCount;
						if ((exportPages != null || exportPageRange != null)
								&& this.isPageSkipped(exportPages, exportPageRange, currentPageCount)) {
							pageEnum.nextElement();
							continue;
						}
						DSPage page = (DSPage) pageEnum.nextElement();
						this.initPageSize(page);

						// The first written page opens the document; later pages each add a page
						// of their own size.
						if (pdfPageNumber == 1) {
							writer.open(new Dimension(pageWidth, pageHeight), bgColor);
						} else {
							writer.newPage(new Dimension(pageWidth, pageHeight), bgColor);
						}
						if (bgColor != null) {
							this.writer.fillRect((float) 0, (float) 0, (float) this.pageWidth,
									(float) this.pageHeight, bgColor);
						}
						this.writePage(page);
						pdfPageNumber++;
					}

				} finally {
					this._commu.setResolution(this.originalResolution);
					clearCaches();
					if (JRLog.isTrace(4))
						JRLog.trace(4, "Finished export communicator: " + _commu);
				}
			}
			this.finishDocument();
		} catch (IOException e) {
			// There is no file path here, so an empty name is passed to treatIOException.
			treatIOException(e, "", false);
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401001, e);
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401001, e);
			throw new ExpException(401001, e);
		} finally {
			if (writer != null && writer.document != null)
				writer.dispose();
			if (JRLog.isTrace(4))
				JRLog.trace(4, 4401012);
			JRLog.deIndent("build PDF file.");
		}

		// 检查是否停止
		ExportUtil.checkStop(this._commu);

		// 签名和加密处理
		this.signStream(bos);

		// 检查是否停止
		ExportUtil.checkStop(this._commu);

		JRLog.deIndent("PDF Exporter");
	}

	/**
	 * Returns at once when there is no signature. Otherwise it reads the buffered PDF bytes back
	 * and stamps them with signature and encryption into outputStream, turning failures into
	 * ExpException. Both buffers are closed in every case, and bos is non-null because
	 * exportToStream created it under the same test.
	 */
	private void signStream(ByteArrayOutputStream bos) throws ExpException {
		if (param == null || !param.hasSignature())
			return;
		InputStream tmpInputStream = new ByteArrayInputStream(bos.toByteArray());
		try {
			PdfReader reader = new PdfReader(tmpInputStream);
			PdfStamper pdfStamper = PdfStamper.createSignature(reader, outputStream, (char) 0);
			KeyStore ks = getKeyStore(param.getDigitalIDFileStream(), param.getDigitalIDFilePassword());
			PDFWriter.signAndEncrypt(ks, pdfStamper, param);

			pdfStamper.close();
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401003, e);
			throw new ExpException(401003, e);
		} finally {
			try {
				tmpInputStream.close();
				bos.close();
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2401004, e);
				throw new ExpException(401004, e);
			}
		}
	}

	/**
	 * Only traces output. At trace level 5 every export option is logged, with signature and
	 * encryption details only when those options are on.
	 */
	private void logParameters() {
		JRLog.indent("Init parameters");
		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5401001, _commu);
			JRLog.trace(5, 5401002, new Integer(param.getImageCompressRatio()));
			JRLog.trace(5, 5401003, new Integer(param.getMaxSizeOfOneFile()));
			JRLog.trace(5, 5401004, new Boolean(param.hasDrill()));
			JRLog.trace(5, 5401005, new Boolean(param.hasToc()));
			JRLog.trace(5, 5401006, new Boolean(param.isSimPrintMode()));
			JRLog.trace(5, 5401007, new Boolean(param.noMargin()));
			JRLog.trace(5, 5401008, param.getExportPageRange());
			JRLog.trace(5, 5401009, param.getExportPages());
			JRLog.trace(5, 5401010, new Boolean(param.hasEncryption()));
			if (param.hasEncryption()) {
				JRLog.trace(5, 5401013, new Integer(param.getPermissions()));
				JRLog.trace(5, 5401014, new Boolean(param.isStrength128Bits()));
			}
			JRLog.trace(5, 5401015, new Boolean(param.hasSignature()));
			if (param.hasSignature()) {
				JRLog.trace(5, 5401017, param.getDigitalIDFileStream());
				JRLog.trace(5, 5401018, new Integer(param.getSignatureMethod()));
				JRLog.trace(5, 5401019, param.getSigningContact());
				JRLog.trace(5, 5401020, param.getSigningLocation());
				JRLog.trace(5, 5401021, param.getSigningReason());
			}
			JRLog.trace(5, 5401022, new Boolean(rightToLeft));
			JRLog.trace(5, 5401023, new Boolean(evaluation));
			JRLog.trace(5, 5401024, new Boolean(param.isTransparent()));
		}

		JRLog.deIndent("Parameters list");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4401002);
		JRLog.deIndent("Init parameters");
	}

	// 每个 Communicator 导出之前调用
	private void initCommunicator() throws ExpException, JRStopEngineException {
		// Waits for the Communicator and resets per-Communicator state. It must run before the
		// pages are enumerated, because it creates pageEnum and switches the resolution that
		// objects are measured in.
		waitCommunicator();
		// Margins start at 0, so they stay 0 when initPageSize skips them for no-margin export.
		this.marginX = 0;
		this.marginY = 0;
		// 抽屉穿透处理的数据
		if (param.hasDrill()) {
			// Fresh drill tables for each Communicator, although exportDrillPages only runs when
			// there is a single Communicator.
			drillPages = new Hashtable();
			drillFiles = new Vector();
		}
		// Marks the main document pass. exportDrillPages sets it to false so that drill pages add
		// no further drill files or URL links.
		mainExport = true;
		groupPath = "";
		// Sets arabic as a side effect. The mirror table is built once and kept for later
		// Communicators.
		rightToLeft = this.isRightToLeft();
		if (rightToLeft) {
			this.initMirrorChars();
		}

		// Fonts of linked Communicators are appended with "; " separators, so "*A" plus "*B" gives
		// "*A; *B".
		embFonts = _commu.getHeaderInfo(0).getEmbFonts();
		Vector vector = _commu.getLinkComms();
		if (vector != null) {
			int size = vector.size();
			for (int i = 0; i < size; i++) {
				String s = ((Communicator) vector.get(i)).getHeaderInfo(0).getEmbFonts();
				embFonts += "; " + s;
			}
		}
		// ie() returning 1 turns on the watermark that writePage draws on every page.
		evaluation = ((DataStream) _commu.getDataStream(0)).ie() == 1;
		imageEngine = new ImageEngine();
		// A compress ratio of -1 means images are requested without compression.
		noCompress = (param.getImageCompressRatio() == -1);

		// 设置图片取得分辨率
		imageEngine.setResolusion(Unit.getResolution());
		this.offsetStack = new Stack();
		// Base Offset(0, 0) at the bottom of the stack. drawColumns and exportShape read this
		// entry rather than the top.
		this.offsetStack.push(new Offset(0, 0));

		this.pageEnum = new CommEnumeration(_commu);
		// Saved so the finally blocks in both export methods can restore it.
		originalResolution = _commu.getResolution();
		// From here on the Communicator reports geometry at the same resolution the image engine
		// was set to above.
		_commu.setResolution(Unit.getResolution());
	}

	// 双向文本中需要镜像的成对字符
	private void initMirrorChars() {
		// Built only once. The table maps each listed code point to the code point that replaces
		// it when reorderBidi lays text out right to left.
		if (mirrorChars == null) {
			mirrorChars = new IntHashtable();
			mirrorChars.put(40, 41);
			mirrorChars.put(41, 40);
			mirrorChars.put(60, 62);
			mirrorChars.put(62, 60);
			mirrorChars.put(91, 93);
			mirrorChars.put(93, 91);
			mirrorChars.put(123, 125);
			mirrorChars.put(125, 123);
			mirrorChars.put(171, 187);
			mirrorChars.put(187, 171);
			mirrorChars.put(8249, 8250);
			mirrorChars.put(8250, 8249);
			mirrorChars.put(8261, 8262);
			mirrorChars.put(8262, 8261);
			mirrorChars.put(8317, 8318);
			mirrorChars.put(8318, 8317);
			mirrorChars.put(8333, 8334);
			mirrorChars.put(8334, 8333);
			mirrorChars.put(8712, 8715);
			mirrorChars.put(8713, 8716);
			mirrorChars.put(8714, 8717);
			mirrorChars.put(8715, 8712);
			mirrorChars.put(8716, 8713);
			mirrorChars.put(8717, 8714);
			mirrorChars.put(8725, 10741);
			mirrorChars.put(8764, 8765);
			mirrorChars.put(8765, 8764);
			mirrorChars.put(8771, 8909);
			mirrorChars.put(8786, 8787);
			mirrorChars.put(8787, 8786);
			mirrorChars.put(8788, 8789);
			mirrorChars.put(8789, 8788);
			mirrorChars.put(8804, 8805);
			mirrorChars.put(8805, 8804);
			mirrorChars.put(8806, 8807);
			mirrorChars.put(8807, 8806);
			mirrorChars.put(8808, 8809);
			mirrorChars.put(8809, 8808);
			mirrorChars.put(8810, 8811);
			mirrorChars.put(8811, 8810);
			mirrorChars.put(8814, 8815);
			mirrorChars.put(8815, 8814);
			mirrorChars.put(8816, 8817);
			mirrorChars.put(8817, 8816);
			mirrorChars.put(8818, 8819);
			mirrorChars.put(8819, 8818);
			mirrorChars.put(8820, 8821);
			mirrorChars.put(8821, 8820);
			mirrorChars.put(8822, 8823);
			mirrorChars.put(8823, 8822);
			mirrorChars.put(8824, 8825);
			mirrorChars.put(8825, 8824);
			mirrorChars.put(8826, 8827);
			mirrorChars.put(8827, 8826);
			mirrorChars.put(8828, 8829);
			mirrorChars.put(8829, 8828);
			mirrorChars.put(8830, 8831);
			mirrorChars.put(8831, 8830);
			mirrorChars.put(8832, 8833);
			mirrorChars.put(8833, 8832);
			mirrorChars.put(8834, 8835);
			mirrorChars.put(8835, 8834);
			mirrorChars.put(8836, 8837);
			mirrorChars.put(8837, 8836);
			mirrorChars.put(8838, 8839);
			mirrorChars.put(8839, 8838);
			mirrorChars.put(8840, 8841);
			mirrorChars.put(8841, 8840);
			mirrorChars.put(8842, 8843);
			mirrorChars.put(8843, 8842);
			mirrorChars.put(8847, 8848);
			mirrorChars.put(8848, 8847);
			mirrorChars.put(8849, 8850);
			mirrorChars.put(8850, 8849);
			mirrorChars.put(8856, 10680);
			mirrorChars.put(8866, 8867);
			mirrorChars.put(8867, 8866);
			mirrorChars.put(8870, 10974);
			mirrorChars.put(8872, 10980);
			mirrorChars.put(8873, 10979);
			mirrorChars.put(8875, 10981);
			mirrorChars.put(8880, 8881);
			mirrorChars.put(8881, 8880);
			mirrorChars.put(8882, 8883);
			mirrorChars.put(8883, 8882);
			mirrorChars.put(8884, 8885);
			mirrorChars.put(8885, 8884);
			mirrorChars.put(8886, 8887);
			mirrorChars.put(8887, 8886);
			mirrorChars.put(8905, 8906);
			mirrorChars.put(8906, 8905);
			mirrorChars.put(8907, 8908);
			mirrorChars.put(8908, 8907);
			mirrorChars.put(8909, 8771);
			mirrorChars.put(8912, 8913);
			mirrorChars.put(8913, 8912);
			mirrorChars.put(8918, 8919);
			mirrorChars.put(8919, 8918);
			mirrorChars.put(8920, 8921);
			mirrorChars.put(8921, 8920);
			mirrorChars.put(8922, 8923);
			mirrorChars.put(8923, 8922);
			mirrorChars.put(8924, 8925);
			mirrorChars.put(8925, 8924);
			mirrorChars.put(8926, 8927);
			mirrorChars.put(8927, 8926);
			mirrorChars.put(8928, 8929);
			mirrorChars.put(8929, 8928);
			mirrorChars.put(8930, 8931);
			mirrorChars.put(8931, 8930);
			mirrorChars.put(8932, 8933);
			mirrorChars.put(8933, 8932);
			mirrorChars.put(8934, 8935);
			mirrorChars.put(8935, 8934);
			mirrorChars.put(8936, 8937);
			mirrorChars.put(8937, 8936);
			mirrorChars.put(8938, 8939);
			mirrorChars.put(8939, 8938);
			mirrorChars.put(8940, 8941);
			mirrorChars.put(8941, 8940);
			mirrorChars.put(8944, 8945);
			mirrorChars.put(8945, 8944);
			mirrorChars.put(8946, 8954);
			mirrorChars.put(8947, 8955);
			mirrorChars.put(8948, 8956);
			mirrorChars.put(8950, 8957);
			mirrorChars.put(8951, 8958);
			mirrorChars.put(8954, 8946);
			mirrorChars.put(8955, 8947);
			mirrorChars.put(8956, 8948);
			mirrorChars.put(8957, 8950);
			mirrorChars.put(8958, 8951);
			mirrorChars.put(8968, 8969);
			mirrorChars.put(8969, 8968);
			mirrorChars.put(8970, 8971);
			mirrorChars.put(8971, 8970);
			mirrorChars.put(9001, 9002);
			mirrorChars.put(9002, 9001);
			mirrorChars.put(10088, 10089);
			mirrorChars.put(10089, 10088);
			mirrorChars.put(10090, 10091);
			mirrorChars.put(10091, 10090);
			mirrorChars.put(10092, 10093);
			mirrorChars.put(10093, 10092);
			mirrorChars.put(10094, 10095);
			mirrorChars.put(10095, 10094);
			mirrorChars.put(10096, 10097);
			mirrorChars.put(10097, 10096);
			mirrorChars.put(10098, 10099);
			mirrorChars.put(10099, 10098);
			mirrorChars.put(10100, 10101);
			mirrorChars.put(10101, 10100);
			mirrorChars.put(10197, 10198);
			mirrorChars.put(10198, 10197);
			mirrorChars.put(10205, 10206);
			mirrorChars.put(10206, 10205);
			mirrorChars.put(10210, 10211);
			mirrorChars.put(10211, 10210);
			mirrorChars.put(10212, 10213);
			mirrorChars.put(10213, 10212);
			mirrorChars.put(10214, 10215);
			mirrorChars.put(10215, 10214);
			mirrorChars.put(10216, 10217);
			mirrorChars.put(10217, 10216);
			mirrorChars.put(10218, 10219);
			mirrorChars.put(10219, 10218);
			mirrorChars.put(10627, 10628);
			mirrorChars.put(10628, 10627);
			mirrorChars.put(10629, 10630);
			mirrorChars.put(10630, 10629);
			mirrorChars.put(10631, 10632);
			mirrorChars.put(10632, 10631);
			mirrorChars.put(10633, 10634);
			mirrorChars.put(10634, 10633);
			mirrorChars.put(10635, 10636);
			mirrorChars.put(10636, 10635);
			mirrorChars.put(10637, 10640);
			mirrorChars.put(10638, 10639);
			mirrorChars.put(10639, 10638);
			mirrorChars.put(10640, 10637);
			mirrorChars.put(10641, 10642);
			mirrorChars.put(10642, 10641);
			mirrorChars.put(10643, 10644);
			mirrorChars.put(10644, 10643);
			mirrorChars.put(10645, 10646);
			mirrorChars.put(10646, 10645);
			mirrorChars.put(10647, 10648);
			mirrorChars.put(10648, 10647);
			mirrorChars.put(10680, 8856);
			mirrorChars.put(10688, 10689);
			mirrorChars.put(10689, 10688);
			mirrorChars.put(10692, 10693);
			mirrorChars.put(10693, 10692);
			mirrorChars.put(10703, 10704);
			mirrorChars.put(10704, 10703);
			mirrorChars.put(10705, 10706);
			mirrorChars.put(10706, 10705);
			mirrorChars.put(10708, 10709);
			mirrorChars.put(10709, 10708);
			mirrorChars.put(10712, 10713);
			mirrorChars.put(10713, 10712);
			mirrorChars.put(10714, 10715);
			mirrorChars.put(10715, 10714);
			mirrorChars.put(10741, 8725);
			mirrorChars.put(10744, 10745);
			mirrorChars.put(10745, 10744);
			mirrorChars.put(10748, 10749);
			mirrorChars.put(10749, 10748);
			mirrorChars.put(10795, 10796);
			mirrorChars.put(10796, 10795);
			mirrorChars.put(10797, 10796);
			mirrorChars.put(10798, 10797);
			mirrorChars.put(10804, 10805);
			mirrorChars.put(10805, 10804);
			mirrorChars.put(10812, 10813);
			mirrorChars.put(10813, 10812);
			mirrorChars.put(10852, 10853);
			mirrorChars.put(10853, 10852);
			mirrorChars.put(10873, 10874);
			mirrorChars.put(10874, 10873);
			mirrorChars.put(10877, 10878);
			mirrorChars.put(10878, 10877);
			mirrorChars.put(10879, 10880);
			mirrorChars.put(10880, 10879);
			mirrorChars.put(10881, 10882);
			mirrorChars.put(10882, 10881);
			mirrorChars.put(10883, 10884);
			mirrorChars.put(10884, 10883);
			mirrorChars.put(10891, 10892);
			mirrorChars.put(10892, 10891);
			mirrorChars.put(10897, 10898);
			mirrorChars.put(10898, 10897);
			mirrorChars.put(10899, 10900);
			mirrorChars.put(10900, 10899);
			mirrorChars.put(10901, 10902);
			mirrorChars.put(10902, 10901);
			mirrorChars.put(10903, 10904);
			mirrorChars.put(10904, 10903);
			mirrorChars.put(10905, 10906);
			mirrorChars.put(10906, 10905);
			mirrorChars.put(10907, 10908);
			mirrorChars.put(10908, 10907);
			mirrorChars.put(10913, 10914);
			mirrorChars.put(10914, 10913);
			mirrorChars.put(10918, 10919);
			mirrorChars.put(10919, 10918);
			mirrorChars.put(10920, 10921);
			mirrorChars.put(10921, 10920);
			mirrorChars.put(10922, 10923);
			mirrorChars.put(10923, 10922);
			mirrorChars.put(10924, 10925);
			mirrorChars.put(10925, 10924);
			mirrorChars.put(10927, 10928);
			mirrorChars.put(10928, 10927);
			mirrorChars.put(10931, 10932);
			mirrorChars.put(10932, 10931);
			mirrorChars.put(10939, 10940);
			mirrorChars.put(10940, 10939);
			mirrorChars.put(10941, 10942);
			mirrorChars.put(10942, 10941);
			mirrorChars.put(10943, 10944);
			mirrorChars.put(10944, 10943);
			mirrorChars.put(10945, 10946);
			mirrorChars.put(10946, 10945);
			mirrorChars.put(10947, 10948);
			mirrorChars.put(10948, 10947);
			mirrorChars.put(10949, 10950);
			mirrorChars.put(10950, 10949);
			mirrorChars.put(10957, 10958);
			mirrorChars.put(10958, 10957);
			mirrorChars.put(10959, 10960);
			mirrorChars.put(10960, 10959);
			mirrorChars.put(10961, 10962);
			mirrorChars.put(10962, 10961);
			mirrorChars.put(10963, 10964);
			mirrorChars.put(10964, 10963);
			mirrorChars.put(10965, 10966);
			mirrorChars.put(10966, 10965);
			mirrorChars.put(10974, 8870);
			mirrorChars.put(10979, 8873);
			mirrorChars.put(10980, 8872);
			mirrorChars.put(10981, 8875);
			mirrorChars.put(10988, 10989);
			mirrorChars.put(10989, 10988);
			mirrorChars.put(10999, 11000);
			mirrorChars.put(11000, 10999);
			mirrorChars.put(11001, 11002);
			mirrorChars.put(11002, 11001);
			mirrorChars.put(12296, 12297);
			mirrorChars.put(12297, 12296);
			mirrorChars.put(12298, 12299);
			mirrorChars.put(12299, 12298);
			mirrorChars.put(12300, 12301);
			mirrorChars.put(12301, 12300);
			mirrorChars.put(12302, 12303);
			mirrorChars.put(12303, 12302);
			mirrorChars.put(12304, 12305);
			mirrorChars.put(12305, 12304);
			mirrorChars.put(12308, 12309);
			mirrorChars.put(12309, 12308);
			mirrorChars.put(12310, 12311);
			mirrorChars.put(12311, 12310);
			mirrorChars.put(12312, 12313);
			mirrorChars.put(12313, 12312);
			mirrorChars.put(12314, 12315);
			mirrorChars.put(12315, 12314);
			mirrorChars.put(65288, 65289);
			mirrorChars.put(65289, 65288);
			mirrorChars.put(65308, 65310);
			mirrorChars.put(65310, 65308);
			mirrorChars.put(65339, 65341);
			mirrorChars.put(65341, 65339);
			mirrorChars.put(65371, 65373);
			mirrorChars.put(65373, 65371);
			mirrorChars.put(65375, 65376);
			mirrorChars.put(65376, 65375);
			mirrorChars.put(65378, 65379);
			mirrorChars.put(65379, 65378);
			// The shaper is created along with the table, so both are ready whenever rightToLeft
			// is true after initCommunicator.
			arabicShaping = new ArabicShaping(127);
		}
	}

	// 导出一页
	private void writePage(DSPage page) throws IOException, DocumentException, JRStopEngineException {
		// Draws one page. It clips to the printable area shifted by the margins, exports the
		// page's children, adds the watermark in evaluation mode, and restores the graphics state.
		writer.saveGraphicsState();
		// 设定页面的剪裁范围
		float width = convertUnitToPoint(printableArea.width);
		float height = convertUnitToPoint(printableArea.height);
		// The clip starts at the margin point, so nothing lands outside the printable area.
		writer.clipRect(marginX, marginY, width, height);
		this.currentPageNum = page.getPageNum();
		// Reset for each page. exportChildren, drawTable and exportShape add deferred outlines to
		// it.
		shapeBorders = new Vector();
		exportChildren(ExportUtil.getContainerChildren(page), 0, 0);
		if (evaluation)
			this.drawWatermark();

		writer.restoreGraphicsState();
	}

	/**
	 * Draws a list of siblings in layers: table background, section backgrounds, table columns,
	 * shapes, then section contents and other objects, and finally every queued shape border.
	 * Children are scanned from last to first, and DSGroup children are left out. Only one DSTable
	 * is kept: the lowest-indexed one, since later finds overwrite earlier ones.
	 */
	private void exportChildren(List pchd, int offset, int yOffset) throws IOException, DocumentException,
			JRStopEngineException {
		List nonShapes = new ArrayList();
		List shapes = new ArrayList();
		HashMap sections = new HashMap();
		DSTable table = null;
		Vector columnList = null;
		Box tableGrid = null;
		for (int selected = pchd.size(); --selected >= 0;) {
			// 取得实际对象
			JRObjectResult child = this.resolveReference((JRObjectResult) pchd.get(selected));
			// Invisible children are dropped except on drill-down pages, where drillOffsetY is not
			// -1.
			if (CCUtil.getBooleanPropertyByName(child, "Invisible") && this.drillOffsetY == -1) {
				continue;
			}
			if (child instanceof DSShape) {
				shapes.add(child);
			} else if (child instanceof DSTable) {
				table = (DSTable) child;
			} else if (!(child instanceof DSGroup)) {
				nonShapes.add(child);
			}
		}
		if (table != null) {
			tableGrid = drawTable(table, offset, yOffset, (Offset) this.offsetStack.peek());
			columnList = table.getChildren();
			// Stored so exportSection can extend ShowBottomLine to the table width. It is reset to
			// -1 at the end of this method.
			tableWidth = tableGrid.width;
		}

		// 先画Section背景
		for (ListIterator li = nonShapes.listIterator(); li.hasNext();) {
			JRObjectResult rec = (JRObjectResult) li.next();
			if (rec instanceof DSSection) {
				// Computed once here and reused by exportSection. sectionRectangle calls
				// getRelativeY, which advances drillOffsetY on drill pages and so must run only
				// once per section.
				ExportRectangle expRect = this.sectionRectangle((DSSection) rec, offset, yOffset);
				sections.put((DSSection) rec, expRect);
				this.fillRectangle(expRect);
			}
		}
		// 画表格
		if (columnList != null)
			drawColumns(columnList, offset, tableGrid);
		// 画shape
		for (ListIterator li = shapes.listIterator(); li.hasNext();) {
			// Shapes fill their interiors now; their outlines go to shapeBorders.
			this.exportShape((DSShape) li.next(), offset);
		}
		// Keeps the reverse-scan order built above, so the last child in the list is exported
		// first.
		for (int j = 0; j < nonShapes.size(); j++) {
			JRObjectResult rec = (JRObjectResult) nonShapes.get(j);
			ExportRectangle expRect = null;
			if (rec instanceof DSSection) {
				expRect = (ExportRectangle) sections.get((DSSection) rec);
				exportSection((DSSection) rec, expRect, offset);
			} else {
				this.exportObject(rec, offset, yOffset);
			}
		}
		// 图形边框最后画
		Enumeration it = this.shapeBorders.elements();
		// Outlines are drawn after all content, so fills and text drawn earlier cannot cover them.
		while (it.hasMoreElements()) {
			this.drawShapeBorder((GeoBdrInfo) it.nextElement());
		}
		this.tableWidth = -1;
	}

	/**
	 * Sends one object to its exporter by class. Fields, subreports and containers are checked
	 * before text objects and charts, then picture object types, UDO type 4096, maps and controls;
	 * anything else is only traced. The first matching branch wins.
	 */
	private void exportObject(JRObjectResult rec, int sectionX, int globalStartPosY) throws IOException,
			DocumentException, JRStopEngineException {
		// Same invisibility rule as exportChildren, applied to objects reached from containers.
		if (CCUtil.getBooleanPropertyByName(rec, "Invisible") && this.drillOffsetY == -1)
			return;

		int objType = rec.getObjectType();

		if (rec instanceof DSField) {
			// For groupable fields in group sections this registers a drill-down file and returns
			// its name; otherwise it returns null.
			String s = this.prepareDrill((DSField) rec);
			this.exportField((DSField) rec, sectionX, globalStartPosY, s);
		} else if (rec instanceof DSSubReport) {
			this.exportSubReport((DSSubReport) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSBody) {
			this.exportBody((DSBody) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSTabular) {
			this.exportTabular((DSTabular) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSTabularCell) {
			this.exportTabularCell((DSTabularCell) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSParagraph) {
			this.exportParagraph((DSParagraph) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSParagraphText) {
			this.exportParagraphText((DSParagraphText) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSCrossTab) {
			this.exportCrossTab((DSCrossTab) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSTextObj) {
			this.exportTextObj((DSTextObj) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSChartPlatform) {
			this.exportChart((DSChartPlatform) rec, globalStartPosY);
		} else if (rec instanceof DSTableObject) {
			this.exportTableObject((DSTableObject) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSTableRow) {
			this.exportTableRow((DSTableRow) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSTableCell) {
			this.exportTableCell((DSTableCell) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSTextBox) {
			this.exportTextBox((DSTextBox) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSMultiValueContainer) {
			// Multi-value containers are drawn only when their ExportToPDF property is set.
			boolean exportToPdf = CCUtil.getBooleanPropertyByName(rec, "ExportToPDF");
			if (exportToPdf)
				this.exportMultiValueContainer((DSMultiValueContainer) rec, sectionX, globalStartPosY);
		} else if ((objType & 0x80) == 128) {
			if (objType == 128) {
				this.exportPicture((DSPicture) rec, sectionX, globalStartPosY);
			} else if (objType == 129) {
				this.exportDbPicture((DSPicture) rec, sectionX, globalStartPosY);
			}
		} else if (objType == 4096) {
			this.exportUDO((JRVisiableResult) rec, sectionX);
		} else if (rec instanceof DSMap) {
			this.exportMap((DSMap) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSFilterControl) {
			this.exportControl((JRVisiableResult) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSNavigateButton) {
			this.exportControl((JRVisiableResult) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSSlider) {
			this.exportControl((JRVisiableResult) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSParameterForm) {
			this.exportParameterForm((DSParameterForm) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSNavigateControl) {
			this.exportNavigateControl((DSNavigateControl) rec, sectionX, globalStartPosY);
		} else if (rec instanceof DSGMap) {
			this.exportGoogleMap((DSGMap) rec, sectionX, globalStartPosY);
		} else {
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3401001, rec);
		}
	}

	/**
	 * Draws a filter control, navigate button or slider. It fills the clipped background, draws
	 * the control's render under a pushed Offset, and then draws the border. A null render leaves
	 * only the background and border.
	 */
	private void exportControl(JRVisiableResult component, int x, int y) throws IOException, DocumentException {
		writer.saveGraphicsState();
		ExportRectangle expRect = this.objectRectangle(component, x, y);
		Box header = expRect.box;
		writer.clipRect(header.x, header.y, header.width, header.height);
		this.fillRectangle(expRect);
		Render r = null;
		if (component instanceof DSFilterControl) {
			r = ((DSFilterControl) component).getRender();
		} else if (component instanceof DSNavigateButton) {
			r = ((DSNavigateButton) component).getRender();
		} else if (component instanceof DSSlider) {
			r = ((DSSlider) component).getRender();
		}
		if (r != null) {
			Offset os = new Offset((Offset) this.offsetStack.peek(), component.getX(),
					this.getRelativeY(component, y));
			this.offsetStack.push(os);
			this.exportRender(r, x, null);
			this.offsetStack.pop();
		}
		this.drawRectangleBorder(expRect);

		writer.restoreGraphicsState();
	}

	private void exportNavigateControl(DSNavigateControl nc, int x, int y) throws JRStopEngineException,
			IOException, DocumentException {
		// Drawn as a plain container: background, children and border.
		this.exportContainer(nc, x, y);
	}

	/**
	 * Draws the form's background and children first, then the optional title on top: title
	 * background, then title text placed at getTitleXY inside getTitleRec, then the form border.
	 */
	private void exportParameterForm(DSParameterForm pf, int x, int y) throws JRStopEngineException, IOException,
			DocumentException {
		writer.saveGraphicsState();
		ExportRectangle expRect = this.objectRectangle(pf, x, y);
		Box header = expRect.box;
		writer.clipRect(header.x, header.y, header.width, header.height);
		this.fillRectangle(expRect);
		this.exportContainerChildren(pf, x, y);
		if (CCUtil.getBooleanPropertyByName(pf, "IsShowTitle")) {
			Offset os = (Offset) this.offsetStack.peek();
			Rectangle rec = pf.getTitleRec();
			int[] xy = pf.getTitleXY();
			Color c = CCUtil.getColorPropertyByName(pf, "TitleBackground");
			if (rec != null) {
				// Title position in units: the form's x, plus the caller's x offset, plus the
				// title rectangle's x.
				int gx = pf.getX() + x + rec.x;
				int gy = this.getRelativeY(pf, y) + rec.y;
				Box b = this.toBox(os, gx, gy, rec.width, rec.height);
				if (c != null)
					writer.fillRect(b.x, b.y, b.width, b.height, c);

				Color color = CCUtil.getColorPropertyByName(pf, "TitleForeground");
				boolean underline = CCUtil.getBooleanPropertyByName(pf, "TitleUnderline");
				boolean isJ = false;
				String fontFace = CCUtil.getStringPropertyByName(pf, "TitleFontFace");
				isJ = this.isEmbeddedFont(fontFace);
				// 字体大小
				int _fontSize = CCUtil.getIntPropertyByName(pf, "TitleFontSize");
				float fontSize = this.toFontSize(_fontSize);
				int style = getTitleFontStyle(pf, fontFace);
				PDFFont font1 = new PDFFont(fontFace, style, fontSize);
				Font f = font1.getAwtFont();
				// drawText measures its own ascent; the stored ascent is only used by
				// drawFieldText.
				int ascent = PDFWriter.getFontMetrics(f).getAscent();
				ExportTextStyle textStyle = new ExportTextStyle(color, font1, isJ);
				textStyle.setUnderline(underline, 1, color);
				textStyle.setAscent(ascent);
				String strTitleText = CCUtil.getStringPropertyByName(pf, "TitleText");
				// The title point is made absolute with the current Offset and then converted to
				// points plus margins, the same way toBox does it.
				float x1 = gx + xy[0] + os.dx;
				float y1 = gy + xy[1] + os.dy;
				ExportText s2 = new ExportText(strTitleText, convertUnitToPoint(x1) + this.marginX,
						convertUnitToPoint(y1) + this.marginY, textStyle);
				this.drawText(s2);
			}
		}

		this.drawRectangleBorder(expRect);
		writer.restoreGraphicsState();
	}

	private void exportTableRow(DSTableRow tc, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		// Rows, text boxes, table cells, tabular objects and tabular cells all use
		// exportContainer's sequence of background, children and border.
		this.exportContainer(tc, x, y);
	}

	private void exportTextBox(DSTextBox textbox, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		this.exportContainer(textbox, x, y);
	}

	private void exportTableCell(DSTableCell tc, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		this.exportContainer(tc, x, y);
	}

	/**
	 * Draws a table object from its DrawingTable layout. Each row is filled and its non-merged
	 * cells drawn at once. Row top and bottom borders follow, then merged cells, then expanded
	 * contents, and last all cell borders and row side borders, so the lines end up above every
	 * fill. The four deferred collections are swapped for fresh ones and restored afterwards, so a
	 * table nested in a cell keeps its entries separate.
	 */
	private void exportTableObject(DSTableObject table, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		writer.saveGraphicsState();
		ExportRectangle expRect = this.objectRectangle(table, x, y);
		Box header = expRect.box;
		writer.clipRect(header.x, header.y, header.width, header.height);
		this.fillRectangle(expRect);
		Offset os = new Offset((Offset) this.offsetStack.peek(), table.getX(), this.getRelativeY(table, y));
		this.offsetStack.push(os);
		// Start Y of the table, passed down as the parent position for objects in its cells.
		int sh = table.getStartYPos();
		DrawingTable dt = DrawingTable.getInstance(table, this.exportCache, (byte) 0);
		Hashtable outerExpandedCells = this.expandedCells;
		Hashtable outerMergedCells = this.mergedCells;
		Vector outerCellBorders = this.cellBorders;
		Vector outerRowBorders = this.rowBorders;
		this.expandedCells = new Hashtable();
		this.mergedCells = new Hashtable();
		this.cellBorders = new Vector();
		this.rowBorders = new Vector();
		while (dt.hasMoreChild()) {
			Row row = dt.nextChild();
			ExportRectangle rowRect = this.cellRectangle(row, this.toBox((Offset) this.offsetStack.peek(),
					row.getX(), row.getY(), row.getWidth(), row.getHeight()));
			// 行的左右边框，最后画
			ExportRectangle sideRect = new ExportRectangle(rowRect);
			// A copy that keeps only the left and right borders; it is drawn with the cell borders
			// at the very end.
			sideRect.setTopBorder(null);
			sideRect.setBottomBorder(null);
			this.cellBorders.add(sideRect);
			// 行的上下边框，在单元格之后画
			ExportRectangle edgeRect = new ExportRectangle(rowRect);
			// A second copy that keeps only the top and bottom borders; drawRowBorders draws it.
			edgeRect.setLeftBorder(null);
			edgeRect.setRightBorder(null);
			this.rowBorders.add(edgeRect);
			// The fill uses the full row rectangle, including any fill pattern taken from the row.
			this.fillRectangle(rowRect);
			Offset rowOffset = new Offset((Offset) this.offsetStack.peek(), row.getX(), row.getY());
			while (row.hasMoreChild()) {
				RectCell container = row.nextChild();
				// Merged cells are drawn after all rows, over whatever the rows painted in that
				// area.
				if (container.isMerged()) {
					this.mergedCells.put(container, rowOffset);
				} else {
					this.exportRectCell(container, rowOffset, x, sh);
				}
			}
		}
		this.drawRowBorders();
		this.exportMergedCells(x, sh);
		this.exportExpandedCells(x, sh);
		this.drawCellBorders();
		// Restores the outer table's deferred lists.
		this.expandedCells = outerExpandedCells;
		this.mergedCells = outerMergedCells;
		this.cellBorders = outerCellBorders;
		this.rowBorders = outerRowBorders;
		this.offsetStack.pop();
		this.drawRectangleBorder(expRect);
		writer.restoreGraphicsState();
	}

	private void exportTabularCell(DSTabularCell tc, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		this.exportContainer(tc, x, y);
	}

	private void exportTabular(DSTabular tc, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		this.exportContainer(tc, x, y);
	}

	// 计算DSSection的背景
	private ExportRectangle sectionRectangle(DSSection section, int offset, int currentY) {
		int cx = section.getX() + offset;
		int cy = getRelativeY(section, currentY);
		int cw = section.getWidth();
		int ch = section.getHeight();
		ExportRectangle expRect = createRectangle(section, toBox((Offset) this.offsetStack.peek(), cx, cy, cw,
				ch));
		return expRect;
	}

	/**
	 * Draws the contents of a section whose background exportChildren already filled. It adds the
	 * optional bottom line, clips to the section, exports the children under a new Offset, and
	 * then draws the border.
	 */
	private void exportSection(DSSection section, ExportRectangle expRect, int offset) throws IOException,
			DocumentException, JRStopEngineException {
		// Called for its effect on groupPath, so fields in this section's group find the current
		// path. The returned name is not used here.
		if (param.hasDrill() && outputPath != null)
			this.drillFileName(section, outputPath.substring(0, outputPath.length() - 4));

		// 画下边框线
		if (CCUtil.getBooleanPropertyByName(section, "ShowBottomLine") && null == expRect.bottomBorder) {
			// Inside a table the bottom line spans the table's width rather than the section's.
			if (tableWidth != -1)
				expRect.box.width = this.tableWidth;
			// A black line of width 1 and style 1.
			expRect.setBottomBorder(new ExportLineStyle(1.0F, 1, Color.BLACK));
		}

		Box header = expRect.box;
		Offset os = (Offset) this.offsetStack.peek();
		// Turns the y where the box was actually drawn back into report units relative to the
		// parent Offset. Children then follow the section's real placement, including on drill
		// pages, where that position came from drillOffsetY.
		int currentOffsetY = Unit.convertPixelToUnit(header.y - this.marginY, DPI) - os.dy;
		writer.saveGraphicsState();
		writer.clipRect(header.x, header.y, header.width, header.height);
		int tmpDrillOffsetY = -1;
		// drillOffsetY is suspended while the children are exported, so nested sections are
		// positioned normally and do not advance the drill stacking. It is restored afterwards.
		if (drillOffsetY != -1) {
			tmpDrillOffsetY = drillOffsetY;
			drillOffsetY = -1;
		}
		// Children receive the caller's x offset plus one.
		offset++;
		int globalStartPosY = section.getStartYPos();
		os = new Offset((Offset) this.offsetStack.peek(), section.getX(), currentOffsetY);
		this.offsetStack.push(os);
		List pchd = section.getChildren();
		if (pchd != null) {
			for (int selected = pchd.size(); --selected >= 0;) {
				JRObjectResult rec = this.resolveReference((JRObjectResult) pchd.get(selected));
				this.exportObject(rec, offset, globalStartPosY);
			}
		}
		if (tmpDrillOffsetY != -1)
			drillOffsetY = tmpDrillOffsetY;
		this.offsetStack.pop();
		this.drawRectangleBorder(expRect);
		writer.restoreGraphicsState();
	}

	private void exportBody(DSBody body, int offset, int y) throws IOException, DocumentException,
			JRStopEngineException {
		this.exportContainer(body, offset, y);
	}

	private void exportParagraph(DSParagraph para, int offset, int y) throws IOException, DocumentException,
			JRStopEngineException {
		this.exportContainerChildren(para, offset, y);
	}

	/**
	 * Standard container drawing: clip to the object's box, fill the background, export the
	 * children, and draw the border, all inside one saved graphics state.
	 */
	private void exportContainer(DSContainer container, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		writer.saveGraphicsState();
		ExportRectangle expRect = this.objectRectangle(container, x, y);
		Box header = expRect.box;
		writer.clipRect(header.x, header.y, header.width, header.height);
		this.fillRectangle(expRect);
		this.exportContainerChildren(container, x, y);
		this.drawRectangleBorder(expRect);
		writer.restoreGraphicsState();
	}

	/**
	 * Pushes an Offset for the container and exports its children from last to first, using the
	 * container's start Y as their parent Y. No background or border is drawn.
	 */
	private void exportContainerChildren(DSContainer section, int offset, int y) throws IOException,
			DocumentException, JRStopEngineException {
		Offset os = new Offset((Offset) this.offsetStack.peek(), section.getX(), getRelativeY(section, y));
		this.offsetStack.push(os);
		int globalStartPosY = section.getStartYPos();
		List pchd = ExportUtil.getContainerChildren(section);
		if (pchd != null) {
			for (int selected = pchd.size(); --selected >= 0;) {
				JRObjectResult rec = this.resolveReference((JRObjectResult) pchd.get(selected));
				this.exportObject(rec, offset, globalStartPosY);
			}
		}
		this.offsetStack.pop();
	}

	/**
	 * Draws one layout cell. It records the cell rectangle for the late borders, fills it, clips
	 * to it, and exports its contents. Expanding contents are only recorded with their Offset;
	 * exportExpandedCells draws them later.
	 */
	private void exportRectCell(RectCell container, Offset section, int x, int y) throws JRStopEngineException,
			IOException, DocumentException {
		ExportRectangle headerExpRect = this.cellRectangle(container,
				this.toBox(section, container.getX(), container.getY(), container.getWidth(),
						container.getHeight()));
		// 边框最后画
		this.cellBorders.add(headerExpRect);
		this.fillRectangle(headerExpRect);
		Offset os = new Offset(section, container.getX(), container.getY());
		// The clip box is built from the cell's own Offset at 0, 0, matching the rectangle filled
		// above.
		Box header = this.toBox(os, 0, 0, container.getWidth(), container.getHeight());
		writer.saveGraphicsState();
		writer.clipRect(header.x, header.y, header.width, header.height);
		while (container.hasMoreChild()) {
			ContentCell content = container.nextChild();
			Offset contentOffset = new Offset(os, content.getX(), content.getY());
			if (content.isExpand())
				this.expandedCells.put(content, contentOffset);
			else
				this.exportContentCell(content, contentOffset, x, y);
		}
		writer.restoreGraphicsState();
	}

	/**
	 * Builds the background, the per-side borders with widths converted to points, and the shadow
	 * from a layout ContainerInfo. For rows it also adds the fill pattern taken from the DSRow.
	 */
	private ExportRectangle cellRectangle(ContainerInfo container, Box rect) {
		Color bg = container.getBackground();
		ExportRectangle headerExpRect = new ExportRectangle(rect, bg);
		if (container.hasTopBorder()) {
			ExportLineStyle line = new ExportLineStyle(
					convertUnitToPoint(container.getTopBorderWidth()),
					this.lineStyle(container.getTopBorderStyle()), container.getTopBorderColor());
			headerExpRect.setTopBorder(line);
		}
		if (container.hasBottomBorder()) {
			ExportLineStyle line = new ExportLineStyle(convertUnitToPoint(container.getBottomBorderWidth()),
					this.lineStyle(container.getBottomBorderStyle()), container.getBottomBorderColor());
			headerExpRect.setBottomBorder(line);
		}
		if (container.hasLeftBorder()) {
			ExportLineStyle line = new ExportLineStyle(convertUnitToPoint(container.getLeftBorderWidth()),
					this.lineStyle(container.getLeftBorderStyle()), container.getLeftBorderColor());
			headerExpRect.setLeftBorder(line);
		}
		if (container.hasRightBorder()) {
			ExportLineStyle line = new ExportLineStyle(convertUnitToPoint(container.getRightBorderWidth()),
					this.lineStyle(container.getRightBorderStyle()), container.getRightBorderColor());
			headerExpRect.setRightBorder(line);
		}
		boolean hasShadow = container.hasShadow();
		headerExpRect.setShadow(hasShadow, hasShadow, hasShadow, hasShadow, container.getShadowColor(), shadow);
		// 设置行的填充图案
		if (container instanceof Row) {
			FillPatternProperties fpp = FillPatternAdapter.ConvertProperties(((Row) container).getDSRow());
			headerExpRect.setFillPatternProperties(fpp);
		}

		return headerExpRect;
	}

	/**
	 * Exports the object in one content cell, clipped to the cell. Fields go to exportCellField
	 * when the box has a positive size, paragraphs export their children directly, and anything
	 * else is dereferenced and sent to exportObject. The pushed Offset includes the content
	 * position, while the clip box uses the cell's Offset.
	 */
	private void exportContentCell(ContentCell container, Offset section, int x, int y)
			throws JRStopEngineException, IOException, DocumentException {
		JRObjectResult rec = container.getSimpleObject();
		Offset os = new Offset(section, container.getContentX(), container.getContentY());
		this.offsetStack.push(os);
		Box b = this.toBox(section, 0, 0, container.getWidth(), container.getHeight());
		writer.saveGraphicsState();
		writer.clipRect(b.x, b.y, b.width, b.height);
		if (rec instanceof DSField) {
			if (b.width > 0 && b.height > 0) {
				this.exportCellField((DSField) rec, b, x, y);
			}
		} else if (rec instanceof DSParagraph) {
			List pchd = ExportUtil.getContainerChildren((DSParagraph) rec);
			if (pchd != null) {
				for (int selected = pchd.size(); --selected >= 0;) {
					JRObjectResult child = this.resolveReference((JRObjectResult) pchd.get(selected));
					this.exportObject(child, x, y);
				}
			}
		} else {
			rec = this.resolveReference(rec);
			this.exportObject(rec, x, y);
		}
		this.offsetStack.pop();
		writer.restoreGraphicsState();
	}

	/**
	 * 画表格单元中的字段
	 *
	 * @param df
	 *            DSField
	 * @param b
	 *            Box
	 * @throws JRStopEngineException
	 * @throws DocumentException
	 * @throws IOException
	 */
	private void exportCellField(DSField df, Box b, int x, int y) throws JRStopEngineException, IOException,
			DocumentException {

		// Renders come from exportCache for each field; hidden renders draw nothing.
		Render render = this.exportCache.getRender(df);

		if (render instanceof RenderHidden) {
			return;
		}

		// 过滤控件类字段只在设定导出时才画
		int renderType = df.getRenderType();
		boolean enabled = true;
		// Render types 4 to 11 are drawn only when ExportToPDF is set. exportField applies the
		// same test to types 12 and 13 as well.
		if (renderType == 4 || renderType == 5 || renderType == 6 || renderType == 7 || renderType == 8
				|| renderType == 9 || renderType == 10 || renderType == 11) {
			boolean exportToPdf = CCUtil.getBooleanPropertyByName(df, "ExportToPDF");
			if (!exportToPdf)
				enabled = false;
		}

		if (enabled) {
			ExportRectFromV7 expRect = this.getFieldRect(df);
			Object[] bound = { expRect, b };
			// The border is stored as an ExportRectFromV7 and Box pair, so drawCellBorders draws
			// it together with the table's other borders.
			this.cellBorders.add(bound);
			this.fillBackground(expRect.background, expRect.hasShadow, b);
			this.drawPattern(df, expRect, b);
			this.exportRender(render, x, this.toBox((Offset) this.offsetStack.peek(), 0, 0,
					df.getWidth(), df.getHeight()));
			render.clearCacheRender();
			if (expRect.enableLink)
				this.drawLink(df, b);
		}

	}

	/**
	 * Draws the postponed expanding contents with their saved Offsets. Among them, Hashtable key
	 * order decides the drawing order.
	 */
	private void exportExpandedCells(int x, int y) throws JRStopEngineException, IOException, DocumentException {
		if (this.expandedCells.size() <= 0)
			return;

		for (Enumeration en = this.expandedCells.keys(); en.hasMoreElements();) {
			ContentCell sc = (ContentCell) en.nextElement();
			exportContentCell(sc, (Offset) this.expandedCells.get(sc), x, y);
		}
	}

	/**
	 * Draws the postponed merged cells with their row Offsets. Hashtable key order decides the
	 * order among them.
	 */
	private void exportMergedCells(int offset, int y) throws JRStopEngineException, IOException,
			DocumentException {
		if (this.mergedCells.size() <= 0)
			return;

		for (Enumeration en = this.mergedCells.keys(); en.hasMoreElements();) {
			RectCell cc = (RectCell) en.nextElement();
			exportRectCell(cc, (Offset) this.mergedCells.get(cc), offset, y);
		}
	}

	/**
	 * Only ExportRectangle entries are drawn, and the list only ever receives those.
	 */
	private void drawRowBorders() {
		for (int j = 0; j < this.rowBorders.size(); j++) {
			Object hRect = this.rowBorders.get(j);
			if (hRect instanceof ExportRectangle)
				this.drawRectangleBorder((ExportRectangle) hRect);
		}
	}

	/**
	 * Handles both kinds of cellBorders entries: rectangles from cells and rows, and field pairs
	 * from exportCellField.
	 */
	private void drawCellBorders() {
		for (int i = 0; i < this.cellBorders.size(); i++) {
			Object hRect = this.cellBorders.get(i);
			if (hRect instanceof ExportRectangle)
				this.drawRectangleBorder((ExportRectangle) hRect);
			else if (hRect instanceof Object[]) {
				Object[] arr = (Object[]) hRect;
				this.drawFieldBorder((ExportRectFromV7) arr[0], (Box) arr[1]);
			}
		}
	}

	/**
	 * Box of a visible object under the current Offset, together with its background, borders,
	 * shadow and pattern read from its properties.
	 */
	private ExportRectangle objectRectangle(JRVisiableResult w, int offset, int y) {
		Box headerInfo = this.objectBox(w, (Offset) this.offsetStack.peek(), offset, y);
		return createRectangle(w, headerInfo);
	}

	// 由对象属性生成背景和边框
	private ExportRectangle createRectangle(JRVisiableResult component, Box headerInfo) {
		// A null Background leaves the rectangle unfilled in fillRectangle.
		Color bg = CCUtil.getColorPropertyByName(component, "Background");
		ExportRectangle headerExpRect = new ExportRectangle(headerInfo, bg);
		// Object type 45 also gets a border joint and radius. A round joint switches clipping,
		// fill and border to rounded rectangles.
		if (component.getObjectType() == 45) {
			int boderType = CCUtil.getIntPropertyByName(component, "BorderJoint");
			float radius = convertUnitToPoint(CCUtil.getFloatPropertyByName(component, "RoundJointRadius"));
			headerExpRect.setBorderJoint(boderType);
			headerExpRect.setRoundJointRadius(radius);
		}
		int[] line = new int[4];
		float[] width = new float[4];
		Color[] color = new Color[4];
		// Index mapping used below: 0 is top, 1 left, 2 bottom and 3 right, in the order of the
		// property name arrays.
		for (int i = 4; --i >= 0;) {
			line[i] = this.lineStyle(CCUtil.getIntPropertyByName(component, BORDERLINENAME[i]));
			width[i] = convertUnitToPoint(CCUtil.getIntPropertyByName(component, NEWBORDERWIDTH[i]));
			color[i] = CCUtil.getColorPropertyByName(component, NEWBORDERCOLOR[i]);
		}

		// 1
		boolean boolean1 = line[1] != 0 && color[1] != null && width[1] > 0;
		if (boolean1) {
			ExportLineStyle line_ = new ExportLineStyle(width[1], line[1], color[1]);
			headerExpRect.setLeftBorder(line_);
		}
		// 0
		boolean boolean0 = line[0] != 0 && color[0] != null && width[0] > 0;
		if (boolean0) {
			ExportLineStyle line_ = new ExportLineStyle(width[0], line[0], color[0]);
			headerExpRect.setTopBorder(line_);
		}
		// 3
		boolean boolean3 = line[3] != 0 && color[3] != null && width[3] > 0;
		if (boolean3) {
			ExportLineStyle line_ = new ExportLineStyle(width[3], line[3], color[3]);
			headerExpRect.setRightBorder(line_);
		}
		// 2
		boolean boolean2 = line[2] != 0 && color[2] != null && width[2] > 0;
		if (boolean2) {
			ExportLineStyle line_ = new ExportLineStyle(width[2], line[2], color[2]);
			headerExpRect.setBottomBorder(line_);
		}
		boolean hasShadow = CCUtil.getBooleanPropertyByName(component, "Shadow");
		Color shadowColor = CCUtil.getColorPropertyByName(component, "ShadowColor");
		headerExpRect.setShadow(hasShadow, hasShadow, hasShadow, hasShadow, shadowColor, shadow);
		// 设置填充图案
		if (component instanceof DSSection || component instanceof DSTableRow || component instanceof DSBody) {
			FillPatternProperties fpp = FillPatternAdapter.ConvertProperties(component);
			if (fpp.getFillPatternType() != FillPatternProperties.FILL_COLOR)
				headerExpRect.setFillPatternProperties(fpp);
		}
		return headerExpRect;
	}

	/**
	 * Styles 0 to 5 pass through unchanged. Any other value is traced and treated as 0, which
	 * drawBorderLine skips.
	 */
	private int lineStyle(int style) {
		switch (style) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		default:
			if (JRLog.isTrace(3))
				JRLog.trace(3, 3401002, new Integer(style));
			return 0;
		}
	}

	/**
	 * Draws a subreport. It returns early when the subreport is invisible, clips to its box
	 * (rounded for a round joint), fills it, and exports its children through exportChildren with
	 * the subreport's start Y. The children therefore get the same layering as page children.
	 */
	private void exportSubReport(DSSubReport subReport, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		boolean invisible = CCUtil.getSubReportInvisible(subReport, "Invisible");
		int tmpSh = subReport.getStartYPos();
		if (invisible)
			return;
		this.writer.saveGraphicsState();
		ExportRectangle expRect = this.objectRectangle(subReport, x, y);
		if (expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
			Box header = expRect.box;
			writer.clipRoundRect(header.x, header.y, header.width, header.height, expRect.roundJointRadius);
		} else {
			Box header = expRect.box;
			writer.clipRect(header.x, header.y, header.width, header.height);
		}
		this.fillRectangle(expRect);
		Offset os = new Offset((Offset) this.offsetStack.peek(), subReport.getX(),
				this.getRelativeY(subReport, y));
		this.offsetStack.push(os);
		List children = ExportUtil.getContainerChildren(subReport);
		this.exportChildren(children, x, tmpSh);
		this.offsetStack.pop();
		this.drawRectangleBorder(expRect);
		writer.restoreGraphicsState();
	}

	/**
	 * Fills the table background at once and queues the outer border as a type 23 GeoBdrInfo,
	 * which drawShapeBorder draws as a rectangle along with the other shape borders. The box is
	 * returned so the caller can draw columns and record tableWidth.
	 */
	Box drawTable(DSTable table, int offset, int y, Offset parentOffset) {
		Box headerInfo = this.objectBox(table, parentOffset, offset, y);
		Color bgColor = CCUtil.getColorPropertyByName(table, "Background");
		if (bgColor != null) {
			writer.fillRect(headerInfo.x, headerInfo.y, headerInfo.width, headerInfo.height, bgColor);
		}
		boolean hasBorder = CCUtil.getBooleanPropertyByName(table, "ShowBorder");
		if (hasBorder) {
			GeoBdrInfo ct = new GeoBdrInfo(headerInfo.x, headerInfo.y, headerInfo.width, headerInfo.height,
					23, Color.black, 1f, 1, -1, -1, -1);
			this.shapeBorders.addElement(ct);
		}
		return headerInfo;
	}

	// 画DSTable所有列
	void drawColumns(Vector columns, int offset, Box headerInfo) {
		// Uses the bottom Offset of the stack, and the columns span the table's full height. All
		// backgrounds are filled first, so no column fill can cover a neighbour's border line.
		Offset os = (Offset) this.offsetStack.elementAt(0);
		float header_y = headerInfo.y;
		float heightCol = headerInfo.height;
		// 画所有背景
		for (int i = 0; i < columns.size(); i++) {
			DSColumn column = (DSColumn) columns.elementAt(i);
			float x = convertUnitToPoint(column.getX() + os.dx + offset) + headerInfo.x;
			float width = convertUnitToPoint(column.getWidth());
			Color bg = CCUtil.getColorPropertyByName(column, "Background");
			if (bg != null)
				writer.fillRect(x, header_y, width, heightCol, bg);
		}
		// 画所有边框
		for (int i = 0; i < columns.size(); i++) {
			DSColumn column = (DSColumn) columns.elementAt(i);
			float x = convertUnitToPoint(column.getX() + os.dx + offset) + headerInfo.x;
			float width = convertUnitToPoint(column.getWidth());
			boolean hasBorder = CCUtil.getBooleanPropertyByName(column, "ShowBorder");
			// A bordered column gets a black line along its right edge only.
			if (hasBorder)
				writer.drawLine(x + width, header_y, x + width, header_y + heightCol, 1, 1, Color.black);
		}
	}

	/**
	 * Draws the container's render inside its clipped, filled box, then draws the border.
	 */
	private void exportMultiValueContainer(DSMultiValueContainer vl, int x, int y) throws IOException,
			DocumentException {
		writer.saveGraphicsState();
		ExportRectangle expRect = this.objectRectangle(vl, x, y);
		Box header = expRect.box;
		writer.clipRect(header.x, header.y, header.width, header.height);
		this.fillRectangle(expRect);
		Offset os = new Offset((Offset) this.offsetStack.peek(), vl.getX(), this.getRelativeY(vl, y));
		this.offsetStack.push(os);
		this.exportRender(vl.getRender(), x, null);
		this.offsetStack.pop();
		this.drawRectangleBorder(expRect);
		writer.restoreGraphicsState();
	}

	/**
	 * Raster mode paints the map image from JReportMap into the box; vector mode lets JReportMap
	 * paint through a Graphics2D scaled to points. Afterwards each DSField inside a DSArea child
	 * gets a link over its box, and nothing else of the children is drawn.
	 */
	private void exportMap(DSMap map, int x, int y) throws JRStopEngineException {
		writer.saveGraphicsState();
		Box header = this.objectBox(map, (Offset) this.offsetStack.peek(), x, y);
		writer.clipRect(header.x, header.y, header.width, header.height);
		JReportMap javaMap = new JReportMap();
		if (!vectorMode) {
			Image bitmap = javaMap.getMapImage(map);
			if (bitmap != null)
				this.paintImage(map, bitmap, header.x, header.y, header.width, header.height);
		} else {
			javaMap.setProperty(map);
			javaMap.setBounds(map.getBounds());
			javaMap.createChildren(map);
			Graphics2D g2d = writer.getGraphics(pageWidth > header.width ? pageWidth : header.width,
					pageHeight > header.height ? pageHeight : header.height);
			AffineTransform save = new AffineTransform();
			// Scale, then translate. The translation is in report units, which the scale turns
			// into points. With a resolution of 96, a box x of 72 points translates by 96 units
			// and lands at 72 points.
			save.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
			save.translate(header.x * Unit.getResolution() / 72.0F, header.y * Unit.getResolution() / 72.0F);
			g2d.setTransform(save);
			javaMap.paint(g2d);
			g2d.dispose();
		}
		Offset os = new Offset((Offset) this.offsetStack.peek(), map.getX(), map.getY());
		this.offsetStack.push(os);
		List children = ExportUtil.getContainerChildren(map);
		if (children != null) {
			for (int selected = children.size(); --selected >= 0;) {
				JRObjectResult rec = this.resolveReference((JRObjectResult) children.get(selected));
				if (rec instanceof DSArea) {
					List areaChildren = ExportUtil.getContainerChildren((DSArea) rec);
					for (int k = areaChildren.size(); --k >= 0;) {
						JRObjectResult areaChild = this.resolveReference((JRObjectResult) areaChildren.get(k));
						if (areaChild instanceof DSField) {
							DSField df = (DSField) areaChild;
							this.drawLink(df, this.objectBox(df, (Offset) this.offsetStack.peek(), x, y));
						}
					}
				}
			}
		}
		this.offsetStack.pop();
		writer.restoreGraphicsState();
	}

	/**
	 * Raster only. The map image, when one is available, is painted into the clipped box, and no
	 * links are added.
	 */
	private void exportGoogleMap(DSGMap map, int x, int y) {
		writer.saveGraphicsState();
		Box header = this.objectBox(map, (Offset) this.offsetStack.peek(), x, y);
		writer.clipRect(header.x, header.y, header.width, header.height);
		JReportGoogleMap jgm = new JReportGoogleMap();
		Image bitmap = jgm.getMapImage(map);
		if (bitmap != null) {
			this.paintImage(map, bitmap, header.x, header.y, header.width, header.height);
		}
		writer.restoreGraphicsState();
	}

	/**
	 * Draws a static picture. The image from imageEngine is placed at its own offset and size
	 * inside the picture box and clipped to the box. The link is drawn even when no image was
	 * produced.
	 */
	void exportPicture(DSPicture picture, int offset, int y) throws JRStopEngineException {
		Box dsPicBound = this.objectBox(picture, (Offset) this.offsetStack.peek(), offset, y);
		ImageInfo info = this.imageEngine.getImage(this.noCompress, true, picture);
		if (info != null) {
			Image bitmap = info.getImage();
			int width = info.getWidth();
			int ih = info.getHeight();
			int x = Unit.convertUnitToPixel(info.getX(), DPI);
			int ixa = Unit.convertUnitToPixel(info.getY(), DPI);
			width = Unit.convertUnitToPixel(width, DPI);
			ih = Unit.convertUnitToPixel(ih, DPI);

			// writer.saveGraphicsState() and writer.restoreGraphicsState() are only called when the
			// image exists.
			writer.saveGraphicsState();
			writer.clipRect(dsPicBound.x, dsPicBound.y, dsPicBound.width, dsPicBound.height);
			if (bitmap != null) {
				this.paintImage(picture, bitmap, dsPicBound.x + x, dsPicBound.y + ixa, width, ih);
			}
			writer.restoreGraphicsState();
		}
		this.drawLink(picture, dsPicBound);
	}

	// 把图片画到 PDF 上
	void paintImage(JRVisiableResult component, Image bitmap, float x, float y, float scaleWidth,
			float scaleHeight) {
		// Waits until the image is loaded, then draws it. Only DSPicture objects get a reusable
		// image id; other sources pass null.
		String imgID = null;
		ExportUtil.waitImage(bitmap);
		if (component instanceof DSPicture) {
			imgID = this.getImageId(component, bitmap);
		}
		writer.drawImage(bitmap, x, y, scaleWidth, scaleHeight, imgID);
	}

	/**
	 * Returns the id cached for the picture's template, or asks the writer for a new one. The id
	 * is cached only when PictureName is not changed by formula, since otherwise instances may
	 * show different images.
	 */
	private String getImageId(JRVisiableResult component, Image bitmap) {
		DSTemplatible template = component.getTemplate();
		Object cached = this.imageIds.get(template);
		if (cached != null) {
			return cached.toString();
		} else {
			String r = writer.getImgID(bitmap);
			if (!CCUtil.isChangeByFormularProperty(component, "PictureName"))
				this.imageIds.put(template, r);
			return r;
		}
	}

	/**
	 * Draws one run of paragraph text with its background, font, underline and strikethrough.
	 * Justified paragraphs draw each word at its stored position; otherwise the whole string is
	 * drawn at the text origin. Blank text draws only the background.
	 */
	void exportParagraphText(DSParagraphText text, int x, int y) throws IOException, DocumentException {
		String t = text.getText();
		if (t == null)
			return;

		Box headerInfo = this.objectBox(text, (Offset) this.offsetStack.peek(), x, y);
		Color bgColor = CCUtil.getColorPropertyByName(text, "Background");
		if (bgColor != null)
			writer.fillRect(headerInfo.x, headerInfo.y, headerInfo.width, headerInfo.height, bgColor);
		if (t.trim().length() > 0) {
			Color color = CCUtil.getColorPropertyByName(text, "Foreground");
			String fontFace = CCUtil.getStringPropertyByName(text, "FontFace");
			boolean isJ = this.isEmbeddedFont(fontFace);
			int supersubScript = CCUtil.getIntPropertyByName(text, "SupersubScript");
			// Any nonzero SupersubScript shrinks the size to two thirds before conversion to
			// points, so 12 becomes 8.
			boolean superScript = (supersubScript == 0) ? false : true;
			float fontSize = CCUtil.getIntPropertyByName(text, "FontSize");
			if (superScript) {
				fontSize = fontSize * (float) 2.0 / (float) 3.0;
			}
			fontSize = this.toFontSize(fontSize);
			int style = getFontStyle(text, fontFace);
			PDFFont font1 = new PDFFont(fontFace, style, fontSize);
			boolean strikeout = CCUtil.getBooleanPropertyByName(text, "StrikeOut");
			int stroking = 0;
			Color strokingColor = null;
			if (strikeout) {
				stroking = CCUtil.getIntPropertyByName(text, "StrikeoutStyle");
				// Strikeout style 0 maps to line style 1, and 1 maps to style 5, the double line
				// in drawText. Other values pass through.
				if (stroking == 0)
					stroking = 1;
				else if (stroking == 1)
					stroking = 5;
				strokingColor = CCUtil.getColorPropertyByName(text, "StrikeoutlineColor");
			}
			boolean underline = CCUtil.getBooleanPropertyByName(text, "Underline");
			int linePenStyle = 0;
			Color linePenColor = null;
			if (underline) {
				linePenStyle = CCUtil.getIntPropertyByName(text, "UnderlineStyle");
				linePenStyle = this.underlineStyle(text, linePenStyle);
				linePenColor = CCUtil.getColorPropertyByName(text, "UnderlineColor");
			}
			ExportTextStyle textStyle = new ExportTextStyle(color, font1, isJ);
			textStyle.setUnderline(underline, linePenStyle, linePenColor);
			textStyle.setStrikethrough(strikeout, stroking, strokingColor);
			// Alignment is read from the parent paragraph; the value 3 selects word-by-word
			// drawing.
			int alignment = CCUtil.getIntPropertyByName((DSParagraph) text.getParent(),
					PropertyNameConstant.getNameByID(979));
			// 两端对齐时逐个单词画
			if (alignment == 3) {
				int wordsLen = text.getWords().size();
				if (wordsLen > 0) {
					for (int j = 0; j < wordsLen; j++) {
						String oneWord = (String) text.getWords().elementAt(j);
						oneWord = this.reorderBidi(oneWord);

						float cx = headerInfo.x + convertUnitToPoint(text.getWordsPosition()[j] + text.getTextX());
						float cy = headerInfo.y + convertUnitToPoint(text.getTextY());

						ExportText s = new ExportText(oneWord, cx, cy, textStyle);
						this.drawText(s);
					}
					// Returns only when words exist; an empty word list falls back to drawing the
					// whole string.
					return;
				}
			}
			t = this.reorderBidi(t);
			float cx = headerInfo.x + convertUnitToPoint(text.getTextX());
			float cy = headerInfo.y + convertUnitToPoint(text.getTextY());
			ExportText s = new ExportText(t, cx, cy, textStyle);
			this.drawText(s);
		}
	}

	void exportField(DSField df, int x, int y, String drillFile) throws IOException, DocumentException,
			JRStopEngineException {

		// Same render lookup as exportCellField; hidden renders draw nothing.
		Render render = this.exportCache.getRender(df);

		if (render instanceof RenderHidden) {
			return;
		}

		// 过滤控件类字段只在设定导出时才画
		int renderType = df.getRenderType();
		boolean enabled = true;
		// Render types 4 to 13 need ExportToPDF to be drawn.
		if (renderType == 4 || renderType == 5 || renderType == 6 || renderType == 7 || renderType == 8
				|| renderType == 9 || renderType == 10 || renderType == 11 || renderType == 12
				|| renderType == 13) {
			boolean exportToPdf = CCUtil.getBooleanPropertyByName(df, "ExportToPDF");
			if (!exportToPdf)
				enabled = false;
		}
		if (enabled) {
			Box b = this.objectBox(df, (Offset) this.offsetStack.peek(), x, y);
			// A box with zero or negative size draws nothing, not even the border.
			if (b.width <= 0 || b.height <= 0) {
				return;
			}
			writer.saveGraphicsState();
			writer.clipRect(b.x, b.y, b.width, b.height);
			ExportRectFromV7 header = this.getFieldRect(df);
			this.fillBackground(header.background, header.hasShadow, b);
			this.drawPattern(df, header, b);
			// The render's coordinates are relative to the field, so an Offset with the field's x
			// and relative y is pushed.
			Offset os = new Offset((Offset) this.offsetStack.peek(), df.getX(), this.getRelativeY(df, y));
			this.offsetStack.push(os);
			this.exportRender(render, x, b);
			render.clearCacheRender();
			this.offsetStack.pop();
			this.drawFieldBorder(header, b);
			if (header.enableLink)
				this.drawLink(df, b);
			// 抽屉穿透文件链接
			if (drillFile != null) {
				// Keeps only the name after the last backslash, so C:\out\r_A.pdf becomes r_A.pdf.
				if (drillFile.lastIndexOf("\\") != -1)
					drillFile = drillFile.substring(drillFile.lastIndexOf("\\") + 1, drillFile.length());
				writer.drawFileLink(drillFile, b.x, b.y, b.width, b.height);
			}
			writer.restoreGraphicsState();
		}
	}

	/**
	 * With a shadow, the fill stops one shadow width short of the right and bottom edges.
	 */
	void fillBackground(Color r, boolean isShadow, Box b) {
		if (r != null) {
			if (isShadow)
				writer.fillRect(b.x, b.y, b.width - shadow, b.height - shadow, r);
			else
				writer.fillRect(b.x, b.y, b.width, b.height, r);
		}
	}

	/**
	 * Draws the field's fill pattern inside its borders. Each side is inset by the border width,
	 * or three times it for style 5. For example, width 1 with style[0] equal to 5 and single
	 * lines elsewhere gives cy + 3 and ch - 4. A shadow removes another shadow width from width
	 * and height, and pattern style 0 draws nothing.
	 */
	void drawPattern(DSField df, ExportRectFromV7 rect, Box b) {
		int[] style = rect.borderStyle;
		float maxWidth = rect.borderWidth;
		int count = rect.patternStyle;
		if (count != 0) {
			float cx = b.x;
			float cy = b.y;
			float cw = b.width;
			float ch = b.height;
			float left = maxWidth;
			float right = maxWidth;
			float bottom = maxWidth;
			float top = maxWidth;
			if (rect.borderCount > 0) {
				if (style[0] == 5)
					top = 3 * maxWidth;
				if (style[1] == 5)
					right = 3 * maxWidth;
				if (style[2] == 5)
					bottom = 3 * maxWidth;
				if (style[3] == 5)
					left = 3 * maxWidth;
				cx += right;
				cy += top;
				cw -= (left + right);
				ch -= (bottom + top);
			}
			if (rect.hasShadow) {
				cw -= shadow;
				ch -= shadow;
			}
			Color color = CCUtil.getColorPropertyByName(df, "PatternColor");
			Box box = new Box(cx, cy, cw, ch);
			this.drawFillPattern(box, color, count);
		}
	}

	/**
	 * Draws the same colour and width on all four sides through drawBorder, using each side's own
	 * style and a right and bottom shadow when set.
	 */
	void drawFieldBorder(ExportRectFromV7 rect, Box b) {
		Color lineColor = rect.borderColor;
		float maxWidth = rect.borderWidth;
		int[] style = rect.borderStyle;
		boolean hasShadow = rect.hasShadow;
		this.drawBorder(b, null, lineColor, maxWidth, style,
				hasShadow, hasShadow, hasShadow, hasShadow, rect.shadowColor, shadow);
	}

	/**
	 * Builds a field's border and background description once per template and returns a copy. On
	 * reuse, only the property groups that markFieldRectChanges flagged as formula-driven are read
	 * again; codes 1 to 7 match that method.
	 */
	private ExportRectFromV7 getFieldRect(DSField df) {
		DSTemplatible template = df.getTemplate();
		Object cached = this.fieldRects.get(template);
		if (cached != null) {

			ExportRectFromV7 expRect = new ExportRectFromV7((ExportRectFromV7) cached);
			// 重新取得被公式改变的属性
			Vector props = expRect.getPropsChangedBy();
			if (props != null) {
				int size = props.size();
				if (size > 0) {
					for (int c = 0; c < size; c++) {
						switch (((Integer) props.get(c)).intValue()) {
						case 1:
							int[] lines = new int[4];
							int count = 0;
							for (int i = 4; --i >= 0;) {
								lines[i] = CCUtil.getIntPropertyByName(df, BORDERLINENAME[i]);
								// count is the sum of the four line styles, so drawPattern treats
								// any nonzero style as a sign of borders.
								count += lines[i];
							}
							expRect.setBorderCount(count);
							expRect.setBorderStyle(lines);
							break;
						case 2:
							boolean hasShadow = CCUtil.getBooleanPropertyByName(df, "Shadow");
							expRect.setHasShadow(hasShadow);
							break;
						case 3:
							Color shadowColor = CCUtil.getColorPropertyByName(df, "ShadowColor");
							expRect.setShadowColor(shadowColor);
							break;
						case 4:
							Color color = CCUtil.getColorPropertyByName(df, "BorderColor");
							expRect.setBorderColor(color);
							break;
						case 5:
							float width = CCUtil.getIntPropertyByName(df, "BorderWidth");
							width = convertUnitToPoint(width);
							expRect.setBorderWidth(width);
							break;
						case 6:
							Color background = CCUtil.getColorPropertyByName(df, "Background");
							expRect.setBackground(background);
							break;
						case 7:
							boolean link = CCUtil.getBooleanPropertyByName(df, "EnableHyperlinkOnPDF");
							expRect.setEnablelink(link);
							break;
						default:
							break;
						}
					}
				}
			}
			return expRect;
		} else {
			int[] lines = new int[4];
			int count = 0;
			for (int i = 4; --i >= 0;) {
				lines[i] = CCUtil.getIntPropertyByName(df, BORDERLINENAME[i]);
				count += lines[i];
			}
			boolean hasShadow = CCUtil.getBooleanPropertyByName(df, "Shadow");
			Color shadowColor = CCUtil.getColorPropertyByName(df, "ShadowColor");
			Color lineColor = CCUtil.getColorPropertyByName(df, "BorderColor");
			float maxWidth = CCUtil.getIntPropertyByName(df, "BorderWidth");
			maxWidth = convertUnitToPoint(maxWidth);
			Color bgColor = CCUtil.getColorPropertyByName(df, "Background");
			int ps = CCUtil.getIntPropertyByName(df, "PatternStyle");
			boolean enablelink = CCUtil.getBooleanPropertyByName(df, "EnableHyperlinkOnPDF");
			ExportRectFromV7 expRect = new ExportRectFromV7(bgColor, maxWidth, lines, lineColor, count, ps);
			expRect.setShadow(hasShadow, shadowColor);
			expRect.setEnablelink(enablelink);
			this.markFieldRectChanges(df, expRect);
			this.fieldRects.put(template, expRect);
			return expRect;
		}
	}

	// 记录被公式改变的属性，不能直接使用缓存值
	private void markFieldRectChanges(DSField df, ExportRectFromV7 expRect) {
		// Flags groups of properties whose value may differ between instances of one template;
		// getFieldRect rereads exactly these groups. A change to any of the four line properties
		// counts as group 1.
		if (CCUtil.isChangeByFormularProperty(df, "TopLine")
				|| CCUtil.isChangeByFormularProperty(df, "LeftLine")
				|| CCUtil.isChangeByFormularProperty(df, "BottomLine")
				|| CCUtil.isChangeByFormularProperty(df, "RightLine"))
			expRect.addPropsChangedBy(1);
		if (CCUtil.isChangeByFormularProperty(df, "Shadow"))
			expRect.addPropsChangedBy(2);
		if (CCUtil.isChangeByFormularProperty(df, "ShadowColor"))
			expRect.addPropsChangedBy(3);
		if (CCUtil.isChangeByFormularProperty(df, "BorderColor"))
			expRect.addPropsChangedBy(4);
		if (CCUtil.isChangeByFormularProperty(df, "BorderWidth"))
			expRect.addPropsChangedBy(5);
		if (CCUtil.isChangeByFormularProperty(df, "Background"))
			expRect.addPropsChangedBy(6);
		if (CCUtil.isChangeByFormularProperty(df, "EnableHyperlinkOnPDF"))
			expRect.addPropsChangedBy(7);

	}

	/**
	 * Text renders are drawn as PDF text and image renders as clipped images. Bar codes and
	 * everything else go through exportGenericRender.
	 */
	private void exportRender(Render render, int offset, Box b) throws IOException, DocumentException {
		if (render instanceof RenderText)
			this.exportRenderText((RenderText) render, b);
		else if (render instanceof RenderImage)
			this.exportImageRender(render, offset);
		else if (render instanceof RenderBarCode)
			this.exportBarCode((RenderBarCode) render, offset);
		else
			this.exportGenericRender(render, offset);
	}

	private void exportGenericRender(Render render, int offset) {
		// Box of the render in points under the current Offset.
		Box conv = this.renderBox(render, (Offset) this.offsetStack.peek(), offset);
		// Moves the box 0.75 point right and 0.5 point down, and shrinks it by the same amounts.
		conv = new Box((float) (conv.x + 0.75), (float) (conv.y + 0.50), (float) (conv.width - 0.75),
				(float) (conv.height - 0.50));
		if (!vectorMode) {
			ImageInfo info = this.imageEngine.getImage(this.noCompress, true, render);
			if (info != null) {
				Image bitmap = info.getImage();
				if (bitmap == null)
					return;
				// Image buttons and rank renders keep the image's own position and size, converted
				// from the original resolution. Other renders stretch the image to fill the box.
				if ((render instanceof RenderImageButton) || (render instanceof RenderRank)) {
					int x = Unit.convertUnitToPixel(info.getX(), DPI);
					int y = Unit.convertUnitToPixel(info.getY(), DPI);
					int width = Unit.convertTwoRes(info.getWidth(), originalResolution, DPI);
					int height = Unit.convertTwoRes(info.getHeight(), originalResolution, DPI);
					this.paintImage(render.getParent(), bitmap, conv.x + x, conv.y + y,
							Unit.convertUnitToPixel(width), Unit.convertUnitToPixel(height));
				} else
					this.paintImage(render.getParent(), bitmap, conv.x, conv.y, conv.width, conv.height);
			}
		} else {
			// Vector mode paints the render directly through a Graphics2D at least the size of the
			// page, scaled to points and moved to the box origin.
			int width = Unit.convertUnitToPixel(render.getWidth());
			int height = Unit.convertUnitToPixel(render.getHeight());
			Rectangle clip = new Rectangle(width, height);

			render.setPaintCalledByField(false);
			Graphics2D g2d = this.writer.getGraphics(
					pageWidth > clip.width ? pageWidth : clip.width,
					pageHeight > clip.height ? pageHeight : clip.height);
			AffineTransform save = new AffineTransform();
			save.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
			save.translate(conv.x * Unit.getResolution() / 72.0F, conv.y * Unit.getResolution() / 72.0F);
			g2d.setTransform(save);
			render.paint(g2d);
			g2d.dispose();
		}
	}

	private void exportBarCode(RenderBarCode render, int offset) {
		// Bar codes use the generic path, so they are rasterised unless vector mode is on.
		this.exportGenericRender(render, offset);
	}

	private void exportImageRender(Render render, int offset) {
		// Draws the render's image at its own offset inside the render box, clipped to the box.
		// Nothing is drawn when imageEngine yields no info.
		Box conv = this.renderBox(render, (Offset) this.offsetStack.peek(), offset);
		ImageInfo info = this.imageEngine.getImage(this.noCompress, true, render);
		if (info != null) {
			Image bitmap = info.getImage();
			int x = Unit.convertUnitToPixel(info.getX(), DPI);
			int y = Unit.convertUnitToPixel(info.getY(), DPI);
			int width = Unit.convertUnitToPixel(info.getWidth(), DPI);
			int height = Unit.convertUnitToPixel(info.getHeight(), DPI);
			writer.saveGraphicsState();
			writer.clipRect(conv.x, conv.y, conv.width, conv.height);
			if (bitmap != null)
				this.paintImage(render.getParent(), bitmap, conv.x + x, conv.y + y, width, height);
			// writer.restoreGraphicsState() restores the state saved above.
			writer.restoreGraphicsState();
		}
	}

	private void exportRenderText(RenderText renderText, Box b) throws IOException, DocumentException {
		// Draws each wrapped line at its own stored position, converted with the current Offset to
		// points. The field box is passed on so right-aligned lines can be placed against its
		// right edge.
		Offset os = (Offset) this.offsetStack.peek();
		ExportTextStyle textStyle = getTextStyle(renderText.getParent());
		Vector vLines = renderText.getVLines();
		int[][] everyLinePos = renderText.getEveryLinePos();
		if (vLines != null && everyLinePos != null) {
			for (int i = 0; i < vLines.size(); i++) {
				String oneline = (String) vLines.get(i);
				oneline = this.reorderBidi(oneline);
				float dx = everyLinePos[i][0] + os.dx;
				float dy = everyLinePos[i][1] + os.dy;
				ExportText s = new ExportText(oneline, convertUnitToPoint(dx) + this.marginX,
						convertUnitToPoint(dy) + this.marginY, textStyle);
				this.drawFieldText(s, b);
			}
		}
	}

	private ExportTextStyle getTextStyle(DSField df) {
		// Per-template text style cache, like getFieldRect: a copy of the cached style is returned
		// with flagged groups reread. Code 3 updates the colour of text, underline and
		// strikethrough together, and code 4 rebuilds the font and ascent.
		DSTemplatible template = df.getTemplate();
		Object cached = this.textStyles.get(template);
		if (cached != null) {
			ExportTextStyle textStyle = new ExportTextStyle((ExportTextStyle) cached);
			// 重新取得被公式改变的属性
			Vector props = textStyle.getPropsChangedBy();
			if (props != null) {
				int size = props.size();
				if (size > 0) {
					for (int c = 0; c < size; c++) {
						switch (((Integer) props.get(c)).intValue()) {
						case 1:
							boolean strikeout = CCUtil.getBooleanPropertyByName(df, "StrikeOut");
							// Field strikethrough and underline always use style 1 in the current
							// text colour.
							textStyle.setStrikethrough(strikeout, 1, textStyle.color);
							break;
						case 2:
							boolean underline = CCUtil.getBooleanPropertyByName(df, "Underline");
							textStyle.setUnderline(underline, 1, textStyle.color);
							break;
						case 3:
							Color color = CCUtil.getColorPropertyByName(df, "Foreground");
							textStyle.setUnderlineColor(color);
							textStyle.setStrikethroughColor(color);
							textStyle.setForeColor(color);
							textStyle.setFont(color, textStyle.font, textStyle.embedded);
							break;
						case 4:
							String fontFace = CCUtil.getStringPropertyByName(df, "FontFace");
							float fontSize = CCUtil.getIntPropertyByName(df, "FontSize");
							fontSize = this.toFontSize(fontSize);
							boolean isJ = this.isEmbeddedFont(fontFace);
							int style = getFontStyle(df, fontFace);
							PDFFont font1 = new PDFFont(fontFace, style, fontSize);
							Font f = font1.getAwtFont();
							int ascent = PDFWriter.getFontMetrics(f).getAscent();
							textStyle.setFont(textStyle.color, font1, isJ);
							textStyle.setAscent(ascent);
							break;
						default:
							break;
						}
					}
				}
			}
			return textStyle;
		} else {
			boolean strikeout = CCUtil.getBooleanPropertyByName(df, "StrikeOut");
			boolean underline = CCUtil.getBooleanPropertyByName(df, "Underline");
			Color color = CCUtil.getColorPropertyByName(df, "Foreground");
			String fontFace = CCUtil.getStringPropertyByName(df, "FontFace");
			boolean isJ = this.isEmbeddedFont(fontFace);
			float fontSize = CCUtil.getIntPropertyByName(df, "FontSize");
			fontSize = this.toFontSize(fontSize);
			int style = getFontStyle(df, fontFace);
			PDFFont font1 = new PDFFont(fontFace, style, fontSize);
			Font f = font1.getAwtFont();
			int ascent = PDFWriter.getFontMetrics(f).getAscent();
			int alignStyle = CCUtil.getIntPropertyByName(df, "HorizontalAlignment");
			ExportTextStyle textStyle = new ExportTextStyle(color, font1, isJ);
			textStyle.setUnderline(underline, 1, color);
			textStyle.setStrikethrough(strikeout, 1, color);
			textStyle.setAlignment(alignStyle);
			textStyle.setAscent(ascent);
			// Right-aligned fields whose font is not a J font get their right padding in points,
			// but only in position 2 or when they are crosstab fields. drawFieldText uses this
			// padding.
			if (alignStyle == 1 && !font1.isJFont()) {
				int relPos = CCUtil.getIntPropertyByName(df, "position");
				if (relPos == 2 || df instanceof DSCTField) {
					int paddingRight = CCUtil.getIntPropertyByName(df, "padding-right");
					float padding = convertUnitToPoint(paddingRight);
					textStyle.setRightPadding(padding);
				}
			}
			this.markTextStyleChanges(df, textStyle);
			this.textStyles.put(template, textStyle);
			return textStyle;
		}
	}

	private void markTextStyleChanges(DSField df, ExportTextStyle expRect) {
		// Codes match getTextStyle: 3 for foreground, 1 for strikeout, 2 for underline, and 4 for
		// any change to font face, bold, italic or size.
		if (CCUtil.isChangeByFormularProperty(df, "Foreground"))
			expRect.addPropsChangedBy(3);
		if (CCUtil.isChangeByFormularProperty(df, "StrikeOut"))
			expRect.addPropsChangedBy(1);
		if (CCUtil.isChangeByFormularProperty(df, "Underline"))
			expRect.addPropsChangedBy(2);
		if (CCUtil.isChangeByFormularProperty(df, "FontFace")
				|| CCUtil.isChangeByFormularProperty(df, "Italic")
				|| CCUtil.isChangeByFormularProperty(df, "Bold")
				|| CCUtil.isChangeByFormularProperty(df, "FontSize"))
			expRect.addPropsChangedBy(4);
	}

	/**
	 * Draws a chart into the box returned by objectBox with an x offset of 0. Raster mode paints
	 * it into a white RGB image of the chart bounds and scales that image into the box. Vector
	 * mode paints directly with the points transform.
	 */
	void exportChart(DSChartPlatform geo, int y) {
		Box header = this.objectBox(geo, (Offset) this.offsetStack.peek(), 0, y);
		Rectangle bounds = geo.getBounds();
		if (!vectorMode) {
			Image bufImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = bufImage.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, bounds.width, bounds.height);
			geo.paint(g);
			this.paintImage(geo, bufImage, header.x, header.y, header.width, header.height);
		} else {
			Graphics2D g2d = this.writer.getGraphics(
					pageWidth > bounds.width ? pageWidth : bounds.width,
					pageHeight > bounds.height ? pageHeight : bounds.height);
			AffineTransform save = new AffineTransform();
			save.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
			save.translate(header.x * Unit.getResolution() / 72.0F, header.y * Unit.getResolution() / 72.0F);
			g2d.setTransform(save);
			geo.paint(g2d);
			g2d.dispose();
		}
	}

	// 画DSTextObj
	void exportTextObj(DSTextObj textObj, int offset, int y) throws IOException, DocumentException,
			JRStopEngineException {
		// Children get the incremented x offset, and the object's own box is computed with it too.
		offset++;
		Offset os = (Offset) this.offsetStack.peek();
		int offset_x = textObj.getX();
		int offset_y = getRelativeY(textObj, y);
		int nwidth = textObj.getWidth();
		int nheight = textObj.getHeight();
		this.offsetStack.push(new Offset(os, offset_x, offset_y));
		float x = convertUnitToPoint(offset_x + os.dx + offset) + this.marginX;
		float ny = convertUnitToPoint(offset_y + os.dy) + this.marginY;
		float ph = convertUnitToPoint(nwidth);
		float pv = convertUnitToPoint(nheight);
		int sh = textObj.getStartYPos();
		boolean isShadow = CCUtil.getBooleanPropertyByName(textObj, "Shadow");
		Color bgColor = CCUtil.getColorPropertyByName(textObj, "Background");
		// 画背景
		if (bgColor != null) {
			// A shadow keeps the fill off the right and bottom shadow strips.
			if (isShadow)
				writer.fillRect(x, ny, ph - shadow, pv - shadow, bgColor);
			else
				writer.fillRect(x, ny, ph, pv, bgColor);
		}
		Vector pchd = textObj.getChildren();
		// Children are drawn from last to first, after the background and before the border.
		for (int selected = pchd.size(); --selected >= 0;) {
			this.exportObject((JRObjectResult) pchd.elementAt(selected), offset, sh);
		}
		// 画边框
		int[] borderLine = new int[4];
		int counts = 0;
		for (int i = 4; --i >= 0;) {
			borderLine[i] = CCUtil.getIntPropertyByName(textObj, BORDERLINENAME[i]);
			counts += borderLine[i];
		}
		Box b = new Box(x, ny, ph, pv);
		// With no border lines, drawBorder still runs to paint the shadow, or does nothing when
		// there is no shadow either.
		if (counts > 0) {
			float maxWidth = CCUtil.getIntPropertyByName(textObj, "BorderWidth");
			maxWidth = convertUnitToPoint(maxWidth);
			Color lineColor_ = CCUtil.getColorPropertyByName(textObj, "BorderColor");
			if (isShadow)
				this.drawBorder(b, bgColor, lineColor_, maxWidth, borderLine, isShadow, isShadow, isShadow,
						isShadow, CCUtil.getColorPropertyByName(textObj, "ShadowColor"), shadow);
			else
				this.drawBorder(b, bgColor, lineColor_, maxWidth, borderLine, false, false, false, false, null,
						shadow);
		} else if (isShadow) {
			this.drawBorder(b, bgColor, null, 0, null, isShadow, isShadow, isShadow, isShadow,
					CCUtil.getColorPropertyByName(textObj, "ShadowColor"), shadow);
		} else {
			this.drawBorder(b, bgColor, null, 0, null, false, false, false, false, null, shadow);
		}
		this.offsetStack.pop();
	}

	// 画DSCrossTab
	void exportCrossTab(DSCrossTab crosstab, int x, int y) throws IOException, DocumentException,
			JRStopEngineException {
		// Draws a crosstab: background first, then grid cell fills and borders collected as
		// GridBoxes, then all data fields. The fields receive the incremented x.
		this.fillObjectBackground(crosstab, x, y);
		x++;
		Offset os = new Offset((Offset) this.offsetStack.peek(), crosstab.getX(), getRelativeY(crosstab, y));
		this.offsetStack.push(os);
		boolean hasborder = CCUtil.getBooleanPropertyByName(crosstab, "Hasborder");
		Color lineColor = CCUtil.getColorPropertyByName(crosstab, "BorderColor");
		int sh = crosstab.getStartYPos();

		GridBoxes boxes = new GridBoxes();
		Vector gridInfos = crosstab.getGridInfos();

		for (int selected = gridInfos.size(); --selected >= 0;) {
			Vector av = (Vector) gridInfos.elementAt(selected);
			for (int i = av.size(); --i >= 0;) {
				CTGridInfo item = (CTGridInfo) av.elementAt(i);
				// 不打印空的左上角单元
				if (selected == 0 && i == 0 && item.getChildren().size() == 0)
					continue;
				// Cell y is made relative to the crosstab's start Y.
				float cx = convertUnitToPoint(item.bgRect.x + os.dx);
				float cy = convertUnitToPoint(item.bgRect.y - sh + os.dy);
				// Width and height come from converting both edges and subtracting, so where cells
				// touch, one cell's right edge and the next cell's left edge are converted from
				// the same unit value.
				float cw = convertUnitToPoint(item.bgRect.x + os.dx + item.bgRect.width) - cx;
				float ch = convertUnitToPoint(item.bgRect.y - sh + os.dy + item.bgRect.height) - cy;
				// Cells without a fill are kept only when borders are on.
				if (hasborder || item.fillColor != null) {
					boxes.add(new GridBox(cx + this.marginX, cy + this.marginY, cw, ch, item.fillColor));
				}
			}
		}
		for (Enumeration linesin = boxes.byX.elements(); linesin.hasMoreElements();) {
			Vector lineRow = (Vector) linesin.nextElement();
			for (int j = lineRow.size(); --j >= 0;) {
				GridBox ct = (GridBox) lineRow.elementAt(j);
				int width = 1;
				if (ct.fillColor != null) {
					// The fill is moved down by half a line width, 0.5 point.
					writer.fillRect(ct.x, width / 2.0F + ct.y, ct.width, ct.height, ct.fillColor);
				}
				if (hasborder) {
					// With no border colour, or a border colour equal to the fill, the cell gets
					// no outline.
					if (lineColor == null)
						continue;
					if (lineColor.equals(ct.fillColor))
						continue;
					writer.drawRect(ct.x, width / 2.0F + ct.y, ct.width, ct.height - width / 2.0F, width, 1, lineColor);
				}
			}
		}
		// 画所有的数据
		Vector pchd = crosstab.getChildren();
		for (int selected = pchd.size(); --selected >= 0;) {
			DSField field = (DSField) pchd.elementAt(selected);
			this.exportField(field, x, sh, null);
		}
		this.offsetStack.pop();
	}

	/**
	 * Draws an image stored in a database column, then its border and shadow. MediaType 2 means
	 * the format is detected from the first bytes: "BM" selects 1, "GIF" selects 4, and the third
	 * signature selects 0. Types 4 and 0 are decoded by the AWT toolkit and type 1 by
	 * BitmapReader; other types draw no image.
	 */
	void exportDbPicture(DSPicture picture, int offset, int y) {
		Offset os = (Offset) this.offsetStack.peek();
		// Unlike exportPicture, the x offset is incremented before the box is computed.
		offset = offset + 1;
		Box b = this.objectBox(picture, os, offset, y);
		Box bg = new Box(b.x, b.y, b.width, b.height);
		int boderWidth = CCUtil.getIntPropertyByName(picture, "BorderWidth");
		boderWidth = Unit.convertUnitToPixel(boderWidth, DPI);
		boolean hasShadow = CCUtil.getBooleanPropertyByName(picture, "Shadow");
		int[] line = new int[4];
		int counts = 0;
		for (int i = 4; --i >= 0;) {
			line[i] = CCUtil.getIntPropertyByName(picture, BORDERLINENAME[i]);
			counts += line[i];
		}
		DbBinary bin = CCUtil.getDbBinaryPropertyByName(picture, "ColumnName");
		if (!bin.isNull()) {
			byte[] datas = bin.get();

			int pictureType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
			if (datas != null) {
				// 按文件头判断图片格式
				if (pictureType == 2) {
					if (datas[0] == 'B' && datas[1] == 'M') {
						pictureType = 1;
					} else if (datas[0] == 'G' && datas[1] == 'I' && datas[2] == 'F')
						pictureType = 4;
					else if (datas[0] == -1 && datas[1] == -40 && datas[2] == -1 && datas[3] == -32)
						pictureType = 0;
				}
				if (pictureType == 4 || pictureType == 0) {
					Image bitmap = PDFWriter.toolkit.createImage(datas);
					// With borders, the image is inset by the border width on every side. A width
					// of 2 moves x and y by 2 and shrinks width and height by 4, and a shadow
					// trims it further.
					if (counts > 0) {
						bg.x += boderWidth;
						bg.y += boderWidth;
						bg.width -= (boderWidth << 1);
						bg.height -= (boderWidth << 1);
					}
					this.paintImage(picture, bitmap, bg.x, bg.y,
							hasShadow ? bg.width - shadow : bg.width, hasShadow ? bg.height - shadow : bg.height);
				} else if (pictureType == 1) {
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(datas));
					BitmapReader br = BitmapReader.loadFromBMP(dis);
					if (br != null) {
						Image bitmap = PDFWriter.toolkit.createImage(br.getMemImgSrc());
						ExportUtil.waitImage(bitmap);
						if (counts > 0) {
							bg.x += boderWidth;
							bg.y += boderWidth;
							bg.width -= (boderWidth << 1);
							bg.height -= (boderWidth << 1);
						}
						this.paintImage(picture, bitmap, bg.x, bg.y,
								hasShadow ? bg.width - shadow : bg.width, hasShadow ? bg.height - shadow : bg.height);
					}
				}
			}
		}

		// Borders use BorderColor on all sides. Without lines, drawBorder only paints a shadow if
		// one is set.
		if (counts > 0) {
			Color lineColor = CCUtil.getColorPropertyByName(picture, "BorderColor");
			if (hasShadow) {
				this.drawBorder(b, null, lineColor, boderWidth, line, hasShadow, hasShadow, hasShadow, hasShadow,
						CCUtil.getColorPropertyByName(picture, "ShadowColor"), shadow);
			} else
				this.drawBorder(b, null, lineColor, boderWidth, line, false, false, false, false, null,
						shadow);
		} else if (hasShadow) {
			this.drawBorder(b, null, null, 0, null, hasShadow, hasShadow, hasShadow, hasShadow,
					CCUtil.getColorPropertyByName(picture, "ShadowColor"), shadow);
		} else {
			this.drawBorder(b, null, null, 0, null, false, false, false, false, null, shadow);
		}
	}

	/**
	 * Draws a user-defined object by loading the render class named in UDORenderName and
	 * instantiating it. Hyperlink results draw their underlined text lines or their display image,
	 * then a URL link to their first hyperlink. Other objects are painted as an AWT Component,
	 * rasterised or in vector mode. If the class cannot be loaded or created, nothing is drawn and
	 * the graphics state is still restored.
	 */
	void exportUDO(JRVisiableResult ur, int offset) throws IOException, DocumentException {
		Offset os = (Offset) this.offsetStack.peek();
		Box b = this.objectBox(ur, os, offset, 0);
		writer.saveGraphicsState();
		writer.clipRect(b.x, b.y, b.width, b.height);
		try {
			DynamicClassManager dcm = DynamicClassManager.getInstance();

			String renderingName = (String) ur.getPropertyByName("UDORenderName").getObject();

			Class renderingCls = dcm.getClass(renderingName);

			JRObjectRender objectRender = (JRObjectRender) renderingCls.newInstance();

			if (objectRender != null) {

				objectRender.setProperty(ur);

				if ((Object) ur instanceof JHyperLinkRslt) {

					Image bitmap = (Image) ur.getPropertyByName("displayImage").getObject();

					if (bitmap == null) {

						ExportTextStyle style = getUDOTextStyle(ur);

						style.setUnderline(true, 1, style.color);

						Box bg = new Box(b.x, b.y, b.width, b.height);

						Color bgColor = (Color) ur.getPropertyByName("background").getObject();

						if (bgColor != null)
							writer.fillRect(b.x, b.y, b.width, b.height, bgColor);

						List lines = ((JHyperLinkRslt) (Object) ur).getLines();

						for (int selected = 0; selected < lines.size(); selected++) {

							float x = bg.x
									+ convertUnitToPoint(((JHyperlinkLineInfo) lines.get(selected)).getX());
							float y1 = bg.y
									+ convertUnitToPoint(((JHyperlinkLineInfo) lines.get(selected)).getY());
							String text = ((JHyperlinkLineInfo) lines.get(selected)).getLine();
							ExportText s2 = new ExportText(text, x, y1, style);
							this.drawText(s2);
						}

					} else {
						this.paintImage(ur, bitmap, b.x, b.y, b.width, b.height);
					}

					try {

						// some hyperlink results have no EnableHyperlinkOnPDF property
						boolean enable = true;

						// Without the property the link is always drawn; any failure while adding
						// the link is only logged.
						if (ur.getPropertyByName("EnableHyperlinkOnPDF") != null) {

							enable = CCUtil.getBooleanPropertyByName(ur, "EnableHyperlinkOnPDF");
						}

						if (enable) {

							writer.drawURLLink(((HtmlGeneratable) ur).getHyperLinks()[0], b.x, b.y, b.width, b.height);
						}

					} catch (Exception e) {

						if (JRLog.isError(2))
							JRLog.error(2, 2401005, e);
					}

				} else {

					Rectangle bounds = ur.getBounds();

					((Component) objectRender).setBounds(bounds);

					if (!vectorMode) {

						// Raster path: white background, clip to the bounds, paint, then scale the
						// image into the box.
						Image bufImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);

						Graphics g = bufImage.getGraphics();
						g.setColor(Color.WHITE);
						g.fillRect(0, 0, bounds.width, bounds.height);
						g.setClip(0, 0, bounds.width, bounds.height);
						((Component) objectRender).paint(g);
						g.dispose();
						this.paintImage(ur, bufImage, b.x, b.y, b.width, b.height);
					} else {
						Graphics2D g2d = this.writer.getGraphics(
								pageWidth > bounds.width ? pageWidth : bounds.width,
								pageHeight > bounds.height ? pageHeight : bounds.height);
						AffineTransform save = new AffineTransform();
						save.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
						save.translate(b.x * Unit.getResolution() / 72.0F, b.y * Unit.getResolution() / 72.0F);
						g2d.setTransform(save);

						g2d.setClip(0, 0, bounds.width, bounds.height);
						((Component) objectRender).paint(g2d);
						g2d.dispose();
					}
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		writer.restoreGraphicsState();

	}

	private ExportTextStyle getUDOTextStyle(JRVisiableResult ur) {

		// Builds the style from the UDO's font properties. It is cached per template only when
		// none of those properties is changed by formula, and a cached entry is returned as it is
		// rather than copied.
		DSTemplatible template = ur.getTemplate();

		Object cached = this.textStyles.get(template);

		if (cached != null) {

			ExportTextStyle textStyle = (ExportTextStyle) cached;

			return textStyle;

		} else {

			int style = 0;

			float fontSize = ((Integer) ur.getPropertyByName("fontSize").getObject()).intValue();

			fontSize = this.toFontSize(fontSize);

			String fontFace = (String) ur.getPropertyByName("fontFace").getObject();

			boolean isJ = false;

			Color color = null;

			if (((Boolean) ur.getPropertyByName("fontBold").getObject()).booleanValue())
				style = style | Font.BOLD;
			if (((Boolean) ur.getPropertyByName("fontItalic").getObject()).booleanValue())
				style = style | Font.ITALIC;

			color = (Color) ur.getPropertyByName("foreground").getObject();

			PDFFont font = new PDFFont(fontFace, style, fontSize);

			isJ = this.isEmbeddedFont(fontFace);

			ExportTextStyle textStyle = new ExportTextStyle(color, font, isJ);

			if (CCUtil.isChangeByFormularProperty(ur, "foreground")
					|| CCUtil.isChangeByFormularProperty(ur, "fontFace")
					|| CCUtil.isChangeByFormularProperty(ur, "fontItalic")
					|| CCUtil.isChangeByFormularProperty(ur, "fontBold")
					|| CCUtil.isChangeByFormularProperty(ur, "fontSize")) {

				return textStyle;

			} else {

				this.textStyles.put(template, textStyle);

				return textStyle;
			}
		}
	}

	/**
	 * Handles shapes by object type. Type 22 is queued as a line; types 23, 20, 19 and 18 fill a
	 * rectangle, rounded rectangle, oval or arc now and queue their outline in shapeBorders.
	 * Coordinates use the bottom Offset of the stack plus the x offset.
	 */
	void exportShape(DSShape shape, int offset) {
		DSShapeRegion dsr = new DSShapeRegion(shape, false);
		Rectangle bounds = dsr.getShapeRegion();
		if (bounds != null) {
			Offset os = (Offset) this.offsetStack.elementAt(0);
			float x = convertUnitToPoint(bounds.x + os.dx + offset) + this.marginX;
			float y = convertUnitToPoint(bounds.y + os.dy) + this.marginY;
			float width = convertUnitToPoint(bounds.width);
			float height = convertUnitToPoint(bounds.height);
			Color bdrColor = null;
			Color bgColor = null;
			float maxWidth = 0;
			int lineStyle = 0;
			int type = shape.getObjectType();
			if (type == 22) {
				bdrColor = CCUtil.getColorPropertyByName(shape, "LineColor");
				maxWidth = convertUnitToPoint(CCUtil.getFloatPropertyByName(shape, "LineWidth"));
				lineStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
			} else {
				bdrColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
				bgColor = CCUtil.getColorPropertyByName(shape, "Background");
				lineStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
				maxWidth = Unit.convertUnitToPixel(CCUtil.getFloatPropertyByName(shape, "BorderWidth"), DPI);
				// Half the border width is added to x and y, and the whole width is taken from the
				// size: width 4 moves the shape by 2 and shrinks it by 4. The cast happens before
				// the shift, so width 3 moves it by 1.
				if (maxWidth > 0 && lineStyle != 0 && bgColor != null) { // 让背景和边框对齐
					x += (int) maxWidth >> 1;
					y += (int) maxWidth >> 1;
					width -= maxWidth;
					height -= maxWidth;
				}
			}

			if (type == 22) {
				// For lines, the width and height slots hold the end point, which drawShapeBorder
				// passes to drawLine.
				GeoBdrInfo ct = new GeoBdrInfo(x, y, x + width, y + height, type, bdrColor, maxWidth, lineStyle, -1,
						-1, -1);
				this.shapeBorders.addElement(ct);
			} else if (type == 23) {
				if (bgColor != null)
					writer.fillRect(x, y, width, height, bgColor);
				if (lineStyle != 0) {
					if (bdrColor != null) {
						// A border in the fill colour ends the method without queuing an outline.
						if (bdrColor.equals(bgColor))
							return;
						GeoBdrInfo ct = new GeoBdrInfo(x, y, width, height, type, bdrColor, maxWidth, lineStyle, -1,
								-1, -1);
						this.shapeBorders.addElement(ct);
					}
				}
			} else if (type == 20) {
				int corner = CCUtil.getIntPropertyByName(shape, "CornerFactor");
				corner = Unit.convertUnitToPixel(corner);
				if (bgColor != null)
					writer.fillRoundRect(x, y, width, height, corner, corner, bgColor);
				if (lineStyle != 0) {
					if (bdrColor != null) {
						if (bdrColor.equals(bgColor))
							return;
						GeoBdrInfo ct = new GeoBdrInfo(x, y, width, height, type, bdrColor, maxWidth, lineStyle,
								corner, -1, -1);
						this.shapeBorders.addElement(ct);
					}
				}
			} else if (type == 19) {
				if (bgColor != null)
					writer.fillOval(x, y, width, height, bgColor);
				if (lineStyle != 0) {
					if (bdrColor != null) {
						if (bdrColor.equals(bgColor))
							return;
						GeoBdrInfo ct = new GeoBdrInfo(x, y, width, height, type, bdrColor, maxWidth, lineStyle, -1,
								-1, -1);
						this.shapeBorders.addElement(ct);
					}
				}
			} else if (type == 18) {
				int start = CCUtil.getIntPropertyByName(shape, "StartAngle");
				int angle = CCUtil.getIntPropertyByName(shape, "ArcAngle");
				if (bgColor != null)
					writer.fillArc(x, y, width, height, start, angle, bgColor);
				if (lineStyle != 0) {
					if (bdrColor != null) {
						if (bdrColor.equals(bgColor))
							return;
						GeoBdrInfo ct = new GeoBdrInfo(x, y, width, height, type, bdrColor, maxWidth, lineStyle, -1,
								start, angle);
						this.shapeBorders.addElement(ct);
					}
				}
			}
		}
	}

	// 导出抽屉穿透的各个文件
	private void exportDrillPages(Stack pdfFiles, Color bgColor) throws IOException, DocumentException,
			JRStopEngineException {
		// Runs only when drilling is on, at least one drill file exists and there is a single
		// Communicator. Each drill page gets its own writer and file, with drillOffsetY starting
		// at 0 so its sections stack from the top. Each path is pushed after the main file.
		if (this.param.hasDrill() && this.drillFiles.size() > 0 && _commuList.length == 1) {
			// From here on, prepareDrill adds no files and drawLink adds no URL links.
			this.mainExport = false;
			for (int i = 0; i < this.drillFiles.size(); i++) {
				this.drillOffsetY = 0;
				String pdfFileName = (String) this.drillFiles.elementAt(i);
				DSPage page = (DSPage) this.drillPages.get(pdfFileName);
				this.initPageSize(page);

				this.createWriter(pdfFileName);

				writer.open(new Dimension(pageWidth, pageHeight), bgColor);
				this.writePage(page);
				writer.dispose();
				pdfFiles.push(pdfFileName);
				this.drillOffsetY = -1;
			}
		}
	}

	private void finishDocument() throws NumberFormatException {
		// The TOC outline is added only for a single Communicator when no size split is set.
		if (param.hasToc() && _commuList.length == 1 && this.maxSizeofPDF == -1) {
			String version = System.getProperty("java.version");
			// The first three characters of java.version are parsed as a float, and the outline is
			// added only when the result is greater than 1.29.
			float ver = Float.valueOf(version.substring(0, Math.min(3, version.length()))).floatValue();
			if (ver > (float) 1.29) {
				DSTOC dstoc = _commu.getDSTOC();
				if (dstoc != null) {
					this.writer.addOutline(dstoc.getTOCNode());
				}
			} else {
				if (JRLog.isTrace(3))
					JRLog.trace(3, 3401003);
			}
		}
		if (this.writer != null) {
			this.writer.dispose();
		}
	}

	/**
	 * Adds .pdf unless the path already ends with it. The test is case-sensitive, so r.PDF becomes
	 * r.PDF.pdf.
	 */
	String appendPdfExtension(String outputAbsolutePath) {
		return outputAbsolutePath.endsWith(".pdf") ? outputAbsolutePath : outputAbsolutePath + ".pdf";
	}

	/**
	 * Replaces every character from the set \ / : * ? " < > | ( ) with '-', so "a/b:c" gives
	 * "a-b-c".
	 */
	String toFileName(String groupValue) {
		int len = groupValue.length();
		for (int i = 0; i < len; i++) {
			char c = groupValue.charAt(i);
			if ("\\/:*?\"<>|()".indexOf(c) != -1)
				groupValue = groupValue.replace(c, '-');
		}
		return groupValue;
	}

	/**
	 * Creates a new PdfExt and PDFWriter for a file path. The writer's encoding follows the
	 * current Communicator.
	 */
	private void createWriter(String pdfFile) throws IOException, DocumentException {
		this.pdfExt = new PdfExt();
		writer = new PDFWriter(this.pdfExt, pdfFile, this.param);
		writer.setEncoding(_commu.getEncoding());
	}

	// 在文件名的 ".pdf" 前插入后缀
	static String insertSuffix(String outName, String suffix) {
		// Assumes a four-character extension: "r.pdf" with suffix "_2" gives "r_2.pdf".
		String origFileName = outName.substring(0, outName.length() - 4);
		origFileName = origFileName + suffix + ".pdf";
		return origFileName;
	}

	/**
	 * Reads the page area and printable area and clamps both to LIMITEDBOUND in each dimension. It
	 * sets the margins from the printable area's origin unless no margin is requested, and
	 * converts the page size.
	 */
	private void initPageSize(DSPage page) {
		Rectangle bounds = page.getPageArea();
		this.printableArea = page.getPrintableArea();
		// 限制页面尺寸
		bounds.width = bounds.width <= LIMITEDBOUND ? bounds.width : LIMITEDBOUND;
		bounds.height = bounds.height <= LIMITEDBOUND ? bounds.height : LIMITEDBOUND;
		printableArea.width = printableArea.width <= LIMITEDBOUND ? printableArea.width : LIMITEDBOUND;
		printableArea.height = printableArea.height <= LIMITEDBOUND ? printableArea.height : LIMITEDBOUND;

		if (!param.noMargin()) {
			this.marginX = Unit.convertUnitToPixel(printableArea.x, DPI);
			this.marginY = Unit.convertUnitToPixel(printableArea.y, DPI);
		}
		pageWidth = Unit.convertUnitToPixel(bounds.width, DPI);
		pageHeight = Unit.convertUnitToPixel(bounds.height, DPI);
	}

	// 由分组值生成抽屉穿透文件名
	private String drillFileName(DSSection section, String outName) {
		// Only sections of type 515 or 518 yield a name. Other sections return null and leave
		// groupPath alone.
		String pdfFile = null;
		if (section.getObjectType() == 515 || section.getObjectType() == 518) {
			// Going back up keeps only the first groupLevel - 1 segments before the new value is
			// appended. For example, path "_A_X_P" at level 3 followed by a level 2 section is cut
			// to "_A"; a level 1 section cuts it to empty.
			if (section.groupLevel < this.lastGroupLevel) { // 回到上层分组，去掉更深层的分组值
				int _index = -1;
				for (int i = 0; i < section.groupLevel; i++)
					_index = this.groupPath.indexOf(FILENAME_SEPARATE, _index + 1);
				this.groupPath = _index > 0 ? this.groupPath.substring(0, _index) : "";
			} else if (section.groupLevel == this.lastGroupLevel) { // 同级换组
				int _last = this.groupPath.lastIndexOf(FILENAME_SEPARATE);
				this.groupPath = _last != -1 ? this.groupPath.substring(0, _last) : "";
			}
			// A null group value is written as NULL.
			String tmp = section.groupValue == null ? this.groupPath + FILENAME_SEPARATE + "NULL"
					: this.groupPath + FILENAME_SEPARATE + section.groupValue.toString();
			this.groupPath = tmp;
			this.lastGroupLevel = section.groupLevel;

			// Characters not allowed in file names are replaced before the output base name is put
			// in front, so base /out/r and path _A_Y give /out/r_A_Y.
			pdfFile = this.toFileName(tmp);
			pdfFile = outName + pdfFile;
		}
		return pdfFile;

	}

	private String prepareDrill(DSField field) throws JRStopEngineException {
		// Works only during the main pass of a file export with drilling on. A groupable database
		// field in a group section registers the drill file name with .pdf added and fetches the
		// matching drill-down page from the Communicator, which exportDrillPages writes later.
		// Returns the file name or null.
		String s = null;
		if (this.param.hasDrill() && this.mainExport && this.outputPath != null) {
			DSSection section = field.getSection();
			if (section != null) {
				int objectType = section.getObjectType();
				// 处理分组抽屉穿透
				if (objectType == 515 || objectType == 518) {
					boolean groupable = this.isGroupableField(field);
					if (groupable) {
						// outputPath always ends in .pdf here, so cutting four characters leaves
						// the base name.
						s = this.drillFileName(section, outputPath.substring(0, outputPath.length() - 4));// 此处输出文件只支持扩展名为".pdf"的文件
						if (s == null) {
							return s;
						}
						s = this.appendPdfExtension(s);
						// The name is listed in drillFiles and mapped in drillPages to its page.
						this.drillFiles.addElement(s);
						DSPage npage = this._commu.getDrillDownPage(section
								.getDataStream().getSubIndex(),
								this.currentPageNum,
								section.getRecordIndex(), section
										.getTemplateIndex(),
								((Integer) section.getTemplate()
										.getPropertyByName("BranchIdx")
										.getObject()).intValue(), section);
						this.drillPages.put(s, npage);
					}
				}
			}
		}
		return s;
	}

	/**
	 * Follows DSReference objects (type 8192) to the data they refer to, through any chain of
	 * references.
	 */
	private JRObjectResult resolveReference(JRObjectResult ref) {
		JRObjectResult rec = ref;
		int objType = rec.getObjectType();
		while (objType == 8192) {
			rec = ((DSReference) rec).getRefData();
			objType = rec.getObjectType();
		}
		return rec;
	}

	/**
	 * Only type 258 fields, read as DSDBField, can be groupable, as decided by their column
	 * description.
	 */
	private boolean isGroupableField(DSField field) {
		boolean b = false;
		if (field.getObjectType() == 258) {
			DSDBField df = (DSDBField) field;
			b = df.getValue().getColDesc().isGroupable();
		}
		return b;
	}

	/**
	 * True for Arabic locales and for the "iw" Hebrew language code. It also records whether the
	 * locale is Arabic.
	 */
	private boolean isRightToLeft() {
		this.arabic = _commu.getLocale().getLanguage().equals(new Locale("ar", "", "").getLanguage());
		return arabic
				|| _commu.getLocale().getLanguage().equals(new Locale("iw", "", "").getLanguage());
	}

	/**
	 * Prefers a local link to a page of a linked Communicator, numbered with pageOffset added.
	 * Otherwise, for objects without a linked Communicator during the main pass, it uses a URL
	 * from getLinkedInfo. Without pageEnum nothing is linked.
	 */
	private void drawLink(JRObjectResult component, Box b) throws JRStopEngineException {
		int num = -1;

		if (this.pageEnum != null)
			num = getLinkedPage(this.pageEnum.getCurrentCommunicator(), component);

		if (num != -1)
			writer.drawLocalLink(pageOffset + num, b.x, b.y, b.width, b.height);
		else if (component.getLinkComm() == -1 && this.mainExport) {
			String url = null;

			if (this.pageEnum != null)
				url = (this.pageEnum.getCurrentCommunicator().getLinkedInfo(component.getLinkCondition()));

			if (url != null) {
				writer.drawURLLink(url, b.x, b.y, b.width, b.height);
			}
		}
	}

	/**
	 * Only faces starting with '*' can be embedded, and only when they appear in embFonts: "*A"
	 * against "*A; *B" is true, and an empty list gives false.
	 */
	private boolean isEmbeddedFont(String fontFace) {
		boolean isJ = false;
		if (this.embFonts.length() > 0) {
			if (fontFace.startsWith("*")) {
				isJ = (this.embFonts.indexOf(fontFace)) > -1 ? true : false;
			}
		}
		return isJ;
	}

	/**
	 * Maps paragraph underline styles 1 to 16 to writer line styles; for example, 2 maps to 5, the
	 * double line. Other objects and unknown styles get 0.
	 */
	private int underlineStyle(JRObjectResult component, int linePenStyle) {
		if (component instanceof DSParagraphText) {
			switch (linePenStyle) {
			case 1:
				return 1;
			case 2:
				return 5;
			case 3:
				return 6;
			case 4:
				return 3;
			case 5:
				return 9;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 10;
			case 9:
				return 11;
			case 10:
				return 4;
			case 11:
				return 12;
			case 12:
				return 13;
			case 13:
				return 14;
			case 14:
				return 15;
			case 15:
				return 16;
			case 16:
				return 17;
			default:
				break;
			}
		}
		return 0;
	}

	// 把含有右到左字符的字符串转成显示顺序
	private String reorderBidi(String s) {
		// Returns s unchanged unless right-to-left mode is on and the reversed string contains a
		// right-to-left character.
		if (this.rightToLeft) {
			int len = s.length();
			StringBuffer result = new StringBuffer(len);
			StringBuffer segment = new StringBuffer(len);
			// The whole string is reversed first, then runs of other characters are reversed back
			// so they keep their reading order. With R a right-to-left letter, "R12" reverses to
			// "21R". The digits collect in segment, and R flushes them reversed as "12", giving
			// "12R".
			String comp = reverseIfBidi(s);
			if (comp != null) {
				for (int i = 0; i < len; i++) {
					char ch = comp.charAt(i);
					if (this.isRightToLeftChar(ch)) {
						if (0 != segment.length()) {
							result.append(segment.reverse().toString());
							segment = new StringBuffer();
						}
						result.append(ch);
					} else {
						// A mirrored character is replaced by its partner and breaks the current
						// run.
						char other = (char) this.mirrorChars.get(ch);
						if (other != 0) {
							if (0 != segment.length()) {
								result.append(segment.reverse().toString());
								segment = new StringBuffer();
							}
							result.append(other);
						} else {
							int charType = Character.getType(ch);
							// Dashes, closing punctuation, other punctuation and paragraph
							// separators also break a run and stay where the reversal put them.
							if (charType == Character.DASH_PUNCTUATION
									|| charType == Character.END_PUNCTUATION
									|| charType == Character.OTHER_PUNCTUATION
									|| charType == Character.PARAGRAPH_SEPARATOR) {
								if (0 != segment.length()) {
									result.append(segment.reverse().toString());
									segment = new StringBuffer();
								}
								result.append(ch);
							} else {
								segment.append(ch);
							}
						}
					}
				}
				if (0 != segment.length()) {
					result.append(segment.reverse().toString());
				}
				s = result.toString();
				// Arabic text is shaped after reordering.
				if (this.arabic) {
					s = this.arabicShaping.shape(s);
				}
			}
		}
		return s;
	}

	/**
	 * A character counts as right-to-left when its code point is in the Arabic range 1536 to 1791
	 * or the Hebrew range 1424 to 1535.
	 */
	boolean isRightToLeftChar(char ch) {
		return isArabic(ch) || isHebrew(ch);
	}

	boolean isArabic(char ch) {
		return (ch >= 1536 && ch < 1792);
	}

	boolean isHebrew(char ch) {
		return (ch >= 1424 && ch < 1536);
	}

	/**
	 * Returns the page number in the combined numbering for an object linked into another
	 * Communicator. It returns -1 when the object has no link, the linked Communicator is missing,
	 * or the target page is negative.
	 */
	int getLinkedPage(Communicator main, JRObjectResult component) throws JRStopEngineException {
		int linkComm = component.getLinkComm();
		int linkPage = -1;
		if (linkComm != -1) {
			Communicator sub = main.getLinkedComm(linkComm);
			if (sub != null) {
				int page = sub.getLinkedPage(component.getLinkCondition());
				if (page >= 0) {
					linkPage = getAbsolutePage(main, linkComm, page);
				}
			}
		}
		return linkPage;
	}

	// 把被链接报表中的页号换算成整个文件中的页号
	int getAbsolutePage(Communicator main, int linkComm, int linkPage) {
		// When both values are -1 there is no link, and -1 is returned.
		if (linkComm == -1 && linkPage == -1)
			return linkPage;
		// Walks the Communicator tree from the current one, adding the page count of every
		// Communicator visited before the linked one. One 10-page Communicator before it turns
		// page 3 into 13.
		TreeIterater it = new TreeIterater(new CommNode(this._commu), false);
		CommNode sn = null;
		Communicator linkedCom = main.getLinkedComm(linkComm);
		while ((sn = (CommNode) it.next()) != null) {
			Communicator com = sn.getComm();
			if (com == linkedCom) {
				return linkPage;
			}
			linkPage += com.getPageNum();
		}
		return linkPage;
	}

	// 首尾对换；不含右到左字符时返回 null
	String reverseIfBidi(String s) {
		// Reverses by swapping pairs from the middle outwards. Strings of length 0 or 1 skip the
		// loop and return null.
		char[] src = s.toCharArray();
		int srcLen = src.length - 1;
		boolean reverse = false;
		// For length 4, srcLen is 3, and the loop swaps 1 with 2, then 0 with 3.
		for (int len = (srcLen - 1) >> 1; len >= 0; len--) {
			char cur = src[len];
			src[len] = src[srcLen - len];
			src[srcLen - len] = cur;
			if (!reverse) {
				reverse = (this.isRightToLeftChar(src[len]) || this.isRightToLeftChar(src[srcLen - len]));
			}
		}
		if (reverse) {
			return new String(src);
		}
		return null;
	}

	// 画填充图案
	private void drawFillPattern(Box f, Color borderColor, int patternStyle) {
		if (borderColor != null) {
			switch (patternStyle) {
			case 1:
				this.drawDiagonalPattern(f, 2, borderColor);
				break;
			case 2:
				this.drawGridPattern(f, 6, 1, borderColor);
				break;
			case 3:
				this.drawGridPattern(f, 6, 2, borderColor);
				break;
			case 4:
				this.drawGridPattern(f, 6, 3, borderColor);
				break;
			case 5:
				this.drawDiagonalPattern(f, 6, borderColor);
				break;
			default:
				break;
			}
		}
	}

	// 画斜线图案
	private void drawDiagonalPattern(Box f, int thickness, Color borderColor) {
		// Draws parallel slanted 1-point lines, thickness apart, across the box in three sweeps.
		// Which sweeps run depends on whether the box is wider than it is tall, and each loop
		// stops at the far edge.
		float x = f.x;
		float sx = f.x;
		float y = f.y;
		float sy = f.y;
		float ex = f.x + f.width;
		float ey = f.y + f.height;
		writer.drawLine(x, y, sx, sy, 1, 1, borderColor);
		if (f.width > f.height) {
			for (; y + thickness < ey; y += thickness) {
				writer.drawLine(x + thickness, sy, sx, y + thickness, 1, 1, borderColor);
				x += thickness;
			}
			float ty = (y + thickness - ey) + sx;
			while (x + thickness < ex) {
				writer.drawLine(x + thickness, sy, ty, ey, 1, 1, borderColor);
				x += thickness;
				ty += thickness;
			}
			float tx = (x + thickness - ex) + sy;
			while (tx <= ey) {
				writer.drawLine(ex, tx, ty, ey, 1, 1, borderColor);
				tx += thickness;
				ty += thickness;
			}
		} else {
			while (x + thickness < ex) {
				writer.drawLine(x + thickness, sy, sx, y + thickness, 1, 1, borderColor);
				x += thickness;
				y += thickness;
			}
			float ty = (x + thickness - ex) + sy;
			while (y + thickness < ey) {
				writer.drawLine(ex, ty, sx, y + thickness, 1, 1, borderColor);
				y += thickness;
				ty += thickness;
			}
			float tx = (y + thickness - ey) + sx;
			while (tx <= ex) {
				writer.drawLine(ex, ty, tx, ey, 1, 1, borderColor);
				tx += thickness;
				ty += thickness;
			}
		}
	}

	// dir: 1 画横线，2 画竖线
	private void drawGridPattern(Box f, int thickness, int dir, Color borderColor) {
		// Bit 1 of dir draws horizontal lines and bit 2 vertical lines, so 3 draws both. Lines
		// start thickness minus 1 from the edge: sy 10, ey 30 and thickness 6 give y 15, 21 and
		// 27.
		float sx = f.x;
		float ex = f.x + f.width;
		float sy = f.y;
		float ey = f.y + f.height;
		if ((dir & 1) != 0) {
			for (float y = sy + thickness - 1.0F; y < ey + 1.0F; y += thickness) {
				writer.drawLine(sx, y, ex, y, 1, 1, borderColor);
			}
		}
		if ((dir & 2) != 0) {
			for (float x = sx + thickness - 1.0F; x < ex + 1.0F; x += thickness) {
				writer.drawLine(x, sy, x, ey, 1, 1, borderColor);
			}
		}
	}

	/**
	 * Fills an object's box with its Background and returns the box. The box is computed from the
	 * current Offset, the x offset and the relative y, as toBox does.
	 */
	private Box fillObjectBackground(JRVisiableResult table, int offset, int y) {
		Offset os = (Offset) this.offsetStack.peek();
		int offset_x = table.getX();
		int offset_y = getRelativeY(table, y);
		int nwidth = table.getWidth();
		int nheight = table.getHeight();
		float x = convertUnitToPoint(offset_x + os.dx + offset) + this.marginX;
		float ny = convertUnitToPoint(offset_y + os.dy) + this.marginY;
		float ph = convertUnitToPoint(nwidth);
		float pv = convertUnitToPoint(nheight);
		Color bgColor = CCUtil.getColorPropertyByName(table, "Background");
		if (bgColor != null)
			writer.fillRect(x, ny, ph, pv, bgColor);
		return new Box(x, ny, ph, pv);
	}

	/**
	 * Combines the Bold and Italic properties into AWT font style bits.
	 */
	private int getFontStyle(JRObjectResult df, String fontFace) {
		int style = 0;
		if (CCUtil.getBooleanPropertyByName(df, "Bold"))
			style = style | Font.BOLD;
		if (CCUtil.getBooleanPropertyByName(df, "Italic"))
			style = style | Font.ITALIC;
		return style;
	}

	/**
	 * Same as getFontStyle, but for TitleBold and TitleItalic.
	 */
	private int getTitleFontStyle(JRObjectResult df, String fontFace) {
		int style = 0;
		if (CCUtil.getBooleanPropertyByName(df, "TitleBold"))
			style = style | Font.BOLD;
		if (CCUtil.getBooleanPropertyByName(df, "TitleItalic"))
			style = style | Font.ITALIC;
		return style;
	}

	// 将字体大小转换为72dpi
	private float toFontSize(float fontSize) {
		// Converts with the same unit-to-point conversion used for coordinates.
		fontSize = convertUnitToPoint(fontSize);
		return fontSize;
	}

	/**
	 * Reports whether this export draws charts and renders as vectors.
	 */
	public boolean isVectorExportChart() {
		return vectorMode;
	}

	/**
	 * Draws a queued outline according to its type. Type 22 uses width and height as the line's
	 * end point, type 20 uses its corner, and type 18 uses its start and arc angles. Unknown types
	 * are ignored.
	 */
	void drawShapeBorder(GeoBdrInfo c) {
		switch (c.type) {
		case 23:
			writer.drawRect(c.x, c.y, c.width, c.height, c.lineWidth, c.lineStyle, c.color);
			break;
		case 20:
			writer.drawRoundRect(c.x, c.y, c.width, c.height, c.corner, c.corner, c.lineWidth, c.lineStyle, c.color);
			break;
		case 22:
			writer.drawLine(c.x, c.y, c.width, c.height, c.lineWidth, c.lineStyle, c.color);
			break;
		case 19:
			writer.drawOval(c.x, c.y, c.width, c.height, c.lineWidth, c.lineStyle, c.color);
			break;
		case 18:
			writer.drawArc(c.x, c.y, c.width, c.height, c.startAngle, c.arcAngle, c.lineWidth, c.lineStyle, c.color);
			break;
		default:
			break;
		}
	}

	// 对象相对于父容器的 Y 位置
	private int getRelativeY(JRVisiableResult component, int offset) {
		// On drill pages each section is stacked below the previous one: drillOffsetY 0 with
		// heights 100 and 50 returns 0, then 100, and leaves 150.
		if (component instanceof DSSection && this.drillOffsetY != -1) {
			int result = this.drillOffsetY;
			this.drillOffsetY += component.getHeight();
			return result;
		} else if (component.getParent() instanceof DSPage)
			return (component.getY());
		else if (component instanceof DSTable)
			return component.getY();
		else {
			// offset here is the parent's start Y. An object without its own start Y, or a
			// subreport, is placed at its y minus that value, so y 500 with parent start 300 gives
			// 200. Other non-section objects that have a start Y sit at 0.
			if (component.getStartYPos() == 0)
				return component.getY() - offset;
			else if (component instanceof DSSubReport)
				return component.getY() - offset;
			else if (!(component instanceof DSSection))
				return 0;
			else {
				int ncy = 0;
				if (component.getStartYPos() != 0) {
					int commRef = 0;
					if (component instanceof DSSection) {
						JRObjectResult parent = (JRObjectResult) ((DSSection) component).getParent();
						// A section in a type 45 parent, or an Embedded section in a type 33
						// parent, is placed at its y minus the parent's start Y, never below 0.
						// Other sections sit at 0.
						if (parent.getObjectType() == 45
								|| (parent.getObjectType() == 33 && CCUtil
										.getBooleanPropertyByName(component, "Embedded"))) {
							commRef = Math.max(0, ((DSSection) component).getY()
									- ((DSSubReport) parent).getStartYPos());
						}
					}
					ncy = commRef > 0 ? commRef : 0;
				}
				return ncy;
			}
		}
	}

	// 画评估版水印
	void drawWatermark() throws IOException, DocumentException {
		// Stamps the watermark text in a diagonal, starting at (2, 1) inches and stepping 3 by 2
		// inches until both x and y are past the page. An 8.5 by 11 inch page gets stamps at x 2,
		// 5, 8, 11 and 14.
		int x = Unit.convertInchToPixel(2.0, DPI);
		int y = Unit.convertInchToPixel(1.0, DPI);
		int w = Unit.convertInchToPixel(3.0, DPI);
		int h = Unit.convertInchToPixel(2.0, DPI);

		for (; x < pageWidth || y < pageHeight; x += w, y += h) {

			// Each line is centred on x using the constant widths TW, BW1 and BW2, and the three
			// lines sit above, at and below y.
			int adjustedX = x - TW / 2;
			int adjustedX1 = x - BW1 / 2;
			int adjustedX2 = x - BW2 / 2;
			int y1 = y - BH / 2 - 5;
			int y2 = y;
			int y3 = y + BH / 2 + 5;
			writer.setFont(FT, false);
			writer.drawString("JReport Evaluation Copy", adjustedX + this.marginX, y1 + this.marginY, DEF_COLOR);
			writer.setFont(FB, false);
			writer.drawString(CONTACT, adjustedX1 + this.marginX, y2 + this.marginY, DEF_COLOR);
			writer.drawString(PHONE, adjustedX2 + this.marginX, y3 + this.marginY, DEF_COLOR);
		}
	}

	// 四边使用相同颜色和宽度画边框
	private void drawBorder(Box b, Color backgroundColor, Color borderColor, float pboderWidth, int[] style,
			boolean hasBottomShadow, boolean hasRightShadow, boolean bottomShadowIndent, boolean rightShadowIndent,
			Color shadowColor, int sr) {

		// Expands one colour and width to all four sides for drawBorders. A null colour means no
		// lines, only a shadow.
		float[] pborderWidth = new float[4];
		Color[] pcolor = null;
		if (borderColor != null) {
			pcolor = new Color[4];
			for (int i = 4; --i >= 0;) {
				pcolor[i] = borderColor;
			}
		}
		for (int j = 4; --j >= 0;) {
			pborderWidth[j] = pboderWidth;
		}
		drawBorders(b, backgroundColor, pcolor, pborderWidth, style, hasBottomShadow, hasRightShadow,
				bottomShadowIndent, rightShadowIndent, shadowColor, sr);
	}

	private void drawBorders(Box b, Color backgroundColor, Color[] borderColor, float[] pborderWidth, int[] style,
			boolean hasBottomShadow, boolean hasRightShadow, boolean bottomShadowIndent, boolean rightShadowIndent,
			Color shadowColor, int sr) {
		float width = b.width;
		float height = b.height;
		// The lines stop short of the shadow strip.
		if (hasBottomShadow)
			height = height - sr;
		if (hasRightShadow)
			width = width - sr;

		if (borderColor != null) {
			// 画上边框
			if (pborderWidth[0] > 0) {
				if (borderColor[0] != null) {
					if (!borderColor[0].equals(backgroundColor)) {
						if (style[0] != 0) {
							if (style[0] != 5) {
								writer.drawLine(b.x, pborderWidth[0] / 2 + b.y, width + b.x, pborderWidth[0] / 2
										+ b.y, pborderWidth[0], style[0], borderColor[0]);
							} else {
								writer.drawLine(b.x, pborderWidth[0] / 2 + b.y, width + b.x, pborderWidth[0] / 2
										+ b.y, pborderWidth[0], 1, borderColor[0]);
								writer.drawLine(b.x, (float) 2.0 * pborderWidth[0] + pborderWidth[0] / 2 + b.y,
										width + b.x, (float) 2.0 * pborderWidth[0] + pborderWidth[0] / 2 + b.y,
										pborderWidth[0], 1, borderColor[0]);
							}
						}
					}
				}
			}
			// 画下边框
			if (pborderWidth[2] > 0) {
				if (borderColor[2] != null) {
					if (!borderColor[2].equals(backgroundColor)) {
						if (style[2] != 0) {
							if (style[2] != 5) {
								writer.drawLine(b.x, height - pborderWidth[2] / 2 + b.y, width + b.x, height
										- pborderWidth[2] / 2 + b.y, pborderWidth[2], style[2], borderColor[2]);
							} else {
								writer.drawLine(b.x, height - pborderWidth[2] / 2 + b.y, width + b.x, height
										- pborderWidth[2] / 2 + b.y, pborderWidth[2], 1, borderColor[2]);
								writer.drawLine(b.x, height - ((float) 2.0 * pborderWidth[2]) - pborderWidth[2]
										/ 2 + b.y, width + b.x, height - ((float) 2.0 * pborderWidth[2])
										- pborderWidth[2] / 2 + b.y, pborderWidth[2], 1, borderColor[2]);
							}
						}
					}
				}
			}
			// 画左边框
			if (pborderWidth[1] > 0) {
				if (borderColor[1] != null) {
					if (!borderColor[1].equals(backgroundColor)) {
						if (style[1] != 0) {
							if (style[1] != 5) {
								writer.drawLine(b.x + pborderWidth[1] / 2, b.y, b.x + pborderWidth[1] / 2,
										height + b.y, pborderWidth[1], style[1], borderColor[1]);
							} else {
								writer.drawLine(b.x + pborderWidth[1] / 2, b.y, b.x + pborderWidth[1] / 2,
										height + b.y, pborderWidth[1], 1, borderColor[1]);
								writer.drawLine(b.x + ((float) 2.0 * pborderWidth[1]) + pborderWidth[1] / 2,
										b.y, b.x + ((float) 2.0 * pborderWidth[1]) + pborderWidth[1] / 2, height + b.y,
										pborderWidth[1], 1, borderColor[1]);
							}
						}
					}
				}
			}
			// 画右边框
			if (pborderWidth[3] > 0) {
				if (borderColor[3] != null) {
					if (!borderColor[3].equals(backgroundColor)) {
						if (style[3] != 0) {
							if (style[3] != 5) {
								writer.drawLine(width - pborderWidth[3] / 2 + b.x, b.y, width - pborderWidth[3]
										/ 2 + b.x, height + b.y, pborderWidth[3], style[3], borderColor[3]);
							} else {
								writer.drawLine(width - pborderWidth[3] / 2 + b.x, b.y, width - pborderWidth[3]
										/ 2 + b.x, height + b.y, pborderWidth[3], 1, borderColor[3]);
								writer.drawLine(width - ((float) 2.0 * pborderWidth[3]) - pborderWidth[3] / 2
										+ b.x, b.y, width - ((float) 2.0 * pborderWidth[3]) - pborderWidth[3] / 2 + b.x,
										height + b.y, pborderWidth[3], 1, borderColor[3]);
							}
						}
					}
				}
			}
		}
		// 画阴影
		if ((hasBottomShadow || hasRightShadow) && shadowColor != null && sr > 0) {
			// Shadow strips fill the last sr units along the bottom and right of the full box. The
			// indent flags start a strip sr in, so sr 3 on a box 100 wide fills x 3 to 100.
			if (hasBottomShadow) {
				int x = bottomShadowIndent ? sr : 0;
				writer.fillRect(x + b.x, b.height - sr + b.y, b.width - x, sr, shadowColor);
			}
			if (hasRightShadow) {
				int y = rightShadowIndent ? sr : 0;
				writer.fillRect(b.width - sr + b.x, y + b.y, sr, b.height - y, shadowColor);
			}
		}
	}

	private void drawBorderLine(ExportLine expLine) {
		ExportLineStyle expLineStyle = expLine.lineStyle;
		if (expLineStyle != null) {
			if (expLineStyle.color != null) {
				if (expLineStyle.width > 0) {
					float width = expLineStyle.width;
					// 双线
					if (expLineStyle.style == 5) {
						if (width < 3f) {
							writer.drawLine(expLine.x1, expLine.y1, expLine.x2, expLine.y2, expLineStyle.width,
									1, expLineStyle.color);
						} else if (expLine.x1 == expLine.x2) {
							writer.drawLine(expLine.x1, expLine.y1, expLine.x2, expLine.y2, width / 3f, 1,
									expLineStyle.color);
							writer.drawLine(expLine.x1 + (width * 2f / 3f), expLine.y1, expLine.x2
									+ (width * 2f / 3f), expLine.y2, width / 3f, 1, expLineStyle.color);
						} else if (expLine.y1 == expLine.y2) {
							writer.drawLine(expLine.x1, expLine.y1, expLine.x2, expLine.y2, width / 3f, 1,
									expLineStyle.color);
							writer.drawLine(expLine.x1, expLine.y1 + (width * 2f / 3f), expLine.x2, expLine.y2
									+ (width * 2f / 3f), width / 3f, 1, expLineStyle.color);
						}
					} else {
						if (expLineStyle.style != 0) {
							writer.drawLine(expLine.x1, expLine.y1, expLine.x2, expLine.y2, expLineStyle.width,
									expLineStyle.style, expLineStyle.color);
						}
					}
				}
			}
		}
	}

	/**
	 * Pattern type 2 with gradient style 1 is painted into a white RGB image the size of the box
	 * and placed as an image. Other patterns are painted as vectors through createGraphics, in a
	 * rectangle sized back to report resolution.
	 */
	private void paintFillPattern(ExportRectangle expRect) {
		if (expRect.fillPatternProperties != null) {
			Box bound = new Box(expRect.box);
			if (bound != null) {
				FillPatternAdapter fpa = new FillPatternAdapter(expRect.fillPatternProperties);
				if (expRect.fillPatternProperties.getFillPatternType() == 2 && expRect.fillPatternProperties.getGradientStyle() == 1) {
					Image bufferImage = new BufferedImage((int) bound.width, (int) bound.height, BufferedImage.TYPE_INT_RGB);
					Graphics g = bufferImage.getGraphics();
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, (int) bound.width, (int) bound.height);
					fpa.fillPattern(g, new Rectangle(0, 0, (int) bound.width, (int) bound.height));
					this.paintImage(null, bufferImage, bound.x, bound.y, bound.width, bound.height);
				} else {
					int width = Unit.convertTwoRes((int) bound.width, DPI, Unit.getResolution());
					int height = Unit.convertTwoRes((int) bound.height, DPI, Unit.getResolution());
					Graphics2D g2d = createGraphics(bound);
					fpa.fillPattern(g2d, new Rectangle(0, 0, width, height));
					g2d.dispose();
				}
			}
		}
	}

	/**
	 * Returns a Graphics2D at least the size of the page, scaled from report resolution to points
	 * and translated so that 0, 0 is the box origin. The caller disposes it.
	 */
	private Graphics2D createGraphics(Box bound) {
		Graphics2D g2d = this.writer.getGraphics(pageWidth > bound.width ? pageWidth : bound.width,
				pageHeight > bound.height ? pageHeight : bound.height);
		AffineTransform save = new AffineTransform();
		save.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
		save.translate(bound.x * Unit.getResolution() / 72.0F, bound.y * Unit.getResolution() / 72.0F);
		g2d.setTransform(save);
		return g2d;
	}

	// 画背景
	private void fillRectangle(ExportRectangle expRect) {
		// Works on a copy, so shrinking for shadows does not change expRect.box, which
		// drawRectangleBorder reads later.
		Box bound = new Box(expRect.box);
		if (bound != null) {
			if (expRect.fillPatternProperties != null) {
				// Any fill pattern other than a plain colour replaces the background colour
				// completely.
				if (expRect.fillPatternProperties.getFillPatternType() != FillPatternProperties.FILL_COLOR) {
					this.paintFillPattern(expRect);
					return;
				}
			}
			if (expRect.shadowBottom) {
				bound.height -= expRect.shadowWidth;
			}
			if (expRect.shadowRight) {
				bound.width -= expRect.shadowWidth;
			}
			if (expRect.backgroundColor != null) {
				// Round joints fill a rounded rectangle using the joint radius.
				if (expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
					float radius = expRect.roundJointRadius;
					writer.fillRoundRect(bound.x, bound.y, bound.width, bound.height, radius, radius, expRect.backgroundColor);
				} else {
					writer.fillRect(bound.x, bound.y, bound.width, bound.height, expRect.backgroundColor);
				}
			}
		}
	}

	// 画边框和阴影
	private void drawRectangleBorder(ExportRectangle expRect) {
		// Works on a copy of the box, which is shrunk for the shadow before the lines are placed.
		Box gridInfos = new Box(expRect.box);
		if (gridInfos != null) {
			// A round joint draws one rounded rectangle with the top border's style and no shadow.
			// Without a top border nothing is drawn.
			if (expRect.borderJoint == BorderProperties.BORDERJOINT_ROUND) {
				float radius = expRect.roundJointRadius;
				ExportLineStyle top = expRect.topBorder;
				if (top != null)
					writer.drawRoundRect(gridInfos.x, gridInfos.y, gridInfos.width, gridInfos.height, radius, radius,
							top.width, top.style, top.color);
			} else {
				if (expRect.shadowBottom) {
					gridInfos.height -= expRect.shadowWidth;
				}
				if (expRect.shadowRight) {
					gridInfos.width -= expRect.shadowWidth;
				}
				ExportLineStyle left = expRect.leftBorder;
				if (left != null) {
					// Each line is moved half its width inside the box, so its outer edge meets
					// the box edge.
					float width = left.width / 2f;
					ExportLine expLine = new ExportLine(gridInfos.x + width, gridInfos.y, gridInfos.x + width,
							gridInfos.y + gridInfos.height);
					expLine.setExpLineStyle(left);
					this.drawBorderLine(expLine);
				}
				ExportLineStyle top = expRect.topBorder;
				if (top != null) {
					float width = top.width / 2f;
					ExportLine l = new ExportLine(gridInfos.x, gridInfos.y + width, gridInfos.x + gridInfos.width, gridInfos.y
							+ width);
					l.setExpLineStyle(top);
					this.drawBorderLine(l);
				}
				ExportLineStyle right = expRect.rightBorder;
				if (right != null) {
					float width = right.width / 2f;
					ExportLine l = new ExportLine(gridInfos.x + gridInfos.width - width, gridInfos.y, gridInfos.x
							+ gridInfos.width - width, gridInfos.y + gridInfos.height);
					l.setExpLineStyle(right);
					this.drawBorderLine(l);
				}
				ExportLineStyle bottom = expRect.bottomBorder;
				if (bottom != null) {
					float width = bottom.width / 2f;
					ExportLine l = new ExportLine(gridInfos.x, gridInfos.y + gridInfos.height - width, gridInfos.x
							+ gridInfos.width, gridInfos.y + gridInfos.height - width);
					l.setExpLineStyle(bottom);
					this.drawBorderLine(l);
				}
				this.drawShadow(expRect);
			}
		}
	}

	// 画shadow
	void drawShadow(ExportRectangle expRect) {
		// Fills shadow strips along the full box. With shadowWidth 3 on box 0, 0, 100, 50 and both
		// indents set, it fills x 3 to 100 at y 47 to 50, and x 97 to 100 at y 3 to 50.
		Box gridInfos = new Box(expRect.box);
		if ((expRect.shadowBottom || expRect.shadowRight) && expRect.shadowColor != null && expRect.shadowWidth > 0) {
			if (expRect.shadowBottom) {
				int xcx = expRect.shadowLeft ? expRect.shadowWidth : 0;
				writer.fillRect(xcx + gridInfos.x, gridInfos.height - expRect.shadowWidth + gridInfos.y, gridInfos.width - xcx,
						expRect.shadowWidth, expRect.shadowColor);
			}
			if (expRect.shadowRight) {
				int ycx = expRect.shadowTop ? expRect.shadowWidth : 0;
				writer.fillRect(gridInfos.width - expRect.shadowWidth + gridInfos.x, ycx + gridInfos.y, expRect.shadowWidth,
						gridInfos.height - ycx, expRect.shadowColor);
			}
		}
	}

	// 画文字和下划线、删除线
	private void drawText(ExportText text) throws IOException,
			DocumentException {
		// Draws a string whose top is at text.y. The baseline is placed one ascent below, and
		// underline and strikethrough span the width that the BaseFont measures.
		String textStr = text.text;
		ExportTextStyle textStyle = text.style;
		PDFFont currentFont = textStyle.font;
		Font font = currentFont.getAwtFont();
		// Nothing is drawn without a colour, text or an AWT font.
		if (textStyle.color == null || textStr == null || textStr.length() == 0 || font == null) {
			return;
		}
		BaseFont fm = pdfExt.getBaseFont(textStr, currentFont, textStyle.embedded, currentFont.isJFont());
		float fontSize = font.getSize2D();
		writer.setFont(currentFont, textStyle.embedded);
		FontMetrics fontMetrics = PDFWriter.getFontMetrics(font);
		int ascent = fontMetrics.getAscent();

		// 线宽随字体大小变化
		float baseWidth = ((font.getSize() + (font.isBold() ? 2 : 0)) / 10.0f) * 3 / 4;
		float width = baseWidth > 1 ? baseWidth : 1;
		float x = text.x;
		float y = text.y;

		// When the font reports isNeedChangeStyle, its true style is passed to drawString.
		if (currentFont.isNeedChangeStyle()) {
			writer.drawString(textStr, fm, currentFont.getTrueStyle(), fontSize, x, y + ascent, textStyle.color);
		} else {
			writer.drawString(textStr, fm, fontSize, x, y + ascent, textStyle.color);
		}
		if (textStyle.underline) {
			if (textStyle.underlineColor != null) {
				float endX = fm.getWidthPoint(textStr, fontSize);
				// A double underline is drawn as two lines, at 1 and at 2 plus half the width
				// below the baseline.
				if (textStyle.underlineStyle == 5) {
					writer.drawLine(x, y + ascent + 1, x + endX, y + ascent + 1, width, 1, textStyle.underlineColor);
					writer.drawLine(x, y + ascent + 2 + (width / 2), x + endX, y + ascent + 2 + (width / 2),
							width, 1, textStyle.underlineColor);
				} else {
					writer.drawLine(x, y + ascent + width, x + endX, y + ascent + width, width,
							textStyle.underlineStyle, textStyle.underlineColor);
				}
			}
		}
		if (textStyle.strikethrough) {
			if (textStyle.strikethroughColor != null) {
				float endX = fm.getWidthPoint(textStr, fontSize);
				// Strikethrough runs half the font height plus 1 below the top of the text.
				int overline = fontMetrics.getHeight();
				if (textStyle.strikethroughStyle == 5) {
					writer.drawLine(x, y + (overline / 2) + 1, x + endX, y + (overline / 2) + 1, width, 1,
							textStyle.strikethroughColor);
					writer.drawLine(x, y + (overline / 2) + 2 + (width / 2), x + endX, y + (overline / 2)
							+ 2 + (width / 2), width, 1, textStyle.strikethroughColor);
				} else {
					writer.drawLine(x, y + (overline / 2) + 1, x + endX, y + (overline / 2) + 1, width,
							textStyle.strikethroughStyle, textStyle.strikethroughColor);
				}
			}
		}
	}

	private void drawFieldText(ExportText text, Box rc) throws IOException, DocumentException {
		// Like drawText, but it uses the ascent stored in the style and can right-align. For
		// alignment 1 with a font whose isJFont is false and a box given, x = rc.x + rc.width -
		// text width - rightPadding, for example 100 + 80 - 30 - 2 = 148. The measured width is
		// reused for the decorations.
		String textStr = text.text;
		ExportTextStyle textStyle = text.style;
		PDFFont currentFont = textStyle.font;
		Font font = currentFont.getAwtFont();
		if (textStyle.color == null || textStr == null || textStr.length() == 0 || font == null) {
			return;
		}
		BaseFont fm = pdfExt.getBaseFont(textStr, currentFont, textStyle.embedded, currentFont.isJFont());

		float fontSize = font.getSize2D();
		writer.setFont(currentFont, textStyle.embedded);
		int ascent = textStyle.ascent;
		float width;
		float x = text.x;
		float y = text.y;
		float endX = -1;
		if (text.style.alignment == 1 && !currentFont.isJFont() && rc != null) {
			endX = fm.getWidthPoint(textStr, fontSize);
			// 右对齐
			x = rc.x + rc.width - endX - textStyle.rightPadding;
		}

		if (currentFont.isNeedChangeStyle()) {
			writer.drawString(textStr, fm, currentFont.getTrueStyle(), fontSize, x, y + ascent, textStyle.color);
		} else {
			writer.drawString(textStr, fm, fontSize, x, y + ascent, textStyle.color);
		}

		if (textStyle.underline) {
			if (textStyle.underlineColor != null) {
				if (endX == -1) {
					endX = fm.getWidthPoint(textStr, fontSize);
				}
				float baseWidth = ((font.getSize() + (font.isBold() ? 2 : 0)) / 10.0f) * 3 / 4;
				width = baseWidth > 1 ? baseWidth : 1;
				if (textStyle.underlineStyle == 5) {
					writer.drawLine(x, y + ascent + 1, x + endX, y + ascent + 1, width, 1, textStyle.underlineColor);
					writer.drawLine(x, y + ascent + 2 + (width / 2), x + endX, y + ascent + 2 + (width / 2),
							width, 1, textStyle.underlineColor);
				} else {
					writer.drawLine(x, y + ascent + width, x + endX, y + ascent + width, width,
							textStyle.underlineStyle, textStyle.underlineColor);
				}
			}
		}

		if (textStyle.strikethrough) {
			if (textStyle.strikethroughColor != null) {
				if (endX == -1) {
					endX = fm.getWidthPoint(textStr, fontSize);
				}
				int overline = PDFWriter.getFontMetrics(font).getHeight();
				float baseWidth = ((font.getSize() + (font.isBold() ? 2 : 0)) / 10.0f) * 3 / 4;
				width = baseWidth > 1 ? baseWidth : 1;
				if (textStyle.strikethroughStyle == 5) {
					writer.drawLine(x, y + (overline / 2) + 1, x + endX, y + (overline / 2) + 1, width, 1,
							textStyle.strikethroughColor);
					writer.drawLine(x, y + (overline / 2) + 2 + (width / 2), x + endX, y + (overline / 2)
							+ 2 + (width / 2), width, 1, textStyle.strikethroughColor);
				} else {
					writer.drawLine(x, y + (overline / 2) + 1, x + endX, y + (overline / 2) + 1, width,
							textStyle.strikethroughStyle, textStyle.strikethroughColor);
				}
			}
		}
	}

	/**
	 * Box of a render in points: its x plus Offset dx plus the x offset, and its y plus dy, each
	 * converted with the margins added.
	 */
	private Box renderBox(Render render, Offset os, int offset) {
		Box b = new Box();
		b.x = convertUnitToPoint(render.getX() + os.dx + offset) + this.marginX;
		b.y = convertUnitToPoint(render.getY() + os.dy) + this.marginY;
		b.width = convertUnitToPoint(render.getWidth());
		b.height = convertUnitToPoint(render.getHeight());
		return b;
	}

	/**
	 * Objects inside a table cell take offset and y directly as their position. All other objects
	 * use their own x plus offset, and getRelativeY for y.
	 */
	private Box objectBox(JRVisiableResult component, Offset os, int offset, int y) {
		int nx, ny;
		if (component.getParent() instanceof DSTableCell) {
			nx = offset;
			ny = y;
		} else {
			nx = component.getX() + offset;
			ny = getRelativeY(component, y);
		}
		return this.toBox(os, nx, ny, component.getWidth(), component.getHeight());
	}

	/**
	 * Converts a unit rectangle to points: the position plus the Offset is converted and the
	 * margin is added. For example, dx 100 and nx 20 give convertUnitToPoint(120) + marginX.
	 */
	Box toBox(Offset os, int nx, int ny, int ph, int pv) {
		float x = convertUnitToPoint(nx + os.dx) + this.marginX;
		float y = convertUnitToPoint(ny + os.dy) + this.marginY;
		float width = convertUnitToPoint(ph);
		float height = convertUnitToPoint(pv);
		return new Box(x, y, width, height);

	}

	/**
	 * Every unit-to-PDF conversion goes through Unit.convertUnitToPixel at DPI, so font sizes,
	 * widths and positions share one scale.
	 */
	public static float convertUnitToPoint(float x) {
		return Unit.convertUnitToPixel(x, DPI);
	}

}
