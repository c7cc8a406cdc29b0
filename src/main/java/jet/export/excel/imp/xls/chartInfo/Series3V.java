package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * Adds a second Y set, y1, to the two-value series. Like X, it is held either as an array with
 * optional null flags or as a reference with a count. trimValues runs the Series2V trim first and
 * then trims y1 with its own flags.
 */
abstract class Series3V extends Series2V implements Series3VInfo {
	private double[] y1Values;

	private String y1ValueRef;

	private short y1ValueSize;

	private boolean[] nullFlags;

	Series3V(String title, GlobalWorksheet workbook) {
		super(title, workbook);
	}

	public double[] get3VValue() {
		return y1Values;

	}

	public void set3VValue(double[] dv) {
		set3VValue(dv, null);

	}

	public void set3VValue(String ref, int count) {
		this.y1ValueRef = ref;
		if (y1ValueRef != null) {
			y1Values = null;
		}
		y1ValueSize = (short) count;

	}

	/**
	 * As with X, a null array leaves the reference, size and flags unchanged.
	 */
	public void set3VValue(double[] dv, boolean[] nullFlags) {
		this.y1Values = dv;
		if (y1Values != null) {
			y1ValueSize = (short) y1Values.length;
			y1ValueRef = null;
			this.nullFlags = nullFlags;
		}
	}

	@Override
	void trimValues() {
		super.trimValues();
		double[] nd = removeLastNull(y1Values, nullFlags);
		// Going through the one-argument overload clears the flags when the trimmed array is
		// non-null.
		set3VValue(nd);
	}

	public String getY1ValueRef() {
		return y1ValueRef;
	}

	public double[] getY1Values() {
		return y1Values;
	}

	public short getY1ValueSize() {
		return y1ValueSize;
	}

}
