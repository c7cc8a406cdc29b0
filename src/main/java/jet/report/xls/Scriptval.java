package jet.report.xls;

/**
 * A semantic value on the formula parser's value stack: a token's boolean, integer, number or
 * text, as the rule that reduces it reads it.
 */
class Scriptval {
	boolean bval;
	int ival;
	double dval;
	String sval;

	/**
	 * Each constructor fills one field; the others keep their Java defaults of false, 0, 0.0 and
	 * null.
	 */
	Scriptval() {
	}

	Scriptval(boolean value) {
		bval = value;
	}

	Scriptval(int value) {
		ival = value;
	}

	Scriptval(double value) {
		dval = value;
	}

	Scriptval(String value) {
		sval = value;
	}
}
