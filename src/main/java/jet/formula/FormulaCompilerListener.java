package jet.formula;

import java.util.Vector;

/**
 * Told by FormulaCompiler when all formulas are translated, with the syntax errors that remain.
 */
public interface FormulaCompilerListener {

	/**
	 * Called once for all formulas, with the errors of every formula together.
	 */
	void translateComplete(Vector errors);
}
