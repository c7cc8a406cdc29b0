/*
 * Builds one undoable edit that rescales a crosstab about a chosen corner, using the same size and
 * corner arithmetic as the chart builder. Size changes go through crosstab reset actions, while
 * position changes are property edits on the "X" and "Y" names. Both kinds are repeated on the
 * original crosstab, looked up once in the constructor, when it is a different object. With
 * adjustContainer set, the clamped right and bottom edges are compared with the parent container,
 * which is resized together with its original.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.PropertyAction;

/**
 * 调整交叉表的位置大小的Builder。
 */
public class ResizeCrosstableBuilder extends EditingActionBuilder {

	/**
	 * Corner codes for point: 1 and 4 are left corners and 2 and 3 right ones, 1 and 2 upper and 3
	 * and 4 lower; any other value puts the edge at 0.
	 */
	public static final int LEFT_UPSIDE_POINT = 1;		//左上角
	public static final int LEFT_UNDERSIDE_POINT = 4;	//左下角
	public static final int RIGHT_UPSIDE_POINT = 2;		//右上角
	public static final int RIGHT_UNDERSIDE_POINT = 3;	//右下角

	private IReport report;
	/**
	 * original is whatever getOriginalObject returns for crosstab at construction; it may be the
	 * same object as crosstab.
	 */
	private JetRptCTCrossTab crosstab, original;
	private int point;
	private double widthRatio;
	private double heightRatio;
	/**
	 * When true, build also passes the crosstab's clamped right and bottom edges on to its parent
	 * container.
	 */
	private boolean adjustContainer;

	/**
	 * 默认构造函数。
	 * @param report 报表引用对象。
	 * @param crosstab 交叉表对象。
	 * @param point 点的位置。为上下左右的标记常量之一。
	 * @param widthRatio 宽度参数。
	 * @param heightRatio 高度参数。
	 * @param adjustContainer 是否调整容器大小。
	 */
	public ResizeCrosstableBuilder(Object report, Object crosstab, int point,
							double widthRatio, double heightRatio, boolean adjustContainer) {
		this.report = report == null ? null : (IReport)report;
		this.crosstab = (JetRptCTCrossTab) crosstab;
		this.original =(JetRptCTCrossTab)this.getOriginalObject(this.report, this.crosstab);
		this.point = point;
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.adjustContainer = adjustContainer;
	}

