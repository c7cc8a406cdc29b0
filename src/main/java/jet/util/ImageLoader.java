package jet.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import com.mirevo.util.JRLog;

/**
 * Loads the pictures of reports: from files named relative to a document (a report or catalog
 * file, or a folder), or from bytes. The type of a picture is that of PictureFileFormatDetector,
 * -100 when it is not known. Pictures loaded for a document stay in memory until the document
 * releases them; with an image cacher set, pictures named relative to a file go through it.
 */
public class ImageLoader {
	/** The type of a picture whose format is not known. */
	public static final int UNKNOWN_TYPE = -100;

	/**
	 * These are compared against the trimmed, lower-cased name.
	 */
	private static final String[] EXTENSIONS = { ".gif", ".jpg", ".jpeg", ".jpe", ".png", ".bmp" };

	/**
	 * Weak keys let a type entry disappear once its Image is no longer used elsewhere. Access is
	 * synchronized on this map, because WeakHashMap is not thread-safe.
	 */
	private static final Map types = new WeakHashMap();
	/** Loaded pictures by document, each a table of pictures by file path. */
	private static final Hashtable loaded = new Hashtable();
	/**
	 * This field is static, so setting the cacher affects every loader in the process.
	 */
	private static ImageCacherImpl cacher;

	private final String path;
	private final String name;

	/**
	 * @param path the document the picture name is relative to.
	 * @param name the name of the picture file.
	 */
	public ImageLoader(String path, String name) {
		this.path = path;
		this.name = name;
	}

	/**
	 * The outcome of loading a picture file.
	 */
	public static class ImageLoadResult {
		/** The picture, or null. */
		public Image image;
		/** Its type. */
		public int type = UNKNOWN_TYPE;
		/** What went wrong, or null. */
		public Throwable error;
	}

	public static void setImageCacher(ImageCacherImpl imageCacher) {
		cacher = imageCacher;
	}

