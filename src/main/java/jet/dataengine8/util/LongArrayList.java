/*
 * Holds longs in an array with a separate size. ensureCapacity grows the array only when the
 * needed length exceeds it, so add and addAll copy only then. toArray and trimToSize cut away the
 * spare capacity.
 */
package jet.dataengine8.util;

/**
 * A growable array of longs, used like java.util.ArrayList without boxing.
 */
public class LongArrayList {
	private long[] elementData;
	private int size;

	public LongArrayList() {
		this(10);
	}

	public LongArrayList(int initialCapacity) {
		// A requested capacity of zero or less still allocates one slot.
		elementData = new long[Math.max(initialCapacity, 1)];
	}

	private void ensureCapacity(int min) {
		if (min > elementData.length) {
			// Takes the larger of the needed length and double the capacity. For example, size 3
			// and capacity 10 with addAll of 25 values grows the array to 28 rather than 20.
			long[] data = new long[Math.max(min, elementData.length * 2)];
			System.arraycopy(elementData, 0, data, 0, size);
			elementData = data;
		}
	}

	public int size() {
		return size;
	}

	public long get(int index) {
		if (index < 0 || index >= size)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		return elementData[index];
	}

	public void add(long value) {
		ensureCapacity(size + 1);
		elementData[size++] = value;
	}

	public void addAll(long[] values) {
		ensureCapacity(size + values.length);
		System.arraycopy(values, 0, elementData, size, values.length);
		size += values.length;
	}

	/**
	 * @return a copy of the elements, as long as the list
	 */
	public long[] toArray() {
		long[] result = new long[size];
		System.arraycopy(elementData, 0, result, 0, size);
		return result;
	}

	public void trimToSize() {
		// An empty list keeps its current array, as does a list that is already full.
		if (size < elementData.length && size > 0) {
			long[] data = new long[size];
			System.arraycopy(elementData, 0, data, 0, size);
			elementData = data;
		}
	}
}
