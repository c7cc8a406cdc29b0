/*
 * Builds an action that removes all events from one report object. The constructor accepts only
 * Renderable objects; build adds a single EventAction.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;

public class RemoveEventBuilder extends EditingActionBuilder {
    IReport report;
    JetRptObject object;

    public RemoveEventBuilder(Object report, Object object) {
        this.report = (IReport) report;
        // Anything not Renderable is rejected with IllegalAccessError; a Renderable that is not a
        // JetRptObject fails the cast.
        if (object instanceof Renderable) {
            this.object = (JetRptObject) object;
        } else {
            throw new IllegalAccessError("This builder only for Render Now");
        }
    }

    @Override
    public Action build() {
        EventAction eventAction = new EventAction();
        eventAction.prepareToRemoveAllEvents(report, object, false);
        getAction().addAtomicAction(eventAction);
        return getAction();
    }
}
