/*
 * Leaf model node that keeps only the name of a WSDL 1.1 binding output. The method named
 * setBindingFault copies that name from a javax.wsdl BindingOutput, and the node reports no
 * property groups.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.BindingOutput;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingOutput11 extends JetObject
{
  public JetString name = new JetString(this, "Name");

  private static JRLogger logger = JRLogger.getLogger(JetUBindingOutput11.class.getName());

  public JetUBindingOutput11()
  {
  }

  public JetUBindingOutput11(BindingOutput inner) {
    setBindingFault(inner);
  }

  /**
   * Takes a BindingOutput despite its name, which must not be null.
   */
  public void setBindingFault(BindingOutput fault)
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
    return "BindingOutput";
  }

  @Override
  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
