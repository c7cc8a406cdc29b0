/*
 * Declares the operations a report service offers for opening, running, navigating, editing and
 * saving reports, and for querying their sheets, data containers, datasets, components and
 * on-the-fly resources. Most methods name their target by a chain of strings: a report key or name
 * first, then a sheet name, then a data container or object name, and last a dataset, template or
 * query name. The interface declares no fields, so any state linking one call to the next, such as
 * an opened report or an undo history, belongs to the implementing class and is reached only
 * through those keys. Methods that change what is shown return a ReportRst. Lookups return raw
 * Vector, Hashtable or List values or typed arrays, and the methods differ in whether they declare
 * JRScheduleException, JRSInvalidParameterException or no checked exception.
 */
package jet.rptservice.api.design;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.ReportInfo;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.datastream.Communicator;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.ReportRst;
import jet.rptservice.design.ReportStatus;
import jet.rptservice.design.ReportViewInfo;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineErrorListener;
import jet.util.ExtParameterChangedListener;
import jet.util.IntKeyHashtable;

/**
 * Every method here is implicitly public and abstract, so the explicit public modifiers change
 * nothing, and each method added to this interface must be implemented by every implementing
 * class.
 */
public interface DesignService {
    /**
     * This is the only value-returning method with no parameters, so its result can only come from
     * state held by the implementing instance.
     */
    public String getReportId();

    /**
     * The input is a raw Hashtable, so the compiler does not check which keys it must carry or
     * what their value types are. That shape is shared with doAction, exportTo and the other open
     * methods.
     */
    public ReportRst openReport(Hashtable in);

    /**
     * actionType is a plain int with no named constants in this interface, so the codes that are
     * accepted, and how each code reads the Hashtable, are fixed only by the implementation.
     */
    public ReportRst doAction(int actionType, Hashtable in);

    /**
     * Get parameters from a report
     *
     * @param in     a Hashtable describing the report
     * @return a vector
     */
    public Vector getParameter(Hashtable in);

    /**
     * Get parameters from a report
     *
     * @param reportId a string
     * @return a Map contains the Vector of parameters for the report
     * @throws JRSInvalidParameterException when reportId is invalid
     */
    public Map getParameters(String reportId)
            throws JRSInvalidParameterException;

    /**
     * This lookup takes a report key, while getReportSetByName takes a full name. Neither declares
     * a checked exception, so an unknown report can only show up in the returned value or as an
     * unchecked exception.
     */
    public JetRptReportSet getReportSetById(String reportId);

    public JetRptReportSet getReportSetByName(String fullName);

    /**
     * The no-type form and the overload that takes an int reportType both return a raw Vector, so
     * callers must cast its elements.
     */
    public Vector getReportSheetNames(String reportId);

    /**
     * reportType is a bare int, and the codes it accepts are not named here.
     */
    public Vector getReportSheetNames(String reportId, int reportType);

    /**
     * This returns a raw Hashtable for the same report key that getRuntimeReportSheetInfo answers
     * with typed ReportInfo entries.
     */
    public Hashtable getReportSheetInfo(String reportId);

    /**
     * get runtime report sheet info from a reportset
     *
     * @param reportId
     * @return an array of information for each report sheet
     */
    public ReportInfo[] getRuntimeReportSheetInfo(String reportId);

    /**
     * Here the second key is a component name, not a sheet name as in most other lookups.
     */
    public Vector getDataContainers(String reportId, String componentName);

    /**
     * This method and getColNameOnDataContainer take the same report, sheet and data container
     * keys and both return raw Vectors.
     */
    public Vector getAvailableMappingNames(String reportId, String sheetName,
                                           String dataContainerName);

    public Vector getColNameOnDataContainer(String reportId, String sheetName,
                                            String dataContainerName);

    /**
     * The third argument is an expression string, not an object or column name, and the resulting
     * values come back untyped in a Vector.
     */
    public Vector getFieldValues(String reportId, String sheetName,
                                 String expression);

    public ReportRst exportTo(Hashtable in);

    /**
     * The method is scoped to a single sheet of a report and returns that sheet's Communicator
     * directly, not wrapped in a ReportRst.
     */
    public Communicator getCommunicator(String reportId, String sheetName);

    /**
     * This method and getAvailableDrillBLName take the JetRptObject itself, not its name. The
     * first returns names as an array and the second returns a raw Hashtable.
     */
    public String[] getAvailableDrillMappingName(String reportId,
                                                 String sheetName,
                                                 JetRptObject jetRptObject);

    public Hashtable getAvailableDrillBLName(String reportId, String sheetName,
                                             JetRptObject jetRptObject);

    /**
     * Unlike the other drill lookups, this one needs no report or sheet key, only the object.
     */
    public HierarchyInfo[] getHierarchy(JetRptObject jetRptObject);

