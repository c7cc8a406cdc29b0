package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

/**
 * Builds the creation of a group panel grouping by a column, or by a business logic column.
 */
public class CreateGroupPanelActionBuilder extends CreatingActionBuilder {
	private String groupName;
	private String grpExpr;

	/**
	 * @param groupName the column the panel groups by
	 * @param grpExpr the business logic column it groups by, or null
	 */
	public CreateGroupPanelActionBuilder(String groupName, String grpExpr) {
		this.groupName = groupName;
		this.grpExpr = grpExpr;
	}

	public Action build() {
		GroupPanelAction action = new GroupPanelAction();
		// The action takes the grouping expression first and the column name second, the reverse
		// of the constructor's order.
		action.prepareToCreate(grpExpr, groupName);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
