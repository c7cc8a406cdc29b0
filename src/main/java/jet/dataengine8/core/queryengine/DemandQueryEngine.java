package jet.dataengine8.core.queryengine;

/**
 * The engine of a query run on demand over a relational connection with a given SQL statement.
 */
public interface DemandQueryEngine extends JQueryEngine
{
}
