package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 * The table of the help topics: each line of the file is <code>id=page</code>, where page is a
 * file of the help folder, with an anchor (<code>page#anchor</code>) where the topic starts
 * inside the page. Lines beginning with # are comments.
 */
public class Hyperlink {
	private final Hashtable topics = new Hashtable();
	private String directory = "";

	/**
	 * Reads the table of topics.
	 * @throws FileNotFoundException if there is no such file.
	 */
	public Hyperlink(String file) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				// Skips comments, lines without '=', and lines that start with '=' and so have no
				// id.
				if (line.startsWith("#") || eq <= 0) {
					continue;
				}
				try {
					// Ids must be integers: "12 = intro.htm#start" maps 12 to "intro.htm#start"; a
					// later line with the same id replaces the earlier one.
					topics.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1).trim());
				} catch (NumberFormatException e) {
					// not a topic line
				}
			}
		} finally {
			r.close();
		}
	}

	/**
	 * Sets the folder that holds the help pages.
	 */
	public void setDirectory(String directory) {
		this.directory = directory == null ? "" : directory;
	}

	/**
	 * The URL of the page of the topic.
	 * @throws FileNotFoundException if the table has no such topic.
	 */
	public URL getHyperlink(int id) throws IOException {
		String page = (String) topics.get(new Integer(id));
		if (page == null) {
			throw new FileNotFoundException("No help topic " + id);
		}
		int hash = page.indexOf('#');
		// The anchor is cut off first, since it is not part of the file name.
		String file = hash < 0 ? page : page.substring(0, hash);
		URL url = new File(directory, file).toURI().toURL();
		// The anchor is put back after the file URL: intro.htm#start gives
		// file:/.../intro.htm#start.
		return hash < 0 ? url : new URL(url, url.getPath() + page.substring(hash));
	}

	/**
	 * The URL of the page of the topic, at the anchor.
	 */
	public URL getHyperlink(int id, String anchor) throws IOException {
		URL url = getHyperlink(id);
		if (anchor == null || anchor.length() == 0) {
			return url;
		}
		// getPath leaves out the topic's own anchor, so the given anchor replaces it.
		return new URL(url, url.getPath() + '#' + anchor);
	}
}
