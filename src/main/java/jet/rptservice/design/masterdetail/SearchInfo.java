package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MSchInfo;

/**
 * What a detail report view looks for in its master's groups: the master record it shows, among
 * the groups of the level its master component stands at.
 */
public class SearchInfo {

	private MSchInfo info;

	/**
	 * Built by MasterDetailAPITools.createSearchInfo and handed to the active executor's search.
	 */
	public SearchInfo(MSchInfo info) {
		this.info = info;
	}

	public MSchInfo getSearchInfo() {
		return info;
	}
}
