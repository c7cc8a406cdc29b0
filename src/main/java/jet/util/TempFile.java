package jet.util;

import java.io.File;
import java.io.IOException;

/**
 * Makes temporary files with a given prefix and suffix in a folder, such as the temporary path
 * of report.ini. The files are deleted when the program ends.
 */
public class TempFile {
	private final String dir;
	private final String prefix;
	private final String suffix;

	public TempFile(String dir, String prefix) {
		this(dir, prefix, "tmp");
	}

	public TempFile(String dir, String prefix, String suffix) {
		this.dir = dir;
		// File.createTempFile needs a prefix of at least three characters; "a" becomes "a__". A
		// null prefix throws NullPointerException.
		this.prefix = prefix.length() < 3 ? (prefix + "___").substring(0, 3) : prefix;
		// A null suffix lets File.createTempFile use ".tmp"; "dat" becomes ".dat".
		this.suffix = suffix == null ? null : (suffix.startsWith(".") ? suffix : "." + suffix);
	}

	/**
	 * Creates a new empty file.
	 */
	public File createTempFile() throws IOException {
		// A null dir puts the file in the system temporary folder.
		File folder = dir == null ? null : new File(dir);
		if (folder != null && !folder.isDirectory()) {
			folder.mkdirs();
		}
		File f = File.createTempFile(prefix, suffix, folder);
		f.deleteOnExit();
		return f;
	}
}
