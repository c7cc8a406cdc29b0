package jet.reportLogic.service;

/**
 * Hands out the shared tables of action types: the levels of the action types, and the action
 * type of each property of an object.
 */
public final class ServiceFactory {
	private static ActionType actionType;
	private static ActionTypeForObjectProperty propertyActionType;

	private ServiceFactory() {
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls get one shared instance.
	 * Every later call takes the lock too.
	 */
	public static synchronized ActionType getActionType() {
		if (actionType == null) {
			actionType = new ActionType();
		}
		return actionType;
	}

	/**
	 * This uses the same lazy, locked creation as getActionType, on the same class lock.
	 */
	public static synchronized ActionTypeForObjectProperty getPropertyActionType() {
		if (propertyActionType == null) {
			propertyActionType = new ActionTypeForObjectProperty();
		}
		return propertyActionType;
	}
}
