/*
 * Records one create or edit of a tabular report object so that it can be run, undone and redone.
 * A prepareTo method must be called first. It resets the flags, stores the edit code and the
 * target, and fills args with the inputs, sometimes adding the current value for undo.
 * doAtomicAction then runs create or edit, and edit routes the code to a private worker that calls
 * the tabular logic from ObjectLogicFactory. A worker may append captured state to args, which the
 * matching undo worker reads and removes, so redo can append it again at the same positions.
 * Structural edits capture a duplicate of the tabular plus each cell's children, and undo rebuilds
 * the live tabular from them.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.IntVector;

/**
 * The undoable and redoable flags tell the caller which step is allowed next; they change only
 * through reset, doAtomicAction, undo and redo.
 */
public class TabulaAction extends AtomicAction implements Creatable, Editable, UndoRedoable{
	/**
	 * Edit codes stored in editType; edit, undo and recordResult each switch on them, so a new
	 * code needs a case in all three.
	 */
	public static final int EDIT_TABULA_APPEND_COLUMN = 400;
	public static final int EDIT_TABULA_APPEND_ROW = 401;
	public static final int EDIT_TABULA_CHANGE_CELL_HEIGHT = 402;
	public static final int EDIT_TABULA_CHANGE_CELL_WIDTH = 403;
	public static final int EDIT_TABULA_CHANGE_TOTAL_HEIGHT = 404;
	public static final int EDIT_TABULA_CHANGE_TOTAL_WIDTH = 405;
	public static final int EDIT_TABULA_DELETE_COLUMN = 406;
	public static final int EDIT_TABULA_DELETE_COLUMN_GROUP = 407;
	public static final int EDIT_TABULA_DELETE_ROW = 408;
	public static final int EDIT_TABULA_DELETE_ROW_GROUP = 409;
	public static final int EDIT_TABULA_INSERT_COLUMN = 410;
	public static final int EDIT_TABULA_INSERT_ROW = 411;
	public static final int EDIT_TABULA_MERGE = 412;
	public static final int EDIT_TABULA_MOVE_COLUMN_GROUP = 413;
	public static final int EDIT_TABULA_MOVE_ROW_GROUP = 414;
	public static final int EDIT_TABULA_SET_TABULA_BORDER_WIDTH = 418;
	public static final int EDIT_TABULA_SET_TABULA_BORDER_SPACING = 417;
	public static final int EDIT_TABULA_SET_COLUMN_GRID_WIDTH = 415;
	public static final int EDIT_TABULA_SET_ROW_GRID_HEIGHT = 416;
	public static final int EDIT_TABULA_SPLIT = 419;
	
	/**
	 * Target of every edit, or the new object after create; doAtomicAction, undo, redo and
	 * getCreation all return it.
	 */
	private JetRptTabular tabular;
	/**
	 * Becomes true only when an edit runs through doAtomicAction or redo; reset and undo clear it.
	 */
	private boolean undoable;
	private boolean redoable;
	private int editType;
	/**
	 * Argument list whose layout depends on the edit code; prepareTo methods fill the leading
	 * entries and some edit workers append captured state after them.
	 */
	private List args;

	private static final int ACTION_NONE= 0;
	/**
	 * actionType value for creation; every edit uses 4 instead, and undo and redo act only on 4.
	 */
	private static final int ACTION_CREATE= 1;
	/**
	 * A prepareTo method must run before doAtomicAction, since args and tabular start unset.
	 */
	public TabulaAction(){
		super(-1);
	}
	/**
	 * Clears both flags, so a freshly prepared action is neither undoable nor redoable until it
	 * runs.
	 */
	private void reset(int actionType){
		this.actionType = actionType;
		redoable = false;
		undoable = false;
	}
	
	//create tabular with specified rows and columns
	public void prepareToCreate(int rows, int columns){
		// Entry 0 selects the create path in create(); FALSE means the row and column counts
		// follow at entries 1 and 2.
		reset(ACTION_CREATE);
		args = new LinkedList();
		args.add(Boolean.FALSE);
		args.add(new Integer(rows));
		args.add(new Integer(columns));
	}
	//create tabular with specified info
	public void prepareToCreate(TabularInfo info){
		reset(ACTION_CREATE);
		args = new LinkedList();
		// TRUE tells create() to read the TabularInfo at entry 1.
		args.add(Boolean.TRUE);
		args.add(info);
	}
	
