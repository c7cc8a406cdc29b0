/*
 * Stand-in for the barcode library's constants (the library is outside code that no registry
 * serves): the symbologies it draws itself, in the order of their codes. Codes past these are the
 * code 128 sets (see jet.naming.EnumerationConstant.SYMBOLOGY_STR_NAMES). Used by
 * jet.datastream.render.RenderCreator.
 */
package barcode;

/**
 * The built-in symbologies, by code.
 */
public interface BarcodeConstants {

    public static final String[] BUILTINTYPES = { "UPC A", "UPC E", "EAN 13", "EAN 8", "Code 39",
            "Code 128", "Codabar" };
}
