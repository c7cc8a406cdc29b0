package jet.util;

/**
 * An object whose properties can be looked up by name.
 */
public interface PropertySetable {
	/**
	 * The property of the given name, or null if the object has none.
	 */
	public Propertiable getPropertyByName(String name);
}
