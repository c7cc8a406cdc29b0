package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * A body cell of a crosstab: the records whose column header route passes its column node and
 * whose row header route passes its row node, and the aggregations of them. While the crosstab
 * is built the records go to the cell's aggregater; once built the cell holds the values.
 */
public class CTGroup {
	private CTNode xNode;
	private CTNode yNode;
	private CTAggregater aggregater;
	private DbValueable[] values;

	public CTGroup(CTNode xNode, CTNode yNode, CTAggregater aggregater) {
		this.xNode = xNode;
		this.yNode = yNode;
		this.aggregater = aggregater;
	}

	void aggregate(DbRecordable record) {
		aggregater.aggregate(record);
	}

	/** takes the values from the aggregater, which is then let go */
	void finish() {
		// Called once by build; after it, aggregate finds no aggregater.
		values = aggregater.getResults();
		aggregater = null;
	}

	/** the value of the aggregation of the given index */
	public DbValueable valAt(int index) {
		// Only after finish; before it, values is null.
		return values[index];
	}

	public void setValAt(DbValueable value, int index) {
		// Writes into the array finish took from getResults.
		values[index] = value;
	}

	/** the column header node of the cell */
	public CTNode xnode() {
		return xNode;
	}

	/** the row header node of the cell */
	public CTNode ynode() {
		return yNode;
	}
}
