package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.api.wsdl20.Description;

import java.util.Hashtable;
import java.util.Locale;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.XMLTool;
import jet.universe.webservice.JetUWSElement;

/**
 * This class represents the all needed information for a xml instance source.
 */
public class XMLInstanceSource
{
	/**
	 * Type for URI.
	 */
    public static final int URITYPE=0;
    
    /**
     * Type for stream.
     */
    public static final int STREAMTYPE=1;
    
    /**
     * Type for SOAP.
     */
    public static final int SOAPTYPE=2;    
    
    /* The InputStream.*/
    private InstanceStreamInfo streamInfo;
    
    /* used to indicate the source is a stream or a uri.*/
    private int sourceType;
    
    /* The uriInformation of instance source.*/
    private InstanceURIInfo uriInfo;
    
    private XMLTool xmlTool = new XMLTool();
    
    /** Only one String parameter is supported to construct the instance URI,
     * and this parameter is just like a schema.less uri*/
    private String[] paramNames = new String[0];
    
    /**
     * The value table that store the value of instance parameter
     */
    private Hashtable table = new Hashtable();
    
    /** The logger.*/
    private static DSLog log = DSLog.getDSLog(XMLInstanceSource.class.getName());
    
    /** The instance URI, or the parameter value once it has been set.*/
    private String instURI = null;
    
    /* the time zone of client.*/
    private String timeZone = "";
    
    /* the locale of client.*/
    private Locale locale = null;
    
    /* used to indicate the instance has been validated or not.*/
    private boolean validate = false;
    
    /* the xmlModel for this instance.*/
    private XMLModelSource modelSource = null;
    
    private InstanceSOAPInfo soapInfo;
    
    /** the description for this instance.*/
    private Description description;
    
    private JetUWSElement[] wsElements;
    
    /**
     * Constructor for the InstanceSource given a URI information of this specific
     * schema or DTD.
     */
    public XMLInstanceSource(InstanceURIInfo uriInfo)
    {
        this.uriInfo = uriInfo;
        // A null info or URI only logs; the source stays URI type, with a null instURI and no
        // parameter names.
        if(this.uriInfo == null || this.uriInfo.getURI() == null)
        {
            log.debug("Error instanceURIInfo:" + this.uriInfo );
        }    
        else
        {
            // The URI is trimmed once here, and the trimmed text is what getInstURI returns until
            // setParamValueList replaces it.
            this.instURI = this.uriInfo.getURI().trim();
            if(uriInfo.getType() ==  InstanceURIInfo.PARAM_TYPE)
            {
                // For PARAM_TYPE, the URI text is the name of the single parameter, and it is also
                // the initial instURI.
                this.paramNames = new String[1];
                this.paramNames[0] =  this.instURI;
            }
        }
        sourceType=URITYPE;
        streamInfo=null;
        
    }
    
    /**
     * Constructs with specified time zone information.
     * @param uriInfo uri information
     */
    public XMLInstanceSource(InstanceURIInfo uriInfo, String timeZone)
    {
        this(uriInfo);
        this.timeZone = timeZone;
        // These two lines repeat what the delegated constructor already set.
        sourceType=URITYPE;
        streamInfo=null;
    }
    
    /**
     * Constructs with specified time zone information.
     * @param soapInfo Soap information
     */
    public XMLInstanceSource(InstanceSOAPInfo soapInfo, String timeZone)
    {
        // uriInfo, instURI and paramNames keep their defaults, so clone() throws
        // NullPointerException on uriInfo for a SOAP source.
        sourceType=SOAPTYPE;
        this.soapInfo=soapInfo;
        this.timeZone = timeZone;
    }
    
    /**
     * Constructor for instanceSource.
     * @param streamInfo stream information.
     */
    public XMLInstanceSource(InstanceStreamInfo streamInfo)
    {
        // A null streamInfo only logs, and sourceType stays 0, which equals URITYPE, so
        // wasURIInfo() returns true with no URI info.
        if(streamInfo != null )
        {
           this.streamInfo=streamInfo;
           sourceType=STREAMTYPE;
           uriInfo = null;
        }
        else
        {
            log.debug("Error instanceStreamInfo,instanceStreamInfo cann't be null");
        }
    }
    
    /**
     * Constructs an instance source with specified time zone information.
     * @param streamInfo stream information.
     */
    public XMLInstanceSource(InstanceStreamInfo streamInfo, String timeZone)
    {
        this(streamInfo);
        this.timeZone = timeZone;
    }
    
    /**
     * Returns the streamInfo.
     *
     * @return Returns the streamInfo.
     */
    public InstanceStreamInfo getStreamInfo()
    {
        return streamInfo;
    }
    
    /**
     * Sets the streamInfo
     *
     * parameter streamInfo The streamInfo to set.
     */
    public void setStreamInfo(InstanceStreamInfo streamInfo)
    {
    	// This switches the type to stream but does not clear uriInfo, instURI or soapInfo.
    	this.sourceType=STREAMTYPE;
        this.streamInfo = streamInfo;
    }
    
