/*
 * Describes one change that an action reports: the object that was changed, an operation code, an
 * action-level code and an optional parent component, with a toString for logging.
 */
package jet.reportLogic.action;

import jet.controls.JetObject;
import jet.reportLogic.service.ServiceFactory;
import jet.reportset.DataSet;

public class ActionResultInfo
{
	/**
	 * Supplied only by the constructor and never replaced, since no setter exists for it.
	 */
	private JetObject operatingComponent = null;
	
	//int operation - include ADD,DELETE,MODIFY,KEEP
    private int operation = 3;
    
    //int actionType - the action level of the change
    private int actionType = 31;
    
    private JetObject parentComponent = null;

	public ActionResultInfo(JetObject comp)
	{
        operatingComponent = comp;

	}

    public int getActionType()
    {

        return actionType;
    }

   public void setActionType(int type)
    {
        actionType = type;
    }

    public JetObject getOperatingComponent()
    {
        return operatingComponent;
    }

    public int getOperation()
    {
        return operation;
    }

    public void setOperation(int operation)
    {
        this.operation = operation;
    }

    public JetObject getParentComponent()
    {
        return parentComponent;
    }

    /**
     * Only way to set the parent, which otherwise stays null and prints as "null".
     */
    public void setParentcomponent(JetObject parentComponent)
    {
        this.parentComponent = parentComponent;
    }

	/**
	 * Maps codes 1 to 4 to ADD, DELETE, MODIFY and KEEP; any other code falls through to the
	 * initial text.
	 */
	private String operationName(int operation)
    {
		String operationName = "Valid Operation";
		switch(operation)
		{
			case 1:
				operationName = "ADD";
				break;
			case 2:
				operationName = "DELETE";
				break;
			case 3:
				operationName = "MODIFY";
				break;
			case 4:
				operationName = "KEEP";
				break;
		}
		return operationName;
	}

    /**
     * Components are named by getInstName or "null"; DataSet operating components use the data-set
     * action-name lookup, and every other case uses the general one.
     */
    public String toString()
    {
        String operaionCompName = (operatingComponent == null)? "null":operatingComponent.getInstName();
        String parentCompName = (parentComponent == null)? "null":parentComponent.getInstName();

        String actionLevelName="";
        if(operatingComponent instanceof DataSet)
            actionLevelName = ServiceFactory.getActionType().getDataSetActionName(getActionType());
        else
            actionLevelName = ServiceFactory.getActionType().getActionTypeName(getActionType());
        return "ActionResultInfo..........   OperatingComponent: "+operaionCompName+"; Operation: "+operationName(operation)+";"
        + " ActionLevel "+actionLevelName+"; parentComponent "+parentCompName+"\n";
    }
}