	private void prepareEdit(int action, Object component){
		// All edits share action type 4, which doAtomicAction, undo and redo test; the component
		// must be a JetRptTabular or the cast throws ClassCastException.
		reset(4);
		editType = action;
		tabular = (JetRptTabular)component;
	}

	public void prepareToAppendColumn(Object component){
		prepareEdit(EDIT_TABULA_APPEND_COLUMN, component);
	}
	public void prepareToAppendRow(Object component){
		prepareEdit(EDIT_TABULA_APPEND_ROW, component);
	}
	public void prepareToChangeCellHeight(Object component, int index, int height){
		// Height changes default to locking the total height, while width changes below default to
		// not locking the total width.
		prepareToChangeCellHeight(component, index, height, true);
	}
	public void prepareToChangeCellHeight(Object component, int index, int height, boolean lockTotalHeight){
		prepareEdit(EDIT_TABULA_CHANGE_CELL_HEIGHT, component);
		// Entries are index, height and lock flag; changeCellHeight appends the measured change as
		// entry 3.
		args = new LinkedList();
		args.add(new Integer(index));
		args.add(new Integer(height));
		args.add(Boolean.valueOf(lockTotalHeight));
	}
	public void prepareToChangeCellWidth(Object component, int index, int width){
		prepareToChangeCellWidth(component, index, width, false);
	}
	public void prepareToChangeCellWidth(Object component, int index, int width, boolean lockTotalWidth){
		prepareEdit(EDIT_TABULA_CHANGE_CELL_WIDTH, component);
		args = new LinkedList();
		args.add(new Integer(index));
		args.add(new Integer(width));
		args.add(Boolean.valueOf(lockTotalWidth));
	}
	public void prepareToChangeTotalHeight(Object component, int height){
		prepareEdit(EDIT_TABULA_CHANGE_TOTAL_HEIGHT, component);
		args = new LinkedList();
		args.add(new Integer(height));
	}
	public void prepareToChangeTotalWidth(Object component, int width){
		prepareEdit(EDIT_TABULA_CHANGE_TOTAL_WIDTH, component);
		args = new LinkedList();
		args.add(new Integer(width));
	}
	public void prepareToDeleteColumn(Object component, int index){
		prepareEdit(EDIT_TABULA_DELETE_COLUMN, component);
		args = new LinkedList();
		args.add(new Integer(index));
	}
	public void prepareToDeleteColumnGroup(Object component, IntVector group){
		prepareEdit(EDIT_TABULA_DELETE_COLUMN_GROUP, component);
		args = new LinkedList();
		args.add(group);
	}
	public void prepareToDeleteRow(Object component, int index){
		prepareEdit(EDIT_TABULA_DELETE_ROW, component);
		args = new LinkedList();
		args.add(new Integer(index));
	}
	public void prepareToDeleteRowGroup(Object component, IntVector group){
		prepareEdit(EDIT_TABULA_DELETE_ROW_GROUP, component);
		args = new LinkedList();
		args.add(group);
	}
	public void prepareToInsertColumn(Object component, 
			int index, int position, boolean uniform){
		prepareEdit(EDIT_TABULA_INSERT_COLUMN, component);
		args = new LinkedList();
		args.add(new Integer(index));
		// The position code is reduced to a flag that is true only for 99 or 97; entries are
		// index, that flag and uniform, and snapshot later adds entries 3 and 4.
		args.add(new Boolean(position==99 || position==97));
		args.add(Boolean.valueOf(uniform));
	}
	public void prepareToInsertRow(Object component, int index, int position, boolean uniform){
		prepareEdit(EDIT_TABULA_INSERT_ROW, component);
		args = new LinkedList();
		args.add(new Integer(index));
		args.add(new Boolean(position==99 || position==97));
		args.add(Boolean.valueOf(uniform));
	}
	public void prepareToMerge(Object component, IntVector mergedCells){
		prepareToMerge(component, mergedCells, false);
	}
	public void prepareToMerge(Object component, IntVector mergedCells, boolean uniform){
		prepareEdit(EDIT_TABULA_MERGE, component);
		args = new LinkedList();
		args.add(mergedCells);
		args.add(Boolean.valueOf(uniform));
	}
	public void prepareToMoveColumnGroup(Object component, Object from, Object to){
		prepareEdit(EDIT_TABULA_MOVE_COLUMN_GROUP, component);
		args = new LinkedList();
		// Group instance names are stored instead of the objects, and moveColumnGroup resolves
		// them through the report root each time the edit or its undo runs.
		args.add(((JetRptColumnGroup)from).getInstName());
		args.add(((JetRptColumnGroup)to).getInstName());
	}
	public void prepareToMoveRowGroup(Object component, Object from, Object to){
		prepareEdit(EDIT_TABULA_MOVE_ROW_GROUP, component);
		args = new LinkedList();
		args.add(((JetRptRowGroup)from).getInstName());
		args.add(((JetRptRowGroup)to).getInstName());
	}
	public void prepareToSetColumnGridWidth(Object component, int index, int width){
		prepareEdit(EDIT_TABULA_SET_COLUMN_GRID_WIDTH, component);
		args = new LinkedList();
		args.add(new Integer(index));
		args.add(new Integer(width));
		// The grid width at index is captured before the edit as entry 2 for undo; tabular must
		// already be set by prepareEdit above, or this call fails.
		args.add(new Integer(tabular.getGridCellWidthAt(index)));
	}
	public void prepareToSetRowGridHeight(Object component, int index, int height){
		prepareEdit(EDIT_TABULA_SET_ROW_GRID_HEIGHT, component);
		args = new LinkedList();
		args.add(new Integer(index));
		args.add(new Integer(height));
		args.add(new Integer(tabular.getGridCellHeightAt(index)));
	}
	/**
	 * Entries 2 and 3 record the current units of the horizontal spacing, then the vertical
	 * spacing. Undo passes these two entries.
	 */
	public void prepareToSetBorderSpacing(Object component, int hSpacing, int vSpacing){
		prepareEdit(EDIT_TABULA_SET_TABULA_BORDER_SPACING, component);
		args = new LinkedList();
		args.add(new Integer(hSpacing));
		args.add(new Integer(vSpacing));
		args.add(new Integer(tabular.hBorderSpacing.getUnit()));
		args.add(new Integer(tabular.vBorderSpacing.getUnit()));
	}
	public void prepareToSetBorderWidth(Object component, int width){
		prepareEdit(EDIT_TABULA_SET_TABULA_BORDER_WIDTH, component);
		args = new LinkedList();
		args.add(new Integer(width));
		// Entry 1 keeps the current unit of the border width, which undoSetBorderWidth passes
		// back.
		args.add(new Integer(tabular.borderWidth.getUnit()));
	}		
	/**
	 * Chooses the split overload in splitRow: 0 calls the row and column count version, any other
	 * value the ratio version; only the ratio prepareToSplit sets it.
	 */
	private int ratioSplit = 0;
	public void prepareToSplit(Object component, int index, int rows, int columns){
		prepareEdit(EDIT_TABULA_SPLIT, component);
		args = new LinkedList();
		// Entries are index, rows and columns; snapshot adds entries 3 and 4 when the split runs.
		args.add(new Integer(index));
		args.add(new Integer(rows));
		args.add(new Integer(columns));
	}
	public void prepareToSplit(Object component, int index, double[] hRatios, double[] vRatios){
		prepareEdit(EDIT_TABULA_SPLIT, component);
		args = new LinkedList();
		args.add(new Integer(index));
		// The ratio arrays are stored by reference, so changes the caller makes to them later are
		// seen when redo reruns the split.
		args.add(hRatios);
		args.add(vRatios);
		ratioSplit = 1;
	}

