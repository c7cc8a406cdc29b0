/*
 * Renderer for a check-box control that holds icon size, HTML-style attributes, web value, check
 * condition and related settings as Jet property objects bound to this instance. Icon sizes are
 * created in field initializers, while every other property is declared null and created in the
 * constructor body. getIndecialMap appends the eighteen property keys to the parent's
 * name-to-index map and caches the result statically for all instances.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

public class JetRptChkBoxRender extends JetRptRenderer
{
  public JetRptChkBoxRender()
  {
    super(new int[] { 13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54 });

    // Field initializers, including iconWidth and iconHeight, run after super() and before this
    // body, so the icons exist here and start at 20. The other fields were just set to null by
    // their initializers and are replaced below.
    this.iconWidth.set(20);
    this.iconHeight.set(20);
    // SpecialID is named by a literal string rather than a PropertyNameConstant ID.
    this.specialId = new JetNumber(this, "SpecialID", 0);
    this.name = new JetString(this, PropertyNameConstant.getNameByID(1277));

    this.disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(636));

    this.tabindex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));
    this.dir = new JetString(this, PropertyNameConstant.getNameByID(634));
    this.title = new JetString(this, PropertyNameConstant.getNameByID(1975));
    this.alt = new JetString(this, PropertyNameConstant.getNameByID(8));

    this.webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
    this.valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);

    this.checkCondition = new JetBoolean(this, PropertyNameConstant.getNameByID(576));

    this.readonly = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));
    this.accesskey = new JetString(this, PropertyNameConstant.getNameByID(4));
    this.maxlength = new JetNumber(this, PropertyNameConstant.getNameByID(1265));
    this.src = new JetString(this, PropertyNameConstant.getNameByID(1581));
    this.usemap = new JetString(this, PropertyNameConstant.getNameByID(1744));

    // Size is created without the 0 default that the button renderer passes.
    this.size = new JetNumber(this, PropertyNameConstant.getNameByID(1557));
  }

  public String getInstancePrefix()
  {
    return "RenderChkBox";
  }

  public int getRenderType()
  {
    return 6;
  }

  private JetUnitNumber iconWidth = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1049));

  private JetUnitNumber iconHeight = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1029));

  /**
   * The = null initializers run before the constructor body, so moving any assignment out of the
   * body would leave that field null.
   */
  public JetNumber specialId = null;

  private JetString name = null;

  private JetBoolean disabled = null;

  private JetNumber tabindex = null;

  private JetString dir = null;

  private JetString title = null;

  private JetString alt = null;

  protected JetString webValue = null;

  protected JetBoolean valueFromDB = null;

  private JetBoolean checkCondition = null;

  public JetBoolean readonly = null;

  public JetString accesskey = null;

  public JetNumber maxlength = null;

  public JetString src = null;

  public JetString usemap = null;

  public JetNumber size = null;

  // Property name to index lookup, built lazily once and shared by all instances
  private static HashMap cachedIndexMap = null;

  public HashMap getIndecialMap()
  {
    // Double-checked build: the outer test skips the lock after the first call, and the inner one
    // keeps a waiting thread from rebuilding.
    if (JetRptChkBoxRender.cachedIndexMap == null)
      synchronized (getClass())
      {
        if (JetRptChkBoxRender.cachedIndexMap == null)
        {
          HashMap cachedIndexMap = new HashMap();

          HashMap indexMap = super.getIndecialMap();

          cachedIndexMap.putAll(indexMap);

          // With N inherited entries the keys take N through N+17, with SpecialID first and Name
          // last.
          int index = indexMap.size();

          cachedIndexMap.put("SpecialID", new Integer(index++));

          cachedIndexMap.put("Maxlength", new Integer(index++));

          cachedIndexMap.put("Src", new Integer(index++));

          cachedIndexMap.put("Disabled", new Integer(index++));

          cachedIndexMap.put("IconWidth", new Integer(index++));
          cachedIndexMap.put("ReadOnly", new Integer(index++));
          cachedIndexMap.put("Check_Condition", new Integer(index++));
          cachedIndexMap.put("WebValue", new Integer(index++));
          cachedIndexMap.put("ValueFromDB", new Integer(index++));
          cachedIndexMap.put("Accesskey", new Integer(index++));
          cachedIndexMap.put("rTitle", new Integer(index++));
          cachedIndexMap.put("IconHeight", new Integer(index++));
          cachedIndexMap.put("TabIndex", new Integer(index++));
          cachedIndexMap.put("Usemap", new Integer(index++));
          cachedIndexMap.put("Size", new Integer(index++));
          cachedIndexMap.put("Alt", new Integer(index++));
          cachedIndexMap.put("Dir", new Integer(index++));
          cachedIndexMap.put("Name", new Integer(index++));

          JetRptChkBoxRender.cachedIndexMap = cachedIndexMap;
        }
      }
    return JetRptChkBoxRender.cachedIndexMap;
  }
}
