/*
 * Builds one undoable action that inserts a group into a table relative to a reference group, with
 * the given names, direction and indent settings. Every constructor stores a TableGroupParamsInfo
 * through setInfo. setInfo also looks up, through getOriginalObject, the original counterparts of
 * the table and the reference group. build() queues the group insert on the table. When the
 * original table is a different object, build() queues a second insert on it with the same
 * settings, so the two stay in step.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;

public class InsertTableGroupBuilder extends EditingActionBuilder{
	private IReport report;
	private JetRptNewTable table;
	/**
	 * Counterpart of table returned by getOriginalObject; when it is the same object, build()
	 * queues only one insert.
	 */
	private JetRptNewTable originalTable;
	private JetRptTableGroup refGroup;
	/**
	 * Reference group as seen from the original table, used for the mirrored insert.
	 */
	private JetRptTableGroup originalGroup;
	private String blName;
	private String byName;
	private int direction;
	private boolean createGC = false;
	private int indentSize = -1;
	private TableGroupParamsInfo groupParams;
	
	public InsertTableGroupBuilder(Object report, Object newTable,
			Object refGroup, String blName, String byName, int direction){
		this(report, newTable, refGroup, blName, byName, direction, false);
	}
	
	public InsertTableGroupBuilder(Object report, Object newTable,
			Object refGroup, String blName, String byName, int direction, boolean createGC){
		this(report, newTable, refGroup, blName, byName, direction, createGC, -1);
	}
	
	public InsertTableGroupBuilder(Object report, Object newTable,
			Object refGroup, String blName, String byName, int direction, boolean createGC, int indentSize){
		TableGroupParamsInfo gp = new TableGroupParamsInfo((IReport)report, (JetRptNewTable)newTable);
		gp.setBlName(blName);
		gp.setByName(byName);
		gp.setDirection(direction);
		gp.setIndentSize(indentSize);
		gp.setCreateGC(createGC);
		gp.setRefGroup((JetRptTableGroup)refGroup);
		setInfo(gp);
		// Set only by the positional constructors; the constructor taking a TableGroupParamsInfo
		// leaves this field false, while its params still carry their own flag.
		this.createGC = createGC;
	}
	
	private void setInfo(TableGroupParamsInfo gp){
		this.report = (IReport)gp.getReport();
		this.table = (JetRptNewTable)gp.getTable();
		this.originalTable = (JetRptNewTable)getOriginalObject(report, table);
		this.refGroup = gp.getRefGroup();
		this.originalGroup = (JetRptTableGroup)getOriginalObject(report, refGroup);
		this.byName = gp.getByName();
		this.blName = gp.getBlName();
		this.direction = gp.getDirection();
		this.indentSize = gp.getIndentSize();
		this.groupParams = gp;
	}
	
	public InsertTableGroupBuilder(TableGroupParamsInfo gp){
		setInfo(gp);
	}
	
	@Override
	public Action build() {
		TableAction groupAction = new TableAction();
		groupAction.prepareToInsertGroup(table, groupParams);
		super.getAction().addAtomicAction(groupAction);
		// Compared by identity: the mirrored insert is queued only when getOriginalObject returned
		// a different object from the edited table.
		if(originalTable != this.table){
			TableAction groupAction2 = new TableAction();
			// A fresh parameter set for the original table copies every setting from groupParams
			// except the reference group, which is swapped for its original counterpart.
			TableGroupParamsInfo cp = new TableGroupParamsInfo(report, originalTable);
			cp.setRefGroup(this.originalGroup);
			cp.setBlName(groupParams.getBlName());
			cp.setByName(groupParams.getByName());
			cp.setDirection(groupParams.getDirection());
			cp.setIndentSize(groupParams.getIndentSize());
			cp.setCreateGC(groupParams.isCreateGC());
			cp.setGcRefLocation(groupParams.getGcRefLocation());
			cp.setGcRefLocDirection(groupParams.getGcRefLocDirection());
			cp.setGpNameLocation(groupParams.getGpNameLocation());
			cp.setGcTitleName(groupParams.getGcTitleName());
			cp.setStudioEnv(groupParams.isStudioEnv());
			groupAction2.prepareToInsertGroup(originalTable, cp);
			super.getAction().addAtomicAction(groupAction2);
		}
		
		return super.getAction();
	}

}
