/*
 * Keeps objects in objs, where count marks the used slots; add doubles the array when it is full,
 * and objAt reads only below count.
 */
package jet.util;

/**
 * A growable buffer of objects, read by index.
 */
public class ObjBuf {

	Object[] objs = new Object[8];
	int count;

	public void add(Object o) {
		if (count == objs.length) {
			Object[] n = new Object[count * 2];
			System.arraycopy(objs, 0, n, 0, count);
			objs = n;
		}
		objs[count++] = o;
	}

	public int size() {
		return count;
	}

	public Object objAt(int index) {
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		return objs[index];
	}
}
