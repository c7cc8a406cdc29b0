package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ZOrderAction;

/**
 * Moves an object to another place among its parent's children. The object's original, when it
 * is another one, moves the same way.
 */
public class ChangeZOrderBuilder extends EditingActionBuilder {
	private IReport report;
	private Object object;
	private Object originalObject;
	private int newIndex;

	public ChangeZOrderBuilder(Object report, Object object, int newIndex) {
		this.report = report == null ? null : (IReport) report;
		this.object = object;
		// Looked up once, when the builder is made; when it is the object itself, only one move is
		// built.
		this.originalObject = getOriginalObject(this.report, object);
		this.newIndex = newIndex;
	}

	public Action build() {
		ZOrderAction action = new ZOrderAction();
		action.prepareToChangeZOrder(report, object, newIndex);
		getAction().addAtomicAction(action);
		if (originalObject != object) {
			action = new ZOrderAction();
			// The original goes to the same newIndex, used as it is, among its own parent's
			// children.
			action.prepareToChangeZOrder(report, originalObject, newIndex);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
