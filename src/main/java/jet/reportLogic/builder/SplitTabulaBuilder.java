package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Splits a cell of a tabular, into a number of rows and columns or by the given ratios of its
 * width and height. The tabular's original object, when it is another one, gets the same split.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class SplitTabulaBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int cellIndex;
	private int rows;
	private int columns;
	private double[] hRatios;
	private double[] vRatios;

	public SplitTabulaBuilder(Object report, Object tabular, int cellIndex, int rows, int columns) {
		this(report, tabular, cellIndex);
		this.rows = rows;
		this.columns = columns;
	}

	public SplitTabulaBuilder(Object report, Object tabular, int cellIndex, double[] hRatios,
			double[] vRatios) {
		this(report, tabular, cellIndex);
		this.hRatios = hRatios;
		this.vRatios = vRatios;
	}

	/**
	 * Both public constructors share this one, and each then sets either the counts or the ratios,
	 * never both.
	 */
	private SplitTabulaBuilder(Object report, Object tabular, int cellIndex) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.cellIndex = cellIndex;
	}

	/**
	 * The tabular is split first, then its original when that is a different object, by the same
	 * counts or ratios.
	 */
	public Action build() {
		build(tabular);
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		// Ratios win. The ratio constructor leaves rows and columns at 0, and the count
		// constructor leaves both arrays null. One null ratio array still takes the ratio path.
		if (hRatios != null || vRatios != null) {
			action.prepareToSplit(target, cellIndex, hRatios, vRatios);
		}
		else {
			action.prepareToSplit(target, cellIndex, rows, columns);
		}
		getAction().addAtomicAction(action);
	}
}
