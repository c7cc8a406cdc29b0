package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageEngine;
import jet.ie.io.PJFDataOutput;
import jet.util.CharBinaryFormat;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

/**
 * Exports report pages to HTML files.
 */
public class HtmlExporter extends AbstractExporter {

	// navigator bar height
	int I = HtmlConstant.NavigatorBarHeight;

	/**
	 * <code>_cssBuffer</code> collects the css style definitions.
	 */
	protected StringBuffer _cssBuffer;

	/**
	 * <code>_rstFileList</code> store every generated file list
	 */
	protected List _rstFileList = new ArrayList();

	// file name head
	protected String _exportFileNameHeader;

	/**
	 * <code>_exportPath</code> is export File path
	 */
	protected String _exportPath;

	// _idToStyleTable maps a style id to its css string, so the same style is
	// not written twice.
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();

	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";
	protected int _currentProcessPageCount = 0;

	// group path of the last exported group section, levels separated by the BEL character
	private String BORDERJOINT_ROUND = "";
	// group level of the last exported group section
	private int C = 0;
	File B;
	// writer of the current output file
	BufferedWriter D;
	ImageEngine F;
	ExportCache J;
	// file name extension of the exported pages
	private String background = ".html";
	protected boolean needChartJar = false;
	private PJFDataOutput canBeDrillDown;

	private boolean convertUnitToInch = false;
	private int convertUnitToPixel = 0;
	private int createMapLink = 0;

	protected int idIndex = 0;

	HashMap drawDSContainerHeader = new HashMap();
	private boolean drawPageNumber = false;

	int exportElement = 0;

