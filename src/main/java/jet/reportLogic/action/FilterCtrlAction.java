/*
 * Records one edit of a filter control in a report view, and applies, undoes and redoes it. A
 * prepareTo method picks the kind of edit and stores its arguments. doAtomicAction and redo then
 * call edit, which first saves the control's entries, applied containers, view values, shown
 * selects, data type, custom values and format, and then makes the change. undo restores from
 * those saved fields according to the kind of edit. The view center holds the values the view
 * filters on, keyed by the control's instance name, while the control keeps the texts shown for
 * them.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * Edits a filter control of a report view: the columns (filter entries) it filters on, the data
 * containers it applies to, the values it selects, the clearing of its selection and of the values
 * it keeps, or its removal. Each edit keeps the former state, which undo puts back.
 */
public class FilterCtrlAction extends AtomicAction implements Editable, UndoRedoable {
	/**
	 * Edit kinds, chosen by the prepare methods and switched on by edit and undo; undo handles the
	 * value, selection and history kinds together in its default branch.
	 */
	private static final int CHANGE_COLUMN = 1, CHANGE_APPLIED = 2, CHANGE_VALUE = 3, CLEAR_SELECTION = 4,
			CLEAR_HISTORY = 5, REMOVE = 6;
	/** The identify under which the applied data containers of the current view are kept. */
	private static final String CURRENT = "~@IDCURRENT@~";

	/**
	 * One of the six kinds above; it stays fixed until another prepare method runs.
	 */
	private int editKind;
	private IReport report;
	private JetRptFilterControl filterControl;
	private IReportViewCenter viewCenter;
	private FilterControlInfo info;
	/**
	 * Arguments of the prepare methods; each is read only by the edit kind whose prepare method
	 * set it.
	 */
	private boolean appendMode;
	private boolean applyToAll;
	private List names;
	private List values;
	private Map valueMap;

	/**
	 * State saved by edit just before it changes anything, and read back by undo; every call of
	 * edit overwrites it.
	 */
	private List formerEntries;
	private boolean formerApplyToAll;
	private List formerNames;
	private List formerValues;
	private String[] formerSelects;
	private String formerDataType;
	private boolean formerUseCustomValue;
	private List formerCustomValues;
	private String formerFormat;
	/**
	 * Where a removed control sat: its parent and its position among the parent's children, or -1
	 * when it had no parent.
	 */
	private JetContainable parent;
	private int index;
	/**
	 * doAtomicAction and redo set undoable, undo clears it and sets redoable, and init resets
	 * both.
	 */
	private boolean undoable;
	private boolean redoable;

	public FilterCtrlAction() {
		super(-1);
	}

	/**
	 * Shared by every prepare method; resetting both flags means a reused action can be neither
	 * undone nor redone until it has run again.
	 */
	private void init(int editKind, Object report, JetRptFilterControl filterControl, IReportViewCenter viewCenter) {
		this.actionType = 4;
		this.editKind = editKind;
		this.report = (IReport) report;
		this.filterControl = filterControl;
		this.viewCenter = viewCenter;
		this.undoable = false;
		this.redoable = false;
	}

	/**
	 * @param appendMode whether the entries of the info come after those the control has,
	 *            instead of in their place
	 */
	public void prepareToChangeColumn(Object report, JetRptFilterControl filterControl, FilterControlInfo info,
			boolean appendMode, IReportViewCenter viewCenter) {
		init(CHANGE_COLUMN, report, filterControl, viewCenter);
		this.info = info;
		this.appendMode = appendMode;
	}

	public void prepareToChangeAppliedComp(Object report, JetRptFilterControl filterControl, boolean applyToAll,
			List names, IReportViewCenter viewCenter) {
		init(CHANGE_APPLIED, report, filterControl, viewCenter);
		this.applyToAll = applyToAll;
		// Copied so that later changes to the caller's list do not alter what this edit applies;
		// null becomes an empty list.
		this.names = names == null ? new ArrayList() : new ArrayList(names);
	}

	/**
	 * @param valueMap for each selected value the value the view shows for it, or null
	 */
	public void prepareToChangeValue(Object report, JetRptFilterControl filterControl, List values, Map valueMap,
			IReportViewCenter viewCenter) {
		init(CHANGE_VALUE, report, filterControl, viewCenter);
		this.values = values == null ? new ArrayList() : new ArrayList(values);
		this.valueMap = valueMap == null ? new HashMap() : valueMap;
	}

	public void prepareToClearSelection(Object report, JetRptFilterControl filterControl, IReportViewCenter viewCenter) {
		init(CLEAR_SELECTION, report, filterControl, viewCenter);
	}

	public void prepareToClearFilterCtrlValueHistory(Object report, JetRptFilterControl filterControl,
			IReportViewCenter viewCenter) {
		init(CLEAR_HISTORY, report, filterControl, viewCenter);
	}

