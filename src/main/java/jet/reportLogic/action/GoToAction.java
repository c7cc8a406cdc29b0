/*
 * Switches which sections of a data container are shown by setting their suppressed and invisible
 * flags, as an undoable action. Each public prepare method records the edit type, resolves the
 * target, snapshots section flags and works out the previous and new GoToInfo. edit then stores
 * the new GoToInfo under the container's instance name, applies that type's show/hide rule and
 * rebuilds the result info. Undo puts back the previous GoToInfo and reapplies the flags captured
 * at prepare time. The done and undone flags start false in reset and are changed by
 * doAtomicAction, undo and redo; they drive isUndoable and isRedoable.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

public class GoToAction extends AtomicAction implements Editable, UndoRedoable {
	
	/**
	 * Edit types that edit and undo switch on; each public prepare method passes exactly one of
	 * them to prepare.
	 */
	public static final int EDIT_GODOWN = 126;
	
	public static final int EDIT_GOUP = 127;
	
	public static final int EDIT_GOTO = 128;
	
	public static final int EDIT_GOTODETAIL = 129;
	
	public static final int EDIT_LINKTODETAIL = 130;
	
	private JetRptDataContainer dataContainer;
	private JetRptObject target;
	/**
	 * Keyed by each current-view section whose counterpart was found, with {suppressed, invisible}
	 * as that section was at prepare time; every undo reapplies these values. Keys are always
	 * JetRptSection, because putSectionState only stores sections.
	 */
	private Hashtable matchedSections;
	/**
	 * Holds the same kind of keys, but the values are copied from the like-named section in the
	 * source list. It is filled only for EDIT_GOTO, or for EDIT_GOUP when the section is a direct
	 * child of the target.
	 */
	private Hashtable savedStates;
	private GoToInfoCenter goToInfoCenter;
	private GoToInfo previousGoToInfo;
	private GoToInfo newGoToInfo;
	
	private int editType;
	private boolean done;
	private boolean undone;
	
	public GoToAction() {
		super(-1);
	}
	
	private void reset(int actionType) {
		this.actionType = actionType;
		this.undone = false;
		this.done = false;
	}
	
	private void prepare(int editType, Object dataContainer, Object target, IReportViewCenter viewCenter, GoToInfoCenter goToInfoCenter) {
		// Type 4 is the action type all these edits share; both flags start false, so nothing is
		// undoable or redoable until doAtomicAction runs.
		reset(4);
		this.editType = editType;
		this.dataContainer = (JetRptDataContainer)dataContainer;
		this.target = (JetRptObject)target;
		this.goToInfoCenter = goToInfoCenter;
		
		this.matchedSections = new Hashtable();
		this.savedStates = new Hashtable();
		JetObject root = JetObject.getRoot(this.dataContainer);
		Vector sections;
		// The section list comes from the initial view's object with the container's instance
		// name, a section object or otherwise a table, so savedStates carries the initial view's
		// flags for those sections.
		if (this.dataContainer instanceof JetRptSectionObject) {
			sections = ((JetRptSectionObject)JetObject.getRoot(viewCenter.getInitialView())
					.nameToObject(this.dataContainer.getInstName())).getSections();
		} else {
			sections = ((JetRptNewTable)JetObject.getRoot(viewCenter.getInitialView())
					.nameToObject(this.dataContainer.getInstName())).getSections();
		}
		
		// All sections under the report page are added, so page-level sections are matched and
		// toggled as well.
		JetRptPagePanel page = JetRptReport.getReport(this.dataContainer).getPage();
		Vector children = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(page, JetRptSection.class, children);
		sections.addAll(children);
		
		JetObject cobject;
		JetObject tobject;
		for (int i = 0; i < sections.size(); i++) {
			cobject = (JetObject)sections.get(i);
			// Each listed section is paired with the current-view object of the same instance
			// name; names with no match are skipped.
			tobject = root.nameToObject(cobject.getInstName());
			if (tobject != null) {
				if (editType == EDIT_GOTO)
					putSectionState(savedStates, tobject, cobject);
				else if (editType == EDIT_GOUP)
					if (this.target.getChildren().contains(tobject))
						putSectionState(savedStates, tobject, cobject);
				this.putSectionState(this.matchedSections, tobject, tobject);
			}
		}
	}
	public void prepareToGoTo(Object core, Object dataContainer, Object target, IReportViewCenter viewCenter, GoToInfoCenter goToInfoCenter, int[] groupIndexs, DbValue[] keys) {
		this.prepare(EDIT_GOTO, dataContainer, target, viewCenter, goToInfoCenter);
		this.previousGoToInfo = goToInfoCenter.getGoToInfo(this.dataContainer.getInstName());
		if (this.previousGoToInfo == null) previousGoToInfo = new GoToInfo();
		// A single group index, or none, yields a blank GoToInfo: groupIndexs {0} gives new
		// GoToInfo(), while {0, 2} keeps the indexes and keys.
		if (groupIndexs != null && groupIndexs.length > 1)
			newGoToInfo = new GoToInfo(groupIndexs, keys, false);
		else newGoToInfo = new GoToInfo();
	}
	public void prepareToGoToDetail(Object core, Object dataContainer, Object target, IReportViewCenter viewCenter, GoToInfoCenter goToInfoCenter, int[] groupIndexs, DbValue[] keys) {
		// When the target is a section object, its page is used instead, so the detail rule runs
		// over the page's sections.
		if (target instanceof JetRptSectionObject) target = ((JetRptSectionObject)target).getPage();
		this.prepare(EDIT_GOTODETAIL, dataContainer, target, viewCenter, goToInfoCenter);
		this.previousGoToInfo = goToInfoCenter.getGoToInfo(this.dataContainer.getInstName());
		if (this.previousGoToInfo == null) previousGoToInfo = new GoToInfo();
		newGoToInfo = new GoToInfo(groupIndexs, keys, true);
	}
	public void prepareToGoDown(Object core, Object dataContainer, Object target, IReportViewCenter viewCenter, GoToInfoCenter goToInfoCenter, int[] groupIndexs, DbValue[] keys) {
		this.prepare(EDIT_GODOWN, dataContainer, target, viewCenter, goToInfoCenter);
		this.previousGoToInfo = goToInfoCenter.getGoToInfo(this.dataContainer.getInstName());
		if (this.previousGoToInfo == null) previousGoToInfo = new GoToInfo();
		newGoToInfo = new GoToInfo(groupIndexs, keys, true);
	}
	public void prepareToGoUp(Object core, Object dataContainer, Object target, IReportViewCenter viewCenter, GoToInfoCenter goToInfoCenter, int[] groupIndexs, DbValue[] keys) {
		this.prepare(EDIT_GOUP, dataContainer, target, viewCenter, goToInfoCenter);
		this.previousGoToInfo = goToInfoCenter.getGoToInfo(this.dataContainer.getInstName());
		if (this.previousGoToInfo == null) previousGoToInfo = new GoToInfo();
		newGoToInfo = new GoToInfo(groupIndexs, keys, true);
	}
	public void prepareToLinkToDetail(Object core, Object dataContainer, IReportViewCenter viewCenter, GoToInfoCenter goToInfoCenter, int[] groupIndexs, DbValue[] keys) {
		JetRptDataContainer container = (JetRptDataContainer)dataContainer;
		GroupModel model = viewCenter.getGroupModel(container.getInstName());
		// The last group index picks the group panel, so groupIndexs must be non-empty; for {0, 2}
		// the panel whose group model has index 2 becomes the target.
		int index = groupIndexs[groupIndexs.length - 1];
		JetRptGroupPanel panel = findGroupPanel(model, index);
		this.prepare(EDIT_LINKTODETAIL, dataContainer, panel, viewCenter, goToInfoCenter);
		this.previousGoToInfo = goToInfoCenter.getGoToInfo(container.getInstName());
		if (this.previousGoToInfo == null) previousGoToInfo = new GoToInfo();
		newGoToInfo = new GoToInfo(groupIndexs, keys, false);
	}
	
	private JetRptGroupPanel findGroupPanel(GroupModel model, int groupIndex) {
		if (model == null) return null;
		while (model != null) {
			// Walks the nextToMe chain and returns the model's creator as the panel; the result is
			// null when no model carries the index.
			if (model.getGroupIndex() == groupIndex) return (JetRptGroupPanel)model.getModelCreater();
			model = model.nextToMe();
		}
		return null;
	}
	protected Object doAtomicAction() {
		this.edit();
		this.done = true;
		return this.dataContainer;
	}
	protected void export() {
	}
	public void edit() {
		this.goToInfoCenter.setGoToInfo(this.dataContainer.getInstName(), this.newGoToInfo);
		switch (this.editType) {
		case EDIT_GOTO:
			this.applyMatchedStates();
			break;
		case EDIT_GOTODETAIL:
			this.applyDetailStates();
			break;
		case EDIT_GODOWN:
			this.applyGoDownStates();
			break;
		case EDIT_GOUP:
			this.applyGoUpStates();
			break;
		case EDIT_LINKTODETAIL:
			this.applyLinkStates();
			break;
		}
		this.addResultInfo(this.editType);
	}

	public Object undo() {
		// Every edit type restores through restoreSavedStates, so undo returns each matched
		// section to its flags from before the action.
		this.goToInfoCenter.setGoToInfo(this.dataContainer.getInstName(), this.previousGoToInfo);
		switch (this.editType) {
		case EDIT_GOTO:
			this.restoreSavedStates();
			break;
		case EDIT_GOTODETAIL:
			this.restoreStates();
			break;
		case EDIT_GODOWN:
			this.restoreGoDown();
			break;
		case EDIT_GOUP:
			this.restoreGoUp();
			break;
		case EDIT_LINKTODETAIL:
			this.restoreLink();
			break;
		}
		this.addResultInfo(this.editType);
		this.done = false;
		this.undone = true;
		return this.dataContainer;
	}

	public Object redo() {
		this.edit();
		this.done = true;
		this.undone = false;
		return this.dataContainer;
	}
	
	public AtomicAction getConverse() {
	    return null;
	}
	
	public boolean isUndoable() {
		return this.done;
	}

	public boolean isRedoable() {
		return this.undone;
	}
	
	private void applyMatchedStates() {
		// With no target, every section in savedStates takes its saved initial-view flags.
		if (this.target == null) {
			Enumeration keys = this.savedStates.keys();
			while (keys.hasMoreElements()) {
				JetRptSection key = (JetRptSection)keys.nextElement();
				boolean[] states = (boolean[])this.savedStates.get(key);
				setSectionFlags(key, states[0], states[1]);
			}
		} else {
			// Otherwise, direct children of the target are shown, sections nested under it through
			// group panels take their saved flags, and all other matched sections are hidden.
			Vector sections = new Vector();
			collectSections(sections, this.target);
			Enumeration keys = this.matchedSections.keys();
			JetRptSection rSection;
			while (keys.hasMoreElements()) {
				rSection = (JetRptSection)keys.nextElement();
				if (this.target.getChildren().contains(rSection)) {
					setSectionFlags(rSection, false, false);
				} else {
					if (sections.contains(rSection)) {
						boolean[] states = (boolean[])this.savedStates.get(rSection);
						setSectionFlags(rSection, states[0], states[1]);
					} else setSectionFlags(rSection, true, true);
				}
			}
		}
	}
	/**
	 * Reapplies the prepare-time flags held in matchedSections; savedStates is not read here.
	 */
	private void restoreSavedStates() {
		Enumeration keys = this.matchedSections.keys();
		JetRptSection rSection;
		while (keys.hasMoreElements()) {
			rSection = (JetRptSection)keys.nextElement();
			boolean[] states = (boolean[])this.matchedSections.get(rSection);
			setSectionFlags(rSection, states[0], states[1]);
		}
	}
	private void applyDetailStates() {
		Vector sections = new Vector();
		collectSections(sections, this.target);
		Enumeration keys = this.matchedSections.keys();
		JetRptSection rSection;
		while (keys.hasMoreElements()) {
			rSection = (JetRptSection)keys.nextElement();
			if (this.target.getChildren().contains(rSection)) {
				setSectionFlags(rSection, false, false);
			} else {
				if (sections.contains(rSection)) {
					// Within the target's nested group panels only detail panels are shown; other
					// nested sections keep their current flags.
					if (rSection instanceof JetRptDetailPanel)
						setSectionFlags(rSection, false, false);
				} else {
					setSectionFlags(rSection, true, true);
				}
			}
		}
	}
	private void restoreStates() {
		this.restoreSavedStates();
	}
	private void applyGoDownStates() {
		Vector sections = new Vector();
		collectSections(sections, this.target);
		Enumeration keys = this.matchedSections.keys();
		JetRptSection rSection;
		while (keys.hasMoreElements()) {
			rSection = (JetRptSection)keys.nextElement();
			if (this.target.getChildren().contains(rSection)) {
				setSectionFlags(rSection, false, false);
			} else {
				// Nested sections keep their current flags; only direct children are shown and
				// sections outside the target are hidden.
				if (sections.contains(rSection)) {
				} else {
					setSectionFlags(rSection, true, true);
				}
			}
		}
	}
	private void restoreGoDown() {
		this.restoreSavedStates();
	}
	private void applyGoUpStates() {
		Vector sections = new Vector();
		// Sections are collected from the target's parent. The parent's direct children are shown,
		// the target's own children go back to their saved flags, other sections under the parent
		// stay as they are, and the rest are hidden.
		collectSections(sections, (JetObject)this.target.getParent());
		Enumeration keys = this.matchedSections.keys();
		JetRptSection rSection;
		while (keys.hasMoreElements()) {
			rSection = (JetRptSection)keys.nextElement();
			if (this.target.getParent().getChildren().contains(rSection)) {
				setSectionFlags(rSection, false, false);
			} else {
				if (this.target.getChildren().contains(rSection)) {
					boolean[] states = (boolean[])this.savedStates.get(rSection);
					setSectionFlags(rSection, states[0], states[1]);
				} else {
					if (sections.contains(rSection)) {
					} else {
						setSectionFlags(rSection, true, true);
					}
				}
			}
		}
	}
	private void restoreGoUp() {
		this.restoreSavedStates();
	}
	/**
	 * Every section under the target, direct or nested in group panels, is shown; all others are
	 * hidden.
	 */
	private void applyLinkStates() {
		Vector sections = new Vector();
		collectSections(sections, this.target);
		Enumeration keys = this.matchedSections.keys();
		JetRptSection rSection;
		while (keys.hasMoreElements()) {
			rSection = (JetRptSection)keys.nextElement();
			if (this.target.getChildren().contains(rSection)) {
				setSectionFlags(rSection, false, false);
			} else {
				if (sections.contains(rSection)) {
					setSectionFlags(rSection, false, false);
				} else {
					setSectionFlags(rSection, true, true);
				}
			}
		}
	}
	private void restoreLink() {
		this.restoreSavedStates();
	}
	private void putSectionState(Hashtable states, JetObject key, JetObject sObject) {
		// Non-section objects are skipped, so each stored array has two entries: suppressed, then
		// invisible.
		if (sObject instanceof JetRptSection)
			states.put(key, new boolean[] { ((JetRptSection)sObject).suppressed.booleanValue(), ((JetRptSection)sObject).invisible.booleanValue() });
	}
	private void setSectionFlags(JetRptSection section, boolean s, boolean i) {
		section.suppressed.set(s);
		section.invisible.set(i);
		// Both flags are set first, and only then is each property passed to the view logic, so
		// the view applies the new values.
		ObjectLogicFactory.getViewLogic().setProperty(section, section.suppressed);
		ObjectLogicFactory.getViewLogic().setProperty(section, section.invisible);
	}
	
	/**
	 * Adds the sections found among the children and recurses only into group panels that are not
	 * sections; other children are ignored.
	 */
	private void collectSections(Vector sections, JetObject root) {
		Vector children = root.getChildren();
		JetObject child;
		for (int i = 0; i < children.size(); i++) {
			child = (JetObject)children.get(i);
			if (child instanceof JetRptSection) sections.add(child);
			else if (child instanceof JetRptGroupPanel) this.collectSections(sections, child);
		}
	}
	
	private void addResultInfo(int type) {
		// rstInfo is cleared on every edit and undo, so only EDIT_GOTO and EDIT_LINKTODETAIL leave
		// an entry, with action type 7.
		rstInfo.clear();
		ActionResultInfo info = new ActionResultInfo(dataContainer);
		info.setParentcomponent(dataContainer);
		switch (type) {
		case EDIT_GOTO:
		case EDIT_LINKTODETAIL:
			info.setActionType(7);
			rstInfo.add(info);
			break;
		default:
			break;
		}		
	}
}
