/*
 * Queues a TabulaAction that sets the height of the row at index to cellHeight in a tabular. When
 * getOriginalObject yields a different tabular, it queues a matching action for that one as well.
 * The original is looked up once in the constructor, and useFlag defaults to true and is passed
 * through to both actions.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * The report editing behavior builder for changing the height of a row in a Tabular.
 *
 * @see jet.reportLogic.action.TabulaAction
 */

public class ChangeTabulaCellHeightBuilder extends EditingActionBuilder {
    private IReport report;
	private JetRptTabular table;
    private JetRptTabular targetTable;
	private int index, cellHeight;
    private boolean useFlag;

	public ChangeTabulaCellHeightBuilder(Object report, Object table, int index, int cellHeight){
        // Defaults useFlag to true.
        this(report, table, index, cellHeight, true);
    }

    public ChangeTabulaCellHeightBuilder(Object report, Object table, int index, int cellHeight, boolean useFlag){
        this.report = report == null ? null : (IReport)report;
		this.table = (JetRptTabular) table;
        targetTable = (JetRptTabular)getOriginalObject(this.report, this.table);
		this.index = index;
		this.cellHeight = cellHeight;
        this.useFlag = useFlag;
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToChangeCellHeight(table, index, cellHeight, useFlag);
		getAction().addAtomicAction(action);
        // Reference comparison: when the original is the same object, only one action is queued.
        if(targetTable != table){
            TabulaAction action2 = new TabulaAction();
            action2.prepareToChangeCellHeight(targetTable, index, cellHeight, useFlag);
            getAction().addAtomicAction(action2);
        }
		return getAction();
	}
}
