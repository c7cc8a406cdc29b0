/*
 * Keeps a table's column widths as an ordered list of GridColumn objects, with hCellSpacing as the
 * gap between columns and at each outer edge. Width queries sum columns and gaps. The
 * KeepTotalWidth variants insert or remove a column and then call resizeTotalWidth to spread the
 * opposite change over all columns, so the table width stays about the same. resizeWidthBetween
 * does the spreading in whole multiples of Tabular.SCALE.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

public class Columns extends ArrayList {
    public int hCellSpacing = 0;

    public Columns() {
        super();
    }

    /**
     * Fills the list with size default-width columns, unlike the no-argument constructor, which
     * leaves it empty.
     */
    public Columns(int size) {
        super(size);
        for (int i = 0; i < size; i++)
            add(new GridColumn());
    }

    public GridColumn getGridColumn(int i) {
        return (GridColumn) get(i);
    }

    public void setGridColumnWidthAt(int i, int columnWidth) {
        getGridColumn(i).setWidth(columnWidth);
    }

    public int getGridColumnWidthAt(int i) {
        return getGridColumn(i).getWidth();
    }

    /**
     * Sums widths from startCol to endCol inclusive, plus one gap between each adjacent pair; a
     * reversed or out-of-range span yields 0. Widths 100, 200 and 300 with spacing 10 give 620 for
     * columns 0 to 2.
     */
    public int getGridColumnWidthBetween(int startCol, int endCol) {
        int colWidth = 0;

        if (endCol < startCol || startCol < 0 || endCol >= size())
            return colWidth;

        for (int i = startCol; i <= endCol; i++)
            colWidth += getGridColumnWidthAt(i);

        colWidth += hCellSpacing * (endCol - startCol);

        return colWidth;
    }

    public int getTotalWidth() {
        // Adds the two outer-edge gaps, so the example above totals 640, and an empty list totals
        // 2 * hCellSpacing.
        return getGridColumnWidthBetween(0, size() - 1) + hCellSpacing * 2;
    }

    public void deleteKeepTotalWidth(int index) {
        if (index < -1 || index >= size())
            return;

        GridColumn temp = (GridColumn) remove(index);
        if (size() > 0)
            resizeTotalWidth(temp.getWidth() + hCellSpacing);
    }

    public void delete(int index) {
        if (index < -1 || index >= size())
            return;

        GridColumn temp = (GridColumn) remove(index);
    }

    public void addKeepTotalWidth(int index, int width) {
        if (index < -1 || index > size())
            return;

        // An index of -1 appends; any other index from 0 to size() inserts before that position.
        if (index == -1)
            add(new GridColumn(width));
        else
            add(index, new GridColumn(width));

        // The shrink covers every column, the new one included.
        resizeTotalWidth(-(width + hCellSpacing));
    }

    public void add(int index, int width) {
        if (index < -1 || index > size())
            return;

        if (index == -1)
            add(new GridColumn(width));
        else
            add(index, new GridColumn(width));
    }

    public void resizeTotalWidth(int extra) {
        resizeWidthBetween(0, size() - 1, extra);
    }

    public void resizeWidthBetween(int fromCellID, int toCellID, int extra) {
        if (toCellID < fromCellID || fromCellID < 0 || toCellID >= size())
            return;

        int cellNum = toCellID - fromCellID + 1;
        int extraPer = 0;

        // For a SCALE of 10, 3 columns and extra 75: each column first gains 20, leaving 15. The
        // loop then adds 10 to the first column, leaving 5, and the last column takes the 5.
        if (extra > 0) {
            int tempExtra = cellNum * Tabular.SCALE;
            extraPer = extra / tempExtra;
            for (int i = fromCellID; i <= toCellID; i++)
                setGridColumnWidthAt(i, getGridColumnWidthAt(i) + extraPer * Tabular.SCALE);
            extra = extra - extraPer * tempExtra;

            while (extra >= Tabular.SCALE) {
                for (int i = fromCellID; i <= toCellID; i++) {
                    setGridColumnWidthAt(i, getGridColumnWidthAt(i) + Tabular.SCALE);
                    extra -= Tabular.SCALE;
                    if (extra < Tabular.SCALE)
                        break;
                }
            }
        } else if (extra < 0) {
            int tempNeg = cellNum * Tabular.SCALE;
            // Integer division truncates toward zero, so -75 over 30 gives 2 here. Widths never
            // drop below Tabular.DefaultMinGridCellLength, but extra is reduced by the full amount
            // even when a column is clamped.
            extraPer = -(extra / tempNeg);

            int currentWidth;
            for (int i = fromCellID; i <= toCellID; i++) {
                currentWidth = getGridColumnWidthAt(i);
                currentWidth -= extraPer * Tabular.SCALE;
                if (currentWidth < Tabular.DefaultMinGridCellLength)
                    currentWidth = Tabular.DefaultMinGridCellLength;
                setGridColumnWidthAt(i, currentWidth);
            }
            extra += extraPer * tempNeg;

            while (extra <= -Tabular.SCALE) {
                for (int i = fromCellID; i <= toCellID; i++) {
                    currentWidth = getGridColumnWidthAt(i);
                    currentWidth -= Tabular.SCALE;
                    if (currentWidth < Tabular.DefaultMinGridCellLength)
                        currentWidth = Tabular.DefaultMinGridCellLength;
                    setGridColumnWidthAt(i, currentWidth);
                    extra += Tabular.SCALE;
                    if (extra > -Tabular.SCALE)
                        break;
                }
            }
        }

        // the remainder goes to the last column
        setGridColumnWidthAt(size() - 1, getGridColumnWidthAt(size() - 1) + extra);
    }
}
