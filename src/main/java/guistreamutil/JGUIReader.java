package guistreamutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;

import com.mirevo.util.JRLog;

/**
 * Builds a dialog from its dialog file (.jdl) and the texts of its properties file.
 * <p>A dialog file has one component a line, <code>name=class</code>, where class is a
 * java.awt or javax.swing component with a constructor that takes no arguments. The properties
 * file is divided into sections that begin with a line <code>[dialog]</code>; the lines
 * <code>name=text</code> of the dialog's section give the components their texts.</p>
 */
public class JGUIReader {
	private JGUIReader() {
	}

	/**
	 * Finds where each dialog's section begins in a properties file.
	 * @return the byte offset of each section's first line, by the dialog's name; null if the
	 *         file cannot be read.
	 */
	public static Hashtable speedUp(URL path) {
		Hashtable table = new Hashtable();
		InputStream in = null;
		try {
			in = path.openStream();
			StringBuffer line = new StringBuffer();
			// Counts bytes, not characters, so the offsets apply to the raw stream.
			long offset = 0;
			int c;
			while ((c = in.read()) != -1) {
				offset++;
				if (c == '\n') {
					// offset already includes the '\n', so a header's value is where the next line
					// starts: "[a]\n" at the file's start gives 4.
					addSection(table, line.toString(), offset);
					line.setLength(0);
				} else {
					// Each byte becomes one char, so header names outside ASCII will not match
					// names read as UTF-8.
					line.append((char) c);
				}
			}
			// The last line may lack a '\n'; its offset is then the file length.
			addSection(table, line.toString(), offset);
			return table;
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "Cannot read dialog properties " + path, e);
			}
			// null rather than an empty table tells the caller the file could not be read.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	private static void addSection(Hashtable table, String line, long next) {
		String s = line.trim();
		if (s.startsWith("[") && s.endsWith("]")) {
			// A later header with the same name replaces the earlier offset.
			table.put(s.substring(1, s.length() - 1), new Long(next));
		}
	}

	/**
	 * Creates the components of a dialog and adds them to the parent.
	 * @param jdl the dialog file.
	 * @param props the properties file, at the start of the dialog's section or before it.
	 * @param name the name of the dialog.
	 * @param parent the container; a new panel when null.
	 */
	public static JGUIReg Reader(InputStream jdl, InputStream props, String name, Container parent) {
		// With a null parent the components go into a new AWT Panel.
		Container container = parent == null ? new Panel() : parent;
		Hashtable components = new Hashtable();
		try {
			// The texts are read first, so each component gets its text as it is created.
			Hashtable texts = readSection(props, name);
			BufferedReader r = new BufferedReader(new InputStreamReader(jdl, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.length() == 0 || line.startsWith("#") || eq < 0) {
					continue;
				}
				String compName = line.substring(0, eq).trim();
				// A class without an accessible no-argument constructor, or one that is not a
				// Component, makes the whole dialog fail with null.
				Component comp = (Component) Class.forName(line.substring(eq + 1).trim())
						.getDeclaredConstructor().newInstance();
				comp.setName(compName);
				String text = (String) texts.get(compName);
				if (text != null) {
					setText(comp, text);
				}
				container.add(comp);
				// With a repeated name both components are added, but the table keeps only the
				// last.
				components.put(compName, comp);
			}
			r.close();
			// Both streams are closed by this method once the dialog is built.
			props.close();
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "Cannot build dialog " + name, e);
			}
			return null;
		}
		return new JGUIReg(container, components);
	}

	private static Hashtable readSection(InputStream props, String name) throws IOException {
		Hashtable texts = new Hashtable();
		BufferedReader r = new BufferedReader(new InputStreamReader(props, "UTF-8"));
		// The stream may already stand at the start of the section, which then has no header.
		boolean in = true;
		boolean found = false;
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				if (line.substring(1, line.length() - 1).equals(name)) {
					// Texts gathered before the named header came from elsewhere in the file, so
					// they are dropped.
					texts.clear();
					in = true;
					found = true;
				} else if (found || (in && !texts.isEmpty())) {
					break;
				} else {
					in = false;
				}
				continue;
			}
			int eq = line.indexOf('=');
			// eq > 0 also skips lines that begin with '='.
			if (in && eq > 0) {
				// A repeated name keeps its last text.
				texts.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return texts;
	}

	private static void setText(Component comp, String text) {
		try {
			// Swing components take setText, AWT ones such as Button take setLabel; a component
			// with neither shows no text.
			Method m = comp.getClass().getMethod("setText", new Class[] { String.class });
			m.invoke(comp, new Object[] { text });
		} catch (Exception e) {
			try {
				Method m = comp.getClass().getMethod("setLabel", new Class[] { String.class });
				m.invoke(comp, new Object[] { text });
			} catch (Exception e2) {
				// the component shows no text
			}
		}
	}
}
