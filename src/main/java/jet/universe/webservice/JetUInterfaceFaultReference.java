package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultReferenceImpl;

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
import jet.util.HashVector;

/**
 * The JetUInterfaceFaultReference jet object correspond to WSDL2.0 model
 * which corresponds to wsdl interface fault reference component.
 */
public class JetUInterfaceFaultReference extends JetObject {
    /**
     * dirction property
     */
	public JetString direction = new JetString(this,"Direction");
    /**
     * fRef property
     */
	public JetUQName fRef = new JetUQName(this,"fRef");
    /**
     * messageLabel property
     */
	public JetString messageLabel = new JetString(this,"MessageLabel");
    /**
     * logger 
     */
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceFaultReference.class.getName());
	
	public JetUInterfaceFaultReference() {	    
	}

	/**
	 * Copies the fields from the given reference right away; a null argument throws
	 * NullPointerException.
	 */
	public JetUInterfaceFaultReference(InterfaceFaultReference interfaceFaultRef) {		
		setInterfaceFaultReference(interfaceFaultRef);
	}
    /**
     * Builds an InterfaceFaultReference from this object.
     * return InterfaceFaultReference
     */
	public InterfaceFaultReference getInterfaceFaultReference() {
		InterfaceFaultReferenceImpl interfaceFaultRefImp = new InterfaceFaultReferenceImpl();
		// The direction is kept as a string and turned back into a Direction here, so the stored
		// text must be one that Direction.getDirection accepts.
		interfaceFaultRefImp.setDirection(Direction.getDirection(getDirection()));
		interfaceFaultRefImp.setInterfaceFaultName(getFRef());
		interfaceFaultRefImp.setMessageLabel(getMessageLabel());
		return interfaceFaultRefImp;
	}

	public void setInterfaceFaultReference(InterfaceFaultReference interfaceFaultRef) {
		// Requires a non-null direction and a non-null referenced fault; either one missing throws
		// NullPointerException.
		setDirection(interfaceFaultRef.getDirection().toString());
		setMessageLabel(interfaceFaultRef.getMessageLabel());
		// Only the name of the referenced fault is kept, not the fault itself; getRefMetaData
		// looks it up again by that name.
		setFRef(interfaceFaultRef.getInterfaceFault().getName());
	}
	
    /**
     * @return 
     */
	public QName getFRef() {
		return fRef.get();
	}
    /**
     * @param fRef
     */
	public void setFRef(QName fRef) {
		this.fRef.set(fRef);
	}

	/**
	 * Returns the messageLabel.
	 * @return
	 */
	public String getMessageLabel() {		
		return messageLabel.get();
	}

	/**
	 * Sets the messageLabel.
	 */
	public void setMessageLabel(String messageLabel) {
		this.messageLabel.set(messageLabel);
	}

	/**
	 * Returns the direction.
	 * @return Returns a String
	 */
	public String getDirection() {
		return direction.get();
	}

	/**
	 * Sets the direction.
	 * @param direction The direction to set
	 */
	public void setDirection(String direction) {
		
		this.direction.set(direction);
	}
    /**
     * @see jet.controls.JetObject#getInstancePrefix()
     */
	public String getInstancePrefix() {

		return "InterfaceFaultReference";
	}
    
	/**
	 * Get the element declaration of the referenced interface fault and wrap
	 * its model as a MetadataContainer object.
	 * @return
	 * @throws DSException
	 */
	public MetadataContainer getRefMetaData() throws DSException {
		// Climbs the parent chain until it reaches a JetUDescription; if none is found, getParent
		// ends up null and the cast or loop fails.
		JetObject parent = this;
		JetObject parent1= null;
		// parent1 ends as the child of the description, i.e. the interface
		while (!(parent instanceof JetUDescription)) {
			parent1 = parent;
			parent = (JetObject)parent1.getParent();
		}
		Description description = ((JetUDescription)parent).getDescription();
		// The fault is looked up in the interface by the stored fRef name; if no fault has that
		// name, this throws NullPointerException.
		ElementDeclaration elementDec = description.getInterface(((JetUInterface)parent1).getQName())
				.getFromAllInterfaceFaults(fRef.get()).getElementDeclaration();
		// A fault that has no element declaration has no model to build, so null is returned.
		if (elementDec == null) {
			return null;
		}
		QName rootdocName = elementDec.getName();
		SchemaSOAPInfo soapInfo = new SchemaSOAPInfo();
		soapInfo.setXmlSchemas(description.getXmlSchemas());
		// The model is built from every schema in the description, with the fault's element used
		// as the root document.
		ModelCreator mc = ModelCreatorFactory.create(new XMLModelSource(soapInfo));
		mc.setRootDocs(rootdocName);
		mc.process();
		return mc.getMetadataContainer();
	}
	
	
	/** 
	 * @see jet.controls.JetObject#getPropertyGroups()
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
}
