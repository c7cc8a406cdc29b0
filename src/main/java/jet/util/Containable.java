package jet.util;

import java.util.Vector;

/**
 * An object that holds child objects.
 */
public interface Containable {
	/**
	 * The children, in order; the live vector.
	 */
	public Vector getChildren();
}
