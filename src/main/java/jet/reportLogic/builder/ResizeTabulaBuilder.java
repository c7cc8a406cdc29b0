/*
 * Builds an undoable resize of a tabular object from a drag on one of its corner handles. The
 * constructor records the tabular, its counterpart from getOriginalObject and the factors dx and
 * dy. build turns these into new bounds and queues changes into the shared action: total height
 * and width, then X and Y edits. It repeats the same changes on the counterpart when that is a
 * separate object, and when asked it also resizes the parent container to the new right and bottom
 * edges.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TabulaAction;

public class ResizeTabulaBuilder extends EditingActionBuilder {

	public static final int LEFT_UPSIDE_POINT = 1;

	public static final int LEFT_UNDERSIDE_POINT = 4;

	public static final int RIGHT_UPSIDE_POINT = 2;

	public static final int RIGHT_UNDERSIDE_POINT = 3;

	private IReport report;

	private JetRptTabular tabular;

	/**
	 * Counterpart returned by getOriginalObject; when it is a different object, build applies
	 * every size and position change to it as well.
	 */
	private JetRptTabular container;

	private int pointType;

	/**
	 * Scale factors, not offsets: the new width is the old width times |dx|. A negative sign flips
	 * the box to the other side of the fixed corner.
	 */
	private double dx, dy;

	private boolean adjustParent;

	public ResizeTabulaBuilder(Object report, Object tabular, int pointType,
			double dx, double dy, boolean adjustParent) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.container = (JetRptTabular) getOriginalObject(this.report,
				this.tabular);
		this.pointType = pointType;
		this.dx = dx;
		this.dy = dy;
		this.adjustParent = adjustParent;

	}

	public Action build() {
		int x, y, width, height;
		int right = 0, bottom = 0;
		JetRptView view = (JetRptView) getCurrentViewObj(this.report);

		width = (int) (dx < 0 ? tabular.width.getUnit() * -dx
				: tabular.width.getUnit() * dx);
		height = (int) (dy < 0 ? tabular.height.getUnit() * -dy
				: tabular.height.getUnit() * dy);

		x = computeX(dx, tabular.x.getUnit(), tabular.width.getUnit(), width);
		y = computeY(dy, tabular.y.getUnit(), tabular.height.getUnit(), height);

		// Clamps at the left edge: x -20 with width 100 becomes x 0 with width 80, so the right
		// edge does not move.
		if (x < 0) {
			width = width + x;
			x = 0;
		}

		if (y < 0) {
			height = height + y;
			y = 0;
		}

		if (adjustParent) {
			right = x + width;
			bottom = y + height;
		}

		// store this table's sizes
		TabulaAction tAction = new TabulaAction();
		// Sizes change by deltas (new minus old), queued as height, width, X, Y; X or Y is edited
		// only when it differs from the current value.
		tAction.prepareToChangeTotalHeight(tabular, height
				- tabular.height.getUnit());
		getAction().addAtomicAction(tAction);
		tAction = new TabulaAction();
		tAction.prepareToChangeTotalWidth(tabular, width
				- tabular.width.getUnit());
		getAction().addAtomicAction(tAction);
		if (x != tabular.x.getUnit()) {
			PropertyAction pAction = new PropertyAction();
			pAction
					.prepareToEditProperty(view, tabular, "X", String
							.valueOf(x), false);
			getAction().addAtomicAction(pAction);
		}
		if (y != tabular.y.getUnit()) {
			PropertyAction pAction = new PropertyAction();
			pAction
					.prepareToEditProperty(view, tabular, "Y", String
							.valueOf(y), false);
			getAction().addAtomicAction(pAction);
		}

		if (tabular != container) { // there is a container. Store their sizes
									// also.
			tAction = new TabulaAction();
			tAction.prepareToChangeTotalHeight(container, height
					- tabular.height.getUnit());
			getAction().addAtomicAction(tAction);
			tAction = new TabulaAction();
			tAction.prepareToChangeTotalWidth(container, width
					- tabular.width.getUnit());
			getAction().addAtomicAction(tAction);
			if (x != tabular.x.getUnit()) {
				PropertyAction pAction = new PropertyAction();
				pAction.prepareToEditProperty(view, container, "X", String
						.valueOf(x), false);
				getAction().addAtomicAction(pAction);
			}
			if (y != tabular.y.getUnit()) {
				PropertyAction pAction = new PropertyAction();
				pAction.prepareToEditProperty(view, container, "Y", String
						.valueOf(y), false);
				getAction().addAtomicAction(pAction);
			}
		}

		// adjust the parent container's size
		if (adjustParent) {
			JetContainable parent = tabular.getParent();
			int oldWidth = ((JRObjectTemplate) parent).width.getUnit();
			int oldHeight = ((JRObjectTemplate) parent).height.getUnit();
			// A report body is measured by its page width and height, and the page from getPage,
			// not the body, is the container that gets resized.
			if (parent instanceof JetRptReportBody) {
				oldWidth = getPageWidth((JRObjectTemplate) parent);
				oldHeight = getPageHeight((JRObjectTemplate) parent);
				parent = this.getPage(tabular);
			}
			JetContainable originParent = (JetContainable) getOriginalObject(
					this.report, parent);
			// Deltas run from the parent's current size to the tabular's new far edge, so they are
			// negative when the tabular now ends inside the parent.
			int dltWidth = right - oldWidth;
			int dltHeight = bottom - oldHeight;
			resetContainerSize(report, parent, dltWidth, dltHeight);
			if (parent != originParent) {
				resetContainerSize(report, originParent, dltWidth, dltHeight);
			}
		}

		return getAction();
	}

	/**
	 * The named handle is the corner kept fixed for a positive dx. Left handles keep x; right
	 * handles keep x + width, e.g. x 100, width 50, new width 75 gives x 75. A negative dx puts
	 * the box on the far side of that edge. Any other pointType yields 0.
	 */
	private int computeX(double dx, int x, int width, int dWidth) {
		switch (pointType) {
		case LEFT_UPSIDE_POINT:
		case LEFT_UNDERSIDE_POINT:
			return dx < 0 ? x - dWidth : x;
		case RIGHT_UPSIDE_POINT:
		case RIGHT_UNDERSIDE_POINT:
			return (dx < 0) ? (x + width) : x + width - dWidth;
		}
		return 0;
	}

	private int computeY(double dy, int y, int height, int dHeight) {
		switch (pointType) {
		case LEFT_UPSIDE_POINT:
		case RIGHT_UPSIDE_POINT:
			return dy < 0 ? y - dHeight : y;
		case LEFT_UNDERSIDE_POINT:
		case RIGHT_UNDERSIDE_POINT:
			return (dy < 0) ? (y + height) : y + height - dHeight;
		}
		return 0;
	}

}
