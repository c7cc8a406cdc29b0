package jet.report.xls;

/**
 * Marker of the classes that map RGB colors to the workbook's palette indexes; the palette's own
 * constants stand in {@link Palette}.
 */
public interface ColorConstants {
}