	/**
	 * Tells whether the name is that of a picture file, by its extension.
	 */
	public static boolean isFileFormat(String name) {
		if (name == null) {
			return false;
		}
		String n = name.trim().toLowerCase();
		for (int i = 0; i < EXTENSIONS.length; i++) {
			if (n.endsWith(EXTENSIONS[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The folder of a document: the document itself if it is a folder, else its parent.
	 */
	public static String getRootPath(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		File f = new File(path);
		// This touches the file system: a path is a folder only if such a folder exists now.
		if (f.isDirectory()) {
			return f.getPath();
		}
		String parent = f.getParent();
		return parent == null ? "" : parent;
	}

	/**
	 * The file of the picture: the name itself when it is absolute, else the name in the folder
	 * of the document.
	 */
	public static String getFilePath(String path, String name) {
		File f = new File(name);
		// Without a document, a relative name is resolved against the working directory.
		if (f.isAbsolute() || path == null || path.length() == 0) {
			return f.getPath();
		}
		return new File(getRootPath(path), name).getPath();
	}

	/**
	 * Remembers the type of a picture, for getImageType.
	 */
	public static void backupImageType(Image image, Integer type) {
		// Nulls are ignored, so a failed load records no type.
		if (image != null && type != null) {
			synchronized (types) {
				types.put(image, type);
			}
		}
	}

	/**
	 * The type of a picture that this loader or the image cacher loaded, or -100.
	 */
	public static int getImageType(Image image) {
		if (image == null) {
			return UNKNOWN_TYPE;
		}
		synchronized (types) {
			Integer type = (Integer) types.get(image);
			if (type != null) {
				return type.intValue();
			}
		}
		// The cacher is asked only when this loader holds no type for the picture.
		return cacher == null ? UNKNOWN_TYPE : cacher.getCachedImageType(image);
	}

	/**
	 * The type of a picture file, from its first bytes, or -100.
	 */
	public static int getImageType(File file) {
		byte[] head = new byte[8];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int n = in.read(head);
				// Files shorter than 4 bytes are unknown. With 4 to 7 bytes, the rest of head
				// stays zero when it is passed to the detector.
				if (n < 4) {
					return UNKNOWN_TYPE;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return UNKNOWN_TYPE;
		}
		int type = PictureFileFormatDetector.getPictureFileType(head);
		return type == PictureFileFormatDetector.UNKNOWN ? UNKNOWN_TYPE : type;
	}

	/**
	 * Reads a picture from bytes.
	 * @return the picture (null if the bytes are no picture) and its type.
	 * @throws IOException when the bytes cannot be read
	 */
	public static Object[] loadImageFromBytes(byte[] bytes) throws IOException {
		int type = PictureFileFormatDetector.getPictureFileType(bytes);
		// ImageIO returns null for bytes it cannot decode, so the image in the result may be null
		// while the type is still known.
		Image image = ImageIO.read(new ByteArrayInputStream(bytes));
		Integer t = new Integer(type == PictureFileFormatDetector.UNKNOWN ? UNKNOWN_TYPE : type);
		backupImageType(image, t);
		return new Object[] { image, t };
	}

	/**
	 * Reads a picture file.
	 * @param complete whether the picture is read through now; pictures are always read
	 *        through, so it makes no difference.
	 */
	public static ImageLoadResult loadImageFromFile(File file, boolean complete) {
		ImageLoadResult result = new ImageLoadResult();
		// The type is read from the file's first bytes, independent of whether decoding succeeds.
		result.type = getImageType(file);
		try {
			result.image = ImageIO.read(file);
			if (result.image == null) {
				// ImageIO.read returns null, rather than throwing, for a format it has no reader
				// for.
				result.error = new IOException("Not a picture: " + file);
			}
		} catch (IOException e) {
			result.error = e;
		}
		backupImageType(result.image, new Integer(result.type));
		return result;
	}

	/**
	 * Reads the pictures that formulas or mappings chose for a report result: a count, then for
	 * each picture its name (UTF), the number of its bytes and the bytes. They are kept for the
	 * document until it releases them.
	 */
	public static void loadChgByMapping(DataInput in, String document) throws IOException {
		int count = in.readInt();
		Hashtable images = new Hashtable();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			// A negative length throws NegativeArraySizeException before anything is stored, and
			// so does a short stream, since readFully throws there.
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			images.put(key, loadImageFromBytes(bytes));
		}
		// The table is stored only after every picture has been read, so a failed read leaves the
		// earlier table for this document in place. A new table replaces the old one completely.
		loaded.put(document == null ? "" : document, images);
	}

	/**
	 * Forgets the pictures loaded for the document.
	 */
	public static void releaseChgByMapping(String document) throws IOException {
		if (document != null) {
			// A null document is a no-op, even though pictures loaded for a null document are kept
			// under "".
			loaded.remove(document);
		}
	}

	/**
	 * Loads the picture, or takes it from those already loaded for the document.
	 * @return the picture, or null; and its type.
	 */
	public Object[] loadImageDesc() {
		String file = getFilePath(path, name);
		String doc = path == null ? "" : path;
		Hashtable images = (Hashtable) loaded.get(doc);
		Object[] desc = images == null ? null : (Object[]) images.get(file);
		// Pictures from loadChgByMapping are keyed by the name as written, so the raw name is
		// tried after the resolved path.
		if (desc == null && images != null) {
			desc = (Object[]) images.get(name);
		}
		if (desc != null) {
			return desc;
		}
		// The cacher is used only when the document is an existing file, not a folder or a missing
		// path.
		if (cacher != null && path != null && new File(path).isFile()) {
			desc = cacher.loadAnImage(file, new File(path));
			// The cacher's result is assumed to hold an Image at 0 and an Integer at 1.
			backupImageType((Image) desc[0], (Integer) desc[1]);
		} else {
			ImageLoadResult r = loadImageFromFile(new File(file), true);
			if (r.error != null && JRLog.isError(2)) {
				JRLog.error(2, "Cannot load picture " + file, r.error);
			}
			desc = new Object[] { r.image, new Integer(r.type) };
		}
		// Failed loads are not stored, so they are tried again on every call.
		if (desc[0] != null) {
			// Fetching the table again under the lock stops two threads from each putting a fresh
			// table and losing one picture.
			synchronized (loaded) {
				images = (Hashtable) loaded.get(doc);
				if (images == null) {
					images = new Hashtable();
					loaded.put(doc, images);
				}
				images.put(file, desc);
			}
		}
		return desc;
	}

	/**
	 * The picture, or null.
	 */
	public Object loadImage() {
		// This goes through the per-document store, so the picture is kept after the call.
		return loadImageDesc()[0];
	}

	/**
	 * Reads the picture from its file again, keeping nothing.
	 */
	public Object loadNoCache() {
		return loadImageFromFile(new File(getFilePath(path, name)), true).image;
	}
}
