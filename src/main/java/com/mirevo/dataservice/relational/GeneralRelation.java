package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 * The cursor every relation data hands out by default: all its rows, in row id order.
 */
public class GeneralRelation extends ARelation {

	/**
	 * Adds nothing to ARelation; the type names the default cursor of a relation data.
	 */
	public GeneralRelation(String name, IRelationData relationData) throws DSException {
		super(name, relationData);
	}
}