	/**
	 * Writes the export progress to the monitor log.
	 */
	void getBorderWidth(int page) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Enter into method: exportProcessMonitor");
		}
		// The message has the form page/createMapLink, e.g. "3/10".
		writeMonitorLog(new Integer(page) + "/" + createMapLink);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "quit method: exportProcessMonitor");
		}
	}

	/**
	 * Builds the encoded value path of all enclosing groups of a group section,
	 * prefixed with the given string.
	 */
	public String getFullGroupValue(DSSection section, String prefix) {
		// Only object types 515 and 518 are handled; any other section returns null and leaves the
		// remembered path and level as they were. The path carries over from call to call, so
		// sections must come in document order.
		if (section.getObjectType() != 515 && section.getObjectType() != 518) {
			return null;
		}
		// trim the remembered group path back to the parent level of this section
		if (section.groupLevel < C) {
			int index = -1;
			for (int level = 0; level < section.groupLevel; level++) {
				index = BORDERJOINT_ROUND.indexOf(7, index + 1);
			}
			BORDERJOINT_ROUND = index > 0 ? BORDERJOINT_ROUND.substring(0, index) : "";
		} else if (section.groupLevel == C) {
			BORDERJOINT_ROUND = BORDERJOINT_ROUND.substring(0, BORDERJOINT_ROUND.lastIndexOf(7));
		}
		// A null group value is stored as the text NULL. A non-null value is trimmed first, so
		// values that differ only in surrounding spaces give the same path.
		String groupPath = section.groupValue == null
				? BORDERJOINT_ROUND + (char) 7 + "NULL"
				: BORDERJOINT_ROUND + (char) 7 + section.groupValue.toString().trim();
		BORDERJOINT_ROUND = groupPath;
		C = section.groupLevel;
		String encoded = new CharBinaryFormat("XXXXXXXXX...").format(groupPath);
		// Any separator character left in the prefixed result is written as an underscore.
		return getBottomBorder(prefix + encoded, (char) 7, "_");
	}

	/**
	 * Replaces every occurrence of a character with a string.
	 */
	String getBottomBorder(String s, char c, String replacement) {
		// A null string gives an empty string, not null.
		if (s == null) {
			return "";
		}
		int index;
		if ((index = s.indexOf(c)) != -1) {
			// Each matched character is dropped by index++ and replaced. For example,
			// "a<BEL>b<BEL>" with "_" gives "a_b_".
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

	String getBytes(int page) {
		return getFilenameHead(page) + background;
	}

	/**
	 * Writes the collected style definitions to the css file.
	 */
	private void getCategoryNames() throws IOException {
		Writer out;
		// A PLS export always writes report.css. Otherwise the css file is named after the export
		// file header.
		if (!_params.getisPlsExporter()) {
			out = getBrowserType(
					_exportPath + File.separatorChar + _exportFileNameHeader
							+ ".css");
		} else {
			out = getBrowserType(_exportPath + File.separatorChar + "report.css");
		}
		out.write(_cssBuffer.toString());
		out.close();
	}

	/**
	 * get file name header
	 */
	protected String getFilenameHead(int page) {
		String fileName = getCell(page);
		return _exportPath + File.separatorChar + fileName;
	}

	/**
	 * dhtml output adds "_12". With multiple files, every page but 0 adds "_" and the page number
	 * before escaping, e.g. "rpt" on page 3 gives "rpt_12_3". Page 0 keeps the plain header,
	 * unescaped.
	 */
	private String getCell(int page) {
		String fileName = _exportFileNameHeader;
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
	boolean Z(JRObjectResult obj, String propertyName) {
		return CCUtil.getBooleanPropertyByName(obj, propertyName);
	}

	/**
	 * @param obj
	 * @param propertyName
	 * @return Color
	 */
	Color C(JRObjectResult obj, String propertyName) {
		return CCUtil.getColorPropertyByName(obj, propertyName);
	}

	/**
	 * @param obj
	 * @param propertyName
	 * @return int
	 */
	int B(JRObjectResult obj, String propertyName) {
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
	void I(StringBuffer str) throws IOException {
		C(str.toString());
	}

	class DrillDownPage {
		DSPage page;
		String pageName;
		int pageNum;
		String label;

		DrillDownPage(DSPage page, String name, int pageNum, String label) {
			this.page = page;
			this.pageName = name;
			this.pageNum = pageNum;
			this.label = label;
		}
	}

	public Image getImageFromBytes(DbBinary db) {
		// A null binary gives no image. The toolkit builds the image lazily, so its size may not
		// be known when it is returned.
		if (db.isNull()) {
			return null;
		}
		byte[] temp = db.get();
		return Toolkit.getDefaultToolkit().createImage(temp);
	}

	private void getChartMapName(DSTableObject field) throws Exception {
		// The flag is true only while a table is being exported.
		drawPageNumber = true;
		// Html table and Section 508 output use table markup. Otherwise the table is drawn with
		// absolutely positioned divs.
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {
			if (field.hasInlinePanel()) {
				getColSpan(field);
			} else {
				if (field.isHorizontal()) {
					getChildren(field);
				} else {
					getColor(field);
				}
			}
		} else {
			getColorPropertyByName(field);
		}
		drawPageNumber = false;
	}

	private void getChildren(DSTableObject object){
		HtmlTableExporter exporter = new HtmlTableExporter(_commu, _params);
		getColDesc(exporter);
		try {
			// Only an interruption stops the export. Other exceptions are logged and the state is
			// still taken back.
			exporter.exportNewTableWith_2008horizontal(object);
		}catch (JRInterruptedException ex) {
			if (JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException", ex);
			throw ex;
		} catch (Exception ex) {
			JRLog.error(2, ex);
		}
		getClass(exporter);
		if (exporter._commid()) {
			needChartJar = true;
		}
	}

	/**
	 * Takes the export state back from a table exporter.
	 */
	void getClass(HtmlTableExporter exporter){
		// Mirror of getColDesc. It must run after each table export, even when a non-interrupt
		// exception was logged, so later output goes to the same writer and keeps counting ids.
		D = exporter.D;
		_cssBuffer = exporter._cssBuffer;
		_rstFileList = exporter._rstFileList;
		_imgPool = exporter._imgPool;
		_cssBuffer = exporter._cssBuffer;
		_styleTable = exporter._styleTable;
		drawDSContainerHeader = exporter.drawDSContainerHeader;
		_idToStyleTable = exporter._idToStyleTable;
		J = exporter.J;
		_resolution = exporter._resolution;
		F = exporter.F;
		_exportPath = exporter._exportPath;
		_currentProcessPageCount = exporter._currentProcessPageCount;
		_exportFileNameHeader = exporter._exportFileNameHeader;
		idIndex = exporter.idIndex;
	}

	/**
	 * Hands the export state over to a table exporter.
	 */
	void getColDesc(HtmlTableExporter exporter){
		// Scalar fields such as idIndex and _currentProcessPageCount are copied as values. They
		// only come back through getClass, so any field added here must also be added there, or
		// its changes are lost.
		exporter.D = D;
		exporter._cssBuffer = _cssBuffer;
		exporter._rstFileList = _rstFileList;
		exporter._imgPool = _imgPool;
		exporter._cssBuffer = _cssBuffer;
		exporter._styleTable = _styleTable;
		exporter.drawDSContainerHeader = drawDSContainerHeader;
		exporter._idToStyleTable = _idToStyleTable;
		exporter.J = J;
		exporter._resolution = _resolution;
		exporter.F = F;
		exporter._exportPath = _exportPath;
		exporter._currentProcessPageCount = _currentProcessPageCount;
		exporter._exportFileNameHeader = _exportFileNameHeader;
		exporter.idIndex = idIndex;
	}

	void getColSpan(DSTableObject field) throws IOException {
		if(Z(field)){
			return;
		}
		ExpRect rect = new ExpRect();
		String overflow = setRect(field, rect, true, true);
		String styleClass = getStyleID(field);
		writeRectCSS(styleClass, rect, null);
		C("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleClass + "\"");
		convertUnitToInch(rect);
		if (overflow != null) {
			C(overflow);
		}
		// This quote closes the attribute that the rect conversion and the overflow text were
		// written into, so those must come before it.
		C("position:absolute;\" ");
		C(C(field));
		if (_params.isSect508Html()) {
			C(I(field, "Summary"));
		}
		C(">");
		HtmlTableExporter exporter = new HtmlTableExporter(_commu, _params);
		int width = convertUnitToPixel(field.getWidth());
		int height = convertUnitToPixel(field.getHeight());
		getColDesc(exporter);
		try{
			// Only an interruption leaves this method. Every other exception is logged, and the
			// closing table tag is still written.
			D();
			exporter.writeVGHTable(field, width, height);
			B();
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
		getClass(exporter);
		if (exporter._commid()) {
			needChartJar = true;
		}
		D();
		C("</table>");
		B();
	}

	private ArrayList exportMapAreaLabel = new ArrayList();
	private ArrayList exportNewTableCell = new ArrayList();

	private void getColor(DSTableObject field) throws Exception {
		if(Z(field)){
			return;
		}
		ExpRect rect = new ExpRect();
		String overflow = setRect(field, rect, true, true);
		String styleClass = getStyleID(field);
		writeRectCSS(styleClass, rect, null);
		C("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleClass + "\"");
		convertUnitToInch(rect);
		if (overflow != null) {
			C(overflow);
		}
		C("position:absolute;\" ");
		C(C(field));
		if (_params.isSect508Html()) {
			C(I(field, "Summary"));
		}
		C(">");
		getDrillDownPage(field);
		VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(field, null,(byte) 5);
		LogicObj member;
		List childRow = new ArrayList();
		List childCell = new ArrayList();
		int rowX = field.getX();
		int rowY = field.getY();
		while(visibleRowTable.hasMoreChild()){
			member = visibleRowTable.nextChild();
			// Only type 0 members are written as table rows. Their cells become th when the row is
			// a table header.
			if (member.getType() == 0) {
				LogicRow logicRow = (LogicRow) member;
				DSTableRow row = (DSTableRow) logicRow.getRow();
				ExpRect rectRow = new ExpRect();
				String overflowRow = setRect(row, rectRow, true, true);
				String styleClassRow = getStyleID(row);
				writeRectCSS(styleClassRow, rectRow, null);
				Z();
				C("<tr class=\"" + styleClassRow + "\"");
				if (overflowRow != null) {
					C(" style=\"");
					C(overflowRow);
					C("\"");
				}
				C(C(row));
				C(" >");
				getEncoding(rectRow, row);
				row.isTableHeader();
				while(logicRow.hasMoreChild()){
					TableCellWrap cellWrap = (TableCellWrap) logicRow.nextChild();
					exportNewTableCell(cellWrap.getDSCell(),row.isTableHeader(),cellWrap);
				}
			} else if (member.getType() == 1) {
				// Type 1 members open no row, so the closing </tr> is skipped too.
				continue;
			}
			D();
			C("</tr>");
			B();
		}
		D();
		C("</table>");
		B();
	}

	public void exportNewTableCell(DSTableCell cell, boolean isHead,TableCellWrap cellWrap) throws IOException, JRStopEngineException{
		ExpRect rect = new ExpRect();
		String styleID = setRect(cell, rect, true, true);
		String cellStyleName = getStyleID(cell);
		// The class name is always written, but its css only when Z(cell) is false.
		if(!Z(cell)){
			writeRectCSS(cellStyleName, rect, null);
		}

		Z();
		if (isHead) {
			C("<th ");
		} else {
			C("<td ");
		}
		C("colspan=\"" + cell.getColSpan() + "\" ");
		C("rowspan=\"" + cell.getRowSpan() + "\" ");
		C(" class=\"" + cellStyleName + "\"");
		convertUnitToPixel(rect);
		if (styleID != null) {
			C(styleID);
		}
		// This quote closes the attribute that the rect conversion and the overflow text were
		// written into, so those must come before it.
		C("\" ");

		writeTableCellAttributes(cell);

		C(">");
		Z();

		C("<div ");
		convertUnitToPixel(rect);
		// A relatively positioned wrapper makes the absolutely positioned child objects lay out
		// against this cell instead of the page.
		C("position:relative;left:0px;top:0px; \" >");

		// write every object string
		List vec = cellWrap.getChildren();
		for(int m = 0;m < vec.size();m++){
			JRObjectResult object = (JRObjectResult)vec.get(m);
			exportElement(object);
		}

		D();
		// write </div>
		B();
		C("</div>");

		// write </td>
		D();
		if (isHead) {
			C("</th>");
		} else {
			C("</td>");
		}
		B();
	}

	protected void reSetBorderStyle(RectCell rect, ExpRect expRect){
		// A side without a border gets width 0, no color and style 0. Border widths are converted
		// to pixels at _resolution.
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
	private void getColorPropertyByName(DSTableObject field)
			throws IOException, JRStopEngineException {
		if(Z(field)){
			return;
		}
		ExpRect expRect = new ExpRect();
		String overflow = setRect(field, expRect, true, true);
		String styleID = getStyleID(field);
		writeRectCSS(styleID, expRect, null);
		C("<div class=\"" + styleID + "\"");
		convertUnitToInch(expRect);
		if (overflow != null) {
			C(overflow);
		}
		// The table div sits at z-index 1 and each row div at z-index 2.
		C("position:absolute;z-index:1;\" ");
		C(C(field));
		if (_params.isSect508Html()) {
			C(I(field, "Summary"));
		}
		C(">");

		DrawingTable drawingTable = DrawingTable.getInstance(field, null,(byte) 2);
		Row row;
		List listCell = new ArrayList();
		List listExpCell = new ArrayList();
		// These stay 0, so only row positions place the rows.
		int parentX = 0;
		int parentY = 0;
		while(drawingTable.hasMoreChild()){
			row = drawingTable.nextChild();
			DSTableRow dsRow = (DSTableRow) row.getDSRow();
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
			C("<div class=\"" + rectStyleID + "\"");
			convertUnitToInch(expRowRect);
			if (expRowRectOverFlow != null) {
				C(expRowRectOverFlow);
			}
			C("position:absolute;z-index:2;\"");
			C(">\n");

			getEncoding(expRowRect, dsRow);
			while(row.hasMoreChild()){
				RectCell cell = row.nextChild();
				if(cell.isMerged()){
					// merged cells are written after all rows
					listExpCell.add(cell);
				}else{
					Color bgColor = cell.getBackground();
					getColorString(cell,0,0,bgColor);
					while(cell.hasMoreChild()){
						ContentCell contentCell = (ContentCell) cell.nextChild();
						boolean isExpand = contentCell.isExpand();
						if(isExpand){
							// expanded contents are written after all rows
							listCell.add(contentCell);
						}else{
							getContentX(parentX, parentY, contentCell);
						}
					}
					// Closes the cell div opened by getColorString.
					C("</div>\n");
				}
			}
			C("</div>\n");
		}
		for(int i = 0;i < listExpCell.size();i++){
			RectCell expCell= (RectCell)listExpCell.get(i);
			Row parentRow = expCell.getParent();
			Color bgColor = expCell.getBackground();
			getColorString(expCell,parentRow.getX(),parentRow.getY(),bgColor);
			while(expCell.hasMoreChild()){
				ContentCell contentCell = (ContentCell) expCell.nextChild();
				getContentX(parentX, parentY, contentCell);
			}
			C("</div>\n");
		}

		for(int j = 0;j < listCell.size();j++){
			ContentCell contentCell = (ContentCell) listCell.get(j);
			RectCell rectCell = contentCell.getParent();
			int rowParentX = rectCell.getParent().getX() + rectCell.getX();
			int rowParentY = rectCell.getParent().getY() + rectCell.getY();
			getContentX(rowParentX, rowParentY, contentCell);
		}
		C("</div>\n");
	}

	protected boolean canBeDrillDown(JRObjectResult field) {
		boolean needDrill = false;
		if (field instanceof DSField) {
			final DSField df = (DSField) field;
			// A type 258 field is read as a database field and can be drilled when its column is
			// groupable. A chart platform can be drilled when it has a section. Anything else
			// gives false.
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
	private int getBottomBorderColor(Communicator comm, JRVisiableResult tag)
			throws JRStopEngineException {
		// Gives -1 when the tag has no linked communicator, when that communicator is null, or
		// when its linked page is negative.
		int commIndex = tag.getLinkComm();
		if (commIndex != -1) {// link for subbook
			Communicator curComm = comm.getLinkedComm(commIndex);
			if (curComm != null) {
				int page = curComm.getLinkedPage(tag.getLinkCondition());
				if (page >= 0) {
					page = getBottomBorderStyle(comm, commIndex, page);
					return page;
				}
			}
		}
		return -1;
	}

	// page offset of each already visited communicator
	Hashtable exportMapArea = new Hashtable();

	/**
	 * Adds the number of pages of all communicators before the linked one to
	 * the given page.
	 */
	private int getBottomBorderStyle(Communicator comm, int commIndex,int page) {
		if (commIndex == -1 && page == -1) {
			return page;
		}
		// Walks the communicator tree from _commu and adds up the page counts of every
		// communicator visited before the linked one. For example, with 5 and 3 pages before it
		// and page 2, the offset 8 is cached and 10 is returned.
		TreeIterater treeIterator = new TreeIterater(new CommNode(_commu), false);
		CommNode commNode;
		Communicator curComm = comm.getLinkedComm(commIndex);

		int pageCount = 0;
		while ((commNode = (CommNode) treeIterator.next()) != null) {
			Communicator preComm = commNode.getComm();

			// The cache lookup does not depend on the visited node, so a communicator seen before
			// is answered on the first step of the walk.
			if (exportMapArea.get(curComm) != null) {

				int value = (Integer) exportMapArea.get(curComm);
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"use time curComm : " + curComm);
				return value + page;
			}

			int curPageCount = preComm.getPageNum();

			if (preComm == curComm) {
				exportMapArea.put(preComm, pageCount);
				return pageCount + page;
			}
			pageCount += curPageCount;
		}

		// If the linked communicator is never reached, the page comes back without an offset and
		// nothing is cached.
		return page;
	}

	/**
	 * Appends the page file extension.
	 */
	private String getBottomBorderWidth(String paraStr) {
		return paraStr + background;
	}

	/**
	 * Builds the css rules for the page number and hyperlink bars.
	 */
	private StringBuffer getBounds() {
		StringBuffer buffer = new StringBuffer(5120);
		buffer.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		buffer.append("\t ." + HtmlConstant.hyperlinkID
				+ "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		// Section 508 output adds a visible hover highlight and shows every heading at the body
		// font size.
		if (_params.isSect508Html()) {
			buffer.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			buffer.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return buffer;
	}

	/**
	 * Opens a writer on a new result file and records the file.
	 */
	private Writer getBrowserType(String fileName) throws IOException {
		// The name is recorded before the file is opened, so it stays listed even if opening
		// fails. An existing file of that name is overwritten.
		_rstFileList.add(fileName);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), _encoding));
	}

}
