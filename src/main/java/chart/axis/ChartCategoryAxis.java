package chart.axis;

import java.util.List;
import java.util.Vector;

import chart.properties.ChartAxisProperties;

/**
 * An axis of categories: a label a category. Its unit is the room of one category; a line unit
 * puts the categories on the tick marks (line and area charts), which leaves one step fewer.
 */
public class ChartCategoryAxis extends ChartAxis
{
	private List categories;
	private Vector dimValue;
	private boolean isLineUnit;

	public ChartCategoryAxis(ChartAxisProperties properties, List categories)
	{
		super(properties);
		this.categories = categories;
	}

	public void setIsLineUnit(boolean isLineUnit)
	{
		this.isLineUnit = isLineUnit;
	}

	/**
	 * Sets the values that the labels show in place of the category names.
	 */
	public void setDimValue(Vector dimValue)
	{
		this.dimValue = dimValue;
		// The labels are rebuilt at once.
		init();
	}

	/**
	 * @return whether the categories stand on the tick marks, the first at the start of the
	 * axis and the last at its end, rather than between them
	 */
	public boolean isLineUnit()
	{
		return isLineUnit;
	}

	public float getUnit(int length)
	{
		int count = categories == null ? 0 : categories.size();
		// Example: 5 categories on 400 pixels give 80 each, or 100 with a line unit (4 steps);
		// with one category or none the whole length is one step.
		int steps = isLineUnit ? count - 1 : count;
		return steps <= 0 ? length : (float) length / steps;
	}

	protected String[] createLabels()
	{
		// When dimValue is set it replaces the names entirely, and its size sets the number of
		// labels.
		List names = dimValue != null ? dimValue : categories;
		int count = names == null ? 0 : names.size();
		String result[] = new String[count];
		for (int i = 0; i < count; i++)
			result[i] = format(names.get(i), i);
		return result;
	}
}
