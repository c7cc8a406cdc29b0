/*
 * Runs an if with an optional else: IfPart.test evaluates the condition, IfPart.evaluate runs the
 * then branch, and ElsePart runs otherwise. The node's data type is taken from the then branch
 * only.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * if (condition) then statement [else statement]
 */
public class IfElseStatement extends Statement {

	private IfPart ifPart;
	private ElsePart elsePart;

	public IfElseStatement(IfPart ifPart, ElsePart elsePart) {
		super(7);
		this.ifPart = ifPart;
		this.elsePart = elsePart;
		ifPart.setParent(this);
		if (elsePart != null)
			elsePart.setParent(this);
	}

	@Override
	public void setContext(Symbol context, Symbol scope) {
		this.theContext = context;
		this.scope = scope;
		ifPart.setContext(context, scope);
		dataType = ifPart.dataType;
		if (elsePart != null)
			elsePart.setContext(context, scope);
	}

	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		// The condition is evaluated once per run; when it fails and no else exists, the value is
		// null.
		if (ifPart.test())
			theDbValue = ifPart.evaluate();
		else
			theDbValue = elsePart == null ? null : elsePart.evaluate();
		return theDbValue;
	}

	@Override
	public String toString(boolean isPlugIn) {
		if (isPlugIn && canBePushDown)
			return replacedName;
		return ifPart.toString(isPlugIn) + (elsePart == null ? "" : elsePart.toString(isPlugIn));
	}
}
