package jet.upgrade;

import jet.datastream.DSTemplatible;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptTable;

/**
 * Looks into a data component of a version 7 report (a query float) for what it holds: a table,
 * a chart or a cross tab, or plain sections.
 */
final class UpgradeDataObjUtil {

	/**
	 * Static methods only; never instantiated.
	 */
	private UpgradeDataObjUtil() {
	}

	/**
	 * @return the cross tab in the component's first section; null when it holds none, or no
	 *         section at all
	 */
	static JetRptCTCrossTab getCrosstab(JetRptQueryFloat queryFloat) {
		// With no sections, getCrossTab is never called.
		return queryFloat.getSections().isEmpty() ? null : queryFloat.getCrossTab();
	}

	/**
	 * @return the chart in one of the component's sections; null when it holds none
	 */
	static JetRptChartPlatform getChart(JetRptQueryFloat queryFloat) {
		return queryFloat.getChartPlatform();
	}

	/**
	 * The kind of layout the component holds, as the object type of what it holds: its table's
	 * (0x4001), its chart's or its cross tab's, or a section object's (0x2d) for one of plain
	 * sections.
	 */
	static int getTemplateType(JetRptQueryFloat queryFloat) {
		// A table wins over a chart and a chart over a cross tab; only one type is reported.
		JetRptTable table = queryFloat.getTable();
		if (table != null) {
			return table.getObjectType();
		}
		JetRptChartPlatform chart = getChart(queryFloat);
		if (chart != null) {
			return chart.getObjectType();
		}
		JetRptCTCrossTab crossTab = getCrosstab(queryFloat);
		if (crossTab != null) {
			return crossTab.getObjectType();
		}
		return DSTemplatible.SECTION_OBJECT;
	}
}
