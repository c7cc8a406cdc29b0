package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private void getOrderForString(JetRptNewTable table, JetRptTableGroup byGroup, DataSet dataSet) {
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
        // Both names must be set before the table steps below, because getOrderForString reads
        // them back from byGroup.
        byGroup.groupBy.set(newUizQualifyName);
        byGroup.blColumnName.set(newBlQualifyName);
        JetRptNewTable table = getTable(byGroup);
        JetFilterExpression otherFilter = getOtherName(table);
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
        getOrderForString(table, byGroup, dataSet);
        return table;
    }

    /**
     * Returns the first filter expression among the children, or null when there is none.
     */
    private JetFilterExpression getOtherName(JetRptDataContainer oldGroup) {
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

    @Override
    public JetRptNewTable format(JetRptNewTable table, TableInfo ti) {
        gotoDetail(ti, table);
        getRelatedTableCells(table, ti);
        if (ti.getFilter() != null) getRenderType(table, ti.getFilter());
        TableRelatedData tdt = getParagraphLogic(table, getUsedDataSet(table), ti.getDataSet());
        // The changed flag is true only when the table environment is 1.
        tdt.changed = (ti.getTableEnv() == 1);
        if (ti.getHeaderInfo() != null) getResourceByName(table, table.getTableHeader(), ti.getHeaderInfo());
        if (ti.getFooterInfo() != null) getResourceNameInUpperCase(table, table.getTableFooter(), ti.getFooterInfo());
        if (ti.getChildren() != null) {
            Hashtable indentsMap = getRowHeight(table, ti);
            getRowInfo(tdt, table, table, ti.getChildren(), indentsMap, getRefMappingName(ti));
        }
        if (ti.getAdvOption() != null) containsKey(table, ti.getAdvOption());
        if (ti.getSortInfos() != null) applySortInfos(table, ti.getSortInfos());
        getParameterNameForSelectN(tdt, ti);
        getOnTheFlyFormulaMeasureLogic(table, true);
        getOperands(table, true);
        return table;
    }

    private TableRelatedData getParagraphLogic(JetRptNewTable table, DataSet dataSet, DataSet realDataSet) {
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
    private void getParameterNameForSelectN(TableRelatedData tdt, TableInfo ti) {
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
                    blColumnName(tdt, (JetRptTableHeader)obj, infos);
                    headerIndex++;
                }
            } else if (obj instanceof JetRptTableFooter) {
                if (footerIndex >= footerInfo.size()) continue;
                FooterInfo fi = (FooterInfo) footerInfo.elementAt(footerIndex);
                Vector infos = fi.getDisplayInfos();
                blColumnName(tdt, (JetRptTableFooter)obj, infos);
                footerIndex++;
            }
        }
    }

    /**
     * Same pairing as getParameterNameForSelectN, applied to the header and footer rows of one
     * group panel.
     */
    private void getParent(TableRelatedData tdt, JetRptTableGroup table, GroupInfo gi) {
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
                    blColumnName(tdt, (JetRptTableGroupHeader)obj, infos);
                    headerIndex++;
                }
            } else if (obj instanceof JetRptTableGroupFooter) {
                if (footerIndex >= footerInfo.size()) continue;
                FooterInfo fi = (FooterInfo) footerInfo.elementAt(footerIndex);
                Vector infos = fi.getDisplayInfos();
                blColumnName(tdt, (JetRptTableGroupFooter)obj, infos);
                footerIndex++;
            }
        }
    }

    /**
     * Every flag defaults to true; getPresentationName overwrites them all.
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
     * Works out the default layout flags. The first detail row for which getInLineHeaders is false
     * clears both detailsInline and the combinable header flag and is kept as status.detail. If
     * every row passes, detailsInline is cleared instead by any visible detail column.
     */
    private DefaultTableStatus getPresentationName(JetRptNewTable table) {
        DefaultTableStatus status = new DefaultTableStatus();
        boolean detailsInline = true;
        boolean combinableHeader = true;
        Vector details = table.getAllRows();
        details = getTableFooters(details);
        Vector detailColumns = table.getTableDetailColumns();
        status.details = details;
        status.detailColumns = detailColumns;
        int i = 0;
        for (; i < details.size(); i++) {
            JetRptTableDetail detail = (JetRptTableDetail)details.elementAt(i);
            if (!getInLineHeaders(detail)) {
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
            combineGroupHeader = getProperties(groupPanels, combinableHeader, detailsInline);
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
    private boolean getProperties(Vector groupPanels, boolean createGroupHeader, boolean createGroupFooter) {
        boolean ret = true;
        boolean ret2 = true;
        if (!createGroupHeader) ret = false;
        if (createGroupFooter) ret2 = false;
        for (int i = 0; ret || ret2; i++) {
            if (i >= groupPanels.size()) break;
            JetRptTableGroup gp = (JetRptTableGroup)groupPanels.elementAt(i);
            Vector colgroups = getTableColGroup(gp);
            // Every panel must have exactly one column group and one column, or the answer is
            // false at once whatever ret and ret2 hold.
            if (colgroups.size() != 1) return false;
            Vector colums = getTableColumn(gp);
            if (colums.size() != 1) return false;
            JetRptTableGroupHeader gph = (JetRptTableGroupHeader)colgroups.elementAt(0);
            JetRptTableGroupFooter gpf = (JetRptTableGroupFooter)colums.elementAt(0);
            if (ret && createGroupHeader) {
                // The last panel keeps ret only when getInLineHeaders is false for its header and
                // true for its footer; every other panel needs the reverse, true for the header
                // and false for the footer.
                if (i == (groupPanels.size() - 1)) {
                    if (!getInLineHeaders(gph)) {
                        if (!getInLineHeaders(gpf)) {
                            ret = false;
                        }
                    } else {
                        ret = false;
                    }
                } else {
                    if (!getInLineHeaders(gph)) {
                        ret = false;
                    } else if (getInLineHeaders(gpf)) {
                        ret = false;
                    }
                }
            }

            if (ret2 && !createGroupFooter) {
                if (!getInLineHeaders(gph)) {
                    ret2 = false;
                } else {
                    if (getInLineHeaders(gpf)) {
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
    private Vector getProperty(TableRelatedData tdt, Vector beInsertedRows) {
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
            JetRptField field = addChild(fi);
            styleTable.put(table.getColumnIndex(summaryColumn), field);
        }
        Vector rows = table.getAllRows();
        Vector ret = new Vector();
        for (int i =0; i < beInsertedRows.size();i++) {
            ret.addAll(getQueryName((JetRptObject)beInsertedRows.elementAt(i), styleTable, rows));
        }
        return ret;
    }

    /**
     * Picks the rows that receive summary fields: table footers and non-inline group footers come
     * first, then non-inline group headers if there are none, then inline group footers. Children
     * are scanned from last to first, so each list holds rows in reverse child order. Any row that
     * is neither a table nor a group panel yields null.
     */
    private Vector getQueryName(JetRptObject row, Hashtable styleTable, Vector allRows) {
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
                if (!getInLineHeaders((JetRptTableRowObject)child)) {
                    explicitSumRows.add((JetRptTableRowObject)child);
                } else {
                    inlineSumRows.add((JetRptTableRowObject)child);
                }
            } else if (child instanceof JetRptTableGroupHeader) {
                if (!getInLineHeaders((JetRptTableRowObject)child)) {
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
                    ret.add(appandColumn(table, rowIndex, columnIndex, styledField));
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
        Hashtable indentsMap = getRowHeight(table, ti);
        TableRelatedData tdt = getParagraphLogic(table, getUsedDataSet(table), ti.getDataSet());
        tdt.changed = (ti.getTableEnv() == 1);
        getSimpleComponentLogic(tdt, table, table, ti.getChildren(), indentsMap);
        getOnTheFlyFormulaMeasureLogic(table, true);
        getOperands(table, true);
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
                ii = getRefDataElement(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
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
                ii = getRefClmIndex(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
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
                ii = getRefDataElement(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
            }
        } else {
            int wight = table.width.getUnit();
            Vector groupPainels = table.getGroupPanels();
            ii = new IndentInfo();
            for (int i = 0; i < groupPainels.size(); i++) {
                JetRptTableGroup group = (JetRptTableGroup)groupPainels.get(i);
                int define = twip;
                ii = getRefClmIndex(group, ii.indent, define, ii.indentCapped, wight, indentsMap);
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
    private IndentInfo getRefClmIndex(JetRptTableGroup group, int indent, int define, boolean indentCapped, int beyond, Hashtable indentsMap) {
        // A group whose first child is an inline header, or a negative step, passes the running
        // state through unchanged.
        if (getRefDataElementByBLQualifyName(group) || define < 0) {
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

    // Vertical counterpart of getRefClmIndex for horizontal tables
    private IndentInfo getRefDataElement(JetRptTableGroup group, int indent, int define, boolean indentCapped, int beyond, Hashtable indentsMap) {
        if (getRefDataElementByBLQualifyName(group) || define < 0) {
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
    private boolean getRefDataElementByBLQualifyName(JetRptTableGroup groupPanel) {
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
    private int getRefMappingName(TableInfo ti) {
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
}
