/*
 * A prepare call records which of three operations to run, along with the panel, container and
 * child index it needs; doAtomicAction then carries it out through the section object logic.
 * Removal captures the panel's parent and index before the panel is taken out, so undo can put it
 * back in the same place. Undo and redo toggle the undoable and redoable flags, and creation never
 * sets either flag.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;

/**
 * Creates a detail panel (1), inserts one into a section object or a group panel (2) or removes
 * one (3). Inserting and removing can be undone.
 */
public class DetailPanelAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {
	private JetContainable container;
	private JetRptDetailPanel panel;
	private int childIndex;
	private boolean inSectionObject;
	private boolean undoable;
	private boolean redoable;

	public DetailPanelAction() {
		super(-1);
	}

	/**
	 * Every prepare call resets both flags, so an action reused for a new operation cannot be
	 * undone until it runs again.
	 */
	private void init(int actionType) {
		this.actionType = actionType;
		this.undoable = false;
		this.redoable = false;
	}

	public void prepareToCreate() {
		init(1);
	}

	/**
	 * @param container the section object or group panel the panel goes into, at childIndex
	 */
	public void prepareToInsert(Object container, Object panel, int childIndex, boolean inSectionObject) {
		init(2);
		this.container = (JetContainable) container;
		this.panel = (JetRptDetailPanel) panel;
		this.childIndex = childIndex;
		this.inSectionObject = inSectionObject;
	}

	public void prepareToRemove(Object panel) {
		init(3);
		this.panel = (JetRptDetailPanel) panel;
		this.container = this.panel.getParent();
		this.childIndex = this.panel.getIndexInChildren();
		// Any parent that is not a group panel is treated as a section object here.
		this.inSectionObject = !(container instanceof JetRptGroupPanel);
	}

	protected Object doAtomicAction() {
		switch (actionType) {
			case 1 :
				create();
				break;
			case 2 :
				insert();
				undoable = true;
				break;
			case 3 :
				remove();
				undoable = true;
				break;
		}
		// Returns the panel in every case; when the type matches none of the three, nothing runs.
		return panel;
	}

	protected void export() {
	}

	private static SectionObjectLogic logic() {
		return ObjectLogicFactory.getSectionObjectLogic();
	}

	public void create() {
		panel = logic().createDetailPanel();
	}

	public Object getCreation() {
		return panel;
	}

	public void insert() {
		if (inSectionObject)
			logic().addDetailPanel((JetRptSectionObject) container, panel, childIndex);
		else
			logic().addDetailPanel((JetRptGroupPanel) container, panel, childIndex);
	}

	public void remove() {
		logic().removeDetailPanel(panel);
	}

	public Object undo() {
		if (actionType == 2) {
			logic().removeDetailPanel(panel);
		} else if (actionType == 3) {
			// A group panel parent is re-added directly; any other non-null container is first
			// resolved to its section object by the logic.
			if (container instanceof JetRptGroupPanel)
				logic().addDetailPanel((JetRptGroupPanel) container, panel, childIndex);
			else if (container != null)
				logic().addDetailPanel(logic().getSectionObject((jet.report.JetRptObject) container), panel, childIndex);
		}
		undoable = false;
		redoable = true;
		return panel;
	}

	public Object redo() {
		if (actionType == 2)
			insert();
		else if (actionType == 3)
			remove();
		undoable = true;
		redoable = false;
		return panel;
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
