package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;

/**
 * Queues creation of a navigation bar with the given buttons, in their order.
 */
public class CreateNavigationActionBuilder extends CreatingActionBuilder
{
	private int[] navigationTypes;

	public CreateNavigationActionBuilder(int[] navigationTypes)
	{
		// The array is kept as given, not copied; its order is the order of the buttons.
		this.navigationTypes = navigationTypes;
	}

	@Override
	public Action build()
	{
		ControlObjAction action = new ControlObjAction();
		action.prepareToCreate(ControlObjAction.CTRLOBJ_NAVIGATION, navigationTypes);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
