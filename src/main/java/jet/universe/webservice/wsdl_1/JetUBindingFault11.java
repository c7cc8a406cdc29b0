/*
 * Leaf model node that keeps only the name of a WSDL 1.1 binding fault. setBindingFault copies
 * that name from a javax.wsdl BindingFault, and the node reports no property groups.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.BindingFault;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingFault11 extends JetObject
{
  public JetString name = new JetString(this, "Name");

  private static JRLogger logger = JRLogger.getLogger(JetUBindingFault11.class.getName());

  public JetUBindingFault11()
  {
  }

  public JetUBindingFault11(BindingFault inner) {
    setBindingFault(inner);
  }

  /**
   * fault must not be null, because its name is read directly.
   */
  public void setBindingFault(BindingFault fault)
  {
    setName(fault.getName());
  }

  public String getName() {
    return this.name.get();
  }

  public void setName(String name) {
    this.name.set(name);
  }

  @Override
  public String getInstancePrefix()
  {
    return "BindingFault11";
  }

  @Override
  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
