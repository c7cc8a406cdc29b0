/*
 * Holds the settings for numeric interval grouping, a start point and an interval width, and
 * copies them in clone together with the inherited null-group and other-group settings.
 */
package jet.formula;

/**
 * Groups numbers into intervals of a width, counted from a start point.
 */
public class SpecFormulaNum extends SpecFormulaInterval {

	private double startPoint = SpecFormulaInfo.DEFAULT_NUM_STARTPOINT;
	/**
	 * The interval width defaults to 1.
	 */
	private double interval = 1;

	public int getType() {
		return SpecFormulaInfo.NUM_INTERVALS;
	}

	public double getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(double startPoint) {
		this.startPoint = startPoint;
	}

	public double getInterval() {
		return interval;
	}

	public void setInterval(double interval) {
		this.interval = interval;
	}

	/**
	 * clone copies each field through the setters, so a newly added setting must also be copied
	 * here or copies will lose it.
	 */
	public SpecFormulaInfo clone() {
		SpecFormulaNum n = new SpecFormulaNum();
		n.setStartPoint(startPoint);
		n.setInterval(interval);
		n.setKeepNullGroup(isKeepNullGroup());
		n.setOtherGroupName(getOtherGroupName());
		return n;
	}
}
