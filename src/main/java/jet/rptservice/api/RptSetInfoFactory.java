package jet.rptservice.api;

import jet.universe.JetUUniverse;

/**
 * Creates the full information of a report set from the report set its caller hands in.
 */
public class RptSetInfoFactory {

	/**
	 * @param rptSetDirectInfo the report set
	 * @param universe the catalog the report set runs on
	 */
	public static RptSetFullInfo createRptSetFullInfo(RptSetDirectInfo rptSetDirectInfo, JetUUniverse universe) {
		// Creates a new object with empty caches on each call; nothing is shared between the
		// objects it returns.
		return new RptSetFullInfo(rptSetDirectInfo, universe);
	}
}
