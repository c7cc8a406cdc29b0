package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbValue;

import org.junit.Test;

/**
 * Summaries as a report run takes them: the parts of a compound aggregation take the values, and
 * the compound one combines their results.
 */
public class AggregationTest {

	private static DbValue number(Double v) {
		DbDouble d = (DbDouble) DataTypeDef.makeData(2);
		// A null entry is left unset, standing for a null value.
		if (v != null)
			d.set(v.doubleValue());
		return d;
	}

	private static void feed(Aggregation[] aggs, Double[] values) {
		// Index 0 is the compound aggregation, which combines its parts; only the parts, from 1
		// on, take values.
		for (int i = 0; i < values.length; i++)
			for (int k = 1; k < aggs.length; k++)
				aggs[k].exec(number(values[i]));
	}

	@Test
	public void compoundSummariesCombineTheirPartsAndSkipNulls() {
		Double[] values = { Double.valueOf(2), null, Double.valueOf(4), Double.valueOf(9) };

		Aggregation[] average = Aggregation.mapCode("average", "PRICE", "REPORT", false);
		feed(average, values);
		// The null is skipped: (2 + 4 + 9) / 3 = 5.
		assertEquals(5.0, ((DbDouble) average[0].getValue()).get(), 1e-9);

		Aggregation[] stdDev = Aggregation.mapCode("StdDev", "PRICE", "REPORT", false);
		feed(stdDev, values);
		// The deviations from 5 square to 9, 1 and 16, which sum to 26; over n - 1 = 2 that gives
		// 13.
		assertEquals(Math.sqrt(13), ((DbDouble) stdDev[0].getValue()).get(), 1e-9);

		Aggregation[] empty = Aggregation.mapCode("Variance", "PRICE", "REPORT", false);
		feed(empty, new Double[] { Double.valueOf(3) });
		assertTrue("a sample of one value has no variance", empty[0].getValue().isNull());
	}

	/** A sum of an INTEGER column keeps adding its values in the type of the first one. */
	@Test
	public void aSumOfIntegersAddsEachValue() {
		Summary sum = new Summary();
		for (int i = 1; i <= 3; i++) {
			DbInteger v = (DbInteger) DbValue.makeDbValue(new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1));
			v.set(i * 2);
			sum.exec(v);
		}
		// 2 + 4 + 6 = 12.
		assertEquals(12, ((DbInteger) sum.getValue()).get());
	}
}
