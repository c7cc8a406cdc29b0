package jet.rptservice.engine.infocenter;

import java.util.Hashtable;

/**
 * Keeps, for each data container of a report view, the go-to position the browse actions set
 * (go to, go up, go down, go to detail), so an action can be undone back to the previous one.
 */
public class GoToInfoCenter {
	/**
	 * There is one entry per container name; a new set replaces the earlier position.
	 */
	private Hashtable goToInfos = new Hashtable();

	/** Returns the go-to information of the data container, or null when none is set. */
	public GoToInfo getGoToInfo(String containerName) {
		return (GoToInfo) goToInfos.get(containerName);
	}

	/** Sets the go-to information of the data container; null removes it. */
	public void setGoToInfo(String containerName, GoToInfo info) {
		// A Hashtable cannot hold a null value, so null removes the entry, and getGoToInfo then
		// returns null.
		if (info == null)
			goToInfos.remove(containerName);
		else
			goToInfos.put(containerName, info);
	}
}
