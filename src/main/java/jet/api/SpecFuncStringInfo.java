/*
 * String special-function settings with type code 1: a direction, a case-sensitivity flag and a
 * group-name conversion mode, defaulting to FIRST, case-insensitive and upper-case.
 */
package jet.api;

public class SpecFuncStringInfo extends SpecFuncInfo {
	public static final int FIRST = 1;
	public static final int LAST = 2;

	public static final int GROUPNAME_NOTCONVERT = 1;
	public static final int GROUPNAME_TOUPPERCASE = 2;
	public static final int GROUPNAME_TOLOWERCASE = 3;

	/**
	 * Holds FIRST or LAST, though the setter accepts any int.
	 */
	private int direction;
	private boolean caseSensitive;
	private int convertGroupName;

	public SpecFuncStringInfo() {
		super();
		direction = 1;
		caseSensitive = false;
		convertGroupName = GROUPNAME_TOUPPERCASE;
		this.interNum = "1";
	}

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Stores the value as given, with no check or conversion.
	 */
	@Override
	public void setInterNum(String interNum) {
		this.interNum = interNum;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean sense) {
		this.caseSensitive = sense;
	}

	public int getConvertGroupName() {
		return convertGroupName;
	}

	public void setConvertGroupName(int group) {
		convertGroupName = group;
	}
}
