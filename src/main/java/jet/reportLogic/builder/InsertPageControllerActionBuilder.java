package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PageContorllerAction;

/**
 * Inserts page controllers into a container of a flowing report: a page start and a page end
 * around a page panel they refer to, or a page breaker.
 */
public class InsertPageControllerActionBuilder extends InsertingActionBuilder {
	private Object report;
	private Object parent;
	private Object start;
	private Object end;
	private Object page;
	private int startIndex;
	private int endIndex;
	private Object breaker;

	/**
	 * @param page the page panel the start and the end refer to, or null
	 * @param startIndex the place of the start among the parent's children, -1 for the end
	 * @param endIndex the place of the end once the start is in, -1 for the end
	 */
	public InsertPageControllerActionBuilder(Object report, Object parent, Object start, Object end, Object page,
			int startIndex, int endIndex) {
		this.report = report;
		this.parent = parent;
		this.start = start;
		this.end = end;
		this.page = page;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	/**
	 * @param index the place of the breaker among the parent's children, -1 for the end
	 */
	public InsertPageControllerActionBuilder(Object report, Object parent, Object breaker, int index) {
		this.report = report;
		this.parent = parent;
		this.breaker = breaker;
		this.startIndex = index;
	}

	@Override
	public Action build() {
		// A breaker set by the second constructor takes the whole build. Start, end and page are
		// then null, and only one insert is added.
		if (breaker != null) {
			insert(breaker, startIndex);
			return getAction();
		}
		// The start must be inserted before the end, because endIndex is a place counted with the
		// start already among the children.
		insert(start, startIndex);
		insert(end, endIndex);
		// The references are set only after both controllers are in the parent. Without a page
		// they are not set at all.
		if (page != null) {
			refer(start);
			refer(end);
		}
		return getAction();
	}

	private void insert(Object controller, int index) {
		PageContorllerAction action = new PageContorllerAction();
		action.prepareToInsert(parent, controller, index);
		getAction().addAtomicAction(action);
	}

	private void refer(Object controller) {
		PageContorllerAction action = new PageContorllerAction();
		action.prepareToSetPageReference(controller, page);
		getAction().addAtomicAction(action);
	}
}
