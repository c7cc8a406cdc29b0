package jet.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from an ini file of key=value lines. Unlike java.util.Properties, a backslash is
 * an ordinary character, so Windows paths can be written as they are; keys and values are
 * trimmed, and lines starting with # or ; are comments.
 */
public class AsciiProperties extends Properties {
	public synchronized void load(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		while (true) {
			c = in.read();
			// A CR LF pair yields an empty line, which addLine skips; each byte becomes one char.
			if (c == '\n' || c == '\r' || c == -1) {
				addLine(line.toString());
				line.setLength(0);
				if (c == -1) {
					break;
				}
			} else {
				line.append((char) c);
			}
		}
	}

	private void addLine(String line) {
		line = line.trim();
		if (line.length() == 0 || line.charAt(0) == '#' || line.charAt(0) == ';') {
			return;
		}
		int eq = line.indexOf('=');
		if (eq < 0) {
			put(line, "");
		} else {
			// Split at the first '=', so a value may hold more; a later key replaces an earlier
			// one.
			put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}
}
