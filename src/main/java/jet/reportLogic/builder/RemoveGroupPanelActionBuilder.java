package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

/**
 * Removes a group panel, with its sub groups or keeping what it holds in its container.
 */
public class RemoveGroupPanelActionBuilder extends RemovingActionBuilder {
	private Object report;
	private Object group;
	private boolean withSubGroup;
	private int index;

	/**
	 * @param withSubGroup whether what the group holds goes with it
	 * @param index the indent kind by which the section object's indents are updated, -1 for none
	 */
	public RemoveGroupPanelActionBuilder(Object report, Object group, boolean withSubGroup, int index) {
		this.report = report;
		this.group = group;
		this.withSubGroup = withSubGroup;
		this.index = index;
	}

	public Action build() {
		GroupPanelAction action = new GroupPanelAction();
		// The flag is inverted. The action is told whether to keep the group's contents, the
		// opposite of withSubGroup. The index passes through unchanged, -1 included.
		action.prepareToRemove(group, !withSubGroup, index);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
