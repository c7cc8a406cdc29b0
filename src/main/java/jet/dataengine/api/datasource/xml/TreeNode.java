package jet.dataengine.api.datasource.xml;

/**
 * A node of the element tree built from an XML schema.
 */
public interface TreeNode extends XMLNode
{
	String getName();

	boolean isArray();
}
