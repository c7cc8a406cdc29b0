/*
 * Creates a map report object, or reformats an existing one from a MapInfo, and undoes a reformat
 * by reapplying the MapInfo captured beforehand. prepareToCreate or prepareToFormat sets
 * actionType (1 or 4) and fetches MapLogic; doAtomicAction then runs it. The formatted and editing
 * flags double as the undoable and redoable answers.
 */
package jet.reportLogic.action;

import java.util.Hashtable;

import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;

public class MapObjectAction extends AtomicAction
		implements
			Creatable,
			UndoRedoable {

	// State Constants
	public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

	private MapLogic mapLogic;
	private JetRptMap map;

	private MapInfo originalInfo;
	private MapInfo newMapInfo;

	/**
	 * editing becomes true only after an undo and serves as the redo flag; formatted becomes true
	 * after a format and serves as the undo flag, so a create is never undoable.
	 */
	private boolean editing;
	private boolean formatted;

	public MapObjectAction() {
		super(-1);
	}

	private void init(int actionType) {
		this.actionType = actionType;
		switch (actionType) {
			case 1 :
				mapLogic = ObjectLogicFactory.getMapLogic();
				break;
			case 4 :
				mapLogic = ObjectLogicFactory.getMapLogic();
				break;
		}
		editing = false;
		formatted = false;
	}

	public void prepareToCreate(MapInfo mapInfo) {
		init(1);
		this.newMapInfo = mapInfo;
	}

	public void prepareToFormat(JetRptMap map, MapInfo mapInfo) {
		init(4);
		this.map = map;
		this.newMapInfo = mapInfo;
		// The map's current info is saved before anything changes so restoreMap can reapply it.
		this.originalInfo = mapLogic.getMapInfo(map);
		// Conditional settings are dropped when the data source changes; this clears them on the
		// caller's own newMapInfo object.
		if (!isSameDataSource(originalInfo, newMapInfo) &&
				hasConditionalSettings(originalInfo))
			newMapInfo.setConditionalSettings(null, null);
	}

	/**
	 * Both inheriting counts as the same source and exactly one inheriting as different; otherwise
	 * the data sets must be the same reference.
	 */
	private boolean isSameDataSource(MapInfo info,MapInfo info2){
		if(info.isInheritDataSet()){
			return info2.isInheritDataSet();
		}
		if(info2.isInheritDataSet()){
			return false;
		}
		return info.getDataSet() == info2.getDataSet();
	}
	/**
	 * Settings count only when both parts are present and non-empty: a HashVector at index 0 and a
	 * Hashtable at index 1.
	 */
	private boolean hasConditionalSettings(MapInfo info){
		Object obj[] = info.getConditionalSettings();
		if(obj == null)
			return false;

		if(obj[0] == null || ((HashVector)obj[0]).size() == 0)
			return false;

		if(obj[1] == null || ((Hashtable)obj[1]).size() == 0)
			return false;

		return true;

	}

	protected Object doAtomicAction() {
		switch (actionType) {
			case 1 :
				create();
				break;

			case 4 :
				edit();
				formatted = true;
				break;

		}
		return map;
	}

	public void create() {
		if (newMapInfo != null)
			map = mapLogic.createMapObject(newMapInfo);
		else
			map = mapLogic.createMapObject();
	}

	public Object getCreation() {
		return map;
	}

	public void edit() {
		format();
	}

	public Object undo() {
		switch (actionType) {
			case 4 :
				restoreMap();
				break;
			default :
		}
		formatted = false;
		editing = true;
		return map;
	}

	/**
	 * Redo re-runs doAtomicAction, which for a format reapplies newMapInfo and sets formatted
	 * again.
	 */
	public Object redo() {
		doAtomicAction();
		editing = false;
		return map;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return formatted;
	}

	public boolean isRedoable() {
		return editing;
	}

	private void format() {
		mapLogic.formatMap(map, newMapInfo);
	}

	private void restoreMap() {
		mapLogic.formatMap(map, originalInfo);
	}

}
