package jet.dataengine8.util;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

/**
 * Shared empty values: the arrays that toArray calls take for their type, and the empty lists a
 * node starts with, which it replaces before it adds to them.
 */
public final class SFT {
	public static final String[] ZERO_STRING_ARRAY = new String[0];

	public static final JAttribute[] ZERO_JATTRIBUTE_ARRAY = new JAttribute[0];

	public static final OneDimensionIntArrayList ZERO_INT_ARRAY_LIST = new OneDimensionIntArrayList(0);

	public static final LongArrayList ZERO_LONG_ARRAY_LIST = new LongArrayList(0);

	private SFT() {
	}
}
