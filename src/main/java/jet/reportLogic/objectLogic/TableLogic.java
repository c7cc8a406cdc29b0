package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

/** 
 * 此类是表格逻辑类
 */

public interface TableLogic extends DataContainerLogic
{
    /**
     * Row kinds used as the type argument of addRow; they run 0 to 4, so a new kind must take a
     * value outside this range.
     */
    public final static int TABLE_HEADER = 0;
    public final static int TABLE_FOOTER = 1;
    public final static int TABLE_DETAIL = 2;
    public final static int TABLE_GROUPHEADER = 3;
    public final static int TABLE_GROUPFOOTER = 4;

    /**
     * Table sides passed to getTableBorderWidth and getIndentSize; these values match BORDER_TOP
     * through BORDER_RIGHT in TabularLogic.
     */
    public static final int DIR_TOP = 0;
    public static final int DIR_BOTTOM = 1;
    public static final int DIR_LEFT = 2;
    public static final int DIR_RIGHT = 3;

    /**
     * Column kinds passed as the type argument of the insertColumn overload that returns a column,
     * and as columnGroupType to convertDCToGC.
     */
    public static final int COLUMN_TYPE_GROUP = 0;
    public static final int COLUMN_TYPE_DETAIL = 1;
    public static final int COLUMN_TYPE_SUMMARY = 2;
    public static final int COLUMN_TYPE_COMMON = 3;

    /* 以下是用户个性化设定分组名称显示位置 */
    /**
     * group name display above the group without children expand indicator,will display "+" " " "-", 
     * for simple use
     */
    public static final int GROUP_NAME_LOCATION_ABOVE = 0;
    /**
     * group name display left the group expand indicator, for advanced use 
     */
    public static final int GROUP_NAME_LOCATION_LEFT = 1;
    /**
     * group name display simutanously added, that is location above and left indicator
     */
    public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;	

    /**
    * 新建一个空报表表格对象
    * @return  JetRptNewTable 报表表格对象
    */	
    public JetRptNewTable createTable();

    /**
    * 利用所给字段名称列表和标题名称列表新建一个报表表格对象
    * @param   fields 字段名称列表
    * @param   columnTitles 列标题名称列表
    * @return  JetRptNewTable 报表表格对象
    */	
    public JetRptNewTable createTable(String[] fields, String[] columnTitles);

    /**
     * 利用所给字段名称列表和标题名称列表以及所有分组字段名称列表表来创建报表表格
     * @param fields 
     * @param columnTitles
     * @param groupFields
     */
    public JetRptNewTable createTable(String[] fields, String[] columnTitles, String[] groupFields);

    /**
    * 利用所给列数量新建一个报表表格对象
    * @param   columnNum 列数量
    * @return  JetRptNewTable  报表表格对象
    */	
    public JetRptNewTable createTable(int columnNum);

    /**
    * 利用所给性质参数新建一个报表表格对象，其中
    * @param   column 列数量
    * @param   header 带有表头
    * @param   footer 带有表尾
    * @param   bAfterGroup 是否在分组线前，即把列表头放在分组线和它下一行细节线间
    * @return  JetRptNewTable  报表表格对象
    */	
    public JetRptNewTable createTable(int column, int header, int footer, boolean bAfterGroup);

    /**
     * 利用表格信息对象TableInfo创建表格
     *
     */
    public JetRptNewTable createTable(TableInfo tbInfo);

    /**
    * 删除已存在的一个表格对象
    * @param   table 需要被删除的表格
    * @return  JetRptNewTable 最新的表格对象
    */	
    public JetRptNewTable removeTable(JetRptNewTable table);

    /**
    * 设置一张表格是否是水平显示的
    * @param table 需要设置的表格
    * @param isHorizontal 是否水平显示
    */	
    public JetRptNewTable setHorizontal(JetRptNewTable table, boolean isHorizontal);

    // column operations
    /**
     * 在表格中指定的列号前或后插入几列
     * @param table 表格对象
     * @param columnIndex 列号,从1开始
     * @param before 插在其前面还是后
     * @param columnNum 要插列的数量
     * @param width 列的宽度
     * @param insertDts 是否同时插入数据列(绑定对应字段)
     * @return 改变后的Table
     */
    public JetRptNewTable insertColumn(JetRptNewTable table, int columnIndex, boolean before, int columnNum, Object width, boolean insertDts);

