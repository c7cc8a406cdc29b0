/*
 * Array of number values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of number values, formula type 13.
 */
public class fNumArray extends fArray {

	public fNumArray() {
	}

	public fNumArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fNumArray a = new fNumArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
