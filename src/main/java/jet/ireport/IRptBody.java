/*
 * Containable report body that also lists the data sets it uses.
 */
package jet.ireport;

import java.util.List;

import jet.controls.JetContainable;

public interface IRptBody extends JetContainable
{
  public List getUsedDataSet();
}
