/*
 * Records and applies undoable edits to a report table. Each prepare method stores the target
 * table, an edit code and a positional parameter list, and doAtomicAction then runs create() or
 * edit(), whose switch calls the matching private step. Objects are kept not by reference but as
 * position arrays from checkPos against the root fixed in begin, and are looked up again with
 * getObjAtPos when a step or its undo runs. Simple edits undo by replaying a stored old value or
 * the reverse operation. Structural edits first call captureState to append a deep copy of the
 * table and its property values, which restoreLabels later puts back before the undo step trims
 * those three entries. After each edit or undo, updateResultInfo refills rstInfo for the caller.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.TreeIterater;

/**
 * Each instance holds one action at a time. Every prepare call resets both flags and replaces
 * params, so preparing again discards whatever the previous edit stored for its undo.
 */
public class TableAction extends AtomicAction implements Creatable,
		Editable, UndoRedoable {

	/**
	 * Edit codes that edit(), undo() and updateResultInfo switch on. The values must stay
	 * distinct. A code missing from one of those switches makes that stage do nothing for it.
	 */
	public static final int EDIT_TABLE_ADD_GROUP = 300;
	public static final int EDIT_TABLE_HIDE_COLUMN = 301;
	public static final int EDIT_TABLE_INSERT_COLUMN = 302;
	public static final int EDIT_TABLE_INSERT_COLUMN_WITH_DATA = 303;
	public static final int EDIT_TABLE_INSERT_GROUP = 304;
	public static final int EDIT_TABLE_INSERT_ROW = 305;
	public static final int EDIT_TABLE_MERGE_CELLS = 306;
	public static final int EDIT_TABLE_MOVE_COLUMN = 307;
	public static final int EDIT_TABLE_PIVOT_COLUMN = 308;
	public static final int EDIT_TABLE_PIVOT_GROUP = 309;
	public static final int EDIT_TABLE_REMOVE_COLUMN = 310;
	public static final int EDIT_TABLE_REMOVE_GROUP = 311;
	public static final int EDIT_TABLE_REMOVE_ROW = 312;
	public static final int EDIT_TABLE_SET_BORDER_WIDTH = 313;
	public static final int EDIT_TABLE_SET_COLUMN_WIDTH = 314;
	public static final int EDIT_TABLE_SET_HORIZONTAL = 315;

	public static final int EDIT_TABLE_SET_ROW_HEIGHT = 316;

	public static final int EDIT_TABLE_SHOW_COLUMN = 317;
	public static final int EDIT_TABLE_UNMERGE = 318;
	public static final int EDIT_TABLE_FORMAT = 319;
	public static final int EDIT_TABLE_DRILL_GROUP = 320;
	public static final int EDIT_TABLE_HIDE_COLUMNS = 321;

	public static final int EDIT_TABLE_SHOW_COLUMNS = 322;

	public static final int EDIT_TABLE_REMOVE_INLINE_PANEL = 323;
	public static final int EDIT_TABLE_INSERT_INLINE_PANEL = 324;
	public static final int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS = 325;
	public static final int EDIT_TABLE_FORMAT_GROUP = 326;
	
	public static final int EDIT_TABLE_CONVERT_DC_TO_GC = 328;
	public static final int EDIT_TABLE_CONVERT_GC_TO_DC = 327;
	
	public static final int EDIT_TABLE_MOVE_COLUMNS = 329;
	
	public static final int EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL = 330;
	public static final int EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL = 331;

	public static final int EDIT_TABLE_AGGRAGATE_ON_DC = 332;
	public static final int EDIT_TABLE_MOVE_GROUP = 333;

	/**
	 * The table being edited, set by begin from the source, or the table built by create(). Every
	 * step works on it, and doAtomicAction, undo and redo return it.
	 */
	private JetRptNewTable table;

	/**
	 * Set by undo and cleared again by redo and by every prepare call.
	 */
	private boolean redoable;

	/**
	 * Set after an edit has run or been redone, cleared by undo and by every prepare call. A
	 * create action never sets it.
	 */
	private boolean undoable;

	/**
	 * Code chosen by the prepare method. It selects the forward step, the undo step and the kind
	 * of result info reported.
	 */
	private int editType;

	/**
	 * Positional arguments for the current edit. The prepare method fills the first slots, and the
	 * edit step may append more, such as the three captureState entries or created-object
	 * positions. The matching undo reads them by index and removes them, so a redo appends at the
	 * same indexes again.
	 */
	private List params;

	/**
	 * Style classes read from the table's style list in begin. applyStyle uses them when the table
	 * neither inherits styles nor lacks a style sheet.
	 */
	private Vector styleClasses;

	/**
	 * Reference node for checkPos and getObjAtPos, fixed in begin from the table, so every stored
	 * position is relative to it.
	 */
	private JetObject root;

	/**
	 * Optional title for a created table. create() builds a field from it and attaches that field
	 * to the new table.
	 */
	private DisplayFieldInfo titleInfo;

	/**
	 * A prepare method must run before execution, because only reset sets the action types 1 and 4
	 * that doAtomicAction, undo and redo act on.
	 */
	public TableAction() {
		super(-1);
	}

	/**
	 * Starts a new action of the given type. Both flags are cleared, so the action can be neither
	 * undone nor redone until it has run.
	 */
	private void reset(int actionType) {
		this.actionType = actionType;
		redoable = false;
		undoable = false;
	}

	/**
	 * Creation with an explicit layout and no title.
	 */
	public void prepareToCreate(int refColumnIndex, int direction, int columnwidth,
			boolean isHead) {
		prepareToCreate(refColumnIndex, direction, columnwidth, isHead, null);
	}

	/**
	 * Stores the four layout arguments in order at indexes 0 to 3. create() recognises this form
	 * because the first entry is an Integer rather than a TableInfo.
	 */
	public void prepareToCreate(int refColumnIndex, int direction, int columnwidth,
			boolean isHead, DisplayFieldInfo titleInfo) {
		reset(1);
		this.params = new LinkedList();
		this.params.add(new Integer(refColumnIndex));
		this.params.add(new Integer(direction));
		this.params.add(new Integer(columnwidth));
		this.params.add(new Boolean(isHead));
		this.titleInfo = titleInfo;
	}

	/**
	 * Creation from a full table description and no title.
	 */
	public void prepareToCreate(TableInfo info) {
		prepareToCreate(info, null);
	}

	/**
	 * Stores the description as the only parameter, and create() hands it to the table logic
	 * unchanged.
	 */
	public void prepareToCreate(TableInfo info, DisplayFieldInfo titleInfo) {
		reset(1);
		this.params = new LinkedList();
		this.params.add(info);
		this.titleInfo = titleInfo;
	}

	/**
	 * Shared start of every edit. It marks the action as an edit (type 4), records the code, casts
	 * the source to the table and fixes the style classes and the position root. It must run
	 * before any checkPos call in a prepare method, because those calls use the root set here. A
	 * source that is not a JetRptNewTable fails on the cast here.
	 */
	private void begin(int editType, Object source) {
		this.reset(4);
		this.editType = editType;
		this.table = (JetRptNewTable) source;
		this.styleClasses = ((JetRptNewTable) source).styleList.get();
		this.root = getCheckPosRoot(table);
	}


	/**
	 * Params are 0 the position of the grouping column, 1 the group name, 2 the gp name, 3 the
	 * insert-before flag and 4 the indent size. addGroup later appends the new group's position at
	 * 5 and the saved indent values at 6.
	 */
	public void prepareToAddGroup(Object source, Object byColumn,
			String groupName, String gpName, boolean insertBefore,
			int indentSize) {
		this.begin(EDIT_TABLE_ADD_GROUP, source);
		this.params = new LinkedList();
		this.params.add(checkPos(root, (JetRptObject) byColumn));
		this.params.add(groupName);
		this.params.add(gpName);
		this.params.add(new Boolean(insertBefore));
		this.params.add(new Integer(indentSize));
	}

	/**
	 * Also stores whether the column was already hidden, so the undo shows it again only when this
	 * hide actually changed it.
	 */
	public void prepareToHideColumn(Object source, int columnIndex) {
		this.begin(EDIT_TABLE_HIDE_COLUMN, source);
		this.params = new LinkedList();
		this.params.add(new Integer(columnIndex));
		this.params.add(new Boolean(ObjectLogicFactory.getTableLogic()
				.isHiddenColumn((JetRptNewTable) source, columnIndex)));
	}

	/**
	 * The index array is stored as passed, and the undo shows exactly the same indexes again.
	 */
	public void prepareToHideColumn(Object source, int[] columnIndexes) {
		this.begin(EDIT_TABLE_HIDE_COLUMNS, source);
		this.params = new LinkedList();
		this.params.add(columnIndexes);
	}

	/**
	 * Wraps the arguments in a TableColumnParamsInfo with no field. insertColumnFromInfo later
	 * replaces a width of zero or less with the table default.
	 */
	public void prepareToInsertClm(Object source, int refColumnIndex,
			int direction, int columnwidth, int columnType) {
		this.begin(EDIT_TABLE_INSERT_COLUMN, source);
		this.params = new LinkedList();
		TableColumnParamsInfo columnInfo = new TableColumnParamsInfo(null,
				(JetRptNewTable) source);
		columnInfo.setRefColumnIndex(refColumnIndex);
		columnInfo.setDirection(direction);
		columnInfo.setColumnwidth(columnwidth);
		columnInfo.setColumnType(columnType);
		this.params.add(columnInfo);
	}

	/**
	 * Short form without width or type. A width of zero or less later becomes the table default.
	 */
	public void prepareToInsertClmWithData(Object source, int refColumnIndex,
			int direction, JetRptField field, JetRptField label) {
		TableColumnParamsInfo columnInfo = new TableColumnParamsInfo(null,
				(JetRptNewTable) source);
		columnInfo.setRefColumnIndex(refColumnIndex);
		columnInfo.setDirection(direction);
		columnInfo.setField(field);
		columnInfo.setLabel(label);
		this.prepareToInsertClmWithData(source, columnInfo);
	}

	/**
	 * Full form that also fixes the width and column type before delegating.
	 */
	public void prepareToInsertClmWithData(Object source, int refColumnIndex,
			int direction, JetRptField field, JetRptField label,
			int columnwidth, int columnType) {
		TableColumnParamsInfo columnInfo = new TableColumnParamsInfo(null,
				(JetRptNewTable) source);
		columnInfo.setRefColumnIndex(refColumnIndex);
		columnInfo.setDirection(direction);
		columnInfo.setField(field);
		columnInfo.setLabel(label);
		columnInfo.setColumnwidth(columnwidth);
		columnInfo.setColumnType(columnType);
		this.prepareToInsertClmWithData(source, columnInfo);
	}

	/**
	 * Every insert-with-data form ends here. The info is the single parameter, and insertContent
	 * later appends the saved properties at index 1 and the created positions at index 2.
	 */
	public void prepareToInsertClmWithData(Object source,
			TableColumnParamsInfo columnInfo) {
		this.begin(EDIT_TABLE_INSERT_COLUMN_WITH_DATA, source);
		this.params = new LinkedList();
		this.params.add(columnInfo);
	}

	/**
	 * Always stores two entries: the info, then either the reference group's position or null.
	 * Because of that, the captureState entries from insertGroupFromInfo land at 2 to 4.
	 */
	public void prepareToInsertGroup(Object source, TableGroupParamsInfo groupInfo) {
		this.begin(EDIT_TABLE_INSERT_GROUP, source);
		this.params = new LinkedList();
		this.params.add(groupInfo);
		if (groupInfo.getRefGroup() != null) {
			this.params.add(checkPos(root, groupInfo.getRefGroup()));
		} else {
			this.params.add(null);
		}
	}

	/**
	 * Direction codes 99 and 97 mean the new row goes above the reference row. The flag decides
	 * both where insertRow places the row and which index removeRow deletes on undo. Params are 0
	 * the row index, 1 the height and 2 the upper flag.
	 */
	public void prepareToInsertRow(Object source, int rowIndex, int rowHeight,
			int insertInfo) {
		this.begin(EDIT_TABLE_INSERT_ROW, source);
		this.params = new LinkedList();
		this.params.add(new Integer(rowIndex));
		this.params.add(new Integer(rowHeight));
		boolean isUpper = false;
		switch(insertInfo) {
		case 99:
		case 97:
			isUpper = true;
			break;
		default:
			break;
		}
		this.params.add(isUpper ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Same above/below rule as prepareToInsertRow. The reference group's position comes first, so
	 * the row index, height and flag shift to indexes 1 to 3.
	 */
	public void prepareToInsertInlineRow(Object source, Object gcGroup,
			int rowIndex, int rowHeight, int insertInfo) {
		this.begin(EDIT_TABLE_INSERT_INLINE_PANEL, source);
		this.params = new LinkedList();
		this.params.add(checkPos(root, (JetRptTableGroup) gcGroup));
		this.params.add(new Integer(rowIndex));
		this.params.add(new Integer(rowHeight));
		boolean isUpper = false;
		switch(insertInfo) {
		case 99:
		case 97:
			isUpper = true;
			break;
		default:
			break;
		}
		this.params.add(isUpper ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Stores each selected cell as an {x, y} pair rather than the cell itself. mergeCells resolves
	 * the pairs again with y as row and x as column.
	 */
	public void prepareToMergeCells(Object source, Vector selectedCells) {
		this.begin(EDIT_TABLE_MERGE_CELLS, source);
		this.params = new LinkedList();
		Vector location = new Vector(selectedCells.size());
		Object source2 = null;
		for (int i = 0; i < selectedCells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) selectedCells.get(i);
			location.add(new int[] { cell.getXIndex(), cell.getYIndex() });
		}
		this.params.add(location);
	}

	/**
	 * Direction codes 99 and 97 become a left flag. Params are 0 the from index, 1 the to index
	 * and 2 the left flag.
	 */
	public void prepareToMoveColumn(Object source, int fromColumnIndex,
			int toColumnIndex, int direction) {
		this.begin(EDIT_TABLE_MOVE_COLUMN, source);
		this.params = new LinkedList();
		this.params.add(new Integer(fromColumnIndex));
		this.params.add(new Integer(toColumnIndex));
		boolean isLeft = false;
		switch (direction) {
		case 99:
		case 97:
			isLeft = true;
			break;
		default:
			break;
		}
		this.params.add(isLeft ? new Boolean(true) : new Boolean(false));
	}

	/**
	 * Same layout as prepareToMoveColumn, but with an index array first. The undo relies on the
	 * snapshot that moveColumnsAt appends at 3 to 5.
	 */
	public void prepareToMoveColumns(Object source, 
            int[] fromColumnIndexes, int toColumnIndex, int direction)
    {
        this.begin(EDIT_TABLE_MOVE_COLUMNS, source);
        this.params = new LinkedList();
        this.params.add(fromColumnIndexes);
        this.params.add(new Integer(toColumnIndex));
        boolean isLeft = false;
        switch (direction)
        {
        case 99:
        case 97:
            isLeft = true;
            break;
        default:
            break;
        }
        this.params.add(isLeft ? new Boolean(true) : new Boolean(false));
    }

	/**
	 * The undo pivots again with the two stored indexes swapped.
	 */
	public void prepareToPivotColumn(Object source, int fromColumnIndex,
			int toColumnIndex) {
		this.begin(EDIT_TABLE_PIVOT_COLUMN, source);
		this.params = new LinkedList();
		this.params.add(new Integer(fromColumnIndex));
		this.params.add(new Integer(toColumnIndex));
	}

	/**
	 * Both groups are stored as positions. The undo pivots again with source and target swapped.
	 */
	public void prepareToPivotGroup(Object source, Object sourceGCGP,
			Object targetGCGP) {
		this.begin(EDIT_TABLE_PIVOT_GROUP, source);
		this.params = new LinkedList();
		this.params.add(this.checkPos(root, (JetRptTableGroup) sourceGCGP));
		this.params.add(this.checkPos(root, (JetRptTableGroup) targetGCGP));
	}

    /**
     * Params are 0 the moved group, 1 the reference group and 2 the below flag, which is true for
     * codes 99 and 97. moveGroupAt captures the table at 3 to 5 before moving.
     */
    public void prepareToMoveGroup(Object source, Object moveGCGP,
            Object referenceGCGP, int moveBelow)
    {
        this.begin(EDIT_TABLE_MOVE_GROUP, source);
        this.params = new LinkedList();
        this.params.add(this.checkPos(root, (JetRptTableGroup) moveGCGP));
        this.params.add(this.checkPos(root, (JetRptTableGroup) referenceGCGP));
        this.params.add(moveBelow == 99
                || moveBelow == 97 ? new Boolean(true) : new Boolean(false));
    }
    
	/**
	 * Only the index is stored. removeStoredColumn captures the whole table first, so the undo
	 * rebuilds from that copy at indexes 1 to 3.
	 */
	public void prepareToRemoveColumn(Object source, int columnIndex) {
		this.begin(EDIT_TABLE_REMOVE_COLUMN, source);
		this.params = new LinkedList();
		this.params.add(new Integer(columnIndex));
	}

	/**
	 * The row is looked up by this index when the edit runs. hideInlinePanel captures the table at
	 * 1 to 3.
	 */
	public void prepareToRemoveInlinePanel(Object source, int rowIndex) {
		this.begin(EDIT_TABLE_REMOVE_INLINE_PANEL, source);
		this.params = new LinkedList();
		this.params.add(new Integer(rowIndex));
	}

	/**
	 * Params are 0 the group position and 1 the integer that removeGroup passes to getIndentSize.
	 * The captured state follows at 2 to 4.
	 */
	public void prepareToRemoveGroup(Object source, Object gcgp, int rowIndex) {
		this.begin(EDIT_TABLE_REMOVE_GROUP, source);
		this.params = new LinkedList();
		this.params.add(this.checkPos(root, (JetRptObject) gcgp));
		this.params.add(new Integer(rowIndex));
	}

	/**
	 * Only the row index is stored. removeRowAt snapshots the table at 1 to 3 before deleting the
	 * row.
	 */
	public void prepareToRemoveRow(Object source, int rowIndex) {
		this.begin(EDIT_TABLE_REMOVE_ROW, source);
		this.params = new LinkedList();
		this.params.add(new Integer(rowIndex));
	}

	/**
	 * Stores the new width and the current one, read before any change, so the undo simply sets
	 * the old width back.
	 */
	public void prepareToSetBorderWidth(Object source, int borderWidth) {
		this.begin(EDIT_TABLE_SET_BORDER_WIDTH, source);
		this.params = new LinkedList();
		this.params.add(new Integer(borderWidth));
		this.params.add(new Integer(((JetRptNewTable) source).borderWidth
				.getUnit()));
	}

	public void prepareToSetColumnWidth(Object source, int columnIndex,
			int columnWidth) {
		this.prepareToSetColumnWidth(source, columnIndex, columnWidth, true);
	}

	/**
	 * Params are 0 the column, 1 the new width, 2 the current width and 3 the exact-size flag. The
	 * undo reapplies index 2 with the same flag. The shorter form defaults the flag to true,
	 * whereas the row-height form defaults it to false.
	 */
	public void prepareToSetColumnWidth(Object source, int columnIndex,
			int columnWidth, boolean exactSize) {
		this.begin(EDIT_TABLE_SET_COLUMN_WIDTH, source);
		this.params = new LinkedList();
		this.params.add(new Integer(columnIndex));
		this.params.add(new Integer(columnWidth));
		this.params.add(new Integer(((JetRptNewTable) source)
				.getColumWidth(columnIndex).getUnit()));
		this.params.add(new Boolean(exactSize));
	}

	/**
	 * Stores the requested orientation and the current one. The undo does not use the old value;
	 * it restores the snapshot that setHorizontalAt appends at 2 to 4.
	 */
	public void prepareToSetHorizontal(Object source, boolean isHorizontal) {
		this.begin(EDIT_TABLE_SET_HORIZONTAL, source);
		this.params = new LinkedList();
		this.params.add(new Boolean(isHorizontal));
		this.params.add(((JetRptNewTable) source).horizontal.getValue());
	}

	public void prepareToSetRowHeight(Object source, int rowIndex,
			int rowHeight) {
		this.prepareToSetRowHeight(source, rowIndex, rowHeight, false);
	}

	/**
	 * Same layout as column width: 0 the row, 1 the new height, 2 the current height and 3 the
	 * exact-size flag.
	 */
	public void prepareToSetRowHeight(Object source, int rowIndex,
			int rowHeight, boolean exactSize) {
		this.begin(EDIT_TABLE_SET_ROW_HEIGHT, source);
		this.params = new LinkedList();
		this.params.add(new Integer(rowIndex));
		this.params.add(new Integer(rowHeight));
		this.params.add(new Integer(((JetRptNewTable) source)
				.getRowHeight(rowIndex).getUnit()));
		this.params.add(new Boolean(exactSize));
	}

	/**
	 * Stores whether the column was hidden beforehand, and the undo hides it again only in that
	 * case.
	 */
	public void prepareToShowColumn(Object source, int columnIndex) {
		this.begin(EDIT_TABLE_SHOW_COLUMN, source);
		this.params = new LinkedList();
		this.params.add(new Integer(columnIndex));
		this.params.add(new Boolean(ObjectLogicFactory.getTableLogic()
				.isHiddenColumn((JetRptNewTable) source, columnIndex)));
	}

	/**
	 * The array is stored as passed, and the undo hides exactly those indexes again.
	 */
	public void prepareToShowColumn(Object source, int[] columnIndexes) {
		this.begin(EDIT_TABLE_SHOW_COLUMNS, source);
		this.params = new LinkedList();
		this.params.add(columnIndexes);
	}

	/**
	 * Stores the cell's {x, y} pair, which unMergeAt resolves with y as row and x as column.
	 */
	public void prepareToUnMerge(Object source, Object cell) {
		this.begin(EDIT_TABLE_UNMERGE, source);
		this.params = new LinkedList();
		this.table = (JetRptNewTable) source;
		int[] location = new int[] { ((JetRptTableCell) cell).getXIndex(),
				((JetRptTableCell) cell).getYIndex() };
		this.params.add(location);
	}

	/**
	 * Stores the position of each panel row in a Vector. The edit toggles each row, and the undo
	 * calls afterInit on the same rows after restoring the snapshot.
	 */
	public void prepareToChangeInlinePanelStatus(Object source, Object[] panels) {
		this.begin(EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS, source);
		this.params = new LinkedList();
		Vector temp = new Vector();
		for( int i = 0; i < panels.length; i++ ) {
			temp.add(checkPos(root, (JetRptTableRowObject) panels[i]));
		}
		this.params.add(temp);
	}

	/**
	 * Stores one position per group header. The snapshot lands at 1 to 3.
	 */
	public void prepareToChangeTableGHToVertical(Object source, Object[] ghs) {
		this.begin(EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL, source);
		this.params = new LinkedList();
		Vector temp = new Vector();
		for( int i = 0; i < ghs.length; i++ ) {
			temp.add(checkPos(root, (JetRptTableRowObject) ghs[i]));
		}
		this.params.add(temp);
	}

	/**
	 * Stores one position per group column. The snapshot lands at 1 to 3.
	 */
	public void prepareToChangeTableGCToHorizontal(Object source, Object[] gcs) {
		this.begin(EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL, source);
		this.params = new LinkedList();
		Vector temp = new Vector();
		for( int i = 0; i < gcs.length; i++ ) {
			temp.add(checkPos(root, (JetRptTableColumn) gcs[i]));
		}
		this.params.add(temp);
	}

	/**
	 * Runs applyGroup on each top-level group of the description before storing it. Groups that no
	 * longer match the data are folded into their parents, and groups with action status 2 receive
	 * a default format.
	 */
	public void prepareToFormatGroup(Object source, TableInfo ghsInfo) {
		this.begin(EDIT_TABLE_FORMAT_GROUP, source);
		Vector children = ghsInfo.getChildren();
		for( int i = 0; children != null && i < children.size(); i++ ) {
			Object child = children.get(i);
			if( child instanceof GroupInfo ) {
				applyGroup(ghsInfo, (GroupInfo) child);
			}
		}
		this.params = new LinkedList();
		this.params.add(ghsInfo);
	}

	/**
	 * Same as prepareToFormatGroup, except that detail displays which do not match the data are
	 * dropped first.
	 */
	public void prepareToFormat(Object source, TableInfo ghsInfo) {
		this.begin(EDIT_TABLE_FORMAT, source);
		this.removeUnmatchedDisplays(ghsInfo);
		this.params = new LinkedList();
		this.params.add(ghsInfo);
	}
	
	/**
	 * Walks the display list backwards so that removing an entry does not shift the entries still
	 * to be checked. Afterwards every top-level group goes through applyGroup.
	 */
	private void removeUnmatchedDisplays(TableInfo ghsInfo) {
		DetailInfo detailInfo = findDetail(ghsInfo);
		if( detailInfo != null ) {
			Vector displayInfos = detailInfo.getDisplayInfos();
			if( displayInfos != null ) {
				for( int i = displayInfos.size() - 1; i >= 0; i-- ) {
					DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayInfos.get(i);
					if( !displayInfo.isDataMatch() ) {
						detailInfo.removeDisplayInfo(displayInfo);
					}
				}
			}
		}
		Vector children = ghsInfo.getChildren();
		for( int i = 0; children != null && i < children.size(); i++ ) {
			Object child = children.get(i);
			if( child instanceof GroupInfo ) {
				applyGroup(ghsInfo, (GroupInfo) child);
			}
		}
	}
	
	/**
	 * Searches the children in order and returns at the first DetailInfo or GroupInfo. For a group
	 * it returns that group's own search result, even null, without trying later siblings.
	 */
	private DetailInfo findDetail(Object parent) {
		Vector children = null;
		if( parent instanceof TableInfo ) {
			children = ((TableInfo) parent).getChildren();
		} else if( parent instanceof GroupInfo ) {
			children = ((GroupInfo) parent).getChildren();
		}
		for( int i = 0; children != null && i < children.size(); i++ ) {
			Object child = children.get(i);
			if( child instanceof DetailInfo ) {
				return (DetailInfo) child;
			} else if( child instanceof GroupInfo ) {
				return findDetail((GroupInfo) child);
			}
		}
		return null;
	}
	
	/**
	 * Handles two cases. A group that does not match the data is removed and its children are
	 * appended to its parent; the walk then continues over the parent's children, so the moved
	 * groups are visited too. A matching group with action status 2 gets a default Format for its
	 * group field. In both cases every GroupInfo in the chosen child list is processed
	 * recursively.
	 */
	private void applyGroup(TableInfo root, GroupInfo gcgpInfo) {
		Object parent = gcgpInfo.getParent();
		Vector children;
		if( !gcgpInfo.isDataMatch() ) {
			children = gcgpInfo.getChildren();
			if( parent instanceof GroupInfo ) {
				for( int i = 0; children != null && i < children.size(); i++ ) {
					((GroupInfo) parent).addChild(children.get(i));
				}
				((GroupInfo) parent).removeChild(gcgpInfo);
				children = ((GroupInfo) parent).getChildren();
			} else if( parent instanceof TableInfo ) {
				for( int i = 0; children != null && i < children.size(); i++ ) {
					((TableInfo) parent).addChild(children.get(i));
				}
				((TableInfo) parent).removeChild(gcgpInfo);
				children = ((TableInfo) parent).getChildren();
			}
		} else {
			if( gcgpInfo.getActionStatus() == 2 ) {
				DataSet dataSet = root.getDataSet();
				JetUResourceEntity uEntity = null;
				// Resource type 0 resolves the field by name in the data set. Any other type
				// resolves its business-logic name inside a Scope built from the report and data
				// set, and only a DataElementInfo node yields an entity; otherwise uEntity stays
				// null.
				if( dataSet.getDataResourceType() == 0 ) {
					uEntity = ObjectLogicFactory.getDataSetLogic().getResourceByName((JetRptDataSet) dataSet, gcgpInfo.getGroupFieldName());
				} else {
					IReport iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
					Scope scope = new Scope(iReport, dataSet);
					BLNode blNode = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, gcgpInfo.getGroupFieldInfo().getBLName());
					if( blNode instanceof DataElementInfo ) {
						uEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), iReport, 
								dataSet.getDataSourceName(), dataSet.getQueryName(), 
								dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo) blNode);
					}
				}
				// The resolved entity, possibly null, is passed to getDefaultFormat, and the
				// result is stored as the field's Format property.
				gcgpInfo.getGroupFieldInfo().setProperty("Format", 
						ObjectLogicFactory.getDataSetLogic().getDefaultFormat(uEntity, null));
			}
			children = gcgpInfo.getChildren();
		}
		for( int i = 0; children != null && i < children.size(); i++ ) {
			Object child = children.get(i);
			if( child instanceof GroupInfo ) {
				applyGroup(root, (GroupInfo) child);
			}
		}
	}

	/**
	 * Params are 0 the group position, 1 the new group-by value and 2 the new business-logic name.
	 * Indexes 3 and 4 hold the current values of those two properties as unit strings. Index 5
	 * holds a map from position to saved properties for the group name field and the title field,
	 * which undoDrillGroup writes back.
	 */
	public void prepareToDrillGroup(Object source, Object gcgp, String groupByValue,
			String blName) {
		this.begin(EDIT_TABLE_DRILL_GROUP, source);
		this.params = new LinkedList();
		this.params.add(this.checkPos(root, (JetRptTableGroup) gcgp));
		this.params.add(groupByValue);
		this.params.add(blName);
		this.params.add(((JetRptTableGroup) gcgp).groupBy.toUnitString());
		this.params.add(((JetRptTableGroup) gcgp).blColumnName.toUnitString());
		Vector selectedFields = new Vector();
		JetRptSystemField field = ObjectLogicFactory.getTableLogic()
				.getGroupName((JetRptTableGroup) gcgp);
		if (field != null)
			selectedFields.add(field);
		Hashtable properties = new Hashtable();
		// Each saved object is keyed by its position array. The undo reads values back using the
		// same array instances it takes from the map's keys, so identity hashing of the arrays is
		// enough.
		for (int i = 0; i < selectedFields.size(); i++) {
			JetRptObject obj = (JetRptObject) selectedFields.elementAt(i);
			properties.put(this.checkPos(root, obj), this.getProperties(obj));
		}
		JetRptTextField titleField = this.findTitleField(
				(JetRptNewTable) source, (JetRptTableGroup) gcgp);
		if (titleField != null) {
			properties.put(this.checkPos(root, titleField),
					getProperties(titleField));
		}
		this.params.add(properties);
	}

	/**
	 * Finds the header cell above the group's first group column and returns the first text field
	 * in it. It returns null when the group has no group columns, the cell is missing or the cell
	 * holds no text field.
	 */
	private JetRptTextField findTitleField(JetRptNewTable source, JetRptTableGroup gcgp) {
		Vector gcs = source.getTableGroupColumns(gcgp);
		if (gcs.size() <= 0) {
			return null;
		}
		JetRptTableHeader header = source.getTableHeader();
		JetRptTableCell cell = ObjectLogicFactory.getTableLogic().getTableCell(source, source.getRowIndex(header), source.getColumnIndex((JetRptObject) gcs.elementAt(0)));
		Vector children = null;
		if (cell != null) {
			children = ObjectLogicFactory.getTableLogic().getObjectTemplate(cell);
		}
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptTextField) {
				return (JetRptTextField) child;
			}
		}
		return null;
	}

	/**
	 * Takes a snapshot of every property as its unit string, keyed by name. Properties whose unit
	 * string is null are left out, since a Hashtable cannot hold null values.
	 */
	private Hashtable getProperties(JetRptObject object) {
		Hashtable properties = new Hashtable();
		Hashtable allProperties = object.getProperties();
		Enumeration enume = allProperties.keys();
		while( enume.hasMoreElements() ) {
			String name = (String) enume.nextElement();
			JetProperty property = (JetProperty) allProperties.get(name);
			if( property.toUnitString() != null ) {
				properties.put(name, property.toUnitString());
			}
		}
		return properties;
	}

	/**
	 * Params are 0 the column position and 1 the flag passed to convertGCToDC. The captured state
	 * follows at 2 to 4.
	 */
	public void prepareToConvertGCToDC(Object source, JetRptTableGroupColumn gc, boolean createCalc) {
		this.begin(EDIT_TABLE_CONVERT_GC_TO_DC, source);
		this.params = new LinkedList();
		this.params.add(this.checkPos(root, gc));
		this.params.add(Boolean.valueOf(createCalc));
	}

	/**
	 * Params are 0 the column position, 1 the aggregation code and 2 the row-head flag. The
	 * captured state follows at 3 to 5.
	 */
	public void prepareToConvertDCToGC(Object source, JetRptTableDetailColumn dc, int aggregation, boolean enlargeRowHead) {
		this.begin(EDIT_TABLE_CONVERT_DC_TO_GC, source);
		this.params = new LinkedList();
		this.params.add(this.checkPos(root, dc));
		this.params.add(new Integer(aggregation));
		this.params.add(Boolean.valueOf(enlargeRowHead));
	}

	/**
	 * Params are 0 the integer that aggregateOnDC passes as the column index and 1 the object it
	 * passes as the field. The captured state follows at 2 to 4.
	 */
	public void prepareToAggragateOnDC(Object source, int aggregation, Object agrgDcs) {
		this.begin(EDIT_TABLE_AGGRAGATE_ON_DC, source);
		this.params = new LinkedList();
		this.params.add(Integer.valueOf(aggregation));
		this.params.add(agrgDcs);
	}

	/**
	 * Only an edit marks the action undoable; a create leaves both flags false. The table is
	 * returned either way, and it stays null if no case ran and none was set before.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			break;
		case 4:
			edit();
			this.undoable = true;
			break;
		default:
			break;
		}
		return table;
	}

	/**
	 * The first parameter decides the form. A TableInfo is passed whole; otherwise the four stored
	 * layout values are unboxed in their prepare order. The created title field must be a
	 * JetRptTitleTextField, as the cast requires.
	 */
	public void create() {
		if (this.params.get(0) instanceof TableInfo) {
			TableInfo info = (TableInfo) params.get(0);
			table = ObjectLogicFactory.getTableLogic().createTable(info);
		} else {
			table = ObjectLogicFactory.getTableLogic().createTable(((Integer) params.get(0)).intValue(), 
					((Integer) params.get(1)).intValue(), 
					((Integer) params.get(2)).intValue(), 
					((Boolean) params.get(3)).booleanValue());
		}
		if (titleInfo != null) {
			JetRptTitleTextField titleField = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(titleInfo);
			table.setTitleObject(titleField);
			titleField.setBelongTo(table);
		}
	}

	public Object getCreation() {
		return table;
	}

	/**
	 * Runs the step for editType and then rebuilds the result info. Redo calls this again with the
	 * same params, so each step must append to params only what its undo removes.
	 */
	public void edit() {
		switch (editType) {
		case EDIT_TABLE_ADD_GROUP:
			addGroup();
			break;
		case EDIT_TABLE_HIDE_COLUMN:
			hideColumnAt();
			break;
		case EDIT_TABLE_INSERT_COLUMN:
			insertColumnFromInfo();
			break;
		case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
			insertColumnWithData();
			break;
		case EDIT_TABLE_INSERT_GROUP:
			insertGroupFromInfo();
			break;
		case EDIT_TABLE_INSERT_ROW:
			insertRowAt();
			break;
		case EDIT_TABLE_MERGE_CELLS:
			mergeCells();
			break;
		case EDIT_TABLE_MOVE_COLUMN:
			moveColumnAt();
			break;
		case EDIT_TABLE_PIVOT_COLUMN:
			pivotColumnAt();
			break;
		case EDIT_TABLE_PIVOT_GROUP:
			pivotGroupAt();
			break;
		case EDIT_TABLE_REMOVE_COLUMN:
			removeStoredColumn();
			break;
		case EDIT_TABLE_REMOVE_GROUP:
			removeGroup();
			break;
		case EDIT_TABLE_REMOVE_ROW:
			removeRowAt();
			break;
		case EDIT_TABLE_SET_BORDER_WIDTH:
			setBorderWidth();
			break;
		case EDIT_TABLE_SET_COLUMN_WIDTH:
			setColumnWidthAt();
			break;
		case EDIT_TABLE_SET_HORIZONTAL:
			setHorizontalAt();
			break;
		case EDIT_TABLE_SET_ROW_HEIGHT:
			setRowHeightAt();
			break;
		case EDIT_TABLE_SHOW_COLUMN:
			showColumn();
			break;
		case EDIT_TABLE_UNMERGE:
			unMergeAt();
			break;
		case EDIT_TABLE_FORMAT:
			this.format();
			break;
		case EDIT_TABLE_DRILL_GROUP:
			this.drillGroup();
			break;
		case EDIT_TABLE_HIDE_COLUMNS:
			this.hideColumns();
			break;
		case EDIT_TABLE_SHOW_COLUMNS:
			this.showColumns();
			break;
		case EDIT_TABLE_REMOVE_INLINE_PANEL:
			this.hideInlinePanel();
			break;
		case EDIT_TABLE_INSERT_INLINE_PANEL:
			this.insertInlinePanelAt();
			break;
		case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
			this.changeInlinePanelStatusAt();
			break;
		case EDIT_TABLE_FORMAT_GROUP:
			this.applyStyleEdit();
			break;
		case EDIT_TABLE_CONVERT_GC_TO_DC:
			this.convertGCToDCAt();
			break;
		case EDIT_TABLE_CONVERT_DC_TO_GC:
			this.convertDCToGCAt();
			break;
		case EDIT_TABLE_MOVE_COLUMNS:
			this.moveColumnsAt();
			break;
		case EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL:
			this.changeGroupHeaderVertical();
			break;
		case EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL:
			this.changeGroupColumnHorizontal();
			break;
		case EDIT_TABLE_AGGRAGATE_ON_DC:
			this.aggregateOnDC();
			break;
		case EDIT_TABLE_MOVE_GROUP:
			this.moveGroupAt();
		default:
			break;
		}
		updateResultInfo(editType);
	}

	/**
	 * Only edits have an undo step, but for any action type the flags still switch to redoable.
	 * Every snapshot-based undo removes its three captureState entries, so a later redo, which
	 * calls edit() again, finds params at the size the prepare method left.
	 */
	public Object undo() {
		switch (actionType) {
		case 4:
			switch (this.editType) {
			case EDIT_TABLE_ADD_GROUP:
				removeAddedGroup();
				break;
			case EDIT_TABLE_HIDE_COLUMN:
				showIfHidden();
				break;
			case EDIT_TABLE_INSERT_COLUMN:
				removeInsertedColumn();
				break;
			case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
				removeDisplays();
				break;
			case EDIT_TABLE_INSERT_GROUP:
				undoInsertGroup();
				break;
			case EDIT_TABLE_INSERT_ROW:
				removeRow();
				break;
			case EDIT_TABLE_MERGE_CELLS:
				undoMergeCells();
				break;
			case EDIT_TABLE_MOVE_COLUMN:
				moveBackAllRows();
				break;
			case EDIT_TABLE_PIVOT_COLUMN:
				pivotBackColumn();
				break;
			case EDIT_TABLE_PIVOT_GROUP:
				pivotBackGroup();
				break;
			case EDIT_TABLE_REMOVE_COLUMN:
				undoRemoveColumn();
				break;
			case EDIT_TABLE_REMOVE_GROUP:
				undoRemoveGroup();
				break;
			case EDIT_TABLE_REMOVE_ROW:
				undoRemoveRow();
				break;
			case EDIT_TABLE_SET_BORDER_WIDTH:
				setBorderWidthUndo();
				break;
			case EDIT_TABLE_SET_COLUMN_WIDTH:
				undoSetColumnWidth();
				break;
			case EDIT_TABLE_SET_HORIZONTAL:
				undoSetHorizontal();
				break;
			case EDIT_TABLE_SET_ROW_HEIGHT:
				undoSetRowHeight();
				break;
			case EDIT_TABLE_SHOW_COLUMN:
				hideColumnUndo();
				break;
			case EDIT_TABLE_UNMERGE:
				undoUnMerge();
				break;
			case EDIT_TABLE_FORMAT:
				undoFormat();
				break;
			case EDIT_TABLE_DRILL_GROUP:
				undoDrillGroup();
				break;
			case EDIT_TABLE_HIDE_COLUMNS:
				this.showColumnsUndo();
				break;
			case EDIT_TABLE_SHOW_COLUMNS:
				this.hideColumnsUndo();
				break;
			case EDIT_TABLE_REMOVE_INLINE_PANEL:
				this.undoRemoveInlinePanel();
				break;
			case EDIT_TABLE_INSERT_INLINE_PANEL:
				this.undoInsertInlinePanel();
				break;
			case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
				this.undoChangeInlinePanelStatus();
				break;
			case EDIT_TABLE_FORMAT_GROUP:
				this.undoFormatGroup();
				break;
			case EDIT_TABLE_CONVERT_GC_TO_DC:
				this.undoConvertGCToDC();
				break;
			case EDIT_TABLE_CONVERT_DC_TO_GC:
				this.undoConvertDCToGC();
				break;
			case EDIT_TABLE_MOVE_COLUMNS:
	            this.restoreMoveColumns();
	            break;
			case EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL:
				this.undoChangeGHToVertical();
				break;
			case EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL:
				this.undoChangeGCToHorizontal();
				break;
			case EDIT_TABLE_AGGRAGATE_ON_DC:
				this.undoAggregateOnDC();
				break;
			case EDIT_TABLE_MOVE_GROUP:
				this.undoMoveGroup();
			default:
				break;
			}
			break;
		default:
			break;
		}

		updateResultInfo(editType);
		this.undoable = false;
		this.redoable = true;
		return table;
	}

	/**
	 * Redo reruns the forward step with the stored params instead of keeping a separate record of
	 * the result.
	 */
	public Object redo() {
		switch (actionType) {
		case 4:
			edit();
			break;
		default:
			break;
		}
		this.undoable = true;
		this.redoable = false;
		return table;
	}

	/**
	 * No converse action is built; undo and redo work in place on this same instance.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return this.undoable;
	}

	public boolean isRedoable() {
		return this.redoable;
	}

	/**
	 * Note the argument order: the value at index 2 goes first and the value at index 1 second.
	 * The new group's position is appended at 5. When the column belongs to a table, the indent
	 * values are saved at 6 before they are applied. The group's new header and footer rows are
	 * styled last.
	 */
	private void addGroup() {
		JetRptObject byColumn = (JetRptObject) getObjAtPos(root, (int[]) this.params.get(0));
		JetRptTableGroup newObj = null;
		newObj = ObjectLogicFactory.getTableLogic().addGroup(byColumn, (String) this.params.get(2),
				(String) this.params.get(1), ((Boolean) this.params.get(3))
						.booleanValue());
		this.params.add(checkPos(root, newObj));
		JetRptNewTable parent = ObjectLogicFactory.getTableLogic().getTable(byColumn);
		if (parent != null) {
			Hashtable changedProps = ObjectLogicFactory.getTableLogic().getIndentSize(parent,
					((Integer) this.params.get(4)).intValue());
			Hashtable indentSrcProps = new Hashtable(0);
			saveAllProperties(indentSrcProps, changedProps);
			this.params.add(indentSrcProps);
			ObjectLogicFactory.getViewLogic().setProperties(table, changedProps, true);
		}

		Vector obtainChildren = newObj.getChildren() == null ? new Vector() : newObj.getChildren();
		Vector filteredObjects = new Vector(0);
		for (int i = 0; i < obtainChildren.size(); i++) {
			Object obj = obtainChildren.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader
					|| obj instanceof JetRptTableGroupFooter)
				filteredObjects.add(obj);
		}
		applyStyle(filteredObjects);
	}

	/**
	 * Restores the indent values first, then removes the group found at the position saved at 5.
	 * Indexes 6 and 5 are dropped in descending order so that the first removal does not shift the
	 * second.
	 */
	private void removeAddedGroup() {
		restoreIndentProperties((Hashtable) params.get(6));
		JetRptObject byColumn = (JetRptObject) getObjAtPos(this.root, (int[]) this.params.get(5));
		ObjectLogicFactory.getTableLogic().removeGroup((JetRptTableGroup) byColumn);
		params.remove(6);
		params.remove(5);
	}

	/**
	 * Drills the group to the value and business-logic name stored at 1 and 2.
	 */
	private void drillGroup() {
		JetRptObject object = (JetRptObject) getObjAtPos(root, (int[]) params.get(0));
		ObjectLogicFactory.getTableLogic().drillTo((JetRptTableGroup) object, (String) params.get(1),
				(String) params.get(2));
	}

	/**
	 * Drills back to the group-by value and business-logic name saved at 3 and 4. It then writes
	 * each saved property of the saved objects back by name, using the unit strings recorded in
	 * prepare.
	 */
	private void undoDrillGroup() {
		JetRptObject object = (JetRptObject) getObjAtPos(root, (int[]) params.get(0));
		ObjectLogicFactory.getTableLogic().drillTo((JetRptTableGroup) object, (String) params.get(3),
				(String) params.get(4));
		Hashtable table = (Hashtable) params.get(5);
		Enumeration enu = table.keys();
		while (enu.hasMoreElements()) {
			int[] position = (int[]) enu.nextElement();
			JetObject obj = getObjAtPos(root, position);
			Hashtable oldProperties = (Hashtable) table.get(position);
			Enumeration children = oldProperties.keys();
			while (children.hasMoreElements()) {
				String name = (String) children.nextElement();
				JetProperty prop = obj.nameToProperty(name);
				prop.setUnitValue((String) oldProperties.get(name));
			}
		}
	}

	/**
	 * Takes the snapshot first so the undo can put back everything formatGroup changes. The indent
	 * sizes computed from the description are applied afterwards.
	 */
	private void applyStyleEdit() {
		captureState();
		TableInfo ghsInfo = (TableInfo) params.get(0);
		ObjectLogicFactory.getTableLogic().formatGroup(table, ghsInfo);
		Hashtable indentSize = ObjectLogicFactory.getTableLogic().getIndentSize(table, ghsInfo);
		ObjectLogicFactory.getViewLogic().setProperties(table, indentSize, true);
	}

	/**
	 * Restores the snapshot appended at 1 to 3 and trims those three entries from the end.
	 */
	private void undoFormatGroup() {
		restoreLabels((JetRptNewTable) params.get(1), 
				(Hashtable) params.get(2), (Hashtable) params.get(3));
		trimParams(3);
	}
	
	/**
	 * Removes the given number of entries from the end of params. Undo steps use it to drop what
	 * captureState appended.
	 */
	private void trimParams(int size) {
		for( int i = 0; i < size; i++ ) {
			params.remove(params.size() - 1);
		}
	}

	/**
	 * After the snapshot at 1 to 3, the description is applied, followed by indent sizes and style
	 * properties. Each set of values is saved to undoInfo before it is applied, and undoInfo is
	 * appended at index 4.
	 */
	private void format() {
		captureState();
		TableInfo ghsInfo = (TableInfo) params.get(0);
		ObjectLogicFactory.getTableLogic().format(table, ghsInfo);
		Hashtable undoInfo = new Hashtable();
		Hashtable indentSize = ObjectLogicFactory.getTableLogic().getIndentSize(table,
				ghsInfo);
		saveAllProperties(undoInfo, indentSize);
		ObjectLogicFactory.getViewLogic().setProperties(this.table, indentSize, true);
		Hashtable styleProperties = new Hashtable(0);
		// If getStyleProps throws, styleProperties stays the empty map, so only the log records
		// the failure and no style values change.
		try {
			styleProperties = getStyleProps(ObjectLogicFactory.getBasicComponentLogic()
					.getIReportOf(this.table), this.table,
					ghsInfo.getStyle(), ghsInfo.isStyleInherit(),
					false);
		} catch (JCSSException e) {
			JRLog.trace(6, e);
		}
		saveAllProperties(undoInfo, styleProperties);
		ObjectLogicFactory.getViewLogic().setProperties(table, styleProperties, true);
		params.add(undoInfo);
	}
	
	/**
	 * Records the property's current unit string in a map stored under the position of the owning
	 * component. It must be called before the property changes, because it reads the live value.
	 */
	private void saveProperties(Hashtable allInfo, JetProperty prop) {
		JetObject parent = prop.getParent();
		Hashtable propertiesByComp = (Hashtable) allInfo.get(parent);
		if( propertiesByComp == null ) {
			propertiesByComp = new Hashtable(0);
			allInfo.put(this.checkPos(root, (JetRptObject) parent), propertiesByComp);
		}
		propertiesByComp.put(prop, prop.toUnitString());
	}

	/**
	 * The keys of changedProps are the properties about to change. Only their current values are
	 * recorded; the new values held in changedProps are not.
	 */
	private void saveAllProperties(Hashtable allInfo, Hashtable changedProps) {
		Enumeration props = changedProps.keys();
		while( props.hasMoreElements() ) {
			JetProperty prop = (JetProperty) props.nextElement();
			saveProperties(allInfo, prop);
		}
	}
	
	/**
	 * For each saved component entry, passes its property-to-old-value map to setProperties on the
	 * table with refresh enabled.
	 */
	private void restoreIndentProperties(Hashtable indentSrcProps) {
		Enumeration components = indentSrcProps.keys();
		while( components.hasMoreElements() ) {
			int[] position = (int[]) components.nextElement();
			Hashtable propertiesByComp = (Hashtable) indentSrcProps.get(position);
			if( root != null ) {
				JetObject component = getObjAtPos(root, position);
				Enumeration keys = propertiesByComp.keys();
				while( keys.hasMoreElements() ) {
					String propName = ((JetProperty) keys.nextElement()).getName();
					component.nameToProperty(propName);
				}
			}
			ObjectLogicFactory.getViewLogic().setProperties(table, propertiesByComp, true);
		}
	}

	/**
	 * Restores the snapshot from 1 to 3, then removes indexes 4 down to 1. That also drops the
	 * undoInfo map that format appended at 4.
	 */
	private void undoFormat() {
		restoreLabels((JetRptNewTable) params.get(1), 
				(Hashtable) params.get(2), (Hashtable) params.get(3));
		params.remove(4);
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	private void hideColumnAt() {
		ObjectLogicFactory.getTableLogic().hideColumn(table, (Integer) params.get(0));
	}

	/**
	 * Index 1 records whether the column was hidden before the hide. Only a column that was
	 * visible is shown again.
	 */
	private void showIfHidden() {
		if (!((Boolean) params.get(1)).booleanValue()) {
			ObjectLogicFactory.getTableLogic().showColumn(table, ((Integer) params.get(0)).intValue());
		}
	}

	private void hideColumns() {
		ObjectLogicFactory.getTableLogic().hideColumns(table, (int[]) params.get(0));
	}

	private void showColumnsUndo() {
		ObjectLogicFactory.getTableLogic().showColumns(table, (int[]) params.get(0));
	}

	/**
	 * A width of zero or less becomes the table default. Direction codes 99 and 97 insert the
	 * column to the left of the reference column.
	 */
	private void insertColumnFromInfo() {
		TableColumnParamsInfo params = (TableColumnParamsInfo) this.params.get(0);
		int columnWidth = params.getColumnwidth();
		if( columnWidth <= 0 ) {
			columnWidth = table.getDefaultColumnWidth();
		}
		boolean isLeft = false;
		isLeft = params.getDirection() == 99 || params.getDirection() == 97;
		insertColumnAt(params.getRefColumnIndex(), isLeft, columnWidth, params.getColumnType());
	}

	/**
	 * After the insert, the new column sits at the reference index when inserted left, or one past
	 * it otherwise. Only its cells that span a single column are styled. Merged cells are removed
	 * from the list first, walking backwards so removals do not skip entries.
	 */
	private void insertColumnAt(int refColumnIndex, boolean isLeft,
			int columnwidth, int columnType) {
		if (columnwidth > 0) {
			ObjectLogicFactory.getTableLogic().insertColumn(table, refColumnIndex, isLeft,
					columnwidth, columnType, null, false);
		} else {
			ObjectLogicFactory.getTableLogic()
					.insertColumn(table, refColumnIndex, isLeft, table
							.getDefaultColumnWidth(), columnType, null, false);
		}
		int columnIndex = isLeft ? refColumnIndex : refColumnIndex + 1;
		Vector cells = table.getTableCells(table.getTableColumn(columnIndex));
		for (int i = cells.size() - 1; i >= 0; i--) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			if (cell.getColNum() != 1) {
				cells.remove(i);
			}
		}
		applyStyle(cells);
	}

	/**
	 * Recomputes where the column went using the insert's rule. A reference index of -1 means the
	 * column was appended, so the last column is removed instead.
	 */
	private void removeInsertedColumn() {
		TableColumnParamsInfo params = (TableColumnParamsInfo) this.params.get(0);
		boolean isLeft = false;
		isLeft = params.getDirection() == 99 || params.getDirection() == 97;
		int columnIndex = isLeft ? params.getRefColumnIndex() : params.getRefColumnIndex() + 1;
		if( params.getRefColumnIndex() == -1 ) {
			columnIndex = table.getColumNum() - 1;
		}
		removeColumnAt(columnIndex);
	}

	private void removeColumnAt(int columnIndex) {
		ObjectLogicFactory.getTableLogic().removeColumn(table, columnIndex);
	}

	/**
	 * Uses the same width and direction rules as insertColumnFromInfo, adding the field, label and
	 * group column from the info.
	 */
	private void insertColumnWithData() {
		TableColumnParamsInfo params = (TableColumnParamsInfo) this.params.get(0);
		int columnWidth = params.getColumnwidth();
		if( columnWidth <= 0 ) {
			columnWidth = table.getDefaultColumnWidth();
		}
		boolean isLeft = false;
		isLeft = params.getDirection() == 99 || params.getDirection() == 97;
		insertContent(params.getRefColumnIndex(), isLeft, columnWidth, (JetObject) params.getField(), 
				(JetObject) params.getLabel(), params.getColumnType(), params.getGcGroup());
	}
	
	/**
	 * Derives a field name, inserts the column and fills it with the field and label according to
	 * the column type. It then stores the saved properties and the positions of the created
	 * objects at params 1 and 2 for removeDisplays. Finally every cell of the new column is
	 * styled.
	 */
	private void insertContent(int refColumnIndex, boolean isLeft, int columnwidth, 
			JetObject newField, JetObject newLabel, int columnType, JetRptTableGroup gcgp) {
		int assignedColType = columnType;
		String fieldName = "";
		// A database field is named by its business-logic column, falling back to its column name
		// when that is blank. A parameter field is named by its parameter. Any other field forces
		// column type 3, whose cells are filled as detail fields.
		if( newField instanceof JetRptDBField ) {
			fieldName = ((JetRptDBField) newField).blColumnName.get();
			if( fieldName == null || fieldName.trim().length() == 0 ) {
				fieldName = ((JetRptDBField) newField).columnName.get();
			}
		} else if( newField instanceof JetRptParameterField ) {
			fieldName = ((JetRptParameterField) newField).param.get();
		} else {
			assignedColType = 3;
		}
		// Type 0 inserts a column tied to the group column's group rather than to a field name.
		Object fieldNameOrGPByColumn = assignedColType == 0 ? gcgp : fieldName;
		if (columnwidth > 0) {
			ObjectLogicFactory.getTableLogic().insertColumn(table, refColumnIndex, isLeft, columnwidth, 
					assignedColType, fieldNameOrGPByColumn, false);
		} else {
			ObjectLogicFactory.getTableLogic().insertColumn(table, refColumnIndex, isLeft, 
					table.getDefaultColumnWidth(), assignedColType, fieldNameOrGPByColumn, false);
		}
		int columnIndex = isLeft ? refColumnIndex : refColumnIndex + 1;
		// A reference index of -1 appends the column, so the column is found as the last one.
		if( refColumnIndex == -1 ) {
			columnIndex = table.getColumNum() - 1;
		}
		Hashtable indentSrcProps = new Hashtable();
		Vector createdObjects = new Vector();
		// Type 1 creates detail fields and may unhide the detail row; type 2 creates group column
		// fields; type 3 creates detail fields only; type 0 creates nothing. Any other type
		// returns before params 1 and 2 are appended.
		switch(assignedColType) {
			case 0:
				break;
			case 1:
				createdObjects.addAll(createDetailFields(columnIndex, newField, newLabel, true, indentSrcProps));
				break;
			case 2:
				createdObjects.addAll(createGroupColumnFields(columnIndex, newField, newLabel, indentSrcProps, true));
				break;
			case 3:
				createdObjects.addAll(createDetailFields(columnIndex, newField, newLabel, false, indentSrcProps));
				break;
			default:
				return;
		}
		params.add(indentSrcProps);
		Vector createdLocations = new Vector();
		for( int i = 0; i < createdObjects.size(); i++ ) {
			createdLocations.add(checkPos(root, (JetRptObject) createdObjects.elementAt(i)));
		}
		params.add(createdLocations);
		Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(columnIndex));
		applyStyle(cells);
	}

	/**
	 * Chooses how to place a field in a group column. A database field with a business-logic name
	 * is summarised at each table or group layer. Without one, its data-set resource decides: a
	 * summary goes to its own group-by field and special function, and a formula of type 103 goes
	 * to the level findGroupLevel reports. Other formulas place nothing, and any other resource or
	 * non-database field is treated as a detail field.
	 */
	private Vector createGroupColumnFields(int newColIndex, JetObject newField, JetObject newLabel, 
			Hashtable allProperties, boolean isOnGroupcolumn) {
		if( newField instanceof JetRptDBField ) {
			String dataField = ((JetRptDBField) newField).columnName.get();
			String blName = ((JetRptDBField) newField).blColumnName.get();
			if( blName == null || blName.trim().length() == 0 ) {
				DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(table);
				Object dataResource = dataSet.getResourceByName(dataField);
				if( dataResource instanceof JetUSummary ) {
					return createSummaryFields(newColIndex, newField, newLabel, ((JetUSummary) dataResource).getGroupByFld(), 
							((JetUSummary) dataResource).getSpecFunc(), allProperties, ReportTools.isUseDynamicSummary((JetUSummary) dataResource), isOnGroupcolumn);
				} else if( dataResource instanceof JetUFormula ) {
					// Only formula type 103 is summarised; every other formula yields an empty
					// result.
					if( ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), 
							(JetUFormula) dataResource) == 103 ) {
						Object[] info = findGroupLevel((JetUFormula) dataResource);
						if( info == null ) {
							return new Vector();
						}
						String column = (String) info[0];
						boolean isUseDynamic = ((Boolean) info[1]).booleanValue();
						if( column == null ) {
							return new Vector();
						} else {
							return createSummaryFields(newColIndex, newField, newLabel, column, null, allProperties, isUseDynamic, isOnGroupcolumn);
						}
					} else {
						return new Vector();
					}
				} else {
					return createDetailFields(newColIndex, newField, newLabel, false, allProperties);
				}
			} else {
				return createSummaryFields(newColIndex, newField, newLabel, null, null, allProperties, false, isOnGroupcolumn);
			}
		} else {
			return createDetailFields(newColIndex, newField, newLabel, false, allProperties);
		}
	}
	
	// Returns the summary level of the formula's group-by list: the smallest offset when
	// offsets are used, otherwise the innermost matching group name; null if a name is unknown.
	private Object[] findGroupLevel(JetUFormula dataResource) {
		Object[] info = new Object[2];
		Vector gps = dataResource.getGroupByVector();
		Vector groupPanels = table.getGroupPanels();
		Vector groupNames = new Vector();
		for( JetRptGroupPanel gp : (Vector<JetRptGroupPanel>) groupPanels ) {
			groupNames.add(gp.groupBy.get().toUpperCase());
		}
		// Despite its name, this flag stays true only while every non-numeric entry is a known
		// group name. A single unknown name makes the whole result null.
		boolean isInt = true;
		String minimumLevelGCGP = null;
		int index = -1;
		boolean containCurrentColumn = false;
		int minOffset = 0;
		// Numeric entries are offsets. minOffset starts at 0, so only negative offsets lower it.
		// Example: entries -2 and 0 give minOffset -2 and the result -2 with the dynamic flag
		// true.
		for( String gp : (Vector<String>) gps ) {
			try {
				int offset = Integer.parseInt(gp);
				if( !containCurrentColumn ) {
					containCurrentColumn = true;
				}
				if( offset < minOffset ) {
					minOffset = offset;
				}
				continue;
			} catch(NumberFormatException e) {
				// not an offset, treated as a group name below
			}
			// Among known names, the one with the highest index in the table's group panel list
			// wins. With panels REGION and CITY and entries Region and City, the result is City
			// with the dynamic flag false.
			if( isInt && groupNames.contains(gp.toUpperCase()) ) {
				int i = groupNames.indexOf(gp.toUpperCase());
				if( i > index ) {
					index = i;
					minimumLevelGCGP = gp;
				}
			} else {
				isInt = false;
			}
		}
		// The result pairs the level with a flag that tells createSummaryFields whether the level
		// is a numeric offset or a group name.
		if( containCurrentColumn ) {
			if( !isInt ) {
				return null;
			} else {
				info[0] = String.valueOf(minOffset);
				info[1] = true;
			}
		} else {
			if( !isInt ) {
				return null;
			} else {
				info[0] = minimumLevelGCGP;
				info[1] = false;
			}
		}
		return info;
	}

	/**
	 * Places a label in the first header row, then places the field in footer rows at the matching
	 * level. With a group name and no dynamic summary, a blank name means table level; otherwise
	 * the walk descends through the first group in each child list until both groupBy and range
	 * description match. With a dynamic summary, the name is a level offset. Each placement
	 * receives the current field object, and a fresh deep copy is kept for the next one.
	 */
	private Vector createSummaryFields(int newColIndex, JetObject newField,
			JetObject newLabel, String gcgpBlName, String specialFunction, Hashtable allProperties, 
			boolean isUseDynamicSummary, boolean isOnGroupcolumn) {
		Vector createdObjects = new Vector();
		int rowSize = table.getRowNum();
		int rowIndex = 0;
		int headerRowIndex = -1;
		JetRptTableRowObject rowObject = table.getTableRowObj(rowIndex);
		// Finds the first header row. headerRowIndex stays -1 when there is none, and then no
		// label is placed.
		while( rowIndex < rowSize ) {
			if( rowObject instanceof JetRptTableHeader ) {
				headerRowIndex = rowIndex;
				break;
			}
			rowIndex++;
			rowObject = table.getTableRowObj(rowIndex);
		}
		if( newLabel != null && headerRowIndex != -1 ) {
			JetObject createdField = addFieldToCell(headerRowIndex, newColIndex, newLabel, allProperties, false);
			if( createdField != null ) {
				createdObjects.add(createdField);
			}
		}
		// Without a field, only the label (if one was placed) is returned.
		if( newField == null ) {
			return createdObjects;
		}
		// Row indexes for the created fields are looked up in this full row list.
		Vector children = table.getAllRows();
		Vector parents = new Vector();
		parents.add(table);
		if( gcgpBlName != null ) {
			if( !isUseDynamicSummary ) {
				// gcgp is 1 for a blank group name, meaning the fields go at table level. It is 0
				// when a named group must be found.
				int gcgp = (gcgpBlName.trim().length() == 0) ? 1 : 0;
				int i = 0;
				while( i < parents.size() ) {
					Object parent = parents.elementAt(i);
					if( parent instanceof JetRptTableGroup ) {
						// A group that is not the target makes the walk restart at index 0 of its
						// own children. The search therefore follows one branch downwards and
						// ends, returning only the label, when a child list holds no table or
						// group.
						if( gcgp != 0 || !(matchesName(gcgpBlName, ((JetRptTableGroup) parent).groupBy.get()) 
								&& matchesName(specialFunction, getRangeDescription((JetRptTableGroup) parent))) ) {
							parents = ((JetRptObject) parent).getChildren();
							i = 0;
						} else {
							Vector objects = createFieldsInGroup((JetRptObject) parent, newColIndex, newField, children, allProperties, isOnGroupcolumn);
							if( objects != null ) {
								createdObjects.addAll(objects);
							}
							i++;
							return createdObjects;
						}
					} else if( parent instanceof JetRptNewTable ) {
						// With a blank name, the table itself receives the fields and the method
						// returns. Otherwise the walk descends into the table's children.
						if( gcgp != 0 ) {
							Vector objects = createFieldsInGroup((JetRptObject) parent, newColIndex, newField, children, allProperties, isOnGroupcolumn);
							if( objects != null ) {
								createdObjects.addAll(objects);
							}
							i++;
							return createdObjects;
						} else {
							parents = ((JetRptObject) parent).getChildren();
							i = 0;
						}
					} else {
						i++;
					}
				}
				return createdObjects;
			} else {
				// The name holds a level such as -1, and a positive level places nothing. For -1
				// the offset is 1: the table is layer 0 and is skipped, and the first group at
				// each deeper layer receives fields, one layer after another down the branch.
				int level = Integer.parseInt(gcgpBlName);
				int layer = 0;
				if( level <= 0 ) {
					int offset = -level;
					int i = 0;
					while( i < parents.size() ) {
						Object parent = parents.elementAt(i);
						if( parent instanceof JetRptTableGroup || parent instanceof JetRptNewTable ) {
							if( layer >= offset ) {
								// The copy is taken before the current field is placed, so the
								// next layer gets an object that has not yet been added anywhere.
								JetObject fieldClone = newField.deepDupWithName();
								Vector objects = createFieldsInGroup((JetRptObject) parent, newColIndex, newField, children, allProperties, isOnGroupcolumn);
								if( objects != null ) {
									createdObjects.addAll(objects);
								}
								newField = fieldClone;
							}
							parents = ((JetRptObject) parent).getChildren();
							i = 0;
							layer++;
						} else {
							i++;
						}
					}
				}
			}
		} else {
			// With no group name the loop descends one level per hit and places fields at every
			// table or group layer; resetting i to -1 lets the loop increment start the next pass
			// at the start of the child list.
			for( int i = 0; i < parents.size(); i++ ) {
				Object parent = parents.elementAt(i);
				if( parent instanceof JetRptTableGroup || parent instanceof JetRptNewTable ) {
					JetObject fieldClone = newField.deepDupWithName();
					Vector objects = createFieldsInGroup((JetRptObject) parent, newColIndex, newField, children, allProperties, isOnGroupcolumn);
					if( objects != null ) {
						createdObjects.addAll(objects);
					}
					parents = ((JetRptObject) parent).getChildren();
					i = -1;
					newField = fieldClone;
				}
			}
		}
		return createdObjects;
	}
	
	/**
	 * Two blank or null values count as equal. If exactly one is null they differ; otherwise the
	 * comparison ignores case. For example, an empty string and null match, while an empty string
	 * and a name do not.
	 */
	private boolean matchesName(String offset, String gcgpBlName) {
		if( (offset == null || offset.trim().length() == 0) 
				&& (gcgpBlName == null || gcgpBlName.trim().length() == 0) ) {
			return true;
		} else if( offset == null || gcgpBlName == null ) {
			return false;
		} else {
			return offset.equalsIgnoreCase(gcgpBlName);
		}
	}
	
	/**
	 * Only a group-by-range special function has a description. Other groups give null, which
	 * matchesName pairs with a blank or null expected function.
	 */
	private String getRangeDescription(JetRptTableGroup gcgp) {
		SpecialFunction func = gcgp.getSpecialFunction();
		if( func != null && func instanceof GroupByRange ) {
			return ((GroupByRange) func).getSimpleDescription();
		} else {
			return null;
		}
	}
	
	/**
	 * Collects the parent's table footers and visible group footers, scanning the children from
	 * last to first. A field is added in each chosen row, at that row's index in the full row
	 * list. Returns null for a parent that is neither a table nor a group.
	 */
	private Vector createFieldsInGroup(JetRptObject parent, int newColIndex, JetObject newField, 
			Vector rows, Hashtable allProperties, boolean isOnGroupColumn) {
		if( (parent instanceof JetRptNewTable) || (parent instanceof JetRptTableGroup) ) {
			JetObject fieldClone;
			Vector children = parent.getChildren();
			Vector footers = new Vector();
			Vector headers = new Vector();
			Vector invisibles = new Vector();
			for( int i = children.size() - 1; i >= 0; i-- ) {
				Object obj = children.elementAt(i);
				if( obj instanceof JetRptTableFooter ) {
					footers.add((JetRptTableRowObject) obj);
				} else if( obj instanceof JetRptTableGroupFooter ) {
					if( !((JetRptTableRowObject) obj).invisible.get() ) {
						footers.add((JetRptTableRowObject) obj);
					} else {
						invisibles.add((JetRptTableRowObject) obj);
					}
				} else if( obj instanceof JetRptTableGroupHeader ) {
					if( !((JetRptTableRowObject) obj).invisible.get() ) {
						headers.add((JetRptTableRowObject) obj);
					}
				}
			}
			// Falls back to visible group headers if there are any, and otherwise to hidden group
			// footers. Those may be empty too, in which case nothing is created.
			if( footers.size() == 0 ) {
				footers = headers.size() != 0 ? headers : invisibles;
			}
			Vector objects = new Vector();
			if( footers.size() > 0 ) {
				for( int i = 0; i < footers.size(); i++ ) {
					JetRptTableRowObject row = (JetRptTableRowObject) footers.elementAt(i);
					fieldClone = newField.deepDupWithName();
					// The first row gets the passed field and each later row a fresh copy, so no
					// object is added to two cells.
					objects.add(addFieldToCell(rows.indexOf(row), newColIndex, newField, allProperties, isOnGroupColumn));
					newField = fieldClone;
				}
			}
			return objects;
		} else {
			return null;
		}
	}

	/**
	 * Only JRObjectTemplate fields are added to the cell; any other object is returned unchanged
	 * without being placed. When the field needs more room than the cell height, the cell's height
	 * is recorded in allProperties.
	 */
	private JetObject addFieldToCell(int rowIndex, int newColIndex, JetObject newField, 
			Hashtable allProperties, boolean isOnGroupColumn) {
		JetRptTableCell cell = ObjectLogicFactory.getTableLogic().getTableCell(table, rowIndex, newColIndex);
		if( newField instanceof JRObjectTemplate ) {
			if( isOnGroupColumn ) {
				// In a cell spanning several columns, the field is aligned to the right end of the
				// new column. The visible widths of columns 0 to newColIndex are summed and the
				// field's extent is subtracted, clamped at 0. Example: visible widths 100 and 80
				// with a field width of 50 give x = 130. A horizontal table uses height and y
				// instead.
				if( cell.getColNum() > 1 ) {
					int cellLocation = 0;
					for( int i = 0; i <= newColIndex; i++ ) {
						JetRptTableColumn column = table.getTableColumn(i);
						if( !column.isInvisible() ) {
							cellLocation += column.getWidth().getUnit();
						}
					}
					JetObject fieldClone = newField;
					int newLocation = 0;
					if( table.horizontal.get() ) {
						newLocation = cellLocation - ((JRObjectTemplate) fieldClone).height.getUnit();
					} else {
						newLocation = cellLocation - ((JRObjectTemplate) fieldClone).width.getUnit();
					}
					if( newLocation < 0 ) {
						newLocation = 0;
					}
					if( table.horizontal.get() ) {
						((JRObjectTemplate) fieldClone).y.setUnitValue(newLocation);
					} else {
						((JRObjectTemplate) fieldClone).x.setUnitValue(newLocation);
					}
				} else {
					// A single-column cell that already holds fields gives the new field position
					// 1.
					if( ObjectLogicFactory.getTableLogic().getObjectTemplate(cell).size() > 0 ) {
						((JRObjectTemplate) newField).position.set(Integer.valueOf(1));
					}
				}
			}
			ObjectLogicFactory.getTableLogic().addField(cell, (JRObjectTemplate) newField);
			// The needed extent is the field's height, or its width in a horizontal table.
			int rowHeight = ((JRObjectTemplate) newField).height.getUnit();
			if( table.horizontal.get() ) {
				rowHeight = ((JRObjectTemplate) newField).width.getUnit();
			}
			if( rowHeight > cell.height.getUnit() ) {
				saveProperties(allProperties, cell.height);
			}
		}
		return newField;
	}

	/**
	 * Finds the header row and the first detail row, then puts the label in the header and the
	 * field in the detail row at colIndex. The header index kept is the last one seen before the
	 * first detail row. For a current column, a hidden detail row is made visible.
	 */
	private Vector createDetailFields(int colIndex, JetObject newField, 
			JetObject newLabel, boolean currentColumn, Hashtable allProperties) {
		Vector createdObjects = new Vector();
		int rowSize = table.getRowNum();
		int rowIndex = 0;
		int headerRowIndex = -1;
		int detailRowIndex = -1;
		JetRptTableRowObject rowObject = table.getTableRowObj(rowIndex);
		while( rowIndex < rowSize ) {
			if( rowObject instanceof JetRptTableHeader ) {
				headerRowIndex = rowIndex;
			} else if( rowObject instanceof JetRptTableDetail ) {
				detailRowIndex = rowIndex;
				break;
			}
			rowIndex++;
			rowObject = table.getTableRowObj(rowIndex);
		}
		if( newLabel != null && headerRowIndex != -1 ) {
			JetObject createdField = addFieldToCell(headerRowIndex, colIndex, newLabel, allProperties, false);
			if( createdField != null && !createdObjects.contains(createdField) ) {
				createdObjects.add(createdField);
			}
		}
		if( newField != null && detailRowIndex != -1 ) {
			JetObject createdField = addFieldToCell(detailRowIndex, colIndex, newField, allProperties, false);
			if( createdField != null && !createdObjects.contains(createdField) ) {
				createdObjects.add(createdField);
			}
		}
		if( currentColumn && rowObject.invisible.get() ) {
			// The old flag is saved before it is cleared, so removeDisplays can restore it.
			saveProperties(allProperties, rowObject.invisible);
			rowObject.invisible.set(false);
			ObjectLogicFactory.getViewLogic().setProperty(rowObject, rowObject.invisible);
		}
		return createdObjects;
	}

	/**
	 * With inherited styles, the style names come from the table's parent. Otherwise the classes
	 * captured in begin are used, but only when the table names a style sheet other than
	 * None*.css. With neither, the objects are left as they are.
	 */
	private void applyStyle(Vector objects) {
		String cssFileName = ObjectLogicFactory.getViewLogic().getCSSFileName(table);
		boolean styleInherit = ObjectLogicFactory.getViewLogic().isStyleInherit(table);
		if( styleInherit ) {
			Vector newVector = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) table.getParent());
			for( int i = 0; i < objects.size(); i++ ) {
				Object obj = objects.elementAt(i);
				ObjectLogicFactory.getViewLogic().applyStyle(obj, newVector, true);
			}
		} else if( cssFileName != null && cssFileName.trim().length() != 0 && !cssFileName.equals("None*.css") ) {
			for( int i = 0; i < objects.size(); i++ ) {
				Object obj = objects.elementAt(i);
				ObjectLogicFactory.getViewLogic().applyStyle(obj, styleClasses, true);
			}
		}
	}
	
	/**
	 * Sets every cell in the row, and the row itself, to the given height and grows the table by
	 * the difference, recording all old heights first. Example: a row of 20 with a desired height
	 * of 30 in a table of 200 gives a row of 30 and a table of 210.
	 */
	private void resizeRow(JetRptTableRowObject newLabels, int labelHeight, Hashtable indentSrcProps) {
		int desiredTableHeight = labelHeight;
		labelHeight -= newLabels.height.getUnit();
		Vector children = newLabels.getChildren();
		for( int i = 0; i < children.size(); i++ ) {
			Object obj = children.elementAt(i);
			if( obj instanceof JetRptTableCell ) {
				saveProperties(indentSrcProps, ((JetRptTableCell) obj).height);
				((JetRptTableCell) obj).height.setUnitValue(desiredTableHeight);
			}
		}
		saveProperties(indentSrcProps, newLabels.height);
		saveProperties(indentSrcProps, table.height);
		setProperty(newLabels.height, String.valueOf(desiredTableHeight));
		setProperty(table.height, String.valueOf(table.height.getUnit() + labelHeight));
	}
	
	/**
	 * Sets the value, then passes the property and its owner to the view logic's setProperty.
	 */
	private void setProperty(JetProperty prop, String newValue) {
		prop.setUnitValue(newValue);
		ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) prop.getParent(), prop);
	}
	

	private void restoreProperties(Hashtable indentSrcProps) {
		restoreIndentProperties(indentSrcProps);
	}

	/**
	 * Order matters here. The saved properties are restored first. Then the created objects are
	 * removed from last to first, together with any paragraph replace element that wraps one, and
	 * then the column itself. Finally indexes 2 and 1 are dropped.
	 */
	private void removeDisplays() {
		restoreProperties((Hashtable) params.get(1));
		Vector objects = (Vector) params.get(2);
		for( int i = objects.size() - 1; i >= 0; i-- ) {
			int[] createdLocation = (int[]) objects.get(i);
			JetObject createdObject = getObjAtPos(root, createdLocation);
			if( createdObject.getParent() instanceof JetRptParaReplaceElement ) {
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) createdObject.getParent());
			}
			ObjectLogicFactory.getBasicComponentLogic().remove(createdObject);
		}
		removeInsertedColumn();
		params.remove(2);
		params.remove(1);
	}

	/**
	 * Takes the snapshot first, so its entries land at 2 to 4 after the info and the reference
	 * position. The group is inserted next to the reference group when one was stored, otherwise
	 * at table level. Indent sizes are applied, then the new headers, footers and the cells of the
	 * group's columns are styled, each once.
	 */
	private void insertGroupFromInfo() {
		captureState();
		TableGroupParamsInfo params = (TableGroupParamsInfo) this.params.get(0);
		JetRptObject objectInLocation = null;
		if( this.params.size() > 1 ) {
			objectInLocation = this.params.get(1) == null ? null : (JetRptObject) getObjAtPos(root, (int[]) this.params.get(1));
		}
		boolean isAbove = false;
		isAbove = params.getDirection() == 99 || params.getDirection() == 97;
		boolean isGcgp = false;
		isGcgp = params.getGcRefLocDirection() == 99 || params.getGcRefLocDirection() == 97;
		JetRptTableGroup insertedGCGP = null;
		if( objectInLocation != null ) {
			insertedGCGP = ObjectLogicFactory.getTableLogic().insertGroup((JetRptTableGroup) objectInLocation, 
					params.getByName(), params.getBlName(), isAbove, params.isCreateGC(), 
					params.getGcRefLocation(), isGcgp, params.getGpNameLocation(), params.getGcTitleName());
		} else {
			insertedGCGP = ObjectLogicFactory.getTableLogic().insertGroup(table, 
					params.getByName(), params.getBlName(), params.isCreateGC(), 
					params.getGcRefLocation(), isGcgp, params.getGpNameLocation(), params.getGcTitleName());
		}
		// Studio environments get an extra processing pass on the new group.
		if( params.isStudioEnv() ) {
			ObjectLogicFactory.getTableLogic().processStudioTableGroup(table, insertedGCGP);
		}
		JetRptNewTable parent = ObjectLogicFactory.getTableLogic().getTable(insertedGCGP);
		if (parent != null) {
			Hashtable changedProps = ObjectLogicFactory.getTableLogic().getIndentSize(parent,
					((TableGroupParamsInfo) this.params.get(0)).getIndentSize());
			Hashtable indentSrcProps = new Hashtable(0);
			saveAllProperties(indentSrcProps, changedProps);
			ObjectLogicFactory.getViewLogic().setProperties(table, changedProps, true);
		}
		Vector obtainChildren = insertedGCGP.getChildren() == null ? new Vector() : insertedGCGP
				.getChildren();
		Vector filteredObjects = new Vector(0);
		for (int i = 0; i < obtainChildren.size(); i++) {
			Object obj = obtainChildren.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader
					|| obj instanceof JetRptTableGroupFooter)
				filteredObjects.add(obj);
		}
		Vector cellsInGCGPColumns = parent.getTableGroupColumns(insertedGCGP);
		Vector cells = new Vector();
		for( int i = 0; i < cellsInGCGPColumns.size(); i++ ) {
			Vector cellsInColumn = parent.getTableCells((JetRptTableGroupColumn) cellsInGCGPColumns.get(i));
			for( int j = 0; j < cellsInColumn.size(); j++ ) {
				Object cell = cellsInColumn.elementAt(j);
				if( !filteredObjects.contains(cell) ) {
					filteredObjects.add(cell);
				}
			}
		}
		applyStyle(filteredObjects);
	}

	private void undoInsertGroup() {
		restoreLabels((JetRptNewTable) this.params.get(2), 
				(Hashtable) this.params.get(3), (Hashtable) this.params.get(4));
		trimParams(3);
	}

	/**
	 * The new row sits at the reference index when inserted above, otherwise one below it, and
	 * that row object is styled.
	 */
	private void insertRowAt() {
		ObjectLogicFactory.getTableLogic().insertRow(table, ((Integer) this.params.get(0)).intValue(),
				((Integer) this.params.get(1)).intValue(),
				((Boolean) this.params.get(2)).booleanValue());
		int rowIndex = ((Boolean) this.params.get(2)).booleanValue() ? ((Integer) this.params
				.get(0)).intValue() : ((Integer) this.params.get(0)).intValue() + 1;
		Vector cells = new Vector(0);
		cells.add(ObjectLogicFactory.getTableLogic().getTableRow(table, rowIndex));
		applyStyle(cells);
	}

	/**
	 * Deletes the row that the insert created, using the same above/below index rule.
	 */
	private void removeRow() {
		boolean isUpper = ((Boolean) this.params.get(2)).booleanValue();
		int rowIndex = isUpper ? ((Integer) this.params.get(0)).intValue() : ((Integer) this.params
				.get(0)).intValue() + 1;
		ObjectLogicFactory.getTableLogic().removeRow(table, rowIndex);
	}

	/**
	 * Inserts an inline panel tied to the stored group using the table's default row height. It
	 * then styles the new row and the cells of its reference column that lie outside it.
	 */
	private void insertInlinePanelAt() {
		JetRptObject objectInLocation = (JetRptObject) getObjAtPos(root, (int[]) params.get(0));
		JetRptTableRowObject newRow = ObjectLogicFactory.getTableLogic().insertInlinePanelRefCol(table, (JetContainable) objectInLocation, 
				((Integer) this.params.get(1)).intValue(),
				((Integer) this.params.get(2)).intValue(),
				((Boolean) this.params.get(3)).booleanValue(), table.getDefaultRowHeight());
		Vector cells = new Vector(0);
		cells.addAll(getRefColumnCells(newRow));
		cells.add(newRow);
		applyStyle(cells);
	}

	/**
	 * For an inline row, returns the cells of its reference column minus those in the row itself.
	 * For any other row it returns an empty list.
	 */
	private Vector getRefColumnCells(JetRptTableRowObject newRow) {
		if( newRow.isInline() ) {
			int colIndex = newRow.getRefXIndex();
			Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(colIndex));
			Vector cellsInRow = ObjectLogicFactory.getTableLogic().getTableCells(newRow);
			for( int i = cells.size() - 1; i >= 0; i-- ) {
				if( cellsInRow.contains(cells.elementAt(i)) ) {
					cells.remove(i);
				}
			}
			return cells;
		} else {
			return new Vector();
		}
	}

	/**
	 * Locates the inserted panel by its reference column, which insert placed with the same
	 * above/below index rule; when no panel refers to it, this is only logged.
	 */
	private void undoInsertInlinePanel() {
		int colIndex = ((Boolean) params.get(3)).booleanValue() ? ((Integer) params.get(1)).intValue() : 
					((Integer) params.get(1)).intValue() + 1;
		JetRptObject objectInLocation = null;
		Vector inlinePanels = table.getInlinePanels();
		// The loop does not stop at a match, so the last panel that refers to the column is the
		// one removed.
		for( int i = 0; i < inlinePanels.size(); i++ ) {
			if( ((JetRptTableRowObject) inlinePanels.elementAt(i)).getRefXIndex() == colIndex ) {
				objectInLocation = (JetRptObject) inlinePanels.elementAt(i);
			}
		}
		if( objectInLocation instanceof JetRptTableRowObject ) {
			ObjectLogicFactory.getTableLogic().removeInlinePanel((JetRptTableRowObject) objectInLocation);
		} else {
			JRLog.trace(6, "undoInsertInlineRow error.");
		}
	}

	/**
	 * Cells are resolved from the stored coordinates before the snapshot is taken; merge then
	 * changes the live table.
	 */
	private void mergeCells() {
		Vector locations = (Vector) this.params.get(0);
		Vector cells = new Vector(locations.size());
		Object object = null;
		for (int i = 0; i < locations.size(); i++) {
			int[] location = (int[]) locations.get(i);
			cells.add(ObjectLogicFactory.getTableLogic().getTableCell(table, location[1],
					location[0]));
		}
		captureState();
		ObjectLogicFactory.getTableLogic().merge(cells);
	}

	/**
	 * Restores the snapshot from indexes 1 to 3 and removes them highest first, since removing a
	 * lower index first would shift the others.
	 */
	private void undoMergeCells() {
		restoreLabels((JetRptNewTable) params.get(1), 
				(Hashtable) params.get(2), (Hashtable) params.get(3));
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	/**
	 * The snapshot lands at 3 to 5, after the index array, the target index and the left flag.
	 */
	private void moveColumnsAt()
    {
	    captureState();
	    ObjectLogicFactory.getTableLogic().moveColumns(table, (int[]) params.get(0), ((Integer) params
                .get(1)).intValue(), ((Boolean) params.get(2)).booleanValue());
    }

	/**
	 * Restores the snapshot from 3 to 5 and trims it from the end.
	 */
	private void restoreMoveColumns() {
		restoreLabels((JetRptNewTable) params.get(3), 
				(Hashtable) params.get(4), (Hashtable) params.get(5));
		trimParams(3);
	}

	private void moveColumnAt() {
		ObjectLogicFactory.getTableLogic().moveColumn(table, ((Integer) this.params.get(0))
				.intValue(), ((Integer) this.params.get(1)).intValue(),
				((Boolean) this.params.get(2)).booleanValue());
	}

	/**
	 * No snapshot is used; the move is undone arithmetically. The start index is the stored source
	 * shifted by the stored second value, in the direction of the original move, and moveColumn is
	 * called with the opposite direction. Example: stored 4, 1 and left give moveColumn(table, 3,
	 * 1, right).
	 */
	private void moveBackAllRows() {
		int colSize = ((Integer) params.get(1)).intValue();
		int fromIndex = ((Integer) params.get(0)).intValue();
		boolean isLeft = ((Boolean) params.get(2)).booleanValue();
		fromIndex = isLeft ? fromIndex - colSize : fromIndex + colSize;
		ObjectLogicFactory.getTableLogic().moveColumn(table, fromIndex, colSize, !isLeft);
	}

	private void pivotColumnAt() {
		ObjectLogicFactory.getTableLogic().pivotColumn(this.table, ((Integer) this.params.get(0))
				.intValue(), ((Integer) this.params.get(1)).intValue());
	}

	/**
	 * Pivots again with the from and to indexes swapped.
	 */
	private void pivotBackColumn() {
		ObjectLogicFactory.getTableLogic().pivotColumn(this.table, ((Integer) this.params.get(1))
				.intValue(), ((Integer) this.params.get(0)).intValue());
	}

	private void pivotGroupAt() {
		JetRptTableGroup source = (JetRptTableGroup) getObjAtPos(
				this.root, (int[]) this.params.get(0));
		JetRptTableGroup target = (JetRptTableGroup) getObjAtPos(
				this.root, (int[]) this.params.get(1));
		ObjectLogicFactory.getTableLogic().pivotGroup(source, target);
	}

	/**
	 * Resolves the two groups with their roles swapped and pivots them again.
	 */
	private void pivotBackGroup() {
		JetRptTableGroup source = (JetRptTableGroup) getObjAtPos(
				this.root, (int[]) params.get(1));
		JetRptTableGroup target = (JetRptTableGroup) getObjAtPos(
				this.root, (int[]) params.get(0));
		ObjectLogicFactory.getTableLogic().pivotGroup(source, target);
	}

	/**
	 * Takes the snapshot at 3 to 5, then moves the group above or below its reference group.
	 */
	private void moveGroupAt() {
	    captureState();
        JetRptTableGroup source = (JetRptTableGroup) getObjAtPos(this.root,
                (int[]) this.params.get(0));
        JetRptTableGroup target = (JetRptTableGroup) getObjAtPos(this.root,
                (int[]) this.params.get(1));
        ObjectLogicFactory.getTableLogic().moveGroup(source, target,
                ((Boolean) this.params.get(2)).booleanValue());
    }

	private void undoMoveGroup() {
		restoreLabels((JetRptNewTable) this.params.get(3), 
				(Hashtable) this.params.get(4), (Hashtable) this.params.get(5));
		trimParams(3);
	}

	/**
	 * Takes the snapshot first; the undo rebuilds the table from it rather than reinserting a
	 * column.
	 */
	private void removeStoredColumn() {
		captureState();
		int colIndex = ((Integer) this.params.get(0)).intValue();
		removeColumnIndex(colIndex);
	}

	private void removeColumnIndex(int colIndex) {
		ObjectLogicFactory.getTableLogic().removeColumn(table, colIndex);
	}

	/**
	 * Restores the snapshot from 1 to 3 and removes those entries highest first.
	 */
	private void undoRemoveColumn() {
		restoreLabels((JetRptNewTable) params.get(1), 
				(Hashtable) params.get(2), (Hashtable) params.get(3));
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	/**
	 * Takes the snapshot first. The group is resolved from its position and removed, and the
	 * integer at index 1 is then applied as the indent size to its table when one was found.
	 */
	private void removeGroup() {
		captureState();
		int[] location = (int[]) this.params.get(0);
		JetRptTableGroup byColumn = (JetRptTableGroup) getObjAtPos(this.root, location);
		// getTable runs before removeGroup changes the structure around the group.
		JetRptNewTable parent = ObjectLogicFactory.getTableLogic().getTable(byColumn);
		int indentSize = ((Integer) this.params.get(1)).intValue();
		ObjectLogicFactory.getTableLogic().removeGroup((JetRptTableGroup) byColumn);
		if (parent != null) {
			Hashtable changedProps = ObjectLogicFactory.getTableLogic().getIndentSize(parent,
					indentSize);
			ObjectLogicFactory.getViewLogic().setProperties(table, changedProps, true);
		}
	}

	/**
	 * Restores the snapshot from 2 to 4 and removes those entries highest first.
	 */
	private void undoRemoveGroup() {
		restoreLabels((JetRptNewTable) this.params.get(2), 
				(Hashtable) this.params.get(3), (Hashtable) this.params.get(4));
		params.remove(4);
		params.remove(3);
		params.remove(2);
	}

	/**
	 * Takes the snapshot first; the undo restores the removed row from that copy.
	 */
	private void removeRowAt() {
		captureState();
		int rowIndex = ((Integer) params.get(0)).intValue();
		ObjectLogicFactory.getTableLogic().removeRow(table, rowIndex);
	}

	private void undoRemoveRow() {
		restoreLabels((JetRptNewTable) this.params.get(1), 
				(Hashtable) this.params.get(2), (Hashtable) this.params.get(3));
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	private void setBorderWidth() {
		int borderWidth = ((Integer) this.params.get(0)).intValue();
		ObjectLogicFactory.getTableLogic().setBorderWidth(table, borderWidth);
	}

	/**
	 * Writes back the width that prepare read from the table.
	 */
	private void setBorderWidthUndo() {
		int borderWidth = ((Integer) this.params.get(1)).intValue();
		ObjectLogicFactory.getTableLogic().setBorderWidth(table, borderWidth);
	}

	/**
	 * Index 3 always holds the flag set in prepare; the null check keeps true as the fallback.
	 */
	private void setColumnWidthAt() {
		boolean exactSize = true;
		Object param = params.get(3);
		if (param != null)
			exactSize = ((Boolean) param).booleanValue();
		ObjectLogicFactory.getTableLogic().setColumnWidth(table, ((Integer) params.get(0)).intValue(),
				((Integer) params.get(1)).intValue(), exactSize);
	}

	/**
	 * Reapplies the old width stored at index 2 with the same exact-size flag.
	 */
	private void undoSetColumnWidth() {
		boolean exactSize = true;
		Object param = params.get(3);
		if (param != null)
			exactSize = ((Boolean) param).booleanValue();
		ObjectLogicFactory.getTableLogic().setColumnWidth(table, ((Integer) params.get(0)).intValue(),
				((Integer) params.get(2)).intValue(), exactSize);
	}

	/**
	 * Takes the snapshot first. The undo restores it instead of reapplying the old orientation
	 * stored at index 1.
	 */
	private void setHorizontalAt() {
		captureState();
		ObjectLogicFactory.getTableLogic().setHorizontal(table, ((Boolean) params.get(0))
				.booleanValue());
	}

	private void undoSetHorizontal() {
		restoreLabels((JetRptNewTable) this.params.get(2), 
				(Hashtable) this.params.get(3), (Hashtable) this.params.get(4));
		params.remove(4);
		params.remove(3);
		params.remove(2);
	}

	/**
	 * For each saved name, a property that was linked to another object is linked again by that
	 * object's name. Otherwise its unit value is set and, when refresh is on, the view is
	 * notified. A null map does nothing, and a name without a flag counts as not linked.
	 */
	private void applyProperties(JetObject object, Hashtable undoRedoInfo,
			Hashtable table, boolean refresh) {
		if (undoRedoInfo != null) {
			Enumeration enume = undoRedoInfo.keys();
			int i = 0;
			while (enume.hasMoreElements()) {
				String propName = (String) enume.nextElement();
				String changeByOtherObjectName = (String) undoRedoInfo
						.get(propName);
				Boolean changeByOther = (Boolean) table.get(propName);
				boolean isChangeByOther = changeByOther == null ? false
						: changeByOther.booleanValue();
				JetProperty prop = object.nameToProperty(propName);
				if (isChangeByOther) {
					prop.setChangeByObject(changeByOtherObjectName);
				} else {
					prop.setUnitValue(changeByOtherObjectName);
					if (refresh) {
						ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) prop.getParent(), prop);
					}
				}
			}
		}
	}

	private void setRowHeightAt() {
		boolean exactSize = true;
		Object param = params.get(3);
		if (param != null)
			exactSize = ((Boolean) param).booleanValue();
		ObjectLogicFactory.getTableLogic().setRowHeight(table, ((Integer) params.get(0)).intValue(),
				((Integer) params.get(1)).intValue(), exactSize);
	}

	/**
	 * Reapplies the old height stored at index 2 with the same exact-size flag.
	 */
	private void undoSetRowHeight() {
		boolean exactSize = true;
		Object param = params.get(3);
		if (param != null)
			exactSize = ((Boolean) param).booleanValue();
		ObjectLogicFactory.getTableLogic().setRowHeight(table, ((Integer) params.get(0)).intValue(),
				((Integer) params.get(2)).intValue(), exactSize);
	}

	private void showColumn() {
		ObjectLogicFactory.getTableLogic().showColumn(table, ((Integer) params.get(0)).intValue());
	}

	/**
	 * Index 1 records whether the column was hidden before the show; only then is it hidden again.
	 */
	private void hideColumnUndo() {
		if (((Boolean) params.get(1)).booleanValue()) {
			ObjectLogicFactory.getTableLogic().hideColumn(table, ((Integer) params.get(0)).intValue());
		}
	}

	private void showColumns() {
		ObjectLogicFactory.getTableLogic().showColumns(table, (int[]) params.get(0));
	}

	private void hideColumnsUndo() {
		ObjectLogicFactory.getTableLogic().hideColumns(table, (int[]) params.get(0));
	}

	/**
	 * The stored {x, y} pair is read as row y and column x. The cell's own indexes are then used
	 * for a second lookup before unMerge.
	 */
	private void unMergeAt() {
		captureState();
		int[] location = (int[]) params.get(0);
		JetRptTableCell cell = ObjectLogicFactory.getTableLogic().getTableCell(table, location[1],
				location[0]);
		ObjectLogicFactory.getTableLogic().unMerge(ObjectLogicFactory.getTableLogic().getTableCell(table, cell.getYIndex(),
				cell.getXIndex()));
	}

	/**
	 * Starts from all of the cell's unit strings and drops the cell's key properties,
	 * data-relative properties and three properties named by PropertyNameConstant IDs.
	 */
	private Hashtable getFormatProperties(JetRptTableCell gcgpCell) {
		Hashtable properties = getProperties(gcgpCell);
		Enumeration names = properties.keys();
		while( names.hasMoreElements() ) {
			String name = (String) names.nextElement();
			if( gcgpCell.isTableCellKeyProp(name) || isDataRelativeProperty(gcgpCell.nameToProperty(name)) 
					|| name.equals(PropertyNameConstant.getNameByID(1823))
					|| name.equals(PropertyNameConstant.getNameByID(912))
					|| name.equals(PropertyNameConstant.getNameByID(639)) ) {
				properties.remove(name);
			}
		}
		return properties;
	}
	
	private boolean isDataRelativeProperty(JetProperty property) {
		return ObjectLogicFactory.getViewLogic().isDataRelative(property);
	}

	private void undoUnMerge() {
		restoreLabels((JetRptNewTable) this.params.get(1), 
				(Hashtable) this.params.get(2), (Hashtable) this.params.get(3));
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	/**
	 * The snapshot is taken before the single-column check, so the undo always finds it at 1 to 3,
	 * even when nothing was removed.
	 */
	private void hideInlinePanel() {
		captureState();
		int colNum = ObjectLogicFactory.getTableLogic().getColumnNum(table);
		if( colNum == 1 ) {
			return;
		}
		int rowNumber = ((Integer) params.get(0)).intValue();
		JetRptTableRowObject rowObj = table.getTableRowObj(rowNumber);
		ObjectLogicFactory.getTableLogic().removeInlinePanel(rowObj);
	}

	private void undoRemoveInlinePanel() {
		restoreLabels((JetRptNewTable) this.params.get(1), 
				(Hashtable) this.params.get(2), (Hashtable) this.params.get(3));
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	/**
	 * Toggles each stored row. A row that becomes inline has styling applied to its reference
	 * column's single-column cells that lie outside the row.
	 */
	private void changeInlinePanelStatusAt() {
		captureState();
		Vector locations = (Vector) this.params.get(0);
		for( int i = 0; i < locations.size(); i++ ) {
			int[] location = (int[]) locations.elementAt(i);
			JetRptTableRowObject inlineRow = (JetRptTableRowObject) getObjAtPos(root, location);
			inlineRow = ObjectLogicFactory.getTableLogic().changeInlinePanelStatus(table, inlineRow);
			if( inlineRow.isInline() ) {
				int colIndex = inlineRow.getRefXIndex();
				Vector cellsInColumn = ObjectLogicFactory.getTableLogic().getTableCells(table.getTableColumn(colIndex));
				Vector cellsInRow = ObjectLogicFactory.getTableLogic().getTableCells(inlineRow);
				for( int j = cellsInColumn.size() - 1; j >= 0; j-- ) {
					if( cellsInRow.contains(cellsInColumn.elementAt(j)) 
							|| ((JetRptTableCell) cellsInColumn.elementAt(j)).getColNum() != 1 ) {
						cellsInColumn.remove(j);
					}
				}
				applyStyle(cellsInColumn);
			}
		}
	}

	/**
	 * After the snapshot is restored, afterInit is called on each row found at the stored
	 * positions, and then entries 3 to 1 are removed.
	 */
	private void undoChangeInlinePanelStatus() {
		restoreLabels((JetRptNewTable) this.params.get(1), 
				(Hashtable) this.params.get(2), (Hashtable) this.params.get(3));
		Vector locations = (Vector) this.params.get(0);
		for( int i = 0; i < locations.size(); i++ ) {
			int[] location = (int[]) locations.elementAt(i);
			JetRptTableRowObject inlineRow = (JetRptTableRowObject) getObjAtPos(root, location);
			inlineRow.afterInit();
		}
		params.remove(3);
		params.remove(2);
		params.remove(1);
	}

	/**
	 * Takes the snapshot at 1 to 3, then turns each stored group header vertical.
	 */
	private void changeGroupHeaderVertical() {
		captureState();
		Vector locations = (Vector) this.params.get(0);
		for( int i = 0; i < locations.size(); i++ ) {
			int[] location = (int[]) locations.elementAt(i);
			JetRptTableGroupHeader gh = (JetRptTableGroupHeader) getObjAtPos(root, location);
			ObjectLogicFactory.getTableLogic().changeGHToVertical(table, gh);
		}
	}

	private void undoChangeGHToVertical() {
		restoreLabels((JetRptNewTable) this.params.get(1), 
				(Hashtable) this.params.get(2), (Hashtable) this.params.get(3));
		trimParams(3);
	}

	/**
	 * Takes the snapshot at 1 to 3, then turns each stored group column horizontal.
	 */
	private void changeGroupColumnHorizontal() {
		captureState();
		Vector locations = (Vector) this.params.get(0);
		for( int i = 0; i < locations.size(); i++ ) {
			int[] location = (int[]) locations.elementAt(i);
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) getObjAtPos(root, location);
			ObjectLogicFactory.getTableLogic().changeGCToHorizontal(table, gc);
		}
	}

	private void undoChangeGCToHorizontal() {
		restoreLabels((JetRptNewTable) this.params.get(1), 
				(Hashtable) this.params.get(2), (Hashtable) this.params.get(3));
		trimParams(3);
	}

	/**
	 * Takes the snapshot at 2 to 4, then converts the group column at the stored position using
	 * the flag at index 1.
	 */
	private void convertGCToDCAt() {
		captureState();
		JetRptTableGroupColumn column = (JetRptTableGroupColumn) getObjAtPos(root, (int[]) params.get(0));
		boolean use = ((Boolean) this.params.get(1)).booleanValue();
		ObjectLogicFactory.getTableLogic().convertGCToDC(table, column, use);
	}

	private void undoConvertGCToDC() {
		restoreLabels((JetRptNewTable) this.params.get(2), 
				(Hashtable) this.params.get(3), (Hashtable) this.params.get(4));
		trimParams(3);
	}

	/**
	 * Takes the snapshot at 3 to 5, then converts the detail column with the stored aggregation
	 * code and row-head flag.
	 */
	private void convertDCToGCAt() {
		captureState();
		JetRptTableDetailColumn column = (JetRptTableDetailColumn) getObjAtPos(root, (int[]) params.get(0));
		int aggregation = ((Integer) this.params.get(1)).intValue();
		boolean enlargeRowHead = ((Boolean) this.params.get(2)).booleanValue();
		ObjectLogicFactory.getTableLogic().convertDCToGC(table, column, aggregation, enlargeRowHead);
	}
	
	private void undoConvertDCToGC() {
		restoreLabels((JetRptNewTable) this.params.get(3), 
				(Hashtable) this.params.get(4), (Hashtable) this.params.get(5));
		trimParams(3);
	}

	/**
	 * Takes the snapshot at 2 to 4 first. The integer at index 0 is passed as the column index and
	 * the object at index 1 as the field, with no label and a fresh properties map. The created
	 * objects are styled.
	 */
	private void aggregateOnDC() {
		captureState();
		Vector createdObjects = createGroupColumnFields(((Integer) params.get(0)).intValue(), 
				(JetObject) params.get(1), null, new Hashtable(), true);
		Vector createdLocations = new Vector();
		for( int i = 0; i < createdObjects.size(); i++ ) {
			createdLocations.add(checkPos(root, (JetRptObject) createdObjects.elementAt(i)));
		}
		applyStyle(createdObjects);
	}

	private void undoAggregateOnDC() {
		restoreLabels((JetRptNewTable) this.params.get(2), 
				(Hashtable) this.params.get(3), (Hashtable) this.params.get(4));
		trimParams(3);
	}

	/**
	 * Copies each listed layout, border, margin, padding, export and style property from one cell
	 * to another. Unit-based values are copied through unit strings or units, the others as raw
	 * values.
	 */
	private void copyCellProperties(JetRptTableCell targetCell,
			JetRptTableCell sourceCell) {
		targetCell.alignment.setUnitValue(sourceCell.alignment.toUnitString());
		targetCell.backColor.set(sourceCell.backColor.get());
		targetCell.borderColor.set(sourceCell.borderColor.get());
		targetCell.borderWidth.setUnitValue(sourceCell.borderWidth.getUnit());
		targetCell.bottom.setUnitValue(sourceCell.bottom.toUnitString());
		targetCell.bottomBorderColor.set(sourceCell.bottomBorderColor.get());
		targetCell.bottomBorderWidth.setUnitValue(sourceCell.bottomBorderWidth
				.getUnit());
		targetCell.bottomMargin.setUnitValue(sourceCell.bottomMargin.getUnit());
		targetCell.bottomPadding
				.setUnitValue(sourceCell.bottomPadding.getUnit());
		targetCell.columnIndex.set(sourceCell.columnIndex.get());
		targetCell.display.setUnitValue(sourceCell.display.toUnitString());
		targetCell.displayName.set(sourceCell.displayName.get());
		targetCell.drawShadow.set(sourceCell.drawShadow.get());
		targetCell.exportToCSV.set(sourceCell.exportToCSV.get());
		targetCell.exportToXLS.set(sourceCell.exportToXLS.get());
		targetCell.externalCSSClassValue.set(sourceCell.externalCSSClassValue
				.get());
		targetCell.Float.setUnitValue(sourceCell.Float.toUnitString());
		targetCell.invisible.set(sourceCell.invisible.get());
		targetCell.left.setUnitValue(sourceCell.left.toUnitString());
		targetCell.leftBorderColor.set(sourceCell.leftBorderColor.get());
		targetCell.leftBorderWidth.setUnitValue(sourceCell.leftBorderWidth
				.getUnit());
		targetCell.leftMargin.setUnitValue(sourceCell.leftMargin.getUnit());
		targetCell.leftPadding.setUnitValue(sourceCell.leftPadding.getUnit());
		targetCell.location.setUnitValue(sourceCell.location.toUnitString());
		targetCell.objectIndex.set(sourceCell.objectIndex.get());
		targetCell.position.setUnitValue(sourceCell.position.toUnitString());
		targetCell.right.setUnitValue(sourceCell.right.toUnitString());
		targetCell.rightBorderColor.set(sourceCell.rightBorderColor.get());
		targetCell.rightBorderWidth.setUnitValue(sourceCell.rightBorderWidth
				.getUnit());
		targetCell.rightMargin.setUnitValue(sourceCell.rightMargin.getUnit());
		targetCell.rightPadding.setUnitValue(sourceCell.rightPadding.getUnit());
		targetCell.rowIndex.set(sourceCell.rowIndex.get());
		targetCell.rtfId.set(sourceCell.rtfId.get());
		targetCell.shadowColor.set(sourceCell.shadowColor.get());
		targetCell.style.setUnitValue(sourceCell.style.toUnitString());
		targetCell.styleName.setUnitValue(sourceCell.styleName.toUnitString());
		targetCell.suppressed.set(sourceCell.suppressed.get());
		targetCell.suppressedIfNoRecords.set(sourceCell.suppressedIfNoRecords.get());
		targetCell.top.setUnitValue(sourceCell.top.toUnitString());
		targetCell.topBorderColor.set(sourceCell.topBorderColor.get());
		targetCell.topBorderWidth.setUnitValue(sourceCell.topBorderWidth
				.getUnit());
		targetCell.topMargin.setUnitValue(sourceCell.topMargin.getUnit());
		targetCell.topPadding.setUnitValue(sourceCell.topPadding.getUnit());
		targetCell.wstyleGrp.set(sourceCell.wstyleGrp.get());
		targetCell.wstyleName.set(sourceCell.wstyleName.get());
		targetCell.zOrder.set(sourceCell.zOrder.get());
	}

	// Appends a copy of the table and its property values to params so the edit can be undone.
	private void captureState() {
		// The copy keeps names, and restoreLabels later takes its children to rebuild the live
		// table.
		JetRptNewTable table = (JetRptNewTable) this.table.deepDupWithName();
		Hashtable allProperties = (Hashtable) this.table.getProperties()
				.clone();
		Hashtable properties = new Hashtable();
		Hashtable isChangedByOther = new Hashtable();
		Enumeration enume = allProperties.keys();
		while (enume.hasMoreElements()) {
			String name = (String) enume.nextElement();
			JetProperty property = (JetProperty) allProperties.get(name);
			String value = property.toUnitString();
			if (name == null || value == null)
				continue;
			// A property linked to another object is stored as that object's name, and the flag
			// map marks it so applyProperties links it again instead of setting a value.
			if (property.isChangeByOther()) {
				value = property.getChangeByObjectName();
			}
			properties.put(name, value);
			if (property.isChangeByOther()) {
				isChangedByOther.put(name, new Boolean(property
						.isChangeByOther()));
			}
		}
		// On the copy, each object's conditional formats are moved to temporary storage and then
		// cleared.
		TreeIterater children = new TreeIterater(table, true);
		JetObject child;
		while( (child = (JetObject) children.next()) != null ) {
			if( child instanceof ConditionalFormatable ) {
				ConditionalFormatable newChild = (ConditionalFormatable) child;
				if( newChild.hasConditionalFormat() ) {
					newChild.saveTemporaryConditionalFormatList(newChild.getConditionalFormatList());
					newChild.setConditionalFormatList(null);
				}
			}
		}
		// Exactly three entries are appended, in this order: copy, values, flags. Each undo step
		// reads them at the same three indexes and then removes them.
		this.params.add(table);
		this.params.add(properties);
		this.params.add(isChangedByOther);
	}
	
	// Puts back the properties and children saved by captureState.
	private void restoreLabels(JetRptNewTable newTable, Hashtable properties, 
			Hashtable isChangedByOther) {
		// Properties are restored first, with view refresh.
		applyProperties(this.table, properties, isChangedByOther, true);
		Vector children = this.table.getChildren();
		int childrenNumber = children.size();
		BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		// The child count is fixed before the loop, and each pass removes whatever is first in the
		// live list.
		for( int i = 0; i < childrenNumber; i++ ) {
			basicComponentLogic.remove((JetObject) children.get(0));
		}
		children = newTable.getChildren();
		childrenNumber = children.size();
		// The copy's children are then added to the live table in order, and afterInit runs on the
		// table.
		for( int i = 0; i < childrenNumber; i++ ) {
			basicComponentLogic.add(this.table, (JetObject) children.get(i));
		}
		Object undoTable = null;
		this.table.afterInit();
	}
	
	/**
	 * Clears the previous result. It then reports type 3 for property-level edits and type 15 for
	 * column moves and for group pivots or moves. Any other edit returns with rstInfo left empty.
	 */
	private void updateResultInfo(int editType) {
		rstInfo.clear();

		ActionResultInfo info = new ActionResultInfo(table);
		info.setParentcomponent((JetObject) table.getParent());

		switch (editType){
		case EDIT_TABLE_HIDE_COLUMN:
		case EDIT_TABLE_HIDE_COLUMNS:
		case EDIT_TABLE_SET_BORDER_WIDTH:
		case EDIT_TABLE_SET_COLUMN_WIDTH:
		case EDIT_TABLE_SET_ROW_HEIGHT:
		case EDIT_TABLE_MERGE_CELLS:
		case EDIT_TABLE_SHOW_COLUMN:
		case EDIT_TABLE_SHOW_COLUMNS:
		case EDIT_TABLE_UNMERGE:
		case EDIT_TABLE_SET_HORIZONTAL:
			info.setActionType(3);
			break;
		case EDIT_TABLE_MOVE_COLUMN:
		case EDIT_TABLE_MOVE_COLUMNS:
			info.setActionType(15);
			break;
		case EDIT_TABLE_PIVOT_GROUP:
		case EDIT_TABLE_MOVE_GROUP:
			info.setActionType(15);
			break;
		default:
			return;
		}
		rstInfo.add(info);
	}

}
