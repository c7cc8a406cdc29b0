/*
 * Renderer for an input-style report control that declares its properties as Jet property objects
 * bound to this instance, each titled through PropertyNameConstant by a numeric ID. getIndecialMap
 * copies the parent's property-name-to-index map and numbers this renderer's names after the
 * inherited entries. It keeps the result in a static field, so the map is built once per class and
 * shared by every instance.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptAdaptItRender extends JetRptRenderer
{
  public String getInstancePrefix()
  {
    return "RenderAdaptIT";
  }

  public int getRenderType()
  {
    // Each renderer shown returns its own render type and instance prefix; this one uses 15.
    return 15;
  }

  private JetString name = new JetString(this, PropertyNameConstant.getNameByID(1277));

  private JetBoolean disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(636));

  private JetString webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");

  private JetBoolean valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
  private JetEnumeration eventToActionItem;
  private JetBoolean readonly = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));

  private JetNumber maxlength = new JetNumber(this, PropertyNameConstant.getNameByID(1265), 15);

  private JetNumber charWidth;

  private JetBoolean checkCondition;

  private JetString selectedValues;

  private JetBoolean useRuntimeSelected;

  private JetString title;

  public JetRptAdaptItRender()
  {
    super(new int[] { 13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54 });
    this.charWidth = new JetNumber(this, PropertyNameConstant.getNameByID(573), 5);
    this.eventToActionItem = new JetEnumeration(this, PropertyNameConstant.getNameByID(1645), 95);
    this.eventToActionItem.set(new Integer(0));
    this.checkCondition = new JetBoolean(this, PropertyNameConstant.getNameByID(576));
    this.selectedValues = new JetString(this, PropertyNameConstant.getNameByID(1501), "");
    this.useRuntimeSelected = new JetBoolean(this, PropertyNameConstant.getNameByID(1742), true);
    this.title = new JetString(this, PropertyNameConstant.getNameByID(1975));
  }

  // Property name to index lookup, built lazily once and shared by all instances
  private static HashMap cachedIndexMap = null;

  public HashMap getIndecialMap()
  {
    // Double-checked build: the outer test skips the lock once the map exists, and the inner test
    // keeps a thread that waited on the lock from rebuilding it.
    if (JetRptAdaptItRender.cachedIndexMap == null)
      synchronized (getClass())
      {
        if (JetRptAdaptItRender.cachedIndexMap == null)
        {
          HashMap cachedIndexMap = new HashMap();

          HashMap indexMap = super.getIndecialMap();

          cachedIndexMap.putAll(indexMap);

          // New indices start at the parent map's size: with N inherited entries, Name gets N,
          // Disabled N+1 and rTitle N+11.
          int index = indexMap.size();

          // Keys are literal strings kept apart from the PropertyNameConstant IDs used by the
          // fields, so renaming one does not update the other.
          cachedIndexMap.put("Name", new Integer(index++));

          cachedIndexMap.put("Disabled", new Integer(index++));
          cachedIndexMap.put("WebValue", new Integer(index++));
          cachedIndexMap.put("ValueFromDB", new Integer(index++));
          cachedIndexMap.put("ReadOnly", new Integer(index++));
          cachedIndexMap.put("Maxlength", new Integer(index++));
          cachedIndexMap.put("CharactorWidth", new Integer(index++));
          cachedIndexMap.put("TextFieldType", new Integer(index++));
          cachedIndexMap.put("Check_Condition", new Integer(index++));
          cachedIndexMap.put("SelectedValues", new Integer(index++));
          cachedIndexMap.put("UseRuntimeSelected", new Integer(index++));
          cachedIndexMap.put("rTitle", new Integer(index++));

          // The static field is set only after every entry has been added to the local map.
          JetRptAdaptItRender.cachedIndexMap = cachedIndexMap;
        }
      }
    return JetRptAdaptItRender.cachedIndexMap;
  }
}
