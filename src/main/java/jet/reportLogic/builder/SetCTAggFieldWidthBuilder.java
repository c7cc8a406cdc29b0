/*
 * Builds an undoable change to the width of one aggregate field in a crosstab, chosen by aggregate
 * and field index. The change is applied to the crosstab and also to its counterpart when
 * getOriginalObject returns a different object.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class SetCTAggFieldWidthBuilder extends EditingActionBuilder {

	private IReport report;

	private JetRptCTCrossTab crossTab;

	private JetRptCTCrossTab container;

	private int aggIndex;

	private int fieldIndex;

	private Object widthValue;

	private boolean autoWidth;

	private int mode;

	/**
	 * Fixed-width shortcut: the int width becomes its decimal string, auto width is off and mode
	 * is 0.
	 */
	public SetCTAggFieldWidthBuilder(Object report, Object ct, int aggIndex,
			int fieldIndex, int w) {
		this(report, ct, aggIndex, fieldIndex, String.valueOf(w), false, 0);
	}

	public SetCTAggFieldWidthBuilder(Object report, Object ct, int aggIndex,
			int fieldIndex, Object value, boolean autoWidth, int mode) {
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) ct;
		this.container = (JetRptCTCrossTab) getOriginalObject(this.report,
				this.crossTab);
		this.aggIndex = aggIndex;
		this.fieldIndex = fieldIndex;
		this.widthValue = value;
		this.autoWidth = autoWidth;
		this.mode = mode;
	}

	public Action build() {

		CrosstableAction ctAction = new CrosstableAction();
		ctAction.prepareToSetAggFieldWidth(this.crossTab, this.aggIndex,
				this.fieldIndex, this.widthValue, this.autoWidth, this.mode);
		getAction().addAtomicAction(ctAction);

		// The same indexes, value, autoWidth and mode are reused on the counterpart, so both
		// crosstabs must share the aggregate and field layout.
		if (this.container != this.crossTab) {
			ctAction = new CrosstableAction();
			ctAction.prepareToSetAggFieldWidth(this.container, this.aggIndex,
					this.fieldIndex, this.widthValue, this.autoWidth, this.mode);
			this.getAction().addAtomicAction(ctAction);
		}

		return getAction();
	}

}
