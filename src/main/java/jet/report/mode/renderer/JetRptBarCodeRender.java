/*
 * Renderer for a bar-code report element whose settings are public Jet property objects bound to
 * this instance. These cover symbology, bar height, narrow-bar width, ratio, quiet zone, message,
 * supplement, scale mode, orientation and human-readable display. getIndecialMap appends one index
 * per setting to the parent's name-to-index map and caches the combined map statically for all
 * instances.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptBarCodeRender extends JetRptRenderer
{
  public String getInstancePrefix()
  {
    return "RenderBarCode";
  }

  public int getRenderType()
  {
    return 2;
  }

  /**
   * Defaults given by these initializers are bar height 50, narrow width 1, ratio 2 and
   * orientation 0; check and human-readable display start true, and the default-message flag
   * starts false.
   */
  public JetNumber barheight = new JetNumber(this, PropertyNameConstant.getNameByID(511), 50);

  public JetNumber narrowwidth = new JetNumber(this, PropertyNameConstant.getNameByID(1280), 1);

  public JetBoolean hrdisplay = new JetBoolean(this, PropertyNameConstant.getNameByID(906), true);

  public JetString message = new JetString(this, PropertyNameConstant.getNameByID(1271), "");

  public JetNumber ratio = new JetNumber(this, PropertyNameConstant.getNameByID(1423), 2);

  public JetBoolean checkenable = new JetBoolean(this, PropertyNameConstant.getNameByID(575), true);

  public JetNumber quietzone = new JetNumber(this, PropertyNameConstant.getNameByID(1414));

  public JetEnumeration symbology = new JetEnumeration(this, PropertyNameConstant.getNameByID(1632), 91);

  public JetString supplement = new JetString(this, PropertyNameConstant.getNameByID(1620), "");

  public JetEnumeration scalemode = new JetEnumeration(this, PropertyNameConstant.getNameByID(1485), 11);

  public JetNumber orientation = new JetNumber(this, PropertyNameConstant.getNameByID(1306), 0);

  public JetBoolean useDefaultMessage = new JetBoolean(this, PropertyNameConstant.getNameByID(1734), false);

  private JetString title = new JetString(this, PropertyNameConstant.getNameByID(1975));

  public JetRptBarCodeRender()
  {
    // Unlike the adapt-it, check-box and drop-down renderers, the int list passed to the parent
    // leaves out 16.
    super(new int[] { 13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54 });
    // Field initializers run after super() and before this body, so scalemode and symbology
    // already exist and these calls replace their initial values.
    this.scalemode.set(new Integer(2));
    this.symbology.set(new Integer(5));
  }

  // Property name to index lookup, built lazily once and shared by all instances
  private static HashMap cachedIndexMap = null;

  public HashMap getIndecialMap()
  {
    // The unlocked null test avoids locking after the first build, and the second test under the
    // lock keeps a waiting thread from building the map again.
    if (JetRptBarCodeRender.cachedIndexMap == null)
      synchronized (getClass())
      {
        if (JetRptBarCodeRender.cachedIndexMap == null)
        {
          HashMap cachedIndexMap = new HashMap();

          HashMap indexMap = super.getIndecialMap();

          cachedIndexMap.putAll(indexMap);

          // Thirteen keys follow the inherited ones: with N parent entries, Symbology gets N and
          // BarHeight N+12.
          int index = indexMap.size();

          cachedIndexMap.put("Symbology", new Integer(index++));
          cachedIndexMap.put("NarrowWidth", new Integer(index++));
          cachedIndexMap.put("CheckEnable", new Integer(index++));
          cachedIndexMap.put("Message", new Integer(index++));
          cachedIndexMap.put("Supplement", new Integer(index++));
          cachedIndexMap.put("UseDefaultMessage", new Integer(index++));
          cachedIndexMap.put("QuietZone", new Integer(index++));
          cachedIndexMap.put("Ratio", new Integer(index++));
          cachedIndexMap.put("Orientation", new Integer(index++));
          cachedIndexMap.put("ScaleMode", new Integer(index++));
          cachedIndexMap.put("rTitle", new Integer(index++));
          cachedIndexMap.put("HRDisplay", new Integer(index++));
          cachedIndexMap.put("BarHeight", new Integer(index++));

          JetRptBarCodeRender.cachedIndexMap = cachedIndexMap;
        }
      }
    return JetRptBarCodeRender.cachedIndexMap;
  }
}
