/*
 * Builds one undoable compound action that scales a selection of report objects by the given x and
 * y factors around a chosen corner handle. build() walks the selection in order. Composite objects
 * (crosstabs, tables, tabulars, charts, section objects) are handed to their own resize builders,
 * whose atomic actions are copied in. Every other object gets width and height edits, plus x and y
 * edits when they change, with positions computed by computeX and computeY. When resizeParents is
 * set, each container's largest overshoot is gathered during the loop and applied only after all
 * objects are processed.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 调整大小的ActionBuilder，可以调整单个或者多个对象的大小
 */
public class ResizeObjectsActionBuilder extends EditingActionBuilder {
    /**
     * Corner codes matched by computeX and computeY; any other value makes both of them return 0.
     */
    public static final int LEFT_UPSIDE_POINT = 1; // 左上角调整
    public static final int LEFT_UNDERSIDE_POINT = 4; // 左下角调整
    public static final int RIGHT_UPSIDE_POINT = 2; // 右上角调整
    public static final int RIGHT_UNDERSIDE_POINT = 3; // 右下角调整

    private IReport report;
    /**
     * Elements are cast to JRObjectTemplate in build(); an empty list makes build() return
     * getAction() without adding any steps.
     */
    private List objects; // 选中的对象
    /**
     * Scratch slot reused for every PropertyAction; each one is added to getAction() before the
     * slot is overwritten.
     */
    private AtomicAction currentAction;
    private int resizePoint; // 调整位置
    /**
     * Only the magnitude scales sizes; the sign decides which side of the anchored edge the result
     * lands on in computeX and computeY.
     */
    private double xFactor; // 调整时x轴放大值
    private double yFactor; // 调整时y轴放大值
    /**
     * Set only by the first constructor; when true, container overshoots are collected and applied
     * at the end of build().
     */
    private boolean resizeParents;
    /**
     * Passed to resetShapes at the start of build(); the List constructors leave it null.
     */
    private Hashtable shapeCache;

	/**
	 * When true, x and y are also multiplied by the factor magnitude, so positions scale along
	 * with sizes.
	 */
	private boolean adjustPosition = false; // 是否调整位置
    /**
     * 构造函数
     */
    public ResizeObjectsActionBuilder(Object report, Vector objects, Hashtable shapeCache,
        int resizePoint, double xFactor, double yFactor, boolean resizeParents) {
        // Leaves adjustPosition false; this is the only constructor that can enable resizeParents
        // or supply a shape cache.
        this.report = (report == null) ? null : (IReport) report;
        this.objects = objects;
        this.shapeCache = shapeCache;
        this.resizePoint = resizePoint;
        this.xFactor = xFactor;
        this.yFactor = yFactor;
        this.resizeParents = resizeParents;
    }
	/**
     * 构造函数
     */
    public ResizeObjectsActionBuilder(Object report, List objects, int resizePoint,
        double xFactor, double yFactor) {
    	// Delegates with adjustPosition false.
    	this(report, objects, resizePoint, xFactor, yFactor, false);
    }
    
