/*
 * Lays out a crosstab at report run time and cuts it into printable parts. layout calls
 * computeSettings, which reads template flags, sorts child templates into lookup tables and
 * derives header sizes, column widths and which totals are shown. buildBlocks then takes the
 * columns that fit the usable width into a CTBlock, fills it through buildColumnHeaders and
 * computeColumns, and layoutRows settles row heights. blockSplit and splitRowHeaders copy block
 * fields and grid infos into DSCrossTab parts, carrying fields cut at a page limit into the next
 * part. initHeaders, initWidth and init must precede layout, and in repeated-aggregation mode
 * shared shadow counters choose which templates sit in slot 0.
 */
package jet.rptengine;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTGroup;
import jet.crosstab.CTHdrCell;
import jet.crosstab.CTHdrDef;
import jet.crosstab.CTNode;
import jet.crosstab.CrosstabData;
import jet.crosstab.CrosstabDataAdapter;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.util.RunTimeTools;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.MiscTools;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Runtime layout of a crosstab: builds the header, body and label fields in blocks and splits them into page parts.
 */
public class JDSCrossTab extends DSCrossTab implements SplittableDSComponent {
    /**
     * When set, header cells that cover several columns or rows are copied into every cell they
     * cover instead of being drawn as one spanning grid, and grid spans are not set.
     */
    private boolean tableStyle = false;
    /**
     * When set, computeSettings keeps one aggregation slot per cell and stores the original
     * aggregation count in shadowFactor; applyAggFields and applyLabels then swap the templates of
     * one aggregation index at a time into slot 0.
     */
    private boolean shadowWidth = false; // aggregations are repeated in shadow blocks
    private boolean outSideAggTitle;
    /**
     * Only splitRowHeaders reads it, mapping each body row through rowOrder.
     */
    private boolean addMode;
    /**
     * When set, every grid added to a part gets rowIndex as its yCoord.
     */
    private boolean dhtml;
    /**
     * createSplitPart sets this around its addRowCells calls, so header fields are positioned and
     * their grids collected but the fields themselves are not added to the part.
     */
    private boolean adjusting; // if under adjusting the height of header.
    /**
     * Page height from setUseableHeight; layoutRows compares it with dataHeight plus row heights,
     * and blockSplit uses it as the page budget.
     */
    private int usableHeight;
    /**
     * Index of the first body column of the next block; buildBlocks starts findBlockRange there
     * and stores the new end back, and callers can read or reset it through the ColPositionOfBlock
     * accessors.
     */
    private int colPosition;
    /**
     * Count of header and body lines added to the current split part; blockSplit resets it and it
     * is copied into grid yCoord when dhtml is set.
     */
    private int rowIndex;
    /**
     * Second index into colHeaderFields and rowHeaderFields; callers pick isText ? TYPE_LABEL :
     * TYPE_TEXT, so total (text) cells read slot 1 and db cells slot 0, matching how
     * computeSettings fills those tables.
     */
    private final int TYPE_TEXT = 0; // used for retrieving field
    private final int TYPE_LABEL = 1; // used for retrieving field
    private JReportEngine engine = null;
    private JetRptCTCrossTab template;
    private CTCrossTab crossTab;
    private CTCrossTabDef crossTabDef;
    private JRecord record;
    /**
     * findBlockRange compares summed column widths with it and lifts it to Integer.MAX_VALUE when
     * one column alone is wider.
     */
    private int usableWidth; // the usable width of the report
    /**
     * -1 while unset; findBlockRange stores the real usable width here before lifting the limit,
     * and createSplitPart then gives each part this width instead of the block width.
     */
    private int fixedWidth = -1;
    private CTHdrCell[][] xHeaderCells; // CTHdCell in the xHeader
    private CTHdrCell[][] yHeaderCells; // CTHdCell in the yHeader
    /**
     * Indexed [column][row], as computeColumns reads bodyGroups[col][row]; bodyRows counts the
     * first dimension and bodyCols the second.
     */
    private CTGroup[][] bodyGroups; // CTGroup that contains all the data
    /**
     * Precomputed values for special aggregation fields, indexed [column][row][aggregation]; in
     * shadow mode the aggregation index used is shadowIndex - 1.
     */
    private DbValue[][][] aggSpecValues;
    private JetRptField[][] colHeaderFields; // column header templates: [level][0] db field, [level][1] text field
    private JetRptField[][] rowHeaderFields; // row header templates: [level][0] db field, [level][1] text field
    /**
     * Sized colDefCount + 1 by rowDefCount + 1 by aggCount in computeSettings and indexed [column
     * depth][row depth][aggregation index]; in shadow mode only slot 0 of the last dimension is
     * used.
     */
    private JetRptCTAggField[][][] aggFields; // aggregation templates
    /**
     * Indexed [header depth][aggregation index]; computeSettings gives one row per level plus one,
     * and the last row holds labels placed under the innermost header.
     */
    private JetRptCTHdLabelField[][] labelFields; // label templates
    /**
     * Filled only in shadow mode with every aggregation template, whatever its index;
     * applyAggFields picks from it.
     */
    private Vector aggFieldList = new Vector<>();
    /**
     * Filled only in shadow mode with every label template; applyLabels picks from it.
     */
    private Vector labelFieldList = new Vector<>();
    /**
     * Aggregation index to apply next in shadow mode; it starts at 1 after computeSettings applies
     * index 0, so shadowIndex - 1 is the index in effect.
     */
    private int shadowIndex = 0;
    /**
     * Body column at which the next shadow group starts; it begins at dupUnit and advances by
     * dupUnit as buildBlocks crosses boundaries.
     */
    private int dupCount = 0;
    /**
     * Number of body columns per aggregation in shadow mode: bodyRows divided by the original
     * aggCount.
     */
    private int dupUnit = 0;
    /**
     * Starts of shadow groups inside the current block; created only in horizontal shadow mode and
     * filled by findBlockRange.
     */
    private IntVector shadowCols;
    /**
     * Start of a shadow group inside the current block, compared with column indices; 0 means no
     * boundary was crossed.
     */
    private int shadowMarker = 0;
    /**
     * Columns placed so far across all blocks in horizontal shadow mode; reaching dupCount sets
     * shadowMarker.
     */
    private int shadowCount = 0;
    /**
     * Original aggregation count in shadow mode, 1 otherwise; computeColumns divides bodyCols by
     * it to get the rows per shadow group in vertical layout.
     */
    private int shadowFactor = 1;
    /**
     * Order of body rows used by splitRowHeaders when addMode is set.
     */
    private int[] rowOrder;
    /**
     * In logic mode, the number of columns (navigatorColNum) and rows (navigatorRowNum) that one
     * part may hold.
     */
    private int navigatorColNum;
    private int navigatorRowNum;
    /**
     * Set when any column (hasColTitle) or row (hasRowTitle) title template exists; with both set,
     * header grid coordinates shift by offsetX.
     */
    private boolean hasColTitle;
    private boolean hasRowTitle;
    /**
     * Title templates by header depth; null where a depth has no title.
     */
    private JetRptCTHdDBTitleField[] colTitles;
    private JetRptCTHdDBTitleField[] rowTitles;
    /**
     * Only read through isChangedBlock.
     */
    private boolean changedBlock = true;
    /**
     * When set, computeColumns marks every cell grid as empty.
     */
    private boolean empty = false;
    /**
     * Read from the template's block gap; buildBlocks adds it between block heights and
     * splitRowHeaders between block offsets.
     */
    private int borderWidth; // the gap between blocks
    /**
     * xGap and yGap are rounded to a whole pixel first, so a gap of 60 gives hGapTotal 120.
     */
    private int hGapTotal; // total horizontal gap for a field
    private int vGapTotal; // total vertical gap for a field
    /**
     * Header levels, at least 1 each even when the crosstab has no column or row definitions.
     */
    private int colLevels;
    private int rowLevels;
    /**
     * Aggregations per cell; collapsed to 1 in shadow mode.
     */
    private int aggCount;
    /**
     * bodyGroups.length, used as the body column count throughout (colVisible, pendingFields,
     * findBlockRange).
     */
    private int bodyRows;
    /**
     * bodyGroups[0].length, used as the body row count throughout (rowVisible, colHeights, the row
     * loops).
     */
    private int bodyCols;
    /**
     * Template heights plus vertical gaps, rounded; in horizontal layout an extra last entry holds
     * the label line.
     */
    private int[] colDesc; // heights of the column header levels
    /**
     * Minimum height of each layout line per body row, taken from the aggregation template by
     * getColHeight and rounded; layoutRows falls back to it when no measured height was recorded.
     */
    private int[][] colHeaderVector;
    /**
     * Maps a body row index to an IntKeyHashtable from layout line to the tallest height measured
     * for that line; computeColumns keeps the maximum across calls and layoutRows applies it to
     * every cell.
     */
    IntKeyHashtable colWidthMap;
    /**
     * In vertical layout one extra last entry holds the width of the label column.
     */
    private int[] rowHeaderWidths; // widths of the row header levels
    /**
     * Sum of rowHeaderWidths; body columns begin at this x unless row headers are hidden.
     */
    private int rowHeaderWidth;
    private int[] rowHeaderWidthsUnused;
    /**
     * Includes the label line; title fields taller than a level add their extra height here.
     */
    private int dataHeight; // total height of the column header area
    /**
     * Width of each body column: the sum of its cellWidths plus hGapTotal, possibly widened by
     * column header autofit.
     */
    private int[] colWidths;
    /**
     * Width of each aggregation position of a layout line, per body column, from buildLayout.
     */
    private int[][] cellWidths;
    /**
     * layout[line][position] is an aggregation index; lines are stacked in a cell from top down
     * and positions lie side by side, so layout[0].length is the number of positions in the first
     * line.
     */
    private int[][] layout; // aggregation index layout
    /**
     * False for a total column or row whose text template suppresses aggregates; hidden ones take
     * no width or height.
     */
    private boolean[] colVisible;
    private boolean[] rowVisible;
    /**
     * First visible body row when avoidOrphanHeader is set; updateRepeat only repeats headers for
     * start rows after it.
     */
    private int fieldIndex;
    /**
     * Totals placement from the template; when a total on the top or left is hidden, the outer
     * header cells are moved past it.
     */
    private boolean rowTotalOnTop;
    private boolean columnTotalOnLeft;
    private boolean hideColHeader;
    private boolean hideRowHeader;
    private boolean repeatRowHeader;
    private boolean avoidOrphanHeader = false;
    private boolean gridInfos = false; // If should have border
    /**
     * buildBlocks clears it and adds one block per call.
     */
    private Vector blocks = new Vector<>(); // For storing the blocks.
    /**
     * Body column range [blockStart, blockEnd) of the block being built; findBlockRange sets both.
     */
    private int blockStart = 0;
    private int blockEnd = 0;
    /**
     * Last header field and grid per column header level; kept between blocks so a block that
     * begins inside a spanning header can copy it.
     */
    private DSCTField[] lastFields;
    private CTGridInfo[] lastInfos;
    /**
     * Per body column, the lower rest of a column header cut at a page limit; addRowCells places
     * it only when its Y equals the next level's position.
     */
    private DSCTField[] pendingFields;
    private CTGridInfo[] pendingInfos;
    /**
     * Cell value of each text template, stored by cacheText and read by createTextField.
     */
    private Hashtable valueMap = null;
    private boolean verticalLayout = false;
    private boolean hasLabel = false;
    /**
     * When set, layout builds nothing, and findBlockRange and blockSplit limit a part to the
     * navigator column and row counts.
     */
    private boolean logicMode;
    /**
     * Set by the caller; layoutRows clears it once a block's rows and header fit in usableHeight,
     * and layout then reports success.
     */
    private boolean needNewSpace;
    /**
     * Copy of needNewSpace kept only while the column header area alone is taller than
     * usableHeight; while it is true layoutRows never clears needNewSpace.
     */
    private boolean nodeList;
    /**
     * Template to form index cache for bindFormIndex; -1 is stored when the template belongs to no
     * form.
     */
    private Hashtable formIndexMap = null;
    /**
     * Fetched lazily from the communicator the first time a field names a data mapping file.
     */
    JFieldValueNLSManager nlsManager = null;
    private NLSBundleInfo nlsBundle = null;
    /**
     * Dots per inch from the communicator; roundUp uses it to snap sizes to whole pixels.
     */
    private int resolution = 96;
    private boolean highPrecision = true; // if use high precision to calculate text width
    private CrosstabDataAdapter dataAdapter = new CrosstabDataAdapter();
    private CrosstabData crosstabData = new CrosstabData();
    /**
     * Created on first need by applyResolution or applyGroupFormulas and reused after that.
     */
    private JavaFormula formula = null;
    /**
     * Formulas per field template; null when the engine queue has none.
     */
    private Hashtable formulaMap;
    /**
     * computeSettings maps direction 0 to mode 2 and direction 1 to mode 1.
     */
    private byte lineMode = 0; // alternative line color: 0 none, 1 by column, 2 by row
    /**
     * Per body column and row, whether alternate line colour applies; set for headers with db
     * cells in the matching mode.
     */
    private boolean[] colHasLine;
    private boolean[] rowHasLine;
    /**
     * Colours cycled by lineIndex % size; null entries leave the grid unfilled.
     */
    Vector shadowColors = null;
    IntVector lineRows = null;
    /**
     * Extra width a spanning column header needs beyond its span, per body column; reallocated for
     * each autofit level.
     */
    private int[] extraWidths;
    /**
     * Set once a column wider than the page had to be placed alone.
     */
    private boolean forceBuild = false;
    /**
     * When false, createSplitPart drops fixedWidth once usableWidth is larger than it.
     */
    private boolean prep = false;

    /**
     * Fields are filled by initHeaders, initWidth, setUseableHeight and init before layout runs.
     */
    JDSCrossTab() {
    }

    /**
     * Keeps the engine and crosstab data that computeSettings reads; must run before layout.
     */
    void initHeaders(JReportEngine engine, CTCrossTab crossTab, CTCrossTabDef crossTabDef) {
        this.engine = engine;
        this.crossTab = crossTab;
        this.crossTabDef = crossTabDef;
    }

    /**
     * Width that findBlockRange fills with columns.
     */
    void initWidth(int usableWidth) {
        this.usableWidth = usableWidth;
    }

    /**
     * Initialize the basic parameters. This should be invoked before any layout method
     */
    void init(JRObjectTemplate template) {
        // The template must be a JetRptCTCrossTab; its position becomes this component's position.
        super.setTemplate(template);
        this.template = (JetRptCTCrossTab) template;
        setX(template.iNX);
        setY(template.iNY);
    }

    /**
     * Generate the content of the crossTab. To call this method, all the data needed should be obtained already
     */
    boolean layout(JRecord record) throws UserException {
        // Returns true only when the block was built and layoutRows cleared needNewSpace; returns
        // false in logic mode or when more space is needed, so the caller can retry. On
        // UserException all state is released and the exception passes on.
        boolean result = false;
        this.record = record;
        crosstabData.setRecord(record);
        // computeSettings ends by returning true, so in practice only logicMode skips block
        // building.
        if (computeSettings() && !logicMode) {
            try {
                int[] sizes = buildBlocks();
                if (!needNewSpace) {
                    // sizes[0] is the widest block and sizes[1] the summed block heights.
                    setWidth(sizes[0]);
                    setHeight(sizes[1]);
                    return true;
                }
                return false;
            } catch (UserException e) {
                release();
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
                throw e;
            }
        }
        return result;
    }

    private boolean computeSettings() {
        // store the formula
        formulaMap = engine.getCtFormulaQueue(template);
        dataAdapter.setCrosstabData(crosstabData);

        // Initialize the field NLS parameter
        nlsBundle = engine.communicator.getNlsBundle();
        resolution = engine.communicator.getResolution();
        highPrecision = engine.communicator.isHighPrecision();

        // Assign flags that is specified in template
        rowTotalOnTop = template.bNRowTotalOnTop;
        columnTotalOnLeft = template.bNColumnTotalOnLeft;
        repeatRowHeader = template.bNRepeatRowHeader;
        avoidOrphanHeader = template.bNAvoidOrphanHeader;
        gridInfos = template.bNHasBorder;
        gridInfos = true;
        hideColHeader = ((JetBoolean) template.getPropertyByName("SuppressColumnHeader")).get();
        hideRowHeader = ((JetBoolean) template.getPropertyByName("SuppressRowHeader")).get();

        // A missing EnableAlternativeLineColor property counts as disabled.
        if (!((JetBoolean) template.getPropertyByName("EnableAlternativeLineColor") == null ? false
                : ((JetBoolean) template.getPropertyByName("EnableAlternativeLineColor")).get())) {
            lineMode = 0;
        } else {
            int direction = ((JetNumber) template.getPropertyByName("AlternativeLineColorDirection")).get();
            if (direction == 0) {
                lineMode = 2;
            } else if (direction == 1) {
                lineMode = 1;
            } else {
                lineMode = 0;
            }
            Vector vector = ((JetVector) template.getPropertyByName("AlternativeLineColorPatternList")).get();
            int size = vector.size();
            for (int i = 0; i < size; i++) {
                // Each pattern entry gives one colour: "n" in any case gives none; a string longer
                // than nine characters takes characters 1 to 8 as the colour for
                // MiscTools.mapStringToColor and, if longer than ten, the rest as a percentage
                // turned into alpha by transparent. Shorter strings also give null.
                String s = (String) vector.get(i);
                Color color = null;
                if (s.equalsIgnoreCase("n")) {
                    color = null;
                } else if (s.length() > 9) {
                    color = MiscTools.mapStringToColor(s.substring(1, 9));
                    if (s.length() > 10) {
                        color = transparent(color, new Float(s.substring(9)) / 100.0F);
                    }
                }
                // Null colours are still added so entry positions stay aligned with lineIndex %
                // size.
                if (shadowColors == null) {
                    shadowColors = new Vector<>();
                    shadowColors.add(color);
                } else {
                    shadowColors.add(color);
                }
            }
        }

        formIndexMap = new Hashtable<>();
        tableStyle = template.isTableStyle.get();
        shadowWidth = template.repeatAgg.get();
        outSideAggTitle = template.isOutSideAggTitle.get();

        // Get basic informations from the crosstab data
        xHeaderCells = crossTab.getxHdr();
        yHeaderCells = crossTab.getyHdr();
        bodyGroups = crossTab.getBody();
        aggSpecValues = crossTab.getAggSpecFldValue();
        // Get basic informations from the crosstab definition
        int colDefCount = crossTabDef.getColDefs().length;
        int rowDefCount = crossTabDef.getRowDefs().length;
        // Levels never drop below 1; with no definitions level 0 uses the text template, as the
        // width and height loops below show.
        colLevels = Math.max(colDefCount, 1);
        rowLevels = Math.max(rowDefCount, 1);
        aggCount = crossTabDef.getAggDefs().length;
        bodyRows = bodyGroups.length;
        // Reading bodyGroups[0] needs at least one body column.
        bodyCols = bodyGroups[0].length;

        // Each aggregation owns dupUnit consecutive body columns. Example: 12 columns and 3
        // aggregations give dupUnit 4 and shadowFactor 3; aggCount becomes 1, so each cell holds
        // one value and the templates change every 4 columns.
        if (shadowWidth) {
            dupCount = bodyRows / aggCount;
            dupUnit = dupCount;
            shadowFactor = aggCount;
            aggCount = 1;
        }

        colWidthMap = new IntKeyHashtable();

        // Both values are resolved against this component and the record, not read as fixed
        // template values.
        verticalLayout = template.getVerticalLayout(this, record);
        int boundaryValue = template.getBoundaryValue(this, record);
        // Without a positive boundary all aggregations form one column (vertical: one per line) or
        // one line (horizontal).
        if (aggCount > 1) {
            if (boundaryValue <= 0) {
                if (verticalLayout) {
                    layout = new int[aggCount][1];
                    for (int k = 0; k < aggCount; k++) {
                        layout[k][0] = k;
                    }
                } else {
                    layout = new int[1][aggCount];
                    for (int k = 0; k < aggCount; k++) {
                        layout[0][k] = k;
                    }
                }
            } else {
                // more aggregations than the boundary value are wrapped into further lines
                int f = aggCount % boundaryValue;
                // f is aggCount % boundaryValue, m the number of groups (aggCount / boundaryValue
                // rounded up) and n the group size capped at aggCount. Example: 5 aggregations
                // with boundary 2 give f 1, m 3, n 2.
                int m = f == 0 ? aggCount / boundaryValue : (aggCount - f) / boundaryValue + 1;
                int n = aggCount <= boundaryValue ? aggCount : boundaryValue;
                if (verticalLayout) {
                    // Vertical: n lines; when f is not 0 the first f lines take m positions and
                    // the rest m - 1.
                    layout = new int[n][];
                    if (f == 0) {
                        for (int k = 0; k < n; k++) {
                            layout[k] = new int[m];
                        }
                    } else {
                        for (int k = 0; k < f; k++) {
                            layout[k] = new int[m];
                        }
                        for (int k = f; k < n; k++) {
                            layout[k] = new int[m - 1];
                        }
                    }
                } else {
                    // Horizontal: m lines of n positions, the last one holding f when f is not 0.
                    layout = new int[m][];
                    if (f == 0) {
                        for (int k = 0; k < m; k++) {
                            layout[k] = new int[n];
                        }
                    } else {
                        for (int k = 0; k < m - 1; k++) {
                            layout[k] = new int[n];
                        }
                        layout[m - 1] = new int[f];
                    }
                }
                // Fills indices row by row in horizontal layout and column by column in vertical.
                // With 5 aggregations and boundary 2, horizontal gives [[0,1],[2,3],[4]] from k *
                // n + l, and vertical gives [[0,2,4],[1,3]] from l * n + k.
                for (int k = 0; k < layout.length; k++) {
                    for (int l = 0; l < layout[k].length; l++) {
                        if (verticalLayout) {
                            layout[k][l] = l * n + k;
                        } else {
                            layout[k][l] = k * n + l;
                        }
                    }
                }
            }
        } else {
            // shadowCols exists only in horizontal shadow mode; code using it checks that mode or
            // for null first.
            if (shadowWidth && !verticalLayout) {
                shadowCols = new IntVector();
            }
            layout = new int[1][1];
        }

        // Build a Field Template map for further usage
        colHeaderFields = new JetRptField[colLevels][2];
        rowHeaderFields = new JetRptField[rowLevels][2];
        // Sized one larger than each definition count; in shadow mode aggCount is already 1 here.
        aggFields = new JetRptCTAggField[colDefCount + 1][rowDefCount + 1][aggCount];
        // Labels belong to the dimension that holds them: row levels in vertical layout, column
        // levels otherwise, plus one row for labels under the innermost level.
        int labelRows = verticalLayout ? rowLevels + 1 : colLevels + 1;
        labelFields = new JetRptCTHdLabelField[labelRows][aggCount];
        colTitles = new JetRptCTHdDBTitleField[colLevels];
        rowTitles = new JetRptCTHdDBTitleField[rowLevels];

        // Sorts every child template into the lookup tables by type. Label and title templates are
        // passed where JetRptCTHdTextField is expected, so they are text fields too; their
        // branches must stay ahead of the text-field branch or they would be filed as header
        // templates.
        Vector children = template.getChildren();
        valueMap = new Hashtable<>();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.elementAt(i);
            if (o instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField field = (JetRptCTHdDBField) o;
                if (field.bNIsXHeader) {
                    colHeaderFields[field.iNDepth][0] = field;
                } else {
                    rowHeaderFields[field.iNDepth][0] = field;
                }
            } else if (o instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField field = (JetRptCTHdLabelField) o;
                hasLabel = true;
                // In shadow mode labels wait in labelFieldList; applyLabels copies those of one
                // index into slot 0.
                if (shadowWidth) {
                    labelFieldList.add(field);
                } else {
                    labelFields[field.iNDepth][field.index.get()] = field;
                }
                // Text, label and title values are cached now so createTextField can read them
                // without the record.
                cacheText(field);
            } else if (o instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField field = (JetRptCTHdDBTitleField) o;
                boolean isX = field.bNIsXHeader;
                int depth = field.iNDepth;
                if (isX) {
                    hasColTitle = true;
                    colTitles[depth] = field;
                } else {
                    hasRowTitle = true;
                    rowTitles[depth] = field;
                }
                cacheText(field);
            } else if (o instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField field = (JetRptCTHdTextField) o;
                if (field.bNIsXHeader) {
                    colHeaderFields[field.iNDepth][1] = field;
                } else {
                    rowHeaderFields[field.iNDepth][1] = field;
                }
                cacheText(field);
            } else if (o instanceof JetRptCTAggField) {
                JetRptCTAggField field = (JetRptCTAggField) o;
                if (!shadowWidth) {
                    aggFields[field.iNXDepth][field.iNYDepth][field.iNIndex] = field;
                } else {
                    aggFieldList.add(field);
                }
            }
        }

