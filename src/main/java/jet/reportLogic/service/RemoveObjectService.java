package jet.reportLogic.service;

import java.util.Iterator;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.builder.ClearFilterCtrlSelectionActionBuilder;
import jet.reportLogic.builder.RemoveDataSetActionBuilder;
import jet.reportLogic.builder.RemoveDetailPanelActionBuilder;
import jet.reportLogic.builder.RemoveGroupPanelActionBuilder;
import jet.reportLogic.builder.RemoveObjectsActionBuilder;
import jet.reportLogic.builder.RemovePageControllerActionBuilder;
import jet.reportLogic.builder.RemovePagePanelActionBuilder;
import jet.reportLogic.builder.RemoveReportActionBuilder;
import jet.reportLogic.builder.SetBrowserFilterActionBuilder;
import jet.reportLogic.builder.SetBrowserSortActionBuilder;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.util.ReportTools;

/**
 * 删除对象仓库的功能服务接口。
 * 
 * @see AbstractObjectService
 */
public class RemoveObjectService extends AbstractObjectService {

	/**
     * 删除报表。
     * 
     * @param ds
     *            数据集对象。
     * @param report
     *            报表对象。
     * @return 执行结果信息。<code>RemoveReportActionBuilder</code>
     * @see RemoveReportActionBuilder
     */
    public Vector removeReport(Object ds, Object report) {
        // No null check or exception handling, so a build failure goes straight to the caller.
        return ((new RemoveReportActionBuilder(ds, report)).build()).doAction();
    }
    
    /**
     * 删除DataSet。
     * 
     * @param ds
     *            数据集合。
     * @param dataSet
     *            数据集对象。
     * @return 执行结果信息。
     * @see RemoveDataSetActionBuilder
     */
    public Vector removeDataSet(Object ds, Object dataSet) {
        return ((new RemoveDataSetActionBuilder(ds, dataSet)).build()).doAction();
    }
    
    /**
     * 删除页面。
     * 
     * @param ds
     *            数据集合。
     * @param page
     *            页面对象。
     * @see RemovePagePanelActionBuilder
     */
    public Vector removePagePanel(Object ds, Object page) {
        return ((new RemovePagePanelActionBuilder(ds, page)).build()).doAction();
    }

    /**
     * 删除页起始／结束标记。
     * 
     * @param mgr
     *            Action管理器。
     * @param report
     *            数据集合。
     * @param controller
     *            页控制单位。
     * @return 执行结果信息。<code>RemovePageControllerActionBuilder</code>
     * @see RemovePageControllerActionBuilder
     */
    public Vector removePageController(ActionManager mgr, Object report, Object controller) {
        // This method takes a plain ActionManager and never passes a view center.
        if (mgr == null) {
        	return ((new RemovePageControllerActionBuilder(report, controller)).build()).doAction();
        }
        return mgr.doAction(((new RemovePageControllerActionBuilder(report, 
                controller)).build()));
    }

    /**
     * 删除Group。
     * 
     * @param mgr
     *            Action管理器。
     * @param report
     *            数据集合。
     * @param group
     *            删除Group数据单位。
     * @param withSubGroup
     *            是否带子Group。
     * @param index
     *            在哪个段落区。
     * @param rptCntr
     *            报表外观。 <code>RemoveGroupPanelActionBuilder</code>
     * @see RemoveGroupPanelActionBuilder
     * @see removeDataSet
     */
    public Vector removeGroupPanel(ActionManagerForService mgr, Object report, Object group,
            boolean withSubGroup, int index, IReportViewCenter rptCntr) {
        return doActionWithRstInfo(mgr, (new RemoveGroupPanelActionBuilder(report, group, withSubGroup, index)).build(), rptCntr, actionGroup);
    }

    /**
     * 删除Detail。
     * 
     * @param mgr
     *            Action管理器。
     * @param report
     *            数据集合。
     * @param detail
     *            删除Detail数据单位。
     * @param rptCntr
     *            报表外观。 <code>RemoveDetailPanelActionBuilder</code>
     * @see RemoveDetailPanelActionBuilder
     * @see removeDataSet
     */
    public Vector removeDetailPanel(ActionManagerForService mgr, Object report, Object detail,
            IReportViewCenter rptCntr) {
        // The view center is passed to the manager only when it is not null.
        if (mgr == null) {
        	return ((new RemoveDetailPanelActionBuilder(report, detail)).build()).doAction();
        }
        if (rptCntr == null) {
            return mgr.doAction(((new RemoveDetailPanelActionBuilder(report, detail)).build()));
        }
        return mgr.doAction(((new RemoveDetailPanelActionBuilder(report, detail)).build()), rptCntr);
    }

    /**
     * 删除多个对象。
     * 
     * @param actionMgr
     *            Action管理器。
     * @param ds
     *            数据集合。
     * @param os
     *            对象集合。
     * @param rptCntr
     *            报表外观。
     * @see ClearFilterCtrlSelectionActionBuilder
     * @see SetBrowserFilterActionBuilder
     * @see SetBrowserSortActionBuilder
     * @see RemoveObjectsActionBuilder
     */
    public Vector removeObjects(ActionManagerForService actionMgr, Object ds, Vector os,
            IReportViewCenter rptCntr) {
        Vector vectorAction = new Vector();
        Vector deletedObject = new Vector();
        for (Iterator iter = os.iterator(); iter.hasNext();) {
            Object element = iter.next();
            // A deleted filter control also gets an action that clears its selection, and this
            // action is queued before the removal.
            if (element instanceof JetRptFilterControl) {
                // 如果删除的是过滤器，则对应的过滤器列缺省取第一个值，工作区上的控件显示为第一个值。
                Action a = (new ClearFilterCtrlSelectionActionBuilder((JetRptReport) ds,
                        (JetRptFilterControl) element, true, rptCntr)).build();
                vectorAction.add(a);
                deletedObject.add(element);
                continue;
            }
            deletedObject.add(element);
        }
        //For each deleted 浏览对象, clear its filter and sort.
        for (int i = 0; i < deletedObject.size(); ++i) {
            JetRptObject obj = (JetRptObject) deletedObject.get(i);
            // Filter and sort are cleared before the objects are removed, because the removal
            // action is added last in the queue.
            if (ReportTools.supportBrowseAction(obj)) {
                Action a = (new SetBrowserFilterActionBuilder(ds,
                        (JetRptDataContainer) obj, rptCntr, null)).build();
                vectorAction.add(a);
                a = (new SetBrowserSortActionBuilder(ds,
                        (JetRptDataContainer) obj, rptCntr, null)).build();
                vectorAction.add(a);
            }
        }
        // All objects are removed by one action, after the clean-up actions, and everything runs
        // in a single call.
        Action a = (new RemoveObjectsActionBuilder(ds, deletedObject, true)).build();
        vectorAction.add(a);
        return doActionWithRstInfo(actionMgr, vectorAction, rptCntr, actionGroup);
    }
}
