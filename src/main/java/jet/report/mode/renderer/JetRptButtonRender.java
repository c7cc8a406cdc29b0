/*
 * Renderer for a button-like form control whose HTML-style attributes are Jet property objects
 * bound to this instance. These include name, disabled, tab index, alt, dir, title, checked,
 * read-only, access key, max length, src, usemap, size and web value. getIndecialMap extends the
 * parent's name-to-index map with one index per property and caches it in a static field shared by
 * every instance.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptButtonRender extends JetRptRenderer
{
  public JetRptButtonRender()
  {
    super(new int[] { 13, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54 });

    // webValue and valueFromDB have no initializer, and size is initialized to null. Initializers
    // run before this body, so these assignments are the values that remain.
    this.webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
    this.valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
    this.size = new JetNumber(this, PropertyNameConstant.getNameByID(1557), 0);
  }

  public String getInstancePrefix()
  {
    return "RenderButton";
  }

  public int getRenderType()
  {
    return 11;
  }

  /**
   * Protected so subclasses can read and replace these properties.
   */
  protected JetString name = new JetString(this, PropertyNameConstant.getNameByID(1277));

  protected JetBoolean disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(636));

  protected JetNumber tabindex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));

  protected JetString alt = new JetString(this, PropertyNameConstant.getNameByID(8));

  protected JetString dir = new JetString(this, PropertyNameConstant.getNameByID(634));

  protected JetString title = new JetString(this, PropertyNameConstant.getNameByID(1975));

  /**
   * The only property here named by a literal string instead of a PropertyNameConstant ID; it
   * starts at 0.
   */
  public JetNumber specialId = new JetNumber(this, "SpecialID", 0);

  public JetBoolean checked = new JetBoolean(this, PropertyNameConstant.getNameByID(577));

  public JetBoolean readonly = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));

  public JetString accesskey = new JetString(this, PropertyNameConstant.getNameByID(4));

  public JetNumber maxlength = new JetNumber(this, PropertyNameConstant.getNameByID(1265));

  public JetString src = new JetString(this, PropertyNameConstant.getNameByID(1581));

  public JetString usemap = new JetString(this, PropertyNameConstant.getNameByID(1744));

  public JetNumber size = null;
  protected JetString webValue;
  protected JetBoolean valueFromDB;
  // Property name to index lookup, built lazily once and shared by all instances
  private static HashMap cachedIndexMap = null;

  public HashMap getIndecialMap()
  {
    // Checked once without the lock and again under it, so only one thread builds the map.
    if (JetRptButtonRender.cachedIndexMap == null)
      synchronized (getClass())
      {
        if (JetRptButtonRender.cachedIndexMap == null)
        {
          HashMap cachedIndexMap = new HashMap();

          HashMap indexMap = super.getIndecialMap();

          cachedIndexMap.putAll(indexMap);

          // Sixteen keys follow the inherited ones: with N parent entries, SpecialID gets N and
          // Name gets N+15.
          int index = indexMap.size();

          // Keys are literal strings separate from the IDs used to title the fields, so a rename
          // must be made in both places.
          cachedIndexMap.put("SpecialID", new Integer(index++));

          cachedIndexMap.put("Maxlength", new Integer(index++));

          cachedIndexMap.put("Src", new Integer(index++));

          cachedIndexMap.put("Disabled", new Integer(index++));

          cachedIndexMap.put("Checked", new Integer(index++));
          cachedIndexMap.put("ReadOnly", new Integer(index++));
          cachedIndexMap.put("WebValue", new Integer(index++));
          cachedIndexMap.put("ValueFromDB", new Integer(index++));
          cachedIndexMap.put("Accesskey", new Integer(index++));
          cachedIndexMap.put("rTitle", new Integer(index++));
          cachedIndexMap.put("TabIndex", new Integer(index++));
          cachedIndexMap.put("Usemap", new Integer(index++));
          cachedIndexMap.put("Size", new Integer(index++));
          cachedIndexMap.put("Alt", new Integer(index++));
          cachedIndexMap.put("Dir", new Integer(index++));
          cachedIndexMap.put("Name", new Integer(index++));

          JetRptButtonRender.cachedIndexMap = cachedIndexMap;
        }
      }
    return JetRptButtonRender.cachedIndexMap;
  }
}
