package jet.report.mode.renderer;

/**
 * Submit button renderer; render type 12: a button that submits the form it is in.
 */
public class JetRptSubmitBtnRender extends JetRptButtonRender
{
  public String getInstancePrefix()
  {
    return "RenderSubmitButton";
  }

  /**
   * Render type 12 tells this renderer apart from the reset button renderer, which returns 13.
   */
  public int getRenderType()
  {
    return 12;
  }
}
