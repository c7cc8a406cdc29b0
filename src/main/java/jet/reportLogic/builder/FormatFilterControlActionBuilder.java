/*
 * Builds an editing action that formats an on-screen filter control: build() prepares a
 * ControlObjAction from the stored filter and its info and appends it to the inherited action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.OnScreenFilter;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;
import jet.reportLogic.objectInfo.FilterControlInfo;

public class FormatFilterControlActionBuilder extends EditingActionBuilder {
	private IReport report;
	private OnScreenFilter filter;
	private FilterControlInfo filterInfo;
	public FormatFilterControlActionBuilder(IReport report, OnScreenFilter filter, FilterControlInfo filterInfo){
		this.report = report;
		this.filter = filter;
		this.filterInfo = filterInfo;
		// filter and filterInfo are required, and construction fails with IllegalArgumentException
		// if either is null; report is not checked.
		if (null==filter || null== filterInfo)
			throw new IllegalArgumentException();
	}
	/*
	 * (non-Javadoc)
	 * @see jet.reportLogic.builder.EditingActionBuilder#build()
	 */
	public Action build() {
		ControlObjAction action = new ControlObjAction(0);
		action.prepareToFormatOSF(filter, filterInfo);
		getAction().addAtomicAction(action);
		return getAction();
	}

}
