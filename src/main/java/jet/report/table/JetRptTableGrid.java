package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The grid of a table: holds the row group and the column group, whose children are the table's
 * columns.
 */
public class JetRptTableGrid extends JetRptContainer
{
  public String getInstancePrefix()
  {
    return "TableGrid";
  }

  /** The column group, or null before one is added. */
  public JetRptTableColGroup getTableColGroup()
  {
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      // The first column group found wins; any later one is never returned.
      if (children.elementAt(i) instanceof JetRptTableColGroup) {
        return (JetRptTableColGroup) children.elementAt(i);
      }
    }
    return null;
  }

  /** The row group, or null before one is added. */
  public JetRptTableRowGroup getTableRowGroup()
  {
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptTableRowGroup) {
        return (JetRptTableRowGroup) children.elementAt(i);
      }
    }
    return null;
  }

  /** The columns of the column group, in grid order. */
  public Vector getTableColumns()
  {
    // A new vector on every call, so a caller may change it without touching the group.
    // getTableColumnNum and getTableColumn rebuild it each time.
    Vector cols = new Vector();
    JetRptTableColGroup group = getTableColGroup();
    if (group != null) {
      Vector children = group.getChildren();
      for (int i = 0; i < children.size(); i++) {
        if (children.elementAt(i) instanceof JetRptTableColumn) {
          cols.addElement(children.elementAt(i));
        }
      }
    }
    return cols;
  }

  public int getTableColumnNum()
  {
    return getTableColumns().size();
  }

  /** The column at index i, or null when there is none. */
  public JetRptTableColumn getTableColumn(int i)
  {
    Vector cols = getTableColumns();
    // An index out of range, negative included, gives null instead of an exception.
    return i < 0 || i >= cols.size() ? null : (JetRptTableColumn) cols.elementAt(i);
  }
}