    /**
     * Judges whether it has streamInfo.
     *
     * @return true if a streamInfo has been set,otherwise false
     */
    public boolean wasStreaminfo()
    {
        return this.sourceType==STREAMTYPE;
    }
  
    
    /**
     * Returns URIInfo.
     * @return returns uriInfo.
     */
    public InstanceURIInfo getURIInfo()
    {
        return uriInfo;
    }
    /**
     * Judges whether it has SoapInfo.
     * 
     *
     * @return true if a SOAPInfo has been set,otherwise false
     */
    public boolean wasSOAPInfo()
    {
        return this.sourceType==SOAPTYPE;
    }
    
    /**
     * Judges whether it has URIInfo.
     * 
     *
     * @return true if a  URIInfo has been set,otherwise false
     */
    public boolean wasURIInfo()
    {
        return this.sourceType==URITYPE;
    }

   /** 
    * Returns SOAPInfo.
    */
    public InstanceSOAPInfo getSOAPInfo()
    {

      return this.soapInfo;
    }
    
    /**
     * Set the instance description, which is same to the XML schema.
     * @param desc description
     */
    public void setDescription(Description desc)
    {
    	this.description = desc;
    }
    
    /**
     * Get the instance description, which is same to the XML schema.
     * @return Description which will be set into Definition object.
     */
    public Description getDescription()
    {
    	return this.description;
    }
    
    /**
     * Set the WSDL 2.0 element into XML instance source.
     * @param elems WSDL 2.0 element array.
     */
    public void setWSElement(JetUWSElement[] elems)
    {
    	this.wsElements = elems;
    }
    
    /**
     * Get the WSDL 2.0 element array.
     * @return WSDL 2.0 element array.
     */
    public JetUWSElement[] getWSElement()
    {
    	return this.wsElements;
    }
    
    /**
     * Returns the parameter names.
     * @return parameter names array.
     */
    public String[] getParamNames()
    {
        return paramNames;
    }
    
    /**
     * Sets the parameter value list to constuct the instance uri.
     * @param plist parameter value list
     */
    public void setParamValueList(ParameterValueList plist)
    throws DSException
    {
        // With no parameter names this does nothing. With one name, instURI becomes that
        // parameter's value, and a missing or null value throws DSException 4109.
        for(int i=0;i<paramNames.length;i++)
        {
            String pname = paramNames[i];
            DbValue value = plist.getValue(pname);
            if(value == null || value.isNull())
            {
                throw new DSException(4109,
                                      new Object[]{value, pname});
            }
            instURI = value.toString();
        }
    }
    
    /**
     * Returns the URI of the instance,if it was defined by URI,in this 
     * way it will return address of URI,else if it was defined by parameters,
     * in this case,URI is parameter value,it returns the value of parameter.
     * @return String, the address or parameter.
     */
    public String getInstURI()
    {
        return instURI;
    }
    
    /**
     * Sets the time zone for specific Locale. 
     * @param timeZone the time zone string.
     */
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }
    
    /**
     * Gets the time zone for specific Locale
     * @return time zone string.
     */
    public String getTimeZone()
    {
       return this.timeZone;    
    }
    
    /**
     * Sets the locale.
     * @param locale client locale.
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale; 
    }
    
    /**
     * Gets the locale.
     * @return locale locale for this instance source
     */
    public Locale getLocale()
    {
        return locale;
    }
    
    /**
     * Clones the <code>InstanceSource</code>,but the modelSource will not be cloned.
     * In this case, the modelSource may be null. So it needs to construct modelSource
     * out side the scope.
     * @return the cloned instanceSource
     */
    @Override
    public Object clone()
    {
        // For a parameter source, the clone is rebuilt from the parameter name, not the current
        // value, so any value set through setParamValueList is not carried over.
        String instUri = (this.paramNames.length == 0) ?
                         this.getInstURI() : paramNames[0];
        try
        {
            // This throws NullPointerException when uriInfo is null, as with stream or SOAP
            // sources. The DSException caught below cannot occur here because the type comes from
            // an existing info.
            InstanceURIInfo instURIInf = new InstanceURIInfo(instUri, uriInfo.getType());
            XMLInstanceSource clone = new XMLInstanceSource(instURIInf, timeZone);
            clone.setValidate(validate);
            // The same model source object is shared with the clone, not copied. Stream info, SOAP
            // info, description and WS elements are not carried over either.
            clone.setXMLModelSource(modelSource);
            // A new Locale is built from language, country and variant, so the clone does not
            // share this object's locale instance.
            clone.setLocale(this.locale == null ? null
                    : new Locale(this.locale.getLanguage(),this.locale.getCountry(),this.locale.getVariant()));
            return clone;
        }
        catch (DSException e)
        {
            log.error(4090, e);
            // Callers must handle a null result.
            return null;
        }
    }
    
    /**
     * To set if the xml instance has been validated
     * @param in true for validated
     */
    public void setValidate(boolean in)
    {
        this.validate = in;
    }
    
    /**
     * Judges if the xml instance has been validated
     * @return true for validated
     */
    public boolean needValidate()
    {
        // Returns the flag last passed to setValidate, false by default.
        return validate;
    }
    
    /**
     * To set the XMLModelSource for this instance.
     * @param in XMLModelSource
     */
    public void setXMLModelSource(XMLModelSource in)
    {
        this.modelSource = in;
    }
    
    /**
     * Get the XMLModelSource for this instanceSource
     * @return the XMLModelSource
     */
    public XMLModelSource getXMLModelSource()
    {
        return modelSource;
    }
    
}
