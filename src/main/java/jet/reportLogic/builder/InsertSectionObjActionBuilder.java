/*
 * Queues the insertion of a section object at a given position. It sets the object's X and Y
 * properties, then inserts it into the container with an OtherObjectAction. It then asks the
 * container to resize by how far the section object's far edge lies beyond the container's current
 * width and height. Coordinates are stored as strings for the property edits and parsed back to
 * integers for the size arithmetic.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class InsertSectionObjActionBuilder extends InsertingActionBuilder
{
	private IReport report;
	private JetContainable container;
	private JetRptSectionObject sectionObject;
	private int insertIndex;
	private String xValue;
	private String yValue;
	private boolean insertFlag = false;

	public InsertSectionObjActionBuilder(
		Object report,
		Object rparent,
		Object object,
		int index,
		int xCoord,
		int yCoord)
	{
		// Delegates with the flag false; build() passes the flag to the insert action unchanged.
		this(report, rparent, object, index, xCoord, yCoord, false);
	}
	
	public InsertSectionObjActionBuilder(
			Object report,
			Object rparent,
			Object object,
			int index,
			int xCoord,
			int yCoord, boolean flag)
		{

		this.report = report == null ? null : (IReport) report;
		this.container = (JetContainable) rparent;
		this.sectionObject = (JetRptSectionObject) object;
		this.insertIndex = index;
		this.xValue = String.valueOf(xCoord);
		this.yValue = String.valueOf(yCoord);
		this.insertFlag = flag;
	}

	@Override
	public Action build()
	{
		OtherObjectAction objectAction;
		PropertyAction propAction;

		JetRptView viewObj = (JetRptView) getCurrentViewObj(report);

		propAction = new PropertyAction();
		propAction.prepareToEditProperty(
			viewObj,
			sectionObject,
			"X",
			xValue,
			false);
		getAction().addAtomicAction(propAction);
			
		propAction = new PropertyAction();
		propAction.prepareToEditProperty(
			viewObj,
			sectionObject,
			"Y",
			yValue,
			false);
		getAction().addAtomicAction(propAction);
		
		objectAction = new OtherObjectAction();
		// 19 is the section object type code
		objectAction.prepareToInsert(
			19,
			report,
			container,
			sectionObject,
			insertIndex,
			insertFlag);
		getAction().addAtomicAction(objectAction);

		{
			int width = 0;
			int height = 0;

			// Read as width at index 0 and height at index 1.
			int[] sizes = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(sectionObject);

			int separatorWidth = 0;
			Vector sections = sectionObject.getSections();
			// Each section that is neither invisible nor suppressed adds one separator width, so
			// three shown sections add three separators.
			for(int i=0, size=sections.size(); i<size; i++)
			{
				JetRptSection section = (JetRptSection)sections.get(i);
				if(!section.invisible.booleanValue() && !section.suppressed.booleanValue())
					separatorWidth += SectionObjectInfo.separatorWidth;
			}
					
			// Separators lie along the layout axis: they add to width for a horizontal object and
			// to height otherwise. For example, a horizontal object at x 100 with width 300,
			// separators totalling 6 and a container width of 350 gives a width delta of 56. A
			// result of zero or below is passed to resetContainerSize as is.
			if(sectionObject.horizontal.booleanValue())
			{
				// The container is cast to JRObjectTemplate to read its size, so it must be one.
				width = Integer.parseInt(xValue) + sizes[0] + separatorWidth - ((JRObjectTemplate)container).width.getUnit();
				height = Integer.parseInt(yValue) + sizes[1] - ((JRObjectTemplate)container).height.getUnit();
			}
			else
			{
				width = Integer.parseInt(xValue) + sizes[0] - ((JRObjectTemplate)container).width.getUnit();
				height = Integer.parseInt(yValue) + sizes[1] + separatorWidth - ((JRObjectTemplate)container).height.getUnit();
			}
			resetContainerSize(report, container, width, height);
		}
		
		return getAction();
	}
}
