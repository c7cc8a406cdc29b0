package jet.export.excel.v7x;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.LocInfo;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.relayout.table.exp.ExcelTable;
import jet.util.Containable;

class ColumnedXls extends ExportToXls1 {

	// A position together with its extent (x/width or y/height).
	class PDI {
		int p;

		int d;

		public PDI(int pos, int dim) {
			p = pos;
			d = dim;
		}

		public boolean equals(Object obj) {
			if (obj instanceof PDI) {
				PDI pdi = (PDI) obj;
				if (pdi.p == p && pdi.d == d)
					return true;
				else
					return false;
			}
			return false;
		}

		/**
		 * A constant hash stays consistent with equals, but every PDI shares one bucket, so a
		 * Hashtable lookup by PDI compares against each stored key.
		 */
		public int hashCode() {
			return 0;
		}
	}

	private Hashtable workTable;

	private Hashtable templateColumns;

	private int rowOffset;

	private boolean columnMode = true;

	private int widthLimit = Integer.MAX_VALUE;

	private ExcelTable excelTable;

	class CRInfor {
		ArrayList items;

		ArrayList current;

		int maxIndex;

		Hashtable byIndex;

		boolean active;

		void addIndexed(PDI pdi, int index) {
			// A higher index restarts items with only this entry and reopens it for addItem. Since
			// maxIndex starts at 0, index 0 never does this. Lower or equal indexes are only
			// recorded in byIndex.
			if (index > maxIndex) {
				maxIndex = index;
				items = new ArrayList();
				items.add(pdi);
				active = true;
			}
			Integer ii = new Integer(index);
			current = (ArrayList) byIndex.get(ii);
			if (current == null) {
				current = new ArrayList(4);
				byIndex.put(ii, current);
			}
			if (!current.contains(pdi))
				current.add(pdi);
		}

		/**
		 * Must follow addIndexed, which sets current. items grows only between an addIndexed that
		 * raises maxIndex and the next deactivate.
		 */
		void addItem(PDI pdi) {
			if (active)
				items.add(pdi);
			if (!current.contains(pdi))
				current.add(pdi);
		}

		void deactivate() {
			active = false;
		}
	}

	// Places innerContainer into container at (rowindex, offset), growing the grid where needed.
	// Returns the grid and the size information {addedRows, innerCols, containerRows, containerColumns}.
	private Object[] mergeInto(Object[][] container, int rowindex, int offset, Object[][] innerContainer, int innerIndex,
			int containerRows, int containerColumns) {

		int[] sizes = new int[] { 0, 0, containerRows, containerColumns };
		Object[] excelTable = new Object[2];
		excelTable[1] = sizes;
		// With no inner grid the container is returned untouched and sizes reports nothing added.
		if (innerContainer == null) {
			excelTable[0] = container;
			return excelTable;
		}
		// A 1x1 inner grid is written in place; the grid keeps its size and sizes reports nothing
		// added.
		if (innerContainer.length == 1 && innerContainer[0].length == 1) {
			container[rowindex][offset] = innerContainer[0][0];
		}
		else {
			// innerRows and innerCols count the rows and columns beyond the first, since the first
			// inner cell replaces the target cell itself.
			int innerRows = innerContainer.length - 1;
			int innerCols = innerContainer[0].length - 1;
			int rowWidth = container.length;
			int colWidth = container[0].length;
			int newcolWidth = 0;
			int newrowWidth = 0;
			// Rows rowindex+1 .. rowindex+innerIndex are already reserved, so only the excess is
			// added. Example: a 4-row inner grid with innerIndex 1 adds 2 rows.
			if (innerIndex < innerRows) {
				newrowWidth = innerRows - innerIndex;
				sizes[0] = newrowWidth;
			}
			sizes[1] = innerCols;
			// Extra columns equal containerRows + innerCols - containerColumns when that is
			// positive, otherwise none.
			if ((containerRows + innerCols) > containerColumns) {
				newcolWidth = containerRows + innerCols - containerColumns;
			}
			colWidth = colWidth + newcolWidth;
			Object[][] newContainer = new Object[rowWidth + newrowWidth][colWidth];
			for (int i = 0; i < rowindex; i++) {
				System.arraycopy(container[i], 0, newContainer[i], 0, container[i].length);
			}
			// Rows below the reserved block move down by the number of added rows.
			for (int i = rowindex + innerIndex + 1; i < container.length; i++) {
				System.arraycopy(container[i], 0, newContainer[i + newrowWidth], 0, container[i].length);
			}
			int i = 0;
			for (i = 0; i < innerContainer.length; i++) {
				if (i == 0) {
					if (offset != 0) {
						System.arraycopy(container[rowindex], 0, newContainer[rowindex], 0, offset);
					}
					int rightIndex = container[rowindex + i].length - offset - 1;
					if (rightIndex > 0) {
						// The rest of the target row shifts right so the inner row's full width
						// fits at offset.
						System.arraycopy(container[rowindex], offset + 1, newContainer[rowindex],
								offset + innerContainer[0].length, rightIndex);
					}
				}
				else if (i <= innerIndex) {
					int rightIndex = container[i + rowindex].length < offset + 1 ? offset + 1 : innerCols + offset + 1;
					if (offset != 0) {
						System.arraycopy(container[i + rowindex], 0, newContainer[i + rowindex], 0,
								container[i + rowindex].length);
					}
				}
				System.arraycopy(innerContainer[i], 0, newContainer[i + rowindex], offset, innerContainer[i].length);
			}
			for (int m = i + rowindex; (m < rowindex + innerIndex + 1); m++) {
				System.arraycopy(container[m], 0, newContainer[m], 0, container[m].length);
			}
			container = newContainer;
			innerIndex = innerIndex + newrowWidth;
		}
		excelTable[0] = container;
		return excelTable;

	}

