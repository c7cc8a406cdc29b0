package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * An object of the data service with a name, an alias name and an id unique in the process; an
 * object without a name goes by its id.
 */
public interface JNamedObject {
	/**
	 * An object without a name goes by getId instead.
	 */
	String getName();

	void setName(String name) throws DSException;

	String getAliasName();

	void setAliasName(String aliasName);

	NamedObjectId getId();

	void dump();
}
