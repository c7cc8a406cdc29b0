package jet.reportLogic.objectInfo;

/**
 * The format of a cell of a table, as TableLogic.formatCellInfo takes it.
 */
public class TableCellInfo {
}
