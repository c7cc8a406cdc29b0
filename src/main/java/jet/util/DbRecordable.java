package jet.util;

/**
 * A record whose values can be read by column index.
 */
public interface DbRecordable {
	/**
	 * The meaning and range of the index are left to each implementation.
	 */
	public DbValueable getValue(int index);
}
