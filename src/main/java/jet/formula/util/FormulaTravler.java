/*
 * Walks a parsed formula depth first. It looks up the formula's own symbol name in the universe
 * and reports it to the listener, then reports each referenced name that resolves to a JetUFormula
 * and recurses into that formula's FormulaInfo. An unparsed formula or an unresolved root name
 * ends that branch.
 */
package jet.formula.util;

import jet.formula.FormulaInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;

// walks a formula and the formulas it references, reporting each one to the listener
class FormulaTravler {
	public FormulaTravler() {
	}

	public void travle(FormulaInfo finfo, JetUDatabase universe, FormulaTravlerListener listener) {
		if (!finfo.parseOK) {
			return;
		}
		JetUResourceEntity rootFormula = universe.getResourceByName(finfo.formulatype.getSymName());
		if (null == rootFormula) {
			return;
		}
		listener.metFormula((JetUFormula) rootFormula);
		int refCount = finfo.refFormula.size();
		if (refCount > 0) {
			for (int j = 0; j < refCount; j++) {
				String usedFmlName = (String) finfo.refFormula.elementAt(j);
				JetUResourceEntity refFormula = universe.getResourceByName(usedFmlName);
				// A name missing from the universe, or one that resolves to a resource that is not
				// a formula, is skipped and the loop continues with the next reference.
				if (null == refFormula || !(refFormula instanceof JetUFormula))
					continue;
				listener.metFormula((JetUFormula) refFormula);
				this.travle(((JetUFormula) refFormula).formulainfo, universe, listener);
			}
		}
	}
}
