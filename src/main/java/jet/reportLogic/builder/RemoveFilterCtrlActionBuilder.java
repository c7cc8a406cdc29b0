/*
 * Builds an action that removes one filter control from a report. The constructor checks all three
 * inputs before storing them, so build only wraps them in one FilterCtrlAction added to the shared
 * action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class RemoveFilterCtrlActionBuilder extends EditingActionBuilder {
    private JetRptReport report;
    private JetRptFilterControl filterControl;
    private IReportViewCenter viewCenter;

    public RemoveFilterCtrlActionBuilder(JetRptReport report,
            JetRptFilterControl filterControl, IReportViewCenter viewCenter) throws ActionBuilderException {
        // Failing here keeps null inputs out of build; the message prints all three values, so the
        // null one shows.
        if (report == null || filterControl == null || viewCenter == null) {
            throw new ActionBuilderException("Wrong parameters(null object). report: " + report + "  filter control: " + filterControl + "  viewCenter: " + viewCenter);
        }

        this.report = report;
        this.filterControl = filterControl;
        this.viewCenter = viewCenter;
    }

    @Override
    public Action build() {
        FilterCtrlAction filterCtrlAction = new FilterCtrlAction();
        // The view center is passed along with the report and control.
        filterCtrlAction.prepareToRemoveFilterCtrl(report, filterControl, viewCenter);
        getAction().addAtomicAction(filterCtrlAction);

        return getAction();
    }
}
