/*
 * Holds one row's height as a double, starting at Tabular.DefaultGridCellHeigth or at a given
 * height. getHeight truncates the fraction, while getDoubleHeight keeps it.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class GridRow {
    private double DefaultGridCellHeigth = 0;

    public GridRow() {
        DefaultGridCellHeigth = Tabular.DefaultGridCellHeigth;
    }

    public GridRow(int height) {
        DefaultGridCellHeigth = height;
    }

    public int getHeight() {
        return (int) DefaultGridCellHeigth;
    }

    public void setHeight(int height) {
        DefaultGridCellHeigth = height;
    }

    public double getDoubleHeight() {
        return DefaultGridCellHeigth;
    }

    public void setDoubleHeight(double height) {
        DefaultGridCellHeigth = height;
    }
}
