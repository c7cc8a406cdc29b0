package jet.reportLogic.service;

/**
 * Result of an action on one object: the object's name, the operation (1 add, 2 delete, 3 modify,
 * 4 keep) and the level of data the action affects.
 */
public abstract class ActionResult {
	/**
	 * operation type
	 */
	protected int operation;
	/**
	 * data level of the data affected
	 */
	protected int dataLevel;

	/**
	 * @return the name of the object involved in this result
	 */
	public abstract String getObjectName();

	public int getOperation() {
		return operation;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	/**
	 * Takes in a later result of the same object: the data levels nest (1, 3, 7, ...), so the
	 * wider one is kept; a delete or add wins over a modify, and anything wins over a keep.
	 */
	public void merge(ActionResult other) {
		// Levels are OR-ed, so merging 1 into 3 keeps 3.
		dataLevel |= other.dataLevel;
		// Delete overrides everything; add overrides modify and keep; anything overrides keep.
		// Delete then add stays delete, modify then add becomes add, and keep then modify becomes
		// modify.
		if (operation == 4 || other.operation == 2)
			operation = other.operation;
		else if (other.operation == 1 && operation != 2)
			operation = 1;
	}
}
