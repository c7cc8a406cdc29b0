/*
 * A growable int array in which elementData holds the elements and elementCount says how many of
 * its leading slots are in use; slots past the count keep old values and are never read. Reads and
 * writes by index pass through check, and appends and inserts pass through ensureCapacity.
 * Removals shift the later elements left, so the order of the rest stays the same.
 */
package jet.util;

/**
 * A growable array of ints, used like java.util.Vector without boxing.
 */
public class IntVector {
    /**
     * Its length is the capacity, which may be larger than elementCount.
     */
    protected int[] elementData;
    protected int elementCount;

    public IntVector() {
        this(10);
    }

    public IntVector(int initialCapacity) {
        // A capacity of 0 or less becomes 1, because doubling an empty array in ensureCapacity
        // would never grow it.
        elementData = new int[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int min) {
        if (min > elementData.length) {
            // The new length is the larger of what is needed and twice the old length: with length
            // 10, adding an 11th element gives 20, while setSize(50) gives 50.
            int[] data = new int[Math.max(min, elementData.length * 2)];
            System.arraycopy(elementData, 0, data, 0, elementCount);
            elementData = data;
        }
    }

    private void check(int index) {
        if (index < 0 || index >= elementCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        }
    }

    public int size() {
        return elementCount;
    }

    /**
     * A copy with the same elements, which the two then change apart.
     */
    public Object clone() {
        // The copy has the same capacity, but only the elements in use are copied, and it gets its
        // own array.
        IntVector copy = new IntVector(elementData.length);
        System.arraycopy(elementData, 0, copy.elementData, 0, elementCount);
        copy.elementCount = elementCount;
        return copy;
    }

    public boolean isEmpty() {
        return elementCount == 0;
    }

    public int elementAt(int index) {
        check(index);
        return elementData[index];
    }

    public int firstElement() {
        return elementAt(0);
    }

    public int lastElement() {
        // On an empty vector this asks for index -1, so check throws
        // ArrayIndexOutOfBoundsException.
        return elementAt(elementCount - 1);
    }

    public void addElement(int value) {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = value;
    }

    /**
     * Adds the elements of v; with distinct set, only those this vector does not hold yet.
     */
    public void addElements(IntVector v, boolean distinct) {
        for (int i = 0; i < v.elementCount; i++) {
            // With distinct set, each value is checked against this vector as it grows, so a value
            // repeated in v is added only once.
            if (!distinct || !contains(v.elementData[i])) {
                addElement(v.elementData[i]);
            }
        }
    }

    public void insertElementAt(int value, int index) {
        // An index equal to elementCount is allowed and appends the value.
        if (index < 0 || index > elementCount) {
            throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
        }
        ensureCapacity(elementCount + 1);
        // Moves the tail one slot to the right to free the index; arraycopy handles the
        // overlapping ranges.
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        elementData[index] = value;
        elementCount++;
    }

    public void setElementAt(int value, int index) {
        check(index);
        elementData[index] = value;
    }

    public int indexOf(int value) {
        for (int i = 0; i < elementCount; i++) {
            if (elementData[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    public void removeElementAt(int index) {
        check(index);
        // Moves the tail one slot to the left over the removed element; the old last slot is now
        // past the count.
        System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
        elementCount--;
    }

    /**
     * Removes the first occurrence of the value.
     * @return true if it was there.
     */
    public boolean removeElement(int value) {
        int i = indexOf(value);
        if (i >= 0) {
            removeElementAt(i);
        }
        return i >= 0;
    }

    /**
     * Removes the last value and returns it.
     */
    public int removeLastElement() {
        // lastElement throws on an empty vector before the count is lowered, so the count cannot
        // drop below zero.
        int value = lastElement();
        elementCount--;
        return value;
    }

    public void removeAllElements() {
        elementCount = 0;
    }

    /**
     * Cuts the vector to the size, or fills it up with zeros.
     */
    public void setSize(int size) {
        ensureCapacity(size);
        // When the vector grows, the new slots are zeroed because they may still hold values from
        // earlier removals; when it shrinks, only the count drops.
        for (int i = elementCount; i < size; i++) {
            elementData[i] = 0;
        }
        elementCount = size;
    }

    public void trimToSize() {
        if (elementData.length > elementCount) {
            // At least one slot is kept so that later doubling can still grow the array.
            int[] data = new int[Math.max(elementCount, 1)];
            System.arraycopy(elementData, 0, data, 0, elementCount);
            elementData = data;
        }
    }

    /**
     * A copy of the elements.
     */
    public int[] getAllElements() {
        int[] all = new int[elementCount];
        System.arraycopy(elementData, 0, all, 0, elementCount);
        return all;
    }

    public String toString() {
        // Gives "[1, 2, 3]", or "[]" when the vector is empty.
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < elementCount; i++) {
            sb.append(i == 0 ? "" : ", ").append(elementData[i]);
        }
        return sb.append(']').toString();
    }
}
