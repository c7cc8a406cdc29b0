package jet.export.excel.imp.xlsx;

/**
 * The number format of a cell style, by its format code; equal codes are one format.
 */
public class NumberFormat {
	private String format;

	public NumberFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * "General" (or no code) is the built-in format 0 and needs no numFmt entry.
	 */
	boolean isGeneral() {
		// A null, empty or "General" code, in any case, gives id 0.
		return format == null || format.length() == 0 || "General".equalsIgnoreCase(format);
	}

	public boolean equals(Object o) {
		// String.valueOf lets a null format compare and hash without a NullPointerException;
		// equals and hashCode agree.
		return o instanceof NumberFormat && String.valueOf(format).equals(String.valueOf(((NumberFormat) o).format));
	}

	public int hashCode() {
		return String.valueOf(format).hashCode();
	}
}