	/**
	 * Only the edit path marks the action undoable; a create leaves both flags false, and tabular
	 * is returned either way.
	 */
	protected Object doAtomicAction(){
		switch(actionType){
		case ACTION_CREATE:
			create();
			break;
		case 4:
			edit();
			undoable = true;
			break;
		}
		return tabular;
	}
	
	public void create() {
		// Entry 0, set by the chosen prepareToCreate, decides whether to build from a TabularInfo
		// or from row and column counts.
		if(((Boolean)args.get(0)).booleanValue()){
			tabular = ObjectLogicFactory.getTabularLogic()
					.createTabular((TabularInfo)args.get(1));
		}else{
			tabular = ObjectLogicFactory.getTabularLogic().
					createTabular(((Integer)args.get(1)).intValue(),
							((Integer)args.get(2)).intValue());
		}
	}
	
	public Object getCreation(){
		return tabular;
	}
	
	/**
	 * Runs from doAtomicAction and again from redo, so every worker must give the same result when
	 * rerun after its undo. After the worker, recordResult refreshes rstInfo.
	 */
	public void edit() {
		switch(editType){
		case EDIT_TABULA_APPEND_COLUMN:
			appendColumn();
			break;
		case EDIT_TABULA_APPEND_ROW:
			appendRow();
			break;
		case EDIT_TABULA_CHANGE_CELL_HEIGHT:
			changeCellHeight();
			break;
		case EDIT_TABULA_CHANGE_CELL_WIDTH:
			changeCellWidth();
			break;
		case EDIT_TABULA_CHANGE_TOTAL_HEIGHT:
			changeTotalHeight();
			break;
		case EDIT_TABULA_CHANGE_TOTAL_WIDTH:
			changeTotalWidth();
			break;
		case EDIT_TABULA_DELETE_COLUMN:
			deleteColumnAt();
			break;
		case EDIT_TABULA_DELETE_COLUMN_GROUP:
			deleteColumnGroup();
			break;
		case EDIT_TABULA_DELETE_ROW:
			deleteRowAt();
			break;
		case EDIT_TABULA_DELETE_ROW_GROUP:
			deleteRowGroup();
			break;
		case EDIT_TABULA_INSERT_COLUMN:
			insertColumn();
			break;
		case EDIT_TABULA_INSERT_ROW:
			insertRow();
			break;
		case EDIT_TABULA_MERGE:
			mergeCells();
			break;
		case EDIT_TABULA_MOVE_COLUMN_GROUP:
			moveColumnGroup();
			break;
		case EDIT_TABULA_MOVE_ROW_GROUP:
			moveRowGroup();
			break;
		case EDIT_TABULA_SET_COLUMN_GRID_WIDTH:
			setColumnGridWidth();
			break;
		case EDIT_TABULA_SET_ROW_GRID_HEIGHT:
			setRowGridHeight();
			break;
		case EDIT_TABULA_SET_TABULA_BORDER_SPACING:
			setBorderSpacing();
			break;
		case EDIT_TABULA_SET_TABULA_BORDER_WIDTH:
			setBorderWidth();
			break;
		case EDIT_TABULA_SPLIT:
			splitRow();
			break;
		}
		recordResult(editType);
	}
	
