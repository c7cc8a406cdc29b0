package jet.thinviewer;

/**
 * The view of a bar code field: JReportField draws a DSBarcode itself, with its font, border and
 * pattern, instead of through a render.
 */
public class JReportBarcode extends JReportField {
}
