/*
 * Builds an aggregation of a database field, of the given aggregateType, on a table. When
 * getOriginalObject gives a different table, the same aggregation is added there, with the field
 * mapped through getOriginalObject too.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class AggregateOnTableDCActionBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable groupTable;
	private int aggregateType;
	private JetRptDBField dbField;
	
	public AggregateOnTableDCActionBuilder(Object report, Object table, int aggregateType, Object dbField){
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		// build compares this to table by reference to decide whether a second aggregation is
		// needed.
		this.groupTable = (JetRptNewTable) getOriginalObject(this.report,this.table);
		this.aggregateType = aggregateType;
		this.dbField = (JetRptDBField)dbField;
	}

	@Override
	public Action build() {
	
		TableAction ta = new TableAction();
		ta.prepareToAggragateOnDC(table,aggregateType,dbField);
		getAction().addAtomicAction(ta);
		
		if(table != groupTable){
			// Reusing ta is harmless, because the first TableAction was already added to the
			// action.
			ta = new TableAction();
			ta.prepareToAggragateOnDC(groupTable, aggregateType,(JetRptDBField)getOriginalObject(report,dbField));
			getAction().addAtomicAction(ta);
		}
		return getAction();
	}

}
