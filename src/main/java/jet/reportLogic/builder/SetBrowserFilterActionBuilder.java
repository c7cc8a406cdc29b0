/*
 * Wraps a browser filter on a report object into an undoable action. The constructor checks the
 * argument types, and build calls DataContainerFilterAction.prepareToSetBrowserFilter and queues
 * the result into the shared action.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class SetBrowserFilterActionBuilder extends EditingActionBuilder{

	private JetRptReport report;
	private JetRptObject object;
	private IReportViewCenter viewCenter;
	private IExpression expression;
	
	/**
	 * Compares exact runtime class names, so a subclass of any listed type is rejected.
	 */
	private boolean isSupportedObject(Object object){
		return (object.getClass().getName().equals(JetRptSectionObject.class.getName()) ||
				object.getClass().getName().equals(JetRptNewTable.class.getName()) ||
				object.getClass().getName().equals(JetRptCTCrossTab.class.getName()) ||
				object.getClass().getName().equals(JetRptChartPlatform.class.getName()) || 
				object.getClass().getName().equals(JetRptGMap.class.getName() ));
	}
	
	/**
	 * A report that is not exactly JetRptReport, or an unsupported object, raises an
	 * ActionBuilderException wrapping a ClassCastException that carries the offending class name.
	 */
	public SetBrowserFilterActionBuilder(Object report, Object object, IReportViewCenter center, IExpression filter) throws ActionBuilderException {
		if (!report.getClass().getName().equals(JetRptReport.class.getName())) {
			throw new ActionBuilderException(new ClassCastException(report.getClass().getName()));
		}
		if(!this.isSupportedObject(object))
			throw new ActionBuilderException(new ClassCastException(object.getClass().getName()));
		this.report = (JetRptReport)report;
		this.object = (JetRptObject)object;
		this.viewCenter = center;
		this.expression = filter;
	}
		
	/**
	 * An ActionException from preparing the filter is rethrown as ActionBuilderException, and in
	 * that case nothing is added to the action.
	 */
	public Action build() throws ActionBuilderException {
		DataContainerFilterAction dataAction = new DataContainerFilterAction();
		try {
			dataAction.prepareToSetBrowserFilter(this.object, this.viewCenter, this.expression);
		} catch (ActionException e) {
			throw new ActionBuilderException(e);
		}
		this.getAction().addAtomicAction(dataAction);

		return getAction();
	}

}
