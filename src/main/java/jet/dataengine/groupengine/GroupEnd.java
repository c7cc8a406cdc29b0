package jet.dataengine.groupengine;

/**
 * The marker a group hands out after its last record or subgroup (peek, peekOut, fetch), and,
 * as the null group, for an index past its last subgroup.
 */
public class GroupEnd {
	private final String name;

	/**
	 * Package-private: only this package makes markers, and readers test for them with instanceof.
	 */
	GroupEnd(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
