package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * One-value series: categories serve as the X data, given either as literal strings or as a
 * reference plus a count. Y comes from the inherited v1 fields, and there is no second Y set, so
 * those getters return null or 0.
 */
class Series1V extends SeriesInfoImp implements Series1VInfo {
	private String[] categories;

	private String categoriesRef;

	private short categoryCount;

	Series1V(String title, GlobalWorksheet workbook) {
		super(title, workbook);
	}

	public String[] getCategories() {
		return categories;
	}

	/**
	 * A non-null array clears the reference and takes its length as the count; null leaves the
	 * reference and count unchanged.
	 */
	public void setCategories(String[] c) {
		categories = c;
		if (categories != null) {
			categoryCount = (short) categories.length;
			categoriesRef = null;
		}
	}

	/**
	 * A non-null reference clears the literal array. The count is stored in every case and cast to
	 * short, so 40000 becomes -25536.
	 */
	public void setCategoriesRef(String ref, int count) {
		categoriesRef = ref;
		if (ref != null) {
			categories = null;
		}
		categoryCount = (short) count;
	}

	public double[] getXValues() {
		return null;
	}

	public String getXValueRef() {
		return categoriesRef;
	}

	public short getXValueSize() {
		return categoryCount;
	}

	public double[] getYValues() {
		return v1;
	}

	public String getYValueRef() {
		return v1Ref;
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
