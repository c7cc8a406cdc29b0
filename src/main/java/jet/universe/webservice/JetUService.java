package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.schema.relational.datasource.webservice.EndpointImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ServiceImpl;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * The JetUService jet object is corresponding to WSDL2.0 object
 * which is a description element containing a set of endpoints.
 */
public class JetUService extends JetUResourceContainer {
    /**
     * qName
     */
	public JetUQName qName = new JetUQName(this,"QName");
    /**
     * refInterface is the name of the corresponding interface component
     */
	public JetUQName refInterface = new JetUQName(this,"RefInterface");
    /**
     * logger
     */
	private static JRLogger logger = JRLogger.getLogger(JetUService.class.getName());
	
	public JetUService() {
	}
    /**
     * @param wsdlService 
     */
	public JetUService(Service wsdlService) {
		// Uses the service's local name as the container name; a service with no name throws
		// NullPointerException.
		super(wsdlService.getName().getLocalPart(), "");
		setService(wsdlService);
	}
	
    /**
     * Builds a Service from this object.
     */
	public Service getService() {
		Vector children = getChildren();
		Vector endPointVec = new Vector();
		for (int i = 0; i < children.size(); i++) {
			
			if (children.get(i) instanceof JetUEndPoint) {
				endPointVec.add(((JetUEndPoint) children.get(i)).getEndPoint());
			}
		}
		// The typed array depends on JetUEndPoint.getEndPoint returning EndpointImpl, or toArray
		// throws ArrayStoreException.
		EndpointImpl[] samp = new EndpointImpl[endPointVec.size()];
		endPointVec.toArray(samp);
		ServiceImpl service = new ServiceImpl();
		service.setEndpoints(samp);
		service.setName(getQName());
		service.setInterfaceName(getRefInterface());
		return service;
	}
    /**
     * @param service
     */
	public void setService(Service service) {
		// Each call appends endpoint children without clearing the old ones.
		Endpoint[] endPointArray = service.getEndpoints();
		for (int i = 0; i < endPointArray.length; i++) {
			add(new JetUEndPoint(endPointArray[i]));
		}
		// The service must have a resolved interface, or this throws NullPointerException; only
		// that interface's name is kept.
		setRefInterface(service.getInterface().getName());
		setQName(service.getName());
	
	}

	/**
	 * Returns the related operations of the service.
	 * @return
	 */
	public Vector getRelatedOperations() {
		Vector children = new Vector();
        // Assumes the direct parent is a JetUDescription and that it holds an interface with this
        // name, or a ClassCastException or NullPointerException follows.
        JetUInterface jetInterface = ((JetUDescription) getParent()).getInterface(getRefInterface());
		return jetInterface.getInterfaceOperations();
	}
	/**
	 * Returns the refInterface.
	 * @return Returns a QName
	 */
	public QName getRefInterface() {
		return refInterface.get();
	}

	/**
	 * Sets the refInterface.
	 * @param refInterface The refInterface to set
	 */
	public void setRefInterface(QName refInterface) {
		this.refInterface.set(refInterface);
	}

	/**
	 * Returns the name of the Service.
	 * @return
	 */
	public QName getQName() {		
		return qName.get();
	}

	/**
	 * Sets the name of this Service.
	 * @param qName
	 */
	public void setQName(QName qName) {
		this.qName.set(qName);
	}

    /**
     * @see jet.controls.JetObject#getInstancePrefix()
     */
	public String getInstancePrefix() {

		return "Service";
	}

   
    /**
	 * @see jet.controls.JetObject#getPropertyGroups()
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
}
