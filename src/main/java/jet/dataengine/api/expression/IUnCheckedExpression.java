package jet.dataengine.api.expression;

/**
 * An expression kept as given, without name or type checks.
 */
public interface IUnCheckedExpression extends IExpression
{
}
