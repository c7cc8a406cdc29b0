/*
 * Holds the shared state for navigation actions and backs up and restores navigator data, keyed by
 * the NORMAL and BUILD_IN slots of a view center. backupNavigatorInfo saves the slot's stack, or,
 * when the slot has no info, the other slot's current values. restoreNavigatorInfo puts back
 * whatever was saved. Subclasses must set viewCenter through prepare before either method is
 * called.
 */
package jet.reportLogic.action;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

public abstract class NavigationInfoAction extends AtomicAction
{
	protected IReportViewCenter viewCenter;
	protected JetObject root;
	protected IReport view;
	
	public final static int NORMAL = 0;
	public final static int BUILD_IN = 1;
	
	protected NavigationInfoAction(int tag)
	{
		super(tag);
	}
	
	protected abstract void prepare(IReportViewCenter viewInfoCenter, JetObject root);
	
	/**
	 * Stacks saved for the NORMAL slot and the BUILD_IN slot respectively; null means nothing was
	 * saved.
	 */
	private List forwardStackInfo = null;
	private List backwardStackInfo = null;
	/**
	 * Current values of the opposite slot, saved when the slot being backed up had no info.
	 */
	private HashMap savedCurrentValues = null;
	
	protected void backupNavigatorInfo(int navigatorIndex)
	{
		NavigatorInfo info = 
			this.viewCenter.getNavigatorInfo(navigatorIndex);
		NavigatorInfo tInfo = null;
		switch(navigatorIndex)
		{
		case NORMAL:
			if(info == null)
			{
				tInfo = this.viewCenter.getNavigatorInfo(BUILD_IN);
				if(tInfo != null)
				{
					this.savedCurrentValues = tInfo.getCurrentValues();
				}
			}
			else
			{
				this.forwardStackInfo = info.getNavigatorStackInfo();
			}
			break;
		case BUILD_IN:
			if(info == null)
			{
				tInfo = this.viewCenter.getNavigatorInfo(NORMAL);
				if(tInfo != null)
				{
					this.savedCurrentValues = tInfo.getCurrentValues();
				}
			}
			else
			{
				this.backwardStackInfo = info.getNavigatorStackInfo();
			}
			break;
		default:
			break;
		}
	}
	
	protected void restoreNavigatorInfo(int navigatorIndex)
	{
		List stackInfo = null;
		switch(navigatorIndex)
		{
		case NORMAL:
			stackInfo = this.forwardStackInfo;
			break;
		case BUILD_IN:
			stackInfo = this.backwardStackInfo;
			break;
		default:
			// Any index other than NORMAL or BUILD_IN is ignored.
			return;
		}
		
		NavigatorInfo info = 
			this.viewCenter.getNavigatorInfo(navigatorIndex);
		// With no saved stack, the slot's filter values are cleared instead.
		if(stackInfo != null)
		{
			if(info != null)
			{
				info.refreshNavigatorStackInfo(stackInfo);
			}
		}
		else
		{
			if(info != null)
			{
				info.clearFilterCtrlValue();
			}
		}
		
		NavigatorInfo tInfo = null;
		// Saved values go back into the opposite slot; for example, restoring NORMAL refreshes
		// BUILD_IN.
		if(this.savedCurrentValues != null)
		{
			switch(navigatorIndex)
			{
			case NORMAL:
				tInfo = this.viewCenter.getNavigatorInfo(BUILD_IN);
				break;
			case BUILD_IN:
				tInfo = this.viewCenter.getNavigatorInfo(NORMAL);
				break;
			default:
				break;
			}
			if(tInfo != null)
			{
				tInfo.refreshCurrentValues(this.savedCurrentValues);
			}
		}
	}
}
