/*
 * Represents a table's header row, carrying a repeat flag and three more flags named for repeating
 * the header in Excel, text and XML. The constructor creates all four before the object type and
 * the common row setup, and none of them can be changed by business logic, format templates or
 * other objects. Their names extend the parent's index map and the editable property groups, each
 * built once and shared by all table headers.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptTableHeader extends JetRptTableRowObject
{
  public JetBoolean repeat;
  
  private JetBoolean repeatHeaderForExcel;
  private JetBoolean repeatHeaderForTxt;
  private JetBoolean repeatHeaderForXML;

  public JetRptTableHeader()
  {
    initFields();

    setObjectType(16777220);
    super.initRowObject();
  }

  public String getInstancePrefix() {
    return "TableHeader";
  }

  private static HashMap cachedIndecialMap = null;
  public HashMap getIndecialMap() {
    if (cachedIndecialMap == null) {
      synchronized (getClass()) {
        if (cachedIndecialMap == null) {
          HashMap v = new HashMap();
          HashMap hs = super.getIndecialMap();
          v.putAll(hs);
          
          // With a 25-entry parent map, repeat gets 25 and RepeatHeaderForXML gets 28.
          int size = hs.size();
          v.put("repeat", new Integer(size++));
          
          v.put("RepeatHeaderForExcel", new Integer(size++));
          v.put("RepeatHeaderForTxt", new Integer(size++));
          v.put("RepeatHeaderForXML", new Integer(size++));          
          
          cachedIndecialMap = v;
        }
      }
    }
    return cachedIndecialMap;
  }

  private void initFields()
  {
    // repeat starts true and the three output-specific flags start false.
    repeat = new JetBoolean(this, "repeat", true);
    repeat.setCanChangeByBL(false);
    repeat.setCanChangeByFmtt(false);
    repeat.setCanChangeByOthers(false);
    
    repeatHeaderForExcel = new JetBoolean(this, "RepeatHeaderForExcel", false);
    repeatHeaderForExcel.setCanChangeByBL(false);
    repeatHeaderForExcel.setCanChangeByFmtt(false);
    repeatHeaderForExcel.setCanChangeByOthers(false);
    
    repeatHeaderForTxt = new JetBoolean(this, "RepeatHeaderForTxt", false);
    repeatHeaderForTxt.setCanChangeByBL(false);
    repeatHeaderForTxt.setCanChangeByFmtt(false);
    repeatHeaderForTxt.setCanChangeByOthers(false);
    
    repeatHeaderForXML = new JetBoolean(this, "RepeatHeaderForXML", false);    
    repeatHeaderForXML.setCanChangeByBL(false);
    repeatHeaderForXML.setCanChangeByFmtt(false);
    repeatHeaderForXML.setCanChangeByOthers(false);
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
      String sGrpName;
      List grp;

      //Others
      sGrpName = "Others";
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      // FillWholePage is hidden for the table header, and the four flags are listed in Others in
      // the order shown, which differs from the index-map order.
      grp.remove("FillWholePage");
      grp.add("repeat");
      grp.add("RepeatHeaderForExcel");
      grp.add("RepeatHeaderForXML");
      grp.add("RepeatHeaderForTxt");
      
      //Accessibility
      sGrpName = "Accessibility";
      // Only ExternalStyle is removed from Accessibility here; ExternalID stays listed, unlike for
      // the detail and group header rows.
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.remove("ExternalStyle");

      return cachedPropGrpsDesc;
    }else {
      return null;
    }
  }
}
