package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A named filter expression with its display name and description. When the expression could not
 * be read, the info keeps the exception in its place.
 */
public class IExpressionInfo {
	private String name;
	private String displayName;
	private String description;
	private IExpression iExp;
	private ConditionException exception;

	/**
	 * Only the name is given; the display name, description, expression and exception are null
	 * until set.
	 */
	public IExpressionInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IExpression getIExp() {
		return iExp;
	}

	public void setIExp(IExpression iExp) {
		this.iExp = iExp;
	}

	/**
	 * Setting the exception does not clear iExp, and setting iExp does not clear the exception;
	 * callers set the one that applies.
	 */
	public void setException(ConditionException exception) {
		this.exception = exception;
	}
}
