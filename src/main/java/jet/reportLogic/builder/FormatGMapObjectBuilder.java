/*
 * Queues a format of an existing geographic map: build prepares one GMapObjectAction with the map
 * and the GMapInfo through prepareToFormatGroup and adds it to the Action of EditingActionBuilder.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GMapObjectAction;
import jet.reportLogic.objectInfo.GMapInfo;

/**
 * Formats a geographic map as the given GMapInfo describes it.
 */
public class FormatGMapObjectBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptGMap gMap;
	private GMapInfo info;

	/**
	 * The report comes in already typed as IReport, so unlike the other editing builders no cast
	 * or null check is needed.
	 */
	public FormatGMapObjectBuilder(IReport report, Object gMap, GMapInfo info) {
		this.report = report;
		this.gMap = (JetRptGMap) gMap;
		this.info = info;
	}

	public Action build() {
		GMapObjectAction action = new GMapObjectAction();
		action.prepareToFormatGroup(gMap, info);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
