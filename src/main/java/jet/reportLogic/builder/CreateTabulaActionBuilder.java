package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Builds the creation of a tabular with the given numbers of rows and columns.
 */
public class CreateTabulaActionBuilder extends CreatingActionBuilder {
	private int rows;
	private int columns;

	public CreateTabulaActionBuilder(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
	}

	public Action build() {
		TabulaAction action = new TabulaAction();
		// The counts go to the action unchecked, rows first.
		action.prepareToCreate(rows, columns);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
