/*
 * Builds a parameter-form environment for a whole report set by asking a temporary JREngine for
 * the report parameters. The constructor stores the universe, report set, runtime settings and
 * data service, then init configures the engine from them, copies its parameter buffer and
 * parameter list, and shuts the engine down.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

public class ParameterFormReportSetEnvImpl extends ParameterFormEnvImpl{
	private JREngine jrEngine;
	
	public ParameterFormReportSetEnvImpl(JetUUniverse unv,JetRptReportSet rptSet,RuntimeEnv runenv,JDataService ds,CatalogKey catalogKey){
		this.unv = unv;
		this.rptset = rptSet;
		this.runenv = runenv;
		this.ds = ds;
		this.catalogKey = catalogKey;
		init();
	}
	
	
	/*
	 * Initialize the object.
	 */
	void init() {
		jrEngine = new JREngine(null, "ENGINE_KEY_PLACEHOLDER", "ENGINE_KEY_PLACEHOLDER");
		jrEngine.setUnvAndRptSet(unv, rptset);

		// Without a runtime environment the engine keeps its own defaults. setSecurityData is a
		// static call, so it sets the data on the JREngine class rather than only on this engine.
		if(runenv != null){
			jrEngine.setLocale(runenv.getLocale());
			jrEngine.setUserName(runenv.getUserName());
			jrEngine.setSecurityContext(runenv.getSecurityContext());
			JREngine.setSecurityData(runenv.getSecurityData());
			jrEngine.setLimitedRecNum(runenv.getLimitedRecordNumber());
			if(runenv.getNLSParam() != null) 
				jrEngine.setNLSApplyParamInfo(runenv.getNLSParam());
		}
		// The data service is attached only when both it and the catalog key are given.
		if(ds != null && catalogKey != null) {
			jrEngine.setDataService(catalogKey, unv, ds);
		}
		
		try {
			Vector vec = jrEngine.getReportParams((String)null,(String)null,(String)null,true);
			// The buffer is cloned (a shallow copy of the table) so that it stays usable after
			// exit below.
			paramsByName = (Hashtable) jrEngine.getRptSetEngine().getParamsBuffer().clone();

			if(vec != null){
				if(this.paramList == null){
					this.paramList = new Vector();
				}
				for(int i=0;i<vec.size();i++){
					// Entries are taken from the copy by upper-case name; a name missing from the
					// buffer adds null to the list.
					paramList.add(paramsByName.get(((ParamDesc)vec.get(i)).getName().toUpperCase()));
				}
			}
			if(JRLog.isTrace(6))JRLog.trace(6,"ParamFormReportsetEnvImpl:init()@curParams:"+paramList+",paramBuff="+paramsByName);
		}catch(Exception e){
			if(JRLog.isError(2)) {
            	JRLog.error(2, e);
			}
		}
		// Runs even when the lookup failed, because the exception is caught above.
		jrEngine.exit();		
	}
	   @Override
	   public String[] updateParams() {
	   	// Callers always get null here; only the inherited update runs.
	   	super.updateParams();
	   	return null;
	   }
}
