package jet.dataengine.api.datasource.xml;

/**
 * The SOAP information of an XML data source: SchemaSOAPInfo holds what builds the model (the
 * schemas of a WSDL and the operation), InstanceSOAPInfo what fetches an instance (the service,
 * its end points and bindings).
 */
public abstract class SOAPInfo
{
}
