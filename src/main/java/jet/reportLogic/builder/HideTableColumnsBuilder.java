/*
 * Builds property edits that hide several columns of a table at once. Each listed index gets a
 * PropertyAction that sets its invisible property to "true" on the given table. If
 * getOriginalObject resolved a distinct original table, the same indexes are hidden there too.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * This class defines build behavior to set table columns to invisible
 */

public class HideTableColumnsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] invisibleColumns;
	
	public HideTableColumnsBuilder(Object report, Object object, int[] indexs) {
		this.report = null==report? null:(IReport)report;
		table = (JetRptNewTable)object;
		originalTable = (JetRptNewTable)getOriginalObject(this.report, table);
		// The array is kept by reference, so later changes by the caller affect what build()
		// hides.
		invisibleColumns = indexs;
	}	
	
	/**
	 * Build atomic actions hiding the specified table columns.
	 * 
	 * @see jet.reportLogic.builder.EditingActionBuilder#build()
	 */
	public Action build() {
		// All edits on the given table are queued first, then all edits on the original. An empty
		// index array adds no edits.
		for (int index = 0; index<invisibleColumns.length; index++) {
			PropertyAction action = new PropertyAction();
			JetRptTableColumn tableColumn = table.getTableColumn(invisibleColumns[index]);
			action.prepareToEditProperty(report, tableColumn, tableColumn.getInvisible().getName(), "true", false);
			getAction().addAtomicAction(action);
		}
		
		if (originalTable != table) {
			for (int index = 0; index<invisibleColumns.length; index++) {
				PropertyAction action = new PropertyAction();
				JetRptTableColumn tableColumn = originalTable.getTableColumn(invisibleColumns[index]);
				action.prepareToEditProperty(report, tableColumn, tableColumn.getInvisible().getName(), "true", false);
				getAction().addAtomicAction(action);
			}
		}
		
		return getAction();
	}

}
