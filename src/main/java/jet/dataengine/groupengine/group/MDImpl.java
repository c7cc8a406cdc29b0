/*
 * Holds the state its subclasses fill in (the top-level group array, the selected index into it,
 * the record type and the group path) and walks a group tree sideways at one group level.
 * findNeighbor moves from a group to the next (dir 0) or previous (dir 1) group whose level
 * matches idx. It climbs to the parent when a sibling list runs out, descends through first or
 * last subgroups when a sibling sits above that level, and returns null once the root of the tree
 * is passed. matchesGroupIndex decides what counts as that level, and the two scan helpers pick a
 * matching group among siblings.
 */
package jet.dataengine.groupengine.group;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;

public class MDImpl {

	Group[] groups;
	int grpIndex;
	int type;
	int[][] grpPath;

	/**
	 * With include true, currentGroup's own slot is the first candidate; with include false, the
	 * search starts one slot further in dir. Example, forward with 3 siblings: availGroupNumber 1
	 * and include false test slot 2, while availGroupNumber 2 gives 3, which is not below 3, so
	 * the search climbs to the parent with include false.
	 */
	Group findNeighbor(Group currentGroup, int dir, boolean include, int idx)
			throws DSException {
		Group desGroup = null;
		Group parent = currentGroup.getParent();
		if (parent == null)
			return desGroup;
		Vector siblings = parent.getAvailSubgroups();
		GroupImpl group = (GroupImpl) currentGroup;
		if (dir == 0) {
			int size = siblings != null ? siblings.size() : 0;
			int groupNumber = currentGroup.availGroupNumber();
			if (!include)
				groupNumber++;

			if (groupNumber < size) {
				Group des = (Group) siblings.elementAt(groupNumber);
				if (matchesGroupIndex(des, idx)) {
					desGroup = findNextMatch(siblings, groupNumber, idx);
					if (desGroup == null)
						desGroup = findNeighbor(parent, dir, false, idx);
				} else {
					// The sibling is not at level idx, so the search restarts inside it from its
					// first subgroup with include true, so that subgroup itself is tested.
					desGroup = findNeighbor((Group) des.getAvailSubgroups()
							.firstElement(), dir, true, idx);
				}
			} else {
				desGroup = findNeighbor(parent, dir, false, idx);
			}
		} else if (dir == 1) {
			int groupNumber = currentGroup.availGroupNumber();
			if (!include)
				groupNumber--;
			if (groupNumber >= 0) {
				Group des = (Group) siblings.elementAt(groupNumber);
				if (matchesGroupIndex(des, idx)) {
					desGroup = findPrevMatch(siblings, groupNumber, idx);
					if (desGroup == null)
						desGroup = findNeighbor(parent, dir, false, idx);
				} else {
					desGroup = findNeighbor((Group) des.getAvailSubgroups()
							.lastElement(), dir, true, idx);
				}
			} else {
				desGroup = findNeighbor(parent, dir, false, idx);
			}
		}
		return desGroup;
	}

	/**
	 * For a type 5 model, the brother model (when present) and that model's siblings also count as
	 * matching idx.
	 */
	boolean matchesGroupIndex(Group group, int idx) {
		boolean flag = false;
		GroupModel model = group.getGroupModel();
		if (model.getGroupIndex() == idx)
			flag = true;
		else if (model.getType() == 5) {
			ParaGroupModel group_model = (ParaGroupModel) model;
			if (group_model.getBrother() != null)
				group_model = group_model.getBrother();
			if (group_model.getGroupIndex() == idx)
				flag = true;
			else {
				Vector slibings = group_model.getSiblings();
				int size = slibings != null ? slibings.size() : 0;
				int kk = 0;
				for (; kk < size && !flag; kk++)
					if (((ParaGroupModel) slibings.elementAt(kk))
							.getGroupIndex() == idx)
						flag = true;

			}
		}
		return flag;
	}

	/**
	 * Scans backward from num; if nothing matches, null is returned.
	 */
	private Group findPrevMatch(Vector siblings, int num, int idx) {
		Group desGroup = null;
		int size = siblings.size();
		for (int ii = num; ii >= 0; ii--) {
			desGroup = (Group) siblings.elementAt(ii);
			if (desGroup.getGroupModel().getGroupIndex() != idx
					&& desGroup.getAvailSiblings() != null) {
				Vector others = desGroup.getAvailSiblings();
				for (int jj = 0; jj < others.size(); jj++) {
					Group e = (Group) others.elementAt(jj);
					if (e.getGroupModel().getGroupIndex() == idx) {
						desGroup = e;
						break;
					}
				}
			}
			if (desGroup.getGroupModel().getGroupIndex() == idx)
				return desGroup;
		}
		return null;
	}

	/**
	 * Forward counterpart of findPrevMatch; also returns null when nothing matches.
	 */
	private Group findNextMatch(Vector siblings, int num, int idx) {
		Group desGroup = null;
		int size = siblings.size();
		for (int ii = num; ii < size; ii++) {
			desGroup = (Group) siblings.elementAt(ii);
			if (desGroup.getGroupModel().getGroupIndex() != idx
					&& desGroup.getAvailSiblings() != null) {
				Vector others = desGroup.getAvailSiblings();
				for (int jj = 0; jj < others.size(); jj++) {
					Group e = (Group) others.elementAt(jj);
					if (e.getGroupModel().getGroupIndex() == idx) {
						desGroup = e;
						break;
					}
				}
			}
			if (desGroup.getGroupModel().getGroupIndex() == idx)
				return desGroup;
		}
		return null;
	}

}
