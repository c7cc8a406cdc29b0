package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.universe.JetUXMLConnection;

/**
 * This interface is the container for ElementTreeNode and ElementNode which
 * features its relation to the structure of xml Schema and node methods.
 * 
 * <p>
 * All the elements and attributes in an xml file can be represented as
 * ElementNode, which is the principle part of xml file metadata.
 * 
 * <p>
 * To lay out a tree structure corresponding to the node hierarchy in xmls,
 * ElementTreeNode,the wrapper of ElementNode, is required,used for view
 * display.
 * 
 * @see ElementTreeNode
 * @see ElementNode
 */
public interface MetadataContainer extends JetContainable
{
	/**
     * The method returns a tree-list like display with any order.
     * @return the array of root nodes.
     */
    public ElementTreeNode[] getTreeList();

    /**
     * The method returns a node-list like display with any order.
     * @return the array of root nodes.
     */
    public ElementNode[] getNodeList();
    
    /**
     * The method returns a node-list like display,have been ordered by relaion
     * with the tree-list.
     * 
     * @return the array of root nodes.
     */
    public ElementNode[] getCurUsedNodeList();
    
    /**
     * The method returns the TreeNode by given relative QName sequence.
     * @param relativeQNs the relative QName sequence of root node.
     * @return the array of represent node.
     */
    public TreeNode[] getTreeNodes(String relativeQNs)
            throws DSException;
    
    /**
     * The method sets the XMLInstanceSource for this MetadataContainer.
     * @param xisrc the given XMLInstanceSource.
     */
    public void setInstanceSource(XMLInstanceSource xisrc) throws DSException;
    
    /**
     * The method returns the XMLInstanceSource for this MetadataContainer.
     * @return the given XMLInstanceSource.
     */
    public XMLInstanceSource getInstSource() throws DSException;
    
    /**
     * The method returns the XMLModelSource for this MetadataContainer.
     * @return the given XMLModelSource.
     */
    public XMLModelSource getSchemaSource();
    
    /**
     * The method returns the schemaRootQName for this MetadataContainer.
     * @return the given schemaRootQName.
     */
    public QName getSchemaRootQName();
    
    /**
     * This method is used to get the schemaURL.
     * @return schemaURI
     */
    public String getSchemaURI();

    /**
     * Stores the filter with not transfered value thoroughly.
     * @return the filter expressions(String) needing patterns.
     */
    public String[] getNeedPattNodePaths() throws DSException;

    /**
     * Sets the editable state of the corresponding node properties.
     * @param path the qn path of the given node
     * @param editItem editable item or state
     */
    public void setPropertiesEditFlag(String path, int editItem)
            throws DSException;

    /**
     * Get the XMLConnection for the instance
     * @return JetUXMLConnection XMLConnection
     */
    public JetUXMLConnection getXMLConnection();
}
