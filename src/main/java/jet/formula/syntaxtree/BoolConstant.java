/*
 * Holds a boolean literal as a non-null DbBit value built once in the constructor, so the
 * inherited evaluate returns that same object each time.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.formula.DataTypeDef;

/**
 * true or false.
 */
public class BoolConstant extends Constant {

	private boolean value;

	public BoolConstant(boolean value) {
		type = 3;
		dataType = 4;
		this.value = value;
		DbBit v = (DbBit) DataTypeDef.makeData(4);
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
		return String.valueOf(value);
	}
}
