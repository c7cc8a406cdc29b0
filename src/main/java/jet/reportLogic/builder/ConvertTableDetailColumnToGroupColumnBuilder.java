/*
 * Queues a TableAction that converts a detail column of a table into a group column. When
 * getOriginalObject maps the table to another instance, it queues a second action on that table,
 * using the detail column's mapped original. The mode and useFlag values are passed unchanged to
 * both actions, and useFlag defaults to false.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * The report editing behavior builder for converting a detail col to group col in a Table.
 *
 * @see jet.reportLogic.action.TableAction
 */

public class ConvertTableDetailColumnToGroupColumnBuilder extends EditingActionBuilder {
    private IReport report;
	private JetRptNewTable table;
    private JetRptNewTable targetTable;
	private JetRptTableDetailColumn detailColumn;
	private int mode;
    private boolean useFlag = false;

	public ConvertTableDetailColumnToGroupColumnBuilder(Object report, Object table, JetRptTableDetailColumn detailColumn, int mode){
        this(report, table, detailColumn, mode, false);
    }

    public ConvertTableDetailColumnToGroupColumnBuilder(Object report, Object table, JetRptTableDetailColumn detailColumn, int mode, boolean useFlag){
        this.report = report == null ? null : (IReport)report;
		this.table = (JetRptNewTable) table;
		this.detailColumn = detailColumn;
		this.mode = mode;
        // The original table is looked up once at construction and compared by reference in build.
        this.targetTable = (JetRptNewTable)getOriginalObject(this.report, this.table);
        this.useFlag = useFlag;
	}

    /**
	 * {@inheritDoc}
	 */
    @Override
    public Action build() {
		TableAction action = new TableAction();
		action.prepareToConvertDCToGC(table, detailColumn, mode, useFlag);
		getAction().addAtomicAction(action);
        if(targetTable != table){
            TableAction action2 = new TableAction();
            // The column is mapped as well, so the second action receives getOriginalObject's
            // column rather than the one passed in.
            action2.prepareToConvertDCToGC(targetTable, (JetRptTableDetailColumn) getOriginalObject(report, detailColumn), mode, useFlag);
            getAction().addAtomicAction(action2);
        }
		return getAction();
	}
}
