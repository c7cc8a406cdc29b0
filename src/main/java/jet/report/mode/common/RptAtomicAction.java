package jet.report.mode.common;

import java.util.List;

/**
 * One action that a report runs on an event, with its parameters.
 */
public interface RptAtomicAction
{
  int getAtomicType();

  /**
   * This compares content, not identity. getAtomicType tells the kinds apart.
   */
  boolean isEqual(RptAtomicAction atomic);

  /** @return the RptAtomicParam objects */
  List getAtomicParams();

  int getAtomicParamsSize();

  RptAtomicParam getAtomicParamAt(int index);

  int indexOf(RptAtomicParam param);

  RptAtomicAction cloneThis();
}
