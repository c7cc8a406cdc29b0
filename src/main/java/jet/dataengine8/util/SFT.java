package jet.dataengine8.util;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

/**
 * Shared empty values: the arrays that toArray calls take for their type, and the empty lists a
 * node starts with, which it replaces before it adds to them.
 */
public final class SFT {
	/**
	 * A zero-length array has no element to change, so one instance serves every caller.
	 */
	public static final String[] ZERO_STRING_ARRAY = new String[0];

	public static final JAttribute[] ZERO_JATTRIBUTE_ARRAY = new JAttribute[0];

	public static final JDSDataField[] ZERO_JDSDATAFIELD_ARRAY = new JDSDataField[0];

	public static final FormulaMapping[] ZERO_FORMULAMAPPING_ARRAY = new FormulaMapping[0];

	public static final ParameterMapping[] ZERO_PARAMETERMAPPING_ARRAY = new ParameterMapping[0];

	public static final RelationModel[] ZERO_RELATION_MODEL_ARRAY = new RelationModel[0];

	public static final RdbRelationModel[] ZERO_RDB_RELATION_MODEL_ARRAY = new RdbRelationModel[0];

	public static final OneDimensionIntArrayList ZERO_INT_ARRAY_LIST = new OneDimensionIntArrayList(0);

	/**
	 * LongArrayList has add methods, so a value added to this one instance would appear for every
	 * holder of it.
	 */
	public static final LongArrayList ZERO_LONG_ARRAY_LIST = new LongArrayList(0);

	private SFT() {
	}
}
