/*
 * Model node for a WSDL 1.1 binding. It stores the binding's QName, the QName of the port type it
 * references, and its style. It holds one JetUBindingOperation11 child per binding operation.
 * setBinding fills all of this from a javax.wsdl Binding. getPortType resolves the reference
 * through the parent, so the node must sit under a JetUDefinitions.
 */
package jet.universe.webservice.wsdl_1;

import java.util.List;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUBinding11 extends JetUResourceContainer
{
  public JetUQName qName = new JetUQName(this, "QName");
  public JetUQName refPortType = new JetUQName(this, "RefPortType");
  public JetString style = new JetString(this, "Style");
  /**
   * These values match the styles DefinitionComponentParser returns.
   */
  public static final String STYLE_RPC = "rpc";
  public static final String STYLE_DOCUMENT = "document";
  private static JRLogger logger = JRLogger.getLogger(JetUBinding11.class.getName());

  public JetUBinding11()
  {
  }

  public JetUBinding11(Binding inner)
  {
    setBinding(inner);
  }

  /**
   * Looks up the port type in the parent definitions by the stored reference QName; the cast in
   * getDefinitions fails if the parent is not a JetUDefinitions.
   */
  public JetUPortType getPortType() {
    return getDefinitions().getPortType(getRefPortType());
  }
  private JetUDefinitions getDefinitions() {
    return (JetUDefinitions)getParent();
  }
  /**
   * The binding must have a port type, because its QName is read directly. Children are appended
   * without clearing, so a second call on the same node duplicates the operations. Style comes
   * from getBindingStyle, so it defaults to "document".
   */
  public void setBinding(Binding binding) {
    setQName(binding.getQName());
    setRefPortType(binding.getPortType().getQName());
    setStyle(DefinitionComponentParser.getBindingStyle(binding));
    List bindingOperations = binding.getBindingOperations();
    if (bindingOperations.size() > 0)
      for (Object objectBindingOperation11 : bindingOperations) {
        add(new JetUBindingOperation11((BindingOperation)objectBindingOperation11));
      }
  }

  /**
   * Returns a new Vector on each call, holding only the binding-operation children in child order.
   * It is empty when there are no children.
   */
  public Vector getBindingOperations() {
    Vector resRef = new Vector();
    Vector children = getChildren();
    if (children != null)
      for (int i = 0; i < children.size(); ++i) {
        JetObject obj = (JetObject)children.elementAt(i);
        if (obj instanceof JetUBindingOperation11)
          resRef.add(obj);
      }
    return resRef;
  }

  public QName getQName() {
    return this.qName.get();
  }

  public void setQName(QName qName) {
    this.qName.set(qName);
  }

  public String getStyle() {
    return this.style.get();
  }

  public void setStyle(String style) {
    this.style.set(style);
  }

  @Override
  public String getInstancePrefix()
  {
    return "WSDL1Binding";
  }

  @Override
  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }

  public QName getRefPortType() {
    return this.refPortType.get();
  }

  public void setRefPortType(QName refPortType) {
    this.refPortType.set(refPortType);
  }
}
