package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

/**
 * 对JetRptReportSet, JetRptReport以及Report相关对象（如Report统计中的Sort）进行处理的logic
 */
public interface ReportSetLogic
{

    /**
     * 创建一个ReportSet
     * @param meta 此ReportSet数据集对应的JetUUnivrse
     * @return 创建好的JetRptReportSet对象
     */
    public JetRptReportSet createReportSet(JetUUniverse meta);

    /**
     * 创建一个Self-Contain ReportSet
     * @param meta 此ReportSet数据集对应的JetUUnivrse
     * @return 创建好的JetRptReportSet对象
     */
    public JetRptReportSet createSelfContainReportSet(JetUUniverse meta);
        
    /**
     * 创建一个空白的Report
     * @return 创建好的JetRptReport对象
     */
    public JetRptReport createReport();
    
    /**
     * 往ReportSet中添加一个Report
     * @param reportSet 被添加的目标ReportSet对象
     * @param report 被添加的Report对象
     * @return 添加好的Report对象
     */
    public JetRptReport addReport(JetRptReportSet reportSet, JetRptReport report);

    /**
     * 从ReportSet中删除一个Report
     * @param reportSet 需要删除的Report所在的ReportSet对象
     * @param report 需要被删除的Report对象
     * @return 被删除的Report对象
     */
    public JetRptReport removeReport(JetRptReportSet reportSet, JetRptReport report);

    /**
     * 删除ReportSet
     * @param reportSet 需要被删除的ReportSet对象
     * @return 被删除的ReportSet对象
     */
    public JetRptReportSet removeReportSet(JetRptReportSet reportSet);

    /**
     * 创建一个Modeling Layer的数据集
     * @param datasource Modeling Layer的数据源名
     * @param accessPathName Modeling Layer视野的访问路径
     * @return 创建好的JetRptDataSet对象
     */
    public JetRptDataSet createModelingDataSet(String datasource, String accessPathName);
        
    /**
     * 创建一个SQL-Query的数据集
     * @param datasource 此Query数据集的数据源名
     * @param sqlQuery SQL-Query
     * @param universeName 此Query对应的JetUUniverse的名字
     * @param universeOwner 此Query对应的JetUUniverse的所属用户名
     * @return 创建好的JetRptDataSet对象
     */
    public JetRptDataSet createQueryDataSet(String datasource, String sqlQuery, String universeName, String universeOwner);
        
    /**
     * 创建一个SQL-Query的数据集（带有类型）
     * @param datasource 此Query数据集的数据源名
     * @param sqlQuery SQL-Query
     * @param universeName 此Query对应的JetUUniverse的名字
     * @param universeOwner 此Query对应的JetUUniverse的所属用户名
     * @param type SQL-Query数据集的类型
     * @return 创建好的JetRptDataSet对象
     */
    public JetRptDataSet createQueryDataSet(String datasource, String sqlQuery, String universeName, String universeOwner, int type);
    
    /**
     * 往ReportSet中添加一个ResultSet Layer的数据集
     * @param reportSet 被添加的目标ReportSet对象
     * @param dataSet 被添加的数据集
     * @return 返回添加好的数据集
     */
    public JetRptDataSet addDataSet(JetRptReportSet reportSet, JetRptDataSet dataSet);

    /**
     * 从ReportSet中删除此数据集
     * @param dataSet 需要被删除的数据集
     * @return 被删除的数据集对象
     */
    public JetRptDataSet removeDataSet(JetRptDataSet dataSet);

    /**
     * 创建Hetergeneous(1C JDBC)的HDSModel
     * @param dataSourceName 数据源名的和DataSet名相同时与原来的Hetergeneous数据集对应
     * @param hdsFile HDS模板文件的路径
     */
    public JetRptDataSet createHDSDataSet(String dataSourceName, String dsName, String hdsFile);
    
    /**
     * 创建以1C JDBC或ODBC为基础的OnDemand数据集
     * @param datasource 从BO上取得到的数据连接池名
     * @param sqlQuery SQL语句
     * @param ByomName BusinessObjectModel的名字
     * @param ByomUser 有权访问此BOM的用户名
     * @return 创建好的JetRptDataSet
     */
    public JetRptDataSet createOnDemandDataSet(String datasource, String sqlQuery, String ByomName, String ByomUser);
    
    /**
     * 创建以1C JDBC或ODBC为基础的OnDemand数据集
     * @param datasource 从BO上取得到的数据连接池名
     * @param sqlQuery SQL语句
     * @param ByomName BusinessObjectModel的名字
     * @param ByomUser 有权访问此BOM的用户名
     * @param type Ondemand的类型（以1CJDBC还是ODBC为基础）
     * @return 创建好的JetRptDataSet对象
     */
    public JetRptDataSet createOnDemandDataSet(String datasource, String sqlQuery, String ByomName, String ByomUser, int type);
    
    /**
     * 从指定的一些数据集中取得已经Mapping好的列的名字
     * @param dsList 包含DSMapperClientDataContier子类的List
     * @return 一个有JetDetailPanel名字的List, 如果为null则说明还没进行mapping
     */
    public List getMappingNames(List dsList);

    /**
     * 根据ss取得规范好的一些SortParameter参数的列表
     * @param ss 一些SortParameter类的List
     * @return 一个List（SortParamter)
     */
    public List getSortParameters(List ss);
    
    /**
     * 从特定Report中取得此Report的数据容器
     * @param report 特定Report
     * @return 包含Detail的一个Vector（DataContainerNavigatorInfo）
     */
    public Vector getDataContainers(JetRptReport report);

