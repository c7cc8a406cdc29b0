package jet.export.util;

/**
 * ExportConstants, the base of the constant interfaces of the exporters (such as
 * jet.export.pdf.PDFConstants), so that a constant all formats share has one place.
 */
public interface ExportConstants {
}
