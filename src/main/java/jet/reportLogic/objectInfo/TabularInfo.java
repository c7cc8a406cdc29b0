/*
 * Checks that a list of cell rectangles tiles a rectangle with no gaps or overlaps, then turns the
 * cells into a grid layout. The constructor indexes cells by start x and by start y and makes cell
 * sizes agree for each grid span. It then checks overlap, coverage and area, and rewrites each
 * cell's start and span from absolute positions into column and row indexes. From those indexes it
 * derives column widths, row heights and column and row groups. The steps must run in this order,
 * because the checks and size sums read absolute positions that the axis building later replaces;
 * any failed check ends construction with IllegalArgumentException.
 */
package jet.reportLogic.objectInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.util.HashVector;
import jet.util.ValueToUnit;

public class TabularInfo {
	/**
	 * When negative, as here, resolveGridSpans keeps the first cell size seen for each grid span
	 * and compares no others. When zero or more, it throws once the count of distinct size
	 * differences at one position reaches this value, so zero rejects any mismatch.
	 */
	public static int ERR_COUNT_PERMIT = -1;
	/**
	 * One pixel expressed in layout units; it is the allowed size mismatch per span, and scaled by
	 * width or height it also bounds the area check in computeGridSizes.
	 */
	public static int X_ERROR_PERMIT = ValueToUnit.convertPixelToUnit(1);
	public static int Y_ERROR_PERMIT =  ValueToUnit.convertPixelToUnit(1);
	/**
	 * Orders cells by ascending start x; the Object overload casts and delegates to the typed one,
	 * so lists sorted with it must hold only TabularCellInfo.
	 */
	private static Comparator compareByStartX = new Comparator(){
		public int compare(TabularCellInfo tci,TabularCellInfo tci2){
			return tci.getStartX() - tci2.getStartX();
		}

		@Override
		public int compare(Object o1,Object o2){
			return compare((TabularCellInfo) o1,(TabularCellInfo) o2);
		}
	};
	/**
	 * Same as compareByStartX but by ascending start y.
	 */
	private static Comparator compareByStartY = new Comparator(){
		public int compare(TabularCellInfo tci,TabularCellInfo tci2){
			return tci.getStartY() - tci2.getStartY();
		}

		@Override
		public int compare(Object o1,Object o2){
			return compare((TabularCellInfo) o1,(TabularCellInfo) o2);
		}
	};

	/**
	 * One entry per grid column in index order, filled by buildGridAxis; gridRowHeights does the
	 * same for rows.
	 */
	private List gridColumnWidths;
	private List gridRowHeights;

	/**
	 * Each group is a list of cells spanning consecutive start positions; see buildGroups.
	 */
	private List tabularRowGroups;
	private List tabularColumnGroups;
	/**
	 * The list passed to the constructor, whose cells are changed in place by the span and axis
	 * steps.
	 */
	private List tabularCellInfos;

	/**
	 * An empty list fails in computeGridSizes, where lastElement on an empty key vector throws
	 * NoSuchElementException.
	 */
	public TabularInfo(List cellInfos) throws IllegalArgumentException {
		Hashtable startXToCellInfos = new Hashtable();
		Hashtable startYToCellInfos = new Hashtable();
		tabularCellInfos = groupCells(cellInfos,startXToCellInfos,startYToCellInfos);
		resolveGridSpans(startXToCellInfos,true);
		resolveGridSpans(startYToCellInfos,false);
		// Must run before buildGridAxis, which replaces absolute starts and spans with indexes
		// that these checks cannot use.
		int width_height[] = computeGridSizes(startXToCellInfos,startYToCellInfos);
		setProperty("Width",String.valueOf(width_height[0]),false);
		setProperty("Height",String.valueOf(width_height[1]),false);
		gridColumnWidths = buildGridAxis(startXToCellInfos,true);
		gridRowHeights = buildGridAxis(startYToCellInfos,false);
		tabularColumnGroups = buildGroups(startXToCellInfos,true);
		tabularRowGroups = buildGroups(startYToCellInfos,false);

		// The counts of distinct start positions, which after buildGridAxis are the column and row
		// index ranges.
		setProperty("columnNumber",String.valueOf(startXToCellInfos.size()),false);
		setProperty("rowNumber",String.valueOf(startYToCellInfos.size()),false);
	}

