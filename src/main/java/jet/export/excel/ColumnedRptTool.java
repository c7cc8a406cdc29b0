/*
 * Assigns spreadsheet-style grid positions to report objects from their geometric coordinates,
 * writing them as 1-based RowIndex and ColumnIndex properties, plus row and column spans for
 * charts and pictures. The entry points setSubCor and setLinkRpCor walk data-stream results,
 * follow references, and pass section and report-body templates to setRowColumnIndex, mostly only
 * when those templates hold no index yet. computePositions picks a routine by container type:
 * section, tabular, table or plain list. These routines build Cell records and cluster them into
 * rows and columns through assignPositions, then optionally write the results through
 * applyPositions, recursing into nested containers. The append field is set by the three-argument
 * setRowColumnIndex and decides, for this and every later call, whether ExportToXLS and
 * ExportToCSV filter objects out.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * An implementation of ExportColumnedTool interface. This class is used to set
 * the row and column index of objects. If there are already row and column
 * index, that you needn't set again, it is very important when you export some
 * report to XLS.
 */
public class ColumnedRptTool implements ExportColumnedTool {

  /**
   * Default height given to cells whose size is not read from properties. It is also the divisor
   * that turns a height into a row span: a picture 45 high spans 45/20+1 = 3 rows.
   */
  private static final int ROW_HEIGHT = 20;

  /**
   * Default cell width and column unit. Half of it (32) is the tolerance for merging cells into
   * one column, and a picture 130 wide spans 130/64+1 = 3 columns.
   */
  private static final int COLUMN_WIDTH = 64;

  /**
   * Rows a chart occupies. It is written as the chart's RowNumber and pushes cells below the chart
   * down by 16 rows.
   */
  private static final int CHART_ROW_SPAN = 17;

  /**
   * Columns a chart occupies. It is written as the chart's ColumnNumber and pushes cells to the
   * chart's right in the same row by 7 columns.
   */
  private static final int CHART_COLUMN_SPAN = 8;

  // Whether objects exported to neither XLS nor CSV are skipped.
  private boolean append = true;

  /**
   * Sets the RowIndex and ColumnIndex of the children of a target container.
   * For the other objects, there is always a row and column according to their
   * coordinate, just pass null to the second parameter.
   * 
   * Warning: after calling this method, the RowIndex and ColumnIndex of
   * (contaner object + indexable objects) will be set. Here indexable objects
   * are the objects which have a coordinate value. If you want to reset all,
   * please see the other signature of this method.
   * 
   * @param obj
   *          -container object
   * @param indexable
   *          -indexable children of the container object
   */
  public void setRowColumnIndex(JetContainable obj, JetRptObject indexable) {
    // With an indexable object, the whole container is measured without writing, but only that
    // object's own index is stored. Without one, every child of the container is measured and
    // written.
    if (indexable != null) {
      // Positions are 0-based [row, column] pairs keyed by the child objects.
      Hashtable positions = computePositions(obj, false);

      // If the RowIndex property doesn't exist, it can be considered that
      // the RowIndex and ColumnIndex properties don't exist either.

      if (indexable.nameToProperty("RowIndex") != null) {
        int[] pos = new int[] { 0, 0 };
        if (positions.containsKey(indexable)) {
          pos = (int[]) positions.get(indexable);

          // Stored indexes are 1-based, so position [0, 0] becomes row 1, column 1.
          setRowAndColumn(indexable, pos[0] + 1, pos[1] + 1);
        } else {
          // An object absent from the map keeps whatever index it had and is only reported in the
          // trace log. This happens, for example, when isExported filtered it out or it has no X
          // property.
          if (JRLog.isTrace(5)) {
            JRLog.indent("Can't set row column and row index");
            JRLog
                .trace(
                    5,
                    5402950,
                    new Object[] {
                      indexable, obj
                    });
            JRLog.deIndent("Can't set row column and row index");
          }
        }
      }

      positions.clear();
      positions = null;

      // The indexable object's own children are then indexed in their own grid, with the results
      // written directly.
      if (indexable instanceof JetContainable) {
        computePositions((JetContainable) indexable, true);
      }
    } else {
      computePositions(obj, true);
    }
  }

  /**
   * Sets the RowIndex and ColumnIndex of the children of a target container.
   * For the other objects, there is always a row and column according to their
   * coordinate, just pass null to the second parameter.
   * 
   * @param obj
   *          -the container object
   * @param indexable
   *          -some indexable object of container children
   * @param isIndexed
   *          -when true, objects are indexed regardless of their ExportToXLS
   *          and ExportToCSV settings
   */
  public void setRowColumnIndex(JetContainable obj, JetRptObject indexable, boolean isIndexed) {
    // The flag outlives this call. It stays in effect for every later call on this instance until
    // this overload is called again.
    this.append = !isIndexed;
    setRowColumnIndex(obj, indexable);
  }