        // Starts with the templates of aggregation 0 in slot 0, and shadowIndex 1 names the next
        // one.
        if (shadowWidth) {
            applyAggFields(0);
            applyLabels(0);
            shadowIndex++;
        }

        borderWidth = template.bGap.getUnit();
        xGap = template.iNHorizontalGap;
        yGap = template.iNVerticalGap;
        // Gaps are rounded to a whole pixel; at 96 dpi roundUp steps by 60, so a gap of 50 becomes
        // 60.
        xGap = roundUp(xGap, resolution);
        yGap = roundUp(yGap, resolution);
        hGapTotal = xGap * 2;
        vGapTotal = yGap * 2;
        rowHeaderWidth = 0;

        // Pre-compute the widths needed by the row header
        rowHeaderWidths = new int[verticalLayout ? rowLevels + 1 : rowLevels];
        for (int level = 0; level < rowLevels; level++) {
            JetRptField field;
            // With no row definitions the single level uses the text template in slot 1.
            if (level == 0 && rowDefCount == 0) {
                field = rowHeaderFields[level][1];
            } else {
                field = rowHeaderFields[level][0];
            }
            int fieldHGap = RunTimeTools.getFieldHGap(field);
            int width = field.iNWidth + hGapTotal;
            // With AutoFit the level's width is the largest autofit width over its non-null header
            // cells; cells that are not db cells are formatted with a null value.
            if (((JetBoolean) field.getPropertyByName("AutoFit")).booleanValue()) {
                int maxWidth = 0;
                int cellCount = yHeaderCells[level].length;
                for (int c = 0; c < cellCount; c++) {
                    DbValue value = null;
                    if (yHeaderCells[level][c] != null) {
                        if (yHeaderCells[level][c].getType()) { // isDbCell
                            value = (DbValue) yHeaderCells[level][c].getValue();
                        }
                        String s = formatValue(field, value);
                        int autoFitWidth = RunTimeTools.autoFitWidth(RunTimeTools.getFont(field), s, usableWidth, width,
                                fieldHGap, highPrecision);
                        if (autoFitWidth > maxWidth) {
                            maxWidth = autoFitWidth;
                        }
                    }
                }
                rowHeaderWidths[level] = maxWidth;
            } else {
                rowHeaderWidths[level] = width;
            }
            rowHeaderWidth += rowHeaderWidths[level];
        }

        // The label column is as wide as the first non-null label template at each position of the
        // first layout line, summed; for layout [[0,2,4],[1,3]] the widths for labels 0, 2 and 4
        // are added.
        int labelWidth = 0;
        if (verticalLayout && hasLabel) {
            for (int c = 0; c < layout[0].length; c++) {
                for (int r = 0; r < labelRows; r++) {
                    JetRptField field = labelFields[r][layout[0][c]];
                    if (field != null) {
                        labelWidth += field.iNWidth;
                        break;
                    }
                }
            }
            rowHeaderWidths[rowLevels] = labelWidth + hGapTotal;
            rowHeaderWidth += rowHeaderWidths[rowLevels];
        }
        int headerWidth = hideRowHeader ? 0 : rowHeaderWidth;

        // Calculate all the heights of column definitions
        colDesc = new int[verticalLayout ? colLevels : colLevels + 1];
        for (int level = 0; level < colLevels; level++) {
            JetRptField field;
            if (level == 0 && colDefCount == 0) {
                field = colHeaderFields[level][1];
            } else {
                field = colHeaderFields[level][0];
            }
            colDesc[level] = roundUp(field.iNHeight + vGapTotal, resolution);
        }
        int labelHeight = 0;
        // Label line height: in shadow mode the tallest label template; otherwise, per layout
        // line, the height of the label at the line's first position from the innermost label row,
        // or else the first non-null row, summed over lines.
        if (!verticalLayout && hasLabel) {
            if (shadowWidth) {
                int size = labelFieldList.size();
                for (int i = 0; i < size; i++) {
                    int iNHeight = ((JetRptField) labelFieldList.get(i)).iNHeight;
                    if (labelHeight < iNHeight) {
                        labelHeight = iNHeight;
                    }
                }
            } else {
                for (int g = 0; g < layout.length; g++) {
                    JetRptField field = labelFields[labelFields.length - 1][layout[g][0]];
                    if (field == null) {
                        for (int r = 0; r < labelFields.length - 1; r++) {
                            field = labelFields[r][layout[g][0]];
                            if (field != null) {
                                break;
                            }
                        }
                    }
                    labelHeight += field.iNHeight;
                }
            }
            colDesc[colLevels] = labelHeight + vGapTotal;
        }

        // Calculate the aggregation heights of each body row
        colHeaderVector = new int[bodyCols][layout.length];
        for (int r = 0; r < bodyCols; r++) {
            for (int g = 0; g < layout.length; g++) {
                colHeaderVector[r][g] = roundUp(getColHeight(r, g), resolution);
            }
        }

        // Calculate widths of body grid columns in a cross tab.
        cellWidths = buildLayout(columnTotalOnLeft);
        colWidths = new int[cellWidths.length];
        // buildLayout swapped templates during its pass; aggregation 0 is put back before cells
        // are built.
        if (shadowWidth && !verticalLayout) {
            applyAggFields(0);
            applyLabels(0);
        }
        // Example: positions of 600 and 480 with hGapTotal 120 give a column width of 1200.
        for (int c = 0; c < cellWidths.length; c++) {
            for (int k = 0; k < cellWidths[c].length; k++) {
                colWidths[c] += cellWidths[c][k];
            }
            colWidths[c] += hGapTotal;
        }

        // autofit the column header values
        for (int level = colLevels - 1; level >= 0; level--) {
            JetRptField field;
            if (level == 0 && colDefCount == 0) {
                field = colHeaderFields[level][1];
            } else {
                field = colHeaderFields[level][0];
            }
            if (((JetBoolean) field.getPropertyByName("AutoFit")).booleanValue()) {
                extraWidths = new int[bodyRows];
                int fieldHGap = RunTimeTools.getFieldHGap(field);
                int cellCount = xHeaderCells[level].length;
                for (int c = 0; c < cellCount; c++) {
                    CTHdrCell cell = xHeaderCells[level][c];
                    DbValue value = null;
                    if (cell != null) {
                        int spanWidth = colWidths[c];
                        if (level != colLevels - 1) {
                            // merge the following spanned cells
                            for (int next = c + 1; next < cellCount && xHeaderCells[level][next] == null; next++) {
                                spanWidth += colWidths[next];
                            }
                        }
                        String s;
                        // A total cell is measured with its text template only when that template
                        // also autofits; otherwise it does not widen the column.
                        if (!xHeaderCells[level][c].getType()) {
                            if (((JetBoolean) colHeaderFields[level][1].getPropertyByName("AutoFit")).booleanValue()) {
                                s = formatValue(colHeaderFields[level][1], value);
                            } else {
                                s = "";
                            }
                        } else {
                            s = formatValue(field, (DbValue) xHeaderCells[level][c].getValue());
                        }
                        int autoFitWidth = RunTimeTools.autoFitWidth(RunTimeTools.getFont(field), s,
                                usableWidth - rowHeaderWidth, spanWidth, fieldHGap + hGapTotal, highPrecision);
                        if (autoFitWidth > spanWidth) {
                            extraWidths[c] = Math.max(extraWidths[c], autoFitWidth - spanWidth);
                            if (level == colLevels - 1) {
                                colWidths[c] = autoFitWidth;
                            } else {
                                colWidths[c] += extraWidths[c];
                            }
                            // The first aggregation position receives the full new column width.
                            cellWidths[c][0] = colWidths[c];
                        }
                    }
                }
            }
        }

        if (lineMode != 0) {
            lineRows = new IntVector();
        }

