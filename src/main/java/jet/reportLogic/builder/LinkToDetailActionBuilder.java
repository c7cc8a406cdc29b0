/*
 * Builds an Action that links a report view to a detail view. The constructor stores the report,
 * data container, view center, GoToInfoCenter and the current index and key-value arrays. build
 * hands all of them to one GoToAction, which it appends to the builder's Action.
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

public class LinkToDetailActionBuilder extends EditingActionBuilder {

    /**
     *  报表
     */
    private IReport report;

    /**
     * 数据容器
     */
    private JetRptDataContainer dataContainer;

    /**
     * 报表视图中心
     */
    private IReportViewCenter viewCenter;

    /**
     *  GoToInfoCenter
     */
    private GoToInfoCenter goToInfoCenter;

    /**
     *  当前跟踪层数组
     */
    private int[] indexes;

    /**
     * 当前跟踪点名称数组
     */
    private DbValue[] keyValues;

    /**
     * 构造函数
     * 
     * @param report Object
     * @param dataContainer Object
     * @param viewCenter IReportViewCenter
     * @param goToInfoCenter GoToInfoCenter
     * @param indexes int[]
     * @param keyValues DbValue[]
     */
    public LinkToDetailActionBuilder(Object report, Object dataContainer, IReportViewCenter viewCenter,
            GoToInfoCenter goToInfoCenter, int[] indexes, DbValue[] keyValues) {
        super();
        // A null report stays null, and a non-null one must be an IReport. dataContainer must be
        // null or a JetRptDataContainer, or the casts throw ClassCastException.
        this.report = report == null ? null : (IReport) report;
        this.dataContainer = (JetRptDataContainer) dataContainer;
        this.viewCenter = viewCenter;
        this.goToInfoCenter = goToInfoCenter;
        // The arrays are kept by reference, so changes the caller makes to them before build are
        // seen by the GoToAction.
        this.indexes = indexes;
        this.keyValues = keyValues;
    }

    @Override
    public Action build() {
        GoToAction goToAction = new GoToAction();
        goToAction.prepareToLinkToDetail(
                report,
                dataContainer,
                viewCenter,
                goToInfoCenter,
                indexes,
                keyValues);
        // Each call to build appends one more GoToAction to the same Action and returns it.
        getAction().addAtomicAction(goToAction);
        return getAction();
    }

}
