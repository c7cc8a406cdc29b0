/*
 * Collects a function call's arguments in call order. Each added argument gets this list as its
 * parent, setContext passes the context to all of them, and evaluateAll gives the caller its
 * argument array.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The arguments of a function call.
 */
public class ParameterList extends NonterminalSymbol {

	private ArrayList parameters = new ArrayList();

	public void addParameter(Symbol parameter) {
		parameter.setParent(this);
		parameters.add(parameter);
	}

	public ArrayList getParameters() {
		return parameters;
	}

	public int size() {
		return parameters.size();
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < parameters.size(); i++)
			((Symbol) parameters.get(i)).setContext(context, scope);
	}

	/** the values of the arguments, in order */
	public DbValue[] evaluateAll() throws ExecFormulaFailedException {
		// One slot per argument, filled left to right; an empty list gives a zero-length array,
		// and an exception from any argument stops the rest.
		DbValue[] values = new DbValue[parameters.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((Symbol) parameters.get(i)).evaluate();
		return values;
	}

	@Override
	public String toString(boolean isPlugIn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(((Symbol) parameters.get(i)).toString(isPlugIn));
		}
		return sb.toString();
	}
}
