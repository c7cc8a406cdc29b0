package jet.dataengine.api.expression.variable;

/**
 * A parameter, by name.
 */
public interface IParameter extends IVariableExpression
{
	/**
	 * Gets whether this is a parameter of the connection rather than of the report.
	 */
	boolean isConnectionPara();
}
