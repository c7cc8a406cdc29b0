package jet.dataengine.api;

import java.util.Vector;

import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.MidGroup;
import jet.util.IntKeyHashtable;
import jet.util.QuickSorter;

/**
 * Sorts the groups of a group tree again when the report is browsed, and puts the tree back in
 * the order the engine built it.
 */
public class SortProcessor {
	/**
	 * Puts the tree back in the order it was built, then sorts it. The sort info holds one table a
	 * depth of the tree (0: the root): in it, a group model index maps to the order
	 * (GroupConstant.ASCENDING, DESCENDING or ORIGINAL, as an Integer) in which the subgroups of
	 * the groups of that model at that depth are sorted, each by the value its parent sorts it
	 * by (its group value or its sort value). A group whose model is not named, or a depth with no
	 * table, keeps the built order.
	 *
	 * @param sortMem the memory for sorting, in KB; groups are sorted in memory
	 */
	public void doSort(IntKeyHashtable[] info, Group group, int sortMem) {
		// Resetting first means each sort starts from the built order, not from an earlier sort or
		// go-to.
		resetWholeGroup(group);
		// Depth 0 is the root, so info[0] sets the order of the root's subgroups.
		sort(info, group, 0);
		// Sorting moves subgroups, so the root cursor goes back to the start.
		group.resetCursor();
	}

	private void sort(IntKeyHashtable[] info, Group group, int depth) {
		// Leaves and depths past the info end the walk; deeper levels keep the built order.
		if (!(group instanceof MidGroup) || depth >= info.length)
			return;
		MidGroup mid = (MidGroup) group;
		if (info[depth] != null) {
			// The group's own model picks the order of its subgroups, not the models of the
			// subgroups.
			Object order = info[depth].get(group.getGroupModel().getGroupIndex());
			// Missing or ORIGINAL skips the sort; the reset above already restored the built
			// order.
			if (order != null && ((Integer) order).intValue() != GroupConstant.ORIGINAL)
				new QuickSorter(mid, ((Integer) order).intValue() == GroupConstant.DESCENDING).sort();
		}
		Vector subgroups = mid.getSubgroups();
		// Recursion runs after this level is sorted and walks the sorted list.
		for (int i = 0; i < subgroups.size(); i++)
			sort(info, (Group) subgroups.elementAt(i), depth + 1);
	}

	/**
	 * Puts every group of the tree back in the order the engine built it: the subgroups of the
	 * mid groups and the records of the leaf groups. The first call keeps that order for the later
	 * ones.
	 */
	public void resetWholeGroup(Group group) {
		if (group instanceof MidGroup) {
			MidGroup mid = (MidGroup) group;
			// Restoring comes before reading the list, so groups that a go-to narrowed away are
			// reset as well.
			mid.resetSubgroups();
			Vector subgroups = mid.getSubgroups();
			for (int i = 0; i < subgroups.size(); i++)
				resetWholeGroup((Group) subgroups.elementAt(i));
		} else if (group instanceof LeafGroup) {
			((LeafGroup) group).resetRecords();
		}
		// Every node's cursor is reset, not only the root's.
		group.resetCursor();
	}
}
