package jet.export.excel.reLayout;

import java.awt.Point;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSEntry;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;

/**
 * Lays the tables with inline panels out on a grid of cells, for the columned formats. Each
 * table cell's objects carry their own 1-based "RowIndex" and "ColumnIndex" within the cell; a
 * table column takes as many grid columns as its widest cell needs, a table row as many grid rows
 * as its tallest cell.
 * <p>
 * Tables are first registered, so that all tables of one template share their column layout:
 * tableCellPsTable keeps, by template, the grid columns each cell span (x and width) needs,
 * tableCellColCountTable the most cells a row of the template has. layoutTable turns them into
 * the first grid column of each cell span and keeps that in tableExpTable.
 */
public abstract class BaseTableLayout {

    /** template - Hashtable of cell span (Point of x and width) - Integer grid columns it needs */
    protected Hashtable tableCellPsTable = new Hashtable();

    /** template - Integer, the most cells a row of the template holds */
    protected Hashtable tableCellColCountTable = new Hashtable();

    /** template - Hashtable of cell span - Integer first grid column, once laid out */
    protected Hashtable tableExpTable = new Hashtable();

    /**
     * Registers the colors of the cells' objects (a format without colors does nothing).
     */
    protected abstract void registerTableCellColor(List children);

    /**
     * The end (index plus count) of an object along the rows (dirH) or the columns, 1-based.
     */
    protected abstract int getObjSpan(int type, JRObjectResult rslt, boolean dirH);

    /**
     * Lays out what is registered for the template (calls layoutTable), before its cells are
     * placed.
     */
    protected abstract void layout(DSTemplatible table);

    protected abstract boolean hasSummary(JRObjectResult obj);

    protected abstract void getSubRSum(JRObjectResult dsTableHeader);

    /**
     * Column index, row index, column count and row count of a chart, or null when charts take
     * one cell like any object.
     */
    protected abstract int[] getChartIndex(JRObjectResult chart);

    protected abstract boolean treatSubSummary(JRObjectResult summaryContainer, int sumOfs,
            int fromIdx, int tolIdx, String title) throws JRStopEngineException;

    /**
     * Tells whether no table of this template is registered yet.
     */
    protected boolean isNoRegister(DSEntry template) {
        // After free() the table is null, and every template then counts as not registered.
        return tableCellPsTable == null || !tableCellPsTable.containsKey(template);
    }

    public void register(DSTableObject table) {
        DSTemplatible template = table.getTemplate();
        // The spans of all tables of one template go into one Hashtable, keeping the largest need
        // per span, so the tables share one column layout.
        Hashtable spans = (Hashtable) tableCellPsTable.get(template);
        if (spans == null) {
            spans = new Hashtable();
            tableCellPsTable.put(template, spans);
        }
        int cellCount = collectSpans(table, spans, true);
        Integer old = (Integer) tableCellColCountTable.get(template);
        // Keeps the largest cell count seen across the template's tables.
        if (old == null || old.intValue() < cellCount) {
            tableCellColCountTable.put(template, new Integer(cellCount));
        }
    }

    /**
     * Adds the grid columns each cell span of the table's rows needs to spans; returns the most
     * cells a row holds.
     */
    private int collectSpans(DSTableObject table, Hashtable spans, boolean registerColors) {
        int cellCount = 0;
        List rows = table.getChildren();
        for (int i = 0; i < rows.size(); i++) {
            if (!(rows.get(i) instanceof DSTableRow)) {
                continue;
            }
            List cells = ((DSTableRow) rows.get(i)).getChildren();
            cellCount = Math.max(cellCount, cells.size());
            for (int j = 0; j < cells.size(); j++) {
                DSTableCell cell = (DSTableCell) cells.get(j);
                List children = cell.getChildren();
                if (registerColors) {
                    registerTableCellColor(children);
                }
                // The key is the cell's x and width, so two cells at the same x with different
                // widths are separate spans.
                Point key = new Point(cell.getX(), cell.getWidth());
                // An empty cell still takes one grid column.
                int need = Math.max(1, cellSpan(children, false));
                Integer old = (Integer) spans.get(key);
                if (old == null || old.intValue() < need) {
                    spans.put(key, new Integer(need));
                }
            }
        }
        return cellCount;
    }

