package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * The SOAP information that builds the model of a web service message: the schemas of the
 * WSDL, the operation and its binding style ("document" or "rpc").
 */
public class SchemaSOAPInfo extends SOAPInfo
{
    /**
     * Never null: empty to start, and the setter turns null into an empty array.
     */
    private XmlSchema[] xmlSchemas = new XmlSchema[0];
    private QName operationQName;
    // document style unless the binding says "rpc"
    private String style = "document";

    public XmlSchema[] getXmlSchemas()
    {
        return xmlSchemas;
    }

    /**
     * Sets the schemas; null leaves none.
     */
    public void setXmlSchemas(XmlSchema[] xmlSchemas)
    {
        // Callers can iterate the schemas without a null check.
        this.xmlSchemas = xmlSchemas == null ? new XmlSchema[0] : xmlSchemas;
    }

    public QName getOperationQName()
    {
        return operationQName;
    }

    public void setOperationQName(QName operationQName)
    {
        this.operationQName = operationQName;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }
}
