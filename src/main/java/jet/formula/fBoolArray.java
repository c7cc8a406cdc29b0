/*
 * Array of boolean values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of boolean values, formula type 15.
 */
public class fBoolArray extends fArray {

	public fBoolArray() {
	}

	public fBoolArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fBoolArray a = new fBoolArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
