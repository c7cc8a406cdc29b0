package jet.thinviewer;

import com.mirevo.util.JRLog;

/**
 * Hands out the view components of the viewer by their class. Nothing gives a component back,
 * so each call makes a new one with the class's no-argument constructor.
 */
public class ViewerRecycler {

	private ViewerRecycler() {
	}

	/** A view component of the class, or null when it cannot be made (the failure is logged). */
	public static Object getObject(Class c) {
		try {
			// A class with no no-argument constructor, or whose constructor throws, ends in the
			// logged null below.
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2401517, e);
			return null;
		}
	}
}
