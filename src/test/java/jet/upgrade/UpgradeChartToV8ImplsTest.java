package jet.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chart.ChartDefinition;

import jet.report.ChartDefine;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptChartPlatform;

import org.junit.Test;

public class UpgradeChartToV8ImplsTest {

	/**
	 * A version 7 3D chart becomes a chart platform whose definition shows its x column as grouped
	 * categories, its z column as series and its y column as values, with the axis fonts of its
	 * paper and its legend switch.
	 */
	@Test
	public void turnsOldChartIntoPlatform() {
		JetRptChartPlatform old = new JetRptChartPlatform();
		old.setInstName("Chart7");
		// The constructor takes x, y, then z: Region becomes the category, Amount the first value
		// and Year the series, as asserted below.
		old.chartDefine.set(new ChartDefine("Region", "Amount", "Year", true, false, true, null));
		old.showLegend.set(false);
		JetRptChartCoordinatepaper paper = new JetRptChartCoordinatepaper();
		paper.axisYFontFace.set("Serif");
		old.add(paper);

		// The result is the jet.report.chart platform, a different class from the jet.report one
		// with the same simple name.
		jet.report.chart.JetRptChartPlatform chart = (jet.report.chart.JetRptChartPlatform) new UpgradeChartToV8Impls()
				.upgrade(old);
		assertEquals("Chart7", chart.getInstName());
		ChartDefinition def = chart.getChartDefinition();
		assertEquals("Region", def.getCategory());
		assertEquals("Year", def.getSeries());
		assertFalse(def.isDetail());
		assertTrue(def.is3DEffect());
		assertEquals("Amount", def.getIndexedValueNames()[0]);
		assertFalse(chart.showLegend.get());
		// The old paper's axisYFontFace reaches the new paper as AxisYLabelTextFontName.
		assertEquals("Serif", chart.getPaper().nameToProperty("AxisYLabelTextFontName").toString());
	}
}
