package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

/**
 * An element in the element tree, with its attributes and sub elements.
 */
public interface ElementTreeNode extends TreeNode
{
	AttributeTreeNode[] getAttributeTreeNodes() throws DSException;

	ElementTreeNode getParentTreeNode();

	QName getQName();

	ElementTreeNode[] getSubTreeNodes() throws DSException;

	boolean hasTextDef();

	boolean isConflict();

	boolean isGlobal();

	boolean isMulti();

	boolean isSimple() throws DSException;
}
