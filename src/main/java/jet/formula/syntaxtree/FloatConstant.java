/*
 * Holds a double literal as a non-null DbDouble built once; the Java form appends d so the
 * generated literal keeps double type, e.g. 1.5 gives 1.5d.
 */
package jet.formula.syntaxtree;

import jet.connect.DbDouble;
import jet.formula.DataTypeDef;

/**
 * A number literal with a fraction or an exponent.
 */
public class FloatConstant extends Constant {

	private double value;

	public FloatConstant(double value) {
		type = 1;
		dataType = 2;
		this.value = value;
		DbDouble v = (DbDouble) DataTypeDef.makeData(2);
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
		return value + "d";
	}
}
