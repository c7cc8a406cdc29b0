package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.util.IntVector;

/**
 * Resets the aggregations of a crosstab, as ResetCTRowsBuilder resets rows: items and indexes are
 * paired by position. When the crosstab differs from its original, the same resets follow for the
 * original.
 */
public class ResetCTAggregationsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private Vector items;
	private IntVector indexes;

	public ResetCTAggregationsBuilder(Object report, Object crossTab, Vector items, IntVector indexes) {
		this.report = (report == null) ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// This is looked up from the crossTab argument, the same object as this.crossTab.
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, crossTab);
		// Both lists are kept by reference, so changes the caller makes before build show in the
		// actions.
		this.items = items;
		this.indexes = indexes;
	}

	public Action build() {
		build(crossTab);
		if (originalCrossTab != crossTab) {
			build(originalCrossTab);
		}
		return getAction();
	}

	private void build(JetRptCTCrossTab target) {
		// The loop runs on the size of items, so indexes needs at least as many entries. Item i is
		// reset with index i, and empty items adds nothing.
		for (int i = 0, n = items.size(); i < n; i++) {
			CrosstableAction action = new CrosstableAction();
			action.prepareToResetAggregation(target, items.get(i), indexes.elementAt(i));
			getAction().addAtomicAction(action);
		}
	}
}
