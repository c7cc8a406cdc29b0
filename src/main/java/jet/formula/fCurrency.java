package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbValue;

/**
 * The currency type of the formula language: a decimal value whose column description is marked
 * as currency.
 */
public class fCurrency extends DbDecimal {

	public fCurrency() {
		// The no-argument form is the one marked as currency, through CURRENCY_DESC.
		super(DbValue.CURRENCY_DESC);
	}

	public fCurrency(DbColDesc desc) {
		super(desc);
	}

	public fCurrency(BigDecimal value) {
		// this() sets the currency description before set stores the value.
		this();
		set(value);
	}

	@Override
	public Object clone() {
		fCurrency c = new fCurrency(desc);
		// The clone refers to the same BigDecimal, which cannot be changed in place.
		c.value = value;
		c.bNull = bNull;
		return c;
	}
}
