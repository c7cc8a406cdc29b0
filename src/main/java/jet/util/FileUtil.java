package jet.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * Copies files.
 */
public class FileUtil {
	private FileUtil() {
	}

	/**
	 * Copies the file, over the target if there is one; the folders of the target are made.
	 */
	public static void copy(File from, File to) throws IOException {
		// The absolute form gives a bare name such as "a.txt" a parent folder too, so that folder
		// is made.
		File parent = to.getAbsoluteFile().getParentFile();
		if (parent != null) {
			// The result of mkdirs is not checked; if the folder still does not exist, Files.copy
			// throws.
			parent.mkdirs();
		}
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the files, named relative to the folder from, to the same names in the folder to.
	 */
	public static void copyFiles(String from, String to, Vector names) throws IOException {
		// A null list copies nothing. Each element is turned into a name with String.valueOf.
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = String.valueOf(names.elementAt(i));
			copy(new File(from, name), new File(to, name));
		}
	}

	/**
	 * Copies the files, given by their paths, into the folder.
	 */
	public static void copyFiles(Vector paths, String to) throws IOException {
		for (int i = 0; paths != null && i < paths.size(); i++) {
			File f = new File(String.valueOf(paths.elementAt(i)));
			// Only the last part of the path is kept, so two sources with the same file name land
			// on one target, and the later one wins.
			copy(f, new File(to, f.getName()));
		}
	}
}
