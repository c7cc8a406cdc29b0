/*
 * Upgrades a chart platform whose show-value functions no longer match its chart definition, then
 * checks the functions rebuilt from the definition. The static helper makes one old value property
 * with a given name, axis and chart type. The test loads a two-dataset definition, installs two
 * outdated properties, runs the upgrade and compares the resulting list with the definition, entry
 * by entry.
 */
package jet.report.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import chart.ChartDefinition;
import chart.properties.control.ChartValInfo;
import chart.properties.control.ChartValProperties;
import chart.properties.control.ChartValProperty;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class JetRptChartConvertToolTest {

	/**
	 * Both the original and the display name are set to the same string, so the property is
	 * identified by that one name.
	 */
	private static ChartValProperty value(String name, int axis, int type) {
		ChartValInfo info = new ChartValInfo();
		info.setValueOrignName(name);
		info.setValueDisplayName(name);
		info.setAxisType(axis);
		info.setChartType(type);
		ChartValProperty p = new ChartValProperty();
		p.setChartValInfo(info);
		return p;
	}

	/**
	 * The show value functions of an old chart follow its definition: one a value, in order, with
	 * the axis and chart type of the value's data set; those of values no longer shown go.
	 */
	@Test
	public void functionsFollowDefinition() {
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.setEditable();
		// The chart is made editable and given its children before the definition is set, because
		// the test writes straight into chart.chartDefinition.
		chart.createChildren();
		ChartDefinition def = new ChartDefinition();
		// Dataset Y1 of type 0 holds Amount and Count, and dataset Y2 of type 2 holds Ratio. The
		// expected results below therefore read Amount and Count on axis 0 with type 0, and Ratio
		// on axis 1 with type 2.
		def.readFromString("category|Region\ndataset|Y1|Sales|0\nvalue|0|Amount|Amount\nvalue|0|Count|Count\n"
				+ "dataset|Y2|Ratio|2\nvalue|0|Ratio|Ratio\n");
		chart.chartDefinition.setChartDefinition(def);
		List olds = new Vector();
		// The old list has a lowercase "count" with axis and type -1, and a "Gone" that the
		// definition lacks. Neither survives as given: the result takes its names, axes and types
		// from the definition.
		olds.add(value("count", -1, -1));
		olds.add(value("Gone", 0, 0));
		ChartValProperties props = new ChartValProperties();
		props.setChartValProperties(olds);
		chart.getShowValueFuncContainer().setChartValProperties(props);

		// The upgrade returns the same platform instance it was given, changed in place.
		assertSame(chart, JetRptChartConvertTool.upgradeChartPlatform8B1010(chart, true));
		List funcs = chart.getShowValueFuncContainer().listShowValues();
		assertEquals(3, funcs.size());
		String[] names = { "Amount", "Count", "Ratio" };
		int[] axes = { 0, 0, 1 };
		int[] types = { 0, 0, 2 };
		for (int i = 0; i < 3; i++) {
			JetRptChartShowValueFunc f = (JetRptChartShowValueFunc) funcs.get(i);
			assertEquals(names[i], f.getShowValueName());
			assertEquals(axes[i], f.getForAxisType());
			assertEquals(types[i], f.getForChartType());
		}
	}
}
