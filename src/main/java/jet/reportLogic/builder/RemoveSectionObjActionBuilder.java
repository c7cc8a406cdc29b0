/*
 * Builds an Action with a single OtherObjectAction that removes a section object from its parent.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;

public class RemoveSectionObjActionBuilder extends RemovingActionBuilder {
	private IReport report;
	private JetRptSectionObject sectionObject;

	public RemoveSectionObjActionBuilder(Object report, Object sectionObject) {
		this.report = (report == null) ? null : (IReport) report;
		this.sectionObject = (JetRptSectionObject) sectionObject;
	}

	public Action build() {
		OtherObjectAction ac = new OtherObjectAction();
		// 19 is the same code RemoveObjectsActionBuilder.typeOf assigns to JetRptSectionObject. A
		// null sectionObject fails here with NullPointerException on getParent.
		ac.prepareToRemove(19, report,
				sectionObject.getParent(), sectionObject);
		getAction().addAtomicAction(ac);

		return getAction();
	}
}
