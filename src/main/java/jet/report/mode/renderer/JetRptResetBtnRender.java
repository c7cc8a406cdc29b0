package jet.report.mode.renderer;

/**
 * Reset button renderer; render type 13: a button that resets the form it is in.
 */
public class JetRptResetBtnRender extends JetRptButtonRender
{
  public String getInstancePrefix()
  {
    return "RenderResetButton";
  }

  /**
   * Render type 13 tells this renderer apart from the submit button renderer, which returns 12.
   */
  public int getRenderType()
  {
    return 13;
  }
}
