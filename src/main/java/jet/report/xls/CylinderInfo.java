package jet.report.xls;

/**
 * A 3-D column chart whose columns are cylinders, chart type 10.
 */
public class CylinderInfo extends BarExtendInfo {
	public CylinderInfo(short paramShort1, short paramShort2) {
		super(paramShort1, paramShort2);
	}

	@Override
	public int getChartType() {
		// 10 sets cylinders apart from cones, which return 11.
		return 10;
	}

	@Override
	int getFirstAxisSeriesNumber() {
		// Every series is placed on the first axis, so none go to a secondary axis.
		return getSeriesSize();
	}
}
