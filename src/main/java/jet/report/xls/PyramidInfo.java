/*
 * Bar-extension chart info that reports chart type 12 and counts every one of its series on the
 * first axis.
 */
package jet.report.xls;

public class PyramidInfo extends BarExtendInfo {
	public PyramidInfo(short paramShort1, short paramShort2) {
		super(paramShort1, paramShort2);
	}

	@Override
	public int getChartType() {
		return 12;
	}


	@Override
	int getFirstAxisSeriesNumber() {
		return getSeriesSize();
	}
}
