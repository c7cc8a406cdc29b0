package jet.rptservice.design;

import java.util.List;
import java.util.Map;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;

/**
 * The action result of one report view: built either from the action infos that an action
 * executor collected, or from ready-made container and data set results.
 */
public class ActionRst extends AbstractActionRst {

	/**
	 * Built from the infos the executor aae collected while the action ran on the named report
	 * view.
	 */
	public ActionRst(List actionResultInfos, AbstractActionExecutor aae, String rptName, String viewName,
			JetRptReport orginView, DataContainerNode orginRootDC, Map backupDataSets, InfoCenterProvider ct)
			throws JRScheduleException {
		super(actionResultInfos, aae, rptName, viewName, orginView, orginRootDC, backupDataSets, ct);
	}

	/**
	 * Built from results already made for the view's data containers and data sets, with no
	 * executor behind them.
	 */
	public ActionRst(String rptName, String viewName, DataContainerActionResult[] dataContainerActionResults,
			DataSetActionResult[] dataSetActionResults, InfoCenterProvider provider) {
		super(rptName, viewName, dataContainerActionResults, dataSetActionResults, provider);
	}

	/**
	 * Returns the structure of the action infos this result was built from, seen from the
	 * selected report view.
	 */
	public StructureRptSetRst getStructureRptSetRst(JetRptReportSet rptSet, IReportViewCenter selectedReport) {
		// The selected report view decides which view the structure is seen from.
		return genRptSetRst(oriActionResultInfos, selectedReport);
	}
}
