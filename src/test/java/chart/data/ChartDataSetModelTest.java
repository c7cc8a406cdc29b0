/*
 * Builds one small model of two series over four categories and checks how a data window, reversed
 * category order and swapping categories with series change the names and values that init
 * exposes. Each test sets its options before calling init.
 */
package chart.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChartDataSetModelTest
{
	/** Sales of two years (series) in four regions (categories). */
	private static ChartDataSetModel model()
	{
		// Categories are regions and series are years; each inner list of rows holds one year's
		// values in region order.
		List regions = Arrays.asList(new Object[] {"East", "West", "North", "South"});
		List years = Arrays.asList(new Object[] {"2025", "2026"});
		List rows = Arrays.asList(new Object[] {
			Arrays.asList(new Object[] {Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4)}),
			Arrays.asList(new Object[] {Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8)})});
		ChartDataSetModel model = new ChartDataSetModel(regions, years, Arrays.asList(new Object[] {rows}), null,
			new ChartDataSetInfo[] {new ChartDataSetInfo(0x200, 0)}, 1);
		model.setCategoryNmae("Region");
		model.setSeriesN("Year");
		return model;
	}

	@Test
	public void keepsTheWindowOfCategoriesInTheAskedOrder()
	{
		ChartDataSetModel model = model();
		// With this window and the reversal, init leaves West and North in reversed order;
		// getValue takes the series first, so (0, 0) is 2025 in North, the third value of the
		// first row, 3.
		model.setDataWindow(1, 0, 1, 0);
		model.setReverseCategory(true);
		model.init();
		assertEquals(Arrays.asList(new Object[] {"North", "West"}), model.getCategoryNames());
		Chart1DDataSet set = (Chart1DDataSet) model.getChartDataSet(0);
		assertEquals(3, set.getValue(0, 0).intValue());
		assertEquals(6, set.getValue(1, 1).intValue());
	}

	@Test
	public void swapsCategoriesAndSeriesOnlyWhereAllowed()
	{
		ChartDataSetModel model = model();
		model.setSwapGroup(true);
		model.init();
		assertTrue(model.isSwapedGroups());
		assertEquals(Arrays.asList(new Object[] {"2025", "2026"}), model.getCategoryNames());
		assertEquals("Year", model.getCategoryNmae());
		// South (series 3 now) in 2026 (category 1)
		assertEquals(8, ((Chart1DDataSet) model.getChartDataSet(0)).getValue(3, 1).intValue());

		ChartDataSetModel realtime = model();
		realtime.setSwapGroup(true);
		// Turning off swapping here overrides setSwapGroup(true), so the four regions stay the
		// categories.
		realtime.setIsCanSwaproups(false);
		realtime.init();
		assertFalse(realtime.isSwapedGroups());
		assertEquals(4, realtime.getCategoryCount());
	}
}
