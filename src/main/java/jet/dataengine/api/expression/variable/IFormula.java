package jet.dataengine.api.expression.variable;

/**
 * A formula, by name.
 */
public interface IFormula extends IVariableExpression
{
}
