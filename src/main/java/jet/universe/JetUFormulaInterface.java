package jet.universe;

import jet.formula.FormulaInfo;

/**
 * A catalog resource computed by a formula (a formula or a summary): what parsing its formula
 * found, whether it parsed and which fields, parameters and formulas it refers to.
 */
public interface JetUFormulaInterface {

	/**
	 * JetUFormula returns its own property, not a copy, so writes to it change the formula.
	 */
	FormulaInfo getFormulaInfo();
}
