package jet.formula;

import jet.connect.DbValue;

/**
 * A range of values, formula types 23 to 33, written [from to to]: value holds the two bounds,
 * and both bounds belong to the range.
 */
public class fRange extends fArray {

	public fRange() {
	}

	public fRange(DbValue from, DbValue to) {
		// Exactly two slots: value[0] is the from bound, value[1] the to bound.
		super(2);
		value[0] = from;
		value[1] = to;
	}

	@Override
	public Object clone() {
		fRange r = new fRange();
		r.setColDesc(desc);
		r.bNull = bNull;
		if (value != null)
			r.value = (DbValue[]) value.clone();
		return r;
	}
}
