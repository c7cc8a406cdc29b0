package jet.reportLogic.action;

/**
 * An atomic action that removes an object from its container.
 */
public interface Removable {
	/**
	 * Takes the prepared object out of its container.
	 */
	void remove();
}
