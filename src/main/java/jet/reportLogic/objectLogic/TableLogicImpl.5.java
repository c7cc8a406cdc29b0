package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

  private class TableContents {
    Vector groups;
    Vector details;
    Vector displays;
    Vector headers;
    Vector footers;
    Vector footerCells;

    int detailCount;


    int columnIndex;
    int borderWidth;
    boolean alignVertically;
    boolean alignHorizontally;

    TableContents() {
      groups = new Vector();
      details = new Vector();
      displays = new Vector();
      headers = new Vector();
      footers = new Vector();
      footerCells = new Vector();
      detailCount = 0;
      columnIndex = 0;

      borderWidth = 0;
      alignVertically = false;
      alignHorizontally = false;
    }
  }

  private class TableRelatedData {
    private DataSet dataSet;
    private DataSet usedDataSet;
    private IReport report;
    private JetRptNewTable table;
    private boolean changed = false;
  }

  private static final String ALIGNMENT_HOR_STR_NAMES = "GroupHeader";

  /**
   * Order matters: foot cells for all details come first, then for each group its header rows,
   * then its children recursively, then its footer rows.
   */
  private void createParagraphObject(TableRelatedData relatedData, JetRptNewTable table, JetRptObject parentObject,
                                     Vector children, TableContents c) {
    DetailInfo detailObject;
    GroupInfo groupObject;
    JetRptTableGroup field;
    Vector detailLists = new Vector();
    Vector groupLists = new Vector();
    Vector headerLists = new Vector();
    Vector footerLists = new Vector();
    createTable(children, detailLists, groupLists, headerLists, footerLists);

    for (int m = 0; m < detailLists.size(); m++) {
      detailObject = (DetailInfo) detailLists.elementAt(m);
      getTableFootCell(relatedData, parentObject, detailObject, c);
    }

    for (int index = 0; index < groupLists.size(); index++) {
      Vector footers = null, headers = null;
      groupObject = (GroupInfo) groupLists.elementAt(index);
      field = clearTitleObject(clear(), groupObject);

      createSystemField(parentObject, field);
      // headerLists and footerLists are index-aligned with groupLists, because createTable appends
      // to all three together.
      headers = (Vector) headerLists.elementAt(index);
      footers = (Vector) footerLists.elementAt(index);
      for (int k = 0; k < headers.size(); k++) {
        // Header and footer cells get the negation of isCreateGroupColumn.
        JetRptTableRowObject rowObject = initTableRowObject(relatedData, field, (HeaderInfo)headers.elementAt(k), c, !groupObject.isCreateGroupColumn());
        if(((HeaderInfo)headers.elementAt(k)).isVerticalToDetail())
          rowObject.setInline(true);
      }
      createParagraphObject(relatedData, table, field, groupObject.getChildren(), c);
      for (int j = 0; j < footers.size(); j++) {
        getTableFooterCell(relatedData, field, (FooterInfo) footers.elementAt(j), c, !groupObject.isCreateGroupColumn());
      }
    }
  }

  /**
   * Returns null unless parentHasWords is true.
   */
  private JetRptSystemField createSimpleField(TableRelatedData relatedData, JetRptTableGroup group,
                                              boolean parentHasWords, DisplayFieldInfo pt,
                                              JetRptTableRowObject rowObject) {
    JetRptNewTable table = relatedData.table;
    JetRptField header = null;
    JetRptSystemField field = null;

    if (parentHasWords) {
      JetRptTableRowObject rowB = null;
      // Row choice: the given row first, then the group's first row, and only when the group has
      // none, a newly obtained one.
      if (rowObject != null)
        rowB = rowObject;
      else {
        Vector v = getTableColGroup(group);
        if (v.size() == 0)
          rowB = getColumWidth(group, 3,
              getChangeByFmtt(group, 3),
              table.getDefaultRowHeight());
        else
          rowB = (JetRptTableRowObject) v.elementAt(0);
      }

      // A table with no columns gets one inserted, so column index 0 below exists.
      if (table != null)
        if (table.getColumNum() == 0)
          insertColumn(table, -1, false, 3, null, false);

      // The field goes into the group's first column, or column 0 when the group has none.
      int columnIndex = 0;
      if (table.getTableGroupColumns(group).size() > 0)
        columnIndex = table.getColumnIndex(
            (JetRptObject)table.getTableGroupColumns(group).elementAt(0));
      int rowIndex = table.getRowIndex(rowB);
      JetRptTableCell cellB = getTableCell(table, rowIndex,
          columnIndex);
      field = addAll();
      if (pt != null)
        getCreateTableWay(relatedData,
                          group, field, pt.getProperties(),
                         pt.getMarks(),
            pt.getFlags());
      else
        getCreateTableWay(relatedData,group, field, null,
                          null, null);
      field.nameToProperty("LogicColumn").setUnitValue("2");
      addField(cellB, field);

      int k = table.getRowIndex(table.getTableHeader());
      JetRptTableCell cellLabel = getTableCell(table, k, columnIndex);
      // The label is added only when the header row has a cell in that column and a
      // DisplayFieldInfo was given.
      if (cellLabel != null) {
        if (pt != null) {
          header = simpleComponentLogic.createSimpleField("", "",
              9, 0);
          String labelName = pt.getDisplayName();
          // A blank or null display name falls back to the field name for the label.
          if (labelName == null || labelName.trim().length() == 0)
            labelName = pt.getFieldName();
          ((JetRptTextField) header).text.set(labelName);
          bottomBorderWidth(header, isFromBl(field), new Hashtable(), null, false);
          addField(cellLabel, header);
        }
      }
      // The group indent follows y in a horizontal table and x otherwise.
      if (table.horizontal.get())
        group.setIndentX(field.y.getUnit());
      else
        group.setIndentX(field.x.getUnit());
    }
    return field;
  }

  private void createSystemField(JetRptObject parentObject, JetRptTableGroup field) {
    // When the parent is the table itself, the group is added with the column count of the table's
    // grid.
    if (parentObject instanceof JetRptNewTable)
      basicComponentLogic.add((JetContainable) parentObject, field, getColumNum(getTable(parentObject).getTableGrid()));
    else
      basicComponentLogic.add((JetContainable) parentObject, field);
  }

  /**
   * Splits the children into details and groups, collecting each group's header and footer infos.
   */
  private void createTable(Vector childs, Vector details, Vector groups, Vector headersList, Vector footersList) {
    for (int i = 0; i < childs.size(); i++) {
      Object object = childs.elementAt(i);
      if (object instanceof DetailInfo) {
        details.add((DetailInfo) object);
        continue;
      }
      if (object instanceof GroupInfo) {
        groups.add((GroupInfo) object);
        headersList.add((((GroupInfo) object).getHeaderInfos()) == null ? new Vector() : ((GroupInfo) object).getHeaderInfos());
        footersList.add((((GroupInfo) object).getFooterInfos()) == null ? new Vector() : ((GroupInfo) object).getFooterInfos());
      }
    }
  }

  private JetRptTableDetail createTabular(JetRptObject object) {
    Vector children = object.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JetRptObject child = (JetRptObject) children.elementAt(i);
      if (child instanceof JetRptTableDetail)
        return (JetRptTableDetail) child;
    }
    return null;
  }

  /**
   * create a table with the given number of columns
   */
  @Override
  public JetRptNewTable createTable(int colums) {
    // Always builds a vertical table.
    return createTextField(colums, false);
  }

  private JetRptNewTable createTextField(int columns, boolean horizontal) {
    // A negative count yields null. A count of 0 still builds a table, with no columns added.
    if (columns < 0)
      return null;

    JetRptNewTable table = ALIGNMENT_HOR_STR_NAMES(horizontal);
    for (int i = 0; i < columns; i++)
      getBindDataContainer(table, -1, true, table.getDefaultColumnWidth(), 3,
                           null, true, false);
    getOperands(table, false);
    updateTable(table);
    return table;
  }

  /**
   * remove table
   */
  @Override
  public JetRptNewTable removeTable(JetRptNewTable table) {
    return (JetRptNewTable)basicComponentLogic.remove(table);
  }

  /**
   * change horizontal/vertical direction.
   */
  @Override
  public JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal) {
    // Each call flips the current orientation held in table.horizontal, then refreshes the table.
    rotate(table);
    updateTable(table);
    return table;
  }

  // Toggles the orientation and recomputes row heights, column widths and cell sizes.
  private void rotate(JetRptNewTable table) {
    int width = 0;
    // The flag is flipped before it is read, so the branch below runs for the orientation the
    // table has just switched to.
    setProperty(table.horizontal, String.valueOf(!table.horizontal.get()), true);
    int colums = 0;
    int rows = 0;
    if (table.horizontal.get()) {
      rows = table.getRowNum();
      colums = table.getColumNum();
      // The axes swap: heights[] has one slot per column and is filled from cell heights, and
      // widths[] has one slot per row and is filled from cell widths. dbField then applies them as
      // column widths and row heights.
      int heights[] = new int[colums];
      int widths[] = new int[rows];
      JetRptTableRowObject obj;
      for (int i = 0; i < rows; i++) {
        obj = getTableRow(table, i);
        Vector header = getRowCells(obj);
        width = deleteParagraphReplaceElement(header);
        for (int j = 0; j < header.size(); j++) {
          JetRptTableCell cell = (JetRptTableCell) header.elementAt(j);
          // A group header or footer row whose widest cell is over 7200 is capped at 7200. The
          // column size then comes from the summed heights of the cell's children, and those
          // children are restacked top to bottom.
          if (width > 7200 && (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter)) {
            width = 7200;
            int ht = 0;
            Vector children = cell.getChildren();
            ht = dataInherit(children);
            // A spanning cell's size is shared evenly across its columns, and each column keeps
            // the largest share. For example, a height of 600 over 2 columns gives each column at
            // least 300, with integer division.
            ht = ht / cell.getColNum();
            for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
              if (ht > heights[k]) {
                heights[k] = ht;
              }
            }
            dataSet(children, true);
          }
          else {
            int ht = cell.height.getUnit() / cell.getColNum();
            for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
              if (ht > heights[k]) {
                heights[k] = ht;
              }
            }
          }

          // Each row takes the largest share of the cell widths it spans. For example, a width of
          // 900 over 3 rows gives each row at least 300.
          int wt = cell.width.getUnit() / cell.getRowNum();
          for (int k = cell.getYIndex(); k < cell.getYIndex() + cell.getRowNum(); k++) {
            if (wt > widths[k]) {
              widths[k] = wt;
            }
          }
        }
      }
      Vector inlineObjects = table.getInlinePanels();
      Vector header = null;
      JetRptTableRowObject obj1;
      for (int i = 0; i < inlineObjects.size(); i++) {
        // Inline panels use a fixed 1037. They only fill columns still at 0, so they never widen a
        // column that real rows already sized.
        width = 1037;
        obj1 = (JetRptTableGroupHeader) inlineObjects.elementAt(i);
        header = getRowCells(obj1);
        for (int j = 0; j < header.size(); j++) {
          JetRptTableCell cell = (JetRptTableCell) header.elementAt(j);
          int wt = width / cell.getColNum();
          for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
            if (heights[k] == 0) {
              heights[k] = wt;
            }
          }
          // A cell taller than that fixed size gets its children laid out left to right.
          if (width < cell.height.getUnit())
            dataSet(cell.getChildren(), false);
        }
      }
      dbField(table, widths, heights);
    }
    else {
      rows = table.getRowNum();
      colums = table.getColumNum();
      int heights[] = new int[colums];
      int widths[] = new int[rows];
      // This is the widest current column. It is compared against each cell's width below.
      width = doseCreateWithGroupName(table);

      for (int i = 0; i < rows; i++) {
        Vector header = getRowCells(getTableRow(table, i));
        for (int j = 0; j < header.size(); j++) {
          JetRptTableCell cell = (JetRptTableCell) header.elementAt(j);
          int wt = cell.height.getUnit() / cell.getColNum();
          for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
            if (wt > heights[k]) {
              heights[k] = wt;
            }
          }
          // A cell wider than the widest column, which only happens when it spans columns, gets
          // its children laid out left to right.
          if (width < cell.width.getUnit())
            dataSet(cell.getChildren(), false);

          int ht = cell.width.getUnit() / cell.getRowNum();
          for (int k = cell.getYIndex(); k < cell.getYIndex() + cell.getRowNum(); k++) {
            if (ht > widths[k]) {
              widths[k] = ht;
            }
          }
        }
      }

      Vector inlineObjects = table.getInlinePanels();
      for (int i = 0; i < inlineObjects.size(); i++) {
        int wt = 0;
        Vector header = getRowCells((JetRptTableGroupHeader) inlineObjects.elementAt(i));
        wt = displayName(header);
        for (int j = 0; j < header.size(); j++) {
          JetRptTableCell cell = (JetRptTableCell) header.elementAt(j);
          // An inline panel's size is its tallest cell, capped at 6000. Once capped, the children
          // are stacked top to bottom, and the panel only fills columns still at 0.
          if (wt > 6000) {
            wt = 6000;
            dataSet(cell.getChildren(), true);
          }
          int ht = wt / cell.getColNum();
          for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
            if (heights[k] == 0)
              heights[k] = ht;
          }
        }
      }
      dbField(table, widths, heights);
    }
    getOnTheFlyFormulaMeasureLogic(table, true);
    getOperands(table, true);
    table.setDefaultCellWH(table.horizontal.get());
  }


  /**
   * Sums the heights of the direct children, counting a paragraph as the sum of its elements.
   */
  private int dataInherit(Vector children) {
    int height = 0;
    Object obj;
    Vector v ;
    for(int i = 0; i < children.size(); i++) {
      obj = children.get(i);
      if (obj instanceof JetRptParagraph) {
        v = getParagraphElements((JetRptParagraph) obj);
        for (int m = 0; m < v.size(); m++) {
          height += ((JRObjectTemplate) v.get(m)).height.getUnit();
        }
      } else if (obj instanceof JRObjectTemplate) {
        height += ((JRObjectTemplate) obj).height.getUnit();
      }
    }
    return height;
  }


  // Stacks the objects top to bottom when true, else lays them out left to right.
  private void dataSet(Vector rc, boolean parentHorizotal) {
    Object obj;
    Vector list ;
    int position = 0;
    for(int i =0; i< rc.size(); i++) {
      obj = rc.elementAt(i);
      if (parentHorizotal) {
        if (obj instanceof JetRptParagraph) {
          list = getParagraphElements((JetRptParagraph) obj);
          dataSet(list, parentHorizotal);
        }else if(obj instanceof JRObjectTemplate) {
          setProperty(((JRObjectTemplate)obj).x, String.valueOf(0), true);
          setProperty(((JRObjectTemplate) obj).y, String.valueOf(position), true);
          position += ((JRObjectTemplate)obj).height.getUnit();
        }

      }else {
        if (obj instanceof JetRptParagraph) {
          list = getParagraphElements((JetRptParagraph) obj);
          dataSet(list, parentHorizotal);
        }else if(obj instanceof JRObjectTemplate) {
          setProperty(((JRObjectTemplate)obj).x, String.valueOf(position), true);
          setProperty(((JRObjectTemplate) obj).y, String.valueOf(0), true);
          position += ((JRObjectTemplate) obj).width.getUnit();
        }
      }
    }

  }


  /**
   * Precondition: the table has at least heights.length columns, and getHeaders returns at least
   * widths.length rows.
   */
  private void dbField(JetRptNewTable table, int widths[], int heights[]) {
    int ht = 0;
    int wt = 0;

    JetRptTableColumn column;
    for (int i = 0; i < heights.length; i++) {
      column = table.getTableColumn(i);
      setProperty(column.colWidth, String.valueOf(heights[i]), true);
    }

    Vector rows = getHeaders(table);
    for (int k = 0; k < widths.length; k++) {
      setProperty( ((JetRptTableRowObject) rows.elementAt(k)).height,
                  String.valueOf(widths[k]),true);
    }

    // Cell sizes are re-summed from the rows and columns each cell spans, after those were set
    // above. For example, a cell spanning rows of 300 and 400 gets height 700.
    Vector cells = table.getTableCells().elements();
    JetRptTableCell cell;
    for (int i = 0; i < cells.size(); i++) {
      cell = (JetRptTableCell) cells.elementAt(i);
      int k = cell.getYIndex();
      int row = k + cell.getRowNum();
      int colum = cell.getXIndex();
      ht = 0;
      wt = 0;
      while (k < row) {
        ht = ht + table.getRowHeight(k).getUnit();
        k++;
      }
      setProperty(cell.height, String.valueOf(ht),true);

      k = colum + cell.getColNum();
      while (colum < k) {
        wt = wt + table.getColumWidth(colum).getUnit();
        colum++;
      }
      setProperty(cell.width, String.valueOf(wt),true);

      // Runs last so children are clipped against the final cell size.
      deepDupWithName(table, cell);
    }
  }

  private void deepDupWithName(JetRptNewTable table, JetRptTableCell cell) {
    Vector children = cell.getChildren();
    for (int p = 0; p < children.size(); p++) {
      JetRptObject obj = (JetRptObject) children.elementAt(p);
      if (obj instanceof JetRptParagraph)
        deleteGridColumn(table, (JetRptParagraph) obj, cell.width.get(), cell.height.get());
      else if (obj instanceof JRObjectTemplate) {
        deleteGridRow(table, (JRObjectTemplate) obj, cell.width.getUnit(), cell.height.getUnit());
      }
    }
  }

  private void deleteGridColumn(JetRptNewTable table, JetRptParagraph par, int width, int height) {
    Vector children = par.getChildren();
    int m;
    JetRptObject res;
    for (m = 0; m < children.size(); m++) {
      res = (JetRptObject) children.elementAt(m);
      if (res instanceof JRObjectTemplate)
        deleteGridRow(table, (JRObjectTemplate) res, width, height);
    }
  }

  /**
   * This only ever shrinks an object, never grows it. In a horizontal table, height is clipped to
   * the cell width and width to the cell height, because the object is measured on the rotated
   * axes.
   */
  private void deleteGridRow(JetRptNewTable table, JRObjectTemplate res, int width, int height) {
    if (table.horizontal.get()) {
      if(res.height.getUnit() > width)
        setProperty(res.height,String.valueOf(width),true);
      if(res.width.getUnit() > height)
        setProperty(res.width, String.valueOf(height),true);
    }else{
      if(res.height.getUnit() > height)
        setProperty(res.height, String.valueOf(height),true);
      if(res.width.getUnit() > width)
        setProperty(res.width, String.valueOf(width),true);
    }
  }


  private int deleteParagraphReplaceElement(Vector header) {
    int tw, mw = 0;
    JetRptTableCell cell;
    for (int j = 0; j < header.size(); j++) {
      cell = (JetRptTableCell) header.elementAt(j);
      tw = cell.width.getUnit();
      if (tw > mw) mw = tw;
    }
    return mw;
  }

  private int displayName(Vector header){
    int height = 0;
    int th = 0;
    JetRptTableCell cell;
    for (int j = 0; j < header.size(); j++) {
      cell = (JetRptTableCell) header.elementAt(j);
      th = cell.height.getUnit();
      if (th > height) height = th;
    }
    return height;
  }

  private int doseCreateWithGroupName(JetRptNewTable table) {
    int mw = 0;
    int tw;
    int colums = table.getColumNum();
    for (int i = 0; i < colums; i++) {
      tw = table.getColumWidth(i).getUnit();
      if (tw > mw) mw = tw;
    }
    return mw;
  }


  private void elementAt(JetRptNewTable table, float scale) {
    // Columns are resized from last to first. The scaled width is truncated, so 333 at scale 0.5
    // becomes 166.
    int colums = table.getColumNum();
    for (int i  = colums-1; i>= 0; i--)
      getOldFieldName(table, i, (int)(table.getColumWidth(i).getUnit() * scale));
  }

  private void elements(JetRptNewTable table, float scale) {
    Vector rows = getHeaders(table);
    for(int i=0; i<rows.size(); i++)
      getIndexInChildren(table, (JetRptTableRowObject) rows.elementAt(i),
                                      (int)(table.getRowHeight(i).getUnit() * scale));
  }


  /**
   * Gives every column the same width, going from last to first.
   */
  private void equals(JetRptNewTable table, int size) {
    int colums = table.getColumNum();
    for (int i  = colums - 1; i>= 0; i--)
      getOldFieldName(table, i, size);
  }

  /**
   * Gives every row the same height.
   */
  private void equalsIgnoreCase(JetRptNewTable table, int size) {
    Vector rows = getHeaders(table);
    for(int i=0; i<rows.size(); i++)
      getIndexInChildren(table, (JetRptTableRowObject) rows.elementAt(i), size);
  }

  /**
   * insert a new column at the given index, taking the width of the column there if it exists
   */
  @Override
  public JetRptNewTable insertColumn(JetRptNewTable table, int columnIndex,
                                     boolean afterColumnIndex, int widthUnit,
                                     Object extra, boolean useUnitValue)
  {
    JetRptTableColumn column = table.getTableColumn(columnIndex);
    int size;
    // The new column copies the width of the column currently at columnIndex, or the table default
    // when there is none.
    size = table.getDefaultColumnWidth();
    if(column != null)
      size = table.getColumWidth(columnIndex).getUnit();

    insertColumn(table, columnIndex, afterColumnIndex, size, widthUnit, extra, useUnitValue);
    return table;
  }

  /**
   * Returns null for an empty vector.
   */
  private JetRptTableCell error(Vector cells){
    JetRptTableCell cell, topLeft = null;
    int x=-1, y=-1;
    for(int i=0; i<cells.size(); i++){
      cell = (JetRptTableCell)cells.elementAt(i);
      if(x < 0 || cell.getXIndex() < x || y < 0 || cell.getYIndex() < y) {
        x = cell.getXIndex();
        y = cell.getYIndex();
        topLeft = cell;
      }
    }
    return topLeft;
  }

  /**
   * Returns null for an empty vector.
   */
  private JetRptTableCell exp1(Vector cells){
    JetRptTableCell cell, bottomRight = null;
    int x=-1, y=-1;
    for(int i=0; i<cells.size(); i++){
      cell = (JetRptTableCell)cells.elementAt(i);
      if(x < 0 || cell.getXIndex() > x || y < 0 || cell.getYIndex() > y) {
        x = cell.getXIndex();
        y = cell.getYIndex();
        bottomRight = cell;
      }
    }
    return bottomRight;
  }

  @Override
  public JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable afterContainer,
                                                   int heightUnit, int subType, boolean reference,
                                                   int refColumnIndex) {
    JetRptTableRowObject object = getChangeByBL(table, afterContainer, heightUnit, subType, reference, refColumnIndex);
    // The panel is marked inline before the reference column is created and linked to it through
    // setRefXIndex.
    object.setInline(true);
    JetRptTableRowObject obj = table.getTableRowObj(heightUnit);
    if(obj == null)
      return null;
    int index = 0;
    boolean beforeRelativeObjects = true;
    if(obj != null) {
      Vector cells = getRowCells(obj);
      index = func(cells);
    }
    JetRptTableColumn col = getBasicComponentLogic(table, index, beforeRelativeObjects, table.getDefaultColumnWidth());
    int columIndex = table.getColumnIndex(col);
    // Runs over the columns from the new one through the last.
    getAvailableResourceEntitys(table, columIndex, table.getColumNum()- 1, 1);
    object.setRefXIndex(columIndex);
    Tabular tabular = table.getTabular();
    if (tabular!= null) {
      getColIndex(tabular, index, beforeRelativeObjects);
      getInvisible(table, null);
    }
    merge(getRowCells(object));
    layoutInlinePanels(table, getInlinePanels(col));
    getOperands(table, true);
    return object;
  }

  @Override
  public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable afterContainer,
                                                  int heightUnit, int subType, boolean reference,
                                                  int refColumnIndex) {
    JetRptTableRowObject object = getChangeByBLName(table, afterContainer, heightUnit, subType, reference, refColumnIndex);
    object.setInline(true);
    // Here heightUnit is used as the column index, and reference chooses the side of that column
    // the new one goes on.
    int index = heightUnit;
    boolean beforeRelativeObjects = reference;
    JetRptTableColumn col = getBasicComponentLogic(table, index, beforeRelativeObjects, table.getDefaultColumnWidth());
    int columIndex = table.getColumnIndex(col);
    getAvailableResourceEntitys(table, columIndex, table.getColumNum()- 1, 1);
    object.setRefXIndex(columIndex);
    Tabular tabular = table.getTabular();
    if (tabular!= null) {
      getColIndex(tabular, index, beforeRelativeObjects);
      getInvisible(table, null);
    }
    merge(getRowCells(object));
    layoutInlinePanels(table, getInlinePanels(col));
    getOperands(table, true);
    return object;
  }

}
