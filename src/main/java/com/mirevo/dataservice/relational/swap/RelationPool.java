package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

/**
 * A relation pool over its own data cache, kept in memory up to the option's first level size
 * and swapped to files in the engine's temporary folder beyond it.
 */
public class RelationPool extends ARelationPool {

	/** Size of a cache page, in KB. */
	private static final int PAGE_SIZE = 32;

	/** The largest temporary file. */
	private static final long MAX_FILE_LENGTH = 1L << 30;

	public RelationPool(String name, JRelationMetaData metaData) throws DSException {
		// Uses the default option for the cache sizes and compression.
		this(name, metaData, new RelationOption());
	}

	public RelationPool(String name, JRelationMetaData metaData, RelationOption option) throws DSException {
		// The temporary folder is read once, when the pool is built.
		super(name, metaData, new DataCache(new CacheAttributes(option.getLevelOneMemorySize(),
				PAGE_SIZE, MAX_FILE_LENGTH,
				EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath(),
				option.isCacheZip())));
	}

	/**
	 * A filled pool holding a copy of every row of the relation.
	 */
	public RelationPool(ARelation relation) throws DSException {
		this(relation.getName(), relation.getMetaData());
		ITuple tuple = relation.getRelationData().createTuple();
		try {
			// This moves the relation's own cursor, starting over from its first row.
			relation.beforeFirst();
			while (relation.next()) {
				tuple.init(relation.getCurrentRowID());
				appendRecord(tuple);
			}
		} finally {
			// The tuple is handed back even when copying fails. appendFinished is reached only
			// when every row was copied.
			relation.getRelationData().removeTuple(tuple);
		}
		appendFinished();
	}
}
