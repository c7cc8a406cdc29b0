/*
 * Runs edit actions against one report view of a report set, supplying the report-set-specific
 * hooks that AbstractActionExecutor calls. The constructor resolves the view center, report, view,
 * action manager and engine from the action parameters, and prepareLocalEnv keeps a renamed deep
 * copy of the original view in oriView for the duration of an action. beforeAction resets the
 * drill-path table, backs up the environment and clears the data set centers.
 * genFinalActionResults then replays container results on the engine's template, refreshes every
 * data set center and compares it with its backup to decide which data set results to report.
 * Link-to-detail, style changes, validation contexts and resource-name lookups are the other hooks
 * implemented here.
 */
package jet.rptservice.design;

import com.mirevo.security.api.Permissions;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.EngingPreinitException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class ActionExecutor extends AbstractActionExecutor{
	
    /**
     * Renamed deep copy of the original report view, made by prepareLocalEnv and released by
     * cleanUpEnvironment. applyActionsOnTemplate passes it as the source report, where containers
     * whose operation is 2 are looked up.
     */
    protected JetRptReport oriView = null;
	
	private ReportSetCenter reportSetCenter = null;
	
	/**
	 * Engine of the view picked by the "engine_keyword" property; getClearFCNames and the RSD
	 * branch of genValidationContexts use it.
	 */
	private JReportEngine reportEngine = null;
	
	public ActionExecutor(ActionParameter actionParameter, ReportSetCenter reportSetCenter) 
		throws JRSInvalidParameterException {
		super(actionParameter);
		// Must be assigned before initFromParameters, because that method looks up the report and
		// view centers through reportSetCenter.
		this.reportSetCenter = reportSetCenter;
		initFromParameters();
	}
	
	private void initFromParameters() throws JRSInvalidParameterException {
	    String rptName = (String)props.get("rpt_name");
	    String engineKeyword = (String)props.get("engine_keyword");
	    String viewName = actionParam.getViewName();
	    ReportViewCenter rvc = reportSetCenter.getReportCenter(rptName).getReportViewCenter(viewName);
		int op = actionParam.getOp();
		// Operation 0 takes the action manager's undo view center, operation 1 its redo view
		// center, and any other value the center of the engine named by "engine_keyword". The
		// report and view are first read from whichever center was chosen.
		if (op == 0) {
			this.rptViewCenter = rvc.getActionManager().getUndoActionRVC();
		} else if (op == 1) {
			this.rptViewCenter = rvc.getActionManager().getRedoActionRVC(); 
		} else {
			try {
				this.rptViewCenter = rvc.getRptViewEngine(engineKeyword).getReportViewCenter();
			} catch (JRSInvalidParameterException e) {
				throw e;
			}
		}
		this.report = this.currentViewCenter().getRptCenter().getReport();
		this.view = this.currentViewCenter().getOriReportView();
		ReportViewCenter definedVC = null;
		// Whichever branch ran above, the center that is kept is the engine's view center, or rvc
		// itself when that lookup throws JRScheduleException; report and view are then re-read
		// from that kept center.
		try {
			definedVC = rvc.getRptViewEngine(engineKeyword).getReportViewCenter();
		} catch (JRScheduleException e) {
			definedVC = null;
		}
		if (definedVC != null) {
			this.rptViewCenter = definedVC;
			this.report = definedVC.getRptCenter().getReport();
			this.view = definedVC.getOriReportView();
		} else {
			this.rptViewCenter = rvc;
			this.report = rvc.getRptCenter().getReport();
			this.view = rvc.getOriReportView();	
		}
		// The action manager always comes from the set-level view center for the report and view
		// names, independent of which center was kept above.
		this.am = this.reportSetCenter.getReportViewCenter(rptName, viewName).getActionManager();
		this.reportEngine = rvc.getRptViewEngine(engineKeyword);
		String created4Studio = (String)props.get("is_studio_env");
		// actionEnv is 1 only when "is_studio_env" is present and parses as true; a missing
		// property, or a value that does not parse as true, gives 0.
		this.actionEnv = created4Studio == null ? 0 : 
            (Tools.parseBoolean(created4Studio, false) ?  1 : 0);
	}
	
	private ReportViewCenter currentViewCenter() {
		return (ReportViewCenter)this.rptViewCenter;
	}
	
	@Override
	protected void prepareLocalEnv() {
	    // A deep duplicate, so later edits to the live original view do not change it.
	    // createNamingSystem runs before genActionRelationInfos looks up removed containers in it
	    // by name.
	    this.oriView = ObjectLogicFactory.getReportLogic().deepDupReportWithName(this.rptViewCenter.getOriReportView());
	    this.oriView.createNamingSystem();	    
	}
	
	@Override
	protected void cleanUpEnvironment() {
	    if (this.oriView != null) {
	        // Guards against the case where prepareLocalEnv never ran and oriView is still null.
	        this.oriView.clearReport();
	    }
	}
    
	@Override
	protected void beforeAction() {
        // Order matters: the drill-path table is reset first, the environment is backed up before
        // clearCenters runs, and an initial view is generated only if the center has none yet.
        InfoCenterProvider infoCenterProvider = currentViewCenter().getReportViewEngine().getRptSetEngine().getInfoCenterProvider();
		resetDrillPath();
		backupEnvironment(infoCenterProvider);
		if (this.rptViewCenter.getInitialView() == null) {
			this.rptViewCenter.generateInitialView();
		}
		clearCenters(infoCenterProvider);
	}
	
	@Override
	protected void afterAction(ReportSetActionResult rsActionRst) throws JRScheduleException {
		// The superclass hook always runs, even when the result is null. Parameter syncing is
		// skipped unless at least one data set result exists.
		super.afterAction(rsActionRst);
	    if(rsActionRst == null)
	        return;
		ReportSetCenter rptSetCenter;
		DataSetActionResult[] dsActionRsts = rsActionRst.getDataSetActionResults();
		if (dsActionRsts != null && dsActionRsts.length > 0 ) {
			rptSetCenter = currentViewCenter().getRptCenter().getRptSetCenter();	
			syncDataSetParameters(dsActionRsts, rptSetCenter);
		}
	}

	private void resetDrillPath() {
		// Reuses the existing Hashtable when there is one, so every action starts with an empty
		// drill-path table.
		if (valueInfoForDrillPath == null) {
			valueInfoForDrillPath = new Hashtable();
		} else {
			valueInfoForDrillPath.clear();
		}
	}
	
	private void clearCenters(InfoCenterProvider infoCenterProvider) {
	    this.clearDataSetCenters(infoCenterProvider);
	}

    /**
     * For each data set named in the results that has DataSetInfo in the set center: if the report
     * set no longer defines that data set, its used parameters are reset. Otherwise every
     * parameter the data set uses is added in upper case if it is not already recorded. For
     * example, parameters "pCity" and "PCITY" both become "PCITY", and it is added once.
     */
    private void syncDataSetParameters(DataSetActionResult[] dsActionRsts, ReportSetCenter rptSetCenter) {
    	if (dsActionRsts != null) {
    	    JetRptReportSet reportSet = rptSetCenter.getRptSet();
    	    DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
    		int len = dsActionRsts.length;
    		for (int i = 0; i < len; i++) {
            	String dataSetName = dsActionRsts[i].getObjectName();
            	jet.rptservice.engine.infocenter.DataSetInfo dsInfo = rptSetCenter.getDataSetInfo(dataSetName);
            	if (dsInfo != null) {
            	    JetRptDataSet dataSetObject = reportSet.getDataSet(dataSetName);
            	    if (dataSetObject == null) {
                        dsInfo.resetInitUsedParameter();
            	    } else {
                        Hashtable parameeterHash = logic.getParametersInDataset(dataSetObject, false);
                        if (parameeterHash != null && !parameeterHash.isEmpty()) {
                            Set keyset = parameeterHash.keySet();
                            for (Iterator iterator = keyset.iterator(); iterator.hasNext(); ) {
                            	String paraName = ((String)iterator.next() ).toUpperCase();
                            	if (!dsInfo.containsUsedParameter(paraName)) {
                            		dsInfo.addUsedParameter(paraName);
                            	}
                            }		
                        }
            	    }
            	}
        	}
    	}
    }
    	
    @Override
    protected int getBusinessType() {
    	return 1;
    }
    
	@Override
	protected JetUUniverse getUniverse() {
		return this.reportSetCenter.getRptSetEngine().getUniverse();
	}
	
    @Override
    protected InfoCenterProvider getActionInfoCenterProvider() {
        return this.currentViewCenter().getReportViewEngine().getRptSetEngine().getInfoCenterProvider();	
    }
	
    @Override
    public ActionResult[] genFinalActionResults(String dataSetName, String comp_name, 
            DataContainerActionResult[] dcActionRsts, DataSetActionResult[] dsActionRsts)
        throws JRScheduleException {    
	    // Container results are applied to the template only when there is at least one. The set
	    // engine's parameters are then refreshed from the view center, since applying the results
	    // re-initialises the engine.
	    ReportViewCenter current_rvc = this.currentViewCenter();
	    if (dcActionRsts != null && dcActionRsts.length > 0) {
	        JRLog.trace(6, "do action on template.");
			dcActionRsts = applyActionsOnTemplate(dcActionRsts, oriView, current_rvc);
			JRptSetEngine rptSetEngine = current_rvc.getReportViewEngine().getRptSetEngine();
			rptSetEngine.refreshParameter(current_rvc.getParameters());
		}
        
		// Every report view engine of the set gets its data set center refreshed before the
		// comparison with the backups below, so that comparison sees the state after the action.
		ReportSetCenter rptSetCenter = this.currentViewCenter().getRptCenter().getRptSetCenter();
		Vector rptViewEngines = rptSetCenter.getRptSetEngine().getAllReportViewEngines();
		for (int i = 0 ; i < rptViewEngines.size(); i++) {
			JReportEngine engine = (JReportEngine)rptViewEngines.elementAt(i);
			rptSetCenter.refreshDataSetCenter(engine.getReportViewCenter());
		}
		
	    /*
         * Go through each used dataset, check if the dataset center it referred is changed.
         */
        Hashtable dsActionRstsTM = dataSetActionRstToHash(dsActionRsts);
        BackupDataSetInfo bkpDSInfo;
        DataSetCenter dsCenter;
        String dataSetName_;
        // hmDataSetInfo holds one backup per data set in use. When the raw-data part still
        // matches, the backed-up query and refresh flags are restored. A changed cube definition
        // then adds a (name, 3, 1) result, while a changed raw-data part adds (name, 3, 3) and no
        // flags are restored.
        for(Iterator it = this.hmDataSetInfo.keySet().iterator(); it.hasNext();) {
            dataSetName_ = (String)it.next();
            bkpDSInfo = (BackupDataSetInfo)hmDataSetInfo.get(dataSetName_);
            dsCenter = rptSetCenter.getDataSetCenter(dataSetName_);
            dsCenter.refresh(rptSetCenter.getRptSetEngine().getUniverse());
            if(bkpDSInfo.equalsForRawData(dsCenter)){
                dsCenter.setNeedInitQuery(bkpDSInfo.needInitQuery());
                dsCenter.setNeedRefresh(bkpDSInfo.needRefresh());
                if(bkpDSInfo.equalsForCube(dsCenter)) {
                    dsCenter.setNeedInitCubeQuery(bkpDSInfo.needInitCubeQuery());
                    dsCenter.setNeedRefreshCube(bkpDSInfo.needRefreshCube());
                } else {  //the cube definition has been changed.
                    this.putDataSetActionRst(dsActionRstsTM, 
                            new DataSetActionResult(dataSetName_, 3, 1));
                }
            }
            else {  //dataset's query related infomation has been changed.
                this.putDataSetActionRst(dsActionRstsTM, 
                        new DataSetActionResult(dataSetName_, 3, 3));
            }
        }
        
	    // Container results come first, followed by the data set results. The method returns null,
	    // not an empty array, when both are empty.
	    ArrayList<ActionResult> actionCombine = new ArrayList<ActionResult>();
	    if (dcActionRsts != null && dcActionRsts.length > 0) {
	    	actionCombine.addAll(Arrays.asList(dcActionRsts));
	    }
        if(!dsActionRstsTM.isEmpty()) {
        	actionCombine.addAll(dsActionRstsTM.values());
        }
        return actionCombine.isEmpty() ? null : (ActionResult[])actionCombine.toArray(new ActionResult[0]);
    }
    
    @Override
    protected ActionRst genActionRst(List actionCombine, String dataSetName, String comp_name) throws JRScheduleException {
    	JRptSetEngine rptEngine = currentViewCenter().getReportViewEngine().getRptSetEngine();
    	// The ActionRst receives the renamed copy oriView, the container node tree and the data
    	// set backups, so it can work with the state from before the action.
    	return new ActionRst(actionCombine, this, dataSetName, comp_name, oriView, dcNodeRoot, hmDataSetInfo, rptEngine.getInfoCenterProvider());
    } 
	
    private DataContainerActionResult[] applyActionsOnTemplate(DataContainerActionResult[] actionResults,
            JetRptReport srcReport, ReportViewCenter rvc) throws JRScheduleException {
        JReportEngine engine = rvc.getReportViewEngine();
        // The template is updated from the current original view before any action info is run on
        // the engine.
        engine.updateRptTemplateAbso(rvc.getOriReportView());
        ArrayList<DataContainerActionResult> acResForRedo = new ArrayList<DataContainerActionResult>();
        ArrayList<DataContainerActionResult> acResForUndo = new ArrayList<DataContainerActionResult>();
        
        // Only the first list (operations 1 and 2 and data levels 31 and 15) is turned into
        // relation infos and run on the engine; the second list is only carried into the merge.
        splitActionResults(actionResults,acResForRedo,acResForUndo);
        
        ActionRelationInfo[] actionInfoRedo = genActionRelationInfos(
                (DataContainerActionResult[]) acResForRedo
                        .toArray(new DataContainerActionResult[acResForRedo
                                .size()]), srcReport, rvc);
        ActionRelationInfo[] allAffectRedo = null;
        try {
            // doActionInfo returns every relation info the engine finds affected, which can
            // include containers not named in the input. A JRStopEngineException is rethrown as a
            // JRScheduleException.
            allAffectRedo = engine.doActionInfo(actionInfoRedo);
        } catch (JRStopEngineException e) {
            throw new JRScheduleException(e);
        }
        
        DataContainerActionResult[] allRedo_acs = mergeActionResults(
            
                allAffectRedo,
                (DataContainerActionResult[]) acResForRedo
                        .toArray(new DataContainerActionResult[acResForRedo
                                .size()]),
                (DataContainerActionResult[]) acResForUndo
                        .toArray(new DataContainerActionResult[acResForUndo
                                .size()]), rvc.getOriReportView());
        
        try {
            // Preinit and initRun come after the merge, so the merge reads the engine's affected
            // set before the engine is re-initialised.
            engine.preinitEngine(true);
        } catch (EngingPreinitException e) {
            throw new JRScheduleException(e);
        }
        engine.initRun();
        return allRedo_acs;
    }

    private void splitActionResults(DataContainerActionResult[] actionResults,
            List<DataContainerActionResult> acResForRedo,
            List<DataContainerActionResult> acResForUndo) {
        for (int i = 0; i < actionResults.length; i++) {
            int currOp,datalevel;
            currOp = actionResults[i].getOperation();
            datalevel = actionResults[i].getDataLevel();
            List<DataContainerActionResult> currentList = null;
            // Operation 1 or 2, or data level 31 or 15, selects the first list; everything else
            // goes to the second. For example, operation 3 with data level 3 goes to acResForUndo,
            // while operation 3 with data level 15 goes to acResForRedo.
            if (currOp == 1
                    || currOp == 2 
            		|| datalevel == 31 
                    || datalevel == 15) {
                currentList = acResForRedo;
            } else {
                currentList = acResForUndo;
            }
            currentList.add(actionResults[i]);            
        }
    }


    private ActionRelationInfo[] genActionRelationInfos(DataContainerActionResult[] actionResults,
            JetRptReport srcReport, ReportViewCenter rvc) {
        int ActionR;
        ArrayList<ActionRelationInfo> ars = new ArrayList<ActionRelationInfo>();
        for (int i = 0; i < actionResults.length; i++) {
            // a removed container is only found in the source report
            JetRptDataContainer container = (JetRptDataContainer) (actionResults[i]
                    .getOperation() == 2 ? srcReport
                    : rvc.getOriReportView()).nameToObject(actionResults[i]
                    .getObjectName());            
            int currOp = actionResults[i].getOperation();
            // Full is chosen for operations 1 and 2 and data level 31. Within the first list from
            // splitActionResults, partial therefore only results from data level 15 with another
            // operation, for example operation 3 with data level 15.
            if (currOp == 1
                    || currOp == 2
                    || actionResults[i].getDataLevel() == 31) {
                ActionR = ActionRelationInfo.DATA_LEVEL_FULL;
            } else {
                ActionR = ActionRelationInfo.DATA_LEVEL_PARTIAL;
            }
            ActionRelationInfo ari = new ActionRelationInfo(container, ActionR);
            ars.add(ari);
        }
        return (ActionRelationInfo[]) ars.toArray(new ActionRelationInfo[ars
                .size()]);
    }

    private DataContainerActionResult[] mergeActionResults(
            ActionRelationInfo[] actionInfos, DataContainerActionResult[] a,
            DataContainerActionResult[] b, JetRptReport src) {
        DataContainerActionResult dca;
        DataContainerActionResult action;
        ArrayList<DataContainerActionResult> dcas = new ArrayList<DataContainerActionResult>();
        Map<String, DataContainerActionResult> mapForA = toNameMap(a);
        Map<String, DataContainerActionResult> mapForB = toNameMap(b);
        Map<String,ActionRelationInfo> actionInfoMap = new HashMap<String,ActionRelationInfo>();
        // The operation is taken from a when the affected container was in it. Otherwise it is
        // taken from b, and the entry is removed from b so it is not appended twice. Otherwise it
        // is 4. Partial maps to data level 15, and anything else maps to 31.
        for (int i = 0; i < actionInfos.length; i++) {
            String name = actionInfos[i].getContainer().getInstName();
            int op;
            int datalevel;

            if (mapForA.containsKey(name)) {
                op = ((DataContainerActionResult) mapForA.get(name)).getOperation();
            } else if (mapForB.containsKey(name)) {
                op = mapForB.remove(name).getOperation();
            } else {
                op = 4;
            }            
            datalevel = (actionInfos[i].getDataLevel() == ActionRelationInfo.DATA_LEVEL_PARTIAL) 
                    ? 15 
                            : 31;
            dca = new DataContainerActionResult(name, op, datalevel);
            dcas.add(dca);            
        }

        // Entries of b that the engine did not report as affected are kept unchanged.
        dcas.addAll(mapForB.values());

        // nothing affected: report the first action's object itself
        if (dcas.isEmpty()) {
            int op = 3;
            String name = a[0].getObjectName();            
            if (src.nameToObject(name) == null) {
                op = 2;
            }                
            action = new DataContainerActionResult(name, op, 3);
            dcas.add(action);
        }
        return (DataContainerActionResult[])dcas.toArray(new DataContainerActionResult[dcas.size()]);
    }
    
    /**
     * Null or empty input gives an empty map. With duplicate object names, the later array entry
     * replaces the earlier one.
     */
    private Map<String, DataContainerActionResult> toNameMap(DataContainerActionResult[] a) {
        Map<String, DataContainerActionResult> result = new HashMap<String, DataContainerActionResult>();
        if (a != null && a.length > 0) {
            for (int i = 0; i < a.length; i++) {
                result.put(a[i].getObjectName(), a[i]);
            }
        }
        return result;
    }

   /**
    * Collects the drilled group indexes and values of the selected group node and links to detail.
    * @return result    action result
    * @throws ActionException   the exception threw when action.
    */
    @Override
    protected Vector LinkToDetail()
        throws ActionException {
        String compName = (String)props.get("comp_name");
        // Only the first element of "value_info" is used, and it must be a LinkToDetailValueInfo.
        LinkToDetailValueInfo gvgridValue = (LinkToDetailValueInfo)((Vector)props.get("value_info")).elementAt(0);
        JetObject digObject = view.nameToObject(compName);
        int groupTreeIdx = gvgridValue.getGroupTreeIndex();
        int[][] groupNodes = gvgridValue.getGroupNodeIndex();
        JetRptDataContainer container = ReportTools.getDataContainer((JetRptObject)digObject, true);
        ReportViewCenter rvCenter = this.currentViewCenter();
        Group drilledForValue = null;
        try {
            // The group tree is chosen by index for the component's data container, and the node
            // is reached by its index path. Each of the three checked failures is wrapped in an
            // ActionException.
            drilledForValue = rvCenter.getReportViewEngine().getGroupTree(container
            	, groupTreeIdx).peek(groupNodes, true);
        } catch (JRScheduleException e1) {
            throw new ActionException(e1);
        } catch (JRStopEngineException e1) {
            throw new ActionException(e1);
        } catch (DSException e1) {
            throw new ActionException(e1);
        }
        IntVector drilledGroupIndexes = new IntVector();
        Vector drilledGroupName = new Vector();
        // Walking up from the peeked group and inserting at position 0 puts the outermost group
        // first. For example, a peeked group with index 2 whose parent has index 0 gives indexes
        // [0, 2], and the names come out in the same order.
        while (drilledForValue != null) {
            drilledGroupIndexes.insertElementAt(drilledForValue.getGroupModel()
                    .getGroupIndex(), 0);
            drilledGroupName.insertElementAt(drilledForValue.getGroupName(), 0);
            drilledForValue = drilledForValue.getParent();
        }
        List extraDrilledGroupIndexes = gvgridValue.getGroupIndexes();
        // Extra group indexes arrive as strings and are appended after the drilled ones. A
        // non-numeric string makes Integer.parseInt throw NumberFormatException.
        if (extraDrilledGroupIndexes != null) {
            for (int i = 0; i < extraDrilledGroupIndexes.size(); i++) {
                drilledGroupIndexes.addElement(Integer
                        .parseInt((String) extraDrilledGroupIndexes.get(i)));
            }
        }
        int[] drilledGroupIndexesInt = new int[drilledGroupIndexes.size()];
        for (int i = 0; i < drilledGroupIndexesInt.length; i++) {
            drilledGroupIndexesInt[i] = drilledGroupIndexes.elementAt(i);
        }
        List extraDrilledValues = gvgridValue.getValues();
        // Extra values are appended after the group names. Every element must be a DbValue for the
        // toArray into DbValue[] below to succeed.
        if (extraDrilledValues != null) {
            drilledGroupName.addAll(extraDrilledValues);
        }
        DbValue[] drilledGroupValues = (DbValue[]) drilledGroupName
                        .toArray(new DbValue[drilledGroupName.size()]);
        GoToInfoCenter goToInfoCenter = rptViewCenter.getGotoInfoCenter();
        return editService.linkToDetail(am, report, digObject, rptViewCenter,
                goToInfoCenter, drilledGroupIndexesInt, drilledGroupValues);
    }
    
	
    /**
     * Applies the named style to the component and to the reports of the subreports it contains.
     * @return
     * @throws ActionException
     * @throws JRScheduleException
     */
    @Override
    protected Vector changeRptStyle() throws ActionException, JRScheduleException {
        String compName = (String)props.get("comp_name");
        String styleName = (String)props.get("style_name");
        String isUrl =(String) props.get("is_url");
        String styleInherit = (String) props.get("style_inherit");
        
        String replaceCurrentStyle = (String) props.get("replace_current_style");
        boolean inherit = Tools.parseBoolean(styleInherit, false); 
        boolean replace = Tools.parseBoolean(replaceCurrentStyle, false);
        JetObject component = null;
        // A missing "comp_name", or a name that does not resolve in the view, ends with error
        // 250004 carrying that name.
        if(compName != null){
            component = view.nameToObject(compName);
        }
        if(component == null ) {
            throw new JRSInvalidParameterException(250004,
                                new String[] {compName}, null);
        }
        ReportViewCenter rptViewCenter = this.currentViewCenter();
        JetRptView rptView = rptViewCenter.getRptCenter().getReport().getCurrentViewObject();
        JReportEngine rptEngine = rptViewCenter.getReportViewEngine();
        Vector subEngines = rptEngine.getRptSubReports();
        Hashtable unexecutedEngines = new Hashtable(0);
        JSubReportEngine subEngine;
        // Maps each sub-report of the engine to its sub-report engine. A sub-report whose engine
        // is missing is logged and left out, so its style is never applied below.
        for(int i = 0 ; i <subEngines.size(); i ++) {
            JetRptSubReport subReport = (JetRptSubReport)subEngines.get(i);
            try {
                subEngine = rptEngine.getSubReportEngine(subReport);
            } catch (JRSubReportMissedException e) {
                subEngine = null;
                JRLog.error(2, e);
            }
            if(subEngine != null){
                unexecutedEngines.put(subReport, subEngine);
            }
        }
        Vector componentVector = new Vector();
        componentVector.add(component);
        // The style is first applied to the component alone. Its result is the one the method
        // returns.
        Vector traUnlyInfos = this.editPropService.setCSSAndApply(am, report, rptView, 
        		componentVector.toArray(new Object[0]), 
        		styleName, Tools.parseBoolean(isUrl, false), inherit, replace, this.rptViewCenter);
        componentVector.clear();
        // For each sub-report inside the component's tree that has an engine, the engine's report
        // and each of that engine's nested sub-report engines receive the style in a second pass.
        Vector usedSubReports = collectSubReports(component);
        for(int i = 0; i < usedSubReports.size();  i ++){
            JetRptSubReport subReport = (JetRptSubReport)usedSubReports.get(i);
            if(unexecutedEngines.containsKey( subReport)) {
                JSubReportEngine engine = (JSubReportEngine)unexecutedEngines.get(subReport);
                componentVector.add(engine.getReport());
                JSubReportEngine subSubEngines[] = engine.getReportViewCenter().getAllSubReportEngine();
                for(int j = 0; j < subSubEngines.length; j++) {
                    componentVector.add(subSubEngines[j]);
                }
            }
        }
        Vector traITInfos = this.editPropService.setCSSAndApply(am, report, rptView, 
        		componentVector.toArray(new Object[0]), 
        		styleName, Tools.parseBoolean(isUrl, false), inherit, replace, this.rptViewCenter);
        // If only the second pass produced results, a single entry for the component (action type
        // 3, operation 3, with its parent) is reported instead. The caller therefore still sees
        // the component as changed.
        if((traUnlyInfos == null || traUnlyInfos.size() == 0) 
        		&& (traITInfos != null && traITInfos.size() != 0)){
            ActionResultInfo info = new ActionResultInfo(component);
            info.setActionType(3);
            info.setOperation(3);
            info.setParentcomponent((JetObject) component.getParent());
            if(traUnlyInfos == null) {
            	traUnlyInfos = new Vector();
            }
            traUnlyInfos.add(info);
        }
        JRptSetEngine rptSetEngine = rptViewCenter.getRptCenter().getRptSetCenter()
                .getRptSetEngine();
        rptViewCenter.getReportViewEngine();
        while(rptSetEngine instanceof JSubRptSetEngine) {
            rptSetEngine = rptSetEngine.getParentEngine().getRptSetEngine();
        }
        return traUnlyInfos;
    }
    
    private Vector collectSubReports(JetObject component) {
    	Vector elements = new Vector(0);
        // Walks the component's subtree until the iterator returns null and keeps only
        // JetRptSubReport objects.
        TreeIterater itr_ = new TreeIterater(component, false);
        JetObject comp_;
        while((comp_ = (JetObject)itr_.next()) != null ) {
        	if(comp_ instanceof JetRptSubReport) {
        		elements.add(comp_);
        	}
        }
        return elements;
    }

    @Override
    protected List getClearFCNames(JetRptFilterControl filterControl, List updatedUniverseNames) throws ConditionException, DSException, JRScheduleException {
        return this.reportEngine.getShouldClearFCs(filterControl, updatedUniverseNames);
    }
    
    @Override
    protected List genValidationContexts(ActionParser parser) {
        JRptSetEngine engine = this.reportSetCenter.getRptSetEngine();        
        List validationContexts = new ArrayList();
		String[] accessBlNames = parser.getAccessBlName();
		// For a report set that is neither RSD nor bursting RSD, one business-logic security
		// context with the visible permission is returned. In the RSD case, nothing is returned
		// unless the parser supplies an inductive data set.
		boolean isRsd = engine.isRsd() || engine.isBurstingRsd(); 
		if(!isRsd) {
			validationContexts.add(genNormalaBlSecurityValidationContext(engine.getUserName(), engine.getReportSet(), 
				accessBlNames, Permissions.P_VISIBLE));
		} 
		else
		{
			DataSet ds = parser.getInductiveDataSet();
			if(ds != null) {
				String[] fieldNames = parser.getAddedResourceNames(true);
				// The RSD context checks the added resource names against the data set's bind
				// info, and is built from the set engine of reportEngine.
				RSDValidationContext context = genRSDValidationContext(reportEngine.getRptSetEngine(), ds.getName(), fieldNames);
				validationContexts.add(context);
				
				// Bursting RSD also gets the normal business-logic security check. Plain RSD
				// instead gets a check against its denied names, added only when there is at least
				// one denied name.
				if(engine.isBurstingRsd()) {
					validationContexts.add(genNormalaBlSecurityValidationContext(engine.getUserName(), engine.getReportSet(), accessBlNames, Permissions.P_VISIBLE));
				} else {
					String[] denyNames = engine.getRSDInfo().getDeniedBLNames(1);
					if(denyNames != null && denyNames.length > 0) {
				        AccessController ac = AccessControllerFactory.createAccessController(denyNames);
						validationContexts.add(new BLSecurityValidationContext(ac, accessBlNames, Permissions.P_VISIBLE));
					}
				}
			}
		}
		return validationContexts;
	}

	private RSDValidationContext genRSDValidationContext(JRptSetEngine engine, String dsName, String[] columnNames) {
		RSDValidationContext context = null;
		// A sub engine is resolved to its main engine for the RSD checks. The method returns null
		// when that main engine is neither RSD nor bursting RSD.
		JRptSetEngine currentEngine = engine instanceof JSubRptSetEngine ? ((JSubRptSetEngine)engine).getMainRptSetEngine() : engine;
		boolean isRsd = currentEngine.isRsd() || currentEngine.isBurstingRsd(); 
		if(isRsd) {
			String[][] bindInfo = null;
			if(currentEngine.isBurstingRsd()) {
				// The bursting environment key is 0 unless the given engine is a sub engine, in
				// which case its own RSD key is used. Plain RSD instead reads the bind info by
				// data set name from the given engine's report-set RSD info.
				int key = 0;
				if(engine instanceof JSubRptSetEngine) {
					key = engine.getRSDKey();
				}
				bindInfo = currentEngine.getBurstingRSDProvidor()
						.getReportSetEnv(key)
						.getResultSetProvidor(dsName)
						.getBindInfo();
			} else {
				bindInfo = (String[][]) engine.getRSDInfoForRptSet().getBindInfo().get(dsName);
			}
			context = new RSDValidationContext(dsName, bindInfo, columnNames);
		} 
		return context;
	}

    @Override
    protected Vector getActionRscNames(int actionType, Hashtable conditions, JetRptReport report) throws JRScheduleException {
        String compName = null;
        // "comp_name" may be a String or a String array, in which case only the first element is
        // used. An empty Vector is returned when there is no name, no data container or no data
        // set.
        Object oValue = conditions.get("comp_name");
        if(oValue instanceof String)  {
            compName = (String)oValue;
        } else if(oValue instanceof String[]) {
            compName = ((String[])oValue)[0];
        }
        if(compName == null) 
            return new Vector();
        JetRptDataContainer jrdc = ReportTools.getDataContainer((JetRptObject)report.nameToObject(compName), true);
        if(jrdc == null)
            return new Vector();
        DataSet ds = ReportTools.getDataSet(jrdc);
        if(ds == null) 
            return new Vector();
        int rscType = ds.getDataResourceType();
        Vector tmpRscNames = new Vector();
        // Action types 63 and 64, 74, and 76 and 98 are handled by their own name collectors.
        // Every other type returns an empty Vector before any name conversion.
        switch (actionType) {
		case 63 :
		case 64 :
			tmpRscNames = getNamesOfRemoveGP(report, conditions, rscType);
			break;
		case 74 :
			tmpRscNames = getNamesOfRemoveDbs(report, conditions, rscType);
			break;
		case 76 :
		case 98 :
			tmpRscNames = getNamesOfRemoveTCol(report, conditions, rscType);
			break;
		default : 
		    return new Vector();
        }
        Vector rscNames = new Vector();
        // The scope ties the report to the data set, so qualified names can be resolved to
        // business-logic nodes in cases 1 and 2. The returned Vector holds RscNameInfo objects,
        // not strings.
        Scope scope = new Scope(report, ds);
        switch(rscType){
        // For resource type 0, the name is used directly as the qualified, display and resource
        // name, the first and last upper-cased. For types 1 and 2, the name is resolved to a business-logic data
        // element and its mapping name and display name are used. Names that do not resolve to a
        // data element are dropped, and any other resource type yields an empty result.
        case 0:
            for(int i = 0; i < tmpRscNames.size(); i ++) {
                String tmpRscName = (String)tmpRscNames.get(i);
                RscNameInfo rscNameInfo = new RscNameInfo();
                rscNameInfo.qualifiedName = tmpRscName.toUpperCase();
                rscNameInfo.displayName = tmpRscName;
                rscNameInfo.resourceName = tmpRscName.toUpperCase();
                rscNames.add(rscNameInfo);
            }
            break;
        case 1:
        case 2:
            for(int i = 0; i < tmpRscNames.size(); i ++) {
                String tmpRscName = (String)tmpRscNames.get(i);
                BLNode blNode = scope.getBLNodeByBLQualifyName(tmpRscName);
                if(blNode instanceof DataElementInfo){
                    String deRefName = ((DataElementInfo)blNode).getRefMappingName();
                    RscNameInfo rscNameInfo = new RscNameInfo();
                    rscNameInfo.qualifiedName = deRefName.toUpperCase();
                    rscNameInfo.displayName = ((DataElementInfo)blNode).getDisplayName();
                    rscNameInfo.resourceName = deRefName.toUpperCase();
                    rscNames.add(rscNameInfo);                    
                }
            }
            break;
        }
        return rscNames;
    }
}
