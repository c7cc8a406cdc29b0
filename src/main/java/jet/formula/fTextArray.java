/*
 * Array of longstring values. clone copies the column description and both flags, and makes a new
 * element array that shares the same element objects.
 */
package jet.formula;

/**
 * Array of longstring values, formula type 21.
 */
public class fTextArray extends fArray {

	public fTextArray() {
	}

	public fTextArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fTextArray a = new fTextArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
