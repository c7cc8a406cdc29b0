package jet.report.table;

/**
 * Footer row of a table group, after the group's rows.
 */
public class JetRptTableGroupFooter extends JetRptTableRowObject
{
  public JetRptTableGroupFooter()
  {
    setObjectType(16777219);
    // Gives the group footer its default height of DEFAULT_ROW_HEIGHT.
    super.initRowObject();
  }

  public String getInstancePrefix() {
    return "TableGroupFooter";
  }
}
