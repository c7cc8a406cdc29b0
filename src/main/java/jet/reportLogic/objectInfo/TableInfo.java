/*
 * Holds the design-time model of one report table: its bound data set and filter, lists of header
 * and footer rows, a tree of group and detail children, sort and column settings, and three keyed
 * maps of properties, marks and flags. Headers, footers, groups and details get this table set as
 * their parent when they pass through the constructors or the add and set methods. getRowInfo
 * flattens the tree into print order, and the width and detail-field queries build on that list.
 * getTableWidth first asks the table logic from ObjectLogicFactory to count this table, then sums
 * the widths of the detail display fields.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class TableInfo
{
	//table height
	private int height;

	//width
	private int width;
	
	/**
	 * 表格过滤条件
	 */
	private IExpression filter;
	
	/**
	 * 是否继承其父对象的数据集
	 */
	private boolean inheritDataSet = true;
	
	/**
	 * 表格所绑定数据集
	 */
	private JetRptDataSet dataSet;
	
	/**
	 * The header info of this table
	 */
	private Vector headerInfos;
	
	/**
	 * The footer info of this table
	 */
	private Vector footerInfos;
	
	/**
	 * The detail info and group info of this table
	 */
	private Vector children;

	/**
	 * Is the table vertical or horizontal
	 */
	private boolean horizontal;
	
	/**
	 * advance option
	 */
	private AdvanceOption advOption;
	
	/**
	 * The data sort 的顺序信息
	 */
	private Vector sortInfos;
	
	/**
	 * 表格组件应用style
	 */
	private String style;
	
	/** 表格组件style是否继承 */
	private boolean styleInherit = true;
	
	/** 是否要清除单元格或区域的已设置的格式 */
	private boolean clearCurStyle = false;
	
	/** 支持汇总栏等信息是否已某一树行为垂直方向整体对齐的 */
	private boolean alignSummaryVertically = false;

	//**********临时信息 ****/
	/** table 的列数(包括缺省列）*/
	private int clmNum;
	/** table的非重复行数 */
	private int rowNum;
	//***************************************************************//
	
	/**
	 * The parent object of the Table Info
	 */
	private Object parent;
	
	/**
	 * 表格分栏信息
	 */
	private Vector columnInfos;
	
	/**
	 * 计算完后的表格元素
	 */
	private Object countedTableContents = null;
	
	/**
	 * 表格环境，默认为TABLE_FOR_DEFAULT表示没有特殊用途
	 */
	public final static int TABLE_FOR_DEFAULT = 0;
	public final static int TABLE_FOR_STUDIO = 1;
	/**
	 * Starts as TABLE_FOR_DEFAULT; setTableEnv stores any int without checking it against the two
	 * constants.
	 */
	private int tableEnv = TABLE_FOR_DEFAULT;
	
	/**
	 * These three maps are created lazily, and setProperties, setMarks and setFlags store copies
	 * of the caller's tables rather than the tables themselves.
	 */
	private Hashtable properties;
	private Hashtable marks;
	private Hashtable flags;
	
	//用于选择创建组汇总表的方式
	/**上方创建组汇总表*/
	public final static int CREATE_TABLE_WAY_GROUP_ABOVE = 0;
	/**左侧创建组汇总表*/
	public final static int CREATE_TABLE_WAY_GROUP_LEFT = 1;
	/**左上方创建组汇总表*/
	public final static int CREATE_TABLE_WAY_GROUP_LEFT_ABOVE = 2;
	/**建立交叉汇总表*/
	public final static int CREATE_TABLE_WAY_SUMMARY_TABLE = 3;
	
	/**分组建表的方式*/
	private int createTableWay = CREATE_TABLE_WAY_GROUP_ABOVE;

	/**
	 * Builds a vertical table; horizontal is false.
	 */
	public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children)
	{
		this(dataSet, filter, children, false);
	}

	/**
	 * children is kept by reference, and only GroupInfo and DetailInfo entries have their parent
	 * set; other entries are stored unchanged. sortInfos stays null here, so the sort-info methods
	 * other than setSortInfos and getSortInfos need setSortInfos to be called first.
	 */
	public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children, boolean horizontal)
	{
		this.dataSet = dataSet;
		this.filter = filter;
		this.children = children;
		// The null test lets a table be built with no children list; the later add methods then
		// need setChildren first.
		for(int i = 0; children != null && i < children.size(); ++i)
		{
			Object child = children.get(i);
			if(child instanceof GroupInfo)
				((GroupInfo) child).setParent(this);
			else if(child instanceof DetailInfo)
				((DetailInfo) child).setParent(this);
		}
		this.horizontal = horizontal;
		
		// The header and footer lists always exist after construction, so getHeaderInfo,
		// getFooterInfo and the add methods can use them without null checks.
		headerInfos = new Vector(1);
		footerInfos = new Vector(1);
		
		columnInfos=new Vector();
	}

	/**
	 * The given header and footer become the first entries of their lists, each with this table as
	 * parent and type 2; a null header or footer throws in the loops below.
	 */
	public TableInfo(JetRptDataSet dataSet, IExpression filter, HeaderInfo headerInfo,
			FooterInfo footerInfo, Vector children, boolean horizontal)
	{
		this(dataSet, filter, children, horizontal);
		headerInfos.add(headerInfo);
		// Here the list holds only the header just added, so the loop marks exactly that one.
		for(int i = 0; headerInfos != null && i < headerInfos.size(); ++i)
		{
			HeaderInfo headerInfo1 = (HeaderInfo) headerInfos.get(i);
			headerInfo1.setParent(this);
			headerInfo1.setHeaderType(2);
		}
		
		footerInfos.add(footerInfo);
		for(int i = 0; footerInfos != null && i < footerInfos.size(); ++i)
		{
			FooterInfo footerInfo1 = (FooterInfo) footerInfos.get(i);
			footerInfo1.setParent(this);
			footerInfo1.setFooterType(2);
		}
	}

	
	/**
	 * Only this constructor sets width and height; the others leave both at 0.
	 */
	public TableInfo(JetRptDataSet dataSet, IExpression filter,
									 HeaderInfo headerInfo, FooterInfo footerInfo,
									 Vector children, int width, int height,
									 boolean horizontal)
	{
		this(dataSet, filter, headerInfo, footerInfo, children, horizontal);
		this.width = width;
		this.height = height;
	}

	public JetRptDataSet getDataSet()
	{
		return dataSet;
	}

	public Vector getChildren()
	{
		return children;
	}

	public IExpression getFilter()
	{
		return filter;
	}

	public void setDataSet(JetRptDataSet set)
	{
		dataSet = set;
	}

	public void setFilter(IExpression filter)
	{
		this.filter = filter;
	}

	/**
	 * Replaces the child list and re-parents its GroupInfo and DetailInfo entries, as the
	 * constructor does.
	 */
	public void setChildren(Vector vector)
	{
		children = vector;
		for(int i = 0; children != null && i < children.size(); ++i)
		{
			Object child = children.get(i);
			if(child instanceof GroupInfo)
				((GroupInfo) child).setParent(this);
			else if(child instanceof DetailInfo)
				((DetailInfo) child).setParent(this);
		}
	}

	public void addChild(int idx, Object child)
	{
		children.add(idx, child);
		if(child instanceof GroupInfo)
			((GroupInfo) child).setParent(this);
		else if(child instanceof DetailInfo)
			((DetailInfo) child).setParent(this);
	}

	/**
	 * The parent is set before the add; Vector.add always returns true.
	 */
	public boolean addChild(Object child)
	{
		if(child instanceof GroupInfo)
			((GroupInfo) child).setParent(this);
		else if(child instanceof DetailInfo)
			((DetailInfo) child).setParent(this);
		return children.add(child);
	}

	/**
	 * 清空子对象
	 */
	public void clearChildren()
	{
		// Removed children keep this table as their parent.
		children.clear();
	}

	public Object getChild(int idx)
	{
		return children.get(idx);
	}

	public Object removeChild(int idx)
	{
		return children.remove(idx);
	}

	public boolean removeChild(Object child)
	{
		return children.remove(child);
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int i)
	{
		width = i;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int i)
	{
		height = i;
	}


	public FooterInfo getFooterInfo()
	{
		// Gives the first footer, or null when there is none.
		if (footerInfos == null || footerInfos.size() <= 0) return null;
		return (FooterInfo) footerInfos.get(0);
	}

	public void setFooterInfo(FooterInfo footerInfo)
	{
		// On an empty list this appends; otherwise it replaces only slot 0 and leaves any further
		// footers in place.
		if(footerInfos.isEmpty()) {
			addFooterInfo(footerInfo);
		} else {
			footerInfo.setParent(this);
			footerInfo.setFooterType(2);
			footerInfos.set(0, footerInfo);
		}
	}
	
	public Vector getFooterInfos()
	{
		return footerInfos;
	}
	
	public void addFooterInfo(FooterInfo footerInfo)
	{
		footerInfo.setParent(this);
		footerInfo.setFooterType(2);
		footerInfos.add(footerInfo);
	}

	public HeaderInfo getHeaderInfo()
	{
		if (headerInfos == null || headerInfos.size() <= 0) return null;
		return (HeaderInfo) headerInfos.get(0);
	}

	public void setHeaderInfo(HeaderInfo headerInfo)
	{
		// Same rule as setFooterInfo: append when empty, else replace the first header only.
		if(headerInfos.isEmpty()) {
			addHeaderInfo(headerInfo);
		} else {
			headerInfo.setParent(this);
			headerInfo.setHeaderType(2);
			headerInfos.set(0, headerInfo);
		}
	}
	
	public Vector getHeaderInfos()
	{
		return headerInfos;
	}
	
	public void addHeaderInfo(HeaderInfo headerInfo)
	{
		headerInfo.setParent(this);
		headerInfo.setHeaderType(2);
		headerInfos.add(headerInfo);
	}

	public boolean isHorizontal()
	{
		return horizontal;
	}

	public void setHorizontal(boolean b)
	{
		horizontal = b;
	}
	
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}
	
	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}

	public Vector getSortInfos()
	{
		return sortInfos;
	}

	public void setSortInfos(Vector vector)
	{
		sortInfos = vector;
	}
	
	public void addSortInfo(int idx, SortInfo sortInfo)
	{
		sortInfos.add(idx, sortInfo);
	}

	public boolean addSortInfo(SortInfo sortInfo)
	{
		return sortInfos.add(sortInfo);
	}

	/**
	 * 清空排序信息
	 */
	public void clearSortInfos()
	{
		sortInfos.clear();
	}

	public SortInfo getSortInfo(int idx)
	{
		return (SortInfo)sortInfos.get(idx);
	}

	public SortInfo removeSortInfo(int idx)
	{
		return (SortInfo)sortInfos.remove(idx);
	}

	public boolean removeSortInfo(SortInfo sortInfo)
	{
		return sortInfos.remove(sortInfo);
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}
	
    /**
	 * @param clmNum The clmNum to set.
	 */
	public void setClmNum(int clmNum)
	{
		this.clmNum = clmNum;
	}

	/**
	 * @return Returns the clmNum.
	 */
	public int getClmNum()
	{
		return clmNum;
	}

	/**
	 * @param rowNum The rowNum to set.
	 */
	public void setRowNum(int rowNum)
	{
		this.rowNum = rowNum;
	}

	/**
	 * @return Returns the rowNum.
	 */
	public int getRowNum()
	{
		return rowNum;
	}
	
    public static TableInfo getTableInfo(JetRptNewTable table)
    {
        // Delegates the lookup of the model for a table component to the table logic from
        // ObjectLogicFactory.
        return ObjectLogicFactory.getTableLogic().getTableInfo(table);
    }	
	
	public boolean isStyleInherit()
	{
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit)
	{
		this.styleInherit = styleInherit;
	}

	public boolean isClearCurStyle()
	{
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean clearCurStyle)
	{
		this.clearCurStyle = clearCurStyle;
	}
	
	
	public boolean isAlignSummaryVertically()
	{
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean alignSummaryVertically)
	{
		this.alignSummaryVertically = alignSummaryVertically;
	}

	/**
	 * 取得此表格计算的宽度
	 */
	public int getTableWidth() {
        // count runs first so the detail widths read below reflect the current table;
        // getTableDetailWidth skips this step.
        ObjectLogicFactory.getTableLogic().count(this);
	    Vector fldInfos = getTableDetailFlds();
	    return sumWidths(fldInfos);
	}
	
	/**
	 * Every entry must be a DisplayFieldInfo or the cast throws. For widths 80, 120 and 50 the sum
	 * is 250; an empty list gives 0.
	 */
	private int sumWidths(Vector rowInfos) {
	    int sum = 0;
	    for (int i = 0; i < rowInfos.size(); i++) {
	        DisplayFieldInfo dispInfo = (DisplayFieldInfo)rowInfos.get(i);
	        sum += dispInfo.getWidth();
	    }
	    return sum;
	}
	
	/**
	 * 用于打印时获取 row的顺序，汇总，明细交叉的情况，含group detail
	 */
	public Vector getRowInfo() {
	    // Order is table headers, then the child tree, then table footers. For header H, children
	    // [G1 with header gh, child D1, footer gf; D2] and footer F the result is [H, gh, D1, gf,
	    // D2, F].
	    Vector rowInfos = new Vector(0);
	    rowInfos.addAll(getHeaderInfos());
	    addRows(rowInfos, getChildren());
	    rowInfos.addAll(getFooterInfos());
	    return rowInfos;
	}
	
	/**
	 * Header, footer and detail entries are appended as they stand; a group adds its own headers,
	 * recurses into its children, then adds its footers; any other type is dropped.
	 */
	private void addRows(Vector rowVec, Vector childVec) {
	    for (int i = 0; i < childVec.size(); i++) {
	        Object obj = childVec.get(i);
	        if (obj instanceof HeaderInfo) {
	            rowVec.add(obj);
	        } else if (obj instanceof FooterInfo) {
	            rowVec.add(obj);
	        } else if (obj instanceof DetailInfo) {
	            rowVec.add(obj);
	        } else if (obj instanceof GroupInfo) {
	            rowVec.addAll(((GroupInfo)obj).getHeaderInfos());
	            addRows(rowVec, ((GroupInfo)obj).getChildren());
	            rowVec.addAll(((GroupInfo)obj).getFooterInfos());
	        }
	    }
	}
	
	public Object getParent() {
	    return parent;
	}
	
	/**
	 * 取得分组行
	 * @return Vector
	 */
	public Vector getGroupInfos() {
	    return collectGroupInfos(getChildren());
	}
	
	/**
	 * Depth-first, pre-order: each group comes before the groups nested inside it, so for G1
	 * containing G2, followed by G3, the result is [G1, G2, G3].
	 */
	private Vector collectGroupInfos(Vector vec) {
	    Vector groupInfos = new Vector();
	    for (int i = 0; i < vec.size(); i++) {
	        Object obj = vec.get(i);
	        if (obj instanceof GroupInfo) {
	            groupInfos.add(obj);
	            groupInfos.addAll(collectGroupInfos(((GroupInfo)obj).getChildren()));
	        }
	    }
	    return groupInfos;
	}
	
	/**
	 * Collects the display infos of every DetailInfo in row order, including details nested in
	 * groups; header and footer rows add nothing.
	 */
	public Vector getTableDetailFlds() {
	    Vector vecs = new Vector();
	    Vector rowInfos = getRowInfo();
	    for (int i = 0; i < rowInfos.size(); i++) {
	        Object obj = rowInfos.get(i);
	        if (obj instanceof DetailInfo) {
	            vecs.addAll(((DetailInfo)obj).getDisplayInfos());
	        } 
	    }
	    return vecs;
	}
	
	//取表格中的明细列宽(不计分组汇总列)
	public int getTableDetailWidth() {
	    Vector fldInfos = getTableDetailFlds();
	    return sumWidths(fldInfos);
	 }

	public Vector getColumnInfos()
	{
		return columnInfos;
	}

	public void setColumnInfos(Vector columnInfos)
	{
		this.columnInfos = columnInfos;
	}
	
	public void addColumnInfos(ColumnInfo colInfo) {
	    // A null column info is ignored instead of being stored.
	    if(colInfo != null){
	    columnInfos.add(colInfo); }
	}

	/**
	 * 取出计算完成后的表格对象
	 */
	public Object getCountedTableContents(){
		return countedTableContents;
	}
	
	/**
	 * 保存计算完成后的表格对象
	 */
	public void setCountedTableContents(Object table){
		this.countedTableContents = table;
	}
	
	/**
	 * 取出设置后的表格环境
	 */
	public int getTableEnv(){
		return tableEnv;
	}
	
	/**
	 * 保存表格环境
	 */
	public void setTableEnv(int env){
		this.tableEnv = env;
	}
	
	public Hashtable getProperties(){
    	// When a stored map exists the caller gets a copy, so edits to it do not reach this table.
    	// When none exists, the new empty map is stored and also returned, so edits to that first
    	// result do reach this table.
    	Hashtable retHash = new Hashtable();
    	if(properties == null)
    		properties = retHash;
    	else
    		retHash.putAll(properties);
    	return retHash;
    }
	
	public void setProperties(Hashtable properties){
    	// Copies the given table, so a null argument throws from putAll; a missing "position"
    	// entry is filled with EnumerationConstant.FLOW_POSITION[2].
    	this.properties = new Hashtable();
    	this.properties.putAll(properties);
        if(this.properties.get("position") == null){
            setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
        }
    }
	
	/**
	 * 设置对象属性
	 * @param key 属性项key
	 * @param pro 属性值
	 * @return 原属性值
	 */
	public Object setProperty(String key, String pro){
		if(properties == null)
      		properties = new Hashtable();
		// Returns the previous value for the key, or null when there was none.
		return properties.put(key, pro);
	}
	
	/**
	 * 取得对象属性值
     * @param key 属性项key
     * @return 属性值
	 */
	public Object getProperty(String key){
		if(properties == null)
			return null;
		return (Object)properties.get(key);
	}
	
	public Hashtable getMarks(){
    	Hashtable retHash = new Hashtable();
    	if(marks == null)
    		marks = retHash;
    	else
    		retHash.putAll(marks);
    	return retHash;
    }
	
	public void setMarks(Hashtable marks){
    	this.marks = new Hashtable();
    	this.marks.putAll(marks);
    }
	
	/**
	 * 设置对象标记
	 * @param key 标记项key
	 * @param mark 标记值
	 * @return 原标记值
	 */
	public Object setMark(String key, boolean mark){
		if(marks == null)
      		marks = new Hashtable();
		// The boolean is boxed to Boolean before it is stored.
		return marks.put(key, mark);
	}
	
	/**
	 * 取得对象标记值
     * @param key 标记项key
     * @return 标记值
	 */
	public Object getMark(String key){
		// A missing key, or no marks map at all, yields Boolean.FALSE, so the result is never
		// null.
		if(marks != null && marks.get(key) != null)
		{
			return marks.get(key);
		}
		return false;
	}
	
	/**
	 * 取标志值，可从getFlags返回的hashtable中直接取
	 * @param key
	 */
	public int getFlag(String key){
		// Absent keys give 0; entries placed through setFlags must be Integer values or the cast
		// throws.
		if(flags == null || flags.get(key) == null)
			return 0;
		return ((Integer)flags.get(key)).intValue();
	}
	
	/**
	 * 设置标志值
	 * @param key
	 * @param flag
	 */
	public void setFlag(String key, int flag){
		if(flags == null)
			flags = new Hashtable();
		flags.put(key, Integer.valueOf(flag));
	}
	
	/**
	 * 设置标志组
	 * @param flags
	 */
	public void setFlags(Hashtable flags)	{
		this.flags = new Hashtable();
		this.flags.putAll(flags);
	}
	
	/**
	 * 取标志组
	 */
	public Hashtable getFlags()	{
		Hashtable retHash = new Hashtable();
    	// Same copy rule as getProperties: a live map only on the first call when none is stored.
    	if(flags == null)
    		flags = retHash;
    	else
    		retHash.putAll(flags);
    	return retHash;
	}
	
	/**
	 * 获取建立table的方式
	 * @return createTableWay
	 */
	public int getCreateTableWay() {
		return createTableWay;
	}

	/**
	 * 设置建立table的方式
	 * @param createTableWay
	 */
	public void setCreateTableWay(int createTableWay) {
		// The value is stored without checking it against the CREATE_TABLE_WAY constants.
		this.createTableWay = createTableWay;
	}
}
