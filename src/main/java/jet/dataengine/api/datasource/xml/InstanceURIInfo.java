package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * This class is a subClass of URIInfo. It has all needed items for
 * processing the results. Currently this class just mark the source is URI.
 */
public class InstanceURIInfo extends URIInfo
{
    /**
     * The field indicating the type of instance,Actually,that is the URI
     * is the address of the instance
     */
    public static final int URI_TYPE = 0;
    
    /**
     * The field indicating the type of instance,Actually,the URI is not
     * the address of the instance,its the condition that is used to run
     * a query to get the instance back.
     */
    public static final int PARAM_TYPE = 1;
    
    /**
     * Used to mark this is a URI created instance or a parameter created
     * instance.By default, the type is URI_TYPE,there is a setter method
     * to change this value.
     */
    private int type = URI_TYPE;
    
    /**
     * Constructor.
     * @param uri
     */
    public InstanceURIInfo(String uri)
    {
        // The uri is kept as given, untrimmed and possibly null.
        this.uri = uri;
    }
    
    /**
     * Constructor, this is a more powerful constructor.
     * @param uri
     * @param type
     * @throws DSException
     */
    public InstanceURIInfo(String uri, int type) throws DSException
    {
        // The uri is stored before the type is checked, so a rejected type still throws only after
        // that assignment.
        this(uri);
        // Only URI_TYPE (0) and PARAM_TYPE (1) are accepted; any other value throws DSException
        // 4113 with the rejected value.
        if (type == URI_TYPE || type == PARAM_TYPE)
        {
            this.type = type;
        }
        else
        {
            throw new DSException(4113,
                    new Object[]{new Integer(type)});
        }
    }
    
    /**
     * Sets the type of URI.
     * @param type the type should be one of URI_TYPE or PARAM_TYPE.
     * @throws DSException if the current type is not one of URI_TYPE or
     * PARAM_TYPE.
     */
    public void setType(int type) throws DSException
    {
        // The check is on the current type, not the new one, so any int is accepted here,
        // including values outside the two constants.
        if (this.type == URI_TYPE || this.type == PARAM_TYPE)
        {
            this.type = type;
            
        }
        else
        {
            throw new DSException(4113,
                    new Object[]{new Integer(this.type)});
        }
    }
    
    /**
     * returns the type of URI.
     * @return returns the URI type.
     */
    public int getType()
    {
        return this.type;
    }
    
}
