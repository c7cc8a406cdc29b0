/*
 * Builds one removal Action for a list of report objects. The constructor runs every element
 * through typeOf, so a list holding an unsupported type fails with ActionBuilderException before
 * build. build walks the list in order. An object inside a JetRptParaReplaceElement is removed by
 * deleting that replace element from its paragraph with a ParagraphAction, or in whole-paragraph
 * mode by removing the paragraph itself when its length() is 1. Any other object is removed with
 * an OtherObjectAction tagged with its typeOf code.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.editor.JetGuideline;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartLabel;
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
import jet.report.JetRptSectionObject;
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
import jet.reportLogic.action.ParagraphAction;

public class RemoveObjectsActionBuilder extends RemovingActionBuilder {
	private IReport report;
	private Vector objects;
	private JetRptObject current;
	/**
	 * Most recent atomic action queued by build; reset to null at the start of each build.
	 */
	private AtomicAction lastAction;
	
	/**
	 * When true, a paragraph whose length() is 1 is removed whole instead of having its replace
	 * element deleted.
	 */
	private boolean wholeParagraph = false;

	public RemoveObjectsActionBuilder(Object report, Vector objects) {
		this(report, objects, false);
	}
	
	public RemoveObjectsActionBuilder(Object report, Vector objects, boolean wholeParagraph){
		this.report = (report == null) ? null : (IReport) report;
		// The vector is kept by reference, not copied, so elements added after construction skip
		// the type check below.
		this.objects = objects;

		for (int i = 0, n = objects.size(); i < n; i++) {
			if (typeOf(objects.get(i)) >= 0) {
				// only validates the type; unsupported objects throw
			}
		}
		
		this.wholeParagraph = wholeParagraph;
	}

	public Action build() {
		lastAction = null;
		for (int i = 0, n = objects.size(); i < n; i++) {
			current = (JetRptObject) objects.get(i);
			// For an object wrapped in a replace element, the wrapper becomes the target and its
			// parent is cast to JetRptParagraph.
			if (current.getParent() instanceof JetRptParaReplaceElement) {
				current = (JetRptObject) current.getParent();
				
				JetRptParagraph p = (JetRptParagraph) current.getParent();
				if(wholeParagraph){
					if(p.length() == 1){
						current = p;
						
						// 35 is the code typeOf returns for JetRptParagraph; the continue below
						// skips the replace-element deletion.
						lastAction = new OtherObjectAction();
						((OtherObjectAction) lastAction).prepareToRemove(35,
								report, p.getParent(), p);
						getAction().addAtomicAction(lastAction);
						
						continue;
					}
				}
				
				lastAction = new ParagraphAction();
				((ParagraphAction) lastAction).prepareToDeleteReplaceElement(
						current.getParent(), current);
				getAction().addAtomicAction(lastAction);
			} else {
				lastAction = new OtherObjectAction();
				((OtherObjectAction) lastAction).prepareToRemove(
						typeOf(current), report, current.getParent(), current);
				getAction().addAtomicAction(lastAction);
			}
		}
		return getAction();
	}

	/**
	 * Maps an object to the type code passed to OtherObjectAction.prepareToRemove. The checks run
	 * top to bottom and the first match wins, so an object matching several listed types gets the
	 * earliest code. Anything unmatched throws ActionBuilderException wrapping a
	 * ClassCastException.
	 */
	private int typeOf(Object obj) {
		if (obj instanceof JetRptTextField) {
			return 37;
		} else if (obj instanceof JetRptDBField) {
			return 26;
		} else if (obj instanceof JetRptSystemField) {
			return 30;
		} else if (obj instanceof JetRptNewTable) {
			return 23;
		} else if (obj instanceof JetRptCTCrossTab) {
			return 22;
		} else if (obj instanceof JetRptChartPlatform) {
			return 24;
		} else if (obj instanceof JetRptTabular) {
			return 25;
		} else if (obj instanceof JetRptParagraph) {
			return 35;
		} else if (obj instanceof JetRptSectionObject) {
			return 19;
		} else if (obj instanceof JetRptArcShape) {
			return 39;
		} else if (obj instanceof JetRptLine) {
			return 41;
		} else if (obj instanceof JetRptGTBox) {
			return 40;
		} else if (obj instanceof JetRptOvalShape) {
			return 42;
		} else if (obj instanceof JetRptRoundBoxShape) {
			return 43;
		} else if (obj instanceof JetRptChartLabel) {
			return 38;
		} else if (obj instanceof JetRptPicture) {
			return 45;
		} else if (obj instanceof JetRptMap) {
			return 46;
		} else if (obj instanceof JetRptTextBox) {
			return 50;
		} else if (obj instanceof JetRptForm) {
			return 51;
		} else if (obj instanceof JetRptMultiValueContainer) {
			return 52;
		} else if (obj instanceof JetRptDHTMLView) {
			return 54;
		} else if (obj instanceof JetRptCategoryNode) {
			return 55;
		} else if (obj instanceof JetRptBLNameNode) {
			return 56;
		} else if (obj instanceof JetRptGroupControlImg) {
			return 53;
		} else if (obj instanceof JRObjectTemplate) {
			return 67;
		} else if (obj instanceof JetGuideline) {
			return 49;
		} else {
			throw new ActionBuilderException(new ClassCastException());
		}
	}
}
