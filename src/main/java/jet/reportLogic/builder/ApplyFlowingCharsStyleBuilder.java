/*
 * Turns a character selection over a container's flowing content into undoable style edits. The
 * constructor gathers the container's flowing children, and collectFlowingObjects records the
 * visible objects the range touches, plus where the range starts inside the first paragraph and
 * ends inside the last. build then applies every entry of the atomic table to each recorded object
 * and gathers the results into the inherited action: paragraphs get a ParagraphAction over a
 * character range, and other objects get a PropertyAction. The constructor must run first, because
 * build reads the collected list and both offsets.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

public class ApplyFlowingCharsStyleBuilder extends EditingActionBuilder {
	private IReport report;
	/**
	 * Objects touched by the selection, in container order; rebuilt on each collectFlowingObjects
	 * call.
	 */
	private Vector addedObjects;
	private Hashtable addAtomicAction = null;// keys(textDecoration,-,italic...),
												// values("bold","10",)
	private Hashtable booleanValue = null;
	/**
	 * Selection start inside the paragraph where it begins; the next field holds the end inside
	 * the last paragraph reached.
	 */
	private int startOffset = 0;
	private int endOffset = 0;
	private ParagraphLogic paragraphLogic;

	public ApplyFlowingCharsStyleBuilder(Object rpt, Object obj, int iStartOffset, int iLength, Hashtable htAtomic,
			Hashtable htBoolean) {
		super();
		if (rpt == null) {
			report = null;
		} else
			report = (IReport) rpt;
		paragraphLogic = ObjectLogicFactory.getParagraphLogic();
		addAtomicAction = htAtomic;
		booleanValue = htBoolean;
		Vector children = null;
		if (obj instanceof JetRptDataContainer) {
			children = ((JetRptObject) obj).getChildren();
		} else if (obj instanceof JetRptPageStart || obj instanceof JetRptPageBreaker) {
			// For a page start or breaker, the flowing children are the following siblings up to,
			// but not including, the next page breaker or page end; the loop expects one of those
			// to follow.
			children = new Vector();
			Vector parentChildren = ((JetRptObject) obj).getParent().getChildren();
			int k = ((JetRptObject) obj).getIndexInChildren() + 1;
			while (!(parentChildren.get(k) instanceof JetRptPageBreaker)
					&& !(parentChildren.get(k) instanceof JetRptPageEnd))
				children.add(parentChildren.get(k++));
		} else if (obj instanceof LCBody) {
			children = ((LCBody) obj).getChildren();
		} else if (obj instanceof LCConfiguration) {
			children = ((LCConfiguration) obj).getChildren();
		}
		collectFlowingObjects(iStartOffset, iStartOffset + iLength, children);
	}

	/**
	 * Walks the children with a running offset: each visible static non-paragraph object takes 2
	 * units, each paragraph its size plus 1 separator unit. Example: paragraphs of size 5 and 3
	 * with start 2, end 8 collect both, giving startOffset 2; the walk moves to offset 6, so
	 * endOffset is 8-6=2.
	 */
	private void collectFlowingObjects(int start, int end, Vector children) {
		addedObjects = new Vector();
		if (start > end)
			return;
		startOffset = 0;
		endOffset = 0;
		int offset = 0;
		JetRptObject rptObj;
		for (int i = 0; i < children.size(); i++) {
			rptObj = (JetRptObject) children.get(i);
			// only collect the display object
			if (rptObj.nameToProperty("display").getInspValue().equalsIgnoreCase("false"))
				continue;
			// Hidden objects were skipped above without advancing the offset. A start beyond this
			// object's two units skips it. A start right after it, with an empty range, ends the
			// walk. Otherwise the object is added while the end reaches past it, and the walk
			// stops once the end lands on or before its second unit.
			if (isStaticObject(rptObj)) {
				if (start > offset + 1)
					offset += 2;
				else if (start == offset + 1) {
					offset += 2;
					if (end == start)
						return;
				} else {
					if (end > offset + 1) {
						addedObjects.add(rptObj);
						offset += 2;
					} else {
						if (end == offset + 1) {
							addedObjects.add(rptObj);
						}
						return;
					}
				}
			} else if (rptObj instanceof JetRptParagraph) {
				// A start beyond this paragraph skips it, a start inside it makes it the first
				// collected paragraph, and an earlier start makes it a middle or last one.
				int size = paragraphLogic.getParagraphSize((JetRptParagraph) rptObj);
				if (start > offset + size)
					offset += (size + 1);
				else if (start >= offset) {
					addedObjects.add(rptObj);
					startOffset = start - offset;
					if (end > offset + size) {
						// An end exactly on the separator after the paragraph is clamped to its
						// size, e.g. size 5 at offset 0 with end 6 gives endOffset 5.
						if (end == offset + size + 1)
							endOffset = end - offset - 1;
						offset = offset + size + 1;
						continue;
					} else {
						endOffset = end - offset;
						return;
					}
				} else {
					if (end >= offset + size + 1) {
						addedObjects.add(rptObj);
						if (end == offset + size + 1)
							endOffset = end - offset - 1;
						offset = offset + size + 1;
						continue;
					} else {
						// An end inside this paragraph makes it the last one collected; an end
						// right at its start adds nothing and stops.
						if (end > offset) {
							addedObjects.add(rptObj);
							endOffset = end - offset;
							return;
						} else if (end == offset)
							return;
					}
				}
			}
		}
	}

	private boolean isStaticObject(JetRptObject rptObj) {
		if (rptObj instanceof JRObjectTemplate && !(rptObj instanceof JetRptParagraph)
				&& ((JRObjectTemplate) rptObj).position.getCurKey().equalsIgnoreCase("static"))
			return true;
		else
			return false;
	}

	public Action build() {
		// Returns the inherited action unchanged when the selection touched nothing.
		if (addedObjects.size() == 0)
			return getAction();
		JetRptView currentView = (JetRptView) getCurrentViewObj(report);
		Enumeration e = addAtomicAction.keys();
		while (e.hasMoreElements()) {
			String paraName = (String) e.nextElement();
			String paraValue = (String) addAtomicAction.get(paraName);
			for (int i = 0; i < addedObjects.size(); i++) {
				JetRptObject config = (JetRptObject) addedObjects.get(i);
				if (config instanceof JetRptParagraph) {
					// set the flowing chars(Paragraph) style
					ParagraphAction action = new ParagraphAction();
					// The range goes by the object's index in the whole collected list: a lone
					// object takes startOffset..endOffset, the first runs from startOffset to its
					// size, the last from 0 to endOffset, and a middle one spans all of it.
					if (addedObjects.size() == 1)
						action.prepareToApplyTextStyle(config, startOffset, endOffset, paraName, paraValue);
					else if (i == 0)
						action.prepareToApplyTextStyle(config, startOffset,
								paragraphLogic.getParagraphSize((JetRptParagraph) config), paraName, paraValue);
					else if (i == addedObjects.size() - 1)
						action.prepareToApplyTextStyle(config, 0, endOffset, paraName, paraValue);
					else
						action.prepareToApplyTextStyle(config, 0,
								paragraphLogic.getParagraphSize((JetRptParagraph) config), paraName, paraValue);
					getAction().addAtomicAction(action);
				} else {
					// set other config's property
					if (config.nameToProperty(paraName) == null)
						continue;
					// Objects lacking the property were skipped above; the changed flag comes from
					// booleanValue when it has this key, else from the property itself.
					boolean bChanged = booleanValue.get(paraName) == null ? config
							.nameToProperty(paraName).isChangeByOther() : ((Boolean) booleanValue.get(paraName))
							.booleanValue();
					PropertyAction action = new PropertyAction();
					action.prepareToEditProperty(currentView, config, paraName, paraValue, bChanged);
					getAction().addAtomicAction(action);
				}
			}
		}
		return getAction();
	}
}