	private Object cachedObject = null;

	private boolean cellMode = false;

	// Groups the containers into rows by their Y position, ordered by X (then by area) within a row.
	private Object[][] groupContainers(List containerList) {
		Object[][] result = null;
		if (containerList == null || containerList.size() == 0) {
			return result;
		}
		int sum = containerList.size();
		Hashtable groupByOrdinateContainer = new Hashtable(5);
		Vector vector = null;
		int length = 1;
		int[] ordinateArray = new int[sum];
		for (int i = 0; i < sum; i++) {
			ordinateArray[i] = Integer.MAX_VALUE;
		}
		for (int i = 0; i < sum; i++) {
			DSContainer temp = (DSContainer) containerList.get(i);
			int ordinate = ((DSContainer) temp).getY();
			String key = ordinate + "";
			if (!groupByOrdinateContainer.containsKey(key)) {
				groupByOrdinateContainer.put(key, temp);
				for (int j = 0; j < sum; j++) {
					// ordinateArray keeps the distinct Y values in ascending order. The shift
					// drops the last slot, which still holds Integer.MAX_VALUE because there are
					// at most sum distinct values.
					if (ordinate < ordinateArray[j]) {
						System.arraycopy(ordinateArray, j, ordinateArray, j + 1, sum - j - 1);
						ordinateArray[j] = ordinate;
						break;
					}
				}
			}
			else {
				Object obj = groupByOrdinateContainer.get(key);
				if (obj instanceof Vector) {
					vector = (Vector) obj;
					if (length < vector.size() + 1) {
						length = vector.size() + 1;
					}
					int m = 0;
					// Within a row, containers go by ascending X. On equal X the smaller area goes
					// first, and equal areas keep arrival order.
					for (m = 0; m < vector.size(); m++) {
						DSContainer container = (DSContainer) vector.get(m);
						if (container.getX() > temp.getX()) {
							vector.add(m, temp);
							break;
						}
						else if (container.getX() == temp.getX()) {
							if ((temp.getWidth() * temp.getHeight()) < (container.getHeight() * container.getWidth())) {
								vector.add(m, temp);
								break;
							}
						}
					}
					if (m == vector.size()) {
						vector.add(temp);
					}
					groupByOrdinateContainer.put(key, vector);
				}
				else {
					vector = new Vector(2);
					DSContainer container = (DSContainer) groupByOrdinateContainer.get(key);
					int x1 = container.getX();
					int x2 = temp.getX();
					if (x1 < x2) {
						vector.add(container);
						vector.add(temp);
					}
					else if (x1 > x2) {
						vector.add(temp);
						vector.add(container);
					}
					else {
						if ((temp.getWidth() * temp.getHeight()) > (container.getHeight() * container.getWidth())) {
							vector.add(container);
							vector.add(temp);
						}
						else {
							vector.add(temp);
							vector.add(container);
						}

					}
					length = 2;
					groupByOrdinateContainer.put(key, vector);
				}
			}

		}
		// Each row is as wide as the widest group, and shorter rows are padded with null.
		Object[][] resultByXY = new Object[groupByOrdinateContainer.size()][length];
		for (int itemIndex = 0; itemIndex < ordinateArray.length; itemIndex++) {
			int ordinate = ordinateArray[itemIndex];
			String key = ordinate + "";
			// Slots past the distinct Y values still hold Integer.MAX_VALUE and have no group, so
			// the loop ends there.
			if (!groupByOrdinateContainer.containsKey(key)) {
				break;
			}
			Object obj = groupByOrdinateContainer.get(key);
			if (obj instanceof Vector) {
				vector = (Vector) obj;
				for (int j = 0; j < vector.size(); j++) {
					resultByXY[itemIndex][j] = vector.get(j);
				}
			}
			else {
				resultByXY[itemIndex][0] = obj;
			}
		}
		return resultByXY;
	}

