/*
 * Keeps ints in elementData, with size counting the used front part of the array. The single add
 * and the inserting add grow the array through ensureCapacity, and the inserting add and remove
 * shift elements with System.arraycopy. get, set and remove check the index against size, not
 * against the array length.
 */
package jet.export.util;

import java.util.Arrays;

/**
 * A growable list of ints, used like java.util.ArrayList without boxing.
 */
public class IntArrayList {
    /**
     * The array length is the capacity, and only indices below size hold elements.
     */
    protected int[] elementData;
    protected int size;

    public IntArrayList() {
        this(10);
    }

    public IntArrayList(int initialCapacity) {
        // A zero or negative capacity is raised to 1 instead of throwing
        // NegativeArraySizeException.
        elementData = new int[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int min) {
        if (min > elementData.length) {
            // Grows to at least double the length. For example, a full array of 10 grows to 20 on
            // one add, and addAll of 25 elements onto 10 gives 35.
            int[] data = new int[Math.max(min, elementData.length * 2)];
            System.arraycopy(elementData, 0, data, 0, size);
            elementData = data;
        }
    }

    private void check(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + " >= " + size);
        }
    }

    public int size() {
        return size;
    }

    public int get(int index) {
        check(index);
        return elementData[index];
    }

    public int set(int index, int value) {
        check(index);
        int old = elementData[index];
        elementData[index] = value;
        return old;
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        elementData[size++] = value;
    }

    /**
     * Inserts the value at the index, shifting the later elements up.
     */
    public void add(int index, int value) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(index + " > " + size);
        }
        ensureCapacity(size + 1);
        // Shifts the elements from index up by one before writing. When index equals size, the
        // copy length is 0, so the call appends.
        System.arraycopy(elementData, index, elementData, index + 1, size - index);
        elementData[index] = value;
        size++;
    }

    public void addAll(IntArrayList list) {
        // Adding a list to itself works, because capacity grows before the copy and only the
        // original size is copied.
        ensureCapacity(size + list.size);
        System.arraycopy(list.elementData, 0, elementData, size, list.size);
        size += list.size;
    }

    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (elementData[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    /**
     * Removes the element at the index and returns it.
     */
    public int remove(int index) {
        check(index);
        int old = elementData[index];
        // For the last index the copy length is 0. The old slot keeps its value, but it now lies
        // beyond size.
        System.arraycopy(elementData, index + 1, elementData, index, size - index - 1);
        size--;
        return old;
    }

    /**
     * Removes the first occurrence of the value.
     */
    public boolean removeElement(int value) {
        int i = indexOf(value);
        if (i < 0) {
            return false;
        }
        remove(i);
        return true;
    }

    public void clear() {
        // Only resets size, so the capacity and the old values stay in the array.
        size = 0;
    }

    /**
     * Sorts the elements in ascending order.
     */
    public void sort() {
        // Sorts only the used part of the array.
        Arrays.sort(elementData, 0, size);
    }
}
