package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The formulas of a data container sorted by when the engine runs them: per record (two passes),
 * once (constant formulas), per page (by section, or for the whole container), per group for the
 * summaries (two passes, with the global formulas before and after each group), plus the
 * conditional formatting and on-the-fly formulas. Each queue starts empty.
 */
public class FormulaQueue {

	/**
	 * Pass 1 holds the formulas that need the group summaries, see hasSummaryReferncedFml.
	 */
	private Vector[] byRecord = { new Vector(), new Vector() };
	private Vector constFormulas = new Vector();
	private Hashtable sectionQueue = new Hashtable();
	private Vector containerQueue = new Vector();
	private Vector cfFormulas = new Vector();
	private Vector flyFormulas = new Vector();
	/**
	 * Indexed [pass][group], pass 0 or 1 and group 0 to groupSize - 1.
	 */
	private Vector[][] sumFormulas;
	private Vector[][] sumFunctions;
	private Vector[] globalHeaderSums;
	private Vector[] globalFooterSums;

	/** queues for the given number of groups */
	public FormulaQueue(int groupSize) {
		// Every group gets its queues here, so no getter returns null for a group in range; a
		// groupSize of 0 makes every group index throw.
		sumFormulas = new Vector[2][groupSize];
		sumFunctions = new Vector[2][groupSize];
		globalHeaderSums = new Vector[groupSize];
		globalFooterSums = new Vector[groupSize];
		for (int g = 0; g < groupSize; g++) {
			for (int pass = 0; pass < 2; pass++) {
				sumFormulas[pass][g] = new Vector();
				sumFunctions[pass][g] = new Vector();
			}
			globalHeaderSums[g] = new Vector();
			globalFooterSums[g] = new Vector();
		}
	}

	/** the record-level formulas of pass 0 or 1 */
	public Vector getByRecordQueue(int pass) {
		// A pass other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		return byRecord[pass];
	}

	/** the global formulas of both record-level passes, those the query leaves to the layout */
	public Vector getGlobalByRecordFormulas() {
		Vector globals = new Vector();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < byRecord[pass].size(); i++) {
				// Pass 0 formulas come first, each pass in its queue's order.
				if (((JetRptFormula) byRecord[pass].get(i)).isGlobal()) {
					globals.add(byRecord[pass].get(i));
				}
			}
		}
		return globals;
	}

	public Vector getConstFmlQueue() {
		return constFormulas;
	}

	/** the page-level formulas by section name, each a Vector */
	public Hashtable getSectionQueue() {
		return sectionQueue;
	}

	/** the page-level formulas of the whole container */
	public Vector getContainerQueue() {
		return containerQueue;
	}

	public Vector getCFFormulas() {
		return cfFormulas;
	}

	public Vector getFlyFormulas() {
		return flyFormulas;
	}

	public int getGroupSize() {
		// One header queue per group, so its length is the group count.
		return globalHeaderSums.length;
	}

	/** the summary formulas of a group in pass 0 or 1 */
	public Vector getSumFmlQueue(int pass, int group) {
		return sumFormulas[pass][group];
	}

	/** the summary functions (their entries) of a group in pass 0 or 1 */
	public Vector getSumFuncQueue(int pass, int group) {
		return sumFunctions[pass][group];
	}

	/** the global formulas run at the head of a group */
	public Vector getGlobalHSumQueue(int group) {
		return globalHeaderSums[group];
	}

	/** the global formulas run at the foot of a group */
	public Vector getGlobalFSumQueue(int group) {
		return globalFooterSums[group];
	}

	/**
	 * The names of the page-level formulas: those of the sections and those of the whole
	 * container, each once.
	 */
	public Vector getPageLevelFormulaNames() {
		Vector names = new Vector();
		addNames(names, containerQueue);
		// The container's names come first; the sections follow in Hashtable order, which is not
		// defined.
		for (java.util.Enumeration e = sectionQueue.elements(); e.hasMoreElements();) {
			addNames(names, (Vector) e.nextElement());
		}
		return names;
	}

	private static void addNames(Vector names, Vector formulas) {
		// A null queue is skipped, and a name in several queues is listed once.
		for (int i = 0; formulas != null && i < formulas.size(); i++) {
			String name = ((JetRptFormula) formulas.elementAt(i)).getName();
			if (!names.contains(name)) {
				names.addElement(name);
			}
		}
	}

	/**
	 * Whether a record-level formula refers to a summary: those run in the second pass, once the
	 * group's summaries are known.
	 */
	public boolean hasSummaryReferncedFml() {
		// Any formula in pass 1 counts, global or not.
		return !byRecord[1].isEmpty();
	}
}
