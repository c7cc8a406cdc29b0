package jet.dataengine8.olap;

/**
 * Hands out the ids of the named OLAP objects: each call gives an id no earlier call gave in this
 * run.
 */
public final class UniqueId {
	private static long next = 0;

	private UniqueId() {
	}

	/**
	 * Synchronized so that concurrent callers never get the same id. The first id is "1".
	 */
	public static synchronized String nextId() {
		return Long.toString(++next);
	}
}
