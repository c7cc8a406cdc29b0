package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * Base for objects that can be frozen, after which every setter that calls checkCanBeChange fails;
 * the freeze is one-way, since nothing here sets the flag back to true.
 */
public abstract class ACanBeChange implements JCanBeChange
{
	//~ Instance fields ********************************************************

	protected volatile boolean canBeChange = true;

	//~ Methods ****************************************************************

	/**
	 * Return if can be changed
	 */
	public boolean canBeChange()
	{
		return canBeChange;
	}

	/**
	 * Set this object cannot be change
	 */
	public void setCannotBeChange()
	{
		// One-way freeze: no method here restores canBeChange to true.
		canBeChange = false;
	}

	/**
	 * Check if can be change
	 */
	protected void checkCanBeChange() throws DSException
	{
		if(!canBeChange)
		{
			// Thrown by guarded setters once the object is frozen; setters that skip this check
			// still change state.
			throw new DSException(1004);
		}
	}
}
