package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.universe.webservice.wsdl_1.JetUMessage;

/**
 * This is the base interface for model creator, each kind of model creator
 * should implement this interface, to create tree nodes and nodes.
 * <p>
 * For xsd,dtd or other empty xml document, the model can be created soon
 * after the connection between Jet GUI and Jet Engine is established.
 * For other xml documents with the xsd or dtd declarations,this
 * <code>ModelCreator</code>manages the logic on recline relation.
 * <p>
 * The main role of this interface is to setup relation between
 * <code>TreeNode</code>s and <code>Node</code>s,omitting the process of
 * how to create xml metadata.
 *
 */
public interface ModelCreator
{
    /**
     * These are string type tags; SchemaURIInfo and XMLModelSource use separate int codes for the
     * same kinds.
     */
    public static final String XSD_TYPE = "XSD";
    public static final String DTD_TYPE = "DTD";
    public static final String XML_TYPE = "XML";
    
    /**
     * This function returns all schema root names information, is valid for Schemas validated with 
     * multi-root, that is Schema has two or more root elements.
     * @return the root element names.
     * @throws DSException
     */
    public QName[]	getNameList() throws DSException;
    	
    /**
     * If Schemas have two or more root elements, We can use this function to set the expected root element.
     * @param nameTNode
     * @throws DSException
     */
    public void 	setRootDocs(QName nameTNode) throws DSException;
    /**
     * Sets the message used to build the model.
     * @param msg the message
     */
    public void 	setMessage(JetUMessage msg) throws DSException;
    
    /**
     * The method builds the model from model source.
     * @throws DSException if some errors occur when processing model source.
     */
    public void process() throws DSException;
    
    /**
     * To get the MetadataContainer from ModelCreator.
     * @return <code>MetadataContainer</code>from ModelCreator.
     */
    public MetadataContainer getMetadataContainer();
}
