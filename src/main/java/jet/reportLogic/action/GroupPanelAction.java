/*
 * Performs one change to a report's group panels and reverses or repeats it for undo and redo. The
 * change can be creating a panel, placing it into a section, detail panel or another group panel,
 * removing it, or switching it by drill or pivot. A caller first invokes a prepareTo method, which
 * sets actionType (1 create, 2 insert/add, 3 remove, 4 edit) and stores the targets and prior
 * values; doAtomicAction then dispatches on actionType. Insert and remove snapshot the indent-size
 * properties they overwrite, keyed by position under checkRoot, so undo can put them back. After
 * each do, undo or redo, recordResult rebuilds rstInfo to describe what changed.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class GroupPanelAction extends AtomicAction implements Creatable, Insertable, Removable, Editable, UndoRedoable {

	/**
	 * Values for editType, set by prepareToDrillToOther and prepareToPivot; edit and undo treat
	 * anything other than EDIT_DRILL as a pivot.
	 */
	public static final int EDIT_DRILL = 109;
	public static final int EDIT_PIVOT = 110;

	/**
	 * Parent the panel goes into or came from; its runtime type picks the add, insert or remove
	 * call in insert and undo, and it receives the recalculated and restored properties.
	 */
	private JetContainable container;

	private JetRptGroupPanel panel;
	private JetRptGroupPanel otherPanel;

	/**
	 * Position among the container's children for the add paths; for a remove it is the panel's
	 * original index, so undo re-adds it in the same place.
	 */
	private int childIndex;
	private int editType;
	private int pivotColumn;
	private String groupBy;
	private String newGroupBy;
	private String blColumn;
	private String newBlColumn;
	/**
	 * Copy of the removed panel's children, taken before removal, which undo moves back in when
	 * keepChildren was false.
	 */
	private Vector savedChildren;
	private boolean editMode;
	private boolean keepChildren;
	/**
	 * After a do, undo or redo at most one of these is true; a create leaves both false.
	 */
	private boolean undoable;
	private boolean redoable;
	private JetObject checkRoot;
	/**
	 * Maps a position key (int[]) to a table of property to unit string, holding values from
	 * before refreshProperties overwrote them; null until an insert or remove runs with
	 * basicLogicType >= 0.
	 */
	private Hashtable savedProperties;
	/**
	 * A negative value makes refreshProperties skip the indent recalculation and leaves
	 * savedProperties unset.
	 */
	private int basicLogicType = -1;

	public GroupPanelAction() {
		super(-1);
	}

	/**
	 * Resets only the action type and the undo/redo flags; other fields such as editMode keep
	 * whatever an earlier preparation of this instance set.
	 */
	private void init(int actionType) {
		this.actionType = actionType;
		this.redoable = false;
		this.undoable = false;
	}

// Creatable
	public void prepareToCreate(String newBlColumn, String newGroupBy) {
		init(1);
		this.newBlColumn = newBlColumn;
		this.newGroupBy = newGroupBy;
	}

	/**
	 * Add path: a section container takes the panel at childIndex, and a group-panel container
	 * sets editMode so insert uses addGroupPanel and undo removes it with children kept.
	 */
	public void prepareToAdd(Object container, Object panel, int childIndex, boolean isSection, int basicLogicType) {
		init(2);
		if (isSection) {
			this.container = (JetRptSectionObject) container;
		} else {
			editMode = true;
			this.container = (JetRptGroupPanel) container;
		}
		this.panel = (JetRptGroupPanel) panel;
		this.childIndex = childIndex;
		checkRoot = getCheckPosRoot((JetRptObject) this.container);
		this.basicLogicType = basicLogicType;
	}

// Insertable
	public void prepareToInsert(Object container, Object panel, boolean isSection, int basicLogicType) {
		init(2);
		if (isSection) {
			this.container = (JetRptDetailPanel) container;
		} else {
			editMode = false;
			this.container = (JetRptGroupPanel) container;
		}
		this.panel = (JetRptGroupPanel) panel;

		checkRoot = (JetRptObject) getCheckPosRoot((JetRptObject) this.container);
		this.basicLogicType = basicLogicType;
	}

