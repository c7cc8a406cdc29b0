package jet.universe;

/**
 * A catalog resource that yields one value per record, as a column does: a field of a table,
 * file query, procedure or user data source, a formula or a parameter. Its column is described
 * by {@link #getColDesc()}.
 */
public abstract class JetUResourceField extends JetUResourceEntity {

	protected JetUResourceField() {
		super();
	}

	protected JetUResourceField(String resourceName, String description) {
		super(resourceName, description);
	}

	/**
	 * A field put in a database after the catalog was loaded joins the database's map table,
	 * where reports and queries look it up by name.
	 */
	public void InitAfterCreate() {
		// Only a field whose parent is the database itself joins the map table. A field under a
		// table, query or other container is not added here.
		if (getParent() instanceof JetUDatabase)
			getDatabase().getMapTable().addElement(this);
	}
}
