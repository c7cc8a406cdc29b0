/*
 * Array of datetime values. clone copies the column description and both flags, and makes a new
 * element array that shares the same element objects.
 */
package jet.formula;

/**
 * Array of datetime values, formula type 19.
 */
public class fDateTimeArray extends fArray {

	public fDateTimeArray() {
	}

	public fDateTimeArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fDateTimeArray a = new fDateTimeArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
