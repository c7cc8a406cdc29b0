package jet.report.xls;

/**
 * A semantic value on the formula parser's value stack: a token's boolean, integer, number or
 * text, as the rule that reduces it reads it.
 */
class Scriptval {
	boolean I;
	int Z;
	double C;
	String B;

	Scriptval() {
	}

	Scriptval(boolean value) {
		I = value;
	}

	Scriptval(int value) {
		Z = value;
	}

	Scriptval(double value) {
		C = value;
	}

	Scriptval(String value) {
		B = value;
	}
}
