/*
 * Converts the API-level RawDataQueryOption into the engine's QueryOption by creating a fresh
 * instance and copying the engine info, limits, paging, driver configuration and flag settings
 * across through their setters.
 */
package jet.dataengine8.core.queryengine.atapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RawDataQueryOption;

/**
 * RawDataQueryOption 到 QueryOption 的一个适配器
 * */
public class QueryOptionAtapter
{
    /**
     * rawDataQueryOption must be non-null, because its getters are called directly; each call
     * returns a new QueryOption that later calls do not touch.
     */
    public static QueryOption getOption(RawDataQueryOption rawDataQueryOption ) throws DSException
    {
        QueryOption qOption = new QueryOption(  );
        qOption.setEngSInfo(rawDataQueryOption.getEngineInfo());
        qOption.setFetchSupportInfo(rawDataQueryOption.isUseFetchSupportInfo());
        qOption.setIsFastPass(rawDataQueryOption.isFastPass());
        qOption.setLazyRun(rawDataQueryOption.isLazyRun());
        qOption.setMaxDuration(rawDataQueryOption.getMaxDuration());
        qOption.setMaxPageNumber(rawDataQueryOption.getMaxPageNumber());
        qOption.setMaxRecords(rawDataQueryOption.getMaxRecords());
        qOption.setRecordsPerPage(rawDataQueryOption.getRecordsPerPage());
        qOption.setSingleThread(rawDataQueryOption.isSingleThread());
        qOption.setIsNoRecrod(rawDataQueryOption.isNoRecord());
        qOption.setJdbcDriversConfig( rawDataQueryOption.getjdbcDriversConfig());
        qOption.setCacheZip(rawDataQueryOption.isCacheZip());
        qOption.setDistinct(rawDataQueryOption.isDistinct());
        return qOption;
    }
}
