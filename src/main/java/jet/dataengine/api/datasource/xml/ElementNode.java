package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

/**
 * An element of an XML schema, with its attributes and sub elements.
 */
public interface ElementNode extends InterNode
{
	AttributeNode[] getAttributes();

	String getName();

	QName getQName();

	ElementNode[] getSubElements();

	void setPropEditFlag(String key, int flag) throws DSException;
}
