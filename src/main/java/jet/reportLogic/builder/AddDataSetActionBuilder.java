package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;

/**
 * Adds a data set to a container, a report set or a component.
 */
public class AddDataSetActionBuilder extends InsertingActionBuilder {
	private Object container;
	private Object dataSet;

	public AddDataSetActionBuilder(Object container, Object dataSet) {
		this.container = container;
		this.dataSet = dataSet;
	}

	@Override
	public Action build() {
		DataSetAction action = new DataSetAction();
		action.prepareToAdd(container, dataSet);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
