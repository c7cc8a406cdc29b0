package com.mirevo.jdbc.util;

/**
 * A growable list of ints with a read position that can be started again, so the same list is
 * walked once per pass: reStart, then hasNext and next.
 */
public class IntCircle {
    private int[] values;
    private int count;
    private int position;

    public IntCircle() {
        this(8);
    }

    public IntCircle(int initialCapacity) {
        values = new int[Math.max(initialCapacity, 1)];
    }

    public void addElement(int value) {
        if (count == values.length) {
            // Doubling keeps appends cheap on average; the constructor makes the capacity at least
            // 1, so doubling never leaves it at 0.
            int[] grown = new int[count * 2];
            System.arraycopy(values, 0, grown, 0, count);
            values = grown;
        }
        values[count++] = value;
    }

    /**
     * Removes the first occurrence of the value; the read position stays on the element it was on.
     */
    public void removeElement(int value) {
        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                // Shifts the elements after i one place to the left over the removed one.
                System.arraycopy(values, i + 1, values, i, count - i - 1);
                count--;
                // A removed element before the read position moves the rest back, so position
                // moves back too. E.g. at position 3, removing index 1 leaves the next read on the
                // old index 3, now index 2.
                if (position > i) {
                    position--;
                }
                return;
            }
        }
    }

    public boolean contains(int value) {
        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return count;
    }

    public int elementAt(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        return values[index];
    }

    /**
     * Starts a new pass at the first element.
     */
    public void reStart() {
        position = 0;
    }

    public boolean hasNext() {
        return position < count;
    }

    public int next() {
        // Call only after hasNext returns true; past the end, elementAt throws.
        return elementAt(position++);
    }

    /**
     * Starts a new pass and reads its first element, or -1 when the list is empty.
     */
    public int first() {
        reStart();
        return hasNext() ? next() : -1;
    }
}
