package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import java.util.HashMap;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialOrderKey;

/**
 * The key column holds the name of the range (specified group) a row falls into, or null when it
 * falls into none (the others). Each name becomes a RangeValue that keeps the order in which the
 * names first came, so the members keep the order of the ranges.
 */
class RangeMemberGenerator extends DimensionMemberGenerator {

	private final SpecialOrderKey key;

	private final Map orders = new HashMap();

	RangeMemberGenerator(int column, int type, SpecialOrderKey key) {
		super(column, type);
		this.key = key;
	}

	Object getDimensionValue(JRelationAccessor accessor) throws DSException {
		Object name = reader.readObject(accessor, column, type);
		// Set on every call, so wasOther always describes the last row.
		other = name == null;
		if (other) {
			// the others come after every range
			return new RangeValue(null, Integer.MAX_VALUE);
		}
		// Names are keyed by their text, so values of different types that print alike share one
		// order.
		name = name.toString();
		// Orders count the distinct names this generator has seen. The first name gets 0, the next
		// new one 1.
		Integer order = (Integer) orders.get(name);
		if (order == null) {
			order = Integer.valueOf(orders.size());
			orders.put(name, order);
		}
		return new RangeValue(name, order.intValue());
	}
}
