/*
 * Holds the settings a data service runs with. The JDBC driver configuration and CRD manager are
 * given at construction. A temporary path, threading choice, thread priority, sort memory, zip
 * caching and timeout can be changed at any time through plain setters. No setter checks its
 * argument and none is synchronized.
 */
package jet.dataservice.api;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.common.api.JdbcDriversConfig;

public class DataServiceConfig {

	private final static boolean enabled = true;
	/**
	 * Thread.NORM_PRIORITY is 5, the JVM's middle priority; threadPriority keeps it until
	 * setThreadPriority is called.
	 */
	private final static int defaultPriority = Thread.NORM_PRIORITY;
	private boolean singleThread = true;
	private int threadPriority = defaultPriority;
	private String temporaryPath = null;
	private JdbcDriversConfig jdbcDriversConfig = null;
	/**
	 * cacheZip, sortMem and timeOut keep the Java defaults (false, 0, 0) until their setters run;
	 * no unit for sortMem or timeOut is fixed here.
	 */
	private boolean cacheZip;
	private CRDManager crdManager;
	private int sortMem;
	private int timeOut;

	/**
	 * These are key names for the settings; this class only declares them and never reads them.
	 */
	public static final String JDBC_DRIVERS_CONFIG = "JdbcDriversConfig";
	public static final String CACHE_ZIP = "CacheZip";

	public static final String SINGLE_THREAD = "SingleTread";
	public static final String THREAD_PRIORITY = "ThreadPriority";
	public static final String SORT_MEMORY_SIZE = "SortMemorySize";
	public static final String THREAD_TIMEOUT = "TimeOut";

	/**
	 * setTemporaryPath can replace tempPath later, but driverConfig and crdManager have no setters
	 * and stay fixed for the object's life.
	 */
	public DataServiceConfig(JdbcDriversConfig driverConfig, String tempPath, CRDManager crdManager) {
		jdbcDriversConfig = driverConfig;
		temporaryPath = tempPath;
		this.crdManager = crdManager;
	}

	public CRDManager getCRDManager() {
		return this.crdManager;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return this.timeOut;
	}

	public void setSortMem(int sortMem) {
		this.sortMem = sortMem;
	}

	public int getSortMem() {
		return this.sortMem;
	}

	public JdbcDriversConfig getJdbcDriversCofig() {
		return jdbcDriversConfig;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}

	public boolean isCacheZip() {
		return this.cacheZip;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public boolean isSingleThread() {
		return singleThread;
	}

	public void setThreadPriority(int priority) {
		threadPriority = priority;
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	public void setTemporaryPath(String tempPath) {
		temporaryPath = tempPath;
	}

	public String getTemporaryPath() {
		return temporaryPath;
	}
}
