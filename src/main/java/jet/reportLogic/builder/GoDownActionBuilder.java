/*
 * Packages a drill-down navigation request as an editing action. The constructor casts the loosely
 * typed report, container and group panel and stores the view center, info center and both arrays
 * as given. build() passes all of them to GoToAction.prepareToGoDown and appends that action to
 * the inherited composite action.
 */
package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

public class GoDownActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptDataContainer dataContainer;
	private JetRptGroupPanel groupPanel;
	private IReportViewCenter prepareToGoDown;
	private GoToInfoCenter infoCenter;
	private int[] indexes;
	private DbValue[] dbValues;
	
	public GoDownActionBuilder(Object report, Object dataContainer, Object groupPanel, IReportViewCenter prepareToGoDown, GoToInfoCenter infoCenter, int[] indexes, DbValue[] dbValues){
		// Only report is null-checked explicitly; a null container or panel passes through its
		// cast as null.
		this.report = null==report? null:(IReport)report;
		this.dataContainer = (JetRptDataContainer)dataContainer;
		this.groupPanel = (JetRptGroupPanel)groupPanel;
		this.prepareToGoDown = prepareToGoDown;
		this.infoCenter = infoCenter;
		this.indexes = indexes;
		this.dbValues = dbValues;
	}
	
	public Action build() {
		GoToAction action = new GoToAction();
		action.prepareToGoDown(report, dataContainer, groupPanel, prepareToGoDown, infoCenter, indexes, dbValues);
		getAction().addAtomicAction(action);
		return getAction();
	}

}
