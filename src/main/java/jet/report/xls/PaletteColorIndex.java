package jet.report.xls;

/**
 * The palette index (8 to 63) that a color is written with.
 */
class PaletteColorIndex {
	/** the palette index */
	int F;

	PaletteColorIndex(int index) {
		this.F = index;
	}
}
