/*
 * Builds an undoable browser-side sort for a report object, in one of two modes fixed at
 * construction. The first constructor takes a sort container for section objects, tables,
 * crosstabs, charts and maps. The other two accept only group panels, parallel group panels and
 * table groups, and take sort field names with order strings. build picks the matching
 * prepareToSetBrowserSort overload from groupSort and queues the result into the shared action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class SetBrowserSortActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptObject object;
	private IReportViewCenter viewCenter;
	private JetRptSortContainer sortContainer;
	// common sort
	private Vector sortNames;
	private Vector sortOrders;
	// mark for special sort
	private boolean groupSort;

	/**
	 * Matches exact class names, so subclasses of the listed types are not accepted.
	 */
	private boolean isSupportedObject(Object object) {
		return (object.getClass().getName().equals(
				JetRptSectionObject.class.getName())
				|| object.getClass().getName().equals(
						JetRptNewTable.class.getName())
				|| object.getClass().getName().equals(
						JetRptCTCrossTab.class.getName())
				|| object.getClass().getName().equals(
						JetRptChartPlatform.class.getName()) || object
				.getClass().getName().equals(JetRptGMap.class.getName()));
	}
	
	public SetBrowserSortActionBuilder(Object report, Object object,
			IReportViewCenter center, JetRptSortContainer sortContainer)
			throws ActionBuilderException {
		if (!report.getClass().getName().equals(JetRptReport.class.getName())) {
			throw new ActionBuilderException(new ClassCastException(report
					.getClass().getName()));
		}
		if (!this.isSupportedObject(object))
			throw new ActionBuilderException(new ClassCastException(object
					.getClass().getName()));
		this.report = (JetRptReport) report;
		this.object = (JetRptObject) object;
		this.viewCenter = center;
		this.sortContainer = sortContainer;

		this.groupSort = false;
	}
	
	/**
	 * A null sortField leaves both vectors empty. Otherwise GroupConstant.getStringForOrder turns
	 * the int order into its string form, giving two one-element vectors.
	 */
	public SetBrowserSortActionBuilder(Object report, Object object,
			IReportViewCenter center, String sortField, int order)
					throws ActionBuilderException {
		if (report.getClass().getName().equals(JetRptReport.class.getName())
				&& (object.getClass().getName().equals(
						JetRptGroupPanel.class.getName())
						|| object.getClass().getName().equals(
								JetRptParallelGroupPanel.class.getName())
						|| object.getClass().getName().equals(
								JetRptTableGroup.class.getName()))) {
			this.report = (JetRptReport) report;
			this.object = (JetRptGroupPanel) object;
			this.viewCenter = center;
			this.sortNames = new Vector();
			if( sortField != null )
				this.sortNames.addElement(sortField);
			this.sortOrders = new Vector();
			if( sortField != null ) {
				String sortOrder = GroupConstant.getStringForOrder(order);
				this.sortOrders.addElement(sortOrder);
			}

			this.groupSort = true;
			return;
		}
		// Any other report or object type ends here with a ClassCastException that carries no
		// class name, unlike the first constructor.
		throw new ActionBuilderException(new ClassCastException());
	}

	public SetBrowserSortActionBuilder(Object report, Object object,
			IReportViewCenter center, Vector sortNames, Vector sortOrders)
					throws ActionBuilderException {
		if (report.getClass().getName().equals(JetRptReport.class.getName())
				&& (object.getClass().getName().equals(
						JetRptGroupPanel.class.getName())
						|| object.getClass().getName().equals(
								JetRptParallelGroupPanel.class.getName())
								|| object.getClass().getName().equals(
										JetRptTableGroup.class.getName()))) {
			this.report = (JetRptReport) report;
			this.object = (JetRptGroupPanel) object;
			this.viewCenter = center;
			// The caller's vectors are kept as the same instances, so later changes to them are
			// seen by build.
			this.sortNames = sortNames;
			this.sortOrders = sortOrders;

			this.groupSort = true;
			return;
		}
		throw new ActionBuilderException(new ClassCastException());
	}

	public Action build() throws ActionBuilderException {
		DataContainerFilterAction dataAction = new DataContainerFilterAction();
		try {
			// An ActionException from either overload is rethrown as ActionBuilderException before
			// anything is queued.
			if( this.groupSort )
				dataAction.prepareToSetBrowserSort(this.object, this.viewCenter, sortNames, sortOrders);
			else	
				dataAction.prepareToSetBrowserSort(this.object, this.viewCenter, sortContainer);
		} catch (ActionException e) {
			throw new ActionBuilderException(e);
		}
		this.getAction().addAtomicAction(dataAction);

		return getAction();
	}
}
