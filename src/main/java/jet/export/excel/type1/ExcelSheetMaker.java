/*
 * Turns batches of laid-out report objects into cells, images, shapes and charts on Excel
 * worksheets through an ExcelFactory. The caller opens a sheet with openWorkBook, supplies column
 * widths and row heights, then passes each block of cells to addCells with a byte grid that marks
 * which positions are already taken. Each non-image cell is written only after computeCellRegion
 * claims its rectangle in that grid or shrinks it to a free one. Fields become typed label,
 * number, boolean or date cells, styled from the object's alignment, colors, fonts, borders and
 * wrap mode; renders, barcodes, pictures, maps and UDO output become images anchored over blank
 * cells. Links to pages inside the export go to the ExportToXlsType1 owner through addReportLink,
 * URL links are attached directly, and a block that reaches the row limit saves the sheet and
 * opens a new one.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

public class ExcelSheetMaker {
	/**
	 * Border property names, in the order top, left, bottom, right. applyBorders, applyBorderLines
	 * and addPicture use the same index order when they fill their four-element arrays and set the
	 * four sides.
	 */
	public static final String[] BORDERLINENAME = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
	private CommEnumeration commEnumeration;
	private Communicator communicator;
    /**
     * Supplies the foreground, background, border and pattern colors for fields, crosstab fields,
     * paragraph text and UDO results, as arrays read by index in applyStyle and applyColors.
     */
    private final ExcelColor excelColor;
    /**
     * Owner export; receives deferred in-workbook links through addReportLink and supplies the
     * communicator index, link names and error listeners.
     */
    private final ExportToXlsType1 exportType;
	private int[] columnWidths = null;
	private int[] rowHeights = null;
	private Locale locale = null;
	private int wrapMode = 0;
	private int sheetIndex;
	private ExcelFomular excelFormula;
	/**
	 * Row limit per sheet; once startRow plus the block's row count reaches it, addCells saves the
	 * sheet and opens a new one.
	 */
	private int maxRow = 32000;
	private boolean sheetAdded = true;
	private File cacheFile;
    private Hashtable adjustedStrings;
    private HashMap appendMap;
    private HashMap styleCache;
    private String sheetName;
    private String keyWords;

    /**
     * One engine is reused for every rendered picture and color-fill image; addCells sets its
     * resolution before each use.
     */
    private ImageEngine imageEngine = new ImageEngine();
    private ExcelCache cache;
    private ExcelFactory factory;
    private ExcelWorkSheet sheet;
    private PageInfoSetup pageSetup;
    private WindowsOptions windowsOptions;

    /**
     * Starts with sheetIndex 0, so the first openWorkBook yields sheet index 1. The window options
     * are created once, with grid lines hidden, and applied to every sheet openSheet creates.
     */
    public ExcelSheetMaker( ExcelFactory factory, CommEnumeration commEnumeration, Communicator communicator, ExportToXlsType1 exportType, ExcelCache cache)
    {
        this.cache = cache;
        this.factory = factory;
        this.excelColor = new ExcelColor( factory);
		this.commEnumeration = commEnumeration;
		this.communicator = communicator;

		this.sheetIndex = 0;
	    this.adjustedStrings = new Hashtable();
	    this.appendMap = new HashMap();
	    this.styleCache = new HashMap();		

        this.exportType = exportType;

		// Shared by all sheets of this maker; openSheet hands the same object to each new sheet.
		this.windowsOptions = this.factory.createWindowsOptions();
		windowsOptions.setIsShowGridLine(false);
    }
	
	public void setPageSetup(PageInfoSetup docInfoSetup) {
		pageSetup = docInfoSetup;
	}
		
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	/**
	 * Mode 0 takes each object's own word-wrap property, 1 turns wrapping off and 2 turns it on
	 * for every style built by createStyle.
	 */
	public void wordWrap(int mode) {
		this.wrapMode = mode;
	}

	/**
	 * Must be called before addCells or setRowHeight, because it creates the sheet those methods
	 * write to. Each call starts a new sheet and advances the sheet counter.
	 */
	public void openWorkBook(String sheetName) throws DocumentException{
        sheetIndex++;
        this.sheetName = sheetName;
	    openSheet();
	}

	/**
	 * sheetHasCells is true right after a sheet is opened and turns false once addCells receives a
	 * non-empty list, so only a sheet that was given cells is added to the workbook here.
	 */
	public void close() throws DocumentException {
		if(!sheetHasCells)
			saveSheet(sheet);
	}

	public ExcelWorkBook getWorkBook() {
		return  this.factory.getWorkBook();
	}

	public void setExcelFormula(ExcelFomular excelFormula) {
		this.excelFormula = excelFormula;
	}

	/**
	 * Also stores the heights, which addCells uses as the block's row count and computeCellRegion
	 * as the grid's row range. Example: heights {240, 120} with startRow 10 set rows 10 and 11 of
	 * the current sheet.
	 */
	public void setRowHeight(int[] rowHeights, int startRow) throws DocumentException {
		this.rowHeights = rowHeights;
		int length = this.rowHeights.length;
		for (int i = 0; i < length; i++) {
			// Heights are given in report units and the sheet expects points.
			double pt = toPoints(rowHeights[i]);
			sheet.setRowHeight(i + startRow, pt);
		}
	}

	/**
	 * Converts report units to inches and multiplies by 72 points per inch; for example a value
	 * worth half an inch becomes 36 points.
	 */
	private double toPoints(int value) {
		return Unit.convertUnitToInch(value)*72;
	}

	public void setCurrentSheetName(String sn)
	{
		this.sheetName = sn;
	}
	
	public String getCurrentSheetName()
	{
		return this.sheetName;
	}

	public void setSheetNameKeyWords(String keyWords)
	{
		this.keyWords = keyWords;
	}
	
	public String getSheetNameKeyWords()
	{
		return this.keyWords;
	}

	/**
	 * Writes one block of laid-out objects to the current sheet and returns true when the sheet
	 * was saved and a new one opened because the row limit was reached. It needs the sheet, the
	 * formula helper, the column widths and the row heights to be set first. startRow is the sheet
	 * row where this block begins; emptyCellsSignArray is indexed by block-relative row then
	 * column and is updated as cells claim space.
	 */
	public boolean addCells(ArrayList objs, int startRow, byte[][] emptyCellsSignArray, boolean isExportChart) throws IOException, JRStopEngineException, DocumentException
	{		
		int len = objs.size();

        // Formula references built during this block are tied to the current sheet name.
        this.excelFormula.setCurrentSheetName(this.sheetName);

        // Any non-empty block marks the sheet as holding content, so close will save it.
        if (len > 0) {
            sheetHasCells = false;
        }

        // Objects are handled from the end of the list to the start; this order decides which cell
        // claims a grid position first when rectangles overlap.
        for (int i = len - 1; i >= 0; --i) {
			Object cell = objs.get(i);
			HyperLink hyperLink = null;
			if (cell instanceof ExcelImageCell) {
				ExcelImageCell imgObj = (ExcelImageCell) cell;
				int row = imgObj.row;
				int col = imgObj.col;
				int rowSpan = imgObj.rowSpan;
				int colSpan = imgObj.colSpan;
				Object imgOb = imgObj.object;
				// Image cells carry their own start/end cells and offsets and are placed directly,
				// without the overlap check used for ordinary cells.
				LocInfo locInfo = genLocInfoByICell(imgObj, startRow);
					
				if (imgOb instanceof JRObjectResult) {
                    JRObjectResult imageObj = (JRObjectResult) imgOb;
                    // Fields offer a link only when their EnableHyperlinkOnExcel property is set,
                    // while pictures and maps are always asked for one. Shapes and charts get
                    // none, and maps are still added with a null link below.
                    if ((imageObj instanceof DSField && CCUtil.getBooleanPropertyByName(imageObj, "EnableHyperlinkOnExcel")) 
                        || imageObj instanceof DSPicture || imageObj instanceof DSMap
                        || imageObj instanceof DSGMap) {
                            hyperLink = resolveHyperLink((JRVisiableResult)imageObj);
                    }
                    
					// When isExportChart is false a chart object falls through every branch here
					// and nothing is written for it.
					if (imageObj instanceof DSChartPlatform && isExportChart) {
						addChartPlatform((DSChartPlatform) imageObj, locInfo);
					} else if (imageObj instanceof DSShape) {
						addShapeObject((DSShape) imageObj, locInfo);
					} else if(imageObj instanceof DSPicture) {
                        int mediaType = imageObj.getObjectType();
                        // 128: color fill picture, 129: picture from a database column
                        if(mediaType == 128){
                                addColorFillPicture((DSPicture)imageObj, locInfo, hyperLink);
                        }else if(mediaType == 129){
                                addPicture((DSPicture) imageObj, row, col, rowSpan, colSpan, hyperLink);
                        }
                    } else if (imageObj instanceof DSMap) {
                        addMap((DSMap) imageObj, locInfo, null);
                    } else if (imageObj instanceof DSGMap) {
                        addGoogleMap((DSGMap)imageObj, locInfo, null);
                    }
				} else if (imgOb instanceof Render) {
					// These render kinds are redrawn through the image engine at the current
					// screen resolution and linked through their parent object.
					if (imgOb instanceof RenderImage
							|| imgOb instanceof RenderImageButton
							|| imgOb instanceof RenderRank
							|| imgOb instanceof RenderCheckBox) 
					{
						Render renderObj = (Render) imgOb;
						if (renderObj != null) {
							this.imageEngine.setResolusion(Unit.getResolution());
														
							Image image = this.imageEngine.getImage(true, false, renderObj).getImage();
							hyperLink = resolveHyperLink(renderObj.getParent());
							addRenderedImage(renderObj.getParent(), image,
									locInfo, hyperLink);
						}
					} else {
						Render renderObj = (Render) imgOb;
						Image image = renderObj.getImage();

						// Image-cell spans count cells, while the blank-cell and addImageCell code
						// below expects spans that count extra cells. Example: rowSpan 3 becomes
						// 2, the blank cell spans 3 rows and addImageCell anchors from row to row
						// + 3.
						rowSpan--;
						colSpan--;

						int row_blank = row;
						int col_blank = col;
						int rowSpan_blank = rowSpan;
						int colSpan_blank = colSpan;

                        // A blank cell is laid under the image so the merged area exists in the
                        // sheet before the picture is anchored over it.
                        BlankCell blankCell = this.factory.createBlankCell(row_blank, col_blank);
						blankCell.setColSpan(colSpan_blank + 1);
						blankCell.setRowSpan(rowSpan_blank + 1);
				
						sheet.addCell(blankCell);		
						addImageCell(image, row_blank, col_blank, rowSpan_blank, colSpan_blank, null);
					}
				}
			}else {
                // ExcelCell spans count extra cells, so 0 means a single cell. computeCellRegion
                // returns 0 when no free area is left, and the cell is then skipped.
                ExcelCell aCell = (ExcelCell) cell;
				if (computeCellRegion(emptyCellsSignArray, aCell, startRow) > 0) {
					int row = aCell.row;
					int col = aCell.col;
					int rowSpan = aCell.rowSpan;
					int colSpan = aCell.colSpan;
					Object ob = aCell.object;
					if (ob instanceof JRObjectResult) {
						JRObjectResult obj = (JRObjectResult) ob;

						if (obj instanceof DSField && CCUtil.getBooleanPropertyByName(obj, "EnableHyperlinkOnExcel")) {
							hyperLink = resolveHyperLink((DSField)obj);
						}
						
						// For a database field in a sheet with summaries, the formula helper may
						// write a formula cell itself; when it returns true the plain value is not
						// written as well.
						if(obj instanceof DSField){
							boolean isFormula = false;
							if (obj instanceof DSDBField && this.excelFormula.hasSummary()) {
								isFormula = this.excelFormula.makeFormularArea(aCell, this, this.factory, hyperLink);
							}

                            // Barcodes are drawn as images even when a formula area was made for
                            // the same field.
                            if(obj instanceof DSBarcode)
							{
								addBarcode((DSBarcode) obj, row, col, rowSpan, colSpan, hyperLink);
							}
							else if (!isFormula) 
							{
								addField((DSField)obj, row, col, rowSpan, colSpan, hyperLink, startRow);
                            }
                        }else if (obj instanceof DSParagraphText)
                            addParagraphText((DSParagraphText)obj, row, col, rowSpan, colSpan);
						else if(obj.getObjectType() == 4096)
							addUdoResult((JRVisiableResult)obj, row, col, rowSpan, colSpan);
                        else if (obj instanceof DSParameterForm)
                            addTitle((DSParameterForm)obj, row, col, rowSpan, colSpan);
                        else if (obj instanceof DSContainer)
							addContainer((DSContainer)obj, row, col, rowSpan, colSpan);
					} else if (ob instanceof Render) {
						// A bare render becomes its image anchored over a blank cell of the same
						// span.
						Image image = ((Render)ob).getImage();

                        BlankCell blankCell = this.factory.createBlankCell(row, col);
						blankCell.setColSpan(colSpan + 1);
						blankCell.setRowSpan(rowSpan + 1);

						sheet.addCell(blankCell);		
				
						addImageCell(image, row, col, rowSpan, colSpan, null);
					}
                }
			}	
		}
		
		// Stored charts are placed after every block's cells; the list remains set until setCharts
		// replaces it.
		if (chartInfos != null)
			flushCharts();
		
		// Example: with maxRow 32000, a block starting at row 31950 with 60 row heights reaches
		// 32010, so the sheet is saved, a new one opened and true is returned.
		if (startRow + rowHeights.length >= maxRow) {
			flushSheet();
			return true;
		}
		return false;
	}
	
	/**
	 * Maps the report's pattern style codes to the fill pattern codes passed to createCellPattern:
	 * 1→2, 2→5, 3→6, 4→15, 5→8, and anything else, including 0, to 1.
	 */
	private int toPatternStyle(int style){
        int jetStyle = 1;

		switch(style){
			case 1:
                jetStyle = 2;
				break;
			case 2:
				jetStyle = 5;
				break;
			case 3:
				jetStyle = 6;
				break;
			case 4:
				jetStyle = 15;
				break;
			case 5:
                jetStyle = 8;
				break;
            default:
		}
		return jetStyle;
	}

	/**
	 * Writes the parameter form's title as one styled label over the given span, taking text,
	 * colors, pattern, font, underline and horizontal alignment from the form's Title properties.
	 */
	private void addTitle(DSParameterForm tl, int row, int col, int rowSpan, int colSpan) throws DocumentException {
		CellStyle cs = this.factory.createCellStyle();
		
		Color background = CCUtil.getColorPropertyByName(tl, "TitleBackground");
		Color foreground = CCUtil.getColorPropertyByName(tl, "TitleForeground");
		Color color = CCUtil.getColorPropertyByName(tl, "PatternColor");
        int pattern = CCUtil.getIntPropertyByName(tl, "PatternStyle");

		Font srcFont = tl.getTitleFont();
		
        String title = CCUtil.getStringPropertyByName(tl, "TitleText");
		boolean isUnderline = CCUtil.getBooleanPropertyByName(tl, "TitleUnderline");
		
        int jAlign = CCUtil.getIntPropertyByName(tl, "TitleHorizontalAlignment");
		setHorizontalAlignment(cs, jAlign);
		
		// The title font size is treated as pixels and converted to points, unlike field fonts,
		// which go through toPoints from report units.
		ExcelFont font = this.factory.createFont(srcFont.getFontName(), Unit.convertPixelToInch(srcFont.getSize())*72);
		
		font.setFontColor(foreground);

		// The PatternColor property sets the pattern and TitleBackground the fill behind it.
		cs.setFillPattern(this.factory.createCellPattern( toPatternStyle(pattern), color, background));

		font.setIsBold(srcFont.isBold());
		font.setIsItalic(srcFont.isItalic());
		if(isUnderline)
			font.setUnderline((byte) 1);
		
		cs.setFont(font);

        LabelCell labelCell = this.factory.createLabelCell(row, col);
		labelCell.setCellStyle(cs);
		labelCell.setValue(title);

		labelCell.setColSpan(colSpan + 1);
		labelCell.setRowSpan(rowSpan + 1);
		
		addCellWithLink(labelCell, null);
	}

	/**
	 * Places the stored chart infos: image charts go onto the current sheet, native charts onto
	 * the workbook sheet given by their one-based sheet number, or onto the current sheet when
	 * that sheet is not found.
	 */
	protected void flushCharts() throws IOException, DocumentException {
		int len = chartInfos.size();
		for (int i = 0; i < len; i++) {
			ExcelChartInfo chart = (ExcelChartInfo)chartInfos.get(i);
			// Image charts get no hyperlink.
			if (chart.isImage())
				addImageToSheet(chart.getImage(), chart.getLocInfo(), null);
			else {
				LocInfo locInfo = chart.getLocInfo();
				// getSheetNum is one-based, so 1 refers to the workbook's first sheet.
				ExcelWorkSheet dataSheet = this.factory.getWorkBook().getSheet(chart.getSheetNum() - 1);
				ChartInfo v8Chart = chart.getChartInfo();
				// A native chart with no ChartInfo ends the method, so charts later in the list
				// are not placed in this call.
				if(v8Chart == null)
					return;
				if(dataSheet == null) 				
					sheet.addChart(v8Chart, locInfo);
                else 
					dataSheet.addChart(v8Chart, locInfo);
			}
		}
	}

	/**
	 * Finishes the current sheet and opens the next, named by the cache from the sheet-name
	 * keywords and the new index. Example: after sheet 3 is saved, index 4 is passed to
	 * getSheetName.
	 */
	private void flushSheet() throws IOException, DocumentException {
		saveSheet(sheet);
		++sheetIndex;
		sheetName = cache.getSheetName(keyWords, sheetIndex);
		openSheet();
	}

    /**
     * Builds the link for an object: a target page inside the export yields a type-8 link named
     * "<communicator index>_<page>", handled later by the owner; otherwise, only when the object
     * names no linked communicator, the current communicator's linked info is used as a type-3 URL
     * link. Returns null when neither applies or no communicator is current.
     */
    private HyperLink resolveHyperLink(JRVisiableResult obj) throws JRStopEngineException {
        Communicator current = commEnumeration.getCurrentCommunicator();
        int linkedPage = -1;

        if (current != null) {
            linkedPage = findLinkedPage(current, obj);
        }

        // Example: communicator index 2 and linked page 5 give the link string "2_5".
        if (linkedPage >= 0) {
            String linkedSheetIndex = this.exportType.getCurrentCommIndex() + "_" + linkedPage;
            // link type 8: link inside the exported workbook
            return factory.createHyperLink(linkedSheetIndex, null, 8);
        } else {
            // An object that names a linked communicator but whose page was not found gets no link
            // at all, not even a URL.
            if (obj.getLinkComm() == -1) {
                String url = current == null ? null : current.getLinkedInfo(obj.getLinkCondition());
                if (url != null) {
                    // link type 3: URL link
                    return factory.createHyperLink(url, null, 3);
                }
            }
        }

        return null;
    }

    /**
     * Returns the page in the whole export that an object links to, or a negative number when
     * there is none. The target communicator's local page is offset by the page counts of every
     * communicator reached before the target while walking the tree rooted at this maker's
     * communicator.
     */
    private int findLinkedPage(Communicator current, JRVisiableResult obj) throws JRStopEngineException {
        int linkedPage = -1;
        
        int linkComm = obj.getLinkComm();
        if (linkComm != -1) {
            Communicator target = current.getLinkedComm(linkComm);
            if (target != null) {
                // A negative local page skips the offset loop but is still added to -1 below, so
                // the result stays negative.
                int localLinkedPage = target.getLinkedPage(obj.getLinkCondition());
                if (localLinkedPage >= 0) {
                    // The tree walk stops at the target, so only communicators visited before it
                    // add their pages.
                    TreeIterater stepper = new TreeIterater(new CommNode(this.communicator), false);
                    CommNode step;
                    Communicator targetTree = current.getLinkedComm(linkComm);
                    while ((step = (CommNode)stepper.next()) != null) {
                        Communicator comm = step.getComm();
                        if (comm == targetTree) {
                            break;
                        }
                        
                        localLinkedPage += comm.getPageNum();
                    }
                }
                
                // The result starts at -1, so it is one less than the offset local page. Example:
                // local page 2 with two earlier communicators of 3 and 4 pages gives 9, and -1 + 9
                // = 8.
                linkedPage += localLinkedPage;
            }
        }

        return linkedPage;
    }

    /**
     * Paragraph text is styled by buildTextStyle, which disables wrapping, and is added without
     * any hyperlink.
     */
    private void addParagraphText(DSParagraphText pt, int row, int col, int rowSpan, int colspan) throws DocumentException {
        CellStyle cs = buildTextStyle(pt);
        String text = pt.getText();

        LabelCell labelCell = this.factory.createLabelCell(row, col);
        labelCell.setCellStyle(cs);
        labelCell.setValue(text);
		labelCell.setColSpan(colspan + 1);
		labelCell.setRowSpan(rowSpan + 1);

		sheet.addCell(labelCell);
	}
	
	/**
	 * Paints the barcode component at the field's bounds into an RGB image of the same size, lays
	 * a blank cell under the span and anchors the image from the top-left cell to one past the
	 * last row and column.
	 */
	private void addBarcode(DSBarcode barcode, int row, int col, int rowSpan, int colSpan, HyperLink link) throws DocumentException
	{
        Rectangle rect = barcode.getBounds();
        JReportBarcode barPanel = new JReportBarcode();
        barPanel.setBounds(rect);
        barPanel.setProperty(barcode);
		// Bounds with zero width or height make this constructor throw, since an image must be at
		// least 1×1.
		Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);

		if (image != null)
		{
			Graphics g = image.getGraphics();
            barPanel.paint(g);
			g.dispose();
		}

        BlankCell blankCell = this.factory.createBlankCell(row, col);
		blankCell.setColSpan(colSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);

		sheet.addCell(blankCell);		
		addRenderedImage(barcode, image, this.factory.createLocInfo(col, row, col + colSpan + 1, row + rowSpan + 1), link);
	}

	/**
	 * Paints the barcode render onto its own image, then anchors it over a blank cell spanning the
	 * field's area, linked through the render's parent object.
	 */
	private void addBarCodeRender( RenderBarCode renderBarCode, int row, int col,
			int rowSpan, int colSpan, HyperLink link ) throws DocumentException {
        Image image = renderBarCode.getImage();
        if(image != null)
        {
            renderBarCode.paint(image.getGraphics());
        }
		
        BlankCell blankCell = this.factory.createBlankCell(row, col);
		blankCell.setColSpan(colSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);

		sheet.addCell(blankCell);		
		
		// Turns extra-cell spans into cell counts for the anchor. Example: row 4 and rowSpan 1
		// give an anchor from row 4 to row 6.
		rowSpan++;
		colSpan++;	
		
		LocInfo locInfo = this.factory.createLocInfo(col, row, col + colSpan, row + rowSpan);
		this.addRenderedImage( renderBarCode.getParent(), image, locInfo, link );		
	}

	/**
	 * Writes a database field as a typed cell where possible: booleans for BIT "true"/"false",
	 * numbers for numeric types with a format, and Excel date serials for date and time types with
	 * a format; everything else, and any failure, becomes a text label. The cell format comes from
	 * the report format, reshaped for Excel.
	 */
	private void addDbField(DSDBField fd, int row, int col, int rowSpan, int colSpan, HyperLink link) throws DocumentException {
		// A crosstab field with no value is written as plain text.
		if (fd instanceof DSCTField && fd.getValue() == null) {
			addTextField(fd, row, col, rowSpan, colSpan, link);
			return;
		}
		
		CellStyle cs = createStyle(fd);
		jet.export.excel.api.ExcelCell cell = null;
        String format = CCUtil.getStringPropertyByName(fd, "Format");
        String value = fd.toString();
        // Line-break positions are present when the field was split across pages; each entry holds
        // a start offset and a length, and only this piece's lines are written.
        int[][] lineBreakPos = fd.getLineBreakPos();
        if(lineBreakPos != null){
            int objType = fd.getObjectType();
            int startLine = fd.getStartLine();
            int endLine = fd.getEndLine();
            value = Painter.adjustString(value);
            // Object type 257 takes the text from the start line to the end line. Example:
            // startLine 1, endLine 5 and three entries use entry 2 as the end, giving
            // substring(pos[1][0], pos[2][0] + pos[2][1]).
            if(objType == 257){
                if(startLine >= 0 && endLine >= 0
                && startLine < lineBreakPos.length){
                    // The end line is capped at the last entry and held at 0 or above.
                    int endLine_tmp = Math.min(lineBreakPos.length -1, endLine) < 0? 0:Math.min(lineBreakPos.length -1, endLine);
                    value = value.substring( lineBreakPos[startLine][0], lineBreakPos[endLine_tmp][0] + lineBreakPos[endLine_tmp][1]);
                }
            }else{
                // A negative end line is logged and the field produces no cell at all.
                if( endLine < 0 ){
                    JRLog.error(2, 2401524, new Object[]{ Integer.toString( value.length() ), Integer.toString( endLine ) });
                    return;
                }
                if(value.length()>50) {
                    int endLine_tmp = Math.min(lineBreakPos.length -1, endLine) < 0? 0:Math.min(lineBreakPos.length -1, endLine);
                    value = value.substring( lineBreakPos[startLine][0], lineBreakPos[endLine_tmp][0] + lineBreakPos[endLine_tmp][1]);
                }else if(startLine > 0)
                    return;
            }
        }
        // The typed paths run only for a non-null database value whose display text is not empty;
        // otherwise the label fallback below writes the text.
        DbValue dbValue = fd.getValue();

        if (null != dbValue && !dbValue.isNull() && !value.equalsIgnoreCase("")) {
            try {               
                int sqlType = dbValue.getColDesc().getSqlType();
                switch (sqlType) {
                    // Character and binary columns keep cell null and end up as labels.
                    case Types.VARCHAR:
                    case Types.CHAR:
                    case Types.LONGVARCHAR:
                    case Types.BINARY:
                    case Types.VARBINARY:
                    case Types.LONGVARBINARY:
                        break;
								// Only the exact words "true" or "false", in any case, become a
								// boolean cell; other BIT text stays a label.
								case Types.BIT: 
									if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
										boolean booleanValue = false;
										if (value.equalsIgnoreCase("true"))
											booleanValue = true;									
										cell = this.factory.createBooleanCell(row, col);
										((BooleanCell) cell).setBooleanValue(booleanValue);
									}
									break;
								case Types.NUMERIC:
								case Types.DECIMAL:
								case Types.SMALLINT:
								case Types.TINYINT:
								case Types.BIGINT:
								case Types.INTEGER:
								case Types.REAL:
								case Types.FLOAT:
								case Types.DOUBLE: 
									// A numeric column without a format, or with the format
									// "null", is written as its display text.
									if (format == null || format.length() == 0 || format.equalsIgnoreCase("null"))
										break;

									// Array values are not DbNumber, so their number is parsed
									// from the display text instead of read from the value.
									boolean isNumber = !(dbValue instanceof DbArray);
									double numberValue = 0;
									value = ExcelToolkit.trimSpace(value);
									// A "JRD" prefix on the format is removed before the format is
									// used for the pattern and the cell format.
									if (format.startsWith("JRD")) {
										format = format.substring(3);
									}
                    
                                    // The parser follows the report's own pattern and the locale's
                                    // symbols, so the display text parses back the way it was
                                    // formatted.
                                    DecimalFormat decimalFormat = new DecimalFormat( ReportFormat.getOneFormat( sqlType, ExcelToolkit.trimSpace(format), this.locale).getPattern(), new DecimalFormatSymbols( this.locale));
                                                                          
                                    // The Excel cell format keeps the report format's digits but
                                    // wraps its literal prefix and suffix in [$...] blocks.
                                    cs.setFormat(adjustNumberFormat(format, decimalFormat.getPositivePrefix(), decimalFormat.getPositiveSuffix()));

									// When the runtime version starts with "1.2", a format
									// containing "%" gets its value parsed from the display text
									// and divided by 100. Example: "45%" parses to 45 and is
									// stored as 0.45.
									if (format.indexOf("%") != -1
											&& System.getProperty("java.version").substring(0, 3).equalsIgnoreCase("1.2")) {
										cell = this.factory.createNumberCell(row, col);
										double d = decimalFormat.parse(value).doubleValue();
										numberValue = d / 100;
										((NumberCell) cell).setValue(numberValue);	
									} else {
                                        cell = this.factory.createNumberCell(row, col);									
										if (isNumber) {
											numberValue = ((DbNumber) dbValue).doubleValue();
											((NumberCell) cell).setValue(numberValue);											
										} else {
											numberValue = decimalFormat.parse(value).doubleValue();
											((NumberCell) cell).setValue(numberValue);
										}		
									}
									break;
							case Types.DATE:
							case Types.TIME:
							case Types.TIMESTAMP:
                                // Date and time columns without a format, or with the format
                                // "null", are written as their display text.
                                if(format == null || format.length() == 0 || format.equalsIgnoreCase("null"))
                                    break;

								String newFormat = "";
									String preFormat = "";
									int len = format.length();
									int first = -1;
								
									// A run of five or more M is reduced to exactly four before
									// the format is given to Excel. Example: "MMMMM dd, yyyy"
									// becomes "MMMM" plus the text after the last M, "MMMM dd,
									// yyyy".
									first = format.indexOf("MMMMM");
									if (first >= 0) {
										if (first != 0)
											preFormat = format.substring(0, first);
										newFormat = preFormat + "MMMM";
										int last = format.lastIndexOf('M');
										newFormat += format.substring(last+1, len);
									} else {
										newFormat = format;
									}
                                    
                                    // Formats that show a time zone (z or Z) are written as text
                                    // labels.
                                    int indBs = newFormat.indexOf('z');
                                    int indSBs= newFormat.indexOf('Z');

                                    if (indBs == -1 && indSBs == -1) { 										
										// A trailing " a" is replaced by an escaped space and
										// AM/PM, the Excel way to show the marker. Example: "hh:mm
										// a" becomes "hh:mm\ AM/PM".
										if (newFormat.endsWith(" a")) {
											cs.setFormat(newFormat.substring(0, newFormat.length() - 2) + "\\ AM/PM");											
										}
										else {
											cs.setFormat(newFormat);									
										}
										SimpleDateFormat simpleFormat;
									
                                		// The display text is parsed with the original format's
                                		// pattern, not the adjusted one, because that is the
                                		// pattern that produced it.
                                		simpleFormat = new SimpleDateFormat( ReportFormat.getOneFormat( sqlType, format, this.locale).getPattern(), this.locale);
										double excelDate = DateUtil.getExcelDate(simpleFormat.parse(value));
										// A negative serial number is written as the display text
										// instead of a date number.
										if (excelDate < 0) {
											cell = this.factory.createLabelCell(row, col);
											((LabelCell) cell).setValue(value);

										}
										else {
											cell = this.factory.createNumberCell(row, col);
											((NumberCell)cell).setValue(excelDate);										
										}									
									}
									else {
										cell = this.factory.createLabelCell(row, col);
										((LabelCell)cell).setValue(value);
									}
									break;									
								default:
									break;
						}
				}catch ( JRInterruptedException ie ) {
			                throw ie;

                }
                catch (Exception e) {
					// Parse or conversion failures are logged and the cell is left null, so the
					// field still appears as a text label.
					if(JRLog.isError(3))
						JRLog.error(3, 2405101, e);
					
					cell = null;
				}
			}
		// Both paths apply the style and convert the extra-cell spans to cell counts before the
		// cell is added with its link.
		if( cell != null )
		{
			cell.setCellStyle(cs);
			cell.setColSpan(colSpan + 1);
			cell.setRowSpan(rowSpan + 1);

			addCellWithLink(cell, link);
		}
		else
		{
            cell = this.factory.createLabelCell(row, col);
			cell.setColSpan(colSpan + 1);
			cell.setRowSpan(rowSpan + 1);
			cell.setCellStyle(cs);
	
			((LabelCell)cell).setValue(value);

			addCellWithLink(cell, link);
		}
	}

    /**
     * Reshapes a report number format into an Excel format. Dollar patterns are normalised first,
     * then the literal prefix and suffix are stripped, a digit placeholder is forced to a 0, and
     * the prefix and suffix are put back as [$...] literal blocks. The format is returned
     * unchanged when the prefix is not shorter than it or the suffix is longer than it.
     */
    private String adjustNumberFormat(String format, String positivePrefix, String positiveSuffix)
    {
    	// Any "$" followed by "#" characters with at most one comma becomes "$ ##,###"; the next
    	// pattern does the same for one ending in a point and zeros, giving "$ ##,###.00".
    	if(Pattern.compile("[$]{1}[#]*[,]?[#]+").matcher(format).matches())
			format = "$ ##,###";
		if(Pattern.compile("[$]{1}[#]*[,]?[#]+[.]{1}[0]*").matcher(format).matches())
			format = "$ ##,###.00";
		
		String result = format;
        int length = result.length();
        int prefix = positivePrefix.length();
        int suffix = positiveSuffix.length();

        // Example: format "$#,###" first becomes "$ ##,###"; with prefix "$" it is stripped to "
        // ##,###", its last # turns into 0, giving " ##,##0", and the result is "[$$] ##,##0".
        if(prefix < length && suffix <= length)
        {
	        if( length > 0 )
	        {
	            // A prefix containing "-" or "(" is kept in the format text and not wrapped, and
	            // the same holds for a suffix containing "%" or ")".
	            if( positivePrefix.length() != 0 && positivePrefix.indexOf( '-') == -1 && positivePrefix.indexOf( '(') == -1) {
					result = result.substring(positivePrefix.length(), length);
                }
                // The suffix is cut by its length from the end of the format.
                if( positiveSuffix.length() != 0 && positiveSuffix.indexOf( '%') == -1 && positiveSuffix.indexOf( ')') == -1) {
                    result = result.substring(0, result.length() - positiveSuffix.length());
                }
	        }
			
            int index = result.indexOf( '.');
            int index2 = result.indexOf( '0');
	        length = result.length();
	
			if( length > 0 )
	        {
	            // With neither a point nor a 0, the last # becomes 0 so at least one digit always
	            // shows. Example: "#,###" becomes "#,##0".
	            if(index == -1 && index2 == -1){
                    int lastSharp = result.lastIndexOf( '#');
                    String str = result.substring(0, lastSharp);
                    result = str + '0' + result.substring(lastSharp + 1, length);
				}
                else if(index != -1 && index2 == -1)
	            {
					// With a point but no 0, the character just before the point becomes 0.
					// Example: "#,###.##" becomes "#,##0.##".
					String prerageExFormat = result.substring(0, index -1);
					prerageExFormat += '0';
					result = prerageExFormat + result.substring(index, length);
	            }
	        }
				
				// The wrapped prefix goes before the digits and the wrapped suffix after them,
				// using the same tests as the stripping above.
				if( positivePrefix.length() != 0 && positivePrefix.indexOf( '-') == -1 && positivePrefix.indexOf( '(') == -1)
                result = "[$" + positivePrefix + ']' + result;
	        if( positiveSuffix.length() != 0 && positiveSuffix.indexOf( '%') == -1 && positiveSuffix.indexOf( ')') == -1)
	            result += "[$" + positiveSuffix + ']';
			return  result;
	    }
        else
			return format;
    }

	/**
	 * Sends a field to the text, database, list or image path. When the cache treats the field as
	 * text, database fields outside paragraphs get typed cells and all others plain labels;
	 * otherwise the field's render decides the output.
	 */
	private void addField(DSField dsField,
						  int row,
						  int col,
						  int rowSpan,
						  int colSpan,
						  HyperLink link,
						  int startRow) throws DocumentException
	{
        if (cache.isTextField(dsField)) {
			// A database field inside a paragraph is written as plain text rather than as a typed
			// cell.
			if (dsField instanceof DSDBField && !(dsField.getParent() instanceof DSParagraph)) {
				addDbField((DSDBField) dsField, row, col, rowSpan, colSpan, link);
			} else {
				addTextField(dsField, row, col, rowSpan, colSpan, link);
			}
		} else {
			Render render = dsField.getRender();

			if (render instanceof RenderBarCode)
			{
				this.addBarCodeRender( (RenderBarCode)render, row, col, rowSpan, colSpan, link );
			}
			else if( render instanceof RenderImage ||
 				render instanceof RenderImageButton ||
 				render instanceof RenderRank ||
 				render instanceof RenderCheckBox )				
			{
				// For these render kinds only a styled blank cell is written, and only when the
				// render has no image; when it has one, nothing is written here.
				if( null == render.getImage() )
				{
					CellStyle cs = createStyle(dsField);
                    BlankCell blankCell = this.factory.createBlankCell(row, col);
					blankCell.setCellStyle(cs);
					blankCell.setColSpan(colSpan + 1);
					blankCell.setRowSpan(rowSpan + 1);
						
					addCellWithLink(blankCell, link);
				}
			}
			else if( render instanceof RenderList  )
			{
				// A list render is written as a single label holding all its lines, using the
				// field's style.
				CellStyle cs = createStyle(dsField);
				this.addList(  (RenderList)render, row, col, rowSpan, colSpan, cs, link );
			}
			else
			{
				// Any other render is drawn as its image over a styled blank cell of the same
				// span.
				CellStyle cs = createStyle(dsField);
				Image image = render.getImage();
                BlankCell blankCell = this.factory.createBlankCell(row, col);
				blankCell.setCellStyle(cs);
				blankCell.setColSpan(colSpan + 1);
				blankCell.setRowSpan(rowSpan + 1);

				sheet.addCell(blankCell);
					
				// The anchor ends one past the last covered row and column, the same arithmetic as
				// addBarcode.
				LocInfo locInfo = this.factory.createLocInfo(col, row, col + colSpan + 1, row + rowSpan + 1);
				addRenderedImage(render.getParent(), image, locInfo, link);
			}					
		}
	}
		
	/**
	 * Joins the list texts with newline characters and no trailing newline into one label.
	 * Example: ["a", "b", "c"] becomes "a\nb\nc"; an empty list gives an empty label.
	 */
	private void addList( RenderList renderList, int row, int col, int rowSpan, int colSpan, CellStyle cs, HyperLink link) throws DocumentException
	{
        Vector vec = renderList.getTexts();
        String text = "";
		int len = vec.size();
		String tmpStr;
		
		for(int i = 0; i < len; ++i)
		{
			tmpStr = (String)vec.get(i);
			if( i != len - 1 )
			{
				tmpStr += '\n';
			}
			text += tmpStr;
		}
        LabelCell blankCell = this.factory.createLabelCell(row, col);
		blankCell.setCellStyle(cs);
		blankCell.setValue(text);
		blankCell.setColSpan(colSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);

		addCellWithLink(blankCell, link);
	}

	/**
	 * Writes a field as a text label, cutting it to this page piece's lines when it was split, and
	 * for fields inside a paragraph using the render's first line of text.
	 */
	private void addTextField(DSField aField,
							  int row,
							  int col,
							  int rowSpan,
							  int colSpan,
							  HyperLink link) throws DocumentException {
        int[][] lineBreakPos = aField.getLineBreakPos();
		String text = aField.toString();
		// Same line selection as in addDbField, except that here the negative end-line check
		// applies only to text longer than 50 characters.
		if (lineBreakPos != null) {
			text = Painter.adjustString(text);
               int objType = aField.getObjectType();
               int startLine = aField.getStartLine();
               int endLine = aField.getEndLine();
               // For type 257 the selection runs only when startLine is within range and endLine
               // is not negative; otherwise the whole adjusted text is kept.
               if (objType == 257) {
                    if (startLine >= 0 && startLine < lineBreakPos.length && endLine >= 0) {
                    	
						int endLine_tmp = Math.min( lineBreakPos.length - 1, endLine ) < 0? 0:Math.min( lineBreakPos.length - 1, endLine );
                    	text = text.substring(lineBreakPos[startLine][0], lineBreakPos[endLine_tmp][0] + lineBreakPos[endLine_tmp][1]);
					}
               } else {
                    if (text.length() > 50) {
                         if( endLine < 0 ){
                             JRLog.error(2, 2401524, new Object[]{ Integer.toString( text.length() ), Integer.toString( endLine ) });
                               return;
                         }
                    	int endLine_tmp = Math.min(lineBreakPos.length-1, endLine) < 0? 0:Math.min(lineBreakPos.length-1, endLine);
                    	text = text.substring(lineBreakPos[startLine][0], lineBreakPos[endLine_tmp][0] + lineBreakPos[endLine_tmp][1]);
                    }else if (aField.getStartLine() > 0) 
                         return;
               }
		}
		
   // Inside a paragraph the render's first laid-out line replaces the text computed above, when
   // the render has a line list.
   if( aField.getParent() instanceof DSParagraph )
   {
	Render render = aField.getRender();
	if( render instanceof RenderText )
	{
		Vector v = (( RenderText )render).getVLines();
	    if( null != v )		
	    		text = (String)v.get(0);
	   }
	 }		
	
		CellStyle cs = createStyle(aField);
		
        LabelCell blankCell = this.factory.createLabelCell(row, col);
		blankCell.setCellStyle(cs);

		blankCell.setValue(text);

		blankCell.setColSpan(colSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);

		addCellWithLink(blankCell, link);
	}	
		
	/**
	 * Writes a container as a label holding its sheet or link name, with an in-workbook link when
	 * the owner has a bookmark for it. This link is set on the cell directly, not passed through
	 * addReportLink.
	 */
	private void addContainer(DSContainer obj, int row, int col, int rowSpan, int colSpan) throws DocumentException
	{
		// The owner's link name wins; the SheetName property is the fallback.
		String sheetName = exportType.takeLinkName(obj);
		if( sheetName == null ){
			sheetName =  obj.getPropertyByName("SheetName").toString();		
		}
	    String bookMark = exportType.takeLinkString(obj);
		
		HyperLink link = null;
		// Link type 8 marks a link inside the exported workbook.
		if( bookMark != null ){
            link = this.factory.createHyperLink(bookMark, null, 8);
		}
		
        LabelCell blankCell = this.factory.createLabelCell(row, col);
		blankCell.setValue(sheetName);
		blankCell.setColSpan(colSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);
        CellStyle cs = this.factory.createCellStyle();
		blankCell.setCellStyle(cs);
        if(link != null){
			blankCell.setHyperLink(link);
		}
		sheet.addCell(blankCell);
	}

	/**
	 * Writes a user-defined object: the render class named by UDORenderName is loaded and created.
	 * Hyperlink results become a label or icon image with a URL link, and other objects are
	 * painted into an image the size of their bounds. Failures are logged and reported to the
	 * owner's listeners, never thrown, except interruption.
	 */
	private void addUdoResult(JRVisiableResult obj, int row, int col, int rowSpan, int colSpan) throws IOException {
        String url = "";
        try {
            DynamicClassManager dcm = DynamicClassManager.getInstance();

            String udoRenderName = (String)obj.getPropertyByName("UDORenderName").getObject();
            Class c = dcm.getClass(udoRenderName);
            JRObjectRender render = (JRObjectRender)c.newInstance();

            if (render != null) {
				render.setProperty(obj);
				
				HyperLink link = null;
                // Only the first of the object's hyperlinks is used.
                if ((Object)obj instanceof JHyperLinkRslt) {
                    String linkString = ((HtmlGeneratable)obj).getHyperLinks()[0];
                    boolean isLink = ((Boolean)obj.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
                    Image icon = null;
					icon = (Image)obj.getPropertyByName("displayImage").getObject();
					// Without a display image the result is written as a label showing
					// displayValue, linked only when linking is enabled and the link text is not
					// empty; the tooltip is attached when the object has one.
					if (icon == null) {
                        String disStr = (String)obj.getPropertyByName("displayValue").getObject();						

                    CellStyle cs = createStyle(obj);
                LabelCell hyperLinkCell = this.factory.createLabelCell(row, col);
                    hyperLinkCell.setCellStyle(cs);

                    hyperLinkCell.setValue(disStr);
                    hyperLinkCell.setColSpan(colSpan + 1);
                    hyperLinkCell.setRowSpan(rowSpan + 1);
                    
                    if (isLink && linkString != null && linkString.length() > 0) {
                        Propertiable tooltipProperty = obj.getPropertyByName("toolTipText");
                        String toolTipText = null;
                        if (tooltipProperty != null) {
                            toolTipText = (String)tooltipProperty.getObject();
                        }
                        link = this.factory.createHyperLink(linkString, toolTipText, 3);
					}
					addCellWithLink(hyperLinkCell, link);
					} else {
                        // With a display image, the icon is written as an image, linked only when
                        // linking is enabled.
                        if (linkString != null && linkString.length() > 0) {
                            link = isLink ? this.factory.createHyperLink(linkString, null, 3) : null;
                        }
						addImageCell(icon, row, col, rowSpan, colSpan,link );	 //image is with link
                    }
                } else {
                // The url property, when present, becomes a type-3 link on the painted image.
                if (obj.getPropertyByName("url") != null) {
                    url = (String)obj.getPropertyByName("url").getObject();
					}											
					
                    resolveHyperLink(obj);
					
					Rectangle rect = obj.getBounds();
					((Component)render).setBounds(rect);
					// The image has an alpha channel and is clipped to the object's bounds, so
					// painting outside them does not show.
					Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);

					Graphics g = image.getGraphics();
					try {
						g.setClip(0, 0, rect.width, rect.height);
						((Component)render).paint(g);
                    } catch ( JRInterruptedException ie ) {
                   	 	 throw ie;
                    } 
                    catch (Exception ex) {
						// A painting failure is reported to listeners with code 0 and the partly
						// painted image is still written.
						if(JRLog.isError(2))
							JRLog.error(2, 2405100);
						if (exportType.getListeners() != null) {
							for( int i=0; i<exportType.getListeners().length; i++ )
								exportType.getListeners()[i].noteError(Thread.currentThread(), ex, 0, "");
						}
					} finally {
						g.dispose();
					}
                    HyperLink udoLink = null;
					if( url != null && url.length() > 0 )
                        udoLink = this.factory.createHyperLink(url, null, 3);
					addImageCell(image, row, col, rowSpan, colSpan, udoLink);
				}	
            }
        } catch ( JRInterruptedException ie ) {
            throw ie;
        } catch (Exception e) {
            // Failures outside painting, such as a class that cannot be loaded or created, are
            // reported to listeners with code 1 and nothing is written.
            if(JRLog.isError(2)) {
                JRLog.error(2, 2405100, e);
            }
            if (exportType.getListeners() != null) {
            	for( int i=0; i<exportType.getListeners().length; i++ )
					exportType.getListeners()[i].noteError(Thread.currentThread(), e, 1, "");
            }
        }
    }

	/**
	 * Builds the style for fields and UDO results: alignment, colors, font and pattern, then
	 * borders except for hyperlink results, then word wrap using this maker's mode.
	 */
	CellStyle createStyle(JRVisiableResult obj) {
        CellStyle cs = this.factory.createCellStyle();
		setAlignment(obj, cs);
		applyStyle(obj, cs);
		if(!((Object)obj instanceof JHyperLinkRslt)){
			applyBorderLines(obj, cs);
		}
		applyWordWrap(obj, this.wrapMode,cs);
		return cs;
	}
	
	/**
	 * Builds the style for paragraph text: colors and font come from applyColors and borders from
	 * applyBorders.
	 */
	private CellStyle buildTextStyle (JRVisiableResult obj) {
        CellStyle cs = this.factory.createCellStyle();
		setAlignment(obj, cs);
		applyColors(obj, cs);
		applyBorders(obj, cs);
		// Mode 1 is passed, so paragraph text styles never wrap, whatever mode the maker is set
		// to.
		applyWordWrap(obj, 1, cs);
		return cs;
	}
		
	/**
	 * Maps the report alignment to Excel codes: 1→3, 2→2, 3→5, and anything else, including 0, to
	 * 1.
	 */
	private void setHorizontalAlignment (CellStyle cs, int jAlign) {
		int eAlign = 1;
		
		switch (jAlign) {
			case 1 :
				eAlign = 3;
				break;
			case 2 :
				eAlign = 2;
				break;
			case 3 :
				eAlign = 5;
				break;
			default :
                eAlign = 1;
				break;
		}

		cs.setHAlignment(eAlign);		
	}

	/**
	 * Sets horizontal and vertical alignment. Vertical alignment comes from the VerticalAlignment
	 * property for ordinary objects and from the paragraph template's Spacing_type for paragraph
	 * text.
	 */
	private void setAlignment(JRVisiableResult obj, CellStyle cs){
        int jAlign = CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");
		setHorizontalAlignment(cs, jAlign);

        // The code 65487 is the default when no other case applies.
        int vAlign = 65487;
		if(!(obj instanceof DSParagraphText)){
            int alignment = CCUtil.getIntPropertyByName(obj, "VerticalAlignment");

			switch(alignment){
				case 0:
                        vAlign = 16;
					break;
				case 2:
                        vAlign = 32;
					break;
                default:
                        vAlign = 65487;
			}
			// A field inside a paragraph whose template Spacing_type is false gets code 32,
			// whatever its own vertical alignment.
			if(obj.getParent() instanceof DSParagraph
				&& (!((Boolean)((DSParagraph)obj.getParent()).getTemplate().getPropertyByName("Spacing_type").getObject()).booleanValue()))
                    vAlign = 32;
		}
        else if (obj instanceof DSParagraphText){
			// The parent of paragraph text is cast to DSParagraph without a check, so paragraph
			// text is expected to sit in a paragraph.
			boolean bool = ((Boolean)((DSParagraph)obj.getParent()).getTemplate().getPropertyByName("Spacing_type").getObject()).booleanValue();
            if (bool) 
                vAlign = 65487;  
             else
                vAlign = 32;					
		}
        cs.setVAlignment(vAlign);
	}
		
	/**
	 * Builds colors and font for paragraph text; other objects leave all four colors null, which
	 * gives an empty fill, black borders and a null font color.
	 */
	private void applyColors(JRVisiableResult obj, CellStyle cs){
        Color[] colors = new Color[4];
		if(obj instanceof DSParagraphText)
            colors = excelColor.getParaTextColor((DSParagraphText)obj);
        Color foreground = colors[0];
        Color background = colors[1];
        Color color = colors[2];

		cs.setFillPattern(this.factory.createCellPattern(background));

        // A missing border color falls back to black on all four sides.
        java.awt.Color borderColor = color == null ? Color.BLACK : color;
		cs.setBorderColorBottom(borderColor);
		cs.setBorderColorTop(borderColor);
		cs.setBorderColorLeft(borderColor);
		cs.setBorderColorRight(borderColor);
		
        String fontName = CCUtil.getStringPropertyByName( obj, "FontFace" );
        boolean justfyFontBold = CCUtil.getBooleanPropertyByName( obj, "Bold" );
        boolean justfyFontItalic = CCUtil.getBooleanPropertyByName( obj, "Italic" );

		// The cache maps the face, bold and italic to the font family and weights used in Excel.
		ExcelFontInfo fontInfo = 
			this.cache.getExcelFontInfo( 
				fontName, justfyFontBold, justfyFontItalic );

        int fontSize = CCUtil.getIntPropertyByName( obj, "FontSize");

        double inPoints = toPoints(fontSize);

        ExcelFont font = this.factory.createFont( fontInfo.getFontFamily(), inPoints);
		font.setFontColor(foreground);
		font.setIsBold(fontInfo.isBold());
		font.setIsItalic(fontInfo.isItalic());

		//	  Excel Exporting supports super/sub-script
		if(obj instanceof DSParagraphText){
            // Only the values 1 and 2 are passed on as superscript or subscript; other values
            // leave the font normal.
            int superSubScript = CCUtil.getIntPropertyByName(obj, "SupersubScript");
			if(superSubScript == 1)
                font.setSuperSubScript((short) 1);
			else if(superSubScript == 2)
                font.setSuperSubScript((short) 2);
		}
		font.setIsStruckout(CCUtil.getBooleanPropertyByName(obj, "StrikeOut"));
		boolean isUnderline = CCUtil.getBooleanPropertyByName(obj, "Underline");
		// Underline style codes 0→0, 1 and 8→1, 2 and 16→2, any other→1; when Underline is off the
		// style is not read.
		if (isUnderline) {
            int underLineStyle = CCUtil.getIntPropertyByName(obj, "UnderlineStyle");
			switch(underLineStyle){
					case 0:
                    font.setUnderline((byte) 0);
						break;
					case 1:
					case 8:
                    font.setUnderline((byte) 1);
						break;
					case 2:	
					case 16:
                    font.setUnderline((byte) 2);
						break;
					default:
                    font.setUnderline((byte) 1);
						break;
				}
		}
		
		cs.setFont(font);
	}
	
	/**
	 * Fills pattern, border colors and font for fields, crosstab fields, paragraph text and UDO
	 * results. Property names for font face, bold, italic and size come from ExcelToolkit per
	 * object type, and hyperlink results are read directly through getPropertyByName.
	 */
	private void applyStyle(JRVisiableResult obj, CellStyle cs){
		// Only DSField objects read a pattern style; all other objects use pattern 1 with their
		// background color.
		int pattern = 1;
		Color[] colors;
		
        String udoPropertyName = "";
		if(obj instanceof DSField){
			if(obj instanceof DSCTField)
                colors = excelColor.getCrosstabFieldColor( (DSCTField)obj );
			else
                colors = excelColor.getFieldColor((DSField)obj);
            pattern = this.toPatternStyle(CCUtil.getIntPropertyByName(obj, "PatternStyle"));
		}else if(obj instanceof DSParagraphText){
            colors = excelColor.getParaTextColor((DSParagraphText)obj);
        }else{
            colors = excelColor.getUDOColor(obj);
        }

        // Color array slots: 0 foreground, 1 background, 2 border, 3 pattern color.
        Color foreground = colors[0];
        Color background = colors[1];
        Color color = colors[2];

		cs.setFillPattern(this.factory.createCellPattern(pattern, colors[3], background ));
		
        java.awt.Color borderColor = color == null ? Color.BLACK : color;
		cs.setBorderColorBottom(borderColor);
		cs.setBorderColorTop(borderColor);
		cs.setBorderColorLeft(borderColor);
		cs.setBorderColorRight(borderColor);
		
        String fontName = "";
		udoPropertyName = ExcelToolkit.getFontFacePropertyNamebyObject(obj);
		if((Object)obj instanceof JHyperLinkRslt)
			fontName = (String)((JHyperLinkRslt)(Object)obj).getPropertyByName(udoPropertyName).getObject();
		else
            fontName = CCUtil.getStringPropertyByName( obj, udoPropertyName );
		
        boolean justfyFontBold = false;
		udoPropertyName = ExcelToolkit.getFontBoldPropertyNamebyObject(obj);
		if((Object)obj instanceof JHyperLinkRslt)
			justfyFontBold = ((Boolean)((JHyperLinkRslt)(Object)obj).getPropertyByName(udoPropertyName).getObject()).booleanValue();
		else
            justfyFontBold = CCUtil.getBooleanPropertyByName(obj, udoPropertyName);
		
        boolean justfyFontItalic = false;
		udoPropertyName = ExcelToolkit.getFontItalicPropertyNamebyObject( obj );
		if((Object)obj instanceof JHyperLinkRslt)
			justfyFontItalic = ((Boolean)((JHyperLinkRslt)(Object)obj).getPropertyByName(udoPropertyName).getObject()).booleanValue();
		else
			justfyFontItalic = CCUtil.getBooleanPropertyByName(obj, udoPropertyName);
		
		ExcelFontInfo fontInfo = 
			this.cache.getExcelFontInfo(fontName, justfyFontBold, justfyFontItalic);

        int fontSize = 0;
		udoPropertyName = ExcelToolkit.getFontSizePropertyNamebyObject(obj);
		// A hyperlink result's font size is parsed from the property's text, so a non-numeric
		// value throws here.
		if((Object)obj instanceof JHyperLinkRslt)
			fontSize = Short.parseShort(((JHyperLinkRslt)(Object)obj).getPropertyByName(udoPropertyName).getObject().toString());
		else
			fontSize = (short)CCUtil.getIntPropertyByName(obj, udoPropertyName);
		
        double inPoints = toPoints(fontSize);

        ExcelFont font = this.factory.createFont(fontInfo.getFontFamily(), inPoints);
		font.setFontColor(foreground);
		font.setIsBold(fontInfo.isBold());
		font.setIsItalic(fontInfo.isItalic());

        // Strike-out, underline and shadow come from the object's own properties, except for
        // hyperlink results, which are underlined only when linking to Excel is enabled.
        if(!((Object)obj instanceof JHyperLinkRslt)){
			font.setIsStruckout(CCUtil.getBooleanPropertyByName(obj, "StrikeOut"));

			boolean isUnderline = CCUtil.getBooleanPropertyByName(obj, "Underline");
			if (isUnderline) {
                font.setUnderline((byte) 1);
			}

			font.setIsShadow(CCUtil.getBooleanPropertyByName(obj, "Shadow"));
		}else{
			if(CCUtil.getBooleanPropertyByName(obj, "EnableHyperlinkOnExcel")) 
                font.setUnderline((byte) 1);
		}
		
		cs.setFont(font);
	}
	
	/**
	 * Paragraph text gets the same cached border style on all four sides; other objects get one
	 * style per side from BorderWidth and the side's line style.
	 */
	private void applyBorders(JRVisiableResult obj, CellStyle cs){
        if (obj instanceof DSParagraphText) {
			// The width 10 and line style 0 are fixed for paragraph text.
			short borderStyle = this.cache.getExcelBorderStyle(10, 0);
			cs.setBorderTop(borderStyle);
			cs.setBorderLeft(borderStyle);
			cs.setBorderBottom(borderStyle);
			cs.setBorderRight(borderStyle);
        }
        else {
            int borderWidth = CCUtil.getIntPropertyByName(obj, "BorderWidth");
            // BorderWidth is converted to twips, 1440 per inch; for example a quarter inch gives
            // 360.
            short borderPixel = (short)(Unit.convertUnitToInch(borderWidth)*1440);

            int[] borderLineStyles = new int[4];
			for(int i = 0; i < 4; ++i)
                borderLineStyles[i] = CCUtil.getIntPropertyByName(obj, BORDERLINENAME[i]);

            short[] sis = new short[4];
			for(int i = 0; i < 4; ++i)
				sis[i] = this.cache.getExcelBorderStyle(borderPixel, borderLineStyles[i]);

			cs.setBorderTop(sis[0]);
			cs.setBorderLeft(sis[1]);
			cs.setBorderBottom(sis[2]);
			cs.setBorderRight(sis[3]);
		}
	}
	
	/**
	 * Per-side border styles from the border width in twips and each side's line property, as used
	 * by createStyle.
	 */
	private void applyBorderLines(JRVisiableResult obj, CellStyle cs){
        int borderWidth = CCUtil.getIntPropertyByName(obj, "BorderWidth");
        // Example: a width of one twentieth of an inch gives 72 twips, the size given to the cache
        // with each side's line style.
        short borderPixel = (short)(Unit.convertUnitToInch(borderWidth)*1440);

        int[] borderLineStyles = new int[4];
		for(int i = 0; i < 4; ++i)
            borderLineStyles[i] = CCUtil.getIntPropertyByName(obj, BORDERLINENAME[i]);

        short[] sis = new short[4];
		for(int i = 0; i < 4; ++i){
			sis[i] = this.cache.getExcelBorderStyle(borderPixel, borderLineStyles[i]);
			// crosstab fields always get at least a single border
			if(obj instanceof DSCTField)
				if(sis[i] == 0)
					sis[i] = 1;
		}

		cs.setBorderTop(sis[0]);
		cs.setBorderLeft(sis[1]);
		cs.setBorderBottom(sis[2]);
		cs.setBorderRight(sis[3]);
	}
	
	/**
	 * Resolves word wrap: mode 0 reads the object's own property ("WordWrap", or "wordWrap" for
	 * hyperlink results), 1 turns it off and 2 on; only a true result is written to the style, so
	 * false leaves it unset.
	 */
	private void applyWordWrap(JRVisiableResult obj, int wrapMode, CellStyle cs){
        boolean wordWrap = false;
		if(wrapMode == 0){
			if(!((Object)obj instanceof JHyperLinkRslt))
				wordWrap = CCUtil.getBooleanPropertyByName(obj, "WordWrap");
			else{
				if((Object)obj instanceof JHyperLinkRslt)
					wordWrap = CCUtil.getBooleanPropertyByName(obj, "wordWrap");
				else
					wordWrap = false;
			}
        } else if (wrapMode == 1) {
			wordWrap = false;
        } else if (wrapMode == 2) {
			wordWrap = true;
        }

        if (wordWrap)
        cs.setIsWordWrap(wordWrap);
    }
	
	/**
	 * Reads a picture from its record's binary column and writes it as a bordered image. Media
	 * types 0 and 4 are decoded by the AWT toolkit and 1 as BMP; a null column, null bytes or any
	 * other type gives no image and nothing is written.
	 */
	private void addPicture(DSPicture obj, int row, int col, int rowSpan, int colSpan, HyperLink link) throws DocumentException {
        String photoColumn = CCUtil.getStringPropertyByName( obj, "ColumnName");
		// The ColumnName property names the record cell holding the picture bytes.
		DbBinary dbBinary = (DbBinary)obj.getRecord().getCell(photoColumn);

		Image image = null;

		if (!dbBinary.isNull()) {
			byte[] picBuffer = dbBinary.get();
			int mediaType = ((Integer)obj.getPropertyByName("MediaType").getObject()).intValue();
				if (picBuffer != null) {
				// media type 2: detect the format from the picture bytes
				if (mediaType == 2)
						mediaType = PictureFileFormatDetector.getPictureFileType(picBuffer);

				switch (mediaType) {
					case 0 :
					case 4 :
						image = Toolkit.getDefaultToolkit().createImage(picBuffer);
						break;
						
					case 1 :
                    BitmapReader bitmapReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(picBuffer)));
						if (bitmapReader != null) {
							image = Toolkit.getDefaultToolkit().createImage(bitmapReader.getMemImgSrc());
						}
						break;
					
					default:
				}
			}
		}
		
        // BorderWidth in points becomes the image border's width.
        double border = toPoints(CCUtil.getIntPropertyByName(obj, "BorderWidth"));
		int[] borders = new int[4];
		int border_width = 0;
		// The first side with a positive line style, in top, left, bottom, right order, decides
		// the border style for the whole image.
		for (int i = 0; i < 4; i++) {
			borders[i] = CCUtil.getIntPropertyByName(obj, BORDERLINENAME[i]);
			if (borders[i] > 0) {
				border_width = borders[i];
				break;
			}
        }
        // -1 means no border color; it is replaced only when a side has a line and BorderColor is
        // set.
        int border_color = -1;
        if (image != null) {
			if (border_width > 0) {
                Color borderColor = CCUtil.getColorPropertyByName(obj, "BorderColor");
				if (borderColor != null)
                    border_color = ExcelColor.calculateColor(borderColor);
			}
            byte lineStyle = 0;
			// Line styles 1→0, 2→7, 3→2, 4→9; no line leaves 0.
			switch (border_width) {
				case 1 :
                    lineStyle = 0;
					break;
				case 2 :
                    lineStyle = 7;
					break;
				case 3 :
                    lineStyle = 2;
					break;
				case 4 :
                    lineStyle = 9;
					break;
			}             
            addBorderedImage(image, row, col, rowSpan, colSpan, lineStyle, border_color, border, link);
		}
	}

	/**
	 * Type-8 links point inside the exported workbook, so the cell is handed to the owner with the
	 * sheet name to be linked and added later; other cells get their link, if any, and are added
	 * now.
	 */
	private void addCellWithLink(jet.export.excel.api.ExcelCell blankCell, HyperLink link) throws DocumentException {
        if(link != null && link.getType() == 8) {
            exportType.addReportLink( this.getCurrentSheetName(), link.getLinkString(), blankCell);
        } else {
            if (link != null) 
                    blankCell.setHyperLink(link);
                sheet.addCell(blankCell);
            }
    }

	/**
	 * Anchors an image over a span given as extra cells; a null image writes nothing. Example: row
	 * 2, col 1, rowSpan 0, colSpan 2 anchor from column 1, row 2 to column 4, row 3.
	 */
	private void addImageCell(Image image, int row, int col, int rowSpan, int colSpan, HyperLink link)	throws DocumentException {
		rowSpan++;
		colSpan++;
		ExcelImageInfo itemImage;
		if (image != null) {
            itemImage = this.factory.createImageInfo( image);
            LocInfo loc = this.factory.createLocInfo( col, row, col + colSpan, row + rowSpan);
 
            if (link != null && link.getType() == 8){
                exportType.addReportLink(this.getCurrentSheetName(), link.getLinkString(), itemImage, loc);
            }else{
                if (link != null) {
                    itemImage.setLink(link);
                }
                sheet.addImage(itemImage, loc);
            }
		}							
	}

	/**
	 * Places an image at a ready-made anchor with the same link handling as addCellWithLink; a
	 * null image writes nothing.
	 */
	private void addImageToSheet(Image image, LocInfo handle, HyperLink link) throws DocumentException {
		if (image != null) {
            ExcelImageInfo itemImage = this.factory.createImageInfo( image);
            if(link != null && link.getType() == 8){
                exportType.addReportLink(this.getCurrentSheetName(), link.getLinkString(), itemImage, handle);
            }else{
				if(link != null)
					itemImage.setLink(link);
                sheet.addImage(itemImage, handle);
			}
		}
	}

	/**
	 * Writes a chart as a native Excel chart; when the writer reports an error, its error image is
	 * placed instead at the same anchor.
	 */
	private void addChartPlatform(DSChartPlatform chartPlatform, LocInfo locInfo) throws DocumentException {
        ExcelChartWriter exportToChart = new ExcelChartWriter(this.factory.getChartFactory(), this.cache);
        exportToChart.createChartInfo( chartPlatform );
		if (exportToChart.isError()) {
            addImageToSheet(exportToChart.getErrorImage(), locInfo, null);
		} else {            
            ChartInfo v8Chart = exportToChart.getChartInfo();
            sheet.addChart(v8Chart, locInfo);
		}
	}

    /**
     * Draws a color-fill picture through the image engine and writes it; a null image writes
     * nothing.
     */
    private void addColorFillPicture(DSPicture renderPicture, LocInfo locInfo, HyperLink link) throws IOException {
		Image backImage = this.imageEngine.getImage( true, false, renderPicture ).getImage();		
        if( backImage == null ){
			return;
		}
        this.addRenderedImage(renderPicture, backImage, locInfo, link);
    }

	/**
	 * Draws the map to an image and places it at the anchor; a null image writes nothing.
	 */
	private void addMap(DSMap renderMap, LocInfo locInfo, HyperLink link) throws DocumentException {
        JReportMap reportMap = new JReportMap();
        Image image = reportMap.getMapImage(renderMap);
        addImageToSheet(image, locInfo, link);
    }

    /**
     * Draws the map through the map component and places it when an image was produced.
     */
    private void addGoogleMap(DSGMap renderGMap, LocInfo locInfo, HyperLink link) throws DocumentException {
        JReportGoogleMap reportGMap = new JReportGoogleMap();
        Image image = reportGMap.getMapImage(renderGMap);
        if (image != null) {
            addImageToSheet(image, locInfo, link);
        }
    }
    
	/**
	 * Writes an image for a report object; a null image writes nothing.
	 */
	private void addRenderedImage(JRVisiableResult render, Image aImage, LocInfo locInfo, HyperLink link) {
        if (aImage == null) {
            return;
		}
        
        // cut the image to the height of the enclosing container
        if (render.getParent() instanceof DSContainer) {
		Rectangle rect = ((DSContainer)render.getParent()).getBounds();
			if (aImage.getHeight(null) > rect.getHeight()) {
                // The cropped copy keeps the full width and the top part of the picture, and is
                // RGB, so transparency is lost.
                BufferedImage newImage = new BufferedImage(aImage.getWidth(null), (int)rect.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = newImage.getGraphics();
                g.drawImage(aImage, 0, 0, null);             
                g.dispose();
                
                aImage = newImage;
			}
		}

		writeImage(aImage, locInfo, link);
	}

	/**
	 * Places an image with the usual link handling; failures are logged instead of thrown, apart
	 * from interruption, so one bad image does not stop the export.
	 */
	protected void writeImage(Image image, LocInfo locInfo, HyperLink link) {
		ExcelImageInfo itemImage = null;
		try {
			itemImage = this.factory.createImageInfo(image);
            if(link != null && link.getType() == 8){
				this.exportType.addReportLink(this.getCurrentSheetName(), link.getLinkString(), itemImage, locInfo);
            }else{
				if(link != null)
					itemImage.setLink(link);
                sheet.addImage(itemImage, locInfo);
			}
		} catch ( JRInterruptedException ie ) {
			throw ie;
		}		
        catch(Exception e){
            if(JRLog.isError(2)){
				JRLog.error(2, 2405108, e);
			}
		}
	}

	/**
	 * Adds a shape at the anchor when buildShapeInfo produces one; for unsupported shape types
	 * nothing is written.
	 */
	private void addShapeObject(DSShape obj, LocInfo locInfo) throws DocumentException {
        ExcelShapeInfo itemShape = buildShapeInfo(obj);

        if (itemShape != null) {
            sheet.addShape(itemShape, locInfo);
        }
	}

    /**
     * Converts a report shape into an Excel shape with line style, width, color, fill and corner
     * rounding. Returns null when the object type lacks bit 0x10 or is 18.
     */
    private ExcelShapeInfo buildShapeInfo(DSShape obj) {
        ExcelShapeInfo shapeInfo = null;
        int shapeType = obj.getObjectType();
		if ((shapeType & 0x10) != 0x10 || shapeType == 18 )
			return shapeInfo;

        int type = 1;

        int lineStyle = 0;

        Color color = null;
        Color background = null;
        double borderWidth = 0;
        int borderStyle = 0;
		
		// object type 22 is drawn as a line, the others have a border and a background
		if (shapeType != 22) {
                color = CCUtil.getColorPropertyByName(obj, "BorderColor");
                background = CCUtil.getColorPropertyByName(obj, "Background");
                borderWidth = toPoints(CCUtil.getIntPropertyByName(obj, "BorderWidth"));
                borderStyle = CCUtil.getIntPropertyByName(obj, "BorderStyle");
		} else {
                color = CCUtil.getColorPropertyByName(obj, "LineColor");
                borderWidth = toPoints(CCUtil.getIntPropertyByName(obj, "LineWidth"));
                borderStyle = CCUtil.getIntPropertyByName(obj, "LineStyle");
		}
		
		// Object types 19→3, 20→30, 23→2; other types, including 22, keep shape type 1.
		switch(shapeType){
			case 19:
				type = 3;
					break;
			case 20:
				type = 30;
					break;
			case 23:
				type = 2;
					break;
			default:
        }
		
		// Border styles 2→6, 3→2, 4→8; anything else keeps line style 0.
		switch(borderStyle){
			case 2:
                lineStyle = 6;
					break;
			case 3:
                lineStyle = 2;
					break;
			case 4:
                lineStyle = 8;
					break;
			default:
        }
		
        LineStyle lineItem = this.factory.createLineStyle( lineStyle);
        // Border style 0 gives the outline no color; otherwise a missing color falls back to
        // black.
        if(borderStyle == 0)
            lineItem.setColor( null);
        else
            lineItem.setColor( color == null? Color.BLACK : color);
		
        lineItem.setWidth(borderWidth);

        shapeInfo = this.factory.createShapeInfo( type, lineItem);

        // Lines (type 22) never read a background, so they get no fill.
        if(background != null)
            shapeInfo.setFill(this.factory.createColorFill(background));

        // Type 20 gets its corner size from CornerFactor, converted to points.
        if(shapeType == 20)
            shapeInfo.setRoundBoxCorner(toPoints(CCUtil.getIntPropertyByName(obj, "CornerFactor")));
        return shapeInfo;
    }

	/**
	 * Anchors an image over a span given as extra cells and sets its border; color -1 means no
	 * border color, and width is in points.
	 */
	private void addBorderedImage(Image image, int row, int col, int rowSpan, int colSpan,
			byte style, int color, double width, HyperLink link) throws DocumentException {		
		if (null != image){
			
			rowSpan++;
			colSpan++;
			LocInfo locInfo = this.factory.createLocInfo(col, row, col + colSpan, row + rowSpan);
            ExcelImageInfo itemImage = this.factory.createImageInfo( image);		
			LineStyle lineItem = this.factory.createLineStyle(style);
			// The color is an int packed by ExcelColor.calculateColor and is rebuilt as an AWT
			// color.
			if(color == -1)
                lineItem.setColor(null);
            else
				lineItem.setColor(new Color(color));

			lineItem.setWidth(width);
			itemImage.setBorderStyle(lineItem);

			if(link != null && link.getType() == 8){
				exportType.addReportLink(getCurrentSheetName(), link.getLinkString(), itemImage, locInfo);
			} else {
				if(link != null) {
					itemImage.setLink(link);
                }
				sheet.addImage(itemImage, locInfo);
			}
		}
    }

	/**
	 * True while the current sheet has received no cells; close saves the sheet only when this is
	 * false.
	 */
	private boolean sheetHasCells = true;
	/**
	 * Chart infos set by setCharts and placed by flushCharts at the end of each addCells call;
	 * null means none.
	 */
	private List chartInfos;

	/**
	 * Creates the sheet under the current name and applies page setup, the shared window options
	 * and the stored column widths in points. Both flags are reset, so close will not save this
	 * sheet until it receives cells.
	 */
	private void openSheet() throws DocumentException {
		sheet = this.factory.createSheet(sheetName);
		sheetHasCells = true;
		sheetAdded = true;
	
		if(pageSetup != null) {
			sheet.setPageInfo(pageSetup);
        }

        if (windowsOptions != null) {
            sheet.setWindowsOption(windowsOptions);
                }

        // Column widths are applied from column 0 in order.
        if( columnWidths != null ){
		        int length = columnWidths.length;
		        for (int i = 0; i < length;i++) {
			        sheet.setColWidth((short) i, toPoints(columnWidths[i]));
		        }
        }
	}
	
	/**
	 * Saving only adds the sheet to the workbook, so sheets appear in the order they are saved.
	 */
	private void saveSheet(ExcelWorkSheet sheet) throws DocumentException {
		addSheetToBook(sheet);
	}

	protected void addSheetToBook(ExcelWorkSheet sheet)	throws DocumentException {
		this.factory.getWorkBook().addSheet(sheet);
	}

    /**
     * Builds an image anchor from the image cell's start and end cells, converting each positive
     * edge offset to whole points. It reads columnWidths and rowHeights, so both must be set
     * first.
     */
    protected LocInfo genLocInfoByICell(ExcelImageCell imgCell, int startRow) {
        int maxColOccurred = columnWidths.length - 1;
        int maxRowOccurred = rowHeights.length - 1;
		int leftOffSet = 0;
        // Offsets of zero or less leave that edge's offset at 0.
        if (imgCell.getStartColOffset() > 0) {
            leftOffSet = (int)toPoints(imgCell.getStartColOffset());
        }
		
		int topOffSet = 0;
        if (imgCell.getStartRowOffset() > 0) {
            topOffSet = (int)toPoints(imgCell.getStartRowOffset());
		}
		
		int rightOffset = 0;
        if (imgCell.getEndColOffset() > 0) {
            rightOffset = (int)toPoints(imgCell.getEndColOffset());
        }
		
		int bottomOffset = 0;
        if (imgCell.getEndRowOffset() > 0) {
            bottomOffset = (int)toPoints(imgCell.getEndRowOffset());		
        }

        // Positions are taken as given, with no shift by startRow.
        LocInfo loc = this.factory.createLocInfo(imgCell.getStartCol(), imgCell.getStartRow(), imgCell.getEndCol(), imgCell.getEndRow());
		loc.setLeftOffset(leftOffSet);
		loc.setRightOffset(rightOffset);
		loc.setTopOffset(topOffSet);
		loc.setBottomOffset(bottomOffset);		
		
		return loc;
	}

	/**
	 * Claims the grid area a cell needs and returns its size in grid cells, or 0 when nothing free
	 * is left. Grid rows are relative to startRow, while cell rows are sheet rows. When the area
	 * is taken, the cell is shrunk in place to the largest free rectangle found.
	 */
	private int computeCellRegion(byte[][] emptyCellsSignArray, ExcelCell cell, int startRow) {
        int maxColOccurred = columnWidths.length - 1;
        int maxRowOccurred = rowHeights.length - 1;

        // Example: cell row 105, startRow 100, rowSpan 1, col 2, colSpan 0 give grid rows 5 to 6
        // and column 2, an area of 2.
        int startRowNum = clampIndex(cell.row - startRow, 0, maxRowOccurred);
        int endRowNum = clampIndex(startRowNum + cell.rowSpan, 0, maxRowOccurred);
        int startColNum = clampIndex(cell.col, 0, maxColOccurred);
        int endColNum = clampIndex(cell.col + cell.colSpan, 0, maxColOccurred);
        int area = (endRowNum - startRowNum + 1) * (endColNum - startColNum + 1);

        Point a = new Point(startColNum, startRowNum);
        Point b = new Point(endColNum, endRowNum);

        // When any position in the rectangle is taken, the cell's start and spans are rewritten to
        // the free rectangle, with its row turned back into a sheet row.
        if (hasContentIn(emptyCellsSignArray, a, b)) {
            area = findLargestArea(emptyCellsSignArray, a, b, true);

			cell.col = a.x;
			cell.colSpan = b.x - a.x;
			cell.row = a.y + startRow;
			cell.rowSpan = b.y - a.y;			
                } else { 
            // A free rectangle is marked as processed so later cells in the block cannot claim it.
            markRegion(emptyCellsSignArray, a, b);
		}	
		return area;
	}

    // the bounds are not enforced, the index is returned unchanged
    private int clampIndex(int original, int lower, int upper) {
        return original;
    }

    /**
     * Tests an inclusive rectangle for taken positions: the top-left counts as taken only when it
     * is already processed, while any other position counts when it is not empty.
     */
    private boolean hasContent(byte[][] emptyCellsSignArray, int startRowNum, int startColNum, int endRowNum, int endColNum) {
        for (int i = startRowNum; i <= endRowNum; ++i) {
            for (int j = startColNum; j <= endColNum; ++j) {
                if (j == startColNum && i == startRowNum) {
                    if (emptyCellsSignArray[i][j] == ExportToXlsType1.PROCESSED_CELL) {
                        return true;
                    }
                } else if (emptyCellsSignArray[i][j] != ExportToXlsType1.EMPTY_CELL) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasContentIn(byte[][] emptyCellsSignArray, Point a, Point b) {
        return hasContent(emptyCellsSignArray, a.y, a.x, b.y, b.x);
    }

    /**
     * Finds the largest free rectangle inside a through b, sets b to its bottom-right corner and
     * marks it processed. If the top-left is not usable, it retries with the start moved one
     * column right, or one row down, and returns 0 when neither gives an area.
     */
    private int findLargestArea(byte[][] emptyCellsSignArray, Point a, Point b, boolean isForward) {
        int startRowNum = a.y;
        int startColNum = a.x;
        int endRowNum = b.y;
        int endColNum = b.x;

        int tmpEndColNum = endColNum;
        boolean isExtentValid = false;
        int maxLargestArea = 0;

        // In the first call the top-left only has to be not yet processed; in the retries it has
        // to be empty.
        if ((isForward && emptyCellsSignArray[startRowNum][startColNum] != ExportToXlsType1.PROCESSED_CELL) || 
                (!isForward && emptyCellsSignArray[startRowNum][startColNum] == ExportToXlsType1.EMPTY_CELL)) 
        {
            int col; 
            int row; 
            int area;

            // The anchor alone is a 1-cell result, so b starts at a.
            maxLargestArea = 1;
            b.setLocation(a.x, a.y);

            // Rows are scanned top to bottom and columns left to right. A taken position in the
            // first column stops all further rows, and one in another column narrows the widest
            // column later rows may use.
            for (row = startRowNum; row <= endRowNum && isExtentValid == false; ++row) {
                for (col = startColNum; col <= endColNum; ++col) {
                    if (col == startColNum && row == startRowNum) {
                        continue;
                    }

                    if (col == startColNum && emptyCellsSignArray[row][col] != ExportToXlsType1.EMPTY_CELL) {
                        isExtentValid = true;
                        break;
                    }

                    area = (row - startRowNum + 1) * (col - startColNum + 1);
                    // Example: from (0,0) in a 2×3 area where (2,0) is taken, row 0 allows columns
                    // 0 to 1; row 1 is then limited to those columns, giving an area of 4 with b
                    // at (1,1).
                    if (area > maxLargestArea && col <= tmpEndColNum) {
                        if (emptyCellsSignArray[row][col] != ExportToXlsType1.EMPTY_CELL) {
                            if ((col < tmpEndColNum)) {
                            	tmpEndColNum = col;
                            }
                            break;
                        }
   
                        // A candidate is accepted only when the whole rectangle from the anchor is
                        // free, not just its new corner.
                        if (!hasContent(emptyCellsSignArray, startRowNum, startColNum, row, col)) {
	                        maxLargestArea = area;
	                        b.setLocation(col, row);
                            continue;
                        } else {
                            break;
                        }
					}
				}
			}		
        	// The chosen rectangle is marked processed so it cannot be claimed twice.
        	emptyCellsSignArray = markProcessed(emptyCellsSignArray, startRowNum, startColNum, b.y, b.x);
        } else {
        	// A column is dropped first when that loses no more cells than dropping a row.
        	// Example: 3 rows and 4 columns compare 3×3=9 with 2×4=8, so the start moves one
        	// column right.
        	if ((endRowNum - startRowNum + 1) * (endColNum - startColNum) >= (endRowNum - startRowNum) * (endColNum - startColNum + 1)
        			&& startColNum < endColNum) {
        		a.setLocation(startColNum + 1, startRowNum);
        		maxLargestArea = findLargestArea(emptyCellsSignArray, a, b, false);
        	}
        		
        	// A row is dropped only when the column retry found nothing and more than one row
        	// remains.
        	if (maxLargestArea == 0 && startRowNum < endRowNum) {
        		a.setLocation(startColNum, startRowNum + 1);
        		maxLargestArea = findLargestArea(emptyCellsSignArray, a, b, false);        			
        	}
        }

		return maxLargestArea;
	}

    /**
     * Marks every position in the inclusive rectangle as processed.
     */
    private byte[][] markProcessed(byte[][] emptyCellsSignArray, int startRowNum, int startColNum, int endRowNum, int endColNum) {
		int i;
		int j;
		for (i = startRowNum; i <= endRowNum; ++i) {
			for (j = startColNum; j <= endColNum; ++j) {
				emptyCellsSignArray[i][j] = ExportToXlsType1.PROCESSED_CELL;
			}
        }
		return emptyCellsSignArray;
	}
	
    /**
     * Marks an inclusive rectangle given by two corner points as processed, with x as the column
     * and y as the row.
     */
    private byte[][] markRegion(byte[][] emptyCellsSignArray, Point a, Point b) {
		int i;
		int j;
		int startRowNum = a.y;
		int startColNum = a.x;
		int endRowNum = b.y;
		int endColNum = b.x;
		for(i = startRowNum; i <= endRowNum; ++i) {
			for(j = startColNum; j <= endColNum; ++j) {
				emptyCellsSignArray[i][j] = ExportToXlsType1.PROCESSED_CELL;
			}
        }
		return emptyCellsSignArray;
    }

    /**
     * Passes the cacheFile field to the owner's temporary-path cleanup.
     */
    public void clearCachFile(){
        ExportToXlsType1.deleteTemporaryPath(cacheFile);
    }
	
    /**
     * Stores the chart list for flushCharts; null clears it.
     */
    protected void setCharts(List chartInfos) {
        if(chartInfos != null){
			this.chartInfos = chartInfos;
        }else{
			this.chartInfos = null;
        }
    }
    
    /**
     * One-based index of the current sheet, advanced by openWorkBook and by every row-limit flush.
     */
    protected int getCurrentSheetN() {
    	return this.sheetIndex;
    }

	public void setCommEnumeration(CommEnumeration commEnumeration) {
		this.commEnumeration = commEnumeration;
	}

	public void setCommunicator(Communicator communicator) {
		this.communicator = communicator;
	}

	/**
	 * Clears the style cache; other state, such as the current sheet and its counters, is kept.
	 */
	public void reset() {
		styleCache.clear();
	}
}