	/**
	 * Each cell goes into two lists, one under its start x and one under its start y. X lists end
	 * up sorted top to bottom and y lists left to right; the neighbour-overlap check in
	 * computeGridSizes depends on this order.
	 */
	private List groupCells(List cellInfos, Hashtable startXToCellInfos, Hashtable startYToCellInfos){
		for(Iterator iter = cellInfos.iterator();iter.hasNext();){
			TabularCellInfo tci = (TabularCellInfo) iter.next();
			List positionCellInfos = (List) startXToCellInfos.get(tci.getStartX());
			if(positionCellInfos == null){
				positionCellInfos = new Vector();
				startXToCellInfos.put(tci.getStartX(),positionCellInfos);
			}
			positionCellInfos.add(tci);
			positionCellInfos = (List) startYToCellInfos.get(tci.getStartY());
			if(positionCellInfos == null){
				positionCellInfos = new Vector();
				startYToCellInfos.put(tci.getStartY(),positionCellInfos);
			}
			positionCellInfos.add(tci);
		}
		for(Iterator iter = startXToCellInfos.values().iterator();iter.hasNext();){
			Collections.sort((List) iter.next(),compareByStartY);
		}
		for(Iterator iter = startYToCellInfos.values().iterator();iter.hasNext();){
			Collections.sort((List) iter.next(),compareByStartX);
		}
		return cellInfos;
	}
	/**
	 * Works on one axis: widths when bXPostion is true, heights otherwise. At each start position,
	 * cells with the same grid span are given one cell size, and sizes must strictly increase with
	 * span. Example: grid widths 100 and 200 with cell widths 98 and 201 pass.
	 */
	private void resolveGridSpans(Hashtable startTo_CellInfos,boolean bXPostion){
		List positionKeys = new Vector(startTo_CellInfos.keySet());
		Collections.sort(positionKeys);
		HashVector gridSpanToCellSpan = new HashVector();
		Set cellSpanGridSpanDifSet = null;
		if(ERR_COUNT_PERMIT >= 0){
			cellSpanGridSpanDifSet = new HashSet(ERR_COUNT_PERMIT);
		}
		for(int i = 0; i < positionKeys.size(); i++){
			List cellInfos = (List) startTo_CellInfos.get(positionKeys.get(i));
			int min_gridSpan = Integer.MAX_VALUE;
			for(int k = 0; k < cellInfos.size(); k++){
				TabularCellInfo tci = (TabularCellInfo) cellInfos.get(k);
				int gridSpan;
				int cellSpan;
				if(bXPostion){
					gridSpan = tci.getGridWidth();
					cellSpan = tci.getCellWidth();
				}else{
					gridSpan = tci.getGridHeight();
					cellSpan = tci.getCellHeight();
				}
				if(gridSpan < min_gridSpan){
					min_gridSpan = gridSpan;
				}
				Integer gridSpanInt = new Integer(gridSpan);
				// The first cell seen with a given grid span fixes the cell size for that span.
				Integer spanInt = (Integer) gridSpanToCellSpan.get(gridSpanInt);
				if(spanInt == null){
					gridSpanToCellSpan.put(gridSpan,cellSpan);
				}else if(cellSpanGridSpanDifSet != null){
					if(spanInt.intValue() != cellSpan){
						int dif = spanInt.intValue() - cellSpan;
						int difAbs = Math.abs(dif);
						if(bXPostion){
							if(difAbs > X_ERROR_PERMIT){
								throw new IllegalArgumentException("same grid col span but dif width");
							}
							cellSpanGridSpanDifSet.add(dif);
							if(cellSpanGridSpanDifSet.size() >= ERR_COUNT_PERMIT) {
								throw new IllegalArgumentException("same grid col span but dif width");
							}
						}else{
							if(difAbs > Y_ERROR_PERMIT){
								throw new IllegalArgumentException("same grid row span but dif height");
							}
							cellSpanGridSpanDifSet.add(dif);
							if(cellSpanGridSpanDifSet.size() >= ERR_COUNT_PERMIT) {
								throw new IllegalArgumentException("same grid row span but dif height");
							}
						}
					}
				}
			}
			// Differences are counted per start position, so the set is emptied before the next
			// one.
			if(cellSpanGridSpanDifSet != null) {
				cellSpanGridSpanDifSet.clear();
			}
			// After sorting by grid span, a wider span whose cell size is equal or smaller throws.
			Collections.sort(gridSpanToCellSpan);
			for(int k = 0; k < gridSpanToCellSpan.size() - 1;k++){
				int cellSpanK = ((Integer)gridSpanToCellSpan.get(gridSpanToCellSpan.get(k))).intValue();
				int cellSpanNextK = ((Integer)gridSpanToCellSpan.get(gridSpanToCellSpan.get(k+1))).intValue();
				if(cellSpanK >= cellSpanNextK){
					throw new IllegalArgumentException("little grid-span has long size");
				}
			}
			// Snaps every cell at this position to the size recorded for its grid span.
			for(int k = 0; k < cellInfos.size(); k++){
				TabularCellInfo tci = (TabularCellInfo) cellInfos.get(k);
				int gridSpan;
				if(bXPostion){
					gridSpan = tci.getGridWidth();
				}else{
					gridSpan = tci.getGridHeight();
				}
				int cellSpan = ((Integer) gridSpanToCellSpan.get(new Integer(gridSpan))).intValue();
				if(bXPostion){
					tci.setCellWidth(cellSpan);
				}else{
					tci.setCellHeight(cellSpan);
				}
			}

			// Rewrites the remaining entries as offsets from the smallest span at this position.
			// For example, span 300 with size 290 and smallest span 100 with size 95 becomes 200
			// mapped to 195.
			Integer commonGridSpan = (Integer) gridSpanToCellSpan.get(new Integer(min_gridSpan));
			gridSpanToCellSpan.remove(new Integer(min_gridSpan));
			for(int k = 0; k < gridSpanToCellSpan.size();k++){
				Integer baseGridSpan = (Integer) gridSpanToCellSpan.get(k);
				Integer baseCellSpan = (Integer) gridSpanToCellSpan.get(baseGridSpan);
				gridSpanToCellSpan.remove(baseGridSpan);
				gridSpanToCellSpan.putAt(baseGridSpan.intValue() - min_gridSpan, baseCellSpan.intValue() - commonGridSpan.intValue(),k);
			}
		}
	}
	/**
	 * Checks that the grid continues past this cell. With bX true, some cell starting at the
	 * cell's right edge must overlap its y range; otherwise some cell starting at its bottom edge
	 * must overlap its x range. If no cell starts at that edge, the edge must lie at or beyond
	 * endBWidthHB, the largest start key.
	 */
	private void checkGridUsed(	TabularCellInfo tci,	Hashtable positon_cellInfos,Integer endBWidthHB,boolean bX){
		TabularCellInfo tciB = null;
		boolean enough = false;
		Integer endBWidthHBPostionKey;
		int selfBeginPostion_distLength;
		int selfGridLengthHB;
		if(bX){
			endBWidthHBPostionKey = tci.getStartX() + tci.getGridWidth();
			selfBeginPostion_distLength = tci.getStartY();
			selfGridLengthHB = tci.getGridHeight();
		}else{
			endBWidthHBPostionKey = tci.getStartY() + tci.getGridHeight();
			selfBeginPostion_distLength = tci.getStartX();
			selfGridLengthHB = tci.getGridWidth();
		}
		if(positon_cellInfos.containsKey(endBWidthHBPostionKey)){
			List cellsB = (List) positon_cellInfos.get(endBWidthHBPostionKey);
			// Stops at the first cell whose range overlaps.
			for(Iterator iter = cellsB.iterator(); iter.hasNext() && !enough; ){
				tciB = (TabularCellInfo) iter.next();
				int positionBegin_distLengthB;
				int gridLength_distLengthB;
				if(bX){
					positionBegin_distLengthB = tciB.getStartY();
					gridLength_distLengthB = tciB.getGridHeight();
				}else{
					positionBegin_distLengthB = tciB.getStartX();
					gridLength_distLengthB = tciB.getGridWidth();
				}
				// The ranges intersect when the start difference lies strictly between minus this
				// cell's length and the other's length; for example, this at 10 with length 5 and
				// the other at 12 with length 20 give -2, which is inside (-5, 20).
				int selfB_dif = selfBeginPostion_distLength - positionBegin_distLengthB;
				enough= selfB_dif < gridLength_distLengthB && selfB_dif > -1*selfGridLengthHB;
			}
			if(!enough){
				if(bX){
					throw new IllegalArgumentException("Not all grid used at y=" + selfBeginPostion_distLength);
				}else{
					throw new IllegalArgumentException("Not all grid used at x=" + selfBeginPostion_distLength);
				}
			}
		}else{
			if(endBWidthHBPostionKey.intValue() < endBWidthHB.intValue()){
				if(bX){
					throw new IllegalArgumentException("Not all grid used at y=" + selfBeginPostion_distLength);
				}else{
					throw new IllegalArgumentException("Not all grid used at x=" + selfBeginPostion_distLength);
				}
			}
		}
	}
	/**
	 * Walks one axis from beginKey. At each start key it takes the cell with the largest size (the
	 * first one on ties), adds that size and jumps to that cell's end, stopping when no cell
	 * starts there. Example: x=0 holds sizes 40 and 60 with the 60 cell ending at 60, and x=60
	 * holds a size 30 cell ending at 90, so the result is 90.
	 */
	private int sumSpanSizes(Hashtable startPostion_cells, Integer beginKey,boolean bXSize){
		int spansSum = 0;
		Integer currentPostionKey = beginKey;
		TabularCellInfo biggest = null;
		do{
			List cells = (List) startPostion_cells.get(currentPostionKey);
			biggest = (TabularCellInfo) cells.get(0);
			int abiggest;
			if(bXSize){
				abiggest = biggest.getCellWidth();
			}else{
				abiggest = biggest.getCellHeight();
			}
			for(int i = 1; i < cells.size();i++){
				TabularCellInfo tci = (TabularCellInfo) cells.get(i);
				if((bXSize && tci.getCellWidth() > abiggest) || (!bXSize && tci.getCellHeight() > abiggest)){
					biggest = tci;
					if(bXSize){
						abiggest = tci.getCellWidth();
					}else{
						abiggest = tci.getCellHeight();
					}
				}
			}
			spansSum += abiggest;
			if(bXSize){
				currentPostionKey = biggest.getStartX() + biggest.getGridWidth();
			}else{
				currentPostionKey = biggest.getStartY() + biggest.getGridHeight();
			}
		}while(startPostion_cells.containsKey(currentPostionKey));
		return spansSum;
	}

