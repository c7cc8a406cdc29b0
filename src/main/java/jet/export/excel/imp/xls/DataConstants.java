package jet.export.excel.imp.xls;

/**
 * Marker shared by the BIFF records and the workbook streams of the xls writer, as the report
 * package's records share theirs; the record ids stand in {@link Biff}.
 */
public interface DataConstants {
}
