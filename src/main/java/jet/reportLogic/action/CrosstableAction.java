/*
 * Records one cross-table edit or creation so it can be undone and redone. A caller first picks
 * the operation with prepareToCreate or one of the prepareTo methods. Each one resets the action,
 * stores the target cross table and fills the positional args list with the new values and, for
 * most edits, the values needed to reverse them. doAtomicAction then runs create or edit, and both
 * hand the work to the crosstab logic from ObjectLogicFactory; several edits append more undo data
 * to args while they run. undo reads those slots and removes the ones added at run time, so a redo
 * can rerun edit and append them again, while the applied and undone flags answer isUndoable and
 * isRedoable.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.css.JCSSException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;

/**
 * Action type 1 means creation and 4 means an edit, and reset sets one of them; any other value
 * makes doAtomicAction, undo and redo leave the cross table as it is.
 */
public class CrosstableAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
	/**
	 * Edit codes stored in editCode and matched by edit, undo and prepareToCreate(int); each value
	 * must stay unique, since a repeated value would not compile as a case label in those
	 * switches.
	 */
	public final static int EDIT_CROSSTAB_INSERT_AGGREGATION = 200;
	public final static int EDIT_CROSSTAB_INSERT_COLUMN = 202;
	public final static int EDIT_CROSSTAB_INSERT_ROW = 203;
	public final static int EDIT_CROSSTAB_MOVE_AGGREGATION = 205;
	public final static int EDIT_CROSSTAB_MOVE_COLUMN = 206;
	public final static int EDIT_CROSSTAB_MOVE_ROW = 207;
	public final static int EDIT_CROSSTAB_PIVOT_HEADER = 208;
	public final static int EDIT_CROSSTAB_REMOVE_AGGREGATION = 209;
	public final static int EDIT_CROSSTAB_REMOVE_COLUMN = 210;
	public final static int EDIT_CROSSTAB_REMOVE_ROW = 211;
	public final static int EDIT_CROSSTAB_RESET_AGGREGATION = 212;
	public final static int EDIT_CROSSTAB_RESET_COLUMN = 214;
	public final static int EDIT_CROSSTAB_RESET_ROW = 215;
	public final static int EDIT_CROSSTAB_RESET_SPECIALAGG = 216;
	public final static int EDIT_CROSSTAB_ROTATE = 217;
	public final static int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT = 218;
	public final static int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH = 219;
	public final static int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT = 220;
	public final static int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH = 221;
	public final static int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT = 223;
	public final static int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH = 224;
	public final static int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION = 222;
	public final static int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT = 225;
	public final static int EDIT_CROSSTAB_RESET_HEIGHT = 226;
	public final static int EDIT_CROSSTAB_RESET_WIDTH = 227;
	public final static int EDIT_CROSSTAB_FORMAT = 228;
	public final static int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL = 229;
	public final static int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL = 230;
	/**
	 * Target of every edit, either set by begin from the caller's object or built by create;
	 * doAtomicAction, undo, redo and getCreation return it.
	 */
	private JetRptCTCrossTab crossTable;
	/**
	 * Sole answer of isUndoable; doAtomicAction sets it only for edits, redo sets it for any type,
	 * and undo clears it.
	 */
	private boolean applied;
	/**
	 * Set by undo and cleared by redo; it is the answer of isRedoable.
	 */
	private boolean undone;

	/**
	 * Chosen edit operation, replaced only by begin; prepareToCreate(CrosstableInfo) leaves it as
	 * it was, and that value then decides the result info built after create.
	 */
	private int editCode;
	/**
	 * Positional arguments for the current operation: the first slots come from the prepare method
	 * and later slots are appended by the edit and removed by its undo, so each edit and undo pair
	 * must agree on slot numbers.
	 */
	private List args;
	/**
	 * Style-inherit flag read from the cross table when the format edit is prepared; format copies
	 * it into the snapshot it keeps for undo.
	 */
	private boolean styleInherit;
	/**
	 * Base object for the positions used as keys in propertiesByParent, resolved when the format
	 * edit is prepared.
	 */
	private JetObject rootObject;
	/**
	 * Maps a position under rootObject to a table of property and its earlier value as a unit
	 * string; rebuilt on each format run and read by restoreProperties.
	 */
	private Hashtable propertiesByParent;
	/**
	 * Optional title field built together with a new cross table; null skips the title.
	 */
	private DisplayFieldInfo createField;

	public CrosstableAction() {
		// Passes -1 to the base action; reset assigns the real action type when a prepare method
		// runs.
		super(-1);
	}

	/**
	 * Clears per-operation state with a fresh args list and both flags, so leftover undo slots
	 * from an earlier operation cannot shift the slot numbers of the new one.
	 */
	private void reset(int actionType) {
		this.actionType = actionType;
		this.args = new LinkedList();
		this.undone = false;
		this.applied = false;
	}

	public void prepareToCreate(CrosstableInfo ctInfo) {
		prepareToCreate(ctInfo, null);
	}

	public void prepareToCreate(CrosstableInfo ctInfo, DisplayFieldInfo createField) {
		// Type 1 routes doAtomicAction to create, which reads the info from slot 0.
		reset(1);
		args.add(ctInfo);
		this.createField = createField;
	}

	/**
	 * Shared start of every edit preparation: it resets to action type 4, so each prepare method
	 * appends to an empty args list, then casts the caller's object to the cross table, which
	 * throws ClassCastException for any other type.
	 */
	private void begin(int editCode, Object creation) {
		//- clear the action first
		reset(4);

		//- then prepare the edit
		this.editCode = editCode;
		this.crossTable = (JetRptCTCrossTab) creation;
	}

	//---------FORMAT--------------------------------------------------------------
	public void prepareToFormat(Object creation, Object info) {
		// Slot 0 holds the new format info, and format later appends the current info as slot 1;
		// styleInherit and rootObject are captured here, before anything changes, because format
		// and its undo depend on them.
		begin(EDIT_CROSSTAB_FORMAT, creation);
		args.add(info);
		styleInherit = crossTable.styleInherit.get();
		rootObject = getCheckPosRoot(crossTable);
	}

	//---------TABLE LAYOUT--------------------------------------------------------------
	/**
	 * @param index index：current table column without hidden
	 */
	public void prepareToInsertAggregation(Object creation, Object fieldInfo, int index) {
		begin(EDIT_CROSSTAB_INSERT_AGGREGATION, creation);
		// Slot 0 is the new aggregation and slot 1 the index; the undo needs only the index to
		// take it back out.
		args.add((CTSumFldInfo) fieldInfo);
		args.add(new Integer(index));
	}

	/**
	 * @param index index：current table column without hidden
	 */
	public void prepareToInsertColumn(Object creation, Object fieldInfo, int index) {
		begin(EDIT_CROSSTAB_INSERT_COLUMN, creation);
		args.add((CTHdFldInfo) fieldInfo);
		args.add(new Integer(index));
		// Slot 2 keeps a CrosstableInfo snapshot taken before the insert; the insert and its undo
		// read only slots 0 and 1.
		CrosstableInfo newCtInfo = CrosstableInfo.getCrosstableInfo(crossTable);
		args.add(newCtInfo);
	}

	/**
	 * @param index index：current table row without hidden
	 */
	public void prepareToInsertRow(Object creation, Object fieldInfo, int index) {
		begin(EDIT_CROSSTAB_INSERT_ROW, creation);
		args.add((CTHdFldInfo) fieldInfo);
		args.add(new Integer(index));
		CrosstableInfo newCtInfo = CrosstableInfo.getCrosstableInfo(crossTable);
		args.add(newCtInfo);
	}

	/**
	 * @param fromIndex index：current table row without hidden
	 * @param toIndex index：current table row without hidden
	 */
	public void prepareToMoveAggregation(Object creation, int fromIndex, int toIndex) {
		begin(EDIT_CROSSTAB_MOVE_AGGREGATION, creation);
		// Slots 0 and 1 hold from and to, and the undo swaps them, so moving 1 to 3 is undone by
		// moving 3 to 1.
		args.add(new Integer(fromIndex));
		args.add(new Integer(toIndex));
	}

	/**
	 * @param fromIndex index：current table column without hidden
	 * @param toIndex index：current table column without hidden
	 */
	public void prepareToMoveColumn(Object creation, int fromIndex, int toIndex) {
		begin(EDIT_CROSSTAB_MOVE_COLUMN, creation);
		// Slots 0 and 1 hold from and to; moveColumn appends the changed items as slot 2 for its
		// undo.
		args.add(new Integer(fromIndex));
		args.add(new Integer(toIndex));
	}

	/**
	 * @param fromIndex index：current table row without hidden
	 * @param toIndex index：current table row without hidden
	 */
	public void prepareToMoveRow(Object creation, int fromIndex, int toIndex) {
		begin(EDIT_CROSSTAB_MOVE_ROW, creation);
		args.add(new Integer(fromIndex));
		args.add(new Integer(toIndex));
	}

	public void prepareToPivotHeader(Object creation, String ctFieldName, int toIndex) {
		begin(EDIT_CROSSTAB_PIVOT_HEADER, creation);

		// The header field is looked up by name from the report root and must be a
		// JetRptCTHdDBField; its axis flag, its depth and the target index become slots 0 to 2,
		// and pivotHeader appends the changed items as slot 3.
		JetRptCTHdDBField ctFld = (JetRptCTHdDBField) JetObject.getRoot(crossTable).nameToObject(ctFieldName);
		args.add(new Boolean(ctFld.isXheader.get()));
		args.add(new Integer(ctFld.depth.get()));
		args.add(new Integer(toIndex));
	}

	/**
	 * @param index index：current table column without hidden
	 */
	public void prepareToRemoveAggregation(Object creation, int index) {
		begin(EDIT_CROSSTAB_REMOVE_AGGREGATION, creation);
		// Slot 0 is the index; removeAggregation appends the removed data as slot 1.
		args.add(new Integer(index));
	}

	/**
	 * @param index index：current table column without hidden
	 */
	public void prepareToRemoveColumn(Object creation, int index) {
		begin(EDIT_CROSSTAB_REMOVE_COLUMN, creation);
		// Slot 0 is the index, which the undo needs as well, together with the data appended as
		// slot 1.
		args.add(new Integer(index));
	}

	/**
	 * @param index index：current table row without hidden
	 */
	public void prepareToRemoveRow(Object creation, int index) {
		begin(EDIT_CROSSTAB_REMOVE_ROW, creation);
		args.add(new Integer(index));
	}

	public void prepareToResetAggregation(Object creation, Object fieldInfo, int oldIndex) {
		// Slot 0 is the replacement and slot 1 the position; resetAggregation appends the
		// aggregation it replaces as slot 2.
		begin(EDIT_CROSSTAB_RESET_AGGREGATION, creation);
		args.add((CTSumFldInfo) fieldInfo);
		args.add(new Integer(oldIndex));
	}

	public void prepareToResetColumn(Object creation, Object fieldInfo, int pos) {
		// Slot 0 is the new header field and slot 1 its position; drill appends slots 2 to 5 when
		// the edit runs.
		begin(EDIT_CROSSTAB_RESET_COLUMN, creation);
		args.add((CTHdFldInfo) fieldInfo);
		args.add(new Integer(pos));
	}

	public void prepareToResetRow(Object creation, Object fieldInfo, int pos) {
		begin(EDIT_CROSSTAB_RESET_ROW, creation);
		args.add((CTHdFldInfo) fieldInfo);
		args.add(new Integer(pos));
	}

	/**
	 * @param oldXY index：current table row and column without hidden
	 */
	public void prepareToResetSpecialAggregation(Object creation, Object fieldInfo, int oldXY) {
		// Slot 0 is the new special field and slot 1 the position; the field it replaces is
		// appended as slot 2 when the edit runs.
		begin(EDIT_CROSSTAB_RESET_SPECIALAGG, creation);
		args.add((CTSpecialFldInfo) fieldInfo);
		args.add(new Integer(oldXY));
	}

	//---------DB LAYOUT--------------------------------------------------------------
	public void prepareToResetCTHeight(Object creation, int rowIndex) {
		begin(EDIT_CROSSTAB_RESET_HEIGHT, creation);
		// The rowIndex argument becomes slot 0, which resetCrosstabHeight passes to
		// setCrosstabHeight as the value; slot 1 is the current cross-table height, which the undo
		// puts back.
		args.add(new Integer(rowIndex));
		args.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(crossTable)));
	}

	public void prepareToResetCTWidth(Object creation, int colIndex) {
		begin(EDIT_CROSSTAB_RESET_WIDTH, creation);
		// The colIndex argument becomes slot 0, which resetCrosstabWidth passes to
		// setCrosstabWidth as the value; slot 1 is the current cross-table width, which the undo
		// puts back.
		args.add(new Integer(colIndex));
		args.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(crossTable)));
	}

	//---------GEOMETORY DESIGN--------------------------------------------------------------
	public void prepareToRotate(Object creation) {
		begin(EDIT_CROSSTAB_ROTATE, creation);
		// Slot 0 is a geometry snapshot taken before rotating; rotate appends the changed state as
		// slot 1, and only that slot is read by the undo.
		args.add(new CrosstableGeometryState((JetRptCTCrossTab) creation));
	}

	/**
	 * @param rowIndex index：current table row without hidden
	 * @param colIndex index：current table column without hidden
	 */
	public void prepareToSetAggFieldHeight(Object creation, int rowIndex, int colIndex, int height) {
		begin(EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT, creation);
		args.add(new Integer(rowIndex));
		args.add(new Integer(colIndex));
		args.add(new Integer(height));
		// Slots 0 to 2 hold row, column and new height; slot 3 is the height currently at that
		// cell, read from a geometry snapshot, and the undo reapplies it.
		args.add(new Integer(new CrosstableGeometryState(crossTable).getAggFieldHeight(rowIndex, colIndex)));
	}

	/**
	 * @param rowIndex index：current table row without hidden
	 * @param colIndex index：current table column without hidden
	 */
	public void prepareToSetAggFieldWidth(Object creation, int rowIndex, int colIndex, int width) {
		// Converts the width to a decimal string and passes propByHand as false and lockAnoProp as
		// -1, so setAggFieldWidth parses it back: 120 becomes "120" and then the integer 120
		// again.
		prepareToSetAggFieldWidth(creation, rowIndex, colIndex,
			String.valueOf(width), false, -1);
	}

	/**
	 * @param rowIndex index：current table row without hidden
	 * @param colIndex index：current table column without hidden
	 */
	public void prepareToSetAggFieldWidth(Object creation, int rowIndex, int colIndex, Object value, boolean propByHand, int lockAnoProp) {
		// Slots 0 to 4 are row, column, value, propByHand and lockAnoProp; the value must be a
		// String by the time the edit runs, because setAggFieldWidth casts it.
		begin(EDIT_CROSSTAB_SET_AGGFIELD_WIDTH, creation);
		args.add(new Integer(rowIndex));
		args.add(new Integer(colIndex));
		args.add(value);
		args.add(Boolean.valueOf(propByHand));
		args.add(Integer.valueOf(lockAnoProp));

		JetProperty width = ObjectLogicFactory.getCrosstabLogic().getWidthOfAggField(crossTable, rowIndex, colIndex);
		// The old width is kept as a unit string in slot 5. Undo passes it back as a unit string.
		args.add(width.toUnitString());
	}

	/**
	 * @param rowIndex index：current table row without hidden
	 * @param colIndex index：current table column without hidden
	 */
	public void prepareToSetAggTitleHeight(Object creation, int rowIndex, int colIndex) {
		begin(EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT, creation);
		args.add(new Integer(rowIndex));
		args.add(new Integer(colIndex));
		// Slots 0 and 1 are row and column, and slot 2 is the current title height for that row;
		// setAggTitleHeight passes slot 1 as the second argument to setHeightOfAggTitle, and the
		// undo passes slot 2 in that same position.
		args.add(new Integer(new CrosstableGeometryState(crossTable).getHorizontalAggTitleHeight(rowIndex)));
	}

	/**
	 * @param rowIndex index：current table row without hidden
	 * @param colIndex index：current table column without hidden
	 */
	public void prepareToSetAggTitleWidth(Object creation, int rowIndex, int colIndex) {
		begin(EDIT_CROSSTAB_SET_AGGTITLE_WIDTH, creation);
		args.add(new Integer(rowIndex));
		args.add(new Integer(colIndex));
		// Slots 0 and 1 are row and column, and slot 2 is the current title width for that row;
		// setAggTitleWidth passes slot 1 as the second argument to setWidthOfAggTitle, and the
		// undo passes slot 2 in that position.
		args.add(new Integer(new CrosstableGeometryState(crossTable).getVerticalAggTitleWidth(rowIndex)));
	}

	public void prepareToSetClmHeaderDBFieldHeight(Object creation, int rowIndex, int colIndex) {
		begin(EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT, creation);
		args.add(new Integer(rowIndex));
		args.add(new Integer(colIndex));
		// Slot 2 is the current column-header field height for the row; the edit sends slot 1 and
		// the undo sends slot 2 as the second argument of setHeightOfColumnDBHDField.
		args.add(new Integer(new CrosstableGeometryState(crossTable).getColCTDBFieldHeight(rowIndex)));
	}

	/**
	 * @param rowIndex index：current table row without hidden
	 * @param colIndex index：current table column without hidden
	 */
	public void prepareToSetRowHeaderDBFieldWidth(Object creation, int rowIndex, int colIndex) {
		begin(EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH, creation);
		args.add(new Integer(rowIndex));
		args.add(new Integer(colIndex));
		// Slot 2 is the current row-header field width for the row; the edit sends slot 1 and the
		// undo sends slot 2 as the second argument of setWidthOfRowDBHDField.
		args.add(new Integer(new CrosstableGeometryState(crossTable).getRowCTDBFieldWidth(rowIndex)));
	}

	public void prepareToSetRepeatAgg(Object creation, boolean repeat) {
		begin(EDIT_CROSSTAB_SET_REPEAT_AGGREGATION, creation);
		// Slot 0 is the new flag and slot 1 the cross table's current repeatAgg value, which the
		// undo reapplies.
		args.add(new Boolean(repeat));
		args.add(new Boolean(crossTable.repeatAgg.get()));
	}

	public void prepareToSetVerticalLayout(Object creation, boolean vertical) {
		begin(EDIT_CROSSTAB_SET_VERTICAL_LAYOUT, creation);
		// Slot 0 is the new flag and slot 1 the current verticalLayout value, which the undo
		// reapplies.
		args.add(new Boolean(vertical));
		args.add(new Boolean(crossTable.verticalLayout.get()));
	}

	public void prepareToSuppressGroudTotal(Object creation, boolean rowGroudTotal, boolean columnGroudTotal) {
		begin(EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL, creation);
		// Slots 0 and 1 are the row and column flags; slot 2 is the current suppression state,
		// read by isSuppressGroundTotal with the row flag as its argument, and the undo passes
		// slots 0 and 2 to setSuppressGroundTotal.
		args.add(new Boolean(rowGroudTotal));
		args.add(new Boolean(columnGroudTotal));

		args.add(new Boolean(ObjectLogicFactory.getCrosstabLogic().isSuppressGroundTotal(crossTable, rowGroudTotal)));
	}

	public void prepareToSuppressSubTotal(Object creation, boolean rowSubTotal, boolean columnSubTotal) {
		begin(EDIT_CROSSTAB_SUPPRESS_SUBTOTAL, creation);
		args.add(new Boolean(rowSubTotal));
		args.add(new Boolean(columnSubTotal));

		// Snapshots suppressAggreate for each direct child whose class is exactly
		// JetRptCTHdTextField, since the name comparison leaves subclasses out; the table, keyed
		// by the child objects, becomes slot 2 for undoSuppressSubTotal.
		Vector ctElem = ((JetRptCTCrossTab) creation).getChildren();
		Hashtable subtotalState = new Hashtable();
		for (int i = 0; i < ctElem.size(); i++) {
			JetRptObject obj = (JetRptObject) ctElem.get(i);
			if (obj.getClass().getName().equals(JetRptCTHdTextField.class.getName())) {
				subtotalState.put(obj, new Boolean(((JetRptCTHdTextField) obj).suppressAggreate.booleanValue()));
			}
		}

		args.add(subtotalState);
	}

	//---------EXECUTION--------------------------------------------------------------
	protected Object doAtomicAction() {
		// Here only edits mark the action applied; a creation leaves applied false.
		switch (actionType) {
			case 1 :
				create();
				break;
			case 4 :
				edit();
				applied = true;
				break;
			default :
				break;
		}
		// Runs after either branch so rstInfo matches this operation; for codes other than rotate
		// and the resize edits it ends up empty.
		prepareToCreate(editCode);
		return crossTable;
	}

	protected void export() {

	}

	public void create() {
		CrosstableInfo info = (CrosstableInfo) args.get(0);
		// Builds the cross table from slot 0 and stores it, so getCreation and doAtomicAction
		// return the new object.
		crossTable = ObjectLogicFactory.getCrosstabLogic().createCrossTable(info);

		if (createField != null) {
			// The title field comes from the simple component logic and must be a
			// JetRptTitleTextField; the link is set both ways, from table to title and from title
			// to table.
			JetRptTitleTextField titleObj = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(createField);
			crossTable.setTitleObject(titleObj);
			titleObj.setBelongTo(crossTable);
		}
	}

	public Object getCreation() {
		return crossTable;
	}

	public void edit() {
		// Dispatches on editCode, and a code with no case leaves the cross table unchanged; redo
		// calls this again, so each edit method must accept args in the state its undo leaves.
		switch (editCode) {
			case EDIT_CROSSTAB_INSERT_AGGREGATION : //---------TABLE LAYOUT--------------------------------------------------------------
				insertAggregation();
				break;
			case EDIT_CROSSTAB_INSERT_COLUMN :
				insertColumn();
				break;
			case EDIT_CROSSTAB_INSERT_ROW :
				insertRow();
				break;
			case EDIT_CROSSTAB_MOVE_AGGREGATION :
				moveAggregation();
				break;
			case EDIT_CROSSTAB_MOVE_COLUMN :
				moveColumn();
				break;
			case EDIT_CROSSTAB_MOVE_ROW :
				moveRow();
				break;
			case EDIT_CROSSTAB_PIVOT_HEADER :
				pivotHeader();
				break;
			case EDIT_CROSSTAB_REMOVE_AGGREGATION :
				removeAggregation();
				break;
			case EDIT_CROSSTAB_REMOVE_COLUMN :
				removeColumn();
				break;
			case EDIT_CROSSTAB_REMOVE_ROW :
				removeRow();
				break;
			case EDIT_CROSSTAB_RESET_AGGREGATION :
				resetAggregation();
				break;
			case EDIT_CROSSTAB_RESET_COLUMN :
				resetColumn();
				break;
			case EDIT_CROSSTAB_RESET_ROW :
				resetRow();
				break;
			case EDIT_CROSSTAB_RESET_SPECIALAGG :
				resetSpecialAggregation();
				break;
			case EDIT_CROSSTAB_RESET_HEIGHT :  //---------DB LAYOUT--------------------------------------------------------------
				resetCrosstabHeight();
				break;
			case EDIT_CROSSTAB_RESET_WIDTH :
				resetCrosstabWidth();
				break;
			case EDIT_CROSSTAB_ROTATE :
				rotate();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT : //---------GEOMETORY DESIGN--------------------------------------------------------------
				setAggFieldHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH :
				setAggFieldWidth();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT :
				setAggTitleHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH :
				setAggTitleWidth();
				break;
			case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT :
				setClmHeaderDBFieldHeight();
				break;
			case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH :
				setRowHeaderDBFieldWidth();
				break;
			case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION :
				setRepeatAgg();
				break;
			case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT :
				setVerticalLayout();
				break;
			case EDIT_CROSSTAB_FORMAT : //---------FORMAT--------------------------------------------------------------
				format();
				break;
			case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL :
				suppressGroundTotal();
				break;
			case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL :
				suppressSubTotal();
				break;
		}
	}

	public Object undo() {
		// Only edit actions are reversed; for any other type the flags below still change, so
		// isRedoable becomes true.
		switch (actionType) {
			case 4 :
				switch (editCode) {
					case EDIT_CROSSTAB_INSERT_AGGREGATION : //---------TABLE LAYOUT--------------------------------------------------------------
						undoInsertAggregation();
						break;
					case EDIT_CROSSTAB_INSERT_COLUMN :
						undoInsertColumn();
						break;
					case EDIT_CROSSTAB_INSERT_ROW :
						undoInsertRow();
						break;
					case EDIT_CROSSTAB_MOVE_AGGREGATION :
						undoMoveAggregation();
						break;
					case EDIT_CROSSTAB_MOVE_COLUMN :
						undoMoveColumn();
						break;
					case EDIT_CROSSTAB_MOVE_ROW :
						undoMoveRow();
						break;
					case EDIT_CROSSTAB_PIVOT_HEADER :
						undoPivotHeader();
						break;
					case EDIT_CROSSTAB_REMOVE_AGGREGATION :
						undoRemoveAggregation();
						break;
					case EDIT_CROSSTAB_REMOVE_COLUMN :
						undoRemoveColumn();
						break;
					case EDIT_CROSSTAB_REMOVE_ROW :
						undoRemoveRow();
						break;
					case EDIT_CROSSTAB_RESET_AGGREGATION :
						undoResetAggregation();
						break;
					case EDIT_CROSSTAB_RESET_COLUMN :
						undoResetColumn();
						break;
					case EDIT_CROSSTAB_RESET_ROW :
						undoResetRow();
						break;
					case EDIT_CROSSTAB_RESET_SPECIALAGG :
						undoResetSpecialAggregation();
						break;
					case EDIT_CROSSTAB_RESET_HEIGHT : //---------DB LAYOUT--------------------------------------------------------------
						undoResetCrosstabHeight();
						break;
					case EDIT_CROSSTAB_RESET_WIDTH :
						undoResetCrosstabWidth();
						break;
					case EDIT_CROSSTAB_ROTATE :
						undoRotate();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT : //---------GEOMETORY DESIGN--------------------------------------------------------------
						undoSetAggFieldHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH :
						undoSetAggFieldWidth();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT :
						undoSetAggTitleHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH :
						undoSetAggTitleWidth();
						break;
					case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT :
						undoSetClmHeaderDBFieldHeight();
						break;
					case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH :
						undoSetRowHeaderDBFieldWidth();
						break;
					case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION :
						undoSetRepeatAgg();
						break;
					case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT :
						undoSetVerticalLayout();
						break;
					case EDIT_CROSSTAB_FORMAT : //---------FORMAT--------------------------------------------------------------
						undoFormat();
						break;
					case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL :
						undoSuppressGroundTotal();
						break;
					case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL :
						undoSuppressSubTotal();
						break;
				}
				break;
			default :
				break;
		}

		// Rebuilds the result info as after the edit, so a rotated or resized table is reported
		// again after its undo.
		prepareToCreate(editCode);
		applied = false;
		undone = true;
		return crossTable;
	}

	public Object redo() {
		switch (actionType) {
			case 4 :
				// Rerunning edit appends the run-time undo slots that the preceding undo removed.
				edit();
				break;
			default :
				break;
		}

		applied = true;
		undone = false;
		return crossTable;
	}

	public AtomicAction getConverse() {
		// No converse action is offered; reversal goes through undo and redo.
		return null;
	}
	
	public boolean isUndoable() {
		return applied;
	}

	public boolean isRedoable() {
		return undone;
	}

	private void format() {
		// The current state, carrying the styleInherit flag captured at preparation, is appended
		// as slot 1 before the new format is applied, so undoFormat can reapply it.
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crossTable);
		info.setStyleInherit(styleInherit);
		args.add(info);

		CrosstableInfo ctInfo = (CrosstableInfo) args.get(0);
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTable, ctInfo);

		//set inner objects' style if need
		Hashtable propertyTable = new Hashtable(0);
		try {
			// If the style lookup throws JCSSException, it is logged at level 6 and propertyTable
			// stays empty, so no inner property is recorded or set.
			propertyTable = getStyleProps(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crossTable), crossTable, ctInfo.getStyle(), ctInfo.isStyleInherit(), false);
		} catch (JCSSException e) {
			JRLog.trace(6, e);
		}
		// Recording must come before setProperties, because collectProperties reads each
		// property's present value as the value to restore.
		collectProperties(propertyTable);
		ObjectLogicFactory.getViewLogic().setProperties(crossTable, propertyTable, true);
	}

	/**
	 * Groups the properties about to change by their parent object and saves each one's present
	 * value as a unit string; propertiesByParent is replaced on every call, so only the latest
	 * format run can be restored.
	 */
	private void collectProperties(Hashtable propertyTable) {
		Enumeration keys = propertyTable.keys();
		propertiesByParent = new Hashtable(0);
		while (keys.hasMoreElements()) {
			JetProperty property = (JetProperty) keys.nextElement();

			JetObject parent = property.getParent();
			Hashtable propTable = (Hashtable) propertiesByParent.get(parent);
			if (propTable == null) {
				propTable = new Hashtable(0);
				// The table is stored under the parent's position relative to rootObject, as
				// computed by checkPos.
				propertiesByParent.put(checkPos(rootObject, parent), propTable);
			}
			propTable.put(property, property.toUnitString());
		}
	}

	/**
	 * For each saved position, finds the object now at that position under rootObject and uses
	 * toLiveProperties to rebind the saved table to its properties before setting them; when
	 * rootObject is null the saved table is used as is.
	 */
	private void restoreProperties() {
		Enumeration keys = propertiesByParent.keys();
		while (keys.hasMoreElements()) {
			int[] pos = (int[]) keys.nextElement();
			Hashtable propTable = (Hashtable) propertiesByParent.get(pos);
			if (rootObject != null) {
				JetObject jetObj = getObjAtPos(rootObject, pos);

				propTable = toLiveProperties(jetObj, propTable);
			}
			ObjectLogicFactory.getViewLogic().setProperties(crossTable, propTable, true);
		}
	}

	private void undoFormat() {
		// Properties are restored before the cross-table info in slot 1 is reapplied, and slot 1
		// is then removed so a redo of format appends a fresh snapshot.
		restoreProperties();
		CrosstableInfo ctInfo = (CrosstableInfo) args.get(1);
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTable, ctInfo);
		args.remove(1);
	}

	//---------TABLE LAYOUT--------------------------------------------------------------
	private void insertAggregation() {
		CTSumFldInfo crosstableFldInfo = (CTSumFldInfo) args.get(0);
		int index = ((Integer) args.get(1)).intValue();

		ObjectLogicFactory.getCrosstabLogic().insertAggregation2(crossTable, crosstableFldInfo, index);
	}

	private void undoInsertAggregation() {
		int index = ((Integer) args.get(1)).intValue();

		// Only the insertion index is needed to take the aggregation back out.
		ObjectLogicFactory.getCrosstabLogic().undoInsertAggregation2(crossTable, index);
	}

	private void insertColumn() {
		CTHdFldInfo crosstableFldInfo = (CTHdFldInfo) args.get(0);
		int index = ((Integer) args.get(1)).intValue();

		ObjectLogicFactory.getCrosstabLogic().insertColumn2(crossTable, crosstableFldInfo, index);
	}

	private void undoInsertColumn() {
		int index = ((Integer) args.get(1)).intValue();

		ObjectLogicFactory.getCrosstabLogic().undoInsertColumn2(crossTable, index);
	}

	private void insertRow() {
		CTHdFldInfo crosstableFldInfo = (CTHdFldInfo) args.get(0);
		int index = ((Integer) args.get(1)).intValue();

		ObjectLogicFactory.getCrosstabLogic().insertRow2(crossTable, crosstableFldInfo, index);
	}

	private void undoInsertRow() {
		int index = ((Integer) args.get(1)).intValue();

		ObjectLogicFactory.getCrosstabLogic().undoInsertRow2(crossTable, index);
	}

	private void moveAggregation() {
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
	}

	private void undoMoveAggregation() {
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTable, ((Integer) args.get(1)).intValue(), ((Integer) args.get(0)).intValue());
	}

	private void moveColumn() {
		// The logic returns what it changed, and keeping that in slot 2 lets the undo reverse
		// exactly those changes.
		Vector changedItems = ObjectLogicFactory.getCrosstabLogic().moveColumn2(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
		args.add(changedItems);
	}

	private void undoMoveColumn() {
		Vector changedItems = (Vector) args.get(2);
		ObjectLogicFactory.getCrosstabLogic().undoMoveColumn2(crossTable, changedItems);
		// Dropping slot 2 leaves args with its two prepared slots, so a redo appends the new
		// changes at slot 2 again.
		args.remove(2);
	}

	private void moveRow() {
		Vector changedItems = ObjectLogicFactory.getCrosstabLogic().moveRow2(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
		args.add(changedItems);
	}

	private void undoMoveRow() {
		Vector changedItems = (Vector) args.get(2);
		ObjectLogicFactory.getCrosstabLogic().undoMoveRow2(crossTable, changedItems);
		args.remove(2);
	}

	private void pivotHeader() {
		// The Boolean and the two Integer slots are passed on as objects, not unboxed; the changed
		// items become slot 3.
		Vector changedItems = ObjectLogicFactory.getCrosstabLogic().pivotHeader2(crossTable, ((Boolean) args.get(0)), ((Integer) args.get(1)), ((Integer) args.get(2)));
		args.add(changedItems);
	}

	private void undoPivotHeader() {
		Vector changedItems = (Vector) args.get(3);
		ObjectLogicFactory.getCrosstabLogic().undoPivotHeader2(crossTable, changedItems);
		// Removing slot 3 restores the three prepared slots for a redo.
		args.remove(3);
	}

	private void removeAggregation() {
		int index = ((Integer) args.get(0)).intValue();
		// The removed data is kept as slot 1 so the undo can rebuild the aggregation.
		Vector removedValue = ObjectLogicFactory.getCrosstabLogic().removeAggregation2(crossTable, index);
		args.add(removedValue);
	}

	private void undoRemoveAggregation() {
		Vector removedValue = (Vector) args.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRemoveAggregation2(crossTable, removedValue);
		args.remove(1);
	}

	private void removeColumn() {
		int clmIndex = ((Integer) args.get(0)).intValue();
		Vector changedData = ObjectLogicFactory.getCrosstabLogic().removeColumn2(crossTable, clmIndex);
		args.add(changedData);
	}

	private void undoRemoveColumn() {
		int clmIndex = ((Integer) args.get(0)).intValue();
		Vector changedData = (Vector) args.get(1);
		// Putting the column back needs both the index and the data saved when the edit ran.
		ObjectLogicFactory.getCrosstabLogic().undoRemoveColumn2(crossTable, clmIndex, changedData);
		args.remove(1);
	}

	private void removeRow() {
		int rowIndex = ((Integer) args.get(0)).intValue();
		Vector changedData = ObjectLogicFactory.getCrosstabLogic().removeRow2(crossTable, rowIndex);
		args.add(changedData);
	}

	private void undoRemoveRow() {
		int rowIndex = ((Integer) args.get(0)).intValue();
		Vector changedData = (Vector) args.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRemoveRow2(crossTable, rowIndex, changedData);
		args.remove(1);
	}

	private void resetAggregation() {
		// The aggregation present before the reset is appended as slot 2. Undo reapplies that
		// saved aggregation at slot 1's index and then drops slot 2.
		int oldIndex = ((Integer) args.get(1)).intValue();
		args.add(new CrosstableStructureState(crossTable).vecSum.get(oldIndex));
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTable, (CTSumFldInfo) args.get(0), oldIndex);
	}

	private void undoResetAggregation() {
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTable, (CTSumFldInfo) args.get(2), ((Integer) args.get(1)).intValue());
		args.remove(2);
	}

	private void resetColumn() {
		// Columns and rows share the drill logic, and true selects the column side.
		drill(true);
	}

	private void undoResetColumn() {
		undoDrill(true);
	}

	private void resetRow() {
		drill(false);
	}

	private void undoResetRow() {
		undoDrill(false);
	}

	private void resetSpecialAggregation() {
		int rowIndex = ((Integer) args.get(1)).intValue();
		// The field now at the position is read from vecSum in a structure snapshot and must be a
		// CTSpecialFldInfo; it is saved as slot 2 before the reset replaces it.
		args.add((CTSpecialFldInfo) new CrosstableStructureState(crossTable).vecSum.get(rowIndex));
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTable, (CTSpecialFldInfo) args.get(0), rowIndex);
	}

	private void undoResetSpecialAggregation() {
		int rowIndex = ((Integer) args.get(1)).intValue();
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTable, (CTSpecialFldInfo) args.get(2), rowIndex);
		args.remove(2);
	}

	//---------DB LAYOUT--------------------------------------------------------------
	private void resetCrosstabHeight() {
		// Slot 0 holds the value given at preparation, and the undo uses slot 1 instead.
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(crossTable, ((Integer) args.get(0)).intValue());
	}

	private void undoResetCrosstabHeight() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(crossTable, ((Integer) args.get(1)).intValue());
	}

	private void resetCrosstabWidth() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(crossTable, ((Integer) args.get(0)).intValue());
	}

	private void undoResetCrosstabWidth() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(crossTable, ((Integer) args.get(1)).intValue());
	}

	//---------GEOMETORY DESIGN--------------------------------------------------------------
	private void rotate() {
		// The changed state returned by the rotation becomes slot 1.
		Vector changedState = ObjectLogicFactory.getCrosstabLogic().rotateCrosstab2(crossTable);
		args.add(changedState);
	}

	private void undoRotate() {
		Vector changedState = (Vector) args.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRotateCrosstab2(crossTable, changedState);
		args.remove(1);
	}

	private void setAggFieldHeight() {
		// Slots 0 to 2 are row, column and new height; the undo sends the earlier height from slot
		// 3 instead.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue(), ((Integer) args.get(2)).intValue());
	}

	private void undoSetAggFieldHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue(), ((Integer) args.get(3)).intValue());
	}

	private void setAggFieldWidth() {
		int colIndex = ((Integer) args.get(1)).intValue();
		int rowIndex = ((Integer) args.get(0)).intValue();
		String value = (String) args.get(2);
		boolean propByHand = ((Boolean) args.get(3)).booleanValue();
		// When propByHand is true the string goes to the logic as given; otherwise it must be
		// plain decimal digits, or parseInt throws NumberFormatException.
		if (propByHand) {
			ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTable, rowIndex, colIndex, value);
		} else {
			int val = Integer.parseInt(value);
			ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTable, rowIndex, colIndex, val);
		}
	}

	private void undoSetAggFieldWidth() {
		int colIndex = ((Integer) args.get(1)).intValue();
		int rowIndex = ((Integer) args.get(0)).intValue();
		// The undo puts back the old width from slot 5 as a unit string.
		String oldValue = (String) args.get(5);
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTable, rowIndex, colIndex, oldValue);
	}

	private void setAggTitleHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
	}

	private void undoSetAggTitleHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(2)).intValue());
	}

	private void setAggTitleWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
	}

	private void undoSetAggTitleWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(2)).intValue());
	}

	private void setClmHeaderDBFieldHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
	}

	private void undoSetClmHeaderDBFieldHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(2)).intValue());
	}

	private void setRowHeaderDBFieldWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
	}

	private void undoSetRowHeaderDBFieldWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(crossTable, ((Integer) args.get(0)).intValue(), ((Integer) args.get(2)).intValue());
	}

	private void setRepeatAgg() {
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(crossTable, (Boolean) args.get(0));
	}

	private void undoSetRepeatAgg() {
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(crossTable, (Boolean) args.get(1));
	}

	private void setVerticalLayout() {
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(crossTable, (Boolean) args.get(0));
	}

	private void undoSetVerticalLayout() {
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(crossTable, (Boolean) args.get(1));
	}

	private void suppressGroundTotal() {
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(crossTable, (Boolean) args.get(0), (Boolean) args.get(1));
	}

	private void undoSuppressGroundTotal() {
		// The undo keeps slot 0 and, in place of slot 1, passes the saved state from slot 2
		// unboxed.
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(crossTable, (Boolean) args.get(0), ((Boolean) args.get(2)).booleanValue());
	}

	private void suppressSubTotal() {
		// Applies the row and column flags to every subtotal, while the states of single fields
		// were saved at preparation for the undo.
		ObjectLogicFactory.getCrosstabLogic().setSuppressAllSubTotal(crossTable, (Boolean) args.get(0), (Boolean) args.get(1));
	}

	private void undoSuppressSubTotal() {
		// Restores the saved flag only for children that are still present and recorded in slot 2;
		// other children keep their current flag, and slot 2 stays because it was filled at
		// preparation, not at run time.
		Vector ctElem = crossTable.getChildren();
		Hashtable subtotalState = (Hashtable) args.get(2);
		for (int i = 0; i < ctElem.size(); i++) {
			JetRptObject obj = (JetRptObject) ctElem.get(i);
			if (subtotalState.containsKey(obj)) {
				((JetRptCTHdTextField) obj).suppressAggreate.set(((Boolean) subtotalState.get(obj)).booleanValue());
			}
		}
	}

	/**
	 * Saves what the undo needs and then resets the header field at the given position: after
	 * slots 0 and 1 it appends the current field's column name as slot 2, its Format value as slot
	 * 3, the position as slot 4 and the reset detail from the logic as slot 5.
	 */
	private void drill(boolean isColumn) {
		int index = ((Integer) args.get(1)).intValue();
		CTHdFldInfo info = (CTHdFldInfo) args.get(0);

		CTHdFldInfo colInfo;
		if (isColumn) {
			// The field now at the position, on the chosen axis, is read through a CrosstableInfo
			// built from the cross table.
			colInfo = CrosstableInfo.getCrosstableInfo(crossTable).getColumnFldInfo(index).duplicate();
		} else {
			colInfo = CrosstableInfo.getCrosstableInfo(crossTable).getRowFldInfo(index).duplicate();
		}

		args.add(colInfo.get_blColumnName());
		// The current field's Format property must be a JetStringList here, while the new field's
		// Format below may be a JetStringList or a String.
		JetStringList format = (JetStringList) colInfo.getProperty("Format");
		args.add(format.get());
		args.add(new Integer(index));

		Object infoFormat = info.getProperty("Format");
		// Both forms become a String before doDrill2: a JetStringList gives its get() value, a
		// String or null passes through, and any other type throws ClassCastException.
		String oldFormat = infoFormat instanceof JetStringList ? ((JetStringList) infoFormat).get() : (String) infoFormat;
		String fieldName = info.get_blColumnName();
		Vector resetDetail = ObjectLogicFactory.getCrosstabLogic().doDrill2(crossTable, isColumn, fieldName, oldFormat, index);
		args.add(resetDetail);
	}

	private void undoDrill(boolean isColumn) {
		String fieldName = (String) args.get(2);
		String oldFormat = (String) args.get(3);
		int pos = ((Integer) args.get(4)).intValue();
		Vector resetDetail = (Vector) args.get(5);
		ObjectLogicFactory.getCrosstabLogic().undoDrill2(crossTable, isColumn, fieldName, oldFormat, pos, resetDetail);
		// Slots are removed from the highest index down so each removal leaves the lower slot
		// numbers in place; removing slot 2 first would shift slots 3 to 5 down by one, and
		// afterwards only slots 0 and 1 remain for a redo.
		args.remove(5);
		args.remove(4);
		args.remove(3);
		args.remove(2);
	}

	//fill the result info for rotate and resize edits
	private void prepareToCreate(int editCode) {
		// Clears the inherited result list first, so codes that take the default branch leave it
		// empty.
		rstInfo.clear();
		ActionResultInfo textInfo = new ActionResultInfo(crossTable);

		switch (editCode) {
			case EDIT_CROSSTAB_ROTATE :
				// Rotation is reported with result type 15 and the resize and size-reset edits
				// below with type 3, each through one ActionResultInfo for the cross table.
				textInfo.setActionType(15);
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT :
			case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH :
			case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT :
			case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH :
			case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT :
			case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH :
			case EDIT_CROSSTAB_RESET_WIDTH :
			case EDIT_CROSSTAB_RESET_HEIGHT :
				textInfo.setActionType(3);
				break;
			default :
				return;
		}
		rstInfo.add(textInfo);
	}
}
