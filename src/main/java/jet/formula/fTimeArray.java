/*
 * Array of time values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of time values, formula type 18.
 */
public class fTimeArray extends fArray {

	public fTimeArray() {
	}

	public fTimeArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fTimeArray a = new fTimeArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
