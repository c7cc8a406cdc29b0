/*
 * Builds a two-dimensional grid of report objects from a VisibleRowTable for export. collectRows
 * turns the table's logic rows into RowLayout objects, passes group objects to addGroup and
 * carries cells of continuation rows into the next regular row. createArray then has each layout
 * work out its column widths and row height, and resolves merged cells that need more space than
 * their rows or columns give. It does this by adding rows to a merge's first row, or by widening a
 * column in every layout. The array is then sized from those widths and heights, and each object
 * is placed at its own RowIndex/ColumnIndex offset inside its cell. For a horizontal table the
 * roles of array rows and columns are swapped.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

/**
 * Subclasses supply span measurement, group handling and formula registration. All working state
 * lives in instance fields that initial resets at the start of each createArray.
 */
abstract class ExportBase {

   /**
    * Set from the table in collectRows. When true, layouts order cells by Y instead of X, and a
    * layout's widths run down the array's rows instead of across its columns.
    */
   private boolean horTable;
   /**在第N行添加单元合并单元*/
   private List rowMerges;
   /**在Ｎ列添加列,所有的行都添加*/
   private List colMerges;
   /**最后生成的TABLE数据*/
   private List rows;

   /**
    * 收集行的信息
    * @param table VisibleTable
    */
   private void collectRows(VisibleRowTable table) {
      // Cells of continuation rows wait here until the next regular row, where they are placed
      // ahead of that row's own cells.
      List list = new ArrayList(); //用于放置需要移动到上一行去的对象
      horTable=table.isHorTable();
      // i counts only the layouts created so far, so addGroup receives the index of the layout
      // that will follow the group.
      for (int i = 0; table.hasMoreChild(); ) {
         LogicObj obj = table.nextChild();
         // Objects of type 1 go to addGroup; every other object is treated as a LogicRow.
         if (obj.getType() == 1) {
            //将在改行添加一个列
            addGroup(obj, i);
         }
         else {
            LogicRow row = (LogicRow) obj;
            if (row.isContinue()) {
               while (row.hasMoreChild()) {
                  list.add(row.nextChild());
               }
            }
            else {
               // Relies on horTable having been set above to choose between the horizontal and
               // vertical layout.
               RowLayout layout = createRowLayout();
               if (list.size() != 0) {
                  for (int j = 0; j < list.size(); j++) {
                     layout.addCell((CellWrapper) list.get(j));
                  }
                  list.clear();
               }
               while (row.hasMoreChild()) {
                  layout.addCell((CellWrapper) row.nextChild());
               }
               rows.add(layout);
               i++;
            }
         }
      }
   }


