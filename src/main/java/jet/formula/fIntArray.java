/*
 * Array of integer values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of integer values, formula type 12.
 */
public class fIntArray extends fArray {

	public fIntArray() {
	}

	public fIntArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fIntArray a = new fIntArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
