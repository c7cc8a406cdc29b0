/*
 * Model node for one WSDL 1.1 binding operation. It stores the operation's name, the name of the
 * operation it refers to, its soapAction and its style. It holds child nodes for each binding
 * fault, the input and the output. setBindingOperation fills all of this from a javax.wsdl
 * BindingOperation, taking soapAction and style from
 * DefinitionComponentParser.getSoapActionAndStyle. DefinitionComponentParser.getStyles later
 * matches these nodes by getName and reads getSoapAction and getStyle.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Collection;
import java.util.Map;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;

import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;

public class JetUBindingOperation11 extends JetUResourceContainer
{
  public JetString name = new JetString(this, "Name");
  public JetString refOperation = new JetString(this, "RefOperation");
  public JetString soapAction = new JetString(this, "SoapAction");
  public JetString style = new JetString(this, "Style");

  private static JRLogger logger = JRLogger.getLogger(JetUBindingOperation11.class.getName());

  public JetUBindingOperation11()
  {
  }

  public JetUBindingOperation11(BindingOperation inner) {
    setBindingOperation(inner);
  }

  /**
   * A null argument leaves the node unchanged. Children are appended without clearing, so repeated
   * calls duplicate them.
   */
  public void setBindingOperation(BindingOperation bindingOperation) {
    if (bindingOperation != null) {
      setName(bindingOperation.getName());
      if (bindingOperation.getOperation() != null) {
        setRefOperation(bindingOperation.getOperation().getName());
      }
      String[] styleAndSoapAction = DefinitionComponentParser.getSoapActionAndStyle(bindingOperation);
      // When no unknown element carries a soapAction, the helper returns null, and both soapAction
      // and style keep their previous values; the "document" default is not applied here.
      if (styleAndSoapAction != null) {
        setSoapAction(styleAndSoapAction[0]);
        setStyle(styleAndSoapAction[1]);
      }

      // Faults are added first, in the map's value iteration order, followed by the input and then
      // the output, each only if present.
      Map map = bindingOperation.getBindingFaults();
      if (map != null) {
        Collection collection = map.values();
        for (Object objectBindingFault : collection) {
          JetUBindingFault11 bindingFault = new JetUBindingFault11((BindingFault)objectBindingFault);
          add(bindingFault);
        }
      }
      BindingInput bindingInput = bindingOperation.getBindingInput();
      if (bindingInput != null) {
        JetUBindingInput11 uBindingInput = new JetUBindingInput11(bindingInput);
        add(uBindingInput);
      }
      BindingOutput bindingOutput = bindingOperation.getBindingOutput();
      if (bindingOutput != null) {
        JetUBindingOutput11 uBindingOutput = new JetUBindingOutput11(bindingOutput);
        add(uBindingOutput);
      }
    }
  }

  public String getName()
  {
    return this.name.get();
  }

  public void setName(String name) {
    this.name.set(name);
  }

  public String getSoapAction() {
    return this.soapAction.get();
  }

  public void setSoapAction(String soapAction) {
    this.soapAction.set(soapAction);
  }

  public String getStyle() {
    return this.style.get();
  }

  public void setStyle(String style) {
    this.style.set(style);
  }

  public String getRefOperation() {
    return this.refOperation.get();
  }

  public void setRefOperation(String refOperation) {
    this.refOperation.set(refOperation);
  }

  @Override
  public String getInstancePrefix()
  {
    return "BindingOperation11";
  }
}
