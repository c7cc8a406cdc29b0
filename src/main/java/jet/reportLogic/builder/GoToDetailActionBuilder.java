/*
 * Builds the action for jumping to a detail target. The constructor casts its Object arguments to
 * a report, a data container and a target report object. build() forwards these, together with the
 * view center, info center, indexes and values, to GoToAction.prepareToGoToDetail before appending
 * the action.
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

public class GoToDetailActionBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptDataContainer dataContainer;
	private JetRptObject target;
	private IReportViewCenter prepareToGoToDetail;
	private GoToInfoCenter infoCenter;
	private int[] indexes;
	private DbValue[] dbValues;
	
	public GoToDetailActionBuilder(Object report, Object dataContainer, Object target, IReportViewCenter prepareToGoToDetail, GoToInfoCenter infoCenter, int[] indexes, DbValue[] dbValues){
		this.report = null==report? null:(IReport)report;
		this.dataContainer = (JetRptDataContainer)dataContainer;
		// The target may be any JetRptObject, unlike the group panel that the up, down and go-to
		// builders take.
		this.target = (JetRptObject)target;
		this.prepareToGoToDetail = prepareToGoToDetail;
		this.infoCenter = infoCenter;
		this.indexes = indexes;
		this.dbValues = dbValues;
	}
	
	public Action build() {
		GoToAction action = new GoToAction();
		action.prepareToGoToDetail(report, dataContainer, target, prepareToGoToDetail, infoCenter, indexes, dbValues);
		getAction().addAtomicAction(action);
		return getAction();
	}

}
