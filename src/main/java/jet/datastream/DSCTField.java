package jet.datastream;

import jet.connect.DbValue;

/**
 * A field of a crosstab (a header or an aggregate cell) holding its value. Still without its grid
 * information and grid coordinates.
 */
public class DSCTField extends DSOtherField {
	public DSCTField() {
		super();
	}

	public DSCTField(DbValue value) {
		super(value);
	}

	public Object clone() {
		return dup(new DSCTField());
	}
}
