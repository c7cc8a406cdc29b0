package jet.dataservice.impl.adapter;

import java.util.Hashtable;

import jet.dataservice.api.adapter.WDbValue;

/**
 * One aggregation of a body cell of a crosstab query result: its value, the index of the
 * aggregation (its depth in the cell), the id of the cell it belongs to, and the values its cell
 * formulas gave.
 */
public class CTAggFieldImpl {
	private WDbValue value;
	private int depth;
	private int id;
	private Hashtable cfValues;

	/**
	 * Null until setValue is called.
	 */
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

	/** the id under which the records behind the cell are kept (see getDetailRecordsIndex) */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** the values of the cell formulas, by upper-case formula name */
	public Hashtable getCfValues() {
		return cfValues;
	}

	/**
	 * The table is kept as passed; key it by upper-case formula name so that lookups through
	 * getCfValues match.
	 */
	public void setCfValues(Hashtable values) {
		cfValues = values;
	}
}
