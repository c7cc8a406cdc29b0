/*
 * Base for removal builders that holds builder type 3 and one Action per instance. Subclasses
 * append to that Action, so repeated build calls accumulate in it.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public abstract class RemovingActionBuilder extends BuilderService implements
		ActionBuilder {
	private int type = 3;
	private Action action = new Action();

	public int getBuilderType() {
		return type;
	}

	public Action getAction() {
		return action;
	}
}
