package jet.universe.webservice.wsdl_1;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * The class represents the uniserse object for the WSDL 1.1 service.
 */
public class JetUService11 extends JetUResourceContainer {
  public JetUQName qName = new JetUQName(this, "QName");

  private static JRLogger logger = JRLogger.getLogger(JetUService11.class.getName());

  /**
   * Creates a <code>JetUService11</code>.
   */
  public JetUService11() {
    super();
  }

  /**
   * Creates a <code>JetUService11</code>.
   *
   * @param def the WSDL service.
   */
  public JetUService11(Service def) {
    // The local part of the service qname becomes this container's name; a null qname throws here.
    super(def.getQName().getLocalPart(), "");

    this.setService(def);
  }

  public void setService(Service service) {
    this.setQName(service.getQName());

    // A null port map leaves the service with no port children.
    Map ports = service.getPorts();
    if (ports != null) {
      Iterator portIter = ports.values().iterator();
      JetUPort juPort = null;
      while (portIter.hasNext()) {
        // Each port is given the service qname as well as its WSDL port.
        juPort = new JetUPort((Port) portIter.next(), service.getQName());
        this.add(juPort);
      }
    }
  }

  /**
   * Returns the port type this service has included in its definition.
   *
   * @return the port type defined in this service.
   */
  public Vector getRelatedPortTypes() {
    return getRelatedPortTypes(false);
  }

  /**
   * Returns the port type this service has included in its definition.
   *
   * @return the port type defined in this service.
   */
  public Vector getRelatedPortTypes(boolean soap11Only) {
    // Collects the distinct port types reached through each port's binding; the result order
    // follows the HashSet, not port order.
    Vector portTypes = new Vector();

    Vector allPorts = new Vector();
    if (soap11Only) {
      allPorts = this.getSoapPorts();
    } else {
      allPorts = this.getPorts();
    }

    JetUBinding11 binding = null;
    QName bindName = null;
    JetUPort port = null;
    JetUPortType portType = null;
    // Assumes the parent is the definitions node, or the cast fails.
    JetUDefinitions definitions = (JetUDefinitions) this.getParent();

    //retrieve all ports
    //get their bindings and from that the port types
    Vector portTypeNames = new Vector();
    for (int index = 0, size = allPorts.size(); index < size; index++) {
      JetObject tempObj = (JetObject) allPorts.elementAt(index);
      QName newPortType = null;
      if (tempObj instanceof JetUPort) {
        port = (JetUPort) tempObj;
        bindName = port.getRefBinding();
        // A port whose binding is not found, or whose binding has no port type, adds nothing.
        binding = definitions.getBinding(bindName);
        // newPortType is always null here, so the last test is always true and duplicates are
        // removed below instead.
        if ((binding != null) && (binding.getRefPortType() != null) && (!binding.getRefPortType().equals(newPortType))) {
          portTypeNames.add(binding.getRefPortType());
        }
      }
    }

    //remove duplicates
    Set portTypesFound = new HashSet();
    for (int ind = 0, size = portTypeNames.size(); ind < size; ind++) {
      portTypesFound.add(portTypeNames.elementAt(ind));
    }

    //for each portType found, add to portTypes
    Iterator iter = portTypesFound.iterator();
    while (iter.hasNext()) {
      // A port type name not found in the definitions adds a null entry.
      portType = definitions.getPortType((QName) iter.next());
      portTypes.add(portType);
    }
    return portTypes;
  }

  /*Returns all the port elements in the service. @return all the port elements in the service. */
  public Vector getPorts() {
    Vector ports = new Vector();
    Vector children = this.getChildren();
    int size = children.size();
    JetObject tempChild = null;
    for (int id = 0; id < size; id++) {
      tempChild = (JetObject) children.elementAt(id);
      if (tempChild instanceof JetUPort) {
        ports.addElement(tempChild);
      }
    }
    return ports;
  }

  /**
   * Returns the port with the name.
   *
   * @param portName the wsdl port name.
   * @return the port with the name.
   */
  public JetUPort getPort(String portName) {
    // A null name matches no port.
    if (portName == null) {
      return null;
    }
    JetUPort port = null;
    Vector children = this.getChildren();
    for (int id = 0, size = children.size(); id < size; id++) {
      JetObject tempChild = (JetObject) children.elementAt(id);
      if (tempChild instanceof JetUPort) {
        port = (JetUPort) tempChild;
        // Returns the first port with the name; later ports with the same name are never reached.
        if (portName.equals(port.getName())) {
          return port;
        }
      }
    }
    return null;
  }

  /**
   * Returns all the port elements with SOAP extensibility elements.
   *
   * @return all the port elements with SOAP extensibility elements.
   */
  public Vector getSoapPorts() {
    Vector ports = new Vector();
    Vector children = this.getChildren();
    for (int id = 0, size = children.size(); id < size; id++) {
      JetObject tempChild = (JetObject) children.elementAt(id);
      JetUPort tp = null;
      if (tempChild instanceof JetUPort) {
        tp = (JetUPort) tempChild;
        // Only ports flagged as SOAP are kept.
        if (tp.getIsSoap()) {
          ports.addElement(tempChild);
        }
      }
    }
    return ports;
  }

  /**
   * Returns the name.
   *
   * @return the name.
   */
  public QName getQName() {
    return qName.get();
  }

  /**
   * Sets the name.
   *
   * @param qname the name.
   */
  public void setQName(QName qname) {
    qName.set(qname);
  }

  public String getInstancePrefix() {
    return "WSDL1Service";
  }

  /**
   * Returns an empty property group list.
   */
  public HashVector getPropertyGroups() {
    HashVector groups = new HashVector(0);
    return groups;
  }
}