    /**
     * 在表格中指定的列号前或后插入一个列
     * @param table 表格对象
     * @param columnIdx 列号,从1开始,值0 标识在最前面,
     * 其值是指列插在列号columnIdx的前面或后面取决于before如果是0那么插在最前面，
     * 如果是列数值那么插在最后面
     * @param before 插在其前面还是后
     * @param type 列类型 COLUMN_TYPE_GROUP COLUMN_TYPE_DETAIL COLUMN_TYPE_SUMMARY
     * @param width 列的宽度 可是百分比和绝对值
     * @param insertDts 是否同时插入数据列(绑定对应字段)
     * @return 新插入的列
     */
    public JetRptTableColumn insertColumn(JetRptNewTable table, int columnIdx, boolean before, 
            int columnNum, int type, Object width, boolean insertDts);

    /**
    * 在表格中删除指定列
    * @param   table  待删除对象的表格对象
    * @param   columnIndex 列号
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable removeColumn(JetRptNewTable table, int columnIndex);

    /**
    * 在表格中移动指定列至新位置
    * @param   table  待操作的表格对象
    * @param   fromIndex  原列号,
    * @param   toIndex 目的前列号
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable moveColumn(JetRptNewTable table, int fromIndex, int toIndex, boolean isClone);

    /**
     * 取得某个表格{@link jet.report.JetRptObject}所包含的所有的{@link jet.report.table.JetRptTableCell}
     * @param table {@link jet.report.JetRptObject} 表格或包含表格的Component
     * @return 表格中所有的{@link jet.report.table.JetRptTableCell}
     */
    public Vector getTableCells(JetRptObject table);

    /**
     * Returns the number of columns in the table, the upper bound for column indexes given to the
     * other column methods.
     */
    public int getColumnNum(JetRptNewTable table);

    /**
     * Returns the number of rows in the table, the upper bound for the rowIndex arguments.
     */
    public int getRowNum(JetRptNewTable table);

    /**
    * 取得在表格中指定列的宽度
    * @param   table  表格对象
    * @param   columnIndex 列号
    * @return 该列的宽度
    */	
    public int getColumnWidth(JetRptNewTable table, int columnIndex);

    /**
    * 设置表格中指定列的宽度
    * @param   table  待操作的表格对象
    * @param   columnIndex  列号
    * @param   percent 百分比值
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int percent);

    //获取某一行的行高
    public int getTableRowHeight(JetRptNewTable table, int rowIndex);

    /**
     * Moves a column from fromIndex to toIndex as moveColumn does, but takes no clone flag.
     */
    public JetRptNewTable pivotColumn(JetRptNewTable table, int fromIndex, int toIndex);

    //列的隐藏与显示
    public boolean isHiddenColumn(JetRptNewTable table, int columnIndex);

    /**
     * Hides one column; isHiddenColumn then reports it, and showColumn reverses it.
     */
    public void hideColumn(JetRptNewTable table, int columnIndex);

    /**
     * Shows a column that hideColumn hid.
     */
    public void showColumn(JetRptNewTable table, int columnIndex);

    /**
     * Hides every column in the array, one index at a time, the same as repeated hideColumn calls.
     */
    public void hideColumns(JetRptNewTable table, int[] columnIndexes);

    /**
     * Shows every column in the array, reversing hideColumns.
     */
    public void showColumns(JetRptNewTable table, int[] columnIndexes);

    //单元格的合并与拆分
    public int merge(Vector cells);

    /**
     * Splits a merged cell back into separate cells and returns the table that holds it.
     */
    public JetRptNewTable unMerge(JetRptTableCell cell);

    //row operations

    /**
    * 在表格中指定的行号前或后插入几行
    * @param   table  待操作的表格对象
    * @param   rowIndex  行号,
    * @param   rowNum 准备插入几行
    * @param   bBefore 是否在指定的行号前,
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable insertRow(JetRptNewTable table, int rowIndex, int rowNum, boolean bBefore);

    /**
    * 在表格中添加一行
    * @param   object  待操作的表格对象
    * @param   type 行类型
    * @return  JetRptTableRowObject  最新的报表对象
    */	
    public JetRptTableRowObject addRow(JetRptObject object, int type);

    /**
    * 在表格中添加一个分组
    * @param   table  待操作的表格对象
    * @param   groupName 组名,
    * @param   field 用于groupName组
    * @param   isSimpleGroup 是否是简单分组
    * @return  JetRptTableGroup  新添加的组
    */	
    public JetRptTableGroup addGroup(JetRptObject table, String groupName, String field, boolean isSimpleGroup);

