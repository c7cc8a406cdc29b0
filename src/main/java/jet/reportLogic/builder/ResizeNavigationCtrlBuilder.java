/*
 * Builds one undoable edit that rescales a navigation control about a chosen corner and scales its
 * template children to match. resizeNavigation runs first: it computes the control's new size and
 * corner and clamps any negative edge to 0. When it clamps, it rewrites the ratio fields to the
 * size actually kept, so resizeTemplate then scales the children by that corrected ratio. The
 * bounds it returns feed the optional container resize at the end, and each edit carries the edit
 * flag of the property it changes.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptView;
import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * 调整导航控件的位置大小的Builder。
 */
public class ResizeNavigationCtrlBuilder extends EditingActionBuilder {

	/**
	 * Corner codes for point: 1 and 4 count as left corners, 2 and 3 as right ones, 1 and 2 as
	 * upper and 3 and 4 as lower; any other value puts the edge at 0.
	 */
	public static final int LEFT_UPSIDE_POINT = 1;		//左上角
	public static final int LEFT_UNDERSIDE_POINT = 4;	//左下角
	public static final int RIGHT_UPSIDE_POINT = 2;		//右上角
	public static final int RIGHT_UNDERSIDE_POINT = 3;	//右下角

	private IReport report;
	private JetRptNavigation navigation;
	private int point;
	/**
	 * resizeNavigation may overwrite this and heightRatio with a positive clamped ratio, and the
	 * new value stays for any later build on this builder.
	 */
	private double widthRatio;
	private double heightRatio;
	/**
	 * When true, build hands the control's new right and bottom edges to its parent container.
	 */
	private boolean adjustContainer;

	/**
	 * 默认构造函数。
	 * @param report 报表引用对象。
	 * @param navigation 导航控件对象。
	 * @param point 点的位置。为上下左右的标记常量之一。
	 * @param widthRatio 宽度参数。
	 * @param heightRatio 高度参数。
	 * @param adjustContainer 是否调整容器大小。
	 */
	public ResizeNavigationCtrlBuilder(Object report, JetRptNavigation navigation, int point,
							double widthRatio, double heightRatio, boolean adjustContainer) {
		this.report = report == null ? null : (IReport)report;
		this.navigation = navigation;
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
		JetRptView curView = (JetRptView) getCurrentViewObj(this.report);
		// This must run before the children loop, because it may rewrite the ratios the children
		// are scaled by; nav1Pos holds left, top, width and height.
		int[] nav1Pos = resizeNavigation(this.navigation, curView);
		//reset all children
		List children = childTemplates(this.navigation);
		// Each template child is scaled and moved by the possibly corrected ratios.
		for(Iterator templateItr = children.iterator(); templateItr.hasNext(); ) {
			JRObjectTemplate childTemplate1 = (JRObjectTemplate)templateItr.next();
			resizeTemplate(childTemplate1, curView);
		}
		//resize range
		if(this.adjustContainer) {
			JetContainable container = this.navigation.getParent();
			// Left plus width is the new right edge, so the value is how far it passes the
			// container width; e.g. left 0 and width 50 in a container 300 wide give -250.
			int newWidth = nav1Pos[0] + nav1Pos[2] - ((JRObjectTemplate)container).width.getUnit();
			int newHeight = nav1Pos[1] + nav1Pos[3] - ((JRObjectTemplate)container).height.getUnit();
			resetContainerSize(this.report, container, newWidth, newHeight);
		}
		return getAction();
	}

	/**
	 * Returns the children that are templates, in their order; a null child list gives an empty
	 * list.
	 */
	private List childTemplates(JetRptNavigation navigation) {
		List children = navigation.getChildren();
		int size = children == null ? 0 : children.size();
		List templates = new Vector(size);
		for(int i = 0; i < size; i ++) {
			JetObject obj =(JetObject)children.get(i);
			if(obj instanceof JRObjectTemplate) {
				templates.add((JRObjectTemplate)obj);
			}
		}
		return templates;
	}

