/*
 * Holds an integer literal as a non-null DbBigInt built once from a long; the Java form appends L,
 * so 42 becomes the long literal 42L.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.formula.DataTypeDef;

/**
 * An integer literal.
 */
public class IntConstant extends Constant {

	private long value;

	public IntConstant(long value) {
		type = 0;
		dataType = 1;
		this.value = value;
		DbBigInt v = (DbBigInt) DataTypeDef.makeData(1);
		v.value = value;
		v.bNull = false;
		theDbValue = v;
	}

	@Override
	public String toString(boolean isPlugIn) {
		return String.valueOf(value);
	}

	@Override
	public String createJavaCode() {
		return value + "L";
	}
}
