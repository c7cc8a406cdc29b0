/*
 * Builds the insertion of a group into a table. When getOriginalObject gives a different table, it
 * also builds the same insertion into that table. The shorter constructors fill in defaults of
 * false for useBlName and -1 for indentSize. A refObject equal to the table means no reference
 * group. Any other refObject is taken to be a JetRptTableGroup.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;

public class AddTableGroupBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable groupTable;
	private JetRptObject refObject;
	private String blName;
	private String byName;
	private boolean useBlName = false;
	private int indentSize = -1;
	private TableGroupParamsInfo paramsInfo;
	
	
	public AddTableGroupBuilder(Object report, Object table, Object refObject, String byName, String blName){
		this(report, table, refObject, byName, blName, false);
	}

	public AddTableGroupBuilder(Object report, Object table, Object refObject, String byName, String blName, boolean useBlName){
		this(report, table, refObject, byName, blName, useBlName, -1);
	}
	
	public AddTableGroupBuilder(Object report, Object table, Object refObject, String byName, String blName, boolean useBlName, int indentSize){
		// A null report stays null and is passed on to getOriginalObject.
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		// build compares this to table by reference to decide whether a second insertion is
		// needed.
		this.groupTable = (JetRptNewTable) getOriginalObject(this.report,this.table);
		this.refObject = (JetRptObject) refObject;
		this.blName = byName;
		this.byName = blName;
		this.useBlName = useBlName;
		this.indentSize = indentSize;
		
		// A refObject that is neither the table nor a JetRptTableGroup throws ClassCastException
		// here, at construction.
		this.paramsInfo = params(this.table, refObject == table ? null: (JetRptTableGroup)refObject);
	}
	
	/**
	 * Params for inserting the group into t before or after ref; the names are the fields'.
	 */
	private TableGroupParamsInfo params(JetRptNewTable t, JetRptTableGroup ref){
		TableGroupParamsInfo tgp = new TableGroupParamsInfo(report,t);
		tgp.setBlName(blName);
		tgp.setByName(byName);
		// The direction and createGC values are fixed for every insertion this builder makes,
		// including the one into the original table.
		tgp.setDirection(98);
		tgp.setIndentSize(indentSize);
		tgp.setCreateGC(false);
		tgp.setRefGroup(ref);
		tgp.setGcTitleName(byName);
		return tgp;
	}

	@Override
	public Action build() {
	
		
		TableAction ta = new TableAction();
		

		ta.prepareToInsertGroup(table,paramsInfo);
		getAction().addAtomicAction(ta);
		
		if(groupTable != table){
			// The reference group is also mapped through getOriginalObject, so the second
			// insertion refers to the group in the original table.
			TableGroupParamsInfo tgp = params(groupTable, refObject == table ? null : (JetRptTableGroup)getOriginalObject(report, refObject));
			TableAction groupTa = new TableAction();
			groupTa.prepareToInsertGroup(groupTable, tgp);
			getAction().addAtomicAction(groupTa);
		}
		return getAction();
	}

}
