/*
 * Lays out a sub report body on top of ReportBodyLayoutManager, using the inherited space manager
 * and a new ABSCompManager bound to this manager. breaking() fills in TOC node properties, sizes
 * the absolute-component manager to the container, runs its layout and then sizes the current
 * result. oldY holds a flow-position offset that applyOldSpace() adds back once.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Extends ReportBodyLayoutManager for displaying sub report
 * Overwrite the code of ReportBodyLayoutManager, please take care
 * about changing the code of ReportBodyLayoutManager
 */

public class SubReportBodyLayoutManager extends ReportBodyLayoutManager {

	/**
	 * Used as a delta, not an absolute y: applyOldSpace() adds it to the flow position.
	 */
	private int oldY = 0;
	private JRecord record=null;
	private Vector vDataContainer=null;
	private boolean embeded=false;
	/**
	 * Constructor
	 */
	public SubReportBodyLayoutManager(ExecuteEnv env) {
		super();
		this.env = env;
		absManager = new ABSCompManager();
		absManager.setLayoutManager(this);
	}

	/**
	 * Old flow y position
	 */
	public int getOldY() {
		return oldY;
	}

	/**
	 * Set old flow y position
	 */
	public void setOldY(int oldY) {
		this.oldY = oldY;
	}

	public void setRecord(JRecord record) {
		this.record = record;
	}

	public Vector getVDataContainer() {
		return vDataContainer;
	}

	public void setVDataContainer(Vector dataContainer) {
		vDataContainer = dataContainer;
	}

	@Override
	public void breaking(boolean forceBreak) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if(currentNode!=null)
			TOCNodeCreator.setTOCNodeProperties(currentResult,-1,currentNode,currentRecord);

		absManager.setAvailableWidth(spaceManager.getContainerWidth());
		absManager.setAvailableHeight(spaceManager.getContainerHeight());
		absManager.setLayoutManager(this);
		try
		{
			// A JRScheduleException from doLayout is logged and passed to the listener if there is
			// one, rather than thrown, so the result still gets its size below.
			absManager.doLayout(forceBreak);
		}catch(JRScheduleException e){
			if(JRLog.isError(2))JRLog.error(2, e);
			if(env.getRptListener()!=null)
				env.getRptListener().noteError(Thread.currentThread(),e, 0, e.getMessage()); 
		}
		// Height is always the whole container height; width is set only for logic pages, from the
		// larger of the flow maxX and absX.
		currentResult.setHeight(spaceManager.getContainerHeight());

		if(env.isLogicPage())
		{
			int[] maxBox=spaceManager.getMaxBox();
			currentResult.setWidth(maxBox[0]);
		}
	}

	@Override
	public boolean isEmbeded() {
		return embeded;
	}

	public void setEmbeded(boolean embeded) {
		this.embeded = embeded;
	}

	/**
	 * Apply Old y position
	 */
	public void applyOldSpace(){
		// setFlowPosition adds rather than assigns, and zeroing oldY makes a repeat call add
		// nothing.
		spaceManager.setFlowPosition(oldY);
		oldY = 0;
	}
}
