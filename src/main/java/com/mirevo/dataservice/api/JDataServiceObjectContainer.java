package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * A data service object that holds others, each under a name unique in it.
 */
public interface JDataServiceObjectContainer extends JDataServiceObject {
	/**
	 * Each name is held by at most one element of the container.
	 */
	void addContentElement(JDataServiceObject obj) throws DSException;

	JDataServiceObject getContentElement(String name);

	JDataServiceObject removeContentElement(JDataServiceObject obj) throws DSException;

	void removeAllContentElements() throws DSException;

	JDataServiceObject[] getAllContentElements();

	/**
	 * The elements in an array of the given array's type.
	 */
	JDataServiceObject[] getAllContentElements(JDataServiceObject[] type);

	String[] getAllContentElementNames();

	void setAllContentElements(JDataServiceObject[] objects) throws DSException;

	/**
	 * Tests by name; containsContentElement tests for the object itself.
	 */
	boolean contains(String name);

	boolean containsContentElement(JDataServiceObject obj);

	int size();
}
