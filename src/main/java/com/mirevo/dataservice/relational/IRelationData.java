package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * The rows of one relation: tuples read them by row id, row ids come from createRowID, and
 * createRelation joins both into a cursor.
 */
public interface IRelationData {

	String getName() throws DSException;

	ARelation createRelation() throws DSException;

	JRelationMetaData getMetaData() throws DSException;

	/**
	 * Each tuple handed out here is given back through removeTuple once it is no longer read.
	 */
	ITuple createTuple() throws DSException;

	/**
	 * Hands back a tuple from createTuple once it is no longer read.
	 */
	void removeTuple(ITuple tuple) throws DSException;

	/**
	 * The cursor that tuples of this data are positioned by; its row ids are the ones init takes.
	 */
	IRowID createRowID() throws DSException;

	int getType() throws DSException;

	boolean isEmpty() throws DSException;

	boolean isClosed() throws DSException;

	void close() throws DSException;

	/**
	 * @return the milliseconds spent fetching the rows
	 */
	long getIOTime();

	DataCacheInfo getDataCacheInfo();
}
