/*
 * Value-change special-function settings with type code 3 and a direction flag that starts as
 * increasing.
 */
package jet.api;

public class SpecFuncValueChangeInfo extends SpecFuncInfo {
	private boolean isIncrease;

	public SpecFuncValueChangeInfo() {
		super();
		isIncrease = true;
	}

	@Override
	public int getType() {
		return 3;
	}

	public boolean getIsIncrease() {
		return isIncrease;
	}

	public void setIsIncrease(boolean update) {
		isIncrease = update;
	}
}
