package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

/**
 * Exchanges two group panels of a section object.
 */
public class PivotGroupActionBuilder extends PivotingActionBuilder {
	private Object report;
	private Object srcGroupPanel;
	private Object destGroupPanel;
	private int side;

	/**
	 * @param side the pivot column the group panel action takes
	 */
	public PivotGroupActionBuilder(Object report, Object srcGroupPanel, Object destGroupPanel, int side) {
		this.report = report;
		this.srcGroupPanel = srcGroupPanel;
		this.destGroupPanel = destGroupPanel;
		this.side = side;
	}

	/**
	 * Each call adds a new atomic action to the one Action this builder holds, so calling build
	 * twice records the exchange twice.
	 */
	public Action build() {
		GroupPanelAction action = new GroupPanelAction();
		action.prepareToPivot(srcGroupPanel, destGroupPanel, side);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
