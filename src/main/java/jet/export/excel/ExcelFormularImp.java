/*
 * Turns report summary fields into Excel formulas. registerFormular walks each page first, asks
 * the communicator for the key, function and column of each summary field, and builds
 * FormulaInformation records keyed by those three. During cell export, the treat and addSummary
 * callbacks and the group begin and end events record two things: where each summary sits, and
 * which source rows feed it, stored as 1-based row runs per sheet column. At a group end or in
 * flushSummary, buildFormula turns the runs into a formula, or else the literal value stays, and
 * storeCell queues the cell per sheet. Per-key and per-page state is swapped by
 * saveState/restoreState and by storeInfo/resumeInfo.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSReference;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.Containable;

/**
 * Only some paths act when the columned flag is set: treadSummary, treatSubSummary and the
 * group-end output in getSummary. treatNotColumnedFormular, addSummary, getNotColumnedSubSum and
 * getSubRSum work instead by matching written cells back to the placeholder cells and source
 * values held in the records.
 */
public class ExcelFormularImp implements ExcelFormular {

    /**
     * Slots in the String[3] that loadSummaryInfo stores per template: key text, function name and
     * column (group) name.
     */
    private static int IDX_KEY = 0, IDX_FUNCTION = 1, IDX_COLUMN = 2;

    // Maintain the current key of group or nested table
    //
    private Object currentKey = null;

    /**
     * Loaded by resetCommunicator. It maps an upper-cased column name to the name loadSummaryInfo
     * uses instead.
     */
    private Hashtable paramNames;

    /**
     * Stack entry for an open group. It carries the special info text appended to the group's
     * name. rootGroup, whose text is null, stands for groups without such text, so popping it
     * leaves the name unchanged.
     */
    private class GroupInfo {
        GroupInfo(String text) {
            this.text = text;
        }
        String text;
    }

    /*
     * key is key*column*function, value is FormulaInformation
     */
    private Hashtable formulaInfos = new Hashtable();
    /*
     * key is the column name, value is a Vector of group names
     */
    private Hashtable groupCells = new Hashtable();

    /**
     * Per-key table for fields in groups or nested tables: key text, then group name, then a
     * Vector of FormulaInformation. It is swapped with the current key by saveState and
     * restoreState, and it is slot 1 of each saved state.
     */
    private Hashtable nestedMap = new Hashtable();

    // Functions by name and key, for fields in groups or nested tables
    //
    private Hashtable groupMap = new Hashtable();

    // Functions by name and key, for other fields
    //
    private Hashtable areaMap = new Hashtable();

    // Key is the key of a group or nested table, value is its saved state
    //
    private Hashtable savedStates = new Hashtable();

    /**
     * Filled by treadSummary for special fields whose parent has type 519. It maps a formula key
     * to a table of sheet number to a Vector of cells, and flushSummary rewrites those cells with
     * the formula.
     */
    private Hashtable summaryCells;

    /**
     * Summary placeholders that still wait for their formula. The key is a cell or other exported
     * object, the value its FormulaInformation. The table is created lazily and fed from
     * movedCells by prepareCells.
     */
    private Hashtable pendingCells;

    /**
     * Staging table filled by addSummary and getNotColumnedSubSum, then merged into pendingCells
     * at the start of the next treatNotColumnedFormular call.
     */
    private Hashtable movedCells = new Hashtable();

    /**
     * Per key, the string "false" once enterKey has set up its state, or "true" after a table or
     * subreport walk ended with group depth zero. A "true" key makes enterKey return without
     * switching to it.
     */
    private Hashtable keyStatus;

    private Locale locale;

    /**
     * Output table: an Integer sheet or sub index mapped to the ArrayList of cells queued by
     * storeCell. getFormulars returns it.
     */
    private Hashtable formulars = new Hashtable(1);

    private boolean disposed = false;

    /**
     * Set by treatDbField once any field carries summary info. Until then treadSummary returns
     * every cell untouched.
     */
    private boolean hasAreas = false;

    /**
     * Per template, a Boolean telling whether the communicator returned summary info for it. It
     * lets loadSummaryInfo query each template once, and it answers isSpecialField.
     */
    private Map specialInfos = new HashMap(15);

    private ImageEngine imageEngine;

    private Communicator communicator;

    /**
     * Open groups of the current key. Each group begin pushes an entry and the matching end pops
     * it, so begins and ends must pair up for the names built at both events to agree.
     */
    private Stack groupStack;

    private GroupInfo rootGroup = new GroupInfo(null);

    /**
     * Supplies object keys, column labels, sheet names prepared for formulas, Excel function names
     * and field colors.
     */
    private ExcelCache cache;

    /**
     * Passed to cache.getKey with every object, so keys are computed for the page set by
     * setCurrentPageNumber.
     */
    private int pageNumber = 0;

    private ExcelFactory factory;

    /**
     * A null locale falls back to the platform default. The communicator is not set here:
     * resetCommunicator must supply it before registerFormular meets a template that has not been
     * looked up yet.
     */
    public ExcelFormularImp(Locale locale, ImageEngine imageEngine,
            ExcelCache cache, ExcelFactory factory) {
        this.imageEngine = imageEngine;
        this.cache = cache;
        setLocale(locale);
        this.factory = factory;
    }

    /**
     * Flushes every pending summary into formulars before returning it, so call this after the
     * last page is exported. The returned table is the live field itself.
     */
    @Override
    public Hashtable getFormulars() {
        flushSummary();
        return formulars;
    }

    private void setLocale(Locale locale) {
        if (locale == null)
            this.locale = Locale.getDefault();
        else
            this.locale = locale;
    }

    private boolean columned;

    @Override
    public void setIsColumned(boolean columned) {
        this.columned = columned;
    }

    /**
     * Sets the current page number and clears the keys seen so far.
     * 
     * @param pn
     *            int
     */
    @Override
    public void setCurrentPageNumber(int pn) {
        // Keys recorded by hasSubSummary belong to one page, so they are dropped when the page
        // changes.
        pageNumber = pn;
        subSummaryKeys.clear();
    }

