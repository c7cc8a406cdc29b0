package jet.report.table;

import jet.report.JetRptContainer;

/**
 * Holds the table's columns (JetRptTableColumn), in grid order.
 */
public class JetRptTableColGroup extends JetRptContainer
{
  public String getInstancePrefix()
  {
    return "TableColGroup";
  }

  /**
   * @return the grid index of the column among the group's columns, -1 when it is none of them
   */
  public int getColIndex(JetRptTableColumn column)
  {
    // index counts only the JetRptTableColumn children passed so far, so other kinds of children
    // in the group never shift a column's grid index.
    int index = 0;
    java.util.Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      // Compared by identity, not equals, so only this very column object matches.
      if (children.elementAt(i) == column)
        return index;
      if (children.elementAt(i) instanceof JetRptTableColumn)
        index++;
    }
    return -1;
  }
}
