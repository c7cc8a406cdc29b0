package jet.upgrade;

import chart.ChartDefinition;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetProperty;
import jet.report.ChartDefine;
import jet.report.JRObjectTemplate;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPaper;

/**
 * Turns a chart of a version 7 report into a version 8 chart platform: the place, size, look,
 * link and legend switch of the old chart, its definition (the category, value and series
 * columns) as a chart definition, new parts (paper, legend, title, show value functions) and the
 * axis and hint fonts of the old coordinate paper on the new paper. Any other object gives null.
 */
class UpgradeChartToV8Impls implements UpgradeRpt {

	/** the font properties of a 3D paper and of the new paper that take them */
	private static final String[][] FONTS_3D = { { "AxisXFontFace", "AxisXLabelTextFontName" },
			{ "AxisYFontFace", "AxisYLabelTextFontName" }, { "AxisZFontFace", "AxisZLabelTextFontName" },
			{ "HintFontFace", "HintTextFontName" } };

	/** the font properties of a 2D paper and of the new paper that take them */
	private static final String[][] FONTS_2D = { { "AxisXFontFace", "AxisXLabelTextFontName" },
			{ "AxisY1FontFace", "AxisYLabelTextFontName" }, { "AxisY2FontFace", "AxisY2LabelTextFontName" },
			{ "HintFontFace", "HintTextFontName" } };

	public JetRptObject upgrade(JetRptObject object) {
		if (!(object instanceof JetRptChartPlatform)) {
			return null;
		}
		JetRptChartPlatform old = (JetRptChartPlatform) object;
		// Written in full because the old and new chart platforms share their simple name.
		jet.report.chart.JetRptChartPlatform chart = new jet.report.chart.JetRptChartPlatform();
		chart.setEditable();
		UpgradeToV8Util.copyProperties(old, chart);
		// The new chart keeps the old object's instance name.
		chart.setInstNameDirectly(old.getInstName());
		chart.chartDefinition.setChartDefinition(createDefinition(old.chartDefine.get()));
		// Children come after the definition; the paper fetched below is among the parts this
		// makes.
		chart.createChildren();

		JRObjectTemplate oldPaper = old.getCoordinatePaper();
		JetRptChartPaper paper = chart.getPaper();
		if (oldPaper != null) {
			// Only a 2D paper has Y1 and Y2 fonts; any other paper is read as 3D.
			String[][] fonts = oldPaper instanceof JetRptChart2DCoordinatepaper ? FONTS_2D : FONTS_3D;
			for (int i = 0; i < fonts.length; i++) {
				JetProperty from = oldPaper.nameToProperty(fonts[i][0]);
				JetProperty to = paper.nameToProperty(fonts[i][1]);
				// A property missing on either paper is skipped, and the value moves as unit text.
				if (from != null && to != null) {
					to.setUnitValue(from.toUnitString());
				}
			}
		}
		// Runs last, once the definition, children and fonts are all in place.
		chart.afterWholeBuild();
		return chart;
	}

	/**
	 * The categories are the x column, shown record by record unless x is a group; the values
	 * are the y column, one data set on the primary axis; a 3D chart shows the z column as its
	 * series.
	 */
	private ChartDefinition createDefinition(ChartDefine define) {
		ChartDefinition definition = new ChartDefinition();
		if (define == null) {
			// No old definition gives an empty definition, not null.
			return definition;
		}
		definition.setCategory(define.x);
		definition.setSeries(define.b3D ? define.z : null);
		definition.setDetail(!define.xGroup);
		definition.set3DEffect(define.b3D);
		// Without a y column no data set is made.
		if (define.y != null) {
			List values = new ArrayList();
			values.add(new String[] { "0", define.y, define.y });
			definition.resetY1Dataset(define.y, values);
		}
		return definition;
	}
}
