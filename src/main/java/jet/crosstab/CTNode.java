package jet.crosstab;

import java.util.Comparator;
import java.util.TreeMap;
import java.util.Vector;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * A node of a header tree of a crosstab: one value of the field of its level, under the values of
 * the levels above (its ancestors). The root (layer 0) stands for all records; a node of layer k
 * holds a value of header level k-1. Its children are kept in the order of their definition:
 * by their sort value (their own value when they have none), ascending or descending, or in the
 * order they came in.
 */
public class CTNode {
	CTNode parent;
	/** the header value of the node; null for the root */
	DbValueable value;
	DbValueable sortValue;
	/** the definition of the node's own level; null for the root */
	CTHdrDef hdrDef;
	/** the definition of the level of the node's children; null for a leaf */
	CTHdrDef subDef;
	private int layer;
	private Vector children = new Vector();
	/** the children by their value */
	private TreeMap childByValue = new TreeMap(new Comparator() {
		public int compare(Object a, Object b) {
			return CTNode.compare((DbValueable) a, (DbValueable) b);
		}
	});
	private Object[] bindValues = new Object[0];

	public CTNode(CTNode parent, DbValueable value, CTHdrDef subDef, CTHdrDef hdrDef) {
		this.parent = parent;
		this.value = value;
		this.subDef = subDef;
		this.hdrDef = hdrDef;
		// Layer is fixed at construction from the parent's, so a node is never moved between
		// parents.
		this.layer = parent == null ? 0 : parent.layer + 1;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public CTNode getParent() {
		return parent;
	}

	public CTHdrDef getHdrDef() {
		return hdrDef;
	}

	/** 0 for the root, k for a node of header level k-1 */
	public int getLayer() {
		return layer;
	}

	/** the description of the total of the node's group: its value */
	public Object getTotalDesc() {
		return value;
	}

	/**
	 * The values the node's first record binds to it, one int[] for each group of bound columns
	 * (for a column node the first group gives the width of each aggregation slot).
	 */
	public Object[] getColBindValues() {
		return bindValues;
	}

	/**
	 * The nodes of the tree in the order the body shows them: a leaf stands for its own column
	 * (row), any other node for the column (row) of its total, placed before its children's when
	 * totalFirst, else after them.
	 */
	public Vector getNodeList(boolean totalFirst) {
		Vector list = new Vector();
		addNodes(list, totalFirst);
		return list;
	}

	private void addNodes(Vector list, boolean totalFirst) {
		// A node with no children stands for its own column or row and gets no separate total
		// entry.
		if (children.isEmpty()) {
			list.addElement(this);
			return;
		}
		if (totalFirst)
			list.addElement(this);
		for (int i = 0; i < children.size(); i++)
			((CTNode) children.elementAt(i)).addNodes(list, totalFirst);
		if (!totalFirst)
			list.addElement(this);
	}

	/**
	 * The child of the given value, created and put in its place when there is none yet. A new
	 * child takes its bound values from the record: bindIndex[k][j] is the record index of value
	 * j of group k, and defaults[k][j] the value used where the record has none (or the index is
	 * negative).
	 *
	 * @param subDef the definition of the level below the child, null for a leaf
	 * @param hdrDef the definition of the child's own level
	 */
	CTNode getOrCreateChild(DbValueable value, DbValueable sortValue, DbRecordable rec, int[][] bindIndex,
			Object[][] defaults, CTHdrDef subDef, CTHdrDef hdrDef, boolean isRow) {
		// Without a level definition the order is -1, so new children are appended in the order
		// they come in.
		int order = hdrDef == null ? -1 : hdrDef.getSortOrder();
		CTNode child = (CTNode) childByValue.get(value);
		if (child != null)
			return child;
		// The child keeps a clone of the value, not the caller's object, and that clone is also
		// its key in childByValue.
		child = new CTNode(this, value == null ? null : (DbValueable) value.clone(), subDef, hdrDef);
		// Without a sort value the child sorts by its own value.
		child.sortValue = sortValue == null ? child.value : (DbValueable) sortValue.clone();
		child.bindValues = bindValues(rec, bindIndex, defaults);
		int pos = children.size();
		// Equal sort values go after the existing ones, so ties keep arrival order. With sort
		// values 1,3,5 ascending, a new 3 lands at index 2; with 5,3,1 descending, also at index
		// 2.
		if (order == 0 || order == 1) {
			// after the last child that does not come later than the new one
			pos = 0;
			while (pos < children.size()) {
				int c = compare(((CTNode) children.elementAt(pos)).sortValue, child.sortValue);
				if (order == 1)
					c = -c;
				if (c > 0)
					break;
				pos++;
			}
		}
		children.insertElementAt(child, pos);
		childByValue.put(child.value, child);
		return child;
	}

	/** binds the values of the root: from the record (null for none) or the defaults */
	void bindRoot(DbRecordable rec, int[][] bindIndex, Object[][] defaults) {
		bindValues = bindValues(rec, bindIndex, defaults);
	}

	private static Object[] bindValues(DbRecordable rec, int[][] bindIndex, Object[][] defaults) {
		if (bindIndex == null)
			return new Object[0];
		Object[] result = new Object[bindIndex.length];
		for (int k = 0; k < bindIndex.length; k++) {
			int[] values = new int[bindIndex[k].length];
			for (int j = 0; j < values.length; j++) {
				// A negative index or a null record falls back to the default.
				DbValueable v = bindIndex[k][j] < 0 || rec == null ? null : rec.getValue(bindIndex[k][j]);
				Object o = v == null || v.isNull() ? defaults[k][j] : v;
				// A null default gives 0.
				values[j] = o == null ? 0 : toInt(o);
			}
			result[k] = values;
		}
		return result;
	}

	private static int toInt(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			// Text that is not a Number is parsed as a double and truncated toward zero, e.g.
			// "12.7" gives 12; unparsable text gives 0.
			return (int) Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** a null value comes before any other */
	private static int compare(DbValueable a, DbValueable b) {
		boolean an = a == null || a.isNull();
		boolean bn = b == null || b.isNull();
		// Null or isNull values sort before all others and are equal to each other.
		if (an || bn)
			return an == bn ? 0 : (an ? -1 : 1);
		return a.compareTo(b);
	}
}
