/*
 * Turns a resize of one section object into property edits on every section inside it, then on the
 * section object itself, and optionally on its container. build() first scales the object's own
 * box around the chosen corner. It then trims any part pushed past the origin, rewrites the
 * factors to match, and scales each section by those factors. Along the stacking axis (width when
 * horizontal, height otherwise), the new size is the sum of the visible, non-suppressed section
 * sizes; the other axis scales the size reported by the section object logic helper. Container
 * growth comes last and counts separator widths.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResizeSectionObjectBuilder extends EditingActionBuilder {
    public static final int LEFT_UPSIDE_POINT = 1; // 左上角调整
    public static final int LEFT_UNDERSIDE_POINT = 4; // 左下角调整
    public static final int RIGHT_UPSIDE_POINT = 2; // 右上角调整
    public static final int RIGHT_UNDERSIDE_POINT = 3; // 右下角调整

    private IReport report;
    /**
     * Cast from the Object argument in the constructor; its sections and horizontal flag drive
     * build().
     */
    private JetRptSectionObject sectionObject; // 分区对象
    private int resizePoint; // 调整位置
    /**
     * build() may overwrite this with a clipped ratio, and the new value then stays in the field.
     */
    private double xFactor; // 调整时x轴放大值
    private double yFactor; // 调整时y轴放大值
	/**
	 * When true, build() ends by calling resetContainerSize on the section object's parent.
	 */
	private boolean resizeParent; // 是否调整父容器大小
	
    /**
     * 构造函数
     */
    public ResizeSectionObjectBuilder(Object report, Object sectionObject, int resizePoint,
        double xFactor, double yFactor, boolean resizeParent) {
        this.report = (report == null) ? null : (IReport) report;
        this.sectionObject = (JetRptSectionObject) sectionObject;
        this.resizePoint = resizePoint;
        this.xFactor = xFactor;
        this.yFactor = yFactor;
        this.resizeParent = resizeParent;
    }

    /*
     * @see jet.reportLogic.builder.ActionBuilder#build()
     */
    public Action build() {
        // Totals for the section object's final size; only the stacking-axis total is summed in
        // the loop, and the other is set after it.
        int width = 0, height = 0;
		// 分区对象的大小
		int newWidth = (int) ((this.xFactor < 0) ? this.sectionObject.width.getUnit() * -this.xFactor : this.sectionObject.width.getUnit() * this.xFactor);
		int newHeight = (int) ((this.yFactor < 0) ? this.sectionObject.height.getUnit() * -this.yFactor : this.sectionObject.height.getUnit() * this.yFactor);
		int x = computeX(this.xFactor, this.sectionObject.x.getUnit(), this.sectionObject.width.getUnit(), newWidth);
        int y = computeY(this.yFactor, this.sectionObject.y.getUnit(), this.sectionObject.height.getUnit(), newHeight);
		// Clipping at the origin also rescales the factor, keeping its sign, so the sections
		// shrink by the same ratio. With width 100, x 10 and xFactor 1.5 at point 2, newWidth is
		// 150 and x is -40, so newWidth is trimmed to 110 and xFactor becomes 1.1.
		if (x < 0) {
			newWidth = newWidth + x;
			this.xFactor = (this.xFactor < 0) ? -(double) newWidth / this.sectionObject.width.getUnit() 
				: (double) newWidth / this.sectionObject.width.getUnit();
			x = 0;
		}
		if (y < 0) {
			newHeight = newHeight + y;
			this.yFactor = (this.yFactor < 0) ? -(double) newHeight / this.sectionObject.height.getUnit() 
				: (double) newHeight / this.sectionObject.height.getUnit();
			y = 0;
		}
		// 分区的改变需要用PropertyAction
        JetRptView view = (JetRptView) getCurrentViewObj(this.report);
        // Every section, hidden or not, gets width and height edits; only visible, non-suppressed
        // sections add to the stacking-axis total.
        Vector sections = this.sectionObject.getSections();
        for (int i = 0; i < sections.size(); i++) {
            JetRptSection section = (JetRptSection) sections.get(i);
            // 分区的大小
            newWidth = (int) ((this.xFactor < 0) ? section.width.getUnit() * -this.xFactor : section.width.getUnit() * this.xFactor);
            newHeight = (int) ((this.yFactor < 0) ? section.height.getUnit() * -this.yFactor : section.height.getUnit() * this.yFactor);
            
            PropertyAction action0 = new PropertyAction();
            action0.prepareToEditProperty(view, section, section.width.getName(), String.valueOf(newWidth), false);
            getAction().addAtomicAction(action0);
            
            PropertyAction action1 = new PropertyAction();
            action1.prepareToEditProperty(view, section, section.height.getName(), String.valueOf(newHeight), false);
            getAction().addAtomicAction(action1);

			if (this.sectionObject.horizontal.booleanValue())
				width += (section.invisible.booleanValue() || section.suppressed.booleanValue()) ? 0 : newWidth;
			else
	            height += (section.invisible.booleanValue() || section.suppressed.booleanValue()) ? 0 : newHeight;
        }

		// The cross-axis size comes from the logic helper's width/height pair (index 1 for height,
		// 0 for width), scaled by the factor magnitude.
		if (this.sectionObject.horizontal.booleanValue()) {
			int objectSize = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(this.sectionObject)[1];
			height = (int) ((this.yFactor < 0) ? objectSize * -this.yFactor : objectSize * this.yFactor);
		} else {
			int objectSize = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(this.sectionObject)[0];
			width = (int) ((this.xFactor < 0) ? objectSize * -this.xFactor : objectSize * this.xFactor);
		}
		PropertyAction action0 = new PropertyAction();
        action0.prepareToEditProperty(view, this.sectionObject, this.sectionObject.width.getName(), String.valueOf(width), false);
        getAction().addAtomicAction(action0);

		PropertyAction action1 = new PropertyAction();
        action1.prepareToEditProperty(view, this.sectionObject, this.sectionObject.height.getName(), String.valueOf(height), false);
        getAction().addAtomicAction(action1);
		
		// Position edits are added only when x or y changed, while width and height edits are
		// always added.
		if (x != this.sectionObject.x.getUnit()) {
			PropertyAction action = new PropertyAction();
			action.prepareToEditProperty(view, this.sectionObject, this.sectionObject.x.getName(), String.valueOf(x), false);
			getAction().addAtomicAction(action);
		}
		if (y != this.sectionObject.y.getUnit()) {
			PropertyAction action = new PropertyAction();
			action.prepareToEditProperty(view, this.sectionObject, this.sectionObject.y.getName(), String.valueOf(y), false);
			getAction().addAtomicAction(action);
		}
		if (this.resizeParent) {
			JetContainable container = this.sectionObject.getParent();
			int containerWidth = ((JRObjectTemplate) container).width.getUnit();
			int containerHeight = ((JRObjectTemplate) container).height.getUnit();
			// A report body is measured by page width and height instead of by its own properties.
			if (container instanceof JetRptReportBody) {
				containerWidth = getPageWidth((JRObjectTemplate) container);
				containerHeight = getPageHeight((JRObjectTemplate) container);
			}
			int separatorWidth = SectionObjectInfo.getAllSeparatorWidth(this.sectionObject);
			
			int addWidth, addHeight;
			// The computed width is added along x and the height along y. The
			// separator total goes on the stacking axis.
			if (this.sectionObject.horizontal.booleanValue()) {
				// Results are the excess beyond the container and can be zero or negative; they
				// are passed to resetContainerSize unchanged. In the vertical case, y 20, height
				// 300, separators 6 and container height 310 give addHeight 16.
				addWidth = x + width + separatorWidth - containerWidth;
				addHeight = y + height - containerHeight;
			} else {
				addWidth = x + width - containerWidth;
				addHeight = y + height + separatorWidth - containerHeight;
			}
			resetContainerSize(this.report, container, addWidth, addHeight);
		}
        return getAction();
    }
	
	// 计算X轴坐标
    private int computeX(double xFactor, int x, int width, int newWidth) {
        // For a positive factor, points 1 and 4 keep the left edge and points 2 and 3 keep the
        // right edge; a negative factor puts the object on the far side of that edge. Unknown
        // points give 0.
        switch (this.resizePoint) {
        case LEFT_UPSIDE_POINT   : return (xFactor < 0) ? x - newWidth : x;
        case RIGHT_UNDERSIDE_POINT  :  return (xFactor < 0) ? x + width : x + width - newWidth;
        case LEFT_UNDERSIDE_POINT    : return (xFactor < 0) ? x - newWidth : x;
        case RIGHT_UPSIDE_POINT   : return (xFactor < 0) ? x + width : x + width - newWidth;
        }
        return 0;
    }
	
	// 计算Y轴坐标
    private int computeY(double yFactor, int y, int height, int newHeight) {
        // For a positive factor, points 1 and 2 keep the top edge and points 3 and 4 keep the
        // bottom edge; a negative factor puts the object beyond that edge. Unknown points give 0.
        switch (this.resizePoint) {
        case LEFT_UPSIDE_POINT   : return (yFactor < 0) ? y - newHeight : y;
        case RIGHT_UPSIDE_POINT  : return (yFactor < 0) ? y - newHeight : y;
        case LEFT_UNDERSIDE_POINT    : return (yFactor < 0) ? y + height : y + height - newHeight;
        case RIGHT_UNDERSIDE_POINT   : return (yFactor < 0) ? y + height : y + height - newHeight;
		}
        return 0;
    }
}
