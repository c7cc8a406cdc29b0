/*
 * Builds one undoable edit that rescales a report chart about a chosen corner. build() turns the
 * width and height ratios into a new size and lets calcLeft and calcTop place the box relative to
 * the corner named by point. It then clamps the box so it does not start left of or above zero,
 * and queues property edits for the chart and scaled edits for each template child on the shared
 * action from the base builder. When adjustContainer is set, the new right and bottom edges are
 * measured against the parent container. That container, and its original object if that differs,
 * is then passed on to be resized.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * 调整Chart的位置大小的Builder。
 */
public class ResizeChartBuilder extends EditingActionBuilder {

	/**
	 * Corner codes accepted as point: calcLeft treats 1 and 4 as left corners and 2 and 3 as right
	 * ones, calcTop treats 1 and 2 as upper and 3 and 4 as lower, and any other value puts the
	 * edge at 0.
	 */
	public static final int LEFT_UPSIDE_POINT = 1;		//左上角
	public static final int LEFT_UNDERSIDE_POINT = 4;	//左下角
	public static final int RIGHT_UPSIDE_POINT = 2;		//右上角
	public static final int RIGHT_UNDERSIDE_POINT = 3;	//右下角

	private IReport report;
	private JetRptChartPlatform chart;
	/**
	 * One of the corner constants; it decides which edge calcLeft and calcTop hold fixed.
	 */
	private int point;
	/**
	 * Its magnitude scales the width and its sign decides on which side of the fixed edge the new
	 * box lies.
	 */
	private double widthRatio;
	private double heightRatio;
	/**
	 * When true, build also hands the chart's new right and bottom edges to its parent container.
	 */
	private boolean adjustContainer;

