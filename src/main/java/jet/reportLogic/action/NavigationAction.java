/*
 * Performs one step on a report view's filter navigator (move forward, move back, or clear every
 * recorded filter value) and reverses it on undo. A caller first invokes one of the prepareTo
 * methods, which fixes the target navigator slot, resets the history list and snapshots the
 * navigator info. doAtomicAction then dispatches through edit to forward, backward or clearAll.
 * Each step records what undo needs in history and passes the affected filter controls to clear.
 * clear rebuilds the inherited rstInfo with entries for those controls, their data containers and,
 * for the NORMAL slot, every navigator component in the report.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.navigation.JetRptNavigation;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class NavigationAction
	extends 
	NavigationInfoAction
	implements Editable, UndoRedoable
{
	/**
	 * Values for actionKind, chosen by the prepareTo methods and switched on in both edit and
	 * undo.
	 */
	private final int FORWARD = 0;
	private final int BACKWARD = 1;
	private final int CLEAR = 2;
	
	private IReport report;
	/**
	 * Navigator info captured at prepare time; doAtomicAction, undo and redo all return this same
	 * object.
	 */
	private Object savedNavigatorInfo;
	/**
	 * Stays -1 until a prepareTo method runs, so until then edit and undo fall to their default
	 * branch and change nothing.
	 */
	private int actionKind = -1;
	
	private boolean undoable;
	private boolean redoable;
	
	/**
	 * Per-step undo data: an Integer index for forward and backward, a list of controls for clear.
	 * Undo reads and removes only element 0.
	 */
	private List history;
	/**
	 * Selects the navigator slot in the view center; it keeps the last value set, so on a reused
	 * instance the shorter prepareTo overloads act on that same slot.
	 */
	private int navigatorIndex = NORMAL;
	
	public 	NavigationAction()
	{
		super(-1);
	}
	
	protected void prepare(IReportViewCenter viewInfoCenter, JetObject root)
	{
		this.root = root;
		this.viewCenter = viewInfoCenter;
		// Later lookups of filter controls by name go through this original view, not through the
		// report passed in.
		this.view = this.viewCenter.getOriReportView();
	}
	
	private void prepareAction(Object report, IReportViewCenter viewInfoCenter, int actionKind)
	{
		// A null report stays null; any other value must be an IReport or the cast throws.
		this.report = report == null ? null : (IReport)report;
		this.prepare(viewInfoCenter, this.getCheckPosRoot(
					(JetObject)this.report));
		
		this.savedNavigatorInfo = this.viewCenter.getNavigatorInfo(this.navigatorIndex);
		this.actionKind = actionKind;
		// Same value that doAtomicAction switches on; any other type makes doAtomicAction a no-op.
		this.actionType = 4;
		// A fresh list for each preparation, so undo sees only the steps recorded after this call.
		this.history = new ArrayList();
	}
	
	public void prepareToForward(Object report, IReportViewCenter viewInfoCenter)
	{
		this.prepareAction(report, viewInfoCenter, FORWARD);
	}
	
	public void prepareToForward(Object report, int navigatorIndex, IReportViewCenter viewInfoCenter)
	{
		this.navigatorIndex = navigatorIndex;
		this.prepareAction(report, viewInfoCenter, FORWARD);
	}
	
	public void prepareToBackward(Object report, IReportViewCenter viewInfoCenter)
	{
		this.prepareAction(report, viewInfoCenter, BACKWARD);
	}
	
	public void prepareToBackward(Object report, int navigatorIndex, IReportViewCenter viewInfoCenter)
	{
		this.navigatorIndex = navigatorIndex;
		this.prepareAction(report, viewInfoCenter, BACKWARD);
	}
	
	public void prepareToClear(Object report, IReportViewCenter viewInfoCenter)
	{
		this.prepareAction(report, viewInfoCenter, CLEAR);
	}
	
	public void prepareToClear(Object report, int navigatorIndex, IReportViewCenter viewInfoCenter)
	{
		this.navigatorIndex = navigatorIndex;
		this.prepareAction(report, viewInfoCenter, CLEAR);
	}
	
	private void clearAll()
	{
		// Stack info is saved before the values are wiped, so that restore can put it back through
		// restoreNavigatorInfo.
		this.backupNavigatorInfo(this.navigatorIndex);
		
		NavigatorInfo info = this.viewCenter.getNavigatorInfo(this.navigatorIndex);
		List toBeCleared = new ArrayList();
		JetRptFilterControl filterCtrl = null;
		if(info != null)
		{
			int listSize = info.size();
			// Collects each distinct control named in the info; for names A, B, A the list becomes
			// [A, B]. A null lookup result is kept once, and clear skips it.
			for(int i = 0; i < listSize; i++)
			{
				filterCtrl = 
					(JetRptFilterControl)((JetObject)this.view).nameToObject(
							info.getFilterCtrlName(i));
				if(!toBeCleared.contains(filterCtrl))
				{
					toBeCleared.add(filterCtrl);
				}
			}
			// Values are wiped only after the loop, because the loop reads the names from this
			// info.
			info.clearFilterCtrlValue();
		}
		
		this.clear(toBeCleared);
		// The same list is passed to clear again on undo, so the same controls are refreshed.
		this.history.add(toBeCleared);
	}
	
	private void restore()
	{
		// The saved stack comes back first; the clear call below only rebuilds result entries for
		// the controls.
		this.restoreNavigatorInfo(this.navigatorIndex);
		
		if(this.history.size() > 0)
		{
			List toBeCleared = (List)this.history.get(0);
			this.clear(toBeCleared);
			
			this.history.remove(0);
		}
	}
	
	private void backward()
	{
		int currentIndex = -1;
		JetRptFilterControl filterCtrl = null;
		NavigatorInfo info = this.viewCenter.getNavigatorInfo(this.navigatorIndex);
		if(info == null)
		{
			return;
		}
		// The control refreshed is the one at the current position, read before
		// backwardFilterCtrlValue moves that position.
		currentIndex = info.getCurrentIndex();
		filterCtrl = 
			(JetRptFilterControl)((JetObject)this.view).nameToObject(
					info.getFilterCtrlName(currentIndex));
		List toBeCleared = new ArrayList(); 
		if(filterCtrl != null)
		{
			toBeCleared.add(filterCtrl);
		}
		
		// Stores the pre-move index so undoBackward can set it back; for example, moving back from
		// index 2 stores 2.
		this.history.add(Integer.valueOf(currentIndex));
		info.backwardFilterCtrlValue();
		this.clear(toBeCleared);
	}
	
	private void undoBackward()
	{
		NavigatorInfo info = this.viewCenter.getNavigatorInfo(this.navigatorIndex);
		if(info == null)
		{
			return;
		}
		int index = ((Integer)this.history.get(0)).intValue();
		// The position is reset only when it differs; the control at the restored index is then
		// refreshed.
		if(index != info.getCurrentIndex())
		{
			info.setCurrentIndex(index);
		}
		JetRptFilterControl filterCtrl = 
			(JetRptFilterControl)((JetObject)this.view).nameToObject(
					info.getFilterCtrlName(info.getCurrentIndex()));
		List toBeCleared = new ArrayList(); 
		if(filterCtrl != null)
		{
			toBeCleared.add(filterCtrl);
		}
		
		this.clear(toBeCleared);
		this.history.remove(0);
	}
	
	private void forward()
	{
		NavigatorInfo info = this.viewCenter.getNavigatorInfo(this.navigatorIndex);
		if(info == null)
		{
			return;
		}
		// The pre-move index is recorded before forwardFilterCtrlValue changes it; the control
		// refreshed is the one at the new position.
		int currentIndex = info.getCurrentIndex();
		this.history.add(Integer.valueOf(currentIndex));
		info.forwardFilterCtrlValue();
		JetRptFilterControl filterCtrl = 
			(JetRptFilterControl)((JetObject)this.view).nameToObject(
					info.getFilterCtrlName(info.getCurrentIndex()));
		List toBeCleared = new ArrayList();
		// May add null if the lookup yields null; clear skips null entries.
		toBeCleared.add(filterCtrl);
		this.clear(toBeCleared);
	}
	
	private void undoForward()
	{
		NavigatorInfo info = this.viewCenter.getNavigatorInfo(this.navigatorIndex);
		if(info == null)
		{
			return;
		}
		int index = ((Integer)this.history.get(0)).intValue();
		// Read before the reset, so the control refreshed is the one at the position being undone,
		// not at the restored index.
		int currentIndex = info.getCurrentIndex();
		if(index != info.getCurrentIndex())
		{
			info.setCurrentIndex(index);
		}
		JetRptFilterControl filterCtrl = 
			(JetRptFilterControl)((JetObject)this.view).nameToObject(
					info.getFilterCtrlName(currentIndex));
		
		List toBeCleared = new ArrayList();
		toBeCleared.add(filterCtrl);
		this.clear(toBeCleared);
		
		this.history.remove(0);
	}
	
	/**
	 * Runs edit only for the type set in prepareAction, then marks the action undoable and returns
	 * the snapshot.
	 */
	protected Object doAtomicAction()
	{
		switch(this.actionType)
		{
		case 4:
			this.edit();
			this.undoable = true;
			return this.savedNavigatorInfo;
		default:
			return null;
		}
	}
	
	public void edit()
	{
		switch(this.actionKind)
		{
		case FORWARD:
			this.forward();
			break;
		case BACKWARD:
			this.backward();
			break;
		case CLEAR:
			this.clearAll();
			break;
		default:
			break;	
		}
	}
	
	/**
	 * No inverse action is supplied; undo and redo work through the methods below.
	 */
	public AtomicAction getConverse() 
	{
		return null;
	}
	
	public boolean isRedoable() 
	{
		return this.redoable;
	}
	
	public boolean isUndoable() 
	{
		return this.undoable;
	}
	
	/**
	 * Replays the same kind through doAtomicAction, which also sets undoable again.
	 */
	public Object redo() 
	{
		this.doAtomicAction();
		this.redoable = false;
		
		return this.savedNavigatorInfo;
	}
	
	/**
	 * Reverses the prepared kind using history element 0; with no kind prepared it returns early
	 * and leaves the flags unchanged.
	 */
	public Object undo() 
	{
		switch(this.actionKind)
		{
		case FORWARD:
			this.undoForward();
			break;
		case BACKWARD:
			this.undoBackward();
			break;
		case CLEAR:
			this.restore();
			break;
		default:
			return this.savedNavigatorInfo;
		}
		
		this.undoable = false;
		this.redoable = true;
		
		return this.savedNavigatorInfo;
	}
	
	/**
	 * Rebuilds rstInfo on every call: one entry per non-null control in the list, one per data
	 * container that getOnScreenFilterControls returns for them, and one per navigator component.
	 */
	private void clear(List filterCtrlList)
	{
		this.rstInfo.clear();
		if(filterCtrlList != null)
		{
			Iterator iter = filterCtrlList.iterator();
			JetRptFilterControl filterCtrl = null;
			ActionResultInfo filterResult = null;
			while(iter.hasNext())
			{
				filterCtrl = (JetRptFilterControl)iter.next();
				if(filterCtrl == null)
				{
					continue;
				}
				filterResult = new ActionResultInfo(filterCtrl);
				filterResult.setActionType(3);
				filterResult.setParentcomponent(
						(JetObject)filterCtrl.getParent());
				this.rstInfo.add(filterResult);
			}
		}
		// Called even when filterCtrlList is null.
		List dataContainerList = this.getOnScreenFilterControls(this.report, filterCtrlList);
		if(dataContainerList != null)
		{
			Iterator iter = dataContainerList.iterator();
			JetRptDataContainer container = null;
			ActionResultInfo containerResult = null;
			while(iter.hasNext())
			{
				container = (JetRptDataContainer)iter.next();
				containerResult = new ActionResultInfo(container);
				containerResult.setOperation(3);
				containerResult.setActionType(31);
				containerResult.setParentcomponent(
						(JetObject)container.getParent());
				this.rstInfo.add(containerResult);
			}
		}
		
		// Navigator components are added only for the NORMAL slot, and only when that slot has
		// info.
		if(this.navigatorIndex == NORMAL &&
			this.viewCenter.getNavigatorInfo(
				this.navigatorIndex) != null)
		{
			BasicComponentLogic basicComponentLogic =
				ObjectLogicFactory.getBasicComponentLogic();
			List navigatorList = new ArrayList();
			// Fills navigatorList with every JetRptNavigation found under the report.
			basicComponentLogic.getAllPosterityComponentByClass(
					(JetObject)this.report, JetRptNavigation.class, navigatorList);
			Iterator iter = navigatorList.iterator();
			JetRptNavigation navigator = null;
			ActionResultInfo navigatorResult = null;
			while(iter.hasNext())
			{
				navigator = (JetRptNavigation)iter.next();
				navigatorResult = new ActionResultInfo(navigator);
				navigatorResult.setOperation(3);
				navigatorResult.setActionType(15);
				navigatorResult.setParentcomponent(
						(JetObject)navigator.getParent());
				this.rstInfo.add(navigatorResult);
			}
		}
	}
}