// Removable
	public void prepareToRemove(Object o, boolean keepChildren, int basicLogicType) {
		init(3);
		this.panel = (JetRptGroupPanel) o;
		// Parent and index are captured before removal so undo can re-add the panel where it was.
		this.container = panel.getParent();
		this.childIndex = panel.getIndexInChildren();
		this.keepChildren = keepChildren;
		savedChildren = new Vector();
		savedChildren.addAll(panel.getChildren());

		checkRoot = (JetRptObject) getCheckPosRoot((JetRptObject) this.container);
		this.basicLogicType = basicLogicType;
	}

	public void prepareToDrillToOther(Object o, String newGroupBy, String newBlColumn) {
		init(4);
		editType = EDIT_DRILL;

		this.panel = (JetRptGroupPanel) o;
		// The current group-by and column values are read as inspector strings before the drill,
		// so undo can drill back to them.
		this.groupBy = panel.nameToProperty(panel.groupBy.getName()).getInspValue();
		this.newGroupBy = newGroupBy;
		this.blColumn = panel.nameToProperty(panel.blColumnName.getName()).getInspValue();
		this.newBlColumn = newBlColumn;
	}

	public void prepareToPivot(Object o, Object o1, int pivotColumn) {
		init(4);
		editType = EDIT_PIVOT;

		this.panel = (JetRptGroupPanel) o;
		this.otherPanel = (JetRptGroupPanel) o1;
		this.pivotColumn = pivotColumn;
	}

	/**
	 * Create never sets undoable, so a created panel cannot be undone through this action.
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

			case 4 :
				edit();
				undoable = true;
				break;
		}
		recordResult(actionType);

		return panel;
	}

	protected void export() {
	}

	public void create() {
		// Relies on the new panel's first child being a header whose first child is a system
		// field; any other layout makes these casts throw ClassCastException.
		panel = ObjectLogicFactory.getSectionObjectLogic().createGroupPanel(newBlColumn, newGroupBy, true);
		JetRptSystemField field = (JetRptSystemField) ((JetRptGroupHeaderPanel) panel.getChildren().get(0)).getChildren().get(0);
		field.width.set(100);
		field.height.set(20);
	}

	public Object getCreation() {
		return panel;
	}

	public void insert() {

		if (container instanceof JetRptSectionObject) {
			ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptSectionObject) container, panel, this.childIndex, false);
		} else if (container instanceof JetRptDetailPanel) {
			ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel((JetRptDetailPanel) container, panel);
		} else if (container instanceof JetRptGroupPanel && editMode) {
			ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptGroupPanel) container, panel, this.childIndex, false);
		} else {
			ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel((JetRptGroupPanel) container, panel, 99);
		}

		// Indents are recalculated only after the panel is placed, so the snapshot holds the
		// values from before the insert.
		JetRptSectionObject sectionobject = ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject) container);
		refreshProperties(sectionobject);

		// Only header and footer children are collected for styling; other children are left as
		// they are.
		Vector headers = new Vector(0);
		Vector children = panel.getChildren() == null ? new Vector() : panel.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptGroupHeaderPanel) {
				headers.add(child);
			} else if (child instanceof JetRptGroupFooterPanel) {
				headers.add(child);
			}
		}
		applyStyle(headers);
	}

	/**
	 * Fetches the indent sizes for the section and basicLogicType, snapshots their current values
	 * and only then applies the new ones. Each call replaces savedProperties, so a redo takes a
	 * fresh snapshot.
	 */
	private void refreshProperties(JetRptSectionObject object) {
		if (object != null && basicLogicType >= 0) {
			Hashtable indentSize = ObjectLogicFactory.getSectionObjectLogic().getIndentSize(object, basicLogicType);
			savedProperties = new Hashtable(0);
			saveProperties(savedProperties, indentSize);
			ObjectLogicFactory.getViewLogic().setProperties(container, indentSize, true);
		}
	}

	private void applyStyle(Vector headers) {
		String cssFileName = ObjectLogicFactory.getViewLogic().getCSSFileName(panel);
		JetRptObject applyStyleObject = ObjectLogicFactory.getViewLogic().getApplyStyleObject((JetRptObject) container);
		// With style inheritance on, the style list comes from the parent of the style object
		// rather than the object itself.
		if (ObjectLogicFactory.getViewLogic().isStyleInherit(applyStyleObject)) {
			Vector styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) applyStyleObject.getParent());

			for (int i = 0; i < headers.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(headers.elementAt(i), styleNameList, true);
			}

		} else if (cssFileName != null && cssFileName.trim().length() != 0 && !cssFileName.equals("None*.css")) {
			Vector styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList(applyStyleObject);

			for (int i = 0; i < headers.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(headers.elementAt(i), styleNameList, true);
			}
		}

	}

	/**
	 * Stores the property's current value as a unit string under the key checkPos gives for its
	 * owner relative to checkRoot; restoreProperties reads those keys back as int[] positions.
	 */
	private void saveProperties(Hashtable hashtable, JetProperty property) {
		JetObject parent = property.getParent();
		Hashtable hashtable1 = (Hashtable) hashtable.get(parent);
		if (hashtable1 == null) {
			hashtable1 = new Hashtable(0);
			hashtable.put(checkPos(checkRoot, (JetRptObject) parent), hashtable1);
		}
		hashtable1.put(property, property.toUnitString());
	}

	private void saveProperties(Hashtable hashtable, Hashtable hashtable1) {
		for (Enumeration enumeration = hashtable1.keys(); enumeration.hasMoreElements();) {
			saveProperties(hashtable, (JetProperty) enumeration.nextElement());
		}

	}

	private void restoreProperties(Hashtable hashtable) {
		if (hashtable == null) {
			return;
		}
		for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();) {
			int ai[] = (int[]) enumeration.nextElement();
			Hashtable hashtable1 = (Hashtable) hashtable.get(ai);
			if (checkRoot != null) {
				// the object at the saved position may no longer exist
				JetObject objAtPos = getObjAtPos(checkRoot, ai);
				if (objAtPos == null) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new NullPointerException("Saved proerties for null object"));
					}
					continue;
				}
				// The saved table is keyed by the old property objects, so it is rebound to
				// objAtPos through toLiveProperties before being applied; if checkRoot is null, it
				// is applied unchanged.
				hashtable1 = toLiveProperties(objAtPos, hashtable1);
			}
			ObjectLogicFactory.getViewLogic().setProperties(container, hashtable1, true);
		}
	}

	public void remove() {
		ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(panel, keepChildren);

		// The section is looked up from the former parent, because the panel itself is now
		// detached.
		JetRptSectionObject sectionobject = ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject) container);
		refreshProperties(sectionobject);
	}

	public void edit() {
		if (editType == EDIT_DRILL) {
			ObjectLogicFactory.getSectionObjectLogic().drillTo(panel, newGroupBy, newBlColumn);
		} else { // EDIT_PIVOT
			ObjectLogicFactory.getSectionObjectLogic().pivotGroupPanel(panel, otherPanel, pivotColumn);
		}
	}

	public Object undo() {
		switch (actionType) {
			// Undoing an add restores indents first and then removes the panel; children are kept
			// exactly on the paths where insert used addGroupPanel. The result is recorded as a
			// removal.
			case 2 :
				restoreProperties(savedProperties);
				if (container instanceof JetRptSectionObject) {
					ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(panel, true);
				} else if (container instanceof JetRptDetailPanel) {
					ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(panel, false);
				} else if (container instanceof JetRptGroupPanel && editMode) {
					ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(panel, true);
				} else {
					ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(panel, false);
				}
				recordResult(3);

				break;
			case 3 :
				restoreProperties(savedProperties);
				// A panel taken from a section page panel goes back into that page's parent
				// section object; a container of any other kind leaves the panel detached.
				if (container instanceof JetRptSectionPagePanel) {
					ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptSectionObject) ((JetRptSectionPagePanel) container).getParent(), panel, childIndex);
				} else if (container instanceof JetRptGroupPanel) {
					ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptGroupPanel) container, panel, childIndex, false);
				}

				// When children were not kept, each saved child is detached from wherever it now
				// is and added back to the panel with index -1, in saved order.
				if (!keepChildren) {
					for (int i = 0; i < savedChildren.size(); ++i) {
						ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) savedChildren.get(i));
						ObjectLogicFactory.getBasicComponentLogic().add(panel, (JetObject) savedChildren.get(i), -1, false);
					}
				}
				recordResult(2);
				break;
			case 4 :
				if (editType == EDIT_DRILL) {
					ObjectLogicFactory.getSectionObjectLogic().drillTo(panel, groupBy, blColumn);
				} else { // EDIT_PIVOT
					// The pivot is undone by pivoting with the two panels swapped.
					ObjectLogicFactory.getSectionObjectLogic().pivotGroupPanel(otherPanel, panel, pivotColumn);
				}
				recordResult(4);
				break;
		}
		undoable = false;
		redoable = true;
		return panel;
	}

	public Object redo() {
		switch (actionType) {
			// Redo re-runs the same operation; insert and remove also retake the property
			// snapshot.
			case 2 :
				insert();
				break;
			case 3 :
				remove();
				break;
			case 4 :
				edit();
				break;
		}
		recordResult(actionType);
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

	/**
	 * Clears rstInfo, then records an add as operation 1, a remove as 2 and a pivot as action type
	 * 15. A drill or a create leaves rstInfo empty.
	 */
	private void recordResult(int i) {
		rstInfo.clear();
		ActionResultInfo  info = new ActionResultInfo(this.panel);
		info.setParentcomponent((JetObject) container);

		switch (i) {
			case 2 :
				info.setOperation(1);
				break;
			case 3 :
				info.setOperation(2);
				break;
			case 4 :
				if (editType == EDIT_PIVOT) {
					info.setActionType(15);
				} else { // EDIT_DRILL
					return;
				}
				break;
			default:
				return;
		}
        rstInfo.add(info);
	}

}