	/**
	 * Only edits are reversed; for any other action type just the flags change. Each undo worker
	 * removes what its edit appended to args, leaving args as it was prepared.
	 */
	public Object undo() {
		switch(actionType){
		case 4:
			switch(editType){
			case EDIT_TABULA_APPEND_COLUMN:
				deleteLastColumn();
				break;
			case EDIT_TABULA_APPEND_ROW:
				deleteLastRow();
				break;
			case EDIT_TABULA_CHANGE_CELL_HEIGHT:
				undoChangeCellHeight();
				break;
			case EDIT_TABULA_CHANGE_CELL_WIDTH:
				undoChangeCellWidth();
				break;
			case EDIT_TABULA_CHANGE_TOTAL_HEIGHT:
				undoChangeTotalHeight();
				break;
			case EDIT_TABULA_CHANGE_TOTAL_WIDTH:
				undoChangeTotalWidth();
				break;
			case EDIT_TABULA_DELETE_COLUMN:
				undoDeleteColumn();
				break;
			case EDIT_TABULA_DELETE_COLUMN_GROUP:
				undoDeleteColumnGroup();
				break;
			case EDIT_TABULA_DELETE_ROW:
				undoDeleteRow();
				break;
			case EDIT_TABULA_DELETE_ROW_GROUP:
				undoDeleteRowGroup();
				break;
			case EDIT_TABULA_INSERT_COLUMN:
				undoInsertColumn();
				break;
			case EDIT_TABULA_INSERT_ROW:
				undoInsertRow();
				break;
			case EDIT_TABULA_MERGE:
				undoMerge();
				break;
			case EDIT_TABULA_MOVE_COLUMN_GROUP:
				undoMoveColumnGroup();
				break;
			case EDIT_TABULA_MOVE_ROW_GROUP:
				undoMoveRowGroup();
				break;
			case EDIT_TABULA_SET_COLUMN_GRID_WIDTH:
				undoSetColumnGridWidth();
				break;
			case EDIT_TABULA_SET_ROW_GRID_HEIGHT:
				undoSetRowGridHeight();
				break;
			case EDIT_TABULA_SET_TABULA_BORDER_SPACING:
				undoSetBorderSpacing();
				break;
			case EDIT_TABULA_SET_TABULA_BORDER_WIDTH:
				undoSetBorderWidth();
				break;
			case EDIT_TABULA_SPLIT:
				restoreSplit();
				break;
			}			
			recordResult(editType);
			break;
		}
		undoable = false;
		redoable = true;
		return tabular;
	}
	/**
	 * Calls edit rather than doAtomicAction; structural workers take a fresh snapshot here, which
	 * the next undo consumes.
	 */
	public Object redo() {
		switch(actionType){
		case 4:
			edit();
			break;
		}
		undoable = true;
		redoable = false;
		return tabular;
	}
	public AtomicAction getConverse() {
		// No converse action is offered; reversal works through the state kept in args.
		return null;
	}
	public boolean isUndoable() {
		return undoable;
	}
	
