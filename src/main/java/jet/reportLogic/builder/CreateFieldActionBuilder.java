package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;

/**
 * Builds the creation of a field of one of the FieldAction object types.
 */
public class CreateFieldActionBuilder extends CreatingActionBuilder {
	private int objectType;
	private String colName;
	private String fieldName;
	private int level;

	/**
	 * @param objectType one of the OBJECT_TYPE_ codes of FieldAction
	 * @param colName the column or source the field reads
	 * @param fieldName the name the field shows
	 * @param level the position the field is created for
	 */
	public CreateFieldActionBuilder(int objectType, String colName, String fieldName, int level) {
		this.objectType = objectType;
		this.colName = colName;
		this.fieldName = fieldName;
		this.level = level;
	}

	public Action build() {
		FieldAction action = new FieldAction();
		// The action takes the field name before the column name, the reverse of the constructor's
		// order.
		action.prepareToCreate(objectType, fieldName, colName, level);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
