/*
 * Describes one grouping level of a report layout: the field it groups by, how it sorts and
 * filters, and where its group name is placed. It holds three ordered lists: header infos, footer
 * infos, and child nodes that are either detail infos or nested groups. Every add or set method
 * for these lists first points each new element's parent back at this group, so the tree can be
 * walked upward. Group-by state lives in the base class and is kept in step with the display field
 * built by the constructor.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/**
 * Name-placement settings (location, row, container, first visible row) are only stored and
 * returned here. Default values: action status ADD, group name location LEFT_ABOVE.
 */
public class GroupInfo extends AbstractGroupInfo {

    /**
     * Stored flag only; nothing in this class reads it.
     */
    private boolean parallel;
    private Vector headerInfos;
    private Vector footerInfos;
    /**
     * Holds DetailInfo and GroupInfo nodes in display order, and may hold any other object.
     */
    private Vector children;
    private DisplayFieldInfo groupFieldInfo;
    private boolean createWithGroupName;
    private boolean indentGroupName;
    private int indentSize;
    private String instName;
    public static final int ACTION_STATUS_NO_ACTION = 0;
    public static final int ACTION_STATUS_ADD = 1;
    public static final int ACTION_STATUS_REPLACE = 2;
    /**
     * One of the ACTION_STATUS_* values; toString shows any value other than ADD or REPLACE as
     * "NoAction".
     */
    private int actionStatus = ACTION_STATUS_ADD;
    /**
     * Back reference set by the parent group's addChild or setChildren; left null for a top-level
     * group.
     */
    private Object parent;
    private boolean createGroupColumn = false;
    private boolean combineGroupHeader = false;
    public static final int GROUP_NAME_LOCATION_ABOVE = 0;
    public static final int GROUP_NAME_LOCATION_LEFT = 1;
    public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;
    private int groupNameLocation = GROUP_NAME_LOCATION_LEFT_ABOVE;
    private Object groupNameContainer;
    private int groupNameRowLocation = 0;

    public int getGroupNameRowLocation() {
        return groupNameRowLocation;
    }

    public void setGroupNameRowLocation(int groupNameRowLocation) {
        this.groupNameRowLocation = groupNameRowLocation;
    }

    private Object firstVisibleRow = null;

    public Object getFirstVisibleRow() {
        return firstVisibleRow;
    }

    public void setFirstVisibleRow(Object firstVisibleRow) {
        this.firstVisibleRow = firstVisibleRow;
    }

    /**
     * Goes through the four-argument constructor with no special function, which then passes
     * createWithGroupName as true.
     */
    public GroupInfo(String blName, String fieldName, int sortType) {
        this(blName, fieldName, sortType, null);
    }

    /**
     * Sets up the base group-by, sort type and special function, then builds the display field and
     * the three empty lists.
     */
    public GroupInfo(String blName, String fieldName, int sortType, SpecialFunction specialFunc, boolean createWithGroupName) {
        super(blName, fieldName);
        setSortType(sortType);
        setSpecialFunction(specialFunc);
        // The display field gets this group as its parent, so a field that is only reached through
        // its header can still find its group.
        groupFieldInfo = new DisplayFieldInfo(blName, fieldName, null, this, 6000, 1037, 0, 0);
        headerInfos = new Vector();
        footerInfos = new Vector();
        children = new Vector();
        // sort types 0, 1 and 3 use an advanced option, all others a specified-list option
        if (sortType != 0 && sortType != 1 && sortType != 3) {
            setSpecOption(new SpecifieldOption("Others"));
        } else {
            setAdvOption(new AdvanceOption());
        }
        this.createWithGroupName = createWithGroupName;
    }

    public GroupInfo(String blName, String fieldName, int sortType, SpecialFunction specialFunc) {
        this(blName, fieldName, sortType, specialFunc, true);
    }

    public DisplayFieldInfo getGroupFieldInfo() {
        return this.groupFieldInfo;
    }

    /**
     * Replaces the display field and copies its BL name and field name into the base group-by, so
     * the two cannot drift apart; a null argument throws.
     */
    public void setGroupFieldInfo(DisplayFieldInfo groupFieldInfo) {
        this.groupFieldInfo = groupFieldInfo;
        this.setGroupBy(this.groupFieldInfo.getBLName(), this.groupFieldInfo.getFieldName());
    }