    /**
     * 从特定Report中取得此Report的数据容器
     * @param report 特定Report
     * @param bIncludeHidden 指定返回的数据容器中是否包括被Hidden的数据容器
     * @return 包含DataContainer的一个Vector（DataContainerNavigatorInfo）
     */
    public Vector getDataContainers(JetRptReport report, boolean bIncludeHidden);

    /**
     * 从特定Report中取得此Report指定名称的数据容器
     * @param report 特定Report
     * @param dataContainerName 要求返回指定名称的数据容器名称的集合
     * @return 包含JetRptDataContainer的一个Vector（DataContainerNavigatorInfo）
     */
    public Vector getDataContainers(JetRptReport report, Vector dataContainerName);

    /**
     * 从特定Report中取得此Report指定名称的数据容器
     * @param report 特定Report
     * @param dataContainerName 要求返回指定名称的数据容器名称的集合
     * @param bIncludeHidden 指定返回的数据容器中是否包括被Hidden的数据容器
     * @return 包含JetRptDataContainer的一个Vector（DataContainerNavigatorInfo）
     */
    public Vector getDataContainers(JetRptReport report, Vector dataContainerName, boolean bIncludeHidden);

    /**
     * 从特定DataSet上取得其匹配的IExpression
     * @param ds 从哪个DataSet取得IExpression
     * @return 代表ds的IExpression
     */
    public IExpression getIExpression(JetRptDataSet ds);

    /**
     * Returns the report set after shrinking it against dsList. The data sets that are kept or
     * dropped are chosen by the implementation; only the signature is given here.
     */
    public JetRptReportSet shrinkReportSet(JetRptReportSet reportSet, Vector dsList);
    
    /** 根据sortParamterList取得被ReportSet用到的SortParameter */
    public List getSortParameters(JetRptReportSet reportSet, List sortParamterList);
    
    /** 根据sortParamterList取得被ReportSet用到的SortParameter */
    public List getSortParameters(JetRptReportSet reportSet, List sortParamterList, boolean bIncludeForcedSortKey);

    /**
     * Throws instead of returning a flag, so a caller sees the first failing check as a typed
     * exception: an invalid entity, a query that cannot be found, or a data source that cannot be
     * found.
     */
    public void validationCheck(JetRptReportSet reportSet)
		throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException;

    /** 返回此ReportSet中所被用到的Parameter */
    public Hashtable getUsedParameters(JetRptReportSet reportSet);

    /** 返回此ReportSet中所被用到的Parameter */
    public Hashtable getUsedParameters(JetRptReportSet reportSet, boolean bIncludeHiddenDataContainer);

    /** 返回此ReportSet中所被用到的Parameter */
    public List getParameters(JetRptReportSet reportSet, List uuidIdList);
    
    /**
     * Imports the named reports from srcReportSet into destReportSet. conflictMode chooses how
     * name clashes are handled. The returned List reports the result of the import.
     */
    public List importReports(JetRptReportSet destReportSet, String[] reportNameList, JetRptReportSet srcReportSet, int  conflictMode);
    
    /**
     * Collects NLS entries that clash between the two report sets before an import, so the caller
     * can decide what to keep. isDifferentRRS tells whether source and destination are different
     * report sets.
     */
    public Map getNLSConflictContents(JetRptReportSet destReportSet, String[] reportNameList, JetRptReportSet srcReportSet, boolean isDifferentRRS) ;
    
    /**
     * Writes the conflicting NLS entries into destReportSet using the id mapping held in idIdMap.
     * That map is the same kind passed to the importReports overloads that take an idIdMap.
     */
    public void overwriteConflictNLS(JetRptReportSet destReportSet, Map idIdMap) ;
    
    /**
     * Same as the import without a map, but also takes idIdMap. The caller should pass the same
     * map used for overwriteConflictNLS so that ids stay consistent.
     */
    public List importReports(JetRptReportSet destReportSet, String[] reportNameList, JetRptReportSet srcReportSet, int  conflictMode, Map idIdMap);
    /**
     * Single-report form: imports one report object that is already built instead of a list of
     * names. It returns nothing, so the caller keeps its own reference to newReport.
     */
    public void importReports(JetRptReportSet destReportSet, JetRptReport newReport, JetRptReportSet srcReportSet, int  conflictMode, Map idIdMap);

    /**
     * 返回此ReportSet中所有Resource全部有效的Report的名称
     * 若此Report本身无效, 也不会出现在此方法的返回值中
     */
    public List getBurstingReports(JetRptReportSet reportSet);

    /**
     * 检查此ReportSet中图表绑定的数据容器是否匹配
     * Hashtable的key是ss的uuid
     * Hashtable的value是ss所属的ds对应的DataContainerNavigatorInfo
     * @param reportSet 被检查的ReportSet
     * @return 返回当前无效的ss
     */
    public Hashtable getUnmatchedChartBindDataContainerList(JetRptReportSet reportSet);

    /**
     * Tells whether this report set is a portlet report set. The exact rule lives in the
     * implementation.
     */
    public boolean isPortletReportSet(JetRptReportSet reportSet);
    
    /**
     *  判断一个reportSet是否能添加新的Report
     */
    public boolean canInsertNewReport(JetRptReportSet reportSet);
    
    /**
     * Unlike canInsertNewReport, this checks one specific report, so the answer can depend on what
     * newReport contains.
     */
    public boolean canInsertReport(JetRptReportSet reportSet, JetRptReport newReport) ;
    
    /**
     * imageEmbeded is passed as a String, not a boolean. Its accepted values are set by the
     * implementation.
     */
    public void setImageEmbeded(JetRptReportSet reportSet, String imageEmbeded);
    
    /**
     * Takes no JetUUniverse, unlike createReportSet and createSelfContainReportSet.
     */
    public JetRptReportSet createBlankReportSet();
}
