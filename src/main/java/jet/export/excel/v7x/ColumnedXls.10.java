package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {

    private boolean enabled;

    private boolean cellExport = false;

    private void registerResult(JRObjectResult objectResult) {
        int type = objectResult.getObjectType();
        // Masks are tested in order, so a type with several of these bits set is handled only by
        // the first that matches.
        if ((type & 0x20) == 0x20) {
            switch (type) {
                case 33:
                    loadColumnedTool();
                    if (columnedTool != null) {
                        columnedTool.setSubCor((DSSubReport) objectResult);
                    }
                    // falls through
                case 45:
                case 37:
                    registerSubReport((DSSubReport) objectResult);
                    break;
                case 262178:
                    registParagrphColor((DSParagraph) objectResult);
                    break;
                case 36:
                    registerContainer((DSTextObj) objectResult);
                    // falls through
                case 40:
                case 33554465:
                    return;
                case 262179:
                    registerTable((DSTableObject) objectResult);
                    break;
                default:
                    registerContainer((DSContainer) objectResult);
            }
            return;
        }

        if ((type & 0x40) == 0x40) {
            switch (type) {
                case 71:
                    registerChart((DSChartPlatform) objectResult);
                    break;
                default:
                    break;
            }
            return;
        }

        if ((type & 0x80) == 0x80) {
            switch (type) {
                case 129:
                    getMediaField((DSPicture) objectResult);
                    break;
                default:
                    break;
            }
            return;
        }

        if ((type & 0x100) == 0x100) {
            DSField field = (DSField) objectResult;
            // A field whose start line is -1 is not registered here and goes on to the section,
            // UDO and log checks below.
            if (field.getStartLine() != -1) {
                registerFieldColor(field);
                return;
            }
        }

        if ((type & 0x200) == 0x200) {
            registerContainer((DSSection) objectResult);
            return;
        }

        if (type == 4096) {
            registerUDO((JRVisiableResult) objectResult);
            return;
        }

        if (JRLog.isAd()) {
            JRLog.print(
                    "Now, Can not treat this object : " + objectResult + " type is : " + type +
                    " When export to excel");
        }
    }

    private void registerUDO(JRVisiableResult result) {
        registerUDOColor(result);
    }

    private void registerSubReport(DSSubReport report) {
        List temp = report.getChildren();
        for (int i = 0; i < temp.size(); i++) {
            JRObjectResult objectResult = getRealObject((JRObjectResult) temp.get(i));
            int type = objectResult.getObjectType();
            if ((type & 0x200) == 0x200) {
                if (isExport(objectResult)) {
                    registerContainer((DSSection) objectResult);
                } else if (objectResult.getObjectType() == 2563) {
                    if (visible(objectResult)) {
                        Propertiable propertiable =
                                objectResult.getPropertyByName("RepeatInDetailPanel");
                        boolean b = false;
                        if (propertiable != null) {
                            b = ((Boolean) propertiable.getObject()).booleanValue();
                        }
                        if (b) {
                            registerContainer((DSSection) objectResult);
                        }
                    }
                }
            } else if (isExport(objectResult)) {
                if ((type & 0x10) == 0x10) {
                    Object print = null;
                    Color border = null, background = null;
                    // Type 22 registers only LineColor; other types register Background and
                    // BorderColor.
                    if (type != 22) {
                        border = getColorPropertyByName(objectResult, "BorderColor");
                        background = getColorPropertyByName(objectResult, "Background");
                    } else {
                        border = getColorPropertyByName(objectResult, "LineColor");
                    }
                    if (background != null) {
                        colorTable.registerColor(background);
                    }
                    if (border != null) {
                        colorTable.registerColor(border);
                    }
                } else if (type == 262177) {
                    registerContainer((DSBody) objectResult);
                } else {
                    registerResult(objectResult);
                }
            }
        }

    }

    private void registerTable(DSTableObject tableObj) {
        if (true) {
            // One table layout is created and reused, so the current sheet, row, column and chart
            // maps are pushed in before every register call.
            if (excelTable == null) {
                excelTable =
                ExportLayoutFactory.getInstance(excelFormular, colorTable, factory.getChartFactory(), layoutOptions, excelCache);
            }
            this.excelTable.setCurrentInfo(currentSheet, currentRow, currentColumn, chartErrorImages, chartInfos);
            this.excelTable.register(tableObj);
            return;
        }
        List rows = tableObj.getChildren();
        DSTemplatible key = tableObj.getTemplate();
        if (cellMeasures == null) {
            cellMeasures = new Hashtable();
            rowTemplates = new Hashtable();
        }
        Hashtable cellMeasure;
        ArrayList key2;
        if (!cellMeasures.containsKey(key)) {
            cellMeasure = new Hashtable();
            key2 = new ArrayList();
        } else {
            cellMeasure = ((Hashtable) cellMeasures.get(key));
            key2 = ((ArrayList) rowTemplates.get(key));
        }
        int l = rows.size();
        for (int j = 0; j < l; j++) {
            JRObjectResult or = (JRObjectResult) rows.get(j);
            if (isGroup(or))
            ;
            else {
                DSTableRow row = (DSTableRow) or;
                DSTemplatible tp = row.getTemplate();
                List cells = row.getChildren();
                boolean bool = true;
                if (key2.contains(tp)) {
                    bool = false;
                } else {
                    key2.add(tp);
                }
                if (bool) {
                    if (cells.size() == 1) {
                        DSTableCell cell = (DSTableCell) cells.get(0);
                        cellMeasure.put(new PDI(cell.getX(), cell.getWidth()),
                                        new Short((short) 0));
                    } else {
                        int po = 0;
                        for (int i = 0; i < cells.size(); i++) {
                            DSTableCell cell = (DSTableCell) cells.get(i);
                            PDI pd = new PDI(cell.getX(),
                                    cell.getWidth());
                            if (cellMeasure.containsKey(pd)) {
                                short value = ((Short) cellMeasure.get(pd));
                                if (value > po) {
                                    po = value;
                                } else {
                                    cellMeasure.put(pd, new Short((short) po));
                                }
                            } else {
                                cellMeasure.put(pd, new Short((short) po));
                            }
                            po += getCellColumnSpan(cell);
                        }
                    }
                }

                for (int i = 0; i < cells.size(); i++) {
                    JRObjectResult tempPro = getRealObject((JRObjectResult) cells.get(i));
                    if (isExport(tempPro)) {
                        registerResult(tempPro);
                    }
                }
            }
        }
        cellMeasures.put(key, cellMeasure);
        rowTemplates.put(key, key2);
    }

    /**
     * Returns the highest column end among fields, media and charts in the cell, with other
     * children skipped and 0 for an empty cell. ColumnIndex 3 on a field gives 3; a picture at
     * ColumnIndex 2 spanning 3 gives 4.
     */
    private short getCellColumnSpan(DSTableCell cell) {
        List contents = cell.getChildren();
        short n = 0;
        for (short t = 0; t < contents.size(); t++) {
            JRObjectResult o = (JRObjectResult) contents.get(t);
            int type = o.getObjectType();
            int value = 0;
            // Tested before the media bit, so a type with both bits counts as one column.
            if ((type & 0x100) == 0x100) {
                value = getColumnIndex(o) + 1;
            } else if ((type & 0x80) == 0x80 || type == 71) {
                value = getColumnIndex(o) + getColumnSpan(o);
            } else {
                continue;
            }
            n = (short) (value > n ? value : n);
        }
        return n;
    }

    private void registerContainer(DSContainer tabObj) {
        List field = tabObj.getChildren();
        // Children are registered in z-order.
        field = zOrder(field);
        int nums = field.size();
        if (tabObj instanceof DSParameterForm) {
            DSParameterForm paras = (DSParameterForm) tabObj;
            boolean isTile = getNewBoolean(paras, "IsShowTitle");
            if (isTile) {
                Color tBackground = getNewColorProperty(paras, "TitleBackground");
                Color tForeground = getNewColorProperty(paras, "TitleForeground");
                if (exportParamTitle) {
                    Color titleColor = null;
                    if (tBackground != null) {
                        colorTable.registerColor(tBackground);
                    }
                    colorTable.registerColor(tForeground);
                }
            }
        }
        for (int i = 0; i < nums; i++) {

            JRObjectResult o = (JRObjectResult) field.get(i);
            o = getRealObject(o);

            if (isExport(o)) {
                registerResult(o);
            }

        }
    }

    private void registerChart(DSChartPlatform field) {
        ExcelChartWriter chart = new ExcelChartWriter(factory.getChartFactory(), excelCache);
        String key = getChartInfoKey(field);
        chart.createChartInfo(field);
        boolean isError = chart.isError();
        if (isError) {
            // A chart lands in either the error images or the chart infos, keyed by its chart info
            // key; a later chart with the same key replaces the earlier entry.
            chartErrorImages.put(key, chart.getErrorImage());
        } else {
            ChartInfoStore info = new ChartInfoStore();
            info.chartInfo = chart.getChartInfo();
            chartInfos.put(key, info);
        }
    }

    @Override
    protected void free() throws IOException, DocumentException {
        // Superclass resources are released first; nulling the formula and table makes a repeated
        // call skip them.
        super.free();
        columnWidths = null;
        columnIndexes = null;
        if (excelFormular != null) {
            excelFormular.free();
            excelFormular = null;
        }
        if (excelTable != null) {
            excelTable.free();
            excelTable = null;
        }
    }

    /**
     * Moves every cell of the column that starts within the left half of the given cell
     * into a new column, keeping the new column ordered by y.
     */
    private CellCol extractColumn(CellCol column, Cell cell) {
        int width = cell.width;
        // Integer division: a cell at x 100 with width 50 gives middle 125, so cells starting at
        // 100 to 125 inclusive move.
        int middle = cell.x + width / 2;
        CellCol newCol = new CellCol(1024);
        newCol.add(cell);
        for (int i = 0; i < column.length; i++) {
            Cell c = column.col[i];
            if (c.x >= cell.x && c.x <= middle) {
                // Stepping i back keeps the element that shifted into slot i from being skipped.
                column.delete(i--);
                int pos = 0;
                // Inserting after every cell with y not above c.y keeps cells with equal y in the
                // order they were found.
                while (pos < newCol.length && newCol.col[pos].y <= c.y) {
                    pos++;
                }
                newCol.insert(c, pos);
                newCol.updateWidth(c.width);
            }
        }
        return newCol;
    }

    private boolean setColumnWidths(ExcelWorkSheet sheet, int[] widths) {
        boolean changed = false;
        if (widths != null) {
            for (short s = 0; s < widths.length; s++) {
                // Negative widths leave that column untouched; the result is true only if at least
                // one width was set.
                if (widths[s] >= 0) {
                    changed = true;
                    sheet.setColWidth(s, toExcelWidth(widths[s]));
                }
            }
        }
        return changed;
    }

    private double toExcelWidth(int width) {
        // The product is computed in int before the division. Width 100 gives (25600 + 182) /
        // 48.75 = about 528.86.
        return (width * 256 + 182) / 48.75;
    }

    /**
     * ColumnIndex is 1-based and this returns it 0-based; a missing property throws
     * NullPointerException.
     */
    private int getColumnIndex(JRObjectResult result) {
        return ((Integer) result.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
    }

    /**
     * RowIndex is 1-based and this returns it 0-based.
     */
    private int getRowIndex(JRObjectResult result) {
        return ((Integer) result.getPropertyByName("RowIndex").getObject()).intValue() - 1;
    }

    private ExportColumnedTool columnedTool = null;

    private ExcelTable excelTable;

    private int minWidth = Integer.MAX_VALUE;

    private int count;

    private int lastIndex = -1;

    private int[] columnWidths;

    private short[] columnIndexes;

    private Hashtable cellMeasures;

    private Hashtable rowTemplates;

    class CRInfor {

        int maxIndex;

        ArrayList maxItems;

        Hashtable indexTable;

        boolean collecting;

        ArrayList current;

        /**
         * A new highest index restarts maxItems with this item and turns collecting on; the
         * index's list becomes current for later put(PDI) calls.
         */
        void put(PDI pdi, int index) {
            if (index > maxIndex) {
                maxIndex = index;
                this.maxItems = new ArrayList();
                this.maxItems.add(pdi);
                collecting = true;
            }
            Integer key = new Integer(index);
            current = (ArrayList) indexTable.get(key);
            if (current == null) {
                current = new ArrayList(4);
                indexTable.put(key, current);
            }
            if (!current.contains(pdi)) {
                current.add(pdi);
            }
        }

        /**
         * Only valid after put(PDI, int), which sets current; while collecting, items also go to
         * maxItems, where duplicates are not removed.
         */
        void put(PDI pdi) {
            if (collecting) {
                this.maxItems.add(pdi);
            }
            if (!current.contains(pdi)) {
                current.add(pdi);
            }
        }

        void stopCollect() {
            collecting = false;
        }
    }

    class PDI {

        int p;

        int d;

        public PDI(int p, int d) {
            this.p = p;
            this.d = d;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PDI) {
                PDI pdi = (PDI) o;
                if (pdi.p == p && pdi.d == d) {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * A constant hash stays consistent with equals, so equal p and d always meet in the same
         * bucket.
         */
        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * Equality comes from PDI, so index is ignored when ColExp values are compared.
     */
    class ColExp extends PDI {

        int index;

        public ColExp(int w, int h, int index) {
            super(w, h);
            this.index = index;
        }
    }

    class PargarphValue {

        int x, y, w, h;

        boolean hasObjectOnly;

        Object owner;

        StringBuffer buffer;

        public PargarphValue(int x, int y, int w, int h, String msg, Object owner) {
            set(x, y, w, h);
            this.buffer = new StringBuffer(msg);
            this.owner = owner;
        }

        /**
         * Object-only form leaves buffer null, so getValue returns null here.
         */
        public PargarphValue(int x, int y, int w, int h, Object owner) {
            set(x, y, w, h);
            this.hasObjectOnly = true;
            this.owner = owner;
        }

        private void set(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public void addWidth( int w) {
        }

        public void addValue(String v) {
            this.buffer.append(v);
        }

        public String getValue() {
            if (buffer != null) {
                return buffer.toString();
            } else {
                return null;
            }
        }

        public void add(int w) {
            this.w += w;
        }
    }

    class PargarphValuePositionOb {

        int row, column, bottomIndex, rightIndex;

        Object obj;

        boolean hasObject;

        PargarphValuePositionOb(int row, int column, int bottomIndex, int rightIndex, Object obj, boolean hasObject) {
            this.row = row;
            this.column = column;
            this.bottomIndex = bottomIndex;
            this.rightIndex = rightIndex;
            this.obj = obj;
            this.hasObject = hasObject;
        }
    }

    class FieldContainer {

        private Vector fields;

        private boolean unsorted = true;

        private boolean fixedWidth = false;

        private int width;

        private String text;

        private DSField first;

        private Vector columns;

        public FieldContainer(DSField object, DSField nextObject) {
            fields = new Vector(2);
            addObject(object);
            addObject(nextObject);
        }

        /**
         * Fixed-width form: fields stays null, no sort is run, and addObject throws.
         */
        public FieldContainer(DSField object, String v, int towW) {
            text = object.toString() + " " + v;
            first = object;
            width = getIntPropertyByName(object, "Width") + towW;
            unsorted = false;
            fixedWidth = true;
        }

        public int getWidth() {
            if (unsorted) {
                sort();
            }
            return width;
        }

        public void addObject(DSField field) {
            if (fixedWidth) {
                throw new RuntimeException("Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"");
            }
            fields.add(field);
        }

        /**
         * getString sorts first, so the appended text and width go on top of the sorted totals.
         */
        public void addValue(String v, int towW) {
            this.text = this.getString() + " " + v;
            width += towW;
        }

        public MergeFieldInfor getMergeInfor() {
            if (unsorted) {
                sort();
            }
            MergeFieldInfor infor = new MergeFieldInfor(first);
            infor.setWidth(width);
            return infor;
        }

        public String getString() {
            if (unsorted) {
                sort();
            }
            return text;
        }

        /**
         * Groups the fields into lines by vertical overlap, orders each line by x and
         * builds the joined text and total width.
         */
        private void sort() {

            columns = new Vector();

            Vector temp = new Vector();
            columns.add(temp);

            for (int i = 0; i < fields.size(); i++) {

                boolean isNew = true;

                DSField field = (DSField) fields.get(i);
                int y = field.getY(), bottomy = y + field.getHeight();


                // A field is compared only with the first field of each line, and it joins the
                // first line that matches.
                for (int j = 0; j < columns.size(); j++) {
                    temp = (Vector) columns.get(j);
                    if (temp.isEmpty()) {
                        isNew = false;
                        temp.add(field);
                        break;
                    } else {
                        DSField checkField = (DSField) temp.get(0);
                        int checkY = checkField.getY();
                        int checkBottom = checkField.getHeight() + checkY;

                        if (y == checkY) {
                            isNew = false;
                            temp.add(field);
                            break;
                        } else if (y < checkY && bottomy >= checkBottom || checkY < y && checkBottom >= bottomy) {
                            isNew = false;
                            temp.add(field);
                            break;
                        } else if (checkBottom > y && bottomy > checkY) {
                            if (y < checkY) {
                                int resultY1 = bottomy - checkY;
                                int resultY2 = checkBottom - y;
                                // The field's span starts above the line's first field, so
                                // resultY1 is their overlap and resultY2 the span of both. It
                                // joins only if the overlap beats the non-overlapping part plus
                                // 40% of that span. Example: field 0..10 and line 1..11 give
                                // overlap 9 and span 11, and 9 > 2 + 4.4 joins; 0..10 against
                                // 2..12 gives 8 > 4 + 4.8, which fails.
                                if (resultY1 > resultY2 - resultY1 + resultY2 * 0.4) {
                                    isNew = false;
                                    temp.add(field);
                                    break;
                                }
                            } else {
                                // Mirror case where the field starts below the line's first field,
                                // with the same overlap test.
                                int resultY1 = checkBottom - y;
                                int resultY2 = bottomy - checkY;
                                if (resultY1 > resultY2 - resultY1 + resultY2 * 0.4) {
                                    isNew = false;
                                    temp.add(field);
                                    break;
                                }
                            }
                        }
                    }
                }
                // A field matching no line starts a new one, inserted before the first line whose
                // first field lies lower, so lines stay ordered by y.
                if (isNew) {
                    temp = new Vector(1);
                    temp.add(field);

                    int n = 0;
                    int l = columns.size();
                    for (; n < l; n++) {
                        Vector col = (Vector) columns.get(n);
                        DSField f = (DSField) col.get(0);
                        int intX = f.getY();
                        if (y < intX) {
                            columns.insertElementAt(temp, n);
                            break;
                        }
                    }
                    if (n == l) {
                        columns.add(temp);
                    }
                }
            }

            for (int i = 0; i < columns.size(); i++) {
                temp = (Vector) columns.get(i);
                Vector newTemp = new Vector(temp.size());
                // Insertion sort by x with ties broken by smaller width; fields with equal x and
                // width keep their arrival order.
                main:
                for (int j = 0; j < temp.size(); j++) {
                    if (newTemp.isEmpty()) {
                        newTemp.add(temp.get(j));
                    } else {
                        DSField f = (DSField) temp.get(j);
                        for (int k = 0, l = newTemp.size(); k < l; k++) {
                            DSField nf = (DSField) newTemp.get(k);
                            if (f.getX() < nf.getX()) {
                                newTemp.insertElementAt(f, k);
                                continue main;
                            } else if (f.getX() == nf.getX() &&
                                       f.getWidth() < nf.getWidth()) {
                                newTemp.insertElementAt(f, k);
                                continue main;
                            }
                        }
                        newTemp.add(f);
                    }
                }
                columns.set(i, newTemp);
            }

            // The fields constructor always adds two fields, so the first line is not empty here.
            first = (DSField) ((Vector) columns.get(0)).get(0);
            text = "";
            width = 0;
            for (int i = 0; i < columns.size(); i++) {
                Vector v = (Vector) columns.get(i);
                for (int j = 0; j < v.size(); j++) {
                    if (i == 0 && j == 0) {
                        text = ((DSField) v.get(j)).toString();
                    } else {
                        text += " " + ((DSField) v.get(j)).toString();
                    }
                    width += getIntPropertyByName((JRObjectResult) v.get(j), "Width");
                }
            }

            // Fields are dropped once sorted, so an addObject after getWidth, getString or
            // getMergeInfor no longer changes the text or width.
            fields.clear();
            columns.clear();
            unsorted = false;

        }

    }

    class IntegerContainer {

        private static final int EMPTY = -2;

        private int[] values;

        private int size = 0;

        private IntegerContainer() {
        }

        public IntegerContainer(int len) {
            this();
            this.values = new int[len];
            this.values = fill(values, len);
        }

        IntegerContainer copy() {
            IntegerContainer ic = new IntegerContainer();
            ic.size = size;
            // The array is cloned so the copy and the original grow independently.
            ic.values = (int[]) values.clone();
            return ic;
        }

        /**
         * Duplicates are ignored; when full the array doubles, with new slots set to EMPTY. len
         * must be above zero, since doubling an empty array leaves it empty.
         */
        public void add(int value) {

            if (contains(value)) {
                return;
            }

            if (size < values.length) {
                values[size] = value;
            } else {
                int[] vs = new int[values.length * 2];
                vs = fill(vs, vs.length);
                System.arraycopy(values, 0, vs, 0, size);
                values = vs;
                values[size] = value;
            }
            size++;

        }

        public boolean contains(int item) {
            for (int i = 0; i < size; i++) {
                if (values[i] == item) {
                    return true;
                }
            }
            return false;
        }

        void clear() {
            // Only the used slots need resetting; the rest already hold EMPTY.
            values = fill(values, size);
            size = 0;
        }

        private int[] fill(int[] a, int len) {
            for (int i = 0; i < len; i++) {
                a[i] = EMPTY;
            }
            return a;
        }
    }


    private class ClassLoad extends ClassLoader{
    Object load(){
        Object out = null;
    try{
        // Any failure to load or create the tool is logged and yields null.
        out = this.loadClass("jet.export.excel.ColumnedRptTool").newInstance();
    } catch(Exception e){
        if(JRLog.isError(2)){
            JRLog.error(2,2402110);
        }
        }

        return out;
    }

    }

    private boolean columnedToolPending = true;

    /**
     * Loading is tried once; the flag is cleared even when the result is null, so a failed load is
     * not retried and case 33 skips setSubCor.
     */
    private void loadColumnedTool(){
        if (columnedToolPending) {
            columnedTool = (ExportColumnedTool)new ClassLoad().load();
            columnedToolPending = false;
        }
    }

}
