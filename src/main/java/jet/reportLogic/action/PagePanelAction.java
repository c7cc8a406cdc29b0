package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Creates a page panel, with a page header and a page footer as asked, adds one to a report or
 * removes it, or gives a page panel the properties of another. Undo reverses the add, the removal
 * or the change of properties.
 */
public class PagePanelAction extends AtomicAction implements Creatable, Insertable, Removable,
		Editable, UndoRedoable {
	private BasicComponentLogic basicComponentLogic;
	private boolean inHeader;
	private boolean inFooter;
	private JetContainable report;
	private JetRptPagePanel panel;
	private JetRptPagePanel newPanel;
	private JetObject oldProperties;
	/**
	 * -1 asks add for the end; remove replaces it with the panel's real place.
	 */
	private int index = -1;
	private boolean undoable;
	private boolean redoable;

	public PagePanelAction() {
		super(-1);
	}

	private void setUp(int actionType) {
		this.actionType = actionType;
		// The logic is fetched again at each prepare.
		this.basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		undoable = false;
		redoable = false;
	}

	/**
	 * @param inHeader whether the panel gets a page header
	 * @param inFooter whether the panel gets a page footer
	 */
	public void prepareToCreate(boolean inHeader, boolean inFooter) {
		setUp(1);
		this.inHeader = inHeader;
		this.inFooter = inFooter;
	}

	public void prepareToAdd(Object report, Object panel) {
		setUp(2);
		this.report = (JetContainable) report;
		this.panel = (JetRptPagePanel) panel;
	}

	public void prepareToRemove(Object report, Object panel) {
		setUp(3);
		this.report = (JetContainable) report;
		this.panel = (JetRptPagePanel) panel;
	}

	/**
	 * @param panel the report's page panel to change
	 * @param newPanel the panel whose properties it takes
	 */
	public void prepareToEdit(Object report, Object panel, Object newPanel) {
		setUp(4);
		this.report = (JetContainable) report;
		this.panel = (JetRptPagePanel) panel;
		this.newPanel = (JetRptPagePanel) newPanel;
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			// Create returns before undoable is set, so a creation cannot be undone.
			return panel;
		case 2:
			insert();
			break;
		case 3:
			remove();
			break;
		case 4:
			edit();
			break;
		default:
			return null;
		}
		// Add, remove and edit can all be undone.
		undoable = true;
		return panel;
	}

	public void create() {
		panel = new JetRptPagePanel();
		panel.setEditable();
		if (inHeader) {
			JetRptPageHeaderPanel header = new JetRptPageHeaderPanel();
			header.setEditable();
			// The header goes in before the footer.
			basicComponentLogic.add(panel, header);
		}
		if (inFooter) {
			JetRptPageFooterPanel footer = new JetRptPageFooterPanel();
			footer.setEditable();
			basicComponentLogic.add(panel, footer);
		}
	}

	public Object getCreation() {
		return panel;
	}

	/**
	 * The panel goes back to the place it was removed from, or else after the report's children.
	 */
	public void insert() {
		// Keeps the panel that add returns, which later removes and edits then use.
		panel = (JetRptPagePanel) basicComponentLogic.add(report, panel, index);
	}

	public void remove() {
		// The place is taken before removal so that undo, by insert, puts the panel back there.
		index = report.getChildren().indexOf(panel);
		basicComponentLogic.remove(panel);
	}

	/**
	 * Keeps a copy of the panel's former properties for undo.
	 */
	public void edit() {
		// The copy is taken before the properties change. In both calls the panel is the one that
		// receives the properties.
		oldProperties = panel.deepDup();
		JetObject.copyProperties(panel, newPanel);
	}

	public Object undo() {
		switch (actionType) {
		case 2:
			// Undo of an add removes the panel and records its index, so redo adds it back at that
			// place.
			remove();
			break;
		case 3:
			// Undo of a removal inserts the panel at the index that remove recorded.
			insert();
			break;
		case 4:
			JetObject.copyProperties(panel, oldProperties);
			break;
		default:
			break;
		}
		undoable = false;
		redoable = true;
		return panel;
	}

	public Object redo() {
		// Redo runs the action again, which sets undoable.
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
