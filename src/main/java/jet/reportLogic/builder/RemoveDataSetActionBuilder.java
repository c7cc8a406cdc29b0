package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;

/**
 * Removes a data set from its container, a report set or a component.
 */
public class RemoveDataSetActionBuilder extends RemovingActionBuilder {
	private Object container;
	private Object dataSet;

	public RemoveDataSetActionBuilder(Object container, Object dataSet) {
		this.container = container;
		this.dataSet = dataSet;
	}

	/**
	 * The container is passed on as given, whether it is a report set or a component. Nothing
	 * checks its type here.
	 */
	public Action build() {
		DataSetAction action = new DataSetAction();
		action.prepareToRemove(container, dataSet);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
