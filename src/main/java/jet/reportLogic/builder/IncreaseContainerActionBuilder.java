/*
 * Grows a target's parent container so that the target fits inside it. build() computes the
 * target's far edge, maxX and maxY: tables and section objects use their computed width and
 * height, and other templates use their own x, y, width and height. resizeContainer turns that
 * edge into width and height differences against the page or the container and passes them to
 * resetContainerSize. Nothing is added to the action unless resize is true.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class IncreaseContainerActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetContainable container;
	private JetObject target;
	private boolean resize;
	private boolean usePage;
	private int kind;
	
	/**
	 * report is cast without a null check, and the parent is captured once here, not at build
	 * time.
	 */
	public IncreaseContainerActionBuilder(Object report, Object obj, boolean recalContainer, boolean resizebyPage){
		this.report = (IReport)report;
		target = (JetRptObject)obj;
		container = target.getParent();
		resize = recalContainer;
		usePage = resizebyPage;
	}
	
	public Action build() {
		int maxX = 0;
		int maxY = 0;
		if(resize){
			// resolveKind stores its result in the kind field, which the branches below read; the
			// return value is ignored. A type it does not recognise raises ActionBuilderException
			// here. A target that is not a JRObjectTemplate keeps maxX and maxY at 0.
			resolveKind(target);
			
			if(target instanceof JRObjectTemplate){
				if(kind == 23){//table
					int[] temp = ObjectLogicFactory.getTableLogic().getTableWidthHeight((JetRptNewTable)target, false);
					maxX = ((JRObjectTemplate)target).x.getUnit()+temp[0];
					maxY = ((JRObjectTemplate)target).y.getUnit()+temp[1];
				}else if(kind == 19){//section object
					int[] temp = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)target);
					maxX = ((JRObjectTemplate)target).x.getUnit()+temp[0];
					maxY = ((JRObjectTemplate)target).y.getUnit()+temp[1];
					
					// Example: three sections with one invisible add two separator widths, to maxX
					// when the object is horizontal and otherwise to maxY.
					int separatorsize = 0;
					Vector sections = ((JetRptSectionObject)target).getSections();
					int size = sections.size();
					for(int jj =0; jj<size; jj++){
						JetRptSection section = (JetRptSection)sections.get(jj);
						if(!section.invisible.booleanValue() && !section.suppressed.booleanValue()){
							separatorsize = separatorsize+SectionObjectInfo.separatorWidth;
						}
					}
					if(((JetRptSectionObject)target).horizontal.booleanValue()){
						maxX = maxX + separatorsize;
					}else{
						maxY = maxY + separatorsize;
					}
				}else{
					maxX = ((JRObjectTemplate)target).x.getUnit()+((JRObjectTemplate)target).width.getUnit();
					maxY = ((JRObjectTemplate)target).y.getUnit()+((JRObjectTemplate)target).height.getUnit();
				}
				// Negative far edges are clamped to 0 before the differences are taken.
				maxX = maxX<0?0:maxX;
				maxY = maxY<0?0:maxY;
			}
			
			resizeContainer(maxX, maxY);
		}
		
		return getAction();
	}

	/**
	 * The first matching instanceof wins, so an object that matches several listed types gets the
	 * earliest one. JRObjectTemplate catches any template not matched earlier, and anything else
	 * raises ActionBuilderException wrapping a ClassCastException.
	 */
	private int resolveKind(Object obj) {
		if (obj instanceof JetRptTextField) {
			kind = 37;
		} else if (obj instanceof JetRptDBField) {
			kind = 26;
		} else if (obj instanceof JetRptSystemField) {
			kind = 30;
		} else if (obj instanceof JetRptNewTable) {
			kind = 23;
		} else if (obj instanceof JetRptCTCrossTab) {
			kind = 22;
		} else if (obj instanceof JetRptChartPlatform) {
			kind = 24;
		} else if (obj instanceof JetRptTabular) {
			kind = 25;
		} else if (obj instanceof JetRptSectionObject) {
			kind = 19;
		} else if (obj instanceof JetRptParagraph) {
			kind = 35;
		} else if (obj instanceof JetRptPicture) {
			kind = 45;
		} else if (obj instanceof JetRptMap) {
			kind = 46;
		} else if (obj instanceof JetRptTextBox) {
			kind = 50;
		} else if (obj instanceof JetRptForm) {
			kind = 51;
		} else if (obj instanceof JetRptMultiValueContainer) {
			kind = 52;
		} else if (obj instanceof JetRptDHTMLView) {
			kind = 54;
		} else if (obj instanceof JetRptCategoryNode) {
			kind = 55;
		} else if (obj instanceof JetRptBLNameNode) {
			kind = 56;
		} else if (obj instanceof JetRptGroupControlImg) {
			kind = 53;
		} else if(obj instanceof JRObjectTemplate){
			kind = 67;
		} else if(obj instanceof JetGuideline){
			kind = 49;
		} else {
			throw new ActionBuilderException(new ClassCastException());
		}
		return kind;
	}

	/**
	 * Only template containers are resized. width and height are growth amounts, the far edge
	 * minus the current extent, so a target that already fits yields zero or a negative value,
	 * which is passed on unchanged.
	 */
	private void resizeContainer(int maxX, int maxY){
		if(container instanceof JRObjectTemplate){
			int height = 0;
			int width = 0;
			// A report body is measured against its page's width and height rather than its own.
			if(container instanceof JetRptReportBody){
				JetRptPagePanel page = getPage((JetRptObject)container);
				width = maxX-getPageWidth(page);
				height = maxY-getPageHeight(page);
			}else{
				// For a horizontal container the axes are swapped, with maxY compared to width and
				// maxX to height. Example: maxX 300, maxY 100, width 80 and height 250 give a
				// width of 20 and a height of 50.
				if(checkHorizontal((JetRptObject)container)){//horizontal
					width = maxY-((JRObjectTemplate)container).width.getUnit();
					height = maxX-((JRObjectTemplate)container).height.getUnit();
				}else{
					width = maxX-((JRObjectTemplate)container).width.getUnit();
					height = maxY-((JRObjectTemplate)container).height.getUnit();
				}
			}
			resetContainerSize(report, container, width, height, usePage);
		}
	}
}
