package jet.dataengine.api.datasource.xml;

import java.beans.PropertyChangeListener;

/**
 * A schema node kept in the catalog: an element or an attribute. delims lists the array delimiters, the first is the default.
 */
public interface InterNode extends XMLNode
{
	/**
	 * Array delimiters, tried in this order.
	 */
	String[] delims = { " ", ",", ";", "|" };

	void addPropertyChangeListener(PropertyChangeListener listener);
}
