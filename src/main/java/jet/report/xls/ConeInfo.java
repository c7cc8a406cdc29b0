package jet.report.xls;

/**
 * A 3-D column chart whose columns are cones, chart type 11.
 */
public class ConeInfo extends BarExtendInfo {
	public ConeInfo(short paramShort1, short paramShort2) {
		super(paramShort1, paramShort2);
	}

	@Override
	public int getChartType() {
		// 11 sets cones apart from cylinders, which return 10.
		return 11;
	}

	@Override
	int getFirstAxisSeriesNumber() {
		// Every series is placed on the first axis, so none go to a secondary axis.
		return getSeriesSize();
	}
}
