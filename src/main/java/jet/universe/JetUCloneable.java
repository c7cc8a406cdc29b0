package jet.universe;

/**
 * A catalog resource that the designer can copy: the copy, unnamed in no database yet, is added
 * by {@link JetUDatabase#makeCopy(JetUCloneable)}.
 */
public interface JetUCloneable {

	/**
	 * Returns a new node that is in no container yet; the database adds it.
	 */
	JetUDBTreeNode copy();
}
