package jet.report.mode.common;

/**
 * A parameter of an atomic action.
 */
public interface RptAtomicParam
{
  /**
   * The kind code lets isEqual reject other kinds before it casts.
   */
  int getActionArgInfoType();

  boolean isEqual(RptAtomicParam param);
}
