/*
 * Describes one table column as a report object whose only drawn size is its width: the VisualBox
 * accessors return the column width and the invisible and suppressed flags, and give null for
 * background and height. A column can hold the name of the data it is bound to, and subclasses
 * report other kinds through getTableColumnType. The index map and the editable property groups
 * are each built once per class from the parent's and then shared.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.VisualBox;
import jet.report.JetRptObject;
import jet.util.HashVector;

public class JetRptTableColumn extends JetRptObject implements VisualBox
{
  public JetUnitNumber colWidth=new JetUnitNumber(this, "ColumnWidth");

  public JetBoolean suppressed=new JetBoolean(this, "Suppressed");
  public JetBoolean hide=new JetBoolean(this, "hide");
  
  private JetBoolean invisible;
  private JetString bindDataName=new JetString(this, "BindDataName");

  private JetBoolean autoFit;

  /**
   * Column kinds returned by getTableColumnType; this class reports TABLECOLUMN_COMMON, and
   * JetRptTableGroupColumn reports TABLECOLUMN_GROUP.
   */
  public static final int TABLECOLUMN_COMMON = 1;
  public static final int TABLECOLUMN_DETAIL = 2;
  public static final int TABLECOLUMN_GROUP = 3;
  public static final int TABLECOLUMN_SUMMARY = 4;

  public String getInstancePrefix() {
    return "TableColumn";
  }
  /**
   * A column has no background or height of its own, so callers get null for both.
   */
  public JetColor getBackground()
  {
    return null;
  }
  public JetUnitNumber getHeight()
  {
    return null;
  }
  public JetUnitNumber getWidth()
  {
    return colWidth;
  }
  public JetBoolean getInvisible()
  {
    return invisible;
  }
  public JetBoolean getSuppressed()
  {
    return suppressed;
  }
  public int getVisualObjType()
  {
    return 17;
  }

  public int getTableColumnType() {
    return TABLECOLUMN_COMMON;
  }

  private static HashMap  cachedIndecialMap = null;  
  public HashMap getIndecialMap() {
    if (cachedIndecialMap == null) {
      synchronized (getClass()) {
        if (cachedIndecialMap == null) {
          HashMap v = new HashMap();
          HashMap hs = super.getIndecialMap();
          v.putAll(hs);

          // Indices continue from the parent's size: with a 30-entry parent map, Suppressed gets
          // 30 and AutoFit gets 35.
          int size = hs.size();
          v.put("Suppressed", new Integer(size++));
          v.put("ColumnWidth", new Integer(size++));
          v.put("hide", new Integer(size++));
          v.put( "BindDataName", new Integer(size++));
          v.put("Invisible", new Integer(size++));
          v.put("AutoFit", new Integer(size++));
          cachedIndecialMap=v;
        }
      }
    }
    return cachedIndecialMap;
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

      //Others
      String sGrpName = "Others";
      // The Others group inherited from the parent is replaced outright, so it lists only
      // Invisible and AutoFit.
      List grp = new Vector(1);
      grp.add("Invisible");
      grp.add("AutoFit");
      cachedPropGrpsDesc.put(sGrpName, grp);
      return cachedPropGrpsDesc;
    }else {
      return null;
    }
  }

  /**
   * invisible and autoFit are created here, after the field initialisers have run; autoFit starts
   * false and cannot be changed by business logic, format templates or other objects.
   */
  public JetRptTableColumn()
  {
  	invisible=new JetBoolean(this, "Invisible");
    autoFit = new JetBoolean(this, "AutoFit", false);
    autoFit.setCanChangeByBL(false);
    autoFit.setCanChangeByFmtt(false);
    autoFit.setCanChangeByOthers(false);
  }

  public String getBindDataName()
  {
    return bindDataName.get();
  }

  public void setBindDataName(String s)
  {
    bindDataName.set(s);
  }

  /**
   * Besides storing the value, passes null to the business logic, format template and object
   * change markers, resetting any record of who last changed the flag.
   */
  public void setInvisible(boolean bInvisible) {
    invisible.set(bInvisible);
    invisible.setChangeByBL(null);
    invisible.setChangeByFmtt(null);
    invisible.setChangeByObject(null);
  }
  public boolean isInvisible() {
    return invisible.get();
  }
}
