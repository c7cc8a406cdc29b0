package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * Two-value series: X values come either from a double array with an optional null mask or from a
 * reference plus a count, and Y comes from the inherited v1 fields. trimValues trims the parent's
 * data first, then removes trailing null X points using the stored mask.
 */
abstract class Series2V extends SeriesInfoImp implements Series2VInfo {
	private double[] xValues;

	private String xValueRef;

	private short valueNum;

	private boolean[] nullMask;

	Series2V(String title, GlobalWorksheet workbook) {
		super(title, workbook);
	}

	public short getValueNum() {
		return valueNum;
	}

	public double[] get2DValue() {
		return xValues;
	}

	public void set2VValue(double[] xv) {
		set2VValue(xv, null);
	}

	/**
	 * Only a non-null array replaces the reference, count and mask; passing null stores null X
	 * values but keeps the old reference, count and mask.
	 */
	public void set2VValue(double[] xv, boolean[] nullMask) {
		xValues = xv;
		if (xValues != null) {
			xValueRef = null;
			valueNum = (short) xValues.length;
			this.nullMask = nullMask;
		}
	}

	@Override
	void trimValues() {
		super.trimValues();
		double[] nd = removeLastNull(xValues, nullMask);
		// The one-argument overload passes a null mask, so a non-null trimmed array clears the
		// mask and resets valueNum to the trimmed length.
		set2VValue(nd);
	}

	/**
	 * A non-null reference clears the X array. The count is stored in every case and narrowed to
	 * short.
	 */
	public void set2VValue(String ref, int count) {
		xValueRef = ref;
		if (xValueRef != null) {
			xValues = null;
		}
		valueNum = (short) count;
	}

	public String[] getCategories() {
		return null;
	}

	public String getXValueRef() {
		return xValueRef;
	}

	public short getXValueSize() {
		return valueNum;
	}

	public double[] getXValues() {
		return xValues;
	}

	public String getYValueRef() {
		return v1Ref;
	}

	public double[] getYValues() {
		return v1;
	}

	public short getYValueSize() {
		return v1N;
	}

	public double[] getY1Values() {
		return null;
	}

	public String getY1ValueRef() {
		return null;
	}

	public short getY1ValueSize() {
		return 0;
	}
}
