package jet.jetc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

import jet.controls.JetObject;

/**
 * Loads a report template, catalog or other object tree from its file, binary (the format
 * JetCWriter writes) or text (read by JetCParser), and saves one in the binary format. The bytes
 * of each file are kept, keyed by the file and its time of change, so that a template run again
 * is not read from disk again; each load still builds a new tree.
 */
public class ReportLoader {
	/**
	 * Each value is { Long lastModified, byte[] bytes }, keyed by absolute path. The same array is
	 * handed to every load, so nothing may write into it.
	 */
	private static final Hashtable cache = new Hashtable();

	protected File file;
	private boolean editable;

	public ReportLoader() {
	}

	public ReportLoader(String fileName) {
		this.file = new File(fileName);
	}

	public ReportLoader(String path, String name) {
		this.file = new File(path, name);
	}

	/**
	 * With editable, every object loaded is made editable, as the designer needs it.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The folder of the loaded file, ending with a separator.
	 */
	public String getFilePath() {
		String parent = file.getAbsoluteFile().getParent();
		return parent.endsWith(File.separator) ? parent : parent + File.separator;
	}

	/**
	 * Loads the tree and initializes it, as a new tree is after it is built.
	 */
	public JetObject load() throws ReadFailureException {
		return loadObject(true);
	}

	/**
	 * Loads the tree without initializing it, for callers that set it up first.
	 */
	public JetObject loadNoInit() throws ReadFailureException {
		return loadObject(false);
	}

	/**
	 * The template is the same in every locale; the caller applies the locale's texts to the tree.
	 */
	public JetObject loadNoInit(Locale locale) throws ReadFailureException {
		return loadObject(false);
	}

	public JetObject loadObject(boolean init) throws ReadFailureException {
		JetObject o = read(readBytes());
		if (init) {
			JetObject.afterNewTree(o);
		}
		return o;
	}

	/**
	 * The file's bytes, from the cache when the file has not changed since they were read.
	 */
	protected byte[] readBytes() throws ReadFailureException {
		String key = file.getAbsolutePath();
		Object[] entry = (Object[]) cache.get(key);
		// A changed time of change makes the entry stale, and the file is read again.
		if (entry != null && ((Long) entry[0]).longValue() == file.lastModified()) {
			return (byte[]) entry[1];
		}
		byte[] bytes = readFile(file);
		cache.put(key, new Object[] { Long.valueOf(file.lastModified()), bytes });
		return bytes;
	}

	static byte[] readFile(File file) throws ReadFailureException {
		// A missing path or a folder fails before any open, with its own error code.
		if (!file.isFile()) {
			throw new ReadFailureException(200078, new String[] { file.getPath() }, null);
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ReadFailureException(200079, new String[] { file.getPath() }, e);
		}
	}

	/**
	 * A file that starts with the magic number of JetCWriter is binary, any other is text.
	 */
	private JetObject read(byte[] bytes) throws ReadFailureException {
		// A file shorter than 4 bytes gives 0 instead of reading past the array. For example, the
		// bytes 12 34 56 78 give 0x12345678.
		int magic = bytes.length < 4 ? 0
				: (bytes[0] << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
		if (magic == (int) BinaryJetC.JetCMagicNumber) {
			JetCReader reader = new JetCReader();
			reader.setEditable(editable);
			return reader.read(new ByteArrayInputStream(bytes));
		}
		JetCParser parser = new JetCParser(new ByteArrayInputStream(bytes));
		try {
			return parser.parse(65540);
		} catch (ParseException e) {
			throw new ReadFailureException(200080, new String[] { file.getPath() }, e);
		} catch (ReflectiveOperationException e) {
			throw new ReadFailureException(200080, new String[] { file.getPath() }, e);
		}
	}

	/**
	 * Saves the tree in the binary format under the given root name; a catalog is readied to be
	 * written first.
	 */
	public static void save(JetObject o, String name, String fileName) throws WriteFailureException {
		if (o instanceof jet.universe.JetUUniverse)
			((jet.universe.JetUUniverse) o).unlinkRunTimeRefs();
		new JetCWriter().write(o, fileName, name);
		// Dropped after writing, so the next load rereads the file even if its time of change did
		// not move.
		cache.remove(new File(fileName).getAbsolutePath());
	}
}
