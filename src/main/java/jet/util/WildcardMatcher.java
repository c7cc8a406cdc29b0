package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names that match one of the patterns, such as "*.cls;*.rpt", where * stands
 * for any text and ? for one character.
 */
public class WildcardMatcher implements FilenameFilter {
	/** Accept files and folders. */
	public static final int ALL = 0;
	/** Accept folders only. */
	public static final int FOLDERS = 1;
	/** Accept files only. */
	public static final int FILES = 2;

	private final Pattern[] patterns;
	private final int kind;

	public WildcardMatcher(String patterns, boolean ignoreCase) {
		this(patterns, ignoreCase, ALL);
	}

	/**
	 * @param patterns the patterns, separated by ';'.
	 * @param kind ALL, FOLDERS or FILES.
	 */
	public WildcardMatcher(String patterns, boolean ignoreCase, int kind) {
		// split drops trailing empty strings, so "a;" gives one pattern; "a;;b" gives an empty
		// middle pattern that matches only the empty name.
		String[] p = patterns.split(";");
		this.patterns = new Pattern[p.length];
		for (int i = 0; i < p.length; i++) {
			StringBuffer re = new StringBuffer();
			String s = p[i].trim();
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				if (c == '*') {
					re.append(".*");
				} else if (c == '?') {
					re.append('.');
				} else {
					// Quoting each character keeps '.', '[' and the like literal, so "*.rpt" does
					// not match "xrpt".
					re.append(Pattern.quote(String.valueOf(c)));
				}
			}
			// matches() needs the whole name to fit, so "*.cls" rejects "a.cls.bak".
			this.patterns[i] = Pattern.compile(re.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		}
		this.kind = kind;
	}

	public boolean accept(File dir, String name) {
		if (kind != ALL) {
			boolean folder = new File(dir, name).isDirectory();
			// FILES rejects folders and FOLDERS rejects files before any pattern is tried. This
			// check asks the file system.
			if (folder != (kind == FOLDERS)) {
				return false;
			}
		}
		for (int i = 0; i < patterns.length; i++) {
			if (patterns[i].matcher(name).matches()) {
				return true;
			}
		}
		return false;
	}
}
