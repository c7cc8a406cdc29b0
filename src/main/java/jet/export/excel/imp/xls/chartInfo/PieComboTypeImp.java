/*
 * Builds a combination pie chart around one BoPPoP record. The constructor sets the bar-of-pie
 * flag for type code 1 and clears it for any other code, and the split setters write straight to
 * that record, which getChartType returns in place of a new Pie.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.BoPPoP;
import jet.report.xls.Biff;

class PieComboTypeImp extends PieTypeImp implements PieComboType {
	private BoPPoP chart;

	PieComboTypeImp(byte type, GlobalWorksheet workbook) {
		super(workbook);
		chart = new BoPPoP();
		if (type == 1) {
			chart.setIsBarOfPie(true);
		} else {
			chart.setIsBarOfPie(false);
		}
	}

	public Biff getChartType() {
		return chart;
	}

	public void setSplitPercent(int per) {
		chart.setSplitPercent(per);
	}

	public void setSplitPos(int pos) {
		chart.setSplitPos(pos);
	}

	public void setSplitValue(double value) {
		chart.setSplitValue(value);
	}

	public byte getType() {
		return 3;
	}
}
