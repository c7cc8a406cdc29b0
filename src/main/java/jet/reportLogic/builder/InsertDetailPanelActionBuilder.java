/*
 * Queues the insertion of a detail panel into a section object or a group panel. The panel's Width
 * is first set to the enclosing section object's width. A DetailPanelAction then performs the
 * insert, and finally the section object is grown by the panel's height. The constructor
 * normalises the parent and records whether the direct container is a section object; that flag is
 * passed on to the insert action.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.DetailPanelAction;
import jet.reportLogic.action.PropertyAction;

public class InsertDetailPanelActionBuilder extends InsertingActionBuilder
{
	private IReport report;
	private JetContainable container;
	private JetRptDetailPanel detailPanel;
	private int viewObjIndex;
	private boolean inSectionObject;

	public InsertDetailPanelActionBuilder(Object report, Object rparent, Object object, int index)
	{
		this.report = report == null ? null : (IReport) report;
		this.container = (JetContainable) rparent;
		detailPanel = (JetRptDetailPanel) object;
		this.viewObjIndex = index;

		// A section page panel is not kept as the container: its parent takes its place and counts
		// as a section-object container. Any other kind of parent is rejected with an
		// ActionBuilderException wrapping a ClassCastException.
		if (container instanceof JetRptSectionObject)
			inSectionObject = true;
		else if(rparent instanceof JetRptSectionPagePanel)
		{
			container = (JetContainable) ((JetRptSectionPagePanel) rparent).getParent();
			inSectionObject = true;
		}
		else if(container instanceof JetRptGroupPanel)
		{
			inSectionObject = false;
		}else
			throw new ActionBuilderException(new ClassCastException());
	}

	@Override
	public Action build()
	{
		JetRptView viewObj = (JetRptView) getCurrentViewObj(report);
		// Both the width and the later size reset use the nearest section object up the parent
		// chain, not the direct container, which may be a group panel.
		int width = findSectionObject((JetRptObject)container).width.getUnit();
		int detailPanelHeight = detailPanel.height.getUnit();
		
		PropertyAction widthAction = new PropertyAction();
		widthAction.prepareToEditProperty(viewObj, detailPanel, "Width", String.valueOf(width), false);
		getAction().addAtomicAction(widthAction);
		
		AtomicAction objectAction = new DetailPanelAction();
		((DetailPanelAction)objectAction).prepareToInsert(container, detailPanel,viewObjIndex, inSectionObject);
		getAction().addAtomicAction(objectAction);

		// Only height grows; the width delta is 0. For example, a detail panel of height 40 asks
		// the section object for 40 more units of height.
		resetContainerSize(report, findSectionObject((JetRptObject)container), 0, detailPanelHeight);
		
		return getAction();
	}

	/**
	 * Climbs getParent() until a JetRptSectionObject is reached, returning the start object if it
	 * already is one. The container is expected to have such an ancestor.
	 */
	private JetRptSectionObject findSectionObject(JetRptObject container)
	{
		while(!(container instanceof JetRptSectionObject))
			container = (JetRptObject)container.getParent();

		return(JetRptSectionObject) container;
	}
}
