/*
 * Builds an editing action that makes one table column visible by queuing a property edit that
 * sets the column's invisible property to "false". If getOriginalObject returns a table object
 * other than the one passed in, the same edit is queued again. That second edit targets the column
 * at the same index in the original table, so both copies change in one action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class ShowTableColumnBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int columnIndex;
	
	public ShowTableColumnBuilder(Object report, Object table, int index)
	{
		this.report = (report == null)? null : (IReport)report;
		this.table = (JetRptNewTable)table;
		// Resolved once here; build compares it by reference with table to decide whether the
		// second edit is needed.
		originalTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
		columnIndex = index;
	}
	
	public Action build()
	{
		PropertyAction propAtomicAction = new PropertyAction();
		JetRptTableColumn column = table.getTableColumn(columnIndex);
		propAtomicAction.prepareToEditProperty(report, column, column.getInvisible().getName(),
				"false", false);
		getAction().addAtomicAction(propAtomicAction);
		if (originalTable != table)
		{
			PropertyAction originalAtomicAction = new PropertyAction();
			JetRptTableColumn originalColumn = originalTable.getTableColumn(columnIndex);
			originalAtomicAction.prepareToEditProperty(report, originalColumn, originalColumn.getInvisible().getName(),
					"false", false);
			getAction().addAtomicAction(originalAtomicAction);
		}
		
		return getAction();
	}
}
