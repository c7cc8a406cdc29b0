/*
 * Edits report table objects by round-tripping each change through a grid frame model. Each
 * editing method parses the frame from the table object and applies the change to the frame. It
 * then calls refreshTabular, which rebuilds the row and column group sets and the grid row and
 * column containers, matches cell objects to the frame's cell ids, and copies geometry back onto
 * the object. Split and insert operations then copy formatting onto the new cells, which only
 * works after the refresh has created them. A second creation path builds a table directly from
 * descriptive info objects and property maps instead of a frame.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptColumnGroupSet;
import jet.report.tabular.JetRptGridColumn;
import jet.report.tabular.JetRptGridRow;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptRowGroupSet;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.tabular.JetRptTabularColumns;
import jet.report.tabular.JetRptTabularRows;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

/**
 * Adds and removes child components only through the inherited basicComponentLogic, so the parent
 * and child links stay consistent with the component tree.
 */
class TabularLogicImpl extends DataContainerLogicImpl implements TabularLogic {

    /**
     * The frame starts with the requested row and column counts. The new object has no cell
     * children yet, so refreshTabular takes its growth branch and creates one cell object for
     * every frame cell id.
     */
    public JetRptTabular createTabular(int row, int column) {
        Tabular t = new Tabular(row, column);
        JetRptTabular tab = new JetRptTabular();
        tab.setEditable();
        tab.setTabularFrame(t);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * Merging happens in the frame. The refresh then sees fewer frame ids than cell objects and
     * removes the dropped cells, moving their children to the frame's merge base cell.
     */
    public JetRptTabular merge(JetRptTabular tab, IntVector cellIDs) {
        Tabular t = tab.parseTabularFrame();
        t.merge(cellIDs);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * The flag is inverted before it reaches the frame, so abandonTextContainer true passes false
     * as the third argument; the second argument is always true.
     */
    public JetRptTabular merge(JetRptTabular tab, IntVector cellIDs, boolean abandonTextContainer) {
        Tabular t = tab.parseTabularFrame();
        t.merge(cellIDs, true, !abandonTextContainer);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * The frame returns the ids of the cells the split created. The refresh must run first so
     * those ids have cell objects; only then can copyCell give each new cell the formatting of the
     * original cell id.
     */
    public JetRptTabular split(JetRptTabular tab, int id, int direction, int number) {
        Tabular t = tab.parseTabularFrame();
        int[] cellIds = t.split(id, direction, number);
        refreshTabular(tab, t);
        for (int i = 0; i < cellIds.length; i++) {
            copyCell(tab, id, cellIds[i]);
        }
        return tab;
    }

    /**
     * Same as the directional split, except the frame receives arrays of split positions instead
     * of a direction and count. The new cells again copy formatting from the cell that was split.
     */
    public JetRptTabular split(JetRptTabular tab, int id, double[] horiSplit, double[] vertSplit) {
        Tabular t = tab.parseTabularFrame();
        int[] cellIds = t.split(id, horiSplit, vertSplit);
        refreshTabular(tab, t);
        for (int i = 0; i < cellIds.length; i++) {
            copyCell(tab, id, cellIds[i]);
        }
        return tab;
    }

    /**
     * Delegates with reserveTextContainer set to true.
     */
    public JetRptTabular insertRow(JetRptTabular tab, int rowIndex, boolean isAfter) {
        return insertRow(tab, rowIndex, isAfter, true);
    }

    /**
     * For each new cell id, a template cell is looked up in the frame by grid position (column
     * first, then row), and its formatting is copied onto the new cell. When isAfter is true, the
     * lookup uses the row just past the new cell's bottom edge; otherwise it uses the row just
     * above its top edge. For example, a new cell spanning rows 3 to 4 at column 2 looks up (2, 5)
     * when isAfter is true and (2, 2) when it is false.
     */
    public JetRptTabular insertRow(JetRptTabular tab, int rowIndex, boolean isAfter,
                                   boolean reserveTextContainer) {
        Tabular t = tab.parseTabularFrame();
        int[] cellIds = t.insertRow(rowIndex, isAfter, reserveTextContainer);
        refreshTabular(tab, t);
        int baseCell = 0;
        if (isAfter) {
            for (int i = 0; i < cellIds.length; i++) {
                baseCell = t.findTabularCellByCell(t.getMinX(cellIds[i]), t.getMaxY(cellIds[i]) + 1,
                        t.getTabularCells());
                copyCell(tab, baseCell, cellIds[i]);
            }
        } else {
            for (int i = 0; i < cellIds.length; i++) {
                baseCell = t.findTabularCellByCell(t.getMinX(cellIds[i]), t.getMinY(cellIds[i]) - 1,
                        t.getTabularCells());
                copyCell(tab, baseCell, cellIds[i]);
            }
        }
        return tab;
    }

    /**
     * Delegates with reserveTextContainer set to true.
     */
    public JetRptTabular insertColumn(JetRptTabular tab, int columnIndex, boolean isAfter) {
        return insertColumn(tab, columnIndex, isAfter, true);
    }

    /**
     * Mirrors insertRow on the other axis. When isAfter is true, each new cell copies from the
     * cell at the column just past its right edge on its top row; otherwise from the column just
     * left of it. For example, a new cell at columns 4 to 4, row 1 looks up (5, 1) or (3, 1).
     */
    public JetRptTabular insertColumn(JetRptTabular tab, int columnIndex, boolean isAfter,
                                      boolean reserveTextContainer) {
        Tabular t = tab.parseTabularFrame();
        int[] cellIds = t.insertColumn(columnIndex, isAfter, reserveTextContainer);
        refreshTabular(tab, t);
        int baseCell = 0;
        if (isAfter) {
            for (int i = 0; i < cellIds.length; i++) {
                baseCell = t.findTabularCellByCell(t.getMaxX(cellIds[i]) + 1, t.getMinY(cellIds[i]),
                        t.getTabularCells());
                copyCell(tab, baseCell, cellIds[i]);
            }
        } else {
            for (int i = 0; i < cellIds.length; i++) {
                baseCell = t.findTabularCellByCell(t.getMinX(cellIds[i]) - 1, t.getMinY(cellIds[i]),
                        t.getTabularCells());
                copyCell(tab, baseCell, cellIds[i]);
            }
        }
        return tab;
    }

    /**
     * Removing the row in the frame drops its cell ids. The refresh then deletes the matching cell
     * objects.
     */
    public JetRptTabular deleteRow(JetRptTabular tab, int rowIndex) {
        Tabular t = tab.parseTabularFrame();
        t.deleteRow(rowIndex);
        refreshTabular(tab, t);
        return tab;
    }

    public JetRptTabular deleteColumn(JetRptTabular tab, int columnIndex) {
        Tabular t = tab.parseTabularFrame();
        t.deleteColumn(columnIndex);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * Only the frame is changed here. The refresh then rebuilds every grid row object from the
     * frame's heights, so the new height reaches the object.
     */
    public JetRptTabular setRowGridHeight(JetRptTabular tab, int rowIndex, int height) {
        Tabular t = tab.parseTabularFrame();
        t.getRows().setGridRowHeightAt(rowIndex, height);
        refreshTabular(tab, t);
        return tab;
    }

    public JetRptTabular setColumnGridWidth(JetRptTabular tab, int colIndex, int width) {
        Tabular t = tab.parseTabularFrame();
        t.getColumns().setGridColumnWidthAt(colIndex, width);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * A group's tCellNames holds cell ids as decimal strings. Both groups are turned into int
     * vectors for the frame, and Integer.parseInt throws NumberFormatException on any name that is
     * not a number.
     */
    public JetRptTabular moveRowGroup(JetRptTabular tab, JetRptRowGroup src, JetRptRowGroup target) {
        Tabular t = tab.parseTabularFrame();
        IntVector srcIV = new IntVector();
        Vector v = (Vector) src.tCellNames.get();
        for (int i = 0; i < v.size(); i++) {
            srcIV.addElement(Integer.parseInt((String) v.elementAt(i)));
        }
        IntVector targetIV = new IntVector();
        Vector v1 = (Vector) target.tCellNames.get();
        for (int i = 0; i < v1.size(); i++) {
            targetIV.addElement(Integer.parseInt((String) v1.elementAt(i)));
        }
        // After the move, the refresh rebuilds all row groups and carries page flags over by each
        // group's first cell id.
        t.moveRowGroup(srcIV, targetIV);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * Column counterpart of moveRowGroup, with the same string-to-int conversion of tCellNames and
     * the same refresh afterwards.
     */
    public JetRptTabular moveColumnGroup(JetRptTabular tab, JetRptColumnGroup src, JetRptColumnGroup target) {
        Tabular t = tab.parseTabularFrame();
        IntVector srcIV = new IntVector();
        Vector v = (Vector) src.tCellNames.get();
        for (int i = 0; i < v.size(); i++) {
            srcIV.addElement(Integer.parseInt((String) v.elementAt(i)));
        }
        IntVector targetIV = new IntVector();
        Vector v1 = (Vector) target.tCellNames.get();
        for (int i = 0; i < v1.size(); i++) {
            targetIV.addElement(Integer.parseInt((String) v1.elementAt(i)));
        }
        t.moveColumnGroup(srcIV, targetIV);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * Adds one row at the end of the frame through its appandRow method. The refresh then creates
     * the new grid row and its cells.
     */
    public JetRptTabular appendRow(JetRptTabular tab) {
        Tabular t = tab.parseTabularFrame();
        t.appandRow();
        refreshTabular(tab, t);
        return tab;
    }

    public JetRptTabular appendColumn(JetRptTabular tab) {
        Tabular t = tab.parseTabularFrame();
        t.appandColumn();
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * delWidth is a change, not a size, so a negative value shrinks the table.
     */
    public JetRptTabular changeTotalWidth(JetRptTabular tab, int delWidth) {
        Tabular t = tab.parseTabularFrame();
        t.changeTotalWidth(delWidth);
        refreshTabular(tab, t);
        return tab;
    }

    public JetRptTabular changeTotalHeight(JetRptTabular tab, int delHeight) {
        Tabular t = tab.parseTabularFrame();
        t.changeTotalHeight(delHeight);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * Converts an absolute width into a change from the current width. For example, a target of
     * 500 with a current width of 420 calls changeTotalWidth with 80.
     */
    public JetRptTabular setTotalWidth(JetRptTabular tab, int width) {
        return (changeTotalWidth(tab, width - tab.getTabularWidth()));
    }

    public JetRptTabular setTotalHeight(JetRptTabular tab, int height) {
        return (changeTotalHeight(tab, height - tab.getTabularHeight()));
    }

    /**
     * Defaults adjustToColumn to false, while the height variant below defaults adjustToRow to
     * true.
     */
    public JetRptTabular changeTabularCellWidth(JetRptTabular tab, int cellId, int delWidth) {
        return changeTabularCellWidth(tab, cellId, delWidth, false);
    }

    public JetRptTabular changeTabularCellWidth(JetRptTabular tab, int cellId, int delWidth,
                                                boolean adjustToColumn) {
        Tabular t = tab.parseTabularFrame();
        t.changeTabularCellWidth(cellId, delWidth, adjustToColumn);
        refreshTabular(tab, t);
        return tab;
    }

    public JetRptTabular changeTabularCellHeight(JetRptTabular tab, int cellId, int delHeight) {
        return changeTabularCellHeight(tab, cellId, delHeight, true);
    }

    public JetRptTabular changeTabularCellHeight(JetRptTabular tab, int cellId, int delHeight,
                                                 boolean adjustToRow) {
        Tabular t = tab.parseTabularFrame();
        t.changeTabularCellHeight(cellId, delHeight, adjustToRow);
        refreshTabular(tab, t);
        return tab;
    }

    /**
     * Absolute cell width becomes a change from that cell's current width. For example, a target
     * of 90 with a current width of 120 calls changeTabularCellWidth with -30.
     */
    public JetRptTabular setTabularCellWidth(JetRptTabular tab, int cellId, int width) {
        return changeTabularCellWidth(tab, cellId, width - tab.getTabularCellWidth(cellId));
    }

    public JetRptTabular setTabularCellHeight(JetRptTabular tab, int cellId, int height) {
        return changeTabularCellHeight(tab, cellId, height - tab.getTabularCellHeight(cellId));
    }

    /**
     * The spacing is stored on the object before the frame is parsed. The refresh then rebuilds
     * all children from that parsed frame.
     */
    public JetRptTabular setTabularBorderSpacing(JetRptTabular tab, int horizontal, int vertical) {
        tab.setBorderSpacing(horizontal, vertical);
        refreshTabular(tab, tab.parseTabularFrame());
        return tab;
    }

    /**
     * Each single-side case sets that side's width and then shrinks the total by inf.
     * refreshTabular, which runs inside each resize, writes the frame's four border widths back
     * onto the object, so in cases 0 to 3 the value set first ends up as whatever the parsed frame
     * reports. Case 4 sets every width after both resizes, so they all end as inf. For example,
     * inf 2 shrinks both width and height by 4. Any other value of which changes nothing.
     */
    public JetRptTabular setTabularBorder(JetRptTabular tab, int inf, int which) {
        // 0 top, 1 bottom, 2 left, 3 right, 4 all sides
        switch (which) {
            case 0:
                tab.topBorderWidth.setUnitValue(inf);
                changeTotalHeight(tab, -inf);
                break;
            case 1:
                tab.bottomBorderWidth.setUnitValue(inf);
                changeTotalHeight(tab, -inf);
                break;
            case 2:
                tab.leftBorderWidth.setUnitValue(inf);
                changeTotalWidth(tab, -inf);
                break;
            case 3:
                tab.rightBorderWidth.setUnitValue(inf);
                changeTotalWidth(tab, -inf);
                break;
            case 4:
                changeTotalWidth(tab, -inf * 2);
                changeTotalHeight(tab, -inf * 2);
                tab.borderWidth.setUnitValue(inf);
                tab.topBorderWidth.setUnitValue(inf);
                tab.bottomBorderWidth.setUnitValue(inf);
                tab.leftBorderWidth.setUnitValue(inf);
                tab.rightBorderWidth.setUnitValue(inf);
                break;
        }
        return tab;
    }

    /**
     * indexes are passed to the frame as they are; the refresh then removes the cells that are
     * gone and rebuilds the groups.
     */
    public JetRptTabular deleteRowGroup(JetRptTabular tab, IntVector indexes) {
        Tabular tabular = tab.parseTabularFrame();
        tabular.deleteRowGroup(indexes);
        refreshTabular(tab, tabular);
        return tab;
    }

    public JetRptTabular deleteColumnGroup(JetRptTabular tab, IntVector indexes) {
        Tabular tabular = tab.parseTabularFrame();
        tabular.deleteColumnGroup(indexes);
        refreshTabular(tab, tabular);
        return tab;
    }

    /**
     * The frame returns the ids of the cells crossing the given row or column. Each id becomes its
     * cell object, in the frame's order.
     */
    public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular tab, boolean isRow, int index) {
        Tabular t = tab.parseTabularFrame();
        int[] ints = t.getCrossTabularCells(isRow, index);
        Vector v = new Vector(ints.length);
        for (int i = 0; i < ints.length; i++)
            v.add(tab.getTabularCell(ints[i]));
        return v;
    }

    /**
     * The frame lookup takes the column before the row, so the arguments are swapped here.
     */
    public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular tab, int startRow, int startCol) {
        Tabular t = tab.parseTabularFrame();
        int cellId = t.findTabularCellByCell(startCol, startRow, t.getTabularCells());
        return tab.getTabularCell(cellId);
    }

    /**
     * Rebuilds the object's children from the frame in a fixed order: group sets, grid rows and
     * columns, cell objects, then cell and table geometry. The cell geometry step needs every
     * frame id to have a cell object, which the reconciling step before it guarantees.
     */
    private void refreshTabular(JetRptTabular tab, Tabular frame) {
        tab.setTabularFrame(frame);
        // The row and column containers are discarded whole and created again below, not patched.
        if (tab.getTabularRows() != null)
            basicComponentLogic.remove(tab.getTabularRows());
        if (tab.getTabularColumns() != null)
            basicComponentLogic.remove(tab.getTabularColumns());

        JetRptRowGroupSet rowGroupSet = tab.getRowGroupSet();
        if (rowGroupSet == null) {
            rowGroupSet = new JetRptRowGroupSet();
            rowGroupSet.setEditable();
            basicComponentLogic.add(tab, rowGroupSet);
        }
        // The copy keeps the old groups readable for the flag carry-over below, even after they
        // are removed from the set.
        Vector oldRowGroup = (Vector) rowGroupSet.getChildren().clone();
        if (oldRowGroup == null)
            oldRowGroup = new Vector(3);
        int i;
        JetRptRowGroup tempOldRowGroup = null;
        for (i = 0; i < oldRowGroup.size(); i++) {
            basicComponentLogic.remove((JetRptObject) oldRowGroup.elementAt(i));
        }
        // Each frame row group is an IntVector of cell ids. The ids are stored on the new group
        // object as decimal strings.
        ArrayList rowGroups = frame.getRowGroup();

        int indexInOldGroup = 0;
        for (i = 0; i < rowGroups.size(); i++) {
            IntVector rowGroup = (IntVector) rowGroups.get(i);
            JetRptRowGroup jetRptRowGroup = new JetRptRowGroup();
            jetRptRowGroup.setEditable();
            for (int j = 0; j < rowGroup.size(); j++) {
                jetRptRowGroup.tCellNames.add(String.valueOf(rowGroup
                        .elementAt(j)));
            }
            // A new group is matched to an old one by comparing first cell ids, and the old
            // group's canCrossPage, fillWholePage and onNewPage are copied over. If several old
            // groups share that first id, the last one scanned wins.
            int cellID = rowGroup.elementAt(0);
            for (int z = 0; z < oldRowGroup.size(); z++) {
                tempOldRowGroup = (JetRptRowGroup) oldRowGroup.elementAt(z);
                if (Integer.parseInt(tempOldRowGroup.tCellNames.get()
                        .elementAt(0).toString()) == cellID) {
                    jetRptRowGroup.canCrossPage.set(tempOldRowGroup.canCrossPage.get());
                    jetRptRowGroup.fillWholePage.set(tempOldRowGroup.fillWholePage.get());
                    jetRptRowGroup.onNewPage.set(tempOldRowGroup.onNewPage.get());
                }
            }
            basicComponentLogic.add(rowGroupSet, jetRptRowGroup);
        }

        // Column groups go through the same steps. The oldRowGroup and rowGroups variables are
        // reused to hold the column data.
        JetRptColumnGroupSet columnGroupSet = tab.getColumnGroupSet();
        oldRowGroup = null;
        if (columnGroupSet == null) {
            columnGroupSet = new JetRptColumnGroupSet();
            columnGroupSet.setEditable();
            basicComponentLogic.add(tab, columnGroupSet);
        }
        oldRowGroup = (Vector) columnGroupSet.getChildren().clone();
        if (oldRowGroup == null)
            oldRowGroup = new Vector(3);
        JetRptColumnGroup tempOldColumnGroup = null;
        for (i = 0; i < oldRowGroup.size(); i++) {
            basicComponentLogic.remove((JetRptObject) oldRowGroup.elementAt(i));
        }
        rowGroups = frame.getColumnGroup();

        indexInOldGroup = 0;
        for (i = 0; i < rowGroups.size(); i++) {
            IntVector rowGroup = (IntVector) rowGroups.get(i);
            JetRptColumnGroup jetRptColumnGroup = new JetRptColumnGroup();
            jetRptColumnGroup.setEditable();
            for (int j = 0; j < rowGroup.size(); j++) {
                jetRptColumnGroup.tCellNames.add(String.valueOf(rowGroup
                        .elementAt(j)));
            }
            int cellID = rowGroup.elementAt(0);
            for (int z = 0; z < oldRowGroup.size(); z++) {
                tempOldColumnGroup = (JetRptColumnGroup) oldRowGroup.elementAt(z);
                if (Integer.parseInt(tempOldColumnGroup.tCellNames.get()
                        .elementAt(0).toString()) == cellID) {
                    jetRptColumnGroup.canCrossPage.set(tempOldColumnGroup.canCrossPage.get());
                    jetRptColumnGroup.fillWholePage.set(tempOldColumnGroup.fillWholePage.get());
                    jetRptColumnGroup.onNewPage.set(tempOldColumnGroup.onNewPage.get());
                }
            }
            basicComponentLogic.add(columnGroupSet, jetRptColumnGroup);
        }



        // One grid row object is made per frame row, in index order, with the frame's height for
        // that row.
        JetRptTabularRows tabularRows = new JetRptTabularRows();
        tabularRows.setEditable();
        basicComponentLogic.add(tab, tabularRows);
        Rows r = frame.getRows();
        for (i = 0; i < r.size(); i++) {
            JetRptGridRow row = new JetRptGridRow();
            row.setEditable();
            row.rowHeight.set(r.getGridRowHeightAt(i));
            basicComponentLogic.add(tabularRows, row);
        }
        // Grid columns are rebuilt the same way, using the frame's column widths.
        JetRptTabularColumns tabularColumns = new JetRptTabularColumns();
        tabularColumns.setEditable();
        basicComponentLogic.add(tab, tabularColumns);
        Columns c = frame.getColumns();
        for (i = 0; i < c.size(); i++) {
            JetRptGridColumn column = new JetRptGridColumn();
            column.setEditable();
            column.columnWidth.set(c.getGridColumnWidthAt(i));
            basicComponentLogic.add(tabularColumns, column);
        }
        // cell holds the frame's ids and cellv holds the ids of the existing cell objects. Only
        // one direction is handled per call: if the frame has more ids, objects are created for
        // the missing ones; otherwise objects whose ids left the frame are removed. For example,
        // merging four cells into one leaves three fewer ids, so three objects are removed.
        IntVector cell = frame.getTabularCells();
        JetRptTabularCell jetRptTabularCell;
        int id;
        IntVector cellv = tab.getIntIDTabularCells();
        int baseCellID = -1;
        JetRptTabularCell baseCell, rmCell;
        if (cell.size() > cellv.size()) {
            for (i = 0; i < cell.size(); i++) {
                id = cell.elementAt(i);
                if (cellv.indexOf(id) == -1) {
                    jetRptTabularCell = new JetRptTabularCell();
                    jetRptTabularCell.setEditable();
                    jetRptTabularCell.setTabularCellId(id);
                    basicComponentLogic.add(tab, jetRptTabularCell);
                }
            }
        } else {
            for (i = 0; i < cellv.size(); i++) {
                id = cellv.elementAt(i);
                if (!cell.contains(id)) {
                    // For each id a merge dropped, the children of the dropped cell get their
                    // parent set straight to the frame's merge base cell and join its child list.
                    // A frame that merged nothing has no base cell, so a deleted cell's children
                    // go with it. The dropped cell's child list is then emptied before the cell
                    // itself is removed.
                    baseCell = tab.getTabularCell(frame.getBaseMergeCellId());
                    // The base cell is found by its numeric id, while the removed cell is found
                    // through its instance name.
                    rmCell = tab.getTabularCell(tab.getRptCellInstName(id));
                    Vector rmChildren = rmCell.getChildren();
                    for (int j = 0; baseCell != null && j < rmChildren.size(); j++) {
                        ((JetObject) rmChildren.get(j)).setParentDirectly(baseCell);
                        baseCell.getChildren().add(rmChildren.get(j));
                    }
                    rmCell.getChildren().clear();
                    basicComponentLogic.remove(rmCell);
                }
            }
        }
        JetRptTabularCell rCell;
        // Copies each cell's starting column and row, its grid spans, and its pixel size from the
        // frame.
        for (i = 0; i < cell.size(); i++) {
            id = cell.elementAt(i);
            rCell = tab.getTabularCell(id);
            rCell.startX.set(frame.getMinX(cell.elementAt(i)));
            rCell.startY.set(frame.getMinY(cell.elementAt(i)));
            rCell.gridWidth.set(frame.getGridWidth(cell.elementAt(i)));
            rCell.gridHeight.set(frame.getGridHeight(cell.elementAt(i)));
            rCell.width.setUnitValue(frame.getTabularCellWidth(cell.elementAt(i)));
            rCell.height.setUnitValue(frame.getTabularCellHeight(cell.elementAt(i)));
        }

        // Table size, row and column counts, and all four border widths are taken from the frame
        // last, so they reflect every change made above.
        tab.width.setUnitValue(frame.getTabularWidth());
        tab.height.setUnitValue(frame.getTabulaHeight());

        tab.rowNumber.set(frame.getRowNum());
        tab.columnNumber.set(frame.getColumnNum());

        tab.topBorderWidth.setUnitValue(frame.getTopBorder());
        tab.bottomBorderWidth.setUnitValue(frame.getBottomBorder());
        tab.leftBorderWidth.setUnitValue(frame.getLeftBorder());
        tab.rightBorderWidth.setUnitValue(frame.getRightBorder());
    }

    /**
     * Both cells must already exist. Choice-type properties are copied by their current key, most
     * colors by their string form, and numeric values directly. Child components are not copied.
     */
    private void copyCell(JetRptTabular tab, int source, int dist) {
        JetRptTabularCell src = tab.getTabularCell(source);
        JetRptTabularCell target = tab.getTabularCell(dist);
        target.alignment.set(src.alignment.getCurKey());
        target.backColor.set(src.backColor.toString());
        target.bottomBorderColor.set(src.bottomBorderColor.toString());
        target.top.set(src.top.getCurKey());
        target.bottomBorderWidth.set(src.bottomBorderWidth.get());
        target.bottomMargin.set(src.bottomMargin.get());
        target.bottomPadding.set(src.bottomPadding.get());
        target.clear.set(src.clear.getCurKey());
        target.display.set(src.display.getCurKey());
        target.Float.set(src.Float.getCurKey());
        target.leftBorderColor.set(src.leftBorderColor.toString());
        target.left.set(src.left.getCurKey());
        target.leftBorderWidth.set(src.leftBorderWidth.get());
        target.leftMargin.set(src.leftMargin.get());
        target.leftPadding.set(src.leftPadding.get());
        target.location.set(src.location.getCurKey());
        target.position.set(src.position.getCurKey());
        target.repeatContent.set(src.repeatContent.get());
        target.rightBorderColor.set(src.rightBorderColor.toString());
        target.right.set(src.right.getCurKey());
        target.rightBorderWidth.set(src.rightBorderWidth.get());
        target.rightMargin.set(src.rightMargin.get());
        target.rightPadding.set(src.rightPadding.get());
        target.topBorderColor.set(src.topBorderColor.toString());
        target.top.set(src.top.getCurKey());
        target.topBorderWidth.set(src.topBorderWidth.get());
        target.topMargin.set(src.topMargin.get());
        target.topPadding.set(src.topPadding.get());
        target.zOrder.set(src.zOrder.get());
        target.borderColor.set(src.borderColor.get());
        target.borderWidth.set(src.borderWidth.get());
    }

    /**
     * Builds a table directly from info objects, without a frame. Cells are numbered from 1 in
     * list order. The map from each cell info to its number translates the group lists, which hold
     * cell infos, into the id strings that the group objects store.
     */
    public JetRptTabular createTabular(TabularInfo info) {
        JetRptTabular tab = new JetRptTabular();
        tab.setEditable();
        applyProperties(tab, info.getProperties(), info.getMarks());
        // add celles
        JetRptTabularCell cell;
        TabularCellInfo cellInfo;
        Map map = new Hashtable();
        Iterator it = info.getTabularCellInfos().listIterator();
        int cellId = 1;
        while (it.hasNext()) {
            cellInfo = (TabularCellInfo) it.next();
            cell = createTabularCell(cellInfo);
            cell.cellId.set(cellId);
            map.put(cellInfo, cellId);
            basicComponentLogic.add(tab, cell);
            cellId++;
        }
        // add row group
        JetRptRowGroupSet rowGroupSet = new JetRptRowGroupSet();
        rowGroupSet.setEditable();
        Iterator rowGroupIt = info.getTabularRowGroups().listIterator();

        while (rowGroupIt.hasNext()) {
            JetRptRowGroup rowGroup = new JetRptRowGroup();
            rowGroup.setEditable();
            List tlist = (List) rowGroupIt.next();
            Iterator cellIt = tlist.listIterator();
            Vector cells = new Vector();
            while (cellIt.hasNext()) {
                Integer chosedCell = (Integer) map.get(cellIt.next());
                cells.add(String.valueOf(chosedCell));
            }
            rowGroup.tCellNames.set(cells);
            basicComponentLogic.add(rowGroupSet, rowGroup);
        }

        basicComponentLogic.add(tab, rowGroupSet);

        // add column group
        JetRptColumnGroupSet columnGroupSet = new JetRptColumnGroupSet();
        columnGroupSet.setEditable();
        Iterator columnGroupIt = info.getTabularColumGroups().listIterator();

        while (columnGroupIt.hasNext()) {
            JetRptColumnGroup columnGroup = new JetRptColumnGroup();
            columnGroup.setEditable();
            List tlist = (List) columnGroupIt.next();
            Iterator cellIt = tlist.listIterator();
            Vector cells = new Vector();
            while (cellIt.hasNext()) {
                Integer chosedCell = (Integer) map.get(cellIt.next());
                cells.add(String.valueOf(chosedCell));
            }
            columnGroup.tCellNames.set(cells);
            basicComponentLogic.add(columnGroupSet, columnGroup);
        }

        basicComponentLogic.add(tab, columnGroupSet);
        // add tabularrow
        JetRptTabularRows tabularRows = new JetRptTabularRows();
        tabularRows.setEditable();
        JetRptGridRow row;
        // Grid row heights and column widths are read as Integer objects, one grid object per
        // entry in list order.
        Iterator rowHeightIt = info.getGridRowHeights().listIterator();
        while (rowHeightIt.hasNext()) {
            row = new JetRptGridRow();
            row.setEditable();
            row.rowHeight.set(((Integer) rowHeightIt.next()).intValue());
            basicComponentLogic.add(tabularRows, row);
        }
        basicComponentLogic.add(tab, tabularRows);
        // add tabularcolumn
        JetRptTabularColumns tabularColumns = new JetRptTabularColumns();
        tabularColumns.setEditable();
        JetRptGridColumn column;
        Iterator columnWidthIt = info.getGridColumnWidths().listIterator();
        while (columnWidthIt.hasNext()) {
            column = new JetRptGridColumn();
            column.setEditable();
            column.columnWidth.set(((Integer) columnWidthIt.next()).intValue());
            basicComponentLogic.add(tabularColumns, column);
        }
        basicComponentLogic.add(tab, tabularColumns);
        return tab;
    }

    /**
     * Creates an editable cell and applies its property and mark maps through applyProperties.
     */
    public JetRptTabularCell createTabularCell(TabularCellInfo info) {
        JetRptTabularCell cell = new JetRptTabularCell();
        cell.setEditable();
        applyProperties(cell, info.getProperties(), info.getMarks());
        return cell;
    }

    /**
     * Copies named string properties onto obj. A true mark keeps the value as a change-by
     * expression through setChangeByObject. Otherwise the value is set as a unit value and any
     * change-by link is cleared. Properties flagged by isSkippedProperty are skipped.
     */
    private void applyProperties(JetObject obj, Hashtable props, Hashtable marks) {
        Iterator it = props.entrySet().iterator();
        Map.Entry entry;
        JetProperty prop;
        String value;
        Boolean isProJect;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            value = (String) entry.getValue();
            // A name with no mark counts as false, so its value is set as a plain unit value.
            isProJect = (Boolean) marks.get(entry.getKey());
            prop = obj.nameToProperty((String) (entry.getKey()));

            if (isSkippedProperty(prop))
                continue;
            if (isProJect != null && isProJect.booleanValue()) {
                prop.setChangeByObject(value);
            } else {
                prop.setUnitValue(value);
                prop.setChangeByObject(null);
            }
        }
    }

    /**
     * Returns true for a property that applyProperties must skip: a name obj does not know, a reference or
     * reference list, or one whose unit string is null.
     */
    private boolean isSkippedProperty(JetProperty prop) {
        // The null check comes first, so the final toUnitString call runs only on a property that
        // exists.
        return prop == null ||
                prop instanceof JetReference ||
                prop instanceof JetReferences ||
                (prop instanceof JetChangeBy && (((JetChangeBy) prop).toUnitString() == null)) ||
                prop.toUnitString() == null;
    }
}
