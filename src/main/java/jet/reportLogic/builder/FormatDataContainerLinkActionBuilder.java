/*
 * Wraps a data-container link formatting request in an editing action. The constructor stores the
 * report, the container and three vectors, and build() passes them to a new
 * DataContainerLinkAction and appends it to the inherited composite action.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataContainerLinkAction;

public class FormatDataContainerLinkActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptDataContainer dataContainer;
	private List vectors;
	
	public FormatDataContainerLinkActionBuilder(Object report, JetRptDataContainer dataContainer, Vector b, Vector c, Vector d){
		this.report = null== report? null:(IReport)report;
		this.dataContainer=dataContainer;
		// The list keeps insertion order, so build() reads b, c and d back at positions 0, 1 and
		// 2.
		vectors= new LinkedList();
		vectors.add(b);
		vectors.add(c);
		vectors.add(d);
	}
	
	/**
	 * @see jet.reportLogic.builder.EditingActionBuilder#build()
	 */
	
	public Action build() {
		DataContainerLinkAction action = new DataContainerLinkAction();
		action.prepareToFormat(report, dataContainer, (Vector)vectors.get(0),(Vector)vectors.get(1),(Vector)vectors.get(2));
		getAction().addAtomicAction(action);
		return getAction();
	}

}
