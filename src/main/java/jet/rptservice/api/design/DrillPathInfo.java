package jet.rptservice.api.design;

import jet.connect.DbValue;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;

/**
 * The drill path of a component as the design service hands it to a client: its group levels
 * (panel names and the fields they group by), the level drilled to and the group values chosen
 * on the way. It is a copy, which later drills of the view do not change.
 */
public class DrillPathInfo {

	private String componentName;
	private String[] levelNames;
	private String[] levelFields;
	private int currentLevel;
	private DbValue[] values;

	public DrillPathInfo(InnerDrillPathInfo info) {
		componentName = info.getContainerName();
		// Null arrays become empty, so toString's loop and callers need no null check.
		levelNames = copy(info.getLevelNames());
		levelFields = copy(info.getLevelFields());
		currentLevel = info.getCurrentLevel();
		// values may stay null. The clone is shallow, so the DbValue objects are shared with the
		// source.
		values = info.getValues() == null ? null : (DbValue[]) info.getValues().clone();
	}

	private static String[] copy(String[] names) {
		return names == null ? new String[0] : (String[]) names.clone();
	}

	public String getComponentName() {
		return componentName;
	}

	public String[] getLevelNames() {
		return levelNames;
	}

	public String[] getLevelFields() {
		return levelFields;
	}

	/** The index in getLevelNames of the level drilled to; -1 when the path starts at the top. */
	public int getCurrentLevel() {
		return currentLevel;
	}

	public DbValue[] getValues() {
		return values;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("DrillPathInfo[").append(componentName).append(":");
		for (int i = 0; i < levelNames.length; i++) {
			// The level drilled to is marked with "*", as in "DrillPathInfo[C: Year(YR)
			// *Month(MO)]". levelFields must be at least as long as levelNames.
			sb.append(i == currentLevel ? " *" : " ").append(levelNames[i]).append("(").append(levelFields[i]).append(")");
		}
		return sb.append("]").toString();
	}
}
