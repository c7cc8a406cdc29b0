/*
 * Contract for a parameter of a custom report action, exposing its kind code and an equality test
 * against another parameter.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;

public abstract interface CustomActionParam extends RptAtomicParam
{
  /**
   * Kind codes 1 to 11 are listed out of numeric order, and each equals the matching action code
   * in CustomAtomicAction; for example, send-message is 11 in both.
   */
  public static final int SETPARAMETER_ACTION_PARAM = 3;
  public static final int SETPROPERTY_ACTION_PARAM = 4;
  public static final int CHANGECHARTTYPE_ACTION_PARAM = 8;
  public static final int CONVERTTO_ACTION_PARAM = 9;
  public static final int DODRILL_ACTION_PARAM = 10;
  public static final int DOROTATE_ACTION_PARAM = 7;
  public static final int DOFILTER_ACTION_PARAM = 1;
  public static final int DOSORT_ACTION_PARAM = 2;
  public static final int GOTOPAGE_ACTION_PARAM = 5;
  public static final int SETSTYLE_ACTION_PARAM = 6;
  public static final int SENDMESSAGE_ACTION_PARAM = 11;

  public abstract int getCusActionParamType();

  public abstract boolean isEqualCusActParam(CustomActionParam paramCustomActionParam);
}
