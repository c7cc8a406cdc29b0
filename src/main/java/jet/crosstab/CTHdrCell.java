package jet.crosstab;

/**
 * A cell of the column or row header of a built crosstab. A value cell (type true) shows the
 * value of its node, in the level above the node's layer; a total cell (type false) stands for
 * the total of its node's group, in the level of the node's layer.
 */
public class CTHdrCell {
	private CTNode node;
	private boolean type;

	/**
	 * @param node the header node the cell shows
	 * @param type true for a value cell, false for a total cell
	 */
	public CTHdrCell(CTNode node, boolean type) {
		this.node = node;
		this.type = type;
	}

	public CTNode getNode() {
		return node;
	}

	/** @return true for a value cell, false for a total cell */
	public boolean getType() {
		return type;
	}

	/** the value of the node for a value cell, the description of its total for a total cell */
	public Object getValue() {
		// A total cell also shows the node's value, since getTotalDesc returns it; only the level
		// the cell sits in differs from a value cell.
		return type ? node.value : node.getTotalDesc();
	}
}
