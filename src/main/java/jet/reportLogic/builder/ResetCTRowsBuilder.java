/*
 * Row counterpart of ResetCTColumnsBuilder. Each item is paired by position with an entry of
 * indexes and reset as a row with one CrosstableAction. This runs first on the given crosstab,
 * then in the same order on the original when getOriginalObject returns a different one.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.util.IntVector;

public class ResetCTRowsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private Vector items;
	private IntVector indexes;

	public ResetCTRowsBuilder(Object report, Object crossTab, Vector items,
			IntVector indexes) {
		this.report = (report == null) ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// The original is resolved once at construction, so build uses whatever getOriginalObject
		// returned then.
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(
				this.report, crossTab);
		this.items = items;
		this.indexes = indexes;
	}

	public Action build() {
		CrosstableAction ac;
		for (int i = 0, n = items.size(); i < n; i++) {
			ac = new CrosstableAction();
			ac.prepareToResetRow(crossTab, items.get(i), indexes.elementAt(i));
			getAction().addAtomicAction(ac);
		}
		if (originalCrossTab != crossTab) {
			for (int i = 0, n = items.size(); i < n; i++) {
				ac = new CrosstableAction();
				ac.prepareToResetRow(originalCrossTab, items.get(i), indexes
						.elementAt(i));
				getAction().addAtomicAction(ac);
			}
		}
		return getAction();
	}
}
