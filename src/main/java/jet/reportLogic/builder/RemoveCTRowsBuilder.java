/*
 * Builds an action that removes cross tab rows by index, from both the given cross tab and its
 * original object when they differ. The constructor sorts a copy of the indexes ascending. build
 * then walks them backwards so each removal adds one CrosstableAction, largest index first.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class RemoveCTRowsBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int[] indexes;
	
	/**
	 * Constructor.
	 */
	public RemoveCTRowsBuilder(Object report, Object crossTab, int[] indexes)
	{
		this.report = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
		// Copied before sorting so the caller's array keeps its order; null indexes throw here.
		this.indexes = new int[indexes.length];
		System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
		Arrays.sort(this.indexes);
	}
	
	@Override
	public Action build() 
	{
		CrosstableAction atomicAction = null;
			
		// With sorted {1, 4}, row 4 is removed before row 1, so removing one row cannot change the
		// index of one still to go.
		for (int i = indexes.length - 1; i > -1; i --)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRemoveRow(crossTab, indexes[i]);	
			getAction().addAtomicAction(atomicAction);
		}
		
		// Same object by reference means only one set of removals is needed.
		if (originalCrossTab == crossTab)
			return getAction();
			
		for (int i = indexes.length - 1; i > -1; i --)
		{
			atomicAction = new CrosstableAction();
			atomicAction.prepareToRemoveRow(originalCrossTab, indexes[i]);	
			getAction().addAtomicAction(atomicAction);
		}
				
		return getAction();
	}

	
}
