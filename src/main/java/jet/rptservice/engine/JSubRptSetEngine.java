/*
 * Runs a subreport's report set inside an existing main view engine, and forwards most of its
 * state to the main report-set engine reached through that view engine. Run mode, security,
 * parameters, listeners, alias numbering, bursting and stream factories all come from there. The
 * constructor copies only the universe and data service. This engine keeps its own report set and
 * ReportSetCenter, and a per-subreport copy of the NLS settings pointing at its own bundle file.
 * It also keeps a table of report engines keyed by report id, filled lazily by initSubViewEngine
 * and walked by clear and getAllSubReportEngine, plus a table of schedule errors keyed by caller.
 */
package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import jet.bean.JREngine;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.exception.EngingPreinitException;
import jet.jetc.ReadFailureException;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.util.CPUToken;
import jet.util.nls.NLSApplyParam;

public class JSubRptSetEngine extends JRptSetEngine {
	private JReportEngine mainViewEngine = null;
	/**
	 * Only read back through isShared; nothing else in this class uses it.
	 */
	private boolean shared = true;
	/**
	 * Created lazily on the first setThrowedError, so null means no error was ever recorded.
	 */
	private Hashtable throwedErrors = null;

    /**
     * Built once in the constructor; null when the main engine had no NLS parameters.
     */
    private NLSApplyParam nlsParam;
    
	/**
	 * mainViewEngine must be assigned first because getMainRptSetEngine dereferences it. rptSet
	 * must be assigned, with its full file name set, before copyNLSParam runs, since the copy
	 * reads that file name for its bundle file. The report set center is named with the file name
	 * stripped of its path.
	 */
	public JSubRptSetEngine(JReportEngine mainViewEngine, JReportEngine parentReportEngine, String rptsetName, JetRptReportSet rptSet, boolean shared) {
		this.mainViewEngine = mainViewEngine;
		this.parentReportEngine = parentReportEngine;
		this.rptSet = rptSet;
		this.universe = getMainRptSetEngine().getUniverse();
		this.shared = shared;
		this.dataService = getMainRptSetEngine().getDataService();
		rptSet.setFullFileName(rptsetName);	
		this.rptSetCenter = new ReportSetCenter(this, rptSet, Tools.getFileNameWithoutPath(rptsetName));
		nlsParam = copyNLSParam(mainViewEngine.getRptSetEngine().getNLSParam());
	}
	
	/**
	 * Returns null instead of forwarding to the main engine like the other getters do.
	 */
	@Override
	public EngineEnv getEngineEnv() {
	    return null;
	}

    /**
     * Copies the dictionary, font map, locale, bundle info and model from the main engine's
     * settings. The bundle file is pointed at this subreport set's own file, read with the main
     * engine's encoding. A null argument yields null.
     */
    private NLSApplyParam copyNLSParam(NLSApplyParam param) {
	    NLSApplyParam ret = null;

        if (param != null) {
            ret = new NLSApplyParam();
            ret.setDictionary(param.getDictionary());
            ret.setFontMap(param.getFontmap());
            ret.setLocale(param.getLocale());
            ret.setNLSBoundleInfo(param.getBundInfo());
            ret.setNLSBundleFile(this.rptSet.getFullFileName(), getMainRptSetEngine().getEncoding());
            ret.setNLSModel(param.getNLSModel());
        }

        return ret;
    }
	
	/**
	 * Resolved through mainViewEngine on every call, so all the forwarding getters below follow
	 * whatever report-set engine that view engine currently holds.
	 */
	@Override
	public JRptSetEngine getMainRptSetEngine() {
		return mainViewEngine.getRptSetEngine();	
	}
	
	public JReportEngine getMainViewEngine() {
		return mainViewEngine;	
	}
	
	@Override
	public Locale getLocale() {
		return getMainRptSetEngine().getLocale();	
	}
	
	public boolean isShared() {
		return shared;	
	}

	@Override
	protected boolean isBatchRun() {
		return getMainRptSetEngine().isBatchRun();
	}

	@Override
	public boolean isRsd() {
		return getMainRptSetEngine().isRsd();
	}
	@Override
	public boolean isBurstingRsd() {
		return getMainRptSetEngine().isBurstingRsd();
	}
	@Override
	public boolean isDHTML() {
		return getMainRptSetEngine().isDHTML();
	}
	@Override
	public boolean isPipe() {
		return getMainRptSetEngine().isPipe();
	}
	@Override
	public RSDInfo getRSDInfo() {
		return getMainRptSetEngine().getRSDInfo();
	}
	@Override
	public RSDBurstingProvidor getBurstingRSDProvidor() {
		return getMainRptSetEngine().getBurstingRSDProvidor();
	}
	@Override
	public int getRSDIndex() {
		return getMainRptSetEngine().getRSDIndex();
	}

	@Override
	public String getUserName() {
		return getMainRptSetEngine().getUserName();
	}
	
	@Override
	public Date getModifyDate() {
		return getMainRptSetEngine().getModifyDate();
	}
	
