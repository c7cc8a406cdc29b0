package jet.formula;

import java.util.Vector;

/**
 * The base of the classes FormulatoJava writes: the generated class lists the names of the
 * formulas it holds, in the order of their schedule index, and runs them in schedule.
 */
public abstract class ExecutableJavaFormula extends JavaFormula {

	/** the names of the formulas the class holds, by schedule index */
	protected abstract String[] formulaNames();

	public Vector getRegisteredFormulaNames() {
		String[] names = formulaNames();
		// A new Vector on each call, in schedule order.
		Vector v = new Vector(names.length);
		for (int i = 0; i < names.length; i++)
			v.addElement(names[i]);
		return v;
	}

	/**
	 * Binds f to this object when the class holds a formula of f's name, ignoring case.
	 */
	@Override
	protected boolean bindJetRptFormula(JetRptFormula f) {
		if (f == null)
			return false;
		String[] names = formulaNames();
		for (int i = 0; i < names.length; i++) {
			// Case is ignored because FormulatoJava matches formulas by their upper-cased names.
			if (names[i].equalsIgnoreCase(f.getName())) {
				f.setExecutableJavaFormula(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * A new object of the generated class with this one's record, parameters and settings; the
	 * values of its global variables start afresh.
	 */
	@Override
	public Object clone() {
		try {
			// Needs an accessible no-argument constructor; any failure becomes an
			// IllegalStateException.
			ExecutableJavaFormula c = (ExecutableJavaFormula) getClass().newInstance();
			// Only the environment is copied; the generated instance initialiser sets the globals
			// afresh.
			c.copyEnvironment(this);
			return c;
		} catch (Exception e) {
			throw new IllegalStateException("cannot copy " + getClass().getName() + ": " + e);
		}
	}
}
