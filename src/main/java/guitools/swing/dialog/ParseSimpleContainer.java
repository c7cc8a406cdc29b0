package guitools.swing.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import com.mirevo.util.JRLog;

/**
 * Builds the components of a dialog script into a container. The script has one component a
 * line, <code>name=class</code> (as a dialog file of guistreamutil.JGUIReader), where class is a
 * component with a constructor that takes no arguments; blank lines and lines starting with '#'
 * are skipped. A line whose component cannot be made, or a script that cannot be read, is
 * logged and left out.
 */
public class ParseSimpleContainer {
	/**
	 * Builds the script's components into a new panel.
	 */
	public ParseSimpleContainer(URL script) {
		this(new Panel(), script);
	}

	/**
	 * Builds the script's components into the parent.
	 */
	public ParseSimpleContainer(Container parent, URL script) {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(script.openStream(), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.length() == 0 || line.startsWith("#") || eq < 0) {
					continue;
				}
				try {
					Component comp = (Component) Class.forName(line.substring(eq + 1).trim())
							.getDeclaredConstructor().newInstance();
					comp.setName(line.substring(0, eq).trim());
					parent.add(comp);
				} catch (Exception e) {
					JRLog.error(2, "Cannot create the component " + line + " of " + script, e);
				}
			}
			r.close();
		} catch (IOException e) {
			JRLog.error(2, "Cannot read the dialog script " + script, e);
		}
	}
}
