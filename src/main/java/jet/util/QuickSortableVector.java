package jet.util;

/**
 * A list that QuickSorter sorts in place.
 */
public interface QuickSortableVector {
	public int size();

	/**
	 * The element at the index, as it compares with the others.
	 */
	public QuickSortableNode nodeAt(int index);

	/**
	 * QuickSorter moves elements only through this, so it must exchange them in place for later
	 * nodeAt calls to see the new order.
	 */
	public void swap(int i, int j);

	/**
	 * Is told that the range is sorted.
	 * @return false to stop the sort there.
	 */
	public boolean sortComplete(int start, int length);
}
