package jet.report.xls;

/**
 * The palette index (8 to 63) that a color is written with.
 */
public class PaletteColorIndex {
	/** the palette index */
	public int index;

	public PaletteColorIndex(int index) {
		// The index is stored as given, with no check against 8 to 63.
		this.index = index;
	}
}
