package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataservice.api.adapter.WDbValue;

/**
 * A header cell of a crosstab query result: one value of a header column (at depth 1 for the
 * first header column; the root has depth 0), the path of values from the root down to it, its
 * child header cells in their order, and the values its header formulas gave. Only the cells of
 * the last header column are leaves; the others stand for the totals of their groups.
 */
public class CTHeaderCellImpl {
	private WDbValue value;
	private int depth;
	/**
	 * Set explicitly, not worked out from whether child cells were added.
	 */
	private boolean leaf;
	/**
	 * Starts empty, so addPathString works without calling setPathString first.
	 */
	private List pathString = new ArrayList();
	private Vector childHeaderCells;
	private Hashtable cfValues;

	public WDbValue getValue() {
		return value;
	}

	public void setValue(WDbValue value) {
		this.value = value;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/** the values, as strings, from the root ("root") down to this cell */
	public List getPathString() {
		// Returns the live list, so a change made to it also changes toString.
		return pathString;
	}

	/**
	 * Replaces the list; later addPathString calls append to the list passed here.
	 */
	public void setPathString(ArrayList path) {
		pathString = path;
	}

	public void addPathString(String s) {
		pathString.add(s);
	}

	/** the child header cells, or null when none was added */
	public List getChildHeaderCells() {
		return childHeaderCells;
	}

	public void setChildHeaderCells(Vector cells) {
		childHeaderCells = cells;
	}

	/** the values of the header formulas, by upper-case formula name */
	public Hashtable getCfValues() {
		return cfValues;
	}

	/**
	 * The table is kept as passed.
	 */
	public void setCfValues(Hashtable values) {
		cfValues = values;
	}

	/** the path, as in [root, East, 2021] */
	public String toString() {
		return pathString.toString();
	}
}
