/*
 * Contract for a custom send-message action, identified by numeric ID and renamable name.
 */
package jet.report.mode.common.cusAction;

public abstract interface CusSendMessageAction
  extends CustomAtomicAction
{
  public abstract int getMessageID();
  
  public abstract String getMessageName();
  
  public abstract void resetMessageName(String paramString);
}
