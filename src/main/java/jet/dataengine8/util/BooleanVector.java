/*
 * Stores booleans in a plain array that doubles when full. elementAt checks an index against the
 * count rather than the capacity, and removeElementAt reuses that check before it shifts the tail
 * left by one.
 */
package jet.dataengine8.util;

/**
 * A growable array of booleans, used like java.util.Vector without boxing.
 */
public class BooleanVector {
	protected boolean[] elementData = new boolean[10];
	protected int elementCount;

	public int size() {
		return elementCount;
	}

	public boolean elementAt(int index) {
		if (index < 0 || index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		return elementData[index];
	}

	public void addElement(boolean value) {
		if (elementCount == elementData.length) {
			// Doubling from the initial ten slots gives capacities of 10, 20 and then 40. The
			// count never exceeds the capacity.
			boolean[] data = new boolean[elementData.length * 2];
			System.arraycopy(elementData, 0, data, 0, elementCount);
			elementData = data;
		}
		elementData[elementCount++] = value;
	}

	public int indexOf(boolean value) {
		for (int i = 0; i < elementCount; i++) {
			if (elementData[i] == value)
				return i;
		}
		return -1;
	}

	public boolean contains(boolean value) {
		return indexOf(value) >= 0;
	}

	public void removeElementAt(int index) {
		// This call is made only for its bounds check, so a bad index throws before any element
		// moves.
		elementAt(index);
		System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
		elementCount--;
	}
}