        // Check if this column should be visible
        colVisible = new boolean[bodyRows];
        colHasLine = new boolean[bodyRows];
        int lineCount = 0;
        for (int c = 0; c < bodyRows; c++) {
            colVisible[c] = true;
            colHasLine[c] = false;
            for (int level = 0; level < colLevels; level++) {
                CTHdrCell cell = xHeaderCells[level][c];
                if (cell != null && !cell.getType()) {
                    JetRptCTHdTextField field = (JetRptCTHdTextField) colHeaderFields[cell.getNode().getLayer()][1];
                    boolean b;
                    try {
                        if (!field.bFSuppressAggreate) {
                            b = field.bNSuppressAggreate;
                        } else {
                            b = Boolean.parseBoolean(record.getCell(field.cFSuppressAggreate).toString());
                        }
                    } catch (JRInterruptedException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "get JRInterruptedException ", e);
                        }
                        throw e;
                    } catch (Exception e) {
                        b = false;
                        if (JRLog.isTrace(3)) {
                            JRLog.trace(3, "JDSCrossTab get col [" + c + "] total suppressAggreate error");
                        }
                    }
                    colVisible[c] = !b;
                    // With totals on the left, the hidden total's cell is removed and the outer
                    // cells of this column move one column right, so the next visible column
                    // starts the outer span.
                    if (!colVisible[c] && columnTotalOnLeft) {
                        xHeaderCells[level][c] = null;
                        // move the cells one to the right
                        for (int l = 0; l < level; l++) {
                            xHeaderCells[l][c + 1] = xHeaderCells[l][c];
                            xHeaderCells[l][c] = null;
                        }
                    }
                    // lineCount counts db header cells since the last total, across columns;
                    // lineRows gets a column only when its last-level cell is the first such cell.
                    colHasLine[c] = false;
                    lineCount = 0;
                } else if (cell != null) {
                    // In column mode every column holding a db header cell is marked for alternate
                    // colour.
                    if (lineMode == 1) {
                        colHasLine[c] = true;
                        if (level == colLevels - 1 && lineCount == 0) {
                            lineRows.addElement(c);
                        }
                    }
                    lineCount++;
                }
            }
        }

        // Same test for total rows; with totals on top, the outer row cells move one row down past
        // a hidden total.
        rowVisible = new boolean[bodyCols];
        rowHasLine = new boolean[bodyCols];
        int rowLineCount = 0;
        for (int r = 0; r < bodyCols; r++) {
            rowVisible[r] = true;
            rowHasLine[r] = false;
            for (int level = 0; level < rowLevels; level++) {
                CTHdrCell cell = yHeaderCells[level][r];
                if (cell != null && !cell.getType()) {
                    JetRptCTHdTextField field = (JetRptCTHdTextField) rowHeaderFields[cell.getNode().getLayer()][1];
                    boolean b;
                    try {
                        if (!field.bFSuppressAggreate) {
                            b = field.bNSuppressAggreate;
                        } else {
                            b = Boolean.parseBoolean(record.getCell(field.cFSuppressAggreate).toString());
                        }
                    } catch (JRInterruptedException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "get JRInterruptedException ", e);
                        }
                        throw e;
                    } catch (Exception e) {
                        b = false;
                        if (JRLog.isTrace(3)) {
                            JRLog.trace(3, "JDSCrossTab get row total [" + r + "] suppressAggreate error");
                        }
                    }
                    rowVisible[r] = !b;
                    if (!rowVisible[r] && rowTotalOnTop) {
                        yHeaderCells[level][r] = null;
                        // move the cells one below
                        for (int l = 0; l < level; l++) {
                            yHeaderCells[l][r + 1] = yHeaderCells[l][r];
                            yHeaderCells[l][r] = null;
                        }
                    }
                    rowHasLine[r] = false;
                    rowLineCount = 0;
                } else if (cell != null) {
                    if (lineMode == 2) {
                        rowHasLine[r] = true;
                        if (level == rowLevels - 1 && rowLineCount == 0) {
                            lineRows.addElement(r);
                        }
                    }
                    rowLineCount++;
                }
            }
        }

        // Only the first visible body row is needed; updateRepeat compares start rows with it.
        if (avoidOrphanHeader) {
            // the first visible row
            for (int r = 0; r < bodyCols; r++) {
                if (rowVisible[r]) {
                    fieldIndex = r;
                    break;
                }
            }
        }

        // Initialize lastFields/lastInfos for collecting multi-part rows
        lastFields = new DSCTField[colLevels];
        lastInfos = new CTGridInfo[colLevels];
        pendingFields = new DSCTField[bodyRows];
        pendingInfos = new CTGridInfo[bodyRows];
        return true;
    }

    /**
     * Computes the widths of the body grid columns, one entry per aggregation position.
     */
    int[][] buildLayout(boolean b) {
        // Walks the column nodes in display order, totals first when b is set. Each column gets
        // one width per position of the first layout line, or one in shadow mode, from
        // computeWidth or, when that returns -1, from the node's first bind values; every width is
        // rounded.
        Vector nodeList = crossTab.getxRoot().getNodeList(b);
        int[] bindValues = (int[]) ((CTNode) nodeList.elementAt(0)).getColBindValues()[0];
        int[][] widths = new int[nodeList.size()][layout[0].length];
        int size = nodeList.size();
        int length = bindValues.length;
        if (shadowWidth) {
            length = 1;
        }
        int k = 0;
        for (int i = 0; i < size; i++) {
            // In horizontal shadow mode the templates change every dupCount columns: with dupCount
            // 4 and shadowIndex 1, columns 4 to 7 use aggregation 1 and columns 8 to 11
            // aggregation 2.
            if (shadowWidth && !verticalLayout && i == dupCount * (k + 1)) {
                applyAggFields(shadowIndex + k);
                k++;
            }
            int[] nodeValues = (int[]) ((CTNode) nodeList.elementAt(i)).getColBindValues()[0];
            for (int j = 0; j < length; j++) {
                int width = computeWidth(i, j);
                widths[i][j] = width == -1 ? nodeValues[j] : width;
                widths[i][j] = roundUp(widths[i][j], resolution);
            }
        }
        return widths;
    }

    /**
     * Returns the width of a body cell, or -1 when the width of the node should be used.
     */
    int computeWidth(int n, int k) {
        // The innermost header cell of column n gives the layer that selects the column depth; the
        // template at the innermost row depth for position k is used, and if absent other row
        // depths and layout lines are searched.
        CTHdrCell cell = null;
        int width = 0;
        for (int level = colLevels - 1; level >= 0; level--) {
            if (xHeaderCells[level][n] != null) {
                cell = xHeaderCells[level][n];
                break;
            }
        }
        int layer = cell.getNode().getLayer();
        JetRptCTAggField field;
        if (shadowWidth && !verticalLayout) {
            field = aggFields[layer][rowLevels - 1][0];
        } else {
            field = aggFields[layer][rowLevels - 1][layout[0][k]];
        }
        // Remembers that the innermost template was missing, so the fallback template's width is
        // returned instead of -1.
        boolean missing = field == null;
        if (field == null) {
            for (int r = 0; r < rowLevels; r++) {
                field = aggFields[layer][r][layout[0][k]];
                if (field != null) {
                    break;
                }
                for (int g = 0; g < layout.length; g++) {
                    try {
                        field = aggFields[layer][r][layout[g][k]];
                        if (field != null) {
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
            }
        }

        if (field != null) {
            width = field.iNWidth;
            boolean autoFit = false;
            JetRptCTAggField aggField;
            // Autofit applies to the whole column when any aggregation template of its layer has
            // AutoFit set.
            for (int r = 0, rowCount = aggFields[layer].length; r < rowCount; r++) {
                for (int j = 0, count = aggFields[layer][r].length; j < count; j++) {
                    aggField = aggFields[layer][r][j];
                    autoFit = false;
                    if (aggField != null) {
                        autoFit = ((JetBoolean) aggField.getPropertyByName("AutoFit")).booleanValue();
                        if (autoFit) {
                            break;
                        }
                    }
                }
                if (autoFit) {
                    break;
                }
            }
            // The autofit width is the largest formatted value over every body row of the column
            // and every aggregation template of the layer, even when smaller than the template
            // width.
            if (autoFit) {
                int maxWidth = 0;
                for (int row = 0; row < bodyCols; row++) {
                    CTGroup group = bodyGroups[n][row];
                    if (group != null) {
                        for (int r = 0, rowCount = aggFields[layer].length; r < rowCount; r++) {
                            JetRptCTAggField[] fields = aggFields[layer][r];
                            for (int idx = 0, count = fields.length; idx < count; idx++) {
                                aggField = fields[idx];
                                DbValue value = (DbValue) group.valAt(idx);
                                int fieldHGap = RunTimeTools.getFieldHGap(aggField);
                                int autoFitWidth = RunTimeTools.autoFitWidth(RunTimeTools.getFont(aggField),
                                        formatValue(aggField, value), usableWidth - rowHeaderWidth, width,
                                        fieldHGap + hGapTotal, highPrecision);
                                if (autoFitWidth > maxWidth) {
                                    maxWidth = autoFitWidth;
                                }
                            }
                        }
                    }
                }
                return maxWidth;
            }
        }

        // The template width is used in horizontal shadow mode, for special fields and when the
        // innermost template was missing; otherwise -1 tells buildLayout to use the node bind
        // value.
        if (shadowWidth && !verticalLayout) {
            return width;
        }
        if (field instanceof JetRptCTAggSpecialField || missing) {
            return width;
        }
        return -1;
    }

    /**
     * Returns the aggregation height of a body row for the given layout line.
     */
    private int getColHeight(int i, int j) {
        // The innermost row header cell of body row i gives the row layer; the first aggregation
        // template of that layer for the line's first index, searching column depths from 0, gives
        // the height, or 0 if there is none.
        CTHdrCell cell = null;
        int base = 0;
        for (int level = rowLevels - 1; level >= 0; level--) {
            cell = yHeaderCells[level][i];
            if (cell != null) {
                break;
            }
        }
        int layer = cell.getNode().getLayer();
        JetRptCTAggField field = null;
        for (int level = 0; level < colLevels; level++) {
            field = aggFields[level][layer][layout[j][0]];
            if (field != null) {
                break;
            }
        }
        int height = 0;
        if (field != null) {
            height = field.iNHeight;
        }
        return base + height;
    }

    /**
     * Build blocks of data. Here we construct the body part of the crosstab.
     */
    public int[] buildBlocks() throws UserException {
        // Builds at most one block per call, from colPosition to the end of the columns that fit,
        // with every body row in it; then layoutRows settles row heights and the extents are
        // summed.
        int[] sizes = new int[2];
        sizes[1] = 0;
        if (verticalLayout && shadowWidth && hasLabel) {
            applyLabels(0);
        }
        blocks.clear();
        splitParts.clear();
        if (blockEnd < bodyRows) {
            // findBlockRange starts at blockEnd, so it is reset to colPosition first; colPosition
            // then moves to the new end for the next call.
            blockEnd = colPosition;
            findBlockRange();
            colPosition = blockEnd;
            CTBlock block = new CTBlock(colLevels, rowLevels, bodyRows, bodyCols, aggCount, blockStart, blockEnd, 0,
                    bodyCols, gridInfos);
            blocks.addElement(block);
            buildColumnHeaders(block);
            computeColumns(block);
            // When the block crossed a shadow boundary, the next block starts with the next
            // aggregation; each further boundary recorded in shadowCols skips dupUnit more columns
            // and one more index.
            if (shadowWidth && shadowMarker != 0) {
                applyAggFields(shadowIndex);
                dupCount += dupUnit;
                shadowIndex++;
                shadowMarker = 0;
                if (!verticalLayout) {
                    int size = shadowCols.size();
                    if (size > 1) {
                        dupCount += dupUnit * (size - 1);
                        shadowIndex += size - 1;
                        shadowCols.removeAllElements();
                    }
                }
            }
        }

        layoutRows();

        // At last we compute the size for each block
        for (int i = 0; i < blocks.size(); i++) {
            CTBlock block = (CTBlock) blocks.elementAt(i);
            block.computeExtents();
            sizes[0] = Math.max(sizes[0], block.totalWidth);
            sizes[1] = sizes[1] + block.totalHeight + borderWidth;
        }
        // The gap after the last block is removed: one block of 5000 with a gap of 60 gives 5000.
        sizes[1] -= borderWidth;
        return sizes;
    }

    /**
     * Sets the final row heights and the vertical positions of the row headers.
     */
    private void layoutRows() {
        // For each block and visible row, each layout line's height is the measured value, or the
        // template minimum when 0, applied to every cell; colHeights gets the total plus gaps. Row
        // header fields are placed at rowY and extended down until the next visible row starts a
        // header at the same or an outer level.
        DSCTField[] tableFields = new DSCTField[rowLevels]; // repeated row header fields in table style
        int rowHeight = 0;
        boolean needsSpace = false;
        new IntKeyHashtable();
        for (int j = 0; j < blocks.size(); j++) {
            CTBlock block = (CTBlock) blocks.elementAt(j);
            DSCTField[] thisRowFields = new DSCTField[rowLevels];
            DSCTField[][] rowFields = block.bodyFields;
            CTGridInfo[][] rowInfos = block.bodyInfos;
            CTGridInfo[] groupGridInfos = new CTGridInfo[rowLevels];
            int rowY = yGap;
            int rowStart = block.rowStart;
            int rowEnd = block.rowEnd;
            for (int i = rowStart; i < rowEnd; i++) {
                if (rowVisible[i]) {
                    int rowTotalHeight = 0;
                    for (int k = 0; k < layout.length; k++) {
                        // computeColumns records every layout line of every visible row, so the
                        // entry exists here.
                        int lineHeight = (Integer) ((IntKeyHashtable) colWidthMap.get(i)).get(k);
                        if (lineHeight == 0) {
                            lineHeight = colHeaderVector[i][k];
                        }
                        for (int m = block.colStart; m < block.colEnd; m++) {
                            if (colVisible[m]) {
                                for (int l = 0; l < layout[k].length; l++) {
                                    DSCTField field = block.cellFields[i][m][layout[k][l]];
                                    if (field != null) {
                                        field.setHeight(lineHeight);
                                    }
                                }
                            }
                        }
                        rowTotalHeight += lineHeight;
                    }
                    block.colHeights[i] = roundUp(rowTotalHeight + vGapTotal, resolution);
                    rowHeight += block.colHeights[i];
                    // Marks that the rows plus the column header area exceed the page.
                    if (needNewSpace && rowHeight + dataHeight > usableHeight) {
                        needsSpace = true;
                    }
                    if (!hideRowHeader) {
                        for (int k = 0; k < rowLevels; k++) {
                            if (rowFields[i][k] != null) {
                                rowFields[i][k].setY(rowY);
                                thisRowFields[k] = rowFields[i][k];
                                if (tableStyle) {
                                    tableFields[k] = rowFields[i][k].duplicate();
                                    groupGridInfos[k] = rowInfos[i][k].duplicate();
                                }
                            }
                        }
                        // find the first header level used by the next visible row
                        int groupIndex = -1;
                        int next;
                        for (next = i + 1; next < rowEnd; next++) {
                            if (rowVisible[next]) {
                                int l = 0;
                                while (true) {
                                    if (l >= rowLevels) {
                                        break;
                                    }
                                    if (rowFields[next][l] != null) {
                                        groupIndex = l;
                                        break;
                                    }
                                    l++;
                                }
                                break;
                            }
                        }
                        // With no following visible row, or in table style, every level closes at
                        // this row.
                        if (next == rowEnd) {
                            groupIndex = 0;
                        }
                        if (tableStyle) {
                            groupIndex = 0;
                        }
                        for (int k = groupIndex; k < rowLevels; k++) {
                            if (thisRowFields[k] != null) {
                                // Grows the row to cover the tallest header that closes here,
                                // measured from rowY.
                                rowTotalHeight = roundUp(Math.max(rowTotalHeight,
                                        thisRowFields[k].getY() + thisRowFields[k].getHeight() - rowY), resolution);
                            }
                        }
                        for (int k = groupIndex; k < rowLevels; k++) {
                            if (thisRowFields[k] != null) {
                                if (tableStyle) {
                                    thisRowFields[k].setHeight(rowTotalHeight);
                                    thisRowFields[k].setY(rowY);
                                } else {
                                    // A spanning header extends from its own Y to this row's
                                    // bottom. Example: header at Y 100, rowY 700 and row height
                                    // 300 give 900.
                                    thisRowFields[k].setHeight(rowY + rowTotalHeight - thisRowFields[k].getY());
                                }
                                thisRowFields[k] = null;
                            } else if (tableStyle && !(tableFields[k].getTemplate() instanceof JetRptCTHdTextField)) {
                                rowFields[i][k] = tableFields[k].duplicate();
                                rowFields[i][k].setY(rowY);
                                rowFields[i][k].setHeight(rowTotalHeight);
                                rowInfos[i][k] = groupGridInfos[k].duplicate();
                                rowInfos[i][k].resetChild(rowFields[i][k]);
                            }
                        }
                    }
                    rowY += rowTotalHeight + vGapTotal;
                }
            }
            // needNewSpace is cleared only when the rows fit and the header area alone is not
            // taller than the page.
            if (!needsSpace && !nodeList) {
                needNewSpace = false;
            }
        }
    }

    /**
     * Finds the range of columns that fits into the usable width.
     */
    private void findBlockRange() throws UserException {
        // Starting at blockStart, adds visible column widths to the row header width until the
        // next one would pass usableWidth; blockEnd is that column. Example: width 10000, header
        // 2000 and columns of 3000 give 5000, 8000, then 11000, so the block holds two columns. If
        // the column at blockStart alone does not fit, the limit is lifted and it is retried.
        int rowEnd = 0;
        if (logicMode) {
            if (colPosition + navigatorColNum >= bodyRows - 1) {
                // rowEnd is the last column allowed in logic mode; colPosition 0 and
                // navigatorColNum 5 give 4, so column 5 ends the block.
                rowEnd = bodyRows - 1;
            } else {
                rowEnd = colPosition + navigatorColNum - 1;
            }
        }
        blockStart = blockEnd;
        int headerWidth = hideRowHeader ? 0 : rowHeaderWidth;
        // The row header width counts even when row headers are hidden.
        int summedWidth = rowHeaderWidth;
        for (int k = blockStart; k < bodyRows; k++) {
            if (colVisible[k]) {
                if (summedWidth + colWidths[k] <= usableWidth && (!logicMode || k != rowEnd + 1)) {
                    summedWidth += colWidths[k];
                    // shadowCount counts placed columns across blocks; reaching dupCount sets
                    // shadowMarker. When the block spans more than one dupUnit, shadowCols records
                    // the marker and each further multiple of dupUnit.
                    if (shadowWidth && !verticalLayout) {
                        shadowCount++;
                        if (shadowCount == dupCount) {
                            shadowMarker = shadowCount;
                        }
                        if ((k + 1 - blockStart) / dupUnit > 1) {
                            if (shadowCols.size() == 0) {
                                shadowCols.addElement(shadowMarker);
                            }
                            if (shadowCount % dupUnit == 0) {
                                shadowCols.addElement(shadowCount);
                            }
                        }
                    }
                } else {
                    blockEnd = k;
                    if (blockEnd != blockStart) {
                        return;
                    }
                    // a single column wider than the page is printed anyway
                    fixedWidth = usableWidth;
                    usableWidth = Integer.MAX_VALUE;
                    // k-- makes the loop retry this column with the unlimited width.
                    k--;
                    if (!forceBuild) {
                        forceBuild = true;
                    }
                }
            }
        }
        // Every remaining column fits.
        blockEnd = bodyRows;
    }

    /**
     * Creates the column header fields, the labels and the title fields of a block.
     */
    private void buildColumnHeaders(CTBlock block) {
        // For each column level, creates the header fields of the visible columns, sets their x
        // and width, wraps their text and gives the level one height; then builds the horizontal
        // label lines, sums dataHeight and adds the title fields.
        if (!hideColHeader) {
            int colStart = block.colStart;
            int colEnd = block.colEnd;
            int[] rowHeights = block.rowHeights;
            DSCTField[][] headFields = block.rowFields;
            CTGridInfo[][] headInfos = block.rowInfos;
            DSCTField[][] labelCells = block.headFields;
            CTGridInfo[] labelInfos = block.headInfos;
            DSCTField field = null;
            CTGridInfo gridInfo = null;
            int colSpan = 1;
            CTGridInfo groupGrid = null;
            int offsetX = 0;
            // With both title kinds present, grid x coordinates shift to leave the title columns
            // free.
            if (!hideColHeader && hasColTitle && hasRowTitle) {
                if (verticalLayout) {
                    offsetX = rowLevels + 1;
                } else {
                    offsetX = 1;
                }
            }
            DSCTField[] colTitleFields = block.colTitleFields;
            CTGridInfo[] colTitleGrids = block.colTitleInfos;
            DSCTField[] rowTitleFields = block.rowTitleFields;
            CTGridInfo[] rowTitleGrids = block.rowTitleInfos;
            Hashtable colsMap = new Hashtable<>();
            for (int level = 0; level < colLevels; level++) {
                // Columns start after the row header, or at xGap when it is hidden.
                int x = hideRowHeader ? xGap : rowHeaderWidth;
                for (int col = colStart; col < colEnd; col++) {
                    if (colVisible[col]) {
                        CTHdrCell cell = xHeaderCells[level][col];
                        // Blocks after the first may begin inside a spanning parent. The last
                        // non-null parent cell to the left is searched, and the loop keeps the
                        // nearest one.
                        if (cell == null && lastFields[level] == null) { // pick a cell within the scope
                            for (int k = colStart - 1; k >= 0; k--) {
                                if (xHeaderCells[level][k] != null) {
                                    cell = xHeaderCells[level][k];
                                    break;
                                }
                            }
                        }
                        if (cell != null) {
                            colSpan = 1;
                            boolean isText = !cell.getType();
                            // A db cell's template sits one level above its node layer and a text
                            // cell's at its layer; a db cell at layer 2 uses
                            // colHeaderFields[1][0].
                            int headerLevel = cell.getNode().getLayer() - (isText ? 0 : 1);
                            if (isText) {
                                headFields[level][col] = createTextField(engine,
                                        (JetRptCTHdTextField) colHeaderFields[headerLevel][isText ? TYPE_LABEL : TYPE_TEXT],
                                        col, level);
                                if (gridInfos) {
                                    headInfos[level][col] = newGridInfo(headerLevel - 1, -1, col + offsetX, level, 1);
                                    headInfos[level][col].add(headFields[level][col]);
                                    if (!tableStyle) {
                                        // A total header grid spans down to the last level: with 3
                                        // levels, a total at level 1 spans 2 rows.
                                        headInfos[level][col].setRowSpan(colLevels - level);
                                    }
                                    groupGrid = headInfos[level][col];
                                }
                                // Remembers which columns carry a total and at which level, so the
                                // label line uses that level's label templates.
                                colsMap.put(new Integer(col), new Integer(level));
                            } else {
                                headFields[level][col] = createDbField(engine,
                                        (JetRptCTDBField) colHeaderFields[headerLevel][isText ? TYPE_LABEL : TYPE_TEXT],
                                        (DbValue) cell.getValue(), col, level);
                                applyResolution(cell, headFields[level][col],
                                        (JetRptCTDBField) colHeaderFields[headerLevel][isText ? TYPE_LABEL : TYPE_TEXT]);
                                if (gridInfos) {
                                    headInfos[level][col] = newGridInfo(headerLevel, -1, col + offsetX, level, 1);
                                    headInfos[level][col].add(headFields[level][col]);
                                    groupGrid = headInfos[level][col];
                                }
                            }
                        } else if (level != colLevels - 1 && !tableStyle) {
                            colSpan++;
                            if (groupGrid != null && groupGrid.isDbHeader()) {
                                groupGrid.setColSpan(colSpan);
                            }
                        }
                        if (headFields[level][col] != null) {
                            headFields[level][col].setX(x + xGap);
                            headFields[level][col].setWidth(colWidths[col] - hGapTotal);
                            if (tableStyle) {
                                field = headFields[level][col].duplicate();
                                gridInfo = headInfos[level][col];
                            }
                            lastFields[level] = headFields[level][col];
                            if (gridInfos) {
                                lastInfos[level] = headInfos[level][col];
                            }
                        } else if (findHeaderRow(level, col) == -1) {
                            if (col == colStart) {
                                if (lastFields[level] == null) {
                                    // Nothing carried yet, so the header of column 0 at this level
                                    // is used.
                                    lastFields[level] = headFields[level][0];
                                }
                                headFields[level][col] = lastFields[level].duplicate();
                                int startX = hideRowHeader ? xGap : rowHeaderWidth;
                                headFields[level][col].setX(startX + xGap);
                                headFields[level][col].setWidth(colWidths[col] - hGapTotal);
                                lastFields[level] = headFields[level][col];
                                if (tableStyle) {
                                    field = headFields[level][col].duplicate();
                                }
                                if (gridInfos) {
                                    headInfos[level][col] = lastInfos[level].duplicate();
                                    lastInfos[level] = headInfos[level][col];
                                    groupGrid = headInfos[level][col];
                                    groupGrid.setColSpan(1);
                                    colSpan = 1;
                                    Vector children = new Vector<>();
                                    children.addElement(headFields[level][col]);
                                    headInfos[level][col].setChildList(children);
                                    if (tableStyle) {
                                        gridInfo = headInfos[level][col];
                                    }
                                }
                            } else if (field != null && tableStyle) {
                                headFields[level][col] = field.duplicate();
                                headFields[level][col].setX(x + xGap);
                                headFields[level][col].setWidth(colWidths[col] - hGapTotal);
                                headInfos[level][col] = gridInfo;
                            } else {
                                lastFields[level].setWidth(lastFields[level].getWidth() + colWidths[col]);
                            }
                        }
                        x += colWidths[col];
                    }
                }
                // Wrapping runs after widths are set, since wrapText breaks lines at the field
                // width.
                for (int col = colStart; col < colEnd; col++) {
                    if (headFields[level][col] != null) {
                        wrapText(headFields[level][col], record); // compute the text in header fields
                    }
                }

                // Find out the max height for each row of column definitions
                int maxHeight = roundUp(colDesc[level] - vGapTotal, resolution);
                for (int col = colStart; col < colEnd; col++) {
                    if (colVisible[col]) {
                        if (level != colLevels - 1) {
                            if (headFields[level][col] != null && headFields[level][col].isDBField()) {
                                maxHeight = Math.max(maxHeight, roundUp(headFields[level][col].getHeight(), resolution));
                            }
                        } else if (headFields[level][col] != null) {
                            maxHeight = Math.max(maxHeight, roundUp(headFields[level][col].getHeight(), resolution));
                        } else {
                            // the total header spans from its root level down to the last level
                            int startRow = findHeaderRow(level, col);
                            int extra = 0;
                            // Upper levels are already done because levels go top down, so their
                            // rowHeights are final.
                            for (int l = startRow; l < colLevels - 1; l++) {
                                extra += roundUp(rowHeights[l] + vGapTotal, resolution);
                            }
                            maxHeight = Math.max(maxHeight,
                                    roundUp(headFields[startRow][col].getHeight() - extra, resolution));
                        }
                    }
                }
                for (int col = colStart; col < colEnd; col++) {
                    if (colVisible[col]) {
                        if (level != colLevels - 1) {
                            if (headFields[level][col] != null && headFields[level][col].isDBField()) {
                                headFields[level][col].setHeight(maxHeight);
                            }
                        } else if (headFields[level][col] != null) {
                            headFields[level][col].setHeight(maxHeight);
                        } else {
                            int startRow = findHeaderRow(level, col);
                            int left = 0;
                            for (int l = startRow; l < colLevels - 1; l++) {
                                left += rowHeights[l];
                            }
                            // Table style splits a total into one copy per remaining level,
                            // stacked by level heights; otherwise one field spans the upper rows
                            // plus this level.
                            if (tableStyle) {
                                headFields[startRow][col].setHeight(rowHeights[startRow] - vGapTotal);
                                DSCTField first = headFields[startRow][col];
                                CTGridInfo firstInfo = headInfos[startRow][col];
                                int incY = first.getY() + first.getHeight();
                                for (int l = startRow + 1; l < colLevels; l++) {
                                    headFields[l][col] = first.duplicate();
                                    headFields[l][col].setHeight(maxHeight);
                                    headFields[l][col].setY(incY);
                                    headInfos[l][col] = firstInfo;
                                    incY += rowHeights[l];
                                }
                            } else {
                                headFields[startRow][col].setHeight(left + maxHeight);
                            }
                        }
                    }
                }
                rowHeights[level] = roundUp(maxHeight + vGapTotal, resolution);
            }

            // Label lines move shadowIndex and shadowMarker while walking columns; both are
            // restored afterwards.
            int savedShadowIndex = shadowIndex;
            if (!verticalLayout && hasLabel) {
                int maxRowHeight = 0; // added height of the label lines
                int aggregationWidth = 0; // width collected for a shadow label
                int savedMarker = shadowMarker;
                for (int g = 0; g < layout.length; g++) {
                    int rowLength = hideRowHeader ? xGap : rowHeaderWidth;
                    int maxHeight = 0;
                    for (int col = colStart; col < colEnd; col++) {
                        // At the shadow marker column the labels of the current shadow index take
                        // slot 0.
                        if (shadowMarker != 0 && shadowMarker == col && !verticalLayout) {
                            applyLabels(shadowIndex);
                            if (shadowCols.size() <= 1) {
                                shadowIndex++;
                            }
                        }
                        if (colVisible[col]) {
                            int x = rowLength + xGap;
                            for (int k = 0; k < layout[g].length; k++) {
                                int realIndex = layout[g][k];
                                int index = colLevels;
                                // Total columns take the label row of their total's level; other
                                // columns the last row.
                                Integer avoidIndex = (Integer) colsMap.get(new Integer(col));
                                if (avoidIndex != null) {
                                    index = avoidIndex;
                                }
                                if (labelFields[index][realIndex] != null) {
                                    // In horizontal shadow mode without table style one label
                                    // spans a whole shadow group. It is created at the block
                                    // start, at the marker and possibly at the last column;
                                    // aggregationWidth collects widths until the group closes,
                                    // then the group's first label gets that width and is wrapped.
                                    if (!tableStyle && shadowWidth && !verticalLayout) {
                                        // in shadow mode only the first label of a shadow block is created
                                        if (col == colStart || col == shadowMarker || col == colEnd - 1) {
                                            if (colStart == colEnd - 1 || col != colEnd - 1 || shadowMarker == colEnd - 1) {
                                                labelCells[col][realIndex] = createTextField(engine, labelFields[0][realIndex],
                                                        col, colLevels);
                                            }
                                            DSCTField labelField = labelCells[col][realIndex];
                                            if (labelField != null) {
                                                labelField.setX(x);
                                            }
                                            DSCTField spanField = null;
                                            if (shadowMarker != 0 && col == shadowMarker) {
                                                if (shadowMarker - dupUnit >= colStart) {
                                                    spanField = labelCells[shadowMarker - dupUnit][realIndex];
                                                } else {
                                                    spanField = labelCells[colStart][realIndex];
                                                }
                                            } else if (col == colEnd - 1) {
                                                aggregationWidth += cellWidths[col][k] + hGapTotal;
                                                if (shadowMarker > colStart && shadowMarker < colEnd) {
                                                    spanField = labelCells[shadowMarker][realIndex];
                                                } else {
                                                    spanField = labelCells[colStart][realIndex];
                                                }
                                            }
                                            if (spanField != null) {
                                                spanField.setWidth(aggregationWidth - hGapTotal);
                                                wrapText(spanField, record);
                                                maxHeight = Math.max(maxHeight, spanField.getHeight());
                                                aggregationWidth = 0;
                                            }
                                        }
                                        aggregationWidth += cellWidths[col][k] + hGapTotal;
                                    } else {
                                        labelCells[col][realIndex] = createTextField(engine, labelFields[index][realIndex],
                                                col, colLevels);
                                        DSCTField labelField = labelCells[col][realIndex];
                                        if (labelField != null) {
                                            labelField.setX(x);
                                            labelField.setWidth(cellWidths[col][k]);
                                            wrapText(labelField, record);
                                            maxHeight = Math.max(maxHeight, labelField.getHeight());
                                        }
                                    }
                                }
                                x += cellWidths[col][k];
                            }
                            rowLength += colWidths[col];
                        }
                        if (gridInfos) {
                            Integer avoidIndex = (Integer) colsMap.get(new Integer(col));
                            if (avoidIndex != null) {
                                // Label grid on line colLevels; its fill colour comes from the
                                // column definition chosen by the total's level, or else the
                                // innermost one.
                                labelInfos[col] = newGridInfo(avoidIndex.intValue() - 1, -1, col + offsetX, colLevels, 1);
                                int length = labelCells[col].length;
                                for (int k = 0; k < length; k++) {
                                    if (labelCells[col][k] != null) {
                                        labelInfos[col].add(labelCells[col][k]);
                                    }
                                }
                            } else {
                                labelInfos[col] = newGridInfo(colLevels - 1, -1, col + offsetX, colLevels, 1);
                                int length = labelCells[col].length;
                                for (int k = 0; k < length; k++) {
                                    if (labelCells[col][k] != null) {
                                        labelInfos[col].add(labelCells[col][k]);
                                    }
                                }
                            }
                            // A shadow label grid spans its group: the whole block when no marker
                            // is inside, the columns up to the marker before it, and the remaining
                            // columns after it when fewer than dupUnit.
                            if (shadowWidth && !tableStyle) {
                                labelInfos[col].setColSpan(dupUnit);
                                if (shadowMarker > colStart && shadowMarker < colEnd) {
                                    if (col < shadowMarker) {
                                        labelInfos[col].setColSpan(shadowMarker - colStart);
                                    } else if (colEnd - shadowMarker < dupUnit) {
                                        labelInfos[col].setColSpan(colEnd - shadowMarker);
                                    }
                                } else {
                                    labelInfos[col].setColSpan(colEnd - colStart);
                                }
                            }
                        }
                        // Past a marker, the next recorded start becomes the marker unless it is
                        // the block end.
                        if (shadowMarker != 0 && shadowMarker == col && shadowWidth && !verticalLayout
                                && shadowCols.size() > 1) {
                            int nextMarker = shadowCols.elementAt(1);
                            if (nextMarker != colEnd) {
                                shadowMarker = nextMarker;
                                shadowCols.removeElement(1);
                                shadowIndex++;
                            }
                        }
                    }
                    // All labels in one line get the tallest label's height.
                    for (int col = colStart; col < colEnd; col++) {
                        if (colVisible[col]) {
                            for (int k = 0; k < layout[g].length; k++) {
                                DSCTField labelField = labelCells[col][layout[g][k]];
                                if (labelField != null) {
                                    labelField.setHeight(maxHeight);
                                }
                            }
                        }
                    }
                    maxRowHeight += maxHeight;
                }
                // The label line is at least as tall as its template height.
                int max = Math.max(maxRowHeight, colDesc[colLevels] - vGapTotal);
                rowHeights[colLevels] = roundUp(max + vGapTotal, resolution);
                shadowIndex = savedShadowIndex;
                shadowMarker = savedMarker;
                // With no marker in shadow mode, the first label covers the collected width and
                // the whole label line.
                if (aggregationWidth != 0 && shadowMarker == 0 && shadowWidth && labelCells[0][0] != null) {
                    labelCells[0][0].setWidth(aggregationWidth);
                    labelCells[0][0].setHeight(rowHeights[colLevels] - vGapTotal);
                }
            }
            dataHeight = 0;
            int length = rowHeights.length;
            for (int i = 0; i < length; i++) {
                dataHeight += rowHeights[i];
            }
            // nodeList keeps needNewSpace only while the header area is taller than usableHeight.
            nodeList = needNewSpace;
            if (needNewSpace && dataHeight <= usableHeight) {
                nodeList = false;
            }
            if (!hideColHeader && !hideRowHeader) {
                if (hasColTitle) {
                    for (int level = 0; level < colLevels; level++) {
                        // Horizontal: each column title sits left of its level and spans the row
                        // header width; a taller title raises the level and dataHeight, and the
                        // level's headers follow through updateHeaderHeights.
                        if (!verticalLayout) {
                            int xPos = xGap;
                            if (colTitles[level] != null) {
                                colTitleFields[level] = createTextField(engine, colTitles[level], 0, level);
                                DSCTField titleField = colTitleFields[level];
                                if (titleField != null) {
                                    titleField.setX(xPos);
                                    titleField.setWidth(rowHeaderWidth - hGapTotal);
                                    wrapText(titleField, record);
                                    int height = roundUp(titleField.getHeight() + yGap * 2, resolution);
                                    if (height > rowHeights[level]) {
                                        dataHeight += height - rowHeights[level];
                                        rowHeights[level] = height;
                                        updateHeaderHeights(headFields, rowHeights, level);
                                    }
                                    titleField.setHeight(rowHeights[level] - vGapTotal);
                                }
                            }
                            if (gridInfos) {
                                colTitleGrids[level] = newGridInfo(level, -1, 0, level, 0);
                                colTitleGrids[level].type = 1;
                                colTitleGrids[level].add(colTitleFields[level]);
                                colTitleGrids[level].setColSpan(rowLevels);
                            }
                        } else {
                            int xPos = 0;
                            int titleX;
                            // Vertical: column titles sit over the label column, at the right end
                            // of the row header, or at its left with outSideAggTitle.
                            if (!outSideAggTitle) {
                                if (hasLabel) {
                                    titleX = rowHeaderWidth - rowHeaderWidths[rowLevels] + xGap;
                                } else {
                                    titleX = rowHeaderWidth + xGap;
                                }
                            } else {
                                titleX = xPos + xGap;
                            }
                            if (colTitles[level] != null) {
                                colTitleFields[level] = createTextField(engine, colTitles[level], rowLevels - 1, level);
                                DSCTField titleField = colTitleFields[level];
                                if (titleField != null) {
                                    titleField.setX(titleX);
                                    titleField.setWidth(rowHeaderWidths[rowLevels] - hGapTotal);
                                    wrapText(titleField, record);
                                    int height = roundUp(titleField.getHeight() + yGap * 2, resolution);
                                    if (height > rowHeights[level]) {
                                        dataHeight += height - rowHeights[level];
                                        rowHeights[level] = height;
                                        updateHeaderHeights(headFields, rowHeights, level);
                                    }
                                    titleField.setHeight(rowHeights[level] - vGapTotal);
                                }
                            }
                            if (gridInfos) {
                                if (level != 0) {
                                    colTitleGrids[level] = newGridInfo(level, -1, 0, level, 0);
                                } else {
                                    colTitleGrids[level] = newGridInfo(level, -1, rowLevels, level, 0);
                                }
                                colTitleGrids[level].type = 1;
                                colTitleGrids[level].getChildren().addElement(colTitleFields[level]);
                                if (colTitleFields[level] != null) {
                                    colTitleFields[level].setParentGridInfo(colTitleGrids[level]);
                                }
                            }
                        }
                    }
                }
                if (hasRowTitle) {
                    int xPos = xGap;
                    if (outSideAggTitle && verticalLayout) {
                        xPos = rowHeaderWidths[rowLevels] + xGap;
                    }
                    for (int level = 0; level < rowLevels; level++) {
                        // Horizontal: row titles sit in the label line, one per row level from
                        // left to right; a taller one raises that line.
                        if (!verticalLayout) {
                            if (rowTitles[level] != null) {
                                rowTitleFields[level] = createTextField(engine, rowTitles[level], level, colLevels);
                                DSCTField titleField = rowTitleFields[level];
                                if (titleField != null) {
                                    titleField.setX(xPos);
                                    titleField.setWidth(rowHeaderWidths[level] - hGapTotal);
                                    wrapText(titleField, record);
                                    int height = roundUp(titleField.getHeight() + yGap * 2, resolution);
                                    if (height > rowHeights[colLevels]) {
                                        dataHeight += height - rowHeights[colLevels];
                                        rowHeights[colLevels] = height;
                                        updateHeaderHeights(headFields, rowHeights, colLevels);
                                    }
                                    titleField.setHeight(rowHeights[colLevels] - vGapTotal);
                                }
                                xPos += rowHeaderWidths[level];
                            }
                            if (gridInfos) {
                                rowTitleGrids[level] = newGridInfo(-1, level, level, colLevels, 0);
                                rowTitleGrids[level].type = 1;
                                rowTitleGrids[level].add(rowTitleFields[level]);
                            }
                        } else {
                            if (rowTitles[level] != null) {
                                rowTitleFields[level] = createTextField(engine, rowTitles[level], level, 0);
                                DSCTField titleField = rowTitleFields[level];
                                if (titleField != null) {
                                    titleField.setX(xPos);
                                    titleField.setWidth(rowHeaderWidths[level] - hGapTotal);
                                    wrapText(titleField, record);
                                    int height = roundUp(titleField.getHeight() + yGap * 2, resolution);
                                    // Vertical: a row title spans the whole header area; if
                                    // taller, level 0 grows by the difference.
                                    if (height > dataHeight) {
                                        rowHeights[0] = rowHeights[0] + height - dataHeight;
                                        dataHeight = dataHeight + height - dataHeight;
                                        updateHeaderHeights(headFields, rowHeights, 0);
                                    }
                                    titleField.setHeight(dataHeight - vGapTotal);
                                }
                                xPos += rowHeaderWidths[level];
                            }
                            if (gridInfos) {
                                rowTitleGrids[level] = newGridInfo(level, -1, level, 0, 0);
                                rowTitleGrids[level].type = 1;
                                rowTitleGrids[level].add(rowTitleFields[level]);
                                rowTitleGrids[level].setRowSpan(colLevels);
                            }
                        }
                    }
                }
                // Levels without titles get placeholder grids so every header level has a corner
                // grid.
                if (hasColTitle || hasRowTitle) {
                    for (int level = 0; level < colLevels; level++) {
                        if (colTitleGrids[level] == null) {
                            colTitleGrids[level] = new CTGridInfo();
                            if (!verticalLayout) {
                                colTitleGrids[level].setColSpan(rowLevels);
                            }
                            colTitleGrids[level].type = 1;
                        }
                        if (verticalLayout && level == 0) {
                            colTitleGrids[level].xCoord = rowLevels;
                        }
                    }
                    for (int level = 0; level < rowLevels; level++) {
                        if (rowTitleGrids[level] == null) {
                            rowTitleGrids[level] = new CTGridInfo();
                            rowTitleGrids[level].type = 2;
                            if (verticalLayout) {
                                rowTitleGrids[level].setRowSpan(colLevels);
                            }
                        }
                    }
                }
            }
        }
    }

    // Update the height of the column header fields of the given level.
    private void updateHeaderHeights(DSCTField[][] fields, int[] heights, int level) {
        // level can be colLevels (the label line), which has no row in fields; the length check
        // skips it.
        if (fields.length > level) {
            int length = xHeaderCells[level].length;
            for (int i = 0; i < length; i++) {
                if (fields[level][i] != null) {
                    fields[level][i].setHeight(heights[level]);
                }
            }
        }
    }

    /**
     * Creates the body cells, the row headers and the row labels of a block and computes the row heights.
     */
    private void computeColumns(CTBlock block) {
        // Per body row, builds the aggregation fields and cell grids of the block's visible
        // columns, then the row header fields and, in vertical layout, the labels. A second pass
        // wraps cells and records each layout line's height; a third sets row header Y positions
        // and merges the heights into colWidthMap.
        int lineIndex = -1; // index into the alternative line colors
        int colStart = block.colStart;
        int colEnd = block.colEnd;
        int[] colHeights = block.colHeights;
        DSCTField[][] rowHeaderCells = block.bodyFields;
        DSCTField[][][] cellFields = block.cellFields;
        CTGridInfo[][] rowHeaderInfos = block.bodyInfos;
        CTGridInfo[][] cellInfos = block.cellInfos;
        DSCTField[][] labelCells = block.headFields;
        CTGridInfo[] labelInfos = block.headInfos;
        int savedShadowIndex = shadowIndex;
        boolean isMark = false;
        int shadowPart = 1;
        // Rows per shadow group in vertical layout; 9 rows and 3 aggregations give 3.
        int begin = bodyCols / shadowFactor;
        Hashtable tableMap = new Hashtable<>();
        for (int row = 0; row < bodyCols; row++) {
            int rowSpan = 1;
            // A marker inside the block means the previous row advanced the index, so the
            // templates in effect at the block start are restored.
            if (shadowMarker > colStart && shadowMarker < colEnd && !verticalLayout) {
                // recover from shadow mode
                int size = shadowCols.size();
                if (size != 0) {
                    applyAggFields(savedShadowIndex - 1);
                } else if (savedShadowIndex != 1) {
                    applyAggFields(savedShadowIndex - size);
                }
                shadowIndex = savedShadowIndex;
            }
            // Vertical shadow mode switches aggregation and labels every begin rows; with begin 3,
            // rows 3 and 6 switch.
            if (verticalLayout && shadowWidth && row == begin * shadowPart) {
                applyAggFields(shadowIndex);
                applyLabels(shadowIndex);
                shadowIndex++;
                shadowPart++;
            }
            int size = 0;
            if (shadowCols != null) {
                size = shadowCols.size();
            }
            if (rowVisible[row]) {
                if (lineMode == 2 && rowHasLine[row]) {
                    lineIndex++;
                }
                IntVector savedCols = null;
                // Each row walks the same shadow boundaries, so shadowCols and shadowMarker are
                // saved here and restored after the row.
                int savedMarker = shadowMarker;
                if (!verticalLayout && shadowWidth) {
                    savedCols = new IntVector();
                    int count = shadowCols.size();
                    for (int i = 0; i < count; i++) {
                        savedCols.addElement(shadowCols.elementAt(i));
                    }
                }
                // shadowIndex - 1 is the aggregation in effect for this row.
                applyAggFields(shadowIndex - 1);
                if (lineMode == 1) {
                    lineIndex = -1;
                }
                for (int col = colStart; col < colEnd; col++) {
                    int offsetCol;
                    if (col != colStart) {
                        offsetCol = col + rowLevels;
                    } else {
                        offsetCol = 0;
                    }
                    // At the marker column the next aggregation takes slot 0; with several
                    // boundaries the marker moves on to the next start, and isMark records when
                    // that start is the block end.
                    if (shadowMarker != 0 && shadowMarker == col && shadowWidth && !verticalLayout) {
                        if (size > 1) {
                            applyAggFields(shadowIndex);
                            int nextMarker = shadowCols.elementAt(1);
                            if (nextMarker != colEnd) {
                                shadowMarker = nextMarker;
                                shadowCols.removeElement(1);
                                shadowIndex++;
                                isMark = false;
                            } else {
                                shadowIndex++;
                                isMark = true;
                            }
                        } else if (size == 0) {
                            applyAggFields(shadowIndex);
                            shadowIndex++;
                        }
                    }
                    if (colVisible[col]) {
                        if (lineMode == 1 && colHasLine[col]) {
                            lineIndex++;
                        }
                        CTGroup group = bodyGroups[col][row];
                        boolean isEmpty = false;
                        int xLayer;
                        int yLayer;
                        // Without a group the cell still gets fields, with null values, from the
                        // templates of the innermost header layers.
                        if (group == null) {
                            isEmpty = true;
                            CTHdrCell xCell = null;
                            CTHdrCell yCell = null;
                            for (int level = colLevels - 1; level >= 0; level--) {
                                if (xHeaderCells[level][col] != null) {
                                    xCell = xHeaderCells[level][col];
                                    break;
                                }
                            }
                            for (int level = rowLevels - 1; level >= 0; level--) {
                                if (yHeaderCells[level][row] != null) {
                                    yCell = yHeaderCells[level][row];
                                    break;
                                }
                            }
                            xLayer = xCell.getNode().getLayer();
                            yLayer = yCell.getNode().getLayer();
                            for (int a = 0; a < aggCount; a++) {
                                JetRptCTAggField aggField = aggFields[xLayer][yLayer][a];
                                if (aggField != null) {
                                    cellFields[row][col][a] = createDbField(engine, aggField, null, col, row);
                                    applyGroupFormulas(group, cellFields[row][col][a], aggField, a);
                                } else {
                                    cellFields[row][col][a] = null;
                                }
                            }
                        } else {
                            xLayer = group.xnode().getLayer();
                            yLayer = group.ynode().getLayer();
                            boolean allNull = true;
                            for (int a = 0; a < aggCount; a++) {
                                DbValue value = null;
                                JetRptCTAggField aggField = aggFields[xLayer][yLayer][a];
                                if (aggField != null) {
                                    // Special fields take the precomputed value and write it into
                                    // an empty group slot so formulas can read it.
                                    if (aggField instanceof JetRptCTAggSpecialField) {
                                        if (shadowWidth) {
                                            value = aggSpecValues[col][row][shadowIndex - 1];
                                            if (group.valAt(shadowIndex - 1) == null) {
                                                group.setValAt(value, shadowIndex - 1);
                                            }
                                        } else {
                                            value = aggSpecValues[col][row][a];
                                            if (value != null && group.valAt(a) == null) {
                                                group.setValAt(value, a);
                                            }
                                        }
                                    } else if (shadowWidth) {
                                        value = (DbValue) group.valAt(shadowIndex - 1);
                                    } else {
                                        value = (DbValue) group.valAt(a);
                                    }
                                    String format = aggFields[xLayer][yLayer][a].sNFormat;
                                    // A character value takes the field format as its encoding
                                    // name unless the format starts with "X".
                                    if (value != null && value.getColDesc() != null && value instanceof DbChar
                                            && !format.equals(value.getColDesc().getEncodingName())
                                            && !format.startsWith("X")) {
                                        value.getColDesc().setEncodingName(format);
                                    }
                                    cellFields[row][col][a] = createDbField(engine, aggField, value, col, row);
                                    applyGroupFormulas(group, cellFields[row][col][a], aggField, a);
                                } else {
                                    cellFields[row][col][a] = null;
                                }
                                // isEmpty ends true only when every aggregation value was null, or
                                // when empty is set.
                                if (value == null && allNull || empty) {
                                    isEmpty = true;
                                } else {
                                    isEmpty = false;
                                    allNull = false;
                                }
                            }
                        }
                        if (gridInfos) {
                            // Cell grids sit after the rowLevels row header columns.
                            cellInfos[row][col] = newGridInfo(xLayer - 1, yLayer - 1, col + rowLevels, row, 3);
                            if ((lineMode == 1 && colHasLine[col] || lineMode == 2 && rowHasLine[row])
                                    && shadowColors != null) {
                                int colorCount = shadowColors.size();
                                // lineIndex counts flagged rows or columns, so colours cycle: with
                                // 2 colours, indices 0, 1, 2 get colours 0, 1, 0.
                                cellInfos[row][col].fillColor = (Color) shadowColors.get(lineIndex % colorCount);
                            }
                            for (int a = 0; a < aggCount; a++) {
                                if (cellFields[row][col][a] != null) {
                                    cellInfos[row][col].add(cellFields[row][col][a]);
                                }
                            }
                            cellInfos[row][col].setEmptyAggGrid(isEmpty);
                        }
                    }
                }
                if (!verticalLayout && shadowWidth) {
                    shadowCols = savedCols;
                    shadowMarker = savedMarker;
                    if (isMark) {
                        shadowIndex--;
                    }
                }
                int headerX = 0;
                // With labels outside in vertical layout, grid column 0 is left for the labels.
                if (verticalLayout && outSideAggTitle && hasLabel) {
                    headerX = 1;
                }
                if (!hideRowHeader) {
                    for (int level = 0; level < rowLevels; level++) {
                        CTHdrCell cell = yHeaderCells[level][row];
                        if (cell != null) {
                            boolean isText = !cell.getType();
                            int headerLevel = cell.getNode().getLayer() - (isText ? 0 : 1);
                            if (isText) {
                                rowHeaderCells[row][level] = createTextField(engine,
                                        (JetRptCTHdTextField) rowHeaderFields[headerLevel][isText ? TYPE_LABEL : TYPE_TEXT],
                                        level, row);
                                if (gridInfos) {
                                    rowHeaderInfos[row][level] = newGridInfo(-1, headerLevel - 1, headerX, row, 2);
                                    rowHeaderInfos[row][level].add(rowHeaderCells[row][level]);
                                    if (!tableStyle) {
                                        rowHeaderInfos[row][level].setColSpan(rowLevels - level);
                                    }
                                }
                                tableMap.put(new Integer(row), new Integer(level));
                            } else {
                                rowHeaderCells[row][level] = createDbField(engine,
                                        (JetRptCTDBField) rowHeaderFields[headerLevel][isText ? TYPE_LABEL : TYPE_TEXT],
                                        (DbValue) cell.getValue(), level, row);
                                applyResolution(cell, rowHeaderCells[row][level],
                                        (JetRptCTDBField) rowHeaderFields[headerLevel][isText ? TYPE_LABEL : TYPE_TEXT]);
                                if (gridInfos) {
                                    rowHeaderInfos[row][level] = newGridInfo(-1, headerLevel, headerX, row, 2);
                                    rowHeaderInfos[row][level].add(rowHeaderCells[row][level]);
                                }
                            }
                            // An outer header's row span counts the visible rows until the next
                            // cell at its level; a cell followed by two null entries, one hidden,
                            // spans 2.
                            if (level != rowLevels - 1) {
                                for (int next = row + 1; next < bodyCols && yHeaderCells[level][next] == null; next++) {
                                    if (rowVisible[next]) {
                                        rowSpan++;
                                    }
                                }
                            }
                            // Only db headers take a row span; totals were given a column span
                            // instead.
                            if (!tableStyle && gridInfos && !isText) {
                                rowHeaderInfos[row][level].setRowSpan(rowSpan);
                            }
                            rowSpan = 1;
                            headerX++;
                        }
                    }
                    if (verticalLayout && hasLabel) {
                        for (int g = 0; g < layout.length; g++) {
                            for (int l = 0; l < layout[g].length; l++) {
                                int realIndex = layout[g][l];
                                int index = rowLevels;
                                Integer avoidIndex = (Integer) tableMap.get(new Integer(row));
                                if (avoidIndex != null) {
                                    index = avoidIndex;
                                }
                                if (labelFields[index][realIndex] != null) {
                                    if (shadowWidth && !tableStyle) {
                                        // in shadow mode only the first label of a shadow block is created
                                        int num = bodyCols / shadowFactor;
                                        // In vertical shadow mode a label is created only on the
                                        // first row of each shadow group.
                                        if (row != 0 && row != num * (shadowPart - 1)) {
                                            labelCells[row][realIndex] = null;
                                        } else {
                                            labelCells[row][realIndex] = createTextField(engine, labelFields[0][realIndex],
                                                    rowLevels, row);
                                        }
                                    } else {
                                        labelCells[row][realIndex] = createTextField(engine, labelFields[index][realIndex],
                                                rowLevels, row);
                                    }
                                } else {
                                    labelCells[row][realIndex] = null;
                                }
                            }
                        }
                        if (gridInfos) {
                            Integer indexValue = (Integer) tableMap.get(new Integer(row));
                            if (indexValue != null) {
                                labelInfos[row] = newGridInfo(-1, indexValue.intValue() - 1, rowLevels, row, 2);
                                int length = labelCells[row].length;
                                for (int a = 0; a < length; a++) {
                                    if (labelCells[row][a] != null) {
                                        labelInfos[row].add(labelCells[row][a]);
                                    }
                                }
                            } else {
                                labelInfos[row] = newGridInfo(-1, rowLevels - 1, rowLevels, row, 2);
                                int length = labelCells[row].length;
                                for (int a = 0; a < length; a++) {
                                    if (labelCells[row][a] != null) {
                                        labelInfos[row].add(labelCells[row][a]);
                                    }
                                }
                            }
                            if (shadowWidth && !tableStyle) {
                                labelInfos[row].setRowSpan(begin);
                            }
                        }
                    }
                }
            }
            // Horizontal layout starts every row at the block's saved index.
            if (!verticalLayout) {
                shadowIndex = savedShadowIndex;
            }
        }

        // Position the cells horizontally and measure their heights
        int[][] heights = new int[colHeights.length][layout.length];
        for (int row = 0; row < bodyCols; row++) {
            if (rowVisible[row]) {
                for (int g = 0; g < layout.length; g++) {
                    int maxHeight = 0;
                    int headerWidth = !hideRowHeader ? rowHeaderWidth : xGap;
                    for (int col = colStart; col < colEnd; col++) {
                        if (colVisible[col]) {
                            int x = headerWidth + xGap;
                            for (int k = 0; k < layout[g].length; k++) {
                                DSCTField cellField = cellFields[row][col][layout[g][k]];
                                if (cellField != null) {
                                    cellField.setX(x);
                                    cellField.setWidth(cellWidths[col][k]);
                                    wrapText(cellField, record);
                                    maxHeight = Math.max(maxHeight, cellField.getHeight());
                                }
                                x += cellWidths[col][k];
                            }
                            headerWidth += colWidths[col];
                        }
                    }
                    heights[row][g] = roundUp(maxHeight, resolution);
                }
                if (!hideRowHeader) {
                    int x = xGap;
                    DSCTField lastField = null;
                    CTGridInfo lastInfo = null;
                    // Outside labels: each position is as wide as its widest label over all rows;
                    // labels start at the left and the row headers start after the label column.
                    if (verticalLayout && hasLabel && outSideAggTitle) {
                        int[] labelWidths = new int[layout[0].length];
                        for (int g = 0; g < layout.length; g++) {
                            for (int l = 0; l < layout[g].length; l++) {
                                int max = 0;
                                for (int r = 0; r < bodyCols; r++) {
                                    if (labelCells[r][layout[g][l]] != null) {
                                        max = Math.max(max, labelCells[r][layout[g][l]].getWidth());
                                    }
                                }
                                labelWidths[l] = max;
                            }
                        }
                        for (int g = 0; g < layout.length; g++) {
                            int labelX = x;
                            for (int l = 0; l < layout[g].length; l++) {
                                DSCTField labelField = labelCells[row][layout[g][l]];
                                if (labelField != null) {
                                    labelField.setX(labelX);
                                    labelField.setWidth(labelWidths[l]);
                                    wrapText(labelField, record);
                                }
                                labelX += labelWidths[l];
                            }
                        }
                        x = rowHeaderWidths[rowLevels] + xGap;
                    }
                    // A row header is placed at its level's x; an empty level after it is filled
                    // with copies in table style or added to the last header's width.
                    for (int level = 0; level < rowLevels; level++) {
                        if (rowHeaderCells[row][level] != null) {
                            rowHeaderCells[row][level].setX(x);
                            rowHeaderCells[row][level].setWidth(rowHeaderWidths[level] - hGapTotal);
                            lastField = rowHeaderCells[row][level];
                            if (tableStyle) {
                                lastInfo = rowHeaderInfos[row][level];
                            }
                        } else if (lastField != null) {
                            if (tableStyle) {
                                lastField.setWidth(lastField.getWidth());
                                for (int p = level; p < rowLevels; p++) {
                                    DSCTField copy = lastField.duplicate();
                                    rowHeaderCells[row][p] = copy;
                                    copy.setWidth(rowHeaderWidths[p] - hGapTotal);
                                    copy.setX(copy.getX() + rowHeaderWidths[p - 1]);
                                    rowHeaderInfos[row][p] = lastInfo.duplicate();
                                    rowHeaderInfos[row][p].resetChild(copy);
                                }
                            } else {
                                lastField.setWidth(lastField.getWidth() + rowHeaderWidths[level]);
                            }
                        }
                        x += rowHeaderWidths[level];
                    }
                    for (int level = 0; level < rowLevels; level++) {
                        if (rowHeaderCells[row][level] != null) {
                            // Height is reset so wrapText measures from the text alone.
                            rowHeaderCells[row][level].setHeight(0);
                            wrapText(rowHeaderCells[row][level], record); // re-compute the content for containing
                            int[] rowHeights = heights[row];
                            int allHeight = 0;
                            for (int h : rowHeights) {
                                allHeight += h;
                            }
                            // A header taller than the row's lines adds the difference, plus gaps,
                            // to the first line.
                            if (allHeight < rowHeaderCells[row][level].getHeight()) {
                                rowHeights[0] += roundUp(
                                        rowHeaderCells[row][level].getHeight() + vGapTotal - allHeight, resolution);
                            }
                        }
                    }
                    // Inside labels take, per position, the widest label of this and later rows.
                    if (!outSideAggTitle && verticalLayout && hasLabel) {
                        int[] labelWidths = new int[layout[0].length];
                        for (int g = 0; g < layout.length; g++) {
                            for (int l = 0; l < layout[g].length; l++) {
                                int max = 0;
                                for (int r = row; r < bodyCols; r++) {
                                    if (labelCells[r][layout[g][l]] != null) {
                                        max = Math.max(max, labelCells[r][layout[g][l]].getWidth());
                                    }
                                }
                                labelWidths[l] = max;
                            }
                        }
                        for (int g = 0; g < layout.length; g++) {
                            int labelX = x;
                            for (int l = 0; l < layout[g].length; l++) {
                                DSCTField labelField = labelCells[row][layout[g][l]];
                                if (labelField != null) {
                                    labelField.setX(labelX);
                                    labelField.setWidth(labelWidths[l]);
                                    wrapText(labelField, record);
                                }
                                labelX += labelWidths[l];
                            }
                        }
                    }
                }
            }
        }

        // set the vertical positions
        DSCTField[] rowFieldsCache = new DSCTField[rowLevels];
        int rowY = yGap;
        int spanHeight = 0; // height collected for a shadow label
        DSCTField lastLabel = null;
        for (int row = 0; row < bodyCols; row++) {
            if (rowVisible[row]) {
                int sum = 0;
                for (int g = 0; g < layout.length; g++) {
                    sum += heights[row][g];
                }
                int rowHeight = sum;
                if (!hideRowHeader) {
                    for (int level = 0; level < rowLevels; level++) {
                        if (rowHeaderCells[row][level] != null) {
                            rowHeaderCells[row][level].setY(rowY);
                            rowFieldsCache[level] = rowHeaderCells[row][level];
                        }
                    }
                    // Same closing rule as layoutRows: headers from the next visible row's first
                    // header level down end on this row.
                    int groupIndex = -1;
                    int next;
                    for (next = row + 1; next < bodyCols; next++) {
                        if (rowVisible[next]) {
                            int l = 0;
                            while (true) {
                                if (l >= rowLevels) {
                                    break;
                                }
                                if (rowHeaderCells[next][l] != null) {
                                    groupIndex = l;
                                    break;
                                }
                                l++;
                            }
                            break;
                        }
                    }
                    if (next == bodyCols) {
                        groupIndex = 0;
                    }
                    for (int level = groupIndex; level < rowLevels; level++) {
                        if (rowFieldsCache[level] != null) {
                            rowHeight = Math.max(rowHeight,
                                    rowFieldsCache[level].getY() + rowFieldsCache[level].getHeight() - rowY);
                        }
                    }
                    // Vertical labels are stacked per layout line; the last line absorbs any extra
                    // row height so labels reach the row bottom.
                    if (verticalLayout && hasLabel) {
                        int labelY = rowY;
                        int rowCount = layout.length;
                        for (int g = 0; g < rowCount; g++) {
                            int localMax = heights[row][g];
                            for (int l = 0; l < layout[g].length; l++) {
                                DSCTField labelField = labelCells[row][layout[g][l]];
                                if (labelField != null) {
                                    lastLabel = labelField;
                                    labelField.setY(labelY);
                                    localMax = Math.max(localMax, labelField.getHeight());
                                    if (g == rowCount - 1) {
                                        sum = 0;
                                        for (int s = 0; s < rowCount; s++) {
                                            sum += heights[row][s];
                                        }
                                        rowHeight = Math.max(rowHeight, sum);
                                        localMax += rowHeight - sum;
                                    }
                                    heights[row][g] = localMax;
                                    // In vertical shadow mode one label spans a shadow group:
                                    // spanHeight sums row heights and the group's first label is
                                    // resized as rows are added.
                                    if (shadowWidth && !tableStyle) {
                                        // a shadow label spans all rows of its shadow block
                                        if (row != 0) {
                                            DSCTField first = labelCells[row - begin][0];
                                            if (first != null) {
                                                first.setHeight(spanHeight - vGapTotal);
                                                spanHeight = heights[row][g] + vGapTotal;
                                            }
                                            DSCTField current = labelCells[row][0];
                                            if (current != null) {
                                                current.setHeight(spanHeight - vGapTotal);
                                            }
                                        } else {
                                            spanHeight = heights[row][g] + vGapTotal;
                                        }
                                    } else {
                                        labelField.setHeight(localMax);
                                    }
                                } else if (row == bodyCols - 1 && shadowWidth) {
                                    DSCTField first = labelCells[row - begin + 1][0];
                                    if (first != null) {
                                        first.setHeight(spanHeight + heights[row][g]);
                                        spanHeight = 0;
                                    }
                                } else if (shadowWidth) {
                                    spanHeight += heights[row][g] + vGapTotal;
                                    if (lastLabel != null) {
                                        lastLabel.setHeight(spanHeight - vGapTotal);
                                    }
                                }
                            }
                            labelY += localMax;
                        }
                    }
                }
                // The last line takes any height the row gained from its headers.
                if (!verticalLayout || !hasLabel) {
                    heights[row][layout.length - 1] += rowHeight - sum;
                }
                // colWidthMap keeps the largest height per row and line across calls.
                for (int g = 0; g < layout.length; g++) {
                    if (colWidthMap.get(row) == null) {
                        IntKeyHashtable rowHashtable = new IntKeyHashtable();
                        rowHashtable.put(g, new Integer(heights[row][g]));
                        colWidthMap.put(row, rowHashtable);
                    } else {
                        IntKeyHashtable rowHashtable = (IntKeyHashtable) colWidthMap.get(row);
                        int oldHeight = rowHashtable.get(g) == null ? 0 : ((Integer) rowHashtable.get(g)).intValue();
                        int max = Math.max(heights[row][g], oldHeight);
                        rowHashtable.put(g, new Integer(max));
                    }
                }
                rowY += rowHeight + vGapTotal;
            }
        }
        shadowIndex = savedShadowIndex;
    }

    // Returns the level of the nearest column header cell at or above the given level, or -1.
    private int findHeaderRow(int level, int bodyIndex) {
        // Returns -1 only when the column has no header cell at this level or above.
        for (int k = level; k >= 0; k--) {
            if (xHeaderCells[k][bodyIndex] != null) {
                return k;
            }
        }
        return -1;
    }

    private DSCTField createDbField(JReportEngine engine, JetRptCTDBField dbField, DbValue value, int x, int y) {
        // Takes a recycled field of the template's type and binds record, template, grid
        // coordinates, value, locale and time zone. With a bundle whose usage has bit 0x200 set,
        // bundle and communicator NLS manager are attached; otherwise the shared manager only when
        // the template names a data mapping file. Finally the form index is bound.
        DSCTField dbFld = (DSCTField) engine.getRecycler().recycleADSObject(dbField.getObjectType());
        dbFld.setCacheRecord(record);
        dbFld.setTemplate(dbField);
        dbFld.setTemplateIndex((short) dbField.getTemplateIndex());
        dbFld.xCoord = x;
        dbFld.yCoord = y;
        dbFld.setValue(value);
        dbFld.setLocale(engine.getCommunicator().getLocale());
        dbFld.setTimeZone(engine.getCommunicator().getTimeZone());
        if (nlsBundle != null && (nlsBundle.getBundleUsage() & 0x200) == 512) {
            dbFld.setNlsBundle(nlsBundle);
            dbFld.setNLSManager(engine.communicator.getFieldNLSManager());
        } else {
            Propertiable prop = dbField.getPropertyByName("DataMappingFile");
            if (prop != null) {
                String fieldFlag = (String) ((JetString) prop).getObject();
                if (fieldFlag != null && fieldFlag.length() != 0) {
                    if (nlsManager == null) {
                        nlsManager = engine.communicator.getFieldNLSManager();
                    }
                    dbFld.setNLSManager(nlsManager);
                }
            }
        }
        bindFormIndex(dbFld, dbField);
        dbFld.setRuntimeComvert(true);
        return dbFld;
    }

    private DSCTField createTextField(JReportEngine engine, JetRptCTHdTextField textField, int x, int y) {
        // Same steps as createDbField, but the value is the one cacheText stored for the template.
        DSCTField textFld = (DSCTField) engine.getRecycler().recycleADSObject(textField.getObjectType());
        textFld.setCacheRecord(record);
        textFld.setTemplate(textField);
        textFld.setTemplateIndex((short) textField.getTemplateIndex());
        textFld.xCoord = x;
        textFld.yCoord = y;
        textFld.setValue((DbValue) valueMap.get(textField));
        textFld.setLocale(engine.getCommunicator().getLocale());
        textFld.setTimeZone(engine.getCommunicator().getTimeZone());
        if (nlsBundle != null && (nlsBundle.getBundleUsage() & 0x200) == 512) {
            textFld.setNlsBundle(nlsBundle);
            textFld.setNLSManager(engine.communicator.getFieldNLSManager());
        } else {
            Propertiable prop = textField.getPropertyByName("DataMappingFile");
            if (prop != null) {
                String fieldFlag = (String) ((JetString) prop).getObject();
                if (fieldFlag != null && fieldFlag.length() != 0) {
                    if (nlsManager == null) {
                        nlsManager = engine.communicator.getFieldNLSManager();
                    }
                    textFld.setNLSManager(nlsManager);
                }
            }
        }
        bindFormIndex(textFld, textField);
        textFld.setRuntimeComvert(true);
        return textFld;
    }

    private void bindFormIndex(DSCTField fld, JetRptField fieldTemplate) {
        // The first call per template resolves its form: an index the FormCreator already knows,
        // or the owning form is registered and its index used. The result, -1 when there is no
        // form, is cached and later calls pass the cached value on.
        if (formIndexMap != null) {
            if (formIndexMap.get(fieldTemplate) == null) {
                int formIndex = -1;
                FormCreator fc = ((JCommunicator) engine.getCommunicator()).getFormCreator();
                if (fc.isContainRpt(fieldTemplate)) {
                    formIndex = fc.getDSFormIndex(fieldTemplate);
                } else {
                    JetRptForm form = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(fieldTemplate);
                    if (form != null) {
                        fc.addRpt(fieldTemplate, form);
                        formIndex = fc.getDSFormIndex(form);
                    }
                }
                if (formIndex != -1) {
                    fld.setFormIndex(formIndex);
                }
                formIndexMap.put(fieldTemplate, new Integer(formIndex));
            } else {
                fld.setFormIndex((Integer) formIndexMap.get(fieldTemplate));
            }
        }
    }

    private CTGridInfo newGridInfo(int col, int row, int x, int y, int type) {
        // col and row are definition indexes for the fill colour, -1 to skip; the column colour
        // wins when set, and type 0 grids get none.
        CTGridInfo grid = new CTGridInfo();
        grid.type = type;
        grid.xCoord = x;
        grid.yCoord = y;
        CTHdrDef[] colDefs = crossTabDef.getColDefs();
        CTHdrDef[] rowDefs = crossTabDef.getRowDefs();
        if (type != 0) {
            // set background color for the grid
            if (col != -1 && colDefs.length > 0) {
                grid.fillColor = ((JetRptCTHdDBField) colDefs[col]).cNFillColor;
            }
            if (grid.fillColor == null && row != -1 && rowDefs.length > 0) {
                grid.fillColor = ((JetRptCTHdDBField) rowDefs[row]).cNFillColor;
            }
        }
        return grid;
    }

    /**
     * Breaks the text of a word-wrapped field into lines and grows the field height to fit.
     */
    private void wrapText(DSCTField tField, JRecord record) {
        // Leaves the height unchanged for suppressed fields, suppressed null db fields and fields
        // without word wrap. Otherwise maps the text through NLS, breaks it at the field width,
        // sets the height to the larger of the old height and the text height plus line spacing,
        // rounded, and stores each line's start and length.
        int defaultHeight = tField.getHeight();
        // check the field's suppressing setting first
        boolean suppressField = ((JRObjectTemplate) tField.getTemplate()).getSuppressed(tField, record);
        if (suppressField) {
            return;
        }
        if (tField.isDBField()) {
            DbValue cellValue = tField.getValue();
            suppressField = (cellValue == null || cellValue.isNull())
                    && tField.getTemplate().getSuppressedIfNull(tField, record);
        }
        if (suppressField) {
            return;
        }
        // check the field's word wrap setting
        if (!((JRObjectTemplate) tField.getTemplate()).getWordWrap(tField)) {
            return;
        }
        JetRptField fieldTemplate = (JetRptField) tField.getTemplate();
        String text = fieldText(tField, record);
        String value = null;
        if (nlsBundle != null && (nlsBundle.getBundleUsage() & 0x200) == 512) {
            value = nlsBundle.getDataMapped(text);
            if (nlsManager != null) {
                nlsManager.putSelfDefinedMapping(text, value);
            }
        } else {
            Propertiable prop = tField.getPropertyByName("DataMappingFile");
            if (prop != null) {
                String fieldFlag = (String) ((JetString) prop).getObject();
                if (fieldFlag != null && fieldFlag.length() != 0 && nlsManager != null) {
                    value = nlsManager.getFieldBindNLSValue(fieldFlag, text);
                }
            }
        }
        if (value != null) {
            text = value;
        }
        if (text != null && text.length() != 0) {
            // build the layout for multi-line text
            Vector vLines = new Vector<>();
            // The wrap width is the field width in pixels less space, which collects borders,
            // shadow and two template padding properties.
            int wrapBound = Unit.convertUnitToPixel(tField.getWidth());
            int addupHeight = 0;
            int addupWidth = 0;
            DSTemplatible compTemplate = tField.getTemplate();
            int bWidth = Unit.convertUnitToPixel(compTemplate.getBorderWidth(tField));
            int topLine = compTemplate.getTopLine(tField);
            int bottomLine = compTemplate.getBottomLine(tField);
            int leftLine = compTemplate.getLeftLine(tField);
            int rightLine = compTemplate.getRightLine(tField);
            boolean shadowField = compTemplate.getShadow(tField);
            // Each border side adds one border width, or three for line style 5.
            if (topLine != 0) {
                addupHeight += (topLine == 5 ? 3 : 1) * bWidth;
            }
            if (bottomLine != 0) {
                addupHeight += (bottomLine == 5 ? 3 : 1) * bWidth;
            }
            if (leftLine != 0) {
                addupWidth += (leftLine == 5 ? 3 : 1) * bWidth;
            }
            if (rightLine != 0) {
                addupWidth += (rightLine == 5 ? 3 : 1) * bWidth;
            }
            if (shadowField) {
                addupHeight += JetRptBox.SHADOW_WIDTH;
                addupWidth += JetRptBox.SHADOW_WIDTH;
            }
            int space = addupHeight
                    + Unit.convertUnitToPixel(((Number) tField.getPropertyByName(PropertyNameConstant.getNameByID(1961))
                    .getObject()).intValue()
                    + ((Number) tField.getPropertyByName(PropertyNameConstant.getNameByID(1962)).getObject()).intValue());
            int valueStyle = 0;
            compTemplate = tField.getTemplate();
            valueStyle |= (compTemplate.getBold(tField) ? Font.BOLD : Font.PLAIN)
                    | (compTemplate.getItalic(tField) ? Font.ITALIC : Font.PLAIN);
            int fontSize = Unit.convertUnitToPixel(compTemplate.getFontSize(tField));
            Font font = FontSets.getFont(compTemplate.getFontFace(tField), valueStyle, fontSize);
            String adjusted = Painter.adjustString(text);
            // figure the new height for the field
            int textHeight = Painter.layoutText(vLines, adjusted, wrapBound - space, font).height + addupWidth;
            int spaceHeight = 0;
            int lineCount = vLines.size();
            // With more than one line the height is the line count times the height of "j" in the
            // field font, and two more template spacing properties are added on top.
            if (lineCount > 1) {
                textHeight = 0;
                for (int i = 0; i < lineCount; i++) {
                    textHeight = (int) (textHeight + TextBreaker.charsHeight("j", font, false));
                }
                try {
                    spaceHeight += ((Number) tField.getPropertyByName(PropertyNameConstant.getNameByID(1963)).getObject())
                            .intValue();
                    spaceHeight += ((Number) tField.getPropertyByName(PropertyNameConstant.getNameByID(1960)).getObject())
                            .intValue();
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "get JRInterruptedException ", e);
                    }
                    throw e;
                } catch (Exception ex) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, 3300018);
                    }
                }
            }
            tField.setHeight(roundUp(spaceHeight + Math.max(defaultHeight, Unit.convertPixelToUnit(textHeight)),
                    resolution));
            // set out the break position
            int[][] lines = new int[vLines.size()][2];
            int lineIndex = 0;
            for (int i = 0; i < vLines.size(); i++) {
                String line = (String) vLines.elementAt(i);
                lines[i][0] = adjusted.indexOf(line, lineIndex);
                lines[i][1] = line.length();
                lineIndex += lines[i][1];
            }
            tField.setLineBreakPos(lines);
            tField.setStartLine(0);
            tField.setEndLine(vLines.size() - 1);
        }
    }

    private static String fieldText(DSCTField tField, JRecord record) {
        // Text templates give their text; db values are formatted with the field format or the
        // default for their SQL type, or toString when the format is empty or "null"; a null value
        // gives the DisplayNull text or "NULL".
        String text;
        if ((JetRptField) tField.getTemplate() instanceof JetRptCTHdTextField) {
            text = tField.getTemplate().getText(tField);
        } else { // DB field
            DbValue valueCell = tField.getValue();
            if (valueCell != null && !valueCell.isNull()) {
                String textFormat = tField.getTemplate().getFormat(tField);
                if (textFormat.equals("")) { // This field has no format property
                    textFormat = DataTypeUtils.getDefaultFormat(valueCell.getSqlType());
                }
                if (textFormat != null && !textFormat.equals("") && !textFormat.equalsIgnoreCase("null")) {
                    DbValueFormat formater = ReportFormat.getOneFormat(valueCell.getSqlType(), textFormat,
                            tField.getLocale());
                    text = formater != null ? formater.format(valueCell) : valueCell.toString();
                } else {
                    text = valueCell.toString();
                }
            } else { // use the displayNull property
                if (tField.getTemplate().getDisplayNull(tField) == null) {
                    text = "NULL";
                } else {
                    text = tField.getTemplate().getDisplayNull(tField);
                }
            }
        }
        return text;
    }

    private void splitRowHeaders() throws JRStopEngineException {
        // Puts each block into one part with no page limit: header levels first, then visible body
        // rows, offsets growing by each height and a border gap between blocks. Only the last
        // part's grid list is set on this object.
        int offset = 0;
        Vector cellInfos = new Vector<>();
        for (int i = 0; i < blocks.size(); i++) {
            CTBlock block = (CTBlock) blocks.elementAt(i);
            DSCrossTab dsCrossTab = createSplitPart(0, offset, block, block.rowHeights);
            cellInfos = dsCrossTab.getGridInfos();
            dsCrossTab.setHeight(block.totalHeight);
            for (int j = 0; j < block.rowHeights.length; j++) {
                addRowCells(dsCrossTab, cellInfos, block, j, offset, Integer.MAX_VALUE);
                offset += block.rowHeights[j];
            }
            int startRow = block.rowStart;
            int endRow = block.rowEnd;
            for (int j = startRow; j < endRow; j++) {
                int originalRow = 0;
                if (addMode) {
                    originalRow = rowOrder[j];
                }
                if (rowVisible[j]) {
                    // In addMode the original row index from rowOrder is used, except for a
                    // single-row body.
                    if (addMode && bodyCols != 1) {
                        addSplitCells(dsCrossTab, cellInfos, block, originalRow, offset, Integer.MAX_VALUE);
                        offset += block.colHeights[originalRow];
                    } else {
                        addSplitCells(dsCrossTab, cellInfos, block, j, offset, Integer.MAX_VALUE);
                        offset += block.colHeights[j];
                    }
                }
            }
            offset += borderWidth;
        }
        setGridInfos(cellInfos);
    }

    // for splitting.
    private int splitStart = -1; // -1 means no splitted
    private int splitEnd = -1;
    private int splitStartRow = 0;
    private int splitStartCol = 0;
    private int splitEndRow = 0;
    private int splitType = -1;
    private int splitUnit = -1;
    private Vector splitParts = new Vector<>(); // the split parts
    private int splitCol;
    private int splitRow;
    private boolean wordWrapped = false;

    @Override
    public int getEndYOfLastPage() {
        // splitEnd, -1 until setSplitRange records an end.
        return splitEnd;
    }

    @Override
    public JRVisiableResult getSplittedComponentInPage(int yOffset) {
        // Without splitting this object is its own page; otherwise yOffset counts from splitStart
        // into splitParts.
        return splitStart == -1 ? this : (JRVisiableResult) splitParts.elementAt(yOffset - splitStart);
    }

    @Override
    public int split(int rowLimit, int lineWidth, boolean countHdr) throws UserException {
        return 0;
    }

    /**
     * Adds the column header fields of one header level (and the corner and title grids) to a split part.
     */
    private void addRowCells(DSCrossTab dsCrossTab, Vector gridList, CTBlock block, int row, int yOffset, int limit)
            throws JRStopEngineException {
        // row is a column header level, or colLevels for the label line. Fields that fit above
        // limit are added with grid rectangles; a taller one is cut, the fitting part added and
        // the rest kept in pendingFields for the same column.
        if (!hideColHeader) {
            int start = block.colStart;
            int end = block.colEnd;
            int[] spaces = block.rowHeights;
            DSCTField[][] fields = block.rowFields;
            CTGridInfo[][] infos = block.rowInfos;
            DSCTField[][] labelCells = block.headFields;
            CTGridInfo[] labelInfos = block.headInfos;
            DSCTField[] colTitleFields = block.colTitleFields;
            CTGridInfo[] colTitleInfos = block.colTitleInfos;
            DSCTField[] rowTitleFields = block.rowTitleFields;
            CTGridInfo[] rowTitleInfos = block.rowTitleInfos;
            int yPos = yOffset + yGap;
            Vector ctGrids = new Vector<>();
            // the corner grid
            if (!hideRowHeader
                    && (row == 0 && (!outSideAggTitle || outSideAggTitle && !hasLabel || verticalLayout)
                    || outSideAggTitle && row == colLevels && hasLabel && !verticalLayout)
                    && !hasColTitle && !hasRowTitle) {
                // The corner grid above the row headers comes on the first level, or on the label
                // line when titles are outside, and only without title fields.
                CTGridInfo info = new CTGridInfo();
                if (hasLabel) {
                    if (verticalLayout) {
                        info.setRowSpan(colLevels);
                        info.setColSpan(rowLevels + 1);
                        info.bgRect = new Rectangle(0, yOffset, rowHeaderWidth, dataHeight);
                    } else {
                        info.setRowSpan(colLevels + 1);
                        info.setColSpan(rowLevels);
                        info.bgRect = new Rectangle(0, yOffset, rowHeaderWidth, dataHeight + spaces[colLevels]);
                    }
                } else {
                    info.setRowSpan(colLevels);
                    info.setColSpan(rowLevels);
                    info.bgRect = new Rectangle(0, yOffset, rowHeaderWidth, dataHeight);
                }
                ctGrids.addElement(info);
                if (dhtml) {
                    info.yCoord = rowIndex;
                }
            }
            if ((hasColTitle || hasRowTitle) && !hideRowHeader) {
                if (verticalLayout) {
                    if (row == 0) { // for rowTitles and the colTitles below them
                        int length = rowTitles.length;
                        int xPos = 0;
                        if (outSideAggTitle) {
                            xPos = rowHeaderWidths[rowLevels];
                        }
                        for (int i = 0; i < length; i++) {
                            if (rowTitleFields[i] != null) {
                                // While adjusting, fields are positioned but not added.
                                if (!adjusting) {
                                    dsCrossTab.add(rowTitleFields[i]);
                                }
                                rowTitleFields[i].setY(yOffset + yGap);
                            }
                            if (rowTitleInfos[i] != null) {
                                ctGrids.addElement(rowTitleInfos[i]);
                                if (dhtml) {
                                    rowTitleInfos[i].yCoord = rowIndex;
                                }
                                if (gridInfos) {
                                    rowTitleInfos[i].bgRect = new Rectangle(xPos, yOffset, rowHeaderWidths[i], dataHeight);
                                    xPos += rowHeaderWidths[i];
                                }
                            }
                        }
                        if (colTitleFields.length != 0 && colTitleFields[0] != null) {
                            if (!adjusting) {
                                dsCrossTab.add(colTitleFields[0]);
                            }
                            colTitleFields[0].setY(yOffset + yGap);
                        }
                        if (gridInfos) {
                            if (hasLabel && outSideAggTitle) {
                                // keep the title on the left, consistent with the joining of blocks
                                ctGrids.add(0, colTitleInfos[0]);
                                colTitleInfos[0].xCoord = 0;
                                if (length != 0) {
                                    rowTitleInfos[0].xCoord = 1;
                                }
                            } else {
                                ctGrids.addElement(colTitleInfos[0]);
                            }
                            if (dhtml) {
                                colTitleInfos[0].yCoord = rowIndex;
                            }
                            if (outSideAggTitle) {
                                colTitleInfos[0].bgRect = new Rectangle(0, yOffset, rowHeaderWidths[rowLevels], spaces[0]);
                            } else {
                                colTitleInfos[0].bgRect = new Rectangle(rowHeaderWidth - rowHeaderWidths[rowLevels],
                                        yOffset, rowHeaderWidths[rowLevels], spaces[0]);
                            }
                        }
                    } else { // for colTitles
                        if (colTitles.length > row && colTitleFields[row] != null && colTitleInfos[row - 1] != null) {
                            if (!adjusting) {
                                dsCrossTab.add(colTitleFields[row]);
                            }
                            colTitleFields[row].setY(yOffset + yGap);
                        }
                        if (gridInfos) {
                            ctGrids.addElement(colTitleInfos[row]);
                            if (dhtml) {
                                colTitleInfos[row].yCoord = rowIndex;
                            }
                            if (outSideAggTitle) {
                                colTitleInfos[row].bgRect = new Rectangle(0, yOffset, rowHeaderWidths[rowLevels],
                                        spaces[row]);
                            } else {
                                colTitleInfos[row].bgRect = new Rectangle(rowHeaderWidth - rowHeaderWidths[rowLevels],
                                        yOffset, rowHeaderWidths[rowLevels], spaces[row]);
                            }
                        }
                    }
                } else if (row == colLevels) { // for rowTitles
                    int length = rowTitleFields.length;
                    int xPos = 0;
                    for (int i = 0; i < length; i++) {
                        if (rowTitleFields[i] != null) {
                            if (!adjusting) {
                                dsCrossTab.add(rowTitleFields[i]);
                            }
                            rowTitleFields[i].setY(yOffset + yGap);
                        }
                        if (gridInfos) {
                            ctGrids.addElement(rowTitleInfos[i]);
                            if (dhtml) {
                                rowTitleInfos[i].yCoord = rowIndex;
                            }
                            if (i == 0) {
                                rowTitleInfos[i].bgRect = new Rectangle(0, yOffset, rowHeaderWidths[i], spaces[colLevels]);
                            } else {
                                xPos += rowHeaderWidths[i - 1];
                                rowTitleInfos[i].bgRect = new Rectangle(xPos, yOffset, rowHeaderWidths[i],
                                        spaces[colLevels]);
                            }
                        }
                    }
                } else { // for colTitles
                    if (colTitles.length > row && colTitleFields[row] != null) {
                        if (!adjusting) {
                            dsCrossTab.add(colTitleFields[row]);
                        }
                        colTitleFields[row].setY(yOffset + yGap);
                    }
                    if (gridInfos) {
                        ctGrids.addElement(colTitleInfos[row]);
                        if (dhtml) {
                            colTitleInfos[row].yCoord = rowIndex;
                        }
                        colTitleInfos[row].bgRect = new Rectangle(0, yOffset, rowHeaderWidth, spaces[row]);
                    }
                }
            }
            for (int col = start; col < end; col++) {
                if (colVisible[col]) {
                    if (row == colLevels) {
                        if (!verticalLayout && hasLabel) {
                            int labelY = yPos;
                            int minX = 0;
                            for (int g = 0; g < layout.length; g++) {
                                int maxHeight = 0;
                                for (int l = 0; l < layout[g].length; l++) {
                                    if (labelCells[col][layout[g][l]] != null) {
                                        DSCTField field = labelCells[col][layout[g][l]];
                                        labelCells[col][layout[g][l]].setY(labelY);
                                        field.setY(labelY);
                                        if (minX == 0) {
                                            minX = field.getX();
                                        }
                                        minX = Math.min(minX, field.getX());
                                        JRObjectTemplate objTemplate = (JRObjectTemplate) field.getTemplate();
                                        // A field is added only when visible, not suppressed,
                                        // exported in DHTML output and not hidden for having no
                                        // records; otherwise its grid loses its children and draws
                                        // empty.
                                        if (!objTemplate.getInvisible(field, record)
                                                && !objTemplate.getSuppressed(field, record)
                                                && (engine.isDHTML()
                                                && (Boolean) field.getPropertyByName("ExportToDHTML", record).getObject()
                                                || !engine.isDHTML())
                                                && (!objTemplate.getSuppressedIfNoRecords(field, record)
                                                || !engine.isNoRecord(template))) {
                                            if (!adjusting) {
                                                dsCrossTab.add(field);
                                            }
                                        } else {
                                            field.getParentGridInfo().getChildren().clear();
                                        }
                                        maxHeight = Math.max(maxHeight, field.getHeight());
                                    }
                                }
                                labelY += maxHeight;
                            }
                            if (gridInfos) {
                                if (shadowWidth && !tableStyle) {
                                    CTGridInfo info = labelInfos[col].duplicate();
                                    if (labelCells[col][0] != null) {
                                        info.bgRect = new Rectangle(minX - xGap, yPos - yGap,
                                                labelCells[col][0].getWidth() + hGapTotal, spaces[colLevels]);
                                        ctGrids.addElement(info);
                                        if (dhtml) {
                                            info.yCoord = rowIndex;
                                        }
                                    }
                                } else {
                                    CTGridInfo info = labelInfos[col].duplicate();
                                    info.bgRect = new Rectangle(minX - xGap, yPos - yGap, colWidths[col],
                                            spaces[colLevels]);
                                    ctGrids.addElement(info);
                                    if (dhtml) {
                                        info.yCoord = rowIndex;
                                    }
                                }
                            }
                        }
                    } else {
                        DSCTField field = null;
                        CTGridInfo info = null;
                        // The header of this level is copied; failing that, a pending rest is used
                        // only when its Y equals this level's position.
                        if (fields[row][col] != null) {
                            field = fields[row][col].duplicate();
                            if (gridInfos) {
                                info = infos[row][col].duplicate();
                            }
                        } else if (pendingFields[col] != null && pendingFields[col].getY() == yPos) {
                            // the rest of a header split on the previous page
                            field = pendingFields[col];
                            info = pendingInfos[col];
                        }
                        if (field != null) {
                            if (gridInfos) {
                                info.setChild(0, field);
                            }
                            // The whole field fits when its bottom plus gap is within limit.
                            if (yPos + field.getHeight() + yGap <= limit) {
                                field.setY(yPos);
                                JRObjectTemplate objTemplate = (JRObjectTemplate) field.getTemplate();
                                if (!objTemplate.getInvisible(field, record)
                                        && !objTemplate.getSuppressed(field, record)
                                        && (engine.isDHTML()
                                        && (Boolean) field.getPropertyByName("ExportToDHTML", record).getObject()
                                        || !engine.isDHTML())
                                        && (!objTemplate.getSuppressedIfNoRecords(field, record)
                                        || !engine.isNoRecord(template))
                                        && (!field.isDBField() || !objTemplate.getSuppressedIfNull(field, record)
                                        || field.getValue() != null && !field.getValue().isNull())) {
                                    if (!adjusting) {
                                        dsCrossTab.add(field);
                                    }
                                } else {
                                    field.getParentGridInfo().getChildren().clear();
                                }
                                pendingFields[col] = null;
                                if (gridInfos) {
                                    info.bgRect = new Rectangle(field.getX() - xGap, field.getY() - yGap,
                                            field.getWidth() + hGapTotal,
                                            roundUp(field.getHeight() + vGapTotal, resolution));
                                    ctGrids.addElement(info);
                                    if (dhtml) {
                                        info.yCoord = rowIndex;
                                    }
                                    // The first column's grid at level 0 moves from x 0 to 1.
                                    if (row == 0 && info.xCoord == 0 && col == 0) {
                                        info.xCoord = 1;
                                    }
                                    pendingInfos[col] = null;
                                }
                            } else { // split it by using pendingFields and pendingInfos
                                // yLength sums the header levels from this one that still fit.
                                // Example: yOffset 700, limit 1000 and spaces of 200 give 200, so
                                // 200 minus gaps is drawn here and the rest starts 200 lower on
                                // the next part.
                                int yLength = 0;
                                for (int count = row; count < colLevels && yOffset + yLength + spaces[count] <= limit;
                                        count++) {
                                    yLength += spaces[count];
                                }
                                DSCTField setter = field.duplicate();
                                setter.setY(yPos);
                                setter.setHeight(yLength - vGapTotal);
                                JRObjectTemplate objTemplate = (JRObjectTemplate) setter.getTemplate();
                                if (!objTemplate.getInvisible(setter, record)
                                        && !objTemplate.getSuppressed(setter, record)
                                        && (engine.isDHTML()
                                        && (Boolean) setter.getPropertyByName("ExportToDHTML", record).getObject()
                                        || !engine.isDHTML())
                                        && (!objTemplate.getSuppressedIfNoRecords(setter, record)
                                        || !engine.isNoRecord(template))
                                        && (!setter.isDBField() || !objTemplate.getSuppressedIfNull(setter, record)
                                        || setter.getValue() != null && !setter.getValue().isNull())) {
                                    if (!adjusting) {
                                        dsCrossTab.add(setter);
                                    }
                                } else {
                                    setter.getParentGridInfo().getChildren().clear();
                                }
                                field.setY(yPos + yLength);
                                field.setHeight(field.getHeight() - yLength);
                                pendingFields[col] = field; // pend it for the next part
                                if (gridInfos) {
                                    CTGridInfo grid = info.duplicate();
                                    grid.bgRect = new Rectangle(setter.getX() - xGap, setter.getY() - yGap,
                                            setter.getWidth() + hGapTotal,
                                            roundUp(setter.getHeight() + vGapTotal, resolution));
                                    ctGrids.addElement(grid);
                                    if (dhtml) {
                                        grid.yCoord = rowIndex;
                                    }
                                    pendingInfos[col] = info;
                                }
                            }
                        }
                    }
                }
            }
            gridList.addElement(ctGrids);
        }
    }

    /**
     * Adds the row header, the body cells and the labels of one body row to a split part.
     */
    private void addSplitCells(DSCrossTab dsCrossTab, Vector gridList, CTBlock block, int row, int yOffset, int limit)
            throws JRStopEngineException {
        // Adds one body row: row headers, with any header taller than the space left cut and its
        // rest moved to the first row that does not fit; then the cell fields of each layout line,
        // with vertical labels; then one grid per visible column.
        int start = block.colStart;
        int end = block.colEnd;
        Vector ctGrids = new Vector<>();
        int[] spaces = block.colHeights;
        DSCTField[][] bodyFields = block.bodyFields;
        DSCTField[][][] cellFields = block.cellFields;
        CTGridInfo[][] bodyInfos = block.bodyInfos;
        CTGridInfo[][] cellGrids = block.cellInfos;
        DSCTField[][] labelCells = block.headFields;
        CTGridInfo[] labelInfos = block.headInfos;
        int yPos = yOffset + yGap;
        if (!hideRowHeader) {
            for (int i = 0; i < rowLevels; i++) {
                if (bodyFields[row][i] != null) {
                    // Counts the visible rows that still fit; the cut header covers them and the
                    // rest moves to row j.
                    if (roundUp(yPos + bodyFields[row][i].getHeight() + yGap, resolution) > limit) {
                        // split the row header
                        int size = 0;
                        int yLength = 0;
                        int j;
                        for (j = row; j < bodyCols; j++) {
                            if (rowVisible[j]) {
                                if (yOffset + yLength + spaces[j] > limit) {
                                    break;
                                }
                                size++;
                                yLength += spaces[j];
                            }
                        }
                        DSCTField setter = bodyFields[row][i].duplicate();
                        setter.setY(yPos);
                        // When not even this row fits, the cut part takes the row's own height.
                        if (yLength == 0) { // The height is larger than a page
                            yLength = spaces[row];
                        }
                        setter.setHeight(roundUp(yLength - vGapTotal, resolution));
                        JRObjectTemplate objTemplate = (JRObjectTemplate) setter.getTemplate();
                        if (!objTemplate.getInvisible(setter, record) && !objTemplate.getSuppressed(setter, record)
                                && (engine.isDHTML()
                                && (Boolean) setter.getPropertyByName("ExportToDHTML", record).getObject()
                                || !engine.isDHTML())
                                && (!objTemplate.getSuppressedIfNoRecords(setter, record)
                                || !engine.isNoRecord(template))
                                && (!setter.isDBField() || !objTemplate.getSuppressedIfNull(setter, record)
                                || setter.getValue() != null && !setter.getValue().isNull())) {
                            dsCrossTab.add(setter);
                        } else {
                            setter.getParentGridInfo().getChildren().clear();
                        }
                        // pend the rest part to the row j
                        bodyFields[j][i] = bodyFields[row][i];
                        bodyFields[j][i].setY(yPos + yLength);
                        bodyFields[j][i].setHeight(bodyFields[j][i].getHeight() - yLength);
                        if (gridInfos) {
                            CTGridInfo info = bodyInfos[row][i].duplicate();
                            if (bodyInfos[row + size].length > 1 && bodyInfos[row + size][1] != null) {
                                bodyInfos[row + size][1].xCoord = 1;
                            }
                            // The grid's row span is divided: a span of 5 with 2 rows fitting
                            // gives 2 here and leaves 3.
                            if (!tableStyle && size > 0 && size < info.getRowSpan()) {
                                bodyInfos[row][i].setRowSpan(bodyInfos[row][i].getRowSpan() - size);
                                info.setRowSpan(size);
                            }
                            info.bgRect = new Rectangle(setter.getX() - xGap, setter.getY() - yGap,
                                    setter.getWidth() + hGapTotal, roundUp(setter.getHeight() + vGapTotal, resolution));
                            Vector children = new Vector<>(1);
                            children.addElement(setter);
                            info.setChildList(children);
                            setter.setParentGridInfo(info);
                            ctGrids.addElement(info);
                            if (dhtml) {
                                info.yCoord = rowIndex;
                            }
                            bodyInfos[j][i] = bodyInfos[row][i];
                        }
                        continue;
                    }
                    DSCTField setter = bodyFields[row][i];
                    setter.setY(yPos);
                    JRObjectTemplate objTemplate = (JRObjectTemplate) setter.getTemplate();
                    if (!objTemplate.getInvisible(setter, record) && !objTemplate.getSuppressed(setter, record)
                            && (engine.isDHTML()
                            && (Boolean) setter.getPropertyByName("ExportToDHTML", record).getObject()
                            || !engine.isDHTML())
                            && (!objTemplate.getSuppressedIfNoRecords(setter, record) || !engine.isNoRecord(template))
                            && (!setter.isDBField() || !objTemplate.getSuppressedIfNull(setter, record)
                            || setter.getValue() != null && !setter.getValue().isNull())) {
                        dsCrossTab.add(setter);
                    } else {
                        setter.getParentGridInfo().getChildren().clear();
                    }
                    if (gridInfos) {
                        CTGridInfo info = bodyInfos[row][i];
                        info.bgRect = new Rectangle(setter.getX() - xGap, setter.getY() - yGap,
                                setter.getWidth() + hGapTotal, roundUp(setter.getHeight() + vGapTotal, resolution));
                        setter.setParentGridInfo(info);
                        ctGrids.addElement(info);
                        if (dhtml) {
                            info.yCoord = rowIndex;
                        }
                    }
                }
            }
        }

        // add the cell fields, one layout line after another
        Vector colLabels = new Vector<>();
        for (int k = 0; k < layout.length; k++) {
            int lineHeight = colHeaderVector[row][k];
            for (int i = start; i < end; i++) {
                if (colVisible[i]) {
                    for (int j = 0; j < layout[k].length; j++) {
                        DSCTField setter3 = cellFields[row][i][layout[k][j]];
                        if (setter3 != null) {
                            setter3.setY(yPos);
                            JRObjectTemplate objTemplate = (JRObjectTemplate) setter3.getTemplate();
                            // Cell fields are filtered like headers but without the invisible
                            // test, and a hidden one is removed from its grid alone.
                            if (!objTemplate.getSuppressed(setter3, record)
                                    && (engine.isDHTML()
                                    && (Boolean) setter3.getPropertyByName("ExportToDHTML", record).getObject()
                                    || !engine.isDHTML())
                                    && (!objTemplate.getSuppressedIfNoRecords(setter3, record)
                                    || !engine.isNoRecord(template))
                                    && (!objTemplate.getSuppressedIfNull(setter3, record)
                                    || setter3.getValue() != null && !setter3.getValue().isNull())) {
                                dsCrossTab.add(setter3);
                            } else {
                                setter3.getParentGridInfo().getChildren().remove(setter3);
                            }
                            // Lines advance by their tallest field, at least the template minimum.
                            lineHeight = Math.max(lineHeight, setter3.getHeight());
                        }
                    }
                }
            }
            if (!hideRowHeader && verticalLayout && hasLabel) {
                for (int j = 0; j < layout[k].length; j++) {
                    DSCTField labelField = labelCells[row][layout[k][j]];
                    if (labelField != null) {
                        colLabels.add(labelField);
                        // A shadow label taller than the space left is cut: the fitting part stays
                        // on this row and the rest goes to the first row that does not fit.
                        if (shadowWidth && labelField.getHeight() > limit - yOffset && !tableStyle) {
                            // split the shadow label and pend the rest
                            DSCTField setter = labelField.duplicate();
                            setter.setY(yPos);
                            int lHeight = 0;
                            int rHeight = 0;
                            for (int l = row; l < bodyCols && yOffset + lHeight + spaces[l] <= limit; l++) {
                                lHeight += spaces[l];
                                rHeight++;
                            }
                            setter.setHeight(lHeight - vGapTotal);
                            labelCells[row + rHeight][layout[k][j]] = labelField.duplicate();
                            labelCells[row + rHeight][layout[k][j]].setHeight(labelField.getHeight() - lHeight);
                            labelCells[row][layout[k][j]] = setter;
                        }
                        labelField.setY(yPos);
                        JRObjectTemplate objTemplate = (JRObjectTemplate) labelField.getTemplate();
                        if (!objTemplate.getInvisible(labelField, record)
                                && !objTemplate.getSuppressed(labelField, record)
                                && (engine.isDHTML()
                                && (Boolean) labelField.getPropertyByName("ExportToDHTML", record).getObject()
                                || !engine.isDHTML())
                                && (!objTemplate.getSuppressedIfNoRecords(labelField, record)
                                || !engine.isNoRecord(template))) {
                            dsCrossTab.add(labelField);
                        } else {
                            labelField.getParentGridInfo().getChildren().remove(labelField);
                        }
                    }
                }
                // The label grid is set up once per row, on the first line.
                if (gridInfos && k == 0) {
                    CTGridInfo info = labelInfos[row];
                    info.setChildList(colLabels);
                    int first = 0;
                    if (!outSideAggTitle || !verticalLayout) {
                        // first is the first layout line with a label at its first position.
                        for (; first < layout.length && labelCells[row][layout[first][0]] == null; first++) {
                        }
                    }
                    if (!outSideAggTitle && !shadowWidth || tableStyle) {
                        info.bgRect = new Rectangle(labelCells[row][layout[first][0]].getX() - xGap, yOffset,
                                rowHeaderWidths[rowLevels], spaces[row]);
                        if (outSideAggTitle) {
                            ctGrids.add(0, info);
                            info.xCoord = 0;
                        } else {
                            ctGrids.addElement(info);
                        }
                        if (dhtml) {
                            info.yCoord = rowIndex;
                        }
                    } else if (labelCells[row][0] != null) {
                        if (outSideAggTitle && !shadowWidth) {
                            info.bgRect = new Rectangle(labelCells[row][layout[first][0]].getX() - xGap, yOffset,
                                    rowHeaderWidths[rowLevels], spaces[row]);
                        } else {
                            info.bgRect = new Rectangle(labelCells[row][layout[first][0]].getX() - xGap, yOffset,
                                    rowHeaderWidths[rowLevels],
                                    roundUp(labelCells[row][0].getHeight() + vGapTotal, resolution));
                        }
                        if (outSideAggTitle) {
                            ctGrids.add(0, info);
                            info.xCoord = 0;
                        } else {
                            ctGrids.addElement(info);
                        }
                        if (dhtml) {
                            info.yCoord = rowIndex;
                        }
                    }
                }
            }
            yPos += lineHeight;
        }

        // the grids of the body cells
        int xEnd = hideRowHeader ? xGap : rowHeaderWidth;
        for (int i = start; i < end; i++) {
            if (colVisible[i]) {
                if (gridInfos) {
                    CTGridInfo info = cellGrids[row][i];
                    info.bgRect = new Rectangle(xEnd, yOffset, colWidths[i], spaces[row]);
                    ctGrids.addElement(info);
                    if (dhtml) {
                        info.yCoord = rowIndex;
                    }
                }
                xEnd += colWidths[i];
            }
        }
        gridList.addElement(ctGrids);
        // After the last body row splitRow becomes bodyCols, meaning every row is placed.
        if (row == bodyCols - 1) {
            splitRow = bodyCols;
        }
    }

    private void setSplitRange(DSCrossTab dsCrossTab, CTBlock block, int col, int startRow, int startCol, int endRow,
            int endCol, boolean startMode) throws UserException {
        // Acts only when startMode is false: throws when endCol equals the last recorded end,
        // otherwise sets the part height to endCol - splitEnd + 1, records the new range, and sets
        // splitUnit to col + 1 when splitType equals col.
        if (!startMode) {
            if (endCol == splitEnd) {
                throw new UserException(300009, new Object[]{new Integer(col)}, null);
            }
            dsCrossTab.setHeight(endCol - splitEnd + 1);
            splitStartRow = startRow;
            splitStartCol = startCol;
            splitEndRow = endRow;
            splitEnd = endCol;
            if (splitType == col) {
                splitUnit = col + 1;
            }
        }
    }

    private void updateRepeat(CTBlock block, int splitType, int startRow) {
        // With repeated headers, a new splitType and a start row after fieldIndex, adds the header
        // height to this object once any visible row remains.
        if (repeatRowHeader && this.splitType != splitType && startRow > fieldIndex) {
            boolean flag = false;
            int rowEnd = block.rowEnd;
            for (int j = startRow; j < rowEnd; j++) {
                if (rowVisible[j]) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                int height = 0;
                for (int j = 0; j < block.rowHeights.length; j++) {
                    height += block.rowHeights[j];
                }
                setHeight(getHeight() + height);
                this.splitType = splitType;
            }
            return;
        }
    }

    /**
     * Return a cloned instance of this object
     */
    @Override
    public Object clone() {
        // Copies layout state into a fresh instance through dup.
        return dup(new JDSCrossTab());
    }

    /**
     * Copies this crosstab including its layout state to the given object.
     */
    public JDSCrossTab dup(JDSCrossTab table) {
        // Arrays and templates are shared by reference; blocks and splitParts are shallow Vector
        // copies, so both objects hold the same blocks and parts. Fields of this class not listed
        // keep their initial values in the copy.
        super.dup(table);
        table.engine = engine;
        table.template = template;
        table.crossTab = crossTab;
        table.crossTabDef = crossTabDef;
        table.record = record;
        table.usableWidth = usableWidth;
        table.xHeaderCells = xHeaderCells;
        table.yHeaderCells = yHeaderCells;
        table.bodyGroups = bodyGroups;
        table.colHeaderFields = colHeaderFields;
        table.rowHeaderFields = rowHeaderFields;
        table.aggFields = aggFields;
        table.labelFields = labelFields;
        table.aggSpecValues = aggSpecValues;
        table.colWidthMap = colWidthMap;
        table.hasLabel = hasLabel;
        table.xGap = xGap;
        table.yGap = yGap;
        table.hGapTotal = hGapTotal;
        table.vGapTotal = vGapTotal;
        table.colLevels = colLevels;
        table.rowLevels = rowLevels;
        table.aggCount = aggCount;
        table.bodyRows = bodyRows;
        table.bodyCols = bodyCols;
        table.colDesc = colDesc;
        table.colHeaderVector = colHeaderVector;
        table.rowHeaderWidths = rowHeaderWidths;
        table.rowHeaderWidth = rowHeaderWidth;
        table.colWidths = colWidths;
        table.cellWidths = cellWidths;
        table.layout = layout;
        table.colVisible = colVisible;
        table.rowVisible = rowVisible;
        table.fieldIndex = fieldIndex;
        table.rowTotalOnTop = rowTotalOnTop;
        table.columnTotalOnLeft = columnTotalOnLeft;
        table.hideColHeader = hideColHeader;
        table.hideRowHeader = hideRowHeader;
        table.repeatRowHeader = repeatRowHeader;
        table.avoidOrphanHeader = avoidOrphanHeader;
        table.blocks = (Vector) blocks.clone();
        table.splitParts = (Vector) splitParts.clone();
        table.verticalLayout = verticalLayout;
        table.hasLabel = hasLabel;
        return table;
    }

    private void release() {
        // Called when layout fails; clears children and drops the layout references.
        removeAll();
        engine = null;
        template = null;
        crossTab = null;
        crossTabDef = null;
        record = null;
        xHeaderCells = null;
        yHeaderCells = null;
        bodyGroups = null;
        colHeaderFields = null;
        rowHeaderFields = null;
        aggFields = null;
        labelFields = null;
        aggSpecValues = null;
        colWidthMap.clear();
        colWidthMap = null;
        colDesc = null;
        colHeaderVector = null;
        rowHeaderWidths = null;
        colWidths = null;
        cellWidths = null;
        layout = null;
        colVisible = null;
        rowVisible = null;
        blocks.removeAllElements();
        splitParts.removeAllElements();
        lastFields = null;
        lastInfos = null;
        pendingFields = null;
        pendingInfos = null;
    }

    /*
     * In shadow mode only one aggregation component exists per cell, so the aggregation fields with the given index
     * are put into the first slot.
     */
    private void applyAggFields(int index) {
        // Templates whose index matches overwrite slot 0 at their depths; depths with no template
        // for this index keep the previous one.
        int size = aggFieldList.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                JetRptCTAggField field = (JetRptCTAggField) aggFieldList.get(i);
                if (field.iNIndex == index) {
                    aggFields[field.iNXDepth][field.iNYDepth][0] = field;
                }
            }
        }
    }

    private void applyLabels(int index) {
        // Labels whose index matches go to slot 0 of their depth; others stay as they were.
        int size = labelFieldList.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                JetRptCTHdLabelField field = (JetRptCTHdLabelField) labelFieldList.get(i);
                if (field.index.get() == index) {
                    int depth = field.iNDepth;
                    labelFields[depth][0] = field;
                }
            }
        }
    }

    private void computeSizes() {
        // Rebuilds widths from the first position only: each column width is cellWidths[c][0] +
        // hGapTotal.
        cellWidths = buildLayout(columnTotalOnLeft);
        colWidths = new int[cellWidths.length];
        for (int i = 0; i < cellWidths.length; i++) {
            colWidths[i] += cellWidths[i][0];
            colWidths[i] += hGapTotal;
        }
    }

    public void setUseableWidth(int width) {
        usableWidth = width;
    }

    public void setUseableHeight(int height) {
        usableHeight = height;
    }

    public Vector getSplittedParts() {
        return splitParts;
    }

    public boolean isChangedBlock() {
        return changedBlock;
    }

    public int getColPositionOfBlock() {
        return colPosition;
    }

    public void setColPositionOfBlock(int colPosition) {
        this.colPosition = colPosition;
    }

    /**
     * bodyRows, the body column count.
     */
    public int getExpCol() {
        return bodyRows;
    }

    /**
     * bodyCols, the body row count.
     */
    public int getExpRow() {
        return bodyCols;
    }

    public int getYHeaderAndBodyPosition() {
        return splitRow;
    }

    public void setYHeaderAndBodyPosition(int position) {
        splitRow = position;
    }

    public int getXHeaderPosition() {
        return splitCol;
    }

    public void setXHeaderPosition(int position) {
        splitCol = position;
    }

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    public void setNavigatorColNum(int parameter) {
        navigatorColNum = parameter;
    }

    public void setNavigatorRowNum(int parameter) {
        navigatorRowNum = parameter;
    }

    public void setLogicMode(boolean logicMode) {
        this.logicMode = logicMode;
    }

    /**
     * Fills the next split part starting at the current split position and returns its height.
     */
    public int blockSplit(int startX, int startY, int maxHeight, boolean layout) throws JRStopEngineException {
        // Fills one part from block 0 starting at startY: header levels from splitCol while they
        // fit, then body rows from splitRow until the page budget is spent, leaving splitCol and
        // splitRow at the next start. Returns the part height.
        wordWrapped = false;
        int rowEnd = 0;
        if (logicMode) {
            if (splitRow + navigatorRowNum > bodyCols - 1) {
                rowEnd = bodyCols - 1;
            } else {
                rowEnd = splitRow + navigatorRowNum - 1;
            }
        }
        boolean moreBlock = false;
        rowIndex = 0;
        int height = usableHeight;
        int colLayer;
        // colLayer counts header lines, including the label line in horizontal layout.
        if (verticalLayout) {
            colLayer = colLevels;
        } else if (hasLabel) {
            colLayer = colLevels + 1;
        } else {
            colLayer = colLevels;
        }
        DSCrossTab dsCrossTab = null;
        if (logicMode && height + startY < 0) {
            height -= startY;
        }
        if (blocks.size() != 0) {
            int currentY = startY;
            CTBlock block = (CTBlock) blocks.get(0);
            int[] spaces = block.rowHeights;
            DSCTField[][] bodyFields = block.bodyFields;
            dsCrossTab = createSplitPart(startX, startY, block, spaces);
            // The part starts with height totalHeight - maxHeight, or maxHeight when the two are
            // equal.
            int newHeight = block.totalHeight - maxHeight;
            if (block.totalHeight == maxHeight) {
                newHeight = maxHeight;
            }
            dsCrossTab.setHeight(newHeight);
            Vector cellInfos = dsCrossTab.getGridInfos();
            int[] rowHeights = block.colHeights;
            int cellY = currentY;
            int length = spaces.length;
            // wordWrapped is set when the header levels from splitCol pass the page end; with
            // avoidOrphanHeader the call then returns 0 without adding rows.
            for (int j = splitCol; j < length; j++) {
                cellY += spaces[j];
                if (cellY >= height + startY) {
                    wordWrapped = true;
                    break;
                }
            }
            if (avoidOrphanHeader && wordWrapped) {
                return 0;
            }
            // Headers are added only on the first part, or in logic mode, and only when the first
            // level fits.
            if ((splitRow == 0 || logicMode) && splitCol < colLayer && currentY + spaces[splitCol] <= height + startY) {
                // With outside titles in horizontal layout the label line goes first and the loop
                // stops before it.
                if (!verticalLayout && outSideAggTitle) {
                    addRowCells(dsCrossTab, cellInfos, block, colLayer - 1, currentY - startY, startY + height);
                    currentY += spaces[colLayer - 1];
                }
                for (int j = splitCol; j < colLayer; j++) {
                    if (currentY >= height + startY && height + startY > 0) {
                        dsCrossTab.setHeight(newHeight);
                        currentY = startY;
                        splitCol = j - 1;
                        break;
                    }
                    if (!verticalLayout && j == colLayer - 1 && outSideAggTitle) {
                        break;
                    }
                    addRowCells(dsCrossTab, cellInfos, block, j, currentY - startY,
                            startY + height > 0 ? startY + height : height);
                    rowIndex++;
                    newHeight += spaces[j];
                    currentY += spaces[j];
                }
            }
            if (!moreBlock) {
                int accumulateY = currentY;
                if (logicMode) {
                    height = accumulateY - startY;
                    for (int i = splitRow; i <= rowEnd; i++) {
                        height += rowHeights[i];
                    }
                }
                // A page starting at startY with repeated headers loses dataHeight from its
                // budget.
                boolean addFirstPart = currentY == startY && repeatRowHeader;
                int lastStart = 0;
                boolean pageFull = false;
                for (int j = splitRow; j < bodyCols; j++) {
                    if (rowVisible[j]) {
                        // A row advances by its row header height plus gaps, or by its row height
                        // when headers are hidden.
                        if (bodyFields[j][0] != null) {
                            currentY += bodyFields[j][0].getHeight() + vGapTotal;
                        } else if (hideRowHeader) {
                            currentY += rowHeights[j];
                        }
                        int headerEnd = height;
                        if (addFirstPart) {
                            headerEnd -= dataHeight;
                        }
                        // Rows within the budget are kept; one ending exactly at it marks the page
                        // full so the next row splits.
                        if (currentY <= headerEnd + startY && !pageFull) {
                            if (currentY == headerEnd + startY && !logicMode) {
                                pageFull = true;
                            }
                        } else {
                            // When the row cannot fit, the part ends before it and splitRow
                            // resumes there.
                            if (accumulateY + rowHeights[j] >= height + startY && height != Integer.MAX_VALUE) {
                                dsCrossTab.setHeight(accumulateY - startY);
                                splitRow = j;
                                if (j == 0) {
                                    splitCol = colLayer;
                                }
                                break;
                            }
                            // Searches for the last row that still fits and trims the part height
                            // to it.
                            if (j > 1 || j == 0) {
                                // find the last row that still fits
                                int fitHeight = accumulateY - startY;
                                int i;
                                for (i = j - 1; i < bodyCols; i++) {
                                    if (fitHeight > headerEnd) {
                                        lastStart = i - 1;
                                        if (i > 1) {
                                            i--;
                                        }
                                        break;
                                    }
                                    if (i != j - 1) {
                                        fitHeight += rowHeights[i];
                                    }
                                    if (i == bodyCols - 1) {
                                        break;
                                    }
                                }
                                if (i == 0) {
                                    i++;
                                    dsCrossTab.setHeight(fitHeight - rowHeights[i - 1]);
                                } else {
                                    dsCrossTab.setHeight(fitHeight - rowHeights[i]);
                                }
                            }
                            splitRow = lastStart;
                            currentY = startY;
                        }
                        // A fresh page with repeated headers gets the header levels first, and the
                        // rows shift below them.
                        if (repeatRowHeader && accumulateY == startY) {
                            // repeat the column headers on the new page
                            int savedY = currentY;
                            int headerY = startY;
                            if (!verticalLayout && outSideAggTitle) {
                                addRowCells(dsCrossTab, cellInfos, block, colLayer - 1, headerY - startY, startY + height);
                                headerY += spaces[colLayer - 1];
                            }
                            for (int i = 0; i < colLayer && (verticalLayout || i != colLayer - 1 || !outSideAggTitle);
                                    i++) {
                                addRowCells(dsCrossTab, cellInfos, block, i, headerY - startY, startY + height);
                                rowIndex++;
                                headerY += spaces[i];
                            }
                            addFirstPart = false;
                            dsCrossTab.setHeight(dsCrossTab.getHeight() + headerY - accumulateY);
                            accumulateY = headerY;
                            currentY = headerY + savedY;
                            if (lastStart != 0 && j <= lastStart) {
                                if (j == lastStart) {
                                    break;
                                }
                                addSplitCells(dsCrossTab, cellInfos, block, j, accumulateY - startY, height);
                                rowIndex++;
                            } else {
                                addSplitCells(dsCrossTab, cellInfos, block, j, accumulateY - startY, height);
                                rowIndex++;
                            }
                        } else if (lastStart != 0 && j <= lastStart) {
                            if (j == lastStart) {
                                splitRow = lastStart;
                                break;
                            }
                            addSplitCells(dsCrossTab, cellInfos, block, j, accumulateY - startY, height);
                            rowIndex++;
                        } else {
                            addSplitCells(dsCrossTab, cellInfos, block, j, accumulateY - startY, height);
                            rowIndex++;
                        }
                        accumulateY += rowHeights[j];
                        // In logic mode the part ends after rowEnd.
                        if (logicMode && j == rowEnd) {
                            dsCrossTab.setHeight(accumulateY - startY);
                            break;
                        }
                    } else if (j == bodyCols - 1) {
                        splitRow = bodyCols;
                    } else {
                        splitRow = j;
                    }
                }
            }
        }
        if (dsCrossTab != null) {
            return dsCrossTab.getHeight();
        }
        return 0;
    }

    /**
     * Creates a new split part for a block and adds the column header fields to it.
     */
    private DSCrossTab createSplitPart(int x, int startHeight, CTBlock block, int[] heights)
            throws JRStopEngineException {
        // Takes a recycled part of this object's type, sets position, gaps and width, registers it
        // in splitParts and collects the header grids of every level into its column header vector
        // while adjusting is set.
        DSCrossTab dsCrossTab = (DSCrossTab) engine.getRecycler().recycleADSObject(getObjectType());
        dsCrossTab.setTemplate(getTemplate());
        dsCrossTab.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
        dsCrossTab.setX(x);
        dsCrossTab.setY(startHeight);
        // Outside prep, fixedWidth is dropped once usableWidth is larger than it.
        if (!prep && usableWidth > fixedWidth) {
            fixedWidth = -1;
        }
        if (fixedWidth != -1) {
            dsCrossTab.setWidth(fixedWidth);
        } else {
            dsCrossTab.setWidth(block.totalWidth);
        }
        dsCrossTab.setXGap(xGap);
        dsCrossTab.setYGap(yGap);
        dsCrossTab.setBlockGap(borderWidth);
        dsCrossTab.setStartYPos(0);
        dsCrossTab.setGridInfos(new Vector<>());
        splitParts.addElement(dsCrossTab);
        dsCrossTab.setRowDepth(rowLevels);
        dsCrossTab.setColHeaderVector(new Vector<>());
        adjusting = true;
        int offset = startHeight;
        for (int m = 0; m < colLevels; m++) {
            addRowCells(dsCrossTab, dsCrossTab.getColHeaderVector(), block, m, offset, usableHeight);
            offset += heights[m];
        }
        adjusting = false;
        return dsCrossTab;
    }

    private void cacheText(JetRptCTHdTextField sField) {
        // A bound text is read from the record column named in upper case; a fixed text is wrapped
        // in a new DbChar.
        DbChar sValue;
        if (sField.bFText) {
            sValue = (DbChar) record.getCell(sField.cFText.toUpperCase());
        } else {
            String sTemp = sField.sNText;
            DbColDesc stringDesc = new DbColDesc(null, 12, sTemp.length(), 0, 0);
            sValue = new DbChar(stringDesc);
            sValue.set(sTemp);
        }
        valueMap.put(sField, sValue);
    }

    /**
     * One CTBlock represents a part of the crosstab with its fields and grid infos.
     */
    private class CTBlock {
        /**
         * colStart and colEnd give the body column range, rowStart and rowEnd the row range; the
         * arrays are sized for the whole crosstab and indexed with absolute column and row
         * numbers.
         */
        int colStart;
        int colEnd;
        int rowStart;
        int rowEnd;
        /**
         * rowHeights holds one height per header line, colHeights one per body row.
         */
        int[] rowHeights;
        int[] colHeights;
        int totalWidth;
        int totalHeight;
        DSCTField[][] rowFields; // column header fields
        DSCTField[][] bodyFields; // row header fields
        DSCTField[][][] cellFields; // cell components
        DSCTField[][] headFields; // label fields
        DSCTField[] colTitleFields;
        DSCTField[] rowTitleFields;
        CTGridInfo[][] rowInfos;
        CTGridInfo[][] bodyInfos;
        CTGridInfo[][] cellInfos;
        CTGridInfo[] headInfos;
        CTGridInfo[] colTitleInfos;
        CTGridInfo[] rowTitleInfos;

        CTBlock(int colLevels, int rowLevels, int bodyRows, int bodyCols, int aggCount, int colStart, int colEnd,
                int rowStart, int rowEnd, boolean gridInfo) {
            this.colStart = colStart;
            this.colEnd = colEnd;
            this.rowStart = rowStart;
            this.rowEnd = rowEnd;
            // Horizontal layout adds one header line for labels.
            rowHeights = new int[!verticalLayout ? colLevels + 1 : colLevels];
            colHeights = new int[bodyCols];
            rowFields = new DSCTField[colLevels][bodyRows];
            bodyFields = new DSCTField[bodyCols][rowLevels];
            cellFields = new DSCTField[bodyCols][bodyRows][aggCount];
            // Labels belong to rows in vertical layout and to columns otherwise.
            headFields = new DSCTField[verticalLayout ? bodyCols : bodyRows][aggCount];
            colTitleFields = new DSCTField[colLevels];
            rowTitleFields = new DSCTField[rowLevels];
            if (gridInfo) {
                rowInfos = new CTGridInfo[colLevels][bodyRows];
                bodyInfos = new CTGridInfo[bodyCols][rowLevels];
                cellInfos = new CTGridInfo[bodyCols][bodyRows];
                headInfos = new CTGridInfo[verticalLayout ? bodyCols : bodyRows];
                colTitleInfos = new CTGridInfo[colLevels];
                rowTitleInfos = new CTGridInfo[rowLevels];
            }
        }

        private void computeExtents() {
            // Width is the row header, unless hidden, plus the visible column widths; height adds
            // the header lines and the visible row heights.
            totalWidth = 0;
            if (!hideRowHeader) {
                totalWidth = rowHeaderWidth;
            }
            for (int j = colStart; j < colEnd; j++) {
                totalWidth += colVisible[j] ? colWidths[j] : 0;
            }
            int levels = !verticalLayout && hasLabel ? colLevels + 1 : colLevels;
            for (int j = 0; j < levels; j++) {
                totalHeight += rowHeights[j];
            }
            for (int j = rowStart; j < rowEnd; j++) {
                totalHeight += rowVisible[j] ? colHeights[j] : 0;
            }
        }
    }

    public int getBGap() {
        return borderWidth;
    }

    /**
     * Reports wordWrapped from the last blockSplit.
     */
    public boolean isOrphanHeader() {
        return wordWrapped;
    }

    public boolean isRepeatRowHeader() {
        return repeatRowHeader;
    }

    /**
     * @return the height of the column header area
     */
    public int getXhdHeight() {
        return dataHeight;
    }

    public boolean isNeedNewSpace() {
        return needNewSpace;
    }

    public void setNeedNewSpace(boolean b) {
        needNewSpace = b;
    }

    public void setEmpty(boolean b) {
        empty = b;
    }

    // Rounds the value up to a whole pixel of the given resolution.
    private int roundUp(int pixels, int logicalDPI) {
        // Steps are 5760 / logicalDPI; at 96 dpi a step is 60, so 130 becomes 180 and 120 stays.
        int unit = 5760 / logicalDPI;
        if (pixels % unit == 0) {
            return pixels;
        }
        return pixels + (unit - pixels % unit);
    }

    private void applyResolution(CTHdrCell hdrCell, DSCTField dsCTField, JetRptCTDBField dbField) {
        // Runs every formula queued for the header template with the cell as context: each gets a
        // fresh value, the cell and its value are set on crosstabData, the formula runs, and the
        // result read back by name is stored on the field.
        if (formulaMap != null) {
            Hashtable compLevelValues = null;
            Vector aggFormulas = (Vector) formulaMap.get(dbField);
            if (aggFormulas != null) {
                int formulaSize = aggFormulas.size();
                if (formulaSize > 0) {
                    if (formula == null) {
                        formula = engine.getJavaFormula(template);
                    }
                    formula.setRecord(dataAdapter);
                    for (int i = 0; i < formulaSize; i++) {
                        JetRptFormula aggFormula = (JetRptFormula) aggFormulas.get(i);
                        DbValue value = DbValue.makeDbValue(aggFormula.getColDesc());
                        String name = aggFormula.getName();
                        crosstabData.setMiddleValue((DbValue) hdrCell.getValue());
                        crosstabData.setCtHdCell(hdrCell);
                        crosstabData.setFormulaValue(name, value);
                        aggFormula.exec(formula);
                        crosstabData.setCtHdCell(null);
                        if (compLevelValues == null) {
                            compLevelValues = new Hashtable<>();
                            compLevelValues.put(name, dataAdapter.getCell(name));
                        } else {
                            compLevelValues.put(name, dataAdapter.getCell(name));
                        }
                    }
                    dsCTField.setAllCompLevelValues(compLevelValues);
                }
            }
        }
    }

    private void applyGroupFormulas(CTGroup ctGroup, DSCTField dsCTField, JetRptCTDBField dbField, int index) {
        // Same as applyResolution for aggregation fields, with the group, its value at index and
        // its nodes as context; a null group stores the fresh value without running the formula.
        if (formulaMap != null) {
            Hashtable compLevelValues = null;
            Vector aggFormulas = (Vector) formulaMap.get(dbField);
            if (aggFormulas != null) {
                int formulaSize = aggFormulas.size();
                if (formulaSize > 0) {
                    if (formula == null) {
                        formula = engine.getJavaFormula(template);
                    }
                    formula.setRecord(dataAdapter);
                    for (int i = 0; i < formulaSize; i++) {
                        JetRptFormula aggFormula = (JetRptFormula) aggFormulas.get(i);
                        DbValue value = DbValue.makeDbValue(aggFormula.getColDesc());
                        String name = aggFormula.getName();
                        if (ctGroup != null) {
                            crosstabData.setMiddleValue((DbValue) ctGroup.valAt(index));
                            crosstabData.setCtGroup(ctGroup);
                            crosstabData.setFormulaValue(name, value);
                            crosstabData.setXNode(ctGroup.xnode());
                            crosstabData.setYNode(ctGroup.ynode());
                            aggFormula.exec(formula);
                            crosstabData.setCtGroup(null);
                            crosstabData.setXNode(null);
                            crosstabData.setYNode(null);
                            if (compLevelValues == null) {
                                compLevelValues = new Hashtable<>();
                                compLevelValues.put(name, dataAdapter.getCell(name));
                            } else {
                                compLevelValues.put(name, dataAdapter.getCell(name));
                            }
                        } else {
                            if (compLevelValues == null) {
                                compLevelValues = new Hashtable<>();
                            }
                            compLevelValues.put(name, value);
                        }
                    }
                    dsCTField.setAllCompLevelValues(compLevelValues);
                }
            }
        }
    }

    private String formatValue(JetRptField fieldTemplate, DbValue value) {
        // Text templates give their Text property; db values are formatted like fieldText but with
        // template properties and the engine locale; null values give DisplayNull.
        String formatText;
        if (fieldTemplate instanceof JetRptCTHdTextField) {
            formatText = ((JetString) fieldTemplate.getPropertyByName("Text")).get();
        } else if (value != null && !value.isNull()) {
            String textFormat = (String) fieldTemplate.getPropertyByName("Format").getObject();
            if (textFormat.equals("")) { // This field has no format property
                textFormat = DataTypeUtils.getDefaultFormat(value.getSqlType());
            }
            if (textFormat != null && !textFormat.equals("") && !textFormat.equalsIgnoreCase("null")) {
                DbValueFormat formater = ReportFormat.getOneFormat(value.getSqlType(), textFormat, engine.getLocale());
                formatText = formater != null ? formater.format(value) : value.toString();
            } else {
                formatText = value.toString();
            }
        } else {
            formatText = (String) fieldTemplate.getPropertyByName("DisplayNull").getObject();
        }
        return formatText;
    }

    public static Color transparent(Color color, float alpha) {
        // alpha is clamped to 0..1 and turned into opacity 1 - alpha, so 0.25 gives 0.75; a null
        // colour stays null.
        if (color == null) {
            return null;
        }
        float transparent = alpha;
        if (alpha > 1) {
            transparent = 1;
        }
        if (alpha < 0) {
            transparent = 0;
        }
        float[] compos = color.getRGBColorComponents(null);
        return new Color(compos[0], compos[1], compos[2], 1f - transparent);
    }

    public boolean isForceBuild() {
        return forceBuild;
    }

    public void setBPrep(boolean b) {
        prep = b;
    }
}
