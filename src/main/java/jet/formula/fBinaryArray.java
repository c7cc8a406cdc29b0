/*
 * Array of binary values. clone copies the column description, the null flag and the all flag, and
 * makes a new element array that shares the same element objects.
 */
package jet.formula;

/**
 * Array of binary values, formula type 20.
 */
public class fBinaryArray extends fArray {

	public fBinaryArray() {
	}

	public fBinaryArray(int size) {
		super(size);
	}

	@Override
	public Object clone() {
		fBinaryArray a = new fBinaryArray();
		a.setColDesc(desc);
		a.bNull = bNull;
		if (value != null)
			a.value = (jet.connect.DbValue[]) value.clone();
		if (isAll())
			a.setIsAll(true);
		return a;
	}
}
