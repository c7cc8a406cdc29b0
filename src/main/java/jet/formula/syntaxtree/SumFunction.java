package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A call of a summary function such as Sum(field, group). A summary is taken over the records of
 * a report run; a syntax tree evaluated on its own has no records, so evaluating it fails.
 */
public class SumFunction extends Function {

	public SumFunction(int dataType, String name, ParameterList parameters, Object[] funcInfo) {
		super(dataType, name, parameters, funcInfo);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// Fails on every call, with the same message code as a failed function call and a cause
		// that names the summary.
		throw new ExecFormulaFailedException(225020, new Object[] { toString(false) },
				new IllegalStateException("the summary " + name + " needs the records of a report run"));
	}
}
