package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.util.IntVector;

/** 
 * 此类是交叉表逻辑类
 */

public interface TabularLogic extends DataContainerLogic
{
	/**  表格上下左右框线*/
	public static final int BORDER_TOP = 0;
	/**
	 * Sides for setTabularBorder; BORDER_ALL, value 4, covers all four sides together.
	 */
	public static final int BORDER_BOTTOM = 1;
	public static final int BORDER_LEFT = 2;
	public static final int BORDER_RIGHT = 3;
	/**  表格四边框线*/
	public static final int BORDER_ALL = 4;

	/**
	* 创建一个新的交叉表对象
	 * @param rowNum 生成几行
	 * @param colNum 生成几列
	 * @return JetRptTabular 交叉表对象
	 */
	public JetRptTabular createTabular(int rowNum, int colNum);

	/**
	* 将表格中多个个单元格合并为一个新单元格
	* @param   tabular  交叉表
	* @param   vect 待合并的多个单元格索引所构成的集合
	*/
	public JetRptTabular merge(JetRptTabular tabular, IntVector vect);


	/**
	* 将表格中多个个单元格合并为一个新单元格
	* @param   tabular  交叉表
	* @param   vect 待合并的多个单元格索引所构成的集合
	*/
	public JetRptTabular merge(JetRptTabular tabular, IntVector vect, boolean toLeftTop);


	/**
	* 将表格中合并后的单元格分离为两个单元格
	* @param   tabular  交叉表
	* @param   row 某一个单元格的行索引
	* @param   col 某一个单元格的列索引
	* @param   type 是合并列还是合并行， 是跟位置有关
	*/
	public JetRptTabular split(JetRptTabular tabular, int row, int col, int type);


	/**
	* 将表格中合并后的单元格分离为几个单元格
	* @param   tabular  交叉表
	* @param   row 某一个单元格的索引
	* @param   rowRatio 行分离的比例
	* @param   colRatio 列分离的比例
	*/
	public JetRptTabular split(JetRptTabular tabular, int row, double[] rowRatio, double[] colRatio);


	/**
	* 在交叉表中插入一行,即在waringIndex行前,负责在其后
	* @param   tabular  交叉表
	* @param   waringIndex 需要插入行的位置
	* @param   type 插入到上面还是下面
	*/
	public JetRptTabular insertRow(JetRptTabular tabular, int waringIndex, boolean type);

	/**
	 * Same as insertRow, except that needUndo decides whether the change is recorded for undo.
	 */
	public JetRptTabular insertRow(JetRptTabular tabular, int waringIndex, boolean type, boolean needUndo);


	/**
	* 在交叉表中插入一列,即在waringIndex列前,负责在其后
	* @param   tabular  交叉表
	* @param   waringIndex 需要插入行的位置
	* @param   type 插入到左边还是右边
	*/
	public JetRptTabular insertColumn(JetRptTabular tabular, int waringIndex, boolean type);

	/**
	 * Same as insertColumn, except that needUndo decides whether the change is recorded for undo.
	 */
	public JetRptTabular insertColumn(JetRptTabular tabular, int waringIndex, boolean type, boolean needUndo);

	/**
	* 在交叉表中删除指定行
	* @param   tabular  交叉表
	* @param   index 需要删除的行的位置 或是列
	*/
	public JetRptTabular deleteRow(JetRptTabular tabular, int index);

	/**
	* 在交叉表中删除指定列
	* @param   tabular  交叉表
	* @param   index 需要删除的行的位置 或是列
	*/
	public JetRptTabular deleteColumn(JetRptTabular tabular, int index);

	/**在表格中移动指定组至新位置
	* @param   fromGroup  待操作的起始组
	* @param   toGroup 目的组
	*/
	public JetRptTabular moveRowGroup(JetRptTabular tabular, JetRptRowGroup fromGroup, JetRptRowGroup toGroup);


