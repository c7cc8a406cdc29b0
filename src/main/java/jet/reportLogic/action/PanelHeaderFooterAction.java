/*
 * Builds, adds or removes one header or footer panel for a report, page, section, section page or
 * group container, and lets an add or a removal be undone and redone. A prepare method sets the
 * action type and the target, and doAtomicAction then runs create, insert or remove. For an add,
 * kindFor turns the container's class and the header flag into one of the ten type codes, and
 * newPanel builds the matching panel. The container, the panel and its child index stay in fields,
 * so undo and redo add or remove that same panel at that same index.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Creates a header or footer panel of one of the kinds CreateOtherObjectActionBuilder names (1),
 * adds one to a container (2) or removes one (3). Adding and removing can be undone.
 */
public class PanelHeaderFooterAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {
	/** The object type codes of CreateOtherObjectActionBuilder, from the report header on. */
	private static final int REPORT_HEADER = 57, REPORT_FOOTER = 58, PAGE_HEADER = 59, PAGE_FOOTER = 60,
			SECTION_PAGE_HEADER = 61, SECTION_PAGE_FOOTER = 62, SECTION_HEADER = 63, SECTION_FOOTER = 64,
			GROUP_HEADER = 65, GROUP_FOOTER = 66;

	/**
	 * One of the ten codes above: given directly by prepareToCreate, or derived by kindFor in
	 * prepareToAdd.
	 */
	private int objectType;
	private JetContainable container;
	private JetRptSection panel;
	/**
	 * The child position of the panel: set by insert to where it went, or by prepareToRemove to
	 * where it stood; undo and redo add the panel back at it.
	 */
	private int index;
	private boolean undoable;
	private boolean redoable;

	public PanelHeaderFooterAction() {
		super(-1);
	}

	/**
	 * Only the type and the two flags are reset here; container, panel and index keep what an
	 * earlier preparation left in them.
	 */
	private void init(int actionType) {
		this.actionType = actionType;
		this.undoable = false;
		this.redoable = false;
	}

	public void prepareToCreate(int objectType) {
		init(1);
		this.objectType = objectType;
	}

	/**
	 * Adds to the container a new header (or footer) of the kind the container holds: after its
	 * headers, or after everything as its last footer.
	 */
	public void prepareToAdd(Object container, boolean isHeader) {
		init(2);
		this.container = (JetContainable) container;
		this.objectType = kindFor(this.container, isHeader);
	}

	public void prepareToRemoveHeader(Object section) {
		prepareToRemove(section);
	}

	public void prepareToRemoveFooter(Object section) {
		prepareToRemove(section);
	}

	/**
	 * Container and index are read now, while the panel is still a child, so that undo can put it
	 * back at the same position.
	 */
	private void prepareToRemove(Object section) {
		init(3);
		this.panel = (JetRptSection) section;
		this.container = panel.getParent();
		this.index = container.getChildren().indexOf(panel);
	}

	/** The header or footer kind of the container. */
	private static int kindFor(JetContainable container, boolean isHeader) {
		// The tests run in this order, so a container matching several of these types gets the
		// first kind that fits; one matching none throws IllegalArgumentException.
		if (container instanceof JetRptSectionObject)
			return isHeader ? SECTION_HEADER : SECTION_FOOTER;
		if (container instanceof JetRptSectionPagePanel)
			return isHeader ? SECTION_PAGE_HEADER : SECTION_PAGE_FOOTER;
		if (container instanceof JetRptPagePanel)
			return isHeader ? PAGE_HEADER : PAGE_FOOTER;
		if (container instanceof JetRptReportPanel)
			return isHeader ? REPORT_HEADER : REPORT_FOOTER;
		if (container instanceof JetRptGroupPanel)
			return isHeader ? GROUP_HEADER : GROUP_FOOTER;
		throw new IllegalArgumentException("No header or footer kind for " + container);
	}

	private static JetRptSection newPanel(int objectType) {
		JetRptSection panel;
		switch (objectType) {
			case REPORT_HEADER : panel = new JetRptReportHeaderPanel(); break;
			case REPORT_FOOTER : panel = new JetRptReportFooterPanel(); break;
			case PAGE_HEADER : panel = new JetRptPageHeaderPanel(); break;
			case PAGE_FOOTER : panel = new JetRptPageFooterPanel(); break;
			case SECTION_PAGE_HEADER : panel = new JetRptSectionPageHeader(); break;
			case SECTION_PAGE_FOOTER : panel = new JetRptSectionPageFooter(); break;
			case SECTION_HEADER : panel = new JetRptSectionHeader(); break;
			case SECTION_FOOTER : panel = new JetRptSectionFooter(); break;
			case GROUP_HEADER : panel = new JetRptGroupHeaderPanel(); break;
			case GROUP_FOOTER : panel = new JetRptGroupFooterPanel(); break;
			default : throw new IllegalArgumentException("No header or footer of type " + objectType);
		}
		panel.setEditable();
		return panel;
	}

	/**
	 * Only insert and remove make the action undoable; a create just returns the new panel, and an
	 * unknown type returns the current panel unchanged.
	 */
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
		return panel;
	}

	protected void export() {
	}

	public void create() {
		panel = newPanel(objectType);
	}

	public Object getCreation() {
		return panel;
	}

	public void insert() {
		// A panel already held is inserted as it is; only when none is held is a new one built
		// from objectType.
		if (panel == null)
			panel = newPanel(objectType);
		Vector children = container.getChildren();
		int at = children.size();
		// A header goes just after the run of headers at the start of the children, and anything
		// else goes last: with children [header, header, body, footer] a header lands at 2 and a
		// footer at 4.
		if (panel instanceof JetRptHeaderPanel) {
			at = 0;
			while (at < children.size() && children.elementAt(at) instanceof JetRptHeaderPanel)
				at++;
		}
		index = at;
		ObjectLogicFactory.getBasicComponentLogic().add(container, panel, index);
	}

	public void remove() {
		ObjectLogicFactory.getBasicComponentLogic().remove(panel);
	}

	public Object undo() {
		if (actionType == 2)
			remove();
		else if (actionType == 3)
			ObjectLogicFactory.getBasicComponentLogic().add(container, panel, index);
		undoable = false;
		redoable = true;
		return panel;
	}

	public Object redo() {
		// The stored panel and index are reused rather than searched for again, so a redo places
		// the panel exactly where the first insert did.
		if (actionType == 2)
			ObjectLogicFactory.getBasicComponentLogic().add(container, panel, index);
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
