package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * The longstring type of the formula language: character data read from long text columns.
 */
public class fText extends DbChar {

	public fText() {
	}

	public fText(DbColDesc desc) {
		super(desc);
	}

	@Override
	public Object clone() {
		// The clone refers to the same value object as this text.
		fText t = new fText(desc);
		t.value = value;
		t.bNull = bNull;
		return t;
	}
}