	public boolean isRedoable() {
		return redoable;
	}
	
	private void appendColumn(){
		ObjectLogicFactory.getTabularLogic().appendColumn(tabular);
	}

	private void deleteLastColumn(){
		// Reverses appendColumn by treating the last entry of the tabular tree as an IntVector and
		// deleting the column at its last index.
		IntVector lastColumn = (IntVector)tabular.getTabularTree().lastElement();
		int index = lastColumn.lastElement();
		ObjectLogicFactory.getTabularLogic().deleteColumn(tabular, index);
	}

	private void appendRow(){
		ObjectLogicFactory.getTabularLogic().appendRow(tabular);
	}

	private void deleteLastRow(){
		// Uses the same tree lookup as deleteLastColumn, but deletes a row at that index.
		IntVector lastRow = (IntVector)tabular.getTabularTree().lastElement();
		int index = lastRow.lastElement();
		ObjectLogicFactory.getTabularLogic().deleteRow(tabular, index);
	}
	
	private void changeCellHeight(){
		int index = ((Integer)args.get(0)).intValue();
		int height = ((Integer)args.get(1)).intValue();
		boolean lockTotalHeight = ((Boolean)args.get(2)).booleanValue();
		// The height is read before the change so the difference can be stored for undo.
		int oldHeight = tabular.getTabularCellHeight(index);
		ObjectLogicFactory.getTabularLogic().changeTabularCellHeight(tabular, 
				index, height, lockTotalHeight);
		// Appends old minus resulting height as entry 3; with old height 30 and result 50 it
		// stores -20, which undoChangeCellHeight passes with the same index and lock flag.
		args.add(new Integer(oldHeight-tabular.getTabularCellHeight(index)));
	}
	
	private void undoChangeCellHeight(){
		ObjectLogicFactory.getTabularLogic().changeTabularCellHeight(tabular,
				((Integer)args.get(0)).intValue(),
				((Integer)args.get(3)).intValue(),
				((Boolean)args.get(2)).booleanValue());
		// Removing entry 3 lets the next redo append its new difference at index 3 again.
		args.remove(3);
	}

