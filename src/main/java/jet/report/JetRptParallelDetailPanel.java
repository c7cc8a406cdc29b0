package jet.report;

import java.util.HashMap;

import jet.controls.JetString;

/**
 * A detail panel that runs beside other panels of its section, on the branch named by BranchName.
 */
public class JetRptParallelDetailPanel extends JetRptDetailPanel {

	public JetString branchName = new JetString(this, "BranchName");

	public String getInstancePrefix() {
		return "ParallelDetailPanel";
	}

	private static HashMap indecialMapCache = null;

	/**
	 * BranchName takes the next index after the inherited keys.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// Using the inherited size keeps the indices contiguous, as long as the
					// inherited ones run from zero. The map is built once and then shared.
					map.put("BranchName", new Integer(superMap.size()));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
