/*
 * Builds the Action that shifts a group of objects by the same offset within their current
 * containers. build first resets the separator shapes, then records property edits for each
 * object's new X and Y. When resizeContainers is set, it tracks, for each parent, the largest
 * right and bottom edge the moved objects reach. It then asks each parent to resize by how far
 * those edges pass the parent's current size.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 没有跨容器移动对象的ActionBuilder
 * 
 *
 */
public class MoveObjectsInSamePanelBuilder extends EditingActionBuilder {
    /**
     * 报表对象
     */
    private IReport report;

    /**
     * 需要移动的对象列表
     */
    private Vector objects;

    /**
     * 基本的Action
     */
    private AtomicAction atomicAction;

    /**
     * X方向的改变值
     */
    private int deltaX;

    /**
     * Y方向的改变值
     */
    private int deltaY;

    /**
     * 是否要修改容器的大小
     */
    private boolean resizeContainers;

    /**
     * 分割条宽度数据结构
     */
    private Hashtable separatorWidths;

    /**
     * 
     * 构造函数
     * 
     * @param report Object
     * @param objects Vector
     * @param separatorWidths Hashtable
     * @param deltaX int
     * @param deltaY int
     * @param resizeContainers boolean
     */
    public MoveObjectsInSamePanelBuilder(Object report, Vector objects,
            Hashtable separatorWidths, int deltaX, int deltaY,
            boolean resizeContainers) {
        super();
        // The report is cast without a null check, so a null report stays null and any other value
        // must be an IReport.
        this.report = (IReport) report;
        //属性设置
        this.objects = objects;
        this.separatorWidths = separatorWidths;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.resizeContainers = resizeContainers;
    }

    @Override
    public Action build() {
        //重置分割条对象的位置和大小
        resetShapes(report, separatorWidths);
        // resetShapes runs before this check, so it is applied even when the object list is empty.
        if(objects.size() < 1){
            return getAction();
        }
        JetRptView currentViewObj = (JetRptView)getCurrentViewObj(report);
        //容器列表
        Hashtable containers = new Hashtable();
        for (int i = 0, size = objects.size(); i < size; i++) {
            // Every element must be a JRObjectTemplate, because it is cast without a check.
            JRObjectTemplate obj = (JRObjectTemplate) objects.get(i);
            //当前对象的父容器
            JetContainable parent = obj.getParent();
            //新坐标值
            int x = obj.x.getUnit() + deltaX;
            // Each coordinate is clamped at 0 on its own: x 3 with deltaX -10 gives -7 and is
            // stored as 0. The clamped value is also the one used for the container size.
            int y = obj.y.getUnit() + deltaY;
            //X、Y不能为负值
            if (x < 0){
                x = 0;
            }
            if (y < 0){
                y = 0;
            }
            //如果容器需要发生改变，更新容器信息
            if (resizeContainers) {
                int containerWidth = 0;
                int containerHeight = 0;
                //如果是表格
                if (obj instanceof JetRptNewTable) {
                    // Tables and section objects use their computed size instead of their width
                    // and height fields. Section objects also add all separator widths, to the
                    // width when horizontal and to the height otherwise.
                    int[] tableSize = ObjectLogicFactory.getTableLogic().getTableWidthHeight(
                            (JetRptNewTable) obj,
                            false);
                    containerWidth = x + tableSize[0];
                    containerHeight = y + tableSize[1];
                } else if (obj instanceof JetRptSectionObject) {
                    //如果是节对象
                    int[] objectSize = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(
                            (JetRptSectionObject) obj);
                    int separatorWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject) obj);
                    containerWidth = x + objectSize[0];
                    containerHeight = y + objectSize[1];
                    if (((JetRptSectionObject) obj).horizontal.booleanValue()) {
                        containerWidth += separatorWidth;
                    } else {
                        containerHeight += separatorWidth;
                    }
                } else {
                    //其他对象
                    containerWidth = x + obj.width.getUnit();
                    containerHeight = y + obj.height.getUnit();
                }
                //容器列表中是否存在
                int[] contain = (int[]) containers.get(parent);
                //如果容器已经存在，且其原有的大小小于新大小，需要更新一下容器大小
                if(contain == null){
                    // Width and height maxima are kept separately for each parent: edges (50, 20)
                    // and (30, 40) in one parent give {50, 40}. The parent is a Hashtable key, so
                    // each moved object needs a non-null parent when resizing.
                    contain = new int[]{0, 0};
                }
                if(contain[0] < containerWidth){
                    contain[0] = containerWidth;
                }
                if(contain[1] < containerHeight){
                    contain[1] = containerHeight;
                }
                containers.put(parent, contain);
            }
            //修改X坐标值
            atomicAction = new PropertyAction();
            ((PropertyAction) atomicAction).prepareToEditProperty(
                    currentViewObj,
                    obj,
                    obj.x.getName(),
                    String.valueOf(x), false);
            // Coordinates are set through property edits on the current view object, with the
            // clamped numbers as strings, X first and then Y.
            getAction().addAtomicAction(atomicAction);
            //修改Y坐标值
            atomicAction = new PropertyAction();
            ((PropertyAction) atomicAction).prepareToEditProperty(
                    currentViewObj,
                    obj,
                    obj.y.getName(),
                    String.valueOf(y), false);
            getAction().addAtomicAction(atomicAction);
        }
        //修改容器大小
        if (resizeContainers) {
            // Hashtable key order is unspecified, so the order of the container resize actions is
            // not tied to the order of the objects.
            Enumeration enu = containers.keys();
            while (enu.hasMoreElements()) {
                JetContainable parent = (JetContainable) enu.nextElement();
                JetContainable container = null;
                int[] temp;
                int containerWidth = 0;
                int containerHeight = 0;
                //容器大小
                temp = (int[]) containers.get(parent);
                // A replacement element inside a paragraph is not resized itself; the paragraph's
                // parent is used as the container instead.
                if (parent instanceof JetRptParaReplaceElement) {
                    container = ((JetRptParagraph) ((JetRptParaReplaceElement) parent).getParent()).getParent();
                } else {
                    container = parent;
                }
                //容器的新大小
                if (checkHorizontal((JetRptObject)container)) {
                    containerWidth = temp[0] - ((JRObjectTemplate) container).height.getUnit();
                    containerHeight = temp[1] - ((JRObjectTemplate) container).width.getUnit();
                } else {
                    containerWidth = temp[0] - ((JRObjectTemplate) container).width.getUnit();
                    containerHeight = temp[1] - ((JRObjectTemplate) container).height.getUnit();
                }
                //修改容器大小，加入Action中
                resetContainerSize(report, container, containerWidth, containerHeight);
            }
        }
        return getAction();
    }

}
