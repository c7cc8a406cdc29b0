/*
 * Queues creation of an empty detail panel: build prepares one DetailPanelAction to create, adds
 * it to the builder's Action and returns that Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;

/**
 * Builds the creation of an empty detail panel.
 */
public class CreateDetailPanelActionBuilder extends CreatingActionBuilder {

	public CreateDetailPanelActionBuilder() {
	}

	public Action build() {
		DetailPanelAction action = new DetailPanelAction();
		action.prepareToCreate();
		getAction().addAtomicAction(action);
		return getAction();
	}
}
