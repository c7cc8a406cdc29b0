package jet.report.table;

/**
 * Table footer row, below the groups and the detail.
 */
public class JetRptTableFooter extends JetRptTableRowObject
{
  public JetRptTableFooter()
  {
    setObjectType(16777221);
    // Gives the footer its default height of DEFAULT_ROW_HEIGHT.
    super.initRowObject();
  }

  public String getInstancePrefix() {
    return "TableFooter";
  }
}
