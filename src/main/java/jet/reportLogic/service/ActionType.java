/*
 * Maps between action type codes, their levels and their names. A code's position in actionLevel
 * is its level and also its index into actionTypeNames, so the two arrays must keep the same
 * length and order.
 */
package jet.reportLogic.service;

public class ActionType {

	private static final String[] actionTypeNames = { "styleaction",
			"layoutaction", "gotoaction", "browsedataaction",
			"wholedataaction", "datasetaction", };

	protected static final String STR_STYLE_ACTION = actionTypeNames[0];

	protected static final String STR_LAYOUT_ACTION = actionTypeNames[1];

	protected static final String STR_GOTO_ACTION = actionTypeNames[2];

	protected static final String STR_BROWSE_DATA_ACTION = actionTypeNames[3];

	protected static final String STR_WHOLE_DATA_ACTION = actionTypeNames[4];

	protected static final String STR_DATASET_ACTION = actionTypeNames[5];

	/**
	 * Each code is 2^(n+1)-1, so its bits include those of every lower code, e.g. 7 is 1|2|4.
	 */
	protected static final int[] actionLevel = { 1, 3, 7, 15, 31, 63 };

	/**
	 * Returns the index of an exact code match, or -1 for a code not in the table such as 5.
	 */
	public int getActionLevel(int actionType) {
		for (int i = 0; i < actionLevel.length; i++) {
			if (actionLevel[i] == actionType)
				return i;
		}
		return -1;
	}

	/**
	 * Levels outside 0 to 5 fall back to type 31.
	 */
	public int getActionType(int level) {
		if (level < 0 || level >= actionLevel.length)
			return 31;
		return actionLevel[level];
	}

	/**
	 * E.g. 7 gives level 2 and "gotoaction"; an unknown code returns a message text, not a name.
	 */
	public String getActionTypeName(int actionType) {
		int level = getActionLevel(actionType);
		if (level < 0 || level >= actionTypeNames.length)
			return "Invalid action level :" + actionType + " .";
		else
			return actionTypeNames[level];
	}

	/**
	 * Compares exactly against ActionTypeForObjectProperty's constants; null or an unmatched name
	 * gives 31.
	 */
	public static int getActionType(String name) {
		int type = 31;
		if (name == null)
			return type;
		if (name.compareTo(ActionTypeForObjectProperty.STR_STYLE_ACTION) == 0)
			type = 1;
		else if (name.compareTo(ActionTypeForObjectProperty.STR_LAYOUT_ACTION) == 0)
			type = 3;
		else if (name.compareTo(ActionTypeForObjectProperty.STR_GOTO_ACTION) == 0)
			type = 7;
		else if (name.compareTo(ActionTypeForObjectProperty.STR_BROWSE_DATA_ACTION) == 0)
			type = 15;
		else if (name
				.compareTo(ActionTypeForObjectProperty.STR_WHOLE_DATA_ACTION) == 0)
			type = 31;
		else if (name.compareTo(ActionTypeForObjectProperty.STR_DATASET_ACTION) == 0)
			type = 63;
		return type;
	}

	private static final String[] dataSetActionNames = { "dataset_cube_data",
			"dataset_raw_data", };

	/**
	 * Only codes 1 and 3 have names; any other code returns a message text.
	 */
	public String getDataSetActionName(int dataSetType) {
		switch (dataSetType) {
		case 1:
			return dataSetActionNames[0];
		case 3:
			return dataSetActionNames[1];
		default:
			return "Invalid dataset action type :" + dataSetType + " .";
		}
	}
}
