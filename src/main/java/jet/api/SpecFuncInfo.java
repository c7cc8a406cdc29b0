package jet.api;

/**
 * Settings of a special function that groups records by intervals; each kind sets its default
 * interval in its constructor.
 */
public abstract class SpecFuncInfo {
	/** The interval, as text. */
	protected String interNum;

	/**
	 * The kind of special function: 1 string, 2 date and time, 3 value change, 4 number.
	 */
	public abstract int getType();

	/**
	 * Stored as given; nothing here checks that it parses for the kind.
	 */
	public void setInterNum(String interNum) {
		this.interNum = interNum;
	}
}
