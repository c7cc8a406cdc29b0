/*
 * Offers a fixed set of shared paper choices, each wrapping one standard javax.print media size
 * name under the category Media, the same category CustomMediaTray uses. A program picks one of
 * the constants and the size name is read back through getMediaSizeName. Among the constants, only
 * DEFAULT gives null there, which stands for the printer's own paper.
 */
package jet.bean;

import javax.print.attribute.standard.MediaSizeName;

/**
 * The paper to print on, one of the standard sizes; DEFAULT leaves the printer's own.
 */
public class CustomMediaPaper extends CustomMedia {
	/**
	 * Built with no size name, so getMediaSizeName returns null for it; it is the only constant
	 * made that way.
	 */
	public static final CustomMediaPaper DEFAULT = new CustomMediaPaper(null);
	/**
	 * The North American sizes come first; after them the ISO A and B series each run from 0 to
	 * 10, and the ISO C series runs from 0 to 6.
	 */
	public static final CustomMediaPaper NA_LETTER = new CustomMediaPaper(MediaSizeName.NA_LETTER);
	public static final CustomMediaPaper NA_LEGAL = new CustomMediaPaper(MediaSizeName.NA_LEGAL);
	public static final CustomMediaPaper EXECUTIVE = new CustomMediaPaper(MediaSizeName.EXECUTIVE);
	public static final CustomMediaPaper LEDGER = new CustomMediaPaper(MediaSizeName.LEDGER);
	public static final CustomMediaPaper ISO_A0 = new CustomMediaPaper(MediaSizeName.ISO_A0);
	public static final CustomMediaPaper ISO_A1 = new CustomMediaPaper(MediaSizeName.ISO_A1);
	public static final CustomMediaPaper ISO_A2 = new CustomMediaPaper(MediaSizeName.ISO_A2);
	public static final CustomMediaPaper ISO_A3 = new CustomMediaPaper(MediaSizeName.ISO_A3);
	public static final CustomMediaPaper ISO_A4 = new CustomMediaPaper(MediaSizeName.ISO_A4);
	public static final CustomMediaPaper ISO_A5 = new CustomMediaPaper(MediaSizeName.ISO_A5);
	public static final CustomMediaPaper ISO_A6 = new CustomMediaPaper(MediaSizeName.ISO_A6);
	public static final CustomMediaPaper ISO_A7 = new CustomMediaPaper(MediaSizeName.ISO_A7);
	public static final CustomMediaPaper ISO_A8 = new CustomMediaPaper(MediaSizeName.ISO_A8);
	public static final CustomMediaPaper ISO_A9 = new CustomMediaPaper(MediaSizeName.ISO_A9);
	public static final CustomMediaPaper ISO_A10 = new CustomMediaPaper(MediaSizeName.ISO_A10);
	public static final CustomMediaPaper ISO_B0 = new CustomMediaPaper(MediaSizeName.ISO_B0);
	public static final CustomMediaPaper ISO_B1 = new CustomMediaPaper(MediaSizeName.ISO_B1);
	public static final CustomMediaPaper ISO_B2 = new CustomMediaPaper(MediaSizeName.ISO_B2);
	public static final CustomMediaPaper ISO_B3 = new CustomMediaPaper(MediaSizeName.ISO_B3);
	public static final CustomMediaPaper ISO_B4 = new CustomMediaPaper(MediaSizeName.ISO_B4);
	public static final CustomMediaPaper ISO_B5 = new CustomMediaPaper(MediaSizeName.ISO_B5);
	public static final CustomMediaPaper ISO_B6 = new CustomMediaPaper(MediaSizeName.ISO_B6);
	public static final CustomMediaPaper ISO_B7 = new CustomMediaPaper(MediaSizeName.ISO_B7);
	public static final CustomMediaPaper ISO_B8 = new CustomMediaPaper(MediaSizeName.ISO_B8);
	public static final CustomMediaPaper ISO_B9 = new CustomMediaPaper(MediaSizeName.ISO_B9);
	public static final CustomMediaPaper ISO_B10 = new CustomMediaPaper(MediaSizeName.ISO_B10);
	public static final CustomMediaPaper ISO_C0 = new CustomMediaPaper(MediaSizeName.ISO_C0);
	public static final CustomMediaPaper ISO_C1 = new CustomMediaPaper(MediaSizeName.ISO_C1);
	public static final CustomMediaPaper ISO_C2 = new CustomMediaPaper(MediaSizeName.ISO_C2);
	public static final CustomMediaPaper ISO_C3 = new CustomMediaPaper(MediaSizeName.ISO_C3);
	public static final CustomMediaPaper ISO_C4 = new CustomMediaPaper(MediaSizeName.ISO_C4);
	public static final CustomMediaPaper ISO_C5 = new CustomMediaPaper(MediaSizeName.ISO_C5);
	public static final CustomMediaPaper ISO_C6 = new CustomMediaPaper(MediaSizeName.ISO_C6);

	/**
	 * Final and set once in the constructor, so each constant keeps its size for the life of the
	 * program.
	 */
	private final MediaSizeName mediaSizeName;

	/**
	 * Protected, so only this class, its package and subclasses can make papers; every paper
	 * shares the category Media through the CustomMedia constructor.
	 */
	protected CustomMediaPaper(MediaSizeName mediaSizeName) {
		super("Media");
		this.mediaSizeName = mediaSizeName;
	}

	/**
	 * The standard size, or null for the printer's default paper.
	 */
	public MediaSizeName getMediaSizeName() {
		return mediaSizeName;
	}

	/**
	 * Whether this is one of the standard papers, rather than one known only by its name.
	 */
	public boolean isWell() {
		// Every paper of this class answers true, DEFAULT included; only a subclass that overrides
		// this method can answer otherwise.
		return true;
	}
}