	@Override
	public Hashtable getParamsBuffer() {
		return getMainRptSetEngine().getParamsBuffer();
	}
	
    @Override
    public CPUToken getCPUToken() {
		return getMainRptSetEngine().getCPUToken();
	}
    
	@Override
	protected Vector getListeners() {
		return getMainRptSetEngine().getListeners();
	}

    @Override
    public int getLimitedRecNum() {
		return getMainRptSetEngine().getLimitedRecNum();
	}

	@Override
	public JdbcDriversConfig getJdbcDriversCfg() {
		return getMainRptSetEngine().getJdbcDriversCfg();
	}
	
	@Override
	protected void setListeners(Vector listeners) {
		getMainRptSetEngine().setListeners(listeners);
	}

	/**
	 * Keyed by caller, so a second error from the same caller replaces the first. Hashtable.put
	 * throws NullPointerException for a null caller or error.
	 */
	public void setThrowedError(String caller, JRScheduleException throwedError) {
		if(throwedErrors == null){
			throwedErrors = new Hashtable();
		}
		throwedErrors.put(caller, throwedError);
	}

	/**
	 * Returns null both when nothing was ever recorded and when this caller recorded nothing.
	 */
	public JRScheduleException getThrowedError(String caller) {
		return  throwedErrors == null ?  null : (JRScheduleException)throwedErrors.get(caller);
	}
	
	/**
	 * True once any caller has recorded an error; entries are never removed here.
	 */
	public boolean throwedError(){
		return throwedErrors != null && !throwedErrors.isEmpty();
	}

	@Override
	public JetRptSystemVariable getSysVariable() {
		return getMainRptSetEngine().getSysVariable();
	}

    @Override
    public NLSApplyParam getNLSParam() {
        return nlsParam;
    }

	/**
	 * Blank report id falls back to the report set's current report, and a blank view name falls
	 * back to that report's current view. The report engine is made once per report id and
	 * registered with a new ReportCenter. The view engine is made only when that report engine has
	 * none under the view name. Returns the cached view engine when both already exist, so a
	 * second subreport with the same report and view gets the same engine.
	 */
	public JSubReportEngine initSubViewEngine(JetRptSubReport rptSubReport, ReportViewCenter rvc) throws EngingPreinitException {
		if (htReportEngine == null)
			htReportEngine = new Hashtable();

		String rptId = rptSubReport.report.get();
		String viewName = rptSubReport.view.get();

		if (rptId == null || rptId.trim().length() == 0)
			rptId = rptSet.getCurReportId();
		if (viewName == null || viewName.trim().length() == 0)
			viewName = rptSet.getReport(rptId).getCurViewName();

		JSubRSReportEngine rptEngine = (JSubRSReportEngine) htReportEngine.get(rptId);
		if (rptEngine == null) {
			rptEngine = new JSubRSReportEngine(rptSet.getReport(rptId), this);
			htReportEngine.put(rptId, rptEngine);

			ReportCenter rptCenter = new ReportCenter(rptEngine, rptId);
			rptSetCenter.setReportCenter(rptId, rptCenter);
		}

		JSubReportEngine viewEngine = (JSubReportEngine) rptEngine.getViewEngine(viewName);
		if (viewEngine == null) {
			// The new view engine gets its subreport before preinit, and the data set center is
			// refreshed from its report view center only after preinit has succeeded; a preinit
			// failure propagates and skips the refresh.
			viewEngine = rptEngine.createViewEngine(rptSubReport, mainViewEngine, rvc);
			viewEngine.setRptSubReport(rptSubReport);
			viewEngine.preinitEngine();
			rptSetCenter.refreshDataSetCenter(viewEngine.getReportViewCenter());
		}

		return viewEngine;
	}
	
	/**
	 * Null, not an empty array, when no view engine has been initialised. Otherwise the order
	 * follows the Hashtable's key enumeration.
	 */
	public JSubRSReportEngine[] getAllSubReportEngine() {
		if (htReportEngine == null)
			return null;
		JSubRSReportEngine[] engines = new JSubRSReportEngine[htReportEngine.size()];
		int i = 0;
		Enumeration t = htReportEngine.keys();
		while (t.hasMoreElements())
			engines[i++] = (JSubRSReportEngine) htReportEngine.get(t.nextElement());
		return engines;
	}

	/**
	 * Taken from the main engine's report set center, so raw data ids share the main engine's
	 * serial number.
	 */
	protected int getRawDataId() {
		return this.getMainRptSetEngine().getReportSetCenter().getSerialNo();
	}
	
	/**
	 * Uses the main engine's query info, except that a query of type 1 is treated as absent and
	 * yields null.
	 */
	@Override
	protected IDynamicQueryInfo getUsedDynamicQueryInfo(String rawDataName){
		IDynamicQueryInfo dqi = this.getMainRptSetEngine().getUsedDynamicQueryInfo(rawDataName);
		return (dqi == null || dqi.getQueryType() == 1) ? null : dqi;
	}
	
