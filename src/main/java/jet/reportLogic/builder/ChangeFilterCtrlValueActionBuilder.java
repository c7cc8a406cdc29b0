/*
 * Queues a single FilterCtrlAction that sets new values on a filter control, passing the report,
 * control, value list, optional value map and view center through unchanged. Both constructors
 * reject a null report, control or view center with an ActionBuilderException that names all three
 * values. The values and the value map are not checked, and the four-argument constructor leaves
 * the map null. build adds the action to the inherited composite action and returns that
 * composite.
 */
package jet.reportLogic.builder;

import java.util.List;
import java.util.Map;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * 
 * The builder responsible for preparing FilterCtrlAction of changing value for FilterControl.
 * 
 * @see jet.reportLogic.action.FilterCtrlAction
 */

public class ChangeFilterCtrlValueActionBuilder extends EditingActionBuilder {
    
    private IReport report;
    private JetRptFilterControl filterControl;
    private List values;
    private IReportViewCenter viewCenter;
    /**
     * Set only by the five-argument constructor; otherwise null, and still passed to
     * prepareToChangeValue.
     */
    private Map valueMap;

    public ChangeFilterCtrlValueActionBuilder(Object report, JetRptFilterControl filterControl, List values, IReportViewCenter viewCenter)throws ActionBuilderException{
        if (report == null || filterControl == null || viewCenter == null)
            throw new ActionBuilderException("Wrong parameters(null object). report: " + report + 
                "  filter control: " + filterControl + 
                "  viewCenter: " + viewCenter);
        this.report = (IReport) report;
        this.filterControl = filterControl;
        this.values = values;
        this.viewCenter = viewCenter;
    }

    /**
     * Same null checks as the first constructor, with the control named cloneFC; the value map is
     * stored as given.
     */
    public ChangeFilterCtrlValueActionBuilder(Object report, JetRptFilterControl cloneFC, List values2,
            Map valueMap2, IReportViewCenter viewCenter2) throws ActionBuilderException{
        if (report == null || cloneFC == null || viewCenter2 == null)
            throw new ActionBuilderException("Wrong parameters(null object). report: " + report + 
                "  filter control: " + cloneFC + 
                "  viewCenter: " + viewCenter2);
        this.report = (IReport) report;
        this.filterControl = cloneFC;
        this.values = values2;
        this.valueMap = valueMap2;
        this.viewCenter = viewCenter2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action build() {
        // Each call prepares a new action from the stored fields.
        FilterCtrlAction action = new FilterCtrlAction();
        action.prepareToChangeValue(this.report, this.filterControl, this.values, this.valueMap, this.viewCenter);
        this.getAction().addAtomicAction(action);
        return this.getAction();
    }
}
