package jet.report.xls;

import org.apache.poi.ss.usermodel.BuiltinFormats;

/**
 * The number formats that every workbook knows by index, so that no Format record is written for
 * them. The table is POI's list of built-in formats.
 */
public class DataFormat {

	public DataFormat() {
	}

	/**
	 * The built-in index of the format, or -1 when the format is not built in.
	 */
	public static short getFormat(String format) {
		// POI gives -1 for a format that is not built in, and the short cast keeps it -1.
		return (short) BuiltinFormats.getBuiltinFormat(format);
	}
}
