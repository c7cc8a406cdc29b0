package jet.lc;

import java.util.Vector;

/**
 * A part of a library component: it has an instance name and holds its children.
 */
public interface LCElement {
	public String getInstNameDirectly();

	/**
	 * JetLCAbsContainer returns its own live vector, not a copy, so a change made through it
	 * changes the children.
	 */
	public Vector getChildren();
}
