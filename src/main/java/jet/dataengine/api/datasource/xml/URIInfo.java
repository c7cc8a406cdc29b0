package jet.dataengine.api.datasource.xml;

/**
 * This class stores the schema/instance URI information.
 */
public abstract class URIInfo
{
    /**
     * Package-private so the subclasses' constructors can assign it directly.
     */
    String uri;
    /**
     * Gets the URI path.
     * @return the URI path
     */
    public String getURI()
    {
        return uri;
    }
    
    /**
     * Sets the URI path.
     */
    public void setURI(String uri)
    {
        this.uri = uri ;
    }

}
