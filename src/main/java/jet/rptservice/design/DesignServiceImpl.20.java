package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Vector;
import jet.exception.EngingPreinitException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

/**
 * Adds, reads, renames and checks on-the-fly formulas and measures of a report view. Modifying one
 * re-runs the report when data sets depend on it.
 */
public class DesignServiceImpl implements DesignService {

    /**
     * True when the name is among the container's BL column names (withBlNode) or its mapping
     * names (otherwise). The match is exact and case-sensitive.
     */
    private boolean getAggInfo (JetRptObject obj, String name, boolean withBlNode) {
        DataContainerInfoFactory factory = DataContainerInfoFactory.newInstance();
        DataContainerInfo dtInfo = factory.createDataContainerInfo(obj, true, false);
        if (withBlNode) {
            if (dtInfo.getBlColumnNames(true).contains(name)) {
                return true;
            }
        } else {
            if (dtInfo.getMappingNames(true).contains(name)) {
                return true;
            }
        }
        return false;
    }
	// Tells whether another on-the-fly formula or measure refers to the given formula.
	private boolean getAllBlNodes (Scope scope, BLNode removedBLNode) {
		String blQualifiedName = "";
		// Only formulas are looked at. For any other node, including a measure, this returns
		// false.
		if (removedBLNode instanceof JetRptFlyFormula) {
			JetRptFlyFormula formula = (JetRptFlyFormula) removedBLNode;
			blQualifiedName = formula.getMappingName();
			OnTheFlyFormulaMeasureLogic fflogic = ObjectLogicFactory
					.getOnTheFlyFormulaMeasureLogic();
			Vector formulas = fflogic.getJetRptFlyFormulaList(scope);
			Vector measures = fflogic.getJetRptFlyMeasureList(scope);
				for (int i = 0; i < formulas.size(); i++) {
					JetRptFlyFormula tempFormula = (JetRptFlyFormula) formulas.elementAt(i);
					// The formula itself is excluded, so referring to itself does not count. The
					// name is upper-cased before the lookup, which matches only if refFormula
					// entries are stored in upper case.
					if (!tempFormula.equals(removedBLNode) && tempFormula.getJetUFormula().formulainfo.refFormula
							.contains(blQualifiedName.toUpperCase())) {
						return true;
					}
				}
				for(int i = 0; i<measures.size(); i++) {
					JetRptFlyMeasure tempMeasure = (JetRptFlyMeasure)measures.elementAt(i);
					// Measures are matched without regard to case, unlike the upper-cased formula
					// lookup above.
					if (tempMeasure.getRefMappingName().equalsIgnoreCase(blQualifiedName)) {
						return true;
					}
				}
			}
			return false;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public DisplayName addFlyFormula(String rptName, FlyResourceScope scope, FlyFormulaInfo info)throws JRScheduleException{
		// The level check keeps the message string from being built when tracing at level 6 is
		// off.
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptName + " scope: " + scope + "info: " + info);
		}
		
