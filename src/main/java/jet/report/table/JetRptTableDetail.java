/*
 * Represents the detail row of a table, adding two block-binding numbers and a vector of binding
 * background colours to the common row object. The constructor creates these properties, then sets
 * the object type, then runs the parent's row setup. Their names are appended to the parent's
 * index map and editable property groups, each built once per class and shared.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.util.HashVector;

public class JetRptTableDetail extends JetRptTableRowObject
{
  public JetNumber currentBlockIndex;//产生绑定的Detail是的记录
  public JetNumber itemsPerBlock;//产生绑定的Detail块的大小
  
  public JetVector bindingBackgroundColor;

  public JetRptTableDetail()
  {
    initFields();

    setObjectType(16777217);
    
    super.initRowObject();
  }

  public String getInstancePrefix() {
    return "TableDetail";
  }

  private static HashMap cachedIndecialMap = null;  
  public HashMap getIndecialMap() {
    if (cachedIndecialMap == null) {
      synchronized (getClass()) {
        if (cachedIndecialMap == null) {
          HashMap v = new HashMap();
          HashMap hs = super.getIndecialMap();
          v.putAll(hs);
          
          // These entries are autoboxed rather than wrapped explicitly; with a 20-entry parent map
          // the three names get 20, 21 and 22.
          int size = hs.size();
          v.put("currentBlockIndex", size++);
          v.put("itemsPerBlock", size++);
          v.put("BindingBackgroundColor", size++);
          
          cachedIndecialMap = v;
        }
      }
    }
    return cachedIndecialMap;
  }

  private void initFields()
  {
    // currentBlockIndex starts at 0 and itemsPerBlock at -1.
    currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
    itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
    bindingBackgroundColor = new JetVector(this, "BindingBackgroundColor");
  }

  private static HashVector cachedPropGrpsDesc = null;
  
  public HashVector getPropGrpsDesc() {
    if(bEditable) {
      if (cachedPropGrpsDesc != null) {
        return cachedPropGrpsDesc;
      }
      HashVector propGrpsDesc = super.getPropGrpsDesc();
      cachedPropGrpsDesc = duplicatePropGrpsDesc(propGrpsDesc);
      if (cachedPropGrpsDesc == null) {
        cachedPropGrpsDesc = new HashVector();
      }
      String sGrpName;
      List grp;
      //Others
      sGrpName = "Others";
      // Others and Accessibility are read without a null check, so the parent description must
      // contain both groups.
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.add("currentBlockIndex");
      grp.add("itemsPerBlock");

      //Accessibility
      sGrpName = "Accessibility";
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      // Hides ExternalID, ExternalStyle and Lang from the detail's accessibility group; removing a
      // name that is absent leaves the list unchanged.
      grp.remove("ExternalID");
      grp.remove("ExternalStyle");
      grp.remove("Lang");

      return cachedPropGrpsDesc;
    }else {
      return null;
    }
  }
}
