package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.QueryParameterGraph;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;
import jet.util.ValueListFetcherContextImpl;

public abstract class ParameterFormEnvImpl implements ParameterFormEnv {

	Vector paramList;
	Hashtable paramsByName;

	protected JetUUniverse unv;
	protected JetRptReportSet rptset;
	protected RuntimeEnv runenv;
	protected JDataService ds;
	protected CatalogKey catalogKey;
	Vector dataSourceNames;

	@Override
	public ParamDesc[] getAllParameters() throws JRScheduleException {
		// it is the all parameters
		int size = paramList == null? 0:paramList.size();
		ParamDesc[] params = new ParamDesc[size];
		for(int i=0;i<size; i++){
			params[i] = (ParamDesc) paramList.get(i);
		}
		return params;
	}

	@Override
	public ParamDesc[] paramValueChanged(String paramName, String value)
			throws InvalidParameterException {
		ParamDesc curParam = null;

		if( JRLog.isTrace(6) ){
			JRLog.trace(6, "paramValueChanged() :" + paramName + "," + value + "," + paramsByName);
		}
		if( paramsByName == null || paramName == null )
			return null;

		curParam = (ParamDesc) paramsByName.get(paramName.toUpperCase());
		
    	if( JRLog.isTrace(6) ) {
    		JRLog.trace(6, "paramValueChanged() curParam:"+curParam);
    	}
    	
		if (curParam != null) {
			if( value ==null )
				value = curParam.getDefaultValue();
			if (curParam.IsParameters())
				return processParametersTypeParams(paramName, new ParameterValueDescImpl(value));
			
			addReferedParameters(paramsByName,paramsByName);
			try{
			    curParam.setValue(value, runenv.getLocale());
			} catch(Exception e ) {
				if( JRLog.isError(1))
					JRLog.error(1, e);
			}
			try{
			    return getChangedReportParams(curParam);
			} catch(Exception e ) {
				if( JRLog.isError(1))
					JRLog.error(1,e);
			}
		}
		return null;
	}

	@Override
	public ParamDesc[] paramValueChanged(String paramName,
			ParameterValueDesc value) throws InvalidParameterException {
		ParamDesc curParam = null;
		if( JRLog.isTrace(6)){
			JRLog.trace(6, "paramValueChanged() :" + paramName + "," + value);
		}

		if( paramsByName == null || paramName ==null )
			return null;

		curParam = (ParamDesc) paramsByName.get(paramName.toUpperCase());
        if( curParam != null ){
			if( value == null  )
				value = new ParameterValueDescImpl(curParam.getDefaultValue());

	        if(curParam !=null && curParam.IsParameters())
		        return processParametersTypeParams(paramName,value);

	        addReferedParameters(paramsByName,paramsByName);
    		UserInput[] valueList = value.getUserInputValue();
        	try{
        		if (valueList != null) {
		    	    if( curParam.isMultipleValue() ) {
		    	        if( valueList.length == 1 && curParam.isAllowAll() && valueList[0].getUserInput().equals("\u0007") )
		    	            curParam.setAllSelected(true);
		    	        else
		    	            curParam.setValue(valueList, value.getTimeBaseline(),runenv.getLocale());
		    	    } else {
		    	        curParam.setValue(valueList[0], value.getTimeBaseline(), runenv.getLocale());
		    	    }        			
        		}
	    	} catch(Exception e ) {
				if( JRLog.isError(1))
					JRLog.error(1,e);
	    	}			    		

	    	try{
    		    return getChangedReportParams(curParam);
	    	} catch(Exception e ) {
				if( JRLog.isError(1))
					JRLog.error(1,e);
	    	}
        }
		return null;
	}

	ParamDesc findParamDesc(String paramName) {
		ParamDesc pd = null;
		for (int i = 0; i < dataSourceNames.size(); i++) {
			pd = UniverseTools.getParamDesc(paramName, unv,
					(String) dataSourceNames.get(i));
			if (pd != null)
				break;
		}
		return pd;
	}