    /**
     * 构造函数
     */
    public ResizeObjectsActionBuilder(Object report, List objects, int resizePoint,
        double xFactor, double yFactor, boolean adjustPosition) {
        this.report = (IReport) report;
        this.objects = objects;
        this.resizePoint = resizePoint;
        this.xFactor = xFactor;
        this.yFactor = yFactor;
        
        this.adjustPosition = adjustPosition;
        // The List constructors never resize containers and pass no shape cache.
        this.resizeParents = false;
        this.shapeCache = null;
    }
    /*
     * @see jet.reportLogic.builder.ActionBuilder#build()
     */
    public Action build() {
        // Runs before the empty check, so shapes are reset even when nothing is selected.
        resetShapes(this.report, this.shapeCache);
        if (this.objects.size() < 1) return getAction();

        JetRptView view = (JetRptView) getCurrentViewObj(this.report);
		Hashtable containers = new Hashtable(); 
        JetContainable parent;
        for (int i = 0, size = this.objects.size(); i < size; i++) {
            JRObjectTemplate object = (JRObjectTemplate) this.objects.get(i);
            parent = object.getParent();
            // Climbs past intermediate objects that are not templates, so parent ends at the
            // nearest JRObjectTemplate ancestor or at a container outside the JetRptObject
            // hierarchy; objects with no such parent are skipped.
            while (parent instanceof JetRptObject && !(parent instanceof JRObjectTemplate))
				parent = ((JetRptObject) parent).getParent();
			if (parent == null) continue;
			
			// Composites scale their own inner parts, so they bypass the generic width and height
			// edits below and never feed the container overshoot table.
			if (object instanceof JetRptCTCrossTab 
				|| object instanceof JetRptNewTable 
				|| object instanceof JetRptTabular 
				|| object instanceof JetRptChartPlatform 
				|| object instanceof JetRptSectionObject) { // 复合对象
                // Child builders get resizeParent false, so a composite's own builder never grows
                // its container.
                ActionBuilder builder = createResizeBuilder(object);
				if (builder != null) {
	                Action action = builder.build();
					// Copies the child's atomic steps so the whole resize stays one compound
					// action; a null child action adds nothing.
					for (int j = 0; action != null && j < action.getAtomicActionCount(); j++)
						getAction().addAtomicAction(action.getAtomicAction(j));
					
					if (this.adjustPosition) { // 调整默认的显示位置
						// Scales the position by the factor magnitude and truncates, e.g. x 30
						// with xFactor -1.5 gives 45; a step is added only if the value changes.
						int x = (int) ((this.xFactor < 0) ? object.x.getUnit() * -xFactor : object.x.getUnit() * xFactor);
						if (x < 0) x = 0;
						if (x != object.x.getUnit()) {
							this.currentAction = new PropertyAction();
							((PropertyAction) this.currentAction).prepareToEditProperty(view, object, object.x.getName(), String.valueOf(x), false);
			                getAction().addAtomicAction(this.currentAction);
						}
						int y = (int) ((this.yFactor < 0) ? object.y.getUnit() * -yFactor : object.y.getUnit() * yFactor);
						if (y < 0) y = 0;
						if (y != object.y.getUnit()) {
							this.currentAction = new PropertyAction();
							((PropertyAction) this.currentAction).prepareToEditProperty(view, object, object.y.getName(), String.valueOf(y), false);
			                getAction().addAtomicAction(this.currentAction);
						}
					}
				}
				continue;
			}
			
			// Size is the old size times the factor magnitude, truncated toward zero: width 40
			// with xFactor -1.5 gives 60.
			int width = (int) ((this.xFactor < 0) ? object.width.getUnit() * -xFactor : object.width.getUnit() * xFactor);
            int height = (int) ((this.yFactor < 0) ? object.height.getUnit() * -yFactor : object.height.getUnit() * yFactor);
            int x = computeX(this.xFactor, object.x.getUnit(), object.width.getUnit(), width);
            int y = computeY(this.yFactor, object.y.getUnit(), object.height.getUnit(), height);
			// A position past the origin is cut off by taking the overshoot from the size and
			// pinning the edge at 0. With point 3, x 10, width 40 and xFactor 1.5, the new width
			// is 60 and x = 10 + 40 - 60 = -10, so width becomes 50 and x becomes 0.
			if (x < 0) {
				width += x;
				x = 0;
			}
			if (y < 0) {
				height += y;
				y = 0;
			}
			// Records how far the new right and bottom edges stick out past the container. Each
			// parent keeps the largest overshoot found among its resized objects.
			if (this.resizeParents && parent instanceof JRObjectTemplate) {
				int[] containerWidthHeight = {0, 0};
				int right = x + width, bottom = y + height;
				int[] containerAdjust = {0, 0};
				// Tables and section objects report their size through their logic helpers rather
				// than through their width and height properties.
				if (parent instanceof JetRptNewTable)
					containerWidthHeight = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable) parent, false);
				else if (parent instanceof JetRptSectionObject)
					containerWidthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject) parent);
				else {
					containerWidthHeight[0] = ((JRObjectTemplate) parent).width.getUnit();
					containerWidthHeight[1] = ((JRObjectTemplate) parent).height.getUnit();
				}
				if (containerWidthHeight[0] < right)
					containerAdjust[0] = right - containerWidthHeight[0];
				if (containerWidthHeight[1] < bottom)
					containerAdjust[1] = bottom - containerWidthHeight[1];
				// Merging with the stored entry keeps per-container maxima, e.g. overshoots (5, 0)
				// then (2, 8) store (5, 8).
				int[] previousAdjust = (int[]) containers.get(parent);
				if (previousAdjust != null) {
					containerAdjust[0] = Math.max(containerAdjust[0], previousAdjust[0]);
					containerAdjust[1] = Math.max(containerAdjust[1], previousAdjust[1]);
				}
				containers.put(parent, containerAdjust);
			}
			// Width and height edits are always added, even when unchanged; x and y edits below
			// are added only when the values differ.
			this.currentAction = new PropertyAction();
			((PropertyAction) this.currentAction).prepareToEditProperty(view, object, object.width.getName(), String.valueOf(width), false);
            getAction().addAtomicAction(this.currentAction);
			
			this.currentAction = new PropertyAction();
			((PropertyAction) this.currentAction).prepareToEditProperty(view, object, object.height.getName(), String.valueOf(height), false);
			getAction().addAtomicAction(this.currentAction);

			if (this.adjustPosition) {
				// Applied after clamping, so the scaled x is the clamped position times the factor
				// magnitude.
				x = (int) ((this.xFactor < 0) ? x * -xFactor : x * xFactor);
				if (x < 0) x = 0;
			}
			if (x != object.x.getUnit()) {
				this.currentAction = new PropertyAction();
				((PropertyAction) this.currentAction).prepareToEditProperty(view, object, object.x.getName(), String.valueOf(x), false);
                getAction().addAtomicAction(this.currentAction);
			}
			
			if (this.adjustPosition) {
				y = (int) ((this.yFactor < 0) ? y * -yFactor : y * yFactor);
				if (y < 0) y = 0;
			}
			if (y != object.y.getUnit()) {
				this.currentAction = new PropertyAction();
				((PropertyAction) this.currentAction).prepareToEditProperty(view, object, object.y.getName(), String.valueOf(y), false);
                getAction().addAtomicAction(this.currentAction);
			}
        }
		// Containers are grown only after every object is processed, each once with its merged
		// overshoot; Hashtable key order is unspecified, so the order of containers can vary.
		if (this.resizeParents) {
			Enumeration enumeration = containers.keys();
			while (enumeration.hasMoreElements()) {
				JetContainable container = (JetContainable) enumeration.nextElement();
				int[] containerAdjust = (int[]) containers.get(container);
				resetContainerSize(this.report, container, containerAdjust[0], containerAdjust[1]);
			}
		}
        return getAction();
    }
    
    // 创建复合对象的调整Action
    private ActionBuilder createResizeBuilder(JetObject object) {
    	if (object instanceof JetRptChartPlatform)
			return new ResizeChartBuilder(this.report, object, this.resizePoint, this.xFactor, this.yFactor, false);
    	else if (object instanceof JetRptCTCrossTab)
			return new ResizeCrosstableBuilder(this.report, object, this.resizePoint, this.xFactor, this.yFactor, false);
    	else if (object instanceof JetRptNewTable)
    		return new ResizeTableBuilder(this.report, object, this.resizePoint, this.xFactor, this.yFactor, false);
    	else if (object instanceof JetRptTabular)
			return new ResizeTabulaBuilder(this.report, object, this.resizePoint, this.xFactor, this.yFactor, false);
		else if (object instanceof JetRptSectionObject)
			return new ResizeSectionObjectBuilder(this.report, object, this.resizePoint, this.xFactor, this.yFactor, false);
		return null;
	}
    
	// 计算x轴坐标
    private int computeX(double xFactor, int x, int width, int newWidth) {
        // Points 1 and 4 anchor the left edge: a positive factor keeps x, and a negative one ends
        // the object at the old x. Points 2 and 3 anchor the right edge x+width: a positive factor
        // ends the object there, and a negative one starts it there. For example, point 2 with x
        // 10, width 40, new width 20 and a negative factor gives x 50.
        switch (this.resizePoint) {
        case LEFT_UPSIDE_POINT   : return (xFactor < 0) ? x - newWidth : x;
        case RIGHT_UNDERSIDE_POINT  :  return (xFactor < 0) ? x + width : x + width - newWidth;
        case LEFT_UNDERSIDE_POINT    : return (xFactor < 0) ? x - newWidth : x;
        case RIGHT_UPSIDE_POINT   : return (xFactor < 0) ? x + width : x + width - newWidth;
        }
        return 0;
    }
	
	// 计算y轴坐标
    private int computeY(double yFactor, int y, int height, int newHeight) {
        // Points 1 and 2 anchor the top edge y, and points 3 and 4 anchor the bottom edge
        // y+height, using the same sign rule as computeX.
        switch (this.resizePoint) {
        case LEFT_UPSIDE_POINT   : return (yFactor < 0) ? y - newHeight : y;
        case RIGHT_UPSIDE_POINT  : return (yFactor < 0) ? y - newHeight : y;
        case LEFT_UNDERSIDE_POINT    : return (yFactor < 0) ? y + height : y + height - newHeight;
        case RIGHT_UNDERSIDE_POINT   : return (yFactor < 0) ? y + height : y + height - newHeight;
		}
        return 0;
    }
    
    private boolean isHorizontalTable(JetRptObject object) {
		if (object instanceof JetRptTableCell) {
			while (!(object instanceof JetRptNewTable)) {
				object = (JetRptObject) object.getParent();
			}
			if (((JetRptNewTable) object).horizontal.booleanValue())
				return true;
			else
				return false;
		} else
			return false;
	}
}
