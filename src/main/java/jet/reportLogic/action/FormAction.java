package jet.reportLogic.action;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.FormLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Creates a form (1), or makes report objects components of a form (4); an object that was a
 * component of another form leaves that one. Adding the objects can be undone.
 */
public class FormAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
	private JetRptForm form;
	private Vector objects;
	/** For each object, the form it belonged to before, or null. */
	private Vector formerForms;
	private boolean undoable;
	private boolean redoable;

	public FormAction() {
		super(-1);
	}

	private void init(int actionType) {
		this.actionType = actionType;
		this.undoable = false;
		this.redoable = false;
	}

	public void prepareToCreate() {
		init(1);
	}

	/**
	 * @param objects the report objects that become components of the form
	 */
	public void prepareToAddObjects(Object report, Object form, Vector objects) {
		init(4);
		this.form = (JetRptForm) form;
		// The objects are copied, so later changes to the caller's Vector do not reach the action.
		this.objects = new Vector(objects);
	}

	protected Object doAtomicAction() {
		// Every type other than 1 adds the objects and can be undone.
		if (actionType == 1) {
			create();
		} else {
			edit();
			undoable = true;
		}
		return form;
	}

	protected void export() {
	}

	public void create() {
		form = new JetRptForm();
		// The new form is made editable before it is returned.
		form.setEditable();
	}

	public Object getCreation() {
		return form;
	}

	public void edit() {
		FormLogic logic = ObjectLogicFactory.getFormLogic();
		// Rebuilt on each edit, so redo records the forms as they are at that moment.
		formerForms = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			JetRptObject object = (JetRptObject) objects.get(i);
			JetRptForm former = logic.getObjectBelongFrom(object);
			formerForms.add(former);
			// An object that is already in this form is not deleted first, though addObjectToForm
			// is still called for it.
			if (former != null && former != form)
				logic.deleteObjectFromForm(former, object);
			logic.addObjectToForm(form, object);
		}
	}

	public Object undo() {
		FormLogic logic = ObjectLogicFactory.getFormLogic();
		for (int i = 0; i < objects.size(); i++) {
			JetRptObject object = (JetRptObject) objects.get(i);
			JetRptForm former = (JetRptForm) formerForms.get(i);
			// Objects that were already in this form stay in it on undo.
			if (former != form) {
				logic.deleteObjectFromForm(form, object);
				// Objects that belonged to no form are only taken out.
				if (former != null)
					logic.addObjectToForm(former, object);
			}
		}
		undoable = false;
		redoable = true;
		return form;
	}

	public Object redo() {
		edit();
		undoable = true;
		redoable = false;
		return form;
	}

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
