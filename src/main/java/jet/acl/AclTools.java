package jet.acl;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * Keeps a principal's lists of names (roles, groups) in their vector properties, each name once.
 */
public class AclTools {
	private AclTools() {
	}

	public static void addString(JetVector property, String name) {
		// Checked first so each name is held once; adding a name that is already there does
		// nothing.
		if (!isHaveString(property, name)) {
			property.add(name);
		}
	}

	public static void removeString(JetVector property, String name) {
		// With no vector set, there is nothing to remove.
		if (property.get() != null) {
			property.remove(name);
		}
	}

	public static boolean isHaveString(JetVector property, String name) {
		Vector names = property.get();
		return names != null && names.contains(name);
	}

	public static int getLength(JetVector property) {
		Vector names = property.get();
		return names == null ? 0 : names.size();
	}

	/**
	 * Sets a copy of the names, so later changes to the given vector do not reach the property.
	 */
	public static void setStrings(JetVector property, Vector names) {
		// A null list sets an empty vector, so the property holds an empty list rather than none.
		property.set(names == null ? new Vector(3) : new Vector(names));
	}
}