    /**
     * First pass over a page, run before any cell is written. Each object has its references
     * unwrapped, and each one that passes isExportable goes to treatObject with inTable false, idx
     * -1 and no parent, which builds the summary tables.
     */
    @Override
    public void registerFormular(DSPage page) {
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult obj = unwrapReference(page.getObject(i));
            if (isExportable(obj))
                treatObject(obj, false, -1, null);
        }
    }

    /**
     * Switches to the table's own key state and walks its children, passing the table's sub index
     * as idx and the table as parent. Afterwards it switches back to the parent's key; a null
     * parent leaves the table's key current.
     */
    private void treatTableObject(DSTableObject obj, JRObjectResult parent) {
        enterKey(obj);
        Object key = keyOf(obj);
        List children = obj.getChildren();
        boolean outAGroup = false;
        int idx = obj.getSubIdx();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = unwrapReference((JRObjectResult) children
                    .get(i));
            // The value kept is the result for the last child only: it is true only when that
            // child is a type 44 group object and depth is zero after it.
            outAGroup = updateGroupDepth(child);
            if (isExportable(child))
                treatObject(child, true, idx, obj);
        }
        // A "true" status makes later enterKey calls for this key return before its saved state is
        // restored.
        if (outAGroup)
            keyStatus.put(key, "true");
        enterKey(parent);
    }

    /**
     * Makes the key of obj current. The outgoing key's maps are saved first. A known key gets its
     * saved maps restored. A new key gets empty groupMap, nestedMap and fieldNames, depth 0 and a
     * stack holding rootGroup. areaMap, formulaInfos and groupCells are shared by all keys and are
     * not swapped here.
     */
    private void enterKey(JRObjectResult obj) {
        if (obj == null)
            return;

        if (keyStatus == null)
            keyStatus = new Hashtable(2);
        Object key = keyOf(obj);

        if (currentKey == null || !currentKey.equals(key))
        {
            if (currentKey != null)
                saveState();

            if (keyStatus.containsKey(key)) {
                // For a key marked "true" the method returns before currentKey changes, so the
                // previous key stays current with its own maps.
                if ("true".equalsIgnoreCase((String) keyStatus.get(key)))
                    return;
                restoreState((List) savedStates.get(key));
            } else {
                // A key seen for the first time starts with empty per-key state, so group
                // summaries registered under one key are not found under another.
                groupMap = new Hashtable();
                nestedMap = new Hashtable();
                depth = 0;
                keyStatus.put(key, "false");
                groupStack = new Stack();
                groupStack.push(rootGroup);
                fieldNames = new Hashtable();
            }
            currentKey = key;
        }
    }

    private Object keyOf(JRObjectResult obj) {
        return cache.getKey(obj, pageNumber);
    }

    /**
     * Recurses into each exportable child, passing the caller's table flag, index and parent on
     * unchanged.
     */
    private void treatChildren(DSContainer obj, boolean inTable, int idx,
            JRObjectResult parent) {
        List children = obj.getChildren();
        int keyIdx = children.size();
        for (int i = 0; i < keyIdx; i++) {
            JRObjectResult child = unwrapReference((JRObjectResult) children
                    .get(i));
            if (isExportable(child))
                treatObject(child, inTable, idx, parent);
        }
    }

    private String columnLabel(int col) {
        return cache.getExcelColumn(col);
    }

    /**
     * Same walk as treatTableObject, applied to a subreport. The subreport's sub index becomes
     * idx, and the subreport is the parent passed to its children.
     */
    private void treatSubReport(DSSubReport subReport, JRObjectResult parent) {
        enterKey(subReport);
        Object key = keyOf(subReport);
        List children = subReport.getChildren();
        boolean outAGroup = false;
        int idx = subReport.getSubIdx();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = unwrapReference((JRObjectResult) children
                    .get(i));
            outAGroup = updateGroupDepth(child);
            if (isExportable(child))
                treatObject(child, true, idx, subReport);
        }
        if (outAGroup)
            keyStatus.put(key, "true");

        enterKey(parent);
    }

    /**
     * Dispatches on the object type code. Codes with bit 0x20 set go, by exact code, to the
     * subreport, table object, table cell or generic container handler. Codes with bit 0x100 set
     * are fields, and only a field whose start line is 0 is examined, so a field spanning lines
     * registers once. Other containers recurse. Anything else is only logged when JRLog.isAd() is
     * true.
     */
    private void treatObject(JRObjectResult obj, boolean inTable, int idx,
            JRObjectResult parent) {
        if ((obj.getObjectType() & 0x20) == 0x20) {
            switch (obj.getObjectType()) {
            case 33:
            case 37:
            case 45:
                treatSubReport((DSSubReport) obj, parent);
                break;
            case 262179:
                treatTableObject((DSTableObject) obj, parent);
                break;
            case 262180:
                treatTableCell((DSTableCell) obj, inTable, idx, parent);
                break;
            default:
                treatChildren((DSContainer) obj, inTable, idx, parent);
            }
        } else if ((obj.getObjectType() & 0x100) == 0x100
                && ((DSField) obj).getStartLine() == 0) { // the first line
            // Table summaries
            if (obj instanceof DSDBField)
                treatDbField((DSDBField) obj, inTable, idx);
        } else if (obj instanceof DSContainer) {
            treatChildren((DSContainer) obj, inTable, idx, parent);
        } else if ((obj.getObjectType() & 0x100) != 0x100) {
            if (JRLog.isAd()) {
                JRLog
                        .print("Now, Can not treat this object : " + obj
                                + " type is : " + obj.getObjectType()
                                + " When export to excel for formular");
            }
        }
    }

    /**
     * Cells spanning more than one row are skipped entirely, so the fields inside them register no
     * summaries.
     */
    private void treatTableCell(DSTableCell obj, boolean inTable, int idx,
            JRObjectResult parent) {
        if (obj.getRowSpan() > 1)
            return;
        treatChildren(obj, inTable, idx, parent);
    }

    /**
     * Registers one summary field during the first pass; only type 258 fields with summary info
     * count. Inside a table, a field with an empty column adds a record under nestedMap[KEY][""].
     * Outside tables, the KEY*COLUMN*FUNCTION record in formulaInfos is created once, and an empty
     * column is also listed in groupCells. In every case storeFormulaKey then records the
     * function.
     */
    private void treatDbField(DSDBField obj, boolean inTable, int idx) {
        if (obj.getObjectType() != 258)
            return;

        if (!loadSummaryInfo(obj, idx))
            return;

        // One summary is enough to enable treadSummary through hasSummary.
        hasAreas = true;

        String[] info = getFieldInfo(obj);
        String sfunction = info[IDX_FUNCTION];
        String textAtBegin = info[IDX_KEY];
        String fieldName = info[IDX_COLUMN];
        Object summaryObj = null;

        if (inTable) {
        	// nestedMap handle nested table situations
            if (fieldName.length() == 0) {
                // Column-less fields in tables register under their key text, using the empty
                // string as group name.
                if (nestedMap.get(textAtBegin) == null) { // nested table
                    Hashtable funcMap = new Hashtable();
                    Vector funVector = new Vector();
                    FormulaInformation fi = new FormulaInformation(sfunction);
                    funVector.addElement(fi);
                    funcMap.put(fieldName, funVector);
                    nestedMap.put(textAtBegin, funcMap);
                } else {
                    Hashtable funcMap = (Hashtable) nestedMap.get(textAtBegin);
                    FormulaInformation fi = new FormulaInformation(sfunction);
                    if (funcMap.get(fieldName) == null) {
                        Vector funVector = new Vector();
                        funVector.addElement(fi);
                        funcMap.put(fieldName, funVector);
                        nestedMap.put(textAtBegin, funcMap);
                    } else {
                        Vector funVector = (Vector) funcMap.get(fieldName);
                        if (!funVector.contains(fi)) {
                            funVector.addElement(fi);
                            funcMap.put(fieldName, funVector);
                            nestedMap.put(textAtBegin, funcMap);
                        }
                    }
                }
            }
        } else {
            // Matching this information.
            //
            String formularKey = textAtBegin + '*' + fieldName + '*' + sfunction;
            // An existing record is kept, so a field that repeats on the page shares one record.
            if (formulaInfos.get(formularKey) == null) {
                FormulaInformation fi = new FormulaInformation(sfunction);
                formulaInfos.put(formularKey, fi);
            }
            
            // groupCells handle group column, e.g. "sum(xx),group(xxx)"
            if (fieldName.length() == 0) {
                if (groupCells.get(textAtBegin) == null) {
                    Vector groupVector = new Vector();
                    groupVector.addElement(fieldName);
                    groupCells.put(textAtBegin, groupVector);
                } else {
                    Vector groupVector = (Vector) groupCells.get(textAtBegin);
                    if (!groupVector.contains(fieldName)) {
                        groupVector.addElement(fieldName);
                        groupCells.put(textAtBegin, groupVector);
                    }
                }
            }
        }
        // Runs for every summary field, with or without a column, and builds the
        // column-to-key-to-functions index that the group begin and end events read.
        storeFormulaKey(fieldName, sfunction, textAtBegin, inTable);
    }

    // Get the special field information: key info[0], function info[1],
    // column info[2]
    //
    private String[] getFieldInfo(DSDBField field) {
        return (String[]) templateNames.get(field.getTemplate());
    }

    /**
     * Per template, the String[3] built by loadSummaryInfo.
     */
    private Hashtable templateNames = new Hashtable();

    /**
     * Reads only the cache. A template not yet seen by loadSummaryInfo counts as not special.
     */
    private boolean isSpecialField(DSDBField field) {
        DSTemplatible tmpl = field.getTemplate();
        Object rtn = specialInfos.get(tmpl);
        if (rtn == null)
            return false;
        else
            return ((Boolean) rtn).booleanValue();
    }

    /**
     * Integer keys of the table returned by getFldSummaryInfo. Key 0 holds the key text, 1 the
     * function, 2 the column and 3 an optional suffix appended to the column.
     */
    private Integer sheetKey = new Integer(0), defaultKey = new Integer(1),
            columnKey = new Integer(2), functionKey = new Integer(3);

    /**
     * Returns whether the field's template has summary info. The communicator is asked only on the
     * first call per template, with the caller's sub index as sheetNum (-1 at page level). The key
     * and column are upper-cased, the column is swapped through paramNames when mapped, and the
     * suffix is then appended. Example: key "amount", function "SUM", column "region" and an empty
     * suffix store {"AMOUNT", "SUM", "REGION"}.
     */
    private boolean loadSummaryInfo(DSDBField field, int sheetNum) {
        DSTemplatible tmpl = field.getTemplate();
        boolean rtn = false;
        // Get field special's information as group condition.
        //
        Boolean data = (Boolean) specialInfos.get(tmpl);
        if (data == null) {
            Hashtable spinfo = communicator.getFldSummaryInfo(sheetNum, field
                    .getTemplateIndex());
            if (spinfo != null) {
                rtn = true;
                String[] infos = new String[3];
                infos[IDX_FUNCTION] = (String) spinfo.get(defaultKey);
                // The key and column entries must be present in a returned table, because both are
                // upper-cased without a null check.
                infos[IDX_KEY] = ((String) spinfo.get(sheetKey)).toUpperCase();
                String column = ((String) spinfo.get(columnKey)).toUpperCase();
                if (paramNames != null && paramNames.get(column) != null) {
                    column = (String) paramNames.get(column);
                }
                String functionVale = (String) spinfo.get(functionKey);
                if (functionVale != null && functionVale.length() != 0) {
                    column += functionVale;
                }
                infos[IDX_COLUMN] = column;
                templateNames.put(tmpl, infos);
            }
            // A negative answer is cached too, so templates without summaries are never queried
            // again.
            specialInfos.put(tmpl, new Boolean(rtn));
        } else
            rtn = data.booleanValue();
        return rtn;
    }

    /**
     * 得到分组语句,同时为每个分组保存分组语句名
     */
    @Override
    public void getSummary(JRObjectResult obj, int idx) {
        if ((obj.getObjectType() & 0x2c) != 44) {
            return;
        }
        DSGroup gdata = (DSGroup) obj;
        String name = gdata.getName();

        if (gdata.getFlag() == -1) {
            String spInfo = gdata.getBeginSpecialFInfo();
            if (spInfo != null && spInfo.length() != 0) {
                // A begin with special info pushes that text so the matching end can rebuild the
                // same name. A begin without it pushes rootGroup.
                groupStack.push(new GroupInfo(spInfo));
                name += spInfo;
            } else {
                groupStack.push(rootGroup);
            }

            // On begin, each key registered under this group name in areaMap is linked to the
            // group in groupCells. Each of its functions gets a fresh FormulaInformation that
            // replaces any earlier one, so each instance of the group collects its own ranges.
            if (areaMap.get(name) != null) {
                Hashtable groupMap = (Hashtable) areaMap.get(name);
                // A field may have more than one group.
                //
                Enumeration keys = groupMap.keys();
                while (keys.hasMoreElements()) {
                    String field_name = (String) keys.nextElement();
                    // A group's fields include one or more groups.
                    // groupCells handle group column, e.g. "sum(xx),group(xxx)"
                    if (groupCells.get(field_name) == null) {
                        Vector groupVector = new Vector();
                        groupVector.addElement(name);
                        groupCells.put(field_name, groupVector);
                    } else {
                        Vector groupVector = (Vector) groupCells
                                .get(field_name);
                        if (!groupVector.contains(name)) {
                            groupVector.addElement(name);
                            groupCells.put(field_name, groupVector);
                        }
                    }

                    Vector funVector = (Vector) groupMap.get(field_name);
                    for (int j = 0; j < funVector.size(); j++) {
                        String sfunction = (String) funVector.elementAt(j);
                        // Field_name is the key.
                        String form_key = buildKey(field_name, name, sfunction);

                        FormulaInformation fi = new FormulaInformation(sfunction);
                        formulaInfos.put(form_key, fi);
                    }
                }
            }
        } else if (gdata.getFlag() == 1) {

            // The popped entry must be the one pushed by the matching begin. rootGroup carries
            // null, which leaves the name unchanged.
            String spInfo = ((GroupInfo) groupStack.pop()).text;
            if (spInfo != null)
                name += spInfo;
            if (areaMap.get(name) == null) {
                return;
            }
            Hashtable groupMap = (Hashtable) areaMap.get(name);
            // A group's fields include one or more groups.
            //
            Enumeration keys = groupMap.keys();
            while (keys.hasMoreElements()) {
                String field_name = (String) keys.nextElement();
                Vector groupVector = (Vector) groupCells.get(field_name);
                // Unlinks the group from the key so updateContainedAreas stops extending this
                // group's ranges. An emptied vector is removed from groupCells.
                if (groupVector.contains(name)) {
                    groupVector.remove(name);
                    if (groupVector.size() == 0) {
                        groupCells.remove(field_name);
                    }

                    Vector funVector;
                    funVector = (Vector) groupMap.get(field_name);

                    for (int j = 0; j < funVector.size(); j++) {
                        String sfunction = (String) funVector.elementAt(j);
                        // Make a formular (include function) by function.
                        //
                        String form_key = buildKey(field_name, name, sfunction);
                        // Removing the record means this group's formula is written here, once,
                        // and not again by flushSummary.
                        FormulaInformation fInfo = (FormulaInformation) formulaInfos
                                .remove(form_key);
                        // In non-columned mode the record is dropped without producing any output.
                        if (fInfo == null || !columned)
                            continue;
                        String formularStr = buildFormula(fInfo);
                        int coorLen = fInfo.getCoorSize();
                        // When no formula can be built (no ranges, areas still pending, more than
                        // 30 ranges, or no Excel function), the stored value is written as a
                        // number at each recorded coordinate.
                        if (formularStr == null) { // param is contant
                            for (int t = 0; t < coorLen; t++) {
                                int row = fInfo.getCoordinate()[t][FormulaInformation.Y];
                                int col = fInfo.getCoordinate()[t][FormulaInformation.X];
                                // Skips the constructor's -1 placeholder coordinate when
                                // treadSummary never filled it.
                                if (row == -1 || col == -1)
                                    continue;
                                // A new number cell is built from the record's shared style and
                                // fallback value; no original cell is reused.
                                NumberCell summaryCell = factory
                                        .createNumberCell(row, col);
                                summaryCell.setCellStyle(fInfo.cellStyle());
                                summaryCell.setValue(fInfo.getValue());
                                storeCell(summaryCell, idx);
                            }
                        } else {
                            for (int t = 0; t < coorLen; t++) {
                                if (fInfo.getCoordinate()[t][FormulaInformation.Y] == -1
                                        || fInfo.getCoordinate()[t][FormulaInformation.X] == -1)
                                    continue;
                                FormulaCell summaryCell = factory
                                        .createFormulaCell(
                                                fInfo.getCoordinate()[t][FormulaInformation.Y],
                                                fInfo.getCoordinate()[t][FormulaInformation.X],
                                                formularStr);
                                summaryCell.setCellStyle(fInfo.cellStyle());
                                summaryCell.setValue(fInfo.getValue());
                                storeCell(summaryCell, idx);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends to the list for idx, creating the list on first use. Cells keep their arrival order,
     * and duplicates are not checked.
     */
    private void storeCell(Object cell, int idx) {
        Integer key = new Integer(idx);
        ArrayList al = null;
        if (!formulars.containsKey(key)) {
            al = new ArrayList(5);
            formulars.put(key, al);
        } else
            al = (ArrayList) formulars.get(key);
        al.add(cell);
    }

    /**
     * Follows chains of type 8192 references to the referenced object. When a reference's data is
     * a DSChartPlatform, the reference itself is returned, so chart references are never replaced
     * by their target.
     */
    private JRObjectResult unwrapReference(JRObjectResult obj) {
        JRObjectResult result = obj;
        int type = result.getObjectType();
        while (type == 8192) {
            Object refData = ((DSReference) result).getRefData();
            if (refData instanceof DSChartPlatform)
                return result;
            result = ((DSReference) result).getRefData();
            type = result.getObjectType();
        }
        return result;
    }

    /**
     * The cache must accept the object first. A fixed list of type codes is then excluded, and
     * type 262178 objects (cast to DSParagraph) count only when they have exactly one child.
     */
    private boolean isExportable(JRObjectResult child) {
        boolean exportable = cache.isExport(child);
        if (exportable)
            switch (child.getObjectType()) {
            case 34:
            case 36:
            case 40:
            case 71:
            case 65542:
            case 262181:
            case 33554465:
                exportable = false;
                break;
            case 262178:
                exportable = (((DSParagraph) child).getChildren().size() == 1);
                break;
            default:
                break;
            }
        return exportable;
    }

    /**
     * 释放Group的嵌套信息
     * 
     * @param child
     *            JRObjectResult
     * @return boolean
     */
    private boolean updateGroupDepth(JRObjectResult child) {
        if (child.getObjectType() == 44) {
            int flag = ((DSGroup) child).getFlag();
            if (flag == -1) {
                depth++;
            } else if (flag == 1) {
                depth--;
            }
            if (depth == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @param obj
     *            JRObjectResult
     * @param row
     *            int
     * @param col
     *            int
     * @param sheetNum
     *            int
     * @param cl
     *            String
     * @return boolean
     * @throws JRStopEngineException
     */
    @Override
    public boolean treatSubSummary(JRObjectResult obj, int row, int col,
            int sheetNum, String cl) throws JRStopEngineException {
        if (obj == null)
            return false;

        // Outside columned mode, and for objects that are not fields, false tells the caller
        // nothing was taken.
        if (columned && obj instanceof DSDBField) {
            if (obj.getObjectType() != 258)
                return false;
            // get special function Info.
            //
            if (!isSpecialField((DSDBField) obj)) {
                if (isInSummaryTable(obj)) {
                    DSDBField field = (DSDBField) obj;
                    if (matchesParentTable(field))
                        updateTrueAreas(field, row, col, cl);
                }
                return false;
            }
            String[] info = getFieldInfo((DSDBField) obj);
            String sfunction = info[IDX_FUNCTION];
            String textAtBegin = info[IDX_KEY];
            String fieldName = info[IDX_COLUMN];

            // Records under a group name are created when getNotColumnedSubSum or getSubRSum sees
            // that group begin, and removed at its end.
            Hashtable fieldMap = (Hashtable) nestedMap.get(textAtBegin);
            if (fieldMap != null) {
                Vector groupVector = (Vector) fieldMap.get(fieldName);
                if (groupVector != null) {
                    int funIdx = groupVector.size();
                    for (int j = 0; j < funIdx; j++) {
                        FormulaInformation fi = (FormulaInformation) groupVector
                                .elementAt(j);
                        if (sfunction.equalsIgnoreCase(fi.getFunction())) {
                            DSField fieldObj = (DSField) obj;
                            String value = fieldObj.toString();
                            Color[] colors = colorsOf(fieldObj);
                            Column column = new Column(col, value, colors,
                                    fieldObj, locale, imageEngine,
                                    columned, cache);
                            // Column.getField returns either an ExcelCell or, as the cast below
                            // requires, an ImageLink.
                            Object cell = column.getField(row, factory);

                            if (columned) {
                                if (cell instanceof ExcelCell) {
                                    // Queued in the record with its sheet; flushFunctions or
                                    // getSubRSum writes it later together with the formula.
                                    fi.addObject(cell, sheetNum);
                                    return true;
                                }
                                // The image is anchored to exactly one cell, from (column.index,
                                // row) to the next column and row.
                                LocInfo locInfo = factory.createLocInfo(
                                        column.index, row, column.index + 1,
                                        row + 1);
                                ImageLink il = (ImageLink) cell;

                                // A styled image also gets a blank cell under it, so the cell's
                                // style is still written.
                                if (il.getStyle() != null) {
                                    BlankCell backCell = factory.createBlankCell(row, column.index);
                                    backCell.setCellStyle(il.getStyle());
                                    storeCell(backCell, sheetNum);
                                }
                                il.setLoc(locInfo);
                                storeCell(il, sheetNum);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the container that owns the field and checks it against the current key. For a parent
     * with bit 0x200 set this container is the grandparent; for a type 262180 parent it is the
     * great-grandparent. Any other parent never matches.
     */
    private boolean matchesParentTable(DSDBField field) {
        JRObjectResult parent = (JRObjectResult) field.getParent();
        int parentType = parent.getObjectType();

        if ((parentType & 0x200) == 0x200) {
            return matchesCurrentKey((JRObjectResult) parent.getParent());
        }

        if (parentType == 262180) {
            return matchesCurrentKey((JRObjectResult) ((JRObjectResult) parent
                    .getParent()).getParent());
        }

        return false;
    }

    /**
     * Tests weather the given object is in the container associated with the current nested table or group.
     * 
     * @param parent
     *            JRObjectResult
     * @return boolean
     */
    private boolean matchesCurrentKey(JRObjectResult parent) {
        // With no current key every container matches.
        if (currentKey == null)
            return true;
        if (currentKey.equals(keyOf(parent)))
            return true;
        return false;
    }

    /**
     * return true if DBField is in summary table or cross table
     * 
     * @param obj
     *            JRObjectResult
     * @return boolean
     */
    private boolean isInSummaryTable(JRObjectResult obj) {
        // Accepts a field whose parent has type 519, or whose parent is type 262180 inside a type
        // 16777217 object. A type 262178 parent is skipped over by testing that parent in turn.
        // The field's parent must not be null.
        int objType = ((JRObjectResult) obj.getParent()).getObjectType();
        if (objType == 519) {
            return true;
        }

        if (objType == 262180) {
            if (((JRObjectResult) ((JRObjectResult) obj.getParent())
                    .getParent()).getObjectType() == 16777217) {
                return true;
            }
        } else if (objType == 262178) {
            return isInSummaryTable((JRObjectResult) obj.getParent());
        }
        return false;
    }

    /**
     * Per column name, the template instance name of the first field seen with that column. Later
     * fields with the same column but another instance are ignored by the range and area methods.
     * The table is reset for each new key and at each prepareCells.
     */
    private Hashtable fieldNames = new Hashtable();

    /**
     * Adds the field's row to each nestedMap record for its column, under a range key
     * "sheet!label" built from the prepared sheet name and the cache's label for col. Rows are
     * stored 1-based, and a row directly below an existing run extends that run. Example: rows 4
     * then 5 give {5,5} then {5,6}, and a later row 9 starts a new run {10,10}.
     */
    private void updateTrueAreas(DSDBField field, int row, int col,
            String tableSheetName) {
        String column = columnName(field);

        // Only the first instance name seen for a column counts; fields of another instance that
        // share the column name stay out of the ranges.
        String instName = (String) fieldNames.get(column);
        if (instName == null) {
            instName = instanceName(field);
            fieldNames.put(column, instName);
        } else if (!instanceName(field).equalsIgnoreCase(instName))
            return;

        // nestedMap handle nested table situations
        if (nestedMap.get(column) != null) { // nested table
            Hashtable funcMap = (Hashtable) nestedMap.get(column);
            Enumeration enmKeys = funcMap.keys();
            while (enmKeys.hasMoreElements()) {
                String textAtBegin = (String) enmKeys.nextElement();
                Vector funVector = (Vector) funcMap.get(textAtBegin);
                int vlength = funVector.size();
                for (int i = 0; i < vlength; i++) {
                    FormulaInformation fi = (FormulaInformation) funVector
                            .elementAt(i);

                    String key = columnLabel(col);

                    // Example: a prepared sheet name Sheet1 and a label C give the range key
                    // "Sheet1!C", which buildFormula later splits at the '!'.
                    String rKey = cache.readySheetNameForFormulaAndLink(tableSheetName)
                            + "!" + key;
                    Hashtable trueArea = fi.getTrueArea();
                    if (trueArea.get(rKey) != null) {
                        Vector lastS = (Vector) trueArea.get(rKey);
                        int len = lastS.size();
                        int idx = 0;
                        for (idx = 0; idx < len; idx++) {
                            int[] temp = (int[]) lastS.elementAt(idx);
                            // A run whose 1-based end equals this 0-based row ends on the row just
                            // above, so this row continues the run.
                            if (temp[1] == row) {
                                temp[1] = row + 1;
                                lastS.setElementAt(temp, idx);
                                trueArea.put(rKey, lastS);
                                break;
                            }
                        }
                        if (idx >= len) {
                            int[] temp = { row + 1, row + 1 };
                            lastS.addElement(temp);
                            trueArea.put(rKey, lastS);
                        }
                    } else {
                        Vector newV = new Vector();
                        newV.add(new int[] { row + 1, row + 1 });
                        trueArea.put(rKey, newV);
                    }
                    funcMap.put(textAtBegin, funVector);
                    nestedMap.put(column, funcMap);
                }
            }
        }
    }

    private String instanceName(DSDBField field) {
        DSTemplatible tmpl = field.getTemplate();
        return tmpl.getInstName();
    }

    /**
     * 
     * @param dbField
     *            DSDBField
     * @param cell
     *            ExcelCell
     * @param row
     *            int
     * @param col
     *            int
     * @param sheetNum
     *            int
     * @param tableSheetName
     *            String
     * @return ExcelCell null if cell makes a function. Otherwise cell.
     */
    @Override
    public ExcelCell treadSummary(DSDBField dbField, ExcelCell cell,
            int row, int col, int sheetNum, String tableSheetName) {
        if (!hasSummary())
            return cell;
        if (!columned)
            return cell;
        if (dbField.getObjectType() != 258)
            return cell;
        if (!(((JRObjectResult) dbField.getParent()).getParent() instanceof DSPage))
            return cell;
        if (isSpecialField(dbField)) {
            String[] info = getFieldInfo(dbField);
            String sfunction = info[IDX_FUNCTION];
            String textAtBegin = info[IDX_KEY];
            String fieldName = info[IDX_COLUMN];

            String formularKey = textAtBegin + '*' + fieldName + '*'
                    + sfunction;

            // For a parent of type 519, the cell is kept per formula key and sheet for
            // flushSummary and is returned unchanged.
            if (((JRObjectResult) dbField.getParent()).getObjectType() == 519) {
                if (summaryCells == null)
                    summaryCells = new Hashtable();

                if (summaryCells.get(formularKey) == null) {
                    Vector cellVector = new Vector();
                    cellVector.addElement(cell);

                    Hashtable sumCollect = new Hashtable();
                    sumCollect.put(new Integer(sheetNum), cellVector);

                    summaryCells.put(formularKey, sumCollect);
                } else {
                    Hashtable sumCollect = (Hashtable) summaryCells
                            .get(formularKey);
                    Vector cellVector = (Vector) sumCollect
                            .get(new Integer(sheetNum));
                    if (cellVector != null) {
                        cellVector.addElement(cell);
                    } else {
                        cellVector = new Vector();
                        cellVector.addElement(cell);
                        sumCollect.put(new Integer(sheetNum), cellVector);
                    }
                }
            } else {

                FormulaInformation fInfo = (FormulaInformation) formulaInfos
                        .get(formularKey);
                if (fInfo != null) {
                    // The first cell fills the constructor's placeholder coordinate and, when it
                    // is a number cell (type 1), supplies the fallback value. Later cells append
                    // coordinates, and the record's style becomes the last cell's style.
                    if (fInfo.getCoordinate().length == 1
                            && fInfo.getCoordinate()[0][1] == -1) {
                        fInfo.replace(sheetNum, cell.getRow(), cell
                                .getCol(), cell.getCellStyle(), 0);
                        if (cell.getCellType() == 1)
                            fInfo.setValue(((NumberCell) cell).getValue());
                    } else
                        fInfo.addCoor(sheetNum, cell.getRow(), cell.getCol(), cell.getCellStyle());
                    formulaInfos.put(formularKey, fInfo);
                    // A null result tells the caller not to write the cell; getSummary or
                    // flushSummary writes it at its coordinate later.
                    cell = null;
                } else {
                    // When no record exists for the key, the cell is queued here and is also
                    // returned.
                    storeCell(cell, sheetNum);
                }
            }
        } else {
            // A plain field may be the source of a group summary, so its position is added to that
            // summary's ranges.
            updateContainedAreas(dbField, row, col, sheetNum,
                    tableSheetName);
        }
        return cell;
    }

    private String columnName(DSDBField field) {
        return CCUtil.getStringPropertyByName(field, "ColumnName");
    }

    /**
     * Like updateTrueAreas, but for fields outside tables. groupCells lists the open groups that
     * summarise this column, and each group's functions in areaMap pick the formulaInfos records
     * whose ranges get the row. Each column*group*function record must exist; getSummary creates
     * it when the group begins.
     */
    private void updateContainedAreas(DSDBField dbField, int row, int col,
            int sheetNum, String tableSheetName) {
        String fieldName = columnName(dbField);

        String instName = (String) fieldNames.get(fieldName);
        if (instName == null) {
            instName = instanceName(dbField);
            fieldNames.put(fieldName, instName);
        } else if (!instanceName(dbField).equalsIgnoreCase(instName))
            return;

        // A column summarised by no open group has nothing to extend.
        if (groupCells.get(fieldName) != null) {
            Vector groupVector = (Vector) groupCells.get(fieldName);
            for (int i = 0; i < groupVector.size(); i++) {
                String columnName = (String) groupVector.get(i);

                Hashtable groupMap = (Hashtable) areaMap.get(columnName);
                Vector functions = (Vector) groupMap.get(fieldName);
                for (int v = 0; v < functions.size(); v++) {
                    String function = (String) functions.elementAt(v);
                    String formularKey = fieldName + '*' + columnName + '*'
                            + function;
                    FormulaInformation fi = (FormulaInformation) formulaInfos
                            .get(formularKey);

                    String key = columnLabel(col);

                    String rKey = cache.readySheetNameForFormulaAndLink(tableSheetName)
                            + "!" + key;
                    Hashtable trueArea = fi.getTrueArea();
                    if (trueArea.get(rKey) != null) {
                        Vector lastS = (Vector) trueArea.get(rKey);
                        int len = lastS.size();

                        int idx = 0;
                        for (idx = 0; idx < len; idx++) {
                            int[] temp = (int[]) lastS.get(idx);
                            if (temp[1] == row) {
                                temp[1] = row + 1;
                                lastS.setElementAt(temp, idx);
                                break;
                            }
                        }
                        if (idx >= len) {
                            int[] temp = { row + 1, row + 1 };
                            lastS.addElement(temp);
                            trueArea.put(rKey, lastS);
                        }
                    } else {
                        Vector newV = new Vector();
                        newV.add(new int[] { row + 1, row + 1 });
                        trueArea.put(rKey, newV);
                    }
                }
            }
        }
    }

    /**
     * Milliseconds spent in treatNotColumnedFormular calls that run to the end; early returns add
     * nothing.
     */
    public long treadTimes = 0;

    /**
     * Loop counters: checks against pendingAreas records, against formulaInfos records, and visits
     * to pendingCells entries.
     */
    public long countTablePasses = 0, countGroupPasses = 0,
            countErrorPasses = 0, countElementPasses = 0;

    /**
     * Keys seen by hasSubSummary on the current page. treatNotColumnedFormular searches their
     * saved nestedMaps.
     */
    private List subSummaryKeys = new ArrayList();

    /**
     * 在不固定列宽的情况下进行的table summary & summary的处理 先从pendingAreas,formulaInfos查找,然后处理nestedMap,
     * 最后处理pendingCells 因为每次只可能有一个summary的source目标,所以在找到以后就不再往下进行
     */
    @Override
    public boolean treatNotColumnedFormular(Cell cell, int idx, int colIdx,
            int sheetNum, String tableSheetName)
            throws JRStopEngineException {

        if (cell == null || !cell.isDBField)
            return false;

        long start = System.currentTimeMillis();
        // Merges staged placeholders into pendingCells and drops the records that addSummary moved
        // out, before any search starts.
        prepareCells();

        // First search: placeholders parked in pendingAreas, grouped by sheet.
        Enumeration keys = pendingAreas.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Hashtable funcs = (Hashtable) pendingAreas.get(key);
            Enumeration mKeys = funcs.keys();
            while (mKeys.hasMoreElements()) {
                Object mKey = mKeys.nextElement();
                boolean matched = matchCell((FormulaInformation) funcs.get(mKey), cell, idx,
                        colIdx, sheetNum, tableSheetName);
                countTablePasses++;
                if (matched) {
                    return true;
                }
            }
        }

        Enumeration enmElements = formulaInfos.elements();
        while (enmElements.hasMoreElements()) {
            boolean matched = matchCell((FormulaInformation) enmElements.nextElement(), cell,
                    idx, colIdx, sheetNum, tableSheetName);
            countGroupPasses++;
            if (matched) {
                return true;
            }
        }

        if (matchHashtable(nestedMap, cell, idx, colIdx, sheetNum,
                tableSheetName)) {
            return true;
        }

        // The current key's nestedMap was just searched, so its key is left out of this loop.
        subSummaryKeys.remove(currentKey);
        for (int i = 0; i < subSummaryKeys.size(); i++) {
            Hashtable value = getListByKey(subSummaryKeys.get(i));
            if (value != null) {
                if (matchHashtable(value, cell, idx, colIdx, sheetNum,
                        tableSheetName)) {
                    return true;
                }
            }
        }

        // rtn reports whether the placeholder equal to this cell was produced as a cell to write.
        boolean rtn = false;

        enmElements = pendingCells.keys();
        while (enmElements.hasMoreElements()) {
            Object key = enmElements.nextElement();
            countElementPasses++;
            // Keys that are not Cells are only offered the cell for range tracking; they are never
            // written here.
            if (!(key instanceof Cell)) {
                FormulaInformation fInfo = (FormulaInformation) pendingCells
                        .get(key);
                matchCell(fInfo, cell, idx, colIdx, sheetNum, tableSheetName);
                continue;
            }
            Cell toCell = (Cell) key;
            FormulaInformation fInfo = (FormulaInformation) pendingCells
                    .get(toCell);
            // Every placeholder is offered the cell first, so its ranges include this row whenever
            // the cell is one of its areas.
            matchCell(fInfo, cell, idx, colIdx, sheetNum, tableSheetName);

            if (!toCell.equals(cell))
                continue;

            Object obj = buildColumnValue(idx, colIdx, toCell);

            // store formular in the excel file
            String formular = buildFormula(fInfo);

            // Without a formula, a placeholder with no outstanding areas is written as its plain
            // value. A placeholder that still waits for area cells is parked in pendingAreas and
            // rewritten later by flushSpecialInfo.
            if (formular == null || formular.trim().length() == 0) {
                if (fInfo.getAreas() == null) {
                    if (obj instanceof ImageLink) {
                        // The image is anchored to exactly this one cell.
                        LocInfo locInfo = factory.createLocInfo(colIdx, idx,
                                colIdx + 1, idx + 1);
                        ImageLink il = (ImageLink) obj;
                        il.setLoc(locInfo);
                    }
                    storeCell(obj, sheetNum);
                    rtn = true;
                } else if (obj instanceof ExcelCell) {
                    rtn = true;
                    recordAreaCell((ExcelCell) obj, sheetNum, fInfo);
                }
            } else if (obj instanceof ExcelCell) {
                rtn = true;
                ExcelCell summaryCell = (ExcelCell) obj;
                // Only number cells (type 1) become formula cells, keeping their style, hyperlink
                // and value; other cells are written as built.
                if (summaryCell.getCellType() == 1) {
                    FormulaCell formularCell = factory.createFormulaCell(idx,
                            colIdx, formular);
                    formularCell.setCellStyle(summaryCell.getCellStyle());
                    formularCell.setHyperLink(summaryCell.getHyperLink());
                    formularCell.setValue(((NumberCell) summaryCell).getValue());
                    storeCell(formularCell, sheetNum);
                } else {
                    storeCell(summaryCell, sheetNum);
                }
            } else {
                rtn = false;
            }
            // Removed whether or not anything was written, so each placeholder is handled once.
            pendingCells.remove(toCell);
        }
        long end = System.currentTimeMillis();
        treadTimes += end - start;

        return rtn;
    }

    /**
     * Returns the nestedMap saved for the key (slot 1 of the saveState list), or null when that
     * key was never left.
     */
    private Hashtable getListByKey(Object key) {
        List list = (List) savedStates.get(key);
        if (list != null) {
            return (Hashtable) list.get(1);
        }
        return null;
    }

    /**
     * Walks a nestedMap-shaped table (key, then group, then a Vector of records). It stops at the
     * first record that takes the cell as a source value; records that merely extend their ranges
     * do not stop the walk.
     */
    private boolean matchHashtable(Hashtable hashtable, Cell cell, int idx,
            int colIdx, int sheetNum, String tableSheetName)
            throws JRStopEngineException {
        Enumeration enmSGroups = hashtable.elements();
        while (enmSGroups.hasMoreElements()) {
            Hashtable groups = (Hashtable) enmSGroups.nextElement();
            Enumeration enmGroups = groups.elements();
            while (enmGroups.hasMoreElements()) {
                Vector nGroups = (Vector) enmGroups.nextElement();
                int nsize = nGroups.size();
                for (int gi = 0; gi < nsize; gi++) {
                    FormulaInformation fInfo = (FormulaInformation) nGroups
                            .get(gi);
                    if (matchCell(fInfo, cell, idx, colIdx, sheetNum,
                            tableSheetName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the exportable value of the cell's field at (idx, colIdx) through Column, from the
     * field's text, the cache colors, the locale and the columned flag. The result is an ExcelCell
     * or another object such as an ImageLink.
     */
    private Object buildColumnValue(int idx, int colIdx, Cell cell)
            throws JRStopEngineException {
        DSField field = (DSField) cell.obj;
        String value = field.toString();
        Color[] colors = colorsOf(field);
        Column column = new Column(colIdx, value, colors, field, locale, imageEngine, columned, cache);
        Object rtn = column.getField(idx, factory);
        return rtn;
    }

    /**
     * Parks a built placeholder cell under its sheet until its record's areas are resolved;
     * flushSpecialInfo writes it.
     */
    private void recordAreaCell(ExcelCell areaCell, int sheetNum,
            FormulaInformation fInfo) {
        Integer key = new Integer(sheetNum);
        Hashtable es;
        if (pendingAreas.containsKey(key))
            es = (Hashtable) pendingAreas.get(key);
        else
            es = new Hashtable();
        es.put(areaCell, fInfo);
        pendingAreas.put(key, es);
    }

    /**
     * Sheet number mapped to a table of placeholder ExcelCells and their FormulaInformation.
     * treatNotColumnedFormular searches it first.
     */
    private Hashtable pendingAreas = new Hashtable();

    /**
     * Writes each parked placeholder. When buildFormula succeeds, it becomes a formula cell that
     * copies the style, the hyperlink and, for number cells, the value.
     */
    private void flushSpecialInfo() {
        Enumeration sNums = pendingAreas.keys();
        while (sNums.hasMoreElements()) {
            Integer sheetNum = (Integer) sNums.nextElement();
            Hashtable cells = (Hashtable) pendingAreas.get(sheetNum);
            Enumeration enmKeys = cells.keys();
            while (enmKeys.hasMoreElements()) {
                ExcelCell emptyCell = (ExcelCell) enmKeys.nextElement();
                FormulaInformation fInfo = (FormulaInformation) cells
                        .get(emptyCell);
                String formular = buildFormula(fInfo);
                // When buildFormula still returns null, the parked cell is written with its built
                // value.
                if (formular == null)
                    storeCell(emptyCell, sheetNum.intValue());
                else {
                    FormulaCell fCell = factory.createFormulaCell(emptyCell
                            .getRow(), emptyCell.getCol(), formular);
                    fCell.setCellStyle(emptyCell.getCellStyle());
                    fCell.setHyperLink(emptyCell.getHyperLink());
                    if (emptyCell.getCellType() == 1) { // number
                        fCell.setValue(((NumberCell) emptyCell).getValue());
                    }
                    storeCell(fCell, sheetNum.intValue());
                }
            }
        }
    }

    /**
     * Runs before each non-columned match. It creates pendingCells on first use, moves staged
     * placeholders into it, forgets the column-to-instance bindings and drops the records queued
     * in summaryKeys and functionKeys.
     */
    private void prepareCells() {
        if (pendingCells == null)
            pendingCells = new Hashtable();
        if (movedCells.size() != 0) {
            pendingCells.putAll(movedCells);
            movedCells.clear();
        }
        // clear summaries
        fieldNames = new Hashtable();
        clearSummaries();
    }

    /**
     * Removes the records listed since the last call. For each summaryKeys triple, nestedMap
     * records under KEY and COLUMN with the same function are removed, and emptied vectors and
     * maps are pruned. For each functionKeys triple, the formulaInfos record that addSummary moved
     * to movedCells is removed, so that placeholder is served from pendingCells only.
     */
    private void clearSummaries() {
        int len = summaryKeys.size();
        if (len > 0) {
            String[] info = null;
            for (int i = 0; i < len; i++) {
                String[] keys = (String[]) summaryKeys.get(i);

                String form_key = keys[IDX_KEY];
                String fieldName = keys[IDX_COLUMN];
                String sFunction = keys[IDX_FUNCTION];
                Hashtable funcMap = (Hashtable) nestedMap.get(form_key);
                if (funcMap != null) {
                    Vector groups = (Vector) funcMap.get(fieldName);
                    if (groups != null) {
                        for (int j = 0; j < groups.size(); j++) {
                            FormulaInformation fi = (FormulaInformation) groups
                                    .elementAt(j);
                            if (fi.getFunction().equalsIgnoreCase(sFunction)) {
                                // j steps back after a removal so the element shifted into slot j
                                // is still checked.
                                groups.remove(j);
                                j--;
                            }
                        }
                        if (groups.size() == 0)
                            funcMap.remove(fieldName);
                        if (funcMap.size() == 0)
                            nestedMap.remove(form_key);
                    }
                }
            }
            summaryKeys.clear();
        }
        int fSize = functionKeys.size();
        if (fSize > 0) {
            String[] fInfo = null;
            for (int i = 0; i < fSize; i++)
            {
            	String[] info = (String[]) functionKeys.get(i);
                String formularKey = buildKey(info[IDX_KEY], info[IDX_COLUMN], info[IDX_FUNCTION]);
                if (formulaInfos.containsKey(formularKey))
                    formulaInfos.remove(formularKey);
            }
            functionKeys.clear();
        }
    }

    public long transTimes = 0, transTimes1 = 0, transTimes2 = 0;

    /**
     * Offers a written cell to one record. If the cell is one of the record's values, it is
     * replaced by its built value and sheet, and the method returns true. Otherwise, if the cell
     * is among the record's outstanding areas, it is removed from them and its row is merged into
     * the runs for "sheet!label". False is returned in that case, so callers keep searching.
     */
    private boolean matchCell(FormulaInformation fInfo, Cell cell, int idx,
            int colIdx, int sheetNum, String tableSheetName)
            throws JRStopEngineException {
    	long start = System.currentTimeMillis();
        int index = fInfo.getCellIndex(cell);
        long end1 = System.currentTimeMillis();
        transTimes2 += end1 - start;
        if (index != -1) { // cell is a summary that fInfo need
            fInfo.replaceObject(index, buildColumnValue(idx, colIdx, cell),
                    sheetNum);
            return true;
        }
        long end2 = System.currentTimeMillis();
        transTimes1 += end2 - start;

        Hashtable areas = fInfo.getAreas();
        if (areas == null)
            return false;

        // Hashtable.remove returns non-null only when the cell was an outstanding area, so each
        // area cell is counted once.
        if (areas.remove(cell) != null) {
            Hashtable trueArea = fInfo.getTrueArea();
            StringBuffer buf = new StringBuffer();
            buf.append(cache.readySheetNameForFormulaAndLink(tableSheetName)).append("!")
                    .append(cache.getExcelColumn(colIdx));
            String rKey = buf.toString();

            if (trueArea.get(rKey) != null) {
                Vector lastS = (Vector) trueArea.get(rKey);
                int idx1 = 0;
                // j walks the runs from the last one backwards while idx1 counts iterations.
                // Example: with runs {2,4},{7,8} and idx 8, the second run becomes {7,9}.
                int j = lastS.size() - 1;
                for (idx1 = 0; idx1 < lastS.size(); idx1++) {
                    int[] temp = (int[]) lastS.get(j--);
                    if (temp[1] == idx) {
                        temp[1] = idx + 1;
                        break;
                    }
                }
                // No run ended on the row above, so a one-row run is appended.
                if (idx1 == lastS.size()) {
                    int[] temp = { idx + 1, idx + 1 };
                    lastS.addElement(temp);
                    trueArea.put(rKey, lastS);
                }
            } else {
                Vector newV = new Vector();
                newV.add(new int[] { idx + 1, idx + 1 });
                trueArea.put(rKey, newV);
            }
            // An emptied table is reset to null because buildFormula refuses to build while areas
            // is non-null.
            if (areas.size() == 0)
                fInfo.setAreas(null);
        }
        long end3 = System.currentTimeMillis();
        transTimes += end3 - end2;
        return false;
    }

    /**
     * KEY, FUNCTION, COLUMN triples, in the IDX_ order, whose nestedMap records clearSummaries
     * removes.
     */
    private ArrayList summaryKeys = new ArrayList(2);
    
    /**
     * Info triples from addSummary whose formulaInfos records clearSummaries removes on the next
     * prepareCells.
     */
    private ArrayList functionKeys = new ArrayList(2);
    
    /**
     * Registers an empty placeholder cell for a type 258 field. For a special field with inBack
     * set, the cell is added with sheet -1 to the matching nestedMap records. A special field
     * without inBack has its formulaInfos record staged in movedCells under the cell. A plain
     * field inside a summary table is marked as an area the formula must wait for.
     */
    @Override
    public void addSummary(DSDBField field, boolean inBack, Cell emptyCell) {
    	// Matching this information.
        //
        if (field.getObjectType() != 258)
            return;
      
        Hashtable fieldMap;
        if (isSpecialField(field)) {
            String[] info = getFieldInfo(field);
            String sFunction = info[IDX_FUNCTION];
            String form_key = info[IDX_KEY];
            String fieldName = info[IDX_COLUMN];

            if (inBack) {
                fieldMap = (Hashtable) nestedMap.get(form_key);
                if (fieldMap != null) {
                    Vector groupVector = (Vector) fieldMap.get(fieldName);
                    if (groupVector != null) {
                        int mergeIdx = groupVector.size();
                        for (int j = 0; j < mergeIdx; j++) {
                            FormulaInformation fi = (FormulaInformation) groupVector
                                    .get(j);
                            if (sFunction.equalsIgnoreCase(fi.getFunction()))
                                fi.addObject(emptyCell, -1);
                        }
                    }
                }
            } else {
                // Same key format as treatDbField, so only records created for fields outside
                // tables are found.
                String formularKey = buildKey(form_key, fieldName, sFunction);
                FormulaInformation fInfo = (FormulaInformation) formulaInfos
                        .get(formularKey);
                if (fInfo != null) { // insert function for summary source
                    functionKeys.add(info);
                    movedCells.put(emptyCell, fInfo);
                }
            }
        } else {
            if (!isInSummaryTable(field))
                return;

            if (inBack)
                markBackgroundAreas(field, emptyCell);
            else
                markAreas(field, emptyCell);
        }
    }

    /**
     * Adds the cell, mapped to its column, to the outstanding areas of each formulaInfos record
     * for the groups that summarise this column. This blocks buildFormula for those records until
     * matchCell removes the cell.
     */
    private void markAreas(DSDBField field, Cell cell) {
        String column = columnName(field);

        String instName = (String) fieldNames.get(column);
        if (instName == null) {
            instName = instanceName(field);
            fieldNames.put(column, instName);
        } else if (!instanceName(field).equalsIgnoreCase(instName))
            return;

        if (groupCells.get(column) != null) {
            List groups = (List) groupCells.get(column);
            for (int i = 0; i < groups.size(); i++) {
                String columnName = (String) groups.get(i);

                Hashtable groupMap = (Hashtable) areaMap.get(columnName);
                List functions = (List) groupMap.get(column);
                for (int v = 0; v < functions.size(); v++) {
                    String function = (String) functions.get(v);
                    String formularKey = buildKey(column, columnName, function);
                    FormulaInformation fi = (FormulaInformation) formulaInfos
                            .get(formularKey);
                    if (fi != null) {
                        if (fi.getAreas() == null) {
                            Hashtable areas = new Hashtable();
                            areas.put(cell, column);
                            fi.setAreas(areas);
                        } else {
                            Hashtable areaTrues = fi.getAreas();
                            areaTrues.put(cell, column);
                            fi.setAreas(areaTrues);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as markAreas, but for the records in the current nestedMap under the field's column.
     */
    private void markBackgroundAreas(DSDBField field, Cell cell) {
        String column = columnName(field);

        String instName = (String) fieldNames.get(column);
        if (instName == null) {
            instName = instanceName(field);
            fieldNames.put(column, instName);
        } else if (!instanceName(field).equalsIgnoreCase(instName))
            return;
        // nestedMap handle nested table situations
        if (nestedMap.get(column) != null) { // nested table
            Hashtable funcMap = (Hashtable) nestedMap.get(column);
            Enumeration enmKeys = funcMap.keys();
            while (enmKeys.hasMoreElements()) {
                String textAtBegin = (String) enmKeys.nextElement();
                Vector funVector = (Vector) funcMap.get(textAtBegin);
                int size = funVector.size();
                for (int i = 0; i < size; i++) {
                    FormulaInformation fi = (FormulaInformation) funVector
                            .get(i);
                    if (fi.getAreas() == null) {
                        Hashtable areas = new Hashtable();
                        areas.put(cell, column);
                        fi.setAreas(areas);
                    } else {
                        Hashtable areaTrues = fi.getAreas();
                        areaTrues.put(cell, column);
                        fi.setAreas(areaTrues);
                    }
                    funcMap.put(textAtBegin, funVector);
                    nestedMap.put(column, funcMap);
                }
            }
        }
    }

    /**
     * Indexes a function as name (the column), then textAtBegin (the key), then a Vector of
     * distinct function strings. It uses groupMap for fields in tables or subreports and areaMap
     * otherwise. Example: SUM, then AVG, then SUM for column REGION and key AMOUNT leave REGION ->
     * {AMOUNT -> [SUM, AVG]}.
     */
    private void storeFormulaKey(String name, String sfunction,
            String textAtBegin, boolean inTable) {
    	Hashtable nameMap = null;
    	// inTable meaning field is included group or nested table
        if (inTable)
            nameMap = (Hashtable) groupMap.get(name);
        else
            nameMap = (Hashtable) areaMap.get(name);
        
        if (nameMap == null) {
            Hashtable funcMap = new Hashtable();
            Vector funVector = new Vector();
            funVector.addElement(sfunction);
            funcMap.put(textAtBegin, funVector);
            if (inTable)
                groupMap.put(name, funcMap);
            else
                areaMap.put(name, funcMap);
        } else if (nameMap.get(textAtBegin) == null) {
            Vector funVector = new Vector();
            funVector.addElement(sfunction);
            nameMap.put(textAtBegin, funVector);
            if (inTable)
                groupMap.put(name, nameMap);
            else
                areaMap.put(name, nameMap);
        } else {
            Vector funVector = (Vector) nameMap.get(textAtBegin);
            if (!funVector.contains(sfunction)) {
                funVector.addElement(sfunction);
                nameMap.put(textAtBegin, funVector);
                if (inTable)
                    groupMap.put(name, nameMap);
                else
                    areaMap.put(name, nameMap);
            }
        }
    }

    // 得到分组信息
    @Override
    public void getNotColumnedSubSum(JRObjectResult obj) {
        if ((obj.getObjectType() & 0x2c) != 44) {
            return;
        }
        DSGroup gdata = (DSGroup) obj;
        String name = gdata.getName();

        if (gdata.getFlag() == -1) {
            String spInfo = gdata.getBeginSpecialFInfo();
            if (spInfo != null && spInfo.length() != 0) {
                groupStack.push(new GroupInfo(spInfo));
                name += spInfo;
            } else {
                groupStack.push(rootGroup);
            }

            if (name != null && groupMap != null && groupMap.get(name) != null) {
                Hashtable table = (Hashtable) groupMap.get(name);
                Enumeration result = table.keys();
                while (result.hasMoreElements()) {
                    String key = (String) result.nextElement();
                    Vector funVector = (Vector) table.get(key);
                    // nestedMap handle nested table situations
                    if (nestedMap.get(key) == null) { // nesting table
                        Hashtable funcMap = new Hashtable();
                        Vector funVec = new Vector();
                        for (int i = 0; i < funVector.size(); i++) {
                            // Each element is a function name taken from storeFormulaKey, so one
                            // record is made per function.
                            String textAtBegin = (String) funVector
                                    .elementAt(i);
                            FormulaInformation fi = new FormulaInformation(
                                    textAtBegin);
                            funVec.addElement(fi);
                        }
                        funcMap.put(name, funVec);
                        nestedMap.put(key, funcMap);
                    } else {
                        Hashtable funcMap = (Hashtable) nestedMap.get(key);
                        if (!funcMap.containsKey(name)) {
                            Vector funVec = new Vector();
                            for (int i = 0; i < funVector.size(); i++) {
                                String textAtBegin = (String) funVector
                                        .elementAt(i);
                                FormulaInformation fi = new FormulaInformation(
                                        textAtBegin);
                                funVec.addElement(fi);
                            }
                            funcMap.put(name, funVec);
                            nestedMap.put(key, funcMap);
                        } else {
                            Vector funVec = (Vector) funcMap.get(name);
                            for (int i = 0; i < funVector.size(); i++) {
                                String textAtBegin = (String) funVector
                                        .elementAt(i);
                                FormulaInformation fi = new FormulaInformation(
                                        textAtBegin);
                                if (!funVec.contains(fi)) {
                                    funVec.addElement(fi);
                                    funcMap.put(name, funVec);
                                    nestedMap.put(key, funcMap);
                                }
                            }
                        }
                    }
                }
            }
        } else if (gdata.getFlag() == 1) {
            String spInfo = ((GroupInfo) groupStack.pop()).text;
            if (spInfo != null)
                name += spInfo;

            if (name != null && groupMap.get(name) != null) {
                Hashtable table = (Hashtable) groupMap.get(name);
                Enumeration result = table.keys();
                while (result.hasMoreElements()) {
                    String key = (String) result.nextElement();
                    Hashtable funcMap = (Hashtable) nestedMap.get(key);
                    // Keys without records for this group are skipped.
                    if (funcMap == null || !funcMap.containsKey(name))
                        continue;

                    Vector funV = (Vector) funcMap.remove(name);
                    for (int i = 0; i < funV.size(); i++) {
                        FormulaInformation fi = (FormulaInformation) funV
                                .get(i);
                        Object fObj = fi.nextObject();
                        while (fObj != null) {
                            // Entries that are not yet ExcelCells are cleared from the record so
                            // getCellIndex no longer matches them, but they are still staged as
                            // placeholders.
                            if (!(fObj instanceof ExcelCell))
                                fi.setCurObjAsNull();
                            movedCells.put(fObj, fi);
                            fObj = fi.nextObject();
                        }
                    }
                    // An emptied key is dropped from nestedMap, so later searches skip it.
                    if (funcMap.size() == 0)
                        nestedMap.remove(key);
                }
            }
        }
    }

    // 得到分组信息
    @Override
    public void getSubRSum(JRObjectResult obj) {
        if ((obj.getObjectType() & 0x2c) != 44) {
            return;
        }
        DSGroup gdata = (DSGroup) obj;
        String name = gdata.getName();

        if (gdata.getFlag() == -1) {
            String spInfo = gdata.getBeginSpecialFInfo();
            if (spInfo != null && spInfo.length() != 0) {
                groupStack.push(new GroupInfo(spInfo));
                name += spInfo;
            } else {
                groupStack.push(rootGroup);
            }

            if (name != null && groupMap != null && groupMap.get(name) != null) {
                Hashtable table = (Hashtable) groupMap.get(name);
                Enumeration result = table.keys();
                while (result.hasMoreElements()) {
                    String key = (String) result.nextElement();
                    Vector funVector = (Vector) table.get(key);
                    // nestedMap handle nested table situations
                    if (nestedMap.get(key) == null) { // nesting table
                        Hashtable funcMap = new Hashtable();
                        Vector funVec = new Vector();
                        for (int i = 0; i < funVector.size(); i++) {
                            String textAtBegin = (String) funVector
                                    .elementAt(i);
                            FormulaInformation fi = new FormulaInformation(
                                    textAtBegin);
                            funVec.addElement(fi);
                        }
                        funcMap.put(name, funVec);
                        nestedMap.put(key, funcMap);
                    } else {
                        Hashtable funcMap = (Hashtable) nestedMap.get(key);
                        if (!funcMap.containsKey(name)) {
                            Vector funVec = new Vector();
                            for (int i = 0; i < funVector.size(); i++) {
                                String textAtBegin = (String) funVector
                                        .elementAt(i);
                                FormulaInformation fi = new FormulaInformation(
                                        textAtBegin);
                                funVec.addElement(fi);
                            }
                            funcMap.put(name, funVec);
                            nestedMap.put(key, funcMap);
                        } else {
                            Vector funVec = (Vector) funcMap.get(name);
                            for (int i = 0; i < funVector.size(); i++) {
                                String textAtBegin = (String) funVector
                                        .elementAt(i);
                                FormulaInformation fi = new FormulaInformation(
                                        textAtBegin);
                                if (!funVec.contains(fi)) {
                                    funVec.addElement(fi);
                                    funcMap.put(name, funVec);
                                    nestedMap.put(key, funcMap);
                                }
                            }
                        }
                    }
                }
            }
        } else if (gdata.getFlag() == 1) {
            String spInfo = ((GroupInfo) groupStack.pop()).text;
            if (spInfo != null)
                name += spInfo;

            if (name != null && groupMap.get(name) != null) {
                Hashtable table = (Hashtable) groupMap.get(name);
                Enumeration result = table.keys();
                while (result.hasMoreElements()) {
                    String key = (String) result.nextElement();
                    Hashtable funcMap = (Hashtable) nestedMap.get(key);
                    if (funcMap == null || !funcMap.containsKey(name))
                        continue;

                    Vector funV = (Vector) funcMap.remove(name);
                    for (int i = 0; i < funV.size(); i++) {
                        FormulaInformation fi = (FormulaInformation) funV
                                .get(i);
                        Object fObj = fi.nextObject();
                        while (fObj != null) {
                            int sheetNum = fi.getCurSheetNum();
                            if (fObj instanceof NumberCell) {
                                String formular = this.buildFormula(fi);
                                // store formular in the excel file
                                NumberCell summaryCell = (NumberCell) fObj;
                                if (formular != null) {
                                    FormulaCell formularCell = factory.createFormulaCell(summaryCell.getRow(),
                                            summaryCell.getCol(), formular);
                                    formularCell.setCellStyle(summaryCell.getCellStyle());
                                    formularCell.setValue(summaryCell.getValue());
                                    storeCell(formularCell, sheetNum);
                                } else {
                                    storeCell(summaryCell, sheetNum);
                                }
                            }
                            // Every entry is cleared after the visit, so the record holds nothing
                            // once the walk ends.
                            fi.setCurObjAsNull();
                            fObj = fi.nextObject();
                        }
                    }
                    if (funcMap.size() == 0)
                        nestedMap.remove(key);
                }
            }
        }
    }

    protected int getIntPropertyByName(JRObjectResult obj, String name) {
        return CCUtil.getIntPropertyByName(obj, name);
    }

    /**
     * 根据参数情况，生成formular值
     * 
     * @param sk
     *            FormulaInformation
     * @return String the formula, or null if none can be built
     */
    private String buildFormula(FormulaInformation sk) {
        Hashtable trueArea = sk.getTrueArea();
        if (sk.getAreas() != null || trueArea.size() == 0)
            return null;
        StringBuffer formula = new StringBuffer(32);
        formula.append("(");

        int tol = 0;
        Enumeration keys = trueArea.keys();
        while (keys.hasMoreElements()) {
            Object sheet = keys.nextElement();
            if (!(sheet instanceof String))
                return null;
            String sName = (String) sheet;
            // The text after the first '!' is the column label, repeated after the colon so the
            // end of a range carries no sheet name.
            String sheetName = sName.substring(sName.indexOf('!') + 1);
            Vector vector = (Vector) trueArea.get(sName);
            int vSize = vector.size();
            tol += vSize;
            if (tol > 30)
                return null;
            for (int i = 0; i < vSize; i++) {
                int[] loc = (int[]) vector.elementAt(i);
                if (loc[0] != loc[1])
                    formula.append(sName).append(loc[0]).append(":")
                            .append(sheetName).append(loc[1]).append(",");
                else
                    formula.append(sName).append(loc[0]).append(",");
            }
        }
        // Drops the trailing comma left after the last range.
        String functionStr = formula.substring(0, formula.length() - 1);
        functionStr += ")";
        // The report function name is translated by the cache; a null result there gives no
        // formula, and the caller keeps the value.
        String sfunction = cache.getExcelFunction(sk.getFunction());
        if (sfunction != null) {
            // For a range list R, the four DEVSQ names expand as follows: DEVSQ1 gives
            // SQRT(DEVSQ(R)/Count(R)), DEVSQ2 gives SQRT(DEVSQ(R)/(Count(R)-1)), DEVSQ3 gives
            // DEVSQ(R)/Count(R) and DEVSQ4 gives DEVSQ(R)/(Count(R)-1).
            if ("DEVSQ1".equalsIgnoreCase(sfunction)) {
                functionStr = "SQRT(DEVSQ" + functionStr + '/' + "Count"
                        + functionStr + ')';
            } else if ("DEVSQ2".equalsIgnoreCase(sfunction)) {
                functionStr = "SQRT(DEVSQ" + functionStr + '/' + "(Count"
                        + functionStr + "-1))";
            } else if ("DEVSQ3".equalsIgnoreCase(sfunction)) {
                functionStr = "DEVSQ" + functionStr + '/' + "Count"
                        + functionStr;
            } else if ("DEVSQ4".equalsIgnoreCase(sfunction)) {
                functionStr = "DEVSQ" + functionStr + '/' + "(Count"
                        + functionStr + "-1)";
            } else if ("COUNT".equalsIgnoreCase(sfunction)) {
                functionStr = "COUNTA" + functionStr;
            } else {
                functionStr = sfunction + functionStr;
            }
            return functionStr;
        } else
            return null;
    }

    /**
     * 生成key的字符串
     * 
     * @param pInfoName
     *            String
     * @param fieldName
     *            String
     * @param function
     *            String
     * @return String
     */
    private String buildKey(String pInfoName, String fieldName, String function) {
        // Joins the parts with '*', matching the keys that treatDbField and treadSummary build by
        // hand. Callers pass key, group (column) and function, in that order.
        return pInfoName + '*' + fieldName + '*' + function;
    }

    @Override
    public void free() {
        if (disposed)
            return ;
        disposed = false;

        if (formulaInfos != null) {
            formulaInfos.clear();
            formulaInfos = null;
        }

        if (groupCells != null) {
            groupCells.clear();
            groupCells = null;
        }

        if (areaMap != null) {
            areaMap.clear();
            areaMap = null;
        }

        if (paramNames != null) {
            paramNames.clear();
            paramNames = null;
        }

        if (savedStates != null) {
            savedStates.clear();
            savedStates = null;
        }

        if (summaryCells != null) {
            summaryCells.clear();
            summaryCells = null;
        }
        rootGroup = null;
        groupStack = null;
    }

    @Override
    public boolean hasSummary() {
        return hasAreas;
    }

    /**
     * Stores the current key's per-key maps as a list in a fixed slot order: groupMap, nestedMap,
     * depth, groupStack, fieldNames. restoreState and getListByKey rely on that order.
     */
    private void saveState() {
        List list = new ArrayList(4);

        list.add(groupMap);
        list.add(nestedMap);
        list.add(new Integer(depth));
        list.add(groupStack);
        list.add(fieldNames);
        savedStates.put(currentKey, list);
    }

    /**
     * Reverses saveState using the same slot order. The maps are shared, not copied, so later
     * changes go into the saved objects.
     */
    private void restoreState(List list) {
        groupMap = (Hashtable) list.get(0);
        nestedMap = (Hashtable) list.get(1);
        depth = ((Integer) list.get(2)).intValue();
        groupStack = (Stack) list.get(3);
        fieldNames = (Hashtable) list.get(4);
    }

    /**
     * Group nesting level of the current key's children, kept by updateGroupDepth.
     */
    private int depth;

    private boolean hasValue;

    @Override
    public boolean hasSubSummary(JRObjectResult obj) {
        if (obj == null)
            return false;

        Object key = keyOf(obj);

        if (!subSummaryKeys.contains(key)) {
            subSummaryKeys.add(key);
        }

        if (currentKey != null) {
            if (currentKey.equals(key)) {
                // For the current key there is no switch; the answer only checks its groupMap.
                if (groupMap.size() != 0)
                    return true;
                return false;
            }
            saveState();

            List list = (List) savedStates.get(key);
            if (list != null) {
                restoreState(list);
                if (groupMap.size() != 0)
                    hasValue = true;
                else
                    hasValue = false;
            } else
                hasValue = false;
            currentKey = key;
            return hasValue;
        }
        // With no current key nothing is saved; the new key's state is restored if one exists.
        List list = (List) savedStates.get(key);
        if (list != null) {
            restoreState(list);
            if (groupMap.size() != 0)
                hasValue = true;
            else
                hasValue = false;
        } else {
            hasValue = false;
        }
        currentKey = key;
        return hasValue;
    }

    private Color[] colorsOf(DSField field) {
        return cache.getFieldColor(field);
    }

    /**
     * Keeps the low 24 bits of the ARGB value, dropping alpha: opaque red 0xFFFF0000 gives
     * 0xFF0000.
     */
    private int toRgb(Color color) {
        return (0xffffff & color.getRGB());
    }

    /**
     * Used only for the non-columned layout. It returns the Background color of the parent
     * container, or of the grandparent container when the parent has none, and null otherwise.
     */
    private Color backgroundColor(JRVisiableResult result) {
        if (columned)
            return null;

        Color bc = null;

        if (result.getParent() == null)
            return null;

        Containable pt = result.getParent();

        if (!(pt instanceof DSContainer))
            return null;

        DSContainer parent = (DSContainer) pt;

        bc = colorProperty(parent, "Background");

        if (bc == null && parent.getParent() != null)
        {
            pt = parent.getParent();
            if (pt instanceof DSContainer) {
                bc = colorProperty((JRObjectResult) pt, "Background");
            }
        }
        return bc;
    }

    private Color colorProperty(JRObjectResult result, String key) {
        return CCUtil.getColorPropertyByName(result, key);
    }

    /**
     * Final output, in this order: parked area cells; then each remaining formulaInfos record,
     * written at its summaryCells and coordinates; then the nestedMap records of the current key
     * and every saved key; then the pending placeholders. A record without a formula writes its
     * cells unchanged or writes its number value.
     */
    private void flushSummary() {
        // flush pending areas
        flushSpecialInfo();
        // Fill the summary value to excel file.
        if (formulaInfos.size() != 0) {
            Enumeration enums = formulaInfos.keys();
            while (enums.hasMoreElements()) {
                String infokey = (String) enums.nextElement();
                FormulaInformation fInfo = (FormulaInformation) formulaInfos
                        .get(infokey);

                // store formular in the excel file
                String formular = this.buildFormula(fInfo);
                // Cells collected for a parent of type 519 get the same formula as the record's
                // own coordinates.
                if (summaryCells != null) {
                    Hashtable table = (Hashtable) summaryCells.get(infokey);
                    if (table != null) {
                        Enumeration cKeys = table.keys();
                        while (cKeys.hasMoreElements()) {
                            int sheetNum = ((Integer) cKeys.nextElement())
                                    .intValue();
                            Vector cellVector = (Vector) table.get(new Integer(
                                    sheetNum));
                            if (cellVector != null) {
                                for (int i = 0; i < cellVector.size(); i++) {
                                    ExcelCell summaryCell = (ExcelCell) cellVector
                                            .elementAt(i);
                                    if (formular == null)
                                        storeCell(summaryCell, sheetNum);
                                    else {
                                        FormulaCell formularCell = factory
                                                .createFormulaCell(summaryCell.getRow(), summaryCell.getCol(), formular);
                                        formularCell.setCellStyle(summaryCell.getCellStyle());
                                        formularCell.setHyperLink(summaryCell.getHyperLink());
                                        if (summaryCell.getCellType() == 1) { // number
                                            formularCell.setValue(((NumberCell) summaryCell)
                                                    .getValue());
                                        }
                                        storeCell(formularCell, sheetNum);
                                    }
                                }
                            }
                        }
                    }
                }
                // Coordinates come from treadSummary, and the record's single style and value are
                // applied to all of them.
                int coorLen = fInfo.getCoorSize();
                for (int i = 0; i < coorLen; i++) {
                    int[] coor = fInfo.getCoordinate()[i];
                    // Each coordinate carries its own sheet, so one record can write into several
                    // sheets.
                    int sheetNum = coor[FormulaInformation.SHNUM];
                    if (formular == null) { // param is contant
                        NumberCell summaryCell = factory.createNumberCell(coor[FormulaInformation.Y],
                        		coor[FormulaInformation.X]);
                        summaryCell.setCellStyle(fInfo.cellStyle());
                        summaryCell.setValue(fInfo.getValue());
                        storeCell(summaryCell, sheetNum);
                    } else {
                        FormulaCell formularCell = factory
                                .createFormulaCell(coor[FormulaInformation.Y],
                                		coor[FormulaInformation.X],
                                        formular);
                        formularCell.setCellStyle(fInfo.cellStyle());
                        formularCell.setValue(fInfo.getValue());
                        storeCell(formularCell, sheetNum);
                    }
                }
            }
        }
        if (savedStates != null) {
            if (nestedMap != null)
                flushFunctions(nestedMap);
            // The current key's saved copy is dropped because its live nestedMap was just flushed,
            // so its records are not written twice.
            if (currentKey != null)
                savedStates.remove(currentKey);
            Enumeration ksKeys = savedStates.keys();
            Object key = null;
            while (ksKeys.hasMoreElements()) {
                key = ksKeys.nextElement();
                Hashtable fTable = (Hashtable) ((List) savedStates.get(key))
                        .get(1);
                flushFunctions(fTable);
            }
            // Setting savedStates to null keeps a later getFormulars call from flushing these
            // records again.
            savedStates = null;
        }
        if (pendingCells == null || pendingCells.size() == 0)
            return;
        Enumeration cells = pendingCells.keys();
        while (cells.hasMoreElements()) {
            Object cellKey = cells.nextElement();
            // Only ExcelCell placeholders can be written; other staged objects are logged as
            // errors.
            if (cellKey instanceof ExcelCell) {
                ExcelCell cell = (ExcelCell) cellKey;
                FormulaInformation fi = (FormulaInformation) pendingCells
                        .get(cell);
                // The sheet is the one stored with the cell among the record's values. A result of
                // -1 means the record does not hold this cell, and the cell is logged instead of
                // written.
                int idx = fi.getSheetNum(cell);
                if (idx != -1) {
                    String formular = buildFormula(fi);
                    if (formular == null)
                        storeCell(cell, idx);
                    else {
                        FormulaCell fCell = factory.createFormulaCell(cell
                                .getRow(), cell.getCol(), formular);
                        fCell.setCellStyle(cell.getCellStyle());
                        fCell.setHyperLink(cell.getHyperLink());
                        if (cell.getCellType() == 1) { // number
                            fCell.setValue(((NumberCell) cell).getValue());
                        }
                        storeCell(fCell, idx);
                    }
                } else
                    JRLog
                            .error(2,
                                    "Produce formula error, can not find the sheet number, for cell ("
                                            + cell + ")");
            } else {
                JRLog.error(2,
                        "Produce formula error, this object can not be export to excel ("
                                + cellKey + ")");
            }
        }
    }

    /**
     * Writes each cell held by the records of a nestedMap-shaped table, as a formula cell when
     * buildFormula succeeds and as itself otherwise, and clears each entry after visiting it.
     */
    private void flushFunctions(Hashtable fTable) {
        Enumeration enuKeys = fTable.keys();
        while (enuKeys.hasMoreElements()) {
            Object kKey = enuKeys.nextElement();
            Hashtable funcMap = (Hashtable) fTable.get(kKey);
            if (funcMap == null)
                continue;

            Enumeration funcKeys = funcMap.keys();
            while (funcKeys.hasMoreElements()) {
                Object objKey = funcKeys.nextElement();
                Vector cells = (Vector) funcMap.get(objKey);
                if (cells == null)
                    continue;
                for (int i = 0; i < cells.size(); i++) {
                    FormulaInformation fInfo = (FormulaInformation) cells
                            .elementAt(i);
                    Object fObj = fInfo.nextObject();
                    while (fObj != null) {
                        String formular = this.buildFormula(fInfo);
                        int sheetNum = fInfo.getCurSheetNum();
                        if (fObj instanceof ExcelCell) {
                            ExcelCell summaryCell = (ExcelCell) fObj;
                            if (formular == null)
                                storeCell(summaryCell, sheetNum);
                            else { // supply summary value
                                FormulaCell formularCell = factory
                                        .createFormulaCell(summaryCell.getRow(),
                                        		summaryCell.getCol(), formular);
                                formularCell.setCellStyle(summaryCell
                                        .getCellStyle());
                                formularCell.setHyperLink(summaryCell
                                        .getHyperLink());
                                if (summaryCell.getCellType() == 1) { // number
                                    formularCell
                                            .setValue(((NumberCell) summaryCell)
                                                    .getValue());
                                }
                                storeCell(formularCell, sheetNum);
                            }
                        } else {
                            if (JRLog.isAd())
                                JRLog
                                        .print("Now, this summary can not be exported as a formular");
                        }
                        fInfo.setCurObjAsNull();
                        fObj = fInfo.nextObject();
                    }
                }
            }
        }
    }

    /**
     * One summary formula and its state. It holds the function, the coordinates where the formula
     * is written, and the source cells or values (values, with parallel sheetNums). It also holds
     * the area cells still awaited, the runs already collected (trueArea), one shared style and
     * one fallback value.
     */
    class FormulaInformation {
        public FormulaInformation(String function) {
            // Starts with one placeholder coordinate of -1s, which treadSummary fills with the
            // first summary cell; consumers skip or overwrite it.
            coordinates = new int[1][3];
            coordinates[0][Y] = -1;
            coordinates[0][X] = -1;
            coordinates[0][SHNUM] = -1;
            // The value defaults to 0 until a number cell supplies the real one. That value is
            // what gets written when no formula can be built.
            setValue(0);
            this.function = function;
        }

        public String getFunction() {
            return function;
        }

        public void setValue(double value) {
            this.value = value;
        }

        double getValue() {
            return value;
        }

        public Hashtable getTrueArea() {
            return trueArea;
        }

        public int getCoorSize() {
            return coordinates.length;
        }

        /**
         * Overwrites coordinate idx only when it is in range and ignores larger indexes. The style
         * applies to the whole record.
         */
        public void replace(int sheetNum, int row, int col,
                CellStyle cellStyle, int idx) {
            if (idx < coordinates.length) {
                coordinates[idx][Y] = row;
                coordinates[idx][X] = col;
                coordinates[idx][SHNUM] = sheetNum;

                this.cellStyle = cellStyle;
            }
        }

        /**
         * Grows the array by one, copying the row references, and appends {row, col, sheet}. The
         * new style replaces the previous one.
         */
        public void addCoor(int sheetNum, int row, int col,
                CellStyle cellStyle) {
            int size = coordinates.length;
            int[][] rtn = new int[size + 1][3];
            for (int i = 0; i < size; i++) {
                rtn[i] = coordinates[i];
            }
            rtn[size][Y] = row;
            rtn[size][X] = col;
            rtn[size][SHNUM] = sheetNum;

            coordinates = rtn;
            this.cellStyle = cellStyle;
        }

        CellStyle cellStyle() {
            return cellStyle;
        }

        public int[][] getCoordinate() {
            return coordinates;
        }

        public Hashtable getAreas() {
            return areas;
        }

        public void setAreas(Hashtable fieldName) {
            areas = fieldName;
        }

        /**
         * Linear search by cell equality. It returns the sheet stored with the first equal value,
         * or -1 when none matches.
         */
        public int getSheetNum(ExcelCell cell) {
            if (values == null || values.length == 0)
                return -1;

            for (int i = 0; i < values.length; i++) {
                if (cell.equals(values[i]))
                    return sheetNums[i];
            }
            return -1;
        }

        /**
         * The index must come from getCellIndex on the current array.
         */
        public void replaceObject(int index, Object cell, int sheetNum) {
            values[index] = cell;
            sheetNums[index] = sheetNum;
        }

        public int getCellIndex(Cell cell) {
            if (values == null || values.length == 0)
                return -1;

            for (int i = 0; i < values.length; i++) {
                if (cell.equals(values[i]))
                    return i;
            }
            return -1;
        }

        /**
         * Appends by copying both arrays one element longer, keeping values and sheetNums aligned
         * by index.
         */
        public void addObject(Object cell, int sheetNum) {
            if (values != null) {
                int length = values.length;
                Object[] temp = new Object[length + 1];
                int[] tempNum = new int[length + 1];
                for (int i = 0; i < length; i++) {
                    temp[i] = values[i];
                    tempNum[i] = sheetNums[i];
                }
                temp[length] = cell;
                tempNum[length] = sheetNum;

                values = temp;
                sheetNums = tempNum;
            } else {
                values = new Object[1];
                values[0] = cell;
                sheetNums = new int[1];
                sheetNums[0] = sheetNum;
            }
        }

        /**
         * Clears the entry at the cursor. A cursor past the end drops the whole array, and before
         * the first nextObject nothing happens.
         */
        public void setCurObjAsNull() {
            if (values != null) {
                if (cursor >= 0 && cursor < values.length)
                    values[cursor] = null;
                else if (cursor >= values.length)
                    values = null;
            }
        }

        /**
         * Position of the last nextObject result, starting before the first entry. It is never
         * reset, so each record can be walked only once.
         */
        private int cursor = -1;

        /**
         * Advances and returns the next entry. It returns null at the end or on a cleared entry,
         * and either one ends the callers' walks.
         */
        public Object nextObject() {
            if (values == null)
                return null;
            cursor++;
            return cursor < values.length ? values[cursor] : null;
        }

        /**
         * Valid only after nextObject has returned an entry.
         */
        public int getCurSheetNum() {
            return sheetNums[cursor];
        }

        /**
         * Column indexes into each coordinate row, which is laid out as {row, col, sheet}.
         */
        public static final int X = 1, Y = 0, SHNUM = 2;

        /**
         * Cells still to be seen, mapped to their column name; null when none are outstanding.
         */
        private Hashtable areas;

        /*
         * row and column index, which starts at 0
         */
        private int coordinates[][];

        private String function;

        /**
         * Maps a key "sheet!label" to a Vector of int[2] runs, each holding a 1-based start row
         * and end row.
         */
        private Hashtable trueArea = new Hashtable();

        private Object[] values;

        private int[] sheetNums;

        private CellStyle cellStyle;

        private double value;
    }

    /**
     * Resets the communicator and reloads its parameter names.
     * 
     * @param comtor
     *            Communicator
     */
    @Override
    public void resetCommunicator(Communicator comtor) {
        // The parameter name table is re-read from each new communicator and used by
        // loadSummaryInfo.
        this.communicator = comtor;
        paramNames = communicator.getparamsSting();
    }

    /**
     * Page number mapped to the TempStore saved by storeInfo.
     */
    private Hashtable storedStates = new Hashtable();

    /**
     * Installs every field a TempStore holds. The locale, columned, pageNumber, rootGroup and the
     * collaborators are not part of it.
     */
    private void restoreState(TempStore state) {
        specialInfos = state.specialInfos;
        groupStack = state.groups;
        hasValue = state.hasValue;
        subSummaryKeys = state.subSummaryKeys;
        currentKey = state.currentKey;
        summaryCells = state.summaryCells;
        fieldNames = state.fieldNames;
        groupCells = state.groupCells;
        formulars = state.formulars;
        areaMap = state.areaMap;
        disposed = state.disposed;
        hasAreas = state.hasSummaryFlag;
        pendingAreas = state.pendingAreas;
        groupMap = state.groupMap;
        keyStatus = state.keyStatus;
        savedStates = state.savedStates;
        depth = state.depth;
        nestedMap = state.nestedMap;
        formulaInfos = state.formulaInfos;
        pendingCells = state.pendingCells;
        movedCells = state.movedCells;
        templateNames = state.templateNames;
        functionKeys = state.functionKeys;
        summaryKeys = state.summaryKeys;
    }

    /**
     * Snapshot of the per-page state. A fresh instance has empty tables, a null group stack, and
     * null summaryCells and pendingCells, which are recreated on demand.
     */
    class TempStore {
        Map specialInfos = new HashMap(15);

        Stack groups;

        Hashtable groupMap = new Hashtable();

        Hashtable nestedMap = new Hashtable();

        boolean hasValue;

        int depth;

        Object currentKey = null;

        List subSummaryKeys = new ArrayList();

        Hashtable fieldNames = new Hashtable();

        Hashtable keyStatus = new Hashtable();

        Hashtable formulars = new Hashtable(1);

        boolean disposed = false;

        boolean hasSummaryFlag = false;

        Hashtable pendingAreas = new Hashtable();

        Hashtable formulaInfos = new Hashtable();

        Hashtable groupCells = new Hashtable();

        Hashtable areaMap = new Hashtable();

        Hashtable templateNames = new Hashtable();

        Hashtable summaryCells, pendingCells;

        Hashtable movedCells = new Hashtable();

        Hashtable savedStates = new Hashtable();

        ArrayList summaryKeys = new ArrayList(2);
        
        ArrayList functionKeys = new ArrayList(2);
    }

    @Override
    public void resumeInfo(int pageNum) {
        TempStore state = (TempStore) storedStates.remove(new Integer(pageNum));
        if (state == null)
            state = new TempStore();
        restoreState(state);
    }

    @Override
    public void storeInfo(int pageNum) {
        TempStore store = new TempStore();
        store.specialInfos = specialInfos;
        store.groups = groupStack;
        store.hasValue = hasValue;
        store.subSummaryKeys = subSummaryKeys;
        store.currentKey = currentKey;
        store.summaryCells = summaryCells;
        store.fieldNames = fieldNames;
        store.groupCells = groupCells;
        store.formulars = formulars;
        store.areaMap = areaMap;
        store.disposed = disposed;
        store.hasSummaryFlag = hasAreas;
        store.pendingAreas = pendingAreas;
        store.groupMap = groupMap;
        store.keyStatus = keyStatus;
        store.savedStates = savedStates;
        store.depth = depth;
        store.nestedMap = nestedMap;
        store.formulaInfos = formulaInfos;
        store.pendingCells = pendingCells;
        store.movedCells = movedCells;
        store.templateNames = templateNames;
        store.functionKeys = functionKeys;
        store.summaryKeys = summaryKeys;

        Integer key = new Integer(pageNum);
        storedStates.put(key, store);

        // Without this reset the next page would write into the tables just stored.
        restoreState(new TempStore());
    }
}
