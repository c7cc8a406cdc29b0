/*
 * Carries what is needed to run one named catalog query: the catalog key, query name and type,
 * data source, parameter values and locale from the constructor, plus connection settings set
 * afterwards. Each getRuntime method takes the explicit field and, when it is exactly empty, falls
 * back to an entry in the optional configs Properties. toString builds a one-line summary that
 * masks both the password field and the config password.
 */
package com.mirevo.api.crd;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class QueryInformation implements Serializable {

	private static final long serialVersionUID = 20056394248095452L;
	
	public static final int QUERY_TYPE_QUEYR = 1;
	
	public static final int QUERY_TYPE_PARAMETER = 2;
	
	private CatalogKey catalogKey;
	
	private String dataSource;
	
	private String queryName;
	
	private int queryType;
	
	private Locale locale;
	
	private Map paramValues;
	
	/**
	 * Connection fields start empty rather than null; the runtime getters treat null and an empty
	 * string alike as unset.
	 */
	private String jndiName = "";
	
	private String jdbcUrl = "";
	
	private String userName = "";
	
	private String password = "";
	
	private Properties configs;
	
	/**
	 * The map and locale are stored as given, not copied, so later changes to the caller's map
	 * show here; configs stays null until setConfigs.
	 */
	public QueryInformation(CatalogKey catalogKey, String queryName,
			int queryType, String dataSource,
			Map paramValues, Locale locale) {
		super();
		this.catalogKey = catalogKey;
		this.queryName = queryName;
		this.queryType = queryType;
		this.dataSource = dataSource;
		this.paramValues = paramValues;
		this.locale = locale;
	}
	
	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getName() {
		return queryName;
	}
	
	public int getType() {
		return queryType;
	}

	public String getDataSource() {
		return dataSource;
	}

	/**
	 * These three read through catalogKey and throw NullPointerException if the constructor
	 * received null.
	 */
	public long getCatalogLastModified() {
		return catalogKey.getLastModified();
	}

	public String getCatalogPath() {
		return catalogKey.getPath();
	}

	public int getCatalogVersionNumber() {
		return catalogKey.getVersionNumber();
	}
	
	public Map getParamValues() {
		return paramValues;
	}

	public Locale getLocale() {
		return locale;
	}

	public Properties getConfigs() {
		return configs;
	}

	public void setConfigs(Properties configs) {
		this.configs = configs;
	}

	public String getJndiName() {
		return jndiName;
	}

	public String getRuntimeJndiName() {
		String s = this.getJndiName();
		if (s == null) {
			s = "";
		}
		// Falls back only when the config marks the connection type JNDI, case ignored; e.g. an
		// empty jndiName with type "jndi" returns the jrs.jndi_datasource value, which is null if
		// that key is absent.
		if (("".equals(s)) && (this.configs != null)
				&& "JNDI".equalsIgnoreCase(this.configs.getProperty("jrs.catalog_connection_type"))) {
			s = (String) this.configs.get("jrs.jndi_datasource");
		}
		return s;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public String getRuntimeJdbcUrl() {
		String s = this.getJdbcUrl();
		if (s == null) {
			s = "";
		}
		if (("".equals(s)) && (this.configs != null)
				&& "JDBC".equalsIgnoreCase(this.configs.getProperty("jrs.catalog_connection_type"))) {
			s = (String) this.configs.get("jrs.jdbc_url");
		}
		return s;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getUser() {
		return userName;
	}

	public String getRuntimeUser() {
		String s = this.getUser();
		if (s == null) {
			s = "";
		}
		// Unlike the JNDI and JDBC getters, the user fallback does not depend on the connection
		// type; any configs present are consulted.
		if (("".equals(s)) && (this.configs != null)) {
			s = (String) this.configs.get("jrs.ds_user");
		}
		return s;
	}

	public void setUser(String user) {
		this.userName = user;
	}

	public String getPwd() {
		return password;
	}

	public String getRuntimePwd() {
		String s = this.getPwd();
		if (s == null) {
			s = "";
		}
		if (("".equals(s)) && (this.configs != null)) {
			s = (String) this.configs.get("jrs.ds_pswd");
		}
		return s;
	}

	public void setPwd(String password) {
		this.password = password;
	}
	
	/**
	 * Blank means null or only whitespace, wider than the exact empty test the runtime getters
	 * use, so a value of spaces is left out here yet still blocks their fallback.
	 */
	private boolean isEmpty(String v) {
		return (v == null) || (v.trim().length() == 0);
	}
	
	public String toString() {
		StringBuffer s = new StringBuffer("{");
		s.append("queryName=" + queryName);
		s.append(", queryType=" + queryType);
		s.append(", catalogPath:").append(catalogKey.getPath());
		s.append(", catalogVersion:").append(catalogKey.getVersionNumber());
		s.append(", catalogModified:").append(catalogKey.getLastModified());
		if (!isEmpty(userName))
			s.append(", userName=" + userName);
		// the password itself is never written out
		if (!isEmpty(password))
			s.append(", password=******");
		if (!isEmpty(dataSource))
			s.append(", dataSource=" + dataSource);
		if (!isEmpty(jdbcUrl))
			s.append(", jdbcUrl=" + jdbcUrl);
		if (!isEmpty(jndiName))
			s.append(", jndiName=" + jndiName);
		if (locale != null)
			s.append(", locale=" + locale);
		
		if ((paramValues != null) && (paramValues.size() > 0)) {
			s.append(", paramValues:{");
			int i0 = 0;
			for (Object key : paramValues.keySet()) {
				// Each parameter value must be a String array; any other value type makes this
				// cast throw ClassCastException.
				String[] value = (String[]) paramValues.get(key);
				if (i0 > 0)
					s.append(", ");
				s.append(key).append(":[");
				int i1 = 0;
				for (Object v : value) {
					if (i1 > 0)
						s.append(", ");
					s.append(v);
					++i1;
				}
				s.append("]");
				++i0;
			}
			s.append("}");
		}
		
		if ((configs != null) && (configs.size() > 0)) {
			s.append(", configs:{");
			int i0 = 0;
			for (Object key : configs.keySet()) {
				Object v = (Object) configs.get(key);
				// Key order follows the Properties hash table, so the printed order of configs is
				// not fixed.
				if ("jrs.ds_pswd".equals(key))
					v = "******";
				if (i0 > 0)
					s.append(", ");
				s.append(key).append(":").append(v);
				++i0;
			}
			s.append("}");
		}
		s.append("}");
		return s.toString();
	}	
}
