package jet.dataengine8.olap.core;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

/**
 * Every override is a no-op: binding reports false, and clone and schedule return null.
 */
class JavaFormulaImpl extends JavaFormula {

	@Override
	protected boolean bindJetRptFormula(JetRptFormula f) {
		// nothing to do
		return false;
	}

	@Override
	public Object clone() {
		// nothing to do
		return null;
	}

	@Override
	public DbValue schedule(int x) {
		// nothing to do
		return null;
	}

	@Override
	public void setNameMapping(Hashtable colNames) {
		// nothing to do
	}

}
