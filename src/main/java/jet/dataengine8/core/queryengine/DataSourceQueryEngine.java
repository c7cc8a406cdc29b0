package jet.dataengine8.core.queryengine;

/**
 * The engine of a query over a data source of a catalog.
 */
public interface DataSourceQueryEngine extends JQueryEngine
{
}
