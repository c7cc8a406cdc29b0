package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The buffers of the branches of a query on a hierarchical data source, side by side: one buffer
 * for each branch, known by the branch's index and name. The current branch is the one a record
 * was last created for, at first the first branch.
 */
public class ParallelDbBuffer implements JParallelDbBuffer {
	private final int[] indexes;
	private final String[] names;
	private final JDbBufferCursor[] buffers;
	/**
	 * An index into indexes, names and buffers alike, not the branch's index itself.
	 */
	private int current = 0;

	public ParallelDbBuffer(int[] indexes, String[] names, JDbBufferCursor[] buffers) {
		this.indexes = indexes;
		this.names = names;
		this.buffers = buffers;
	}

	public int[] getAllIndex() {
		return indexes;
	}

	public JDbBufferCursor[] getBuffers() {
		return buffers;
	}

	public int getCurrentBranceIndex() {
		// Needs at least one branch.
		return indexes[current];
	}

	public JRecord createRecord(int branchIndex) throws DSException {
		// An unknown index throws and leaves the current branch as it was.
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == branchIndex) {
				current = i;
				return buffers[i].createRecord();
			}
		}
		throw new DSException(6011, new Object[] { Integer.valueOf(branchIndex) });
	}

	/**
	 * Creates a record of the branch with the name, or of the current branch when the name is
	 * null.
	 */
	public JRecord createRecord(String branchName) throws DSException {
		if (branchName == null) {
			// A null name neither searches nor changes the current branch.
			return buffers[current].createRecord();
		}
		for (int i = 0; i < names.length; i++) {
			// Names match case for case.
			if (branchName.equals(names[i])) {
				current = i;
				return buffers[i].createRecord();
			}
		}
		throw new DSException(6011, new Object[] { branchName });
	}

	/** Tells whether every branch's buffer passes its records once only. */
	public boolean isFastPass() {
		for (int i = 0; i < buffers.length; i++) {
			if (!buffers[i].isFastPass()) {
				return false;
			}
		}
		// With no branches there is nothing to pass, so the answer is false.
		return buffers.length > 0;
	}
}