	/**
	 * Does nothing for a subreport set engine.
	 */
	public void initAllRawDataQuery(){}
	
	/**
	 * The lock is on this subreport engine, while the number itself comes from the main engine's
	 * counter.
	 */
	@Override
	public synchronized int genAliasNo() {
		return getMainRptSetEngine().genAliasNo();
	}

	/**
	 * Returns the service captured in the constructor rather than asking the main engine again.
	 */
	@Override
	public JDataService getDataService() {
		return this.dataService;
	}

	@Override
	public  CatalogKey getCatalogKey(){
		return getMainRptSetEngine().getCatalogKey();
	}

	@Override
	protected ParameterManager getParameterManager(){
		return getMainRptSetEngine().getParameterManager();
	}

	@Override
	public SecurityContext getSecurityContext() {
		return getMainRptSetEngine().getSecurityContext();
	}
	
	@Override
	public SecurityData getSecurityData(){
		return getMainRptSetEngine().getSecurityData();
	}

	@Override
	public JetRptReportSet createSubReportSet(String rptSetName) throws ReadFailureException {
		return getMainRptSetEngine().createSubReportSet(rptSetName);
	}
	/**
	 * Clears every view of every cached report engine. Does nothing when no view engine has been
	 * created, because the table is only built in initSubViewEngine.
	 */
	@Override
	public void clear() {
		JRLog.trace(6, "JRptSetEngine.clear()..., this: " + this);
		if (htReportEngine == null)
			return;
		// Each view is cleared separately by name through its report engine.
		for (String rptId : (Set<String>) htReportEngine.keySet()) {
			JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptId);
			String[] viewNames = rptEngine.getViewNames();
			for(int j = 0; j < viewNames.length; j++){
				rptEngine.clear(viewNames[j]);		
			}
		}	
		JRLog.trace(6, "End of JRptSetEngine.clear().");
	}

	@Override
	public void registReportView(JetRptReport report){
		getMainRptSetEngine().registReportView(report);
	}
	
	@Override
	public boolean hasRegisted(JetRptReport report) {
		return getMainRptSetEngine().hasRegisted(report);
	}
	
	@Override
	public boolean isDhtmlPipeline() {
		return getMainRptSetEngine().isDhtmlPipeline();
	}

	@Override
	public boolean isDhtmlInteract() {
		return getMainRptSetEngine().isDhtmlInteract();
	}
	
	@Override
	public boolean isOnDemandReport() {
		return getMainRptSetEngine().isOnDemandReport();
	}

	@Override
	protected JRptSetEngine getRootRptSetEngine() {
		return getMainRptSetEngine().getRootRptSetEngine();
	}
	
    /**
     * Always false here, independent of the main engine's bursting state.
     */
    @Override
    protected boolean isBursting(){
        return false;
    }
    
    /**
     * Sets the thread priority of each report view engine, then recurses into the report-set
     * engine of every linked engine, skipping those without one. A null view list does nothing.
     */
    @Override
    protected void asyncronizedSetPriority(int priority) {
        Vector v = getAllReportViewEngines();
        
        for (int i = 0; v != null && i < v.size(); i ++) {
            JReportEngine child = (JReportEngine)v.elementAt(i);
            
            child.setThreadPriority(priority);
            
            JREngine[] linkEngines = child.getReportViewCenter().getAllLinkReportEngine();
            
            for (int ii = 0; ii < linkEngines.length; ii ++) {
                JRptSetEngine jrptse = linkEngines[ii].getRptSetEngine();
                if(jrptse!=null)
                	jrptse.asyncronizedSetPriority(priority);
            }
        }
    
    }

	@Override
	public int getSortMemorySize() {
		return this.getMainRptSetEngine().getSortMemorySize();
	}

	@Override
	public String getKey(){
		return getMainRptSetEngine().getKey();
	}

	@Override
	public String getUID(){
		return getMainRptSetEngine().getUID();
	}
	
	@Override
	public String getCallerId(){
		return getMainRptSetEngine().getCallerId();
	}

    @Override
    protected InputStreamFactory getStreamFactory(String includeSubReportInfo) {
    	return getMainRptSetEngine().getStreamFactory(includeSubReportInfo);
    }
    
    @Override
    public InputStreamFactory getStreamFactory(String includeSubReportInfo, 
			String singleFileWriting) {
    	return getMainRptSetEngine().getStreamFactory(includeSubReportInfo, singleFileWriting);    	
    }

	@Override
	public boolean isBurstingFunction() {
		return getMainRptSetEngine().isBurstingFunction();
	}

	@Override
	public String getCurrentBurstingSchemaName(){
		return getMainRptSetEngine().getCurrentBurstingSchemaName();
	}
	
	/**
	 * Only for a bursting RSD run, the environment is looked up by this engine's RSD key in the
	 * main engine's bursting provider; otherwise null.
	 */
	@Override
	public ReportSetEnv getReportSetEnv() {
		return isBurstingRsd() ? getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(getRSDKey()) : null;
	}
}