	/**
	 * Rejects overlapping cells and uncovered edges, then compares the summed cell area with width
	 * times height and returns {width, height}.
	 */
	private int[] computeGridSizes(Hashtable startX_cellInfos,Hashtable startY_cellInfos){
		Vector startXs = new Vector(startX_cellInfos.keySet());
		Vector startYs = new Vector(startY_cellInfos.keySet());
		Collections.sort(startXs);
		Collections.sort(startYs);
		Integer mostBigX = (Integer) startXs.lastElement();
		Integer mostBigY = (Integer) startYs.lastElement();
		TabularCellInfo currentCell;
		long totalArea = 0L;
		for(int i = 0; i < startXs.size(); i ++ ){
			Integer currentX = (Integer) startXs.get(i);
			List yCellInfos = (List) startX_cellInfos.get(currentX);
			for(int k = 0; k <  yCellInfos.size();k++ ){
				currentCell = (TabularCellInfo) yCellInfos.get(k);
				totalArea += currentCell.getCellArea();
				long currentArea = currentCell.getCellArea();
				// In a column list sorted by y, the next cell must start at or below this cell's
				// bottom.
				if((k + 1 < yCellInfos.size() && 
						((TabularCellInfo)yCellInfos.get(k + 1)).getStartY() < currentCell.getStartY() + currentCell.getGridHeight()
					)
					){
					throw new IllegalArgumentException("Cell overlap at start x=" + currentX);
				}
				checkGridUsed(currentCell,startY_cellInfos,mostBigY,false);
				checkGridUsed(currentCell,startX_cellInfos,mostBigX,true);
				// Compares with cells in later columns that start inside this cell's x range; the
				// keys are sorted, so the loop can stop at the first column at or past its right
				// edge.
				for(int m = i + 1;m < startXs.size();m++){
					Integer xPostionBeyond = (Integer) startXs.get(m);
					if(xPostionBeyond.intValue() >= currentCell.getStartX() + currentCell.getGridWidth()){
						break;
					}
					List cells_beside = (List) startX_cellInfos.get(xPostionBeyond);
					for(int n = 0; n < cells_beside.size();n++){
						TabularCellInfo tci2 = (TabularCellInfo) cells_beside.get(n);
						// The two y ranges intersect.
						if(
								tci2.getStartY() + tci2.getGridHeight() > currentCell.getStartY()  && 
								tci2.getStartY() < currentCell.getStartY() + currentCell.getGridHeight() 
							){
							throw new IllegalArgumentException("Cell overlap at x=" + currentX + " with x=" + xPostionBeyond);
						}
					}
				}

			}
		}
		int widthHB = sumSpanSizes(startX_cellInfos,(Integer) startXs.firstElement(),true);
		int heightHB = sumSpanSizes(startY_cellInfos,(Integer) startYs.firstElement(),false);
		// The 1L factor keeps the product in long arithmetic.
		long widthHB_HeightHB = 1L * widthHB * heightHB;
		long dif = widthHB_HeightHB - totalArea;
		// The tolerance is the larger of width times the x error and height times the y error;
		// width 200 and height 100 with both errors p allow a difference of 200p.
		long difPermit = Math.max(widthHB * X_ERROR_PERMIT,heightHB * Y_ERROR_PERMIT);

		if(Math.abs(dif) > difPermit){
			throw new IllegalArgumentException("Doesn't a Rectangle");
		}
		return new int[]{widthHB,heightHB};
	}

