package jet.dataengine.api.datasource.xml;

/**
 * An attribute in the element tree.
 */
public interface AttributeTreeNode extends TreeNode
{

}
