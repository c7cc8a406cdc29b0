/*
 * Array of currency values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of currency values, formula type 14.
 */
public class fCurArray extends fArray {

	public fCurArray() {
	}

	public fCurArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fCurArray a = new fCurArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
