package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * The width of a border or line of a report object, a length in units.
 */
public class JetRptLineWidth extends JetUnitNumber {

	/** one typographic point (1/72 inch) in units */
	public static final int ONE_POINT = Unit.UNIT / 72;

	public JetRptLineWidth() {
	}

	/** A new width is one point. */
	public JetRptLineWidth(JetObject p, String n) {
		// Integer division makes ONE_POINT Unit.UNIT / 72 rounded down, so a point may be slightly
		// short.
		super(p, n, ONE_POINT);
	}

	public JetRptLineWidth(JetObject p, String n, int v) {
		super(p, n, v);
	}
}
