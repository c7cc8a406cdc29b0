/*
 * Lays out one tabular report element as DSTabular results, often over several calls to doLayout,
 * each returning one DSTabular for the rows (vertical) or columns (horizontal) that fit. init
 * reads template settings, builds a RuntimeTabular grid and a TabularManager, then initData
 * switches the engine to the tabular's query group and fetches its record. doLayout walks the grid
 * along the primary axis, making one child creator per template cell, growing cells from the child
 * results, and applying page-break and cannot-cross-page group ranges taken from working copies.
 * Indexes, cached cell results, waiting flags and saved positions persist between calls so a later
 * call resumes where the previous one stopped.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSParagraph;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.RuntimeGridCell;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.RuntimeTabularCell;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JRInterruptedException;

/**
 * This <code>TabularCreator</code> generates <code>DSTabular</code>, it assign all the the layout
 * computing to <code>TabularManager</code> and recursively invoke other creators to generate the
 * child objects.
 *
 * @see DSTabular
 * @see TabularManager
 * @see ContainerCreator
 */

public class TabularCreator extends ContainerCreator {
    /**
     * Start time in milliseconds, set only when trace logging is enabled; init and doLayout
     * subtract it from traceEnd to log elapsed time, and it stays -1 otherwise.
     */
    long traceStart = -1;

    /**
     * End time taken just before an elapsed-time trace message; it is only meaningful together
     * with traceStart.
     */
    long traceEnd = -1;

    /**
     * the result object related to this creator
     */
    private DSTabular tabular = null;

    /**
     * the internal structure to store the layout information of this tabular object
     */
    private RuntimeTabular runtimeTabular;

    /**
     * cell results cached for the next layout pass, keyed by cell id
     */
    private IntKeyHashtable recordItemsInRecMap = new IntKeyHashtable();

    /**
     * the ids of the cached cells copied back for the current layout pass
     */
    private IntVector pendingTabularCells = new IntVector();

    /**
     * finished cells whose content is repeated in the following tabulars, keyed by cell id
     */
    private IntKeyHashtable appendCells = new IntKeyHashtable();

    /**
     * the ids of the cells whose content is repeated
     */
    private IntVector repeatContentCells = new IntVector();

    /**
     * boolean, to record whether the PL is horizontal auto size, used to configure the default value of
     * TabularCellCreator
     */
    boolean horizontalAutoSize = false;

    /**
     * boolean, to record whether this PL is vertical auto size, used to configure the default value of
     * TabularCellCreator
     */
    boolean verticalAutoSize = false;

    /**
     * specify the PL arrangement order
     */
    boolean isVertical = true;

    /**
     * the vertical spacing defined in this PL
     */
    private int vSpacing = 0;

    /**
     * the horizontal spacing defined in this PL
     */
    private int hSpacing = 0;

    /**
     * the saved vertical spacing, a copy of the template defined
     */
    private int savedVSpacing = 0;

    /**
     * the saved horizontal spacing, a copy of the template defined
     */
    private int savedHSpacing = 0;

    /**
     * the primary index to record which row is being rendered
     */
    int primaryIndex = 0;

    /**
     * the final row index
     */
    int lastPrimaryIndex = 0;

    /**
     * record the index of the column is being rendered
     */
    int secondaryIndex = 0;

    /**
     * the final column index
     */
    int lastSecondaryIndex = 0;

    /**
     * the definition of the cells of the current PL
     */
    JetRptTabularCell[] tabularCells = null;

    /**
     * the definition of the group of the current PL
     */
    Vector groups = null;

    /**
     * the layout simulator, which involves the main process of calculating the layout
     */
    TabularManager tabularManager;

    boolean layoutDone = false;

    /**
     * the index of the tabular being generated
     */
    int tabularIndex = 0;

    /**
     * the PL template of this creator
     */
    JetRptTabular template;

    IntKeyHashtable cellsById = new IntKeyHashtable();

    /**
     * the width of the container to be rendered to
     */
    int containerWidth = 0;

    /**
     * the height of the container to be rendered to
     */
    int containerHeight = 0;

    /**
     * store the creators inside each cell
     */
    IntKeyHashtable creators = new IntKeyHashtable();

    /**
     * the record related to this PL
     */
    public JRecord record;

    boolean generateCellIndex = true;

    /**
     * the record id
     */
    String recId = "";

    /**
     * marks if the report is rendered as logic pages
     */
    private boolean logicPage = false;

    /**
     * marks if any creator inside this PL is waiting for new data
     */
    private boolean waitingChild = false;

    /**
     * marks if the current pass stopped with rows/columns left to render
     */
    private boolean rowsPending = false;

    /**
     * false while laying out a group which cannot cross pages
     */
    private boolean indexReady = true;

    /**
     * marks if the position was already moved to the next row/column, so it is not advanced again
     */
    private boolean widthChanged = false;

    /**
     * to save the x position when waiting child
     */
    private int savedX = -1;

    /**
     * to save the y position when waiting child
     */
    private int savedY = -1;

    /**
     * the parent record related to this PL
     */
    public JRecord parentRecord;

    private boolean childrenEnabled = true;

    /**
     * stores the entering group environment
     */
    Group savedGroup = null;

    /**
     * the query group related to this PL
     */
    Group tabularGroup = null;


    /**
     * Create the <code>TabularCreator</code>
     *
     * @param template the definition of this PL
     * @param env      the execution environment
     */

    public TabularCreator(JetRptTabular template, ExecuteEnv env) {
        // Only the template and environment are stored here; grid, manager, record and group state
        // are all built by init, so init must run before doLayout.
        this.template = template;
        // env is used by init and doLayout for record lookup, formula calculation, TOC nodes and
        // the engine's current group.
        this.env = env;
    }


    /**
     * Initialize this <code>TabularCreator</code>, loading and processing the
     * parameters to be used during the processing of generating a
     * <code>DSTabular</code>
     *
     * @param manager the layout manager invoking <code>this</code>
     * @throws JRScheduleException     failed to prepare the data of this PL
     * @throws JRStopEngineException   user stops the report scheduling task
     */

    @Override
    public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
        // Timing is started at trace level 5 but reported only at level 6, so at level 5 the start
        // time is taken and never logged.
        if (JRLog.isTrace(5)) {
            traceStart = System.currentTimeMillis();
        }
        // The creator starts in state 3, the same code allCreatorsDone treats as unfinished for
        // children; doLayout later moves it to 0 or 2.
        stateCode = 3;
        // Clearing the cell creators makes a re-initialized creator build fresh child creators
        // instead of continuing ones left from an earlier run.
        creators.clear();
        primaryIndex = 0;
        secondaryIndex = 0;
        // tabularCells must be filled before initRuntimeTabular, which iterates it to build the
        // runtime cells.
        tabularCells = template.getTabularCells();
        logicPage = env.isLogicPage();

        // On logical pages both auto-size flags are forced on whatever the template says, and
        // initRuntimeTabular then skips all page-break and cannot-cross-page setup.
        if (logicPage) {
            horizontalAutoSize = true;
            verticalAutoSize = true;
        } else {
            horizontalAutoSize =
                    ((Boolean) template.getPropertyByName("HorizontalAutoSize").getObject()).
                            booleanValue();
            verticalAutoSize =
                    ((Boolean) template.getPropertyByName("VerticalAutoSize").getObject()).
                            booleanValue();
        }
        // Index 0 of the border spacing is taken as the vertical spacing and index 1 as the
        // horizontal one; both must be set before initRuntimeTabular copies them into
        // runtimeTabular.
        vSpacing = template.getBorderSpacing()[0];
        hSpacing = template.getBorderSpacing()[1];
        // A false Horizontal property means vertical arrangement, where rows are the primary axis
        // that doLayout walks in its outer loop.
        isVertical = (!((Boolean) template.getPropertyByName("Horizontal").getObject()).booleanValue());

        // The group list must match isVertical because initRuntimeTabular casts its elements to
        // JetRptRowGroup or JetRptColumnGroup by that flag.
        if (isVertical) {
            groups = template.getRowGroups();
        } else {
            groups = template.getColumnGroups();
        }
        // This call depends on spacing, orientation, groups, auto-size flags and tabularCells, all
        // of which are set above.
        initRuntimeTabular();
        // The TabularManager becomes this creator's layoutManager, and initData below uses
        // layoutManager, so this must happen before initData.
        tabularManager = new TabularManager();
        tabularManager.setExecuteEnv(env);
        tabularManager.setRuntimeTabular(runtimeTabular);
        layoutManager = tabularManager;

        // parentRecord is taken from the calling manager before initData installs the tabular's
        // own record; doLayout uses it for TOC info and formula values of each DSTabular.
        parentRecord = manager.getCurrentRecord();

