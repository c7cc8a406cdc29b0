package jet.report.table;

import jet.report.JetRptObject;

/**
 * A row of the table grid, kept in its row group as the columns are kept in the column group.
 */
public class JetRptTableRow extends JetRptObject
{
  /**
   * Extends JetRptObject, not JetRptTableRowObject, so it has no getTableCells.
   */
  public String getInstancePrefix() {
    return "TableRow";
  }
}
