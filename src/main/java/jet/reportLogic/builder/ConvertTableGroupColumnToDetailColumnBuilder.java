/*
 * Queues a TableAction that converts a group column of a table into a detail column. When
 * getOriginalObject maps the table to another instance, it queues a second action on that table,
 * using the group column's mapped original. convertFlag defaults to false and is passed unchanged
 * to both actions.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * The report editing behavior builder for converting a group col to detail col in a Table.
 *
 * @see jet.reportLogic.action.TableAction
 */

public class ConvertTableGroupColumnToDetailColumnBuilder extends EditingActionBuilder {
    private IReport report;
	private JetRptNewTable table;
    private JetRptNewTable targetTable;
    private JetRptTableGroupColumn groupColumn;
    private boolean convertFlag = false;

    public ConvertTableGroupColumnToDetailColumnBuilder(Object report, Object table, JetRptTableGroupColumn groupColumn){
        this(report, table, groupColumn, false);
    }
    
	public ConvertTableGroupColumnToDetailColumnBuilder(Object report, Object table, JetRptTableGroupColumn groupColumn, boolean convertFlag){
        this.report = report == null ? null : (IReport)report;
		this.table = (JetRptNewTable) table;
		this.groupColumn = groupColumn;
        // The original table is looked up once here; build compares it by reference to decide on
        // the second action.
        this.targetTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.convertFlag = convertFlag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Action build() {
		TableAction action = new TableAction();
		action.prepareToConvertGCToDC(table, groupColumn, convertFlag);
		getAction().addAtomicAction(action);
        if(targetTable != table){
            TableAction action2 = new TableAction();
            // The group column is mapped through getOriginalObject as well, so the second action
            // does not receive the column passed in unless the mapping returns it unchanged.
            action2.prepareToConvertGCToDC(targetTable, (JetRptTableGroupColumn) getOriginalObject(this.report, this.groupColumn), convertFlag);
            getAction().addAtomicAction(action2);
        }
		return getAction();
	}
}
