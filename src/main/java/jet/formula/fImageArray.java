/*
 * Array of image values. clone copies the column description and both flags, and makes a new
 * element array that shares the same element objects.
 */
package jet.formula;

/**
 * Array of image values, formula type 22.
 */
public class fImageArray extends fArray {

	public fImageArray() {
	}

	public fImageArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fImageArray a = new fImageArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
