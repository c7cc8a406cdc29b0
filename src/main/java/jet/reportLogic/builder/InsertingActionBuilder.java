/*
 * Base for builders that insert report objects. It classifies a new object into an integer type
 * code and computes the far edge of the area an inserted object covers inside its parent. It then
 * passes the growth that area needs to resetContainerSize for the parent container. Subclasses get
 * the single Action held by the builder through getAction and add their atomic actions to it.
 * checkObjectCoordinate expects the code that checkType returns for the same object, because it
 * branches on 23 for tables and 19 for section objects. Its result feeds the region arguments of
 * increaseParent.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.exportoption.JetRptExportOption;

/**
 * 创建插入对象类Action的基类，作为插入对象类ActionBuilder的基类
 * 
 */
public abstract class InsertingActionBuilder extends BuildActionService {
    /**
     * 创建Action的类型
     */
    private int builderType = 2;

    /**
     * Action对象
     */
    private Action action = new Action();

    /**
     * 返回创建的Action的类型
     * 
     * @return int
     */
    @Override
    public int getBuilderType() {
        // Always 2, because this class never reassigns the field.
        return builderType;
    }

    /**
     * 返回创建的Action
     * 
     * @return Action
     */
    @Override
    public Action getAction() {
        // Returns the same Action instance on every call, created with the builder. Every atomic
        // action a subclass adds accumulates in it, so building twice with one builder appends to
        // the same Action.
        return action;
    }

    /**
     * 取得创建的对象的类型
     * 
     * @param newObject Object
     * @return int
     */
    protected int checkType(Object newObject) {
        // Tests run top to bottom and the first match wins. An object that is an instance of
        // several listed types gets the code of the earliest test, so moving a test can change the
        // code callers receive.
        if (newObject instanceof JetRptTextField) {
            return 37;
        }

        if (newObject instanceof JetRptDBField) {
            return 26;
        }
        if (newObject instanceof JetRptSystemField) {
            return 30;
        }
        if (newObject instanceof JetRptRefParameterField) {
            return 73;
        }
        if (newObject instanceof JetRptNewTable) {
            return 23;
        }

        if (newObject instanceof JetRptCTCrossTab) {
            return 22;
        }

        if (newObject instanceof JetRptChartPlatform) {
            return 24;
        }

        if (newObject instanceof JetRptTabular) {
            return 25;
        }

        if (newObject instanceof JetRptSectionObject) {
            return 19;
        }

        if (newObject instanceof JetRptParagraph) {
            return 35;
        }

        if (newObject instanceof JetRptPicture) {
            return 45;
        }

        if (newObject instanceof JetRptMap) {
            return 46;
        }

        if (newObject instanceof JetRptTextBox) {
            return 50;
        }

        if (newObject instanceof JetRptForm) {
            return 51;
        }

        if (newObject instanceof JetRptMultiValueContainer) {
            return 52;
        }

        if (newObject instanceof JetRptDHTMLView) {
            return 54;
        }

        if (newObject instanceof JetRptCategoryNode) {
            return 55;
        }

        if (newObject instanceof JetRptBLNameNode) {
            return 56;
        }
        if (newObject instanceof JetRptGroupControlImg) {
            return 53;
        }
        if (newObject instanceof JRObjectTemplate) {
            return 67;
        }

        if (newObject instanceof JetGuideline) {
            return 49;
        }
        if (newObject instanceof JetRptExportOption) { return 69; }

        // Any object matching none of the types above, null included, fails here with a
        // ClassCastException wrapped in ActionBuilderException.
        throw new ActionBuilderException(new ClassCastException());
    }

