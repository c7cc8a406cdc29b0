/*
 * Describes a customizable report action: a type code from the constants below, a handler and
 * function name, a scope, an apply-to target and a list of parameters. Implementations expose
 * these through getters and setters. Parameters are replaced as a whole by setParams or dropped
 * one at a time by removeParam.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public abstract interface CustomAtomicAction extends RptAtomicAction
{
  /**
   * Action type codes run from 1 to 11, and each is paired with a display name beginning with an
   * asterisk; the numbers equal the parameter kind codes in CustomActionParam.
   */
  public static final int CUS_DOFILTER_ACTION = 1;
  public static final String NAME_CUS_DOFILTERACTION = "*Filter";
  public static final int CUS_DOSORT_ACTION = 2;
  public static final String NAME_CUS_DOSORTACTION = "*Sort";
  public static final int CUS_SETPARAM_ACTION = 3;
  public static final String NAME_CUS_SETPARAMACTION = "*Parameter";
  public static final int CUS_SETPROP_ACTION = 4;
  public static final String NAME_CUS_SETPROPACTION = "*Property";
  public static final int CUS_GOTOPAGE_ACTION = 5;
  public static final String NAME_CUS_GOTOPAGEACTION = "*GotoPage";
  public static final int CUS_CHANGESTL_ACTION = 6;
  public static final String NAME_CUS_CHANGESTLACTION = "*ChangeStyle";
  public static final int CUS_DOROTATE_ACTION = 7;
  public static final String NAME_CUS_DOROTATEACTION = "*Rotate";
  public static final int CUS_CHGCHARTTYPE_ACTION = 8;
  public static final String NAME_CUS_CHANGECHARTTYPEACTION = "*ChartType";
  public static final int CUS_COVERTTO_ACTION = 9;
  public static final String NAME_CUS_DOCONVERTCTION = "*Convert";
  public static final int CUS_DODRILL_ACTION = 10;
  public static final String NAME_CUS_DODRILLACTION = "*Drill";
  public static final int CUS_SENDMESSAGE_ACTION = 11;
  public static final String NAME_CUS_SENDMESSAGEACTION = "*SendMessage";
  /**
   * Apply-to codes for report, self and web control are 0 to 2, while OTHER uses Integer.MAX_VALUE
   * (2147483647).
   */
  public static final int CUS_APPLYTO_REPORT = 0;
  public static final int CUS_APPLYTO_SELF = 1;
  public static final int CUS_APPLYTO_WEBCTRL = 2;
  public static final int CUS_APPLYTO_OTHER = 2147483647;

  public abstract int getCustomizeActionType();

  public abstract String getActionHandler();

  public abstract void setActionHandler(String paramString);

  public abstract AtomicParamArgExp getScope();

  public abstract AtomicParamArgExp setScope(AtomicParamArgExp paramAtomicParamArgExp);

  public abstract AtomicParamArgExp getApplyTo();

  /**
   * Unlike setScope and setApplyToTarget, this setter takes an int along with the expression.
   */
  public abstract AtomicParamArgExp setApplyTo(int paramInt, AtomicParamArgExp paramAtomicParamArgExp);

  public abstract boolean isApplyToSelf();

  public abstract int getApplyToType();

  public abstract AtomicParamArgExp setApplyToTarget(AtomicParamArgExp paramAtomicParamArgExp);

  public abstract AtomicParamArgExp getApplyToTarget();

  public abstract String getFunctionName();

  public abstract void setFunctionName(String paramString);

  public abstract void setParams(CustomActionParam[] paramArrayOfCustomActionParam);

  public abstract void removeParam(CustomActionParam paramCustomActionParam);
}
