/*
 * Builds an Action that drills a group to another field, with an optional drill filter. For a
 * group inside a table, the enclosing table gets a TableAction drill step and the filter is set on
 * that table. For other group panels, a GroupPanelAction drill step is used and the filter goes to
 * the nearest enclosing section or table. When there is a filter step, it always follows the drill
 * step.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.TableAction;

public class DrillGroupToOtherActionBuilder  extends DrillingActionBuilder{
    
    private IReport report;
    private JetRptGroupPanel groupPanel;
    private String drillField;
    private String targetAction;
    private JetFilterExpression drillFilter;
    private boolean hasDrillFilter = false;


    public DrillGroupToOtherActionBuilder(
        Object report,
        Object groupPanel,
        String drillField,
        String targetAction) throws ConditionException{
        // This constructor leaves hasDrillFilter false, so build() adds only the drill step.
        super(10);
        this.report = (report == null?null:(IReport)report);
        this.groupPanel = (JetRptGroupPanel) groupPanel;
        this.drillField = drillField;
        this.targetAction = targetAction;
    }

    public DrillGroupToOtherActionBuilder(
            Object report,
            Object groupPanel,
            String drillField,
            String targetAction,
            IExpression drillFilter) throws ConditionException{
            super(10);
            this.report = (report == null?null:(IReport)report);
            this.groupPanel = (JetRptGroupPanel) groupPanel;
            this.drillField = drillField;
            this.targetAction = targetAction;
            // Supplying an expression always turns the filter step on, whatever the conversion
            // yields.
            this.drillFilter = new CvIExpression().cvIExpresstion(drillFilter);
            hasDrillFilter = true;
    }   
    
	@Override
	public Action build() {
//      如果是表格的分组
        if(groupPanel instanceof JetRptTableGroup){
        	TableAction action = new TableAction();
        	// The drill is applied to the table that owns the group, found by walking up the
        	// parents.
        	JetRptNewTable table = findTable(groupPanel);
            action.prepareToDrillGroup(table, groupPanel, drillField, targetAction);
            getAction().addAtomicAction(action);
            if(hasDrillFilter){
            	DataContainerFilterAction filterAction = new DataContainerFilterAction();
            	try {
					filterAction.prepareToSetDrillFilter(table, drillFilter);
				} catch (ActionException e) {
					throw new ActionBuilderException(e);
				}
            	getAction().addAtomicAction(filterAction);
            }
        }else{
//          如果是 自由表格的分组
        	GroupPanelAction action = new GroupPanelAction();
        	action.prepareToDrillToOther(groupPanel, drillField, targetAction);
            getAction().addAtomicAction(action);
            if(hasDrillFilter){
            	DataContainerFilterAction filterAction = new DataContainerFilterAction();
            	try {
            		// For a free group panel, the filter target is the first section or table
            		// found from the panel upward.
            		filterAction.prepareToSetDrillFilter(findDataContainer(groupPanel), drillFilter);
				} catch (ActionException e) {
					throw new ActionBuilderException(e);
				}
            	getAction().addAtomicAction(filterAction);
            }
        }        
        
        return getAction();
	}
	
	   /**
	    * Walks up the parent chain starting at object itself and returns the first section or
	    * table. The caller must pass an object that is one of these or has one among its
	    * ancestors.
	    */
	   private JetRptDataContainer findDataContainer(JetRptObject object){
//	    回溯到groupPanel所在section或者table,返回 section或者table
			for(; !(object instanceof JetRptSectionObject || object instanceof JetRptNewTable); object = (JetRptObject) object.getParent());
	        return (JetRptDataContainer) object;
	    }

	    /**
	     * Same walk as findDataContainer, but it stops only at a table, so a section on the way is
	     * passed over.
	     */
	    private JetRptNewTable findTable(JetRptObject object){
//		   回溯到groupPanel所在table,返回 table
			for(;!(object instanceof JetRptNewTable);object = (JetRptObject) object.getParent());
	        return (JetRptNewTable)object;
	    }

}
