/*
 * Renderer for a drop-down list control whose properties are Jet property objects bound to this
 * instance. These are name, tab index, selected, disabled, title, dir, web value, value-from-DB
 * flag, selected value and runtime-selection flag. getIndecialMap adds ten keys after the parent's
 * name-to-index entries and caches the map statically for all instances.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptDDListRender extends JetRptRenderer
{
  public String getInstancePrefix()
  {
    return "RenderDDList";
  }

  public int getRenderType()
  {
    return 9;
  }

  private JetString name = new JetString(this, PropertyNameConstant.getNameByID(1277));

  private JetNumber tabindex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));

  private JetString selected = new JetString(this, PropertyNameConstant.getNameByID(1500));

  private JetBoolean disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(636));

  private JetString title = new JetString(this, PropertyNameConstant.getNameByID(1975));

  private JetString dir = new JetString(this, PropertyNameConstant.getNameByID(634));
  /**
   * These are created in the constructor, which runs after the field initializers above.
   */
  protected JetString webValue;
  protected JetBoolean valueFromDB;
  private JetString selectedValue;
  protected JetBoolean useRuntimeSeelcted;

  public JetRptDDListRender()
  {
    super(new int[] { 13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54 });

    this.webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
    this.valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
    // Uses the same name ID as the adapt-it renderer's selectedValues, yet its index key is
    // SelectedValue without the s.
    this.selectedValue = new JetString(this, PropertyNameConstant.getNameByID(1501), "");
    // The runtime-selection flag defaults to false here but true in the adapt-it renderer.
    this.useRuntimeSeelcted = new JetBoolean(this, PropertyNameConstant.getNameByID(1742), false);
  }

  // Property name to index lookup, built lazily once and shared by all instances
  private static HashMap cachedIndexMap = null;

  public HashMap getIndecialMap()
  {
    // Checked outside and again inside the lock, so the map is built by one thread only.
    if (JetRptDDListRender.cachedIndexMap == null)
      synchronized (getClass())
      {
        if (JetRptDDListRender.cachedIndexMap == null)
        {
          HashMap cachedIndexMap = new HashMap();

          HashMap indexMap = super.getIndecialMap();

          cachedIndexMap.putAll(indexMap);

          // With N inherited entries, rTitle gets N and UseRuntimeSelected gets N+9.
          int index = indexMap.size();

          cachedIndexMap.put("rTitle", new Integer(index++));

          cachedIndexMap.put("TabIndex", new Integer(index++));

          cachedIndexMap.put("Disabled", new Integer(index++));

          cachedIndexMap.put("Dir", new Integer(index++));

          cachedIndexMap.put("Name", new Integer(index++));
          cachedIndexMap.put("Selected", new Integer(index++));
          cachedIndexMap.put("WebValue", new Integer(index++));
          cachedIndexMap.put("SelectedValue", new Integer(index++));
          cachedIndexMap.put("ValueFromDB", new Integer(index++));
          cachedIndexMap.put("UseRuntimeSelected", new Integer(index++));

          JetRptDDListRender.cachedIndexMap = cachedIndexMap;
        }
      }
    return JetRptDDListRender.cachedIndexMap;
  }
}
