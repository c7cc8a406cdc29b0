package jet.reportLogic.action;

/**
 * An atomic action that edits an existing object.
 */
public interface Editable {
	/**
	 * Applies the prepared change to the existing object.
	 */
	void edit();
}
