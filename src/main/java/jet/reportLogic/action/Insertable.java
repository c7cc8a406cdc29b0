package jet.reportLogic.action;

/**
 * An atomic action that inserts an object into its container.
 */
public interface Insertable {
	/**
	 * Puts the prepared object into its prepared container.
	 */
	void insert();
}
