/*
 * A table column bound to a grouping: it stores the group's nesting level along with the inherited
 * bind-data name and reports itself as TABLECOLUMN_GROUP.
 */
package jet.report.table;

import java.util.HashMap;

import jet.controls.JetNumber;

public class JetRptTableGroupColumn extends JetRptTableColumn {

  private JetNumber bindGroupLevel = new JetNumber(this, "BindGroupLevel");

  public JetRptTableGroupColumn() {
    this(null);
  }
  /**
   * 创建新表格组侧栏，并初时设置它绑定的分组名
   * @param tableGroup JetRptTableGroup
   */
  public JetRptTableGroupColumn(JetRptTableGroup tableGroup) {
    // With a group, the level comes from getGroupLevel, and the column binds to blColumnName when
    // it is non-blank, otherwise to groupBy; for example groupBy "Region" with a blank
    // blColumnName binds to "Region". Without a group neither property is read and the level is
    // not set.
    String bindDataName = "", hasNullField = "";
    if (tableGroup != null) {
      bindDataName = tableGroup.groupBy.get();
      hasNullField = tableGroup.blColumnName.get();
      setBindGroupLevel(tableGroup.getGroupLevel());
    }
    if (hasNullField == null || hasNullField.trim().length() == 0) {//当有空值字段存在时，应绑空值字段
      hasNullField = bindDataName;
    }
    setBindDataName(hasNullField);
  }
  /**
   * Sets the bound field and level directly, without reading any group.
   */
  public JetRptTableGroupColumn(String fieldname, int bindGroupLevel) {
    setBindDataName(fieldname);
    setBindGroupLevel(bindGroupLevel);
  }

  private static HashMap  cachedIndecialMap = null;
  public HashMap getIndecialMap() {
    if (cachedIndecialMap == null) {
      synchronized (getClass()) {
        if (cachedIndecialMap == null) {
          HashMap v = new HashMap();
          HashMap hs = super.getIndecialMap();
          v.putAll(hs);
          
          // BindGroupLevel takes the next index after all inherited column entries.
          int size = hs.size();
          v.put("BindGroupLevel", new Integer(size++));
          
          cachedIndecialMap = v;
        }
      }
    }
    return cachedIndecialMap;
  }

  public String getInstancePrefix() {
    return "TableGroupColumn";
  }
  public int getBindGroupLevel() {
    return bindGroupLevel.get();
  }
  public void setBindGroupLevel(int level) {
    bindGroupLevel.set(level);
  }
  public int getTableColumnType() {
     return TABLECOLUMN_GROUP;
  }
}
