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
}
