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
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * The class represents the uniserse object for the WSDL 1.1 operation fault message reference.
 */
public class JetUPortTypeFaultMessageReference extends JetObject {
  public JetString messageLabel = new JetString(this, "MessageLabel");
  public JetUQName refMessage = new JetUQName(this, "RefMessage");
  public JetUQName elementDecQName = new JetUQName(this, "ElementDecQName");

  private static JRLogger logger = JRLogger.getLogger(JetUPortTypeFaultMessageReference.class.getName());

  /**
   * Creates a <code>JetUPortTypeFaultMessageReference</code>.
   *
   */
  public JetUPortTypeFaultMessageReference() {
  }

  /**
   * Creates a <code>JetUPortTypeFaultMessageReference</code>.
   *
   * @param mulabel the message label.
   * @param ref the reference message qname reference.
   * @param elementDecQName the element decl qname.
   */
  public JetUPortTypeFaultMessageReference(String mulabel, QName ref, QName elementDecQName) {
    this.init(mulabel, ref, elementDecQName);
  }

  /**
   * Initializes the instance with the message label, reference message qname and element decl qname.
   *
   * @param msgLabel    the message label.
   * @param refMsg      the reference message qname.
   * @param elementDecQName    the element decl qname.
   */
  private void init(String msgLabel, QName refMsg, QName elementDecQName) {
    this.setMessageLabel(msgLabel);
    this.setRefMessage(refMsg);
    this.setElementDecQName(elementDecQName);
  }

  /**
   * Returns the message qname the current fault message reference points to.
   *
   * @return the message qname .
   */
  public QName getRefMessage() {
    return this.refMessage.get();
  }

  public void setRefMessage(QName qname) {
    this.refMessage.set(qname);
  }

  /**
   * Returns the element declaration qname the current fault message reference points to.
   *
   * @return the element dec qname.
   */
  public QName getElementDecQName() {
    return this.elementDecQName.get();
  }

  /**
   * Sets the element declaration qname the current fault message reference points to.
   *
   * @param elementDecQName the element dec qname.
   */
  public void setElementDecQName(QName elementDecQName) {
    this.elementDecQName.set(elementDecQName);
  }

  /**
   * Returns the reference metadata information for the fault message.
   *
   * @return MetadataContainer
   * @throws DSException
   */
  public MetadataContainer getRefMetaData() throws DSException {
    // The port type is found by walking up from this node, so this must sit under a JetUPortType;
    // a null parent on the way fails with a NullPointerException.
    JetObject parent = this;
    while (!(parent instanceof JetUPortType)) {
      parent = (JetObject)parent.getParent();
    }
    JetUPortType tempParent = (JetUPortType)parent;

    // The search continues from the port type rather than restarting, so the definitions node must
    // be an ancestor of that port type.
    while (!(parent instanceof JetUDefinitions)) {
      parent = (JetObject)parent.getParent();
    }
    JetUDefinitions defn = (JetUDefinitions) parent;
    // Assumes the direct parent is the operation; any other parent fails the cast.
    JetUOperation oper = (JetUOperation)this.getParent();

    SchemaSOAPInfo soapInfo = new SchemaSOAPInfo();
    soapInfo.setXmlSchemas(defn.getXmlSchemas());
    soapInfo.setOperationQName(oper.getQName());

    // Only the first style found is used; with none, the SOAP info keeps its default style.
    Vector styles = DefinitionComponentParser.getStyles(tempParent, oper);
    if (styles.size() > 0) {
      soapInfo.setStyle(styles.elementAt(0).toString());
    }

    MetadataContainer mc = null;
    // A new model is built on every call and never kept, unlike the non-fault message reference,
    // which caches it as a child.
    ModelCreator modelCreator = ModelCreatorFactory.create(new XMLModelSource(soapInfo));
    modelCreator.setMessage(defn.getMessage(this.getRefMessage()));
    modelCreator.process();
    mc = (MetadataContainer) modelCreator.getMetadataContainer();

    return mc;
  }

  /**
   * Gets the message label.
   *
   * @return String
   */
  public String getMessageLabel() {
    return messageLabel.get();
  }

  /**
   * Sets the message label.
   *
   * @param msgLabel    the message label.
   */
  public void setMessageLabel(String msgLabel) {
    messageLabel.set(msgLabel);
  }

  /**
   * For use with tree view (over stores label strings)
   *
   * @return String
   */
  public String getInstancePrefix() {
    // Fixed prefix used to label instances in the tree view.
    return "FaultMessageReference";
  }

  /**
   * Returns an empty property group list.
   */
  public HashVector getPropertyGroups() {
    return new HashVector(0);
  }
}
