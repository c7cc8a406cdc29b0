package jet.client.ui;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of its extensions (given
 * without the dot, matched in any case).
 */
public class JRFileFilter extends FileFilter {
	private final Vector extensions = new Vector(2);

	public void addExtension(String extension) {
		// Extensions are stored in lower case, so that lower-casing the file's extension in accept
		// matches any case.
		extensions.addElement(extension.toLowerCase());
	}

	public boolean accept(File f) {
		// Folders are always shown so that the user can move through them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 means a name like ".txt" counts as having no extension; "a.TXT" passes
		// for "txt".
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < extensions.size(); i++) {
			// With "txt" and "csv" added, this gives "*.txt, *.csv".
			buf.append(i == 0 ? "*." : ", *.").append(extensions.elementAt(i));
		}
		return buf.toString();
	}
}
