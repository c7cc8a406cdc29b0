package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;

import jet.dataengine8.util.dataswap.IDataCache;

/**
 * Relation data whose rows are byte records in a data cache, read through pooled records.
 */
public abstract class RowDataPool extends ARelationData {

	/**
	 * Subclasses read, hibernate and close this cache; the pool owns it.
	 */
	protected final IDataCache dataCache;

	protected final JRelationMetaData metaData;

	/**
	 * Neither argument is checked for null.
	 */
	protected RowDataPool(String name, JRelationMetaData metaData, IDataCache dataCache) {
		super(name);
		this.metaData = metaData;
		this.dataCache = dataCache;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}
}
