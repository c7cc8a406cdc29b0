/*
 * Builds one TableAction for two groups of a table and appends it to the Action held by
 * PivotingActionBuilder, which build returns. Since that Action is one field, each further build
 * call appends another TableAction to it. The constructor used decides the kind of edit.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Exchanges two groups of a table, or with a side moves one group below (99, 97) or above the
 * other.
 */
public class PivotTableGroupActionBuilder extends PivotingActionBuilder {
	private Object report;
	private Object table;
	private Object srcGroup;
	private Object destGroup;
	private int side;
	private boolean move;

	public PivotTableGroupActionBuilder(Object report, Object table, Object srcGroup, Object destGroup) {
		this.report = report;
		this.table = table;
		this.srcGroup = srcGroup;
		this.destGroup = destGroup;
	}

	public PivotTableGroupActionBuilder(Object report, Object table, Object srcGroup, Object destGroup, int side) {
		this(report, table, srcGroup, destGroup);
		this.side = side;
		this.move = true;
	}

	public Action build() {
		TableAction action = new TableAction();
		// Only the five-argument constructor sets move, so with four arguments side stays 0 and is
		// never passed on.
		if (move)
			action.prepareToMoveGroup(table, srcGroup, destGroup, side);
		else
			action.prepareToPivotGroup(table, srcGroup, destGroup);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
