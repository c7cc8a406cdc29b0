package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.util.DbValueComparer;

/**
 * Implementation of the design service.
 */
public class DesignServiceImpl implements DesignService {
	//this hash table keeps the rptengine for each rptset user opened.
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	private Vector NAME_TYPE_DIMENSION = new Vector();

	/**
	 * close the specified reports in a special RptSet.
	 */
	public ReportRst closeReportSheets(String rptSetId, String[] rptNames) throws JRScheduleException {
		// Closing runs in three passes over the same reports. Every view engine has its detail
		// engines synced and its master-detail executors closed before any engine is stopped. All
		// engines are then told to stop before any is waited on, so they wind down side by side
		// rather than one after another.
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.closeReportSheets()..., rptSetId : " + rptSetId + " rptNames: " + Tools.toString(rptNames));		
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();

		// first, sync with all detail engines.
		for(int j=0; j<rptNames.length; j++)
		{
			JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if(jrseng != null)
			{
				Vector vecRptViewEngine = jrseng.getViewEngines();
				for(int i=0; i<vecRptViewEngine.size(); i++)
				{
					JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
					ScheduleHelper.syncAllDetailEngine(jrptEngine);
					ScheduleHelper.notifyDetailEngineClose(jrptEngine);
					ScheduleHelper.closeMasterDetaiExecutors(jrptEngine);
				}
			}
		}

		// second, to stop all the engines
		for(int j=0; j<rptNames.length; j++)
		{
			JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if(jrseng != null)
			{
				Vector vecRptViewEngine = jrseng.getViewEngines();
				for(int i=0; i<vecRptViewEngine.size(); i++)
				{
					JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
					// This only signals the stop. The wait and the clear happen in the next pass,
					// once every engine has been signalled.
					jrptEngine.stop();
				}
			}
		}

		// third, wait for the engines stopped in the second step and clear the engine mem data
		for(int j=0; j<rptNames.length; j++)
		{
			JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if(jrseng != null)
			{
				Vector vecRptViewEngine = jrseng.getViewEngines();
				for(int i=0; i<vecRptViewEngine.size(); i++)
				{
					JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
					// wait until the engine is stopped finally
					jrptEngine.waitFinished();
					// to clear the data engine or cache connection.
					jrptEngine.clear();
				}
			}
		}

		JetRptReportSet jRptSet = jRptSetEngine.getReportSet();
		String curRptId = jRptSet.getCurReportId();
		boolean isChanged = false;
		int size = rptNames.length;
		for (int j = 0; j < size; j++)
		{
			// If the current report is among those closed, the current id is dropped here and
			// replaced below.
			if (rptNames[j].equals(curRptId))
			{
				curRptId = null;
				isChanged = true;
			}
			JRSReportEngine jseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if (jseng != null)
			{
				// The report gets status 1 before its memory is cleared. getOpenedRptNames below
				// is read after this change.
				jseng.getReport().setStatus(1);
				jseng.clearMem();
				jRptSetEngine.processEngineForClosedRpt(rptNames[j]);
			}
		}

		String[] opendRpts = jRptSet.getOpenedRptNames();
		// A new current report is picked only when the old one was closed. It becomes the first
		// report still open, or null if none is left.
		if (opendRpts.length > 0 && isChanged)
			curRptId = opendRpts[0];

		jRptSet.setCurReportId(curRptId);
		
		String curViewId = null;
		if(curRptId != null)
		{
			// This assumes a report engine exists for the chosen current id.
			curViewId  = jRptSetEngine.getReportEngine(curRptId).getReport().getCurViewName();
		}
		
		ReportRst rt = new ReportRst(rptSetId,  curRptId, curViewId, 0, null, this);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + rt);				
		return rt;

	}

	/**
		when SPO is unloaded, this function must be called.
	*/
	public void closeReport(String rptSetId) throws JRScheduleException {
		if(JRLog.isTrace(6))		
			JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + rptSetId);

		// The entry is removed from the table first, so later calls with this id fail the lookup.
		// An unknown id returns quietly instead of throwing.
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.remove(rptSetId);

		if(jreg == null)
		{
			if(JRLog.isTrace(6))	
				JRLog.trace(6, "End of DesignService.closeReport(), no such rptSetId: " + rptSetId);				
			return ;
		}
		

		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();	
		// report set and universe of a link/detail report, released after the engine exits
		JetRptReportSet jrptReportSet = null;
		JetUUniverse universe = null;

		if(jRptSetEngine != null) {
			//first, to sync with all detail engines.
			String[] rptNames = jRptSetEngine.getReportNames();
			for(int j=0; j<rptNames.length; j++)
			{
				JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
				if(jrseng != null)
				{
					Vector vecRptViewEngine = jrseng.getViewEngines();
					for(int i=0; i<vecRptViewEngine.size(); i++)
					{
						JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
						ScheduleHelper.syncAllDetailEngine(jrptEngine);
						ScheduleHelper.notifyDetailEngineClose(jrptEngine);
						ScheduleHelper.closeMasterDetaiExecutors(jrptEngine);
					}
				}
			}
			
			// For type 1 the engine is unregistered from its parent as a link report, and for type
			// 2 as a detail report. Either way its report set and universe are kept so they can be
			// freed after exit().
			switch(jRptSetEngine.getType())
			{
				case 1:
					LinkInfo linkInfo = jRptSetEngine.getLinkInfo();
					JReportEngine parentEngine = jRptSetEngine.getParentEngine();
					if(parentEngine != null)
						parentEngine.getReportViewCenter().removeLinkReportEngine(linkInfo.getParentComponentName());
					
					jrptReportSet = jRptSetEngine.getReportSet();
					universe = jRptSetEngine.getUniverse(); 					
					break;
				case 2:
					MasterDetailInfo masterDetailInfo = jRptSetEngine.getMasterDetailInfo();
					parentEngine = jRptSetEngine.getParentEngine();
					if(parentEngine != null)
						parentEngine.getReportViewCenter().removeDetailReportEngine(masterDetailInfo.getParentComponentName());
					
					jrptReportSet = jRptSetEngine.getReportSet();
					universe = jRptSetEngine.getUniverse(); 							
					
					break;
				default:
					break;
			}

			//when closing the on-demand report, just stop the layout engines.
			//for on-demand report, all engines and engine core resources are all held in the cached engine list.
			if(jRptSetEngine.isOnDemandReport())
			{
				Vector vecCachedEngines = jRptSetEngine.getAllReportViewEngines();
				if(vecCachedEngines != null)
				{
					int cachedSize = vecCachedEngines.size();
					for(int j=0; j<cachedSize; j++)
					{
						JReportEngine jrptEngine = (JReportEngine)vecCachedEngines.elementAt(j);
						jrptEngine.stopLayoutOnly();
					}
				}
			}				
		}

		jreg.exit();

		// The universe is detached from the report set before the set is freed. The universe is
		// then freed on its own.
		if(jrptReportSet != null){
			jrptReportSet.setUniverse(null);
			jrptReportSet.free();
		}

		if(universe != null){
			universe.free();
		}

		
		// This removes an element equal to the rptSetId string, if there is one.
		NAME_TYPE_DIMENSION.remove(rptSetId);

		Tools.logTrace(6, "End of DesignService.closeReport().");					
	}
	
	
	
	
	/**
	 * remove the specified reports in a special RptSet.
	 */
	public ReportRst removeReportSheets(String rptSetId, String[] rptNames) throws JRScheduleException {
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
		// we must get the rptset to see what is the current rpt 
		JetRptReportSet jRptSet = jRptSetEngine.getReportSet();
		String curRptId = jRptSet.getCurReportId();
		boolean isChanged = false;
		int size = rptNames.length;
		ReportSetLogic rSL = null;
		for (int j = 0; j < size; j++)
		{
			if (rptNames[j].equals(curRptId))
			{
				curRptId = null;
				isChanged = true;
			}

			JRSReportEngine jseng = jRptSetEngine.getReportEngine(rptNames[j]);
			// The report model is fetched before removeReport, while it is still part of the set.
			JetRptReport rpt = jRptSetEngine.getReport(rptNames[j]);
			if (jseng != null)
			{
				// The report-set logic is obtained only once, and only if at least one named
				// report has an engine.
				if(rSL == null){
					rSL = ObjectLogicFactory.getReportSetLogic();
				}
				String[] viewNames = jseng.getViewNames();
				int size2 = viewNames.length;
				for (int i = 0; i < size2; i++)
				{
					jRptSetEngine.clearMem(rptNames[j]);
				}
				rSL.removeReport(jRptSet,rpt);
			}
		}

		String[] opendRpts = jRptSet.getOpenedRptNames();
		// The same rule as in closeReportSheets applies: if the current report was removed, the
		// first report still open becomes current, or null if none is left.
		if (opendRpts.length > 0 && isChanged)
			curRptId = opendRpts[0];

		jRptSet.setCurReportId(curRptId);
		
		String curViewId = null;
		if(curRptId != null)
		{
			curViewId  = jRptSetEngine.getReportEngine(curRptId).getReport().getCurViewName();
		}
		ReportRst rt = new ReportRst(rptSetId,  curRptId, curViewId, 0, null, this);
		return rt;
	}
	
	/**
	 * get the original value list of a column for a component, without null values.
	 * @param rptSetId
	 * @param rptName reportName
	 * @param compName
	 * @param colName
	 * @throws JRScheduleException
	 */
	public List getOriginalValueListForComp(String rptSetId, String rptName, String compName,
																   String colName, int fromIndx, int number, String engineKeyword)
		throws JRScheduleException
	{
		return getOriginalValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false, engineKeyword);
	}

	/**
	 * get the original value list of a column for a component.
	 */
	public List getOriginalValueListForComp(String rptSetId, String rptName, String compName,
										   String colName, int fromIndx, int number, boolean bIncludeNull, String engineKeyword)
												   throws JRScheduleException
	{
		JRLog.trace(6, "DesignService.getOriginalValueListForComp()..., rptSetId: " + rptSetId 
				+ " rptName: " + rptName + " compName: " + compName + " colName: " + colName 
				+ " fromIndx: " + fromIndx + " number: " + number 
				+ " bIncludeNull: " + bIncludeNull
				+ " engineKeyword: " + engineKeyword);		
		
		
		// fromIndx must be 0 or more and number at least 1. Otherwise an invalid-parameter
		// exception is thrown before any engine lookup.
		if(fromIndx < 0)
		{   // from index should not be negative
			throw new JRSInvalidParameterException(250011, new String[]{""+fromIndx}, null);
		}
		if(number <= 0)
		{   // number should be more than zero
			throw new JRSInvalidParameterException(250012, new String[]{""+number}, null);
		}
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		//find the rptmodel
		ReportViewCenter jrcv = charAt(rptSetId, rptName);
		jrcv = checkOnTheFlyFormulaGrammar(jrcv,engineKeyword);
		// Mode 1 is passed here, while getCurrentValueListForComp passes 0 with the same other
		// arguments.
		List vec = jrcv.getValueList(compName, colName, fromIndx, number,
								1, bIncludeNull);
		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");		
		return vec;
	}
	
	/**
	 * get the current value list of a column for a component, without null values.
	 */
	public List getCurrentValueListForComp(String rptSetId, String rptName, String compName,
										   String colName, int fromIndx, int number, String engineKeyword)
												   throws JRScheduleException
	{
		return getCurrentValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false, engineKeyword);
	
	}	

	/**
	 * get the current value list of a column for a component.
	 */
	public List getCurrentValueListForComp(String rptSetId, String rptName, String compName,
			String colName, int fromIndx, int number, boolean bIncludeNull, String engineKeyword)
					throws JRScheduleException
	{
		JRLog.trace(6, "DesignService.getCurrentValueListForComp()..., rptSetId: " + rptSetId 
							+ " rptName: " + rptName + " compName: " + compName + " colName: " + colName 
							+ " fromIndx: " + fromIndx  + " number: " + number);
		
		if(fromIndx < 0)
		{   // from index should not be negative
			throw new JRSInvalidParameterException(250011, new String[]{""+fromIndx}, null);
		}
		if(number <= 0)
		{   // number should be more than zero
			throw new JRSInvalidParameterException(250012, new String[]{""+number}, null);
		}
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		//find the rptmodel
		ReportViewCenter jrcv = charAt(rptSetId, rptName);
		
		jrcv = checkOnTheFlyFormulaGrammar(jrcv,engineKeyword);
					
		List vec = jrcv.getValueList(compName, colName, fromIndx, number, 
					  0, bIncludeNull);
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");				
		return vec;
	}	

		
	/**
	 * return the SQL type of a column for the given component, or -1 on error.
	 */
	public int getResourceSqlTypeForComp(String rptSetId, String rptName, String compName, String colName, String engineKeyword)
			throws JRScheduleException {
		// Unlike getResourceSqlTypeForDataset, an unknown rptSetId, component or data set makes
		// this method log and return -1 instead of throwing.
		int sqlType = -1;
		//findout target in the rptset
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			return sqlType; //-1
		}
		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
		JetRptReport reportModule =	jRptSetEngine.getReport(rptName);
		// The column is looked up in the report's current view only.
		String rptViewName = reportModule.getCurViewName();
		//findout the component
		 ReportViewCenter jrd = jRptSetEngine.getReportEngine(rptName).getReportCenter().getReportViewCenter(rptViewName);
		//to support execute formula on the fly
		jrd = checkOnTheFlyFormulaGrammar(jrd, engineKeyword);
		
		JetRptReport rptView = jrd.getReportView();
		JetRptObject object = (JetRptObject)rptView.nameToObject(compName);

		DataSet dataset = null;
		if(object == null)
		{
			JRSInvalidParameterException jrdtse = new JRSInvalidParameterException(250010, new String[]{compName}, null);
			JRLog.error(2, 86024, new String[]{compName}, jrdtse);
			return sqlType; //-1
		}
		if(object instanceof DataSet)
			dataset = (JetRptDataSet)object;
		else
			dataset = ReportTools.getDataSet(object);
		if(dataset == null)
		{
			// return error when dataSet is null.
			JRSInvalidParameterException jrdtse = new JRSInvalidParameterException(250015, new String[]{compName}, null);
			JRLog.error(2, 86029, new String[]{compName}, jrdtse);
			return sqlType; //-1
		}
		return this.getResourceSqlTypeForDataset(rptSetId, rptName, dataset.getName(), colName, engineKeyword);
		
	}
	/**
	 * return the SQL type of a column in the given data set, or -1 on error.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @param dataSetName dataSetName
	 * @param colName colName
	 */
	public int getResourceSqlTypeForDataset(String rptSetId, String rptName, String dataSetName,
							 String colName, String engineKeyword) throws JRScheduleException
	{
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			throw jrse;
		}

		// A null data set name throws, but a name that finds no data set logs and returns -1.
		if(dataSetName == null)
		{
			throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
		}

		ReportViewCenter jrcv = charAt(rptSetId, rptName);

		jrcv = checkOnTheFlyFormulaGrammar(jrcv, engineKeyword);
		
		DataSet dataset = jrcv.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		
		
		int dataType = -1;
		if(dataset == null)
		{
			JRLog.error(2, 250009, new JRSInvalidParameterException(250009, new String[]{dataSetName}, null));
			return -1; // not get the dataSet.
		}
		JetUResourceEntity dbResEntry = (JetUResourceEntity)dataset.getResourceByName(colName);
		if(dbResEntry == null)
		{
			JRLog.error(3, 3215003, new String[]{colName});
			return -1;
		}
		if(dbResEntry instanceof JetUDBField)
		{
			dataType = ((JetUDBField)dbResEntry).getSqlType();
		}
		else if(dbResEntry instanceof JetUParameter)
		{
			// For a parameter, the SQL type comes from its value.
			dataType = ((JetUParameter)dbResEntry).getValue().getSqlType();
		}
		else if(dbResEntry instanceof JetUFormula)
		{
			dataType = ((JetUFormula)dbResEntry).getSqlType();
		}
		else
		{
			JRLog.error(3, 3215005, new String[]{colName});
			return -1;
		}

		return dataType;
	}
	/**
	 * return whether the given column of the data set is an array.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @param dataSetName dataSetName
	 * @param colName colName
	 */
	public boolean isArray(String rptSetId, String rptName, String dataSetName,
							 String colName, String engineKeyword) 					
		throws JRScheduleException{
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		if(jreg == null)
		{   //if Invalid Report Set Id
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			throw jrse;
		}

		ReportViewCenter jrcv = charAt(rptSetId, rptName);

		jrcv = checkOnTheFlyFormulaGrammar(jrcv, engineKeyword);
		
		DataSet dataset = jrcv.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		
		if(dataset == null)
		{
			JRSInvalidParameterException jrdtse = new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
			throw jrdtse; // not get the dataSet.
		}
		
		JetUResourceEntity dbResEntry = (JetUResourceEntity)dataset.getResourceByName(colName);
		if(dbResEntry == null)
		{
			throw new JRScheduleException(250004, new Object[]{ new CannotFindEntity(colName)}, null);
		}
		
		return dbResEntry.getColDesc().isArray();
	}

	
	/**
	 * Entry i holds the view names of rptNames[i], so the result matches the input in length and
	 * order. Every name must have a report engine.
	 */
	private Vector[] changeParameterValues(JRptSetEngine jEngine, String[] rptNames)
	{
		Vector[] retv = new Vector[rptNames.length];
		for(int i=0; i<rptNames.length; i++)
		{
			retv[i] = new Vector();
			JRSReportEngine jReportEngine = jEngine.getReportEngine(rptNames[i]);
			String[] viewNames = jReportEngine.getViewNames();
			for(int j=0; j<viewNames.length; j++)
			{
				retv[i].addElement(viewNames[j]);
			}
		}
		return retv;
		
	}


	public JetRptObject getObjectByInstName(String rptSetId, String rptName, String instName, String engineKeyword) throws JRScheduleException {
		// The object is looked up in the view chosen by engineKeyword. If the report has no object
		// by that name, the report set is searched, but only a DataSet found there is accepted.
		JetRptReport report = ((ReportViewCenter)checkOnTheFlyFormulaGrammar(charAt(rptSetId, rptName),engineKeyword)).getReportView();
		JetRptObject obj = (JetRptObject)report.nameToObject(instName);
		if(obj == null)
		{
			obj = (JetRptObject)report.getReportset().nameToObject(instName);
			if(!(obj instanceof DataSet))
				obj = null;
		}
			
		if(obj == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{instName}, null);
			JRLog.error(5, 86024, new String[]{instName}, e);
			throw e;
		}
		
		return obj;
	}
	
	public boolean isValidForDrillToDetail(ActionWithValueInfo drillFromTarget){
		// Every available value must carry a non-blank column name. An empty list passes.
		List srcVals = drillFromTarget.getAvailableValues();
		for(int i=0; i<srcVals.size(); i++){
			// a value without a column name can't drill to detail
			if(((DbValueComparer)srcVals.get(i)).getColumnName()==null || ((DbValueComparer)srcVals.get(i)).getColumnName().trim().length()==0){
				return false;
			}
		}
		return true;
	}




	/**
	 * close and clear the memory for the specified rptset.
	 */
	public void clearMem(String rptSetId) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + rptSetId);
		// These null checks are needed because finalize sets both fields to null.
		if(NAME_TYPE_DETAILINFO != null){
			JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.remove(rptSetId);

			if(jreg != null)
			{
				JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
				if(jRptSetEngine != null)
				{
					jRptSetEngine.clearMem();
				}
				// The entry was already removed above, so this second removal finds nothing.
				NAME_TYPE_DETAILINFO.remove(rptSetId);
			}
		}
		if(NAME_TYPE_DIMENSION != null){
			NAME_TYPE_DIMENSION.remove(rptSetId);
		}
		Tools.logTrace(6, "End of DesignService.clearMem().");		
	}
	
	/**
	 * Returns the available group fields of the engine for the given rptset.
	 */
	public Vector testGetAvlGroupValue(String rptSetId)
	{
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		return jreg.getAvlGroupFields();
	}

	public void clearMem() {
		// This empties and nulls both tables through finalize. After that, only clearMem(String)
		// and finalize cope with the null fields.
		finalize();
	}

	public void finalize() {
		if(NAME_TYPE_DETAILINFO != null){
			Enumeration en = NAME_TYPE_DETAILINFO.keys();
			while(en.hasMoreElements())
			{
				// This clears memory for each engine but does not call exit() on it.
				JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(en.nextElement());
				JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
				if(jRptSetEngine != null)
					jRptSetEngine.clearMem();
			}
			NAME_TYPE_DETAILINFO.clear();
			NAME_TYPE_DETAILINFO = null;
		}
		if(NAME_TYPE_DIMENSION != null){
			NAME_TYPE_DIMENSION.clear();
			NAME_TYPE_DIMENSION = null;
		}
	}

	/**
	 * get the report view center of the current view of the given report in the given rptset.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @return ReportViewCenter
	 * @throws JRSInvalidParameterException if the rptset can't be found
	 */
	private ReportViewCenter charAt(String rptSetId, String rptName)
		throws JRSInvalidParameterException {
		// The view center returned is always the one for the report's current view name. The
		// report is assumed to exist in the set.
		JREngine jreg = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		if (jreg == null)
			throw new JRSInvalidParameterException(
				250001,
				new String[] {rptSetId },
				null);
		JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
		return rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, rptSetEngine.getReport(rptName).getCurViewName());
	}
	

	// for the reportName,viewId check
	private ReportViewCenter checkBreakNameValidationInTemplate(JRptSetEngine jRptSetEngine, String rptName)
	{
		String rptViewId = jRptSetEngine.getReport(rptName).getCurViewName();
		return jRptSetEngine.getReportSetCenter().getReportViewCenter(rptName,rptViewId);
	}
	
	private ReportViewCenter checkOnTheFlyFormulaGrammar(ReportViewCenter jrcv, String engineKeyword) throws JRSInvalidParameterException
	{
		// This finds the view engine for engineKeyword and returns that engine's view center, not
		// the one passed in. A keyword with no engine throws 220026.
		JReportEngine reportEngine = jrcv.getRptViewEngine(engineKeyword);
		if(reportEngine==null)
		{
			JRSInvalidParameterException ex = new JRSInvalidParameterException(220026,new String[]{engineKeyword}, null);
			throw ex;
		}
		return reportEngine.getReportViewCenter();
	}
	
	/**
	 * A group with no parent is returned as is. Otherwise the result is the first child of the
	 * parent whose sibling list contains the group. If no such child exists, the group itself is
	 * returned.
	 */
	private Group checkOnTheFlyFormulaMeasureDisplayNameExists(Group gp)
	{
		Group tempGp = gp;
		Group parentGp = tempGp.getParent();
		if(parentGp == null)
		{
			return tempGp;
		}
		
		// return the first child of the parent that has the group as a sibling
		Vector parent_children = parentGp.getChildren();
		int parentChildrenSize = parent_children.size();
		for(int i = 0; i < parentChildrenSize; i++){
			Group currentGp = (Group)parent_children.get(i);
			Vector sliblings = currentGp.getSiblings();
			if(sliblings != null)
			{
				if(sliblings.contains(tempGp))
				{
					return currentGp;
				}
			}
		}
		
		return tempGp;
	}
}