	/**
	 * The new size is the current size times the ratio's magnitude, and the corner comes from
	 * calcLeft and calcTop with that size.
	 */
	private int[] resizeNavigation(JetRptNavigation navigation, JetRptView curView) {
		int newWidth = 0;
		int newHeight = 0;
		int newLeft = 0;
		int newTop = 0;
		newWidth = Math.abs((int)(navigation.width.getUnit() * widthRatio));
		newHeight = Math.abs((int)(navigation.height.getUnit() * heightRatio));
		newLeft = calcLeft(this.widthRatio, navigation.x.getUnit(), navigation.width.getUnit(), newWidth);
		newTop = calcTop(this.heightRatio, navigation.y.getUnit(), navigation.height.getUnit(), newHeight);
		// Example: x 50, width 200, ratio -0.5 and a left corner give newWidth 100 and newLeft
		// -50, so the width becomes 50, widthRatio becomes 0.25 and the left becomes 0.
		if(newLeft < 0) {
			newWidth += newLeft;
			widthRatio = Math.abs((double)newWidth / navigation.width.getUnit());
			newLeft = 0;
		}
		if(newTop < 0) {
			newHeight += newTop;
			heightRatio = Math.abs((double)newHeight / navigation.height.getUnit());
			newTop = 0;
		}
		// Width and height edits are always queued, even for a ratio of 1.0.
		PropertyAction propertyAction1 = new PropertyAction();
		propertyAction1.prepareToEditProperty(curView, navigation, navigation.width.getName(), String.valueOf(newWidth), false, navigation.width.getEditFlag());
		getAction().addAtomicAction(propertyAction1);
		PropertyAction propertyAction2 = new PropertyAction();
		propertyAction2.prepareToEditProperty(curView, navigation, navigation.height.getName(), String.valueOf(newHeight), false, navigation.height.getEditFlag());
		getAction().addAtomicAction(propertyAction2);
		// Position edits are queued only when the computed edge differs from the current one.
		if(newLeft != navigation.x.getUnit()) {
			PropertyAction propertyAction3 = new PropertyAction();
			propertyAction3.prepareToEditProperty(curView, navigation, navigation.x.getName(), String.valueOf(newLeft), false, navigation.x.getEditFlag());
			getAction().addAtomicAction(propertyAction3);
		}
		if(newTop != navigation.y.getUnit()) {
			PropertyAction propertyAction4 = new PropertyAction();
			propertyAction4.prepareToEditProperty(curView, navigation, navigation.y.getName(), String.valueOf(newTop), false, navigation.y.getEditFlag());
			getAction().addAtomicAction(propertyAction4);
		}
		// build reads this array by index in the order left, top, width, height.
		return new int[] { newLeft, newTop, newWidth, newHeight};
	}

	/**
	 * Size and offset are each scaled by the current ratio fields and made non-negative; e.g. a
	 * child at x 40 with width 80 and widthRatio 0.25 moves to x 10 with width 20.
	 */
	private void resizeTemplate(JRObjectTemplate template, JetRptView curView) {
		int newWidth = Math.abs((int)(template.width.getUnit() * this.widthRatio));
		int newHeight = Math.abs((int)(template.height.getUnit() * this.heightRatio));
		int newLeft = Math.abs((int)(template.x.getUnit() * this.widthRatio));
		int newTop = Math.abs((int)(template.y.getUnit() * this.heightRatio));
		PropertyAction propertyAction1 = new PropertyAction();
		propertyAction1.prepareToEditProperty(curView, template, template.width.getName(), String.valueOf(newWidth), false, template.width.getEditFlag());
		getAction().addAtomicAction(propertyAction1);
		PropertyAction propertyAction2 = new PropertyAction();
		propertyAction2.prepareToEditProperty(curView, template, template.height.getName(), String.valueOf(newHeight), false, template.height.getEditFlag());
		getAction().addAtomicAction(propertyAction2);
		// The child's position is edited only when the scaled value differs from its current one.
		if(newLeft != template.x.getUnit()) {
			PropertyAction propertyAction3 = new PropertyAction();
			propertyAction3.prepareToEditProperty(curView, template, template.x.getName(), String.valueOf(newLeft), false, template.x.getEditFlag());
			getAction().addAtomicAction(propertyAction3);
		}
		if(newTop != template.y.getUnit()) {
			PropertyAction propertyAction4 = new PropertyAction();
			propertyAction4.prepareToEditProperty(curView, template, template.y.getName(), String.valueOf(newTop), false, template.y.getEditFlag());
			getAction().addAtomicAction(propertyAction4);
		}
	}

	/**
	 * Left corners keep the left edge or place the box left of it for a negative ratio; right
	 * corners keep left + width or start the box there; other points give 0.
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
