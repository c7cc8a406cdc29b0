/*
 * Turns a report's page stream into HTML in which each page, and each container inside it, becomes
 * an HTML table whose rows and columns come from a grid computed over the children's bounds.
 * exportToFile drives writeAllPages, which streams every page body through currentWriter into a
 * temporary file; writeHtmlFile later puts the HTML head in front of that body and the closing
 * tags after it in the real output. The grid walkers hand each occupied cell to writeResult, which
 * picks a writer by result type, and most of them send containers with children back into nested
 * tables. CSS rules are registered once per style id in _idToStyleTable, and image files once per
 * id in _imgPool.
 */
package jet.export.html;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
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
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderUtil;
import jet.export.ExpException;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.TableCellWrap;
import jet.export.util.CCUtil;
import jet.export.util.CalculatedTableMaker;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.export.util.ParentInfo;
import jet.export.util.TableCell;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.TempFile;

/*
* Exports report pages to HTML as a table layout built from the grid lines.
*/

public class HtmlTableExporter extends HtmlExporter
{
	/**
	 * Set to true only while exportNewTableWith_2008horizontal writes a table object. writeRectCSS
	 * checks it so that a cell of such a table with no background of its own takes an ancestor's
	 * background through findBackground.
	 */
	private boolean encodeHtml = false;

	public HtmlTableExporter(Communicator commu, HtmlParameter params) 
	{
		super(commu, params);
	}

	/**
	 * Runs the whole export and returns _rstFileList, to which writeImageTag adds each saved image
	 * file. An IOException goes to treatIOException, an interruption is logged and rethrown
	 * unchanged, and any other exception is wrapped in ExpException. In each case super.clear()
	 * runs before the method leaves the try block. The chart jar step and the closing trace run
	 * only when no exception escapes that block.
	 */
	public List exportToFile(String filename) throws ExpException
	{
		JRLog.indent("HTML table exporter");
		// The start time is kept so the closing trace can log the elapsed milliseconds, e.g. start
		// 1000 and end 1250 logs "250".
		long start = System.currentTimeMillis();
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5400201, new Long(start));