	private void changeCellWidth(){
		int index = ((Integer)args.get(0)).intValue();
		int width = ((Integer)args.get(1)).intValue();
		boolean lockTotalWidth = ((Boolean)args.get(2)).booleanValue();
		// The width is read before the change so the difference can be stored for undo.
		int oldWidth = tabular.getTabularCellWidth(index);
		ObjectLogicFactory.getTabularLogic().changeTabularCellWidth(tabular, 
				index, width, lockTotalWidth);
		// Appends old minus resulting width as entry 3, used and then removed by
		// undoChangeCellWidth.
		args.add(new Integer(oldWidth-tabular.getTabularCellWidth(index)));
	}

	private void undoChangeCellWidth(){
		ObjectLogicFactory.getTabularLogic().changeTabularCellWidth(tabular,
				((Integer)args.get(0)).intValue(),
				((Integer)args.get(3)).intValue(),
				((Boolean)args.get(2)).booleanValue());
		args.remove(3);
	}

	private void changeTotalHeight(){
		ObjectLogicFactory.getTabularLogic().changeTotalHeight(tabular, 
				((Integer)args.get(0)));
	}

	private void undoChangeTotalHeight(){
		// Undo passes the negated amount, so a change of 40 is reversed by -40.
		ObjectLogicFactory.getTabularLogic().changeTotalHeight(tabular, 
				-((Integer)args.get(0)).intValue());
	}

	private void changeTotalWidth(){
		ObjectLogicFactory.getTabularLogic().changeTotalWidth(tabular, 
				((Integer)args.get(0)));
	}
	private void undoChangeTotalWidth(){
		// Same negation as undoChangeTotalHeight, applied to the width.
		ObjectLogicFactory.getTabularLogic().changeTotalWidth(tabular, 
				-((Integer)args.get(0)).intValue());
	}

	private void deleteColumnAt(){
		// args holds one entry here, so snapshot places the duplicate at index 1 and the children
		// table at index 2.
		snapshot();
		ObjectLogicFactory.getTabularLogic().deleteColumn(tabular, 
				((Integer)args.get(0)).intValue());
	}

	private void undoDeleteColumn(){
		restore((JetRptTabular)args.get(1), (Hashtable)args.get(2));
		// The higher index is removed first so that index 1 still names the duplicate when it is
		// removed.
		args.remove(2);
		args.remove(1);
	}

	private void deleteColumnGroup(){
		// As in deleteColumnAt, the snapshot lands at entries 1 and 2 after the group vector.
		snapshot();
		ObjectLogicFactory.getTabularLogic().deleteColumnGroup(tabular, 
				(IntVector)args.get(0));
	}

	private void undoDeleteColumnGroup(){
		restore((JetRptTabular)args.get(1), (Hashtable)args.get(2));
		args.remove(2);
		args.remove(1);
	}

	private void deleteRowAt(){
		snapshot();
		ObjectLogicFactory.getTabularLogic().deleteRow(tabular, 
				((Integer)args.get(0)).intValue());
	}

	private void undoDeleteRow(){
		restore((JetRptTabular)args.get(1), (Hashtable)args.get(2));
		args.remove(2);
		args.remove(1);
	}

	private void deleteRowGroup(){
		// The snapshot goes to entries 1 and 2, read and removed by undoDeleteRowGroup.
		snapshot();
		ObjectLogicFactory.getTabularLogic().deleteRowGroup(tabular, 
				(IntVector)args.get(0));
	}

	private void undoDeleteRowGroup(){
		restore((JetRptTabular)args.get(1), (Hashtable)args.get(2));
		args.remove(2);
		args.remove(1);
	}

	private void insertColumn(){
		snapshot();
		ObjectLogicFactory.getTabularLogic().insertColumn(tabular,
				((Integer)args.get(0)).intValue(),
				((Boolean)args.get(1)).booleanValue(),
				((Boolean)args.get(2)).booleanValue());
	}

	private void undoInsertColumn(){
		// Insert edits prepare three entries, so their snapshot sits at indexes 3 and 4.
		restore((JetRptTabular)args.get(3), (Hashtable)args.get(4));
		args.remove(4);
		args.remove(3);
	}

	private void insertRow(){
		snapshot();
		ObjectLogicFactory.getTabularLogic().insertRow(tabular, 
				((Integer)args.get(0)).intValue(),
				((Boolean)args.get(1)).booleanValue(),
				((Boolean)args.get(2)).booleanValue());
	}