        // initData switches the engine's current group to the tabular's group and leaves it
        // switched; doLayout then re-enters and restores it around each call.
        initData(manager);
        // The TOC node is created after initData so the layout manager already carries the
        // tabular's record and group tree.
        env.createTOCNode(manager, layoutManager, template);
        if (JRLog.isTrace(6)) {
            traceEnd = System.currentTimeMillis();
            JRLog.trace(6, 5300023, String.valueOf(traceEnd - traceStart));
        }
    }

    /**
     * Initialize this <code>TabularCreator</code>'s data. It fetches the record
     * to be used in computing. The record is related to the query group that
     * the creator is currently executing in.
     *
     * @param manager the layout manager invoking <code>this</code>
     * @throws JRScheduleException     failed to get the record of this PL
     * @throws JRStopEngineException   user stops the report scheduling task
     */

    public void initData(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
        // When the data set is inherited, neither DHTML record registration nor the PL formula
        // calculation below runs.
        boolean inheritDataSet = ReportTools.getDataContainerLogic(template).isInheritDataSet(template);
        // The group active when the tabular is entered is saved so restoreGroup can put it back
        // after each doLayout call.
        savedGroup = env.engine.getCurrentGroup();
        // With no group tree the engine's current group is left alone, and enterGroup and
        // restoreGroup both do nothing.
        tabularGroup = env.getGroupTree(template, false, null, manager);

        if (tabularGroup != null) {
            env.engine.setCurrentGroup(tabularGroup);
            layoutManager.setGroupTree(tabularGroup);
        }

        // The record is fetched after switching groups, so it comes from the tabular's own group
        // when one exists.
        record = env.getRecord(manager, template);
        layoutManager.setCurrentRecord(record);

        if (!inheritDataSet) {
            if (record != null) {
                // In DHTML output each real record is registered under recId, built from the query
                // id, an underscore and the record position; fake records are not registered.
                if (env.engine.isDHTML() && !(record instanceof FakeRecord)) {
                    try {
                        recId = env.getGroupQueryId(template) + "_" + record.getPosition();
                    } catch (JRScheduleException e) {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2300002, e);
                    }
                    env.addRecordItemInRecMap(recId, record);
                }

                // Formula calculation may change the layout manager's current record, so the field
                // is refreshed from it afterwards.
                try {
                    env.calculatePLFormula(layoutManager, template, this);
                    this.record = layoutManager.getCurrentRecord();
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(
                                2,
                                "get JRInterruptedException ",
                                e);
                    throw e;
                } catch (Exception e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2300003, e);
                    }
                }
            }
        }


        // Formula value storage is set up in every case, including an inherited data set or a null
        // record.
        env.initialFormulaValueStorage(this, manager);
    }

    /**
     * Initialize this <code>TabularCreator</code>'s layout parameters
     */

    private void initRuntimeTabular() {
        int id;
        int i;
        int j;

        // The template's row and column counts give the grid size; the last indexes are inclusive
        // bounds for doLayout's loops, so 3 columns give lastSecondaryIndex 2.
        int columnNumber = ((JetNumber) template.
                getPropertyByName("columnNumber")).get();

        lastSecondaryIndex = columnNumber - 1;

        int rowNumber = ((JetNumber) template.
                getPropertyByName("rowNumber")).get();

        lastPrimaryIndex = rowNumber - 1;
        // Layout always restarts at tabular 0 when the grid is rebuilt.
        tabularIndex = 0;
        runtimeTabular = new RuntimeTabular(rowNumber, columnNumber);
        // Two copies of each size list are kept: the working lists that auto sizing may grow, and
        // the init lists that keep the template's sizes.
        IntVector rowHeights = new IntVector(rowNumber);
        IntVector columnWidths = new IntVector(columnNumber);
        IntVector initRowHeights = new IntVector(rowNumber);
        IntVector initColumnWidths = new IntVector(columnNumber);

        // Row heights come straight from the template's grid cells, in row order.
        for (i = 0; i < rowNumber; i++) {
            int h = template.getGridCellHeightAt(i);
            rowHeights.addElement(h);
            initRowHeights.addElement(h);
        }

        // Column widths come from the template's grid cells, in column order.
        for (j = 0; j < columnNumber; j++) {
            int w = template.getGridCellWidthAt(j);
            columnWidths.addElement(w);
            initColumnWidths.addElement(w);
        }
        runtimeTabular.setVSpacing(vSpacing);
        runtimeTabular.setHSpacing(hSpacing);
        runtimeTabular.setHeightList(rowHeights);
        runtimeTabular.setWidthList(columnWidths);
        runtimeTabular.setInitHeightList(initRowHeights);
        runtimeTabular.setInitWidthList(initColumnWidths);
        runtimeTabular.setVReport(isVertical);
        runtimeTabular.setVAutoSize(verticalAutoSize);
        runtimeTabular.setHAutoSize(horizontalAutoSize);
        int cellId;

        // Each template cell gets a runtime id in array order; that id keys jetCells, creators,
        // the cached results and the repeat-content list used throughout doLayout.
        for (id = 0; id < tabularCells.length; id++) {
            JetRptTabularCell c = tabularCells[id];
            cellId = runtimeTabular.generateCellIndex();
            RuntimeTabularCell rt = new RuntimeTabularCell(cellId);

            // Repeat-content cells are listed by runtime id so collectAppendCells can later pick
            // them out of a finished tabular.
            if (((Boolean) c.getPropertyByName("repeatContent").getObject()).booleanValue()) {
                repeatContentCells.addElement(cellId);
            }

            // The cell covers gridWidth by gridHeight grid cells; a cell at startX 1, startY 2
            // with gridWidth 2 and gridHeight 1 registers grid cells (1,2) and (2,2), so
            // findTabularCellByGridCell returns its id for both.
            int x = c.startX.get();
            int y = c.startY.get();
            int w = c.gridWidth.get();
            int h = c.gridHeight.get();

            for (i = 0; i < w; i++) {
                for (j = 0; j < h; j++) {
                    rt.addCell(new RuntimeGridCell(x + i, y + j));
                }
            }
            runtimeTabular.jetCells.put(cellId, c);
            runtimeTabular.addTabularCell(rt);
        }

        // traverse all the groups for page breaks, fill whole page and can't cross page settings
        if (!logicPage) {
            // For each page-before group the smallest first row of its cells becomes a begin
            // break; a group whose cells start at rows 3 and 5 adds 3 to pagebreakAtBegin.
            for (i = 0; i < groups.size(); i++) {
                if (isVertical) {
                    JetRptRowGroup jrg = (JetRptRowGroup) groups.get(i);

                    if (jrg.onNewPage.booleanValue()) {
                        int[] a = jrg.getContainTabularCellIds();
                        int min = Integer.MAX_VALUE;

                        for (j = 0; j < a.length; j++) {
                            JetRptTabularCell c = template.getTabularCell(a[j]);
                            id = runtimeTabular.getCellIndex(c);
                            int fy = runtimeTabular.getMinY(id);

                            if (fy < min) {
                                min = fy;
                            }
                        }
                        runtimeTabular.pagebreakAtBegin.addElement(min);
                    }
                } else {
                    // Horizontal tabulars do the same with columns, adding the smallest first
                    // column of the group's cells.
                    JetRptColumnGroup jrg = (JetRptColumnGroup) groups.get(i);

                    if (jrg.onNewPage.booleanValue()) {
                        int[] a = jrg.getContainTabularCellIds();
                        int min = Integer.MAX_VALUE;

                        for (j = 0; j < a.length; j++) {
                            JetRptTabularCell c = template.getTabularCell(a[j]);
                            id = runtimeTabular.getCellIndex(c);
                            int fx = runtimeTabular.getMinX(id);

                            if (fx < min) {
                                min = fx;
                            }
                        }
                        runtimeTabular.pagebreakAtBegin.addElement(min);
                    }
                }
            }

            // For each fill-whole-page group the largest last row of its cells becomes an end
            // break; cells ending at rows 6 and 8 add 8 to pagebreakAtEnd, and a begin break at
            // row 9 is then removed because the end break already starts a new page there.
            for (i = 0; i < groups.size(); i++) {
                if (isVertical) {
                    JetRptRowGroup jrg = (JetRptRowGroup) groups.get(i);

                    if (jrg.fillWholePage.booleanValue()) {
                        int[] a = jrg.getContainTabularCellIds();
                        int max = Integer.MIN_VALUE;

                        for (j = 0; j < a.length; j++) {
                            JetRptTabularCell c = template.getTabularCell(a[j]);
                            id = runtimeTabular.getCellIndex(c);
                            int fy = runtimeTabular.getMaxY(id);

                            if (fy > max) {
                                max = fy;
                            }
                        }
                        runtimeTabular.pagebreakAtEnd.addElement(max);

                        if (runtimeTabular.pagebreakAtBegin.contains(max + 1)) {
                            runtimeTabular.pagebreakAtBegin.removeElement(max + 1);
                        }
                    }
                } else {
                    // Horizontal tabulars apply the same fill-whole-page rule to the largest last
                    // column of the group's cells.
                    JetRptColumnGroup jrg = (JetRptColumnGroup) groups.get(i);

                    if (jrg.fillWholePage.booleanValue()) {
                        int[] a = jrg.getContainTabularCellIds();
                        int max = Integer.MIN_VALUE;

                        for (j = 0; j < a.length; j++) {
                            JetRptTabularCell c = template.getTabularCell(a[j]);
                            id = runtimeTabular.getCellIndex(c);
                            int fx = runtimeTabular.getMaxX(id);

                            if (fx > max) {
                                max = fx;
                            }
                        }
                        runtimeTabular.pagebreakAtEnd.addElement(max);

                        if (runtimeTabular.pagebreakAtBegin.contains(max + 1)) {
                            runtimeTabular.pagebreakAtBegin.removeElement(max + 1);
                        }
                    }
                }
            }

            // doLayout consumes breaks from the cur copies while the originals stay intact, so
            // reInit can restore them for another pass.
            runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin.clone();
            runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();
            int[] ci = null;

            // Each cannot-cross-page group adds a [first, last] row or column range in group
            // order; doLayout only ever looks at the first remaining range, so ranges are consumed
            // in this order.
            for (i = 0; i < groups.size(); i++) {
                if (isVertical) {
                    JetRptRowGroup jrg = (JetRptRowGroup) groups.get(i);

                    if (!jrg.canCrossPage.booleanValue()) {
                        int[] a = jrg.getContainTabularCellIds();
                        int max = Integer.MIN_VALUE;
                        int min = Integer.MAX_VALUE;

                        for (j = 0; j < a.length; j++) {
                            JetRptTabularCell c = template.getTabularCell(a[j]);
                            id = runtimeTabular.getCellIndex(c);
                            int fy = runtimeTabular.getMaxY(id);

                            if (fy > max) {
                                max = fy;
                            }
                            int fy1 = runtimeTabular.getMinY(id);

                            if (fy1 < min) {
                                min = fy1;
                            }
                        }

                        ci = new int[2];
                        ci[0] = min;
                        ci[1] = max;
                        runtimeTabular.canCrossPage.add(ci);
                    }
                } else {
                    // Horizontal tabulars record the first and last column of each
                    // cannot-cross-page group instead of rows.
                    JetRptColumnGroup jrg = (JetRptColumnGroup) groups.get(i);

                    if (!jrg.canCrossPage.booleanValue()) {
                        int[] a = jrg.getContainTabularCellIds();
                        int max = Integer.MIN_VALUE;
                        int min = Integer.MAX_VALUE;

                        for (j = 0; j < a.length; j++) {
                            JetRptTabularCell c = template.getTabularCell(a[j]);
                            id = runtimeTabular.getCellIndex(c);
                            int fx = runtimeTabular.getMaxX(id);

                            if (fx > max) {
                                max = fx;
                            }
                            int fx1 = runtimeTabular.getMinX(id);

                            if (fx1 < min) {
                                min = fx1;
                            }
                        }

                        ci = new int[2];
                        ci[0] = min;
                        ci[1] = max;
                        runtimeTabular.canCrossPage.add(ci);
                    }
                }
            }
            // The working range list is also a clone, consumed by consumeCanCrossPage during
            // layout.
            runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();
        }
    }

    /**
     * clone IntVector of pagebreakAtBegin ,pagebreakAtEnd and canCrossPage
     */
    public void reInit() {
        // Restores the working break and range lists from the originals so a new pass from the
        // first row sees every break again; doLayout calls this when all rows are done but some
        // child is still unfinished.
        runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin.clone();
        runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();
        runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();
        // The saved spacing copies are refreshed from the current spacing on every reset.
        savedHSpacing = hSpacing;
        savedVSpacing = vSpacing;
    }

    /**
     * Copy the cached record items which have not been allocated space. We
     * cache them and pre process them at next time.
     *
     * @param hashtable to store the copied records
     * @see #removeRecordItems
     */

    private void copyRecordItems(IntKeyHashtable hashtable) {
        // Moves every cached cell result into the given hashtable as a fresh DSTabularCell with
        // the same template and cloned children, so the next tabular gets its own copies.
        DSTabularCell copy = null;
        JetRptTabularCell ct = null;
        Vector children = null;

        if (recordItemsInRecMap.size() > 0) {
            int j = 0;
            // The cached ids become the pending list; shouldLayoutCell uses it to let each
            // restored cell through once even though it is already in the hashtable.
            pendingTabularCells = recordItemsInRecMap.keys();

            for (int i = 0; i < pendingTabularCells.size(); i++) {
                j = pendingTabularCells.elementAt(i);
                DSTabularCell o = (DSTabularCell) recordItemsInRecMap.get(j);
                ct = (JetRptTabularCell) o.getTemplate();
                copy = new DSTabularCell();
                copy.setTemplate(ct);

                // A cached cell with no template keeps the default template index.
                if (ct != null) {
                    copy.setTemplateIndex((short) ct.getTemplateIndex());
                }
                children = o.getChildren();

                if (children != null) {
                    for (int k = 0; k < children.size(); k++) {
                        copy.add((JRObjectResult) ((JRObjectResult) children.get(k)).clone());
                    }
                }
                // Each entry is removed from the cache after copying, so by the end the cache is
                // empty and only the pending list remembers the restored ids.
                hashtable.put(j, copy);
                recordItemsInRecMap.remove(j);
            }
        }
    }

    /**
     * remove the record items stored in the internal storage from the specified hashtable
     *
     * @param hashtable the hashtable to remove the results from
     * @see #copyRecordItems(IntKeyHashtable)
     */

    private void removeRecordItems(IntKeyHashtable hashtable) {
        // Removes from the target every id currently cached; doLayout uses this to drop cells of a
        // cannot-cross-page range from the tabular being built.
        if (recordItemsInRecMap.size() > 0) {
            IntVector a = recordItemsInRecMap.keys();
            int i = 0;

            for (i = 0; i < a.size(); i++) {
                hashtable.remove(a.elementAt(i));
            }
        }
    }

    /**
     * add the cells to the current processing <code>DSTabular</code>
     *
     * @param hashtable to store the cells to be added to the current processing <code>DSTabular</code>
     */

    private void addCellsToTabular(IntKeyHashtable hashtable) {
        // Cells are added to the current DSTabular in the order of the hashtable's keys.
        DSTabularCell cell = null;
        int j = 0;
        if (hashtable.size() > 0) {
            IntVector a = hashtable.keys();

            for (int i = 0; i < a.size(); i++) {
                j = a.elementAt(i);
                cell = (DSTabularCell) hashtable.get(j);
                tabular.add(cell);
            }
        }
    }

    /**
     * @return true if the cell is a cached pending one or has not been laid out yet
     */
    private boolean shouldLayoutCell(int tabularCellId, IntKeyHashtable hashtable) {
        // A pending id passes once and is then removed, so a cell spanning two grid cells is laid
        // out on the first and skipped on the second; any id not yet in the hashtable also passes.
        if (pendingTabularCells.contains(tabularCellId)) {
            pendingTabularCells.removeElement(tabularCellId);
            return true;
        } else if (!hashtable.containsKey(tabularCellId)) {
            return true;
        }
        return false;
    }

    /**
     * record DSTabularCell to form DSTabular
     *
     * @param hashtable the hashtable containing the rows/columns to record processed cells to
     */

    private void recordProcessedTabular(IntKeyHashtable hashtable) {
        // Stores the x, y, width and height of each result under the current tabularIndex in
        // runtimeTabular, which later tabulars and size queries read back.
        JRVisiableResult dv;
        int[] t;
        int j = 0;
        IntVector a = null;

        if (hashtable.size() > 0) {
            a = hashtable.keys();
            IntKeyHashtable dsTabularCellPositions = new IntKeyHashtable();
            for (int i = 0; i < a.size(); i++) {
                j = a.elementAt(i);
                dv = (JRVisiableResult) hashtable.get(j);
                t = new int[4];
                t[0] = dv.getX();
                t[1] = dv.getY();
                t[2] = dv.getWidth();
                t[3] = dv.getHeight();
                dsTabularCellPositions.put(j, t);
            }
            // Nothing is stored for an empty hashtable, but the processed maximum index below is
            // still advanced.
            runtimeTabular.dsTabular.put(tabularIndex, dsTabularCellPositions);
        }
        runtimeTabular.setProcessedMaxTabularIndex(tabularIndex);
    }


    /**
     * Produces one DSTabular per call, continuing from primaryIndex and secondaryIndex. It returns
     * null when suppressed, when nothing was laid out, or when a child needs more data; stateCode
     * ends at 0 when the element is complete, 2 when an end break falls on the last row or column,
     * and stays 3 while more output is due.
     */
    @Override
    public JRVisiableResult doLayout(boolean wholeData) throws UserException,
            JRScheduleException, DSException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            traceStart = System.currentTimeMillis();
            JRLog.trace(6, 5300024, new Integer(
                    this.hashCode()));
        }

        // A tabular suppressed when there are no records returns before entering its group, so no
        // restore is needed on this path.
        if (env != null && env.isNoRecord() && template.bNSuppressedIfNoRecords) {
            stateCode = 0;
            return null;
        }

        // Every return below this point calls restoreGroup first, so the engine's current group is
        // back to the caller's after each call.
        this.enterGroup();

        int j;
        JRVisiableResult dv = null;
        JetRptTabularCell ct = null;
        DSTabularCell copy = null;

        Vector v = null;
        boolean lastPage = false;
        // t2 marks the start of this call for the final trace of elapsed time.
        long t2 = System.currentTimeMillis();

        // Every call builds a new DSTabular carrying the template, its index and the record id
        // registered in initData.
        tabular = new DSTabular();
        tabular.setTemplate(template);
        tabular.setTemplateIndex((short) template.getTemplateIndex());
        tabular.setRecID(this.recId);


        // A call that resumes after a waiting child keeps the flags from the previous call;
        // otherwise the per-pass flags start fresh.
        if (!waitingChild) {
            rowsPending = false;
            indexReady = true;
            widthChanged = false;
        }

        Object t = null;

        // The container size is read once and used for every cell's maximum space in this call.
        containerWidth = layoutManager.spaceManager.getContainerWidth();
        containerHeight = layoutManager.spaceManager.getContainerHeight();
        // haveDoneRows holds this call's cell results keyed by runtime id; results cached by the
        // previous call are copied in first.
        IntKeyHashtable haveDoneRows = new IntKeyHashtable();
        this.copyRecordItems(haveDoneRows);

        // In vertical mode rows are the outer loop and columns the inner one.
        if (isVertical) {
            for (int pi = primaryIndex; pi <= lastPrimaryIndex; pi++) {
                // lastPage means the last row has been reached, and it is cleared again if the
                // pass stops early at a begin break.
                if (pi == lastPrimaryIndex) {
                    lastPage = true;
                }

                // Page breaks and cannot-cross-page ranges only apply to physical pages.
                if (logicPage == false) {
                    if (!waitingChild) {
                        // A begin break at this row is consumed; if earlier rows are already in
                        // this tabular, the pass stops and row pi starts the next call. With a
                        // break at row 3 and rows 0 to 2 done, primaryIndex becomes 3.
                        if (this.consumeBeginBreak(pi)) {
                            // When the first remaining range starts at a row that begins a new
                            // page anyway, that range is dropped without protecting its rows.
                            if (this.isCanCrossPageStart(pi)) {
                                this.consumeCanCrossPage();
                            }
                            this.resetPageState();

                            if (haveDoneRows.size() > 0) {
                                this.recordProcessedTabular(haveDoneRows);
                                widthChanged = true;
                                this.primaryIndex = pi;
                                rowsPending = true;
                                lastPage = false;
                                break;
                            }
                        }
                        // If the first remaining range starts here, indexReady turns false so the
                        // range's results are also cached and can be rolled back if the range does
                        // not fit.
                        if (this.isCanCrossPageStart(pi)) {
                            indexReady = false;
                        }
                    } else {
                        // On resuming after a waiting child, the front range is dropped and
                        // protection ends, so the resumed rows are laid out normally.
                        this.consumeCanCrossPage();
                        indexReady = true;
                        waitingChild = false;
                    }
                }

                // The inner loop starts at secondaryIndex, so a resumed call continues from the
                // saved column of the saved row.
                for (int si = secondaryIndex; si <= lastSecondaryIndex; si++) {
                    // Spanning cells make several grid positions map to the same id, which
                    // shouldLayoutCell then filters.
                    int id = runtimeTabular.findTabularCellByGridCell(si, pi);

                    if (shouldLayoutCell(id, haveDoneRows)) {
                        ct = (JetRptTabularCell) runtimeTabular.jetCells.get(id);
                        AbstractCreator cc = null;
                        copy = null;

                        // An existing creator means either a repeat-content cell whose finished
                        // content is reproduced, or a child continuing from an earlier call.
                        if (creators.containsKey(id)) {
                            cc = (AbstractCreator) creators.get(id);
                            // A repeat-content cell is rebuilt rather than laid out again:
                            // formulas are recalculated for the child's current record, component
                            // values are cloned into a new table and the stored children are
                            // cloned into a new cell.
                            if (appendCells.containsKey(id)) {
                                env.calculatePLFormulaM(cc.layoutManager, ct, this);
                                DSTabularCell appendCell = new DSTabularCell();
                                appendCell.setTemplate(ct);
                                appendCell.setTemplateIndex((short) ct.getTemplateIndex());
                                copy = (DSTabularCell) appendCells.get(id);
                                env.prepareFormulaValue(cc, appendCell, cc.layoutManager.getCurrentRecord());
                                Hashtable compValuesHash = appendCell.getAllCompLevelValues();

                                if (compValuesHash != null) {
                                    String curStr = null;
                                    Hashtable newCompValuesHash = new Hashtable();
                                    for (Enumeration itr = compValuesHash.keys();
                                         itr.hasMoreElements();) {
                                        curStr = (String) itr.nextElement();
                                        newCompValuesHash.put(curStr, ((DbValue) compValuesHash.get(curStr)).clone());
                                    }
                                    appendCell.setAllCompLevelValues(newCompValuesHash);
                                }


                                // A stored repeat-content cell without children ends the whole
                                // call with null.
                                v = copy.getChildren();

                                if (v == null) {
                                    this.restoreGroup();
                                    return null;
                                }

                                for (j = 0; j < v.size(); j++) {
                                    appendCell.add((JRObjectResult) ((JRObjectResult) v.get(j)).clone());
                                }

                                copy = appendCell;
                            } else {
                                // A finished child whose result was restored from the cache is
                                // reused as is; inside a protected range without vertical auto
                                // size it is cached again for a possible rollback.
                                if (cc.getStateCode() == 0) {
                                    t = haveDoneRows.get(id);

                                    if (t != null) {
                                        dv = (JRVisiableResult) t;

                                        if (this.logicPage == false) {
                                            if ((!indexReady) && !verticalAutoSize) {
                                                recordItemsInRecMap.put(id, dv);
                                            }
                                        }
                                        continue;
                                    }
                                }
                            }
                        } else {
                            // New children come from the factory and are configured as
                            // TabularCellCreator, so the factory must return that type for tabular
                            // cell templates.
                            cc = CreatorFactory.getCreator(ct, env);
                            cc.init(layoutManager);
                            ((TabularCellCreator) cc).setHAutoSize(horizontalAutoSize);
                            ((TabularCellCreator) cc).setVAutoSize(verticalAutoSize);
                            // Children get the same maximum height and width limits as this
                            // creator.
                            cc.setPossibleMaxHeight(getPossibleMaxHeight());
                            cc.setPossibleMaxWidth(getPossibleMaxWidth());
                        }

                        if (copy != null) {
                            dv = copy;
                        } else {
                            // The child lays out in the content box: for ad[0] of 200 with left
                            // and right borders of 1 and left and right padding of 4, the
                            // available width is 200 - (1 + 1 + 4 + 4) = 190.
                            int[] ad = this.tabularManager.getMaxRuntimeCellSpace(tabularIndex, id, containerWidth, containerHeight);
                            int ct_bordersize_left = ((JetUnitNumber) ct.getPropertyByName("border-left-width")).getUnit();
                            int ct_bordersize_right = ((JetUnitNumber) ct.getPropertyByName("border-right-width")).getUnit();
                            int ct_bordersize_top = ((JetUnitNumber) ct.getPropertyByName("border-top-width")).getUnit();
                            int ct_bordersize_bottom = ((JetUnitNumber) ct.getPropertyByName("border-bottom-width")).getUnit();
                            int ct_padding_left = ((JetUnitNumber) ct.getPropertyByName("padding-left")).getUnit();
                            int ct_padding_right = ((JetUnitNumber) ct.getPropertyByName("padding-right")).getUnit();
                            int ct_padding_top = ((JetUnitNumber) ct.getPropertyByName("padding-top")).getUnit();
                            int ct_padding_bottom = ((JetUnitNumber) ct.getPropertyByName("padding-bottom")).getUnit();
                            cc.layoutManager.setAvailableSpace(0, 0, ad[0] - (ct_bordersize_left + ct_bordersize_right
                                    + ct_padding_left + ct_padding_right), ad[1] - (ct_bordersize_top + ct_bordersize_bottom + ct_padding_top + ct_padding_bottom));
                            // The child is told whether this is the last iteration, copied from
                            // this creator's own flag.
                            cc.setIterateLastTime(isIterateLastTime());

                            // Inside a protected range, and when wholeData is false, the child is
                            // still asked with true.
                            if (indexReady || wholeData) {
                                dv = cc.doLayout(wholeData);
                            } else {
                                dv = cc.doLayout(true);
                            }

                                    /* check whether is necessary to save this creator and wait for
                                     * high record
                                     */

                            if (wholeData == true && cc.getStateCode() == 3) {
                                // With wholeData a child still in state 3 suspends the whole
                                // tabular: the creator, a placeholder for this id and all results
                                // so far are kept, the position is saved, and the next call
                                // resumes at row pi, column si.
                                creators.put(id, cc);
                                waitingChild = true;
                                recordItemsInRecMap.put(id, new DSTabularCell());
                                IntVector a = haveDoneRows.keys();

                                if (a != null) {
                                    for (j = 0; j < a.size(); j++) {
                                        int aid = a.elementAt(j);
                                        JRVisiableResult r = (JRVisiableResult) haveDoneRows.get(aid);
                                        recordItemsInRecMap.put(aid, r);
                                    }
                                }
                                primaryIndex = pi;
                                secondaryIndex = si;
                                savedX = layoutManager.spaceManager.getX();
                                savedY = layoutManager.spaceManager.getY();
                                this.restoreGroup();
                                return null;
                            }
                        }

                        // The creator is kept so later calls continue it or reuse its state rather
                        // than building a new one.
                        creators.put(id, cc);

                        if (dv != null) {
                            // Inside a protected range every new result is also cached, so
                            // removeRecordItems can later take it back out.
                            if (this.logicPage == false) {
                                if (!indexReady) {
                                    recordItemsInRecMap.put(id, dv);
                                }
                            }
                            haveDoneRows.put(id, dv);
                            // The new result may grow its row or column, which changes the space
                            // given to cells laid out after it.
                            this.updateCellSize(dv, haveDoneRows.keys());
                        } else if ((!indexReady) && (cc.getStateCode() == 3)) {
                            // A child that produced nothing inside a protected range makes this
                            // creator wait; the range's cached cells are removed from this tabular
                            // and the call resumes at this cell.
                            waitingChild = true;
                            recordItemsInRecMap.put(id, new DSTabularCell());
                            this.removeRecordItems(haveDoneRows);
                            primaryIndex = pi;
                            secondaryIndex = si;

                            // Cells from before the range still form a tabular, finished with the
                            // same steps used at the end of this method.
                            if (haveDoneRows.size() > 0) {
                                this.recordProcessedTabular(haveDoneRows);
                                this.addCellsToTabular(haveDoneRows);
                                this.setCellPositions(haveDoneRows);
                                this.computeTabularSize(haveDoneRows);
                                this.applyAlignment();
                                this.calculateCellIndices(haveDoneRows);
                                this.collectAppendCells(haveDoneRows);
                                // The primary index advances only when advanceIfOverflow agrees
                                // and it has not already been moved in this call.
                                if (this.advanceIfOverflow(haveDoneRows) && !widthChanged) {
                                    if (isVertical == true) {
                                        primaryIndex++;
                                    } else {
                                        secondaryIndex++;
                                    }
                                }
                                // The next tabular number follows the highest one recorded by
                                // recordProcessedTabular.
                                tabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;

                                // A position saved by an earlier waiting call is used once for
                                // this tabular and then cleared.
                                if (savedX != -1 && savedY != -1) {
                                    tabular.setX(savedX);
                                    tabular.setY(savedY);
                                    savedX = -1;
                                    savedY = -1;
                                } else {
                                    tabular.setX(layoutManager.spaceManager.getX());
                                    tabular.setY(layoutManager.spaceManager.getY());
                                }
                                env.setTOCNodeInfo(layoutManager, tabular, parentRecord);
                                env.prepareFormulaValue(this, tabular, parentRecord);
                                this.restoreGroup();
                                return tabular;
                            }
                            // With nothing laid out yet, the current position is saved for the
                            // tabular that a later call will return.
                            savedX = layoutManager.spaceManager.getX();
                            savedY = layoutManager.spaceManager.getY();
                            this.restoreGroup();
                            return null;
                        }
                    }
                }

                // Because && binds tighter than ||, this branch runs on logical pages, or when the
                // row is neither pending nor full; otherwise the else branch handles a pending or
                // full row.
                if (logicPage || !(isRangePending(pi, lastSecondaryIndex)) && !isHashtableFull(haveDoneRows)) {
                    // Logical pages ignore breaks and simply move to the next row from column 0.
                    if (logicPage == true) {
                        secondaryIndex = 0;
                        continue;
                    }

                    // Reaching the last row of the front range ends its protection, and its cached
                    // results are no longer needed.
                    if (this.isCanCrossPageEnd(pi)) {
                        indexReady = true;
                        this.consumeCanCrossPage();
                        recordItemsInRecMap.clear();
                    }

                    // An end break after this row finishes the tabular; on the last row the state
                    // becomes 2, otherwise the next row starts the next call.
                    if (this.consumeEndBreak(pi)) {
                        // A range that starts right after an end break begins on a new page and is
                        // dropped.
                        if (this.isCanCrossPageStart(pi + 1)) {
                            this.consumeCanCrossPage();
                        }
                        this.markCrossPage();
                        this.recordProcessedTabular(haveDoneRows);

                        if (pi == lastPrimaryIndex) {
                            stateCode = 2;
                            secondaryIndex = 0;
                        } else {
                            primaryIndex = pi + 1;
                            widthChanged = true;
                            rowsPending = true;
                        }
                    } else {
                        // Without an end break the pass continues with the next row from column 0.
                        secondaryIndex = 0;
                        continue;
                    }
                } else {
                    // Inside a protected range that does not fit, the range is dropped and its
                    // cached cells are removed, so they are laid out again on the next tabular.
                    if (!indexReady) {
                        this.consumeCanCrossPage();
                        this.removeRecordItems(haveDoneRows);
                        widthChanged = true;
                    }
                    primaryIndex = pi;
                    secondaryIndex = 0;

                    // With wholeData all results so far are cached and the call returns null, to
                    // resume at this row later.
                    if (wholeData == true) {
                        waitingChild = true;
                        IntVector a = haveDoneRows.keys();

                        if (a != null) {
                            for (j = 0; j < a.size(); j++) {
                                int aid = a.elementAt(j);
                                t = haveDoneRows.get(aid);
                                dv = (JRVisiableResult) t;
                                recordItemsInRecMap.put(aid, dv);
                            }
                        }
                        savedX = layoutManager.spaceManager.getX();
                        savedY = layoutManager.spaceManager.getY();
                        this.restoreGroup();
                        return null;
                    } else {
                        // Without wholeData the rows done so far are recorded and the pass stops,
                        // leaving the rest to later calls.
                        this.recordProcessedTabular(haveDoneRows);
                        rowsPending = true;
                    }
                }

                // When stopping on the last row, the element is marked complete only if every cell
                // fills its size and all children are done.
                if (rowsPending) {
                    if (lastPage && canAppend(haveDoneRows)) {
                        if (allCreatorsDone()) {
                            stateCode = 0;
                        }
                    }
                    break;
                }
            }

            // If every row was passed but some children remain unfinished, layout restarts at row
            // 0 with breaks restored, so the next tabular carries the remaining content.
            if (!rowsPending) {
                if (!allCreatorsDone()) {
                    primaryIndex = 0;
                    runtimeTabular.setProcessedMaxTabularIndex(-1);
                    this.reInit();
                    widthChanged = true;
                } else {
                    // A state 2 set by an end break on the last row is kept.
                    if (stateCode != 2) {
                        stateCode = 0;
                    }
                }
            }
        } else {
            // Horizontal mode mirrors the vertical branch with columns as the outer loop and rows
            // as the inner one.
            for (int si = secondaryIndex; si <= lastSecondaryIndex; si++) {
                if (si == lastSecondaryIndex) {
                    lastPage = true;
                }

                if (logicPage == false) {
                    if (!waitingChild) {
                        // A begin break at this column ends the tabular when earlier columns are
                        // already done, and column si starts the next call.
                        if (this.consumeSecondaryBeginBreak(si)) {
                            if (this.isCanCrossPageStart(si)) {
                                this.consumeCanCrossPage();
                            }
                            this.markSecondaryPageStart();

                            if (haveDoneRows.size() > 0) {
                                this.recordProcessedTabular(haveDoneRows);
                                this.secondaryIndex = si;
                                widthChanged = true;
                                rowsPending = true;
                                lastPage = false;
                                break;
                            }
                        }
                        if (this.isCanCrossPageStart(si)) {
                            indexReady = false;
                        }
                    } else {
                        this.consumeCanCrossPage();
                        indexReady = true;
                        waitingChild = false;
                    }
                }

                // The inner loop starts at primaryIndex, so a resumed call continues at the saved
                // row of the saved column.
                for (int pi = primaryIndex; pi <= lastPrimaryIndex; pi++) {
                    int id = runtimeTabular.findTabularCellByGridCell(si, pi);

                    // The same spanning and pending rules as in the vertical branch decide whether
                    // this grid position is laid out.
                    if (shouldLayoutCell(id, haveDoneRows)) {
                        ct = (JetRptTabularCell) runtimeTabular.jetCells.get(id);
                        AbstractCreator cc = null;
                        copy = null;

                        // Repeat-content cells are rebuilt from their stored result, as in the
                        // vertical branch.
                        if (creators.containsKey(id)) {
                            cc = (AbstractCreator) creators.get(id);
                            if (appendCells.containsKey(id)) {
                                env.calculatePLFormulaM(cc.layoutManager, ct, this);
                                DSTabularCell appendCell = new DSTabularCell();
                                appendCell.setTemplate(ct);
                                appendCell.setTemplateIndex((short) ct.getTemplateIndex());

                                copy = (DSTabularCell) appendCells.get(id);
                                env.prepareFormulaValue(cc, appendCell, cc.layoutManager.getCurrentRecord());
                                Hashtable compValuesHash = appendCell.getAllCompLevelValues();
                                if (compValuesHash != null) {
                                    String curStr = null;
                                    Hashtable newCompValuesHash = new Hashtable();
                                    for (Enumeration itr = compValuesHash.keys();
                                         itr.hasMoreElements();) {
                                        curStr = (String) itr.nextElement();
                                        newCompValuesHash.put(curStr, ((DbValue) compValuesHash.get(curStr)).clone());
                                    }
                                    appendCell.setAllCompLevelValues(newCompValuesHash);
                                }

                                v = copy.getChildren();

                                if (v == null) {
                                    this.restoreGroup();
                                    return null;
                                }

                                for (j = 0; j < v.size(); j++) {
                                    appendCell.add((JRObjectResult) ((JRObjectResult) v.get(j)).clone());
                                }

                                copy = appendCell;
                            } else {
                                // Here a restored result is cached again inside a protected range
                                // when the tabular is not horizontally auto sized.
                                if (cc.getStateCode() == 0) {
                                    t = haveDoneRows.get(id);

                                    if (t != null) {
                                        dv = (JRVisiableResult) t;

                                        if (this.logicPage == false) {
                                            if ((!indexReady) && !horizontalAutoSize) {
                                                recordItemsInRecMap.put(id, dv);
                                            }
                                        }
                                        continue;
                                    }
                                }
                            }
                        } else {
                            // The new child creator is configured exactly as in the vertical
                            // branch.
                            cc = CreatorFactory.getCreator(ct, env);
                            cc.init(layoutManager);
                            ((TabularCellCreator) cc).setHAutoSize(horizontalAutoSize);
                            ((TabularCellCreator) cc).setVAutoSize(verticalAutoSize);
                            cc.setPossibleMaxHeight(getPossibleMaxHeight());
                            cc.setPossibleMaxWidth(getPossibleMaxWidth());
                        }

                        if (copy != null) {
                            dv = copy;
                        } else {
                            // Borders and padding are subtracted from the maximum cell space to
                            // give the child its content box.
                            int[] ad = this.tabularManager.getMaxRuntimeCellSpace(tabularIndex, id, containerWidth, containerHeight);
                            int ct_bordersize_left = ((JetUnitNumber) ct.getPropertyByName("border-left-width")).getUnit();
                            int ct_bordersize_right = ((JetUnitNumber) ct.getPropertyByName("border-right-width")).getUnit();
                            int ct_bordersize_top = ((JetUnitNumber) ct.getPropertyByName("border-top-width")).getUnit();
                            int ct_bordersize_bottom = ((JetUnitNumber) ct.getPropertyByName("border-bottom-width")).getUnit();
                            int ct_padding_left = ((JetUnitNumber) ct.getPropertyByName("padding-left")).getUnit();
                            int ct_padding_right = ((JetUnitNumber) ct.getPropertyByName("padding-right")).getUnit();
                            int ct_padding_top = ((JetUnitNumber) ct.getPropertyByName("padding-top")).getUnit();
                            int ct_padding_bottom = ((JetUnitNumber) ct.getPropertyByName("padding-bottom")).getUnit();
                            cc.layoutManager.setAvailableSpace(0, 0, ad[0] - (ct_bordersize_left + ct_bordersize_right
                                    + ct_padding_left + ct_padding_right), ad[1] - (ct_bordersize_top + ct_bordersize_bottom + ct_padding_top + ct_padding_bottom));
                            cc.setIterateLastTime(isIterateLastTime());

                            if (indexReady || wholeData) {
                                dv = cc.doLayout(wholeData);
                            } else {
                                dv = cc.doLayout(true);
                            }

                                    /* check whether is necessary to save this creator and wait for
                                     * high record
                                     */

                            if (wholeData == true && cc.getStateCode() == 3) {
                                // A child needing more data with wholeData suspends the tabular at
                                // column si and row pi.
                                creators.put(id, cc);
                                waitingChild = true;
                                recordItemsInRecMap.put(id, new DSTabularCell());
                                IntVector a = haveDoneRows.keys();

                                if (a != null) {
                                    for (j = 0; j < a.size(); j++) {
                                        int aid = a.elementAt(j);
                                        JRVisiableResult r = (JRVisiableResult) haveDoneRows.get(aid);
                                        recordItemsInRecMap.put(aid, r);
                                    }
                                }
                                primaryIndex = pi;
                                secondaryIndex = si;
                                savedX = layoutManager.spaceManager.getX();
                                savedY = layoutManager.spaceManager.getY();
                                this.restoreGroup();
                                return null;
                            }
                        }

                        // The creator is kept for later calls.
                        creators.put(id, cc);

                        if (dv != null) {
                            if (this.logicPage == false) {
                                if (!indexReady) {
                                    recordItemsInRecMap.put(id, dv);
                                }
                            }
                            haveDoneRows.put(id, dv);
                            this.updateCellSize(dv, haveDoneRows.keys());
                        } else if ((!indexReady) && (cc.getStateCode() == 3)) {
                            // An empty result inside a protected range rolls the range back and
                            // resumes at this cell.
                            waitingChild = true;
                            recordItemsInRecMap.put(id, new DSTabularCell());
                            this.removeRecordItems(haveDoneRows);
                            primaryIndex = pi;
                            secondaryIndex = si;

                            if (haveDoneRows.size() > 0) {
                                this.recordProcessedTabular(haveDoneRows);
                                this.addCellsToTabular(haveDoneRows);
                                this.setCellPositions(haveDoneRows);
                                this.computeTabularSize(haveDoneRows);
                                this.applyAlignment();
                                this.calculateCellIndices(haveDoneRows);
                                this.collectAppendCells(haveDoneRows);

                                if (this.advanceIfOverflow(haveDoneRows) && !widthChanged) {
                                    if (isVertical == true) {
                                        primaryIndex++;
                                    } else {
                                        secondaryIndex++;
                                    }
                                }

                                tabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;

                                if (savedX != -1 && savedY != -1) {
                                    tabular.setX(savedX);
                                    tabular.setY(savedY);
                                    savedX = -1;
                                    savedY = -1;
                                } else {
                                    tabular.setX(layoutManager.spaceManager.getX());
                                    tabular.setY(layoutManager.spaceManager.getY());
                                }
                                env.setTOCNodeInfo(layoutManager, tabular, parentRecord);
                                env.prepareFormulaValue(this, tabular, parentRecord);
                                this.restoreGroup();
                                return tabular;
                            }
                            savedX = layoutManager.spaceManager.getX();
                            savedY = layoutManager.spaceManager.getY();
                            this.restoreGroup();
                            return null;
                        }
                    }
                }

                // The pending test checks column si across all rows up to lastPrimaryIndex.
                if (logicPage || !(isRangePending(si, lastPrimaryIndex)) && !isHashtableFull(haveDoneRows)) {
                    if (logicPage == true) {
                        primaryIndex = 0;
                        continue;
                    }

                    // Reaching the last column of the front range ends its protection and empties
                    // the cache.
                    if (this.isCanCrossPageEnd(si)) {
                        indexReady = true;
                        this.consumeCanCrossPage();
                        recordItemsInRecMap.clear();
                    }

                    // An end break after this column finishes the tabular; on the last column the
                    // state becomes 2.
                    if (this.consumeSecondaryEndBreak(si)) {
                        if (this.isCanCrossPageStart(si + 1)) {
                            this.consumeCanCrossPage();
                        }
                        this.markPageEnd();
                        this.recordProcessedTabular(haveDoneRows);

                        if (si == lastSecondaryIndex) {
                            stateCode = 2;
                            primaryIndex = 0;
                        } else {
                            secondaryIndex = si + 1;
                            widthChanged = true;
                            rowsPending = true;
                        }
                    } else {
                        // Without an end break the pass continues with the next column from row 0.
                        primaryIndex = 0;
                        continue;
                    }
                } else {
                    if (!indexReady) {
                        this.consumeCanCrossPage();
                        this.removeRecordItems(haveDoneRows);
                        widthChanged = true;
                    }
                    // Unlike the vertical branch, the saved column keeps its place and the row
                    // index restarts at 0.
                    primaryIndex = 0;
                    secondaryIndex = si;

                    // With wholeData the results are cached and the call waits at this column.
                    if (wholeData == true) {
                        waitingChild = true;
                        IntVector a = haveDoneRows.keys();

                        if (a != null) {
                            for (j = 0; j < a.size(); j++) {
                                int aid = a.elementAt(j);
                                t = haveDoneRows.get(aid);
                                dv = (JRVisiableResult) t;
                                recordItemsInRecMap.put(aid, dv);
                            }
                        }
                        savedX = layoutManager.spaceManager.getX();
                        savedY = layoutManager.spaceManager.getY();
                        this.restoreGroup();
                        return null;
                    } else {
                        this.recordProcessedTabular(haveDoneRows);
                        rowsPending = true;
                    }
                }

                // Stopping on the last column completes the element only if cells fill their
                // widths and all children are done.
                if (rowsPending) {
                    if (lastPage && canAppend(haveDoneRows)) {
                        if (this.allCreatorsDone()) {
                            stateCode = 0;
                        }
                    }
                    break;
                }
            }

            // All columns passed with unfinished children restarts layout at column 0 with breaks
            // restored.
            if (!rowsPending) {
                if (!allCreatorsDone()) {
                    secondaryIndex = 0;
                    runtimeTabular.setProcessedMaxTabularIndex(-1);
                    this.reInit();
                    widthChanged = true;
                } else {
                    if (stateCode != 2) {
                        stateCode = 0;
                    }
                }
            }
        }


        // With no cell laid out, the processed index is set back to the previous tabular, the
        // position is saved and the call returns null.
        if (haveDoneRows.size() == 0) {
            runtimeTabular.setProcessedMaxTabularIndex(tabularIndex - 1);
            savedX = layoutManager.spaceManager.getX();
            savedY = layoutManager.spaceManager.getY();
            this.restoreGroup();
            return null;
        }

        // These steps must run in this order: cells are added, placed, the tabular is sized,
        // contents are aligned, then row and column indices are derived from the final positions.
        this.addCellsToTabular(haveDoneRows);
        this.setCellPositions(haveDoneRows);
        this.computeTabularSize(haveDoneRows);
        this.applyAlignment();
        this.calculateCellIndices(haveDoneRows);

        // On the last row or column, the element is complete when the stored start of the next
        // tabular equals the whole tabular height (or width) and every child is done.
        if (lastPage && stateCode == 3) {
            boolean appendFlag = false;

            if (isVertical) {
                if (runtimeTabular.getDsTabularY(tabularIndex + 1) == runtimeTabular.getTabularHeight()) {
                    appendFlag = true;
                }
            } else {
                if (runtimeTabular.getDsTabularX(tabularIndex + 1) == runtimeTabular.getTabularWidth()) {
                    appendFlag = true;
                }
            }

            if (appendFlag) {
                if (allCreatorsDone()) {
                    stateCode = 0;
                }
            }
        }

        // A complete element gets its position, TOC info and formula values and is returned
        // without collecting repeat-content cells.
        if (this.getStateCode() == 0) {
            if (savedX != -1 && savedY != -1) {
                tabular.setX(savedX);
                tabular.setY(savedY);
                savedX = -1;
                savedY = -1;
            } else {
                tabular.setX(layoutManager.spaceManager.getX());
                tabular.setY(layoutManager.spaceManager.getY());
            }
            env.setTOCNodeInfo(layoutManager, tabular, parentRecord);
            env.prepareFormulaValue(this, tabular, parentRecord);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300030, new Object[]{
                        new Integer(tabular.getWidth()), new Integer(tabular.getHeight())});
                JRLog.trace(6, 6300031, new Integer(
                        this.hashCode()));
                traceEnd = System.currentTimeMillis();
                JRLog.trace(6, 6300032, String
                        .valueOf(traceEnd - traceStart));
            }
            this.restoreGroup();
            return tabular;
        } else {
            // An unfinished element keeps finished repeat-content cells so the next tabular can
            // reproduce them.
            this.collectAppendCells(haveDoneRows);

            if (this.advanceIfOverflow(haveDoneRows) && !widthChanged) {
                if (isVertical == true) {
                    primaryIndex++;
                } else {
                    secondaryIndex++;
                }
            }

            // The next call lays out into the tabular after the highest one recorded.
            tabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;

            if (savedX != -1 && savedY != -1) {
                tabular.setX(savedX);
                tabular.setY(savedY);
                savedX = -1;
                savedY = -1;
            } else {
                tabular.setX(layoutManager.spaceManager.getX());
                tabular.setY(layoutManager.spaceManager.getY());
            }
            env.setTOCNodeInfo(layoutManager, tabular, parentRecord);
            env.prepareFormulaValue(this, tabular, parentRecord);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300033, new Object[]{
                        new Integer(tabular.getWidth()), new Integer(tabular.getHeight())});
                JRLog.trace(6, 6300034, new Integer(
                        this.hashCode()));
                traceEnd = System.currentTimeMillis();
                JRLog.trace(6, 6300035, String
                        .valueOf(traceEnd - traceStart));
            }

            // t3 closes the elapsed time started at t2 for the trace below.
            long t3 = System.currentTimeMillis();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300036, new Object[]{
                        this.template, new Long((t3 - t2))});
            }
            this.restoreGroup();
            return tabular;
        }
    }

    /**
     * Test whether every cell in the specified hashtable fills its cell size in the
     * auto size direction of this PL.
     *
     * @param hashtable store the cells which are being processed
     * @return false if any auto sized cell is smaller than its cell size
     */

    private boolean canAppend(IntKeyHashtable hashtable) {
        // Only the auto-sized direction is checked: with vertical auto size, a result 30 high at
        // offset 20 in a cell 60 high gives 50 < 60, so the result is false.
        IntVector a = hashtable.keys();
        DSTabularCell cell = null;
        int id = 0;

        // An empty hashtable passes, and so does any cell whose direction is not auto sized.
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                cell = (DSTabularCell) hashtable.get(a.elementAt(i));
                id = runtimeTabular.getCellIndex(cell.getTemplate());

                if (isVertical) {
                    if (verticalAutoSize) {
                        int y = runtimeTabular.getProHeight(tabularIndex, id);

                        if ((cell.getHeight() + y) < runtimeTabular.getCellHeight(id)) {
                            return false;
                        }
                    }
                } else {
                    if (horizontalAutoSize) {
                        int x = runtimeTabular.getProWidth(tabularIndex, id);

                        if ((cell.getWidth() + x) < runtimeTabular.getCellWidth(id)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * Re-installs the tabular's group before each layout call, since other creators may change the
     * engine's current group between calls.
     */
    private void enterGroup() {
        if (tabularGroup != null) {
            env.engine.setCurrentGroup(tabularGroup);
        }
    }


    /**
     * Puts back the group saved in initData; a no-op when the tabular has no group of its own.
     */
    private void restoreGroup() {
        if (tabularGroup != null) {
            env.engine.setCurrentGroup(savedGroup);
        }
    }

    /**
     * based on the cells position information, compute
     * for cell's corresponding "row/column" index properties
     *
     * @param hashtable to store the cells
     */

    private void calculateCellIndices(IntKeyHashtable hashtable) {
        // Derives row and column index and span from positions, measuring the primary axis
        // relative to the first row (or column) of this tabular.
        DSTabularCell dv = null;
        int i = 0,
                k = 0,
                tabularY = 0,
                tabularX = 0;
        IntVector a = hashtable.keys();

        if (isVertical) {
            // k is the absolute row where this tabular starts; if that is row 4, a cell whose top
            // maps to row 5 and bottom to row 6 gets rowIndex 1 and rowSpan 6 - 5 + 1 = 2.
            tabularY = runtimeTabular.getDsTabularY(tabularIndex);
            k = runtimeTabular.getRowIndex(tabularY, true);

            for (i = 0; i < a.size(); i++) {
                dv = (DSTabularCell) hashtable.get(a.elementAt(i));

                int startY = tabularY + dv.getY();
                int firstYIndex = runtimeTabular.getRowIndex(startY, true);
                int lastYIndex = runtimeTabular.getRowIndex((startY + dv.getHeight()), false);
                int rowSpan = lastYIndex - firstYIndex + 1;
                int rowIndex = firstYIndex - k;
                // Columns in vertical mode are not split across tabulars, so the column index is
                // taken from the cell's x directly.
                int startX = dv.getX();
                int columnIndex = runtimeTabular.getColumnIndex(startX, true);
                int lastXIndex = runtimeTabular.getColumnIndex((startX + dv.getWidth()), false);
                int columnSpan = lastXIndex - columnIndex + 1;

                dv.setRowIndex(rowIndex);
                dv.setColumnIndex(columnIndex);
                dv.setRowSpan(rowSpan);
                dv.setColumnSpan(columnSpan);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300037, new Object[]{
                            dv.getTemplate(), new Integer(dv.getRowIndex()),
                            new Integer(dv.getColumnIndex()), new Integer(dv.getRowSpan()),
                            new Integer(dv.getColumnSpan())});
                }
            }
        } else {
            // Horizontal mode measures columns relative to the tabular's first column and takes
            // rows from y directly.
            tabularX = runtimeTabular.getDsTabularX(tabularIndex);
            k = runtimeTabular.getColumnIndex(tabularX, true);

            for (i = 0; i < a.size(); i++) {
                dv = (DSTabularCell) hashtable.get(a.elementAt(i));
                int startX = tabularX + dv.getX();
                int firstXIndex = runtimeTabular.getColumnIndex(startX, true);
                int lastXIndex = runtimeTabular.getColumnIndex((startX + dv.getWidth()), false);
                int columnSpan = lastXIndex - firstXIndex + 1;
                int columnIndex = firstXIndex - k;
                int startY = dv.getY();
                int rowIndex = runtimeTabular.getRowIndex(startY, true);
                int lastYIndex = runtimeTabular.getRowIndex((startY + dv.getHeight()), false);
                int rowSpan = lastYIndex - rowIndex + 1;

                dv.setRowIndex(rowIndex);
                dv.setColumnIndex(columnIndex);
                dv.setRowSpan(rowSpan);
                dv.setColumnSpan(columnSpan);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300038, new Object[]{
                            dv.getTemplate(), new Integer(dv.getRowIndex()),
                            new Integer(dv.getColumnIndex()), new Integer(dv.getRowSpan()),
                            new Integer(dv.getColumnSpan())});
                }
            }
        }
    }

    /**
     * Drops the front cannot-cross-page range; an empty list is left unchanged.
     */
    private void consumeCanCrossPage() {
        if (runtimeTabular.curCanCrossPage.size() > 0) {
            runtimeTabular.curCanCrossPage.remove(0);
        }
    }

    /**
     * Only the front range is compared, so ranges must be consumed in the order initRuntimeTabular
     * added them.
     */
    private boolean isCanCrossPageStart(int index) {
        if (runtimeTabular.curCanCrossPage.size() > 0) {
            int[] a = (int[]) runtimeTabular.curCanCrossPage.get(0);

            if (a[0] == index) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the given index is the last row or column of the front range.
     */
    private boolean isCanCrossPageEnd(int index) {
        if (runtimeTabular.curCanCrossPage.size() > 0) {
            int[] a = (int[]) runtimeTabular.curCanCrossPage.get(0);

            if (a[1] == index) {
                return true;
            }
        }
        return false;
    }

    private void markPageEnd() {
    }

    /**
     * An end break is consumed when found, so it fires once per pass until reInit restores the
     * list.
     */
    private boolean consumeEndBreak(int col) {
        if (runtimeTabular.curPagebreakAtEnd.contains(col) == true) {
            runtimeTabular.curPagebreakAtEnd.removeElement(col);
            return true;
        }
        return false;
    }

    private void markSecondaryPageStart() {
    }

    /**
     * Consumes a begin break at the given column, the horizontal counterpart of consumeBeginBreak.
     */
    private boolean consumeSecondaryBeginBreak(int col) {
        if (runtimeTabular.curPagebreakAtBegin.contains(col) == true) {
            runtimeTabular.curPagebreakAtBegin.removeElement(col);
            return true;
        }
        return false;
    }

    private void markCrossPage() {
    }

    /**
     * Consumes an end break at the given column, the horizontal counterpart of consumeEndBreak.
     */
    private boolean consumeSecondaryEndBreak(int col) {
        if (runtimeTabular.curPagebreakAtEnd.contains(col) == true) {
            runtimeTabular.curPagebreakAtEnd.removeElement(col);
            return true;
        }
        return false;
    }

    private void resetPageState() {
    }

    /**
     * Consumes a begin break at the given row, so the same break does not stop the pass again.
     */
    private boolean consumeBeginBreak(int row) {
        if (runtimeTabular.curPagebreakAtBegin.contains(row) == true) {
            runtimeTabular.curPagebreakAtBegin.removeElement(row);
            return true;
        }
        return false;
    }

    /**
     * Apply the specified alignment to the runtime display
     * components of the specified <code>DSTabularCell</code>
     * @param cell       the <code>DSTabularCell</code> to align
     * @param align      the alignment to use
     * @param isVertical true to align horizontally, false to align vertically
     */
    private void alignCellContent(DSTabularCell cell, int align, boolean isVertical) {
        // A cell without children is left untouched; otherwise each child is placed inside the
        // cell's border and padding insets.
        Vector children = cell.getChildren();

        if (children != null) {
            JRVisiableResult dv = null;
            int contentIndent = 0;
            int cell_width = cell.getWidth();
            int cell_height = cell.getHeight();
            int border_width_left = ((JetUnitNumber) cell.getPropertyByName("border-left-width")).getUnit();
            int border_width_right = ((JetUnitNumber) cell.getPropertyByName("border-right-width")).getUnit();
            int border_width_top = ((JetUnitNumber) cell.getPropertyByName("border-top-width")).getUnit();
            int border_width_bottom = ((JetUnitNumber) cell.getPropertyByName("border-bottom-width")).getUnit();
            int padding_left = ((JetUnitNumber) cell.getPropertyByName("padding-left")).getUnit();
            int padding_right = ((JetUnitNumber) cell.getPropertyByName("padding-right")).getUnit();
            int padding_top = ((JetUnitNumber) cell.getPropertyByName("padding-top")).getUnit();
            int padding_bottom = ((JetUnitNumber) cell.getPropertyByName("padding-bottom")).getUnit();

            int i = 0;
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300039, new Object[]{cell.getTemplate(), new Integer(cell.getX()), new Integer(cell.getY()), new Integer(cell.getWidth()), new Integer(cell.getHeight())});
            }
            for (i = 0; i < children.size(); i++) {
                dv = (JRVisiableResult) children.get(i);
                // paragraph
                if (dv.getObjectType() == 262178) {
                    // Paragraph lines are laid out within the inner width, then the paragraph is
                    // placed at the left inset and shifted down by the top inset.
                    ParagraphTextTools.layoutMultiLineElements(((DSParagraph) dv).getChildren(), contentIndent, cell_width - border_width_left - padding_left - padding_right - border_width_right, ((JetEnumeration) dv.getPropertyByName("HorizontalAlignment")).intValue());
                    dv.setX(border_width_left + padding_left);
                    dv.setY(border_width_top + padding_top + dv.getY());
                } else {

                    // Unformatted Elements, position 1 adds the element's own offset
                    int element_position = ((JetEnumeration) dv.getPropertyByName("position")).intValue();
                    // Children with any other position value keep their coordinates.
                    if ((element_position == 0) || (element_position == 1)) {
                        if (isVertical) {
                            int startX = 0;
                            if (element_position == 1) {
                                // With position 1 the child's own X property is added to the
                                // aligned x.
                                startX = ((Integer) dv.getPropertyByName("X").getObject()).intValue();
                            }
                            switch (align) {
                                case 0: // left
                                    dv.setX(border_width_left + padding_left + startX);
                                    break;
                                case 1: // right
                                    // With cell width 100, child width 30, right border 1 and
                                    // right padding 2, x = 100 - 30 - 1 - 2 = 67; a child too wide
                                    // for the content box is clamped to the left inset.
                                    dv.setX(cell_width - dv.getWidth() - border_width_right - padding_right + startX);
                                    if (dv.getX() < border_width_left + padding_left) {
                                        dv.setX(border_width_left + padding_left);
                                    }
                                    break;
                                case 2: // center
                                    // With width 100, left border 1, left padding 2, right padding
                                    // 2, right border 1 and child width 30: (100 - 1 - 2 - 2 - 1 -
                                    // 30) / 2 + 1 + 2 = 35.
                                    dv.setX((cell_width - border_width_left - padding_left - padding_right - border_width_right - dv.getWidth()) / 2 + border_width_left + padding_left + startX);
                                    if (dv.getX() < border_width_left + padding_left) {
                                        dv.setX(border_width_left + padding_left);
                                    }
                                    break;
                            }
                            // In vertical mode only the x is aligned; the y is shifted by the top
                            // inset.
                            dv.setY(border_width_top + padding_top + dv.getY());
                        } else {
                            int startY = 0;
                            if (element_position == 1) {
                                startY = ((Integer) dv.getPropertyByName("Y").getObject()).intValue();
                            }
                            switch (align) {
                                case 0: // center
                                    // The child is centred in the inner height, and its y is
                                    // clamped to the top inset when it is taller than the space.
                                    dv.setY((cell_height - border_width_top - padding_top - padding_bottom - border_width_bottom - dv.getHeight()) / 2 + border_width_top + padding_top + startY);
                                    if (dv.getY() < border_width_top + padding_top) {
                                        dv.setY(border_width_top + padding_top);
                                    }
                                    break;
                                case 2: // bottom
                                    // The child's bottom is placed at the bottom inset, again
                                    // clamped to the top inset.
                                    dv.setY(cell_height - dv.getHeight() - border_width_bottom - padding_bottom + startY);
                                    if (dv.getY() < border_width_top + padding_top) {
                                        dv.setY(border_width_top + padding_top);
                                    }
                                    break;
                                case 1: // top
                                    dv.setY(border_width_top + padding_top + startY);
                                    break;
                            }
                            // In horizontal mode only the y is aligned; the x is shifted by the
                            // left inset.
                            dv.setX(border_width_left + padding_left + dv.getX());
                        }
                    }
                }
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300040, new Object[]{dv.getTemplate(), new Integer(dv.getX()), new Integer(dv.getY()), new Integer(dv.getWidth()), new Integer(dv.getHeight())});
                }
            }
        }
    }

    /**
     * assign each cell in the specified hashtable its position and size
     * inside the tabular being generated
     *
     * @param hashtable the <code>DSTabularCell</code>s to position
     */

    private void setCellPositions(IntKeyHashtable hashtable) {
        // Positions come from runtimeTabular for the current tabularIndex, and sizes are limited
        // by the maximum space the cell may take in this container.
        IntVector aa = hashtable.keys();
        DSTabularCell dv = null;
        int j = 0;

        if (aa != null) {
            for (int aaIndex = 0; aaIndex < aa.size(); aaIndex++) {
                j = aa.elementAt(aaIndex);
                dv = (DSTabularCell) hashtable.get(j);
                dv.setX(runtimeTabular.getDsCellX(tabularIndex, j));
                dv.setY(runtimeTabular.getDsCellY(tabularIndex, j));

                int[] ad = runtimeTabular.getMaxRuntimeCellSpace(tabularIndex, j, containerWidth, containerHeight);
                dv.setWidth(runtimeTabular.getCurDsCellWidth(tabularIndex, dv.getTemplate(), ad[0]));
                dv.setHeight(runtimeTabular.getCurDsCellHeight(tabularIndex, dv.getTemplate(), ad[1]));
            }
        }
    }

    /**
     * assign each cell of the <code>DSTabular</code> its position and size inside the tabular
     * and align the content of the cell.
     */

    private void applyAlignment() {
        // Cells of the DSTabular are placed and sized again by runtime id, then aligned along the
        // cross axis: horizontal alignment for vertical tabulars, vertical alignment otherwise.
        Vector children = tabular.getChildren();

        if (children != null) {
            int align = 0;

            for (int i = 0; i < children.size(); i++) {
                DSTabularCell dv = (DSTabularCell) children.get(i);
                int index = runtimeTabular.getCellIndex(dv.getTemplate());
                dv.setX(runtimeTabular.getDsCellX(tabularIndex, index));
                dv.setY(runtimeTabular.getDsCellY(tabularIndex, index));
                dv.setWidth(runtimeTabular.getDsCellWidth(tabularIndex, index));
                dv.setHeight(runtimeTabular.getDsCellHeight(tabularIndex, index));

                if (isVertical) {
                    align = ((JetEnumeration) dv
                            .getPropertyByName("HorizontalAlignment"))
                            .intValue();
                } else {
                    align = ((JetEnumeration) dv
                            .getPropertyByName("VerticalAlignment"))
                            .intValue();
                }
                this.alignCellContent(dv, align, isVertical);
            }
        }
    }

    /**
     * compute the size of the <code>DSTabular</code> overall size
     * @param hashtable  the hashtable to compute the size from
     */

    private void computeTabularSize(IntKeyHashtable hashtable) {
        // Width sums the cells on the top row and height the cells in the left column; vertical
        // cells at y 0 with widths 50 and 60 give 110.
        int maxWidth = 0;
        int maxHeight = 0;
        DSTabularCell cell = null;
        int firstRow = 0;
        int firstColumn = 0;
        IntVector vec = hashtable.keys();

        // In vertical mode firstColumn stays 0, so the height sums cells at x 0; in horizontal
        // mode firstRow stays 0 for the width.
        if (isVertical) {
            firstRow = Integer.MAX_VALUE;
            for (int i = 0; i < vec.size(); i++) {
                int key = vec.elementAt(i);
                cell = (DSTabularCell) hashtable.get(key);
                if (cell.getY() < firstRow) {
                    firstRow = cell.getY();
                }
            }
        } else {
            firstColumn = Integer.MAX_VALUE;
            for (int i = 0; i < vec.size(); i++) {
                int key = vec.elementAt(i);
                cell = (DSTabularCell) hashtable.get(key);
                if (cell.getX() < firstColumn) {
                    firstColumn = cell.getX();
                }
            }
        }

        for (int i = 0; i < vec.size(); i++) {
            int key = vec.elementAt(i);
            cell = (DSTabularCell) hashtable.get(key);
            if (cell.getY() == firstRow) {
                maxWidth += cell.getWidth();
            }
            if (cell.getX() == firstColumn) {
                maxHeight += cell.getHeight();
            }
        }

        // The size is stored for this tabularIndex before being applied to the result.
        runtimeTabular.setDsTabularWidthHeight(tabularIndex, maxWidth, maxHeight);
        tabular.setWidth(maxWidth);
        tabular.setHeight(maxHeight);
    }

    /**
     * @return true if no creator of the cells is pending and all the cells fit into the
     *         processed tabular
     */

    private boolean advanceIfOverflow(IntKeyHashtable hashtable) {
        // Returns false without auto sizing or when any cell's child is still in state 3;
        // otherwise true only if every cell ends within the processed tabular height (or width).
        int key = 0;
        AbstractCreator cc = null;
        boolean flag = true;

        if (!horizontalAutoSize && !verticalAutoSize) {
            return false;
        }

        IntVector vec = hashtable.keys();

        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                key = vec.elementAt(i);
                cc = (AbstractCreator) creators.get(key);

                if (cc != null) {
                    if (cc.getStateCode() == 3) {
                        return false;
                    }
                }
            }

            if (flag) {
                int tabularHeight = 0;

                if (isVertical) {
                    tabularHeight = runtimeTabular.getProcessedTabularHeight(tabularIndex);

                    for (int i = 0; i < vec.size(); i++) {
                        key = vec.elementAt(i);

                        if (runtimeTabular.getCellY(key) + runtimeTabular.getCellHeight(key) > tabularHeight) {
                            flag = false;
                        }

                    }
                } else {
                    tabularHeight = runtimeTabular.getProcessedTabularWidth(tabularIndex);
                    for (int i = 0; i < vec.size(); i++) {
                        key = vec.elementAt(i);

                        if (runtimeTabular.getCellX(key) + runtimeTabular.getCellWidth(key) > tabularHeight) {
                            flag = false;
                        }
                    }
                }
            }
        }
        cc = null;

        return flag;
    }

    /**
     * to test whether all children are finished
     *
     * @return true if all the creators are finished rendering
     */

    private boolean allCreatorsDone() {
        // Returns false if any child is in state 3; when all are done it also empties the creator
        // table, so later calls build fresh child creators.
        int key = 0;
        AbstractCreator cc = null;
        boolean flag = true;

        IntVector vec = creators.keys();

        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                key = vec.elementAt(i);
                cc = (AbstractCreator) creators.get(key);

                if (cc.getStateCode() == 3) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                for (int i = 0; i < vec.size(); i++) {
                    creators.remove(vec.elementAt(i));
                }
            }
        }
        cc = null;
        return flag;
    }

    /**
     * @param now   the row (vertical) or column (horizontal) to test
     * @param until the last index of the cells to test in that row/column
     * @return true if none of the existing creators in the range is done
     */

    private boolean isRangePending(int now, int until) {
        // Returns false without auto sizing, or as soon as a creator in the line has a state other
        // than 3; a line with no creators yet counts as pending.
        boolean flag = true;

        if (!horizontalAutoSize && !verticalAutoSize) {
            return false;
        }

        int key = -1;
        AbstractCreator tc = null;

        if (isVertical) {
            for (int k = 0; k <= until; k++) {
                key = runtimeTabular.findTabularCellByGridCell(k, now);
                if (this.creators.containsKey(key) == true) {
                    tc = (AbstractCreator) this.creators.get(key);

                    if (tc.getStateCode() != 3) {
                        return false;
                    }
                }
            }
        } else {
            for (int k = 0; k <= until; k++) {
                key = runtimeTabular.findTabularCellByGridCell(now, k);
                if (this.creators.containsKey(key) == true) {
                    tc = (AbstractCreator) this.creators.get(key);

                    if (tc.getStateCode() != 3) {
                        flag = false;
                        break;
                    }
                }
            }
        }
        tc = null;
        return flag;
    }

    /**
     * Grows the cell so it holds the result; with vertical auto size, offset 20 and result height
     * 50 in a cell 60 high, the height becomes 70.
     */
    private void updateCellSize(JRVisiableResult rv, IntVector vec) {
        int id = runtimeTabular.getCellIndex(rv.getTemplate());

        if (isVertical) {
            int cy = 0;

            // Across the primary axis the result size alone is compared, without the offset into
            // the cell.
            if (horizontalAutoSize) {
                if (rv.getWidth() > runtimeTabular.getCellWidth(id)) {
                    runtimeTabular.changeTabularCellWidthHeight(id, rv.getWidth(), -1, vec);
                }
            }

            if (verticalAutoSize) {
                cy = runtimeTabular.getProHeight(tabularIndex, id);

                if (rv.getHeight() + cy > runtimeTabular.getCellHeight(id)) {
                    runtimeTabular.changeTabularCellWidthHeight(id, -1, rv.getHeight() + cy, vec);
                }
            }
        } else {
            int cx = 0;

            if (horizontalAutoSize) {
                cx = runtimeTabular.getProWidth(tabularIndex, id);

                if (rv.getWidth() + cx > runtimeTabular.getCellWidth(id)) {
                    runtimeTabular.changeTabularCellWidthHeight(id, rv.getWidth() + cx, -1, vec);
                }
            }

            if (verticalAutoSize) {
                if (rv.getHeight() > runtimeTabular.getCellHeight(id)) {
                    runtimeTabular.changeTabularCellWidthHeight(id, -1, rv.getHeight(), vec);
                }
            }
        }
    }

    /**
     * compute whether the <code>DSTabular</code> that is to be generated is full
     *
     * @param hashtable to store the cells
     * @return true if the tabular is full regarding the size to be generated
     */

    private boolean isHashtableFull(IntKeyHashtable hashtable) {
        // Returns false without auto sizing; otherwise it places the cells first, because isFull
        // checks their positions.
        if (!horizontalAutoSize && !verticalAutoSize) {
            return false;
        } else {
            this.setCellPositions(hashtable);
            return tabularManager.isFull(hashtable);
        }
    }

    /**
     * collect all of the cells which could be appended into the result object
     *
     * @param hashtable to store the cells
     */

    private void collectAppendCells(IntKeyHashtable hashtable) {
        // The list is rebuilt on each call, keeping only repeat-content cells whose child has
        // reached state 0.
        appendCells.clear();
        AbstractCreator cc = null;
        IntVector vec = hashtable.keys();
        int id = 0;

        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                id = vec.elementAt(i);

                if (repeatContentCells.contains(id)) {
                    cc = (AbstractCreator) creators.get(id);
                    if (cc != null) {
                        if (cc.getStateCode() == 0) {
                            appendCells.put(id, hashtable.get(id));
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the template related to this DSTabular
     */

    @Override
    public JRObjectTemplate getTemplate() {
        // Gives callers the tabular definition this creator was built with.
        return template;
    }
}
