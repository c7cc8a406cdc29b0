/*
 * Maps the key column's value of each row to the key of the special group it falls into, so a
 * dimension's members are these date, number or text groups. The constructor refuses value change
 * groups. getDimensionValue then reads the value by the column's SQL type and picks the special
 * function by the group kind. For dates it goes through milliseconds, using readMillis, and back.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;

/**
 * The member value is the key of the special group (date, number or text interval) the key
 * column's value falls into, as the special functions of formulas compute it. A null value stays
 * null.
 */
class SpecialMemberGenerator extends DimensionMemberGenerator {

	private final SpecFormulaInfo info;

	private final Functions functions = new Functions();

	SpecialMemberGenerator(int column, int type, SpecFormulaInfo info) throws DSException {
		super(column, type);
		this.info = info;
		// Value change groups depend on the previous record, which a member key cannot.
		if (info.getType() == SpecFormulaInfo.VALUE_CHANGE) {
			throw new OLAPException(3018);
		}
	}

	Object getDimensionValue(JRelationAccessor accessor) throws DSException {
		Object value = reader.readObject(accessor, column, type);
		if (value == null) {
			return null;
		}
		// Strings go in as their text form and numbers as a double; every other group kind, that
		// is the date and time intervals, falls to the default branch.
		switch (info.getType()) {
			case SpecFormulaInfo.STRING_INTERVALS:
				return functions.specKeyString(new DbChar(value.toString()), (SpecFormulaString) info);
			case SpecFormulaInfo.NUM_INTERVALS:
				DbValue num = functions.specKeyNum(new DbDouble(((Number) value).doubleValue()),
					(SpecFormulaNum) info);
				return Double.valueOf(((DbDouble) num).get());
			default:
				// The value is always carried in a DbDate, whatever the column type. The key comes
				// back as milliseconds and is wrapped again by the column's type, so a TIME column
				// gives a MirevoTime key and a TIMESTAMP column a MirevoTimeStamp.
				DbDateTime date = new DbDate();
				date.set(readMillis(value));
				long millis = ((DbDateTime) functions.specKeyDateTime(date, (SpecFormulaDateTime) info)).get();
				switch (type) {
					case Types.TIME:
						return new MirevoTime(millis);
					case Types.TIMESTAMP:
						return new MirevoTimeStamp(millis);
					default:
						return new MirevoDate(millis);
				}
		}
	}

	/**
	 * Gets the milliseconds of the date and time values the reader returns. A value not matched by
	 * the first three checks is cast to the data service's Date.
	 */
	private static long readMillis(Object value) {
		if (value instanceof java.util.Date) {
			return ((java.util.Date) value).getTime();
		}
		if (value instanceof com.mirevo.api.datatypes.Timestamp) {
			return ((com.mirevo.api.datatypes.Timestamp) value).getTime();
		}
		if (value instanceof com.mirevo.api.datatypes.Time) {
			return ((com.mirevo.api.datatypes.Time) value).getTime();
		}
		return ((com.mirevo.api.datatypes.Date) value).getTime();
	}
}
