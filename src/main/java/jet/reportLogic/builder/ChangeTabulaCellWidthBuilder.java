/*
 * Queues a TabulaAction that sets the width of the column at index to cellWidth in a tabular. When
 * getOriginalObject yields a different tabular, it queues a matching action for that one as well.
 * The original is looked up once in the constructor, and useFlag defaults to false and is passed
 * through to both actions.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * The report editing behavior builder for changing the width of a col in a Tabular.
 *
 * @see jet.reportLogic.action.TabulaAction
 */

public class ChangeTabulaCellWidthBuilder extends EditingActionBuilder {
    private IReport report;
	private JetRptTabular table;
    private JetRptTabular targetTable;
	private int index, cellWidth;
    private boolean useFlag;

    public ChangeTabulaCellWidthBuilder(Object report, Object table, int index, int cellWidth){
        // Defaults useFlag to false.
        this(report, table, index, cellWidth, false);
    }

    public ChangeTabulaCellWidthBuilder(Object report, Object table, int index, int cellWidth, boolean useFlag){
        this.report = report == null ? null : (IReport)report;
		this.table = (JetRptTabular) table;
        // Looked up once from the report and table given here; build reuses the stored result and
        // compares it by reference.
        targetTable = (JetRptTabular)getOriginalObject(this.report, this.table);
		this.index = index;
		this.cellWidth = cellWidth;
        this.useFlag = useFlag;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToChangeCellWidth(table, index, cellWidth, useFlag);
		getAction().addAtomicAction(action);
        if(targetTable != table){
            TabulaAction action2 = new TabulaAction();
            action2.prepareToChangeCellWidth(targetTable, index, cellWidth, useFlag);
            getAction().addAtomicAction(action2);
        }
		return getAction();
	}
}
