/*
 * Queues the insertion of a group panel into a section object, a detail panel or another group
 * panel. build() first sets the Width of each section directly inside the group panel to the
 * enclosing section object's width and sums their heights. It then adds one GroupPanelAction,
 * whose add-or-insert variant depends on the container kind. Finally it grows the section object
 * by the summed height. The constructors fix the container, insert index, view index and
 * addAsChild flag that build() reads.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/** класс <code>InsertGroupPanel...ActionBuilder</code>
* осуществляет вставку GroupPanel
* в DetailPanel или другую GroupPanel
*/

public class InsertGroupPanelActionBuilder extends InsertingActionBuilder
{
	private IReport report;
	private JetContainable container;
	private JetRptGroupPanel groupPanel;
	private int insertIndex;
	private boolean addAsChild;
	private int viewObjIndex = -1;
	private JetRptSectionObject sectionObject;

	public InsertGroupPanelActionBuilder(Object report, Object rparent, Object child)
	{
		// Delegates to the five-argument constructor with a null second argument and view index
		// -1. The parent must therefore be a detail or group panel, and insertIndex stays 0.
		this(report, null, rparent, child, -1);
	}

	public InsertGroupPanelActionBuilder(Object report, Object smtcont, Object rparent, Object object, int viewObjIndex)
	{
		// The section object is looked up only when the parent is a report object; otherwise the
		// field stays null.
		JetRptSectionObject so = (rparent instanceof JetRptObject) ? ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject)rparent) : null;

		this.report = report == null ? null : (IReport) report;
		this.groupPanel = (JetRptGroupPanel) object;
		this.viewObjIndex = viewObjIndex;
		this.sectionObject = so;

		// A group-panel parent here leaves addAsChild false, so build() inserts rather than adds.
		// insertIndex is never set on this path.
		if(rparent instanceof JetRptDetailPanel)
			this.container = (JetRptDetailPanel)rparent;
		else if(rparent instanceof JetRptGroupPanel)
		{
			this.container = (JetRptGroupPanel)rparent;
			addAsChild = false;
		}
		else
			throw new ActionBuilderException(new ClassCastException());

	}

	public InsertGroupPanelActionBuilder(Object report, Object rparent, Object object, int index)
	{
		this.report = report == null ? null : (IReport) report;
		this.groupPanel = (JetRptGroupPanel) object;
		this.insertIndex = index;

		// Section page panels are replaced by their parent. A group-panel parent sets addAsChild,
		// so build() calls prepareToAdd with insertIndex. viewObjIndex keeps its -1 default on
		// this path.
		if(rparent instanceof JetRptSectionObject)
			this.container = (JetRptSectionObject)rparent;
		else if(rparent instanceof JetRptSectionPagePanel)
		{
			this.container = ((JetRptSectionPagePanel)rparent).getParent();
		}
		else if(rparent instanceof JetRptGroupPanel)
		{
			this.container = (JetRptGroupPanel)rparent;
			addAsChild = true;
		}
		else
			throw new ActionBuilderException(new ClassCastException());
	}

	/**
	* Создает действия связанные с вставкой GroupPanel
	* @return Action - действие, состоящее из Action, отвечающих за вставку
	*/
	@Override
	public Action build()
	{
		JetRptObject child;
		PropertyAction widthAction;
		Vector children;

		JetRptView viewObj = (JetRptView)getCurrentViewObj(report);
		int height = 0;
		// The width comes from the nearest section object above the container, whatever kind the
		// container is.
		int width = ((JRObjectTemplate)findSectionObject((JetRptObject)container)).width.getUnit();

		children = groupPanel.getChildren();

		//переставлю width для всех детей
		for(int i=0; i < children.size(); i++)
		{
			child = (JetRptObject)children.get(i);
			// Only direct section children are resized and counted. For example, sections of
			// height 20 and 30 give a height of 50, which is later added to the section object's
			// height.
			if(child instanceof  JetRptSection)
			{
				widthAction =  new PropertyAction();
				widthAction.prepareToEditProperty(viewObj, child, "Width", String.valueOf(width), false);
				getAction().addAtomicAction(widthAction);

				height += ((JetRptSection)child).height.getUnit();
			}
		}

		GroupPanelAction objectAction = new GroupPanelAction();
		// Branch order matters: section-object and detail-panel containers are handled before
		// addAsChild is checked. The boolean argument is true for those two kinds and false for
		// group panels.
		if (container instanceof JetRptSectionObject)
		{
			objectAction.prepareToAdd(container, groupPanel,insertIndex,true,viewObjIndex);
		}
		else if (container instanceof JetRptDetailPanel)
		{
			objectAction.prepareToInsert(container, groupPanel, true,viewObjIndex);
		}
		else if (addAsChild)
		{
			objectAction.prepareToAdd(container, groupPanel, insertIndex,false, viewObjIndex);
		} else
		{
			objectAction.prepareToInsert(container, groupPanel, false,viewObjIndex);
		}
		getAction().addAtomicAction(objectAction);

		resetContainerSize(report, findSectionObject((JetRptObject)container), 0, height);

		return getAction();
	}

	/**
	 * Walks up getParent() until a JetRptSectionObject is found, returning the start object if it
	 * already is one.
	 */
	private JetRptSectionObject findSectionObject(JetRptObject object) {
		while(!(object instanceof JetRptSectionObject))
			object = (JetRptObject)object.getParent();

		return(JetRptSectionObject)object;
	}

}
