/*
 * Prepares and re-runs report views after design actions. It takes a map of report-set action
 * results keyed by engine keyword and merges the data levels of the affected containers. It then
 * closes stale queries, cube and raw data sets, freezes or re-syncs master-detail links, and fills
 * in default join paths. Finally it asks the report-set engine to run the views and, unless the
 * report is on-demand or a DHTML pipeline, blocks until their engines finish. The static helpers
 * wait for or stop a running engine before its data is closed, and keep detail views aligned with
 * their master. The instance methods all act on the report-set engine given to the constructor;
 * runReport calls stopUnjoinedReportViews, then prepareRunReport, then optionally
 * applyStyleNlsForReport, in that order.
 */
package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.design.Interaction;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLException;
import jet.util.EngineExecuter;

/**
 * Instance methods read only the report-set engine stored by the constructor; the static methods
 * take every engine they touch as an argument and keep no state of their own.
 */
public class ScheduleHelper extends AbstractHelper {
	/**
	 * The stored engine is the one that runReport, stopInvalidReports and
	 * prepareRunInvalidSubReport act on when no other engine is passed in.
	 */
	public ScheduleHelper(JRptSetEngine mainRptSetEngine) {
		this.mainRptSetEngine = mainRptSetEngine;
	}
	
	/**
	 * Called before a view's data is closed or removed. Sub-report engines are skipped, and so is
	 * an engine with no communicator or no stream engine, since there is nothing to wait on.
	 * Otherwise it waits for the stream engine, then for the touch-groups break, and only then
	 * stops layout for on-demand reports; stopping layout before the waits would stop an engine
	 * that has not yet reached a pause point.
	 */
	public static void prepareReStartEngine(JReportEngine engine) {
		if (engine instanceof JSubReportEngine)
			return;
		
		JCommunicator comm = (JCommunicator)engine.getCommunicator();
		if (comm == null || engine.streamEngine == null)
			return;
		
		waitForStreamEngine(engine);
		waitForTouchGroups(engine);
		stopLayoutIfOnDemand(engine);		
	}

	/**
	 * On-demand engines are polled every 50 ms until the communicator reports the engine finished
	 * or the stream engine is paused, so a paused on-demand engine does not block. Other engines
	 * block in waitFinished until they end. An interrupt ends the polling early and is only
	 * logged.
	 */
	private static void waitForStreamEngine(JReportEngine engine) {
		if (engine.getRptSetEngine().isOnDemandReport()) {
			JCommunicator comm = (JCommunicator)engine.getCommunicator();
			try {
				while (!comm.isEngineFinished() && !engine.streamEngine.isPaused())
					Thread.sleep(50);
			} catch (InterruptedException e) {
				Tools.logTrace(5, e);
			}
		} else {
			engine.waitFinished();
		}
	}
	
	/**
	 * Polls every 50 ms with no timeout, so it returns only once the communicator reports the
	 * touch-groups break or the thread is interrupted.
	 */
	private static void waitForTouchGroups (JReportEngine engine) {
		JCommunicator comm = (JCommunicator)engine.getCommunicator();
		try {
			while (!comm.isTouchGroupsBreak())
				Thread.sleep(50);
		} catch (InterruptedException e) {
			Tools.logTrace(5, e);
		}
	}
	
	private static void waitForFinished (JReportEngine engine) {
		engine.waitFinished();
	}
	
