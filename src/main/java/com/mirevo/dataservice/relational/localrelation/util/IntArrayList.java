/*
 * A growable int list: size counts the used slots, while elementData may be longer. Adding doubles
 * the capacity when it runs out.
 */
package com.mirevo.dataservice.relational.localrelation.util;

/**
 * A growable list of ints, used like java.util.ArrayList without boxing.
 */
public class IntArrayList {
    protected int[] elementData;
    protected int size;

    public IntArrayList() {
        this(10);
    }

    public IntArrayList(int initialCapacity) {
        // The capacity is at least 1, so doubling always grows the array, even for a requested
        // capacity of 0 or less.
        elementData = new int[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int min) {
        if (min > elementData.length) {
            // For example, adding an 11th value to a full array of 10 grows it to 20. Only the
            // first size slots are copied.
            int[] data = new int[Math.max(min, elementData.length * 2)];
            System.arraycopy(elementData, 0, data, 0, size);
            elementData = data;
        }
    }

    private void check(int index) {
        // Bounds are checked against size, not capacity.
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

    public void add(int value) {
        ensureCapacity(size + 1);
        elementData[size++] = value;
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

    public void clear() {
        // The array is kept. Old values beyond size stay in it but are never returned.
        size = 0;
    }

}
