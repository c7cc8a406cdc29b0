package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;

/**
 * Lays out report objects as grids of cells for the Excel export: stacking and overlaying grids,
 * and spreading tabular cells that span or share positions.
 */
class ColumnedXls extends ExportToXls1 {
	/**
	 * Stacks the rows of chart2 under those of chart1 in a new grid as wide as the wider of the
	 * two; chart1 may be null. In data-margin mode the work is handed on, and parent only matters
	 * for the call above.
	 */
	private Object[][] appendRows(int arrayLevel, int group, Object[][] chart1, Object[][] chart2, boolean merge, boolean horizontal, boolean dataMargin, JRObjectResult parent)
    throws JRStopEngineException {
				if (horizontal && (parent!=null)) {
					excelFormular.hasSubSummary( parent );
				}

        if (dataMargin) {
            return appendMarginRows(arrayLevel, group, chart1, chart2, merge, horizontal);
        }

        Object[][] object = null;
        int i, j, l, m = 0;

        // With merge set, rows of chart2 whose cells are all null are dropped; the kept rows are
        // copied into new arrays, but their cell objects are shared.
        if (merge) {
            l = chart2.length;
            boolean[] b = new boolean[l];

            for (i = 0; i < l; i++) {
                for (j = 0; j < chart2[i].length; j++) {
                    if (chart2[i][j] != null) {
						b[i] = true;
                        m++;

                        break;
                    }
                }
            }

            // When every row has content, chart2 itself is used and nothing is copied.
            if (m != l) {
                object = new Object[m][];

				for(i = 0, j = 0; i < b.length; i++) {
					if(b[i]) {
						int k = chart2[i].length;
						
						object[j] = new Object[k];
						System.arraycopy(chart2[i], 0, object[j], 0, k);
						j++;
					}
				}
            } else {
                object = chart2;
            }
        } else {
            object = chart2;
        }

        // widest row of the rows to append
        l = object.length;
        m = 0;

        for (j = 0; j < l;j++) {
            i = object[j].length;

            if (i > m) {
                m = i;
            }
        }

        Object[][] result;
        if (chart1 == null) {     	
			result = new Object[l][m];
        } else {
            // The width comes from chart1's first row only, so chart1 must be non-empty and no row
            // of it may be wider than row 0, or the copy below overflows.
            int k = chart1[0].length;

            if (k < m) {
                k = m;
            }

            result = new Object[chart1.length + l][k];
        }

		int n = chart1 == null ? 0 : chart1.length;
		
        for (j = 0; j < n; j++) {
            System.arraycopy(chart1[j], 0, result[j], 0, chart1[j].length);
        }

        for (j = 0; j < l; j++) {
			// Horizontal mode reads m cells from every row, so each appended row must be as wide
			// as the widest; vertical mode copies each row as it is and leaves the rest null.
			if (horizontal) {
				for(i = 0; i < m; i++){
					Object c = object[j][i];
					// cells consumed here are left empty in the result
					if(c instanceof JRObjectResult && isCellConsumed((JRObjectResult)c, arrayLevel + j, group + i)) {
						c = null;
					}
					result[j + n][i] = c;
				}
			} else {
            System.arraycopy(object[j], 0, result[j + n], 0, object[j].length);
			}
        }

        return result;
	}

