/*
 * Builds property edits that mark one table column invisible. The constructor resolves the
 * original table for the given one through getOriginalObject. build() sets the column's invisible
 * property to "true" on the given table and, when the original is a different object, on the
 * original as well, so both stay in step.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * This class defines build behavior to set a table column itself to invisible
 */

public class HideTableColumnBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int invisibleColumn;
	
	public HideTableColumnBuilder(Object report, Object object, int index) {
		this.report = null==report? null:(IReport)report;
		table = (JetRptNewTable)object;
		originalTable = (JetRptNewTable)getOriginalObject(this.report, table);
		invisibleColumn = index;
	}	
	
	/**
	 * Build atomic action(s) hiding the specified table column.
	 * 
	 * @see jet.reportLogic.builder.EditingActionBuilder#build()
	 */
	public Action build() {
		PropertyAction action = new PropertyAction();
		
		JetRptTableColumn tableColumn = table.getTableColumn(invisibleColumn);
		action.prepareToEditProperty(report, tableColumn, tableColumn.getInvisible().getName(), "true", false);
		getAction().addAtomicAction(action);
		
		// This is a reference comparison: when getOriginalObject returns the same table, only one
		// edit is added. The same column index is used in both tables.
		if (originalTable != table) {
			PropertyAction originalAction = new PropertyAction();
			JetRptTableColumn tableColumn2 = originalTable.getTableColumn(invisibleColumn);
			originalAction.prepareToEditProperty(report, tableColumn2, tableColumn2.getInvisible().getName(), "true", false);
			getAction().addAtomicAction(originalAction);
		}
		
		return getAction();
	}

}