	boolean putParameter(Hashtable dest, ParamDesc pd, Vector relatedParams) {
		if( JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.putParameter()..., dest: " + dest + " pd: " + pd);
		}
		boolean result = true;
		String dsname = pd.getDataSource();
		if (dest.containsKey(pd.getName().toUpperCase())==false){    
			if( JRLog.isTrace(6)){
				JRLog.trace(6,"put referenced parameter: " + pd);
			}
			paramList.add(pd);
			relatedParams.add(pd.getName().toUpperCase());
			dest.put(pd.getName().toUpperCase(), pd);
		}

		String binding = pd.getBinding();
		if (binding != null && !binding.equals("")) {
			binding = binding.toUpperCase();
			if (dest.containsKey(binding) == false) {
				ParamDesc pdtemp = UniverseTools
						.getParamDesc(binding, unv, dsname);
				if (pdtemp == null) {
					pdtemp = findParamDesc( binding);
				}
				if (pdtemp == null) {
					result = false;
					if( JRLog.isTrace(5)){
						JRLog.trace(5,"parameter: " + binding + " don't exist!");
					}
				} else {
					dest.put(binding, pdtemp);
					paramList.add(pdtemp);
					relatedParams.add(pdtemp.getName().toUpperCase());
					if( JRLog.isTrace(6)){
						JRLog.trace(6,"put related referenced parameter: " + pdtemp);
					}
				}
			}
		}

		Vector relateName = pd.getImportParams();
		if (relateName != null && !relateName.isEmpty()) {
			for (int i = 0; i < relateName.size(); i++) {
				String usedName = ((String) relateName.elementAt(i)).toUpperCase();
				if (dest.containsKey(usedName) == false) {
					ParamDesc pdtmp = UniverseTools.getParamDesc(usedName, unv, dsname);
					if (pdtmp == null) {
						pdtmp = findParamDesc( usedName);
					}
					if (pdtmp == null) {
						result = false;
						if( JRLog.isTrace(5)){
							JRLog.trace(5,
									"parameter: " + usedName + " don't exist!");
						}
					} else {// recursively deal with the related params
						result = putParameter(dest, pdtmp, relatedParams) && result;
					}
				}
			}
		}
		if( JRLog.isTrace(6)){
			JRLog.trace(6,"End of ParameterEnv.putParameter()..., return: " + result);
		}
		
		return result;
	}

	private Vector IsParameters(ParamDesc pd) {
		Vector params = new Vector();
		// Get the parameters list of the parameter which are used in its query
		Vector dependence = pd.getParameterRuntime().getParamsUsedInQuery();
		if (dependence == null || dependence.isEmpty())
			return params;

		for (Iterator it = dependence.iterator(); it.hasNext();) {
			String name = ((String) it.next()).toUpperCase();
			ParamDesc curParam = (ParamDesc) paramsByName.get(name);
			if (curParam != null && !params.contains(curParam)) {
				params.add(curParam);
			}
		}
		return params;
	}

