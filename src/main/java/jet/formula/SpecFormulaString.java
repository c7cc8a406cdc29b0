/*
 * Holds the settings for text interval grouping: how many leading characters form a group key and
 * whether case is ignored. clone copies them together with the inherited settings.
 */
package jet.formula;

/**
 * Groups text values by their first interval characters, ignoring case if asked.
 */
public class SpecFormulaString extends SpecFormulaInterval {

	/**
	 * Group keys default to the first character.
	 */
	private int interval = 1;
	private boolean ignorCase = false;

	public int getType() {
		return SpecFormulaInfo.STRING_INTERVALS;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public boolean isIgnorCase() {
		return ignorCase;
	}

	public void setIgnorCase(boolean ignorCase) {
		this.ignorCase = ignorCase;
	}

	/**
	 * clone copies field by field through the setters, so any new setting must also be copied
	 * here.
	 */
	public SpecFormulaInfo clone() {
		SpecFormulaString s = new SpecFormulaString();
		s.setInterval(interval);
		s.setIgnorCase(ignorCase);
		s.setKeepNullGroup(isKeepNullGroup());
		s.setOtherGroupName(getOtherGroupName());
		return s;
	}
}
