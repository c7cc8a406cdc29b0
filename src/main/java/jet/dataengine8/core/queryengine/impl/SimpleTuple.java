package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;

import jet.dataengine.api.DSException;

/**
 * A tuple that holds one row of its own, filled value by value in column order.
 */
public class SimpleTuple extends AAdditionTuple {

	/**
	 * The metadata fixes the tuple's columns and their order.
	 */
	public SimpleTuple(JRelationMetaData metaData) throws DSException {
		super(metaData);
	}
}
