package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Creates the page controllers of a flowing report (page start, page end, page breaker), inserts
 * one into a container, or points a page start or end at another page panel. Undo takes the
 * controller out again or restores the former page.
 */
public class PageContorllerAction extends AtomicAction implements Creatable, Insertable, Editable,
		UndoRedoable {
	private static final int PAGE_START = 0;
	private static final int PAGE_END = 1;
	private static final int PAGE_BREAKER = 2;

	private BasicComponentLogic basicComponentLogic;
	private int controllerKind;
	private JetObject target;
	private JetContainable container;
	private int index;
	private Object page;
	private Object oldPage;
	private boolean undoable;
	private boolean redoable;

	public PageContorllerAction() {
		super(-1);
	}

	private void setUp(int actionType) {
		this.actionType = actionType;
		// The logic is fetched again at each prepare.
		this.basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		undoable = false;
		redoable = false;
	}

	public void prepareToCreatePageStart() {
		setUp(1);
		controllerKind = PAGE_START;
	}

	public void prepareToCreatePageEnd() {
		setUp(1);
		controllerKind = PAGE_END;
	}

	public void prepareToCreatePageBreaker() {
		setUp(1);
		controllerKind = PAGE_BREAKER;
	}

	/**
	 * @param index the place among the container's children, -1 for the end
	 */
	public void prepareToInsert(Object container, Object pageController, int index) {
		setUp(2);
		this.container = (JetContainable) container;
		this.target = (JetObject) pageController;
		this.index = index;
	}

	/**
	 * @param pageController a page start or a page end
	 * @param page the page panel it is to refer to
	 */
	public void prepareToSetPageReference(Object pageController, Object page) {
		setUp(4);
		this.target = (JetObject) pageController;
		this.page = page;
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			// Create returns the new controller, insert returns the container, and edit returns
			// the controller.
			return target;
		case 2:
			insert();
			undoable = true;
			return container;
		case 4:
			edit();
			undoable = true;
			return target;
		default:
			return null;
		}
	}

	public void create() {
		switch (controllerKind) {
		case PAGE_START:
			target = new JetRptPageStart();
			break;
		case PAGE_END:
			target = new JetRptPageEnd();
			break;
		// Any kind other than start or end makes a page breaker.
		default:
			target = new JetRptPageBreaker();
			break;
		}
		target.setEditable();
	}

	public Object getCreation() {
		return target;
	}

	public void insert() {
		// Keeps the object that add returns, which undo later removes.
		target = basicComponentLogic.add(container, target, index);
	}

	public void edit() {
		JetReference reference = pageReference();
		// The former page is kept so that undo can restore it.
		oldPage = reference.getObject();
		reference.setObject(page);
	}

	private JetReference pageReference() {
		// target must be a page start or a page end; anything that is not a page start is cast to
		// a page end.
		if (target instanceof JetRptPageStart) {
			return ((JetRptPageStart) target).pageReference;
		}
		return ((JetRptPageEnd) target).pageReference;
	}

	public Object undo() {
		Object result = null;
		if (actionType == 2) {
			basicComponentLogic.remove(target);
			// Undo of an insert removes the controller and returns its container.
			result = container;
		}
		else if (actionType == 4) {
			pageReference().setObject(oldPage);
			result = target;
		}
		undoable = false;
		redoable = true;
		return result;
	}

	public Object redo() {
		// Redo runs the action again; insert and edit set undoable there, and edit records the
		// page it replaces.
		Object result = doAtomicAction();
		redoable = false;
		return result;
	}

	/**
	 * The undo of the action serves as its converse, so none is built.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
