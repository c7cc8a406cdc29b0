/*
 * Holds one WSDL 1.1 operation message reference as a message label plus the qualified names of
 * the referenced message and element declaration. Each value lives in a property field owned by
 * this object, and the accessors read and write through those fields. getRefMetaData turns the
 * referenced message into a metadata container. It climbs to the enclosing port type and
 * definitions, then fills a SchemaSOAPInfo with the definitions' schemas, the parent operation's
 * qualified name and the first style found for that port type and operation. It runs a model
 * creator on the message and stores the result as a child, so later calls reuse it.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * The class represents the uniserse object for the WSDL 1.1 operation message reference.
 */
public class JetUPortTypeMessageReference extends JetUResourceContainer {

  /**
   * Each property is created with this object as owner and a property name, and every getter and
   * setter below goes through these fields.
   */
  public JetString messageLabel = new JetString(this, "MessageLabel");
  public JetUQName refMessage = new JetUQName(this, "RefMessage");
  public JetUQName elementDecQName = new JetUQName(this, "ElementDecQName");

  private static JRLogger logger = JRLogger.getLogger(JetUPortTypeMessageReference.class.getName());

  public JetUPortTypeMessageReference() {
  }

  /**
   * Delegates to init, which sets the label, then the message reference, then the element
   * declaration.
   */
  public JetUPortTypeMessageReference(String mulabel, QName ref, QName elementDecQName) {
    this.init(mulabel, ref, elementDecQName);
  }

  private void init(String msgLabel, QName refMsg, QName elementDecQName) {
    this.setMessageLabel(msgLabel);
    this.setRefMessage(refMsg);
    this.setElementDecQName(elementDecQName);
  }

  public QName getRefMessage() {
    return this.refMessage.get();
  }

  public void setRefMessage(QName q) {
    refMessage.set(q);
  }

  public QName getElementDecQName() {
    return this.elementDecQName.get();
  }

  public void setElementDecQName(QName qname) {
    elementDecQName.set(qname);
  }

  /**
   * Requires that the direct parent is a JetUOperation and that a JetUPortType and a
   * JetUDefinitions sit among the ancestors, because the walks below stop only on those types.
   */
  public MetadataContainer getRefMetaData() throws DSException {
    // reuse a metadata container that was already created and added as a child
    Vector children = this.getChildren();
    int chSize = children.size();
    for (int i = 0; i < chSize; i++) {
      JetObject obj = (JetObject) children.elementAt(i);
      if (obj instanceof MetadataContainerImpl) {
        return (MetadataContainerImpl) obj;
      }
    }
    JetObject parent = this;
    while (!(parent instanceof JetUPortType)) {
      parent = (JetObject) parent.getParent();
    }
    JetUPortType tempParent = (JetUPortType) parent;
    // The second walk continues from the port type, not from this object, so the definitions must
    // be above the port type in the tree.
    while (!(parent instanceof JetUDefinitions)) {
      parent = (JetObject) parent.getParent();
    }
    JetUDefinitions defn = (JetUDefinitions) parent;
    JetUOperation oper = (JetUOperation) this.getParent();

    SchemaSOAPInfo soapInfo = new SchemaSOAPInfo();
    soapInfo.setXmlSchemas(defn.getXmlSchemas());
    soapInfo.setOperationQName(oper.getQName());
    Vector styles = DefinitionComponentParser.getStyles(tempParent, oper);
    // With no style found, the SOAP info is left without an explicit style.
    if (styles.size() > 0) {
      soapInfo.setStyle(styles.elementAt(0).toString());
    }

    MetadataContainerImpl mc = null;
    ModelCreator modelCreator = ModelCreatorFactory.create(new XMLModelSource(soapInfo));
    // The message is looked up in the definitions by the stored reference name.
    modelCreator.setMessage(defn.getMessage(this.getRefMessage()));
    modelCreator.process();
    mc = (MetadataContainerImpl) modelCreator.getMetadataContainer();
    // Storing the container as a child is what lets the scan at the start of this method return it
    // on later calls; without it, every call would rebuild the model.
    this.add(mc);
    return mc;
  }

  public String getMessageLabel() {
    return messageLabel.get();
  }

  public void setMessageLabel(String msgLabel) {
    messageLabel.set(msgLabel);
  }

  public String getInstancePrefix() {
    return "PortTypeMessageReference";
  }

  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