    /**
     * 移去组,同时移去其对应的页眉页脚
     * @param group JetRptTableGroup 待移去的组
     * @return JetRptNewTable
     */
    public JetRptNewTable removeGroup(JetRptTableGroup group);

    /**
    * 在表格中对某一行进行高度调整
    * @param   table  待操作的表格对象
    * @param   rowIndex  行号,如果为-1，表示细节行
    * @param   height 百分调整值
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int height);

    /**
     * Drills into drillToGroup; indicatorMode and aggregFormula are passed through as strings.
     */
    public JetRptNewTable drillTo(JetRptTableGroup drillToGroup, String indicatorMode, String aggregFormula);
    /**
    * 
    * @param   group  用于分组的组
    * @param   value 用于分组的值
    * @param   mode 分组依据：行或列分组
    * @param   filter 过滤表达式
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group, String value, String mode, JetFilterExpression filter);

    /** 
    * 在表格中移动指定组至新位置
    * @param   group  待移动的组
    * @param   toMovedGroup 目的组
    * @param   isClone 是否克隆
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable moveGroup(JetRptTableGroup group, JetRptTableGroup toMovedGroup, boolean isClone);

    /**
     * 在参照组前或后插入一个组
     * @param refGroup 参照组
     * @param groupName 分组名称
     * @param fieldName 数据绑定字段名称
     * @param before 插在其前面还是后
     * @param isSimpleGroup 是否是简单分组
     * @param idx isSimpleGroup为true时有效, 标识对应的TableRow的位置
     * @param grpTitle 分组标题
     * @return 新插入的组
     */
    public JetRptTableGroup insertGroup(JetRptTableGroup refGroup, String groupName, String fieldName, 
                                        boolean before, boolean isChild, int index, 
                                        boolean isSimpleGroup, int idx, String grpTitle);
    
     /**在表格中指定的列号前或后插入一个组
    * @param   table  待操作的表格对象
    * @param   groupName  分组名称,
    * @param   field 字段名称, 用于生成分组表达式
    * @param   bBefore 是否插在其前面还是后
    * @param   index 用于分组的列号,
    * @param   isSimpleGroup 是否是简单分组
    * @param   idx isSimpleGroup为true时有效, 标识对应的TableRow的位置
    * @param   title 分组标题
    * @return  JetRptTableGroup  新插入的组
    */	
    public JetRptTableGroup insertGroup(JetRptObject table, String groupName, String field, boolean bBefore, int index, boolean isSimpleGroup, int idx, String title);


