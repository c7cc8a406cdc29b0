package guistreamutil;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * The components of a dialog read by JGUIReader, by their names in the dialog file.
 */
public class JGUIReg {
	private final Container container;
	/**
	 * Maps each name to its Component; this is the table the caller passed in.
	 */
	private final Hashtable components;

	public JGUIReg(Container container, Hashtable components) {
		this.container = container;
		this.components = components;
	}

	/**
	 * The container that holds the components.
	 */
	public Container getContainer() {
		return container;
	}

	/**
	 * The component of the given name, or null.
	 */
	public Component getComponent(String name) {
		// Returns null for an unknown name; a null name throws, as Hashtable does.
		return (Component) components.get(name);
	}
}
