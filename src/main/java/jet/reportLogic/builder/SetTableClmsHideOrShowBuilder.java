/*
 * Builds undoable edits to the invisible property of chosen table columns. The constructor aligns
 * the column, value and flag arrays with each other. build then queues one property edit per
 * column, first on the table and then on its counterpart from getOriginalObject when that is a
 * different table.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * modify property value in source table and report container at the same time
 */
public class SetTableClmsHideOrShowBuilder extends EditingActionBuilder {

	private IReport report;

	private JetRptNewTable table;

	private JetRptNewTable container;

	private int[] columns;

	private Object[] values;

	private boolean[] invisibleFlags;

	public SetTableClmsHideOrShowBuilder(Object report, Object table,
			int[] columns, Object[] values, boolean[] invFlags) {
		JRLog.trace(6, "SetTableClmsHideOrShowBuilder column: "
				+ columns.length + " ; " + columns + "  values:  "
				+ values.length + " ; " + "  changeByMarks:  "
				+ invFlags.length);
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.container = (JetRptNewTable) getOriginalObject(this.report,
				this.table);
		// Arrays are aligned to values: a longer columns array is cut, and missing flags are
		// padded with false. For example, 5 columns, 3 values and 1 flag keep columns 0 to 2 and
		// flags {f0, false, false}.
		if (values.length < columns.length) {
			int[] newColumns = new int[values.length];
			System.arraycopy(columns, 0, newColumns, 0, values.length);
			columns = newColumns;
		}
		if (invFlags.length < values.length) {
			boolean[] newInvFlags = new boolean[values.length];
			System.arraycopy(invFlags, 0, newInvFlags, 0, invFlags.length);
			for (int i = invFlags.length; i < values.length; i++) {
				newInvFlags[i] = false;
			}
			invFlags = newInvFlags;
		}
		this.columns = columns;
		this.values = values;
		invisibleFlags = invFlags;
	}

	public Action build() {
		PropertyAction pAction;
		for (int i = 0; i < columns.length; i++) {
			pAction = new PropertyAction();
			JetRptTableColumn col = table.getTableColumn(columns[i]);
			// The property name comes from the column's invisible property, and each column gets
			// values[i] and invisibleFlags[i] by position. If values holds more entries than
			// columns, the extra ones are ignored.
			pAction.prepareToEditProperty(this.report, col, col.getInvisible()
					.getName(), values[i], invisibleFlags[i]);
			this.getAction().addAtomicAction(pAction);
		}
		if (container != table) {
			for (int i = 0; i < columns.length; i++) {
				pAction = new PropertyAction();
				JetRptTableColumn col = container.getTableColumn(columns[i]);
				pAction.prepareToEditProperty(this.report, col, col
						.getInvisible().getName(), values[i],
						invisibleFlags[i]);
				this.getAction().addAtomicAction(pAction);
			}
		}
		return this.getAction();
	}
}
