package barcode;

/**
 * The symbologies a linear barcode is drawn in, and the units its sizes are given in. A report
 * stores a symbology past the built-in ones as a code 128 variant: BUILTINTYPES.length + the code
 * 128 type.
 */
public interface BarcodeConstants {
	/**
	 * The UPC and EAN codes must stay 0 to 3, because a supplement is only encoded for symbology
	 * <= EAN_8.
	 */
	int UPC_A = 0;
	int UPC_E = 1;
	int EAN_13 = 2;
	int EAN_8 = 3;
	int CODE_39 = 4;
	int CODE_128 = 5;
	int CODABAR = 6;

	/**
	 * The names of the built-in symbologies, by symbology.
	 */
	String[] BUILTINTYPES = { "UPC A", "UPC E", "EAN 13", "EAN 8", "Code 39", "Code 128", "Codabar" };

	/** Code 128 types: a fixed code set, or the shortest mix of them. */
	int CODE_128_A = 0;
	int CODE_128_B = 1;
	int CODE_128_C = 2;
	/**
	 * CODE_128_A to CODE_128_C pick the forced code set "A", "B" or "C" by their value;
	 * CODE_128_AUTO forces none.
	 */
	int CODE_128_AUTO = 3;

	/** Scale modes: the unit of the narrow width, the bar height and the quiet zone. */
	int SCALE_MILS = 0;
	int SCALE_METRIC = 1;
	int SCALE_POINTS = 2;
}
