package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

/**
 * An attribute of an XML schema.
 */
public interface AttributeNode extends InterNode
{
	QName getQName();

	void setPropEditFlag(String propertyName, int editFlag) throws DSException;
}
