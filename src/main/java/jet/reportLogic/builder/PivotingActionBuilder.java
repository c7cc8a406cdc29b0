package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * Base of the builders that pivot a component, moving its fields between rows and columns. A pivot
 * edits the component, so the builder type is 4.
 */
public abstract class PivotingActionBuilder extends BuildActionService {
	private int builderType = 4;
	/**
	 * There is one Action per builder, and every build call adds its atomic actions to it.
	 */
	private Action action = new Action();

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}
}
