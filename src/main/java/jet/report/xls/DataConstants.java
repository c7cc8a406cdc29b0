package jet.report.xls;

/**
 * Marker shared by the BIFF records and the workbook streams of this writer: the records and the
 * workbook header and footer implement it so that they share one set of constants. The first
 * commit reads no constant through it; the record ids stand in {@link Biff}.
 */
public interface DataConstants {
}
