/*
 * Array of string values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of string values, formula type 16.
 */
public class fStrArray extends fArray {

	public fStrArray() {
	}

	public fStrArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fStrArray a = new fStrArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
