/*
 * Gives each crosstab a cube cursor through a CursorManager keyed by the crosstab's instance name.
 * getCubeViewCursor asks the manager for that name's status; on status 0 it runs the crosstab's
 * data set, takes the browse filter and the container's cube view info, and opens a cursor with
 * the crosstab's query id. Otherwise it reuses the existing cursor, then fetches it. Data-service
 * and condition failures become JRScheduleException with distinct codes. submit, close and the
 * query-id and container lookups forward to the manager or the report engine.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataservice.api.JDataService;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.rptservice.util.ReportTools;

public class CubeCursorAccessor {

	JReportEngine reportEngine;
	
	CursorManager cursorManager;
	
	JDataService dataService;
	
/**
 * The data service is read from the report engine once here; later changes on the engine are not
 * seen.
 */
public CubeCursorAccessor(JReportEngine reportEngine) {
		super();
		this.reportEngine = reportEngine;
		this.dataService = reportEngine.getDataService();
		cursorManager = new CursorManager();
	}
 
public void init() {
	// Initialises the manager with no force-expired table.
	cursorManager.init((ForceExpiredTable) null);	
}

	/**
	 * Synchronized so concurrent calls for the same instance don't both see status 0 and open two
	 * cursors. A stopping engine is rejected before any query runs. Timing is measured and traced
	 * only at trace level 5.
	 */
	public synchronized CubeCursor getCubeViewCursor( JetRptCTCrossTab crossTab)
	throws JRScheduleException, JRStopEngineException {
		if(reportEngine.isStopping())
			throw new JRStopEngineException(220041, new String[]{"engine is stopped when getting cube view cursor."}, null);
		
		//tracer
		long a = 0;
		if (JRLog.isTrace(5))
		{
			a = System.currentTimeMillis();//tracer 
			JRLog.trace(5, new String("\n&&&&&&&&&&&&Cube Process:get CubeViewCursor:" + crossTab + "\n"));
		}
		
		CubeCursor cursor = null;
		String instName = crossTab.getInstName();
		ContainerInfo info = getContainerInfo(instName);
		
		int cursorstatus = cursorManager.getStatus(instName); 
		
		
		try {
			// status 0: no cursor cached yet for this container
			if( cursorstatus == 0)
			{
				int queryId = getCubeQueryId(crossTab);
				
				String dsName = ReportTools.getDataSet(crossTab).getName();
				// The crosstab's data set is run before the cursor is opened on it.
				getRptSetEngine().runDataSet(dsName, false);
				
				IBooleanExpression expr = null;
			
				// The cursor is opened with the report view's browse filter for this crosstab
				// instance, which may be null.
				expr = reportEngine.getReportViewCenter().getBrowseFilter(crossTab.getInstName());
				
				CubeViewInfo cacheContainerInfo = info.getCubeViewInfo();
				cursorManager.openCursor(instName, queryId, cacheContainerInfo, dataService, expr);
			}
			else
			{
				cursorManager.reuseCursor(instName);
			}
			
			cursor = cursorManager.getCursor(instName);
			
		} catch (DSException e) {
			
			throw new JRScheduleException(225001, 
					new String[]{" DataContainer [" + instName + "]"}, e);
		} catch (ConditionException e) {
			throw new JRScheduleException(225002, 
					new String[]{" DataContainer [" + instName + "]"}, e);
		}
		
		//tracer
		if (JRLog.isTrace(5))
		{
			long b = System.currentTimeMillis();//tracer 
			JRLog.trace(5, new String("#####Get CubeView Cursor: " + instName + " : " + (b-a)));
		}
		
		return cursor;
	}

	protected int getCubeQueryId(JetRptCTCrossTab crossTab) {
		return reportEngine.getCubeQueryId(crossTab);
	}

	protected JRptSetEngine getRptSetEngine() {
		return reportEngine.getRptSetEngine();
	}

	protected ContainerInfo getContainerInfo(String instName) {
		return reportEngine.getContainerInfo(instName);
	}

	/**
	 * Always null here.
	 */
	public ForceExpiredTable getFET() {
		return null;
	}

	/**
	 * Null-checked although the constructor always creates the manager.
	 */
	public void submit() throws JRScheduleException {
		if(cursorManager!= null)
			cursorManager.submit();
	}

	public void closeAllCubeViewCursor() {
		cursorManager.closeAllCursors();
	}

	public void closeCubeViewCursor(String instName) throws JRScheduleException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " closeCubeViewCursor(" + instName + ") begin at:"
					+ new Timestamp(System.currentTimeMillis()));
		}
		
		cursorManager.closeCursor(instName);
	}

	/**
	 * Adds "of <engine name>" only when the engine exists and has a non-empty name. An engine
	 * named "r1" gives "CubeCursorAccessor of r1 ".
	 */
	String name() {
		String engine = "";
		if(reportEngine != null)
			engine = reportEngine.name();
		if(engine != null && engine.length() > 0)
			engine = "of " + engine;
		
		return "CubeCursorAccessor " + engine + " ";
	}
}
