package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

/**
 * 表格相关的组件逻辑类。
 * <p>1、创建表格对象
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{

    /**
     * Per-table state: the two data sets, the report, the table and a handled flag that starts
     * false.
     */
    private class TableRelatedData
    {
        private DataSet containerDataSet;
        private DataSet dataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean handled = false;
    }

    /**
     * Section contents gathered by groupBy from a TableInfo, plus counts and flags. details holds
     * DetailInfo entries, which are read when hiding empty columns.
     */
    private class TableContents
    {
        Vector headers = new Vector();
        Vector details = new Vector();
        Vector footers = new Vector();
        Vector groups = new Vector();
        Vector groupHeaders = new Vector();
        Vector groupFooters = new Vector();
        int rowCount = 0;
        int columnCount = 0;
        int borderWidth = 0;
        boolean hasGroups = false;
        boolean hasSummaries = false;
    }

    private static final String GROUP_HEADER = "GroupHeader";
    private static final String GROUP_FOOTER = "GroupFooter";
    private static final String TABLE_HEADER = "TableHeader";
    private static final String TABLE_FOOTER = "TableFooter";
    private static final String DETAIL = "Detail";
    /**
     * Used as indexes into the bounds arrays and as small counts.
     */
    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;
    private static final int TWO_VALUE = 2;
    private static final int THREE_VALUE = 3;
    private static final int FOUR_VALUE = 4;

    /**
     * 创建表格对象 
     */
    @Override
    public JetRptNewTable createTable()
    {
        return createEmptyTable(false);
    }
    private JetRptNewTable createEmptyTable(boolean horizontal)
    {
        //创建表格对象
        JetRptNewTable table = new JetRptNewTable(horizontal);
        table.setEditable();
        JetRptTableGrid grid = createTableGrid();
        basicComponentLogic.add(table, grid);

        getColumWidth(table, ZERO_VALUE, getChangeByFmtt(null, ZERO_VALUE), table.getDefaultRowHeight());
        getColumWidth(table, TWO_VALUE, getChangeByFmtt(null, TWO_VALUE), table.getDefaultRowHeight());
        getColumWidth(table, ONE_VALUE, getChangeByFmtt(null, ONE_VALUE), table.getDefaultRowHeight());

        getOnTheFlyFormulaMeasureLogic(table, false);
        getOperands(table, false);
        setHeaderScopes(table);
        getBusinessLogic(table);
        return table;
    }

    @Override
    public JetRptNewTable createTable(String[] names, String[] fields)
    {
        JetRptNewTable table = createTable(names, fields, null);
        getBusinessLogic(table);
        return table;
    }

    @Override
    public JetRptNewTable createTable(String[] names, String[] fields, String[] formats)
    {
        int i = -1;
        int nameCount = names.length;
        int fieldCount = fields.length;

        //创建表格
        JetRptNewTable table = null;
        // The table gets as many columns as the longer of names and fields.
        if (fieldCount > nameCount)
        {
            table = createTable(fieldCount);
        } else
        {
            table = createTable(nameCount);
        }
        //创建标题列
        Vector headerCells = getRowCells(table.getTableHeader());
        for (i = 0; i < nameCount; i++)
        {
            // A null entry throws NullPointerException on trim. A blank name leaves its header
            // cell empty.
            if (names[i].trim().length() != 0)
            {
                addField((JetRptTableCell)headerCells.elementAt(i), simpleComponentLogic.createTextField(names[i]));
            }
        }
        //创建表格列
        Vector tableCells = getRowCells(createTabular(table));

        JetRptField field = null;
        for (i = 0; i < fieldCount; i++)
        {
            // A null field throws on trim. A blank field leaves its detail cell empty.
            if (fields[i].trim().length() != 0)
            {
                JetRptTableCell cell = (JetRptTableCell)tableCells.elementAt(i);
                field = null;
                // When formats is given, it must be at least as long as fields.
                if (formats == null)
                {
                    field = simpleComponentLogic.createSimpleField(fields[i], 10);
                } else
                {
                    field = simpleComponentLogic.createSimpleField(fields[i], formats[i], 10);
                }
                addField(cell, field);
            }
        }
        getOnTheFlyFormulaMeasureLogic(table, false);
        getOperands(table, false);
        setHeaderScopes(table);
        getBusinessLogic(table);
        return table;
    }

    /**
     *  为指定的表格单元格或标签单元格添加DataContainer对象（注意：应该将DataContainer对象添加到段落中再添加到特定单元格中，在此方法中完成以上任务）
     * @param container  指定的表格单元格或标签单元格
     * @param template 被添加的DataContainer对象
     */
    @Override
    public void addField(JetContainable container, JRObjectTemplate template)
    {
        addTemplate(container, template, true);
    }

    private void addTemplate(JetContainable container, JRObjectTemplate template, boolean changeTableSize)
    {
        ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
        JetRptParagraph paragraph = null;
        if (container instanceof JetRptTableCell)
        {
            // Reuses the first paragraph already in the cell and creates one only when there is
            // none, so the templates in a cell share one paragraph.
            paragraph = findParagraph((JetRptTableCell)container);
            if (paragraph == null)
            {
                paragraph = paragraphLogic.createParagraphObject();
                basicComponentLogic.add(container, paragraph);
            }
        }

        // Data container templates go to the front of the paragraph; any other template goes to
        // its end.
        if (getDataContainerType(template))
        {
            if (paragraph != null)
            {
                paragraphLogic.insertReplaceElement(paragraph, 0, template);
            } else
            {
                basicComponentLogic.add(container, template, 0);
            }
        } else
        {
            if (paragraph != null)
            {
                paragraphLogic.insertReplaceElement(paragraph, paragraph.getChildren().size(), template);
            } else
            {
                basicComponentLogic.add(container, template);
            }
        }

        // 调整单元格大小
        if (changeTableSize)
        {
            JetRptNewTable table = getTable((JetRptObject)container);
            if (container instanceof JetRptTableCell)
            {
                JetRptTableCell cell = (JetRptTableCell)container;
                // border holds the largest x extent, the largest y extent and the object count of
                // the column that contains the cell's right edge.
                int border[] = getCellBounds(table, cell.getXIndex() + cell.getColNum() - 1);
                // In a horizontal table the axes swap. The cell height is checked against the
                // template's x plus width, and the cell width against its y plus height.
                if (table.horizontal.get())
                {
                    // 调整高度
                    int s = template.x.getUnit() + template.width.getUnit();
                    if (cell.height.getUnit() < s)
                    {
                        IntVector relateRow = new IntVector(ZERO_VALUE);
                        // Sums the height of every spanned row except the last. The last row then
                        // gets the remainder, so the whole span equals s. Example: a cell at row 2
                        // with RowNum 3, where rows 2 and 3 are 20 and 30 high and s is 120, sets
                        // row 4 to 70.
                        for (int i = cell.getYIndex(); i < cell.getYIndex() + cell.getRowNum() - 1; i++)
                        {
                            relateRow.addElement(i);
                        }
                        int height = sumRowHeights(table, relateRow);
                        setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, s - height, false);
                    }

                    // 调整宽度
                    s = template.y.getUnit() + template.height.getUnit();
                    // When the column holds exactly one object and the cell is wider than that
                    // object's extent, the column shrinks to the extent instead of growing.
                    if (cell.width.getUnit() > border[ONE_VALUE] && border[TWO_VALUE] == ONE_VALUE) // 只有一个子对象的时候缩进
                    {
                        s = border[ONE_VALUE];
                        setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, s, false);
                    } else if (cell.width.getUnit() < s)
                    {
                        IntVector relateColumn = new IntVector(ZERO_VALUE);
                        for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum() - 1; i++)
                        {
                            relateColumn.addElement(i);
                        }
                        int width = sumColumnWidths(table, relateColumn);
                        setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, s - width, false);
                    }
                } else
                {
                    // 调整高度
                    int s = template.y.getUnit() + template.height.getUnit();
                    if (cell.height.getUnit() < s)
                    {
                        IntVector relateRow = new IntVector(ZERO_VALUE);
                        for (int i = cell.getYIndex(); i < cell.getYIndex() + cell.getRowNum() - 1; i++)
                        {
                            relateRow.addElement(i);
                        }
                        int height = sumRowHeights(table, relateRow);
                        setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, s - height, false);
                    }

                    // 调整宽度
                    s = template.x.getUnit() + template.width.getUnit();
                    // Same one-object shrink as the horizontal branch, using the x extent.
                    if (cell.width.getUnit() > border[ZERO_VALUE] && border[TWO_VALUE] == ONE_VALUE) // 只有一个子对象的时候缩进
                    {
                        s = border[ZERO_VALUE];
                        setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, s, false);
                    } else if (cell.width.getUnit() < s)
                    {
                        IntVector relateColumn = new IntVector(ZERO_VALUE);
                        for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum() - 1; i++)
                        {
                            relateColumn.addElement(i);
                        }
                        int width = sumColumnWidths(table, relateColumn);
                        setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, s - width, false);
                    }
                }
            }
        }
    }

    /**
     * Returns the first paragraph child, or null when the cell has none.
     */
    private JetRptParagraph findParagraph(JetRptTableCell cell)
    {
        Vector children = cell.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetRptParagraph)
            {
                return (JetRptParagraph)children.elementAt(i);
            }

        }
        return null;
    }

    private int sumColumnWidths(JetRptNewTable table, IntVector relateColumn)
    {
        // An empty index list sums to 0.
        int s = ZERO_VALUE;
        for (int i = 0; i < relateColumn.size(); i++)
        {
            s += getColumnWidth(table, relateColumn.elementAt(i));
        }
        return s;
    }

    private int sumRowHeights(JetRptNewTable table, IntVector relateRow)
    {
        // An empty index list sums to 0.
        int s = ZERO_VALUE;
        for (int i = 0; i < relateRow.size(); i++)
        {
            s += table.getRowHeight(relateRow.elementAt(i)).getUnit();
        }
        return s;
    }

    /**
     * 得到指定表格列中的最大的横、纵坐标和对象数
     *
     * @param table
     * @param columnIndex
     * @return
     */
    private int[] getCellBounds(JetRptNewTable table, int columnIndex)
    {
        Vector cells = getInstName(table.getTableColumn(columnIndex));
        // All three entries start at zero, so a column without templates yields {0, 0, 0}.
        int[] border = new int[THREE_VALUE];
        for (int i = 0; i < cells.size(); i++)
        {
            Vector children = ((JetRptTableCell)cells.get(i)).getChildren();
            for (int j = 0; j < children.size(); j++)
            {
                if (children.get(j) instanceof JetRptParagraph)
                {
                    int[] ret = getReplaceBounds((JetRptParagraph)children.get(j));
                    if (ret[ZERO_VALUE] > border[ZERO_VALUE])
                    {
                        border[ZERO_VALUE] = ret[ZERO_VALUE];
                    }
                    if (ret[ONE_VALUE] > border[ONE_VALUE])
                    {
                        border[ONE_VALUE] = ret[ONE_VALUE];
                    }

                    // 调整子节点数
                    border[TWO_VALUE] += getReplaceTemplates((JetRptParagraph)children.get(j)).size();
                } else if (children.get(j) instanceof JRObjectTemplate)
                {
                    JRObjectTemplate template = (JRObjectTemplate)children.get(j);
                    int s = template.x.getUnit() + template.width.getUnit();
                    if (s > border[ZERO_VALUE])
                    {
                        border[ZERO_VALUE] = s;
                    }

                    s = template.y.getUnit() + template.height.getUnit();
                    if (s > border[ONE_VALUE])
                    {
                        border[ONE_VALUE] = s;
                    }

                    // 调整子节点数
                    border[TWO_VALUE]++;
                }
            }
        }
        return border;
    }

    /**
     * 得到指定段落中最大的横、纵坐标
     *
     * @param paragraph
     * @return
     */
    private int[] getReplaceBounds(JetRptParagraph paragraph)
    {
        // Returns {largest x + width, largest y + height} over the paragraph's templates. A null
        // or empty child list gives {0, 0}.
        int[] border = new int[TWO_VALUE];
        Vector children = paragraph.getChildren();
        for (int k = ZERO_VALUE; children != null && k < children.size(); k++)
        {
            if (children.get(k) instanceof JetRptParaReplaceElement && ((JetRptParaReplaceElement)children.get(k)).getObject() instanceof JRObjectTemplate)
            {
                JRObjectTemplate object = (JRObjectTemplate)((JetRptParaReplaceElement)children.get(k)).getObject();
                int s = object.x.getUnit() + object.width.getUnit();
                if (s > border[ZERO_VALUE])
                {
                    border[ZERO_VALUE] = s;
                }

                s = object.y.getUnit() + object.height.getUnit();
                if (s > border[ONE_VALUE])
                {
                    border[ONE_VALUE] = s;
                }
            }
        }
        return border;
    }

    /**
     * 得到指定段落中所有TEMPLATE
     *
     * @param paragraph
     * @return
     */
    private Vector getReplaceTemplates(JetRptParagraph paragraph)
    {
        // Collects only the templates wrapped in replace elements; a null child list gives an
        // empty result.
        Vector ret = new Vector();
        Vector children = paragraph.getChildren();
        for (int k = ZERO_VALUE; children != null && k < children.size(); k++)
        {
            if (children.get(k) instanceof JetRptParaReplaceElement && ((JetRptParaReplaceElement)children.get(k)).getObject() instanceof JRObjectTemplate)
            {
                ret.add((JRObjectTemplate)((JetRptParaReplaceElement)children.get(k)).getObject());
            }
        }
        return ret;
    }

    /**
     * 直接返回传入的字段，不做任何处理
     *
     * @param field
     * @return
     */
    @Override
    public JetRptField hideProperties(JetRptField field)
    {

        return field;
    }

    /**
     * 创建指定行数、高度和宽度的表格。
     * @param rows 要创建的表格的行数
     * @param height 要创建的表格的高度
     * @param width 要创建的表格的宽度
     * @param horizontal 表格是横向还是纵向的
     * @return 表格对象
     */
    @Override
    public JetRptNewTable createTable(int rows, int height, int width, boolean horizontal)
    {
        JetRptNewTable table = createTextField(rows, horizontal);
        table.styleFile.set("None*.css");

        // Integer division by three; a width of 300 passes 100.
        width = width / 3;
        equalsIgnoreCase(table, width);

        // A rows value of zero throws ArithmeticException. A height of 90 over 3 rows gives 30 per
        // row.
        height = height / rows;
        equals(table, height);

        table.horizontal.set(horizontal);
        setHeaderScopes(table);
        getBusinessLogic(table);
        return table;
    }

    private void setHeaderScopes(JetRptNewTable table)
    {
        // A table without a header is left unchanged.
        JetRptTableHeader header = table.getTableHeader();
        if (header == null)
        {
            return;
        }
        Vector headerCellList = getRowCells(header);
        for (int i = 0; i < headerCellList.size(); i++)
        {
            JetRptTableCell headerCell = (JetRptTableCell)headerCellList.elementAt(i);
            // Horizontal tables get header scope "Row" and vertical ones "Column".
            if (table.horizontal.get())
            {
                headerCell.scope.set("Row");
            } else
            {
                headerCell.scope.set("Column");
            }
        }
    }

    /** 创建表对象*/
    @Override
    public JetRptNewTable createTable(TableInfo tableInfo)
    {
        TableContents contents = groupBy(tableInfo);
        JetRptNewTable table = new JetRptNewTable(tableInfo.isHorizontal());
        TableRelatedData trd = getParagraphLogic(table, tableInfo.getDataSet(), tableInfo.getDataSet());

        table.setEditable();
        JetRptTableGrid tableGrid = createTableGrid();
        basicComponentLogic.add(table, tableGrid);

        //设置表头属性
        setHeaderProperties(table, tableInfo);

        //设置表尾属性
        setFooterProperties(table, tableInfo);
        setFooterOptions(table, tableInfo);

        // 创建表内容
        createHeaderRows(trd, table, tableInfo, contents);
        createParagraphObject(trd, table, table, tableInfo.getChildren(), contents);
        createFooterRows(trd, table, tableInfo, contents);

        containsKey(table, tableInfo.getAdvOption());
        applySortInfos(table, tableInfo.getSortInfos());

        // A table built with no columns gets three columns inserted.
        if (table.getColumNum() <= 0)
        {
            insertColumn(table, -1, false, 3, null, false);
        }

        applyTableSettings(tableInfo, table);

        updateInvisibleColumns(table, contents);
        setHeaderScopes(table);
        table.styleInherit.set(tableInfo.isStyleInherit());
        String file = tableInfo.getStyle();
        // A non-blank style that does not contain "None*.css" is used as given. A null style, or
        // one containing that name, becomes "None*.css". A blank non-null style leaves the style
        // file unchanged.
        if (file != null && file.trim().length() > 0 && file.indexOf("None*.css") < 0)
        {
            table.styleFile.set(file);
        } else if (file == null || file.trim().length() != 0)
        {
            table.styleFile.set("None*.css");
        }
        getBusinessLogic(table);
        //设计器环境
        if (tableInfo.getTableEnv() == 1)
        {
            if (contents.borderWidth != 3)
                processAllGroups(table);
        }
        getOnTheFlyFormulaMeasureLogic(table, false);
        getOperands(table, false);
        return table;
    }

    private void processAllGroups(JetRptNewTable table)
    {
        Vector children = table.getChildren();
        Object item;
        int i = ZERO_VALUE;
        while (i < children.size())
        {
            item = children.elementAt(i);
            if (item instanceof JetRptTableGroup)
            {
                processStudioTableGroup(table, (JetRptTableGroup)item);
                // Descends into the group just processed and restarts at its first child. Only the
                // first group at each level is reached; later sibling groups are not visited.
                children = ((JetRptTableGroup)item).getChildren();
                // restart at the first child of the nested group
                i = ZERO_VALUE;
                continue;
            }
            i++;
        }
    }
    // 处理从指定对象开始的 nLevels 层分组
    private void processGroupLevels(JetRptNewTable table, JetRptObject on, int nLevels)
    {
        int i = ZERO_VALUE, level = ZERO_VALUE;
        Vector children = new Vector();
        children.add(on);
        while (i < children.size())
        {
            Object item = children.elementAt(i);
            if (!(item instanceof JetRptTableGroup))
            {
                i++;
                continue;
            }
            processStudioTableGroup(table, (JetRptTableGroup)item);
            children = ((JetRptTableGroup)item).getChildren();
            i = ZERO_VALUE;
            // level counts the groups processed so far. When nLevels is zero or negative this
            // check never matches, and every nested level is processed.
            if (++level == nLevels)
            {
                return;
            }
        }
    }

    @Override
    public void processStudioTableGroup(JetRptNewTable table, JetRptTableGroup group)
    {
        JetRptTableCell cell;
        int i, firstRow, lastRow, col;
        Vector calculatedColumns = table.getTableGroupColumns(group);
        Vector groupRows = getHeight(group, true);

        // 合并分组列中属于该分组各行的单元格
        if (calculatedColumns.size() > ZERO_VALUE)
        {
            Vector aa = new Vector();
            firstRow = table.getRowIndex((JetRptTableRowObject)groupRows.elementAt(ZERO_VALUE));
            lastRow = table.getRowIndex((JetRptTableRowObject)groupRows.elementAt(groupRows.size() - ONE_VALUE));
            Vector vc = getInlinePanels((JetRptTableColumn)calculatedColumns.elementAt(ZERO_VALUE));
            // merge the all columns
            for (i = vc.size() - ONE_VALUE; i >= ZERO_VALUE; i--)
            {
                cell = (JetRptTableCell)vc.elementAt(i);
                if ((cell.getYIndex() + cell.getRowNum() - ONE_VALUE < firstRow) ||
                   (cell.getYIndex() > lastRow))
                {
                    continue;
                }
                // A cell that starts above the group and ends below it is cut at firstRow and
                // again at lastRow + 1. The piece returned by the first call joins the merge list
                // and takes over the cell's children.
                if ((cell.getYIndex() < firstRow) && ((cell.getYIndex() + cell.getRowNum() - ONE_VALUE) > lastRow))
                {
                    Vector children = cell.getChildren();
                    JetRptTableCell cellHead = getFuncSqlType(table, cell, firstRow, true);
                    getFuncSqlType(table, cellHead, lastRow + ONE_VALUE, true);
                    aa.add(cellHead);
                    // Moving children from the last one and inserting each at index 0 keeps their
                    // original order in the receiving cell.
                    for (int j = children.size() - ONE_VALUE; j >= ZERO_VALUE; j--)
                    {
                        JetObject child = (JetObject)children.get(j);
                        basicComponentLogic.add(cellHead, basicComponentLogic.remove(child), ZERO_VALUE);
                    }
                } else if (cell.getYIndex() < firstRow)
                {
                    Vector children = cell.getChildren();
                    JetRptTableCell cellHead = getFuncSqlType(table, cell, firstRow, true);
                    aa.add(cellHead);
                    for (int j = children.size() - ONE_VALUE; j >= ZERO_VALUE; j--)
                    {
                        JetObject child = (JetObject)children.get(j);
                        basicComponentLogic.add(cellHead, basicComponentLogic.remove(child), ZERO_VALUE);
                    }
                } else if ((cell.getYIndex() + cell.getRowNum() - ONE_VALUE) > lastRow)
                {
                    // A cell that only runs past lastRow is cut at lastRow + 1 and keeps its own
                    // children.
                    getFuncSqlType(table, cell, lastRow + ONE_VALUE, true);
                    aa.add(cell);
                } else
                {
                    aa.add(cell);
                }
            }
            // A merge needs at least two cells and happens only when the table reports them as
            // mergable.
            if (aa.size() > ONE_VALUE)
            {
                int iCell[] = new int[aa.size()];
                for (int ii = ZERO_VALUE; ii < aa.size(); ii++)
                {
                    iCell[ii] = ((JetRptTableCell)aa.elementAt(ii)).getId();
                }
                boolean isMerage = table.isMergable(iCell);
                if (isMerage)
                {
                    merge(aa);
                }
            }
        }

        /* 针对分组的GroupHeader行做合并处理 */
        firstRow = ZERO_VALUE;
        lastRow = table.getColumNum() - ONE_VALUE;
        groupRows = getHeight(group, false);
        if (calculatedColumns.size() > ZERO_VALUE)
        {
            // col is the column right after the last calculated column. Only GroupHeader cells
            // from col to the last column are merged.
            col = table.getColumnIndex((JetRptTableColumn)calculatedColumns.elementAt(calculatedColumns.size() - ONE_VALUE)) + ONE_VALUE;
            JetRptTableColumn rptClmn = table.getTableColumn(col);
            if (rptClmn != null)
            {
                for (int rowIdx = ZERO_VALUE; rowIdx < groupRows.size(); rowIdx++)
                {
                    JetRptTableRowObject rowObj = (JetRptTableRowObject)groupRows.elementAt(rowIdx);
                    if (!(rowObj instanceof JetRptTableGroupHeader))
                        continue;

                    Vector aa = getRowCells(rowObj);
                    int icol;
                    // Scanning right to left, cells outside that column range are dropped. A
                    // remaining cell that spans several rows stops the scan, which leaves icol at
                    // zero or above, so that row is not merged.
                    for (icol = aa.size() - ONE_VALUE; icol >= ZERO_VALUE; icol--)
                    {
                        cell = (JetRptTableCell)aa.elementAt(icol);
                        i = cell.getXIndex();
                        if ((i < col) || ((i + cell.getColNum() - ONE_VALUE) > lastRow))
                        {
                            aa.remove(icol);
                        } else if (cell.getRowNum() != ONE_VALUE)
                        {
                            break;
                        }
                    }
                    if (icol < ZERO_VALUE)
                    {
                        int[] iCell = new int[aa.size()];
                        for (int ii = ZERO_VALUE; ii < aa.size(); ii++)
                        {
                            cell = (JetRptTableCell)aa.elementAt(ii);
                            iCell[ii] = cell.getId();
                        }
                        if (table.isMergable(iCell))
                        {
                            // Templates are shifted before the merge, so they keep their position
                            // relative to the leftmost cell.
                            alignMergedCells(table, aa);
                            merge(aa);
                        }
                    }
                }
            }
        }
    }

    private void alignMergedCells(JetRptNewTable table, Vector mergedCells)
    {
        // Fewer than two cells leaves every template where it is.
        if ((mergedCells == null) || (mergedCells.size() < TWO_VALUE))
        {
            return;
        }

        int min = ((JetRptTableCell)mergedCells.get(ZERO_VALUE)).getXIndex();
        int i;

        JetRptTableCell cell;
        for (i = ONE_VALUE; i < mergedCells.size(); i++)
        {
            cell = (JetRptTableCell)mergedCells.get(i);
            if (min > cell.getXIndex())
            {
                min = cell.getXIndex();
            }
        }

        // The first cell in the list is never shifted, even when it is not at min.
        for (i = ONE_VALUE; i < mergedCells.size(); i++)
        {
            cell = (JetRptTableCell)mergedCells.get(i);
            if (cell.getXIndex() != min)
            {
                Vector templates = getObjectTemplate(cell);
                if (templates.size() == ZERO_VALUE)
                {
                    continue;
                }

                int offset = ZERO_VALUE;
                Vector columns = table.getTableColumns();
                // offset is the total width of the columns from min up to this cell. Example: with
                // min at 2 and the cell at column 4, columns 2 and 3 of width 30 and 40 give an
                // offset of 70.
                for (int k = min; k < cell.getXIndex(); k++)
                {
                    offset += ((JetRptTableColumn)columns.get(k)).getWidth().getUnit();
                }
                for (int k = ZERO_VALUE; k < templates.size(); k++)
                {
                    JRObjectTemplate templ = (JRObjectTemplate)templates.get(k);
                    // Horizontal tables run columns along y, so the offset moves y instead of x.
                    if (table.horizontal.booleanValue())
                    {
                        templ.y.setUnitValue(templ.y.getUnit() + offset);
                    } else
                    {
                        templ.x.setUnitValue(templ.x.getUnit() + offset);
                    }
                }
            }
        }
    }

    private void updateInvisibleColumns(JetRptNewTable table, TableContents tc)
    {
        hideEmptyColumns(table, tc.details);
        return;
    }

    private boolean hideEmptyColumns(JetRptNewTable table, Vector details)
    {
        boolean empty;

        /* Find out if all columns are invisible */
        int i;
        // Continues only if every detail has Invisible set to "true"; a missing or different value
        // returns false. An empty details list passes this check.
        for (i = ZERO_VALUE; i < details.size(); i++)
        {
            DetailInfo detail = (DetailInfo)details.elementAt(i);
            String invisibleProperty = (String)detail.getProperty("Invisible");
            if (invisibleProperty == null)
            {
                break;
            }
            if (invisibleProperty != null && invisibleProperty.equals("true"))
            {
                continue;
            } else
            {
                break;
            }
        }
        if (i != details.size())
        {
            return false;
        }

        // hide detail columns whose cells outside header, footer and detail rows are all empty
        empty = true;
        JetRptTableColumn column;
        Vector columns = table.getTableColumns();
        for (i = ZERO_VALUE; i < columns.size(); i++)
        {
            column = (JetRptTableColumn)columns.elementAt(i);
            if (!(column instanceof JetRptTableDetailColumn))
            {
                continue;
            }
            Vector cells = getInstName(column);
            int j;
            for (j = ZERO_VALUE; j < cells.size(); j++)
            {
                JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                // Cells in table header, footer and detail rows are ignored. A detail column is
                // hidden only when every other cell in it has no children.
                if ((cell.getParent() instanceof JetRptTableHeader) ||
                   (cell.getParent() instanceof JetRptTableFooter) ||
                   (cell.getParent() instanceof JetRptTableDetail)
                   )
                {
                    continue;
                }
                if (cell.getChildren().size() != ZERO_VALUE)
                {
                    break;
                }
            }
            if (j == cells.size())
            {
                // hide the column
                getId(column, "true", false);
            }
        }

        // empty is never changed, so reaching this point always returns true.
        return empty;
    }

    private JetRptTableGrid createTableGrid()
    {
        JetRptTableGrid tg = new JetRptTableGrid();

        tg.setEditable();
        JetRptTableRowGroup rowGroup = new JetRptTableRowGroup();
        rowGroup.setEditable();
        // The row group goes in at index 0 and the column group after it, so the row group is the
        // grid's first child.
        basicComponentLogic.add(tg, rowGroup, 0);

        JetRptTableColGroup columnGroup = new JetRptTableColGroup();
        columnGroup.setEditable();
        basicComponentLogic.add(tg, columnGroup);
        return tg;
    }
}