	public void prepareToRemoveFilterCtrl(Object report, JetRptFilterControl filterControl, IReportViewCenter viewCenter) {
		init(REMOVE, report, filterControl, viewCenter);
	}

	protected Object doAtomicAction() {
		edit();
		undoable = true;
		return filterControl;
	}

	protected void export() {
	}

	private String name() {
		return filterControl.getInstNameDirectly();
	}

	public void edit() {
		// The snapshot is taken for every kind, before the switch, so undo always gets the state
		// from right before this change.
		formerEntries = new ArrayList(filterControl.getFilterEntries());
		formerApplyToAll = filterControl.isApplyToAllDataContainer();
		List applied = filterControl.getApplyToInstNames(CURRENT);
		formerNames = applied == null ? new ArrayList() : new ArrayList(applied);
		formerValues = viewCenter.getCurrValue(name());
		formerSelects = filterControl.getCurrentSelects();
		formerDataType = filterControl.getArtificialDataType();
		formerUseCustomValue = filterControl.isUseCustomValue();
		formerCustomValues = filterControl.getCustomValueList();
		formerFormat = filterControl.format.get();
		switch (editKind) {
			case CHANGE_COLUMN :
				// Replace mode starts from an empty list, and append mode keeps the current
				// entries first; current [a, b] with info entries [c] gives [a, b, c] when
				// appending and [c] otherwise.
				List entries = appendMode ? new ArrayList(formerEntries) : new ArrayList();
				entries.addAll(info.getOSFEntryList());
				filterControl.setFilterEntries(entries);
				// The data type and format change only when the info supplies one, but the custom
				// value settings are always replaced.
				if (info.getArtificialDataType() != null)
					filterControl.setArtificialDataType(info.getArtificialDataType());
				filterControl.setCustomValue(info.isEnableCusomizedValue(), info.getCustomizedValueList());
				if (info.getFormat() != null)
					filterControl.format.set(info.getFormat());
				break;
			case CHANGE_APPLIED :
				setApplied(applyToAll, names);
				break;
			case CHANGE_VALUE :
				setValues(values);
				break;
			case CLEAR_SELECTION :
				viewCenter.setCurrValue(name(), new ArrayList());
				break;
			case CLEAR_HISTORY :
				filterControl.setCurrentSelects(new String[0]);
				break;
			case REMOVE :
				// Parent and position are taken before the removal so that undo can re-insert the
				// control at the same index.
				parent = filterControl.getParent();
				index = parent == null ? -1 : parent.getChildren().indexOf(filterControl);
				ObjectLogicFactory.getBasicComponentLogic().remove(filterControl);
				viewCenter.setCurrValue(name(), null);
				break;
		}
	}

	private void setApplied(boolean all, List instNames) {
		// Deleting first makes the new list replace the one kept under CURRENT rather than merge
		// with it.
		filterControl.delApplyToInstName(CURRENT);
		filterControl.addApplyToInstName(CURRENT, new Vector(instNames));
		filterControl.setApplyToAll(all);
	}

	/** The view filters on the values; the control keeps what the view shows for them. */
	private void setValues(List selected) {
		viewCenter.setCurrValue(name(), selected);
		String[] shown = new String[selected.size()];
		for (int i = 0; i < shown.length; i++) {
			Object value = selected.get(i);
			// A value with no entry in the map is shown as itself; a value 3 mapped to "March"
			// shows "March", while an unmapped 7 shows "7".
			Object display = valueMap == null ? null : valueMap.get(value);
			shown[i] = String.valueOf(display != null ? display : value);
		}
		filterControl.setCurrentSelects(shown);
	}

	public Object undo() {
		switch (editKind) {
			case CHANGE_COLUMN :
				// All four settings are restored because a column change may alter each of them.
				filterControl.setFilterEntries(formerEntries);
				filterControl.setArtificialDataType(formerDataType);
				filterControl.setCustomValue(formerUseCustomValue, formerCustomValues);
				filterControl.format.set(formerFormat);
				break;
			case CHANGE_APPLIED :
				setApplied(formerApplyToAll, formerNames);
				break;
			case REMOVE :
				// The control is re-added only when it had a parent; the view values are restored
				// in either case.
				if (parent != null)
					ObjectLogicFactory.getBasicComponentLogic().add(parent, filterControl, index);
				viewCenter.setCurrValue(name(), formerValues);
				break;
			default :
				// Covers the value change and both clear kinds, putting back the view values as
				// well as the shown selects.
				viewCenter.setCurrValue(name(), formerValues);
				filterControl.setCurrentSelects(formerSelects);
				break;
		}
		undoable = false;
		redoable = true;
		return filterControl;
	}

	public Object redo() {
		// Running edit again re-takes the snapshot, so a following undo returns to the state from
		// just before this redo.
		edit();
		undoable = true;
		redoable = false;
		return filterControl;
	}

	public AtomicAction getConverse() {
		// There is no converse action; undo and redo restore the saved state themselves.
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
