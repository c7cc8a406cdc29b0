package jet.dataengine.api.datasource.xml;

/**
 * This class represents the model source including inference schema,xml model, wsdl.
 */
public class XMLModelSource
{
	/** Schema source type */
    public static final int XSD = 0;
    
    /** xml source type */
    public static final int XML = 1;
    
    /** DTD source type */
    public static final int DTD = 2;
    
    /** WSDL source type */
    public static final int SOAP = 3;
    
    private SchemaURIInfo uriInfo;
    
    private SchemaSOAPInfo soapInfo;
    
    /**
     * Default no-argument constructor
     */
    public XMLModelSource()
    {

    }
    
    /**
     * Constructor for the xsd,xml or dtd.
     * @param uriInfo the URI information.
     */
    public XMLModelSource(SchemaURIInfo uriInfo)
    {
        this.uriInfo = uriInfo;
    }
    
    /**
     * Constructor for wsdl soap.
     * @param soapInfo
     */
    public XMLModelSource(SchemaSOAPInfo soapInfo)
    {
        this.soapInfo=soapInfo;       
    }
    
    /**
     * Returns the URIInfo
     * @return URIInfo.
     */
    public SchemaURIInfo getURIInfo()
    {
        return uriInfo;
    }
    
    /**
     * Returns the SOAPInfo
     * @return SOAPInfo
     */
    public SchemaSOAPInfo getSOAPInfo()
    {
        return soapInfo;
    }
    
    /**
     * Gets the source type
     * @return the source type
     */
    public int getType()
    {
    	// SOAP info takes priority; if both are null, uriInfo.getType() throws
    	// NullPointerException, as it does for the no-argument constructor.
    	if (soapInfo != null)
        {
            return SOAP;    		
    	}
        // Returns whatever int the SchemaURIInfo was built with, which is unchecked, so it may not
        // be XSD, XML or DTD.
        return uriInfo.getType();
    }
    
    
    
}