    /** The end of the farthest object of a cell along the rows (dirH) or the columns. */
    private int cellSpan(List children, boolean dirH) {
        int span = 0;
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult rslt = (JRObjectResult) children.get(i);
            span = Math.max(span, getObjSpan(rslt.getObjectType(), rslt, dirH));
        }
        return span;
    }

    /**
     * Gives each cell span of the template its first grid column: spans are ordered by x (then
     * width), each distinct x starts a table column, and a table column is as wide as the widest
     * need of the spans that start there.
     */
    protected void layoutTable(Object table, Integer colCount, Hashtable spans) {
        if (spans == null) {
            return;
        }
        // For example, spans (x 0, w 100) needing 2, (0, 200) needing 1 and (100, 100) needing 3
        // get first columns 0, 0 and 2. The table column at x 100 starts after the widest need at
        // x 0.
        Point[] keys = (Point[]) spans.keySet().toArray(new Point[spans.size()]);
        Arrays.sort(keys, (a, b) -> a.x != b.x ? Integer.compare(a.x, b.x) : Integer.compare(a.y, b.y));
        // colCount only sizes the Hashtable; the layout comes from spans alone.
        Hashtable firstColumns = new Hashtable(colCount == null ? keys.length : colCount.intValue());
        int column = 0;
        int width = 0;
        for (int i = 0; i < keys.length; i++) {
            // A new x starts a new table column, placed after the widest span that shared the
            // previous x.
            if (i > 0 && keys[i].x != keys[i - 1].x) {
                column += width;
                width = 0;
            }
            firstColumns.put(keys[i], new Integer(column));
            width = Math.max(width, ((Integer) spans.get(keys[i])).intValue());
        }
        tableExpTable.put(table, firstColumns);
    }

    /**
     * Returns the grid of the table's objects (null where a cell is empty or its object became a
     * summary formula), or null for a table with no rows.
     */
    public Object[][] getTableObject(DSTableObject table, ExcelInfo info) throws JRStopEngineException {
        DSTemplatible template = table.getTemplate();
        // Lays out first, so a registered table uses the layout shared by its template.
        layout(template);
        Hashtable firstColumns = tableExpTable == null ? null : (Hashtable) tableExpTable.get(template);
        if (firstColumns == null) {
            // a table never registered is laid out alone
            Hashtable spans = new Hashtable();
            int cellCount = collectSpans(table, spans, false);
            layoutTable(template, new Integer(cellCount), spans);
            // The Hashtable is taken out again, so a table laid out alone leaves no layout behind
            // for its template.
            firstColumns = (Hashtable) tableExpTable.remove(template);
        }
        // The grid starts one column past the last first column; objects reaching farther widen it
        // below.
        int width = 0;
        for (Enumeration e = firstColumns.keys(); e.hasMoreElements();) {
            Point key = (Point) e.nextElement();
            width = Math.max(width, ((Integer) firstColumns.get(key)).intValue() + 1);
        }

        int rowOffset = 0, colOffset = 0, sheetRow = 0, sheet = 0;
        String sheetName = "";
        if (info != null) {
            rowOffset = info.getObjectRowIndex();
            colOffset = info.getObjectColIndex();
            sheetRow = info.getCurrentRow();
            sheet = info.getCurSheet();
            sheetName = info.getCurSheetName();
        }
        boolean summary = hasSummary(table);

        Object[][] grid = null;
        int rowBase = 0;
        List rows = table.getChildren();
        for (int i = 0; i < rows.size(); i++) {
            Object child = rows.get(i);
            // Groups take no grid rows. They only feed the sums, and only when the table has a
            // summary.
            if (child instanceof DSGroup) {
                if (summary) {
                    getSubRSum((DSGroup) child);
                }
                continue;
            }
            if (!(child instanceof DSTableRow)) {
                continue;
            }
            List cells = ((DSTableRow) child).getChildren();
            // Each table row takes at least one grid row and as many as its tallest cell needs.
            int height = 1;
            for (int j = 0; j < cells.size(); j++) {
                height = Math.max(height, cellSpan(((DSTableCell) cells.get(j)).getChildren(), true));
            }
            grid = grow(grid, rowBase + height, width);
            for (int j = 0; j < cells.size(); j++) {
                DSTableCell cell = (DSTableCell) cells.get(j);
                Integer first = (Integer) firstColumns.get(new Point(cell.getX(), cell.getWidth()));
                // A cell whose span has no first column is placed from grid column 0.
                int colBase = first == null ? 0 : first.intValue();
                List children = cell.getChildren();
                for (int k = 0; k < children.size(); k++) {
                    JRObjectResult obj = placed((JRObjectResult) children.get(k));
                    if (obj == null) {
                        continue;
                    }
                    int row, col, rowEnd, colEnd;
                    // Only objects of type 71 may take a block of cells from getChartIndex. Every
                    // other object takes one cell.
                    int[] chart = obj.getObjectType() == 71 ? getChartIndex(obj) : null;
                    if (chart != null) {
                        col = chart[0];
                        row = chart[1];
                        colEnd = col + Math.max(1, chart[2]);
                        rowEnd = row + Math.max(1, chart[3]);
                    } else {
                        row = getRowIndex(obj);
                        col = getColumnIndex(obj);
                        rowEnd = row + 1;
                        colEnd = col + 1;
                    }
                    // Negative indices are clamped to the first row or column of the cell.
                    row = rowBase + Math.max(0, row);
                    col = colBase + Math.max(0, col);
                    // Grows the grid so that the object's whole extent fits, even beyond the
                    // laid-out width.
                    grid = grow(grid, Math.max(grid.length, rowBase + Math.max(1, rowEnd)),
                            Math.max(grid[0].length, colBase + Math.max(1, colEnd)));
                    // When treatSubSummary returns true, the object is left out of the grid.
                    if (summary && treatSubSummary(obj, row + sheetRow + rowOffset, col + colOffset, sheet, sheetName)) {
                        grid[row][col] = null;
                    } else {
                        grid[row][col] = obj;
                    }
                }
            }
            // The next table row starts below the tallest cell of this one.
            rowBase += height;
        }
        // Stays null when the table has no DSTableRow.
        return grid;
    }

    /**
     * The object a cell shows: a paragraph with one child is that child, an empty paragraph
     * nothing.
     */
    private JRObjectResult placed(JRObjectResult obj) {
        // A paragraph with more than one child is placed as the paragraph itself.
        if (obj.getObjectType() == 262178) {
            List children = ((DSParagraph) obj).getChildren();
            if (children.size() == 0) {
                return null;
            }
            if (children.size() == 1) {
                return (JRObjectResult) children.get(0);
            }
        }
        return obj;
    }

    /**
     * Never shrinks the grid and returns the same array when it is already large enough. Rows are
     * copied into the new array, and there is always at least one column.
     */
    private static Object[][] grow(Object[][] grid, int rows, int cols) {
        if (grid != null && grid.length >= rows && grid[0].length >= cols) {
            return grid;
        }
        int r = grid == null ? rows : Math.max(rows, grid.length);
        int c = grid == null ? cols : Math.max(cols, grid[0].length);
        Object[][] bigger = new Object[r][Math.max(1, c)];
        if (grid != null) {
            for (int i = 0; i < grid.length; i++) {
                System.arraycopy(grid[i], 0, bigger[i], 0, grid[i].length);
            }
        }
        return bigger;
    }

    /** The 0-based row of an object in its cell, from its 1-based "RowIndex". */
    protected int getRowIndex(JRObjectResult rslt) {
        // Expects the property to hold an Integer; the cast throws otherwise.
        return ((Integer) rslt.getPropertyByName("RowIndex").getObject()).intValue() - 1;
    }

    /** The 0-based column of an object in its cell, from its 1-based "ColumnIndex". */
    protected int getColumnIndex(JRObjectResult rslt) {
        return ((Integer) rslt.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
    }

    /**
     * The end of a field along the rows (isH) or the columns: its index plus one.
     */
    protected int getFieldSp(DSField field, boolean isH) {
        return isH ? getRowIndex(field) + 1 : getColumnIndex(field) + 1;
    }

    /**
     * Lets go of what was registered; the layout can't be used afterwards.
     */
    public void free() {
        // After this, register and layoutTable can no longer be used on this object.
        tableCellPsTable = null;
        tableCellColCountTable = null;
        tableExpTable = null;
    }
}
