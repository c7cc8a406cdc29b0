package jet.dataengine.api;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.dataengine.api.query.AQueryOption;

/**
 * The options of a data engine: the JDBC drivers to use, whether queries run in one thread and
 * whether the cache is compressed. The engine hands them on to the queries it runs.
 */
public class DataEngineOption {
	private JdbcDriversConfig jdbcDriversConfig;
	/**
	 * Starts from the query option default, so an engine and a query built with no settings agree.
	 */
	private boolean singleThread = AQueryOption.Default_IsSingleThread;
	/**
	 * False by default: the cache is not compressed unless set.
	 */
	private boolean cacheZip;

	public JdbcDriversConfig getjdbcDriversConfig() {
		return jdbcDriversConfig;
	}

	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
}
