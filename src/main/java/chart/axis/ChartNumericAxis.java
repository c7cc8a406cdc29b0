package chart.axis;

import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

/**
 * A value axis: a scale from min to max in equal steps (the tick pace). Where the properties
 * set no bounds and no increment, the scale grows to round numbers around the data's range
 * (auto expand) with a step of 1, 2 or 5 times a power of ten.
 */
public class ChartNumericAxis extends ChartAxis
{
	private double dataMin;
	private double dataMax;
	private double min;
	private double max;
	private double tickPace = 1;
	private int numOfTick;
	private boolean autoExpand;
	private boolean integerIncrement;
	private boolean isBubble;
	private ChartNumericAxisProperties defaults;

	/**
	 * @param properties the axis properties; plain axis properties (an X axis set up as a
	 * category axis) give the numeric settings their defaults
	 */
	public ChartNumericAxis(ChartAxisProperties properties, double min, double max)
	{
		super(properties);
		// The bounds are sorted, so they may be passed in either order.
		this.dataMin = Math.min(min, max);
		this.dataMax = Math.max(min, max);
		calculate();
	}

	private ChartNumericAxisProperties numericProperties()
	{
		if (properties instanceof ChartNumericAxisProperties)
			return (ChartNumericAxisProperties) properties;
		if (defaults == null)
			defaults = new ChartNumericAxisProperties();
		return defaults;
	}

	public void setAutoExpand(boolean autoExpand)
	{
		this.autoExpand = autoExpand;
		calculate();
	}

	public void setIntegerIncrement(boolean integerIncrement)
	{
		this.integerIncrement = integerIncrement;
		calculate();
	}

	/**
	 * A bubble chart's axis keeps room around the data for the bubbles: half a step each side.
	 */
	public void setIsBubble(boolean isBubble)
	{
		this.isBubble = isBubble;
		calculate();
	}

	/**
	 * Works out min, max, the tick pace and the number of steps.
	 */
	private void calculate()
	{
		ChartNumericAxisProperties p = numericProperties();
		double low = dataMin;
		double high = dataMax;
		// Bounds count as set only when max exceeds min; equal bounds, both 0 included, fall back
		// to the data.
		boolean fixed = p.getMaxValue() > p.getMinValue();
		if (fixed) {
			low = p.getMinValue();
			high = p.getMaxValue();
		} else {
			// Without set bounds the scale always includes 0.
			low = Math.min(low, 0);
			high = Math.max(high, 0);
		}
		// A flat range would give a pace of 0 and break the division below.
		if (high == low)
			high = low + 1;
		int steps = p.getNumOfTickMarks() > 0 ? p.getNumOfTickMarks() : 5;
		double pace = p.getAxisIncrement() > 0 ? p.getAxisIncrement() : (high - low) / steps;
		// An explicit increment is kept as given.
		if (p.getAxisIncrement() <= 0 && (autoExpand || !fixed))
			pace = nice(pace);
		// A whole-number pace is at least 1 and rounded up.
		if (integerIncrement && pace < 1)
			pace = 1;
		if (integerIncrement)
			pace = Math.ceil(pace);
		// Only free bounds are widened for bubbles.
		if (isBubble && !fixed) {
			low -= pace / 2;
			high += pace / 2;
		}
		if (!fixed || autoExpand) {
			// Example: data 3 to 47 with 5 steps: low becomes 0, pace 47 / 5 = 9.4 becomes 10, and
			// the scale runs 0 to 50.
			low = Math.floor(low / pace) * pace;
			high = Math.ceil(high / pace) * pace;
		}
		min = low;
		max = high;
		tickPace = pace;
		// Rounding absorbs floating point error, and the floor of 1 keeps getUnit from dividing by
		// zero.
		numOfTick = Math.max(1, (int) Math.round((high - low) / pace));
	}

	/**
	 * Returns the step of 1, 2 or 5 times a power of ten that is next above the given one.
	 */
	private static double nice(double step)
	{
		// step is positive here, since high exceeds low. Example: 9.4 gives power 1 and fraction
		// 9.4, so 10; 0.23 gives power 0.1 and fraction 2.3, so 0.5.
		double power = Math.pow(10, Math.floor(Math.log10(step)));
		double fraction = step / power;
		double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
		return nice * power;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public double getTickPace()
	{
		return tickPace;
	}

	/**
	 * Returns the number of steps between min and max.
	 */
	public int getNumOfTick()
	{
		return numOfTick;
	}

	/**
	 * Returns the value of the first label: the label start value where the properties set one,
	 * else min.
	 */
	public float getFristLabel()
	{
		ChartNumericAxisProperties p = numericProperties();
		// Only the first label's value moves; min and the pace stay the same.
		return (float) (p.isUseLabelStartValue() ? p.getLabelStartValue() : min);
	}

	public float getUnit(int length)
	{
		return (float) length / numOfTick;
	}

	/**
	 * Makes a label a step from min to max, in percent where the properties ask for it.
	 */
	protected String[] createLabels()
	{
		// One label at each tick, both ends included, so one more label than steps.
		String result[] = new String[numOfTick + 1];
		boolean percent = numericProperties().getIsShowPercent();
		for (int i = 0; i <= numOfTick; i++) {
			double value = min + i * tickPace;
			// Values within a billionth of a step of zero, left over from floating point, are
			// shown as 0.
			if (Math.abs(value) < tickPace * 1e-9)
				value = 0;
			// Whole values are formatted as longs, so they show as 50 rather than 50.0.
			Number number = value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE
				? (Number) Long.valueOf((long) value) : (Number) Double.valueOf(value);
			result[i] = percent ? format(number, i) + "%" : format(number, i);
		}
		return result;
	}
}