	/**
	 * Overlays 'to' on 'from' in a grid sized to the larger row count and the larger first-row
	 * width. When either is null or empty the other is returned itself, not copied. Rows that only
	 * one grid has are copied as they are.
	 */
	private Object[][] mergeGrids(Object[][] from, Object[][] to, boolean visible) {
        if (from == null || from.length == 0) {
            return to;
        }

        if (to == null || to.length == 0) {
            return from;
        }

		int r = from.length;
		int r1 = r;
        int r2 = to.length;
        int c = from[0].length; 
        int c1 = c;
        int c2 = to[0].length;
        
		if (r < r2) {
            r = r2;
        }

        if (c < c2) {
            c = c2;
        }

        Object[][] tmp = new Object[r][c]; 
        
        for(int i = 0; i < r; i++){
        	if(i < r1){
                // Shallow copy: a FieldContainer taken from 'from' is the same object, so addValue
                // below also changes 'from'.
                System.arraycopy(from[i], 0, tmp[i], 0, c1);
                if(i < r2){
                	for(int j = 0; j < c2; j++){
                		Object o = to[i][j];
                		if(o != null){
	                        // When not visible, any non-null 'to' cell simply replaces the 'from'
	                        // cell.
	                        if (visible) {	                        	
	                            Object to2 = tmp[i][j]; 
	                            if(to2 == null){
	                                tmp[i][j] = o;	                            
	                            }else if(o instanceof DSField){
	                            	DSField field = (DSField)o;	                            	
	                            	if(to2 instanceof DSField){	                            		
	                            		// Fields whose text matches ignoring case are not
	                            		// combined; the 'from' field stays.
	                            		if (!field.toString().equalsIgnoreCase(to2.toString())) {
	                            			// The container is built on the 'from' field and
	                            			// carries the 'to' field's text and Width property.
	                            			FieldContainer fc = new FieldContainer((DSField)to2, field.toString(), getIntPropertyByName(field, "Width"));
	                                        tmp[i][j] = fc;	                                            
	                                        if (JRLog.isAd()) {
	                                            JRLog.print("The object(" + field.toString() + ") has been merged to the object(" + to2.toString() + ")");
	                                        }
	                                    }
	                            	}else if(to2 instanceof FieldContainer){
	                            		FieldContainer fc = (FieldContainer)to2;
	                            		if (JRLog.isAd()) {
	                                    	JRLog.print("The object(" + field.toString() + ") has been merged to the object(" + fc.getString() + ")");
	                                    }
	                                    fc.addValue(field.toString(), getIntPropertyByName(field, "Width"));
	                                    tmp[i][j] = fc;
	                            	}else tmp[i][j] = field;
	                            }else if(o instanceof FieldContainer){
	                            	FieldContainer fc = (FieldContainer)o;
	                            	if(to2 instanceof DSField){
                                        FieldContainer fc2 = new FieldContainer((DSField)to2, fc.getString(), fc.getWidth());
                                        tmp[i][j] = fc2;	                                            
                                        if (JRLog.isAd()) {
                                            JRLog.print("The object(" + fc.getString() + ") has been merged to the object(" + to2.toString() + ")");
                                        }
	                            	}else if(to2 instanceof FieldContainer){
	                            		FieldContainer fc2 = (FieldContainer)to2;
	                            		fc2.addValue(fc.getString(), fc.getWidth());
	                            		tmp[i][j] = fc2;
	                            	}else tmp[i][j] = o;
	                            }
	                        } else {
	                            tmp[i][j] = o;
	                        }
                		}
                	}
                }                
            } else {
            	System.arraycopy(to[i], 0, tmp[i], 0, c2);
            }
        }        
        return tmp;

	}
    /**
     * True only when param has all of bits 0x04, 0x08 and 0x20 and the group's flag is 1; jro is
     * cast only once the mask matches, and must then be a DSGroup.
     */
    private boolean hasPositiveGroupFlag(int param, JRObjectResult jro) {
        if((param & 0x2c) == 0x2c && ((DSGroup) jro).getFlag() == 1) {
        	return true;         
        }
        return false;
    }
    /**
     * Same mask as above, for a group flag of -1.
     */
    private boolean hasNegativeGroupFlag(int param, JRObjectResult jro) {
        if((param & 0x2c) == 0x2c && ((DSGroup)jro).getFlag() == -1) {
            return true;            
        }
        return false;
    }    
    /**
     * Resolves each element through getRealObject; returns null, not an empty array, for an empty
     * list. Objects of type 2564 are gathered and written back reversed; e.g. [A, X1, X2, B]
     * becomes [A, X2, X1, B].
     */
    private JRObjectResult[] resolveRealObjects(List l){
        int body = l.size();
        if(body == 0) return null;
        JRObjectResult[] re = new JRObjectResult[body];
        int j = -1;
        Vector v = null;
        
        if(false){        	
        	for(int i = 0; i < body; i++){
        		re[i] = getRealObject((JRObjectResult)l.get(i));
        	}        	
        	return re;	
        }        
        v = new Vector();
        for(int i = 0; i < body; i++){
        	JRObjectResult child = getRealObject((JRObjectResult)l.get(i));
        	if(child.getObjectType() == 2564){
        		if(j == -1) j = i;
        		v.add(child);
        	}else{
        		re[i] = child;
        	}
        }
        // place the collected objects in reverse order from the first one's slot
        for(int i = v.size() - 1; i >= 0; i--){
        	re[j] = (JRObjectResult)v.get(i);
        	j++;
        }
        return re;
    }
    /**
     * Returns {x, y}, or {0, 0} for an unrecognised type. The type bits are tested in this order
     * and the first match decides the cast; a 0x40 type gives a position only when it is 71, and a
     * field only when its start line is 0.
     */
    private int[] getPosition(JRObjectResult o){
        int[] i = new int[] {0, 0};
        int t = o.getObjectType();
        if((t & 0x20) == 0x20) {
            DSContainer tc = (DSContainer)o;
            i[0] = tc.getX();
            i[1] = tc.getY();                    
        }else if((t & 0x200) == 0x200) {
            DSSection tc = (DSSection)o;
            i[0] = tc.getX();
            i[1] = tc.getY();
        }else if((t & 0x40) == 0x40) {
        	if(t == 71){
                DSChartPlatform tc = (DSChartPlatform)o;
                i[0] = tc.getX();
                i[1] = tc.getY();
        	}                    
        }else if((t & 0x80) == 0x80) {
            DSPicture tc = (DSPicture)o;
            i[0] = tc.getX();
            i[1] = tc.getY();
        }else if((t & 0x100) == 0x100) {
        	DSField tc = (DSField)o;
        	if(tc.getStartLine() == 0){
                i[0] = tc.getX();
                i[1] = tc.getY();
        	}
        }
        return i;
    }

