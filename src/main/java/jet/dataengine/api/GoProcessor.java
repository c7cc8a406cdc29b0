package jet.dataengine.api;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.groupengine.MidGroup;
import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

/**
 * Narrows a group tree to the go-to position a browse action set: from the top, each level gone
 * down to keeps only the group of the value chosen at it, so the report shows that branch.
 */
public class GoProcessor {

	/**
	 * Narrows the tree to the position. An empty position (no group indexes) shows all groups.
	 * Along the way down, a level whose group model index is the next of the position keeps only
	 * its group with the chosen value; the walk stops where no group has that value.
	 *
	 * @param formula the formulas of the query, null when none run over the narrowed tree
	 * @param needReset whether the tree is put back in the order the engine built it first
	 */
	public void doProcess(GoToInfo info, Group group, JavaFormula formula, boolean needReset) {
		// With a reset, narrowing starts from the built tree, not from an earlier go-to or sort.
		if (needReset) {
			new SortProcessor().resetWholeGroup(group);
		}
		int[] indexes = info.getGroupIndexs();
		DbValue[] keys = info.getKeys();
		Group current = group;
		// keys[i] goes with indexes[i], so keys must be at least as long as indexes. The walk also
		// stops at a leaf.
		for (int i = 0; indexes != null && i < indexes.length && current instanceof MidGroup; i++) {
			// This entry is used up without going down, and the next entry is tried at the same
			// group.
			if (current.getGroupModel() != null && current.getGroupModel().getGroupIndex() == indexes[i]) {
				// the position names this group's own level
				continue;
			}
			MidGroup mid = (MidGroup) current;
			Group chosen = null;
			Vector subgroups = mid.getSubgroups();
			for (int j = 0; j < subgroups.size() && chosen == null; j++) {
				Group sub = (Group) subgroups.elementAt(j);
				// The first match wins; later subgroups with the same index and value are ignored.
				if (sub.getGroupModel().getGroupIndex() == indexes[i] && sameValue(sub.getGroupValue(), keys[i])) {
					chosen = sub;
				}
			}
			// Groups above stay narrowed; this level and those below keep all their subgroups.
			if (chosen == null) {
				break;
			}
			// the first call keeps the built subgroups, so a reset brings them back
			mid.resetSubgroups();
			Vector narrowed = new Vector();
			narrowed.addElement(chosen);
			// The parent now holds only the chosen branch, so readers see just that path.
			mid.setSubgroups(narrowed);
			current = chosen;
		}
		// The root cursor goes back to the start, so reading begins at the top of the narrowed
		// tree.
		group.resetCursor();
	}

	/**
	 * Two nulls (Java or database) are equal; a null never equals a value. Other values match when
	 * compareTo gives 0.
	 */
	private static boolean sameValue(DbValue value, DbValue key) {
		if (value == null || key == null) {
			return value == key;
		}
		if (value.isNull() || key.isNull()) {
			return value.isNull() && key.isNull();
		}
		return value.compareTo(key) == 0;
	}
}
