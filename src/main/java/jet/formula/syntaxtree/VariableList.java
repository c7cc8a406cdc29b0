/*
 * Keeps the variables of one declaration in order and binds each one to the formula and scope.
 * Global variables are also put into a container table under their names, which only happens if
 * the container is set before setContext. Evaluating initialises the variables left to right.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The variables of one declaration, such as integer a, b = 2. Global ones are also put in the
 * container's table of global variables.
 */
public class VariableList extends NonterminalSymbol {

	private ArrayList variables = new ArrayList();
	private Hashtable globalVarContainer = null;

	public void setGlobalVarContainer(Hashtable globalVarContainer) {
		this.globalVarContainer = globalVarContainer;
	}

	public void addVariable(Symbol var) {
		if (var == null)
			return;
		var.setParent(this);
		variables.add(var);
		// Each added variable overwrites dataType, so the list ends up with the type of the last
		// one added.
		dataType = var.dataType;
	}

	public ArrayList getVariables() {
		return variables;
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		for (int i = 0; i < variables.size(); i++) {
			Variable var = (Variable) variables.get(i);
			var.setContext(context, scope);
			if (var.isGlobal() && globalVarContainer != null)
				globalVarContainer.put(var.name, var);
		}
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		DbValue result = null;
		for (int i = 0; i < variables.size(); i++)
			result = ((Variable) variables.get(i)).initialize();
		theDbValue = result;
		return result;
	}

	@Override
	public String toString(boolean isPlugIn) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < variables.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(((Symbol) variables.get(i)).toString(isPlugIn));
		}
		return sb.toString();
	}
}
