package jet.util;

/**
 * An ordered list of ints, growing as needed; the buffer keeps its page numbers in one, most
 * recently used first.
 */
public class intChain {

    /**
     * Only the first size slots hold elements; the slots after them are stale.
     */
    private int[] data = new int[16];
    private int size;

    public int size() {
        return size;
    }

    /** @return a copy of the elements, in order */
    public int[] elements() {
        int[] copy = new int[size];
        System.arraycopy(data, 0, copy, 0, size);
        return copy;
    }

    /** @throws IndexOutOfBoundsException when the chain is empty */
    public int firstElement() {
        if (size == 0)
            throw new IndexOutOfBoundsException("empty chain");
        return data[0];
    }

    /** @throws IndexOutOfBoundsException when the chain is empty */
    public int lastElement() {
        if (size == 0)
            throw new IndexOutOfBoundsException("empty chain");
        return data[size - 1];
    }

    /** inserts value at index, moving the later elements up */
    public void insertElementAt(int value, int index) {
        if (index < 0 || index > size)
            throw new IndexOutOfBoundsException(index + " > " + size);
        if (size == data.length) {
            // Doubling keeps inserts amortised: the buffer grows 16, 32, 64 and so on.
            int[] bigger = new int[size * 2];
            System.arraycopy(data, 0, bigger, 0, size);
            data = bigger;
        }
        // Moves index..size-1 up one; at index == size nothing moves, so the value is appended.
        System.arraycopy(data, index, data, index + 1, size - index);
        data[index] = value;
        size++;
    }

    /** removes the first element equal to value; @return false when there is none */
    public boolean removeElement(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                // Only the first match goes; later duplicates stay.
                System.arraycopy(data, i + 1, data, i, size - i - 1);
                size--;
                return true;
            }
        }
        return false;
    }

    /** removes and returns the last element */
    public int removeLastElement() {
        int last = lastElement();
        // The slot keeps its old value but now lies outside size.
        size--;
        return last;
    }
}
