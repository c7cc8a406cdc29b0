package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * An aggregation over whether records satisfy a condition. The condition is the boolean cell
 * named by the description's special function, usually a formula evaluated for each record.
 * minMax says the condition is tested on the records that hold the extreme value of the field
 * (RecMin, RecMax); all says every such record must satisfy it, rather than one.
 */
abstract class RecAggregation extends Aggregation {

	protected boolean minMax = true;
	protected boolean all = false;
	private Satisfy satisfy;

	RecAggregation() {
	}

	RecAggregation(AggDesc aggDesc) {
		super(aggDesc);
	}

	/** the test of a record against the condition */
	Satisfy getSatisfy() {
		// Created on first use and then reused for every later record.
		if (satisfy == null)
			satisfy = new Satisfy(aggDesc.specFunc);
		return satisfy;
	}

	/**
	 * Only whole records can be tested against the named cell, so a single value is ignored.
	 */
	@Override
	public void exec(DbValue value) {
	}

	/** Tests a record: true when the named cell holds true. */
	static class Satisfy {
		private String cellName;

		Satisfy(String cellName) {
			this.cellName = cellName;
		}

		boolean compare(Record rc) {
			// With no condition named, no record satisfies it.
			if (cellName == null)
				return false;
			DbValue v = rc.getCell(cellName);
			// A missing, non-boolean or null cell counts as not satisfied.
			return v instanceof DbBit && !v.isNull() && ((DbBit) v).value;
		}
	}
}
