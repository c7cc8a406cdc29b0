/*
 * Declares what a report view holder must offer: the report and view names, the original and
 * initial report views, and browse filters and sort containers keyed by report name. It also
 * covers the current values of groups and filter controls, navigator info and a memory-cache
 * condition expander.
 */
package jet.rptservice.api.infocenter;

import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;

public interface IReportViewCenter {
	/**
	 * Constants for the kinds of report view, here ordinary and built-in.
	 */
	public static final int NORMAL = 0;
	public static final int BUILD_IN = 1;

	public abstract String getRptName();

	public abstract String getViewName();

	public abstract JetRptReport getOriReportView();

	public abstract String[] getDescendant(String name);

	public abstract IBooleanExpression getBrowseFilter(String reportName);

	public abstract HashMap getBrowseFilters();

	/**
	 * Stores the filter under reportName; getBrowseFilter and getBrowseFilters read from the same
	 * per-report map.
	 */
	public abstract void setBrowseFilter(String reportName,
			IBooleanExpression browseFilter);

	public abstract JetRptSortContainer getBrowseSortContainer(String reportName);

	public abstract HashMap getRptSortContainers();

	/**
	 * Stores the sort container under reportName, mirroring setBrowseFilter;
	 * getBrowseSortContainer and getRptSortContainers read it back.
	 */
	public abstract void setBrowsSortContainer(String reportName,
			JetRptSortContainer rptSortContainer);

	public abstract GoToInfoCenter getGotoInfoCenter();

	public abstract JetRptReport getInitialView();

	public abstract void generateInitialView();

	public abstract ActionManagerForService getActionManager();

	public abstract DataContainerNode getRootDataContainer();

	public abstract boolean canGetCubeCursor(String kpName);

	public abstract GroupModel getGroupModel(String groupName);

	/**
	 * Stores the list of current values under a name; getCurrValue reads values back by group
	 * name.
	 */
	public void setCurrValue(String name, List values);

	public abstract List getCurrValue(String groupName);

	public abstract List getFilterCtrlValue(JetRptFilterControl fc); // 根据filterControl获取当前值

	public abstract List getOnScreenFilterValue(OnScreenFilter fc);

	public abstract NavigatorInfo getNavigatorInfo();

	/**
	 * Takes the same kind of flag as createNavigatorInfo, so a caller can pick which report view
	 * the navigator describes.
	 */
	public abstract NavigatorInfo getNavigatorInfo(int reportViewFlag);

	/**
	 * The argument is a map of filter controls that have changed; their values are the starting
	 * point for getFilterCtrlValue.
	 */
	public abstract void initializeFCValue(HashMap changedFCList);

	public abstract NavigatorInfo createNavigatorInfo(int reportViewFlag);

	public abstract jet.rptservice.util.MemoryCacheConditionCtrlExpander getConditionCtrlExpander();
}
