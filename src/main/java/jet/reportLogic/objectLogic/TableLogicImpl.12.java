package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
    private void getMarks(JetRptTableCell src, JRObjectTemplate template, float ratio)
    {
        // Y is scaled and truncated to int. A template with no positive height takes the source
        // cell's height unscaled rather than scaling zero.
        setProperty(template.y, String.valueOf((int)(template.y.getUnit() * ratio)), true);

        if(template.height.getUnit() <= 0)
            setProperty(template.height, String.valueOf(src.height.getUnit()), true);
        else
            setProperty(template.height, String.valueOf((int)(template.height.getUnit() * ratio)), true);
    }

    private void getMinX(JetRptNewTable parent, JetRptTableCell cell, boolean isUndo)
    {
        // The cell's height becomes the sum of the heights of every row it spans.
        int startRow = cell.getYIndex();
        int rowSpan = cell.getRowNum();
        int totHeight = 0;
        for (int i = 0; i < rowSpan; ++i)
            totHeight += parent.getRowHeight(startRow+i).getUnit();

        int oldHeight = cell.height.getUnit();
        setProperty(cell.height, String.valueOf(totHeight), true);

        if(isUndo)
        {
            // getMinY returns its first argument, so the ratio is new height over old height. For
            // example, rows 20 and 30 with an old height of 25 give 50 and 2.0. A zero old height
            // keeps the ratio at 1 to avoid dividing by zero.
            float ratio = 1.0f;
            if(oldHeight != 0)
                ratio = getMinY(totHeight, cell) / (float)getMinY(oldHeight, cell);
            if(parent.horizontal.get())
                getLeftBorder(cell, ratio);
            else
                getLocationY(cell, ratio);
        }
    }

    private int getMinY(int col, JetRptTableCell cell)
    {
    	return col;
    }

    private int getModeRendererLogic(int row, JetRptTableCell cell)
    {
    	return row;
    }

    /**
     * move column to a given position
     * @param viewTable a parent table container
     * @param columnIndex index of column what you can move
     * @param movingCount number of column what you want to move
     * @param front <br>
     * <pre>
     * if "front" is true, 'moving' is desirous to front.
     * if "front" is false, 'moving' is desirous to later.
     * </pre>
     *
     * @return the table
     */
    public JetRptNewTable moveColumn(JetRptNewTable viewTable,int columnIndex, int movingCount,boolean front)
    {
        //parameter checking
        JetRptObject obj = viewTable.getColumn(columnIndex);
        if(obj==null)
        {
            JRLog.trace(6, "moveColumn...Wrong Coloumn Index"+columnIndex);
            return viewTable;
        }
        if(!(obj instanceof JetRptTableColumn))
        {
            JRLog.trace(6, "moveColumn...Not a TableColumn");
            return viewTable;
        }
        JetRptTableColumn movingColumn = (JetRptTableColumn)obj;

        JetRptTableGrid grid = viewTable.getTableGrid();
        int movingIndex = viewTable.getColumnIndex(movingColumn);
        int columNum = viewTable.getColumNum();
        // Moving to the front is a negative offset, so the target is i = movingIndex +
        // movingCount. For example, 3 with count 1 and front gives 2.
        if (front)
            movingCount = 0 - movingCount;
        int i = movingIndex + movingCount;
        int tempColumNum = grid.getTableColumnNum();
        int start = -1;
        int end = -1;
        if (tempColumNum > 0)
        {
            start = viewTable.getColumnIndex(grid.getTableColumn(0));
            end = viewTable.getColumnIndex(grid.getTableColumn(tempColumNum - 1));
        }
        // The target must lie between the first and last grid column. When the grid has no table
        // columns, start and end stay -1, so any non-negative target returns unchanged.
        if ((i < start) || (i > end))
            return viewTable;

        obj = viewTable.getColumn(i);
        JetRptTableColGroup colGroup = grid.getTableColGroup();

        //no movement
        if (movingColumn.equals(obj))
            return viewTable;

        //index of sibling, neighbour of moving object
        int sibling = viewTable.getColumnIndex(obj);

        //cells of the moving column
        Vector less=getInlinePanels(movingColumn);

        int poID;
        if (front)
            poID = sibling;
        else
            poID = sibling + 1;
        // poID is where the moving column will sit next to the sibling. When it equals the column
        // count there is no column past the end, so the sibling itself is used.
        if(poID==columNum)
        	getTableCells(obj);
        else
        	getTableCells(viewTable.getColumn(poID));

        JetRptTableCell leastObj = (JetRptTableCell)less.elementAt(0);
        Vector more=getMore(viewTable,leastObj);
        // getName collects the cells of the columns the moving block passes over. For example,
        // column 2 moving to 4 gives columns 3..4, and column 4 moving to 2 gives columns 2..3.
        Vector points=getName(viewTable,leastObj,columnIndex,i);
        // The move only goes ahead when both blocks have the same number of rows, every row of the
        // moving block also appears in the passed-over block, and each block covers the same
        // column total on every one of its rows.
        if(!getNameByID(more,points))
        	return viewTable;

        //after checking, move cell!!
        getBLName(viewTable,columnIndex, sibling);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(movingColumn), sibling, false);
        Tabular tabular = viewTable.getTabular();

        if(tabular!=null)
        {
            IntVector moreObj = new IntVector();
            IntVector opElementIDs = new IntVector();
            // i is reused here. The target index is no longer needed once the column has been
            // re-added.
            for (i = 0; i < more.size(); i++)
            {
                JetRptTableCell cellObj = (JetRptTableCell)more.elementAt(i);
                int id = cellObj.getId();
                moreObj.addElement(id);
            }

            for(i=0;i<points.size();i++)
            {
                JetRptTableCell cellObj = (JetRptTableCell)points.elementAt(i);
                int id = cellObj.getId();
                opElementIDs.addElement(id);
            }
            // The tabular is told about the move by cell IDs: first the moved block, then the
            // block it passed over. It is refreshed afterwards.
            tabular.moveColumnGroup(moreObj, opElementIDs);
            getInvisible(viewTable, null);
        }
        return viewTable;
    }

    private Vector getMore(JetRptNewTable parent, JetRptTableCell cell)
    {
        Vector result=new Vector();
        int beginIndex=cell.getXIndex();
        int colSpanNum=cell.getColNum();
        // The last column covered by the cell. For example, xIndex 2 with colNum 3 ends at 4.
        int endIndex= beginIndex + cell.getColNum() - 1;

        for(int i=beginIndex;i<=endIndex;i++)
        {
            JetRptTableColumn col=parent.getTableColumn(i);
            Vector closeResult=getInlinePanels(col);
            for(int j=0;j<closeResult.size();j++)
            {
            	JetRptTableCell closeInnerObj=(JetRptTableCell)closeResult.elementAt(j);
            	int colNum=closeInnerObj.getColNum();
            	// Only cells no wider than the leading cell are taken, so wider cells that merely
            	// overlap these columns stay put.
            	if(colNum<=colSpanNum)
            		result.add(closeInnerObj);
            }
        }
        return result;
    }

    private Vector getName(JetRptNewTable parent, JetRptTableCell cell, int beginIndex, int endIndex)
    {
        Vector result=new Vector();
        int start=beginIndex;
        int end=endIndex;
        int colNum=cell.getColNum();
        // Moving backwards, the range ends just before the moving column. Moving forwards, it
        // starts just past the moving block's span. The bounds are then swapped so the loop always
        // runs upward.
        if (start>end)
            start-=1;
        else
            start+=colNum;
        if (start>end)
        {
            int temp=start;
            start=end;
            end=temp;
        }
        for(int i=start;i<=end;i++)
        {
            JetRptTableColumn col=parent.getTableColumn(i);
            Vector closeResult=getInlinePanels(col);
            for(int j=0;j<closeResult.size();j++)
            {
                if(!result.contains(closeResult.elementAt(j)))
                {
                    JetRptTableCell clone=(JetRptTableCell)closeResult.elementAt(j);
                    int xIndex=clone.getXIndex();
                    // Only cells lying wholly inside [start, end] are kept. A cell spanning past
                    // either edge would be cut in two by the move. The contains check above skips
                    // a spanning cell met again in a later column.
                    if(xIndex>=start && xIndex + clone.getColNum() <= end + 1)
                    	result.addElement(closeResult.elementAt(j));
                }
            }
        }
        return result;
    }

    private boolean getNameByID(Vector more, Vector point)
    {
        IntKeyHashtable moreHash=getObject(more);
        IntKeyHashtable pointHash=getObject(point);
        if (moreHash.size()!=pointHash.size())
            return false;
        if (!getObjectTemplate(moreHash)||!getObjectTemplate(pointHash))
            return false;
        IntVector moreNameList=moreHash.keys();
        for (int i=0;i<moreNameList.size();i++)
            if (pointHash.get(moreNameList.elementAt(i))==null)
                return false;
        return true;
    }

    /**
     * Maps each row index to the total column span of the given cells on that row. For example,
     * two cells on row 0 spanning 1 and 2 give {0: 3}.
     */
    private IntKeyHashtable getObject(Vector more)
    {
        IntKeyHashtable hash=new IntKeyHashtable();   //Here yIndex and colNum are used
        int tempID=0;
        for (int i=0;i<more.size();i++)
        {
            JetRptTableCell cell=(JetRptTableCell)more.elementAt(i);
            int yIndex = cell.getYIndex();
            Integer colNum = (Integer)hash.get(yIndex);
            if (colNum==null)
                hash.put(yIndex, new Integer(cell.getColNum()));
            else
            {
                Integer newNum = new Integer(colNum.intValue() + cell.getColNum());
        		hash.put(yIndex, newNum);
            }
        }
        return hash;
    }

    /**
     * True when every row has the same column total. An empty table also gives true.
     */
    private boolean getObjectTemplate(IntKeyHashtable hash)
    {
        int tempID=0;
        IntVector idList=hash.keys();
        for(int i=0;i<idList.size();i++)
        {
            if (i==0)
            {
                tempID=((Integer)hash.get(idList.elementAt(i))).intValue();
            }
            else if (tempID!=((Integer)hash.get(idList.elementAt(i))).intValue())
                return false;
        }
        return true;
    }

    private JetRptTableRowObject getObjectType(JetRptTableRowObject moving,JetContainable sibling,int index,boolean front)
    {
        JetRptNewTable viewTable=getTable(moving);

        //for change of tabular
        int oldRow=getHeaders(viewTable).indexOf(moving);

        //move
        Object sb = basicComponentLogic.remove(moving);
        JetRptTableRowObject result=(JetRptTableRowObject)basicComponentLogic.add(sibling,sb,index,false);

        //for change of tabular
        int newRow=getHeaders(viewTable).indexOf(result);
        Vector moreObj=_access$202(moving);
        JetRptTableRowObject conRow;
        conRow=viewTable.getTableRowObj(newRow+1);
        // When no row follows the new position, the row at newRow is used as the reference
        // instead. The group is then passed to moveRowGroup with the arguments reversed.
        if(conRow==null)
        {
            conRow=viewTable.getTableRowObj(newRow);
            front=false;
        }
        Vector pointObj=_access$202(conRow);
        Tabular tabular=viewTable.getTabular();
        if(tabular!=null&&(newRow!=oldRow))
        {
            IntVector moreObjID = new IntVector();
            IntVector opElementIDs = new IntVector();
            for (int i = 0; i < moreObj.size(); i++)
            {
                JetRptTableCell tempObj = (JetRptTableCell) moreObj.elementAt(i);
                int ID = tempObj.getId();
                moreObjID.addElement(ID);
            }

            for (int i = 0; i < pointObj.size(); i++)
            {
                JetRptTableCell tempObj = (JetRptTableCell) pointObj.elementAt(i);
                int ID = tempObj.getId();
                opElementIDs.addElement(ID);
            }
            if(front)
                tabular.moveRowGroup(moreObjID,opElementIDs);
            else
                tabular.moveRowGroup(opElementIDs,moreObjID);
            getInvisible(viewTable, null);
        }
        return result;
    }

    /** get number of columns */
    public int getColumnNum(JetRptNewTable table)
    {
        return table.getColumNum();
    }

    /** get number of rows */
    public int getRowNum(JetRptNewTable table)
    {
        return table.getRowNum();
    }

    /** get width of special column*/
    public int getColumnWidth(JetRptNewTable table,int columnIndex)
    {
        return table.getColumWidth(columnIndex).getUnit();
    }

    /**
     * set width of a column by colIndex
     * @param parent specify table to change
     * @param colIndex index of column
     * @param width width to change
     * @return result table
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable parent, int colIndex, int width)
    {
        return setColumnWidth(parent, colIndex, width, false);
    }

    /**
     * set width of a column by colIndex
     * @param parent specify table to change
     * @param colIndex index of column
     * @param width width to change
     * @param includeChildren <br>
     * <pre>
     * If 'includeChildren' is set to true, the children that are included in parent
     * will be resized in proportion to parent(column).
     * If 'includeChildren' is not set to true, only parent will be resized
     * </pre>
     * @return result table
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable parent, int colIndex, int width, boolean includeChildren)
    {
        JetRptTableColumn col = parent.getTableColumn(colIndex);
        if (col == null)
        {
            JRLog.trace(3, 3215013,
            new Object[] {"Set column width: ", " table=" + parent.getInstName(), " colIndex=" + colIndex, " width=" + width, " include children =" + includeChildren});

            return parent;
        }

        //Resize column
        setProperty(col.colWidth, String.valueOf(width), true);

        //Resize children
        Vector result = getInstName(col);
        for (int i = 0; i < result.size(); i++)
        {
            JetRptTableCell crnt = (JetRptTableCell) result.elementAt(i);
            getJetRptFlyMeasureList(parent, crnt, includeChildren);
        }

        // Resize table width
        getOperands(parent, true);
        return parent;
    }

    /**
     * Same as setColumnWidth, but children are always resized and the table width is left as it
     * is.
     */
    private JetRptNewTable getOldFieldName(JetRptNewTable parent, int colIndex, int width)
    {
        JetRptTableColumn col = parent.getTableColumn(colIndex);
        if (col == null)
        {
            JRLog.trace(3, 3215013,
            new Object[] {"Adjust column width: ", " table=" + parent.getInstName(), " colIndex=" + colIndex, " width=" + width});

            return parent;
        }

        //Set width
        setProperty(col.colWidth, String.valueOf(width), true);

        //Ajust children
        Vector result = getInlinePanels(col);
        for (int i = 0; i < result.size(); i++)
        {
            JetRptTableCell crnt = (JetRptTableCell) result.elementAt(i);
            getJetRptFlyMeasureList(parent, crnt, true);
        }
        return parent;
    }

    /** get height of special row*/
    public int getTableRowHeight(JetRptNewTable viewTable,int rowIndex)
    {
        // rowIndex must be within the header list, or elementAt throws.
        return ((JetRptTableRowObject)getHeaders(viewTable).elementAt(rowIndex)).height.getUnit();
    }

    private void getOnTheFlyFormulaMeasureLogic(JetRptNewTable vTable, boolean includeChlidren)
    {
        int i;

        // set table.height
        int rowNum = vTable.getRowNum();
        int newHeight = 0;
        for (i = 0; i < rowNum; i++)
            newHeight += vTable.getRowHeight(i).getUnit();

        // Height adds border indices 2 and 3 for horizontal tables and 0 and 1 otherwise. Width
        // below uses the opposite pairs.
        if (vTable.horizontal.booleanValue())
            newHeight += getTableBorderWidth(vTable, 2)
                     + getTableBorderWidth(vTable, 3);
        else
            newHeight += getTableBorderWidth(vTable, 0)
                     + getTableBorderWidth(vTable, 1);

        setProperty(vTable.height, String.valueOf(newHeight), includeChlidren);
    }

    private void getOperands(JetRptNewTable vTable, boolean includeChlidren)
    {
        int i;

        // set table.width
        int colNum = vTable.getColumNum();
        int newWidth = 0;
        // Width is the sum of the column widths plus two borders. For example, columns 100 and 150
        // with 1-unit borders give 252.
        for (i = 0; i < colNum; i++)
            newWidth += vTable.getColumWidth(i).getUnit();

        if (vTable.horizontal.booleanValue())
            newWidth += getTableBorderWidth(vTable, 0)
                     + getTableBorderWidth(vTable, 1);
        else
            newWidth += getTableBorderWidth(vTable, 2)
                     + getTableBorderWidth(vTable, 3);

        setProperty(vTable.width, String.valueOf(newWidth), includeChlidren);
    }

    /**
     * exchange two columns
     * @param viewTable the parent table
     * @return the result table
     */
    public JetRptNewTable pivotColumn(JetRptNewTable viewTable, int columnIndex1, int columnIndex2)
    {
    	if(columnIndex1==columnIndex2)
    		return viewTable;

    	//Prepare
        JetRptTableGrid grid = viewTable.getTableGrid();

        //parameter checking
        JetRptObject obj = viewTable.getColumn(columnIndex1);
        if(!(obj instanceof JetRptTableColumn))
            return viewTable;
        JetRptTableColumn column1 = (JetRptTableColumn) obj;

        obj = viewTable.getColumn(columnIndex2);
        if(!(obj instanceof JetRptTableColumn))
            return viewTable;
        JetRptTableColumn column2=(JetRptTableColumn) obj;
        Vector less1=getInlinePanels(column1);
        Vector less2=getInlinePanels(column2);
        int rowNum=viewTable.getRowNum();
        if (less1.size()<1 || !getOperator(less1, rowNum))
        	return viewTable;
        if (less2.size()<1 || !getOperator(less2, rowNum))
        	return viewTable;

        // get sibling, neighbor
        int oldIndex1 = columnIndex1;
        int oldIndex2 = columnIndex2;

        Object neighbor;
        if (oldIndex1 > oldIndex2)
        {
            // The neighbour is the column just right of the lower of the two indices. It is taken
            // before the swap, because positions change afterwards.
            neighbor = viewTable.getColumn(oldIndex2 + 1); // for tabular.moveColumnGroup
        }
        else
        {
            neighbor = viewTable.getColumn(oldIndex1 + 1); // for tabular.moveColumnGroup
        }
        JetRptTableColGroup group = grid.getTableColGroup();

        int newIndex1 = group.getColIndex(column1);
        int newIndex2 = group.getColIndex(column2);

        // swap column: column1 <-> column2
        basicComponentLogic.add(group, basicComponentLogic.remove(column2), newIndex1, false);
        basicComponentLogic.add(group, basicComponentLogic.remove(column1), newIndex2, false);

        getBLQualifyName(viewTable, columnIndex1, columnIndex2);

        //for change of tabular
        Tabular tabular = viewTable.getTabular();
        if (tabular != null)
        {
            IntVector CG1CellIDs = new IntVector();
            IntVector CG2CellIDs = new IntVector();
            IntVector neighborIDs = new IntVector();

            // get CG1's cell list
            int i;
            for (i = 0; i < less1.size(); i++)
            {
                JetRptTableCell cell = (JetRptTableCell) less1.elementAt(i);
                int cellID = cell.getId();
                CG1CellIDs.addElement(cellID);
            }

            // get CG2's cell list
            for (i = 0; i < less2.size(); i++)
            {
                JetRptTableCell cell = (JetRptTableCell) less2.elementAt(i);
                int cellID = cell.getId();
                CG2CellIDs.addElement(cellID);
            }

            // get neighbor element list
            Vector neighbors = getTableCells((JetRptObject) neighbor);
            for (i = 0; i < neighbors.size(); i++)
            {
                JetRptTableCell cell = (JetRptTableCell) neighbors.elementAt(i);
                int cellID = cell.getId();
                neighborIDs.addElement(cellID);
            }

            //swap column group
            if (oldIndex1 > oldIndex2)
            {
                tabular.moveColumnGroup(CG2CellIDs, CG1CellIDs);
                tabular.moveColumnGroup(CG1CellIDs, neighborIDs);
            }
            else
            {
                tabular.moveColumnGroup(CG1CellIDs, CG2CellIDs);
                tabular.moveColumnGroup(CG2CellIDs, neighborIDs);
            }
            getInvisible(viewTable, null);
        }
        return viewTable;
    }

    /**
     * A column qualifies for swapping only if its cells' row spans add up to the table's row count
     * and every row covers the same column total. For example, in a 3-row table, cells spanning 1
     * and 2 rows pass, and one row with two 1-wide cells beside another row with a 2-wide cell
     * also passes.
     */
    private boolean getOperator(Vector less, int rowNum)
    {
        IntKeyHashtable hash=new IntKeyHashtable();  //Here yIndex and colNum are used
        int colNum=0;
        int rowNums=0;
        for (int i=0;i<less.size();i++)
        {
            JetRptTableCell tempCell=(JetRptTableCell)less.elementAt(i);
            int yIndex=tempCell.getYIndex();
            rowNums+=tempCell.getRowNum();
            Integer tempInteger=(Integer)hash.get(yIndex);
            if (tempInteger==null)
                hash.put(yIndex,new Integer(tempCell.getColNum()));
            else
            {
                colNum=tempInteger.intValue()+tempCell.getColNum();
                hash.put(yIndex,new Integer(colNum));
            }
        }
        if (rowNums!=rowNum)
            return false;
        IntVector idList=hash.keys();
        int temp=0;
        if (idList.size()>0)
            temp=((Integer)hash.get(idList.elementAt(0))).intValue();
        for(int j=1;j<idList.size();j++)
        {
            colNum=((Integer)hash.get(idList.elementAt(j))).intValue();
            if (colNum!=temp)
                return false;
        }
        return true;
    }

    /**
     * check whether a column of viewable table element is hidden
     * @param columnIndex index of column what you want to check
     * @return boolean whether the column is hidden or not
     */
    public boolean isHiddenColumn(JetRptNewTable table, int columnIndex)
    {
        // columnIndex must name an existing grid column. No null check is made here.
        return table.getTableGrid().getTableColumn(columnIndex).isInvisible();
    }

    /**
     * hide a column to viewable table element
     * @param columnIndex index of column what you want to hide
     */
    public void hideColumn(JetRptNewTable table, int columnIndex)
    {
        JetRptTableGrid grid = table.getTableGrid();
        JetRptTableColumn col = grid.getTableColumn(columnIndex);
        if (col == null)
        {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" + columnIndex);
            return;
        }
        // The string flag "true" hides the column and "false" shows it.
        getId(col, "true", true);
    }

    /**
     * show a column to viewable table element
     * @param columnIndex index of column what you want to show
     */
    public void showColumn(JetRptNewTable table, int columnIndex)
    {
        JetRptTableGrid grid = table.getTableGrid();
        JetRptTableColumn col = grid.getTableColumn(columnIndex);
        if (col == null)
        {
            JRLog.trace(6, "showColumn...Wrong Coloumn Index" + columnIndex);
            return;
        }
        getId(col, "false", true);
    }

    /**
     * hide columns to viewable table element
     * @param columnIndices index of column what you want to hide
     */
    public void hideColumns(JetRptNewTable table, int[] columnIndices)
    {
        // Invalid indices are logged and skipped, so the rest of the columns are still processed.
        for (int i = 0; i < columnIndices.length; i++)
        {
            JetRptTableColumn col = table.getTableColumn(columnIndices[i]);
            if (col == null)
            {
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at " + i + ":" + columnIndices[i]);
                continue;
            }
            getId(col, "true", true);
        }
    }

    /**
     * show columns to viewable table element
     * @param columnIndices index of column what you want to show
     */
    public void showColumns(JetRptNewTable table, int[] columnIndices)
    {
        for (int i = 0; i < columnIndices.length; i++)
        {
            JetRptTableColumn col = table.getTableColumn(columnIndices[i]);
            if (col == null)
            {
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at " + i + ":" + columnIndices[i]);
                continue;
            }
            getId(col, "false", true);
        }
    }

    /**
     * merge some JetRptCells to a bigger Cell
     * @param cells the vector of JetRptCells which will be merged one cell
     * @return id <br>
     * <pre>
     * the return value
     *  "  -1": cannot merge.
     *  otherwise: merge success and return the ID number of JetRptCells
     * </pre>
     */
    public int merge(Vector cells)
    {
        // An empty list cannot be merged and returns -1.
        if(cells.size()<1)
            return -1;

        JetRptTableCell firstCell = (JetRptTableCell) cells.elementAt(0);
        JetRptNewTable table = getTable(firstCell);
        JetRptObject parent = (JetRptObject) firstCell.getParent();

        int begin = -1;
        IntVector colNums = new IntVector();
        int i, idx;
        for(i=cells.size()-1;i>-1;i--)
        {
            JetRptTableCell crnt = (JetRptTableCell)cells.elementAt(i);
            int start = crnt.getXIndex();
            int end = start + crnt.getColNum();
            for (idx=start; idx<end; idx++)
            {
                if (colNums.contains(idx))
                    continue;
                if ((begin<0)||(begin>idx))
                    begin = idx;
                colNums.addElement(idx);
            }
        }
        return mergeCells(table, cells);
    }

    private int mergeCells(JetRptNewTable table, Vector cells)
    {
        int mergedCellID = -1;
        if(cells.size()<1)
        	return -1;
        JetRptTableCell cell;
        Tabular tabular = table.getTabular();
        // Without a tabular nothing is merged and -1 is returned. The children of every merged
        // cell are gathered and passed to getInvisible keyed by the merged cell's ID.
        if(tabular!=null)
        {
            IntVector opElementIDs = new IntVector();
            Vector moreVector=new Vector();
            for(int i=0;i<cells.size();i++)
            {
                cell = (JetRptTableCell)cells.elementAt(i);
                int ID = cell.getId();
                opElementIDs.addElement(ID);
                moreVector.addAll(cell.getChildren());
            }
            mergedCellID = tabular.merge(opElementIDs, false);

            IntKeyHashtable hash = new IntKeyHashtable();
            hash.put(mergedCellID, moreVector);
            getInvisible(table, hash);
        }
        return mergedCellID;
    }

    /**
     * unmerge a bigger Cell to some small Cells
     * @param srcCell the cell which will be unmerged
     */
    public JetRptNewTable unMerge(JetRptTableCell srcCell)
    {
        JetRptNewTable table = getTable(srcCell);
        int[] idList = getOperatorByName(table, srcCell);
        Hashtable checkedDatasetList = getAdvOption(srcCell);
        // nothing was split when the cell is not merged or the table has no tabular
        if (idList == null)
            return table;
        for(int i=0;i<idList.length;i++)
        {
        	int operator = idList[i];
        	// The source cell keeps its own settings. Only the cells created by the split get the
        	// dataset options read from the source.
        	if(operator != srcCell.getId())
        	{
        		JetRptTableCell tempCell = table.getTableCell(operator);
                getResourceEntity(tempCell, checkedDatasetList);
        	}
        }
        return table;
    }

    private int[] getOperatorByName(JetRptNewTable table, JetRptTableCell srcCell)
    {
        // A cell covering only one grid cell has nothing to split and gives null. The result is
        // also null when the table has no tabular.
        if(srcCell.getGridCellNum() <= 1) return null;
        int[] IDs = null;
        Tabular tabular = table.getTabular();
        if(tabular!=null)
        {
            IDs = tabular.split(srcCell.getId(), srcCell.getRowNum(),srcCell.getColNum());
            getInvisible(table, null);
        }
        return IDs;
    }

    /**
     * change the field a table group is grouped by
     * @param grp the group to change
     * @param field the field to group by
     * @param origFld the original column name of the field
     */
    public JetRptNewTable drillTo(JetRptTableGroup grp, String field, String origFld)
    {
        if(grp!=null)
        {
        	grp.nameToProperty("GroupBy").set(field);
            grp.blColumnName.set(origFld);
        }
        JetRptSystemField fld = getGroupName(grp);

        DataSet refDS = getUsedDataSet(getDataContainer(grp, true));
        // With no original column name the field is used as it is. Otherwise the dataset's mapping
        // name for the original column chooses the default format.
        String refMappingFld = (origFld == null || origFld.equals("")) ? field : refDS.getRefMappingName(origFld);

        String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(refDS, refMappingFld, null);

        //set string format
        if(fld != null)
            fld.format.set(defaultFormat);
        JetRptNewTable table = getTable(grp);
        getOrderForString(table, grp, refDS);
        return table;
    }
}
