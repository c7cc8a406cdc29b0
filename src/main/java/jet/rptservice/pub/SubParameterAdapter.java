/*
 * Handles the parameters of sub-report views by forwarding every context getter (buffers,
 * universe, user, security, record limit, locale, data service, catalog key, dynamic query info,
 * extra params) to a base adapter, while its own report views decide which parameter names are in
 * use. importParamValues finds the used names not yet in the loaded list, builds an init radicle
 * for every used name from the base adapter's original descriptors, and initializes each missing
 * parameter. The resulting descriptors are written into the parameter table that the base adapter
 * returns.
 */
package jet.rptservice.pub;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class SubParameterAdapter extends ParameterAdapter {
	
	/**
	 * Set once by the constructor and called by every forwarding getter, so it must not be null
	 * before any of them runs.
	 */
	private ParameterAdapter baseAdapter = null;
	
	public SubParameterAdapter(KeyReportView[] allReportViews, ParameterAdapter adapter)
	{
		// The views given here, not the base adapter's, are the ones getAllReportViews returns to
		// unusedParamNames, buildRadicles and importParamValues.
		super(allReportViews);
		baseAdapter = adapter;
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getOriBuff()
	 */
	public Hashtable getOriBuff()
	{
		return this.baseAdapter.getOriBuff();
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getParamBuff()
	 */
	public Hashtable getParamBuff()
	{
		return this.baseAdapter.getParamBuff();
	}
	
	
	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getUniverse()
	 */
	public JetUUniverse getUniverse()
	{
		return this.baseAdapter.getUniverse();
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getUserName()
	 */
	public String getUserName()
	{
		return this.baseAdapter.getUserName();
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getSecurityContext()
	 */
	public SecurityContext getSecurityContext()
	{
		return this.baseAdapter.getSecurityContext();
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getSecurityData()
	 */
	public SecurityData getSecurityData()
	{
		return this.baseAdapter.getSecurityData();
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getLimitedRecNum()
	 */
	public int getLimitedRecNum()
	{
		return this.baseAdapter.getLimitedRecNum();
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getLocale()
	 */
	public Locale getLocale()
	{
		return this.baseAdapter.getLocale();
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getDataService()
	 */
	public JDataService getDataService()
	{
		return this.baseAdapter.getDataService();
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getCatalogKey()
	 */
	public CatalogKey getCatalogKey() {
		return this.baseAdapter.getCatalogKey();
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getUsedDynamicQueryInfo(java.lang.String)
	 */
	public IDynamicQueryInfo getUsedDynamicQueryInfo(String universeId) {
		return this.baseAdapter.getUsedDynamicQueryInfo(universeId);
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#getExtParams()
	 */
	protected HashMap getExtParams() {
		return this.baseAdapter.getExtParams();
	}
	
	/**
	 * Removes the already loaded names from the list of used names. An empty or null result
	 * becomes null, so callers only need one check.
	 */
	private String[] unusedParamNames(List loadedParameters) 
	{
		List names = this.getAllUsedParamNames(this.getAllReportViews());
		if(names != null && !names.isEmpty())
			names.removeAll(loadedParameters);
		return names == null || names.isEmpty()? null : (String[])names.toArray(new String[0]);
	}
	
	/**
	 * Maps each radicle's own parameter name to a radicle built from the original ParamDesc, the
	 * group parameter queries and the sub-report info. With no used names it returns an empty map.
	 */
	private HashMap buildRadicles()
	{
		KeyReportView[] views = getAllReportViews();
		List names = this.getAllUsedParamNames(views);
		HashMap radicles = new HashMap();
		if (names != null && !names.isEmpty())
		{
			Map hVirParmQueries = this.getGroupParamQueries(views);
			
			SubRptParamInfo subRptParamInfo = getSubRptParamInfo(views);
			Hashtable oriMap = this.getOriBuff();
			for (Iterator iter = names.iterator(); iter.hasNext(); )
			{
				String pName = (String) iter.next();
				ParamDesc pd = (ParamDesc)oriMap.get(pName);
				ParamInitRadicle radicle = new ParamInitRadicle();
				radicle.init(pd, hVirParmQueries, subRptParamInfo, this.isParamListAuto(), this.getImportParamValuesClass());
				radicles.put(radicle.getParamName(), radicle);
			}
		}
		return radicles;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.pub.ParameterAdapter#importParamValues(java.util.List)
	 */
	protected boolean importParamValues(List loadedParameters) throws JRScheduleException {
		KeyReportView[] views = getAllReportViews();
		
		Hashtable paramMap = this.getParamBuff();
		
		// A null result means every used parameter is already loaded, so nothing is done and true
		// is still returned.
		String[] names = unusedParamNames(loadedParameters);
		
		if(names != null && names.length > 0){
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "missed parameter names: " + Tools.toString(names));
			}
						

			// Radicles are built for all used names, not only the missing ones, because
			// initParameter receives the whole array along with the radicle of the current name.
			HashMap radMap = buildRadicles();
			Collection radicles = radMap.values(); 
			ParamInitRadicle[] allRadicles = (ParamInitRadicle[]) radicles.toArray(new ParamInitRadicle[0]);
			
			SubRptParamInfo subRptParamInfo = getSubRptParamInfo(views);
			
			for (int i = 0; i < names.length; i++)
			{
				String paraName = names[i];
				ParamInitRadicle radicle = (ParamInitRadicle)radMap.get(paraName);
				ParamDesc oldPd = (ParamDesc)paramMap.get(paraName);
				ParamDesc pd = this.initParameter(radicle, allRadicles, new HashMap(), subRptParamInfo); 

				// The table entry is replaced only when initParameter returns a different object;
				// a returned null also replaces it.
				if (pd != oldPd)
					paramMap.put(paraName, pd);
				// Adding the name here means a later call with the same list will treat this
				// parameter as loaded.
				loadedParameters.add(paraName);
			}
		}
		return true;
	}
}
