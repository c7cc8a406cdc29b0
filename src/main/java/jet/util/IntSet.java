package jet.util;

/**
 * A set of ints without boxing; toArray gives the values in the order they were first added.
 */
public class IntSet {
    private int[] values;
    private int count;

    public IntSet() {
        this(10);
    }

    public IntSet(int initialCapacity) {
        // A capacity of at least 1 means the doubling in add always makes room.
        values = new int[Math.max(initialCapacity, 1)];
    }

    /**
     * The scan is linear, so add, contains and remove each take O(n).
     */
    private int indexOf(int value) {
        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    /**
     * Adds the value unless the set holds it already; returns whether it was added.
     */
    public boolean add(int value) {
        if (indexOf(value) >= 0) {
            return false;
        }
        if (count == values.length) {
            // Doubling keeps the average cost of adding constant; for example, 10 slots grow to
            // 20.
            int[] data = new int[values.length * 2];
            System.arraycopy(values, 0, data, 0, count);
            values = data;
        }
        values[count++] = value;
        return true;
    }

    public void addAll(int[] more) {
        for (int i = 0; i < more.length; i++) {
            add(more[i]);
        }
    }

    public boolean remove(int value) {
        int i = indexOf(value);
        if (i < 0) {
            return false;
        }
        // The values after the removed one are shifted rather than swapped in, which keeps the
        // first-added order.
        System.arraycopy(values, i + 1, values, i, count - i - 1);
        count--;
        return true;
    }

    /**
     * Keeps only the values that other holds too.
     */
    public void retainAll(int[] other) {
        int n = 0;
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < other.length; j++) {
                if (other[j] == values[i]) {
                    // Kept values are compacted toward the front in their old order; n never gets
                    // ahead of i, so nothing unread is overwritten.
                    values[n++] = values[i];
                    break;
                }
            }
        }
        count = n;
    }

    public int size() {
        return count;
    }

    public void clear() {
        // The array keeps its size; old values past count are never read.
        count = 0;
    }

    public int[] toArray() {
        int[] ret = new int[count];
        System.arraycopy(values, 0, ret, 0, count);
        return ret;
    }
}