	/**
	 * vecViewNames[i] holds the view names of rptNames[i], so both arrays must have the same
	 * length. If the report-set engine is not running, the method returns at once; otherwise it
	 * waits for each view engine in turn, so the total wait is that of the slowest engine.
	 */
	private static void waitForEngines(JRptSetEngine rptSetEngine, String[] rptNames, Vector[] vecViewNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vecViewNames));
		if (!rptSetEngine.isRunning()) {
			Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
			return;
		}
		
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vecViewNames[i].size(); j++) {
				String viewName = (String)vecViewNames[i].elementAt(j);
				JReportEngine engine = rptSetEngine.getReportViewEngine(rptNames[i], viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName);
				waitForFinished(engine);
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
	}
	
	/**
	 * Only on-demand reports have their layout stopped here; other engines were already waited on
	 * to completion by waitForStreamEngine.
	 */
	private static void stopLayoutIfOnDemand (JReportEngine engine) {
		if (engine.getRptSetEngine().isOnDemandReport())
			engine.stopLayoutOnly();
	}	
		
	/**
	 * Moves the detail view's master-side executor to the record that matches the master's current
	 * position. Returns true when the link is already in sync, when the master is closed, or when
	 * a matching record is found and sought. Returns false for a report-set engine of any type
	 * other than 2, on a failure to read the master's group trees or buffer, or when no match
	 * exists.
	 */
	public static boolean syncMasterDetailEngine (JReportEngine detailViewEngine) {
		Tools.logTrace(6, "DesignServiceImpl.syncMasterDetailEngine()...");
		
		JRptSetEngine rptSetEngine = detailViewEngine.getRptSetEngine();
		if (rptSetEngine.getType() != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}
		
		// Both early true returns leave the executor untouched, so repeated calls after a
		// successful seek cost only these checks.
		ReportViewCenter dtViewCenter = detailViewEngine.getReportViewCenter();
		if (dtViewCenter.isSyncMasterDetail()) {
			Tools.logTrace(6, "master and detail report is already synchnorization.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}
		
		if (dtViewCenter.hasCloseMaster()) {
			Tools.logTrace(6, "master report has been closed.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}
		
		// The master executor is cast to the active kind, so this path expects the detail view's
		// executor not to have been swapped yet.
		ActiveMastDetailExecutor mdExecutor = (ActiveMastDetailExecutor)dtViewCenter.getMasterExecutor();
		
		// The master view engine is the parent of the detail report-set engine, and the master
		// component is found by the parent component name stored in the detail view's
		// master-detail info.
		JReportEngine mastViewEngine = rptSetEngine.getParentEngine();
		String parentRefName = dtViewCenter.getMasterDetailInfo().getParentComponentName();
		JetRptObject refMasterObject = (JetRptObject)mastViewEngine.getReport().nameToObject(parentRefName);
		Group[] groupTrees = null;
		try {
			groupTrees = DataHelper.getGroupTrees(mastViewEngine, refMasterObject);
		} catch (JRStopEngineException e2) {
			JRLog.error(1, new JRScheduleException(220042, e2));
			Tools.logTrace(6, e2);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		} catch (JRScheduleException e1) {
			JRLog.error(1, e1);
			Tools.logTrace(6, e1);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");						
			return false;
		}
		
		JetRptDataContainer refMasterData = mastViewEngine.getReportViewCenter().getQueryDataContainer(refMasterObject);
		// The executor's current record is the detail side's view of the master row;
		// createSearchInfo combines it with the master's group trees, data container and buffer
		// cursor to build the search that locates the same row in the master.
		JRecord cursorRecord = mdExecutor.current();
		SearchInfo info = null;
		try {
			JDbBufferCursor refMasterBufCursor = DataHelper.getDbBufferByName(mastViewEngine, parentRefName);
			info = MasterDetailAPITools.createSearchInfo (groupTrees, refMasterObject, refMasterData, refMasterBufCursor, cursorRecord);
			if (info != null) {
				SeekInfo seekInfo = mdExecutor.search(info);
				if (seekInfo != null) {
					// A successful seek is the only path that sets the sync flag, so the next call
					// takes the early true return.
					mdExecutor.seek(seekInfo);
					dtViewCenter.setSyncMasterDetail(true);
					Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
					return true;
				}
				// No matching master row: the executor blocks its record and the method falls
				// through to return false.
				mdExecutor.blockRecord();
			} else {
				Tools.logTrace(6, "!!error schedule logic, should not reach here.");
			}
		} catch (JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");						
			return false;
		}
		Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
		return false;
	}
	
	/**
	 * Index -1 stands for the master view itself and 0 onward for its sub-report views, so with
	 * two sub-report engines the loop visits three views. Results are ANDed, so one failed sync
	 * makes the answer false while the rest are still attempted. A type mismatch or a missing
	 * detail engine returns the value reached so far and skips the remaining detail views.
	 */
	public static boolean syncAllDetailEngine (JReportEngine mastViewEngine) {
		boolean rst = true;
		JSubReportEngine[] subViewEngines = mastViewEngine.getReportViewCenter().getAllSubReportEngine();
		for (int j = -1; j < subViewEngines.length; j++) {
			JReportEngine theViewEngine = j == -1 ? mastViewEngine : subViewEngines[j];
			JREngine[] views = theViewEngine.getReportViewCenter().getAllDetailReportEngine();
			for (int i = 0; i < views.length; i++) {
				JRptSetEngine rptSetEngine = views[i].getRptSetEngine();
				if (rptSetEngine.getType() != 2) {
					JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
					Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
					return rst;
				}
				JReportEngine detailViewEngine = rptSetEngine.getDetailReportViewEngine();
				if (detailViewEngine == null) {
					JRLog.error(1, "can't get detail report view engine.");
					Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
					return rst;
				}
				boolean result = syncMasterDetailEngine(detailViewEngine);
				rst = result && rst;
			}
		}
		return rst;
	}		

	/**
	 * Detaches every detail view of the master and of its sub-report views. Each detail view gets
	 * an inactive executor built from the master's group trees, buffer cursor and the current
	 * active executor. If building it throws, the error is logged and null is installed instead. A
	 * view center with no detail engines is skipped entirely, including the close notification.
	 */
	public static void notifyDetailEngineClose(JReportEngine mastViewEngine) {
		Tools.logTrace(6, "DesignServiceImpl.notifyDetailEngineClose()...");
		
		JSubReportEngine[] subViewEngines = mastViewEngine.getReportViewCenter().getAllSubReportEngine();
		//search main and nested report's views for detail report views.
		//create inactive master detail executor for these detail report views.
		//set inactive master detail executor for these detail report views.
		//then mark the detail report close as handled on the master view center.
		for (int j = -1; j < subViewEngines.length; j++) {
			JReportEngine theViewEngine = j == -1 ? mastViewEngine : subViewEngines[j];
			
			ReportViewCenter viewCenter = theViewEngine.getReportViewCenter();
			JReportEngine[] viewEngines = viewCenter.getDetailViewEngines();
			if (viewEngines == null)
				continue;

			for (int i = 0; i < viewEngines.length; i++) {
				ReportViewCenter detailViewCenter = viewEngines[i].getReportViewCenter();
				MasterDetailInfo detailInfo = detailViewCenter.getMasterDetailInfo();
				// The master object is resolved in the report of the view being walked, which may
				// be a sub-report view rather than the top master.
				JetRptObject refMasterObject = (JetRptObject)theViewEngine.getReport().nameToObject(detailInfo.getParentComponentName());
				JetRptDataContainer refMasterData = viewCenter.getQueryDataContainer(refMasterObject);
				
				ActiveMastDetailExecutor activeMDExe = (ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor();
				InactiveMastDetailExecutor inactiveMDExe = null;
				try {
					Group[] groupTrees = DataHelper.getGroupTrees(theViewEngine, refMasterObject);
					JDbBufferCursor refMasterBufCursor = DataHelper.getDbBufferByName(theViewEngine, refMasterObject.getInstName());
					inactiveMDExe = MasterDetailAPITools.createInactiveExecutor(groupTrees, refMasterObject, refMasterData, activeMDExe, refMasterBufCursor);
				} catch (JRStopEngineException e) {
					JRLog.error(1, e);
				} catch (JRScheduleException e) {
					JRLog.error(1, e);
				}
				detailViewCenter.setMasterExecutor(inactiveMDExe);
			}
			// The close notification is sent once per view center, after all its detail views have
			// their executors replaced.
			viewCenter.nodifyDetailReportClose();
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}
	
	/**
	 * Handles detail views whose master component or master query no longer exists in the original
	 * report view of the engine named by oriRptKeyword. An unknown keyword is logged and ends the
	 * call. For each affected detail view it first syncs the link, then builds an inactive
	 * executor from the component and container as they stood in oriRpt. It installs that executor
	 * and notifies the close for that component name.
	 */
	public static void notifyRemoveDetailEngineClose(JReportEngine mastViewEngine, String oriRptKeyword, JetRptReport oriRpt) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + oriRptKeyword + " oriView: " + oriRpt);
		
		ReportViewCenter theViewCenter = null;
		try {
			theViewCenter = getRptViewCenter(mastViewEngine.getReportViewCenter(), oriRptKeyword);
		} catch (JRSInvalidParameterException e) {
			Tools.logTrace(5, e);
			return;
		}
		JReportEngine theViewEngine = theViewCenter.getReportViewEngine();
		//search the view's detail report views whose master component or query was removed.
		//create inactive master detail executor for these detail report views.
		//set inactive master detail executor for these detail report views.
		//then mark the detail report close as handled for the master component.

		JReportEngine[] viewEngines = theViewCenter.getDetailViewEngines();
		if (viewEngines != null) {
			for (int i = 0; i < viewEngines.length; i++) {
				ReportViewCenter detailViewCenter = viewEngines[i].getReportViewCenter();
				MasterDetailInfo detailInfo = detailViewCenter.getMasterDetailInfo();
				Object refMaster = theViewCenter.getOriReportView().nameToObject(detailInfo.getParentComponentName());
				Object refMasterData = theViewCenter.getOriReportView().nameToObject(detailInfo.getParentQueryDCName());
				
				// A detail view is left alone only when both its parent component and its parent
				// query are still present; losing either one freezes it.
				if (refMaster != null && refMasterData != null)
					continue;
				
				// Syncing runs before the active executor is read, so the inactive executor is
				// built from the executor's position after the seek; a failed sync is ignored and
				// the freeze still proceeds.
				syncMasterDetailEngine(viewEngines[i]);
				
				// The removed objects are looked up in oriRpt, the report passed in by the caller,
				// rather than in the view's own original report view where the check above may
				// have found them missing.
				JetRptObject refMasterObject = (JetRptObject)oriRpt.nameToObject(detailInfo.getParentComponentName());
				JetRptDataContainer refMasterDC = (JetRptDataContainer)oriRpt.nameToObject(detailInfo.getParentQueryDCName());
				
				ActiveMastDetailExecutor activeMDExe = (ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor();
				InactiveMastDetailExecutor inactiveMDExe = null;
				try {
					Group[] groupTrees = DataHelper.getGroupTrees(theViewEngine, refMasterObject);
					JDbBufferCursor refMasterBufCursor = DataHelper.getDbBufferByName(theViewEngine, refMasterObject.getInstName());
					inactiveMDExe = MasterDetailAPITools.createInactiveExecutor(groupTrees, refMasterObject, refMasterDC, activeMDExe, refMasterBufCursor);
				} catch (JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch (JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				detailViewCenter.setMasterExecutor(inactiveMDExe);
				theViewCenter.nodifyDetailReportClose(detailInfo.getParentComponentName());
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyRemoveDetailEngineClose().");
	}
	
	/**
	 * Closes the executor held by the master view center and by each sub-report view center,
	 * skipping any that are null; detail view centers are not visited.
	 */
	public static void closeMasterDetaiExecutors(JReportEngine mastViewEngine) {
		JSubReportEngine[] subViewEngines = mastViewEngine.getReportViewCenter().getAllSubReportEngine();
		for (int j = -1; j < subViewEngines.length; j++) {
			JReportEngine theViewEngine = j == -1 ? mastViewEngine : subViewEngines[j];
			InactiveMastDetailExecutor mastDetailExe = theViewEngine.getReportViewCenter().getMasterExecutor();
			if (mastDetailExe != null)
				mastDetailExe.close();
		}
	}
	
	/**
	 * Used only for trace output. The levels 1, 3, 7, 15 and 31 each add one bit to the one
	 * before, so ORing two of them yields the larger. For example 3 | 15 gives 15, "browse_data".
	 * A value outside the table, such as 5, reads "unknown".
	 */
	private String describeDataLevel(int dataLevel) {
		String level = "unknown";
		switch (dataLevel) {
			case 0: level = "unconfirmed"; break;
			case 1: level = "style"; break;
			case 3: level = "layout"; break;
			case 7: level = "goto"; break;
			case 15: level = "browse_data"; break;
			case 31: level = "whole_data"; break;
		}
		
		return level;
	}
	
	/**
	 * Gathers the target component instance names from every sub-link container of the sub-report
	 * and finds each one in the data-container tree under rootDCNode. It then collects the
	 * container names of the descendants of the matching nodes. Names with no node are skipped,
	 * and duplicates keep their first position. The result is an empty array, not null, when
	 * nothing matches.
	 */
	private String[] collectContainerNames(JetRptSubReport subReport, DataContainerNode rootDCNode) {
		Vector vecCompInstNames = new Vector();
		List linkContainers = subReport.getSubLinkContainers();
		for (int i = 0; linkContainers != null && i < linkContainers.size(); i++) {
			Vector compInstNames = ((JetRptSubLinkContainer)linkContainers.get(i)).targetCompInst.get();
			if (compInstNames != null)
				vecCompInstNames.addAll(compInstNames);
		}
		
		Vector vecContainerNames = new Vector();
		for (int j = 0; j < vecCompInstNames.size(); j++) {
			DataContainerNode compTreeNode = rootDCNode.getNode((String)vecCompInstNames.elementAt(j));
			if (compTreeNode == null) 
				continue;
			
			Vector descendantNodes = new Vector();
			compTreeNode.getDescendant(descendantNodes);
			
			for (int k = 0; k < descendantNodes.size(); k++) {
				DataContainerNode theNode = (DataContainerNode)descendantNodes.elementAt(k);
				String theContainerName = theNode.getContainerName();
				if (!vecContainerNames.contains(theContainerName))
					vecContainerNames.addElement(theContainerName);
			}
		}
		// The double cast is redundant but harmless, since toArray is given a String array of the
		// right size.
		return (String[])(String[])vecContainerNames.toArray(new String[vecContainerNames.size()]);
	}
	
	/**
	 * Only the action result stored under key "0" is consulted; a map without it, or one with no
	 * report results, stops nothing. The join set is a copy of mapJoinRptViews plus the main view,
	 * so the caller's map is not changed. Every non-empty report result outside that set has its
	 * view's layout stopped. The set-level result is also stored on its view center, where
	 * prepareRunInvalidSubReport later reads it back through getActionRst for sub-report views.
	 */
	private void stopUnjoinedReportViews(JRptSetEngine rptSetEngine, String rptName, String viewName, Map mActRst, Map mapJoinRptViews) {
		if (mActRst == null || !mActRst.containsKey(String.valueOf(0)))
			return;

		ReportSetActionResult rptSetActRst = (ReportSetActionResult)mActRst.get(String.valueOf(0));
		ReportActionResult[] rptActRsts = rptSetActRst.getReportActionResults();
		if (rptActRsts == null || rptActRsts.length == 0)
			return;
		
		HashMap maps = new HashMap();
		if (mapJoinRptViews != null && !mapJoinRptViews.isEmpty())
			maps.putAll(mapJoinRptViews);
		
		addJoinView (maps, rptName, viewName);
		
		for (int i = 0; i < rptActRsts.length; i++) {
			if (rptActRsts[i].isEmpty() || containsEntry(maps, rptActRsts[i].getReportName(), rptActRsts[i].getViewName()))
				continue;
			
			ReportViewCenter theViewCenter = (ReportViewCenter)rptActRsts[i].getReportViewCenter();
			theViewCenter.getReportViewEngine().stopLayoutOnly();
			theViewCenter.setActionRst(rptSetActRst);
		}
	}
	
	/**
	 * Maps a report name to a Vector of its view names, creating the Vector on first use. A null
	 * report or view name is ignored, and a view already listed is not added twice.
	 */
	private void addJoinView (Map mapJoinRptViews, String rptName, String viewName) {
		if (rptName == null || viewName == null)
			return;
		
		Vector vecViews = null;
		if (mapJoinRptViews.containsKey(rptName))
			vecViews = (Vector)mapJoinRptViews.get(rptName);
		else {
			vecViews = new Vector();
			mapJoinRptViews.put(rptName, vecViews);
		}
		if (!vecViews.contains(viewName))
			vecViews.addElement(viewName);
	}
	
	/**
	 * True only when the report name is a key and its Vector contains the view name; a null map, a
	 * missing key or a null Vector all give false.
	 */
	private boolean containsEntry(Map mJoinRptViews, String rptName, String viewName) {
		if (mJoinRptViews == null)
			return false;
		
		boolean rtn = false;
		if (mJoinRptViews.containsKey(rptName)) {
			Vector vecViews = (Vector)mJoinRptViews.get(rptName);
			if (vecViews != null && vecViews.contains(viewName))
				rtn = true;
		}
		return rtn;
	}
	
	/**
	 * A null array gives false. With a non-empty array, name itself must not be null, because
	 * equals is called on it.
	 */
	private boolean containsName(String[] names, String name) {
		if (names == null)
			return false;
		
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i]))
				return true;
		}
		return false;
	}	
	
	/**
	 * Because the levels nest bit by bit, OR keeps the widest level seen. For example, starting at
	 * 0 and merging 1 then 7 gives 7, "goto".
	 */
	private int mergeDataLevel (int dataLevel, int newDataLevel) {
		return dataLevel | newDataLevel;
	}
	
	/**
	 * Each name is resolved to a data container in the view's current report, and the view center
	 * is told to refresh its detail reports for it. A null or empty list returns before the
	 * closing trace.
	 */
	private void refreshDetailReports(JReportEngine viewEngine, String[] refreshContainerNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineRefresh()..., dcNames: " + Tools.toString(refreshContainerNames));
		if (refreshContainerNames == null || refreshContainerNames.length == 0)
			return;
		
		ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
		for (int i = 0; i < refreshContainerNames.length; i++)
			viewCenter.nodifyDetailReportRefresh((JetRptDataContainer)viewCenter.getReportView().nameToObject(refreshContainerNames[i]));					
		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineRefresh().");
	}
	
	/**
	 * Unlike syncAllDetailEngine, it looks only at the detail engines registered on this view, not
	 * on its sub-report views. It syncs just those whose parent query name is in the given list.
	 * Results are ANDed, and the early returns give back the value reached so far.
	 */
	private boolean syncDetailEnginesOfClosedQueries(JReportEngine mastViewEngine, String[] otherRptClosedParentQueryNames) {
		boolean rst = true;
		
		if (otherRptClosedParentQueryNames == null || otherRptClosedParentQueryNames.length == 0)
			return rst;
		
		JREngine[] views = mastViewEngine.getReportViewCenter().getAllDetailReportEngine();
		for (int i = 0; i < views.length; i++) {
			JRptSetEngine rptSetEngine = views[i].getRptSetEngine();
			if (rptSetEngine.getType() != 2) {
				JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rptSetEngine.getType());
				Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
				return rst;
			}
			JReportEngine detailViewEngine = rptSetEngine.getDetailReportViewEngine();
			if (detailViewEngine == null) {
				JRLog.error(1, "can't get detail report view engine.");
				Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
				return rst;
			}
			if (containsName(otherRptClosedParentQueryNames, detailViewEngine.getReportViewCenter().getMasterDetailInfo().getParentQueryDCName())) { 
				boolean result = syncMasterDetailEngine(detailViewEngine);
				rst = result && rst;
			}
		}
		return rst;
	}		
	
	/**
	 * Freezes the detail views, found through the view center named by oriRptKeyword, whose parent
	 * query is among the given container names. For each it syncs, builds an inactive executor
	 * from the master objects in oriRpt, installs it and notifies the close for the parent
	 * component. An empty list or an unknown keyword does nothing.
	 */
	private void notifyClosedDetailEngines(JReportEngine viewEngine, String oriRptKeyword, String[] refreshContainerNames, JetRptReport oriRpt) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + oriRptKeyword + " dcNames: " + Tools.toString(refreshContainerNames));
		if (refreshContainerNames == null || refreshContainerNames.length == 0)
			return;
		
		ReportViewCenter theViewCenter = null;
		try {
			theViewCenter = getRptViewCenter(viewEngine.getReportViewCenter(), oriRptKeyword);
		} catch (JRSInvalidParameterException e) {
			Tools.logTrace(5, e);
			return;
		}
		JReportEngine theViewEngine = theViewCenter.getReportViewEngine();
		//search the view's detail report views whose parent query is among the given data containers.
		//create inactive master detail executor for these detail report views.
		//set inactive master detail executor for these detail report views.
		//then mark the detail report close as handled for the master component.

		JReportEngine[] viewEngines = theViewCenter.getDetailViewEngines();
		if (viewEngines != null) {
			for (int i = 0; i < viewEngines.length; i++) {
				ReportViewCenter detailViewCenter = viewEngines[i].getReportViewCenter();
				MasterDetailInfo detailInfo = detailViewCenter.getMasterDetailInfo();
				if (containsName(refreshContainerNames,detailInfo.getParentQueryDCName())) 
					{
					syncMasterDetailEngine(viewEngines[i]);							
					
					JetRptObject refMasterObject = (JetRptObject)oriRpt.nameToObject(detailInfo.getParentComponentName());
					JetRptDataContainer refMasterDC = (JetRptDataContainer)oriRpt.nameToObject(detailInfo.getParentQueryDCName());
					
					ActiveMastDetailExecutor activeMDExe = (ActiveMastDetailExecutor)detailViewCenter.getMasterExecutor();
					InactiveMastDetailExecutor inactiveMDExe = null;
					try {
						Group[] groupTrees = DataHelper.getGroupTrees(theViewEngine, refMasterObject);
						JDbBufferCursor refMasterBufCursor = DataHelper.getDbBufferByName(theViewEngine, refMasterObject.getInstName());
						inactiveMDExe = MasterDetailAPITools.createInactiveExecutor(groupTrees, refMasterObject, refMasterDC, activeMDExe, refMasterBufCursor);
					} catch (JRStopEngineException e) {
						Tools.logTrace(5, e);
					} catch (JRScheduleException e) {
						Tools.logTrace(5, e);
					}
					detailViewCenter.setMasterExecutor(inactiveMDExe);
					theViewCenter.nodifyDetailReportClose(detailInfo.getParentComponentName());
				}
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}

	/**
	 * Selects data sets with operation 2, or with operation 3 or 4 at data level 3; Java binds &&
	 * tighter than ||, which gives exactly that grouping. For example (op 2, level 1), (op 3,
	 * level 3) and (op 4, level 1) yield the first two names. When nothing matches the result is
	 * null rather than an empty array, so callers must test for null.
	 */
	private String[] getRawDataSetNames(DataSetActionResult[] dsActRsts) {
		if (dsActRsts == null)
			return null;
		
		ArrayList dsNames = new ArrayList();
		for (int i = 0; i < dsActRsts.length; i++) {
			if (dsActRsts[i].getOperation() == 2 ||
					(dsActRsts[i].getOperation() == 3 || dsActRsts[i].getOperation() == 4) && dsActRsts[i].getDataLevel() == 3)
				dsNames.add(dsActRsts[i].getObjectName());
		}
			
		String[] rawDataSetNames = dsNames.isEmpty() ? null : (String[])(String[])dsNames.toArray(new String[dsNames.size()]);
		return rawDataSetNames;
	}
		
	/**
	 * Selects operation 3 or 4 at data level 1 only. In the example above just the third entry,
	 * (op 4, level 1), matches, so raw and cube selections do not overlap for operations 3 and 4.
	 */
	private String[] getCubeDataSetNames (DataSetActionResult[] dsActRsts) {
		if (dsActRsts == null)
			return null;
		
		ArrayList dsNames = new ArrayList();
		for (int i = 0; i < dsActRsts.length; i++) {
			if ((dsActRsts[i].getOperation() == 3 || dsActRsts[i].getOperation() == 4) && dsActRsts[i].getDataLevel() == 1)
				dsNames.add(dsActRsts[i].getObjectName());
		}
			
		String[] rawDataSetNames = dsNames.isEmpty() ? null : (String[])(String[])dsNames.toArray(new String[dsNames.size()]);
		return rawDataSetNames;
	}
	
	/**
	 * Selects operation 2 only, the same operation that getRawDataSetNames also picks up, so a
	 * data set with operation 2 is first closed as raw data and then has its center cleared.
	 */
	private String[] getCloseDataSetNames (DataSetActionResult[] dsActRsts) {
		if (dsActRsts == null)
			return null;
		
		ArrayList dsNames = new ArrayList();
		for (int i = 0; i < dsActRsts.length; i++) {
			if (dsActRsts[i].getOperation() == 2)
				dsNames.add(dsActRsts[i].getObjectName());
		}
			
		String[] rawDataSetNames = dsNames.isEmpty() ? null : (String[])dsNames.toArray(new String[dsNames.size()]);
		return rawDataSetNames;
	}
	
	/**
	 * Stops layout on every view engine of the stored report-set engine whose view center reports
	 * itself valid. The one view that matches both rptName and viewName is skipped and keeps
	 * running.
	 */
	public void stopInvalidReports(String rptName, String viewName) {
		Vector reportViewEngines = mainRptSetEngine.getAllReportViewEngines();
		if (reportViewEngines != null) {
			for (int i = 0; i < reportViewEngines.size(); i++) {
				JReportEngine viewEngine = (JReportEngine)reportViewEngines.elementAt(i);
				String mainRptName = viewEngine.getReportViewCenter().getRptCenter().getRptName();
				String mainViewName = viewEngine.getReportViewCenter().getViewName();
				if (mainRptName.equals(rptName) && mainViewName.equals(viewName))
					continue;
				
				if (viewEngine.getReportViewCenter().isReportValid())
					viewEngine.stopLayoutOnly();
			}
		}
	}
	
	/**
	 * First closes the queries of refData in this sub-report engine. It then finds each sub-report
	 * instance attached to refData's node in the sub-report's tree, resolves its engine through
	 * the main view engine and closes all of that engine's queries recursively. The nested close
	 * always covers both original and current queries, whatever flags were passed.
	 */
	private void closeSubReportQueries (JSubReportEngine subRptViewEngine, JetRptDataContainer refData, boolean closeOriginal, boolean closeCurrent) {
		//close current schedule report engine group query and sub-report involved group queries.
		closeContainerQueries(subRptViewEngine, refData, closeOriginal, closeCurrent);
		
		//close other schedule report engines involved queries.
		DataContainerNode dcNode = subRptViewEngine.getReportViewCenter().getRootDataContainer().getNode(refData.getInstName());
		if (dcNode == null)
			return;
		
		String[] subRptInstNames = dcNode.getSubRptInstNames();
		if (subRptInstNames == null)
			return;
		
		JReportEngine mastViewEngine = ((JSubRptSetEngine)subRptViewEngine.getRptSetEngine()).getMainViewEngine();
		JetRptReport mastReport = subRptViewEngine.getReport();
		for (int i = 0; i < subRptInstNames.length; i++) {
			JetRptSubReport refRpt = (JetRptSubReport)mastReport.nameToObject(subRptInstNames[i]);
			if (refRpt == null)
				continue;
			
			JSubReportEngine othSubRptViewEngine = null;
			try {
				// A missing sub-report engine is logged and that instance is skipped, so the other
				// instances are still closed.
				othSubRptViewEngine = mastViewEngine.getSubReportEngine(refRpt);
			} catch (JRSubReportMissedException e1) {
				Tools.logTrace(5, e1);
			}
			
			if (othSubRptViewEngine != null)
				closeNestedQueries(othSubRptViewEngine, true, true);
		}
	}
	
	/**
	 * Walks every descendant of the engine's root data container. It closes each container that
	 * exists in the report, then recurses into the sub-report engines attached to that node.
	 * Sub-report engines are always looked up through the main view engine, because nested engines
	 * hang off it rather than off their direct parent.
	 */
	private void closeNestedQueries(JSubReportEngine nestedViewEngine, boolean closeOriginal, boolean closeCurrent) {
		JReportEngine mainViewEngine = ((JSubRptSetEngine)nestedViewEngine.getRptSetEngine()).getMainViewEngine();
		DataContainerNode rootDc = nestedViewEngine.getReportViewCenter().getRootDataContainer();
		Vector descendants = new Vector();
		rootDc.getDescendant(descendants);
		for (int i = 0; i < descendants.size(); i++) {
			DataContainerNode theDC = (DataContainerNode)descendants.elementAt(i);
			String dcName = theDC.getContainerName();
			JetRptDataContainer refDC = (JetRptDataContainer)nestedViewEngine.getReport().nameToObject(dcName);
			if (refDC == null)
				continue;
			
			closeContainerQueries(nestedViewEngine, refDC, closeOriginal, closeCurrent);
			
			String[] subRptInstNames = theDC.getSubRptInstNames();
			if (subRptInstNames == null)
				continue;
			
			for (int j = 0; j < subRptInstNames.length; j++) {
				JetRptSubReport refSubRpt = (JetRptSubReport)nestedViewEngine.getReport().nameToObject(subRptInstNames[j]);
				if (refSubRpt == null)
					continue;
				
				JSubReportEngine cvtSubReportEngine = null;
				try {
					cvtSubReportEngine = mainViewEngine.getSubReportEngine(refSubRpt);
				} catch (JRSubReportMissedException e) {
					Tools.logTrace(5, e);
					continue;
				}
				
				if (cvtSubReportEngine != null)
					closeNestedQueries(cvtSubReportEngine, closeOriginal, closeCurrent);
			}
		}
	}
	
	/**
	 * closeQuerysForSelf with true closes the original group query and with false the current one.
	 * Each failure is logged on its own, so a failed original close does not stop the current
	 * close.
	 */
	private void closeContainerQueries(JReportEngine theViewEngine, JetRptDataContainer refData, boolean closeOriginal, boolean closeCurrent) {
		if (closeOriginal) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "close original group query for data container: " + refData.getInstName());
				theViewEngine.closeQuerysForSelf(refData.getInstName(), true);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
		
		if (closeCurrent) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "close current group query for data container: " + refData.getInstName());					
				theViewEngine.closeQuerysForSelf(refData.getInstName(), false);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
	}
	
	/**
	 * Current data is closed first, together with every query reached through sub-reports attached
	 * to the container, and original data is closed last. rootDc is the tree used to find those
	 * sub-reports. For removed containers the caller passes the original tree, since the current
	 * tree may no longer hold them. An exception while closing current data skips the rest of that
	 * cascade but not the original close.
	 */
	private void closeContainerData (JReportEngine viewEngine, String containerName, DataContainerNode rootDc, boolean closeOriginal, boolean closeCurrent) {
		if (closeCurrent) {
			//close current schedule report engine group query and sub-report involved group queries.
			//close other schedule report engines involved queries.
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "close current group query for data container: " + containerName);					
				viewEngine.closeQuerysForSelf(containerName, false);
				
				DataContainerNode dcNode = rootDc.getNode(containerName);
				if (dcNode != null) {
					String[] subRptInstNames = dcNode.getSubRptInstNames();
					if (subRptInstNames != null) {
						JRptSetEngine rptSetEngine = viewEngine.getRptSetEngine();
						// A sub-report set engine registers its sub-report engines on its main
						// view engine; for any other engine the view engine is its own main view.
						JReportEngine mastViewEngine = rptSetEngine instanceof JSubRptSetEngine ? 
								((JSubRptSetEngine)rptSetEngine).getMainViewEngine() : viewEngine;
						JetRptReport mastReport = viewEngine.getReport();
						for (int i = 0; i < subRptInstNames.length; i++) {
							JetRptSubReport refRpt = (JetRptSubReport)mastReport.nameToObject(subRptInstNames[i]);
							if (refRpt == null)
								continue;
							
							JSubReportEngine cvtRptViewEngine =  null;
							try {
								cvtRptViewEngine = mastViewEngine.getSubReportEngine(refRpt);
							} catch (JRSubReportMissedException e1) {
								Tools.logTrace(5, e1);
							}
							
							if (cvtRptViewEngine != null) {
								// Only the containers that the sub-report's link containers point
								// to, and their descendants, are closed here, each one with both
								// original and current queries.
								String[] dcNames = collectContainerNames(refRpt, cvtRptViewEngine.getReportViewCenter().getRootDataContainer());
								for (int j = 0; j < dcNames.length; j++) {
									JetRptDataContainer theDataContainer = (JetRptDataContainer)cvtRptViewEngine.getReport().nameToObject(dcNames[j]);
									if (theDataContainer != null)
										closeSubReportQueries (cvtRptViewEngine, theDataContainer, true, true);
								}
							}
						}
					}
				}
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
				
		if (closeOriginal) {
			try {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "close original group query for data container: " + containerName);
				viewEngine.closeQuerysForSelf(containerName, true);
			} catch (JRScheduleException e) {
				Tools.logTrace(5, e);
			}
		}
	}
	
	/**
	 * Removed containers (operation 2) are handled first using the original container tree, then
	 * containers that were kept but changed, then added containers (operation 1). Each step calls
	 * prepareReStartEngine when it has work, so the engine is idle before any of its data is
	 * closed.
	 */
	private void applyActionResult(ReportActionResult rptActRst, ReportViewCenter theViewCenter) {
		//remove deleted dcNames.
		closeRemovedDataInstances(rptActRst.getActionDataContainerNamesWithOp(2), theViewCenter, rptActRst.getOriDCRootNode());
		
		//modify changed data instance data level.
		DataContainerActionResult[] modDCActRsts = rptActRst.getModifyKeepDataContainerActionResults();
		closeExpiredDataInstances(modDCActRsts, theViewCenter, theViewCenter.getRootDataContainer());
		
		//close data instances for added dcNames.
		closeNewDataInstances(rptActRst.getActionDataContainerNamesWithOp(1), theViewCenter);
	}
	
	/**
	 * For each removed container, both the current and the original value lists are dropped, and
	 * both kinds of query are closed.
	 */
	private void closeRemovedDataInstances(String[] removeDcNames, ReportViewCenter theViewCenter, DataContainerNode originRootDc) {
		Tools.logTrace(6, "ScheduleHelper.closeRemovedDataInstance()...");
		if (removeDcNames != null && removeDcNames.length > 0) {
			JReportEngine theViewEngine = theViewCenter.getReportViewEngine();
			prepareReStartEngine(theViewEngine);
			
			for (int i = 0; i < removeDcNames.length; i++) {				
				Tools.logTrace(6, "handle data container: "  + removeDcNames[i]);
				Tools.logTrace(6, "remove current and original value list.");
				theViewCenter.removeCurVauleList(removeDcNames[i]);
				theViewCenter.removeOriValueList(removeDcNames[i]);
				this.closeContainerData(theViewEngine, removeDcNames[i], originRootDc, true, true);
			}
		}
		Tools.logTrace(6, "End of ScheduleHelper.closeRemovedDataInstance().");
	}

	/**
	 * The container's data level decides how much is closed. Level 7 closes nothing, level 15
	 * drops the current value list and current queries, and level 31 drops both lists and closes
	 * both kinds of query. Any other level, such as 1 or 3, is passed over.
	 */
	private void closeExpiredDataInstances(DataContainerActionResult[] modDCActRsts, ReportViewCenter theViewCenter, DataContainerNode browseRootDC) {
		Tools.logTrace(6, "ScheduleHelper.closeExpiredDataInstance()...");
		if (modDCActRsts != null && modDCActRsts.length > 0) {
			JReportEngine theViewEngine = theViewCenter.getReportViewEngine();
			prepareReStartEngine(theViewEngine);
			
			for (int i = 0; i < modDCActRsts.length; i++) {
				String containerName = modDCActRsts[i].getObjectName();
				Tools.logTrace(6, "handle data container: "  + containerName);
				if (modDCActRsts[i].getDataLevel() == 7) {
					Tools.logTrace(6, "close goto data, do nothing.");
				} else if (modDCActRsts[i].getDataLevel() == 15) {
					Tools.logTrace(6, "close browse data.");
					theViewCenter.removeCurVauleList(modDCActRsts[i].getObjectName());
					this.closeContainerData(theViewEngine, containerName, browseRootDC, false, true);
				} else if (modDCActRsts[i].getDataLevel() == 31) {
					Tools.logTrace(6, "close whole data.");
					theViewCenter.removeCurVauleList(modDCActRsts[i].getObjectName());
					theViewCenter.removeOriValueList(modDCActRsts[i].getObjectName());
					
					this.closeContainerData(theViewEngine, containerName, browseRootDC, true, true);
				}
			}
		}
		Tools.logTrace(6, "End of ScheduleHelper.closeExpiredDataInstance().");
	}
	
	/**
	 * Added containers have no data to close yet, so the only effect is to wait for or stop the
	 * running engine.
	 */
	private void closeNewDataInstances(String[] newDcNames, ReportViewCenter theViewCenter) {
		Tools.logTrace(6, "ScheduleHelper.closeNewDataDataInstance()...");
		if (newDcNames != null && newDcNames.length > 0) {
			JReportEngine theViewEngine = theViewCenter.getReportViewEngine();
			prepareReStartEngine(theViewEngine);
		}

		Tools.logTrace(6, "End of ScheduleHelper.closeNewDataDataInstance().");
	}
	
	/**
	 * Each selected data set's center is looked up by name and closes its raw data through the
	 * engine's data service; the null result for no matches is skipped.
	 */
	private void closeRawDataSets (JRptSetEngine rptSetEngine, DataSetActionResult[] dsActRsts) {
		String[] rawDataSetNames = getRawDataSetNames (dsActRsts);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.closeRawData()..., dataSetNames: " + Tools.toString(rawDataSetNames));
		
		if (rawDataSetNames != null) {
			for (int i = 0; i < rawDataSetNames.length; i++) {
				rptSetEngine.getReportSetCenter().getDataSetCenter(rawDataSetNames[i]).closeRawData(rptSetEngine.getDataService());
			}
		}
		
		Tools.logTrace(6, "End of ScheduleHelper.closeRawData().");
	}
	
	/**
	 * Same pattern as closeRawDataSets, but for the cube selection and its closeCubeData call.
	 */
	private void closeCubeDataSets (JRptSetEngine rptSetEngine, DataSetActionResult[] dsActRsts) {
		String[] cubeDataSetNames = getCubeDataSetNames (dsActRsts);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.closeCubeData()..., dataSetNames: " + Tools.toString(cubeDataSetNames));
		
		for (int i = 0; cubeDataSetNames != null && i < cubeDataSetNames.length; i++) {
			rptSetEngine.getReportSetCenter().getDataSetCenter(cubeDataSetNames[i]).closeCubeData(rptSetEngine.getDataService());
		}
		JRLog.trace(6, "End of ScheduleHelper.closeCubeData().");
	}	
	
	/**
	 * Considers data sets with operation 1, or operation 3 at data level 3, that exist in the
	 * report set and have mapping-list source 4, which are then cast to the on-demand type. It
	 * checks the join path using the existing join names and the pass-1 formula field names. The
	 * first candidate path is added without asking, unlike the interactive runReport, and a
	 * BLException is logged and the data set skipped.
	 */
	private void setDefaultJoinPaths(JRptSetEngine rptSetEngine, DataSetActionResult[] dsActRsts) {
		Tools.logTrace(6, "JRptSetEngine.setDefaultJoinPath()...");

		if (dsActRsts == null || dsActRsts.length == 0)
			return;
		
		for (int i = 0; i < dsActRsts.length; i++) {
			if (!(dsActRsts[i].getOperation() == 1 ||
					dsActRsts[i].getOperation() == 3 && dsActRsts[i].getDataLevel() == 3)) 
				continue;
						
			JetRptDataSet dataSource = rptSetEngine.getReportSet().getDataSet(dsActRsts[i].getObjectName());
			if (dataSource == null || dataSource.getMappingListSrc() != 4)
				continue;
			
			String[] joinNames = (String[])(String[])((JetRptOnDemandDataSet)dataSource).getJoinNames().toArray(new String[0]);
			String[] areaObjectNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSource.getInstName());
			String joinPaths[] = null;
			try {
				joinPaths = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSource.getDataSourceName(), dataSource.getQueryName(), joinNames, areaObjectNames);
			} catch (BLException e2) {
				JRLog.error(2, e2);
			}

			if (joinPaths == null || joinPaths.length == 0)
				continue;
			
			if (JRLog.isTrace(6))
				JRLog.trace(6, "add join path: " + joinPaths[0]);
			
			((JetRptOnDemandDataSet)dataSource).addJoinName(joinPaths[0]);
		}
		Tools.logTrace(6, "End of JRptSetEngine.setDefaultJoinPath().");
	}
	
	/**
	 * Uses the same entry selection and level merge as prepareRunReport, but only for entries
	 * whose merged level is exactly 1, style only. For those it applies style NLS to the view. The
	 * call is written before "|| applyStyle", so it still runs for every qualifying view after an
	 * earlier one has already returned true.
	 */
	private boolean applyStyleNlsForReport(JRptSetEngine rptSetEngine, String rptName, String viewName, Map mActRsts) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.applyStyleNls()..., mainRptName: " + rptName + " mActRst: " + mActRsts);
		boolean applyStyle = false;
		JReportEngine mainViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		ReportViewCenter mainViewCenter = mainViewEngine.getReportViewCenter();
		if (mActRsts != null && !mActRsts.isEmpty()) {
			Iterator iter = mActRsts.keySet().iterator();
			while (iter.hasNext()) {
				String engineKeyword = (String)iter.next();
				ReportSetActionResult rptSetActRst = (ReportSetActionResult)mActRsts.get(engineKeyword);
				JReportEngine viewEngine = mainViewCenter.getRptViewEngine(engineKeyword);
				ReportViewCenter theViewCenter = viewEngine.getReportViewCenter();
				JRptSetEngine rptSetEngine2 = viewEngine.getRptSetEngine();
				String theReportName = theViewCenter.getRptCenter().getRptName();
				String theViewName = theViewCenter.getViewName();
				if (!(rptSetEngine2 instanceof JSubRptSetEngine) && !(theReportName.equals(rptName) && theViewName.equals(viewName)))
					continue;

				int dataLevel = 0;
				DataContainerActionResult[] actDCRsts = rptSetActRst.getDataContainerActionResults(theReportName, theViewName);
				if (actDCRsts != null && actDCRsts.length > 0) {
					for (int j = 0; j < actDCRsts.length; j++)
						dataLevel = mergeDataLevel (dataLevel, actDCRsts[j].getActualDataLevel());
				}
				
				if (dataLevel != 1)
					continue;
				
				JRSReportEngine rptEngine = rptSetEngine2.getReportEngine(theReportName);
				applyStyle = rptEngine.applyStyleNls(theViewName) || applyStyle;
			}
		}
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ScheduleHelper.applyStyleNls(), return: " + applyStyle);
		return applyStyle;
	}
	
	/**
	 * The main view counts as running when it exists and has a communicator; an unknown report or
	 * view name gives false.
	 */
	private boolean isReportRunning(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName) {
		JReportEngine mainViewEngine = rptSetEngine.getReportViewEngine(mainRptName, mainViewName);
		if (mainViewEngine == null)
			return false;
		return mainViewEngine.getCommunicator() != null;
	}	
	
	/**
	 * Visits every view of every report in the stored report-set engine except the main view, and
	 * looks at sub-report engines whose view centers hold a stored action result. It refreshes
	 * detail reports for containers with operation 4 and closes expired data instances. Then, once
	 * per sub report-set engine, it closes cube data, then raw data, then sets default join paths.
	 * A null sub-engine array is treated as empty.
	 */
	public void prepareRunInvalidSubReport(String mainRptName, String mainViewName) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.prepareRunInvalidSubReport()..., mainRptName: " + mainRptName + " mainViewName: " + mainViewName);
		String[] rptNames = this.mainRptSetEngine.getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine rptEngine = this.mainRptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				if (mainRptName.equals(rptNames[i]) && mainViewName.equals(viewNames[j]))
					continue;
				
				HashMap mapSubReportEngineActRst = new HashMap();
				JSubReportEngine[] subEngines = rptEngine.getViewEngine(viewNames[j]).getReportViewCenter().getAllSubReportEngine();
				for (int k = 0; subEngines != null && k < subEngines.length; k++) {
					ReportViewCenter theViewCenter = subEngines[k].getReportViewCenter();
					ReportSetActionResult rptSetActRsts = theViewCenter.getActionRst();
					if (rptSetActRsts == null)
						continue;
					
					// Keyed by the sub report-set engine, so data sets are handled once per
					// engine; if two views share an engine, the later view's result replaces the
					// earlier one.
					mapSubReportEngineActRst.put((JSubRptSetEngine)subEngines[k].getRptSetEngine(), rptSetActRsts);
					
					ReportActionResult rptActRst = rptSetActRsts.getReportActionResult(theViewCenter.getRptCenter().getRptName(), theViewCenter.getViewName());
					if (rptActRst == null || rptActRst.isEmpty())
						continue;
					
					//refresh all detail report views under this sub report engine.
					String[] refreshContainerNames = rptActRst.getActionDataContainerNamesWithOp(4);
					this.refreshDetailReports(subEngines[k], refreshContainerNames);
					
					//close the detail report synchronization data if any data container has shrink.
					this.closeExpiredDataInstances(rptActRst.getDataContainerActionResults(), theViewCenter, theViewCenter.getRootDataContainer());
				}
				
				if (mapSubReportEngineActRst.isEmpty())
					continue;
				
				Iterator iter = mapSubReportEngineActRst.keySet().iterator();
				while (iter.hasNext()) {
					JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine)iter.next();
					ReportSetActionResult rptSetActRst = (ReportSetActionResult)mapSubReportEngineActRst.get(subRptSetEngine);
					
					DataSetActionResult[] dsActRsts = rptSetActRst.getDataSetActionResults();
					this.closeCubeDataSets(subRptSetEngine, dsActRsts);
					this.closeRawDataSets(subRptSetEngine, dsActRsts);
					this.setDefaultJoinPaths(subRptSetEngine, dsActRsts);
				}
			}
		}
		Tools.logTrace(6, "End of ScheduleHelper.prepareRunInvalidSubReport().");
	}
	
	/**
	 * Applies every action result in the map and returns the merged data level of the main view
	 * and of all nested sub-report views; other views are processed but do not change the level.
	 * For example, containers at levels 1 and 3 in the main view and 15 in a nested view give 1 |
	 * 3 | 15 = 15. An empty or null map returns 0.
	 */
	public int prepareRunReport(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName, Map mActRsts) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.prepareRunReport()..., mainRptName: " + mainRptName + " mActRst: " + mActRsts);
		
		int reportDataLevel = 0;
		JReportEngine mainViewEngine = rptSetEngine.getReportViewEngine(mainRptName, mainViewName);
		ReportViewCenter mainViewCenter = mainViewEngine.getReportViewCenter();
		if (mActRsts != null && !mActRsts.isEmpty()) {
			Iterator iter = mActRsts.keySet().iterator();
			while (iter.hasNext()) {
				String engineKeyword = (String)iter.next();
				ReportSetActionResult rptSetActRst = (ReportSetActionResult)mActRsts.get(engineKeyword);
				// The keyword resolves, through the main view center, to the view engine the
				// result belongs to, which may sit in another report set.
				JReportEngine viewEngine = mainViewCenter.getRptViewEngine(engineKeyword);
				ReportViewCenter theViewCenter = viewEngine.getReportViewCenter();
				JRptSetEngine rptSetEngine2 = viewEngine.getRptSetEngine();
				String theReportName = theViewCenter.getRptCenter().getRptName();
				String theViewName = theViewCenter.getViewName();
				
				//only nested reports and the main view contribute to the report data level.
				if (rptSetEngine2 instanceof JSubRptSetEngine || theReportName.equals(mainRptName) && theViewName.equals(mainViewName)) {
					int dataLevel = 0;
					DataContainerActionResult[] actDCRsts = rptSetActRst.getDataContainerActionResults(theReportName, theViewName);
					if (actDCRsts != null && actDCRsts.length > 0) {
						for (int j = 0; j < actDCRsts.length; j++)
							dataLevel = mergeDataLevel (dataLevel, actDCRsts[j].getActualDataLevel());
					}
					
					reportDataLevel = mergeDataLevel (reportDataLevel, dataLevel);
				}

				//close cube data with closed data container names.
				String[] closedDataContainerNames = rptSetActRst.getActionDataContainerNamesWithOp(theReportName, theViewName, 2);
				// Detail views tied to closed containers are synced first and then frozen with
				// inactive executors; reversing the order would freeze them before the seek to the
				// master's current row.
				if (closedDataContainerNames != null && closedDataContainerNames.length > 0) {
					this.syncDetailEnginesOfClosedQueries(viewEngine, closedDataContainerNames);
					this.notifyClosedDetailEngines(mainViewEngine,engineKeyword, closedDataContainerNames, theViewCenter.getOriReportView());
				}
				
				//close detail report synchronization data, and have to refresh the detail report when origin value change.
				String[] refreshContainerNames = rptSetActRst.getActionDataContainerNamesWithDataLevel(theReportName, theViewName, 7);
				if (refreshContainerNames != null)
					this.refreshDetailReports(viewEngine, refreshContainerNames);
				
				//refresh detail report for browse data report.
				refreshContainerNames = rptSetActRst.getActionDataContainerNamesWithDataLevel(theReportName, theViewName, 15);
				if (refreshContainerNames != null) {
					refreshDetailReports(viewEngine, refreshContainerNames);
				}

				refreshContainerNames = rptSetActRst.getActionDataContainerNamesWithDataLevel(theReportName, theViewName, 31);
				if(refreshContainerNames != null)
					refreshDetailReports(viewEngine, refreshContainerNames);

				//apply actions to all schedule manger maintained report engines.
				Vector allReportViewEngines = rptSetEngine2.getAllReportViewEngines();
				for (int j = 0; j < allReportViewEngines.size(); j++) {
					JReportEngine viewEngine2 = (JReportEngine)allReportViewEngines.elementAt(j);
					ReportViewCenter viewCenter2 = viewEngine2.getReportViewCenter();
					ReportActionResult rptActRst = rptSetActRst.getReportActionResult(viewCenter2.getRptCenter().getRptName(), viewCenter2.getViewName());
					if (rptActRst != null)
						applyActionResult (rptActRst, viewCenter2);
				}
				
				// Cube and raw data are closed before the data-set centers are cleared, because
				// both close calls look the centers up by name and clearing takes out the
				// operation-2 entries.
				closeCubeDataSets(rptSetEngine2, rptSetActRst.getDataSetActionResults());
				closeRawDataSets(rptSetEngine2, rptSetActRst.getDataSetActionResults());
				this.clearDataSetCenters(rptSetActRst.getDataSetActionResults(), rptSetEngine2.getReportSetCenter());
				setDefaultJoinPaths(rptSetEngine2, rptSetActRst.getDataSetActionResults());
			}
			
			// A style-only change cannot be applied to an on-demand or DHTML pipeline report
			// without layout, so level 1 is raised to 3; for example a merged level of 1 on an
			// on-demand report returns 3.
			if (reportDataLevel == 1 && (rptSetEngine.isOnDemandReport() || rptSetEngine.isDhtmlPipeline())) {
				Tools.logTrace(6, "dhtml ondemand or pipeline, and style action, change to layout action.");				
				reportDataLevel = 3;
			}
		}
		
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ScheduleHelper.prepareRunReport(), return: " + describeDataLevel(reportDataLevel));				
		return reportDataLevel;
	}
	
	private void clearDataSetCenters(DataSetActionResult[] dsActRsts, ReportSetCenter rptSetCenter) {
		String[] removeDataSetNames = getCloseDataSetNames (dsActRsts);
		if (removeDataSetNames != null) {
			for (int i = 0; i < removeDataSetNames.length; i++)
				rptSetCenter.clearDataSetCenter(removeDataSetNames[i]);
		}
	}
	
	/**
	 * Stops report views that the action results touch outside the main view, prepares the run,
	 * and applies style NLS when only styles changed. The report is skipped only when it is
	 * already running, the level is exactly 1 and no style was applied; every other case runs it.
	 * The negation of applyStyle is passed as the run flag, so a run after styles were applied
	 * gets false.
	 */
	public void runReport(String mainRptName, String mainViewName, Map mActRsts, int reportDataLevel) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.runReport()..., mainRptName: " + mainRptName + " mainViewName: " + mainViewName + " mActRst: " + mActRsts + " basedDataLevel: " + reportDataLevel);

		stopUnjoinedReportViews(this.mainRptSetEngine, mainRptName, mainViewName, mActRsts, null);
		int reportLastDataLevel = reportDataLevel;
		int depLevel = prepareRunReport(this.mainRptSetEngine, mainRptName, mainViewName, mActRsts);
		boolean applyStyle = false;
		if (depLevel == 1)
			applyStyle = applyStyleNlsForReport(this.mainRptSetEngine, mainRptName, mainViewName, mActRsts);
		
		String[] rptNames = new String[] {mainRptName};
		Vector[] vecViewNames = new Vector[] {new Vector()};
		vecViewNames[0].addElement(mainViewName);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "report data level: " + describeDataLevel (depLevel) + " applyStyleNls: " + applyStyle);
		
		boolean reportRunning = isReportRunning(this.mainRptSetEngine, mainRptName, mainViewName);
		
		if (!reportRunning || depLevel != 1 || applyStyle) {
			Tools.logTrace(6, "no export data level, run report.");
			this.mainRptSetEngine.runReport(mainRptName, mainViewName, !applyStyle);
			// On-demand and DHTML pipeline runs return while the engine is still working; only
			// other runs block until the main view's engine finishes.
			if (!this.mainRptSetEngine.isDhtmlPipeline() && !this.mainRptSetEngine.isOnDemandReport()) {
				vecViewNames[0].addElement(mainViewName);
				waitForEngines(this.mainRptSetEngine, rptNames, vecViewNames);
			}
		} else {
			Tools.logTrace(6, "style data level, don't run report.");
		}
		
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ScheduleHelper.runReport().");
	}
	
	/**
	 * Delegates with 1 as the base level; the level actually used comes from prepareRunReport, not
	 * from this argument.
	 */
	public void runReport(String mainRptName, String mainViewName, Map mActRsts) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleHelper.runReport()..., mainRptName: " + mainRptName + " mainViewName: " + mainViewName + " mActRst: " + mActRsts);

		runReport(mainRptName, mainViewName, mActRsts, 1);
		
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ScheduleHelper.runReport().");
	}
	
	/**
	 * Resumes the join-path check at index, so a caller answering an earlier interaction restarts
	 * at the data set that raised it. Each name from index on must name an existing data set. When
	 * several join paths qualify, it returns an Interaction whose BreakPoint records every
	 * argument and the current position, and nothing is run. Otherwise it stops unjoined views,
	 * prepares, runs and returns null.
	 */
	public Interaction runReport(String[] dataSetNames, int index, String[] reportNames, Vector[] viewNames, String mainReportName, String mainViewName, Map actionResults, EngineExecuter executer) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.runReport()..., dataSetName: " + Tools.toString(dataSetNames));

		JRptSetEngine theRptSetEngine = this.mainRptSetEngine;
		
		JetRptReportSet jrtRS = theRptSetEngine.getReportSet();
		// An index outside the array skips the whole join-path check rather than failing.
		if (dataSetNames != null && dataSetNames.length > 0 && index >= 0 && index < dataSetNames.length) {
			for (int i = index; i < dataSetNames.length; i++) {
				JetRptDataSet dataSource = jrtRS.getDataSet(dataSetNames[i]);
				if (dataSource.getMappingListSrc() != 4)
					continue;
				
				String[] joinNames = (String[])(String[])((JetRptOnDemandDataSet)dataSource).getJoinNames().toArray(new String[0]);
				String[] fieldNames = theRptSetEngine.getDbFieldPass1FormulaNames(dataSource.getInstName());
				String joinPaths[] = null;
				try {
					joinPaths = DataTools.chkJoinPath(theRptSetEngine.getUniverse(), dataSource.getDataSourceName(), dataSource.getQueryName(), joinNames, fieldNames);
				} catch (BLException e2) {
					// Unlike setDefaultJoinPaths, a join-path failure here aborts the run with an
					// exception.
					throw new JRScheduleException(250005, e2);
				}

				if (joinPaths == null || joinPaths.length == 0)
					continue;
				
				//more than one candidate join path: ask the caller to choose one.
				if (joinPaths.length != 1) {
					JRInteractionException joinPathCheckEx = new JRInteractionException(0, joinPaths);
					BreakPoint bkPoint = new BreakPoint(dataSetNames, i, reportNames, viewNames, mainReportName, mainViewName, actionResults);
					return new Interaction(bkPoint, joinPathCheckEx);
				}
				
				if (JRLog.isTrace(6))
					JRLog.trace(6, "add join path: " + joinPaths[0]);
				
				((JetRptOnDemandDataSet)dataSource).addJoinName(joinPaths[0]);
			}
		}
		
		// Lists every requested report view once, so stopUnjoinedReportViews leaves these views,
		// plus the main view, running.
		HashMap mapJoinRptViews = new HashMap();
		for (int i = 0; i < reportNames.length; i++) {
			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String)viewNames[i].elementAt(j);
				if (containsEntry(mapJoinRptViews, reportNames[i], viewName))
					continue;
				
				addJoinView(mapJoinRptViews, reportNames[i], viewName);
			}
		}
		stopUnjoinedReportViews(theRptSetEngine, mainReportName, mainViewName, actionResults, mapJoinRptViews);
		prepareRunReport(theRptSetEngine, mainReportName, mainViewName, actionResults);
		
		String[] rptNames = reportNames;
		Vector[] vecViewNames = viewNames;
		
		// The main view is prepended to the run only when it is not among the requested reports
		// and its own action result under key "0" is not empty. For example, requesting ["B"] with
		// a non-empty result for main report "A" runs ["A", "B"].
		if (actionResults != null && !Tools.contains(reportNames, mainReportName)) {
			ReportSetActionResult rptSetActRst = (ReportSetActionResult)actionResults.get(String.valueOf(0));
			if (rptSetActRst != null) {
				ReportActionResult rptActRst = rptSetActRst.getReportActionResult(mainReportName, mainViewName);
				if (rptActRst != null && !rptActRst.isEmpty()){
					rptNames = new String[reportNames.length + 1];
					vecViewNames = new Vector[viewNames.length + 1];
					
					rptNames[0] = mainReportName;
					vecViewNames[0] = new Vector();
					vecViewNames[0].add(mainViewName);
					for (int i = 0; i < reportNames.length; i++) {
						rptNames[i+1] = reportNames[i];
						vecViewNames[i+1] = viewNames[i];
					}
				}
			}
		}

		theRptSetEngine.runReport(rptNames, vecViewNames);
		// Only the originally requested views are waited on, not a prepended main view, and
		// on-demand or DHTML pipeline runs are not waited on at all.
		if (!theRptSetEngine.isDhtmlPipeline() && !theRptSetEngine.isOnDemandReport())
			waitForEngines(theRptSetEngine, reportNames, viewNames);
		
		return null;
	}	
}
