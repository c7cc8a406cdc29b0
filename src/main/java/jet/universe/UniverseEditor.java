package jet.universe;

import java.util.Hashtable;

/**
 * What the catalog designer keeps for a catalog while it edits it: the pre-joins of each data
 * source (JetUPrejoins), by the data source's name, which follow a data source when it is
 * renamed.
 */
public class UniverseEditor {

	/**
	 * A Hashtable takes no null key or value, so every data source needs a name.
	 */
	public Hashtable prejoinsTable = new Hashtable();
}
