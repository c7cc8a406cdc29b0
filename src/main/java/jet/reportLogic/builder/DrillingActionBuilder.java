package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * Base of the builders that drill from a group or crosstab to other data or to the detail. The
 * subclass names its builder type, such as 10 for a drill to other data and 11 for a drill to
 * detail.
 */
public abstract class DrillingActionBuilder extends BuildActionService {
	private int builderType;
	/**
	 * Each instance makes its Action once, so every build on the same instance adds to it.
	 */
	private Action action = new Action();

	protected DrillingActionBuilder(int builderType) {
		this.builderType = builderType;
	}

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}
}
