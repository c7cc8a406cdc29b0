/*
 * Leaf model node that keeps only the name of a WSDL 1.1 binding input. The method named
 * setBindingFault copies that name from a javax.wsdl BindingInput, and the node reports no
 * property groups.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.BindingInput;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingInput11 extends JetObject
{
  public JetString name = new JetString(this, "Name");

  private static JRLogger logger = JRLogger.getLogger(JetUBindingInput11.class.getName());

  public JetUBindingInput11()
  {
  }

  public JetUBindingInput11(BindingInput inner) {
    setBindingFault(inner);
  }

  /**
   * Takes a BindingInput despite its name, which must not be null.
   */
  public void setBindingFault(BindingInput fault)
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
    return "BindingInput";
  }

  @Override
  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
