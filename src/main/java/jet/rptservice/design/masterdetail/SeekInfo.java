package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MSInfo;

/**
 * Where the master's groups hold the record a detail report view looked for.
 */
public class SeekInfo {

	private MSInfo info;

	/**
	 * Holds the group index, group path and record where the search found its match.
	 */
	public SeekInfo(MSInfo info) {
		this.info = info;
	}

	public MSInfo getSeekInfo() {
		return info;
	}
}
