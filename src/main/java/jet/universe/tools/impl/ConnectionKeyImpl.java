/*
 * Holds the settings that identify one data-source connection, either one of several JDBC kinds or
 * an XML source, and decides whether two such keys name the same connection. Code in this package
 * fills a key through the package-private setters. Callers then read it through the IConnectionKey
 * getters and compare keys with CompareTo, which returns Equals or NotEquals rather than an
 * ordering. Table keys live in one set and are filtered by catalog on request. toString builds the
 * masked description that CompareTo writes to its debug log.
 */
package jet.universe.tools.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import jet.dataengine.util.DSLog;
import jet.universe.tools.IConnectionKey;
import jet.universe.tools.ITableKey;

public final class ConnectionKeyImpl implements IConnectionKey {

	private ConnectionType connectionType;
	private String currentCatalog;
	private int driverMajorVersion;
	private int driverMinorVersion;
	private String driverClassName;
	private String driverVersion;
	private String instanceURI;
	private String password;
	/**
	 * Raw set whose elements are read back as ITableKey in getTableKeys. It is created here and
	 * never reassigned in this class, so it is never null.
	 */
	private Set tableKeys = new HashSet();
	private String url;
	private String userName;
	private String jndiDataSourceName;
	/**
	 * Logger named after this class. Each CompareTo outcome is logged only when debug is enabled,
	 * so the message is not built otherwise.
	 */
	private DSLog logger = DSLog.getDSLog(getClass().getName());

	/**
	 * The setters are package-private, so only code in this package fills the key. The key stays
	 * mutable afterwards, and each setter call changes hashCode.
	 */
	void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	void setCurrentCatalog(String currentCatalog) {
		this.currentCatalog = currentCatalog;
	}

	void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	void setDriverMajorVersion(int driverMajorVersion) {
		this.driverMajorVersion = driverMajorVersion;
	}

	void setDriverMinorVersion(int driverMinorVersion) {
		this.driverMinorVersion = driverMinorVersion;
	}

	void setInstanceURI(String instanceURI) {
		this.instanceURI = instanceURI;
	}

	void setPassword(String password) {
		this.password = password;
	}

	void setURL(String url) {
		this.url = url;
	}

	void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public ConnectionType getConnectionType() {
		return connectionType;
	}

	@Override
	public String getCurrentCatalog() {
		return currentCatalog;
	}

	@Override
	public int getDriverMajorVersion() {
		return driverMajorVersion;
	}

	@Override
	public int getDriverMinorVersion() {
		return driverMinorVersion;
	}

	@Override
	public String getDriverClassName() {
		return driverClassName;
	}

	@Override
	public String getDriverVersion() {
		return driverVersion;
	}

