package jet.report.xls;

/**
 * A column chart, chart type 3: a bar chart whose bars stand upright. convert is read by the
 * combined charts built on it.
 */
public class ColumnInfo extends BarInfo {

	/**
	 * Not set by the constructor, so it is false until set.
	 */
	boolean convert;

	public ColumnInfo(short type, boolean is3D, Info3D info3D, short style) {
		super(type, is3D, info3D, style);
	}

	@Override
	public int getChartType() {
		// Type 3 sets the column chart apart from the other BarInfo charts.
		return 3;
	}
}