	/**
	 * Replaces one axis's absolute positions with indexes into the sorted start keys and returns
	 * the size of each grid step. A span becomes the index of the end key minus the start index,
	 * or the key count minus the start index when the end is not a start key. Each cell adds its
	 * size to the running total stored at its start index, giving the total at its end index.
	 */
	private List buildGridAxis(Hashtable positonKey_CellInfos,boolean bX){
		Vector keyPostions = new Vector(positonKey_CellInfos.keySet());
		Collections.sort(keyPostions);

		List gridSpans = null;
		TabularCellInfo tci = null;
		HashVector nextGridPostionKey_CellSpan_sSum = new HashVector();
		int absoluteGridPostion = keyPostions.size();
		Integer relativeGridPonstion = null;
		// Ascending order with non-negative, distinct keys means a later key is always above the
		// current index, so re-putting under an index never overwrites a key not yet visited.
		for(int relativeGridPostion = 0; relativeGridPostion < keyPostions.size(); relativeGridPostion ++){
			Integer currentAbsoluteGridPostion = (Integer) keyPostions.get(relativeGridPostion);
			relativeGridPonstion = relativeGridPostion;
			gridSpans = (List) positonKey_CellInfos.remove(currentAbsoluteGridPostion);
			for(int k = 0; k < gridSpans.size();k++){
				tci = (TabularCellInfo) gridSpans.get(k);
				int currentCellEndPonstion;
				if(bX){
					currentCellEndPonstion = keyPostions.indexOf(new Integer(tci.getStartX() + tci.getGridWidth()));
					tci.setStartX(relativeGridPonstion);
					if(currentCellEndPonstion < 0){
						tci.setGridWidth(absoluteGridPostion-relativeGridPostion);
					}else{
						tci.setGridWidth(currentCellEndPonstion-relativeGridPostion);
					}
					Integer key = tci.getStartX() + tci.getGridWidth();
					// The running total up to this cell's start index, or none for the first step.
					Integer lastSumCellWidth = (Integer) nextGridPostionKey_CellSpan_sSum.get(new Integer(tci.getStartX()));
					if(lastSumCellWidth == null){
						nextGridPostionKey_CellSpan_sSum.put(key,tci.getCellWidth());
					}else{
						nextGridPostionKey_CellSpan_sSum.put(key,lastSumCellWidth.intValue() + tci.getCellWidth());
					}
				}else{
					currentCellEndPonstion = keyPostions.indexOf(new Integer(tci.getStartY() + tci.getGridHeight()));
					tci.setStartY(relativeGridPonstion);
					if(currentCellEndPonstion < 0){
						tci.setGridHeight(absoluteGridPostion-relativeGridPostion);
					}else{
						tci.setGridHeight(currentCellEndPonstion-relativeGridPostion);
					}
					Integer key = tci.getStartY() + tci.getGridHeight();
					Integer lastSumCellHeight = (Integer) nextGridPostionKey_CellSpan_sSum.get(new Integer(tci.getStartY()));
					if(lastSumCellHeight == null){
						nextGridPostionKey_CellSpan_sSum.put(key,tci.getCellHeight());
					}else{
						nextGridPostionKey_CellSpan_sSum.put(key,lastSumCellHeight.intValue() + tci.getCellHeight());
					}
				}
			}
			// The list is filed under its index from now on, which buildGroups and the column and
			// row counts rely on.
			positonKey_CellInfos.put(relativeGridPonstion, gridSpans);
		}

		// Sorted by end index, the totals are differenced into step sizes; totals 30 at index 1
		// and 80 at index 2 give 30 and 50.
		Collections.sort(nextGridPostionKey_CellSpan_sSum);
		List gridSpanWidth = new Vector(nextGridPostionKey_CellSpan_sSum.size());
		int gridSpanWidthStartKey_CellSpanSum = ((Integer) nextGridPostionKey_CellSpan_sSum.get(nextGridPostionKey_CellSpan_sSum.get(0))).intValue();
		gridSpanWidth.add(nextGridPostionKey_CellSpan_sSum.get(nextGridPostionKey_CellSpan_sSum.get(0)));
		for(int i = 1; i < nextGridPostionKey_CellSpan_sSum.size();i++){
			Integer gridSpanWidthEndKey_CellSpanSum = (Integer) nextGridPostionKey_CellSpan_sSum.get(nextGridPostionKey_CellSpan_sSum.get(i));
			gridSpanWidth.add(gridSpanWidthEndKey_CellSpanSum.intValue() - gridSpanWidthStartKey_CellSpanSum);
			gridSpanWidthStartKey_CellSpanSum = gridSpanWidthEndKey_CellSpanSum.intValue();
		}
		return gridSpanWidth;
	}
	/**
	 * Collects the cells of consecutive start positions into groups. A position whose cells all
	 * share one span closes the group at once if nothing is pending; a mixed position leaves max
	 * minus min pending. Example: spans 2 and 1 at index 0 leave 1 pending, and all spans 1 at
	 * index 1 close one group holding both positions; cells after the last closed group are not
	 * returned.
	 */
	private List buildGroups(Hashtable startKey_cellInfos,boolean bX){
		List result = new Vector();
		Vector startPostions = new Vector(startKey_cellInfos.keySet());
		Collections.sort(startPostions);
		if(startPostions.size() > 0){
			int lastGridSpan = -1;
			List group = new Vector();
			for(int i = 0; i < startPostions.size();i++){
				List cells = (List) startKey_cellInfos.get(startPostions.get(i));
				int max_gridSpan = 0;
				int min_gridSpan = Integer.MAX_VALUE;
				for(int k = 0; k < cells.size();k++){
					TabularCellInfo currentTci = (TabularCellInfo) cells.get(k);
					int currentGridSpan = bX?currentTci.getGridWidth():currentTci.getGridHeight();
					if(currentGridSpan > max_gridSpan) max_gridSpan = currentGridSpan;
					if(currentGridSpan < min_gridSpan) min_gridSpan = currentGridSpan;
					group.add(currentTci);
				}
				if(max_gridSpan == min_gridSpan){
					if(lastGridSpan == -1){
						lastGridSpan = 0;
					}else{
						lastGridSpan = Math.abs(max_gridSpan - lastGridSpan);
					}
					if(lastGridSpan == 0){
						result.add(group);
						group = new Vector();
						lastGridSpan = -1;
					}
				}else{
					lastGridSpan = max_gridSpan - min_gridSpan;
				}
			}
		}
		return result;
	}

