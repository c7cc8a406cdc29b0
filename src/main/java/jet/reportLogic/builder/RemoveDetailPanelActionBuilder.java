package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;

/**
 * Removes a detail panel from its section object or group panel.
 */
public class RemoveDetailPanelActionBuilder extends RemovingActionBuilder {
	private Object report;
	private Object detailPanel;

	/**
	 * @param report the report holding the panel, which the removal does not need further
	 */
	public RemoveDetailPanelActionBuilder(Object report, Object detailPanel) {
		this.report = report;
		this.detailPanel = detailPanel;
	}

	/**
	 * Only the panel is handed to the action. Unlike the data set and page panel removals, no
	 * container goes with it.
	 */
	public Action build() {
		DetailPanelAction action = new DetailPanelAction();
		action.prepareToRemove(detailPanel);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
