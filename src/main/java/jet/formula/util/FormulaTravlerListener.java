/*
 * Callback that FormulaTravler invokes for every formula it reports during a walk.
 */
package jet.formula.util;

import jet.universe.JetUFormula;

interface FormulaTravlerListener {
	void metFormula(JetUFormula formula);
}
