/*
 * Holds a table cell's rectangle, its four borders, background, shadow and row/column spans. Each
 * border side keeps a presence flag plus a style, width and color at a fixed array index: top 0,
 * left 1, bottom 2, right 3. copyTo copies every field into another RectInfo.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;

import jet.export.relayout.table.Constants;

/**用以记录矩形包含信息*/
class RectInfo implements Constants {

  /**
   * The setters turn these flags on; only left and right can be turned off, and doing so leaves
   * their style, width and color stored.
   */
  private boolean topBorder, bottomBorder, leftBorder, rightBorder;

  /**
   * Shares the same index order as borderWidths and borderColors.
   */
  private int[] borderStyles = {0, 0, 0, 0};
  /**
   * 四条边的宽度
   */
  private int[] borderWidths = new int[4];

  /**
   * Colors stay null until the matching border setter runs.
   */
  private Color[] borderColors = new Color[4];

  protected int x, y, w, h;

  private Color background = null;
  /**阴影色*/
  private Color shadowColor = null;
  /**是否有阴影*/
  private boolean shadow = false;
  //单元格是否是被合并单元
  protected int rowSpan;

  /**
   * rowSpan and colSpan stay 0 until set, so a new rectangle counts as unmerged.
   */
  protected int colSpan;

  protected boolean merged = false;

  /**
   * No borders, background or shadow are set here.
   */
  RectInfo(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  void copyTo(RectInfo cell) {
    cell.topBorder = topBorder;
    cell.bottomBorder = bottomBorder;
    cell.leftBorder = leftBorder;
    cell.rightBorder = rightBorder;
    // The arrays are copied element by element into the target's own arrays, so later border
    // changes on one rectangle do not alter the other.
    System.arraycopy(this.borderStyles, 0, cell.borderStyles, 0,
                     this.borderStyles.length);
    System.arraycopy(this.borderWidths, 0, cell.borderWidths, 0,
                     this.borderWidths.length);
    System.arraycopy(this.borderColors, 0, cell.borderColors, 0,
                     this.borderColors.length);

    cell.x = x;
    cell.y = y;
    cell.w = w;
    cell.h = h;
    cell.background = background;
    cell.shadowColor = shadowColor;
    cell.shadow = shadow;
    cell.rowSpan = rowSpan;
    cell.colSpan = colSpan;
    cell.merged = this.merged;
  }

  public boolean hasLeftBorder() {
    return leftBorder;
  }

  public int getLeftBorderStyle() {
    return borderStyles[1];
  }

  public int getLeftBorderWidth() {
    return borderWidths[1];
  }

  public Color getLeftBorderColor() {
    return borderColors[1];
  }

  void setLeftBorder(int style, int width, Color color) {
    leftBorder = true;
    borderColors[1] = color;
    borderWidths[1] = width;
    borderStyles[1] = style;
  }

  public boolean hasTopBorder() {
    return topBorder;
  }

  public int getTopBorderStyle() {
    return borderStyles[0];
  }

  public int getTopBorderWidth() {
    return borderWidths[0];
  }

  public Color getTopBorderColor() {
    return borderColors[0];
  }

  void setTopBorder(int style, int width, Color color) {
    topBorder = true;
    borderColors[0] = color;
    borderWidths[0] = width;
    borderStyles[0] = style;
  }

  public boolean hasRightBorder() {
    return rightBorder;
  }

  public int getRightBorderStyle() {
    return borderStyles[3];
  }

  public int getRightBorderWidth() {
    return borderWidths[3];
  }

  public Color getRightBorderColor() {
    return borderColors[3];
  }

  void setRightBorder(int style, int width, Color color) {
    rightBorder = true;
    borderColors[3] = color;
    borderWidths[3] = width;
    borderStyles[3] = style;
  }

  public boolean hasBottomBorder() {
    return bottomBorder;
  }

  public int getBottomBorderStyle() {
    return borderStyles[2];
  }

  public int getBottomBorderWidth() {
    return borderWidths[2];
  }

  public Color getBottomBorderColor() {
    return borderColors[2];
  }

  void setBottomBorder(int style, int width, Color color) {
    bottomBorder = true;
    borderColors[2] = color;
    borderWidths[2] = width;
    borderStyles[2] = style;
  }

  void clearRightBorder() {
    rightBorder = false;
  }

  void clearLeftBorder() {
    leftBorder = false;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return w;
  }

  public int getHeight() {
    return h;
  }

  void setBackground(Color color) {
    background = color;
  }

  public boolean hasShadow() {
    return this.shadow;
  }

  void setShadow(boolean shadow) {
    this.shadow = shadow;
  }
  /**阴影色*/
  public Color getShadowColor() {
    return shadowColor;
  }

  void setShadowColor(Color color) {
    this.shadowColor = color;
  }

  public Color getBackground() {
    return background;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  void setRowSpan(int span) {
    rowSpan = span;
  }

  public int getColSpan() {
    return colSpan;
  }

  void setColSpan(int span) {
    colSpan = span;
  }

  /**
   * A span over 1 alone makes the cell count as merged, even when the merged flag is false.
   */
  public boolean isMerged() {
    return this.merged || colSpan > 1 || rowSpan > 1;
  }
}