	private Object[][] widthOfCell(DSTabularCell parent) throws JRStopEngineException, DocumentException {
		return layoutContainer(parent, 0, false, false);
	}

	private Object[][] tableObjectArray(DSTableObject obj, int startRow, int startCol, int fillRow)
			throws JRStopEngineException {
		if (true) {
			ExcelInfo excelInfo = new ExcelInfo();
			excelInfo.setOjectRowIndex(startRow);
			excelInfo.setObjectColIndex(startCol);
			excelInfo.setCurrentRow(fillRow);
			excelInfo.setCurSheet(this.curSheet, this.getCurSheetName());
			return excelTable.getTableObject(obj, excelInfo);
		}

		List children = obj.getChildren();
		DSTemplatible template = obj.getTemplate();
		workTable.clear();
		Hashtable hash = (Hashtable) templateColumns.get(template);
		int row, col;
		row = fillRow;
		col = startCol;
		boolean isHorizontal = obj.isHorizontal();
		Object[][] result = null;
		int len = children.size();
		boolean rFlag = excelFormular.hasSubSummary(obj);
		row = row + startRow;
		for (int i = 0; i < len; i++) {
			JRObjectResult cc = (JRObjectResult) children.get(i);
			if (isGroup(cc)) {
				if (rFlag) {
					addSubSummary(cc);
				}
			} else {
				excelFormular.hasSubSummary(obj);
				Object[][] tmp = rowArray((DSTableRow) cc, hash);
				if (tmp != null) {
					result = mergeGrid(row, col, result, tmp, false, rFlag,
							isHorizontal, obj);
					row = row + (tmp.length);
				}
			}
		}
		return result;
	}

	private Object[][] rowArray(DSTableRow row, Hashtable hash) {
		List cells = row.getChildren();
		Object[][] temp = null;
		for (int i = 0; i < cells.size(); i++) {
			DSTableCell cell = (DSTableCell) cells.get(i);
			PDI pdi = new PDI(cell.getX(), cell
					.getWidth());
			// Every cell's (x, width) must be a key of hash. A missing key throws
			// NullPointerException on shortValue.
			Short colNo = (Short) hash.get(pdi);
			temp = this.mergeColumns(temp, this.cellGrid(cell), colNo
					.shortValue());
		}
		return temp;
	}

	private Object[][] mergeColumns(Object[][] into, Object[][] from, short colNo) {
		if (into == null) {
			return from;
		}

		if (from == null) {
			return into;
		}

		int maxColSize = 0;
		for (int i = 0; i < from.length; i++) {
			if (from[i].length > maxColSize) {
				maxColSize = from[i].length;
			}
		}
		// from is laid over into starting at column colNo and wins where they overlap. Example: a
		// 2x3 into and a 3x2 from at colNo 3 give a 3x5 grid.
		Object[][] temp = new Object[(into.length > from.length) ? into.length
				: from.length][colNo + maxColSize];
		for (int i = 0; i < into.length; i++) {
			for (int j = 0; j < into[i].length; j++) {
				temp[i][j] = into[i][j];
			}
		}

		for (int i = 0; i < from.length; i++) {
			for (int j = 0; j < from[i].length; j++) {
				temp[i][j + colNo] = from[i][j];
			}
		}
		return temp;
	}

