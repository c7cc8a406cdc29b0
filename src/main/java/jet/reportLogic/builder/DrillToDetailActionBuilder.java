/*
 * Builds an Action that swaps a drilled object for a new detail table made from the given column
 * fields, headers and formulas. build() removes the object to replace: the enclosing table for a
 * table group, the enclosing section for another group panel, or the crosstab itself. It copies
 * that object's data inheritance, data set and x/y position onto the new table and inserts the
 * table at the removed object's index in the same parent. When a section is removed directly from
 * the report body, a page panel with page start and page end markers is added first. A drill
 * filter, if given, is set on the new table last.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;

public class DrillToDetailActionBuilder extends DrillingActionBuilder {
    

    private IReport report;
    private Object target;
    private String[] columnFields;
    private String[] columnHeaders;
    private String[] columnFormulas;
    private JetFilterExpression drillFilter;
    /**
     * Converts the incoming IExpression into the report's JetFilterExpression form.
     */
    private CvIExpression expressionConverter = new CvIExpression();
    
    public DrillToDetailActionBuilder(
            Object report,
            Object target,
            String[] columnFields,
            String[] columnHeaders,
            String[] columnFormulas,
            IExpression filterExpression) throws ConditionException{
        super(11);
        this.report =  (report == null?null:(IReport)report);
        this.target = target;
        this.columnFields = columnFields;
        this.columnHeaders = columnHeaders;
        this.columnFormulas = columnFormulas;
        // A null filter leaves drillFilter null, and build() then adds no filter step.
        if(filterExpression != null )
            this.drillFilter = expressionConverter.cvIExpresstion(filterExpression);
    }
    
    @Override
    public Action build(){
        TableLogic tableLogic = ObjectLogicFactory.getTableLogic();
        JetRptNewTable newTable;
        // The new table is created up front; it only joins the report through the insert step near
        // the end.
        newTable = tableLogic.createTable(columnFields,columnHeaders,columnFormulas);
        OtherObjectAction action; 
        // idx and parent stay 0 and null if target is none of the three handled types, and the
        // insert step is still added with these values.
        int idx = 0;
        JetContainable parent = null;
        JetRptPagePanel pagePanel = null;
        //替换
        PagePanelAction pagePanelAction = null;
        if(target instanceof JetRptTableGroup){
            //use first newTable replace the parent of target
            action = new OtherObjectAction();
            // A table group is replaced by removing the whole table that contains it.
            JetRptNewTable oldTable = findTable((JetRptObject)target);
            idx = oldTable.getIndexInChildren();
            parent = oldTable.getParent();
            action.prepareToRemove(23, report, parent,oldTable);
            getAction().addAtomicAction(action);
            // Data binding and position are copied so that the detail table takes over the removed
            // table's data and place.
            newTable.dataInherit.set(oldTable.dataInherit.get());
            newTable.dataSet.setObject(oldTable.dataSet.getObject());
            newTable.x.set(oldTable.x.get());
            newTable.y.set(oldTable.y.get());
        }else if( target instanceof JetRptGroupPanel){
            //use first newTable replace the parent of target
            action = new OtherObjectAction();
           
            // Any other group panel is replaced by removing the section that contains it.
            JetRptSectionObject section = findSectionObject((JetRptObject)target);
            idx = section.getIndexInChildren();
            parent = section.getParent();
            action.prepareToRemove(19, report, parent,section);
            getAction().addAtomicAction(action);
            // Only a section directly under the report body gets page handling: a new page panel
            // carrying the section's page properties, plus page start and page end markers that
            // point at it.
            if(parent instanceof JetRptReportBody){
                JetRptSectionPagePanel sectionPagePanel = section.getPage();
                //新建PagePanel
                pagePanelAction = new PagePanelAction();
                // This first PagePanelAction only makes the panel object; the second one is what
                // adds the panel to the report.
                pagePanelAction.prepareToCreate(false,false);
                pagePanel = (JetRptPagePanel)pagePanelAction.getCreation();
                JetObject.copyProperties(pagePanel,sectionPagePanel);
                pagePanelAction = new PagePanelAction();
                pagePanelAction.prepareToAdd(report,pagePanel);
                getAction().addAtomicAction(pagePanelAction);
                //新建PageStart和PageEnd
                JetRptPageStart pageStart = new JetRptPageStart();
                JetRptPageEnd pageEnd = new JetRptPageEnd();
                pageStart.pageReference.setObject(pagePanel);
                pageEnd.pageReference.setObject(pagePanel);
                PageContorllerAction pageControllerAction = new PageContorllerAction();
                // The page start goes in at the section's old index, and idx is then bumped. For
                // example, with 3 the page start goes to 3, the page end to 4, and the new table's
                // insert below also uses 4.
                pageControllerAction.prepareToInsert(parent,pageStart,idx++);
                getAction().addAtomicAction(pageControllerAction);
                pageControllerAction = new PageContorllerAction();
                pageControllerAction.prepareToInsert(parent,pageEnd,idx);
                getAction().addAtomicAction(pageControllerAction);
            }
            newTable.dataInherit.set(section.dataInherit.get());
            newTable.dataSet.setObject(section.dataSet.getObject());
            newTable.x.set(section.x.get());
            newTable.y.set(section.y.get());
        }else if(target instanceof JetRptCTCrossTab){
//            replace the target
            action = new OtherObjectAction();
            // A crosstab is replaced directly, with no ancestor lookup.
            idx = ((JetRptObject)target).getIndexInChildren();
            parent = ((JetObject)target).getParent();
            action.prepareToRemove(22, report, parent,target);
            getAction().addAtomicAction(action);
            newTable.dataInherit.set(((JetRptDataContainer)target).dataInherit.get());
            newTable.dataSet.setObject(((JetRptDataContainer)target).dataSet.getObject());
            newTable.x.set(((JetRptDataContainer)target).x.get());
            newTable.y.set(((JetRptDataContainer)target).y.get());
        }
        action = new OtherObjectAction();
        // Inserting into the removed object's parent at its index puts the new table where the old
        // object was.
        action.prepareToInsert(23, report, parent,newTable,idx);
        getAction().addAtomicAction(action);
        
        DataContainerFilterAction filterAction = null;
        if(drillFilter != null){
            filterAction = new DataContainerFilterAction();
            try {
				// The detail table gets the filter through prepareToSet rather than
				// prepareToSetDrillFilter, and a failure is rethrown as ActionBuilderException.
				filterAction.prepareToSet(newTable,drillFilter);
			} catch (ActionException e) {
				throw new ActionBuilderException(e);
			}
            getAction().addAtomicAction(filterAction);
        }
        return getAction();
    }

    
    /**
     * Walks up from object itself to the first section; the object must be a section or have one
     * above it.
     */
    private JetRptSectionObject findSectionObject(JetRptObject object){

        for(;!(object instanceof JetRptSectionObject);object = (JetRptObject) object.getParent());
        
        return (JetRptSectionObject) object;
    }
    
    private JetRptNewTable findTable(JetRptObject object){

        for(;!(object instanceof JetRptNewTable);object = (JetRptObject) object.getParent());
        
        return (JetRptNewTable)object;
    }
}
