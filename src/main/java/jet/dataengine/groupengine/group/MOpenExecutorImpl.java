/*
 * Steps through a set of top-level groups one group at a time at a single group level, returning
 * for each group its first available record when type is 0 or its last when type is 1. The
 * constructor copies the context, validates it and picks the starting record. currentGroup stays
 * null until the first next or prev, and findNext treats null as the start position given by
 * grpPath. next and prev go through advance, which moves currentGroup, grpIndex and grpPath
 * together, while hasNext and hasPrev run the same search without moving. search and seek
 * reposition by record content or by index and path.
 */
package jet.dataengine.groupengine.group;

import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordComparator;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.groupengine.GroupImpl;

public class MOpenExecutorImpl extends MDImpl implements MOpenExecutor {

	private static final int FORWARD = 0;
	private static final int BACKWARD = 1;
	private MContextInfo contextInfo;
	private Group currentGroup;
	private JRecord currentRecord;

	public MOpenExecutorImpl(MContextInfo contextInfo) throws DSException {
		this.contextInfo = contextInfo;
		groups = contextInfo.getGroups();
		grpIndex = contextInfo.getGrpIndex();
		type = contextInfo.getType();
		grpPath = contextInfo.getGrpPath();
		check();
		initRecord();
	}

	private void initRecord() throws DSException {
		GroupImpl group = (GroupImpl) groups[grpIndex].peek(grpPath, true);
		switch (type) {
		case 0:
			this.currentRecord = group.getFirstAvailRecord(group.getBranchIdx());
			break;
		case 1:
			this.currentRecord = group.getLastAvailRecord(group.getBranchIdx());
			break;
		}
	}

	/**
	 * Rejects an index outside groups, a path that does not resolve, and any top-level group that
	 * is not isBreak; all three checks must pass before initRecord peeks the path.
	 */
	private void check() throws DSException {
		if (grpIndex >= groups.length || grpIndex < 0) {
			throw new DSException(4147, new Object[] { new Integer(grpIndex),
					new Integer(groups.length) });
		} else if (groups[grpIndex].peek(grpPath, true) == null) {
			throw new DSException(4148);
		} else {
			for (int i=0; i<groups.length; i++)
				if (!groups[i].isBreak())
					throw new DSException(4149);
		}
	}

	public MContextInfo getContextInfo() {
		return new MContextInfo(groups, grpIndex, type, currentRecord, grpPath);
	}

	/**
	 * Tries each of schinfo's groups in array order and stops at the first whose record equals
	 * schinfo's record. A detail group is compared directly; any other is searched at the level
	 * given by schinfo's grpIndex. The comparator is built once from the first non-null record and
	 * reused. On a match the executor adopts schinfo's groups and the found group, record and
	 * path; otherwise null is returned and the state is unchanged.
	 */
	public MSInfo search(MSchInfo schinfo) throws DSException {
		MSInfo info = null;
		Group[] groups = schinfo.getGroups();
		int grpIndex = schinfo.getGrpIndex();
		int type = schinfo.getType();
		JRecord record = schinfo.getRecord();
		ArrayList result = null;
		RecordComparator comparator = null;
		for (int k = 0; k < groups.length; ++k) {
			Group group = groups[k];
			if (group.getGroupType() == 1) {
				GroupImpl detail = (GroupImpl) group;
				JRecord detailRecord = null;
				switch (type) {
				case 0:
					detailRecord = detail.getFirstAvailRecord(detail.getBranchIdx());
					break;
				case 1:
					detailRecord = detail.getLastAvailRecord(detail.getBranchIdx());
					break;
				}
				if (comparator == null && detailRecord != null)
					comparator = new RecordComparator(record.getRecordModel(), detailRecord.getRecordModel());
				if (comparator != null && comparator.equal(record, detailRecord)) {
					result = new ArrayList();
					result.add(0, group);
					result.add(1, detailRecord);
					break;
				}
			} else {
				result = search(group, grpIndex, type, record, comparator);
			}
			if (result != null) {
				this.grpIndex = k;
				break;
			}
		}
		if (result != null) {
			this.currentGroup = (Group) result.get(0);
			JRecord rec = (JRecord) result.get(1);
			this.currentRecord = rec;
			this.grpPath = ((GroupImpl) currentGroup).getGroupPath(true);
			this.groups = groups;
			info = new MSInfo(this.grpIndex, this.grpPath, rec);
		}
		return info;
	}

	/**
	 * Descends through first subgroups to level idx, tests that group's record, then tries each
	 * forward neighbour in turn. Every recursive call tests its own group and continues forward
	 * from it, so the first equal record in forward order is returned.
	 */
	private ArrayList search(Group group, int idx, int type,
			JRecord record, RecordComparator comparator) throws DSException {
		ArrayList result = null;
		while (!matchesGroupIndex(group, idx))
			group = (Group) group.getAvailSubgroups().firstElement();
		GroupImpl groupImpl = (GroupImpl) group;
		JRecord rec = null;
		switch (type) {
		case 0:
			rec = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
			break;
		case 1:
			rec = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
			break;
		}
		if (comparator == null && rec != null)
			comparator = new RecordComparator(record.getRecordModel(), rec.getRecordModel());
		if (comparator != null && comparator.equal(record, rec)) {
			result = new ArrayList();
			result.add(0, group);
			result.add(1, rec);
			return result;
		}
		for (Group g = findNeighbor(group, FORWARD, false, idx); g != null; 
			g = findNeighbor(g, FORWARD, false, idx)) {
			result = search(g, idx, type, record, comparator);
			if (result != null)
				break;
		}
		return result;
	}