	private void undoInsertRow(){
		restore((JetRptTabular)args.get(3), (Hashtable)args.get(4));
		args.remove(4);
		args.remove(3);
	}

	private void mergeCells(){
		snapshot();
		ObjectLogicFactory.getTabularLogic().merge(tabular, 
				(IntVector)args.get(0),
				((Boolean)args.get(1)).booleanValue());
	}

	private void undoMerge(){
		// Merge prepares two entries, so its snapshot sits at indexes 2 and 3.
		restore((JetRptTabular)args.get(2), (Hashtable)args.get(3));
		args.remove(3);
		args.remove(2);
	}

	private void moveColumnGroup(){
		ObjectLogicFactory.getTabularLogic().moveColumnGroup
			(tabular, 
			(JetRptColumnGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(0)),
			(JetRptColumnGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(1)));
	}

	private void undoMoveColumnGroup(){
		// Swapping the two names moves the group back from its target to its source.
		ObjectLogicFactory.getTabularLogic().moveColumnGroup
			(tabular, 
				(JetRptColumnGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(1)),
				(JetRptColumnGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(0)));
	}

	private void moveRowGroup(){
		ObjectLogicFactory.getTabularLogic().moveRowGroup
			(tabular, 
			(JetRptRowGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(0)),
			(JetRptRowGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(1)));
	}

	private void undoMoveRowGroup(){
		// Swapping the two names moves the row group back to where it started.
		ObjectLogicFactory.getTabularLogic().moveRowGroup
			(tabular, 
				(JetRptRowGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(1)),
				(JetRptRowGroup)JetObject.getRoot(tabular).nameToObject((String)args.get(0)));
	}
	
	private void setColumnGridWidth(){
		ObjectLogicFactory.getTabularLogic().setColumnGridWidth(tabular, 
				(Integer)args.get(0),
				(Integer)args.get(1));
	}

	private void undoSetColumnGridWidth(){
		// Reapplies the width captured as entry 2 when the action was prepared.
		ObjectLogicFactory.getTabularLogic().setColumnGridWidth(tabular, 
				(Integer)args.get(0),
				(Integer)args.get(2));
	}

	private void setRowGridHeight(){
		ObjectLogicFactory.getTabularLogic().setRowGridHeight(tabular, 
				(Integer)args.get(0),
				(Integer)args.get(1));
	}

	private void undoSetRowGridHeight(){
		// Reapplies the height captured as entry 2 when the action was prepared.
		ObjectLogicFactory.getTabularLogic().setRowGridHeight(tabular, 
				(Integer)args.get(0),
				(Integer)args.get(2));
	}

	private void setBorderSpacing(){
		ObjectLogicFactory.getTabularLogic().setTabularBorderSpacing(tabular, 
				(Integer)args.get(0),
				(Integer)args.get(1));
	}

	private void undoSetBorderSpacing(){
		ObjectLogicFactory.getTabularLogic().setTabularBorderSpacing(tabular,
				(Integer)args.get(2),
				(Integer)args.get(3));
	}

	private void setBorderWidth(){
		ObjectLogicFactory.getTabularLogic().setTabularBorder(tabular,
				(Integer)args.get(0),
				4);
	}

	private void undoSetBorderWidth(){
		// Passes entry 1, captured in prepareToSetBorderWidth before the edit ran.
		ObjectLogicFactory.getTabularLogic().setTabularBorder(tabular,
				(Integer)args.get(1),
				4);
	}

	private void splitRow(){
		// A fresh snapshot is taken on every run, including redo; restoreSplit reads it from
		// entries 3 and 4.
		snapshot();
		if(ratioSplit==0){
			ObjectLogicFactory.getTabularLogic().split(tabular, 
					((Integer)args.get(0)).intValue(),
					((Integer)args.get(1)).intValue(),
					((Integer)args.get(2)).intValue());
		}else{
			ObjectLogicFactory.getTabularLogic().split(tabular, 
					((Integer)args.get(0)).intValue(),
					(double[])args.get(1),
					(double[])args.get(2));
		}
	}
	
