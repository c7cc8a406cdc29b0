/*
 * Stores the context values that the value-list fetcher interface asks for, each set beforehand
 * through a plain setter and returned as is. The getters ignore their ParamDesc argument, so one
 * instance answers the same way for every parameter. The only per-key lookup is security contexts,
 * held in a table keyed by data source name.
 */
package jet.util;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.DataDescription;
import jet.formula.ParamDesc;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class ValueListFetcherContextImpl implements IValueListFetcherContext {

	
	@Override
	public JetUUniverse getUniverse(ParamDesc paramDesc) {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	@Override
	public Hashtable getRelatedParameters(ParamDesc paramDesc) {
		return relatedParameters;
	}

	public void setRelatedParameters(Hashtable h) {
		this.relatedParameters = h;
	}

	@Override
	public String getUserName(ParamDesc paramdesc) {
		return userName;
	}

	public void setUserName(String name) {
		this.userName = name;
	}

	/**
	 * Returns the context stored under this data source name, or null if none was set.
	 */
	@Override
	public SecurityContext getSecurityContext(ParamDesc paramDesc, String ds) {
		return (SecurityContext)securityContexts.get(ds);
	}


	/**
	 * A null name or context is ignored rather than stored, because Hashtable rejects null keys
	 * and values.
	 */
	public void setSecurityContext(String ds, SecurityContext securityContext) {
		if (ds == null || securityContext == null)
			return ;
		securityContexts.put(ds, securityContext);
	}

	@Override
	public SecurityData getSecurityData(ParamDesc paramdesc) {
		return securityData;
	}

	public void setSecurityData(SecurityData data) {
		securityData = data;
	}

	@Override
	public int getQueryID(ParamDesc paramDesc) {
		return queryID;
	}

	public void setQueryID(int id) {
		this.queryID = id;
	}

	@Override
	public int getMaxItemCount(ParamDesc paramdesc) {
		return maxItemCount;
	}

	public void setMaxItemCount(int maxItem) {
		this.maxItemCount = maxItem;
	}

	/**
	 * Always false here, whatever parameter is passed.
	 */
	@Override
	public boolean isUseConnectionFormat(ParamDesc desc) {
		return false;
	}
	
	@Override
	public Locale getLocale(ParamDesc param) {
		return locale;
	}
	
	public void setLocale(Locale loc) {
		this.locale = loc;
	}
	
	public DataDescription getDataDescription(ParamDesc paramDesc) {
		return this.dataDescription;
	}
	
	public void setDataDescription(DataDescription dd) {
		this.dataDescription = dd;
	}

	public void setConnectionInfo(Properties connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	@Override
	public Properties getConnectionInfo(ParamDesc paramDesc) {
		return this.connectionInfo;
	}

	@Override
	public Connection getConnection(ParamDesc paramDesc) {
		return connection;
	}

	public void setConnection(Connection conn) {
		this.connection = conn;
	}

	@Override
	public Vector getParamUsedByQuery(ParamDesc paramDesc) {
		return paramUsedByQuery;
	}

	public void setParamUsedByQuery(Vector vec) {
		this.paramUsedByQuery = vec;
	}


	private JetUUniverse universe;
	private Hashtable relatedParameters;
	private String userName;
	private Hashtable securityContexts = new Hashtable();	
	private SecurityData securityData;
	private int queryID;
	/**
	 * -1 until setMaxItemCount is called.
	 */
	private int maxItemCount = -1;
	/**
	 * Taken from the JVM default when the object is built, not when getLocale is called.
	 */
	private Locale locale = Locale.getDefault();
	private DataDescription dataDescription;
	private Properties connectionInfo;
	private Connection connection;
	private Vector paramUsedByQuery;
}
