/*
 * Declares the operations that build and reshape a report's section tree: creating section objects
 * and group, detail and parallel panels, attaching them under a section or a group at an order
 * position, inserting, removing, pivoting and drilling. It also reads back infos, group names,
 * sizes and indent sizes. It extends DataContainerLogic, so an implementation carries those
 * container operations as well. Most structural calls return a JetRptSectionObject instead of
 * void.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportset.DataSet;

public interface SectionObjectLogic extends DataContainerLogic
{
    public JetRptSectionObject createSectionObject();
    public JetRptSectionObject createSectionObject(SectionObjectInfo info);

    /**
     * withDS chooses whether the new group panel is created with a data set; the no-argument
     * overload takes no such choice.
     */
    public JetRptGroupPanel createGroupPanel(boolean withDS);
    public JetRptGroupPanel createGroupPanel();
    /**
     * Builds a group panel from a GroupInfo against a DataSet; getGroupInfo(grouper, ds) goes the
     * other way, from a panel and DataSet to a GroupInfo.
     */
    public JetRptGroupPanel createGroupPanel(GroupInfo groupInfo, DataSet ds);
    public JetRptParallelGroupPanel createParallelGroupPanel();
    public JetRptParallelDetailPanel createParallelDetailPanel();

    public JetRptGroupPanel createGroupPanel(String groupFieldName, String aliasName, boolean withDS);

    public JetRptDetailPanel createDetailPanel(boolean withDS);
    public JetRptDetailPanel createDetailPanel();
    public JetRptDetailPanel createDetailPanel(DetailInfo detailInfo);

    public JetRptSectionObject removeSectionObject(JetRptObject obj);

    /**
     * The two overloads differ in where the group panel goes: directly under a section object, or
     * nested under a parent group panel, at the given order.
     */
    public JetRptSectionObject addGroupPanel(
    		JetRptSectionObject section, JetRptGroupPanel groupPanel, int order);

    public JetRptSectionObject addGroupPanel(
    		JetRptGroupPanel parent, JetRptGroupPanel groupPanel, int order);

    public JetRptSectionObject insertGroupPanel(
    		JetRptGroupPanel parent, JetRptGroupPanel groupPanel, int order);

    //replace all objs in detailpanel to groupPanel, then add groupPanel to section
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel detailPanel, JetRptGroupPanel groupPanel);

    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel groupPanel, boolean bAllChild);

    public JetRptGroupPanel getGroupPanel(JetRptObject sectionObject);

    /**
     * Pivoting exists for group panels and for report sections, both taking an int index and
     * returning the resulting section object.
     */
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel full, JetRptGroupPanel pivot, int index);

    public JetRptSectionObject pivotRptSection(JetRptSection rptSection, JetRptSection rptPivotSection, int index);

    public JetRptSectionObject addDetailPanel(
    		JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int order);

    public JetRptSectionObject addDetailPanel(
    		JetRptSectionObject section, JetRptDetailPanel detailPanel, int order);

    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel detailPanel);

    public JetRptDetailPanel getDetailPanel(JetRptObject sectionObj);

    /**
     * Four drill variants start from a system field or a group panel, and drill either by field
     * name alone or by an explicit value string; only the first names its container as dcName, the
     * others as dcAliasName.
     */
    public JetRptSectionObject drillTo(JetRptSystemField field, String dcName, String drillFieldValueName);
    public JetRptSectionObject drillTo(JetRptGroupPanel group, String dcAliasName, String drillFieldValueName);
    public JetRptSectionObject drillToByValue(JetRptSystemField field, String dcAliasName, String drillFieldValueName, String value);
    public JetRptSectionObject drillToByValue(JetRptGroupPanel group, String dcAliasName, String drillFieldValueName, String value);

    public JetRptSectionObject getSectionObject(JetRptObject obj);
    public JetRptSectionObject addSectionHeader(
        JetRptSectionObject sectionObject, JetRptSectionHeader sectionHeader, int order);
    public JetRptSectionObject addSectionFooter(
        JetRptSectionObject sectionObject, JetRptSectionFooter sectionFooter, int order);
    public JetRptSectionObject addSectionPageHeader(
    	JetRptSectionObject sectionObject, JetRptSectionPageHeader sectionPageHeader, int order);
    public JetRptSectionObject addSectionPageFooter(
        JetRptSectionObject sectionObject, JetRptSectionPageFooter sectionPageFooter, int order);
    public JetRptSectionObject addGroupHeader(
        JetRptGroupPanel groupPanel, JetRptGroupHeaderPanel pGrouperHeaderPanel, int order);
    public JetRptSectionObject addGroupFooter(
        JetRptGroupPanel groupPanel, JetRptGroupFooterPanel pGrouperFooterPanel, int order);

    /**
     * Three queries on a section's first-level parallel nodes: their branch names, the nodes
     * themselves looked up with an arbitrary Object, and whether any exist.
     */
    public Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject sectionObject);

    public Vector getFirstLevelParallelNode(JetRptSectionObject resultSection, Object object);

    public boolean hasFirstLevelParallelNode(JetRptSectionObject sectionObject);

    public SectionObjectInfo getSectionObjectInfo(JetRptSectionObject sectionObj);

    public Vector getGroupPanelInstNames(JetRptSectionObject resultSection);

    public String getGroupByName(JetRptSectionObject sectionObject, String instName);

    /**
     * Width and height come back together in an int array rather than as a single object.
     */
    public int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject);

    public void setSystemFieldStyle(JetRptGroupPanel groupPanel, DataSet ds);

    /**
     * Overload of addGroupPanel(parent, groupPanel, order) with one extra boolean, here named b;
     * the next three methods add the same kind of boolean as withName.
     */
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent,
			JetRptGroupPanel groupPanel, int i, boolean b);

	public JetRptSectionObject addGroupPanel(JetRptSectionObject section, JetRptGroupPanel groupPanel, int order, boolean withName);

	public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int order, boolean withName);

	public JetRptSectionObject addDetailPanel(JetRptSectionObject section, JetRptDetailPanel detailPanel, int order, boolean withName);

    public GroupInfo getGroupInfo(JetRptGroupPanel grouper, DataSet ds);

    /**
     * The second overload adds an isMapping flag; both take the same doCount switch.
     */
    public void count(SectionObjectInfo info, boolean doCount);
	public void count(SectionObjectInfo info, boolean doCount, boolean isMapping);
	
	/**
	 * abstract is implicit for interface methods, so the modifier here and on setPropertiesFromMap
	 * changes nothing.
	 */
	public abstract JetRptField createField(DisplayFieldInfo info);

    public abstract void setPropertiesFromMap(JetRptObject section, Map info, Map formatMap);
	public DisplayFieldInfo getDisplayFieldInfo(JetRptField field, DataSet ds);
	public int getFieldSqlType(DataSet ds, JetRptField field);
    
    /**
     * Indent sizes are computed for a source section object either from a SectionObjectInfo or
     * from a plain int indent, and both forms return a Hashtable.
     */
    public Hashtable getIndentSize(JetRptSectionObject srcSo, SectionObjectInfo soInfo);
    public Hashtable getIndentSize(JetRptSectionObject srcSo, int indent);
}
