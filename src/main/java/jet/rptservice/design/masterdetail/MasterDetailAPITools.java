package jet.rptservice.design.masterdetail;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.group.MOpenExecutorImpl;
import jet.dataengine.groupengine.group.MastDetailExecutorImpl;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;

/**
 * Builds the executors that move a detail report view over the records of its master. A master
 * component stands at the level of the group panel it is in (the detail level when in none), and
 * stands for the first record of each group there, or the last one when it is in a footer.
 */
public class MasterDetailAPITools {

	private MasterDetailAPITools() {
	}

	/**
	 * The executor over the open master's groups, at the linked group of the linked record.
	 * 
	 * @param groupTrees the root group trees of the master's query
	 * @param groupTreeIndex the index of the tree the linked group is in
	 * @param groupNodeIndex the path of the linked group in the tree
	 * @param mainObj the master component linked from
	 * @param mainQueryDC the data container of the master's query
	 * @param record the linked record
	 */
	public static ActiveMastDetailExecutor createActiveExecutor(Group[] groupTrees, int groupTreeIndex,
			int[][] groupNodeIndex, JetRptObject mainObj, JetRptDataContainer mainQueryDC, JRecord record)
			throws JRScheduleException {
		// Checked before the try, so a missing or empty tree list fails with 220071 naming the
		// container, or null when there is none.
		checkTrees(groupTrees, mainQueryDC);
		try {
			// The type is 1 when mainObj sits in a footer, so the context stands for the last
			// record of each group.
			MContextInfo context = new MContextInfo(groupTrees, groupTreeIndex, getType(mainObj, mainQueryDC), record,
					groupNodeIndex);
			return new ActiveMastDetailExecutor(new MOpenExecutorImpl(context), record);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/**
	 * What to look for in the master's groups (built anew) to find the record the detail shows.
	 * 
	 * @param cursor the cursor on the master component's data buffer
	 */
	public static SearchInfo createSearchInfo(Group[] groupTrees, JetRptObject refMasterObject,
			JetRptDataContainer refMasterData, JDbBufferCursor cursor, JRecord record) throws JRScheduleException {
		checkTrees(groupTrees, refMasterData);
		// Only the first tree's group models are walked to find the level.
		int level = getGroupLevel(groupTrees, refMasterObject, refMasterData);
		return new SearchInfo(new MSchInfo(groupTrees, level, getType(refMasterObject, refMasterData), record));
	}

	/**
	 * The executor over the records the master's groups hold now, starting at the record the
	 * active executor shows; for a detail whose master is closed or changed.
	 */
	public static InactiveMastDetailExecutor createInactiveExecutor(Group[] groupTrees, JetRptObject refMasterObject,
			JetRptDataContainer refMasterData, ActiveMastDetailExecutor active, JDbBufferCursor cursor)
			throws JRScheduleException {
		// Searches from the record the active executor shows now, so the inactive executor starts
		// where the active one stood.
		SearchInfo search = createSearchInfo(groupTrees, refMasterObject, refMasterData, cursor, active.current());
		SeekInfo found = active.search(search);
		// 220068 when the master's groups no longer hold that record.
		if (found == null)
			throw new JRScheduleException(220068);
		MSInfo pos = found.getSeekInfo();
		try {
			// The group index, path and record come from the search result; the type is the one
			// worked out for the master component.
			MContextInfo context = new MContextInfo(groupTrees, pos.getGrpIndex(), search.getSearchInfo().getType(),
					pos.getRecord(), pos.getGrpPath());
			return new InactiveMastDetailExecutor(new MastDetailExecutorImpl(context));
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	private static void checkTrees(Group[] groupTrees, JetRptDataContainer dc) throws JRScheduleException {
		if (groupTrees == null || groupTrees.length == 0)
			throw new JRScheduleException(220071, new Object[] {dc == null ? null : dc.getInstName()}, null);
	}

	/** 1 (last record of each group) for a component in a footer, else 0 (first record). */
	private static int getType(JetRptObject obj, JetRptDataContainer dc) {
		// The walk stops at the data container itself, so footers above it never count; a parent
		// that is not a JetObject also ends it.
		for (Object o = obj; o instanceof JetObject && o != dc; o = ((JetObject) o).getParent()) {
			if (o instanceof JetRptFooterPanel || o instanceof JetRptTableGroupFooter || o instanceof JetRptTableFooter)
				return 1;
		}
		return 0;
	}

	/** The group index of the group panel the component is in; that of the last group model when in none. */
	private static int getGroupLevel(Group[] groupTrees, JetRptObject obj, JetRptDataContainer dc) {
		JetRptGroupPanel panel = null;
		for (Object o = obj; o instanceof JetObject && o != dc; o = ((JetObject) o).getParent()) {
			if (o instanceof JetRptGroupPanel) {
				panel = (JetRptGroupPanel) o;
				break;
			}
		}
		// groupTrees is never empty here, since createSearchInfo checks it before asking for the
		// level.
		GroupModel model = groupTrees[0].getGroupModel();
		GroupModel last = model;
		// Example: models with group indexes 0, 1 and 2 and a component in no group panel give 2,
		// the detail level.
		for (; model != null; model = model.nextGroupModel()) {
			// A panel that no model was created by also falls through to the last model's index.
			if (panel != null && model.getModelCreater() == panel)
				return model.getGroupIndex();
			last = model;
		}
		return last.getGroupIndex();
	}
}
