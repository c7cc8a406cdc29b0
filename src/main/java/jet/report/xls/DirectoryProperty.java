package jet.report.xls;

import java.util.Arrays;
import java.util.Comparator;

import util.Node;

/**
 * A storage entry of the compound document's directory: it holds other entries, which sort()
 * orders and links so that a reader can search them as a binary tree.
 */
public class DirectoryProperty extends Property {
	/** entry type of a storage */
	public static final int STORAGE = 1;
	/** offset of the entry type */
	public static final int TYPEOFFSET = 0x42;

	public DirectoryProperty(String name) {
		super(name);
		writeBytes(TYPEOFFSET, STORAGE, 1);
		writeBytes(NODECOLOROFFSET, NODE_BLACK, 1);
	}

	/**
	 * The number of directory entries this one writes: itself and all below it.
	 */
	public int count() {
		return countNodes();
	}

	/**
	 * Orders the children as the compound document compares names (shorter names first, then by
	 * upper case), and links them in the order writeTo writes them: the middle child first, the
	 * lower ones by their left links and the upper ones by their right links. Entry numbers count
	 * from this entry as 0, as for the root.
	 */
	public void sort() {
		Node[] nodes = getNodes();
		Property[] children = new Property[nodes.length];
		System.arraycopy(nodes, 0, children, 0, nodes.length);
		Arrays.sort(children, new Comparator() {
			public int compare(Object a, Object b) {
				String x = ((Property) a).getName();
				String y = ((Property) b).getName();
				// Shorter names sort first whatever their letters, so "B" comes before "AA".
				if (x.length() != y.length()) {
					return x.length() - y.length();
				}
				return x.toUpperCase().compareTo(y.toUpperCase());
			}
		});
		// The children are added back in sorted order, so the entry numbers below match the order
		// writeTo writes them in.
		removeAll();
		for (int i = 0; i < children.length; i++) {
			add(children[i]);
		}
		// With no children no entry numbers or links are written.
		if (children.length == 0) {
			return;
		}
		// entry numbers in the order writeTo writes the children
		int[] entry = new int[children.length];
		// Index mid - 1, that is n / 2, is the middle child and the tree's root. For 4 children
		// with nothing below them, indexes 2, 1, 0, 3 get entries 1, 2, 3, 4.
		int mid = children.length / 2 + 1;
		int next = 1;
		for (int i = mid; --i >= 0;) {
			entry[i] = next;
			// A child's whole subtree takes countNodes() entries, so the next child's number skips
			// past them.
			next += children[i].countNodes();
		}
		for (int i = mid; i < children.length; i++) {
			entry[i] = next;
			next += children[i].countNodes();
		}
		// Each lower child links left to the next lower one, down to index 0.
		for (int i = mid - 1; i > 0; i--) {
			children[i].writeBytes(PREVIOUSPROPERTYOFFSET, entry[i - 1], 4);
		}
		// The middle child links right to the one above it, and so on up to the last.
		for (int i = mid - 1; i < children.length - 1; i++) {
			children[i].writeBytes(NEXTPROPERTYOFFSET, entry[i + 1], 4);
		}
		writeBytes(CHILDPROPERTYOFFSET, entry[mid - 1], 4);
	}
}