	/**
	 * 默认构造函数。
	 * @param report 报表引用对象。
	 * @param chart Chart对象。
	 * @param point 点的位置。为上下左右的标记常量之一。
	 * @param widthRatio 宽度参数。
	 * @param heightRatio 高度参数。
	 * @param adjustContainer 是否调整容器大小。
	 */
	public ResizeChartBuilder(Object report, Object chart, int point,
							double widthRatio, double heightRatio, boolean adjustContainer) {
		this.report = report == null ? null : (IReport)report;
		this.chart = (JetRptChartPlatform) chart;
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
		int newWidth, newHeight;
		int newLeft, newTop;
		int oldLeft, oldRight, oldTop, oldBottom;
		newLeft = newTop = oldLeft = oldRight = oldTop = oldBottom = 0;
		JetRptView curView = (JetRptView) getCurrentViewObj(this.report);

		// The new size is the current size times the ratio's magnitude, so widths of 200 with
		// ratio 0.5 or -0.5 both give 100.
		deltaWidth = (int)(widthRatio < 0 ?
			-chart.width.getUnit() * widthRatio : chart.width.getUnit() * widthRatio);
		deltaHeight = (int)(heightRatio < 0 ?
			-chart.height.getUnit() * heightRatio : chart.height.getUnit() * heightRatio);
		// Example: x 100, width 200, ratio 0.5 and a right corner give 100 + 200 - 100 = 200, so
		// the right edge stays at 300.
		newLeft = calcLeft(widthRatio, chart.x.getUnit(), chart.width.getUnit(),	deltaWidth);
		newTop = calcTop(heightRatio, chart.y.getUnit(), chart.height.getUnit(), deltaHeight);

		newWidth = deltaWidth;
		newHeight = deltaHeight;
		// A box pushed past zero is cut back: x 100, width 200, ratio -1 and a left corner give
		// newLeft -100, so the width becomes 100 and the left 0.
		if(newLeft < 0) {
			newWidth += newLeft;
			newLeft = 0;
		}
		if(newTop < 0) {
			newHeight += newTop;
			newTop = 0;
		}
		// The clamped right and bottom edges are kept here for the container step at the end.
		if(adjustContainer) {
			oldLeft = newLeft;
			oldTop = newTop;
			oldRight = oldLeft + newWidth;
			oldBottom = oldTop + newHeight;
		}
		// A ratio of exactly 1.0 queues no size edit; -1.0 still does, since it moves the box to
		// the other side.
		if(widthRatio != 1.0) {
			PropertyAction propertyAction1 = new PropertyAction();
			propertyAction1.prepareToEditProperty(curView,	this.chart, this.chart.width.getName(),	String.valueOf(newWidth), false);
			getAction().addAtomicAction(propertyAction1);
		}
		if(heightRatio != 1.0) {
			PropertyAction propertyAction2 = new PropertyAction();
			propertyAction2.prepareToEditProperty(curView,	this.chart, this.chart.height.getName(), String.valueOf(newHeight), false);
			getAction().addAtomicAction(propertyAction2);
		}
		// Position edits are queued only when the computed edge differs from the current one.
		if(newLeft != chart.x.getUnit()) {
			PropertyAction propertyAction3 = new PropertyAction();
			propertyAction3.prepareToEditProperty(curView,	this.chart, this.chart.x.getName(),	String.valueOf(newLeft), false);
			getAction().addAtomicAction(propertyAction3);
		}
		if(newTop != chart.y.getUnit()) {
			PropertyAction propertyAction4 = new PropertyAction();
			propertyAction4.prepareToEditProperty(curView,	this.chart, this.chart.y.getName(), String.valueOf(newTop), false);
			getAction().addAtomicAction(propertyAction4);
		}
		//resize children
		Vector children = this.chart.getChildren();
		// Each template child has its size and offset inside the chart scaled by the same ratio
		// magnitude from its own current values; the clamping above is not applied to children,
		// and other children are left unchanged.
		for(int i = 0; i < children.size(); i ++) {
			if(widthRatio != 1.0 && children.get(i) instanceof JRObjectTemplate) {
				JRObjectTemplate template =	(JRObjectTemplate) children.get(i);
				newWidth = (int)(widthRatio < 0 ?
					-template.width.getUnit()* widthRatio : template.width.getUnit() * widthRatio);
				newLeft = (int)(widthRatio < 0 ?
					-template.x.getUnit() * widthRatio : template.x.getUnit() * widthRatio);
				PropertyAction action1 = new PropertyAction();
				action1.prepareToEditProperty(curView, template, template.width.getName(), String.valueOf(newWidth), false);
				getAction().addAtomicAction(action1);
				PropertyAction action11 = new PropertyAction();
				action11.prepareToEditProperty(curView, template, template.x.getName(), String.valueOf(newLeft), false);
				getAction().addAtomicAction(action11);
			}
			if(heightRatio != 1.0 && children.get(i) instanceof JRObjectTemplate) {
				JRObjectTemplate template = (JRObjectTemplate) children.get(i);
				newHeight = (int)(heightRatio < 0 ?
					-template.height.getUnit() * heightRatio : template.height.getUnit() * heightRatio);
				newTop = (int)(heightRatio < 0 ?
					-template.y.getUnit() * heightRatio : template.y.getUnit() * heightRatio);
				PropertyAction action2 = new PropertyAction();
				action2.prepareToEditProperty(curView, template, template.height.getName(), String.valueOf(newHeight), false);
				getAction().addAtomicAction(action2);
				PropertyAction action21 = new PropertyAction();
				action21.prepareToEditProperty(curView, template, template.y.getName(), String.valueOf(newTop), false);
				getAction().addAtomicAction(action21);
			}
		}
		// The container receives how far the new right and bottom edges reach past its current
		// width and height; the values are negative when the chart ends inside it.
		if(adjustContainer) {
			JetContainable container = chart.getParent();
			if(container != null) {
				JetContainable originalContainer = (JetContainable)getOriginalObject(this.report, container);
				newWidth = oldRight - ((JRObjectTemplate)container).width.getUnit();
				newHeight = oldBottom - ((JRObjectTemplate)container).height.getUnit();
				resetContainerSize(this.report, container, newWidth, newHeight);
				// When the container is a copy of some original object, the original gets the same
				// values so both stay in step.
				if(container != originalContainer) {
					resetContainerSize(this.report, originalContainer, newWidth, newHeight);
				}
			}
		}
		return getAction();
	}

	/**
	 * A left corner keeps the left edge for a positive ratio and places the box to its left for a
	 * negative one; a right corner keeps the right edge at left + width for a positive ratio and
	 * starts the box there for a negative one. An unknown point gives 0.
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
	 * Same rule as calcLeft on the vertical axis: upper corners hold the top edge and lower
	 * corners hold the bottom edge at top + height.
	 */
	private int calcTop(double heightRatio, int top, int height, int deltaHeight) {
		int result = 0;
		switch (point) {
		case LEFT_UPSIDE_POINT:
		case RIGHT_UPSIDE_POINT:
			result = heightRatio < 0 ?
				top - deltaHeight : top;
			break;
		case RIGHT_UNDERSIDE_POINT:
		case LEFT_UNDERSIDE_POINT:
			result = heightRatio < 0 ?
				top + height : top + height - deltaHeight;
			break;
		default:
			break;
		}
		return result;
	}
}
