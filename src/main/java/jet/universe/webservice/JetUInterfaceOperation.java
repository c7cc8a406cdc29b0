/*
 * Mirrors a WSDL 2.0 interface operation as a container node. setInterfaceOperation turns the
 * operation's fault and message references into JetUInterfaceFaultReference and
 * JetUInterfaceMessageReference children, and copies the name, message exchange pattern and style
 * URIs into properties. getInterfaceOperation goes the other way and builds a new
 * InterfaceOperationImpl from those children and properties. The references live only as children,
 * so both directions read or write them through the child list. URIs are stored as strings and
 * parsed again on each read.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceMessageReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceOperationImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * JetUInterfaceOperation is one of jet WSDL2.0 model which corresponds
 * to Wsdl interface operation component which describes inputs and outputs
 * by referring to interface messages reference that present the previous
 * declared namespace.
 */
public class JetUInterfaceOperation extends JetUResourceContainer {
    /**
     * name of the interface operation
     */
	public JetUQName qName = new JetUQName(this,"QName");
    /** 
     * message exchange pattern URI
     */
	public JetString messageExchangePatternURI = new JetString(this,"MessageExchangePatternURI");
    /**
     * possibly empty list of URIs that identify the interface operation style
     */
	public JetVector styleURIs = new JetVector(this,"StyleURIs");
    /**
     * logger
     */
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceOperation.class.getName());
	
	public JetUInterfaceOperation() {	    
	}

	/**
	 * Fills the children and properties from the given operation; a null argument fails with
	 * NullPointerException inside setInterfaceOperation.
	 */
	public JetUInterfaceOperation(InterfaceOperation interfaceOperation) {
		setInterfaceOperation(interfaceOperation);
	}

    /** 
     * @return InterfaceOperation
     */
	public InterfaceOperation getInterfaceOperation() {
		// A single pass over the children converts each reference child to its WSDL object and
		// ignores any other child type, keeping child order within each kind.
		Vector children = getChildren();
		Vector interfaceFaultVec = new Vector();
		Vector interfaceMessageVec = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUInterfaceFaultReference) {
				interfaceFaultVec.add(((JetUInterfaceFaultReference) children.get(i)).getInterfaceFaultReference());
			}
			if (children.get(i) instanceof JetUInterfaceMessageReference) {
				interfaceMessageVec.add(((JetUInterfaceMessageReference) children.get(i)).getInterfaceMessageReference());
			}
		}
		// The arrays are typed as the Impl classes, which holds because the child getters build
		// InterfaceFaultReferenceImpl and InterfaceMessageReferenceImpl instances; any other
		// element type would make toArray throw ArrayStoreException.
		InterfaceFaultReferenceImpl[] interfaceFaultRefImp = new InterfaceFaultReferenceImpl[interfaceFaultVec.size()];
		interfaceFaultVec.toArray(interfaceFaultRefImp);
		InterfaceMessageReferenceImpl[] interfaceMessageRefImp = new InterfaceMessageReferenceImpl[interfaceMessageVec.size()];
		interfaceMessageVec.toArray(interfaceMessageRefImp);
		InterfaceOperationImpl interfaceOp = new InterfaceOperationImpl();
		interfaceOp.setInterfaceFaultReferences(interfaceFaultRefImp);
		interfaceOp.setInterfaceMessageReferences(interfaceMessageRefImp);
		interfaceOp.setName(getQName());
		interfaceOp.setStyle(getStyleUris());
		interfaceOp.setMessageExchangePattern(getMessageExchangePatternURI());
		return interfaceOp;
	}
    
    /**
     * @param InterfaceOperation
     */
	public void setInterfaceOperation(InterfaceOperation InterfaceOperation) {
		// Children are appended rather than replaced, so calling this on an already filled object
		// adds a second set of references; style URIs are appended in the same way.
		InterfaceFaultReference [] interfaceFaultrefs = InterfaceOperation.getInterfaceFaultReferences();
		for(int i = 0;i<interfaceFaultrefs.length; i ++) {
			add(new JetUInterfaceFaultReference(interfaceFaultrefs[i]));
		}
		
		InterfaceMessageReference [] interfacMessagerefs = InterfaceOperation.getInterfaceMessageReferences();
		for(int i=0; i<interfacMessagerefs.length; i++) {
			add(new JetUInterfaceMessageReference(interfacMessagerefs[i]));
		}
		setMessageExchangePatternURI(InterfaceOperation.getMessageExchangePattern());
		setQName(InterfaceOperation.getName());
		setStyleURIs(InterfaceOperation.getStyle());

	}

	/**
	 * Returns the name of the interface operation.
	 * @return
	 */
	public QName getQName() {		
		return qName.get();
	}

	/**
	 * Sets the name of this interface operation.
	 * @param qName
	 */
	public void setQName(QName qName) {
		this.qName.set(qName);
	}
    
	/**
	 * Returns the messageExchangePatternURI.
	 * @return Returns a URI
	 */
	public URI getMessageExchangePatternURI() {
		URI messageExchangePatternURI = null;
		try {
			// A stored string that does not parse is logged at debug level and gives null instead
			// of an exception.
			messageExchangePatternURI = new URI(this.messageExchangePatternURI.get());
		} catch(URISyntaxException e) {
            logger.debug("Create uri error."+e);
		}
		return messageExchangePatternURI;
	}

	/**
	 * Sets the messageExchangePatternURI.
	 * @param messageExchangePatternURI The messageExchangePatternURI to set
	 */
	public void setMessageExchangePatternURI(URI messageExchangePatternURI) {
		// Kept as text; a null URI throws NullPointerException here.
		this.messageExchangePatternURI.set(messageExchangePatternURI.toString());
	}

	/**
	 * Returns the styleUris.
	 * @return Returns a URI[]
	 */
	public URI[] getStyleUris() {

		URI sUri = null;
		Vector styleUrisVector = new Vector();

		// The result has one slot per stored string, in stored order; for example, two stored
		// style strings give a two-element array.
		String[] styleUrisStr = styleURIs.toStringArray();
		
		for (int i = 0, n = styleUrisStr.length; i < n; i++) {
			try {
				sUri = new URI(styleUrisStr[i]);
			} catch (URISyntaxException e) {
                logger.debug("Create URI error.\n"+e);
			}
			styleUrisVector.add(sUri);
		}
		
		URI[] styleUris = new URI[styleUrisStr.length];
		styleUrisVector.toArray(styleUris);
		return styleUris;
	}

	/**
	 * set styleUris property
	 * @param styleUris
	 */
    public void setStyleURIs(URI[] styleUris) {
	    // Adds each URI's text to whatever list is already stored; a null array or null element
	    // throws NullPointerException.
	    for(int i =0; i<styleUris.length; i++){
	    	this.styleURIs.add(styleUris[i].toString());
	    }
	}
    /**
     * @see jet.controls.JetObject#getInstancePrefix()
     */
	public String getInstancePrefix() {

		return "InterfaceOperation";
	}

	/**
	 * get all interface fault reference objects
	 */
	public Vector getAllInterfaceFaultRefs(){
		// Returns a new Vector of the fault reference children in child order, empty when there
		// are none; adding to or removing from it leaves the children unchanged.
		Vector interfaceFaultVector = new Vector();
        Vector children = getChildren();
		for(int i=0; i<children.size(); i++){
			if(children.get(i) instanceof JetUInterfaceFaultReference){
				interfaceFaultVector.add((JetUInterfaceFaultReference) children.get(i));
			}
		}
		return interfaceFaultVector;	
	}
	/**
	 * get all interface message refrence object
	 */
	public Vector getAllInterfaceMessageRefs(){
		// Uses the same filtering as getAllInterfaceFaultRefs, here for message reference
		// children.
		Vector interfaceMessageVector = new Vector();
		Vector children = getChildren();
		for(int i=0; i<children.size(); i++){
			if(children.get(i) instanceof JetUInterfaceMessageReference){
				interfaceMessageVector.add((JetUInterfaceMessageReference) children.get(i));
			}
		}
		return interfaceMessageVector;
	}

    /**
	 * @see jet.controls.JetObject#getPropertyGroups()
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
}
