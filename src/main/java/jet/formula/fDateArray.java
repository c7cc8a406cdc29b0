/*
 * Array of date values. clone copies the column description and both flags, and makes a new
 * element array that shares the element objects.
 */
package jet.formula;

/**
 * Array of date values, formula type 17.
 */
public class fDateArray extends fArray {

	public fDateArray() {
	}

	public fDateArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fDateArray a = new fDateArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
