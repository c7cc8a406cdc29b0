/*
 * Treats a table group as a group panel whose children are searched by type. Detail rows are
 * collected recursively through nested break containers, while headers and footers come only from
 * direct children. getGroupNames scans every cell of those headers and footers for system fields
 * of type 9, and getGroupLevel counts enclosing table groups up to the owning table. The editable
 * property groups are copied once from the parent, two entries are removed, and the result is
 * shared by all instances.
 */
package jet.report.table;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.util.HashVector;

public class JetRptTableGroup extends JetRptGroupPanel
{
  /**
   * Returns null rather than throwing when index is negative or not below the child count.
   */
  public JetRptObject getChild(int index)
  {
    int childNum = getChildNum();
    if(index < 0 || index >= childNum) return null;
    return (JetRptObject)( getChildren().elementAt(index));
  }

  public int getChildNum()
  {
    Vector v = getChildren();
    return v.size();
  }

  public String getInstancePrefix()
  {
    return "TableGroup";
  }

  /**
   * Appends to the caller's vector in child order; a break container's details are added at the
   * point where it sits among the children.
   */
  public void getDetails(Vector details) {
    Vector objs = getChildren();
    int objNum = objs.size();
    for(int i=0;i<objNum;i++) {
      Object obj = objs.elementAt(i);
      if (obj instanceof JetRptTableDetail) {
        details.addElement(obj);
      }else if (obj instanceof JetRptBreakContainer) {
        ((JetRptBreakContainer)obj).getDetails(details);
      }
    }
  }

  /**
   * 取得表组的所有尾节对象。没有则返回空向量
   * @return Vector
   */
  public Vector getFooters() {
    Vector groupFooters = new Vector();
    Vector objs = getChildren();
    int objNum = objs.size();
    for(int i=0;i<objNum;i++){
      Object obj = objs.elementAt(i);
      if (obj instanceof JetRptTableGroupFooter){
        groupFooters.addElement(obj);
      }
    }
    return groupFooters;
  }

  /**
   * 返回表组的所有头节对象。没有则返回空向量
   * @return Vector
   */
  public Vector getHeaders()
  {
    Vector groupHeaders =new Vector();
    Vector objs = getChildren();
    int objNum = objs.size();
    for(int i=0;i<objNum;i++){
      Object obj = objs.elementAt(i);
      if (obj instanceof JetRptTableGroupHeader){
        groupHeaders.addElement(obj);
      }
    }
    return groupHeaders;
  }
  /**
   * Keeps the headers' child order; the result is empty when no header is inline.
   */
  public Vector getInLineHeaders() {
    Vector vec = new Vector();
    Vector headers = getHeaders();
    for (int i=0; headers != null && i<headers.size();i++) {
      JetRptTableGroupHeader head = (JetRptTableGroupHeader)headers.elementAt(i);
      if (head.isInline()) vec.add(head);
    }
    return vec;
  }

  /**
   * 取得表组头尾节中所有组名系统字段。没有头尾节则返回null
   */
  public Vector getGroupNames(){
    // getHeaders builds a new vector, so appending the footers to it leaves the group's children
    // list untouched.
    Vector ret = new Vector();

    Vector headers = getHeaders();
    headers.addAll(getFooters());
    if (headers.size() == 0) return null;

    for (int hi = 0; hi < headers.size(); hi++) {
      // Headers and footers are both treated as the common row type so their cells can be scanned;
      // every cell must be a JetRptTableCell for the cast below.
      JetRptTableRowObject head = (JetRptTableRowObject)headers.elementAt(hi);
      Vector cells = head.getTableCells();

      for (int ci=0; ci <cells.size(); ci++) {
        JetRptTableCell cell = (JetRptTableCell)cells.elementAt(ci);
        Vector objs = cell.getChildren();
        for (int oi=0; oi <objs.size(); oi++) {
          Object obj = objs.elementAt(oi);
          // Each matching field is added once per occurrence, so the same field found in several
          // cells appears several times.
          if (obj instanceof JetRptSystemField && ((JetRptSystemField)obj).getFieldType() == 9) {
            ret.add(obj);
          }
        }
      }
    }
    return ret;
  }

  /**
   * Counts JetRptTableGroup ancestors strictly above this group, stopping at the first
   * JetRptNewTable or at the root; a group whose nearest group ancestor is absent gets 0, and one
   * inside one other group gets 1.
   */
  public int getGroupLevel() {
    int i = 0;
    JetRptObject p = (JetRptObject)getParent();
    while (p != null && !(p instanceof JetRptNewTable)) {
      if (p instanceof JetRptTableGroup) {
        i++;
      }
      p = (JetRptObject)p.getParent();
    }
    return i;
  }
  
  private static HashVector cachedPropGrpsDesc = null;
  public HashVector getPropGrpsDesc() {
    if (bEditable) {
      if (cachedPropGrpsDesc != null) {
        return cachedPropGrpsDesc;
      }
      HashVector propGrpsDesc = super.getPropGrpsDesc();
      cachedPropGrpsDesc = duplicatePropGrpsDesc(propGrpsDesc);
      if (cachedPropGrpsDesc == null) {
        cachedPropGrpsDesc = new HashVector();
      }
      String sGrpName = "Others";
      List grp = (List)cachedPropGrpsDesc.get(sGrpName);
      // ShrinkFooter and RepeatWhileGF are hidden for table groups; the Others and GroupLayout
      // groups must exist in the parent's description.
      grp.remove("ShrinkFooter");
      
      sGrpName = "GroupLayout";
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.remove("RepeatWhileGF");
      
      return cachedPropGrpsDesc;
    }else {
      return null;
    }
  }
  
}
