package jet.export.excel.reLayout;

/**
 * Where a table lands on the sheet: the row and column of the table object, the row the sheet
 * is filled to, and the sheet's index and name. The layouts add these to each cell's position
 * when they place summary formulas.
 */
public class ExcelInfo {
    private int objectRowIndex;
    private int objectColIndex;
    private int currentRow;
    private int curSheet;
    /**
     * The name starts empty rather than null until setCurSheet is called.
     */
    private String curSheetName = "";

    public void setOjectRowIndex(int objectRowIndex) {
        this.objectRowIndex = objectRowIndex;
    }

    public int getObjectRowIndex() {
        return objectRowIndex;
    }

    public void setObjectColIndex(int objectColIndex) {
        this.objectColIndex = objectColIndex;
    }

    public int getObjectColIndex() {
        return objectColIndex;
    }

    public void setCurrentRow(int currentRow) {
        this.currentRow = currentRow;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Index and name are set together, so they always describe the same sheet.
     */
    public void setCurSheet(int curSheet, String curSheetName) {
        this.curSheet = curSheet;
        this.curSheetName = curSheetName;
    }

    public int getCurSheet() {
        return curSheet;
    }

    public String getCurSheetName() {
        return curSheetName;
    }
}
