/*
 * A radar chart type that can be filled and can label its categories.
 */
package jet.export.excel.api.chart;

/**
 * The Radar chart type.
 */
public interface RadarType extends Series1VType
{
	boolean getIsFilled();

	void setIsFilled(boolean filled);

	void setIsShowCategoryLabel(boolean show);
}
