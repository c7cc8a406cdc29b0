/*
 * Builds one composite action that inserts every aggregation from the given vector into a crosstab
 * at a single index. If getOriginalObject returns a different instance from the crosstab being
 * edited, the same inserts are repeated on that original. The constructor resolves the original
 * once. build() queues one CrosstableAction per aggregation on the inherited action and returns
 * that action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class InsertCTAggregationsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private Vector objects;
	private int index;

	public InsertCTAggregationsBuilder(Object report, Object crosstab, Vector aggregations, int index)
	{
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crosstab;
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		objects = aggregations;
		this.index = index;
	}


	@Override
	public Action build()
	{
		CrosstableAction action;
		int size;
		int i;

		size = objects.size();
		// The loop runs from last to first and reuses the same index. If an insert shifts whatever
		// already sits at that index further along, the aggregations end up in their vector order.
		for(i=size-1; i>=0; i--)
		{
			action = new CrosstableAction();
			action.prepareToInsertAggregation(crossTab, objects.get(i), index);
			getAction().addAtomicAction(action);			
		}
		
		// This is a reference comparison. When the original is the crosstab itself, the second
		// pass is skipped so nothing is inserted twice.
		if(originalCrossTab != crossTab)
		{
			for(i=size-1; i>=0; i--)
			{
				action = new CrosstableAction();
				action.prepareToInsertAggregation(originalCrossTab, objects.get(i), index);
				getAction().addAtomicAction(action);			
			}
		}
		
		return getAction();
	}
}
