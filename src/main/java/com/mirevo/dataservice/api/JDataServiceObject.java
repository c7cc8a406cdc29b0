package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * A named object of the data service that sits in at most one container; its qualified name is
 * the dotted path of the containers' names down to its own.
 */
public interface JDataServiceObject extends JNamedObject {
	String getQualifyName();

	/**
	 * Moves the object into the container; null takes it out of its container.
	 */
	void addToContainer(JDataServiceObjectContainer container) throws DSException;

	/**
	 * Null while the object sits in no container.
	 */
	JDataServiceObjectContainer getContainer();

	void setAncestorHierarchyCount(int ancestorHierarchyCount);

	int getAncestorHierarchyCount();
}
