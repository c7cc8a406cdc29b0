/*
 * Queues exactly one FilterCtrlAction on a filter control. It either clears the control's current
 * selection or, when constructed with clearSameColumnHistory true, clears its value history. Both
 * constructors reject a null report, control or view center with an ActionBuilderException that
 * names all three values. The three-argument constructor leaves clearHistory false, so it always
 * yields the clear-selection action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * 
 * Builder to creat the FilterCtrlAction to deal with Clearing the filter control.
 * 
 * @see jet.reportLogic.action.FilterCtrlAction
 */

public class ClearFilterCtrlSelectionActionBuilder extends EditingActionBuilder {

    private IReport report;

    private JetRptFilterControl filterControl;

    private IReportViewCenter viewCenter;

    /**
     * Chooses between the two actions in build; false unless the four-argument constructor sets
     * it.
     */
    private boolean clearHistory = false;

    public ClearFilterCtrlSelectionActionBuilder(Object report,
            JetRptFilterControl filterControl, IReportViewCenter viewCenter)
            throws ActionBuilderException {
        if (report == null || filterControl == null || viewCenter == null)
            throw new ActionBuilderException(
                    "Wrong parameters(null object). report: " + report
                            + "  filter control: " + filterControl
                            + "  viewCenter: " + viewCenter);
        this.report = (IReport) report;
        this.filterControl = filterControl;
        this.viewCenter = viewCenter;
    }

    public ClearFilterCtrlSelectionActionBuilder(Object report2,
            JetRptFilterControl filterControl2, boolean clearSameColumnHistory,
            IReportViewCenter viewCenter2) throws ActionBuilderException {
        if (report2 == null || filterControl2 == null || viewCenter2 == null)
            throw new ActionBuilderException(
                    "Wrong parameters(null object). report: " + report2
                            + "  filter control: " + filterControl2
                            + "  viewCenter: " + viewCenter2);
        this.report = (IReport) report2;
        this.filterControl = filterControl2;
        this.viewCenter = viewCenter2;
        this.clearHistory = clearSameColumnHistory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action build() {
        Object refObj = null;
        // The branches are exclusive: clearing the history does not also clear the selection here.
        if (!clearHistory) {
            FilterCtrlAction action = new FilterCtrlAction();
            action.prepareToClearSelection(report, filterControl, viewCenter);
            getAction().addAtomicAction(action);
        } else {
            FilterCtrlAction action2 = new FilterCtrlAction();
            action2.prepareToClearFilterCtrlValueHistory(report, filterControl, viewCenter);
            getAction().addAtomicAction(action2);
        }
        return getAction();
    }

}