   /**
    * @param rsTable VisibleTable
    * @return Object
    */
    protected Object[][] createArray(VisibleRowTable rsTable, ExcelInfo info) throws JRStopEngineException {
      //初始变量
      initial();
      // row/col are the object's offset in the sheet, y the sheet's current row and x the sheet
      // index. They only shift the position given to registerFormular, never the indices into the
      // returned array. Without an ExcelInfo they all stay zero.
      int row = 0, col = 0;
      int x = 0;
      int y = 0;
      String i_sSheetName="";
      if (info != null) {
         row = info.getObjectRowIndex();
         col = info.getObjectColIndex();
         y = info.getCurrentRow();
         x = info.getCurSheet();
         i_sSheetName=info.getCurSheetName();
      }

      this.rowMerges = new ArrayList();
      this.colMerges = new ArrayList();

      // Must run first, because it sets horTable and fills rows.
      collectRows(rsTable);
      //add&&delete
      for (int i = 0; i < rows.size(); i++) {
         RowLayout layout = (RowLayout) rows.get(i);
         // Computes this layout's widths and height and records merged cells whose content needs
         // more than they give.
         layout.produceInfo(i);
         // Checks merges queued from earlier rows against rows up to i; merges found in row i are
         // queued only afterwards, so they are first checked on the next row.
         applyRowMerges(i);
         while (layout.hasMergeCell()) {
            MergedInfo info1 = layout.nextMergeCell();
            // rowNumber/colNumber are the spans the content needs. For example, a merged cell
            // needing 3 rows is queued in rowMerges.
            if (info1.rowNumber > 1) {
               rowMerges.add(info1);
            }
            if (info1.colNumber > 1) {
               colMerges.add(info1);
            }
         }
         // Width increases are copied to the same position in every layout, so all rows share one
         // set of column widths.
         if (layout.columnIsChanged()) {
            for (int k = 0; k < layout.size(); k++) {
               if (layout.isExpandCol(k)) {
                  setColumnWidth(layout.getColNumber(k), k);
               }
            }
         }
      }
      //增加合并单元信息
      this.applyColumnMerges();
      //得到列数
      int[] size=getTableSize();
      // Requires at least one collected row, because getTableSize reads the first layout.
      Object[][] array = new Object[size[0]][size[1]];
      // Running origin of the current cell in the array.
      int rowIndex = 0;
      int colIndex = 0;
      //生成数据
      for (int i = 0; i < rows.size(); i++) {
         // Called before each layout is placed and once more after the last one, with rows.size().
         handleGroup(i);
         RowLayout layout = (RowLayout) rows.get(i);
         for (int j = 0; j < layout.size(); j++) {
            CellWrapper wrapper = layout.get(j);
            // Cells reporting isValid false add no objects and do not advance the origin.
            if (wrapper.isValid()) {
               List list = wrapper.getChildren();
               for (int k = 0; k < list.size(); k++) {
                  JRObjectResult o = (JRObjectResult) list.get(k);

                  // Objects of this type are treated as paragraphs: an empty one is skipped, and
                  // one with a single child is replaced by that child.
                  if (o.getObjectType() == 262178) {
                     DSParagraph p = (DSParagraph) o;
                     if (p.getChildren().size() == 0) {
                        continue;
                     }
                     if (p.getChildren().size() == 1) {
                        o = (JRObjectResult) p.getChildren().get(0);
                     }

                     else {
                        List childList = p.getChildren();
                        List toList = new ArrayList(childList.size());
                        for (int l = 0; l < childList.size(); l++) {
                           JRObjectResult result = (JRObjectResult) childList.get(l);
                        }
                     }
                  }
                  // The properties are 1-based; the getters subtract 1, and negative results are
                  // clamped to 0. For example, with a cell origin of (2,3) and RowIndex 1,
                  // ColumnIndex 2, the object lands at array[2][4].
                  int tempRow = getRowIndex(o);
                  int tempCol = getColumnIndex(o);
                  tempRow = tempRow < 0 ? 0 : tempRow;
                  tempCol = tempCol < 0 ? 0 : tempCol;
                  tempRow += rowIndex;
                  tempCol += colIndex;

                  // The position passed adds the sheet's current row and the object's own offsets.
                  // When registerFormular returns true, the slot is left null.
                  if (registerFormular(o, tempRow + y + row, tempCol + col, x, i_sSheetName)) {
                     array[tempRow][tempCol] = null;
                  }
                  else {
                     array[tempRow][tempCol] = o;
                  }

               }

               // In a horizontal table a layout's cells run down the array, so each cell advances
               // rowIndex by its width; otherwise it advances colIndex.
               if (this.horTable) {
                  rowIndex += layout.getColNumber(j);
               }
               else {
                  colIndex += layout.getColNumber(j);
               }
            }
         }
         // After a layout, the cross-axis index resets and the other index moves on by the
         // layout's row count.
         if (this.horTable) {
            rowIndex = 0;
            colIndex += layout.getRowNumber();
         }
         else {
            colIndex = 0;
            rowIndex += layout.getRowNumber();
         }
      }
      handleGroup(rows.size());
      return array;
   }

   /**
    * initial member fields.
    */
   protected void initial() {
      // Gives each createArray call fresh lists, so no rows or merges survive from a previous
      // export.
      this.rowMerges = new ArrayList();
      this.colMerges = new ArrayList();
      this.rows = new ArrayList();
   }

