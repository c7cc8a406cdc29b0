/*
 * Builds one removal Action for a list of header or footer sections. Each section gets a
 * PanelHeaderFooterAction that removes it as a header when it is a JetRptHeaderPanel, and as a
 * footer otherwise. When getOriginalObject returns a different object, the same removal is queued
 * for that object too. Sections not placed directly on a JetRptPagePanel then go through
 * resetContainerSize, which appends PropertyAction edits up the parent chain into the single
 * inherited Action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.PropertyAction;

public class RemoveHeadersOrFootersActionBuilder extends RemovingActionBuilder {

	private IReport report;
	private Vector sections;
	/**
	 * Hold the section being processed and its original during build; each loop pass overwrites
	 * them.
	 */
	private JetRptSection section;
	private JetRptSection original;

	/**
	 * The sections are copied; build() visits each of them and removes its original object
	 * alongside it where the two differ.
	 */
	public RemoveHeadersOrFootersActionBuilder(Object report, Vector sections) {
		this.report = (report == null) ? null : (IReport) report;
		this.sections = new Vector(sections);
	}

	public Action build() {
		for (int i = 0; i < sections.size(); i++) {
			section = (JetRptSection) sections.get(i);

			PanelHeaderFooterAction ac = new PanelHeaderFooterAction();
			if (section instanceof JetRptHeaderPanel)
				ac.prepareToRemoveHeader(section);
			else
				ac.prepareToRemoveFooter(section);
			getAction().addAtomicAction(ac);

			original = (JetRptSection) getOriginalObject(report, sections
					.get(i));
			if (sections.get(i) != original) {
				ac = new PanelHeaderFooterAction();
				// The header-or-footer choice for the original comes from the section's class, not
				// from the original's own class.
				if (section instanceof JetRptHeaderPanel)
					ac.prepareToRemoveHeader(original);
				else
					ac.prepareToRemoveFooter(original);
				getAction().addAtomicAction(ac);
			}

			if (!(section.getParent() instanceof JetRptPagePanel)) {
				// The height change is the negated height unit, e.g. a section of height 100 gives
				// -100.
				int increment = -section.height.getUnit();
				resetContainerSize(report, section, 0, increment);
				if (original != section) {
					resetContainerSize(report, original, 0, increment);
				}
			}
		}
		return getAction();
	}

	protected void resetContainerSize(Object report, Object container,
			int incrementW, int incrementH) {

		if (container == null || report == null)
			return;
		// If neither increment is positive, nothing is queued and the parent chain is not visited.
		if ((incrementW > 0) || (incrementH > 0)) {
			AtomicAction ac;
			JetRptObject obj;
			JetUnitNumber width;
			JetUnitNumber height;

			if (container instanceof JetRptSection) {
				// For a section each dimension is edited only when its own increment is positive,
				// e.g. incrementW 0 and incrementH 20 on height 100 queue one edit setting height
				// to "120".
				if (incrementW > 0) {
					width = ((JetRptSection) container).width;
					ac = new PropertyAction();
					((PropertyAction) ac).prepareToEditProperty(
							getCurrentViewObj(report), container, width
									.getName(), String.valueOf(width.getUnit()
									+ incrementW), width.isChangeByOther());
					getAction().addAtomicAction(ac);
				}
				if (incrementH > 0) {
					height = ((JetRptSection) container).height;
					ac = new PropertyAction();
					((PropertyAction) ac).prepareToEditProperty(
							getCurrentViewObj(report), container, height
									.getName(), String.valueOf(height.getUnit()
									+ incrementH), height.isChangeByOther());
					getAction().addAtomicAction(ac);
				}
				obj = (JetRptObject) ((JetRptObject) container).getParent();
			} else if (container instanceof JetRptSectionObject) {
				// A section object gets both width and height edits whenever either increment is
				// positive, so a zero increment writes the current value back.
				width = ((JetRptSectionObject) container).width;
				ac = new PropertyAction();
				((PropertyAction) ac).prepareToEditProperty(
						getCurrentViewObj(report), container, width.getName(),
						String.valueOf(width.getUnit() + incrementW), width
								.isChangeByOther());
				getAction().addAtomicAction(ac);
				height = ((JetRptSectionObject) container).height;
				ac = new PropertyAction();
				((PropertyAction) ac).prepareToEditProperty(
						getCurrentViewObj(report), container,
						height.getName(), String.valueOf(height.getUnit()
								+ incrementH), height.isChangeByOther());
				getAction().addAtomicAction(ac);

				obj = (JetRptObject) ((JetRptObject) container).getParent();
			} else
				obj = (JetRptObject) ((JetRptObject) container).getParent();

			// Recursion climbs one parent at a time with the same increments, stopping at the
			// JetRptReportBody or at a null parent through the check at the top.
			if (!(obj instanceof JetRptReportBody)) {
				resetContainerSize(report, obj, incrementW, incrementH);
			}
		}
	}
}
