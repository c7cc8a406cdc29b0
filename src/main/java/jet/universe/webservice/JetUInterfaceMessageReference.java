package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceMessageReferenceImpl;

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
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * JetUInterfaceMessageReference contains attribute which  corresponds to WSDL2.0 
 * interface message references component.It describes messages received and send by
 * an interface operation.
 */


public class JetUInterfaceMessageReference extends JetUResourceContainer {
    /**
     * JetString direction
     */
	public JetString direction = new JetString(this,"Direction");
    /**
     * JetString messageContentModel
     */
	public JetString messageContentModel = new JetString(this,"MessageContentModel");
    /**
     * JetString messageLabel
     */
	public JetString messageLabel = new JetString(this,"MessageLabel");
    /**
     * logger
     */
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceMessageReference.class.getName());
	
	public JetUInterfaceMessageReference() {		
	}

	/**
	 * Copies the fields from the given reference right away; a null argument throws
	 * NullPointerException.
	 */
	public JetUInterfaceMessageReference(InterfaceMessageReference interfaceMessageRef) {
		setInterfaceMessageReference(interfaceMessageRef);
	}
	/**
	 * Builds an InterfaceMessageReference from this object.
	 */
	public InterfaceMessageReference getInterfaceMessageReference() {
		InterfaceMessageReferenceImpl InterMessageRefImp = new InterfaceMessageReferenceImpl();
		InterMessageRefImp.setDirection(Direction.getDirection(getDirection()));
		InterMessageRefImp.setMessageContentModel(getMessageContentModel());
		InterMessageRefImp.setMessageLabel(getMessageLabel());
		// The element declaration is kept as a JetUElementDeclaration child rather than as a
		// property, so it is read back from the children.
		InterMessageRefImp.setElementDeclaration(getElementDec());
		return InterMessageRefImp;
	}

	public void setInterfaceMessageReference(InterfaceMessageReference interfaceMessageRef) {
		// Requires a non-null direction, or this throws NullPointerException.
		setDirection(interfaceMessageRef.getDirection().toString());
		setMessageContentModel(interfaceMessageRef.getMessageContentModel());
		setMessageLabel(interfaceMessageRef.getMessageLabel());
		// A null declaration adds no child at all, so getElementDec later returns null.
		setElementDec(interfaceMessageRef.getElementDeclaration());
	}
	
	/**
	 * Returns the messageContentModel.
	 * @return Returns a String
	 */
	public String getMessageContentModel() {
		return messageContentModel.get();
	}

	/**
	 * Sets the messageContentModel.
	 * @param messageContentModel The messageContentModel to set
	 */
	public void setMessageContentModel(String messageContentModel) {
		this.messageContentModel.set(messageContentModel);
	}

	/**
	 * Returns the messageLabel.
	 * @return Returns a String
	 */
	public String getMessageLabel() {		
		return messageLabel.get();
	}

	/**
	 * Sets the messageLabel.
	 * @param messageLabel The messageLabel to set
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
	 * Get ElementDeclaration object of the referred message from the last
	 * JetUElementDeclaration child.
	 * @return 
	 */
	public ElementDeclaration getElementDec() {
		// The last matching child wins; each call to setElementDec appends another child instead
		// of replacing the old one.
		Vector children = getChildren();
		JetUElementDeclaration elementDec = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUElementDeclaration) {
				elementDec = (JetUElementDeclaration)children.get(i);
			}
		}
		if(elementDec == null) {
			return null;
		}
		return elementDec.getElementDeclaration();
	}

	/**
	 * Get MetaData java object which contains the referred message model.
	 * @return
	 * @throws DSException
	 */
	public MetadataContainer getRefMetaData() throws DSException {
		JetObject parent = this;
		// Climbs the parent chain to the enclosing description, which is needed only for its
		// schemas; with no description above, this fails.
		while (!(parent instanceof JetUDescription)) {
			parent = (JetObject)parent.getParent();
		}
		jet.universe.webservice.JetUDescription ujd = (jet.universe.webservice.JetUDescription)parent;
		Description description = ujd.getDescription();
		ElementDeclaration elementDec = getElementDec();
		// With no element declaration, there is no root document to model.
		if (elementDec == null) {
			return null;
		}
		QName rootdocName = elementDec.getName();
		SchemaSOAPInfo soapInfo = new SchemaSOAPInfo();
		soapInfo.setXmlSchemas(description.getXmlSchemas());
		ModelCreator mc = ModelCreatorFactory.create(new XMLModelSource(soapInfo));
		mc.setRootDocs(rootdocName);
		mc.process();
		return mc.getMetadataContainer();
	}
	/**
	 * Set elementDec property.
	 * @param elementDec
	 */
	public void setElementDec(ElementDeclaration elementDec) {
		// Adds a new child each time it is called; earlier declarations stay in place but are
		// hidden by getElementDec.
		if(elementDec != null){
			JetUElementDeclaration jetElement = new JetUElementDeclaration();
			jetElement.setElementDeclaration(elementDec);
			add(jetElement);
		}
		
	}

	/**
	 * @see jet.controls.JetObject#getInstancePrefix()
	 */
	public String getInstancePrefix() {

		return "InterfaceMessageReference";
	}
	/**
	 * @see jet.controls.JetObject#getPropertyGroups()
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
}