   /**
    * 当对象为公识时进行的处理
    * @param ret JRObjectResult
    * @return boolean
    */
   protected abstract boolean registerFormular(JRObjectResult ret,int x,int y,int y1,String sheetname) throws JRStopEngineException;

   /**
    * Receives each layout index before that layout is placed, then rows.size() after the last.
    */
   protected abstract void handleGroup(int row);

   /**
    * 获得列的位置
    * @param ret JRObjectResult
    * @return int
    */
   protected int getColumnIndex(JRObjectResult ret) {
      // Expects a ColumnIndex property holding an Integer, and converts it from 1-based to
      // 0-based.
      return ((Integer) ret.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
   }

   /**
    * 获得行的位置
    * @param ret JRObjectResult
    * @return int
    */
   protected int getRowIndex(JRObjectResult ret) {
      return ((Integer) ret.getPropertyByName("RowIndex").getObject()).intValue() - 1;
   }

   /**
    * Returns the 1-based position along the direction a layout's cells run: RowIndex for a
    * horizontal table, ColumnIndex otherwise.
    */
   protected int getFieldColSp(DSField field,boolean isHorTable){
      int colsp=0;
      if(isHorTable){
         colsp=getRowIndex(field)+1;
      }else{
         colsp=getColumnIndex(field)+1;
      }
      return colsp;
   }

    /**
     * 获得当前表格的大小
     * @return int[]
     */
   private int[] getTableSize(){
      //得到当前表格的列数
      RowLayout layout = (RowLayout) rows.get(0);
      // The width comes from the first layout only: the sum of its column widths.
      int cNumber = 0;
      for (int j = 0; j < layout.size(); j++) {
         cNumber += layout.getColNumber(j);
      }
      //得到当前表格的行数
      int rNumber = 0;
      for (int j = 0; j < rows.size(); j++) {
         layout = (RowLayout) rows.get(j);
         rNumber += layout.getRowNumber();
      }
      int[] size=new int[2];
      // Example: first layout widths 1 and 2, two layouts with heights 1 and 3. Vertical gives a
      // 4x3 array; horizontal gives 3x4.
      if (horTable) {
         size[0] = cNumber;
         size[1] = rNumber;
      }
      else {
         size[0] = rNumber;
         size[1] = cNumber;
      }
      return size;
   }

   /**
    * 增加单元
    * 此时可判断将给哪些单元增加信息
    * */
   private void applyColumnMerges() {

      // Scans from the end. When a merge's spanned width is short of colNumber, the shortfall is
      // added to the width of its first column in every layout, and the whole pass restarts,
      // because setColumnWidth may already have removed entries. Example: a merge over widths 1
      // and 1 needing 4 sets its first column to 3.
      for (int i = colMerges.size() - 1; i >= 0; i--) {
         MergedInfo info = (MergedInfo) colMerges.get(i);
         int number = getMergedWidth(info);
         int number1 = info.colNumber - number;
         if (number1 > 0) {
            RowLayout layout = (RowLayout) rows.get(info.row);
            int rr = layout.getColNumber(info.col);
            setColumnWidth(rr + number1, info.col);
            applyColumnMerges();
            return;
         }
         // A merge whose width is already enough needs nothing and is dropped.
         colMerges.remove(i);
      }
   }

   /**
    * 得到当前合并单元格可以增加的长度
    * @param info MergedInfo
    * @return int
    * addLength
    */
   private int getMergedWidth(MergedInfo info) {
      //获得当前行数
      RowLayout layout = (RowLayout) rows.get(info.row);
      // Sums the widths at positions col to col+colSpan-1 in the merge's own layout. addCell puts
      // a multi-column cell there as the wrapper followed by its copies.
      int number = 0;
      //计算当前行的所有列的总和
      for (int k = 0; k < info.colSpan; k++) {
         number += layout.getColNumber(k + info.col);
      }
      return number;
   }

   /**
    * 增加列
    * @param number int
    * @param row int
    */
   private void setColumnWidth(int number, int row) {
      // row is a cell position here. The width is set at that position in every layout, including
      // layouts not yet processed; setColNm allocates their width array if needed.
      for (int i = 0; i < rows.size(); i++) {
         RowLayout layout = (RowLayout) rows.get(i);
         layout.setColNm(row, number);
      }
      removeSatisfiedColumnMerges(row);
   }

   /**
    * 生成列
    * @param row int
    */
   private void removeSatisfiedColumnMerges(int row) {
      // Only merges where col ≤ row ≤ col+colSpan are rechecked, and each is dropped once its
      // spanned width reaches colNumber.
      for (int i = colMerges.size() - 1; i >= 0; i--) {
         MergedInfo info = (MergedInfo) colMerges.get(i);
         if (info.col <= row && row <= info.col + info.colSpan){
           int number=getMergedWidth(info);
           if(number>=info.colNumber){
            colMerges.remove(i);
           }
         }
      }
   }

   /**
    * 增加行
    * @param row int
    */
   private void applyRowMerges(int row) {
      // A merge is dropped once the heights of rows from its first row to the current one add up
      // to rowNumber. If the current row is its last spanned row and the sum is still short, the
      // shortfall goes to the first row and the pass restarts. Example: rowSpan 2 and rowNumber 5
      // over heights 1 and 1 makes the first row 4 high.
      for (int i = rowMerges.size() - 1; i >= 0; i--) {
         MergedInfo info = (MergedInfo) rowMerges.get(i);
         int number = sumRowNumbers(info.row, row);
         if (number >= info.rowNumber) {
            rowMerges.remove(i);
         }
         else {
            int rr = row - info.row + 1;
            if (rr == info.rowSpan) {
               RowLayout layout = (RowLayout) rows.get(info.row);
               layout.addRowNumber(info.rowNumber - number);
               this.rowMerges.remove(i);
               applyRowMerges(row);
               return;
            }
         }
      }
   }

   private int sumRowNumbers(int startRow, int endRow) {
      int number = 0;
      // Both ends are inclusive.
      for (int i = startRow; i <= endRow; i++) {
         RowLayout layout = (RowLayout) rows.get(i);
         number += layout.getRowNumber();
      }
      return number;
   }

   /**得到横向合并的标志*/
   protected int[] getRowColSpace(CellWrapper wrapper) {
      // Returns {rows, cols}, each the maximum over the cell's children of the subclass spans, and
      // at least 1. Example: children needing (1 row, 2 cols) and (3 rows, 1 col) give {3,2}.
      List list = wrapper.getChildren();
      //如果存在空行,默认为1,1 掺差补错
      if (list.size() == 0) {
         return new int[]{1,1};
      }
      int[] rowcol ={1,1};
      for (short i = 0; i < list.size(); i++) {
         JRObjectResult result = (JRObjectResult) list.get(i);
         int objectType = result.getObjectType();

         int temp = getColSpan(objectType, result);
         int row = getRowSpan(objectType, result);
         if (temp > rowcol[1]) {
            rowcol[1] = temp;
         }
         if (row > rowcol[0]) {
            rowcol[0] = row;
         }
      }
      return rowcol;
   }

   abstract int getColSpan(int objectType, JRObjectResult result);

   abstract int getRowSpan(int objectType, JRObjectResult result);

   protected abstract void addGroup(LogicObj obj, int row);

   private RowLayout createRowLayout() {
      if (horTable) {
         return new HrowLayout();
      }
      return new VrowLayout();
   }


 /**
  * Keeps one row's cells ordered by the subclass key, with multi-column cells expanded into
  * copies. For each position it tracks a width in colnm and a merge requirement in merged;
  * rowNumber is the row's height and starts at 1.
  */
 abstract  class rlayout implements RowLayout {

   private Vector cells = new Vector();

   /**决定何时释放*/
   protected int[] colnm;

   /**
    * A merge requirement at a cell position, or null; filled by produceInfo and read through
    * hasMergeCell/nextMergeCell.
    */
   protected ExportBase.MergedInfo[] merged;

   /**
    * True where produceInfo raised the width at that position.
    */
   protected boolean[] isExpandCol;

   private boolean changed = false;

   private int rowNumber = 1;

   abstract int getXValue(TableCellWrap wrap);
   abstract int getRowSpanValue(CellWrapper wrapper) ;
   abstract int getColSpanValue(CellWrapper wrapper);

   /**
    * Inserts after the last cell whose key is strictly smaller, so a new cell goes ahead of
    * existing cells with an equal key, and goes first if none is smaller. Then colSpan-1 copies
    * follow it; with colSpan 3 the cell takes three consecutive positions.
    */
   public void addCell(CellWrapper wrapper) {

      int i = 0;

      for (i = cells.size() - 1; i >= 0; i--) {
         TableCellWrap wrap = (TableCellWrap) cells.get(i);
         if (getXValue(wrap) < getXValue(wrapper)) {
            break;
         }
      }

      for (int j = 0; j < getColSpanValue(wrapper); j++) {
         if (j == 0) {
            cells.insertElementAt(wrapper, ++i);
         }
         else {
            cells.insertElementAt(wrapper.copy(), ++i);
         }
      }
   }

   protected int[] getRowCol(CellWrapper wrapper) {
      return getRowColSpace(wrapper);
   }

   /**
    * colnm is allocated only once, so widths already set through setColNm survive; merged and
    * isExpandCol are rebuilt on each call.
    */
   public void produceInfo(int row) {
      //生成单元格列Span值的底,如果是多组支持,则记录,否则不记录
      initColnm();
      //得到当前数据集合的数组,及是否为列改变实行单元Merge
      allocateArrays();
      //循环添加数据
      for (int i = 0; i < cells.size(); i++) {
         CellWrapper wrapper = (CellWrapper) cells.get(i);
         if (wrapper.isValid()) {
            //得到当前简单单元的rowspan,colspan值
            int[] rowcol = getRowCol(wrapper);
            //如果当前单元是合并列,则判断当前行,或者当前列的合并值是否被超过
            if (wrapper.isMerged()) {
               // A merged cell whose content needs more than the current height or width is
               // handled here. A span of 1 on an axis applies the need to this row or column
               // directly. A real span on either axis records a MergedInfo instead and skips the
               // width update below.
               if (rowcol[0] > rowNumber
                   || rowcol[1] > this.colnm[i]) {
                  //得到当前合并单元的rowspan,colspan值
                  //此处得到的值应该是实际值
                  boolean isRow = true;
                  boolean isCol = true;

                  int rowspan = getRowSpanValue(wrapper);
                  int colspan = getColSpanValue(wrapper);
                  if (rowspan <= 1) {
                     isRow = false;
                     //设置当前行Columns的最大值,此处消减,是为了扩展行导致的列乱的问题
                     if (rowcol[0] > rowNumber) {
                        rowNumber = rowcol[0];
                     }
                  }
                  if (colspan <= 1) {
                     isCol = false;
                     if (rowcol[1] > colnm[i]) {
                        colnm[i] = rowcol[1];
                        this.isExpandCol[i] = true;
                        changed = true;
                     }
                  }
                  //如果实行单元合并RowSpan,ColSpan都没有超范围,则需要修正值
                  if (isRow || isCol) {
                     MergedInfo info = new MergedInfo();
                     info.row = row;
                     info.col = i;
                     info.rowSpan = rowspan;
                     info.colSpan = colspan;
                     info.rowNumber = rowcol[0];
                     info.colNumber = rowcol[1];
                     merged[i] = info;
                     continue;
                  }
               }
            }
            else { //此处若为普通则当前行的Columns值与其他行求最大值
               // A plain cell's row need raises this row's height directly.
               if (rowcol[0] > rowNumber) {
                  rowNumber = rowcol[0];
               }
            }
            if (colnm[i] < rowcol[1]) {
               colnm[i] = rowcol[1];
               this.isExpandCol[i] = true;
               changed = true;
            }
         }
      }
      //有硬伤,需要排除
      for (int i = 0; i < size(); i++) {
         MergedInfo info = merged[i];
         if (info != null && info.rowNumber <= rowNumber &&
             info.colNumber <= this.colnm[i]) {
            this.merged[i] = null;
         }
      }
   }

   /**
    * May be called before produceInfo, so the width array is allocated here with the current cell
    * count.
    */
   public void setColNm(int i, int value) {
      initColnm();
      this.colnm[i] = value;
   }

   private void allocateArrays() {
      this.merged = new MergedInfo[size()];
      this.isExpandCol = new boolean[size()]; //默认值全为false
   }

   private void initColnm() {
      if (colnm == null) {
         colnm = new int[size()];
         for (int i = 0; i < size(); i++) {
            colnm[i] = 1;
         }
      }
   }

   public int getColNumber(int index) {
      return this.colnm[index];
   }

   public boolean isExpandCol(int index) {
      return this.isExpandCol[index];
   }

   public boolean columnIsChanged() {
      return changed;
   }

   public void addRowNumber(int row) {
      this.rowNumber += row;
   }

   public int getRowNumber() {
      return this.rowNumber;
   }

   public int size() {
      return cells.size();
   }

   public CellWrapper get(int index) {
      return (CellWrapper) cells.get(index);
   }

   private int mergeIndex = 0;

   /**
    * Skips null entries and leaves mergeIndex on the next recorded merge; nextMergeCell returns it
    * and moves past it. This needs produceInfo to have run first. mergeIndex is never reset, so
    * each layout's merges are walked only once.
    */
   public boolean hasMergeCell() {
      if (isFinished()) {
         return false;
      }
      while (true) {
         if (isFinished()) {
            return false;
         }
         if (merged[mergeIndex] != null) {
            return true;
         }
         mergeIndex++;
      }
   }

   public MergedInfo nextMergeCell() {
      return merged[mergeIndex++];
   }

   private boolean isFinished() {
      return mergeIndex >= merged.length;
   }
 }
  /**
   * Orders cells by X and uses the cell's spans as given.
   */
  class VrowLayout extends rlayout {


    VrowLayout(){
      super();
    }

    public boolean isGroupRow() {
      return false;
    }

    public DSGroup getGroup() {
      return null;
    }

    int getXValue(TableCellWrap wrap){
       return wrap.getX();
    }
    int getRowSpanValue(CellWrapper wrapper) {
       return wrapper.getRowSpan();
     }

     int getColSpanValue(CellWrapper wrapper) {
       return wrapper.getColSpan();
     }
  }

 /**
  * Orders cells by Y, for horizontal tables.
  */
 class HrowLayout extends rlayout{
   HrowLayout(){
     super();
   }

   int getXValue(TableCellWrap wrap){
      return wrap.getY();
   }

   int getRowSpanValue(CellWrapper wrapper) {
     return wrapper.getRowSpan();
   }

   int getColSpanValue(CellWrapper wrapper) {
     return wrapper.getColSpan();
   }

   /**
    * Both the row and the column requirement are taken from the column value of the base
    * computation.
    */
   protected int[] getRowCol(CellWrapper wrapper) {
      int[] rowcol = super.getRowCol(wrapper);
      int[] rowcol1 ={rowcol[1],rowcol[1]};
      return rowcol1;

   }

   public boolean isGroupRow() {
     return false;
   }

   public DSGroup getGroup() {
     return null;
   }
 }

  /**
   * row is the layout index and col the cell position; rowSpan/colSpan are the cell's own spans,
   * and rowNumber/colNumber the rows and columns its content needs.
   */
  class MergedInfo {
    int row;
    int col;
    int rowSpan;
    int colSpan;
    int rowNumber;
    int colNumber;
  }

  /**
   * One row of the export grid, as used by ExportBase.
   */
  interface RowLayout {
    boolean isGroupRow();

    DSGroup getGroup();

    void addCell(CellWrapper wrapper);

    void produceInfo(int row);

    boolean hasMergeCell();


    MergedInfo nextMergeCell();

    boolean columnIsChanged();

    int size();

    boolean isExpandCol(int index);

    int getColNumber(int index);

    CellWrapper get(int index);

    int getRowNumber();

    void setColNm(int col, int colNumber);

    void addRowNumber(int rowNm);
  }

}
