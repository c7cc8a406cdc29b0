package jet.rptengine.layoutManager;

import jet.dataengine.api.Group;
import jet.rptengine.creator.ExecuteEnv;

/**
 * The flow layout manager of a report body: the body's children flow down the printable area of
 * the page, and the absolutely placed ones keep their place on it.
 */
public class ReportBodyLayoutManager extends BasicFlowLayoutManager {

	public ReportBodyLayoutManager() {
	}

	/**
	 * The no-argument form leaves env unset until init or setEnv.
	 */
	public ReportBodyLayoutManager(ExecuteEnv env) {
		this.env = env;
	}

	/**
	 * The group tree of the body's data set, whose records the body's children run on.
	 */
	public void set_groupTree(Group groupTree) {
		setGroupTree(groupTree);
	}
}