    /**
     * The method answers with a boolean and declares no checked exception. Column, business and
     * expression details are passed as separate plain strings.
     */
    public boolean checkInsertDbfield(String reportId, String sheetName,
                                      String colName, String bizName, String expInfo);

    /**
     * The four getMappingNames variants differ in two ways: whether the last key is a dataset name
     * or a component resource path, and whether an isFilter flag is passed. All four return String
     * arrays and are declared to throw JRScheduleException.
     */
    public String[] getMappingNamesInDataSet(String reportId, String sheetName,
                                             String dataContainerName, String datasetName)
            throws JRScheduleException;

    public String[] getMappingNamesInDataSetForFilter(String reportId,
                                                      String sheetName, String dataContainerName,
                                                      boolean isFilter, String datasetName)
            throws JRScheduleException;

    /**
     * This takes the same arguments as getMappingNamesInDataSetForFilter, except that the last
     * string is a resource path and not a dataset name, so the two are easy to mix up at a call
     * site.
     */
    public String[] getMappingNamesInComponentForFilter(String reportId,
                                                        String sheetName, String dataContainerName,
                                                        boolean isFilter, String resourcePath)
            throws JRScheduleException;

    public String[] getMappingNamesInComponent(String reportId,
                                               String sheetName, String dataContainerName, String resourcePath)
            throws JRScheduleException;

    /**
     * This method and isFormula take identical keys, and the column id is a string, not an int.
     * Neither declares a checked exception.
     */
    public boolean isDbFiled(String reportId, String sheetName, String colId);

    public boolean isFormula(String reportId, String sheetName, String colId);

    /**
     * This method declares no checked exception, but getAllSumMappingName, which is otherwise
     * similar, adds a dataset name and is declared to throw JRSInvalidParameterException.
     */
    public String[] getAvailableSumNamesForGroup(String reportId,
                                                 String sheetName, String colId);

    public String[] getAllSumMappingName(String reportId, String sheetName,
                                         String colId, String datasetName) throws JRSInvalidParameterException;

    /**
     * The result is a raw Vector, not the String array used by the other mapping-name lookups.
     */
    public Vector getRptDbFieldMappingNames(String reportId, String sheetName,
                                            String colId) throws JRScheduleException;

    /**
     * open a linked report
     *
     * @param in
     * @return
     */
    public ReportRst openLinkReport(Hashtable in);

    /**
     * open a report with the detail info
     *
     * @param in
     * @return
     */
    public ReportRst openDetailReport(Hashtable in);

    /**
     * This method takes a column id and returns a raw Vector, while getUsedDataSets takes an
     * object name and returns a String array.
     */
    public Vector getUsedDataSet(String reportId, String sheetName,
                                 String colId) throws JRScheduleException;

    /**
     * The field is passed as a JetRptField object, and the matching format type names come back as
     * a String array.
     */
    public String[] getFormatTypes(String reportId, String sheetName,
                                   JetRptField field);

    /**
     * The next and previous record methods, and their has-checks, are keyed only by report and
     * data container name, with no sheet name.
     */
    public ReportRst nextRecordForDetail(String reportId,
                                         String dataContainerName);

    public ReportRst prevRecordForDetail(String reportId,
                                         String dataContainerName);

    /**
     * The has-checks return booleans and declare no checked exception, unlike the record moves,
     * which return a ReportRst.
     */
    public boolean hasPrevRecordForDetail(String reportId,
                                          String dataContainerName);

    public boolean hasNextRecordForDetail(String reportId,
                                          String dataContainerName);

    /**
     * Making a sheet active returns a ReportRst, the same result type the open and action methods
     * use.
     */
    public ReportRst activeReportSheet(String reportId, String sheetName);

    /**
     * used to refresh ReportSet or ReportSheets if the input reportSheetNames
     * is not null;
     *
     * @param reportId
     * @param reportSheetNames
     * @param type
     * @param in
     * @return
     */
    public ReportRst openReportSheets(String reportId, String[] reportSheetNames, int type, Map in);

    /**
     * open a report with the return action
     *
     * @param in
     * @return
     */
    public ReportRst openReRunReport(Hashtable in);

    /**
     * Open a RSD report for bursting
     *
     * @param in
     * @return
     */
    public ReportRst openBurstingRSDReport(Hashtable in);

    /**
     * The last key here is a SQL name rather than a dataset or template name.
     */
    public String[] getDatasetNames(String reportId,
                                    String reportSheetName, String sqlName) throws JRScheduleException;

    /**
     * This method is overloaded on its second argument, either a report key or a raw Hashtable.
     * hintId is a plain int in both forms.
     */
    public ReportRst resumeRunReport(int hintId, String reportId);