	@Override
	public String getInstanceURI() {
		return instanceURI;
	}

	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * Returns a new set holding only the table keys whose catalog name matches, ignoring case. A
	 * null catalog name matches nothing and gives an empty set, as does a key that holds no table
	 * keys.
	 */
	public Set getTableKeys(String currenCatalogName) {
		Set set = new HashSet();
		Iterator iterator = tableKeys.iterator();
		do {
			if (!iterator.hasNext())
				break;
			// Each element must be an ITableKey or this cast throws ClassCastException.
			ITableKey tableKey = (ITableKey) iterator.next();
			// A table key with a null catalog name fails equalsIgnoreCase and is left out. The
			// returned set is new, but its elements are the same ITableKey objects this key holds.
			if (currenCatalogName != null
					&& currenCatalogName.equalsIgnoreCase(tableKey
							.getCatalogName()))
				set.add(tableKey);
		} while (true);
		return set;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	/**
	 * Only Equals or NotEquals is returned, never an ordering. Driver class and user name may be
	 * null (a JNDI key keeps no driver class) and are compared null-safely; password, instance URI
	 * and URL are compared with equals on this key's value, so a null value there on this side
	 * throws instead of giving NotEquals.
	 */
	public CompareResult CompareTo(IConnectionKey connectionKey) {
		// A null argument gives NotEquals rather than an exception, which also covers
		// CompareTo(Object) called with null.
		if (connectionKey == null) {
			if (logger.isDebugEnabled())
				logger.debug("Compare(CompareTo) o == null ==> false");
			return CompareResult.NotEquals;
		}
		// A null connection type on this key throws NullPointerException here, before any field is
		// compared. The inner switches do the same for a null type on the other key.
		switch (getConnectionType()) {
		case JDBC_Object:
		case JDBC_Catalog:
		case JDBC_JNDI:
		case JDBC_ConnectionInfo:
			switch (connectionKey.getConnectionType()) {
			// A JDBC key never equals an XML key, whatever its other fields hold.
			case XMLDataSource_URI:
			case XMLDataSource_InputFactory:
				if (logger.isDebugEnabled())
					logger.debug((new StringBuffer()).append(
							"Compare(CompareTo) [").append(getConnectionType())
							.append("] equals [")
							.append(connectionKey.getConnectionType())
							.append("] ==> ").append(false).toString());
				return CompareResult.NotEquals;

			// Every JDBC-to-JDBC pair must share driver class and user name. The two types need
			// not be the same, so JDBC_Object and JDBC_ConnectionInfo keys can still compare Equals.
			default:
				if (!Objects.equals(getDriverClassName(),
						connectionKey.getDriverClassName())) {
					if (logger.isDebugEnabled())
						logger.debug((new StringBuffer()).append(
								"Compare(CompareTo) [")
								.append(getConnectionType())
								.append("] equals [")
								.append(connectionKey.getConnectionType())
								.append("] ==> ").append(false).toString());
					return CompareResult.NotEquals;
				}
				if (!Objects.equals(getUserName(), connectionKey.getUserName())) {
					if (logger.isDebugEnabled())
						logger.debug((new StringBuffer()).append(
								"Compare(CompareTo) [")
								.append(getConnectionType())
								.append("] equals [")
								.append(connectionKey.getConnectionType())
								.append("] ==> ").append(false).toString());
					return CompareResult.NotEquals;
				}
				// Passwords are checked only when both keys are JDBC_Catalog. Example: a
				// JDBC_Catalog key and a JDBC_Object key with the same driver class, user name and
				// URL but different passwords still compare Equals.
				if (getConnectionType() == connectionKey.getConnectionType()
						&& getConnectionType() == ConnectionType.JDBC_Catalog) {
					switch (getConnectionType()) {
					case JDBC_Catalog:
						if (!getPassword().equals(connectionKey.getPassword())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getConnectionType())
										.append("] equals [")
										.append(connectionKey
												.getConnectionType())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						break;
					case JDBC_JNDI:
						if (!getJNDIDataSourceName().equals(
								connectionKey.getJNDIDataSourceName())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getJNDIDataSourceName())
										.append("] equals [")
										.append(connectionKey
												.getJNDIDataSourceName())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						if (!getUserName().equals(connectionKey.getUserName())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getUserName())
										.append("] equals [")
										.append(connectionKey.getUserName())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						if (!getPassword().equals(connectionKey.getPassword())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getConnectionType())
										.append("] equals [")
										.append(connectionKey
												.getConnectionType())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						break;
					case JDBC_ConnectionInfo:
						if (!getDriverClassName().equals(
								connectionKey.getDriverClassName())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getDriverClassName())
										.append("] equals [")
										.append(connectionKey
												.getDriverClassName())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						if (!getUserName().equals(connectionKey.getUserName())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getUserName())
										.append("] equals [")
										.append(connectionKey.getUserName())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						if (!getPassword().equals(connectionKey.getPassword())) {
							if (logger.isDebugEnabled())
								logger.debug((new StringBuffer())
										.append("Compare(CompareTo) [")
										.append(getConnectionType())
										.append("] equals [")
										.append(connectionKey
												.getConnectionType())
										.append("] ==> ").append(false)
										.toString());
							return CompareResult.NotEquals;
						}
						break;
					default:
						break;
					}
				}
				break;
			}
			break;

		// An XMLDataSource_URI key can match only another XMLDataSource_URI key. Every other type,
		// listed or not, falls into the NotEquals branch.
		case XMLDataSource_URI:
			switch (connectionKey.getConnectionType()) {
			case XMLDataSource_InputFactory:
			case JDBC_Catalog:
			case JDBC_Object:
			case JDBC_JNDI:
			default:
				if (logger.isDebugEnabled())
					logger.debug((new StringBuffer()).append(
							"Compare(CompareTo) [").append(getConnectionType())
							.append("] equals [")
							.append(connectionKey.getConnectionType())
							.append("] ==> ").append(false).toString());
				return CompareResult.NotEquals;

			case XMLDataSource_URI:
				// The instance URI is compared here and the shared URL check follows, so both must
				// match.
				if (!getInstanceURI().equals(connectionKey.getInstanceURI())) {
					if (logger.isDebugEnabled())
						logger.debug((new StringBuffer()).append(
								"Compare(CompareTo) [")
								.append(getConnectionType())
								.append("] equals [")
								.append(connectionKey.getConnectionType())
								.append("] ==> ").append(false).toString());
					return CompareResult.NotEquals;
				}
				break;
			}
			break;

		// An XMLDataSource_InputFactory key is NotEquals to every key, even to itself, and the
		// other key's type is not read.
		case XMLDataSource_InputFactory:
			if (logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append(
						"Compare(CompareTo) [").append(getConnectionType())
						.append("] equals [")
						.append(connectionKey.getConnectionType())
						.append("] ==> ").append(false).toString());
			return CompareResult.NotEquals;

		// A connection type with no case above is rejected with IllegalArgumentException instead
		// of NotEquals.
		default:
			throw new IllegalArgumentException("Unknow connection type "
					+ getConnectionType());
		}
		// the URL must match for every connection type that got this far
		if (!getURL().equals(connectionKey.getURL())) {
			if (logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append(
						"Compare(CompareTo) [")
						.append(getConnectionType())
						.append("] equals [")
						.append(connectionKey.getConnectionType())
						.append("] ==> ").append(false).toString());
			return CompareResult.NotEquals;
		}
		// Only the success path logs the full toString of both keys, where the password is masked.
		if (logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Compare(CompareTo) [")
					.append(toString()).append("] equals [")
					.append(connectionKey.toString()).append("] ==> ")
					.append(true).toString());
		return CompareResult.Equals;
	}

	@Override
	public String getJNDIDataSourceName() {
		return jndiDataSourceName;
	}

	void setJNDIDataSourceName(String jndiDataSourceName) {
		this.jndiDataSourceName = jndiDataSourceName;
	}

	@Override
	public String toString() {
		// The identity part comes from Object.toString, so two keys with equal fields still print
		// differently. A null password prints as null, and any other password prints as asterisks.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("ConnectionKeyImpl::[");
		stringBuffer.append((new StringBuilder()).append(super.toString())
				.append(" ").toString());
		stringBuffer.append(" connectionType:=");
		stringBuffer.append(connectionType);
		stringBuffer.append(" currentCatalog:=");
		stringBuffer.append(currentCatalog);
		stringBuffer.append(" driverMajorVersion:=");
		stringBuffer.append(driverMajorVersion);
		stringBuffer.append(" driverMinorVersion:=");
		stringBuffer.append(driverMinorVersion);
		stringBuffer.append(" driverClassName:=");
		stringBuffer.append(driverClassName);
		stringBuffer.append(" driverVersion:=");
		stringBuffer.append(driverVersion);
		stringBuffer.append(" instanceURI:=");
		stringBuffer.append(instanceURI);
		stringBuffer.append(" password:=");
		// the password is masked, this text ends up in debug logs
		stringBuffer.append(password == null ? null : "******");
		stringBuffer.append(" URL:=");
		stringBuffer.append(url);
		stringBuffer.append(" userName:=");
		stringBuffer.append(userName);
		stringBuffer.append(" JNDIDataSourceName:=");
		stringBuffer.append(jndiDataSourceName);
		stringBuffer.append("]");
		return stringBuffer.toString();
	}

	@Override
	public int hashCode() {
		// Folds every field, including the table-key set and the logger, as result = 31 * result +
		// field hash, and int overflow simply wraps. equals is not overridden here, so hash-based
		// collections still match keys by identity. Adding table keys or calling a setter changes
		// the value.
		int result = 1;
		result = 31
				* result
				+ (connectionType != null ? connectionType.hashCode() : 0);
		result = 31 * result
				+ (currentCatalog != null ? currentCatalog.hashCode() : 0);
		result = 31 * result + driverMajorVersion;
		result = 31 * result + driverMinorVersion;
		result = 31 * result
				+ (driverClassName != null ? driverClassName.hashCode() : 0);
		result = 31 * result
				+ (driverVersion != null ? driverVersion.hashCode() : 0);
		result = 31 * result
				+ (instanceURI != null ? instanceURI.hashCode() : 0);
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + (tableKeys != null ? tableKeys.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (userName != null ? userName.hashCode() : 0);
		result = 31
				* result
				+ (jndiDataSourceName != null ? jndiDataSourceName.hashCode()
						: 0);
		result = 31 * result + (logger != null ? logger.hashCode() : 0);
		return result;
	}

	@Override
	public CompareResult CompareTo(Object obj) {
		// Casts before delegating, so an argument that is not an IConnectionKey throws
		// ClassCastException. Null passes the cast and gives NotEquals.
		return CompareTo((IConnectionKey) obj);
	}
}
