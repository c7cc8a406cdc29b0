/*
 * Builds one undoable action that places a subreport at a given position inside a container and
 * lets the container grow to hold it. The constructor stores the X and Y coordinates as decimal
 * strings. build() then queues the two position edits, queues the insert with object type code 67,
 * and asks the parent builder to resize the container. The resize uses how far the subreport's
 * right and bottom edges reach past the container.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;

public class InsertSubReportActionBuilder  extends InsertingActionBuilder{
	private IReport report;
	private JetContainable  container;
	private JetRptSubReport subReport;
	private int objectType;
	private String xPosition;
	private String yPosition;
	private boolean unit = false;
	
	public InsertSubReportActionBuilder(Object report, Object container,
			Object subreport, int objectType, int xPosition, int yPosition){
		this(report, container, subreport, objectType, xPosition, yPosition, false);
	}
	
	public InsertSubReportActionBuilder(Object report, Object container,
			Object subreport, int objectType, int xPosition, int yPosition, boolean unit) {
		this.report = report == null ? null : (IReport)report;
		this.container = (JetContainable)container;
		this.subReport = (JetRptSubReport)subreport;
		this.objectType = objectType;
		// Kept as strings because they are passed straight to the X and Y property edits; build()
		// parses them back to int for the size check.
		this.xPosition = String.valueOf(xPosition);
		this.yPosition = String.valueOf(yPosition);
		this.unit = unit;
	}

	@Override
	public Action build() {
		JetRptView view = (JetRptView)super.getCurrentViewObj(report);
		
		// Position edits come first, so the subreport already carries its coordinates when the
		// insert step runs.
		PropertyAction hPropAction = new PropertyAction();
		hPropAction.prepareToEditProperty(view, subReport, "X", xPosition,
                false);
		super.getAction().addAtomicAction(hPropAction);
		
		PropertyAction vPropAction = new PropertyAction();
		vPropAction.prepareToEditProperty(view, subReport, "Y", yPosition,
                false);
		super.getAction().addAtomicAction(vPropAction);
		
		// 67 is the object type code of a subreport
		OtherObjectAction insertAction = new OtherObjectAction();
		// The caller's objectType is passed through as the fifth argument. The shape builder
		// passes -1 in this slot.
		insertAction.prepareToInsert(67, report, container, subReport, objectType, unit);
		super.getAction().addAtomicAction(insertAction);
		
		// The overflow past the container's edge is x plus the subreport width minus the container
		// width: x 500, width 3000 and container width 3200 give 300. A negative result means the
		// subreport fits. The container must be a JRObjectTemplate or this cast fails.
		int newWidth = Integer.parseInt(xPosition) + subReport.width.getUnit() - 
				((JRObjectTemplate)container).width.getUnit();
		int newHeight = Integer.parseInt(yPosition) + subReport.height.getUnit() -
				((JRObjectTemplate)container).height.getUnit();
		
		super.resetContainerSize(report, container, newWidth, newHeight);
		
		return super.getAction();
	}

}
