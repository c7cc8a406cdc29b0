package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

/**
 * The drill path of a grouped data container as its view keeps it: the group levels from the
 * outermost in, the field each level groups by, the level drilled to (-1 for none, the whole
 * container) and the group values chosen on the way there.
 */
public class InnerDrillPathInfo {

	private String containerName;
	private String[] levelNames;
	private String[] levelFields;
	private int currentLevel;
	private DbValue[] values;

	public InnerDrillPathInfo(String containerName, String[] levelNames, String[] levelFields, int currentLevel,
			DbValue[] values) {
		// The arrays are kept as given, not copied; a caller that changes one changes this path.
		this.containerName = containerName;
		this.levelNames = levelNames;
		this.levelFields = levelFields;
		// -1 means no level is drilled to and the whole container is shown.
		this.currentLevel = currentLevel;
		this.values = values;
	}

	public String getContainerName() {
		return containerName;
	}

	/** The group panels of the container, the outermost first. */
	public String[] getLevelNames() {
		return levelNames;
	}

	/** The field each level of getLevelNames groups by. */
	public String[] getLevelFields() {
		return levelFields;
	}

	/** The index in getLevelNames of the level drilled to; -1 when the path starts at the top. */
	public int getCurrentLevel() {
		return currentLevel;
	}

	/** The group values chosen on the levels above the current one; null when none was chosen. */
	public DbValue[] getValues() {
		return values;
	}
}
