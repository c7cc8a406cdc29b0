package jet.export.excel.api;

/**
 * The pattern fill of a cell; the factory sets its pattern and colors when it creates it.
 */
public interface CellPattern
{
}
