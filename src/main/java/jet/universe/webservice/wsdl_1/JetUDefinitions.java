/*
 * Builds and queries an in-memory model of a WSDL 1.1 definition. The Definition constructor
 * copies the target namespace and the schema strings that DefinitionComponentParser pulls out. It
 * then adds one child for each service, binding, port type and message, in that order. The plural
 * getters and the QName lookups both walk the child list and pick children by their runtime class,
 * so the child list is the only record of what kind each child is. Schema strings are kept as a
 * property and parsed into XmlSchema objects either when they are set or lazily on the first
 * getXmlSchemas call, with the intrinsic schema placed in front.
 */
package jet.universe.webservice.wsdl_1;

import com.mirevo.dataservice.util.IntrinsicXmlSchema;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;

/**
 * <p>Root object of wsdl model.</p>
 */
public class JetUDefinitions extends JetUResourceContainer {
    /**
     * Raw schema source strings. parsedSchemas is derived from the strings passed to setXmlschemas
     * or, while it is still null, from these.
     */
    public JetVector xmlschemas = new JetVector(this, "XMLSchemas");
    public JetString fTargetNamespace = new JetString(this, "TargetNamespace");
    /**
     * Parsed form of the schemas, one slot longer than the string list. It stays null until
     * setXmlschemas or getXmlSchemas has run.
     */
    private XmlSchema[] parsedSchemas;
    private static JRLogger logger = JRLogger.getLogger(JetUDefinitions.class.getName());

    public JetUDefinitions() {
    }

    public JetUDefinitions(Definition definition) {
        populate(definition);
    }

    /**
     * A null definition does nothing and leaves an empty model. Null service, binding, port type
     * or message maps are skipped, so any subset of them may be present.
     */
    private void populate(Definition definition) {
        if (definition == null) {
            return;
        }
        this.setFTargetNamespace(definition.getTargetNamespace());

        // A failure to extract schemas is only logged, so the services, bindings, port types and
        // messages below are still loaded without schemas.
        try {
            this.setXmlschemas(DefinitionComponentParser.getStrXmlschemas(definition));
        } catch (DSException e) {
            if(logger.isErrorEnabled()) {
                logger.error("", e);
             }
        }

        Map map = definition.getServices();
        if (map != null) {
            for (Iterator iter = map.values().iterator();
                 iter.hasNext();) {
                this.add(new JetUService11((Service) iter.next()));
            }
        }
        map = definition.getBindings();
        if (map != null) {
            for (Iterator iter = map.values().iterator();
                 iter.hasNext();) {
                this.add(new JetUBinding11((Binding) iter.next()));
            }
        }
        map = definition.getPortTypes();
        if (map != null) {
            for (Iterator iter = map.values().iterator();
                 iter.hasNext();) {
                this.add(new JetUPortType((PortType) iter.next()));
            }
        }
        map = definition.getMessages();
        if (map != null) {
            for (Iterator iter = map.values().iterator();
                 iter.hasNext();) {
                this.add(new JetUMessage((Message) iter.next()));
            }
        }
    }

    /**
     * Collects the service children in the order they were added. It returns an empty Vector,
     * never null.
     */
    public Vector getServices() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUService11) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }

    /**
     * A linear scan that returns the first service whose QName equals the argument, or null for a
     * null name or no match. getPortType, getMessage and getBinding below follow the same pattern
     * for their own child kinds.
     */
    public JetUService11 getService(QName qName) {
        if (qName == null) {
            return null;
        }
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUService11) {
                JetUService11 service = (JetUService11) chd;
                if (qName.equals(service.getQName())) {
                    return service;
                }
            }
        }
        return null;
    }

    public Vector getPortTypes() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUPortType) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }

    public JetUPortType getPortType(QName qName) {
        if (qName == null) {
            return null;
        }
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUPortType) {
                JetUPortType attachedObj = (JetUPortType) chd;
                if (qName.equals(attachedObj.getQName())) {
                    return attachedObj;
                }
            }
        }
        return null;
    }

    public Vector getMessages() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUMessage) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }

    public JetUMessage getMessage(QName qName) {
        if (qName == null) {
            return null;
        }
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUMessage) {
                JetUMessage attachedObj = (JetUMessage) chd;
                if (qName.equals(attachedObj.getQName())) {
                    return attachedObj;
                }
            }
        }
        return null;
    }

    public Vector getBindings() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUBinding11) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }

    public JetUBinding11 getBinding(QName qName) {
        if (qName == null) {
            return null;
        }
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUBinding11) {
                JetUBinding11 attachedObj = (JetUBinding11) chd;
                if (qName.equals(attachedObj.getQName())) {
                    return attachedObj;
                }
            }
        }
        return null;
    }

    /**
     * Copies the result of toStringArray element by element into a new array of the same length.
     */
    public String[] getStrXmlschemas() {
        String[] tmp = xmlschemas.toStringArray();
        String[] rtn = new String[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            rtn[i] = tmp[i];
        }
        return rtn;
    }

    /**
     * A null array is ignored. Otherwise the strings are appended to the stored ones, and the
     * given strings are parsed at once, replacing parsedSchemas.
     */
    public void setXmlschemas(String[] xmlschemas) {
        if (xmlschemas == null) {
            return;
        }
        for (int i = 0; i < xmlschemas.length; i++) {
            this.xmlschemas.add(xmlschemas[i]);
        }
        this.loadXmlSchemas(xmlschemas);
    }

    public String getInstancePrefix() {
        return "WebServiceDefinitions";
    }

    /**
     * Builds a new URI from the stored namespace on each call. A string that is not valid URI
     * syntax is logged at debug level and yields null.
     */
    public java.net.URI getFTargetNamespace() {
        java.net.URI uri = null;
        try {
            uri = new java.net.URI(fTargetNamespace.get());
        }
        catch (URISyntaxException ex) {
            logger.debug("New URI with " + fTargetNamespace.get() + " error.");

        }
        return uri;
    }

    public void setFTargetNamespace(String fTargetNamespace) {
        this.fTargetNamespace.set(fTargetNamespace);
    }

    /**
     * No property groups are exposed for this node; the result is an empty HashVector.
     */
    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }

    /**
     * Parses the stored strings only when no parse has happened on this instance yet. Later calls
     * return that same array.
     */
    public XmlSchema[] getXmlSchemas() {
        if(parsedSchemas == null) {
            this.loadXmlSchemas(this.getStrXmlschemas());
        }
        return parsedSchemas;
    }

    // index 0 holds the intrinsic schema, the parsed schemas follow
    private void loadXmlSchemas(String[] xmls) {
        // Example: two schema strings give an array of length 3, with the parsed schemas in slots
        // 1 and 2 in input order.
        XmlSchema[] sems = new XmlSchema[xmls.length + 1];

        // All strings are read into one shared collection.
        XmlSchemaCollection schemaCol = new XmlSchemaCollection();
        for (int index = 0; index < xmls.length; index++) {
            // getBytes encodes each string with the platform default charset before the parser
            // reads it back as a stream.
            InputStream is = new ByteArrayInputStream(xmls[index].getBytes());
            StreamSource ss = new StreamSource(is);
            XmlSchema sem = schemaCol.read(ss, null);
            sems[index + 1] = sem;
        }

        sems[0] = IntrinsicXmlSchema.getIntrinsicXmlSchema();
        // Assigned only after every string has been parsed, so a read that throws leaves the
        // previous parsedSchemas in place.
        parsedSchemas = sems;
    }
}
