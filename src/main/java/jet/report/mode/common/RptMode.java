package jet.report.mode.common;

import java.util.Vector;

/**
 * The renderers a report object can be shown with, one of them current.
 */
public interface RptMode
{
  RptRenderer getCurrentRender();

  /**
   * The renderer is chosen by position. getRenderPositionByType gives the position for a type.
   */
  void setCurrentRendererAt(int pos);

  int getCurrentRenderIndex();

  int getRenderCount();

  /** @return the renderer of that type, or null */
  RptRenderer getRenderByType(int type);

  /** @return the position of the renderer of that type, or -1 */
  int getRenderPositionByType(int type);

  boolean equalAs(RptMode mode);

  RptMode cloneThis();

  /** @return the objects that use this mode */
  Vector getRefObjects();
}
