package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * A master-detail walk over the live group trees of an open master report, which can find a
 * record again in trees built anew and move there.
 */
public interface MOpenExecutor extends MastDetailExecutor {

	/** Where the walk stands, for an executor that goes on from there. */
	public MContextInfo getContextInfo();

	/** Finds the group whose record equals the one asked; null when none does. */
	public MSInfo search(MSchInfo info) throws DSException;

	/** Moves to the position found; false when the trees hold no group there. */
	public boolean seek(MSInfo pos) throws DSException;
}
