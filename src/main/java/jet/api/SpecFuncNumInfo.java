/*
 * Numeric special-function settings with type code 4 and an interNum of "5".
 */
package jet.api;

public class SpecFuncNumInfo extends SpecFuncInfo {
	private int unit;

	public SpecFuncNumInfo() {
		super();
		unit = 0;
		this.interNum = "5";
	}

	@Override
	public int getType() {
		return 4;
	}
}