	/**
	 * 构造出Action。
	 * @return Action对象。
	 */
	@Override
	public Action build() {
		int deltaWidth, deltaHeight;
		int resetWidth, resetHeight;
		int newWidth, newHeight;
		int newLeft, newTop;
		int oldLeft, oldRight, oldTop, oldBottom;
		newLeft = newTop = oldLeft = oldRight = oldTop = oldBottom = 0;
		JetRptView curView = (JetRptView) this.getCurrentViewObj(this.report);
		//resize crosstab itself
		deltaWidth = (int)(widthRatio < 0 ?
			-crosstab.width.getUnit() * widthRatio : crosstab.width.getUnit() * widthRatio);
		deltaHeight = (int)(heightRatio < 0 ?
			-crosstab.height.getUnit() * heightRatio : crosstab.height.getUnit() * heightRatio);
		// These equal the deltas but are never clamped, so the reset actions always get the full
		// scaled size; e.g. x 50, width 200, ratio -0.5 and a left corner give a reset width of
		// 100, while newWidth drops to 50 and newLeft to 0.
		resetWidth = (int)(widthRatio < 0 ?
			-crosstab.width.getUnit() * widthRatio : crosstab.width.getUnit() * widthRatio);
		resetHeight = (int)(heightRatio < 0 ?
			-crosstab.height.getUnit() * heightRatio : crosstab.height.getUnit() * heightRatio);
		//obtain the new position of crosstab
		newLeft = calcLeft(widthRatio, crosstab.x.getUnit(), crosstab.width.getUnit(),	deltaWidth);
		newTop = calcTop(heightRatio, crosstab.y.getUnit(), crosstab.height.getUnit(),	deltaHeight);
		newWidth = deltaWidth;
		newHeight = deltaHeight;
		// Clamping changes only newWidth and newHeight, which feed the container edges, not the
		// reset actions.
		if(newLeft < 0) {
			newWidth += newLeft;
			newLeft = 0;
		}
		if(newTop < 0) {
			newHeight += newTop;
			newTop = 0;
		}
		// The clamped right and bottom edges are saved for the container step below.
		if(adjustContainer) {
			oldLeft = newLeft;
			oldTop = newTop;
			oldRight = oldLeft + newWidth;
			oldBottom = oldTop + newHeight;
		}
		//update attributions of current crosstab
		CrosstableAction ctTableAction1 = new CrosstableAction();
		// Height is reset before width, and both are queued even for a ratio of 1.0.
		ctTableAction1.prepareToResetCTHeight(this.crosstab, resetHeight);
		getAction().addAtomicAction(ctTableAction1);
		CrosstableAction ctTableAction2 = new CrosstableAction();
		ctTableAction2.prepareToResetCTWidth(this.crosstab, resetWidth);
		getAction().addAtomicAction(ctTableAction2);
		// Position edits are queued only when the new edge differs from the crosstab's current
		// one.
		if (newLeft != crosstab.x.getUnit()) {
			PropertyAction propertyAction1 = new PropertyAction();
			propertyAction1.prepareToEditProperty(curView, this.crosstab, "X", String.valueOf(newLeft), false);
			getAction().addAtomicAction(propertyAction1);
		}
		if (newTop != crosstab.y.getUnit()) {
			PropertyAction propertyAction2 = new PropertyAction();
			propertyAction2.prepareToEditProperty(curView, this.crosstab, "Y", String.valueOf(newTop), false);
			getAction().addAtomicAction(propertyAction2);
		}
		//current object may not be original crosstable, in special cases.
		if(this.crosstab != this.original) {
			CrosstableAction ctTableAction3 = new CrosstableAction();
			ctTableAction3.prepareToResetCTHeight(this.original, resetHeight);
			getAction().addAtomicAction(ctTableAction3);
			ctTableAction2 = new CrosstableAction();
			ctTableAction2.prepareToResetCTWidth(this.original, resetWidth);
			getAction().addAtomicAction(ctTableAction2);
			if (newLeft != crosstab.x.getUnit()) {
				PropertyAction propertyAction1 = new PropertyAction();
				propertyAction1.prepareToEditProperty(curView, original, "X", String.valueOf(newLeft), false);
				getAction().addAtomicAction(propertyAction1);
			}
			if (newTop != crosstab.y.getUnit()) {
				PropertyAction propertyAction2 = new PropertyAction();
				propertyAction2.prepareToEditProperty(curView, original, "Y", String.valueOf(newTop), false);
				getAction().addAtomicAction(propertyAction2);
			}
		}
		// The overflow of the clamped edges past the container's width and height goes to the
		// container, then to its original if that is a different object.
		if(adjustContainer) {
			JetContainable container = crosstab.getParent();
			JetContainable originalContainer = (JetContainable)getOriginalObject(this.report, container);
			newWidth = oldRight - ((JRObjectTemplate)container).width.getUnit();
			newHeight = oldBottom - ((JRObjectTemplate)container).height.getUnit();
			resetContainerSize(this.report, container, newWidth, newHeight);
			if(container != originalContainer) {
				resetContainerSize(this.report, originalContainer, newWidth, newHeight);
			}
		}
		return getAction();
	}

	/**
	 * Left corners keep the left edge or place the box left of it for a negative ratio; right
	 * corners keep left + width or start the box there for a negative ratio; other points give 0.
	 */
	private int calcLeft(double widthRatio, int left, int width, int deltaWidth) {
		int result = 0;
		switch (point) {
		case LEFT_UNDERSIDE_POINT:
		case LEFT_UPSIDE_POINT:
			result = widthRatio < 0 ?
				left - deltaWidth : left;
			break;
		case RIGHT_UNDERSIDE_POINT:
		case RIGHT_UPSIDE_POINT:
			result = widthRatio < 0 ?
				left + width : left + width - deltaWidth;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Vertical form of calcLeft: upper corners hold the top edge and lower corners hold top +
	 * height.
	 */
	private int calcTop(double heightRatio, int top, int height, int deltaHeight) {
		int result = 0;
		switch (point) {
		case LEFT_UPSIDE_POINT:
		case RIGHT_UPSIDE_POINT:
			result = heightRatio < 0 ?
				top - deltaHeight : top;
			break;
		case LEFT_UNDERSIDE_POINT:
		case RIGHT_UNDERSIDE_POINT:
			result = heightRatio < 0 ?
				top + height : top + height - deltaHeight;
			break;
		default:
			break;
		}
		return result;
	}
}
