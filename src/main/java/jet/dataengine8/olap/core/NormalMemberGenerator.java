package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import jet.dataengine.api.DSException;

/**
 * The member value is the key column's value itself.
 */
class NormalMemberGenerator extends DimensionMemberGenerator {

	NormalMemberGenerator(int column, int type) {
		super(column, type);
	}

	Object getDimensionValue(JRelationAccessor accessor) throws DSException {
		return reader.readObject(accessor, column, type);
	}
}
