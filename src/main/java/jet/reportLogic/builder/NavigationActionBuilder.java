package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.NavigationAction;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * Build navigation actions. Forward/Backward/Clear 
 * 
 */
public class NavigationActionBuilder extends EditingActionBuilder {
    private IReport report;
    private int actionType = 0;
    private int option = 0;
    private IReportViewCenter viewCenter;

    /**
     * Creates new object with option 0.
     * @param report    the report.
     * @param actionType the action type: 2 forward, 3 backward, 5 clear.
     * @param viewCenter    view center which holds the navigation stack.
     */
    public NavigationActionBuilder(Object report, int actionType, IReportViewCenter viewCenter) {
        // Option 0 is the default passed to the navigation action.
        this(report, actionType, 0, viewCenter);
    }

    /**
     * Creates new object with the given option.
     * @see jet.reportLogic.builder.NavigationActionBuilder#NavigationActionBuilder(Object, int, IReportViewCenter)
     */
    public NavigationActionBuilder(Object report, int actionType, int option, IReportViewCenter viewCenter) {
        // A null report is kept as null; any other value must implement IReport or the cast
        // throws.
        this.report = report == null ? null : (IReport) report;
        this.actionType = actionType;
        this.viewCenter = viewCenter;
        this.option = option;
    }

    /**
     * Builds the navigation action for the action type.
     */
    @Override
    public Action build() throws ActionBuilderException {
        NavigationAction filterAction = null;
        // Only action types 2 (forward), 3 (backward) and 5 (clear) are accepted; any other value
        // throws before anything is added to the action.
        switch (actionType) {
            case 2:
                filterAction = new NavigationAction();
                filterAction.prepareToForward(report, option, viewCenter);
                break;
            case 3:
                filterAction = new NavigationAction();
                filterAction.prepareToBackward(report, option, viewCenter);
                break;

            case 5:
                filterAction = new NavigationAction();
                filterAction.prepareToClear(report, option, viewCenter);
                break;
            default:
                throw new ActionBuilderException("Not supported action.");
        }

        // Exactly one navigation action is added per build.
        getAction().addAtomicAction(filterAction);

        return getAction();
    }
}
