/*
 * Builds an action that removes cross tab aggregations by index. The constructor copies and sorts
 * the indexes, and looks up the original object of the cross tab. build adds one CrosstableAction
 * per index, highest first, then repeats the same removals on the original cross tab when it is a
 * different object.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class RemoveCTAggregationsBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int[] indexes;
	
	/**
	 * Constructor.
	 */
	public RemoveCTAggregationsBuilder(Object report, Object crossTab, int[] indexes)
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
		// Copying keeps the caller's array unsorted; a null array throws here.
		this.indexes = new int[indexes.length];
		System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
		Arrays.sort(this.indexes);
	}
	
	@Override
	public Action build() 
	{
		CrosstableAction atomicAction = null;
			
		// Descending order: {3, 1} is sorted to {1, 3} and removed as 3 then 1, so if a removal
		// shifts later entries, lower indexes still waiting are unaffected.
		for (int i = indexes.length - 1; i > -1; i --)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRemoveAggregation(crossTab, indexes[i]);	
			getAction().addAtomicAction(atomicAction);
		}
		
		// Reference equality: when the lookup returned the same cross tab, one pass is enough.
		if (originalCrossTab == crossTab)
			return getAction();
			
		for (int i = indexes.length - 1; i > -1; i --)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRemoveAggregation(originalCrossTab, indexes[i]);	
			getAction().addAtomicAction(atomicAction);
		}
				
		return getAction();
	}

	
}
