/*
 * Queues creation of a parameter form: build wraps the stored ParamFormInfo in a ControlObjAction
 * prepared for the parameter-form kind and adds it to the builder's Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;
import jet.reportLogic.objectInfo.ParamFormInfo;

/**
 * Queues creation of a parameter form from a ready ParamFormInfo.
 */
public class CreateParamFormActionBuilder extends CreatingActionBuilder
{
	private ParamFormInfo paramForm;

	public CreateParamFormActionBuilder(ParamFormInfo paramForm)
	{
		this.paramForm = paramForm;
	}

	@Override
	public Action build()
	{
		ControlObjAction action = new ControlObjAction();
		// ControlObjAction also creates navigation bars under CTRLOBJ_NAVIGATION; the code here
		// selects the parameter form.
		action.prepareToCreate(ControlObjAction.CTRLOBJ_PARAMFORM, paramForm);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
