package jet.dataengine.api.datasource.xml;

/**
 * A node of an XML schema: its type, its pattern and its default or fixed value.
 */
public interface XMLNode
{
	String getDefault();

	String getFixed();

	String getPattern();

	/**
	 * DataValueCheck checks values only when this is 1, the user's own pattern.
	 */
	int getPatternIntType();

	/**
	 * A type name, possibly prefixed as in "xs:date", which XSDTypes turns into a number.
	 */
	String getType();

	String getXPathExpression();
}