    public String getGroupFieldName() {
        return this.groupFieldInfo.getFieldName();
    }

    /**
     * Keeps the BL part of the current group-by and changes only the field name, in both the base
     * class and the display field.
     */
    public void setGroupFieldName(String fieldName) {
        this.setGroupBy(getBLGroupBy(), fieldName);
        this.groupFieldInfo.setFieldName(fieldName);
    }

    /**
     * Returns the live list, so changes made through it skip the parent wiring that addChild does.
     */
    public Vector getChildren() {
        return this.children;
    }

    /**
     * Takes over the caller's vector instead of copying it. Each DetailInfo or GroupInfo in it is
     * parented to this group first; other element types are stored unchanged. A null vector throws
     * on size().
     */
    public void setChildren(Vector children) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof DetailInfo) {
                ((DetailInfo) child).setParent(this);
            } else if (child instanceof GroupInfo) {
                ((GroupInfo) child).setParent(this);
            }
        }
        this.children = children;
    }

    /**
     * Follows Vector.add(int, Object): an index below 0 or above the current size throws, but only
     * after the child's parent has already been set.
     */
    public void addChild(int index, Object child) {
        if (child instanceof DetailInfo) {
            ((DetailInfo) child).setParent(this);
        } else if (child instanceof GroupInfo) {
            ((GroupInfo) child).setParent(this);
        }
        this.children.add(index, child);
    }

    public boolean addChild(Object child) {
        if (child instanceof DetailInfo) {
            ((DetailInfo) child).setParent(this);
        } else if (child instanceof GroupInfo) {
            ((GroupInfo) child).setParent(this);
        }
        return this.children.add(child);
    }

    public void clearChildren() {
        this.children.clear();
    }

    public Object getChild(int index) {
        return this.children.get(index);
    }

    public Object removeChild(int index) {
        return this.children.remove(index);
    }

    public boolean removeChild(Object child) {
        return this.children.remove(child);
    }

    public boolean isParallel() {
        return parallel;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    /**
     * Returns the live vector, so footers added through it are neither parented nor typed.
     */
    public Vector getFooterInfos() {
        return this.footerInfos;
    }

    /**
     * Unlike setChildren, this accepts null: the loop is skipped and footerInfos becomes null,
     * which makes the later add, get and clear calls throw. Each element must be a FooterInfo, or
     * the cast fails.
     */
    public void setFooterInfos(Vector footerInfos) {
        for (int i = 0; footerInfos != null && i < footerInfos.size(); i++) {
            FooterInfo footerInfo = (FooterInfo) footerInfos.get(i);
            footerInfo.setParent(this);
            // Footer type 1 marks each footer as owned by a group; the same value is set by both
            // addFooterInfo overloads.
            footerInfo.setFooterType(1);

        }
        this.footerInfos = footerInfos;
    }

    public void addFooterInfo(int index, FooterInfo footerInfo) {
        footerInfo.setParent(this);
        footerInfo.setFooterType(1);
        this.footerInfos.add(index, footerInfo);
    }

    public boolean addFooterInfo(FooterInfo footerInfo) {
        footerInfo.setParent(this);
        footerInfo.setFooterType(1);
        return this.footerInfos.add(footerInfo);
    }

    public void clearFooterInfos() {
        this.footerInfos.clear();
    }

    public FooterInfo getFooterInfo(int index) {
        return (FooterInfo) this.footerInfos.get(index);
    }

    public FooterInfo removeFooterInfo(int index) {
        return (FooterInfo) this.footerInfos.remove(index);
    }

    public boolean removeFooterInfo(FooterInfo footerInfo) {
        return this.footerInfos.remove(footerInfo);
    }

    public Vector getHeaderInfos() {
        return this.headerInfos;
    }

    /**
     * Same contract as setFooterInfos: null is accepted, and every element is cast to HeaderInfo
     * and tagged GROUP_HEADER_INFO.
     */
    public void setHeaderInfos(Vector headerInfos) {
        for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
            HeaderInfo headerInfo = (HeaderInfo) headerInfos.get(i);
            headerInfo.setParent(this);
            headerInfo.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);

        }
        this.headerInfos = headerInfos;
    }

    public void addHeaderInfo(int index, HeaderInfo headerInfo) {
        headerInfo.setParent(this);
        headerInfo.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
        this.headerInfos.add(index, headerInfo);
    }

    public boolean addHeaderInfo(HeaderInfo headerInfo) {
        headerInfo.setParent(this);
        headerInfo.setHeaderType(HeaderInfo.GROUP_HEADER_INFO);
        return this.headerInfos.add(headerInfo);
    }

    public void clearHeaderInfos() {
        this.headerInfos.clear();
    }

    public HeaderInfo getHeaderInfo(int index) {
        return (HeaderInfo) this.headerInfos.get(index);
    }

    public HeaderInfo removeHeaderInfo(int index) {
        return (HeaderInfo) this.headerInfos.remove(index);
    }

    public boolean removeHeaderInfo(HeaderInfo headerInfo) {
        return this.headerInfos.remove(headerInfo);
    }

    /**
     * Comes from the display field, not from the base group-by, so it follows whatever field
     * setGroupFieldInfo last installed.
     */
    public String getBLName() {
        return this.groupFieldInfo.getBLName();
    }

    public boolean doseCreateWithGroupName() {
        return this.createWithGroupName;
    }

    public void setCreateWithGroupName(boolean createWithGroupName) {
        this.createWithGroupName = createWithGroupName;
    }

    /**
     * Returns a new table copied from the base class's properties, so writing to the result leaves
     * this group's settings unchanged.
     */
    public Hashtable getProperties() {
        return new Hashtable(super.getProperties());
    }

    /**
     * Returns the first element of the previous value array, or null when the property had no
     * value before this call.
     */
    public Object setProperty(String propertyName, String value) {
        Object[] oldVal = getPropertyValue(propertyName);
            setPropertyValue(propertyName, value);
		return (oldVal==null)?null:oldVal[0];
    }

    /**
     * Builds a whole copy of the property table for each lookup.
     */
    public Object getProperty(String propertyName) {

        return getProperties().get(propertyName);
    }

    public boolean isIndentGroupName() {
        return this.indentGroupName;
    }

    public void setIndentGroupName(boolean indentGroupName) {
        this.indentGroupName = indentGroupName;
    }

    public int getIndentSize() {
        return this.indentSize;
    }

    public void setIndentSize(int indentSize) {
        this.indentSize = indentSize;
    }

    public String getInstName() {
        return this.instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public Object getParent() {
        return this.parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public int getActionStatus() {
        return this.actionStatus;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }

    /**
     * Any other AbstractGroupInfo subtype never counts as equal. Two GroupInfo objects are
     * compared by group field name only, not by BL name.
     */
    protected boolean isGroupbyFieldEquals(AbstractGroupInfo groupInfo) {
        return (groupInfo instanceof GroupInfo) && isStringEquals(getGroupFieldName(), ((GroupInfo) groupInfo).getGroupFieldName(), true);
    }

    /**
     * Builds a one-line text of action status, group type, group-by field, advance option, sort
     * infos, special function, specified option and group filters, for logs and debugging.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Action status: " + actionStatusName());
        str.append("[Type=").append(getGroupType()).append(",groupBy=").append(getGroupFieldName()).append(getAdvOption());
        str.append(" sort: " + getSortInfos());
        str.append(" secialFunc: " + getSpecialFunction());
        str.append(" specOption: " + getSpecOption());
        str.append(" groupFilters:" + getGroupFilterInfos());
        str.append("]");
        return str.toString();
    }

    private String actionStatusName() {
        if (actionStatus == ACTION_STATUS_ADD) {
            return "Add";
        } else if (actionStatus == ACTION_STATUS_REPLACE) {
            return "Replace";
        } else {
            return "NoAction";
        }
    }

    public boolean isCombineGroupHeader() {
        return combineGroupHeader;
    }

    public void setCombineGroupHeader(boolean combineGroupHeader) {
        this.combineGroupHeader = combineGroupHeader;
    }

    public boolean isCreateGroupColumn() {
        return createGroupColumn;
    }

    public void setCreateGroupColumn(boolean createGroupColumn) {
        this.createGroupColumn = createGroupColumn;
    }

    public int getGroupNameLocation() {
        return groupNameLocation;
    }

    public void setGroupNameLocation(int groupNameLocation) {
        this.groupNameLocation = groupNameLocation;
    }

    public Object getGroupNameContainer() {
        return groupNameContainer;
    }

    public void setGroupNameContainer(Object groupNameContainer) {
        this.groupNameContainer = groupNameContainer;
    }
}
