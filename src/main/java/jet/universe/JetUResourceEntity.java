package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * A named resource of a catalog database: a connection, query, field, formula, summary,
 * parameter and the like. A resource that stands for a column describes it through
 * {@link #getColDesc()}.
 */
public class JetUResourceEntity extends JetUDBTreeNode {

	public JetUResourceEntity() {
		super();
	}

	public JetUResourceEntity(String resourceName, String description) {
		super(resourceName, description);
	}

	/**
	 * The column this resource yields; a resource that is no column (a query, a connection) has
	 * none and returns null, which callers check.
	 */
	public DbColDesc getColDesc() {
		return null;
	}

	/**
	 * Whether the resource is a column of binary data (a picture or other media), which a report
	 * shows in a media field rather than as text.
	 */
	public boolean isMediaField() {
		DbColDesc desc = getColDesc();
		if (desc == null)
			return false;
		int t = desc.sqlType;
		// Only binary SQL types count as media: BLOB, BINARY, VARBINARY and LONGVARBINARY. CLOB
		// and the other long text types stay text fields.
		return t == Types.BLOB || t == Types.BINARY || t == Types.VARBINARY || t == Types.LONGVARBINARY;
	}

	/**
	 * Two resources are similar when they are of one class and have the same name; subclasses
	 * add what else must match.
	 */
	public boolean isSimilar(JetUResourceEntity u) {
		// isSimilarExceptName has already rejected a null u, so u.getResourceName() runs only on a
		// non-null u. Names are compared with case.
		return isSimilarExceptName(u) && getResourceName().equals(u.getResourceName());
	}

	/**
	 * Like {@link #isSimilar(JetUResourceEntity)}, but the names may differ.
	 */
	public boolean isSimilarExceptName(JetUResourceEntity u) {
		// This needs the exact class, not instanceof, so a subclass never matches its superclass.
		// That is what lets subclass overrides cast u once this passes.
		return u != null && u.getClass() == getClass();
	}
}