	private Object[][] cellGrid(DSTableCell cell) {
		List children = cell.getChildren();
		if (children.size() == 0) {
			return null;
		}

		int maxRowNo = -1;
		int maxColNo = -1;
		Hashtable objPosInfor = new Hashtable();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult res = (JRObjectResult) children.get(i);
			PDI pdi;
			int hashType = res.getObjectType();
			int rowNo = 0;
			int colNo = 0;
			// Here PDI holds (row, column) rather than position and extent. Children matching
			// neither flag still count as row 0, column 0 for the size, but they are not placed.
			if ((hashType & 0x100) == 256) {
				colNo = this.getColumnIndex(res);
				rowNo = this.getRowIndex(res);
				pdi = new PDI(rowNo, colNo);
				objPosInfor.put(res, pdi);
			} else if ((hashType & 0x80) == 128 || res.getObjectType() == 71) {
				colNo = this.getColumnIndex(res);
				rowNo = this.getRowIndex(res);
				pdi = new PDI(rowNo, colNo);
				objPosInfor.put(res, pdi);
				// Spans push the grid size out so the whole merged area fits.
				colNo = colNo + this.getColumnSpan(res);
				rowNo = rowNo + this.getRowSpan(res);
			}
			if (rowNo > maxRowNo) {
				maxRowNo = rowNo;
			}
			if (colNo > maxColNo) {
				maxColNo = colNo;
			}
		}
		if (maxRowNo == -1 || maxColNo == -1)
			return null;
		else {
			Object[][] result = new Object[maxRowNo + 1][maxColNo + 1];
			Enumeration objs = objPosInfor.keys();
			while (objs.hasMoreElements()) {
				Object child = objs.nextElement();
				PDI temp = (PDI) objPosInfor.get(child);
				// If two children share a cell, which one survives depends on Hashtable
				// enumeration order.
				result[temp.p][temp.d] = child;
			}
			return result;
		}
	}

	private Object[][] chartInfo(DSTableObject parent) throws JRStopEngineException {
		return tableObjectArray(parent, 0, 0, 0);
	}

	private boolean collectFormulaObjects(DSTableCell cell, CRInfor colPos, CRInfor rowPos) {
		List children = cell.getChildren();
		// Deactivating first keeps this cell's entries out of the items gathered for an earlier
		// cell until addIndexed raises maxIndex.
		colPos.deactivate();
		rowPos.deactivate();
		if (children != null) {
			int size = children.size();

			if (size == 0) {
				return false;
			}

			if (size == 1) {
				if (this.isExport((JRObjectResult) children.get(0))) {
					JRVisiableResult result = (JRVisiableResult) children.get(0);
					int x = result.getX();
					int y = result.getY();
					int width = result.getWidth();
					int height = result.getHeight();
					colPos.addIndexed(new PDI(x, width), 1);
					rowPos.addIndexed(new PDI(y, height), 1);
					return true;
				}
				return false;
			}

			// With several children this returns true even when none of them is exported.
			Vector formulaObjects = new Vector(size);
			// xPosDims gathers vertical (y, height) extents and yPosDims horizontal (x, width)
			// ones. A repeated key keeps the first PDI.
			Hashtable xPosDims = new Hashtable(size);
			Hashtable yPosDims = new Hashtable(size);
			for (int i = 0; i < size; i++) {
				JRObjectResult childObj = (JRObjectResult) children.get(i);
				if (isExport(childObj)) {
					JRVisiableResult child = (JRVisiableResult) childObj;
					int x = child.getX();
					int y = child.getY();
					int width = child.getWidth();
					int height = child.getHeight();
					String yName = y + "*" + height;
					String xName = x + "*" + width;
					formulaObjects.add(child);

					if (xPosDims.get(yName) == null) {
						xPosDims.put(yName, new PDI(y, height));
					}
					if (yPosDims.get(xName) == null) {
						yPosDims.put(xName, new PDI(x, width));
					}
				}
			}
			// xPos is the number of row bands and yPos the number of column bands.
			int xPos = countLocations(xPosDims);
			int yPos = countLocations(yPosDims);
			xPosDims.clear();
			xPosDims = null;
			yPosDims.clear();
			yPosDims = null;
			for (int i = 0; i < formulaObjects.size(); i++) {
				JRVisiableResult child = (JRVisiableResult) formulaObjects.get(i);
				int x = child.getX();
				int y = child.getY();
				int width = child.getWidth();
				int height = child.getHeight();
				// The first exported child is registered with the band counts as its index. Later
				// children are added only in a direction that has more than one band.
				if (i == 0) {
					colPos.addIndexed(new PDI(x, width), yPos);
					rowPos.addIndexed(new PDI(y, height), xPos);
				} else {
					if (xPos > 1) {
						rowPos.addItem(new PDI(y, height));
					}
					if (yPos > 1) {
						colPos.addItem(new PDI(x, width));
					}
				}
			}
			return true;
		}
		return false;
	}

	// Sorts the entries and numbers them into bands, replacing the table's content with
	// key -> band number. Returns the number of bands.
	private int countLocations(Hashtable sequences) {
		if (sequences.size() == 0) {
			return 0;
		}

		// Insertion sort by ascending position. On equal positions the larger extent goes first,
		// so it sets the band midpoint.
		PDI pdis[] = new PDI[sequences.size()];
		int index = 0;
		for (Enumeration en = sequences.elements(); en.hasMoreElements(); index++) {
			PDI pdi = (PDI) en.nextElement();
			int place = 0;
			for (place = 0; place < index; place++) {
				if (pdi.p < pdis[place].p) {
					break;
				} else if (pdi.p == pdis[place].p && pdi.d > pdis[place].d) {
					break;
				}
			}
			System.arraycopy(pdis, place, pdis, place + 1, index - place);
			pdis[place] = pdi;
		}

		// Bands are found by midpoint. An entry joins the current band while its start lies before
		// the middle of the band's first entry; otherwise it opens a new band. Example:
		// (0,10),(3,4),(6,10),(20,5) gives midpoints 5, then 11, then 22, so bands 0,0,1,2 and a
		// return of 3.
		int pos = pdis[0].p + pdis[0].d / 2;
		// The table is reused as output: keys become "p*d" strings and values Integer band
		// numbers, so entries with the same position and extent share one key.
		sequences.clear();
		int ordinal = 0;
		sequences.put(positionKey(pdis[0]), new Integer(ordinal));
		for (int i = 0; i < index; i++) {
			if (pdis[i].p < pos) {
				sequences.put(positionKey(pdis[i]), new Integer(ordinal));
			} else {
				sequences.put(positionKey(pdis[i]), new Integer(++ordinal));
				pos = pdis[i].p + pdis[i].d / 2;
			}
		}
		index = ordinal + 1;
		return index;
	}

	private String positionKey(PDI pdi) {
		return pdi.p + "*" + pdi.d;
	}

	private void exportBody(DSBody body) throws IOException, JRStopEngineException,
			DocumentException {
		// The whole body is laid out into one grid before any of it is written.
		Object[][] result = layoutGrid(body);
		writeGrid(result);
	}

	private void summarize(JRObjectResult hostObject) throws IOException {
		excelFormular.getSummary(hostObject, curSheet);
	}

	private void addSubSummary(JRObjectResult child) {
		excelFormular.getSubRSum(child);
	}

	private void addShapeInfo(DSShape shape, int level) throws DocumentException {
		ExcelShapeInfo shapeInfo;
		LocInfo locInfo;
		locInfo = shapeLocation(shape);
		// Shapes without a location are skipped.
		if (locInfo != null) {
			shapeInfo = getShapeProp(shape, locInfo);
			this.sheetWriter.addShape(shapeInfo, locInfo);
		}
	}

	private LocInfo shapeLocation(DSShape shape) {
		int startColumn;
		int startRow;
		int stopColumn;
		int stopRow;
		try {
			// Attach rows and columns are 1-based in the properties and converted to 0-based here.
			// A value of 0 or less yields no location.
			startColumn = ((Integer) shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
			startRow = ((Integer) shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
			stopColumn = ((Integer) shape.getPropertyByName("BottomAttachCol")
					.getObject()).intValue() - 1;
			stopRow = ((Integer) shape.getPropertyByName("BottomAttachRow")
					.getObject()).intValue() - 1;
		} catch (ArrayIndexOutOfBoundsException e) {
			stopRow = 0;
			stopColumn = 0;
			startRow = 0;
			startColumn = 0;
		}
		if (startColumn < 0 || stopColumn < 0 || startRow < 0 || stopRow < 0) {
			return null;
		}
		// convert attachRow using DataSection's heights and tablePart's
		// positions.
		JRVisiableResult topSect;
		JRVisiableResult bottomSect;
		int topAttachIndex;
		int bottomAttachIndex;
		topAttachIndex = shape.getTopAttachIndex();
		bottomAttachIndex = shape.getBottomAttachIndex();
		Vector vec = null;
		if (extendedLocs == null || extendedLocs.empty()) {
			vec = null;
		} else {
			vec = (Vector) extendedLocs.peek();
		}
		int[] loc = null;
		int[] loc2 = null;
		// Without extended locations, the attach indexes refer to objects of the enclosing DSPage,
		// and the loop assumes the shape has one.
		if (vec == null || vec.isEmpty()) {
			if (topAttachIndex == -1 && bottomAttachIndex == -1) {
				topSect = null;
				bottomSect = null;
			} else {
				Containable parent = shape.getParent();
				while (!(parent instanceof DSPage)) {
					parent = ((JRObjectResult) parent).getParent();
				}
				topSect = topAttachIndex == -1 ? null
						: (JRVisiableResult) ((DSPage) parent)
								.getObject(topAttachIndex);
				bottomSect = bottomAttachIndex == -1 ? null
						: (JRVisiableResult) ((DSPage) parent)
								.getObject(bottomAttachIndex);
			}

		} else {
			// With extended locations, each attach index selects an int[]{row, column} offset. The
			// result is returned here without the visibility and section checks below.
			loc = topAttachIndex == -1 ? null : (int[]) vec
					.elementAt(topAttachIndex);
			loc2 = bottomAttachIndex == -1 ? null : (int[]) vec
					.elementAt(bottomAttachIndex);

			if (loc != null) {
				startColumn += loc[1];
				startRow += loc[0] + rowOffset;
			}
			if (loc2 != null) {
				stopColumn += loc2[1];
				stopRow += loc2[0] + rowOffset;
			}
			return factory.createLocInfo(startColumn, startRow, stopColumn, stopRow);
		}
		if (topSect != null) {
			// A shape anchored to an invisible section is not drawn.
			if (getInvisible(topSect)) {
				return null;
			}
			if (topSect instanceof DSSection) {
				// Section start rows come from sectionRows, which must hold every DSSection used
				// as an anchor.
				startRow = startRow + ((Integer) this.sectionRows.get(topSect)).intValue();
			}
		} else {

			// Without a top anchor, the property row is replaced by defaultStartRow, not offset by
			// it.
			startRow = defaultStartRow;
		}
		if (bottomSect != null) {
			if (getInvisible(bottomSect)) {
				return null;
			}
			if (bottomSect instanceof DSSection) {
				stopRow = stopRow + ((Integer) this.sectionRows.get(bottomSect)).intValue();
			}
		} else {

			stopRow = defaultStopRow;
		}

		return factory.createLocInfo(startColumn, startRow, stopColumn, stopRow);
	}

	private void emptyWithWidth(int len, String charName, int width, int style) {
		int l = getWidth(charName, width, style);
		// The width is cast to short, so values above 32767 wrap.
		setColumnWidth(len, (short) l);
	}

	private void emptyForResult(int len, String charName, JRObjectResult res) {
		int width;
		// Paragraphs supply their own width; other results use the Width property.
		if (res instanceof DSParagraph) {
			width = ((DSParagraph) res).getWidth();
		} else {
			width = getIntPropertyByName(res, "Width");
		}
		int fontSize = getIntPropertyByName(res, "FontSize");
		emptyWithWidth(len, charName, width, fontSize);

	}

}
