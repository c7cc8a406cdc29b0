package jet.report.table;

import java.util.Vector;

import jet.controls.VisualBox;
import jet.report.JetRptSection;

/**
 * A row of a table: the table header and footer, the group headers and footers and the detail row
 * all extend it. Its children are the row's JetRptTableCell objects.
 */
public class JetRptTableRowObject extends JetRptSection implements VisualBox
{
  /** default height of a new row, in pixels */
  public static final int DEFAULT_ROW_HEIGHT = 20;

  /** whether the row stands beside the detail in its own column instead of above or below it */
  private boolean inline = false;
  /** grid column an inline row refers to, -1 when none */
  private int refXIndex = -1;

  /**
   * Called by each subclass's constructor once its own fields exist: gives the row its default
   * height.
   */
  protected void initRowObject()
  {
    // iNHeight holds the converted size, not the 20 pixels of DEFAULT_ROW_HEIGHT as such.
    iNHeight = convertSize(DEFAULT_ROW_HEIGHT);
  }

  /**
   * The cells of the row, in child order. Objects that are no cells are left out.
   */
  public Vector getTableCells()
  {
    // A new vector each call; changing it leaves the row's children as they are.
    Vector cells = new Vector();
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptTableCell) {
        cells.addElement(obj);
      }
    }
    return cells;
  }

  public boolean isInline()
  {
    return inline;
  }

  public void setInline(boolean yesno)
  {
    inline = yesno;
  }

  public int getRefXIndex()
  {
    return refXIndex;
  }

  public void setRefXIndex(int index)
  {
    // Kept without a range check; -1 stands for no column.
    refXIndex = index;
  }
}