		_filename = filename;
		// init(true) sits outside the try, so a failure there is neither wrapped in ExpException
		// nor followed by super.clear().
		init(true);
		try
		{
			writeAllPages();
		}
		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}
		catch (JRInterruptedException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2,"htmTablet JRInterruptedException",e);
			throw e;
		}
		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131087, e);
			throw new ExpException(e);
		}
		finally
		{
			super.clear();
		}

		addChartJarIfNeeded();
		long end = System.currentTimeMillis();
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5400202, new Object[]{ new Long(end), Long.toString(end - start) });
		return _rstFileList;
	}

	/**
	 * Builds the starting stylesheet: a rule for the navigator bar class that writePageHeader
	 * uses, with thin solid borders, black top and bottom and white left and right, and the ctable
	 * rule used by each page table. The 5 KB starting capacity only sizes the buffer; later rules
	 * are added through appendCss.
	 */
	protected StringBuffer getNewCSSBuffer()
	{
		StringBuffer buf = new StringBuffer(5 * 1024);
		buf.append("\t ." + HtmlConstant.hyperlinkID + "{"
				+ "font-family: Arial, Helvetica, sans-serif;"
				+ "font-size: 12px;"+ "border-top-width: thin;"
				+ "border-right-width: thin;"
				+ "border-bottom-width: thin;"
				+ "border-left-width: thin;"
				+ "border-top-style: solid;"
				+ "border-right-style: solid;"
				+ "border-bottom-style: solid;"
				+ "border-left-style: solid;"
				+ "border-top-color: #000000;"
				+ "border-right-color: #FFFFFF;"
				+ "border-bottom-color: #000000;"
				+ "border-left-color: #FFFFFF;"
				+ "}\n");
		// The zero font size on the page table class keeps cells that hold no text from taking on
		// a text line's height, so row heights follow the grid.
		buf.append("\t .ctable{font-family:Arial;font-size:0px;}\n");
		// In Section 508 mode links get a visible hover highlight from the system colours, and
		// heading and table header tags are brought down to body text size and normal weight.
		if(_params.isSect508Html())
		{
			buf.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			buf.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return buf;
	}

	/**
	 * Writes every page body into one temporary file through currentWriter. Pages come from a
	 * CommEnumeration over the communicator; before each page the engine is asked whether to stop.
	 * In single-file mode the whole accumulated body is turned into the output once, after the
	 * last page; in multi-file mode nothing is written out at the end of this loop.
	 */
	private void writeAllPages() throws Exception
	{
		// Page bodies go to a temporary file first so writeHtmlFile can later write the head in
		// front of them and then copy the body after it.
		bodyTempFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_html").createTempFile();
		currentWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyTempFile), _encoding));
		_ce = new CommEnumeration(_commu);
		while (_ce.hasMoreElements())
		{
			DSPage page = (DSPage)_ce.nextElement();
			// The counter advances before the null check, so a null page still takes a page
			// number; writePage, the navigator, the anchors and the image file names all read this
			// count.
			_currentProcessPageCount++;
			if (page == null)
				continue;
			try
			{
				// On a stop request the temporary writer is closed and the temporary file deleted
				// before the stop exception is rethrown, so a cancelled export leaves no body file
				// behind.
				ExportUtil.checkStop(_commu);
			}
			catch (JRStopEngineException e)
			{
				try
				{
					currentWriter.close();
				}
				catch (IOException ex)
				{
					JRLog.error(2, "pipe line tempWriter", ex);
				}
				bodyTempFile.delete();
				throw e;
			}
			writePage(page, 0);
		}
		// The final count is passed along so the single output file knows how many pages it holds.
		if (!_params.IsExportToMultiFiles())
			writeHtmlFile(false, _currentProcessPageCount, 0);
		// The writer must be closed before the temporary file is deleted; writeHtmlFile has
		// already copied its content into the output.
		currentWriter.close();
		bodyTempFile.delete();
	}

	/**
	 * Writes a container's children as one HTML table at the given pixel size. The children's
	 * bounds are turned into a grid by calculateCells; writeContainerStart opens the table and
	 * adds a row of empty cells that fixes each column's width. Each grid cell then either
	 * recurses into another nested table, for containers that have children, or goes to
	 * writeResult. A parameter form with a visible title gets its title block as the first rows,
	 * replacing the cells anchored in them.
	 */
	private void writeContainerCells(DSContainer object, int width, int height) throws Exception
	{
		// Table objects take their grid from calculateTableObject rather than from their
		// children's bounds, so they take a separate path and nothing else is written for them
		// here.
		if (object instanceof DSTableObject)
		{
			// nested DSTableObject
			exportNewTableWith_2008horizontal((DSTableObject)object);
			return;
		}
		Vector V = (object).getChildren();
		int currentX = 0;
		int startY = (object).getStartYPos();
		int offsetX = 0;
		int offsetWidth = object.getWidth();
		int offsetHeight = object.getHeight();
		// Children are laid out relative to the container itself: both x offsets are zero and only
		// the container's start Y and size are passed on.
		ParentInfo parentinfo = new ParentInfo(currentX, offsetX, offsetWidth, offsetHeight, startY);
		CalculatedTableMaker tm = calculateCells(V, parentinfo);
		int[] rowHeight = tm.getRowHeights();
		int[] columnWidth = tm.getColumnWidths();

		int numberOfRows = rowHeight.length;
		int numberOfColumns = columnWidth.length;
		// Opens the table, or for a cross-tab the cross-tab table; the closing tag is written at
		// the end of this method.
		writeContainerStart(object, columnWidth, rowHeight, width, height);
		int startPortTitle=0;
		// parameter form: the title takes the first rows
		if ((object).getObjectType() == 262184)
		{
			int j=0;
			// The title block only exists when the form's IsShowTitle property is true; otherwise
			// rows are written from row 0.
			if(getBooleanProperty(object, "IsShowTitle")){
				DSParameterForm form = (DSParameterForm)object;
				int titleBlockWidth = convertUnitToPixel(form.getWidth());
				int titleBlockHeight = convertUnitToPixel(form.getTitleHeight());
				int heightCount=0;
				// Finds the first row at which the running pixel height passes the title height.
				// Example: title 30 px with rows of 20, 20 and 20 px gives j=0 (sum 20), then j=1
				// (sum 40 > 30), so the title cell spans rows 0 and 1. If the sum never passes, j
				// ends at the row count and no regular rows follow.
				for(j=0;j<rowHeight.length;j++){
					heightCount+=convertUnitToPixel(rowHeight[j]);
					if(titleBlockHeight<heightCount){
						break;
					}
				}
				writeHtml("<tr>\n");
				writeHtml("<td width=\"" + titleBlockWidth + "\" height=\"" + titleBlockHeight + "\"");
				// The title cell spans every grid column and rows 0 through j.
				writeSpanAttributes(numberOfColumns, j+1);
				writeHtml(">\n");
				writeTitleBlock(form, titleBlockWidth, titleBlockHeight);
				writeHtml("</td>\n");
				writeHtml("</tr>\n");
				// Rows 0 through j are covered by the title cell, so the cells anchored in them
				// are not written at all.
				startPortTitle=j+1;
			}
		}
		// Each grid row becomes one tr. A position writes a td only when the maker holds a
		// TableCell starting there; positions with no entry write nothing, and the spans written
		// by other cells are what fill them.
		for (int r = startPortTitle; r < numberOfRows; r++) {
			writeHtml("<tr>\n");
			for (int c = 0; c < numberOfColumns; c++)
			{
				long key = ExcelToolkit.createKey(r, c);
				TableCell tCell = (TableCell)tm.getTableCells().get(new Long(key));
				if (tCell != null)
				{
					// Stored spans are zero-based: 0 means a single row or column, so 1 is added.
					// Example: getRowSpan() of 1 at row 0 with row heights 100, 50 and 80 units
					// gives rowSpan 2 and a height of 150 units.
					int rowSpan = tCell.getRowSpan()+1;
					int colSpan = tCell.getColumnSpan()+1;

					int widthCell = columnWidth[c];
					int heightCell = rowHeight[r];
					if (rowSpan > 1)
					{
						for (int inc = 1; inc < rowSpan; inc++)
							heightCell += rowHeight[r + inc];
					}

					if (colSpan > 1)
					{
						for (int inc = 1; inc < colSpan; inc++)
							widthCell += columnWidth[c + inc];
					}

					Object data = tCell.getObject();
					// Widths and heights are summed in report units and converted to pixels once,
					// so rounding applies to the spanned total rather than to each column.
					int rWidthCell = convertUnitToPixel(widthCell);
					int rHeightCell = convertUnitToPixel(heightCell);
					if(data != null)
					{
						// By operator precedence the DSTableCell test stands on its own: a table
						// cell always recurses, even with no children, while other containers
						// recurse only when they have children and are not a chart, map or
						// cross-tab.
						if (data instanceof DSContainer && ((DSContainer)data).getChildren().size() > 0 && !(data instanceof DSChartPlatform) && !(data instanceof DSMap) && !(data instanceof DSCrossTab) || data instanceof DSTableCell)
						{
							DSContainer container = (DSContainer)data;
							writeHtml("<td width=\"" + rWidthCell + "\" height=\"" + rHeightCell + "\"");
							writeSpanAttributes(colSpan, rowSpan);
							writeHtml(">\n");
							writeContainerCells(container, rWidthCell, rHeightCell);
							writeHtml("</td>\n");
						}
						else
							writeResult((JRObjectResult)data, colSpan, rowSpan, rWidthCell, rHeightCell);
					}
					else
					{
						// A cell with no object is sized from its own column and row only, not
						// from the spanned total, though its span attributes are still written.
						writeHtml("<td width=\"" + convertUnitToPixel(columnWidth[c]) + "\" height=\"" + convertUnitToPixel(rowHeight[r]) + "\"");
						writeSpanAttributes(colSpan, rowSpan);
						writeHtml(">\n");
						writeHtml("</td>\n");
					}
				}
			}
			writeHtml("</tr>\n");
		}
		// With no grid rows the table would be empty, so a single row is written with one cell of
		// the size the caller passed in.
		if (rowHeight.length == 0)
		{
			writeHtml("<tr ");
			writeHtml(">\n");
			writeHtml("<td ");
			writeSizeAttributes(width, height);
			writeSpanAttributes(1, 1);
			writeHtml(">\n");
			writeHtml("</td>\n");
			writeHtml("</tr>\n");
		}
		writeHtml("</table>\n");
		tm = null;
	}

	/**
	 * Writes the parameter form's title as a one-cell table sized to the title block. getTextStyle
	 * returns two parts: the first goes into the CSS rule registered for the form's style id with
	 * "title" appended, the second is prefixed to the size text. The text itself comes from
	 * writeTitleText.
	 */
	private void writeTitleBlock(DSParameterForm form, int titleBlockWidth, int titleBlockHeight) throws IOException, JRStopEngineException
	{
		writeHtml("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + titleBlockWidth + "\" height=\"" + titleBlockHeight + "\">");
		writeHtml("<tr>\n");
		String[] resultOfTextStyle=getTextStyle(form);
		String With_resultOfTextStyle = resultOfTextStyle[0];
		String Afterwith_resultOfTextStyle = resultOfTextStyle[1];
		ExpRect rect = new ExpRect();
		String strSize = setRect(form, rect, true, true);
		strSize = Afterwith_resultOfTextStyle + strSize;
		// The title rule uses its own id so it does not clash with the rule registered for the
		// form's body under the plain style id.
		String newTdRectID = getStyleID(form) + "title";
		if (newTdRectID != null)
		{
			writeRectCSS(newTdRectID, rect, With_resultOfTextStyle);
			writeHtml("<td class=\"" + newTdRectID + "\" >\n");
		}
		else
			writeHtml("<td>\n");
		writeTitleText(form);
		writeHtml("</td>\n");
		writeHtml("</tr>\n");
		writeHtml("</table>\n");
	}

	/**
	 * Writes the title text inside a div whose bold and italic settings come from the TitleBold
	 * and TitleItalic properties and whose margins place the text at the title position.
	 */
	private void writeTitleText(DSParameterForm form) throws IOException, JRStopEngineException
	{
		int i = 0,  ypos = 0;
		boolean titleUnderLine = false;
		boolean titleBold = false;
		boolean titleItalic = false;
		titleUnderLine = getBooleanProperty(form, "TitleUnderline");
		titleBold = getBooleanProperty(form, "TitleBold");
		titleItalic = getBooleanProperty(form, "TitleItalic");
		// The title position is in report units and becomes left and top margins in pixels; index
		// 0 is x, index 1 is y.
		int xpos = convertUnitToPixel(form.getTitleXY()[0]);
		ypos = convertUnitToPixel(form.getTitleXY()[1]);
		writeHtml("<div style=\"");
		if(titleBold)
			writeHtml("font-weight:bold;");
		if(titleItalic)
			writeHtml("font-style:italic;");
		writeHtml("margin-left:" + xpos + "px;margin-top:" + ypos + "px;\">");
		// Underline is applied with U tags around the text rather than through the div's style.
		if (titleUnderLine)
			writeHtml("<U>");
		writeHtml(getStringPropertyByName(form, "TitleText"));
		if (titleUnderLine)
			writeHtml("</U>");
		writeHtml("</div>");
	}
	/**
	 * Writes the rows of a container's grid without opening or closing a table, so the caller must
	 * supply the surrounding table tags. The cell loop matches writeContainerCells, except that
	 * there is no title block, no placeholder row for an empty grid, and a DSTableCell with no
	 * children goes to writeResult instead of recursing.
	 */
	public void writeVGHTable(DSContainer object, int width, int height) throws Exception
	{
		Vector V = (object).getChildren();
		int currentX = 0;
		int startY = (object).getStartYPos();
		int offsetX = 0;

		int offsetWidth = object.getWidth();
		int offsetHeight = object.getHeight();

		ParentInfo parentinfo = new ParentInfo(currentX, offsetX, offsetWidth, offsetHeight, startY);
		CalculatedTableMaker tm = calculateCells(V, parentinfo);
		int[] rowHeight = tm.getRowHeights();
		int[] columnWidth = tm.getColumnWidths();

		int numberOfRows = rowHeight.length;
		int numberOfColumns = columnWidth.length;

		for (int r = 0; r < numberOfRows; r++)
		{
			writeHtml("<tr>\n");
			for (int c = 0; c < numberOfColumns; c++)
			{
				long key = ExcelToolkit.createKey(r, c);
				TableCell tCell = (TableCell)tm.getTableCells().get(new Long(key));
				if (tCell != null)
				{
					int rowSpan = tCell.getRowSpan()+1;
					int colSpan = tCell.getColumnSpan()+1;

					int widthCell = columnWidth[c];
					int heightCell = rowHeight[r];
					if (rowSpan > 1)
					{
						for (int inc = 1; inc < rowSpan; inc++)
							heightCell += rowHeight[r + inc];
					}

					if (colSpan > 1)
					{
						for (int inc = 1; inc < colSpan; inc++)
							widthCell += columnWidth[c + inc];
					}

					Object data = tCell.getObject();
					int rWidthCell = convertUnitToPixel(widthCell);
					int rHeightCell = convertUnitToPixel(heightCell);
					if(data != null)
					{
						// Unlike writeContainerCells, there is no separate DSTableCell case here,
						// so only containers that have children recurse.
						if (data instanceof DSContainer && ((DSContainer)data).getChildren().size() > 0 && !(data instanceof DSChartPlatform) && !(data instanceof DSMap) && !(data instanceof DSCrossTab))
						{
							DSContainer container = (DSContainer)data;
							writeHtml("<td width=\"" + rWidthCell + "\" height=\"" + rHeightCell + "\"");
							writeSpanAttributes(colSpan, rowSpan);
							writeHtml(">\n");
							writeContainerCells(container, rWidthCell, rHeightCell);
							writeHtml("</td>\n");
						}
						else
							writeResult((JRObjectResult)data, colSpan, rowSpan, rWidthCell, rHeightCell);
					}
					else
					{										
						writeHtml("<td width=\"" + convertUnitToPixel(columnWidth[c]) + "\" height=\"" + convertUnitToPixel(rowHeight[r]) + "\"");
						writeSpanAttributes(colSpan, rowSpan);
						writeHtml(">\n");
						writeHtml("</td>\n");
					}
				}
			}
			writeHtml("</tr>\n");
		}
		tm = null;
	}

	/**
	 * Writes a table object as an HTML table whose grid comes from calculateTableObject, which
	 * also reads exportCache. Each cell wrapping a DSTableCell becomes a nested table through
	 * writeContainerCells; any other object goes to writeResult. encodeHtml stays true for the
	 * duration so the CSS written for these cells can take an ancestor's background.
	 */
	public void exportNewTableWith_2008horizontal(DSTableObject object) throws Exception {
		encodeHtml = true;
		int currentX = 0;
		int startY = (object).getStartYPos();
		int offsetX = 0;
		int offsetWidth = object.getWidth();
		int offsetHeight = object.getHeight();

		// The grid is built from the table object itself and its start Y rather than from a list
		// of children bounds.
		CalculatedTableMaker tm = calculateTableObject(object, startY);
		
		int[] columnWidth = tm.getColumnWidths();
		int[] rowHeight = tm.getRowHeights();
		
		int numberOfRows = rowHeight.length;
		int numberOfColumns = columnWidth.length;
		// The table's pixel size comes straight from the object's width and height at the export
		// resolution.
		int tableWidth = Unit.convertUnitToPixel(object.getWidth(),_resolution);
		int tableHeight = Unit.convertUnitToPixel(object.getHeight(),_resolution);
		 
		int rWidthCell = 0;
		int rHeightCell=0;
		writeContainerStart(object, columnWidth, rowHeight, tableWidth,
				tableHeight);
		
		for (int r = 0; r < numberOfRows; r++) {
			writeHtml("<tr>\n");
			for (int c = 0; c < numberOfColumns; c++) {
				long key = ExcelToolkit.createKey(r, c);
				TableCell tCell = (TableCell) tm.getTableCells().get(new Long(key));
				if (tCell != null) {

					int rowSpan = tCell.getRowSpan() + 1;
					int colSpan = tCell.getColumnSpan() + 1;

					int widthCell = columnWidth[c];
					int heightCell = rowHeight[r];
					if (rowSpan > 1) {
						for (int inc = 1; inc < rowSpan; inc++)
							heightCell += rowHeight[r + inc];
					}
					if (colSpan > 1) {
						for (int inc = 1; inc < colSpan; inc++)
							widthCell += columnWidth[c + inc];
					}

					Object data = tCell.getObject();
					
					rWidthCell = convertUnitToPixel(widthCell);
					rHeightCell = convertUnitToPixel(heightCell);
					
					if (data != null) {
						// A TableCellWrap carries the DSTableCell it wraps; that cell is written
						// as its own nested table, and since it is not a DSTableObject,
						// writeContainerCells grids its children by their bounds.
						if (data instanceof TableCellWrap) {
							DSTableCell object1 = ((TableCellWrap) data).getDSCell();
							
							writeHtml("<td width=\"" + rWidthCell + "\" height=\""
									+ rHeightCell + "\"");
							writeSpanAttributes(colSpan, rowSpan);
							writeHtml(">\n");
							writeContainerCells(object1, rWidthCell, rHeightCell);
							writeHtml("</td>\n");
						} else
							writeResult((JRObjectResult) data, colSpan,
									rowSpan, rWidthCell, rHeightCell);
					} else {
						 
						writeHtml("<td width=\"" + convertUnitToPixel(columnWidth[c])
								+ "\" height=\""
								+ convertUnitToPixel(rowHeight[r]) + "\"");
						writeSpanAttributes(colSpan, rowSpan);
						writeHtml(">\n");
						writeHtml("</td>\n");
					}
				}
			}
			writeHtml("</tr>\n");
		}
		writeHtml("</table>\n");
		tm = null;
		// Turned off again after the last row so that CSS written outside table objects does not
		// look up ancestor backgrounds.
		encodeHtml = false;
	}

	/**
	 * Writes the navigator bar for a page as a one-row table above (or, on the last page, also
	 * below) the page table, and stores the page number in _pageNum.
	 */
	private void writePageHeader(DSPage page) throws IOException
	{
		_pageNum = page.getPageNum();
		Rectangle pageArea = page.getPageArea();
		int xPortOfPageArea = (int)pageArea.getX();
		int yPortOfPageArea = (int)pageArea.getY();
		int widthPortOfPageArea = (int)pageArea.getWidth();
		int HeightPortOfPageArea = (int)pageArea.getHeight();

		Rectangle pageAreaOfPixel = new Rectangle(convertUnitToPixel(xPortOfPageArea), convertUnitToPixel(yPortOfPageArea), convertUnitToPixel(widthPortOfPageArea), convertUnitToPixel(HeightPortOfPageArea));
		// Only the pixel width of the page area is used from this rectangle; it is passed on to
		// drawPageNavigator.
		int pageAreaWidth = (int)pageAreaOfPixel.getWidth();
		int pageNavigatorHeight = (int)navBarHeight;
		int tableWidth = convertUnitToPixel((int)page.getPageArea().getWidth());
		// With margins on the bar is 80 pixels wider (4 × 10 + 2 × 20) than the page area; a 600
		// px page area gives a 680 px bar.
		if (!_params.isNoMargin())
			tableWidth += (4 * 10 + 2 * 20);
		writeHtml("\n<table class=\"" + HtmlConstant.hyperlinkID + "\" " + "height=\"" + pageNavigatorHeight + "\"" + " width=\"" + tableWidth + "\">\n");
		writeHtml("<tr height=\"" + pageNavigatorHeight + "\"" + " width=\"" + convertUnitToPixel((int)page.getPageArea().getWidth()) + "\">\n");
		drawPageNavigator(pageAreaWidth, _currentProcessPageCount, 0);
		writeHtml("</tr>\n");
		writeHtml("</table>");
	}

	/**
	 * Writes the cells of the navigator row in this order: a skip link in Section 508 mode, the
	 * navigation buttons when hyperlinks are on, and the page number when that is on. comm is the
	 * current page count and picks both the skip target and the button set.
	 */
	protected void drawPageNavigator(int pageAreaWidth, int comm, int displayMode) throws IOException
	{
		if(_params.isSect508Html())
		{
			writeHtml("<td height=\"" + navBarHeight + "\" width=\"90\" >\n");
			// The skip link points at the "mainContent" anchor that writePage emits with the same
			// page count, and accesskey "s" reaches it from the keyboard.
			writeHtml("<a href=\"#mainContent" + comm + "\" accesskey=\"s\" title=\""+skipLinkLabel+"\">"+skipLinkLabel+"</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			writeHtml("</td>\n");
		}

		if (_params.hasHyperlink())
			drawNavigatorButton(comm);

		if (_params.hasPageNumber())
			drawPageNumber(comm);
	}

	/**
	 * Chooses which buttons to draw from the page's position among the physical pages: none for a
	 * one-page report, next and last on the first page, first and prior on the last page, and all
	 * four in between. The call order is the left-to-right order of the cells.
	 */
	protected void drawNavigatorButton(int commuNumber) throws IOException
	{
		if (_commu.getPhysicalTotalPageNum() == 1)
		{
			return;
		}
		else if (commuNumber == 1)
		{
			drawNextButton(commuNumber);
			drawLastButton();
		}
		else if (commuNumber == _commu.getPhysicalTotalPageNum())
		{
			drawFirstButton();
			drawPriorButton(commuNumber);
		}
		else
		{
			drawFirstButton();
			drawPriorButton(commuNumber);
			drawNextButton(commuNumber);
			drawLastButton();
		}
	}

	/**
	 * Writes a right-aligned cell holding the page message built from the current page and the
	 * physical page total.
	 */
	protected void drawPageNumber(int currentPageNumber) throws IOException
	{
		writeHtml("<td align=\"right\" height=\"" + navBarHeight + "\">\n");
		writeHtml(getPageNumberMessage(currentPageNumber,_commu.getPhysicalTotalPageNum()));
		writeHtml("</td>\n");
	}

	/**
	 * Writes one 90 px navigator cell whose link text and title are the button name. Only the next
	 * button gets accesskey "n", so keyboard users can step forward.
	 */
	protected void drawNavigationHrefTag(String buttonName, String imageUrl, boolean isNextButton) throws IOException
	{
		writeHtml("<td height=\"" + navBarHeight + "\" width=\"90\" >\n");
		writeHtml("<a href=\"" + imageUrl + "\" title=\"" + buttonName + "\"");
		
		if (isNextButton)
		{
			writeHtml(" accesskey=\"n\" ");		
		}
		writeHtml(">" + buttonName + "</a>");
		writeHtml("</td>\n");
	}

	/**
	 * Turns the body collected so far into one output file. The temporary writer is closed first
	 * so every buffered byte is on disk before the copy; the head is written unless only the body
	 * is wanted, then the body is copied and the closing body and html tags are appended. Both the
	 * head and the closing tags use _encoding, the same as the body writer.
	 */
	protected void writeHtmlFile(String name, String header, StringBuffer characteron405, String charset,int bookType) throws IOException
	{
		currentWriter.close();
		BufferedOutputStream out =	getOutputStream(name);		
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(bodyTempFile));
		if (!_params.isOnlyExportHtmlBody())
		{
			out.write(getHtmlHead(charset, _encoding, header, characteron405).toString().getBytes(_encoding));
			out.flush();
		}
		HtmlUtil.copySrc2Dex(in, out);
		// The closing tags are written even when the head was left out.
		out.write("\n</body>\n</html>".getBytes(_encoding));
		in.close();
		out.close();
		// A new FileOutputStream truncates the temporary file, so the next output starts from an
		// empty body.
		currentWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyTempFile), _encoding));
	}

	/**
	 * Writes one page: an anchor and navigator bar first when hyperlinks or page numbers are on,
	 * then the page table built from the grid of the page's children, and on the last page a
	 * second navigator bar below it.
	 */
	private void writePage(DSPage page, int comm) throws Exception
	{
		if ((_params.hasHyperlink() || _params.hasPageNumber()))
		{
			writeHtml("<div>\n");
			writeHtml("<a name=\"" + getAnchorNameOfPage(_currentProcessPageCount) + "\"" + " id= \"" + getAnchorNameOfPage(_currentProcessPageCount) + "\">" + "</a>\n");
			writeHtml("</div>\n");
			writePageHeader(page);
		}

		Vector V = page.getChildren();
		Rectangle rectPageArea = page.getPageArea();
		Rectangle rectPrintArea = page.getPrintableArea();

		int widthOfPageArea = (int)rectPageArea.getWidth();
		int HeightOfPageArea = (int)rectPageArea.getHeight();
		int xPortOfPageArea = (int)rectPageArea.getX();
		int yPortOfPageArea = (int)rectPageArea.getY();

		int xPortOfPrintArea = (int)rectPrintArea.getX();
		int yPortOfPrintArea = (int)rectPrintArea.getY();

		int offsetX=0;
		int offsetY=0;
		int offsetWidth=0;
		int offsetHeight=0;
		int startY=0;

		// The grid offsets are the page area's origin minus the printable area's origin; with a
		// page area at x 100 and a printable area at x 40, offsetX is 60.
		offsetX += xPortOfPageArea - xPortOfPrintArea;
		offsetY+= yPortOfPageArea - yPortOfPrintArea;
		offsetWidth += widthOfPageArea;
		offsetHeight += HeightOfPageArea;
		ParentInfo parentinfo = new ParentInfo(offsetX, offsetY, offsetWidth, offsetHeight, startY);

		CalculatedTableMaker tm = calculateCells(V, parentinfo);
		int[] rowHeight = tm.getRowHeights();
		int[] columnWidth = tm.getColumnWidths();

		int numberOfRows = rowHeight.length;
		int numberOfColumns = columnWidth.length;

		int X_pixel = convertUnitToPixel((int)page.getPageArea().getWidth());
		int Y_pixel = convertUnitToPixel((int)page.getPageArea().getHeight());
		// The anchor id carries the page count so each page's skip link from drawPageNavigator
		// lands on its own page.
		String pageAnchor="mainContent"+_currentProcessPageCount;
		if(_params.isSect508Html() && _params.hasHyperlink())
		{
		    increaseIndent();
			writeHtml("<a id=\""+pageAnchor+"\" name=\"mainContent\" ></a>");
			decreaseIndent();
		}
		writeHtml("\n<table class=\"ctable\" border=0 cellpadding=0 cellspacing=0 width=\"" + X_pixel + "\" height=\"" + Y_pixel + "\"");
		String str = "\t.ctable{font-family:Arial;font-size:0px;}\n";
		appendCss(str);
		// The page background is read from header 0 for every page.
		Color	color_Page = _commu.getHeaderInfo(0).background;
		if (color_Page != null)
			writeHtml(" bgcolor=\"#" + HtmlUtil.getColorString(color_Page) + "\"");
		writeHtml(">\n");
		for (int r = 0; r < numberOfRows; r++){
			// Page rows carry an explicit pixel height, unlike the rows of the nested tables.
			writeHtml("<tr height=\"" + convertUnitToPixel(rowHeight[r]) + "\"" + " width=\"" + convertUnitToPixel((int)page.getPageArea().getWidth()) + "\">\n");
			for (int c = 0; c < numberOfColumns; c++){
				long key = ExcelToolkit.createKey(r, c);
				TableCell tCell = (TableCell)tm.getTableCells().get(new Long(key));
				if (tCell != null){
					int rowSpan = tCell.getRowSpan()+1;
					int colSpan = tCell.getColumnSpan()+1;

					int widthCell = columnWidth[c];
					int heightCell = rowHeight[r];
					if (rowSpan != 1){
						for (int inc = 1; inc < rowSpan; inc++)
							heightCell += rowHeight[r + inc];
					}
					if (colSpan != 1){
						for (int inc = 1; inc < colSpan; inc++)
							widthCell += columnWidth[c + inc];
					}
					int rWidthCell = convertUnitToPixel(widthCell);
					int rHeightCell = convertUnitToPixel(heightCell);

					Object data = tCell.getObject();
					if(data != null){
						// Here only charts and maps are kept out of recursion, so a cross-tab with
						// children becomes a nested table through writeContainerCells, where
						// writeContainerStart opens it with writeCrossTabTable.
						if (data instanceof DSContainer && ((DSContainer)data).getChildren().size() > 0 && !(data instanceof DSChartPlatform) && !(data instanceof DSMap)){
							DSContainer container = (DSContainer)data;
							writeHtml("<td ");
							writeSizeAttributes(rWidthCell, rHeightCell);
							writeSpanAttributes(colSpan, rowSpan);
							writeHtml(">\n");
							writeContainerCells(container, rWidthCell, rHeightCell);
							writeHtml("</td>\n");
						}else{
							writeResult((JRObjectResult)data, colSpan, rowSpan, rWidthCell, rHeightCell);
						}
					}else{
						writeHtml("<td ");
						writeSizeAttributes(rWidthCell, rHeightCell);
						writeSpanAttributes(colSpan, rowSpan);
						writeHtml(">\n");
						writeHtml("</td>\n");
					}
				}
			}
			writeHtml("</tr>\n");
		}
		writeHtml("</table>\n");
		// On the last physical page the navigator bar is repeated below the page table.
		if(_currentProcessPageCount == _commu.getPhysicalTotalPageNum() && (_params.hasHyperlink() || _params.hasPageNumber()))
			writePageHeader(page);
	}

	/**
	 * Adjusted by writeResult for each DSGroup marker: a flag of -1 adds one and a flag of 1
	 * removes one.
	 */
	private int groupDepth = 0;

	/**
	 * Opens a container's table. A cross-tab gets writeCrossTabTable; a container whose grid has
	 * neither rows nor columns gets a single styled row with one empty cell; any other gets a
	 * table with the style class, the 508 summary, the inline style returned by writeObjectCSS and
	 * a first row of empty cells.
	 */
	private void writeContainerStart(DSContainer object, int[] columnWidth, int[] rowHeight, int width, int height) throws IOException
	{
		if (object instanceof DSCrossTab){
			writeCrossTabTable((DSCrossTab)object, width, height);
		}else{

			String newTableTagID = getStyleID(object);
			if (columnWidth.length == 0 && rowHeight.length == 0){
				writeHtml("\n<tr border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + width + "\" height=\"" + height +"\" class=\""+newTableTagID+"\">\n");
				writeHtml("<td width=\"" + width + "\">\n");
				writeHtml("</td>\n");
				writeHtml("</tr>\n");
			}else{
				writeHtml("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + width + "\" height=\"" + height +"\" class=\""+newTableTagID+"\"");
				//add summary attribute for 508
				if(_params.isSect508Html()){
					writeHtml(getHtmlAttribute(object, "Summary"));
				}
				// writeObjectCSS also registers the CSS rule for the style id, so the class
				// written just above has a rule behind it.
				String tmpstr=writeObjectCSS(object, newTableTagID);
				if(tmpstr != null && tmpstr.length()>0){
					writeHtml(" style=\""+tmpstr+"\"");
				}
				writeHtml(">\n");
				// The row of empty cells sets each column's pixel width, so later rows with spans
				// line up with the grid.
				writeHtml("<tr>\n");
				for (int c = 0; c < columnWidth.length; c++){
					writeHtml("<td width=\"" + convertUnitToPixel(columnWidth[c]) + "\">\n");
					writeHtml("</td>\n");
				}
				writeHtml("</tr>\n");
			}
		}
	}
		
	/**
	 * Chooses a cell writer by result type; the first matching branch wins, so the order of the
	 * tests matters. Group markers, invisible objects, shapes and objects that match no branch
	 * write nothing, not even an empty td.
	 */
	private void writeResult(JRObjectResult object, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException, JRStopEngineException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Group markers only track nesting depth and never take up a cell.
		if (object instanceof DSGroup) {
			int flag = ((DSGroup)object).getFlag();
			if(flag == -1)
				groupDepth++;
			else if(flag == 1)
				groupDepth--;
			return;	// do nothing here
		}

		// An invisible object writes no td, so its grid position stays empty in the row.
		if (hasInvisibleProperty(object))
			return;

		/**
		 * Field/NavigateButton/FilterControl/Slider
		 **/
		if (object instanceof DSField
				|| object instanceof DSNavigateButton
				|| object instanceof DSFilterControl
				|| object instanceof DSSlider) 
		{
			// Fields, navigate buttons, filter controls and sliders share writeCell, which picks
			// each one's render.
			writeCell((JRVisiableResult)object, colSpan, rowSpan, rWidth, rHeight, null);
		}
		else if ((object instanceof DSParameterForm)|| object instanceof DSNavigateControl) {
			// Parameter forms and navigate controls are written through exportContainer rather
			// than as a cell.
			exportContainer((DSContainer)object);
		}
		/**
		 * Section
		 **/
		else if (object instanceof DSSection) {
			writeSection((DSSection)object, colSpan, rowSpan, rWidth, rHeight);
		}
		/**
		 * Picture
		 **/
		else if (object instanceof DSPicture) {
			// The picture's object type selects the writer: one value goes to writePictureImage,
			// which loads the image through imageEngine, the other to writePicture, which reads
			// bytes from a record column; any other value writes nothing.
			int dataType = ((DSPicture)object).getObjectType();
			if (dataType == 128) {
				writePictureImage((DSPicture)object, colSpan, rowSpan, rWidth, rHeight);
			} else if (dataType == 129) {
				writePicture((DSPicture)object, colSpan, rowSpan, rWidth, rHeight);
			}
		}
		/**
		 * Column
		 **/
		else if (object instanceof DSColumn) {
			writeColumn((DSColumn)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if ((object).getObjectType() == 4096) {
			// This object type is drawn by writeVisiableResult through its own HTML or a
			// dynamically loaded painter; the test runs before the barcode and later type tests.
			writeVisiableResult((JRVisiableResult)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSBarcode) {
			writeBarcode((DSBarcode)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTableCell) {
			writeTableCell((DSTableCell)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTableRow) {
			writeTableRow((DSTableRow)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTextBox) {
			writeTextBox((DSTextBox)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSMultiValueContainer) {
			writeMultiValue((DSMultiValueContainer)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSChartPlatform) {
			writeChart((DSChartPlatform)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTabularCell) {
			writeTabularCell((DSTabularCell)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSParagraphText) {
			writeParagraphText((DSParagraphText)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTextObj) {
			writeTextObj((DSTextObj)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSMap) {
			writeMap((DSMap)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSCrossTab) {
			writeCrossTab((DSCrossTab)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTable) {
			writeTable((DSTable)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSBody) {
			writeBody((DSBody)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSTabular) {
			writeTabular((DSTabular)object, colSpan, rowSpan, rWidth, rHeight);
		}
		else if (object instanceof DSParagraph) {
			writeParagraph((DSParagraph)object, colSpan, rowSpan, rWidth, rHeight);
		}else if (object instanceof DSTableObject) {
			writeTableObject((DSTableObject) object, colSpan, rowSpan, rWidth, rHeight);
		}else if (object instanceof DSSubReport) {
			writeSubReport((DSSubReport) object, colSpan, rowSpan, rWidth, rHeight);
		}else if (object instanceof DSGMap) {
			writeGMap((DSGMap)object, colSpan, rowSpan, rWidth, rHeight);
		}
		/**
		 * Shape
		 **/
		else if (object instanceof DSShape) {
			// Shapes are not exported.
			return;
		}
	}
	
	/**
	 * Writes a map object as a cell holding an image painted by the map painter. When an image
	 * comes back, the cell gets the object's style class and CSS rule before the image; when none
	 * does, an error is logged.
	 */
	private void writeGMap(DSGMap object, int colSpan,
			int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		JReportGoogleMap googleMapPainter = new JReportGoogleMap();
		Image img = googleMapPainter.getMapImage(object);
		if (img != null)
		{
			ImageInfo imageinfo = new ImageInfo();
			imageinfo.setImage(img);
			String styleID = getStyleID(object);
			writeHtml(" class=\"" + styleID + "\"");
			writeObjectCSS(object, styleID);
			writeHtml(">\n");
			writeImageCell(object, img, imageinfo);
		}
		else
		{
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400103, object);
		}
		writeHtml("</td>\n");
	}
	
	/**
	 * Writes colspan and rowspan together whenever either differs from 1; (1, 3) gives colspan="1"
	 * rowspan="3", while (1, 1) writes nothing.
	 */
	private void writeSpanAttributes(int colSpan, int rowSpan) throws IOException
	{
		if (colSpan != 1 || rowSpan != 1){
			writeHtml(" colspan =\"" + colSpan + "\" rowspan=\"" + rowSpan + "\"");
		}
	}
	
	/**
	 * Writes no leading space, so callers write "<td " first.
	 */
	private void writeSizeAttributes(int rWidth, int rHeight) throws IOException
	{
		writeHtml("width=\"" + rWidth + "\" height=\"" + rHeight + "\"");
	}

	/**
	 * An invisible subreport still gets an empty td of its full size, so the row keeps the column
	 * and row count the grid expects.
	 */
	private void writeSubReport(DSSubReport subReport, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException, JRStopEngineException
	{		
		if(isInvisibleSubReport(subReport)){
			writeHtml("<td ");
			writeSizeAttributes(rWidth, rHeight);
			writeSpanAttributes(colSpan, rowSpan);
			writeHtml(">\n");
			writeHtml("</td>\n");
			return;
		}
		writeContainerCell(subReport, colSpan, rowSpan, rWidth, rHeight);	
	}
	
	/**
	 * Shared cell writer for most container results: a td with size and spans, the object's style
	 * class and CSS rule, and the object's own content for multi-value containers and sections.
	 * Containers with children usually reach writeContainerCells instead, so this path mostly
	 * draws the box itself.
	 */
	void writeContainerCell(DSContainer object, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException, JRStopEngineException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		// A zero or negative width or height writes an empty cell with no class or CSS.
		if (object.getWidth() <= 0 || object.getHeight() <= 0){
			writeHtml(">\n");
			writeHtml("</td>\n");
			return;
		}else{
			// Paragraphs are exempt from the invisibility test here and keep their class and CSS.
			if (!(object instanceof DSParagraph) && isInvisibleObj(object)){
				writeHtml(">\n");
				writeHtml("</td>\n");
				return;
			}
			// The class is written before writeObjectCSS runs, but both use the same id, so the
			// rule ends up in the stylesheet under the name the cell refers to.
			String newTdRectID = getStyleID(object);
			writeHtml(" class= \"" + newTdRectID + "\"");
			String tmpStr = writeObjectCSS(object, newTdRectID);
			writeHtml(">\n");

			if (object instanceof DSMultiValueContainer)
				exportRender(newTdRectID, ((DSMultiValueContainer)object).getRender(), object);
			else if (object instanceof DSSection){
				// Sections add their anchor inside the cell.
				addSectionAnchor((DSSection)object);
			}
			writeHtml("</td>\n");
		}
	}
	
	/**
	 * Table objects, like paragraphs, tabulars, bodies, tables, text objects, tabular cells,
	 * multi-value containers, text boxes, table rows, table cells and sections below, go to
	 * writeContainerCell unchanged, so a change there affects every one of them.
	 */
	private void writeTableObject(DSTableObject object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeParagraph(DSParagraph object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeTabular(DSTabular object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeBody(DSBody object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeTable(DSTable object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	/**
	 * A cross-tab gets a plain cell of the given size, and its whole grid is written as a nested
	 * table inside it.
	 */
	private void writeCrossTab(DSCrossTab object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtml(">\n");
		writeCrossTabGrid((DSCrossTab)object, colSpan, rowSpan);
		writeHtml("</td>\n");
	}

	private void writeTextObj(DSTextObj object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeTabularCell(DSTabularCell object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeMultiValue(DSMultiValueContainer object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeTextBox(DSTextBox object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeTableRow(DSTableRow object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeTableCell(DSTableCell object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	private void writeSection(DSSection object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeContainerCell(object, colSpan, rowSpan, rWidth, rHeight);
	}

	/**
	 * Turns an alignment pair into valign and align attributes through RenderUtil.parseAlignment.
	 * Codes not listed keep middle and justify, the same as codes 2, 5, 8 and 11. Example: code 6
	 * gives valign="middle" align="right".
	 */
	private String alignAttributes(int align, int valign)
	{
		String strvalign = "middle";
		String message = "justify";

		switch (RenderUtil.parseAlignment(align, valign))
		{
			case 1:
				strvalign = "top";
				message = "left";
				break;
			case 2:
			case 5:
			case 8:
			case 11:
				strvalign = "middle";
				message = "justify";
				break;
			case 3:
				strvalign = "top";
				message = "right";
				break;
			case 4:
				strvalign = "middle";
				message = "left";
				break;
			case 6:
				strvalign = "middle";
				message = "right";
				break;
			case 7:
				strvalign = "bottom";
				message = "left";
				break;
			case 9:
				strvalign = "bottom";
				message = "right";
				break;
			case 10:
				strvalign = "top";
				message = "justify";
				break;
			case 12:
				strvalign = "bottom";
				message = "justify";
				break;
			default:
				break;
		}

		StringBuffer buf = new StringBuffer(256);
		buf.append(" valign=\"").append(strvalign).append("\" align=\"").append(message).append("\"");
		return buf.toString();
	}

	/**
	 * Writes an object drawn either by its own HTML, when it implements HtmlGeneratable, or by a
	 * painter class named in its UDORenderName property, whose output is saved as an image with an
	 * image map for its hyperlink areas. The cell's alignment comes from two integer properties
	 * looked up by id.
	 */
	private void writeVisiableResult(JRVisiableResult object, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtml(" class=\"" + getStyleID(object) + "\"");
		// Both alignment properties are cast to Integer, so the object must carry both.
		writeHtml(alignAttributes(((Integer)object.getPropertyByName(PropertyNameConstant.getNameByID(979)).getObject()).intValue(), ((Integer)object.getPropertyByName(PropertyNameConstant.getNameByID(1760)).getObject()).intValue()));
		writeHtml(">\n");

		// toHTML is called before the size check, and its result decides later both the CSS and
		// whether a painter runs at all.
		boolean isImplements = object instanceof HtmlGeneratable;
		String html = null;
		if (isImplements)
			html = ((HtmlGeneratable)object).toHTML();
		Rectangle br = getPixelBounds(object);
		Rectangle rect = new Rectangle((int)br.getX(),getY(object), (int)br.getWidth(), (int)br.getHeight());
		ExpRect ObjectRect=new ExpRect((int)rect.getX(),(int)rect.getY(), (int)rect.getWidth(),(int)rect.getHeight());
		// An object whose pixel rectangle counts as invisible stops here, before any CSS or
		// content is written.
		if(isInvisibleRectSize(ObjectRect))
			return;
		/**
		 * Process tool tip text. In case any tooltip text was set to this control,
		 * attribute TITLE is used.
		 **/
		String toolTipText = getStringPropertyByName(object, "toolTipText");
				
		String tmpStr = "";
		// The tooltip is HTML-encoded before it is put inside the title attribute.
		if (toolTipText != null && !toolTipText.equals(""))
			tmpStr = " title=\"" + HtmlUtil.HTMLEncode(toolTipText) + "\" ";
		if (isImplements)
		{
			if (html != null)
			{
				// The object's own style is followed by a font size built from its fontSize
				// property.
				String Afterwith_resultOfTextStyle="font-size:"+getFontSizeCss(getIntProperty(object,"fontSize"));
				writeRectCSS(getStyleID(object), ObjectRect, ((HtmlGeneratable)object).getStyle()+Afterwith_resultOfTextStyle);
				writeHtml(html);
			}
			else
				writeRectCSS(getStyleID(object), ObjectRect, tmpStr);
		}
		else
		{
			// Objects without their own HTML get the common attributes with the ExternalStyle text
			// put in front.
			String With_resultOfTextStyle =getCommonAttributes(object);
			String Afterwith_resultOfTextStyle = nullToEmpty(CCUtil.getStringPropertyByName(object, "ExternalStyle"));
			Afterwith_resultOfTextStyle = Afterwith_resultOfTextStyle + With_resultOfTextStyle;
			writeRectCSS(getStyleID(object), ObjectRect, Afterwith_resultOfTextStyle);
		}

		// A painter runs only when no HTML came from the object.
		if (html == null)
		{
			String[] hyperLink = null;
			String[] hyperLinkHreflang = null;
			String[] hyperLinkAccesskeys = null;
			String tagString = "";
			Rectangle[] areas = null;
			String alt = getHtmlAttribute(object, "Alt");
			try
			{
				// The painter class is looked up by name and must be both a JRObjectRender and an
				// AWT Component, since it is cast to each; a failed lookup or cast lands in the
				// generic catch below.
				JRObjectRender painter = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)object.getPropertyByName("UDORenderName").getObject()).newInstance();
				if (painter != null)
				{
					painter.setProperty(object);
					((Component)painter).setBounds(br);
					// BufferedImage rejects a zero or negative width or height, so an object with
					// empty pixel bounds gets no image.
					if (br.width < 1 || br.height < 1)
						return;
					Image img = new BufferedImage(br.width, br.height, BufferedImage.TYPE_INT_ARGB);
					Graphics gr = img.getGraphics();
					((Component)painter).paint(gr);
					gr.dispose();
					gr = null;
					painter = null;
					String tempStylString = getCommonAttributes(object);
					// The usemap name is the style id, an underscore and the object's hash code,
					// matching the map name written below.
					tagString = tempStylString + " usemap=\"#" + getStyleID(object) + "_" + object.hashCode() + "\"";
					tempStylString = "";
					tagString += (alt);
					if(_params.isSect508Html())
					{
						// The long description attribute is added only in Section 508 mode.
						tagString +=getHtmlAttribute(object, "Longdesc");
					}
					tempStylString += nullToEmpty(CCUtil.getStringPropertyByName(object, "ExternalStyle"));
					tagString += tempStylString;
					writeImageTag(img, br.width, br.height, 3, null, tagString);
					img = null;

					if (isImplements)
					{
						areas = ((HtmlGeneratable)object).getHyperLinkAreas();
						boolean htmlHyperlinkEnable = true;
						// Hyperlinks are read only when EnableHyperlinkOnHTML is absent or true.
						if (object.getPropertyByName("EnableHyperlinkOnHTML") != null)
							htmlHyperlinkEnable = ((Boolean)object.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
						if (htmlHyperlinkEnable)
						{
							hyperLink = ((HtmlGeneratable)object).getHyperLinks();
							if (object instanceof JHyperLinkRslt)
							{
								hyperLinkHreflang = ((JHyperLinkRslt)object).getHreflangs();
								hyperLinkAccesskeys = ((JHyperLinkRslt)object).getAccesskeys();
							}
						}
					}
				}
			}
			catch (JRInterruptedException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2,"htmTablet JRInterruptedException",e);
				throw e;
			}
			catch (Exception e)
			{
				// Any other failure is logged and reported to every listener, and the cell goes on
				// without an image; if it happens before the links are read, no map is written.
				if (JRLog.isError(2))
					JRLog.error(2, 2400104, object, e);
				if (listeners != null)
				{
					for (int i = 0; i < listeners.length; i++)
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
			}

			StringBuffer buf = new StringBuffer();
			// A map needs both areas and links; the loop stops at the shorter of the two arrays.
			if (areas != null && hyperLink != null)
			{
				newLine();
				buf.append("<map name=\"").append(getStyleID(object) + "_" + object.hashCode()).append("\">");
				writeBuffer(buf);
				buf = null;
				for (int i = 0; i < areas.length && i < hyperLink.length; i++)
				{
					buf = new StringBuffer();
					increaseIndent();
					buf.append("<area ");
					String tagTemp = "";
					if (hyperLink[i] != "" && hyperLink[i].length() > 0)
						tagTemp = "href=\"" + hyperLink[i] + "\"";

					buf.append(tagTemp);
					tagTemp = "";

					// The hreflang and accesskey arrays exist only for JHyperLinkRslt objects and
					// are read at the same index as the link.
					tagTemp = hyperLinkHreflang != null ? hyperLinkHreflang[i] : null;
					if (tagTemp != null && !tagTemp.equals(""))
						buf.append(" hreflang=\"" + tagTemp + "\" ");
					tagTemp = hyperLinkAccesskeys != null ? hyperLinkAccesskeys[i] : null;
					if (tagTemp != null && !tagTemp.equals(""))
						buf.append(" accesskey=\"" + tagTemp + "\" ");

					buf.append(" title=\"" + HtmlUtil.HTMLEncode(hyperLink[i]));
					// The tooltip, when present, becomes the alt text of every area; otherwise the
					// Alt attribute text follows the title.
					if (toolTipText != "" && toolTipText != null && toolTipText.length() != 0)
						buf.append("\" alt=\"" + HtmlUtil.HTMLEncode(toolTipText) + "\" ");
					else
						buf.append("\"" + alt + " ");
					// Area corners are inclusive, so width and height lose one pixel: x 10, y 5,
					// width 20, height 8 gives coords "10,5,29,12". The target is an underscore
					// followed by the object's target property value.
					buf.append(" shape=\"rect\"" + " coords=\"" + areas[i].x + ',' + areas[i].y + ',' + (areas[i].x + areas[i].width -1) + ',' + (areas[i].y + areas[i].height -1) + "\" target=\"_" + object.getPropertyByName("target").getObject() + "\">");
					writeBuffer(buf);
					buf = null;
					decreaseIndent();
					newLine();
				}
				writeHtml("</map>\n");
			}
		}
		writeHtml("</td>\n");
	}

	/**
	 * Writes a column result as a cell with its size and spans and registers a CSS rule under the
	 * rect-prefixed style id. An invisible rectangle ends the cell right after the size
	 * attributes.
	 */
	private void writeColumn(DSColumn object, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);

		String newTdRectID = getStyleID(object);					
		String strSize = "";
		ExpRect ObjectRect=new ExpRect();
		strSize = setRect(object, ObjectRect, true, true);
		if(isInvisibleRectSize(ObjectRect)){
			writeHtml(">\n");
			writeHtml("</td>\n");
			return;
		}
		String tmpStr = writeObjectCSS(object, "rect"+newTdRectID);

		writeHtml(">\n");

		writeHtml("</td>\n");
	}

	/**
	 * Writes paragraph text inside a div whose class is the plain style id, while the box rule is
	 * registered under the rect-prefixed id; the text comes from writeRenderCache.
	 */
	private void writeParagraphText(DSParagraphText object, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		String newTdRectID = getStyleID(object);					
		String tmpStr = writeObjectCSS(object, "rect"+newTdRectID);
		writeHtml(">\n");

		writeHtml("<div class =\"" + newTdRectID + "\"");
		writeHtml(">\n");

		writeRenderCache((JRVisiableResult) object);

		writeHtml("</div>\n");
		writeHtml("</td>\n");
	}

	/**
	 * Writes the text of a paragraph text or field as HTML-encoded text. For paragraph text the
	 * text CSS is then registered under the plain style id; other result types write nothing.
	 */
	private void writeRenderCache(JRVisiableResult result) throws IOException
	{
		String afterwithResultOfTextStyle = "";
		String tmpString = getStyleID(result);
		String afterwithResultOfTextStyle1 = "" + getTextStyle(result)[0];
		if (result instanceof DSParagraphText)
		{
			String s = ((DSParagraphText) result).getText();
			int pixelWidth = convertUnitToPixel(((DSParagraphText) result).getTextX());
			int pixelHeight = convertUnitToPixel(((DSParagraphText) result).getTextY());
			int supersubScript = CCUtil.getIntPropertyByName(result, "SupersubScript");
			if (supersubScript == 1 || supersubScript == 2)
			{
				afterwithResultOfTextStyle = "font-size:"
						+ getFontSizeCss(getIntProperty(result, "FontSize")
								* 2 / 3);
			}
			// The parent is cast to DSParagraph, so paragraph text must sit directly inside a
			// paragraph; its alignment property decides between word-by-word and whole-text
			// output.
			DSParagraph paragraph = (DSParagraph) result.getParent();
			int align = CCUtil.getIntPropertyByName(paragraph,
					PropertyNameConstant.getNameByID(979));
			int j = ((DSParagraphText) result).getWords().size();
			// justified paragraphs are written word by word
			if (align == 3 && j > 0)
			{
				// Each word is written in order with nothing placed between words, so any spacing
				// comes from the words themselves.
				for (int i = 0; i < j; i++)
				{
					String word = (String) ((DSParagraphText) result).getWords().elementAt(i);
					float x1 = convertUnitToPixel(((DSParagraphText) result).getWordsPosition()[i]
									+ ((DSParagraphText) result).getTextX());
					float y1 = convertUnitToPixel(((DSParagraphText) result).getTextY());
					new ExpRect().setRect(0, 0, (int) x1, (int) y1);
					writeHtml(HtmlUtil.HTMLEncode(word));
				}
			}
			else
			{
				new ExpRect().setRect(0, 0, pixelHeight, pixelWidth);
				writeHtml(HtmlUtil.HTMLEncode(s));
			}
			// Registered after the text has been written, under the same id as the div's class set
			// by writeParagraphText.
			afterwithResultOfTextStyle = writeTextInternalCSS(tmpString,afterwithResultOfTextStyle1);
		}
		else if (result instanceof DSField)
			writeHtml(HtmlUtil.HTMLEncode(((DSField) result).toString()));
	}

	/**
	 * Reports whether an object draws anything of its own: a shadow, a border rule or a background
	 * colour. writeCell uses this to choose between the object's own class and the cross-tab cell
	 * class.
	 */
	private boolean hasVisibleStyle(JRVisiableResult result)
	{
		if (hasShadow(result))
			return true;
		ExpRect rect = new ExpRect();
		String dex = "";
		String tmpString = "" + getTextStyle(result)[0];
		dex += getTextStyle(result)[1];
		Color back = getColorProperty(result, "Background");
		rect.setBgColor(back);

		if (getBorderCss(result, rect).length() > 0
				|| back != null)
			return true;
		return false;
	}

	/**
	 * Registers a text rule once per style id. The first call stores the text and appends a rule
	 * only when it is not empty; later calls return the stored text and ignore the new CSS.
	 * _idToStyleTable is shared with writeRectCSS, so whichever method registers an id first
	 * decides its rule.
	 */
	protected String writeTextInternalCSS(String styleID, String internalCss)
	{
		String newStyle = "";
		if (!_idToStyleTable.containsKey(styleID))
		{
			StringBuffer newCSSBuffer = new StringBuffer();
			if (internalCss != null)
				newCSSBuffer.append(internalCss);
			if (newCSSBuffer.length() > 0)
				appendCss("\t." + styleID + "{" + newCSSBuffer.toString() + "}\n");
			newStyle = newCSSBuffer.toString();
			_idToStyleTable.put(styleID, newStyle);
		}
		else
			newStyle = (String)_idToStyleTable.get(styleID);
		return newStyle;
	}

	/**
	 * Text renders become positioned divs; every other render becomes an image.
	 */
	protected void exportRender(String newTdRectID, Render render, JRVisiableResult object) throws IOException, JRStopEngineException
	{
		if (render instanceof RenderText)
		{
			writeTextRender(newTdRectID, (RenderText)render, object);
		}
		else
		{
			writeImageRender(render, object);
		}
	}

	/**
	 * Writes each text line as its own div with the cell's class, positioned by margins from the
	 * render's line positions. A field link opened by openFieldLink is closed after the last line.
	 */
	private void writeTextRender(String newTdRectID, RenderText render, JRObjectResult object) throws IOException, JRStopEngineException
	{
		boolean needLink = false;
		// clipString runs before the lines and positions are read, so both come from the clipped
		// render.
		render.clipString();
		if (object instanceof DSField)
			needLink = openFieldLink((DSField)object);
		String textStyleText = getTextStyle((JRVisiableResult)object)[1];
		Vector v = render.getVLines();
		int[][] pos = render.getEveryLinePos();
		if (v != null && pos != null){
			for (int i = 0; i < v.size(); i++){
				String strLine = (String)v.get(i);
				strLine = HtmlUtil.HTMLEncode(strLine);
				
				StringBuffer Cssbuf = new StringBuffer(100);
				 Cssbuf.append("<div class=\"" + newTdRectID + "\" style=\"");
				if (needLink) 
					Cssbuf.append("cursor:hand;");
				// Margins are reduced by the border widths and clamped at zero; a line at 5 px
				// with a 2 px left border gets margin-left 3 px, while a 7 px border gives 0.
				int marginLeft = convertUnitToPixel((int)pos[i][0]);
				int marginTop  = convertUnitToPixel((int)pos[i][1]);
				marginLeft -= getLeftBorderWidth ((JRVisiableResult)object);
				marginTop-=getTopBorderWidth ((JRVisiableResult)object);
				if(marginLeft < 0)
					marginLeft = 0;
				if (marginTop < 0)
					marginTop = 0;
				// Only the first line gets a top margin; later lines follow it in normal flow.
				if (i == 0)
				{
					Cssbuf.append(" margin-left:" + marginLeft + "px;margin-top:" + marginTop + "px;");
				}
				else
					Cssbuf.append(" margin-left:" + marginLeft +"px;");
				if(textStyleText != null)
					Cssbuf.append(textStyleText);
				Cssbuf.append("\">");
				// With TransWhileToHtml off the raw line goes through escapeAttribute; with it on,
				// the HTML-encoded line is used.
				if(!CCUtil.getBooleanPropertyByName(object, "TransWhileToHtml"))
				Cssbuf.append(escapeAttribute((String)v.get(i)));
				else
				Cssbuf.append(strLine);
				Cssbuf.append("</div>\n");
				writeBuffer(Cssbuf);
			}
		} else{
			if (needLink)
				writeHtml("<div style=\"cursor:hand;");
			else
				writeHtml("<div style=\""+newTdRectID);
			// A render without lines still writes a div holding a non-breaking space.
			writeHtml("\">&nbsp</div>");
		}

		if (needLink)
			writeHtml("</a>");

	}

	/**
	 * Writes a non-text render as an image tag, loading the image through imageEngine. Missing or
	 * zero-sized images return before a field link is opened, so no unclosed anchor is left
	 * behind.
	 */
	private void writeImageRender(Render render, JRVisiableResult object) throws IOException, JRStopEngineException
	{
		ImageInfo rri = imageEngine.getImage(true, true, render);
		Image img = rri.getImage();
		if (img != null){
			if(img.getWidth(null) <=0 || img.getHeight(null) <=0)
				return;
		}
		else
			return;
		boolean needLink = false;
		if (object instanceof DSField)
			needLink = openFieldLink((DSField)object);

		if (img == null){
			return;
		}
		String addedCSS=getCommonAttributes(object);
		// Rank renders take their alt and title from the render itself; every other render takes
		// the object's Alt attribute.
		if(render instanceof RenderRank){
			String rankAlt = render.getAlt();
			if(rankAlt != null && !rankAlt.equalsIgnoreCase(""))
			{
			    addedCSS+=" alt=\""+ rankAlt+"\"";
			}
			rankAlt = ((RenderRank)render).getImageRankTitle();
			if(rankAlt != null && !rankAlt.equalsIgnoreCase(""))
			{
			    addedCSS+=" title=\""+rankAlt+"\"";
			}
		}
		else{
			String alt = getHtmlAttribute(object, "Alt");
		    addedCSS+=(alt);
		}
		String tmpStr = nullToEmpty(CCUtil.getStringPropertyByName(object, "ExternalStyle"));
		int imgWidth=0,imgHeight=0;
		// Image, barcode and rank renders report their size in report units and are converted to
		// pixels; other renders report pixels directly.
		if((render instanceof RenderImage)|| (render instanceof RenderBarCode |render instanceof RenderRank))
		{
			imgWidth=convertUnitToPixel(rri.getWidth());
			imgHeight=convertUnitToPixel(rri.getHeight());
		}else{
			imgWidth=rri.getWidth();
			imgHeight=rri.getHeight();
		}
		writeImageTag(img,imgWidth,imgHeight,rri.getType(),null, addedCSS);
		if (needLink)
			writeHtml("</a>");
		
	}

	/**
	 * Writes a barcode as an image painted onto a white background. The painter is bounded by the
	 * object's pixel bounds while the image is sized to the cell, and the image tag uses the
	 * bounds' size recorded in the ImageInfo.
	 */
	private void writeBarcode(DSBarcode object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);

		String newTdRectID = getStyleID(object);				
		writeHtml(" class=\"" + newTdRectID + "\"");
		writeHtml(">\n");
		Rectangle Awidth = getPixelBounds(object);
		JReportBarcode painter = new JReportBarcode();
		painter.setBounds(Awidth);
		painter.setProperty(object);
		if (rWidth < 1 || rHeight < 1)
			return;
		// BufferedImage rejects zero or negative sizes, hence the check on the cell size before
		// this line.
		Image img = new BufferedImage(rWidth, rHeight, BufferedImage.TYPE_INT_RGB);
		Graphics gr = img.getGraphics();
		gr.setColor(Color.WHITE);
		gr.fillRect(0, 0, Awidth.width, Awidth.height);
		painter.paint(gr);
		gr = null;
		ImageInfo imageinfo = new ImageInfo();
		// writeImageCell takes the tag size of a barcode from the ImageInfo, so these values
		// become the img width and height.
		imageinfo.setWidth(Awidth.width);
		imageinfo.setHeight(Awidth.height);
		imageinfo.setType(0);
		writeImageCell(object,img, imageinfo);
		painter = null;
		img = null;

		writeHtml("</td>\n");
	}

	/**
	 * Writes a picture stored in a record column: the DbBinary cell named by the ColumnName
	 * property is decoded according to the MediaType property and written as an image tag with the
	 * common attributes.
	 */
	private void writePicture(DSPicture object, int colSpan, int rowSpan, int rWidth, int rHeight) throws IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);

		ExpRect rect = new ExpRect();
		if(isInvisibleRectSize(rect))
		{
			writeHtml(">\n");
 			return;
		}

		String newTdRectID = getStyleID(object);				

		writeHtml(" class=\"" + newTdRectID + "\"");
		String tmpStr = writeObjectCSS(object, newTdRectID);
		writeHtml(">\n");
		increaseIndent();
		DbBinary bin =
			(DbBinary)object.getRecord().getCell(CCUtil.getStringPropertyByName(object, "ColumnName"));
		Image img = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// A null binary writes an empty cell after the class and CSS.
		if (!bin.isNull())
		{
			byte[] content = bin.get();
			int mediaType = ((Integer)object.getPropertyByName("MediaType").getObject()).intValue();
			if (content != null)
			{
				if (content.length > 0)
				{
					// A MediaType of 2 is replaced by the type PictureFileFormatDetector finds in
					// the bytes; 4 and 0 then go to the AWT toolkit and 1 to BitmapReader, and any
					// other value yields no image.
					if (mediaType == 2)
						mediaType = PictureFileFormatDetector.getPictureFileType(content);
					if ((mediaType == 4) || (mediaType == 0))
						img = toolkit.createImage(content);
					else if (mediaType == 1)
					{
						BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(content)));
						if (reader != null)
							img = toolkit.createImage(reader.getMemImgSrc());
					}
				}
			}
			String tempStylString = getCommonAttributes(object);
			if (img != null)
				writeImageTag(img,rect.getWidth(), rect.getHeight(), mediaType, null, tempStylString);
		}
		writeHtml("</td>\n");
	}

	/**
	 * Writes a chart cell. In image mode the chart is painted at its pixel bounds onto a white
	 * background, written through writeImageCell, and followed by an image map built from the
	 * chart's drill-down list. When applet charts are exported, only the opening cell is written
	 * here.
	 */
	private void writeChart(DSChartPlatform object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		object.init();
		List tmpAreas = new ArrayList();
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtml(">\n");
		Rectangle Awidth = getPixelBounds(object);
		if(!_params.isExportAppletChart())
		{
			// A zero or negative size is rejected by BufferedImage, so such a chart gets no image.
			if (Awidth.width < 1 || Awidth.height < 1)
				return;
			Image img = new BufferedImage(Awidth.width, Awidth.height, BufferedImage.TYPE_INT_RGB);
			Graphics gr = img.getGraphics();
			gr.setColor(Color.WHITE);
			gr.fillRect(0, 0, Awidth.width, Awidth.height);
			object.paint(gr);
	
			ImageInfo imageinfo = new ImageInfo();
			imageinfo.setImage(img);
	
			writeImageCell(object,img, imageinfo);
	
			increaseIndent();
			// The map name comes from getChartMapName for the same image, matching the usemap that
			// writeImageCell writes for charts.
			writeHtml("<map name=\"" + getChartMapName(img) + "\">\n");
			List chartMap = object.getHtmlDrilldownMap();
	
			for (int i = 0; i < chartMap.size(); i++)
			{
				String filename = "";
				HashMap hashmap = (HashMap)chartMap.get(i);
				String title = (String)hashmap.get("title");
				String hyperLink = (String)hashmap.get("hyperLink");
	
				if (title == null)
					title = "";
				title = HtmlUtil.HTMLEncode(title);
	
				// An explicit hyperlink on the area wins over a drill-down file.
				if (hyperLink != null && hyperLink != "")
					filename = hyperLink;
				else if (_params.isIncludeDrillDownFile() && canBeDrillDown(object)
						&& CCUtil.getBooleanPropertyByName(object, "GotoDetail"))
				{
					// Drill-down file names join the z and x values with underscores: zValue "A"
					// and xValue "B" give "_A_B", then the platform prefix and ".html" are added
					// and the name is escaped. With no zValue the name is just "_B".
					String zValue = (String)hashmap.get("zValue");
					if (zValue != null && zValue != "")
						filename = "_" + zValue;
					String xValue = (String)hashmap.get("xValue");
					if (xValue != null && xValue != "")
						filename = filename + "_" + xValue;
	
					if (tmpAreas.contains(xValue + "_" + zValue))
						filename = null;
	
					String drilldownprefix = getPlatformPrefix(object);
					if(filename != null)
						filename = HtmlUtil.escapeFileName(drilldownprefix + filename + ".html");
				}
	
				increaseIndent();
				// Areas with no target file still get their title, alt, shape and coords.
				if (filename != null && filename != "")
					writeHtml("<area " + " href=\"" + filename + "\"" + " title=\"" + title + "\"" + " alt=\"" + title + "\"" + " shape=\"" + (String)hashmap.get("shape") + "\"" + " coords=\"" + (String)hashmap.get("coords") + "\"" + "/>");
				else
					writeHtml("<area " + " title=\"" + title + "\"" + " alt=\"" + title + "\"" + " shape=\"" + (String)hashmap.get("shape") + "\"" + " coords=\"" + (String)hashmap.get("coords") + "\"" + "/>");
				decreaseIndent();
			}
			decreaseIndent();
			increaseIndent();
			writeHtml("</map>\n");
			decreaseIndent();
			writeHtml("</td>\n");
		}
	}

	/**
	 * Writes a map as an image from the map painter followed by an image map named "map" plus the
	 * object's hash code. Children of the region type become areas, and each region's visible
	 * labels are added after it.
	 */
	private void writeMap(DSMap object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtml(">\n");
		JReportMap mapPainter = new JReportMap();
		Image img = mapPainter.getMapImage(object);
		Vector markers = object.getChildren();
		if (img != null)
		{
			ImageInfo imageinfo = new ImageInfo();
			imageinfo.setImage(img);
			writeImageCell(object,img, imageinfo);

			StringBuffer buf = new StringBuffer();
			buf.append("<map name=\"").append("map" + object.hashCode());
			buf.append("\" id=\"").append("map" + object.hashCode()).append("\">");

			for (int i = 0; i < markers.size(); i++)
			{
				JRObjectResult ele = (JRObjectResult)markers.elementAt(i);
				// map region
				if (ele.getObjectType() == 41)
				{
					DSArea area = (DSArea)ele;
					// An invisible region writes no area, but its labels are still checked one by
					// one.
					if (!getBooleanProperty(area, "Invisible"))
						exportMapArea(area, buf);
					List labels = area.getChildren();
					for (int j = 0; j < labels.size(); j++)
					{
						JRVisiableResult label = (JRVisiableResult)labels.get(j);
						if (!getBooleanProperty(label, "Invisible"))
							exportMapAreaLabel(label, buf, area);
					}
				}
			}
			buf.append("</map>");
			writeBuffer(buf);

			writeHtml("</td>\n");
		}
	}

	/**
	 * Writes a picture whose image comes from imageEngine. With an image the cell gets the
	 * object's class and CSS rule and the image; without one an error is logged, and the cell is
	 * closed either way.
	 */
	private void writePictureImage(DSPicture object, int colSpan, int rowSpan, int rWidth, int rHeight) throws JRStopEngineException, IOException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		ImageInfo rri = imageEngine.getImage(true, true, object);
		Image img = rri.getImage();
		if (img != null){
			String newTdRectID = getStyleID(object);
			writeHtml(" class=\"" + newTdRectID + "\"");
			String tmpStr = writeObjectCSS(object, newTdRectID);
			writeHtml(">\n");
			writeImageCell(object,img,rri);

		}else{
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400103, object);
		}
		writeHtml("</td>\n");
	}

	/**
	 * Builds border rules for top, bottom, left and right in that order, leaving out any side
	 * whose border is set by a formula.
	 */
	protected StringBuffer getBorderStyle(ExpRect rectValue)
	{
		StringBuffer tmpbuf = new StringBuffer();
		if (!rectValue.isChangeby_topBorder())
		{
			tmpbuf.append(getBorderRule("border-top", rectValue.getTopBorder()));
		}
		if (!rectValue.isChangeby_bottomBorder())
		{
			tmpbuf.append(getBorderRule("border-bottom", rectValue.getBottomBorder()));
		}
		if (!rectValue.isChangeby_leftBorder())
		{
			tmpbuf.append(getBorderRule("border-left", rectValue.getLeftBorder()));
		}
		if (!rectValue.isChangeby_rightBorder())
		{
			tmpbuf.append(getBorderRule("border-right", rectValue.getRightBorder()));
		}
		return tmpbuf;
	}

	/**
	 * Registers a box rule once per style id: the given CSS, then the background and border rules
	 * unless a formula sets them. Later calls with the same id return the stored text and ignore
	 * every argument, so the first object written under an id decides its rule.
	 */
	protected String writeRectCSS(JRVisiableResult object, String styleID, ExpRect rectValue, String css)
	{
		StringBuffer tmpbuf;
		String style = "";
		if (!_idToStyleTable.containsKey(styleID))
		{
			tmpbuf = new StringBuffer();
			if (css != null)
				tmpbuf.append(css);
			/**
			 * Process background color
			 **/
			Color bgcolor = rectValue.getBgColor();
			int borderWidth = convertUnitToPixel(getIntProperty(object, "BorderWidth"));
			Color borderColor = getColorProperty(object, "BorderColor");
			// Backgrounds and borders set by formulas are left out of the shared class rule.
			if (!CCUtil.isChangeByFormularProperty(object, "Background"))
				tmpbuf.append(HtmlUtil.getHtmlBgColorTags(bgcolor));
			if (!CCUtil.isChangeByFormularProperty(object, "BorderStyle"))
				tmpbuf.append(getBorderStyle(rectValue));

			// Inside a table object a cell with no background takes an ancestor's colour, so the
			// cells do not show through as blank.
			if (bgcolor == null && encodeHtml)
			{
				findBackground(rectValue, object);
				tmpbuf.append(HtmlUtil.getHtmlBgColorTags(rectValue.getBgColor()));
			}
			// An empty rule is not appended, but the empty text is still stored, so the id will
			// not be built again.
			if (tmpbuf.length() > 0)
				appendCss("\t." + styleID + "{" + tmpbuf.toString() + "}\n");
			style = tmpbuf.toString();
			_idToStyleTable.put(styleID, style);
		}
		else
			style = (String)_idToStyleTable.get(styleID);

		return style;
	}

	/**
	 * Writes the CSS rule of the object under the given style id and
	 * returns the object's inline style text, or null for an invisible shadowed object.
	 */
	private String writeObjectCSS(JRVisiableResult object, String newTdRectID) throws IOException
	{
		// Both parts of the text style are read; the first goes into the CSS rule, the second is
		// put in front of the size text that is returned.
		ExpRect rectValue = new ExpRect();
		String internalCss = "";
		String strSize = null;
		String With_resultOfTextStyle = internalCss + getTextStyle(object)[0];
		String Afterwith_resultOfTextStyle = internalCss + getTextStyle(object)[1];

		strSize = setRect(object, rectValue, true, true);
		strSize = Afterwith_resultOfTextStyle + strSize;
		// Sections, bodies and subreports skip the shadow handling and get their rule straight
		// away.
		if ( 
				object instanceof DSSection|| 
					object instanceof DSBody  ||
					object instanceof DSSubReport)
		{
			writeRectCSS(object,newTdRectID, rectValue, With_resultOfTextStyle);
		}
		else if (hasShadow(object))
		{
			int nXBorderWidth =	convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
			// A shadowed object with an invisible rectangle writes no rule and returns null.
			if(isInvisibleRectSize(rectValue))
				return null;
			String pName = "ShadowColor";
			Color ShadowColor;

			ShadowColor = getColorProperty(object,pName);
			// When a formula sets the shadow colour, the returned inline text becomes the two
			// border colour rules so the colour can differ per object.
			if (CCUtil.isChangeByFormularProperty(object, pName))
			{
				strSize = "border-right-color:#" + HtmlUtil.getColorString(ShadowColor) + ";border-bottom-color:#" + HtmlUtil.getColorString(ShadowColor) + ";";
			}

			// The shadow is drawn as thick right and bottom borders at the default shadow width.
			rectValue.setRightBorder(nXBorderWidth, ShadowColor, 1);
			rectValue.setBottomBorder(nXBorderWidth, ShadowColor, 1);

			writeRectCSS(object,newTdRectID, rectValue, With_resultOfTextStyle);
		}
		else
		{
			writeRectCSS(object,newTdRectID, rectValue, With_resultOfTextStyle);
		}
		return strSize;
	}

	/**
	 * Writes width and height attributes reduced by every border whose style is not the first
	 * entry of ExpLineStyle.borderStyle, clamped at zero. Example: width 100 with 2 px left and
	 * right borders gives 96.
	 */
	private void writeRectSize(ExpRect rectValue) throws IOException
	{
		int x_width = rectValue.getWidth();
		int y_height = rectValue.getHeight();

		int leftLineW = rectValue.getLeftBorder().getLineWidth();
		if (!rectValue.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
			x_width -= leftLineW;
		int rightLineL = rectValue.getRightBorder().getLineWidth();
		if (!rectValue.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
			x_width -= rightLineL;

		int topLineW = rectValue.getTopBorder().getLineWidth();
		if (!rectValue.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
			y_height -= topLineW;

		int bottonLineW = rectValue.getBottomBorder().getLineWidth();
		if (!rectValue.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
			y_height -= bottonLineW;

		int x_css_width = x_width > 0 ? x_width : 0;
		int y_css_height = y_height > 0 ? y_height : 0;
		writeHtml(" width = \"" + x_css_width + "\" height=\"" + y_css_height + "\"");
	}

	/**
	 * Writes one cross-tab grid cell that holds several objects as a nested table. The objects'
	 * bounds are gridded relative to the cell's background rectangle, its fill colour becomes the
	 * table's bgcolor, and each occupied position goes straight to writeResult. Positions with no
	 * object write no td, and containers do not recurse here.
	 */
	private void writeGridInfo(CTGridInfo ctGridInfo) throws IOException, JRStopEngineException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		Vector V = ctGridInfo.getChildren();

		int currentX = 0;
		int startY = (int)ctGridInfo.bgRect.getY();

		int offsetX = 0;

		int offsetWidth = (int)ctGridInfo.bgRect.getWidth();
		int offsetHeight = (int)ctGridInfo.bgRect.getHeight();

		ParentInfo parentinfo = new ParentInfo(currentX, offsetX, offsetWidth, offsetHeight, startY);
		CalculatedTableMaker tm = calculateCells(V, parentinfo);
		int[] rowHeight = tm.getRowHeights();
		int[] columnWidth = tm.getColumnWidths();

		int numberOfRows = rowHeight.length;
		int numberOfColumns = columnWidth.length;

		int X_pixel = convertUnitToPixel((int)ctGridInfo.bgRect.getWidth());
		int Y_pixel = convertUnitToPixel((int)ctGridInfo.bgRect.getHeight());

		writeHtml("\n<table border=0 cellpadding=0 cellspacing=0 width=\"" + X_pixel + "\" height=\"" + Y_pixel + "\"");
		Color	color_Page = ctGridInfo.fillColor;
		if (color_Page != null)
			writeHtml(" bgcolor=\"#" + HtmlUtil.getColorString(color_Page) + "\"");
		writeHtml(">\n");
		for (int r = 0; r < numberOfRows; r++)
		{
			writeHtml("<tr>\n");
			for (int c = 0; c < numberOfColumns; c++)
			{
				long key = ExcelToolkit.createKey(r, c);
				TableCell tCell = (TableCell)tm.getTableCells().get(new Long(key));
				if (tCell != null)
				{
					int rowSpan = tCell.getRowSpan()+1;
					int colSpan = tCell.getColumnSpan()+1;

					int widthCell = columnWidth[c];
					int heightCell = rowHeight[r];
					if (rowSpan != 1)
					{
						for (int inc = 1; inc < rowSpan; inc++)
							heightCell += rowHeight[r + inc];
					}
					if (colSpan != 1)
					{
						for (int inc = 1; inc < colSpan; inc++)
							widthCell += columnWidth[c + inc];
					}
					int rWidthCell = convertUnitToPixel(widthCell);
					int rHeightCell = convertUnitToPixel(heightCell);

					Object data = tCell.getObject();
					if(data != null)
					{
						writeResult((JRObjectResult)data, colSpan, rowSpan, rWidthCell, rHeightCell);
					}
				}
			}
			writeHtml("</tr>\n");
		}
		writeHtml("</table>\n");
	}

	/**
	 * Writes a cross-tab's whole grid as one table. Each row of grid infos becomes a tr; a grid
	 * cell with several children becomes a nested table through writeGridInfo, a cell with one
	 * child is written as a field through writeCell, and an empty cell writes a placeholder only
	 * at the top-left position.
	 */
	void writeCrossTabGrid(DSCrossTab object, int colSpan, int rowSpan) throws IOException, JRStopEngineException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		/**
		 * Check invisible
		 **/
		if (hasInvisibleProperty(object))
		return;
		
		ExpRect rectValue = new ExpRect();
		String strSize =null;
		// The table's rule uses a zero font size, like the page table.
		strSize = setRect(object, rectValue, true, true);
		String newTdRectID = getStyleID(object);
		writeRectCSS(newTdRectID, rectValue, "font-family:Arial;font-size:0px;");
		
		writeHtml("\n<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + newTdRectID + "\"");
		writeSpanAttributes(colSpan, rowSpan);
		// The width and height attributes are reduced by the border widths through writeRectSize.
		writeRectSize(rectValue);
		
		if (strSize != null)
			writeHtml(strSize);
		if(_params.isSect508Html())
		{
				writeHtml(getHtmlAttribute(object, "Summary"));
		}
		writeHtml(getCommonAttributes(object));
		writeHtml(">\n");
		List GridInfoList = object.getGridInfos();
		// Each entry of getGridInfos is one row, itself a list of CTGridInfo cells.
		for (int r = 0; r < GridInfoList.size(); r++)
		{
			increaseIndent();
			writeHtml("<tr>\n");
			List item = (List)GridInfoList.get(r);
			for (int c = 0; c < item.size(); c++)
			{
				CTGridInfo T = (CTGridInfo)item.get(c);
				int colSpan1 = 1;
				ExpRect newRectValue = new  ExpRect(
						convertUnitToPixel(T.bgRect.x),
						convertUnitToPixel(T.bgRect.y),
						convertUnitToPixel(T.bgRect.width),
						convertUnitToPixel(T.bgRect.height));
				// A cell whose pixel rectangle counts as invisible writes no td at all.
				if(isInvisibleRectSize(newRectValue))
					continue;
				// The cross-tab's Hasborder and BorderColor properties apply to every cell.
				boolean bBorder = getBooleanProperty(object, "Hasborder");
				Color borderColor = getColorProperty(object, "BorderColor");
				if (bBorder){
					newRectValue.setBorderStyle(1, borderColor,1);
				}
				if (T.fillColor != null){
					newRectValue.setBgColor(T.fillColor);
				}
				// The cell's style id is built from its pixel size and background colour; an 80 ×
				// 20 cell gives "c80X20" followed by the colour string, so cells of equal size and
				// colour get the same id.
				StringBuffer idbuf = new StringBuffer();
				idbuf.append("c");
				idbuf.append(newRectValue.getWidth());
				idbuf.append("X");
				idbuf.append(newRectValue.getHeight());
				idbuf.append(HtmlUtil.getColorString(newRectValue.getBgColor()));
				String cellStyleID = idbuf.toString();
				writeRectCSS(cellStyleID,newRectValue,null);

				// Cells with more than one child carry their own colspan and rowspan, written only
				// when greater than one.
				if(T != null && T.getChildren().size() > 1)
				{
					writeHtml("<td ");
					if (T.getChildren().size() > 0){
						JRObjectResult object1 = (JRObjectResult)T.getChildren().get(0);
						writeTableCellAttributes(object1);
					}
					int rWidthCell = convertUnitToPixel((int)T.bgRect.getWidth());
					int rHeightCell = convertUnitToPixel((int)T.bgRect.getHeight());
					int colspan = T.getColSpan();
					int rowspan = T.getRowSpan();
					if (colspan > 1)
						writeHtml(" colspan=\"" + colspan +"\" ");
					if (rowspan > 1)
						writeHtml(" rowspan=\"" + rowspan +"\" ");
					writeHtml(" width=\"" + rWidthCell + "\"");
					writeHtml(" height=\"" + rHeightCell + "\"");
					writeHtml(" class=\"" + cellStyleID + "\">");
					increaseIndent();
					writeGridInfo(T);
					newLine();
					decreaseIndent();
					newLine();
					writeHtml("</td>");
				}
				else
				{
					Vector child = T.getChildren();
					if (child.size() != 0)
					{
						// A single child is cast to DSField, so such a cell must hold a field; the
						// cell's style id is passed as the fallback class.
						DSField obj = (DSField)child.elementAt(0);
						int x = convertUnitToPixel(obj.getWidth());
						int y = convertUnitToPixel(obj.getHeight());
						writeCell(obj, T.getColSpan(), T.getRowSpan(), x, y, cellStyleID);
					}
					else
						if (r == 0 && c == 0)
						{
							// Only the empty cell at the top-left corner writes a placeholder with
							// its spans; other empty cells write nothing.
							increaseIndent();
							writeHtml("<td colspan=\"" + T.getColSpan() + "\" rowspan=\"" + T.getRowSpan() + "\"></td>");
							decreaseIndent();
						}
				}
			}
			newLine();
			writeHtml("</tr>");
			decreaseIndent();
		}
		newLine();
        writeHtml("</table>"); 
		decreaseIndent();
	}

	/**
	 * Writes a field, navigate button, filter control or slider as a cell. The render comes from
	 * the object for the last three and from exportCache for fields; a hidden render or an
	 * invisible object gives an empty cell. The box rule goes under the rect-prefixed id and the
	 * text rule under the plain id.
	 */
	private void writeCell(JRVisiableResult object, int colSpan, int rowSpan, int rWidth, int rHeight, String backgroundStyle) throws IOException, JRStopEngineException
	{
		writeHtml("<td ");
		writeSizeAttributes(rWidth, rHeight);
		writeSpanAttributes(colSpan, rowSpan);
		if(isInvisibleObj(object))
		{
			writeHtml(">\n");
			writeHtml("</td>\n");
			return;
		}
		
		Render render = null;
		if (object instanceof DSNavigateButton)
			render = ((DSNavigateButton)object).getRender();
		else if (object instanceof DSFilterControl)
			render = ((DSFilterControl)object).getRender();
		else if (object instanceof DSSlider)
			render = ((DSSlider)object).getRender();
		else if (object instanceof DSField)
			render = exportCache.getRender((DSField)object);
		if (render instanceof RenderHidden)
		{
			writeHtml(">\n");
			writeHtml("</td>\n");
			return;
		}

		String newTdRectID = getStyleID(object);	
		// A cross-tab caller passes its shared cell style as backgroundStyle; it is used only when
		// the object has no shadow, border or background of its own.
		if (!hasVisibleStyle(object) && backgroundStyle != null)
		{
			writeHtml(" class=\"" + backgroundStyle + "\"");
			writeHtml(">\n");
		}
		else
		{
			writeHtml(" class=\"" + "rect" + newTdRectID + "\"");
			String tmpStr = writeObjectCSS(object, "rect"+newTdRectID);
			writeHtml(">\n");
		}

		String With_resultOfTextStyle = getTextStyle(object)[0];

		ExpRect objHTMLName = new ExpRect();
		if (isInvisibleRectSize(objHTMLName))
		{
			writeHtml(">\n");
			writeHtml("</td>\n");
			return;
		}
		setRect(object, objHTMLName, false, false);

		// The text rule is registered under the plain id, which exportRender's divs use as their
		// class.
		writeTextInternalCSS(newTdRectID,With_resultOfTextStyle);
		
		exportRender(newTdRectID, render, object);
		// The render's cache is cleared once its content has been written.
		render.clearCacheRender();
		With_resultOfTextStyle = null;
		decreaseIndent();
		newLine();
		writeHtml("</td>\n");
	}

	/**
	 * Walks up the JRVisiableResult parents to find a background colour and stores it in
	 * rectValue, which may be null. Each pass reads the current object's Background before moving
	 * up, so the first colour read is the object's own. For most objects the walk continues until
	 * a colour is found; for a DSTableObject it stops after the first read. The outermost visible
	 * result in the chain, having no visible parent, is not read.
	 */
	private void findBackground(ExpRect rectValue, JRVisiableResult object)
	{
		Color color = null;
		JRVisiableResult parent = object;
		while (parent.getParent() != null && parent.getParent() instanceof JRVisiableResult)
		{
			color = getColorProperty(parent, "Background");
			parent = (JRVisiableResult)parent.getParent();
			if (color == null && !(object instanceof DSTableObject))
				continue;
			else
				break;
		}
		rectValue.setBgColor(color);
	}

	/**
	 * Writes the img tag for a picture, map, chart or barcode cell. Pictures take their size from
	 * the ImageInfo in report units, maps and charts from the object's pixel bounds, and any other
	 * object from the ImageInfo in pixels. Maps and charts get a usemap attribute, and a picture's
	 * user link is closed after its image.
	 */
	private void writeImageCell(JRVisiableResult object, Image img, ImageInfo imgInfo) throws IOException, JRStopEngineException
	{
		Rectangle parentRect = getPixelBounds(object);
		int rWidth = (int)parentRect.getWidth();
		int rHeight = (int)parentRect.getHeight();
		String mapName = null;
		int CacheID = 0;
		int imgType = 0;
		String tmpStr = null;

		if (object instanceof DSMap)
		{
			mapName = ((DSMap)object).getName();
			imgType = imgInfo.getType();
			// The hash code goes into the map's usemap name.
			CacheID = object.hashCode();
		}
		else if (object instanceof DSChartPlatform)
		{
			mapName = getChartMapName(img);
			imgType = _params.getExportImageType();
		}

		boolean needLink = false;
		if (object instanceof DSPicture)
		{
			needLink = openUserLink(object);
		}
		int width, height;
		if (object instanceof DSPicture)
		{
			// A picture's image, type and size come from the ImageInfo; its id from
			// getDSPictureImgID is passed as the cache id, so writeImageTag does not hash the
			// image.
			img = imgInfo.getImage();
			imgType = imgInfo.getType();
			width = convertUnitToPixel(imgInfo.getWidth());

			height = convertUnitToPixel(imgInfo.getHeight());
			tmpStr = getDSPictureImgID(object, img);
		}
		else if (object instanceof DSMap || object instanceof DSChartPlatform)
		{
			width = rWidth;
			height = rHeight;
		}
		else
		{
			Dimension size = new Dimension(imgInfo.getWidth(), imgInfo.getHeight());
			width = (int)size.getWidth();
			height = (int)size.getHeight();
		}
		String tmp = "";
		if (mapName != null)
		{
			if (object instanceof DSChartPlatform)
				tmp += " usemap=\"#" + mapName + "\"";
			else
				tmp += " usemap=\"#Map" + CacheID + "\"";
		}

		tmp  += getHtmlAttribute(object, "Alt");

		tmp += getCommonAttributes(object);
		increaseIndent();
		writeImageTag(img, width, height, imgType, tmpStr, tmp);
		if (needLink){
			decreaseIndent();
			newLine();
			writeHtml("</a>");
		}
		decreaseIndent();
		newLine();
	}

	/**
	 * Opens a cross-tab's table with the "c0" class, a border and border colour when Hasborder is
	 * set, its background colour and, in Section 508 mode, the summary.
	 */
	private void writeCrossTabTable(DSCrossTab object, int width, int height) throws IOException
	{
		writeHtml("\n<table class=\"c0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" +width+ "\" height=\"" +height+"\"");

		boolean bBorder = getBooleanProperty(object, "Hasborder");
		Color	color = getColorProperty(object, "BorderColor");
		if (bBorder){
			writeHtml(" border=\"1\"");
			writeHtml(" bordercolor=\"#" + HtmlUtil.getColorString(color) + "\"");
		}
		color = getColorProperty(object, "Background");
		if (color != null)
			writeHtml(" bgcolor=\"#" + HtmlUtil.getColorString(color) + "\"");
		if(_params.isSect508Html())
		{
			writeHtml(getHtmlAttribute(object, "Summary"));
		}
		writeHtml(">\n");
	}

	/**
	 * Writes an img tag and saves the image to a file the first time its id is seen. The id is the
	 * absolute key from imgKeyMaker unless the caller passes one; if the key cannot be made, the
	 * error is logged and reported and no tag is written.
	 */
	private void writeImageTag(Image image, int width, int height ,int type, String cacheId, String action) throws IOException
	{
		if (image == null)
		{
			return;
		}
		String id = null;
		try
		{
			if (cacheId == null)
				id = ""+Math.abs(imgKeyMaker.generate(image).intValue());
			else
				id = cacheId;
		}
		catch (JRInterruptedException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2,"htmTablet JRInterruptedException",e);
			throw e;
		}
		catch (Exception e)
		{
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400105, image);
			if (listeners != null)
			{
				for (int i = 0; i < listeners.length; i++)
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
			}
			return;
		}
		if (_imgPool.containsKey(id) == false)
		{
			// The file name joins the current page's file name head, an underscore and the id; the
			// saved path goes into _rstFileList and its base name into the pool, so later images
			// with the same id reuse that file.
			String filename = HtmlUtil.saveImageToFile(getFilenameHead(_currentProcessPageCount) + "_" + id , image, type);
			if (filename != null)
			{
				_rstFileList.add(filename);
				_imgPool.put(id, HtmlUtil.getFilename(filename));
			}
		}

		writeHtml("<img border=\"0\" ");

		writeHtml("width=\"" + width + "\" height=\"" + height + "\" ");
		String temp_ImageName = (String)_imgPool.get(id);

		writeHtml(" src=\"");
		// HTML mail refers to the image through a content-id reference; otherwise the name is
		// prefixed with the export URI when one is set.
		if (_params.isForHtmlMail())
			writeHtml("cid:"+ temp_ImageName + ".mail@mailhost.example\"");
		else{
			String tempVar_URI =_params.getURI();
			if ( tempVar_URI != null && tempVar_URI.length() != 0)
				writeHtml(tempVar_URI);
			writeHtml(temp_ImageName + "\" ");
		}
		if (action != null)
			writeHtml(action);
		writeHtml(" />");
	}

	/**
	 * Builds a fresh grid for a list of child results placed against the given parent origin and
	 * size; each call gets its own maker.
	 */
	private CalculatedTableMaker calculateCells(Vector item, ParentInfo pInfo)
	{
		CalculatedTableMaker tm = new CalculatedTableMaker(0);
		tm.calculateTable(item, pInfo);
		return tm;
	}

	/**
	 * Builds a fresh grid for a table object from its start Y, reading exportCache.
	 */
	private CalculatedTableMaker calculateTableObject(DSTableObject object, int startY)
	{
		CalculatedTableMaker tm = new CalculatedTableMaker(0);
		tm.calculateTable(object, startY, exportCache);
		return tm;
	}
}
