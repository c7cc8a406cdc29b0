package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JGroupQuery;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.OnScreenFilter;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FcWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;
import jet.util.tokenChecker;

/**
 * This class is the interacting and filling engine between report template and data sets.
 * It associates and inquires every data containers in the same template and returns their 
 * back the related containers, according to parameters and queried data fields.
 */

 public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker 
 {

	public StreamEngine streamEngine;

	/**
	 * Group tree accessor, used for group queries and cache checks.
	 */
	protected GTAccessor gtAccessor = null;
	/**
	 * Returns the names of the parameters used by the given data container, or null if there are none.
	 */
	public String[] getParamNameList(JetRptDataContainer container) {
		String [] rst=null;
		// Only section objects and new tables are looked up; any other container returns null.
		if (container instanceof JetRptSectionObject || container instanceof JetRptNewTable)
		try{
			JetRptDataContainer dataContainer = checkDataContainer(container);
			if (dataContainer != null) {
				MappingFldsParseTool parseEngine = getContainerInfo(dataContainer.getInstName()).getParseEngine();
				if (parseEngine != null) {
					Set set = parseEngine.getParamsBuff().keySet();
					// An empty parameter buffer gives null, not an empty array, so callers must
					// treat null as no parameters.
					if (set != null && set.size() > 0) {
						rst=(String[])set.toArray(new String[0]);
					}
				}
			}
		}
		catch(JRScheduleException z){
			// The failure is logged and swallowed; the caller gets null, as with no parameters.
			if (JRLog.isError(2))
				JRLog.error(2, z);
		}
		
		return rst;
	}

    /**
     * Returns the sort memory size.
     */
    public int getSortMemorySize() {
        return getRptSetEngine().getSortMemorySize();
    }	
	
	/**
	 * True only when the container caches its template and the cache is not ruled out for this
	 * gid.
	 */
	private boolean clearMem(ContainerInfo ci, int gid){
		boolean rs = ci.isCacheTempl();
		if (rs) {
			boolean bInheritDS = ReportTools.isRealDataInherit(ci.getContainer());
			boolean bUsePs = false;
			Vector vDsP = ci.getDataSetP();
			if (vDsP != null && vDsP.size() > 0)
				bUsePs = true;
			
			// The cache is dropped only if the data is not inherited, the container has dataset
			// parameters, and the group tree accessor reports no cache for that parameter value.
			if (!bInheritDS && bUsePs && gtAccessor.isNoCachedByPValue(gid))
				rs = false;
		}	
		return rs;
	}
    /**
     * Synchronized on the engine, like getValueList, so the template swap and value list building
     * never overlap.
     */
    public synchronized void updateRptTemplateAbso(JetRptReport rpt) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " *** updateRptTemplateAbso in report enigne ( "
					+ EngineTools.printObject(rpt) + " )");
		}    	
		
		if (rptReport != rpt) {
			rptReport = rpt;
		}	
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " *** the current report template in report enigne after updateRptTemplateAbso is: " 
					+ " rptReport = "
					+ EngineTools.printObject(rptReport)
					+ ", rptReport_Run = "
					+ EngineTools.printObject(checkDAG1));
		}
    }	

    /**
     * One input may add zero, one or two entries, and inputs with a null container add none, so
     * the result length need not match the input. Order follows the inputs.
     */
    public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] ariInfos) throws JRScheduleException, JRStopEngineException {
        Vector vActionInfo = new Vector();
        for (int i = 0; i < ariInfos.length; i++) {
            JetRptDataContainer container = ariInfos[i].getContainer();
            if(container != null){
                parseContainer(container, ariInfos[i].getDataLevel(), vActionInfo);
            }
        }
        ActionRelationInfo[] combinedActionInfos = (ActionRelationInfo[]) vActionInfo.toArray(new ActionRelationInfo[0]);
        return combinedActionInfos;
    }
	
    /**
     * Collects the run actions for the given container, its descendants and its parent container.
     */
    public Vector parseTemplate(JetRptDataContainer dc, JetRptDataContainer viewerDC)throws JRScheduleException, JRStopEngineException {
        Vector vActionInfo = new Vector();
        String dcName = dc.getInstName();
        viewerDC.getInstName();
        String[] dcs = getAllDataContainerNodes();

        ContainerInfo ci = null;
        String parentDCName = null;
        // Scans the nodes for the container itself, whose parent comes from its view info, or for
        // a node that includes it, which then acts as the parent. The first match wins.
        for(int j = 0; j < dcs.length; j++) {
            String currDCName = dcs[j];
            ci = rptViewCenter.getContainerInfo(currDCName);
            if (ci == null)
                throw new JRScheduleException(225005, new String[]{currDCName}, null);
            if (ci.getContainer().getInstName().equals(dcName)) {
                if (ci.getParentContainer() != null)
                    parentDCName = ci.getParentContainer().getInstName();
                break;
            }
            else if (ci.includingDC.contains(dcName)) {
                parentDCName = ci.getContainer().getInstName();
                break;
            }
        }

        // The container and each descendant are queued at both data levels, R1 before R2.
        vActionInfo.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R1));
        vActionInfo.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
        String [] children = rptViewCenter.getDescendant(dcName);
        for(int i=0; i< children.length; i++){
            JetRptDataContainer child = (JetRptDataContainer)dc.nameToObject(children[i]);
            vActionInfo.addElement(new ActionRelationInfo(child, ActionRelationInfo.DataLevel_R1));
            vActionInfo.addElement(new ActionRelationInfo(child, ActionRelationInfo.DataLevel_R2));
        }
        
        if(parentDCName != null){
            JetRptDataContainer parent = (JetRptDataContainer)rptReport.nameToObject(parentDCName);
            vActionInfo.addElement(new ActionRelationInfo(parent, ActionRelationInfo.DataLevel_R1));
            vActionInfo.addElement(new ActionRelationInfo(parent, ActionRelationInfo.DataLevel_R2));

            // The parent is refreshed inside its own parent container at once, while its actions
            // are only queued.
            refreshContainerDataInParent(rptViewCenter.getContainerInfo(parentDCName).getParentContainer(), parent, true);
        }
        
        return vActionInfo;
    }    
    
    /**
     * Adds to relationVector the containers, with their data levels, that have to run
     * for the given container at the given data level.
     * @param currentDC
     * @param dataLevel
     * @param relationVector (out)
     */
    public void parseContainer(JetRptDataContainer currentDC, int dataLevel, Vector relationVector) throws JRScheduleException, JRStopEngineException {
        String currentDCName = currentDC.getInstName();
        ContainerInfo ci = null;
        String parentDCName = null;
        String[] allDCNodes = getAllDataContainerNodes();
        boolean isSpecialCase = false;
        boolean includeDC = false;
        boolean found = false;
        // Same lookup as parseTemplate; isSpecialCase marks that currentDC is included by another
        // node rather than being a node itself.
        for(int i=0; i<allDCNodes.length; i++){
            String nodeName = allDCNodes[i] ;
            ci = rptViewCenter.getContainerInfo(nodeName);
            if (ci == null)
                throw new JRScheduleException(225005, new String[]{nodeName}, null);
            if (ci.getContainer().getInstName().equals(currentDCName)) {
                isSpecialCase = false;
                if (ci.getParentContainer() != null)
                    parentDCName = ci.getParentContainer().getInstName();
                found = true;
                break;
            }
            else if (ci.includingDC.contains(currentDCName)) {
                // the current container is included by another container, which acts as its parent
                isSpecialCase = true;
                parentDCName = ci.getContainer().getInstName();
                found = true;
                break;
            }
        }
        
        boolean isPointedPathContainer = false;
        // Only containers the current template resolves by name are refreshed. includeDC is set
        // when refreshContainerData returns false, which sends the work to the parent at R1 below.
        if(rptReport.nameToObject(currentDCName) != null){
        	isPointedPathContainer = true;
        	includeDC = !refreshContainerData(currentDC, true, true);
        }
        
        JetRptDataContainer parentDC = null;
        if(parentDCName != null){
            parentDC = (JetRptDataContainer)rptReport.nameToObject(parentDCName);
        } else if (isPointedPathContainer && !found) {
            parentDC = checkDataContainer(ObjectLogicFactory.getDataContainerLogic().getDataContainer(currentDC, true));
        }

        // Outcomes when the container was found: as a node at R1 it runs itself at R1, or at R2
        // plus its parent at R1 when includeDC is set. As an included container, only its parent
        // at R1 is added, at R1 just when includeDC is false. When the template can't resolve its
        // name, it runs at R2 unless included.
        if (found) {
            if (isPointedPathContainer) {
                if(dataLevel == ActionRelationInfo.DataLevel_R1){
                    if(!isSpecialCase){
                        if(includeDC){
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DataLevel_R2));
                            // parentDC is null when the node has no parent container; doActionInfo
                            // skips entries whose container is null.
                            relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                        } else {
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DataLevel_R1));
                        }
                    } else if(!includeDC){
                        relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                    }
                } else if(dataLevel == ActionRelationInfo.DataLevel_R2){
                    if(!isSpecialCase){
                        if(includeDC){
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DataLevel_R2));
                            relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                        } else {
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DataLevel_R2));
                        }
                    } else if(!includeDC){
                        relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                    } else {
                        relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                    }
                }
            } else {
                if(!isSpecialCase){
                    relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DataLevel_R2));
                }
            }
        } else if (isPointedPathContainer && includeDC) {
            relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
        }
    }

    /**
     * This returns the "current" calculated field - formula queue
     * @param	sourceNode container which be designated
     * 
     */
    public Hashtable getCtFormulaQueue(JetRptDataContainer sourceNode) {
    	Hashtable hFml = null;
        try {
            String container = checkDataContainer(sourceNode).getInstName();
            ContainerInfo ci = getContainerInfo(container);
            if (ci != null)
                hFml = ci.getCTFldFmlQueue();
        }
        catch(JRScheduleException z){
            // Logged and swallowed; the caller then gets null.
            if (JRLog.isError(2))
                JRLog.error(2, z);
        }
        return hFml;
    }

    private JetRptReport checkDAG1 = null;

    /**
     * Collects cached dataset parameters, then query parameters from the main report set engine.
     * Each part is skipped when its names are null, so the result may be empty but is never null.
     */
    private Vector clearMemForRunInfo(String dmName, String setName, String quName) throws JRScheduleException {
        Vector v = new Vector();
        JRptSetEngine rptSetEngine = getRptSetEngine();
        String[] rst = null;
        if (dmName != null) {
            rst = rptSetEngine.getReportSetCenter().getDataSetParamsWithCache(dmName);
            if (rst != null)
                v.addAll(Arrays.asList(rst));
        }

        if (setName != null && quName != null) {
            rst = rptSetEngine.getMainRptSetEngine().getReportSetCenter().getQueryParamsWithCache(setName, quName);
            if (rst != null)
                v.addAll(Arrays.asList(rst));
        }
        return v;
    }

     public List getCurrValue(String paramName){
         return rptViewCenter.getCurrValue(paramName);
     }

    /**
     * Cache of parameter form environments, keyed by parameter form name.
     */
    private Hashtable checkDataContainer = new Hashtable();
    
    private void cloneParamsBuffer(){
    	// Empties the whole cache, so every parameter form env is rebuilt on the next
    	// getParameterFormEnv.
    	checkDataContainer.clear();
    }
    
    /**
     * Evicts only cached forms that do not target other reports and use at least one changed
     * parameter. Names are compared upper-cased, so vChangedParam must hold upper-case names.
     */
    public void removeParamFormCatch(Vector vChangedParam){
    	Vector vCachedID = new Vector(2);
    	Iterator it = checkDataContainer.keySet().iterator();
    	while(it.hasNext()){
    		String pfid = (String)it.next();
    		JetRptParamForm paramForm = (JetRptParamForm)rptReport.nameToObject(pfid);
    		if(!paramForm.isTargetOthers()){
	    		selectedparam: for(Iterator refs = paramForm.getUsedRefParameterFields().iterator(); refs.hasNext();){
	    			JetRptRefParameterField ref = (JetRptRefParameterField)refs.next();
	    			if(vChangedParam.contains(ref.param.get().toUpperCase())){
	    				vCachedID.add(pfid);
	    				// One changed parameter is enough to evict the form.
	    				break selectedparam;
	    			}
	    		}
    		}
    	}
    	// Removal waits until iteration ends, because changing the Hashtable while its key set
    	// iterator runs throws ConcurrentModificationException.
    	for(int i=0;i<vCachedID.size();i++){
    		checkDataContainer.remove((String)vCachedID.get(i));
    	}
    }
    
 	/**
 	 * Returns null when id names no parameter form. The env is built once per id and reused until
 	 * evicted. RSD and bursting RSD are checked before isTargetOthers, so in those modes a form's
 	 * targeting is not consulted.
 	 */
 	public ParameterFormEnv getParameterFormEnv(String id) throws JRScheduleException {
 		JetRptParamForm paramForm = (JetRptParamForm) getReport().nameToObject(id);
 		if (paramForm == null)
 			return null;
 		RuntimeEnv runtimeEnv = closeCubeViewCursor();
 		JRptSetEngine rptSetEngine = getRptSetEngine();
 		if (!checkDataContainer.containsKey(id)) {
 			ParameterFormEnv paramFormEnv;
 			if(rptSetEngine.isRsd()){
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(rptSetEngine.getRSDInfo(),
 	 					getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(),
 	 					rptReport.getInstName(),
 	 					id, closeAllGroups(paramForm), runtimeEnv, rptSetEngine.getDataService(), rptSetEngine.getCatalogKey());
 			}else if(rptSetEngine.isBurstingRsd()){
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(rptSetEngine.getBurstingRSDProvidor(),
					getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(),
					rptReport.getInstName(),
					id, closeAllGroups(paramForm), runtimeEnv, rptSetEngine.getDataService(), rptSetEngine.getCatalogKey());
 			}else if (paramForm.isTargetOthers()) {
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(universe,
 						closeAllDataChannels(paramForm), runtimeEnv, getRptSetEngine().getDataService(), getRptSetEngine().getCatalogKey());
 			} else {
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(universe, getReport().getReportset(), 
 						runtimeEnv, closeAllGroups(paramForm), closeComponentQuery(), closeAllCubeViewCursor(), getRptSetEngine().getDataService(), getRptSetEngine().getCatalogKey());
 			}
 			checkDataContainer.put(id, paramFormEnv);
 		}
 		return (ParameterFormEnv) checkDataContainer.get(id);
 	}
 	
 	private Vector closeAllCubeViewCursor(){
 		return getRptSetEngine().getParameters();
 	}

 	private JetRptReportSet closeAllDataChannels(JetRptParamForm paramForm) {
 		List reportNames = paramForm.getTargetReports();
 		List reportSets = new Vector();
 		ReportSetProvider rsd = getRptSetEngine().getReportSetProvider();
 		// One report set per target report name, in the list's order.
 		for (Iterator it = reportNames.iterator(); it.hasNext();) {
 			reportSets.add(rsd.getReportSet((String) it.next()));
 		}
 		return ReportTools.createReportsetWithSubs(universe, reportSets);
 	}
 	
 	/**
 	 * Parameter names are collected in reference order; duplicates are kept.
 	 */
 	private Vector closeAllGroups(JetRptParamForm paramForm) {
 		Vector groups = new Vector(0);
 		Iterator it = paramForm.getUsedRefParameterFields().iterator();
 		while (it.hasNext()) {
 			JetRptRefParameterField pField = (JetRptRefParameterField) it.next();
 			groups.add(pField.param.get());
 		}
 		return groups;
 	}
 	
 	private Vector closeComponentQuery() {
 		Vector queries = new Vector(0);
 		// Keeps the main engine's parameter descriptions whose names match, case-insensitively, a
 		// parameter used in the main report; "Region" matches "REGION".
 		String[] comParams = getRptSetEngine().getParametersInRpt(
 				getMainReportEngine().rptReport.getInstName());
 		Vector comParamList = new Vector();
 		for (int i = 0; i < comParams.length; i++) {
 			comParamList.add(comParams[i].toUpperCase());
 		}
 		for (Iterator iter = getMainReportEngine().buildReportTree.values()
 				.iterator(); iter.hasNext();) {
 			ParamDesc element = (ParamDesc) iter.next();
 			if (comParamList.contains(element.getName().toUpperCase()))
 				queries.add(element);
 		}

 		return queries;
 	}

 	private RuntimeEnv closeCubeViewCursor() {
 		return new RuntimeEnvForParamFormEnv(getRptSetEngine());
 	}
 		
 	/**
 	 * Each call is forwarded to the report set engine when made, so the env reports the engine's
 	 * state at that time, not when it was built.
 	 */
 	class RuntimeEnvForParamFormEnv implements RuntimeEnv{
 		private JRptSetEngine rptSetEngine;
 		
 		public RuntimeEnvForParamFormEnv(JRptSetEngine rptSetEngine){
 			this.rptSetEngine = rptSetEngine;
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getDynamicQueryInfoProvider()
 		 */
 		@Override
 		public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
 			return rptSetEngine.getIDynamicQueryInfoProvider();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getLimitedRecordNumber()
 		 */
 		@Override
 		public int getLimitedRecordNumber() {
 			return rptSetEngine.getLimitedRecNum();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getLocale()
 		 */
 		@Override
 		public Locale getLocale() {
 			return rptSetEngine.getLocale();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getNLSParam()
 		 */
 		@Override
 		public NLSApplyParam getNLSParam() {
 			return rptSetEngine.getNLSParam();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getSecurityContext()
 		 */
 		@Override
 		public SecurityContext getSecurityContext() {
 			return rptSetEngine.getSecurityContext();
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getSecurityData()
 		 */
 		@Override
 		public SecurityData getSecurityData() {
 			return rptSetEngine.getSecurityData();
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getUserName()
 		 */
 		@Override
 		public String getUserName() {
 			return rptSetEngine.getUserName();
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getWhereName(java.lang.String, java.lang.String)
 		 */
 		@Override
 		public String getWhereName(String whereTag, String whereParam) {
 			EngineEnv rptEngineEnv=rptSetEngine.getEngineEnv();
 			String name=null;
 			// Without an engine env, no where name is available and null is returned.
 			if(null!=rptEngineEnv){
 				name=rptEngineEnv.getWhereName(whereTag, whereParam);
 			}
 			
 			return name;
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getWherePortion(java.lang.String, java.lang.String)
 		 */
 		@Override
 		public String getWherePortion(String whereTag, String whereParam) {
 			EngineEnv rptEngineEnv=rptSetEngine.getEngineEnv();
 			String portion=null;
 			// Without an engine env, null is returned.
 			if(null!=rptEngineEnv){
 				portion=rptEngineEnv.getWherePortion(whereTag, whereParam);
 			}
 			
 			return portion;
 		}
 	}

    /**
     * drive filter control continue run
     */
    public void continueRunForFilterControl(String fc) throws JRStopEngineException {
    	streamEngine.continueRunForFilterControl(getMainReportEngine(), fc);
    }

    public List getShouldClearFCs(OnScreenFilter fc, List changedParams)
            throws ConditionException, DSException, JRScheduleException {
		
		// lazy initialize
		if (dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService, gtAccessor);
		}
		if (fcWithDcManager == null) {
			fcWithDcManager = new FcWithDcManager(universe, rptReport, htDcToFilterControls);
		}

    	return OnScreenFilterTool.getShouldClearFCs(universe, rptReport, rptViewCenter, dataChannelManager, fcWithDcManager, fc, changedParams);
	}
	/**
     * Returns the display name of filter control.
     * 
     * @param jetRptFilterControl
     * @return String
     */
    public String getFilterControlDisplayName(JetRptFilterControl jetRptFilterControl) {
        List l = jetRptFilterControl.getFilterEntries();
        // Only the first entry names the control. Type 0 uses its column name; other types look up
        // the display name through the business logic. No entries gives an empty string.
        if (l.size() > 0) {
            OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) l.get(0);
            if (entry.getDataResourceType() == 0) {
                return entry.getColumnName();
            } else {
                return getBusinessLogic(entry.getDataSourceName(), entry.getQueryName(), 
                        entry.getDataResourceType()).get(entry.getBLColumnName()).getDisplayName();
            }
        } else {
            return "";
        }
    }
	public synchronized JDbBufferData getValueList(OnScreenFilter fc, String strFilter, boolean bSingleValueField) throws JRScheduleException, JRStopEngineException,
			ConditionException, DSException {
		// A dashboard env, when present, supplies the list and accepts only JetRptFilterControl;
		// other filter types raise 225033.
		DashboardEnv env = getRptSetEngine().getDashboardEnv();
		if(env != null){
			if(fc instanceof JetRptFilterControl){
				return env.getFilterControlValueList(((JetRptFilterControl)fc).getInstName());
			}else{
				throw new JRScheduleException(225033, null, null);
			}
		}		
		
		// lazy initialize
		if (dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService, gtAccessor);
		}
		if (fcWithDcManager == null) {
			fcWithDcManager = new FcWithDcManager(universe, rptReport, htDcToFilterControls);
		}

		return OnScreenFilterTool.getValueList(universe, rptReport, rptViewCenter, dataChannelManager, fcWithDcManager, fc,
				strFilter, bSingleValueField);
	}
	
	/**
	 * Returns the mapping field names used in the given data container.
	 */
	public List getUsedMappingNamesInDataContainer(String dcName) {
		Vector vMappingNames = new Vector(); 
		ContainerInfo ci = getContainerInfo(dcName); 
		if (ci != null) {
			// Names are copied into a new vector, so callers may change the result without
			// touching mappingFlds. An unknown container gives an empty list, not null.
			Vector vV = ci.mappingFlds;
			for (int i = 0; i < vV.size(); i++) {
				vMappingNames.add((String) vV.get(i));
			}
		}
	
		return vMappingNames;
	}

	public JGroupQuery getGroupQuery(JetRptDataContainer sourceNode, int nGrpLowestLvl) throws JRScheduleException, JRStopEngineException {
		JetRptDataContainer container = sourceNode;
    	JGroupQuery rgQuery=null;

        container = checkDataContainer(container);
        // A null result from checkDataContainer gives a null query.
        if (container != null)
        	rgQuery = gtAccessor.getGroupQuery(container, nGrpLowestLvl);
    	return rgQuery;
    }

	/**
	 * Gets conditon control expander of the report.
	 * @return IConditionControlExpander
	 */
	public IConditionControlExpander getConditionCtrlExpander() {
		ReportViewCenter rvc = getReportViewCenter();
		// Null when there is no view center.
		return rvc == null ? null : rvc.getConditionCtrlExpander();
	}
 }
