package jet.util;

import java.io.File;

import jet.ReportEnv;

/**
 * The class path that formulas are compiled against: that of this program, and the engine's own
 * class path entry when it is not on it.
 */
public class FullClassPath {
	private FullClassPath() {
	}

	public static String getFullClassPath() {
		String cp = System.getProperty("java.class.path", "");
		String engine = ReportEnv.getEnginePath();
		// Both strings are wrapped in separators so that only a whole entry matches. For example,
		// with "a.jar:b.jar" the engine entry "b" is not found inside "b.jar", so it is still
		// appended.
		if (engine != null && (File.pathSeparator + cp + File.pathSeparator).indexOf(File.pathSeparator + engine + File.pathSeparator) < 0) {
			// With an empty class path, no leading separator is added.
			cp = cp.length() == 0 ? engine : cp + File.pathSeparator + engine;
		}
		return cp;
	}
}
