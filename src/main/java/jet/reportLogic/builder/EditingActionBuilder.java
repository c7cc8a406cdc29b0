package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * Base of the builders that edit objects already in the report. Every editing builder reports
 * builder type 4 and collects its atomic actions into one Action per instance.
 */
public abstract class EditingActionBuilder extends BuildActionService {
	private int builderType = 4;
	/**
	 * getAction always returns this one Action, so building twice adds the atomic actions twice.
	 */
	private Action action = new Action();

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}
}