	/**在表格中移动指定组至新位置
	* @param   fromGroup  待操作的起始组
	* @param   toGroup 目的组
	*/
	public JetRptTabular moveColumnGroup(JetRptTabular tabular, JetRptColumnGroup fromGroup, JetRptColumnGroup toGroup);

	/**
	 * Adds a row after the last row.
	 */
	public JetRptTabular appendRow(JetRptTabular tabular);

	/**
	 * Adds a column after the last column.
	 */
	public JetRptTabular appendColumn(JetRptTabular tabular);

	/**
	 * Changes the total width by the offset dw, not to an absolute value; setTotalWidth takes an
	 * absolute width.
	 */
	public JetRptTabular changeTotalWidth(JetRptTabular tabular, int dw);

	/**
	 * Changes the total height by the offset dh; setTotalHeight takes an absolute height.
	 */
	public JetRptTabular changeTotalHeight(JetRptTabular tabular, int dh);

	/**
	 * Changes the width of the cell at columnOffset by dw.
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular tabular, int columnOffset, int dw);

	/**
	 * Same as the three-argument form, with needUndo controlling whether the change is recorded
	 * for undo.
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular tabular, int columnOffset, int dw, boolean needUndo);

	/**
	 * Changes the height of the cell at colOffset by dh.
	 */
	public JetRptTabular changeTabularCellHeight(JetRptTabular tabular, int colOffset, int dh);

	/**
	 * Same as the three-argument form, with needUndo controlling whether the change is recorded
	 * for undo.
	 */
	public JetRptTabular changeTabularCellHeight(JetRptTabular tabular, int colOffset, int dh, boolean needUndo);

	/**
	 * Sets the grid height for rows of the given rowType.
	 */
	public JetRptTabular setRowGridHeight(JetRptTabular tabular, int rowType, int height);

	/**
	 * Sets the grid width for columns of the given columnType.
	 */
	public JetRptTabular setColumnGridWidth(JetRptTabular tabular, int columnType, int width);

	/**
	 * Sets the horizontal and vertical spacing used by the border.
	 */
	public JetRptTabular setTabularBorderSpacing(JetRptTabular tabular, int hSpacing, int vSpacing);

	/**
	 * Deletes every row group whose index is listed in the vector.
	 */
	public JetRptTabular deleteRowGroup(JetRptTabular tabular, IntVector vToDelRowGroups);

	/**
	 * Deletes every column group whose index is listed in the vector.
	 */
	public JetRptTabular deleteColumnGroup(JetRptTabular tabular, IntVector vToDelColumnGroups);

	/**
	 * Sets the total width to an absolute value.
	 */
	public JetRptTabular setTotalWidth(JetRptTabular tabular, int width);

	/**
	 * Sets the total height to an absolute value.
	 */
	public JetRptTabular setTotalHeight(JetRptTabular tabular, int height);

	/**
	 * Sets the width of column colIndex to an absolute value.
	 */
	public JetRptTabular setTabularCellWidth(JetRptTabular tabular, int colIndex, int width);

	/**
	 * Sets the height of row rowIndex to an absolute value.
	 */
	public JetRptTabular setTabularCellHeight(JetRptTabular tabular, int rowIndex, int height);

	/**
	 * border takes one of BORDER_TOP through BORDER_ALL.
	 */
	public JetRptTabular setTabularBorder(JetRptTabular tabular, int border, int alignment);

	/**
	 * When isRow is true, returns the cells of row index; otherwise returns the cells of column
	 * index.
	 */
	public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular tabular, boolean isRow, int index);

	/**
	 * Returns the single cell at the given row and column.
	 */
	public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular tabular, int rowIndex, int colIndex);

	/**
	 * Builds a tabular from a TabularInfo, in the same way TableLogic builds a table from a
	 * TableInfo.
	 */
	public JetRptTabular createTabular(TabularInfo tbInfo);

}
