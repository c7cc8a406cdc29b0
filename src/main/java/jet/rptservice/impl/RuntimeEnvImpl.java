/*
 * Holds the per-run settings a report service passes along: user, locale, NLS settings, record
 * limit, security objects, and optional WHERE clauses and names for each data source. All values
 * are fixed at construction and read back through getters.
 */
package jet.rptservice.impl;

import java.util.HashMap;
import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

public class RuntimeEnvImpl implements RuntimeEnv{
	private SecurityData securityData;
	private SecurityContext securityContext;
	private String userName;
	private NLSApplyParam nlsParam;
	private Locale locale;
	/**
	 * Passed through unchanged; no range is checked here.
	 */
	private int limitedRecordNumber ;
	/**
	 * Two-level maps: report set name to a HashMap from data source name to a String.
	 */
	private HashMap wherePortions,whereNames;
	private IDynamicQueryInfoProvider dynamicQueryInfoProvider;
	
	public RuntimeEnvImpl(String userName,Locale locale,NLSApplyParam nlsParam,int recNum,SecurityContext securityContext,
			SecurityData securityData,HashMap wherePortions,HashMap whereNames,IDynamicQueryInfoProvider dynamicQueryInfoProvider){		
		this.userName = userName;
		this.locale = locale;
		this.nlsParam = nlsParam;
		this.securityContext = securityContext;
		this.securityData = securityData;		
		this.limitedRecordNumber  = recNum;		
		this.wherePortions = wherePortions;
		this.whereNames = whereNames;
		this.dynamicQueryInfoProvider = dynamicQueryInfoProvider;
	}
		
	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider(){
		return dynamicQueryInfoProvider;
	}

	public int getLimitedRecordNumber() {
		return limitedRecordNumber;
	}

	public Locale getLocale() {
		return locale;
	}

	public NLSApplyParam getNLSParam() {
		return nlsParam;
	}

	public SecurityContext getSecurityContext() {	
		return securityContext;
	}

	public SecurityData getSecurityData() {
		return securityData;
	}

	public String getUserName() {
		return userName;
	}
	
	/**
	 * Returns null when the outer map is null or lacks the report set, or when the inner map lacks
	 * the data source. For example, whereNames {"Sales" -> {"db1" -> "w1"}} gives "w1" for
	 * ("Sales","db1") and null for ("Sales","db2").
	 */
	public String getWhereName(String reportSetName,String datasource){
		String whereName = null;
		if(null != whereNames){
			HashMap map = (HashMap)whereNames.get(reportSetName);
			if(null != map ){
				whereName = (String)map.get(datasource);
			}
		}
		return whereName;
	}

	/**
	 * Same two-level lookup as getWhereName, applied to wherePortions.
	 */
	public String getWherePortion(String reportSetName,String datasource){
		String where = null;	
		if(wherePortions != null){
			HashMap wheres = (HashMap)wherePortions.get(reportSetName);
			if(wheres != null){			
				where = (String)wheres.get(datasource);			
			}
		}
		return where;
	}
}
