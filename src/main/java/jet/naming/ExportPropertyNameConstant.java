package jet.naming;

/**
 * The names of the properties of the export options of a report set, by their numbers. The
 * options of each format take a run of numbers; some numbers are shared by several formats.
 */
public class ExportPropertyNameConstant {
	/**
	 * The index is the option number, so names must stay where they are; inserting one shifts
	 * every number after it.
	 */
	private static final String[] NAMES = {
		// 0 - 13: HTML (0 also DHTML and report studio, 1 also PostScript, PDF and RTF)
		"Resolution", "Compress", "Layout", "Separate Files", "Wrap", "Enable Each Hyperlink",
		"Navigation", "Grid", "Print", "Encoding", "Line Mode", "Image Mode", "Font Mode",
		"Style Mode",
		// 14 - 35: PDF (6 is its Encrypt)
		"Copy Allowed", "Encryption Type", "Encryption Level", "Printing Allowed", "User Password",
		"Modifications Allowed", "Owner Password", "Width", "Height", "Margins", "Fit to Page",
		"Add Bookmarks", "Add Outlines", "Version", "Author", "Master Password", "Security",
		"Subject", "Keywords", "Embed Fonts", "Scale", "Orientation",
		// 36 - 42: Excel
		"Page Break Mode", "Worksheet Mode", "Remove Spaces", "Merge Cells", "Sheet Name",
		"Title Name", "Grid Lines",
		// 43 - 53: text
		"Delimited Format", "Delimiter Type", "Delimiter", "Quote Text", "Trim Spaces",
		"Repeat Header", "Char Width", "Char Height", "Page Header", "Page Footer", "Page Mode",
		// 54: XML; 55: RTF; 56 - 58: applet; 59: Excel
		"Schema", "Word Text", "Show Tool Bar", "Show Status Bar", "Display Mode", "File Format"
	};

	private ExportPropertyNameConstant() {
	}

	/**
	 * The name of the option property of the number, or null for a number that names none.
	 */
	public static String getPropertyName(int n) {
		// A negative or too-large number gives null rather than an exception. For example, 59
		// gives "File Format" and 60 gives null, because the array holds 60 names.
		return n >= 0 && n < NAMES.length ? NAMES[n] : null;
	}
}
