/*
 * Minimal renderer adding no properties; it only supplies a prefix, render type 16 and a parent
 * code list.
 */
package jet.report.mode.renderer;

public class JetRptDefaultRender extends JetRptRenderer
{
  public String getInstancePrefix()
  {
    return "RenderDefault";
  }

  public int getRenderType()
  {
    return 16;
  }

  public JetRptDefaultRender()
  {
    super(new int[] { 13, 16, 18, 38, 42, 44, 43, 48, 51, 53, 52, 54 });
  }
}
