/*
 * Builds an Action with one EventAction step that edits the given events on a report object. The
 * constructor checks its arguments, and build() passes them through.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartComponent;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;

public class EditEventToActionBuilder extends EditingActionBuilder{

    IReport report;
    JetRptObject dataObject;
    private boolean chartAllowed = false;
    private List events;

    public EditEventToActionBuilder(
            IReport report,
            JetRptDataContainer dataObject,
            List events) {
        // The public constructor always allows charts and only accepts data containers.
        this(report,dataObject,true,events);
    }


    protected EditEventToActionBuilder(
            IReport report,
            JetRptObject dataObject,
            boolean chartAllowed,
            List events) {
        super();
        // A null events list is rejected at construction with IllegalAccessError, so build() can
        // pass the list on without checking it.
        if(events == null) throw new IllegalAccessError("Error parameters on E(M)toAInfo"); 
        
        this.report = report;
        this.dataObject = dataObject;
        this.chartAllowed = chartAllowed;
        // When charts are not allowed, a chart component is rejected in the same way.
        if( ! chartAllowed && dataObject instanceof JetRptChartComponent)
            throw new IllegalAccessError("Not support Chart on this builder");
        this.events = events;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.builder.ActionBuilder#build()
     */
    @Override
    public Action build() {
        EventAction action = new EventAction();
        action.prepareToEditEvent(report,dataObject,chartAllowed,events);
        getAction().addAtomicAction(action);
        return getAction();
    }
}
