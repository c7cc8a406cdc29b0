package jet.report.table;

/**
 * A column that shows the detail rows of the field it is bound to.
 */
public class JetRptTableDetailColumn extends JetRptTableColumn {

  public JetRptTableDetailColumn() {
  }

  public JetRptTableDetailColumn(String fieldname) {
    // Binds the column to the named field; the no-argument constructor binds no field.
    setBindDataName(fieldname);
  }

  public String getInstancePrefix() {
    return "TableDetailColumn";
  }

  public int getTableColumnType() {
    return TABLECOLUMN_DETAIL;
  }
}
