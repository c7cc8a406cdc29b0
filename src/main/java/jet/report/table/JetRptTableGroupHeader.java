/*
 * Represents a header row of a table group, adding a repeat flag and an inline mode with a
 * reference column index. Its parent is expected to be the owning JetRptTableGroup, which
 * getTableGroup casts to. Turning inline on locks six page and visibility properties for editing,
 * and turning it off reopens them. The index map and editable property groups are built once per
 * class and shared.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.util.HashVector;

public class JetRptTableGroupHeader extends JetRptTableRowObject
{
  public JetBoolean repeat;

  /**
   * Casts the parent, so it throws ClassCastException when the header sits under anything other
   * than a JetRptTableGroup.
   */
  public JetRptTableGroup getTableGroup() {
    return (JetRptTableGroup)getParent();
  }

  public JetRptTableGroupHeader()
  {
    initFields();

    setObjectType(16777218);
    super.initRowObject();
  }

  public String getInstancePrefix() {

    return "TableGroupHeader";

  }

  private static HashMap  cachedIndecialMap = null;
  public HashMap getIndecialMap() {
    if (cachedIndecialMap == null) {
      synchronized (getClass()) {
        if (cachedIndecialMap == null) {
          HashMap v = new HashMap();
          HashMap hs = super.getIndecialMap();
          v.putAll(hs);
          
          // Parent entries come first, and the three new names take the next indices: 25, 26 and
          // 27 after a 25-entry parent map.
          int size = hs.size();
          v.put("refXIndex", size++);
          v.put("inline", size++);

          v.put("repeat", size++);
          
          cachedIndecialMap = v;
        }
      }
    }
    return cachedIndecialMap;
  }

  private void initFields()
  {

    repeat = new JetBoolean(this, "repeat", true);

    // inline starts false and refXIndex starts at -1; other objects may not change either one.
    inline = new JetBoolean(this, "inline", false);
    refXIndex = new JetNumber(this, "refXIndex", -1);
    inline.setCanChangeByOthers(false);
    refXIndex.setCanChangeByOthers(false);
  }

  private static HashVector  cachedPropGrpsDesc=null;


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
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      // repeat is added to Others, and ExternalStyle and ExternalID are removed from
      // Accessibility; both groups must exist in the parent description.
      grp.add("repeat");

      //Accessibility
      sGrpName = "Accessibility";
      grp = (List)cachedPropGrpsDesc.get(sGrpName);
      grp.remove("ExternalStyle");
      grp.remove("ExternalID");

      return cachedPropGrpsDesc;
    }else {
      return null;
    }
  }
  /**
   * Declared here but assigned in initFields, which the constructor runs before any getter can be
   * called.
   */
  private JetBoolean inline;
  private JetNumber refXIndex;


  public boolean isInline() {
    return inline.get();
  }

  /**
   * Turning inline on gives the six page and visibility properties edit flag 0, and turning it off
   * gives them 2; the flags change only through this method, since initFields sets inline without
   * touching them.
   */
  public void setInline(boolean yesno) {
    inline.set(yesno);
    if (yesno) {
      onNewPage.setEditFlag(0);
      fillWholePage.setEditFlag(0);
      invisible.setEditFlag(0);
      suppressed.setEditFlag(0);
      suppressedIfNoRecords.setEditFlag(0);
      exportToDHTML.setEditFlag(0);
    } else {
      onNewPage.setEditFlag(2);
      fillWholePage.setEditFlag(2);
      invisible.setEditFlag(2);
      suppressed.setEditFlag(2);
      suppressedIfNoRecords.setEditFlag(2);
      exportToDHTML.setEditFlag(2);
    }
  }
  public int getRefXIndex(){
    return refXIndex.get();
  };
  public void setRefXIndex(int index){
    refXIndex.set(index);
  };
  public void afterInit() {
    super.afterInit();
  }

}