    /**
    * 在表格中删除指定行
    * @param   table  待删除对象的表格对象
    * @param   rowIndex 行号
    * @return  JetRptNewTable  最新的表格对象
    */	
    public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex);

    /**
    * 取得在表格中指定的行
    * @param   table  表格对象
    * @param   rowIndex 行号
    * @return  JetRptTableRowObject  行对象
    */	
    public JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex);

    /**
     * Returns the cell at the given row and column, with indexes counted the same way as
     * getTableRow and getColumnWidth.
     */
    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int columnIndex);

    /**
     * @param table JetRptNewTable
     * @param tbInfo TableInfo
     * @return JetRptNewTable
     */
    public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo tbInfo);

    /**
     * @param table JetRptNewTable
     * @param tbInfo TableInfo
     * @return JetRptNewTable
     */
    public JetRptNewTable format(JetRptNewTable table, TableInfo tbInfo);

    /**
     * Finds the table for an object that is a table or contains one, the same input getTableCells
     * accepts.
     */
    public JetRptNewTable getTable(JetRptObject tableComponent);

    /**
     * Attaches a sort container to the table and returns it; getSortContainer and
     * removeSortContainer act on the same slot.
     */
    public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer container);

    /**
     * Returns the sort container set by setSortContainer.
     */
    public JetRptSortContainer getSortContainer(JetRptNewTable table);

    /**
     * Detaches the sort container from the table and returns it.
     */
    public JetRptSortContainer removeSortContainer(JetRptNewTable table);

    /**
     * 设置Table的所有边框都为一定的宽度
     * @param table 目标表格
     * @param width 宽度
     */
    public void setBorderWidth(JetRptNewTable table, int width);

    //分别设置Table的上下左右边框宽度
    public void setTopBorderWidth(JetRptNewTable table, int width);

    /**
     * Sets the width of the bottom border only; setBorderWidth sets all four sides together.
     */
    public void setBottomBorderWidth(JetRptNewTable table, int width);

    /**
     * Sets the width of the left border only.
     */
    public void setLeftBorderWidth(JetRptNewTable table, int width);

    /**
     * Sets the width of the right border only.
     */
    public void setRightBorderWidth(JetRptNewTable table, int width);

    /**
    * 属性集合中掩藏掉两个属性值：行高，列宽
    * @param field
    * @return JetRptField
    */	
    public JetRptField hideProperties(JetRptField field);

    /**
     * Returns the instance names of the group panels in the table.
     */
    public Vector getGroupPanelInstNames(JetRptNewTable table);

    /**
     * Returns the group-by name for the object named objectName in the table.
     */
    public String getGroupByName(JetRptNewTable table, String objectName);

    /**
     * Applies the settings in initInfo to the cells of the table.
     */
    public void formatCellInfo(JetRptNewTable table, TableCellInfo initInfo);

    /**
     * When isRelative is true, width is taken as relative to the table; otherwise it is an
     * absolute value, as in the single-int overload that takes a percent.
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width,
                                              boolean isRelative);

    //设置某一行的行高
    public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int height, boolean isRelative);

    //获取某组的信息
    public GroupInfo getGroupInfo(JetRptTableGroup group);

     /**获取表格信息
     * @param table JetRptNewTable
     * @return TableInfo
     */
    public TableInfo getTableInfo(JetRptNewTable table);

    /**
     * 通过表信息TableInfo对象，统计此表格的结构信息
     * @param tbInfo TableInfo
     */
    public void count(TableInfo tbInfo);

    /**
     * Returns the indexes of the columns in the block that are blank.
     */
    public IntVector getBlankClmIndex(JetRptNewTable block);

    /**
     * Returns the indexes of the rows in the block that are blank.
     */
    public IntVector getBlankRowIndex(JetRptNewTable block);

    /**
     * 为表格中的某个域设置视图属性列表, 设置属性后必须使此属性值的表格在分页视图中失效并重新分页
     * @param   field 表格中含有该字段单元的字段
     * @param   props 属性集合(Hashtable)
     * @param   initVal 初始化属性值配置表对象
     * @param   bIsApplyOtherComp 是否把已设置属性值应用于其块中非同样类型且非文本字段的字段
     */
    public void setFieldProps(JetRptField field, Hashtable props, Hashtable initVal, boolean bIsApplyOtherComp);

    /**
    * 在表格中指定的行号前或后插入一个行
    * @param   table  待操作的表格对象
    * @param   ctrl  被插入的表格的引用
    * @param   rowIndex  行号
    * @param   bBefore 是否在哪前, 负责在其后
    * @param   rowNum 插入几行
    * @return  JetRptTableRowObject  最新的表格对象
    */
    public JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable ctrl, int rowIndex, int rowNum, boolean bBefore, int myOwerRowFlag);

    /**
     * 改变表格中内嵌面板所在行的状态
     * @param   table  待操作的表格对象
     * @param   rowObject  内嵌面板所在的行
     * @return  JetRptTableRowObject
     */
    public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject rowObject);
    /**
     * Removes the inline panel from its row and returns that row.
     */
    public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObject);

    /**
     * 在某一个表格中的某一列前面或后面插入一个表格
     * @param ctrl
     * @param rowIndex
     * @param rowNum
     * @param bBefore
     * @param myOwerRowFlag
     * @return
     */
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable ctrl, int rowIndex, int rowNum, boolean bBefore, int myOwerRowFlag);

    /**
    * 表格中指定的位置边框的线宽
    * @param   table  被获取表格
    * @param   direction 表格中的某一边 DIR_TOP DIR_BOTTOM DIR_LEFT DIR_RIGHT
    * @return  边框线的宽度
    */
    public int getTableBorderWidth(JetRptNewTable table, int direction);

    /**
     * 对于指定的表格对象算出其缩进信息
     * @param table 指定的表格对象
     * @param info 表格的信息对象
     * @return Hashtable Key为行号+my, 值为缩进的单元格数**/
    public Hashtable getIndentSize(JetRptNewTable table, TableInfo info);

    /**
     * Works out indent sizes for one side only, where dir is one of DIR_TOP through DIR_RIGHT.
     */
    public Hashtable getIndentSize(JetRptNewTable table, int dir);

    // /将组数据定义列转化成明细数据定义列
    /**通过pTableColumn得到表格对应明细数据定义列设置为dir,将其转化成明细数据定义列*/
    public JetRptNewTable convertGCToDC(JetRptNewTable table, JetRptTableGroupColumn pTableColumn);

    /**通过pTableColumn得到表格对应明细数据定义列设置为dir,将其转化成明细数据定义列*/
    public JetRptNewTable convertGCToDC(JetRptNewTable table, JetRptTableGroupColumn pTableColumn, boolean bChangeEveryRow);   // /将明细数据定义列单元转化成组数据定义列

    /**把表格中pTableColumn所在明细数据定义列索性设置为pRowObj所在此单元格，以及所有绑定关系设置为groupfield将其转化成组数据定义列*/
    public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn detailColumn, int columnGroupType);

    /**把表格中pTableColumn所在明细数据定义列索性设置为pRowObj所在此单元格，以及所有绑定关系设置为groupfield将其转化成组数据定义列*/
    public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn detailColumn, int columnGroupType, boolean bChangeEveryRow);

    /**把源里的明细数据定义列多个索性设置为目标前的明细数据定义列*/
    public JetRptNewTable moveColumns(JetRptNewTable table, int[] sourceColumns, int destColumn, boolean bChangeEveryRow);

    /**
     * 将一个列组中明细数据定义列转向
     * @param table JetRptNewTable
     * @param groupColumn JetRptTableGroupColumn
     * @return JetRptTableGroupHeader
     */
    public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn groupColumn);

    /**
     * 将一个组中水平明细数据定义列转化为垂直方向
     * @param table JetRptNewTable
     * @param groupHeader JetRptTableGroupHeader
     * @return JetRptTableGroupColumn
     */
    public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader groupHeader);

    /**Table处理Group时的回调函数*/
    public void processGroups(JetRptNewTable table);

    /**
     * Table 中某一个单元格间添加绑定字段
     * @param owner JetContainable
     * @param field JRObjectTemplate
     */
    public void addField(JetContainable owner, JRObjectTemplate field);

    /**
     * 将获得域在Report和应用于Microsoft Word Style输出中一些不同的显示属性改为使用此函数，但只支持用在ReportSet中
     * @param dataSet DataSet
     * @param field JetRptField
     * @return DisplayFieldInfo
     */
    public DisplayFieldInfo getFieldDisplayInfo(DataSet dataSet, JetRptField field);

    /**
     * 来格式化标题,去掉类名和包名,以便于显示
     * @param jro JRObjectTemplate
     * @param dfi DisplayFieldInfo
     * @return JRObjectTemplate
     */
    public JRObjectTemplate formatTitle(JRObjectTemplate jro, DisplayFieldInfo dfi);

    /**
     * 在表格中移动指定组至新位置
     * @param   fromGroup  待操作的组对象
     * @param   toGroup 目的组号
     * @return  最新的表格对象
     */
    public JetRptNewTable pivotGroup(JetRptTableGroup fromGroup, JetRptTableGroup toGroup);

    /**
     * 获取所填字段列表，从字段到目缀列表
     * @param tableCell 单元格
     * @return Vector
     */
    public Vector getObjectTemplate(JetRptTableCell tableCell);

    /**
     * Called while the table's groups are processed, once for a single group.
     */
    public void processStudioTableGroup(JetRptNewTable table, JetRptTableGroup group);

    /**
     * When isWidth is true, returns the column widths; otherwise returns the row heights.
     */
    public int[] getTableWidthHeight(JetRptNewTable table, boolean isWidth);

    /**
     * 获得指定分组名称
     * @param group JetRptTableGroup
     * @return JetRptSystemField
     */
    public JetRptSystemField getGroupName(JetRptTableGroup group);

    /**
     * 获得此表格所用的自定义分组名称列表
     * @param group JetRptTableGroup
     * @return List
     */
    public List getGroupNames(JetRptTableGroup group);

    /**
     * 返回某格子中属于哪个Group
     * @param object Object
     * @return Group
     */
    public JetRptTableGroup getGroupPanelBelongsto(JetRptObject object);

    /**
     * Group Panel 在One Field 情况下，返回其标题和Title属性配置表
     * @param table JetRptNewTable
     * @return DisplayFieldInfo
     */
    public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table);

    /**
     * Returns the transferred form of the table's information.
     */
    public TransferTableInfo getTranferedTableInfo(JetRptNewTable table);
}
