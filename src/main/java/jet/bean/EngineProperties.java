package jet.bean;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * What a JREngine is created with: the user it runs for, its key and caller, the JDBC drivers'
 * settings, and whether the pages it swaps to disk are zipped.
 */
public class EngineProperties {
	private final String uid;
	private final String key;
	private final String callerId;
	private final JdbcDriversConfig jdbcDriversConfig;
	/**
	 * True zips the pages swapped to disk; JREngine builds its own settings with false.
	 */
	private final boolean cacheZip;

	/**
	 * Nothing is checked and nothing can change later: every value, null included, is kept as
	 * given.
	 */
	public EngineProperties(String uid, String key, String callerId, JdbcDriversConfig jdbcDriversConfig, boolean cacheZip) {
		this.uid = uid;
		this.key = key;
		this.callerId = callerId;
		this.jdbcDriversConfig = jdbcDriversConfig;
		this.cacheZip = cacheZip;
	}

	public String getUID() {
		return uid;
	}

	public String getKey() {
		return key;
	}

	public String getCallerId() {
		return callerId;
	}

	public JdbcDriversConfig getJdbcDriversCfg() {
		return jdbcDriversConfig;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}
}
