package jet.reportLogic.action;

/**
 * An atomic action that creates a new object.
 */
public interface Creatable {
	/**
	 * Builds the object, which getCreation then returns.
	 */
	void create();

	/**
	 * @return the object made by create
	 */
	Object getCreation();
}
