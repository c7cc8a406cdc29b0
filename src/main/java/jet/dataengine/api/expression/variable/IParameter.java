package jet.dataengine.api.expression.variable;

/**
 * A parameter, by name.
 */
public interface IParameter extends IVariableExpression
{
}
