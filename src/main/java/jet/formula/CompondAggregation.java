package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * An aggregation computed from others, such as the average from the count and the sum. usedAggs[0] is
 * this aggregation and usedAggs[1], usedAggs[2], ... the parts, in the order of its code list (see
 * Aggregation.AVERAGE). The parts are registered and run as aggregations of their own, so this
 * one only combines their values.
 */
public abstract class CompondAggregation extends Aggregation {

	/**
	 * Index 0 is this aggregation; the parts follow from index 1.
	 */
	protected Aggregation[] usedAggs;

	CompondAggregation() {
	}

	CompondAggregation(AggDesc aggDesc) {
		super(aggDesc);
	}

	public void setUsedAggs(Aggregation[] aggs) {
		usedAggs = aggs;
	}

	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}

	/** the index of each part among the formula's aggregations, as kept in its description */
	public int[] clearIdxs() {
		// Includes usedAggs[0], so idxs[0] is this aggregation's own index.
		int[] idxs = new int[usedAggs.length];
		for (int i = 0; i < usedAggs.length; i++)
			idxs[i] = usedAggs[i].getAggDesc().aggidx;
		return idxs;
	}

	/** the value combined from the parts' values */
	abstract DbValue calculate();

	@Override
	public DbValue getValue() {
		// Recomputed on every call from the parts' current values and kept in agg.
		agg = calculate();
		return agg;
	}

	/** The parts take the record; nothing is kept here. */
	@Override
	public void exec(Record rec) {
	}

	/** The parts take the value; nothing is kept here. */
	@Override
	public void exec(DbValue value) {
	}

	/**
	 * The variance of the parts count (usedAggs[1]), sum (usedAggs[2]) and sum of squares (usedAggs[3]), divided by n
	 * for the population or by n - 1 for a sample; null when there are too few values.
	 */
	DbValue variance(boolean population) {
		// 2 is NUMBER; this null value is returned as it is when there are too few values.
		DbValue r = DataTypeDef.makeData(2);
		long n = ((jet.connect.DbNumber) usedAggs[1].getValue()).longValue();
		// No values gives null for both kinds; a sample also needs two values, as it divides by n
		// - 1.
		if (n == 0 || !population && n == 1)
			return r;
		double sum = ((jet.connect.DbNumber) usedAggs[2].getValue()).doubleValue();
		double sqr = ((jet.connect.DbNumber) usedAggs[3].getValue()).doubleValue();
		// E.g. values 1, 2, 3: n 3, sum 6, sqr 14, so 14 - 36 / 3 = 2, giving 2 / 3 for the
		// population and 1 for a sample. Rounding can make the difference slightly negative, so it
		// is set to 0.
		double v = (sqr - sum * sum / n) / (population ? n : n - 1);
		((jet.connect.DbDouble) r).set(v < 0 ? 0 : v);
		return r;
	}
}
