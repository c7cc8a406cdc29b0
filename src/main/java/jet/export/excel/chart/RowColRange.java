/*
 * Tracks a named run of cells that grows one cell at a time along a single row or a single column.
 */
package jet.export.excel.chart;

class RowColRange
{
  private int startRow;
  private int startCol;
  private int endRow;
  private int endCol;
  private String name;

  RowColRange(String name, int row, int col)
  {
    this.startRow = row;
    this.endRow = this.startRow;
    this.startCol = col;
    this.endCol = this.startCol;
    this.name = name;
  }

  String getName() {
    return this.name;
  }
  /**
   * A range with a null name never extends, and names compare ignoring case. A one-row range grows
   * right when row matches and col is endCol + 1; otherwise a one-column range grows down.
   * Example: from (3,5), extend(4,5) spans rows 3 to 4, but extend(3,5) fails.
   */
  boolean extend(String groupName, int row, int col) {
    if (isEmpty()) {
      return false;
    }
    if (!this.name.equalsIgnoreCase(groupName)) {
      return false;
    }
    if ((this.startRow == this.endRow) && (this.startRow == row)) {
      if (col - 1 == this.endCol) {
        this.endCol = col;
      } else {
        return false;
      }
      return true;
    }if ((this.startCol == this.endCol) && (this.startCol == col)) {
      if (row - 1 == this.endRow) {
        this.endRow = row;
      } else {
        return false;
      }
      return true;
    }return false;
  }

  boolean isEmpty() {
    return this.name == null;
  }
  int getStartRow() {
    return this.startRow;
  }
  int getStartCol() {
    return this.startCol;
  }
  int getEndRow() {
    return this.endRow;
  }
  int getEndCol() {
    return this.endCol;
  }
}