	/**
	 * Builds the cell grid for a tabular. Each exported cell is placed by its row and column
	 * index, cells sharing a slot are spread out, and cells whose layout spans several rows or
	 * columns push later rows down and later cells right. The int arrays in keyInt are changed in
	 * place as the grid grows.
	 */
	private Object[][] layoutTabular(DSTabular dstt) throws JRStopEngineException, DocumentException {

    	int startRow, startCol;

        //1.Check the objects that transferred to Excel should be placed in very orders.
        List child = dstt.getChildren();
        int size = child.size();

        //key : DSTabularCell
        //value : int[]{row, col}
        Hashtable keyInt = new Hashtable();

        int maxRow = 0;
        int maxCol = 0;
        Vector sortedKey = new Vector();
        for (int k = 0; k < size; k++) {
            DSTabularCell dstc = (DSTabularCell)child.get(k);
            if (isExport(dstc)) {
                int curRow = getRowIndex(dstc);
                int curCol = getColumnIndex(dstc);
                // A negative index is logged with 1-based numbers and the cell is left out.
                if (curRow < 0 || curCol < 0) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2402311, (curRow + 1) + " * " + (curCol + 1));
                    }
                    continue;
                }
                if (curRow > maxRow) {
                    maxRow = curRow;
                }
                if (curCol > maxCol) {
                    maxCol = curCol;
                }
                int skSize = sortedKey.size();
                int j = 0;
                // A cell goes before the first one with a greater row, so sortedKey stays ordered
                // by row and cells of equal row keep their child order.
                for (; j < skSize; j++) {
                    Object key = sortedKey.get(j);
                    int[] ks = (int[])keyInt.get(key);
                    if (curRow < ks[0]) {
                        sortedKey.add(j, dstc);
                        break;
                    }
                }
                if (j == skSize) {
                    sortedKey.add(dstc);
                }
                keyInt.put(dstc, new int[] {curRow, curCol});
            }
        }


        //loop and fill
        int rows = maxRow + 1;
        int cols = maxCol + 1;
        int sks = sortedKey.size();

        //collect all tabularCells which should be placed in the same position.
        boolean hasLink = false;
        Object[][] merge = new Object[rows][cols];
        for (int k = 0; k < sks; k++) {
            DSTabularCell dhc = (DSTabularCell)sortedKey.get(k);
            int[] si = (int[])keyInt.get(dhc);
            int row = si[0];
            int col = si[1];
            // A second cell at the same slot turns it into a Vector, which the next pass spreads
            // out.
            if (merge[row][col] == null) {
                merge[row][col] = dhc;
            } else {
                if (merge[row][col] instanceof Vector) {
                    Vector tmp = (Vector)merge[row][col];
                    tmp.add(dhc);
                    merge[row][col] = tmp;
                } else {
                    Vector v = new Vector(2);
                    v.add(merge[row][col]);
                    v.add(dhc);
                    merge[row][col] = v;
                }
                hasLink = true;
            }
        }

        //collect all increased rows and cols only if has the situation of link.
        int stepRow = 0, stepCol = 0, exCol = 0;
        if (hasLink) {
            int stepDown = 0;
            // After each row, r also skips the stepDown rows that spreading it inserted; the rows
            // from there on first get their stored row shifted by the same amount.
            for (int r = 0; r < merge.length; r += stepDown, r++) {
                if (stepDown != 0) {
                    for (int m = r; m < merge.length; m++) {
                        for (int o = 0; o < merge[m].length; o++) {
                            if (merge[m][o] != null) {
                                if (merge[m][o] instanceof Vector) {
                                    Vector objs = (Vector)merge[m][o];
                                    for (int p = 0; p < objs.size(); p++) {
                                        Object ds = objs.get(p);
                                        int[] i = (int[])keyInt.get(ds);
                                        i[0] += stepDown;
                                        keyInt.put(ds, i);
                                    }
                                } else {
                                    Object ds = merge[m][o];
                                    int[] i = (int[])keyInt.get(ds);
                                    i[0] += stepDown;
                                    keyInt.put(ds, i);
                                }
                            }
                        }
                    }
                }
                // exCol keeps the widest column growth of any earlier row and is passed to
                // expandGrid.
                if (stepCol > exCol) {
                	exCol = stepCol;
        		}
        		stepCol = 0;
                stepDown = 0;
                for (int k = 0; k < merge[r].length; k++) {
                    if (merge[r][k] instanceof Vector) {
                        Vector v = (Vector)merge[r][k];
                        Object[][] o = arrangeCells(v);
                        // Each cell of the arrangement is offset from the shared slot by its row
                        // and column within it.
                        for (int i = 0; i < o.length; i++) {
                            for (int l = 0; l < o[i].length; l++) {
                                if (o[i][l] != null) {
                                    Object ds = o[i][l];
                                    int[] is = (int[])keyInt.get(ds);
                                    is[0] += i;
                                    is[1] += l;
                                    keyInt.put(ds, is);
                                }
                            }
                        }
                        Object[] os = expandGrid(merge, r, k, o, stepDown, exCol, stepCol);
                        merge = (Object[][])os[0];
                        int[] stepSpan = (int[])os[1];
                        int expandCol = stepSpan[1];
                        // Skip the columns just inserted so they are not visited again.
                        k += expandCol;
                        if (expandCol != 0) {
                            for (int m = k + 1 + expandCol; m < merge[r].length; m++) {
                                if (merge[r][m] != null) {
                                    if (merge[r][m] instanceof Vector) {
                                        Vector objs = (Vector)merge[r][m];
                                        for (int n = 0; n < objs.size(); n++) {
                                            Object ds = objs.get(n);
                                            int[] i = (int[])keyInt.get(ds);
                                            i[1] += expandCol;
                                            keyInt.put(ds, i);
                                        }
                                    } else {
                                        Object ds = merge[r][m];
                                        int[] i = (int[])keyInt.get(ds);
                                        i[1] += expandCol;
                                        keyInt.put(ds, i);
                                    }
                                }
                            }
                            stepCol += expandCol;
                        }
                        stepDown += stepSpan[0];
                    }
                }
            }
        }


        //place cells in really position
        Object[][] cook = null;
        // Sized from merge's first row, so merge must be rectangular here; it must also hold
        // single DSTabularCells only, as each non-null slot is cast to one below.
        Object[][] cook2 = new Object[merge.length][merge[0].length];
        stepRow = 0;
        int widestCol = 0, stopCol = 0, howManyCol = 0, howManyRow = 0;
        DSTabularCell dhc;
        for (int k = 0; k < merge.length; k++) {


            //to add all cooked object's key rows.
            if (stepRow != 0) {
                for (int m = k; m < merge.length; m++) {
                    for (int n = 0; n < merge[m].length; n++) {
                        Object obj = merge[m][n];
                        if (obj == null) {
                            continue;
                        }
                        int[] is = (int[])keyInt.get(obj);
                        is[0] += stepRow;
                        keyInt.put(obj, is);
                    }
                }
            }


            //should reset those the _following_ temporary variables to be zero at the beginning of each row's loop.
            stepRow = 0;
            howManyCol = 0;
            stopCol = 0;
            howManyRow = 0;


            int m = 0;
            for (; m < merge[k].length; m++) {
                // stopCol is the extra width of the cell just placed; cells to its right in this
                // row move right by it.
                if (stopCol != 0) {
                    for (int n = m; n < merge[k].length; n++) {
                        Object obj = merge[k][n];
                        if (obj == null) {
                            continue;
                        }
                        int[] is = (int[])keyInt.get(obj);
                        is[1] += stopCol;
                        keyInt.put(obj, is);
                    }
                }


                //should reset this temporary variable to be zero at the beginning of each col's loop.
                stopCol = 0;

                Object object = merge[k][m];

                if (object == null) {
                    continue;
                }

                dhc = (DSTabularCell)object;
                int[] si = (int[])keyInt.get(dhc);
                startRow = si[0];
                startCol = si[1];

                Object[][] horizontalCook = null;
                horizontalCook = layoutCell(dhc);


                if (horizontalCook != null) {
                    // A 1x1 layout fills its slot and shifts nothing.
                    if (horizontalCook.length == 1 && horizontalCook[0].length == 1) {
                        cook2[startRow][startCol] = horizontalCook[0][0];
                        continue;
                    }


                    // u and stopCol are the extra rows and columns the layout needs; a is only the
                    // rows this row has not yet grown by, b only the columns beyond the widest row
                    // so far. E.g. a 3x4 layout in a row that has already grown by 1 gives u 2,
                    // stopCol 3, a 1.
                    int u = horizontalCook.length - 1;
                    stopCol = horizontalCook[0].length - 1;
                    int a = 0, b = 0;

                    if (howManyRow < u) {
                        a = u - howManyRow;
                    }
                    if (u > stepRow) {
                        stepRow = u;
                    }


                    howManyCol += stopCol;
                    if (howManyCol > widestCol) {
                        b = howManyCol - widestCol;
                        widestCol = howManyCol;
                    }


                    rows += a;
                    cols += b;


                    // A new grid is allocated for every multi-cell layout; rows and cols only ever
                    // grow.
                    cook = new Object[rows][cols];


                    //it should add those lines already stepped before firstly whose display position is
                    //before it's bust.
                    for (int l = 0; l < startRow; l++) {
                        System.arraycopy(cook2[l], 0, cook[l], 0, cook2[l].length);
                    }


                    //it should add those lines already firmed position successively whose display 
                    //position is after it goes back line.
                    for (int l = startRow + howManyRow + 1; l < cook2.length; l++) {
                        // Rows after this row's current block move down by a.
                        System.arraycopy(cook2[l], 0, cook[l + a], 0, cook2[l].length);
                    }


                    int l = 0;
                    for (; l < horizontalCook.length; l++) {
                        if (l == 0) {
                            if (startCol != 0) {
                                System.arraycopy(cook2[startRow], 0, cook[startRow], 0, startCol);
                            }

                            // Cells right of startCol in the start row move right by the layout's
                            // width minus one; e.g. a width of 4 moves column startCol+1 to
                            // startCol+4.
                            int few = cook2[startRow + l].length - startCol - 1;

                            if (few > 0) {
                                for (int w = 1; w <= few; w++) {
                                    int bushd = w + startCol;
                                    int vsdfd = startCol + horizontalCook[0].length - 1;
                                    if (cook2[startRow][bushd] != null) {
                                        cook[startRow][w + vsdfd] = cook2[startRow][bushd];
                                    }
                                }
                            }

                        } else {
                            if (l <= howManyRow) {

                                if (cook2[l + startRow].length < startCol + 1) {
                                    int vdfyyifg = startCol + 1;
                                }
                                if (startCol != 0) {
                                    System.arraycopy(cook2[l + startRow], 0, cook[l + startRow], 0, cook2[l + startRow].length);
                                }

                            }

                        }

                        System.arraycopy(horizontalCook[l], 0, cook[l + startRow], startCol, horizontalCook[l].length);
                    }


                    // Rows of this row's earlier block below the new layout's height are carried
                    // over unchanged.
                    for (int tyu = l + startRow; tyu < startRow + howManyRow + 1; tyu++) {
                        System.arraycopy(cook2[tyu], 0, cook[tyu], 0, cook2[tyu].length);
                    }


                    //renew the array.
                    cook2 = cook;
                    howManyRow += a;
                }
            }
        }

        // Drops the working tables; only cook2 is returned.
        cook = null;
        sortedKey.clear();
        sortedKey = null;
        keyInt = null;
        return cook2;
    }

    private boolean columnMode = true;
    private boolean cellMode = false;
    private boolean enabled = true;
    private Hashtable stopTable;
    private long counter = 0;

    private Hashtable cellTable;

    private Object lastObject = null;

    private Hashtable mergeTable = null;
}
