package jet.dataengine.api.query;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Base option set for a query; its guarded setters throw DSException once the option is frozen.
 */
public abstract class AQueryOption extends ACanBeChange
{
	//~ Static fields/initializers *********************************************

	//Indicate that the query has unlimited maximum run time 
	public static final int Limitless_MaxDuaration = -1;

	// Default maximum wait time, -1 means see Limitless_MaxDuaration
	public static final int Default_MaxDuaration = Limitless_MaxDuaration;

	// The default value of records per page 
	public static final int Default_RecordsPerPage = 1024;

	// The default value of maximum pages 
	public static final int Default_MaxPageNumber = 5;

	// The default value of isSingleThread 
	public static final boolean Default_IsSingleThread = true;

	// The default value of isLazyRun 
	public static final boolean Default_IsLazyRun = true;

	//~ Instance fields ********************************************************

	// The logger
	protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

	// The maximum duartion time
	protected long maxDuration = Default_MaxDuaration;

	// The records should get per page
	private long recordsPerPage = Default_RecordsPerPage;

	// The number of maximum page
	private long maxPageNumber = Default_MaxPageNumber;

	// If run query by one thread?
	protected boolean isSingleThread = Default_IsSingleThread;

	// Is for fetch all the data from data source
	protected boolean isLazyRun = Default_IsLazyRun;

	/**
	 * All regiested query error listeners
	 */
	protected Vector errorlisteners;
	
	/**
	 * Carried over by copy but not printed by dump.
	 */
	private JdbcDriversConfig jdbcDriversConfig;

	/**
	 * Not guarded by checkCanBeChange and not carried over by copy, so a copied option gets false.
	 */
	private boolean cacheZip;

	//~ Methods ****************************************************************

	/**
	 * Get the maximum run time duration
	 * @return the maximum duration time
	 */
	public long getMaxDuration()
	{
		return maxDuration;
	}

	/**
	 * Set the maximum run time duration
	 * @param maxDuration 
	 * @exception DSException 
	 */
	public void setMaxDuration(long maxDuration) throws DSException
	{
		// Fails on a frozen option before the value is touched.
		super.checkCanBeChange();

		// When less than 0 should be set to unlimited 
		if(maxDuration <= Limitless_MaxDuaration)
		{
			// Any value at or below -1 becomes -1 (no limit), e.g. -50 is stored as -1; 0 is kept
			// as is.
			maxDuration = Limitless_MaxDuaration;
		}

		this.maxDuration = maxDuration;
	}

	/**
	 * Get the number of records we display each page
	 * When doing database query, the number should be the fetch block size.
	 * @return records per page
	 */
	public long getRecordsPerPage()
	{
		return recordsPerPage;
	}

	/**
	 * Set the number of records should be return to the client per page
	 * Please do not change this value during the query is running
	 * @param recordsPerPage 
	 * @exception DSException 
	 */
	public void setRecordsPerPage(long recordsPerPage) throws DSException
	{
		super.checkCanBeChange();
		// Not range-checked, so zero or a negative value is stored unchanged.
		this.recordsPerPage = recordsPerPage;
	}

	/**
	 * Get maximum number of page
	 * @return the maximum number of page
	 */
	public long getMaxPageNumber()
	{
		return maxPageNumber;
	}

	/**
	 * Set maximum number of page
	 * Please do not change this value during the query is running
	 * @param maxPageNumber 
	 * @exception DSException 
	 */
	public void setMaxPageNumber(long maxPageNumber) throws DSException
	{
		super.checkCanBeChange();
		// Not range-checked; zero or a negative value is stored unchanged.
		this.maxPageNumber = maxPageNumber;
	}

	/**
	 * If return true, query will be run in main thread
	 * If false, query is going to run in sub thread and main thread will continue run
	 * @return true in main thread, false in sub thread
	 */
	public boolean isSingleThread()
	{
		return isSingleThread;
	}

	/**
	 * If set true, query will be run in main thread
	 * If set false, query is going to run in sub thread and main thread will continue run
	 * Please do not change this value during the query is running
	 * @param isSingleThread 
	 * @exception DSException 
	 */
	public void setSingleThread(boolean isSingleThread) throws DSException
	{
		super.checkCanBeChange();
		this.isSingleThread = isSingleThread;
	}

	/**
	 * If return true, after query is started, it will run until all records has been gotten
	 * If return false, query will run only for per page
	 */
	public boolean isLazyRun()
	{
		return isLazyRun;
	}

	/**
	 * If set true, after query is started, it will run until all records has been gotten
	 * If set false, query will run only for per page
	 * Please do not change this value during the query is running
	 * @param isLazyRun 
	 * @exception DSException 
	 */
	public void setLazyRun(boolean isLazyRun) throws DSException
	{
		super.checkCanBeChange();
		this.isLazyRun = isLazyRun;
	}

	/**
	 * Get all regiested query error listeners
	 * @return the errorlisteners
	 */
	public Vector getErrorlisteners()
	{
		return errorlisteners;
	}

	/**
	 * Set all regiested query error listeners
	 * @param errorlisteners the errorlisteners to set
	 * @throws DSException 
	 */
	public void setErrorlisteners(Vector errorlisteners) throws DSException
	{
		super.checkCanBeChange();
		// The caller's Vector is stored as is, and later changes to it show through this option.
		this.errorlisteners = errorlisteners;
	}

	/**
	 * Copy value to target AQueryOption
	 */
	public void copy(AQueryOption option)
	{
		// Writes fields straight into the target, so it works even when the target is frozen.
		option.maxDuration = this.maxDuration;
		option.maxPageNumber = this.maxPageNumber;
		option.recordsPerPage = this.recordsPerPage;

		option.isSingleThread = this.isSingleThread;
		option.isLazyRun = this.isLazyRun;
		// The error listener Vector is shared between source and target, not copied.
		option.errorlisteners = this.errorlisteners;
		option.jdbcDriversConfig = this.jdbcDriversConfig;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public void dump()
	{
		if((!DSLog.isAdhoc()) || (!log.isDebugEnabled()))
		{
			return;
		}
		// dump prints maxDuration labelled as milliseconds.
		log.debug("maxDuration(millisecond): " + maxDuration);
		log.debug("recordsPerPages: " + recordsPerPage);
		log.debug("maxPageNumber: " + maxPageNumber);
		log.debug("isSingleThread: " + isSingleThread);
		log.debug("isLazyRun: " + isLazyRun);
	}

	/**
	 * Set JdbcDriversConfig
	 */
	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig)
	{
		// Not guarded by checkCanBeChange, so it still works on a frozen option.
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	/**
	 * Get JdbcDriversConfig
	 */
	public JdbcDriversConfig getjdbcDriversConfig()
	{
		return jdbcDriversConfig;
	}

	/**
	 * Neither setter nor copy checks this flag against the frozen state.
	 */
	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
}
