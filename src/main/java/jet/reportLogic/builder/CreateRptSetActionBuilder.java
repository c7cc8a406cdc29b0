package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportSetAction;
import jet.universe.JetUUniverse;

/**
 * Builds the creation of a report set.
 */
public class CreateRptSetActionBuilder extends CreatingActionBuilder {
	private String rsName;
	private String rsType;
	private Object fileInfo;
	private String errorHandle;

	/**
	 * @param rsType the description the report set is created with
	 * @param fileInfo the catalog the report set reads, when it is one
	 * @param errorHandle how the caller handles a failed creation; the creation itself does not
	 *            depend on it
	 */
	public CreateRptSetActionBuilder(String rsName, String rsType, Object fileInfo, String errorHandle) {
		this.rsName = rsName;
		this.rsType = rsType;
		this.fileInfo = fileInfo;
		this.errorHandle = errorHandle;
	}

	public Action build() {
		ReportSetAction action = new ReportSetAction();
		// Only a JetUUniverse is passed on as the catalog; any other file info becomes null. The
		// last argument is always null.
		action.prepareToCreate(rsName, rsType, fileInfo instanceof JetUUniverse ? fileInfo : null, null);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
