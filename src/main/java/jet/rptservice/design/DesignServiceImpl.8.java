package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.ParamDesc;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * This is an internal implementation of DesignService. 
 */
public class DesignServiceImpl implements DesignService{
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	private Object NAME_TYPE_DYNAMIC_FORMULA = new Object();
 
	private int NAME_TYPE_DYNAMIC_MEASURE = 0;

 	private Hashtable NAME_TYPE_FORMULA = new Hashtable();

	/**
	 * Returns false on any failure: unknown id, wrong engine type, no detail view engine, failed
	 * synchronization or a scheduling exception. When orientation is true it checks for a next
	 * master record, otherwise a previous one.
	 */
	private boolean asList(String rptSetId, String detailName, boolean orientation){
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., "
					+ "rptSetId: " + rptSetId + " rptName: " + detailName 
					+ " next: " + orientation);
		boolean rst = false;
		JREngine RptSet = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (RptSet == null) {
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;			
		}
		JRptSetEngine rptSetEngine = RptSet.getRptSetEngine();
		// only a detail report engine (type 2) has a master record to move to
		if (2 != rptSetEngine.getType()) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " 
							+ rptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;
		}
		JReportEngine reportEngine = rptSetEngine.getDetailReportViewEngine();
		if (reportEngine == null) {
			JRLog.error(1, "can't get detail report view engine.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;
		}				
		// synchronize
		if(!ScheduleHelper.syncMasterDetailEngine(reportEngine)){
			Tools.logTrace(6, "failed for synchronization between master and detail report.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;
		}
		ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();
    	InactiveMastDetailExecutor masterExecutor = reportViewCenter.getMasterExecutor();
    	try {
    		if (orientation)
    			rst = masterExecutor.hasNext();
    		else
    			rst = masterExecutor.hasPrev();			
		} catch (JRScheduleException e) {
			Tools.logTrace(6, e);
			JRLog.error(1, e);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
		return rst;
	}
			
	@Override
	public java.lang.String[] getDatasetNames(String rptSetID, String reportName, String onTheFlyCode) throws JRScheduleException{

		ReportViewCenter engine = charAt(rptSetID, reportName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);

		return engine.getReportViewEngine().getReportSetCenter().getDataSetNames();
	}

	

	public Vector getDhtmlViews(String rptSetId, 
		String reportName, String dataSetName, String onTheFlyCode) 
		throws JRScheduleException{
		ReportViewCenter engine = charAt(rptSetId, reportName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		JetRptDataSet ds = dataSetCenter.getDataSet();
		return ds.getDHTMLViews();
	}

	@Override
	public java.lang.String getSelectNValue(jet.report.JetRptObject object){
		if(object instanceof JetRptGroupPanel){
			if(((JetRptGroupPanel)object).selectN.isChangeByOther())
				return ((JetRptGroupPanel)object).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptGroupPanel)object).selectN.get());
		}
		if(object instanceof JetRptNewTable){
			if(((JetRptNewTable)object).selectN.isChangeByOther())
				return ((JetRptNewTable)object).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptNewTable)object).selectN.get());
		}
		if(object instanceof JetRptSectionObject){
			if(((JetRptSectionObject)object).selectN.isChangeByOther())
				return ((JetRptSectionObject)object).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptSectionObject)object).selectN.get());
		}
		return null;
	}
	
	@Override
	public java.lang.String getSelectTypeValue(jet.report.JetRptObject object){
		if(object instanceof JetRptGroupPanel){
			return ((JetRptGroupPanel)object).selectType.getCurKey();
		}
		if(object instanceof JetRptNewTable){
			return ((JetRptNewTable)object).selectType.getCurKey();
		}
		if(object instanceof JetRptSectionObject){
			return ((JetRptSectionObject)object).selectType.getCurKey();
		}
		return null;
	}
	
	@Override
	public int getSelectTypeIntValue(JetRptObject object) {
		JetEnumeration enumeration = null;
		if(object instanceof JetRptGroupPanel){
			enumeration = ((JetRptGroupPanel)object).selectType;
		}
		else if(object instanceof JetRptNewTable){
			enumeration = ((JetRptNewTable)object).selectType;
		}else if(object instanceof JetRptSectionObject){
			enumeration = ((JetRptSectionObject)object).selectType;
		}
		
		if (enumeration != null) {
			return enumeration.getValue(enumeration.getCurKey());
		}
		
		return -1;
	}
	
	@Override
	public Vector getSelectTypeKeys(JetRptObject object) {
		Vector keys = new Vector();
		JetEnumeration enumeration = null;
		if(object instanceof JetRptGroupPanel){
			enumeration = ((JetRptGroupPanel)object).selectType;
		}
		else if(object instanceof JetRptNewTable){
			enumeration = ((JetRptNewTable)object).selectType;
		}else if(object instanceof JetRptSectionObject){
			enumeration = ((JetRptSectionObject)object).selectType;
		}
		
		if (enumeration != null) {
			// remove NONE and SELECT from the enumeration
			enumeration.remove("NONE");
			enumeration.remove("SELECT");
			
			return enumeration.getPropertyChoice();
		}
		
		return keys;
	}
	
	@Override
	public java.lang.String getSelectStartPositionValue(JetRptObject object){
		if(object instanceof JetRptGroupPanel){
			return String.valueOf(((JetRptGroupPanel)object).selectStartPosition.get());
		}
		if(object instanceof JetRptNewTable){
			return String.valueOf(((JetRptNewTable)object).selectStartPosition.get());
		}
		if(object instanceof JetRptSectionObject){
			return String.valueOf(((JetRptSectionObject)object).selectStartPosition.get());
		}
		return null;
	}

	@Override
	public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTabInfo, int aggIndex){
		Vector children = crossTabInfo.getChildren();
		for(int i = 0; i < children.size(); ++i){
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JetRptCTAggInfo && ((JetRptCTAggInfo)obj).getIndex() == aggIndex)
				return (JetRptCTAggInfo)obj;
		}
		return null;
	}

	/**
	 * Returns a new number on each call, counting up from 1.
	 */
	private int beforeRun(){
		// All access to NAME_TYPE_DYNAMIC_MEASURE must hold this lock; the first call returns 1,
		// the second 2.
		synchronized(NAME_TYPE_DYNAMIC_FORMULA){
			return ++NAME_TYPE_DYNAMIC_MEASURE;
		}
	}

	@Override
	public ReportRst resumeRunReport(int brId, String reportName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + brId + " joinPath: " + reportName);		
		// The entry is removed, not read, so a breakpoint id is found only once unless it is
		// stored again.
		BreakPoint bp = (BreakPoint) NAME_TYPE_FORMULA.remove(String.valueOf(brId));
		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String runReport = bp.getReportName();
		String runView = bp.getViewName();
		String[] reportNames = bp.getRptNames();
		Vector[] viewsVec = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentIndx = bp.getCurrentDataSetNameIndx();

		JREngine rptEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
		// add join path
		JetRptDataSet ds = rptSetEngine.getReportSet().getDataSet(dataSetNames[currentIndx]);
		((JetRptOnDemandDataSet)ds).addJoinName(reportName);			
		ReportRst rst = null;
		try {
			rst = runReport(rptSetId, dataSetNames, currentIndx, reportNames,
					viewsVec, runReport, runView, actionRst);
		} catch (JRScheduleException e){
			// A scheduling failure is returned as a result with code -1 rather than thrown.
			rst = new ReportRst(rptSetId, runReport, runView, -1, e, null);
		}
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");			
		return rst;
	}

	@Override
	public ReportRst resumeRunReport(int brId, Hashtable paramValues) {
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + brId 
					+ " paramValue: " + paramValues);
		}
		
		BreakPoint bp = (BreakPoint) NAME_TYPE_FORMULA.remove(String.valueOf(brId));
		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String runReport = bp.getReportName();
		String runView = bp.getViewName();
		String[] reportNames = bp.getRptNames();
		Vector[] viewsVec = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentIndx = bp.getCurrentDataSetNameIndx();

		JREngine rptEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
		
		// set paramValues
		Hashtable ht = rptSetEngine.getParamsBuffer();	
		ParamDesc[] descs = (ParamDesc[]) paramValues.values().
				toArray(new ParamDesc[paramValues.size()]);
		for (int i = 0; i < descs.length; i++) {
			// Keys are the upper-cased ParamDesc names; the keys of paramValues are ignored, and a
			// later desc with the same name overwrites an earlier one.
			ht.put(descs[i].getName().toUpperCase(), descs[i]);
		}
		
		JReportEngine rptViewEngine = rptSetEngine.getReportViewEngine(runReport, runView);
		boolean doAction = bp.isDoAction();
		// type 2: detail report, type 1: sub report
		if (2 == rptSetEngine.getType()) {
			LinkRecordInfo linkRecordInfo = bp.getLinkRecordInfo();
			JRecord record = linkRecordInfo.getRecord();
			try {
				// The dependent cursor is moved to the record's position before the detail
				// container is built on that record.
				if (record.getDependCursor() != null)
					record.getDependCursor().setPosition(record.getPosition());			
			} catch (DSException e) {
				return new ReportRst(rptSetId, runReport, runView, -1, e, null);
			}
			JDetailContainer detailContainer = new JDetailContainer(
					rptSetEngine.getMasterDetailInfo(), record);
			rptViewEngine.setDetailContainer(detailContainer);
			rptViewEngine.getReportViewCenter().setLinkRecordInfo(linkRecordInfo);
			Map detailParams = detailContainer.getParamValues();
			
			// Detail parameters are applied only when the container yields a non-empty map; a
			// failure ends the resume with code -1.
			if (detailParams != null && !detailParams.isEmpty()) {
				try {
					rptSetEngine.setParamValues(detailParams);
				} catch (JRScheduleException e) {
					return new ReportRst(rptSetId, runReport, runView, -1, e, null);
				}
			}
		} else if (1 == rptSetEngine.getType()) {
			LinkInfo linkInfo = bp.getLinkInfo();
			ActionWithValueInfo linkValueInfo = bp.getLinkValueInfo();
			JRptSetEngine master = rptSetEngine.getParentEngine().getRptSetEngine();
			JSubLinkContainer subLinkContainer = null;
			try {
				// The sub report's link container is built from the master engine's parameter
				// buffer and universe, not from this engine's.
				subLinkContainer = new JSubLinkContainer(linkInfo, 
						linkValueInfo.getAvailableValues(), master.getParamsBuffer(), master.getUniverse());
			} catch (JRScheduleException e1) {
				return new ReportRst(rptSetId, runReport, runView, -1, e1, null);
			}
			rptViewEngine.setLinkContainer(subLinkContainer);
		}
	
		// initRun must come after the detail or link container is set, and the data set center is
		// refreshed from the view center only after initRun.
		rptViewEngine.initRun();

		rptSetEngine.getReportSetCenter().refreshDataSetCenter(
				rptViewEngine.getReportViewCenter());
			
		// The original status is read before free(), because it is needed to restore the report
		// set if parameter initialization fails.
		RptSetStatus rptSetStatus = bp.getOriRptSetStatus();
		bp.free();
		
		ReportRst rst;
		
		// do action(resume)
		if (doAction) {
			// A resumed action returns the action's result directly and skips runReport.
			return doActionWithOutParamCheck(bp.getOpCode(), bp.getHtParams());
		}
		// init run parameters unless this is a detail or sub report
		else if (!doAction && 2 != rptSetEngine.getType()
				&& 1 != rptSetEngine.getType()) {
			try {
				// A false return or any exception restores the saved report set status and ends
				// with code 9; detail (type 2) and sub (type 1) engines skip this step.
				if (!rptSetEngine.afterInitParameter(reportNames, viewsVec,
						(JREngine) NAME_TYPE_DETAILINFO.get(rptSetId))) {
					ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(),
							rptSetStatus);
					return new ReportRst(rptSetId, runReport, runView,
							9, null, this);
				}
			} catch (Exception ex1) {
				JRLog.trace(5, ex1);
				ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(),
						rptSetStatus);
				return new ReportRst(rptSetId, runReport, runView,
						9, ex1, this);
			}
		}
		try {
			rst = runReport(rptSetId, dataSetNames, currentIndx, reportNames,
					viewsVec, runReport, runView, actionRst);
		} catch (JRScheduleException e) {
			rst = new ReportRst(rptSetId, runReport, runView, -1, e, null);
		}			
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");			
		return rst;
	}

	@Override
	public boolean hasDisplayName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		JetRptReportSet reportSet = engine.getReportViewEngine().getRptSetEngine().getReportSet(); 
		JetRptDataSet dataSet = null;
		// A missing data set raises error 250009, a missing report set 250001.
		if (reportSet != null) {
			dataSet = reportSet.getDataSet(dataSetName);
			if (dataSet != null)
				return dataSet.hasDisplayName();
			else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
							new String[]{rptSetId}, null);
		}
	}

	@Override
	public Hashtable getSortDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null)
				return getDisplayName(rptSetId, rptName, ds, 0, onTheFlyCode);
			else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{dataSetName}, null);
		}
	}

	// type: 0 sort, 1 search, 2 filter, 3 drill
	private Hashtable getDisplayName(String rptSetId, String rptName, DataSet ds, int type,
			String onTheFlyCode) throws JRScheduleException {
		Vector resources = ds.getResourceAttrs();
		if (resources == null)
			return null;
		Hashtable htRst = new Hashtable();
		Vector vFormula = currentTimeMillis(ds);
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		JRptSetEngine rptSetEngine = engine.getReportViewEngine().getRptSetEngine();
		Hashtable formulaValue = null;
		try {
			formulaValue = GetValueTools.getFormulaValueList(rptSetEngine, ds,
				(String[]) vFormula.toArray(new String[0]), 0, 1);
		} catch (DSException e1) {
			throw new JRScheduleException(e1);
		}
		for (int i = 0; i < resources.size(); i++) {
			JetRptColAttr resource = (JetRptColAttr) resources.elementAt(i);
			switch (type) {
				case 0:
					if (!resource.sort.get())
						continue;
					break;
				case 1:
					if (!resource.search.get())
						continue;
					break;
				case 2:
					if (!resource.filter.get())
						continue;
					break;
				case 3:
					if (!resource.drill.get())
						continue;
					break;
				default:
					continue;
			}
			// A formula-driven display name takes the last value of that formula's list, e.g.
			// values [a, b, c] give "c"; a missing or empty list leaves the empty string.
			String displayName = "";
			if (resource.displayName.isChangeByOther()) {
				Vector result = (Vector) formulaValue.get(resource.displayName
						.getChangeByObjectName());
				if (result != null && result.size() > 0)
					displayName = result.get(result.size() - 1).toString();
			} else
				displayName = resource.displayName.get();
			// Keys are resource names, so a repeated name keeps the display name of the later
			// resource.
			htRst.put(resource.resourceName.get(), displayName);
		}
		return htRst;
	}

	@Override
	public Hashtable getSearchDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null) {
				return getDisplayName(rptSetId, rptName, ds, 1, onTheFlyCode);
			} else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{rptSetId}, null);
		}
	}

	@Override
	public Hashtable getFilterDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null) {
				return getDisplayName(rptSetId, rptName, ds, 2, onTheFlyCode);
			} else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{dataSetName}, null);
		}
	}
	
	@Override
	public Hashtable getDrillDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null) {
				return getDisplayName(rptSetId, rptName, ds, 3, onTheFlyCode);
			} else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{rptSetId}, null);
		}
	}

	@Override
	public boolean canSortOnGroup(String rptSetId, String rptName, String columnName, String objectName, String onTheFlyCode) throws JRScheduleException{
		ReportViewCenter engine = charAt(rptSetId, rptName);
		engine = checkOnTheFlyFormulaGrammar(engine, onTheFlyCode);
		JetRptReport rpt = engine.getReportView();
		JetRptObject object = (JetRptObject)rpt.nameToObject(objectName);
		// Throws unless the object exists and is a JetRptGroupPanel.
		if (object == null
				|| !(object == null || object instanceof JetRptGroupPanel))
			throw new JRSInvalidParameterException(2500010,
					new String[]{objectName}, null);
		DataSet ds = ReportTools.getDataSet(object);
		// No data set means sorting on the group is not possible.
		if (ds == null)
			return false;
		JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);
		String groupField = null;
		// The group field comes from the controlling object's name, from the business-logic node's
		// mapping name, or from the groupBy column, in that order of checks.
		if(((JetRptGroupPanel)object).groupBy.isChangeByOther()){
			groupField = ((JetRptGroupPanel)object).groupBy.getChangeByObjectName();
		}else{
			if (cvIExpresstion(object)) {
				BLNode node = this.displayName(rpt, ds, ((JetRptGroupPanel)object).blColumnName.get());
				if (node instanceof DataElementInfo)
					groupField = ((DataElementInfo)node).getRefMappingName();
			}
			else
				groupField = ((JetColumnName)((JetRptGroupPanel)object).groupBy).get();
		}
		// A group field that cannot be resolved disables sorting on the group.
		if (groupField == null)
			return false;

		Vector resources = null;
		// Resource attributes bound to the container take precedence when the data set has display
		// names for it.
		if (ds.hasDisplayName(container))
			resources = ds.getResourceAttrs(container);
		else
			resources = ds.getResourceAttrs();
		for (int i = 0; resources != null && i < resources.size(); i++) {
			JetRptColAttr resource = (JetRptColAttr)resources.elementAt(i);
			// Column names match ignoring case, and the group field is upper-cased before the
			// check; only the first matching resource decides.
			if (resource.resourceName.get().equalsIgnoreCase(columnName))
				return resource.isSortOnGroup(groupField.toUpperCase());
		}
		// A column with no matching resource is treated as sortable.
		return true;
	}
}
