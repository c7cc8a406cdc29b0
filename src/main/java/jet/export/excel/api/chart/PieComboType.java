package jet.export.excel.api.chart;

/**
 * The PieCombo chart type.
 */
public interface PieComboType extends PieType
{
	void setSplitPercent(int per);

	/**
	 * The points can be split off by percent, by position or by value.
	 */
	void setSplitPos(int pos);

	void setSplitValue(double value);
}
