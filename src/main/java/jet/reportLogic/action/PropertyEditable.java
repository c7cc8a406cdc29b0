package jet.reportLogic.action;

/**
 * An atomic action that edits the properties of an object.
 */
public interface PropertyEditable {
	/**
	 * Carries out the property change the action was prepared for.
	 */
	void editProperties();
}
