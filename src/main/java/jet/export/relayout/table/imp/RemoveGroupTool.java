/*
 * Builds a list of row containers from a VisibleRowTable, ignoring objects that are not rows.
 * Cells of continuation rows wait until the next regular row and are added ahead of its own cells.
 * A cell spanning several rows also puts a copy into each following container, creating containers
 * as needed. mode decides which container class is made.
 */
package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.Cache;

class RemoveGroupTool{

  /**
   * RTF gives RowContainerImp; any other mode gives RowLayoutImp.
   */
  public static final byte ALL = 0;

  public static final byte RTF = 1;

  private byte mode;

  /**
   * Index of the container last filled; -1 before the first row.
   */
  private int rowIndex = -1;

  private Vector rows = new Vector();

    private boolean logErrors = false;

    private List pending = new ArrayList();

  private Cache cache;
  private Tool backgroundTool;

  private void reset(){
    rows = new Vector();
    pending = new ArrayList();
    rowIndex = -1;
  }

  /**
   * Resets state first, so one instance can be used for several tables. The returned list is the
   * tool's own Vector.
   */
  public List getRows(VisibleRowTable rsTable,byte mode,Cache d,Tool bg){
    this.reset();
    this.cache = d;
    this.backgroundTool = bg;
    this.mode = mode;
    while (rsTable.hasMoreChild()){
    LogicObj obj=rsTable.nextChild();
      // Only type 0 objects are taken, as rows; others are skipped.
      if (obj.getType()==0){
        addRow((LogicRowImp)obj);
      }
    }
    // Continuation rows still waiting at the end are discarded.
    if (pending.size() > 0) {
        logError("There are some row need move to next row, can not be handled!");
        pending.clear();
        pending = null;
    }
    return rows;
  }

  private RowContainer createContainer() {
    if (this.mode == RTF) {
      return new RowContainerImp();
    }
    return new RowLayoutImp(cache,backgroundTool);
  }

  private void addRow(LogicRow row) {
    if (row.isContinue()){//当前行记录pending信息,将来在下次行适时添加
      pending.add(row);
    }
    else {
      rowIndex++;
      RowContainer layout;
      // A container may already exist here, created by fillRowSpan for an earlier spanning cell;
      // it is reused and then given this row's data.
      if (rowIndex < this.rows.size()) {
          layout = (RowContainer) rows.get(rowIndex);
      }
      else {
        layout = createContainer();
        this.rows.add(layout);
      }
      layout.setDsrow(row.getRow());
      layout.setBackground(backgroundTool.getBackGround(row.getRow()));
      layout.setPosition(row.getX(),row.getY(),row.getWidth(),row.getHeight());
      // Waiting cells go in before this row's own cells.
      for (int i = 0; i < pending.size(); i++) {
        addCells((LogicRow) pending.get(i), layout);
      }
      pending.clear();
      addCells(row, layout);
    }
  }

  private void addCells(LogicRow row, RowContainer layout) {
    while (row.hasMoreChild()) {
      CellWrapper wrapper = (CellWrapper) row.nextChild();
      layout.addCell(wrapper);
      fillRowSpan(wrapper);
    }
  }

  /** 为跨行单元在后续行中添加占位单元 */
  private void fillRowSpan(CellWrapper wrapper) {
    // Example: rowSpan 3 at rowIndex 1 adds the same copy to containers 2 and 3.
    int i = wrapper.getRowSpan();
    if (i > 1) {
      int s = rowIndex + 1;
      CellWrapper wrap = wrapper.copy();

      int ts = rows.size();
      while (i > 1) {
        RowContainer cn;
        if (s < ts) {
            cn = (RowContainer) rows.get(s);
        }
        else {
          cn = createContainer();
          rows.add(cn);
        }
        cn.addCell(wrap);
        s++;
        i--;
      }
    }
  }

    /**
     * 调试过程中的输出，测试期间使用
     * @param i_oError String
     */
    private void logError(String i_oError) {
        if (this.logErrors) {
            JRLog.error(2, i_oError);
        }
    }
}
