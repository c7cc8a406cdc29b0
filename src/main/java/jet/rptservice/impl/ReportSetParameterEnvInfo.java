/*
 * Carries the inputs needed to build a report-set parameter environment: universe, report-set
 * descriptions, report names, runtime settings and data-service access, with the catalog, data
 * service, runtime and universe stored in fields of ParameterEnvInfo.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

public class ReportSetParameterEnvInfo extends ParameterEnvInfo{
	RptSetFullInfo rptSetInfo;
	RptSetDirectInfo rptSetDirInfo;
	String[] rpts;
	List blNodes;
	
	/**
	 * Leaves every field declared here null; of these only blNodes can be filled afterwards.
	 */
	public ReportSetParameterEnvInfo(){
		
	}
	
	public ReportSetParameterEnvInfo(JetUUniverse universe, RptSetFullInfo rptSetInfo, RptSetDirectInfo rptSetDirInfo,
	                    String[] rpts, RuntimeEnv runenv,JDataService ds,CatalogKey catalogKey){
		this.catalogKey = catalogKey;
		this.ds = ds;
		this.rpts = rpts;
		this.rptSetDirInfo = rptSetDirInfo;
		this.rptSetInfo = rptSetInfo;
		this.runtimeEnv = runenv;
		this.unv = universe;
	}
	
	public String[] getRpts(){
		return rpts;
	}

	public RptSetDirectInfo getRptSetDirInfo() {
		return rptSetDirInfo;
	}

	public RptSetFullInfo getRptSetInfo() {
		return rptSetInfo;
	}
	
	public List getBLNodes(){
		return blNodes;
	}
	
	/**
	 * The list is stored as given, not copied, so later changes by the caller show through.
	 */
	public void setBLNodes(List l){
		blNodes = l;
	}
}
