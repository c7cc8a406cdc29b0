package jet.dataengine.api.query;

/**
 * An object (a query or a query option) that can be frozen: once it is handed to the engine,
 * setCannotBeChange() is called and canBeChange() tells the setters to refuse changes.
 */
public interface JCanBeChange
{
	boolean canBeChange();

	/**
	 * One-way: nothing here turns changes back on once frozen.
	 */
	void setCannotBeChange();
}
