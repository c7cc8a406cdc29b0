package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression of one operand.
 */
public interface IUnCheckedSingleExpression extends IUnCheckedExpression, ISingleBooleanExpression
{
}
