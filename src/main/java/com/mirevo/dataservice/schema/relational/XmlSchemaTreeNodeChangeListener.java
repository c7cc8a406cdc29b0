package com.mirevo.dataservice.schema.relational;

import java.beans.PropertyChangeEvent;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.util.DSLog;

/**
 * Listens to the element and attribute tree nodes of an XML schema's metadata container. A node's
 * type, pattern or pattern type decides whether it needs a pattern, so after each change the
 * container collects the paths of the nodes that need one again, and checks their defaults
 * against their patterns.
 */
public class XmlSchemaTreeNodeChangeListener
{
	private static DSLog log = DSLog.getDSLog(XmlSchemaTreeNodeChangeListener.class.getName());

	private final MetadataContainer container;

	public XmlSchemaTreeNodeChangeListener(MetadataContainer container)
	{
		this.container = container;
	}

	/**
	 * Called with the tree node as the source of the event. A default that no longer fits its
	 * node's pattern is logged, since the change itself cannot be refused here.
	 */
	public void treeNodeChange(PropertyChangeEvent event)
	{
		log.debug("tree node " + event.getSource() + ": " + event.getPropertyName() + " changed");
		try
		{
			container.getNeedPattNodePaths();
		}
		catch (DSException e)
		{
			// The failure is logged with the property name and its new value and is not rethrown,
			// so the listener never fails the change that fired it.
			log.warn(4122, new Object[] {event.getPropertyName(), event.getNewValue()}, e);
		}
	}
}
