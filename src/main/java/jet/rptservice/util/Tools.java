package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Small static helpers of the report service: trace logging, readable forms of arrays and
 * lists, boolean strings, and array and vector operations.
 */
public class Tools {

	/** Writes message to the trace log at level, when that level is traced. */
	public static void logTrace(int level, String message) {
		if (JRLog.isTrace(level))
			JRLog.trace(level, message);
	}

	/** Writes the throwable to the trace log at level, when that level is traced. */
	public static void logTrace(int level, Throwable t) {
		if (JRLog.isTrace(level))
			JRLog.trace(level, t);
	}

	/** Returns a readable form of obj; arrays and collections list their elements in brackets. */
	public static String toString(Object obj) {
		if (obj == null)
			return "null";
		// An int[] is not an Object[], so a primitive array prints through its own toString, not
		// as a list.
		if (obj instanceof Object[]) {
			Object[] arr = (Object[]) obj;
			StringBuffer sb = new StringBuffer("[");
			for (int i = 0; i < arr.length; i++) {
				if (i > 0)
					sb.append(", ");
				// Recursive, so nested arrays print nested, e.g. "[1, [2, 3]]".
				sb.append(toString(arr[i]));
			}
			return sb.append(']').toString();
		}
		if (obj instanceof Collection)
			return toString(((Collection) obj).toArray());
		return obj.toString();
	}

	/** Returns the boolean that str names, or def when str is null or names none. */
	public static boolean parseBoolean(String str, boolean def) {
		if (!isValidBooleanStr(str))
			return def;
		// str is non-null here, because isValidBooleanStr rejects null.
		return "true".equalsIgnoreCase(str.trim());
	}

	/** Tells whether str is "true" or "false", in any case. */
	public static boolean isValidBooleanStr(String str) {
		if (str == null)
			return false;
		// Trimmed, so " TRUE " counts as valid; "yes" and "1" do not.
		String s = str.trim();
		return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
	}

	/** Adds to list each element of names that the list does not hold yet. */
	public static void addDistinct(List list, Object[] names) {
		if (list == null || names == null)
			return;
		for (int i = 0; i < names.length; i++) {
			// contains scans the list with equals, so n names can cost about n*n comparisons. A
			// name repeated within names is added once.
			if (!list.contains(names[i]))
				list.add(names[i]);
		}
	}

	/** Returns a vector of the elements of arr, or null when arr is null. */
	public static Vector toVector(Object[] arr) {
		if (arr == null)
			return null;
		Vector v = new Vector(arr.length);
		for (int i = 0; i < arr.length; i++)
			v.addElement(arr[i]);
		return v;
	}

	/** Returns a vector of the elements of c, or null when c is null. */
	public static Vector toVector(Collection c) {
		return c == null ? null : new Vector(c);
	}

	/** Adds to target each element of source that target does not hold yet. */
	public static void merge(Vector target, Vector source) {
		if (target == null || source == null)
			return;
		for (int i = 0; i < source.size(); i++) {
			Object o = source.elementAt(i);
			// Same equals-based check as addDistinct, so target keeps its own order and gains only
			// new elements, in source order.
			if (!target.contains(o))
				target.addElement(o);
		}
	}

	/** Returns the index of name in names, or -1 when it is not there. */
	public static int getIndex(String name, String[] names) {
		if (names == null)
			return -1;
		for (int i = 0; i < names.length; i++) {
			// A null name matches a null element, not a failure.
			if (name == null ? names[i] == null : name.equals(names[i]))
				return i;
		}
		return -1;
	}

	/** Tells whether names holds name. */
	public static boolean contains(String[] names, String name) {
		return getIndex(name, names) >= 0;
	}

	/** Returns the file name of path without its folders. */
	public static String getFileNameWithoutPath(String path) {
		if (path == null)
			return null;
		// Takes the later of the last '/' and '\', so "a/b\c.cls" gives "c.cls". A path ending in
		// a separator gives "".
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? path : path.substring(i + 1);
	}
}
