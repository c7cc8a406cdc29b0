package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The row side of the table grid, the grid's first child.
 */
public class JetRptTableRowGroup extends JetRptContainer
{
  /**
   * getTableRowGroup finds it by type, not by its place among the grid's children.
   */
  public String getInstancePrefix()
  {
    return "TableRowGroup";
  }
}
