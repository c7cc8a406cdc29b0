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
import java.util.Hashtable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.util.IntKeyHashtable;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptTextField;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.controls.JetEnumeration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.controls.VisualBox;
import jet.util.TreeIterater;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.controls.JetColumnName;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.specialFunc.SpecialFunction;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptDataSet;
import jet.connect.DbColDesc;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.universe.JetUFormula;
import com.mirevo.datatypes.DataTypeUtils;
import jet.formula.FormulaInfo;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.businesslogic.JBusinessLogic;
import jet.reportLogic.objectInfo.TransferTableInfo;

/**
 * 表格相关的组件逻辑类。
 * <p>1、创建表格对象
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{

    /**
     * State shared by the row builders in one format pass: the report, the table, the data set
     * from TableInfo and the data set the table uses.
     */
    private class TableRelatedData {
        private IReport report;
        private JetRptNewTable table;
        private DataSet dataSet;
        private DataSet usedDataSet;
        private boolean changed = false;
    }

	/**
	 * Working collections gathered from a TableInfo tree. borderWidth holds the layout code from
	 * classifyLayout (0 to 4), not a width.
	 */
	private class TableContents {
		Vector groups = new Vector();
		Vector details = new Vector();
		Vector displays = new Vector();
		Vector headers = new Vector();
		Vector footers = new Vector();
		Vector footerCells = new Vector();
		int detailCount = 0;
		int columnIndex = 0;
		int borderWidth = 0;
		boolean alignVertically = false;
		boolean alignHorizontally = false;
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

        addRowWithHeight(table, ZERO_VALUE, getRowLabel(null, ZERO_VALUE), table.getDefaultRowHeight());
        addRowWithHeight(table, TWO_VALUE, getRowLabel(null, TWO_VALUE), table.getDefaultRowHeight());
        addRowWithHeight(table, ONE_VALUE, getRowLabel(null, ONE_VALUE), table.getDefaultRowHeight());

        updateTableHeight(table, false);
        updateTableWidth(table, false);
        setHeaderScopes(table);
        clearBottomRightBorders(table);
        return table;
    }

    @Override
    public JetRptNewTable createTable(String[] fields, String[] names)
    {
        JetRptNewTable table = createTable(fields, names, null);
        clearBottomRightBorders(table);
        return table;
    }

    @Override
    public JetRptNewTable createTable(String[] fields, String[] names, String[] formats)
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
        Vector headerCells = getCellChildren(table.getTableHeader());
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
        Vector tableCells = getCellChildren(findDetailChild(table));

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
        updateTableHeight(table, false);
        updateTableWidth(table, false);
        setHeaderScopes(table);
        clearBottomRightBorders(table);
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
        if (isGroupNameField(template))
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
        Vector cells = getCellsCovering(table.getTableColumn(columnIndex));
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
        JetRptNewTable table = createTableWithColumns(rows, horizontal);
        table.styleFile.set("None*.css");

        // Integer division by three; a width of 300 passes 100.
        width = width / 3;
        setAllRowHeights(table, width);

        // A rows value of zero throws ArithmeticException. A height of 90 over 3 rows gives 30 per
        // row.
        height = height / rows;
        setAllColumnWidths(table, height);

        table.horizontal.set(horizontal);
        setHeaderScopes(table);
        clearBottomRightBorders(table);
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
        Vector headerCellList = getCellChildren(header);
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
        TableContents contents = getTableContents(tableInfo);
        JetRptNewTable table = new JetRptNewTable(tableInfo.isHorizontal());
        TableRelatedData trd = createRelatedData(table, tableInfo.getDataSet(), tableInfo.getDataSet());

        table.setEditable();
        JetRptTableGrid tableGrid = createTableGrid();
        basicComponentLogic.add(table, tableGrid);

        //设置表头属性
        setTableOptions(table, tableInfo);

        //设置表尾属性
        setDataSetOptions(table, tableInfo);
        setFilter(table, tableInfo);

        // 创建表内容
        addHeaderRows(trd, table, tableInfo, contents);
        createRowsAndGroups(trd, table, table, tableInfo.getChildren(), contents);
        addFooterRows(trd, table, tableInfo, contents);

        applyTableAdvanceOption(table, tableInfo.getAdvOption());
        setSortOrder(table, tableInfo.getSortInfos());

        // A table built with no columns gets three columns inserted.
        if (table.getColumNum() <= 0)
        {
            insertColumn(table, -1, false, 3, null, false);
        }

        scaleTableToInfo(tableInfo, table);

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
        clearBottomRightBorders(table);
        //设计器环境
        if (tableInfo.getTableEnv() == 1)
        {
            if (contents.borderWidth != 3)
                processAllGroups(table);
        }
        updateTableHeight(table, false);
        updateTableWidth(table, false);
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
        Vector groupRows = collectRows(group, true);

        // 合并分组列中属于该分组各行的单元格
        if (calculatedColumns.size() > ZERO_VALUE)
        {
            Vector aa = new Vector();
            firstRow = table.getRowIndex((JetRptTableRowObject)groupRows.elementAt(ZERO_VALUE));
            lastRow = table.getRowIndex((JetRptTableRowObject)groupRows.elementAt(groupRows.size() - ONE_VALUE));
            Vector vc = getCellsStartingAt((JetRptTableColumn)calculatedColumns.elementAt(ZERO_VALUE));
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
                    JetRptTableCell cellHead = splitCell(table, cell, firstRow, true);
                    splitCell(table, cellHead, lastRow + ONE_VALUE, true);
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
                    JetRptTableCell cellHead = splitCell(table, cell, firstRow, true);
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
                    splitCell(table, cell, lastRow + ONE_VALUE, true);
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
        groupRows = collectRows(group, false);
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

                    Vector aa = getCellChildren(rowObj);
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
            Vector cells = getCellsCovering(column);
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
                setHidden(column, "true", false);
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

    /** 
	Scale the table down to fit the size given by the TableInfo.
     @param tableInfo TableInfo
     * @param table JetRptNewTable
     */
	private void scaleTableToInfo(TableInfo tableInfo, JetRptNewTable table){
		// Only non-horizontal tables that exceed a positive target size are scaled. The factor
		// leaves the borders out: a target of 500 with 5+5 borders and a width of 610 gives
		// (500-10)/(610-10) ≈ 0.817.
		if(table.getColumNum() > 0 && !(tableInfo.isHorizontal()) && tableInfo.getWidth() > 0){
			if(table.width.getUnit() > tableInfo.getWidth())
				scaleColumnWidths(table, (float)(tableInfo.getWidth() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit())/(table.width.getUnit() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit()));
			}
		// Height uses the same rule, with the top and bottom borders left out of the factor.
		if(table.getRowNum() > 0 && !(tableInfo.isHorizontal()) && tableInfo.getHeight() > 0){
			if(table.height.getUnit()>tableInfo.getHeight())
				scaleRowHeights(table, (float)(tableInfo.getHeight() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit())/(table.height.getUnit() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit()));
		}
		return;
	}

	/** 
	Merge a row of cells to make the row looked like grouped.
     @param table JetRptNewTable
     * @param cells Vector
     */
	private void mergeGroupRowCells(JetRptNewTable table, Vector cells){
		for(int i = 0;i<cells.size();i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			JetRptObject parent = (JetRptObject)cell.getParent();

			if(parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter){ //When GroupHeader or GroupFooter comes, merge the row.
				// The neighbours searched for are the cell ending at x1 and any cell starting at
				// x2.
				int x1 = cell.getXIndex(), x2 = x1 + cell.getRowNum();
				Vector cs = getCellChildren((JetRptTableRowObject)parent);
				Vector rs = new Vector();
				JetRptTableCell leftCell = null;

				for(int j=0;j<cs.size();j++){
					JetRptTableCell rc = (JetRptTableCell)cs.elementAt(j);
					if(rc == cell){
						rs.add(rc);
					}else if(rc.getXIndex()+rc.getColNum() == x1) {
						rs.add(rc);
						leftCell = rc;
					}else if(rc.getXIndex() == x2){
						rs.add(rc);
					}
				}

				Hashtable advOption = new Hashtable();
				// Nothing is merged unless a neighbour was found. The left neighbour's advanced
				// options win, and an empty table is used when there is none.
				if(rs.size()>1){
					if(leftCell != null)
						advOption = getReappliedCellProperties(leftCell);

					mergeCellProperties(table.getTableCell(merge(rs)), advOption);
				}
			}
		}
	}

	/** 
	Merge a row of cells to make the row looked like inline.
     @param table JetRptNewTable
     * @param cells Vector
     */
	private void mergeInlineRowCells(JetRptNewTable table, Vector cells){
		for(int i = 0;i<cells.size();i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			JetRptObject parent = (JetRptObject)cell.getParent();

			if(parent instanceof JetRptTableRowObject && ((JetRptTableRowObject)parent).isInline()){ //When JetRptTableRowObject with inline coming, merge the row.
				int y1 = cell.getYIndex(), y2 = y1 + cell.getRowNum();
				Vector cs = getCellChildren((JetRptTableRowObject)parent);
				Vector rs = new Vector();
				boolean found = false;

				Hashtable advOption = new Hashtable();

				for(int j=0;j<cs.size();j++){
					JetRptTableCell rc = (JetRptTableCell)cs.elementAt(j);
					if(rc == cell){
						rs.add(rc);
					}else if(!found && rc.getYIndex()+rc.getRowNum() == y1) {
						rs.add(rc);
						found = true;
						advOption = getReappliedCellProperties(rc);
					}else if(!found && rc.getYIndex() == y2){
						rs.add(rc);
						found = true;
						advOption = getReappliedCellProperties(rc);
					}
				}

				// This runs even when no neighbour was found, so rs may hold only the cell itself.
				mergeCellProperties(table.getTableCell(merge(rs)), advOption);
			}
		}
	}

    /** 
	Set the sort order according to the sortInfos.
     @param table JetRptNewTable
     * @param sortInfos Vector
     */
	private void setSortOrder(JetRptNewTable table, Vector sortInfos){
		// A null list leaves the existing sort untouched, while an empty list clears it.
		if(sortInfos == null)
			return;
		
		table.sortBy.clear();
		table.sortOrder.clear();

		if(sortInfos.size() > 0){
			for(int i=0; i<sortInfos.size(); i++){
				SortInfo si = (SortInfo)sortInfos.get(i);

				// sortBy and sortOrder are kept index-aligned: entry i of each describes the same
				// sort key.
				table.sortBy.add(si.getFieldName());
				String so = GroupConstant.getStringForOrder(si.getSortType());
				table.sortOrder.add(so);
			}
		}

		Vector sortSection = new Vector();
		sortSection.add(table.sortBy);
		sortSection.add(table.sortOrder);
		refreshProperties(sortSection);
	}

/** 
	Set table options according to the TableInfo.
     @param table JetRptNewTable
     * @param tableInfo TableInfo
     */
	private void setTableOptions(JetRptNewTable table, TableInfo tableInfo){
		setObjectProperties(table, tableInfo.getProperties(), tableInfo.getMarks(), tableInfo.getFlags(), false);
		// addDisplayFields and bindDisplayFieldList read this flag, so it must be set before any
		// rows are built.
		setProperty(table.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
		return;
	}

	/** 
	Set reportset datas to table.
     @param table JetRptNewTable
     * @param tableInfo TableInfo
     */
	private void setDataSetOptions(JetRptNewTable table, TableInfo tableInfo){
		table.dataSet.setObject(tableInfo.getDataSet());
		table.dataInherit.set(tableInfo.isInheritDataSet());
		return;
	}

	/** 
	Set filter to table according to TableInfo
     @param table JetRptNewTable
     * @param tableInfo TableInfo
     */
	private void setFilter(JetRptNewTable table, TableInfo tableInfo){
		IExpression filter = tableInfo.getFilter();
		// A null filter keeps whatever filter the table already has.
		if(filter != null)
			setIExpression(table, filter);
		return;
	}

    /** 
	Add all the header rows to the table.
     @param tableRelatedData TableRelatedData
     * @param table JetRptNewTable
     * @param tableInfo TableInfo
     * @param tableContents TableContents
     */
	private void addHeaderRows(TableRelatedData tableRelatedData, JetRptNewTable table, TableInfo tableInfo, TableContents tableContents){
		Vector headers = tableInfo.getHeaderInfos();
		for(int i=0;i<headers.size();i++){
			HeaderInfo header = (HeaderInfo)headers.elementAt(i);
			createHeaderRow(tableRelatedData, table, header, tableContents, false);
		}

		return;
	}

	/** 
	Add all the footer rows to the table.
     @param tableRelatedData TableRelatedData
     * @param table JetRptNewTable
     * @param tableInfo TableInfo
     * @param tableContents TableContents
     */
	private void addFooterRows(TableRelatedData tableRelatedData, JetRptNewTable table, TableInfo tableInfo, TableContents tableContents){
		Vector footers = tableInfo.getFooterInfos();
		for(int i=0;i<footers.size();i++){
			FooterInfo footer = (FooterInfo)footers.elementAt(i);
			createFooterRow(tableRelatedData, table, footer, tableContents, false);
		}

		return;
	}

/** 
	Build a header row and display fields in it.
     @param tableRelatedData TableRelatedData
     * @param dc JetRptObject
     * @param header HeaderInfo
     * @param tableContents TableContents
     * @param isGroup boolean
     * @return JetRptTableRowObject
     */
    private JetRptTableRowObject createHeaderRow(TableRelatedData tableRelatedData, JetRptObject dc, HeaderInfo header, TableContents tableContents, boolean isGroup){
        JetRptNewTable table = tableRelatedData.table;
		JetRptTableRowObject headerRow = null;
		//Create a header row.
		if(dc instanceof JetRptNewTable){
                       // Header rows use kind 0 for the table and 3 for a group. Footers use 1 and
                       // 4, and detail rows use 2.
                       headerRow = addRowWithHeight(dc, 0, getRowLabel(null, 0), table.getDefaultRowHeight());
		}
		else if(dc instanceof JetRptTableGroup){
                       headerRow = addRowWithHeight(dc, 3, getRowLabel(dc, 3), table.getDefaultRowHeight());
		}

		setObjectProperties(headerRow, header.getProperties(), header.getMarks(), header.getFlags(), false);
		// The row's position in the getRows list selects which row height is set.
		int index = getRows(table).indexOf(headerRow);
		setRowHeightScaledAt(table, index, header.getHeight());

		addDisplayFields(tableRelatedData, headerRow, header.getDisplayInfos(), tableContents, isGroup);

		return headerRow;
	}

    /** 
	Get all the sub cells of a JetRptTableRowObject.
     @param row JetRptTableRowObject
     * @return Vector
     */
    private Vector getCellChildren(JetRptTableRowObject row){
		Vector cells = new Vector();
		Vector children = row.getChildren();

		// Non-cell children are skipped, and cell order is kept.
		for(int i=0;i<children.size();i++){
			if(children.elementAt(i) instanceof JetRptTableCell){
				cells.addElement((JetRptTableCell)children.elementAt(i));
			}
		}

		return cells;
    }

    /** 
	Get all the sub cells of the jetRptObject.
     @param jetRptObject JetRptObject
     * @return Vector
     */
    @Override
    public Vector getTableCells(JetRptObject jetRptObject){
        if(jetRptObject instanceof JetRptTableColumn){
            return getCellsStartingAt((JetRptTableColumn)jetRptObject);
        }
        else if(jetRptObject instanceof JetRptTableRowObject){
            return getCellChildren((JetRptTableRowObject)jetRptObject);
        }
        else if(jetRptObject instanceof JetRptNewTable){
            return ((JetRptNewTable)jetRptObject).getTableCells().elements();
        }

        // Unknown object types yield an empty Vector, never null.
        return new Vector();
    }
	
	/** 
	
     Build a footer row of the table.
     @param tableRelatedData TableRelatedData
     * @param obj JetRptObject
     * @param footer FooterInfo
     * @param tableContents TableContents
     * @param isGroup boolean
     * @return JetRptTableRowObject
     */
    private JetRptTableRowObject createFooterRow(TableRelatedData tableRelatedData, JetRptObject obj, FooterInfo footer, TableContents tableContents, boolean isGroup){
		JetRptNewTable table = tableRelatedData.table;
		JetRptTableRowObject footerRow = null;
		 //Create a footer row.
		if(obj instanceof JetRptNewTable){
                       footerRow = addRowWithHeight(obj, 1,getRowLabel(null,1), table.getDefaultRowHeight());
		}
		else if(obj instanceof JetRptTableGroup){
			footerRow = addRowWithHeight(obj, 4, getRowLabel(obj, 4), table.getDefaultRowHeight());
		}

		setObjectProperties(footerRow, footer.getProperties(), footer.getMarks(), footer.getFlags(), false);
		int index = getRows(table).indexOf(footerRow);
		setRowHeightScaledAt(table, index, footer.getHeight());

		addDisplayFields(tableRelatedData, footerRow, footer.getDisplayInfos(), tableContents, isGroup);

		return footerRow;
	}

	/** 
	Build a detail row of the table.
     @param tableRelatedData TableRelatedData
     * @param dc JetRptObject
     * @param detail DetailInfo
     * @param tableContents TableContents
     */
	private void createDetailRow(TableRelatedData tableRelatedData, JetRptObject dc, DetailInfo detail, TableContents tableContents){
		JetRptNewTable table = tableRelatedData.table;
		JetRptTableRowObject detailRow = null;
		//Create a detail row.
		detailRow = addRowWithHeight(dc, 2, getRowLabel(null, 2), table.getDefaultRowHeight());

		setObjectProperties(detailRow, detail.getProperties(), detail.getMarks(), detail.getFlags(), false);

		int index = getRows(table).indexOf(detailRow);
		setRowHeightScaledAt(table, index, detail.getHeight());
		addDisplayFields(tableRelatedData, detailRow, detail.getDisplayInfos(), tableContents, false);

		return;
	}

	//Horizontal tables place the display fields by row, the others by column.
	private void addDisplayFields(TableRelatedData tableRelatedData, JetRptTableRowObject row, Vector displayInfos, TableContents tableContents, boolean isGroup){
        JetRptNewTable table = tableRelatedData.table;
		if(table.horizontal.get())
			addDisplayFieldsInRow(tableRelatedData, row, displayInfos, tableContents, isGroup);
		else
			addDisplayFieldsInColumn(tableRelatedData, row, displayInfos, tableContents, isGroup);

		return;
	}       

/** 
	When the table is horizontal, add the display fields to the cells of the row.
     @param tableRelatedData TableRelatedData
     * @param jetRptTableRowObject JetRptTableRowObject
     * @param vector Vector
     * @param tableContents TableContents
     * @param isGroup boolean
     */
    private void addDisplayFieldsInRow(TableRelatedData tableRelatedData, JetRptTableRowObject jetRptTableRowObject, Vector vector, TableContents tableContents, boolean isGroup){
        int len = vector.size(); 
        // Binding runs first so that any columns it creates exist before the cells are read and
        // the column kinds are counted below.
        bindDisplayFieldList(tableRelatedData.table, vector, tableContents);//bind data to specific data field 
        Vector children = getCellChildren(jetRptTableRowObject);
        int off = 0;
        boolean merge = false;
        // In a group header or footer row, all cells are merged into one and every field goes into
        // the first cell.
        if(isGroup && ((jetRptTableRowObject instanceof JetRptTableGroupHeader) || (jetRptTableRowObject instanceof JetRptTableGroupFooter))){
            if(children.size() > 1)
                merge(children);
            merge = true;
        }
        else{
            off = 1;
        }
        int a = tableContents.groups.size();
        int b = tableContents.detailCount;
        int c = tableContents.columnIndex;
        int d = a + b + c;
        int col[] = countColumnKinds(tableRelatedData.table);
        int ds = 0, ac = 0;
		if(!merge) {
			ds = col[1] + col[3];
			ac = col[0];
		}
       
        int end = children.size() - 1;
        
        for(int i = 0; i < len; i++){
            JetRptField jetRptField = null;
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)(vector.elementAt(i));   
            // Type 37 fields are built with createDisplaySystemField(), all others with addChild().
            if(displayFieldInfo.getFieldType() == 37){
                jetRptField = createDisplaySystemField(tableRelatedData, displayFieldInfo);
            }
            else{
                jetRptField = createFieldFromInfo(displayFieldInfo);
            }
            
            if(merge)
                addField((JetRptTableCell)children.elementAt(0), jetRptField);
            else if(displayFieldInfo.getRefClmIndex() < a){
                if(displayFieldInfo.getFieldType() == 37){
                    addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
                }
                else{
                    addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
                }
            }
            else if(displayFieldInfo.getShowSummaryColumn() == 0){
                // The index is shifted from column numbering to cell numbering. With a=1, b=2,
                // c=0, ac=1 and ds=2, a reference of 3 gives 3-1-2-0+1+2 = 3.
                int index = displayFieldInfo.getRefClmIndex() - a - b - c + ac + ds;
                setProperty(jetRptField.y, String.valueOf(0), false);
                addField((JetRptTableCell)children.elementAt(index), jetRptField);
            }
            else{
                if(off !=0)
                setProperty(jetRptField.y, String.valueOf(0), false);
                // The index is clamped to last = d-1, which is floored at 0. With a=2, b=1, c=0
                // and ac=2, last is 2, and any reference that maps past it goes into cell 2.
                int index = displayFieldInfo.getRefClmIndex() - a + ac;
                int last = d - 1;
                if(last < 0) last = 0;
                if(index > last)
                    addField((JetRptTableCell)children.elementAt(last), jetRptField);
                else
                    addField((JetRptTableCell)children.elementAt(index), jetRptField);
            }
        }
    }

    /** 
	When the table is not horizontal, create display fields in the cells of the row.
     @param tableRelatedData TableRelatedData
     * @param jetRptTableRowObject JetRptTableRowObject
     * @param vector Vector
     * @param tableContents TableContents
     * @param isGroup boolean
     */
    private void addDisplayFieldsInColumn(TableRelatedData tableRelatedData, JetRptTableRowObject jetRptTableRowObject, Vector vector, TableContents tableContents, boolean isGroup){
        //create display controls in a cell
		IntKeyHashtable table = groupByY(vector);
		// Fields are bound one key group at a time, using the grouping from groupDisplayInfos.
		bindDisplayFieldGroups(tableRelatedData.table, table, tableContents);

		Vector children = getCellChildren(jetRptTableRowObject);

		int off = 0;
		boolean merge = false;

        //determine whether needs to merge cell
		if(isGroup && ((jetRptTableRowObject instanceof JetRptTableGroupHeader) || (jetRptTableRowObject instanceof JetRptTableGroupFooter))){
            		//merge cell
			if(children.size() > 1)
				merge(children);
			merge = true;
		}
		else{
			off = 1;
		}

		int end = children.size() - 1;

         //used to compute index
		int a = tableContents.groups.size();
		int b = tableContents.detailCount;
		int c = tableContents.columnIndex;
		int d = a + b + c;
		int col[] = countColumnKinds(tableRelatedData.table);
		// In a merged group row these counts go unused, since every field lands in the first cell.
		int ds = col[1], ac = col[0];

		if(!merge) {
			ds = col[1] + col[3];
			ac = col[0];
		}

		IntVector keys = table.keys();
		for(int i=0; keys != null && i < keys.size(); i++){
			Vector vector3 = (Vector)table.get(keys.elementAt(i));
			int len = vector3.size();
			// The mapping starts empty for each key group, so side-by-side placement only
			// considers fields of the same group.
			Hashtable mapping = new Hashtable();

			for(int j = 0; j < len; j++){
                JetRptField jetRptField = null;
                DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)(vector3.elementAt(j));

				if(displayFieldInfo.getFieldType() == 37){
					jetRptField = createDisplaySystemField(tableRelatedData, displayFieldInfo);
				}
				else{
					jetRptField = createFieldFromInfo(displayFieldInfo);
				}

                          //merged cell
				if(merge)
					addField((JetRptTableCell)children.elementAt(0), jetRptField);
				else if(displayFieldInfo.getRefClmIndex() < a){ 
					if(displayFieldInfo.getFieldType() == 37){
						addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
					}
					else{
						addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
					}
				}
				else if(displayFieldInfo.getShowSummaryColumn() == 0){
					int index = displayFieldInfo.getRefClmIndex() - a - b - c + ac + ds;
					setProperty(jetRptField.x, String.valueOf(0), false);
					addField((JetRptTableCell)children.elementAt(index), jetRptField);
				}
				else{
					// Unlike the row variant, the raw reference index is used here, clamped to
					// last.
					int index = displayFieldInfo.getRefClmIndex();
					int last = d - 1;
					if(last < 0)
						last = 0;
					// Past the last cell, fields pile into that cell left to right. Each new field
					// starts at the largest x+width recorded so far; fields at x=0 w=50 and x=60
					// w=30 put the next one at x=90.
					if(index > last){
						JetRptTableCell cell = (JetRptTableCell)children.elementAt(last);
						int x2 = 0, width = 0;

						Vector controls = (Vector)mapping.get(cell);

						for(int k=0; controls != null && k<controls.size(); k++){
							Object vctItem = controls.get(k);
							if((vctItem instanceof JRObjectTemplate)){
								width = ((JRObjectTemplate)vctItem).x.getUnit() + ((JRObjectTemplate)vctItem).width.getUnit();
								if(x2 < width)
									x2 = width;
							}
						}

						setProperty(jetRptField.x, String.valueOf(x2), false);
						addField(cell, jetRptField);

						if(controls == null){
							controls = new Vector(0);
							mapping.put(cell, controls);
						}

						controls.add(jetRptField);
					}
					else{
                        JetRptTableCell cell = (JetRptTableCell)children.elementAt(index);
						Vector controls = (Vector)mapping.get(cell);

						// Only rows that were not merged offset the field horizontally after the
						// fields already recorded for the cell.
						if(off != 0){
							if(len <= last && displayFieldInfo.isSummary() && displayFieldInfo.getRefClmIndex() != -1 && displayFieldInfo.getRefClmIndex() <= last){
								index = displayFieldInfo.getRefClmIndex();
							}
							cell = (JetRptTableCell)children.elementAt(index);
							controls = (Vector)mapping.get(cell);

							int x2 = 0, width = 0;
							for(int k=0; controls != null && k<controls.size(); k++){
								Object vctItem = controls.get(k);
								if((vctItem instanceof JRObjectTemplate)){
									width = ((JRObjectTemplate)vctItem).x.getUnit() + ((JRObjectTemplate)vctItem).width.getUnit();
									if(x2 < width)
										x2 = width;
								}
							}

							setProperty(jetRptField.x, String.valueOf(x2), false);
						}
						addField((JetRptTableCell)children.elementAt(index), jetRptField);
						// After placement the cell's list holds only this field, so the next field
						// in the same cell starts at this field's right edge.
						if(controls != null){
							controls.clear();
						}
						else{
							controls = new Vector(0);
							mapping.put(cell, controls);
						}
						controls.add(jetRptField);
					}
				}
			}
		}
    }

    //bind display fields' datasource
    private void bindDisplayFieldGroups(JetRptNewTable table, IntKeyHashtable table1, TableContents tableContents){
        IntVector keys = table1.keys();
        for(int i=0; keys != null && i < keys.size(); i++){
            bindDisplayFieldList(table, (Vector)table1.get(keys.elementAt(i)), tableContents);
        }
        return;
    }

    //display fields list bind datasource
    private void bindDisplayFieldList(JetRptNewTable table, Vector infos, TableContents tableContents){
        //columns: group columns; detail columns; summary columns
        int a = tableContents.groups.size();
        int b = tableContents.detailCount;
        int c = tableContents.columnIndex;
        // Column positions run group columns first in [0, a), then the detail area in [a, d), then
        // summary columns from d on. For example, with a=2, b=3 and c=0, positions 0-1 are group
        // columns, 2-4 are detail columns and 5 onward are summary columns.
        int d = a + b + c;
        int col[] = countColumnKinds(table);
    	// Of these counters only ad is read back. The others are only incremented.
    	int sa = col[2];
    	int ds = col[1];
    	int ac = col[0];
    	int ad = col[3];

        // start is the table's current column count. A reference at or past it means the column
        // does not exist yet, so it is created along with every missing column before it.
        int start = table.getColumNum();

        boolean created = true;
        boolean aligned = !tableContents.alignHorizontally; 
        String name = null;
        for(int i = 0; i < infos.size(); i++){
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)infos.elementAt(i);
            name = displayFieldInfo.getFieldName();
            // A non-blank BL name replaces the field name as the bind name.
            if(displayFieldInfo.getBLName()!= null && displayFieldInfo.getBLName().trim().length()!=0){
                name = displayFieldInfo.getBLName();
            }
            int width = displayFieldInfo.getWidth();
            
		// In horizontal tables the field's height, not its width, sizes the column.
		if(table.horizontal.get())
			width = displayFieldInfo.getHeight();

		// A negative reference is rewritten on the DisplayFieldInfo itself to a, the first
		// position after the group columns, so the placement code later sees the same index.
		if(displayFieldInfo.getRefClmIndex() < 0)
             displayFieldInfo.setRefClmIndex(a);
        
        if(displayFieldInfo.getRefClmIndex() >= start) {
		    for(int j = start; j < displayFieldInfo.getRefClmIndex(); j++){
		        if( j < a){
		        	insertColumnByName(table, -1, created, width, name, j, aligned ,!(((GroupInfo)tableContents.groups.elementAt(j)).isCreateGroupColumn()));
		        	ac++;
		        }
		        else if(j < d){
		        	// With no detail columns but a non-zero c, at most one kind-3 column is added.
		        	// ad starts at the existing kind-3 count, so none is added if the table
		        	// already has one.
		        	if(b == 0 && c != 0){
		        		if(ad < 1){
		        			insertColumnOfRowStyle(table, -1, created, table.getDefaultColumnWidth(), 3, null, aligned, false);
		        			ad++;
		        		}
		        	} else {
		        		insertColumnOfRowStyle(table, -1, created, table.getDefaultColumnWidth(), 1, null, aligned, false);
		        		ds++;
		        	}
		        }
		        else{
		        	// A gap position in the summary range gets a column only when this field is
		        	// shown in a summary column. Otherwise the position is skipped, but start
		        	// still advances.
		        	if(displayFieldInfo.getShowSummaryColumn() == 0){
		        		insertColumnOfRowStyle(table, -1, created, table.getDefaultColumnWidth(), 2, null, aligned, false);
		        		sa++;
		        	}
		        }
		        start++;
		    }
		    
		    if(displayFieldInfo.getRefClmIndex() < a){
                        // Group columns created for fields other than type 37 get no bind name.
                        if(displayFieldInfo.getFieldType() != 37){
                            name = null;
                       }
		        insertColumnByName(table, displayFieldInfo.getRefClmIndex(), created, width, name, displayFieldInfo.getRefClmIndex(), aligned ,!((GroupInfo)tableContents.groups.elementAt(displayFieldInfo.getRefClmIndex())).isCreateGroupColumn());
		        ac++;
		    }
		    else if(displayFieldInfo.getShowSummaryColumn() == 0){
		    	insertColumnOfRowStyle(table, displayFieldInfo.getRefClmIndex(), created, width, 2, name, aligned, false);
		    	sa++;
		    }
		    else if(displayFieldInfo.getRefClmIndex() < d){
		        if(b == 0 && c != 0){
		        	if(ad < 1){
		        		insertColumnOfRowStyle(table, -1, created, table.getDefaultColumnWidth(), 3, null, aligned, false);
		        		ad++;
		        	}
		        } else {
		        	insertColumnOfRowStyle(table, displayFieldInfo.getRefClmIndex(), created, width, 1, name, aligned, false);
		        	ds++;
		        }
		    }
		    
		    // start moves past the referenced column so the next info in the list continues from
		    // there.
		    start++;
        } else {
            // The column already exists. Its bind name is filled in only when blank and is never
            // overwritten.
            if(displayFieldInfo.getRefClmIndex() < a){
               if( (displayFieldInfo.getFieldType() == 37)) {//a column is created already
                      JetRptTableGroupColumn groupColumn = (JetRptTableGroupColumn)table.getTableColumn(displayFieldInfo.getRefClmIndex());
                      if(groupColumn.getBindDataName()==null || groupColumn.getBindDataName().trim().length()==0)
                     groupColumn.setBindDataName(name);
                }               
            } else if(displayFieldInfo.getShowSummaryColumn() == 0){
            	JetRptTableSummaryColumn summaryColumn = (JetRptTableSummaryColumn)table.getColumn(displayFieldInfo.getRefClmIndex());
            	if(summaryColumn.getBindDataName()==null || summaryColumn.getBindDataName().trim().length()==0)
                    summaryColumn.setBindDataName(name);
            	// A summary column only grows to fit a field and never shrinks.
            	if(summaryColumn.colWidth.getUnit() < width)setColumnWidth(table, displayFieldInfo.getRefClmIndex(), width, false);
            } else {
                JetRptTableColumn jetRptTableColumn = (JetRptTableColumn)table.getColumn(displayFieldInfo.getRefClmIndex());
				Object detailInfo = null;

                if(tableContents.details.size() > 0)
                    detailInfo = tableContents.details.elementAt(0);
                
                // A detail column takes its bind name only from a field whose parent is the first
                // detail info.
                if(detailInfo != null && jetRptTableColumn instanceof JetRptTableDetailColumn && displayFieldInfo.getParent() != null && displayFieldInfo.getParent().equals(detailInfo)){
                    if(jetRptTableColumn.getBindDataName()==null || jetRptTableColumn.getBindDataName().trim().length()==0){
                    	jetRptTableColumn.setBindDataName(name);
                    }
                }
            }
        }
      }
        
        return ;
    }

    //count type number of table columns and return the result
    private int [] countColumnKinds(JetRptNewTable table) {
    	// Slot order is 0 group, 1 detail, 2 summary, 3 any other column kind. Every caller reads
    	// the result by these positions.
    	int [] col = new int[4];
    	
    	Vector cols = table.getTableColumns();
    	for(int i = 0; i < cols.size(); i++) {
    		JetRptTableColumn clm = (JetRptTableColumn)cols.elementAt(i);
    		if(clm instanceof JetRptTableGroupColumn ) {
    			col[0] ++;
    		}
    		else if(clm instanceof JetRptTableDetailColumn){
    			col[1] ++;
    		}
    		else if(clm instanceof JetRptTableSummaryColumn){
    			col[2] ++;
    		} else {
    			col[3] ++;
    		}
    	}
    	
    	return col;
    }
	
	/**
	 * Groups display information by its y position
	 * 
	 * @param infos	Contains DisplayFieldInfo objects
	 * @return	Returns the infos keyed by y position
	 */
	private IntKeyHashtable groupByY(Vector infos) {
		// Infos that share a y value end up in one row vector, kept in input order. An empty input
		// gives an empty table.
		IntKeyHashtable rows = new IntKeyHashtable();
		int size = infos.size();
		for(int i=0; i<size; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo)infos.elementAt(i);
			int y = info.getY();
			Vector row = (Vector)rows.get(y);
			if(row == null) {
				row = new Vector(0);
				rows.put(y, row);
			}
			row.add(info);
		}
		return rows;
	}
	
	/**
	 * Creates a system field and applies the display information to it
	 * 
	 * @param data	Processed data
	 * @param info	Initialization information
	 * @return		Returns the created field
	 */
	private JetRptSystemField createDisplaySystemField(TableRelatedData data, DisplayFieldInfo info) {
		JetRptSystemField field = newSystemField();
		// A null info yields a bare system field with no key or properties applied.
		if (info != null) {
			applyFieldStyleAndCaption(data, info.getBLName(), info.getFieldName(), info
					.getDisplayName(), field, info.getProperties(), info
					.getMarks(), info.getFlags());
		}
		return field;
	}

	/**
	 * Creates a system field
	 * 
	 * @return	Returns the created field
	 */
	private JetRptSystemField newSystemField() {
		JetRptSystemField field = simpleComponentLogic
				.createSystemField(9);
		// Every system field created here gets the same flow position.
		field.position
				.set(EnumerationConstant.FLOW_POSITION[2]);
		return field;
	}
	

	/**
	 * Creates a field according to initialization information
	 * 
	 * @param info	DisplayInfo object
	 * @return	Returns created field
	 */
	private JetRptField createFieldFromInfo(DisplayFieldInfo info) {
		String displayName = info.getDisplayName();
		String fieldName = info.getFieldName();
    	String param = "";
    	// For type 9 the display name is the creation parameter. Other types are created from the
    	// field name and get the display name set afterwards.
    	if(info.getFieldType() == 9) {
    		param = displayName;
    	} else {
    		param = fieldName;
    	}
    	JetRptField field = simpleComponentLogic.createSimpleField(param, info.getBLName(),
    			info.getFieldType(), info.getRenderType()); 
    	if(info.getFieldType() != 9) {
    		field.setDisplayName(info.getDisplayName());
    	}
    	
		setProperty(field.width, String.valueOf(info.getWidth()), false);
		setProperty(field.height, String.valueOf(info.getHeight()),false);
		setProperty(field.x, String.valueOf(info.getX()), false);
		setProperty(field.y, String.valueOf(info.getY()), false);
		
		setObjectProperties(field, info.getProperties(), info.getMarks(), info.getFlags(), false);
		
		// Summary fields with a non-blank break field name are linked to the detail.
		if(info.isSummary()) {
			if(info.getBreakFieldName() != null && info.getBreakFieldName().trim().length() != 0) {
				field.gotoDetail.set(true);
			}
		}
		return field;
	}
	

	/**
	 * Add display information to table,
	 * 
	 * @param data	Processed data
	 * @param object	Table detail row
	 * @param displayInfos	Contains DisplayInfo object
	 * @param displayType	Display type
	 * @param isInst	Template binding status
	 */
	private void addDisplayInfo(TableRelatedData data, JetRptTableRowObject object, 
			Vector displayInfos, int displayType, boolean isInst) {
		IReport report = data.report;
		JetRptNewTable table = data.table;
		
		Vector inlinePanels = new Vector();
		Vector columns = new Vector();
		int rowIndex = table.getRowIndex(object);
		int size = displayInfos.size();
		
		DataSet usedDataSet = getUsedDataSet(table);
		Hashtable markFields = getRowFieldTable(object);
		Vector bottomMarkFields = getInstNames(displayInfos);
		Vector vector = getDataFields(object, bottomMarkFields);
		Vector appandFields = new Vector();
		int explicitIndex = -1;
		int xIndex;
		// Insertion starts at the title column of the first bottom-marked field. Without one, it
		// starts after the last column.
		if(vector.size() > 0) 
			xIndex = findEnclosingCell((JetObject)vector.elementAt(0)).getXIndex();
		else
			xIndex = table.getColumNum();
		
		for(int i=0;i<size; i++) {
			DisplayFieldInfo displayInfo = (DisplayFieldInfo)displayInfos.elementAt(i);
			if(displayInfo.getFieldType() != 9
					&& displayInfo.getFieldType() != 37) {
				if(displayInfo.getActionStatus() == 1) {
					int headerIndex = findPreviousFieldColumn(displayInfos, i - 1, markFields);
					int fieldIndex = findNextFieldColumn(displayInfos, i + 1, markFields);
					// The new column is inserted when no existing field follows, or when the next
					// existing field lies to the right of the previous one. When both neighbours
					// share one column, the field goes into that cell of this row instead. When
					// the next field lies to the left, nothing is added.
					if(fieldIndex == -1 
							|| fieldIndex > headerIndex) {
						
						String tempFieldName = displayInfo.getFieldName();
						// A non-zero data resource type binds the column by business logic name
						// rather than by database field name.
						if (usedDataSet.getDataResourceType() != 0) {
							tempFieldName = displayInfo.getBLName();
						}
						
						//add the real field
						fillMissingStyleFromDataSource(usedDataSet, report, displayInfo);
						JetRptField headerField = createFieldFromInfo(displayInfo);
						//If need add header.
						
						JetRptField titleField = null;
						// A title is built only when the title belongs somewhere other than the
						// info itself. It is placed only when that place is a HeaderInfo, so
						// titleField may stay null.
						if (displayInfo.getTitleAttachingPlace() != displayInfo) {
							DisplayFieldInfo titleInfo = new DisplayFieldInfo(
									null, null, displayInfo.getDisplayName(),
									null, displayInfo.getWidth(), displayInfo.getHeight(), 
									displayInfo.getX(), displayInfo.getY());   
								titleInfo.setFieldType(9);
								titleInfo.setProperties(this.copyFontAndAlignment(displayInfo));
							if (displayInfo.getTitleAttachingPlace() instanceof HeaderInfo) {
								titleField = createFieldFromInfo(titleInfo);
							}
						} 
						JetRptTableColumn headerColumn = insertColumnOfRowStyle(table, xIndex, 
								true, displayInfo.getWidth(), 1, tempFieldName, false, false);
						Vector panels = getCellsStartingAt(headerColumn);
						inlinePanels.addAll(panels);

						placeTitleAndField(table, xIndex, headerField, titleField);
		
						inlinePanels.add(headerField);
						inlinePanels.add(titleField);
						// The column is marked "true" only when every cell outside header, footer
						// and detail rows is empty. A non-empty cell stops the loop early, so j
						// stays below the size.
						if(isInst) {
							Vector items = getCellsCovering(headerColumn);
							int j =0;
							for(;j<items.size();j++) {
								JetRptTableCell cell = (JetRptTableCell)items.elementAt(j);
								JetContainable cellParent = cell.getParent();
								if(cellParent instanceof JetRptTableHeader || cellParent instanceof JetRptTableFooter
										|| cellParent instanceof JetRptTableDetail) {
									continue;
								}
								Vector childs = cell.getChildren();
								if(childs.size() != 0) {
									break;
								}
							}
							if(j == items.size()) {
								setHidden(headerColumn, "true", false);
							}
						} else {
							setHidden(headerColumn, "false", false);
						}
						// Later inserted columns go to the right of this one, which keeps the
						// order of the infos.
						xIndex ++;
					} else if(fieldIndex == headerIndex) {
						JetRptField headerField = createFieldFromInfo(displayInfo);
						basicComponentLogic.add(getTableCell(table, rowIndex, headerIndex), headerField);
					} 
					
				} else if(displayInfo.getActionStatus() == 2) {
					JetRptField field = (JetRptField)markFields.get(displayInfo.getInstName());
					// Infos marked for update that have no template field are logged and skipped,
					// so they add no column.
					if(field == null) {
						// The template has no field for this info; log it.
						Exception exp = new Exception("GroupInfo operation is not to add, "
								+ displayInfo.toString()
								+ " .Template has no corresponding field.");
						JRLog.trace(6, exp);
						continue;
					}
					JetRptTableCell fieldParent = findEnclosingCell(field);
					if (fieldParent != null) {
						displayInfo.setRefClmIndex(fieldParent.getXIndex());
					}
					// Update the bound DB/parameter field
					if(field instanceof JetRptDBField || field instanceof JetRptParameterField) {
						// The format and alignments are overwritten only when the SQL type of the
						// bound field differs from the info. This differs from the
						// fill-only-if-missing step used for new columns.
						if (displayInfo.getSqlType() != getFieldSqlType(data, field)) {
							JetUResourceEntity resourceEntity = null;
							String aggFunction = "";
							if (usedDataSet.getDataResourceType() != 0) {
								String nodeName = displayInfo.getBLName();
								BLNode refObject = ObjectLogicFactory.getDataSetLogic()
										.getRefDataElementByBLQualifyName(
												usedDataSet.getCurrentUniverse(), report, 
												usedDataSet.getDataSourceName(), usedDataSet.getQueryName(),
												usedDataSet.getBlName(), usedDataSet.getDataResourceType(),
												nodeName);
								if (refObject != null && refObject instanceof DataElementInfo) {
									resourceEntity = ObjectLogicFactory.getDataSetLogic()
										.getResourceEntity(usedDataSet.getCurrentUniverse(), report,
												usedDataSet.getDataSourceName(), usedDataSet.getQueryName(),
												usedDataSet.getBlName(), usedDataSet.getDataResourceType(),
												(DataElementInfo)refObject);
								} 
								if (refObject instanceof MeasureInfo) {
									aggFunction = ((MeasureInfo)refObject).getAggFunction();
								}
							}  else {
								resourceEntity = usedDataSet.getCurrentUniverse().getDatabase(
										usedDataSet.getDataSourceName()).getResourceByName(
										displayInfo.getFieldName());
							}
							applyStyle(displayInfo, resourceEntity, aggFunction);
						}
						if(field instanceof JetRptDBField) {
							((JetRptDBField)field).columnName.set(displayInfo.getFieldName());
							((JetRptDBField)field).displayName.set(displayInfo.getDisplayName());
							((JetRptDBField)field).blColumnName.set(displayInfo.getBLName());
						} else {
							((JetRptParameterField)field).param.set(displayInfo.getFieldName());
							((JetRptParameterField)field).displayName.set(displayInfo.getDisplayName());
						}
						setObjectProperties(field, displayInfo.getProperties(), displayInfo.getMarks(), displayInfo.getFlags(), true);
						JetRptTableCell fieldTitle = findEnclosingCell(field);
						if (fieldTitle instanceof JetRptTableCell) {
							JetRptTableColumn tempColumn = table.getTableColumn(((JetRptTableCell)fieldTitle).getXIndex());
							if (tempColumn instanceof JetRptTableDetailColumn) {
								String tempFieldName = displayInfo.getFieldName();
								if (usedDataSet.getDataResourceType() != 0) {
									tempFieldName = displayInfo.getBLName();
								}
								((JetRptTableDetailColumn)tempColumn).setBindDataName(tempFieldName);
								setHeaderTitle(table, ((JetRptTableCell)fieldTitle).getXIndex(), displayInfo);
							}
						}
					}
					
					appandFields.add(field);
					// If the field comes later in the current bottom-row order than in the order
					// processed so far, its columns are moved to xIndex. For example, a cell at x
					// 5 spanning 2 columns with xIndex 3 gives indices {5, 6} and a difference of
					// 2.
					if(vector.indexOf(field) > appandFields.indexOf(field)) {
						JetRptTableCell cell = findEnclosingCell(field);
						int[] indices = new int[cell.getColNum()];
						for(int j=0; j<cell.getColNum(); j++) {
							indices[j] = cell.getXIndex() + j;
						}
						int difference = cell.getXIndex() - xIndex;
						moveColumns(table, indices, difference, true);
						
						// Moving columns changes the bottom-row order, so the list is rebuilt
						// before the next field is compared.
						vector = getDataFields(object, bottomMarkFields);
					}
					
					JetRptTableCell cell = findMarkedFieldCell(displayInfo, markFields);
					if (cell != null) {
						xIndex = cell.getXIndex() + cell.getColNum();
					} else {
						JRLog.trace(6, new Exception(
							"Can not find table cell, check table structure."));
						// -1 is a placeholder until a later field supplies a real cell. Until
						// then, a column move computes its difference against -1.
						xIndex = -1;
					}
				} else {
					JetRptField field = (JetRptField)markFields.get(displayInfo.getInstName());	
					if (field != null) {
						if (!displayInfo.isDataMatch() &&
							displayInfo.getOldFieldName() == null) {
							// column has been deleted. 
							removeObject(field);
						} else {
							field.setDisplayName(displayInfo.getDisplayName());
							//judge if exchanged.
							if (data.changed) {
								//set the width of both exchanged title cell.
								JetRptTableCell fieldTitle = findEnclosingCell(field); 
								// Each title cell gets its width once, even when several fields
								// share it. A repeat skips the rest of the processing for that
								// info.
								if (fieldTitle != null) {
									if (columns.contains(fieldTitle)) {
										continue;
									} else {
										columns.add(fieldTitle);
										if (table.getTableColumn(
												fieldTitle.getXIndex()) instanceof JetRptTableDetailColumn) {
											setHeaderTitle(table, fieldTitle.getXIndex(), displayInfo);
										}
									}
								}
							}
							
							appandFields.add(field);
							if(vector.indexOf(field) > appandFields.indexOf(field)) {
								JetRptTableCell cell = findEnclosingCell(field);
								int[] indices = new int[cell.getColNum()];
								for(int j=0; j<cell.getColNum(); j++) {
									indices[j] = cell.getXIndex() + j;
								}
								int difference = cell.getXIndex() - xIndex;
								moveColumns(table, indices, difference, true);
								
								vector = getDataFields(object, bottomMarkFields);
							}
							
							JetRptTableCell cell = findMarkedFieldCell(displayInfo, markFields);
							if (cell != null) {
								xIndex = cell.getXIndex() + cell.getColNum();
							} else {
								JRLog.trace(6, new Exception(
									"Can not find table cell, check table structure."));
								xIndex = -1;
							}
						}
					}
				}
			}
		}
		
		//delete the fields that do not exist in template
		Enumeration enume = markFields.keys();
		Vector colVector = new Vector();
		while(enume.hasMoreElements()) {
			String key = (String)enume.nextElement();
			Object obj = markFields.get(key);
			if(obj instanceof JetRptDBField || obj instanceof JetRptParameterField) {
				if(bottomMarkFields.contains(key)) {
					continue;
				}
				//delete the outcast DB/parameter field on header cell.
				JetRptTableCell headerCellField = findEnclosingCell((JetRptField)obj);
				if(headerCellField instanceof JetRptTableCell) {
					JetRptTableColumn tableColumn = table.getTableColumn(((JetRptTableCell)headerCellField).getXIndex());
					if(tableColumn instanceof JetRptTableGroupColumn || tableColumn instanceof JetRptTableSummaryColumn) {
						removeObject((JetRptField)obj);
					} else {
						int jj = ((JetRptTableCell)headerCellField).getXIndex();
						if (!colVector.contains(jj)) {
							colVector.add(jj);
						}
					}
				}
			}
		}
		Integer[] intColumns = (Integer[]) colVector.toArray(new Integer[0]);
		Arrays.sort(intColumns);
		// Columns are removed from the highest index down, so that removing one never shifts the
		// index of a column still waiting to be removed. For example, with {2, 5}, column 5 goes
		// first and then column 2.
		for (int i = intColumns.length - 1; i >= 0; i--) {
			int k = intColumns[i];
			removeColumn(table, k);
		}
		applyStyle(table, inlinePanels);
	}
	
	/**
	 * Finds the table cell holding the field marked for the given information
	 * 
	 * @param displayInfo	Initialization information
	 * @param markFields	Contains marking field
	 * @return	Returns table cell 
	 */
	private JetRptTableCell findMarkedFieldCell(
			DisplayFieldInfo displayInfo, Hashtable markFields) {
		JetRptField field = (JetRptField)markFields.get(displayInfo.getInstName());
		// A missing template field is logged and yields null. Callers treat null as "no cell".
		if(field == null) {
			// The template has no field for this info; log it.
			Exception exp = new Exception("GroupInfo operation is not to add, "
					+ displayInfo.toString()
					+ " .Template has no corresponding field.");
			JRLog.trace(6, exp);
			return null;
		}
		return findEnclosingCell(field);
	}
	
	/**
	 * Fills in missing style properties according to information of data source
	 * 
	 * @param set	Data set in use
	 * @param report	Report
	 * @param info	Initialization information
	 */
	private void fillMissingStyleFromDataSource(DataSet set, IReport report, DisplayFieldInfo info) {
		info.getFieldName();
		JetUResourceEntity resourceEntity = null;
		String aggFunction = null;
		// A non-zero data resource type resolves the field through the business logic node.
		// Measures also supply their aggregate function. Otherwise the database resource is looked
		// up by field name.
		if (set.getDataResourceType() != 0) {
			String nodeName = info.getBLName();
			BLNode refObject = ObjectLogicFactory.getDataSetLogic()
					.getRefDataElementByBLQualifyName(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), nodeName);
			if (refObject != null && refObject instanceof DataElementInfo) {
				resourceEntity = ObjectLogicFactory.getDataSetLogic()
					.getResourceEntity(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), (DataElementInfo)refObject);
			}
			if (refObject instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo)refObject).getAggFunction();
			}
		} else {
			resourceEntity = set.getCurrentUniverse().getDatabase(
					set.getDataSourceName()).getResourceByName(info.getFieldName());
		}
		// Only properties that are still null get defaults, so values already set on the info are
		// kept.
		fillMissingFormatAndAlignment(info, resourceEntity, aggFunction);
	}
	
	/**
	 * Applies the data source style to a field
	 * 
	 * @param set	Data set in use
	 * @param report	Report
	 * @param fieldName	Field name in the database
	 * @param blName	Business logic name of the field
	 * @param field	Field to style
	 */
	private void applyDataSourceStyle(DataSet set, IReport report, String fieldName, String blName, JetRptField field) {
		String columnName = fieldName;
		JetUResourceEntity resourceEntity = null;
		String aggFunction = null;
		if (set.getDataResourceType() != 0) {
			BLNode refObject = ObjectLogicFactory.getDataSetLogic()
					.getRefDataElementByBLQualifyName(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), blName);
			if (refObject != null && refObject instanceof DataElementInfo) {
				resourceEntity = ObjectLogicFactory.getDataSetLogic()
					.getResourceEntity(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), (DataElementInfo)refObject);
			}
			if (refObject instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo)refObject).getAggFunction();
			}
		} else {
			resourceEntity = set.getCurrentUniverse().getDatabase(
					set.getDataSourceName()).getResourceByName(fieldName);
		}
		// The style is written straight onto the field rather than into display information.
		ObjectLogicFactory.getDataSetLogic().setFieldStyle(resourceEntity, aggFunction, field);
	}
	
	/**
	 * Removes an object, also from a paragraph it is replaced into
	 * 
	 * @param object	Object to remove
	 * @return	Returns the removed object
	 */
	private JetObject removeObject(JetObject object) {
		JetContainable parent = object.getParent();
		// A field replaced into a paragraph is removed through its replace element, so the
		// paragraph stays consistent.
		if(parent instanceof JetRptParaReplaceElement) {
			return ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(
					(JetRptParagraph)((JetObject)parent).getParent(),
					(JetRptParaReplaceElement)parent);
		}
		return basicComponentLogic.remove(object);
	}
	
	/**
	 * Puts the title into the last header row and the field into the first detail row
	 * 
	 * @param table	Table
	 * @param colIndex	Column index
	 * @param field	Field for the detail row
	 * @param titleField	Field for the header row
	 * @return	Returns the placed objects
	 */
	private Vector placeTitleAndField(JetRptNewTable table, int colIndex, JetObject field, JetObject titleField) {
		Vector placed = new Vector();
		int rowNum = table.getRowNum();
		int row = 0;
		int headerRow = -1;
		// Only rows before the first detail row are scanned. The last header row above it takes
		// the title, and the first detail row takes the field.
		int detailRow = -1;
		JetRptTableRowObject rowObject = table.getTableRowObj(row);
		while(row < rowNum) {
			if(rowObject instanceof JetRptTableHeader) {
				headerRow = row;
			} else if(rowObject instanceof JetRptTableDetail) {
				detailRow = row;
				break;
			}
			row++;
			rowObject = table.getTableRowObj(row);
		}
		// A missing header or detail row means that object is not placed. The returned vector
		// holds no duplicates.
		if(titleField != null && headerRow != -1) {
			JetObject added = addToCell(table, headerRow, colIndex, titleField);
			if(added != null && !placed.contains(added)) {
				placed.add(added);
			}
		}
		if(field != null && detailRow != -1) {
			JetObject added = addToCell(table, detailRow, colIndex, field);
			if(added != null && !placed.contains(added)) {
				placed.add(added);
			}
		}
		return placed;
	}
	
	/**
	 * Adds an object to a table cell and grows the row when needed
	 * 
	 * @param table	Table
	 * @param rowIndex	Row index
	 * @param colIndex	Column index
	 * @param object	Object to add
	 * @return	Returns the object
	 */
	private JetObject addToCell(JetRptNewTable table, int rowIndex, int colIndex, JetObject object) {
		JetRptTableCell cell = getTableCell(table, rowIndex, colIndex);
		// Objects that are not templates are returned without being added to the cell.
		if(object instanceof JRObjectTemplate) {
			addField(cell, (JRObjectTemplate)object);
			int size = ((JRObjectTemplate)object).height.getUnit();
			// Rows only grow, never shrink. In horizontal tables the object's width is compared,
			// since rows run across.
			if(table.horizontal.get()) {
				size = ((JRObjectTemplate)object).width.getUnit();
			}
			if(size > cell.height.getUnit()) {
				setRowHeight(table, rowIndex, size, false);
			}
		}
		return object;
	}
	
	/**
	 * Searches forward for the column of the next existing field
	 * 
	 * @param displayInfos	Contains DisplayInfo object
	 * @param start	Index to start from
	 * @param markFields	Contains marking field
	 * @return	Returns the column index, or -1
	 */
	private int findNextFieldColumn(Vector displayInfos, int start, Hashtable markFields) {
		// Only the first info that is not type 9 or 37 and has a status other than 1 counts. If
		// its cell is missing, the result is -1 and later infos are not tried.
		for(int i=start; i<displayInfos.size(); i++) {
			DisplayFieldInfo info = (DisplayFieldInfo)displayInfos.elementAt(i);
			if(info.getFieldType() != 9 && info.getFieldType() != 37 && info.getActionStatus() != 1) {
				JetRptTableCell cell = findMarkedFieldCell(info, markFields);
				if(cell != null) {
					return cell.getXIndex();
				}
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Searches backward for the column of the previous existing field
	 * 
	 * @param displayInfos	Contains DisplayInfo object
	 * @param start	Index to start from
	 * @param markFields	Contains marking field
	 * @return	Returns the column index, or -1
	 */
	private int findPreviousFieldColumn(Vector displayInfos, int start, Hashtable markFields) {
		// This mirrors findNextFieldColumn, walking backward. A start of -1 returns -1 at once.
		for(int i=start; i>=0; i--) {
			DisplayFieldInfo info = (DisplayFieldInfo)displayInfos.elementAt(i);
			if(info.getFieldType() != 9 && info.getFieldType() != 37 && info.getActionStatus() != 1) {
				JetRptTableCell cell = findMarkedFieldCell(info, markFields);
				if(cell != null) {
					return cell.getXIndex();
				}
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Sets default format and alignment according to information of data source
	 * 
	 * @param info	Initialization information
	 * @param resourceEntity	Data source information
	 * @param aggFunction	Aggregation functions
	 */
	private void applyStyle(DisplayFieldInfo info,
			JetUResourceEntity resourceEntity, String aggFunction) {
		// These properties are always overwritten, unlike in fillMissingFormatAndAlignment, which fills only missing
		// ones.
		info.setProperty(
				PropertyNameConstant.getNameByID(800),
				ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity, aggFunction));
		info.setProperty(PropertyNameConstant
				.getNameByID(979),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,
						aggFunction));
		info.setProperty(PropertyNameConstant
				.getNameByID(1760),
				ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,
						aggFunction));		
	}	
	
	/**
	 * Sets default format and alignment where they are not set yet
	 * 
	 * @param info	Initialization information
	 * @param resourceEntity	Data source information
	 * @param aggFunction	Aggregation functions
	 */
	private void fillMissingFormatAndAlignment(DisplayFieldInfo info,
			JetUResourceEntity resourceEntity, String aggFunction) {
		if (info.getProperty(
				PropertyNameConstant.getNameByID(800))
			== null) {
			info.setProperty(
					PropertyNameConstant.getNameByID(800),
					ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity, aggFunction));
		}
		if (info.getProperty(PropertyNameConstant.getNameByID(
				979))== null) {
			info.setProperty(PropertyNameConstant
				.getNameByID(979),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,
					aggFunction));
		}
		if (info.getProperty(PropertyNameConstant.getNameByID(1760)) 
				== null) {
			info.setProperty(PropertyNameConstant
					.getNameByID(1760),
					ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,
							aggFunction));		
		}
	}
	
	/**
	 * Checks whether the first DB or parameter field among the children is the given field
	 * 
	 * @param containable	Container to look in
	 * @param field	Field to look for
	 * @return	Returns true if the field is found
	 */
	private boolean isFirstDataField(JetContainable containable, JetRptField field) {
		Vector childs = null;
		if(containable instanceof JetRptTableCell) {
			// The children of a table cell are taken through getObjectTemplate rather than
			// getChildren.
			childs = getObjectTemplate((JetRptTableCell)containable);
		} else {
			childs = containable.getChildren();
		}
		
		JetRptField target = null;
		// Only the first DB or parameter child is compared. A match further down is not found.
		// Null children give false.
		for(int j=0;childs != null && j<childs.size(); j++) {
			Object obj = childs.get(j);
			if(obj instanceof JetRptParameterField || obj instanceof JetRptDBField) {
				if (obj.equals(field)) {
					target = field;
				}
				break;
			}
		}
		if(target != null) {
			return true;
		}
		return false;
	}
    @Override
    public void setFieldProps(JetRptField field, Hashtable props, Hashtable propOwners, boolean autoCalcSize) {
        setObjectProperties(field, props, propOwners, null, autoCalcSize);
    }

    private JetRptTableGroup applyGroupInfo(JetRptTableGroup newTableGroup, GroupInfo groupInfo) {
        setObjectProperties(newTableGroup, groupInfo.getProperties(), null, null, false);
        newTableGroup.groupBy.set(groupInfo.getGroupFieldName());
        newTableGroup.blColumnName.set(groupInfo.getBLName());
        // Type 1 rebuilds the sort lists from the sort infos. groupType is set to 1 here only when
        // at least one sort info exists.
        if (groupInfo.getGroupType() == 1) {
            Vector sortInfos = groupInfo.getSortInfos();
            newTableGroup.sortBy.clear();
            newTableGroup.sortOrder.clear();
            if (sortInfos.size() > 0) {
                for (int i = 0; i < sortInfos.size(); i++) {
                    SortInfo sortInfo = (SortInfo) sortInfos.get(i);
                    newTableGroup.sortBy.add(sortInfo.getFieldName());
                    String sortType = GroupConstant.getStringForOrder(sortInfo.getSortType());
                    newTableGroup.sortOrder.add(sortType);
                }
                newTableGroup.groupType.set(1);
            }
            // Specified-group lists from an earlier grouping are cleared so they do not stay
            // beside the advance options.
            clearSpecifiedGroups(newTableGroup);
            applyAdvanceOption(newTableGroup, groupInfo.getAdvOption());
        } else if (groupInfo.getGroupType() == 2) {
            // Advance options are reset before the specified option is applied, so a previous
            // select-N setting does not carry over.
            resetAdvanceOption(newTableGroup);
            applySpecifiedOption(newTableGroup, groupInfo.getSpecOption());
        } else {
            String groupOrder = GroupConstant.getStringForOrder(groupInfo.getSortType());
            newTableGroup.groupOrder.set(groupOrder);
            newTableGroup.groupType.set(0);
            clearSpecifiedGroups(newTableGroup);
            applyAdvanceOption(newTableGroup, groupInfo.getAdvOption());
        }
        newTableGroup.setSpecialFunction(groupInfo.getSpecialFunction());
        Vector filterInfos = groupInfo.getGroupFilterInfos();
        int filterNum = filterInfos.size();
        // Filters are only added; this method removes none of the group's existing filters.
        for (int i = 0; i < filterNum; i++) {
            FilterInfo filterInfo = (FilterInfo) filterInfos.get(i);
            JetRptGroupFilter groupFilter = createGroupFilter(filterInfo);
            basicComponentLogic.add(newTableGroup, groupFilter);
        }
        updateGroupNameField(newTableGroup, groupInfo);
        // The column title is rewritten only for infos with action status 2.
        if (groupInfo.getActionStatus() == 2) {
            updateGroupColumnTitle(newTableGroup, groupInfo);
        }
        // Whatever groupType the branches above set (1, 0, or 2 inside applySpecifiedOption), it
        // always ends equal to the info's group type, and it is refreshed below with the rest.
        newTableGroup.groupType.set(groupInfo.getGroupType());
        Vector v = new Vector();
        v.add(newTableGroup.othersName);
        v.add(newTableGroup.keepOthers);
        v.add(newTableGroup.selectType);
        v.add(newTableGroup.selectN);
        v.add(newTableGroup.selectStartPosition);

        v.add(newTableGroup.specFunc);
        v.add(newTableGroup.specNames);
        v.add(newTableGroup.specOperators);
        v.add(newTableGroup.specOpNum);
        v.add(newTableGroup.specOprands);
        v.add(newTableGroup.groupType);
        v.add(newTableGroup.groupOrder);
        v.add(newTableGroup.sortBy);
        v.add(newTableGroup.sortOrder);
        // The values above were written with set(), so each property is passed through the view
        // logic with its parent object; this also covers the advance and specified options, which
        // do not refresh themselves.
        refreshProperties(v);
        applyHeaderFooterInfos(newTableGroup, groupInfo);
        return newTableGroup;
    }

    private void updateRowFields(TableRelatedData relatedData, JetRptTableRowObject rowObject, Vector fieldInfos) {
        JetRptNewTable newTable = relatedData.table;
        IReport report = relatedData.report;
        int fieldNum = fieldInfos.size();
        // Lookups use the data set taken from the table, not the one held in the related data.
        DataSet dataSet = getUsedDataSet(newTable);
        Hashtable rowFields = getRowFieldTable(rowObject);
        // Only the first cell is measured; an empty row gives 0, so the first added field starts
        // at the top.
        int nextY = getFieldsBottom(rowObject);
        Vector instNames = getInstNames(fieldInfos);
        for (int i = 0; i < fieldNum; i++) {
            DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fieldInfos.elementAt(i);
            if (fieldInfo.getFieldType() != 9 && fieldInfo.getFieldType() != 37) {
                String instName = fieldInfo.getInstName();
                if (fieldInfo.getActionStatus() == 1) {
                    String fieldName = fieldInfo.getFieldName();
                    String qualifyName = fieldName;
                    // With a non-zero resource type, lookups go through the business-layer name
                    // rather than the column name.
                    if (dataSet.getDataResourceType() != 0)
                        qualifyName = fieldInfo.getBLName();
                    JetUResourceEntity entity = null;
                    String aggFunction = "";
                    if (dataSet.getDataResourceType() != 0) {
                        BLNode node = ObjectLogicFactory.getDataSetLogic()
                                .getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report,
                                dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
                                dataSet.getDataResourceType(), qualifyName);
                        if (node != null && node instanceof DataElementInfo) {
                            entity = ObjectLogicFactory.getDataSetLogic()
                                    .getResourceEntity(dataSet.getCurrentUniverse(), report,
                                    dataSet.getDataSourceName(), dataSet.getQueryName(),
                                    dataSet.getBlName(), dataSet.getDataResourceType(),
                                    (DataElementInfo) node);
                        }
                        // Only measures carry an aggregate function; other nodes keep the empty
                        // string.
                        if (node instanceof MeasureInfo)
                            aggFunction = ((MeasureInfo) node).getAggFunction();
                    } else {
                        entity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
                                .getResourceByName(fieldName);
                    }
                    fillMissingFormatAndAlignment(fieldInfo, entity, aggFunction);
                    JetRptField field = createFieldFromInfo(fieldInfo);
                    // New fields stack downward from the lowest existing field. For example, with
                    // an existing bottom of 40 and a field height of 20, the field goes at y 40
                    // and the next one at 60.
                    setProperty(field.y, String.valueOf(nextY), false);
                    nextY += field.height.getUnit();
                    addField((JetRptTableCell) getCellChildren(rowObject).elementAt(0), field);
                    int fieldBottom = field.height.getUnit() + field.y.getUnit();
                    // Grow the table by the overflow before raising the row, because the
                    // difference is taken from the old row height. For example, row 50, table 300
                    // and field bottom 60 give table 310 and row 60.
                    if (rowObject.height.getUnit() < fieldBottom) {
                        setProperty(newTable.height,
                                String.valueOf(newTable.height.getUnit() + fieldBottom - rowObject.height.getUnit()),
                                true);
                        setProperty(rowObject.height, String.valueOf(fieldBottom), true);
                    }
                } else if (fieldInfo.getActionStatus() == 2) {
                    JetRptField field = (JetRptField) rowFields.get(instName);
                    if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
                        // The resource entity is looked up again only when the SQL type differs
                        // from the one the field has now.
                        if (fieldInfo.getSqlType() != getFieldSqlType(relatedData, field)) {
                            JetUResourceEntity entity = null;
                            String aggFunction = "";
                            if (dataSet.getDataResourceType() != 0) {
                                String blName = fieldInfo.getBLName();
                                BLNode node = ObjectLogicFactory.getDataSetLogic()
                                        .getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report,
                                        dataSet.getDataSourceName(), dataSet.getQueryName(),
                                        dataSet.getBlName(), dataSet.getDataResourceType(), blName);
                                if (node != null && node instanceof DataElementInfo) {
                                    entity = ObjectLogicFactory.getDataSetLogic()
                                            .getResourceEntity(dataSet.getCurrentUniverse(), report,
                                            dataSet.getDataSourceName(), dataSet.getQueryName(),
                                            dataSet.getBlName(), dataSet.getDataResourceType(),
                                            (DataElementInfo) node);
                                }
                                if (node instanceof MeasureInfo)
                                    aggFunction = ((MeasureInfo) node).getAggFunction();
                            } else {
                                entity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
                                        .getResourceByName(fieldInfo.getFieldName());
                            }
                            applyStyle(fieldInfo, entity, aggFunction);
                        }
                        if (field instanceof JetRptDBField) {
                            ((JetRptDBField) field).columnName.set(fieldInfo.getFieldName());
                            ((JetRptDBField) field).displayName.set(fieldInfo.getDisplayName());
                            ((JetRptDBField) field).blColumnName.set(fieldInfo.getBLName());
                        } else {
                            ((JetRptParameterField) field).param.set(fieldInfo.getFieldName());
                            ((JetRptParameterField) field).displayName.set(fieldInfo.getDisplayName());
                        }
                        setObjectProperties(field, fieldInfo.getProperties(), fieldInfo.getMarks(),
                                fieldInfo.getFlags(), true);
                    }
                } else {
                    // A field is removed in this branch only when it has no data match, no old
                    // name and is not a summary.
                    JetRptField field = (JetRptField) rowFields.get(instName);
                    if (field != null && !fieldInfo.isDataMatch() && fieldInfo.getOldFieldName() == null
                            && !fieldInfo.isSummary()
                            && fieldInfo.getFieldType() != 9 && fieldInfo.getFieldType() != 37) {
                        basicComponentLogic.remove(field);
                    }
                }
            } else if (fieldInfo.getInstName() != null) {
                instNames.add(fieldInfo.getInstName());
            }
        }
        // 删除没有对应字段信息的数据字段和参数字段
        Enumeration e = rowFields.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object obj = rowFields.get(key);
            // Precedence makes this (not a DB field and not a parameter field) or listed: text and
            // system fields are always skipped, and DB or parameter fields are skipped only when
            // some field info still names them.
            if (!(obj instanceof JetRptDBField) && !(obj instanceof JetRptParameterField) || instNames.contains(key))
                continue;
            basicComponentLogic.remove((JetRptField) obj);
        }
    }


    private JetRptTableGroup createTableGroup() {

        JetRptTableGroup newTableGroup = new JetRptTableGroup();
        // The group is made editable before callers fill in its properties.
        newTableGroup.setEditable();
        return newTableGroup;
    }

    private Vector getDataFields(JetRptTableRowObject objectOwner, Vector fields) {
        Vector v = new Vector();
        Vector cells = getCellChildren(objectOwner);
        for (int i = 0; i < cells.size(); i++) {
            Vector objTemplates = getObjectTemplate((JetRptTableCell) cells.elementAt(i));
            for (int m = 0; m < objTemplates.size(); m++) {
                Object objTemplate = objTemplates.elementAt(m);
                if (objTemplate instanceof JetRptDBField || objTemplate instanceof JetRptParameterField) {
                    if (fields.contains(((JetRptField) objTemplate).getInstNameDirectly()))
                        v.add((JetRptField) objTemplate);
                }
            }
        }
        return v;
    }

    private Vector getInstNames(Vector fieldInfos) {
        Vector v = new Vector();
        for (int i = 0; i < fieldInfos.size(); i++) {
            DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fieldInfos.elementAt(i);
            if (fieldInfo.getInstName() != null)
                v.add(fieldInfo.getInstName());
        }
        return v;
    }

    private Hashtable getRowFieldTable(JetRptTableRowObject rowObject) {
        Hashtable ht = new Hashtable();
        Vector row = getCellChildren(rowObject);
        for (int i = 0; i < row.size(); i++) {
            Vector objTemplates = getObjectTemplate((JetRptTableCell) row.elementAt(i));
            for (int m = 0; m < objTemplates.size(); m++) {
                Object objTemplate = objTemplates.elementAt(m);
                if ((objTemplate instanceof JetRptDBField)
                        || (objTemplate instanceof JetRptTextField)
                        || (objTemplate instanceof JetRptParameterField)
                        || objTemplate instanceof JetRptSystemField) {
                    // Keyed by instance name, so of two fields with the same name the later cell's
                    // field wins.
                    ht.put(((JetRptObject) objTemplate).getInstName(), objTemplate);
                }
            }
        }
        return ht;
    }


    private int getFieldsBottom(JetRptTableRowObject rowObj) {
        int returnValue = 0;
        Vector row = getCellChildren(rowObj);
        if (row.size() > 0) {
            Vector objTemplates = getObjectTemplate((JetRptTableCell) row.elementAt(0));
            for (int m = 0; m < objTemplates.size(); m++) {
                Object objTemplate = objTemplates.elementAt(m);
                if ((objTemplate instanceof JetRptTextField)
                        || (objTemplate instanceof JetRptDBField)
                        || (objTemplate instanceof JetRptParameterField)
                        || objTemplate instanceof JetRptSystemField) {
                    int temp = ((JetRptField) objTemplate).y.getUnit() + ((JetRptField) objTemplate).height.getUnit();
                    if (temp > returnValue) returnValue = temp;
                }
            }
        }
        return returnValue;
    }

    /**
     * 逻辑中的对象模版列表，它们主要是JetRptTextField, JetRptDBField, JetRptParameterField, JetRptSystemField
     */
    @Override
    public Vector getObjectTemplate(JetRptTableCell cell) {
        // Paragraphs are flattened into their templates in child order; other children that are
        // not templates are dropped.
        Vector paraObj = new Vector();
        Vector objs = cell.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            JetRptObject obj = (JetRptObject) objs.elementAt(i);
            if (obj instanceof JetRptParagraph) {
                Vector paras = getReplaceTemplates((JetRptParagraph) obj);
                paraObj.addAll(paras);
            } else if (obj instanceof JRObjectTemplate) {
                paraObj.add((JRObjectTemplate) obj);
            }
        }
        return paraObj;
    }

    private void setObjectProperties(JetRptObject objectOwner, Hashtable props,
                                     Hashtable propsTemplate, Hashtable propsSource,
                                     boolean calcSize) {
        if (props == null)
            return;

        Hashtable properties = objectOwner.getProperties();
        Enumeration e = props.keys();
        String key = null;
        JetProperty p;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            p = (JetProperty) properties.get(key);
            // Keys the object lacks, and column, reference and business-layer column properties,
            // are never written from the table.
            if (p == null
                    || (p instanceof JetColumnable)
                    || (p instanceof JetReference)
                    || (p instanceof JetBLColumnable))
                continue;

            // A true mark keeps the value as an override whose source comes from the flags. A
            // missing flag or 0 records it as set by the object, 2 as set by the business layer,
            // and any other flag records nothing.
            if (propsTemplate != null) {
                Boolean src = (Boolean) propsTemplate.get(key);
                if (src != null && src.booleanValue() == true) {

                    int cs = 0;
                    if (propsSource != null && propsSource.get(key) != null) {
                        cs = ((Integer) propsSource.get(key)).intValue();
                    }
                    if (cs == 0) {
                        p.setChangeByObject(props.get(key));
                    } else if (cs == 2) {
                        p.setChangeByBL(props.get(key));
                    }
                } else {
                    p.setUnitValue((String) props.get(key));
                    p.setChangeByBL(null);
                    p.setChangeByFmtt(null);
                    p.setChangeByObject(null);
                }
            } else {
                p.setUnitValue((String) props.get(key));
                p.setChangeByBL(null);
                p.setChangeByFmtt(null);
                p.setChangeByObject(null);
            }
            if (calcSize)
                ObjectLogicFactory.getViewLogic().setProperty(objectOwner, p);
        }
    }

    /**
     * 将属性表中各属性的值拷贝到对象的同名属性
     *
     * @param objectOwner JetRptObject
     * @param props Hashtable
     */
    private void copyObjectProperties(JetRptObject objectOwner, Hashtable props, boolean calcSize) {
        if (props == null)
            return;
        Hashtable properties = objectOwner.getProperties();
        Enumeration e = props.keys();
        String key = null;
        JetProperty p;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            p = (JetProperty) properties.get(key);
            if (p == null
                    || (p instanceof JetColumnable)
                    || (p instanceof JetReference)
                    || (p instanceof JetBLColumnable))
                continue;
            JetProperty prop = ((JetProperty) props.get(key));
            // A property with no unit string leaves the object's current value and override
            // sources untouched.
            if (prop.toUnitString() == null)
                continue;
            p.setUnitValue(prop.toUnitString());
            p.setChangeByObject(prop.getChangeByObject());
            p.setChangeByBL(prop.getChangeByBL());
            p.setChangeByFmtt(prop.getChangeByFmtt());
            if (calcSize)
                ObjectLogicFactory.getViewLogic().setProperty(objectOwner, p);
        }
    }


    private void updateGroupColumnTitle(JetRptTableGroup tableGroup, GroupInfo groupInfo) {
        JetRptNewTable newTable = getTable(tableGroup);
        Vector groupCells = newTable.getTableGroupColumns(tableGroup);
        // The title goes in the header cell of the first group column; a group with no columns
        // changes nothing.
        if (groupCells.size() > 0) {
            int col = newTable.getColumnIndex((JetRptObject) groupCells.elementAt(0));
            DisplayFieldInfo groupField = groupInfo.getGroupFieldInfo();
            setHeaderTitle(newTable, col, groupField);
        }
    }


    private void setHeaderTitle(JetRptNewTable newTable, int column, DisplayFieldInfo groupField) {
        JetRptTableHeader headerObject = newTable.getTableHeader();
        if (headerObject == null)
            return;

        Vector headers = getRows(newTable);
        int rowIndex = headers.indexOf(headerObject);
        JetRptTableCell cell = getTableCell(newTable, rowIndex, column);
        Vector objs = null;
        if (cell != null)
            objs = getObjectTemplate(cell);
        for (int m = 0; objs != null && m < objs.size(); m++) {
            Object obj = objs.get(m);
            if (obj instanceof JetRptTextField) {
                String dname = groupField.getDisplayName();
                // An empty or blank display name falls back to the field name.
                if (dname == null || dname.trim().length() == 0)
                    dname = groupField.getFieldName();
                setProperty(((JetRptTextField) obj).displayName, dname, true);
                setProperty(((JetRptTextField) obj).text, dname, true);
                // Only the first text field in the header cell is updated.
                break;
            }
        }
    }

    private void applyHeaderFooterInfos(JetRptTableGroup newTableGroup, GroupInfo groupInfo) {
        JetRptNewTable newTable = getTable(newTableGroup);
        Vector headers = newTableGroup.getHeaders();
        Vector infos = groupInfo.getHeaderInfos();
        // Rows and infos are paired by index; extra rows or extra infos on either side are
        // ignored.
        for (int i = 0; i < headers.size(); i++) {
            if (i < infos.size())
                applyHeaderInfo(newTable, (JetRptTableRowObject) headers.get(i), (HeaderInfo) infos.get(i));
        }
        Vector footers = newTableGroup.getFooters();
        infos = groupInfo.getFooterInfos();
        for (int i = 0; i < footers.size(); i++) {
            if (i < infos.size())
                applyFooterInfo(newTable, (JetRptTableRowObject) footers.get(i), (FooterInfo) infos.get(i));
        }
    }


    private void updateGroupNameField(JetRptTableGroup newTableGroup, GroupInfo groupInfo) {
        JetRptSystemField newTitleField = getGroupName(newTableGroup);
        if (newTitleField == null)
            return;


        newTitleField.displayName.set(groupInfo.getGroupFieldInfo().getDisplayName());
        if (newTitleField != null
                && groupInfo.getGroupFieldInfo().getProperties() != null) {
            Hashtable properties = groupInfo.getGroupFieldInfo().getProperties();
            Enumeration titleEnum = properties.keys();
            while (titleEnum.hasMoreElements()) {
                String key = (String) titleEnum.nextElement();
                JetProperty p = newTitleField.nameToProperty(key);
                if (p != null) {
                    Object value = groupInfo.getGroupFieldInfo().getProperty(key);
                    String v = null;
                    // Values stored as properties are copied by unit string; anything else is
                    // copied by its string form.
                    if (value instanceof JetProperty) {
                        v = ((JetProperty) value).toUnitString();
                    } else v = value.toString();
                    p.setUnitValue(v);
                    ObjectLogicFactory.getViewLogic().setProperty(newTitleField, p);
                }
            }
        }
    }


    private void applyTableAdvanceOption(JetRptNewTable newTable, AdvanceOption advOption) {
        if (advOption == null)
            return;
        String selectN = advOption.getParameterNameForSelectN();
        // A parameter name binds selectN to that parameter and leaves its numeric value as it was;
        // otherwise the override is dropped and the number is written.
        if (selectN != null) {
            newTable.selectN.setChangeByObject(selectN);
        } else {
            int i = advOption.getSelectN();
            // i 为负数的时候，也要重新设置
            newTable.selectN.setChangeByObject(null);
            newTable.selectN.set(i);

        }

        newTable.selectType.set(advOption.getSelectType());
        newTable.selectStartPosition.set(advOption.getSelectStartPosition());

        Vector v = new Vector();
        v.add(newTable.selectN);
        v.add(newTable.selectStartPosition);
        v.add(newTable.selectType);
        refreshProperties(v);
    }


    private void refreshProperties(Vector props) {
        for (int i = 0; i < props.size(); i++) {
            JetProperty prop = (JetProperty) props.elementAt(i);
            ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) prop.getParent(), prop);
        }

    }

    /**
     * 将高级选项拷贝到分组面板 <p/>
     * keep others, others name, selectType, selectN, selectStartPosition
     *
     * @param newTableGroup  JetRptGroupPanel
     * @param advOption AdvanceOption
     */
    private void applyAdvanceOption(JetRptGroupPanel newTableGroup, AdvanceOption advOption) {
        // This does not refresh the view; applyGroupInfo refreshes these properties afterwards.
        if (advOption == null)
            return;
        newTableGroup.keepOthers.set(advOption.isKeepOthers());
        newTableGroup.othersName.set(advOption.getOtherName());
        String selectN = advOption.getParameterNameForSelectN();
        newTableGroup.selectType.set(advOption.getSelectType());
        if (selectN != null) {
            newTableGroup.selectN.setChangeByObject(selectN);
        } else {
            int i = advOption.getSelectN();
            // i 为负数的时候，也要重新设置
            newTableGroup.selectN.setChangeByObject(null);

            newTableGroup.selectN.set(i);

        }

        newTableGroup.selectStartPosition.set(advOption.getSelectStartPosition());
    }

    /**
     * 重置高级选项 <p>
     * others name 置 ""
     * selectType : 0
     * selectN : -1
     * selectStartPosition: -1
     *
     * @param newTableGroup JetRptGroupPanel
     */
    private void resetAdvanceOption(JetRptGroupPanel newTableGroup) {
        newTableGroup.othersName.set("");
        newTableGroup.selectType.set(new Integer(0));
        // The override is cleared only if another source set selectN; keepOthers is not reset
        // here.
        if (newTableGroup.selectN.isChangeByOther()) {
            newTableGroup.selectN.setChangeByObject(null);
        }
        newTableGroup.selectN.set(-1);
        newTableGroup.selectStartPosition.set(-1);
    }

    /**
     * 拷贝自定义分组选项到分组面板
     *
     * @param newTableGroup JetRptGroupPanel
     * @param spec SpecifieldOption
     */
    private void applySpecifiedOption(JetRptGroupPanel newTableGroup, SpecifieldOption spec) {
        if (spec == null)
            return;

        String othersName = spec.getOtherName();
        newTableGroup.keepOthers.set(spec.isKeepOthers());
        newTableGroup.othersName.set(othersName);
        Vector descs = spec.getSpecifieldDescs();
        // groupOrder is cleared only when descriptors exist. A null spec leaves all earlier
        // specified lists in place.
        if (descs != null && descs.size() > 0) {
            newTableGroup.groupOrder.set("");
            newTableGroup.groupType.set(2);
        }

        newTableGroup.specNames.clear();
        newTableGroup.specOperators.clear();
        newTableGroup.specOpNum.clear();
        newTableGroup.specOprands.clear();

        // The lists are not index-aligned. An operator is added only when its presentation name is
        // non-null, and a count only for descriptors that have operands. specOprands is flat:
        // descriptors with 1 and 2 operands give specOpNum "1","2" and three operands.
        int descNum = descs == null ? 0 : descs.size();
        for (int i = 0; i < descNum; i++) {
            SpecifieldDesc desc = (SpecifieldDesc) descs.get(i);
            newTableGroup.specNames.add(desc.getGroupName());
            String op = RangGroupBreaker.getPresentationName(desc.getOperator());
            if (op != null)
                newTableGroup.specOperators.add(op);
            Vector values = desc.getOperands();
            int operands = values.size();
            if (operands > 0) {
                newTableGroup.specOpNum.add(Integer.toString(operands));
                for (int j = 0; j < operands; j++) {
                    newTableGroup.specOprands.add(values.get(j).toString());
                }
            }
        }
    }

    private void clearSpecifiedGroups(JetRptGroupPanel newTableGroup) {
        newTableGroup.specNames.clear();
        newTableGroup.specOperators.clear();
        newTableGroup.specOpNum.clear();
        newTableGroup.specOprands.clear();
    }

    /**
     * 根据过滤器信息创建分组过滤器
     *
     * @param filter FilterInfo
     * @return JetRptGroupFilter
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filter) {
        boolean isNot = filter.isNot();
        String name = filter.getFieldName1();
        // The second field name becomes exp1 and the value becomes exp2.
        String exp = filter.getFieldName2();
        String func = filter.getFunction();
        String more = filter.getMore();
        String oper = filter.getOperator();
        String value = filter.getValue();
        JetRptGroupFilter groupFilter = new JetRptGroupFilter();
        groupFilter.setEditable();
        groupFilter.not.set(isNot);
        groupFilter.dbField.set(name);
        groupFilter.exp1.set(exp);
        groupFilter.oper.set(oper);
        groupFilter.exp2.set(value);
        groupFilter.func.set(func);
        groupFilter.more.set(more);
        return groupFilter;
    }

  private static final String GROUP_HEADER_LABEL = "GroupHeader";

  /**
   * Order matters: foot cells for all details come first, then for each group its header rows,
   * then its children recursively, then its footer rows.
   */
  private void createRowsAndGroups(TableRelatedData relatedData, JetRptNewTable table, JetRptObject parentObject,
                                     Vector children, TableContents c) {
    DetailInfo detailObject;
    GroupInfo groupObject;
    JetRptTableGroup group;
    Vector detailLists = new Vector();
    Vector groupLists = new Vector();
    Vector headerLists = new Vector();
    Vector footerLists = new Vector();
    splitDetailsAndGroups(children, detailLists, groupLists, headerLists, footerLists);

    for (int m = 0; m < detailLists.size(); m++) {
      detailObject = (DetailInfo) detailLists.elementAt(m);
      createDetailRow(relatedData, parentObject, detailObject, c);
    }

    for (int index = 0; index < groupLists.size(); index++) {
      Vector footers = null, headers = null;
      groupObject = (GroupInfo) groupLists.elementAt(index);
      group = applyGroupInfo(createTableGroup(), groupObject);

      addGroupToParent(parentObject, group);
      // headerLists and footerLists are index-aligned with groupLists, because splitDetailsAndGroups appends
      // to all three together.
      headers = (Vector) headerLists.elementAt(index);
      footers = (Vector) footerLists.elementAt(index);
      for (int k = 0; k < headers.size(); k++) {
        // Header and footer cells get the negation of isCreateGroupColumn.
        JetRptTableRowObject rowObject = createHeaderRow(relatedData, group, (HeaderInfo)headers.elementAt(k), c, !groupObject.isCreateGroupColumn());
        if(((HeaderInfo)headers.elementAt(k)).isVerticalToDetail())
          rowObject.setInline(true);
      }
      createRowsAndGroups(relatedData, table, group, groupObject.getChildren(), c);
      for (int j = 0; j < footers.size(); j++) {
        createFooterRow(relatedData, group, (FooterInfo) footers.elementAt(j), c, !groupObject.isCreateGroupColumn());
      }
    }
  }

  /**
   * Returns null unless withGroupName is true.
   */
  private JetRptSystemField createGroupNameField(TableRelatedData relatedData, JetRptTableGroup group,
                                              boolean withGroupName, DisplayFieldInfo groupFieldInfo,
                                              JetRptTableRowObject rowObject) {
    JetRptNewTable table = relatedData.table;
    JetRptField header = null;
    JetRptSystemField field = null;

    if (withGroupName) {
      JetRptTableRowObject rowB = null;
      // Row choice: the given row first, then the group's first row, and only when the group has
      // none, a newly obtained one.
      if (rowObject != null)
        rowB = rowObject;
      else {
        Vector v = getGroupHeaders(group);
        if (v.size() == 0)
          rowB = addRowWithHeight(group, 3,
              getRowLabel(group, 3),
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
      field = newSystemField();
      if (groupFieldInfo != null)
        setUpFieldFromGroupColumn(relatedData,
                          group, field, groupFieldInfo.getProperties(),
                         groupFieldInfo.getMarks(),
            groupFieldInfo.getFlags());
      else
        setUpFieldFromGroupColumn(relatedData,group, field, null,
                          null, null);
      field.nameToProperty("LogicColumn").setUnitValue("2");
      addField(cellB, field);

      int k = table.getRowIndex(table.getTableHeader());
      JetRptTableCell cellLabel = getTableCell(table, k, columnIndex);
      // The label is added only when the header row has a cell in that column and a
      // DisplayFieldInfo was given.
      if (cellLabel != null) {
        if (groupFieldInfo != null) {
          header = simpleComponentLogic.createSimpleField("", "",
              9, 0);
          String labelName = groupFieldInfo.getDisplayName();
          // A blank or null display name falls back to the field name for the label.
          if (labelName == null || labelName.trim().length() == 0)
            labelName = groupFieldInfo.getFieldName();
          ((JetRptTextField) header).text.set(labelName);
          setObjectProperties(header, getFontAndAlignment(field), new Hashtable(), null, false);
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

  private void addGroupToParent(JetRptObject parentObject, JetRptTableGroup field) {
    // When the parent is the table itself, the group is added with the column count of the table's
    // grid.
    if (parentObject instanceof JetRptNewTable)
      basicComponentLogic.add((JetContainable) parentObject, field, indexInParent(getTable(parentObject).getTableGrid()));
    else
      basicComponentLogic.add((JetContainable) parentObject, field);
  }

  /**
   * Splits the children into details and groups, collecting each group's header and footer infos.
   */
  private void splitDetailsAndGroups(Vector childs, Vector details, Vector groups, Vector headersList, Vector footersList) {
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

  private JetRptTableDetail findDetailChild(JetRptObject object) {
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
    return createTableWithColumns(colums, false);
  }

  private JetRptNewTable createTableWithColumns(int columns, boolean horizontal) {
    // A negative count yields null. A count of 0 still builds a table, with no columns added.
    if (columns < 0)
      return null;

    JetRptNewTable table = createEmptyTable(horizontal);
    for (int i = 0; i < columns; i++)
      insertColumnOfRowStyle(table, -1, true, table.getDefaultColumnWidth(), 3,
                           null, true, false);
    updateTableWidth(table, false);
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

  /**
   * Recomputes the table's width and height from its columns, rows and borders.
   */
  private void updateTable(JetRptNewTable table) {
    updateTableWidth(table, false);
    updateTableHeight(table, false);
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
      // widths[] has one slot per row and is filled from cell widths. setColumnWidthsAndRowHeights then applies them as
      // column widths and row heights.
      int heights[] = new int[colums];
      int widths[] = new int[rows];
      JetRptTableRowObject obj;
      for (int i = 0; i < rows; i++) {
        obj = getTableRow(table, i);
        Vector header = getCellChildren(obj);
        width = getMaxCellWidth(header);
        for (int j = 0; j < header.size(); j++) {
          JetRptTableCell cell = (JetRptTableCell) header.elementAt(j);
          // A group header or footer row whose widest cell is over 7200 is capped at 7200. The
          // column size then comes from the summed heights of the cell's children, and those
          // children are restacked top to bottom.
          if (width > 7200 && (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter)) {
            width = 7200;
            int ht = 0;
            Vector children = cell.getChildren();
            ht = sumChildHeights(children);
            // A spanning cell's size is shared evenly across its columns, and each column keeps
            // the largest share. For example, a height of 600 over 2 columns gives each column at
            // least 300, with integer division.
            ht = ht / cell.getColNum();
            for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
              if (ht > heights[k]) {
                heights[k] = ht;
              }
            }
            stackObjects(children, true);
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
        header = getCellChildren(obj1);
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
            stackObjects(cell.getChildren(), false);
        }
      }
      setColumnWidthsAndRowHeights(table, widths, heights);
    }
    else {
      rows = table.getRowNum();
      colums = table.getColumNum();
      int heights[] = new int[colums];
      int widths[] = new int[rows];
      // This is the widest current column. It is compared against each cell's width below.
      width = getMaxColumnWidth(table);

      for (int i = 0; i < rows; i++) {
        Vector header = getCellChildren(getTableRow(table, i));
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
            stackObjects(cell.getChildren(), false);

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
        Vector header = getCellChildren((JetRptTableGroupHeader) inlineObjects.elementAt(i));
        wt = getMaxCellHeight(header);
        for (int j = 0; j < header.size(); j++) {
          JetRptTableCell cell = (JetRptTableCell) header.elementAt(j);
          // An inline panel's size is its tallest cell, capped at 6000. Once capped, the children
          // are stacked top to bottom, and the panel only fills columns still at 0.
          if (wt > 6000) {
            wt = 6000;
            stackObjects(cell.getChildren(), true);
          }
          int ht = wt / cell.getColNum();
          for (int k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
            if (heights[k] == 0)
              heights[k] = ht;
          }
        }
      }
      setColumnWidthsAndRowHeights(table, widths, heights);
    }
    updateTableHeight(table, true);
    updateTableWidth(table, true);
    table.setDefaultCellWH(table.horizontal.get());
  }


  /**
   * Sums the heights of the direct children, counting a paragraph as the sum of its elements.
   */
  private int sumChildHeights(Vector children) {
    int height = 0;
    Object obj;
    Vector v ;
    for(int i = 0; i < children.size(); i++) {
      obj = children.get(i);
      if (obj instanceof JetRptParagraph) {
        v = getReplaceTemplates((JetRptParagraph) obj);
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
  private void stackObjects(Vector rc, boolean parentHorizotal) {
    Object obj;
    Vector list ;
    int position = 0;
    for(int i =0; i< rc.size(); i++) {
      obj = rc.elementAt(i);
      if (parentHorizotal) {
        if (obj instanceof JetRptParagraph) {
          list = getReplaceTemplates((JetRptParagraph) obj);
          stackObjects(list, parentHorizotal);
        }else if(obj instanceof JRObjectTemplate) {
          setProperty(((JRObjectTemplate)obj).x, String.valueOf(0), true);
          setProperty(((JRObjectTemplate) obj).y, String.valueOf(position), true);
          position += ((JRObjectTemplate)obj).height.getUnit();
        }

      }else {
        if (obj instanceof JetRptParagraph) {
          list = getReplaceTemplates((JetRptParagraph) obj);
          stackObjects(list, parentHorizotal);
        }else if(obj instanceof JRObjectTemplate) {
          setProperty(((JRObjectTemplate)obj).x, String.valueOf(position), true);
          setProperty(((JRObjectTemplate) obj).y, String.valueOf(0), true);
          position += ((JRObjectTemplate) obj).width.getUnit();
        }
      }
    }

  }


  /**
   * Precondition: the table has at least columnWidths.length columns, and getRows returns at least
   * rowHeights.length rows.
   */
  private void setColumnWidthsAndRowHeights(JetRptNewTable table, int rowHeights[], int columnWidths[]) {
    int ht = 0;
    int wt = 0;

    JetRptTableColumn column;
    for (int i = 0; i < columnWidths.length; i++) {
      column = table.getTableColumn(i);
      setProperty(column.colWidth, String.valueOf(columnWidths[i]), true);
    }

    Vector rows = getRows(table);
    for (int k = 0; k < rowHeights.length; k++) {
      setProperty( ((JetRptTableRowObject) rows.elementAt(k)).height,
                  String.valueOf(rowHeights[k]),true);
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
      shrinkChildrenToCell(table, cell);
    }
  }

  private void shrinkChildrenToCell(JetRptNewTable table, JetRptTableCell cell) {
    Vector children = cell.getChildren();
    for (int p = 0; p < children.size(); p++) {
      JetRptObject obj = (JetRptObject) children.elementAt(p);
      if (obj instanceof JetRptParagraph)
        shrinkParagraphToCell(table, (JetRptParagraph) obj, cell.width.get(), cell.height.get());
      else if (obj instanceof JRObjectTemplate) {
        shrinkToCell(table, (JRObjectTemplate) obj, cell.width.getUnit(), cell.height.getUnit());
      }
    }
  }

  private void shrinkParagraphToCell(JetRptNewTable table, JetRptParagraph par, int width, int height) {
    Vector children = par.getChildren();
    int m;
    JetRptObject res;
    for (m = 0; m < children.size(); m++) {
      res = (JetRptObject) children.elementAt(m);
      if (res instanceof JRObjectTemplate)
        shrinkToCell(table, (JRObjectTemplate) res, width, height);
    }
  }

  /**
   * This only ever shrinks an object, never grows it. In a horizontal table, height is clipped to
   * the cell width and width to the cell height, because the object is measured on the rotated
   * axes.
   */
  private void shrinkToCell(JetRptNewTable table, JRObjectTemplate res, int width, int height) {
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


  private int getMaxCellWidth(Vector header) {
    int tw, mw = 0;
    JetRptTableCell cell;
    for (int j = 0; j < header.size(); j++) {
      cell = (JetRptTableCell) header.elementAt(j);
      tw = cell.width.getUnit();
      if (tw > mw) mw = tw;
    }
    return mw;
  }

  private int getMaxCellHeight(Vector header){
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

  private int getMaxColumnWidth(JetRptNewTable table) {
    int mw = 0;
    int tw;
    int colums = table.getColumNum();
    for (int i = 0; i < colums; i++) {
      tw = table.getColumWidth(i).getUnit();
      if (tw > mw) mw = tw;
    }
    return mw;
  }


  private void scaleColumnWidths(JetRptNewTable table, float scale) {
    // Columns are resized from last to first. The scaled width is truncated, so 333 at scale 0.5
    // becomes 166.
    int colums = table.getColumNum();
    for (int i  = colums-1; i>= 0; i--)
      setColumnWidthKeepTableWidth(table, i, (int)(table.getColumWidth(i).getUnit() * scale));
  }

  private void scaleRowHeights(JetRptNewTable table, float scale) {
    Vector rows = getRows(table);
    for(int i=0; i<rows.size(); i++)
      setRowHeightScaled(table, (JetRptTableRowObject) rows.elementAt(i),
                                      (int)(table.getRowHeight(i).getUnit() * scale));
  }


  /**
   * Gives every column the same width, going from last to first.
   */
  private void setAllColumnWidths(JetRptNewTable table, int size) {
    int colums = table.getColumNum();
    for (int i  = colums - 1; i>= 0; i--)
      setColumnWidthKeepTableWidth(table, i, size);
  }

  /**
   * Gives every row the same height.
   */
  private void setAllRowHeights(JetRptNewTable table, int size) {
    Vector rows = getRows(table);
    for(int i=0; i<rows.size(); i++)
      setRowHeightScaled(table, (JetRptTableRowObject) rows.elementAt(i), size);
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
  private JetRptTableCell findTopLeftCell(Vector cells){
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
  private JetRptTableCell findBottomRightCell(Vector cells){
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
    JetRptTableRowObject object = insertRowNearRow(table, afterContainer, heightUnit, subType, reference, refColumnIndex);
    // The panel is marked inline before the reference column is created and linked to it through
    // setRefXIndex.
    object.setInline(true);
    JetRptTableRowObject obj = table.getTableRowObj(heightUnit);
    if(obj == null)
      return null;
    int index = 0;
    boolean beforeRelativeObjects = true;
    if(obj != null) {
      Vector cells = getCellChildren(obj);
      index = getFirstColumnIndex(cells);
    }
    JetRptTableColumn col = insertEmptyColumn(table, index, beforeRelativeObjects, table.getDefaultColumnWidth());
    int columIndex = table.getColumnIndex(col);
    // Runs over the columns from the new one through the last.
    shiftInlinePanelRefs(table, columIndex, table.getColumNum()- 1, 1);
    object.setRefXIndex(columIndex);
    Tabular tabular = table.getTabular();
    if (tabular!= null) {
      addGridColumn(tabular, index, beforeRelativeObjects);
      rebuildCellsFrom(table, null);
    }
    merge(getCellChildren(object));
    mergeInlineRowCells(table, getCellsStartingAt(col));
    updateTableWidth(table, true);
    return object;
  }

  @Override
  public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable afterContainer,
                                                  int heightUnit, int subType, boolean reference,
                                                  int refColumnIndex) {
    JetRptTableRowObject object = insertRowNearColumn(table, afterContainer, heightUnit, subType, reference, refColumnIndex);
    object.setInline(true);
    // Here heightUnit is used as the column index, and reference chooses the side of that column
    // the new one goes on.
    int index = heightUnit;
    boolean beforeRelativeObjects = reference;
    JetRptTableColumn col = insertEmptyColumn(table, index, beforeRelativeObjects, table.getDefaultColumnWidth());
    int columIndex = table.getColumnIndex(col);
    shiftInlinePanelRefs(table, columIndex, table.getColumNum()- 1, 1);
    object.setRefXIndex(columIndex);
    Tabular tabular = table.getTabular();
    if (tabular!= null) {
      addGridColumn(tabular, index, beforeRelativeObjects);
      rebuildCellsFrom(table, null);
    }
    merge(getCellChildren(object));
    mergeInlineRowCells(table, getCellsStartingAt(col));
    updateTableWidth(table, true);
    return object;
  }
   /**
    * Adds an inline panel column for the specified row object at the given column index.
    *
    * @param obj JetRptNewTable
    * @param header JetRptTableRowObject
    * @param xIndex int
    *
    * @return JetRptTableColumn
    */
   private JetRptTableColumn addInlinePanelColumn(JetRptNewTable obj, JetRptTableRowObject header,
                                  int xIndex)
   {
      boolean setInLineOption = true;
      JetRptTableColumn basicColumn = insertEmptyColumn(obj, xIndex, setInLineOption, obj.getDefaultColumnWidth());
      int newCol = obj.getColumnIndex(basicColumn);
      // Inline panels that reference the new column or any column to its right are shifted right
      // by one. This runs before header takes newCol, so the header's own reference is not
      // shifted.
      shiftInlinePanelRefs(obj, newCol, obj.getColumNum() - 1, 1);

      header.setInline(true);
      header.setRefXIndex(newCol);

      Tabular tabular = obj.getTabular();
      if (tabular != null)
      {
         addGridColumn(tabular, xIndex, setInLineOption);
         rebuildCellsFrom(obj, null);
      }

      merge(getCellChildren(header));
      mergeInlineRowCells(obj, getCellsStartingAt(basicColumn));
      return basicColumn;
   }

   /**
    * Returns the first direct child that is a table group, or null when there are no children or
    * no group.
    */
   private JetRptTableGroup findFirstTableGroup(JetContainable parent)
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
   private JetRptTableRowObject getLastHeaderRow(JetRptNewTable table, JetContainable block)
   {
      Vector rows = new Vector();
      JetRptTableGroup group = findFirstTableGroup(block);
      if (group != null)
      {
         rows = getRows(group);
      }
      else
      {
         rows.addAll(collectDetailRows((JetRptObject) block));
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
               headers = getHeadersOfClass(block, JetRptTableHeader.class, false);
            }
            else
            {
               headers = getHeadersOfClass(block, JetRptTableGroupHeader.class, false);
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
   private Vector getHeadersOfClass(JetContainable block, Class targetClass, boolean ignoreParent)
   {
      Vector allHeaders = getRows((JetRptObject) block);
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
   private int getFirstColumnIndex(Vector cells)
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
   private int getLastColumnIndex(Vector cells)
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
      // found before moveGroupColumnToHeader changes the table, so it reflects the original layout.
      for (int i = 0; i < headers.size(); i++)
      {
         JetRptTableGroupHeader hdr = (JetRptTableGroupHeader) headers.elementAt(i);
         if (isHidden(hdr))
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
      JetRptTableGroupHeader newHeader = moveGroupColumnToHeader(obj, group, gc, headers);
      if (inlineAnchor != null)
      {
         removeRowObject(obj, inlineAnchor);
      }
      Vector hdrVec = new Vector();
      hdrVec.add(newHeader);
      applyStyle(obj, hdrVec, false);
      updateTableHeight(obj, true);
      return newHeader;
   }

   private JetRptTableGroupHeader moveGroupColumnToHeader(JetRptNewTable obj, JetRptTableGroup group,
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
      Vector groupNames = collectDetailRows(obj);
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
      Vector panelCells = getCellsStartingAt(gc);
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
            panelAdvOption = getReappliedCellProperties(cell);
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
         aggRow = getStartRow(obj, obj.getTemplateInfo(), group);
      }
      JetRptTableRowObject anchorHdr = insertRowInContainer(obj, group, aggRow, 3, false, obj.getDefaultRowHeight());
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
         setHidden(gc, "true", true);
      }
      Vector resources = getCellsInRow(obj, obj.getRowIndex(anchorHdr));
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
               fields = getReplaceTemplates((JetRptParagraph) fieldRoot);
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
         stackObjects(recordStatusItems, false);
         mergeCellProperties(resourceBase, panelAdvOption);
      }
      return (JetRptTableGroupHeader) anchorHdr;
   }

   /**
    * Drops the cell key properties, data-relative properties and three named ones, so only the
    * remaining properties are reapplied to the target cell.
    */
   private Hashtable getReappliedCellProperties(JetRptTableCell cell)
   {
      Hashtable options = cell.getProperties();
      for (Enumeration keys = options.keys(); keys.hasMoreElements(); )
      {
         String key = (String) keys.nextElement();
         if (cell.isTableCellKeyProp(key) ||
             isDataRelativeProperty(cell.nameToProperty(key)) ||
             key.equals(PropertyNameConstant.getNameByID(1823)) ||
             key.equals(PropertyNameConstant.getNameByID(912)) ||
             key.equals(PropertyNameConstant.getNameByID(639)))
         {
            options.remove(key);
         }
      }
      return options;
   }

   private boolean isDataRelativeProperty(JetProperty property)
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
      JetRptTableGroupColumn newGC = moveHeaderToGroupColumn(obj, gh, obj.getColumnIndex((JetRptTableColumn) gcList.elementAt(gcList.size() - 1)) + 1);
      if (inlineColumn.size() > 0)
      {
         removeColumn(obj, ((Integer) inlineColumn.get(0)).intValue());
      }
      return newGC;
   }

   private JetRptTableGroupColumn moveHeaderToGroupColumn(JetRptNewTable obj, JetRptTableGroupHeader header, int column)
   {
      int detailRow = obj.getRowIndex(header);
      Vector recordStatusCells = getCellChildren(header);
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
      JetRptTableGroupColumn gc = (JetRptTableGroupColumn) insertGroupColumn(obj, group, column);
      Vector groupHeaders = group.getHeaders();
      // This runs before the header row is removed or hidden, because detailRow is used as the top
      // bound of the rows scanned.
      int bindRow = mergeGroupColumnCells(obj, group, detailRow, gc);
      applyStyle(obj, obj.getTableCells(gc));
      // A group's only header is kept and given the setHidden setting instead of being removed, so the
      // group never ends up with no header rows.
      if (groupHeaders.size() == 1)
      {
         setHidden(header, "true", true);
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
               fields = getReplaceTemplates((JetRptParagraph) fieldRoot);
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
         stackObjects(recordStatusItems, true);
         mergeCellProperties(snOperandCell, recordStatusCellAdvOption);
      }
      return gc;
   }

   private int mergeGroupColumnCells(JetRptNewTable obj, JetRptTableGroup group,
                                               int headerRow,
                                               JetRptTableColumn column)
   {
      JetRptObject groupBase = findFirstDetailOrGroup(group);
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
         Vector nested = collectRows((JetRptObject) groupBase, false);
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
      Vector instances = getCellsCovering(column);
      int xIndex = obj.getColumnIndex(column);
      for (int i = 0; i < instances.size(); i++)
      {
         JetRptTableCell opCell = (JetRptTableCell) instances.elementAt(i);
         JetRptTableCell refCell = null;
         if (opCell.getYIndex() + opCell.getRowNum() < minRow || opCell.getYIndex() > displayTableBase)
         {
            continue;
         }
         // A cell starting above minRow is passed to splitCell at minRow and replaced by the
         // cell it returns. A null result drops the cell.
         if (opCell.getYIndex() < minRow)
         {
            if ((refCell = splitCell(obj, opCell, minRow, true)) == null)
            {
               continue;
            }
            if (refCell.getYIndex() + refCell.getRowNum() > displayTableBase)
            {
               splitCell(obj, refCell, displayTableBase, true);
            }
         }
         else
         {
            if (opCell.getYIndex() + opCell.getRowNum() - 1 > displayTableBase)
            {
               splitCell(obj, opCell, displayTableBase, true);
            }
            refCell = opCell;
         }
         // The cell is then cut at the column: anything right of xIndex is passed to
         // splitCell at xIndex + 1, and a cell starting left of it continues as the cell
         // returned at xIndex.
         if (refCell.getXIndex() + refCell.getColNum() - 1 > xIndex)
         {
            splitCell(obj, refCell, xIndex + 1, false);
         }
         if (refCell.getXIndex() < xIndex)
         {
            refCell = splitCell(obj, refCell, xIndex, false);
         }
         if (refCell != null)
         {
            operants.add(refCell);
         }
      }
      return merge(operants);
   }

   /**
    * Calls splitCell at the given index for every cell related to the row
    * (isRow) or column at that index that does not start there.
    */

   private void splitCellsAt(JetRptNewTable obj, int index, boolean isRow)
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
            cell = splitCell(obj, cell, index, true);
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
            cell = splitCell(obj, cell, index, false);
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
         Vector recordStatusCells = getCellChildren(header);
         Vector recordStatusItems = new Vector();
         Hashtable recordStatusCellAdvOption = new Hashtable();
         for (int i = 0; i < recordStatusCells.size(); i++)
         {
            recordStatusItems.addAll(((JetRptTableCell) recordStatusCells.elementAt(i)).getChildren());
            if (i == 0)
            {
               recordStatusCellAdvOption = getReappliedCellProperties((JetRptTableCell) recordStatusCells.elementAt(i));
            }
         }
         // After the column is removed, panels that referenced columns to its right move left by
         // one. -1 then marks the header as no longer inline.
         removeColumn(obj, header.getRefXIndex());
         shiftInlinePanelRefs(obj, header.getRefXIndex() + 1, obj.getColumNum() - 1, -1);
         header.setInline(false);
         header.setRefXIndex(-1);

         int rowNum = obj.getRowIndex(header);
         Tabular tabular = obj.getTabular();
         if (tabular != null)
         {
            addGridRow(tabular, rowNum, true);
            rebuildCellsFrom(obj, null);
         }
         JetRptTableCell refCell = obj.getTableCell(merge(getCellChildren(header)));
         // Items are reinserted only when the header still has a cell to hold them.
         if (refCell != null)
         {
            for (int i = 0; i < recordStatusItems.size(); i++)
            {
               // move the collected items into the cell
               basicComponentLogic.add(refCell, (JetObject) recordStatusItems.elementAt(i));
            }
            stackObjects(recordStatusItems, false);
            mergeCellProperties(refCell, recordStatusCellAdvOption);
         }
         mergeGroupRowCells(obj, getCellsInRow(obj, obj.getRowIndex(header)));
      }
      else // Change expanded to inline state
      {
         int headerRow = obj.getRowIndex(header);
         // The leftmost column is read before the items move out of the header cells. It becomes
         // the position of the new panel column.
         int oldleft = getFirstColumnIndex(getCellChildren(header));

         Vector recordStatusCells = getCellChildren(header);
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
         setHidden(header, "false", true);
         setProperty(header.suppressedIfNoRecords, "false", true);
         setProperty(header.exportToDHTML, "true", true);
         removeGridRow(obj, headerRow);

         rebuildCellsFrom(obj, null);
         addInlinePanelColumn(obj, header, oldleft);
         JetRptTableCell refCell = null;
         // The panel's first cell receives all collected items.
         Vector suspects = getCellChildren(header);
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
            stackObjects(recordStatusItems, true);
            mergeCellProperties(refCell, recordStatusCellAdvOption);
         }
      }
      // These follow both branches, so they run whether the panel was inlined or expanded.
      updateTableHeight(obj, true);
      updateTableWidth(obj, true);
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
         return removeRowObject(table, inlinePanel);
      }
      JetRptTableGroupHeader inlinePanelHeader = null;
      // The removed panel is cast to a group header, so only group headers may be inline panels.
      inlinePanelHeader = (JetRptTableGroupHeader) basicComponentLogic.remove(inlinePanel);
      // The reference column goes together with the panel. Panels that referenced columns to its
      // right then shift left by one.
      removeColumn(table, inlinePanel.getRefXIndex());
      shiftInlinePanelRefs(table, inlinePanel.getRefXIndex() + 1, table.getColumNum() - 1, -1);
      return inlinePanelHeader;
   }

   /**
    * Adds adjust to the reference column of every inline panel whose reference lies in the
    * inclusive range from the second argument to the third. With panels at 2 and 5, range 3..7 and
    * adjust +1, they become 2 and 6.
    */
   private void shiftInlinePanelRefs(JetRptNewTable table, int colNum, int offset, int adjust)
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
   private void updateInlinePanelRefs(JetRptNewTable obj, int oldPos, int newPos)
   {
      if(oldPos > newPos)
      {
         shiftInlinePanelRefs(obj, newPos, oldPos - 1, 1);
      }
      else if(oldPos < newPos)
      {
         shiftInlinePanelRefs(obj, oldPos + 1, newPos, -1);
      }
      shiftInlinePanelRefs(obj, oldPos, oldPos, newPos - oldPos);
   }

   /**
    * Update Inline Panel references for swapping
    */
   private void swapInlinePanelRefs(JetRptNewTable obj, int prevPos, int currPos)
   {
      if(prevPos < currPos || prevPos > currPos)
      {
         shiftInlinePanelRefs(obj, prevPos, prevPos, currPos - prevPos);
         shiftInlinePanelRefs(obj, currPos, currPos, prevPos - currPos);
      }
   }

	/**
	 * insert empty column.
	 */
	private JetRptTableColumn insertEmptyColumn(JetRptNewTable table,
	                              int colIndex,
	                              boolean insertBefore,
	                              int columnWidth) {
		JetRptTableColumn col = null;
		int usedColIndex = colIndex;
		// An index of -1 means append after the last column, so with 5 columns colIndex becomes 4
		// and the slot is 5. Otherwise the slot is colIndex when inserting before and colIndex + 1
		// when inserting after.
		if (colIndex == -1) {
			colIndex = table.getColumNum() - 1;
			insertBefore = false;
			usedColIndex = colIndex + 1;
		} else {
			if (insertBefore) {
				usedColIndex = colIndex;
			} else {
				usedColIndex = colIndex + 1;
			}
		}
		// The new empty column is always a group column, whatever the table holds.
		col = new JetRptTableGroupColumn();
		col.setEditable();

		// create column
		setProperty(col.colWidth, String.valueOf(columnWidth), false);
		
		// add basic tablecolumn
		col = (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), col, usedColIndex);
		return col;
	}

	/**
	 * insert column-empty.
	 */
	@Override
	public JetRptTableColumn insertColumn(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth, int rowStyle,
	                              Object msg, boolean inGroupHeader) {
		// rowStyle 0 is a group column, so msg must be the group. Otherwise it logs at trace level
		// 6 and returns null without touching the table.
		if (rowStyle == 0) {
			if (!(msg instanceof JetRptTableGroup)) {
				if (JRLog.isTrace(6)) { JRLog.trace(6, "insertColumn(...), wrong parameters."); }
				return null;
			}

			JetRptObject fatherGroup
				= (JetRptObject) ((JetRptTableGroup) msg).getParent();
			JetRptTableGroup baseGroup = findFirstTableGroup((JetRptTableGroup) msg);
			
			// The allowed range for a group column starts after the parent group's last group
			// column and ends at the column count. If findFirstTableGroup yields a group, the left bound
			// moves to that group's first group column. An out-of-range index falls back to the
			// column count, appending at the right end. Example: 6 columns and the parent's last
			// group column at 1 give the range 2..6, so colIndex 0 becomes 6.
			int rangeRightColindex = table.getColumNum();
			int rangeLeftColindex = 0;
			if (fatherGroup instanceof JetRptTableGroup) {
				Vector oldAxisR = table.getTableGroupColumns((JetRptTableGroup) fatherGroup);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(oldAxisR.size()-1);
					rangeLeftColindex = table.getColumnIndex(gdc) + 1;
				}
			}
			if (baseGroup != null) {
				Vector oldAxisR = table.getTableGroupColumns(baseGroup);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(0);
					rangeLeftColindex = table.getColumnIndex(gdc);
				}
			}

			if (colIndex < rangeLeftColindex || colIndex > rangeRightColindex) {
				colIndex = rangeRightColindex;
			}
		}

		// Other row styles skip the range check. The final true makes updateTableWidth run after the
		// insert.
		return insertColumnOfRowStyle(table, colIndex, insertBefore, columnWidth, rowStyle, msg, inGroupHeader, true);
	}

	/**
	 * insert column-empty.
	 */
	private JetRptTableColumn insertColumnOfRowStyle(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth, int rowStyle,
	                              Object msg, boolean inGroupHeader, boolean updateWidth) {
		// dataFieldIndex -1 means that with rowStyle 0 only a group message builds a column.
		JetRptTableColumn col = insertColumnIntoGrid(table, colIndex, insertBefore, columnWidth, rowStyle, msg, -1, inGroupHeader, false);

		if (updateWidth) {
			updateTableWidth(table, true);
		}
		return col;
	}
	
	/**
	 * insert column-by-name.
	 */
	private JetRptTableGroupColumn insertColumnByName(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth,
	                              String colName, int addDataInfo,
	                              boolean inGroupHeader, boolean idneed) {
		return (JetRptTableGroupColumn) insertColumnIntoGrid(table, colIndex, insertBefore, columnWidth, 0, colName, addDataInfo, inGroupHeader, idneed);
	}

	private JetRptTableColumn insertColumnIntoGrid(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth, int rowStyle,
	                              Object msg, int dataFieldIndex,
	                              boolean inGroupHeader, boolean idneed) {
		JetRptTableColumn col = null;
		int usedColIndex = colIndex;
		// Same normalisation as for an empty column. colIndex stays the reference column for the
		// grid update, while usedColIndex is the slot in the column group.
		if (colIndex == -1) {
			colIndex = table.getColumNum() - 1;
			insertBefore = false;
			usedColIndex = colIndex + 1;
		} else {
			if (insertBefore) {
				usedColIndex = colIndex;
			} else {
				usedColIndex = colIndex + 1;
			}
		}

		// create data column
		if (rowStyle == 0) {
			if (msg instanceof JetRptTableGroup) {
				col = createColumn(rowStyle, msg);
			} else if (dataFieldIndex >= 0) {
				col = new JetRptTableGroupColumn((String)msg, dataFieldIndex);
				col.setEditable();
			}
		} else {
			col = createColumn(rowStyle, msg);
		}

		if (col == null) {
			return null;
		}

		// create column
		setProperty(col.colWidth, String.valueOf(columnWidth), false);
		
		// add basic tablecolumn
		col = (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), col, usedColIndex);

		// The grid must follow the new column. An existing Tabular gets a column next to colIndex;
		// without one, a Tabular is created from the current row and column counts.
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			addGridColumn(tabular, colIndex, insertBefore);
		} else {
			ensureTabular(table);
		}
		rebuildCellsFrom(table, null);

		if (inGroupHeader) {
			mergeGroupRowCells(table, getCellsStartingAt(col));
		}

		if (idneed) {
			setHidden(col, "true", false);
		}

		return col;
	}
	

	/**
	 * create column of the given kind.
	 */
	private JetRptTableColumn createColumn(int rowStyle, Object msg) {
		JetRptTableColumn col = null;
		// 0 is a group column (msg a JetRptTableGroup), 1 a detail and 2 a summary column (msg a
		// String), and 3 a plain column. Other values give null.
		switch (rowStyle) {
			case 0:
				col = new JetRptTableGroupColumn((JetRptTableGroup) msg);
				break;
			case 1:
				col = new JetRptTableDetailColumn((String)msg);
				break;
			case 2:
				col = new JetRptTableSummaryColumn((String)msg);
				break;
			case 3:
				col = new JetRptTableColumn();
				break;
			default:
				break;
		}

		if (col != null) {
			col.setEditable();
		}
		return col;
	}

	/**
	 * include new tabular if table has no tabular
	 */
	private Tabular ensureTabular(JetRptNewTable table) {
		Tabular tabular = null;
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();

		// get tabular. if it not exist, create it. 
		if (table.getTabular() == null) {
			if (rowNum > 0 || colNum > 0) {
				table.createTabular(rowNum, colNum);
			}
		}
		tabular = table.getTabular();
		return tabular;
	}

	private void clearTopLeftBorders(JetRptTableCell col) {
		col.top.set("None");
		col.left.set("None");
	}

	private void clearBottomRightBorders(JetRptNewTable table) {
		// remove last line.
		table.bottom.set("None");
		table.right.set("None");
	}

	/**
	 * insert empty row.
	 */
	@Override
	public JetRptNewTable insertRow(JetRptNewTable table, int rowIndex, int rowStyle, boolean insertBefore) {
		// The new row goes into the same parent container as the row currently at rowIndex.
		JetRptTableRowObject row = table.getTableRowObj(rowIndex);

		row = insertRowInContainer(table, row.getParent(), rowIndex, rowStyle, insertBefore, table.getDefaultRowHeight());
		
		// Only group header and footer rows need their cells refreshed.
		if (row instanceof JetRptTableGroupHeader
			|| row instanceof JetRptTableGroupFooter) {
			mergeGroupRowCells(table, getCellChildren(row));
		}

		updateTableHeight(table, true);
		return table;
	}

	private JetRptTableRowObject insertRowInContainer(JetRptNewTable table,
												JetContainable container,
												int rowIndex, int rowStyle, boolean insertBefore,
												int rowHeight) {

		int usedRowIndex = rowIndex;
		if (rowIndex == -1) {
			rowIndex = table.getRowNum() - 1;
			insertBefore = false;
			usedRowIndex = rowIndex + 1;
		} else {
			if (insertBefore) {
				usedRowIndex = rowIndex;
			} else {
				usedRowIndex = rowIndex + 1;
			}
		}
		JetRptTableRowObject row = createRowObject(rowStyle,
			getRowLabel((JetRptObject) container, rowStyle));
		setProperty(row.height, String.valueOf(rowHeight), false);
		Vector oldRows
			= getRows((JetRptObject) container);

		// realPos is the child index inside container, with -1 meaning append. Example: container
		// rows at table indices 3..6 give 0 for usedRowIndex 2 and -1 for 7. Inside that span, the
		// new row takes the position of the row found there.
		int realPos = -1;
		if (oldRows != null && oldRows.size() > 0) {
			JetRptTableRowObject first = (JetRptTableRowObject) oldRows.elementAt(0);
			int firstIndex = table.getRowIndex(first);
			JetRptTableRowObject last = (JetRptTableRowObject) oldRows.elementAt(oldRows.size() - 1);
			int lastIndex = table.getRowIndex(last);
			if (usedRowIndex < firstIndex) {
				realPos = 0;
			}
			else if (usedRowIndex > lastIndex) {
				realPos = -1;
			} else {
				JetRptTableRowObject crow = (JetRptTableRowObject) table.getTableRowObj(usedRowIndex);
				JetContainable father = crow.getParent();
				if (father != container) {
					// climb up to the ancestor that is a direct child of the container
					JetRptObject child = crow;
					// Climbs to the ancestor whose parent is container. Its index is used so the
					// new row lands before that whole nested block rather than inside it.
					do {
						father = child.getParent();
						child = (JetRptObject) father;
					} while(child.getParent() != container);
					realPos = child.getIndexInChildren();
				} else {
					realPos = crow.getIndexInChildren();
				}
			}
		}
		row = (JetRptTableRowObject) basicComponentLogic.add(container, row, realPos);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			// The grid is updated from rowIndex and insertBefore, not from usedRowIndex.
			addGridRow(tabular, rowIndex, insertBefore);
		} else {
			ensureTabular(table);
		}
		rebuildCellsFrom(table, null);
		return row;
	}

	private JetRptTableRowObject insertRowNearRow(JetRptNewTable table,
	                              JetContainable container,
	                              int rowIndex, int rowStyle, boolean insertBefore,
	                              int rowHeight) {
		int usedRowIndex = rowIndex;
		if (rowIndex == -1) {
			rowIndex = table.getRowNum() - 1;
			insertBefore = false;
			usedRowIndex = rowIndex + 1;
		} else {
			if (insertBefore) {
				usedRowIndex = rowIndex;
			} else {
				usedRowIndex = rowIndex + 1;
			}
		}

		JetRptTableRowObject row = createRowObject(rowStyle,
			getRowLabel((JetRptObject) container, rowStyle));
		setProperty(row.height, String.valueOf(rowHeight), false);
		Vector oldRows
			= getRows((JetRptObject) container);
		
		int realPos = -1;
		if (oldRows == null || oldRows.size() <= 0) {
			realPos = -1;
		} else {
			JetRptTableRowObject first = (JetRptTableRowObject) oldRows.elementAt(0);
			int firstIndex = table.getRowIndex(first);
			JetRptTableRowObject last = (JetRptTableRowObject) oldRows.elementAt(oldRows.size() - 1);
			int lastIndex = table.getRowIndex(last);
			if (usedRowIndex < firstIndex) {
				realPos = 0;
			}
			else if (usedRowIndex > lastIndex) {
				realPos = -1;
			} else {
				JetRptTableRowObject crow = (JetRptTableRowObject) table.getTableRowObj(usedRowIndex);
				// The new row goes into the parent of the row found at usedRowIndex, which may be
				// a nested object rather than the given container.
				container = crow.getParent();
				realPos = crow.getIndexInChildren();
			}
		}

		row = (JetRptTableRowObject) basicComponentLogic.add(container, row, realPos);
		return row;
	}

	private JetRptTableRowObject insertRowNearColumn(JetRptNewTable table,
	                              JetContainable container,
	                              int targetIndex, int rowStyle, boolean insertBefore,
	                              int rowHeight) {
		int usedRowIndex = targetIndex;

		JetRptTableRowObject row = createRowObject(rowStyle,
			getRowLabel((JetRptObject) container, rowStyle));
		setProperty(row.height, String.valueOf(rowHeight), false);
		
		int realPos = -1;
		// If the target belongs to another container, inserting before appends and inserting after
		// puts the row first. Within the same container, the target's index is used, plus one when
		// inserting after: index 2 becomes 3. A target that is not a row object leaves -1, so the
		// row is appended.
		JetRptObject target = table.getColumn(usedRowIndex);
		if (target instanceof JetRptTableRowObject) {
			JetContainable father = target.getParent();
			if (father != container) {
				if (insertBefore) {
					realPos = -1;
				} else {
					realPos = 0;
				}
			} else {
				realPos = father.getChildren().indexOf(target);
				if (!insertBefore) {
					realPos ++;
				}
			}
		} 

		row = (JetRptTableRowObject) basicComponentLogic.add(container, row, realPos);
		return row;
	}

	/**
	 * The label follows rowStyle. Styles 3 and 4 use the group-by value, falling back to
	 * blColumnName when it is blank: "Region" gives "GroupHeader(Region)". A non-null container must
	 * then be a JetRptTableGroup. Unknown styles give null.
	 */
	private String getRowLabel(JetRptObject container, int rowStyle) {
		String ret = "";
		switch (rowStyle) {
			case 0:
				ret = "TableHeader";
				break;
			case 1:
				ret = "TableFooter";
				break;
			case 2:
				ret = "Detail";
				break;
			case 3:
				if (container != null) {
					String value = ((JetRptTableGroup) container).groupBy.getInspValue();
					if (value == null || value.trim().length() == 0) {
						value = ((JetRptTableGroup) container).blColumnName.getInspValue();
					}
					ret = "GroupHeader(" + value + ")";
				} else {
					ret = "GroupHeader";
				}
				break;
			case 4:
				if (container != null) {
					String value = ((JetRptTableGroup) container).groupBy.getInspValue();
					if (value == null || value.trim().length() == 0) {
						value = ((JetRptTableGroup) container).blColumnName.getInspValue();
					}
					ret = "GroupFooter(" + value + ")";
				} else {
					ret = "GroupFooter";
				}
				break;
			default:
				return null;
		}
		return ret;
	}


	private JetRptTableRowObject insertNewRow(JetRptObject container,
		int targetIndex, int rowStyle, String label, boolean insertBefore) {
		JetRptTableRowObject row = createRowObject(rowStyle, label);
		row = insertRowObject(container, targetIndex, row, insertBefore);
		return row;
	}

	private JetRptTableRowObject insertRowObject(JetRptObject container,
		int targetIndex, JetRptTableRowObject row, boolean insertBefore) {
		JetRptNewTable table = getTable(container);
		row = (JetRptTableRowObject) basicComponentLogic.add((JetContainable)container, row, targetIndex);
		// The row's position among the table's rows becomes the grid row index. When not found
		// (-1), only appendGridRow runs.
		Vector rows = getRows(table);

		insertRowAt(table, rows.indexOf(row), row, insertBefore);
		return row;
	}
	

	private void insertRowAt(JetRptNewTable table, int rowIndex, JetRptTableRowObject row, boolean insertBefore) {
		if (rowIndex == -1) {
			appendGridRow(table, row);
			return;
		}

		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		Tabular tabular = table.getTabular();
		if (tabular == null) {
			// Unlike ensureTabular, a grid is created here only when both counts are positive.
			if (rowNum > 0 && colNum > 0) {
				table.createTabular(rowNum, colNum);
			}
		} else {
			addGridRow(tabular, rowIndex, insertBefore);
		}
		rebuildCellsFrom(table, null);
	}

	private int[] addGridRow(Tabular tabular, int rowIndex, boolean insertBefore) {
		int[] updateIndics = null;
	
		// An index past the grid end, or -1, appends a row and returns null, so nothing is split.
		// Otherwise each grid cell reported by insertGridRow is re-split at its own current height
		// and width.
		if (rowIndex >= tabular.getRowNum() || rowIndex == -1) {
			tabular.appandRow();
		} else {
			updateIndics = tabular.insertGridRow(rowIndex, insertBefore);
		}
		for (int i = 0; updateIndics != null && i < updateIndics.length; i ++) {
			tabular.split(updateIndics[i], tabular.getGridHeight(updateIndics[i]),
				tabular.getGridWidth(updateIndics[i]));
		}
		return updateIndics;
	}
	
	private int[] addGridColumn(Tabular tabular, int colIndex, boolean insertBefore) {
		int[] updateIndics = null;
	
		// Callers pass colIndex already normalised from -1. An index at or past the grid width
		// appends a column.
		if (colIndex >= tabular.getColumnNum()) {
			tabular.appandColumn();
		} else {
			updateIndics = tabular.insertGridColumn(colIndex, insertBefore);
		}
		for (int i = 0; updateIndics != null && i < updateIndics.length; i ++) {
			tabular.split(updateIndics[i], tabular.getGridHeight(updateIndics[i]),
				tabular.getGridWidth(updateIndics[i]));
		}
		return updateIndics;
	}


	private void appendRowObject(JetRptNewTable table, JetRptTableRowObject row, boolean insertBefore) {
		insertRowAt(table, -1, row, insertBefore);
	}

	private int indexInParent(JetRptObject object) {
		// Matches by identity, not equals, and returns -1 when object is not among its parent's
		// children.
		Vector items = ((JetRptObject) object.getParent()).getChildren();
		for(int i = 0; i < items.size(); i ++) {
			if (object == items.elementAt(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * create row base on where you focus
	 */
	@Override
	public JetRptTableRowObject addRow(JetRptObject msg, int rowStyle) {
		String currentGroupName = getRowLabel(msg, rowStyle);
		JetRptTableRowObject row;
		JetRptNewTable table = getTable(msg);
		row = addRowWithHeight(msg, rowStyle, currentGroupName, table.getDefaultRowHeight());
		return row;
	}

	private JetRptTableRowObject addRowWithHeight(JetRptObject container, int rowStyle, String label, int rowHeight) {
		JetRptTableRowObject row = createRowObject(rowStyle, label);
		setProperty(row.height, String.valueOf(rowHeight), false);
		return addRowObject(container, row);
	}

	/**
	 * add new row. may create tabular
	 */
	private JetRptTableRowObject addRowObject(JetRptObject container, JetRptTableRowObject row) {
		JetRptTableRowObject ret = null;
		JetRptNewTable table = null;
		if (container instanceof JetRptNewTable) {
			table = (JetRptNewTable) container;
		} else {
			table = getTable(container);
		}
		ret = addRowToTableOrGroup(table, container, row);
		return ret;
	}
	

	@Override
	public JetRptTableGroup insertGroup(JetRptObject container,
	                                    String spName,
	                                    String groupBy,
	                                    boolean isGlobal,
	                                    int groupDepth,
	                                    boolean insertBefore,
	                                    int groupField,
	                                    String groupName) {
		// Operands and on-the-fly formulas are recomputed only when the new group sits inside a
		// table.
		JetRptTableGroup ret = insertGroupInto(container, spName, groupBy, isGlobal, groupDepth, insertBefore, groupField, groupName, null);

		JetRptNewTable table = getTable(ret);
		if (table != null) {
			updateTableWidth(table, true);
			updateTableHeight(table, true);
		}
		return ret;
	}

	private JetRptTableGroup insertGroupInto(JetRptObject container,
	                                    String spName,
	                                    String groupBy,
	                                    boolean isGlobal,
	                                    int groupDepth,
	                                    boolean insertBefore,
	                                    int groupField,
	                                    String groupName,
	                                    DisplayFieldInfo fieldInfo) {
		JetRptNewTable table = getTable(container);
		
		DataSet dataSet = getUsedDataSet(table);
		DataSet dataKey = dataSet;
		TableRelatedData relatedData = createRelatedData(table, dataSet, dataKey);
		
		// groupDepth is a reference column index. It must lie after the container group's last
		// group column and no further right than the first group column of the group from
		// findFirstTableGroup. Example: bounds 3..5 make groupDepth 1 invalid, so it resets to -1 with a
		// trace message.
		if (groupDepth != -1) {
			int usedGroupDepth = groupDepth;
			if (!insertBefore)
				usedGroupDepth = groupDepth + 1;

			int rangeRightColindex = table.getColumNum();
			int rangeLeftColindex = 0;
			JetRptTableGroup newGroup = findFirstTableGroup((JetContainable) container);
			if (container instanceof JetRptTableGroup) {
				Vector oldAxisR = table.getTableGroupColumns((JetRptTableGroup) container);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(oldAxisR.size()-1);
					rangeLeftColindex = table.getColumnIndex(gdc) + 1;
				}
			}
			if (newGroup != null) {
				Vector oldAxisR = table.getTableGroupColumns(newGroup);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(0);
					rangeRightColindex = table.getColumnIndex(gdc);
				}
			}
			if (usedGroupDepth < rangeLeftColindex || usedGroupDepth > rangeRightColindex) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "fault-tolerance:new gc location can not meet conditions of new group structure. Change gc ref-column index "
						+ groupDepth + " to -1.");
				}
				groupDepth = -1;
			}
		}

		shiftBindLevelsFrom(table, container);

		JetRptTableGroup group = createGroupHeaderAndFooter(relatedData, container, spName, groupBy, false, !isGlobal);

		// Recomputed after the possible reset; -1 stays -1 even when inserting after.
		int usedGroupDepth = groupDepth;
		if (groupDepth != -1 && !insertBefore)
			usedGroupDepth = groupDepth + 1;
		JetRptTableColumn column = insertGroupColumn(table, group, usedGroupDepth);
		if (!isGlobal)
			mergeGroupRowCells(table, getCellsStartingAt(column));

		// Local groups mark their column "true", global groups "false".
		String idvalue = "true";
		if (isGlobal) { idvalue = "false"; }
		setHidden(column, idvalue, false);

		addGroupNameField(relatedData, group, (JetRptTableGroupColumn) column, groupField, groupName, isGlobal, fieldInfo);

		Vector groups = new Vector();
		groups.add(group);
		addSummaryFields(relatedData, groups);

		return group;
	}

	private void addGroupNameField(TableRelatedData relatedData,
	                                           JetRptTableGroup group,
	                                           JetRptTableGroupColumn col,
	                                           int groupField,
	                                           String groupName,
	                                           boolean isGlobal,
	                                           DisplayFieldInfo fieldInfo) {
		JetRptNewTable table = relatedData.table;
		JetRptTableCell dataCol = null;
		JetRptTableCell dataCol2 = null;
		// groupField 0 puts the field in the group header, 1 in the group's detail row, and 2 in
		// the group header at the column's own index. The group label always goes in the table
		// header at the column's index. Other values add nothing.
		switch (groupField) {
			case 0:
				{
					Vector objs = getGroupHeaders(group);
					if (objs.size() > 0) {
						JetRptTableGroupHeader header = (JetRptTableGroupHeader)objs.elementAt(0);

						// keep same width
						splitCellsAtGroupRows(table, header, group.getFooters().size() > 0 ? (JetRptTableGroupFooter) group.getFooters().elementAt(0) : null);

						JetRptTableHeader tableheader = table.getTableHeader();
						int colIndex = table.getColumnIndex(col);
						// When a column exists to the right, the field goes into that column's
						// header cell instead.
						if (table.getTableColumn(colIndex + 1) != null) {
							setHidden(col, "true", false);
							dataCol = getTableCell(table, table.getRowIndex(header), colIndex + 1);
							dataCol2 = getTableCell(table, table.getRowIndex(tableheader), colIndex);
						} else {
							dataCol = getTableCell(table, table.getRowIndex(header), colIndex);
							dataCol2 = getTableCell(table, table.getRowIndex(tableheader), colIndex);
						}
					}
					break;
				}
			case 1:
				{
					JetRptTableRowObject detail = findFirstShownGroupRow(group);
					if (detail != null) {
						int colIndex = table.getColumnIndex(col);
						dataCol = getTableCell(table, table.getRowIndex(detail), colIndex);
						dataCol2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), colIndex);
					}
					break;
				}
			case 2:
				{
					Vector objs = getGroupHeaders(group);
					if (objs.size() > 0) {
						JetRptTableGroupHeader gheader = (JetRptTableGroupHeader)objs.elementAt(0);
						int colIndex = table.getColumnIndex(col);
						if (gheader != null) {
							dataCol = getTableCell(table, table.getRowIndex(gheader), colIndex);
							dataCol2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), colIndex);
						}
					}
					break;
				}
			default:
				break;
		}

		if (dataCol != null) {
			JetRptSystemField field = newSystemField();
			addField(dataCol, field);
			applyFieldStyleAndCaption(relatedData, group.blColumnName.get(), group.groupBy.get(), fieldInfo == null ? null : fieldInfo.getDisplayName(), field,
				fieldInfo == null? null : fieldInfo.getProperties(), fieldInfo == null? null : fieldInfo.getMarks(), fieldInfo == null? null : fieldInfo.getFlags());

			// LogicColumn is fixed at "2". DataEvaluationSetting 1 is set for local groups, and
			// for groupField 0 even when global.
			field.nameToProperty("LogicColumn").setUnitValue("2");
			if (!isGlobal || groupField == 0) {
				((JetEnumeration) field.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
			}

			// The label text field is added only when a group name is given and the table header
			// cell exists.
			if (dataCol2 != null && groupName != null) {
				JetRptField dataField = simpleComponentLogic.createSimpleField("", "", 9, 0);
				((JetRptTextField) dataField).text.set(groupName);
				setObjectProperties(dataField, getFontAndAlignment(field), new Hashtable(), null, false);
				addField(dataCol2, dataField);
			}
		}
	}
	
	private void splitCellsAtGroupRows(
			JetRptNewTable table,
			JetRptTableGroupHeader header,
			JetRptTableGroupFooter footer) {

		int detailRowIndex = table.getRowIndex(header);

		// Split the multi-row cells of the group header and footer at their rows.
		if (header != null || footer != null) {
			// Format header.
			if (header != null) {
				Vector headerCells = getRowCells(header);
				for (Iterator iter = headerCells.iterator(); iter.hasNext();) {
					JetRptTableCell cell = (JetRptTableCell) iter.next();
					if(cell.getRowNum() > 1
							&& (cell.getYIndex() < detailRowIndex || cell
									.getYIndex()
									+ cell.getRowNum() - 1 >= detailRowIndex)) {
						cell = splitCell(table, cell, detailRowIndex,
								true);
					}
					// This check uses the cell returned by the first call, and a null return skips
					// it. Example: a cell starting at row 2 and spanning 3 rows, with the header
					// at row 3, goes to splitCell at row 3. It goes again at row 4 if the
					// returned cell still reaches past row 3.
					if(cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > detailRowIndex){
						cell = splitCell(table, cell, detailRowIndex + 1, true);
					}
				}
			}

			// Format footer.
			if (footer != null) {
				int footerRowIndex = table.getRowIndex(footer);
				Vector footerCells = getRowCells(footer);
				for (Iterator iter = footerCells.iterator(); iter.hasNext();) {
					JetRptTableCell cell = (JetRptTableCell) iter
							.next();
					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < footerRowIndex || cell
									.getYIndex()
									+ cell.getRowNum() - 1 >= footerRowIndex)) {
						cell = splitCell(table, cell, footerRowIndex, true);
					}
					if(cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > footerRowIndex){
						splitCell(table, cell, footerRowIndex + 1, true);
					}
				}
			}

			rebuildCellsFrom(table, null);
		}

		merge(getRowCells(header));
		merge(getRowCells(footer));
	}

	/**
	 * Reaching a footer ends the search, and the group's header becomes the result. This group's
	 * own header is remembered and skipped, as are rows for which isHidden is true. Any
	 * other row stops the search and is returned, after setHidden is called on the remembered header.
	 */
	private JetRptTableRowObject findFirstShownGroupRow(JetRptTableGroup grp) {
		Vector children = getRows(grp);
		JetRptTableRowObject header = null;
		JetRptTableRowObject obj = null;
		for (int i = 0; i < children.size(); i++) {
			obj = (JetRptTableRowObject) children.elementAt(i);
			if (obj instanceof JetRptTableGroupFooter) {
				obj = null;
				break;
			}
			if ((obj instanceof JetRptTableGroupHeader)
					&& obj.getParent().equals(grp)) {
				header = obj;
				obj = null;
				continue;
			}
			if (isHidden(obj))
				continue;
			break;
		}
		if (obj != null)
			setHidden(header, "true", false);
		else
			obj = header;
		return obj;
	}

	/**
	 * Inserts a group into the target group, or into its parent when bBefore is set.
	 */
	@Override
	public JetRptTableGroup insertGroup(JetRptTableGroup targetObj,
			String dsName, String fieldName, boolean bBefore,
			boolean forGrpFooter, int summaryPosition, boolean indentGroupNames,
			int position, String aggFunction) {
		JetRptObject groups = targetObj;
		if (bBefore)
			groups = (JetRptObject) targetObj.getParent();
		return insertGroup(groups, dsName, fieldName, forGrpFooter,
				summaryPosition, indentGroupNames, position, aggFunction);
	}

	/**
	 * 1.Create group header and footer. 2.Add field to the group.
	 */
	private JetRptTableGroup createGroupHeaderAndFooter(
			TableRelatedData tableData, JetRptObject group, String dsName,
			String fieldName, boolean forGrpFooter, boolean indentGroupNames) {
		// Only a table or a table group can take a new group; anything else returns null before
		// any change.
		if (!(group instanceof JetRptNewTable)
				&& !(group instanceof JetRptTableGroup))
			return null;
		JetRptTableGroup result = createGroupOnColumn(
				group, dsName, fieldName);
		addGroupLeadingAndTrailingRows(
				tableData, result, forGrpFooter, indentGroupNames);

		// Style the group name field from the group's column.
		if (forGrpFooter)
			applyGroupColumnStyle(
					tableData, result);

		return result;
	}

	/**
	 * Applies the style and format of the group's column to its group name field.
	 */
	private void applyGroupColumnStyle(TableRelatedData tableData,
			JetRptTableGroup grp) {
		String dataSourceName = grp.groupBy.get();
		String blQualifyName = grp.blColumnName.get();
		
		// Returns without change when the group's container has no used data set.
		DataSet dataSet = getUsedDataSet(getBindDataContainer(grp));
		if(dataSet == null)
			return;
		
		//Try to set field style by BLNode, or by ResourceEntity if BLNodeName is null.
		String firstQualifyName = dataSourceName;
		String firstInNodeName = null;
		JetUResourceEntity res = null;
		// Without a business-logic name, the resource is looked up by the groupBy name in the data
		// set's database. A node that is not a DataElementInfo leaves the field unstyled. For a
		// measure, its aggregation function is passed on as firstInNodeName.
		if(blQualifyName == null || blQualifyName.trim().length() == 0){
			res = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
					.getResourceByName(firstQualifyName);
		}else{
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
				dataSet.getCurrentUniverse(), tableData.report, 
				dataSet.getDataSourceName(), dataSet.getQueryName(), 
				dataSet.getBlName(), dataSet.getDataResourceType(), blQualifyName);

			if(!(node instanceof DataElementInfo))
				return;
			DataElementInfo dataElement = (DataElementInfo)node;
			firstQualifyName = dataElement.getRefMappingName();
			
			if(dataElement instanceof MeasureInfo){
				MeasureInfo mea_info = (MeasureInfo)dataElement;
				firstInNodeName = mea_info.getAggFunction();
			}
			
			res = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), 
							tableData.report, dataSet.getDataSourceName(),
							dataSet.getQueryName(), dataSet.getBlName(),
							dataSet.getDataResourceType(), (DataElementInfo)node);
		}
		
		JetRptSystemField obj = getGroupName(grp);
		if (obj != null)
			applyFormatsAndStyle(obj, res,
					firstInNodeName, null, null, null);
	}

	/**
	 * Sets up a field from the group's column.
	 */
	private void setUpFieldFromGroupColumn(TableRelatedData tableData,
			JetRptTableGroup grp, JetRptSystemField newField, Hashtable formats,
			Hashtable borderWidth, Hashtable borderColor) {
		String dataSourceName = grp.groupBy.get();
		String blName = grp.blColumnName.get();
		applyFieldStyleAndCaption(tableData, blName, dataSourceName, null, newField,
				formats, borderWidth, borderColor);
	}

	/**
	 * Sets the style, format and caption of a field, taken from the business-logic
	 * column when one is given, else from the data source resource.
	 */
	private void applyFieldStyleAndCaption(TableRelatedData tableData,
			String blColumnName, String dataSourceName, String displayName,
			JetRptSystemField field, Hashtable formats, Hashtable borderWidth,
			Hashtable borderColor) {
		String aggFunction = null;
		DataSet dataSet = tableData.dataSet;
		JetUResourceEntity resRef;
		// Caption precedence is the given displayName, then the element's display name, then
		// dataSourceName. When the node is not a DataElementInfo, the field is styled with no
		// resource and keeps the given displayName, even when that is null.
		if (blColumnName != null && blColumnName.trim().length() != 0
				&& dataSet != null) {
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
							dataSet.getCurrentUniverse(),
							tableData.report, dataSet.getDataSourceName(), 
							dataSet.getQueryName(), dataSet.getBlName(),
							dataSet.getDataResourceType(), blColumnName);

			if (!(node instanceof DataElementInfo)) {
				applyFormatsAndStyle(field, null, null, formats,
						borderWidth, borderColor);
				field.displayName.set(displayName);
				return;
			}
			DataElementInfo dataElement = (DataElementInfo) node;
			//Get the name of getting resource.
			if (displayName == null)
				displayName = dataElement.getDisplayName();

			if(dataElement instanceof MeasureInfo){
				MeasureInfo mea_info = (MeasureInfo)dataElement;
				aggFunction = mea_info.getAggFunction();
			}
			
			resRef = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
					dataSet.getCurrentUniverse(), tableData.report,
					dataSet.getDataSourceName(), dataSet.getQueryName(),
					dataSet.getBlName(), dataSet.getDataResourceType(), 
					(DataElementInfo) node);
		} else {
			//If displayName is null, use resource name as the name of selecting field.
			if (displayName == null)
				displayName = dataSourceName;
			resRef = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
					.getResourceByName(dataSourceName);
		}
		// Set field style.
		applyFormatsAndStyle(field, resRef, aggFunction, formats,
				borderWidth, borderColor);
		// Set field caption.
		field.displayName.set(displayName);
	}

	private void applyFormatsAndStyle(JetRptField field, JetUResourceEntity res, String aggFunction,
			Hashtable p_formats, Hashtable p_borderWidth, Hashtable p_borderColor) {
		if (field != null) {
			// With formats, the default format is applied only when formats holds no non-blank
			// pattern under the format property's name. Without formats and without a resource,
			// the field's style and format are left as they are.
			if (p_formats != null) {
				setObjectProperties(field, p_formats, p_borderWidth,
						p_borderColor, false);

				String formatPattern = (String) p_formats.get(field.format
						.getName());
				if (formatPattern == null || formatPattern.trim().length() == 0)
					field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, aggFunction));
			} else if (res != null) {
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(res, aggFunction, field);
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, aggFunction));
			}
			if (field instanceof JetRptSystemField)
				applyGroupNameFieldStyle((JetRptSystemField) field);
		}
	}

	private void applyGroupNameFieldStyle(JetRptSystemField field) {
		// Only system fields of field type 9 get bold and HAlignment 0 here.
		if (field != null && isGroupNameField(field)) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}
	}

	/**
	 * Returns the first group name field, or null if there is none.
	 */
	@Override
	public JetRptSystemField getGroupName(JetRptTableGroup grp) {
		List fieldList = getGroupNames(grp, true);
		
		if(fieldList.size() == 0)
			return null;
		else
			return (JetRptSystemField) fieldList.get(0);
	}

	/**
	 * all the group names.
	 */
	@Override
	public List getGroupNames(JetRptTableGroup grp) {
		return getGroupNames(grp, false);
	}

	/**
	 * Collects the group name fields; when bFirst is true, stops at the first one found.
	 */
	private List getGroupNames(JetRptTableGroup grp, boolean bFirst) {
		List fieldList = new ArrayList();
		
		JetRptSystemField obj = null;
		JetRptNewTable currentGrid = getTable(grp);
		List dataContainerList = new ArrayList();
		if (currentGrid != null) // First, search the cells of the group's columns.
		{
			Vector columns = currentGrid.getTableGroupColumns(grp);
			for (int i = 0; i < columns.size(); i++) {
				JetRptTableColumn column = (JetRptTableColumn) columns.get(i);
				Vector cells = getCellsStartingAt(column);
				for (int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.get(j);
					dataContainerList.add(cell);

					List nodeList = this.collectGroupNameFields(cell);
					for (int k = 0; k < nodeList.size(); k++) {
						obj = (JetRptSystemField) nodeList.get(k);

						if(obj == null)
							continue;
						
						// DataEvaluationSetting 0 is accepted in any cell of the group's columns.
						// Setting 1 is accepted only when the cell's row belongs directly to this
						// group. Any other value is skipped.
						if (((JetEnumeration) obj.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
							fieldList.add(obj);
							if (bFirst)
								break;
						} else {
							if (((JetEnumeration) obj.nameToProperty("DataEvaluationSetting")).intValue() != 1) {
								// obj is reset on every rejection. With bFirst, a non-null obj
								// after these loops therefore means a field was found and the
								// search can stop.
								obj = null;
								continue;
							}
							
							if (currentGrid.getTableRowObj(cell.getYIndex())
									.getParent() != grp) {
								obj = null;
								continue;
							}
							
							fieldList.add(obj);
							if (bFirst)
								break;
						}
					}

					if (obj != null && bFirst)
						break;
				}
				if (obj != null && bFirst)
					break;
			}
		}

		// The header and footer rows are searched only when nothing was found yet or all names are
		// wanted. Cells already seen in the column pass are skipped, and only setting 1 counts
		// here.
		if (obj == null || !bFirst) { // Then search the group's header and footer rows.
			Vector headers = grp.getChildren();
			for (int i = 0; i < headers.size(); i++) {
				Object obj2 = headers.get(i);
				if (obj2 instanceof JetRptTableGroupHeader
						|| obj2 instanceof JetRptTableGroupFooter) {
					JetRptTableRowObject current = (JetRptTableRowObject) obj2;
					Vector paragraphs = getCellChildren(current);
					for (int j = 0; j < paragraphs.size(); j++) {
						JetRptTableCell cell = (JetRptTableCell) paragraphs
								.get(j);
						if(dataContainerList.contains(cell))
							continue;
						
						List nodeList = this.collectGroupNameFields(cell);
						for (int k = 0; k < nodeList.size(); k++) {
							obj = (JetRptSystemField) nodeList.get(k);
							if(obj == null)
								continue;
							
							if (((JetEnumeration) obj.nameToProperty("DataEvaluationSetting")).intValue() != 1) {
								obj = null;
								continue;
							}
							
							// Duplicates are dropped in this pass only; the column pass can add
							// the same field twice.
							if(!fieldList.contains(obj)){
								fieldList.add(obj);
							}
							
							if (bFirst)
								break;
						}
						
						if (obj != null && bFirst)
							break;
					}
					
					if (obj != null && bFirst)
						return fieldList;
				}
			}
		}
		return fieldList;
	}

	private List collectGroupNameFields(JetRptTableCell dataContainer) {
		List fields = new ArrayList();
		Vector children = dataContainer.getChildren();
		for(int i = 0; i < children.size(); i++){
			Object obj = children.get(i);
			if(obj instanceof JetRptParagraph){
				JetRptParagraph paragraph = (JetRptParagraph) obj;
				Vector fieldList = getReplaceTemplates(paragraph);
				for (int p = 0; p < fieldList.size(); p++) {
					if (isGroupNameField((JetRptObject) fieldList.get(p)))
						fields.add((JetRptSystemField) fieldList.get(p));
				}
			} else if (obj instanceof JetRptSystemField){
				JetRptSystemField field = (JetRptSystemField) obj;
				// Fields held in paragraphs and fields held directly both count only at field type
				// 9. Other children are ignored.
				if(((Integer)field.fieldType.get()).intValue() == 9)
					fields.add(field);
			}
		}

		return fields;
	}

	private boolean isGroupNameField(JetRptObject field) {
		return field instanceof JetRptSystemField
				&& ((JetRptSystemField) field).getFieldType() == 9;
	}

	private JetRptTableGroup moveGroupInto(JetRptTableGroup group,
			JetRptTableGroup target) {
		Object parent = null;
		JetContainable source = group.getParent();
		// The index is read before the group is removed, so the target takes the group's former
		// slot in the same parent. The removed group is then added into the target with position
		// -1.
		int index = indexInParent(group);
		JetRptTableGroup removed = (JetRptTableGroup) basicComponentLogic.remove(group);

		// Put the target in the group's place and move the group into it.
		JetRptTableGroup result = (JetRptTableGroup) basicComponentLogic.add(source, target,
				index);
		basicComponentLogic.add(result, removed, -1, false);
		return result;
	}

	/**
	 * Wraps the group in a new group on the given column.
	 */
	private JetRptTableGroup wrapGroup(JetRptTableGroup group,
			String dataSourceName, String blQualifyName) {
		JetRptTableGroup newGroup = createTableGroup();
		newGroup.groupBy.set(dataSourceName);
		newGroup.blColumnName.set(blQualifyName);
		return moveGroupInto(group, newGroup);
	}

	private JetRptTableGroup moveChildrenInto(JetRptObject group, JetRptTableGroup newGroup) {
		Object obj = null;
		Vector children = group.getChildren();

		int index = 0;
		// Walking backwards and inserting each moved child at position 0 keeps their original
		// order inside newGroup, and it keeps the lower indices valid while children are removed.
		// index ends up as the number of header children. Example: [header, detail, G1, G2] gives
		// newGroup [detail, G1, G2] and index 1, so newGroup is added after the header.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupHeader
					|| child instanceof JetRptTableHeader)
				index++;
			else if (child instanceof JetRptTableDetail
					|| child instanceof JetRptTableGroup)
				basicComponentLogic.add(newGroup,
						basicComponentLogic.remove(child), 0, false);
		}

		return (JetRptTableGroup) basicComponentLogic.add(
				(JetContainable) group, newGroup, index, false);
	}

	/**
	 * Creates a group on the given column inside the object.
	 */
	private JetRptTableGroup createGroupOnColumn(JetRptObject group,
			String dataSourceName, String blQualifyName) {
		Object obj = null;
		JetRptTableGroup newGroup = createTableGroup();

		newGroup.groupBy.set(dataSourceName);
		newGroup.blColumnName.set(blQualifyName);
		return moveChildrenInto(group, newGroup);
	}

	private void addGroupLeadingAndTrailingRows(TableRelatedData tableData, JetRptTableGroup grp,
			boolean grpType, boolean addColumns) {
		insertGroupLeadingRow(tableData, grp, 0, grpType, null, addColumns);
		// The trailing row uses the child count read after the leading row was added at position
		// 0, which puts it past every current child.
		insertGroupTrailingRow(
				tableData.dataSet, grp, grp.getChildren().size(), grpType,
				addColumns);
	}

	/**
	 * Inserts the group's leading row and its field.
	 */
	private JetRptTableRowObject insertGroupLeadingRow(TableRelatedData tableData, JetRptTableGroup grp, int pos,
			boolean grpType, DisplayFieldInfo dsi, boolean addColumns) {
		JetRptNewTable table = getTable(grp);
		JetRptTableRowObject row = insertNewRow(grp, pos, 3,
				getRowLabel(grp, 3), true);
		setRowHeightUnscaled(table, row, table.getDefaultRowHeight());

		// If there is no column, create a column.
		Vector columns = getCellChildren(row);
		// A column is created only when neither the new row nor the group has one. The row's cells
		// are then read again so mergeCells receives the new cells.
		if (columns.size() <= 0
				&& table.getTableGroupColumns(grp).size() <= 0) {
			insertColumnOfRowStyle(table, grp.getGroupLevel(), true,
					table.getDefaultColumnWidth(), 0, grp, false,
					false);
			columns = getCellChildren(row);
		}

		if (addColumns)
			mergeCells(table, columns);

		// Add the group field.
		createGroupNameField(tableData, grp, grpType, dsi, null);

		return row;
	}

	private JetRptTableRowObject insertGroupTrailingRow(DataSet dataSet,
			JetRptTableGroup grp, int pos, boolean grpType, boolean addColumns) {
		JetRptNewTable table = getTable(grp);
		JetRptTableRowObject row = insertNewRow(grp, pos, 4,
				getRowLabel(grp, 4), true);
		setRowHeightUnscaled(table, row, table.getDefaultRowHeight());

		if (addColumns) {
			Vector columns = getCellChildren(row);
			mergeCells(table, columns);
		}
		return row;
	}

	private void moveColumnsToIndexes(JetRptNewTable table,
			IntVector columnIds, Vector insertedColumns) {
		// Fill the gaps between the first and the last column index.
		IntVector allColumns = new IntVector();
		int endCol = columnIds.elementAt(0);
		int startCol = columnIds.elementAt(columnIds.size() - 1);

		// Walks down from the last index to the first, so columnIds is expected to run from lowest
		// to highest. Each missing index is inserted into columnIds, and its table column is
		// inserted into insertedColumns at the same position, so the two stay parallel. Example:
		// [2, 5] becomes [2, 3, 4, 5], and the columns at 3 and 4 go into insertedColumns at
		// positions 1 and 2.
		for (int lIndex = startCol - 1, index = columnIds.size() - 1; lIndex >= endCol; lIndex--) {
			if (columnIds.contains(lIndex))
				index = columnIds.indexOf(lIndex);
			else {
				columnIds.insertElementAt(lIndex, index);
				insertedColumns.add(index, table
						.getTableColumn(lIndex));
			}
		}

		// Move each column to its target index.
		for (int col = 0; col < insertedColumns.size();) {
			int oldCol = table
					.getColumnIndex((JetRptTableColumn) insertedColumns
							.elementAt(col));
			int newCol = columnIds.elementAt(col);
			if (oldCol == newCol)++col;
			else {
				IntVector oldColumns = getColumnIndexes(table, insertedColumns);
				IntVector horRowIds = getConsecutiveRun(oldColumns, oldCol);
				IntVector newColumns = getConsecutiveRun(columnIds, newCol);
				// Same number of columns.
				if (horRowIds.size() == newColumns.size()) {
					moveSelectedColumnList(table, horRowIds, newCol);
					col += horRowIds.size();
				} // Too many columns: drop the extra ones.
				else if (horRowIds.size() > newColumns.size()) {
					for (int j = horRowIds.size() - 1; j >= newColumns.size(); j--)
						horRowIds.removeElementAt(j);
					moveSelectedColumnList(table, horRowIds, newCol);
					col += newColumns.size();
				} // Too few columns.
				else {
					moveSelectedColumnList(table, horRowIds, newCol);
					col += horRowIds.size();
				}
			}
		}
	}

	private IntVector getColumnIndexes(JetRptNewTable table,
			Vector insertedColumns) {
		IntVector oldColumns = new IntVector();
		for (int i = 0; i < insertedColumns.size(); i++)
			oldColumns.addElement(table
					.getColumnIndex((JetRptTableColumn) insertedColumns
							.elementAt(i)));
		return oldColumns;
	}

	/**
	 * Returns col followed by the run of indices directly after it in allColumns. Example: [3, 4,
	 * 5, 8] with col 4 gives [4, 5]. An empty list or col -1 gives just [col].
	 */
	private IntVector getConsecutiveRun(IntVector allColumns, int col) {
		IntVector columns = new IntVector();
		columns.addElement(col);
		if (allColumns.size() == 0 || col == -1)
			return columns;

		int lIndex = allColumns.indexOf(col);
		int oldIndex = col;
		for (; lIndex < allColumns.size() - 1; lIndex++) {
			int newIndex = allColumns.elementAt(lIndex + 1);
			if (newIndex == oldIndex + 1) {
				columns.addElement(newIndex);
				oldIndex = newIndex;
			} else
				break;
		}
		return columns;
	}

	/**
	 * Pivots the two groups and returns their table.
	 */
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup g1, JetRptTableGroup g2) {
		JetRptNewTable table = getTable(g1);
		swapGroups(table, g1, g2);
		return table;
	}

	/**
	 * Moves the first group relative to the second and returns their table.
	 */
	@Override
	public JetRptNewTable moveGroup(JetRptTableGroup g1, JetRptTableGroup g2,
			boolean combineGroups) {
		JetRptNewTable table = getTable(g1);
		moveGroupLevel(table, g1, g2, combineGroups, false);
		return table;
	}

	private JetRptTableGroup moveGroupLevel(JetRptNewTable currengGrid,
			JetRptTableGroup group, JetRptTableGroup newGroup,
			boolean combineGroups, boolean insert) {
		return moveGroupLevels(currengGrid, group,
				1, newGroup, combineGroups, insert);
	}

    /**
     * Moves the levelCount consecutive group levels that start at groups to just before or just
     * after second. It rebinds every affected group column and rebuilds the group nesting. Returns
     * null and changes nothing when second's level falls inside the moved block; otherwise returns
     * second.
     */
    private JetRptTableGroup moveGroupLevels(JetRptNewTable table, JetRptTableGroup groups, int levelCount, JetRptTableGroup second, boolean before, boolean flag) {
        int i = groups.getGroupLevel();
        int k = second.getGroupLevel();
        for(int l = 0; l < levelCount; l++) {
            if(i + l == k)
                return null;
        }

        Vector columns = table.getTableColumns();
        Vector movedColumns = new Vector();
        Vector movedColumnsByLevel = new Vector();
        JetRptTableGroup levelGroup = groups;
        // movedColumnsByLevel keeps one column list per moved level so each level can be rebound separately;
        // movedColumns holds all of them in level order.
        for(int i1 = 0; i1 < levelCount; i1++) {
            Vector levelColumns = table.getTableGroupColumns(levelGroup);
            movedColumnsByLevel.add(levelColumns);
            movedColumns.addAll(levelColumns);
            levelGroup = findFirstTableGroup(levelGroup);
        }

        Vector targetColumns = table.getTableGroupColumns(second);
        boolean movingDown = true;
        int j = groups.getGroupLevel();
        int l1 = second.getGroupLevel();
        int j1;
        int i3;
        int j3;
        // Moving down: levels between the block and the target close the gap by levelCount, and
        // the block takes the freed levels. Example: j=1, levelCount=2, l1=5. Before: levels 3..4
        // become 1..2 and the block becomes 3..4. After: levels 3..5 become 1..3 and the block
        // becomes 4..5.
        if(j < l1) {
            if(j + levelCount - 1 >= l1 && JRLog.isTrace(6))
                JRLog.trace(6, "Invaild move-groups action.");
            j1 = columns.indexOf((JetRptTableColumn)movedColumns.elementAt(0));
            int k1 = j + levelCount;
            int i2;
            if(before)
            {
                i2 = l1 - 1;
                i3 = l1 - levelCount;
                j3 = columns.indexOf((JetRptTableColumn)targetColumns.elementAt(0)) - 1;
            } else
            {
                i2 = l1;
                i3 = (l1 - levelCount) + 1;
                j3 = columns.indexOf((JetRptTableColumn)targetColumns.elementAt(targetColumns.size() - 1));
            }
            shiftBindLevels(table, k1, i2, -levelCount);
        } else
        {
            if(j <= l1 && JRLog.isTrace(6))
                JRLog.trace(6, "Invaild move-groups action.");
            // Moving up: levels from the target to just above the block shift down by levelCount.
            // Example: j=4, levelCount=2, l1=1. Before: levels 1..3 become 3..5 and the block
            // becomes 1..2. After: levels 2..3 become 4..5 and the block becomes 2..3.
            movingDown = false;
            j3 = columns.indexOf((JetRptTableColumn)movedColumns.elementAt(movedColumns.size() - 1));
            int l2 = j - 1;
            int k2;
            if(before)
            {
                k2 = l1;
                i3 = l1;
                j1 = columns.indexOf((JetRptTableColumn)targetColumns.elementAt(0));
            } else
            {
                k2 = l1 + 1;
                i3 = l1 + 1;
                j1 = columns.indexOf((JetRptTableColumn)targetColumns.elementAt(targetColumns.size() - 1)) + 1;
            }
            shiftBindLevels(table, k2, l2, levelCount);
        }
        for(int j4 = 0; j4 < levelCount; j4++)
            bindColumnsToLevel((Vector)movedColumnsByLevel.elementAt(j4), i3 + j4);

        // slots and slotColumns stay the same length: the group-column slots in j1..j3 and the
        // columns to put in them.
        IntVector slots = new IntVector();
        Vector slotColumns = new Vector();
        for(int k5 = j1; k5 <= j3; k5++)
            if(columns.elementAt(k5) instanceof JetRptTableGroupColumn)
            {
                slots.addElement(k5);
                slotColumns.add((JetRptTableColumn)columns.elementAt(k5));
            }

        // Moving down puts the block's columns after the others in the range; moving up puts them
        // in front.
        if(movingDown)
        {
            for(int l5 = 0; l5 < movedColumns.size(); l5++)
            {
                JetRptTableColumn movedColumn = (JetRptTableColumn)movedColumns.elementAt(l5);
                slotColumns.remove(movedColumn);
                slotColumns.add(movedColumn);
            }

        } else
        {
            // Walking from the last column while inserting at 0 keeps the block's columns in their
            // original order.
            for(int i6 = movedColumns.size() - 1; i6 >= 0; i6--)
            {
                JetRptTableColumn movedColumn1 = (JetRptTableColumn)movedColumns.elementAt(i6);
                slotColumns.remove(movedColumn1);
                slotColumns.add(0, movedColumn1);
            }

        }
        moveColumnsToIndexes(table, slots, slotColumns);
        // Before: the new groups go under second's nearest table or group ancestor. After: they go
        // under second itself.
        JetRptObject newParent = null;
        if(before)
        {
            newParent = findParentTableOrGroup(second);
            JetRptTableGroup tablegroup1 = second;
        } else
        {
            newParent = second;
            findFirstDetailOrGroup(second);
        }
        Vector newGroups = new Vector();
        Vector newGroupRows = new Vector();
        JetRptTableGroup sourceGroup = groups;
        // Builds one new group per moved level, each nested under the previous one starting at
        // newParent, carrying the matching original level's properties.
        for(int j7 = 0; j7 < levelCount; j7++)
        {
            JetRptTableGroup newGroup = createTableGroup();
            newGroups.add(newGroup);
            newGroupRows.add(collectGroupRows(sourceGroup));
            moveChildrenInto(newParent, newGroup);
            JetObject.copyProperties(newGroup, sourceGroup);
            newParent = newGroup;
            sourceGroup = findFirstTableGroup(sourceGroup);
        }

        moveHeadersAndFootersIntoAll(table, newGroups, newGroupRows);
        // The first detail or group below the last moved level is rehung under groups' container
        // at groups' own index, so what sat beneath the block stays in place.
        JetRptObject containable = findParentTableOrGroup(groups);
        JetRptObject belowBlock = groups;
        // Stops early if a detail is reached before levelCount steps.
        for(int k7 = 0; k7 < levelCount && (belowBlock instanceof JetRptTableGroup); k7++)
            belowBlock = findFirstDetailOrGroup((JetRptTableGroup)belowBlock);

        belowBlock.getParent().getChildren().remove(belowBlock);
        belowBlock.setParentDirectly(null);
        // indexOf(groups) needs groups still attached, so removing groups has to come after this
        // line.
        containable.getChildren().add(groups.getParent().getChildren().indexOf(groups), belowBlock);
        belowBlock.setParentDirectly((JetContainable)containable);
        basicComponentLogic.remove(groups);
        if(flag)
            if(j < l1)
            {
                if(before)
                    processGroupLevels(table, table.getTableGroup(j), l1 - j);
                else
                    processGroupLevels(table, table.getTableGroup(j), l1 - j + 1);
            } else
            if(before)
                processGroupLevels(table, table.getTableGroup(l1), j + levelCount - l1);
            else
                processGroupLevels(table, table.getTableGroup(l1 + 1), j + levelCount - l1 - 1);
        // Returns second, not the new groups.
        return second;
    }

    /**
     * Binds every column in the list to levelIndex.
     */
    private void bindColumnsToLevel(Vector vector, int levelIndex) {
        for(int i = 0; i < vector.size(); i++)
            ((JetRptTableGroupColumn)vector.elementAt(i)).setBindGroupLevel(levelIndex);

    }

    /**
     * Adds delta to the bind level of every group column bound within startIndex..endIndex
     * inclusive. An endIndex of -1 means up to the level of the last group column; a table without
     * group columns is left alone.
     */
    private void shiftBindLevels(JetRptNewTable table, int startIndex, int endIndex, int delta) {
        Vector tableGroupColumnVector = table.getTableGroupColumns();
        if(tableGroupColumnVector.size() == 0)
            return;
        if(endIndex == -1)
            endIndex = ((JetRptTableGroupColumn)tableGroupColumnVector.elementAt(tableGroupColumnVector.size() - 1)).getBindGroupLevel();
        for(int i = 0; i < tableGroupColumnVector.size(); i++)
        {
            JetRptTableGroupColumn column = (JetRptTableGroupColumn)tableGroupColumnVector.elementAt(i);
            if(column.getBindGroupLevel() >= startIndex && column.getBindGroupLevel() <= endIndex)
                column.setBindGroupLevel(column.getBindGroupLevel() + delta);
        }

    }

    /**
     * Returns the nearest ancestor that is a table or a group, or null when there is none.
     */
    private JetRptObject findParentTableOrGroup(JetRptTableGroup group) {
        for(JetRptObject container = (JetRptObject)group.getParent(); container != null; container = (JetRptObject)container.getParent())
            if((container instanceof JetRptNewTable) || (container instanceof JetRptTableGroup))
                return container;

        return null;
    }

    /**
     * Returns the first child that is a detail or a group, or null.
     */
    private JetRptObject findFirstDetailOrGroup(JetRptTableGroup group) {
        Vector vector = group.getChildren();
        for(int i = 0; i < vector.size(); i++)
        {
            Object container = vector.elementAt(i);
            if(((container instanceof JetRptTableDetail) || (container instanceof JetRptTableGroup)))
                return (JetRptObject)container;
        }

        return null;
    }

    /**
     * For a table, returns the index of its last header child, or -1 without one. For a group,
     * returns the negated count of children after its last group header, or minus all children
     * without one. Any other container gives 0.
     */
    private int getLastHeaderPosition(JetRptObject container) {
        Vector vector = container.getChildren();
        int k = 0;
        if(container instanceof JetRptNewTable)
        {
            k = vector.size() - 1;
            int i = vector.size() - 1;
            do
            {
                if(i < 0 || (vector.elementAt(i) instanceof JetRptTableHeader))
                    break;
                k--;
                i--;
            } while(true);
        } else
        if(container instanceof JetRptTableGroup)
        {
            int j = vector.size() - 1;
            do
            {
                if(j < 0 || (vector.elementAt(j) instanceof JetRptTableGroupHeader))
                    break;
                k--;
                j--;
            } while(true);
        }
        return k;
    }

    /**
     * Exchanges two groups. Their columns swap bind levels, and the two column blocks swap ends of
     * the span between them while the columns in the middle keep their order. The groups also
     * exchange properties. Both groups need at least one group column.
     */
    private JetRptTableGroup swapGroups(JetRptNewTable table, JetRptTableGroup copyGroup, JetRptTableGroup group) {
        Vector copyGroupColumns = table.getTableGroupColumns(copyGroup);
        Vector groupColumns = table.getTableGroupColumns(group);
        int i = copyGroup.getGroupLevel();
        int j = group.getGroupLevel();
        for(int k = 0; k < copyGroupColumns.size(); k++)
            ((JetRptTableGroupColumn)copyGroupColumns.elementAt(k)).setBindGroupLevel(j);

        for(int l = 0; l < groupColumns.size(); l++)
            ((JetRptTableGroupColumn)groupColumns.elementAt(l)).setBindGroupLevel(i);

        Vector columns = table.getTableColumns();
        int i1;
        int j1;
        if(i < j)
        {
            i1 = columns.indexOf(copyGroupColumns.elementAt(0));
            j1 = columns.indexOf(groupColumns.elementAt(groupColumns.size() - 1));
        } else
        {
            i1 = columns.indexOf(groupColumns.elementAt(0));
            j1 = columns.indexOf(copyGroupColumns.elementAt(copyGroupColumns.size() - 1));
        }
        IntVector slots = new IntVector();
        Vector betweenColumns = new Vector();
        for(int i2 = i1; i2 <= j1; i2++)
        {
            JetRptTableColumn column = (JetRptTableColumn)columns.elementAt(i2);
            if(column instanceof JetRptTableGroupColumn)
            {
                slots.addElement(i2);
                if(!copyGroupColumns.contains(column) && !groupColumns.contains(column))
                    betweenColumns.add((JetRptTableGroupColumn)column);
            }
        }

        Vector slotColumns = new Vector();
        if(i < j)
        {
            slotColumns.addAll(groupColumns);
            slotColumns.addAll(betweenColumns);
            slotColumns.addAll(copyGroupColumns);
        } else
        {
            slotColumns.addAll(copyGroupColumns);
            slotColumns.addAll(betweenColumns);
            slotColumns.addAll(groupColumns);
        }
        moveColumnsToIndexes(table, slots, slotColumns);
        // Taken before the two copies, the duplicate holds copyGroup's properties as they were,
        // and the third step hands them to group.
        JetRptTableGroup copyGroupDuplicate = (JetRptTableGroup)copyGroup.deepDupWithName();
        JetObject.copyProperties(copyGroup, group);
        JetObject.copyProperties(group, copyGroupDuplicate);
        // Both lists are read before either moveHeadersAndFootersInto call and then passed crosswise.
        Vector copyGroupRows = collectGroupRows(copyGroup);
        Vector groupRows = collectGroupRows(group);
        moveHeadersAndFootersInto(table, copyGroup, groupRows);
        moveHeadersAndFootersInto(table, group, copyGroupRows);
        return group;
    }

    /**
     * Splits indexes into runs of consecutive values and moves each run by offset. Indexes are
     * expected in ascending order; {2,3,5} gives runs {2,3} and {5}. Results 0 and 2 move only
     * non-group columns; 1 moves every selected column.
     */
    public JetRptNewTable moveColumns(JetRptNewTable table, int[] indexes, int offset, boolean backward) {
        int lastIndex = -1;
        IntVector run = new IntVector();
        switch(moveSelectedGroupLevels(table, indexes, offset, backward))
        {
        case 0:
        case 2:
            for(int k = 0; k < indexes.length; k++)
                if(!(table.getTableColumn(indexes[k]) instanceof JetRptTableGroupColumn))
                    if(lastIndex == -1)
                    {
                        lastIndex = indexes[k];
                        run.addElement(indexes[k]);
                    } else
                    if(lastIndex + 1 == indexes[k])
                    {
                        lastIndex = indexes[k];
                        run.addElement(indexes[k]);
                    } else
                    {
                        moveColumnRun(table, run, offset, backward);
                        run.removeAllElements();
                        lastIndex = indexes[k];
                        run.addElement(indexes[k]);
                    }

            moveColumnRun(table, run, offset, backward);
            break;

        case 1:
            for(int j = 0; j < indexes.length; j++)
                if(lastIndex == -1)
                {
                    lastIndex = indexes[j];
                    run.addElement(indexes[j]);
                } else
                if(lastIndex + 1 == indexes[j])
                {
                    lastIndex = indexes[j];
                    run.addElement(indexes[j]);
                } else
                {
                    moveColumnRun(table, run, offset, backward);
                    run.removeAllElements();
                    lastIndex = indexes[j];
                    run.addElement(indexes[j]);
                }

            moveColumnRun(table, run, offset, backward);
            break;
        }
        return table;
    }

    private void moveColumnRun(JetRptNewTable table, IntVector run, int offset, boolean backward) {
        if(run.size() <= 0)
            return;
        int k = 0;
        // The target is offset before the run's first index or after its last: run {4,5} with
        // offset 2 gives 2 backward and 7 forward.
        if(backward)
            k = run.elementAt(0) - offset;
        else
            k = run.elementAt(run.size() - 1) + offset;
        moveSelectedColumnList(table, run, k);
    }

    /**
     * Returns 1 when the selection holds no group columns or stays inside one group's columns, and
     * 2 after group levels were moved. Returns 0 otherwise, including a partly selected group or a
     * target inside the moved levels.
     */
    private int moveSelectedGroupLevels(JetRptNewTable table, int indexes[], int offset, boolean backward) {
        int range[] = getSelectedGroupColumnRange(table, indexes);
        if(range == null)
            return 0;
        if(range[0] == -1 && range[1] == -1)
            return 1;
        int target = 0;
        if(backward)
            target = indexes[0] - offset;
        else
            target = indexes[indexes.length - 1] + offset;
        Vector groupColumns = table.getTableGroupColumns();
        int firstGroupColumn = table.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(0));
        int lastGroupColumn = table.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(groupColumns.size() - 1));
        boolean sameLevel = true;
        int j1 = ((JetRptTableGroupColumn)table.getTableColumn(range[0])).getBindGroupLevel();
        int k1 = ((JetRptTableGroupColumn)table.getTableColumn(range[1])).getBindGroupLevel();
        int upperNeighbour = -1;
        // With several indexes, a move can stay inside one group only if the first and last
        // selected group columns share a level.
        if(indexes.length > 1)
            sameLevel = j1 == k1;
        IntVector groupColumnIndexes = new IntVector();
        for(int i2 = 0; i2 < groupColumns.size(); i2++)
            groupColumnIndexes.addElement(table.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(i2)));

        int k2 = -1;
        int lowerNeighbour = -1;
        if(backward)
            k2 = target - 1;
        else
            k2 = target;
        // lowerNeighbour becomes the nearest group column position at or below the start, never below the
        // first group column; -1 when none. The backward search starts just below the target, the
        // forward search at it.
        while(k2 >= firstGroupColumn)
        {
            if(groupColumnIndexes.contains(k2))
            {
                lowerNeighbour = k2;
                break;
            }
            k2--;
        }
        // Moving forward, finding the last selected group column itself does not count as a
        // neighbour.
        if(!backward && lowerNeighbour == range[1])
            lowerNeighbour = -1;
        if(backward)
            k2 = target;
        else
            k2 = target + 1;
        // upperNeighbour becomes the nearest group column position from the start upward, up to the last group
        // column; -1 when none.
        while(k2 <= lastGroupColumn)
        {
            if(groupColumnIndexes.contains(k2))
            {
                upperNeighbour = k2;
                break;
            }
            k2++;
        }
        if(backward && upperNeighbour == range[0])
            upperNeighbour = -1;
        if(lowerNeighbour != upperNeighbour)
        {
            // No group column lies on the side the selection moves toward, so this is a plain
            // column move.
            if(backward && upperNeighbour == -1 || !backward && lowerNeighbour == -1)
                return 1;
            JetRptTableGroup movedGroup = null;
            if(backward)
            {
                JetRptTableGroupColumn neighbourColumn = (JetRptTableGroupColumn)table.getTableColumn(upperNeighbour);
                if(sameLevel)
                    sameLevel = j1 == neighbourColumn.getBindGroupLevel();
                // The target neighbour is bound to the same single level as the selection, so the
                // move stays within that group.
                if(sameLevel)
                    return 1;
                JetRptTableGroup neighbourGroup = table.getTableGroup(neighbourColumn.getBindGroupLevel());
                int j2 = ((JetRptTableGroupColumn)table.getTableColumn(range[0])).getBindGroupLevel();
                movedGroup = table.getTableGroup(j2);
                int i3 = ((JetRptTableGroupColumn)table.getTableColumn(range[1])).getBindGroupLevel();
                // Moves every level from the first to the last selected group column's level to
                // just before the neighbour's group; levels 2 and 3 give a count of 2.
                movedGroup = moveGroupLevels(table, movedGroup, i3 - j2 + 1, neighbourGroup, true, false);
            } else
            {
                JetRptTableGroupColumn neighbourColumn1 = (JetRptTableGroupColumn)table.getTableColumn(lowerNeighbour);
                if(sameLevel)
                    sameLevel = j1 == neighbourColumn1.getBindGroupLevel();
                if(sameLevel)
                    return 1;
                JetRptTableGroup neighbourGroup2 = table.getTableGroup(neighbourColumn1.getBindGroupLevel());
                int j2 = ((JetRptTableGroupColumn)table.getTableColumn(range[0])).getBindGroupLevel();
                movedGroup = table.getTableGroup(j2);
                int l2 = ((JetRptTableGroupColumn)table.getTableColumn(range[1])).getBindGroupLevel();
                movedGroup = moveGroupLevels(table, movedGroup, l2 - j2 + 1, neighbourGroup2, false, false);
            }
            // null means the target level lies inside the moved levels.
            if(movedGroup == null)
                return 0;
            else
                return 2;
        }
        // Both searches found the same group column, or neither found one.
        return lowerNeighbour != -1 || upperNeighbour != -1 ? 0 : 1;
    }

    /**
     * Returns the positions of the first and last selected group columns, or {-1, -1} when there
     * are none. When these two are bound to different levels, each of those two levels that has
     * more than one column must have all its columns selected, otherwise null. Levels between them
     * are not checked.
     */
    private int[] getSelectedGroupColumnRange(JetRptNewTable table, int indexes[]) {
        int range[] = {
            -1, -1
        };
        for(int i = 0; i < indexes.length; i++)
            if(table.getTableColumn(indexes[i]) instanceof JetRptTableGroupColumn)
            {
                if(range[0] == -1)
                    range[0] = indexes[i];
                range[1] = indexes[i];
            }

        if(range[0] == -1 && range[1] == -1)
            return range;
        JetRptTableGroupColumn first = (JetRptTableGroupColumn)table.getTableColumn(range[0]);
        JetRptTableGroupColumn last = (JetRptTableGroupColumn)table.getTableColumn(range[1]);
        if(first.getBindGroupLevel() != last.getBindGroupLevel())
        {
            Vector levelColumns = table.getTableGroupColumns(table.getTableGroup(first.getBindGroupLevel()));
            if(levelColumns.size() > 1)
            {
                for(int j = 0; j < levelColumns.size(); j++)
                {
                    JetRptTableGroupColumn levelColumn = (JetRptTableGroupColumn)levelColumns.elementAt(j);
                    if(!containsIndex(indexes, table.getColumnIndex(levelColumn)))
                        return null;
                }

            }
            levelColumns = table.getTableGroupColumns(table.getTableGroup(last.getBindGroupLevel()));
            if(levelColumns.size() > 1)
            {
                for(int k = 0; k < levelColumns.size(); k++)
                {
                    JetRptTableGroupColumn levelColumn1 = (JetRptTableGroupColumn)levelColumns.elementAt(k);
                    if(!containsIndex(indexes, table.getColumnIndex(levelColumn1)))
                        return null;
                }

            }
        }
        return range;
    }

    /**
     * Linear membership test; an empty array gives false.
     */
    private boolean containsIndex(int indexes[], int index) {
        for(int i = 0; i < indexes.length; i++)
            if(indexes[i] == index)
                return true;

        return false;
    }

    private void moveSelectedColumnList(JetRptNewTable table, IntVector columnIndexes, int offset) {
        int indexes[] = new int[columnIndexes.size()];
        for(int i = 0; i < columnIndexes.size(); i++)
            indexes[i] = columnIndexes.elementAt(i);

        moveSelectedColumns(table, indexes, offset);
    }

    /**
     * A target past the last index moves forward, a target before the first moves backward, and a
     * target inside the selection's span does nothing. Moving backward takes runs and their
     * columns first to last; moving forward takes them last to first with offset counting down.
     */
    private void moveSelectedColumns(JetRptNewTable table, int indexes[], int offset) {
        if(indexes.length == 0)
            return;
        int k = 1;
        boolean backward;
        if(offset > indexes[indexes.length - 1])
            backward = false;
        else
        if(offset < indexes[0])
            backward = true;
        else
            return;
        Vector runs = splitIntoRuns(table, indexes);
        JetRptTableColGroup colGroup = table.getTableGrid().getTableColGroup();
        if(backward)
        {
            for(int j = 0; j < runs.size(); j++)
            {
                IntVector run = (IntVector)runs.elementAt(j);
                if(run.size() == 0)
                    return;
                splitCellsAcrossMove(table, run, run.elementAt(0) - offset, backward, false);
                moveGridRange(table, run.elementAt(0), offset, backward, (IntVector)runs.elementAt(j), false);
                for(int i1 = 0; i1 < run.size(); i1++)
                {
                    JetRptTableColumn column = table.getTableColumn(run.elementAt(i1));
                    moveColumnObject(column, colGroup, offset++);
                }

                offset += run.size();
            }

        } else
        {
            for(int i = runs.size() - 1; i >= 0; i--)
            {
                IntVector run1 = (IntVector)runs.elementAt(i);
                if(run1.size() == 0)
                    return;
                splitCellsAcrossMove(table, run1, offset - run1.elementAt(run1.size() - 1), backward, false);
                moveGridRange(table, run1.elementAt(0), offset, backward, (IntVector)runs.elementAt(i), false);
                for(int j1 = run1.size() - 1; j1 >= 0; j1--)
                {
                    JetRptTableColumn column1 = table.getTableColumn(run1.elementAt(j1));
                    moveColumnObject(column1, colGroup, offset--);
                }

                offset -= run1.size();
            }

        }
        rebuildCellsFrom(table, null);
    }

    // Splits the indexes into runs collected from each remaining first index up to the last column, then downwards.
    private Vector splitIntoRuns(JetRptNewTable table, int indexes[]) {
        IntVector remaining = new IntVector();
        for(int i = 0; i < indexes.length; i++)
            remaining.addElement(indexes[i]);

        Vector runs = new Vector();
        // Every index must lie within 0..getColumNum()-1, because the loop ends only once each has
        // been taken into a run. Since the two scans together cover every column, all valid
        // indexes land in one run; {3,1,5} gives [3,5,1].
        int lastColumn = table.getColumNum() - 1;
        while(remaining.size() > 0) 
        {
            IntVector run = new IntVector();
            int k = remaining.elementAt(0);
            for(int l = k; l <= lastColumn; l++)
                if(remaining.contains(l))
                {
                    if(!run.contains(l))
                        run.addElement(l);
                    remaining.removeElement(l);
                }

            for(int i1 = k - 1; i1 >= 0; i1--)
                if(remaining.contains(i1))
                {
                    if(!run.contains(i1))
                        run.addElement(i1);
                    remaining.removeElement(i1);
                }

            runs.add(run);
        }
        return runs;
    }

    /**
     * True when every element of values is in range; an empty values gives true.
     */
    private boolean containsAllOf(IntVector range, IntVector values) {
        for(int i = 0; i < values.size(); i++)
            if(!range.contains(values.elementAt(i)))
                return false;

        return true;
    }

	/**
	 * 拆分跨越移动范围边界及目标位置的合并单元格
	 */
	private void splitCellsAcrossMove(JetRptNewTable table, IntVector ranges,
			int distance, boolean isAdd, boolean isRow) {
		// A distance of zero or less means nothing moves, so no cell needs splitting.
		if (distance <= 0)
			return;
		Vector<JetRptTableCell> rows;
		int index;
		// Only the first and last moved rows or columns can be crossed by a merged cell from
		// outside. When the range has one element it is listed once.
		IntVector uRanges = new IntVector();
		uRanges.addElement(ranges.elementAt(0));
		if (!uRanges.contains(ranges.elementAt(ranges.size() - 1)))
			uRanges.addElement(ranges.elementAt(ranges.size() - 1));
		for (int i = 0; i < uRanges.size(); i++) {
			int t = uRanges.elementAt(i);
			if (isRow)
				rows = table.getRelatedTableCells(table.getTableRowObj(t));
			else
				rows = table.getRelatedTableCells(table.getTableColumn(t));
			for (int j = 0; j < rows.size(); j++)
				splitCellAtRangeBoundary(table, rows.elementAt(j), ranges, distance,
						isAdd, isRow);
		}
		// After the boundaries, cells crossing the target position are split. The target is
		// clamped to the table's edge, and nothing can cross the edge itself, so that case returns
		// early.
		if (isAdd) {
			index = ranges.elementAt(0) - distance;
			if (index >= 0)
				;
			else
				index = 0;
			if (index == 0)
				return;
		} else {
			index = ranges.elementAt(ranges.size() - 1) + distance;
			int t = isRow ? table.getRowNum() - 1 : table.getColumNum() - 1;
			if (index <= t)
				;
			else
				index = t;
			if (index == t)
				return;
		}
		if (isRow)
			rows = table.getRelatedTableCells(table.getTableRowObj(index));
		else
			rows = table.getRelatedTableCells(table.getTableColumn(index));
		for (int j = 0; j < rows.size(); j++)
			splitCellAtTarget(table, rows.elementAt(j), ranges, distance, isAdd,
					isRow);
	}

	private void splitCellAtRangeBoundary(JetRptNewTable table, JetRptTableCell curCell,
			IntVector btRange, int distance, boolean isAdd, boolean isRow) {
		// A cell spanning a single row or column cannot cross a boundary.
		if (isRow) {
			if (curCell.getRowNum() <= 1)
				return;
		} else {
			if (curCell.getColNum() <= 1)
				return;
		}

		int curCeSt, curCeEn;
		if (isRow) {
			curCeSt = curCell.getYIndex();
			curCeEn = curCeSt + curCell.getRowNum() - 1;
		} else {
			curCeSt = curCell.getXIndex();
			curCeEn = curCeSt + curCell.getColNum() - 1;
		}
		int t;
		IntVector range1 = new IntVector();
		IntVector range2 = new IntVector();
		// When adding, the block moves toward lower indexes, so range2 holds the moved indexes at
		// their destination.
		if (isAdd)
			distance = -distance;
		for (t = curCeSt; t <= curCeEn; t++)
			range1.addElement(t);
		for (t = 0; t < btRange.size(); t++)
			range2.addElement(btRange.elementAt(t) + distance);
		if (containsAllOf(btRange, range1))
			return;
		int btSt = btRange.elementAt(0);
		int btEn = btRange.elementAt(btRange.size() - 1);
		if (containsAllOf(range1, btRange)) {
			if (containsAllOf(range1, range2))
				return;
			// The first split cuts the cell at btSt and returns the part from btSt on. The second
			// cuts that part at btEn + 1, which leaves one piece that covers exactly btSt to btEn.
			splitCell(table, splitCell(table, curCell, btSt, isRow),
					btEn + 1, isRow);
			return;
		}

		if (curCeSt < btSt)
			splitCell(table, curCell, btEn + 1, isRow);
		else
			splitCell(table, curCell, btSt, isRow);
	}

	private void splitCellAtTarget(JetRptNewTable table, JetRptTableCell curCell,
			IntVector btRange, int distance, boolean isAdd, boolean isRow) {
		if (isRow) {
			if (curCell.getRowNum() <= 1)
				return;
		} else {
			if (curCell.getColNum() <= 1)
				return;
		}

		int curCeSt, curCeEn;
		if (isRow) {
			curCeSt = curCell.getYIndex();
			curCeEn = curCeSt + curCell.getRowNum() - 1;
		} else {
			curCeSt = curCell.getXIndex();
			curCeEn = curCeSt + curCell.getColNum() - 1;
		}

		int t;
		IntVector range1 = new IntVector();
		IntVector range2 = new IntVector();
		if (isAdd)
			distance = -distance;
		for (t = curCeSt; t <= curCeEn; t++)
			range1.addElement(t);
		for (t = 0; t < btRange.size(); t++)
			range2.addElement(btRange.elementAt(t) + distance);
		if (containsAllOf(btRange, range1))
			return;
		int btSt = btRange.elementAt(0);
		int btEn = btRange.elementAt(btRange.size() - 1);
		int index;
		if (isAdd)
			index = btSt + distance;
		else
			index = btEn + distance;

		if (containsAllOf(range1, btRange)) {
			if (containsAllOf(range1, range2))
				return;
			splitCell(table, splitCell(table, curCell, btSt, isRow),
					btEn + 1, isRow);
			return;
		}

		if (isAdd) {
			splitCell(table, curCell, index, isRow);
		} else {
			splitCell(table, curCell, index + 1, isRow);
		}
	}

	private JetRptTableCell splitCell(JetRptNewTable table,
			JetRptTableCell curCell, int index, boolean isRow) {
		if (isRow) {
			if (curCell.getRowNum() <= 1)
				return null;
		} else {
			if (curCell.getColNum() <= 1)
				return null;
		}

		int curCeSt, curCeEn;
		if (isRow) {
			curCeSt = curCell.getYIndex();
			curCeEn = curCeSt + curCell.getRowNum();
		} else {
			curCeSt = curCell.getXIndex();
			curCeEn = curCeSt + curCell.getColNum();
		}
		// The split happens only when index falls strictly inside the cell, so neither part is
		// empty. Here curCeEn is one past the last index. Example: a cell at row 2 with rowNum 4
		// covers rows 2 to 5 and curCeEn is 6. With index 4, curCell keeps rows 2 and 3, and the
		// new cell gets rows 4 and 5 (6 - 4 = 2).
		if (index > curCeSt && index < curCeEn) {
			Tabular tabular = table.getTabular();
			int id = curCell.getId();
			int idRange[] = new int[1];
			if (isRow)
				idRange = tabular.split(id, 2, 1);
			else
				idRange = tabular.split(id, 1, 2);
			int newid = idRange[0];
			JetRptTableCell nCell;
			JetContainable jet;
			if (isRow) {
				jet = table.getTableRowObj(index);
			} else {
				jet = curCell.getParent();
			}
			Vector<JetRptTableCell> rows = getCellChildren((JetRptTableRowObject) jet);
			// In a row split curCell usually sits in another row, so indexOf gives -1 and the new
			// cell is inserted at position 0. In a column split it goes right after curCell.
			int p = rows.indexOf(curCell);

			// curCeEn has to be read before this shrink, because the new cell's span is computed
			// from the old end.
			if (isRow)
				curCell.setRowNum(index - curCeSt);
			else
				curCell.setColNum(index - curCeSt);
			if (isRow)
				nCell = new JetRptTableCell(curCell.getXIndex(), index,
						curCell.getColNum(), curCeEn - index);
			else
				nCell = new JetRptTableCell(index, curCell.getYIndex(),
						curCeEn - index, curCell.getRowNum());
			nCell.setEditable();
			// The new cell takes the id that split gave to the second part, so the layout cell and
			// the tabular cell stay paired.
			nCell.setId(newid);

			basicComponentLogic.add(jet, nCell, p + 1);
			refreshGridCells(table, curCell);
			refreshGridCells(table, nCell);
			fitCellWidthToColumns(table, curCell, false);
			fitCellHeightToRows(table, curCell, false);
			fitCellWidthToColumns(table, nCell, false);
			fitCellHeightToRows(table, nCell, false);
			clearTopLeftBorders(nCell);
			ObjectLogicFactory.getViewLogic().applyStyle(nCell,
					table.styleList.get(), true);
			return nCell;
		}
		return curCell;
	}

	private void refreshGridCells(JetRptNewTable table, JetRptTableCell cell) {
		TabularCell tabell = table.getTabular().getTabularCell(
				cell.getId());
		// The grid cells are copied out before removal and then rebuilt from the table's current
		// layout, so a cell whose span changed keeps only its present grid cells.
		GridCell[] gridCells = tabell.getGridCellArray();
		for (int i = 0; i < gridCells.length; i++)
			tabell.removeGridCell(gridCells[i]);
		Vector<?> v = table.getGridCells(cell);
		for (int i = 0; i < v.size(); i++)
			tabell.addGridCell((GridCell) v.elementAt(i));
	}

	private void fitRowCellsToRowRange(JetRptNewTable table,
			JetRptTableRowObject row, int columnIndex, int start, int end) {
		Vector<JetRptTableCell> cells = getCellChildren(row);
		// With end below start no row remains, so every cell in the row is removed.
		if (end < start) {
			for (int j = 0; j < cells.size(); j++) {
				basicComponentLogic.remove((JetObject) cells.elementAt(j));
			}
		} else {
			for (int j = 0; j < cells.size(); j++) {
				JetRptTableCell cell = cells.elementAt(j);
				cell.setXIndex(columnIndex);
				int s = cell.getYIndex();
				if (cell.getYIndex() + cell.getRowNum() - 1 >= start
						&& s <= end) {
					fitCellWidthToColumns(table, cell, false);
					fitCellHeightToRows(table, cell, false);
				} else
					basicComponentLogic.remove(cell);
			}
			JetRptTableCell cell;
			cell = findTopLeftCell(getCellChildren(row));
			// The cell picked by findTopLeftCell is clipped to begin at start while keeping its old last
			// row. Example: rows 1 to 5 with start 3 give yIndex 3 and rowNum 3. A zero span
			// removes the cell.
			int s = cell.getYIndex() + cell.getRowNum() - 1;
			cell.setYIndex(start);
			cell.setRowNum(s - cell.getYIndex() + 1);
			if (cell.getRowNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				fitCellWidthToColumns(table, cell, false);
				fitCellHeightToRows(table, cell, false);
			}

			cell = findBottomRightCell(getCellChildren(row));
			// The cell picked by findBottomRightCell is clipped to end at end, and a zero span removes it.
			cell.setRowNum(end - cell.getYIndex() + 1);
			if (cell.getRowNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				fitCellWidthToColumns(table, cell, false);
				fitCellHeightToRows(table, cell, false);
			}
		}

	}

	private void fitRowCellsToColumnRange(JetRptNewTable table, JetRptTableRowObject row,
			int rowIndex, int start, int end) {
		Vector<JetRptTableCell> cells = getCellChildren(row);
		if (end < start) {
			for (int j = 0; j < cells.size(); j++) {
				basicComponentLogic.remove((JetObject) cells.elementAt(j));
			}
		} else {
			for (int j = 0; j < cells.size(); j++) {
				JetRptTableCell cell = cells.elementAt(j);
				cell.setYIndex(rowIndex);
				int s = cell.getXIndex();
				if (cell.getXIndex() + cell.getColNum() - 1 >= start
						&& s <= end) {
					fitCellWidthToColumns(table, cell, false);
					fitCellHeightToRows(table, cell, false);
				} else
					basicComponentLogic.remove(cell);
			}

			JetRptTableCell cell;
			cell = findTopLeftCell(getCellChildren(row));
			int s = cell.getXIndex() + cell.getColNum() - 1;
			cell.setXIndex(start);
			cell.setColNum(s - cell.getXIndex() + 1);
			if (cell.getColNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				fitCellWidthToColumns(table, cell, false);
				fitCellHeightToRows(table, cell, false);
			}

			cell = findBottomRightCell(getCellChildren(row));
			cell.setColNum(end - cell.getXIndex() + 1);
			if (cell.getColNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				fitCellWidthToColumns(table, cell, false);
				fitCellHeightToRows(table, cell, false);
			}

		}
	}

	private void moveHeadersAndFootersInto(JetRptNewTable table, JetContainable parent,
			Vector<JetRptObject> rows) {
		if (parent == null)
			return;
		Vector<JetRptObject> v, headers, footers;
		Vector[] contents;
		v = parent.getChildren();
		contents = splitHeadersAndFooters(rows);
		headers = (Vector<JetRptObject>) contents[0];
		footers = (Vector<JetRptObject>) contents[1];
		moveHeaderFooterGridRows(table, parent, headers, footers);
		int hIndex = 0;
		int fIndex = v.size();
		// Going backwards and inserting each header at 0 and each footer at fIndex keeps their
		// original order. Every header inserted ahead moves the end by one, so fIndex grows with
		// it.
		for (int i = rows.size() - 1; i >= 0; i--) {
			JetRptObject obj = rows.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader) {
				moveRow((JetRptTableRowObject) obj, parent,
						hIndex, true);
				fIndex++;
			} else if (obj instanceof JetRptTableGroupFooter)
				moveRow((JetRptTableRowObject) obj, parent,
						fIndex, true);
			else {
				if (!(obj instanceof JetRptTableDetail)
						&& !(obj instanceof JetRptTableGroup)) {
					basicComponentLogic.add(parent,
							basicComponentLogic.remove(obj));
				}
			}
		}
		rebuildCellsFrom(table, null);
	}

	private void moveHeadersAndFootersIntoAll(JetRptNewTable table, Vector<?> parents,
			Vector<?> rows) {
		// parents and rows are matched by index, so an empty or mismatched pair does nothing.
		if (parents.size() == 0 || parents.size() != rows.size())
			return;
		JetContainable parent;
		Vector<JetRptObject> v;
		Vector<JetRptObject> newHeaders = new Vector<JetRptObject>();
		Vector<JetRptObject> newFooters = new Vector<JetRptObject>(); 
		for (int j = 0; j < rows.size(); j++) {
			Vector[] contents = splitHeadersAndFooters((Vector<JetRptObject>) rows
					.elementAt(j));
			newHeaders.addAll((Vector<JetRptObject>) contents[0]);
			// Footers of each later entry are put before the earlier ones, so footers come out in
			// the reverse of the header order.
			newFooters.addAll(0, (Vector<JetRptObject>) contents[1]);
		}
		moveHeaderFooterGridRows(table, (JetContainable) parents.elementAt(0), newHeaders,
				newFooters);
		for (int i = 0; i < parents.size(); i++) {
			parent = (JetContainable) parents.elementAt(i);
			Vector<JetRptObject> grows = (Vector<JetRptObject>) rows
					.elementAt(i);
			v = parent.getChildren();

			int hIndex = 0;
			int fIndex = v.size();
			for (int k = grows.size() - 1; k >= 0; k--) {
				JetRptObject obj = grows.elementAt(k);
				if (obj instanceof JetRptTableGroupHeader) {
					moveRow((JetRptTableRowObject) obj, parent,
							hIndex, true);
					fIndex++;
				} else if (obj instanceof JetRptTableGroupFooter)
					moveRow((JetRptTableRowObject) obj, parent,
							fIndex, true);
				else {
					if (!(obj instanceof JetRptTableDetail)
							&& !(obj instanceof JetRptTableGroup)) {
						basicComponentLogic.add(parent,
								basicComponentLogic.remove(obj));
					}
				}
			}
		}
		rebuildCellsFrom(table, null);

	}

	private Vector[] splitHeadersAndFooters(Vector<JetRptObject> rows) {
		Vector<JetRptObject> headers;
		Vector<JetRptObject> footers;
		Object obj;
		headers = new Vector<JetRptObject>();
		footers = new Vector<JetRptObject>();
		for (int j = 0; j < rows.size(); j++) {
			obj = rows.elementAt(j);
			if (obj instanceof JetRptTableGroupHeader)
				headers.add((JetRptTableGroupHeader) obj);
			else if (obj instanceof JetRptTableGroupFooter)
				footers.add((JetRptTableGroupFooter) obj);
		}
		Vector[] contents = new Vector[2];
		contents[0] = headers;
		contents[1] = footers;
		return contents;
	}

	private void moveHeaderFooterGridRows(JetRptNewTable table, JetContainable parent,
			Vector headers, Vector footers) {
		int index = -1;
		int ts;
		boolean isAdd = true;
		TableTemplateInfo tti = table.getTemplateInfo();
		ts = getStartRow(table, tti, (JetRptObject) parent);
		if (headers.size() > 0) {
			int old_h = tti.getRowIndex((JetRptTableRowObject) headers
					.elementAt(0));
			// bt is the row just before the parent starts. Headers found at or above it move down
			// to end at bt; otherwise they move up to start at bt + 1. Example: with ts 5 and
			// headers at rows 8 and 9, stidx is 5, isAdd is true and distance is 3.
			int stidx, bt = ts - 1;
			int distance = old_h;
			if (old_h <= bt) {
				stidx = bt;
				isAdd = false;
				distance = bt
						- tti.getRowIndex((JetRptTableRowObject) headers
								.elementAt(headers.size() - 1));
			} else {
				stidx = bt + 1;
				isAdd = true;
				distance = distance - (bt + 1);
			}
			IntVector btRange = new IntVector();
			for (int i = 0; i < headers.size(); i++) {
				btRange.addElement(table
						.getRowIndex((JetRptTableRowObject) headers
								.elementAt(i)));
			}

			splitCellsAcrossMove(table, btRange, distance, isAdd, true);
			moveGridRange(table, old_h, stidx, isAdd, btRange, true);
		}

		int end = ts + collectRows((JetRptObject) parent, true).size();
		if (footers.size() > 0) {
			index = tti.getRowIndex((JetRptTableRowObject) footers.elementAt(0));
			int old_h;
			int stidx;
			// Footers at or past the parent's last row + 1 move up to start there. Otherwise they
			// move down so that they end on the parent's last row.
			if (index >= end) {
				// 在层名后添加
				stidx = end;
				isAdd = true;
				old_h = index - stidx;
			} else {
				// 在层前添加
				stidx = end - 1;
				isAdd = false;
				old_h = stidx
						- tti
								.getRowIndex((JetRptTableRowObject) footers
										.elementAt(footers.size() - 1));
			}
			IntVector btRange = new IntVector();
			for (int i = 0; i < footers.size(); i++) {
				btRange.addElement(table
						.getRowIndex((JetRptTableRowObject) footers
								.elementAt(i)));
			}
			splitCellsAcrossMove(table, btRange, old_h, isAdd, true);
			moveGridRange(table, index, stidx, isAdd, btRange, true);
		}

	}

	private void moveGridRange(JetRptNewTable table, int sourceIndex, int targetIndex,
			boolean isAdd, IntVector btRange, boolean isRow) {
		// If the target already lies inside the moved rows, the rows are in place.
		if (btRange.contains(targetIndex))
			return;
		JetRptTableCell cell;
		Tabular tabular = table.getTabular();
		int spanStart = sourceIndex;
		int spanEnd = targetIndex;
		Vector<JetRptTableCell> rows = null;

		// This is the span of rows touched by the move, from the lower of source and target to the
		// higher.
		if (isAdd) {
			spanStart = targetIndex;
			spanEnd = sourceIndex + btRange.size() - 1;
		}

		IntVector movedIds = new IntVector();
		IntVector otherIds = new IntVector();
		IntVector spanningIds = new IntVector();
		// movedIds collects cell ids found only in the moved rows and otherIds ids found only in the
		// other rows. An id seen on both sides belongs to a cell spanning them and goes to spanningIds,
		// which is left out of the move.
		for (int i = spanStart; i <= spanEnd; i++) {
			if (isRow)
				rows = table.getRelatedTableCells(table.getTableRowObj(i));
			else
				rows = table.getRelatedTableCells(table.getTableColumn(i));
			// 分解表格后可能布局有变化，所以根据id来判断
			if (btRange.contains(i)) {
				for (int j = 0; j < rows.size(); j++) {
					cell = rows.elementAt(j);
					int id = cell.getId();
					if (!movedIds.contains(id) && !otherIds.contains(id)
							&& !spanningIds.contains(id))
						movedIds.addElement(id);
					if (otherIds.contains(id)) {
						otherIds.removeElement(id);
						spanningIds.addElement(id);
					}
				}
			} else {
				for (int j = 0; j < rows.size(); j++) {
					cell = rows.elementAt(j);
					int id = cell.getId();
					if (!otherIds.contains(id) && !movedIds.contains(id)
							&& !spanningIds.contains(id))
						otherIds.addElement(id);
					if (movedIds.contains(id)) {
						movedIds.removeElement(id);
						spanningIds.addElement(id);
					}
				}
			}
		}
		// A group move needs cells on both sides; otherwise the layout is left as it is.
		if (movedIds.size() > 0 && otherIds.size() > 0) {
			if (isRow) {
				if (isAdd)
					tabular.moveRowGroup(movedIds, otherIds);
				else
					tabular.moveRowGroup(otherIds, movedIds);
			} else {
				if (isAdd)
					tabular.moveColumnGroup(otherIds, movedIds);
				else
					tabular.moveColumnGroup(movedIds, otherIds);
			}
		}
	}

	private int getStartRow(JetRptNewTable table, TableTemplateInfo tti,
			JetRptObject parent) {

		if (parent.equals(table))
			return 0;
		else if (parent instanceof JetRptTableRowObject)
			return tti.getRowIndex((JetRptTableRowObject) parent);
		else {
			// This counts the row objects that come before the object among its parent's children,
			// then repeats one level up (i = -1 restarts the loop) until the table is reached. The
			// count is the object's starting row.
			int dr = 0;
			JetRptObject p, tmp = parent;
			p = (JetRptObject) parent.getParent();
			Vector cv = p.getChildren();
			for (int i = 0; i < cv.size(); i++) {
				Object oo = cv.elementAt(i);
				if (oo instanceof JetRptTableRowObject) {
					dr++;
					continue;
				}
				if (oo.equals(tmp)) {
					i = -1;
					tmp = p;
					if (p.equals(table))
						break;
					p = (JetRptObject) p.getParent();
					if (p == null)
						break;
					cv = p.getChildren();
				}
			}
			return dr;
		}
	}

	private void moveRow(JetRptTableRowObject row,
			JetContainable parent, int deftr, boolean isRow) {
		basicComponentLogic.add(parent, basicComponentLogic.remove(row), deftr, false);
	}

	private void moveColumnObject(JetRptTableColumn col, JetContainable parent,
			int deftr) {
		basicComponentLogic.add(parent, basicComponentLogic.remove(col), deftr);
	}
	
	
	/**
	 * 获取该分组层下所有分组标题等对象的集合
	 */
	private Vector collectGroupRows(JetRptTableGroup row) {
		// A null group gives an empty vector. Detail rows and nested groups are left out.
		Vector result = new Vector();
		if (row == null)
			return result;
		Vector cv = row.getChildren();
		for (int i = 0; i < cv.size(); i++) {
			JetRptObject o = (JetRptObject) cv.elementAt(i);
			if (!(o instanceof JetRptTableDetail)
					&& !(o instanceof JetRptTableGroup)) {
				result.add(o);
			}
		}
		return result;
	}
	
	@Override
	public JetRptTableGroup addGroup(JetRptObject rptObj, String s, String s1,
			boolean flag) {
		JetRptNewTable table = getTable(rptObj);
		DataSet dataset = getUsedDataSet(table);
		TableRelatedData trd = createRelatedData(table, dataset,
				dataset);
		// 得到分组的分组名层，如果已经存在则只添加相应的分组项和分组信息，如果不存在则建立分组名层
		JetRptTableGroup group = findOrInsertGroupNameRow(trd, rptObj, s, s1,
				true);
		applyGroupColumnStyle(trd, group);
		// With flag set, the inline panel status follows the first header of the group.
		if (flag) {
			Vector headers = group.getHeaders();
			if (headers != null && headers.size() > 0) {
				changeInlinePanelStatus(table,
						(JetRptTableRowObject) headers.elementAt(0));
			}
		}
		Vector<JetRptTableGroup> tv = new Vector<JetRptTableGroup>();
		tv.add(group);
		addSummaryFields(trd, tv);
		return group;
	}

	/**
	 * 获取分组名层所在位置，不存在则先插入行，再添加分组
	 */
	private JetRptTableGroup findOrInsertGroupNameRow(TableRelatedData trd,
			JetRptObject rptObj, String groupBy, String blColumnName, boolean keepHeader) {
		// When no group name level exists, two rows are added first and the location is looked up
		// again.
		Vector detailRows = collectDetailRows(rptObj);
		if (detailRows.size() == 0) {
			JetRptNewTable table = getTable(rptObj);
			JetRptTableRowObject row = findLastFooterRow(rptObj);
			if (row == null)
				addRowWithHeight(rptObj, 2, getRowLabel(null, 2),
						table.getDefaultRowHeight());
			else {
				insertRow(table, getRows(table).indexOf(row), 2, true);
			}
			detailRows = collectDetailRows(rptObj);
		}
		JetRptTableGroup group = addGroup(trd, detailRows, groupBy, blColumnName, keepHeader);
		return group;
	}

	/**
	 * Scans from the end, so the last footer or group footer child wins.
	 */
	private JetRptTableRowObject findLastFooterRow(JetRptObject parent){
		Vector children = parent.getChildren();
		if (children == null) return null;

		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject  c = (JetRptObject) children.elementAt(i);
			if (c instanceof JetRptTableGroupFooter
					|| c instanceof JetRptTableFooter) {
				return (JetRptTableRowObject) c;
			}
		}
		return null;
	}

	/**
	 * Collects detail rows in child order, descending into nested groups.
	 */
	private Vector collectDetailRows(JetRptObject table) {
		Vector detailRows = new Vector();

		Vector children = table.getChildren();
		for(int i = 0 ; i < children.size() ; i ++) {
			JetRptObject co = (JetRptObject)children.elementAt(i);
			if(co instanceof JetRptTableDetail) {
				detailRows.add(co);
			}
			else if(co instanceof JetRptTableGroup) {
				detailRows.addAll(collectDetailRows((JetRptTableGroup)co));
			}
		}

		return detailRows;
	}

	private JetRptTableGroup addGroup(TableRelatedData trdata, Vector detailRows, String groupByName, String blColumnName, boolean keepHeader) {
		// An empty list creates no group.
		if (detailRows.size() == 0) return null;

		JetRptTableGroup g = createTableGroup();
		g.groupBy.set(groupByName);
		g.blColumnName.set(blColumnName);

		JetRptTableDetail firstDetail = (JetRptTableDetail) detailRows.elementAt(0);
		JetContainable parent = firstDetail.getParent();
		// The insert position is taken from the first detail before the details are moved out of
		// the parent.
		int position = indexInParent(firstDetail);

		for(int i=0 ; i < detailRows.size() ; i ++) {
			basicComponentLogic.add(g, (JetRptObject) basicComponentLogic.remove((JetRptObject) detailRows.elementAt(i)), -1, false);
		}

		g = (JetRptTableGroup) basicComponentLogic.add(parent, g, position);

		addGroupLeadingAndTrailingRows(trdata, g, true, keepHeader);

		return g;
	}

	@Override
	public JetRptNewTable removeGroup(JetRptTableGroup group) {
		JetRptNewTable table = getTable(group);
		unwrapGroup(table, group, true);
		return table;
	}

	/**
	 * Unwraps a group. Its group columns are removed, and its body children move into the parent
	 * after the group's slot. Its header and footer rows are deleted from the table, then re-added
	 * to the detached group that is returned.
	 */
	private JetRptTableGroup unwrapGroup(JetRptNewTable table, JetRptTableGroup node, boolean removeCols) {
		node.setSpecialFunction(null);

		JetContainable parent = (JetContainable)node.getParent();
		// The group's index is read before any children move, and the group stays at that index
		// until it is removed below.
		int indexP = parent.getChildren().indexOf(node);

		Vector children = node.getChildren();

		int level = node.getGroupLevel();
		Vector gcolumns = table.getTableGroupColumns(node);

		shiftBindLevels(table, level + 1, -1, -1);

		if (removeCols && gcolumns.size() > 0) {
			// Columns are removed last to first.
			for(int k = gcolumns.size() - 1 ; k >= 0 ; k --)
			{
				JetRptTableGroupColumn c = (JetRptTableGroupColumn) gcolumns.elementAt(k);
				removeColumn(table, table.getColumnIndex(c));
			}
		}

		int diff = 0;
		Vector jetIns = new Vector();

		// Children are walked last to first. Each moved child is placed one slot further past the
		// group, counted by diff.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject child = (JetRptObject) children.elementAt(i);

			if (child instanceof JetRptTableGroupHeader
					|| child instanceof JetRptTableGroupFooter) {
				jetIns.add(removeRowObject(table,(JetRptTableRowObject) child));
				continue;
			}

			basicComponentLogic.add(parent, basicComponentLogic.remove(child), indexP + diff + 1, false);
			diff ++;
		}

		JetRptTableGroup group = (JetRptTableGroup) basicComponentLogic.remove(node);

		for(int i=0 ; i < jetIns.size() ; i ++)
		{
			JetObject row = (JetObject) jetIns.elementAt(i);
			basicComponentLogic.add(group,row, -1, false);
		}

		return group;

	}

	/**
	 * Type codes: 0 header, 1 footer, 2 detail, 3 group header, 4 group footer. Any other code
	 * returns null.
	 */
	private JetRptTableRowObject createRowObject(int type, String label) {
		JetRptTableRowObject row = null;

		switch(type){
		case 0 :
			row = new JetRptTableHeader();
			break;
		case 1 :
			row = new JetRptTableFooter();
			break;
		case 2 :
			row = new JetRptTableDetail();
			break;
		case 3 :
			row = new JetRptTableGroupHeader();
			break;
		case 4 :
			row = new JetRptTableGroupFooter();
			break;
		default :
			return null;
		}

		row.setEditable();
		row.label.set(label);

		return row;
	}

	private JetRptTableRowObject addRowToTableOrGroup(JetRptNewTable table, JetRptObject node, JetRptTableRowObject rowObj) {
		if(node.equals(table))
		{
			JetRptTableGrid grid = table.getTableGrid();
			// Rows added to the table go at the grid's index, ahead of the grid.
			basicComponentLogic.add(table , rowObj, indexInParent(grid));
			appendGridRow(table, rowObj);
		}
		else if(node instanceof JetRptTableGroup)
		{
			basicComponentLogic.add((JetContainable)node , rowObj);
			if(findFirstFollowingRow(node) == null)
				appendGridRow(table, rowObj);
			else
				appendRowObject(table, rowObj, true);
		}

		return rowObj;
	}

	/**
	 * Moves forward through the following siblings until one contains rows, and returns the first
	 * such row.
	 */
	private JetRptTableRowObject findFirstFollowingRow(JetRptObject table) {
		JetRptObject tmp = getNextSibling(table);

		if(tmp == null) return null;

		Vector rows = getRows(tmp);

		if(rows.size() == 0) {
			return findFirstFollowingRow(tmp);
		}

		return (JetRptTableRowObject) rows.elementAt(0);
	}

	/**
	 * Returns the next sibling, or null when the node is last or the next sibling is the grid.
	 */
	private JetRptObject getNextSibling(JetRptObject node) {
		Vector siblings = ((JetRptObject) node.getParent()).getChildren();
		int index = siblings.indexOf(node);
		if (index + 1 >= siblings.size()) return null;
		JetRptObject rt = (JetRptObject) siblings.elementAt(index + 1);
		if (rt instanceof JetRptTableGrid) return null;
		return rt;
	}

	private JetRptObject appendGridRow(JetRptNewTable table, JetRptTableRowObject parent) {
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		Tabular bt = table.getTabular();
		// A tabular is only created when none exists and both dimensions are positive. An existing
		// one is refreshed instead.
		if(bt == null && rowNum > 0 && colNum > 0)
		{
			table.createTabular(rowNum, colNum);
		} else if (bt != null) {
			addGridRow(bt, -1, false);
		}

		rebuildCellsFrom(table, null);

		return table;
	}

	private Vector getRows(JetRptObject table) {
		return collectRows(table, true);
	}

	/**
	 * Pre-order walk collecting row objects. Cell and grid branches are not descended. Inline
	 * group headers with a reference x index are left out. With needBranch false, only rows
	 * directly under the branch are collected.
	 */
	private Vector collectRows(JetRptObject branch, boolean needBranch) {
		Vector rv = new Vector();

		if (branch == null) return rv;

		TreeIterater ti = new TreeIterater(branch, false);
		Object object;
		while( (object = ti.next()) != null){
			if(object instanceof JetRptTableCell || object instanceof JetRptTableGrid){
				ti.skipBranch();
			}
			if(object instanceof JetRptTableGroupHeader){
				if(((JetRptTableGroupHeader)object).isInline() && ((JetRptTableGroupHeader)object).getRefXIndex() != -1) continue;
			}
			if(object instanceof JetRptTableRowObject) rv.add(object);
			if(!needBranch && !object.equals(branch)&& object instanceof JetContainable)
				ti.skipBranch();
		}

		return rv;
	}

	@Override
	public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex) {
		// A table with one row is returned unchanged.
		if(table.getRowNum() == 1 )
			return table;

		// rowIndex counts rows in the order getRows returns them.
		JetRptTableRowObject row = (JetRptTableRowObject) getRows(table).elementAt(rowIndex);
		removeRowObject(table, row);
		updateTableHeight(table, true);
		return table;
	}

	/**
	 * Inline rows skip the grid path. For other rows, the grid row is deleted while the row is
	 * still attached, because its row index is needed. The row's cells are then offered as froms,
	 * so grid ids that remain can reuse them.
	 */
	private JetRptTableRowObject removeRowObject(JetRptNewTable table, JetRptTableRowObject rowObj) {
		if(rowObj.isInline()) return removeInlinePanel(rowObj);

		// The cells are captured before the row object is removed.
		Vector cells = getCellChildren(rowObj);

		removeGridRow(table, table.getRowIndex(rowObj));

		rowObj = (JetRptTableRowObject) basicComponentLogic.remove(rowObj);
		IntKeyHashtable cellList = new IntKeyHashtable();
		for(int i=0 ; i < cells.size() ; i ++) 	{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			cellList.put(cell.getId(), cell);
		}
		rebuildCells(table, null, cellList);

		return rowObj;
	}

	private void removeGridRow(JetRptNewTable table, int rowIndex) {
		if(table.getTabular() != null)
			table.getTabular().deleteGridRow(rowIndex);
	}

	@Override
	public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int rowHeight) {
		return setRowHeight(table, rowIndex, rowHeight, false);
	}

	@Override
	public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int rowHeight, boolean maximise) {
		JetRptTableRowObject row = (JetRptTableRowObject) getRows(table).elementAt(rowIndex);

		if(row == null)
		{
			JRLog.trace(3, 3215013, new Object[] {"Set row height: " ,
					" table=" + table.getInstName() , " rowIndex=" + rowIndex , " height=" + rowHeight});
			return table;
		}

		setProperty(row.height, String.valueOf(rowHeight), true);

		Vector cells = getRowCells(row);
		for(int i=0 ; cells != null && i < cells.size() ; i ++)
			fitCellHeightToRows(table, (JetRptTableCell) cells.elementAt(i), maximise);

		updateTableHeight(table, true);
		return table;
	}

	/**
	 * A null property is ignored. The old value is read before the change so the view logic can
	 * record it for undo; references record null. All change-source markers are cleared after the
	 * new value is set.
	 */
	private void setProperty(JetProperty prop, String value, boolean setUndoable) {
		if(prop == null) return;

		String old = (prop instanceof JetReference)? null : prop.toUnitString();

		prop.setUnitValue(value);
		prop.setChangeByBL(null);
		prop.setChangeByFmtt(null);
		prop.setChangeByObject(null);

		if(setUndoable) {
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) prop.getParent(), prop, old);
		}
	}

	/**
	 * Sets the invisible and suppressed flags together to the same value.
	 */
	private void setHidden(VisualBox cell, String value, boolean undoable) {
		setProperty(cell.getInvisible(), value, undoable);
		setProperty(cell.getSuppressed(), value, undoable);
	}

	/**
	 * True if either flag is set.
	 */
	private boolean isHidden(VisualBox cell) {
		return cell.getInvisible().booleanValue() || cell.getSuppressed().booleanValue();
	}

	private JetRptNewTable setRowHeightScaledAt(JetRptNewTable table, int rowIndex, int delta) {
		JetRptTableRowObject row = (JetRptTableRowObject) getRows(table).elementAt(rowIndex);

		if(row == null)
		{
			JRLog.trace(3, 3215013, new Object[] {"Set row height: " ,
					" table=" + table.getInstName() , " rowIndex=" + rowIndex , " height=" + delta});
			return table;
		}
		return setRowHeightScaled(table, row, delta);
	}

	private JetRptNewTable setRowHeightUnscaled(JetRptNewTable table, JetRptTableRowObject row, int delta) {
		setProperty(row.height, String.valueOf(delta), true);

		Vector cells = getCellChildren(row);
		for(int i=0 ; cells != null && i < cells.size() ; i ++)
			fitCellHeightToRows(table, (JetRptTableCell) cells.elementAt(i), false);

		updateTableHeight(table, true);
		return table;
	}

	private JetRptNewTable setRowHeightScaled(JetRptNewTable table, JetRptTableRowObject row, int delta) {
		setProperty(row.height, String.valueOf(delta), true);
		Vector cells = getCellChildren(row);
		for(int i=0 ; cells != null && i < cells.size() ; i ++)
			fitCellHeightToRows(table, (JetRptTableCell) cells.elementAt(i), true);
		return table;
	}

	@Override
	public JetRptNewTable getTable(JetRptObject obj) {
		if(obj == null) return null;
		if(obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		else
		{
			JetObject parent = (JetObject) obj.getParent();
			while(parent != null)
			{
				if(parent instanceof JetRptNewTable)
					return (JetRptNewTable) parent;
				parent = (JetObject) parent.getParent();
			}
		}
		return null;
	}

	@Override
	public JetRptNewTable removeColumn(JetRptNewTable table, int colIndex) {
		// With a single column, a column is first obtained from insertColumnOfRowStyle and its cells
		// are styled before the removal goes ahead.
		if(table.getColumNum() == 1)
		{
			Vector cells = getCellsStartingAt(insertColumnOfRowStyle(table, -1, false, table.getDefaultColumnWidth(), 3, null, false, false));
			applyStyle(table, cells);
		}

		JetRptTableColumn column = table.getTableColumn(colIndex);

		if(column == null) return table;

		// The tabular column is deleted using the column's index while the column is still
		// attached.
		if(table.getTabular() != null)
			table.getTabular().deleteGridColumn(table.getColumnIndex(column));

		basicComponentLogic.remove(column);

		rebuildCellsFrom(table, null);
		updateTableWidth(table, true);
		return table;
	}

	/**
	 * Cells whose first column is this column; spanning cells that start earlier are excluded.
	 */
	private Vector getCellsStartingAt(JetRptTableColumn column) {
		Vector container = new Vector();
		JetRptNewTable table = getTable(column);
		int colIndex = table.getColumnIndex(column);
		Vector cells = table.getTableCells().elements();
		for(int i = 0 ; i < cells.size() ; i ++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(colIndex == cell.getXIndex())
			{
				container.add(cell);
			}
		}
		return container;
	}

	private Vector getCellsInRow(JetRptNewTable table, int rowIndex) {
		Vector container = new Vector();
		Vector cells = table.getTableCells().elements();
		for(int i=0 ; i < cells.size() ; i ++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(rowIndex == cell.getYIndex()) container.add(cell);
		}
		return container;
	}

	/**
	 * Cells covering this column, including spans. x=1 with cols=3 covers columns 1 to 3.
	 */
	private Vector getCellsCovering(JetRptTableColumn column) {
		Vector container = new Vector();
		JetRptNewTable table = getTable(column);
		int colIndex = table.getColumnIndex(column);
		Vector cells = table.getTableCells().elements();
		for(int i=0 ; i < cells.size() ; i ++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			int x = cell.getXIndex();
			int cols = cell.getColNum();
			if(colIndex >= x && colIndex < x + cols) container.add(cell);
		}

		return container;
	}

	/**
	 * Inline rows own no grid cells.
	 */
	private Vector getRowCells(JetRptTableRowObject row) {
		JetRptNewTable table = getTable(row);
		if(row.isInline())
			return new Vector();

		Vector container = new Vector();
		int rowIndex = table.getRowIndex(row);
		Vector cells = table.getTableCells().elements();
		for(int i=0 ; i < cells.size() ; i ++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			int y = cell.getYIndex();
			int rows = cell.getRowNum();

			// Includes cells spanning down into this row.
			if(rowIndex >= y && rowIndex < y + rows) container.add(cell);
		}
		return container;
	}

	private void rebuildCellsFrom(JetRptNewTable table, IntKeyHashtable froms) {
		rebuildCells(table, froms, null);
	}

	/**
	 * Rebuilds the cell objects from the tabular's row groups. Grid ids with no cell get a new
	 * cell. Cells found in the table or in froms are moved into their row, in grid order, and take
	 * the grid's position and span. Any cell whose id no grid entry produced is removed at the
	 * end.
	 */
	private void rebuildCells(JetRptNewTable table, IntKeyHashtable fromTable, IntKeyHashtable froms) {
		if(table.getTabular() == null) return;
		Tabular bt = table.getTabular();

		ArrayList list = bt.getRowGroup();
		IntVector gridIDs = new IntVector();
		for(int i = 0 ; i < list.size() ; i ++)
		{
			IntVector ids = (IntVector)list.get(i);

			// Tracks the next insertion index per row object, so cells of the same row keep grid
			// order within one row group.
			Hashtable rowChildren = new Hashtable();

			int index = 0;
			for(int j = 0 ; j < ids.size() ; j ++)
			{
				int gridID = ids.elementAt(j);
				gridIDs.addElement(gridID);

				int x = bt.getMinX(gridID);
				int y = bt.getMinY(gridID);
				int cols = bt.getGridWidth(gridID);
				int rows = bt.getGridHeight(gridID);

				JetRptTableCell cell = table.getTableCell(gridID);
				boolean borrowed = false;
				// A cell missing from the table may come from froms. Its old parent is then not
				// used; it goes into the row at grid line y.
				if(cell == null && froms != null) {
					cell = (JetRptTableCell)froms.get(gridID);
					borrowed = true;
				}

				if(cell == null)
				{
					JetRptTableRowObject rowObj = table.getTableRowObj(y);

					index = 0;
					Integer n = (Integer) rowChildren.get(rowObj);
					if(n != null) index = n.intValue();

					cell = new JetRptTableCell(x, y, cols, rows);
					cell.setEditable();
					cell.setId(gridID);

					basicComponentLogic.add((JetContainable)rowObj, cell, index);
					rowChildren.put(rowObj, new Integer(++index));
					clearTopLeftBorders(cell);
				}
				else
				{
					JetRptObject parent = null;
					if(borrowed)
						parent = table.getTableRowObj(y);
					else
						parent = (JetRptObject)cell.getParent();

					index = 0;
					Integer n = (Integer) rowChildren.get(parent);
					if(n != null) index = n.intValue();

					basicComponentLogic.add((JetContainable)parent, basicComponentLogic.remove(cell), index);
					rowChildren.put(parent, new Integer(++index));

					cell.setXIndex(x);
					cell.setYIndex(y);
					cell.setRowNum(rows);
					cell.setColNum(cols);

					// move the recorded child objects into the cell
					if(fromTable != null)
					{
						Vector vector = (Vector) fromTable.get(gridID);
						if(vector != null)
						{
							Vector children = cell.getChildren();
							for(int k = 0; k < vector.size() ; k ++)
							{
								JetRptObject kid = (JetRptObject) vector.elementAt(k);
								if(!children.contains(kid)) {
									basicComponentLogic.add(cell, basicComponentLogic.remove(kid), -1, false);

									if(kid instanceof JRObjectTemplate) {
										// A moved child wider than its cell is shrunk to fit.
										// Horizontal tables compare against the cell height,
										// others against the cell width.
										if(table.horizontal.get() && ((JRObjectTemplate)kid).width.getUnit() > cell.height.getUnit())
											setProperty(((JRObjectTemplate)kid).width, String.valueOf(cell.height.getUnit()), true);
										else if(!table.horizontal.get() && ((JRObjectTemplate)kid).width.getUnit() > cell.width.getUnit())
											setProperty(((JRObjectTemplate)kid).width, String.valueOf(cell.width.getUnit()), true);
									}
								}
							}
						}
					}
				}

				fitCellWidthToColumns(table, cell, false);
				fitCellHeightToRows(table, cell, false);
			}
		}

		Vector vector = table.getTableCells().elements();

		// Walks backwards so removing a cell does not shift the entries still to be checked.
		for(int i = vector.size() - 1 ; i > -1 ; i --)
		{
			JetRptTableCell cell = (JetRptTableCell) vector.elementAt(i);
			if(!gridIDs.contains(cell.getId()))
				basicComponentLogic.remove(cell);
		}

	}

	/**
	 * The cell width is the sum of the column widths it spans. For example, with x=2, cols=2 and
	 * column widths 40 and 60, the width is 100.
	 */
	private void fitCellWidthToColumns(JetRptNewTable table, JetRptTableCell cell, boolean height) {
		int x = cell.getXIndex();
		int cols = cell.getColNum();

		int width = 0;
		for(int i = 0 ; i < cols ; i ++) width += table.getColumWidth(i + x).getUnit();

		// The old width is read before setProperty overwrites it, because the scale needs both
		// values.
		int iwidth = cell.width.getUnit();

		setProperty(cell.width, String.valueOf(width), true);

		if(height)
		{
			float scale = 1;
			// A zero old width keeps the scale at 1 instead of dividing by zero.
			if(iwidth != 0)
				scale = (float)widthForScale(width, cell)/widthForScale(iwidth, cell);

			if(table.horizontal.get())
			{
				scaleChildrenVertically(cell, scale);
			}
			else scaleChildrenHorizontally(cell, scale);
		}
	}

	private void scaleChildrenHorizontally(JetRptTableCell cell, float scale) {
		Vector info = cell.getChildren();
		for(int i =0 ; i < info.size() ; i ++)
		{
			JetRptObject obj = (JetRptObject) info.elementAt(i);
			if(obj instanceof JetRptParagraph)
			{
				Vector items = getReplaceTemplates((JetRptParagraph) obj);
				for(int j = 0 ; j < items.size() ; j ++)
					if(items.elementAt(j)instanceof JetRptField )
						scaleTemplateHorizontally(cell, (JetRptField)items.elementAt(j), scale);
			}
			else if(obj instanceof JetRptField )
			{
				scaleTemplateHorizontally(cell, (JetRptField)obj, scale);
			}
		}
	}

	/**
	 * The scaled x is truncated by the int cast; x=50 with scale 1.5 gives 75. A non-positive
	 * width is replaced by the full cell width rather than scaled.
	 */
	private void scaleTemplateHorizontally(JetRptTableCell cell, JRObjectTemplate field, float scale) {
		setProperty(field.x, String.valueOf((int)(field.x.getUnit() * scale)), true);

		if(field.width.getUnit() <= 0)
			setProperty(field.width, String.valueOf(cell.width.getUnit()), true);
		else setProperty(field.width, String.valueOf((int)(field.width.getUnit() * scale)), true);
	}

	private void scaleChildrenVertically(JetRptTableCell cell, float scale) {
		Vector info = cell.getChildren();
		for(int i =0 ; i < info.size() ; i ++)
		{
			JetRptObject obj = (JetRptObject) info.elementAt(i);
			if(obj instanceof JetRptParagraph)
			{
				Vector items = getReplaceTemplates((JetRptParagraph) obj);
				for(int j = 0 ; j < items.size() ; j ++)
					if(items.elementAt(j)instanceof JetRptField )
						scaleTemplateVertically(cell, (JetRptField)items.elementAt(j), scale);
			}
			else if(obj instanceof JetRptField )
			{
				scaleTemplateVertically(cell, (JetRptField)obj, scale);
			}
		}
	}
    private void scaleTemplateVertically(JetRptTableCell src, JRObjectTemplate template, float ratio)
    {
        // Y is scaled and truncated to int. A template with no positive height takes the source
        // cell's height unscaled rather than scaling zero.
        setProperty(template.y, String.valueOf((int)(template.y.getUnit() * ratio)), true);

        if(template.height.getUnit() <= 0)
            setProperty(template.height, String.valueOf(src.height.getUnit()), true);
        else
            setProperty(template.height, String.valueOf((int)(template.height.getUnit() * ratio)), true);
    }

    private void fitCellHeightToRows(JetRptNewTable parent, JetRptTableCell cell, boolean isUndo)
    {
        // The cell's height becomes the sum of the heights of every row it spans.
        int startRow = cell.getYIndex();
        int rowSpan = cell.getRowNum();
        int totHeight = 0;
        for (int i = 0; i < rowSpan; ++i)
            totHeight += parent.getRowHeight(startRow+i).getUnit();

        int oldHeight = cell.height.getUnit();
        setProperty(cell.height, String.valueOf(totHeight), true);

        if(isUndo)
        {
            // heightForScale returns its first argument, so the ratio is new height over old height. For
            // example, rows 20 and 30 with an old height of 25 give 50 and 2.0. A zero old height
            // keeps the ratio at 1 to avoid dividing by zero.
            float ratio = 1.0f;
            if(oldHeight != 0)
                ratio = heightForScale(totHeight, cell) / (float)heightForScale(oldHeight, cell);
            if(parent.horizontal.get())
                scaleChildrenHorizontally(cell, ratio);
            else
                scaleChildrenVertically(cell, ratio);
        }
    }

    private int heightForScale(int height, JetRptTableCell cell)
    {
    	return height;
    }

    private int widthForScale(int width, JetRptTableCell cell)
    {
    	return width;
    }

    /**
     * move column to a given position
     * @param viewTable a parent table container
     * @param columnIndex index of column what you can move
     * @param movingCount number of column what you want to move
     * @param front <br>
     * <pre>
     * if "front" is true, 'moving' is desirous to front.
     * if "front" is false, 'moving' is desirous to later.
     * </pre>
     *
     * @return the table
     */
    public JetRptNewTable moveColumn(JetRptNewTable viewTable,int columnIndex, int movingCount,boolean front)
    {
        //parameter checking
        JetRptObject obj = viewTable.getColumn(columnIndex);
        if(obj==null)
        {
            JRLog.trace(6, "moveColumn...Wrong Coloumn Index"+columnIndex);
            return viewTable;
        }
        if(!(obj instanceof JetRptTableColumn))
        {
            JRLog.trace(6, "moveColumn...Not a TableColumn");
            return viewTable;
        }
        JetRptTableColumn movingColumn = (JetRptTableColumn)obj;

        JetRptTableGrid grid = viewTable.getTableGrid();
        int movingIndex = viewTable.getColumnIndex(movingColumn);
        int columNum = viewTable.getColumNum();
        // Moving to the front is a negative offset, so the target is i = movingIndex +
        // movingCount. For example, 3 with count 1 and front gives 2.
        if (front)
            movingCount = 0 - movingCount;
        int i = movingIndex + movingCount;
        int tempColumNum = grid.getTableColumnNum();
        int start = -1;
        int end = -1;
        if (tempColumNum > 0)
        {
            start = viewTable.getColumnIndex(grid.getTableColumn(0));
            end = viewTable.getColumnIndex(grid.getTableColumn(tempColumNum - 1));
        }
        // The target must lie between the first and last grid column. When the grid has no table
        // columns, start and end stay -1, so any non-negative target returns unchanged.
        if ((i < start) || (i > end))
            return viewTable;

        obj = viewTable.getColumn(i);
        JetRptTableColGroup colGroup = grid.getTableColGroup();

        //no movement
        if (movingColumn.equals(obj))
            return viewTable;

        //index of sibling, neighbour of moving object
        int sibling = viewTable.getColumnIndex(obj);

        //cells of the moving column
        Vector less=getCellsStartingAt(movingColumn);

        int poID;
        if (front)
            poID = sibling;
        else
            poID = sibling + 1;
        // poID is where the moving column will sit next to the sibling. When it equals the column
        // count there is no column past the end, so the sibling itself is used.
        if(poID==columNum)
        	getTableCells(obj);
        else
        	getTableCells(viewTable.getColumn(poID));

        JetRptTableCell leastObj = (JetRptTableCell)less.elementAt(0);
        Vector more=getCellsWithinSpan(viewTable,leastObj);
        // getName collects the cells of the columns the moving block passes over. For example,
        // column 2 moving to 4 gives columns 3..4, and column 4 moving to 2 gives columns 2..3.
        Vector points=getCellsBetweenColumns(viewTable,leastObj,columnIndex,i);
        // The move only goes ahead when both blocks have the same number of rows, every row of the
        // moving block also appears in the passed-over block, and each block covers the same
        // column total on every one of its rows.
        if(!haveSameRowShape(more,points))
        	return viewTable;

        //after checking, move cell!!
        updateInlinePanelRefs(viewTable,columnIndex, sibling);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(movingColumn), sibling, false);
        Tabular tabular = viewTable.getTabular();

        if(tabular!=null)
        {
            IntVector moreObj = new IntVector();
            IntVector opElementIDs = new IntVector();
            // i is reused here. The target index is no longer needed once the column has been
            // re-added.
            for (i = 0; i < more.size(); i++)
            {
                JetRptTableCell cellObj = (JetRptTableCell)more.elementAt(i);
                int id = cellObj.getId();
                moreObj.addElement(id);
            }

            for(i=0;i<points.size();i++)
            {
                JetRptTableCell cellObj = (JetRptTableCell)points.elementAt(i);
                int id = cellObj.getId();
                opElementIDs.addElement(id);
            }
            // The tabular is told about the move by cell IDs: first the moved block, then the
            // block it passed over. It is refreshed afterwards.
            tabular.moveColumnGroup(moreObj, opElementIDs);
            rebuildCellsFrom(viewTable, null);
        }
        return viewTable;
    }

    private Vector getCellsWithinSpan(JetRptNewTable parent, JetRptTableCell cell)
    {
        Vector result=new Vector();
        int beginIndex=cell.getXIndex();
        int colSpanNum=cell.getColNum();
        // The last column covered by the cell. For example, xIndex 2 with colNum 3 ends at 4.
        int endIndex= beginIndex + cell.getColNum() - 1;

        for(int i=beginIndex;i<=endIndex;i++)
        {
            JetRptTableColumn col=parent.getTableColumn(i);
            Vector closeResult=getCellsStartingAt(col);
            for(int j=0;j<closeResult.size();j++)
            {
            	JetRptTableCell closeInnerObj=(JetRptTableCell)closeResult.elementAt(j);
            	int colNum=closeInnerObj.getColNum();
            	// Only cells no wider than the leading cell are taken, so wider cells that merely
            	// overlap these columns stay put.
            	if(colNum<=colSpanNum)
            		result.add(closeInnerObj);
            }
        }
        return result;
    }

    private Vector getCellsBetweenColumns(JetRptNewTable parent, JetRptTableCell cell, int beginIndex, int endIndex)
    {
        Vector result=new Vector();
        int start=beginIndex;
        int end=endIndex;
        int colNum=cell.getColNum();
        // Moving backwards, the range ends just before the moving column. Moving forwards, it
        // starts just past the moving block's span. The bounds are then swapped so the loop always
        // runs upward.
        if (start>end)
            start-=1;
        else
            start+=colNum;
        if (start>end)
        {
            int temp=start;
            start=end;
            end=temp;
        }
        for(int i=start;i<=end;i++)
        {
            JetRptTableColumn col=parent.getTableColumn(i);
            Vector closeResult=getCellsStartingAt(col);
            for(int j=0;j<closeResult.size();j++)
            {
                if(!result.contains(closeResult.elementAt(j)))
                {
                    JetRptTableCell clone=(JetRptTableCell)closeResult.elementAt(j);
                    int xIndex=clone.getXIndex();
                    // Only cells lying wholly inside [start, end] are kept. A cell spanning past
                    // either edge would be cut in two by the move. The contains check above skips
                    // a spanning cell met again in a later column.
                    if(xIndex>=start && xIndex + clone.getColNum() <= end + 1)
                    	result.addElement(closeResult.elementAt(j));
                }
            }
        }
        return result;
    }

    private boolean haveSameRowShape(Vector more, Vector point)
    {
        IntKeyHashtable moreHash=sumColumnSpansByRow(more);
        IntKeyHashtable pointHash=sumColumnSpansByRow(point);
        if (moreHash.size()!=pointHash.size())
            return false;
        if (!allRowsEqual(moreHash)||!allRowsEqual(pointHash))
            return false;
        IntVector moreNameList=moreHash.keys();
        for (int i=0;i<moreNameList.size();i++)
            if (pointHash.get(moreNameList.elementAt(i))==null)
                return false;
        return true;
    }

    /**
     * Maps each row index to the total column span of the given cells on that row. For example,
     * two cells on row 0 spanning 1 and 2 give {0: 3}.
     */
    private IntKeyHashtable sumColumnSpansByRow(Vector more)
    {
        IntKeyHashtable hash=new IntKeyHashtable();   //Here yIndex and colNum are used
        int tempID=0;
        for (int i=0;i<more.size();i++)
        {
            JetRptTableCell cell=(JetRptTableCell)more.elementAt(i);
            int yIndex = cell.getYIndex();
            Integer colNum = (Integer)hash.get(yIndex);
            if (colNum==null)
                hash.put(yIndex, new Integer(cell.getColNum()));
            else
            {
                Integer newNum = new Integer(colNum.intValue() + cell.getColNum());
        		hash.put(yIndex, newNum);
            }
        }
        return hash;
    }

    /**
     * True when every row has the same column total. An empty table also gives true.
     */
    private boolean allRowsEqual(IntKeyHashtable hash)
    {
        int tempID=0;
        IntVector idList=hash.keys();
        for(int i=0;i<idList.size();i++)
        {
            if (i==0)
            {
                tempID=((Integer)hash.get(idList.elementAt(i))).intValue();
            }
            else if (tempID!=((Integer)hash.get(idList.elementAt(i))).intValue())
                return false;
        }
        return true;
    }

    private JetRptTableRowObject moveRowObject(JetRptTableRowObject moving,JetContainable sibling,int index,boolean front)
    {
        JetRptNewTable viewTable=getTable(moving);

        //for change of tabular
        int oldRow=getRows(viewTable).indexOf(moving);

        //move
        JetObject sb = basicComponentLogic.remove(moving);
        JetRptTableRowObject result=(JetRptTableRowObject)basicComponentLogic.add(sibling,sb,index,false);

        //for change of tabular
        int newRow=getRows(viewTable).indexOf(result);
        Vector moreObj=getCellChildren(moving);
        JetRptTableRowObject conRow;
        conRow=viewTable.getTableRowObj(newRow+1);
        // When no row follows the new position, the row at newRow is used as the reference
        // instead. The group is then passed to moveRowGroup with the arguments reversed.
        if(conRow==null)
        {
            conRow=viewTable.getTableRowObj(newRow);
            front=false;
        }
        Vector pointObj=getCellChildren(conRow);
        Tabular tabular=viewTable.getTabular();
        if(tabular!=null&&(newRow!=oldRow))
        {
            IntVector moreObjID = new IntVector();
            IntVector opElementIDs = new IntVector();
            for (int i = 0; i < moreObj.size(); i++)
            {
                JetRptTableCell tempObj = (JetRptTableCell) moreObj.elementAt(i);
                int ID = tempObj.getId();
                moreObjID.addElement(ID);
            }

            for (int i = 0; i < pointObj.size(); i++)
            {
                JetRptTableCell tempObj = (JetRptTableCell) pointObj.elementAt(i);
                int ID = tempObj.getId();
                opElementIDs.addElement(ID);
            }
            if(front)
                tabular.moveRowGroup(moreObjID,opElementIDs);
            else
                tabular.moveRowGroup(opElementIDs,moreObjID);
            rebuildCellsFrom(viewTable, null);
        }
        return result;
    }

    /** get number of columns */
    public int getColumnNum(JetRptNewTable table)
    {
        return table.getColumNum();
    }

    /** get number of rows */
    public int getRowNum(JetRptNewTable table)
    {
        return table.getRowNum();
    }

    /** get width of special column*/
    public int getColumnWidth(JetRptNewTable table,int columnIndex)
    {
        return table.getColumWidth(columnIndex).getUnit();
    }

    /**
     * set width of a column by colIndex
     * @param parent specify table to change
     * @param colIndex index of column
     * @param width width to change
     * @return result table
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable parent, int colIndex, int width)
    {
        return setColumnWidth(parent, colIndex, width, false);
    }

    /**
     * set width of a column by colIndex
     * @param parent specify table to change
     * @param colIndex index of column
     * @param width width to change
     * @param includeChildren <br>
     * <pre>
     * If 'includeChildren' is set to true, the children that are included in parent
     * will be resized in proportion to parent(column).
     * If 'includeChildren' is not set to true, only parent will be resized
     * </pre>
     * @return result table
     */
    public JetRptNewTable setColumnWidth(JetRptNewTable parent, int colIndex, int width, boolean includeChildren)
    {
        JetRptTableColumn col = parent.getTableColumn(colIndex);
        if (col == null)
        {
            JRLog.trace(3, 3215013,
            new Object[] {"Set column width: ", " table=" + parent.getInstName(), " colIndex=" + colIndex, " width=" + width, " include children =" + includeChildren});

            return parent;
        }

        //Resize column
        setProperty(col.colWidth, String.valueOf(width), true);

        //Resize children
        Vector result = getCellsCovering(col);
        for (int i = 0; i < result.size(); i++)
        {
            JetRptTableCell crnt = (JetRptTableCell) result.elementAt(i);
            fitCellWidthToColumns(parent, crnt, includeChildren);
        }

        // Resize table width
        updateTableWidth(parent, true);
        return parent;
    }

    /**
     * Same as setColumnWidth, but children are always resized and the table width is left as it
     * is.
     */
    private JetRptNewTable setColumnWidthKeepTableWidth(JetRptNewTable parent, int colIndex, int width)
    {
        JetRptTableColumn col = parent.getTableColumn(colIndex);
        if (col == null)
        {
            JRLog.trace(3, 3215013,
            new Object[] {"Adjust column width: ", " table=" + parent.getInstName(), " colIndex=" + colIndex, " width=" + width});

            return parent;
        }

        //Set width
        setProperty(col.colWidth, String.valueOf(width), true);

        //Ajust children
        Vector result = getCellsStartingAt(col);
        for (int i = 0; i < result.size(); i++)
        {
            JetRptTableCell crnt = (JetRptTableCell) result.elementAt(i);
            fitCellWidthToColumns(parent, crnt, true);
        }
        return parent;
    }

    /** get height of special row*/
    public int getTableRowHeight(JetRptNewTable viewTable,int rowIndex)
    {
        // rowIndex must be within the header list, or elementAt throws.
        return ((JetRptTableRowObject)getRows(viewTable).elementAt(rowIndex)).height.getUnit();
    }

    private void updateTableHeight(JetRptNewTable vTable, boolean includeChlidren)
    {
        int i;

        // set table.height
        int rowNum = vTable.getRowNum();
        int newHeight = 0;
        for (i = 0; i < rowNum; i++)
            newHeight += vTable.getRowHeight(i).getUnit();

        // Height adds border indices 2 and 3 for horizontal tables and 0 and 1 otherwise. Width
        // below uses the opposite pairs.
        if (vTable.horizontal.booleanValue())
            newHeight += getTableBorderWidth(vTable, 2)
                     + getTableBorderWidth(vTable, 3);
        else
            newHeight += getTableBorderWidth(vTable, 0)
                     + getTableBorderWidth(vTable, 1);

        setProperty(vTable.height, String.valueOf(newHeight), includeChlidren);
    }

    private void updateTableWidth(JetRptNewTable vTable, boolean includeChlidren)
    {
        int i;

        // set table.width
        int colNum = vTable.getColumNum();
        int newWidth = 0;
        // Width is the sum of the column widths plus two borders. For example, columns 100 and 150
        // with 1-unit borders give 252.
        for (i = 0; i < colNum; i++)
            newWidth += vTable.getColumWidth(i).getUnit();

        if (vTable.horizontal.booleanValue())
            newWidth += getTableBorderWidth(vTable, 0)
                     + getTableBorderWidth(vTable, 1);
        else
            newWidth += getTableBorderWidth(vTable, 2)
                     + getTableBorderWidth(vTable, 3);

        setProperty(vTable.width, String.valueOf(newWidth), includeChlidren);
    }

    /**
     * exchange two columns
     * @param viewTable the parent table
     * @return the result table
     */
    public JetRptNewTable pivotColumn(JetRptNewTable viewTable, int columnIndex1, int columnIndex2)
    {
    	if(columnIndex1==columnIndex2)
    		return viewTable;

    	//Prepare
        JetRptTableGrid grid = viewTable.getTableGrid();

        //parameter checking
        JetRptObject obj = viewTable.getColumn(columnIndex1);
        if(!(obj instanceof JetRptTableColumn))
            return viewTable;
        JetRptTableColumn column1 = (JetRptTableColumn) obj;

        obj = viewTable.getColumn(columnIndex2);
        if(!(obj instanceof JetRptTableColumn))
            return viewTable;
        JetRptTableColumn column2=(JetRptTableColumn) obj;
        Vector less1=getCellsStartingAt(column1);
        Vector less2=getCellsStartingAt(column2);
        int rowNum=viewTable.getRowNum();
        if (less1.size()<1 || !isSwappableColumn(less1, rowNum))
        	return viewTable;
        if (less2.size()<1 || !isSwappableColumn(less2, rowNum))
        	return viewTable;

        // get sibling, neighbor
        int oldIndex1 = columnIndex1;
        int oldIndex2 = columnIndex2;

        Object neighbor;
        if (oldIndex1 > oldIndex2)
        {
            // The neighbour is the column just right of the lower of the two indices. It is taken
            // before the swap, because positions change afterwards.
            neighbor = viewTable.getColumn(oldIndex2 + 1); // for tabular.moveColumnGroup
        }
        else
        {
            neighbor = viewTable.getColumn(oldIndex1 + 1); // for tabular.moveColumnGroup
        }
        JetRptTableColGroup group = grid.getTableColGroup();

        int newIndex1 = group.getColIndex(column1);
        int newIndex2 = group.getColIndex(column2);

        // swap column: column1 <-> column2
        basicComponentLogic.add(group, basicComponentLogic.remove(column2), newIndex1, false);
        basicComponentLogic.add(group, basicComponentLogic.remove(column1), newIndex2, false);

        swapInlinePanelRefs(viewTable, columnIndex1, columnIndex2);

        //for change of tabular
        Tabular tabular = viewTable.getTabular();
        if (tabular != null)
        {
            IntVector CG1CellIDs = new IntVector();
            IntVector CG2CellIDs = new IntVector();
            IntVector neighborIDs = new IntVector();

            // get CG1's cell list
            int i;
            for (i = 0; i < less1.size(); i++)
            {
                JetRptTableCell cell = (JetRptTableCell) less1.elementAt(i);
                int cellID = cell.getId();
                CG1CellIDs.addElement(cellID);
            }

            // get CG2's cell list
            for (i = 0; i < less2.size(); i++)
            {
                JetRptTableCell cell = (JetRptTableCell) less2.elementAt(i);
                int cellID = cell.getId();
                CG2CellIDs.addElement(cellID);
            }

            // get neighbor element list
            Vector neighbors = getTableCells((JetRptObject) neighbor);
            for (i = 0; i < neighbors.size(); i++)
            {
                JetRptTableCell cell = (JetRptTableCell) neighbors.elementAt(i);
                int cellID = cell.getId();
                neighborIDs.addElement(cellID);
            }

            //swap column group
            if (oldIndex1 > oldIndex2)
            {
                tabular.moveColumnGroup(CG2CellIDs, CG1CellIDs);
                tabular.moveColumnGroup(CG1CellIDs, neighborIDs);
            }
            else
            {
                tabular.moveColumnGroup(CG1CellIDs, CG2CellIDs);
                tabular.moveColumnGroup(CG2CellIDs, neighborIDs);
            }
            rebuildCellsFrom(viewTable, null);
        }
        return viewTable;
    }

    /**
     * A column qualifies for swapping only if its cells' row spans add up to the table's row count
     * and every row covers the same column total. For example, in a 3-row table, cells spanning 1
     * and 2 rows pass, and one row with two 1-wide cells beside another row with a 2-wide cell
     * also passes.
     */
    private boolean isSwappableColumn(Vector less, int rowNum)
    {
        IntKeyHashtable hash=new IntKeyHashtable();  //Here yIndex and colNum are used
        int colNum=0;
        int rowNums=0;
        for (int i=0;i<less.size();i++)
        {
            JetRptTableCell tempCell=(JetRptTableCell)less.elementAt(i);
            int yIndex=tempCell.getYIndex();
            rowNums+=tempCell.getRowNum();
            Integer tempInteger=(Integer)hash.get(yIndex);
            if (tempInteger==null)
                hash.put(yIndex,new Integer(tempCell.getColNum()));
            else
            {
                colNum=tempInteger.intValue()+tempCell.getColNum();
                hash.put(yIndex,new Integer(colNum));
            }
        }
        if (rowNums!=rowNum)
            return false;
        IntVector idList=hash.keys();
        int temp=0;
        if (idList.size()>0)
            temp=((Integer)hash.get(idList.elementAt(0))).intValue();
        for(int j=1;j<idList.size();j++)
        {
            colNum=((Integer)hash.get(idList.elementAt(j))).intValue();
            if (colNum!=temp)
                return false;
        }
        return true;
    }

    /**
     * check whether a column of viewable table element is hidden
     * @param columnIndex index of column what you want to check
     * @return boolean whether the column is hidden or not
     */
    public boolean isHiddenColumn(JetRptNewTable table, int columnIndex)
    {
        // columnIndex must name an existing grid column. No null check is made here.
        return table.getTableGrid().getTableColumn(columnIndex).isInvisible();
    }

    /**
     * hide a column to viewable table element
     * @param columnIndex index of column what you want to hide
     */
    public void hideColumn(JetRptNewTable table, int columnIndex)
    {
        JetRptTableGrid grid = table.getTableGrid();
        JetRptTableColumn col = grid.getTableColumn(columnIndex);
        if (col == null)
        {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" + columnIndex);
            return;
        }
        // The string flag "true" hides the column and "false" shows it.
        setHidden(col, "true", true);
    }

    /**
     * show a column to viewable table element
     * @param columnIndex index of column what you want to show
     */
    public void showColumn(JetRptNewTable table, int columnIndex)
    {
        JetRptTableGrid grid = table.getTableGrid();
        JetRptTableColumn col = grid.getTableColumn(columnIndex);
        if (col == null)
        {
            JRLog.trace(6, "showColumn...Wrong Coloumn Index" + columnIndex);
            return;
        }
        setHidden(col, "false", true);
    }

    /**
     * hide columns to viewable table element
     * @param columnIndices index of column what you want to hide
     */
    public void hideColumns(JetRptNewTable table, int[] columnIndices)
    {
        // Invalid indices are logged and skipped, so the rest of the columns are still processed.
        for (int i = 0; i < columnIndices.length; i++)
        {
            JetRptTableColumn col = table.getTableColumn(columnIndices[i]);
            if (col == null)
            {
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at " + i + ":" + columnIndices[i]);
                continue;
            }
            setHidden(col, "true", true);
        }
    }

    /**
     * show columns to viewable table element
     * @param columnIndices index of column what you want to show
     */
    public void showColumns(JetRptNewTable table, int[] columnIndices)
    {
        for (int i = 0; i < columnIndices.length; i++)
        {
            JetRptTableColumn col = table.getTableColumn(columnIndices[i]);
            if (col == null)
            {
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at " + i + ":" + columnIndices[i]);
                continue;
            }
            setHidden(col, "false", true);
        }
    }

    /**
     * merge some JetRptCells to a bigger Cell
     * @param cells the vector of JetRptCells which will be merged one cell
     * @return id <br>
     * <pre>
     * the return value
     *  "  -1": cannot merge.
     *  otherwise: merge success and return the ID number of JetRptCells
     * </pre>
     */
    public int merge(Vector cells)
    {
        // An empty list cannot be merged and returns -1.
        if(cells.size()<1)
            return -1;

        JetRptTableCell firstCell = (JetRptTableCell) cells.elementAt(0);
        JetRptNewTable table = getTable(firstCell);
        JetRptObject parent = (JetRptObject) firstCell.getParent();

        int begin = -1;
        IntVector colNums = new IntVector();
        int i, idx;
        for(i=cells.size()-1;i>-1;i--)
        {
            JetRptTableCell crnt = (JetRptTableCell)cells.elementAt(i);
            int start = crnt.getXIndex();
            int end = start + crnt.getColNum();
            for (idx=start; idx<end; idx++)
            {
                if (colNums.contains(idx))
                    continue;
                if ((begin<0)||(begin>idx))
                    begin = idx;
                colNums.addElement(idx);
            }
        }
        return mergeCells(table, cells);
    }

    private int mergeCells(JetRptNewTable table, Vector cells)
    {
        int mergedCellID = -1;
        if(cells.size()<1)
        	return -1;
        JetRptTableCell cell;
        Tabular tabular = table.getTabular();
        // Without a tabular nothing is merged and -1 is returned. The children of every merged
        // cell are gathered and passed to rebuildCellsFrom keyed by the merged cell's ID.
        if(tabular!=null)
        {
            IntVector opElementIDs = new IntVector();
            Vector moreVector=new Vector();
            for(int i=0;i<cells.size();i++)
            {
                cell = (JetRptTableCell)cells.elementAt(i);
                int ID = cell.getId();
                opElementIDs.addElement(ID);
                moreVector.addAll(cell.getChildren());
            }
            mergedCellID = tabular.merge(opElementIDs, false);

            IntKeyHashtable hash = new IntKeyHashtable();
            hash.put(mergedCellID, moreVector);
            rebuildCellsFrom(table, hash);
        }
        return mergedCellID;
    }

    /**
     * unmerge a bigger Cell to some small Cells
     * @param srcCell the cell which will be unmerged
     */
    public JetRptNewTable unMerge(JetRptTableCell srcCell)
    {
        JetRptNewTable table = getTable(srcCell);
        int[] idList = splitIntoGridCells(table, srcCell);
        Hashtable checkedDatasetList = getReappliedCellProperties(srcCell);
        // nothing was split when the cell is not merged or the table has no tabular
        if (idList == null)
            return table;
        for(int i=0;i<idList.length;i++)
        {
        	int operator = idList[i];
        	// The source cell keeps its own settings. Only the cells created by the split get the
        	// dataset options read from the source.
        	if(operator != srcCell.getId())
        	{
        		JetRptTableCell tempCell = table.getTableCell(operator);
                mergeCellProperties(tempCell, checkedDatasetList);
        	}
        }
        return table;
    }

    private int[] splitIntoGridCells(JetRptNewTable table, JetRptTableCell srcCell)
    {
        // A cell covering only one grid cell has nothing to split and gives null. The result is
        // also null when the table has no tabular.
        if(srcCell.getGridCellNum() <= 1) return null;
        int[] IDs = null;
        Tabular tabular = table.getTabular();
        if(tabular!=null)
        {
            IDs = tabular.split(srcCell.getId(), srcCell.getRowNum(),srcCell.getColNum());
            rebuildCellsFrom(table, null);
        }
        return IDs;
    }

    /**
     * change the field a table group is grouped by
     * @param grp the group to change
     * @param field the field to group by
     * @param origFld the original column name of the field
     */
    public JetRptNewTable drillTo(JetRptTableGroup grp, String field, String origFld)
    {
        if(grp!=null)
        {
        	grp.nameToProperty("GroupBy").set(field);
            grp.blColumnName.set(origFld);
        }
        JetRptSystemField fld = getGroupName(grp);

        DataSet refDS = getUsedDataSet(getDataContainer(grp, true));
        // With no original column name the field is used as it is. Otherwise the dataset's mapping
        // name for the original column chooses the default format.
        String refMappingFld = (origFld == null || origFld.equals("")) ? field : refDS.getRefMappingName(origFld);

        String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(refDS, refMappingFld, null);

        //set string format
        if(fld != null)
            fld.format.set(defaultFormat);
        JetRptNewTable table = getTable(grp);
        updateGroupColumnBinding(table, grp, refDS);
        return table;
    }

    private void updateGroupColumnBinding(JetRptNewTable table, JetRptTableGroup byGroup, DataSet dataSet) {
        Vector groupColumns = table.getTableGroupColumns(byGroup);
        // With no group columns nothing changes, not even the bind names.
        if (groupColumns.size() <= 0) return;
        String groupBy = byGroup.groupBy.get();
        String blColumn = byGroup.blColumnName.get();
        JetRptTableHeader header = table.getTableHeader();
        String bindName = groupBy;
        String overName = groupBy;
        // For any data resource type but 0, columns bind to the BL column name, and the title is
        // its display name, or empty when the element is not found.
        if (dataSet.getDataResourceType() != 0) {
            BLNode node = dataSet.getRefDataElement(blColumn);
            overName = (node == null) ? "" : node.getDisplayName();
            bindName = blColumn;
        }
        for (JetRptTableColumn col: (Vector<JetRptTableColumn>)groupColumns) {
            col.setBindDataName(bindName);
        }
        // Targets the header cell that covers the first group column; when no cell covers it, the
        // title is left as it was.
        JetRptTableCell cell = getTableCell(table, table.getRowIndex(header), table.getColumnIndex((JetRptObject) groupColumns.elementAt(0)));
        Vector v = null;
        if (cell != null) {
            v = getObjectTemplate(cell);
        }

        // Put the new title into the first text field of the header cell over the group column
        for (int i=0;v!=null && (i < v.size());i++) {
            Object child = v.get(i);
            if (child instanceof JetRptTextField) {
                JetRptTextField field = (JetRptTextField) child;
                field.text.set(overName);
                break;
            }
        }
    }

    @Override
    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup byGroup, String newUizQualifyName, String newBlQualifyName, JetFilterExpression filterExp) {
        // Both names must be set before the table steps below, because updateGroupColumnBinding reads
        // them back from byGroup.
        byGroup.groupBy.set(newUizQualifyName);
        byGroup.blColumnName.set(newBlQualifyName);
        JetRptNewTable table = getTable(byGroup);
        JetFilterExpression otherFilter = findFilterExpression(table);
        // Only the first filter expression child is replaced; when filterExp is null the table is
        // left without one.
        if (otherFilter != null)
            table.remove(otherFilter);
        if (filterExp != null) {
            table.add(filterExp);
        }
        JetRptSystemField field = getGroupName(byGroup);
        JetRptDataContainer dc = getDataContainer(byGroup, true);
        DataSet dataSet = getUsedDataSet(dc);
        String bindName = newUizQualifyName;
        // A null or empty BL name keeps the UIZ name as the bind name for the default format.
        if (newBlQualifyName != null && !newBlQualifyName.equals("")) {
            bindName = dataSet.getRefMappingName(newBlQualifyName);
        }
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, bindName, null);
        if (field != null) field.format.set(format);
        updateGroupColumnBinding(table, byGroup, dataSet);
        return table;
    }

    /**
     * Returns the first filter expression among the children, or null when there is none.
     */
    private JetFilterExpression findFilterExpression(JetRptDataContainer oldGroup) {
        Vector children = oldGroup.getChildren();
        for (int i=0;i < children.size();i++) {
            JetRptObject child = (JetRptObject) children.elementAt(i);
            if (child instanceof JetFilterExpression) {
                return (JetFilterExpression) child;
            }
        }
        return null;
    }

    @Override
    public JetRptTableRowObject getTableRow(JetRptNewTable table, int yIndex) {
        return table.getTableRowObj(yIndex);
    }

    @Override
    public JetRptTableCell getTableCell(JetRptNewTable table, int yIndex, int xIndex) {
        // Cells span rows and columns as half-open ranges: a cell at y 2 with rowNum 3 covers rows
        // 2, 3 and 4. The first cell covering both indexes wins, and null is returned when none
        // does.
        Vector cells = table.getTableCells().elements();
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell c = (JetRptTableCell)cells.elementAt(i);
            int startY = c.getYIndex();
            int endY = startY + c.getRowNum();
            if (yIndex >= startY && yIndex < endY) {
                int startX = c.getXIndex();
                int endX = startX + c.getColNum();
                if (xIndex >= startX && xIndex < endX) {
                    return c;
                }
            }
        }
        return null;
    }

    @Override
    public JetRptNewTable format(JetRptNewTable table, TableInfo ti) {
        applyDetailAndGroupVisibility(ti, table);
        applyTableInfo(table, ti);
        if (ti.getFilter() != null) setSummaryFormatExpression(table, ti.getFilter());
        TableRelatedData tdt = createRelatedData(table, getUsedDataSet(table), ti.getDataSet());
        // The changed flag is true only when the table environment is 1.
        tdt.changed = (ti.getTableEnv() == 1);
        if (ti.getHeaderInfo() != null) applyHeaderInfo(table, table.getTableHeader(), ti.getHeaderInfo());
        if (ti.getFooterInfo() != null) applyFooterInfo(table, table.getTableFooter(), ti.getFooterInfo());
        if (ti.getChildren() != null) {
            Hashtable indentsMap = mapGroupInfosToGroups(table, ti);
            applyGroupInfos(tdt, table, table, ti.getChildren(), indentsMap, countVerticalGroupHeaders(ti));
        }
        if (ti.getAdvOption() != null) applyTableAdvanceOption(table, ti.getAdvOption());
        if (ti.getSortInfos() != null) setSortOrder(table, ti.getSortInfos());
        updateTableRowFields(tdt, ti);
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        return table;
    }

    private TableRelatedData createRelatedData(JetRptNewTable table, DataSet dataSet, DataSet realDataSet) {
        TableRelatedData tdt = new TableRelatedData();
        tdt.table = table;
        tdt.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        tdt.dataSet = realDataSet;
        tdt.usedDataSet = getUsedDataSet(table);
        return tdt;
    }

    /**
     * Pairs the n-th header child with the n-th HeaderInfo and the n-th footer child with the n-th
     * FooterInfo, in child order and with separate counters. Children beyond the end of an info
     * list are left untouched.
     */
    private void updateTableRowFields(TableRelatedData tdt, TableInfo ti) {
        JetRptNewTable table = tdt.table;
        Vector headerInfo = ti.getHeaderInfos();
        Vector footerInfo = ti.getFooterInfos();
        Vector children = table.getChildren();
        int headerIndex = 0;
        int footerIndex = 0;
        for (int index=0;index < children.size();index++) {
            Object obj = children.elementAt(index);
            if (obj instanceof JetRptTableHeader) {
                if (headerIndex < headerInfo.size()) {
                    HeaderInfo hi = (HeaderInfo) headerInfo.elementAt(headerIndex);
                    Vector infos = hi.getDisplayInfos();
                    updateRowFields(tdt, (JetRptTableHeader)obj, infos);
                    headerIndex++;
                }
            } else if (obj instanceof JetRptTableFooter) {
                if (footerIndex >= footerInfo.size()) continue;
                FooterInfo fi = (FooterInfo) footerInfo.elementAt(footerIndex);
                Vector infos = fi.getDisplayInfos();
                updateRowFields(tdt, (JetRptTableFooter)obj, infos);
                footerIndex++;
            }
        }
    }

    /**
     * Same pairing as updateTableRowFields, applied to the header and footer rows of one
     * group panel.
     */
    private void updateGroupRowFields(TableRelatedData tdt, JetRptTableGroup table, GroupInfo gi) {
        Vector headerInfo = gi.getHeaderInfos();
        Vector footerInfo = gi.getFooterInfos();
        Vector children = table.getChildren();
        int headerIndex = 0;
        int footerIndex = 0;
        for (int index=0;index < children.size();index++) {
            Object obj = children.elementAt(index);
            if (obj instanceof JetRptTableGroupHeader) {
                if (headerIndex < headerInfo.size()) {
                    HeaderInfo hi = (HeaderInfo) headerInfo.elementAt(headerIndex);
                    Vector infos = hi.getDisplayInfos();
                    updateRowFields(tdt, (JetRptTableGroupHeader)obj, infos);
                    headerIndex++;
                }
            } else if (obj instanceof JetRptTableGroupFooter) {
                if (footerIndex >= footerInfo.size()) continue;
                FooterInfo fi = (FooterInfo) footerInfo.elementAt(footerIndex);
                Vector infos = fi.getDisplayInfos();
                updateRowFields(tdt, (JetRptTableGroupFooter)obj, infos);
                footerIndex++;
            }
        }
    }

    /**
     * Every flag defaults to true; getDefaultTableStatus overwrites them all.
     */
    private class DefaultTableStatus {
        private boolean detailsInline = true;
        private boolean createGroupColumn = true;
        private boolean combineGroupHeader = true;
        private boolean createGroupFooter = true;

        private Vector details = new Vector<JetRptTableDetail>();
        private Vector detailColumns = new Vector<JetRptTableDetailColumn>();
        private Vector groupColumns = new Vector<JetRptTableGroupColumn>();
        private JetRptTableDetail detail = null;
    }

    /**
     * Works out the default layout flags. The first detail row for which isHidden is false
     * clears both detailsInline and the combinable header flag and is kept as status.detail. If
     * every row passes, detailsInline is cleared instead by any visible detail column.
     */
    private DefaultTableStatus getDefaultTableStatus(JetRptNewTable table) {
        DefaultTableStatus status = new DefaultTableStatus();
        boolean detailsInline = true;
        boolean combinableHeader = true;
        Vector details = table.getAllRows();
        details = filterDetailRows(details);
        Vector detailColumns = table.getTableDetailColumns();
        status.details = details;
        status.detailColumns = detailColumns;
        int i = 0;
        for (; i < details.size(); i++) {
            JetRptTableDetail detail = (JetRptTableDetail)details.elementAt(i);
            if (!isHidden(detail)) {
                detailsInline = false;
                combinableHeader = false;
                status.detail = detail;
                break;
            }
        }
        if (i == details.size()) {
            for (int j = 0; j < detailColumns.size(); j++) {
                JetRptTableDetailColumn detailColumn = (JetRptTableDetailColumn)detailColumns.elementAt(j);
                if (!detailColumn.isInvisible()) {
                    detailsInline = false;
                    break;
                }
            }
        }

        // A single invisible group column turns off group column creation, and then
        // combineGroupHeader stays false without checking the group panels.
        boolean createGroupColumn = true;
        boolean combineGroupHeader = false;
        Vector groupColumns = table.getTableGroupColumns();
        for (int j = 0; j < groupColumns.size(); j++) {
            JetRptTableGroupColumn groupColumn = (JetRptTableGroupColumn)groupColumns.elementAt(j);
            if (groupColumn.isInvisible()) {
                createGroupColumn = false;
                break;
            }
        }
        status.groupColumns = groupColumns;
        if (createGroupColumn) {
            Vector groupPanels = table.getGroupPanels();
            combineGroupHeader = canCombineGroupHeaders(groupPanels, combinableHeader, detailsInline);
        }

        status.detailsInline = detailsInline;
        status.createGroupColumn = createGroupColumn;
        status.combineGroupHeader = combineGroupHeader;
        // The footer flag takes the combinable header result, not a value of its own.
        status.createGroupFooter = combinableHeader;
        return status;
    }

    /**
     * Decides whether group headers can be combined; ret tracks the header test and ret2 the
     * footer test, and the result is true while either still holds. A false createGroupHeader
     * drops ret from the start, and a true createGroupFooter drops ret2 from the start, so with no
     * group panels the answer is true unless both start false.
     */
    private boolean canCombineGroupHeaders(Vector groupPanels, boolean createGroupHeader, boolean createGroupFooter) {
        boolean ret = true;
        boolean ret2 = true;
        if (!createGroupHeader) ret = false;
        if (createGroupFooter) ret2 = false;
        for (int i = 0; ret || ret2; i++) {
            if (i >= groupPanels.size()) break;
            JetRptTableGroup gp = (JetRptTableGroup)groupPanels.elementAt(i);
            Vector headers = getGroupHeaders(gp);
            // Every panel must have exactly one group header and one group footer, or the answer is
            // false at once whatever ret and ret2 hold.
            if (headers.size() != 1) return false;
            Vector footers = getGroupFooters(gp);
            if (footers.size() != 1) return false;
            JetRptTableGroupHeader gph = (JetRptTableGroupHeader)headers.elementAt(0);
            JetRptTableGroupFooter gpf = (JetRptTableGroupFooter)footers.elementAt(0);
            if (ret && createGroupHeader) {
                // The last panel keeps ret only when isHidden is false for its header and
                // true for its footer; every other panel needs the reverse, true for the header
                // and false for the footer.
                if (i == (groupPanels.size() - 1)) {
                    if (!isHidden(gph)) {
                        if (!isHidden(gpf)) {
                            ret = false;
                        }
                    } else {
                        ret = false;
                    }
                } else {
                    if (!isHidden(gph)) {
                        ret = false;
                    } else if (isHidden(gpf)) {
                        ret = false;
                    }
                }
            }

            if (ret2 && !createGroupFooter) {
                if (!isHidden(gph)) {
                    ret2 = false;
                } else {
                    if (isHidden(gpf)) {
                        ret2 = false;
                    }
                }
            }
        }
        if (!ret && !ret2) return false;
        return true;
    }

    /**
     * Builds one summary field per summary column, keyed by column index, then places copies into
     * the sum rows of each row in beInsertedRows. A later summary column with the same index
     * replaces the earlier entry.
     */
    private Vector addSummaryFields(TableRelatedData tdt, Vector beInsertedRows) {
        IReport report = tdt.report;
        JetRptNewTable table = tdt.table;
        Vector column = table.getTableSummaryColumns();
        DataSet dataSet = tdt.dataSet;
        String bindName = "";
        String overName = "";
        Hashtable styleTable = new Hashtable();
        String blQuilifyName = "";
        String aggFunction = "";
        for (int i=0;i < column.size();i++) {
            JetRptTableSummaryColumn summaryColumn = (JetRptTableSummaryColumn)column.elementAt(i);
            // With resource type 0, only columns bound to a JetUSummary that uses dynamic summary
            // get a field; all others are skipped.
            if (dataSet.getDataResourceType() == 0) {
                bindName = summaryColumn.getBindDataName();
                blQuilifyName = bindName;
                Object resource = dataSet.getResourceByName(bindName);
                if (!(resource instanceof JetUSummary)) continue;
                if (!ReportTools.isUseDynamicSummary((JetUSummary)resource)) continue;
            } else {
                overName = summaryColumn.getBindDataName();
                blQuilifyName = overName;
                BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report,
                        dataSet.getDataSourceName(), dataSet.getQueryName(),
                        dataSet.getBlName(), dataSet.getDataResourceType(), blQuilifyName);
                if (node.getElementType() == 5 || node.getElementType() == 5) {
                    aggFunction = ((MeasureInfo) node).getAggFunction();
                }
            }
            DisplayFieldInfo fi = new DisplayFieldInfo(overName, bindName, "", null);
            fi.setFieldType(10);
            applyStyle(fi, ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), report,
                    dataSet.getDataSourceName(), dataSet.getQueryName(),
                    dataSet.getBlName(), dataSet.getDataResourceType(), blQuilifyName, dataSet.getDataResourceType() != 0), aggFunction);
            JetRptField field = createFieldFromInfo(fi);
            styleTable.put(table.getColumnIndex(summaryColumn), field);
        }
        Vector rows = table.getAllRows();
        Vector ret = new Vector();
        for (int i =0; i < beInsertedRows.size();i++) {
            ret.addAll(getSummaryRows((JetRptObject)beInsertedRows.elementAt(i), styleTable, rows));
        }
        return ret;
    }

    /**
     * Picks the rows that receive summary fields: table footers and non-inline group footers come
     * first, then non-inline group headers if there are none, then inline group footers. Children
     * are scanned from last to first, so each list holds rows in reverse child order. Any row that
     * is neither a table nor a group panel yields null.
     */
    private Vector getSummaryRows(JetRptObject row, Hashtable styleTable, Vector allRows) {
        if  (!(row instanceof JetRptNewTable || row instanceof JetRptTableGroup)) {
            return null;
        }
        Vector children = row.getChildren();
        Vector implicitSumRows = new Vector();
        Vector explicitSumRows = new Vector();
        Vector inlineSumRows = new Vector();
        for (int i = children.size() - 1; i >= 0; i--) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptTableFooter) {
                explicitSumRows.add((JetRptTableRowObject)child);
            } else if (child instanceof JetRptTableGroupFooter) {
                if (!isHidden((JetRptTableRowObject)child)) {
                    explicitSumRows.add((JetRptTableRowObject)child);
                } else {
                    inlineSumRows.add((JetRptTableRowObject)child);
                }
            } else if (child instanceof JetRptTableGroupHeader) {
                if (!isHidden((JetRptTableRowObject)child)) {
                    implicitSumRows.add((JetRptTableRowObject)child);
                }
            }
        }
        if (explicitSumRows.size() == 0) {
            if (implicitSumRows.size() != 0) {
                explicitSumRows = implicitSumRows;
            } else {
                explicitSumRows = inlineSumRows;
            }
        }
        Vector ret = new Vector();
        if (explicitSumRows.size() > 0) {
            JetRptNewTable table = getTable(row);
            Enumeration keys = styleTable.keys();
            while (keys.hasMoreElements()) {
                int columnIndex = ((Integer) keys.nextElement()).intValue();
                JetObject styledField = (JetObject) styleTable.get(columnIndex);
                for (int i = 0;i < explicitSumRows.size();i++) {
                    JetRptTableRowObject sumRow = (JetRptTableRowObject) explicitSumRows.elementAt(i);
                    int rowIndex = allRows.indexOf(sumRow);
                    ret.add(addToCell(table, rowIndex, columnIndex, styledField));
                    // Only the first sum row gets the original field; every later row gets a fresh
                    // deep duplicate, so no field instance is shared between two rows.
                    styledField = styledField.deepDupWithName();
                }
            }
        }
        return ret;
    }

    @Override
    public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo ti) {
        Hashtable indentsMap = mapGroupInfosToGroups(table, ti);
        TableRelatedData tdt = createRelatedData(table, getUsedDataSet(table), ti.getDataSet());
        tdt.changed = (ti.getTableEnv() == 1);
        applySimpleGroupInfos(tdt, table, table, ti.getChildren(), indentsMap);
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        return table;
    }

    /**
     * Group infos are read by the same index as group panels, so ti must have at least as many
     * group infos as the table has panels. A group whose name is not indented steps by a fixed
     * 1037 in horizontal tables and 6000 in vertical ones.
     */
    @Override
    public Hashtable getIndentSize(JetRptNewTable table, TableInfo ti) {
        Hashtable indentsMap = new Hashtable();
        IndentInfo ii = null;
        if (table.horizontal.get()) {
            int wight = table.width.getUnit();
            Vector groupPainels = table.getGroupPanels();
            Vector groupInfos = ti.getGroupInfos();
            ii = new IndentInfo();
            int define = 0;
            for (int i=0;i < groupPainels.size();i++) {
                JetRptTableGroup group = (JetRptTableGroup)groupPainels.get(i);
                GroupInfo gi = (GroupInfo)groupInfos.get(i);
                define = gi.getIndentSize();
                if (!gi.isIndentGroupName()) {
                    define = 1037;
                }
                ii = indentGroupNameY(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
            }
        } else {
            int wight = table.width.getUnit();
            Vector groupPainels = table.getGroupPanels();
            Vector groupInfos = ti.getGroupInfos();
            ii = new IndentInfo();
            for (int i = 0; i < groupPainels.size(); i++) {
                JetRptTableGroup group = (JetRptTableGroup)groupPainels.get(i);
                GroupInfo gi = (GroupInfo)groupInfos.get(i);
                int define = gi.getIndentSize();
                if (!gi.isIndentGroupName()) {
                    define = 6000;
                }
                ii = indentGroupNameX(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
            }
        }
        return indentsMap;
    }

    /**
     * twip is used only for vertical tables; in the horizontal branch the step is always 0.
     */
    @Override
    public Hashtable getIndentSize(JetRptNewTable table, int twip) {
        Hashtable indentsMap = new Hashtable();
        IndentInfo ii = null;
        if (table.horizontal.get()) {
            int wight = table.width.getUnit();
            Vector groupPainels = table.getGroupPanels();
            ii = new IndentInfo();
            int define = 0;
            for (int i=0;i < groupPainels.size();i++) {
                JetRptTableGroup group = (JetRptTableGroup)groupPainels.get(i);
                ii = indentGroupNameY(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
            }
        } else {
            int wight = table.width.getUnit();
            Vector groupPainels = table.getGroupPanels();
            ii = new IndentInfo();
            for (int i = 0; i < groupPainels.size(); i++) {
                JetRptTableGroup group = (JetRptTableGroup)groupPainels.get(i);
                int define = twip;
                ii = indentGroupNameX(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
            }
        }
        return indentsMap;
    }

    /**
     * Running indent carried from one group panel to the next; once indentCapped is set it stays
     * set.
     */
    private class IndentInfo {
        private int indent = 0;
        private boolean indentCapped = false;
    }

    // Indents the group name horizontally; the indent stops growing once it would pass the table width
    private IndentInfo indentGroupNameX(JetRptTableGroup group, int indent, int define, boolean indentCapped, int beyond, Hashtable indentsMap) {
        // A group whose first child is an inline header, or a negative step, passes the running
        // state through unchanged.
        if (startsWithInlineHeader(group) || define < 0) {
            IndentInfo ii = new IndentInfo();
            ii.indent = indent;
            ii.indentCapped = indentCapped;
            return ii;
        }
        JetRptSystemField field = getGroupName(group);
        int X = -1;
        int W = 6000; // Default
        if (field != null) {
            X = field.x.getUnit();
            W = field.width.getUnit();
        }
        // The map is only written when the group's IndentX equals the name field's X, and only
        // when the new indent differs from it. With no name field X stays -1, so only a group
        // whose IndentX is -1 matches.
        if (group.getIndentX() == X) {
            if (!indentCapped) {
                if ((indent + W) > beyond) {
                    indent = beyond - W;
                    if (indent < 0) indent = 0;
                    indentCapped = true;
                }
            }
            if (indent != X) {
                if (field != null) indentsMap.put(field.nameToProperty("X"), String.valueOf(indent));
                indentsMap.put(group.nameToProperty("IndentX"), String.valueOf(indent));
            }
        }
        if (!indentCapped) {
            indent = indent + define;
        }
        IndentInfo ii = new IndentInfo();
        ii.indent = indent;
        ii.indentCapped = indentCapped;
        return ii;
    }

    // Vertical counterpart of indentGroupNameX for horizontal tables
    private IndentInfo indentGroupNameY(JetRptTableGroup group, int indent, int define, boolean indentCapped, int beyond, Hashtable indentsMap) {
        if (startsWithInlineHeader(group) || define < 0) {
            IndentInfo ii = new IndentInfo();
            ii.indent = indent;
            ii.indentCapped = indentCapped;
            return ii;
        }
        JetRptSystemField field = getGroupName(group);
        int Y = -1;
        int H = 1037; // Default
        if (field != null) {
            Y = field.y.getUnit();
            H = field.height.getUnit();
        }
        if (group.getIndentX() == Y) {
            if (!indentCapped) {
                if ((indent + H) > beyond) {
                    indent = beyond - H;
                    if (indent < 0) indent = 0;
                    indentCapped = true;
                }
            }
            if (indent != Y) {
                if (field != null) indentsMap.put(field.nameToProperty("Y"), String.valueOf(indent));
                indentsMap.put(group.nameToProperty("IndentX"), String.valueOf(indent));
            }
        }
        if (!indentCapped) {
            indent = indent + define;
        }
        IndentInfo ii = new IndentInfo();
        ii.indent = indent;
        ii.indentCapped = indentCapped;
        return ii;
    }

    // True when the first child of the group panel is an inline group header
    private boolean startsWithInlineHeader(JetRptTableGroup groupPanel) {
        Vector children = groupPanel.getChildren();
        for (int index=0;index < children.size();index++) {
            Object obj = children.get(index);
            if (!(obj instanceof JetRptTableGroupHeader)) return false;
            JetRptTableGroupHeader tableRow = (JetRptTableGroupHeader)obj;
            if (tableRow.isInline()) return true;
            return false;
        }
        return false;
    }

    /**
     * Counts the header rows that belong to a group and are vertical to the detail; other header
     * rows are ignored.
     */
    private int countVerticalGroupHeaders(TableInfo ti) {
        Vector rowInfo = ti.getRowInfo();
        int count = 0;
        for (int index=0;index < rowInfo.size();index++) {
            Object obj = rowInfo.elementAt(index);
            if (!(obj instanceof HeaderInfo)) continue;
            HeaderInfo hi = (HeaderInfo)obj;
            if ((!(hi.getParent() instanceof GroupInfo)) || (!hi.isVerticalToDetail())) continue;
            count++;
        }
        return count;
    }

    @Override
    public void formatCellInfo(JetRptNewTable table, TableCellInfo tci) {
    }
    /**
     * Makes the cell's children match newSubObjects. Children absent from it are removed first,
     * then entries not already present are added: templates through addField, others appended at
     * -1.
     */
    private void syncCellChildren(JetRptTableCell selectedCell, Vector newSubObjects) {

        Vector selectedObjects = selectedCell.getChildren();
        for (int i = 0; selectedObjects != null && i < selectedObjects.size(); i++) {
            JetObject jetObject = (JetObject) selectedObjects.elementAt(i);
            if (!newSubObjects.contains(jetObject)) {
                basicComponentLogic.remove(jetObject);
            }
        }


        for (int j = 0; newSubObjects != null && j < newSubObjects.size(); j++) {
            if (!selectedObjects.contains((JetObject) newSubObjects.elementAt(j))) {
                JetObject obj = (JetObject) newSubObjects.elementAt(j);
                if (obj instanceof JRObjectTemplate)
                    addField(selectedCell, (JRObjectTemplate)obj);
                else
                    basicComponentLogic.add(selectedCell, obj,  -1, false);
            }
        }
    }

    private void applyTableInfo(JetRptNewTable parent, TableInfo tableInfo) {
        parent.dataSet.setReference(tableInfo.getDataSet());
        setProperty(parent.height, String.valueOf(tableInfo.getHeight()), true);
        setProperty(parent.width, String.valueOf(tableInfo.getWidth()), true);
        setProperty(parent.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
        setProperty(parent.dataInherit, String.valueOf(tableInfo.isInheritDataSet()), true);
    }

    private void setSummaryFormatExpression(JetRptNewTable table, IExpression summaryFormatExpression) {
        setIExpression(table, summaryFormatExpression);
    }


    private void applyHeaderInfo(JetRptNewTable table, JetRptTableRowObject rowObj, HeaderInfo headerInfo) {
        //prevent java.lang.NullPointerException
        if (rowObj == null)
            return;
        if (headerInfo == null)
            return;
        // Non-positive sizes keep the row's current size.
        if (headerInfo.getHeight() > 0)
            setProperty(rowObj.height, String.valueOf(headerInfo.getHeight()), true);
        if (headerInfo.getWidth() > 0)
            setProperty(rowObj.width, String.valueOf(headerInfo.getWidth()), true);

        setObjectProperties(rowObj, headerInfo.getProperties(), headerInfo.getMarks(), headerInfo.getFlags(), true);

        JetRptObject parent = (JetRptObject) rowObj.getParent();
        // The label code depends on level: 0 for a header row directly under the table, 3 for one
        // under a group.
        rowObj.label.set(getRowLabel(parent, (parent == table) ? 0 : 3));
    }


    /**
     * Merges newProps into the cell's existing properties. Keys the cell lacks, the cell's key
     * properties and those isDataRelativeProperty accepts are left as they are.
     */
    private void mergeCellProperties(JetRptTableCell selectedCell, Hashtable newProps) {
        if (selectedCell == null || newProps == null)
            return;
        Hashtable curProps = selectedCell.getProperties();
        for (Enumeration e = newProps.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty curProp = (JetProperty) curProps.get(key);
            if (selectedCell.isTableCellKeyProp(key) || isDataRelativeProperty(curProp))
                continue;
            if (curProps.containsKey(key)) {
                Object val = newProps.get(key);
                // String values are set as given. JetProperty values first copy whichever change
                // markers they carry, then their unit string if it is non-null.
                if (val instanceof String)
                    setProperty(curProp, (String) newProps.get(key), true);
                else if (val instanceof JetProperty) {
                    if (((JetProperty) val).isChangeByBL())
                        curProp.setChangeByBL(((JetProperty) val).getChangeByBL());
                    if (((JetProperty) val).isChagneByFmtt())
                        curProp.setChangeByFmtt(((JetProperty) val).getChangeByFmtt());

                    if (((JetProperty) val).isChangeByOther()) {
                        curProp.setChangeByObject(((JetProperty) val).getChangeByObject());
                    }


                    if (((JetProperty) val).toUnitString() != null)
                        setProperty(curProp, ((JetProperty) val).toUnitString(), true);
                }
            }
        }
    }

    private void applyFooterInfo(JetRptNewTable table, JetRptTableRowObject rowObject, FooterInfo footerInfo) {
        if (rowObject == null)
            return;
        if (footerInfo == null)
            return;
        if (footerInfo.getHeight() > 0)
            setProperty(rowObject.height, String.valueOf(footerInfo.getHeight()), true);
        if (footerInfo.getWidth() > 0)
            setProperty(rowObject.width, String.valueOf(footerInfo.getWidth()), true);

        setObjectProperties(rowObject, footerInfo.getProperties(), footerInfo.getMarks(), footerInfo.getFlags(), true);

        JetRptObject parent = (JetRptObject) rowObject.getParent();
        // Footer counterpart of the header codes: 1 at table level, 4 under a group.
        rowObject.label.set(getRowLabel(parent, (parent == table) ? 1 : 4));
    }


    private void applyDetailInfo(TableRelatedData tableRelatedData, JetRptTableRowObject rowObj, DetailInfo detailInfo, int rowIndex) {
        if (rowObj == null) {
            return;
        }
        // Unlike headers and footers, detail rows take height and width unconditionally, zero
        // included.
        setProperty(rowObj.height, String.valueOf(detailInfo.getHeight()), true);
        setProperty(rowObj.width, String.valueOf(detailInfo.getWidth()), true);
        setObjectProperties(rowObj, detailInfo.getProperties(), detailInfo.getMarks(), detailInfo.getFlags(), true);

        // Requires detailInfo to be non-null and to carry an "Invisible" property. Only the exact
        // string "true" passes true.
        addDisplayInfo(tableRelatedData, rowObj, detailInfo.getDisplayInfos(), rowIndex, detailInfo.getProperty("Invisible").equals("true"));
    }


    /**
     * Keeps direct JetRptTableGroup children whose name resolves: from blColumnName when isFromBl
     * is true, otherwise from groupBy, using the referenced object's name when changed by another
     * object. Groups that yield null are logged and dropped.
     */
    private Vector getNamedChildGroups(JetRptObject parent) {
        Vector groups = new Vector();
        Vector objVector = parent.getChildren();
        for (int i = 0; i < objVector.size(); i++) {
            JetRptObject obj = (JetRptObject) objVector.elementAt(i);
            if (obj instanceof JetRptTableGroup) {
                String gname = null;
                JetRptTableGroup jrg = (JetRptTableGroup)obj;
                if (ObjectLogicFactory.getDataSetLogic().isFromBl(obj)) {
                    if (jrg.blColumnName.isChangeByOther())
                        gname = jrg.blColumnName.getChangeByObjectName();
                    else
                        gname = jrg.blColumnName.get();
                } else {
                    if (jrg.groupBy.isChangeByOther())
                        gname = jrg.groupBy.getChangeByObjectName();
                    else
                        gname = ((JetColumnName)jrg.groupBy).getDispName();
                }

                if (gname != null)
                    groups.add(obj);
                else
                    JRLog.trace(2, "NPE + group name can not be null");
            }
        }
        return groups;
    }


    /**
     *Returns Hashtable whose key = GroupInfo object, value = JetRptTableGroup
     */
    private Hashtable mapGroupInfosToGroups(JetRptNewTable controlParent, TableInfo tableInfo) {
        Vector groupInfoChain = collectFirstGroupInfoChain(tableInfo.getChildren(), new Vector());
        Hashtable groupMapping = new Hashtable();
        for (int i = 0; i < groupInfoChain.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) groupInfoChain.elementAt(i);
            // Infos without an instance name are left out of the map, so they count as new groups.
            if (groupInfo.getInstName() != null) {
                JetRptTableGroup group = (JetRptTableGroup) controlParent.nameToObject(groupInfo.getInstName());
                groupMapping.put(groupInfo, group);
            }
        }
        return groupMapping;
    }

    /**
     * Follows only the first GroupInfo at each level, depth first, so the result is one chain.
     * Children [detail, G1, G2] with G1 holding G3 give [G1, G3], and G2 is never visited. The
     * passed vector is appended to and returned.
     */
    private Vector collectFirstGroupInfoChain(Vector groupInfos, Vector chain) {
        for (int i = 0; i < groupInfos.size(); i++) {
            Object obj = groupInfos.elementAt(i);
            if (obj instanceof GroupInfo) {
                GroupInfo sameGroupInfo = (GroupInfo) obj;
                chain.add(sameGroupInfo);
                collectFirstGroupInfoChain(sameGroupInfo.getChildren(), chain);
                break;
            }
        }
        return chain;
    }


    private void applyGroupInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject itobj, Vector groupInfos,
                            Hashtable objInfoMap, int rowCount) {
        Hashtable sameLevelsMap = new Hashtable();
        Vector selectGroupes = new Vector();
        // Order matters. matchGroupInfos matches existing groups and queues new ones, buildQueuedGroups then
        // builds the queued groups, and suppression runs last on the first-group chain.
        matchGroupInfos(tableRelatedData, table, itobj, groupInfos, objInfoMap, sameLevelsMap, selectGroupes, rowCount);
        buildQueuedGroups(tableRelatedData, sameLevelsMap, selectGroupes);

        unwrapExtraGroups(table, collectFirstGroupInfoChain(groupInfos, new Vector()));
    }

    private void matchGroupInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject selectObject, Vector groupInfos, Hashtable objInfoMap,
                           Hashtable sameLevelsMap, Vector selectGroupes, int rowCount) {
        JetRptObject itobj = selectObject;
        Vector detailInfos = new Vector();
        Vector childGroupInfos = new Vector();
        Vector headerLists = new Vector();
        Vector footerLists = new Vector();
        splitDetailsAndGroups(groupInfos, detailInfos, childGroupInfos, headerLists, footerLists);
        applyDetailInfos(tableRelatedData, itobj, detailInfos, rowCount);

        Vector rowGroup = getNamedChildGroups(selectObject);

        // Each sibling group info is resolved against the object returned for the previous one, so
        // later siblings nest under the earlier ones rather than under selectObject. rowGroup is
        // still the list taken from selectObject before the loop.
        for (int i = 0; i < childGroupInfos.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) childGroupInfos.elementAt(i);
            itobj = matchGroupInfo(tableRelatedData, itobj, groupInfo, rowGroup, objInfoMap, sameLevelsMap, selectGroupes);
            matchGroupInfos(tableRelatedData, table, itobj, groupInfo.getChildren(), objInfoMap, sameLevelsMap, selectGroupes, rowCount);
        }
    }

    private JetRptObject matchGroupInfo(TableRelatedData tableRelatedData, JetRptObject selectObject, GroupInfo groupInfo, Vector rowGroup,
                                    Hashtable objInfoMap, Hashtable sameLevelsMap, Vector selectGroupes) {
        JetRptNewTable table = tableRelatedData.table;
        JetRptTableGroup group = null;
        JetRptTableGroup groupObject = (JetRptTableGroup) objInfoMap.get(groupInfo);
        // Status 1 marks a group to add, as the trace text below shows. Such groups are only
        // queued here and built later by buildQueuedGroups or buildQueuedSimpleGroups. Every other status must
        // map to an existing group in objInfoMap.
        if (groupInfo.getActionStatus() != 1) {
            if (groupObject == null) {
                JRLog.trace(6, new Exception(
                        "GroupInfo operation is not to add, " +
                        groupInfo.toString() +
                        " .Template has no corresponding group."));
                // With no template group for a non-add info, the level stays unchanged, so its
                // child infos are matched against the current object.
                return selectObject;
            }

            if (!rowGroup.contains(groupObject)) {
                Vector matchingInfos = collectMatchingGroupInfos(groupObject, groupInfo);

                JetRptObject selectDetailObj = null;
                // The first existing group at this level is the anchor that the new levels are
                // placed above.
                if (rowGroup.size() > 0) {
                    Enumeration enum1 = rowGroup.elements();
                    Object obj = enum1.nextElement();
                    selectDetailObj = (JetRptTableGroup) obj;
                    GroupInfo itMC = (GroupInfo) findKeyForValue(objInfoMap, selectDetailObj);
                }

                if (selectDetailObj != null) {
                    group = moveGroupLevels(table, groupObject, matchingInfos.size(), (JetRptTableGroup) selectDetailObj, true, tableRelatedData.changed);
                    JetRptTableGroup ancestor = (JetRptTableGroup) selectDetailObj;

                    // Walks up from the anchor once per entry in matchingInfos, innermost info first. With matchingInfos
                    // = [A, B], B maps to the anchor's parent, A to its grandparent, and A's group
                    // becomes the result. This expects moveGroupLevels to have placed
                    // matchingInfos.size() levels above the anchor.
                    for (int i = matchingInfos.size() - 1; i >= 0; i--) {
                        GroupInfo levelInfo = (GroupInfo) matchingInfos.elementAt(i);
                        ancestor = (JetRptTableGroup) ancestor.getParent();
                        group = ancestor;
                        objInfoMap.put(levelInfo, group);
                    }
                    group = applyGroupInfo(group, groupInfo);
                }
            } else {
                // The group already sits at this level, so it is reused in place.
                removeGroupFilters(groupObject);
                group = groupObject;
                group = applyGroupInfo(group, groupInfo);
            }

            updateGroupRowFields(tableRelatedData, group, groupInfo);
            selectObject = group;
        } else {
            DisplayFieldInfo gHFieldInfo = groupInfo.getGroupFieldInfo();
            gHFieldInfo.setProperty("Bold", "true");
            gHFieldInfo.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
            Object reObj = sameLevelsMap.get(selectObject);
            if (reObj != null) {
                // The current object already has a queued new group, so this one is keyed by its
                // parent GroupInfo. buildQueuedGroups and buildQueuedSimpleGroups swap that key for the
                // created group once the parent is built, which is how a chain of new groups ends
                // up nested.
                sameLevelsMap.put(groupInfo.getParent(), groupInfo);
                selectGroupes.add(groupInfo.getParent());
            } else {
                sameLevelsMap.put(selectObject, groupInfo);
                selectGroupes.add(selectObject);
            }
        }
        return selectObject;
    }

    // collects the group info and the nested group infos that still match the template group
    private Vector collectMatchingGroupInfos(JetRptTableGroup itObj, GroupInfo groupInfo) {
        Vector positions = new Vector();
        // The given info is always first, so the result is never empty.
        positions.add(groupInfo);

        GroupInfo childInfo = getFirstChildGroupInfo(groupInfo);
        while (childInfo != null) {
            JetRptTableGroup firstGroup = findFirstTableGroup(itObj);
            if ((firstGroup != null) && (childInfo.getInstName() == firstGroup.getInstNameDirectly())) {
                positions.add(childInfo);

                childInfo = getFirstChildGroupInfo(childInfo);
            } else {
                break;
            }
        }
        return positions;
    }

    /**
     * Returns the first GroupInfo child, or null when there is none.
     */
    private GroupInfo getFirstChildGroupInfo(GroupInfo groupInfo) {
        Vector objs = groupInfo.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            if (objs.elementAt(i) instanceof GroupInfo) {
                return (GroupInfo) objs.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Reverse lookup by value. If several keys map to the object, which one is returned depends on
     * Hashtable order. The result is null when the object is absent.
     */
    private Object findKeyForValue(Hashtable objInfoMap, Object selectDetailObj) {
        for (Enumeration e = objInfoMap.keys(); e.hasMoreElements();) {
            Object key = (Object) e.nextElement();
            Object value = objInfoMap.get(key);
            if (value.equals(selectDetailObj))
                return key;
        }
        return null;
    }


    /**
     * Same sequence as applyGroupInfos without detail rows: match and queue, build the queued groups
     * through insertGroupInto, then suppress.
     */
    private void applySimpleGroupInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject selectObject, Vector groupInfos, Hashtable objInfoMap) {
        Hashtable sortHash = new Hashtable();
        Vector simpleGKeys = new Vector();
        matchSimpleGroupInfos(tableRelatedData, selectObject, groupInfos, objInfoMap, sortHash, simpleGKeys);
        buildQueuedSimpleGroups(tableRelatedData, sortHash, simpleGKeys);
        unwrapExtraGroups(table, collectFirstGroupInfoChain(groupInfos, new Vector()));
    }


    private void buildQueuedSimpleGroups(TableRelatedData tableRelatedData, Hashtable hashtable, Vector simpleGKeys) {
        JetRptObject selectObject = null;
        JetRptTableGroup group = null;
        Vector oneGroup = new Vector();
        for (int i = 0; i < simpleGKeys.size(); i++) {
            Object key = (Object) simpleGKeys.get(i);
            if (key instanceof JetRptObject) {
                selectObject = (JetRptObject) key;
                GroupInfo groupInfo = (GroupInfo) hashtable.get(selectObject);

                // A null or blank display name falls back to the field name for the column title.
                String columnTitle = groupInfo.getGroupFieldInfo().getDisplayName();
                if (columnTitle == null || columnTitle.trim().length() == 0)
                    columnTitle = groupInfo.getGroupFieldInfo().getFieldName();

                group = insertGroupInto(selectObject, groupInfo.getGroupFieldInfo().getFieldName(), groupInfo.getGroupFieldInfo().getBLName(), true,
                        -1, true, groupInfo.getGroupNameLocation(), columnTitle, groupInfo.getGroupFieldInfo());
                // Studio processing runs only when the table is marked changed.
                if (tableRelatedData.changed)
                processStudioTableGroup(tableRelatedData.table, group);

                // oneGroup is reused as a one-element list, so addSummaryFields handles one group at a
                // time.
                oneGroup.add(group);
                addSummaryFields(tableRelatedData, oneGroup);
                oneGroup.clear();
                applyGroupStyle(group);
                applyGroupInfo(group, groupInfo);

                Object reObj = hashtable.get(groupInfo);
                if (reObj != null)
                    hashtable.put(group, hashtable.get(groupInfo));

                int index = simpleGKeys.indexOf(groupInfo);
                if (index != -1) {
                    simpleGKeys.remove(index);
                    simpleGKeys.add(index, group);
                }
            }
        }
    }


    /*
    * add simple group by header
    */
    private void buildQueuedGroups(TableRelatedData tableRelatedData, Hashtable hashtable, Vector simpleGKeys) {
        DataSet dataset = tableRelatedData.dataSet;
        JetRptTableGroup lastGroup = null;
        Hashtable delayHash = new Hashtable();
        Vector oneGroup = new Vector();
        JetRptObject selectObject = null;
        for (int i = 0; i < simpleGKeys.size(); i++) {
            Object key = (Object) simpleGKeys.get(i);
            if (key instanceof JetRptObject) {
                selectObject = (JetRptObject) key;
                GroupInfo groupInfo = (GroupInfo) hashtable.get(key);
                JetRptTableRowObject rowobj = (JetRptTableRowObject)groupInfo.getFirstVisibleRow();

                JetRptTableGroup group = addGroup(tableRelatedData, selectObject, groupInfo, dataset, rowobj);
                // Re-keys the queued child info under the created group to match the replaced list
                // entry.
                Object reObj = hashtable.get(groupInfo);
                if (reObj != null)
                    hashtable.put(group, hashtable.get(groupInfo));

                // These groups are held back. Their name field is created after the loop, using
                // the first header of the last group built here, and only then do they get parent,
                // properties and style.
                if ((groupInfo.getGroupNameRowLocation() == 1) && (groupInfo.doseCreateWithGroupName())) {
                    delayHash.put(group, groupInfo);
                } else {
                    updateGroupRowFields(tableRelatedData, group, groupInfo);
                    oneGroup.add(group);
                    addSummaryFields(tableRelatedData, oneGroup);
                    oneGroup.clear();
                }
                lastGroup = group;

                // A later entry keyed by this GroupInfo is replaced with the new group, so the
                // loop reaches it as a JetRptObject and builds it inside this group. Entries still
                // holding a GroupInfo when reached are skipped.
                int index = simpleGKeys.indexOf(groupInfo);
                if (index != -1) {
                    simpleGKeys.remove(index);
                    simpleGKeys.add(index, group);
                }

                if (tableRelatedData.changed)
                    processStudioTableGroup(tableRelatedData.table, group);
            }
        }
        JetRptTableRowObject row = null;
        if (lastGroup != null) {
            // Expects the last built group to have at least one header. If no group was built, row
            // stays null.
            row = (JetRptTableRowObject) lastGroup.getHeaders().elementAt(0);
        }
        // Hashtable order, so delayed groups are finished in no fixed order.
        for (Enumeration e = delayHash.keys(); e.hasMoreElements();) {
            JetRptTableGroup targetGroup = (JetRptTableGroup) e.nextElement();
            GroupInfo targetGroupInfo = (GroupInfo) delayHash.get(targetGroup);
            JetRptSystemField retField = createGroupNameField(tableRelatedData, targetGroup, true, targetGroupInfo.getGroupFieldInfo(), row);
            if (retField != null) {
                // Without a group column, the name field's DataEvaluationSetting is set to 1.
                if (!targetGroupInfo.isCreateGroupColumn()) {
                    ((JetEnumeration) retField.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
                }
            }
            updateGroupRowFields(tableRelatedData, targetGroup, targetGroupInfo);
            oneGroup.add(targetGroup);
            addSummaryFields(tableRelatedData, oneGroup);
            oneGroup.clear();
            applyGroupStyle(targetGroup);
        }
    }

    private void matchSimpleGroupInfos(TableRelatedData tableRelatedData, JetRptObject selectObject, Vector groupInfos, Hashtable objInfoMap,
                             Hashtable sortHash, Vector simpleGKeys) {
        Vector specs = filterGroupInfos(groupInfos);

        Vector rowGroup = getNamedChildGroups(selectObject);
        JetRptObject itobj = selectObject;
        for (int i = 0; i < specs.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) specs.elementAt(i);
            itobj = matchGroupInfo(tableRelatedData, itobj, groupInfo, rowGroup, objInfoMap, sortHash, simpleGKeys);
            matchSimpleGroupInfos(tableRelatedData, itobj, groupInfo.getChildren(), objInfoMap, sortHash, simpleGKeys);
        }
    }

    private Vector filterGroupInfos(Vector groupInfos) {
        Vector specs = new Vector();
        for (int i = 0; i < groupInfos.size(); i++) {
            Object obj = groupInfos.elementAt(i);
            if (obj instanceof GroupInfo) {
                specs.add(obj);
            }
        }
        return specs;
    }

    private JetRptTableGroup addGroup(TableRelatedData tableRelatedData, JetRptObject selectObject, GroupInfo groupInfo, DataSet dataset,
                                      JetRptTableRowObject titles) {
        shiftBindLevelsFrom(tableRelatedData.table, selectObject);

        JetRptTableGroup selectGroup = createGroupOnColumn(selectObject, groupInfo.getGroupFieldName(), groupInfo.getBLName());

        JetRptTableColumn column = insertGroupColumn(tableRelatedData.table, selectGroup, -1);
        String hidden = "true";
        // The flag passed to setHidden is "false" when a group column is requested and "true"
        // otherwise.
        if (groupInfo.isCreateGroupColumn()) {
            hidden = "false";
        }

        setHidden(column, hidden, false);

        fillGroupHeadersAndFooters(tableRelatedData, tableRelatedData.table, selectGroup, groupInfo, titles);

        // With name row location 1, the style is not applied here. The delayed groups in
        // buildQueuedGroups get it after their name field exists.
        if (groupInfo.getGroupNameRowLocation() != 1)
            applyGroupStyle(selectGroup);

        selectGroup = applyGroupInfo(selectGroup, groupInfo);

        return selectGroup;
    }

    private void shiftBindLevelsFrom(JetRptNewTable table, JetRptObject selectObject) {
        // The column index is 0 for the table itself and group level + 1 for a group.
        int columnNum = 0;
        if (selectObject.equals(table))
            columnNum = 0;
        else
            columnNum = ((JetRptTableGroup) selectObject).getGroupLevel() + 1;

        shiftBindLevels(table, columnNum, -1, 1);
    }

    private JetRptTableColumn insertGroupColumn(JetRptNewTable table, JetRptTableGroup group, int columnNum) {
        JetRptObject obj = findFirstDetailOrGroup(group);
        Vector columns = table.getTableColumns();
        Vector groupColumns = table.getTableGroupColumns();
        int lastGroupColumnIndex = -1;
        if (groupColumns.size() > 0)
            lastGroupColumnIndex = columns.indexOf(groupColumns.elementAt(groupColumns.size() - 1));

        // When the parent is a group, the new column goes at the first of the parent's group
        // columns, or after the last group column when the parent has none.
        if (obj instanceof JetRptTableGroup) {
            JetRptTableColumn select1 = null;
            if (columnNum >= 0) {
                select1 = insertColumnOfRowStyle(table, columnNum, true, table.getDefaultColumnWidth(), 0, group, false, false);
            } else {
                Vector tt = table.getTableGroupColumns((JetRptTableGroup) obj);
                int index = table.getColumnIndex((tt.size()>0)?(JetRptObject)tt.elementAt(0):null);
                if (index >= 0) {
                    select1 = insertColumnOfRowStyle(table, index, true, table.getDefaultColumnWidth(), 0, group, false, false);
                } else
                    select1 = insertColumnOfRowStyle(table, lastGroupColumnIndex, false, table.getDefaultColumnWidth(), 0, group, false, false);
                // Indexes come from the column list read at the start. lastGroupColumnIndex + 1 is
                // appended and select1 put first, so irs and sis end up the same length. With the
                // parent's columns at 1 and group columns at 1 and 2, irs = [1, 2, 3] and sis =
                // [select1, col1, col2].
                int i = columns.indexOf((JetRptTableColumn) table.getTableGroupColumns((JetRptTableGroup) obj).elementAt(0));
                IntVector irs = new IntVector();
                Vector sis = new Vector();
                for (int k = i; k <= lastGroupColumnIndex; k++) {
                    if (columns.elementAt(k) instanceof JetRptTableGroupColumn) {
                        irs.addElement(k);
                        sis.add((JetRptTableGroupColumn) columns.elementAt(k));
                    }
                }
                irs.addElement(lastGroupColumnIndex + 1);
                sis.add(0, (JetRptTableGroupColumn) select1);    //insert select1 at beginning
                moveColumnsToIndexes(table, irs, sis);
            }
            return select1;
        } else {
            JetRptTableColumn select1 = null;
            if (columnNum >= 0) {
                select1 = insertColumnOfRowStyle(table, columnNum, true, table.getDefaultColumnWidth(), 0, group, false, false);
            } else if (lastGroupColumnIndex < 0) {
                select1 = insertColumnOfRowStyle(table, 0, true, table.getDefaultColumnWidth(), 0, group, false, false);

            } else {
                select1 = insertColumnOfRowStyle(table, lastGroupColumnIndex, false, table.getDefaultColumnWidth(), 0, group, false, false);
            }
            return select1;
        }
    }

    private JetRptTableGroup findMatchingGroup(GroupInfo groupInfo, Vector groups, boolean isAscending) {
        for (int i = 0; i < groups.size(); i++) {
            JetRptTableGroup group = (JetRptTableGroup) groups.elementAt(i);
            // Status 2 matches by groupBy name, ignoring case, and tries the old field name first
            // when isAscending. Other statuses go through matchesGroup. The first match wins; the
            // result is null when none matches.
            if (groupInfo.getActionStatus() == 2) {
                if (isAscending) {
                    if (getOldGroupFieldName(groupInfo).equalsIgnoreCase(group.groupBy.get()))
                        return group;
                }
                if (groupInfo.getGroupFieldName().equalsIgnoreCase(group.groupBy.get())) {
                    return group;
                }
            } else if (matchesGroup(groupInfo, group)) {
                return group;
            }
        }
        return null;
    }

    private String getOldGroupFieldName(GroupInfo groupInfo) {
        return  groupInfo.getGroupFieldInfo().getOldFieldName();
    }

    private void applyGroupStyle(JetRptTableGroup group) {
        applyGroupRowStyles(group, true);
    }

    private void applyGroupRowStyles(JetRptTableGroup jrg, boolean isInline) {
        JetRptNewTable p = getTable(jrg);
        Vector r = new Vector();
        // Null children count as none. Headers, footers and, when inline, the panels of the
        // group's columns are gathered without duplicates before a single applyStyle call.
        Vector objs = jrg.getChildren() == null ? new Vector() : jrg.getChildren();
        for (int i = 0; i < objs.size(); i++) {
            Object obj = objs.elementAt(i);
            if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter) {
                r.add(obj);
            }
        }

        if (isInline) {
            JetRptTableGroupColumn col;
            Vector cols = p.getTableGroupColumns(jrg);
            Vector dataCells = new Vector();
            for (int i = 0; i < cols.size(); i++) {
                col = (JetRptTableGroupColumn) cols.get(i);
                Vector vs = getCellsStartingAt(col);
                for (int j = 0; j < vs.size(); j++) {
                    Object obj = (Object) vs.elementAt(j);
                    if (!r.contains(obj))
                        r.add(obj);
                }
            }
        }

        applyStyle(p, r);
    }

	/**
	 * 根据分组信息填充分组的表头行和表尾行，不足的行会新建。
	 */
	private void fillGroupHeadersAndFooters(TableRelatedData data, JetRptNewTable table, JetRptTableGroup tableGroup,
			GroupInfo groupInfo, JetRptTableRowObject father) {
		Vector rowGroupHeaders = getGroupHeaders(tableGroup);
		Vector headerInfos = groupInfo.getHeaderInfos();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) headerInfos.elementAt(i);
			JetRptTableRowObject headerCol = null;
			// Existing header rows are reused by position. An info beyond the existing rows gets a
			// newly created row.
			if (i >= rowGroupHeaders.size()) {
				headerCol = insertGroupLeadingRow(data, tableGroup, i, false, null, !groupInfo.isCreateGroupColumn());
			} else {
				headerCol = (JetRptTableRowObject) rowGroupHeaders.elementAt(i);
			}
			applyHeaderInfo(table, headerCol, headerInfo);
			// The group name field is added only for the first header, and only when its row
			// location is not 1.
			if (i == 0 && groupInfo.doseCreateWithGroupName() && groupInfo.getGroupNameRowLocation() != 1) {
				JetRptSystemField gpName = createGroupNameField(data, tableGroup, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo(),
						father);
				// An evaluation setting of 1 is set only when no group column is created and the
				// action status is 1.
				if (gpName != null && (!groupInfo.isCreateGroupColumn()) && groupInfo.getActionStatus() == 1) {
					JetEnumeration jetEnumer = (JetEnumeration) gpName.nameToProperty("DataEvaluationSetting");
					jetEnumer.set(new Integer(1));
				}
			}
		}
		Vector rowFooters = getGroupFooters(tableGroup);
		Vector footerInfo = groupInfo.getFooterInfos();
		for (int i = 0; i < footerInfo.size(); i++) {
			FooterInfo footer = (FooterInfo) footerInfo.elementAt(i);
			JetRptTableRowObject footerCol = null;
			if (i >= rowFooters.size()) {
				// A new footer is appended after all current children of the group.
				footerCol = insertGroupTrailingRow(data.dataSet, tableGroup, tableGroup.getChildren().size(), false, !groupInfo.isCreateGroupColumn());
			} else {
				footerCol = (JetRptTableRowObject) rowFooters.elementAt(i);
			}
			applyFooterInfo(table, footerCol, footer);
		}

	}

	private void unwrapExtraGroups(JetRptNewTable table, Vector gpPanels) {
		Vector groupPanels = table.getGroupPanels();
		// Only the trailing panels that have no counterpart in gpPanels are handled, from the last
		// one downwards.
		if (groupPanels.size() > gpPanels.size())
			for (int i = groupPanels.size() - 1; i >= gpPanels.size(); i--)
				unwrapGroup(table, (JetRptTableGroup) groupPanels.get(i), true);
	}

	/**
	 * Match rule: the group field names must be equal. If the special functions differ, the
	 * instance names decide, and a null instance name never matches. If they are equal, any
	 * non-null instance name matches.
	 */
	private boolean matchesGroup(GroupInfo panelInfo, JetRptGroupPanel element) {
		if (!panelInfo.getGroupFieldName().equals(element.groupBy.toUnitString())) {
			return false;
		}
		if (!specialFunctionsEqual(panelInfo.getSpecialFunction(), element.getSpecialFunction())) {
			if (panelInfo.getInstName() == null) {
				return false;
			}
			if (!panelInfo.getInstName().equals(element.getInstName())) {
				return false;
			} else {
				return true;
			}
		}
		if (panelInfo.getInstName() == null) {
			return false;
		}
		return true;
	}

	private boolean matchesGroupFieldAndFunction(GroupInfo panelInfo, JetRptGroupPanel element) {
		if (!panelInfo.getGroupFieldName().equals(element.groupBy.toUnitString())) {
			return false;
		}
		if (!specialFunctionsEqual(panelInfo.getSpecialFunction(), element.getSpecialFunction())) {
			return false;
		}
		return true;
	}

	/**
	 * Null-safe equality: the same reference, including both null, counts as equal, and a single
	 * null does not.
	 */
	private boolean specialFunctionsEqual(SpecialFunction s1, SpecialFunction s2) {
		if (s1 == s2)
			return true;
		if (s1 == null || s2 == null)
			return false;
		return s1.equals(s2);
	}

	private void removeGroupFilters(JetRptTableGroup g) {
		Vector children = g.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptGroupFilter) {
				basicComponentLogic.remove(child);
			}
		}
	}

	private Vector getGroupHeaders(JetRptTableGroup g) {
		Vector rtn = new Vector();
		Vector children = g.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			// Headers keep child order, so their positions line up with the header info indices.
			if (child instanceof JetRptTableGroupHeader) {
				rtn.add(child);
			}
		}
		return rtn;
	}

	private Vector getGroupFooters(JetRptTableGroup g) {
		Vector rtn = new Vector();
		Vector children = g.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupFooter) {
				rtn.add((JetRptTableGroupFooter) child);
			}
		}
		return rtn;
	}

	private void applyDetailInfos(TableRelatedData data, JetRptObject tableRow, Vector detailInfos, int maxLen) {
		if (detailInfos == null || detailInfos.size() <= 0)
			return;

		Vector allRows = collectDetailRows(tableRow);

		for (int i = 0; i < allRows.size(); i++) {
			// The first row takes the first DetailInfo. Each later row takes the DetailInfo at its
			// own position, or goes to removeRowObject when there are fewer infos than rows.
			if (i == 0) {// 基线
				applyDetailInfo(data, (JetRptTableDetail) allRows.elementAt(i), (DetailInfo) detailInfos.elementAt(i), maxLen);
			} else {
				if (detailInfos.size() > i) {
					DetailInfo dinfo = (DetailInfo) detailInfos.elementAt(i);
					updateRowFields(data, (JetRptTableDetail) allRows.elementAt(i), dinfo.getDisplayInfos());
				} else {
					removeRowObject(data.table, (JetRptTableDetail) allRows.elementAt(i));
				}
			}
		}

	}

	@Override
	public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sc) {
		// A table holds at most one sort container, so any existing one is removed before the new
		// one is added.
		if (getSortContainer(table) != null) {
			removeSortContainer(table);
		}
		return (JetRptSortContainer) basicComponentLogic.add(table, sc);
	}

	@Override
	public JetRptSortContainer getSortContainer(JetRptNewTable table) {
		Vector children = table.getChildren();
		// A null child list is treated as empty, and the first sort container found is returned.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) child;
		}
		return null;
	}

	@Override
	public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
		Vector children = table.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSortContainer) {
				return (JetRptSortContainer) basicComponentLogic.remove((JetObject) child);
			}
		}
		return null;
	}

	@Override
	public void setBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(width);
		// Each side's property is read back from the tabular, not from the width argument, so both
		// hold whatever value the tabular stores.
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vl.setProperty(table, table.topBorderWidth);

		tabular.setBottomBorder(width);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vl.setProperty(table, table.bottomBorderWidth);

		tabular.setLeftBorder(width);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vl.setProperty(table, table.leftBorderWidth);

		tabular.setRightBorder(width);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vl.setProperty(table, table.rightBorderWidth);

		// The overall border width takes the argument as given.
		table.borderWidth.setUnitValue(width);
		vl.setProperty(table, table.borderWidth);

	}

	@Override
	public void setTopBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(width);
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vl.setProperty(table, table.topBorderWidth);
	}

	@Override
	public void setBottomBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setBottomBorder(width);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vl.setProperty(table, table.bottomBorderWidth);
	}

	@Override
	public void setLeftBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setLeftBorder(width);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vl.setProperty(table, table.leftBorderWidth);
	}

	@Override
	public void setRightBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setRightBorder(width);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vl.setProperty(table, table.rightBorderWidth);
	}

	/**
	 * 按给定比例缩放表格的行（横向表格）或列，并重新调整其中的单元格。
	 */
	private void scaleRowsOrColumns(JetRptNewTable table, float scale) {

		if (table.horizontal.get()) {
			int colnum = table.getRowNum();// 行数

			// All rows get their new size before any cell is adjusted, so the cell pass sees the
			// final sizes.
			for (int i = 0; i < colnum; i++) {// 设置新高
				JetRptTableRowObject col = getTableRow(table, i);
				// The scaled size is truncated to an int. For example, 95 at a factor of 1.5
				// becomes 142.
				setProperty(col.height, String.valueOf((int) (col.height.getUnit() * scale)), true);
			}

			for (int i = 0; i < colnum; i++) {
				Vector texts = getCellChildren(getTableRow(table, i));// 每一行的cell
				for (int j = 0; j < texts.size(); j++)
					fitCellHeightToRows(table, (JetRptTableCell) texts.elementAt(j), true);
			}
			// Both border widths are added on top of the current table width.
			setProperty(table.width, table.width.getUnit() + table.leftBorderWidth.getUnit() + table.rightBorderWidth.getUnit() + "", true);// 设置表格的宽度
		}

		else {

			int colnum = table.getColumNum();// 列数
			for (int i = 0; i < colnum; i++) {// 设置新宽
				JetRptTableColumn col = table.getTableColumn(i);
				setProperty(col.colWidth, String.valueOf((int) (col.colWidth.getUnit() * scale)), true);
			}

			for (int i = 0; i < colnum; i++) {
				Vector texts = getCellsStartingAt(table.getTableColumn(i));// 每一列的cell
				for (int j = 0; j < texts.size(); j++)
					fitCellWidthToColumns(table, (JetRptTableCell) texts.elementAt(j), true);
			}
			setProperty(table.height, table.height.getUnit() + table.topBorderWidth.getUnit() + table.bottomBorderWidth.getUnit() + "", true);// 设置表格的高度
		}

	}

	/**
	 * 得到表格中全部分组面板的InstName。
	 * 
	 * @param table
	 */
	@Override
	public Vector getGroupPanelInstNames(JetRptNewTable table) {
		Vector panels = collectNestedGroupPanels(table);
		Vector instNames = new Vector();
		for (int i = 0; i < panels.size(); i++) {
			JetRptGroupPanel panel = (JetRptGroupPanel) panels.elementAt(i);
			instNames.add(panel.getInstName());
		}
		return instNames;
	}

	private Vector collectNestedGroupPanels(JetRptObject table) {
		Vector rtn = new Vector();
		Enumeration enu = table.getChildren().elements();
		// Once a group panel is found, the enumeration switches to that panel's children and the
		// siblings after it are not visited. Only the first group panel at each level is
		// collected, so the result runs from outer to inner.
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if (obj instanceof JetRptGroupPanel) {
				rtn.addElement(obj);
				// 进入嵌套的分组面板继续查找
				enu = ((JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return rtn;
	}

	@Override
	public String getGroupByName(JetRptNewTable table, String panelInstName) {
		JetObject jetObj = table.nameToObject(panelInstName);
		// The report panel is rejected explicitly even though it passes the group panel check.
		if (!(jetObj instanceof JetRptGroupPanel) || jetObj instanceof JetRptReportPanel) {
			JRLog.trace(6, "get groupBy's value.");
			JRLog.trace(6, 3215010, new String[] { panelInstName });
			return null;
		}
		boolean isDDRDataContainer = false;
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
		// Container type 2 reads the business-layer column name instead of groupBy.
		if (dcl.getDataContainerType(table) == 2)
			isDDRDataContainer = true;

		JetRptGroupPanel panel = ((JetRptGroupPanel) jetObj);
		return isDDRDataContainer ? panel.blColumnName.get() : panel.groupBy.get();
	}

	@Override
	public JetRptNewTable convertGCToDC(JetRptNewTable table, JetRptTableGroupColumn groupColumn) {
		return convertGCToDC(table, groupColumn, false);
	}

	@Override
	public JetRptNewTable convertGCToDC(JetRptNewTable table, JetRptTableGroupColumn groupColumn, boolean deleteCells) {
		JetRptTableGroup groupRow = table.getTableGroup(groupColumn.getBindGroupLevel());
		Vector gcs = table.getTableGroupColumns(groupRow);

		unwrapGroup(table, groupRow, false);
		String blColumnName = groupRow.groupBy.get();
		String blColumnDisplayName = groupRow.blColumnName.get();
		String detailName = blColumnName;
		String groupField = blColumnName;
		// A non-blank display name takes priority for both the column name and the group field.
		// Without one, both use the groupBy value.
		if (blColumnDisplayName != null && blColumnDisplayName.trim().length() != 0) {
			detailName = blColumnDisplayName;
			JetRptField field = getGroupName(groupRow);
			if (field != null) {
				groupField = field.getDisplayName();
			} else {
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
				DataSet dataSet = getUsedDataSet(table);
				groupField = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
						dataSet.getCurrentUniverse(), report,
						dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), blColumnDisplayName)
						.getDisplayName();
			}
		}

		JetContainable group = null;
		Vector tcs = null;
		int hasTableDetail = -1;
		Vector details = new Vector();
		Vector columns = new Vector();

		for (int i = 0; i < gcs.size(); i++) {
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcs.elementAt(i);
			// The parent, the column list and the first detail row are captured once, on the first
			// group column, and reused for the rest.
			if (group == null) {
				group = gc.getParent();
				tcs = table.getTableColumns();

				Vector rows = table.getAllRows();
				JetRptTableDetail footer = findFirstDetailRow(rows);
				if (footer != null)
					hasTableDetail = rows.indexOf(footer);
			}

			JetRptTableDetailColumn dc = new JetRptTableDetailColumn(detailName);
			copyGroupColumnProperties(dc, gc);
			int index = tcs.indexOf(gc);
			// The detail column is inserted at the group column's index before the group column is
			// removed, so it takes over the same position.
			basicComponentLogic.add(group, dc, index);
			basicComponentLogic.remove(gc);

			columns.add(dc);

			// The index is compared with > 0, so no cell is filled or cleaned when the first
			// detail row is also the first row of the table.
			if (hasTableDetail > 0) {
				JetRptTableCell cell = getTableCell(table, hasTableDetail, index);

				Vector footers = new Vector();
				basicComponentLogic.getAllPosterityComponentByClass(cell, JetRptDBField.class, footers);
				JetRptDBField footer = findDBFieldByName(footers, blColumnDisplayName, blColumnName);
				// Several columns can share one cell, for example a merged cell. Tracking the
				// cells here means each one gets at most one new field and one cleanup pass.
				if (!details.contains(cell)) {
					details.add(cell);
					if (footer == null) {
						DisplayFieldInfo dfi = new DisplayFieldInfo(blColumnDisplayName, blColumnName, groupField, null);
						dfi.setFieldType(10);
						JetRptField detailField = createFieldFromInfo(dfi);
						IReport report = (IReport) ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
						applyDataSourceStyle(getUsedDataSet(table), report, blColumnName, blColumnDisplayName, detailField);
						addField(cell, detailField);
						footer = (JetRptDBField) detailField;
					}
					if (deleteCells) {
						// 删除表格的冗余内容
						Vector compenents = cell.getChildren();
						// This goes backwards so that removing a child does not shift the children
						// still to be visited. The matching field is always kept.
						for (int n = compenents.size() - 1; n >= 0; n--) {
							Object component = compenents.get(n);
							if (component instanceof JetRptDBField && component.equals(footer)) {
								continue;
							}
							if (component instanceof JetRptParagraph) {
								Vector paraChildren = ((JetRptParagraph) component).getChildren();
								// Inside a paragraph, replace elements that point to the kept
								// field stay. Other replace elements go only when the
								// container-type check on the paragraph passes. Any other
								// paragraph child is always removed.
								for (int m = paraChildren.size() - 1; m >= 0; m--) {
									Object child = paraChildren.get(m);
									if (child instanceof JetRptParaReplaceElement) {
										Object parent = ((JetRptParaReplaceElement) child).getObject();
										if (parent.equals(footer)) {
											continue;
										} else {
											if (component instanceof JetRptObject && isGroupNameField((JetRptObject) component)) {
												basicComponentLogic.remove((JetObject) child);
											}
										}

									} else {
										basicComponentLogic.remove((JetObject) child);
									}
								}

							} else {
								if (component instanceof JetRptObject && isGroupNameField((JetRptObject) component)) {
									basicComponentLogic.remove((JetObject) component);
								}
							}

						}
					}

				}

			}

		}

		// 将新生成的明细列按连续的段移动到分组列旁边
		if (deleteCells && columns.size() > 0) {
			Vector rows = table.getTableGroupColumns();
			int lastMax = -1;
			if (rows.size() > 0) {
				lastMax = table.getColumnIndex((JetRptObject) rows.elementAt(rows.size() - 1));
				if (table.getColumnIndex((JetRptObject) columns.elementAt(0)) > lastMax) {
					int move = 0;
					Vector totalColumns = new Vector();
					// The new columns are moved in runs of consecutive indices. A break in the
					// sequence flushes the current run and re-reads the last group column's index,
					// because the earlier move may have shifted it.
					for (int j = 0; j < columns.size(); j++) {
						JetRptTableColumn column = (JetRptTableColumn) columns.elementAt(j);
						int index = table.getColumnIndex(column);
						if (totalColumns.size() != 0 && index != (((Integer) totalColumns.elementAt(totalColumns.size() - 1)).intValue() + 1)) {
							int[] columnIndices = new int[totalColumns.size()];
							for (int l = 0; l < totalColumns.size(); l++)
								columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
							moveColumns(table, columnIndices, move, true);
							lastMax = table.getColumnIndex((JetRptObject) rows.elementAt(rows.size() - 1));
							totalColumns.clear();
							continue;
						}

						if (totalColumns.size() == 0) {
							// This is the distance from the start of the run to the slot just
							// after the last group column. For example, with the last group column
							// at 2 and a run starting at 6, the run moves by 3.
							move = index - lastMax - 1;
						}
						totalColumns.add(new Integer(index));
					}
					int[] columnIndices = new int[totalColumns.size()];
					for (int l = 0; l < totalColumns.size(); l++)
						columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
					moveColumns(table, columnIndices, move, true);
				}

				else {
					int move = 0;
					Vector totalColumns = new Vector();
					for (int j = 0; j < columns.size(); j++) {
						JetRptTableColumn column = (JetRptTableColumn) columns.elementAt(j);
						int index = table.getColumnIndex(column);
						if (totalColumns.size() != 0 && index != (((Integer) totalColumns.elementAt(totalColumns.size() - 1)).intValue() + 1)) {
							int[] columnIndices = new int[totalColumns.size()];
							for (int l = 0; l < totalColumns.size(); l++)
								columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
							moveColumns(table, columnIndices, move, false);
							lastMax = table.getColumnIndex((JetRptObject) rows.elementAt(rows.size() - 1));
							totalColumns.clear();
							continue;
						}

						if (totalColumns.size() == 0) {
							// Here the new columns sit left of the last group column, so the
							// distance is counted the other way and moveColumns gets false.
							move = lastMax - index;
						}
						totalColumns.add(new Integer(index));
					}
					int[] columnIndices = new int[totalColumns.size()];
					for (int l = 0; l < totalColumns.size(); l++)
						columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
					moveColumns(table, columnIndices, move, false);
				}
			}
		}

		return table;

	}

	/**
	 * 从字段列表中查找匹配的字段：有blColumnName时按blColumnName匹配，否则按columnName匹配。
	 */
	private JetRptDBField findDBFieldByName(Vector fields, String blColumnDisplayName, String blColumnName) {
		// A non-blank display name is matched case-insensitively against each field's
		// blColumnName. Otherwise the match is on columnName, but only among fields whose
		// blColumnName is blank. If both names are blank, nothing matches.
		if (blColumnDisplayName != null && blColumnDisplayName.trim().length() != 0) {
			for (int j = 0; j < fields.size(); j++) {
				JetRptDBField footer = (JetRptDBField) fields.elementAt(j);
				if (blColumnDisplayName.equalsIgnoreCase(footer.blColumnName.get())) {
					return footer;
				}
			}
		} else if (blColumnName != null && blColumnName.trim().length() != 0) {
			for (int j = 0; j < fields.size(); j++) {
				JetRptDBField footer = (JetRptDBField) fields.elementAt(j);
				if ((footer.blColumnName.get() == null || footer.blColumnName.get().trim().length() == 0) && blColumnName.equalsIgnoreCase(footer.columnName.get()))
					return footer;
			}
		}
		return null;
	}

	private void copyGroupColumnProperties(JetRptTableColumn column, JetRptTableColumn gc) {
		Hashtable properties = gc.getProperties();
		// Binding name, binding level and display name are removed from the group column's
		// property table before the rest are applied to the new column.
		properties.remove("BindDataName");
		properties.remove("BindGroupLevel");
		properties.remove("DisplayName");
		copyObjectProperties(column, properties, false);

	}

	/**
	 * Returns the first detail row in row order, or null if there is none.
	 */
	private JetRptTableDetail findFirstDetailRow(Vector rows) {
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				return (JetRptTableDetail) obj;
			}
		}
		return null;
	}

	private Vector filterDetailRows(Vector rows) {
		Vector details = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				details.add((JetRptTableDetail) obj);
			}
		}
		return details;
	}
	
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **          下面是将 Detail Column 变成 GroupColumn 的方法
	 ** 
	 ** ======================================================================================*/
						
	  @Override
	  public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn colTobeConvert, int newGridType)
	  {
	  	// Non-studio conversion; the detail column's position is adjusted only when it lies left
	  	// of the last group column.
	  	return convertDCToGC(table, colTobeConvert, newGridType, false);
	  }

	  @Override
	  public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn colTobeConvert, int newGridType, boolean isStudio)
	  {
	    JetRptObject metaObject = table;
	    DataSet dataSet = this.getUsedDataSet(table);
	    TableRelatedData set = createRelatedData(table, dataSet, dataSet);
	    // 得到最后一层融合组
	    Vector groupCols = table.getTableGroupColumns();
	    // By default the new group attaches to the table. When group columns exist, it attaches to
	    // the group bound to the last one, so it nests below the innermost group.
	    if (groupCols.size() > 0)
	    {
	      JetRptTableGroupColumn gctmp = (JetRptTableGroupColumn) groupCols
	          .elementAt(groupCols.size() - 1);
	      metaObject = table.getTableGroup(gctmp
	          .getBindGroupLevel());
	    }
	    String mdName = "";
	    String dbName = "";
	    // Resource type 0 treats the bound name as an element name. Other types treat it as a db
	    // name. The unused name stays "".
	    if (dataSet.getDataResourceType() == 0)
	      mdName = colTobeConvert.getBindDataName();
	    else
	      dbName = colTobeConvert.getBindDataName();
	    JetRptTableGroup gc = createGroupFromDetailColumn(set, metaObject, mdName, dbName, true,
	        -1, true, newGridType, getDisplayName(dataSet, mdName, dbName), colTobeConvert, isStudio);
	    Vector groupCol = new Vector();
	    groupCol.add(gc);
	    addSummaryFields(set, groupCol);
	    if (isStudio)
	    {
	    	processStudioTableGroup(table, gc);
	    }
	    // 设置表格操作方法
	    updateTableWidth(table, true);
	    return table;
	  }
	  
	  private JetRptTableGroup createGroupFromDetailColumn(TableRelatedData set,
	      JetRptObject metaObject, String eleName, String dbName, boolean visible,
	      int colPos, boolean isY, int gridType, String dispName,
	      JetRptTableDetailColumn detailCol)
	  {
	      return createGroupFromDetailColumn(set, metaObject, eleName, dbName, visible,
	          colPos, isY, gridType, dispName, detailCol, false);
	  }

	  private JetRptTableGroup createGroupFromDetailColumn(TableRelatedData set,
	      JetRptObject metaObject, String eleName, String dbName, boolean visible,
	      int colPos, boolean isY, int gridType, String dispName,
	      JetRptTableDetailColumn detailCol, boolean isStudio)
	  {
	    JetRptNewTable table = set.table;
	    // 最后一个融合列的位置
	    int lastGroupColIndex = -1;
	    Vector groupCols = table.getTableGroupColumns();
	    if (groupCols.size() > 0)
	    {
	      // This is computed before any column is replaced; -1 means the table has no group
	      // columns yet.
	      lastGroupColIndex = table.getColumnIndex((JetRptObject) groupCols.elementAt(groupCols.size() - 1));
	    }
	    // This must be read before the detail column is removed below, because the later index
	    // comparison needs its original position.
	    int detailColIndex = table.getColumnIndex(detailCol);
	    shiftBindLevelsFrom(table, metaObject);
	    JetRptTableGroup grp = createGroupHeaderAndFooter(set, metaObject, eleName, dbName, false, !visible);
	    // 用新的融合列替换原来的 detail 列
	    JetRptTableGroupColumn gc = new JetRptTableGroupColumn();
	    gc.setBindGroupLevel(grp.getGroupLevel());
	    gc.setBindDataName(detailCol.getBindDataName());
	    copyGroupColumnProperties(gc, detailCol);
	    // The group column is inserted at the detail column's current index in the same parent
	    // before the detail column is removed, so it takes over that slot.
	    basicComponentLogic.add(detailCol.getParent(), gc, detailCol.getIndexInChildren());
	    basicComponentLogic.remove(detailCol);
	    if (isStudio)
	    {
	      Vector rows = collectDetailRows(table);
	      if (rows.size() > 0)
	      {
	        Vector children = getTableCell(table,
	            table.getRowIndex((JetRptTableRowObject) rows.elementAt(0)),
	            gc.getIndexInChildren()).getChildren();
	        // Children are walked from last to first, and so are the fields inside each paragraph,
	        // so addGridCell receives the fields of the cell in reverse order.
	        for (int i = children.size() - 1; i >= 0; i--)
	        {
	          Object obj = children.elementAt(i);
	          if (obj instanceof JetRptParagraph)
	          {
	            Vector paraObjs = getReplaceTemplates((JetRptParagraph) obj);
	            for (int j = paraObjs.size() - 1; j >= 0; j--)
	            {
	              if (paraObjs.elementAt(j) instanceof JetRptField)
	                removeObject((JetObject) paraObjs.elementAt(j));
	            }
	          }
	          else if (obj instanceof JetRptField)
	          {
	            removeObject((JetRptField) obj);
	          }
	        }
	      }
	    }
	    String localText = null;
	    // The two branches differ in the second argument to moveSelectedColumns. With group columns ending at
	    // index 1, a detail column at index 4 reaches moveSelectedColumns only in studio mode, with 2. A
	    // detail column at index 0 always reaches it, with 1.
	    if (detailColIndex > lastGroupColIndex)
	    {
	      if (isStudio)
	      {
	        int[] cols = new int[1];
	        cols[0] = table.getColumnIndex(gc);
	        moveSelectedColumns(table, cols, lastGroupColIndex + 1);
	      }
	    }
	    else
	    {
	      int[] cols = new int[1];
	      cols[0] = table.getColumnIndex(gc);
	      moveSelectedColumns(table, cols, lastGroupColIndex);
	    }
	    // The flag is the inverse of visible: "true" for a hidden column and "false" for a visible
	    // one.
	    String flag = "true";
	    if (visible)
	      flag = "false";
	    setHidden(gc, flag, false);
	    addGroupNameField(set, grp, gc, gridType, localText, visible, null);
	    applyGroupRowStyles(grp, false);
	    return grp;
	  }
	  
	  private void applyStyle(JetRptNewTable table, Vector commonStyles)
	  {
	  	applyStyle(table, commonStyles, true);
	  }
	  
	  private void applyStyle(JetRptNewTable table, Vector commonStyles, boolean isWYSIWYG)
	  {
		  String cssFile = ObjectLogicFactory.getViewLogic().getCSSFileName(table);
		  // An inheriting table applies its parent's style list. Otherwise styles are applied only
		  // when a CSS file is set, is not blank, and is not "None*.css"; in every other case
		  // nothing is applied.
		  if (ObjectLogicFactory.getViewLogic().isStyleInherit(table)){  // Style inherits from parent container
			  Vector styleList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) table.getParent());
			  for (int i=0;i<commonStyles.size();i++){
				  ObjectLogicFactory.getViewLogic().applyStyle(commonStyles.elementAt(i),styleList, isWYSIWYG);
			  }
		  } else {
			  if ( cssFile != null && cssFile.trim().length() != 0 && !cssFile.equals("None*.css")){ // Style does not inherit from parent container
				  for (int i=0;i<commonStyles.size();i++){
					  ObjectLogicFactory.getViewLogic().applyStyle(commonStyles.elementAt(i),table.styleList.get(), isWYSIWYG);
				  }
			  }
		  }
	  }
	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **          将 Detail Column 变成  GroupColumn 的方法
	 ** 
	 ** ======================================================================================*/
	  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **                            取得Advanced Group的宽度
	 ** 
	 ** ======================================================================================*/

	  @Override
	  public GroupInfo getGroupInfo(JetRptTableGroup group)
	  {
		  TableRelatedData tableData = new TableRelatedData();
		  JetRptNewTable table = getTable(group);
		  
		  tableData.dataSet = (table == null ? null : getUsedDataSet(table));
		  tableData.usedDataSet = tableData.dataSet;
		  tableData.report = (IReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		  tableData.table = table;
	      return createGroupInfo(tableData, group, null);
	  }

	private String getDisplayName(DataSet dataSet, String mdName, String dbName) {
		String displayName = "";

		// 给表格插入新的融合组，需要先看一下是直接来源于Universe 还是Query。

		if (dataSet == null) {
			return displayName;
		}
		// Type 0 looks the name up as a resource and reads its name. Other types use the
		// referenced data element, and the name stays "" when that is missing or is not a
		// DataElementInfo.
		if (dataSet.getDataResourceType() == 0) {
			displayName = ((JetUResourceEntity) dataSet.getResourceByName(mdName)).name.get();
		} else {
			BLNode field = dataSet.getRefDataElement(dbName);
			if (field != null && field instanceof DataElementInfo){
				displayName = ((DataElementInfo)field).getDisplayName();
			}
		}
		return displayName;
	}
	
	  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **                          取得Advanced Group的宽度
	 ** 
	 ** ======================================================================================*/
	  
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **                            取得单个Field的文字和背景‘
	 ** 
	 ** ======================================================================================*/


	  @Override
	  public DisplayFieldInfo getFieldDisplayInfo(DataSet distinctSet, JetRptField field)
	  {
		  TableRelatedData tableData = new TableRelatedData();
		  JetRptNewTable table = getTable(field);
		  tableData.dataSet = (table == null ? null :
			  getUsedDataSet(table));
		  tableData.usedDataSet = tableData.dataSet;
		  tableData.report = (IReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		  tableData.table = table;
	      return createDisplayInfo(tableData, field);
	  }
	  
	  @Override
	  public JRObjectTemplate formatTitle(JRObjectTemplate obj, DisplayFieldInfo	info)
	  {
		 JetRptTitleTextField title = obj.getTitleObject();
		 // There are four cases: with neither title nor info, the object is returned untouched.
		 // With both, the title is updated. With info only, a title is created. With a title only,
		 // it is removed.
		 if (title == null && info == null)
		 {
			 // here need to quit quickly
			return obj;
		 }
		 if (title != null && info != null) // update title
		 {
			 setObjectProperties(title, info.getProperties(),
					info.getMarks(), info.getFlags(), true);
			 String text = info.getDisplayName();
			setProperty(title.text, text, true);
		 }
		 else if (title == null)  // create title
		 {
			 title = (JetRptTitleTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(info);
			 obj.setTitleObject(title);
			 title.setBelongTo(obj);
			 // The title is inserted at the object's current index, which places it before the
			 // object in the parent.
			 basicComponentLogic.add(obj.getParent(), title, obj.getIndexInChildren());
			 setObjectProperties(title, info.getProperties(),
						info.getMarks(), info.getFlags(), false);
		 }		 
		 else if (info == null)
		 {
			 // The link is cleared on both sides before the title leaves the parent.
			 obj.clearTitleObject();
			 title.setBelongTo(null);
			 basicComponentLogic.remove(title);
		 }
		 return obj;
	  }
		  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **                            取得单个Field的文字和背景‘
	 ** 
	 ** ======================================================================================*/
	  
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **                             生成表格信息
	 ** 
	 ** ======================================================================================*/
	  
	@Override
	public TableInfo getTableInfo(JetRptNewTable table)
	{
		TableRelatedData tableData = new TableRelatedData();
	    DataSet dataSet = getUsedDataSet(table);			
	    tableData.dataSet = dataSet;
	    tableData.usedDataSet = tableData.dataSet;
		tableData.report = (IReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		tableData.table = table;
		Vector v = new Vector(); 
		IExpression expr = null;
		try {
			expr = getIExpression(table);
		} catch (ConditionException ce)
		{
			JRLog.error(3, ce);
		}
		TableInfo tmptableInfo = new TableInfo((JetRptDataSet)getUsedDataSet(table), expr, v, table.horizontal.get());
		tmptableInfo.setInheritDataSet(table.dataInherit.get());
		tmptableInfo.setWidth(table.width.getUnit());
		tmptableInfo.setHeight(table.height.getUnit());
		tmptableInfo.setAdvOption(createTableAdvanceOption(table));
		tmptableInfo.setSortInfos(createTableSortInfos(table));		
		Vector tempv = table.getChildren();
	    // Children are added in tree order. Footers are built by createFooterInfo, and children of
	    // any other type are ignored.
	    for (int i = 0; i < tempv.size(); i++)	    
	    {
	    	JetRptObject obj = (JetRptObject)tempv.elementAt(i);
		    if (obj instanceof JetRptTableHeader)
		    	tmptableInfo.addHeaderInfo(createHeaderInfo(tableData, (JetRptTableRowObject)obj));
		    else if (obj instanceof JetRptTableFooter)
		    	tmptableInfo.addFooterInfo(createFooterInfo(tableData, (JetRptTableRowObject)obj));
		    else if (obj instanceof JetRptTableGroup)
		    	tmptableInfo.addChild(createGroupInfo(tableData,(JetRptTableGroup)obj, tmptableInfo));
		    else if (obj instanceof JetRptTableDetail)
		    	tmptableInfo.addChild(createDetailInfo(tableData, (JetRptTableRowObject)obj));
		}
		tmptableInfo.setStyle(table.styleFile.get());  
		tmptableInfo.setStyleInherit(table.styleInherit.get());
		tmptableInfo.setColumnInfos(createColumnInfos(table));
		// This runs after the child loop so the group infos added there can be seen.
		applyTableStatusToGroups(tmptableInfo, table);	
		
		return tmptableInfo;
	}

	private void applyTableStatusToGroups(TableInfo tableInfo, JetRptNewTable table)
	{
		DefaultTableStatus s = null;
		Vector gis = tableInfo.getGroupInfos();
		for (int i = 0; i < gis.size(); ++i)
		{
			// The presentation status is fetched only once, and only when at least one group
			// exists. It is then copied to every group.
			if (s == null)
				s = getDefaultTableStatus(table);
			GroupInfo gi = (GroupInfo)gis.get(i);
			gi.setCreateGroupColumn(s.createGroupColumn);
			gi.setCombineGroupHeader(s.combineGroupHeader);
		}
	}
	
	private HeaderInfo createHeaderInfo(TableRelatedData tableData, JetRptTableRowObject obj)
	{
		Vector displayInfos = new Vector();
		HeaderInfo headerinfo = new HeaderInfo(displayInfos, obj.width.getUnit(), obj.height.getUnit());
		collectDisplayInfos(displayInfos,obj, tableData);
		headerinfo.setDisplayInfos(displayInfos);
		copyPropertiesToInfo(headerinfo, obj);
		headerinfo.setVerticalToDetail(obj.isInline());
		return headerinfo;
	}

	private FooterInfo createFooterInfo(TableRelatedData tableData, JetRptTableRowObject obj)
	{
		Vector displayInfos = new Vector();
		FooterInfo footerinfo = new FooterInfo(displayInfos, obj.width.getUnit(), obj.height.getUnit());
		collectDisplayInfos(displayInfos,obj, tableData);
		footerinfo.setDisplayInfos(displayInfos);
		copyPropertiesToInfo(footerinfo, obj);
		return footerinfo;    	
	}

	private DetailInfo createDetailInfo(TableRelatedData tableData, JetRptTableRowObject obj)
	{
		Vector v = new Vector(); 
		DetailInfo detailInfo = new DetailInfo(v, obj.width.getUnit(), obj.height.getUnit(),false,false,false);
		collectDisplayInfos(v,obj, tableData);      
		detailInfo.setDisplayInfos(v);
		copyPropertiesToInfo(detailInfo, obj);
		return detailInfo;
	}
	
	private AdvanceOption createTableAdvanceOption(JetRptNewTable table)
	{
		AdvanceOption advOpt = new AdvanceOption(); 
		advOpt.setSelectType(table.selectType.get());
		advOpt.setSelectStartPosition(table.selectStartPosition.get());	
		// When selectN is bound to a parameter, only the parameter name is stored; otherwise only
		// the literal N is stored.
		String name = (String) table.selectN.getChangeByObject();
		if (name!=null)
			advOpt.setParameterNameForSelectN(name);
		else
			advOpt.setSelectN(table.selectN.get());
		return advOpt;
	}
	
	private Vector createTableSortInfos(JetRptNewTable table)
	{
		Vector sortBy = table.sortBy.get();
		Vector sortOrder = table.sortOrder.get();
		Vector soi = new Vector();
		// sortBy and sortOrder are parallel lists. sortOrder must be at least as long as sortBy,
		// or get throws.
		for (int i = 0; i < sortBy.size(); i++)  
		{
			soi.add(new SortInfo((String)sortBy.get(i), GroupConstant.getOrderForString((String)sortOrder.get(i))));
		}
		return soi;
	}

	private Vector createGroupSortInfos(JetRptTableGroup table)
	{
		Vector sortBy = table.sortBy.get();
		Vector sortOrder = table.sortOrder.get();
		Vector soi = new Vector();
		for (int i = 0; i < sortBy.size(); i++)  
		{
			soi.add(new SortInfo((String)sortBy.get(i), GroupConstant.getOrderForString((String)sortOrder.get(i))));
		}
		return soi;
	}
	
	private AdvanceOption createGroupAdvanceOption(JetRptTableGroup table)
	{
		AdvanceOption tempinfo = new AdvanceOption();
		if (table.keepOthers.get()) 
		{
			tempinfo.setKeepOthers(true);
		} else 
			tempinfo.setKeepOthers(false);
		tempinfo.setOtherName(table.othersName.get());
		tempinfo.setSelectType(table.selectType.get());
		tempinfo.setSelectStartPosition(table.selectStartPosition.get());
		String name = (String) table.selectN.getChangeByObject();
		if (name!=null)
			tempinfo.setParameterNameForSelectN(name);
		else
			tempinfo.setSelectN(table.selectN.get());
		return tempinfo;
	}
	
	private SpecifieldOption createSpecifiedOption(JetRptTableGroup table, TableInfo tableInfo)
	{
		String otherName = table.othersName.get();	    
		SpecifieldOption rangeinfo = new SpecifieldOption(otherName);
		if (table.keepOthers.get()) 
		{
			rangeinfo.setKeepOthers(true); // add it to parent table info
			// When a table info is given, its advance option must already be set; getTableInfo
			// sets it before walking children.
			if (tableInfo != null) tableInfo.getAdvOption().setKeepOthers(true);
		} else {
			rangeinfo.setKeepOthers(false); // add it to parent table info
			if (tableInfo != null) tableInfo.getAdvOption().setKeepOthers(false);
		}
		Vector cellv = new Vector();
		Vector specNames = table.specNames.get();
		Vector specOperators = table.specOperators.get();
		Vector specOpNum = table.specOpNum.get();
		Vector specOperands = table.specOprands.get();
		// specOprands is one flat list, and ind is the cursor into it. Each spec takes as many
		// operands as its specOpNum entry. For example, counts "1","2" with operands a,b,c give
		// [a] and [b,c]. A non-numeric count throws NumberFormatException, and too few operands
		// throw on get.
		int ind = 0;
		for (int i = 0; i <specNames.size(); i++)		
		{
		String specieldname = (String)specNames.elementAt(i);  
		String operator = (String)specOperators.elementAt(i);
		int operand = Integer.parseInt((String)specOpNum.get(i));
		Vector tem = new Vector();
		for (int j = 0 ; j < operand; j++)
		{
			tem.add(specOperands.get(ind));
			ind++;
		}              
		
		cellv.add(new SpecifieldDesc(specieldname, RangGroupBreaker.getOperatorByName(operator), tem));
		} 
		rangeinfo.setSpecifieldDescs(cellv);
		return rangeinfo;		
	}
	
	
	// 收集行中各单元格内域的 DisplayFieldInfo
	private void collectDisplayInfos(Vector templatelist, JetRptTableRowObject rowTmp, TableRelatedData tableData)
	{		
		getUsedDataSet(getBindDataContainer(rowTmp));
		Vector objs = getCellChildren(rowTmp);
		for (int i = 0; i < objs.size(); ++i)
		{
			JetRptTableCell cell = (JetRptTableCell)objs.elementAt(i);
			Vector v = cell.getChildren();
			for (int j = 0; j < v.size(); ++j)
			{
				Object obj = v.get(j);
				if (obj instanceof JetRptParagraph)
				{
					Vector paraObjs = getReplaceTemplates((JetRptParagraph) obj);
					for (int k = 0; k < paraObjs.size(); ++k)
					{
						addDisplayInfoOf(templatelist, tableData,  (JetRptObject)paraObjs.get(k));
					}
				}
				else if (obj instanceof JetRptObject)
				{
					addDisplayInfoOf(templatelist, tableData,  (JetRptObject)obj);
				}
			}
		}
	}
	
	// 获得title的DisplayInfo, 若返回为null, 则不显示当前域.
	private void addDisplayInfoOf(Vector templatelist, TableRelatedData tableData, JetRptObject obj)
	{	
		// Only fields produce an info, and fields whose object type is 4096 are skipped as well.
		if((!(obj instanceof JetRptField)) || ((obj instanceof JetRptField) && ((JetRptField)obj).getObjectType() == 4096) ) { 
			return ;
		}
		DisplayFieldInfo dspinfo = createDisplayInfo(tableData, obj);
		// A null info leaves the field out of the list.
		if (dspinfo != null) templatelist.add(dspinfo);		  
		return;
	}
	
	private DisplayFieldInfo createDisplayInfo(TableRelatedData tableData, JetRptObject obj)
	{
		DataSet dataSet = tableData.dataSet;
		if (obj == null) return null;
		DisplayFieldInfo info = null;
		// The title text field is a text field too, so it must be told apart inside this branch.
		// Objects of any type not listed here yield null.
		if (obj instanceof JetRptTextField){
			info = new DisplayFieldInfo(null, null, ((JetRptTextField)obj).text.get(), null);
			// store additional information if field is actually BL Title text field object
			if (obj instanceof JetRptTitleTextField)
				info.setFieldType(343);
			else
				info.setFieldType(9);
		}
		else if (obj instanceof JetRptDBField){
			info = new DisplayFieldInfo(((JetRptDBField)obj).blColumnName.get(), 
										((JetRptDBField)obj).columnName.getDispName(),
										((JetRptDBField)obj).getDisplayName(), null);
			// store additional information if field is actually BL database field object
			info.setFieldType(10);
			fillResourceFlags(info, (JetRptDBField)obj, tableData);
			// The SQL type is filled in only when the table has a data set.
			if (dataSet!=null)
			{
				info.setSqlType(getFieldSqlType(tableData, (JetRptDBField)obj));
			}
		}
		else if (obj instanceof JetRptParameterField){
			info = new DisplayFieldInfo(null, 
										((JetRptParameterField)obj).param.getDispName(),
										((JetRptParameterField)obj).getDisplayName(), null);
			// store additional information if field is actually BL bldrilldown field object
			info.setFieldType(45);
		}
		else if (obj instanceof JetRptSystemField)
		{
			 info = new DisplayFieldInfo(null, null,
	            ((JetRptSystemField)obj).getDisplayName(), null);
			 // store additional information if field is actually BL sysfield object
			info.setFieldType(37);
			info.setSystemFieldType(((JetRptSystemField)obj).getFieldType());
		}

		if (info != null){
			copyPropertiesToField(info, obj);
			info.setInstName(obj.getInstName());
			// This stays 0 when the object has no current renderer.
			int renderType = 0;
			RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(obj);
			if (renderer != null){
				renderType = renderer.getRenderType();
			}
			info.setRenderType(renderType);
			info.setActionStatus(0);
		}
		//Get the reference cell if applied
		JetRptTableCell reference = findEnclosingCell(obj);
		if (reference != null && info != null){
			info.setRefClmIndex(reference.getXIndex());
		}
		return info;
	}
	
	private JetRptTableCell findEnclosingCell(JetObject obj){
		// get the last parent
		JetObject last = (JetObject)obj.getParent();
		while (last != null){			
			if (last instanceof JetRptTableCell)
				return ((JetRptTableCell) last);
			last = (JetObject)last.getParent();
		}
		return null;
	}	
	  
	// 返回域的 SQL 类型
	private int getFieldSqlType(TableRelatedData tableData, JetRptField field)
	{
		DataSet dataSet = tableData.dataSet;
		
		// This value is returned unchanged when the data set or field is null or the field is
		// neither a DB nor a parameter field.
		int unit = -26803;
		if ((dataSet != null) && (field!=null))
		{
			Object res = null;    
			if (field instanceof JetRptDBField) {
				unit = getBoundFieldSqlType(tableData, (JetRptDBField) field);
			}
			else if (field instanceof JetRptParameterField) {
				// The parameter's SQL type comes from the data set's query. If a resource of that
				// name is a summary, the type is then adjusted by the summary's function.
				unit = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),dataSet.getQueryName(), false, ((JetRptParameterField) field).param.get());
				res = dataSet.getResourceByName(((JetRptParameterField) field).param.get());
				if (res instanceof JetUSummary){
					JetUSummary sum = (JetUSummary)res;
					unit = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sum.getFunction(), unit);
				}
			}
		}
		return unit;
	}
	  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **                             生成表格信息
	 ** 
	 ** ======================================================================================*/


  /**
   * Resolves the SQL type of a bound field. When the field has no BL column name, it is looked up
   * by column name in the data source; otherwise it is looked up through the business-logic node.
   * If the entity is found but has no column descriptor, the type is 0.
   */
  private int getBoundFieldSqlType(TableRelatedData data, JetRptDBField field) {
    DataSet dataSet = data.dataSet;
    IReport report = data.report;
    
    // returned unchanged when no data set or field is available
    int type = -26803;
    if (dataSet == null || field == null)
      return type;
    JetUResourceEntity entity = null;
    String func = "";
    if (field.blColumnName.get() == null || field.blColumnName.get().trim().length() == 0) {
      entity = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(field.columnName.get());
      if (entity instanceof JetUSummary)
        func = ((JetUSummary)entity).getFunction();
    } else {
      BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
      dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), field.blColumnName.get());
      if (node != null && node instanceof DataElementInfo) 
        entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse() , report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), 
        dataSet.getDataResourceType(), (DataElementInfo)node); 
      // The aggregate function is taken from a measure even when no entity was resolved, so
      // getFuncSqlType may then receive the initial type unchanged.
      if (node instanceof MeasureInfo) 
        func = ((MeasureInfo)node).getAggFunction();
    }
    if (entity != null) {
      DbColDesc colDesc = entity.getColDesc();
      type = (colDesc == null)? 0 : colDesc.getSqlType();
    }
    // A non-blank summary or aggregate function overrides the column type with the type the
    // function yields for that input type.
    if (func != null && func.trim().length() != 0) 
      type = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(func, type);
    return type;
  }
  
  /**
   * Fills the summary and formula flags of the display field from the bound resource. It does
   * nothing when the field or the data set is missing.
   */
  private void fillResourceFlags(DisplayFieldInfo field, JetRptDBField fld, TableRelatedData data) {
    DataSet dataSet = data.dataSet;
    IReport report = data.report;
    if (fld == null || dataSet == null) return;
    Object obj = null;
    if (fld.blColumnName.get() == null || fld.blColumnName.get().trim().length() == 0) {
      obj = dataSet.getResourceByName(fld.columnName.get());
      if (obj instanceof JetUSummary) {
        field.setSummaryInfo(true, ((JetUSummary)obj).getFunction(), ((JetUSummary)obj).getGroupByFld());
        field.setSumOnFieldName(((JetUSummary)obj).getFieldName());
      }
      if (obj instanceof JetUFormula)
        field.setFormula(true);
    } else {
      BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
      dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), fld.blColumnName.get());
      if (node != null && node instanceof DataElementInfo) {
        if (node instanceof MeasureInfo) {
          // Measures carry no group-by field, so null is passed where a summary passes its
          // group-by field.
          field.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction(), null);
          field.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
        } else if (node instanceof JetRptFlyFormula) {
          field.setFormula(true);
        }
      }   
    }
  }
  
  /**
   * Copies every property of the object into the field as a unit string. When a property is driven
   * by another object or by BL, the field is marked, and the value becomes that object's or BL's
   * name. BL wins when both apply, and gets flag 2. Entries with a null key or value are skipped.
   */
  private void copyPropertiesToField(DisplayFieldInfo field, JetRptObject obj) {
    Hashtable table = obj.getProperties();
    Enumeration enums = table.keys();
    while (enums.hasMoreElements()) {
      String key = (String)enums.nextElement();
      JetProperty property = (JetProperty)table.get(key);
      String value = property.toUnitString();
      if (property.isChangeByOther() || property.isChangeByBL()) {
        field.setMark(key, true);
        value = property.getChangeByObjectName();
        if (property.isChangeByBL()) {
          field.setFlag(key, 2);
          value = property.getChangeByBLName();
        }
      }
      if (key != null && value != null)
        field.setProperty(key, value);
    }
  }
  
  private FilterInfo toFilterInfo(JetRptGroupFilter filter) {
    return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get(), filter.exp1.get(), filter.oper.get(), filter.exp2.get(), filter.more.get());
  }
  
  private GroupInfo createGroupInfo(TableRelatedData data, JetRptTableGroup group, TableInfo table) {
    // Group type 2 ignores groupOrder and always gets sort type -1.
    int sortType = (group.groupType.get() == 2) ? -1 : GroupConstant.getOrderForString(group.groupOrder.get());
    String value = "";
    String bl = "";
    // Only one of the two names is filled: the BL name when the data resource type is non-zero,
    // the group-by display name otherwise. The other stays an empty string.
    if (data.dataSet.getDataResourceType() != 0) {
      if (group.blColumnName.isChangeByOther()) {
        bl = group.blColumnName.getChangeByObjectName();
      } else {
        bl = group.blColumnName.get();
      }
    } else {
      if (group.groupBy.isChangeByOther()) {
        value = group.groupBy.getChangeByObjectName(); 
      } else {
        value = ((JetColumnName)group.groupBy).getDispName(); 
      }
    }
    GroupInfo gInfo = new GroupInfo(bl, value, sortType, group.getSpecialFunction());
    gInfo.setGroupType(group.groupType.get());
    // Children, headers, footers and options must be loaded before the title field is bound below,
    // and the action status is reset last.
    fillGroupInfo(data, gInfo, group, table);
    DisplayFieldInfo dInfo = createDisplayInfo(data, getGroupName(group));
    if (dInfo != null) {
      String fName = gInfo.getGroupFieldName(); 
      String blN = gInfo.getBLName();
      dInfo.setFieldName(fName);
      dInfo.setBLName(blN);
      gInfo.setGroupFieldInfo(dInfo);
    }
    gInfo.setInstName(group.getInstName());
    gInfo.setActionStatus(0);
    return gInfo;
  }
  
  /**
   * Walks the group's children in order. Nested groups recurse through createGroupInfo and details go
   * through createDetailInfo, so the GroupInfo tree mirrors the table's row tree.
   */
  private void fillGroupInfo(TableRelatedData data, GroupInfo gInfo, JetRptTableGroup group, TableInfo table) {
    Vector children = group.getChildren();
    Vector headers = new Vector();
    Vector footers = new Vector();
    Vector filters = new Vector();
    for (int i = 0; i < children.size(); i++) {
      JetRptObject obj = (JetRptObject)children.elementAt(i);
      if (obj instanceof JetRptTableGroupHeader) {
        headers.add(createHeaderInfo(data, (JetRptTableGroupHeader)obj));
      } else if (obj instanceof JetRptTableGroupFooter) {
        footers.add(createFooterInfo(data, (JetRptTableGroupFooter)obj));
      } else if (obj instanceof JetRptTableGroup) {
        gInfo.addChild(createGroupInfo(data, (JetRptTableGroup)obj, table));
      } else if (obj instanceof JetRptTableDetail) {
        gInfo.addChild(createDetailInfo(data, (JetRptTableDetail)obj));
      } else if (obj instanceof JetRptGroupFilter) {
        filters.add(toFilterInfo((JetRptGroupFilter)obj));
      }
    }
    gInfo.setHeaderInfos(headers);
    gInfo.setFooterInfos(footers);
    // Exactly one of the two options is set: the special option for group type 2, the advanced
    // option for every other type.
    if (group.groupType.get() == 2) {
      gInfo.setSpecOption(createSpecifiedOption(group, table)); 
      gInfo.setAdvOption(null);
    } else {
      gInfo.setAdvOption(createGroupAdvanceOption(group));
      gInfo.setSpecOption(null);
    }
    gInfo.setGroupFilterInfos(filters);    
    gInfo.setSortInfos(createGroupSortInfos(group));
  }
  
  private Vector createColumnInfos(JetRptNewTable object) {
    DataSet dataSet = getUsedDataSet(object);
    Vector clms = new Vector();
    Vector elements = object.getTableColumns();
    for (int i = 0; i < elements.size(); i++) { 
      clms.add(toColumnInfo(dataSet, (JetRptTableColumn)elements.elementAt(i), i));
    }
    return clms;
  }

  /**
   * The column kind follows the column class: 0 group, 1 detail, 2 summary, 3 anything else.
   */
  private ColumnInfo toColumnInfo(DataSet dataSet, JetRptTableColumn element, int i) {
    ColumnInfo clmInfo = null;
    Object columnData = null;
    if (element instanceof JetRptTableGroupColumn) {
      clmInfo = new ColumnInfo(0);
    } else if (element instanceof JetRptTableDetailColumn) {
      clmInfo = new ColumnInfo(1);
    } else if (element instanceof JetRptTableSummaryColumn) {
      clmInfo = new ColumnInfo(2);
    } else {
      clmInfo = new ColumnInfo(3);
    }
    clmInfo.setBindDataName(element.getBindDataName());
    clmInfo.setClmIndex(i);
    copyPropertiesToInfo(clmInfo, element);
    return clmInfo;
  }
    
  /**
   * Unlike copyPropertiesToField, a property driven by another object takes precedence over BL here. Header,
   * footer and detail infos get flag 0 or 2 to record which applied. Column infos are only marked,
   * and other object types are ignored.
   */
  private void copyPropertiesToInfo(Object object, JetRptObject obj) {
    Hashtable table = obj.getProperties();
    Enumeration enums = table.keys();
    while (enums.hasMoreElements()) {
      String key = (String)enums.nextElement();
      JetProperty property = (JetProperty)table.get(key);
      String value = property.toUnitString();
      if (property.isChangeByOther()) {
        value = property.getChangeByObjectName();
      } else if (property.isChangeByBL()) {
        value = property.getChangeByBLName();
      }
      if (value == null)
        continue;
      if (object instanceof ColumnInfo) {
        ((ColumnInfo)object).setProperty(key, value);
        if (property.isChangeByOther() || property.isChangeByBL())
          ((ColumnInfo)object).setMark(key, true);
      } else {
        if (object instanceof HeaderInfo) {
          ((HeaderInfo)object).setProperty(key, value);
          if (property.isChangeByOther()) {
            ((HeaderInfo)object).setMark(key, true);
            ((HeaderInfo)object).setFlag(key, 0);
          } else if (property.isChangeByBL()) {
            ((HeaderInfo)object).setMark(key, true);
            ((HeaderInfo)object).setFlag(key, 2);            
          }
        } else if (object instanceof FooterInfo) {
          ((FooterInfo)object).setProperty(key, value);
          if (property.isChangeByOther()) {
            ((FooterInfo)object).setMark(key, true);
            ((FooterInfo)object).setFlag(key, 0);
          } else if (property.isChangeByBL()) {
            ((FooterInfo)object).setMark(key, true); 
            ((FooterInfo)object).setFlag(key, 2);            
          }
        } else if (object instanceof DetailInfo) {
          ((DetailInfo)object).setProperty(key, value);
          if (property.isChangeByOther()) {
            ((DetailInfo)object).setMark(key, true);
            ((DetailInfo)object).setFlag(key, 0);
          } else if (property.isChangeByBL()) {
            ((DetailInfo)object).setMark(key, true);
            ((DetailInfo)object).setFlag(key, 2);            
          }
        }
      }
    }
  }

  /**
   * The first detail's Invisible property decides whether the table is treated as having no
   * visible detail. Only a change against the stored default status touches columns and detail
   * rows. Otherwise, the detail rows take back their stored Invisible and Suppressed values.
   */
  private void applyDetailAndGroupVisibility(TableInfo info, JetRptNewTable table) {
    DefaultTableStatus desc = getDefaultTableStatus(table);
    TableContents contents = collectTableContents(info);
    boolean createGroupFooter = desc.createGroupFooter;
    JetRptTableDetail firstDetailRow = desc.detail;
    Vector details = contents.details;
    if (details.size() > 0) {  
      boolean isNoGroup = false;
      DetailInfo detailInfo = (DetailInfo)details.elementAt(0);
      if (detailInfo.getProperty("Invisible") != null && detailInfo.getProperty("Invisible").equals("true")) 
        isNoGroup = true;
      if (isNoGroup != desc.detailsInline) {
        createGroupFooter = isNoGroup;
        // When details become visible again, group names must be placed relative to the table
        // footer row found among the rows.
        firstDetailRow = isNoGroup ? (JetRptTableDetail)null : findFirstDetailRow(table.getAllRows());
        Vector detailColumns = desc.detailColumns;
        for (int i = 0; i < detailColumns.size(); i++) {
          JetRptTableDetailColumn clm = (JetRptTableDetailColumn)detailColumns.elementAt(i);
          if (isNoGroup) {
            Vector cells = getCellsCovering(clm);
            // hide the column only when none of its cells outside header, footer and detail rows has content
            int invisible = 0;
            for (invisible = 0; invisible < cells.size(); invisible++) {
              JetRptTableCell cell = (JetRptTableCell)cells.elementAt(invisible);
              JetContainable container = cell.getParent();
              if (!(container instanceof JetRptTableHeader) && !(container instanceof JetRptTableFooter) && 
                  !(container instanceof JetRptTableDetail) && cell.getChildren().size() != 0)
                break;
            }
            // The loop ran to the end only when no such cell was found. An early break leaves the
            // index below the size and keeps the column visible.
            if (invisible == cells.size())
              setProperty(clm.getInvisible(), String.valueOf(isNoGroup), true);
          } else {
            if (clm.isInvisible() != isNoGroup) 
              setProperty(clm.getInvisible(), String.valueOf(isNoGroup), true);
          }
        }
        // Invisible and Suppressed are always switched together so a hidden detail row also stops
        // producing output.
        for (int i = 0; i < details.size(); i++) {
          detailInfo = (DetailInfo)details.elementAt(i);
          boolean detailIn = false;
          if (detailInfo.getProperty("Invisible") != null && detailInfo.getProperty("Invisible").equals("true")) 
            detailIn = true;
          if (detailIn != isNoGroup) {
            detailInfo.setProperty("Invisible", String.valueOf(isNoGroup));
            detailInfo.setProperty("Suppressed", String.valueOf(isNoGroup));
          }
        }
      } else {
        for (int i = 0; i < details.size(); i++) {
          detailInfo = (DetailInfo)details.elementAt(i);
          // Detail rows beyond those in the stored status keep their current values.
          if (i < desc.details.size()) {
            detailInfo.setProperty("Invisible", 
            String.valueOf(((JetRptTableDetail)desc.details.get(i)).invisible.get()));
            detailInfo.setProperty("Suppressed", 
            String.valueOf(((JetRptTableDetail)desc.details.get(i)).suppressed.get()));
          }
        }
      }
    }
          
    Vector groups = contents.groups;
    if (groups.size() > 0) {  
      GroupInfo groupInfo = (GroupInfo)groups.elementAt(0);
      if (groupInfo.isCreateGroupColumn() != desc.createGroupColumn) {
        Vector groupColumns = desc.groupColumns;
        for (int i = 0; i < groupColumns.size(); i++) {
          JetRptTableGroupColumn clm = (JetRptTableGroupColumn)groupColumns.elementAt(i);
          // A group column is switched only when its visibility disagrees with the first group's
          // create-group-column setting.
          if (clm.isInvisible() == groupInfo.isCreateGroupColumn())
            setProperty(clm.getInvisible(), String.valueOf(!groupInfo.isCreateGroupColumn()), true);
        }
      } 
      if (groupInfo.isCombineGroupHeader()) {
        // Group names go into the last group's first header row when it has one and that group is
        // not in action status 1. The row stays null when that group has no header.
        if (createGroupFooter || firstDetailRow == null) {
          GroupInfo lastGroup = (GroupInfo)groups.elementAt(groups.size() - 1);
          JetRptTableRowObject groupHeader = null;
          if (lastGroup.getActionStatus() != 1) { 
            JetRptTableGroup lastGrp = (JetRptTableGroup)table.nameToObject(lastGroup.getInstName());
            Vector headers = lastGrp.getHeaders();
            if (headers.size() > 0) 
              groupHeader = (JetRptTableRowObject)headers.elementAt(0);
          } 
          for (int i = 0; i < groups.size(); i++) {
            GroupInfo grp = (GroupInfo)groups.elementAt(i);
            // The last group is treated the other way round from the groups above it: headers get
            // false and footers get true.
            if (i != groups.size() - 1) {
              setHeadersHidden(grp.getHeaderInfos(), true); 
              setFootersHidden(grp.getFooterInfos(), false);
            } else { 
              setHeadersHidden(grp.getHeaderInfos(), false); 
              setFootersHidden(grp.getFooterInfos(), true);
            }
            if (grp.getActionStatus() == 1) { 
              if (lastGroup.getActionStatus() != 1) {
                grp.setGroupNameRowLocation(2);
                grp.setFirstVisibleRow(groupHeader);
              } else {
                grp.setGroupNameRowLocation(1);
              }
            }
          }
        } else {
          // With a visible detail and an existing footer row, every group is treated like an inner
          // group, and status-1 groups point at that footer row.
          for (int i = 0; i < groups.size(); i++) {
            GroupInfo grp = (GroupInfo)groups.elementAt(i);
            setHeadersHidden(grp.getHeaderInfos(), true);
            setFootersHidden(grp.getFooterInfos(), false);
            if (grp.getActionStatus() == 1) {
              grp.setGroupNameRowLocation(2);
              grp.setFirstVisibleRow(firstDetailRow);
            }
          }
        }
      }        
    }
  }
  
  @Override
  public void count(TableInfo table) {
    getTableContents(table);
  }

  /**
   * The result is cached on the TableInfo, so while a cached value is present, later changes to
   * the table are not laid out again.
   */
  private TableContents getTableContents(TableInfo table) {
    if (table.getCountedTableContents() != null)
      return (TableContents)table.getCountedTableContents();
    TableContents con = layoutTableContents(table);
    moveGroupFieldsToContainers(con);
    table.setCountedTableContents(con);
    return con;
  }

  private TableContents layoutTableContents(TableInfo info) {
    TableContents contents = buildTableContents(info);
    // Details come first in this list so the first pass can collect all detail displays and
    // columns before headers and footers are placed against them.
    Vector elements = new Vector();
    elements.addAll(contents.details);
    elements.addAll(contents.headers);
    elements.addAll(contents.footers);
    int groupNum = contents.groups.size();
    int footerColumns = elements.size();
   
    Vector detailColumns = new Vector();
    // A clone, so adding the detail displays leaves the footer cell list unchanged.
    Vector displays = (Vector)contents.footerCells.clone();
    int detailCount = elements.size();
    for (int i = 0; i < detailCount; i++) {
      Object object = elements.get(i);
      if (object instanceof DetailInfo) {
        displays.addAll(layoutDetailFields(info, (DetailInfo)object, groupNum));
        // Each detail overwrites this, so headers and footers are placed against the columns of
        // the last detail.
        detailColumns = copyDisplayInfos((DetailInfo)object);
      }
    }
    for (int i = 0; i < detailCount; i++) {
      Object object = elements.get(i);
      if (object instanceof DetailInfo) {
      } else if (object instanceof HeaderInfo) {
        // A header directly under the table may yield an extra header from moveSummariesToHeader. That
        // header is laid out before the header itself.
        if (((HeaderInfo)object).getParent().equals(info)) {
          HeaderInfo summaryHeader = moveSummariesToHeader(info, (HeaderInfo)object);
          if (summaryHeader != null) {
            if (info.isAlignSummaryVertically())
              layoutHeaderSummaryFields(info, summaryHeader, contents.groups); 
            else
              layoutGroupHeaderFields(info, summaryHeader, detailColumns, displays, contents.groups);
          }
        }
        if (info.isAlignSummaryVertically())
          layoutHeaderSummaryFields(info, (HeaderInfo)object, contents.groups); 
        else
          layoutGroupHeaderFields(info, (HeaderInfo)object, detailColumns, displays, contents.groups);
      } else if (object instanceof FooterInfo) {
        if (info.isAlignSummaryVertically())
          layoutFooterSummaryFields(info, (FooterInfo)object, contents.groups);
        else
          layoutGroupFooterFields(info, (FooterInfo)object, detailColumns, displays, contents.groups);
      }
    }
    int firstRow = info.getTableDetailWidth();
    layoutGroupFields(info, info.getChildren(), 
      (firstRow == 0 ) ? 6000 : firstRow, 0, 0);
    return contents;
  }
  
  private Vector layoutDetailFields(TableInfo info, DetailInfo detail, int groupCount) {
    Vector displays = new Vector(0);
    Vector inFields = detail.getDisplayInfos();
    // This runs before the empty check, so it is also reached with a null or empty list.
    moveTitlesBeforeFields(inFields);
    // Detail fields are numbered after one column per group. With 2 groups and 3 fields, the
    // indexes are 2, 3 and 4.
    int clmIndex = groupCount;
    if (inFields == null || inFields.size() == 0)
      return displays;
    DisplayFieldInfo inField = null;
    int topx = 0, topy = 0, nx = 0, ny = 0;
    for (int j = 0; j < inFields.size(); j++) {
      inField = (DisplayFieldInfo)inFields.get(j);
      inField.setRefClmIndex(clmIndex);
      // Fields are stacked by cumulative height when horizontal, otherwise by cumulative width.
      // With widths 100, 150 and 80, X becomes 0, 100 and 250.
      if (info.isHorizontal()) {
        setBounds(inField, topx, topy, inField.getWidth(), inField.getHeight());
        inField.setLocationY(ny);
        ny += inField.getHeight();
      } else {
        setBounds(inField, topx, topy, inField.getWidth(), inField.getHeight());
        inField.setLocationX(nx);
        nx += inField.getWidth();
      }
      // fields whose title sits in another row get a title display there
      if (inField.getTitleAttachingPlace() != detail && inField.getTitleAttachingPlace() != null) {
        DisplayFieldInfo title = null;
        if (inField.getTitle() != null)
          title = inField.getTitle();
        else {
          title = new DisplayFieldInfo(null, null, inField.getDisplayName(),
          null, inField.getWidth(), inField.getHeight(), inField.getX(), inField.getY());
          title.setFieldType(9);
          title.setProperties(copyFontAndAlignment(inField));
        }
        // A title placed in any other kind of row is still returned and numbered, but is not added
        // to a row.
        if (inField.getTitleAttachingPlace() instanceof HeaderInfo)
          ((HeaderInfo)inField.getTitleAttachingPlace()).addDisplayInfo(title);
        else if (inField.getTitleAttachingPlace() instanceof FooterInfo)
          ((FooterInfo)inField.getTitleAttachingPlace()).addDisplayInfo(title);
        title.setRefClmIndex(clmIndex);
        displays.add(title);
      }
      clmIndex++;
    }
    return displays;
  }
	private void layoutGroupHeaderFields(TableInfo table, HeaderInfo header, Vector groups, Vector createGroups, Vector curGroupCells) {
		Vector dis=header.getDisplayInfos();
		if (dis==null || dis.size()==0)return ;

		createMissingSummaryTitles(table, dis);
		moveTitlesBeforeFields(dis);

		Vector vdis=getShownDisplayInfos(header.getDisplayInfos());

		if(table.isHorizontal()){
			layoutFieldsForHorizontalTable(table,header,vdis,createGroups,curGroupCells);
		} else {
			// The table counts as new unless createTableWay is 1.
			layoutFieldsForVerticalTable(table,header,vdis,groups,createGroups,curGroupCells,table.getCreateTableWay()!=1);
			reorderDisplayInfos(header,vdis);
		}
	}

	private void reorderDisplayInfos(Object head,Vector newDi){
		Vector curDi=null;
		if(head instanceof HeaderInfo){curDi=((HeaderInfo)head).getDisplayInfos();
		} else if (head instanceof FooterInfo){curDi=((FooterInfo)head).getDisplayInfos();
		}else{return;}

		// The new order is the laid-out fields first, then any remaining original fields, such as
		// hidden summaries, with no duplicates.
		Vector oriDi=new Vector(0);
		oriDi.addAll(newDi);
		for (int i=0;i<curDi.size();i++){
			Object dn=curDi.get(i);
			if (!oriDi.contains(dn))oriDi.add(dn);
		}

		if (head instanceof HeaderInfo){
			((HeaderInfo)head).setDisplayInfos(oriDi);
		} else if (head instanceof FooterInfo){
			((FooterInfo)head).setDisplayInfos(oriDi);
		}
	}

	/**
	 * Keeps non-summary fields and summaries whose summary column mode is not 0.
	 */
	private Vector getShownDisplayInfos(Vector di){
		Vector dv=new Vector();
		for (int i=0;i<di.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)di.elementAt(i);
			if (!dn.isSummary() || dn.getShowSummaryColumn()!=0){
				dv.add(dn);
			}
		}
		return dv;
	}

	private void layoutHeaderSummaryFields(TableInfo table,HeaderInfo header,Vector curGroupCells){
		layoutSummaryFields(table,header,curGroupCells);
	}

	private void layoutFooterSummaryFields(TableInfo table,FooterInfo footer,Vector curGroupCells){
		layoutSummaryFields(table,footer,curGroupCells);
	}

	//lay out the summary fields of a group header or footer, each with its own title cell
	private void layoutSummaryFields(TableInfo table,Object headFoot,Vector refClmIndexVector){

		HeaderInfo theHeaderInfo=null;
		FooterInfo theFooterInfo=null;
		boolean isHeader=false;

		Vector dis=new Vector(0);
		if (headFoot instanceof HeaderInfo){
			theHeaderInfo=(HeaderInfo)headFoot;
			dis=getShownDisplayInfos(theHeaderInfo.getDisplayInfos());
			isHeader=true;
		} else if (headFoot instanceof FooterInfo){
			theFooterInfo=(FooterInfo)headFoot;
			dis=getShownDisplayInfos(theFooterInfo.getDisplayInfos());
		}else{
			return ;
		}

		// Old titles are removed from their parents first, so repeated layouts do not leave stale
		// title cells.
		Vector sumDis=extractSummaries(dis);

		int groupCellWidth=0;
		int groupCellHeight=0;
		int refClmIndex=refClmIndexVector.size();

		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.get(i);
			if (!sumDis.contains(dn)) continue;

			int width=0;
			width=dn.getWidth();

			int height=0;
			height=dn.getHeight();

			// Titles sit at x 0 and stack down; each summary sits right of its title at the
			// title's width. Heights 200 and 300 give y 0 and 200 and a total of 500.
			DisplayFieldInfo title=new DisplayFieldInfo(null,null,dn.getDisplayName(),null,width,height,width*0,groupCellHeight);
			title.setFieldType(9);
			title.setProperties(copyFontAndAlignment(dn));
			title.setProperty("LogicColumn", "2");

			if(isHeader){
				theHeaderInfo.addDisplayInfo(title);
			} else {
				theFooterInfo.addDisplayInfo(title);
			}
			dn.setTitle(title);
			width =width*1;
			dn.setX(width);
			dn.setY(groupCellHeight);

			groupCellHeight+=height;
			// Only the last field's width counts, doubled to cover title and value.
			groupCellWidth=width*2;

			if(table.isHorizontal()){
				title.setRefClmIndex(refClmIndex);//set the used column
				dn.setRefClmIndex(refClmIndex);
			}else{
				title.setRefClmIndex(refClmIndex);//set the used column
				dn.setRefClmIndex(refClmIndex+1);
			}

			if(table.isHorizontal())refClmIndex++;
		}

		if(table.isHorizontal()){
			if(groupCellWidth!=0){
				if(isHeader){
					theHeaderInfo.setHeight(groupCellWidth);
				} else {
					theFooterInfo.setHeight(groupCellWidth);
				}
			}
		}else{
			if(groupCellHeight!=0){
				if(isHeader){
					theHeaderInfo.setHeight(groupCellHeight);
				} else {
					theFooterInfo.setHeight(groupCellHeight);
				}
			}
		}

		if(isHeader){
			moveTitlesBeforeFields(theHeaderInfo.getDisplayInfos());
		}else{
			moveTitlesBeforeFields(theFooterInfo.getDisplayInfos());
		}

	}

	private Vector extractSummaries(Vector dis){
		Vector sumDis=new Vector(0);
		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.get(i);
			if (dn.isSummary()){
				if (dn.getTitle()!=null){
					Object head=dn.getParent();
					if(head instanceof HeaderInfo){
						((HeaderInfo)head).removeDisplayInfo(dn.getTitle());
					} else if (head instanceof FooterInfo){
						((FooterInfo)head).removeDisplayInfo(dn.getTitle());
					} else if (head instanceof DetailInfo){
						((DetailInfo)head).removeDisplayInfo(dn.getTitle());
					}
				}
				sumDis.add(dn);
			}
		}
		return sumDis;
	}

	private void layoutGroupFooterFields(TableInfo table,FooterInfo footer,Vector groups,Vector createGroups, Vector curGroupCells){
		Vector dis=footer.getDisplayInfos();
		if (dis==null || dis.size()==0)return ;

		createMissingSummaryTitles(table, dis);
		moveTitlesBeforeFields(dis);

		Vector vdis=getShownDisplayInfos(footer.getDisplayInfos());

		if(table.isHorizontal()){
			layoutFieldsForHorizontalTable(table,footer,vdis, createGroups, curGroupCells);
		} else {
			layoutFieldsForVerticalTable(table,footer,vdis,groups,createGroups, curGroupCells, table.getCreateTableWay()!=1);
			reorderDisplayInfos(footer,vdis);
		}
	}

	private void layoutFieldsForHorizontalTable(TableInfo table,Object headFoot,Vector dis,Vector createGroups,Vector curGroupCells){
		HeaderInfo header=null;
		FooterInfo footer=null;
		if (headFoot instanceof HeaderInfo){
			header=(HeaderInfo)headFoot;
		} else if (headFoot instanceof FooterInfo){
			footer=(FooterInfo)headFoot;
		} else{return;}

		Vector vt=new Vector();
		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.elementAt(i);
			if (!createGroups.contains(dn)){
				vt.add(dn);
			}
		}

		Object[] list=bucketSummaries(table,vt);
		Hashtable ht_summary=(Hashtable)list[0];
		Hashtable ht_summary_title=(Hashtable)list[1];
		Vector no_summary=(Vector)list[2];
		// A detail bucket replaces a summary bucket with the same key.
		ht_summary.putAll((Hashtable)list[3]);

		Vector lineDis=new Vector(0);
		// Summary lines follow Hashtable enumeration order here, not first-seen order.
		Enumeration ht_keys=ht_summary.keys();
		int y=0;
		int refClmIndex=curGroupCells.size();
		// Each non-summary field takes its own line first, then each key takes one line; every
		// line advances y by its tallest cell and uses the next column index.
		while(no_summary.size()>0 || ht_keys.hasMoreElements()){
			lineDis.clear();
			if (no_summary.size()>0){
				lineDis.add((DisplayFieldInfo)no_summary.get(0));
				no_summary.remove(0);
			} else {
				String key=(String)ht_keys.nextElement();
				Object ht_title=ht_summary_title.get(key);
				if (ht_title!=null) lineDis.add(ht_title);
				lineDis.addAll((Vector)ht_summary.get(key));
			}

			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				dn.setY(dn.getY()+y);
			}

			int size[]=null;
			if (footer!=null){size=measureLine(footer,lineDis,false);}
			else if(header!=null){size=measureLine(header,lineDis,false);}
			else {return ;}

			int x=0;
			int deep=0;
			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				int width=dn.getWidth();
				dn.setX(x);
				x+=width;

				if (dn.getRefClmIndex()<0) dn.setRefClmIndex(refClmIndex);//set the used column
			}

			y+=size[1];//y have add by one row
			refClmIndex++;//add one row or column
		}
	}

	private void layoutFieldsForVerticalTable(TableInfo table,Object headFoot,
			Vector dis,Vector groups, Vector createGroups,Vector curGroupCells, boolean isNew){
		HeaderInfo header=null;
		FooterInfo footer=null;
		DetailInfo detail=null;
		int refClmIndex=curGroupCells.size();
		// When the table is not newly created, columns count from the parent group's position in
		// curGroupCells, which is -1 if the group is not there.
		if(!isNew)refClmIndex=0;

		if (headFoot instanceof HeaderInfo){
			header=(HeaderInfo)headFoot;
			Object head=header.getParent();
			if (head instanceof GroupInfo) {
				((GroupInfo)head).getGroupFieldInfo();
				if(!isNew) refClmIndex=curGroupCells.indexOf(head);
			}
		} else if (headFoot instanceof FooterInfo){
			footer=(FooterInfo)headFoot;
			if (footer.getParent() instanceof GroupInfo) {
				((GroupInfo)footer.getParent()).getGroupFieldInfo();
				if(!isNew) refClmIndex=curGroupCells.indexOf(footer.getParent());
			}
		}else{return;}

		Object[] list=bucketSummaries(table,dis);
		Hashtable ht_summary=(Hashtable)list[0];
		Hashtable ht_summary_title=(Hashtable)list[1];
		Vector no_summary=(Vector)list[2];

		int createFlag=1;
		if(!isNew&&curGroupCells.size()>0)createFlag=0;
		Hashtable ht_create_group=alignReferencedSummaries(dis,ht_summary,groups,curGroupCells.size(),createFlag);
		// Group columns were created, so the field buckets are split again.
		if (ht_create_group.size()>0){
			list=bucketSummaries(table,dis);
		}
		ht_summary=(Hashtable)list[0];
		Hashtable ht_detail=(Hashtable)list[3];


		Vector lineDis=new Vector(0);
		Vector lineDis_detail=new Vector(0);

		int curGroupCellsSize=curGroupCells.size();

		int y=0;
		Vector used_title=new Vector(0);
		Vector sp_dis=new Vector(0);
		Vector title_dis=new Vector(0);
		// Walking backwards and inserting at index 0 keeps the original order while removing from
		// no_summary in place.
		for (int i=no_summary.size()-1;i>=0;i--){
			DisplayFieldInfo dn=(DisplayFieldInfo)no_summary.get(i);
			if (createGroups.contains(dn)||dn.isTitle())  {
				title_dis.add(0, dn);
				no_summary.remove(dn);
			} else if (dn.isSpecialLayout()) {
				sp_dis.add(0, dn);
				no_summary.remove(dn);
			}
		}

		Vector ht_keys_temp=(Vector)list[4];

		// Lines are emitted in a fixed order: all title and created-group cells together, then
		// each non-summary field alone, then all special-layout fields together, then one line per
		// aggregate key in first-seen order.
		while(sp_dis.size()>0 || title_dis.size()>0 || no_summary.size()>0 || ht_keys_temp.size()>0){
			DisplayFieldInfo singleTitle=null;
			lineDis.clear();
			lineDis_detail.clear();
			String key=null;
			boolean after_title=false;
			int lineRefClmIndex=curGroupCells.size();

			if (title_dis.size()>0){
				lineDis.addAll(title_dis);
				title_dis.clear();
				after_title=true;
			} else if (no_summary.size()>0){
				DisplayFieldInfo f=(DisplayFieldInfo)no_summary.get(0);
				lineDis.add(f);
				no_summary.remove(0);
				lineRefClmIndex=refClmIndex;
			} else if (sp_dis.size()>0){
				lineDis.addAll(sp_dis);
				sp_dis.clear();
			}else{
				key=(String)ht_keys_temp.get(0);
				if (ht_summary.containsKey(key)){
					Object ht_title=ht_summary_title.get(key);
					// A title shared by several keys is emitted only once; later lines with the
					// same title shift their column index by one, leaving the title's column
					// empty.
					if (ht_title!=null && (!used_title.contains(ht_title))){
						// In an existing table that already has group cells, the title goes on its
						// own at x 0 in the group's column instead of joining the line.
						if(curGroupCells.size()>0&&!isNew)singleTitle=(DisplayFieldInfo)ht_title;
						else lineDis.add(ht_title);
						used_title.add(ht_title);
					}else if(ht_title!=null && used_title.contains(ht_title)){
						if(curGroupCells.size()<=0||isNew)lineRefClmIndex++;
					}
					lineDis.addAll((Vector)ht_summary.get(key));
					Vector detailVec=(Vector)ht_detail.get(key);
					if (detailVec!=null) lineDis_detail.addAll(detailVec);
				} else {
					Object ht_title=ht_summary_title.get(key);
					if (ht_title!=null && (!used_title.contains(ht_title))){
						if(curGroupCells.size()>0&&!isNew)singleTitle=(DisplayFieldInfo)ht_title;
						else lineDis.add(ht_title);
						used_title.add(ht_title);
					}else if(ht_title!=null && used_title.contains(ht_title)){
						if(curGroupCells.size()<=0||isNew)lineRefClmIndex++;
					}
					lineDis_detail.addAll((Vector)ht_detail.get(key));
				}
				ht_keys_temp.remove(0);
			}

			// Every cell of the line is moved down by the height of the lines above it before the
			// line is measured.
			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				dn.setY(dn.getY()+y);
			}
			if(singleTitle!=null)singleTitle.setY(singleTitle.getY()+y);

			if (lineDis_detail!=null){
				for (int i=0;i<lineDis_detail.size();i++){
					DisplayFieldInfo dn=(DisplayFieldInfo)lineDis_detail.get(i);
					dn.setY(dn.getY()+y);
				}
			}

			Vector totalVector=new Vector(lineDis);
			totalVector.addAll(lineDis_detail);

			int size[]=null;
			if (footer!=null){size=measureLine(footer,totalVector,false);}
			else if(header!=null){size=measureLine(header,totalVector,false);}
			else {return ;}

			y+=size[1];//y have add by one row

			int x=0;
			int curRefClmIndex=lineRefClmIndex;
			if(singleTitle!=null){
				singleTitle.setX(x);
				singleTitle.setRefClmIndex(refClmIndex);
				x+=singleTitle.getX()+singleTitle.getWidth();
			}

			for (int i=0;i<lineDis.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis.get(i);
				// A created group cell keeps its own x if it lies further right than the running
				// x.
				if(ht_create_group.containsKey(dn)&& x<dn.getX()) {
					x=dn.getX();
				}
				int width=dn.getWidth();

				// Title lines keep the positions already given to their cells.
				if(!after_title)dn.setX(x);//overrided created position if exist title cell
				x+=width;

				// Unassigned fields take consecutive columns; a field that already has a column
				// restarts the counter just after it.
				if (dn.getRefClmIndex()<0) {
					dn.setRefClmIndex(curRefClmIndex++);//set the used column
				}else{
					curRefClmIndex=dn.getRefClmIndex()+1;
				}
			}

			for (int i=0;lineDis_detail!=null && i<lineDis_detail.size();i++){
				DisplayFieldInfo dn=(DisplayFieldInfo)lineDis_detail.get(i);
				// Detail-column summaries sit after the group cells, at their own detail column
				// index.
				dn.setRefClmIndex(curGroupCellsSize+dn.getDetailColumnIndex());
			}
		}
	}

	private int sumGroupNameWidths(Vector grps){
		int width=0;
		for (int i=0;i<grps.size();i++){
			width += getGroupNameWidth((GroupInfo)grps.elementAt(i));
		}
		return width;
	}

	/**
	 * A group without a group-name cell gets a fixed width of 6000.
	 */
	private int getGroupNameWidth(GroupInfo grp){
		if (grp.doseCreateWithGroupName()){return grp.getGroupFieldInfo().getWidth();}
		return 5*1200;
	}

	private Vector copyDisplayInfos(DetailInfo detailInfo){
		Vector v=new Vector(0);
		// A null detail gives an empty list.
		if (detailInfo != null) {
			Vector dis=detailInfo.getDisplayInfos();
			for (int i=0;i<dis.size();i++){
				v.add((DisplayFieldInfo)dis.get(i));
			}
		}
		return v;
	}

	//find the first column that used for DynamicSummary.
	private int indexOfDynamicSummary(Vector lastDis,DisplayFieldInfo dn, String sum){
		// Returns the index in lastDis of the first matching summary, or -1. With a field name it
		// matches aggregate function and sum-on name; otherwise it matches the BL name.
		if(dn.getFieldType()!=10)return -1;

		String sumOn=dn.getFieldName();
		if(sumOn!=null && sumOn.trim().length()!=0){
			for(int i=0;i<lastDis.size();i++){
				DisplayFieldInfo ldn=(DisplayFieldInfo)lastDis.get(i);
				if (ldn.getAggFunc().equals(sum) && ldn.getSumOnFieldName().equals(sumOn))return lastDis.indexOf(ldn);
			}
		}else{
			for(int i=0;i<lastDis.size();i++){
				DisplayFieldInfo ldn=(DisplayFieldInfo)lastDis.get(i);
				if(ldn.getBLName().equals(dn.getBLName())){
					return lastDis.indexOf(ldn);
				}
			}
		}
		return -1;
	}

	/**
	 * Returns {width, height} of one line. Not horizontal: widths add and the tallest height wins,
	 * e.g. 1000x200 and 1500x300 give {2500, 300}. A field whose title attaches to this header or
	 * footer counts twice along the main axis.
	 */
	private int[] measureLine(Object headFoot,Vector dv,boolean isHorizontal){
		int width=0,height=0;
		int size=dv.size();
		for (int i=0;i<size;i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dv.get(i);
			if (isHorizontal) {
				width=dn.getWidth()>width?dn.getWidth():width;
				height+=dn.getHeight();
				if(dn.getTitleAttachingPlace()==headFoot) height+=dn.getHeight();
			} else {
				width+=dn.getWidth();
				height=dn.getHeight()>height?dn.getHeight():height;
				if(dn.getTitleAttachingPlace()==headFoot) width+=dn.getWidth();
			}
		}

		return new int[]{width,height};
	}

	/**
	 * Only for data resource type 1, and only when usesBusinessLogic holds, a missing title is created
	 * for shown summaries that are not themselves titles.
	 */
	private void createMissingSummaryTitles(TableInfo table,Vector dis){
		if(table.getDataSet().getDataResourceType()!=1)return ;
		for (int i=0;i<dis.size();i++){
			DisplayFieldInfo dn=(DisplayFieldInfo)dis.get(i);
			if(dn.getFieldType()!=9 && dn.isSummary() && dn.getShowSummaryColumn()==1 && dn.getTitle()==null){
				DisplayFieldInfo title=null;
				if (usesBusinessLogic(table)){
					title=new DisplayFieldInfo(null,null,dn.getDisplayName(),null);
					title.setFieldType(9);
				}
				if (title!=null){
					addToRowInfo(dn.getParent(),title);
					title.setProperty("LogicColumn", "2");
					dn.setTitle(title);
				}
			}
		}
	}

	/**
	 * Buckets summaries by aggregate function name: list[0] shown summaries, list[1] their title
	 * per key, list[2] everything else, list[3] detail-column summaries, list[4] the keys in
	 * first-seen order, since Hashtable keys have no fixed order.
	 */
	private Object[] bucketSummaries(TableInfo table,Vector curDis){
		if (curDis==null) return null;

		Object[] list=new Object[5];
		Hashtable ht_summary=new Hashtable(0);
		Hashtable ht_summary_title=new Hashtable(0);
		Vector no_summary=new Vector(0);
		Hashtable ht_detail=new Hashtable(0);
		Vector ht_keys_temp=new Vector();

		for (int i=0;i<curDis.size();i++){
			DisplayFieldInfo fld=(DisplayFieldInfo)curDis.get(i);
			if (fld.getFieldType()==9)continue; //summary title cell
			if (fld.isSummary()) { //is summary DisplayField or DynamicSummary DisplayField
				String sum=fld.getAggFunc();
				if (sum==null){
					//the aggregate function is only valid after resolveSummaryInfo
					resolveSummaryInfo(table.getDataSet(),fld);
					sum=fld.getAggFunc();
				}

				if (fld.getShowSummaryColumn()==1){
					// Special-layout summaries skip the buckets, so they end up in no_summary.
					if (usesBusinessLogic(table)){
						fld.setSpecialLayout(true);
						if(fld.getTitle()!=null)fld.getTitle().setSpecialLayout(true);
						continue;
					}else{
						Vector fldVec=(Vector)ht_summary.get(sum);
						if (fldVec==null){
							fldVec=new Vector(0);
							ht_summary.put(sum,fldVec);
						}
						fldVec.add(fld);
					}
				}else if (fld.getShowSummaryColumn()==2){
					Vector fldVec=(Vector)ht_detail.get(sum);
					if (fldVec==null){
						fldVec=new Vector(0);
						ht_detail.put(sum,fldVec);
					}
					fldVec.add(fld);
				}

				DisplayFieldInfo title=fld.getTitle();
				if (title!=null && curDis.contains(title)){
					title.setProperty("LogicColumn", "2");
					ht_summary_title.put(sum,title);
				}
				if (!ht_keys_temp.contains(sum)) ht_keys_temp.add(sum);
			}
		}


		for (int i=0;i<curDis.size();i++){
			DisplayFieldInfo fld=(DisplayFieldInfo)curDis.get(i);
			if (!ht_summary_title.containsValue(fld)
					&& !isReferenced(ht_summary,fld) && !isReferenced(ht_detail,fld)){
				no_summary.add(fld);
			}
		}
		list[0]=ht_summary;
		list[1]=ht_summary_title;
		list[2]=no_summary;
		list[3]=ht_detail;
		list[4]=ht_keys_temp;
		return list;
	}

	private boolean usesBusinessLogic(TableInfo table) {
		// True for data resource type 1 or table environment 1, unless createTableWay is 1.
		return (table.getDataSet().getDataResourceType()==1||table.getTableEnv()==1) && table.getCreateTableWay()!=1;
	}

	private void resolveSummaryInfo(DataSet dataSet,DisplayFieldInfo fld){
		String refField=fld.getFieldName();
		if(refField!=null){
			JetUResourceEntity sr=dataSet.getCurrentUniverse().getResourceByName(refField);

			if (sr instanceof JetUSummary) {
				String refbreakField=((JetUSummary)sr).getFieldName();
				fld.setSummaryInfo(true,((JetUSummary)sr).getFunction(),"");
				Object ref=dataSet.getResourceByName(refbreakField);
				// Nested summaries are followed until a non-summary name is reached, so a summary
				// of a summary of Amount sums on Amount.
				while (ref instanceof JetUSummary){
					refbreakField=((JetUSummary)ref).getFieldName();
					ref=dataSet.getResourceByName(refbreakField);
				}
				fld.setSumOnFieldName(refbreakField);
			}else{
				// Not a summary resource: the aggregate function becomes empty while the summary
				// flag is kept.
				fld.setSummaryInfo(fld.isSummary(),"",fld.getBreakFieldName());
			}
		}else{
			String refName=fld.getBLName();
			if(refName!=null){
				BLNode be=ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, refName);
				if(be==null){
					fld.setSummaryInfo(fld.isSummary(),"",fld.getBreakFieldName());
				}else if(be.getElementType()==5){
					fld.setSummaryInfo(true,((MeasureInfo)be).getAggFunction(),null);
					fld.setSumOnFieldName(((MeasureInfo)be).getRefMappingName());
				}
			}
		}
	}

	private void addToRowInfo(Object groupHead,DisplayFieldInfo fld){
		// A field without a parent gets its title, but the title is attached to nothing.
		if (groupHead==null) return;

		if (groupHead instanceof HeaderInfo){
			((HeaderInfo)groupHead).addDisplayInfo(fld);
		} else if (groupHead instanceof FooterInfo){
			((FooterInfo)groupHead).addDisplayInfo(fld);
		} else if (groupHead instanceof DetailInfo){
			((DetailInfo)groupHead).addDisplayInfo(fld);
		}
	}

	

	private void removeFromRowInfo(Object p, DisplayFieldInfo dfi) {
		// Infos that are not header, footer or detail infos are ignored, as is null.
		if (p == null)
			return;
		if (p instanceof HeaderInfo) {
			((HeaderInfo)p).removeDisplayInfo(dfi);
		} else if (p instanceof FooterInfo) {
			((FooterInfo)p).removeDisplayInfo(dfi);
		} else if (p instanceof DetailInfo) {
			((DetailInfo)p).removeDisplayInfo(dfi);
		}
	}

	private Hashtable alignReferencedSummaries(Vector stack,
			Hashtable hReferenceVec, Vector vSequence, int from, int gBegin) {
		Hashtable hReferenceInfo = new Hashtable();
		Enumeration es = hReferenceVec.keys();
		while (es.hasMoreElements()) {
			String name = (String) es.nextElement();
			Vector vReferenceInfo = (Vector) hReferenceVec.get(name);
			if (vReferenceInfo.size() <= 0){
				continue;
			}
			// Slots for this reference list start at from + gBegin. For example, from 2 and gBegin
			// 1 place the third match (x 2) at stack index 5.
			int tobePlaced = from + gBegin;
			int x = 0;
			for (int i = gBegin; i < vSequence.size(); i++) {
				DisplayFieldInfo o = (DisplayFieldInfo) vSequence.get(i);
				int idx = indexOfDynamicSummary(vReferenceInfo,o,name);
				if (idx >= 0) {
					DisplayFieldInfo referenced = (DisplayFieldInfo) vReferenceInfo.get(idx);
					// Location and column index are copied only when the reference list fits in
					// the sequence entries from gBegin onward; the stack is reordered either way.
					if (vReferenceInfo.size() <= (vSequence.size() - gBegin)) {
						referenced.setX(o.getLocationX());
						referenced.setY(o.getLocationY());
						referenced.setRefClmIndex(from + i);
					}
					int dest = tobePlaced + x;
					int source = stack.indexOf(referenced);
					if (x > vReferenceInfo.size() - 1) {
						stack.add(tobePlaced + vReferenceInfo.size(), referenced);
						stack.remove(source);
					} else if (x > vReferenceInfo.indexOf(referenced)) {
						stack.add(tobePlaced + x + 1, referenced);
						stack.remove(source);
					} else if (x < vReferenceInfo.indexOf(referenced)) {
						stack.add(dest, referenced);
						// Removing at source + 1 assumes the insertion at dest landed before the
						// old entry and shifted it one place; when x equals the entry's own index,
						// the stack is left as it is.
						stack.remove(source + 1);
					}
					// The result maps each referenced info to the sequence entry it matched; a
					// list that matched nothing adds no entries.
					hReferenceInfo.put(referenced, o);
					x++;
				}
			}
		}
		return hReferenceInfo;
	}

	private void moveTitlesBeforeFields(Vector vFlatDefinition) {
		Vector hExistSummary = new Vector(0);
		for (int i = 0; i < vFlatDefinition.size(); i++) {
			DisplayFieldInfo currentInfo = ((DisplayFieldInfo) vFlatDefinition.get(i));
			// Summaries with a show-summary-column value of 0 keep their title where it is.
			if (!currentInfo.isSummary() || currentInfo.getShowSummaryColumn() != 0) {
				DisplayFieldInfo title = currentInfo.getTitle();
				if (title != null && !hExistSummary.contains(title)) {
					// A title that is not in the list and attaches somewhere other than the parent
					// is left where it is, but it is still marked as handled.
					if (!vFlatDefinition.contains(title) && currentInfo.getTitleAttachingPlace() != null && (currentInfo.getTitleAttachingPlace() != currentInfo.getParent())) {
					} else {
						vFlatDefinition.remove(title);
						// After remove, indexOf finds current's new position, so the title lands
						// directly before it. If the title was absent or came later, current
						// shifts to i + 1 and is visited again, but hExistSummary stops a second
						// move.
						vFlatDefinition.add(vFlatDefinition.indexOf(currentInfo),title);
						if (title.getParent() == null) {
							title.setParent(currentInfo.getParent());
						}
					}
					hExistSummary.add(title);
				}
			}
		}
	}

	private boolean isReferenced(Hashtable hReferenceVec, Object current) {
		for (Enumeration e = hReferenceVec.keys(); e.hasMoreElements();) {
			if (((Vector) hReferenceVec.get(e.nextElement())).contains(current)) {
				return true;
			}
		}
		return false;
	}

	private Hashtable copyFontAndAlignment(DisplayFieldInfo sd) {
		Hashtable hSummaryProp = new Hashtable();
		// Only properties that are set are copied, so the map may be empty.
		if (sd.getProperty("FontFace") != null)
			hSummaryProp.put("FontFace",
					sd.getProperty("FontFace"));
		if (sd.getProperty("FontSize") != null)
			hSummaryProp.put("FontSize",
					sd.getProperty("FontSize"));
		if (sd.getProperty("HorizontalAlignment") != null)
			hSummaryProp.put("HorizontalAlignment",
					sd.getProperty("HorizontalAlignment"));
		if (sd.getProperty("VerticalAlignment") != null)
			hSummaryProp.put("VerticalAlignment",
					sd.getProperty("VerticalAlignment"));
		return hSummaryProp;
	}

	private Hashtable getFontAndAlignment(JetRptField jrf) {
		Hashtable hFormatBl = new Hashtable();
		if (jrf.getProperty("FontFace") != null)
			hFormatBl.put("FontFace", jrf.getProperty(
					"FontFace").toUnitString());
		if (jrf.getProperty("FontSize") != null)
			hFormatBl.put("FontSize", jrf.getProperty(
					"FontSize").toUnitString());
		if (jrf.getProperty("HorizontalAlignment") != null)
			hFormatBl.put("HorizontalAlignment", jrf.getProperty(
					"HorizontalAlignment").toUnitString());
		if (jrf.getProperty("VerticalAlignment") != null)
			hFormatBl.put("VerticalAlignment", jrf.getProperty(
					"VerticalAlignment").toUnitString());
		return hFormatBl;
	}

	/*
	 * collects the detail infos and the header and footer infos of all groups
	 */
	private void collectGroupInfos(Vector v, Vector alGroup) {
		for (int i = 0; i < alGroup.size(); i++) {
			Object o = alGroup.get(i);
			if (o instanceof DetailInfo) {
				v.add(o);
			} else {
				GroupInfo dInfo = (GroupInfo) o;
				addAllInfos(v, dInfo.getHeaderInfos());
				addAllInfos(v, dInfo.getFooterInfos());
				// Group infos themselves are not added; only their header and footer infos and,
				// recursively, their children are.
				collectGroupInfos(v, dInfo.getChildren());
			}
		}
	}

	private void addAllInfos(Vector v, Vector headerInfos) {
		// A null or empty vector adds nothing.
		if (headerInfos == null || headerInfos.size() == 0) {
			return;
		}
		for (int i = 0; i < headerInfos.size(); i++) {
			v.add(headerInfos.get(i));
		}
	}

	private void layoutGroupFields(TableInfo table, Vector childrens, int width,
			int currentX, int currentY) {
		JetRptDataSet dataSet = table.getDataSet();
		for (int i = 0; i < childrens.size(); i++) {
			Object o = childrens.get(i);
			if (o instanceof GroupInfo) {
				DisplayFieldInfo groupField = ((GroupInfo) o)
						.getGroupFieldInfo();
				if (dataSet != null) {
					JetUResourceEntity entity = dataSet.getCurrentUniverse()
							.getResourceByName(
									groupField.getFieldName() == null ? dataSet
											.getRefMappingName(groupField
													.getBLName()) : groupField
											.getFieldName());
					if (entity instanceof JetUResourceEntity) {
						Enumeration enumeration = entity.getProperties()
								.keys();
						while (enumeration.hasMoreElements()) {
							String name = (String) enumeration.nextElement();
							String propertyName = ((JetUResourceEntity) entity)
									.nameToProperty(name).toUnitString();
							// Properties already set on the group field are kept; only missing
							// ones are filled from the resource entity, as unit strings.
							if (groupField.getProperty(name) == null) {
								groupField.setProperty(name, propertyName);
							}
						}
					}
				}
				int newWidth = groupField.getWidth();
				int newHeight = groupField.getHeight();
				// The group field is clamped so it fits inside the table but not left of or above
				// 0. For example, width 5000, currentX 4000 and field width 2000 give currentX
				// 3000.
				if (table.isHorizontal()) {
					if (table.getHeight() > 0
							&& currentY + newHeight > table.getHeight()) {
						currentY = table.getHeight() - newHeight;
						if (currentY < 0) {
							currentY = 0;
						}
					}
				} else {
					if (currentX + newWidth > width) {
						currentX = width - newWidth;
						if (currentX < 0) {
							currentX = 0;
						}
					}
				}
				// set groupField Info.
				setBounds(groupField, currentX, currentY, newWidth, newHeight);
				// IndentX holds the y offset in horizontal tables and the x offset otherwise.
				if (table.isHorizontal()) {
					((GroupInfo) o).setProperty("IndentX", String
							.valueOf(currentY));
				} else {
					((GroupInfo) o).setProperty("IndentX", String
							.valueOf(currentX));
				}
				groupField.setProperty("Bold",
						"true");
				groupField
						.setProperty(
								"HorizontalAlignment",
								EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
				if (table.isHorizontal()) {
					layoutGroupNameContainer(table, (GroupInfo) o, currentX, currentY
							+ newHeight);
				} else {
					layoutGroupNameContainer(table, (GroupInfo) o, currentX + newWidth,
							currentY);
				}
				// Children start after the group field, or after the indent size when the group
				// name is indented, along the table's layout direction.
				if (table.isHorizontal()) {
					if (((GroupInfo) o).isIndentGroupName()) {
						newHeight = ((GroupInfo) o).getIndentSize();
					}
					layoutGroupFields(table, ((GroupInfo) o).getChildren(),
							width, currentX, currentY + newHeight);

				} else {
					if (((GroupInfo) o).isIndentGroupName()) {
						newWidth = ((GroupInfo) o).getIndentSize();
					}
					layoutGroupFields(table, ((GroupInfo) o).getChildren(),
							width, currentX + newWidth, currentY);
				}
			}
		}
	}

	private void layoutGroupNameContainer(TableInfo table, GroupInfo groupInfo, int currentX,
			int currentY) {
		Vector v = new Vector();
		addAllInfos(v, groupInfo.getHeaderInfos());
		addAllInfos(v, groupInfo.getFooterInfos());
		for (int j = 0; j < v.size(); j++) {
			Object p = v.get(j);
			if (p instanceof HeaderInfo) {
				// Only the header that is the group's name container gets laid out.
				if (groupInfo.getGroupNameContainer() != null
						&& groupInfo.getGroupNameContainer() == p) {
					if (table.isHorizontal()) {
						positionGroupHeaderFields(table, groupInfo, currentX, currentY,
								getShownDisplayInfos(((HeaderInfo) p).getDisplayInfos()));
					} else {
						positionGroupHeaderFields(table, groupInfo, currentX, currentY,
								getShownDisplayInfos(((HeaderInfo) p).getDisplayInfos()));
					}
				}
			}
		}
	}

	private void positionGroupHeaderFields(TableInfo table, GroupInfo groupInfo,
			int currentX, int currentY, Vector alInfo) {
		float fScaleFactor = 1;
		if (alInfo == null || alInfo.size() == 0)
			return;
		if (table.isHorizontal()) {
			int iTotalHeight = sumOtherFieldHeights(alInfo, groupInfo
					.getGroupFieldInfo());
			// Heights are scaled so the fields fit below currentY. For example, a table height of
			// 4000, currentY 1000 and total 6000 give a factor of 0.5.
			if (table.getHeight() > 0
					&& currentY + iTotalHeight > table.getHeight()) {
				fScaleFactor = (float) (table.getHeight() - currentY)
						/ iTotalHeight;
			}
		} else {
			int iTotalWidth = sumOtherFieldWidths(alInfo, groupInfo
					.getGroupFieldInfo());
			if (table.getWidth() > 0
					&& currentX + iTotalWidth > table.getWidth()) {
				fScaleFactor = (float) (table.getWidth() - currentX)
						/ iTotalWidth;
			}
		}
		if (table.isHorizontal()) {
			for (int iFieldSequence = 0; iFieldSequence < alInfo.size(); iFieldSequence++) {
				DisplayFieldInfo fInfo = (DisplayFieldInfo) alInfo
						.get(iFieldSequence);
				int w = fInfo.getWidth();
				int h = fInfo.getHeight();
				int x = fInfo.getX();
				int y = fInfo.getY() + currentY;
				if (fScaleFactor != 1)
					h = (int) (fInfo.getHeight() * fScaleFactor);
				setBounds(fInfo, x, y, w, h);
			}
		} else {
			for (int i = 0; i < alInfo.size(); i++) {
				// In vertical tables the fields are only moved down by the group field's height;
				// their sizes stay the same.
				DisplayFieldInfo fInfo = (DisplayFieldInfo) alInfo.get(i);
				fInfo.setY(fInfo.getY()
						+ groupInfo.getGroupFieldInfo().getHeight());
			}
		}
	}

	private int sumOtherFieldWidths(Vector dInfo, DisplayFieldInfo current) {
		int iTotalWidth = 0;
		for (int i = 0; i < dInfo.size(); i++) {
			DisplayFieldInfo currentInfo = (DisplayFieldInfo) dInfo.get(i);
			// The group field itself is excluded, and a null group field yields 0. A non-positive
			// width counts as 6000.
			if (current != null && currentInfo != current) {
				iTotalWidth += currentInfo.getWidth() > 0 ? currentInfo
						.getWidth() : 6000;
			}
		}
		return iTotalWidth;
	}

	private int sumOtherFieldHeights(Vector dInfo, DisplayFieldInfo current) {
		int iTotalHeight = 0;
		for (int i = 0; i < dInfo.size(); i++) {
			DisplayFieldInfo currentInfo = (DisplayFieldInfo) dInfo.get(i);
			// A non-positive height counts as 1037; the group field and a null group field are
			// handled as in sumOtherFieldWidths.
			if (current != null && currentInfo != current) {
				iTotalHeight += currentInfo.getHeight() > 0 ? currentInfo.getHeight() : 1037;
			}
		}
		return iTotalHeight;
	}

	private void setBounds(DisplayFieldInfo fInfo, int x, int y, int w, int h) {
		fInfo.setX(x);
		fInfo.setY(y);
		fInfo.setWidth(w);
		fInfo.setHeight(h);
	}

	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector blankClmInx = new IntVector();
		for (int i = 0; i < table.getColumNum(); i++) {
			JetRptTableColumn tableColumn = table.getTableColumn(i);
			Vector cells = getCellsStartingAt(tableColumn);
			int j = 0;
			for (; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.get(j);
				if (cell.getChildren().size() > 0)
					break;
			}
			// A column counts as blank when none of its cells has children; a column with no cells
			// is also blank.
			if (j == cells.size())
				blankClmInx.addElement(i);
		}
		return blankClmInx;

	}

	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector blankRowInx = new IntVector();
		for (int i = 0; i < table.getRowNum(); i++) {
			JetRptTableRowObject tableRow = getTableRow(table, i);
			Vector cells = getCellChildren(tableRow);
			int j = 0;
			for (; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.get(j);
				if (cell.getChildren().size() > 0)
					break;
			}
			// A row counts as blank when none of its cells has children; a row with no cells is
			// also blank.
			if (j == cells.size())
				blankRowInx.addElement(i);
		}
		return blankRowInx;
	}
	
	public List getAvailableRscListForConditionFM(JetRptField field, boolean withFolders) {
		JetRptDataContainer dataContainer = getBindDataContainer(field);
		// Returns null, not an empty list, when the field is not bound to a new-style table.
		if (!(dataContainer instanceof JetRptNewTable))
			return null;
		
		List list = new Vector();
		DataSet dset = getUsedDataSet(dataContainer);
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(field);
		JetRptTableRowObject row = findEnclosingRow(field);
		String groupName = null;
		JetRptTableGroup group = getGroupPanelBelongsto(field);
		if (group != null) {
			groupName = group.groupBy.get();
			// A blank groupBy falls back to the mapping name of the group's BL column.
			if (groupName == null || groupName.trim().length() == 0)
				groupName = dset.getRefMappingName(group.blColumnName.get());
			
		}
		
		Vector allRscList = dset.getCurrentUniverse().getAvailableResourceEntitys(dset.getDataSourceName(), dset.getQueryName());
		if (!withFolders) {
			// not with folders
			for (int i = 0; i < allRscList.size(); i ++) {
				JetUResourceEntity rsc = (JetUResourceEntity)allRscList.get(i);
				if (!isValid(dset, rsc, row, groupName))
					continue;
				// Without folders the list holds upper-case resource names; with folders it holds
				// BL qualified names.
				list.add(rsc.getResourceNameInUpperCase());
			}
		}
		else {
			// with folders
			JBusinessLogic rt = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dset);
			TreeIterater tvi = new TreeIterater(rt, false);
			Object obj;
			while ((obj = tvi.next()) != null) {
				if (!(obj instanceof BLNode))
					continue;
				BLNode node = (BLNode)obj;
				// Only nodes of element types 4 and 7 are considered. They must also map to a
				// resource that is available for this data source and query.
				if (node.getElementType() != 4 &&
					node.getElementType() != 7)
					continue;
				String qName = ((DataElementInfo)node).getBLQualifyName();
				JetUResourceEntity rsc = (JetUResourceEntity)dset.getResourceByName(((DataElementInfo)node).getRefMappingName());
				if (rsc == null || !allRscList.contains(rsc))
					continue;
				if (!isValid(dset, rsc, row, groupName))
					continue;
				list.add(qName);
			}
			
			// on the fly formulas
			Scope scope = new Scope(report, dset);
			OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
			Vector jreList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(scope);
			for (int i = 0; i < jreList.size(); i ++) {
				JetRptFlyFormula formula = (JetRptFlyFormula)jreList.elementAt(i);
				JetUResourceEntity res = ObjectLogicFactory.getDataSetLogic().
					getResourceEntity(dset.getCurrentUniverse(), report, dset.getDataSourceName(), dset.getQueryName(), dset.getBlName(), dset.getDataResourceType(), formula);
				if (!isValid(dset, res, row, groupName))
					continue;
				list.add(formula.getBLQualifyName());
			}
			// on the fly measures
			Vector jrmList = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(scope);
			// On-the-fly measures are added without the validity check used for formulas.
			for (int i = 0; i < jrmList.size(); i ++) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure)jrmList.elementAt(i);
				list.add(measure.getBLQualifyName());
			}
		}
		
		return list;
	}

	private boolean isValid(DataSet dset, JetUResourceEntity rsc, JetRptTableRowObject row, String groupName) {
		// Only resources with a comparable SQL type pass; after that, DB fields are always
		// accepted and parameters never are.
		if (!DataTypeUtils.isCompareAble(rsc.getColDesc().getSqlType()))
			return false;
		if (rsc instanceof JetUDBField)
			return true;
		else if (rsc instanceof JetUParameter)
			return false;
		else if (rsc instanceof JetUSummary) {		//Summary
			if (isValid((JetUSummary)rsc, row, groupName))
				return true;
		}
		else if (rsc instanceof JetUFormula) {		//Formula
			if (isValid(dset, (JetUFormula)rsc, row, groupName))
				return true;
		}
		return false;
	}
	
	private boolean isValid(JetUSummary summary, JetRptTableRowObject row, String groupName) {
		// Summaries are never offered inside detail rows.
		if (row instanceof JetRptTableDetail)
			return false;
		String refGroup = summary.getGroupByFld();
		// For a dynamic summary, refGroup must hold an integer; Integer.parseInt throws on
		// anything else. 0 accepts any non-detail row. A negative value -n accepts a row inside a
		// group with level + 1 >= n, so "-2" passes at level 1. Positive values are rejected.
		if (ReportTools.isUseDynamicSummary(summary)) {
			int n = Integer.parseInt(refGroup);
			if (n == 0) 
				return true;
			else if (n < 0) {
				n = -n;
				JetRptObject p = (JetRptObject)row.getParent();
				if (p instanceof JetRptTableGroup) {
					int level = ((JetRptTableGroup)p).getGroupLevel();
					if (level + 1 >= n)
						return true;
					else
						return false;
				}
				else
					return false;
			}
			else
				return false;
		}
		else if (groupName != null && refGroup != null && refGroup.equalsIgnoreCase(groupName))
			return true;
		else if (groupName == null && (refGroup == null || refGroup.trim().length() == 0))
			return true;
		return false;
	}
	
	private boolean isValid(DataSet dset, JetUFormula resource, JetRptTableRowObject row, String groupName) {
		FormulaInfo fminfo = resource.getFormulaInfo();
		if (fminfo.parseOK) {
			Vector s = fminfo.refFormula;
			// Every referenced name must resolve to a DB field, an acceptable summary, or a
			// formula of type 100. An unresolved name gives null, which falls through to
			// rejection.
			for (int i = 0; s != null && i < s.size();i++){
				JetUResourceEntity o = (JetUResourceEntity) dset.getResourceByName((String)s.elementAt(i));
				if (o instanceof JetUDBField)
					continue;
				else if(o instanceof JetUSummary){
					if (isValid((JetUSummary)o, row, groupName))
						continue;
					return false;
				}
				else if (o instanceof JetUFormula) {	//	Formula
					int formulaType = ReportTools.getFormulaType(
							dset.getCurrentUniverse(),
							dset.getDataSourceName(),
							(JetUFormula) o);
					if (formulaType != 100)
						return false;
					continue;
				}
				return false;
			}
			return true;
		}
		// A formula that failed to parse is never offered.
		return false;
	}

	private JetRptTableRowObject findEnclosingRow(JetRptObject rf) {
		if (rf == null)
			return null;
		// The search starts at the parent, so the object itself is never returned. It yields null
		// when no row lies above.
		JetRptObject rt = (JetRptObject)rf.getParent();
		if (rt instanceof JetRptTableRowObject)
			return (JetRptTableRowObject)rt;
		return findEnclosingRow(rt);
	}

	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject field){
		if (field instanceof JetRptSystemField)
			return findGroupOfColumnTitle((JetRptSystemField) field);
		return findParentGroup(field);
	}
	
	private JetRptTableGroup findParentGroup(JetRptObject field) {
		if (field == null)
			return null;
		// The search starts at the parent and yields null at the top of the chain.
		JetRptObject parent = (JetRptObject) field.getParent();
		if (parent instanceof JetRptTableGroup)
			return (JetRptTableGroup) parent;
		return findParentGroup(parent);
	}

	/*
	 * a group column title evaluated before the data belongs to the group bound to its column
	 */
	
	private JetRptTableGroup findGroupOfColumnTitle(JetRptSystemField field) {
		// Only system fields of type 9 use the column lookup; all others use the parent chain.
		if (((Integer) field.fieldType.get()).intValue() != 9)
			return findParentGroup(field);
		JetRptNewTable table = getTable(field);
		if (table == null)
			return null;
		JetRptTableCell cell = findEnclosingCell(field);
		JetEnumeration je = (JetEnumeration) field.nameToProperty("DataEvaluationSetting");
		// With evaluation setting 0 the group comes from the column's bound group level. A
		// non-group column then gives null rather than the enclosing group.
		if (je.intValue() == 0) {
			int clmx = cell.getXIndex();
			JetRptTableColumn column = (JetRptTableColumn) table.getTableColumn(clmx);
			if (column instanceof JetRptTableGroupColumn) {
				return table.getTableGroup(((JetRptTableGroupColumn) column).getBindGroupLevel());
			}
			return null;
		}
		return findParentGroup(field);
	}

	public int getTableBorderWidth(JetRptNewTable table, int direction) {
		int position = 0;
		int width = 0;
		switch (direction) {
		case 0:
			position = table.top.intValue();
			width = table.topBorderWidth.getUnit();
			break;
		case 1:
			position = table.bottom.intValue();
			width = table.bottomBorderWidth.getUnit();
			break;
		case 2:
			position = table.left.intValue();
			width = table.leftBorderWidth.getUnit();
			break;
		case 3:
			position = table.right.intValue();
			width = table.rightBorderWidth.getUnit();
			break;
		}
		// The border counts only when the table's coordinate on that side is non-zero. A direction
		// outside 0 to 3 leaves position at 0 and so returns 0.
		if (position == 0) {
			return 0;
		}
		return width;
	}
	@Override
	public void processGroups(JetRptNewTable table) {
		Vector groupPanels = table.getGroupPanels();
		// Counts the groups handled so far that had no inline headers. Each of them inserted one
		// extra column, so later column references must be shifted by this amount.
		int lastRemoved = 0;
		for (int i = 0; i < groupPanels.size(); i++) {
			JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanels.elementAt(i);
			// Example: if two earlier groups each added a key column, a header with ref index 1
			// resolves to table column 3.
			lastRemoved += addGroupKeyColumn(table, groupPanel, lastRemoved);
		}
	}

	/**
	 * Returns 1 when a new key column was inserted and 0 when existing columns were converted. The
	 * caller adds this to the running offset.
	 */
	private int addGroupKeyColumn(JetRptNewTable table, JetRptTableGroup groupPanel, int offset) {
		Vector inlineHeaders = groupPanel.getInLineHeaders();
		if (inlineHeaders.size() == 0) {
			// 단순히 키 필드로 기능하도록 수정한다.
			insertGroupKeyColumn(table, groupPanel);
			return 1;
		} else {
			Vector tableColumns = table.getTableColumns();
			for (int i = 0; i < inlineHeaders.size(); i++) {
				JetRptTableGroupHeader inlineHeader = (JetRptTableGroupHeader) inlineHeaders.elementAt(i);
				// The offset is applied only to the lookup index. It assumes every earlier key
				// column was inserted ahead of the referenced columns.
				replaceWithGroupColumn(table, table.getTableColumn(inlineHeader.getRefXIndex() + offset), (JetRptTableGroup) inlineHeader.getParent(), inlineHeader, tableColumns);
			}
		}
		return 0;
	}

	private void insertGroupKeyColumn(JetRptNewTable table, JetRptTableGroup groupPanel) {
		JetRptTableColGroup tableColGroup = table.getTableGrid().getTableColGroup();

		JetRptTableGroupColumn tableGroupColumn = new JetRptTableGroupColumn(groupPanel);
		setHidden(tableGroupColumn, "true", false);
		tableGroupColumn.colWidth.setUnitValue(table.getDefaultColumnWidth());

		// The new group column goes right after the existing group columns. The grid column is
		// inserted at the same index so that cells stay aligned with columns.
		int refColumnIndex = table.getTableGroupColumns().size();
		ObjectLogicFactory.getBasicComponentLogic().add(tableColGroup, tableGroupColumn, refColumnIndex);
		table.getTabular().insertGridColumn(refColumnIndex, true);
		rebuildCellsFrom(table, null);
		Vector tableColumnFields = table.getTableCells(tableGroupColumn);

		JetRptTableHeader tableHeader = table.getTableHeader();
		if (tableHeader != null) {
			JetRptTableCell tableCell = (JetRptTableCell) getTableCell(table, table.getRowIndex(tableHeader), refColumnIndex);

			// 필드를 만들어서 적용한다.
			JetRptField simpleField = simpleComponentLogic.createSimpleField("", "", 9, 0);
			// The header caption is the dataset display name of the group-by column. A table
			// without a header gets no caption field.
			String displayName = getDisplayName(getUsedDataSet(table), ((JetColumnName) groupPanel.groupBy).getDispName(), groupPanel.blColumnName.get());
			((JetRptTextField) simpleField).text.set(displayName);
			addField(tableCell, simpleField);
			// The caption field is added to the column's cell list so that applyStyle below styles
			// it together with the other cells.
			tableColumnFields.add(simpleField);
		}

		// 해당 셀에 대한 스타일을 정해준다.
		applyStyle(table, tableColumnFields);

		updateTableWidth(table, true);
	}

	/**
	 * Replaces a table column with a group column at the same position. It turns the inline group
	 * header into a separate row and returns the new group column.
	 */
	private JetRptTableColumn replaceWithGroupColumn(JetRptNewTable table, JetRptTableColumn tableColumn, JetRptTableGroup groupPanel, JetRptTableGroupHeader groupHeader, Vector tableColumns) {
		JetRptTableGroupColumn tableGroupColumn = new JetRptTableGroupColumn(groupPanel);
		JetContainable container = tableColumn.getParent();
		copyGroupColumnProperties(tableGroupColumn, tableColumn);

		// The index is taken before the column is removed. The group column is added first and the
		// old column removed afterwards, so it lands in the old column's slot.
		int referenceIndex = tableColumns.indexOf(tableColumn);
		ObjectLogicFactory.getBasicComponentLogic().add(container, tableGroupColumn, referenceIndex);
		// The change tracking is copied before the value, so the copied hidden state keeps the old
		// column's settings.
		tableGroupColumn.getInvisible().loadFullChangeBy(tableColumn.hide.saveFullChangeBy());
		tableGroupColumn.getInvisible().set(tableColumn.hide.get());

		ObjectLogicFactory.getBasicComponentLogic().remove(tableColumn);

		groupHeader.setInline(false);
		setProperty(groupHeader.nameToProperty("inline"), "false", true);
		setHidden(groupHeader, "true", true);

		// Turn off repeating of the system fields in the header's first cell.
		JetRptTableCell keyCell = null;
		// Only the header's first cell is treated as the key cell. A header with no cells skips
		// both the Repeat change and the option copy.
		Vector foreTableCells = groupHeader.getTableCells();
		if (foreTableCells.size() > 0)
			keyCell = (JetRptTableCell) foreTableCells.elementAt(0);

		if (keyCell != null) {
			Vector systemFields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(keyCell, JetRptSystemField.class, systemFields);
			for (int i = 0; i < systemFields.size(); i++) {
				JetProperty repeatProp = ((JetRptSystemField) systemFields.elementAt(i)).nameToProperty("Repeat");
				if (repeatProp != null)
					repeatProp.setUnitValue("false");
			}
		}

		// A grid row is inserted at the header's current row index for the header that is now
		// separate.
		int rowRefIndex = table.getAllRows().indexOf(groupHeader);
		table.getTabular().insertGridRow(rowRefIndex, true);
		rebuildCellsFrom(table, null);

		int refColumnIndex = mergeGroupColumnCells(table, groupPanel, rowRefIndex, tableGroupColumn);

		JetRptTableCell tableCell = table.getTableCell(refColumnIndex);

		// Every cell of the header except the new key cell is restyled. The key cell instead takes
		// the options copied from the old key cell.
		Vector gap = table.getTableCells(groupHeader);
		gap.remove(tableCell);
		applyStyle(table, gap);

		if (keyCell != null) {
			// All advanced options except JoiningMerge are carried over. JoiningMerge is then set
			// to true on the new cell unconditionally.
			Hashtable keyCellProperties = getReappliedCellProperties(keyCell);
			keyCellProperties.remove("JoiningMerge");

			mergeCellProperties(tableCell, keyCellProperties);

		}
		setProperty(tableCell.nameToProperty("JoiningMerge"), "true", false);

		// The header's back color is inherited only when the cell has none of its own, so an
		// explicit cell color is kept.
		if (tableCell.backColor.get() == null) {
			tableCell.backColor.set(groupHeader.backColor.get());
			ObjectLogicFactory.getViewLogic().setProperty(tableCell, tableCell.backColor);
		}

		return tableGroupColumn;
	}

	/**
	 * The order matters: classifyLayout sets alignVertically, which assignGroupNameContainers reads.
	 */
	private TableContents buildTableContents(TableInfo tableInfo) {
		TableContents contents = collectTableContents(tableInfo);
		contents.displays.addAll(flattenHeaderInfos(tableInfo.getHeaderInfos()));
		contents.displays.addAll(flattenFooterInfos(tableInfo.getFooterInfos(), false));
		contents.borderWidth = classifyLayout(tableInfo, contents);

		assignGroupNameContainers(contents);
		contents.footerCells = addGroupTitleFields(tableInfo, contents.groups);

		return contents;
	}

	private TableContents collectTableContents(TableInfo tableInfo) {
		Vector children = tableInfo.getChildren();

		TableContents contents = new TableContents();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.details.add(o);
				if (((DetailInfo) o).getDisplayInfos().size() > contents.detailCount)
					contents.detailCount = ((DetailInfo) o).getDisplayInfos().size();
			} else if (o instanceof GroupInfo)
				collectGroups((GroupInfo) o, contents);
		}
		contents.headers.addAll(tableInfo.getHeaderInfos());
		contents.footers.addAll(tableInfo.getFooterInfos());

		return contents;
	}

	/**
	 * Adds one title field per group to the table header. The field refers to the group's position
	 * through RefClmIndex. Returns an empty list when the table has no header.
	 */
	private Vector addGroupTitleFields(TableInfo tableInfo, Vector groups) {
		Vector result = new Vector();

		HeaderInfo headerInfo = tableInfo.getHeaderInfo();
		if (headerInfo != null) {
			for (int i = 0; i < groups.size(); i++) {
				GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
				DisplayFieldInfo dfi = groupInfo.getGroupFieldInfo();

				String dspName = dfi.getDisplayName();
				// A blank display name falls back to the field name.
				if (dspName == null || dspName.trim().length() == 0)
					dspName = dfi.getFieldName();

				DisplayFieldInfo newDfi = new DisplayFieldInfo(null, null, dspName, null, dfi.getWidth(), dfi.getHeight(), 0, 0);
				newDfi.setFieldType(9);
				newDfi.setProperties(copyFontAndAlignment(dfi));
				newDfi.setRefClmIndex(i);
				newDfi.setTitle(true);
				headerInfo.addDisplayInfo(newDfi);
				result.add(newDfi);
			}
		}

		return result;
	}

	private void assignGroupNameContainers(TableContents contents) {
		Vector groups = contents.groups;
		HeaderInfo groupHeaderInfo = null;
		// The walk runs from the innermost group outward. In vertical mode, outer groups reuse the
		// innermost group's first header. If the innermost group is not a combined group column,
		// that header stays null, and moveGroupFieldToContainer later ignores such a group.
		for (int i = groups.size() - 1; i >= 0; i--) {
			GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
			if (groupInfo.isCreateGroupColumn() && groupInfo.isCombineGroupHeader()) {
				if (contents.alignVertically) {
					if (i == groups.size() - 1) {
						if (groupInfo.getHeaderInfos().size() == 0) {
							groupInfo.addChild(new HeaderInfo(groupInfo.getGroupFilterInfos()));
						}
						groupHeaderInfo = groupInfo.getHeaderInfo(0);
						setFootersHidden(groupInfo.getFooterInfos(), true);
					} else
						setHeadersHidden(groupInfo.getHeaderInfos(), true);

					if (groupInfo.doseCreateWithGroupName())
						groupInfo.setGroupNameContainer(groupHeaderInfo);
				} else {
					setHeadersHidden(groupInfo.getHeaderInfos(), true);
					if (contents.details.size() > 0) {
						DetailInfo detailInfo = (DetailInfo) contents.details.elementAt(0);
						if (groupInfo.doseCreateWithGroupName())
							groupInfo.setGroupNameContainer(detailInfo);
					}
				}
			} else {
				Vector headers = groupInfo.getHeaderInfos();
				HeaderInfo firsetHeaderInfo = null;
				if (headers.size() == 0) {
					firsetHeaderInfo = new HeaderInfo(groupInfo.getGroupFilterInfos());
					groupInfo.addChild(firsetHeaderInfo);
				} else
					firsetHeaderInfo = (HeaderInfo) headers.elementAt(0);

				if (groupInfo.doseCreateWithGroupName())
					groupInfo.setGroupNameContainer(firsetHeaderInfo);
			}
		}
	}

	private void moveGroupFieldsToContainers(TableContents contents) {
		Vector groups = contents.groups;
		Object nameContainer = null;
		for (int i = groups.size() - 1; i >= 0; i--) {
			GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
			if (groupInfo.doseCreateWithGroupName()) {
				groupInfo.getGroupFieldInfo().setFieldType(37);
				moveGroupFieldToContainer(groupInfo, groupInfo.getGroupNameContainer());
			}
		}
	}

	/**
	 * Moves the group field to the front of its name container and detaches it from its old header
	 * or footer first, so it never sits in two places. This is a no-op when the container is null.
	 */
	private void moveGroupFieldToContainer(GroupInfo groupInfo, Object groupColumn) {
		if (!groupInfo.doseCreateWithGroupName() || groupColumn == null)
			return;

		DisplayFieldInfo dfi = groupInfo.getGroupFieldInfo();
		dfi.setProperty("LogicColumn", String.valueOf(2));

		Object parent = dfi.getParent();
		if (parent != null) {
			if (parent instanceof HeaderInfo)
				((HeaderInfo) parent).removeDisplayInfo(dfi);
			else if (parent instanceof FooterInfo)
				((FooterInfo) parent).removeDisplayInfo(dfi);
		}

		if (groupColumn instanceof HeaderInfo)
			((HeaderInfo) groupColumn).addDisplayInfo(0, dfi);
		else if (groupColumn instanceof DetailInfo)
			((DetailInfo) groupColumn).addDisplayInfo(0, dfi);
	}

	/**
	 * Flattens the display fields of all given headers, in order.
	 */
	private Vector flattenHeaderInfos(Vector vec/* HeaderInfo */) {
		Vector result = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			result.addAll(((HeaderInfo) vec.elementAt(i)).getDisplayInfos());
		}
		return result;
	}

	/**
	 * Flattens the display fields of all given footers, in order. The check flag does not change
	 * the result.
	 */
	private Vector flattenFooterInfos(Vector vec/* FooterInfo */, boolean check) {
		Vector result = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			FooterInfo info = (FooterInfo) vec.elementAt(i);
			Vector displayInfos = info.getDisplayInfos();
			result.addAll(displayInfos);

			int j = 0;
			for (; j < info.getDisplayInfos().size(); j++) {
				DisplayFieldInfo dspInfo = info.getDisplayInfo(j);
				if (dspInfo.isSummary()) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Classifies the layout and assigns column indexes to summaries. A table with no details
	 * counts as all-invisible, so codes 0, 1 and 2 need at least one detail, all of them visible.
	 */
	private int classifyLayout(TableInfo tableInfo, TableContents contents) {
		int detailCount = 0;
		Vector details = contents.details;
		for (int i = 0; details != null && i < details.size(); i++) {
			DetailInfo detailInfo = (DetailInfo) details.elementAt(i);
			String dInvisible = (String) detailInfo.getProperty("Invisible");
			if (dInvisible != null && dInvisible.equals("true"))
				detailCount++;
		}
		if (detailCount == details.size())
			contents.alignVertically = true;
		int groupCount = 0;
		int combineHeaderCount = 0;
		int groupNameCount = 1;
		int trace = 0;
		Vector groups = contents.groups;
		for (int i = 0; groups != null && i < groups.size(); i++) {
			GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
			if (groupInfo.isCreateGroupColumn()) {
				// alignHorizontally depends only on the outermost group making a column.
				if (i == 0)
					contents.alignHorizontally = true;
				groupCount++;
			}
			if (groupInfo.isCombineGroupHeader())
				combineHeaderCount++;
			groupInfo.getGroupFieldInfo().setRefClmIndex(i);
			// Only the first group that has a qualifying summary matters. For the innermost group
			// that means a footer summary, for the others a header summary. Once found,
			// groupNameCount is 0 and no further groups are checked.
			if (trace == 0) {
				Vector children = flattenHeaderInfos(groupInfo.getHeaderInfos());
				children.addAll(flattenFooterInfos(groupInfo.getFooterInfos(), true));
				int j = 0;
				Vector displays = getSummaryInfos(children);
				for (; j < displays.size(); j++) {
					DisplayFieldInfo dfi = (DisplayFieldInfo) displays.elementAt(j);
					boolean trace2 = i == groups.size() - 1 ? (dfi.getParent() instanceof FooterInfo) : (dfi.getParent() instanceof HeaderInfo);
					if (dfi.isSummary() && trace2)
						break;
				}
				if (j != displays.size()) {
					groupNameCount = 0;
					trace = 1;
				}
			}
		}
		int unuseCount = 0;
		int useAggrCount = 0;
		Vector displays = contents.displays;
		Vector status = new Vector();
		// Summary columns are numbered after the group and detail columns. Example: 2 groups and a
		// widest detail of 3 fields put the first distinct summary at index 5, the next at 6.
		int summaryCount = contents.groups.size() + contents.detailCount;
		Hashtable table = new Hashtable();
		HeaderInfo summaryList = tableInfo.getHeaderInfo();
		Vector newRows = new Vector();
		int information = 0;
		for (int i = 0; displays != null && i < displays.size(); i++) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) displays.elementAt(i);
			if (dfi.isSummary()) {
				useAggrCount++;
				if (dfi.getParent() instanceof HeaderInfo)
					information++;
				if (dfi.getShowSummaryColumn() == 0) {
					unuseCount++;
					status.add(dfi);
					// The key joins the aggregate function and the summarized field, both
					// upper-cased. Repeats of the same aggregate on the same field share one
					// column and one header title.
					StringBuilder sb = new StringBuilder();
					sb.append(dfi.getAggFunc().toUpperCase());
					sb.append(dfi.getSumOnFieldName().toUpperCase());
					String summaryName = sb.toString();
					Integer presence = (Integer) table.get(summaryName);
					if (presence != null) {
						dfi.setRefClmIndex(presence.intValue());
						DisplayFieldInfo dfi2 = dfi.getTitle();
						if (dfi2 != null) {
							removeFromRowInfo(dfi2.getParent(), dfi2);
							dfi.setTitle(null);
						}
					} else {
						dfi.setRefClmIndex(summaryCount);
						table.put(summaryName, new Integer(summaryCount++));
						DisplayFieldInfo dfi2 = dfi.getTitle();
						if (dfi2 != null) {
							removeFromRowInfo(dfi2.getParent(), dfi2);
							dfi.setTitle(null);
						}
						DisplayFieldInfo newDfi = new DisplayFieldInfo(null, null, dfi.getDisplayName(), null, dfi.getWidth(), dfi.getHeight(), dfi.getX(), dfi.getY());
						newDfi.setFieldType(9);
						newDfi.setProperties(copyFontAndAlignment(dfi));
						newDfi.setRefClmIndex(dfi.getRefClmIndex());
						newDfi.setTitle(true);
						newDfi.setShowSummaryColumn(0);
						newDfi.setProperty("LogicColumn", String.valueOf(2));
						summaryList.addDisplayInfo(newDfi);
						newRows.add(newDfi);
					}
				}
			}
		}
		contents.footerCells.addAll(newRows);
		// When some summaries keep their own column and there are no detail fields, every
		// collected summary and new title shifts right by one.
		if (useAggrCount != unuseCount && contents.detailCount == 0) {
			contents.columnIndex = 1;
			status.addAll(newRows);
			for (int i = 0; i < status.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) status.elementAt(i);
				dfi.setRefClmIndex(dfi.getRefClmIndex() + 1);
			}
		}
		// Default code 4. The other codes apply only when every nested condition holds.
		int prop = 4;
		if (detailCount == contents.details.size()) {
			if (groupCount == contents.groups.size()) {
				if (combineHeaderCount == contents.groups.size()) {
					if (useAggrCount == unuseCount) {
						if (groupNameCount != 0)
							prop = 3;
					}
				}
			}
		} else if (detailCount == 0) {
			if (groupCount == contents.groups.size()) {
				if (combineHeaderCount == 0) {
					if (useAggrCount == unuseCount) {
						if (information == 0)
							prop = 1;
					}
				} else if (combineHeaderCount == contents.groups.size()) {
					if (unuseCount == 0)
						prop = 2;
				}
			} else if (groupCount == 0) {
				if (combineHeaderCount == 0 && unuseCount == 0 && information == 0)
					prop = 0;
			}
		}
		// In layout 3, the innermost group's footers are hidden and suppressed.
		if (prop == 3 && groups.size() > 0)
			setFootersHidden(((GroupInfo) groups.elementAt(groups.size() - 1)).getFooterInfos(), true);
		return prop;
	}

	private Vector getSummaryInfos(Vector children) {
		Vector result = new Vector();
		for (int i = 0; i < children.size(); i++) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) children.get(i);
			if (dfi.isSummary())
				result.add(dfi);
		}
		return result;
	}

	/**
	 * Sets Invisible and Suppressed together on each header, to the same value.
	 */
	private void setHeadersHidden(Vector vec, boolean flag) {
		for (int i = 0; i < vec.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) vec.elementAt(i);
			if (flag) {
				headerInfo.setProperty("Invisible", "true");
				headerInfo.setProperty("Suppressed", "true");
			} else {
				headerInfo.setProperty("Invisible", "false");
				headerInfo.setProperty("Suppressed", "false");
			}

		}
	}

	/**
	 * Sets Invisible and Suppressed together on each footer, to the same value.
	 */
	private void setFootersHidden(Vector vec, boolean flag) {
		for (int i = 0; i < vec.size(); i++) {
			FooterInfo footerInfo = (FooterInfo) vec.elementAt(i);
			if (flag) {
				footerInfo.setProperty("Invisible", "true");
				footerInfo.setProperty("Suppressed", "true");
			} else {
				footerInfo.setProperty("Invisible", "false");
				footerInfo.setProperty("Suppressed", "false");
			}
		}
	}

	/**
	 * Recursive depth-first walk, so outer groups precede inner ones in contents.groups.
	 * detailCount becomes the largest field count of any detail.
	 */
	private void collectGroups(GroupInfo groupInfo, TableContents contents) {
		if (!groupInfo.isCreateGroupColumn() && groupInfo.getActionStatus() == 1)
			groupInfo.getGroupFieldInfo().setProperty("DataEvaluationSetting", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
		contents.groups.add(groupInfo);
		contents.headers.addAll(groupInfo.getHeaderInfos());
		contents.footers.addAll(groupInfo.getFooterInfos());
		contents.displays.addAll(flattenHeaderInfos(groupInfo.getHeaderInfos()));
		contents.displays.addAll(flattenFooterInfos(groupInfo.getFooterInfos(), true));
		Vector children = groupInfo.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.details.add(o);
				if (((DetailInfo) o).getDisplayInfos().size() > contents.detailCount)
					contents.detailCount = ((DetailInfo) o).getDisplayInfos().size();
			} else if (o instanceof GroupInfo)
				collectGroups((GroupInfo) o, contents);
		}
	}

	/**
	 * Moves summary fields and their titles into a new table header. The header is created only
	 * when a summary is found, and the result is null when there are none. Fields are moved
	 * last-first, so they arrive in reverse order.
	 */
	private HeaderInfo moveSummariesToHeader(TableInfo tableInfo, HeaderInfo current) {
		Vector headers = current.getDisplayInfos();
		HeaderInfo header = null;
		for (int i = headers.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) headers.elementAt(i);
			if (dfi.isSummary()) {
				if (header == null) {
					header = new HeaderInfo(new Vector());
					tableInfo.addHeaderInfo(header);
				}
				current.removeDisplayInfo(dfi);
				header.addDisplayInfo(dfi);

				DisplayFieldInfo dfi2 = dfi.getTitle();
				if (dfi2 != null) {
					removeFromRowInfo(dfi2.getParent(), dfi2);
					header.addDisplayInfo(dfi2);
				}
			}
		}
		return header;
	}

	/**
	 * With f true, the stored table size is used. Otherwise the size sums row heights, skipping
	 * rows for which isHidden is true, and the widths of visible columns, then adds
	 * borders.
	 */
	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean f) {
		int[] ints = new int[2];
		int height = 0;
		int width = 0;
		if (!f) {
			Vector rows = table.getAllRows();
			Vector columns = table.getTableColumns();
			for (Enumeration en = rows.elements(); en.hasMoreElements();) {
				JetRptTableRowObject row = (JetRptTableRowObject) en.nextElement();
				if (isHidden(row))
					continue;
				height += row.height.getUnit();
			}
			for (Enumeration en = columns.elements(); en.hasMoreElements();) {
				JetRptTableColumn column = (JetRptTableColumn) en.nextElement();
				if (column.isInvisible())
					continue;
				width += column.getWidth().getUnit();
			}
			// Horizontal tables swap the axes, so ints[0] is always the extent along the layout
			// direction.
			if (table.horizontal.booleanValue()) {
				ints[0] = height;
				ints[1] = width;
			} else {
				ints[0] = width;
				ints[1] = height;
			}

			ints[0] += getTableBorderWidth(table, 2) + getTableBorderWidth(table, 3);
			ints[1] += getTableBorderWidth(table, 0) + getTableBorderWidth(table, 1);
		} else {
			if (table.horizontal.booleanValue()) {
				ints[0] = table.height.getUnit();
				ints[1] = table.width.getUnit();
			} else {
				ints[0] = table.width.getUnit();
				ints[1] = table.height.getUnit();
			}
		}
		return ints;
	}

	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField title = table.getTitleObject();
		return title != null ? ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(title, null) : null;
	}

	@Override
	public TransferTableInfo getTranferedTableInfo(JetRptNewTable table) {
		// The title info is null when the table has no title object.
		TransferTableInfo tableInfo = new TransferTableInfo(getTableInfo(table));
		tableInfo.setTitleObjInfo(getComponentTitleInfo(table));
		return tableInfo;
	}
}
