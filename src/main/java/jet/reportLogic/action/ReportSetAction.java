/*
 * Creates and names a report set for a universe as one atomic action. prepareToCreate sets code 1,
 * builds the ReportSetLogicImpl and stores the name, description, universe and template name.
 * doAtomicAction then calls create and returns the new set, which getCreation also returns.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class ReportSetAction extends AtomicAction implements Creatable{

	private ReportSetLogic reportSetLogic;
	private JetRptReportSet reportSet;
	private String dispName;
	private String description;
	private JetUUniverse universe;
	private String tplName;
	
	public ReportSetAction() {
		super(-1);
	}

	private void initActionType(int actionType) {
		
		this.actionType = actionType;
	}
	
	public void prepareToCreate(String dispName, String description, Object universeObj, String tplName){
		
		this.initActionType(1);
		this.reportSetLogic = new ReportSetLogicImpl();
		this.dispName = dispName;
		this.description = description;
		this.universe = (JetUUniverse)universeObj;
		this.tplName = tplName;
	}
	
	/**
	 * Only code 1 does any work; any other code returns reportSet unchanged, which is null if
	 * create never ran.
	 */
	protected Object doAtomicAction(){
		
		switch (actionType) {
		case 1:
			this.create();
			break;

		default:
			break;
		}
		return reportSet;
	}

	protected void export(){
		
		Vector vector = null;
		vector = new Vector();
		vector.add(getClass().getName());
		vector.add(reportSet);
		vector.add(dispName);
		vector.add(description);
		vector.add(universe);
		vector.add(tplName);
		exportInfo.add(vector);
	}
	
	@Override
	public void create() {

		reportSet = reportSetLogic.createReportSet(universe);
		reportSet.setDispName(dispName);
		reportSet.setDescription(description);
		reportSet.setTplName(tplName);
	}

	@Override
	public Object getCreation() {
		return reportSet;
	}

}
