/*
 * Does the work of the single-column show builder for several columns at once. For each index in
 * the array it queues a property edit that sets that column's invisible property to "false". When
 * getOriginalObject returns a different table object, a second pass queues matching edits on the
 * original table. All edits on the given table come before any on the original, and all go into
 * the action from getAction().
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class ShowTableColumnsBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] columnIndexes;

	public ShowTableColumnsBuilder(Object report, Object table, int[] indexes)
	{
		this.report = (report == null) ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		// The array is kept as passed; an empty array adds no edits, and a null one makes build
		// throw on its length.
		columnIndexes = indexes;
	}

	public Action build()
	{
		for (int i = 0; i < columnIndexes.length; i++)
		{
			PropertyAction propAtomicAction = new PropertyAction();
			JetRptTableColumn column = table.getTableColumn(columnIndexes[i]);
			propAtomicAction.prepareToEditProperty(report, column, column.getInvisible().getName(),
					"false", false);
			getAction().addAtomicAction(propAtomicAction);
		}
		if (originalTable != table)
		{
			for (int i = 0; i < columnIndexes.length; i++)
			{
				PropertyAction originalAtomicAction = new PropertyAction();
				JetRptTableColumn originalColumn = originalTable.getTableColumn(columnIndexes[i]);
				originalAtomicAction.prepareToEditProperty(report, originalColumn, originalColumn
						.getInvisible().getName(), "false", false);
				getAction().addAtomicAction(originalAtomicAction);
			}
		}
		return getAction();
	}
}
