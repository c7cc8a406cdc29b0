package jet.export.excel.api;

/**
 * A cell with no value, that shows its style only.
 */
public interface BlankCell extends ExcelCell
{
}
