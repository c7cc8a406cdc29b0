package jet.export.excel.chart;

import java.util.List;

/**
 * The data a chart shows, as the chart's data loader gives it: its categories, its series names
 * and, for each series, the list of its values; whether categories and series trade places
 * (swap); and the encodings the category and series values are formatted with. BindFieldToChart
 * matches the sheet's fields against it.
 */
public class ChartDataInfo {
	private List category;
	private List seriesName;
	private List seriesValue;
	/**
	 * When true, categories and series trade places.
	 */
	private boolean swap;
	/**
	 * These are the encodings of the category values and the series values, used when formatting
	 * them.
	 */
	private String catEncode;
	private String serValueEncode;

	public ChartDataInfo(List category, List seriesName, List seriesValue, boolean swap,
			String catEncode, String serValueEncode) {
		// The lists are kept as given and are not copied.
		this.category = category;
		this.seriesName = seriesName;
		this.seriesValue = seriesValue;
		this.swap = swap;
		this.catEncode = catEncode;
		this.serValueEncode = serValueEncode;
	}

	public List getCategory() {
		return category;
	}

	public List getSeriesName() {
		return seriesName;
	}

	/** a list for each series, of its values */
	public List getSeriesValue() {
		return seriesValue;
	}

	public boolean isSwap() {
		return swap;
	}

	public String getCatEncode() {
		return catEncode;
	}

	public String getSerValueEncode() {
		return serValueEncode;
	}
}