	protected ParamDesc initParamRuntime(ParamDesc pd) {
		ParameterRuntime pRuntime = pd.getParameterRuntime();

		if( pRuntime != null ){
			ValueListFetcherContextImpl ctx = new ValueListFetcherContextImpl();
			ctx.setUniverse(unv);
			ctx.setRelatedParameters(buildRelatedParams(pd));
			ctx.setUserName(runenv.getUserName());
			ctx.setSecurityContext(pd.getSecurityEntry(),runenv.getSecurityContext());
			ctx.setSecurityData(runenv.getSecurityData());
			ctx.setMaxItemCount(runenv.getLimitedRecordNumber());
			ctx.setLocale(runenv.getLocale());
			setDynamicQueryInfo( pd.getDataSource(),ctx );
			ctx.setParamUsedByQuery(IsParameters(pd));
			pRuntime.createValueListFetcher(ds, catalogKey, ctx);
		
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "ParameterEnvImpl.initParamRuntime(), param: " + pd+", pRuntime:"+pRuntime);
			}
		}
		return pd;
	}

	protected void setDynamicQueryInfo(String dataSourceName,ValueListFetcherContextImpl ctx){
		Properties connectionInfo = new Properties();
		String catalogName = null;
		IDynamicQueryInfoProvider provider = runenv
				.getDynamicQueryInfoProvider();
		if (provider != null) {
			IDynamicQueryInfo dynamicQueryInfo = provider
					.getDynamicQueryInfo(dataSourceName);
			if (dynamicQueryInfo != null) {
				int queryType = dynamicQueryInfo.getQueryType();
				switch (queryType) {
				case 3: // connection
					if( JRLog.isTrace(6)){
						JRLog.trace(6,"QUERY_TYPE_CONNECTION, connection: " + dynamicQueryInfo.getConnection());
					}
					ctx.setConnection(dynamicQueryInfo.getConnection());
					if( JRLog.isTrace(6)){
						JRLog.trace(6,"ParameterEnvImpl.setDynamicQueryInfo(), dataSourceName: " + dataSourceName +", IDynamicQueryInfoProvider="+provider+",IDynamicQueryInfo="+dynamicQueryInfo+",Connection="+dynamicQueryInfo.getConnection());
					}
					break;
				case 4: // driver and url
					if( JRLog.isTrace(6)){
						JRLog.trace(
							6,
							"QUERY_TYPE_DRIVER_URL,"
								+ " jdbcDriver: " + dynamicQueryInfo.getJdbcDriver()
								+ " url: " + dynamicQueryInfo.getUrl()
								+ " userId: " + dynamicQueryInfo.getUserId()
								+ " passwd: " + (dynamicQueryInfo.getPassword() != null ? "******" : null));
					}
					connectionInfo = new Properties();
					connectionInfo.put("jrs.catalog_connection_type", "JDBC");
					if (dynamicQueryInfo.getJdbcDriver() != null)
						connectionInfo.put("jrs.jdbc_driver", dynamicQueryInfo
								.getJdbcDriver());
					if (dynamicQueryInfo.getUrl() != null)
						connectionInfo.put("jrs.jdbc_url", dynamicQueryInfo
								.getUrl());
					if (dynamicQueryInfo.getUserId() != null)
						connectionInfo.put("jrs.ds_user", dynamicQueryInfo
								.getUserId());
					if (dynamicQueryInfo.getPassword() != null)
						connectionInfo.put("jrs.ds_pswd", dynamicQueryInfo
								.getPassword());

					ctx.setConnectionInfo(connectionInfo);
					if( JRLog.isTrace(6)){
						JRLog.trace(6,"ParameterEnvImpl.setDynamicQueryInfo(), dataSourceName: " + dataSourceName +", IDynamicQueryInfoProvider="+provider+",IDynamicQueryInfo="+dynamicQueryInfo+",ConnectionInfo="+connectionInfo.keySet());
					}
					break;
				case 5: // connection info provider
					ConnectionInfoProvider connectionInfoProvider = dynamicQueryInfo.getConnectionInfoProvider();
					if (connectionInfoProvider != null && unv != null) {
						JetUConnection connection = unv
								.getDatabase(dataSourceName).getConnection();
		
						if (connection != null) {
							catalogName = connection.getResourceName();
							try {
								connectionInfo = connectionInfoProvider
										.getConnectionInfo(catalogName);
							} catch (RemoteException re) {
		
								JRLog.error(5, re);
							}
		
						}
					}
					ctx.setConnectionInfo(connectionInfo);
					break;
				default:
					break;
				}
			}
		}
	}

	private Hashtable buildRelatedParams(ParamDesc pd) {
		Hashtable dest = new Hashtable();

		Vector relateName = pd.getImportParams();
		ParamDesc referPd = null;
		if (relateName != null) {
			for (int i = 0; i < relateName.size(); i++) {
				referPd = (ParamDesc) paramsByName.get(((String) relateName
						.elementAt(i)).toUpperCase());
				if (referPd != null)
					dest.put(referPd.getName().toUpperCase(), referPd);
			}
		}
		return dest;
	}

	/*
	 * put the all the related parameters into the HashTable
	 */
	protected void addReferedParameters(Hashtable dest, Hashtable sourHashtable) {    	
		// select the parameters dependent on current one
		if (sourHashtable == null)
			return;
		Vector params = new Vector();

		Enumeration enums = sourHashtable.elements();
		ParamDesc param = null;
		while (enums.hasMoreElements()) {
			param = (ParamDesc) enums.nextElement();
			if (param.getImportParams().size() == 0)
				continue;
			param.addReferParamToVsortParams(dest, sourHashtable, params);
		}

		for (int i = 0; i < params.size(); i++) {
			String name = ((String) params.get(i)).toUpperCase();
			if (sourHashtable.get(name) == null && dest.get(name) != null)
				sourHashtable.put(name, dest.get(name));
		}
	}

	protected ParamDesc[] processParametersTypeParams(String paraName, ParameterValueDesc value) {
		paramList = resolveNestedParams(paramList, paraName, value);
		paramList = sortParams(paramList);
		if( JRLog.isTrace(6)){
			JRLog.trace(6, "ReportSetParamEnvImpl.processParametersTypeParams():params: " + paramList);
		}
		
		return (ParamDesc[]) paramList.toArray(new ParamDesc[0]);
	}

	Vector sortParams(Vector source) {
		Vector result = new Vector();
		if (source == null || source.size() <= 0)
			return result;
		try {
			List sortParams = ObjectLogicFactory.getReportSetLogic()
					.getSortParameters(rptset, null);
			if (sortParams == null)
				return result;
			int size = sortParams.size();

			Object pd = null;
			Hashtable paramT = ParamDesc.changedVectorToHash(source);
			for (int i = 0; i < size; i++) {
				pd = paramT.get(((String) ((Vector) sortParams).elementAt(i))
						.toUpperCase());
				if (pd != null) {
					result.addElement(pd);
					source.removeElement(pd);
				}
			}
			if (!source.isEmpty())
				result.addAll(source);
			return result;
		} catch (Exception e) {
		}
		return result;
	}

	/*
	 * get all the related Parameters by this specified parameters
	 */
	Vector resolveNestedParams(Vector params, String paraName, ParameterValueDesc value) {
		Vector finalParams = new Vector();
		UserInput[] defValue = null;
		if (value != null) {
			defValue = value.getUserInputValue();
			if (defValue == null || defValue.length > 1)
				return finalParams;
		}
		if (params == null || params.size() <= 0)
			return finalParams;
		try {
			Hashtable paramT = ParamDesc.changedVectorToHash(params);
			if (ParamDesc.hasNestedPara(paramT)) {
				Vector relatedParams = null;
				if (paraName != null) {
					ParamDesc curParam = (ParamDesc) paramT.get(paraName.toUpperCase());
					if (curParam != null) {
    				    curParam.setValue(defValue[0],null,runenv.getLocale());
						relatedParams = ParamDesc.getFirstLevelRelatedParamByValue(paramsByName, curParam, defValue[0].getUserInput());
						addPreviousLevelParams(relatedParams, paramsByName);
					}
				}
				paramT = collectPanelParams(paramT, false);
				replaceExistingEntries(paramsByName, paramT);
				addReferedParameters(paramsByName, paramT);
				finalParams.addAll(paramT.values());
				if (relatedParams != null) {
					finalParams.addAll(relatedParams);
				}
			} else {
				finalParams = params;
			}
			return finalParams;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return finalParams;
	}

	/*
	 * Add the curret Params to the Param Pool
	 */
	private void replaceExistingEntries(Hashtable poolT, Hashtable currentT) {
		Enumeration enums = currentT.keys();
		while (enums.hasMoreElements()) {
			String key = ((String) enums.nextElement());
			if (poolT.get(key.toUpperCase()) != null)
				poolT.put(key.toUpperCase(), currentT.get(key));
		}
	}

	private void addPreviousLevelParams(Vector firstParams, Hashtable paramT) {
		ParamDesc pd;
		for (int i = 0; firstParams != null && i < firstParams.size(); i++) {
			pd = (ParamDesc) firstParams.get(i);
			if (pd.isCascading()) {
				if (paramT.containsKey(pd.getPreviousLevel().toUpperCase()) && !firstParams.contains(paramT.get(pd.getPreviousLevel().toUpperCase()))) {
					firstParams.add(paramT.get(pd.getPreviousLevel().toUpperCase()));
				}
			}
		}
	}

	/*
	 * Add the parameters should be in the parameter panel to the Params Pool
	 */
	private Hashtable collectPanelParams(Hashtable paramT, boolean optional) {
		Hashtable tempT = new Hashtable();
		// all the params contains parameters&&Top;
		Hashtable paramter = (Hashtable) paramT.clone();
		Vector topLevelValDepParNameList = ParamDesc.getReferPara(paramT);

		addPreviousLevelParams(topLevelValDepParNameList, paramT);

		for (int i = 0; i < topLevelValDepParNameList.size(); i++) {
			ParamDesc pd = (ParamDesc) topLevelValDepParNameList.get(i);
			if (paramter.containsKey(pd.getName().toUpperCase())){
				paramter.remove(pd.getName().toUpperCase());
			}
		}

		Enumeration enums = paramter.keys();
		while (enums.hasMoreElements()) {
			String key = ((String) enums.nextElement());
			ParamDesc pd = (ParamDesc) paramT.get(key);
			tempT.put(pd.getName().toUpperCase(), pd);
			if (!optional && !pd.isMultipleValue()) {
				Vector vec = new Vector();
				ParamDesc.getFirstShowParamDescs(paramT, vec, pd, pd.getStrValue());
				for (int i = 0; i < vec.size(); i++) {
					ParamDesc param = (ParamDesc) vec.get(i);
					tempT.put(param.getName().toUpperCase(), param);
				}
			}
		}
		return tempT;
	}

	private void addReferParamToVsortParams(ParamDesc pd, Vector vsortParams) {
		ParamDesc referPd = null;
		Vector referedBy = pd.getReferedBy();
		if (referedBy != null) {
			for (int i = 0; i < referedBy.size(); i++) {
				referPd = (ParamDesc) referedBy.elementAt(i);
				if (!vsortParams.contains(referPd))
					vsortParams.add(referPd);
				// recursively add the attached parameters;
				if (referPd.getReferedBy() != null) {
					addReferParamToVsortParams(referPd, vsortParams);
				}
			}
		}
	}

	private QueryParameterGraph addReferedParameters(Hashtable curParamset) {
		String[] parameterNames = new String[curParamset.size()];
		int j = 0;
		for (Iterator es = curParamset.keySet().iterator(); es
				.hasNext();) {
			parameterNames[j++] = (String) es.next();
		}
		return new QueryParameterGraph(parameterNames, curParamset);
	}

	protected ParamDesc[] getChangedReportParams(ParamDesc param)throws Exception {
		ParamDesc[] paraDesc = null;
		Vector sortParams = new Vector();
		
    	if( JRLog.isTrace(6) ) {
    		JRLog.trace(6, "getChangedReportParams(),curParam:"+param+",,,,"+param.isReferedBy());
    	}
		
    	if (param.isReferedBy()) {// get the list of all the affected
									// parameters
			Vector referParams = param.getReferedBy();
			if (referParams != null && !referParams.isEmpty()) {
				sortParams.addAll(referParams);
				addReferParamToVsortParams(param, sortParams);
			}
	    	
			if( JRLog.isTrace(6) ) {
				JRLog.trace(6, "getChangedReportParams(),sorted&related Params:"+sortParams);
			}
			
			if (sortParams != null && !sortParams.isEmpty()) {
				paraDesc = new ParamDesc[sortParams.size()];
				for (int k = 0; k < sortParams.size(); k++) {
					paraDesc[k] = (ParamDesc) paramsByName
							.get(((ParamDesc) sortParams.get(k)).getName().toUpperCase());
				}
				paraDesc = ParameterTools.getInstance().sort(paraDesc);
				for (int k = 0; k < paraDesc.length; k++)
					paraDesc[k] = initParamRuntime(paraDesc[k]);
			}
		}
		Vector result = new Vector();
		QueryParameterGraph queryParams = addReferedParameters(paramsByName);
		String[] affectedNames = queryParams.getReferencedByParams(param.getName().toUpperCase());
		if (affectedNames != null) {
			if( JRLog.isTrace(6)){
				JRLog.trace(6, "getChangedReportParams(),sorted&query Params:"+Tools.toString(affectedNames));
			}
			
			ParamDesc tempPd = null;
			int j = 0;
			for (int i = 0; i < affectedNames.length; i++) {
				tempPd = (ParamDesc) paramsByName.get(affectedNames[i]);
				if (tempPd != null && sortParams!=null && !sortParams.contains(tempPd) ) {
					if (result.contains(tempPd))
						continue;
					else
						result.add(tempPd);
				}
			}

			if (paraDesc != null) {
				int len = paraDesc.length;
				ParamDesc[] paraDescTmp = new ParamDesc[paraDesc.length + result.size()];
				System.arraycopy(paraDesc, 0, paraDescTmp, 0, paraDesc.length);
				paraDesc = paraDescTmp;
				j = len;
			} else {
				paraDesc = new ParamDesc[result.size()];
			}
			for (int i = 0; i < result.size(); i++) {
				tempPd = (ParamDesc) result.get(i);
				paraDesc[i + j] = initParamRuntime(tempPd);
			}
		}

    	if( JRLog.isTrace(6) ) {
    		JRLog.trace(6, "getChangedReportParams(),return:"+Tools.toString(paraDesc)+", curParams: "+paramList);
    	}
		
    	return paraDesc;
	}

	@Override
	public ParamDesc[] paramValueChanged(String paramName, String[] value)
			throws InvalidParameterException {
		ParamDesc curParam = null;

		if( JRLog.isTrace(6)){
			JRLog.trace(6, "getChangedReportParams(" + paramName + "," + Tools.toString(value));
		}

		if (paramName == null || value == null)
			return null;

		curParam = (ParamDesc) paramsByName.get(paramName.toUpperCase());
		if (curParam == null)
			return null;
		if (!curParam.isMultipleValue()) {
			if( JRLog.isTrace(6)){
				JRLog.trace(6, "getChangedReportParams(" + paramName + "," + Tools.toString(value)+" Error: the parameter did not support multi-value");
			}
			return null;
		}

		if (curParam.IsParameters())
			throw new InvalidParameterException("Void parameter type:PARAMETERS");

		if (value.length == 1 && curParam.isAllowAll() && value[0].equals("\u0007")) {
		    curParam.setAllSelected(true);
		} else {
		    curParam.setValue(value,runenv.getLocale());
		}
		addReferedParameters(paramsByName,paramsByName);
		try{
		    return getChangedReportParams(curParam);
		} catch( Exception e) {
			if( JRLog.isError(1))
				JRLog.error(1, e);
		}
		return null;

	}

	@Override
	public void clear() {
		paramList = null;
		paramsByName = null;
	}

	@Override
	public String[] updateParams() {
		return null;
	}
}
