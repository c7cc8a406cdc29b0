package jet.report.table;

/**
 * A column that shows the summaries of the field it is bound to.
 */
public class JetRptTableSummaryColumn extends JetRptTableColumn {

  public JetRptTableSummaryColumn() {
  }

  public JetRptTableSummaryColumn(String fieldname) {
    setBindDataName(fieldname);
  }

  public String getInstancePrefix() {
    return "TableSummaryColumn";
  }

  public int getTableColumnType() {
    return TABLECOLUMN_SUMMARY;
  }
}
