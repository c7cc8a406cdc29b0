/*
 * Builds a composite action holding one ControlObjAction that creates a filter control. The
 * control's FilterControlInfo is either given directly or assembled from the name, title, data
 * set, column, key, value and type.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;
import jet.reportLogic.objectInfo.FilterControlInfo;

public class CreateFilterControlActionBuilder extends CreatingActionBuilder
{
	private FilterControlInfo filterControl;

	public CreateFilterControlActionBuilder(String name, 
											String title, 
											String key,
											String value,
											boolean isFilterAll,
	                                        Vector applyTo)
	{
		// Fills data set and column with null and uses type 0.
		this(name, title, null, null, key, value, 0, isFilterAll, applyTo);
	}
	
	public CreateFilterControlActionBuilder(String name, 
											String title, 
											String dataSet, 
											String column, 
											String key,
											int type,
											boolean isFilterAll,
	                                        Vector applyTo)
	{
		// Passes a null value to the full constructor.
		this(name, title, dataSet, column, null, key, type, isFilterAll, applyTo);
	}
	public CreateFilterControlActionBuilder(String name, 
											String title, 
											String dataSet, 
											String column, 
											String key,
											String value,
											int type,
											boolean isFilterAll,
	                                        Vector applyTo)
	{
		filterControl = new FilterControlInfo(new JetRptFilterControl.OSFEntryInfo(type, name, title, dataSet, column, key, value));
		filterControl.setApplyToAll(isFilterAll);
		// When the control applies to all, the applyTo vector is ignored; otherwise it is
		// registered under the fixed key shown.
		if (!isFilterAll)
		{
			filterControl.appendApplyTo("~@IDCURRENT@~", applyTo);
		}
	}
	
	public CreateFilterControlActionBuilder(FilterControlInfo filterControl)
	{
		// The given info is stored as is and passed to the action unchecked in build().
		this.filterControl = filterControl;
	}
	
	@Override
	public Action build()
	{
		ControlObjAction action = new ControlObjAction();
		action.prepareToCreate(2, filterControl);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
