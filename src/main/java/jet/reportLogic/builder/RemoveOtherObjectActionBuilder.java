/*
 * Builds a removal Action for a single report object, and the constructor chooses the
 * OtherObjectAction type code from the object's class. build queues exactly one OtherObjectAction.
 * When the object sits inside a JetRptParaReplaceElement, that wrapper is removed from its parent
 * instead, still tagged with the wrapped object's code.
 */
package jet.reportLogic.builder;

import jet.controls.editor.JetGuideline;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;

public class RemoveOtherObjectActionBuilder extends RemovingActionBuilder {
	private IReport report;
	private JetRptObject object;
	private AtomicAction atomicAction;
	private int actionType;

	public RemoveOtherObjectActionBuilder(Object report, Object object) {
		// Same first-match mapping as RemoveObjectsActionBuilder.typeOf, except that
		// JetRptSectionObject and JetRptChartLabel are absent, so they throw here, and JetRptGTBox
		// is tested before JetRptLine. The check runs before any field is set, so an unsupported
		// object aborts construction.
		if (object instanceof JetRptTextField) {
			actionType = 37;
		} else if (object instanceof JetRptDBField) {
			actionType = 26;
		} else if (object instanceof JetRptSystemField) {
			actionType = 30;
		} else if (object instanceof JetRptNewTable) {
			actionType = 23;
		} else if (object instanceof JetRptCTCrossTab) {
			actionType = 22;
		} else if (object instanceof JetRptChartPlatform) {
			actionType = 24;
		} else if (object instanceof JetRptTabular) {
			actionType = 25;
		} else if (object instanceof JetRptParagraph) {
			actionType = 35;
		} else if (object instanceof JetRptArcShape) {
			actionType = 39;
		} else if (object instanceof JetRptGTBox) {
			actionType = 40;
		} else if (object instanceof JetRptLine) {
			actionType = 41;
		} else if (object instanceof JetRptOvalShape) {
			actionType = 42;
		} else if (object instanceof JetRptRoundBoxShape) {
			actionType = 43;
		} else if (object instanceof JetRptPicture) {
			actionType = 45;
		} else if (object instanceof JetRptMap) {
			actionType = 46;
		} else if (object instanceof JetRptTextBox) {
			actionType = 50;
		} else if (object instanceof JetRptForm) {
			actionType = 51;
		} else if (object instanceof JetRptMultiValueContainer) {
			actionType = 52;
		} else if (object instanceof JetRptDHTMLView) {
			actionType = 54;
		} else if (object instanceof JetRptCategoryNode) {
			actionType = 55;
		} else if (object instanceof JetRptBLNameNode) {
			actionType = 56;
		} else if (object instanceof JetRptGroupControlImg) {
			actionType = 53;
		} else if (object instanceof JRObjectTemplate) {
			actionType = 67;
		} else if (object instanceof JetGuideline) {
			actionType = 49;
		} else {
			throw new ActionBuilderException(new ClassCastException());
		}

		// The report may be null; a non-null value that is not an IReport throws
		// ClassCastException.
		this.report = (report == null) ? null : (IReport) report;
		this.object = (JetRptObject) object;
	}

	public Action build() {
		if (object.getParent() instanceof JetRptParaReplaceElement) {
			// Replacing the field means a later build call works on the wrapper, not on the
			// originally passed object.
			object = (JetRptObject) object.getParent();
			atomicAction = new OtherObjectAction();
			((OtherObjectAction) atomicAction).prepareToRemove(actionType,
					report, object.getParent(), object);
			getAction().addAtomicAction(atomicAction);
		} else {
			atomicAction = new OtherObjectAction();
			((OtherObjectAction) atomicAction).prepareToRemove(actionType,
					report, object.getParent(), object);
			getAction().addAtomicAction(atomicAction);
		}
		
		return getAction();
	}
}
