package jet.reportLogic.objectLogic;

import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;

/**
 * Extends DataContainerLogic, so implementations also provide those operations for maps.
 */
public interface GMapLogic extends DataContainerLogic{

	
	
	/**
	 * Get GMapInfo from JetRptGMap
	 * @param gmap
	 * @return
	 */
	public GMapInfo getGMapInfo(JetRptGMap gmap);
	
	
	/**
	 * format GMap only
	 * @param gmap
	 * @param info
	 */
	public void formatGMap(JetRptGMap gmap, GMapInfo info);
	

	public JetRptGMap createGMap(GMapInfo gmapInfo);
	

}