		ReportViewCenter viewCenter = charAt(rptName, scope.getReportName());
		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
		Scope s = getAllFomulasValidToQuery(viewCenter.getOriReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyFormula flyFormula = null;
		try {
			// Both a parse failure and a duplicate display name reach the caller as
			// JRScheduleException, with the original as its cause.
			flyFormula = logic.addOnTheFlyFormula(s, info.getDisplayName(),info.getExpression());
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: " + flyFormula);
		}
		return getAccessController(flyFormula, s);
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info)throws JRScheduleException{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		
		ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());

		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
		Scope s = getAllFomulasValidToQuery(viewCenter.getOriReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);

		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyMeasure flyMeasure = null;
		try {
			// Only a duplicate display name is caught here, since adding a measure takes no
			// expression to parse.
			flyMeasure = logic.addOnTheFlyMeasure(s, info.getDisplayName(),info.getBasedResource(), info.getFunction());
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: " + flyMeasure);
		}
		return getActionRst(flyMeasure);
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope, String qualifiedName, 
			FlyFormulaInfo info, DisplayName dp)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.modifyFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		
		ReportViewCenter parentCenter = charAt(rptSetId, scope.getReportName());
		ReportViewCenter viewCenter = checkOnTheFlyFormulaGrammar(parentCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		Scope s = getAllFomulasValidToQuery(oriReport, viewCenter.getReportViewEngine().getUniverse(), scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyFormula flyFormula = null;
		try {
			flyFormula = logic.modifyOnTheFlyFormula(s, qualifiedName,info.getDisplayName(),info.getExpression());
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		getActionManager(flyFormula, dp, s);
		
		// Null data sets are dropped and repeats collapse to one, so each affected data set
		// appears once.
		DataSet[] usedDataSets = getAllDatabaseNames(getAllDataSetName(oriReport, flyFormula.getBLQualifyName(), true));
		// When no data set uses the changed formula, nothing is re-run. The result then names the
		// parent center's report and view rather than the keyword view.
		if (usedDataSets == null || usedDataSets.length == 0) {
		  ReportRst  rst = new ReportRst(rptSetId, parentCenter.getRptCenter().getRptName(), parentCenter.getViewName(), 0, null,this);
          if(JRLog.isTrace(6)) {
          JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
          }
          return rst;
		}
		// The engine is re-initialised after the change and before any data set work. If preinit
		// fails, the exception propagates and the report is not re-run.
		getAllDataContainerNames(viewCenter);
		
        ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();

        // The BackupDataSetInfo array is taken before getAllPosterityComponentByClass runs and is
        // then handed to getAllReportViewEngines. It therefore holds state from before that call,
        // and reordering these three calls changes what is passed.
        BackupDataSetInfo[] oldDatasets = getAllParameters(usedDataSets, rptSetCenter);
        getAllPosterityComponentByClass(usedDataSets, rptSetCenter);
        getAllReportViewEngines(usedDataSets, oldDatasets, rptSetCenter);
       
        
        // One result per used data set, in the same order as usedDataSets. Every entry gets the
        // same two codes.
        DataSetActionResult[] datasetActionRsts = new DataSetActionResult[usedDataSets.length];
        for(int i = 0; i < usedDataSets.length; i++) {
        	datasetActionRsts[i] =  new DataSetActionResult(usedDataSets[i].getName(),3,3);
        } 
        ReportSetActionResult actionRst = new ActionRst(scope.getReportName(), viewCenter.getViewName(), null, datasetActionRsts,
        		rptSetCenter.getRptSetEngine()
                .getInfoCenterProvider())
                .getReportSetActionResult();
    	HashMap actionRsts = new HashMap(); 
    	// The map always holds exactly one entry, for the scope's keyword.
    	actionRsts.put(containsKey(scope.getKeyword()), actionRst);
    	JetRptReport oriReportView = viewCenter.getOriReportView();

    	// The notification is sent before runReport and is given the original report view.
    	ScheduleHelper.notifyRemoveDetailEngineClose(parentCenter.getReportViewEngine(), scope.getKeyword(),
    			oriReportView);
    	ScheduleHelper helper = new ScheduleHelper(parentCenter.getReportViewEngine().getRptSetEngine());
    	helper.runReport(scope.getReportName(), viewCenter.getViewName(), actionRsts);
    	// Unlike the early return, this result uses the scope's report name and the keyword view's
    	// name.
    	ReportRst  rst = new ReportRst(rptSetId, scope.getReportName(), viewCenter.getViewName(), 0, null,this);
    	if(JRLog.isTrace(6)) {
    	JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., return: " + rst);
    	}
		return rst;
	}
	
	// Re-initializes the report engine with browse filters and sort containers temporarily cleared.
	private void getAllDataContainerNames(ReportViewCenter viewCenter)
			throws JRScheduleException {
		JReportEngine reportEngine = viewCenter.getReportViewEngine();
		HashMap filers = viewCenter.getBrowseFilters();
		HashMap usedMappers = viewCenter.getRptSortContainers();
		// Filters and sort containers are nulled so that preinit and initRun run without them.
		// They are put back both when preinit fails and after initRun completes.
		viewCenter.setBrowseFiters(null);
		viewCenter.setRptSortContainers(null);
		
		try {
			reportEngine.preinitEngine();
		} catch (EngingPreinitException ex) {
			viewCenter.setBrowseFiters(filers);
			viewCenter.setRptSortContainers(usedMappers);		
			throw new JRScheduleException(ex);
			
		}
		reportEngine.initRun();
		viewCenter.setBrowseFiters(filers);
		viewCenter.setRptSortContainers(usedMappers);
	}
	
    // Collects the data containers of the report that use the given name.
    private JetRptDataContainer[] getAllDataSetName(JetRptReport report, String name, boolean withBlNode) {
        Vector v = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, v);
        Vector newV = new Vector();
        for (int i = 0; i < v.size(); i++) {
            JetRptDataContainer dtc = (JetRptDataContainer) v.elementAt(i);
            DataSet rd = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dtc);
            DataContainerInfoFactory factory = DataContainerInfoFactory.newInstance();
            DataContainerInfo dtInfo = factory.createDataContainerInfo((JetRptObject)v.elementAt(i), true, false);
            if (withBlNode) {
            	BLNode bl = null;
            	Scope s = null;
	            // With no used data set, the scope and node stay null and the container is matched
	            // only by its BL column names.
	            if ( rd != null) {
	        		ObjectLogicFactory.getDataSetLogic().getBusinessLogic(rd);
	        		s = new Scope(report, rd);
	        		bl = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(s, name);
	            }
	            // A measure never passes getAllBlNodes, which only examines formulas, so a measure
	            // always falls through to the BL column check. A formula counts here only when
	            // another on-the-fly formula or measure refers to it.
	            if (bl != null && s != null && (bl instanceof JetRptFlyFormula ||
	        			bl instanceof JetRptFlyMeasure) && getAllBlNodes(s, bl)) {
	            	newV.add(v.elementAt(i));
	            } else {
	            	if (dtInfo.getBlColumnNames(true).contains(name)) {
	            		newV.add(v.elementAt(i));
	            	}
	            }
            } else {
	            // Without BL nodes, a container matches only if the name is among its used mapping
	            // names.
	            if (ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(dtc, true, true).contains(name)) {
	                newV.add(v.elementAt(i));
	            }
            }
        }

        // Returns an empty array when nothing matches, never null.
        return (JetRptDataContainer[]) newV.toArray(new JetRptDataContainer[0]);
    }

    private DataSet[] getAllDatabaseNames(JetRptDataContainer[] fs) {
        Vector v = new Vector();
        for (int i = 0; i < fs.length; i++) {
        	DataSet ds = ReportTools.getDataSet(fs[i]);
        	// Repeats are detected with equals through Vector.contains, and the first occurrence
        	// keeps its place. Null data sets are skipped, and empty input gives an empty array.
        	if (!v.contains(ds) && ds != null) {
        		v.add(ds);
        	}
        }

        return (DataSet[])v.toArray(new DataSet[0]);
    }
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public ReportRst modifyFlyMeasure(String rptSetId, FlyResourceScope scope,
			String qualifiedName, FlyMeasureInfo info, DisplayName dp)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.modifyFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}

		ReportViewCenter parentCenter = charAt(rptSetId, scope.getReportName());
		ReportViewCenter viewCenter = checkOnTheFlyFormulaGrammar(parentCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope s = getAllFomulasValidToQuery(oriReport, universe, scope);
		JetRptFlyMeasure flyMeasure = null;
		try {
			flyMeasure = logic.modifyOnTheFlyMeasure(s, qualifiedName,info.getDisplayName(),info.getBasedResource(),info.getFunction());
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}

		getAggFunction(flyMeasure, dp);
		DataSet[] usedDataSets = getAllDatabaseNames(getAllDataSetName(oriReport, flyMeasure.getBLQualifyName(), true));
		// As in modifyFlyFormula, nothing is re-run when no data set uses the measure.
		if (usedDataSets == null || usedDataSets.length == 0) {
			  ReportRst  rst = new ReportRst(rptSetId, parentCenter.getRptCenter().getRptName(), parentCenter.getViewName(), 0, null,this);
              if(JRLog.isTrace(6)) {
              JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: " + rst);
              }
              return rst;
			}
		getAllDataContainerNames(viewCenter);
		
        ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();

        BackupDataSetInfo[] oldDatasets = getAllParameters(usedDataSets, rptSetCenter);
        getAllPosterityComponentByClass(usedDataSets, rptSetCenter);
        getAllReportViewEngines(usedDataSets, oldDatasets, rptSetCenter);
       
        
        DataSetActionResult[] datasetActionRsts = new DataSetActionResult[usedDataSets.length];
        for(int i = 0; i < usedDataSets.length; i++) {
        	datasetActionRsts[i] =  new DataSetActionResult(usedDataSets[i].getName(),3,3);
        } 
        ReportSetActionResult actionRst = new ActionRst(scope.getReportName(), viewCenter.getViewName(), null, datasetActionRsts,
        		viewCenter.getReportViewEngine().getRptSetEngine()
                .getInfoCenterProvider())
                .getReportSetActionResult();
    	HashMap actionRsts = new HashMap(); 
    	actionRsts.put(containsKey(scope.getKeyword()), actionRst);
    	JetRptReport oriReportView = viewCenter.getOriReportView();

    	ScheduleHelper.notifyRemoveDetailEngineClose(parentCenter.getReportViewEngine(), scope.getKeyword(),
    			oriReportView);
    	ScheduleHelper helper = new ScheduleHelper(parentCenter.getReportViewEngine().getRptSetEngine());
    	helper.runReport(scope.getReportName(), viewCenter.getViewName(), actionRsts);
    	ReportRst  rst = new ReportRst(rptSetId, scope.getReportName(), viewCenter.getViewName(), 0, null,this);
    	if(JRLog.isTrace(6)) {
    	JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()...,  return: " + rst);
    	}
    	return rst;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public FlyFormulaInfo getFlyFormulaInfo(String rptSetId, FlyResourceScope scope,
			String qualifiedName)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + qualifiedName);
		}
		
		ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		Scope s = getAllFomulasValidToQuery(oriReport, viewCenter.getReportViewEngine().getUniverse(), scope);
		JetRptFlyFormula flyFormula = null;
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode blNode = logic.getBLNode(s, qualifiedName);
		// A null node, or a measure with this name, fails the instanceof test and is rejected with
		// 250004.
		if(!(blNode instanceof JetRptFlyFormula)) {
			throw new JRSInvalidParameterException(250004, new String[]{qualifiedName}, null);
		} else {
			flyFormula = (JetRptFlyFormula)blNode;
		}
		FlyFormulaInfo info = new FlyFormulaInfo(flyFormula.getQualifiedDisplayName(), flyFormula.getFormulaExpression());
		info.setFlyFmlNameInfomation(getAccessController(flyFormula, s));
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaInfo()...,  return : " + info);
		}
		return info;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public FlyMeasureInfo getFlyMeasureInfo(String rptSetId, FlyResourceScope scope,
			String qualifiedName)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + qualifiedName);
		}
		ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
		
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		Scope s = getAllFomulasValidToQuery(oriReport, universe, scope);
		JetRptFlyMeasure flyMeasure = null;
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode blNode = logic.getBLNode(s, qualifiedName);
		// A null node, or a formula with this name, fails the instanceof test and is rejected with
		// 250004.
		if(!(blNode instanceof JetRptFlyMeasure)) {
			throw new JRSInvalidParameterException(250004, new String[]{qualifiedName}, null);
		} else {
			flyMeasure = (JetRptFlyMeasure)blNode;
		}
		FlyMeasureInfo info = new FlyMeasureInfo(flyMeasure.getBasedFieldName(), flyMeasure.getQualifiedDisplayName(), flyMeasure.getAggFunction());
		info.setFlyMeasureNameInfomation(getActionRst(flyMeasure));
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()...,  return : " + info);
		}
		return info;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope,
			String name)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.checkFlyResourceName()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + name);
		}

		ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		Scope s = getAllFomulasValidToQuery(oriReport, universe, scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		boolean ret = logic.checkOnTheFlyFormulaMeasureDisplayNameExists(s, name);
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.checkFlyResourceName()...,  return: " + ret);
		}
		// Returns true when the name is still free, the inverse of the exists check. The trace
		// above logs the raw exists value, not this result.
		return !ret;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public boolean checkFlyFormulaSyntax(String rptSetId, FlyResourceScope scope, String expression,String blQualifyName)
			throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: " + rptSetId + " scope: " + scope + " expression: " + expression);
		}
		ReportViewCenter viewCenter = charAt(rptSetId, scope.getReportName());
		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, scope.getKeyword());
	
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		Scope s = getAllFomulasValidToQuery(oriReport, universe, scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		try {
			logic.checkOnTheFlyFormulaGrammar(s, expression,blQualifyName);
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.checkFlyFormulaSyntax()...,   return:  true. ");
		}
		// Always true on return. A bad expression is reported only by the wrapped
		// ParseFormulaFailedException, never by false.
		return true;
	}

	private String[] getAllDbField(FlyResourceScope scope)
			throws JRScheduleException {
		return ReportTools.getDataPara(scope);
	}

	/**
	 * Builds the Scope from the report, universe and fly resource scope. Every public method
	 * resolves its on-the-fly resources through this Scope.
	 */
	private Scope getAllFomulasValidToQuery(JetRptReport report, JetUUniverse u, FlyResourceScope scope) throws JRScheduleException {		
		return ReportTools.generateScope(report, u, scope);
	}

}
