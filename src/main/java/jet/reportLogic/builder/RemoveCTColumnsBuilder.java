/*
 * Builds an action that removes cross tab columns by index. The constructor copies and sorts the
 * caller's indexes and looks up the cross tab's original object. build adds one CrosstableAction
 * per column, highest index first, and does a second identical pass on the original when it
 * differs.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class RemoveCTColumnsBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int[] indexes;
	
	/**
	 * Constructor.
	 */
	public RemoveCTColumnsBuilder(Object report, Object crossTab, int[] indexes)
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
		// The sorted copy leaves the caller's array untouched; an empty array makes build add no
		// removals.
		this.indexes = new int[indexes.length];
		System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
		Arrays.sort(this.indexes);
	}
	
	@Override
	public Action build() 
	{
		CrosstableAction atomicAction = null;
			
		// Highest index first: {0, 2} is removed as 2 then 0, so a shift after one removal cannot
		// move a column still pending.
		for (int i = indexes.length - 1; i > -1; i --)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRemoveColumn(crossTab, indexes[i]);	
			getAction().addAtomicAction(atomicAction);
		}
		
		// If the original is this same object, a second pass would remove the columns twice.
		if (originalCrossTab == crossTab)
			return getAction();
			
		for (int i = indexes.length - 1; i > -1; i --)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRemoveColumn(originalCrossTab, indexes[i]);	
			getAction().addAtomicAction(atomicAction);
		}
				
		return getAction();
	}

	
}