    /**
     * 取得对象的坐标值
     * 
     * @param object JetObject
     * @param objectType int
     * @param parentWidth int
     * @param parentHeight int
     * @return int[]
     */
    protected int[] checkObjectCoordinate(JetObject object, int objectType, int parentWidth, int parentHeight) {
        int[] temp = new int[2];
        int regionWidth = 0;
        int regionHeight = 0;
        // Objects that are not JRObjectTemplate skip every branch and yield {0, 0}.
        if (object instanceof JRObjectTemplate) {
            // 表格
            if (objectType == 23) {
                // Type 23 casts the object to JetRptNewTable, so the code passed must agree with
                // the object's real class. The table's size comes from the table logic, not from
                // its width and height fields.
                int[] size = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable) object, false);
                regionWidth = parentWidth + ((JRObjectTemplate) object).x.getUnit() + size[0];
                regionHeight = parentHeight + ((JRObjectTemplate) object).y.getUnit() + size[1];
            } else if (objectType == 19) {
                // 节对象
                int[] objectSize = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(
                        (JetRptSectionObject) object);
                regionWidth = parentWidth + ((JRObjectTemplate) object).x.getUnit() + objectSize[0];
                regionHeight = parentHeight + ((JRObjectTemplate) object).y.getUnit() + objectSize[1];
                // Adds SectionObjectInfo.separatorWidth once for each section that is neither
                // invisible nor suppressed. For example, three sections with one suppressed add
                // two separator widths.
                int separatorWidth = 0;
                Vector sections = ((JetRptSectionObject) object).getSections();
                int size2 = sections.size();
                for (int k = 0; k < size2; k++) {
                    JetRptSection section = (JetRptSection) sections.get(k);
                    if (section.invisible.booleanValue()) {
                        continue;
                    }
                    if (section.suppressed.booleanValue()) {
                        continue;
                    }
                    separatorWidth += SectionObjectInfo.separatorWidth;
                }
                // The summed separator width goes to the width of a horizontal section object and
                // to the height otherwise.
                if (((JetRptSectionObject) object).horizontal.booleanValue()) {
                    regionWidth += separatorWidth;
                } else {
                    regionHeight += separatorWidth;
                }
            } else {
                // The far edge is the parent offset plus position plus size. For example,
                // parentWidth 10, x 5 and width 20 give regionWidth 35.
                regionWidth =
                        parentWidth + ((JRObjectTemplate) object).x.getUnit() + ((JRObjectTemplate) object).width.getUnit();
                regionHeight =
                        parentHeight + ((JRObjectTemplate) object).y.getUnit() + ((JRObjectTemplate) object).height.getUnit();
            }
        }
        temp[0] = regionWidth;
        temp[1] = regionHeight;
        return temp;
    }

    /**
     * 更新容器的大小
     * 
     * @param report Object
     * @param parent JetContainable
     * @param regionWidth int
     * @param regionHeight int
     * @param currentObjDirection boolean
     */
    protected void increaseParent(Object report, JetContainable parent, int regionWidth, int regionHeight,
            boolean currentObjDirection) {
        // Parents that are not JRObjectTemplate get no resize request at all.
        if (parent instanceof JRObjectTemplate) {
            int containerWidth = 0;
            int containerHeight = 0;
            if (parent instanceof JetRptReportBody) {
                // For the report body the growth is measured against the page: regionWidth 700
                // with a page width of 600 gives containerWidth 100. Without a page panel both
                // deltas stay 0, and currentObjDirection is forced to false before the resize
                // call.
                JetRptPagePanel pagePanel = getPage((JetRptObject) parent);
                if (pagePanel == null) {
                    currentObjDirection = false;
                } else {
                    int bodyWidth = getPageWidth(pagePanel);
                    int bodyHeight = getPageHeight(pagePanel);
                    containerWidth = regionWidth - bodyWidth;
                    containerHeight = regionHeight - bodyHeight;
                }
            } else {
                // Other containers subtract their own width and height values. For a horizontal
                // container the axes are swapped: the region's height is compared with the first
                // value and its width with the second.
                int[] differWidthHeight = getContainerWidthHeightValue(parent);
                if (checkHorizontal((JetRptObject) parent)) {
                    containerWidth = regionHeight - differWidthHeight[0];
                    containerHeight = regionWidth - differWidthHeight[1];
                } else {
                    containerWidth = regionWidth - differWidthHeight[0];
                    containerHeight = regionHeight - differWidthHeight[1];
                }
            }
            // The deltas may be zero or negative when the region already fits, and they are passed
            // unchanged.
            resetContainerSize(report, parent, containerWidth, containerHeight, currentObjDirection);
        }
    }

}
