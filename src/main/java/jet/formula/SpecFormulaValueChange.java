package jet.formula;

/**
 * Starts a new group each time the value of a field changes from one record to the next.
 */
public class SpecFormulaValueChange extends SpecFormulaInfo {

	public int getType() {
		return SpecFormulaInfo.VALUE_CHANGE;
	}

	/**
	 * Has no settings of its own, so only the inherited null-group and other-group settings are
	 * copied.
	 */
	public SpecFormulaInfo clone() {
		SpecFormulaValueChange v = new SpecFormulaValueChange();
		v.setKeepNullGroup(isKeepNullGroup());
		v.setOtherGroupName(getOtherGroupName());
		return v;
	}
}
