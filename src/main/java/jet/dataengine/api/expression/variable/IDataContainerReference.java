package jet.dataengine.api.expression.variable;

/**
 * A reference to a data container, by name.
 */
public interface IDataContainerReference extends IReference
{
}