    public ReportRst resumeRunReport(int hintId, Hashtable in);

    /**
     * The getSelect methods take the JetRptObject itself and no report key. getSelectTypeValue and
     * getSelectTypeIntValue return a String and an int respectively, and getSelectTypeKeys returns
     * a raw Vector.
     */
    public String getSelectNValue(JetRptObject job);

    public String getSelectTypeValue(JetRptObject job);

    public Vector getSelectTypeKeys(JetRptObject job);

    public int getSelectTypeIntValue(JetRptObject job);

    public String getSelectStartPositionValue(JetRptObject job);

    /**
     * This picks one JetRptCTAggInfo of the given crosstab by int position. The signature sets no
     * valid range for nIndex.
     */
    public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab job, int nIndex);

    /**
     * hasDisplayName and the four get-DispName lookups below it take the same four keys, ending in
     * a query name, and each display-name table comes back as a raw Hashtable.
     */
    public boolean hasDisplayName(String reportId, String reportSheetName,
                                  String dataContainerName, String queryName) throws JRScheduleException;


    public Hashtable getSortDispName(String reportId, String reportSheetName,
                                     String dataContainerName, String queryName) throws JRScheduleException;


    public Hashtable getSearchDispName(String reportId, String reportSheetName,
                                       String dataContainerName, String queryName) throws JRScheduleException;

    public Hashtable getFilterDispName(String reportId, String reportSheetName,
                                       String dataContainerName, String queryName) throws JRScheduleException;

    public Hashtable getDrillDispName(String reportId, String reportSheetName,
                                      String dataContainerName, String queryName) throws JRScheduleException;

    /**
     * Unlike most lookups here, this one returns a typed ReportViewInfo for one report sheet.
     */
    public ReportViewInfo getReportInfo(String reportId, String sheetName) throws
            JRScheduleException;

    /**
     * save takes no target path, while saveAs and saveCatalogAs do. All three return void and are
     * declared to throw JRScheduleException, so failure shows only through an exception.
     */
    public void save(String reportName, boolean keepResultSet, boolean keepParameter) throws JRScheduleException;

    public void saveAs(String path, boolean newPathUsed, boolean keepResultSet, String reportName)
            throws JRScheduleException;

    public void saveCatalogAs(String path, String reportName)
            throws JRScheduleException;

    /**
     * The last key is a resource name, added after the dataset name, and the result is a String
     * array.
     */
    public String[] getChangeByResourceNames(String reportId,
                                             String reportSheetName, String rptDataContainerName,
                                             String datasetName, String resourceName) throws JRScheduleException;


    public String[] getDetailReportDataSourceNames(String reportId,
                                                   String reportSheetName, String objectname,
                                                   String datasetName)
            throws JRScheduleException;


    /**
     * The method takes both a table label name and a table label object name, along with the
     * dataset name.
     */
    public boolean canSortOnGroup(String reportId, String reportSheetName,
                                  String tableLabelName, String datasetName, String tableLabelObjName)
            throws JRScheduleException;

    public String[] getUsedDataSets(String reportId, String reportSheetName,
                                    String objectName) throws JRScheduleException;

    /**
     * foldedSets is passed as an array of names alongside the report name.
     */
    public String[] getRelevantReports(String reportName, String[] foldedSets)
            throws JRScheduleException;

    /**
     * refreshReport, closeReportSheets, closeReport and removeReportSheets name the report by
     * fullName or reportName, not reportId. The sheet-level forms take an array, so several sheets
     * are handled in one call.
     */
    public ReportRst refreshReport(String fullName, String nameOfSet)
            throws JRScheduleException;

    public ReportRst closeReportSheets(String reportName, String[] reportSheets)
            throws JRScheduleException;

    public void closeReport(String fullName) throws JRScheduleException;

    public ReportRst removeReportSheets(String fullName, String[] reportSheets)
            throws JRScheduleException;

    /**
     * getOriginalValueListForComp and getCurrentValueListForComp each have two overloads. The
     * longer one inserts a boolean between fetchCount and columnKey, so argument order decides
     * which overload is bound. startRow and fetchCount are plain ints, and the signature does not
     * check their bounds.
     */
    public List getOriginalValueListForComp(String reportId, String reportSheetName, String rptDataContainerName,
                                            String datasetName, int startRow, int fetchCount, String columnKey)
            throws JRScheduleException;

    public List getCurrentValueListForComp(String reportId, String reportSheetName, String rptDataContainerName,
                                           String datasetName, int startRow, int fetchCount, String columnKey)
            throws JRScheduleException;

    public List getOriginalValueListForComp(String reportId, String reportSheetName, String rptDataContainerName,
                                            String datasetName, int startRow, int fetchCount, boolean isGetValueByKey, String columnKey)
            throws JRScheduleException;

    public List getCurrentValueListForComp(String reportId, String reportSheetName, String rptDataContainerName,
                                           String datasetName, int startRow, int fetchCount, boolean IsGetValueByKey, String columnKey)
            throws JRScheduleException;

    /**
     * getResourceSqlTypeForComp and getResourceSqlTypeForDataset have identical parameter lists
     * and differ only by name. Both return a bare int type code.
     */
    public int getResourceSqlTypeForComp(String reportId, String reportSheetName, String rptDataContainerName,
                                         String datasetName, String resourceKey) throws JRScheduleException;

    public int getResourceSqlTypeForDataset(String reportId, String reportSheetName, String rptDataContainerName,
                                            String datasetName, String resourceKey) throws JRScheduleException;

    /**
     * The array name is passed as the last key, and the answer is a boolean.
     */
    public boolean isArray(String reportId, String reportSheetName, String rptDataContainerName,
                           String datasetName, String arrayName) throws JRScheduleException;

    /**
     * The object is found by instance name inside a report, sheet and data container.
     */
    public JetRptObject getObjectByInstName(String reportId, String reportSheetName, String rptDataContainerName,
                                            String instname) throws JRScheduleException;

    /**
     * This is the only method taking an ActionWithValueInfo, a type from the same package. It
     * declares no checked exception.
     */
    public boolean isValidForDrillToDetail(ActionWithValueInfo info);

    /**
     * One overload takes no key and the other takes a full report name. Neither returns a value or
     * declares a checked exception.
     */
    public void clearMem();

    public void clearMem(String fullName);

    /**
     * The undo and redo methods, together with clearUndoRedoStack, are keyed by fullName alone.
     * The can-checks return booleans, and undo and redo return a ReportRst.
     */
    public boolean canUndo(String fullName);

    public boolean canRedo(String fullName);

    public ReportRst redo(String fullName);

    public ReportRst undo(String fullName);

    /**
     * canGoUp, canGoDown and hasBranch share their first five arguments and end with an int[][] of
     * positions, which two of them name drillBreadCrumb and one names aggIds.
     */
    public boolean canGoUp(String reportId, String reportSheetName, String rptDataContainerName,
                           String datasetName, int nodeId, int[][] drillBreadCrumb) throws JRScheduleException;

    public boolean canGoDown(String reportId, String reportSheetName, String rptDataContainerName,
                             String datasetName, int nodeId, int[][] drillBreadCrumb) throws JRScheduleException;

    public boolean hasBranch(String reportId, String reportSheetName, String rptDataContainerName,
                             String datasetName, int nodeId, int[][] aggIds)
            throws JRScheduleException;

    /**
     * The browse lookups below return BrowseInfo arrays and are declared to throw
     * JRScheduleException.
     */
    public BrowseInfo[] getAllGroupNames(String reportId, String reportSheetName, String rptDataContainerName, String datasetName) throws JRScheduleException;

    /**
     * dimensionIdx, the int[][] indices and nodeIdx together pick a point in the browse data.
     * Their ranges are not fixed by the signature.
     */
    public BrowseInfo[] getGoToValues(String reportId, String reportSheetName, String rptDataContainerName,
                                      String datasetName, int dimensionIdx, int[][] indices, int nodeIdx)
            throws JRScheduleException;

    public BrowseInfo[] getGoDownBranches(String reportId, String reportSheetName, String rptDataContainerName,
                                          String datasetName, int dimensionIdx, int[][] indices)
            throws JRScheduleException;

    /**
     * This lookup differs from getGoDownBranches by an extra int targetAxis, and its int[][] is
     * named drillBreadCrumb rather than indices.
     */
    public BrowseInfo[] getGoDownValues(String reportId, String reportSheetName, String rptDataContainerName,
                                        String datasetName, int dimensionIdx, int[][] drillBreadCrumb, int targetAxis)
            throws JRScheduleException;

    /**
     * Here the int argument is named level, not dimensionIdx as in the neighbouring browse
     * lookups.
     */
    public BrowseInfo[] getGoUpValues
            (String reportId, String reportSheetName, String rptDataContainerName,
             String datasetName, int level, int[][] drillBreadCrumb) throws JRScheduleException;

    /**
     * This method and getBrowseSortByOtherRange take the same keys and both return raw Vectors.
     */
    public Vector getBrowseSortRange(String reportId, String reportSheetName,
                                     String rptDataContainerName, String datasetName) throws JRScheduleException;

    public Vector getBrowseSortByOtherRange(String reportId, String reportSheetName,
                                            String rptDataContainerName, String datasetName) throws JRScheduleException;

    /**
     * This method and getSortContainerForBrowseAction declare JRSInvalidParameterException, not
     * JRScheduleException like the other browse methods.
     */
    public IExpression getIExpressionForBrowseAction(String reportId, String reportSheetName,
                                                     String rptDataContainerName, String datasetName) throws JRSInvalidParameterException;

    public JetRptSortContainer getSortContainerForBrowseAction(String reportId, String reportSheetName,
                                                               String rptDataContainerName, String datasetName) throws JRSInvalidParameterException;

    /**
     * getTopNValues and getBottomNValues take the same argument types. Their third int is named
     * dimensionIdx in the first and depth in the second, and fetchcount is an unchecked int.
     */
    public DbValue[] getTopNValues(String reportId, String reportSheetName,
                                   String rptDataContainerName, String datasetName, int dimensionIdx, String expression,
                                   int fetchcount) throws JRScheduleException;

    public DbValue[] getBottomNValues(String reportId, String reportSheetName,
                                      String rptDataContainerName, String datasetName, int depth, String expression,
                                      int fetchcount) throws JRScheduleException;

    /**
     * The method is keyed only by report and sheet and returns a String array.
     */
    public String[] getSubEngineKeyword(String reportId, String reportSheetName) throws JRScheduleException;

    /**
     * This returns the JetRptReport for a data container, so callers work with the report object
     * directly.
     */
    public JetRptReport getReport(String reportId, String reportSheetName,
                                  String rptDataContainerName) throws JRScheduleException;

    public boolean isAlphabeticOrder(String reportId, String reportSheetName, String rptDataContainerName,
                                     String datasetName) throws JRScheduleException;

    /**
     * The column name is the last key, and the result is a BLNode.
     */
    public BLNode getRefDataElement(String reportId, String reportSheetName, String rptDataContainerName,
                                    String datasetName, String colName) throws JRScheduleException;

    public String getCSSFileName(String reportId, String reportSheetName) throws JRScheduleException;

    /**
     * This is keyed by report alone, returns a ReportRst and declares no checked exception.
     */
    public ReportRst runReportForRsd(String reportId);

    /**
     * refresh the comp.
     *
     * @param reportId       - the reportId.
     * @param reportSheetId  - the reportSheetId.
     * @param objectId       - the rptobj id.
     * @param rptTemplateKey - the template key.
     */
    public ReportRst refresh(String reportId, String reportSheetId,
                             String objectId, String rptTemplateKey)
            throws JRScheduleException;

    /**
     * This overload names only the report, while the four-argument form also names a sheet, an
     * object and a template key.
     */
    public ReportRst refresh(String reportId) throws JRScheduleException;

    /**
     * This method and isBaseOnBusinessLogic take identical keys: the first returns the
     * JBusinessLogic and the second a boolean.
     */
    public JBusinessLogic getBusinessLogic(String reportId,
                                           String reportSheetId, String objectId, String rptCompKey)
            throws JRScheduleException;

    public boolean isBaseOnBusinessLogic(String reportId,
                                         String reportSheetId, String objectId, String rptCompKey)
            throws JRScheduleException;

    /**
     * The status is returned as a typed ReportStatus for a report and sheet id.
     */
    public ReportStatus getReportStatus(String reportId, String reportSheetId)
            throws JRScheduleException;

    /**
     * These methods take dataContainerId first, ahead of the report key, which is the reverse of
     * the order most other methods use.
     */
    public void toBusinessCubeComp(String dataContainerId, String reportId, String reportSheetId, String objectId) throws JRScheduleException;

    public boolean canConvertToRC(String dataContainerId, String reportId,
                                  String reportSheetId, String objectId) throws JRScheduleException;

    /**
     * Both names-by-report lookups return raw Vectors, while the per-component forms below return
     * a single String.
     */
    public Vector getReportUsedRCName(String dataContainerId, String reportId, String reportSheetId) throws JRScheduleException;

    public Vector getRCNameForUsedDataSet(String dataContainerId, String reportId, String reportSheetId) throws JRScheduleException;

    public String getRCNameForComp(String dataContainerId, String reportId, String reportSheetId, String objectId) throws JRScheduleException;

    public String getUsableRCNameForComp(String dataContainerId, String reportId, String reportSheetId,
                                         String objectId) throws JRScheduleException;

    /**
     * Extra parameters are passed as a raw Map, and the names come back as a raw List.
     */
    public List getAllBLNames(String reportName, Map params) throws JRScheduleException;

    /**
     * Get JBusinessLogic by component key.
     */
    public JBusinessLogic getBusinessLogicFromName(String dataContainerId,
                                                   String reportId, String reportSheetId, String rptCompKey) throws JRScheduleException;

    /**
     * This and the following display-name lookups also put dataContainerId before the report key.
     * The component table form returns an IntKeyHashtable, not a DisplayNameInformation.
     */
    public boolean isBlankDataComponent(String dataContainerId,
                                        String reportId, String reportSheetId, String objectId) throws JRScheduleException;

    public DisplayNameInformation getDisplayNameInfomationInDataSet(
            String dataContainerId, String reportId,
            String reportSheetId, String objectId) throws JRScheduleException;

    public DisplayNameInformation getDisplayNameInfomationInComponent(
            String dataContainerId, String reportId,
            String reportSheetId, String objectId) throws JRScheduleException;

    public IntKeyHashtable getTableDisplayNameInfomationInComponent(
            String dataContainerId, String reportId,
            String reportSheetId, String objectId) throws JRScheduleException;

    /**
     * Get the drill path info of a component.
     *
     * @param dataContainerId
     * @param reportId
     * @param reportSheetId
     * @param componentName
     * @return
     */
    public DrillPathInfo getDrillPathInfo(String dataContainerId,
                                          String reportId, String reportSheetId, String componentName) throws JRScheduleException;

    /**
     * is data set has breadcrumb
     *
     * @param dataContainerId
     * @param reportId
     * @param reportSheetId
     * @param objectId
     * @return
     * @throws JRScheduleException
     */
    public boolean canReset(String dataContainerId,
                            String reportId, String reportSheetId, String objectId) throws JRScheduleException;

    /**
     * rowCount is a plain int with no bound in the signature. The method returns a ReportRst and
     * declares no checked exception.
     */
    public ReportRst setLimitedRecords(String reportId, int rowCount);

    /**
     * The new parameter values are passed as a raw Map keyed as the implementation expects.
     */
    public ReportRst changeParameterValues(String reportId, Map params);

    /**
     * change parameter form related parameters
     *
     * @param reportId
     * @param rptDataContainerName
     * @param rptTemplateName
     * @param queryName
     * @return
     */
    public ReportRst changeParameterFormValues(String reportId,
                                               String rptDataContainerName, String rptTemplateName,
                                               String queryName);

    /**
     * The conversion checks answer with a boolean and are declared to throw JRScheduleException.
     * The chart form takes a template name and the crosstab form takes a dataset name.
     */
    public boolean canConvertToChart(String reportId, String sheetName, String objName, String templateName) throws JRScheduleException;

    public boolean canConvertToCrosstab(String reportName, String sheetName, String objectName, String datasetName) throws JRScheduleException;

    /**
     * This method and relayout take only a report name and a sheet name, return a ReportRst and
     * declare no checked exception.
     */
    public ReportRst stopLayout(String reportName, String sheetName);

    public boolean isMainBandedObject(String reportName, String sheetName,
                                      String objectName, String rptTemplateName) throws JRScheduleException;

    /**
     * getDataSqlType has two overloads. One takes crossTabType as an int plus a template name, and
     * the other takes it as a String plus a JBusinessLogic. Both return a bare int type code.
     */
    public int getDataSqlType(String reportName, String sheetName,
                              String objectName, int crossTabType, BLNode blNode,
                              String rptTemplateName) throws JRScheduleException;

    public int getDataSqlType(String reportName, String sheetName,
                              String objectName, String crossTabType, BLNode blNode, JBusinessLogic jbl) throws JRScheduleException;

    /**
     * This returns one pre-filter for an object and template, while getAllPreFilterInfo returns
     * every pre-filter of a sheet as an array.
     */
    public IExpressionInfo getPreFilter(String reportName, String sheetName, String objectName,
                                        String template) throws JRScheduleException;

    /**
     * One overload is scoped to a sheet, and the other also names an object.
     */
    public ResourceListInfo getAvailableRscNames(String reportName,
                                                 String sheetName) throws JRScheduleException;

    public ResourceListInfo getAvailableRscNames(String reportName,
                                                 String sheetName, String objName) throws JRScheduleException;

    /**
     * This hands back the IExpressionFactory for a report sheet, not a built expression.
     */
    public IExpressionFactory getIExpFactory(String reportName, String sheetName) throws JRScheduleException;

    public IExpressionInfo[] getAllPreFilterInfo(String reportName, String sheetName) throws JRScheduleException;

    public boolean canDoPreFilter(String reportName, String sheetName, String objName,
                                  String template) throws JRScheduleException;

    /**
     * blResId is a resource id string, and a display name string is returned.
     */
    public String getBlDisplayName(String reportName, String blResId) throws JRScheduleException;

    /**
     * getValueList has three overloads: one with an isConvertToString flag, one that names the
     * column as a string with isDistinct, and one that takes a DisplayName with isDistinct and an
     * int limitCount. Each returns a raw List.
     */
    public List getValueList(String reportName, String sheetName, String objectName,
                             boolean isConvertToString) throws JRScheduleException;

    public List getValueList(String reportName, String sheetName, String objectName,
                             String rptTemplateName, String queryName, String colName, boolean isDistinct)
            throws JRScheduleException;

    public List getValueList(String reportName, String sheetName,
                             String objectName, String rptTemplateName, DisplayName colInfo,
                             boolean isDistinct, int limitCount) throws JRScheduleException;

    /**
     * is the DataSet's ResultSet have no record.
     *
     * @param reportName Report name.
     * @param objectName Object name.
     * @return true if this object has no record for detail.
     * @throws JRScheduleException
     */
    public boolean isNoRecordForDetailDataContainer(String reportName, String objectName) throws
            JRScheduleException;

    /**
     * typeFlag is a free string, and the values it accepts are not fixed here.
     */
    public String getDataSetName(String reportName,
                                 String sheetName, String rptDataContainerName,
                                 String typeFlag) throws JRScheduleException;

    public String[] getAllAvailableBLColNamesForRsd(String reportName,
                                                    String sheetName, String objectName, String objectTypeName)
            throws JRScheduleException;

    /**
     * dimensionAxis is passed as a String and cubeId as an int.
     */
    public BrowseInfo[] getLogicRootGroup(String reportName,
                                          String sheetName, String objectName,
                                          String dimensionAxis, int cubeId) throws JRScheduleException;

    public void clearUndoRedoStack(String fullName);

    /**
     * isOverwrite is an explicit flag, so the caller chooses whether an existing file may be
     * replaced.
     */
    public void saveRSD(String fileName, boolean isOverwrite, String reportName) throws JRScheduleException;

    /**
     * goTo, goUp and goDown take the same nine parameters, so a call site can switch among them by
     * name alone. None declares a checked exception, and each receives an array of
     * EngineErrorListener.
     */
    public ReportRst goTo(String reportId, String reportSheetName, String rptDataContainerName,
                          String datasetName, int nodeId, int[] nodeIds, DbValue[] actionValues, Properties props, EngineErrorListener elm[]);

    public ReportRst goUp(String reportId, String reportSheetName, String rptDataContainerName,
                          String datasetName, int nodeId, int[] nodeIds, DbValue[] actionValues, Properties props, EngineErrorListener elm[]);

    public ReportRst goDown(String reportId, String reportSheetName, String rptDataContainerName,
                            String datasetName, int nodeId, int[] nodeIds, DbValue[] actionValues, Properties props, EngineErrorListener elm[]);

    /**
     * This differs from the go methods in taking a template name, a query name, an int
     * hyperColumnId and an int array of alias ids.
     */
    public ReportRst goToDetail(String reportId, String reportSheetName, String rptTemplateName,
                                String queryName, int hyperColumnId, int[] aliasIds,
                                DbValue[] actionParameters, Properties props, EngineErrorListener elmlisteners[]);

    /**
     * Set the memory size of reportServer when reportServer perform sorting of data.
     */
    public void setSortMemorySize(String reportName, int sortMemorySize) throws JRSInvalidParameterException;

    /**
     * The result is a QueryCategory, whose boolean queries tell the connection kind and the query
     * resource kind apart.
     */
    public QueryCategory getQueryCategory(String dataSourceName,
                                          String resourceName, String queryName) throws JRScheduleException;


    /**
     * This returns the default properties as a raw Hashtable.
     */
    public java.util.Hashtable getResouceDefaultProps(String reportName,
                                                      String sheetName, String objectName, int hyperColumnId,
                                                      String rptTemplateName, String queryName) throws
            JRScheduleException;


    /**
     * getRefDataElementFromUnv and getRefDataElementWithScope have identical parameter lists and
     * differ only by name.
     */
    public BLNode getRefDataElementFromUnv(String reportName,
                                           String sheetName, String objectName, int cubeId,
                                           String rptTemplateName, String queryName) throws
            JRScheduleException;


    public BLNode getRefDataElementWithScope(String reportName,
                                             String sheetName, String objectName, int cubeId,
                                             String rptTemplateName, String queryName) throws
            JRScheduleException;


    public String[] getAllDataContainerNames(String reportName,
                                             String sheetName, String objectName) throws
            JRScheduleException;


    /**
     * The exception type is written fully qualified here, but it names the same class as the
     * imported JRScheduleException.
     */
    public java.util.Vector getConditionalFormatInfos(String reportName, String sheetName, String objectName,
                                                      String rptTemplateName)
            throws jet.rptservice.api.exception.JRScheduleException;

    public DisplayName[] getColNamesForConditionFormat(String reportName,
                                                       String sheetName, String objectName, String rptTemplateName)
            throws JRScheduleException;


    /**
     * getFlyFormulaDisplayNames is overloaded. The longer form adds dataset and object id strings
     * to narrow the scope.
     */
    public DisplayName[] getFlyFormulaDisplayNames(String reportName,
                                                   FlyResourceScope scope) throws JRScheduleException;


    public DisplayName[] getFlyFormulaDisplayNames(String reportName,
                                                   FlyResourceScope scope, String strDataSetId, String strObjectId) throws JRScheduleException;

    public DisplayName[] getFlyMeasureDisplayNames(String reportName,
                                                   FlyResourceScope scope) throws JRScheduleException;

    /**
     * The fly formula and fly measure getters find one resource by id within a FlyResourceScope.
     */
    public FlyFormulaInfo getFlyFormulaInfo(String reportName,
                                            FlyResourceScope scope, String resId) throws JRScheduleException;

    public FlyMeasureInfo getFlyMeasureInfo(String reportName,
                                            FlyResourceScope scope, String resId) throws JRScheduleException;

    /*Checks that the input FlyResource name contains no invalid name like "%[".*/

    public boolean checkFlyResourceName(String reportName,
                                        FlyResourceScope scope, String name) throws JRScheduleException;


    /**
     * The syntax check returns a boolean for a formula string checked against a dataset.
     */
    public boolean checkFlyFormulaSyntax(String reportName,
                                         FlyResourceScope scope, String strDataset,
                                         String strFormula) throws JRScheduleException;


    /**
     * Removal returns a BLNode and not a boolean, while isUsedFlyResource reports use as a
     * boolean.
     */
    public BLNode removeFlyResource(String reportName,
                                    FlyResourceScope scope, String strResourceKey) throws
            JRScheduleException;


    public boolean isUsedFlyResource(String reportName,
                                     FlyResourceScope scope, String strResourceKey) throws
            JRScheduleException;

    /**
     * The add methods return the DisplayName of the new resource. The modify methods take that
     * DisplayName back and return a ReportRst.
     */
    public DisplayName addFlyFormula(String reportName,
                                     FlyResourceScope scope, FlyFormulaInfo info) throws
            JRScheduleException;


    public DisplayName addFlyMeasure(String reportName,
                                     FlyResourceScope scope, FlyMeasureInfo info) throws
            JRScheduleException;

    public ReportRst modifyFlyFormula(String reportName,
                                      FlyResourceScope scope, String strDataSet, FlyFormulaInfo formulaInfo,
                                      DisplayName dispName) throws JRScheduleException;

    public ReportRst modifyFlyMeasure(String reportName,
                                      FlyResourceScope scope, String strDataSet, FlyMeasureInfo measureInfo,
                                      DisplayName dispName) throws JRScheduleException;

    /**
     * This returns an ExtParameterChangedListener tied to one report name.
     */
    public ExtParameterChangedListener getParamValueChangeListener(String reportName) throws JRScheduleException;

    /**
     * Sets the current values of a component's data set.
     *
     * @param values
     * @throws JRScheduleException
     */
    public void setCurrentValues(String reportID, String reportSheetName, String componentName,
                                 String datasetName, List values) throws JRScheduleException;

    /**
     * This method and getParameterFormEnv take identical keys, with the sheet argument spelled
     * sheerName.
     */
    public DrillFilterInfo getDrillFilterInfo(String reportName, String sheerName,
                                              String objectName,
                                              String datasetName) throws JRScheduleException;

    public ParameterFormEnv getParameterFormEnv(String reportName, String sheerName, String objectName,
                                                String datasetName) throws JRScheduleException;

    public String[] getDataContainerNames(String reportName,
                                          String sheetName, String objectName, String rptTemplateName,
                                          String queryName) throws JRScheduleException;

    /**
     * This returns void and is declared to throw JRScheduleException.
     */
    public void continueRunForFilterControl(String reportName,
                                            String sheetName, String objectName, String datasetName) throws
            JRScheduleException;

    /**
     * The current values come back as a String array for one component key.
     */
    public String[] getFilterCtrlCurrValues(String fullName,
                                            String sheetName, String objName, String rptComponentKey)
            throws JRScheduleException;

    /**
     * canForward and canBack take identical keys and answer with booleans.
     */
    public boolean canForward(String fullName, String sheetName, String objName) throws JRScheduleException;

    public boolean canBack(String fullName, String sheetName, String objName) throws JRScheduleException;

    /**
     * The result is a raw List whose element type is not fixed by the signature.
     */
    public java.util.List getDirectUsedBlNames(String fullName,
                                               String sheetName, String objName, String rptTemplate)
            throws JRScheduleException;

    public ReportRst relayout(String reportName, String sheetName);
}
