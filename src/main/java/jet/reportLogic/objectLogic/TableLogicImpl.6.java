package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

/**
 * Logic for table objects.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
   /**
    * Adds an inline panel column for the specified row object at the given column index.
    *
    * @param obj JetRptNewTable
    * @param header JetRptTableRowObject
    * @param xIndex int
    *
    * @return JetRptTableColumn
    */
   private JetRptTableColumn exp2(JetRptNewTable obj, JetRptTableRowObject header,
                                  int xIndex)
   {
      boolean setInLineOption = true;
      JetRptTableColumn basicColumn = getBasicComponentLogic(obj, xIndex, setInLineOption, obj.getDefaultColumnWidth());
      int newCol = obj.getColumnIndex(basicColumn);
      // Inline panels that reference the new column or any column to its right are shifted right
      // by one. This runs before header takes newCol, so the header's own reference is not
      // shifted.
      getAvailableResourceEntitys(obj, newCol, obj.getColumNum() - 1, 1);

      header.setInline(true);
      header.setRefXIndex(newCol);

      Tabular tabular = obj.getTabular();
      if (tabular != null)
      {
         getColIndex(tabular, xIndex, setInLineOption);
         getInvisible(obj, null);
      }

      merge(_access$202(header));
      _access$1300(obj, getInlinePanels(basicColumn));
      return basicColumn;
   }

   /**
    * Returns the first direct child that is a table group, or null when there are no children or
    * no group.
    */
   private JetRptTableGroup exportToDHTML(JetContainable parent)
   {
      Vector kids = parent.getChildren();
      if (kids != null)
      {
         for (int i = 0; i < kids.size(); i++)
         {
            Object object = kids.elementAt(i);
            if (object instanceof JetRptTableGroup)
            {
               return (JetRptTableGroup) object;
            }
         }
      }
      return null;
   }

   /**
    * Returns the last header row of the specified block.
    */
   private JetRptTableRowObject fieldType(JetRptNewTable table, JetContainable block)
   {
      Vector rows = new Vector();
      JetRptTableGroup group = exportToDHTML(block);
      if (group != null)
      {
         rows = getHeaders(group);
      }
      else
      {
         rows.addAll(getGroupNameLocation((JetRptObject) block));
      }

      if (rows.size() > 0)
      {
         return (JetRptTableRowObject) rows.elementAt(rows.size() - 1);
      }
      else
      {
         rows = new Vector();
         if (rows.size() > 0)
         {
            Vector headers = new Vector();
            if (block instanceof JetRptNewTable)
            {
               headers = format(block, JetRptTableHeader.class, false);
            }
            else
            {
               headers = format(block, JetRptTableGroupHeader.class, false);
            }
            JetRptTableRowObject last = (JetRptTableRowObject) headers.elementAt(headers.size());
            if (last != null)
            {
               return last;
            }
            return (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
         }
      }
      return null;
   }

   /**
    * Keeps headers of targetClass. Unless ignoreParent is set, it keeps only those whose parent is
    * block itself.
    */
   private Vector format(JetContainable block, Class targetClass, boolean ignoreParent)
   {
      Vector allHeaders = getHeaders((JetRptObject) block);
      Vector headers = new Vector();
      for (int i = 0; i < allHeaders.size(); i++)
      {
         JetRptObject candidate = (JetRptObject) allHeaders.elementAt(i);
         if (targetClass.isInstance(candidate))
         {
            if (!ignoreParent)
            {
               if (candidate.getParent().equals(block))
               {
                  headers.add(candidate);
               }
            }
            else
            {
               headers.add(candidate);
            }
         }
      }
      return headers;
   }

   /**
    * Returns the smallest starting column among the cells, or -1 when there are none.
    */
   private int func(Vector cells)
   {
      int minX = -1;
      for (int i = 0; i < cells.size(); i++)
      {
         JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
         if (minX < 0 || cell.getXIndex() < minX)
         {
            minX = cell.getXIndex();
         }
      }
      return minX;
   }

   /**
    * Returns the last column covered by any cell, or -1 when there are none. A cell at x 2
    * spanning 3 columns ends at 4.
    */
   private int get(Vector cells)
   {
      int maxX = -1;
      for (int i = 0; i < cells.size(); i++)
      {
         JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
         int end = cell.getXIndex() + cell.getColNum() - 1;
         if (maxX < 0 || end > maxX)
         {
            maxX = end;
         }
      }
      return maxX;
   }

   /**
    * Changes the specified group column to a horizontal group header.
    *
    * @param obj JetRptNewTable
    * @param gc JetRptTableGroupColumn
    */
   public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable obj, JetRptTableGroupColumn gc)
   {
      JetRptTableGroup group = obj.getTableGroup(gc.getBindGroupLevel());
      Vector headers = group.getHeaders();
      JetRptTableGroupHeader inlineAnchor = null;
      // The anchor is the first inline header whose cells all have no template content. It is
      // found before getActionStatus changes the table, so it reflects the original layout.
      for (int i = 0; i < headers.size(); i++)
      {
         JetRptTableGroupHeader hdr = (JetRptTableGroupHeader) headers.elementAt(i);
         if (getInLineHeaders(hdr))
         {
            Vector hdrCells = obj.getTableCells(hdr);
            int cell = 0;
            for (; cell < hdrCells.size(); cell++)
            {
               Vector cts = getObjectTemplate((JetRptTableCell) hdrCells.elementAt(cell));
               if (cts.size() > 0)
               {
                  break;
               }
            }
            if (cell == hdrCells.size())
            {
               inlineAnchor = hdr;
               break;
            }
         }
      }
      JetRptTableGroupHeader newHeader = getActionStatus(obj, group, gc, headers);
      if (inlineAnchor != null)
      {
         getIExpression(obj, inlineAnchor);
      }
      Vector hdrVec = new Vector();
      hdrVec.add(newHeader);
      applyStyle(obj, hdrVec, false);
      getOnTheFlyFormulaMeasureLogic(obj, true);
      return newHeader;
   }

   private JetRptTableGroupHeader getActionStatus(JetRptNewTable obj, JetRptTableGroup group,
                                                  JetRptTableGroupColumn gc,
                                                  Vector groupHeaders)
   {
      Vector allRows = obj.getAllRows();
      // These stay -1 when the group has no headers. indexOf also gives -1 for a row not found in
      // the table.
      int topRow = -1;
      int bottomRow = -1;
      if (groupHeaders.size() > 0)
      {
         topRow = allRows.indexOf(groupHeaders.elementAt(0));
         if (groupHeaders.size() == 1)
         {
            bottomRow = topRow;
         }
         else
         {
            bottomRow = allRows.indexOf(groupHeaders.elementAt(groupHeaders.size() - 1));
         }
      }
      Vector groupNames = getGroupNameLocation(obj);
      int topName = -1;
      int bottomName = -1;
      if (groupNames.size() > 0)
      {
         topName = allRows.indexOf(groupNames.elementAt(0));
         if (groupNames.size() == 1)
         {
            bottomName = topName;
         }
         else
         {
            bottomName = allRows.indexOf(groupNames.elementAt(groupNames.size() - 1));
         }
      }
      Vector panelCells = getInlinePanels(gc);
      Vector nameCells = new Vector();
      Vector recordStatusItems = new Vector();
      Hashtable panelAdvOption = new Hashtable();
      for (int i = 0; i < panelCells.size(); i++)
      {
         JetRptTableCell cell = (JetRptTableCell) panelCells.elementAt(i);
         // Cells spanning more than one column are skipped. If the first cell is skipped,
         // panelAdvOption stays empty, because the i == 0 check comes after the continue.
         if (cell.getColNum() > 1)
         {
            continue;
         }
         if (groupHeaders.size() > 0 && groupNames.size() > 0)
         {
            // Need to divide group names
            if (cell.getYIndex() <= bottomName && cell.getYIndex() + cell.getRowNum() - 1 >= topRow)
            {
               if (cell.getYIndex() > bottomRow && cell.getYIndex() + cell.getRowNum() - 1 < topName)
               {
                  nameCells.addAll(cell.getChildren());
               }
               else
               {
                  recordStatusItems.addAll(cell.getChildren());
               }
            }
            else
            {
               nameCells.addAll(cell.getChildren());
            }
         }
         else if (groupHeaders.size() > 0)
         {
            if (cell.getYIndex() <= bottomRow && cell.getYIndex() + cell.getRowNum() - 1 >= topRow)
            {
               recordStatusItems.addAll(cell.getChildren());
            }
            else
            {
               nameCells.addAll(cell.getChildren());
            }
         }
         else if (groupNames.size() > 0)
         {
            if (cell.getYIndex() <= bottomName && cell.getYIndex() + cell.getRowNum() - 1 >= topName)
            {
               recordStatusItems.addAll(cell.getChildren());
            }
            else
            {
               nameCells.addAll(cell.getChildren());
            }
         }
         else
         {
            nameCells.addAll(cell.getChildren());
         }
         if (i == 0)
         {
            panelAdvOption = getAdvOption(cell);
         }
      }
      Vector headers = group.getHeaders();
      int aggRow = -1;
      if (headers.size() > 0)
      {
         aggRow = obj.getRowIndex((JetRptTableGroupHeader) headers.elementAt(headers.size() - 1));
      }
      else
      {
         aggRow = getGroupFieldName(obj, obj.getTemplateInfo(), group);
      }
      JetRptTableRowObject anchorHdr = getCSSFileName(obj, group, aggRow, 3, false, obj.getDefaultRowHeight());
      // When the group has other group columns, the whole column is removed. Otherwise the column
      // is kept and only its name items are deleted.
      if (obj.getTableGroupColumns(group).size() > 1)
      {
         removeColumn(obj, obj.getColumnIndex(gc));
      }
      else
      {
         for (int i = 0; i < nameCells.size(); i++)
         {
            basicComponentLogic.remove((JetObject) nameCells.elementAt(i));
         }
         getId(gc, "true", true);
      }
      Vector resources = getInspValue(obj, obj.getRowIndex(anchorHdr));
      JetRptTableCell resourceBase = obj.getTableCell(merge(resources));
      // If no cell is found for the merged result, the first resource cell is used. Items move
      // only when some target cell exists.
      if (resourceBase == null && resources.size() > 0)
      {
         resourceBase = (JetRptTableCell) resources.elementAt(0);
      }
      if (resourceBase != null)
      {
         for (int i = 0; i < recordStatusItems.size(); i++)
         {
            Vector fields = new Vector();
            JetObject component = (JetObject) recordStatusItems.elementAt(i);
            JetObject fieldRoot = basicComponentLogic.remove(component);
            basicComponentLogic.add(resourceBase, fieldRoot);
            // System fields of type 9 get their data evaluation setting updated
            if (fieldRoot instanceof JetRptParagraph)
            {
               fields = _access$002((JetRptParagraph) fieldRoot);
            }
            else
            {
               fields.add(fieldRoot);
            }
            for (Object obField : fields)
            {
               if (obField instanceof JetRptSystemField &&
                   ((JetRptSystemField) obField).getFieldType() == 9)
               {
                  JetEnumeration status = (JetEnumeration) ((JetRptSystemField) obField).nameToProperty("DataEvaluationSetting");
                  status.set(new Integer(1));
               }
            }
         }
         dataSet(recordStatusItems, false);
         getResourceEntity(resourceBase, panelAdvOption);
      }
      return (JetRptTableGroupHeader) anchorHdr;
   }

   /**
    * Drops the cell key properties, data-relative properties and three named ones, so only the
    * remaining properties are reapplied to the target cell.
    */
   private Hashtable getAdvOption(JetRptTableCell cell)
   {
      Hashtable options = cell.getProperties();
      for (Enumeration keys = options.keys(); keys.hasMoreElements(); )
      {
         String key = (String) keys.nextElement();
         if (cell.isTableCellKeyProp(key) ||
             getAggFunc(cell.nameToProperty(key)) ||
             key.equals(PropertyNameConstant.getNameByID(1823)) ||
             key.equals(PropertyNameConstant.getNameByID(912)) ||
             key.equals(PropertyNameConstant.getNameByID(639)))
         {
            options.remove(key);
         }
      }
      return options;
   }

   private boolean getAggFunc(JetProperty property)
   {
      return ObjectLogicFactory.getViewLogic().isDataRelative(property);
   }

   /**
    * Changes the specified group header to a vertical group column.
    *
    * @param obj JetRptNewTable
    * @param gh JetRptTableGroupHeader
    */

   public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable obj, JetRptTableGroupHeader gh)
   {
      Vector gcList = obj.getTableGroupColumns(gh.getTableGroup());
      // Body rows lie between the table headers and footers. With 2 headers, 10 rows and 1 footer
      // they are rows 2 to 8. Cells outside that range are ignored when testing whether a column
      // is empty.
      int minBody = obj.getTableHeaders().size();
      int maxBody = obj.getRowNum() - obj.getTableFooters().size() - 1;
      Vector inlineColumn = new Vector();
      for (int gc = 0; gc < gcList.size(); gc++)
      {
         JetRptTableGroupColumn column = (JetRptTableGroupColumn) gcList.elementAt(gc);
         if (column.isInvisible())
         {
            Vector detail = obj.getRelatedTableCells(column);
            int cell = 0;
            for (; cell < detail.size(); cell++)
            {
               JetRptTableCell detailCell = (JetRptTableCell) detail.elementAt(cell);
               if (detailCell.getYIndex() < minBody || detailCell.getYIndex() > maxBody)
               {
                  continue;
               }
               Vector contents = getObjectTemplate(detailCell);
               if (contents.size() > 0)
               {
                  break;
               }
            }
            // Only the first invisible group column whose body cells are all empty is recorded. It
            // is removed only after the new group column exists.
            if (cell == detail.size())
            {
               inlineColumn.add(new Integer(obj.getColumnIndex(column)));
               break;
            }
         }
      }
      // The new group column goes one past the last existing group column, so the group must
      // already have at least one. The index saved in inlineColumn comes from gcList and lies left
      // of that point, so it stays valid after the insertion.
      JetRptTableGroupColumn newGC = getAggFunction(obj, gh, obj.getColumnIndex((JetRptTableColumn) gcList.elementAt(gcList.size() - 1)) + 1);
      if (inlineColumn.size() > 0)
      {
         removeColumn(obj, ((Integer) inlineColumn.get(0)).intValue());
      }
      return newGC;
   }

   private JetRptTableGroupColumn getAggFunction(JetRptNewTable obj, JetRptTableGroupHeader header, int column)
   {
      int detailRow = obj.getRowIndex(header);
      Vector recordStatusCells = _access$202(header);
      Vector recordStatusItems = new Vector();
      Hashtable recordStatusCellAdvOption = new Hashtable();
      for (int i = 0; i < recordStatusCells.size(); i++)
      {
         recordStatusItems.addAll(((JetRptTableCell) recordStatusCells.elementAt(i)).getChildren());
         if (i == 0)
         {
            recordStatusCellAdvOption = ((JetRptTableCell) recordStatusCells.elementAt(i)).getProperties();
            recordStatusCellAdvOption.remove(PropertyNameConstant.getNameByID(1823));
            recordStatusCellAdvOption.remove(PropertyNameConstant.getNameByID(912));
         }
      }
      JetRptTableGroup group = (JetRptTableGroup) header.getParent();
      JetRptTableGroupColumn gc = (JetRptTableGroupColumn) getSpecifieldDescs(obj, group, column);
      Vector groupHeaders = group.getHeaders();
      // This runs before the header row is removed or hidden, because detailRow is used as the top
      // bound of the rows scanned.
      int bindRow = getAllPosterityComponentByClass(obj, group, detailRow, gc);
      applyStyle(obj, obj.getTableCells(gc));
      // A group's only header is kept and given the getId setting instead of being removed, so the
      // group never ends up with no header rows.
      if (groupHeaders.size() == 1)
      {
         getId(header, "true", true);
      }
      else
      {
         // Remove the header row
         removeRow(obj, detailRow);
      }
      JetRptTableCell snOperandCell = obj.getTableCell(bindRow);
      if (snOperandCell != null)
      {
         int offset = snOperandCell.getChildren().size();
         // Items are inserted in reverse at one fixed offset so they keep their order after the
         // cell's existing children: with A, B, C at offset n, C goes in first, then B lands
         // before C, then A before B.
         for (int ci = recordStatusItems.size() - 1; ci >= 0; ci--)
         {
            Vector fields = new Vector();
            JetObject component = (JetObject) recordStatusItems.elementAt(ci);
            JetObject fieldRoot = basicComponentLogic.remove(component);
            basicComponentLogic.add(snOperandCell, fieldRoot, offset);
            // System fields of type 9 get their data evaluation setting updated
            if (fieldRoot instanceof JetRptParagraph)
            {
               fields = _access$002((JetRptParagraph) fieldRoot);
            }
            else
            {
               fields.add(fieldRoot);
            }
            for (Object obField : fields)
            {
               if (obField instanceof JetRptSystemField &&
                   ((JetRptSystemField) obField).getFieldType() == 9)
               {
                  JetEnumeration status = (JetEnumeration) ((JetRptSystemField) obField).nameToProperty("DataEvaluationSetting");
                  status.set(new Integer(0));
               }
            }
         }
         dataSet(recordStatusItems, true);
         getResourceEntity(snOperandCell, recordStatusCellAdvOption);
      }
      return gc;
   }

   private int getAllPosterityComponentByClass(JetRptNewTable obj, JetRptTableGroup group,
                                               int headerRow,
                                               JetRptTableColumn column)
   {
      JetRptObject groupBase = getDisplayName(group);
      int minRow = headerRow;
      int maxRow = headerRow;
      Vector headers = group.getHeaders();
      // The bottom row is the detail row, the last header of a nested group, the row above the
      // group's first footer, or else the group's own last header.
      int displayTableBase = -1;
      if (groupBase instanceof JetRptTableDetail)
      {
         displayTableBase = obj.getRowIndex((JetRptTableDetail) groupBase);
      }
      else if (groupBase instanceof JetRptTableGroup)
      {
         Vector nested = getHeight((JetRptObject) groupBase, false);
         if (nested.size() > 0)
         {
            displayTableBase = obj.getRowIndex((JetRptTableRowObject) nested.elementAt(nested.size() - 1));
         }
         else
         {
            displayTableBase = obj.getRowIndex((JetRptTableRowObject) headers.elementAt(headers.size() - 1));
         }
      }
      else
      {
         Vector footers = group.getFooters();
         if (footers.size() > 0)
         {
            displayTableBase = obj.getRowIndex((JetRptTableRowObject) footers.elementAt(0)) - 1;
         }
         else
         {
            displayTableBase = obj.getRowIndex((JetRptTableRowObject) headers.elementAt(headers.size() - 1));
         }
      }
      Vector operants = new Vector();
      Vector instances = getInstName(column);
      int xIndex = obj.getColumnIndex(column);
      for (int i = 0; i < instances.size(); i++)
      {
         JetRptTableCell opCell = (JetRptTableCell) instances.elementAt(i);
         JetRptTableCell refCell = null;
         if (opCell.getYIndex() + opCell.getRowNum() < minRow || opCell.getYIndex() > displayTableBase)
         {
            continue;
         }
         // A cell starting above minRow is passed to getFuncSqlType at minRow and replaced by the
         // cell it returns. A null result drops the cell.
         if (opCell.getYIndex() < minRow)
         {
            if ((refCell = getFuncSqlType(obj, opCell, minRow, true)) == null)
            {
               continue;
            }
            if (refCell.getYIndex() + refCell.getRowNum() > displayTableBase)
            {
               getFuncSqlType(obj, refCell, displayTableBase, true);
            }
         }
         else
         {
            if (opCell.getYIndex() + opCell.getRowNum() - 1 > displayTableBase)
            {
               getFuncSqlType(obj, opCell, displayTableBase, true);
            }
            refCell = opCell;
         }
         // The cell is then cut at the column: anything right of xIndex is passed to
         // getFuncSqlType at xIndex + 1, and a cell starting left of it continues as the cell
         // returned at xIndex.
         if (refCell.getXIndex() + refCell.getColNum() - 1 > xIndex)
         {
            getFuncSqlType(obj, refCell, xIndex + 1, false);
         }
         if (refCell.getXIndex() < xIndex)
         {
            refCell = getFuncSqlType(obj, refCell, xIndex, false);
         }
         if (refCell != null)
         {
            operants.add(refCell);
         }
      }
      return merge(operants);
   }

   /**
    * Calls getFuncSqlType at the given index for every cell related to the row
    * (isRow) or column at that index that does not start there.
    */

   private void getAllRows(JetRptNewTable obj, int index, boolean isRow)
   {
      // Cells that already start at index are skipped, so only cells crossing it are passed on.
      if (isRow)
      {
         Vector table = obj.getRelatedTableCells(obj.getTableRowObj(index));
         for (int j = 0; j < table.size(); j++)
         {
            JetRptTableCell cell = (JetRptTableCell) table.elementAt(j);
            if (cell.getYIndex() == index)
            {
               continue;
            }
            cell = getFuncSqlType(obj, cell, index, true);
         }
      }
      else
      {
         Vector table = obj.getRelatedTableCells(obj.getTableColumn(index));
         for (int j = 0; j < table.size(); j++)
         {
            JetRptTableCell cell = (JetRptTableCell) table.elementAt(j);
            if (cell.getXIndex() == index)
            {
               continue;
            }
            cell = getFuncSqlType(obj, cell, index, false);
         }
      }
   }

   /**
    * Inserts or deletes the Inline Panel belonging to specified Table.
    * if the specified header is an inline panel then it will be deleted,
    * otherwise a new inline panel will be added.
    *
    * @param obj JetRptNewTable
    * @param header JetRptTableRowObject
    *
    */
   public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable obj, JetRptTableRowObject header)
   {
      // A null header is returned unchanged and nothing is updated.
      if (header == null)
      {
         return header;
      }

      if (header.isInline()) // Change inline to expanded state
      {
         // Items and options are collected before the reference column is removed, because the
         // cells holding them go away with it.
         Vector recordStatusCells = _access$202(header);
         Vector recordStatusItems = new Vector();
         Hashtable recordStatusCellAdvOption = new Hashtable();
         for (int i = 0; i < recordStatusCells.size(); i++)
         {
            recordStatusItems.addAll(((JetRptTableCell) recordStatusCells.elementAt(i)).getChildren());
            if (i == 0)
            {
               recordStatusCellAdvOption = getAdvOption((JetRptTableCell) recordStatusCells.elementAt(i));
            }
         }
         // After the column is removed, panels that referenced columns to its right move left by
         // one. -1 then marks the header as no longer inline.
         removeColumn(obj, header.getRefXIndex());
         getAvailableResourceEntitys(obj, header.getRefXIndex() + 1, obj.getColumNum() - 1, -1);
         header.setInline(false);
         header.setRefXIndex(-1);

         int rowNum = obj.getRowIndex(header);
         Tabular tabular = obj.getTabular();
         if (tabular != null)
         {
            getColDesc(tabular, rowNum, true);
            getInvisible(obj, null);
         }
         JetRptTableCell refCell = obj.getTableCell(merge(_access$202(header)));
         // Items are reinserted only when the header still has a cell to hold them.
         if (refCell != null)
         {
            for (int i = 0; i < recordStatusItems.size(); i++)
            {
               // move the collected items into the cell
               basicComponentLogic.add(refCell, (JetObject) recordStatusItems.elementAt(i));
            }
            dataSet(recordStatusItems, false);
            getResourceEntity(refCell, recordStatusCellAdvOption);
         }
         _access$1302(obj, getInspValue(obj, obj.getRowIndex(header)));
      }
      else // Change expanded to inline state
      {
         int headerRow = obj.getRowIndex(header);
         // The leftmost column is read before the items move out of the header cells. It becomes
         // the position of the new panel column.
         int oldleft = func(_access$202(header));

         Vector recordStatusCells = _access$202(header);
         Vector recordStatusItems = new Vector();
         Hashtable recordStatusCellAdvOption = new Hashtable();
         for (int i = 0; i < recordStatusCells.size(); i++)
         {
            recordStatusItems.addAll(((JetRptTableCell) recordStatusCells.elementAt(i)).getChildren());
            if (i == 0)
            {
               recordStatusCellAdvOption = ((JetRptTableCell) recordStatusCells.elementAt(i)).getProperties();
               recordStatusCellAdvOption.remove(PropertyNameConstant.getNameByID(1823));
               recordStatusCellAdvOption.remove(PropertyNameConstant.getNameByID(912));
            }
         }

         header.setInline(true);
         getId(header, "false", true);
         setProperty(header.suppressedIfNoRecords, "false", true);
         setProperty(header.exportToDHTML, "true", true);
         getIReportOf(obj, headerRow);

         getInvisible(obj, null);
         exp2(obj, header, oldleft);
         JetRptTableCell refCell = null;
         // The panel's first cell receives all collected items.
         Vector suspects = _access$202(header);
         if (suspects.size() > 0)
         {
            refCell = (JetRptTableCell) suspects.elementAt(0);
         }
         if (refCell != null)
         {
            for (int i = 0; i < recordStatusItems.size(); i++)
            {
               // move the collected items into the cell
               basicComponentLogic.add(refCell, (JetObject) recordStatusItems.elementAt(i));
            }
            dataSet(recordStatusItems, true);
            getResourceEntity(refCell, recordStatusCellAdvOption);
         }
      }
      // These follow both branches, so they run whether the panel was inlined or expanded.
      getOnTheFlyFormulaMeasureLogic(obj, true);
      getOperands(obj, true);
      return header;
   }

   /**
    * Removes the specified Inline Panel from the Table.
    *
    * @param inlinePanel JetRptTableRowObject
    * @return JetRptTableGroupHeader
    */
   public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject inlinePanel)
   {
      JetRptNewTable table = getTable(inlinePanel);
      if (!inlinePanel.isInline())
      {
         return getIExpression(table, inlinePanel);
      }
      JetRptTableGroupHeader inlinePanelHeader = null;
      // The removed panel is cast to a group header, so only group headers may be inline panels.
      inlinePanelHeader = (JetRptTableGroupHeader) basicComponentLogic.remove(inlinePanel);
      // The reference column goes together with the panel. Panels that referenced columns to its
      // right then shift left by one.
      removeColumn(table, inlinePanel.getRefXIndex());
      getAvailableResourceEntitys(table, inlinePanel.getRefXIndex() + 1, table.getColumNum() - 1, -1);
      return inlinePanelHeader;
   }

   /**
    * Adds adjust to the reference column of every inline panel whose reference lies in the
    * inclusive range from the second argument to the third. With panels at 2 and 5, range 3..7 and
    * adjust +1, they become 2 and 6.
    */
   private void getAvailableResourceEntitys(JetRptNewTable table, int colNum, int offset, int adjust)
   {
      Vector inlinePanels = table.getInlinePanels();
      for (int i = 0; i < inlinePanels.size(); i++)
      {
         JetRptTableGroupHeader testHeader = (JetRptTableGroupHeader) inlinePanels.elementAt(i);
         int relatedCol = testHeader.getRefXIndex();
         if (relatedCol >= colNum && relatedCol <= offset)
         {
            testHeader.setRefXIndex(relatedCol + adjust);
         }
      }
   }

   /**
    * Update Inline Panel references for insertion and deletion
    */
   private void getBLName(JetRptNewTable obj, int oldPos, int newPos)
   {
      if(oldPos > newPos)
      {
         getAvailableResourceEntitys(obj, newPos, oldPos - 1, 1);
      }
      else if(oldPos < newPos)
      {
         getAvailableResourceEntitys(obj, oldPos + 1, newPos, -1);
      }
      getAvailableResourceEntitys(obj, oldPos, oldPos, newPos - oldPos);
   }

   /**
    * Update Inline Panel references for swapping
    */
   private void getBLQualifyName(JetRptNewTable obj, int prevPos, int currPos)
   {
      if(prevPos < currPos || prevPos > currPos)
      {
         getAvailableResourceEntitys(obj, prevPos, prevPos, currPos - prevPos);
         getAvailableResourceEntitys(obj, currPos, currPos, prevPos - currPos);
      }
   }
}
