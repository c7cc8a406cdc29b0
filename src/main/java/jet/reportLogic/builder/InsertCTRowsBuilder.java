/*
 * Queues the insertion of a vector of rows into a crosstab at one index, with one CrosstableAction
 * per row. When the crosstab's original object, as found by getOriginalObject, is a separate
 * instance, the same inserts are repeated on it. The combined action is returned from build().
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class InsertCTRowsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private Vector objects;
	private int index;

	public InsertCTRowsBuilder(Object report, Object crosstab, Vector rows, int index)
	{
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crosstab;
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		objects = rows;
		this.index = index;
	}


	@Override
	public Action build()
	{
		CrosstableAction action;
		int size;
		int i;

		size = objects.size();
		// Going from the last row down with the same index keeps the rows in vector order,
		// provided each insert shifts later entries along.
		for(i=size-1; i>=0; i--)
		{
			action = new CrosstableAction();
			action.prepareToInsertRow(crossTab, objects.get(i), index);
			getAction().addAtomicAction(action);			
		}
		
		// Mirrors the inserts only when the original and edited crosstabs are different objects,
		// so no row is added twice.
		if(originalCrossTab != crossTab)
		{
			for(i=size-1; i>=0; i--)
			{
				action = new CrosstableAction();
				action.prepareToInsertRow(originalCrossTab, objects.get(i), index);
				getAction().addAtomicAction(action);			
			}
		}
		
		return getAction();
	}
}
