/*
 * Each range is split around its middle element, which is moved to hi as the pivot, and then each
 * side is sorted recursively. Once both sides are done, sortComplete is told of the range, and a
 * false answer sets stopped, which ends all further work.
 */
package jet.util;

/**
 * Sorts a QuickSortableVector in place by quick sort, ascending or descending.
 */
public class QuickSorter {
	private final QuickSortableVector v;
	private final boolean descending;
	private boolean stopped;

	public QuickSorter(QuickSortableVector v, boolean descending) {
		this.v = v;
		this.descending = descending;
	}

	public void sort() {
		stopped = false;
		sort(0, v.size() - 1);
	}

	private int compare(int i, int j) {
		int c = v.nodeAt(i).compareTo(v.nodeAt(j));
		return descending ? -c : c;
	}

	private void sort(int lo, int hi) {
		if (stopped || lo >= hi) {
			return;
		}
		v.swap((lo + hi) >>> 1, hi);
		int store = lo;
		for (int i = lo; i < hi; i++) {
			// Elements equal to the pivot stay to its right, so the sort does not keep the order
			// of equal elements.
			if (compare(i, hi) < 0) {
				if (i != store) {
					v.swap(i, store);
				}
				store++;
			}
		}
		if (store != hi) {
			v.swap(store, hi);
		}
		sort(lo, store - 1);
		sort(store + 1, hi);
		if (!stopped && !v.sortComplete(lo, hi - lo + 1)) {
			stopped = true;
		}
	}
}
