package jet.dataengine8.core.queryengine;

/**
 * The engine of a dynamic query whose one row holds the values of constant formulas.
 */
public interface ConstantFormulaQueryEngine extends DynamicQueryEngine
{
}