	private void restoreSplit(){
		restore((JetRptTabular)args.get(3), (Hashtable)args.get(4));
		args.remove(4);
		args.remove(3);
	}
	
	/**
	 * Appends two entries to args: a named deep duplicate of the tabular, and a table that maps
	 * each duplicate cell to the children of the live cell at the same position. It relies on both
	 * cell arrays having the same order and length.
	 */
	private void snapshot(){
		JetRptTabular target = (JetRptTabular)tabular.deepDupWithName();
		Hashtable tab = new Hashtable();
		JetRptTabularCell[] cells = tabular.getTabularCells();
		JetRptTabularCell[] targetCells = target.getTabularCells();
		for(int i=0; i<cells.length; i++){
			// The duplicate's cells are emptied, so the saved state keeps the original child
			// objects and not copies of them.
			targetCells[i].getChildren().clear();
			Vector children = new Vector();
			// The children are copied into a new Vector, so later changes to the live cell's list
			// leave the saved list unchanged.
			children.addAll(cells[i].getChildren());
			tab.put(targetCells[i], children);
		}
		args.add(target);
		args.add(tab);
	}
	
	/**
	 * Rebuilds the live tabular in place from a snapshot made by snapshot(), so references held
	 * elsewhere to tabular stay valid after undo.
	 */
	private void restore(JetRptTabular snapshot, Hashtable children){
		JetObject.copyProperties(tabular, snapshot);
		Vector invalidChidren = tabular.getChildren();
		int size = invalidChidren.size();
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		// The count is taken once and the first child is removed each time, which relies on each
		// removal taking that child out of this same vector.
		for(int i=0; i<size; i++){
			logic.remove((JetObject)invalidChidren.get(0));
		}
		// The duplicate's direct children become the live tabular's children.
		Vector revalidChidren = snapshot.getChildren();
		size = revalidChidren.size();
		for(int i=0; i<size; i++){
			logic.add(tabular, (JetObject)revalidChidren.get(i));
		}
		// The saved original children are attached to the cells that came from the duplicate,
		// keyed as snapshot stored them.
		Enumeration keys = children.keys();
		while(keys.hasMoreElements()){
			JetRptTabularCell cell = (JetRptTabularCell)keys.nextElement();
			Vector cellChildren = (Vector)children.get(cell);
			int count = cellChildren.size();
			for(int i=0; i<count; i++){
				logic.add(cell, (JetObject)cellChildren.get(i));
			}
		}
		// afterInit runs last, once both the tabular's children and the cells' children are in
		// place.
		tabular.afterInit();
	}
	
	/**
	 * Delete codes have no case here, so after a delete or its undo rstInfo is left empty; every
	 * other code records one result with action type 3 for the tabular and its parent.
	 */
	private void recordResult(int editType){
		rstInfo.clear();
		ActionResultInfo result = new ActionResultInfo(tabular);
		result.setParentcomponent((JetObject)tabular.getParent());
		switch(editType){
		case EDIT_TABULA_APPEND_COLUMN:
		case EDIT_TABULA_APPEND_ROW:
		case EDIT_TABULA_CHANGE_CELL_HEIGHT:
		case EDIT_TABULA_CHANGE_CELL_WIDTH:
		case EDIT_TABULA_CHANGE_TOTAL_HEIGHT:
		case EDIT_TABULA_CHANGE_TOTAL_WIDTH:
		case EDIT_TABULA_INSERT_COLUMN:
		case EDIT_TABULA_INSERT_ROW:
		case EDIT_TABULA_MERGE:
		case EDIT_TABULA_MOVE_COLUMN_GROUP:
		case EDIT_TABULA_MOVE_ROW_GROUP:
		case EDIT_TABULA_SET_COLUMN_GRID_WIDTH:
		case EDIT_TABULA_SET_ROW_GRID_HEIGHT:
		case EDIT_TABULA_SET_TABULA_BORDER_SPACING:
		case EDIT_TABULA_SET_TABULA_BORDER_WIDTH:
		case EDIT_TABULA_SPLIT:
			result.setActionType(3);
			rstInfo.add(result);
			break;
		}
	}
}
