package jet.util;

import java.util.Hashtable;

/**
 * An object whose properties can be looked up by name.
 */
public interface PropertySetable {
	/**
	 * The property of the given name, or null if the object has none.
	 */
	public Propertiable getPropertyByName(String name);

	/**
	 * All the properties of the object, by name.
	 */
	public Hashtable getProperties();
}
