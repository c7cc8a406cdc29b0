package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import jet.dataengine.api.DSException;

/**
 * Provides the interface for the relational relative to a certain data source type.
 */
public interface JRdbSchema extends JDataSourceSchema {
	/**
	 * These are the join relationships between models in this schema. The "Ralation" spelling in
	 * the setter and mutators is part of the method names and must be kept for callers.
	 */
	JFieldJoin[] getRelationShips() throws DSException;

	void setRalationShips(JFieldJoin[] in_Joins) throws DSException;

	void addRalationShip(JFieldJoin in_Join) throws DSException;

	void delRalationShip(JFieldJoin in_Join) throws DSException;
}
