package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

/**
 * The go-to position a browse action sets on a data container: the group indexes of the levels
 * gone down to, the group values (keys) chosen at them, and whether the groups below follow. An
 * empty one (no indexes) shows all groups.
 */
public class GoToInfo {

	private int[] groupIndexs;
	private DbValue[] keys;
	private boolean cascade;

	/** The empty position: all groups shown. */
	public GoToInfo() {
		// The empty position holds null arrays, not empty ones, so callers test getGroupIndexs for
		// null.
		this(null, null, false);
	}

	public GoToInfo(int[] groupIndexs, DbValue[] keys, boolean cascade) {
		// The arrays are kept as given, not copied; keys[i] belongs to the level at
		// groupIndexs[i].
		this.groupIndexs = groupIndexs;
		this.keys = keys;
		this.cascade = cascade;
	}

	/** The group indexes of the levels gone down to, from the top; null for the empty position. */
	public int[] getGroupIndexs() {
		return groupIndexs;
	}

	/** The group value chosen at each level of getGroupIndexs. */
	public DbValue[] getKeys() {
		return keys;
	}

	public boolean isCascade() {
		return cascade;
	}

}
