package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.swap.RelationPool;

/**
 * The index of the records of a buffer held in a relation pool.
 */
public class DbBufferRecordIndex implements IDbBufferRecordID {
	private final RelationPool pool;

	public DbBufferRecordIndex(RelationPool pool) {
		// Keeps the pool whose records it indexes.
		this.pool = pool;
	}
}
