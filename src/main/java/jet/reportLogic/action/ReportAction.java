/*
 * Builds, inserts, removes or re-flags a report as one atomic action. A caller first calls one
 * prepareTo method, which stores the operands and sets actionType. doAtomicAction then dispatches
 * on that code and returns the report field. export records the class name and the same fields as
 * one Vector in exportInfo.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.export.excel.ColumnedRptTool;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class ReportAction extends AtomicAction implements Creatable,Insertable,PropertyEditable,Removable{

	private ReportSetLogic reportSetLogic;
	private JetRptReportSet reportSet;
	private JetRptReport report;
	private String reportName;
	private String description;

	public ReportAction() {
		super(-1);
	}

	/**
	 * Only codes 1 to 3 get a ReportSetLogicImpl, so create, insert and remove rely on the
	 * matching prepare call having run first; code 5 needs no logic object.
	 */
	private void initActionType(int actionType) {
		this.actionType = actionType;
		switch (actionType) {
		case 1:
		case 2:
		case 3:
			reportSetLogic = new ReportSetLogicImpl();
			break;

		default:
			break;
		}
	}

	public void prepareToCreate(String reportName, String description) {

		this.initActionType(1);
		this.reportName = reportName;
		this.description = description;
	}

	public void prepareToInsert(Object reportSetObject, Object reportObject, int position) {

		this.initActionType(2);
		this.reportSet = (JetRptReportSet) reportSetObject;
		this.report = (JetRptReport) reportObject;
	}

	public void prepareToRemove(Object reportSetObject, Object reportObject) {

		this.initActionType(3);
		this.reportSet = (JetRptReportSet) reportSetObject;
		this.report = (JetRptReport) reportObject;
	}

	/**
	 * The boolean becomes the text "true" or "false" here, and editProperties parses it back with
	 * Boolean.valueOf.
	 */
	public void prepareToSetColumned(Object reportObject, boolean columned) {

		this.initActionType(5);
		this.report = (JetRptReport) reportObject;
		description = String.valueOf(columned);
	}

	protected Object doAtomicAction() {

		switch (actionType) {

		case 1:
			create();
			break;
		case 2:
			insert();
			break;
		case 3:
			remove();
			break;
		case 5:
			editProperties();
			break;
		default:
			break;
		}
		// Every code returns the report field, which stays null for code 1 until create has set
		// it.
		return report;
	}

	protected void export() {

		Vector vector = null;
		vector = new Vector();
		vector.add(getClass().getName());
		vector.add(reportSet);
		vector.add(report);
		vector.add(reportName);
		vector.add(description);
		exportInfo.add(vector);
	}

	public void create() {

		report = reportSetLogic.createReport();
		report.setDisplayName(reportName);
		report.setDescription(description);
	}

	public Object getCreation() {
		return report;
	}

	public void insert() {
		reportSetLogic.addReport(reportSet, report);
	}

	public void remove() {
		reportSetLogic.removeReport(reportSet,report);
	}

	public void editProperties() {
		
		// the columned flag is carried in the description field
		boolean columned = Boolean.valueOf(this.description);
		// Row and column indexes are assigned only when columned is being turned on, and before
		// the flags change; turning it off leaves existing indexes as they are.
		if(columned){
			new ColumnedRptTool().setRowColumnIndex(report, null);
		}
		report.columned.set(columned);
		report.isColumned.set(columned);
	}
}
