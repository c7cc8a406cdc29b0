/*
 * Wraps creating or reformatting one gMap object as an undoable action. A prepare method sets the
 * action type (1 create, 4 format), takes the gMap logic from the factory and clears both flags.
 * doAtomicAction then runs create or edit, and for type 4 it marks the action undoable. Before
 * formatting, the gMap's current info is captured, so undo can reapply it through the same
 * formatGMap call; after that the action becomes redoable.
 */
package jet.reportLogic.action;

import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectLogic.GMapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class GMapObjectAction extends AtomicAction implements Creatable,
		Editable, UndoRedoable {

	private GMapLogic gMapLogic;//gMap对象逻辑类
	
	private JetRptGMap gMap; //操作的gMap对象

	private GMapInfo create;//新建gMap的信息
	
	private GMapInfo createGMap;//gMap原有的信息
	
	private boolean doAtomicAction; //是否可重做
	
	private boolean edit; //是否可撤销
	
	public GMapObjectAction(){
		super(-1);
	}
	
	public void prepareToCreate(GMapInfo createGMap) {
		prepareAction(1);
		this.create = createGMap;
	}

	public void prepareToFormatGroup(JetRptGMap gMap, GMapInfo newGMap) {
		prepareAction(4);
		this.gMap = gMap;
		this.create = newGMap;
		// This must come after prepareAction, which assigns gMapLogic; the snapshot taken here is
		// what restoreGMap reapplies on undo.
		this.createGMap = gMapLogic.getGMapInfo(this.gMap);
	}
	
	private void prepareAction(int actionType) {
		this.actionType = actionType;
		switch (actionType) {
		case 1:
			this.gMapLogic = ObjectLogicFactory.getGMapLogic();
			break;
		case 4:
			this.gMapLogic = ObjectLogicFactory.getGMapLogic();
			break;
		default:
			break;
		}
		this.doAtomicAction = false;
		this.edit = false;
	}
	
	protected Object doAtomicAction() {
		switch (this.actionType) {
		// Creating leaves both flags false, so a create is neither undoable nor redoable.
		case 1:
			this.create();
			break;
		case 4:
			this.edit();
			this.doAtomicAction = false;
			this.edit = true;
			break;
		default:
			break;
		}
		return this.gMap;
	}

	public void create() {
		if (this.create != null) {
			this.gMap = gMapLogic.createGMap(create);
		} else {
			// Without create info, an empty JetRptGMap is built and gMapLogic is not used.
			this.gMap = new JetRptGMap();
		}
	}

	public JetRptGMap getCreation() {
		return this.gMap;
	}

	public void edit() {
		gMapLogic.formatGMap(gMap, create);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.reportLogic.action.AtomicAction#undo()
	 */
	public Object undo() {
		switch (this.actionType) {
		case 4:
			this.restoreGMap();
			break;
		default:
			break;
		}
		this.edit = false;
		this.doAtomicAction = true;
		return this.gMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.reportLogic.action.AtomicAction#redo()
	 */
	public Object redo() {
		this.doAtomicAction();
		doAtomicAction = false;
		edit = true;
		return gMap;
	}
	
	public AtomicAction getConverse() {
	    return null;
	}
	
	public boolean isUndoable() {
		return this.edit;
	}

	public boolean isRedoable() {
		return this.doAtomicAction;
	}
	
	private void restoreGMap() {
		gMapLogic.formatGMap(gMap, createGMap);
	}
}
