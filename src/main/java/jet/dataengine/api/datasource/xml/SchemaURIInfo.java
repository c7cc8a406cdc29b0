package jet.dataengine.api.datasource.xml;

/**
 * This class is a subclass of URIInfo. It has all needed items for
 * processing the schema.
 */
public class SchemaURIInfo extends URIInfo
{
    // The type of schema.
    private int type;
    
    // indicate whether uri or not. 
    private boolean content;

    /**
     * Creates a schemaInfo.
     * @param uri name space of URI.
     * @param type type of the schema, one of static value of
     * XMLModelSource.XSD,XMLModelSource.XML, XMLModelSource.DTD.
     */
    public SchemaURIInfo(String uri, int type)
    {
        // type is not range-checked; getType returns whatever int was passed in.
        this.uri = uri;
        this.type = type;
    }
    
    
    /**
     * Creates a schemaInfo.
     * @param uri name space of URI.
     * @param type type of the schema, one of static value of
     * XMLModelSource.XSD,XMLModelSource.XML, XMLModelSource.DTD.
     * @param content whether uri or not
     */
    public SchemaURIInfo(String uri, int type, boolean content)
    {
        // content defaults to false when the two-argument constructor is used.
        this(uri,type);
        this.content=content;
      
    }
    
    /**
     * Returns the schema type property.
     * @return type of schema. 
     */
    public int getType()
    {
        return type;
    }
    
   
    /**
     * Returns the content flag set at construction, false unless the three-argument constructor
     * was used.
     */
    public boolean isContent()
    {
        return content;
    }
}
