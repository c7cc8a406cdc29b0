package jet.universe;

import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;

/**
 * The business logic and business view that a referred resource of a catalog belongs to.
 */
public class ReferenceResource {

	/**
	 * The business logic of the queriable, or null when there is no queriable.
	 */
	public static JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
		// A null queriable gives null instead of throwing, so a missing resource can be passed in
		// directly.
		return queriable == null ? null : queriable.getBL();
	}

	/**
	 * The business view of the queriable, or null when there is no queriable.
	 */
	public static JBusinessView getBusinessView(JetUQueriable queriable) {
		return queriable == null ? null : queriable.getBV();
	}
}
