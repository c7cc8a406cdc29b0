package jet.bean;

/**
 * What a program shows of one report of a report set: its name, display name, description, the
 * names of its views and the catalog it runs on.
 */
public class ReportInfo {
	private final String name;
	private final String displayName;
	private final String description;
	private final String[] viewNames;
	private final String catalogName;

	public ReportInfo(String name, String displayName, String description, String[] viewNames, String catalogName) {
		// The arguments are stored as given, and none is checked for null.
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.viewNames = viewNames;
		this.catalogName = catalogName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by a caller are seen by every
	 * later caller.
	 */
	public String[] getViewNames() {
		return viewNames;
	}

	public String getCatalogName() {
		return catalogName;
	}
}
