/*
 * Holds one column's width as a double, starting at Tabular.DefaultGridCellWidth or at a given
 * width. The int accessors truncate the fraction, while the double accessors keep it.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class GridColumn {
    private double DefaultGridCellWidth = 0;

    public GridColumn() {
        DefaultGridCellWidth = Tabular.DefaultGridCellWidth;
    }

    public GridColumn(int width) {
        DefaultGridCellWidth = width;
    }

    public int getWidth() {
        return (int) DefaultGridCellWidth;
    }

    public void setWidth(int width) {
        this.DefaultGridCellWidth = width;
    }

    public double getDoubleWidth() {
        return DefaultGridCellWidth;
    }

    public void setDoubleWidth(double width) {
        this.DefaultGridCellWidth = width;
    }
}
