/*
 * Holds the settings for one query run as plain mutable fields: limits on duration, pages, rows
 * and records, the paging size, engine info, a driver configuration and several boolean switches,
 * each with its own getter and setter. getUnlimitedOption gives a starting instance whose row,
 * record and duration limits carry the -1 marker, and QueryOptionAtapter fills an instance from a
 * RawDataQueryOption.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.bean.EngSInfo;
import jet.dataengine.api.DSException;

public class QueryOption
{
    /**
     * Marker value -1 that getUnlimitedOption writes into the row, record and duration limits to
     * mean that no limit applies.
     */
    public final static long UNLIMITE_VALUE = -1;
    private EngSInfo engSInfo;
    private boolean fastPass;
    private boolean fetchSupportInfo;
    private boolean lazyRun;
    
    /**
     * The limits default to 0, not to UNLIMITE_VALUE, so an instance made with the bare
     * constructor starts with zero limits until a setter or getUnlimitedOption changes them.
     */
    private long maxDuration;
    private long maxPageNumber;
    private long maxRows;
    private long maxRecords;
    private long recordsPerPage;
    private boolean singleThread;
    private boolean noRecord;
    private JdbcDriversConfig jdbcDriversConfig;
    private boolean cacheZip;
    private boolean distinct = false;


    public QueryOption(){
    }


    /**
     * Sets maxRows, maxRecords and maxDuration to UNLIMITE_VALUE; maxPageNumber and recordsPerPage
     * keep their default 0, and every boolean switch stays false.
     */
    public static QueryOption getUnlimitedOption()
    {
        QueryOption queryOption = new QueryOption();
        queryOption.setMaxRows(UNLIMITE_VALUE);
        queryOption.setMaxRecords(UNLIMITE_VALUE);
        queryOption.setMaxDuration(UNLIMITE_VALUE);

        
        return queryOption;
    }

    public final EngSInfo getEngSInfo()
    {
        return engSInfo;
    }

    public final long getMaxDuration()
    {
        return maxDuration;
    }

    public final long getMaxPageNumber()
    {
        return maxPageNumber;
    }

    public final long getMaxRows()
    {
        return maxRows;
    }

    public final long getRecordsPerPage()
    {
        return recordsPerPage;
    }

    public final boolean isFetchSupportInfo()
    {
        return fetchSupportInfo;
    }

    public final boolean isLazyRun()
    {
        return lazyRun;
    }

    public final boolean isSingleThread()
    {
        return singleThread;
    }

    public final void setEngSInfo(EngSInfo engSInfo)
    {
        this.engSInfo = engSInfo;
    }

    public final void setFetchSupportInfo(boolean fetchSupportInfo)
    {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    public final void setLazyRun(boolean lazyRun)
    {
        this.lazyRun = lazyRun;
    }

    public final void setMaxDuration(long maxMilli)
    {
        this.maxDuration = maxMilli;
    }

    public final void setMaxPageNumber(long maxPageNumber)
    {
        this.maxPageNumber = maxPageNumber;
    }

    public final void setMaxRows(long maxRows)
    {
        this.maxRows = maxRows;
    }

    public final void setRecordsPerPage(long lRecordsPerPage)
    {
        recordsPerPage = lRecordsPerPage;
    }

    public final void setSingleThread(boolean singleThread)
    {
        this.singleThread = singleThread;
    }

    public final boolean isFastPass()
    {
        return fastPass;
    }

    public final void setIsFastPass(boolean b)
    {
        fastPass = b;
    }

    public final void setIsNoRecrod(boolean b)
    {
        noRecord = b;
        
    }

    public final boolean isNoRecrod()
    {
        return noRecord;
    }

    public final long getMaxRecords()
    {
        return maxRecords;
    }

    public final void setMaxRecords(long maxRecords)
    {
        this.maxRecords = maxRecords;
    }


    /**
     * Stores the reference exactly as given, with no check, so null is accepted.
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException
    {
        this.jdbcDriversConfig = jdbcDriversConfig; 
    }


    public JdbcDriversConfig getjdbcDriversConfig()
    {
        return jdbcDriversConfig;
    }


    public boolean isCacheZip()
    {
        return cacheZip;
    }


    public void setCacheZip(boolean cacheZip)
    {
        this.cacheZip = cacheZip;
    }


    public void setDistinct(boolean distinct)
    {
        this.distinct = distinct;
    }


    public boolean isDistinct()
    {
        return distinct;
    }
}