  /**
   * Sets row and column index properties for the given report.
   */
  @Override
  public void setSubCor(DSSubReport report) {
    // Walks the direct children of the subreport result. Each child is unwrapped and, depending on
    // its object type, the template behind it is indexed unless it already holds indexes.
    Vector children = report.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult subResult = (JRObjectResult) children.elementAt(i);

      int type = subResult.getObjectType();

      // Results of object type 8192 are cast to DSReference and replaced by their referenced data,
      // repeatedly, so chains of references are followed. The walk stops at a reference whose data
      // is a DSChartPlatform, leaving that reference itself in subResult.
      while (type == 8192) {
        if (!(((DSReference) subResult).getRefData() instanceof DSChartPlatform)) {
          subResult = ((DSReference) subResult).getRefData();
          type = subResult.getObjectType();
        } else
          break;
      }

      // Any type with the 0x200 bit set is handled as a DSSection, and its template section is
      // indexed.
      if ((type & 0x200) == 512) {
        JetRptSection section = (JetRptSection) ((DSSection) subResult).getTemplate();
        // Sections that already carry an index are left untouched, so indexes set earlier are not
        // overwritten.
        if (!hasIndexedContent(section)) {
          // The second parameter is null, that means this method
          // will calculate all the children's rowindex and column
          // index.
          setRowColumnIndex(section, null);
        }
      } else if (type == 262177) {
        // This type and the next take the same path: the template report body is indexed only if
        // none of its children has an index.
        JetRptReportBody body = (JetRptReportBody) subResult.getTemplate();
        if (!hasIndexedContent(body)) {
          setRowColumnIndex(body, null);
        }
      } else if (type == 262182) {
        JetRptReportBody body = (JetRptReportBody) subResult.getTemplate();
        if (!hasIndexedContent(body)) {
          setRowColumnIndex(body, null);
        }
      } else if (subResult instanceof DSSubReport) {
        // Only subreports of type 45 are handled. The section object itself is pinned at row 1,
        // column 1 before its children are indexed.
        if (type == 45) {
          JetRptSectionObject sectionObj = (JetRptSectionObject) subResult.getTemplate();
          if (!hasRowIndex(sectionObj)) {
            // A one-entry map lets applyPositions write the 1-based index and, for a chart or
            // picture, its spans.
            Hashtable table = new Hashtable(1);
            table.put(sectionObj, new int[] { 0, 0 });
            applyPositions(table);
            // The second parameter is null, that means this method
            // will calculate all the children's rowindex and column
            // index.

            setRowColumnIndex(sectionObj, null);
          }
        }
      }
    }
  }

  /**
   * Uses the same unwrapping as setSubCor, for the results on a page. Sections are indexed only
   * when isDefined() returns false, and only the 262177 body type is handled here.
   */
  @Override
  public void setLinkRpCor(DSPage page) {
    Vector children = page.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      JRObjectResult subResult = (JRObjectResult) children.elementAt(i);

      int type = subResult.getObjectType();

      while (type == 8192) {
        if (!(((DSReference) subResult).getRefData() instanceof DSChartPlatform)) {
          subResult = ((DSReference) subResult).getRefData();
          type = subResult.getObjectType();
        } else
          break;
      }

      if ((type & 0x200) == 512) {
        JetRptSection section = (JetRptSection) ((DSSection) subResult).getTemplate();
        // Unlike setSubCor, this branch does not check for existing indexes inside the section.
        if (!section.isDefined())
          setRowColumnIndex(section, null);

      } else if (type == 262177) {
        JetRptReportBody body = (JetRptReportBody) subResult.getTemplate();
        if (!hasIndexedContent(body)) {
          // The second parameter is null, that means this method
          // will calculate all the children's rowindex and column
          // index.
          setRowColumnIndex(body, null);
        }
      }
    }
  }

  /**
   * Reports whether an object or its children already carry a RowIndex other than -1; callers
   * treat that as already indexed.
   */
  private boolean hasIndexedContent(JetRptObject cObj) {
    boolean isIndexed = false;
    if (cObj instanceof JetContainable) {
      // computePositions does not index the children of these types, so only the object's own
      // RowIndex counts.
      if (cObj instanceof JetRptCTCrossTab || cObj instanceof JetRptCrosstab
          || cObj instanceof JetRptNewTable || cObj instanceof JetRptTextBox
          || cObj instanceof JetRptParagraph) {

        isIndexed = hasRowIndex(cObj);

      } else {
        // Other containers count as indexed as soon as one child has a RowIndex other than -1.
        // Children without the property are ignored, and an empty container gives false.
        List children = cObj.getChildren();
        int childrenSize = children.size();
        int indexValue = -1;
        for (int i = 0; i < childrenSize; i++) {
          Object child = children.get(i);
          if (((JetRptObject) child).nameToProperty("RowIndex") != null
              && ((JetNumber) ((JetRptObject) child).nameToProperty("RowIndex")).intValue() != indexValue) {
            isIndexed = true;
            break;
          }
        }
      }

    } else {
      // Non-container objects are judged by their own RowIndex.
      isIndexed = hasRowIndex(cObj);
    }

    return isIndexed;
  }

  /**
   * True only if the RowIndex property exists and its value is not -1; a missing property gives
   * false.
   */
  private boolean hasRowIndex(JetRptObject cObj) {
    int indexValue = -1;
    if (cObj.nameToProperty("RowIndex") != null
        && ((JetNumber) cObj.nameToProperty("RowIndex")).intValue() != indexValue) {
      return true;
    }

    return false;
  }

  /**
   * Sub-method, used to calculate gometric positions, if YES, this method will
   * also fill the RowIndex and ColumnIndex properties of the objects.
   */
  private Hashtable computePositions(JetContainable cObj, boolean applyPositions) {
    // With applyPositions true, the sub-methods write the indexes and return null. With false,
    // they return the map of 0-based [row, column] pairs without writing it. Nested containers
    // reached during the walk are still indexed and written either way.
    if (cObj instanceof JetRptSectionObject) {
      return sectionPositions((JetRptSectionObject) cObj, applyPositions);

    } else if (cObj instanceof JetRptTabular) {
      return tabularPositions((JetRptTabular) cObj, applyPositions);

    } else if (cObj instanceof JetRptSubReport) {
      // Subreports and query floats yield null, so callers must accept a null map; applyPositions
      // and findPosition both do.
      return null;

    } else if (cObj instanceof JetRptNewTable) {
      return tablePositions((JetRptNewTable) cObj, applyPositions);

    } else if (cObj instanceof JetRptQueryFloat) {
      if (JRLog.isAd()) {
        JRLog.print("Now can not treat this object!");
      }
      return null;

    } else if (cObj instanceof JetRptCTCrossTab || cObj instanceof JetRptCrosstab
        || cObj instanceof JetRptParagraph) {

      if (JRLog.isAd()) {
        JRLog.print("The row and column index of the object children be not used");
      }

      // These types get an empty map, because their children are not indexed here.
      return new Hashtable(1);
    } else {
      // Any other container is indexed from the X and Y of its direct children.
      return listPositions(cObj.getChildren(), applyPositions);
    }
  }

  /**
   * Every direct child of a table is placed at [0, 0]. The grid inside each child comes from the
   * xIndex and yIndex properties of its descendants instead of from coordinates.
   */
  private Hashtable tablePositions(JetRptNewTable rTab, boolean applyPositions) {
    List children = rTab.getChildren();
    Hashtable positions = new Hashtable();

    // Horizontal decides, in indexChildren, whether xIndex becomes the row or the column.
    boolean isHorizontal = ((JetBoolean) rTab.nameToProperty("Horizontal")).booleanValue();

    for (int i = 0; i < children.size(); i++) {
      Object child = children.get(i);
      positions.put(child, new int[] { 0, 0 });

      if (!(child instanceof JetContainable))
        continue;
      // Non-container children keep only their [0, 0] entry.
      indexChildren((JetContainable) child, isHorizontal);
    }

    if (applyPositions) {
      applyPositions(positions);
      positions.clear();
      positions = null;
    }

    return positions;
  }

  /**
   * Writes indexes straight from the xIndex and yIndex properties of a table's descendants; no
   * coordinates are clustered here.
   */
  private void indexChildren(JetContainable obj, boolean isHorizontal) {
    List children = obj.getChildren();
    if (children == null)
      return;

    Hashtable positions = new Hashtable();

    for (int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject) children.get(j);

      // Children without xIndex are passed through, and their own children are searched
      // recursively. This way indexed cells nested at any depth are reached.
      if (child.nameToProperty("xIndex") == null) {
        if (child instanceof JetContainable) {
          indexChildren((JetContainable) child, isHorizontal);
        }

        continue;

      } else {
        // A child with xIndex is expected to hold yIndex as well.
        int xIndex = ((JetNumber) child.nameToProperty("xIndex")).intValue();
        int yIndex = ((JetNumber) child.nameToProperty("yIndex")).intValue();

        // Horizontal tables use xIndex as the row and yIndex as the column; other tables swap
        // them. For example, xIndex 2 and yIndex 5 give row 2, column 5 when horizontal and row 5,
        // column 2 otherwise, stored 1-based as 3 and 6 or 6 and 3.
        if (isHorizontal) {
          positions.put(child, new int[] { xIndex, yIndex });
        } else {
          positions.put(child, new int[] { yIndex, xIndex });
        }
        // The child's contents are indexed in its own grid. The cast expects every child with
        // xIndex to be a container.
        computePositions((JetContainable) child, true);
      }
    }

    // This write happens even when the table was measured with applyPositions false.
    applyPositions(positions);
    positions.clear();
    positions = null;
  }

  /**
   * Builds one Cell per exported tabular cell, taking its position from the tabular's distance
   * lookups by cell id rather than from X and Y. The cells are then clustered into rows and
   * columns.
   */
  private Hashtable tabularPositions(JetRptTabular tabular, boolean applyPositions) {
    List children = tabular.getChildren();
    int size = children.size();
    Vector all = new Vector();
    Hashtable rows = new Hashtable();
    Hashtable columns = new Hashtable();

    for (int i = 0; i < size; i++) {
      Object child = children.get(i);
      if (child instanceof JetRptTabularCell) {
        JetRptTabularCell tabularCell = (JetRptTabularCell) child;
        if (!isExported(tabularCell)) {
          continue;
        }

        int cellId = tabularCell.getTabularCellId();
        int x = tabular.getTabualrCellHorizontalDistance(cellId);
        int y = tabular.getTabularCellVerticalDistance(cellId);

        // Contents of each cell are indexed and written first, whatever applyPositions says.
        cellPositions(tabularCell, true);

        int width = ((JetNumber) ((JetRptObject) child).nameToProperty("Width")).intValue();
        int height = ((JetNumber) ((JetRptObject) child).nameToProperty("Height")).intValue();

        Cell cell = new Cell(x, y, width, height, (JetRptObject) child);

        // Cells sharing y and height share a row key, and only the first such cell is kept in
        // rows; columns work the same with x and width. Every cell still goes into all, so each
        // one gets the index of its key.
        String rowKey = rowKey(cell);
        String columnKey = columnKey(cell);

        all.add(cell);
        if (rows.get(rowKey) == null) {
          rows.put(rowKey, cell);
        }

        if (columns.get(columnKey) == null) {
          columns.put(columnKey, cell);
        }
      }
    }

    Hashtable positions = assignPositions(rows, columns, all);
    if (applyPositions) {
      applyPositions(positions);
      positions.clear();
      positions = null;
    }

    return positions;
  }

  /**
   * Convert cells coordinates to row/column indexes. Cells are sorted by their
   * y- coordinates, taller cells first on equal coordinates. A cell that starts
   * above the middle of the first cell of the current row joins that row,
   * otherwise it starts a new one. Columns are assigned likewise by the
   * x- coordinates: a cell within half a column width of the current column
   * joins it only if it lies on another row than the previous cell. Each chart
   * shifts the cells to its right by its column span and the cells below it by
   * its row span.
   * 
   * @param rowSorted
   *          hash table that maps cells by their y- coordinates.
   * @param columnSorted
   *          hash table that maps cells by their x- coordinates.
   * @param positions
   *          vector that holds all the cells.
   * @return hash table that maps the objects to their row and column indexes.
   */
  private Hashtable assignPositions(Hashtable rowSorted, Hashtable columnSorted,
      Vector positions) {
    Hashtable nPositions = new Hashtable();

    // Get a copy of row info.
    Cell rows[] = new Cell[rowSorted.size()];
    // An empty row table means no cells at all, so an empty map is returned before rows[0] is
    // read.
    if (rows.length == 0) {
      return nPositions;
    }

    // Sort the row info by cells' y- coordinates.
    int sortedRows = 0;
    // Insertion sort: each cell goes after every cell with a smaller y, and before cells with an
    // equal y but a smaller height. So for equal y the taller cell comes first.
    for (Enumeration keys = rowSorted.elements(); keys.hasMoreElements();) {
      Cell cell = (Cell) keys.nextElement();
      int j = 0;
      for (; j < sortedRows && (cell.y >= rows[j].y); ++j) {
        if ((cell.y == rows[j].y) && (cell.height > rows[j].height)) {
          break;
        }
      }

      // Shifts the sorted tail right by one slot to open position j.
      System.arraycopy(rows, j, rows, j + 1, sortedRows - j);
      rows[j] = cell;
      ++sortedRows;
    }

    // Assign row indices.
    int row = 0, ryMax = rows[0].y + rows[0].height / 2;
    // The map is reused, its values changing from Cell to an Integer row index. A row extends to
    // the middle of its first cell. For cells at y 0 (height 20), 5 and 30, the limit is 0+10 =
    // 10, so y 5 joins row 0 and y 30 opens row 1 with a new limit of 30+10 = 40.
    rowSorted.put(rowKey(rows[0]), new Integer(row));
    for (int i = 0; i < sortedRows; ++i) {
      if (rows[i].y < ryMax) {
        rowSorted.put(rowKey(rows[i]), new Integer(row));
        continue;
      }

      rowSorted.put(rowKey(rows[i]), new Integer(++row));
      ryMax = rows[i].y + rows[i].height / 2;
    }

    // Get a copy of column info.
    Cell columns[] = new Cell[columnSorted.size()];

    // Sort the column info by cells' x- coordinates.
    int sortedColumns = 0;
    // The same insertion sort on x, with wider cells first on equal x.
    for (Enumeration keys = columnSorted.elements(); keys.hasMoreElements();) {
      Cell cell = (Cell) keys.nextElement();
      int j = 0;
      for (; j < sortedColumns && (cell.x >= columns[j].x); ++j) {
        if ((cell.x == columns[j].x) && (cell.width > columns[j].width)) {
          break;
        }
      }

      System.arraycopy(columns, j, columns, j + 1, sortedColumns - j);
      columns[j] = cell;
      ++sortedColumns;
    }

    // Assign column indices.
    int column = 0, cxMax = columns[0].x + COLUMN_WIDTH / 2;
    // Columns use a fixed tolerance of half COLUMN_WIDTH instead of the cell's width. With the
    // first cell at x 0 the limit is 32. A cell at x 20 joins column 0 only if its row differs
    // from the row of the previous cell in sorted order; otherwise it opens column 1 with limit
    // 20+32 = 52.
    columnSorted.put(columnKey(columns[0]), new Integer(column));
    for (int i = 1; i < sortedColumns; ++i) {
      if ((columns[i].x < cxMax)
          && (((Integer) rowSorted.get(rowKey(columns[i]))).intValue() != ((Integer) rowSorted
              .get(rowKey(columns[i - 1]))).intValue())) {
        columnSorted.put(columnKey(columns[i]), new Integer(column));
        continue;
      }

      columnSorted.put(columnKey(columns[i]), new Integer(++column));
      cxMax = columns[i].x + COLUMN_WIDTH / 2;
    }

    // Assign row and column indices to cells.
    int size = positions.size();
    Vector nPosition = new Vector();
    // Only objects with both RowIndex and ColumnIndex properties get a position; the others are
    // left out of the result.
    for (int k = 0; k < size; ++k) {
      Cell postion = (Cell) positions.get(k);
      JetRptObject obj = postion.object;

      JetProperty rowIndex = obj.nameToProperty("RowIndex");
      JetProperty columnIndex = obj.nameToProperty("ColumnIndex");
      if (rowIndex != null && columnIndex != null) {
        row = ((Integer) rowSorted.get(rowKey(postion))).intValue();
        column = ((Integer) columnSorted.get(columnKey(postion))).intValue();

        nPositions.put(obj, new int[] { row, column });

        // Charts are collected for the shifting pass that follows; query floats never are.
        if (!(obj instanceof JetRptQueryFloat)) {
          if (obj instanceof JetRptChartPlatform) {
            nPosition.add(obj);
          }
        }
      }
    }

    int vSize = nPosition.size();
    // For each chart, cells in its row to its right move 7 columns, and cells in any lower row
    // move 16 rows down. For a chart at [1, 2], [1, 4] becomes [1, 11] and [3, 0] becomes [19, 0].
    // The arrays change in place, so shifts from several charts add up, and a later chart is read
    // at its already shifted place.
    if (vSize != 0) {
      for (int j = 0; j < vSize; ++j) {
        JetRptObject obj = (JetRptObject) nPosition.elementAt(j);

        int[] pos = (int[]) nPositions.get(obj);
        int rIndex = pos[0];
        int cIndex = pos[1];

        for (Enumeration enums = nPositions.keys(); enums.hasMoreElements();) {
          JetRptObject tObj = (JetRptObject) enums.nextElement();
          int[] nPos = (int[]) nPositions.get(tObj);

          if (obj != tObj) {
            if ((nPos[0] == rIndex) && (nPos[1] > cIndex)) {
              nPos[1] += CHART_COLUMN_SPAN - 1;
              nPositions.put(tObj, nPos);
            } else if (obj != tObj) {
              if (nPos[0] > rIndex) {
                nPos[0] += CHART_ROW_SPAN - 1;
                nPositions.put(tObj, nPos);
              }
            }
          }
        }
      }
    }
    return nPositions;
  }

  /**
   * Indexes the contents of one tabular cell. Children with coordinates are clustered, panels
   * without X are indexed on their own, and nested data containers are indexed recursively.
   */
  private Hashtable cellPositions(JetRptTabularCell cell, boolean applyPositions) {
    List children = cell.getChildren();
    int size = children.size();
    Vector all = new Vector();
    Hashtable rows = new Hashtable();
    Hashtable columns = new Hashtable();
    // Running sum of the heights of the coordinate children seen so far. Paragraphs are placed at
    // this y instead of their own Y.
    int cy = 0;

    for (int i = 0; i < size; i++) {
      Object child = children.get(i);
      if (!isExported((JetRptObject) child)) {
        continue;
      }

      if (((JetRptObject) child).nameToProperty("X") == null) {
        if (child instanceof JetRptGroupPanel) {
          // Panels without coordinates are indexed in their own grid and get no cell here.
          computePositions((JetRptGroupPanel) child, true);
        } else if (child instanceof JetRptPagePanel) {
          computePositions((JetRptPagePanel) child, true);
        }
        continue;

      } else {
        int x = ((JetNumber) ((JetRptObject) child).nameToProperty("X")).intValue();
        int y = ((JetNumber) ((JetRptObject) child).nameToProperty("Y")).intValue();
        int width;
        int height;

        // A paragraph after a text box 30 high and a paragraph 20 high lands at y 30+20 = 50,
        // sized as one default cell.
        if (child instanceof JetRptParagraph) {
          y = cy;
          width = COLUMN_WIDTH;
          height = ROW_HEIGHT;

          // The paragraph's elements are indexed as a list, with the caller's applyPositions.
          listPositions(((JetRptParagraph) child).getChildren(), applyPositions);
        } else if (child instanceof JetRptDataContainer) {
          // Charts take a fixed 260 by 150 footprint. Other data containers count as one default
          // cell and have their contents indexed separately.
          if (child instanceof JetRptChartPlatform) {
            width = 260;
            height = 150;
          } else {
            width = COLUMN_WIDTH;
            height = ROW_HEIGHT;
            computePositions((JetRptDataContainer) child, true);
          }

        } else if (child instanceof JetRptPicture || child instanceof JetRptMediaField) {
          width = COLUMN_WIDTH;
          height = ROW_HEIGHT;
        } else {
          width = ((JetNumber) ((JetRptObject) child).nameToProperty("Width")).intValue();
          height = ((JetNumber) ((JetRptObject) child).nameToProperty("Height")).intValue();
        }

        // cy grows for every cell, not only for paragraphs.
        cy += height;
        Cell oneCell = new Cell(x, y, width, height, (JetRptObject) child);

        String rowKey = rowKey(oneCell);
        String columnKey = columnKey(oneCell);

        all.add(oneCell);
        if (rows.get(rowKey) == null) {
          rows.put(rowKey, oneCell);
        }

        if (columns.get(columnKey) == null) {
          columns.put(columnKey, oneCell);
        }
      }
    }
    Hashtable positions = assignPositions(rows, columns, all);
    if (applyPositions) {
      applyPositions(positions);
      positions.clear();
      positions = null;
    }

    return positions;
  }

  /**
   * Calculates the row and column indexes of the given objects from their
   * coordinates. Paragraphs are stacked one below the other, and their
   * elements placed in a row get their own cells.
   * 
   * @param list
   *          the objects to index.
   * @param applyPositions
   *          whether the indexes are written to the objects' RowIndex and
   *          ColumnIndex properties; if so, null is returned.
   * @return hash table that maps the objects to their row and column indexes.
   */
  private Hashtable listPositions(List list, boolean applyPositions) {
    int size = list.size();
    Vector all = new Vector();
    Hashtable rows = new Hashtable();
    Hashtable columns = new Hashtable();

    // Any paragraph in the list switches the whole list to the paragraph layout below.
    boolean isParagraph = false;

    for (int i = 0; i < size; i++) {
      if (list.get(i) instanceof JetRptParagraph) {
        isParagraph = true;
        break;
      }
    }

    if (isParagraph) {
      // Each paragraph is moved to x 0 and to a y equal to the summed heights of the earlier
      // coordinate children, so paragraphs stack in list order.
      int cy = 0;
      for (int i = 0; i < size; i++) {
        Object child = list.get(i);

        if (!isExported((JetRptObject) child)) {
          continue;
        }

        if (((JetRptObject) child).nameToProperty("X") == null) {
          if (child instanceof JetRptGroupPanel) {
            computePositions((JetRptGroupPanel) child, true);
          } else if (child instanceof JetRptPagePanel) {
            computePositions((JetRptPagePanel) child, true);
          }
        } else {
          int x = ((JetNumber) ((JetRptObject) child).nameToProperty("X")).intValue();
          int y = ((JetNumber) ((JetRptObject) child).nameToProperty("Y")).intValue();
          int width;
          int height;

          if (child instanceof JetRptParagraph) {
            x = 0;
            y = cy;
            width = COLUMN_WIDTH;
            height = ROW_HEIGHT;

            List pChildren = ((JetRptParagraph) child).getChildren();

            for (int j = 0; j < pChildren.size(); j++) {
              JetRptObject obj = (JetRptObject) pChildren.get(j);

              // Only elements with a position property are examined. A value of 2 makes the
              // element its own default-sized cell at its X and Y.
              if (obj.nameToProperty("position") != null) {
                if (((Integer) ((JetEnumeration) obj.nameToProperty("position")).getValue())
                    .intValue() == 2) {
                  int newX = ((JetNumber) obj.nameToProperty("X")).intValue();
                  int newY = ((JetNumber) obj.nameToProperty("Y")).intValue();
                  Cell cell = new Cell(newX, newY, COLUMN_WIDTH, ROW_HEIGHT, obj);

                  String rowKey = rowKey(cell);
                  String columnKey = columnKey(cell);

                  all.add(cell);
                  if (rows.get(rowKey) == null) {
                    rows.put(rowKey, cell);
                  }

                  if (columns.get(columnKey) == null) {
                    columns.put(columnKey, cell);
                  }

                } else if (obj instanceof JetRptParaReplaceElement) {
                  // Replace elements whose position is not 2 are searched one level down for
                  // children with position 2.
                  List rChildren = ((JetRptParaReplaceElement) obj).getChildren();

                  for (int h = 0; h < rChildren.size(); h++) {
                    JetRptObject rObj = (JetRptObject) rChildren.get(h);

                    if (rObj.nameToProperty("position") != null) {
                      if (((Integer) ((JetEnumeration) rObj.nameToProperty("position")).getValue())
                          .intValue() == 2) {
                        int newX = ((JetNumber) rObj.nameToProperty("X")).intValue();
                        int newY = ((JetNumber) rObj.nameToProperty("Y")).intValue();
                        Cell cell = new Cell(newX, newY, COLUMN_WIDTH, ROW_HEIGHT, rObj);

                        String rowKey = rowKey(cell);
                        String columnKey = columnKey(cell);

                        all.add(cell);
                        if (rows.get(rowKey) == null) {
                          rows.put(rowKey, cell);
                        }

                        if (columns.get(columnKey) == null) {
                          columns.put(columnKey, cell);
                        }
                      }
                    }
                  }

                } else if (obj instanceof JetRptParaStyleElement) {
                  // Style elements whose position is not 2 contribute their children whose
                  // position is 3.
                  List rChildren = ((JetRptParaStyleElement) obj).getChildren();

                  for (int h = 0; h < rChildren.size(); h++) {
                    JetRptObject rObj = (JetRptObject) rChildren.get(h);

                    if (rObj.nameToProperty("position") != null) {
                      if (((Integer) ((JetEnumeration) rObj.nameToProperty("position")).getValue())
                          .intValue() == 3) {
                        int newX = ((JetNumber) rObj.nameToProperty("X")).intValue();
                        int newY = ((JetNumber) rObj.nameToProperty("Y")).intValue();
                        Cell cell = new Cell(newX, newY, COLUMN_WIDTH, ROW_HEIGHT, rObj);

                        String rowKey = rowKey(cell);
                        String columnKey = columnKey(cell);

                        all.add(cell);
                        if (rows.get(rowKey) == null) {
                          rows.put(rowKey, cell);
                        }

                        if (columns.get(columnKey) == null) {
                          columns.put(columnKey, cell);
                        }
                      }
                    }
                  }
                }
              }
            }

          } else if (child instanceof JetRptDataContainer) {
            if (child instanceof JetRptChartPlatform) {
              width = 260;
              height = 150;
            } else {
              width = COLUMN_WIDTH;
              height = ROW_HEIGHT;
              computePositions((JetRptDataContainer) child, true);
            }

          } else if (child instanceof JetRptPicture || child instanceof JetRptMediaField) {
            width = COLUMN_WIDTH;
            height = ROW_HEIGHT;
          } else {
            width = ((JetNumber) ((JetRptObject) child).nameToProperty("Width")).intValue();
            height = ((JetNumber) ((JetRptObject) child).nameToProperty("Height")).intValue();
          }

          cy += height;
          // The paragraph itself also gets a cell, at the adjusted x 0 and y.
          Cell oneCell = new Cell(x, y, width, height, (JetRptObject) child);

          String rowKey = rowKey(oneCell);
          String columnKey = columnKey(oneCell);

          all.add(oneCell);
          if (rows.get(rowKey) == null) {
            rows.put(rowKey, oneCell);
          }

          if (columns.get(columnKey) == null) {
            columns.put(columnKey, oneCell);
          }
        }
      }
    } else {
      // Without paragraphs, every exported child with an X property becomes a cell at its own X
      // and Y.
      for (int i = 0; i < size; i++) {
        Object child = list.get(i);

        if (!isExported((JetRptObject) child)) {
          continue;
        }

        if (((JetRptObject) child).nameToProperty("X") == null) {
          if (child instanceof JetRptGroupPanel) {
            computePositions((JetRptGroupPanel) child, true);
          } else if (child instanceof JetRptPagePanel) {
            computePositions((JetRptPagePanel) child, true);
          }
          continue;

        } else {
          int x = ((JetNumber) ((JetRptObject) child).nameToProperty("X")).intValue();
          int y = ((JetNumber) ((JetRptObject) child).nameToProperty("Y")).intValue();
          int width;
          int height;

          if (child instanceof JetRptDataContainer) {
            if (child instanceof JetRptChartPlatform) {
              width = 260;
              height = 150;
            } else {
              width = COLUMN_WIDTH;
              height = ROW_HEIGHT;
              computePositions((JetRptDataContainer) child, true);
            }

          } else if (child instanceof JetRptPicture || child instanceof JetRptMediaField) {
            width = COLUMN_WIDTH;
            height = ROW_HEIGHT;
          } else {
            width = ((JetNumber) ((JetRptObject) child).nameToProperty("Width")).intValue();
            height = ((JetNumber) ((JetRptObject) child).nameToProperty("Height")).intValue();
          }

          Cell oneCell = new Cell(x, y, width, height, (JetRptObject) child);

          String rowKey = rowKey(oneCell);
          String columnKey = columnKey(oneCell);

          all.add(oneCell);
          if (rows.get(rowKey) == null) {
            rows.put(rowKey, oneCell);
          }

          if (columns.get(columnKey) == null) {
            columns.put(columnKey, oneCell);
          }
        }
      }
    }

    Hashtable positions = assignPositions(rows, columns, all);
    if (applyPositions) {
      applyPositions(positions);
      positions.clear();
      positions = null;
    }

    return positions;
  }

  /**
   * Returns false only when append is set, the object has an ExportToXLS property, and both
   * ExportToXLS and ExportToCSV are false. An object with ExportToXLS is expected to have
   * ExportToCSV too.
   */
  private boolean isExported(JetRptObject obj) {
    boolean isExported = true;
    if (append) {
      if (obj.nameToProperty("ExportToXLS") != null) {
        boolean excelExport = ((JetBoolean) obj.nameToProperty("ExportToXLS")).booleanValue();
        boolean csvExport = ((JetBoolean) obj.nameToProperty("ExportToCSV")).booleanValue();

        if (!excelExport && !csvExport) {
          isExported = false;
        }
      }
    }
    return isExported;
  }

  /**
   * Writes a map of 0-based positions to the objects as 1-based indexes, skipping objects without
   * RowIndex, and sets spans for charts and pictures. A null map is ignored.
   */
  private void applyPositions(Hashtable positions) {
    if (positions == null)
      return;

    for (Enumeration enums = positions.keys(); enums.hasMoreElements();) {
      JetRptObject prop = (JetRptObject) enums.nextElement();

      if (prop.nameToProperty("RowIndex") != null) {
        int[] pos = new int[2];
        pos = (int[]) positions.get(prop);
        setRowAndColumn(prop, pos[0] + 1, pos[1] + 1);
      }

      if (prop instanceof JetRptChartPlatform) {
        // Spans are written even for objects without a RowIndex property.
        setRowAndColumnNumber(prop, CHART_ROW_SPAN, CHART_COLUMN_SPAN);
      } else if (prop instanceof JetRptPicture) {
        int columnSpan = ((JetNumber) prop.nameToProperty("Width")).intValue() / COLUMN_WIDTH + 1;
        setRowAndColumnNumber(prop, ((JetNumber) prop.nameToProperty("Height")).intValue()
            / ROW_HEIGHT + 1, columnSpan);
      }
    }
  }

  /**
   * Writes both index properties as decimal strings and passes each one to the view logic. The
   * object must have both properties.
   */
  private void setRowAndColumn(JetRptObject obj, int rowIndex, int columnIndex) {
    JetProperty rowIn = obj.nameToProperty("RowIndex");
    JetProperty colIn = obj.nameToProperty("ColumnIndex");
    rowIn.set(Integer.toString(rowIndex));
    colIn.set(Integer.toString(columnIndex));

    ObjectLogicFactory.getViewLogic().setProperty(obj, rowIn);
    ObjectLogicFactory.getViewLogic().setProperty(obj, colIn);
  }

  /**
   * RowNumber and ColumnNumber hold the span in rows and columns and are written the same way as
   * the indexes.
   */
  private void setRowAndColumnNumber(JetRptObject obj, int rowNumber, int columnNumber) {
    JetProperty rowIn = obj.nameToProperty("RowNumber");
    JetProperty colIn = obj.nameToProperty("ColumnNumber");
    rowIn.set(Integer.toString(rowNumber));
    colIn.set(Integer.toString(columnNumber));

    ObjectLogicFactory.getViewLogic().setProperty(obj, rowIn);
    ObjectLogicFactory.getViewLogic().setProperty(obj, colIn);
  }

  /**
   * Flattens the section: children of section page panels and group panels are lifted one level
   * into the list, and other children are kept as they are.
   */
  private Hashtable sectionPositions(JetRptSectionObject section, boolean applyPositions) {
    JetRptSectionObject obj = section;
    List children = obj.getChildren();
    List newChildren = new ArrayList();

    int size = children.size();
    for (int i = 0; i < size; i++) {
      if (children.get(i) instanceof JetRptSectionPagePanel) {
        List panelChildren = ((JetRptSectionPagePanel) children.get(i)).getChildren();

        for (int j = 0; j < panelChildren.size(); j++) {
          newChildren.add(panelChildren.get(j));
        }
      } else if (children.get(i) instanceof JetRptGroupPanel) {
        List panelChildren = ((JetRptGroupPanel) children.get(i)).getChildren();

        for (int j = 0; j < panelChildren.size(); j++) {
          newChildren.add(panelChildren.get(j));
        }
      } else {
        newChildren.add(children.get(i));
      }
    }

    // Geometry objects are anchored to rows and columns of data containers instead of being placed
    // in the section grid themselves.
    List list = obj.getGeometryObjects();
    boolean notEmpty = list != null && list.size() > 0;

    if (notEmpty) {
      List tempList = new ArrayList(newChildren.size());
      // the copy is original children
      tempList.addAll(newChildren);

      int newChildSize = newChildren.size();

      for (int i = 0; i < list.size(); i++) {
        JetRptGeometryObject geometryObject = (JetRptGeometryObject) list.get(i);
        JetRptDataContainer contaienr = (JetRptDataContainer) ((JetQualifyReference) geometryObject
            .nameToProperty("TopAttach")).getObject();
        // Without a top container the whole object is skipped, including its bottom attach.
        if (contaienr == null) {
          continue;
        }

        // The anchor container is measured without writing, and the attach point is snapped to the
        // nearest edge in it. The result is stored 1-based.
        Hashtable tabularPositionTable = computePositions(contaienr, false);
        int[] position = findPosition(tabularPositionTable,
            ((JetNumber) geometryObject.nameToProperty("TopAttachPosX")).intValue(),
            ((JetNumber) geometryObject.nameToProperty("TopAttachPosY")).intValue());

        ((JetNumber) geometryObject.nameToProperty("TopAttachRow")).set(position[0] + 1);
        ((JetNumber) geometryObject.nameToProperty("TopAttachCol")).set(position[1] + 1);

        JetRptDataContainer contaienr1 = (JetRptDataContainer) ((JetQualifyReference) geometryObject
            .nameToProperty("BottomAttach")).getObject();

        if (contaienr1 == null) {
          continue;
        }

        Hashtable tabularPositionTable1 = computePositions(contaienr1, false);
        int[] position1 = findPosition(tabularPositionTable1,
            ((JetNumber) geometryObject.nameToProperty("BottomAttachPosX")).intValue(),
            ((JetNumber) geometryObject.nameToProperty("BottomAttachPosY")).intValue());
        ((JetNumber) geometryObject.nameToProperty("BottomAttachRow")).set(position1[0] + 1);
        ((JetNumber) geometryObject.nameToProperty("BottomAttachCol")).set(position1[1] + 1);

        tabularPositionTable1.clear();
        tabularPositionTable1 = null;
      }

      // Geometry objects are dropped from the copy, so they get no cell in the section grid. Only
      // those found among the flattened children are removed.
      for (int i = 0; i < list.size(); i++) {
        JetRptGeometryObject jetRptGeometryObject = (JetRptGeometryObject) list.get(i);
        if (tempList.contains(jetRptGeometryObject))
          tempList.remove(jetRptGeometryObject);
      }
      return listPositions(tempList, applyPositions);
    } else {
      return listPositions(newChildren, applyPositions);
    }
  }

  /**
   * Maps a point inside a container to a 0-based [row, column] by the nearest edge of any object
   * in the map. The top edge gives the object's own row; the bottom edge gives the row after it,
   * counting height/20 rows for pictures, 17 for charts and 1 otherwise. Columns work the same
   * with left and right edges. For an object at Y 40, height 20, on row 3, and y 58: the top is 18
   * away and the bottom 2, so the row is 4.
   */
  private int[] findPosition(Hashtable positions, int x, int y) {
    // Rows accept any distance, but columns only accept edges closer than 64. If nCol is still 64
    // afterwards, no edge matched.
    int nCol = COLUMN_WIDTH, nRow = Integer.MAX_VALUE;
    int min;
    int distance;
    int col = 0, row = 0;
    int[] nPositions = new int[2];

    if (positions != null && positions.size() != 0) {
      for (Enumeration enums = positions.keys(); enums.hasMoreElements();) {
        JetRptObject prop = (JetRptObject) enums.nextElement();
        row = ((JetNumber) prop.nameToProperty("Y")).intValue();
        col = ((JetNumber) prop.nameToProperty("X")).intValue();

        int height = ((JetNumber) prop.nameToProperty("Height")).intValue();
        int width = ((JetNumber) prop.nameToProperty("Width")).intValue();

        distance = Math.abs(row - y);

        if (distance < nRow) {
          nRow = distance;
          nPositions[0] = ((int[]) positions.get(prop))[0];
        }

        distance = Math.abs(row + height - y);

        // Comparisons are strict, so on equal distances the edge found first is kept.
        if (distance < nRow) {
          nRow = distance;
          if (prop instanceof JetRptPicture) {
            nPositions[0] = ((int[]) positions.get(prop))[0] + height / ROW_HEIGHT;
          } else if (prop instanceof JetRptChartPlatform) {
            nPositions[0] = ((int[]) positions.get(prop))[0] + CHART_ROW_SPAN;
          } else {
            nPositions[0] = ((int[]) positions.get(prop))[0] + 1;
          }
        }

        distance = Math.abs(col - x);

        if (distance < nCol) {
          nCol = distance;
          nPositions[1] = ((int[]) positions.get(prop))[1];
        }

        distance = Math.abs(col + width - x);
        if (distance < nCol) {
          nCol = distance;
          if (prop instanceof JetRptPicture) {
            nPositions[1] = ((int[]) positions.get(prop))[1] + width / COLUMN_WIDTH;
          } else if (prop instanceof JetRptChartPlatform) {
            nPositions[1] = ((int[]) positions.get(prop))[1] + CHART_COLUMN_SPAN;
          } else {
            nPositions[1] = ((int[]) positions.get(prop))[1] + 1;
          }
        }

      }

      // With no column edge within 64, the column falls back to x / 64, or to 0 if x lies left of
      // col. At this point col holds the X of the last object enumerated.
      min = COLUMN_WIDTH;
      if (nCol >= min) {
        if (x < col) {
          nPositions[1] = 0;
        } else {
          nPositions[1] = x / COLUMN_WIDTH;
        }
      }

    } else {
      // Without objects, plain division is used: x 130 and y 45 give [2, 2].
      nPositions[0] = y / ROW_HEIGHT;
      nPositions[1] = x / COLUMN_WIDTH;
    }

    return nPositions;
  }

  /**
   * Key made of x and width, e.g. x 10, width 64 gives "10*64". Cells with equal x and width share
   * one column entry.
   */
  private String columnKey(Cell cell) {
    return String.valueOf(cell.x) + '*' + String.valueOf(cell.width);
  }

  /**
   * Key made of y and height, e.g. "30*20". Cells with equal y and height share one row entry.
   */
  private String rowKey(Cell cell) {
    return String.valueOf(cell.y) + '*' + String.valueOf(cell.height);
  }

  /**
   * Inner class that holds objects' geometric information: coordinates and
   * size.
   */
  private class Cell {

    /**
     * Left coordinate, used to sort and cluster columns.
     */
    int x;

    /**
     * Top coordinate, used to sort and cluster rows.
     */
    int y;

    int width;

    int height;

    /**
     * The report object the cell was built for; positions computed for the cell are keyed by this
     * object.
     */
    JetRptObject object;

    private Cell(int x, int y, int width, int height, JetRptObject object) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.object = object;
    }
  }
}