	/**
	 * Marking a property inheritable makes getIntPropVal ignore the stored value.
	 */
	protected void setProperty(String propName, String propVal, boolean bInheritable){
		properties.put(propName,propVal);
		if(bInheritable){
			marks.put(propName,Boolean.TRUE);
		}else{
			marks.remove(propName);
		}
	}
	/**
	 * Returns defaultVal when the value is missing or marked inheritable; a stored value that is
	 * not a number makes parseInt throw NumberFormatException.
	 */
	protected int getIntPropVal(String propName,int defaultVal){
		String propVal = (String)properties.get(propName);
		Boolean propInheritable = (Boolean) marks.get(propName);
		if(propVal == null || (propInheritable != null && propInheritable.booleanValue())){
			return defaultVal;
		}
		return Integer.parseInt(propVal);
	}

	public List getGridColumnWidths() {
		return gridColumnWidths;
	}
	public List getGridRowHeights() {
		return gridRowHeights;
	}
	public List getTabularColumGroups() {
		return tabularColumnGroups;
	}
	public List getTabularRowGroups() {
		return tabularRowGroups;
	}
	public List getTabularCellInfos() {
		return tabularCellInfos;
	}
	public int getTabularWidth() {
		return getIntPropVal("Width", 0);
	}
	public int getTabularHeight() {
		return getIntPropVal("Height", 0);
	}

	/**
	 * Declared after the constructor, but field initializers run before its body, so the
	 * setProperty calls in the constructor find these tables.
	 */
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	/**
	 * Stores the given tables themselves, replacing the ones holding Width, Height and the counts;
	 * later reads such as getTabularWidth use the new tables.
	 */
	public void setProperties(Hashtable properties,Hashtable marks) {
		this.properties = properties;
		this.marks = marks;
	}
	public Hashtable getProperties(){
		return properties;
	}
	public Hashtable getMarks(){
		return marks;
	}
}
