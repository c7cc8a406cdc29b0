/*
 * Keeps a table's row heights as an ordered list of GridRow objects, with vCellSpacing as the gap
 * between rows and above and below them. It mirrors Columns for the vertical axis: height sums
 * include gaps. The KeepTotalHeight variants insert or drop a row and then pass the opposite
 * change to resizeHeightBetween, which spreads it over all rows in steps of Tabular.SCALE.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

public class Rows extends ArrayList {
    public int vCellSpacing = 0;

    public Rows() {
        super();
    }

    public Rows(int size) {
        super(size);
        for (int i = 0; i < size; i++) {
            add(new GridRow());
        }
    }

    public GridRow getGridRow(int i) {
        return (GridRow) get(i);
    }

    public int getGridRowHeightAt(int i) {
        return getGridRow(i).getHeight();
    }

    /**
     * The span is inclusive. Heights 50 and 70 with spacing 4 give 124 for rows 0 to 1, and a
     * reversed or out-of-range span gives 0.
     */
    public int getGridRowHeightBetween(int startRow, int endRow) {
        int rowHeight = 0;
        if (endRow < startRow || startRow < 0 || endRow >= size())
            return rowHeight;
        for (int i = startRow; i <= endRow; i++)
            rowHeight += getGridRowHeightAt(i);
        rowHeight += vCellSpacing * (endRow - startRow);
        return rowHeight;
    }

    public int getTotalHeight() {
        // Adds a gap at the top and bottom, so the example above totals 132.
        return getGridRowHeightBetween(0, size() - 1) + vCellSpacing * 2;
    }

    public void addGridRow(GridRow row) {
        add(row);
    }

    public void setGridRowHeightAt(int i, int rowHeight) {
        getGridRow(i).setHeight(rowHeight);
    }

    /**
     * The removed row's height plus one gap goes back to the remaining rows. Nothing is
     * redistributed once the list is empty.
     */
    public void deleteKeepTotalHeight(int index) {
        if (index < -1 || index >= size())
            return;
        GridRow temp = (GridRow) remove(index);
        if (size() > 0)
            resizeTotalHeight(temp.getHeight() + vCellSpacing);
    }

    public void delete(int index) {
        if (index < -1 || index >= size())
            return;
        GridRow temp = (GridRow) remove(index);
    }

    /**
     * Index -1 appends; any other index from 0 to size() inserts before that position. The new row
     * then shares in the shrink along with all the others.
     */
    public void addKeepTotalHeight(int index, int height) {
        if (index < -1 || index > size())
            return;
        if (index == -1)
            add(new GridRow(height));
        else
            add(index, new GridRow(height));
        resizeTotalHeight(-(height + vCellSpacing));
    }

    public void add(int index, int height) {
        if (index < -1 || index > size())
            return;
        if (index == -1)
            add(new GridRow(height));
        else
            add(index, new GridRow(height));
    }

    public void resizeTotalHeight(int extra) {
        resizeHeightBetween(0, size() - 1, extra);
    }

    public void resizeHeightBetween(int fromCellID, int toCellID, int extra) {
        if (toCellID < fromCellID || fromCellID < 0 || toCellID >= size())
            return;

        int cellNum = toCellID - fromCellID + 1;
        int extraPer = 0;

        if (extra > 0) {
            int tempExtra = cellNum * Tabular.SCALE;
            extraPer = extra / tempExtra;
            for (int i = fromCellID; i <= toCellID; i++)
                setGridRowHeightAt(i, getGridRowHeightAt(i) + extraPer * Tabular.SCALE);
            extra = extra - extraPer * tempExtra;
            // After the even split, extra is below cellNum * SCALE, so this pass adds one SCALE to
            // leading rows and stops early. The rest goes to the last row below.
            while (extra >= Tabular.SCALE) {
                for (int i = fromCellID; i <= toCellID; i++) {
                    setGridRowHeightAt(i, getGridRowHeightAt(i) + Tabular.SCALE);
                    extra -= Tabular.SCALE;
                    if (extra < Tabular.SCALE)
                        break;
                }
            }
        } else if (extra < 0) {
            int tempNeg = cellNum * Tabular.SCALE;
            // For a SCALE of 10, 2 rows and extra -45: -45 / 20 truncates to -2, so each row loses
            // 20, though none drops below Tabular.DefaultMinGridCellLength. Extra becomes -5, the
            // loop is skipped, and the last row loses 5.
            extraPer = -(extra / tempNeg);
            int currentHeight;
            for (int i = fromCellID; i <= toCellID; i++) {
                currentHeight = getGridRowHeightAt(i);
                currentHeight -= extraPer * Tabular.SCALE;
                if (currentHeight < Tabular.DefaultMinGridCellLength)
                    currentHeight = Tabular.DefaultMinGridCellLength;
                setGridRowHeightAt(i, currentHeight);
            }
            extra += extraPer * tempNeg;
            while (extra <= -Tabular.SCALE) {
                for (int i = fromCellID; i <= toCellID; i++) {
                    currentHeight = getGridRowHeightAt(i);
                    currentHeight -= Tabular.SCALE;
                    if (currentHeight < Tabular.DefaultMinGridCellLength)
                        currentHeight = Tabular.DefaultMinGridCellLength;
                    setGridRowHeightAt(i, currentHeight);
                    extra += Tabular.SCALE;
                    if (extra > -Tabular.SCALE)
                        break;
                }
            }
        }
        // the remainder goes to the last row
        setGridRowHeightAt(size() - 1, getGridRowHeightAt(size() - 1) + extra);
    }
}