	/**
	 * A path that does not resolve returns false and leaves the position as it was; currentRecord
	 * is not touched here.
	 */
	public boolean seek(MSInfo pos) throws DSException {
		int seekIndex = pos.getGrpIndex();
		int[][] path = pos.getGrpPath();
		if (seekIndex >= 0 && seekIndex < groups.length) {
			Group group = groups[seekIndex].peek(path, true);
			if (group != null) {
				this.currentGroup = group;
				this.grpIndex = seekIndex;
				this.grpPath = path;
			}
			return group != null;
		} else
			throw new DSException(4148, new Object[] { new Integer(seekIndex) });
	}

	public boolean hasNext() throws DSException {
		return findNext(FORWARD, false) != null;
	}

	public boolean hasPrev() throws DSException {
		return findNext(BACKWARD, false) != null;
	}

	public JRecord next() throws DSException {
		return advance(FORWARD);
	}

	public JRecord prev() throws DSException {
		return advance(BACKWARD);
	}

	private JRecord advance(int dir) throws DSException {
		GroupImpl seek = null;
		JRecord record = null;
		// currentGroup is assigned before the null test, so a failed step also resets it to null,
		// and the next call starts again from grpPath.
		seek = (GroupImpl) (this.currentGroup = findNext(dir, true));
		if (seek == null) {
			if (dir == FORWARD)
				throw new DSException(4144);
			else
				throw new DSException(4145);
		}
		switch (type) {
		case 0:
			record = seek.getFirstAvailRecord(currentGroup.getBranchIdx());
			break;
		case 1:
			record = seek.getLastAvailRecord(currentGroup.getBranchIdx());
			break;
		}
		this.currentRecord = record;
		this.grpPath = seek.getGroupPath(true);
		return record;
	}

	/**
	 * With mayForward false, hasNext and hasPrev can run the search without changing grpIndex;
	 * only advance stores the result in currentGroup.
	 */
	private Group findNext(int dir, boolean mayForward) throws DSException {
		int num = 0;
		Group desGroup = null;
		int tmpIndex = this.grpIndex;
		Group firstGroup = currentGroup;
		if (firstGroup == null) {
			if (!groups[tmpIndex].isBreak())
				throw new DSException(4142, new Object[]{new Integer(tmpIndex)});
			firstGroup = groups[tmpIndex].peek(grpPath, true);
			if (firstGroup == null)
				throw new DSException(4143, new Object[]{new Integer(tmpIndex), grpPath});
			else if (dir == FORWARD)
				return firstGroup;
		}

		/**
		 * support one detail group as multi-dimension group
		 */
		if (firstGroup.getGroupType() == 1) {
			// A detail group without a parent is a top-level group on its own, so the step goes
			// straight to the adjacent array entry, or returns null at either end.
			if (firstGroup.getParent() == null) {
				if (dir == FORWARD) {
					if (tmpIndex < (groups.length - 1)) {
						tmpIndex++;
						desGroup = groups[tmpIndex];
					}
				} else {
					if (tmpIndex > 0) {
						tmpIndex--;
						desGroup = groups[tmpIndex];
					}
				}
				if (mayForward)
					this.grpIndex = tmpIndex;
				return desGroup;
			}
		}
		
		num = firstGroup.getGroupModel().getGroupIndex();
		desGroup = findNeighbor(firstGroup, dir, false, num);
		// When no neighbour remains in this tree, move to the adjacent top-level group and descend
		// through its first subgroups (its last when going backward) to level num. Then search
		// with include true so that group itself can be the answer. Example: three groups,
		// tmpIndex 2, going forward: the loop breaks and null is returned.
		while (desGroup == null) {
			if (dir == FORWARD) {
				if (tmpIndex < (groups.length - 1))
					tmpIndex++;
				else
					break;
			} else {
				if (tmpIndex > 0)
					tmpIndex--;
				else
					break;
			}
			firstGroup = groups[tmpIndex];
			if (!firstGroup.isBreak())
				throw new DSException(4146, new Object[]{new Integer(tmpIndex)});
			while (!matchesGroupIndex(firstGroup, num)) {
				if (dir == FORWARD) {
					firstGroup = (Group) firstGroup.getAvailSubgroups().firstElement();
				} else {
					firstGroup = (Group) firstGroup.getAvailSubgroups().lastElement();
				}
			}
			desGroup = findNeighbor(firstGroup, dir, true, num);
		}
		if (mayForward)
			this.grpIndex = tmpIndex;
		return desGroup;
	}

	public void close() throws DSException {
		this.contextInfo = null;
		currentGroup = null;
		currentRecord = null;
	}
}
