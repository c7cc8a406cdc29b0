/*
 * Builds a map-format action: the constructor casts the object to JetRptMap, and build() prepares
 * a MapObjectAction with that map and its MapInfo and appends it to the inherited action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;

/**
 * Support map object format
 */
public class FormatMapObjectBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptMap map;
	private MapInfo mapInfo;
	
	public FormatMapObjectBuilder(Object report, Object obj, MapInfo mInfo){
		this.report = null== report? null:(IReport)report;
		// An object that is not a map fails here with ClassCastException, before build() is
		// reached.
		this.map = (JetRptMap)obj;
		mapInfo = mInfo;
	}
	
	public Action build() {
		MapObjectAction action = new MapObjectAction();
		action.prepareToFormat(map, mapInfo);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
