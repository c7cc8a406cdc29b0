package jet.dataengine.api.datasource.xml;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * This class is a subclass of SOAPInfo. It has all needed
 * items for processing the SOAP information of an instance.
 */
public class InstanceSOAPInfo extends SOAPInfo
{
 //Instance URI information
    // QName of service.
    private QName serviceQName;
    
    // One QName bind one EndPoint.
    private Vector endPoint;
    
    // QName of binding style
    private Vector bindingStyles= new Vector();
    
    // One QName bind a URI for bindingStyle.
    private Vector bindingURIs;
    // the URI can be null if the value is the default value.
    private Vector soapActionURIs = new Vector();
    
    // QName of WSDL interface
    private QName interfaceOperationQName;
    

    /**
     * Creates an InstanceSOAPInfo.
     *
     * @param serviceQName QName of service.
     * @param interfaceOperationQName QName of WSDL interface
     * @param endPoint One QName bind one EndPoint.
     * @param bindingURIs name space of instance URI.
     */
    public InstanceSOAPInfo(QName serviceQName, QName interfaceOperationQName, 
            Vector endPoint, Vector bindingURIs)
    {
        // The vectors are stored as given, not copied, so later changes by the caller show through
        // the getters.
        this.serviceQName = serviceQName;
        this.interfaceOperationQName=interfaceOperationQName;
        this.bindingURIs = bindingURIs;
        this.endPoint=endPoint;
    }
    /**
     * Creates an InstanceSOAPInfo.
     *
     * @param serviceQName QName of service.
     * @param interfaceOperationQName QName of WSDL interface
     * @param endPoint One QName bind one EndPoint.
     * @param bindingURIs bind QName to name space of instance URI.
     * @param bindingStyles bind QName to binding style of HTTP GET/POST,or SOAP
     */
    public InstanceSOAPInfo(QName serviceQName, QName interfaceOperationQName, 
            Vector endPoint, Vector bindingURIs, Vector bindingStyles)
    {
        // Delegates first, so bindingStyles replaces the empty default Vector; passing null here
        // leaves the field null rather than empty.
        this(serviceQName, interfaceOperationQName, endPoint, bindingURIs);
        this.bindingStyles= bindingStyles;
    }

    /**
     * Creates an InstanceSOAPInfo.
     *
     * @param serviceQName QName of service.
     * @param interfaceOperationQName QName of WSDL interface
     * @param endPoint One QName bind one EndPoint.
     * @param bindingURIs bind QName to name space of instance URI.
     * @param bindingStyles bind QName to binding style of HTTP GET/POST,or SOAP
     * @param soapActionURIs bind QName to soapAction(only for SOAP) of bindingStyle
     */
    public InstanceSOAPInfo(QName serviceQName, QName interfaceOperationQName, 
                                Vector endPoint, Vector bindingURIs, Vector bindingStyles,Vector soapActionURIs)
    {
        // soapActionURIs likewise replaces its empty default Vector, and may be null if the caller
        // passes null.
        this(serviceQName, interfaceOperationQName, endPoint, bindingURIs, bindingStyles);
        this.soapActionURIs=soapActionURIs;
    }
    
    /**
     * Returns the serviceQName property
     *
     * @return QName of service.
     */
    public QName getServiceQName()
    {
        return serviceQName;
    }
    
    /**
     * Returns the endPoint property
     *
     * @return Vector of endPoint.
     */
    public Vector getEndPoint()
    {
        return endPoint;
    }
    
    /**
     * Builds a new Vector of QName.toString() values in the same order as endPoint. Throws
     * NullPointerException if endPoint is null and ClassCastException if any element is not a
     * QName.
     */
    public Vector getEndPointStr(){
        Vector v = new Vector(this.endPoint.size());
        for(Iterator it = this.endPoint.iterator(); it.hasNext();){
            // Each element must be a QName; the cast fails on any other type.
            QName item = (QName)( it.next() );
            v.add( item.toString());
        }
        
        return v;
        
    }
    
    /**
     * Returns the interfaceOperationQName property
     *
     * @return QName of interface.
     */
    public QName getInterfaceOperationQName()
    {
        return interfaceOperationQName;
    }
    /**
     *Returns the bindingUris property
     *
     * @return Vector of bindingUris.
     */
    public Vector getBingURIs()
    {
        // Returns the stored Vector itself, so callers that modify it change this object's state.
        return bindingURIs;
    }
    /**
     * Returns the binding styles property.
     *
     * @return Vector of binding styles.
     */
    public Vector getBingStyles()
    {
        return bindingStyles;
    }
    
    /**
     * Returns the soapAction URIs property.
     *
     * @return Vector of soapAction URIs.
     */
    public Vector getSoapActionURIs()
    {
        return soapActionURIs;
    }
  

}
