package jet.formula;

import jet.connect.DbColDesc;

/**
 * A formula column whose values come already computed with the data: it has a name and a column
 * description, and no expression to parse or run.
 */
public class FakeJetRptFormula extends JetRptFormula {

	public FakeJetRptFormula() {
	}

	/** the description set for the column */
	@Override
	public DbColDesc getColDesc() {
		// Returned as stored; with no expression there is nothing to derive it from.
		return colDesc;
	}

	/** The value is already in the record, so nothing is computed. */
	@Override
	public void exec(JavaFormula env) {
	}
}
