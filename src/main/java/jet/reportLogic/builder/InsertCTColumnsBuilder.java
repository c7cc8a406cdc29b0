/*
 * Queues the insertion of a vector of columns into a crosstab at one index, one CrosstableAction
 * per column. When getOriginalObject returns a distinct instance, the same inserts are mirrored
 * onto that original crosstab. build() returns the inherited composite action holding all of them.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class InsertCTColumnsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private Vector objects;
	private int index;

	public InsertCTColumnsBuilder(Object report, Object crosstab, Vector columns, int index)
	{
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crosstab;
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		objects = columns;
		this.index = index;
	}


	@Override
	public Action build()
	{	
		CrosstableAction action;
		int size;
		int i;
		
		size = objects.size();
		// Iterates in reverse at a fixed index. If each insert pushes existing columns at that
		// index along, the columns keep their vector order.
		for(i=size-1; i>=0; i--)
		{
			action = new CrosstableAction();
			action.prepareToInsertColumn(crossTab, objects.get(i), index);
			getAction().addAtomicAction(action);			
		}
		
		// Identity check: the mirrored pass runs only when the original is a different object from
		// the edited crosstab.
		if(originalCrossTab != crossTab)
		{
			for(i=size-1; i>=0; i--)
			{
				action = new CrosstableAction();
				action.prepareToInsertColumn(originalCrossTab, objects.get(i), index);
				getAction().addAtomicAction(action);			
			}
		}
		
		return getAction();
	}
}
