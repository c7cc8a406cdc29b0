package jet.reportLogic.objectInfo;

/**
 * The advanced selection of the groups of a group-by: which groups are kept (select type, N and
 * start position, N possibly taken from a parameter) and whether the rest are merged into an
 * "others" group.
 */
public class AdvanceOption {
	/**
	 * Until set, the type is 0, N is -1, the start position is 1 and the skip is 0.
	 */
	private Integer selectType = Integer.valueOf(0);
	private int selectN = -1;
	private int selectStartPosition = 1;
	private int selectSkip = 0;
	private String parameterNameForSelectN = null;
	private boolean keepOthers = false;
	/**
	 * The others name is kept apart from keepOthers, so it can be set while the other groups are
	 * dropped.
	 */
	private String otherName = null;

	public Integer getSelectType() {
		return selectType;
	}

	/**
	 * The type is boxed, so null is accepted here and getSelectType then returns null.
	 */
	public void setSelectType(Integer selectType) {
		this.selectType = selectType;
	}

	public int getSelectN() {
		return selectN;
	}

	public void setSelectN(int selectN) {
		this.selectN = selectN;
	}

	public int getSelectStartPosition() {
		return selectStartPosition;
	}

	public void setSelectStartPosition(int selectStartPosition) {
		this.selectStartPosition = selectStartPosition;
	}

	public int getSelectSkip() {
		return selectSkip;
	}

	public void setSelectSkip(int selectSkip) {
		this.selectSkip = selectSkip;
	}

	/**
	 * @return the name of the parameter N follows, or null when N is fixed
	 */
	public String getParameterNameForSelectN() {
		return parameterNameForSelectN;
	}

	public void setParameterNameForSelectN(String parameterNameForSelectN) {
		this.parameterNameForSelectN = parameterNameForSelectN;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}
